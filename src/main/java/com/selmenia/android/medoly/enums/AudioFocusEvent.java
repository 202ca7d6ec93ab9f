/*
 * Three audio focus request moments, each mapped to a preference value string from a resource
 * array and to a label string. getValue loads the array once into a static cache and picks the
 * entry at the constant's ordinal, so the array order must match the declaration order.
 * findByValue scans the constants through getValue to map a stored string back.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.text.TextUtils;

import com.selmenia.android.medoly.R;

public enum AudioFocusEvent implements IPrefArray {

    /** アプリ起動時 */
    AT_APP_START(R.string.pref_audio_focus_request_start_entry),
    /** アプリ表示時 */
    AT_APP_OPEN(R.string.pref_audio_focus_request_open_entry),
    /** メディア再生時 */
    AT_MEDIA_PLAYING(R.string.pref_audio_focus_request_play_entry);

    /** デフォルト値. */
    private static final int defaultStringId = R.array.pref_audio_focus_request_default;
    /** 設定値配列. */
    private static final int valueArrayId = R.array.pref_audio_focus_request_values;

    /**
     * Shared by all constants; filled on the first getValue call and reused afterwards.
     */
    private static String[] valueArray = null;

    /** ラベル. */
    private int labelId;

    AudioFocusEvent(int labelId) {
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
        // Position comes from the ordinal, so AT_MEDIA_PLAYING reads the third array entry.
        return valueArray[getIndex()];
    }

    /** {@inheritDoc} */
    @Override
    public synchronized String getLabel(Context context) {
        return context.getString(labelId);
    }

    /** 設定値からEnumを取得 */
    public static AudioFocusEvent findByValue(Context context, String value) {
        // Null or empty input returns null without touching resources.
        if (TextUtils.isEmpty(value)) return null;

        for (AudioFocusEvent e : AudioFocusEvent.values()) {
            if (e.getValue(context).equals(value)) {
                return e;
            }
        }
        return null;
    }

    /** インデックスからEnumを取得 */
    public static AudioFocusEvent findByIndex(int index) {
        // Indices equal ordinals, so 0 to 2 hit a constant and anything else returns null.
        for (AudioFocusEvent e : AudioFocusEvent.values()) {
            if (e.getIndex() == index) {
                return e;
            }
        }
        return null;
    }
}
