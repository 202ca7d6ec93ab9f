/*
 * Collects app-wide constants in one object: ID and queue sentinels, charset names, loader IDs,
 * state codes, seek timing, playlist save choices, and bounds for speed and volume in both float
 * and integer percent form.
 */
package com.selmenia.android.medoly.common.value

/**
 * Constant value.
 */
object Const {

    /** Default ID. */
    const val INVALID_PARAM_ID : Long = 0
    /**
     * The two sentinels differ: INVALID_PARAM_ID is 0 while DEFAULT_PARAM_ID is -1, so a test
     * against one does not match the other.
     */
    const val DEFAULT_PARAM_ID : Long = -1

    /** Invalid Queue No. */
    const val INVALID_QUEUE_NO: Int = -1
    const val INVALID_QUEUE_ID : Long = -1
    const val INVALID_QUEUE_POSITION : Int = -1

    /** Encoding. */
    val ENCODING_ISO_8859_1: String = Charsets.ISO_8859_1.name()
    /**
     * Unlike the other two encodings, this name is a literal rather than taken from Charsets.
     */
    const val ENCODING_WINDOWS_1252 = "WINDOWS-1252"
    val ENCODING_UTF_8: String = Charsets.UTF_8.name()

    /** New line. */
    val NEW_LINE: String = System.getProperty("line.separator")!!

    /** Cursor Loader ID. */
    const val QUEUE_CURSOR_LOADER_ID = 1
    const val CURSOR_LOADER_ID_RECENTLY_PLAYED = 2000
    /**
     * A loader ID that repeats within the same loader manager reuses the existing loader, so each
     * ID here is distinct.
     */
    const val SEARCH_LIST_LOADER_ID = 10000
    const val SEARCH_LIST_THUMBNAIL_LOADER_ID = 100001

    /** Search state. */
    val STATE_LOAD_COMPLETED = 1000
    val STATE_PLAY_COMPLETED = 1001
    val STATE_QUEUE_COMPLETED = 1002
    val STATE_SYNC = 1003

    /** Fast move interval. */
    const val FAST_MOVE_INTERVAL : Long = 200
    const val FAST_MOVE_OFFSET : Long = 2000

    /** Location Playlist save value. */
    const val PLAYLIST_SAVE_DIALOG = "0"
    const val PLAYLIST_SAVE_FILE = "1"
    const val PLAYLIST_SAVE_DB = "2"

    /** M3U file extension. */
    const val M3U_EXT : String = "m3u"

    /** Media loop setting. */
    const val LOOP_COUNT_MIN : Int = 0
    const val LOOP_COUNT_INFINITE : Int = 0

    /** Media speed setting. */
    const val MEDIA_SPEED_MIN : Float = 0.1f
    const val MEDIA_SPEED_MAX : Float = 4f
    const val MEDIA_SPEED_DEFAULT : Float = 1f
    const val MEDIA_SPEED_OFFSET = 0.1f
    /**
     * The integer forms are the float values times 100, for example 0.1f is 10, 1f is 100 and 4f
     * is 400, with a step of 10.
     */
    const val MEDIA_SPEED_MIN_INT : Int = 10
    const val MEDIA_SPEED_MAX_INT : Int = 400
    const val MEDIA_SPEED_DEFAULT_INT : Int = 100
    const val MEDIA_SPEED_OFFSET_INT : Int = 10

    /** Media volume setting. */
    const val MEDIA_VOLUME_MIN : Float = 0f
    const val MEDIA_VOLUME_MAX : Float = 1f
    const val MEDIA_VOLUME_DEFAULT : Float = MEDIA_VOLUME_MAX
    const val MEDIA_VOLUME_OFFSET : Float = 0.1f
    const val MEDIA_VOLUME_MIN_INT : Int = 0
    const val MEDIA_VOLUME_MAX_INT : Int = 100
    const val MEDIA_VOLUME_DEFAULT_INT : Int = MEDIA_VOLUME_MAX_INT
    const val MEDIA_VOLUME_OFFSET_INT : Int = 10

    const val AUDIO_MIME_TYPE: String = "audio/*"
    const val IMAGE_MIME_TYPE: String = "image/*"
    const val TEXT_MIME_TYPE: String = "text/plain"
}
