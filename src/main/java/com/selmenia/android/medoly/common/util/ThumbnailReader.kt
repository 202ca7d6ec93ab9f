/*
 * Loads album-art thumbnails into ImageViews, keyed by a search type and value, with an in-memory
 * LRU cache guarded by a read-write lock. loadImage tags the view with the key and shows a cache
 * hit at once. Otherwise it launches an IO coroutine that finds an album id (or a document
 * thumbnail for directories), decodes a downsampled bitmap and sets it on the main thread. The
 * view's tag works as the cancel signal: each stage checks that it still equals the key before
 * touching the view. Evicted cache entries are recycled, so bitmaps placed in the cache must not
 * be shared elsewhere.
 */
package com.selmenia.android.medoly.common.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.LruCache
import android.view.WindowManager
import android.widget.ImageView

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.domain.AlbumArt
import com.selmenia.android.medoly.presentation.ui.search.SearchType

import java.io.Serializable
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Thumbnail Reader
 */
class ThumbnailReader(
    private val context: Context,
    appPreferences: AppPreferences
): CoroutineScope {
    /** Job  */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    private val job = Job()

    /** Image cache  */
    private val thumbnailCache: ThumbnailCache

    /** Default image  */
    private val defaultThumbnail: Bitmap

    /** Image size  */
    private val thumbnailSize: Int

    private val resolver: ContentResolver

    /**
     * The read lock covers lookups in loadImage; the write lock makes the background path's check
     * for an existing entry and its insert one step.
     */
    private val cacheLock = ReentrantReadWriteLock()

    /**
     * Read once at construction, so a later change to the preference does not affect this
     * instance.
     */
    private val hideThumbnails: Boolean = appPreferences.isHideThumbnail

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val maxPx = max(size.x, size.y)
        val tSize = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
        // Capacity counts entries, not bytes: twice the number of thumbnails that fit along the
        // screen's longer side, e.g. 1920 px / 96 px = 20, times 2 = 40 entries; integer division
        // truncates before doubling.
        thumbnailCache = ThumbnailCache(maxPx / tSize * 2)
        this.thumbnailSize = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
        this.defaultThumbnail = AlbumArt.provideDefaultThumbnailImage(context)
        this.resolver = context.contentResolver
    }

    /**
     * Load image
     */
    fun loadImage(imageView: ImageView, searchType: SearchType?, searchValue: String?) {
        if (searchType != null && !searchValue.isNullOrEmpty() && !hideThumbnails) {
            // Data-class key, so two requests with the same type and value compare equal and share
            // one cache entry.
            val cond = CacheCondition(searchType, searchValue)

            // Set tag
            imageView.tag = cond

            // Memory cache reading
            run {
                cacheLock.read {
                    val cacheImage = cachedImage(cond)
                    if (cacheImage != null) {
                        imageView.setImageBitmap(cacheImage)
                        // Non-local return from loadImage on a hit, which skips the background
                        // load.
                        return
                    }
                }
            }
            // Read in background
            loadInBackground(imageView, cond)

        } else {
            // No key, or thumbnails hidden: show a copy of the default image and clear the tag, so
            // any load still running for this view sees itself canceled.
            imageView.setImageBitmap(getDefaultBitmap())
            imageView.tag = null
        }
    }

    /**
     * Check canceled
     */
    private fun isCanceled(imageView: ImageView, cond: CacheCondition): Boolean {
        // A reused view that now holds another key, or a null tag, marks this load's result as
        // stale.
        return imageView.tag != cond
    }

    /**
     * Load image in background
     */
    private fun loadInBackground(imageView: ImageView, cond: CacheCondition) {

        // Clear image
        imageView.setImageResource(0)

        // Runs on Dispatchers.IO through coroutineContext, under the one job shared by all loads
        // from this reader.
        launch {
            // Load bitmap
            val loadedBitmap = if (cond.type == SearchType.DIRECTORY) {
                // Read thumbnail
                cond.value.toUri()?.let {
                    DocumentsContract.getDocumentThumbnail(resolver, it, Point(thumbnailSize, thumbnailSize), null)
                }
            } else {
                // Get album ID
                val alId = getAlbumId(cond)
                // Stops without setting an image, leaving the view cleared, when no album id is
                // found, the id is zero or negative, or the view has moved on before decoding.
                if (alId == null || alId <= 0 || isCanceled(imageView, cond)) return@launch
                // Read thumbnail
                getThumbnail(alId)
            }

            // Set image to view
            withContext(Dispatchers.Main) {
                // Checked again on the main thread because the view may have been rebound while
                // decoding.
                if (isCanceled(imageView, cond)) return@withContext

                // Get writer lock
                cacheLock.write {
                    // Another load for the same key may have filled the cache meanwhile; its
                    // bitmap is shown and the newly decoded one is not cached.
                    val cacheImage = cachedImage(cond)
                    if (cacheImage != null) {
                        // Cache display and return
                        imageView.setImageBitmap(cacheImage)
                        return@withContext
                    } else {
                        // Set loaded or default image to view
                        val thumbnail = loadedBitmap.available() ?: getDefaultBitmap()
                        imageView.setImageBitmap(cachedImage(cond, thumbnail))
                    }
                }
                // Open animation
                imageView.startAnimation(MedolyUtils.createAnimation(imageView.context, R.anim.thumbnail_fade_in))
            }
        }
    }

    /**
     * Get album id
     */
    private fun getAlbumId(cond: CacheCondition): Long? {
        // ALBUM values already hold the album id; a non-numeric value gives null.
        return if (cond.type == SearchType.ALBUM) {
            cond.value.toLongOrNull()
        } else {
            // Other types match audio rows whose searchCol equals the value and take the first
            // row's album id; no rows or a null cursor give null.
            resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media.ALBUM_ID),
                "${cond.type.searchCol}=?",
                arrayOf(cond.value), null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getLong(MediaStore.Audio.Media.ALBUM_ID)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Get thumbnail by album id
     */
    fun getThumbnail(albumId: Long): Bitmap? {
        if (hideThumbnails) {
            return null
        }

        return try {
            val albumArtUri = AlbumArt.getContentAlbumArtUri(albumId)
            // Thumbnail loading
            val ops = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
            // 128 KB scratch buffer shared by both decode passes.
            ops.inTempStorage = ByteArray(1024 * 128)

            resolver.openFileDescriptor(albumArtUri, "r")?.use { pfd ->
                pfd.fileDescriptor.let { fd ->
                    // Get inSampleSize
                    ops.inJustDecodeBounds = true
                    // First pass reads only the dimensions, not the pixels.
                    BitmapFactory.decodeFileDescriptor(fd, null, ops)
                    val sampleX = ops.outWidth / thumbnailSize.toFloat()
                    val sampleY = ops.outHeight / thumbnailSize.toFloat()
                    // e.g. a 1000x800 image with a 200 px thumbnail gives max(5.0, 4.0) = 5, plus
                    // 1 = 6; BitmapFactory rounds this down to a power of two, 4, and decodes at
                    // 250x200.
                    val sample = max(sampleX, sampleY).roundToInt() + 1
                    ops.inJustDecodeBounds = false
                    ops.inSampleSize = sample

                    // Decode
                    BitmapFactory.decodeFileDescriptor(fd, null, ops)
                }
            }
        } catch (e: Exception) {
            // Any failure while opening or decoding yields null, which loadInBackground replaces
            // with the default image.
            null
        }
    }

    /**
     * Get default thumbnail
     */
    private fun getDefaultBitmap(): Bitmap {
        // Copied because the result goes into the cache and evicted entries are recycled; handing
        // out defaultThumbnail itself would let eviction recycle the shared original.
        return defaultThumbnail.copy(Bitmap.Config.ARGB_8888, false)
    }

    /**
     * Get Cache image
     */
    private fun cachedImage(cond: CacheCondition?): Bitmap? {
        cond ?: return null
        val cacheImage = thumbnailCache[cond]
        return cacheImage.available()
    }

    /**
     * Set Cache image
     */
    private fun cachedImage(cond: CacheCondition?, bitmap: Bitmap?): Bitmap? {
        cond ?: return null
        // Get cache
        val cacheImage = thumbnailCache[cond].available()
        if (cacheImage != null) {
            // Return existing cache
            return cacheImage
        } else {
            // Cache available image
            bitmap.available()?.let {
                thumbnailCache.put(cond, it)
                return it
            }
        }
        // Reached when the passed bitmap is unusable; nothing is cached.
        return null
    }

    /**
     * Cache condition
     */
    private data class CacheCondition(val type: SearchType, val value: String): Serializable

    /**
     * Thumbnail cache
     */
    private class ThumbnailCache(maxSize: Int): LruCache<CacheCondition, Bitmap>(maxSize) {
        override fun entryRemoved(evicted: Boolean, key: CacheCondition?, oldValue: Bitmap?, newValue: Bitmap?) {
            // Frees the old bitmap's pixels whenever an entry is evicted, removed or replaced.
            oldValue.available()?.recycle()
            super.entryRemoved(evicted, key, oldValue, newValue)
        }
    }

}
