/*
 * Wraps a java.io.File as a storage entry identified by its canonical path, and links paths to
 * storage volumes and to Storage Access Framework tree URIs so that removable volumes can be
 * written. getRootStorageList fills a shared cache of volume roots. getRootStorage and
 * getExistsStorageItem match paths against that cache by prefix without refreshing it, so the list
 * must be loaded with refresh=true before those lookups return anything. putStorageRootUri stores
 * a granted tree URI for each root path, and getDocumentFile walks that tree by name segments;
 * writing, copying and SAF deletion go through it. getFullPathFromUri and getUriFromFullPath
 * convert between provider document URIs and file paths.
 */
package com.selmenia.android.medoly.data

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import android.provider.MediaStore

import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile

import com.selmenia.android.medoly.common.exception.StorageWritePermissionException
import com.selmenia.android.medoly.common.exception.StorageWritePermissionKitkatException
import com.selmenia.android.medoly.common.util.getString
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.UriType

import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.Collections

/**
 * Storage Item
 */
class StorageItem private constructor(
    val file: File
) {
    /**
     * Starts as the file name, but getRootStorageList overwrites it with the volume description
     * for root items, so it is a display label, not a path segment.
     */
    var name: String
    /**
     * The canonical path resolves symbolic links and "." or ".." segments; if that throws, the
     * absolute path is used instead. This string is the identity used by equals, hashCode and
     * every root prefix match.
     */
    val path: String = try {
        file.canonicalPath
    } catch (e: Exception) {
        file.absolutePath
    }
    /**
     * uuid, isPrimary and isRoot are set only on items built by getRootStorageList. getChildList
     * and getExistsStorageItem copy isRemovable down from a root.
     */
    var uuid: String? = null
    var isRemovable: Boolean = false
    var isPrimary: Boolean = false
    var isRoot: Boolean = false

    init {
        name = file.name
    }

    /** Return the file is directory. */
    fun isDirectory(): Boolean {
        // A ".." entry counts as a directory without any existence check. Otherwise the path must
        // exist and not be a regular file, so a path that does not exist yet reports false;
        // getDocumentFile relies on this to create a missing target as a file.
        return (".." == file.name) || (file.exists() && !file.isFile)
    }

    /** Return parent StorageItem. */
    fun getParent(): StorageItem? {
        // The parent is a fresh item with default flags, so isRemovable and the root metadata are
        // not carried upward.
        return file.parentFile?.let { StorageItem(it) }
    }

    /** Return children StorageList without cache. */
    fun getChildList(): List<StorageItem> {
        // listFiles returns null when the path is not a readable directory, and that case becomes
        // an empty list. Children inherit only isRemovable, not uuid or the primary and root
        // flags.
        val files = file.listFiles()
        if (files == null) {
            return listOf()
        } else {
            return files.map {
                val item = StorageItem(it)
                item.isRemovable = this.isRemovable
                item
            }
        }
    }

    /** Return storage name. */
    fun getStorageName(): String = if (isPrimary) PRIMARY_NAME else if (!uuid.isNullOrEmpty()) uuid!! else File(path).name

    /** Return if the file exists. */
    fun exists(): Boolean = file.exists()

    /** Return if the path is same */
    fun equalsPath(item: Any?): Boolean {
        // Delegates to equals, so it accepts a StorageItem, a File or a String.
        return equals(item)
    }

    /**
     * A File is canonicalised the same way the path field is, so two spellings of one location
     * compare equal. A String is compared exactly as given, without canonicalisation.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is StorageItem -> this.path == other.path
            is File -> try {
                this.path == other.canonicalPath
            } catch (e: Exception) {
                this.path == other.absolutePath
            }
            is String -> this.path == other
            else -> false
        }
    }

    /**
     * Hashing the same path string keeps hashCode consistent with equals between StorageItem
     * instances.
     */
    override fun hashCode(): Int {
        return path.hashCode()
    }

    companion object {
        private const val PRIMARY_NAME = "primary"

        /** Storage Root List cache. */
        private val storageRootList: MutableList<StorageItem> = Collections.synchronizedList(mutableListOf())

        /** Load Storage Root Tree Uri Map */
        private fun loadStorageRootTreeUriMap(context: Context): HashMap<String, String>? =
            AppPreferences(context).storageRootUriMap

        /** Save Storage Root Tree Uri Map */
        private fun saveStorageRootTreeUriMap(context: Context, map: HashMap<String, String>) {
            AppPreferences(context).storageRootUriMap = map
        }

        /**
         * Put storage root Uri.
         * @param treeUri Root uri.
         */
        fun putStorageRootUri(context: Context, treeUri: Uri?): StorageItem? {
            // A null URI returns null without taking a permission or touching preferences.
            if (treeUri == null) return null

            // Select storage root
            val selectedFile = DocumentFile.fromTreeUri(context, treeUri)
            // A tree URI does not give a file path directly, so the picked tree is matched by
            // content against each removable root after a refresh. Non-removable roots are never
            // considered.
            val selectedRoot = getRootStorageList(context, true).find { item ->
                if (!item.isRemovable) return@find false
                val rootDir = DocumentFile.fromFile(item.file)
                compareDirectory(selectedFile, rootDir)
            } ?: return null

            // Save root uri
            context.contentResolver.takePersistableUriPermission(
                treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            val rootTreeUriMap = loadStorageRootTreeUriMap(context) ?: hashMapOf()
            // Keying by root path means a later grant for the same volume replaces the earlier
            // URI.
            rootTreeUriMap[selectedRoot.path] = treeUri.toString()
            saveStorageRootTreeUriMap(context, rootTreeUriMap)

            return selectedRoot
        }

        /** Compare directory */
        private fun compareDirectory(fileDir1: DocumentFile?, fileDir2: DocumentFile?): Boolean {
            // Both directories must exist, be directories and have the same name.
            if (fileDir1 == null || fileDir2 == null) return false
            if (!fileDir1.exists()  || !fileDir2.exists()) return false
            if (!fileDir1.isDirectory || !fileDir2.isDirectory) return false
            if (fileDir1.name != fileDir2.name) return false

            // Every named child of the first directory must also exist by name in the second.
            // Timestamps must match unless either one is zero or less, which is treated as
            // unknown. For example, a.txt at 1000 in both continues, while 1000 against 2000
            // fails. Extra children in the second directory are ignored, and an empty first
            // directory never matches.
            val list1 = fileDir1.listFiles()
            if (list1.isEmpty()) return false
            list1.forEach {
                val name = it.name
                if (name.isNullOrEmpty()) return@forEach
                val file2 = fileDir2.findFile(name) ?: return false
                val date2 = file2.lastModified()
                val date1 = it.lastModified()
                if ((date1 <= 0 || date2 <= 0) || (date1 == date2)) {
                    return@forEach
                }
                return false
            }
            return true
        }

        /**
         * Return storage path list.
         * @param refresh Reload the list.
         * @return Storage path list
         */
        fun getRootStorageList(context: Context, refresh: Boolean): List<StorageItem> {
            // Without refresh the cached list is returned as it is, which is empty until some call
            // has refreshed it.
            if (!refresh) return this.storageRootList
            try {
                // Because clearing happens first, an exception partway through leaves only the
                // volumes added before the failure. The exception is then logged.
                this.storageRootList.clear()
                val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // StorageVolume.getPath is hidden, so it is called by reflection
                    val getPath = StorageVolume::class.java.getDeclaredMethod("getPath")
                    val storageVolumes = storageManager.storageVolumes
                    this.storageRootList.clear()
                    storageVolumes.forEach {
                        // The path returned by reflection becomes the item, and the volume's
                        // public description, uuid and flags are copied onto it.
                        val storageItem = getStorageItem(getPath.invoke(it) as String)
                        if (storageItem != null) {
                            storageItem.name = it.getDescription(context)
                            storageItem.uuid = it.uuid
                            storageItem.isRemovable = it.isRemovable
                            storageItem.isPrimary = it.isPrimary
                            storageItem.isRoot = true
                            this.storageRootList.add(storageItem)
                        }
                    }
                } else {
                    // Read the volumes through hidden methods
                    val getVolumeList = storageManager.javaClass.getDeclaredMethod("getVolumeList")
                    // Each element is inspected through its own class, and null entries are
                    // skipped.
                    val volumes = getVolumeList.invoke(storageManager) as Array<*>
                    volumes.forEach {
                        if (it != null) {
                            val getPath = it.javaClass.getDeclaredMethod("getPath")
                            val getDescription = it.javaClass.getDeclaredMethod("getDescription", Context::class.java)
                            val getUuid = it.javaClass.getDeclaredMethod("getUuid")
                            val isPrimary = it.javaClass.getDeclaredMethod("isPrimary")
                            val isRemovable = it.javaClass.getDeclaredMethod("isRemovable")

                            val storageItem = getStorageItem(getPath.invoke(it) as String)
                            if (storageItem != null) {
                                storageItem.name = getDescription.invoke(it, context) as String
                                storageItem.uuid = getUuid.invoke(it) as String?
                                storageItem.isRemovable = isRemovable.invoke(it) as Boolean
                                storageItem.isPrimary = isPrimary.invoke(it) as Boolean
                                storageItem.isRoot = true
                                this.storageRootList.add(storageItem)
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                logE(e)
            }
            return this.storageRootList
        }

        /** Return Root StorageItem */
        fun getRootStorage(context: Context, path: String?): StorageItem? {
            // A null or empty path gives null, and constructor failures also give null instead of
            // propagating.
            if (path.isNullOrEmpty()) return null
            return try {
                getRootStorage(context, File(path))
            } catch (e: Exception) {
                null
            }
        }

        /** Return Root StorageItem */
        fun getRootStorage(context: Context, file: File?): StorageItem? {
            // A null file gives null, and any exception while wrapping the file becomes null.
            if (file == null) return null
            return try {
                getRootStorage(context, StorageItem(file))
            } catch (e: Exception) {
                null
            }
        }

        /** Return Root StorageItem */
        fun getRootStorage(context: Context, item: StorageItem?): StorageItem? {
            if (item == null) return null
            // Uses the cached list without refreshing and returns the first root in list order
            // whose path is a string prefix of the item's path. For example,
            // "/storage/emulated/0/Music" matches the root "/storage/emulated/0".
            return getRootStorageList(context, false).find { item.path.startsWith(it.path) }
        }

        /** Return StorageItem */
        fun getStorageItem(path: String?): StorageItem? {
            // A null or empty path gives null, and a failure while building the item also becomes
            // null.
            if (path.isNullOrEmpty()) return null
            return try {
                StorageItem(File(path))
            } catch (e: Exception) {
                null
            }
        }

        /** Return StorageItem */
        fun getStorageItem(file: File?): StorageItem? {
            // A null file gives null, and a failure while building the item also becomes null.
            if (file == null) return null
            return try {
                StorageItem(file)
            } catch (e: Exception) {
                null
            }
        }

        /** Return StorageItem if it exists */
        fun getExistsStorageItem(context: Context, path: String?): StorageItem? {
            // Returns null if the path is missing or lies under no cached root. When the path is
            // the root itself, the cached root is returned so its name, uuid and flags stay
            // intact.
            val newItem = getStorageItem(path) ?: return null
            if (!newItem.exists()) return null
            val root = getRootStorage(context, newItem) ?: return null
            if (newItem.path == root.path) return root
            newItem.isRemovable = root.isRemovable
            return newItem
        }

        /** Return StorageItem if it exists */
        fun getExistsStorageItem(context: Context, file: File?): StorageItem? {
            // This does the same as the String overload: when the file is the root itself, the
            // cached root is returned, and otherwise the item only inherits isRemovable.
            val newItem = getStorageItem(file) ?: return null
            if (!newItem.exists()) return null
            val root = getRootStorage(context, newItem) ?: return null
            if (newItem.path == root.path) return root
            newItem.isRemovable = root.isRemovable
            return newItem
        }

        /** Return StorageList */
        fun getStorageList(fileCollection: Collection<File>?): List<StorageItem> {
            // The items get default flags only, with no root lookup.
            if (fileCollection == null) return listOf()
            return fileCollection.map { StorageItem(it) }
        }

        /** Return DocumentFile for write */
        fun getDocumentFile(context: Context, targetFile: StorageItem?, createFile: Boolean): DocumentFile? {
            // Collects name segments from the target up to the root, nearest the root first. For
            // example, root "/storage/ABCD" and target "/storage/ABCD/Music/a.txt" give ["Music",
            // "a.txt"].
            if (targetFile == null) return null

            try {
                val rootStorage = getRootStorage(context, targetFile) ?: return null
                val nameList: MutableList<String> = mutableListOf()
                var file: File? = targetFile.file
                while ((file != null) && !rootStorage.equalsPath(file)) {
                    nameList.add(0, file.name)
                    file = file.parentFile
                }

                // Without a tree URI stored by putStorageRootUri for this root, the method falls
                // through and returns null.
                val map = loadStorageRootTreeUriMap(context)
                val uri = map?.get(rootStorage.path)

                if (!uri.isNullOrEmpty()) {
                    var dir = DocumentFile.fromTreeUri(context, Uri.parse(uri))
                    if (dir == null) return null
                    // Descends one segment at a time. findFile searches the current directory's
                    // children by display name.
                    for (i in nameList.indices) {
                        val name = nameList[i]
                        val newDir = dir?.findFile(name)
                        if (newDir == null) {
                            // Only a missing last segment is created as a file, and only when the
                            // target is not a directory, which includes a target that does not
                            // exist yet. Missing segments before it are created as directories.
                            // With createFile false, any missing segment returns null.
                            if (createFile) {
                                // File not found
                                dir = if (i >= nameList.size - 1 && !targetFile.isDirectory()) {
                                    // Create file
                                    dir?.createFile("*/*", name)
                                } else {
                                    // Create directory
                                    dir?.createDirectory(name)
                                }
                            } else {
                                return null
                            }
                        } else {
                            // File found
                            dir = newDir
                        }
                    }
                    // This is null when a create call failed, because the safe calls pass null
                    // through the rest of the loop.
                    return dir
                }
            } catch (e: Exception) {
                logE(e)
            }

            return null
        }

        /** Write text to the file through DocumentFile */
        fun writeDocumentFile(context: Context, targetFile: StorageItem?, text: String): Boolean {
            if (targetFile == null) return false

            var outputStream: OutputStream? = null
            var bufferedWriter: BufferedWriter? = null
            try {
                // A missing DocumentFile is signalled by StorageWritePermissionException. That
                // exception and the Kitkat variant are rethrown to the caller, while any other
                // failure is logged and returns false.
                val docFile = getDocumentFile(context, targetFile, true) ?: throw StorageWritePermissionException()
                // Mode "wt" truncates any existing content before writing. The finally block still
                // runs on this early return.
                outputStream = context.contentResolver.openOutputStream(docFile.uri, "wt") ?: return false
                bufferedWriter = BufferedWriter(OutputStreamWriter(outputStream, Const.ENCODING_UTF_8))
                bufferedWriter.write(text)
                bufferedWriter.flush()
                return true
            } catch (e: StorageWritePermissionException) {
                throw e
            } catch (e: StorageWritePermissionKitkatException) {
                throw e
            } catch (e: Exception) {
                logE(e)
            } finally {
                try {
                    try {
                        // The writer is closed first, and that also closes the stream. The stream
                        // is then closed separately for the case where the writer was never
                        // created.
                        bufferedWriter?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        outputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    logE(e)
                }
            }
            return false
        }

        /** Copy file */
        fun copyFile(context: Context, inputFile: File?, outputFile: File?): Boolean {
            if (inputFile == null || outputFile == null)
                return false

            var inputStream: InputStream? = null
            try {
                // copyData leaves the input stream open, so it is closed here in finally. Opening
                // or copy failures such as a missing input file give false silently.
                inputStream = FileInputStream(inputFile)
                return copyData(context, inputStream, outputFile)
            } catch (e: IOException) {
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                }
            }
            return false
        }

        /** Copy data */
        fun copyData(context: Context, inputStream: InputStream?, outputFile: File?): Boolean {
            if (inputStream == null) return false
            if (outputFile == null) return false

            try {
                // The output always goes through a DocumentFile, even on primary storage, so its
                // root needs a stored tree URI. Here the permission exception is caught by the
                // general handler and becomes false instead of reaching the caller.
                val targetFilePath = getStorageItem(outputFile)
                val docFile = getDocumentFile(context, targetFilePath, true) ?: throw StorageWritePermissionException()
                val outputStream = context.contentResolver.openOutputStream(docFile.uri, "wt") ?: return false
                // use closes the output stream, while the input stream is left for the caller to
                // close.
                outputStream.use { inputStream.copyTo(it) }
                return true
            } catch (e: Exception) {
                logE(e)
            }
            return false
        }

        /** Delete File */
        fun deleteStorageItem(context: Context, targetItem: StorageItem?): Boolean {
            // A missing target returns false without trying any deletion.
            if (targetItem == null || !targetItem.exists()) return false

            try {
                // A plain file delete is tried first. If it fails, the SAF route is used only on
                // removable roots, and any other root ends with false.
                if (targetItem.file.delete()) {
                    return true
                } else {
                    val rootStorageItem = getRootStorage(context, targetItem) ?: return false
                    if (rootStorageItem.isRemovable) {
                        val docFile = getDocumentFile(context, targetItem, false) ?: throw StorageWritePermissionException()
                        return docFile.delete()
                    }
                }
            } catch (e: StorageWritePermissionException) {
                throw e
            } catch (e: StorageWritePermissionKitkatException) {
                throw e
            } catch (e: Exception) {
                logE(e)
            }
            return false
        }

        /** Get full path from uri. */
        fun getFullPathFromUri(context: Context, uri: Uri): String? {
            var filePath: String? = null
            if (UriType.detect(uri) == UriType.FILE) return uri.toFile().absolutePath
            val documentId = DocumentsContract.getDocumentId(uri)

            // A document ID such as "primary:Music/a.mp3" splits into ["primary", "Music/a.mp3"],
            // which hold the volume and the relative path.
            val items = documentId.split(":".toRegex())
            when {
                // External
                uri.authority == "com.android.externalstorage.documents" -> {
                    if (items.size < 2) return null
                    val list = getRootStorageList(context, true)
                    // This is the fallback base path: the primary root, or a fixed path if no
                    // primary root is listed, or the legacy external storage directory before Q.
                    var defaultStorage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        list.find { it.isPrimary }?.path ?: "/storage/emulated/0"
                    } else {
                        @Suppress("DEPRECATION")
                        Environment.getExternalStorageDirectory().absolutePath
                    }
                    // "primary" resolves to the primary root. Any other prefix is matched against
                    // getStorageName of each root, then falls back to the first listed root, then
                    // to the fallback base path.
                    defaultStorage = if (items[0] == PRIMARY_NAME) {
                        list.find { it.isPrimary }?.path ?: defaultStorage
                    } else {
                        list.find { it.getStorageName() == items[0] }?.path ?: (list.firstOrNull()?.path ?: defaultStorage)
                    }
                    val file = File(defaultStorage, items[1])
                    // canonicalPath can throw IOException, and that exception propagates to the
                    // caller.
                    filePath = file.canonicalPath
                }
                // Downloads
                uri.authority == "com.android.providers.downloads.documents" -> {
                    // Download IDs without ':' are resolved by query. On Q and later the path is
                    // built in the Download folder from the display name. Before Q a numeric ID is
                    // looked up in public downloads and its _data column is read. A non-numeric ID
                    // returns null.
                    if (items.size < 2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                                if (cursor.moveToFirst()) {
                                    filePath = "/storage/emulated/0/Download${File.separator}${cursor.getString("_display_name")}"
                                }
                            }
                        } else {
                            val id = documentId.toLongOrNull() ?: return null
                            val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                            context.contentResolver.query(contentUri, null, null, null, null)?.use { cursor ->
                                if (cursor.moveToFirst()) {
                                    filePath = cursor.getString("_data")
                                }
                            }
                        }
                    } else {
                        // An ID of the form "raw:/some/path" already carries the file path after
                        // the prefix.
                        if (documentId.startsWith("raw:")) {
                            filePath = items[1]
                        }
                    }
                }
                // Media
                uri.authority == "com.android.providers.media.documents" -> {
                    // An ID such as "image:42" selects the image collection with row 42, and its
                    // _data column gives the path. An unrecognised type returns filePath, which is
                    // still null at this point.
                    if (items.size < 2) return null
                    val type = items.getOrNull(0)
                    val idStr = items.getOrNull(1)
                    val id = idStr?.toLongOrNull()
                    if (type == null || idStr == null || id == null) return null
                    val contentUri = when (type) {
                        "image" -> ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        "video" -> ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                        "audio" -> ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                        else -> null
                    } ?: return filePath
                    context.contentResolver.query(contentUri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            filePath = cursor.getString("_data")
                        }
                    }
                }
            }
            return filePath
        }

        /** Return Uri from full path. */
        fun getUriFromFullPath(context: Context, fullPath: String?): Uri? {
            if (fullPath.isNullOrEmpty()) return null
            // The roots are refreshed, and the first root whose path prefixes fullPath is used.
            val list = getRootStorageList(context, true)
            // A path under no known root gives null.
            val root = list.firstOrNull { fullPath.startsWith(it.path) } ?: return null
            // The document ID is the storage name, ':', and the path relative to the root, encoded
            // as one segment. For example, "/storage/emulated/0/Music/a.mp3" under the primary
            // root gives ".../document/primary%3AMusic%2Fa.mp3".
            val uriString = "content://com.android.externalstorage.documents/document/${Uri.encode("${root.getStorageName()}:${fullPath.removePrefix("${root.path}/")}")}"
            return Uri.parse(uriString)
        }
    }
}
