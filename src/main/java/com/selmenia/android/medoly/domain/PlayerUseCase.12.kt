package com.selmenia.android.medoly.domain

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle

import androidx.core.content.ContextCompat
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.ExitData
import com.selmenia.android.medoly.data.ExitManager
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.data.player.PlayerAdapter
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.plugin.ActionPluginManager
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.QueueProperty
import com.selmenia.android.medoly.presentation.player.MediaPlayerService

import kotlin.Lazy

import kotlinx.coroutines.runBlocking

class PlayerUseCase(
    private val context: Context,
    private val paramRepository: PlaybackParamRepository,
    private val queueRepository: QueueRepository,
    private val preferences: AppPreferences,
    private val outputDeviceManager: OutputDeviceManager,
    /** Plugin */
    private val actionPluginManagerDelegate: Lazy<ActionPluginManager>,
    /** Exit manager.  */
    private val exitManagerDelegate: Lazy<ExitManager>,
    /** Player adapter */
    private val playerAdapterDelegate: Lazy<PlayerAdapter>
) {

    /** Queue Counter for Main */
    var queueCounterMain: String? = null
        private set
    /** Queue Counter for Widget */
    var queueCounterWidget: String? = null
        private set

    /**
     * Update queue counter text.
     */
    suspend fun updateQueueCounterText() {
        // Zero-based position made one-based; a position below zero gives 0 or less, which the
        // counter text shows as "-".
        val currentNo = getCurrentQueuePosition() + 1
        val totalCount = queueRepository.countAll()
        val playedCount = queueRepository.countPlayed()
        val totalTime = queueRepository.durationAll()
        val playedTime = queueRepository.durationPlayed()
        // Queue properties are written only when there is a current item; with none, only the
        // counter texts are updated.
        getCurrentQueueItem()?.apply {
            putPropertyValue(QueueProperty.CURRENT_POSITION, this@PlayerUseCase.getMediaPosition())
            putPropertyValue(QueueProperty.CURRENT_NO, currentNo)
            putPropertyValue(QueueProperty.TOTAL_COUNT, totalCount)
            putPropertyValue(QueueProperty.PLAYED_COUNT, playedCount)
            putPropertyValue(QueueProperty.TOTAL_TIME, totalTime)
            putPropertyValue(QueueProperty.PLAYED_TIME, playedTime)
            putPropertyValue(QueueProperty.LOOP_COUNT, paramRepository.loopCount)
        }

        // Example: item 3, 2 of 10 played, gives "No:3 [ 2 / 10 ( <played time> / <total time> )
        // ]", with both times formatted by MedolyUtils.
        queueCounterMain = "No:${if (currentNo < 1) "-" else currentNo} [ $playedCount / $totalCount ( " +
                "${MedolyUtils.getTextFromMilliseconds(playedTime)} / " +
                "${MedolyUtils.getTextFromMilliseconds(totalTime)} ) ]"
        // Shorter widget form of the same counter, e.g. "No:3 [10]".
        queueCounterWidget = "No:${if (currentNo < 1) "-" else currentNo} [$totalCount]"
    }

    // region Exit Timer

    /** Exit data */
    val exitData: ExitData
        get() = exitManager.exitData

    /**
     * Set exit timer.
     * @param exitData the exit timer data
     */
    fun setExitTimer(exitData: ExitData) {
        // A toast is shown only when the exit manager returns a message.
        exitManager.setExitTimer(exitData, context)?.let { toast(it) }
    }

    // endregion

    /**
     * Callback for screen initialized
     */
    fun openScreen() {
        requestAudioFocus(AudioFocusEvent.AT_APP_OPEN)
    }

    /**
     * Callback for screen closed
     */
    fun closeScreen() {
        saveMediaStatus()
    }

    /**
     * Initialize.
     */
    fun initialize() = runBlocking {
        paramRepository.setParamInitialized(false)
        // Refreshed first so that getNormalDevice() below reads the current device map.
        outputDeviceManager.updateOutputDeviceMap()

        // 現在の Queue ID を取得する
        val queueId = paramRepository.queueId
        val entity = getQueueById(queueId)
        // The media must be set before the seek below, which works on the current media.
        playerAdapter.setCurrentMedia(entity, false)

        // Default Param を読み込む
        paramRepository.reloadParamSet()
        paramRepository.reloadDeviceParam()

        // 出力デバイス設定
        paramRepository. setCurrentOutputDeviceItem(outputDeviceManager.getNormalDevice())

        // 前回再生位置から再開
        if (playerAdapter.availableCurrent) {
            playerAdapter.seekPlayer(paramRepository.mediaPosition)
            runPluginEventAction(PluginOperationCategory.OPERATION_MEDIA_OPEN)
        }
    }

    /**
     * 現在の再生状態を保存する。
     */
    fun saveMediaStatus() {
        // With no current item the saved media is reset, so the next initialize() does not restore
        // a stale queue id or position.
        getCurrentQueueItem()?.let {
            paramRepository.queueId = it.id
            paramRepository.mediaPosition = playerAdapter.getCurrentMediaPosition()
        } ?: run {
            paramRepository.resetMedia()
        }
        // Blocks until the defaults are persisted, so callers can rely on the state being saved
        // when this returns.
        runBlocking { paramRepository.saveDefault() }
    }

    /**
     * Close player.
     */
    fun closePlayer() {
        // The adapter is closed before the status is saved, so the saved position is whatever the
        // adapter reports after closing.
        playerAdapter.close()
        saveMediaStatus()
    }

    fun getParamSetDefault(): PlaybackParamSet? {
        return paramRepository.paramSetDefault
    }

    // region Preference

    var pluginEventEnabled: Boolean
        get() = paramRepository.pluginEventEnabled
        set(value) {
            paramRepository.pluginEventEnabled = value
        }
    var queueTitle: String
        get() = paramRepository.queueTitle
        set(value) {
            paramRepository.queueTitle = value
        }
    var albumArtShown: Boolean
        get() = paramRepository.albumArtShown
        set(value) {
            paramRepository.albumArtShown = value
        }
    var lyricsSync: Boolean
        get() = paramRepository.lyricsSync
        set(value) {
            paramRepository.lyricsSync = value
        }
    var lyricsScroll: Int
        get() = paramRepository.lyricsScroll
        set(value) {
            paramRepository.lyricsScroll = value
        }
    var lyricsShown: Boolean
        get() = paramRepository.lyricsShown
        set(value) {
            paramRepository.lyricsShown = value
        }
    var lyricsSize: Int
        get() = paramRepository.lyricsSize
        set(value) {
            paramRepository.lyricsSize = value
        }
    var style: PlaybackParamSetStyleEntity
        get() = paramRepository.style
        set(value) {
            paramRepository.style = value
        }
    /**
     * A null check is passed through as is to the repository.
     */
    fun isAppliedParam(check: (PlaybackParamCheck)? = null): Boolean = paramRepository.isApplied(check)

    var toggleVolumeButton: Boolean
        get() = preferences.toggleVolumeButton
        set(value) {
            preferences.toggleVolumeButton =value
        }
    val isHideRemoteImage: Boolean
        get() = preferences.isHideRemoteImage
    val widgetTextColor: Int
        get() =  preferences.widgetTextColor
    val widgetBackColor: Int
        get() =  preferences.widgetBackColor
    val widgetTitleMaxLine: Int
        get() =  preferences.widgetTitleMaxLine
    val widgetAlbumMaxLine: Int
        get() = preferences.widgetAlbumMaxLine
    val widgetArtistMaxLine: Int
        get() = preferences.widgetArtistMaxLine
    val notificationBackgroundColor: Int
        get() = preferences.notificationBackgroundColor
    val notificationHidePause: Boolean
        get() = preferences.notificationHidePause
    val notificationUseCustomStyle: Boolean
        get() = preferences.notificationUseCustomStyle

    // endregion

    // region Complete

    fun isFaceProgressCompleted(): Boolean {
        // The face view counts as complete only when both the album art and lyrics requests are
        // complete.
        return actionPluginManager.isAlbumArtRequestCompleted && actionPluginManager.isLyricsRequestCompleted
    }
    fun isPropertyProgressCompleted(): Boolean {
        return actionPluginManager.isPropertyRequestComplete
    }
    fun isQueueProgressCompleted(): Boolean {
        // Always complete.
        return true
    }

    // endregion



    // region Delegate

    /**
     * Action plugin manager lazy delegate.
     */
    private val actionPluginManager: ActionPluginManager
        get() = actionPluginManagerDelegate.value

    /**
     * Exit manager delegate.
     */
    private val exitManager: ExitManager
        get() = exitManagerDelegate.value

    /**
     * Update album art completed listener.
     */
    private fun updateAlbumArtStatus() {
    }

    private fun updateCompleteState() {
    }

    // endregion

    // region Player

    /** Player adapter */
    val playerAdapter: PlayerAdapter
        get() = playerAdapterDelegate.value

    // endregion


    companion object {

        /**
         * Start first service.
         */
        fun start(startContext: Context, bundle: Bundle?) {
            // The application context is used so the started service does not keep the caller
            // alive.
            val appContext = startContext.applicationContext
            val intent = Intent(appContext, MediaPlayerService::class.java).apply {
                bundle?.also { putExtras(it) }
            }

            // On API 26 and above, a service started this way must call startForeground() soon
            // after it starts.
            ContextCompat.startForegroundService(appContext, intent)
        }

        /**
         * Start first service.
         */
        fun start(startContext: Context, intent: Intent?) {
            val appContext = startContext.applicationContext
            // Copies the incoming intent so its action and extras reach the service; a null intent
            // gives a plain service intent.
            val serviceIntent = intent?.let{ Intent(it).apply {
                    setClass(appContext, MediaPlayerService::class.java)
                }
            } ?: run {
                Intent(appContext, MediaPlayerService::class.java)
            }
            ContextCompat.startForegroundService(appContext, serviceIntent)
        }

        /**
         * Stop player service.
         */
        fun stop(context: Context, connection: ServiceConnection? = null) {
            // Only unbinds; with a null connection nothing happens.
            connection?.let {
                try {
                    // unbindService throws when the connection is not bound; that case is ignored.
                    context.applicationContext.unbindService(it)
                } catch (e: RuntimeException) {
                    // pass
                }
            }
        }

    }




}
