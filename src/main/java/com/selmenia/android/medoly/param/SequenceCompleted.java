package com.selmenia.android.medoly.param;

import com.selmenia.android.medoly.R;

/**
 * Sequence completed.
 */
public enum SequenceCompleted {
    /**
     * Declaration order sets ordinal() and values() order. Each constant passes its drawable,
     * radio button view ID and label string, in that order.
     */
    SINGLE(R.drawable.ic_sequence_completed_single, R.id.sequenceCompletedSingleRadioButton, R.string.sequence_popup_completed_single),
    STOP(R.drawable.ic_sequence_completed_stop, R.id.sequenceCompletedStopRadioButton, R.string.sequence_popup_completed_stop),
    RETURN(R.drawable.ic_sequence_completed_repeat, R.id.sequenceCompletedRepeatRadioButton, R.string.sequence_popup_completed_repeat);

    /**
     * Only this constructor assigns the fields, so a constant's IDs never change once the enum is
     * loaded.
     */
    SequenceCompleted(int icon, int radioId, int string) {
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
