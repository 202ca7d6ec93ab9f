package com.selmenia.android.medoly.common.value

/**
 * Receiving changed state.
 */
enum class ReceivingChangedState {

    /** Changed control. */
    CONTROL,
    /** Changed app widget. */
    APP_WIDGET,
    /** Exit app. */
    EXIT_COMPLETELY
    ;


    /**
     * Gets a message string.
     * @return The message.
     */
    val message: String
        get() = name


    /**
     * Companion values.
     */
    companion object {

        /** Message action. */
        const val MESSAGE_ACTION = "com.selmenia.android.medoly.action.MAIN"

        /** Intent key. */
        const val MESSAGE_KEY = "RECEIVING_CHANGED_STATE_MESSAGE"

        /**
         * Get enum from message string.
         */
        fun getEnum(message: String): ReceivingChangedState? = try {
            // message is the enum name, so this reverses it; an unknown string yields null instead
            // of an exception.
            ReceivingChangedState.valueOf(message)
        } catch (ex: Exception) { null }
    }
}
