/*
 * Lists the optional fields of a PlaybackParamSet that a dialog can show and clear, with one
 * constant per field. Each constant pairs a title string resource with three field-specific
 * operations: render the current value as text, report whether it is set, and clear it. Every
 * constant except VIEW_STYLE reads and writes through paramSet.stateOrDefault, while VIEW_STYLE
 * works on paramSet.style. Looping over values() and keeping the constants whose existsValue is
 * true gives the set fields, which can then be labelled and cleared one by one.
 */
package com.selmenia.android.medoly.value

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.db.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.util.MedolyUtils

/**
 * titleId is a string resource id; getTitleLabel resolves it through the given Context, so the
 * title follows the app's current resources.
 */
enum class PlaybackParamCheck(val titleId: Int) {

    /**
     * ループタイプの有無.
     */
    LOOP_TYPE(R.string.label_dialog_param_loop_type) {
        // A null loopType gives an empty string; otherwise the label is the localized text behind
        // the loop type's own stringId.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.loopType?.let { context.getString(it.stringId) } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.loopType != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.loopType = null
        }
    },

    /**
     * ループ回数の有無.
     */
    LOOP_COUNT(R.string.label_dialog_param_loop_count) {
        // Prints loopLimit with toString, so 3 becomes "3"; no stored limit gives an empty string.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.loopLimit?.toString() ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.loopLimit != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.loopLimit = null
        }
    },

    /**
     * ABループの有無.
     */
    LOOP_AB(R.string.label_dialog_param_loop_ab) {
        // Joins loopStart, loopLength and loopSamplingRate with slashes, e.g. 10/20/30; unlike
        // most constants, a null part is written into the text as null rather than giving an empty
        // label.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            "${paramSet.stateOrDefault.loopStart}/${paramSet.stateOrDefault.loopLength}/${paramSet.stateOrDefault.loopSamplingRate}"
        // Presence and clearing both go by loopStart alone, so setNull leaves loopLength and
        // loopSamplingRate as they were.
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.loopStart != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.loopStart = null
        }
    },

    /**
     * 音量の有無.
     */
    MEDIA_VOLUME(R.string.label_dialog_param_media_volume) {
        // Shows the volume as a whole percentage: the value is multiplied by 100 and truncated
        // toward zero, so 0.755 gives "75".
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.mediaVolume?.let { (it * 100).toInt().toString() } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.mediaVolume != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.mediaVolume = null
        }
    },

    /**
     * スピードの有無.
     */
    MEDIA_SPEED(R.string.label_dialog_param_media_speed) {
        // Uses the same percentage format as the volume, so a speed of 1.5 is shown as "150" and
        // fractions of a percent are dropped.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.mediaSpeed?.let { (it * 100).toInt().toString() } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.mediaSpeed != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.mediaSpeed = null
        }
    },

    /**
     * アートワークの表示ON OFFの有無.
     */
    ALBUM_ART_SHOWN(R.string.label_dialog_param_album_art_shown) {
        // Booleans are shown as the fixed, unlocalized texts ON or OFF, and as an empty string
        // when unset; LYRICS_SHOWN, LYRICS_SYNC and PLUGIN_EVENT_ENABLED use the same format.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.albumArtShown?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.albumArtShown != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.albumArtShown = null
        }
    },

    /**
     * 歌詞の表示ON OFFの有無.
     */
    LYRICS_SHOWN(R.string.label_dialog_param_lyrics_shown) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.lyricsShown?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.lyricsShown != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.lyricsShown = null
        }
    },

    /**
     * 歌詞同期ON OFFの有無.
     */
    LYRICS_SYNC(R.string.label_dialog_param_lyrics_sync) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.lyricsSync?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.lyricsSync != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.lyricsSync = null
        }
    },

    /**
     * 歌詞表示タイミングの有無.
     */
    LYRICS_OFFSET(R.string.label_dialog_param_lyrics_offset) {
        // The numeric offset is handed to MedolyUtils.unitMsSp for its display text; an unset
        // offset gives an empty string.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.lyricsOffset?.let { MedolyUtils.unitMsSp(it) } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.lyricsOffset != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.lyricsOffset = null
        }
    },

    /**
     * 歌詞サイズの有無.
     */
    LYRICS_SIZE(R.string.label_dialog_param_lyrics_size) {
        // The size is formatted by MedolyUtils.unitSpSp in the same way, with an empty string when
        // unset.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.lyricsSize?.let { MedolyUtils.unitSpSp(it) } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.lyricsSize != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.lyricsSize = null
        }
    },

    /**
     * プラグインイベント有効・無効の有無.
     */
    PLUGIN_EVENT_ENABLED(R.string.label_dialog_param_plugin_event_enabled) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String =
            paramSet.stateOrDefault.pluginEventEnabled?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean =
            paramSet.stateOrDefault.pluginEventEnabled != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.stateOrDefault.pluginEventEnabled = null
        }
    },

    /**
     * 再生画面の表示スタイルの有無.
     */
    VIEW_STYLE(R.string.label_dialog_param_view_style) {
        // The style is an entity rather than a single value, so a fixed asterisk stands in for it;
        // the text is the same whether or not a style is set.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = "*"
        // This is the only constant that checks paramSet.style instead of stateOrDefault.
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.style != null
        override fun setNull(paramSet: PlaybackParamSet) {
            paramSet.style = null as PlaybackParamSetStyleEntity?
        }
    }
    ;

    fun getTitleLabel(context: Context): String = context.getString(titleId)

    /**
     * Never returns null; ten of the twelve constants return an empty string when their field is
     * null, while LOOP_AB and VIEW_STYLE always return text.
     */
    abstract fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String

    /**
     * Each constant's setNull clears exactly the field that its existsValue tests.
     */
    abstract fun existsValue(paramSet: PlaybackParamSet): Boolean

    abstract fun setNull(paramSet: PlaybackParamSet)
}
