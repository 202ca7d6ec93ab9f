package com.selmenia.android.medoly.enums;

import android.content.Context;

/**
 * プリファレンス項目のインターフェース
 */
public interface IPrefArray {

    /**
     * 現在項目のインデックス（値ではないので注意）を取得する
     * @return 現在項目のインデックス
     */
    public int getIndex();

    /**
     * 現在項目の表記文字を取得する
     *
     * @param context アプリケーションコンテキスト
     * @return 現在項目の表記文字
     */
    public String getLabel(Context context);

}
