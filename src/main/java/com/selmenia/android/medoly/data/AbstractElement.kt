/*
 * Wraps a DataItem as an element that can be shared and whose property data a subclass fills
 * lazily, and provides a helper that collects sorted, filtered files from a directory tree. The
 * element reads its URI, file and MIME type straight from the DataItem, and share() turns these
 * into a view or send Intent. Reading propertyData runs the subclass's initializePropertyData
 * under the instance lock before returning the shared PropertyData; dispose() clears it and marks
 * the element disabled. ElementFilePicker caches the files it collects, rescanning only while that
 * cache is empty, and within each directory keeps files by name pattern in pattern order before
 * descending into subdirectories.
 */
package com.selmenia.android.medoly.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.MedolyUtils
import java.io.File
import java.io.FileFilter
import java.util.Locale
import java.util.regex.Pattern

/**
 * Subclasses implement initializePropertyData and may change sharedUri, isEnabled and description
 * through their protected setters.
 */
abstract class AbstractElement(
    val context: Context,
    open val dataItem: DataItem
) {

    companion object {
        const val CONTENT_PROVIDER_URI = "content://media/external/"
    }

    /** Content URI for shared data  */
    var sharedUri: Uri? = null
        /**
         * When set, share() hands out this URI instead of one built from dataUri.
         */
        protected set

    /** Whether Element is available.  */
    var isEnabled = true
        protected set

    /** Whether initialize is end.  */
    protected var propertyDataInitialized = false

    /** Property data  */
    protected val mPropertyData = PropertyData()
    val propertyData: PropertyData
        /**
         * The getter calls initializePropertyData on every read, so repeated reads stay cheap only
         * if the implementation checks and sets propertyDataInitialized; the lock keeps two
         * readers from initializing at once.
         */
        @Synchronized get() {
            // Initialize
            initializePropertyData()
            return mPropertyData
        }

    var description = ""
        protected set

    val dataUri: Uri
        get() = dataItem.uri

    val dataFile: File?
        get() = dataItem.file

    val mimeType: String?
        get() = dataItem.mimeType

    fun share(isView: Boolean): Boolean {
        // A value from sharedUri.available() wins; otherwise MedolyUtils.getUriFromFile converts
        // dataUri.
        val uri = sharedUri.available() ?: MedolyUtils.getUriFromFile(context, dataUri)
        val intent: Intent
        // The view Intent sets data and type in one call because setData and setType each clear
        // the other; the send Intent passes the URI as EXTRA_STREAM.
        if (isView) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, mimeType)
        } else {
            intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = mimeType
        }
        // NEW_TASK is required when context is not an Activity, and the read grant lets the
        // receiving app open the content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
        // Always reports true; when no app can handle the Intent, startActivity throws instead.
        return true
    }

    /**
     * Resetting propertyDataInitialized lets a later propertyData read rebuild the cleared data,
     * but isEnabled stays false unless a subclass sets it again.
     */
    open fun dispose() {
        mPropertyData.clear()
        propertyDataInitialized = false
        isEnabled = false
    }

    /**
     * Initialize property data.
     */
    protected abstract fun initializePropertyData()


    /**
     * File picker
     */
    class ElementFilePicker(baseDir: File, recursive: Boolean, nameFilterList: List<Pattern>, extensionList: List<String>) {

        /** File list  */
        private var fileList: MutableList<File> = mutableListOf()

        /** Base Directory  */
        private val baseDir: File

        /** Name filter  */
        private val nameFilterList: List<Pattern>

        /** File extension  */
        private val extensionList: List<String>

        /** Sort Comparator  */
        private val comparator = ElementFileComparator()

        // Ties left by the base file-name sort are broken in turn by lower-cased parent directory
        // path, base-name length, position of the extension in extensionList, and finally
        // File.compareTo.
        private inner class ElementFileComparator : MedolyUtils.BaseFileNameSort(true) {
            override fun compare(file1: File?, file2: File?): Int {
                val result = super.compare(file1, file2)
                if (result != 0) {
                    return result
                }

                // Compare parent path
                try {
                    // A null parent or a failed canonical path throws here; the error is logged
                    // and comparison falls through to the name-length step.
                    val dirPath1: String = file1!!.parentFile.canonicalPath.lowercase(Locale.getDefault())
                    val dirPath2: String = file2!!.parentFile.canonicalPath.lowercase(Locale.getDefault())
                    val cmp = dirPath1.compareTo(dirPath2)
                    if (cmp != 0) {
                        return cmp
                    }
                } catch (e: Exception) {
                    logE(e)
                }

                // Compare file name length
                val fileName1: String = MedolyUtils.getFileNameBase(file1)
                val fileName2: String = MedolyUtils.getFileNameBase(file2)
                // Shorter base names sort first, so "a1" (length 2) comes before "a10" (length 3).
                return if (fileName1.length != fileName2.length) {
                    fileName1.length - fileName2.length
                } else {

                    // Compare file extension
                    val ext1 = extensionList.indexOf(MedolyUtils.getFileExtension(file1).lowercase(Locale.getDefault()))
                    val ext2 = extensionList.indexOf(MedolyUtils.getFileExtension(file2).lowercase(Locale.getDefault()))
                    if (ext1 != ext2) {
                        ext1 - ext2
                    } else {

                        // Compare file name
                        file1!!.compareTo(file2)
                    }
                }
            }
        }

        /** File filter  */
        private val fileFilter = FileFilter { dir ->
            if (dir.isDirectory) {
                // Directory
                recursive
            } else {
                // File
                extensionList.contains(MedolyUtils.getFileExtension(dir).lowercase(Locale.getDefault()))
            }
        }

        /**
         * Return a file list.
         * @return A file list.
         */
        @Synchronized
        internal fun getFileList(): List<File> {
            // An empty result is not remembered, so a tree with no matches is rescanned on each
            // call; callers receive the internal list itself.
            if (fileList.isEmpty()) {
                setFileList(baseDir)
            }
            return fileList
        }

        /**
         * Set a file list.
         * @param dir The directory.
         */
        private fun setFileList(dir: File?) {
            // A missing path or a non-directory ends this branch silently, so a bad baseDir yields
            // an empty list.
            if (dir == null || !dir.exists() || !dir.isDirectory) {
                return
            }
            // The filter admits subdirectories only when recursive is true, and files only with a
            // listed extension; a null listing skips this directory.
            var tmpFiles: Array<File?> = dir.listFiles(fileFilter) ?: return
            tmpFiles.sortWith(comparator)

            // Name filter
            for (pattern in nameFilterList) {
                // Each pattern picks from what earlier patterns left, so files are grouped by the
                // first pattern they match, each group in comparator order; files matching no
                // pattern are never added.
                val size = tmpFiles.size
                for (i in 0 until size) {
                    val tmpFile = tmpFiles.getOrNull(i)
                    if (tmpFile != null && !tmpFile.isDirectory) {
                        if (pattern.matcher(MedolyUtils.getFileNameBase(tmpFile)).find()) {
                            fileList.add(tmpFile)
                            // Clearing the slot stops a later pattern from adding the same file
                            // twice.
                            tmpFiles[i] = null
                        }
                    }
                }
            }
            // Subdirectories are walked in sorted order only after this level's files are added,
            // so their files follow those of this level in the shared list.
            for (i in tmpFiles.indices) {

                // Lookup in the directory
                if (tmpFiles[i]?.isDirectory == true) {
                    setFileList(tmpFiles[i])
                }
            }
        }

        /**
         * Constructor.
         * @param baseDir Base directory.
         * @param recursive Whether recursive or not.
         * @param nameFilterList Name filter list.
         * @param extensionList File extension list.
         */
        init {
            this.baseDir = baseDir
            this.nameFilterList = nameFilterList
            this.extensionList = extensionList
        }
    }
}
