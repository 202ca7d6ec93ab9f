/*
 * Declares three states whose message is just the constant's name, and getEnum turns such a
 * message back into its state.
 */
package com.selmenia.android.medoly.value

enum class ReceivingChangedState {
    CONTROL,
    APP_WIDGET,
    EXIT_COMPLETELY,
    ;

    val message: String get() = this.name
    
    companion object {
        const val MESSAGE_ACTION = "com.selmenia.android.medoly.action.MAIN"
        const val MESSAGE_KEY = "RECEIVING_CHANGED_STATE_MESSAGE"
        
        /**
         * valueOf matches exactly and is case-sensitive, so an unknown or differently cased
         * message such as "control" returns null instead of throwing.
         */
        fun getEnum(message: String) : ReceivingChangedState? {
            return try {
                ReceivingChangedState.valueOf(message)
            } catch (_: Exception) {
                null
            }
        }
    }
    
}
