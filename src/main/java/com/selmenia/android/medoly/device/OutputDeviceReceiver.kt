/*
 * Starts playback when an audio output device connects. A USB attach or Bluetooth A2DP connection
 * broadcast is turned into an output device item, and the media player service is started if that
 * device's stored settings call for it. onReceive passes the application context to launchApp,
 * which reads the per-device settings map from the database, resolves the item through
 * OutputDeviceManager and then checks its settings by the item's id.
 */
package com.selmenia.android.medoly.device

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Parcelable

import com.selmenia.android.medoly.db.AppDatabase
import com.selmenia.android.medoly.player.MediaPlayerService
import com.selmenia.android.medoly.value.PrefMediaOnAction

/**
 * Output device receiver
 */
class OutputDeviceReceiver : BroadcastReceiver() {

    /** {@inheritDoc} */
    override fun onReceive(context: Context, intent: Intent) {
        launchApp(context.applicationContext, intent)
    }


    /**
     * Launch app
     */
    private fun launchApp(context: Context, intent: Intent) {
        val action = intent.action
        // Broadcasts lacking an action or extras return before the database is opened; both device
        // branches read their device from the extras.
        if (action.isNullOrEmpty() || intent.extras == null) return
        val preference = AppDatabase.buildDb(context).playbackParamDao().getOutputDeviceParamMap()

        val outputDeviceManager = OutputDeviceManager(context)

        // Get item
        val deviceItem: OutputDeviceItem? = when (action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                // USB connected
                val device = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as UsbDevice
                outputDeviceManager.getDeviceItem(device)
            }
            // Only a new state of STATE_CONNECTED gives an item. A missing state counts as
            // disconnected, so disconnects and other states give null and nothing starts.
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // Bluetooth connected
                if (intent.extras?.getInt(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED) {
                    val device = intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as BluetoothDevice
                    outputDeviceManager.getDeviceItem(device)
                } else {
                    null
                }
            }
            else -> null
        }

        // Check if start play
        deviceItem ?: return

        // Any one setting is enough: launch app, audio focus, or a connection action that resolves
        // to START_PLAYING.
        if (preference.provideLaunchApp(deviceItem.id) || preference.provideAudioFocus(deviceItem.id) ||
            PrefMediaOnAction.findByValueOrDefault(context, preference.provideConnectionAction(deviceItem.id)) == PrefMediaOnAction.START_PLAYING) {
            MediaPlayerService.start(context, intent, null)
        }

    }



}
