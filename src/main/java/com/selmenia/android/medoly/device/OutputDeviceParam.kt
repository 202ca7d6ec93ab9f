package com.selmenia.android.medoly.device

import android.content.Context

import androidx.databinding.BaseObservable

import com.selmenia.android.medoly.value.OutputDeviceType
import com.selmenia.android.medoly.value.PrefMediaOffAction
import com.selmenia.android.medoly.value.PrefMediaOnAction
import com.selmenia.android.medoly.value.ScreenKeep
import com.selmenia.android.medoly.value.ScreenOrientation

import java.io.Serializable

/**
 * Output device parameters.
 */
class OutputDeviceParam : BaseObservable(), Serializable, Cloneable {

    /** Device ID. */
    var id: String = ""

    /** Device name. */
    var name: String = ""

    /** Volume. */
    var volume = 100

    /** Volume enabled. */
    var volumeEnabled = false

    /** Device latency (millisecond). */
    var latency = 0

    /** Device latency enabled. */
    var latencyEnabled = false

    /** Screen orientation. */
    var screenOrientation = 0

    /** Screen orientation enabled. */
    var screenOrientationEnabled = false

    /** Screen keep. */
    var screenKeep = 1

    /** Screen keep enabled. */
    var screenKeepEnabled = false

    /** Media playable. */
    var mediaPlayable = true

    /** Media playable enabled. */
    var mediaPlayableEnabled = false

    /** Button extension. */
    var buttonExtension = false

    /** Button extension enabled. */
    var buttonExtensionEnabled = false

    /** Launch the app on connected action. */
    var launchApp = false

    /** Launch the app on connected action enabled. */
    var launchAppEnabled = false

    /** Disable auto play. */
    var disableAutoPlay = false

    /** Audio focus. */
    var audioFocus = false

    /** Audio focus enabled. */
    var audioFocusEnabled = false

    /** Connect action. */
    var connectAction = "DO_NOTHING"

    /** Connect action enabled. */
    var connectActionEnabled = false

    /** Disconnect action. */
    var disconnectAction = "PAUSE"

    /** Disconnect action enabled. */
    var disconnectActionEnabled = false

    /** Show connection message. */
    var showConnectionMessage = false

    /** Show connection message enabled. */
    var showConnectionMessageEnabled = false

    /** Is normal. */
    val isNormal get() = OutputDeviceType.NORMAL.deviceId == id

    /** Is wired. */
    val isWired get() = OutputDeviceType.WIRED.deviceId == id

    /** Screen orientation enum. */
    fun getScreenOrientationEnum(context: Context): ScreenOrientation = (ScreenOrientation.findByValue(context, screenOrientation) ?: ScreenOrientation.getDefault(context))

    /** Screen keep enum. */
    fun getScreenKeepEnum(context: Context): ScreenKeep = (ScreenKeep.findByValue(context, screenKeep) ?: ScreenKeep.getDefault(context))

    /** Connect action enum. */
    fun getConnectActionEnum(context: Context): PrefMediaOnAction = (PrefMediaOnAction.findByValue(context, connectAction) ?: PrefMediaOnAction.getDefault(context))

    /** Disconnect action enum. */
    fun getDisconnectActionEnum(context: Context): PrefMediaOffAction = (PrefMediaOffAction.findByValue(context, disconnectAction) ?: PrefMediaOffAction.getDefault(context))

    /**
     * Get name label.
     */
    fun getLabel(context: Context): String {
        // The normal and wired entries show a localized label and ignore name, which their
        // factories leave empty. Other devices show the stored name.
        return if (isNormal) {
            context.getString(OutputDeviceType.NORMAL.labelId)
        } else if (isWired) {
            context.getString(OutputDeviceType.WIRED.labelId)
        } else {
            name
        }
    }

    /**
     * Shallow copy. Every field declared here is a primitive or a String, so changing the copy
     * leaves the original untouched. CloneNotSupportedException cannot occur because the class
     * implements Cloneable, so it is rethrown as an error rather than declared.
     */
    public override fun clone(): OutputDeviceParam {
        return try {
            super.clone() as OutputDeviceParam
        } catch (e: CloneNotSupportedException) {
            throw InternalError(e.toString())
        }
    }

    /**
     * The field defaults match the defaults here: screenOrientation 0 is
     * LAYOUT_ORIENTATION_DEFAULT and screenKeep 1 is LAYOUT_SCREEN_KEEP_ON_PLAYING.
     */
    companion object {
        /** Output device selected time. */
        const val PREFKEY_OUTPUT_DEVICE_SELECTED_TIME = "output_device_selected_time"
        /** Manually select threshold. */
        const val MANUALLY_SELECT_THRESHOLD = 2000L

        /** Layout screen orientation default. */
        const val LAYOUT_ORIENTATION_DEFAULT = 0
        /** Layout screen orientation auto. */
        const val LAYOUT_ORIENTATION_AUTO = 1
        /** Layout screen orientation fix. */
        const val LAYOUT_ORIENTATION_FIX = 2

        /** Layout screen keep always. */
        const val LAYOUT_SCREEN_KEEP_ALWAYS = 0
        /** Layout screen keep on playing. */
        const val LAYOUT_SCREEN_KEEP_ON_PLAYING = 1
        /** Layout screen keep on display lyrics. */
        const val LAYOUT_SCREEN_KEEP_ON_DISPLAY_LYRICS = 2
        /** Layout screen keep on playing & lyrics. */
        const val LAYOUT_SCREEN_KEEP_ON_PLAYING_LYRICS = 3
        /** Layout screen keep never. */
        const val LAYOUT_SCREEN_KEEP_ON_NEVER = 4

        /** Default screen orientation. */
        const val defaultScreenOrientation = LAYOUT_ORIENTATION_DEFAULT
        /** Default screen keep. */
        const val defaultScreenKeep = LAYOUT_SCREEN_KEEP_ON_PLAYING


        /** Latency AAC. */
        const val LATENCY_A2DP_AAC = 120
        /** Latency SBC. */
        const val LATENCY_A2DP_SBC = 220
        /** Latency aptX. */
        const val LATENCY_A2DP_APTX = 70
        /** Latency aptX LL. */
        const val LATENCY_A2DP_APTX_LL = 40


        /** Create param for output device item. */
        fun createParam(item: OutputDeviceItem?): OutputDeviceParam {
            // A null item is treated as the normal device. Neither built-in type copies anything
            // from the item.
            return if (item == null || item.type == OutputDeviceType.NORMAL) {
                createNormalParam()
            } else if (item.type == OutputDeviceType.WIRED) {
                createWiredParam()
            } else {
                OutputDeviceParam().also {
                    // A null id or source name becomes an empty string, so this param's id is ""
                    // in that case.
                    it.id = item.id ?: ""
                    it.name = item.sourceName ?: ""
                }
            }
        }

        /** Create param for normal. */
        @JvmStatic
        fun createNormalParam(): OutputDeviceParam {
            return OutputDeviceParam().also {
                it.id = OutputDeviceType.NORMAL.deviceId
                it.name = ""

                // Every flag is on, so each setting of the normal param counts as in effect. The
                // provide methods read normal as the fallback without checking its flags.
                enableAll(it, true)
            }
        }

        /** Create param for wired. */
        @JvmStatic
        fun createWiredParam(): OutputDeviceParam {
            // All flags stay false, so every setting of the wired device falls back to the normal
            // param until it is enabled.
            return OutputDeviceParam().also {
                it.id = OutputDeviceType.WIRED.deviceId
                it.name = ""
            }
        }

        /** Set all enabled flags of the param. */
        @JvmStatic
        fun enableAll(param: OutputDeviceParam, enabled: Boolean) {
            // This covers every setting that has a flag. disableAutoPlay has no flag and is not
            // changed here.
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
