/*
 * Stores and loads playback settings in SQLite through Room: one common-settings row, named
 * parameter sets built from a meta row plus condition, state and style rows, and per-output-device
 * settings. Writes either go through insertion adapters, which issue INSERT OR REPLACE and bind
 * each entity field to a numbered placeholder, or run shared DELETE statements; each write runs in
 * its own transaction that commits only when the statement completes. Plain reads turn every
 * cursor row into an entity, and one shared type converter handles dates and enums in both
 * directions. Whole parameter sets are read in one transaction: the meta ids are collected first,
 * then condition lists and state and style rows are fetched by those ids with batched IN queries
 * and joined into PlaybackParamSet objects. Five composite operations run the interface's default
 * bodies inside a transaction, so any calls those bodies make back into this DAO share it.
 */
package com.selmenia.android.medoly.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmenia.android.medoly.value.PlaybackParamMatchType;
import com.selmenia.android.medoly.value.SequenceCompleted;
import com.selmenia.android.medoly.value.SequenceLoop;
import com.selmenia.android.medoly.value.SequenceOrder;
import com.selmenia.android.medoly.value.SequencePlayed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps only the database, reusable write statements and the converter as state, and builds all of
 * them once in the constructor. Every public method therefore works from its arguments and the
 * database alone, and the same instance can serve repeated calls. The methods fall into a few
 * groups: single-table writes, single-table deletes, flat reads, reads that assemble parameter
 * sets, and composite operations that wrap the interface's default bodies in a transaction.
 */
public final class PlaybackParamDao_Impl implements PlaybackParamDao {
  /**
   * Every method runs its transactions and queries through this database, and each adapter and
   * shared statement below is built against it. A transaction opened here on one thread is the
   * transaction that nested calls on the same thread join.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter pairs the INSERT text of one table with a bind routine that copies entity fields
   * into the numbered placeholders. The placeholder numbers must follow the column order written
   * in that table's SQL, so adding or reordering a column means renumbering every bind call after
   * it.
   */
  private final EntityInsertionAdapter<PlaybackParamCommonEntity> __insertionAdapterOfPlaybackParamCommonEntity;

  private final EntityInsertionAdapter<PlaybackParamSetMetaEntity> __insertionAdapterOfPlaybackParamSetMetaEntity;

  private final EntityInsertionAdapter<PlaybackParamSetConditionEntity> __insertionAdapterOfPlaybackParamSetConditionEntity;

  private final EntityInsertionAdapter<PlaybackParamSetStateEntity> __insertionAdapterOfPlaybackParamSetStateEntity;

  private final EntityInsertionAdapter<PlaybackParamSetStyleEntity> __insertionAdapterOfPlaybackParamSetStyleEntity;

  private final EntityInsertionAdapter<OutputDeviceParamEntity> __insertionAdapterOfOutputDeviceParamEntity;

  /**
   * A single converter instance is used by every bind routine and every read. Dates are turned
   * into longs and enums into text on the way in, and the matching inverse methods are called on
   * the way out. A stored value only reads back as the same value if each to/from pair of methods
   * agrees.
   */
  private final EntityTypeConverter __entityTypeConverter = new EntityTypeConverter();

  /**
   * Shared statements compile their SQL once and are handed out again on later calls. The Clear
   * variants have no WHERE clause and empty their whole table. The Delete variants take a single
   * key argument that is bound before each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamCommon;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSet;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamMetaSet;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSetCondition;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamSetCondition;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSetState;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamSetState;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSetStyle;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamSetStyle;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOutputDeviceParameter;

  private final SharedSQLiteStatement __preparedStmtOfClearOutputDeviceParameter;

  /**
   * Builds every insertion adapter and shared statement in advance against the given database, so
   * the public methods only bind values and execute. Nothing is read or written during
   * construction.
   */
  public PlaybackParamDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaybackParamCommonEntity = new EntityInsertionAdapter<PlaybackParamCommonEntity>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns and fourteen placeholders. Unlike the meta and condition adapters, the
        // id is not wrapped in nullif, so it is stored exactly as given, 0 included. Under OR
        // REPLACE, if the new row collides with an existing row on a unique key, SQLite deletes
        // the old row and inserts this one in its place.
        return "INSERT OR REPLACE INTO `medoly_playback_param_common` (`_id`,`date_added`,`date_modified`,`queue_id`,`reserved_queue_id`,`reserved_pause`,`applied_param_id`,`queue_title`,`media_position`,`loop_count`,`lyrics_scroll`,`sequence_order`,`sequence_played`,`sequence_completed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamCommonEntity value) {
        // The placeholder order is 1 = _id, then the two dates, the queue ids, the pause flag, the
        // applied parameter id, the title, the position, the counts, and the three sequence enums
        // at 12 to 14. It must stay in step with the column list in createQuery.
        stmt.bindLong(1, value.getId());
        // Dates are stored as whatever long the converter produces. getPlaybackParamCommon reads
        // them back with the converter's inverse, so the two methods must stay symmetric.
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        stmt.bindLong(4, value.getQueueId());
        stmt.bindLong(5, value.getReservedQueueId());
        // SQLite has no boolean column type, so the flag is stored as 1 for true and 0 for false.
        // The reader treats any non-zero value as true.
        final int _tmp = value.getReservedPause() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getAppliedParamId());
        // On Android, bindString does not accept null, so a null title needs its own bindNull
        // branch. It is stored as NULL rather than as empty text.
        if (value.getQueueTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQueueTitle());
        }
        stmt.bindLong(9, value.getMediaPosition());
        stmt.bindLong(10, value.getLoopCount());
        stmt.bindLong(11, value.getLyricsScroll());
        // The converter turns the enum into text. If it returns null, the column gets NULL, and
        // toSequenceOrderEnum later receives that null when the row is read. The same pattern
        // repeats for the played and completed enums.
        final String _tmp_1 = __entityTypeConverter.toSequenceOrderText(value.getSequenceOrder());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final String _tmp_2 = __entityTypeConverter.toSequencePlayedText(value.getSequencePlayed());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final String _tmp_3 = __entityTypeConverter.toSequenceCompletedText(value.getSequenceCompleted());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfPlaybackParamSetMetaEntity = new EntityInsertionAdapter<PlaybackParamSetMetaEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. An entity that has not yet been given an id is
        // therefore inserted without a key, and if _id is the table's integer primary key, SQLite
        // assigns a new one, which insertAndReturnId returns. Any non-zero id is kept as it is, so
        // that row can replace an existing one with the same id.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_meta` (`_id`,`date_added`,`date_modified`,`priority`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetMetaEntity value) {
        // The id is always bound as a plain long, 0 included. Turning 0 into NULL happens inside
        // the SQL, not here.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        stmt.bindLong(4, value.getPriority());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
      }
    };
    this.__insertionAdapterOfPlaybackParamSetConditionEntity = new EntityInsertionAdapter<PlaybackParamSetConditionEntity>(__db) {
      @Override
      public String createQuery() {
        // Also uses nullif on the id, so new conditions get database-assigned keys. param_id is
        // what links a condition to its set: the condition fetch helper groups rows by param_id
        // against meta ids, and deletePlaybackParamSetCondition removes rows by it.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_condition` (`_id`,`date_added`,`date_modified`,`param_id`,`match_property`,`match_type`,`match_fuzzy`,`match_not`,`match_value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetConditionEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // param_id is bound as given. Nothing here checks that a meta row with that id exists, so
        // the link only holds if the caller supplies a real meta id.
        stmt.bindLong(4, value.getParamId());
        if (value.getMatchProperty() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMatchProperty());
        }
        // The match type enum goes through the converter to text, and a null result is stored as
        // NULL. The readers turn it back with toMatchTypeEnum.
        final String _tmp = __entityTypeConverter.toMatchTypeText(value.getMatchType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The fuzzy and negation flags are primitive booleans, so they always store 0 or 1 and
        // never NULL.
        final int _tmp_1 = value.getMatchFuzzy() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.getMatchNot() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value.getMatchValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMatchValue());
        }
      }
    };
    this.__insertionAdapterOfPlaybackParamSetStateEntity = new EntityInsertionAdapter<PlaybackParamSetStateEntity>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns with no nullif, so the caller's id becomes the key, including 0. State
        // rows are looked up by _id against meta ids, and deletePlaybackParamSetState deletes by a
        // meta id, so a state row is meant to share its set's meta id as its own key.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_state` (`_id`,`date_added`,`date_modified`,`media_volume`,`media_speed`,`albumArt_shown`,`lyrics_shown`,`lyrics_sync`,`lyrics_offset`,`lyrics_size`,`loop_type`,`loop_limit`,`loop_start`,`loop_length`,`loop_sampling_rate`,`plugin_event_enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetStateEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // Volume and speed are nullable Floats. null becomes NULL, so an unset value stays
        // distinguishable from 0. bindDouble widens the float, so 0.5f is stored as 0.5 and
        // getFloat returns 0.5f on read.
        if (value.getMediaVolume() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getMediaVolume());
        }
        if (value.getMediaSpeed() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getMediaSpeed());
        }
        // This is a three-state flag: null is stored as NULL, false as 0 and true as 1. The
        // readers reverse it, with NULL giving null, 0 giving false and any other value giving
        // true, so a stored 2 would also read back as true.
        final Integer _tmp = value.getAlbumArtShown() == null ? null : (value.getAlbumArtShown() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = value.getLyricsShown() == null ? null : (value.getLyricsShown() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2 = value.getLyricsSync() == null ? null : (value.getLyricsSync() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        // The nullable Long and Integer fields, here and in the loop fields below, store NULL when
        // unset and their value otherwise. The readers check isNull first so that a NULL is not
        // read back as a number.
        if (value.getLyricsOffset() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLyricsOffset());
        }
        if (value.getLyricsSize() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLyricsSize());
        }
        // The loop type enum becomes text through the converter, and a null result is stored as
        // NULL. It is read back with toSequenceLoopEnum.
        final String _tmp_3 = __entityTypeConverter.toSequenceLoopText(value.getLoopType());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        if (value.getLoopLimit() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLoopLimit());
        }
        if (value.getLoopStart() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLoopStart());
        }
        if (value.getLoopLength() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getLoopLength());
        }
        if (value.getLoopSamplingRate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLoopSamplingRate());
        }
        final Integer _tmp_4 = value.getPluginEventEnabled() == null ? null : (value.getPluginEventEnabled() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
      }
    };
    this.__insertionAdapterOfPlaybackParamSetStyleEntity = new EntityInsertionAdapter<PlaybackParamSetStyleEntity>(__db) {
      @Override
      public String createQuery() {
        // Thirty-one columns with no nullif, keyed like the state table: the style fetch helper
        // and deletePlaybackParamSetStyle both match _id against a meta id. Portrait and landscape
        // layouts are separate column groups with the same shape.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_style` (`_id`,`date_added`,`date_modified`,`layoutTypePortrait`,`layoutVRatioPortrait`,`layoutHRatioPortrait`,`layoutOverlayAlphaPortrait`,`layoutExpandPortrait`,`layoutLyricsScrollPortrait`,`layoutPlayControlShowPortrait`,`layoutOverlayHidePortrait`,`layoutTypeLandscape`,`layoutVRatioLandscape`,`layoutHRatioLandscape`,`layoutOverlayAlphaLandscape`,`layoutExpandLandscape`,`layoutLyricsScrollLandscape`,`layoutPlayControlShowLandscape`,`layoutOverlayHideLandscape`,`backgroundColor`,`textShadowColor`,`textColorUnplayed`,`textColorPlayed`,`textColorPlaying`,`backgroundColorPlaying`,`borderColorPlaying`,`textTypefaceIndex`,`textStyleIndex`,`textAlignIndex`,`textNowrap`,`textShadowUse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetStyleEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // Integer fields go through bindLong and come back with getInt, so negative values survive
        // the round trip. For example, -1 is stored as -1 and read back as -1.
        stmt.bindLong(4, value.getLayoutTypePortrait());
        stmt.bindLong(5, value.getLayoutVRatioPortrait());
        stmt.bindLong(6, value.getLayoutHRatioPortrait());
        stmt.bindLong(7, value.getLayoutOverlayAlphaPortrait());
        // Each of the eight layout flags and the two text flags below is a primitive boolean,
        // stored as 1 or 0 and never NULL.
        final int _tmp = value.getLayoutExpandPortrait() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1 = value.getLayoutLyricsScrollPortrait() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2 = value.getLayoutPlayControlShowPortrait() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3 = value.getLayoutOverlayHidePortrait() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        stmt.bindLong(12, value.getLayoutTypeLandscape());
        stmt.bindLong(13, value.getLayoutVRatioLandscape());
        stmt.bindLong(14, value.getLayoutHRatioLandscape());
        stmt.bindLong(15, value.getLayoutOverlayAlphaLandscape());
        final int _tmp_4 = value.getLayoutExpandLandscape() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        final int _tmp_5 = value.getLayoutLyricsScrollLandscape() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        final int _tmp_6 = value.getLayoutPlayControlShowLandscape() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        final int _tmp_7 = value.getLayoutOverlayHideLandscape() ? 1 : 0;
        stmt.bindLong(19, _tmp_7);
        stmt.bindLong(20, value.getBackgroundColor());
        stmt.bindLong(21, value.getTextShadowColor());
        stmt.bindLong(22, value.getTextColorUnplayed());
        stmt.bindLong(23, value.getTextColorPlayed());
        stmt.bindLong(24, value.getTextColorPlaying());
        stmt.bindLong(25, value.getBackgroundColorPlaying());
        stmt.bindLong(26, value.getBorderColorPlaying());
        stmt.bindLong(27, value.getTextTypefaceIndex());
        stmt.bindLong(28, value.getTextStyleIndex());
        stmt.bindLong(29, value.getTextAlignIndex());
        final int _tmp_8 = value.getTextNowrap() ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        final int _tmp_9 = value.getTextShadowUse() ? 1 : 0;
        stmt.bindLong(31, _tmp_9);
      }
    };
    this.__insertionAdapterOfOutputDeviceParamEntity = new EntityInsertionAdapter<OutputDeviceParamEntity>(__db) {
      @Override
      public String createQuery() {
        // This table has no _id column. Its key value is the String id column, which
        // deleteOutputDeviceParameter matches. The column order starts with the two dates and
        // disableAutoPlay, then id, so placeholder 1 is date_added here rather than an id as in
        // the other adapters. insertAndReturnId still returns SQLite's rowid, not this string id.
        return "INSERT OR REPLACE INTO `medoly_output_device_param` (`date_added`,`date_modified`,`disableAutoPlay`,`id`,`name`,`volume_enabled`,`volume`,`latency_enabled`,`latency`,`screen_orientation_enabled`,`screen_orientation`,`screen_keep_enabled`,`screen_keep`,`media_playable_enabled`,`media_playable`,`button_extension_enabled`,`button_extension`,`launch_app_enabled`,`launch_app`,`audio_focus_enabled`,`audio_focus`,`connect_action_enabled`,`connect_action`,`disconnect_action_enabled`,`disconnect_action`,`show_connection_message_enabled`,`show_connection_message`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutputDeviceParamEntity value) {
        // Placeholder numbering follows this adapter's own column list: 1 and 2 are the dates, 3
        // is disableAutoPlay and 4 is the string id. Copying bind lines from another adapter would
        // shift every value.
        stmt.bindLong(1, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        final int _tmp = value.getDisableAutoPlay() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // A null id is stored as NULL. deleteOutputDeviceParameter cannot reach such a row later,
        // because SQL's = comparison with NULL never matches.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        final int _tmp_1 = value.getVolumeEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Volume here is a primitive float, so it is always bound with a value, widened to double,
        // and read back with getFloat.
        stmt.bindDouble(7, value.getVolume());
        final int _tmp_2 = value.getLatencyEnabled() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getLatency());
        final int _tmp_3 = value.getScreenOrientationEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getScreenOrientation());
        final int _tmp_4 = value.getScreenKeepEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        stmt.bindLong(13, value.getScreenKeep());
        final int _tmp_5 = value.getMediaPlayableEnabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6 = value.getMediaPlayable() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        final int _tmp_7 = value.getButtonExtensionEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        final int _tmp_8 = value.getButtonExtension() ? 1 : 0;
        stmt.bindLong(17, _tmp_8);
        final int _tmp_9 = value.getLaunchAppEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp_9);
        final int _tmp_10 = value.getLaunchApp() ? 1 : 0;
        stmt.bindLong(19, _tmp_10);
        final int _tmp_11 = value.getAudioFocusEnabled() ? 1 : 0;
        stmt.bindLong(20, _tmp_11);
        final int _tmp_12 = value.getAudioFocus() ? 1 : 0;
        stmt.bindLong(21, _tmp_12);
        final int _tmp_13 = value.getConnectActionEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_13);
        // The connect and disconnect action strings are nullable and are bound as NULL when
        // absent. Their enabled flags are separate primitive booleans, always 0 or 1.
        if (value.getConnectAction() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getConnectAction());
        }
        final int _tmp_14 = value.getDisconnectActionEnabled() ? 1 : 0;
        stmt.bindLong(24, _tmp_14);
        if (value.getDisconnectAction() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDisconnectAction());
        }
        final int _tmp_15 = value.getShowConnectionMessageEnabled() ? 1 : 0;
        stmt.bindLong(26, _tmp_15);
        final int _tmp_16 = value.getShowConnectionMessage() ? 1 : 0;
        stmt.bindLong(27, _tmp_16);
      }
    };
    // No WHERE clause, so every common row is removed. setPlaybackParamCommon and
    // getPlaybackParamCommon work with this table as if it holds a single row.
    this.__preparedStmtOfClearPlaybackParamCommon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_common";
        return _query;
      }
    };
    // Removes one meta row by its _id. This statement does not touch condition, state or style
    // rows that belong to the same set; those tables have their own delete methods, which take the
    // same id.
    this.__preparedStmtOfDeletePlaybackParamSet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_meta WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPlaybackParamMetaSet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_meta";
        return _query;
      }
    };
    // Matches on param_id rather than _id, so all conditions of one set go in a single statement.
    // For example, param_id 7 with three conditions removes three rows.
    this.__preparedStmtOfDeletePlaybackParamSetCondition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_condition WHERE param_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPlaybackParamSetCondition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_condition";
        return _query;
      }
    };
    // Matches the state row's own _id. Because state rows take their set's meta id as key, passing
    // a meta id removes that set's state.
    this.__preparedStmtOfDeletePlaybackParamSetState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_state WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPlaybackParamSetState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_state";
        return _query;
      }
    };
    // Like the state delete, this matches _id, which the style fetch helper treats as the owning
    // meta id.
    this.__preparedStmtOfDeletePlaybackParamSetStyle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_style WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPlaybackParamSetStyle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_style";
        return _query;
      }
    };
    // Matches the string id column of the device table, not a rowid.
    this.__preparedStmtOfDeleteOutputDeviceParameter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_output_device_param WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearOutputDeviceParameter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_output_device_param";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces the common row and returns the rowid SQLite reports for the insert.
   */
  @Override
  public long setPlaybackParamCommon(final PlaybackParamCommonEntity entity) {
    // Room's guard throws if the calling thread is inside a coroutine-based transaction, because
    // this blocking call may not run there. Every direct write and flat read here starts with this
    // check.
    __db.assertNotSuspendingTransaction();
    // The insert runs in a transaction, and setTransactionSuccessful is reached only if it does
    // not throw. On an exception, endTransaction in the finally block rolls the insert back and
    // the exception propagates. If the caller already holds a transaction, this one nests inside
    // it.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPlaybackParamCommonEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePlaybackParamSetMeta(final Collection<PlaybackParamSetMetaEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaybackParamSetMetaEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPlaybackParamSetMeta(final PlaybackParamSetMetaEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPlaybackParamSetMetaEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> setPlaybackParamSetCondition(
      final List<PlaybackParamSetConditionEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfPlaybackParamSetConditionEntity.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one state row under the id the entity carries, since nothing here substitutes 0. The
   * caller must set that id to the owning meta id for the set readers to find it.
   */
  @Override
  public long setPlaybackParamSetState(final PlaybackParamSetStateEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPlaybackParamSetStateEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same contract as setPlaybackParamSetState, applied to the style table.
   */
  @Override
  public long setPlaybackParamSetStyle(final PlaybackParamSetStyleEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPlaybackParamSetStyleEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one device row and returns SQLite's rowid for it. The device's string id
   * travels inside the entity.
   */
  @Override
  public long setOutputDeviceParameter(final OutputDeviceParamEntity parameterItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfOutputDeviceParamEntity.insertAndReturnId(parameterItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default body inside one transaction, so whatever that body changes
   * through this DAO commits together or rolls back together.
   */
  @Override
  public void clearPlaybackParamSet() {
    __db.beginTransaction();
    try {
      // Passes this DAO to the default body, so each DAO call it makes comes back to the methods
      // here on the same thread and nests inside the transaction opened above.
      PlaybackParamDao.DefaultImpls.clearPlaybackParamSet(PlaybackParamDao_Impl.this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PlaybackParamCommonEntity providePlaybackParamCommon() {
    __db.beginTransaction();
    try {
      // Returns whatever the default body produces. Any reads or writes it makes through this DAO
      // see one consistent state and commit as a unit.
      PlaybackParamCommonEntity _result = PlaybackParamDao.DefaultImpls.providePlaybackParamCommon(PlaybackParamDao_Impl.this);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PlaybackParamSet provideDefaultPlaybackParamSet() {
    __db.beginTransaction();
    try {
      // Builds the default set inside one transaction, so any rows the default body writes through
      // this DAO are committed together with the result it returns.
      PlaybackParamSet _result = PlaybackParamDao.DefaultImpls.provideDefaultPlaybackParamSet(PlaybackParamDao_Impl.this);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long setPlaybackParamSet(final PlaybackParamSet paramSet) {
    __db.beginTransaction();
    try {
      // Saves a whole parameter set through the default body, which gets this DAO to call back
      // into. The transaction makes those calls all-or-nothing: an exception in the middle leaves
      // none of them committed.
      long _result = PlaybackParamDao.DefaultImpls.setPlaybackParamSet(PlaybackParamDao_Impl.this, paramSet);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OutputDeviceParamMap getOutputDeviceParamMap() {
    __db.beginTransaction();
    try {
      // Builds the device map inside a transaction, so all reads the default body makes through
      // this DAO come from the same committed state.
      OutputDeviceParamMap _result = PlaybackParamDao.DefaultImpls.getOutputDeviceParamMap(PlaybackParamDao_Impl.this);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the common table. The shared statement is acquired before the transaction and released
   * only after endTransaction, so it is never returned to the pool while it may still be running.
   */
  @Override
  public void clearPlaybackParamCommon() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement for reuse. The matching release in the
    // finally block must run even when the delete throws, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamCommon.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an already empty table is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaybackParamCommon.release(_stmt);
    }
  }

  /**
   * Deletes the meta row whose _id equals metaId. The argument is bound before the transaction
   * starts. An id with no row deletes nothing and does not fail; for example, metaId 3 removes at
   * most the row with _id 3.
   */
  @Override
  public void deletePlaybackParamSet(final long metaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSet.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, metaId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlaybackParamSet.release(_stmt);
    }
  }

  @Override
  public void clearPlaybackParamMetaSet() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamMetaSet.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaybackParamMetaSet.release(_stmt);
    }
  }

  /**
   * Removes every condition whose param_id equals paramId. If the set has no conditions, nothing
   * happens.
   */
  @Override
  public void deletePlaybackParamSetCondition(final long paramId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSetCondition.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, paramId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlaybackParamSetCondition.release(_stmt);
    }
  }

  /**
   * Empties the whole condition table, for every set, with the same acquire, transaction and
   * release order as the other clears.
   */
  @Override
  public void clearPlaybackParamSetCondition() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamSetCondition.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaybackParamSetCondition.release(_stmt);
    }
  }

  /**
   * Deletes the state row keyed by metaId. If no state row exists for that set, the call does
   * nothing.
   */
  @Override
  public void deletePlaybackParamSetState(final long metaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSetState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, metaId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlaybackParamSetState.release(_stmt);
    }
  }

  @Override
  public void clearPlaybackParamSetState() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamSetState.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaybackParamSetState.release(_stmt);
    }
  }

  /**
   * Deletes the style row keyed by metaId. A missing row is not an error.
   */
  @Override
  public void deletePlaybackParamSetStyle(final long metaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSetStyle.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, metaId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlaybackParamSetStyle.release(_stmt);
    }
  }

  @Override
  public void clearPlaybackParamSetStyle() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamSetStyle.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaybackParamSetStyle.release(_stmt);
    }
  }

  /**
   * Deletes the device row whose string id equals outputDeviceId.
   */
  @Override
  public void deleteOutputDeviceParameter(final String outputDeviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutputDeviceParameter.acquire();
    int _argIndex = 1;
    // A null argument binds NULL. Because id = NULL is never true in SQL, the statement then
    // deletes no rows rather than failing.
    if (outputDeviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, outputDeviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutputDeviceParameter.release(_stmt);
    }
  }

  /**
   * Empties the device table in one statement inside its own transaction.
   */
  @Override
  public void clearOutputDeviceParameter() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOutputDeviceParameter.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOutputDeviceParameter.release(_stmt);
    }
  }

  /**
   * Reads the common table and returns only its first row, or null when the table is empty. With
   * no ORDER BY, if more than one row exists, which row counts as first is left to SQLite.
   */
  @Override
  public PlaybackParamCommonEntity getPlaybackParamCommon() {
    final String _sql = "SELECT * FROM medoly_playback_param_common";
    // The query object comes from Room's pool and is returned in the finally block after the
    // cursor is closed. It must not be used after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, which is enough because it is read in one
    // forward pass with no other query in between.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. With SELECT *, a
      // missing column throws here instead of silently reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_id");
      final int _cursorIndexOfReservedQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved_queue_id");
      final int _cursorIndexOfReservedPause = CursorUtil.getColumnIndexOrThrow(_cursor, "reserved_pause");
      final int _cursorIndexOfAppliedParamId = CursorUtil.getColumnIndexOrThrow(_cursor, "applied_param_id");
      final int _cursorIndexOfQueueTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_title");
      final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
      final int _cursorIndexOfLoopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loop_count");
      final int _cursorIndexOfLyricsScroll = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics_scroll");
      final int _cursorIndexOfSequenceOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_order");
      final int _cursorIndexOfSequencePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_played");
      final int _cursorIndexOfSequenceCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_completed");
      final PlaybackParamCommonEntity _result;
      // moveToFirst returns false on an empty result, which selects the null return below.
      if(_cursor.moveToFirst()) {
        final long _tmpQueueId;
        _tmpQueueId = _cursor.getLong(_cursorIndexOfQueueId);
        final long _tmpReservedQueueId;
        _tmpReservedQueueId = _cursor.getLong(_cursorIndexOfReservedQueueId);
        final boolean _tmpReservedPause;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReservedPause);
        _tmpReservedPause = _tmp != 0;
        final long _tmpAppliedParamId;
        _tmpAppliedParamId = _cursor.getLong(_cursorIndexOfAppliedParamId);
        final String _tmpQueueTitle;
        _tmpQueueTitle = _cursor.getString(_cursorIndexOfQueueTitle);
        final long _tmpMediaPosition;
        _tmpMediaPosition = _cursor.getLong(_cursorIndexOfMediaPosition);
        final int _tmpLoopCount;
        _tmpLoopCount = _cursor.getInt(_cursorIndexOfLoopCount);
        final int _tmpLyricsScroll;
        _tmpLyricsScroll = _cursor.getInt(_cursorIndexOfLyricsScroll);
        final SequenceOrder _tmpSequenceOrder;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfSequenceOrder);
        _tmpSequenceOrder = __entityTypeConverter.toSequenceOrderEnum(_tmp_1);
        final SequencePlayed _tmpSequencePlayed;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSequencePlayed);
        _tmpSequencePlayed = __entityTypeConverter.toSequencePlayedEnum(_tmp_2);
        final SequenceCompleted _tmpSequenceCompleted;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSequenceCompleted);
        _tmpSequenceCompleted = __entityTypeConverter.toSequenceCompletedEnum(_tmp_3);
        // The constructor takes only the payload fields. The id and both dates are set afterwards
        // through setters, because the constructor has no parameters for them.
        _result = new PlaybackParamCommonEntity(_tmpQueueId,_tmpReservedQueueId,_tmpReservedPause,_tmpAppliedParamId,_tmpQueueTitle,_tmpMediaPosition,_tmpLoopCount,_tmpLyricsScroll,_tmpSequenceOrder,_tmpSequencePlayed,_tmpSequenceCompleted);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        // The stored long goes back through the converter, the inverse of the toLongFromDate call
        // in the insert bind.
        _result.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _result.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both happen even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every parameter set, highest priority first. The first pass over the meta rows
   * collects their ids, three relation fetches fill condition lists and state and style rows by
   * those ids, and a second pass over the same cursor builds one PlaybackParamSet per meta row.
   */
  @Override
  public List<PlaybackParamSet> getPlaybackParamSetListAll() {
    // DESC puts larger priority values first. For example, priorities 5, 10 and 1 come back as 10,
    // 5 and 1. Rows with equal priority have no guaranteed order.
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The meta read and the three relation reads share one transaction, so a write landing between
    // them cannot pair a meta row with state, style or conditions from a different moment.
    __db.beginTransaction();
    try {
      // true lets Room copy the result into an in-memory cursor. That matters here because the
      // cursor is walked twice, with other queries run in between.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
        final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        // Three maps keyed by meta id. The condition map holds one growing list per set, while the
        // state and style maps hold at most one entity per set.
        final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _collectionMedolyPlaybackParamSetCondition = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>();
        final LongSparseArray<PlaybackParamSetStateEntity> _collectionMedolyPlaybackParamSetState = new LongSparseArray<PlaybackParamSetStateEntity>();
        final LongSparseArray<PlaybackParamSetStyleEntity> _collectionMedolyPlaybackParamSetStyle = new LongSparseArray<PlaybackParamSetStyleEntity>();
        // The first pass only registers keys; no entities are built yet. If the same id appears
        // twice, the existing list is reused, so both rows share one condition list.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<PlaybackParamSetConditionEntity> _tmpMedolyPlaybackParamSetConditionCollection = _collectionMedolyPlaybackParamSetCondition.get(_tmpKey);
          if (_tmpMedolyPlaybackParamSetConditionCollection == null) {
            _tmpMedolyPlaybackParamSetConditionCollection = new ArrayList<PlaybackParamSetConditionEntity>();
            _collectionMedolyPlaybackParamSetCondition.put(_tmpKey, _tmpMedolyPlaybackParamSetConditionCollection);
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          // State and style keys are added with null values as placeholders. The fetch helpers
          // replace them with entities where a row with that _id exists, and any key without a
          // match keeps null.
          _collectionMedolyPlaybackParamSetState.put(_tmpKey_1, null);
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
          _collectionMedolyPlaybackParamSetStyle.put(_tmpKey_2, null);
        }
        // Moving to position -1 rewinds the cursor so that the next moveToNext lands on the first
        // row again for the second pass.
        _cursor.moveToPosition(-1);
        // The three fetches run one after another and each fills its map in place. None of them
        // opens its own transaction; they rely on the transaction this method already holds.
        __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDbPlaybackParamSetConditionEntity(_collectionMedolyPlaybackParamSetCondition);
        __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDbPlaybackParamSetStateEntity(_collectionMedolyPlaybackParamSetState);
        __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDbPlaybackParamSetStyleEntity(_collectionMedolyPlaybackParamSetStyle);
        // The list is sized to the row count, since each meta row yields exactly one
        // PlaybackParamSet.
        final List<PlaybackParamSet> _result = new ArrayList<PlaybackParamSet>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PlaybackParamSetMetaEntity _item;
          final boolean _isNull;
          _isNull = _cursor.isNull(_cursorIndexOfId);
          // The meta entity is left null only when every meta column is NULL. A row with at least
          // one non-null column is built normally, and its NULL numeric fields are read with the
          // plain getters.
          if (_isNull && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfDateModified) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfName)) {
            _item = null;
          } else {
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            // The constructor receives priority and name. The id and dates follow through setters,
            // as in the flat meta reader.
            _item = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
          }
          final ArrayList<PlaybackParamSetConditionEntity> _tmpConditionCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
          // The first pass registered a list for every id, so this normally finds that set's list,
          // empty if it has no conditions. The else branch guarantees a non-null list even if a
          // key were missing.
          final ArrayList<PlaybackParamSetConditionEntity> _tmp_1 = _collectionMedolyPlaybackParamSetCondition.get(_tmpKey_3);
          if (_tmp_1 != null) {
            _tmpConditionCollection = _tmp_1;
          } else  {
            _tmpConditionCollection = new ArrayList<PlaybackParamSetConditionEntity>();
          }
          final PlaybackParamSetStateEntity _tmpStateEntity;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
          // This is null when no state row has _id equal to this meta id, so PlaybackParamSet must
          // accept a missing state. The style lookup below behaves the same way.
          _tmpStateEntity = _collectionMedolyPlaybackParamSetState.get(_tmpKey_4);
          final PlaybackParamSetStyleEntity _tmpStyleEntity;
          final long _tmpKey_5;
          _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
          _tmpStyleEntity = _collectionMedolyPlaybackParamSetStyle.get(_tmpKey_5);
          // Joins the meta entity, its conditions, its state and its style into one set. The
          // condition list is the same object the fetch filled, not a copy.
          final PlaybackParamSet _item_1 = new PlaybackParamSet(_item,_tmpConditionCollection,_tmpStateEntity,_tmpStyleEntity);
          _result.add(_item_1);
        }
        // The transaction only reads, so marking it successful does not change any data. It lets
        // endTransaction commit instead of rolling back, which matters when an outer transaction
        // is nesting this one.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // endTransaction runs after the inner finally block has closed the cursor and released the
      // query, so the transaction never ends while its cursor is still open.
      __db.endTransaction();
    }
  }

  /**
   * Works exactly like getPlaybackParamSetListAll, but only meta rows with a positive _id are
   * read.
   */
  @Override
  public List<PlaybackParamSet> getPlaybackParamSetListApplied() {
    // The _id > 0 filter skips rows with zero or negative keys. For example, meta ids -1, 2 and 5
    // return only the sets for 2 and 5, still ordered by priority.
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta WHERE _id > 0 ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
        final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _collectionMedolyPlaybackParamSetCondition = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>();
        final LongSparseArray<PlaybackParamSetStateEntity> _collectionMedolyPlaybackParamSetState = new LongSparseArray<PlaybackParamSetStateEntity>();
        final LongSparseArray<PlaybackParamSetStyleEntity> _collectionMedolyPlaybackParamSetStyle = new LongSparseArray<PlaybackParamSetStyleEntity>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<PlaybackParamSetConditionEntity> _tmpMedolyPlaybackParamSetConditionCollection = _collectionMedolyPlaybackParamSetCondition.get(_tmpKey);
          if (_tmpMedolyPlaybackParamSetConditionCollection == null) {
            _tmpMedolyPlaybackParamSetConditionCollection = new ArrayList<PlaybackParamSetConditionEntity>();
            _collectionMedolyPlaybackParamSetCondition.put(_tmpKey, _tmpMedolyPlaybackParamSetConditionCollection);
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _collectionMedolyPlaybackParamSetState.put(_tmpKey_1, null);
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
          _collectionMedolyPlaybackParamSetStyle.put(_tmpKey_2, null);
        }
        // The same rewind as in the full list: the second pass below must start again from the
        // first row.
        _cursor.moveToPosition(-1);
        __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDbPlaybackParamSetConditionEntity(_collectionMedolyPlaybackParamSetCondition);
        __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDbPlaybackParamSetStateEntity(_collectionMedolyPlaybackParamSetState);
        __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDbPlaybackParamSetStyleEntity(_collectionMedolyPlaybackParamSetStyle);
        final List<PlaybackParamSet> _result = new ArrayList<PlaybackParamSet>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PlaybackParamSetMetaEntity _item;
          final boolean _isNull;
          _isNull = _cursor.isNull(_cursorIndexOfId);
          if (_isNull && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfDateModified) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfName)) {
            _item = null;
          } else {
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
          }
          final ArrayList<PlaybackParamSetConditionEntity> _tmpConditionCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
          final ArrayList<PlaybackParamSetConditionEntity> _tmp_1 = _collectionMedolyPlaybackParamSetCondition.get(_tmpKey_3);
          if (_tmp_1 != null) {
            _tmpConditionCollection = _tmp_1;
          } else  {
            _tmpConditionCollection = new ArrayList<PlaybackParamSetConditionEntity>();
          }
          final PlaybackParamSetStateEntity _tmpStateEntity;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
          _tmpStateEntity = _collectionMedolyPlaybackParamSetState.get(_tmpKey_4);
          final PlaybackParamSetStyleEntity _tmpStyleEntity;
          final long _tmpKey_5;
          _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
          _tmpStyleEntity = _collectionMedolyPlaybackParamSetStyle.get(_tmpKey_5);
          final PlaybackParamSet _item_1 = new PlaybackParamSet(_item,_tmpConditionCollection,_tmpStateEntity,_tmpStyleEntity);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the single set whose meta _id equals metaId, assembled the same way as the list
   * readers, or null when no meta row has that id.
   */
  @Override
  public PlaybackParamSet getPlaybackParamSet(final long metaId) {
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta WHERE _id = ? ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the meta query takes the argument. The relation fetches take their keys from the ids
    // found in the first pass.
    _statement.bindLong(_argIndex, metaId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
        final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
        final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _collectionMedolyPlaybackParamSetCondition = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>();
        final LongSparseArray<PlaybackParamSetStateEntity> _collectionMedolyPlaybackParamSetState = new LongSparseArray<PlaybackParamSetStateEntity>();
        final LongSparseArray<PlaybackParamSetStyleEntity> _collectionMedolyPlaybackParamSetStyle = new LongSparseArray<PlaybackParamSetStyleEntity>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<PlaybackParamSetConditionEntity> _tmpMedolyPlaybackParamSetConditionCollection = _collectionMedolyPlaybackParamSetCondition.get(_tmpKey);
          if (_tmpMedolyPlaybackParamSetConditionCollection == null) {
            _tmpMedolyPlaybackParamSetConditionCollection = new ArrayList<PlaybackParamSetConditionEntity>();
            _collectionMedolyPlaybackParamSetCondition.put(_tmpKey, _tmpMedolyPlaybackParamSetConditionCollection);
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          _collectionMedolyPlaybackParamSetState.put(_tmpKey_1, null);
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
          _collectionMedolyPlaybackParamSetStyle.put(_tmpKey_2, null);
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDbPlaybackParamSetConditionEntity(_collectionMedolyPlaybackParamSetCondition);
        __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDbPlaybackParamSetStateEntity(_collectionMedolyPlaybackParamSetState);
        __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDbPlaybackParamSetStyleEntity(_collectionMedolyPlaybackParamSetStyle);
        final PlaybackParamSet _result;
        // Only the first matching row becomes the result. With no match, the key maps stayed
        // empty, each fetch helper returned at once on its empty-map check, and the method returns
        // null.
        if(_cursor.moveToFirst()) {
          final PlaybackParamSetMetaEntity _item;
          final boolean _isNull;
          _isNull = _cursor.isNull(_cursorIndexOfId);
          if (_isNull && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfDateModified) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfName)) {
            _item = null;
          } else {
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
          }
          final ArrayList<PlaybackParamSetConditionEntity> _tmpConditionCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
          final ArrayList<PlaybackParamSetConditionEntity> _tmp = _collectionMedolyPlaybackParamSetCondition.get(_tmpKey_3);
          if (_tmp != null) {
            _tmpConditionCollection = _tmp;
          } else  {
            _tmpConditionCollection = new ArrayList<PlaybackParamSetConditionEntity>();
          }
          final PlaybackParamSetStateEntity _tmpStateEntity;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
          _tmpStateEntity = _collectionMedolyPlaybackParamSetState.get(_tmpKey_4);
          final PlaybackParamSetStyleEntity _tmpStyleEntity;
          final long _tmpKey_5;
          _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
          _tmpStyleEntity = _collectionMedolyPlaybackParamSetStyle.get(_tmpKey_5);
          _result = new PlaybackParamSet(_item,_tmpConditionCollection,_tmpStateEntity,_tmpStyleEntity);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads only meta rows, ordered by priority descending, with no relation fetches and no
   * transaction. Unlike the set readers, it does not check for all-NULL rows: every row becomes an
   * entity.
   */
  @Override
  public List<PlaybackParamSetMetaEntity> getPlaybackParamSetMeta() {
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The list is pre-sized to the row count, one entity per row.
      final List<PlaybackParamSetMetaEntity> _result = new ArrayList<PlaybackParamSetMetaEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaybackParamSetMetaEntity _item;
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every condition of every set, ordered by match_property descending. Grouping by set is
   * left to the caller through each entity's param_id.
   */
  @Override
  public List<PlaybackParamSetConditionEntity> getPlaybackParamSetCondition() {
    final String _sql = "SELECT * FROM medoly_playback_param_set_condition ORDER BY match_property DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfParamId = CursorUtil.getColumnIndexOrThrow(_cursor, "param_id");
      final int _cursorIndexOfMatchProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "match_property");
      final int _cursorIndexOfMatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "match_type");
      final int _cursorIndexOfMatchFuzzy = CursorUtil.getColumnIndexOrThrow(_cursor, "match_fuzzy");
      final int _cursorIndexOfMatchNot = CursorUtil.getColumnIndexOrThrow(_cursor, "match_not");
      final int _cursorIndexOfMatchValue = CursorUtil.getColumnIndexOrThrow(_cursor, "match_value");
      final List<PlaybackParamSetConditionEntity> _result = new ArrayList<PlaybackParamSetConditionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaybackParamSetConditionEntity _item;
        final long _tmpParamId;
        _tmpParamId = _cursor.getLong(_cursorIndexOfParamId);
        final String _tmpMatchProperty;
        _tmpMatchProperty = _cursor.getString(_cursorIndexOfMatchProperty);
        final PlaybackParamMatchType _tmpMatchType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMatchType);
        // The stored text goes back through the converter to the enum, mirroring toMatchTypeText
        // in the insert bind.
        _tmpMatchType = __entityTypeConverter.toMatchTypeEnum(_tmp);
        final boolean _tmpMatchFuzzy;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMatchFuzzy);
        // Flags are read as integers, and any non-zero value becomes true.
        _tmpMatchFuzzy = _tmp_1 != 0;
        final boolean _tmpMatchNot;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMatchNot);
        _tmpMatchNot = _tmp_2 != 0;
        final String _tmpMatchValue;
        _tmpMatchValue = _cursor.getString(_cursorIndexOfMatchValue);
        _item = new PlaybackParamSetConditionEntity(_tmpParamId,_tmpMatchProperty,_tmpMatchType,_tmpMatchFuzzy,_tmpMatchNot,_tmpMatchValue);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every state row, with no link to meta rows. Each nullable column is tested with isNull
   * before its value is read, because the primitive cursor getters have no way to return null.
   */
  @Override
  public List<PlaybackParamSetStateEntity> getPlaybackParamSetState() {
    final String _sql = "SELECT * FROM medoly_playback_param_set_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfMediaVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "media_volume");
      final int _cursorIndexOfMediaSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "media_speed");
      final int _cursorIndexOfAlbumArtShown = CursorUtil.getColumnIndexOrThrow(_cursor, "albumArt_shown");
      final int _cursorIndexOfLyricsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics_shown");
      final int _cursorIndexOfLyricsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics_sync");
      final int _cursorIndexOfLyricsOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics_offset");
      final int _cursorIndexOfLyricsSize = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics_size");
      final int _cursorIndexOfLoopType = CursorUtil.getColumnIndexOrThrow(_cursor, "loop_type");
      final int _cursorIndexOfLoopLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "loop_limit");
      final int _cursorIndexOfLoopStart = CursorUtil.getColumnIndexOrThrow(_cursor, "loop_start");
      final int _cursorIndexOfLoopLength = CursorUtil.getColumnIndexOrThrow(_cursor, "loop_length");
      final int _cursorIndexOfLoopSamplingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "loop_sampling_rate");
      final int _cursorIndexOfPluginEventEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin_event_enabled");
      final List<PlaybackParamSetStateEntity> _result = new ArrayList<PlaybackParamSetStateEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaybackParamSetStateEntity _item;
        final Float _tmpMediaVolume;
        // Checking isNull first is what lets an unset volume come back as null instead of a
        // number. The same check guards each nullable field below.
        if (_cursor.isNull(_cursorIndexOfMediaVolume)) {
          _tmpMediaVolume = null;
        } else {
          _tmpMediaVolume = _cursor.getFloat(_cursorIndexOfMediaVolume);
        }
        final Float _tmpMediaSpeed;
        if (_cursor.isNull(_cursorIndexOfMediaSpeed)) {
          _tmpMediaSpeed = null;
        } else {
          _tmpMediaSpeed = _cursor.getFloat(_cursorIndexOfMediaSpeed);
        }
        final Boolean _tmpAlbumArtShown;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfAlbumArtShown)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfAlbumArtShown);
        }
        // This restores the three-state flag: NULL gives null, 0 gives false and any other integer
        // gives true.
        _tmpAlbumArtShown = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpLyricsShown;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLyricsShown)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfLyricsShown);
        }
        _tmpLyricsShown = _tmp_1 == null ? null : _tmp_1 != 0;
        final Boolean _tmpLyricsSync;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLyricsSync)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfLyricsSync);
        }
        _tmpLyricsSync = _tmp_2 == null ? null : _tmp_2 != 0;
        final Long _tmpLyricsOffset;
        if (_cursor.isNull(_cursorIndexOfLyricsOffset)) {
          _tmpLyricsOffset = null;
        } else {
          _tmpLyricsOffset = _cursor.getLong(_cursorIndexOfLyricsOffset);
        }
        final Integer _tmpLyricsSize;
        if (_cursor.isNull(_cursorIndexOfLyricsSize)) {
          _tmpLyricsSize = null;
        } else {
          _tmpLyricsSize = _cursor.getInt(_cursorIndexOfLyricsSize);
        }
        final SequenceLoop _tmpLoopType;
        final String _tmp_3;
        // The raw text, which may be null, goes straight to the converter. That text is what
        // toSequenceLoopText produced when the row was written.
        _tmp_3 = _cursor.getString(_cursorIndexOfLoopType);
        _tmpLoopType = __entityTypeConverter.toSequenceLoopEnum(_tmp_3);
        final Integer _tmpLoopLimit;
        if (_cursor.isNull(_cursorIndexOfLoopLimit)) {
          _tmpLoopLimit = null;
        } else {
          _tmpLoopLimit = _cursor.getInt(_cursorIndexOfLoopLimit);
        }
        final Long _tmpLoopStart;
        if (_cursor.isNull(_cursorIndexOfLoopStart)) {
          _tmpLoopStart = null;
        } else {
          _tmpLoopStart = _cursor.getLong(_cursorIndexOfLoopStart);
        }
        final Long _tmpLoopLength;
        if (_cursor.isNull(_cursorIndexOfLoopLength)) {
          _tmpLoopLength = null;
        } else {
          _tmpLoopLength = _cursor.getLong(_cursorIndexOfLoopLength);
        }
        final Long _tmpLoopSamplingRate;
        if (_cursor.isNull(_cursorIndexOfLoopSamplingRate)) {
          _tmpLoopSamplingRate = null;
        } else {
          _tmpLoopSamplingRate = _cursor.getLong(_cursorIndexOfLoopSamplingRate);
        }
        final Boolean _tmpPluginEventEnabled;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPluginEventEnabled)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfPluginEventEnabled);
        }
        _tmpPluginEventEnabled = _tmp_4 == null ? null : _tmp_4 != 0;
        // The constructor takes the thirteen payload values in column order after the dates. The
        // id and dates are set afterwards.
        _item = new PlaybackParamSetStateEntity(_tmpMediaVolume,_tmpMediaSpeed,_tmpAlbumArtShown,_tmpLyricsShown,_tmpLyricsSync,_tmpLyricsOffset,_tmpLyricsSize,_tmpLoopType,_tmpLoopLimit,_tmpLoopStart,_tmpLoopLength,_tmpLoopSamplingRate,_tmpPluginEventEnabled);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every style row, with no link to meta rows. Each column is primitive, so no isNull
   * checks are made.
   */
  @Override
  public List<PlaybackParamSetStyleEntity> getPlaybackParamSetStyle() {
    final String _sql = "SELECT * FROM medoly_playback_param_set_style";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfLayoutTypePortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutTypePortrait");
      final int _cursorIndexOfLayoutVRatioPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutVRatioPortrait");
      final int _cursorIndexOfLayoutHRatioPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutHRatioPortrait");
      final int _cursorIndexOfLayoutOverlayAlphaPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutOverlayAlphaPortrait");
      final int _cursorIndexOfLayoutExpandPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutExpandPortrait");
      final int _cursorIndexOfLayoutLyricsScrollPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutLyricsScrollPortrait");
      final int _cursorIndexOfLayoutPlayControlShowPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutPlayControlShowPortrait");
      final int _cursorIndexOfLayoutOverlayHidePortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutOverlayHidePortrait");
      final int _cursorIndexOfLayoutTypeLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutTypeLandscape");
      final int _cursorIndexOfLayoutVRatioLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutVRatioLandscape");
      final int _cursorIndexOfLayoutHRatioLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutHRatioLandscape");
      final int _cursorIndexOfLayoutOverlayAlphaLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutOverlayAlphaLandscape");
      final int _cursorIndexOfLayoutExpandLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutExpandLandscape");
      final int _cursorIndexOfLayoutLyricsScrollLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutLyricsScrollLandscape");
      final int _cursorIndexOfLayoutPlayControlShowLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutPlayControlShowLandscape");
      final int _cursorIndexOfLayoutOverlayHideLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "layoutOverlayHideLandscape");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextShadowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textShadowColor");
      final int _cursorIndexOfTextColorUnplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "textColorUnplayed");
      final int _cursorIndexOfTextColorPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "textColorPlayed");
      final int _cursorIndexOfTextColorPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "textColorPlaying");
      final int _cursorIndexOfBackgroundColorPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColorPlaying");
      final int _cursorIndexOfBorderColorPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "borderColorPlaying");
      final int _cursorIndexOfTextTypefaceIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "textTypefaceIndex");
      final int _cursorIndexOfTextStyleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "textStyleIndex");
      final int _cursorIndexOfTextAlignIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "textAlignIndex");
      final int _cursorIndexOfTextNowrap = CursorUtil.getColumnIndexOrThrow(_cursor, "textNowrap");
      final int _cursorIndexOfTextShadowUse = CursorUtil.getColumnIndexOrThrow(_cursor, "textShadowUse");
      final List<PlaybackParamSetStyleEntity> _result = new ArrayList<PlaybackParamSetStyleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlaybackParamSetStyleEntity _item;
        final int _tmpLayoutTypePortrait;
        _tmpLayoutTypePortrait = _cursor.getInt(_cursorIndexOfLayoutTypePortrait);
        final int _tmpLayoutVRatioPortrait;
        _tmpLayoutVRatioPortrait = _cursor.getInt(_cursorIndexOfLayoutVRatioPortrait);
        final int _tmpLayoutHRatioPortrait;
        _tmpLayoutHRatioPortrait = _cursor.getInt(_cursorIndexOfLayoutHRatioPortrait);
        final int _tmpLayoutOverlayAlphaPortrait;
        _tmpLayoutOverlayAlphaPortrait = _cursor.getInt(_cursorIndexOfLayoutOverlayAlphaPortrait);
        final boolean _tmpLayoutExpandPortrait;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLayoutExpandPortrait);
        _tmpLayoutExpandPortrait = _tmp != 0;
        final boolean _tmpLayoutLyricsScrollPortrait;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLayoutLyricsScrollPortrait);
        _tmpLayoutLyricsScrollPortrait = _tmp_1 != 0;
        final boolean _tmpLayoutPlayControlShowPortrait;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLayoutPlayControlShowPortrait);
        _tmpLayoutPlayControlShowPortrait = _tmp_2 != 0;
        final boolean _tmpLayoutOverlayHidePortrait;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLayoutOverlayHidePortrait);
        _tmpLayoutOverlayHidePortrait = _tmp_3 != 0;
        final int _tmpLayoutTypeLandscape;
        _tmpLayoutTypeLandscape = _cursor.getInt(_cursorIndexOfLayoutTypeLandscape);
        final int _tmpLayoutVRatioLandscape;
        _tmpLayoutVRatioLandscape = _cursor.getInt(_cursorIndexOfLayoutVRatioLandscape);
        final int _tmpLayoutHRatioLandscape;
        _tmpLayoutHRatioLandscape = _cursor.getInt(_cursorIndexOfLayoutHRatioLandscape);
        final int _tmpLayoutOverlayAlphaLandscape;
        _tmpLayoutOverlayAlphaLandscape = _cursor.getInt(_cursorIndexOfLayoutOverlayAlphaLandscape);
        final boolean _tmpLayoutExpandLandscape;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLayoutExpandLandscape);
        _tmpLayoutExpandLandscape = _tmp_4 != 0;
        final boolean _tmpLayoutLyricsScrollLandscape;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLayoutLyricsScrollLandscape);
        _tmpLayoutLyricsScrollLandscape = _tmp_5 != 0;
        final boolean _tmpLayoutPlayControlShowLandscape;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfLayoutPlayControlShowLandscape);
        _tmpLayoutPlayControlShowLandscape = _tmp_6 != 0;
        final boolean _tmpLayoutOverlayHideLandscape;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfLayoutOverlayHideLandscape);
        _tmpLayoutOverlayHideLandscape = _tmp_7 != 0;
        final int _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
        final int _tmpTextShadowColor;
        _tmpTextShadowColor = _cursor.getInt(_cursorIndexOfTextShadowColor);
        final int _tmpTextColorUnplayed;
        _tmpTextColorUnplayed = _cursor.getInt(_cursorIndexOfTextColorUnplayed);
        final int _tmpTextColorPlayed;
        _tmpTextColorPlayed = _cursor.getInt(_cursorIndexOfTextColorPlayed);
        final int _tmpTextColorPlaying;
        _tmpTextColorPlaying = _cursor.getInt(_cursorIndexOfTextColorPlaying);
        final int _tmpBackgroundColorPlaying;
        _tmpBackgroundColorPlaying = _cursor.getInt(_cursorIndexOfBackgroundColorPlaying);
        final int _tmpBorderColorPlaying;
        _tmpBorderColorPlaying = _cursor.getInt(_cursorIndexOfBorderColorPlaying);
        final int _tmpTextTypefaceIndex;
        _tmpTextTypefaceIndex = _cursor.getInt(_cursorIndexOfTextTypefaceIndex);
        final int _tmpTextStyleIndex;
        _tmpTextStyleIndex = _cursor.getInt(_cursorIndexOfTextStyleIndex);
        final int _tmpTextAlignIndex;
        _tmpTextAlignIndex = _cursor.getInt(_cursorIndexOfTextAlignIndex);
        final boolean _tmpTextNowrap;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfTextNowrap);
        _tmpTextNowrap = _tmp_8 != 0;
        final boolean _tmpTextShadowUse;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfTextShadowUse);
        _tmpTextShadowUse = _tmp_9 != 0;
        // The twenty-eight payload values are passed in the same order as the insert columns,
        // portrait group first, then landscape, then colors and text settings.
        _item = new PlaybackParamSetStyleEntity(_tmpLayoutTypePortrait,_tmpLayoutVRatioPortrait,_tmpLayoutHRatioPortrait,_tmpLayoutOverlayAlphaPortrait,_tmpLayoutExpandPortrait,_tmpLayoutLyricsScrollPortrait,_tmpLayoutPlayControlShowPortrait,_tmpLayoutOverlayHidePortrait,_tmpLayoutTypeLandscape,_tmpLayoutVRatioLandscape,_tmpLayoutHRatioLandscape,_tmpLayoutOverlayAlphaLandscape,_tmpLayoutExpandLandscape,_tmpLayoutLyricsScrollLandscape,_tmpLayoutPlayControlShowLandscape,_tmpLayoutOverlayHideLandscape,_tmpBackgroundColor,_tmpTextShadowColor,_tmpTextColorUnplayed,_tmpTextColorPlayed,_tmpTextColorPlaying,_tmpBackgroundColorPlaying,_tmpBorderColorPlaying,_tmpTextTypefaceIndex,_tmpTextStyleIndex,_tmpTextAlignIndex,_tmpTextNowrap,_tmpTextShadowUse);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every output device row. There is no _id to set; the string id goes into the
   * constructor, and the dates and disableAutoPlay are applied afterwards through setters.
   */
  @Override
  public List<OutputDeviceParamEntity> getOutputDeviceParamList() {
    final String _sql = "SELECT * FROM medoly_output_device_param";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDisableAutoPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "disableAutoPlay");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVolumeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "volume_enabled");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
      final int _cursorIndexOfLatencyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "latency_enabled");
      final int _cursorIndexOfLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "latency");
      final int _cursorIndexOfScreenOrientationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_orientation_enabled");
      final int _cursorIndexOfScreenOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_orientation");
      final int _cursorIndexOfScreenKeepEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_keep_enabled");
      final int _cursorIndexOfScreenKeep = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_keep");
      final int _cursorIndexOfMediaPlayableEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "media_playable_enabled");
      final int _cursorIndexOfMediaPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "media_playable");
      final int _cursorIndexOfButtonExtensionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "button_extension_enabled");
      final int _cursorIndexOfButtonExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "button_extension");
      final int _cursorIndexOfLaunchAppEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_app_enabled");
      final int _cursorIndexOfLaunchApp = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_app");
      final int _cursorIndexOfAudioFocusEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_focus_enabled");
      final int _cursorIndexOfAudioFocus = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_focus");
      final int _cursorIndexOfConnectActionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_action_enabled");
      final int _cursorIndexOfConnectAction = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_action");
      final int _cursorIndexOfDisconnectActionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_action_enabled");
      final int _cursorIndexOfDisconnectAction = CursorUtil.getColumnIndexOrThrow(_cursor, "disconnect_action");
      final int _cursorIndexOfShowConnectionMessageEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "show_connection_message_enabled");
      final int _cursorIndexOfShowConnectionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "show_connection_message");
      final List<OutputDeviceParamEntity> _result = new ArrayList<OutputDeviceParamEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OutputDeviceParamEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpVolumeEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVolumeEnabled);
        _tmpVolumeEnabled = _tmp != 0;
        final float _tmpVolume;
        // Volume is read with getFloat, which returns the float that was widened to double when it
        // was bound.
        _tmpVolume = _cursor.getFloat(_cursorIndexOfVolume);
        final boolean _tmpLatencyEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLatencyEnabled);
        _tmpLatencyEnabled = _tmp_1 != 0;
        final long _tmpLatency;
        _tmpLatency = _cursor.getLong(_cursorIndexOfLatency);
        final boolean _tmpScreenOrientationEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfScreenOrientationEnabled);
        _tmpScreenOrientationEnabled = _tmp_2 != 0;
        final int _tmpScreenOrientation;
        _tmpScreenOrientation = _cursor.getInt(_cursorIndexOfScreenOrientation);
        final boolean _tmpScreenKeepEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfScreenKeepEnabled);
        _tmpScreenKeepEnabled = _tmp_3 != 0;
        final int _tmpScreenKeep;
        _tmpScreenKeep = _cursor.getInt(_cursorIndexOfScreenKeep);
        final boolean _tmpMediaPlayableEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMediaPlayableEnabled);
        _tmpMediaPlayableEnabled = _tmp_4 != 0;
        final boolean _tmpMediaPlayable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMediaPlayable);
        _tmpMediaPlayable = _tmp_5 != 0;
        final boolean _tmpButtonExtensionEnabled;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfButtonExtensionEnabled);
        _tmpButtonExtensionEnabled = _tmp_6 != 0;
        final boolean _tmpButtonExtension;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfButtonExtension);
        _tmpButtonExtension = _tmp_7 != 0;
        final boolean _tmpLaunchAppEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfLaunchAppEnabled);
        _tmpLaunchAppEnabled = _tmp_8 != 0;
        final boolean _tmpLaunchApp;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfLaunchApp);
        _tmpLaunchApp = _tmp_9 != 0;
        final boolean _tmpAudioFocusEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfAudioFocusEnabled);
        _tmpAudioFocusEnabled = _tmp_10 != 0;
        final boolean _tmpAudioFocus;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfAudioFocus);
        _tmpAudioFocus = _tmp_11 != 0;
        final boolean _tmpConnectActionEnabled;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfConnectActionEnabled);
        _tmpConnectActionEnabled = _tmp_12 != 0;
        final String _tmpConnectAction;
        _tmpConnectAction = _cursor.getString(_cursorIndexOfConnectAction);
        final boolean _tmpDisconnectActionEnabled;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfDisconnectActionEnabled);
        _tmpDisconnectActionEnabled = _tmp_13 != 0;
        final String _tmpDisconnectAction;
        _tmpDisconnectAction = _cursor.getString(_cursorIndexOfDisconnectAction);
        final boolean _tmpShowConnectionMessageEnabled;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfShowConnectionMessageEnabled);
        _tmpShowConnectionMessageEnabled = _tmp_14 != 0;
        final boolean _tmpShowConnectionMessage;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfShowConnectionMessage);
        _tmpShowConnectionMessage = _tmp_15 != 0;
        // The constructor covers the id, the name and the enabled and value pairs. disableAutoPlay
        // is not among its parameters, so it is set separately below.
        _item = new OutputDeviceParamEntity(_tmpId,_tmpName,_tmpVolumeEnabled,_tmpVolume,_tmpLatencyEnabled,_tmpLatency,_tmpScreenOrientationEnabled,_tmpScreenOrientation,_tmpScreenKeepEnabled,_tmpScreenKeep,_tmpMediaPlayableEnabled,_tmpMediaPlayable,_tmpButtonExtensionEnabled,_tmpButtonExtension,_tmpLaunchAppEnabled,_tmpLaunchApp,_tmpAudioFocusEnabled,_tmpAudioFocus,_tmpConnectActionEnabled,_tmpConnectAction,_tmpDisconnectActionEnabled,_tmpDisconnectAction,_tmpShowConnectionMessageEnabled,_tmpShowConnectionMessage);
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _item.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
        final boolean _tmpDisableAutoPlay;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfDisableAutoPlay);
        _tmpDisableAutoPlay = _tmp_16 != 0;
        // Without this setter, disableAutoPlay would keep whatever default the entity starts with,
        // regardless of the stored value.
        _item.setDisableAutoPlay(_tmpDisableAutoPlay);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills the condition lists in _map, keyed by meta id, from condition rows whose param_id
   * matches a key. Each matching row becomes an entity appended to its set's list, and the map's
   * values change in place rather than being replaced.
   */
  private void __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDbPlaybackParamSetConditionEntity(
      final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _map) {
    // An empty map returns before building SQL, so no query with an empty IN list is ever issued.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys.
    if (_map.size() > 999) {
      // For example, 2,500 keys are split into batches of 999, 999 and 502, each run through this
      // same method. The batch maps hold the very same list objects as _map, so the conditions
      // found land in the outer lists without copying anything back.
      LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch of 999 is run through the method, and a new batch map starts, so no query
        // ever carries more than 999 bound arguments.
        if (_tmpIndex == 999) {
          __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDbPlaybackParamSetConditionEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Any keys left over after the last full batch are fetched here. When the key count is an
      // exact multiple of 999, _tmpIndex is 0 and this step is skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDbPlaybackParamSetConditionEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`date_added`,`date_modified`,`param_id`,`match_property`,`match_type`,`match_fuzzy`,`match_not`,`match_value` FROM `medoly_playback_param_set_condition` WHERE `param_id` IN (");
    final int _inputSize = _map.size();
    // One placeholder per key, separated by commas; three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's key order to positions 1 to n. Their order does not affect the
    // result, because rows are matched back by key.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. If the key column were absent, the method
      // returns with every list unchanged, so each set keeps an empty condition list.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "param_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndex(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndex(_cursor, "date_modified");
      final int _cursorIndexOfParamId = CursorUtil.getColumnIndex(_cursor, "param_id");
      final int _cursorIndexOfMatchProperty = CursorUtil.getColumnIndex(_cursor, "match_property");
      final int _cursorIndexOfMatchType = CursorUtil.getColumnIndex(_cursor, "match_type");
      final int _cursorIndexOfMatchFuzzy = CursorUtil.getColumnIndex(_cursor, "match_fuzzy");
      final int _cursorIndexOfMatchNot = CursorUtil.getColumnIndex(_cursor, "match_not");
      final int _cursorIndexOfMatchValue = CursorUtil.getColumnIndex(_cursor, "match_value");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // The row's param_id selects the list to add to. A row whose key is not in the map is
        // skipped.
        final ArrayList<PlaybackParamSetConditionEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PlaybackParamSetConditionEntity _item_1;
          final long _tmpParamId;
          // Each column that is absent from the result falls back to a default: 0 for numbers,
          // null for text and enums, false for flags. Every field is guarded the same way below.
          if (_cursorIndexOfParamId == -1) {
            _tmpParamId = 0;
          } else {
            _tmpParamId = _cursor.getLong(_cursorIndexOfParamId);
          }
          final String _tmpMatchProperty;
          if (_cursorIndexOfMatchProperty == -1) {
            _tmpMatchProperty = null;
          } else {
            _tmpMatchProperty = _cursor.getString(_cursorIndexOfMatchProperty);
          }
          final PlaybackParamMatchType _tmpMatchType;
          if (_cursorIndexOfMatchType == -1) {
            _tmpMatchType = null;
          } else {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMatchType);
            _tmpMatchType = __entityTypeConverter.toMatchTypeEnum(_tmp);
          }
          final boolean _tmpMatchFuzzy;
          if (_cursorIndexOfMatchFuzzy == -1) {
            _tmpMatchFuzzy = false;
          } else {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMatchFuzzy);
            _tmpMatchFuzzy = _tmp_1 != 0;
          }
          final boolean _tmpMatchNot;
          if (_cursorIndexOfMatchNot == -1) {
            _tmpMatchNot = false;
          } else {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMatchNot);
            _tmpMatchNot = _tmp_2 != 0;
          }
          final String _tmpMatchValue;
          if (_cursorIndexOfMatchValue == -1) {
            _tmpMatchValue = null;
          } else {
            _tmpMatchValue = _cursor.getString(_cursorIndexOfMatchValue);
          }
          _item_1 = new PlaybackParamSetConditionEntity(_tmpParamId,_tmpMatchProperty,_tmpMatchType,_tmpMatchFuzzy,_tmpMatchNot,_tmpMatchValue);
          // The id and dates are applied only when their columns exist, so a missing column leaves
          // the entity's own default in place.
          if (_cursorIndexOfId != -1) {
            _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          }
          if (_cursorIndexOfDateAdded != -1) {
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            _item_1.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
          }
          if (_cursorIndexOfDateModified != -1) {
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item_1.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
          }
          // Several conditions with the same param_id accumulate in one list. Their order follows
          // the row order of this query, which has no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces each null placeholder in _map with the state row whose _id equals that key. Keys with
   * no matching row keep null.
   */
  private void __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDbPlaybackParamSetStateEntity(
      final LongSparseArray<PlaybackParamSetStateEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys and merged back.
    if (_map.size() > 999) {
      LongSparseArray<PlaybackParamSetStateEntity> _tmpInnerMap = new LongSparseArray<PlaybackParamSetStateEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Batch maps start with null values, because the results are new entities rather than
        // shared lists. After each batch runs, putAll copies its entries, found or still null,
        // back into _map. For example, with 1,500 keys this gives two batches, 999 and 501, and
        // two copy-backs.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDbPlaybackParamSetStateEntity(_tmpInnerMap);
          // putAll overwrites the outer entries for this batch's keys with what the fetch found.
          // Keys without a row are written back as null, which is the value they already had.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<PlaybackParamSetStateEntity>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDbPlaybackParamSetStateEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`date_added`,`date_modified`,`media_volume`,`media_speed`,`albumArt_shown`,`lyrics_shown`,`lyrics_sync`,`lyrics_offset`,`lyrics_size`,`loop_type`,`loop_limit`,`loop_start`,`loop_length`,`loop_sampling_rate`,`plugin_event_enabled` FROM `medoly_playback_param_set_state` WHERE `_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The match key is the state row's own _id, which the set readers compare against meta ids.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndex(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndex(_cursor, "date_modified");
      final int _cursorIndexOfMediaVolume = CursorUtil.getColumnIndex(_cursor, "media_volume");
      final int _cursorIndexOfMediaSpeed = CursorUtil.getColumnIndex(_cursor, "media_speed");
      final int _cursorIndexOfAlbumArtShown = CursorUtil.getColumnIndex(_cursor, "albumArt_shown");
      final int _cursorIndexOfLyricsShown = CursorUtil.getColumnIndex(_cursor, "lyrics_shown");
      final int _cursorIndexOfLyricsSync = CursorUtil.getColumnIndex(_cursor, "lyrics_sync");
      final int _cursorIndexOfLyricsOffset = CursorUtil.getColumnIndex(_cursor, "lyrics_offset");
      final int _cursorIndexOfLyricsSize = CursorUtil.getColumnIndex(_cursor, "lyrics_size");
      final int _cursorIndexOfLoopType = CursorUtil.getColumnIndex(_cursor, "loop_type");
      final int _cursorIndexOfLoopLimit = CursorUtil.getColumnIndex(_cursor, "loop_limit");
      final int _cursorIndexOfLoopStart = CursorUtil.getColumnIndex(_cursor, "loop_start");
      final int _cursorIndexOfLoopLength = CursorUtil.getColumnIndex(_cursor, "loop_length");
      final int _cursorIndexOfLoopSamplingRate = CursorUtil.getColumnIndex(_cursor, "loop_sampling_rate");
      final int _cursorIndexOfPluginEventEnabled = CursorUtil.getColumnIndex(_cursor, "plugin_event_enabled");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey is used rather than get, because every value is still a null placeholder at
        // this point. get would return null both for a known key and for an unknown one.
        if (_map.containsKey(_tmpKey)) {
          final PlaybackParamSetStateEntity _item_1;
          final Float _tmpMediaVolume;
          // A missing column and a NULL value both give null. Each nullable field below uses the
          // same two-level check.
          if (_cursorIndexOfMediaVolume == -1) {
            _tmpMediaVolume = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMediaVolume)) {
              _tmpMediaVolume = null;
            } else {
              _tmpMediaVolume = _cursor.getFloat(_cursorIndexOfMediaVolume);
            }
          }
          final Float _tmpMediaSpeed;
          if (_cursorIndexOfMediaSpeed == -1) {
            _tmpMediaSpeed = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMediaSpeed)) {
              _tmpMediaSpeed = null;
            } else {
              _tmpMediaSpeed = _cursor.getFloat(_cursorIndexOfMediaSpeed);
            }
          }
          final Boolean _tmpAlbumArtShown;
          if (_cursorIndexOfAlbumArtShown == -1) {
            _tmpAlbumArtShown = null;
          } else {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAlbumArtShown)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAlbumArtShown);
            }
            _tmpAlbumArtShown = _tmp == null ? null : _tmp != 0;
          }
          final Boolean _tmpLyricsShown;
          if (_cursorIndexOfLyricsShown == -1) {
            _tmpLyricsShown = null;
          } else {
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLyricsShown)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfLyricsShown);
            }
            _tmpLyricsShown = _tmp_1 == null ? null : _tmp_1 != 0;
          }
          final Boolean _tmpLyricsSync;
          if (_cursorIndexOfLyricsSync == -1) {
            _tmpLyricsSync = null;
          } else {
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLyricsSync)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLyricsSync);
            }
            _tmpLyricsSync = _tmp_2 == null ? null : _tmp_2 != 0;
          }
          final Long _tmpLyricsOffset;
          if (_cursorIndexOfLyricsOffset == -1) {
            _tmpLyricsOffset = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLyricsOffset)) {
              _tmpLyricsOffset = null;
            } else {
              _tmpLyricsOffset = _cursor.getLong(_cursorIndexOfLyricsOffset);
            }
          }
          final Integer _tmpLyricsSize;
          if (_cursorIndexOfLyricsSize == -1) {
            _tmpLyricsSize = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLyricsSize)) {
              _tmpLyricsSize = null;
            } else {
              _tmpLyricsSize = _cursor.getInt(_cursorIndexOfLyricsSize);
            }
          }
          final SequenceLoop _tmpLoopType;
          if (_cursorIndexOfLoopType == -1) {
            _tmpLoopType = null;
          } else {
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoopType);
            _tmpLoopType = __entityTypeConverter.toSequenceLoopEnum(_tmp_3);
          }
          final Integer _tmpLoopLimit;
          if (_cursorIndexOfLoopLimit == -1) {
            _tmpLoopLimit = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLoopLimit)) {
              _tmpLoopLimit = null;
            } else {
              _tmpLoopLimit = _cursor.getInt(_cursorIndexOfLoopLimit);
            }
          }
          final Long _tmpLoopStart;
          if (_cursorIndexOfLoopStart == -1) {
            _tmpLoopStart = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLoopStart)) {
              _tmpLoopStart = null;
            } else {
              _tmpLoopStart = _cursor.getLong(_cursorIndexOfLoopStart);
            }
          }
          final Long _tmpLoopLength;
          if (_cursorIndexOfLoopLength == -1) {
            _tmpLoopLength = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLoopLength)) {
              _tmpLoopLength = null;
            } else {
              _tmpLoopLength = _cursor.getLong(_cursorIndexOfLoopLength);
            }
          }
          final Long _tmpLoopSamplingRate;
          if (_cursorIndexOfLoopSamplingRate == -1) {
            _tmpLoopSamplingRate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfLoopSamplingRate)) {
              _tmpLoopSamplingRate = null;
            } else {
              _tmpLoopSamplingRate = _cursor.getLong(_cursorIndexOfLoopSamplingRate);
            }
          }
          final Boolean _tmpPluginEventEnabled;
          if (_cursorIndexOfPluginEventEnabled == -1) {
            _tmpPluginEventEnabled = null;
          } else {
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPluginEventEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPluginEventEnabled);
            }
            _tmpPluginEventEnabled = _tmp_4 == null ? null : _tmp_4 != 0;
          }
          // The entity is built from the thirteen payload values, and its id and dates follow only
          // when those columns are present.
          _item_1 = new PlaybackParamSetStateEntity(_tmpMediaVolume,_tmpMediaSpeed,_tmpAlbumArtShown,_tmpLyricsShown,_tmpLyricsSync,_tmpLyricsOffset,_tmpLyricsSize,_tmpLoopType,_tmpLoopLimit,_tmpLoopStart,_tmpLoopLength,_tmpLoopSamplingRate,_tmpPluginEventEnabled);
          if (_cursorIndexOfId != -1) {
            _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          }
          if (_cursorIndexOfDateAdded != -1) {
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            _item_1.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
          }
          if (_cursorIndexOfDateModified != -1) {
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item_1.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
          }
          // Overwrites the placeholder for this key. If two rows shared one _id, the later row
          // read would win.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same approach as the state helper, applied to style rows: null placeholders keyed by meta id
   * are replaced by the style row with the same _id, and keys without a row stay null.
   */
  private void __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDbPlaybackParamSetStyleEntity(
      final LongSparseArray<PlaybackParamSetStyleEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are fetched in batches of 999 keys and merged back.
    if (_map.size() > 999) {
      LongSparseArray<PlaybackParamSetStyleEntity> _tmpInnerMap = new LongSparseArray<PlaybackParamSetStyleEntity>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Batch maps again start with null values, and putAll copies each batch's results back.
        // For example, 1,000 keys run as a batch of 999 and a batch of 1.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDbPlaybackParamSetStyleEntity(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<PlaybackParamSetStyleEntity>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDbPlaybackParamSetStyleEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`date_added`,`date_modified`,`layoutTypePortrait`,`layoutVRatioPortrait`,`layoutHRatioPortrait`,`layoutOverlayAlphaPortrait`,`layoutExpandPortrait`,`layoutLyricsScrollPortrait`,`layoutPlayControlShowPortrait`,`layoutOverlayHidePortrait`,`layoutTypeLandscape`,`layoutVRatioLandscape`,`layoutHRatioLandscape`,`layoutOverlayAlphaLandscape`,`layoutExpandLandscape`,`layoutLyricsScrollLandscape`,`layoutPlayControlShowLandscape`,`layoutOverlayHideLandscape`,`backgroundColor`,`textShadowColor`,`textColorUnplayed`,`textColorPlayed`,`textColorPlaying`,`backgroundColorPlaying`,`borderColorPlaying`,`textTypefaceIndex`,`textStyleIndex`,`textAlignIndex`,`textNowrap`,`textShadowUse` FROM `medoly_playback_param_set_style` WHERE `_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Matches on the style row's own _id. If that column were missing, the method returns early
      // and every placeholder stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndex(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndex(_cursor, "date_modified");
      final int _cursorIndexOfLayoutTypePortrait = CursorUtil.getColumnIndex(_cursor, "layoutTypePortrait");
      final int _cursorIndexOfLayoutVRatioPortrait = CursorUtil.getColumnIndex(_cursor, "layoutVRatioPortrait");
      final int _cursorIndexOfLayoutHRatioPortrait = CursorUtil.getColumnIndex(_cursor, "layoutHRatioPortrait");
      final int _cursorIndexOfLayoutOverlayAlphaPortrait = CursorUtil.getColumnIndex(_cursor, "layoutOverlayAlphaPortrait");
      final int _cursorIndexOfLayoutExpandPortrait = CursorUtil.getColumnIndex(_cursor, "layoutExpandPortrait");
      final int _cursorIndexOfLayoutLyricsScrollPortrait = CursorUtil.getColumnIndex(_cursor, "layoutLyricsScrollPortrait");
      final int _cursorIndexOfLayoutPlayControlShowPortrait = CursorUtil.getColumnIndex(_cursor, "layoutPlayControlShowPortrait");
      final int _cursorIndexOfLayoutOverlayHidePortrait = CursorUtil.getColumnIndex(_cursor, "layoutOverlayHidePortrait");
      final int _cursorIndexOfLayoutTypeLandscape = CursorUtil.getColumnIndex(_cursor, "layoutTypeLandscape");
      final int _cursorIndexOfLayoutVRatioLandscape = CursorUtil.getColumnIndex(_cursor, "layoutVRatioLandscape");
      final int _cursorIndexOfLayoutHRatioLandscape = CursorUtil.getColumnIndex(_cursor, "layoutHRatioLandscape");
      final int _cursorIndexOfLayoutOverlayAlphaLandscape = CursorUtil.getColumnIndex(_cursor, "layoutOverlayAlphaLandscape");
      final int _cursorIndexOfLayoutExpandLandscape = CursorUtil.getColumnIndex(_cursor, "layoutExpandLandscape");
      final int _cursorIndexOfLayoutLyricsScrollLandscape = CursorUtil.getColumnIndex(_cursor, "layoutLyricsScrollLandscape");
      final int _cursorIndexOfLayoutPlayControlShowLandscape = CursorUtil.getColumnIndex(_cursor, "layoutPlayControlShowLandscape");
      final int _cursorIndexOfLayoutOverlayHideLandscape = CursorUtil.getColumnIndex(_cursor, "layoutOverlayHideLandscape");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndex(_cursor, "backgroundColor");
      final int _cursorIndexOfTextShadowColor = CursorUtil.getColumnIndex(_cursor, "textShadowColor");
      final int _cursorIndexOfTextColorUnplayed = CursorUtil.getColumnIndex(_cursor, "textColorUnplayed");
      final int _cursorIndexOfTextColorPlayed = CursorUtil.getColumnIndex(_cursor, "textColorPlayed");
      final int _cursorIndexOfTextColorPlaying = CursorUtil.getColumnIndex(_cursor, "textColorPlaying");
      final int _cursorIndexOfBackgroundColorPlaying = CursorUtil.getColumnIndex(_cursor, "backgroundColorPlaying");
      final int _cursorIndexOfBorderColorPlaying = CursorUtil.getColumnIndex(_cursor, "borderColorPlaying");
      final int _cursorIndexOfTextTypefaceIndex = CursorUtil.getColumnIndex(_cursor, "textTypefaceIndex");
      final int _cursorIndexOfTextStyleIndex = CursorUtil.getColumnIndex(_cursor, "textStyleIndex");
      final int _cursorIndexOfTextAlignIndex = CursorUtil.getColumnIndex(_cursor, "textAlignIndex");
      final int _cursorIndexOfTextNowrap = CursorUtil.getColumnIndex(_cursor, "textNowrap");
      final int _cursorIndexOfTextShadowUse = CursorUtil.getColumnIndex(_cursor, "textShadowUse");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey separates a requested key from an unknown one, because get would return null
        // for both while the placeholders are still null.
        if (_map.containsKey(_tmpKey)) {
          final PlaybackParamSetStyleEntity _item_1;
          final int _tmpLayoutTypePortrait;
          // An absent integer column gives 0, and an absent flag column below gives false. This
          // happens only when a column is missing from the result, not when it holds NULL.
          if (_cursorIndexOfLayoutTypePortrait == -1) {
            _tmpLayoutTypePortrait = 0;
          } else {
            _tmpLayoutTypePortrait = _cursor.getInt(_cursorIndexOfLayoutTypePortrait);
          }
          final int _tmpLayoutVRatioPortrait;
          if (_cursorIndexOfLayoutVRatioPortrait == -1) {
            _tmpLayoutVRatioPortrait = 0;
          } else {
            _tmpLayoutVRatioPortrait = _cursor.getInt(_cursorIndexOfLayoutVRatioPortrait);
          }
          final int _tmpLayoutHRatioPortrait;
          if (_cursorIndexOfLayoutHRatioPortrait == -1) {
            _tmpLayoutHRatioPortrait = 0;
          } else {
            _tmpLayoutHRatioPortrait = _cursor.getInt(_cursorIndexOfLayoutHRatioPortrait);
          }
          final int _tmpLayoutOverlayAlphaPortrait;
          if (_cursorIndexOfLayoutOverlayAlphaPortrait == -1) {
            _tmpLayoutOverlayAlphaPortrait = 0;
          } else {
            _tmpLayoutOverlayAlphaPortrait = _cursor.getInt(_cursorIndexOfLayoutOverlayAlphaPortrait);
          }
          final boolean _tmpLayoutExpandPortrait;
          if (_cursorIndexOfLayoutExpandPortrait == -1) {
            _tmpLayoutExpandPortrait = false;
          } else {
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLayoutExpandPortrait);
            _tmpLayoutExpandPortrait = _tmp != 0;
          }
          final boolean _tmpLayoutLyricsScrollPortrait;
          if (_cursorIndexOfLayoutLyricsScrollPortrait == -1) {
            _tmpLayoutLyricsScrollPortrait = false;
          } else {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLayoutLyricsScrollPortrait);
            _tmpLayoutLyricsScrollPortrait = _tmp_1 != 0;
          }
          final boolean _tmpLayoutPlayControlShowPortrait;
          if (_cursorIndexOfLayoutPlayControlShowPortrait == -1) {
            _tmpLayoutPlayControlShowPortrait = false;
          } else {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLayoutPlayControlShowPortrait);
            _tmpLayoutPlayControlShowPortrait = _tmp_2 != 0;
          }
          final boolean _tmpLayoutOverlayHidePortrait;
          if (_cursorIndexOfLayoutOverlayHidePortrait == -1) {
            _tmpLayoutOverlayHidePortrait = false;
          } else {
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLayoutOverlayHidePortrait);
            _tmpLayoutOverlayHidePortrait = _tmp_3 != 0;
          }
          final int _tmpLayoutTypeLandscape;
          if (_cursorIndexOfLayoutTypeLandscape == -1) {
            _tmpLayoutTypeLandscape = 0;
          } else {
            _tmpLayoutTypeLandscape = _cursor.getInt(_cursorIndexOfLayoutTypeLandscape);
          }
          final int _tmpLayoutVRatioLandscape;
          if (_cursorIndexOfLayoutVRatioLandscape == -1) {
            _tmpLayoutVRatioLandscape = 0;
          } else {
            _tmpLayoutVRatioLandscape = _cursor.getInt(_cursorIndexOfLayoutVRatioLandscape);
          }
          final int _tmpLayoutHRatioLandscape;
          if (_cursorIndexOfLayoutHRatioLandscape == -1) {
            _tmpLayoutHRatioLandscape = 0;
          } else {
            _tmpLayoutHRatioLandscape = _cursor.getInt(_cursorIndexOfLayoutHRatioLandscape);
          }
          final int _tmpLayoutOverlayAlphaLandscape;
          if (_cursorIndexOfLayoutOverlayAlphaLandscape == -1) {
            _tmpLayoutOverlayAlphaLandscape = 0;
          } else {
            _tmpLayoutOverlayAlphaLandscape = _cursor.getInt(_cursorIndexOfLayoutOverlayAlphaLandscape);
          }
          final boolean _tmpLayoutExpandLandscape;
          if (_cursorIndexOfLayoutExpandLandscape == -1) {
            _tmpLayoutExpandLandscape = false;
          } else {
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfLayoutExpandLandscape);
            _tmpLayoutExpandLandscape = _tmp_4 != 0;
          }
          final boolean _tmpLayoutLyricsScrollLandscape;
          if (_cursorIndexOfLayoutLyricsScrollLandscape == -1) {
            _tmpLayoutLyricsScrollLandscape = false;
          } else {
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLayoutLyricsScrollLandscape);
            _tmpLayoutLyricsScrollLandscape = _tmp_5 != 0;
          }
          final boolean _tmpLayoutPlayControlShowLandscape;
          if (_cursorIndexOfLayoutPlayControlShowLandscape == -1) {
            _tmpLayoutPlayControlShowLandscape = false;
          } else {
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfLayoutPlayControlShowLandscape);
            _tmpLayoutPlayControlShowLandscape = _tmp_6 != 0;
          }
          final boolean _tmpLayoutOverlayHideLandscape;
          if (_cursorIndexOfLayoutOverlayHideLandscape == -1) {
            _tmpLayoutOverlayHideLandscape = false;
          } else {
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfLayoutOverlayHideLandscape);
            _tmpLayoutOverlayHideLandscape = _tmp_7 != 0;
          }
          final int _tmpBackgroundColor;
          if (_cursorIndexOfBackgroundColor == -1) {
            _tmpBackgroundColor = 0;
          } else {
            _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
          }
          final int _tmpTextShadowColor;
          if (_cursorIndexOfTextShadowColor == -1) {
            _tmpTextShadowColor = 0;
          } else {
            _tmpTextShadowColor = _cursor.getInt(_cursorIndexOfTextShadowColor);
          }
          final int _tmpTextColorUnplayed;
          if (_cursorIndexOfTextColorUnplayed == -1) {
            _tmpTextColorUnplayed = 0;
          } else {
            _tmpTextColorUnplayed = _cursor.getInt(_cursorIndexOfTextColorUnplayed);
          }
          final int _tmpTextColorPlayed;
          if (_cursorIndexOfTextColorPlayed == -1) {
            _tmpTextColorPlayed = 0;
          } else {
            _tmpTextColorPlayed = _cursor.getInt(_cursorIndexOfTextColorPlayed);
          }
          final int _tmpTextColorPlaying;
          if (_cursorIndexOfTextColorPlaying == -1) {
            _tmpTextColorPlaying = 0;
          } else {
            _tmpTextColorPlaying = _cursor.getInt(_cursorIndexOfTextColorPlaying);
          }
          final int _tmpBackgroundColorPlaying;
          if (_cursorIndexOfBackgroundColorPlaying == -1) {
            _tmpBackgroundColorPlaying = 0;
          } else {
            _tmpBackgroundColorPlaying = _cursor.getInt(_cursorIndexOfBackgroundColorPlaying);
          }
          final int _tmpBorderColorPlaying;
          if (_cursorIndexOfBorderColorPlaying == -1) {
            _tmpBorderColorPlaying = 0;
          } else {
            _tmpBorderColorPlaying = _cursor.getInt(_cursorIndexOfBorderColorPlaying);
          }
          final int _tmpTextTypefaceIndex;
          if (_cursorIndexOfTextTypefaceIndex == -1) {
            _tmpTextTypefaceIndex = 0;
          } else {
            _tmpTextTypefaceIndex = _cursor.getInt(_cursorIndexOfTextTypefaceIndex);
          }
          final int _tmpTextStyleIndex;
          if (_cursorIndexOfTextStyleIndex == -1) {
            _tmpTextStyleIndex = 0;
          } else {
            _tmpTextStyleIndex = _cursor.getInt(_cursorIndexOfTextStyleIndex);
          }
          final int _tmpTextAlignIndex;
          if (_cursorIndexOfTextAlignIndex == -1) {
            _tmpTextAlignIndex = 0;
          } else {
            _tmpTextAlignIndex = _cursor.getInt(_cursorIndexOfTextAlignIndex);
          }
          final boolean _tmpTextNowrap;
          if (_cursorIndexOfTextNowrap == -1) {
            _tmpTextNowrap = false;
          } else {
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfTextNowrap);
            _tmpTextNowrap = _tmp_8 != 0;
          }
          final boolean _tmpTextShadowUse;
          if (_cursorIndexOfTextShadowUse == -1) {
            _tmpTextShadowUse = false;
          } else {
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfTextShadowUse);
            _tmpTextShadowUse = _tmp_9 != 0;
          }
          // The twenty-eight values are passed in the same order the style reader and the insert
          // bind use, portrait group first, then landscape, then colors and text settings.
          _item_1 = new PlaybackParamSetStyleEntity(_tmpLayoutTypePortrait,_tmpLayoutVRatioPortrait,_tmpLayoutHRatioPortrait,_tmpLayoutOverlayAlphaPortrait,_tmpLayoutExpandPortrait,_tmpLayoutLyricsScrollPortrait,_tmpLayoutPlayControlShowPortrait,_tmpLayoutOverlayHidePortrait,_tmpLayoutTypeLandscape,_tmpLayoutVRatioLandscape,_tmpLayoutHRatioLandscape,_tmpLayoutOverlayAlphaLandscape,_tmpLayoutExpandLandscape,_tmpLayoutLyricsScrollLandscape,_tmpLayoutPlayControlShowLandscape,_tmpLayoutOverlayHideLandscape,_tmpBackgroundColor,_tmpTextShadowColor,_tmpTextColorUnplayed,_tmpTextColorPlayed,_tmpTextColorPlaying,_tmpBackgroundColorPlaying,_tmpBorderColorPlaying,_tmpTextTypefaceIndex,_tmpTextStyleIndex,_tmpTextAlignIndex,_tmpTextNowrap,_tmpTextShadowUse);
          if (_cursorIndexOfId != -1) {
            _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          }
          if (_cursorIndexOfDateAdded != -1) {
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            _item_1.setDateAdded(__entityTypeConverter.toDateFromLong(_tmpDateAdded));
          }
          if (_cursorIndexOfDateModified != -1) {
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item_1.setDateModified(__entityTypeConverter.toDateFromLong(_tmpDateModified));
          }
          // The placeholder for this key is replaced with the built entity, which the set reader
          // then attaches to the matching meta row.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
