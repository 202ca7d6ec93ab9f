package com.selmenia.android.medoly.domain

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.WindowManager
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.available
import com.selmenia.android.medoly.common.util.getLong
import com.selmenia.android.medoly.common.util.getRealPath
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.logW
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.UriType
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.AlbumArtResourceType
import com.selmenia.android.medoly.library.PropertyData
import java.io.File
import kotlin.math.ceil
import kotlin.math.min
import org.jaudiotagger.tag.images.Artwork
import org.jaudiotagger.tag.reference.PictureTypes

/**
 * Album art class.
 */
class AlbumArt : AbstractElement {

    //region Property & Field

    /** The screen image.  */
    private var mScreenImage: Bitmap? = null

    /** The availability to the screen image. */
    private var screenImageInitialized: Boolean = false

    /** The notification image.  */
    private var mNotificationImage: Bitmap? = null

    /** The availability to the notification image. */
    private var notificationImageInitialized: Boolean = false

    /** The thumbnail image.  */
    private var mThumbnailImage: Bitmap? = null

    /** The availability to the thumbnail image. */
    private var thumbnailImageInitialized: Boolean = false

    /** The image options for loading. */
    private var options: BitmapFactory.Options = BitmapFactory.Options()

    /** The image's own size, from the bounds decode; a later decode overwrites the options' size. */
    private var imageWidth = 0
    private var imageHeight = 0

    /** Resource type  */
    var resourceType: AlbumArtResourceType
        private set

    //endregion

    //region Constructor

    /**
     * Constructor
     * @param context The context.
     * @param albumArtUri The album art URI.
     */
    private constructor(context: Context, albumArtUri: Uri, resourceType: AlbumArtResourceType?) : super(context, DataItem(context, albumArtUri)) {
        when (dataItem.uriType) {
            UriType.FILE -> {
                // A non-null resourceType argument always wins. Otherwise the type follows the URI
                // kind.
                this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
                // Only file URIs get the file name as description. Content URIs keep the default.
                description = dataItem.name ?: ""
            }
            UriType.CONTENT_PROVIDER ->  {
                this.resourceType = resourceType ?: AlbumArtResourceType.PROVIDER
            }
            else -> {
                this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
            }
        }

        initialize()
    }

    private constructor(context: Context, albumArtFile: File, resourceType: AlbumArtResourceType?) : super(context, DataItem(context, albumArtFile)) {
        this.resourceType = resourceType ?: AlbumArtResourceType.EXTERNAL
        description = dataItem.name ?: ""
        initialize()
    }

    /**
     * Constructor
     * @param context The context
     * @param artwork The album artwork.
     */
    private constructor(context: Context, artwork: Artwork) : super(context, DataItem(context, artwork.binaryData, artwork.mimeType)) {
        this.resourceType = AlbumArtResourceType.INTERNAL
        // set values
        PictureTypes.getInstanceOf()?.getValueForId(artwork.pictureType)?.also {
            description  = it
        }

        initialize()
    }

    /**
     * Constructor
     * @param context The context
     * @param binary The binary data.
     * @param mimeType The MIME type.
     * @param description The description.
     */
    private constructor(context: Context, binary: ByteArray, mimeType: String?, description: String? = null) : super(context, DataItem(context, binary, mimeType)) {
        this.resourceType = AlbumArtResourceType.INTERNAL
        // set values
        this.description = description ?: ""

        initialize()
    }

    private fun initialize() {

    }

    //endregion

    //region Property Data

    /**
     * Initialize data.
     */
    @Synchronized
    override fun initializePropertyData() {
        if (propertyDataInitialized) return
        try {
            mPropertyData.clear()

            // A fresh options object, so an inSampleSize left by an earlier createImage does not
            // shrink the reported bounds.
            options = BitmapFactory.Options()

            options.inJustDecodeBounds = true
            if (dataItem.isBinary) {
                dataItem.binary?.also { data ->
                    BitmapFactory.decodeByteArray(data, 0, data.size, options)
                    mPropertyData.set(AlbumArtProperty.MIME_TYPE, this.options.outMimeType)
                    mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth} x ${options.outHeight}")
                }
                // Embedded art has no file name, so the picture-type text doubles as both picture
                // type and description.
                mPropertyData.set(AlbumArtProperty.PICTURE_TYPE, description)
                mPropertyData.set(AlbumArtProperty.DESCRIPTION, description)
            }
            else {
                context.contentResolver.openFileDescriptor(dataUri, "r")?.use { pfd ->
                    BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, options)
                    mPropertyData.set(AlbumArtProperty.MIME_TYPE, options.outMimeType)
                    mPropertyData.set(AlbumArtProperty.IMAGE_SIZE, "${options.outWidth} x ${options.outHeight}")
                }
            }

            mPropertyData.set(AlbumArtProperty.RESOURCE_TYPE, resourceType.getName(context))

            mPropertyData.set(AlbumArtProperty.FILE_NAME_BASE, dataItem.baseName)
            mPropertyData.set(AlbumArtProperty.FILE_NAME_EXT, dataItem.extension)
            mPropertyData.set(AlbumArtProperty.FILE_NAME, dataItem.name)
            mPropertyData.set(AlbumArtProperty.FOLDER_PATH, dataItem.parentFilePath)
            // Zero or negative sizes and timestamps are stored as null.
            mPropertyData.set(AlbumArtProperty.DATA_SIZE, dataItem.dataSize?.takeIf { it > 0 }?.toString())
            mPropertyData.set(AlbumArtProperty.LAST_MODIFIED, dataItem.lastModified?.takeIf { it > 0 }?.toString())

            mPropertyData.set(AlbumArtProperty.DATA_URI, dataUri.available()?.toString())
            mPropertyData.set(AlbumArtProperty.SHARED_URI, sharedUri?.available()?.toString())

        } catch (e: Exception) {
            logE(e)
        } finally {
            // Set in finally, so a failed load is not retried and leaves whatever properties were
            // set before the exception.
            propertyDataInitialized = true
            imageWidth = options.outWidth
            imageHeight = options.outHeight
        }
    }

    //endregion


    //region Image

    /**
     * Gets the image of the screen.
     * @return Image of the screen.
     */
    val screenImage: Bitmap? @Synchronized get() {
        initializeScreenImage()
        return mScreenImage
    }

    /**
     * Gets the image on the notification.
     * @return Image on the notification.
     */
    val notificationImage: Bitmap? @Synchronized get() {
        initializeNotificationImage()
        return mNotificationImage
    }

    /**
     * Gets the thumbnail image.
     * @return Thumbnail image.
     */
    val thumbnailImage: Bitmap? @Synchronized get() {
        initializeThumbnailImage()
        return mThumbnailImage
    }

    /**
     * Initialize the image of the screen.
     */
    private fun initializeScreenImage() {
        // Decodes again when not yet initialized, when the bitmap is recycled, or when the last
        // decode gave null. A failing source is therefore decoded on every getter call.
        if (screenImageInitialized.and(mScreenImage?.isRecycled?.not() == true)) return
        val screenSize = getScreenSize(context)
        mScreenImage = createImage(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888)
        screenImageInitialized = true
    }

    /**
     * Initialize the image on the notification.
     */
    private fun initializeNotificationImage() {
        if (notificationImageInitialized.and(mNotificationImage?.isRecycled?.not() == true)) return
        val size = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)
        mNotificationImage = createImage(size, size, Bitmap.Config.RGB_565)
        notificationImageInitialized = true
    }

    /**
     * Initialize the thumbnail image.
     */
    private fun initializeThumbnailImage() {
        if (thumbnailImageInitialized.and(mThumbnailImage?.isRecycled?.not() == true)) return
        val size = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
        mThumbnailImage = createImage(size, size, Bitmap.Config.RGB_565, true)
        thumbnailImageInitialized = true
    }

    /**
     * Create an image for display.
     * @param viewWidth The width of the image space.
     * @param viewHeight The height of the image space.
     * @param inPreferredConfig The hue of the image.
     * @param forceResize True if the image is scaled to fit the image space.
     * @return The image.
     */
    private fun createImage(viewWidth: Int, viewHeight: Int, inPreferredConfig: Bitmap.Config, forceResize: Boolean = false): Bitmap? {
        try {
            // Ensures the bounds decode has run, because the ratio below reads the image size that
            // it keeps.
            initializePropertyData()

            options.inSampleSize = 1
            // Picks the smaller of two fits: the image against the view as given, and against the
            // view turned 90 degrees. A 1000x1000 image in a 100x200 view gives max(10, 5) = 10
            // and max(5, 10) = 10, so ratio = 10.
            val ratio = min(Math.max(imageWidth.toFloat() / viewWidth, imageHeight.toFloat() / viewHeight), Math.max(imageWidth / viewHeight.toFloat(), imageHeight / viewWidth.toFloat()))
            // Without a successful bounds decode, the size is zero or negative, so ratio
            // is not positive and inSampleSize stays 1.
            if (ratio > 0) {
                // Doubles until the sample size passes ratio, so it ends as the smallest power of
                // two above ratio. For ratio 10 that is 1, 2, 4, 8, 16, and the 1000 px side
                // decodes to about 62 px.
                while (options.inSampleSize <= ratio) {
                    options.inSampleSize *= 2
                }
            }
            options.inPreferredConfig = inPreferredConfig
            // Must be cleared after the bounds-only pass, or the decodes below would return null
            // and only fill in sizes.
            options.inJustDecodeBounds = false

            logD("options.inSampleSize: " + options.inSampleSize)

            // Load
            var image: Bitmap? =  null

            // Sources are tried in order: in-memory binary, then file path, then a descriptor from
            // the content resolver. Each runs only if the earlier ones gave no bitmap.
            dataItem.binary?.also { data ->
                image = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            }

            if (image == null) {
                dataItem.filePath?.also { path ->
                    image = BitmapFactory.decodeFile(path, options)
                }
            }

            if (image == null) {
                context.contentResolver.openFileDescriptor(dataUri, "r")?.use { pfd ->
                    image = BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, options)
                }
            }

            // Only the thumbnail passes forceResize. The screen and notification images keep their
            // sampled size.
            return if (image != null && forceResize) {
                scaleBitmap(image!!, viewWidth, viewHeight)
            } else {
                image
            }


        } catch (e: Exception) {
            logE(e)
            return null
        }
    }

    //endregion

    //region Override

    override fun dispose() {
        // Clear image
        mScreenImage = null
        // Flags are reset with the references, so the next getter decodes again.
        mNotificationImage = null
        mThumbnailImage = null
        screenImageInitialized = false
        notificationImageInitialized = false
        thumbnailImageInitialized = false

        super.dispose()
    }

    //endregion

    companion object {

        private const val ALBUM_ART_URI = "content://media/external/audio/albumart"

        /** The size of the default window.  */
        private var screenSize: Point? = null

        /**
         *
         * Gets the content URI of album art in Android system.
         * @param albumId The album ID.
         * @return The content URI of album art.
         */
        fun getContentAlbumArtUri(albumId: Long): Uri {
            return ContentUris.withAppendedId(Uri.parse(ALBUM_ART_URI), albumId)
        }

        /**
         * Gets the screen size as the default size.
         * @param context The context.
         * @return The screen size.
         */
        private fun getScreenSize(context: Context): Point {
            // Measured once from the first context and reused for every later call. A later
            // rotation or display change is not picked up.
            var size = screenSize
            if (size == null) {
                val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                size = Point()
                display.getSize(size)
                screenSize = size
            }
            return size
        }

        /**
         * Provide a screen size image as the default image.
         * @param context The context.
         * @return The image by the screen size.
         */
        @Synchronized
        fun provideDefaultScreenImage(context: Context): Bitmap {
            val size = getScreenSize(context)
            // The resource is decoded again on each call, and the result is shrunk to fit the
            // screen but never enlarged.
            val image: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art)
            return resizeBitmap(image, size.x, size.y)
        }

        /**
         * Provide the default notification image.
         * @param context The context.
         * @return The default image.
         */
        @Synchronized
        fun provideDefaultNotificationImage(context: Context): Bitmap {
            val size = context.resources.getDimensionPixelSize(R.dimen.notification_image_size)
            val image = BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art)
            return resizeBitmap(image, size, size)
        }

        /**
         * Provide the default thumbnail image.
         * @param context The context.
         * @return The default image.
         */
        @Synchronized
        fun provideDefaultThumbnailImage(context: Context): Bitmap {
            val size = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
            val image = BitmapFactory.decodeResource(context.resources, R.drawable.img_default_album_art)
            return resizeBitmap(image, size, size)
        }

        /**
         * Scale the image.
         * @param bitmap The image to scale.
         * @param newWidth The width of the area to display.
         * @param newHeight The height of the area to display.
         * @return The scaled image.
         */
        private fun resizeBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
            // Scales only downward. An image already inside the box is returned as the same
            // instance.
            if (bitmap.width <= newWidth && bitmap.height <= newHeight) return bitmap // No scale
            val rateX = newWidth.toDouble() / bitmap.width
            val rateY = newHeight.toDouble() / bitmap.height

            // Scaling
            val scaledWidth: Int
            val scaledHeight: Int
            // The smaller rate is applied to both sides to keep the aspect ratio. 1000x500 into
            // 200x200: rateX 0.2 and rateY 0.4, so the result is 200x100. ceil keeps each side at
            // least 1 px.
            if (rateX < rateY) {
                scaledWidth = ceil(bitmap.width * rateX).toInt()
                scaledHeight = ceil(bitmap.height * rateX).toInt()
            } else {
                scaledWidth = ceil(bitmap.width * rateY).toInt()
                scaledHeight = ceil(bitmap.height * rateY).toInt()
            }

            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        }

        /**
         * Scale the image.
         * @param image The image to scale.
         * @param maxWidth The width of the display area.
         * @param maxHeight The height of the display area.
         * @return The scaled image.
         */
        private fun scaleBitmap(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
            // A box with no area returns the image unchanged, to avoid dividing by zero.
            if (maxHeight <= 0 || maxWidth <= 0) return image

            // Fits the image inside the box and keeps its aspect ratio. Small images are scaled up
            // too. 400x200 into 100x100: ratioBitmap 2 is not below ratioMax 1, so the height
            // becomes 100 / 2 = 50, giving 100x50.
            val ratioBitmap = image.width.toFloat() / image.height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()
            var finalWidth = maxWidth
            var finalHeight = maxHeight
            if (ratioMax > ratioBitmap) {
                finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
        }


        /**
         * Create an album art.
         * @param context The context.
         * @param uri The album art Uri.
         * @param resourceType The art resource type.
         * @return The album art, null if failed.
         */
        fun createAlbumArt(context: Context, uri: Uri, resourceType: AlbumArtResourceType): AlbumArt? {
            return try {
                AlbumArt(context, uri, resourceType)
            } catch (e: Exception) {
                logE(e)
                null
            }
        }

        /**
         * Create an album art.
         * @param context The context.
         * @param data The property data including the album art Uri.
         * @return The album art, null if failed.
         */
        fun createAlbumArt(context: Context, data: PropertyData?): AlbumArt? {
            if (data == null) return null
            val albumArtUri = data.albumArtUri ?: return null
            return try {
                // Art supplied this way is tagged SERVICE, whatever the URI kind is.
                val artObj = createAlbumArt(context, albumArtUri, AlbumArtResourceType.SERVICE)
                if (artObj != null) {
                    artObj.propertyData.also {
                        // The caller's description, source title and source URI overwrite the
                        // values read from the image itself.
                        it.set(AlbumArtProperty.DESCRIPTION, data.get(AlbumArtProperty.DESCRIPTION))
                        it.set(AlbumArtProperty.SOURCE_TITLE, data.get(AlbumArtProperty.SOURCE_TITLE))
                        it.set(AlbumArtProperty.SOURCE_URI, data.get(AlbumArtProperty.SOURCE_URI))
                    }
                    // MedolyUtils.coalesce picks between the DESCRIPTION text and the SOURCE_TITLE
                    // text.
                    artObj.description =
                        MedolyUtils.coalesce(data.getText(AlbumArtProperty.DESCRIPTION), data.getText(AlbumArtProperty.SOURCE_TITLE))
                    artObj
                }
                else {
                    null
                }
            } catch (e: Exception) {
                // Failures give null here without logging, unlike the overload above.
                null
            }
        }


        //region Find Data

        /**
         * Existed definitions extensions.
         */
        private val definedExtensions = listOf("jpg", "jpeg", "png", "bmp", "gif")

        /**
         * Gets album art.
         * @param media The media obj.
         * @return The album art list.
         */
        fun findAllAlbumArt(media: Media): List<AlbumArt> {
            val result = mutableListOf<AlbumArt>()
            // The result lists folder art first, then embedded art, then MediaStore art.
            val visibility = ElementVisibility.loadAlbumArtVisibility(media.context)

            // Get folder data
            if (visibility.useExternal) {
                result.addAll(findExternalData(media, visibility))
            }
            // Get embedded data
            if (visibility.useInternal) {
                result.addAll(findInternalData(media))
            }
            // Get resolver data
            if (visibility.useProvider) {
                result.addAll(findProviderData(media))
            }

            return result
        }

        /**
         * Gets album art from media file.
         * @param media The media obj.
         * @return The album art list.
         */
        private fun findInternalData(media: Media): List<AlbumArt> {
            val result = mutableListOf<AlbumArt>()
            try {
                // The fallback below runs only when the tag or its artwork list is null. An empty
                // list gives no embedded art and no fallback.
                media.mediaTag?.artworkList?.also { artworkList ->
                    for (artwork in artworkList) {
                        // Each artwork has its own try, so one bad entry is skipped and the rest
                        // are kept.
                        try {
                            val description = PictureTypes.getInstanceOf().getValueForId(artwork.pictureType)
                            result.add(AlbumArt(media.context, artwork.binaryData, artwork.mimeType, description))
                        } catch (e: Exception) {
                            logW(e)
                        }
                    }
                } ?:run {
                    val mmr = MediaMetadataRetriever()
                    try {
                    // A file path is preferred as the data source. Otherwise the media URI is
                    // opened through the context.
                    media.dataItem.filePath?.let {
                        mmr.setDataSource(it)
                    } ?: run {
                        mmr.setDataSource(media.context, media.dataUri)
                    }

                    // The retriever yields at most one picture. Its MIME type comes from a
                    // bounds-only decode and is null if the bytes do not decode.
                    mmr.embeddedPicture?.also { binary ->
                        val options = BitmapFactory.Options().also {
                            it.inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeByteArray(binary, 0, binary.size, options)

                        result.add(AlbumArt(media.context, binary, options.outMimeType, null))
                    }
                    } finally {
                        mmr.release()
                    }
                }
            } catch (e: Exception) {
                logE(e)
            }
            return result
        }

        /**
         * Get album art from folder.
         * @param media The media obj.
         * @param visibility The visibility settings.
         * @return The album art list.
         */
        private fun findExternalData(media: Media?, visibility: ElementVisibility): List<AlbumArt> {
            val result = mutableListOf<AlbumArt>()
            media ?: return result

            // Folder search needs a local file. Media without dataFile yields nothing.
            media.dataFile?.also { mediaFile ->
                // Albumart folder
                try {
                    // An empty filter list disables the media-folder search.
                    if (visibility.mediaFolderFilter.size > 0) {
                        // parentFile!! throws for a file with no parent. The outer catch then also
                        // skips the additional-folder search below.
                        ElementFilePicker(
                            mediaFile.parentFile!!,
                            visibility.useMediaFolderSub,
                            visibility.mediaFolderFilter.map { it.createPattern(media.propertyData) },
                            definedExtensions
                        ).getFileList().forEach { file ->
                            try {
                                result.add(AlbumArt(media.context, file, AlbumArtResourceType.EXTERNAL))
                            } catch (e: Exception) {
                                logW(e)
                            }
                        }
                    }

                    // Additional folder
                    visibility.additionalFolderPath?.takeIf { visibility.additionalFolderFilter.size > 0 && it.isNotEmpty() }?.also {
                        val folderFile = File(it)
                        // Skips a missing path or a path that is not a directory.
                        if (!folderFile.isDirectory || !folderFile.exists()) return@also
                        ElementFilePicker(
                            folderFile,
                            visibility.useAdditionalFolderSub,
                            visibility.additionalFolderFilter.map { it.createPattern(media.propertyData) },
                            definedExtensions
                        ).getFileList().forEach { file ->
                            try {
                                result.add(AlbumArt(media.context, file, AlbumArtResourceType.EXTERNAL))
                            } catch (e: Exception) {
                                logW(e)
                            }
                        }
                    }

                } catch (e: Exception) {
                    logE(e)
                }
            }

            return result
        }

        /**
         * Get album art from content resolver.
         * @param media The media obj.
         * @return The album art list.
         */
        private fun findProviderData(media: Media?): List<AlbumArt> {
            val result = mutableListOf<AlbumArt>()
            media ?: return result

            try {
                val context = media.context
                // MediaStore is matched on the real path of the file, so media without dataFile,
                // or whose path resolves to null, yields nothing.
                val filePath = media.dataFile?.getRealPath() ?: return result
                // Content resolver
                val list = context.contentResolver
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Audio.Media.DATA + " = ?", arrayOf(filePath), null)?.use {
                        val albumId = when {
                            // Only the first matching row is used, so this adds at most one album
                            // art.
                            it.moveToFirst() -> it.getLong(MediaStore.Audio.Media.ALBUM_ID)
                            else -> null
                        }
                        albumId
                    }
                list?.also {
                    // The album id is turned into a URI under ALBUM_ART_URI.
                    result.add(AlbumArt(context, getContentAlbumArtUri(it), AlbumArtResourceType.PROVIDER))
                }

            } catch (e: Exception) {
                logW(e)
            }
            return result
        }

        //endregion

    }


}
