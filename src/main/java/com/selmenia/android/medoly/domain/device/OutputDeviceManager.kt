/*
 * Keeps a map of connected audio outputs keyed by device id. The map is filled from AudioManager
 * at construction and by updateOutputDeviceMap, and later changed by headset, Bluetooth A2DP and
 * USB broadcasts. receiveIntent turns a broadcast into a device and a connected flag through
 * detectIntentDevice, updates the map and then calls every listener. The broadcast receiver is
 * registered only while at least one listener is added, so each add should be paired with a
 * remove. The audio-focus callback is read when focus is requested, so it must be set before
 * requestAudioFocus to receive focus changes.
 */
package com.selmenia.android.medoly.domain.device

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.os.Build

import com.selmenia.android.medoly.common.value.OutputDeviceType

/**
 * 出力デバイスの管理 (接続中のデバイス、接続・切断の通知、オーディオフォーカス)
 */
class OutputDeviceManager(private val context: Context) {

    /**
     * 出力デバイスの接続・切断リスナー
     */
    interface OutputDeviceConnectionListener {
        /** 接続時 */
        fun onConnected(item: OutputDeviceItem?)
        /** 切断時 */
        fun onDisconnected(item: OutputDeviceItem?)
    }

    /** Audio manager */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** 接続リスナー */
    private val connectionListeners = mutableSetOf<OutputDeviceConnectionListener>()

    /** 接続中のデバイス (ID → デバイス) */
    private val deviceMap = linkedMapOf<String, OutputDeviceItem>()

    /** 接続中のデバイス */
    val currentDeviceMap: Map<String, OutputDeviceItem>
        get() = deviceMap

    /** 現在の出力デバイス (優先度の最も高い接続中のデバイス) */
    val currentDevice: OutputDeviceItem
        get() = deviceMap.values.maxByOrNull { it.type.priority } ?: getNormalDevice()

    /** オーディオフォーカスリスナー */
    private var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Runs at construction. deviceMap is declared above this block, so it already exists when the
     * map is filled.
     */
    init {
        updateOutputDeviceMap()
    }

    /**
     * 標準スピーカー
     */
    fun getNormalDevice(): OutputDeviceItem = OutputDeviceItem.createNormalItem(context)

    /**
     * 接続中のデバイスを AudioManager から読み直す
     */
    fun updateOutputDeviceMap() {
        // Clearing first drops outputs that are gone, then the normal speaker is put back, so the
        // map is never empty right after a reload.
        deviceMap.clear()
        getNormalDevice().let { deviceMap[it.id] = it }
        // AudioManager.getDevices is API 23+; below it only the speaker is listed until a device connects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).forEach { info ->
                val type = OutputDeviceType.findByAudioDeviceInfoType(info.type) ?: return@forEach
                // An entry with an id already in the map replaces it, so the later output with
                // that id is kept.
                createDeviceItem(type, info.productName.toString()).let { deviceMap[it.id] = it }
            }
        }
    }

    /**
     * デバイスを作成 (種別で一つのものは種別の ID、Bluetooth と USB は名前を含む ID)
     */
    private fun createDeviceItem(type: OutputDeviceType, sourceName: String): OutputDeviceItem {
        return when (type) {
            // Bluetooth and USB items are built from the name passed in; every other type is built
            // from the type alone, so its name argument is ignored.
            OutputDeviceType.BLUETOOTH, OutputDeviceType.USB -> OutputDeviceItem(null, type, sourceName)
            else -> OutputDeviceItem.createDeviceItem(context, type)
        }
    }

    /**
     * 接続・切断のインテントからデバイスを検出
     * @return デバイスと接続 (true) か切断 (false) か、出力デバイスのインテントでなければ null
     */
    fun detectIntentDevice(intent: Intent): Pair<OutputDeviceItem, Boolean>? {
        // Any other action returns null, which receiveIntent treats as nothing to do.
        return when (intent.action) {
            // A state extra above 0 means plugged in; a missing extra reads as 0 and counts as
            // unplugged.
            Intent.ACTION_HEADSET_PLUG -> {
                // 有線ヘッドセット
                createDeviceItem(OutputDeviceType.WIRED, "") to (intent.getIntExtra("state", 0) > 0)
            }
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // Bluetooth (the connecting and disconnecting states are skipped)
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return null
                // The address is used when the device reports no name.
                val item = createDeviceItem(OutputDeviceType.BLUETOOTH, device.name ?: device.address)
                // A missing state extra defaults to disconnected, so such an intent removes the
                // device.
                when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                    BluetoothProfile.STATE_CONNECTED -> item to true
                    BluetoothProfile.STATE_DISCONNECTED -> item to false
                    else -> null
                }
            }
            UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                // USB (audio class devices only)
                val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE) ?: return null
                // Devices without an audio-class interface, such as a storage stick, return null
                // and are ignored.
                if ((0 until device.interfaceCount).none { device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_AUDIO }) return null
                // The flag is true only for ATTACHED. The product name falls back to the system
                // device name when it is null.
                createDeviceItem(OutputDeviceType.USB, device.productName ?: device.deviceName) to (intent.action == UsbManager.ACTION_USB_DEVICE_ATTACHED)
            }
            else -> null
        }
    }

    /**
     * 接続・切断のインテントを受信 (デバイスの一覧を更新し、リスナーに通知)
     */
    fun receiveIntent(intent: Intent?) {
        // A null intent, or one that is not an output-device change, returns here without touching
        // the map or the listeners.
        val (item, connected) = intent?.let { detectIntentDevice(it) } ?: return
        if (connected) {
            // A device already in the map is replaced, and the listeners are still told it
            // connected.
            deviceMap[item.id] = item
            connectionListeners.forEach { it.onConnected(item) }
        } else {
            // Listeners are told about the disconnect even if the id was not in the map.
            deviceMap.remove(item.id)
            connectionListeners.forEach { it.onDisconnected(item) }
        }
    }

    /** 接続・切断の受信 (登録中はリスナーがいる間) */
    private val deviceReceiver = object : BroadcastReceiver() {
        // Called only while registered, which means while at least one listener is added.
        override fun onReceive(context: Context, intent: Intent) {
            // The sticky headset broadcast sent at registration is the old state, not a change.
            if (isInitialStickyBroadcast) return
            receiveIntent(intent)
        }
    }

    /**
     * 接続リスナーを追加
     */
    fun addConnectionListener(listener: OutputDeviceConnectionListener) {
        // Registers only for the first listener. The listeners are a set, so adding the same
        // listener again neither registers twice nor adds a second entry.
        if (connectionListeners.isEmpty()) {
            context.registerReceiver(deviceReceiver, IntentFilter().apply {
                addAction(Intent.ACTION_HEADSET_PLUG)
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            })
        }
        connectionListeners.add(listener)
    }

    /**
     * 接続リスナーを削除
     */
    fun removeConnectionListener(listener: OutputDeviceConnectionListener) {
        // Unregisters only when this call really removed a listener and none are left, so removing
        // an unknown listener does nothing.
        if (connectionListeners.remove(listener) && connectionListeners.isEmpty()) {
            context.unregisterReceiver(deviceReceiver)
        }
    }

    /**
     * オーディオフォーカスリスナーを設定
     */
    fun setAudioFocusChangeListener(listener: (focusChange: Int) -> Unit) {
        // Each call replaces the previous wrapper. The wrapper is what requestAudioFocus and
        // abandonAudioFocus pass to AudioManager.
        audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { listener(it) }
    }

    /**
     * オーディオフォーカスを要求
     * @return 取得できた場合は true
     */
    @Suppress("DEPRECATION")
    fun requestAudioFocus(): Boolean {
        // Only AUDIOFOCUS_REQUEST_GRANTED gives true; a failed request gives false.
        return audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * オーディオフォーカスを解放
     */
    @Suppress("DEPRECATION")
    fun abandonAudioFocus() {
        // Passes the same stored listener that the request used.
        audioManager.abandonAudioFocus(audioFocusChangeListener)
    }

    /**
     * 解放
     */
    fun release() {
        // Only audio focus is released here. The broadcast receiver stays registered until the
        // last listener is removed.
        abandonAudioFocus()
    }

}
