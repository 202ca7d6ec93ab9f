/*
 * Describes audio output device kinds, each with an icon resource, a priority number, a label
 * resource and a device id string. Two static lookups turn platform values into constants: one
 * takes AudioDeviceInfo type codes and one takes display type values. Both return null for inputs
 * they don't map, and neither ever returns OTHER.
 */
package com.selmenia.android.medoly.enums;

import android.media.AudioDeviceInfo;

import com.selmenia.android.medoly.R;

/**
 * 出力デバイス
 */
public enum OutputDeviceType {
    /**
     * 内臓スピーカーなど
     */
    NORMAL(R.drawable.ic_device_speaker, 1, R.string.output_device_normal, "_NORMAL_"),
    /**
     * 有線ヘッドセット
     */
    WIRED(R.drawable.ic_device_wired, 4, R.string.output_device_wired, "_WIRED_"),
    /**
     * Bluetooth A2DP
     */
    BLUETOOTH(R.drawable.ic_device_bluetooth, 5, R.string.output_device_bluetooth, "_BLUETOOTH_"),
    /**
     * USBデバイス
     */
    USB(R.drawable.ic_device_usb, 3, R.string.output_device_usb, "_USB_"),
    /**
     * HDMI
     */
    HDMI(R.drawable.ic_device_hdmi,2, R.string.output_device_hdmi, "_HDMI_"),
    /**
     * Chromecast
     */
    CAST(R.drawable.ic_device_cast,6, R.string.output_device_cast, "_CAST_"),
    /**
     * Other device
     */
    OTHER(0, 0, R.string.output_device_other, ""),
    /**
     * OTHER has no icon (0), priority 0 and an empty device id.
     */
    ;

    private final int iconId;
    /**
     * Returned as is by getPriority; nothing in this enum sorts by it.
     */
    private final int priority;
    private final int labelId;
    private final String deviceId;

    OutputDeviceType(int icon, int priority, int label, String deviceId) {
        this.iconId = icon;
        this.priority = priority;
        this.labelId = label;
        this.deviceId = deviceId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getPriority() {
        return priority;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public static OutputDeviceType findByAudioDeviceInfoType(int audioDeviceInfoType) {
        // Wired headphones and wired headsets both map to WIRED; any type code not listed returns
        // null, so CAST is never produced here.
        switch (audioDeviceInfoType) {
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return NORMAL;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: return WIRED;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET: return WIRED;
            case AudioDeviceInfo.TYPE_USB_DEVICE: return USB;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP: return BLUETOOTH;
            case AudioDeviceInfo.TYPE_HDMI: return HDMI;
            default: return null;
        }
    }


    /**
     * Display の種類値（1: 内蔵, 2: HDMI, 3: WiFi, 5: 仮想）からデバイスを取得する
     */
    public static OutputDeviceType findByDisplayType(int displayType) {
        switch (displayType) {
            // A built-in display (1) yields null, as does any value not listed; WiFi (3) and
            // virtual (5) displays both map to CAST.
            case 1: return null;
            case 2: return HDMI;
            case 3: return CAST;
            case 5: return CAST;
        }
        return null;
    }


}
