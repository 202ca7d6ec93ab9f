/*
 * Defines the SQLite schema behind AppDatabase and hands out its three DAOs. createOpenHelper
 * wires a RoomOpenHelper delegate that builds every table and index on a new file, drops them all
 * when the schema is wiped, turns on foreign-key enforcement on each open, and checks the on-disk
 * schema table by table against the expected columns, foreign keys and indices.
 * createInvalidationTracker lists the same eight tables so observers hear about writes to them,
 * and clearAllTables empties all eight in one transaction. Each DAO getter builds its
 * implementation on first call, under a lock on this database object, and returns that same
 * instance afterward.
 */
package com.selmenia.android.medoly.db;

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
import java.util.Set;

/**
 * Concrete AppDatabase whose schema lives entirely in the SQL strings and TableInfo descriptions
 * below. createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables each name the eight tables on their own, so a change to one table has to be
 * repeated in all five; a table left out of one of them is simply not created, dropped, checked,
 * tracked or cleared there.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached RecentlyPlayedDao, null until recentlyPlayedDao() first runs. It is volatile so that a
   * thread reading it as non-null outside the lock also sees the fully built object, which the
   * double-checked getter below relies on.
   */
  private volatile RecentlyPlayedDao _recentlyPlayedDao;

  /**
   * Cached PlaybackParamDao, filled lazily by playbackParamDao() under the same volatile,
   * double-checked pattern as the field above.
   */
  private volatile PlaybackParamDao _playbackParamDao;

  /**
   * Cached QueueDao, filled lazily by queueDao() under the same volatile, double-checked pattern.
   */
  private volatile QueueDao _queueDao;

  /**
   * Called by the RoomDatabase base class while the database is being set up. It returns a helper
   * that has not touched the file yet; every create, open, migrate and validate step on that file
   * later runs through the delegate built here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 6, which RoomOpenHelper compares with the version stored
    // in the file to decide whether to create, migrate or open as is. The two string arguments
    // after the delegate are the identity hash and a legacy hash; the stored value in
    // room_master_table is checked against them, and the first one must stay identical to the
    // literal written by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs on a new file, and again right after dropAllTables when the schema is wiped instead
      // of migrated. Each statement uses IF NOT EXISTS, so an already existing table is left
      // unchanged rather than raising an error; its shape is then judged by onValidateSchema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Queue table. AUTOINCREMENT on _id makes SQLite keep the highest id ever used in
        // sqlite_sequence, so ids of deleted rows are not handed out again. Only _id, the two
        // dates, title, data_uri, queue_no, order_no, is_played and is_error are NOT NULL; every
        // other column may hold null and readers must allow for that.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_queue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `disc_no` INTEGER, `track_no` INTEGER, `composer` TEXT, `year` INTEGER, `mime_type` TEXT, `duration` INTEGER, `data_uri` TEXT NOT NULL, `data_path` TEXT, `data_size` INTEGER, `audio_id` INTEGER, `artist_id` INTEGER, `album_id` INTEGER, `queue_no` INTEGER NOT NULL, `order_no` INTEGER NOT NULL, `is_played` INTEGER NOT NULL, `is_error` INTEGER NOT NULL)");
        // The four queue indices are single-column and non-unique, so several rows may share a
        // path, uri, queue_no or order_no. Their names and columns must match the TableInfo.Index
        // entries in onValidateSchema exactly, or validation of this table fails.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_data_path` ON `medoly_queue` (`data_path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_data_uri` ON `medoly_queue` (`data_uri`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_queue_no` ON `medoly_queue` (`queue_no`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_queue_order_no` ON `medoly_queue` (`order_no`)");
        // Recently-played table: the same AUTOINCREMENT id as the queue, with data_uri, title and
        // the two dates required and the rest nullable. It holds a subset of the queue table's
        // columns and has no queue_no, order_no or status flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_recently_played` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_uri` TEXT NOT NULL, `data_path` TEXT, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `disc_no` INTEGER, `track_no` INTEGER, `year` INTEGER, `duration` INTEGER, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_data_path` ON `medoly_recently_played` (`data_path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_data_uri` ON `medoly_recently_played` (`data_uri`)");
        // Non-unique index on date_modified, added beside the path and uri indices; several rows
        // may carry the same timestamp.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_recently_played_date_modified` ON `medoly_recently_played` (`date_modified`)");
        // Parameter-set meta table. Its AUTOINCREMENT _id is the key that the condition and state
        // tables point at, and through state the style table too, so it is the root of every
        // cascade in this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_meta` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `name` TEXT NOT NULL)");
        // Non-unique index on priority; several meta rows may share one priority value.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_playback_param_set_meta_priority` ON `medoly_playback_param_set_meta` (`priority`)");
        // Condition rows belong to a meta row through param_id, so one meta row can own any number
        // of conditions. ON DELETE CASCADE removes them together with their meta row and ON UPDATE
        // CASCADE rewrites param_id if the meta _id changes; neither action fires unless
        // foreign_keys is on for the connection, which onOpen takes care of.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_condition` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `param_id` INTEGER NOT NULL, `match_property` TEXT NOT NULL, `match_type` TEXT NOT NULL, `match_fuzzy` INTEGER NOT NULL, `match_not` INTEGER NOT NULL, `match_value` TEXT NOT NULL, FOREIGN KEY(`param_id`) REFERENCES `medoly_playback_param_set_meta`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index on the child column param_id; without it SQLite would scan the whole condition
        // table on each meta delete or key update to find the rows to cascade to.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_medoly_playback_param_set_condition_param_id` ON `medoly_playback_param_set_condition` (`param_id`)");
        // State rows use the meta _id itself as their primary key and have no AUTOINCREMENT, so
        // there is at most one state row per meta row, and once foreign keys are enforced its _id
        // must match an existing meta _id. Apart from the key and the two dates, every column is
        // nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_state` (`_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `media_volume` REAL, `media_speed` REAL, `albumArt_shown` INTEGER, `lyrics_shown` INTEGER, `lyrics_sync` INTEGER, `lyrics_offset` INTEGER, `lyrics_size` INTEGER, `loop_type` TEXT, `loop_limit` INTEGER, `loop_start` INTEGER, `loop_length` INTEGER, `loop_sampling_rate` INTEGER, `plugin_event_enabled` INTEGER, PRIMARY KEY(`_id`), FOREIGN KEY(`_id`) REFERENCES `medoly_playback_param_set_meta`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Style rows hang off the state table rather than meta, with the same shared-key pattern,
        // giving a chain meta → state → style. Example: deleting meta row 5 cascades to every
        // condition row with param_id 5 and to state row 5, and that state delete cascades on to
        // style row 5. Every style column is NOT NULL with no default, so an insert has to supply
        // all of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_set_style` (`_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `layoutTypePortrait` INTEGER NOT NULL, `layoutVRatioPortrait` INTEGER NOT NULL, `layoutHRatioPortrait` INTEGER NOT NULL, `layoutOverlayAlphaPortrait` INTEGER NOT NULL, `layoutExpandPortrait` INTEGER NOT NULL, `layoutLyricsScrollPortrait` INTEGER NOT NULL, `layoutPlayControlShowPortrait` INTEGER NOT NULL, `layoutOverlayHidePortrait` INTEGER NOT NULL, `layoutTypeLandscape` INTEGER NOT NULL, `layoutVRatioLandscape` INTEGER NOT NULL, `layoutHRatioLandscape` INTEGER NOT NULL, `layoutOverlayAlphaLandscape` INTEGER NOT NULL, `layoutExpandLandscape` INTEGER NOT NULL, `layoutLyricsScrollLandscape` INTEGER NOT NULL, `layoutPlayControlShowLandscape` INTEGER NOT NULL, `layoutOverlayHideLandscape` INTEGER NOT NULL, `backgroundColor` INTEGER NOT NULL, `textShadowColor` INTEGER NOT NULL, `textColorUnplayed` INTEGER NOT NULL, `textColorPlayed` INTEGER NOT NULL, `textColorPlaying` INTEGER NOT NULL, `backgroundColorPlaying` INTEGER NOT NULL, `borderColorPlaying` INTEGER NOT NULL, `textTypefaceIndex` INTEGER NOT NULL, `textStyleIndex` INTEGER NOT NULL, `textAlignIndex` INTEGER NOT NULL, `textNowrap` INTEGER NOT NULL, `textShadowUse` INTEGER NOT NULL, PRIMARY KEY(`_id`), FOREIGN KEY(`_id`) REFERENCES `medoly_playback_param_set_state`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Common table: no foreign keys and no AUTOINCREMENT on its integer _id, and every column,
        // including the three sequence_ text columns, is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_playback_param_common` (`_id` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `queue_id` INTEGER NOT NULL, `reserved_queue_id` INTEGER NOT NULL, `reserved_pause` INTEGER NOT NULL, `applied_param_id` INTEGER NOT NULL, `queue_title` TEXT NOT NULL, `media_position` INTEGER NOT NULL, `loop_count` INTEGER NOT NULL, `lyrics_scroll` INTEGER NOT NULL, `sequence_order` TEXT NOT NULL, `sequence_played` TEXT NOT NULL, `sequence_completed` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // Output-device table is keyed by the text column id, so rows are found and replaced by
        // that string rather than by an integer. id is declared fourth yet is the only primary-key
        // column, and every column is NOT NULL, including volume, which the state table keeps
        // nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medoly_output_device_param` (`date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `disableAutoPlay` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `volume_enabled` INTEGER NOT NULL, `volume` REAL NOT NULL, `latency_enabled` INTEGER NOT NULL, `latency` INTEGER NOT NULL, `screen_orientation_enabled` INTEGER NOT NULL, `screen_orientation` INTEGER NOT NULL, `screen_keep_enabled` INTEGER NOT NULL, `screen_keep` INTEGER NOT NULL, `media_playable_enabled` INTEGER NOT NULL, `media_playable` INTEGER NOT NULL, `button_extension_enabled` INTEGER NOT NULL, `button_extension` INTEGER NOT NULL, `launch_app_enabled` INTEGER NOT NULL, `launch_app` INTEGER NOT NULL, `audio_focus_enabled` INTEGER NOT NULL, `audio_focus` INTEGER NOT NULL, `connect_action_enabled` INTEGER NOT NULL, `connect_action` TEXT NOT NULL, `disconnect_action_enabled` INTEGER NOT NULL, `disconnect_action` TEXT NOT NULL, `show_connection_message_enabled` INTEGER NOT NULL, `show_connection_message` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Bookkeeping table that RoomOpenHelper reads to compare the file's stored schema hash
        // with the one passed to it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row here: a second run overwrites
        // the stored hash instead of adding another. The literal must stay identical to the
        // identity hash handed to RoomOpenHelper, or opening the file reports a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f8e2186a69c73a6cb6f10f74784fb4c')");
      }

      // Used by RoomOpenHelper when it wipes the schema instead of migrating it; createAllTables
      // runs right after. IF EXISTS lets it run on a file that lacks some of the tables without
      // failing.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `medoly_queue`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_recently_played`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_condition`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_state`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_set_style`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_playback_param_common`");
        _db.execSQL("DROP TABLE IF EXISTS `medoly_output_device_param`");
        // mCallbacks is null when no RoomDatabase.Callback was registered. Otherwise each callback
        // is told about the wipe in list order, after all eight tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file; it only forwards to the registered callbacks, in
      // list order, and does nothing when there are none.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any create or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first so that the invalidation tracker and the callbacks below
        // already see an open database.
        mDatabase = _db;
        // SQLite starts every connection with foreign-key enforcement off, so it is switched on
        // here on each open; without it the CASCADE clauses on the condition, state and style
        // tables would never fire and orphan rows could stay behind.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so writes to the tables named in
        // createInvalidationTracker can be noticed and reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations; it removes any triggers that DBUtil recognises as FTS sync
      // triggers. createInvalidationTracker registers no shadow tables, so this only has an effect
      // if such triggers are present in the file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each table, in the same order as createAllTables, builds the shape this code expects
      // and compares it with what TableInfo.read finds in the file. The first mismatch returns a
      // failed result at once and the remaining tables are not checked. A table missing from the
      // file reads back with no columns and therefore fails too. RoomOpenHelper runs this after
      // create and after migrations and refuses to open the database on failure.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Initial capacity 22 equals the number of queue columns put below; it only sizes the map
        // and has no effect on the comparison.
        final HashMap<String, TableInfo.Column> _columnsMedolyQueue = new HashMap<String, TableInfo.Column>(22);
        // Column arguments are name, type affinity, notNull, primary-key position, default value
        // and origin. Position 1 marks _id as the first and only primary-key column; 0 means the
        // column is not part of the key.
        _columnsMedolyQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull true mirrors title TEXT NOT NULL in the CREATE statement; changing either side
        // alone makes the expected and found descriptions unequal.
        _columnsMedolyQueue.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false for artist, matching its plain TEXT declaration without NOT NULL.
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
        // queue_no, order_no, is_played and is_error are all required, as in the SQL.
        _columnsMedolyQueue.put("queue_no", new TableInfo.Column("queue_no", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("order_no", new TableInfo.Column("order_no", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("is_played", new TableInfo.Column("is_played", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyQueue.put("is_error", new TableInfo.Column("is_error", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Capacity 0 and left empty: the queue table declares no foreign keys, and the file must
        // have none either for equality to hold.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyQueue = new HashSet<TableInfo.ForeignKey>(0);
        // Expected queue indices; each is named, non-unique (false) and covers one column,
        // matching the four CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesMedolyQueue = new HashSet<TableInfo.Index>(4);
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_data_path", false, Arrays.asList("data_path")));
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_data_uri", false, Arrays.asList("data_uri")));
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_queue_no", false, Arrays.asList("queue_no")));
        _indicesMedolyQueue.add(new TableInfo.Index("index_medoly_queue_order_no", false, Arrays.asList("order_no")));
        // Expected description of the queue table, assembled from the column map, foreign-key set
        // and index set above.
        final TableInfo _infoMedolyQueue = new TableInfo("medoly_queue", _columnsMedolyQueue, _foreignKeysMedolyQueue, _indicesMedolyQueue);
        final TableInfo _existingMedolyQueue = TableInfo.read(_db, "medoly_queue");
        // TableInfo equality compares the table name, columns and foreign keys, and the indices
        // when both sides carry them.
        if (!_infoMedolyQueue.equals(_existingMedolyQueue)) {
          // The message names the table and its entity class and prints both descriptions, so the
          // report shows expected and found side by side.
          return new RoomOpenHelper.ValidationResult(false, "medoly_queue(com.selmenia.android.medoly.db.QueueEntity).\n"
                  + " Expected:\n" + _infoMedolyQueue + "\n"
                  + " Found:\n" + _existingMedolyQueue);
        }
        // Recently-played check, same pattern: 12 columns, no foreign keys and three non-unique
        // indices.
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
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyRecentlyPlayed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedolyRecentlyPlayed = new HashSet<TableInfo.Index>(3);
        _indicesMedolyRecentlyPlayed.add(new TableInfo.Index("index_medoly_recently_played_data_path", false, Arrays.asList("data_path")));
        _indicesMedolyRecentlyPlayed.add(new TableInfo.Index("index_medoly_recently_played_data_uri", false, Arrays.asList("data_uri")));
        _indicesMedolyRecentlyPlayed.add(new TableInfo.Index("index_medoly_recently_played_date_modified", false, Arrays.asList("date_modified")));
        final TableInfo _infoMedolyRecentlyPlayed = new TableInfo("medoly_recently_played", _columnsMedolyRecentlyPlayed, _foreignKeysMedolyRecentlyPlayed, _indicesMedolyRecentlyPlayed);
        final TableInfo _existingMedolyRecentlyPlayed = TableInfo.read(_db, "medoly_recently_played");
        // A mismatch here stops the check before the parameter tables are looked at.
        if (!_infoMedolyRecentlyPlayed.equals(_existingMedolyRecentlyPlayed)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_recently_played(com.selmenia.android.medoly.db.RecentlyPlayedEntity).\n"
                  + " Expected:\n" + _infoMedolyRecentlyPlayed + "\n"
                  + " Found:\n" + _existingMedolyRecentlyPlayed);
        }
        // Meta table check: 5 columns, no foreign keys, one index on priority.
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
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_meta(com.selmenia.android.medoly.db.PlaybackParamSetMetaEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetMeta + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetMeta);
        }
        // Condition table check: 9 columns, one foreign key to meta and one index on param_id.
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
        // Capacity 1, matching the single FOREIGN KEY clause of the condition table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamSetCondition = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, child columns and
        // parent columns; both actions must read CASCADE in the file to match the FOREIGN KEY
        // clause in createAllTables.
        _foreignKeysMedolyPlaybackParamSetCondition.add(new TableInfo.ForeignKey("medoly_playback_param_set_meta", "CASCADE", "CASCADE", Arrays.asList("param_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetCondition = new HashSet<TableInfo.Index>(1);
        // Index on param_id, the child side of the foreign key above.
        _indicesMedolyPlaybackParamSetCondition.add(new TableInfo.Index("index_medoly_playback_param_set_condition_param_id", false, Arrays.asList("param_id")));
        final TableInfo _infoMedolyPlaybackParamSetCondition = new TableInfo("medoly_playback_param_set_condition", _columnsMedolyPlaybackParamSetCondition, _foreignKeysMedolyPlaybackParamSetCondition, _indicesMedolyPlaybackParamSetCondition);
        final TableInfo _existingMedolyPlaybackParamSetCondition = TableInfo.read(_db, "medoly_playback_param_set_condition");
        if (!_infoMedolyPlaybackParamSetCondition.equals(_existingMedolyPlaybackParamSetCondition)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_condition(com.selmenia.android.medoly.db.PlaybackParamSetConditionEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetCondition + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetCondition);
        }
        // State table check: 16 columns, one foreign key to meta, no indices.
        final HashMap<String, TableInfo.Column> _columnsMedolyPlaybackParamSetState = new HashMap<String, TableInfo.Column>(16);
        // _id is primary-key position 1 even though the SQL declares it through a table-level
        // PRIMARY KEY clause; both forms read back the same way.
        _columnsMedolyPlaybackParamSetState.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyPlaybackParamSetState.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here on every state column has notNull false, matching the SQL, which declares no
        // NOT NULL on any of them.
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
        // Child and parent columns are both _id, which is what makes a state row share its key
        // with its meta row.
        _foreignKeysMedolyPlaybackParamSetState.add(new TableInfo.ForeignKey("medoly_playback_param_set_meta", "CASCADE", "CASCADE", Arrays.asList("_id"), Arrays.asList("_id")));
        // Empty index set: the state table declares no indices.
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyPlaybackParamSetState = new TableInfo("medoly_playback_param_set_state", _columnsMedolyPlaybackParamSetState, _foreignKeysMedolyPlaybackParamSetState, _indicesMedolyPlaybackParamSetState);
        final TableInfo _existingMedolyPlaybackParamSetState = TableInfo.read(_db, "medoly_playback_param_set_state");
        if (!_infoMedolyPlaybackParamSetState.equals(_existingMedolyPlaybackParamSetState)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_state(com.selmenia.android.medoly.db.PlaybackParamSetStateEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetState + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetState);
        }
        // Style table check: 31 columns, all NOT NULL, with one foreign key and no indices.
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
        // The parent here is the state table, not meta; this entry must agree with the SQL for the
        // meta → state → style cascade chain to validate.
        _foreignKeysMedolyPlaybackParamSetStyle.add(new TableInfo.ForeignKey("medoly_playback_param_set_state", "CASCADE", "CASCADE", Arrays.asList("_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamSetStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyPlaybackParamSetStyle = new TableInfo("medoly_playback_param_set_style", _columnsMedolyPlaybackParamSetStyle, _foreignKeysMedolyPlaybackParamSetStyle, _indicesMedolyPlaybackParamSetStyle);
        final TableInfo _existingMedolyPlaybackParamSetStyle = TableInfo.read(_db, "medoly_playback_param_set_style");
        if (!_infoMedolyPlaybackParamSetStyle.equals(_existingMedolyPlaybackParamSetStyle)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_set_style(com.selmenia.android.medoly.db.PlaybackParamSetStyleEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamSetStyle + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamSetStyle);
        }
        // Common table check: 14 columns, all NOT NULL, with _id as the only primary-key column.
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
        // Neither foreign keys nor indices are expected for the common table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedolyPlaybackParamCommon = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedolyPlaybackParamCommon = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedolyPlaybackParamCommon = new TableInfo("medoly_playback_param_common", _columnsMedolyPlaybackParamCommon, _foreignKeysMedolyPlaybackParamCommon, _indicesMedolyPlaybackParamCommon);
        final TableInfo _existingMedolyPlaybackParamCommon = TableInfo.read(_db, "medoly_playback_param_common");
        if (!_infoMedolyPlaybackParamCommon.equals(_existingMedolyPlaybackParamCommon)) {
          return new RoomOpenHelper.ValidationResult(false, "medoly_playback_param_common(com.selmenia.android.medoly.db.PlaybackParamCommonEntity).\n"
                  + " Expected:\n" + _infoMedolyPlaybackParamCommon + "\n"
                  + " Found:\n" + _existingMedolyPlaybackParamCommon);
        }
        // Output-device check: 27 columns, all NOT NULL, keyed by the text column id.
        final HashMap<String, TableInfo.Column> _columnsMedolyOutputDeviceParam = new HashMap<String, TableInfo.Column>(27);
        _columnsMedolyOutputDeviceParam.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("disableAutoPlay", new TableInfo.Column("disableAutoPlay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is primary-key position 1 and the only key column, matching PRIMARY KEY(`id`) in the
        // SQL even though it is not the first column.
        _columnsMedolyOutputDeviceParam.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedolyOutputDeviceParam.put("volume_enabled", new TableInfo.Column("volume_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // volume is REAL and NOT NULL here, unlike media_volume in the state table, which is
        // nullable.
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
          return new RoomOpenHelper.ValidationResult(false, "medoly_output_device_param(com.selmenia.android.medoly.db.OutputDeviceParamEntity).\n"
                  + " Expected:\n" + _infoMedolyOutputDeviceParam + "\n"
                  + " Found:\n" + _existingMedolyOutputDeviceParam);
        }
        // Reached only when all eight tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to run after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "8f8e2186a69c73a6cb6f10f74784fb4c", "d80ad04b7a1556c78b486b5f7b0e00cf");
    // Takes the context and file name from the Room configuration; a null name gives an in-memory
    // database in SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper; the file is opened only when a
    // readable or writable database is first requested, and the callback above runs at that point.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes observers can watch; a table left off this list could change
   * without any observer or live query being told.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no FTS shadow tables and no views depend on these tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "medoly_queue","medoly_recently_played","medoly_playback_param_set_meta","medoly_playback_param_set_condition","medoly_playback_param_set_state","medoly_playback_param_set_style","medoly_playback_param_common","medoly_output_device_param");
  }

  /**
   * Deletes every row from all eight tables while keeping the schema, then checkpoints the WAL and
   * vacuums so the freed pages are given back to the file system.
   */
  @Override
  public void clearAllTables() {
    // The base class rejects calls on the main thread unless the database was configured to allow
    // them.
    super.assertNotMainThread();
    // Opens the file if it is not open yet, so this may trigger create or migrate through the
    // delegate above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys needs API 21 (LOLLIPOP) or later; older devices turn enforcement off for
    // the duration instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Done before beginTransaction because SQLite ignores changes to foreign_keys while a
        // transaction is open.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Postpones foreign-key checks until commit, so the deletes can run in this order without
        // tripping a constraint in the middle of the transaction.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Parents go before children: with enforcement on, deleting meta rows cascades to condition
      // and state rows and from state to style rows, so those later DELETEs find little left; with
      // enforcement off each DELETE simply empties its own table.
      _db.execSQL("DELETE FROM `medoly_queue`");
      _db.execSQL("DELETE FROM `medoly_recently_played`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_meta`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_condition`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_state`");
      _db.execSQL("DELETE FROM `medoly_playback_param_set_style`");
      _db.execSQL("DELETE FROM `medoly_playback_param_common`");
      _db.execSQL("DELETE FROM `medoly_output_device_param`");
      // Marks the eight deletes for commit; if any DELETE threw, this is skipped and
      // endTransaction rolls all of them back together.
      super.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is always closed, committing or rolling back, even when
      // a DELETE fails.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Turns enforcement back on for this connection on older devices, also when a delete
        // failed.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full WAL checkpoint so the deletes reach the main file before VACUUM; the
      // returned cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had its own
      // transaction open around this call and endTransaction above only closed the inner level.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy getter: once the DAO exists it is returned without locking; otherwise it
   * is built under the database's monitor so concurrent first calls end up sharing one instance.
   */
  @Override
  public RecentlyPlayedDao recentlyPlayedDao() {
    // Fast path with no lock; the volatile read guarantees a non-null value is fully constructed.
    if (_recentlyPlayedDao != null) {
      return _recentlyPlayedDao;
    } else {
      // Example: two threads both read null at the fast path; the first takes the lock and builds
      // the DAO, the second then finds it non-null on the recheck and returns that same object.
      synchronized(this) {
        // The recheck inside the lock keeps a second thread from building a duplicate after
        // waiting for the first.
        if(_recentlyPlayedDao == null) {
          _recentlyPlayedDao = new RecentlyPlayedDao_Impl(this);
        }
        return _recentlyPlayedDao;
      }
    }
  }

  /**
   * Same double-checked lazy pattern for PlaybackParamDao, locking on this database object.
   */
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

  /**
   * Same double-checked lazy pattern for QueueDao; all three getters share the one monitor, so
   * first calls to different DAOs briefly wait on each other.
   */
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
