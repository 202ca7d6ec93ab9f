/*
 * Classifies audio output destinations, giving each an icon, a priority, a label and a marker
 * device ID. Two lookups translate platform device codes and display type numbers into these
 * types. Both return null for uncovered codes, and neither returns AUTO or OTHER.
 */
package com.selmenia.android.medoly.common.value

import android.media.AudioDeviceInfo
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selmenia.android.medoly.R

/**
 * Media output destination type.
 */
enum class OutputDeviceType(@DrawableRes val iconId: Int, val priority: Int, @StringRes val labelId: Int, val deviceId: String) {
    /**
     * Priority is separate from declaration order. It runs from AUTO at 7 down to NORMAL at 1, and
     * OTHER at 0 has no icon and an empty device ID.
     */
    NORMAL(R.drawable.ic_device_speaker, 1, R.string.output_device_normal, "_NORMAL_"),
    WIRED(R.drawable.ic_device_wired, 4, R.string.output_device_wired, "_WIRED_"),
    BLUETOOTH(R.drawable.ic_device_bluetooth, 5,R.string.output_device_bluetooth, "_BLUETOOTH_"),
    USB(R.drawable.ic_device_usb, 3, R.string.output_device_usb, "_USB_"),
    HDMI(R.drawable.ic_device_hdmi, 2, R.string.output_device_hdmi, "_HDMI_"),
    CAST(R.drawable.ic_device_cast, 6, R.string.output_device_cast, "_CAST_"),
    AUTO(R.drawable.ic_device_auto, 7 ,R.string.output_device_auto, "_AUTO_"),
    OTHER(0, 0, R.string.output_device_other, "");

    companion object {
        fun findByAudioDeviceInfoType(deviceType: Int): OutputDeviceType? {
            // Wired headsets and wired headphones both map to WIRED. Other types, such as the
            // built-in earpiece, return null.
            return when (deviceType) {
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> NORMAL
                AudioDeviceInfo.TYPE_WIRED_HEADSET -> WIRED
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> WIRED
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> BLUETOOTH
                AudioDeviceInfo.TYPE_USB_DEVICE -> USB
                AudioDeviceInfo.TYPE_HDMI -> HDMI
                else -> null
            }
        }

        fun findByDisplayType(displayType: Int): OutputDeviceType? {
            // Both 3 and 5 map to CAST, so the result does not tell them apart.
            return when (displayType) {
                2 -> HDMI // HDMI display
                3 -> CAST // Wi-Fi display
                5 -> CAST // Virtual display
                else -> null
            }
        }
    }

}
