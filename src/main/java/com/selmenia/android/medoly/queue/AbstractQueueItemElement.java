/*
 * Shared base for one queue item such as media, album art or lyrics, holding its Uri, File, MIME
 * type and property data. The path getters turn the File into canonical text with fallbacks, and
 * return an empty string when there is no file. share builds a view or send Intent from the Uri
 * and picks a MIME type by subclass when none is set. dispose only clears the enabled flag, and
 * subclasses supply the property rows shown in the dialog.
 */
package com.selmenia.android.medoly.queue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.selmenia.android.medoly.library.PropertyData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * キューアイテムの構成要素
 */
public abstract class AbstractQueueItemElement {

    /** Uri */
    protected Uri uri;
    /** ファイル */
    protected File file;
    /** プロパティデータ */
    protected final PropertyData propertyData = new PropertyData();
    /** MimeType */
    protected String mimeType = "";
    /** 有効フラグ */
    protected boolean isEnabled = true;
    /** Context */
    protected Context context;

    /**
     * プロパティデータの取得
     *
     * @return プロパティデータ
     */
    public synchronized PropertyData getPropertyData() {
        return propertyData;
    }

    /**
     * Uriの取得
     *
     * @return Uri
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Fileの取得
     *
     * @return File
     */
    public File getFile() {
        return file;
    }

    /**
     * キューファイルの絶対パスの取得
     *
     * @return パス(取得できない場合は空文字)
     */
    public String getFilePath() {
        if (file == null) {
            return "";
        }
        else {
            String path;
            try {
                // The canonical path resolves symlinks and . or .. parts; if that I/O fails the
                // absolute path is used, so a non-null file always yields text.
                path = file.getCanonicalPath();
            } catch (IOException e) {
                path = file.getAbsolutePath();
            }
            return path;
        }
    }

    /**
     * キューファイル名の取得
     *
     * @return ファイル名(取得できない場合は空文字)
     */
    public String getFileName() {
        if (file == null) {
            return "";
        }
        else {
            return file.getName();
        }
    }

    /**
     * フォルダの絶対パスの取得
     *
     * @return パス(取得できない場合は空文字)
     */
    public String getFolderPath() {
        if (file == null) {
            return  "";
        }
        // A path with no parent part, e.g. new File("a.mp3"), gives just the separator as its
        // folder.
        File folder = file.getParentFile();
        if (folder == null) {
            return File.separator;
        }
        String path;
        try {
            path = folder.getCanonicalPath();
        } catch (IOException e) {
            path = file.getPath();
        }
        // A trailing separator is always added, e.g. /music/a becomes /music/a/.
        return path + File.separator;
    }

    /**
     * MimeTypeの取得 <br />
     * @return MimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * 共有 <br />
     * @param isView 表示モードフラグ  (true: 表示, false: 共有)
     * @return 表示・共有を行った場合はtrue
     */
    public boolean share(boolean isView) {
        // A missing or empty Uri launches nothing, and the caller gets false.
        if (uri == null || uri.equals(Uri.EMPTY)) {
            // 表示処理なし
            return false;
        }

        if (TextUtils.isEmpty(getMimeType())) {
            // MimeTypeの設定
            if (this instanceof Media) {
                mimeType = "audio/*";
            } else if (this instanceof AlbumArt) {
                mimeType = "image/*";
            } else if (this instanceof Lyrics) {
                mimeType = "text/*";
            } else {
                mimeType = "*/*";
            }
        }

        Uri targetUri = uri;;
        // On API 24 and later, a file-scheme Uri is rebuilt from getFilePath, the canonical path
        // of file, instead of using the stored Uri text.
        if ("file".equals(uri.getScheme()) && Build.VERSION.SDK_INT >= 24) {
            // API 24以降はfileスキームのUriの代わりにパスから作成したUriを使用
            String filePath = getFilePath();
            targetUri = Uri.fromFile(new File(filePath));
        }

        Intent intent;
        if (isView) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(targetUri, mimeType);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, targetUri);
            intent.setType(mimeType);
        }
        // NEW_TASK is needed because context is any Context, not necessarily an Activity; setFlags
        // replaces all flags, so the read grant must be added after it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An ActivityNotFoundException from startActivity is not caught here and reaches the
        // caller.
        context.startActivity(intent);
        return true;
    }

    /**
     * 有効フラグ判定
     *
     * @return 有効な場合はtrue
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 破棄
     */
    public void dispose() {
        // Only the flag changes; uri, file and property data are left as they are.
        isEnabled = false;
    }

    /**
     * ダイアログ表示用プロパティデータの作成
     *
     * @return ダイアログ表示用プロパティデータ
     */
    abstract public ArrayList<PropertyItem> makePropertyList();

    /**
     * プロパティヘッダの作成
     *
     * @return プロパティヘッダ
     */
    abstract public PropertyItem makeHeadProperty();

}
