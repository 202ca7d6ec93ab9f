/*
 * Loads one thumbnail in the background for a CacheCondition and returns it paired with that
 * condition. Directory conditions take a document thumbnail from the value read as a URI. Album
 * conditions use the value as the album id, and other types query the album id of the first audio
 * row whose searchCol equals the value. That album art is then decoded downscaled toward
 * thumbnailSize. Starting forces a load, stopping or reset cancels it, and results are dropped
 * after reset or abandon.
 */
package com.selmenia.android.medoly.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.loader.content.AsyncTaskLoader
import com.selmenia.android.medoly.data.AlbumArt
import com.selmenia.android.medoly.search.SearchType
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Load image task.
 */
internal class ImageLoader(
        context: Context,
        private val thumbnailSize: Int,
        private val condition: CacheCondition?
) : AsyncTaskLoader<CacheSet?>(context) {
    private val resolver = context.contentResolver

    override fun onStartLoading() {
        try {
            forceLoad()
        } catch (e: Exception) {
            logE(e)
        }
    }

    /**
     * @see androidx.loader.content.AsyncTaskLoader.onReset
     */
    override fun onReset() {
        super.onReset()
        onStopLoading()
    }

    /**
     * @see androidx.loader.content.AsyncTaskLoader.onStopLoading
     */
    override fun onStopLoading() {
        try {
            cancelLoad()
        } catch (e: Exception) {
            logE(e)
        }
    }

    override fun deliverResult(data: CacheSet?) {
        // Results that arrive after reset or abandon are discarded rather than delivered.
        if (isReset || isAbandoned) {
            return
        }
        super.deliverResult(data)
    }

    /**
     * @see androidx.loader.content.AsyncTaskLoader.loadInBackground
     */
    override fun loadInBackground(): CacheSet? {
        val nonNullCondition = condition ?: return null

        if (isReset || isAbandoned) {
            return null
        }

        val bm = if (nonNullCondition.type == SearchType.DIRECTORY) {
            // Document Image
            nonNullCondition.value.toUri()?.let {
                DocumentsContract.getDocumentThumbnail(resolver, it, Point(thumbnailSize, thumbnailSize), null)
            }
        } else {
            // Album art
            val albumId = if (nonNullCondition.type == SearchType.ALBUM) {
                nonNullCondition.value.toLongOrNull()
            } else {
                resolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Audio.Media.ALBUM_ID),
                        nonNullCondition.type.searchCol + "=?",
                        arrayOf<String>(nonNullCondition.value),
                        null
                )?.use {
                    // Only the first matching row counts, and no match gives a null id.
                    if (it.moveToFirst()) {
                        it.getLong(MediaStore.Audio.Media.ALBUM_ID)
                    } else {
                        null
                    }
                }
            }
            // A missing or non-positive id returns null straight away and produces no CacheSet.
            if (albumId != null && albumId > 0L) {
                try {
                    val albumArt = AlbumArt.getContentAlbumArtUri(albumId)
                    val options = BitmapFactory.Options().apply {
                        inPreferredConfig = Bitmap.Config.ARGB_4444
                        inTempStorage = ByteArray(16 * 1024 * 8) // 128K
                    }
                    val byteArray = resolver.openInputStream(albumArt)?.use {
                        it.readBytes()
                    } ?: return null
                    // The first decode reads only the dimensions, so the sample size is chosen
                    // without allocating pixels.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                    // Example: 1000x800 art with thumbnailSize 200 gives max(5.0, 4.0) = 5, plus 1
                    // = 6. BitmapFactory rounds this down to a power of two, 4, so the result is
                    // 250x200.
                    val sampleSize = (max(options.outWidth.toFloat() / thumbnailSize, options.outHeight.toFloat() / thumbnailSize).roundToInt() + 1)
                    options.inJustDecodeBounds = false
                    options.inSampleSize = sampleSize
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
                } catch (ignored: Exception) {
                    null
                }
            } else {
                return null
            }
        }

        // This is checked again because the loader may have been reset or abandoned during
        // decoding.
        return when {
            isReset || isAbandoned -> null
            else -> CacheSet(nonNullCondition, bm)
        }
    }
}
