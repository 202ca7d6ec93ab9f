/*
 * Choices of on action: recover state, start playing, stop auto playing, or do nothing. getValue
 * loads the value array once into a static cache and returns the entry at the constant's ordinal,
 * so the array order must follow the declaration order. findByValue scans the constants through
 * getValue, returning null for empty input or no match. getDefault applies findByValue to the
 * default string resource.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.text.TextUtils;

import com.selmenia.android.medoly.R;

public enum PrefMediaOnAction implements IPrefArray {

    /** 状態を復元する */
    RECOVER_STATE(R.string.pref_on_action_entry_recover),
    /** 再生を開始する */
    START_PLAYING(R.string.pref_on_action_entry_start),
    /** 自動再生を停止する */
    STOP_AUTO_PLAYING(R.string.pref_on_action_entry_stop),
    /** 何もしない */
    DO_NOTHING(R.string.pref_on_action_entry_nothing)
    ;

    /** デフォルト値. */
    private static final int defaultStringId = R.string.pref_on_action_default;
    /** 設定値配列. */
    private static final int valueArrayId = R.array.pref_on_action_values;

    /**
     * Loaded once for all constants; the array needs at least four entries or DO_NOTHING's
     * getValue fails.
     */
    private static String[] valueArray = null;

    /** ラベル. */
    private int labelId;

    PrefMediaOnAction(int labelId) {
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
        // The ordinal picks the entry, e.g. STOP_AUTO_PLAYING reads entry 2.
        return valueArray[getIndex()];
    }

    /** {@inheritDoc} */
    @Override
    public synchronized String getLabel(Context context) {
        return context.getString(labelId);
    }

    /** 設定値からEnumを取得 */
    public static PrefMediaOnAction findByValue(Context context, String value) {
        // Null or empty input returns null before any resources are read.
        if (TextUtils.isEmpty(value)) return null;
        for (PrefMediaOnAction e : PrefMediaOnAction.values()) {
            if (e.getValue(context).equals(value)) {
                return e;
            }
        }
        return null;
    }

    /** インデックスからEnumを取得 */
    public static PrefMediaOnAction findByIndex(int index) {
        // Indices 0 to 3 find a constant; any other index returns null.
        for (PrefMediaOnAction e : PrefMediaOnAction.values()) {
            if (e.getIndex() == index) {
                return e;
            }
        }
        return null;
    }

    /** デフォルト値を取得（文字列） */
    public static String getDefaultValue(Context context) {
        return context.getString(defaultStringId);
    }

    /** デフォルト値を取得（Enum） */
    public static PrefMediaOnAction getDefault(Context context) {
        // Null when the default string resource matches none of the value entries.
        return  findByValue(context, getDefaultValue(context));
    }
}
