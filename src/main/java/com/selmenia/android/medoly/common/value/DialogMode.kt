package com.selmenia.android.medoly.common.value

/**
 * Dialog mode.
 */
enum class DialogMode {
    /** Add mode. */
    ADD,
    /** Edit mode . */
    EDIT,
    /** View mode . */
    VIEW;

    /**
     * True only in ADD. EDIT is editable but fails this check.
     */
    val editableCheck: Boolean
        get() = this == ADD

    val editable: Boolean
        get() = (this != VIEW)

    companion object {
        const val ARG_MODE = "ARG_MODE"
    }

}
