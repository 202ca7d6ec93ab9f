/*
 * Each constant stands for one optional field of a PlaybackParamSet and pairs a title string
 * resource with three operations: formatting the field as a display label, testing whether it is
 * set, and clearing it. Eleven of the twelve constants read and write through
 * paramSet.stateOrDefault, while VIEW_STYLE works on paramSet.style instead. A caller can walk
 * values(), keep the entries whose existsValue is true, show getTitleLabel beside getValueLabel,
 * and clear a chosen entry with setNull. Most labels fall back to an empty string when their field
 * is null, so an unset field displays as blank.
 */
package com.selmenia.android.medoly.common.value

import android.content.Context
import androidx.annotation.StringRes

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.data.db.PlaybackParamSet

/**
 * 再生パラメータの項目
 */
enum class PlaybackParamCheck(@StringRes val titleId: Int) {

    LOOP_TYPE(R.string.label_dialog_param_loop_type) {
        // The loop type's own stringId is resolved through the context, and a null loop type gives
        // an empty label.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.loopType?.let { context.getString(it.stringId) } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.loopType != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.loopType = null }
    },

    LOOP_COUNT(R.string.label_dialog_param_loop_count) {
        // The loop limit is shown as its plain number, for example 3 gives "3".
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.loopLimit?.toString() ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.loopLimit != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.loopLimit = null }
    },

    LOOP_AB(R.string.label_dialog_param_loop_ab) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String {
            // The three loop fields are joined with slashes, for example start 1000, length 500
            // and rate 44100 give "1000/500/44100". There is no empty fallback here, so a null
            // field appears as the text "null".
            return "${paramSet.stateOrDefault.loopStart}/${paramSet.stateOrDefault.loopLength}/${paramSet.stateOrDefault.loopSamplingRate}"
        }
        // Only loopStart decides whether the A-B loop counts as set, and setNull clears only
        // loopStart while loopLength and loopSamplingRate keep their values.
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.loopStart != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.loopStart = null }
    },

    MEDIA_VOLUME(R.string.label_dialog_param_media_volume) {
        // The volume is multiplied by 100 and truncated to an integer, so 0.755 gives "75".
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.mediaVolume?.let { (it * 100).toInt().toString() } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.mediaVolume != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.mediaVolume= null }
    },

    MEDIA_SPEED(R.string.label_dialog_param_media_speed) {
        // The speed uses the same scaling, so 1.25 gives "125" and 0.999 truncates to "99".
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.mediaSpeed?.let { (it * 100).toInt().toString() } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.mediaSpeed != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.mediaSpeed = null }
    },

    ALBUM_ART_SHOWN(R.string.label_dialog_param_album_art_shown) {
        // Boolean fields render as the fixed, non-localized text "ON" or "OFF".
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.albumArtShown?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.albumArtShown != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.albumArtShown = null }
    },

    LYRICS_SHOWN(R.string.label_dialog_param_lyrics_shown) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.lyricsShown?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.lyricsShown != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.lyricsShown = null }
    },

    LYRICS_SYNC(R.string.label_dialog_param_lyrics_sync) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.lyricsSync?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.lyricsSync != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.lyricsSync = null }
    },

    LYRICS_OFFSET(R.string.label_dialog_param_lyrics_offset) {
        // Formatting of the offset is delegated to MedolyUtils.unitMsSp.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.lyricsOffset?.let { MedolyUtils.unitMsSp(it) } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.lyricsOffset != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.lyricsOffset = null }
    },

    LYRICS_SIZE(R.string.label_dialog_param_lyrics_size) {
        // Formatting of the size is delegated to MedolyUtils.unitSpSp.
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.lyricsSize?.let { MedolyUtils.unitSpSp(it) } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.lyricsSize != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.lyricsSize= null }
    },

    PLUGIN_EVENT_ENABLED(R.string.label_dialog_param_plugin_event_enabled) {
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = paramSet.stateOrDefault.pluginEventEnabled?.let { if (it) "ON" else "OFF" } ?: ""
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.stateOrDefault.pluginEventEnabled != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.stateOrDefault.pluginEventEnabled = null }
    },

    VIEW_STYLE(R.string.label_dialog_param_view_style) {
        // The style's contents are not summarized, so the label is always "*".
        override fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String = "*"
        // Unlike the other entries, presence and clearing act on paramSet.style rather than on
        // stateOrDefault.
        override fun existsValue(paramSet: PlaybackParamSet): Boolean = paramSet.style != null
        override fun setNull(paramSet: PlaybackParamSet) { paramSet.style = null }
    },
    /**
     * The semicolon ends the constant list so that the shared members below can follow.
     */
    ;

    /** タイトルラベル */
    fun getTitleLabel(context: Context): String {
        // The title is resolved from titleId at call time, so it follows the context's current
        // locale.
        return context.getString(titleId)
    }

    /** 値ラベル */
    abstract fun getValueLabel(context: Context, paramSet: PlaybackParamSet): String

    /** 値存在確認 */
    abstract fun existsValue(paramSet: PlaybackParamSet): Boolean

    /** 値をNULL設定 */
    abstract fun setNull(paramSet: PlaybackParamSet)

}
