/*
 * Describes visibility settings as three source flags, media-folder and additional-folder filter
 * lists with subfolder flags, and an optional additional folder path, and persists them through
 * Prefs. The companion builds album-art and lyrics defaults, loads a stored object under a
 * string-resource key with those defaults as fallback, and saves back under the same key.
 */
package com.selmenia.android.medoly.entity

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.prefs.Prefs

import java.io.Serializable

/**
 * Element visibility settings.
 */
data class ElementVisibility(
    var useInternal: Boolean = false,
    var useExternal: Boolean = false,
    var useProvider: Boolean = false,
    var mediaFolderFilter: ArrayList<ElementVisibilityFilter> = arrayListOf(),
    var useMediaFolderSub: Boolean = false,
    var additionalFolderPath: String? = null,
    var additionalFolderFilter: ArrayList<ElementVisibilityFilter> = arrayListOf(),
    var useAdditionalFolderSub: Boolean = false
) : Serializable {

    companion object {
        /**
         * Defaults turn on all three source flags, leave the additional path null, and enable
         * subfolders only for the additional folder.
         */
        fun createAlbumArtVisibility(context: Context): ElementVisibility = ElementVisibility(
            true, true, true,
            ElementVisibilityFilter.createAlbumArtMediaFolder(context), false,
            null, ElementVisibilityFilter.createAlbumArtAdditionalFolder(context), true
        )

        /**
         * Same defaults as album art, but with lyrics filters.
         */
        fun createLyricsVisibility(context: Context): ElementVisibility = ElementVisibility(
            true, true, true,
            ElementVisibilityFilter.createLyricsMediaFolder(context), false,
            null, ElementVisibilityFilter.createLyricsAdditionalFolder(context), true
        )

        /**
         * A null from getObjectOrNull yields fresh defaults, which are not stored until saved.
         */
        fun loadAlbumArtVisibility(context: Context): ElementVisibility =
            Prefs(context).getObjectOrNull(R.string.prefkey_album_art_visibility, ElementVisibility::class.java) ?: createAlbumArtVisibility(context)

        fun loadLyricsVisibility(context: Context): ElementVisibility =
            Prefs(context).getObjectOrNull(R.string.prefkey_lyrics_visibility, ElementVisibility::class.java) ?: createLyricsVisibility(context)

        /**
         * Overwrites the value that loadAlbumArtVisibility reads.
         */
        fun saveAlbumArtVisibility(context: Context, data: ElementVisibility) {
            Prefs(context).putObject(R.string.prefkey_album_art_visibility, data)
        }

        /**
         * Overwrites the value that loadLyricsVisibility reads.
         */
        fun saveLyricsVisibility(context: Context, data: ElementVisibility) {
            Prefs(context).putObject(R.string.prefkey_lyrics_visibility, data)
        }
    }

}
