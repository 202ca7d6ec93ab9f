/*
 * Reacts to output-device connect and disconnect events from OutputDeviceManager on behalf of
 * MediaPlayerService. Both handlers first log and broadcast a DEVICE state change, then read that
 * device's settings from service.useCase.deviceParamMap by device id. On connect, a non-null
 * device may get a toast, a MainActivity launch, its media-on action and an audio focus request,
 * in that order. On disconnect, a null item runs the current device's off action; a non-null item
 * may toast and, outside the manual-selection window, runs its off action and clears stopAutoPlay.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.Intent
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import kotlinx.coroutines.runBlocking

/**
 * The service supplies both the per-device settings, through useCase, and the Context used for
 * toasts, strings and starting activities.
 */
internal class DeviceConnectionListener(
    private val service: MediaPlayerService
) : OutputDeviceManager.OutputDeviceConnectionListener {

    override fun onConnected(item: OutputDeviceItem?) {
        logD("Output device connected: $item")
        // Sent before the null check, so a state change is reported even for events without device
        // details.
        service.useCase.notifyStateChange(SendingChangedState.DEVICE)

        // A null item stops here: no message, launch, action or audio focus request happens.
        item?.let { device ->
            // Show message
            if (service.useCase.deviceParamMap.provideShowConnectionMessage(device.id)) {
                service.toast(
                    service.getString(R.string.message_device_connected, device.sourceName)
                )
            }

            // Launch app
            if (service.useCase.deviceParamMap.provideLaunchApp(device.id)) {
                val intent = Intent(service.applicationContext, MainActivity::class.java)
                // The service is not an Activity, so Android requires a new task to start
                // MainActivity from it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                service.startActivity(intent)
            }

            // Run Action
            val actionValue = service.useCase.deviceParamMap.provideConnectionAction(device.id)
            val action = MediaOnAction.findByValueOrDefault(service.applicationContext, actionValue)
            // The calling thread waits for runMediaOnAction to finish, so audio focus is requested
            // only after the action is done.
            runBlocking {
                service.useCase.runMediaOnAction(action)
            }

            // Audio focus.
            if (service.useCase.deviceParamMap.provideAudioFocus(device.id)) {
                service.useCase.requestAudioFocus()
            }
        }
    }

    override fun onDisconnected(item: OutputDeviceItem?) {
        logD("Output device disconnected: $item")
        service.useCase.notifyStateChange(SendingChangedState.DEVICE)

        if (item == null) {
            // With no item in the event, the settings come from the manager's current device
            // instead.
            val disableActionValue = service.useCase.deviceParamMap.provideDisconnectionAction(service.outputDeviceManager.currentDevice.id)
            val disableAction =
                MediaOffAction.findByValueOrDefault(service.applicationContext, disableActionValue)
            service.useCase.runMediaOffAction(disableAction)
        } else {
            item?.let { device ->
                // Show message
                if (service.useCase.deviceParamMap.provideShowConnectionMessage(device.id)) {
                    service.applicationContext.toast(
                        service.getString(R.string.message_device_disconnected, device.sourceName)
                    )
                }

                // Don't run disconnection action if recently set.
                if (System.currentTimeMillis() - service.prefs.outputDeviceSelectedTime > OutputDeviceParamEntity.MANUALLY_SELECT_THRESHOLD) {
                    // Run Action
                    val actionValue =
                        service.useCase.deviceParamMap.provideDisconnectionAction(device.id)
                    // Runs only when more than MANUALLY_SELECT_THRESHOLD ms have passed since
                    // outputDeviceSelectedTime; an elapsed time equal to the threshold still skips
                    // the action.
                    val action =
                        MediaOffAction.findByValueOrDefault(service.applicationContext, actionValue)
                    service.useCase.runMediaOffAction(action)
                    // Reset only on this path; the null-item branch and a skipped action leave
                    // stopAutoPlay unchanged.
                    service.useCase.stopAutoPlay = false
                }
            }
        }
    }
}
