/*
 * Holds per-output-device parameter entities keyed by device id, and resolves each playback or
 * screen setting for a target device, falling back to the normal device's entry. Entries are
 * created lazily: reading normal, or calling provide with an item that has no entry, inserts a
 * freshly built entity, so these reads also change the map. Each provideX method uses the target's
 * value only when that setting's enabled flag is set. Otherwise it uses normal, which may itself
 * be created at that moment.
 */
package com.selmenia.android.medoly.data.db.entity

import com.selmenia.android.medoly.common.value.OutputDeviceType
import com.selmenia.android.medoly.common.value.ScreenKeep
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.domain.device.OutputDeviceItem

class OutputDeviceParamMap : HashMap<String, OutputDeviceParamEntity> {
    constructor() : super()
    constructor(map: Map<String, OutputDeviceParamEntity>) : super(map)

    /**
     * A getter, not a stored field: when nothing is stored under the normal device id, a default
     * normal entity is built and put into the map before being returned.
     */
    val normal: OutputDeviceParamEntity
        get() = (get(OutputDeviceType.NORMAL.deviceId) ?: putParam(OutputDeviceParamEntity.createNormalParam()))

    /**
     * A null item resolves to normal; an item with no entry gets a new entity built from it and
     * stored, so later lookups by its id find that instance.
     */
    fun provide(item: OutputDeviceItem?) : OutputDeviceParamEntity =
        item?.let {
            get(item.id) ?: putParam(OutputDeviceParamEntity.createParam(item))
        } ?: normal

    /**
     * Example: a target whose volume is 0.5 but whose volumeEnabled is false returns normal's
     * volume, as does an unknown targetId. Unlike provide, a missing target is never inserted.
     */
    fun provideVolume(targetId: String): Float =
        get(targetId)?.let {
            if (it.volumeEnabled) it else null
        }?.volume ?: normal.volume

    fun provideLatency(targetId: String): Long =
        get(targetId)?.let {
            if (it.latencyEnabled) it else null
        }?.latency ?: normal.latency

    fun provideScreenOrientation(targetId: String): ScreenOrientation =
        get(targetId)?.let {
            if (it.screenOrientationEnabled) it else null
        }?.screenOrientationEnum ?: normal.screenOrientationEnum

    fun provideScreenKeep(targetId: String): ScreenKeep =
        get(targetId)?.let {
            if (it.screenKeepEnabled) it else null
        }?.screenKeepEnum ?: normal.screenKeepEnum

    fun provideMediaPlayable(targetId: String): Boolean =
        get(targetId)?.let {
            if (it.mediaPlayableEnabled) it else null
        }?.mediaPlayable ?: normal.mediaPlayable

    fun provideButtonExtension(targetId: String): Boolean =
        get(targetId)?.let {
            if (it.buttonExtensionEnabled) it else null
        }?.buttonExtension?: normal.buttonExtension

    fun provideLaunchApp(targetId: String): Boolean =
        get(targetId)?.let {
            if (it.launchAppEnabled) it else null
        }?.launchApp ?: normal.launchApp

    fun provideAudioFocus(targetId: String): Boolean =
        get(targetId)?.let {
            if (it.audioFocusEnabled) it else null
        }?.audioFocus ?: normal.audioFocus

    fun provideConnectionAction(targetId: String): String =
        get(targetId)?.let {
            if (it.connectActionEnabled) it else null
        }?.connectAction ?: normal.connectAction

    fun provideDisconnectionAction(targetId: String): String =
        get(targetId)?.let {
            if (it.disconnectActionEnabled) it else null
        }?.disconnectAction ?: normal.disconnectAction

    fun provideShowConnectionMessage(targetId: String): Boolean =
        get(targetId)?.let {
            if (it.showConnectionMessageEnabled) it else null
        }?.showConnectionMessage ?: normal.showConnectionMessage


    /**
     * Keys by the entity's own id, replacing any entry already stored there, and returns the same
     * instance so callers can use it directly in an elvis fallback.
     */
    private fun putParam(param: OutputDeviceParamEntity): OutputDeviceParamEntity {
        put(param.id, param)
        return param
    }

}
