package com.selmenia.android.medoly.value

/**
 * Dialog mode.
 */
enum class DialogMode {
    /** Add mode. */
    ADD,
    /** Edit mode. */
    EDIT,
    /** View mode. */
    VIEW;

    /** Availability for check. */
    val editableCheck: Boolean get() = this == ADD
    /** Availability for edit. */
    val editable: Boolean get() = this != VIEW

    /**
     * Key under which a DialogMode is passed in dialog arguments.
     */
    companion object {
        /** Mode argument key. */
        const val ARG_MODE = "ARG_MODE"
    }
}
