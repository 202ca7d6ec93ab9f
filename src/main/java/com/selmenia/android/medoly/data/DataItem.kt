/*
 * Gives one handle on media that may come from a file, a content URI with a _data column, a
 * document tree or single document, or an in-memory byte array. Each constructor fills the fixed
 * uri, file, documentFile, binary and mimeType fields for its source. The URI constructor rejects
 * what it cannot resolve with IllegalArgumentException. Queries that go through documentFile
 * return false, null or empty for binary items; getDataSize and openInputStream fall back to the
 * bytes instead. The MIME type is guessed from the extension in the URI text unless the binary
 * constructor is given one.
 */
package com.selmenia.android.medoly.data

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.MimeTypeFilter
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.util.getRealPath
import com.selmenia.android.medoly.util.getString
import com.selmenia.android.medoly.util.toDocumentTreeChild
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.UriType
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * DataItem
 */
class DataItem {

    /** Context  */
    val context: Context

    /** File URI  */
    val uri: Uri

    /** File  */
    val file: File?

    /** DocumentFile  */
    val documentFile: DocumentFile?

    /** Binary  */
    val binary: ByteArray?

    val mimeType: String?

    /** Provider authority  */
    val provider: String = ""

    /** Whether is primary  */
    var isPrimary = false
        private set

    /** Whether is removable  */
    var isRemovable = false
        private set

    /** Whether is root  */
    var isRoot = false
        private set

    /** Constructor  */
    constructor(context: Context, uri: Uri) {
        this.context = context
        this.uri = uri

        when(UriType.detect(uri)) {
            UriType.CONTENT_PROVIDER -> {
                // Content Provider
                file = context.contentResolver.query(uri, null, null, null, null).use { c ->
                    if (c?.moveToFirst() == true) {
                       // A query with no row, or a row whose _data column is null, fails
                       // construction rather than leaving file null.
                       c.getString("_data")?.let { File(it) } ?: throw IllegalArgumentException()
                    } else {
                        throw IllegalArgumentException()
                    }
                }
                documentFile = DocumentFile.fromFile(file)
                binary = null
            }
            UriType.FILE -> {
                file = uri.toFile()
                documentFile = DocumentFile.fromFile(file)
                binary = null
            }
            UriType.DOCUMENT_TREE -> {
                documentFile = uri.toDocumentTreeChild(context) ?: throw IllegalArgumentException()
                file = null
                binary = null
            }
            UriType.DOCUMENT_FILE -> {
                documentFile = DocumentFile.fromSingleUri(context, uri) ?: throw IllegalArgumentException()
                file = null
                binary = null
            }
            else -> throw IllegalArgumentException()
        }

        // The type comes from the URI text, not from the resolved file or a provider query, so a
        // content URI without an extension in its text makes getExtension return null.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension())
    }

    /** Constructor (File)  */
    constructor(context: Context, file: File) {
        this.context = context
        this.uri = file.toUri()
        this.file = file
        this.documentFile = DocumentFile.fromFile(file)
        binary = null
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension())
    }

    /** Constructor (DocumentFile)  */
    constructor(context: Context, documentFile: DocumentFile) {
        this.context = context
        this.uri = documentFile.uri
        // toFile accepts only file-scheme URIs and throws for others, so items from a document
        // provider keep file null and getFilePath returns null.
        this.file = try { documentFile.uri.toFile() } catch (e: Exception) { null }
        this.documentFile = documentFile
        binary = null
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension())
    }

    /** Constructor (Binary)  */
    constructor(context: Context, binary: ByteArray, mimeType: String? = null) {
        this.context = context
        // Binary items have no location, so uri is Uri.EMPTY and mimeType comes only from the
        // caller, possibly null.
        this.uri = Uri.EMPTY
        this.file = null
        this.documentFile = null
        this.binary = binary
        this.mimeType = mimeType
    }

    /**
     * Both kind checks delegate to documentFile and report false when it is absent, as for binary
     * items.
     */
    fun isFile(): Boolean {
        return documentFile?.isFile ?: false
    }

    fun isDirectory(): Boolean {
        return documentFile?.isDirectory ?: false
    }

    fun isBinary(): Boolean {
        return binary != null
    }

    /**
     * Depends only on mimeType, so a file whose extension maps to no type is neither audio nor
     * image.
     */
    fun isAudio(): Boolean {
        return MimeTypeFilter.matches(mimeType, "audio/*")
    }

    fun isImage(): Boolean {
        return MimeTypeFilter.matches(mimeType, "image/*")
    }

    fun getUriType(): UriType {
        return UriType.detect(uri)
    }

    fun getName(): String? {
        return documentFile?.name
    }

    fun getBaseName(): String? {
        // An empty base name is returned as null, so callers test one case.
        return MedolyUtils.getFileNameBase(getName()).takeIf { it.isNotEmpty() }
    }

    fun getExtension(): String? {
        return MimeTypeMap.getFileExtensionFromUrl(uri.toString()).takeIf { it.isNotEmpty() }
    }

    /** File path  */
    fun getFilePath(): String? {
        return file?.let { it.getRealPath() }
    }

    /** Parent directory path  */
    fun getParentFilePath(): String? {
        // For /music/a.mp3 this gives the real path of /music plus a trailing separator; null when
        // there is no file or no parent.
        return file?.parentFile?.let { it.getRealPath() + File.separator }
    }

    /** File size (byte)  */
    fun getDataSize(): Long? {
        // Document-backed items report DocumentFile.length(); only items without a DocumentFile
        // use the byte count, and null means neither exists.
        return documentFile?.length() ?: binary?.size?.toLong()
    }

    /** Last modified (mSec)  */
    fun getLastModified(): Long? {
        return documentFile?.lastModified()
    }

    fun getParentFile(): DocumentFile? {
        return documentFile?.parentFile
    }

    fun getListFiles(): Array<out DocumentFile> {
        // Without a DocumentFile the result is an empty array rather than null.
        return documentFile?.listFiles() ?: arrayOf()
    }

    /**
     * Open file input stream.
     * @return Input stream.
     */
    @Throws(FileNotFoundException::class)
    fun openInputStream(): InputStream? {
        // Binary items are read from memory. Others open by URI through the content resolver and can throw FileNotFoundException.
        return binary?.let { ByteArrayInputStream(it) } ?: context.contentResolver.openInputStream(uri)
    }
}
