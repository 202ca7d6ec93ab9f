/*
 * Wraps one piece of media data, given as a Uri, a File, a DocumentFile or an in-memory byte
 * array, behind one set of read-only properties. Each constructor assigns every field once. The
 * Uri constructor chooses how to resolve the data from the detected UriType and throws
 * IllegalArgumentException when it cannot. Name, extension, size and listing queries are
 * recomputed on each access, mostly from documentFile, so they give null, false or an empty array
 * for byte-array items. The MIME type is looked up once from the extension, falling back to the
 * caller's default.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.MimeTypeFilter
import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.getRealPath
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.toDocumentTreeChild
import com.selmenia.android.medoly.common.value.UriType
import java.io.File

class DataItem {

    val context: Context
    val uri: Uri
    val file: File?
    val documentFile: DocumentFile?
    val binary: ByteArray?
    val mimeType: String?

    constructor(context: Context, uri: Uri, defaultMimeType: String? = null) {
        this.context = context
        this.uri = uri
        // Only content-provider, file, document-tree and single-document Uris are accepted; any
        // other type throws.
        when (UriType.detect(uri)) {
            UriType.CONTENT_PROVIDER -> {
                // From Android Q on, no file path is resolved and the item rests on a single-Uri
                // DocumentFile alone, so file, filePath and parentFilePath stay null.
                if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                    file = null
                    documentFile = DocumentFile.fromSingleUri(context, uri)
                } else {
                    // Resolve the actual file from the provider's data column
                    @Suppress("DEPRECATION")
                    val dataFile = context.contentResolver.query(uri, null, null, null, null).use {
                        if (it == null || !it.moveToFirst()) throw IllegalArgumentException()

                        @Suppress("DEPRECATION")
                        val data = it.getString(MediaStore.MediaColumns.DATA)
                        // A null DATA column makes this let yield null, which the elvis below
                        // turns into IllegalArgumentException.
                        data?.let { d -> File(d) }
                    } ?: throw IllegalArgumentException()
                    file = dataFile
                    documentFile = DocumentFile.fromFile(dataFile)
                }
            }
            UriType.FILE -> {
                val uriFile = uri.toFile()
                file = uriFile
                documentFile = DocumentFile.fromFile(uriFile)
            }
            UriType.DOCUMENT_TREE -> {
                file = null
                documentFile = uri.toDocumentTreeChild(context) ?: throw IllegalArgumentException()
            }
            UriType.DOCUMENT_FILE -> {
                file = null
                documentFile = DocumentFile.fromSingleUri(context, uri) ?: throw IllegalArgumentException()
            }
            else -> throw IllegalArgumentException()
        }
        binary = null
        // extension must be read after documentFile is assigned, since it derives from
        // documentFile's name; a name ending in .mp3 maps to audio/mpeg, while a missing or
        // unknown extension falls back to defaultMimeType.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: defaultMimeType
    }

    constructor(context: Context, file: File, defaultMimeType: String? = null) {
        this.context = context
        this.uri = Uri.fromFile(file)
        this.file = file
        this.documentFile = DocumentFile.fromFile(file)
        this.binary = null
        this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: defaultMimeType
    }

    constructor(context: Context, documentFile: DocumentFile, defaultMimeType: String? = null) {
        this.context = context
        this.uri = documentFile.uri
        // toFile succeeds only for file-scheme Uris and throws for others, such as content Uris,
        // which leaves file null.
        this.file = try{ documentFile.uri.toFile() } catch (e: Exception) { null }
        this.documentFile = documentFile
        this.binary = null
        this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: defaultMimeType
    }

    constructor(context: Context, binary: ByteArray, mimeType: String? = null) {
        this.context = context
        // A byte-array item has no location, so uri is Uri.EMPTY and every documentFile-based
        // property reports null or false.
        this.uri = Uri.EMPTY
        this.file = null
        this.documentFile = null
        this.binary = binary
        this.mimeType = mimeType
    }

    val uriType: UriType
        get() = UriType.detect(uri)

    val name: String?
        get() = documentFile?.name

    val baseName: String?
        get() = MedolyUtils.getFileNameBase(name).ifEmpty { null }

    val extension: String?
        get() = MedolyUtils.getFileExtension(name).ifEmpty { null }

    val filePath: String?
        get() = file?.getRealPath()

    val parentFilePath: String?
        get() = file?.parentFile?.let { it.getRealPath() + File.separator }

    val isFile: Boolean
        get() = documentFile?.isFile ?: false

    val isDirectory: Boolean
        get() = documentFile?.isDirectory ?: false

    val isBinary: Boolean
        get() = binary != null

    val dataSize: Long?
        get() = documentFile?.length() ?: binary?.size?.toLong()

    val lastModified: Long? get() = documentFile?.lastModified()

    fun getParentFile(): DocumentFile? = documentFile?.parentFile

    fun getListFiles(): Array<DocumentFile> = documentFile?.listFiles() ?: arrayOf()

    val isAudio: Boolean
        get() = MimeTypeFilter.matches(mimeType, "audio/*")

    val isImage: Boolean
        get() = MimeTypeFilter.matches(mimeType, "image/*")

    /**
     * These four values are fixed for every item; no constructor assigns them.
     */
    val isPrimary: Boolean = false

    val isRemovable: Boolean = false

    val isRoot: Boolean = false

    val provider: String = ""

}
