package com.selmenia.android.medoly.param;

import com.selmenia.android.medoly.R;

/**
 * Sequence loop.
 */
public enum SequenceLoop {
    /**
     * Each constant passes drawable, radio button view ID and label string in that order.
     * Reordering constants changes ordinal() and values() order.
     */
    None(R.drawable.ic_sequence_loop_none, R.id.sequenceLoopNoneRadioButton, R.string.sequence_popup_loop_none),
    LOOP(R.drawable.ic_sequence_loop_all, R.id.sequenceLoopAllRadioButton, R.string.sequence_popup_loop_all),
    LOOP_AB(R.drawable.ic_sequence_loop_ab, R.id.sequenceLoopABRadioButton, R.string.sequence_popup_loop_ab);

    SequenceLoop(int icon, int radioId, int string) {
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
        // Unlike the other two getters, this returns a view ID from R.id, not a drawable or string
        // resource.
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
