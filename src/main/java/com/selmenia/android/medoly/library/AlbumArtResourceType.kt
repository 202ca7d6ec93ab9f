package com.selmenia.android.medoly.library

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Where the album art comes from.
 * アルバムアートのリソース種類。
 */
enum class AlbumArtResourceType(@StringRes private val nameId: Int) {
    /** File beside the media */
    EXTERNAL(R.string.album_art_resource_external),
    /** Tag of the media file */
    INTERNAL(R.string.album_art_resource_internal),
    /** Media store */
    PROVIDER(R.string.album_art_resource_provider),
    /** Plug-in */
    SERVICE(R.string.album_art_resource_service),
    ;

    fun getName(context: Context): String = context.getString(nameId)
}
