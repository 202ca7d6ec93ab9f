package com.selmenia.android.medoly.data

import android.content.Context

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.prefs.Prefs

/**
 * Typed accessors over the app settings. Each getter supplies its own fallback when the key is
 * unset: false for the flags, and a resource default for the others, so callers never handle null.
 */
class AppPreferences(private val context: Context) {

    /**
     * Every read and write goes through this wrapper, keyed by string resource IDs rather than
     * literal key names.
     */
    private val prefs: Prefs = Prefs(context)

    /** 保存済の設定バージョン */
    fun setSavedPreferenceVersion(value: Int) = prefs.setValue(R.string.prefkey_preference_version_code, value)
    /** 音声フォーカス要求対象のイベントか */
    fun isAudioFocusRequestEvent(event: AudioFocusEvent): Boolean {
        // Only a missing set falls back to the default array. A stored empty set is kept, so then
        // no event requests focus. Events are matched by their string value from getValue.
        return (prefs.getStringSetOrNull(R.string.prefkey_settings_audio_focus_request)?.asIterable() ?: context.resources.getStringArray(R.array.pref_audio_focus_request_default).asIterable())
            .any { v -> v == event.getValue(context) }
    }
    /** 音声フォーカス取得時の動作 */
    fun getAudioFocusGainAction(): MediaOnAction = MediaOnAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_gain_action, defRes = R.string.pref_on_action_value_nothing))
    /** 音声フォーカス消失時の動作 */
    fun getAudioFocusLossAction(): MediaOffAction = MediaOffAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_loss_action, defRes = R.string.pref_off_action_default))
    /** 音声フォーカス一時消失時の動作 */
    fun getAudioFocusLossTransientAction(): MediaOffAction = MediaOffAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_loss_transient_action, defRes = R.string.pref_off_transient_action_default))
    /** 音声フォーカス一時消失(小音量モード)時の動作 */
    fun getAudioFocusLossTransientDuckAction(): MediaOffAction = MediaOffAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_loss_transient_duck_action, defRes = R.string.pref_off_transient_duck_action_default))
    /** 音声フォーカスメッセージ出力 */
    fun getAudioFocusShowMessage(): Boolean = prefs.getOrNull<Boolean>(R.string.prefkey_settings_audio_focus_message) ?: false
    /** 画面の早送り・巻戻しボタン非表示 */
    fun isMainHideForwardRewind(): Boolean = prefs.getOrNull<Boolean>(R.string.prefkey_main_forward_rewind_hide) ?: false
    /** 画面の早送り時間 */
    fun getFastMoveTimeOnTap(): Int = prefs.getString(R.string.prefkey_main_forward_rewind_time, defRes = R.integer.pref_default_main_forward_rewind_time).toInt()
    /** 歌詞ラインヘッダー設定の読み取り */
    fun getUseLyricsLineOnFastMove(): Boolean = prefs.getOrNull<Boolean>(R.string.prefkey_fast_move_lyrics_line_header) ?: false


}
