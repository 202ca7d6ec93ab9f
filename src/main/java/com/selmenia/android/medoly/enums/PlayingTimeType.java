/*
 * Stores a play-time setting in default shared preferences, as either a fixed amount or a rate.
 * Each constant owns its own long preference and default, read and written by loadValue and
 * saveValue. Static helpers store which type is selected, by its typeName, and a separate at-end
 * boolean. getEnum turns a stored name back into a constant, and loadType falls back to RATE when
 * nothing valid is stored.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selmenia.android.medoly.R;

/**
 * 再生時間
 */
public enum PlayingTimeType {
    /** 固定時間 */
    FIX("FIX", R.string.prefkey_plugin_playing_time_fix, 30000L),
    /** 割合 */
    RATE("RATE", R.string.prefkey_plugin_playing_time_rate, 50L),
    ;

    /** 種類名 */
    private String typeName;
    /** プリファレンスキー */
    private int prefKeyId;
    /** デフォルト値 */
    private long defaultValue;

    /**
     * typeName is the string written by saveType and matched by getEnum, so changing it makes
     * previously saved selections fall back to RATE in loadType.
     */
    PlayingTimeType(String typeName, int prefKey, long defValue) {
        this.typeName = typeName;
        this.prefKeyId = prefKey;
        this.defaultValue = defValue;
    }
    
    /**
     * 値を取得する
     */
    public long loadValue(Context context) {
        // Returns the constant's default (30000 for FIX, 50 for RATE) when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(prefKeyId), defaultValue);
    }

    /**
     * 値を保存する
     */
    public void saveValue(Context context, long val) {
        // apply() writes asynchronously, so the call returns before the value reaches disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(context.getString(prefKeyId), val).apply();
    }

    /**
     * Stringからenumを取得する
     */
    public static PlayingTimeType getEnum(String typeName) {
        return getEnum(typeName, null);
    }

    /**
     * Stringからenumを取得する
     */
    public static PlayingTimeType getEnum(String typeName, PlayingTimeType defValue) {
        for (PlayingTimeType e : PlayingTimeType.values()) {
            // The comparison is case sensitive and a null typeName matches nothing, so
            // getEnum(null) returns the given default.
            if (e.typeName.equals(typeName)) {
                return e;
            }
        }
        return defValue;
    }

    // Static

    /**
     * 種類を取得する
     */
    public static PlayingTimeType loadType(Context context) {
        String typeName = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.prefkey_plugin_playing_type), null);
        // Missing or unknown stored names, such as "fix" in lower case, yield RATE.
        return getEnum(typeName, RATE);
    }

    /**
     * 種類を保存する
     */
    public static void saveType(Context context, PlayingTimeType t) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.prefkey_plugin_playing_type), t.typeName).apply();
    }

    /**
     * 再生終了時に実行させるか取得する.
     */
    public static boolean loadAtEnd(Context context) {
        // Defaults to false when the key has never been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey_plugin_playing_at_end), false);
    }

    /**
     * 再生終了時に実行させるか保存する.
     */
    public static void saveAtEnd(Context context, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.prefkey_plugin_playing_at_end), val).apply();
    }
}
