/*
 * Two volume-step events a remote control can send.
 */
package com.selmenia.android.medoly.enums;

/**
 * リモートコントロールのイベント。
 */
public enum RemoteControlEvent {
    VOLUME_UP,
    VOLUME_DOWN
}
