/*
 * Names four kinds of property item, and getName resolves each one's caption from the string
 * resource held in nameId.
 */
package com.selmenia.android.medoly.value

import android.content.Context
import com.selmenia.android.medoly.R

enum class PropertyItemType(val nameId: Int) {
    MEDIA(R.string.media),
    ALBUM_ART(R.string.album_art),
    LYRICS(R.string.lyrics),
    EXTRA(R.string.extra),
    ;

    fun getName(context: Context) : String {
        return context.getString(nameId)
    }

}
