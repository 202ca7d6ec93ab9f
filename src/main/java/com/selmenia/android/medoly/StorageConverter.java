/*
 * Maps each storage volume's root path to a persisted Storage Access Framework tree URI and uses
 * that map to write where plain file access is refused. The constructor loads the saved map and
 * adds removable volumes, found by reflection, with no URI yet. putStorageRootUri matches a
 * user-picked tree to one of those roots by comparing directory contents, then keeps the grant and
 * saves the map. getDocumentFileFromFile walks from a file up to its matched root and back down
 * through the tree URI, and writeTextFile falls back to it when a FileOutputStream cannot be
 * opened.
 */
package com.selmenia.android.medoly;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.selmenia.android.medoly.utils.Logger;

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
import java.util.List;
import java.util.regex.Pattern;

public class StorageConverter {

    private final static String PREFKEY_STORAGE_ROOT_URI_MAP = "storage_root_uri_map";

    private final Context context;
    /**
     * Keys are volume root paths; a value is a tree URI string, or null while no tree has been
     * granted for that root.
     */
    private HashMap<String, String> storageRootTreeUriMap;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public StorageConverter(Context context) {
        this.context = context;
        // When nothing is saved, the loaded map is null and is replaced by an empty one.
        storageRootTreeUriMap = MedolyUtils.loadObject(context, PREFKEY_STORAGE_ROOT_URI_MAP, HashMap.class);
        if (storageRootTreeUriMap == null) {
            storageRootTreeUriMap = new HashMap<>();
        }

        // リムーバルメディアをマップに加える
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList is reached by reflection. Failures of the listed exception types are
            // printed, and the map then keeps only its saved entries.
            Method getVolumeList = sm.getClass().getDeclaredMethod("getVolumeList");
            Object[] volList = (Object[]) getVolumeList.invoke(sm);

            for (Object vol : volList) {
                Method getPath = vol.getClass().getDeclaredMethod("getPath");
                Method isRemovable = vol.getClass().getDeclaredMethod("isRemovable");
                String path = (String) getPath.invoke(vol);
                boolean removable = (boolean) isRemovable.invoke(vol);
                // Existing keys are left alone so that a saved URI is not overwritten with null.
                if (removable && !storageRootTreeUriMap.containsKey(path)) {
                    storageRootTreeUriMap.put(path, null);
                }
            }
        } catch (ClassCastException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * マップを取得
     * @return マップ
     */
    public HashMap<String, String> getStorageRootUriMap() { return storageRootTreeUriMap; }

    /**
     * ストレージルートを設定する（Android 5以降）
     *
     * @param treeUri ScopedStorage上のURI
     * @return 設定ルートパス
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String putStorageRootUri(Uri treeUri) {
        String selectedStoragePath = null;

        // リストからパスを取得、なければnullを返す
        DocumentFile dir3 = DocumentFile.fromTreeUri(context, treeUri);
        // The first root whose directory matches the picked tree wins; HashMap iteration order is
        // not defined.
        for (String p : storageRootTreeUriMap.keySet()) {
            DocumentFile dir2 = DocumentFile.fromFile(new File(p));
            if (checkSelectedExternalStorage(dir3, dir2)) {
                selectedStoragePath = p;
                break;
            }
        }

        if (!TextUtils.isEmpty(selectedStoragePath)) {
            // ストレージ用のパーミッション変更
            ContentResolver resolver = context.getContentResolver();
            // A persistable grant keeps read and write access across restarts, so the saved URI
            // stays usable.
            resolver.takePersistableUriPermission(
                    treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            storageRootTreeUriMap.put(selectedStoragePath, treeUri.toString());
            MedolyUtils.saveObject(context, PREFKEY_STORAGE_ROOT_URI_MAP, storageRootTreeUriMap);
        } else {
            selectedStoragePath = null;
        }

        return selectedStoragePath;
    }

    /**
     * ディレクトリチェック（Android 5以降）
     *
     * @param dir1 入力ディレクトリ
     * @param dir2 記録ディレクトリ
     * @return OKの場合はtrue
     */
    private boolean checkSelectedExternalStorage(DocumentFile dir1, DocumentFile dir2) {
        boolean result = false;
        // Both sides must be existing directories with the same name before their contents are
        // compared.
        if (dir1 != null && dir2 != null && dir1.exists() && dir2.exists() && dir1.isDirectory() && dir2.isDirectory()
                && dir1.getName().equals(dir2.getName())) {
            DocumentFile[] files = dir1.listFiles();

            // An empty picked directory never matches, because there is nothing to compare.
            if (files == null || files.length == 0) {
                return false;
            }
            // Every named child of the picked tree must exist under the root with the same
            // lastModified. Only the picked side is enumerated, so extra files under the root do
            // not matter.
            for (DocumentFile df1 : files) {
                String dfName = df1.getName();
                if (!TextUtils.isEmpty(dfName)) {
                    DocumentFile df2 = dir2.findFile(df1.getName());
                    if (df2 == null || df2.lastModified() != df1.lastModified()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return result;
    }

    /**
     * ファイルからDocumentFileを取得
     *
     * @param targetFile 変換対象ファイル
     * @return DocumentFile
     */
    public DocumentFile getDocumentFileFromFile(File targetFile) {
        try {
            if (targetFile == null || !targetFile.exists()) {
                return null;
            }
            String targetPath = null;
            // A root is chosen by string prefix of the canonical path. The loop does not break, so
            // the last matching key in iteration order is used.
            for (String rootPath : storageRootTreeUriMap.keySet()) {
                if (targetFile.getCanonicalPath().indexOf(rootPath) == 0) {
                    targetPath = rootPath;
                }
            }
            if (TextUtils.isEmpty(targetPath)) {
                return null;
            }

            List<String> fileStack = new ArrayList<>();
            File f = targetFile;
            // This collects names from the root down to the target. For root /storage/X and target
            // /storage/X/Music/a it gives [Music, a]. It stops at the filesystem top if the root
            // is never reached.
            while (!f.getCanonicalPath().equals(targetPath)) {
                fileStack.add(0, f.getName());
                f = f.getParentFile();
                if (f == null) break;
            }

            // Any exception during the walk, including a missing segment whose null result is used
            // for the next lookup, is caught and yields null.
            DocumentFile doc = DocumentFile.fromTreeUri(context, Uri.parse(storageRootTreeUriMap.get(targetPath)));
            for (String name : fileStack) {
                if (!TextUtils.isEmpty(name)) {
                    doc = doc.findFile(name);
                }
            }
            return doc;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * テキストファイルを書き込む（ファイル→ScopedStorageに対応）
     *
     * @param targetFile 出力ファイル
     * @return true:成功
     * @throws StorageWritePermissionException StorageTreeのURIが無い、あるいは権限無し
     * @throws StorageWritePermissionKitkatException Kitkat未対応エラー
     */
    public boolean writeTextFile(File targetFile, String text) throws StorageWritePermissionException, StorageWritePermissionKitkatException {
        boolean result = false;
        // A null target returns false without throwing.
        if (targetFile == null)  {
            return result;
        }
        OutputStream os = null;
        BufferedWriter out = null;
        try {
            try {
                // Plain file access is tried first; only a FileNotFoundException leads to the
                // tree-URI path.
                os = new FileOutputStream(targetFile);
            } catch (FileNotFoundException e) {
                // 権限エラー
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Below Lollipop there are no tree URIs, so a separate exception type tells
                    // callers this case apart.
                    throw new StorageWritePermissionKitkatException();
                }
                DocumentFile doc = getDocumentFileFromFile(targetFile.getParentFile());
                if (doc == null || !doc.isDirectory()) {
                    throw new StorageWritePermissionException();
                }
                DocumentFile docFile = doc.findFile(targetFile.getName());
                if (docFile == null) {
                    docFile = doc.createFile("*/*", targetFile.getName());
                }
                if (docFile == null) {
                    throw new StorageWritePermissionException();
                }
                os = context.getContentResolver().openOutputStream(docFile.getUri());
            }

            // openOutputStream may return null, and the method then returns false.
            if (os != null) {
                // UTF-8でファイルを保存する
                out = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                out.write(text);
                out.flush();
                result = true;
            }
        } catch (StorageWritePermissionException|StorageWritePermissionKitkatException e) {
            // The two permission exceptions are rethrown so callers can ask for access. Other
            // failures are logged and give false.
            throw e;
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // The nested finally closes the raw stream even when closing the writer fails or the
            // writer was never created.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
        return result;
    }

    /**
     * ストレージルートからのパスを取得する
     *
     * @param targetPath 対象パス
     * @return ルートからのパス
     */
    public String getPathFromRoot(String targetPath) {
        // If the target is under the primary external storage, that prefix is cut:
        // /storage/emulated/0/Music/a.mp3 becomes /Music/a.mp3. Otherwise the first mapped root
        // that is a prefix is removed, with Pattern.quote so the path is matched literally. An
        // unmatched, empty or null path is returned unchanged.
        if (!TextUtils.isEmpty(targetPath)) {
            String root = Environment.getExternalStorageDirectory().getPath();
            if (targetPath.startsWith(root)) {
                targetPath = targetPath.substring(root.length(), targetPath.length());
            } else {
                for (String rootPath : storageRootTreeUriMap.keySet()) {
                    if (targetPath.startsWith(rootPath)) {
                        targetPath = targetPath.replaceFirst(Pattern.quote(rootPath), "");
                        break;
                    }
                }
            }
        }
        return targetPath;
    }

}
