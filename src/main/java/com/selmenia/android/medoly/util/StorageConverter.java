/*
 * Links storage volume paths to Storage Access Framework tree URIs so files on those volumes can
 * be written when direct file access fails. The constructor loads the saved path-to-URI map and
 * adds an empty entry for each removable volume found through reflection on StorageManager.
 * putStorageRootUri matches a user-picked tree to one of those paths, takes persistable permission
 * for it and saves the map. getDocumentFileFromFile and writeTextFile then use the stored URIs to
 * reach a file through DocumentFile. getPathFromRoot strips a known root prefix from a path.
 */
package com.selmenia.android.medoly.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.selmenia.android.medoly.exception.StorageWritePermissionException;
import com.selmenia.android.medoly.exception.StorageWritePermissionKitkatException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Storage converter.
 */
public class StorageConverter {

    /**
     * Preference key for the path-to-URI map; the constructor loads it and putStorageRootUri saves
     * it through MedolyUtils.
     */
    private static final String PREFKEY_STORAGE_ROOT_URI_MAP = "storage_root_uri_map";

    /** Context */
    private final Context context;
    /** storage root tree URI map */
    private HashMap<String, String> storageRootTreeUriMap;

    /**
     * Constructor.
     * @param context Context
     */
    public StorageConverter(Context context) {
        this.context = context;

        // load saved data
        storageRootTreeUriMap = MedolyUtils.loadObject(context, PREFKEY_STORAGE_ROOT_URI_MAP, HashMap.class);
        // Loading gives null when nothing has been saved yet; an empty map takes its place so
        // later key loops never see null.
        if (storageRootTreeUriMap == null) {
            storageRootTreeUriMap = new HashMap<>();
        }

        // get available paths from root
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList, getPath and isRemovable are reached by reflection; any of the caught
            // failures only prints the trace and leaves the map as it was loaded.
            Method getVolumeListMethod = storageManager.getClass().getDeclaredMethod("getVolumeList");
            Method getVolumePathMethod;
            Method getIsRemovableMethod;

            String path;
            boolean isRemovable;

            Object[] volumeList = (Object[]) getVolumeListMethod.invoke(storageManager);
            for (Object volume : volumeList) {
                getVolumePathMethod = volume.getClass().getDeclaredMethod("getPath");
                getIsRemovableMethod = volume.getClass().getDeclaredMethod("isRemovable");
                path = (String) getVolumePathMethod.invoke(volume);
                isRemovable = (boolean) getIsRemovableMethod.invoke(volume);

                // A new removable volume is added with a null value, meaning no tree has been
                // picked for it yet; a key that already exists keeps its saved URI.
                if (isRemovable && !storageRootTreeUriMap.containsKey(path)) {
                    storageRootTreeUriMap.put(path, null);
                }
            }
        } catch (ClassCastException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Storage Root Uri Map.
     * @return Storage Root Uri Map. Map's key is Storage path from root. value is Tree URI from SAF.
     */
    public HashMap<String, String> getStorageRootUriMap() {
        // Returns the live map rather than a copy; in the shown code, only putStorageRootUri saves
        // it.
        return this.storageRootTreeUriMap;
    }

    /**
     * Put Selected Storage Root.
     * @param treeUri Tree URI of selected root folder
     * @return storage path. (return null if treeUrl is not valid.)
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String putStorageRootUri(Uri treeUri) {
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
        String selectedStoragePath = null;
        // Each key is tested and the first match ends the loop; HashMap order is not fixed, so if
        // two keys matched, which one wins is not fixed either.
        for (String storagePath : storageRootTreeUriMap.keySet()) {
            File selectedFile = new File(storagePath);
            DocumentFile fileDir = DocumentFile.fromFile(selectedFile);
            if (checkSelectedExternalStorage(pickedDir, fileDir)) {
                // found
                selectedStoragePath = storagePath;
                break;
            }
        }

        // On a match, read and write permission is taken as persistable so the URI stays usable
        // after a restart, then the entry is updated and saved; with no match, nothing changes and
        // null is returned.
        if (!TextUtils.isEmpty(selectedStoragePath)) {
            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

            storageRootTreeUriMap.put(selectedStoragePath, treeUri.toString());
            MedolyUtils.saveObject(context, PREFKEY_STORAGE_ROOT_URI_MAP, storageRootTreeUriMap);
            return selectedStoragePath;
        }

        return null;
    }


    /**
     * Check the selected external storage.
     * @param pickedDir DocumentFile of selected path
     * @param fileDir Folder in which the files is candidate value for the root
     * @return True if you select the same storage.
     */
    private boolean checkSelectedExternalStorage(DocumentFile pickedDir, DocumentFile fileDir) {
        // existence check
        if (pickedDir == null || fileDir == null || !pickedDir.exists() || !fileDir.exists()) {
            // A null or nonexistent side can never match.
            return false;
        }

        // directory check
        if (!pickedDir.isDirectory() || !fileDir.isDirectory()) {
            return false;
        }

        // same name check
        if (!pickedDir.getName().equals(fileDir.getName())) {
            // The picked tree's own name must equal the last segment of the candidate volume path.
            return false;
        }

        // check first level files
        DocumentFile[] pickedDirFiles = pickedDir.listFiles();
        // Only first-level children are compared: each named child of the picked tree must exist
        // by name in the volume folder. An empty or unlistable picked tree fails at the else
        // branch.
        if (pickedDirFiles != null && pickedDirFiles.length != 0) {
            for (DocumentFile pickedFile : pickedDirFiles) {
                String name = pickedFile.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                DocumentFile foundFile = fileDir.findFile(pickedFile.getName());
                if (foundFile == null) {
                    // not found
                    return false;
                }

                // last modified check
                long foundTime = foundFile.lastModified();
                long pickedTime = pickedFile.lastModified();
                // Times are compared only when both are positive, because 0 means unknown; 0
                // against 1000 passes, while 1000 against 2000 fails.
                if (0 < foundTime && 0 < pickedTime && foundTime != pickedTime) {
                    return false;
                }
            }
        } else {
            return false;
        }

        // all check passed
        return true;
    }

    /**
     * Get DocumentFile from File
     * @param targetFile Target file
     * @return DocumentFile. Null if not found.
     */
    public DocumentFile getDocumentFileFromFile(File targetFile) {

        try {
            if (targetFile == null || !targetFile.exists()) {
                return null;
            }

            // search root
            String key = null;
            for (String path : storageRootTreeUriMap.keySet()) {
                // A key matches when it prefixes the canonical path; there is no break, so the
                // last match in iteration order is kept.
                if (targetFile.getCanonicalPath().indexOf(path) == 0) {
                    key = path;
                }
            }
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            // get file tree
            ArrayList<String> stepList = new ArrayList<>();
            File walkFile = targetFile;
            // Climbs one parent at a time, inserting each name at the front, so the list runs from
            // root to target; key /storage/X with target /storage/X/Music/a.mp3 gives [Music,
            // a.mp3].
            while (!walkFile.getCanonicalPath().equals(key)) {
                stepList.add(0, walkFile.getName());
                walkFile = walkFile.getParentFile();
                if (walkFile == null) {
                    break;
                }
            }


            // Any exception on the way, such as a missing middle step leaving df null before the
            // next findFile, falls to the catch and gives null.
            DocumentFile df = DocumentFile.fromTreeUri(context, Uri.parse(storageRootTreeUriMap.get(key)));
            for (String fileName : stepList) {
                if (!TextUtils.isEmpty(fileName)) {
                    df = df.findFile(fileName);
                }
            }
            return df;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Get path from root path.
     *
     * @param path The full path of file
     * @return Path relative to the storage root
     */
    public String getPathFromRoot(String path) {
        // A null or empty path is returned unchanged.
        if (!TextUtils.isEmpty(path)) {
            String basePath = Environment.getExternalStorageDirectory().getPath();
            // The primary external storage prefix is tried first; base /storage/emulated/0 with
            // path /storage/emulated/0/Music/a.mp3 gives /Music/a.mp3.
            if (path.startsWith(basePath)) {
                path = path.substring(basePath.length(), path.length());
            } else {
                // SAF
                for (String pathPart : storageRootTreeUriMap.keySet()) {
                    if (path.startsWith(pathPart)) {
                        // Pattern.quote makes replaceFirst treat the key as literal text, not a
                        // regex.
                        path = path.replaceFirst(Pattern.quote(pathPart), "");
                        break;
                    }
                }
            }
        }
        return path;
    }
    /**
     * Write String to a file.
     *
     * @param targetFile target file
     * @param text text contents string
     * @return {@code boolean} True if the write succeeded.
     * @throws StorageWritePermissionException If there is no write permission
     * @throws StorageWritePermissionKitkatException If there is no write permission(KitKat version)
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean writeTextFile(File targetFile, String text) throws StorageWritePermissionException, StorageWritePermissionKitkatException {

        // A null target skips everything and returns false.
        if (targetFile != null) {
            String charset = "UTF-8";
            BufferedWriter writer = null;
            OutputStream outputStream = null;
            try {

                try {
                    outputStream = new FileOutputStream(targetFile);
                } catch (FileNotFoundException e) {
                    // Direct opening failed; below Lollipop there is no SAF tree to fall back on,
                    // so the KitKat-specific exception tells the caller.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        throw new StorageWritePermissionKitkatException();
                    }

                    // SAF
                    DocumentFile parent = getDocumentFileFromFile(targetFile.getParentFile());
                    // Without a stored tree covering the parent folder, write access cannot be
                    // reached, so the permission exception asks the caller to get one.
                    if (parent == null || !parent.isDirectory()) {
                        throw new StorageWritePermissionException();
                    }

                    DocumentFile target = parent.findFile(targetFile.getName());
                    if (target == null) {
                        target = parent.createFile("*/*", targetFile.getName());
                    }
                    if (target == null) {
                        // Error
                        throw new StorageWritePermissionException();
                    }
                    // Mode "wt" truncates the document, so shorter text leaves no tail of the old
                    // contents.
                    outputStream = context.getContentResolver().openOutputStream(target.getUri(), "wt");
                }
                if (outputStream != null) {
                    writer = new BufferedWriter(new OutputStreamWriter(outputStream, charset));
                    writer.write(text);
                    writer.flush();
                    return true;
                }
            } catch (StorageWritePermissionException e) {
                // Both permission exceptions are rethrown here so the general catch below cannot
                // swallow them; any other failure is logged and the method returns false.
                throw e;
            } catch (StorageWritePermissionKitkatException e) {
                throw e;
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                // The writer is closed first, which flushes and closes the wrapped stream; the
                // stream is closed as well for the case where the writer was never built.
                try {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
        // Reached for a null target, a null stream, or any logged failure.
        return false;
    }
}
