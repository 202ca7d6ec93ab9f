package com.selmenia.android.medoly.value

import android.media.AudioDeviceInfo

import com.selmenia.android.medoly.R

/**
 * Output device type.
 */
enum class OutputDeviceType (
    /** Icon ID. */
    val iconId: Int,

    /** Priority. */
    val priority: Int,

    /** Label ID.  */
    val labelId: Int,

    /** Device ID.  */
    val deviceId: String
) {
    /** Normal speaker. */
    NORMAL(
        R.drawable.ic_device_speaker,
        1,
        R.string.output_device_normal,
        "_NORMAL_"
    ),
    /** Wired speaker. */
    WIRED(
        R.drawable.ic_device_wired,
        4,
        R.string.output_device_wired,
        "_WIRED_"
    ),
    /** Bluetooth speaker. */
    BLUETOOTH(
        R.drawable.ic_device_bluetooth,
        5,
        R.string.output_device_bluetooth,
        "_BLUETOOTH_"
    ),
    /** USB speaker. */
    USB(
        R.drawable.ic_device_usb,
        3,
        R.string.output_device_usb,
        "_USB_"
    ),
    /** HDMI speaker. */
    HDMI(
        R.drawable.ic_device_hdmi,
        2,
        R.string.output_device_hdmi,
        "_HDMI_"
    ),
    /** Cast speaker. */
    CAST(
        R.drawable.ic_device_cast,
        6,
        R.string.output_device_cast,
        "_CAST_"
    ),

    /**
     * Other device.
     */
    OTHER(
        0,
        0,
        R.string.output_device_other,
        ""
    );

    /**
     * OTHER has no icon, priority 0 and an empty device ID. Neither lookup below ever returns it.
     */
    companion object {

        /**
         * Get device type by AudioDeviceInfo type.
         *
         * @param deviceType Device type.
         * @return Device type.
         */
        fun findByAudioDeviceInfoType(deviceType: Int): OutputDeviceType? {
            // Only these five groups of device types map to an entry. Any other type, such as
            // Bluetooth SCO, returns null rather than OTHER.
            return when (deviceType) {
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> {
                    NORMAL
                }
                // Headsets and headphones both count as wired output.
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> {
                    WIRED
                }
                AudioDeviceInfo.TYPE_HDMI -> {
                    HDMI
                }
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> {
                    BLUETOOTH
                }
                AudioDeviceInfo.TYPE_USB_DEVICE -> {
                    USB
                }
                else -> null
            }
        }

        /**
         * Get device type by display type.
         *
         * @param displayType Display type.
         * @return Device type.
         */
        fun findByDisplayType(displayType: Int): OutputDeviceType? {
            // Any other display type, including the built-in one and type 4, returns null.
            return when (displayType) {
                // HDMI display
                2 -> {
                    HDMI
                }
                // Wi-Fi or virtual display
                3, 5 -> {
                    CAST
                }
                else -> null
            }
        }

    }
}
