/*
 * Choices for the separator used to join property values, each with an index, a stored preference
 * name and the separator text itself in label. The selected name is read from default shared
 * preferences and mapped back to a constant by findByValue. getPref and getDefault fall back to
 * Nothing when the stored or default name matches no constant, so they never return null.
 */
package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selmenia.android.medoly.R;

public enum PrefArrayPropertyConcat implements IPrefArray {

    /** 何もなし */
    Nothing(0, "NOTHING", ""),
    /** セミコロン */
    Semicolon(1, "SEMICOLON", ";"),
    /** スラッシュ */
    Slash(2, "SLASH", "/"),
    /** カンマ */
    Colon(3, "COLON", ","),
    /** アンパサンド */
    AMPERSAND(4, "AMPERSAND", "&"),
    /** 改行 */
    Newline(5, "NEWLINE  ", System.getProperty("line.separator")),
    ;

    /** プリファレンスキー. */
    private static final int prefkeyStringId = R.string.prefkey_property_concat;
    /** デフォルト値. */
    private static final int defaultValueId = R.string.pref_property_concat_default;

    /** インデックス */
    private int index;
    /** プリファレンス値 */
    private String value;
    /** プリファレンス表示値 */
    private String label;


    /**
     * index runs 0 to 5 in declaration order, matching the ordinal.
     */
    private PrefArrayPropertyConcat(int index, String value, String label) {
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
        // Ignores the context and returns the stored name, such as "SLASH".
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel(Context context) {
        // Returns the separator text, e.g. "/" for Slash; Newline uses the system line separator
        // read when the enum loads.
        return label;
    }

    /** 値からEnumを取得 */
    public static PrefArrayPropertyConcat findByValue(String value) {
        for (PrefArrayPropertyConcat e : PrefArrayPropertyConcat.values()) {
            // Exact, case-sensitive match; null input matches nothing and returns null.
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    /** デフォルト値を取得（文字列） */
    public static String getDefaultValue(Context context) {
        return context.getString(defaultValueId);
    }

    /** デフォルト値を取得（Enum） */
    public static PrefArrayPropertyConcat getDefault(Context context) {
        PrefArrayPropertyConcat p = findByValue(getDefaultValue(context));
        return p != null ? p : Nothing;
    }

    /** プリファレンス値を取得（文字列） */
    public static String getPrefValue(Context context) {
        // Null when the preference was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(prefkeyStringId), null);
    }

    /** プリファレンス値を取得（Enum） */
    public static PrefArrayPropertyConcat getPref(Context context) {
        PrefArrayPropertyConcat p = findByValue(getPrefValue(context));
        // An unset preference gives null here, which findByValue passes through as null and this
        // line turns into Nothing.
        return p != null ? p : Nothing;
    }

}
