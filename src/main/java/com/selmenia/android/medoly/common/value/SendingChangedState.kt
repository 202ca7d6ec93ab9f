/*
 * Lists the kinds of change that can be sent, each flagged by updateRemote. Of the 25 entries, 11
 * set it true and 14 set it false, including every scroll, view and screen entry.
 */
package com.selmenia.android.medoly.common.value

/**
 * Sending state of changed.
 *
 * @property updateRemote true if update remote.
 */
enum class SendingChangedState(val updateRemote: Boolean) {
    INITIALIZED(false),
    QUEUE(true),
    MEDIA(true),
    PLAY(true),
    SEEK(true),
    LOOP(true),
    STATE(false),
    COMPLETE(true),
    SEQUENCE(true),
    PARAM(true),
    REQUEST(false),
    PROPERTY_LOADED(false),
    ALBUM_ART_LOADED(true),
    LYRICS_LOADED(false),
    SCROLL_QUEUE(false),
    SCROLL_FACE(false),
    SCROLL_PROPERTY(false),
    VIEW_QUEUE(false),
    VIEW_FACE(false),
    VIEW_PROPERTY(false),
    RETURN_SCREEN(false),
    FINISH_SCREEN(false),
    DEVICE(true),
    APP_WIDGET(true),
    EXIT(false),
}
