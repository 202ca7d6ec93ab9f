/*
 * Maps each device or audio-focus event kind to four string resource ids: preference keys for the
 * actions taken on its on and off transitions, and messages for each transition. A value of -1
 * marks an absent on-side.
 */
package com.selmenia.android.medoly.enums;

import com.selmenia.android.medoly.R;

public enum DeviceActionType {
    AUDIO_FOCUS(
            R.string.prefkey_settings_audio_focus_gain_action,
            R.string.prefkey_settings_audio_focus_loss_action,
            R.string.message_audio_focus_gain,
            R.string.message_audio_focus_loss
    ),

    /**
     * Shares the gain key and message with AUDIO_FOCUS but has its own loss key, so transient and
     * permanent loss can be configured separately.
     */
    AUDIO_FOCUS_TRANSIENT(
            R.string.prefkey_settings_audio_focus_gain_action,
            R.string.prefkey_settings_audio_focus_loss_transient_action,
            R.string.message_audio_focus_gain,
            R.string.message_audio_focus_loss_transient
    ),

    /**
     * Has only an off transition, so both on-side ids are -1, which is not a valid resource id.
     */
    AUDIO_BECOMING_NOISY(
            -1,
            R.string.prefkey_settings_device_disconnect_action,
            -1,
            R.string.message_device_disconnect
    ),

    /**
     * HEADSET and A2DP use identical ids, so wired and Bluetooth connections read the same
     * preferences.
     */
    HEADSET(
            R.string.prefkey_settings_device_connect_action,
            R.string.prefkey_settings_device_disconnect_action,
            R.string.message_device_connect,
            R.string.message_device_disconnect
    ),

    A2DP(
            R.string.prefkey_settings_device_connect_action,
            R.string.prefkey_settings_device_disconnect_action,
            R.string.message_device_connect,
            R.string.message_device_disconnect
    );

    /**
     * These hold resource ids, not the strings themselves; they must be resolved through a
     * Context.
     */
    public final int onActionPrefKeyId;
    public final int offActionPrefKeyId;
    public final int onActionMessageId;
    public final int offActionMessageId;

    DeviceActionType(int onActionPrefKeyId, int offActionPrefKeyId, int onActionMessageId, int offActionMessageId) {
        this.onActionPrefKeyId = onActionPrefKeyId;
        this.offActionPrefKeyId = offActionPrefKeyId;
        this.onActionMessageId = onActionMessageId;
        this.offActionMessageId = offActionMessageId;
    }

}
