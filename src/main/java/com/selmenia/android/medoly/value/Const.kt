package com.selmenia.android.medoly.value

import kotlin.text.Charsets

/**
 * The integer forms of speed and volume are the float values times 100. For example, speed
 * 0.1..4.0 maps to 10..400 with default 100, and volume 0.0..1.0 maps to 0..100.
 */
object Const {
    // Constant value
    const val AUDIO_MIME_TYPE = "audio/*"
    /**
     * Wildcard types match any audio or image subtype.
     */
    const val IMAGE_MIME_TYPE = "image/*"

    /** Cursor ID of the search list. */
    const val SEARCH_LIST_LOADER_ID = 10000
    /** Cursor ID of the search list thumbnails. */
    const val SEARCH_LIST_THUMBNAIL_LOADER_ID = 100001
    /** Cursor ID of the queue list. */
    const val QUEUE_CURSOR_LOADER_ID = 1
    /** Cursor ID of the recently played list. */
    const val CURSOR_LOADER_ID_RECENTLY_PLAYED = 2000

    // Table ID
    /** Invalid queue ID. */
    const val INVALID_QUEUE_ID = -1L
    /**
     * -1 marks an unset queue position, as INVALID_QUEUE_ID does for IDs.
     */
    const val INVALID_QUEUE_POSITION = -1
    /**
     * Same -1 marker for an unset queue number.
     */
    const val INVALID_QUEUE_NO = -1
    /** Invalid parameter ID. */
    const val INVALID_PARAM_ID = 0L
    /** Default parameter ID. */
    const val DEFAULT_PARAM_ID = -1L

    // Parameters for playback
    /** Minimum value of media speed. */
    const val MEDIA_SPEED_MIN = 0.1F
    /** Minimum integer value of media speed. */
    const val MEDIA_SPEED_MIN_INT = 10
    /** Maximum value of media speed. */
    const val MEDIA_SPEED_MAX = 4.0F
    /** Maximum integer value of media speed. */
    const val MEDIA_SPEED_MAX_INT = 400
    /** Default value of media speed. */
    const val MEDIA_SPEED_DEFAULT = 1.0F
    /** Default integer value of media speed. */
    const val MEDIA_SPEED_DEFAULT_INT = 100
    /** Offset value of media speed. */
    const val MEDIA_SPEED_OFFSET = 0.1F
    /** Offset integer value of media speed. */
    const val MEDIA_SPEED_OFFSET_INT = 10


    /** Minimum value of media volume. */
    const val MEDIA_VOLUME_MIN = 0.0F
    /** Minimum integer value of media volume. */
    const val MEDIA_VOLUME_MIN_INT = 0
    /** Maximum value of media volume. */
    const val MEDIA_VOLUME_MAX = 1.0F
    /** Maximum integer value of media volume. */
    const val MEDIA_VOLUME_MAX_INT = 100
    /** Default value of media volume. */
    const val MEDIA_VOLUME_DEFAULT = 1.0F
    /** Default integer value of media volume. */
    const val MEDIA_VOLUME_DEFAULT_INT = 100
    /** Offset value of media volume. */
    const val MEDIA_VOLUME_OFFSET = 0.1F
    /** Offset integer value of media volume. */
    const val MEDIA_VOLUME_OFFSET_INT = 10

    /** Minimum value of loop count. */
    const val LOOP_COUNT_MIN = 0
    /** Infinite value of loop count. */
    const val LOOP_COUNT_INFINITE = 0

    /** Value of Playlist save option. */
    const val PLAYLIST_SAVE_DIALOG = "0"
    /** Value of Playlist save option. */
    const val PLAYLIST_SAVE_FILE = "1"
    /** Value of Playlist save option. */
    const val PLAYLIST_SAVE_DB = "2"

    /**
     * Extension only, without the leading dot.
     */
    const val M3U_EXT = "m3u"

    /** Preference key of the volume button toggle. */
    const val PREFKEY_TOGGLE_VOLUME_BUTTON = "TOGGLE_VOLUME_BUTTON"

    // Intent keys
    /** Action name for the media button. */
    const val MEDIA_INTENT_ACTION = "com.selmenia.android.medoly.action.MEDIA_BUTTON"


    /** Default value of limit of Playlist history. */
    const val RECENTLY_PLAYED_LIMIT_DEFAULT = 100L

    // System
    /** Line break code. */
    val NEW_LINE = System.getProperty("line.separator")!!
    /** Character code. */
    const val ENCODING_WINDOWS_1252 = "WINDOWS-1252"
    /**
     * These names come from the standard charsets when the object loads, so they cannot be const,
     * unlike the Windows-1252 name above.
     */
    val ENCODING_UTF_8 = Charsets.UTF_8.name()
    val ENCODING_ISO_8859_1 = Charsets.ISO_8859_1.name()

    // Media Controller
    /** Command: Parameter set ID. */
    const val COMMAND_PARAM_ID = "COMMAND_PARAM_SET_ID"
    /** Command: Manual operation. */
    const val COMMAND_MEDIA_MANUALLY = "COMMAND_MEDIA_MANUALLY"
    /** Command: The source is determined by the action type. */
    const val COMMAND_MEDIA_INSERT_ACTION = "COMMAND_MEDIA_INSERT_ACTION"
    /** Command: Playlist. */
    const val COMMAND_MEDIA_PLAYLIST_ID = "COMMAND_MEDIA_PLAYLIST_ID"
    /**
     * Alternative playlist sources to COMMAND_MEDIA_PLAYLIST_ID: a URI, a title, or an absolute
     * file flag.
     */
    const val COMMAND_MEDIA_PLAYLIST_URI = "COMMAND_MEDIA_PLAYLIST_URI"
    const val COMMAND_MEDIA_PLAYLIST_TITLE = "COMMAND_MEDIA_PLAYLIST_TITLE"
    const val COMMAND_MEDIA_PLAYLIST_FILE_ABSOLUTE = "COMMAND_MEDIA_PLAYLIST_FILE_ABSOLUTE"
    /**
     * The string value differs from the constant name. Only the string matters when the key is
     * read back.
     */
    const val COMMAND_MEDIA_QUEUE_TITLE = "COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE"
    /** Command: Playlist insert order. */
    const val COMMAND_MEDIA_QUEUE_ORDER = "COMMAND_MEDIA_QUEUE_ORDER"
    /**
     * Insert position and move endpoints for queue commands.
     */
    const val COMMAND_MEDIA_QUEUE_POSITION = "COMMAND_MEDIA_QUEUE_POSITION"
    const val COMMAND_MEDIA_QUEUE_MOVE_FROM = "COMMAND_MEDIA_QUEUE_MOVE_FROM"
    const val COMMAND_MEDIA_QUEUE_MOVE_TO = "COMMAND_MEDIA_QUEUE_MOVE_TO"
    /** Command: Playlist insert selection. */
    const val COMMAND_MEDIA_INSERT_SELECTION = "COMMAND_MEDIA_INSERT_SELECTION"
    /**
     * Arguments paired with COMMAND_MEDIA_INSERT_SELECTION.
     */
    const val COMMAND_MEDIA_INSERT_SELECTION_ARGS = "COMMAND_MEDIA_INSERT_SELECTION_ARGS"
    const val COMMAND_MEDIA_INSERT_URI = "COMMAND_MEDIA_INSERT_URI"
    /** Command: Fast moving rate. */
    const val COMMAND_MEDIA_FAST_MOVE_RATE = "COMMAND_MEDIA_SEEK_RATE"
    /**
     * COMMAND_MEDIA_FAST_MOVE_RATE uses the string "COMMAND_MEDIA_SEEK_RATE", so it stays distinct
     * from this key.
     */
    const val COMMAND_MEDIA_SEEK = "COMMAND_MEDIA_SEEK"
    const val COMMAND_MEDIA_VOLUME = "COMMAND_MEDIA_VOLUME"
    const val COMMAND_ALBUM_ART_INDEX = "COMMAND_ALBUM_ART_INDEX"
    const val COMMAND_LYRICS_INDEX = "COMMAND_LYRICS_INDEX"
    /**
     * Keys for selecting a queue entry and for plugin commands.
     */
    const val COMMAND_QUEUE_ID = "COMMAND_QUEUE_ID"
    const val COMMAND_PLUGIN_OPERATION = "COMMAND_PLUGIN_OPERATION"
    const val COMMAND_PLUGIN_RESOLVE_INFO = "COMMAND_PLUGIN_RESOLVE_INFO"

    // Player state
    /** State value: Load completed. */
    val STATE_LOAD_COMPLETED = 1000
    /** State value: Play completed. */
    val STATE_PLAY_COMPLETED = 1001
    /** State value: Queue completed. */
    val STATE_QUEUE_COMPLETED = 1002
    /** State value: Synchronization. */
    val STATE_SYNC = 1003

}
