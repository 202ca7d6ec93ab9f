package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import java.io.File
import java.io.FileNotFoundException

/**
 * Stand-in for Android's media provider (the "media" authority behind [MediaStore]), which is part
 * of the phone and not of the app: under Robolectric no provider answers content://media. A test
 * or the start registers it for the authority "media" (for example
 * `Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)`) and
 * calls [scan] for each audio or playlist file, as the media scanner does on a phone.
 *
 * It keeps the audio, genre and playlist tables in SQLite under the names the app's selections
 * use (audio, audio_genres, audio_playlists, audio_playlists_map) and hands selection, arguments
 * and sort order to SQLite as given. Only what the app asks of MediaStore is served:
 * - audio/media and audio/media/<id>: query, update, delete; openFile opens the audio file.
 * - audio/genres, and audio/genres/<id>/members (the audio rows of that genre): query.
 * - audio/playlists and audio/playlists/<id>: query, insert, update, delete (with its members).
 * - audio/playlists/<id>/members: query (audio rows with audio_id, playlist_id and play_order),
 *   insert and delete.
 * - audio/albumart/<albumId>: openFile gives the album's embedded picture saved by [scan].
 */
class MediaStoreProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, "external.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, track INTEGER, year INTEGER, composer TEXT, genre TEXT, genre_id INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1)")
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)")
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)")
                db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)")
                db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)")
                db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
        return true
    }

    /**
     * What the media scanner does for one file on a phone: reads its tags and duration and adds
     * (or renews) its audio row; the album's embedded picture becomes its album art.
     * @return the content URI of the row
     */
    fun scan(file: File): Uri {
        if (file.extension.lowercase() in PLAYLIST_EXTENSIONS) return scanPlaylist(file)
        val audioFile = AudioFileIO.read(file)
        val tag = audioFile.tag
        fun text(key: FieldKey) = runCatching { tag?.getFirst(key) }.getOrNull()?.trim()?.ifEmpty { null }
        val artist = text(FieldKey.ARTIST)
        val album = text(FieldKey.ALBUM)
        val genre = text(FieldKey.GENRE)
        val albumId = keyId("albums", album)
        val values = ContentValues().apply {
            put(MediaStore.Audio.Media.DATA, file.absolutePath)
            put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Audio.Media.SIZE, file.length())
            put(MediaStore.Audio.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()))
            put(MediaStore.Audio.Media.TITLE, text(FieldKey.TITLE) ?: file.nameWithoutExtension)
            put(MediaStore.Audio.Media.ARTIST, artist)
            put(MediaStore.Audio.Media.ARTIST_ID, keyId("artists", artist))
            put(MediaStore.Audio.Media.ALBUM, album)
            put(MediaStore.Audio.Media.ALBUM_ID, albumId)
            // As on a phone: disc number * 1000 + track number.
            put(MediaStore.Audio.Media.TRACK, (text(FieldKey.DISC_NO)?.substringBefore('/')?.toIntOrNull() ?: 0) * 1000
                    + (text(FieldKey.TRACK)?.substringBefore('/')?.toIntOrNull() ?: 0))
            put(MediaStore.Audio.Media.YEAR, text(FieldKey.YEAR)?.take(4)?.toIntOrNull())
            put(MediaStore.Audio.Media.COMPOSER, text(FieldKey.COMPOSER))
            put(MediaStore.Audio.Media.GENRE, genre)
            put(MediaStore.Audio.Media.GENRE_ID, keyId("audio_genres", genre))
            put(MediaStore.Audio.Media.DURATION, (audioFile.audioHeader.preciseTrackLength * 1000).toLong())
            put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000)
        }
        val id = putByPath("audio", file.absolutePath, values)
        albumId?.let { artFile(it) }?.takeIf { !it.exists() }?.let { art ->
            runCatching { tag?.firstArtwork?.binaryData }.getOrNull()?.let { art.writeBytes(it) }
        }
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
    }

    /**
     * What the media scanner does for a playlist file (m3u, m3u8): adds (or renews) its playlist row, named after
     * the file, with a member row for each listed file that the store holds, in list order. A relative path is
     * the list's folder's; lines that start with # are skipped.
     * @return the content URI of the playlist
     */
    private fun scanPlaylist(file: File): Uri {
        val values = ContentValues().apply {
            put(MediaStore.Audio.Playlists.NAME, file.nameWithoutExtension)
            put(MediaStore.Audio.Playlists.DATA, file.absolutePath)
            put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Audio.Playlists.DATE_MODIFIED, file.lastModified() / 1000)
        }
        val id = putByPath("audio_playlists", file.absolutePath, values)
        db.delete("audio_playlists_map", "playlist_id = ?", arrayOf(id.toString()))
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
            .map { File(it).let { listed -> if (listed.isAbsolute) listed else File(file.absoluteFile.parentFile, it) }.normalize().path }
            .map { idByPath("audio", it) }.filter { it > 0 }
            .forEachIndexed { i, audioId ->
                db.insertOrThrow("audio_playlists_map", null, ContentValues().apply {
                    put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId)
                    put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, id)
                    put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1)
                })
            }
        return ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id)
    }

    /** The _id of the row of [table] (audio, audio_playlists) whose file is [path], or 0. */
    private fun idByPath(table: String, path: String): Long =
        DatabaseUtils.longForQuery(db, "SELECT ifnull(max(_id), 0) FROM $table WHERE _data = ?", arrayOf(path))

    /** Renews the row of [table] whose file is [path] with [values], or adds it: its _id. */
    private fun putByPath(table: String, path: String, values: ContentValues): Long =
        idByPath(table, path).takeIf { it > 0 && db.update(table, values, "_id = ?", arrayOf(it.toString())) > 0 }
            ?: db.insertOrThrow(table, null, values)

    /** The _id of a name in one of the key tables (albums, artists, audio_genres), added when new. */
    private fun keyId(table: String, name: String?): Long? = name?.let {
        db.execSQL("INSERT OR IGNORE INTO $table (name) VALUES (?)", arrayOf(it))
        DatabaseUtils.longForQuery(db, "SELECT _id FROM $table WHERE name = ?", arrayOf(it))
    }

    /** The album art file of an album. */
    private fun artFile(albumId: Long) = File(context!!.getDir("media_albumart", 0), albumId.toString())

    /**
     * The table a URI stands for, the clause and argument its id adds, and the source rows of a
     * query (the member views).
     */
    private class Target(val table: String, val where: String?, val id: String?, val from: String = table)

    private fun target(uri: Uri): Target {
        val id = uri.pathSegments.getOrNull(3)
        return when (matcher.match(uri)) {
            MEDIA -> Target("audio", null, null)
            MEDIA_ID -> Target("audio", "_id = ?", id)
            GENRES -> Target("audio_genres", null, null)
            GENRE_MEMBERS -> Target("audio", "genre_id = ?", id)
            PLAYLISTS -> Target("audio_playlists", null, null)
            PLAYLIST_ID -> Target("audio_playlists", "_id = ?", id)
            PLAYLIST_MEMBERS -> Target("audio_playlists_map", "playlist_id = ?", id,
                "(SELECT audio.*, audio_playlists_map.audio_id AS audio_id, audio_playlists_map.playlist_id AS playlist_id, audio_playlists_map.play_order AS play_order FROM audio_playlists_map JOIN audio ON audio._id = audio_playlists_map.audio_id) AS audio")
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
    }

    /** The URI's own clause joined with the caller's selection. */
    private fun where(t: Target, selection: String?): String? =
        listOfNotNull(t.where, selection?.ifEmpty { null }).joinToString(" AND ") { "($it)" }.ifEmpty { null }

    /** The URI's own argument ahead of the caller's arguments. */
    private fun args(t: Target, selectionArgs: Array<out String>?): Array<String> =
        (listOfNotNull(t.id) + (selectionArgs ?: emptyArray())).toTypedArray()

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val t = target(uri)
        val sql = "SELECT ${projection?.joinToString(", ") ?: "*"} FROM ${t.from}" +
                (where(t, selection)?.let { " WHERE $it" } ?: "") +
                (sortOrder?.ifEmpty { null }?.let { " ORDER BY $it" } ?: "")
        return db.rawQuery(sql, args(t, selectionArgs))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val t = target(uri)
        val row = ContentValues(values ?: ContentValues())
        if (matcher.match(uri) == PLAYLIST_MEMBERS) row.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, t.id)
        val id = db.insert(t.table, null, row)
        return if (id < 0) null else ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val t = target(uri)
        return db.update(t.table, values, where(t, selection), args(t, selectionArgs))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val t = target(uri)
        val count = db.delete(t.table, where(t, selection), args(t, selectionArgs))
        // As on a phone, a playlist's members go with it.
        if (t.table == "audio_playlists") db.execSQL("DELETE FROM audio_playlists_map WHERE playlist_id NOT IN (SELECT _id FROM audio_playlists)")
        return count
    }

    override fun getType(uri: Uri): String? = if (matcher.match(uri) == MEDIA_ID) {
        DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM audio WHERE _id = ?", arrayOf(uri.lastPathSegment))
    } else null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = when (matcher.match(uri)) {
            ALBUMART_ID -> artFile(ContentUris.parseId(uri))
            MEDIA_ID -> File(DatabaseUtils.stringForQuery(db, "SELECT _data FROM audio WHERE _id = ?", arrayOf(uri.lastPathSegment)))
            else -> throw FileNotFoundException(uri.toString())
        }
        if (!file.exists()) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    companion object {
        /** The extensions of the playlist files that [scan] takes. */
        val PLAYLIST_EXTENSIONS = setOf("m3u", "m3u8")

        private const val MEDIA = 1
        private const val MEDIA_ID = 2
        private const val GENRES = 3
        private const val GENRE_MEMBERS = 4
        private const val PLAYLISTS = 5
        private const val PLAYLIST_ID = 6
        private const val PLAYLIST_MEMBERS = 7
        private const val ALBUMART_ID = 8

        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(MediaStore.AUTHORITY, "*/audio/media", MEDIA)
            addURI(MediaStore.AUTHORITY, "*/audio/media/#", MEDIA_ID)
            addURI(MediaStore.AUTHORITY, "*/audio/genres", GENRES)
            addURI(MediaStore.AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS)
            addURI(MediaStore.AUTHORITY, "*/audio/playlists", PLAYLISTS)
            addURI(MediaStore.AUTHORITY, "*/audio/playlists/#", PLAYLIST_ID)
            addURI(MediaStore.AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS)
            addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUMART_ID)
        }
    }
}
