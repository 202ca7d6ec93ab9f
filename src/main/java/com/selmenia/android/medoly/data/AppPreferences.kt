/*
 * Maps each app setting to a typed Kotlin property or function over one Prefs store, turning
 * stored strings, string sets and serialized objects into enums, numbers, locales and domain
 * objects. Most getters read the store on every access and fill in a constant, resource or color
 * default when nothing is stored. Setters write straight back, and this class keeps no cached copy
 * between calls. Enum-like settings go through findByValueOrDefault or findByValue, which compare
 * the stored text with each constant's value resource resolved through the held Context. The
 * private TypeToken subclasses give Gson the generic types of the list and map settings, and the
 * PropertySplit enum defines the choices that propertySplit reads.
 */
package com.selmenia.android.medoly.data

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.IPrefArray
import com.selmenia.android.medoly.common.value.MediaErrorAction
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.common.value.PlayingTimeType
import com.selmenia.android.medoly.common.value.PluginSaveAction
import com.selmenia.android.medoly.common.value.PropertyConcat
import com.selmenia.android.medoly.common.value.SortMethod
import com.selmenia.android.medoly.domain.ElementVisibility
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.presentation.ui.search.SearchConditionMap
import com.selmenia.android.medoly.presentation.ui.search.SearchDirectory
import com.selmenia.android.prefs.Prefs
import java.util.HashSet
import java.util.Locale

/**
 * Typed accessors over the app settings. Each getter supplies its own fallback when the key is
 * unset: false for the flags, and a resource default for the others, so callers never handle null.
 *
 * Every property reads storage again on each access, so callers always see the latest stored
 * value. Unset flags read as false. Intro and outro times are stored as strings, so non-numeric
 * text makes toInt throw.
 *
 * Keys are fixed strings or resource templates, so renaming one loses previously stored values.
 */
class AppPreferences(private val context: Context) {

    /**
     * Single Prefs wrapper that every accessor below reads and writes. It is built from the same
     * Context that the class also keeps for resolving resource strings, arrays and colors, so both
     * refer to one application setup.
     */
    private val prefs: Prefs = Prefs(context)

    /** 保存済の設定バージョン */
    var savedPreferenceVersion: Int
        get() = prefs.get(R.string.prefkey_preference_version_code, 1)
        set(value) = prefs.setValue(R.string.prefkey_preference_version_code, value)
    /** 保存済のアプリバージョン */
    var savedAppVersion: Int
        get() = prefs.getIntOrNull("app_version_code") ?: 0
        set(value) = prefs.putInt("app_version_code", value)
    /** 保存済のDBバージョン */
    var savedDbVersion: Int
        get() = prefs.getIntOrNull("db_version_code") ?: 0
        set(value) = prefs.putInt("db_version_code", value)
    /** 音声フォーカス要求対象のイベントか */
    fun isAudioFocusRequestEvent(event: AudioFocusEvent): Boolean {
        // Uses the stored string set when the store returns one, and otherwise the resource array
        // default, then returns true if any entry equals the event's resolved value. The fallback
        // applies only when the whole set is null, so if the store returns an empty set, no event
        // matches and the method returns false for every event.
        return (prefs.getStringSetOrNull(R.string.prefkey_settings_audio_focus_request)?.asIterable() ?: context.resources.getStringArray(R.array.pref_audio_focus_request_default).asIterable())
            .any { v -> v == event.getValue(context) }
    }
    /** 音声フォーカス取得時の動作 */
    val audioFocusGainAction: MediaOnAction get() = MediaOnAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_gain_action, defRes = R.string.pref_on_action_value_nothing))
    /** 音声フォーカス消失時の動作 */
    val audioFocusLossAction: MediaOffAction get() = MediaOffAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_loss_action, defRes = R.string.pref_off_action_default))
    /** 音声フォーカス一時消失時の動作 */
    val audioFocusLossTransientAction: MediaOffAction get() = MediaOffAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_loss_transient_action, defRes = R.string.pref_off_transient_action_default))
    /** 音声フォーカス一時消失(小音量モード)時の動作 */
    val audioFocusLossTransientDuckAction: MediaOffAction get() = MediaOffAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_settings_audio_focus_loss_transient_duck_action, defRes = R.string.pref_off_transient_duck_action_default))
    /** 音声フォーカスメッセージ出力 */
    val audioFocusShowMessage: Boolean get() = prefs.getOrNull<Boolean>(R.string.prefkey_settings_audio_focus_message) ?: false
    /** 画面の早送り・巻戻しボタン非表示 */
    val isMainHideForwardRewind: Boolean get() = prefs.getOrNull<Boolean>(R.string.prefkey_main_forward_rewind_hide) ?: false
    /** 画面の早送り時間 */
    val fastMoveTimeOnTap: Int get() = prefs.getString(R.string.prefkey_main_forward_rewind_time, defRes = R.integer.pref_default_main_forward_rewind_time).toInt()
    /** 歌詞ラインヘッダー設定の読み取り */
    val useLyricsLineOnFastMove: Boolean get() = prefs.getOrNull<Boolean>(R.string.prefkey_fast_move_lyrics_line_header) ?: false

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
            // The stored string, or the shared plugin-element default resource when the key is
            // unset, is matched against the enum values. The OrDefault lookup returns a non-null
            // PluginSaveAction, so an unrecognised stored string still yields an action rather
            // than null.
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
            // Uses the same lookup and the same default resource as albumArtPluginSaveAction. Both
            // elements therefore start with the same action until the user changes one of the two
            // keys, which are stored separately.
            PluginSaveAction.findByValueOrDefault(context, it)
        }

    /** 歌詞のプラグイン常時保存 */
    val isLyricsPluginAlways: Boolean get() = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_lyrics_plugin_always)) ?: false

    /**
     * Boolean settings read through the typed get with an explicit default, so an unset key gives
     * false without a null check at the call site.
     */
    val notificationUseCustomStyle: Boolean get() = prefs.get(R.string.prefkey_notification_original, false)
    val notificationHidePause: Boolean get() = prefs.get(R.string.prefkey_settings_hide_pause_notification, false)
    /**
     * Falls back to 0, which as an ARGB color int is fully transparent black. A stored value of 0
     * cannot be told apart from an unset key here.
     */
    val notificationBackgroundColor: Int get() = prefs.get(R.string.prefkey_notification_background_color, 0)

    /**
     * The fallback color comes from a color resource through ContextCompat. It is resolved on
     * every read, so it follows whatever resource qualifiers apply to the current configuration.
     */
    val widgetTextColor: Int get() = prefs.get(R.string.prefkey_widget_text_color, ContextCompat.getColor(context, R.color.widget_text))
    val widgetBackColor: Int get() = prefs.get(R.string.prefkey_widget_back_color, ContextCompat.getColor(context, R.color.widget_background))
    /**
     * Line counts are stored as strings. A missing key and non-numeric text both fall back to 2
     * through toIntOrNull instead of throwing. For example, "3" gives 3, and "abc" or an unset key
     * gives 2.
     */
    val widgetTitleMaxLine: Int get() = prefs.getStringOrNull(R.string.prefkey_widget_title_max_line)?.toIntOrNull() ?: 2
    /**
     * Same string-to-int path as the title count, with a fallback of 1; the artist count below
     * behaves identically.
     */
    val widgetAlbumMaxLine: Int get() = prefs.getStringOrNull(R.string.prefkey_widget_album_max_line)?.toIntOrNull() ?: 1
    val widgetArtistMaxLine: Int get() = prefs.getStringOrNull(R.string.prefkey_widget_artist_max_line)?.toIntOrNull() ?: 1

    /**
     * Reads with an explicit false default and writes back under the same resource key, so a value
     * written here is what the next read returns.
     */
    var pluginPlayingAtEnd: Boolean
        get() = prefs.get(R.string.prefkey_plugin_playing_at_end, false)
        set(value) = prefs.put(R.string.prefkey_plugin_playing_at_end, value)

    /** 再生時間の保存タイプ (未設定はFIX) */
    var pluginPlayingTimeType: PlayingTimeType
        get() = PlayingTimeType.getEnum(prefs.getStringOrNull(R.string.prefkey_plugin_playing_type)) ?: PlayingTimeType.FIX
        set(value) = prefs.put(R.string.prefkey_plugin_playing_type, value.typeName)

    /** 固定の再生時間 (ミリ秒) */
    var pluginPlayingTimeFix: Long
        get() = prefs.get(R.string.prefkey_plugin_playing_time_fix, 30000L)
        set(value) = prefs.put(R.string.prefkey_plugin_playing_time_fix, value)

    /** 再生時間の比率 (%) */
    var pluginPlayingTimeRate: Long
        get() = prefs.get(R.string.prefkey_plugin_playing_time_rate, 50L)
        set(value) = prefs.put(R.string.prefkey_plugin_playing_time_rate, value)

    /** プラグイン要求のタイムアウト (秒); stored as a string */
    val pluginRequestTimeout: Long get() = prefs.getStringOrNull(R.string.prefkey_plugin_request_timeout)?.toLongOrNull() ?: 30L

    // Drawer
    var drawerSelectedIndex: Int
        get() = prefs.getIntOrNull("main_drawer_selected_index") ?: 0
        set(value) = prefs.putInt("main_drawer_selected_index", value)

    // Playlist
    var drawerPlaylistPosition: Int
        get() = prefs.getIntOrNull("main_drawer_playlist_position") ?: 0
        set(value) = prefs.putInt("main_drawer_playlist_position", value)

    /**
     * Saved scroll offset of the drawer playlist list. It is 0 when never stored, and the setter
     * writes through the same literal key that the getter reads.
     */
    var drawerPlaylistScroll: Int
        get() = prefs.getIntOrNull("main_drawer_playlist_scroll") ?: 0
        set(value) {
            prefs.putInt("main_drawer_playlist_scroll", value)
        }

    // Plugin
    var drawerPluginPosition: Int
        get() = prefs.getIntOrNull("main_drawer_plugin_position") ?: 0
        set(value) {
            prefs.putInt("main_drawer_plugin_position", value)
        }

    /**
     * Plugin list scroll offset, stored under its own literal key next to drawerPluginPosition.
     * Both default to 0 when unset.
     */
    var drawerPluginScroll: Int
        get() = prefs.getIntOrNull("main_drawer_plugin_scroll") ?: 0
        set(value) {
            prefs.putInt("main_drawer_plugin_scroll", value)
        }

    /** Expanded drawer plugin key set */
    var drawerPluginExpandedSet: Set<String>
        get() = prefs.getStringSet("prefkey_drawer_plugin_expanded_set", HashSet<String>())
        set(value) = prefs.putStringSet("prefkey_drawer_plugin_expanded_set", value)

    /** Main screen initial tab */
    var mainInitTab: Int
        get() = prefs.get(R.string.prefkey_main_init_tab, 0)
        set(value) = prefs.put(R.string.prefkey_main_init_tab, value)

    /** Main screen top drawer */
    var mainScreenScaleTop: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_top) ?: 0
        set(value) {
            // Indexed assignment calls the Prefs set operator under the resource key. The getter
            // reads the value back as a nullable Int and turns null into 0.
            prefs[R.string.prefkey_main_screen_scale_top] = value
        }

    /** Main screen top drawer when landscape */
    var mainScreenScaleTopLandscape: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_top_landscape) ?: 0
        set(value) {
            // Landscape has its own key, so the portrait and landscape sizes are stored and
            // restored independently. The bottom drawer follows the same pairing below.
            prefs[R.string.prefkey_main_screen_scale_top_landscape] = value
        }

    /** Main screen bottom drawer height */
    var mainScreenScaleBottom: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_bottom) ?: 0
        set(value) {
            // Bottom drawer height for portrait. It uses the same nullable read with a fallback of
            // 0 as the top drawer.
            prefs[R.string.prefkey_main_screen_scale_bottom] = value
        }

    /** Main screen bottom drawer height when landscape */
    var mainScreenScaleBottomLandscape: Int
        get() = prefs.get<Int>(R.string.prefkey_main_screen_scale_bottom_landscape) ?: 0
        set(value) {
            prefs[R.string.prefkey_main_screen_scale_bottom_landscape] = value
        }

    /** キューから削除する際に対象を含むかどうか */
    var isQueueRemoveIncludes: Boolean
        get() = prefs.get<Boolean>(R.string.prefkey_queue_remove_includes) ?: false
        set(value) = prefs.put(R.string.prefkey_queue_remove_includes, value)

    /** 再生済のキューを自動で削除するかどうか */
    var isQueueAutoRemovePlayed: Boolean
        get() = prefs.get<Boolean>(R.string.prefkey_queue_auto_remove_played) ?: false
        set(value) = prefs.put(R.string.prefkey_queue_auto_remove_played, value)

    /** 再生パラメータを自動で適用するかどうか (未設定は適用する) */
    var isQueueParamAutomatically: Boolean
        get() = prefs.get<Boolean>(R.string.prefkey_queue_param_automatically) ?: true
        set(value) = prefs.put(R.string.prefkey_queue_param_automatically, value)

    /** キューをタップしたときに戻るかどうか */
    val isMainQueueTapReturn: Boolean get() = prefs.get(R.string.prefkey_main_queue_tap_return, false)

    /** メイン画面のフェイスボタンを表示するかどうか */
    var isMainFaceButtonShow: Boolean
        get() = prefs.get<Boolean>(R.string.prefkey_main_face_button_show) ?: false
        set(value) = prefs.put(R.string.prefkey_main_face_button_show, value)
    /** フェイスの長押しでメニューを表示する */
    val isFaceLongPressMenuEnabled: Boolean get() = prefs.get(R.string.prefkey_face_long_press_menu_enabled, false)
    /** フェイスの歌詞の長押しでシークしない */
    val isFaceLyricsLongPressSeekDisabled: Boolean get() = prefs.get(R.string.prefkey_face_lyrics_long_press_seek_disabled, false)

    /**
     * 挿入方法を取得する。
     *
     * @param typeName 種類の名前
     * @return 挿入方法
     */
    fun isInsertAction(typeName: String): InsertAction? {
        // Builds the key by appending typeName to a fixed prefix, so each type name has its own
        // stored InsertAction. The result is null when nothing is stored for that name yet. For
        // example, typeName "album" reads the key insert_action_album.
        return prefs.getObjectOrNull("insert_action_$typeName", InsertAction::class.java)
    }

    /**
     * 挿入方法を設定する。
     *
     * @param typeName 種類の名前
     * @param insertAction 挿入方法
     */
    fun putInsertAction(typeName: String, insertAction: InsertAction) {
        // Writes to the same derived key that isInsertAction reads. The prefix must stay identical
        // in both methods, or stored actions will no longer be found.
        prefs.putObject("insert_action_$typeName", insertAction)
    }

    /** 挿入時のメッセージを表示しないかどうか */
    val hideInsertActionMessage: Boolean get() = prefs.get(R.string.prefkey_insert_action_message_hide, false)

    /** 検索条件マップ */
    var searchConditionMap: SearchConditionMap
        get() = try {
            // Reads the serialized map with a new empty SearchConditionMap as the default for an
            // unset key.
            prefs.getSerializable("SEARCH_CONDITION_MAP", SearchConditionMap::class.java, SearchConditionMap())
        } catch (ignored: Exception) {
            // Any exception thrown while reading is swallowed and replaced with a new empty map,
            // so callers always get a usable map. This includes stored data that no longer
            // deserializes into SearchConditionMap.
            SearchConditionMap()
        }
        set(value) = prefs.putSerializable("SEARCH_CONDITION_MAP", value)

    /** 検索対象ディレクトリリスト */
    var searchDirectoryList: MutableList<SearchDirectory>
        get() {
            // The TypeToken subclass keeps the generic element type that erasure would drop, so
            // Gson can rebuild SearchDirectory items instead of untyped maps.
            val type = SearchDirectoryListTypeToken().type
            // Missing data gives a new empty mutable list, so callers can always add to the
            // result. Changes made to a returned list are stored only when the list is assigned
            // back through the setter, which is the only write path for this key.
            return prefs.getObjectOrNull<MutableList<SearchDirectory>>("pref_key_search_directory_list", type) ?: mutableListOf()
        }
        set(value) = prefs.putObject("pref_key_search_directory_list", value)

    /**
     * Search storage latest path.
     */
    var searchStorageLastPath: String?
        get() = prefs.getStringOrNull("com.selmenia.android.medoly.presentation.ui.search.SearchActivity_STORAGE_LATEST_PATH")
        set(value) = prefs.putString("com.selmenia.android.medoly.presentation.ui.search.SearchActivity_STORAGE_LATEST_PATH", value)

    /** 検索ストレージのホームディレクトリ */
    var dirPathSearchStorageHome: String?
        get() = prefs.getStringOrNull(R.string.prefkey_search_storage_home)
        set(value) = prefs.put(R.string.prefkey_search_storage_home, value)

    /** ストレージのルートのツリーUriマップ */
    var storageRootUriMap: HashMap<String, String>?
        get() = prefs.getObjectOrNull<HashMap<String, String>>("storage_root_uri_map", StorageRootUriMapTypeToken().type)
        set(value) = prefs.putObject("storage_root_uri_map", value)

    /**
     * Output device selected time.
     */
    var outputDeviceSelectedTime: Long
        get() = prefs.getLongOrNull("output_device_selected_time") ?: 0L
        set(value) = prefs.putLong("output_device_selected_time", value)

    /**
     * True if the plugin event is enabled (enabled when not stored yet).
     */
    fun isPluginEnabled(name: String): Boolean {
        // The key is a resource format string with the plugin name substituted into it, giving one
        // key per name. putPluginEnabled formats the key the same way, and both must stay in step.
        val key = context.getString(R.string.prefkey_plugin_event_enabled, name)
        // Unlike most flags in this class, an unset plugin event counts as enabled, so newly seen
        // plugin names start active.
        return prefs.getBooleanOrNull(key) ?: true
    }

    /**
     * Store whether the plugin event is enabled.
     */
    fun putPluginEnabled(name: String, isEnabled: Boolean) {
        val key = context.getString(R.string.prefkey_plugin_event_enabled, name)
        prefs.putBoolean(key, isEnabled)
    }

    /** 言語 (未設定または空はシステムの言語で null) */
    val language: Locale? get() = prefs.getStringOrNull(R.string.prefkey_language)?.takeIf { it.isNotEmpty() }?.let { Locale(it) }

    /** 言語が変更されたか */
    fun isLocaleChanged(): Boolean = prefs.getBooleanOrNull("pref_locale_changed") ?: false
    /**
     * Writes the same literal key that isLocaleChanged reads. The flag stays set across launches
     * until it is explicitly set to false.
     */
    fun setLocaleChanged(value: Boolean) = prefs.putBoolean("pref_locale_changed", value)

    /** 終了ダイアログを表示しない */
    var disableExitDialog: Boolean
        get() = prefs.get(R.string.prefkey_settings_disable_exit_dialog, false)
        set(value) = prefs.put(R.string.prefkey_settings_disable_exit_dialog, value)

    /** 音量ボタンの切り替え */
    var toggleVolumeButton: Boolean
        get() = prefs.getBooleanOrNull("TOGGLE_VOLUME_BUTTON") ?: false
        set(value) = prefs.putBoolean("TOGGLE_VOLUME_BUTTON", value)

    /** 直近の再生履歴の件数; stored as a string */
    val recentlyPlayedCount: Long get() = prefs.getStringOrNull(R.string.prefkey_media_recently_played_count)?.toLongOrNull() ?: 100L

    /** プロパティ値連結文字 */
    val propertyConcat: PropertyConcat get() = PropertyConcat.findByValueOrDefault(context, prefs.getStringOrNull(R.string.prefkey_property_concat))

    /** プロパティ値分割文字 (未選択は分割しない) */
    val propertySplit: Set<PropertySplit>
        get() = prefs.getStringSetOrNull(R.string.prefkey_property_split).orEmpty().mapNotNull { PropertySplit.findByValue(context, it) }.toSet()

    /** メディアの既定の文字コード */
    var defaultMediaEncoding: String
        get() = prefs.getStringOrNull("prefkey_media_encoding") ?: Const.ENCODING_ISO_8859_1
        set(value) = prefs.putString("prefkey_media_encoding", value)

    /** メディアの文字コードを強制するか */
    var defaultMediaEncodingForced: Boolean
        get() = prefs.getBooleanOrNull("prefkey_media_encoding_forced") ?: false
        set(value) = prefs.putBoolean("prefkey_media_encoding_forced", value)

    /** 歌詞の既定の文字コード */
    var defaultLyricsEncoding: String
        get() = prefs.getStringOrNull("prefkey_lyrics_encoding") ?: Const.ENCODING_ISO_8859_1
        set(value) = prefs.putString("prefkey_lyrics_encoding", value)

    /** 歌詞の文字コードを強制するか */
    var defaultLyricsEncodingForced: Boolean
        get() = prefs.getBooleanOrNull("prefkey_lyrics_encoding_forced") ?: false
        set(value) = prefs.putBoolean("prefkey_lyrics_encoding_forced", value)

    /** 並び順 */
    var sortOrder: QueueSortOrder?
        get() = prefs.getObjectOrNull("sort_order", QueueSortOrder::class.java)
        set(value) = prefs.putObject("sort_order", value)
    /**
     * Sort method stored as a serialized object next to sortOrder. It is null when never saved,
     * which leaves the choice of default to the caller.
     */
    var sortMethod: SortMethod?
        get() = prefs.getObjectOrNull("sort_method", SortMethod::class.java)
        set(value) = prefs.putObject("sort_method", value)
    /** 検索の並び順 */
    var sortOrderSearch: QueueSortOrder?
        get() = prefs.getObjectOrNull("sort_order_search", QueueSortOrder::class.java)
        set(value) = prefs.putObject("sort_order_search", value)
    /**
     * The search screen keeps separate order and method keys, so changing the search sorting
     * leaves sortOrder and sortMethod untouched.
     */
    var sortMethodSearch: SortMethod?
        get() = prefs.getObjectOrNull("sort_method_search", SortMethod::class.java)
        set(value) = prefs.putObject("sort_method_search", value)

    /** 再生エラー時の動作 */
    val mediaErrorAction: MediaErrorAction
        get() = MediaErrorAction.findByValueOrDefault(context, prefs.getString(R.string.prefkey_media_error_action, defRes = R.string.pref_media_error_action_default))

    /** シャッフルの完了時に再シャッフルしない */
    val isReshuffleDisabledOnComplete: Boolean get() = prefs.get(R.string.prefkey_reshuffle_disabled, false)
    /** 前へ戻るときに再生済の状態を使う */
    val usePlayedStateOnPrev: Boolean get() = prefs.get(R.string.prefkey_settings_prev_behavior, false)
    /** 前へ戻るときに再生済の状態を保つ */
    val keepPlayedStateOnPrev: Boolean get() = prefs.get(R.string.prefkey_keep_played_state, false)

    /** MediaPlayerを使う (未設定はExoPlayer) */
    val useMediaPlayer: Boolean get() = prefs.getStringOrNull(R.string.prefkey_player_type) == "MEDIA_PLAYER"

    /** 接続が切れたときに一時停止する */
    val pauseWhenBreakConnection: Boolean get() = prefs.get(R.string.prefkey_pause_when_break_connection, true)

    /** 外部アプリへメッセージを送る */
    val useMessageToExternalApps: Boolean get() = prefs.get(R.string.prefkey_extra_message_enabled, false)

    /** フォルダを開くときのMIMEタイプ */
    val folderMimeType: String get() = prefs.getStringOrNull(R.string.prefkey_folder_mime_type) ?: "resource/folder"

    /** プレイリストの保存先Uri */
    var playlistSavedUri: String?
        get() = prefs.getStringOrNull("pref_playlist_saved_uri")
        set(value) = prefs.putString("pref_playlist_saved_uri", value)
    /** プレイリストの保存タイプ */
    var playlistSaveType: String?
        get() = prefs.getStringOrNull(R.string.prefkey_playlist_save_type)
        set(value) = prefs.put(R.string.prefkey_playlist_save_type, value)
    /** プレイリストのパスタイプ (true: 絶対パス) */
    var playlistPathType: Boolean
        get() = prefs.getBooleanOrNull("latest_path_type") ?: false
        set(value) = prefs.putBoolean("latest_path_type", value)

    /** プロパティリストのスクロール位置 */
    var propertyListScrollPosition: Int
        get() = prefs.getIntOrNull("property_list_scroll_position") ?: 0
        set(value) = prefs.putInt("property_list_scroll_position", value)
    /**
     * Stored next to propertyListScrollPosition under its own literal key. Both values default to
     * 0 when unset.
     */
    var propertyListScrollTop: Int
        get() = prefs.getIntOrNull("property_list_scroll_top") ?: 0
        set(value) = prefs.putInt("property_list_scroll_top", value)

    /** エラーログ */
    var errorLog: String?
        get() = prefs.getStringOrNull("ERROR_LOG")
        set(value) {
            // Written at once, since the crash handler stores it just before the process ends.
            prefs.sharedPreferences.edit().putString("ERROR_LOG", value).commit()
        }

    /** すべての設定を削除する */
    fun clearAll() = prefs.sharedPreferences.edit().clear().apply()

}

/**
 * Subclassing TypeToken captures List<SearchDirectory> as a reflective Type. For a List type Gson
 * creates an ArrayList, which is why the getter can treat the result as a MutableList.
 */
private class SearchDirectoryListTypeToken : TypeToken<List<SearchDirectory>>()

/**
 * Captures HashMap<String, String> so that Gson rebuilds a HashMap with string keys and values. A
 * raw map class would not carry those types.
 */
private class StorageRootUriMapTypeToken : TypeToken<HashMap<String, String>>()

/**
 * Property split character.
 *
 * @property character split character.
 */
enum class PropertySplit(@StringRes private val labelId: Int, @StringRes private val valueId: Int, val character: String) : IPrefArray {
    /**
     * Each constant pairs a label resource, a stored-value resource and the literal text used to
     * split property values. propertySplit matches stored strings against the value resource, not
     * against character.
     */
    SEMICOLON(R.string.pref_property_split_entry_semicolon, R.string.pref_property_split_value_semicolon, ";"),
    SLASH(R.string.pref_property_split_entry_slash, R.string.pref_property_split_value_slash, "/"),
    COLON(R.string.pref_property_split_entry_colon, R.string.pref_property_split_value_colon, ","),
    AMPERSAND(R.string.pref_property_split_entry_ampersand, R.string.pref_property_split_value_ampersand, "&"),
    NEWLINE(R.string.pref_property_split_entry_newline, R.string.pref_property_split_value_newline, Const.NEW_LINE),
    ;

    /**
     * Holds the lookup that turns stored strings into constants. It lives here because
     * propertySplit calls it with each stored entry.
     */
    companion object {


        /**
         * Returns [PropertySplit] by value.
         */
        fun findByValue(context: Context, value: String?): PropertySplit? = PropertySplit.values().firstOrNull {
            // Scans every constant in declaration order and resolves each value resource through
            // the context. Null or unmatched input returns null, which propertySplit then drops
            // with mapNotNull.
            it.getValue(context) == value
        }

    }

    /**
     * The index is the declaration ordinal, so reordering or inserting constants changes the index
     * that IPrefArray reports for existing entries.
     */
    override fun getIndex(): Int = ordinal

    /**
     * The stored value comes from a resource, not from the enum name. Renaming a constant keeps
     * saved selections valid, but changing the resource text makes previously saved strings stop
     * matching.
     */
    override fun getValue(context: Context): String = context.getString(valueId)

    /**
     * Returns the localized display text, resolved from the label resource on each call.
     */
    override fun getLabel(context: Context): String = context.getString(labelId)


}
