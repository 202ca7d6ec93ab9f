/*
 * Keys of the album art property map, each holding the string resource for its row label;
 * declaration order sets the row order in makePropertyList.
 */
package com.selmenia.android.medoly;

/**
 * アルバムアートのプロパティのキー
 */
enum AlbumArtPropertyKey {
    RESOURCE_TYPE(R.string.lyrics_resource_type),
    MIME_TYPE(R.string.mime_type),
    IMAGE_SIZE(R.string.album_art_image_size),
    FILE_PATH(R.string.file_path),
    DATA_SIZE(R.string.data_size),
    LAST_MODIFIED(R.string.last_modified),
    ;

    private int nameId;
    public int getNameId(){ return nameId; }
    AlbumArtPropertyKey(int resId) {
        nameId = resId;
    }
}
