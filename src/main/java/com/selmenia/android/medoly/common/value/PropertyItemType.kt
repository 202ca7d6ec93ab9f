/*
 * Names the categories of property items, each bound to a display-name string resource that
 * getName resolves through a Context.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * プロパティの項目の種類
 * @property nameId 表示名文字列ID
 */
enum class PropertyItemType(@StringRes val nameId: Int) {
    /** メディア */
    MEDIA(R.string.media),
    /** アルバムアート */
    ALBUM_ART(R.string.album_art),
    /** 歌詞 */
    LYRICS(R.string.lyrics),
    /** 拡張 */
    EXTRA(R.string.extra),
    ;

    /** 名前 */
    fun getName(context: Context): String = context.getString(nameId)

}
