/*
 * Represents files and directories on device storage as items keyed by their canonical path, and
 * finds the storage volume each one sits on. The companion keeps one shared list of volume roots,
 * which getRootStorageList rebuilds from StorageManager. Most lookups, including getRootStorage,
 * getDocumentFile, deleteStorageItem and getExistsStorageItem, read that list without refreshing
 * it, so it must have been filled first. For removable volumes the user-granted tree URI is saved
 * per root path by putStorageRootUri. getDocumentFile walks that URI down to a target, and the
 * write, copy and delete helpers fall back to it when direct file access fails. It also converts
 * between document URIs and filesystem paths.
 */
package com.selmenia.android.medoly.util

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

import com.google.gson.reflect.TypeToken
import com.selmenia.android.medoly.exception.StorageWritePermissionException
import com.selmenia.android.medoly.exception.StorageWritePermissionKitkatException
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.UriType

import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.Collections

/**
 * File item on a storage.
 */
class StorageItem private constructor(
        val file: File
) {
    /**
     * Canonical form resolves "." and ".." segments and symbolic links. It can throw an
     * IOException, in which case the absolute path is used instead, so equality and hashing always
     * have a non-null key.
     */
    val path = try { file.canonicalPath } catch (e: Exception) { file.absolutePath }
    /**
     * Starts as the file name. For volume roots, getRootStorageList replaces it with the volume's
     * description.
     */
    var name: String = file.name
    /**
     * Set only for volume roots by getRootStorageList; getStorageName uses it for non-primary
     * volumes.
     */
    var uuid: String? = null
    /**
     * Besides roots, this is copied onto children by getChildList and onto non-root items by
     * getExistsStorageItem; it drives the tree-URI fallback in deleteStorageItem.
     */
    var isRemovable: Boolean = false
    var isPrimary: Boolean = false
    /**
     * Set to true only by getRootStorageList; every other item keeps false.
     */
    var isRoot = false

    /**
     * The parent is a fresh item, so it carries none of this item's flags, uuid or description.
     */
    fun getParent(): StorageItem? {
        return file.parentFile?.let { StorageItem(it) }
    }

    /**
     * listFiles returns null for a non-directory or on an I/O error, giving an empty list.
     * Children inherit only isRemovable; uuid, isPrimary and isRoot stay at their defaults.
     */
    fun getChildList(): List<StorageItem> {
        return file.listFiles()?.map {
            StorageItem(it).apply {
                this.isRemovable = this@StorageItem.isRemovable
            }
        } ?: listOf()
    }

    /**
     * Produces the volume prefix used in document ids: the primary volume gives PRIMARY_NAME,
     * other volumes give their uuid, and a volume without a uuid gives the last segment of its
     * path.
     */
    fun getStorageName(): String {
        if (isPrimary) return PRIMARY_NAME
        return if (uuid.isNullOrEmpty()) File(path).name else uuid!!
    }

    /**
     * A ".." entry counts as a directory even if it does not exist. Any other path that does not
     * exist is reported as not a directory, which makes getDocumentFile create a file rather than
     * a folder for it.
     */
    fun isDirectory(): Boolean {
        return "..".equals(file.name) || (file.exists() && !file.isFile)
    }

    fun exists(): Boolean {
        return file.exists()
    }

    /**
     * Delegates to equals, so a File or a path String is also accepted for comparison.
     */
    fun equalsPath(item: Any?): Boolean {
        return this == item
    }


    /**
     * Compares canonical paths. A File argument is canonicalised the same way as the path field,
     * with the same absolute-path fallback. A String is compared as given, so it must already be
     * canonical to match.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is StorageItem -> path == other.path
            is File -> path == try {
                other.canonicalPath
            } catch (e: Exception) {
                other.absolutePath
            }
            is String -> path == other
            else -> false
        }
    }

    /**
     * Hashes the path only, matching equals for StorageItem pairs, so items work as set and map
     * keys by path.
     */
    override fun hashCode(): Int {
        return path.hashCode()
    }

    companion object {
        //region TreeUri related process

        /** Pref key of storage root uri map. */
        private const val PREFKEY_STORAGE_ROOT_URI_MAP = "storage_root_uri_map"


        /** Type of storage root uri map. */
        private val storageRootUriMapType = object : TypeToken<HashMap<String, String>>() {}.type


        /**
         * Load a Uri map to be connected to the storage root path.
         */
        private fun loadStorageRootTreeUriMap(context: Context): HashMap<String, String>? {
            // Callers treat a null result as "no map saved yet".
            return MedolyUtils.loadObject(context, PREFKEY_STORAGE_ROOT_URI_MAP, storageRootUriMapType) as HashMap<String, String>?
        }

        /**
         * Save a Uri map to be connected to the storage root path.
         */
        private fun saveStorageRootTreeUriMap(context: Context, uriMap: HashMap<String, String>) {
            MedolyUtils.saveObject(context, PREFKEY_STORAGE_ROOT_URI_MAP, uriMap)
        }

        /**
         * Put the Uri to be connected to the storage root path.
         */
        fun putStorageRootUri(context: Context, treeUri: Uri?): StorageItem? {
            // Without a tree URI there is nothing to match or persist.
            if (treeUri == null) return null

            // This can be null; compareDirectory then returns false for every root and the method
            // returns null.
            val targetDocFile = DocumentFile.fromTreeUri(context, treeUri)

            var selectedRoot: StorageItem? = null
            // Refreshing here rebuilds the shared root list, so the roots compared are current.
            for (info in getRootStorageList(context, true)) {
                // Only removable volumes get a tree URI; primary and other built-in volumes are
                // skipped.
                if (info.isRemovable) {
                    val rootDocFile = DocumentFile.fromFile(info.file)
                    // A match means the granted tree and the root directory look alike by name and
                    // contents. The first root that matches wins.
                    if (compareDirectory(targetDocFile, rootDocFile)) {
                        selectedRoot = info
                        break
                    }
                }
            }
            return selectedRoot?.apply {
                // Persisting the read and write grant keeps the tree URI usable after the app
                // restarts, which the saved map depends on.
                context.contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                // Add Tree Uri Map (storage path : tree uri)
                val uriMap = loadStorageRootTreeUriMap(context) ?: hashMapOf()
                // The map is keyed by the root's canonical path, which getDocumentFile later looks
                // up. Granting again for the same root replaces the old URI.
                uriMap[this.path] = treeUri.toString()
                saveStorageRootTreeUriMap(context, uriMap)
            }
        }

        /**
         * Compare whether two directories have the same name and contents.
         */
        private fun compareDirectory(fileDir1: DocumentFile?, fileDir2: DocumentFile?): Boolean {
            // Either side missing, not existing or not a directory counts as a mismatch.
            fileDir1 ?: return false
            fileDir2 ?: return false
            if (!fileDir1.exists() || !fileDir2.exists()) return false
            if (!fileDir1.isDirectory || !fileDir2.isDirectory) return  false
            if (fileDir1.name != fileDir2.name) return  false

            val dirFiles = fileDir1.listFiles()
            // An empty first directory never matches, so an empty volume cannot be paired by this
            // check.
            if (dirFiles.isEmpty()) return false
            for (file in dirFiles) {
                val fileName = file.name
                // Children without a name are skipped rather than failing the match.
                if (fileName.isNullOrEmpty()) continue
                // Every named child of the first directory must exist under the same name in the
                // second. Extra children in the second are not checked.
                val compareFile = fileDir2.findFile(fileName) ?: return false
                val compareMs = compareFile.lastModified()
                val currentMs = file.lastModified()
                // Modification times are compared only when both are positive. For example, 0 on
                // one side is treated as unknown and accepted, while 1000 against 2000 rejects the
                // match.
                if (compareMs > 0 && currentMs > 0 && compareMs != currentMs) return false
            }
            return true
        }

        /**
         * Get DocumentFile to be connected to the storage root path.
         */
        fun getDocumentFile(context: Context, targetFile: StorageItem?, createFile: Boolean): DocumentFile? {
            targetFile ?: return null

            try {
                // This uses the cached root list, so a target on no known root yields null.
                val rootStorage = getRootStorage(context, targetFile) ?: return null

                val relativeNames = mutableListOf<String>()
                var parentFile: File? = targetFile.file
                // Collects the path segments below the root, outermost first. For example, root
                // /storage/X and target /storage/X/Music/a.txt give ["Music", "a.txt"].
                while (parentFile != null && !rootStorage.equalsPath(parentFile)) {
                    relativeNames.add(0, parentFile.name)
                    parentFile = parentFile.parentFile
                }

                val uriMap = loadStorageRootTreeUriMap(context) ?: return null
                val uriStr = uriMap[rootStorage.path]
                // A root without a saved tree URI, meaning putStorageRootUri never matched it,
                // cannot be reached through the tree.
                if (uriStr.isNullOrEmpty()) return null

                // The tree URI's document is the volume root, so walking relativeNames from it
                // mirrors the file path.
                var docFile: DocumentFile? = DocumentFile.fromTreeUri(context, Uri.parse(uriStr)) ?: return null
                for (i in relativeNames.indices) {
                    val name = relativeNames[i]
                    val findFile = docFile?.findFile(name)
                    if (findFile == null) {
                        if (createFile) {
                            docFile = if (i < relativeNames.size - 1 || targetFile.isDirectory()) docFile?.createDirectory(name) else docFile?.createFile("*/*", name)
                        } else {
                            // In lookup mode, any missing segment means the target has no
                            // document.
                            return null
                        }
                    } else {
                        docFile = findFile
                    }
                }
                return docFile
            } catch (e: Exception) {
                // Any failure while resolving is logged and reported as null, the same as "not
                // found".
                e.logE()
                return null
            }
        }

        /**
         * Writes data to targetFile.
         */
        @Throws(StorageWritePermissionException::class, StorageWritePermissionKitkatException::class)
        fun writeDocumentFile(context: Context, targetFile: StorageItem?, text: String): Boolean {
            targetFile ?: return false
            var outputStream: OutputStream? = null
            var writer: BufferedWriter? = null
            try {
                // A direct file stream is tried first. A FileNotFoundException is taken as a
                // permission problem and switches to the document-tree route.
                val fileOutputStream = try {
                    FileOutputStream(targetFile.file)
                } catch (e: FileNotFoundException) {
                    // Permission obstacles
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Below Lollipop there is no tree-URI route, so the caller gets a distinct
                        // exception and can handle that case separately.
                        throw StorageWritePermissionKitkatException()
                    }
                    // The document is created if missing. Without a usable tree URI, the caller
                    // gets StorageWritePermissionException so it can ask for the grant.
                    val documentFile = getDocumentFile(context, targetFile, true) ?: throw StorageWritePermissionException()
                    context.contentResolver.openOutputStream(documentFile.uri, "w")
                }
                // openOutputStream may return null, in which case nothing is written and the
                // result is false.
                outputStream = fileOutputStream ?: return false
                // Text is encoded with the charset named by Const.ENCODING_UTF_8 and fully flushed
                // before success is reported.
                writer = BufferedWriter(OutputStreamWriter(outputStream, Const.ENCODING_UTF_8))
                writer.write(text)
                writer.flush()
                return true
            } catch (e: StorageWritePermissionException) {
                // The permission exceptions are rethrown so the generic handler below does not
                // swallow them; every other failure is logged and returns false.
                throw e
            } catch (e: StorageWritePermissionKitkatException) {
                throw e
            } catch (e: Exception) {
                e.logE()
            } finally {
                // The writer is closed before the raw stream. Each close has its own handler so a
                // failure in one still lets the other run.
                try {
                    try {
                        writer?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        outputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.logE()
                }
            }
            return false
        }

        /**
         * Copy the input file to the output file.
         */
        fun copyFile(context: Context, inputFile: File?, outputFile: File?): Boolean {
            // Either file missing gives false without touching the file system.
            if (inputFile == null || outputFile == null) return false
            var inputStream: InputStream? = null
            try {
                inputStream = FileInputStream(inputFile)
                // The write side, including the tree-URI fallback, is handled by copyData; this
                // method owns only the input stream.
                return copyData(context, inputStream, outputFile)
            } catch (e: IOException) {
                return false
            } finally {
                try {
                    // Close failures are ignored, so the copy result alone decides the return
                    // value.
                    inputStream?.close()
                } catch (e: Exception) {
                    // ignore close errors
                }
            }
        }

        /**
         * Copy file stream.
         */
        fun copyData(context: Context, inputStream: InputStream?, outputFile: File?): Boolean {
            try {
                // The input stream belongs to the caller and is not closed here. Only the output
                // stream, through use, is closed.
                inputStream ?: return false
                outputFile ?: return false
                val outputStream = try {
                    FileOutputStream(outputFile)
                } catch (e: FileNotFoundException) {
                    // Permission obstacles
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        throw StorageWritePermissionKitkatException()
                    }
                    // The output File is wrapped as an item so getDocumentFile can locate its root
                    // and build any missing folders and the file.
                    val documentFile = getDocumentFile(context, getStorageItem(outputFile), true) ?: throw StorageWritePermissionException()
                    context.contentResolver.openOutputStream(documentFile.uri, "w")
                }
                (outputStream ?: return false).use { stream ->
                    inputStream.copyTo(stream)
                }
                // This point is reached only after the whole input has been copied and the output
                // stream closed. Any exception on the way is logged and gives false.
                return true
            } catch (e: Exception) {
                e.logE()
            }
            return false
        }

        /**
         * Delete the specified item.
         */
        @Throws(StorageWritePermissionException::class, StorageWritePermissionKitkatException::class)
        fun deleteStorageItem(context: Context, targetItem: StorageItem?): Boolean {
            // A missing item reports false rather than success.
            if (targetItem == null || !targetItem.exists()) return false

            try {
                // A plain file delete is tried first; the document route is used only when it
                // fails.
                return if (targetItem.file.delete()) {
                    true
                } else {
                    // This uses the cached root list. An item on no known root cannot be deleted
                    // any other way.
                    val storageRoot = getRootStorage(context, targetItem) ?: return false
                    // Only removable roots have a saved tree URI, so a failed delete on any other
                    // volume simply returns false.
                    if (storageRoot.isRemovable) {
                        // Permission obstacles
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            throw StorageWritePermissionKitkatException()
                        }
                        // With createFile false the walk creates nothing. A missing document or
                        // missing grant raises StorageWritePermissionException for the caller.
                        val targetFile = getDocumentFile(context, targetItem, false) ?: throw StorageWritePermissionException()
                        return targetFile.delete()
                    }
                    false
                }
            } catch (e: StorageWritePermissionException) {
                throw e
            } catch (e: StorageWritePermissionKitkatException) {
                throw e
            } catch (e: Exception) {
                e.logE()
            }
            return false
        }

        /**
         * Get full path from the Uri.
         */
        fun getFullPathFromUri(context: Context, uri: Uri): String? {
            if (UriType.detect(uri) == UriType.FILE) {
                return uri.toFile().absolutePath
            }

            // A non-document URI makes getDocumentId throw. The id is split at colons; for example
            // "primary:Music/a.mp3" gives ["primary", "Music/a.mp3"].
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":".toRegex())
            when {
                // External-storage ids have the form volume:relative-path.
                uri.authority == "com.android.externalstorage.documents" -> {
                    if (split.size < 2) return null

                    val rootStorageList = getRootStorageList(context, true)
                    // This default root is used only if no better match is found below.
                    var root = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
                        rootStorageList.firstOrNull { s -> s.isPrimary }?.path ?: "/storage/emulated/0"
                    } else {
                        Environment.getExternalStorageDirectory().absolutePath
                    }

                    if (split[0] == PRIMARY_NAME) {
                        root = rootStorageList.firstOrNull { s -> s.isPrimary }?.path ?: root
                    } else {
                        // A non-primary prefix is matched against each root's getStorageName,
                        // normally its uuid. If none matches, the first listed root is used, then
                        // the default.
                        root = rootStorageList.firstOrNull { s -> s.getStorageName() == split[0] }?.path ?: rootStorageList.firstOrNull()?.path ?: root
                    }
                    // For example, "primary:Music/a.mp3" resolves to the primary root path
                    // followed by /Music/a.mp3, in canonical form.
                    return File(root, split[1]).canonicalPath
                }
                uri.authority == "com.android.providers.downloads.documents" -> {
                    // Download ids without a colon are looked up through a content query instead
                    // of being parsed.
                    if (split.size < 2) {
                        var path: String? = null
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
                            val cursor = context.contentResolver.query(uri, null, null, null, null)
                            cursor?.use {
                                if (it.moveToFirst()) {
                                    // On Q and later, the path is built from the Download folder
                                    // of /storage/emulated/0 and the row's display name.
                                    path = "/storage/emulated/0/Download" + File.separator + it.getString("_display_name")
                                }
                            }
                        } else {
                            val longId = docId.toLongOrNull() ?: return null
                            // Before Q, the id must be numeric; it is appended to the public
                            // downloads URI, and the data column gives the path.
                            val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), longId)
                            val cursor = context.contentResolver.query(contentUri, null, null, null, null)
                            cursor?.use {
                                if (it.moveToFirst()) {
                                    path = it.getString("_data") // Can be NULL.
                                }
                            }
                        }
                        return path
                    } else {
                        // Raw file path
                        if (docId.indexOf("raw:") == 0) {
                            // For "raw:/storage/emulated/0/Download/a.txt", split[1] is
                            // "/storage/emulated/0/Download/a.txt". Other colon forms fall through
                            // and give null.
                            return split[1]
                        }
                    }
                }
                uri.authority == "com.android.providers.media.documents" -> {
                    if (split.size < 2) return null

                    var contentUri: Uri? = null
                    // The type prefix picks the MediaStore table, and the part after the colon
                    // must be a numeric row id. For example, "audio:42" queries row 42 of the
                    // audio table.
                    when (split.getOrNull(0)) {
                        "image" -> {
                            contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, split.getOrNull(1)?.toLongOrNull() ?: return null)
                        }
                        "video" -> {
                            contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, split.getOrNull(1)?.toLongOrNull() ?: return null)
                        }
                        "audio" -> {
                            contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, split.getOrNull(1)?.toLongOrNull() ?: return null)
                        }
                    }

                    // An unknown type leaves contentUri null, and the method ends with null below.
                    contentUri?.let {
                        var path: String? = null
                        val cursor = context.contentResolver.query(it, null, null, null, null)
                        cursor?.use {
                            if (it.moveToFirst()) {
                                path = it.getString("_data") // Can be NULL.
                            }
                        }
                        return path
                    }
                }
                else -> return null
            }
            // Reached for download ids with a colon that are not raw, and for unknown media types.
            return null
        }

        /**
         * Get Uri from the full path.
         */
        fun getUriFromFullPath(context: Context, fullPath: String?): Uri? {
            if (fullPath.isNullOrEmpty()) return null
            // Returns null when no root path is a prefix of fullPath. For
            // example, /storage/emulated/0/Music/a.mp3 under the primary root becomes
            // primary:Music/a.mp3, then encoded.
            return getRootStorageList(context, true).firstOrNull { s -> fullPath.indexOf(s.path) == 0 }?.let { s ->
                val q = s.getStorageName() + ":" + (fullPath.removePrefix(s.path + '/'))
                // Uri.encode escapes the colon and slashes, so the whole document id forms one
                // path segment.
                Uri.parse("content://com.android.externalstorage.documents/document/" + Uri.encode(q))
            }
        }


        //endregion


        //region Static List

        const val PRIMARY_NAME = "primary"

        /** Storage list. */
        private val storageRootList = Collections.synchronizedList(mutableListOf<StorageItem>())

        /**
         * Get file info list of storage roots.
         */
        fun getRootStorageList(context: Context, refresh: Boolean): List<StorageItem> {
            // Without refresh, the shared list is returned as it stands. This is the same object a
            // later refresh clears and refills.
            if (!refresh) return storageRootList
            try {
                // Clearing first means that if an exception stops the scan, the list holds only
                // the roots added before it, possibly none.
                storageRootList.clear()

                val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // StorageVolume does not expose getPath publicly here, so it is reached by
                    // reflection.
                    val getPathStorageVolume = StorageVolume::class.java.getDeclaredMethod("getPath")
                    val volumes = storageManager.storageVolumes
                    storageRootList.clear()
                    for (volume in volumes) {
                        // Each volume's path becomes a root item carrying its description, uuid,
                        // removable and primary flags.
                        val path = getPathStorageVolume.invoke(volume) as String
                        getStorageItem(path)?.apply {
                            name = volume.getDescription(context)
                            uuid = volume.uuid
                            isRemovable = volume.isRemovable
                            isPrimary = volume.isPrimary
                            isRoot = true
                            storageRootList.add(this)
                        }
                    }
                } else {
                    // Before N, the whole volume list and each accessor are reached by reflection.
                    // A missing method throws and is handled by the catch below.
                    val getVolumeList = storageManager.javaClass.getDeclaredMethod("getVolumeList")
                    val volumes = getVolumeList.invoke(storageManager) as Array<Any?>
                    for (volume in volumes) {
                        if (volume == null) continue
                        val getPath = volume.javaClass.getDeclaredMethod("getPath")
                        val getDescription = volume.javaClass.getDeclaredMethod("getDescription", Context::class.java)
                        val getUuid = volume.javaClass.getDeclaredMethod("getUuid")
                        val isPrimaryMethod = volume.javaClass.getDeclaredMethod("isPrimary")
                        val isRemovableMethod = volume.javaClass.getDeclaredMethod("isRemovable")
                        getStorageItem(getPath.invoke(volume) as String)?.apply {
                            name = getDescription.invoke(volume, context) as String
                            uuid = getUuid.invoke(volume) as String?
                            isRemovable = isRemovableMethod.invoke(volume) as Boolean
                            isPrimary = isPrimaryMethod.invoke(volume) as Boolean
                            isRoot = true
                            storageRootList.add(this)
                        }
                    }
                }
            } catch (e: Exception) {
                e.logE()
            }
            // The same shared list is returned whether or not the scan finished.
            return storageRootList
        }

        /**
         * Get the storage root that contains the specified path.
         */
        fun getRootStorage(context: Context, path: String?): StorageItem? = try {
            // Blank paths and any construction failure yield null.
            if (path.isNullOrEmpty()) null else getRootStorage(context, File(path))
        } catch (e: Exception) { null }

        /**
         * Get the storage root that contains the specified file.
         */
        fun getRootStorage(context: Context, file: File?): StorageItem? = try {
            if (file == null) null else getRootStorage(context, StorageItem(file))
        } catch (e: Exception) { null }

        /**
         * Get the storage root that contains the specified file info.
         */
        fun getRootStorage(context: Context, item: StorageItem?): StorageItem? {
            item ?: return null
            // Roots are tested in list order by string prefix, and the first match is returned. An
            // empty list, because it was never refreshed, always gives null.
            return getRootStorageList(context, false).firstOrNull { f ->
                item.path.startsWith(f.path)
            }
        }

        /**
         * Get file info.
         */
        fun getStorageItem(path: String?): StorageItem? {
            return try {
                // Blank input gives null instead of an item for the working directory.
                if (path.isNullOrEmpty()) null else StorageItem(File(path))
            } catch (e: Exception) { null }
        }

        /**
         * Get file info.
         */
        fun getStorageItem(file: File?): StorageItem? {
            return try {
                if (file == null) null else StorageItem(file)
            } catch (e: Exception) { null }
        }

        /**
         * Get file info if exists.
         */
        fun getExistsStorageItem(context: Context, path: String?): StorageItem? {
            // Only existing items that lie on a known root are returned.
            return getStorageItem(path)?.let { f ->
                if (!f.exists()) return null
                val r = getRootStorage(context, f) ?: return null
                // When the path is a root itself, the cached root item is returned so its name,
                // uuid and flags are kept. Otherwise only isRemovable is copied from the root.
                if (f.path == r.path) r
                else f.apply { isRemovable = r.isRemovable }
            }
        }

        /**
         * Get file info if exists.
         */
        fun getExistsStorageItem(context: Context, file: File?): StorageItem? {
            // Same as the String overload, starting from a File.
            return getStorageItem(file)?.let { f ->
                if (!f.exists()) return null
                val r = getRootStorage(context, f) ?: return null
                if (f.path == r.path) r
                else f.apply { isRemovable = r.isRemovable }
            }
        }

        /**
         * Get the StorageItem list.
         */
        fun getStorageList(fileCollection: Collection<File>?): List<StorageItem> {
            // A null collection gives an empty list. The items carry no root flags or uuid.
            return fileCollection?.map { StorageItem(it) } ?: listOf()
        }

        //endregion
    }
}
