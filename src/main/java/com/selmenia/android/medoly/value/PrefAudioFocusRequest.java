package com.selmenia.android.medoly.value;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selmenia.android.medoly.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Audio focus request timing.
 */
public enum PrefAudioFocusRequest implements IPrefArray {
    /** When start app. */
    AT_APP_START(0),
    /** When play started. */
    AT_MEDIA_START(1),
    /** When headset connected. */
    AT_HEADSET_CONNECTION(2),
    /** WHen A2DP connected. */
    AT_A2DP_CONNECTION(3);

    /** Array resource id. */
    private final static int valueArrayId = R.array.pref_audio_focus_request_values;
    /** Entry resource id. */
    private final static int entryArrayId = R.array.pref_audio_focus_request_entries;
    /** Default value resource id. */
    private final static int defaultArrayId = R.array.pref_audio_focus_request_default;
    /** Preference key resource id. */
    private final static int prefkeyId = R.string.prefkey_settings_audio_focus_request;
    /** Resource value array. */
    private String[] valueArray = null;
    /** Resource label array. */
    private String[] labelArray = null;
    /** Resource index. */
    private int index;
    /** Constructor */
    private PrefAudioFocusRequest(int i) {
        // Position in both the value array and the entry array, so those resource arrays must list
        // items in the order of these constants.
        this.index = i;
    }
    @Override
    public int getIndex() {
        return index;
    }
    /**
     * The array is read once per constant on first use and then reused, whatever context is
     * passed. It is synchronized so two first calls do not both load it.
     */
    synchronized public String getValue(Context context) {
        if (valueArray == null) {
            valueArray = context.getResources().getStringArray(valueArrayId);
        }
        // Throws if the resource array has fewer entries than index + 1.
        return valueArray[index];
    }
    @Override
    synchronized public String getLabel(Context context) {
        if (labelArray == null) {
            labelArray = context.getResources().getStringArray(entryArrayId);
        }
        return labelArray[index];
    }
    /**
     * Find type by value.
     * @param context Context
     * @param value Value
     * @return Find type. null if not found.
     */
    static public PrefAudioFocusRequest findByValue(Context context, String value) {
        for (PrefAudioFocusRequest p : PrefAudioFocusRequest.values()) {
            // A null value matches nothing, so null is returned.
            if (p.getValue(context).equals(value))
                return p;
        }
        return null;
    }
    /**
     * Get default value of this preference files.
     * @param context Context
     * @return Default value of this preference files.
     */
    static public Set<String> getDefaultValue(Context context) {
        // Duplicate defaults collapse into one entry. A new set is built on each call.
        return new HashSet<String>(
                Arrays.asList(context.getResources().getStringArray(defaultArrayId)));
    }
    /**
     * Gets the default value of the preference file (convert to type).
     *
     * @param context the context
     * @return the default
     */
    static public Set<PrefAudioFocusRequest> getDefault(Context context) {
        Set<PrefAudioFocusRequest> values = new HashSet<PrefAudioFocusRequest>();
        for (String value : getDefaultValue(context)) {
            PrefAudioFocusRequest val = findByValue(context, value);
            // Values that match no constant are dropped rather than failing.
            if (val != null)
                values.add(val);
        }
        return values;
    }
    /**
     * Gets the value.
     *
     * @param context the context
     * @return the value
     */
    static public Set<String> getPrefValue(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The default set is returned when the key has never been stored. The set returned by
        // SharedPreferences should not be modified.
        return sp.getStringSet(context.getString(prefkeyId), getDefaultValue(context));

    }
    /**
     * Gets the preference file value (convert to type).
     *
     * @param context the context
     * @return the pref
     */
    static public Set<PrefAudioFocusRequest> getPref(Context context) {
        Set<PrefAudioFocusRequest> values = new HashSet<PrefAudioFocusRequest>();
        for (String value : getPrefValue(context)) {
            PrefAudioFocusRequest val = findByValue(context, value);
            if (val != null)
                values.add(val);
        }
        return values;
    }
}
