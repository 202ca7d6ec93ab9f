/*
 * Names three kinds of element, media, album art and lyrics, each tied to a string resource that
 * getName resolves through the given context on every call.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;

import com.selmenia.android.medoly.R;

/**
 * Element type
 */
public enum ElementType {

    /** メディア */
    MEDIA(R.string.media),
    /** AlbumArt */
    ALBUM_ART(R.string.album_art),
    /** Lyrics */
    LYRICS(R.string.lyrics)
    ;

    /** 名称ID. */
    private int nameId;

    /** コンストラクタ. */
    private ElementType(int nameId) {
        this.nameId = nameId;
    }

    /**
     * 名称を取得する
     * @param context アプリケーションコンテキスト
     */
    public String getName(Context context) {
        return context.getString(nameId);
    }

}
