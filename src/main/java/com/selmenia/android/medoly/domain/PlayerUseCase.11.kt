package com.selmenia.android.medoly.domain

import android.content.Context
import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import com.selmenia.android.medoly.common.util.ifNullOrEmpty
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PluginSaveAction
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.library.PropertyData

import java.io.File

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking

class PlayerUseCase(
    private val context: Context,
    private val paramRepository: PlaybackParamRepository,
    private val outputDeviceManager: OutputDeviceManager,
    private val preferences: AppPreferences,
) {

    /** Emits the notified state changes. */
    private val _eventFlow = MutableSharedFlow<SendingChangedState>()

    /** Run the plugin event action. */
    @Synchronized
    suspend fun runPluginEventAction(operation: PluginOperationCategory) {
        if (paramRepository.getPluginEventEnabled()) {
            getActionPluginManager().runPluginEventAction(
                playerAdapter.currentPropertyData,
                operation
            )
        }
    }

    /** Notify the state change. */
    fun notifyStateChange(stateChange: SendingChangedState?) {
        logD("event state=$stateChange")

        // Until INITIALIZED has been received, every other change is dropped rather than queued,
        // and a null change is dropped as well.
        if (!paramRepository.getParamInitialized() && stateChange != SendingChangedState.INITIALIZED) {
            return
        }
        if (stateChange == null) {
            return
        }

        // Blocks the calling thread until the handlers finish, so the event is emitted only after
        // the stored state is updated.
        runBlocking {
            when (stateChange) {
                SendingChangedState.INITIALIZED -> {
                    paramRepository.setParamInitialized(true)
                }
                // QUEUE and STATE run the same steps as MEDIA: counter text first, then prepared
                // media, then saving.
                SendingChangedState.QUEUE,
                SendingChangedState.STATE -> updateQueueStatus()
                SendingChangedState.MEDIA -> updateMediaStatus()
                SendingChangedState.LYRICS_LOADED -> updateLyricsStatus()
                SendingChangedState.ALBUM_ART_LOADED -> updateAlbumArtStatus()
                SendingChangedState.PLAY -> updatePlayStatus()
                SendingChangedState.SEEK -> updateSeekStatus()
                SendingChangedState.LOOP -> updateLoopStatus()
                SendingChangedState.SEQUENCE -> updateSequenceState()
                SendingChangedState.PARAM -> updateParamState()
                SendingChangedState.COMPLETE -> updateCompleteState()
                SendingChangedState.DEVICE -> updateDevice()
                else -> {}
            }

            // With no replay or extra buffer, tryEmit never suspends; the value is dropped
            // whenever no collector is ready to take it.
            _eventFlow.tryEmit(stateChange)
        }
    }

    /** Update the queue status. */
    private suspend fun updateQueueStatus() {
        updateQueueCounterText()
        setPreparedMedia()
        saveMediaStatus()
    }

    /** Update the media status. */
    private suspend fun updateMediaStatus() {
        updateQueueCounterText()
        setPreparedMedia()
        saveMediaStatus()
    }

    /** Update the lyrics status. */
    private fun updateLyricsStatus() {
        resetLyricsScroll()
    }

    /** Update the play state. */
    private suspend fun updatePlayStatus() {
        startABLoopTimer()
        updateQueueCounterText()
        saveMediaStatus()
    }

    /** Update the seek state. */
    private fun updateSeekStatus() {
        startABLoopTimer()
    }

    /** Update the loop state. */
    private fun updateLoopStatus() {
        startABLoopTimer()
        saveMediaStatus()
    }

    /** Update the sequence state. */
    private suspend fun updateSequenceState() {
        startABLoopTimer()
        setPreparedMedia()
        saveMediaStatus()
    }

    /** Update the param state. */
    private fun updateParamState() {
        startABLoopTimer()
        resetVolumeDown()
    }

    /** Update the output device. */
    private fun updateDevice() {
        paramRepository.setCurrentOutputDeviceItem(outputDeviceManager.getCurrentDevice())
        // The current device must be set before reloading so that the reloaded parameters belong
        // to the new device.
        runBlocking {
            paramRepository.reloadDeviceParam()
        }

        // Fall back to the normal param when the device volume is disabled.
        val param = paramRepository.currentDeviceParam.takeIf { it.volumeEnabled } ?: getDeviceParamMap().normal

        playerAdapter.setVolumeRate(param.volume)
        setVolume(-1f, false)
        saveMediaStatus()
    }

    /** Receive the plugin property. */
    private fun receivePluginProperty(plugin: ExtraData?, key: String?) {
        val queueItem = getCurrentQueueItem()
        // The plugin data is ignored unless there is a current queue item, a key and data; the key
        // serves as both source and MIME type.
        if (queueItem != null && key != null && plugin != null) {
            queueItem.putExtraData(
                source = key,
                mimeType = key,
                data = plugin,
            )
        }
    }

    /** Receive the plugin album art. */
    private fun receivePluginAlbumArt(property: PropertyData?) {
        if (property == null) {
            return
        }
        val queueItem = getCurrentQueueItem()
        if (queueItem != null) {
            val dataFile = queueItem.media.dataFile
            // When no album art can be created from the property, nothing is set or copied.
            AlbumArt.createAlbumArt(context, property)?.let { art ->
                // Set album art.
                queueItem.albumArtIndex = queueItem.setAlbumArt(art)

                // Copy album art file.
                val saveFolder: File? = when (preferences.albumArtPluginSaveAction) {
                    // Saves beside the media file; this yields no folder when the media has no
                    // data file or parent.
                    PluginSaveAction.MEDIA_PATH_CREATE,
                    PluginSaveAction.MEDIA_PATH_OVERWRITE -> dataFile?.parentFile
                    PluginSaveAction.SEARCH_PATH_CREATE,
                    PluginSaveAction.SEARCH_PATH_OVERWRITE -> {
                        // An empty additional folder path counts as no folder.
                        ElementVisibility.loadAlbumArtVisibility(context).additionalFolderPath
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { File(it) }
                    }
                    else -> null
                }
                // The folder is never created here; the copy is skipped when it is missing.
                if (saveFolder != null && saveFolder.exists()) {
                    val fileName = MedolyUtils.getFileNameBase(dataFile)
                    // Reads only the image header, so outMimeType is filled without allocating the
                    // bitmap.
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(art.dataItem.filePath, options)
                    // An unknown or missing MIME type falls back to "jpg"; e.g. "image/png" gives
                    // "png", so the copy is named "<base>.png".
                    val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType).takeIf { !it.isNullOrEmpty() } ?: "jpg"
                    StorageItem.copyFile(context, art.dataFile, File(saveFolder, "$fileName.$ext"))
                }
            }
        }
    }

    /** Receive the plugin lyrics. */
    private fun receivePluginLyrics(property: PropertyData?) {
        if (property == null) {
            return
        }
        val queueItem = getCurrentQueueItem()
        if (queueItem != null) {
            val dataFile = queueItem.media.dataFile
            Lyrics.createLyrics(context, property)?.let { ly ->
                // Set lyrics.
                queueItem.lyricsIndex = queueItem.setLyrics(ly)
                // Copy lyrics file.
                val saveFolder: File? = when (preferences.lyricsPluginSaveAction) {
                    // Same folder rules as for album art: the media folder or a non-empty
                    // additional folder.
                    PluginSaveAction.MEDIA_PATH_CREATE,
                    PluginSaveAction.MEDIA_PATH_OVERWRITE -> dataFile?.parentFile
                    PluginSaveAction.SEARCH_PATH_CREATE,
                    PluginSaveAction.SEARCH_PATH_OVERWRITE -> {
                        ElementVisibility.loadLyricsVisibility(context).additionalFolderPath
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { File(it) }
                    }
                    else -> null
                }
                // The folder is never created here; the copy is skipped when it is missing.
                if (saveFolder != null && saveFolder.exists()) {
                    val fileName = MedolyUtils.getFileNameBase(dataFile)
                    // A missing or empty extension falls back to "txt".
                    val ext = ly.dataItem.extension.ifNullOrEmpty("txt")
                    StorageItem.copyFile(context, ly.dataFile, File(saveFolder, "$fileName.$ext"))
                }
            }
        }
    }
}
