/*
 * Handles broadcasts by asking the injected OutputDeviceManager which device the intent refers to,
 * then loading that device's playback settings. If launch-app, audio focus, or a connection action
 * resolving to START_PLAYING is set, it starts MediaPlayerService in the background with the same
 * intent.
 */
package com.selmenia.android.medoly.domain.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamMap
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.presentation.player.MediaPlayerService

import kotlinx.coroutines.runBlocking

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * 出力デバイス接続時にアプリを起動するレシーバー
 */
class OutputDeviceReceiver : BroadcastReceiver() {

    /**
     * Lazy, so Koin lookups happen on first use, not at receiver construction.
     */
    private val helper by lazy { InjectHelper() }

    override fun onReceive(context: Context, intent: Intent) {
        launchApp(context.applicationContext, intent)
    }

    /**
     * アプリを起動
     */
    private fun launchApp(context: Context, intent: Intent) {
        val result = helper.outputDeviceManager.detectIntentDevice(intent) ?: return
        // Only a result whose second value is true yields a deviceId; otherwise the next line
        // returns and nothing starts.
        val deviceId = if (result.second) result.first.id else null
        if (null == deviceId) return

        // 出力先別設定値
        val paramMap: OutputDeviceParamMap = runBlocking {
            // runBlocking holds onReceive until the map loads, because the start decision must be
            // made before onReceive returns.
            helper.playbackParamRepository.loadDeviceParamMap()
        }

        // バックグラウンド起動チェック
        if (
            paramMap.provideLaunchApp(deviceId) || // アプリ起動
            paramMap.provideAudioFocus(deviceId) || // 再生準備
            // 再開
            MediaOnAction.findByValueOrDefault(context, paramMap.provideConnectionAction(deviceId)) == MediaOnAction.START_PLAYING
        ) {
            // アプリ起動（バックグラウンド）
            MediaPlayerService.start(context, intent)
        }
    }

    /**
     * inject 用のヘルパー
     */
    class InjectHelper : KoinComponent {
        val outputDeviceManager: OutputDeviceManager by inject()
        val playbackParamRepository: PlaybackParamRepository by inject()
    }

}
