/*
 * Wraps one stored queue entry with the media at its URI and the album art and lyrics found for
 * that media, and keeps a merged view of their properties. The album art and lyrics lists load
 * lazily on first access. An index into each list picks the current item, and an index outside the
 * list selects nothing. Reading propertyData rebuilds a cached map from the media, the selected
 * art and the selected lyrics whenever that map is marked stale. Changing either index, adding
 * extra data or calling resetComplete marks it stale. Instances come only from createQueueItem,
 * and close disposes the media and every art and lyrics item.
 */
package com.selmenia.android.medoly.queue

import android.content.Context
import android.net.Uri
import com.selmenia.android.medoly.data.AlbumArt
import com.selmenia.android.medoly.data.DataItem
import com.selmenia.android.medoly.data.Lyrics
import com.selmenia.android.medoly.data.Media
import com.selmenia.android.medoly.db.QueueEntity
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PropertyData
import java.util.TreeMap

/**
 * Queue item.
 */
class QueueItem private constructor(val context: Context, val entity: QueueEntity) {

    /**
     * Media
     */
    val media = Media(context, DataItem(context, uri))
    /**
     * Album art
     */
    val albumArtList: MutableList<AlbumArt> by lazy { AlbumArt.findAllAlbumArt(media).toMutableList() }
    /**
     * Lyrics
     */
    val lyricsList: MutableList<Lyrics> by lazy { Lyrics.findAllLyrics(media).toMutableList() }

    /**
     * Property data
     */
    private val mPropertyData = PropertyData()
    /**
     * Extra data
     */
    private val mExtraDataMap = TreeMap<String, ExtraData>()

    /**
     * True if extra data collect is completed
     */
    private var completeExtraData = false
    /**
     * True if property data collect is completed
     */
    private var completePropertyData = false

    /**
     * 再生キュー番号
     */
    var queueNo
        get() = entity.queueNo
        set(value) { entity.queueNo = value }

    /**
     * 順番号
     */
    var orderNo
        get() = entity.orderNo
        set(value) { entity.orderNo = value }

    /**
     * Queue Id
     */
    val id: Long
        get() = entity.id

    /**
     * URI
     */
    val uri: Uri
        get() = entity.dataUri


    /**
     * Set state
     */
    @Synchronized fun setPlayState(isPlayed: Boolean?, isError: Boolean?) {
        // A null argument leaves that flag on the entity unchanged, so callers can update just one
        // of the two.
        isPlayed?.let { entity.setPlayed(it) }
        isError?.let { entity.setError(it) }
    }

    val isEnabled: Boolean
        get() {
            // An entry with a negative id counts as disabled whatever the media reports.
            if (entity.id < 0) return false
            return media.isEnabled
        }

    /**
     * Album art index
     */
    var albumArtIndex: Int = 0
        set(value) {
            // Reading albumArtList here triggers its lazy load. An out-of-range value becomes -1
            // when the list has items and 0 when it is empty, so albumArt returns null in both
            // cases; for example, with 3 items, setting 5 stores -1.
            field = if (value < 0 || value >= albumArtList.size) {
                if (albumArtList.isNotEmpty()) -1 else 0
            } else {
                value
            }
            // Marks the merged properties stale, so the next propertyData read picks up the newly
            // selected art.
            completePropertyData = false
        }

    /**
     * Album art property
     */
    @get:Synchronized
    val albumArt: AlbumArt?
        get() = albumArtList.getOrNull(albumArtIndex)

    /**
     * Set album art.
     */
    @Synchronized
    fun setAlbumArt(albumArt: AlbumArt?): Int {
        if (albumArt == null) return -1

        // 同じ画像があれば置き換え
        val dataUri = albumArt.propertyData.getFirst(AlbumArtProperty.DATA_URI)
        val sourceUri = albumArt.propertyData.getFirst(AlbumArtProperty.SOURCE_URI)
        // A match needs the same non-null data URI or the same non-null source URI; a missing URI
        // on the new item never matches.
        val index = (0 until albumArtList.size).firstOrNull {
            val itemDataUri = albumArtList[it].propertyData.getFirst(AlbumArtProperty.DATA_URI)
            val itemSourceUri = albumArtList[it].propertyData.getFirst(AlbumArtProperty.SOURCE_URI)
            (dataUri != null && dataUri == itemDataUri) || (sourceUri != null && sourceUri == itemSourceUri)
        } ?: -1
        if (index >= 0) {
            // The old item is swapped out first and then disposed, so the list never holds a
            // disposed entry.
            albumArtList[index].also {
                albumArtList[index] = albumArt
            }.dispose()
        }
        else {
            albumArtList.add(albumArt)
        }

        // Returns the slot that was replaced, or the last position after an append, for use as
        // albumArtIndex.
        return if (index >= 0) index else albumArtList.size - 1
    }

    /**
     * Remove all album art cache.
     */
    @Synchronized
    private fun removeAlbumArt() {
        albumArtList.forEach { it.dispose() }
        albumArtList.clear()
    }


    /**
     * Lyrics index
     */
    var lyricsIndex: Int = 0
        set(value) {
            // Same range rule as albumArtIndex: out of range gives -1 for a non-empty list and 0
            // for an empty one, and lyrics is null either way.
            field = if (value < 0 || value >= lyricsList.size) {
                if (lyricsList.isNotEmpty()) -1 else 0
            } else {
                value
            }
            completePropertyData = false
        }


    /**
     * Lyrics property
     */
    @get:Synchronized
    val lyrics: Lyrics?
        get() = lyricsList.getOrNull(lyricsIndex)

    /**
     * Set lyrics.
     */
    @Synchronized
    fun setLyrics(lyrics: Lyrics?): Int {
        if (lyrics == null) return -1

        // 同じ歌詞があれば置き換え
        val dataUri = lyrics.propertyData.getFirst(LyricsProperty.DATA_URI)
        val sourceUri = lyrics.propertyData.getFirst(LyricsProperty.SOURCE_URI)
        // Matching follows the same data-URI-or-source-URI rule as setAlbumArt.
        val index = (0 until lyricsList.size).firstOrNull {
            val itemDataUri = lyricsList[it].propertyData.getFirst(LyricsProperty.DATA_URI)
            val itemSourceUri = lyricsList[it].propertyData.getFirst(LyricsProperty.SOURCE_URI)
            (dataUri != null && dataUri == itemDataUri) || (sourceUri != null && sourceUri == itemSourceUri)
        } ?: -1
        if (index >= 0) {
            lyricsList[index].also {
                lyricsList[index] = lyrics
            }.dispose()
        }
        else {
            lyricsList.add(lyrics)
        }

        return if (index >= 0) index else lyricsList.size - 1
    }

    /**
     * Remove all lyrics cache.
     */
    @Synchronized
    private fun removeLyrics() {
        lyricsList.forEach { it.dispose() }
        lyricsList.clear()
    }

    /**
     * All property data.
     */
    val propertyData: PropertyData
        get() {
            // Rebuilds only when stale, so repeated reads reuse the same merged map.
            if (!this.completePropertyData) {
                updatePropertyData()
            }
            return this.mPropertyData
        }

    /**
     * Extra data
     */
    val extraData: Map<String, ExtraData>
        get() = mExtraDataMap


    fun putPropertyValue(key: IProperty?, value: Any) {
        // A null key is ignored; otherwise the key's name is used through the string overload.
        if (key == null) return
        putPropertyValue(key.keyName, value)
    }

    @Synchronized
    fun putPropertyValue(key: String, value: Any?) {
        if (key.isEmpty()) return

        // Goes through the propertyData getter, so a stale cache is rebuilt before the write.
        // Values put here are cleared the next time the cache is rebuilt.
        propertyData.also {
            if (value == null) {
                it.remove(key)
            }
            else if (value is List<*>) {
                // Each element is stored as its string form and null elements stay null.
                it[key] = value.map { v -> v?.toString() }.toMutableList()
            }
            else {
                it[key] = value.toString()
            }
        }
    }

    fun getPropertyValue(key: MediaProperty): String? {
        // These getters read straight from the source object, not from the merged cache, and give
        // null when no art or lyrics is selected.
        return media.propertyData.getFirst(key)
    }

    fun getPropertyValue(key: AlbumArtProperty): String? {
        return albumArt?.propertyData?.getFirst(key)
    }

    fun getPropertyValue(key: LyricsProperty): String? {
        return lyrics?.propertyData?.getFirst(key)
    }

    /**
     * Update property data
     */
    @Synchronized
    private fun updatePropertyData() {
        // Merges sources in a fixed order: media first, then the selected album art, then the
        // selected lyrics.
        mPropertyData.clear()
        mPropertyData.putAll(media.propertyData)
        albumArt?.also { mPropertyData.putAll(it.propertyData) }
        lyrics?.also { mPropertyData.putAll(it.propertyData) }
        completePropertyData = true
    }

    /**
     * Set extra data
     */
    @Synchronized
    fun putExtraData(key: String, title: String, data: ExtraData?) {
        // Null data is ignored. Otherwise it replaces any earlier entry under the same key and
        // marks the cached data stale.
        if (data == null) return
        data.set(null, title)

        mExtraDataMap[key] = data
        completeExtraData = false
        completePropertyData = false
    }

    fun resetComplete() {
        // Forces the next propertyData read to rebuild from the current sources.
        this.completePropertyData = false
        this.completeExtraData = false
    }

    /**
     * Close
     */
    @Synchronized
    fun close() {
        media.dispose()
        // If the art or lyrics lists were never read, these calls load them first and then dispose
        // and clear them.
        removeAlbumArt()
        removeLyrics()
    }

    companion object {

        /**
         * Create queue item
         */
        fun createQueueItem(context: Context, entity: QueueEntity?): QueueItem? {
            // A null entity gives no item.
            entity ?: return null
            return QueueItem(context, entity)
        }

        fun removeAllAlbumArtFiles(context: Context) {
            // Deletes each entry directly under the cache directory; listFiles returns null if the
            // directory cannot be listed, and then nothing is deleted.
            AlbumArt.getCacheDir(context).listFiles()?.forEach { it.delete() }
        }

        fun removeAllLyricsFiles(context: Context) {
            Lyrics.getCacheDir(context).listFiles()?.forEach { it.delete() }
        }
    }

}
