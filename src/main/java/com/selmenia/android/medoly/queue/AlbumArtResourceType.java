package com.selmenia.android.medoly.queue;

import com.selmenia.android.medoly.R;

/**
 * Album art resource type.
 */
enum AlbumArtResourceType {
    /**
     * External file.
     */
    EXTERNAL(R.string.album_art_resource_external),
    /**
     * Internal file.
     */
    INTERNAL(R.string.album_art_resource_internal),

    PROVIDER(R.string.album_art_resource_provider);
    /**
     * Name id.
     */
    private int nameId;

    /**
     * Constructor.
     * @param id    Name ID.
     */
    AlbumArtResourceType(int id) {
        this.nameId = id;
    }

    /**
     * Get name id.
     * @return  Name id.
     */
    public int getNameId() {
        // String resource id of this type's display label, resolved with getString where shown.
        return nameId;
    }
}
