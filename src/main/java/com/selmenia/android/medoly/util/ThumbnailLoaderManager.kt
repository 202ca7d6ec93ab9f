/*
 * Shows album-art thumbnails in ImageViews, first from an in-memory ThumbnailCache guarded by a
 * read-write lock and otherwise through a LoaderManager loader keyed by an ID stored in each
 * view's tag. loadImage checks the hide-thumbnails preference and the search inputs, then the
 * cache, then restarts a loader whose result is cached and shown only if the view still carries
 * that loader's ID. getCachedImage and setCachedImage share one lock and cache.
 */
package com.selmenia.android.medoly.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.AlbumArt
import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.prefs.Prefs
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.max

/**
 * Thumbnail loader manager.
 */
class ThumbnailLoaderManager(private val context: FragmentActivity) {

    /** Loader manager. */
    private val loaderManager = LoaderManager.getInstance(context)

    /** Is hide thumbnail. */
    private val hideThumbnails: Boolean

    /** Current loader ID. */
    private var currentLoaderId = 100_000 + 1

    /** Cache lock. */
    private val cacheLock = ReentrantReadWriteLock()

    /** Thumbnail size (pixel). */
    private val thumbnailSize = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)

    /** Thumbnail cache. */
    private val thumbnailCache: ThumbnailCache

    /** Default thumbnail. */
    private val defaultThumbnail = AlbumArt.provideDefaultThumbnailImage(context)

    /**
     * The preference is read once here, so changing it later has no effect on this instance.
     */
    init {
        val prefs = Prefs(context)
        hideThumbnails = prefs.getBooleanOrNull(prefs.context.getString(R.string.prefkey_settings_hide_thumbnails)) ?: false

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        // Integer division: a 1920 px long side with a 96 px thumbnail gives 20 * 2 = 40 entries;
        // a thumbnail larger than the screen gives 0.
        val cacheSize =  (max(screenSize.x, screenSize.y) / context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)) * 2
        thumbnailCache = ThumbnailCache(cacheSize)
    }

    /**
     * Load image.
     */
    fun loadImage(imageView: ImageView, searchType: SearchType?, searchValue: String?) {
        // Loader ID
        val loaderId = imageView.tag as? Int ?: (currentLoaderId++).also { imageView.tag = it }

        // Cancel loading
        loaderManager.getLoader<CacheSet?>(loaderId)?.abandon()

        // The pending loader for this view has already been abandoned above, so a late result
        // can't overwrite the default image.
        if (searchType == null || searchValue.isNullOrEmpty() || hideThumbnails) {
            // Default thumbnail
            imageView.setImageBitmap(defaultBitmap)
            return
        }

        val imageCondition = CacheCondition(searchType, searchValue)

        // Get image from memory cache
        val cachedBitmap = getCachedImage(imageCondition)
        // A cache hit skips the loader entirely and sets the image with no fade-in animation.
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap)
            return
        }

        // Get image from loader
        val callbacks = object : LoaderManager.LoaderCallbacks<CacheSet?> {
            // Held weakly so a pending load doesn't keep a discarded view alive.
            val imageViewReference: WeakReference<ImageView> = WeakReference(imageView)
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<CacheSet?> {
                return ImageLoader(context, thumbnailSize, imageCondition)
            }

            override fun onLoadFinished(loader: Loader<CacheSet?>, data: CacheSet?) {
                // Stale results are dropped: the view may have been rebound or gone, or its tag
                // may now hold another loader ID.
                if (loader.isAbandoned || loader.isReset) return

                val imageView = imageViewReference.get() ?: return

                // Check loader
                val currentLoaderId = imageView.tag as? Int ?: return
                if (currentLoaderId != loader.id) return
                if (data == null) {
                    imageView.setImageBitmap(defaultBitmap)
                } else {
                    val cacheCondition = data.condition
                    val bmp = data.image.available()
                    // A missing image stores a copy of the default thumbnail under this condition,
                    // so later lookups hit the cache instead of loading again.
                    imageView.setImageBitmap(setCachedImage(cacheCondition, bmp ?: defaultBitmap))
                }
                imageView.startAnimation(MedolyUtils.createAnimation(context, R.anim.thumbnail_fade_in))
            }

            override fun onLoaderReset(loader: Loader<CacheSet?>) = Unit
        }

        // Clears the previous image while loading; restartLoader discards any loader with this ID
        // and calls onCreateLoader again.
        imageView.setImageBitmap(null)
        loaderManager.restartLoader(loaderId, Bundle(), callbacks)
    }

    /**
     * Returns default bitmap copy.
     */
    private val defaultBitmap
        get() = defaultThumbnail.copy(Bitmap.Config.ARGB_4444, false)

    /**
     * Get image from internal cache.
     */
    private fun getCachedImage(cacheCondition: CacheCondition?): Bitmap? {
        // A read hit returns at once; on a miss, the entry is removed under the write lock.
        cacheCondition ?: return null
        val rl = cacheLock.readLock()
        rl.lock()
        try {
            thumbnailCache[cacheCondition].available()?.let { return it }
        } finally {
            rl.unlock()
        }

        // Remove invalid cache
        val rrc = if (cacheLock.writeHoldCount == 0) cacheLock.readHoldCount else 0
        // rrc counts read holds left from an outer caller; they are released because a read lock
        // can't be upgraded to a write lock without deadlock.
        for (i in 0 until rrc) {
            rl.unlock()
        }
        val wl = cacheLock.writeLock()
        wl.lock()
        try {
            thumbnailCache.remove(cacheCondition)
        } finally {
            // Read holds are taken back before the write lock is dropped, a downgrade the lock
            // allows.
            for (i in 0 until rrc) {
                rl.lock()
            }
            wl.unlock()
        }
        return null
    }

    /**
     * Set image to internal cache.
     */
    private fun setCachedImage(cacheCondition: CacheCondition?, bitmap: Bitmap?): Bitmap? {
        cacheCondition ?: return null
        val rl = cacheLock.readLock()
        rl.lock()
        try {
            // An existing cached bitmap wins, and the new one is not stored.
            thumbnailCache[cacheCondition].available()?.let { return it }
        } finally {
            rl.unlock()
        }

        // Set cache
        val rrc = if (cacheLock.writeHoldCount == 0) cacheLock.readHoldCount else 0
        for (i in 0 until rrc) {
            rl.unlock()
        }
        val wl = cacheLock.writeLock()
        wl.lock()
        try {
            // A null result stores nothing and returns null to the caller.
            val b = bitmap.available()
            if (b != null) {
                thumbnailCache[cacheCondition] = b
                return b
            } else {
                return null
            }
        } finally {
            for (i in 0 until rrc) {
                rl.lock()
            }
            wl.unlock()
        }
    }

}
