package com.selmenia.android.medoly.library

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Where the lyrics come from.
 * 歌詞のリソース種類。
 */
enum class LyricsResourceType(@StringRes private val nameId: Int) {
    /** File beside the media */
    EXTERNAL(R.string.lyrics_resource_external),
    /** Tag of the media file */
    INTERNAL(R.string.lyrics_resource_internal),
    /** Plug-in */
    SERVICE(R.string.lyrics_resource_service),
    ;

    fun getName(context: Context): String = context.getString(nameId)
}
