/*
 * Where album art came from (beside the media file, embedded in it, or MediaStore), each with its
 * label resource.
 */
package com.selmenia.android.medoly;

/**
 * アルバムアートの種別
 */
enum AlbumArtResourceType {
    EXTERNAL(R.string.album_art_resource_external),
    INTERNAL(R.string.album_art_resource_internal),
    PROVIDER(R.string.album_art_resource_provider);
    private int nameId;
    AlbumArtResourceType(int id) {
        this.nameId = id;
    }
    public int getNameId() {
        return this.nameId;
    }
}
