/*
 * Holds the playback and screen settings for one output device, where most settings sit beside an
 * Enabled flag that marks whether it applies. Derived properties turn the stored Int and String
 * codes into enums through the enums' own lookup-or-default functions, so out-of-range codes still
 * resolve. The companion builds starting records: the normal device gets every flag on, the wired
 * device keeps them off, and any other device copies only its id and source name from the given
 * item.
 */
package com.selmenia.android.medoly.data.db.entity

import android.content.Context
import androidx.databinding.BaseObservable
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.common.value.OutputDeviceType
import com.selmenia.android.medoly.common.value.ScreenKeep
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import java.io.Serializable
import java.util.Date

/**
 * Output device parameter record.
 */
data class OutputDeviceParamEntity(
    var id: String = "",
    var name: String = "",

    var volumeEnabled: Boolean = false,
    var volume: Float = 1.0f,

    var latencyEnabled: Boolean = false,
    var latency: Long = 0L,

    var screenOrientationEnabled: Boolean = false,
    var screenOrientation: Int = ScreenOrientation.DEFAULT_VALUE.value,

    var screenKeepEnabled: Boolean = false,
    var screenKeep: Int = ScreenKeep.DEFAULT_VALUE.value,

    var mediaPlayableEnabled: Boolean = false,
    var mediaPlayable: Boolean = true,

    var buttonExtensionEnabled: Boolean = false,
    var buttonExtension: Boolean = false,

    var launchAppEnabled: Boolean = false,
    var launchApp: Boolean = false,

    var audioFocusEnabled: Boolean = false,
    var audioFocus: Boolean = false,

    // Processing on device connection
    var connectActionEnabled: Boolean = false,
    var connectAction: String = "DO_NOTHING",

    // Processing on device disconnection
    var disconnectActionEnabled: Boolean = false,
    var disconnectAction: String = "PAUSE",

    // Display message on connection
    var showConnectionMessageEnabled: Boolean = false,
    var showConnectionMessage: Boolean = false,
) : BaseObservable(), Serializable {

    /** Do not autoplay */
    var disableAutoPlay: Boolean = false

    /** Date added */
    var dateAdded: Date = Date()

    /** Date modified */
    var dateModified: Date = Date()

    /** Is normal device */
    val isNormal: Boolean
        get() = id == OutputDeviceType.NORMAL.deviceId

    /** Is wired device */
    val isWired: Boolean
        get() = id == OutputDeviceType.WIRED.deviceId

    /** Screen orientation enum */
    val screenOrientationEnum: ScreenOrientation
        get() = ScreenOrientation.findByValueOrDefault(screenOrientation)

    /** Screen keep enum */
    val screenKeepEnum: ScreenKeep
        get() = ScreenKeep.findByValueOrDefault(screenKeep)

    /** Connection action enum */
    fun getConnectActionEnum(context: Context): MediaOnAction =
        MediaOnAction.findByValueOrDefault(context, connectAction)

    /** Disconnection action enum */
    fun getDisconnectActionEnum(context: Context): MediaOffAction =
        MediaOffAction.findByValueOrDefault(context, disconnectAction)

    /** Get label string */
    fun getLabel(context: Context): String {
        // The normal and wired ids show a label from the matching enum's string resource. Any
        // other id shows its stored name. Both createNormalParam and createWiredParam leave name
        // empty, so those two devices depend on these branches for their text.
        return if (isNormal) {
            context.getString(OutputDeviceType.NORMAL.labelId)
        } else if (isWired) {
            context.getString(OutputDeviceType.WIRED.labelId)
        } else {
            name
        }
    }

    companion object {
        const val TABLE_NAME = "medoly_output_device_param"

        /** Create a parameter for the output device. */
        fun createParam(item: OutputDeviceItem?): OutputDeviceParamEntity {
            // A null item is handled like the normal device, so callers without a device still get
            // a record with every setting enabled.
            return if (item == null || item.type == OutputDeviceType.NORMAL) {
                createNormalParam()
            } else if (item.type == OutputDeviceType.WIRED){
                createWiredParam()
            } else {
                // For other device types, every Enabled flag keeps its false default, so no
                // setting applies until one is turned on. Only the id and the source name come
                // from the item.
                OutputDeviceParamEntity().also {
                    it.id = item.id
                    it.name = item.sourceName
                }
            }
        }

        /** Create a normal device parameter. */
        fun createNormalParam(): OutputDeviceParamEntity {
            return OutputDeviceParamEntity().also {
                it.id = OutputDeviceType.NORMAL.deviceId
                it.name = ""
                // Of the three factories, only the normal device turns every flag on here.
                enableAll(it, true)
            }
        }

        /** Create a wired device parameter. */
        fun createWiredParam(): OutputDeviceParamEntity {
            // Unlike the normal device, the wired record leaves all eleven Enabled flags at false.
            return OutputDeviceParamEntity().also {
                it.id = OutputDeviceType.WIRED.deviceId
                it.name = ""
            }
        }

        /** Enable/disable all items. */
        fun enableAll(param: OutputDeviceParamEntity, enabled: Boolean) {
            // This sets only the eleven Enabled flags and leaves the setting values unchanged.
            // Turning a flag off and back on therefore restores the earlier value. It does not
            // touch disableAutoPlay, dateAdded or dateModified, because they have no Enabled flag.
            param.apply {
                volumeEnabled = enabled
                latencyEnabled = enabled
                screenOrientationEnabled = enabled
                screenKeepEnabled = enabled
                mediaPlayableEnabled = enabled
                buttonExtensionEnabled = enabled
                launchAppEnabled = enabled
                audioFocusEnabled = enabled
                connectActionEnabled = enabled
                disconnectActionEnabled = enabled
                showConnectionMessageEnabled = enabled
            }
        }

        /** Manual device selection threshold (ms) */
        const val MANUALLY_SELECT_THRESHOLD = 1000L * 2
    }
}
