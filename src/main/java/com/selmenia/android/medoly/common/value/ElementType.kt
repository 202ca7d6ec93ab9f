/*
 * Names the three kinds of element handled, each resolving its localized display name from a
 * string resource through getName.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Element type.
 */
enum class ElementType(@StringRes private val nameId: Int) {
    MEDIA(R.string.media),
    ALBUM_ART(R.string.album_art),
    LYRICS(R.string.lyrics);

    fun getName(context: Context): String {
        return context.getString(nameId)
    }
}
