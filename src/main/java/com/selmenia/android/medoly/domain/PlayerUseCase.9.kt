package com.selmenia.android.medoly.domain

import android.net.Uri
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.exception.StorageWritePermissionException
import com.selmenia.android.medoly.common.exception.StorageWritePermissionKitkatException
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository

class PlayerUseCase(
    private val preferences: AppPreferences,
    private val queueRepository: QueueRepository,
    private val paramRepository: PlaybackParamRepository,
) {


    /**
     * プレイリストから追加
     */
    @Synchronized
    suspend fun loadPlayLists(playlistIdList: List<Long>, insertAction: InsertAction?, queueTitle: String) {
        loadQueue(insertAction, queueTitle) {
            // A null insertAction keeps duplicates, because overlap exclusion is then off.
            queueRepository.loadPlaylistMember(playlistIdList, insertAction?.isExcludeOverlap ?: false)
        }
    }

    /**
     * プレイリストを保存
     */
    @Synchronized
    suspend fun savePlaylistDefault(title: String, playlistId: Long = -1) {
        try {
            val updateCount = queueRepository.savePlaylistDB(title, null, playlistId)
            when {
                // Nothing was written, so return before the queue title is changed.
                updateCount <= 0-> {
                    toast(R.string.playlist_option_dialog_message_save_failure)
                    return
                }
                // Fewer rows than the queue holds counts as a partial save, e.g. 8 of 10 items.
                // The title is still updated below.
                updateCount < queueRepository.countAll()-> {
                    toast(R.string.playlist_option_dialog_message_nosave)
                }
                else -> {
                    toast(R.string.playlist_option_dialog_message_save_success)
                }
            }
            // Reached for full and partial saves only; the failure branch and the catch leave the
            // title unchanged.
            paramRepository.queueTitle = title
        } catch (ignored: Exception) {
            toast(R.string.playlist_option_dialog_message_save_failure)
        }
    }

    /**
     * プレイリストを保存
     */
    @Synchronized
    suspend fun savePlaylistFile(fileUri: Uri, isAbsolute: Boolean) {
        try {
            val updateCount = queueRepository.savePlaylistFile(fileUri, isAbsolute)
            when {
                updateCount <= 0 -> {
                    toast(R.string.playlist_option_dialog_message_save_failure)
                }
                // A partial write, e.g. 8 of 10 queue items, shows the nosave message rather than
                // success.
                updateCount < queueRepository.countAll() -> {
                    toast(R.string.playlist_option_dialog_message_nosave)
                }
                else -> {
                    toast(R.string.playlist_option_dialog_message_save_success)
                }
            }
        } catch (e: StorageWritePermissionException) {
            toast(R.string.error_storage_write_permission)
        } catch (e: StorageWritePermissionKitkatException) {
            toast(R.string.error_storage_write_permission_kitkat)
        } catch (ignored: Exception) {
            toast(R.string.playlist_option_dialog_message_save_failure)
        }
    }

    /**
     * プレイリストを削除
     * @return 削除件数
     */
    @Synchronized
    suspend fun deletePlayLists(playlistIdList: Collection<Long>): Int {
        val deletedCount = queueRepository.deletePlaylistsById(playlistIdList)
        showDeleteMessage(deletedCount, playlistIdList.size)
        return deletedCount
    }


    /**
     * プレイリストを削除
     * @return 削除件数
     */
    @Synchronized
    suspend fun deletePlayListsByFile(uriList: Collection<Uri>): Int {
        val deletedCount = queueRepository.deletePlaylistsByFile(uriList)
        showDeleteMessage(deletedCount, uriList.size)
        return deletedCount
    }

    private fun showDeleteMessage(deletedCount: Int, itemCount: Int) {
        when {
            // This is checked first, so an empty request (0 of 0) reports failure, not success.
            deletedCount == 0 -> {
                toast(R.string.playlist_control_dialog_delete_failure)
            }
            deletedCount == itemCount -> {
                toast(R.string.playlist_control_dialog_delete_success)
                // Media change is announced whenever at least one playlist was removed.
                notifyStateChange(SendingChangedState.MEDIA)
            }
            else -> {
                // Some were removed, e.g. 2 of 3 requested, so listeners are still notified.
                toast(R.string.playlist_control_dialog_delete_partial)
                notifyStateChange(SendingChangedState.MEDIA)
            }
        }
    }

    /**
     * 最近再生した音楽リストを取得
     */
    suspend fun getRecentlyPlayedList(): List<RecentlyPlayedEntity> {
        return queueRepository.getRecentlyPlayedList()
    }

    /**
     * 最近再生した音楽を記録
     */
    @Synchronized
    internal suspend fun addRecentlyPlayedMedia(item: QueueItem?): Boolean {
        // The configured history size is passed so the repository can cap the history when
        // inserting.
        val historySize = preferences.recentlyPlayedCount
        return queueRepository.insertRecentPlay(item?.entity, historySize)
    }

    /**
     * 再生履歴を削除してサイズを制限する
     */
    suspend fun truncateRecentlyPlayed(limit: Long) {
        queueRepository.truncateRecentlyPlayed(limit)
    }

}
