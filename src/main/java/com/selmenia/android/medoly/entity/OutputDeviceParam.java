/*
 * Holds one audio output device's settings: its id, display name, latency, auto-play, volume,
 * screen orientation and screen-keep mode. The reserved ids NORMAL and WIRED mark built-in
 * devices. The two factory methods build those devices with localized names, and getLabel shows a
 * localized label for them but the stored name for any other id. Instances are Serializable and
 * can be copied with clone.
 */
package com.selmenia.android.medoly.entity;

import android.content.Context;

import com.selmenia.android.medoly.R;

import java.io.Serializable;

/**
 * Output device information.
 */
public class OutputDeviceParam implements Serializable, Cloneable {

    /**
     * Reserved ids. Any other id counts as a named device, whose label is its stored name.
     */
    public static final String OUTPUT_DEVICE_NORMAL_ID = "NORMAL";
    public static final String OUTPUT_DEVICE_WIRED_ID = "WIRED";

    /** 音量の最大値 */
    public static int VOLUME_MAX = 100;
    /**
     * Latency presets in milliseconds, ranging from 40 to 220.
     */
    public static final int LATENCY_A2DP_APTX_LL = 40;
    public static final int LATENCY_A2DP_APTX = 70;
    public static final int LATENCY_A2DP_AAC = 120;
    public static final int LATENCY_A2DP_SBC = 220;

    /**
     * Allowed values of screenOrientation. getDefaultScreenOrientation returns DEFAULT (0).
     */
    public static final int LAYOUT_ORIENTATION_DEFAULT = 0;
    public static final int LAYOUT_ORIENTATION_AUTO = 1;
    public static final int LAYOUT_ORIENTATION_FIX = 2;

    /**
     * Allowed values of screenKeep. getDefaultScreenKeep returns KEEP_ON_PLAYING (1).
     */
    public static final int LAYOUT_SCREEN_KEEP_ALWAYS = 0;
    public static final int LAYOUT_SCREEN_KEEP_ON_PLAYING = 1;
    public static final int LAYOUT_SCREEN_KEEP_ON_DISPLAY_LYRICS = 2;
    public static final int LAYOUT_SCREEN_KEEP_ON_PLAYING_LYRICS = 3;
    public static final int LAYOUT_SCREEN_KEEP_ON_NEVER = 4;

    /** The threshold time(ms) of manually selected. */
    public static long MANUALLY_SELECT_THRESHOLD = 2000;

    /** Preference key of selected time. */
    public static String PREFKEY_OUTPUT_DEVICE_SELECTED_TIME = "output_device_selected_time";

    /** ID. */
    public String id = "";

    /** Name. */
    public String name = "";

    /** Latency in ms. */
    public int latency = 0;

    /** Disable auto-play. */
    public boolean disableAutoPlay = false;

    public boolean volumeEnabled = false;

    /**
     * VOLUME_MAX is not final and is read when each instance is created, so changing it affects
     * only objects built afterwards.
     */
    public int volume = VOLUME_MAX;

    public boolean screenOrientationEnabled = false;

    /**
     * Set through the static getter, so field defaults and factory methods share one default
     * value.
     */
    public int screenOrientation = getDefaultScreenOrientation();

    public boolean screenKeepEnabled = false;

    public int screenKeep = getDefaultScreenKeep();

    /**
     * Check whether the device is normal.
     * @return true if normal
     */
    public boolean isNormal() {
        // Calling equals on the constant makes a null id return false instead of throwing.
        return OUTPUT_DEVICE_NORMAL_ID.equals(id);
    }

    /**
     * Check whether the device is wired.
     * @return true if wired
     */
    public boolean isWired() {
        return OUTPUT_DEVICE_WIRED_ID.equals(id);
    }

    /**
     * Get the label.
     * @param context The context.
     * @return The label.
     */
    public String getLabel(Context context) {
        // Built-in ids get their label from resources on each call, following the current locale,
        // while other ids return name, which is empty by default.
        if (isNormal()) {
            return context.getString(R.string.label_dialog_output_device_normal);
        } else if (isWired()) {
            return context.getString(R.string.label_dialog_output_device_wired);
        }
        return name;
    }

    /**
     * Clone.
     * @return Clone param.
     */
    @Override
    public OutputDeviceParam clone() {
        try {
            // Copies field by field; every field is a primitive or an immutable String, so the
            // copy shares no mutable state with the original.
            return (OutputDeviceParam)super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; wrapping it as an Error keeps
            // clone free of checked exceptions.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Create a normal device.
     * @return the device param
     */
    public static OutputDeviceParam createNormalDevice(Context context) {
        OutputDeviceParam param = new OutputDeviceParam();
        param.id = OutputDeviceParam.OUTPUT_DEVICE_NORMAL_ID;
        // The name is resolved once, in the locale active at creation, but getLabel still reads
        // the resource again.
        param.name = context.getString(R.string.label_dialog_output_device_normal);
        param.latency = 0;
        param.disableAutoPlay = false;
        // These lines repeat the field initializers' defaults explicitly.
        param.screenOrientation = getDefaultScreenOrientation();
        param.screenKeep = getDefaultScreenKeep();
        return param;
    }

    /**
     * Create a wired device
     * @return the device param
     */
    public static OutputDeviceParam createWiredDevice(Context context) {
        OutputDeviceParam param = new OutputDeviceParam();
        param.id = OutputDeviceParam.OUTPUT_DEVICE_WIRED_ID;
        param.name = context.getString(R.string.label_dialog_output_device_wired);
        param.latency = 0;
        param.disableAutoPlay = false;
        param.screenOrientation = getDefaultScreenOrientation();
        param.screenKeep = getDefaultScreenKeep();
        return param;
    }

    /**
     * デフォルトの画面回転方向を取得する。
     * @return 画面回転方向
     */
    public static int getDefaultScreenOrientation() {
        return LAYOUT_ORIENTATION_DEFAULT;
    }

    /**
     * デフォルトの画面常時点灯を取得する。
     * @return 常時点灯設定
     */
    public static int getDefaultScreenKeep() {
        return LAYOUT_SCREEN_KEEP_ON_PLAYING;
    }

}
