/*
 * Represents one album-art image for a media item and decodes it on demand into screen,
 * notification and thumbnail bitmaps. The image can come from the media store's album table, a
 * local file, a content URI, or an artwork embedded in the audio tag. Each constructor sets
 * resourceType and a dataFile and/or dataUri. initializePropertyData runs a bounds-only decode
 * once, records properties and the original size, and createImage then reuses the same options
 * object to pick a power-of-two sample size before the real decode. Embedded artwork is written to
 * a timestamped file in an albumart cache folder, and dispose deletes files found there and
 * revokes read permission on the URI. Companion functions gather art from folders, tags and the
 * provider according to visibility settings, copy content URIs into the cache, and fit the bundled
 * default image to each target size.
 */
package com.selmenia.android.medoly.queue

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.provider.MediaStore
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.entity.ElementVisibility
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.AlbumArtResourceType
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.StorageItem
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.getLong
import com.selmenia.android.medoly.util.getString
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.logW
import org.jaudiotagger.tag.images.Artwork
import org.jaudiotagger.tag.reference.PictureTypes
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil

/**
 * Album art.
 */
class AlbumArt : AbstractElement {

    /** Resource file type. */
    lateinit var resourceType: AlbumArtResourceType
        /**
         * Set only by the constructors. initializePropertyData reads it to decide whether file
         * name, folder, size and timestamp properties are recorded.
         */
        private set
    /** Bitmap for screen. */
    @get:Synchronized
    val screenImage: Bitmap?
        get() {
            // Decodes on first access, and again whenever the cached bitmap is null or recycled.
            // The getter is synchronized on the instance, so only one caller at a time runs the
            // check and the decode.
            initializeScreenImage()
            return screenImageBitmap
        }
    /** Bitmap for notification. */
    @get:Synchronized
    val notificationImage: Bitmap?
        get() {
            // Same lazy decode as the screen image, sized to the notification dimension.
            initializeNotificationImage()
            return notificationImageBitmap
        }

    /** Bitmap for thumbnail. */
    @get:Synchronized
    val thumbnailImage: Bitmap?
        get() {
            // Same lazy decode, sized to the thumbnail dimension.
            initializeThumbnailImage()
            return thumbnailImageBitmap
        }
    /** Bitmap for screen. */
    private var screenImageBitmap: Bitmap? = null
    /** Bitmap for notification. */
    private var notificationImageBitmap: Bitmap? = null
    /** Bitmap for thumbnail. */
    private var thumbnailImageBitmap: Bitmap? = null
    /** Flag for Bitmap initialized. (initial value is FALSE) */
    private var screenImageInitialized = false
    /** Flag for Bitmap initialized. (initial value is FALSE) */
    private var notificationImageInitialized = false
    /** Flag for Bitmap initialized. (initial value is FALSE) */
    private var thumbnailImageInitialized: Boolean = false
    /** Options */
    private var options = BitmapFactory.Options()
    /** Original image width read by the bounds decode. */
    private var imageWidth = 0
    /** Original image height read by the bounds decode. */
    private var imageHeight = 0

    /** Artwork instance */
    private var artwork: Artwork? = null

    /**
     * Constructor
     */
    private constructor(context: Context, albumId: Long) : super(context) {
        // Album-table source. Only the ALBUM_ART column is asked for, and the first matching row
        // is used.
        this.resourceType = AlbumArtResourceType.PROVIDER
        context.contentResolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Albums.ALBUM_ART),
            MediaStore.Audio.Albums._ID + "=?",
            arrayOf(albumId.toString()),
            null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // The ALBUM_ART column holds a file path. It becomes both the dataFile and,
                // through MedolyUtils, the dataUri.
                val file = File(cursor.getString(MediaStore.Audio.Albums.ALBUM_ART)).available()
                dataFile = file
                dataUri = MedolyUtils.getUriFromFile(context, file)
            }
        }
        // requireNotNull throws IllegalArgumentException when dataUri is null, which ends
        // construction. findProviderData catches this and logs it, so that media gets no provider
        // art.
        requireNotNull(dataUri)
        initialize()
    }

    /**
     * Constructor
     */
    @Throws(FileNotFoundException::class)
    private constructor(context: Context, albumArtUri: Uri, resourceType: AlbumArtResourceType?) : super(context) {
        // The URI is derived before the scheme check, so it is set whichever branch runs below.
        dataUri = MedolyUtils.getUriFromFile(context, albumArtUri)
        when (albumArtUri.scheme) {
            // A file scheme, or a missing or empty scheme, is treated as a plain path. The type
            // defaults to EXTERNAL when the caller passes null.
            ContentResolver.SCHEME_FILE,
            null,
            "" -> {
                this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
                dataFile = File(albumArtUri.path)
                // Only this branch sets dataFile. For content URIs, later decodes go through
                // dataUri and the content resolver.
                description = dataFileName
            }
            ContentResolver.SCHEME_CONTENT -> {
                val uriString = albumArtUri.toString()
                if (uriString.indexOf("content://media/external/") >= 0) {
                    this.resourceType = AlbumArtResourceType.PROVIDER
                } else {
                    this.resourceType = AlbumArtResourceType.EXTERNAL
                }
            }
        }
        initialize()
    }

    /**
     * Constructor
     */
    private constructor(context: Context, albumArtFile: File, resourceType: AlbumArtResourceType?) : super(context) {
        // File source. The caller's type is kept, with EXTERNAL as the fallback when null is
        // passed.
        this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
        this.dataFile = albumArtFile
        dataUri = MedolyUtils.getUriFromFile(context, dataFile)
        this.description = dataFileName
        initialize()
    }

    /**
     * Constructor
     */
    private constructor(context: Context, artwork: Artwork) : super(context) {
        // Embedded-tag source. dataFile stays unset here and is written later, when
        // initializePropertyData copies the bytes into the cache.
        this.resourceType = AlbumArtResourceType.INTERNAL
        this.artwork = artwork
        // dataUri is set from the artwork only when the artwork carries a non-empty image URL.
        val imageUrl = artwork.imageUrl
        if (!imageUrl.isNullOrEmpty()) {
            this.dataUri = MedolyUtils.getUriFromFile(context, Uri.parse(imageUrl))
        }
        val pictureType = artwork.pictureType
        // The picture-type id is turned into its text name. When the lookup yields null,
        // description is left as it was.
        PictureTypes.getInstanceOf().getValueForId(pictureType)?.let { description = it }
        initialize()
    }

    /**
     * Runs once per instance. The flag is set in the finally block even when an exception is
     * thrown, so a failed attempt is not retried.
     */
    @Synchronized
    override fun initializePropertyData() {
        if (propertyDataInitialized) { return }

        try {
            mPropertyData.clear()

            // A fresh options object with inJustDecodeBounds set makes the decode calls below fill
            // outWidth, outHeight and outMimeType without allocating pixels. Sources are tried in
            // order: artwork bytes, then dataFile, then dataUri.
            options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            val artwork = this.artwork
            if (artwork != null) {
                val pictureType = artwork.pictureType
                mPropertyData.set(AlbumArtProperty.PICTURE_TYPE, PictureTypes.getInstanceOf().getValueForId(pictureType))
                val binaryData = artwork.binaryData
                // Bounds-only decode of the embedded bytes. It supplies the MIME type that names
                // the cache file below.
                BitmapFactory.decodeByteArray(binaryData, 0, binaryData.size, options)
                // Update file
                try {
                    // The MIME type gives the extension, for example image/jpeg gives jpg. If it
                    // maps to nothing, the string template writes the text null in its place.
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType)
                    // The file is named <millis>_image.<ext> inside the albumart cache directory.
                    dataFile = getCacheFile(context, "image.$extension")
                    dataFile?.let { file ->
                        FileOutputStream(file).use { outputStream ->
                            outputStream.write(binaryData)
                            outputStream.flush()
                            // dataUri now points at the cache copy. Any failure in this block is
                            // logged, and the remaining properties are still recorded.
                            dataUri = MedolyUtils.getUriFromFile(context, file)
                        }
                    }
                } catch (ex: Exception) {
                    logE(ex)
                }

                mPropertyData.set(AlbumArtProperty.DESCRIPTION, artwork.description)
                mPropertyData.set(AlbumArtProperty.MIME_TYPE, options.outMimeType)
                mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth}x${options.outHeight}")
                // For tag artwork, the data size is the byte length of the embedded image.
                mPropertyData.set(AlbumArtProperty.DATA_SIZE, artwork.binaryData.size.toString())

            } else if (dataFile != null) {
                // Bounds-only decode from the file path. A missing or unreadable file leaves
                // outWidth and outHeight at a value of zero or less.
                BitmapFactory.decodeFile(filePath, options)
                mPropertyData.set(AlbumArtProperty.MIME_TYPE, options.outMimeType)
                mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth}x${options.outHeight}")
                // File-level details are recorded only for EXTERNAL and PROVIDER. A file built
                // with the SERVICE type, as createAlbumArt(context, propertyData) does, gets only
                // the MIME type and image size here.
                if (resourceType == AlbumArtResourceType.EXTERNAL || resourceType == AlbumArtResourceType.PROVIDER) {
                    val fileName = dataFileName
                    mPropertyData.set(AlbumArtProperty.FILE_NAME_BASE, MedolyUtils.getFileNameBase(fileName))
                    mPropertyData.set(AlbumArtProperty.FILE_NAME_EXT,  MedolyUtils.getFileExtension(fileName))
                    mPropertyData.set(AlbumArtProperty.FILE_NAME, fileName)
                    mPropertyData.set(AlbumArtProperty.FOLDER_PATH, dataFolderPath)
                    mPropertyData.set(AlbumArtProperty.DATA_SIZE, dataFile!!.length().toString())
                    mPropertyData.set(AlbumArtProperty.LAST_MODIFIED, dataFile!!.lastModified().toString())
                }
            } else if (dataUri != null && dataUri != Uri.EMPTY) {
                // The descriptor is opened read-only, and use closes it after the bounds decode.
                context.contentResolver.openFileDescriptor(dataUri!!, "r")?.use { fileDescriptor  ->
                    BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, options)
                    mPropertyData.set(AlbumArtProperty.MIME_TYPE, options.outMimeType)
                    mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth}x${options.outHeight}")

                    // Name, size and timestamps are available only when the URI is a document URI.
                    // Other content URIs record just the MIME type and size.
                    if (DocumentFile.isDocumentUri(context, dataUri!!)) {
                        val documentFile = DocumentFile.fromSingleUri(context, dataUri!!)
                        documentFile?.let {
                            val fileName = it.name
                            mPropertyData.set(AlbumArtProperty.FILE_NAME_BASE, MedolyUtils.getFileNameBase(fileName))
                            mPropertyData.set(AlbumArtProperty.FILE_NAME_EXT,  MedolyUtils.getFileExtension(fileName))
                            mPropertyData.set(AlbumArtProperty.FILE_NAME, fileName)
                            mPropertyData.set(AlbumArtProperty.DATA_SIZE, it.length().toString())
                            mPropertyData.set(AlbumArtProperty.LAST_MODIFIED, it.lastModified().toString())
                        }
                    }
                }
            }

            // The resource type name and data URI are recorded for every source, after the
            // source-specific block.
            mPropertyData.set(AlbumArtProperty.RESOURCE_TYPE, resourceType.getName(context))
            if (dataUri != null && dataUri != Uri.EMPTY) {
                mPropertyData.set(AlbumArtProperty.DATA_URI, dataUri.toString())
            }
        } catch (ex: Exception) {
            logE(ex)
        } finally {
            // The size is copied out here because createImage later reuses the same options
            // object. Its full decode overwrites outWidth and outHeight with the scaled size.
            propertyDataInitialized = true
            imageWidth = options.outWidth
            imageHeight = options.outHeight
        }
    }

    /**
     * Initialize Bitmap for screen.
     * The bitmap is created again only when it is missing or recycled.
     */
    private fun initializeScreenImage() {
        // If the flag is true but the bitmap is null, the last decode failed. In that case the
        // decode is tried again on every access.
        if (screenImageInitialized && screenImageBitmap != null && !screenImageBitmap!!.isRecycled) {
            return
        }
        // The screen size is computed once per process and cached in the companion object. It then
        // serves as the bound for the screen bitmap.
        val screenSize = getScreenSize(context)
        screenImageBitmap = createImage(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888)
        screenImageInitialized = true
    }


    /**
     * Initialize Bitmap for notification.
     * The bitmap is created again only when it is missing or recycled.
     */
    private fun initializeNotificationImage() {
        if (notificationImageInitialized && notificationImageBitmap != null && !notificationImageBitmap!!.isRecycled) {
            return
        }
        val size = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)
        // Notification and thumbnail use RGB_565, at 2 bytes per pixel with no alpha. The screen
        // image uses ARGB_8888.
        notificationImageBitmap = createImage(size, size, Bitmap.Config.RGB_565)
        notificationImageInitialized = true
    }


    /**
     * Initialize Bitmap.
     * The bitmap is created again only when it is missing or recycled.
     */
    private fun initializeThumbnailImage() {
        if (thumbnailImageInitialized && thumbnailImageBitmap != null && !thumbnailImageBitmap!!.isRecycled) {
            return
        }
        val size = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
        thumbnailImageBitmap = createImage(size, size, Bitmap.Config.RGB_565)
        thumbnailImageInitialized = true
    }

    /**
     * Create bitmap.
     *
     * @param boundWidth bound width of bitmap
     * @param boundHeight bound height of bitmap
     * @param preferredConfig Bitmap.Config of bitmap
     */
    private fun createImage(boundWidth: Int, boundHeight: Int, preferredConfig: Bitmap.Config): Bitmap? {
        // Call order matters here. initializePropertyData must have run before the sample size is
        // computed, because imageWidth and imageHeight come only from that call.
        try {
            // Fills imageWidth/imageHeight from the bounds decode on the first call only. They keep
            // the original size even after later decodes through the shared options.
            initializePropertyData()

            // inSampleSize
            options.inSampleSize = 1
            val w1 = imageWidth / boundWidth.toFloat()
            val w2 = imageWidth / boundHeight.toFloat()
            val h1 = imageHeight / boundWidth.toFloat()
            val h2 = imageHeight / boundHeight.toFloat()
            // The code compares the scale needed for the image upright (w1 with h2) and turned a
            // quarter (w2 with h1), and keeps the smaller one. Example: a 3000x2000 image with
            // bounds of 1080x1920 gives upright 2.78 and turned 1.85, so sample is 1.85.
            val sample = Math.min(Math.max(w1, h2), Math.max(w2, h1))
            // A failed bounds decode leaves imageWidth/imageHeight at 0 or -1, so sample is not
            // positive and the image is decoded at full size.
            if (sample > 0) {
                // Reduce the size of the image needed to display the image on the screen
                while (options.inSampleSize <= sample) {
                    // The loop stops at the first power of two above sample. For 1.85, 1 becomes
                    // 2, giving a 1500x1000 decode. A sample of exactly 2.0 yields 4, so the
                    // result can come out smaller than the bound.
                    options.inSampleSize *= 2
                }
            }

            // The bounds-only flag is cleared so the next decode allocates pixels, with the chosen
            // config and sample size.
            options.inPreferredConfig = preferredConfig
            options.inJustDecodeBounds = false
            logD("options.inSampleSize: ${options.inSampleSize}")

            val artwork = this.artwork
            if (artwork != null) {
                val binaryData = artwork.getBinaryData()
                // The source order is the same as in initializePropertyData: artwork bytes first.
                return BitmapFactory.decodeByteArray(binaryData, 0, binaryData.size, options)
            } else if (dataFile != null) {
                return BitmapFactory.decodeFile(filePath, options)
            } else if (dataUri != null && dataUri != Uri.EMPTY) {
                // The return inside use leaves createImage only after the descriptor is closed. If
                // no descriptor is returned, execution falls through and the method returns null.
                context.contentResolver.openFileDescriptor(dataUri!!, "r")?.use { pfd ->
                    return BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, options)
                }
            }
        } catch (ex: Exception) {
            // Decode failures are logged and the method returns null. The calling initializer
            // still sets its flag, and the next access retries.
            logE(ex)
        }
        return null
    }

    /**
     * dispose.
     */
    override fun dispose() {
        // References are dropped without calling recycle. The reset flags make the next getter
        // access decode again.
        screenImageBitmap = null
        notificationImageBitmap = null
        thumbnailImageBitmap = null
        screenImageInitialized = false
        notificationImageInitialized = false
        thumbnailImageInitialized = false
        artwork = null
        if (dataUri != null && dataUri != Uri.EMPTY) {
            // Read permission granted on this URI is revoked, using the application context.
            context.applicationContext.revokeUriPermission(dataUri!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            dataFile?.let {
                // Canonical paths are compared so that only files inside the albumart cache
                // directory are deleted. Tag and content copies are removed, while folder images
                // elsewhere are left alone. An IOException from resolving a path is ignored.
                val path = it.canonicalPath
                val cachePath = getCacheDir(context).canonicalPath
                if (path.startsWith(cachePath)) {
                    it.delete()
                }
            }
        } catch (ignored: IOException) {
        }
        // The base class disposes last, after the fields it holds have been used above.
        super.dispose()
    }

    /**
     * Initialize.
     */
    private fun initialize() {
    }

    //region Companion object

    companion object {

        /** Album art URI */
        private const val ALBUM_ART_URI = "content://media/external/audio/albumart"
        /** Screen size */
        private var screenSize: Point? = null
        /** Cache directory name.  */
        private const val CACHE_DIR_NAME = "albumart"

        /** Defined extensions */
        private val definedExtensions =
            listOf("jpg", "jpeg", "png", "bmp", "gif")

        /**
         * Get album art file from album art provider.
         *
         * @param albumId Albums ID
         * @return Album art URI
         */
        fun getContentAlbumArtUri(albumId: Long): Uri {
            return ContentUris.withAppendedId(Uri.parse(ALBUM_ART_URI), albumId)
        }

        /**
         * Get screen size.
         */
        private fun getScreenSize(context: Context): Point {
            // The size is read from the default display on first use and reused afterwards.
            if (screenSize == null) {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val size = Point()
                display.getSize(size)
                screenSize = size
                return size
            }
            return screenSize as Point
        }

        /**
         * Get cache directory.
         */
        fun getCacheDir(context: Context): File {
            // The directory is named albumart and sits under the external cache. A plain file with
            // that name is deleted so a directory can be created in its place.
            val cacheDir = File(context.externalCacheDir, CACHE_DIR_NAME)
            if (cacheDir.isFile) {
                cacheDir.delete()
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdir()
            }
            return cacheDir
        }

        /**
         * Get cache file.
         */
        fun getCacheFile(context: Context, name: String): File {
            val cacheDir = getCacheDir(context)
            // A name of image.png gives <millis>_image.png. An empty name gives just the millis.
            val fileName = System.currentTimeMillis().toString() + if (name.isEmpty()) "" else ("_$name")
            return File(cacheDir, fileName)
        }

        /**
         * Provide default album art.
         */
        @Synchronized
        fun provideDefaultScreenImage(context: Context): Bitmap {
            val size = getScreenSize(context)
            // The bundled image is decoded on every call, then shrunk to fit the screen size.
            val bm = BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art)
            return resizeBitmap(bm, size.x, size.y)
        }

        /**
         * Provide default album art.
         */
        @Synchronized
        fun provideDefaultNotificationImage(context: Context): Bitmap {
            val size = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)
            val bm = BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art)
            return resizeBitmap(bm, size, size)
        }

        /**
         * Provide default album art.
         */
        @Synchronized
        fun provideDefaultThumbnailImage(context: Context): Bitmap {
            val size = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
            val bm = BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art)
            return resizeBitmap(bm, size, size)
        }

        /**
         * Resize bitmap.
         *
         * @param defaultBitmap Default Bitmap to be resized
         * @param boundWidth Bound width
         * @param boundHeight Bound height
         * @return resized bitmap
         */
        private fun resizeBitmap(defaultBitmap: Bitmap, boundWidth: Int, boundHeight: Int): Bitmap {
            // Only shrinks. A bitmap already within both bounds is returned as it is.
            if (defaultBitmap.width > boundWidth || defaultBitmap.height > boundHeight) {
                // Both ratios are computed and the smaller one is applied to both sides, so the
                // aspect is kept and both bounds are met. Example: 1000x500 into 200x200 gives 0.2
                // and 0.4, so 0.2 is used and the result is 200x100. ceil rounds partial pixels
                // up.
                val w1 = boundWidth / defaultBitmap.width.toDouble()
                val w2 = boundHeight / defaultBitmap.height.toDouble()
                val resizedDefaultBitmap: Bitmap
                if (w1 < w2) {
                    val width = ceil(defaultBitmap.width * w1).toInt()
                    val height = ceil(defaultBitmap.height * w1).toInt()
                    resizedDefaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, width, height, true)
                } else {
                    val width = ceil(defaultBitmap.width * w2).toInt()
                    val height = ceil(defaultBitmap.height * w2).toInt()
                    resizedDefaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, width, height, true)
                }
                return resizedDefaultBitmap
            } else {
                return defaultBitmap
            }
        }

        /**
         * Create AlbumArt instance.
         */
        @Throws(IOException::class)
        fun createAlbumArt(context: Context, uri: Uri, resourceType: AlbumArtResourceType): AlbumArt? {
            // The cache name is built from a timestamp and the URI's last path segment. It is used
            // only by the content branch.
            val filename = uri.lastPathSegment
            val outputFile = File(getCacheDir(context), System.currentTimeMillis().toString() + "_" + filename)
            // A local path is accepted as is only when it already lies in the cache directory. Any
            // other local path is opened and closed, and the method then returns null.
            if (uri.scheme.isNullOrEmpty() || uri.scheme == ContentResolver.SCHEME_FILE) {
                val path = File(uri.path).canonicalPath
                val cachePath = getCacheDir(context).canonicalPath
                if (path.startsWith(cachePath)) {
                    return AlbumArt(context, uri, resourceType)
                }
                // Files outside the cache directory are not copied
                context.contentResolver.openInputStream(uri)?.close()
            } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                // A content URI is copied into the cache file, and the result is built as a
                // file-backed AlbumArt with the caller's type. If copyData reports failure, the
                // method returns null.
                val inputStream = context.contentResolver.openInputStream(uri)
                inputStream?.use {
                    if (StorageItem.copyData(context, it, outputFile)) {
                        return AlbumArt(context, outputFile, resourceType)
                    }
                }
            }
            return null
        }

        /**
         * Create AlbumArt from property.
         */
        fun createAlbumArt(context: Context, propertyData: PropertyData?): AlbumArt? {
            // A null argument returns null. Otherwise the stored album-art URI is loaded as
            // SERVICE art.
            propertyData ?: return null
            try {
                propertyData.albumArtUri?.run {
                    val newAlbumArt = createAlbumArt(context, this, AlbumArtResourceType.SERVICE)
                    if (newAlbumArt != null) {
                        val newAlbumArtProperty = newAlbumArt.getPropertyData()
                        // The description, source title and source URI are copied from the saved
                        // properties onto the new instance's properties.
                        newAlbumArtProperty.set(AlbumArtProperty.DESCRIPTION, propertyData.get(AlbumArtProperty.DESCRIPTION))
                        newAlbumArtProperty.set(AlbumArtProperty.SOURCE_TITLE, propertyData.get(AlbumArtProperty.SOURCE_TITLE))
                        newAlbumArtProperty.set(AlbumArtProperty.SOURCE_URI, propertyData.get(AlbumArtProperty.SOURCE_URI))
                        // The display description is taken from the saved DESCRIPTION and
                        // SOURCE_TITLE texts through MedolyUtils.coalesce.
                        newAlbumArt.description = MedolyUtils.coalesce(
                                propertyData.getText(AlbumArtProperty.DESCRIPTION),
                                propertyData.getText(AlbumArtProperty.SOURCE_TITLE))
                    }
                    // Returns whatever createAlbumArt produced, including null. Any exception
                    // thrown in this block is swallowed and yields null.
                    return newAlbumArt
                }

            } catch (ignored: Exception) {}

            return null
        }


        /**
         * Find all album art.
         *
         * @param media Media instance
         * @return All album art.
         */
        fun findAllAlbumArt(media: Media): List<AlbumArt> {
            // List order follows the checks below: folder images, then tag artwork, then provider
            // art. Each group is included only when its visibility flag is on.
            val albumArtList = mutableListOf<AlbumArt>()
            val visibility = ElementVisibility.loadAlbumArtVisibility(media.context)
            if (visibility.useExternal) {
                albumArtList.addAll(findExternalData(media, visibility))
            }
            if (visibility.useInternal) {
                albumArtList.addAll(findInternalData(media))
            }
            if (visibility.useProvider) {
                albumArtList.addAll(findProviderData(media))
            }
            return albumArtList
        }

        /**
         * Find album arts in the embedded tag.
         *
         * @param media Media instance.
         * @return Album arts in the embedded tag.
         */
        private fun findInternalData(media: Media?): List<AlbumArt> {
            val albumArtList = mutableListOf<AlbumArt>()
            // A media without a tag yields an empty list.
            if (media?.mediaTag == null) { return albumArtList }

            try {
                for (artwork in media.mediaTag!!.artworkList) {
                    try {
                        // Each embedded artwork becomes its own AlbumArt. A failure on one is
                        // logged, and the rest are still added.
                        albumArtList.add(AlbumArt(media.context, artwork))
                    } catch (ex: Exception) {
                        logW(ex)
                    }

                }
            } catch (ex: Exception) {
                logE(ex)
            }
            return albumArtList
        }

        /**
         * Find album arts in the local folder.
         *
         * @param media Media instance.
         * @param visibility Visibility data.
         * @return Album arts in the local folder.
         */
        private fun findExternalData(media: Media?, visibility: ElementVisibility): List<AlbumArt> {
            val albumArtList = mutableListOf<AlbumArt>()
            // Folder search needs the media's own file, because its parent folder is the search
            // root.
            if (media?.dataFile == null) { return albumArtList }

            try {
                // Get folder image.
                val mediaFolderFilterSize = visibility.getMediaFolderFilter().size
                // The media-folder filters are turned into patterns using the media's property
                // values. Only the five listed extensions are offered to the picker.
                if (mediaFolderFilterSize > 0) {
                    val albumArtPatternList = visibility.getMediaFolderFilter().map { it.createPattern(media.getPropertyData()) }
                    val filePicker = ElementFilePicker(media.dataFile!!.parentFile, visibility.useMediaFolderSub, albumArtPatternList, definedExtensions)
                    for (file in filePicker.fileList) {
                        try {
                            albumArtList.add(AlbumArt(media.context, file, AlbumArtResourceType.EXTERNAL))
                        } catch (ex: Exception) {
                            logW(ex)
                        }

                    }
                }

                // Get additional folder.
                if (visibility.getAdditionalFolderFilter().isNotEmpty()
                    && !visibility.getAdditionalFolderPath().isNullOrEmpty()
                    && File(visibility.getAdditionalFolderPath()).isDirectory
                    && File(visibility.getAdditionalFolderPath()).exists()) {
                    // The additional folder is searched only when it has filters and its path
                    // names an existing directory.
                    val albumArtPatternList = visibility.getAdditionalFolderFilter().map { it.createPattern(media.getPropertyData()) }
                    val filePicker = ElementFilePicker(File(visibility.getAdditionalFolderPath()), visibility.useAdditionalFolderSub, albumArtPatternList, definedExtensions)
                    for (file in filePicker.fileList) {
                        try {
                            albumArtList.add(AlbumArt(media.context,  file, AlbumArtResourceType.EXTERNAL))
                        } catch (ex: Exception) {
                            logW(ex)
                        }

                    }
                }

            } catch (ex: Exception) {
                logE(ex)
            }
            return albumArtList
        }

        /**
         * Find album arts in the media provider.
         *
         * @param media Media instance.
         * @return Album arts in the provider.
         */
        @Suppress("SimpleRedundantLet")
        private fun findProviderData(media: Media?): List<AlbumArt> {
            val albumArtList = mutableListOf<AlbumArt>()
            // The media row is looked up by its file path, and the album id is read from the first
            // matching row.
            if (media == null) { return albumArtList }

            try {
                media.context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Audio.Media.DATA + " = ?",
                    arrayOf(media.filePath),
                    null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // A null or negative album id adds nothing. An album with no art row makes
                        // the constructor throw, which the catch below logs.
                        cursor.getLong(MediaStore.Audio.AlbumColumns.ALBUM_ID)?.let { found ->
                            if (found >= 0) {
                                albumArtList.add(AlbumArt(media.context, found))
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                logW(ex)
            }

            // Lookup errors leave the list empty or partly filled rather than propagating to the
            // caller.
            return albumArtList
        }

    }

    //endregion Companion object
}
