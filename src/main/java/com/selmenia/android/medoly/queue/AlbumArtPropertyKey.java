package com.selmenia.android.medoly.queue;

import com.selmenia.android.medoly.R;

/**
 * Album art property key.
 */
enum AlbumArtPropertyKey {

    /**
     * Resource type.
     */
    RESOURCE_TYPE(R.string.lyrics_resource_type),
    /**
     * Mime type.
     */
    MIME_TYPE(R.string.mime_type),
    /**
     * Image size.
     */
    IMAGE_SIZE(R.string.album_art_resolution),
    /**
     * File path.
     */
    FILE_PATH(R.string.file_path),
    /**
     * Data size.
     */
    DATA_SIZE(R.string.data_size),
    /**
     * Last modified.
     */
    LAST_MODIFIED(R.string.last_modified);
    /**
     * Name id.
     */
    private int nameId;

    /**
     * String resource id of this key's display label, resolved with getString where shown.
     */
    public int getNameId() {
        return nameId;
    }

    /**
     * Constructor.
     * @param nameId    Name id.
     */
    AlbumArtPropertyKey(int nameId) {
        // Set once per constant and never changed.
        this.nameId = nameId;
    }
}
