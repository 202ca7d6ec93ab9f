package com.selmenia.android.medoly.param;

import com.selmenia.android.medoly.R;

/**
 * Sequence played
 */
public enum SequencePlayed {
    /**
     * Each constant passes drawable, radio button view ID and label string in that order. Moving a
     * constant changes its ordinal() and position in values().
     */
    SKIP(R.drawable.ic_sequence_played_skip, R.id.sequencePlayedSkipRadioButton, R.string.sequence_popup_played_skip),
    FILL(R.drawable.ic_sequence_played_fill, R.id.sequencePlayedFillRadioButton, R.string.sequence_popup_played_fill),
    IGNORE(R.drawable.ic_sequence_played_ignore, R.id.sequencePlayedIgnoreRadioButton, R.string.sequence_popup_played_ignore);

    SequencePlayed(int icon, int radioId, int string) {
        this.iconId = icon;
        this.radioId = radioId;
        this.stringId = string;
    }

    /** Icon resource ID */
    private int iconId;
    /** Radio button ID */
    private int radioId;
    /** String resource ID */
    private int stringId;

    /**
     * Get icon resource ID.
     * @return icon resource ID
     */
    public int getIconId() {
        return iconId;
    }

    /**
     * Get radio button ID.
     * @return radio button ID
     */
    public int getRadioId() {
        // This returns a view ID from R.id, not a drawable or string resource like the other
        // getters.
        return radioId;
    }

    /**
     * Get string resource ID.
     * @return string resource ID
     */
    public int getStringId() {
        return stringId;
    }
}
