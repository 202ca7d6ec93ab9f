package com.selmenia.android.medoly.domain

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.value.AudioFocusEvent
import com.selmenia.android.medoly.common.value.MediaOffAction
import com.selmenia.android.medoly.common.value.MediaOnAction
import com.selmenia.android.medoly.common.value.ScreenKeep
import com.selmenia.android.medoly.common.value.ScreenOrientation
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamMap
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class PlayerUseCase @Inject constructor(
    /** Application context. */
    private val context: Context,
    /** Playback parameter manager */
    private val paramRepository: PlaybackParamRepository,
    /** Playback queue manager */
    private val queueRepository: QueueRepository,
    /** Application preferences */
    private val preferences: AppPreferences,
    /** output device manager **/
    private val outputDeviceManager: OutputDeviceManager
) {

    /**
     * Update playback parameter.
     */
    suspend fun updateParamSet (targetParamId: Long?) {
        // Read before the reload so that pre and now reflect the stored set before and after it;
        // read afterwards, both would be the same.
        val pre = targetParamId?.let { paramRepository.getParamSet(it) }
        paramRepository.reloadParamSet()
        val now = targetParamId?.let { paramRepository.getParamSet(it) }
        when {
            // The set has just appeared. It is marked applied only when nothing is applied yet and
            // it matches the current track's properties.
            pre == null && now != null -> {
                if (!paramRepository.isApplied()) {
                    if (PlaybackParamRepository.matchesProperty(playerAdapter.currentPropertyData, now)) {
                        paramRepository.setAppliedParamId(targetParamId)
                    }
                }
            }
            // The set has gone. The applied set is chosen again from the current track's
            // properties.
            pre != null && now == null -> {
                if (pre.paramId == targetParamId) {
                    paramRepository.updateAppliedParamSet(playerAdapter.currentPropertyData)
                }
            }
        }

        // Sent on every call, even when neither branch ran.
        notifyStateChange(SendingChangedState.PARAM)
    }

    /** Device parameter map. */
    val deviceParamMap: OutputDeviceParamMap
        get() = paramRepository.getDeviceParamMap()

    /** Current device ID. */
    val currentDeviceId: String
        get() = paramRepository.getCurrentDeviceId()

    /** Screen orientation. */
    val screenOrientation: ScreenOrientation
        get() = deviceParamMap.provideScreenOrientation(currentDeviceId)

    /** Screen keep. */
    val screenKeep: ScreenKeep
        get() = deviceParamMap.provideScreenKeep(currentDeviceId)

    /** Output device parameters for volume settings. */
    val deviceParamForVolume: OutputDeviceParamEntity
        get() {
            val param = paramRepository.getCurrentDeviceParam().let {
                // A device that is not normal and has volume disabled falls back to the normal
                // device's parameters.
                if (!it.isNormal && !it.volumeEnabled) deviceParamMap.getNormal() else it
            }
            // Every read saves the chosen parameters and blocks the calling thread until the save
            // finishes.
            runBlocking {
                paramRepository.saveDeviceParam(param)
            }
            return param
        }

    internal suspend fun setQueueOrder(value: SequenceOrder? = null) {
        // A null value uses the current sequence order. RANDOM leaves the queue order unchanged.
        when (value ?: sequenceOrder) {
            SequenceOrder.NORMAL -> queueRepository.setOrder(currentQueueItem?.entity)
            SequenceOrder.SHUFFLE -> queueRepository.setOrderShuffle(currentQueueItem?.entity)
            SequenceOrder.RANDOM -> logD("Not sorting")
        }
    }

    /** Applied volume. */
    val appliedVolume: Float
        get() = paramRepository.getMediaVolume()

    /**
     * Set player volume.
     */
    fun setVolume(inputVolume: Float, isTemporary: Boolean = false) {
        playerAdapter.setVolume(inputVolume, isTemporary)
    }

    /**
     * Reset volume down.
     */
    internal fun resetVolumeDown() {
        playerAdapter.setVolumeDown(false)
    }

    /** Audio focus listener */
    lateinit var audioFocusChangeListener: (focusChange: Int) -> Unit
        private set

    /** Focus stopped flag */
    private var isAudioAborted: Boolean = false

    /**
     * Reset audio focus state.
     */
    private fun resetAudioAborted() {
        isAudioAborted = false
    }

    /**
     * Stop auto play flag.
     */
    var stopAutoPlay = false

    /**
     * Run media on action.
     */
    suspend fun runMediaOnAction(action: MediaOnAction) {
        // Resume if playback was paused by focus loss
        if (isAudioAborted) {
            // Playback paused by a PAUSE_RESUME off action restarts here before the requested
            // action is handled. The flag is cleared even if playback was already running.
            if (!isPlaying()) {
                startMediaPlayer()
            }
            resetAudioAborted()
        }

        when (action) {
            MediaOnAction.START_PLAYING -> {
                // Start playback
                if (!isPlaying()) {
                    // Checked again because the resume above may already have started playback.
                    startMediaPlayer()
                }
                resetAudioAborted()
            }
            MediaOnAction.STOP_AUTO_PLAYING -> {
                // Stop auto playback
                stopAutoPlay = true
                resetAudioAborted() // Execute action regardless of playback status
            }
            else -> {}
        }
    }

    /**
     * Run media off action.
     */
    fun runMediaOffAction(action: MediaOffAction) {
        when (action) {
            MediaOffAction.PAUSE -> {
                // Stop playback
                if (isPlaying()) {
                    // Clearing the flag stops a later media-on action from resuming this pause.
                    resetAudioAborted()
                    pauseMediaPlayer()
                }
            }
            MediaOffAction.PAUSE_RESUME -> {
                // Stop playback + continue after focus is back
                if (isPlaying()) {
                    // Set only if playback was running, so an already paused player is not resumed
                    // later.
                    isAudioAborted = true
                    pauseMediaPlayer()
                }
            }
            // Undone by resetVolumeDown.
            MediaOffAction.VOLUME_DOWN -> {
                // Lower volume
                playerAdapter.setVolumeDown(true)
            }
            else -> {}
        }
    }

    /**
     * Request audio focus.
     */
    fun requestAudioFocus(request: AudioFocusEvent? = null) {
        // A null request always asks for focus. Otherwise the preference for that event decides.
        if (request == null || preferences.isAudioFocusRequestEvent(request)) {
            if (outputDeviceManager.requestAudioFocus()) {
                // The listener gets GAIN only when focus is granted. It must be assigned first,
                // since reading an unset lateinit property throws.
                audioFocusChangeListener(AudioManager.AUDIOFOCUS_GAIN)
            }
        }
    }

    /**
     * Add queue by selection.
     */
    @Synchronized
    suspend fun addQueueBySelection(selection: String?, selectionArgs: Collection<String?>?, mediaOrder: QueueSortOrder?, insertAction: InsertAction?, queueTitle: String?) {
        loadQueue(insertAction, queueTitle) {
            // A null order falls back to the saved sort order preference.
            val order = mediaOrder ?: QueueSortOrder.loadPreferenceSortOrder(context,false)
            // A null insertAction keeps overlapping items.
            queueRepository.addQueueBySelection(selection, selectionArgs, order, insertAction?.isExcludeOverlap == true)
        }
    }

    /**
     * Add queue by Uri.
     */
    @Synchronized
    suspend fun loadQueueByUri(uri: List<Uri>?, insertAction: InsertAction?, queueTitle: String?) {
        loadQueue(insertAction, queueTitle) {
            queueRepository.addQueueByUri(uri, insertAction?.isExcludeOverlap == true)
        }
    }

    /**
     * Search and add to queue.
     */
    suspend fun addQueueByQuery(query: Map<SearchType, String>) {
        loadQueueByQuery(query, true)
    }

}
