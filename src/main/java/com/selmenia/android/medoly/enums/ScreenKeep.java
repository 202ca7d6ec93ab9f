/*
 * Screen keep modes, from always to never, each stored in preferences as an integer taken from a
 * resource int array at the constant's ordinal. The array is loaded once into a static cache on
 * the first getValue call. findByValue scans the constants comparing those integers. getDefault
 * maps the default integer resource through findByValue, giving null when no entry matches.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;

import com.selmenia.android.medoly.R;

/**
 * WakeLock Enum.
 */
public enum ScreenKeep implements IPrefArray {

    /** 常時 */
    ALWAYS(R.string.screen_keep_entry_always),
    /** 再生中 */
    ON_PLAYING(R.string.screen_keep_entry_on_playing),
    /** 歌詞表示時 */
    ON_DISPLAY_LYRICS(R.string.screen_keep_entry_on_display_lyrics),
    /** 歌詞表示中の再生時 */
    ON_PLAYING_LYRICS(R.string.screen_keep_entry_on_playing_lyrics),
    /** 維持しない */
    NEVER(R.string.screen_keep_entry_never),
    ;

    /** デフォルト値. */
    private static final int defaultValueResourceId = R.integer.screen_keep_value_default;
    /** 設定値配列. */
    private static final int valueArrayId = R.array.screen_keep_values;

    /**
     * Shared by all constants, so the int array order must follow the declaration order.
     */
    private static int[] valueArray = null;

    /** ラベル. */
    private int labelId;

    ScreenKeep(int labelId) {
        this.labelId = labelId;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        return ordinal();
    }

    /** 設定値を取得 */
    public synchronized int getValue(Context context) {
        if (valueArray == null)
            valueArray = context.getResources().getIntArray(valueArrayId);
        return valueArray[getIndex()];
    }

    /** {@inheritDoc} */
    @Override
    public synchronized String getLabel(Context context) {
        return context.getString(labelId);
    }

    /** 設定値からEnumを取得 */
    public static ScreenKeep findByValue(Context context, int value) {
        for (ScreenKeep e : ScreenKeep.values()) {
            // If two entries hold the same integer, the earlier constant wins.
            if (e.getValue(context) == value) {
                return e;
            }
        }
        return null;
    }

    /** インデックスからEnumを取得 */
    public static ScreenKeep findByIndex(int index) {
        // Indices equal ordinals, so 0 to 4 find a constant.
        for (ScreenKeep e : ScreenKeep.values()) {
            if (e.getIndex() == index) {
                return e;
            }
        }
        return null;
    }

    public static int getDefaultValue(Context context) {
        // The default comes from a separate integer resource, not from the value array.
        return context.getResources().getInteger(defaultValueResourceId);
    }

    public static ScreenKeep getDefault(Context context) {
        return  findByValue(context, getDefaultValue(context));
    }
}
