/*
 * Serves a media-browser tree and a media-session queue built from the stored play queue and the
 * device's playlists. onGetRoot hands out the root ID. onLoadChildren detaches its result and
 * answers on a background coroutine: the root gets one browsable queue node, and that node gets
 * one playable item per queue row. Every item's media ID is a prefix constant joined to a row or
 * playlist ID, and getQueueIdFromMediaId turns the queue-item form back into a number.
 * loadMediaSessionQueue reads the same queue cursor to build session QueueItems keyed by row ID.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.media.MediaBrowserServiceCompat

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.toMediaDescription
import com.selmenia.android.medoly.data.db.ContentProviderHelper
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.data.db.entity.QueueEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MediaBrowserLibrary(
    private val context: Context,
    private val queueDao: QueueDao,
    private val contentProviderHelper: ContentProviderHelper
) {

    /**
     * Loads launched here run on Dispatchers.Default, off the caller's thread. The parent is a
     * plain Job, so an exception in one launched load cancels the scope for all later loads.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Called to get the root.
     */
    fun onGetRoot(): MediaBrowserServiceCompat.BrowserRoot {
        // No extras are passed. The ID returned here is the parentId that onLoadChildren later
        // receives for the top level of the tree.
        return MediaBrowserServiceCompat.BrowserRoot(MEDIA_ID_ROOT, null)
    }

    /**
     * Called to load children.
     */
    fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Detach for async loading.
        result.detach()
        // detach() must run before onLoadChildren returns, so that sendResult can be called later
        // from this coroutine.
        coroutineScope.launch {
            when (parentId) {
                MEDIA_ID_ROOT -> {
                    result.sendResult(loadRoot())
                }
                MEDIA_ID_QUEUE -> {
                    result.sendResult(loadQueue())
                }
            }
        }
    }

    /**
     * Load root.
     */
    private fun loadRoot(): MutableList<MediaBrowserCompat.MediaItem> {
        val resultList = mutableListOf<MediaBrowserCompat.MediaItem>()

        resultList.add(
            MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder().apply {
                    // This ID makes the node browsable into the MEDIA_ID_QUEUE branch of
                    // onLoadChildren.
                    setMediaId(MEDIA_ID_QUEUE)
                    setTitle(context.getString(R.string.label_session_queue_title))
                    setSubtitle(context.getString(R.string.label_session_queue_title))
                    setSubtitle(context.getString(R.string.label_session_queue_description))
                }.build(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
            )
        )

        return resultList
    }

    /**
     * Load queue.
     */
    private fun loadQueue(): MutableList<MediaBrowserCompat.MediaItem> {
        val resultList = mutableListOf<MediaBrowserCompat.MediaItem>()

        // use closes the cursor even if building an item throws.
        queueDao.getQueueCursor().use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // Rows for which fromQueue returns null are skipped, so the list can be
                    // shorter than the cursor.
                    QueueEntity.fromQueue(cursor)?.let { entity ->
                        resultList.add(
                            MediaBrowserCompat.MediaItem(
                                entity.toMediaDescription(getQueueId(entity.id)),
                                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                            )
                        )
                    }
                } while (cursor.moveToNext())
            }
        }

        return resultList
    }

    /**
     * Load playlist group.
     */
    private fun loadPlaylistGroup(): MutableList<MediaBrowserCompat.MediaItem> {
        val resultList = mutableListOf<MediaBrowserCompat.MediaItem>()

        // Each playlist becomes a browsable node whose media ID carries its _id.
        val playlistUriList = contentProviderHelper.getPlaylistAll()
        for (playlistUri in playlistUriList) {
            resultList.add(
                MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder().apply {
                        setMediaId(getPlaylistGroupId(playlistUri._id))
                        setTitle(playlistUri.name)
                    }.build(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                )
            )
        }

        return resultList
    }


    /**
     * Load playlist member.
     */
    private fun loadPlaylistMember(playlistId: Long): MutableList<MediaBrowserCompat.MediaItem> {
        val resultList = mutableListOf<MediaBrowserCompat.MediaItem>()

        // A single playlist ID is wrapped in a list to fit the helper's list parameter.
        val queueItemList = contentProviderHelper.getPlaylistMember(listOf(playlistId))
        queueItemList.forEach { queueItem ->
            resultList.add(
                MediaBrowserCompat.MediaItem(
                    queueItem.toMediaDescription(getPlaylistMemberId(queueItem)),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                )
            )
        }

        return resultList
    }

    /**
     * Load media session queue.
     */
    fun loadMediaSessionQueue(): MutableList<MediaSessionCompat.QueueItem> {
        val resultList = mutableListOf<MediaSessionCompat.QueueItem>()
        queueDao.getQueueCursor().use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // Each item gets the row ID twice: inside the media ID and as the numeric
                    // queue ID. For example, row 42 gives the media ID "MEDIA_ID_QUEUE_ITEM 42"
                    // and the queue ID 42.
                    QueueEntity.fromQueue(cursor)?.let { sessionItem ->
                        resultList.add(
                            MediaSessionCompat.QueueItem(
                                sessionItem.toMediaDescription(getQueueId(sessionItem.id)),
                                sessionItem.id
                            )
                        )
                    }
                } while (cursor.moveToNext())
            }
        }
        return resultList
    }

    /**
     * Queue ID
     */
    private fun getQueueId(queueId: Long): String {
        // The prefix already ends in a space, so the number follows it directly.
        // getQueueIdFromMediaId relies on this when it cuts off the prefix's length to read the
        // number back.
        return "${MEDIA_ID_QUEUE_ITEM}${queueId}"
    }

    /**
     * Playlist Group ID
     */
    private fun getPlaylistGroupId(playlistId: Long): String {
        return "${MEDIA_ID_PLAYLIST_ITEM_}${playlistId}"
    }

    /**
     * Playlist Member ID
     */
    private fun getPlaylistMemberId(queueItemEntity: QueueEntity): String {
        // audioId is used when present. When it is null, the ID falls back to the content URI
        // string, so a member without an audio ID still gets one.
        return queueItemEntity.audioId?.let {
            "${MEDIA_ID_CONTENT_ITEM_}${it}"
        } ?: "${MEDIA_ID_CONTENT_URI_}${queueItemEntity.dataUri}"
    }

    companion object {

        /** Root ID */
        private const val MEDIA_ID_ROOT = "MEDIA_ID_ROOT"
        /** Queue ID */
        private const val MEDIA_ID_QUEUE = "MEDIA_ID_QUEUE"
        /** Queue Item ID */
        private const val MEDIA_ID_QUEUE_ITEM = "MEDIA_ID_QUEUE_ITEM "
        /** Playlist Media ID */
        private const val MEDIA_ID_PLAYLIST = "MEDIA_ID_PLAYLIST"
        /** Playlist Group ID */
        private const val MEDIA_ID_PLAYLIST_ITEM_ = "MEDIA_ID_PLAYLIST_ITEM_"
        /** Playlist Member Base ID */
        private const val MEDIA_ID_CONTENT_ITEM_ = "MEDIA_ID_CONTENT_ITEM "
        /** Playlist Member Temp ID */
        private const val MEDIA_ID_CONTENT_URI_ = "MEDIA_ID_CONTENT_URI "
        /** Separator */
        private const val SEPARATE_CHARACTER = " "

        /**
         * Returns -1 for null, for any other prefix, or when the suffix is not a whole number. For
         * example, "MEDIA_ID_QUEUE_ITEM 7" gives 7, while "MEDIA_ID_QUEUE_ITEM x" and
         * "MEDIA_ID_ROOT" both give -1.
         */
        fun getQueueIdFromMediaId(mediaId: String?): Long {
            if (mediaId == null) return -1

            return run {
                if (mediaId.startsWith(MEDIA_ID_QUEUE_ITEM)) {
                    // This local shadows the parameter and holds only the text after the prefix.
                    val mediaId = mediaId.substring(MEDIA_ID_QUEUE_ITEM.length)
                    mediaId.toLongOrNull() ?: -1
                } else {
                    -1
                }
            }
        }

    }


}
