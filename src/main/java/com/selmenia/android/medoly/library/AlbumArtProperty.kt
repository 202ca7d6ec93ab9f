/*
 * Lists the album art property keys, each with the string id of its label. keyName puts ALBUM_ART_
 * before the constant name, so DATA_URI becomes ALBUM_ART_DATA_URI and never clashes with the
 * lyrics key of the same name.
 */
package com.selmenia.android.medoly.library

import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Album art properties, in display order.
 * アルバムアートのプロパティ。
 */
enum class AlbumArtProperty(@StringRes override val nameId: Int) : IProperty {
    /**
     * Shares its label string with the lyrics resource type; only the key prefix tells the two
     * apart.
     */
    RESOURCE_TYPE(R.string.lyrics_resource_type),
    DESCRIPTION(R.string.description),
    PICTURE_TYPE(R.string.album_art_picture_type),
    SOURCE_TITLE(R.string.source_title),
    SOURCE_URI(R.string.source_uri),
    MIME_TYPE(R.string.mime_type),
    IMAGE_SIZE(R.string.album_art_resolution),
    FILE_NAME(R.string.file_name),
    FILE_NAME_BASE(R.string.file_name_base),
    FILE_NAME_EXT(R.string.file_name_ext),
    FOLDER_PATH(R.string.folder_path),
    DATA_SIZE(R.string.data_size),
    LAST_MODIFIED(R.string.last_modified),
    DATA_URI(R.string.data_uri),
    SHARED_URI(R.string.shared_uri),
    /**
     * Renaming a constant changes its key name, and so the key stored in PropertyData.
     */
    ;

    /** e.g. "ALBUM_ART_DATA_URI" */
    override val keyName: String
        get() = "ALBUM_ART_$name"
}
