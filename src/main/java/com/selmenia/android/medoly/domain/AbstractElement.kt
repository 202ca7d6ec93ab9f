/*
 * Base class for media elements that wraps a DataItem's URI, file and MIME type, builds a share
 * URI once, and exposes PropertyData filled by a subclass hook. share starts a view or send intent
 * for that URI, and dispose clears the properties and disables the element. The nested
 * ElementFilePicker scans a directory, recursing into subdirectories if asked, for files with
 * listed extensions, sorts them, and keeps those whose base names match the name patterns, taken
 * pattern by pattern.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.ElementType
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.presentation.provider.ShareProvider
import java.io.File
import java.io.FileFilter
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

/**
 * Media Element.
 */
abstract class AbstractElement(val context: Context, open val dataItem: DataItem) {

    var isEnabled = true
        protected set

    protected val mPropertyData = PropertyData()

    /**
     * Computed on first access: uses dataUri if it is not empty, otherwise a URI for the
     * subclass's element type, otherwise null.
     */
    val sharedUri: Uri? by lazy {
        if (dataUri != Uri.EMPTY) {
            ShareProvider.getSharedUriFromLocalUri(dataUri)
        } else if (this is Media) {
            ShareProvider.getSharedUriFromElementType(ElementType.MEDIA)
        } else if (this is AlbumArt) {
            ShareProvider.getSharedUriFromElementType(ElementType.ALBUM_ART)
        } else if (this is Lyrics) {
            ShareProvider.getSharedUriFromElementType(ElementType.LYRICS)
        } else {
            null
        }
    }

    /** Element description. */
    var description: String = ""
        protected set

    /** Media Data URI. */
    val dataUri: Uri get() {
        return dataItem.uri
    }

    /** Media Data file. */
    val dataFile: File? get() {
        return dataItem.file
    }

    /** Mime type. */
    val mimeType: String? get() {
        return dataItem.mimeType
    }

    /** Property data. */
    val propertyData: PropertyData @Synchronized get() {
        // The hook runs on every read while the lock is held; subclasses can use
        // propertyDataInitialized to skip loading again, and dispose resets it.
        initializePropertyData()
        return mPropertyData
    }
    protected var propertyDataInitialized = false
    protected abstract fun initializePropertyData()

    /**
     * Share the element.
     * @param isView True to view the element, False to send it to other applications.
     */
    fun share(isView: Boolean): Boolean {
        val intent = if (isView) {
            Intent(Intent.ACTION_VIEW).setDataAndType(sharedUri, mimeType)
        } else {
            Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, sharedUri)
                .setType(mimeType)
        }
        // NEW_TASK allows starting from a non-Activity context, and the grant flags let the
        // receiving app read the shared URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        context.startActivity(intent)
        return true
    }

    /**
     * Dispose.
     */
    open fun dispose() {
        mPropertyData.clear()
        // Cleared so that the next propertyData read loads the data again.
        propertyDataInitialized = false
        isEnabled = false
    }

    /**
     * Class for filtering element files.
     */
    class ElementFilePicker(
        private val baseDir: File,
        recursive: Boolean,
        private val nameFilterList: List<Pattern>,
        private val extensionList: List<String>
    ) {
        /** Comparator. */
        private val comparator = ElementFileComparator()

        /** Filter. */
        private val fileFilter = FileFilter { file ->
            if (file.isDirectory) {
                // Directories pass only when recursive is set; files pass if their lower-cased
                // extension is in extensionList, so entries must be lower case.
                recursive
            } else {
                MedolyUtils.getFileExtension(file).toLowerCase(Locale.getDefault()) in extensionList
            }
        }

        /** File list. */
        private var fileList: MutableList<File> = mutableListOf()

        /** Returns element file list. */
        @Synchronized
        internal fun getFileList(): List<File> {
            // Built on the first call and cached; an empty result is scanned again on each call.
            if (fileList.isEmpty()) setFileList(baseDir)
            return fileList
        }

        /** Set element files. */
        private fun setFileList(dir: File?) {
            // A null, missing or non-directory path adds nothing, and so does a null result from
            // listFiles.
            if (dir?.exists() != true || !dir.isDirectory) return
            dir.listFiles(fileFilter)?.apply {
                Arrays.sort(this, comparator)
            }?.also { array ->
                nameFilterList.forEach { filter ->
                    array.forEachIndexed { index, file ->
                        if (file?.isDirectory == true) return@forEachIndexed
                        val fileNameBase = MedolyUtils.getFileNameBase(file ?: return@forEachIndexed)
                        // Each match is nulled in the array so a later pattern cannot add it
                        // again, so the order is by pattern first, then by comparator; for
                        // example, with patterns [cover, folder], cover.jpg comes before
                        // a-folder.jpg. Files that match no pattern are left out.
                        if (filter.matcher(fileNameBase).find()) {
                            fileList.add(file)
                            array[index] = null
                        }
                    }
                }
                // Subdirectories are searched after this directory's matches, so a parent's files
                // come before its children's files.
                array.forEach {
                    if (it?.isDirectory == true) {
                        setFileList(it)
                    }
                }
            }
        }

        /**
         * File comparator.
         */
        private inner class ElementFileComparator : MedolyUtils.BaseFileNameSort(true) {
            override fun compare(f1: File?, f2: File?): Int {
                val compare = super.compare(f1, f2)
                // Ties from the base-name sort are broken by parent path (ignoring case), then
                // shorter base name, then extension position, then File order.
                if (compare != 0) return compare
                try {
                    // A file with no parent throws here; the exception is logged and the next
                    // tie-breaker runs.
                    f1?.parentFile?.canonicalPath?.toLowerCase(Locale.getDefault())!!
                        .compareTo(f2?.parentFile?.canonicalPath?.toLowerCase(Locale.getDefault())!!)
                        .also { if (it != 0) return it }
                } catch (e: Exception) {
                    e.logE()
                }
                (MedolyUtils.getFileNameBase(f1).length - MedolyUtils.getFileNameBase(f2).length).also {
                    if (it != 0) return it
                }
                (extensionList.indexOf(MedolyUtils.getFileExtension(f1))
                    - extensionList.indexOf(MedolyUtils.getFileExtension(f2)))
                    .also {
                        if (it != 0) return it
                    }
                return f1!!.compareTo(f2!!)
            }
        }
    }

}
