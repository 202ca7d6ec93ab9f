/*
 * Lists the ways the app can be told to exit, each carrying the string resource id shown for it.
 * TIME_REMAIN and TIME_CLOCK carry the same resource, so the id alone does not tell them apart.
 */
package com.selmenia.android.medoly.enums;

import com.selmenia.android.medoly.R;

/**
 * 終了タイプ
 */
public enum ExitType {
    /** 即終了 */
    IMMEDIATELY(R.string.message_app_exit_none),
    /** キュー完了終了 */
    QUEUE_COMPLETE(R.string.message_app_exit_complete),
    /** キューカウント終了 */
    QUEUE_COUNT(R.string.message_app_exit_count),
    /** 再生回数終了 */
    LOOP_COUNT(R.string.message_app_exit_loop),
    /** 時間（残り時間） */
    TIME_REMAIN(R.string.message_app_exit_time),
    /** 時間（時刻） */
    TIME_CLOCK(R.string.message_app_exit_time)
    ;

    /** 画面項目ID */
    private int titleId;

    ExitType(int titleId) {
        this.titleId = titleId;
    }

    /** 画面項目IDを取得 */
    public int getTitleId() {
        return titleId;
    }


}
