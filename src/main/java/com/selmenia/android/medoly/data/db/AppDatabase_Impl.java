/*
 * Implements the app's Room database: it supplies the SQL that builds eight tables (a queue,
 * recently played items, four linked playback-parameter tables, one common playback table and
 * per-output-device settings), checks an existing file against that same schema, and turns foreign
 * keys on each time a connection opens. Room calls createOpenHelper and createInvalidationTracker
 * while it sets the database up, so the DAO accessors and clearAllTables depend on that having
 * happened first. Each DAO accessor builds its implementation lazily, once, and passes it this
 * database instance. The invalidation tracker watches the same eight tables. clearAllTables
 * empties them in one transaction and then compacts the file.
 */
package com.selmenia.android.medoly.data.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of AppDatabase that ties together schema creation, schema validation, change
 * tracking and DAO construction. Unchecked and deprecation warnings are suppressed for the whole
 * class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, built on the first call to recentlyPlayedDao(). It is volatile so that a thread
  // seeing a non-null value also sees a fully constructed object, which the accessor's unlocked
  // fast path relies on.
  private volatile RecentlyPlayedDao _recentlyPlayedDao;

  // Cached DAO for playbackParamDao(), built lazily under the same volatile and double-check rule
  // as the recently played DAO.
  private volatile PlaybackParamDao _playbackParamDao;

  // Cached DAO for queueDao(), built lazily under the same volatile and double-check rule as the
  // other cached DAOs.
  private volatile QueueDao _queueDao;

  // Builds the SQLite open helper. It wraps a RoomOpenHelper callback carrying schema version 6
  // and this class's DDL, validation and lifecycle hooks in a configuration that reuses the
  // caller's context and database name, then hands that configuration to the configured factory.
  // The hooks below run only when the helper actually opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 is the schema version that RoomOpenHelper compares with the file's stored version to
    // decide whether to create, migrate or simply open. The two strings after the delegate are the
    // identity hash and the legacy hash. The first one must match what createAllTables stores in
    // room_master_table, or a later open fails the identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs only when the file has no schema yet. Every statement uses IF NOT EXISTS, so an
      // object that already exists is skipped instead of raising an error. Each CREATE INDEX must
      // come after the CREATE TABLE it refers to, so keep that order when adding tables or
      // indexes.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is AUTOINCREMENT, so SQLite never reuses the id of a deleted row. Of the track
        // fields, only title and data_uri are NOT NULL. queue_no, order_no, is_played and is_error
        // are required integers, and the remaining metadata columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_queue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `disc_no` INTEGER, `track_no` INTEGER, `composer` TEXT, `year` INTEGER, `mime_type` TEXT, `duration` INTEGER, `data_uri` TEXT NOT NULL, `data_path` TEXT, `data_size` INTEGER, `audio_id` INTEGER, `artist_id` INTEGER, `album_id` INTEGER, `queue_no` INTEGER NOT NULL, `order_no` INTEGER NOT NULL, `is_played` INTEGER NOT NULL, `is_error` INTEGER NOT NULL)");
        // Four single-column, non-unique indexes follow, on data_path, data_uri, queue_no and
        // order_no. Their names and columns must stay identical to the set that onValidateSchema
        // expects for this table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_data_path` ON `medoly_queue` (`data_path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_data_uri` ON `medoly_queue` (`data_uri`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_queue_no` ON `medoly_queue` (`queue_no`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_order_no` ON `medoly_queue` (`order_no`)");
        // Holds part of the queue's track columns plus date_added and date_modified. It has no
        // composer, mime_type, data_size or id columns. Its three indexes support lookups by path
        // and URI and queries that filter or sort on date_modified.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_recently_played` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_uri` TEXT NOT NULL, `data_path` TEXT, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `disc_no` INTEGER, `track_no` INTEGER, `year` INTEGER, `duration` INTEGER, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_data_path` ON `medoly_recently_played` (`data_path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_data_uri` ON `medoly_recently_played` (`data_uri`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_date_modified` ON `medoly_recently_played` (`date_modified`)");
        // Parent of the playback-parameter set. Condition rows point to it through param_id, and
        // state rows share its _id, both with ON UPDATE and ON DELETE CASCADE. The priority index
        // serves queries that sort or filter by priority.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_meta` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `name` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_playback_param_set_meta_priority` ON `medoly_playback_param_set_meta` (`priority`)");
        // Many condition rows can reference one meta row. With foreign keys on, as onOpen sets
        // them, deleting meta row 7 deletes every condition row whose param_id is 7. Changing that
        // meta _id from 7 to 9 rewrites their param_id to 9.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_condition` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `param_id` INTEGER NOT NULL, `match_property` TEXT NOT NULL, `match_type` TEXT NOT NULL, `match_fuzzy` INTEGER NOT NULL, `match_not` INTEGER NOT NULL, `match_value` TEXT NOT NULL, FOREIGN KEY(`param_id`) REFERENCES `medoly_playback_param_set_meta`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexing the child column param_id lets SQLite find the dependent rows quickly when a
        // cascade or a parent lookup runs.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_playback_param_set_condition_param_id` ON `medoly_playback_param_set_condition` (`param_id`)");
        // _id is both the primary key and the foreign key to meta. So there is at most one state
        // row per meta row, and with foreign keys on, a state row can only hold an _id that exists
        // in meta. Apart from _id and the two date columns, every setting column here is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_state` (`_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `media_volume` REAL, `media_speed` REAL, `albumArt_shown` INTEGER, `lyrics_shown` INTEGER, `lyrics_sync` INTEGER, `lyrics_offset` INTEGER, `lyrics_size` INTEGER, `loop_type` TEXT, `loop_limit` INTEGER, `loop_start` INTEGER, `loop_length` INTEGER, `loop_sampling_rate` INTEGER, `plugin_event_enabled` INTEGER, PRIMARY KEY(`_id`), FOREIGN KEY(`_id`) REFERENCES `medoly_playback_param_set_meta`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // References the state table rather than meta. With foreign keys on, deleting meta row 7
        // cascades to state row 7, and that delete cascades to style row 7. Unlike state, every
        // style column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_style` (`_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `layoutTypePortrait` INTEGER NOT NULL, `layoutVRatioPortrait` INTEGER NOT NULL, `layoutHRatioPortrait` INTEGER NOT NULL, `layoutOverlayAlphaPortrait` INTEGER NOT NULL, `layoutExpandPortrait` INTEGER NOT NULL, `layoutLyricsScrollPortrait` INTEGER NOT NULL, `layoutPlayControlShowPortrait` INTEGER NOT NULL, `layoutOverlayHidePortrait` INTEGER NOT NULL, `layoutTypeLandscape` INTEGER NOT NULL, `layoutVRatioLandscape` INTEGER NOT NULL, `layoutHRatioLandscape` INTEGER NOT NULL, `layoutOverlayAlphaLandscape` INTEGER NOT NULL, `layoutExpandLandscape` INTEGER NOT NULL, `layoutLyricsScrollLandscape` INTEGER NOT NULL, `layoutPlayControlShowLandscape` INTEGER NOT NULL, `layoutOverlayHideLandscape` INTEGER NOT NULL, `backgroundColor` INTEGER NOT NULL, `textShadowColor` INTEGER NOT NULL, `textColorUnplayed` INTEGER NOT NULL, `textColorPlayed` INTEGER NOT NULL, `textColorPlaying` INTEGER NOT NULL, `backgroundColorPlaying` INTEGER NOT NULL, `borderColorPlaying` INTEGER NOT NULL, `textTypefaceIndex` INTEGER NOT NULL, `textStyleIndex` INTEGER NOT NULL, `textAlignIndex` INTEGER NOT NULL, `textNowrap` INTEGER NOT NULL, `textShadowUse` INTEGER NOT NULL, PRIMARY KEY(`_id`), FOREIGN KEY(`_id`) REFERENCES `medoly_playback_param_set_state`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // A standalone table with no foreign keys or indexes. Its _id is a plain INTEGER primary
        // key without AUTOINCREMENT, and every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_common` (`_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `queue_id` INTEGER NOT NULL, `reserved_queue_id` INTEGER NOT NULL, `reserved_pause` INTEGER NOT NULL, `applied_param_id` INTEGER NOT NULL, `queue_title` TEXT NOT NULL, `media_position` INTEGER NOT NULL, `loop_count` INTEGER NOT NULL, `lyrics_scroll` INTEGER NOT NULL, `sequence_order` TEXT NOT NULL, `sequence_played` TEXT NOT NULL, `sequence_completed` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // Keyed by the TEXT column id instead of an integer _id. Most settings come as a pair: a
        // value column and a matching _enabled column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_output_device_param` (`date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `disableAutoPlay` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `volume_enabled` INTEGER NOT NULL, `volume` REAL NOT NULL, `latency_enabled` INTEGER NOT NULL, `latency` INTEGER NOT NULL, `screen_orientation_enabled` INTEGER NOT NULL, `screen_orientation` INTEGER NOT NULL, `screen_keep_enabled` INTEGER NOT NULL, `screen_keep` INTEGER NOT NULL, `media_playable_enabled` INTEGER NOT NULL, `media_playable` INTEGER NOT NULL, `button_extension_enabled` INTEGER NOT NULL, `button_extension` INTEGER NOT NULL, `launch_app_enabled` INTEGER NOT NULL, `launch_app` INTEGER NOT NULL, `audio_focus_enabled` INTEGER NOT NULL, `audio_focus` INTEGER NOT NULL, `connect_action_enabled` INTEGER NOT NULL, `connect_action` TEXT NOT NULL, `disconnect_action_enabled` INTEGER NOT NULL, `disconnect_action` TEXT NOT NULL, `show_connection_message_enabled` INTEGER NOT NULL, `show_connection_message` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table. INSERT OR REPLACE always targets the row with id 42, so
        // running it again overwrites that single row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the identity hash after the delegate.
        // That is why a file created by this code passes the identity check when it is opened
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f8e2186a69c73a6cb6f10f74784fb4c')");
      }

      // Used when Room falls back to destructive migration. All eight data tables are dropped,
      // then every registered callback's onDestructiveMigration runs on the same connection.
      // RoomOpenHelper then rebuilds the schema through createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // SQLite removes a table's indexes when it drops the table, so no DROP INDEX statements
        // are needed.
        _db.execSQL("DROP TABLE IF EXISTS `medoly_queue`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_recently_played`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_condition`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_state`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_style`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_common`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_output_device_param`");
        // The null check covers a database that was built without a callback list. The indexed
        // loop visits the callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a newly created file and forwards to each registered
      // callback in order. A callback can therefore write into tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished. The order matters: the
      // connection is stored, foreign keys are enabled, the invalidation tracker is initialised,
      // and only then do user callbacks run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first, so anything the tracker or callbacks reach through this
        // database object already sees the open connection.
        mDatabase = _db;
        // SQLite keeps foreign keys off by default for each connection, so this must run on every
        // open. Without it, the CASCADE rules declared in createAllTables have no effect.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's bookkeeping on this connection so that later writes to the eight
        // listed tables can be detected.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // User callbacks see a connection that already has foreign keys enabled and change
            // tracking in place.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // RoomOpenHelper calls this before it runs migrations. It removes Room's FTS content-sync
      // triggers so that the migration SQL does not fire them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Does nothing after migrations. RoomOpenHelper checks the migrated schema through
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each of the eight tables, builds the expected TableInfo (columns, foreign keys and
      // indexes) and compares it with the schema read from the live file. The first mismatch
      // returns an invalid result naming the table, its entity class and both descriptions, and
      // later tables are not checked. The Column arguments are: name, SQL type, NOT NULL flag,
      // primary-key position (0 for none), default value and origin.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity matches the 22 columns that createAllTables gives medoly_queue. The map is
        // keyed by column name, so the physical column order does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsMedolyQueue = new HashMap<String, TableInfo.Column>(22);
        // _id has primary-key position 1 and notNull true, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL in the DDL. AUTOINCREMENT itself is not part of what is compared.
        _columnsMedolyQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // artist is expected to be nullable. If the DDL made it NOT NULL but this flag stayed
        // false, every file created from that DDL would fail validation.
        _columnsMedolyQueue.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("disc_no", new TableInfo.Column("disc_no", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("track_no", new TableInfo.Column("track_no", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("composer", new TableInfo.Column("composer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("year", new TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("data_uri", new TableInfo.Column("data_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("data_path", new TableInfo.Column("data_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("data_size", new TableInfo.Column("data_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("audio_id", new TableInfo.Column("audio_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("album_id", new TableInfo.Column("album_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("queue_no", new TableInfo.Column("queue_no", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("order_no", new TableInfo.Column("order_no", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("is_played", new TableInfo.Column("is_played", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("is_error", new TableInfo.Column("is_error", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The queue table declares no foreign keys, so an empty set is compared against the live
        // one.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyQueue = new HashSet<TableInfo.ForeignKey>(0);
        // All four indexes must exist under exactly these names, each non-unique and covering one
        // column, or the comparison fails.
        final HashSet<TableInfo.Index> _indicesMedolyQueue = new HashSet<TableInfo.Index>(4);
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_data_path", false, Arrays.asList("data_path")));
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_data_uri", false, Arrays.asList("data_uri")));
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_queue_no", false, Arrays.asList("queue_no")));
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_order_no", false, Arrays.asList("order_no")));
        final TableInfo _infoMedolyQueue = new TableInfo("medoly_queue", _columnsMedolyQueue, _foreignKeysMedolyQueue, _indicesMedolyQueue);
        // TableInfo.read builds a description of the table as it currently exists in the open
        // file, looked up by name.
        final TableInfo _existingMedolyQueue = TableInfo.read(_db, "medoly_queue");
        // TableInfo equality covers the table name, columns, foreign keys and indexes. If the
        // table is missing, the description read back has no columns, so the comparison fails.
        if (!_infoMedolyQueue.equals(_existingMedolyQueue)) {
          // RoomOpenHelper turns an invalid result into an exception during open. The text shows
          // the expected and found schema side by side.
          return new RoomOpenHelper.ValidationResult(false, "medoly_queue(com.selmenia.android.medoly.data.db.entity.QueueEntity).\n"
                  + " Expected:\n" + _infoMedolyQueue + "\n"
                  + " Found:\n" + _existingMedolyQueue);
        }
        // The same check for medoly_recently_played: 12 columns, three non-unique indexes and no
        // foreign keys.
        final HashMap<String, TableInfo.Column> _columnsMedolyRecentlyPlayed = new HashMap<String, TableInfo.Column>(12);
        _columnsMedolyRecentlyPlayed.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("data_uri", new TableInfo.Column("data_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("data_path", new TableInfo.Column("data_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("disc_no", new TableInfo.Column("disc_no", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("track_no", new TableInfo.Column("track_no", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("year", new TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyRecentlyPlayed.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Recently played rows reference no other table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyRecentlyPlayed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedolyRecentlyPlayed = new HashSet<TableInfo.Index>(3);
        _indicesMedolyRecentlyPlayed.add(new TableInfo.Index("index_medoly_recently_played_data_path", false, Arrays.asList("data_path")));
        _indicesMedolyRecentlyPlayed.add(new TableInfo.Index("index_medoly_recently_played_data_uri", false, Arrays.asList("data_uri")));
        _indicesMedolyRecentlyPlayed.add(new TableInfo.Index("index_medoly_recently_played_date_modified", false, Arrays.asList("date_modified")));
        final TableInfo _infoMedolyRecentlyPlayed = new TableInfo("medoly_recently_played", _columnsMedolyRecentlyPlayed, _foreignKeysMedolyRecentlyPlayed, _indicesMedolyRecentlyPlayed);
        final TableInfo _existingMedolyRecentlyPlayed = TableInfo.read(_db, "medoly_recently_played");
        if (!_infoMedolyRecentlyPlayed.equals(_existingMedolyRecentlyPlayed)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_recently_played(com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity).\n"
                  + " Expected:\n" + _infoMedolyRecentlyPlayed + "\n"
                  + " Found:\n" + _existingMedolyRecentlyPlayed);
        }
        // The same check for the meta table: five NOT NULL columns and one index on priority. The
        // order of the checks only changes which mismatch is reported first.
        final HashMap<String, TableInfo.Column> _columnsMedolyPlaybackParamSetMeta = new HashMap<String, TableInfo.Column>(5);
        _columnsMedolyPlaybackParamSetMeta.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetMeta.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetMeta.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetMeta.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetMeta.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamSetMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetMeta = new HashSet<TableInfo.Index>(1);
        _indicesMedolyPlaybackParamSetMeta.add(new TableInfo.Index("index_medoly_playback_param_set_meta_priority", false, Arrays.asList("priority")));
        final TableInfo _infoMedolyPlaybackParamSetMeta = new TableInfo("medoly_playback_param_set_meta", _columnsMedolyPlaybackParamSetMeta, _foreignKeysMedolyPlaybackParamSetMeta, _indicesMedolyPlaybackParamSetMeta);
        final TableInfo _existingMedolyPlaybackParamSetMeta = TableInfo.read(_db, "medoly_playback_param_set_meta");
        if (!_infoMedolyPlaybackParamSetMeta.equals(_existingMedolyPlaybackParamSetMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_meta(com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetMeta + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetMeta);
        }
        // The same check for the condition table: nine NOT NULL columns, one foreign key and one
        // index.
        final HashMap<String, TableInfo.Column> _columnsMedolyPlaybackParamSetCondition = new HashMap<String, TableInfo.Column>(9);
        _columnsMedolyPlaybackParamSetCondition.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("param_id", new TableInfo.Column("param_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("match_property", new TableInfo.Column("match_property", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("match_type", new TableInfo.Column("match_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("match_fuzzy", new TableInfo.Column("match_fuzzy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("match_not", new TableInfo.Column("match_not", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetCondition.put("match_value", new TableInfo.Column("match_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamSetCondition = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE action,
        // local columns and referenced columns. Here param_id maps to meta's _id with CASCADE both
        // ways, as in the DDL.
        _foreignKeysMedolyPlaybackParamSetCondition.add(new TableInfo.ForeignKey("medoly_playback_param_set_meta", "CASCADE", "CASCADE", Arrays.asList("param_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetCondition = new HashSet<TableInfo.Index>(1);
        _indicesMedolyPlaybackParamSetCondition.add(new TableInfo.Index("index_medoly_playback_param_set_condition_param_id", false, Arrays.asList("param_id")));
        final TableInfo _infoMedolyPlaybackParamSetCondition = new TableInfo("medoly_playback_param_set_condition", _columnsMedolyPlaybackParamSetCondition, _foreignKeysMedolyPlaybackParamSetCondition, _indicesMedolyPlaybackParamSetCondition);
        final TableInfo _existingMedolyPlaybackParamSetCondition = TableInfo.read(_db, "medoly_playback_param_set_condition");
        if (!_infoMedolyPlaybackParamSetCondition.equals(_existingMedolyPlaybackParamSetCondition)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_condition(com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetCondition + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetCondition);
        }
        // The same check for the state table: 16 columns, of which only _id, date_added and
        // date_modified are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsMedolyPlaybackParamSetState = new HashMap<String, TableInfo.Column>(16);
        _columnsMedolyPlaybackParamSetState.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("media_volume", new TableInfo.Column("media_volume", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("media_speed", new TableInfo.Column("media_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("albumArt_shown", new TableInfo.Column("albumArt_shown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("lyrics_shown", new TableInfo.Column("lyrics_shown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("lyrics_sync", new TableInfo.Column("lyrics_sync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("lyrics_offset", new TableInfo.Column("lyrics_offset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("lyrics_size", new TableInfo.Column("lyrics_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("loop_type", new TableInfo.Column("loop_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("loop_limit", new TableInfo.Column("loop_limit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("loop_start", new TableInfo.Column("loop_start", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("loop_length", new TableInfo.Column("loop_length", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("loop_sampling_rate", new TableInfo.Column("loop_sampling_rate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("plugin_event_enabled", new TableInfo.Column("plugin_event_enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamSetState = new HashSet<TableInfo.ForeignKey>(1);
        // Local and referenced columns are both _id, which expresses the one-to-one link with
        // meta.
        _foreignKeysMedolyPlaybackParamSetState.add(new TableInfo.ForeignKey("medoly_playback_param_set_meta", "CASCADE", "CASCADE", Arrays.asList("_id"), Arrays.asList("_id")));
        // The state table has no secondary indexes, so an empty set is expected.
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyPlaybackParamSetState = new TableInfo("medoly_playback_param_set_state", _columnsMedolyPlaybackParamSetState, _foreignKeysMedolyPlaybackParamSetState, _indicesMedolyPlaybackParamSetState);
        final TableInfo _existingMedolyPlaybackParamSetState = TableInfo.read(_db, "medoly_playback_param_set_state");
        if (!_infoMedolyPlaybackParamSetState.equals(_existingMedolyPlaybackParamSetState)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_state(com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetState + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetState);
        }
        // The same check for the style table: 31 columns, all NOT NULL, with _id as primary-key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsMedolyPlaybackParamSetStyle = new HashMap<String, TableInfo.Column>(31);
        _columnsMedolyPlaybackParamSetStyle.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutTypePortrait", new TableInfo.Column("layoutTypePortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutVRatioPortrait", new TableInfo.Column("layoutVRatioPortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutHRatioPortrait", new TableInfo.Column("layoutHRatioPortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutOverlayAlphaPortrait", new TableInfo.Column("layoutOverlayAlphaPortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutExpandPortrait", new TableInfo.Column("layoutExpandPortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutLyricsScrollPortrait", new TableInfo.Column("layoutLyricsScrollPortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutPlayControlShowPortrait", new TableInfo.Column("layoutPlayControlShowPortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutOverlayHidePortrait", new TableInfo.Column("layoutOverlayHidePortrait", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutTypeLandscape", new TableInfo.Column("layoutTypeLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutVRatioLandscape", new TableInfo.Column("layoutVRatioLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutHRatioLandscape", new TableInfo.Column("layoutHRatioLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutOverlayAlphaLandscape", new TableInfo.Column("layoutOverlayAlphaLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutExpandLandscape", new TableInfo.Column("layoutExpandLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutLyricsScrollLandscape", new TableInfo.Column("layoutLyricsScrollLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutPlayControlShowLandscape", new TableInfo.Column("layoutPlayControlShowLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("layoutOverlayHideLandscape", new TableInfo.Column("layoutOverlayHideLandscape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("backgroundColor", new TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textShadowColor", new TableInfo.Column("textShadowColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textColorUnplayed", new TableInfo.Column("textColorUnplayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textColorPlayed", new TableInfo.Column("textColorPlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textColorPlaying", new TableInfo.Column("textColorPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("backgroundColorPlaying", new TableInfo.Column("backgroundColorPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("borderColorPlaying", new TableInfo.Column("borderColorPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textTypefaceIndex", new TableInfo.Column("textTypefaceIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textStyleIndex", new TableInfo.Column("textStyleIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textAlignIndex", new TableInfo.Column("textAlignIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textNowrap", new TableInfo.Column("textNowrap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetStyle.put("textShadowUse", new TableInfo.Column("textShadowUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamSetStyle = new HashSet<TableInfo.ForeignKey>(1);
        // The expected parent is medoly_playback_param_set_state, exactly as the DDL declares.
        // Changing the parent on only one side, here or in createAllTables, makes every open fail
        // validation.
        _foreignKeysMedolyPlaybackParamSetStyle.add(new TableInfo.ForeignKey("medoly_playback_param_set_state", "CASCADE", "CASCADE", Arrays.asList("_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyPlaybackParamSetStyle = new TableInfo("medoly_playback_param_set_style", _columnsMedolyPlaybackParamSetStyle, _foreignKeysMedolyPlaybackParamSetStyle, _indicesMedolyPlaybackParamSetStyle);
        final TableInfo _existingMedolyPlaybackParamSetStyle = TableInfo.read(_db, "medoly_playback_param_set_style");
        if (!_infoMedolyPlaybackParamSetStyle.equals(_existingMedolyPlaybackParamSetStyle)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_style(com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetStyle + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetStyle);
        }
        // The same check for the common table: 14 NOT NULL columns with _id as the only key.
        final HashMap<String, TableInfo.Column> _columnsMedolyPlaybackParamCommon = new HashMap<String, TableInfo.Column>(14);
        _columnsMedolyPlaybackParamCommon.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("queue_id", new TableInfo.Column("queue_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("reserved_queue_id", new TableInfo.Column("reserved_queue_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("reserved_pause", new TableInfo.Column("reserved_pause", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("applied_param_id", new TableInfo.Column("applied_param_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("queue_title", new TableInfo.Column("queue_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("media_position", new TableInfo.Column("media_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("loop_count", new TableInfo.Column("loop_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("lyrics_scroll", new TableInfo.Column("lyrics_scroll", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("sequence_order", new TableInfo.Column("sequence_order", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("sequence_played", new TableInfo.Column("sequence_played", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamCommon.put("sequence_completed", new TableInfo.Column("sequence_completed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This table declares neither foreign keys nor indexes, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamCommon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamCommon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyPlaybackParamCommon = new TableInfo("medoly_playback_param_common", _columnsMedolyPlaybackParamCommon, _foreignKeysMedolyPlaybackParamCommon, _indicesMedolyPlaybackParamCommon);
        final TableInfo _existingMedolyPlaybackParamCommon = TableInfo.read(_db, "medoly_playback_param_common");
        if (!_infoMedolyPlaybackParamCommon.equals(_existingMedolyPlaybackParamCommon)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_common(com.selmenia.android.medoly.data.db.entity.PlaybackParamCommonEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamCommon + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamCommon);
        }
        // The same check for the output-device table: 27 NOT NULL columns keyed by a TEXT id.
        final HashMap<String, TableInfo.Column> _columnsMedolyOutputDeviceParam = new HashMap<String, TableInfo.Column>(27);
        _columnsMedolyOutputDeviceParam.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("disableAutoPlay", new TableInfo.Column("disableAutoPlay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the TEXT primary key at position 1, matching PRIMARY KEY(`id`) in the DDL, instead
        // of an INTEGER _id.
        _columnsMedolyOutputDeviceParam.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("volume_enabled", new TableInfo.Column("volume_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // volume is the only REAL column here, and unlike the state table's media_volume it is NOT
        // NULL.
        _columnsMedolyOutputDeviceParam.put("volume", new TableInfo.Column("volume", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("latency_enabled", new TableInfo.Column("latency_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("latency", new TableInfo.Column("latency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("screen_orientation_enabled", new TableInfo.Column("screen_orientation_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("screen_orientation", new TableInfo.Column("screen_orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("screen_keep_enabled", new TableInfo.Column("screen_keep_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("screen_keep", new TableInfo.Column("screen_keep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("media_playable_enabled", new TableInfo.Column("media_playable_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("media_playable", new TableInfo.Column("media_playable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("button_extension_enabled", new TableInfo.Column("button_extension_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("button_extension", new TableInfo.Column("button_extension", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("launch_app_enabled", new TableInfo.Column("launch_app_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("launch_app", new TableInfo.Column("launch_app", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("audio_focus_enabled", new TableInfo.Column("audio_focus_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("audio_focus", new TableInfo.Column("audio_focus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("connect_action_enabled", new TableInfo.Column("connect_action_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("connect_action", new TableInfo.Column("connect_action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("disconnect_action_enabled", new TableInfo.Column("disconnect_action_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("disconnect_action", new TableInfo.Column("disconnect_action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("show_connection_message_enabled", new TableInfo.Column("show_connection_message_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("show_connection_message", new TableInfo.Column("show_connection_message", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyOutputDeviceParam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedolyOutputDeviceParam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyOutputDeviceParam = new TableInfo("medoly_output_device_param", _columnsMedolyOutputDeviceParam, _foreignKeysMedolyOutputDeviceParam, _indicesMedolyOutputDeviceParam);
        final TableInfo _existingMedolyOutputDeviceParam = TableInfo.read(_db, "medoly_output_device_param");
        if (!_infoMedolyOutputDeviceParam.equals(_existingMedolyOutputDeviceParam)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_output_device_param(com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity).\n"
                  + " Expected:\n" + _infoMedolyOutputDeviceParam + "\n"
                  + " Found:\n" + _existingMedolyOutputDeviceParam);
        }
        // Reached only when all eight tables matched. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8f8e2186a69c73a6cb6f10f74784fb4c", "d80ad04b7a1556c78b486b5f7b0e00cf");
    // Reuses the Room configuration's context and database name, and attaches the callback above
    // so the helper calls back into this class's schema logic. A null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the builder's caller chooses which SQLite
    // implementation is used. This method only creates and returns the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Both maps are empty because this schema declares no FTS shadow tables and no views. The eight
  // names passed here must match the tables created in createAllTables, because they are the
  // tables the tracker can observe.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "medoly_queue","medoly_recently_played","medoly_playback_param_set_meta","medoly_playback_param_set_condition","medoly_playback_param_set_state","medoly_playback_param_set_style","medoly_playback_param_common","medoly_output_device_param");
  }

  // Deletes every row in all eight tables in one transaction but keeps the schema, then
  // checkpoints the WAL and vacuums the file. It must not be called on the main thread;
  // assertNotMainThread throws there unless the builder allowed main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Opening the writable database may first run the create, migrate and open hooks above if the
    // file is not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From API 21 on, foreign-key checks can be deferred until commit. On older versions foreign
    // keys are switched off for the duration instead, so the row-by-row deletes cannot fail on a
    // constraint partway through.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Beginning the transaction through the database object rather than the raw connection keeps
      // Room's own transaction handling involved.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys lasts only for the current transaction and resets at commit or
        // rollback, so it is set after beginTransaction.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Parent tables are emptied before their children. With foreign keys on, the cascades may
      // already have removed condition, state and style rows, and the later DELETE statements
      // clear whatever remains.
      _db.execSQL("DELETE FROM `medoly_queue`");
      _db.execSQL("DELETE FROM `medoly_recently_played`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_meta`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_condition`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_state`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_style`");
      _db.execSQL("DELETE FROM `medoly_playback_param_common`");
      _db.execSQL("DELETE FROM `medoly_output_device_param`");
      // endTransaction commits only when success has been marked. If any DELETE throws, this line
      // is skipped and every table is rolled back together.
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction and, on older API levels, restores foreign
      // keys, even when a DELETE failed.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint writes the logged changes back into the main database file. The returned
      // cursor is closed at once because its rows are not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped if this connection is still in one,
      // for example when the call happened inside an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type-converter classes its implementation declares it needs.
  // Room uses this map when the database is initialised to check that those converters were
  // supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentlyPlayedDao.class, RecentlyPlayedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaybackParamDao.class, PlaybackParamDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QueueDao.class, QueueDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking. The unlocked read returns an existing instance without synchronising,
  // and the second null check inside the lock stops two threads that both saw null from each
  // building one. Every call after the first returns the same RecentlyPlayedDao_Impl, bound to
  // this database.
  @Override
  public RecentlyPlayedDao recentlyPlayedDao() {
    if (_recentlyPlayedDao != null) {
      return _recentlyPlayedDao;
    } else {
      // Locking on this means all three DAO accessors share one monitor, so building different
      // DAOs at the same moment happens one at a time.
      synchronized(this) {
        if(_recentlyPlayedDao == null) {
          _recentlyPlayedDao = new RecentlyPlayedDao_Impl(this);
        }
        return _recentlyPlayedDao;
      }
    }
  }

  // Same lazy, double-checked construction as recentlyPlayedDao. Every call after the first
  // returns one PlaybackParamDao_Impl bound to this database.
  @Override
  public PlaybackParamDao playbackParamDao() {
    if (_playbackParamDao != null) {
      return _playbackParamDao;
    } else {
      synchronized(this) {
        if(_playbackParamDao == null) {
          _playbackParamDao = new PlaybackParamDao_Impl(this);
        }
        return _playbackParamDao;
      }
    }
  }

  // Same lazy, double-checked construction as the other accessors. Every call after the first
  // returns one QueueDao_Impl bound to this database.
  @Override
  public QueueDao queueDao() {
    if (_queueDao != null) {
      return _queueDao;
    } else {
      synchronized(this) {
        if(_queueDao == null) {
          _queueDao = new QueueDao_Impl(this);
        }
        return _queueDao;
      }
    }
  }
}
