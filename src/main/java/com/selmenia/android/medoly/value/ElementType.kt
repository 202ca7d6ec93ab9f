package com.selmenia.android.medoly.value

import android.content.Context

import com.selmenia.android.medoly.R

/**
 * Element type.
 */
enum class ElementType(
    /** String ID. */
    private val nameId: Int) {

    /** Media. */
    MEDIA(R.string.media),
    /** Album art. */
    ALBUM_ART(R.string.album_art),
    /** Lyrics. */
    LYRICS(R.string.lyrics);

    /**
     * Get name to show.
     * @param context the context.
     * @return Name.
     */
    fun getName(context: Context): String {
        // The label is resolved on every call, so it follows the given context's resources.
        return context.getString(nameId)
    }

}
