/*
 * Maps each screen-orientation choice to a label string and an integer value, both from resources,
 * so a stored preference value can be turned back into a constant. The value array is read once,
 * on the first getValue call, into a static field that all constants share. findByValue scans the
 * constants by comparing those values, and getDefault resolves the resource default the same way.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;

import com.selmenia.android.medoly.R;

/**
 * スクリーン向き
 */
public enum ScreenOrientation implements IPrefArray {

    /**
     * Declaration order matters, since each ordinal indexes the resource value array.
     */
    DEFAULT(R.string.screen_orientation_entry_default),
    AUTOMATIC(R.string.screen_orientation_entry_automatic),
    LOCK(R.string.screen_orientation_entry_lock),
    ;


    /** 既定の値ID */
    private static final int defaultValueResourceId = R.integer.screen_orientation_value_default;
    /** 値の配列ID */
    private static final int valueArrayId = R.array.screen_orientation_values;
    /** 値配列 */
    private static int[] valueArray = null;
    /** ラベルID */
    private int labelId;


    ScreenOrientation(int labelId) {
        this.labelId = labelId;

    }


    @Override
    public int getIndex() {
        return this.ordinal();
    }

    public synchronized int getValue(Context context) {
        // The array is loaded on the first call and reused by every constant afterwards.
        if (valueArray == null) {
            valueArray = context.getResources().getIntArray(valueArrayId);
        }
        return valueArray[getIndex()];
    }

    @Override
    public synchronized String getLabel(Context context) {
        return context.getString(labelId);
    }

    /**
     * 値に一致する列挙型の取得
     * @param context コンテキスト
     * @param value 値
     * @return 列挙型
     */
    public static ScreenOrientation findByValue(Context context, int value) {
        for (ScreenOrientation enumValue : values()) {
            if (enumValue.getValue(context) == value) {
                return enumValue;
            }
        }
        // Null when no constant's value matches; getDefault then returns null too.
        return null;
    }

    /**
     * インデックスに一致する列挙型の取得
     * @param index インデックス
     * @return 列挙型
     */
    public static ScreenOrientation findByIndex(int index) {
        // Index equals ordinal, so 2 yields LOCK and 3 yields null.
        for (ScreenOrientation enumValue : values()) {
            if (enumValue.getIndex() == index) {
                return enumValue;
            }
        }
        return null;
    }

    /**
     * 既定値の取得
     * @param context コンテキスト
     * @return 既定値
     */
    public static int getDefaultValue(Context context) {
        return context.getResources().getInteger(defaultValueResourceId);
    }

    /**
     * 既定の列挙型の取得
     * @param context コンテキスト
     * @return 既定の列挙型
     */
    public static ScreenOrientation getDefault(Context context) {
        return findByValue(context, getDefaultValue(context));
    }

}
