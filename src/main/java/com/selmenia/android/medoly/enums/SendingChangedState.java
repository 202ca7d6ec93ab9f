package com.selmenia.android.medoly.enums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 状態変更フラグ
 */
public enum SendingChangedState {

    /**
     * The constant name is the broadcast message, so renaming a constant changes what receivers
     * see.
     */
    QUEUE,
    MEDIA,
    PLAY,
    SEEK,
    LOOP,
    COMPLETE,
    SEQUENCE,
    PARAM,
    REQUEST,
    PROPERTY_LOADED,
    ALBUM_ART_LOADED,
    LYRICS_LOADED,
    SCROLL_QUEUE,
    SCROLL_FACE,
    SCROLL_PROPERTY,
    VOLUME_UP,
    VOLUME_DOWN,
    VIEW_QUEUE,
    VIEW_FACE,
    VIEW_PROPERTY,
    DEVICE,
    APP_WIDGET,
    EXIT,
    ;

    /** メッセージのアクション */
    public static final String MESSAGE_ACTION = "com.selmenia.android.medoly.action.MAIN";
    /** メッセージのキー */
    public static final String MESSAGE_KEY = "SENDING_CHANGED_STATE_MESSAGE";

    /**
     * 送信用Intent
     */
    private static final Intent updateMessageIntent = new Intent(MESSAGE_ACTION);


    /**
     * メッセージを取得
     * @return メッセージ
     */
    public String getMessage() {
        return name();
    }

    /**
     * メッセージから列挙型を返す
     * @param message メッセージ
     * @return 列挙型
     */
    public static SendingChangedState getEnum(String message) {
        try {
            // Both a null message and an unknown name end up here and give null.
            return valueOf(message);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * メッセージを送信
     * @param context コンテキスト
     * @param state 状態
     * @param extras 付随データ
     */
    public static void sendMessage(Context context, SendingChangedState state, Bundle extras) {
        // A single static Intent is reused, so the previous call's extras are cleared first.
        if (updateMessageIntent.getExtras() != null) {
            // getExtras() returns a copy, so the extras have to be replaced on the intent itself
            updateMessageIntent.replaceExtras((Bundle) null);
        }
        if (extras != null) {
            updateMessageIntent.putExtras(extras);
        }
        // The state key is added after the caller's extras, so it overwrites any entry in them
        // with the same key.
        context.sendBroadcast(updateMessageIntent.putExtra(SendingChangedState.MESSAGE_KEY, state.getMessage()));
    }

}
