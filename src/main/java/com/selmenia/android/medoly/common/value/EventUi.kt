package com.selmenia.android.medoly.common.value

/**
 * UI core event.
 */
enum class EventUi {
    /** Media play or pause. */
    MEDIA_PLAY_PAUSE,
    /** Media play. */
    MEDIA_PLAY,
    /** Media pause. */
    MEDIA_PAUSE,
    /** Media skip to next. */
    MEDIA_SKIP_TO_NEXT,
    /** Media skip to previous. */
    MEDIA_SKIP_TO_PREVIOUS,
    /** Media fast forward or fast rewind. */
    MEDIA_FAST_MOVE,
    /** Media volume up. */
    MEDIA_VOLUME_UP,
    /** Media volume down. */
    MEDIA_VOLUME_DOWN,
    /** Media set volume. */
    MEDIA_VOLUME_SET,
    /** Media prepare from media id. */
    MEDIA_PREPARE_FROM_MEDIA_ID,
    /** Media play from media id. */
    MEDIA_PLAY_FROM_MEDIA_ID,
    /** Media set position. */
    MEDIA_SEEK,

    /** Load playlist. */
    PLAYLIST_LOAD,
    /** Save playlist audio uri. */
    PLAYLIST_SAVE_URI,
    /** Save playlist db. */
    PLAYLIST_SAVE_DB,
    /** Remove playlist. */
    PLAYLIST_DELETE,

    /** Load queue by URL. */
    QUEUE_LOAD_BY_URL,
    /** Load queue by selection. */
    QUEUE_LOAD_BY_SELECTION,
    /** Queue remove medias by position. */
    QUEUE_REMOVE_POSITION,
    /** Queue remove medias before position. */
    QUEUE_REMOVE_BEFORE,
    /** Queue remove medias after position. */
    QUEUE_REMOVE_AFTER,
    /** Queue remove played. */
    QUEUE_REMOVE_PLAYED,
    /** Queue remove all medias. */
    QUEUE_REMOVE_ALL,
    /** Queue sort. */
    QUEUE_SORT,
    /** Queue move. */
    QUEUE_MOVE,
    /** Queue change play state. */
    QUEUE_CHANGE_STATE,

    /** Media fast forward rate change. */
    MEDIA_FAST_MOVE_RATE,

    /** Select AlbumArt. */
    ALBUM_ART_SELECT,
    /** Select lyrics. */
    LYRICS_SELECT,

    /** Update parameter. */
    PARAM_UPDATE,
    /** Apply parameter. */
    PARAM_APPLY,

    /** Reset media property. */
    RESET_MEDIA_PROPERTY,
    /** Reset lyrics. */
    RESET_LYRICS_PROPERTY,

    /** Screen open. */
    SCREEN_OPEN,
    /** Screen close. */
    SCREEN_CLOSE,

    /** Set loop mode. */
    LOOP_SET,
    /** Set device. */
    DEVICE_SET,
    /** Run plugin. */
    PLUGIN_RUN,
}
