package com.selmenia.android.medoly.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.AlbumArt
import com.selmenia.android.medoly.data.Lyrics
import com.selmenia.android.medoly.data.Media
import com.selmenia.android.medoly.db.OutputDeviceParamEntity
import com.selmenia.android.medoly.db.OutputDeviceParamMap
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.queue.QueueItem
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.remote.RemoteControlReceiver
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.value.EventUi
import com.selmenia.android.medoly.value.ExitType
import com.selmenia.android.medoly.value.PlaybackParamCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * Player controller.
 */
class PlayerController(private val context: Context, val stateData: StateData) {

    /**
     * CURRENT_INDEX (-1) is the default position for changePlayState and means "the current queue
     * item". INVALID_INDEX (Integer.MIN_VALUE) marks preparedQueueIndex as having nothing
     * prepared.
     */
    companion object {
        /** Current index. */
        private const val CURRENT_INDEX = -1
        /** Invalid index. */
        private const val INVALID_INDEX = Integer.MIN_VALUE
        /** Default playback state. */
        private val PLAYBACK_STATE_DEFAULT: PlaybackStateCompat = PlaybackStateCompat.Builder().build()

        /** Description bundle data key. */
        private const val METADATA_BUNDLE_PROPERTY_DATA = "METADATA_BUNDLE_PROPERTY_DATA"
    }

    /** Media controller */
    var mediaController: MediaControllerCompat? = null // MediaServiceへの操作
        /**
         * This is only assigned in onConnected, so it stays null until the browser connects.
         * Callers must handle null.
         */
        private set

    /** Updated time */
    private var updatedTime = 0L

    /** Media Browser Service client. */
    // MediaControllerがリモート作成時に必要
    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * The MediaController can only be built from the session token, which the browser exposes only
     * after the connection succeeds.
     */
    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The sessionToken is read here because it is only available once the browser is
            // connected.
            mediaBrowser.sessionToken.also { token ->
                logD("onConnected: token=$token")
                // Every reconnection replaces the previous controller with one bound to the new
                // token.
                mediaController = MediaControllerCompat(context, token)
            }
        }
    }

    /**
     * Events are launched on a single background thread and are not run on the caller's thread.
     * Events run one at a time in the order they were sent.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + Job())

    /** Prepared description list. */
    private val preparedDescriptionList: MutableList<MediaDescriptionCompat> = ArrayList()

    /** Prepared queue index. */
    private var preparedQueueIndex = INVALID_INDEX

    /**
     * Constructor.
     */
    init {
        // MediaBrowser接続
        MediaBrowserCompat(
            context,
            ComponentName(context, MediaPlayerService::class.java),
            mediaBrowserConnectionCallback,
            null
        ).apply {
            // connect() only starts the binding, and onConnected arrives later through a callback.
            // So mediaBrowser is assigned on the next line before the callback can read it.
            connect()
            mediaBrowser = this
        }
    }

    /**
     * Send key.
     * @param keyCode key code
     * @param event key event
     * @return true if success, false if not. (even all controller is null, return false)
     */
    private fun dispatchKey(@Suppress("UNUSED_PARAMETER") keyCode: Int, event: KeyEvent): Boolean {
        // This returns false while mediaController is still null, which is before the browser
        // connects. The key event is then dropped, not queued.
        return mediaController
            ?.dispatchMediaButtonEvent(event)
            ?: false
    }

    /**
     * Send remote event.
     * @param keyCode key code
     * @param bundle intent extras
     * @param actionDown true if down when hard key pressed, false if up
     */
    private fun sendRemote(keyCode: Int, bundle: Bundle? = null, actionDown: Boolean = true) {
        // This is an explicit broadcast to RemoteControlReceiver, so no other media-button
        // receiver gets this intent.
        Intent(context, RemoteControlReceiver::class.java).apply {
            action = Intent.ACTION_MEDIA_BUTTON
            // Only the action and key code are set. Fast forward and rewind rely on callers
            // sending a down event and then an up event.
            putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(if (actionDown) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, keyCode))
            // This extra is always true for intents built here.
            putExtra("COMMAND_MEDIA_MANUALLY", true)
            // The extras in the bundle are added after the fixed extras. A bundle key with the
            // same name replaces the value set above.
            bundle?.also { putExtras(it) }
        }.also {
            context.sendBroadcast(it)
        }
    }

    /**
     * Get property data.
     */
    val currentPropertyData: PropertyData?
        get() = queueItem?.propertyData

    /**
     * 再生位置.
     */
    val position: Long
        get() = stateData.position

    /**
     * 総再生時間.
     */
    val duration: Long
        get() = stateData.duration

    /**
     * 再生中か.
     */
    val isPlaying: Boolean
        get() = stateData.isPlaying

    /**
     * 再生レート.
     */
    var mediaSpeed: Float
        get() = stateData.mediaSpeed
        set(value) { stateData.mediaSpeed = value }

    /**
     * Send UI Event.
     */
    fun sendUiEvent(event: EventUi, bundle: Bundle = emptyBundle) {
        // This returns at once. The event is delivered later on the coroutine scope, so no result
        // or failure comes back to the caller.
        scope.launch {
            sendUiEvent(context, event, bundle)
        }
    }

    /**
     * Select item and play.
     * @param position Queue position.
     */
    fun selectAndPlay(position: Int): Boolean {
        // This returns true as soon as the position maps to a queue item, before playback actually
        // starts. An out-of-range position returns false and sends nothing.
        stateData.queue.getQueueByPosition(position)?.let {
            sendUiEvent(EventUi.MEDIA_PLAY_FROM_MEDIA_ID, Bundle().apply {
                    // The queue item id is sent as the media id, not the queue position.
                    putLong("COMMAND_MEDIA_MEDIA_ID", it.id)
                })
            return true
        }
        return false
    }

    /**
     * 再生/停止.
     */
    fun playPause() = sendUiEvent(EventUi.MEDIA_PLAY_PAUSE)

    /**
     * 再生.
     */
    fun play() = sendUiEvent(EventUi.MEDIA_PLAY)

    /**
     * 停止.
     */
    fun pause() = sendUiEvent(EventUi.MEDIA_PAUSE)

    /**
     * Skip to next.
     */
    fun skipToNext() = sendUiEvent(EventUi.MEDIA_SKIP_TO_NEXT)

    /**
     * Skip to previous.
     */
    fun skipToPrevious() = sendUiEvent(EventUi.MEDIA_SKIP_TO_PREVIOUS)

    /**
     * Fast forward.
     * @param actionDown true if down. false if up.
     */
    fun fastForward(actionDown: Boolean) = sendRemote(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null, actionDown)

    /**
     * Fast rewind.
     * @param actionDown true if down. false if up.
     */
    fun rewind(actionDown: Boolean) = sendRemote(KeyEvent.KEYCODE_MEDIA_REWIND, null, actionDown)

    /**
     * Fast move rate.
     * @param rate rate
     */
    fun fastMoveRate(rate: Float) = sendUiEvent(EventUi.MEDIA_FAST_MOVE_RATE, Bundle().apply {
            // A rate of 0f is what resetFastMove sends to end fast moving.
            putFloat("COMMAND_MEDIA_SEEK_RATE", rate)
        })

    /**
     * Reset fast move.
     */
    fun resetFastMove() = fastMoveRate(0f)

    /**
     * Adjust volume.
     * @param raise true if up. false if down.
     * @return true if hard key event performed. false if not but system performed.
     */
    fun adjustVolume(raise: Boolean) = if (stateData.prefs.getBoolean("TOGGLE_VOLUME_BUTTON", false)) {
        // The volume event is only sent when TOGGLE_VOLUME_BUTTON is on. The preference defaults
        // to false.
        if (raise) sendUiEvent(EventUi.MEDIA_VOLUME_UP)
        else sendUiEvent(EventUi.MEDIA_VOLUME_DOWN)
        true
    } else {
        // Returning false tells the caller that the key was not consumed here and should be left
        // to the system.
        false
    }

    /**
     * Seek to position.
     */
    fun seekTo(position: Long) = sendUiEvent(EventUi.MEDIA_SEEK, Bundle().apply {
        putLong("COMMAND_MEDIA_SEEK", position)
    })

    /**
     * Set volume
     * @param inputVolume volume
     */
    fun setVolume(inputVolume: Float) = sendUiEvent(EventUi.MEDIA_VOLUME_SET, Bundle().apply {
            putFloat("COMMAND_MEDIA_VOLUME", inputVolume)
        })

    /**
     * Manual offset value.
     */
    var manualLyricsOffset: Long
        get() = stateData.manualLyricsOffset
        set(value) { stateData.manualLyricsOffset = value }

    /**
     * Totals offset value.
     */
    val lyricsOffsetTotal: Long
        get() = stateData.lyricsOffsetTotal

    /**
     * Current lyrics position.
     */
    val currentLyricsPosition: Long
        get() = stateData.currentLyricsPosition

    /**
     * Latest Lyrics line index.
     */
    val lyricsLatestLineIndex: Int
        get() = stateData.lyricsLatestLineIndex

    /**
     * Loop status.
     */
    val isLooping: Boolean
        get() = stateData.isLooping

    /**
     * Loop count.
     */
    val loopCount: Int
        get() = stateData.param.loopCount

    /**
     * Loop limit.
     */
    var loopLimit: Int
        get() = stateData.param.loopLimit
        set(value) { stateData.param.loopLimit = value; sendUiEvent(EventUi.LOOP_SET) }

    /**
     * 繰り返し開始時間.
     */
    var loopStartMillis: Long
        get() = stateData.param.loopStartMillis
        set(value) { stateData.setABLoopMilliseconds(value, null); sendUiEvent(EventUi.LOOP_SET) }

    /**
     * 繰り返し終了時間.
     */
    var loopEndMillis: Long
        get() = stateData.param.loopEndMillis
        set(value) { stateData.setABLoopMilliseconds(null, value); sendUiEvent(EventUi.LOOP_SET) }

    /**
     * 繰り返し開始時間（初期値）.
     */
    val loopStartMillisInit: Long
        get() = queueItem?.media?.loopStartMillis ?: 0L

    /**
     * 繰り返し終了時間（初期値）
     */
    val loopEndMillisInit: Long
        get() = queueItem?.media?.loopEndMillis ?: 0L

    /**
     * 予約再生楽曲ID.
     */
    var reservedQueueId: Long
        get() = stateData.reservedQueueId
        set(value) { stateData.reservedQueueId = value }

    /**
     * 再生予約の状態.
     */
    var reservedPause: Boolean
        get() = stateData.reservedPause
        set(value) { if (stateData.isPlaying) stateData.reservedPause = value  }

    /**
     * デフォルトのパラメータ.
     */
    val paramSetDefault: PlaybackParamSet
        get() = stateData.param.paramSetDefault

    /**
     * 設定が適用されているか.
     */
    fun isAppliedParam(check: PlaybackParamCheck? = null): Boolean =
        stateData.param.isApplied(check)

    /**
     * 設定パラメータを更新.
     */
    fun updateParamSet(paramId: Long) = sendUiEvent(EventUi.PARAM_UPDATE, Bundle().apply {
            // PARAM_UPDATE and PARAM_APPLY both carry the id under COMMAND_PARAM_SET_ID. Only the
            // event type tells them apart.
            putLong("COMMAND_PARAM_SET_ID", paramId)
        })

    /**
     * 設定パラメータを適用.
     */
    fun applyParamId(paramId: Long) = sendUiEvent(EventUi.PARAM_APPLY, Bundle().apply {
            putLong("COMMAND_PARAM_SET_ID", paramId)
        })

    /**
     * デバイスのパラメーターMap.
     */
    val deviceParamMap: OutputDeviceParamMap
        get() = stateData.deviceParamMap

    /**
     * 接続中のデバイス.
     */
    val connectedOutputDeviceId: String?
        get() = stateData.currentDeviceId

    /**
     * 接続中のデバイスのパラメータ.
     */
    val connectedDeviceParamEntity: OutputDeviceParamEntity
        get() = stateData.currentDeviceParam

    /**
     * 標準のデバイスのパラメータ.
     */
    val normalDeviceParamEntity: OutputDeviceParamEntity
        get() = stateData.deviceParamMap.normal

    /**
     * Check if lazy queue progress is completed.
     */
    val isQueueProgressCompleted
        get() = stateData.isQueueProgressCompleted

    /**
     * Check if lazy face progress is completed.
     */
    val isFaceProgressCompleted
        get() = stateData.isFaceProgressCompleted

    /**
     * Check if lazy property progress is completed.
     */
    val isPropertyProgressCompleted
        get() = stateData.isPropertyProgressCompleted

    /**
     * Send plugin manual execution data.
     * @param resolveInfo the target plugin information
     * @param operation the plugin operation
     */
    fun runPluginExecutionAction(resolveInfo: ResolveInfo, operation: PluginOperationCategory) = runPluginExecutionAction(Bundle().apply {
        // ResolveInfo is Parcelable and PluginOperationCategory is put as Serializable. The
        // receiving side must read them back with matching getters.
        putParcelable("COMMAND_PLUGIN_RESOLVE_INFO", resolveInfo)
        putSerializable("COMMAND_PLUGIN_OPERATION", operation)
    })

    /**
     * Send plugin manual execution data.
     * @param bundle plugin information and operation
     */
    fun runPluginExecutionAction(bundle: Bundle?) {
        // A null bundle is ignored silently, so no PLUGIN_RUN event is sent.
        bundle?.also { sendUiEvent(EventUi.PLUGIN_RUN, it) }
    }

    /**
     * Exit type.
     */
    val exitType: ExitType
        get() = stateData.exitType

    /**
     * The value of exit timer.
     */
    val exitTypeValue: Long
        get() = stateData.exitTypeValue

    /**
     * Set the exit event timer.
     * @param type the exit type
     * @param value the value of exit timer
     */
    fun setExitTimer(type: ExitType, value: Long) = stateData.setExitTimer(type, value)

    /**
     * Exit the application.
     */
    fun exitApp() {
        // This uses the exit timer path instead of a separate shutdown call.
        stateData.runExitTimer()
    }

    /**
     * キューの総数.
     */
    val queueCount: Int
        get() = stateData.queue.countAll

    /**
     * キューの総数（履歴）.
     */
    val queueNosaveCount: Int
        get() = stateData.queue.queueNosaveCount

    /**
     * The numbers formatted string on the main playback panel.
     */
    val queueCounterMain: String
        get() = stateData.queueCounterMain

    /**
     * The current queue.
     */
    val queueItem: QueueItem?
        get() = stateData.currentQueueItem

    /**
     * The current media.
     */
    val media: Media?
        get() = queueItem?.media

    /**
     * The current album arts.
     */
    val albumArt: AlbumArt?
        get() = queueItem?.albumArt

    /**
     * The current lyrics.
     */
    val lyrics: Lyrics?
        get() = queueItem?.lyrics

    /**
     * The preparation queue item.
     */
    val preparedQueueItem: QueueItem?
        get() = stateData.preparedQueueItem

    /**
     * Get the queue item.
     * @param queueId queue id
     * @return QueueEntity object, null if empty
     */
    fun getQueue(queueId: Long) = stateData.queue.getQueueById(queueId)

    /**
     * Reset media property.
     */
    fun resetMediaProperty() = sendUiEvent(EventUi.RESET_MEDIA_PROPERTY)

    /**
     * Reset lyrics property.
     */
    fun resetLyricsProperty() = sendUiEvent(EventUi.RESET_LYRICS_PROPERTY)

    /**
     * Select AlbumArt.
     */
    fun selectAlbumArt(index: Int) = sendUiEvent(EventUi.ALBUM_ART_SELECT, Bundle().apply {
        putInt("COMMAND_ALBUM_ART_INDEX", index)
    })

    /**
     * Select Lyrics.
     */
    fun selectLyrics(index: Int) = sendUiEvent(EventUi.LYRICS_SELECT, Bundle().apply {
        putInt("COMMAND_LYRICS_INDEX", index)
    })

    /**
     * Get current queue number.
     */
    val currentQueuePosition: Int
        get() = stateData.queue.getQueuePosition(queueItem?.entity)

    /**
     * Change play list position or play.
     * @param position queue position, CURRENT_INDEX:current queue, INVALID_INDEX:none
     */
    fun changePlayState(position: Int = CURRENT_INDEX) = sendUiEvent(EventUi.QUEUE_CHANGE_STATE, Bundle().apply {
            // The default CURRENT_INDEX (-1) targets the current item instead of a queue position.
            putInt("COMMAND_MEDIA_QUEUE_POSITION", position)
        })

    /**
     * Move queue position.
     * @param fromQueuePosition from
     * @param toQueuePosition to
     */
    fun moveQueuePosition(fromQueuePosition: Int, toQueuePosition: Int) = sendUiEvent(EventUi.QUEUE_MOVE, Bundle().apply {
            putInt("COMMAND_MEDIA_QUEUE_MOVE_FROM", fromQueuePosition)
            putInt("COMMAND_MEDIA_QUEUE_MOVE_TO", toQueuePosition)
        })

    /**
     * Sort queue.
     */
    fun sortQueueItem(order: QueueSortOrder) = sendUiEvent(EventUi.QUEUE_SORT)

    /**
     * Load the queue list.
     * @param selection insert query selection
     * @param selectionArgs insert query selection args
     * @param mediaOrder sort order
     * @param insertAction insert action - APPEND or REPLACE
     * @param queueTitle queue list title
     */
    fun addQueueBySelection(selection: String, selectionArgs: ArrayList<String>, mediaOrder: QueueSortOrder?, insertAction: InsertAction?, queueTitle: String?)
    = sendUiEvent(EventUi.QUEUE_LOAD_BY_SELECTION, Bundle().apply {
        // The mediaOrder parameter is not put into this bundle.
        putString("COMMAND_MEDIA_INSERT_SELECTION", selection)
        putStringArrayList("COMMAND_MEDIA_INSERT_SELECTION_ARGS", selectionArgs)
        // A null insertAction is stored as a null Serializable under the key.
        putSerializable("COMMAND_MEDIA_INSERT_ACTION", insertAction)
        putString("COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE", queueTitle)
    })

    /**
     * Add queue by URLs.
     * @param uri insert URIs
     * @param insertAction insert action - APPEND or REPLACE
     * @param queueTitle queue list title
     */
    fun addQueueByUri(uri: ArrayList<Uri>?, insertAction: InsertAction?, queueTitle: String?) = sendUiEvent(EventUi.QUEUE_LOAD_BY_URL, Bundle().apply {
            // A null URI list is stored as null under the key, and the event is still sent.
            putParcelableArrayList("COMMAND_MEDIA_INSERT_URI", uri)
            putSerializable("COMMAND_MEDIA_INSERT_ACTION", insertAction)
            putString("COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE", queueTitle)
        })

    /**
     * Remove queue.
     * @param position queue position
     */
    fun removeQueueByIndex(position: Int) = sendUiEvent(EventUi.QUEUE_REMOVE_POSITION, Bundle().apply {
            putInt("COMMAND_MEDIA_QUEUE_POSITION", position)
        })

    /**
     * Remove before queue.
     */
    fun removeQueueBefore() = sendUiEvent(EventUi.QUEUE_REMOVE_BEFORE)

    /**
     * Remove after the queue.
     */
    fun removeQueueAfter() = sendUiEvent(EventUi.QUEUE_REMOVE_AFTER)

    /**
     * Remove played queue.
     */
    fun removeQueuePlayed() = sendUiEvent(EventUi.QUEUE_REMOVE_PLAYED)

    /**
     * Remove all queue.
     */
    fun removeQueueAll() = sendUiEvent(EventUi.QUEUE_REMOVE_ALL)

    /**
     * Load the playlist to the queue List.
     * @param playlistId playlist IDs
     * @param insertAction insert action - APPEND or REPLACE
     * @param queueTitle queue list title
     */
    fun loadPlayLists(playlistId: Collection<Long>, insertAction: InsertAction?, queueTitle: String?) = sendUiEvent(EventUi.PLAYLIST_LOAD, Bundle().apply {
            // The Collection is copied to a LongArray. For example, the set {3, 7} is sent as [3,
            // 7] in iteration order. The same key holds a single Long for PLAYLIST_SAVE_DB and a
            // LongArray here and in deletePlayLists.
            putLongArray("COMMAND_MEDIA_PLAYLIST_ID", playlistId.toLongArray())
            putSerializable("COMMAND_MEDIA_INSERT_ACTION", insertAction)
            putString("COMMAND_MEDIA_PLAYLIST_QUEUE_TITLE", queueTitle)
        })

    /**
     * Save queue list to the playlist.
     * @param title playlist title
     * @param playlistId playlist ID, only when overwrite, otherwise -1
     */
    fun savePlaylistDefault(title: String?, playlistId: Long = -1L) = sendUiEvent(EventUi.PLAYLIST_SAVE_DB, Bundle().apply {
            // The title may be null.
            putString("COMMAND_MEDIA_PLAYLIST_TITLE", title)
            // The default of -1 means no playlist is being overwritten. Any other value is the id
            // of the playlist to overwrite.
            putLong("COMMAND_MEDIA_PLAYLIST_ID", playlistId)
        })

    /**
     * Save queue list to the playlist file.
     * @param uri playlist file uri
     * @param isAbsolute convert to the absolute path if true
     */
    fun savePlaylistFile(uri: Uri?, isAbsolute: Boolean) = sendUiEvent(EventUi.PLAYLIST_SAVE_URI, Bundle().apply {
            // A null uri is stored as null under the key.
            putParcelable("COMMAND_MEDIA_PLAYLIST_URI", uri)
            putBoolean("COMMAND_MEDIA_PLAYLIST_FILE_ABSOLUTE", isAbsolute)
        })

    /**
     * Delete playlists.
     * @param playlistIdList playlist ID
     */
    fun deletePlayLists(playlistIdList: LongArray) = sendUiEvent(EventUi.PLAYLIST_DELETE, Bundle().apply {
        // Deleting by id and deleting by URI send the same PLAYLIST_DELETE event. They differ only
        // in which key is filled.
        putLongArray("COMMAND_MEDIA_PLAYLIST_ID", playlistIdList)
    })

    /**
     * Delete playlists.
     * @param playlistUriList playlist file uri
     */
    fun deletePlayLists(playlistUriList: ArrayList<Uri>) = sendUiEvent(EventUi.PLAYLIST_DELETE, Bundle().apply {
        // Only the URI key is set here, so COMMAND_MEDIA_PLAYLIST_ID is absent from this bundle.
        putParcelableArrayList("COMMAND_MEDIA_PLAYLIST_URI", playlistUriList)
    })

    /**
     * 最近再生した曲を設定数に切り詰める.
     */
    fun truncateRecentPlayed() {
        // The count is stored as a string preference. A missing or non-numeric value falls back to
        // 100. For example, "50" keeps 50 entries, and "" or "abc" keeps 100.
        val count = stateData.prefs.getStringOrNull(R.string.prefkey_media_recently_played_count)
            ?.toLongOrNull() ?: 100L
        // Unlike the other queue operations, this runs directly on the caller's thread instead of
        // going through a UI event.
        stateData.queue.truncateRecentPlay(count)
    }

    /**
     * Screen open.
     */
    fun openScreen() = sendUiEvent(EventUi.SCREEN_OPEN)

    /**
     * Screen close.
     */
    fun closeScreen() = sendUiEvent(EventUi.SCREEN_CLOSE)

}
