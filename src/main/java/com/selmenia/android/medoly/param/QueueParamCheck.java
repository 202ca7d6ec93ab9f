/*
 * Lists the playback settings that a queue parameter set can carry, each tied to a string resource
 * that labels it, and turns a QueueParamDataValue into display text per setting.
 * createCheckValueMap goes through the settings, asks existsValue whether the matching field is
 * set, and stores a formatted string only for those that are. The map's key set therefore tells
 * which settings are present. Each method has an overload taking a QueueParamData that unwraps its
 * value field, and a null holder is treated like a null value.
 */
package com.selmenia.android.medoly.param;

import android.content.Context;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.util.MedolyUtils;

import java.util.HashMap;

/**
 * Parameter item
 */
public enum QueueParamCheck {
    LOOP_TYPE(R.string.label_dialog_param_loop_type),
    LOOP_COUNT(R.string.label_dialog_param_loop_count),
    LOOP_AB(R.string.label_dialog_param_loop_ab),
    MEDIA_VOLUME(R.string.label_dialog_param_media_volume),
    MEDIA_SPEED(R.string.label_dialog_param_media_speed),
    ALBUM_ART_SHOWN(R.string.label_dialog_param_album_art_shown),
    LYRICS_SHOWN(R.string.label_dialog_param_lyrics_shown),
    LYRICS_SYNC(R.string.label_dialog_param_lyrics_sync),
    LYRICS_OFFSET(R.string.label_dialog_param_lyrics_offset),
    LYRICS_SIZE(R.string.label_dialog_param_lyrics_size),
    VIEW_STYLE(R.string.label_dialog_param_view_style),
    PLUGIN_EVENT_ENABLED(R.string.label_dialog_param_plugin_event_enabled),
    ;

    /**
     * Each constant passes its label resource id here; getTitleId hands it back for use with
     * Context.getString.
     */
    QueueParamCheck(int resId) {
        titleId = resId;
    }

    private int titleId;

    public int getTitleId() {
        return titleId;
    }

    /**
     * Create mapping of settings and value.
     * @param context Context
     * @param queueParamData QueueParamData
     * @return Mapping of settings
     */
    public static HashMap<QueueParamCheck, String> createCheckValueMap(Context context, QueueParamData queueParamData) {
        // The cast is needed because a bare null would match both overloads and not compile; the
        // value overload then returns an empty map.
        if (queueParamData == null) {
            return createCheckValueMap(context, (QueueParamDataValue)null);
        }
        return createCheckValueMap(context, queueParamData.value);
    }

    /**
     * Create mapping of note and value.
     * @param context Context
     * @param param QueueParamDataValue
     * @return Mapping of note
     */
    public static HashMap<QueueParamCheck, String> createCheckValueMap(Context context, QueueParamDataValue param) {
        // Values are formatted per kind: booleans become ON or OFF, volume is cut to an int (75.9f
        // gives "75"), loop AB is joined as start/length/rate (1000, 500, 44100 gives
        // "1000/500/44100"), and view style is only marked "*".
        HashMap<QueueParamCheck, String> valueMap = new HashMap<>();
        if (param == null) {
            // A null param yields an empty map, never null, so callers can read keySet directly.
            return valueMap;
        }
        // Loop type
        if (existsValue(LOOP_TYPE, param))
            valueMap.put(LOOP_TYPE, context.getString(param.loopType.getStringId()));
        // Loop count
        if (existsValue(LOOP_COUNT, param))
            valueMap.put(LOOP_COUNT, String.valueOf(param.loopLimit));
        // Loop AB
        if (existsValue(LOOP_AB, param))
            valueMap.put(LOOP_AB, param.loopStart + "/" + param.loopLength + "/" + param.loopSamplingRate);
        // Media volume
        if (existsValue(MEDIA_VOLUME, param))
            valueMap.put(MEDIA_VOLUME, String.valueOf(param.mediaVolume.intValue()));
        // Media speed
        if (existsValue(MEDIA_SPEED, param))
            valueMap.put(MEDIA_SPEED, String.valueOf(param.mediaSpeed));
        // Album art shown
        if (existsValue(ALBUM_ART_SHOWN, param))
            valueMap.put(ALBUM_ART_SHOWN, param.albumArtShown ? "ON" : "OFF");
        // Lyrics shown
        if (existsValue(LYRICS_SHOWN, param))
            valueMap.put(LYRICS_SHOWN, param.lyricsShown ? "ON" : "OFF");
        // Lyrics sync
        if (existsValue(LYRICS_SYNC, param))
            valueMap.put(LYRICS_SYNC, param.lyricsSync ? "ON" : "OFF");
        // Lyrics size
        if (existsValue(LYRICS_SIZE, param))
            valueMap.put(LYRICS_SIZE, MedolyUtils.unitSpSp(param.lyricsSize));
        // Lyrics offset
        if (existsValue(LYRICS_OFFSET, param))
            valueMap.put(LYRICS_OFFSET, MedolyUtils.unitMsSp(param.lyricsOffset));
        // View style
        if (existsValue(VIEW_STYLE, param))
            valueMap.put(VIEW_STYLE, "*");
        // Plug-in event
        if (existsValue(PLUGIN_EVENT_ENABLED, param))
            valueMap.put(PLUGIN_EVENT_ENABLED, param.pluginEventEnabled ? "ON" : "OFF");

        // The entries are put in an order that does not quite follow the enum, but a HashMap keeps
        // no order anyway; callers that need order walk values() and look up the keys.
        return valueMap;
    }

    /**
     * Check if contains settings value.
     * @param param QueueParamData
     * @return true if contains
     */
    public static boolean existsValue(QueueParamCheck type, QueueParamData param) {
        if (param == null) return false;
        return existsValue(type, param.value);
    }

    /**
     * Check if contains settings value.
     * @param param QueueParamDataValue
     * @return true if contains
     */
    public static boolean existsValue(QueueParamCheck type, QueueParamDataValue param) {
        // A null type or null param both count as "not set".
        if (type == null || param == null) return false;

        switch (type) {
            case LOOP_TYPE:
                return param.loopType != null;
            case LOOP_COUNT:
                return param.loopLimit != null;
            case LOOP_AB:
                // Loop AB counts as set when any one of its three fields is non-null, not only
                // when all three are.
                return (param.loopStart != null || param.loopLength != null || param.loopSamplingRate != null);
            case MEDIA_VOLUME:
                return param.mediaVolume != null;
            case MEDIA_SPEED:
                return param.mediaSpeed != null;
            case ALBUM_ART_SHOWN:
                return param.albumArtShown != null;
            case LYRICS_SHOWN:
                return param.lyricsShown != null;
            case LYRICS_SYNC:
                return param.lyricsSync != null;
            case LYRICS_OFFSET:
                return param.lyricsOffset != null;
            case LYRICS_SIZE:
                return param.lyricsSize != null;
            case VIEW_STYLE:
                // Only the presence of a ViewStyleParam object is checked, not its contents.
                return param.viewStyleParam != null;
            case PLUGIN_EVENT_ENABLED:
                return param.pluginEventEnabled != null;
            // No current constant reaches this branch; a new constant without a case here would
            // always report false.
            default:
                break;
        }
        return false;
    }

}
