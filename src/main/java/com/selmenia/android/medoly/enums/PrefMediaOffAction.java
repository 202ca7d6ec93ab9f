/*
 * Choices of off action: pause, lower the volume, or do nothing. Stored values come from a
 * resource array indexed by ordinal and cached in a static field on first use, while labels come
 * from per-constant string resources. findByValue maps a stored string back. getDefault resolves
 * the default string resource through findByValue, returning null if that string matches no entry.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.text.TextUtils;

import com.selmenia.android.medoly.R;

public enum PrefMediaOffAction implements IPrefArray {

    /** 一時停止 */
    PAUSE(R.string.pref_off_action_entry_pause),
    /** 音量を下げる */
    VOLUME_DOWN(R.string.pref_off_action_entry_down),
    /** 何もしない */
    DO_NOTHING(R.string.pref_off_action_entry_nothing);

    /** デフォルト値. */
    private static final int defaultValueResourceId = R.string.pref_off_action_default;
    /** 設定値配列. */
    private static final int valueArrayId = R.array.pref_off_action_values;

    /**
     * Shared by all constants and filled once, so the resource array's order must match the
     * declaration order.
     */
    private static String[] valueArray = null;

    /** ラベル. */
    private int labelId;

    PrefMediaOffAction(int labelId) {
        this.labelId = labelId;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        return ordinal();
    }

    /** 設定値を取得 */
    public synchronized String getValue(Context context) {
        if (valueArray == null)
            valueArray = context.getResources().getStringArray(valueArrayId);
        return valueArray[getIndex()];
    }

    /** {@inheritDoc} */
    @Override
    public synchronized String getLabel(Context context) {
        return context.getString(labelId);
    }

    /** 設定値からEnumを取得 */
    public static PrefMediaOffAction findByValue(Context context, String value) {
        // Null or empty input returns null before any resources are read.
        if (TextUtils.isEmpty(value)) return null;
        for (PrefMediaOffAction e : PrefMediaOffAction.values()) {
            if (e.getValue(context).equals(value)) {
                return e;
            }
        }
        return null;
    }

    /** インデックスからEnumを取得 */
    public static PrefMediaOffAction findByIndex(int index) {
        // Indices equal ordinals, so only 0 to 2 find a constant.
        for (PrefMediaOffAction e : PrefMediaOffAction.values()) {
            if (e.getIndex() == index) {
                return e;
            }
        }
        return null;
    }

    /** デフォルト値を取得（文字列） */
    public static String getDefaultValue(Context context) {
        return context.getString(defaultValueResourceId);
    }

    /** デフォルト値を取得（Enum） */
    public static PrefMediaOffAction getDefault(Context context) {
        // Returns null rather than a fallback when the default string matches no stored value.
        return  findByValue(context, getDefaultValue(context));
    }
}
