/*
 * Finds the cover image for one audio file and decodes it on request. The constructor runs
 * readAlbumArt, which tries an image file beside the media file, then the picture embedded in the
 * media file, then MediaStore's album art path. It records the source that succeeded in
 * resourceType, along with the width, height and a property map, and derives a thumbnail sample
 * size from the size. getFullBitmap and getThumbBtimap decode again from the recorded path or the
 * embedded bytes on every call. makePropertyList turns the map into display rows, and getAlbumArt
 * wraps the constructor, returning null instead of throwing.
 */
package com.selmenia.android.medoly;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * アルバムアートを処理するクラス
 */
@SuppressLint("DefaultLocale")
public class AlbumArt {

    /** 親アプリケーション */
    private Application application = null;
    /** 対象ファイル */
    private File mediaFile = null;
    /** アルバム画像ファイルパス */
    private String filePath = "";
    /** リソースの種別 */
    private AlbumArtResourceType resourceType = null;
    /** 画像幅 */
    private int width = -1;
    /** 画像高さ */
    private int height = -1;
    /** サムネイルのサンプルサイズ */
    private int thumbnailSampleSize = 0;

    /** アルバムアートの情報マップ */
    private HashMap<AlbumArtPropertyKey, String> albumArtPropertyMap;

    /**
     * アルバムアートをファイルから変換
     * @param application 親アプリケーション
     * @param mediaFile メディアファイル
     * @return アルバムアート
     */
    public static AlbumArt getAlbumArt(Application application, File mediaFile) {
        assert (application != null);
        assert (mediaFile != null);

        // Every failure in the constructor ends in null here rather than an exception, including a
        // missing file and art found by no source.
        try {
            AlbumArt al = new AlbumArt(application, mediaFile);
            if (al.resourceType != null) {
                return al;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * コンストラクタ
     * @param application 親アプリケーション
     * @param mediaFile メディアファイル
     * @throws IOException ファイル読み込み失敗
     */
    public AlbumArt(Application application, File mediaFile) throws IOException {
        assert (application != null);
        assert (mediaFile != null);

        if (!mediaFile.exists()) {
            throw new FileNotFoundException();
        }

        // 設定
        this.application = application;
        this.mediaFile = mediaFile;

        // 画像ファイルの読み込み
        readAlbumArt();
        // readAlbumArt leaves resourceType null when none of the three sources produced art, so a
        // constructed object always has a known source.
        if (resourceType == null) {
            throw new FileNotFoundException();
        }

        // サムネイルサイズの取得
        int thumbnailSize = application.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        // Only images larger than the thumbnail size on either side get a sample size; otherwise
        // it stays 0, which the decoder treats as no scaling. The shorter side is divided by the
        // thumbnail size: with a size of 100 and an 800x600 image, width is larger, so 600/100
        // gives 6; for 150x120, 120/100 = 1.2 rounds to 1.
        if (height > thumbnailSize || width > thumbnailSize) {
            if (width > height) {
                thumbnailSampleSize = Math.round((float)height / (float)thumbnailSize);
            } else {
                thumbnailSampleSize = Math.round((float)width / (float)thumbnailSize);
            }
        }
    }


    /**
     * アルバムアートを読み込む
     */
    private void readAlbumArt() {

        // The map is rebuilt on every call, sized to the number of keys, and each source below
        // fills only the keys it can supply.
        albumArtPropertyMap = new HashMap<AlbumArtPropertyKey, String>(AlbumArtPropertyKey.values().length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding: the decode calls below fill outWidth, outHeight and outMimeType
        // without allocating pixels or returning a bitmap.
        options.inJustDecodeBounds = true;

        //ファイルから読み込み
        try {

            // ファイル先からArrayListを取得
            String[] fileExt = {"jpg", "jpeg", "png", "bmp"};
            // Base name without the extension. A name with no dot makes substring throw, and the
            // catch below then moves on to the embedded picture.
            String requiredName = mediaFile.getName().substring(0, mediaFile.getName().lastIndexOf("."));
            String[] fileNameArray = mediaFile.getParentFile().list();
            // This lowercased copy stays index-aligned with fileNameArray, so matching ignores
            // case while the path built below still uses the name as stored on disk.
            ArrayList<String> fileNameArrayList = new ArrayList<String>();
            for (int i=0; i<fileNameArray.length; i++) {
                fileNameArrayList.add(fileNameArray[i].toLowerCase());
            }

            // 同名アートワーク
            int artworkFileIndex = -1;
            // Candidates are tried in priority order: the same base name, then albumart, cover,
            // folder, thumb and thumbs, each with jpg, jpeg, png and bmp in that order, and the
            // first hit wins. For song.MP3 beside Cover.PNG and folder.jpg, cover.png matches in
            // the third group and Cover.PNG is used.
            for (String ext : fileExt) {
                String req = requiredName.toLowerCase() + "." + ext;
                if ((artworkFileIndex = fileNameArrayList.indexOf(req)) >= 0) {
                    break;
                }
            }
            // アートワークを含むファイル
            if (artworkFileIndex < 0) {
                for (String ext : fileExt) {
                    String req = "albumart." + ext;
                    if ((artworkFileIndex = fileNameArrayList.indexOf(req)) >= 0) {
                        break;
                    }
                }
            }
            // カバーを含むファイル
            if (artworkFileIndex < 0) {
                for (String ext : fileExt) {
                    String req = "cover." + ext;
                    if ((artworkFileIndex = fileNameArrayList.indexOf(req)) >= 0) {
                        break;
                    }
                }
            }
            // フォルダーを含むファイル
            if (artworkFileIndex < 0) {
                for (String ext : fileExt) {
                    String req = "folder." + ext;
                    if ((artworkFileIndex = fileNameArrayList.indexOf(req)) >= 0) {
                        break;
                    }
                }
            }
            // サムネイルを含むファイル
            if (artworkFileIndex < 0) {
                for (String ext : fileExt) {
                    String req = "thumb." + ext;
                    if ((artworkFileIndex = fileNameArrayList.indexOf(req)) >= 0) {
                        break;
                    }
                }
            }
            // サムネイルを含むファイル(s)
            if (artworkFileIndex < 0) {
                for (String ext : fileExt) {
                    String req = "thumbs." + ext;
                    if ((artworkFileIndex = fileNameArrayList.indexOf(req)) >= 0) {
                        break;
                    }
                }
            }

            // External art records path, data length and modification time as well, and returning
            // here skips the embedded and MediaStore lookups.
            if (artworkFileIndex >= 0) {
                filePath = mediaFile.getParent() + File.separator + fileNameArray[artworkFileIndex];
                resourceType = AlbumArtResourceType.EXTERNAL;
                BitmapFactory.decodeFile(filePath, options);
                width = options.outWidth;
                height = options.outHeight;
                albumArtPropertyMap
                        .put(AlbumArtPropertyKey.RESOURCE_TYPE, application.getString(resourceType.getNameId()));
                albumArtPropertyMap.put(AlbumArtPropertyKey.IMAGE_SIZE, options.outWidth + "x" + options.outHeight);
                albumArtPropertyMap.put(AlbumArtPropertyKey.MIME_TYPE, options.outMimeType);
                albumArtPropertyMap.put(AlbumArtPropertyKey.FILE_PATH, this.filePath);
                File albumArtFile = new File(filePath);
                albumArtPropertyMap.put(AlbumArtPropertyKey.DATA_SIZE, Long.toString(albumArtFile.length()));
                albumArtPropertyMap.put(AlbumArtPropertyKey.LAST_MODIFIED, new SimpleDateFormat(application
                        .getString(R.string.format_datetime)).format(new Date(albumArtFile.lastModified())));
                return;
            }

        } catch (Exception e) {
        }

        // メタデータから読み込み
        try {

            // Reached when no sidecar image was found or the folder scan threw; a null picture
            // falls through to MediaStore.
            byte [] b = getEmbeddedPicture(mediaFile);
            if (b != null) {
                // No file backs embedded art, so only type, MIME type and size are recorded, and
                // the bitmap getters read the bytes from mediaFile again instead of a path.
                filePath = "";
                resourceType = AlbumArtResourceType.INTERNAL;
                BitmapFactory.decodeByteArray(b, 0, b.length, options);
                width = options.outWidth;
                height = options.outHeight;
                albumArtPropertyMap
                        .put(AlbumArtPropertyKey.RESOURCE_TYPE, application.getString(resourceType.getNameId()));
                albumArtPropertyMap.put(AlbumArtPropertyKey.MIME_TYPE, options.outMimeType);
                albumArtPropertyMap.put(AlbumArtPropertyKey.IMAGE_SIZE, options.outWidth + "x" + options.outHeight);
                return;
            }

        } catch (Exception e) {
        }

        // コンテンツプロバイダから取得
        Cursor mediaCursor = null;
        Cursor albumCursor = null;
        try {
            ContentResolver contentResolver = application.getContentResolver();

            // Finds the audio row whose DATA column equals the canonical path, then the album row
            // with its ALBUM_ID, to reach the ALBUM_ART file path.
            mediaCursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{mediaFile.getCanonicalPath()},
                    null
            );

            if (mediaCursor.moveToFirst()) {
                String albumId = mediaCursor.getString(
                        mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                albumCursor = contentResolver.query(
                        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Audio.Albums._ID + " = ?",
                        new String[]{albumId},
                        null
                );

                if (albumCursor.moveToFirst()) {
                    filePath = albumCursor.getString(
                            albumCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));

                    // An album with no stored art leaves resourceType null, which the constructor
                    // reports as FileNotFoundException.
                    if (filePath != null && !filePath.isEmpty()) {
                        resourceType = AlbumArtResourceType.PROVIDER;
                        BitmapFactory.decodeFile(filePath, options);
                        width = options.outWidth;
                        height = options.outHeight;
                        albumArtPropertyMap.put(AlbumArtPropertyKey.RESOURCE_TYPE,
                                application.getString(resourceType.getNameId()));
                        albumArtPropertyMap.put(AlbumArtPropertyKey.IMAGE_SIZE, options.outWidth + "x"
                                + options.outHeight);
                        albumArtPropertyMap.put(AlbumArtPropertyKey.MIME_TYPE, options.outMimeType);
                        albumArtPropertyMap.put(AlbumArtPropertyKey.FILE_PATH, this.filePath);
                        File albumArtFile = new File(filePath);
                        albumArtPropertyMap
                                .put(AlbumArtPropertyKey.DATA_SIZE, Long.toString(albumArtFile.length()));
                        albumArtPropertyMap.put(AlbumArtPropertyKey.LAST_MODIFIED,
                                new SimpleDateFormat(application.getString(R.string.format_datetime))
                                        .format(new Date(albumArtFile.lastModified())));
                        return;
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // Both cursors are closed here whatever the outcome, including after the early return
            // above.
            if (albumCursor != null && !albumCursor.isClosed()) {
                albumCursor.close();
            }
            if (mediaCursor != null && !mediaCursor.isClosed()) {
                mediaCursor.close();
            }
        }
    }

    /**
     * The picture embedded in the media file, or null; the retriever is released either way.
     */
    private static byte[] getEmbeddedPicture(File mediaFile) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Throws for files the retriever cannot open; the exception propagates, and every
            // caller in this class catches it.
            mmr.setDataSource(mediaFile.getCanonicalPath());
            return mmr.getEmbeddedPicture();
        } finally {
            mmr.release();
        }
    }

    /**
     * ビットマップを取得する
     * @return ビットマップ
     */
    public Bitmap getFullBitmap() {
        Bitmap bitmap = null;
        try {
            // Embedded art is not cached, so each call re-reads it from the media file; a null
            // picture or a failed decode yields null.
            if (resourceType == AlbumArtResourceType.INTERNAL) {
                byte [] b = getEmbeddedPicture(mediaFile);
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            } else {
                // Covers both EXTERNAL and PROVIDER, whose filePath readAlbumArt has already set.
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * サムネイル用ビットマップを取得する
     * BitmapFactory.optionsのsampleSizeは取得大きさの2のべき乗(2^n)分の1の大きさになる。
     * @return サムネイル用ビットマップ
     */
    public Bitmap getThumbBtimap() {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Uses the same source choice as getFullBitmap, but decodes with the sample size from
            // the constructor so that large art is loaded at reduced size.
            options.inSampleSize = thumbnailSampleSize;
            if (resourceType == AlbumArtResourceType.INTERNAL) {
                byte [] b = getEmbeddedPicture(mediaFile);
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            } else {
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * プロパティリストを作成する
     * @return プロパティリスト
     */
    public ArrayList<PropertyItem> makePropertyList() {

        ArrayList<PropertyItem> propertyItemList = new ArrayList<PropertyItem>();

        // The header row comes first, and data rows follow in the enum's declaration order rather
        // than the map's.
        PropertyItem aartHead = new PropertyItem();
        aartHead.title = application.getString(R.string.album_art);
        aartHead.isHead = true;
        propertyItemList.add(aartHead);
        for (AlbumArtPropertyKey albumArtPropertyKey : AlbumArtPropertyKey.values()) {
            String value = albumArtPropertyMap.get(albumArtPropertyKey);
            // Keys a source did not set produce no row, and neither does a null MIME type from an
            // undecodable image. For embedded art the list is the header plus resource type, MIME
            // type and image size.
            if (value != null && !value.isEmpty()) {
                PropertyItem propertyItem = new PropertyItem();
                propertyItem.title = application.getString(albumArtPropertyKey.getNameId());
                propertyItem.value = value;
                // Only the data size gets a unit suffix, so 52340 becomes 52340 bytes.
                switch (albumArtPropertyKey) {
                    case DATA_SIZE:
                        propertyItem.value += " bytes";
                }
                propertyItemList.add(propertyItem);
            }
        }
        return propertyItemList;
    }

}
