package com.selmenia.android.medoly.domain

import android.content.Context

/**
 * Data class for Message.
 */
class MessageData {
    // Description text.
    private val messageText: String?
    // Description String resource id.
    private val messageStringId: Int?
    // Description string format parameter.
    private val messageParam: Array<out String>?

    /**
     * Constructor
     * @param text Description text.
     */
    constructor(text: String?) {
        this.messageText = text
        this.messageStringId = null
        this.messageParam = null
    }

    /**
     * Constructor
     * @param stringId Description string id.
     */
    constructor(stringId: Int) {
        this.messageText = null
        this.messageStringId = stringId
        this.messageParam = null
    }

    /**
     * Constructor
     * @param stringId Description string id.
     * @param param Description string format parameter.
     */
    constructor(stringId: Int, vararg param: String) {
        this.messageText = null
        this.messageStringId = stringId
        this.messageParam = param
    }

    /**
     * Constructor
     */
    private constructor() {
        this.messageText = null
        this.messageStringId = null
        this.messageParam = null
    }

    /**
     * Get display string.
     * @param context Context
     * @return Display string
     */
    fun getText(context: Context) : String {
        var text: String?
        if (this.messageText != null) {
            text = this.messageText
        } else  if (this.messageStringId != null) {
            val messageParam = this.messageParam
            if (messageParam != null) {
                // The format parameters are applied to the resource string.
                text = context.getString(this.messageStringId, *messageParam)
                if (text == null) {
                    text = context.getString(this.messageStringId)
                }
            } else {
                text =  context.getString(this.messageStringId)
            }
        } else {
            text = null
        }
        // An instance with neither text nor id gives "" rather than null.
        return text ?: ""
    }

    /** Whether empty instance. */
    fun isEmpty(): Boolean {
        // Parameters are not checked; only text and id decide emptiness.
        return this.messageText == null && this.messageStringId == null
    }

    /**
     * The private constructor makes this shared instance the only way to get an all-null message.
     */
    companion object {
        /** Empty MessageData instance. */
        val emptyData = MessageData()
    }
}
