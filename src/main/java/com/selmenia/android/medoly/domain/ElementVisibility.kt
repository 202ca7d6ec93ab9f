/*
 * Groups the visibility options for album art and lyrics: internal, external and provider sources,
 * media-folder filters, and an optional additional folder with its own filters and subfolder flag.
 * The companion builds a default for each kind and loads or saves it through AppPreferences. A
 * stored value wins on load, and the default is used only when none is stored. The fields are
 * mutable and the class is Serializable.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import com.selmenia.android.medoly.data.AppPreferences
import java.io.Serializable

data class ElementVisibility(
    var useInternal: Boolean = false,
    var useExternal: Boolean = false,
    var useProvider: Boolean = false,
    var mediaFolderFilter: ArrayList<ElementVisibilityFilter> = arrayListOf(),
    var useMediaFolderSub: Boolean = false,
    var additionalFolderPath: String? = null,
    var additionalFolderFilter: ArrayList<ElementVisibilityFilter> = arrayListOf(),
    var useAdditionalFolderSub: Boolean = false
): Serializable {
    companion object {
        /**
         * The two defaults differ only in their filter lists. Both enable all three sources,
         * include additional-folder subfolders but not media-folder subfolders, and set no
         * additional path.
         */
        fun createAlbumArtVisibility(context: Context) = ElementVisibility(
            useInternal = true,
            useExternal = true,
            useProvider = true,
            useMediaFolderSub = false,
            mediaFolderFilter = ElementVisibilityFilter.createAlbumArtMediaFolder(context),
            additionalFolderPath = null,
            additionalFolderFilter = ElementVisibilityFilter.createAlbumArtAdditionalFolder(context),
            useAdditionalFolderSub = true
        )

        fun createLyricsVisibility(context: Context) = ElementVisibility(
            useInternal = true,
            useExternal = true,
            useProvider = true,
            useMediaFolderSub = false,
            mediaFolderFilter = ElementVisibilityFilter.createLyricsMediaFolder(context),
            additionalFolderPath = null,
            additionalFolderFilter = ElementVisibilityFilter.createLyricsAdditionalFolder(context),
            useAdditionalFolderSub = true
        )

        /**
         * A fresh AppPreferences is built on each call, and a default returned here is not saved.
         */
        fun loadAlbumArtVisibility(context: Context): ElementVisibility =
            AppPreferences(context).albumArtVisibility ?: createAlbumArtVisibility(context)

        fun loadLyricsVisibility(context: Context): ElementVisibility =
            AppPreferences(context).lyricsVisibility ?: createLyricsVisibility(context)

        fun saveAlbumArtVisibility(context: Context, data: ElementVisibility) {
            AppPreferences(context).albumArtVisibility = data
        }

        fun saveLyricsVisibility(context: Context, data: ElementVisibility) {
            AppPreferences(context).lyricsVisibility = data
        }
    }
}
