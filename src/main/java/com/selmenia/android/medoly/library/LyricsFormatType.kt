/*
 * Names the formats that lyrics data can take, each paired with a label string id.
 */
package com.selmenia.android.medoly.library

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Lyrics data format.
 * 歌詞のデータ形式。
 */
enum class LyricsFormatType(@StringRes private val nameId: Int) {
    TEXT(R.string.lyrics_format_text),
    LRC(R.string.lyrics_format_lrc),
    KRA(R.string.lyrics_format_kra),
    JOYHACK(R.string.lyrics_format_joyhack),
    SRT(R.string.lyrics_format_srt),
    STL(R.string.lyrics_format_stl),
    SCC(R.string.lyrics_format_scc),
    ASS(R.string.lyrics_format_ass),
    /**
     * Constants from here on follow the same pattern: the constant name and a label id.
     */
    TTML(R.string.lyrics_format_ttml),
    /** ID3v2 SYLT frame */
    SYLT(R.string.lyrics_format_sylt),
    /** Unsynchronized lyrics tag field (USLT, LYRICS, ...) */
    LYRICS(R.string.lyrics_format_lyrics),
    MP3_LYRICS3V1(R.string.lyrics_format_lyrics3v1),
    MP3_LYRICS3V2(R.string.lyrics_format_lyrics3v2),
    /**
     * Adding a constant needs its own label string id.
     */
    ;

    /**
     * Resolves the label through the Context passed in, so the text follows that Context's
     * resources and locale.
     */
    fun getName(context: Context): String = context.getString(nameId)
}
