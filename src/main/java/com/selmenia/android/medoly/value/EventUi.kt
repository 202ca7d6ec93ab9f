package com.selmenia.android.medoly.value

/**
 * UI event.
 */
enum class EventUi {
    /** Play or Pause. */
    MEDIA_PLAY_PAUSE,
    /** Play. */
    MEDIA_PLAY,
    /** Pause. */
    MEDIA_PAUSE,
    /** Skip to next. */
    MEDIA_SKIP_TO_NEXT,
    /** Skip to previous. */
    MEDIA_SKIP_TO_PREVIOUS,
    /** Fast moving. */
    MEDIA_FAST_MOVE,
    /** Volume up. */
    MEDIA_VOLUME_UP,
    /** Volume down. */
    MEDIA_VOLUME_DOWN,
    /** Volume set. */
    MEDIA_VOLUME_SET,
    /** Prepare from media ID. */
    MEDIA_PREPARE_FROM_MEDIA_ID,
    /** Play from media ID. */
    MEDIA_PLAY_FROM_MEDIA_ID,
    /** Seek. */
    MEDIA_SEEK,

    /** Load playlist. */
    PLAYLIST_LOAD,
    /** Save playlist. */
    PLAYLIST_SAVE_URI,
    /** Save playlist. */
    PLAYLIST_SAVE_DB,
    /** Delete playlist. */
    PLAYLIST_DELETE,
    /** Load queue by URL. */
    QUEUE_LOAD_BY_URL,
    /** Load queue by selection. */
    QUEUE_LOAD_BY_SELECTION,
    /** Remove queue. */
    QUEUE_REMOVE_POSITION,
    /** Remove queues before position. */
    QUEUE_REMOVE_BEFORE,
    /** Remove queues after position. */
    QUEUE_REMOVE_AFTER,
    /** Remove played queues. */
    QUEUE_REMOVE_PLAYED,
    /** Remove all queues. */
    QUEUE_REMOVE_ALL,
    /** Sort queues. */
    QUEUE_SORT,
    /** Move queue. */
    QUEUE_MOVE,
    /** Change queue state. */
    QUEUE_CHANGE_STATE,

    /** Change fast moving rate. */
    MEDIA_FAST_MOVE_RATE,

    /** Select album art. */
    ALBUM_ART_SELECT,
    /** Select lyrics. */
    LYRICS_SELECT,

    /** Update parameter. */
    PARAM_UPDATE,
    /** Apply parameter. */
    PARAM_APPLY,
    /** Reset media property. */
    RESET_MEDIA_PROPERTY,
    /** Reset lyrics property. */
    RESET_LYRICS_PROPERTY,

    /** Screen open. */
    SCREEN_OPEN,
    /** Screen close. */
    SCREEN_CLOSE,

    /** Set loop count. */
    LOOP_SET,

    /** Set output device. */
    DEVICE_SET,

    /** Run plugin. */
    PLUGIN_RUN


}
