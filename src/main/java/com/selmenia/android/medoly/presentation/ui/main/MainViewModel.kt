package com.selmenia.android.medoly.presentation.ui.main

import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.domain.AlbumArt
import com.selmenia.android.medoly.domain.Lyrics
import com.selmenia.android.medoly.domain.Media
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.presentation.MainCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * ViewModel of player.
 */
class MainViewModel(private val useCase: PlayerUseCase) : ViewModel(), CoroutineScope by MainCoroutineScope() {

    /**
     * Starting with Unit means an observer receives a value as soon as it subscribes, without
     * waiting for a first updateMediaInfo call.
     */
    private val _mediaLiveData = MutableLiveData(Unit)
    val mediaLiveData: LiveData<Unit>
        get() = _mediaLiveData

    /**
     * Update media information.
     */
    fun updateMediaInfo() {
        // Setting the same Unit again still notifies observers, because LiveData dispatches on
        // every assignment regardless of equality. It must be called on the main thread.
        _mediaLiveData.value = Unit
    }

    /**
     * Get media title.
     */
    val title: String get() {
        // An empty title falls back to the last path segment of the data URI. For example, "" with
        // ".../song.mp3" gives "song.mp3". If the TITLE property is absent rather than empty,
        // there is no fallback and the result is "".
        val mTitle = media?.propertyData?.getFirst(MediaProperty.TITLE)?.let { title ->
            title.ifEmpty { media?.dataUri?.lastPathSegment?.ifEmpty { null } }
        } ?: ""
        val mArtist = media?.propertyData?.getFirst(MediaProperty.ARTIST)?.ifEmpty { null } ?: ""
        // A title "A" with artist "B" gives "A - B". If only one is non-empty, that one is
        // returned alone. If both are empty, the result is "".
        return if (mTitle.isNotEmpty() && mArtist.isNotEmpty()) "$mTitle - $mArtist"
        else if (mTitle.isNotEmpty()) mTitle
        else mArtist
    }

    /**
     * Get current queue item.
     */
    val queueItem: QueueItem?
        get() = useCase.currentQueueItem

    /**
     * Get prepared queue item.
     */
    val preparedQueueItem: QueueItem?
        get() = useCase.preparedQueueItem

    /**
     * Get current media.
     */
    val media: Media?
        get() = queueItem?.media

    /**
     * Get current album art.
     */
    val albumArt: AlbumArt?
        get() = queueItem?.albumArt

    /**
     * Get current lyrics.
     */
    val lyrics: Lyrics?
        get() = queueItem?.lyrics

    /**
     * Get current property data.
     */
    val propertyData: PropertyData?
        get() = queueItem?.propertyData

    /**
     * Check media is playing.
     */
    val isPlaying: Boolean
        get() = useCase.isPlaying

    /**
     * Get media position.
     */
    val position: Long
        get() = useCase.mediaPosition

    /**
     * Get media duration.
     */
    val duration: Long
        get() = useCase.duration

    /**
     * Get or set media speed.
     */
    var mediaSpeed: Float
        get() = useCase.mediaSpeed
        set(value) { useCase.mediaSpeed = value }

    /**
     * Check if queue progress is completed.
     */
    val isQueueProgressCompleted: Boolean
        get() = useCase.isQueueProgressCompleted

    /**
     * Check if album art progress is completed.
     */
    val isFaceProgressCompleted: Boolean
        get() = useCase.isFaceProgressCompleted

    /**
     * Check if property progress is completed.
     */
    val isPropertyProgressCompleted: Boolean
        get() = useCase.isPropertyProgressCompleted

    /**
     * Get queue counter text.
     */
    val queueCounterText: String
        get() = useCase.queueCounterMain

    /**
     * Default playback parameter set.
     */
    val paramSetDefault: PlaybackParamSet
        get() = useCase.paramSetDefault

    /**
     * Plugin event enabled.
     */
    var pluginEventEnabled: Boolean
        get() = useCase.pluginEventEnabled
        set(enabled) { useCase.pluginEventEnabled = enabled}

    /**
     * Get preference for title of queue.
     */
    var queueTitle: String
        get() = useCase.queueTitle
        set(value) { useCase.queueTitle = value }

    /**
     * Album art shown.
     */
    var albumArtShown: Boolean
        get() = useCase.albumArtShown
        set(arg) { useCase.albumArtShown = arg }

    /**
     * Sync lyrics position with playback position.
     */
    var lyricsSync: Boolean
        get() = useCase.lyricsSync
        set(arg) { useCase.lyricsSync = arg }

    /**
     * Lyrics scroll setting.
     */
    var lyricsScroll: Int
        get() = useCase.lyricsScroll
        set(arg) { useCase.lyricsScroll = arg }

    /**
     * Lyrics shown.
     */
    var lyricsShown: Boolean
        get() = useCase.lyricsShown
        set(arg) { useCase.lyricsShown = arg }

    /**
     * Lyrics text size.
     */
    var lyricsSize: Int
        get() = useCase.lyricsSize
        set(arg) { useCase.lyricsSize = arg }

    /**
     * Playback parameter style.
     */
    var style: PlaybackParamSetStyleEntity
        get() = useCase.style
        set(style) { useCase.style = style }

    /**
     * Checking if playback parameters is applied.
     */
    fun isAppliedParam(check: PlaybackParamCheck? = null) = useCase.isAppliedParam(check)

    /**
     * Apply playback parameter.
     */
    fun applyParamId(paramId: Long) {
        useCase.applyParamId(paramId)
    }

    /**
     * Update playback parameter.
     */
    fun updateParamSet(paramId: Long) {
        // This returns before the update runs, so a caller reading parameters right after it may
        // still see the old set.
        launch {
            useCase.updateParamSet(paramId)
        }
    }

    /**
     * Increment lyrics offset.
     */
    fun incrementLyricsOffset() {
        // Each call shifts the offset by a fixed step of 100, so ten calls add 1000.
        val delta = 100
        useCase.lyricsOffset += delta
    }

    /**
     * Decrement lyrics offset.
     */
    fun decrementLyricsOffset() {
        val delta = 100
        useCase.lyricsOffset -= delta
    }

    /**
     * Get calculated offset milliseconds of lyrics
     */
    val lyricsOffsetTotal get() = useCase.lyricsOffsetTotal

    /**
     * Get current lyrics position.
     */
    val currentLyricsPosition get() = useCase.currentLyricsPosition

    /**
     * Latest line index of lyrics.
     */
    val lyricsLatestLineIndex get() = useCase.lyricsLatestLineIndex

    /**
     * Reserved play queue id.
     */
    var reservedQueueId: Long
        get() = useCase.reservedQueueId
        set(value) { useCase.reservedQueueId = value }

    /**
     * Pause after playing.
     */
    var reservedPause: Boolean
        get() = useCase.reservedPause
        set(value) { useCase.reservedPause = value }

    /**
     * Looping state.
     */
    val isLooping: Boolean
        get() = useCase.isLooping

    /**
     * The number of loops has been done.
     */
    val loopCount: Int
        get() = useCase.loopCount

    /**
     * The number of loops planned.
     */
    var loopLimit: Int
        get() = useCase.loopLimit
        set(count) { useCase.loopLimit = count }

    /**
     * The order to play queue items.
     */
    var sequenceOrder: SequenceOrder
        get() = useCase.sequenceOrder
        set(order) {
            // The setter does not store the value itself. The getter keeps returning the previous
            // order until the launched coroutine has run.
            launch {
                useCase.setSequenceOrder(order)
            }
        }

    /**
     * The played status of queue.
     */
    var sequencePlayed: SequencePlayed
        get() = useCase.sequencePlayed
        set(value) { useCase.sequencePlayed = value }

    /**
     * After finishing the queue.
     */
    var sequenceCompleted: SequenceCompleted
        get() = useCase.sequenceCompleted
        set(value) { useCase.sequenceCompleted = value }

    /**
     * How to loop.
     */
    var sequenceLoop: SequenceLoop
        get() = useCase.sequenceLoop
        set(value) { useCase.sequenceLoop = value }

    /**
     * AB loop enabled.
     */
    val enableABLoop: Boolean
        get() = sequenceLoop == SequenceLoop.LOOP_AB && propertyData != null && (duration) > 0

    /**
     * Start of AB loop.
     */
    var loopStartMillis: Long
        get() = useCase.loopStartMillis
        set(millis) { useCase.setABLoopMilliseconds(duration, millis, null) }

    /**
     * End of AB loop.
     */
    var loopEndMillis: Long
        get() = useCase.loopEndMillis
        set(millis) { useCase.setABLoopMilliseconds(duration, null, millis) }

    /**
     * Set loop position.
     * @param isLoopStart true: Loop A / false: Loop B
     * @param position null: Current position
     */
    fun setLoopPosition(isLoopStart: Boolean, position: Long? = null) {
        // Loop points are ignored unless the loop mode is LOOP_AB, property data is present and
        // the duration is positive. The stored points are passed through setABLoopMilliseconds
        // together with that duration.
        if (!enableABLoop) {
            return
        }
        // A null position means the current playback position.
        val millis = position ?: this.position
        if (isLoopStart) {
            // The start setter passes null for the end, so only point A changes, and the end
            // setter does the same for point B.
            loopStartMillis = millis
        } else {
            loopEndMillis = millis
        }
    }

    /**
     * Reset loop position.
     * @param isLoopStart true: Loop A / false: Loop B
     */
    fun resetLoopPosition(isLoopStart: Boolean) {
        // The points are restored to the media's stored loop points, or 0 when there is no media.
        // Because this goes through setLoopPosition, it does nothing while the AB loop is
        // disabled.
        setLoopPosition(isLoopStart,
            if (isLoopStart) media?.loopStartMillis ?: 0L
            else media?.loopEndMillis ?: 0L
        )
    }

    /**
     * Select album art.
     */
    fun selectAlbumArt(index: Int) {
        useCase.selectAlbumArt(index)
    }

    /**
     * Select lyrics.
     */
    fun selectLyrics(index: Int) {
        useCase.selectLyrics(index)
    }

    /**
     * Reset media property.
     */
    fun resetMediaProperty() {
        useCase.resetMediaProperty()
    }

    /**
     * Reset lyrics data.
     */
    fun resetLyricsProperty() {
        useCase.resetLyricsProperty()
    }

    /**
     * Change play state.
     */
    fun changePlayState(position: Int = -1) {
        // The default of -1 is passed through unchanged to the use case.
        launch {
            useCase.changePlayState(position)
        }
    }

    /**
     * Move play queue position.
     */
    fun moveQueuePosition(fromQueuePosition: Int, toQueuePosition: Int) {
        // This is not awaited, so the queue may not reflect the move when the method returns.
        launch {
            useCase.moveQueuePosition(fromQueuePosition, toQueuePosition)
        }
    }

    /**
     * Sort queue.
     */
    fun sortQueueItem(order: QueueSortOrder) {
        // runBlocking blocks the calling thread until sorting finishes, so the queue order is
        // final on return. Most other queue operations here launch and return at once.
        runBlocking {
            useCase.sortQueueItem(order)
        }
    }

    /**
     * Get QueueEntity by id.
     */
    fun getQueueById(queueId: Long) = runBlocking {
        // This blocks the caller until the lookup completes so that the result can be returned
        // directly.
        useCase.getQueueById(queueId)
    }

    /**
     * Delete queue item.
     */
    fun removeQueueByIndex(position: Int) {
        launch {
            useCase.removeQueueByPosition(position)
        }
    }

    /**
     * Delete queue.
     */
    fun removeQueueBefore() {
        launch {
            useCase.removeQueueBefore()
        }
    }

    /**
     * Delete queue.
     */
    fun removeQueueAfter() {
        launch {
            useCase.removeQueueAfter()
        }
    }

    /**
     * Delete queue.
     */
    fun removeQueuePlayed() {
        launch {
            useCase.removeQueuePlayed()
        }
    }

    /**
     * Delete queue.
     */
    fun removeQueueAll() {
        launch {
            useCase.removeQueueAll()
        }
    }


    /**
     * Load play lists into the play queue.
     * @param playlistId The list of playlist ids.
     * @param insertAction Insert action.
     */
    fun loadPlayLists(playlistId: Collection<Long>, insertAction: InsertAction?, queueTitle: String?) {
        launch {
            // toList copies the ids, so later changes to the caller's collection cannot affect the
            // load.
            useCase.loadPlayLists(playlistId.toList(), insertAction, queueTitle)
        }
    }

    /**
     * Save playlist as default playlist.
     */
    fun savePlaylistDefault(title: String?, playlistId: Long = -1) {
        launch {
            // A null title saves nothing and reports nothing. The default playlistId of -1 is
            // passed through unchanged.
            title?.run { useCase.savePlaylistDefault(this, playlistId) }
        }
    }

    /**
     * Save playlist as file.
     */
    fun savePlaylistFile(uri: Uri?, isAbsolute: Boolean)  {
        launch {
            // A null URI writes no file.
            uri?.run { useCase.savePlaylistFile(this, isAbsolute) }
        }
    }

    /**
     * Delete play lists.
     */
    fun deletePlayLists(playlistIdList: LongArray) {
        launch {
            // The array is converted to a list because the use case takes a List.
            useCase.deletePlayLists(playlistIdList.toList())
        }
    }

    /**
     * Delete play lists.
     */
    fun deletePlayListsByFile(playlistUriList: ArrayList<Uri>) {
        launch {
            // The ids are copied into a new list, so the caller may reuse or clear its ArrayList.
            useCase.deletePlayListsByFile(playlistUriList.toList())
        }
    }

    /**
     * Call plugin action.
     */
    fun runPluginExecutionAction(resolveInfo: ResolveInfo, operation: PluginOperationCategory) {
        launch {
            useCase.runPluginExecutionAction(resolveInfo, operation)
        }
    }

    override fun onCleared() {
        coroutineContext.cancel()
        super.onCleared()
    }

}
