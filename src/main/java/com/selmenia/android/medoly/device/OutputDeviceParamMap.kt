package com.selmenia.android.medoly.device

import com.selmenia.android.medoly.value.OutputDeviceType

import java.util.HashMap

/**
 * Output device parameter map.
 */
class OutputDeviceParamMap : HashMap<String, OutputDeviceParam> {

    /** Constructor. */
    constructor()

    /** Constructor. */
    constructor(map: HashMap<String, OutputDeviceParam>) : super(map)

    /** Normal parameter. */
    val normal: OutputDeviceParam get() {
        // Reading normal also writes to the map. If the entry is missing, it is created with all
        // flags on and stored, so later reads return the same instance.
        var ret = get(OutputDeviceType.NORMAL.deviceId)
        return ret ?: OutputDeviceParam.createNormalParam().also {
            this@OutputDeviceParamMap[it.id] = it
        }
    }

    /** Find device by device item. */
    fun provide(targetDeviceItem: OutputDeviceItem?): OutputDeviceParam {
        // A null item gives the normal param.
        val item = targetDeviceItem ?: return normal

        val ret = get(item.id)
        // An unknown id creates a param and stores it under that param's own id. For normal and
        // wired items this is the type's deviceId, not item.id.
        return ret ?: OutputDeviceParam.createParam(item).also {
            this@OutputDeviceParamMap[it.id] = it
        }
    }

    /** Provide volume, falling back to the normal param. */
    fun provideVolume(targetId: String?): Int {
        // The target's value is used only if the target exists and its flag is on. Otherwise
        // normal's value is used. Example: a target with volume 50 and volumeEnabled false, and
        // normal volume 80, returns 80. Unknown ids add no entry, though normal may be created.
        return (get(targetId)?.let { if (it.volumeEnabled) it else null } ?: normal).volume
    }

    /** Provide latency, falling back to the normal param. */
    fun provideLatency(targetId: String?): Int {
        return (get(targetId)?.let { if (it.latencyEnabled) it else null } ?: normal).latency
    }

    /** Provide screen orientation, falling back to the normal param. */
    fun provideScreenOrientation(targetId: String?): Int {
        return (get(targetId)?.let { if (it.screenOrientationEnabled) it else null } ?: normal).screenOrientation
    }

    /** Provide screen keep, falling back to the normal param. */
    fun provideScreenKeep(targetId: String?): Int {
        return (get(targetId)?.let { if (it.screenKeepEnabled) it else null } ?: normal).screenKeep
    }

    /** Provide media playable, falling back to the normal param. */
    fun provideMediaPlayable(targetId: String?): Boolean {
        return (get(targetId)?.let { if (it.mediaPlayableEnabled) it else null } ?: normal).mediaPlayable
    }

    /** Provide button extension, falling back to the normal param. */
    fun provideButtonExtension(targetId: String?): Boolean {
        return (get(targetId)?.let { if (it.buttonExtensionEnabled) it else null } ?: normal).buttonExtension
    }

    /** Provide launch app, falling back to the normal param. */
    fun provideLaunchApp(targetId: String?): Boolean {
        return (get(targetId)?.let { if (it.launchAppEnabled) it else null } ?: normal).launchApp
    }

    /** Provide audio focus, falling back to the normal param. */
    fun provideAudioFocus(targetId: String?): Boolean {
        return (get(targetId)?.let { if (it.audioFocusEnabled) it else null } ?: normal).audioFocus
    }

    /** Provide connect action, falling back to the normal param. */
    fun provideConnectionAction(targetId: String?): String {
        return (get(targetId)?.let { if (it.connectActionEnabled) it else null } ?: normal).connectAction
    }

    /** Provide disconnect action, falling back to the normal param. */
    fun provideDisconnectionAction(targetId: String?): String {
        return (get(targetId)?.let { if (it.disconnectActionEnabled) it else null } ?: normal).disconnectAction
    }

    /** Provide show connection message, falling back to the normal param. */
    fun provideShowConnectionMessage(targetId: String?): Boolean {
        return (get(targetId)?.let { if (it.showConnectionMessageEnabled) it else null } ?: normal).showConnectionMessage
    }

}
