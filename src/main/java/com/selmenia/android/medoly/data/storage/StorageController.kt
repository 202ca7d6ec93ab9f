/*
 * Lists the device's storage volumes as StorageItem roots and converts between file paths and SAF
 * URIs by passing them to StorageItem. On API 24 and above it reads the public storageVolumes list
 * and reaches getPath by reflection. Below that, it reflects on getVolumeList and on each volume's
 * accessors. Any exception while listing is logged and yields an empty list.
 */
package com.selmenia.android.medoly.data.storage

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.data.StorageItem

/**
 * Storage Controller.
 */
class StorageController(
    private val context: Context,
    private val storageManager: StorageManager
) {
    /**
     * Returns storage information.
     */
    fun getStorageList(): List<StorageItem> {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Looked up once and reused for every volume; if the method is missing, the
                // exception goes to the catch below.
                val getPath = StorageVolume::class.java.getDeclaredMethod("getPath")
                val stVolumes = storageManager.storageVolumes
                stVolumes.mapNotNull { stVolume ->
                    val storageItem = StorageItem.getStorageItem(getPath.invoke(stVolume) as? String)?.apply {
                        name = stVolume.getDescription(context)
                        uuid = stVolume.uuid
                        isRemovable = stVolume.isRemovable
                        isPrimary = stVolume.isPrimary
                        isRoot = true
                    }
                    storageItem
                }
            } else {
                val getVolumeList = storageManager.javaClass.getDeclaredMethod("getVolumeList")
                val invoke = getVolumeList.invoke(storageManager)

                // If getVolumeList returns something other than an array, this is null and the
                // elvis below turns it into an empty list.
                val stVolumes = invoke as? Array<*>
                stVolumes?.mapNotNull { stVolume ->
                    stVolume ?: return@mapNotNull null
                    // The accessors are found on each volume's runtime class, since that class is
                    // only reached by reflection.
                    val getPath = stVolume.javaClass.getDeclaredMethod("getPath")
                    val getDescription = stVolume.javaClass.getDeclaredMethod("getDescription", Context::class.java)
                    val getUuid = stVolume.javaClass.getDeclaredMethod("getUuid")
                    val isPrimary = stVolume.javaClass.getDeclaredMethod("isPrimary")
                    val isRemovable = stVolume.javaClass.getDeclaredMethod("isRemovable")

                    val storageItem = StorageItem.getStorageItem(getPath.invoke(stVolume) as? String)?.apply {
                        // These casts throw if a value has another type, and the catch then drops
                        // the whole list, not just this volume.
                        name = getDescription.invoke(stVolume, context) as String
                        uuid = getUuid.invoke(stVolume) as String?
                        this.isRemovable = isRemovable.invoke(stVolume) as Boolean
                        this.isPrimary = isPrimary.invoke(stVolume) as Boolean
                        isRoot = true
                    }
                    storageItem
                }
            }
        } catch (e: Exception) {
            e.logE()
            // The trailing elvis turns this null into an empty list, so callers never get null.
            null
        } ?: emptyList()
    }

    /**
     * Convert file path to SAF uri
     */
    fun convertToSafUri(filePath: String): Uri? {
        return StorageItem.getUriFromFullPath(context, filePath)
    }

    /**
     * convert SAF uri to file path
     */
    fun convertToFilePath(safUri: Uri): String? {
        return StorageItem.getFullPathFromUri(context, safUri)
    }

}
