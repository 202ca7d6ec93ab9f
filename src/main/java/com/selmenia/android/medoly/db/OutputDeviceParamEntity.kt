/*
 * Holds one output device's playback and display settings, each paired with an Enabled flag beside
 * its value. The companion factories choose how an instance starts from an OutputDeviceItem: the
 * built-in device gets every flag switched on, the wired device and all other devices keep every
 * flag off, and other devices copy their id and source name from the item. The getters turn the
 * stored ints and strings into enum values with a Context-based default, and getLabel picks a
 * resource label for the two fixed ids.
 */
package com.selmenia.android.medoly.db

import android.content.Context
import androidx.databinding.BaseObservable
import com.selmenia.android.medoly.device.OutputDeviceItem
import com.selmenia.android.medoly.value.OutputDeviceType
import com.selmenia.android.medoly.value.PrefMediaOffAction
import com.selmenia.android.medoly.value.PrefMediaOnAction
import com.selmenia.android.medoly.value.ScreenKeep
import com.selmenia.android.medoly.value.ScreenOrientation
import java.io.Serializable
import java.util.Date

/**
 * Defaults leave every Enabled flag false, volume at 1.0, screenOrientation at 0
 * (LAYOUT_ORIENTATION_DEFAULT) and screenKeep at 1 (LAYOUT_SCREEN_KEEP_ON_PLAYING). Only these
 * constructor properties take part in the generated equals, hashCode, copy and toString, so
 * disableAutoPlay and the two dates are ignored when comparing or copying.
 */
data class OutputDeviceParamEntity (
        var id: String = "",

        var name: String = "",

        var volumeEnabled: Boolean = false,
        var volume: Float = 1.0f,

        var latencyEnabled: Boolean = false,
        var latency: Long = 0,

        var screenOrientationEnabled: Boolean = false,
        var screenOrientation: Int = 0,

        var screenKeepEnabled: Boolean = false,
        var screenKeep: Int = 1,

        var mediaPlayableEnabled: Boolean = false,
        var mediaPlayable: Boolean = true,

        var buttonExtensionEnabled: Boolean = false,
        var buttonExtension: Boolean = false,

        var launchAppEnabled: Boolean = false,
        var launchApp: Boolean = false,

        var audioFocusEnabled: Boolean = false,
        var audioFocus: Boolean = false,

        var connectActionEnabled: Boolean = false,
        var connectAction: String = "DO_NOTHING",

        var disconnectActionEnabled: Boolean = false,
        var disconnectAction: String = "PAUSE",

        var showConnectionMessageEnabled: Boolean = false,
        var showConnectionMessage: Boolean = false

): BaseObservable(), Serializable {

    /** (internal) Disable auto play. */
    var disableAutoPlay: Boolean = false

    /** Added date */
    var dateAdded: Date = Date()

    /** Modified date */
    var dateModified: Date = Date()

    /**  Whether normal parameters  */
    fun isNormal(): Boolean = OutputDeviceType.NORMAL.deviceId == id
    /**  Whether headphone parameters  */
    fun isWired(): Boolean = OutputDeviceType.WIRED.deviceId == id
    /** Screen orientation enum */
    fun getScreenOrientationEnum(context: Context): ScreenOrientation =
            ScreenOrientation.findByValue(context, screenOrientation) ?: ScreenOrientation.getDefault(context)
    /** Screen keep enum */
    fun getScreenKeepEnum(context: Context): ScreenKeep =
            ScreenKeep.findByValue(context, screenKeep) ?: ScreenKeep.getDefault(context)
    /** Connect action enum */
    fun getConnectActionEnum(context: Context): PrefMediaOnAction =
            PrefMediaOnAction.findByValueOrDefault(context, connectAction)
    /** Disconnect action enum */
    fun getDisconnectActionEnum(context: Context): PrefMediaOffAction =
            PrefMediaOffAction.findByValueOrDefault(context, disconnectAction)

    fun getLabel(context: Context): String {
        // The branches match on id alone, so the stored name is never shown for the built-in or
        // wired device; any other device shows its name, which is an empty string when the item
        // had no source name.
        return when {
            isNormal() -> context.getString(OutputDeviceType.NORMAL.labelId)
            isWired() -> context.getString(OutputDeviceType.WIRED.labelId)
            else -> name
        }
    }

    /**
     * Stored screenOrientation values fall in 0 to 2 and screenKeep values in 0 to 4 under the
     * constants below; values outside these are resolved to defaults by the enum getters.
     */
    companion object {
        /** Table name */
        const val TABLE_NAME = "medoly_output_device_param"

        /** Layout orientation : Default orientation */
        const val LAYOUT_ORIENTATION_DEFAULT: Int = 0
        /** Layout orientation : Automatic rotation */
        const val LAYOUT_ORIENTATION_AUTO: Int = 1
        /** Layout orientation : Orientation lock */
        const val LAYOUT_ORIENTATION_FIX: Int = 2

        /** Layout screen on : Always */
        const val LAYOUT_SCREEN_KEEP_ALWAYS: Int = 0
        /** Layout screen on : On playing */
        const val LAYOUT_SCREEN_KEEP_ON_PLAYING: Int = 1
        /** Layout screen on : On display lyrics */
        const val LAYOUT_SCREEN_KEEP_ON_DISPLAY_LYRICS: Int = 2
        /** Layout screen on : On playing when displaying lyrics */
        const val LAYOUT_SCREEN_KEEP_ON_PLAYING_LYRICS: Int = 3
        /** Layout screen on : Do not keep on */
        const val LAYOUT_SCREEN_KEEP_ON_NEVER: Int = 4

        /** 手動選択とみなすしきい値 */
        const val MANUALLY_SELECT_THRESHOLD = 2000L

        /** Output device last selected preference key */
        const val PREFKEY_OUTPUT_DEVICE_SELECTED_TIME = "output_device_selected_time"

        /**
         * Create output device parameters.
         */
        fun createParam(item: OutputDeviceItem?): OutputDeviceParamEntity {
            // A null item is treated as the built-in device. For example, an item of type WIRED
            // yields the WIRED id with all flags off, while a device of any other type whose id is
            // null gets an empty id.
            return when {
                item == null || item.type == OutputDeviceType.NORMAL ->
                    // Built-in parameters
                    createNormalParam()
                item.type == OutputDeviceType.WIRED ->
                    // Headphone parameters
                    createWiredParam()
                else -> {
                    // Only id and name are set, so every other field keeps its constructor default
                    // and every Enabled flag stays false.
                    OutputDeviceParamEntity().apply {
                        id = item.id ?: ""
                        name = item.sourceName ?: ""
                    }
                }
            }
        }

        /**
         * Create output device parameters for Build-in.
         */
        fun createNormalParam(): OutputDeviceParamEntity {
            return OutputDeviceParamEntity().apply {
                this.id = OutputDeviceType.NORMAL.deviceId
                // Left empty because getLabel reads this device's label from resources instead of
                // the name.
                this.name = ""
                // This call is the only difference from createWiredParam: all eleven Enabled flags
                // become true, while the setting values keep their constructor defaults.
                enableAll(this, true)
            }
        }

        /**
         * Create output device parameters for Wired.
         */
        fun createWiredParam(): OutputDeviceParamEntity {
            // No enableAll call here, so every Enabled flag of the wired parameters stays false.
            return OutputDeviceParamEntity().apply {
                this.id = OutputDeviceType.WIRED.deviceId
                this.name = ""
            }
        }

        /**
         * Enable all flags.
         */
        fun enableAll(param: OutputDeviceParamEntity, enabled: Boolean) {
            // Only the eleven Enabled flags change; the setting values, disableAutoPlay and the
            // dates are left as they are, so passing false switches every flag off without losing
            // any stored value.
            param.volumeEnabled = enabled
            param.latencyEnabled = enabled
            param.screenOrientationEnabled = enabled
            param.screenKeepEnabled = enabled
            param.mediaPlayableEnabled = enabled
            param.buttonExtensionEnabled = enabled
            param.launchAppEnabled = enabled
            param.audioFocusEnabled = enabled
            param.connectActionEnabled = enabled
            param.disconnectActionEnabled = enabled
            param.showConnectionMessageEnabled = enabled
        }
    }
}
