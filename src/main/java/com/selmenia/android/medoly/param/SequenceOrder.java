package com.selmenia.android.medoly.param;

import com.selmenia.android.medoly.R;

/**
 * The order in which playback.
 */
public enum SequenceOrder {
    /**
     * Declaration order sets ordinal() and values() order. Arguments are the drawable, the radio
     * button view ID and the label string, in that order.
     */
    NORMAL(R.drawable.ic_sequence_order_normal, R.id.sequenceOrderNormalRadioButton, R.string.sequence_popup_order_normal),
    SHUFFLE(R.drawable.ic_sequence_order_shuffle, R.id.sequenceOrderShuffleRadioButton, R.string.sequence_popup_order_shuffle),
    RANDOM(R.drawable.ic_sequence_order_random, R.id.sequenceOrderRandomRadioButton, R.string.sequence_popup_order_random);

    /**
     * The fields are assigned only here and have no setters, so each constant keeps the same three
     * IDs.
     */
    SequenceOrder(int icon, int radioId, int string) {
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
