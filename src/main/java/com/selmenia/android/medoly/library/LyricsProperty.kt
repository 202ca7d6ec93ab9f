/*
 * Lists the lyrics property keys with their label string ids. keyName puts LYRICS_ before the
 * constant name, e.g. FORMAT_TYPE becomes LYRICS_FORMAT_TYPE and LYRICS becomes LYRICS_LYRICS.
 */
package com.selmenia.android.medoly.library

import androidx.annotation.StringRes

import com.selmenia.android.medoly.R

/**
 * Lyrics properties, in display order.
 * 歌詞のプロパティ。
 */
enum class LyricsProperty(@StringRes override val nameId: Int) : IProperty {
    /**
     * The label string is the same as AlbumArtProperty.RESOURCE_TYPE, but the keys differ by their
     * prefix.
     */
    RESOURCE_TYPE(R.string.lyrics_resource_type),
    DESCRIPTION(R.string.description),
    SOURCE_TITLE(R.string.source_title),
    SOURCE_URI(R.string.source_uri),
    FORMAT_TYPE(R.string.lyrics_format_type),
    SYNC_TYPE(R.string.lyrics_sync_type),
    FIELD_NAME(R.string.lyrics_field_name),
    OFFSET_TIME(R.string.lyrics_offset_time),
    CHARACTER_ENCODING(R.string.character_encoding),
    /**
     * Its label string is also the one MedolyLibraryUtils shows for the lyrics property type.
     */
    LYRICS(R.string.lyrics),
    MIME_TYPE(R.string.mime_type),
    FILE_NAME(R.string.file_name),
    FILE_NAME_BASE(R.string.file_name_base),
    FILE_NAME_EXT(R.string.file_name_ext),
    FOLDER_PATH(R.string.folder_path),
    DATA_SIZE(R.string.data_size),
    LAST_MODIFIED(R.string.last_modified),
    DATA_URI(R.string.data_uri),
    SHARED_URI(R.string.shared_uri),
    /**
     * Renaming a constant changes the key stored in PropertyData.
     */
    ;

    /** e.g. "LYRICS_DATA_URI" */
    override val keyName: String
        get() = "LYRICS_$name"
}
