/*
 * Loads one album-art thumbnail on a background thread for a search type and value, and shares
 * decoded thumbnails among all loaders through one static LRU cache keyed by album id. The first
 * constructor call sizes that cache from the display's longer side. loadInBackground resolves an
 * album id, checks the cache, and on a miss decodes a downsampled image from the media store's
 * album-art file and stores it. The lifecycle callbacks keep the last delivered bitmap, so a
 * restart delivers it at once and reloads only when content changed or nothing is held.
 */
package com.selmenia.android.medoly;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import com.selmenia.android.medoly.queue.AlbumArt;
import com.selmenia.android.medoly.search.SearchType;
import com.selmenia.android.medoly.utils.Logger;

public class ImageLoader extends AsyncTaskLoader<Bitmap> {

    /** サムネイル用キャッシュ  */
    private static ThumbnailCache thumbnailCache;

    /** サムネイル用ロックオブジェクト  */
    private static final Object thumbnailLock = new Object();

    /** サムネイル設定オプション  */
    private BitmapFactory.Options thumbnailOption;

    /** サムネイルサイズ（ピクセル）  */
    private int thumbnailSize;

    /** Contentリゾルバー  */
    private ContentResolver resolver;

    /** 取得サムネイル  */
    private Bitmap thumbnail;

    /** 検索タイプ  */
    private SearchType searchType;

    /** 検索値  */
    private String value;


    /**
     * キャッシュを取得する
     */
    public static synchronized Bitmap getCachedImage(Long albumId) {
        // Returns null as a miss when no loader has created the cache yet, when albumId is null,
        // or when the cached bitmap was recycled. The inner lock is thumbnailLock, the same lock
        // the constructor holds while creating the cache.
        Bitmap b = null;
        if (thumbnailCache != null && albumId != null) {
            synchronized(thumbnailLock) {
                b = thumbnailCache.get(albumId);
                if (b == null || b.isRecycled()) {
                    b = null;
                }
            }
        }
        return b;
    }

    /**
     * キャッシュを設定する
     */
    public static synchronized Bitmap setCachedImage(Long albumId, Bitmap b) {
        // An existing live entry wins: the given bitmap is stored only when the slot is empty or
        // recycled, and the return value is whichever bitmap ends up cached. Returns null when the
        // cache does not exist or the input is null or recycled.
        Bitmap cb = null;
        if (thumbnailCache != null && albumId != null && b != null && !b.isRecycled()) {
            synchronized (thumbnailLock) {
                cb = thumbnailCache.get(albumId);
                if (cb == null || cb.isRecycled()) {
                    thumbnailCache.put(albumId, b);
                    cb = b;
                }
            }
        }
        return cb;
    }


    /** LruCache */
    private class ThumbnailCache extends LruCache<Long, Bitmap> {
        /**
         * sizeOf is not overridden, so cacheSize counts entries, not bytes.
         */
        public ThumbnailCache(int cacheSize) {
            super(cacheSize);
        }
        @Override
        protected void entryRemoved(boolean evicted, Long albumId, Bitmap oldValue, Bitmap newValue) {
            // Evicted or replaced bitmaps are not recycled here, because views may still draw
            // them. They are released by the garbage collector once no longer referenced.
            super.entryRemoved(evicted, albumId, oldValue, newValue);
        }
    }


    /**
     * コンストラクタ
     * @param context  コンテキスト
     * @param searchType  検索タイプ
     * @param value  検索値
     */
    public ImageLoader(Context context, SearchType searchType, String value) {
        super(context);

        this.searchType = searchType;
        this.value = value;

        resolver = getContext().getContentResolver();

        thumbnailOption = new BitmapFactory.Options();
        // ARGB_4444 uses 2 bytes per pixel instead of 4. This options object belongs to this
        // loader and is changed during each decode.
        thumbnailOption.inPreferredConfig = Bitmap.Config.ARGB_4444;

        thumbnailSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        // サムネイルキャッシュの初期化
        synchronized (thumbnailLock) {
            // Only the first loader sizes the shared cache; later loaders reuse it even if the
            // display differs.
            if (thumbnailCache == null) {
                Display disp = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point displaySize = new Point();
                disp.getSize(displaySize);
                // The integer division runs before doubling. For example, a 1920x1080 display with
                // a 192 px thumbnail gives 1920/192*2 = 20 entries. A thumbnail larger than the
                // longer side gives 0, which LruCache rejects.
                int cacheSize = Math.max(displaySize.x, displaySize.y) / getContext().getResources().getDimensionPixelSize(R.dimen.thumbnail_size) * 2;
                thumbnailCache = new ThumbnailCache(cacheSize);
            }
        }
    }

    @Override
    protected void onStartLoading(){
        try {
            // takeContentChanged also clears the changed flag, so one change causes one reload.
            if (thumbnail != null) deliverResult(thumbnail);
            // 再読み込みが必要ならば読み込む
            if (takeContentChanged() || thumbnail == null) forceLoad();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    protected void onReset() {
        // Cancels any running load and drops the held bitmap, so the next start loads again.
        super.onReset();
        // 読み込み中の場合は中止する
        onStopLoading();
        // 保存したサムネイルを解放する
        thumbnail = null;
    }

    @Override
    protected void onStopLoading() {
        // 読み込み中の場合は中止する
        cancelLoad();
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
    }

    @Override
    public Bitmap loadInBackground() {
        if (value == null || searchType == null) {
            return null;
        }
        // This check is repeated after each slow step so that work for a reset or abandoned loader
        // stops early.
        if (isReset() || isAbandoned()) {
            return null;
        }

        Cursor mediaCursor = null;
        Cursor albumartCursor = null;
        Bitmap b = null;
        try {
            // Mediaから検索
            Long albumId =  null;
            if (searchType == SearchType.ALBUM) {
                // For ALBUM the value is the album id itself. A non-numeric value throws, and the
                // catch below turns that into a null result.
                albumId = Long.valueOf(value);
            } else {
                // Other search types filter on their own column with the value as a bound
                // argument; only the first matching row's album id is used.
                mediaCursor = resolver.query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Audio.AudioColumns.ALBUM_ID},
                        searchType.getSearchCol() + "=?", new String[] {value}, null);
                if (mediaCursor.moveToFirst()) {
                    albumId = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                }
            }

            // Ids of zero or below count as no album.
            if (albumId == null || albumId <= 0) {
                // アルバムなし
                return null;
            }
            if (isReset() || isAbandoned()) {
                return null;
            }
            // 画像をキャッシュから取得
            b = getCachedImage(albumId);
            if (b == null || b.isRecycled()) {

                albumartCursor = resolver.query(
                        ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                                albumId)
                        , new String[]{"_data"}
                        , null, null, null);

                if (albumartCursor.moveToFirst()) {
                    // ファイルからビットマップを生成
                    String albumArtUri = albumartCursor.getString(albumartCursor.getColumnIndex("_data"));

                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    // It must be switched back off before the real decode, or no bitmap is
                    // returned.
                    thumbnailOption.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(albumArtUri, thumbnailOption);
                    // The +1 keeps the scale at 1 or more. For a 60x40 image and a 200 px size,
                    // round(0.3) = 0 gives 1; for 1000x800, round(5.0) = 5 gives 6.
                    int scale = Math.round(Math.max(
                            (float)thumbnailOption.outWidth/ thumbnailSize,
                            (float)thumbnailOption.outHeight/ thumbnailSize)) + 1;
                    thumbnailOption.inJustDecodeBounds = false;
                    thumbnailOption.inSampleSize = scale;
                    // This local shadows the field, which only deliverResult sets.
                    Bitmap thumbnail = BitmapFactory.decodeFile(albumArtUri, thumbnailOption);

                    if (isReset() || isAbandoned()) {
                        return null;
                    }

                    // If another loader cached this album first, its bitmap is returned and this
                    // decode is dropped. A failed decode makes this null.
                    b = setCachedImage(albumId, thumbnail);
                } else {
                    // 標準画像を取得
                    b = AlbumArt.getDefaultThumbnailAlbumArt(getContext());
                }
            }
        } catch ( Exception e) {
            // Any failure is logged, and the method returns whatever b holds at that point.
            Logger.e(e);
        } finally {
            // This runs on the early returns too, so both cursors are always closed.
            if (mediaCursor != null && !mediaCursor.isClosed()) mediaCursor.close();
            if (albumartCursor != null && !albumartCursor.isClosed()) albumartCursor.close();
        }

        return b;
    }

    @Override
    public void deliverResult(Bitmap list) {
        // Results that arrive after a reset or abandon are neither kept nor delivered.
        if (isReset() || isAbandoned()) {
            return;
        }
        thumbnail = list;
        super.deliverResult(list);
    }

}
