/*
 * Wraps one album-art image, taken from a file, a file or content URI, tag artwork or raw bytes,
 * and decodes it on demand into cached bitmaps sized for the screen, a notification and a
 * thumbnail. initializePropertyData decodes only the bounds into the shared options field, fills
 * the property data and, for byte data, writes a cache copy to share; createImage calls it first
 * and reuses those bounds to pick a sample size before the full decode. The companion gathers
 * album art for a Media from external folders, embedded tags and the media provider, builds
 * default images, and manages the cache directory under the external cache dir. dispose clears the
 * cached bitmaps and deletes the data file only when it lies inside that cache directory.
 */
package com.selmenia.android.medoly.data

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.WindowManager
import android.webkit.MimeTypeMap

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.entity.ElementVisibility
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.AlbumArtResourceType
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.getLong
import com.selmenia.android.medoly.util.getRealPath
import com.selmenia.android.medoly.util.getString
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.logW
import com.selmenia.android.medoly.value.UriType

import java.io.File
import java.io.IOException

import org.jaudiotagger.tag.images.Artwork
import org.jaudiotagger.tag.reference.PictureTypes

/**
 * Album Art data.
 *
 * @property resourceType Resource type
 * @property description Description text (source title, picture type, etc.)
 */
class AlbumArt : AbstractElement {

    /** Screen image of this album art. */
    private var screenImage: Bitmap? = null
    /**
     * Set once the screen image has been decoded; together with the null and isRecycled checks it
     * decides whether getScreenImage decodes again, and dispose resets it.
     */
    private var screenImageInitialized = false

    /** Notification image of this album art. */
    private var notificationImage: Bitmap? = null
    private var notificationImageInitialized = false

    /** Thumbnail image of this album art.  */
    private var thumbnailImage: Bitmap? = null
    private var thumbnailImageInitialized = false

    /**
     * Shared between the bounds-only pass in initializePropertyData and the full decode in
     * createImage: outWidth, outHeight and outMimeType from the first pass feed the sample size
     * and the properties, so both passes mutate this one instance.
     */
    private var options: BitmapFactory.Options = BitmapFactory.Options()

    /** Album art resource type */
    var resourceType: AlbumArtResourceType
        /**
         * Assigned once by whichever constructor runs and read when the RESOURCE_TYPE property is
         * built.
         */
        private set

    /**
     * Constructor.
     *
     * @param context Context
     * @param albumArtUri Album art URI
     * @param resourceType Resource type
     */
    private constructor(context: Context, albumArtUri: Uri, resourceType: AlbumArtResourceType?) : super(context, DataItem(context, albumArtUri)) {
        // The caller's resourceType is honoured only for FILE URIs; content-provider URIs are
        // forced to PROVIDER and any other type to EXTERNAL. Only the FILE branch sets a
        // description.
        when (dataItem.uriType) {
            UriType.FILE -> {
                // Use file style
                this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
                this.description = dataItem.name ?: ""
            }
            UriType.CONTENT_PROVIDER -> {
                // Use provider style
                this.resourceType = AlbumArtResourceType.PROVIDER
            }
            else -> {
                // Other
                this.resourceType = AlbumArtResourceType.EXTERNAL
            }
        }

        // initialize is currently a no-op, so construction does no decoding; everything heavy is
        // deferred to the first property or image access.
        initialize()
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param albumArtFile Album art file (external)
     * @param resourceType Resource type
     */
    private constructor(context: Context, albumArtFile: File, resourceType: AlbumArtResourceType?) : super(context, DataItem(context, albumArtFile)) {
        // A null resource type defaults to EXTERNAL, and the description falls back to an empty
        // string when the data item has no name.
        this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
        this.description = dataItem.name ?: ""

        initialize()
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param artwork Artwork
     */
    private constructor(context: Context, artwork: Artwork) : super(context, DataItem(context, artwork.binaryData, artwork.mimeType)) {
        this.resourceType = AlbumArtResourceType.INTERNAL
        // The tag's picture-type id is mapped to its text name; when the id is unknown the
        // description is left as it was.
        PictureTypes.getInstanceOf().getValueForId(artwork.pictureType)?.let {
            this.description = it
        }

        initialize()
    }

    /**
     * Constructor.
     *
     * @param context Context
     * @param byteData Byte array data
     * @param mimeType MIME type
     * @param description Description
     */
    private constructor(context: Context, byteData: ByteArray, mimeType: String?, description: String? = null) : super(context, DataItem(context, byteData, mimeType)) {
        // Byte data is always classed INTERNAL, whatever its origin, and a null description
        // becomes an empty string.
        this.resourceType = AlbumArtResourceType.INTERNAL
        this.description = description ?: ""

        initialize()
    }

    /**
     * Initialize properties
     */
    @Synchronized
    override fun initializePropertyData() {
        // The flag is set in the finally block, so an attempt that throws part-way is not retried;
        // later callers see whatever properties were filled before the failure.
        if (propertyDataInitialized) return

        try {
            mPropertyData.clear()

            // A fresh Options with inJustDecodeBounds only reads the dimensions and MIME type
            // without allocating pixels; if the decode fails BitmapFactory leaves outWidth and
            // outHeight at -1, so the size property reads "-1 x -1".
            options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // Non-binary data is read through the content resolver, which accepts both file and
            // content URIs; if openFileDescriptor returns null, the MIME type and size properties
            // stay unset.
            if (!dataItem.isBinary) {
                // File, external
                context.contentResolver.openFileDescriptor(dataUri, "r")?.use {
                    BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
                    mPropertyData.set(AlbumArtProperty.MIME_TYPE, options.outMimeType)
                    mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth} x ${options.outHeight}")
                }
                // For file-backed data the shareable URI comes from the data item's own URI; the
                // byte-data branch has to write a file first.
                sharedUri = MedolyUtils.getUriFromFile(context, dataItem.uri)
            } else {
                // Byte array
                dataItem.binary?.let { binary ->
                    // Decode bounds
                    BitmapFactory.decodeByteArray(binary, 0, binary.size, options)

                    // Create shared data
                    try {
                        // The extension comes from the decoded MIME type, so image/jpeg gives a
                        // cache file named "<millis>_image.jpg" via getCacheFile.
                        val mimeType = options.outMimeType
                        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                        val saveFile = getCacheFile(context, "image.${ext}").also {
                            it.outputStream().use { os ->
                                os.write(binary)
                                os.flush()
                            }
                        }
                        // Falls back to Uri.EMPTY, which the SHARED_URI step below then replaces
                        // with the data URI.
                        sharedUri = MedolyUtils.getUriFromFile(context, saveFile) ?: Uri.EMPTY
                    } catch (e: Exception) {
                        // A failed cache write is only logged; the remaining properties are still
                        // filled from the bounds already decoded.
                        logE(e)
                    }
                }

                // Picture type etc
                mPropertyData.set(AlbumArtProperty.PICTURE_TYPE, description)
                // The same description text is stored as both the picture type and the
                // description, because the byte and artwork constructors store the picture-type
                // name in description.
                mPropertyData.set(AlbumArtProperty.DESCRIPTION, description)
                mPropertyData.set(AlbumArtProperty.MIME_TYPE, options.outMimeType)
                mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth} x ${options.outHeight}")
            }

            // The properties below are set for both branches and come straight from the data item,
            // so null values are passed through as they are.
            mPropertyData.set(AlbumArtProperty.RESOURCE_TYPE, resourceType.getName(context))
            mPropertyData.set(AlbumArtProperty.FILE_NAME_BASE, dataItem.baseName)
            mPropertyData.set(AlbumArtProperty.FILE_NAME_EXT, dataItem.extension)
            mPropertyData.set(AlbumArtProperty.FILE_NAME, dataItem.name)
            mPropertyData.set(AlbumArtProperty.FOLDER_PATH, dataItem.parentFilePath)
            mPropertyData.set(AlbumArtProperty.DATA_SIZE, dataItem.dataSize?.toString())
            mPropertyData.set(AlbumArtProperty.LAST_MODIFIED, dataItem.lastModified?.toString())
            mPropertyData.set(AlbumArtProperty.DATA_URI, dataUri.available()?.toString())
            // Prefers the cache-copy or file-derived shared URI and uses the raw data URI only
            // when the shared one is not available.
            mPropertyData.set(AlbumArtProperty.SHARED_URI,
                sharedUri.available()?.toString()
                    ?: dataUri.available()?.toString()
            )
        } catch (e: Exception) {
            logE(e)
        } finally {
            // Marks initialization done even after an exception, so createImage's call to this
            // method never repeats the decode.
            propertyDataInitialized = true
        }
    }

    /**
     * Get the screen image of this album art.
     * @return The image of the album art
     */
    @Synchronized
    fun getScreenImage() : Bitmap? {
        // Decodes lazily on first call and returns the cached bitmap afterwards; the result can be
        // null when decoding failed.
        initializeScreenImage()
        return screenImage
    }

    /**
     * Get the notification image of this album art.
     * @return The image of the album art
     */
    @Synchronized
    fun getNotificationImage() : Bitmap? {
        initializeNotificationImage()
        return notificationImage
    }

    /**
     * Get the thumbnail image of this album art.
     * @return The image of the album art
     */
    @Synchronized
    fun getThumbnailImage() : Bitmap? {
        initializeThumbnailImage()
        return thumbnailImage
    }

    /**
     * Initialize screen image.
     */
    private fun initializeScreenImage() {
        // Decodes again when never done, when an earlier decode returned null, or when someone
        // recycled the bitmap, so a failing source is retried on every call.
        if (!screenImageInitialized || screenImage == null || screenImage?.isRecycled == true) {
            // The screen size is cached in the companion after the first lookup; createImage also
            // tests the swapped orientation, so rotating the device later does not change the
            // scale.
            val screenSize = getScreenSize(context)
            // The screen image keeps ARGB_8888 for full colour and alpha, while the notification
            // and thumbnail use RGB_565, which halves the memory per pixel and drops alpha.
            screenImage = createImage(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888)
            screenImageInitialized = true
        }
    }

    /**
     * Initialize notification image.
     */
    private fun initializeNotificationImage() {
        if (!notificationImageInitialized || notificationImage == null || notificationImage!!.isRecycled) {
            // Notification and thumbnail targets are squares whose side comes from a dimension
            // resource in pixels.
            val imgSize = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)
            notificationImage = createImage(imgSize, imgSize, Bitmap.Config.RGB_565)
            notificationImageInitialized = true
        }
    }

    /**
     * Initialize thumbnail image.
     */
    private fun initializeThumbnailImage() {
        if (!thumbnailImageInitialized || thumbnailImage == null || thumbnailImage!!.isRecycled) {
            val imgSize = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
            thumbnailImage = createImage(imgSize, imgSize, Bitmap.Config.RGB_565)
            thumbnailImageInitialized = true
        }
    }

    /**
     * Create bitmap
     * @param  width  Width
     * @param  height Height
     * @return Generated bitmap
     */
    private fun createImage(width: Int, height: Int, inPreferredConfig: Bitmap.Config) : Bitmap? {
        try {
            // Fills options with the bounds on first use; without it outWidth and outHeight would
            // be 0 and no downsampling would happen.
            initializePropertyData()

            // Reset because options is reused, and the previous call's sample size would otherwise
            // compound.
            options.inSampleSize = 1
            // Ratios are taken against both the target and its swapped orientation, so a landscape
            // image fitted to a portrait screen is not over-shrunk.
            val widthRatio = options.outWidth.toFloat() / width.toFloat()
            val widthRatioLandscape = options.outWidth.toFloat() / height.toFloat()
            val heightRatio = options.outHeight.toFloat() / height.toFloat()
            val heightRatioLandscape = options.outHeight.toFloat() / width.toFloat()

            // Takes, for each orientation, the axis that needs the most shrinking, then the
            // orientation that needs less. Example: 4000x3000 into 1080x1920 gives max(3.70,
            // 1.56)=3.70 and max(2.08, 2.78)=2.78, so the ratio is 2.78.
            val ratio = Math.min(
                    Math.max(widthRatio, heightRatio),
                    Math.max(widthRatioLandscape, heightRatioLandscape)
            )
            // The ratio is 0 or negative when the bounds are unknown (0) or failed (-1), and the
            // sample size then stays 1.
            if (ratio > 0) {
                // Yields the smallest power of two strictly greater than the ratio: for 2.78 the
                // loop goes 1→2→4, so 4000x3000 decodes at 1000x750. A ratio below 1 leaves it at
                // 1.
                while (options.inSampleSize <= ratio) {
                    options.inSampleSize *= 2
                }
            }
            options.inPreferredConfig = inPreferredConfig
            // Switches the shared options from bounds-only to a real pixel decode;
            // initializePropertyData creates a new instance, so this does not leak back.
            options.inJustDecodeBounds = false

            logD("options.inSampleSize: ${options.inSampleSize}")
            // Byte data wins; otherwise a direct file path is tried, then a descriptor from the
            // data URI.
            val binary = dataItem.binary
            if (binary != null) {
                return BitmapFactory.decodeByteArray(binary, 0, binary.size, options)
            }
            var b: Bitmap? = null
            // decodeFile returns null rather than throwing on an unreadable file, which is what
            // triggers the descriptor fallback below.
            dataItem.filePath?.let { b = BitmapFactory.decodeFile(it, options) }
            if (b == null) { context.contentResolver.openFileDescriptor(dataUri, "r")?.use {
                b = BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
            } }
            return b
        } catch (e: Exception) {
            // Any failure yields null, which the getters cache as null and retry on the next call.
            logE(e)
            return null
        }
    }

    /**
     * 廃棄
     */
    override fun dispose() {
        // Bitmaps are only dereferenced, not recycled, and the flags are cleared so a later getter
        // decodes them again.
        screenImage = null
        notificationImage = null
        thumbnailImage = null

        screenImageInitialized = false
        notificationImageInitialized = false
        thumbnailImageInitialized = false

        try {
            // Canonical paths resolve ".." and links before the prefix test, so only files inside
            // the album-art cache directory are deleted and files found elsewhere are left alone.
            dataFile?.let { file ->
                val dataCanonicalPath = file.canonicalPath
                val baseCanonicalPath = getCacheDir(context).canonicalPath
                if (dataCanonicalPath.startsWith(baseCanonicalPath)) {
                    file.delete()
                }
            }
        } catch (e: IOException) { }

        // Runs after the local cleanup; an IOException from canonicalPath only skips the deletion.
        super.dispose()
    }

    /**
     * Initialization
     */
    private fun initialize() {
        // No-op
    }

    ////////////////////////////////////////////////
    // Companion
    ////////////////////////////////////////////////

    companion object {
        /** Album art URI String */
        private const val ALBUM_ART_URI = "content://media/external/audio/albumart"

        /**
         * Subdirectory of the external cache dir that holds byte-data copies and files copied from
         * content providers.
         */
        private const val CACHE_DIR_NAME = "albumart"

        /**
         * Filled on the first getScreenSize call and never refreshed for the rest of the process.
         */
        private var screenSize: Point? = null

        /**
         * Get album art URI from album ID
         * @param  albumId ID of Album art
         * @return URI of Album art
         */
        fun getContentAlbumArtUri(albumId: Long) : Uri {
            // Appends the album ID as the last path segment, so album 12 becomes
            // ".../audio/albumart/12".
            return ContentUris.withAppendedId(Uri.parse(ALBUM_ART_URI), albumId)
        }

        /** 対応する拡張子 */
        private val definedExtensions = listOf("jpg", "jpeg", "png", "bmp", "gif")

        /**
         * Get the screen size.
         *
         * @param context Context
         * @return Screen size
         */
        @Suppress("DEPRECATION")
        private fun getScreenSize(context: Context) : Point {
            // The first call measures the default display and stores it; later calls return the
            // stored Point, even for a different context.
            return this.screenSize ?: kotlin.run {
                val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val screenSize = Point()
                display.getSize(screenSize)
                this.screenSize = screenSize
                screenSize
            }
        }

        /**
         * Get the cache directory.
         * @param context Context
         * @return Cache directory
         */
        fun getCacheDir(context: Context): File {
            // A plain file with the directory's name is deleted first so mkdir can succeed; the
            // result of mkdir is not checked.
            return File(context.externalCacheDir, CACHE_DIR_NAME).also {
                if (it.isFile) {
                    it.delete()
                }
                if (!it.exists()) {
                    it.mkdir()
                }
            }
        }

        /**
         * Get the cache file (existing or not).
         * @param context Context
         * @param name File name
         * @return Cache file
         */
        fun getCacheFile(context: Context, name: String): File {
            // Prefixes the current millisecond time, so "image.png" becomes "<millis>_image.png",
            // and an empty name gives just "<millis>".
            return File(getCacheDir(context), "${System.currentTimeMillis()}" + (if (name.isEmpty()) "" else "_$name"))
        }

        /**
         * Create a default screen image.
         * @param context Context
         * @return Default image
         */
        @Synchronized
        fun provideDefaultScreenImage(context: Context) : Bitmap {
            val screenSize = getScreenSize(context)
            // The default drawable is decoded at full size and then shrunk to fit the screen,
            // keeping its aspect ratio.
            return resizeBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art), screenSize.x, screenSize.y)
        }

        /**
         * Create a default notification image.
         * @param context Context
         * @return Default image
         */
        @Synchronized
        fun provideDefaultNotificationImage(context: Context) : Bitmap {
            val dimension = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)
            return resizeBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art), dimension, dimension)
        }

        /**
         * Create a default thumbnail image.
         * @param context Context
         * @return Default image
         */
        @Synchronized
        fun provideDefaultThumbnailImage(context: Context) : Bitmap {
            val dimension = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
            return resizeBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art), dimension, dimension)
        }

        /**
         * Resize image
         * @param original Original image
         * @param  width    Generate width
         * @param  height   Generate height
         * @return Resized image
         */

        private fun resizeBitmap(original: Bitmap, width: Int, height: Int): Bitmap {
            // An image that already fits is returned as-is, so a caller may get the decoded
            // original rather than a copy.
            return if (original.width <= width && original.height <= height) {
                original
            } else {
                // Scales by the smaller of the two ratios so both sides fit. Example: 1200x800
                // into 600x600 gives 0.5 and 0.75, so the result is 600x400.
                val widthRatio = width.toDouble() / original.width.toDouble()
                val heightRatio = height.toDouble() / original.height.toDouble()

                val newWidth: Int
                val newHeight: Int
                // If the ratio of width is smaller than the ratio of height
                if (widthRatio < heightRatio) {
                    // Adjust to the ratio of width
                    newWidth = Math.ceil(original.width * widthRatio).toInt()
                    // Rounding up means a very thin image still gets at least one pixel on each
                    // side.
                    newHeight = Math.ceil(original.height * widthRatio).toInt()
                } else {
                    // Adjust to the height ratio
                    newWidth = Math.ceil(original.width * heightRatio).toInt()
                    newHeight = Math.ceil(original.height * heightRatio).toInt()
                }
                Bitmap.createScaledBitmap(original, newWidth, newHeight, true)
            }
        }

        /**
         * Generate album art data from URI.
         *
         * @param context Context
         * @param uri URI
         * @param resourceType Resource type
         */
        @Throws(IOException::class)
        fun createAlbumArt(context: Context, uri: Uri, resourceType: AlbumArtResourceType) : AlbumArt? {
            // The cache file name is computed up front but only used by the content-scheme branch.
            val lastSegment = uri.lastPathSegment
            val saveFile = File(getCacheDir(context), "${System.currentTimeMillis()}_$lastSegment")
            when (uri.scheme) {
                // A file or scheme-less URI becomes an AlbumArt only when it already lies in the
                // cache directory; any other file is merely opened and closed, which throws if it
                // cannot be read, and then null is returned.
                ContentResolver.SCHEME_FILE, null, "" -> {
                    val dataCanonicalPath = File(uri.path).canonicalPath
                    val baseCanonicalPath = getCacheDir(context).canonicalPath
                    if (dataCanonicalPath.startsWith(baseCanonicalPath)) {
                        // Cache dir - Use the URI directly
                        return AlbumArt(context, uri, resourceType)
                    } else {
                        // Other - Only opens the URI
                        context.contentResolver.openInputStream(uri)?.close()
                    }
                }
                // Content data is copied into the cache directory, which is where dispose's path
                // check applies; a failed copy or a null stream yields null.
                ContentResolver.SCHEME_CONTENT -> {
                    // Copy data from provider to internal
                    context.contentResolver.openInputStream(uri)?.use {
                        if (StorageItem.copyData(context, it, saveFile)) {
                            return AlbumArt(context, saveFile, resourceType)
                        }
                    }
                }
            }
            // Any other scheme, such as http, and the non-cache file case end up here.
            return null
        }

        /**
         * Generate album art data from PropertyData.
         *
         * @param context Context
         * @param propertyData PropertyData
         */
        fun createAlbumArt(context: Context, propertyData: PropertyData?) : AlbumArt? {
            // Builds a SERVICE album art from the album-art URI in the given property data and
            // copies the description, source title and source URI into the new object; the
            // description prefers the description text over the source title, and any exception
            // returns null.
            propertyData ?: return null
            return try {
                propertyData.albumArtUri?.let { uri ->
                    createAlbumArt(context, uri, AlbumArtResourceType.SERVICE)?.apply {
                        this.propertyData.set(AlbumArtProperty.DESCRIPTION, propertyData.get(AlbumArtProperty.DESCRIPTION))
                        this.propertyData.set(AlbumArtProperty.SOURCE_TITLE, propertyData.get(AlbumArtProperty.SOURCE_TITLE))
                        this.propertyData.set(AlbumArtProperty.SOURCE_URI, propertyData.get(AlbumArtProperty.SOURCE_URI))
                        description = MedolyUtils.coalesce(
                            propertyData.getText(AlbumArtProperty.DESCRIPTION),
                            propertyData.getText(AlbumArtProperty.SOURCE_TITLE)
                        )
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Find the album art list that this data has.
         * @param media Media
         * @return Album art list
         */
        fun findAllAlbumArt(media: Media) : List<AlbumArt> {
            // The result keeps a fixed order: external files first, then embedded artwork, then
            // the provider image, each included only when its visibility flag is set.
            val albumArtList = mutableListOf<AlbumArt>()
            val visibility = ElementVisibility.loadAlbumArtVisibility(media.context)

            // External data
            if (visibility.useExternal) {
                albumArtList.addAll(findExternalData(media, visibility))
            }

            // Internal data
            if (visibility.useInternal) {
                albumArtList.addAll(findInternalData(media))
            }

            // Provider data
            if (visibility.useProvider) {
                albumArtList.addAll(findProviderData(media))
            }

            return albumArtList
        }

        /**
         * Find the album art from internal data.
         * @param media Media
         * @return Album art list
         */
        private fun findInternalData(media: Media) : List<AlbumArt> {
            // A non-null tag artwork list is used even when it is empty; MediaMetadataRetriever is
            // consulted only when the tag or its list is null, and it gives at most one picture.
            val albumArtList = mutableListOf<AlbumArt>()
            try {
                // Internal data
                media.mediaTag?.artworkList?.let { artworkList ->
                    // From java library
                    artworkList.forEach {
                        // Each artwork is wrapped separately, so one bad entry is logged and
                        // skipped without losing the rest.
                        try {
                            albumArtList.add(
                                AlbumArt(media.context,
                                    it.binaryData,
                                    it.mimeType,
                                    PictureTypes.getInstanceOf().getValueForId(it.pictureType)
                                )
                            )
                        } catch (e: Exception) {
                            logW(e)
                        }
                    }
                } ?: run {
                    // From MediaMetadataRetriever
                    val retriever = MediaMetadataRetriever()
                    try {
                    // A direct file path is preferred; the context-and-URI overload is used only
                    // when the data item has no path.
                    media.dataItem.filePath?.let {
                        retriever.setDataSource(it)
                    } ?: run {
                        retriever.setDataSource(media.context, media.dataUri)
                    }
                    retriever.embeddedPicture?.let { binary ->
                        val options = BitmapFactory.Options()
                        // A bounds-only decode is done here just to learn the MIME type for the
                        // byte-data constructor.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeByteArray(binary, 0, binary.size, options)
                        albumArtList.add(AlbumArt(media.context,
                            binary,
                            options.outMimeType
                        ))
                    }
                    } finally {
                        retriever.release()
                    }
                }
            } catch (e: Exception) {
                logE(e)
            }
            return albumArtList
        }

        /**
         * Find external data.
         * @param media Media
         * @param visibility Visibility
         * @return Album art list
         */
        private fun findExternalData(media: Media?, visibility: ElementVisibility) : List<AlbumArt> {
            val albumArtList = mutableListOf<AlbumArt>()
            // A null media or a media without a backing file gives an empty list, since both
            // folder searches start from the file's location.
            media ?: return albumArtList
            val file = media.dataFile ?: return albumArtList

            try {
                // Media folder
                val mediaFolderFilterList = visibility.mediaFolderFilter
                if (mediaFolderFilterList.isNotEmpty()) {
                    // Each filter becomes a pattern built from the media's properties, and the
                    // search covers the media file's own folder plus, optionally, its subfolders.
                    val patterns = mediaFolderFilterList.map { it.createPattern(media.propertyData) }
                    val parentDir = file.parentFile
                    val includeSubDir = visibility.useMediaFolderSub
                    ElementFilePicker(parentDir, includeSubDir, patterns, definedExtensions).fileList.forEach {
                        try {
                            albumArtList.add(AlbumArt(media.context, it, AlbumArtResourceType.EXTERNAL))
                        } catch (e: Exception) {
                            logW(e)
                        }
                    }
                }

                // Additional folder
                val additionalFolderFilter = visibility.additionalFolderFilter
                if (additionalFolderFilter.isNotEmpty()) {
                    // The extra folder is searched only when it has filters, a configured path,
                    // and exists as a directory.
                    visibility.additionalFolderPath?.let { dirPath ->
                        val dir = File(dirPath)
                        if (dir.isDirectory && dir.exists()) {
                            val pattern = additionalFolderFilter.map { it.createPattern(media.propertyData) }
                            val includeSubDir = visibility.useAdditionalFolderSub
                            ElementFilePicker(dir, includeSubDir, pattern, definedExtensions).fileList.forEach {
                                try {
                                    albumArtList.add(AlbumArt(media.context, it, AlbumArtResourceType.EXTERNAL))
                                } catch (e: Exception) {
                                    logW(e)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logE(e)
            }

            return albumArtList
        }

        /**
         * Find the provider data.
         * @param media Media
         * @return Album art list
         */
        private fun findProviderData(media: Media?) : List<AlbumArt> {
            val albumArtList = mutableListOf<AlbumArt>()
            // Without a context, or without a real file path, there is nothing to look up, so an
            // empty list is returned.
            val context = media?.context ?: return albumArtList
            try {
                // Find album ID
                val realPath = media.dataFile?.getRealPath() ?: return albumArtList
                // A bound parameter keeps the path out of the SQL text, so quotes in file names do
                // not break the query.
                val selection = "_data = ?"
                val albumId = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selection,
                    arrayOf(realPath),
                    null
                )?.use {
                    // Only the first matching audio row is used to get the album ID.
                    if (it.moveToFirst()) it.getLong("album_id") else null
                }

                // Find album data
                if (albumId != null) {
                    val projection1 = arrayOf("album_art")
                    val selection1 = "_id=?"
                    // A second query maps the album ID to the provider's stored album-art file
                    // path.
                    val albumArtPath = context.contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        projection1,
                        selection1,
                        arrayOf(albumId.toString()),
                        null
                    )?.use {
                        if (it.moveToFirst()) it.getString("album_art") else null
                    }
                    albumArtPath?.let {
                        // The path is wrapped only if the file is available, and is classed as
                        // PROVIDER.
                        File(it).available()?.let { file ->
                            albumArtList.add(AlbumArt(context, file, AlbumArtResourceType.PROVIDER))
                        }
                    }
                }
            } catch (e: Exception) {
                // Provider lookup failures are logged as warnings and give an empty list.
                logW(e)
            }

            return albumArtList
        }

    }


}
