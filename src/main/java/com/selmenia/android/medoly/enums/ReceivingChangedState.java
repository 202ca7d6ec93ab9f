/*
 * Names the kinds of state-change message, carried as the constant's name. getMessage gives that
 * name and getEnum parses it back, so getEnum(CONTROL.getMessage()) returns CONTROL.
 */
package com.selmenia.android.medoly.enums;

public enum ReceivingChangedState {

    /** コントロールのアクション */
    CONTROL,
    /** App Widgetのアクション */
    APP_WIDGET,
    /** アプリの完全終了のアクション */
    EXIT_COMPLETELY,
    ;

    /** メッセージアクション */
    public static final String MESSAGE_ACTION = "com.selmenia.android.medoly.action.MAIN";
    /** メッセージキー */
    public static final String MESSAGE_KEY = "RECEIVING_CHANGED_STATE_MESSAGE";


    public String getMessage() {
        return name();
    }

    public static ReceivingChangedState getEnum(String message) {
        // valueOf throws on null or an unknown name; both are caught and turned into null.
        try {
            return ReceivingChangedState.valueOf(message);
        } catch (Exception e) {
            return null;
        }
    }


}
