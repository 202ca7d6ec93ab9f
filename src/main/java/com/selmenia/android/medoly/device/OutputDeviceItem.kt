/*
 * Describes one audio output device by id, type and display name, with optional connect and
 * disconnect callbacks. The companion factories build the normal and wired entries, taking the id
 * from the type's device id and the name from the type's localized label resolved through the
 * given Context.
 */
package com.selmenia.android.medoly.device

import android.content.Context

import com.selmenia.android.medoly.value.OutputDeviceType

import java.io.Serializable
import java.util.concurrent.Callable

/**
 * Output Device Model
 */
data class OutputDeviceItem(
    var id: String? = null,
    var type: OutputDeviceType? = null,
    var sourceName: String? = null,
    var connectAction: Callable<Boolean>? = null,
    var disconnectAction: Callable<Boolean>? = null,
) : Serializable {

    /**
     * Joins the type's device id and the source name; a null type or null name adds nothing to the
     * result.
     */
    val defaultId: String
        get() = "${type?.deviceId ?: ""}${sourceName ?: ""}"

    companion object {
        /**
         * Creates the item as normal.
         */
        fun createNormal(context: Context): OutputDeviceItem {
            return OutputDeviceItem(
                id = OutputDeviceType.NORMAL.deviceId,
                type = OutputDeviceType.NORMAL,
                sourceName = context.getString(OutputDeviceType.NORMAL.labelId)
            )
        }

        /**
         * Creates the item as wired.
         */
        fun createWired(context: Context): OutputDeviceItem = OutputDeviceItem(
            id = OutputDeviceType.WIRED.deviceId,
            type = OutputDeviceType.WIRED,
            sourceName = context.getString(OutputDeviceType.WIRED.labelId)
        )


    }
}
