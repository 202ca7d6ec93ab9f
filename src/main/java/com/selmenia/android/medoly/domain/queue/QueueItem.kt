/*
 * Wraps one queue row (QueueEntity) for playback, building a Media from its data URI and passing
 * position numbers and play state straight through to the entity. Album art and lyrics candidates
 * are looked up lazily from the media and kept in lists with a selected index. A merged
 * PropertyData is rebuilt on demand from the media, the selected album art and the selected
 * lyrics. That merged data stays cached until an index change, putExtraData or resetComplete
 * clears its flag. Items come only from createQueueItem, and close disposes the media and every
 * held album art and lyrics.
 */
package com.selmenia.android.medoly.domain.queue

import android.content.Context
import android.net.Uri
import com.selmenia.android.medoly.data.db.entity.QueueEntity
import com.selmenia.android.medoly.domain.AlbumArt
import com.selmenia.android.medoly.domain.DataItem
import com.selmenia.android.medoly.domain.Lyrics
import com.selmenia.android.medoly.domain.Media
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PropertyData
import java.util.TreeMap

/**
 * QueueItem.
 */
class QueueItem private constructor(
    val context: Context,
    val entity: QueueEntity,
) {

    /** Entity id */
    val id: Long
        get() = entity.id

    /** Queue No. */
    var queueNo: Int
        get() = entity.queueNo
        set(value) {
            // Writes into the wrapped entity itself; no separate copy is kept here.
            entity.queueNo = value
        }

    /** Order No. */
    var orderNo: Int
        get() = entity.orderNo
        set(value) {
            entity.orderNo = value
        }

    /** URI */
    val uri: Uri
        get() = entity.dataUri

    /** Media */
    val media: Media = Media(context, DataItem(context, uri))

    /** Enabled flag **/
    val isEnabled: Boolean
        get() = id >= 0L && media.isEnabled

    /**
     * Update play state.
     */
    @Synchronized
    fun setPlayState(isPlayed: Boolean?, isError: Boolean?) {
        // A null argument leaves that flag unchanged, so played and error state can be updated
        // independently.
        isPlayed?.let { entity.isPlayed = it }
        isError?.let { entity.isError = it }
    }

    /** Album art list. */
    val albumArtList: MutableList<AlbumArt> by lazy {
        // Looked up on first access to the list, through albumArt, the index setter or close, not
        // at construction.
        AlbumArt.findAllAlbumArt(media).toMutableList()
    }

    /** Album art index */
    var albumArtIndex: Int = 0
            set(index) {
                // Out-of-range indices become 0 when the list is empty and -1 otherwise. With 3
                // entries, 5 gives -1 (no art selected) while 2 stays 2. With 0 entries any value
                // gives 0, which getOrNull still turns into no art.
                field = when {
                    index < 0 || index >= albumArtList.size -> {
                        if (albumArtList.isEmpty()) 0 else -1
                    }
                    else -> index
                }
                // The selected art feeds the merged property data, so the cache must be rebuilt on
                // the next read.
                completePropertyData = false
            }

    /** Album art */
    val albumArt: AlbumArt?
        @Synchronized get() = albumArtList.getOrNull(albumArtIndex)

    /**
     * Add or replace album art.
     * @return added index
     */
    @Synchronized
    fun setAlbumArt(albumArt: AlbumArt?): Int {
        // A null argument changes nothing and returns -1.
        albumArt?.let { newAlbumArt ->
            val newDataUri = newAlbumArt.propertyData.getFirst(AlbumArtProperty.DATA_URI)
            val newSourceUri = newAlbumArt.propertyData.getFirst(AlbumArtProperty.SOURCE_URI)
            // An existing entry matches when its DATA_URI or its SOURCE_URI equals the new one's
            // non-null value. The first match wins.
            val index = (0 until albumArtList.size).firstOrNull { index ->
                val property = albumArtList.getOrNull(index)?.propertyData
                (newDataUri != null && newDataUri == property?.getFirst(AlbumArtProperty.DATA_URI))
                        || (newSourceUri != null && newSourceUri == property?.getFirst(AlbumArtProperty.SOURCE_URI))
            } ?: -1
            return if (index >= 0) {
                // set returns the replaced entry, which is disposed here. albumArtIndex is
                // untouched, so a replaced selected entry is swapped in place, and the cached
                // merged data is not invalidated by this call.
                albumArtList.set(index, newAlbumArt).dispose()
                index
            } else {
                albumArtList.add(newAlbumArt)
                // New entries are appended, so the returned index is the last position.
                albumArtList.size - 1
            }
        }
        return -1
    }

    /**
     * Remove all album art.
     */
    @Synchronized
    private fun removeAlbumArt() {
        albumArtList.forEach { it.dispose() }
        albumArtList.clear()
    }

    /** Lyrics list */
    val lyricsList: MutableList<Lyrics> by lazy {
        // Looked up lazily from the media on first use, like the album art list.
        Lyrics.findAllLyrics(media).toMutableList()
    }

    /** Lyrics index */
    var lyricsIndex: Int = 0
        set(index) {
            // Same clamping as albumArtIndex: -1 with 2 lyrics stays -1, while any value with no
            // lyrics becomes 0.
            field = when {
                index < 0 || index >= lyricsList.size -> {
                    if (lyricsList.isEmpty()) 0 else -1
                }
                else -> index
            }
            completePropertyData = false
        }

    /** Lyrics */
    val lyrics: Lyrics?
        @Synchronized get() = lyricsList.getOrNull(lyricsIndex)

    /**
     * Add or replace lyrics.
     * @return added index
     */
    @Synchronized
    fun setLyrics(lyrics: Lyrics?): Int {
        // Matching, replacement and return values follow setAlbumArt. A shared DATA_URI or
        // SOURCE_URI replaces and disposes the old entry; otherwise the new lyrics are appended.
        lyrics?.let { newLyrics ->
            val newDataUri = newLyrics.propertyData.getFirst(LyricsProperty.DATA_URI)
            val newSourceUri = newLyrics.propertyData.getFirst(LyricsProperty.SOURCE_URI)
            val index = (0 until lyricsList.size).firstOrNull { index ->
                val property = lyricsList.getOrNull(index)?.propertyData
                (newDataUri != null && newDataUri == property?.getFirst(LyricsProperty.DATA_URI))
                        || (newSourceUri != null && newSourceUri == property?.getFirst(LyricsProperty.SOURCE_URI))
            } ?: -1
            return if (index >= 0) {
                lyricsList.set(index, newLyrics).dispose()
                index
            } else {
                lyricsList.add(newLyrics)
                lyricsList.size - 1
            }
        }
        return -1
    }

    /**
     * Remove all lyrics.
     */
    @Synchronized
    private fun removeLyrics() {
        lyricsList.forEach { it.dispose() }
        lyricsList.clear()
    }

    /** Property data */
    private val mPropertyData: PropertyData = PropertyData()

    /** Extra data */
    private val mExtraDataMap = TreeMap<String, ExtraData>()

    /** Flag of extra data */
    private var completeExtraData: Boolean = false

    /** Flag of property data  */
    private var completePropertyData: Boolean = false

    /** PropertyData */
    val propertyData: PropertyData
        get() {
            // The first read after any invalidation recomputes the data; later reads reuse
            // mPropertyData as it stands.
            if (!completePropertyData) {
                updatePropertyData()
            }
            return mPropertyData
        }

    /** ExtraData */
    val extraData: Map<String, ExtraData>
        get() {
            // Returns the live TreeMap, typed read-only, so entries come back sorted by key and
            // reflect later putExtraData calls.
            return mExtraDataMap
        }

    /**
     * Assign property value.
     */
    fun putPropertyValue(key: IProperty?, value: Any) {
        if (key == null) return
        // Delegates with the property's keyName, so both overloads write the same entries.
        putPropertyValue(key.keyName, value)
    }

    /**
     * Assign property value.
     */
    @Synchronized
    fun putPropertyValue(key: String, value: Any?) {
        // Writes go through propertyData, which may rebuild first. The value then lives only in
        // mPropertyData, and the next rebuild clears it. For example, a value put here is gone
        // after lyricsIndex is set and propertyData is read again.
        if (key.isEmpty()) return
        if (value == null) {
            propertyData.remove(key)
        } else {
            if (value is List<*>) {
                // Lists are stored element by element as strings, with null elements staying null;
                // listOf(1, null) becomes ["1", null].
                propertyData[key] = value.map { it?.toString() }.toMutableList()
            } else {
                // Any other value is stored by toString(), so 42 becomes "42".
                propertyData[key] = value.toString()
            }
        }
    }

    /**
     * Get media property value.
     */
    fun getPropertyValue(key: MediaProperty): String? {
        // Reads the media's own data rather than the merged cache, so values put through
        // putPropertyValue are not seen here.
        return media.propertyData.getFirst(key)
    }

    /**
     * Get album art property value.
     */
    fun getPropertyValue(key: AlbumArtProperty): String? {
        // Null when no album art is selected, for example with index -1 or an empty list.
        return albumArt?.propertyData?.getFirst(key)
    }

    /**
     * Get lyrics property value.
     */
    fun getPropertyValue(key: LyricsProperty): String? {
        return lyrics?.propertyData?.getFirst(key)
    }

    /**
     * Set property data
     */
    @Synchronized
    private fun updatePropertyData() {
        // Rebuilt from scratch, so only the media, album art and lyrics data survive, merged in
        // that order.
        mPropertyData.clear()

        // Base property
        val propertyBase = media.propertyData
        mPropertyData.putAll(propertyBase)
        // Album art
        albumArt?.propertyData?.let {
            mPropertyData.putAll(it)
        }
        // Lyrics
        lyrics?.propertyData?.let {
            mPropertyData.putAll(it)
        }

        // Set last, so a rebuild that throws leaves the flag false and is retried on the next
        // read.
        completePropertyData = true
    }

    /**
     * Put extra data to map.
     */
    @Synchronized
    fun putExtraData(key: String, title: String, data: ExtraData?) {
        // Null data is ignored and no flag is touched.
        if (data == null) return
        data.set(null, title)
        // The same object, after receiving the title, is stored by reference under key and
        // replaces any earlier entry for that key.
        mExtraDataMap.put(key, data)
        completeExtraData = false
        completePropertyData = false
    }

    /**
     * Reset complete flag.
     */
    fun resetComplete() {
        // Forces the next propertyData read to rebuild the merged data.
        completePropertyData = false
        completeExtraData = false
    }

    /**
     * Close.
     */
    @Synchronized
    fun close() {
        // Reading albumArtList and lyricsList inside the removal helpers runs their lazy lookup
        // first if it has not happened yet.
        media.dispose()
        removeAlbumArt()
        removeLyrics()
    }

    companion object {

        /**
         * Create item.
         */
        fun createQueueItem(context: Context, entity: QueueEntity?): QueueItem? {
            // A null entity yields null instead of an item. The private constructor makes this the
            // only way to build one, and it creates the Media immediately.
            return entity?.let { QueueItem(context, it) }
        }

    }
}
