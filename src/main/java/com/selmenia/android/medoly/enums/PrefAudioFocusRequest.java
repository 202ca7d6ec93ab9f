/*
 * Audio focus request triggers that can be combined as a multi-select preference. Each constant's
 * index points into two resource arrays, one of stored values and one of labels, which each
 * constant loads on first use. getPrefValue reads the stored set, falling back to the resource
 * default set. getPref and getDefault convert the strings to constants via findByValue, dropping
 * strings that match no constant.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selmenia.android.medoly.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum PrefAudioFocusRequest implements IPrefArray {

    /** アプリ起動時 */
    AT_APP_START(0),
    /** メディア再生時 */
    AT_MEDIA_START(1),
    /** ヘッドセットコネクト有効時 */
    AT_HEADSET_CONNECTION(2),
    /** A2DPコネクト有効時 */
    AT_A2DP_CONNECTION(3),
    ;

    /** プリファレンスキー. */
    private static final int prefkeyId = R.string.prefkey_settings_audio_focus_request;
    /** デフォルト値の配列 */
    private static final int defaultArrayId = R.array.pref_audio_focus_request_default;
    /** エントリの配列 */
    private static final int entryArrayId = R.array.pref_audio_focus_request_entries;
    /** 設定値配列 */
    private static final int valueArrayId = R.array.pref_audio_focus_request_values;


    /** 設定値配列 */
    private String[] valueArray = null;
    /** 画面表示ラベル配列 */
    private String[] labelArray = null;

    /** 設定値インデックス. */
    private int index;

    private PrefAudioFocusRequest(int index) {
        this.index = index;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        return index;
    }

    /** 設定値を取得 */
    public synchronized String getValue(Context context) {
        // Each constant keeps its own copy of the array, so the resource is loaded once per
        // constant rather than once for the enum.
        if (valueArray == null)
            valueArray = context.getResources().getStringArray(valueArrayId);
        // index selects the entry, e.g. AT_A2DP_CONNECTION reads entry 3, so the array needs at
        // least four entries.
        return valueArray[index];
    }

    /** {@inheritDoc} */
    @Override
    public synchronized String getLabel(Context context) {
        if (labelArray == null)
            labelArray = context.getResources().getStringArray(entryArrayId);
        return labelArray[index];
    }

    /** 設定値からEnumを取得 */
    public static PrefAudioFocusRequest findByValue(Context context, String value) {
        for (PrefAudioFocusRequest e : PrefAudioFocusRequest.values()) {
            // A null value compares unequal to every entry and yields null; each call may load a
            // constant's array on first use.
            if (e.getValue(context).equals(value)) {
                return e;
            }
        }
        return null;
    }


    /** デフォルト値の取得（文字列） */
    public static Set<String> getDefaultValue(Context context) {
        // Builds a fresh mutable set on each call, so duplicate entries in the resource array
        // collapse to one.
        return new HashSet<>(Arrays.asList(context.getResources().getStringArray(defaultArrayId)));
    }

    /** デフォルト値を取得（Enum） */
    public static Set<PrefAudioFocusRequest> getDefault(Context context) {
        Set<PrefAudioFocusRequest> enumList = new HashSet<>();
        for (String v : getDefaultValue(context)) {
            // Default strings that match no value entry are skipped.
            PrefAudioFocusRequest e = PrefAudioFocusRequest.findByValue(context, v);
            if (e != null) enumList.add(e);
        }
        return enumList;
    }

    /** プリファレンス値を取得（文字列） */
    public static Set<String> getPrefValue(Context context) {
        // The default set is built and passed even when a stored set exists.
        Set<String> set = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(context.getString(prefkeyId), getDefaultValue(context));
        return set;
    }

    /** プリファレンス値を取得（Enum） */
    public static Set<PrefAudioFocusRequest> getPref(Context context) {
        Set<PrefAudioFocusRequest> enumList = new HashSet<>();
        // The stored strings are converted one by one and unknown ones are dropped, so the result
        // can be smaller than the stored set.
        for (String v : getPrefValue(context)) {
            PrefAudioFocusRequest e = PrefAudioFocusRequest.findByValue(context, v);
            if (e != null) enumList.add(e);
        }
        return enumList;
    }
}
