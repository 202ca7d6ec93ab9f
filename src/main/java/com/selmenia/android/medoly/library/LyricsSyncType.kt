/*
 * Two sync kinds, each with a label string id that getName resolves through the given Context.
 */
package com.selmenia.android.medoly.library

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Whether the lyrics lines carry times.
 * 歌詞の同期種別。
 */
enum class LyricsSyncType(@StringRes private val nameId: Int) {
    SYNC(R.string.lyrics_sync_sync),
    UNSYNC(R.string.lyrics_sync_unsync),
    ;

    fun getName(context: Context): String = context.getString(nameId)
}
