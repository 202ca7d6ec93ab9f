package com.selmenia.android.medoly.presentation.ui.search;

import android.net.Uri;
import android.provider.MediaStore;

import com.selmenia.android.medoly.R;

/**
 * Search type.
 */
public enum SearchType {
    /** Document tree directory search */
    DIRECTORY(R.string.directory, null, null, null, -1),
    /** Total search */
    SEARCH(R.string.search, null, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, -1),
    /** Storage search */
    STORAGE(R.string.storage, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_storage),
    /** Track name search */
    TITLE(R.string.title, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_title),
    /** Artist search */
    ARTIST(R.string.artist, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_artist),
    /** Album search */
    ALBUM(R.string.album, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_album),
    /** Genre search */
    GENRE(R.string.genre, MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, R.id.search_popup_genre),
    /** Year search */
    YEAR(R.string.year, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_year),
    /** Composer search */
    COMPOSER(R.string.composer, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_composer),
    /** MimeType search */
    MIME_TYPE(R.string.mime_type, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_mime_type),
    /** Playlist search */
    PLAYLIST(R.string.playlist, MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, R.id.search_popup_playlist),

    /** Track name display */
    TITLE_NAME(R.string.title, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, -1),
    /** Artist display */
    ARTIST_NAME(R.string.artist, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, -1),
    /** Album display */
    ALBUM_NAME(R.string.album, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, R.id.search_popup_album),
    /** Genre display */
    GENRE_NAME(R.string.genre, MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, R.id.search_popup_genre),
    /** Playlist display */
    PLAYLIST_NAME(R.string.playlist, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, R.id.search_popup_playlist),

    /** Track number display */
    TRACK(R.string.track, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, -1);

    /**
     * String resource for the label. Pairs such as TITLE and TITLE_NAME share it, so it does not
     * identify a type.
     */
    private int nameId;
    /**
     * Column the search matches on. It is null for DIRECTORY and SEARCH, which search no single column.
     */
    private String searchCol;
    /**
     * Column shown for a result. It is also null for DIRECTORY and SEARCH.
     */
    private String displayCol;
    /**
     * Genre and playlist types point at their own tables. DIRECTORY has none; the rest use the media table.
     */
    private Uri uri;
    /**
     * This is -1 when the type has no popup menu item. ALBUM_NAME, GENRE_NAME and PLAYLIST_NAME
     * reuse the ids of ALBUM, GENRE and PLAYLIST, so a lookup by menu id can match two types.
     */
    private int searchPopupMenuId;

    private SearchType(int nameId, String searchCol, String displayCol, Uri uri, int menuId) {
        this.nameId = nameId;
        this.searchCol = searchCol;
        this.displayCol = displayCol;
        this.uri = uri;
        this.searchPopupMenuId = menuId;
    }

    public int getNameId() {
        return nameId;
    }

    /**
     * Can return null (DIRECTORY, SEARCH), so check it before building a query from it.
     */
    public String getSearchCol() {
        return searchCol;
    }

    public String getDisplayCol() {
        return displayCol;
    }

    public Uri getUri() { return uri; }

    public int getSearchPopupMenuId() {
        return searchPopupMenuId;
    }

}
