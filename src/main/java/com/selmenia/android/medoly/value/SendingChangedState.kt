/*
 * Declares twenty-six bare constants with no resource ids or methods, so each is told apart only
 * by its name and by its ordinal.
 */
package com.selmenia.android.medoly.value

enum class SendingChangedState {
    INITIALIZED,
    QUEUE,
    MEDIA,
    PLAY,
    SEEK,
    LOOP,
    COMPLETE,
    SEQUENCE,
    PARAM,
    REQUEST,
    PROPERTY_LOADED,
    ALBUM_ART_LOADED,
    LYRICS_LOADED,
    SCROLL_QUEUE,
    SCROLL_FACE,
    SCROLL_PROPERTY,
    VOLUME_UP,
    VOLUME_DOWN,
    VIEW_QUEUE,
    VIEW_FACE,
    VIEW_PROPERTY,
    RETURN_SCREEN,
    FINISH_SCREEN,
    DEVICE,
    APP_WIDGET,
    EXIT,
}
