/*
 * Choices for the separators used to split a property value, where several may be selected at
 * once. The preference stores a set of names such as "SEMICOLON". getPref reads that set and
 * converts each name through findByValue, dropping names that match no constant. There is no
 * "nothing" entry, and the default is an empty selection.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selmenia.android.medoly.R;

import java.util.HashSet;
import java.util.Set;

public enum PrefArrayPropertySplit implements IPrefArray {

    /** セミコロン */
    Semicolon(0, "SEMICOLON", ";"),
    /** スラッシュ */
    Slash(1, "SLASH", "/"),
    /** カンマ */
    Colon(2, "COLON", ","),
    /** アンパサンド */
    AMPERSAND(3, "AMPERSAND", "&"),
    /** 改行 */
    Newline(4, "NEWLINE", System.getProperty("line.separator")),
    ;

    /** プリファレンスキー. */
    private static final int prefkeyStringId = R.string.prefkey_property_split;
    /** デフォルト値. */
    private static final int defaultValueId = -1;

    /** インデックス */
    private int index;
    /** プリファレンス値 */
    private String value;
    /** プリファレンス表示値 */
    private String label;


    /**
     * index runs 0 to 4 in declaration order.
     */
    private PrefArrayPropertySplit(int index, String value, String label) {
        this.index = index;
        this.value = value;
        this.label = label;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        return index;
    }

    /** 設定値を取得 */
    public String getValue(Context context) {
        return label;
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel(Context context) {
        // Returns the separator text, e.g. ";" for Semicolon.
        return label;
    }

    /** 値からEnumを取得 */
    public static PrefArrayPropertySplit findByValue(String value) {
        for (PrefArrayPropertySplit e : PrefArrayPropertySplit.values()) {
            // Compares against the stored name field; unknown or null input returns null.
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    /** デフォルト値を取得（文字列） */
    public static String[] getDefaultValue(Context context) {
        // The default selection is empty, returned as a new zero-length array.
        return new String[0];
    }

    /** デフォルト値を取得（Enum） */
    public static PrefArrayPropertySplit[] getDefault(Context context) {
        return new PrefArrayPropertySplit[0];
    }

    /** プリファレンス値を取得（文字列） */
    public static Set<String> getPrefValue(Context context) {
        // Null when the preference has never been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(context.getString(prefkeyStringId), null);
    }

    /** プリファレンス値を取得（Enum） */
    public static Set<PrefArrayPropertySplit> getPref(Context context) {
        Set<String> value = getPrefValue(context);
        // Always a new mutable set, empty when the preference is unset, empty, or holds only
        // unknown names; e.g. {"SLASH", "X"} gives {Slash}.
        Set<PrefArrayPropertySplit> p = new HashSet<>();
        if (value != null && !value.isEmpty()) {
            for (String v : value) {
                PrefArrayPropertySplit e = findByValue(v);
                if (e != null) p.add(e);
            }
        }
        return p;
    }

}
