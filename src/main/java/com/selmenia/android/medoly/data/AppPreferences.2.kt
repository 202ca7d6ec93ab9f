package com.selmenia.android.medoly.data

import android.content.Context
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.PluginSaveAction
import com.selmenia.android.medoly.domain.ElementVisibility
import com.selmenia.android.prefs.Prefs

/**
 * Every property reads storage again on each access, so callers always see the latest stored
 * value. Unset flags read as false. Intro and outro times are stored as strings, so non-numeric
 * text makes toInt throw.
 */
class AppPreferences constructor(
    private val context: Context,
) {

    private val prefs = Prefs(context)

    /** サムネイル画像の非表示 */
    val isHideThumbnail: Boolean get() = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_settings_hide_thumbnails)) ?: false

    /** リモートのサムネイル画像の非表示 */
    val isHideRemoteImage: Boolean get() = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_remote_control_image_disable)) ?: false

    /** アルバムアートの表示設定 */
    var albumArtVisibility: ElementVisibility?
        get() = prefs.getObjectOrNull(R.string.prefkey_album_art_visibility, ElementVisibility::class.java)
        set(value) = prefs.putObject(R.string.prefkey_album_art_visibility, value)

    /** アルバムアートのプラグイン保存アクション */
    val albumArtPluginSaveAction: PluginSaveAction
        get() = prefs.getString(R.string.prefkey_album_art_plugin_save_action, defRes = R.string.pref_plugin_element_save_action_default).let {
            // The setting is stored as text; with nothing stored, the text from the default
            // resource is used, and that text is then mapped to a PluginSaveAction.
            PluginSaveAction.findByValueOrDefault(context, it)
        }

    /** アルバムアートのプラグイン常時保存 */
    val isAlbumArtPluginAlways: Boolean get() = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_album_art_plugin_always)) ?: false

    /** 歌詞のオフセット保存 */
    val isSaveLyricsOffset: Boolean get() = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_main_save_lyrics_offset)) ?: false

    /** イントロ時間 */
    val lyricsIntroTime: Int
        get() = prefs.getString(R.string.prefkey_lyrics_intro_time, defRes = R.integer.pref_default_lyrics_intro_time).toInt()

    /** アウトロ時間 */
    val lyricsOutroTime: Int
        get() = prefs.getString(R.string.prefkey_lyrics_outro_time, defRes = R.integer.pref_default_lyrics_outro_time).toInt()

    /** 歌詞の表示設定 */
    var lyricsVisibility: ElementVisibility?
        get() = prefs.getObjectOrNull(R.string.prefkey_lyrics_visibility, ElementVisibility::class.java)
        set(value) = prefs.putObject(R.string.prefkey_lyrics_visibility, value)

    /** 歌詞のプラグイン保存アクション */
    val lyricsPluginSaveAction: PluginSaveAction
        get() = prefs.getString(R.string.prefkey_lyrics_plugin_save_action, defRes = R.string.pref_plugin_element_save_action_default).let {
            // Same mapping as the album art action, but read from the lyrics key.
            PluginSaveAction.findByValueOrDefault(context, it)
        }

    /** 歌詞のプラグイン常時保存 */
    val isLyricsPluginAlways: Boolean get() = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_lyrics_plugin_always)) ?: false

}
