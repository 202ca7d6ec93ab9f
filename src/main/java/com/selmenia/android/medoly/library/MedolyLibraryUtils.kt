package com.selmenia.android.medoly.library

import android.content.Context

import com.selmenia.android.medoly.R

/**
 * Utilities of the plug-in library.
 */
object MedolyLibraryUtils {

    /** Media, album art or lyrics property of the key name, null if none. */
    fun getKeyProperty(keyName: String?): IProperty? =
        listOf<IProperty>(*MediaProperty.values(), *AlbumArtProperty.values(), *LyricsProperty.values())
            .firstOrNull { it.keyName == keyName }

    /** Label of the property type: media, album art or lyrics ("" for others). */
    fun getPropertyTypeLabel(context: Context, property: IProperty): String = when (property) {
        is MediaProperty -> context.getString(R.string.media)
        is AlbumArtProperty -> context.getString(R.string.album_art)
        is LyricsProperty -> context.getString(R.string.lyrics)
        else -> ""
    }
}
