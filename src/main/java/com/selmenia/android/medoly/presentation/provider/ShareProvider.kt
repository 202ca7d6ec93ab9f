package com.selmenia.android.medoly.presentation.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor

import androidx.core.net.toFile

import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.logI
import com.selmenia.android.medoly.common.util.toUri
import com.selmenia.android.medoly.common.value.ElementType
import com.selmenia.android.medoly.common.value.UriType
import com.selmenia.android.medoly.domain.PlayerUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.io.use

import org.koin.core.KoinComponent
import org.koin.core.inject

class ShareProvider : ContentProvider() {

    // inject helper
    private val helper by lazy { InjectHelper() }

    // Context
    private val providerContext: Context by lazy { context!! }

    companion object {
        /** Authority */
        private const val AUTHORITY = "com.selmenia.android.medoly.provider.share"

        /** Base Uri */
        private val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY")

        /**  URI matcher */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            // "*" matches a single path segment, so a local URI must be encoded into one segment,
            // as getSharedUriFromLocalUri does with Uri.encode.
            addURI(AUTHORITY, "uri/*", MATCHER_URI)
            addURI(AUTHORITY, "current/*", MATCHER_CURRENT)
        }

        /**
         * Build shared Uri that is based on local Uri.
         * @param localUri Local Uri.
         * @return Shared Uri.
         */
        fun getSharedUriFromLocalUri(localUri: Uri): Uri =
            Uri.withAppendedPath(CONTENT_URI,"uri/${Uri.encode(localUri.toString())}")

        /**
         * Get Uri from shared Uri.
         * @param sharedUri Shared URI.
         * @return Local Uri.
         */
        fun getLocalUriFromSharedUri(sharedUri: Uri): Uri? {
            // lastPathSegment returns the decoded segment, so the local URI string comes back as
            // it was before encoding, then toUri parses it.
            return sharedUri.lastPathSegment?.toUri()
        }

        /**
         * Build shared Uri that is based on element type.
         * @param type Current element type.
         * @return Shared Uri.
         */
        fun getSharedUriFromElementType(type: ElementType): Uri {
            // This when has no else, so it must cover every ElementType; a new type needs a path
            // here and a matching branch in getElementTypeFromSharedUri.
            val path = when (type) {
                ElementType.MEDIA -> "media"
                ElementType.ALBUM_ART -> "albumart"
                ElementType.LYRICS -> "lyrics"
            }
            return Uri.withAppendedPath(CONTENT_URI, "current/$path")
        }

        /**
         * Get current element type from shared Uri.
         * @param uri Shared Uri.
         * @return Element type.
         */
        fun getElementTypeFromSharedUri(uri: Uri): ElementType? {
            return when (uri.lastPathSegment) {
                "media" -> ElementType.MEDIA
                "albumart" -> ElementType.ALBUM_ART
                "lyrics" -> ElementType.LYRICS
                else -> null
            }
        }

        /** Matcher type */
        private const val MATCHER_URI = 1
        /** Matcher type */
        private const val MATCHER_CURRENT = 2

    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        logD("openFile uri=$uri")
        // Check Mode
        if (mode != "r") {
            // Any mode other than exactly "r", such as "w" or "rw", yields null before the URI is
            // examined.
            logI("Must open in read mode. (mode=$mode)")
            return null
        }
        // Check URI
        val fd = when (uriMatcher.match(uri)) {
            // URI
            MATCHER_URI -> getLocalFileDescriptor(uri)
            // Current
            MATCHER_CURRENT -> getCurrentFileDescriptor(uri)
            // None
            UriMatcher.NO_MATCH -> null
            else -> null
        }
        return fd
    }

    /**
     * Get FileDescriptor of local item.
     */
    private fun getLocalFileDescriptor(sharedUri: Uri): ParcelFileDescriptor? {
        logD("getLocalFileDescriptor sharedUri=$sharedUri")

        // A URI with no last segment cannot name a local item, so no descriptor is returned.
        val localUri = getLocalUriFromSharedUri(sharedUri) ?: return null
        return try {
            // File URIs are opened directly, while content and document URIs go through this app's
            // content resolver; any other type yields null.
            when (UriType.detect(localUri)) {
                UriType.FILE -> {
                    ParcelFileDescriptor.open(localUri.toFile(), ParcelFileDescriptor.MODE_READ_ONLY)
                }
                UriType.CONTENT_PROVIDER, UriType.DOCUMENT_FILE, UriType.DOCUMENT_TREE-> {
                    providerContext.contentResolver.openFileDescriptor(localUri, "r")
                }
                else -> null
            }
        } catch (e: Exception) {
            // An error while opening is logged and reported as null, the same result as an unknown
            // URI.
            logE(e)
            null
        }
    }

    /**
     * Get FileDescriptor of current item.
     */
    private fun getCurrentFileDescriptor(sharedUri: Uri): ParcelFileDescriptor? {
        logD("getCurrentFileDescriptor sharedUri=$sharedUri")

        val type = getElementTypeFromSharedUri(sharedUri)
        // A missing current item, element, data item or binary makes the whole chain null, and the
        // method returns null.
        val binary = when (type) {
            ElementType.MEDIA -> helper.useCase.currentQueueItem?.media?.dataItem?.binary
            ElementType.ALBUM_ART -> helper.useCase.currentQueueItem?.albumArt?.dataItem?.binary
            ElementType.LYRICS -> helper.useCase.currentQueueItem?.lyrics?.dataItem?.binary
            else -> null
        } ?: return null

        return getFileDescriptor(binary)
    }

    /**
     * Get FileDescriptor from binary data.
     */
    private fun getFileDescriptor(fileData: ByteArray): ParcelFileDescriptor {
        // Create file descriptor
        val pipe = ParcelFileDescriptor.createPipe()
        // Background process
        GlobalScope.launch(Dispatchers.IO) {
            // createPipe gives the read end at index 0 and the write end at index 1; the write end
            // is filled on an IO coroutine so openFile does not block on the copy.
            try {
                // AutoCloseOutputStream closes the write end when use finishes, which the reader
                // sees as end of file; a failed write is only logged.
                ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]).use { outputStream ->
                    // Write file binary to pipe output
                    outputStream.write(fileData)
                    outputStream.flush()
                }
            } catch (e: Exception) {
                logE(e)
            }
        }
        // The read end is returned before writing completes, and the caller reads the bytes as
        // they arrive.
        return pipe[0]
    }

    /**
     * Only openFile is served; query, insert, update, delete and getType return empty results.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun onCreate(): Boolean = false
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun getType(uri: Uri): String? = null

    /**
     * PlayerUseCase is resolved from Koin on the first access to useCase, and the helper itself is
     * created lazily on first use.
     */
    class InjectHelper : KoinComponent {
        val useCase: PlayerUseCase by inject()
    }


}
