/*
 * Stores and loads playback settings in a Room database: one common row, parameter sets split
 * across meta, condition, state and style tables, and per-output-device parameters. Every table is
 * written with INSERT OR REPLACE through an insertion adapter, and deletes go through reusable
 * shared statements, each inside CoroutinesRoom.execute and a database transaction. Enums and
 * dates go through one EntityTypeConverter in both directions, and booleans are stored as 1 or 0.
 * The set readers first query the meta table and collect each meta _id. They then run batched IN
 * queries that load conditions by param_id and state and style rows by that same _id, and join the
 * four parts into PlaybackParamSet objects inside one transaction. A few methods only wrap the
 * interface's default bodies in withTransaction, so that their work commits or rolls back as a
 * unit.
 */
package com.selmenia.android.medoly.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmenia.android.medoly.common.value.PlaybackParamMatchType;
import com.selmenia.android.medoly.common.value.SequenceCompleted;
import com.selmenia.android.medoly.common.value.SequenceLoop;
import com.selmenia.android.medoly.common.value.SequenceOrder;
import com.selmenia.android.medoly.common.value.SequencePlayed;
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity;
import com.selmenia.android.medoly.data.db.entity.PlaybackParamCommonEntity;
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetConditionEntity;
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetMetaEntity;
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStateEntity;
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Implements PlaybackParamDao against a RoomDatabase. The constructor builds one insertion adapter
 * per entity table and one shared statement per delete query. The methods below hand the database
 * work to CoroutinesRoom or RoomDatabaseKt, so a caller suspends rather than blocks. In each
 * adapter the bind indexes must follow the column order of its createQuery string one for one.
 * Moving a column in the SQL without renumbering its bind call would silently store values in the
 * wrong columns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaybackParamDao_Impl implements PlaybackParamDao {
  // The single database that every adapter, statement and query in this class runs against. Each
  // beginTransaction on it is paired with an endTransaction in a finally block, so a thrown
  // exception rolls the work back and never leaves a transaction open for the next caller.
  private final RoomDatabase __db;

  // Writes the common table. Its query binds _id exactly as the entity holds it, so saving the
  // same id a second time replaces the earlier row instead of adding another.
  private final EntityInsertionAdapter<PlaybackParamCommonEntity> __insertionAdapterOfPlaybackParamCommonEntity;

  // Shared by updatePlaybackParamSetMeta and insertPlaybackParamSetMeta. The nullif in its query
  // makes an id of 0 insert a new row, while a nonzero id overwrites any existing row with that
  // key.
  private final EntityInsertionAdapter<PlaybackParamSetMetaEntity> __insertionAdapterOfPlaybackParamSetMetaEntity;

  // Writes condition rows. Like the meta adapter it maps a zero _id to NULL, and each row names
  // its parameter set through param_id, the column the set readers look up.
  private final EntityInsertionAdapter<PlaybackParamSetConditionEntity> __insertionAdapterOfPlaybackParamSetConditionEntity;

  // Writes state rows with _id bound unchanged. The set readers pair a state row with the meta row
  // that carries the same _id, so this id is the only link between a set and its state.
  private final EntityInsertionAdapter<PlaybackParamSetStateEntity> __insertionAdapterOfPlaybackParamSetStateEntity;

  // Writes style rows, keyed the same way as state rows: the _id written here is the value the set
  // readers compare with the meta _id.
  private final EntityInsertionAdapter<PlaybackParamSetStyleEntity> __insertionAdapterOfPlaybackParamSetStyleEntity;

  // Writes per-device rows. Their key is the string id column, not a numeric _id, as both the
  // delete statement and the reader show.
  private final EntityInsertionAdapter<OutputDeviceParamEntity> __insertionAdapterOfOutputDeviceParamEntity;

  // Each SharedSQLiteStatement field below wraps one fixed DELETE. The compiled statement is lent
  // out by acquire and must come back through release, otherwise later callers cannot reuse it and
  // compile fresh copies.
  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamCommon;

  // Removes only the meta row of one set. Its condition, state and style rows stay in their tables
  // until the matching delete statements below run for the same id.
  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSet;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamMetaSet;

  // Unlike the other single-row deletes, this one filters on param_id. One call therefore removes
  // every condition that belongs to a set, not one condition by its own _id.
  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSetCondition;

  // No WHERE clause, so every condition of every set is removed.
  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamSetCondition;

  // Matches the state table's _id, which holds the same number as the owning set's meta _id.
  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSetState;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamSetState;

  // Matches the style table's _id, keyed like the state delete above.
  private final SharedSQLiteStatement __preparedStmtOfDeletePlaybackParamSetStyle;

  private final SharedSQLiteStatement __preparedStmtOfClearPlaybackParamSetStyle;

  // Matches on the string id column. deleteOutputDeviceParameter explains how a null argument is
  // bound.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutputDeviceParameter;

  private final SharedSQLiteStatement __preparedStmtOfClearOutputDeviceParameter;

  // One converter instance turns Date into long and each enum into text, and back again, for every
  // adapter and reader here. getRequiredConverters reports no classes because this instance is
  // created by the class itself.
  private final EntityTypeConverter __entityTypeConverter = new EntityTypeConverter();

  // Builds every adapter and shared statement up front. Each createQuery string is only compiled
  // when its statement is first acquired, so constructing the DAO issues no SQL.
  public PlaybackParamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps a PlaybackParamCommonEntity onto fourteen placeholders. Bind indexes 1 to 14 follow the
    // column list in createQuery one for one.
    this.__insertionAdapterOfPlaybackParamCommonEntity = new EntityInsertionAdapter<PlaybackParamCommonEntity>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here: _id is bound as given, so an entity with id 0 is stored under
        // key 0. A later save with id 0 replaces that same row instead of adding a new one.
        return "INSERT OR REPLACE INTO `medoly_playback_param_common` (`_id`,`date_added`,`date_modified`,`queue_id`,`reserved_queue_id`,`reserved_pause`,`applied_param_id`,`queue_title`,`media_position`,`loop_count`,`lyrics_scroll`,`sequence_order`,`sequence_played`,`sequence_completed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamCommonEntity value) {
        stmt.bindLong(1, value.getId());
        // Both dates are stored as the long that toLongFromDate returns. The readers rebuild them
        // with toDateFromLong, so the two converter methods must stay inverses of each other.
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        stmt.bindLong(4, value.getQueueId());
        stmt.bindLong(5, value.getReservedQueueId());
        // SQLite has no boolean type, so true is bound as 1 and false as 0. The readers treat any
        // nonzero value as true.
        final int _tmp;
        _tmp = value.getReservedPause() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getAppliedParamId());
        // A null title is bound as SQL NULL, because bindString is not handed a null here. The
        // reader checks isNull to map it back to null.
        if (value.getQueueTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQueueTitle());
        }
        stmt.bindLong(9, value.getMediaPosition());
        stmt.bindLong(10, value.getLoopCount());
        stmt.bindLong(11, value.getLyricsScroll());
        // Each of the three sequence enums is bound as the text its converter method returns. A
        // null result from the converter is written as NULL and passed back to the matching Enum
        // method when read.
        final String _tmp_1;
        _tmp_1 = __entityTypeConverter.toSequenceOrderText(value.getSequenceOrder());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __entityTypeConverter.toSequencePlayedText(value.getSequencePlayed());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __entityTypeConverter.toSequenceCompletedText(value.getSequenceCompleted());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
      }
    };
    // Maps meta entities onto five placeholders. Name is the only nullable one; priority and the
    // dates are always bound as numbers.
    this.__insertionAdapterOfPlaybackParamSetMetaEntity = new EntityInsertionAdapter<PlaybackParamSetMetaEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, and for an integer primary key SQLite then
        // picks a new rowid. An id of 7 stays 7 and replaces an existing row 7. insertAndReturnId
        // thus gives the fresh key for 0 and the given key otherwise.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_meta` (`_id`,`date_added`,`date_modified`,`priority`,`name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetMetaEntity value) {
        // The id is bound as a plain long. Whether it becomes NULL is decided by the nullif in the
        // SQL, not here.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // Priority is bound as a number. The set readers sort on it with ORDER BY priority DESC,
        // so a larger value places a set earlier in their lists.
        stmt.bindLong(4, value.getPriority());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
      }
    };
    // Maps condition entities onto nine placeholders. match_property, match_type and match_value
    // may be NULL; the fuzzy and not flags never are.
    this.__insertionAdapterOfPlaybackParamSetConditionEntity = new EntityInsertionAdapter<PlaybackParamSetConditionEntity>(__db) {
      @Override
      public String createQuery() {
        // Uses the same zero-to-NULL rule for _id as the meta adapter.
        // setPlaybackParamSetCondition can therefore save new conditions with id 0 and get back
        // the ids assigned to them.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_condition` (`_id`,`date_added`,`date_modified`,`param_id`,`match_property`,`match_type`,`match_fuzzy`,`match_not`,`match_value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetConditionEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // param_id ties the condition to a set's meta _id. The set readers load conditions with
        // WHERE param_id IN the meta ids, so a condition with a wrong value here never appears in
        // any set.
        stmt.bindLong(4, value.getParamId());
        if (value.getMatchProperty() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMatchProperty());
        }
        final String _tmp;
        // PlaybackParamMatchType is stored as converter text and rebuilt with toMatchTypeEnum when
        // read. A null converter result is stored as NULL.
        _tmp = __entityTypeConverter.toMatchTypeText(value.getMatchType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Both match flags are plain booleans written as 1 or 0. The readers restore them with a
        // nonzero test.
        final int _tmp_1;
        _tmp_1 = value.getMatchFuzzy() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMatchNot() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // match_value is nullable and binds NULL when absent, so an unset value is not stored as
        // an empty string.
        if (value.getMatchValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMatchValue());
        }
      }
    };
    // Maps state entities onto sixteen placeholders. Apart from _id and the two dates, every
    // column may hold NULL, and NULL is kept apart from zero or false so that an unset setting
    // reads back as unset.
    this.__insertionAdapterOfPlaybackParamSetStateEntity = new EntityInsertionAdapter<PlaybackParamSetStateEntity>(__db) {
      @Override
      public String createQuery() {
        // No nullif on _id: a state row keeps the id the caller gives. That id has to be the
        // owning set's meta _id, or the set readers will not find the row.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_state` (`_id`,`date_added`,`date_modified`,`media_volume`,`media_speed`,`albumArt_shown`,`lyrics_shown`,`lyrics_sync`,`lyrics_offset`,`lyrics_size`,`loop_type`,`loop_limit`,`loop_start`,`loop_length`,`loop_sampling_rate`,`plugin_event_enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetStateEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // Volume and speed are nullable Floats, widened to double for binding. Absent values bind
        // NULL rather than 0, and the readers narrow them back with getFloat.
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
        // A nullable Boolean passes through a nullable Integer: null binds NULL, true binds 1,
        // false binds 0. Folding null into 0 would make an unset flag read back as false.
        final Integer _tmp;
        final Boolean _tmp_1 = value.getAlbumArtShown();
        if (_tmp_1 == null) {
          _tmp = null;
        } else {
          _tmp = _tmp_1 ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_2;
        // Same three-way mapping for the lyrics-shown flag; the next two blocks repeat it for
        // lyrics sync and the plugin-event flag.
        final Boolean _tmp_3 = value.getLyricsShown();
        if (_tmp_3 == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmp_3 ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Integer _tmp_4;
        final Boolean _tmp_5 = value.getLyricsSync();
        if (_tmp_5 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmp_5 ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
        // Nullable numbers bind NULL when absent and their value otherwise. Offset and the loop
        // start, length and sampling rate are Longs; lyrics size and loop limit are Integers
        // widened to long.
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
        final String _tmp_6;
        // The loop type enum is bound as converter text, and a null result becomes NULL.
        // toSequenceLoopEnum reverses it when read.
        _tmp_6 = __entityTypeConverter.toSequenceLoopText(value.getLoopType());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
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
        final Integer _tmp_7;
        final Boolean _tmp_8 = value.getPluginEventEnabled();
        if (_tmp_8 == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _tmp_8 ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_7);
        }
      }
    };
    // Maps style entities onto thirty-one placeholders, none of them nullable: portrait and
    // landscape layout values and flags, colors, text indexes and two text flags.
    this.__insertionAdapterOfPlaybackParamSetStyleEntity = new EntityInsertionAdapter<PlaybackParamSetStyleEntity>(__db) {
      @Override
      public String createQuery() {
        // _id is bound as given, as for state rows, so a style row is found by a set reader only
        // when its id equals the set's meta _id.
        return "INSERT OR REPLACE INTO `medoly_playback_param_set_style` (`_id`,`date_added`,`date_modified`,`layoutTypePortrait`,`layoutVRatioPortrait`,`layoutHRatioPortrait`,`layoutOverlayAlphaPortrait`,`layoutExpandPortrait`,`layoutLyricsScrollPortrait`,`layoutPlayControlShowPortrait`,`layoutOverlayHidePortrait`,`layoutTypeLandscape`,`layoutVRatioLandscape`,`layoutHRatioLandscape`,`layoutOverlayAlphaLandscape`,`layoutExpandLandscape`,`layoutLyricsScrollLandscape`,`layoutPlayControlShowLandscape`,`layoutOverlayHideLandscape`,`backgroundColor`,`textShadowColor`,`textColorUnplayed`,`textColorPlayed`,`textColorPlaying`,`backgroundColorPlaying`,`borderColorPlaying`,`textTypefaceIndex`,`textStyleIndex`,`textAlignIndex`,`textNowrap`,`textShadowUse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaybackParamSetStyleEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // The four layout values per orientation are ints bound through bindLong. Portrait fills
        // indexes 4 to 11 and landscape indexes 12 to 19.
        stmt.bindLong(4, value.getLayoutTypePortrait());
        stmt.bindLong(5, value.getLayoutVRatioPortrait());
        stmt.bindLong(6, value.getLayoutHRatioPortrait());
        stmt.bindLong(7, value.getLayoutOverlayAlphaPortrait());
        // The eight layout flags, and the two text flags at the end, follow the rule of 1 for true
        // and 0 for false.
        final int _tmp;
        _tmp = value.getLayoutExpandPortrait() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getLayoutLyricsScrollPortrait() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getLayoutPlayControlShowPortrait() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getLayoutOverlayHidePortrait() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        stmt.bindLong(12, value.getLayoutTypeLandscape());
        stmt.bindLong(13, value.getLayoutVRatioLandscape());
        stmt.bindLong(14, value.getLayoutHRatioLandscape());
        stmt.bindLong(15, value.getLayoutOverlayAlphaLandscape());
        final int _tmp_4;
        _tmp_4 = value.getLayoutExpandLandscape() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getLayoutLyricsScrollLandscape() ? 1 : 0;
        stmt.bindLong(17, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getLayoutPlayControlShowLandscape() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getLayoutOverlayHideLandscape() ? 1 : 0;
        stmt.bindLong(19, _tmp_7);
        // Color ints are widened to long. A negative int such as -1 is stored as -1, and getInt
        // reads it back unchanged, so no sign handling is needed.
        stmt.bindLong(20, value.getBackgroundColor());
        stmt.bindLong(21, value.getTextShadowColor());
        stmt.bindLong(22, value.getTextColorUnplayed());
        stmt.bindLong(23, value.getTextColorPlayed());
        stmt.bindLong(24, value.getTextColorPlaying());
        stmt.bindLong(25, value.getBackgroundColorPlaying());
        stmt.bindLong(26, value.getBorderColorPlaying());
        // The typeface, style and align indexes are stored as ints, and the readers return them
        // unchanged without checking their range.
        stmt.bindLong(27, value.getTextTypefaceIndex());
        stmt.bindLong(28, value.getTextStyleIndex());
        stmt.bindLong(29, value.getTextAlignIndex());
        final int _tmp_8;
        _tmp_8 = value.getTextNowrap() ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getTextShadowUse() ? 1 : 0;
        stmt.bindLong(31, _tmp_9);
      }
    };
    // Maps per-device entities onto twenty-seven placeholders. The column order begins with the
    // two dates and disableAutoPlay, then id and name, so the device id goes to bind index 4, not
    // 1.
    this.__insertionAdapterOfOutputDeviceParamEntity = new EntityInsertionAdapter<OutputDeviceParamEntity>(__db) {
      @Override
      public String createQuery() {
        // Written with INSERT OR REPLACE, so saving a device whose key is already stored
        // overwrites that row instead of failing on the conflict.
        return "INSERT OR REPLACE INTO `medoly_output_device_param` (`date_added`,`date_modified`,`disableAutoPlay`,`id`,`name`,`volume_enabled`,`volume`,`latency_enabled`,`latency`,`screen_orientation_enabled`,`screen_orientation`,`screen_keep_enabled`,`screen_keep`,`media_playable_enabled`,`media_playable`,`button_extension_enabled`,`button_extension`,`launch_app_enabled`,`launch_app`,`audio_focus_enabled`,`audio_focus`,`connect_action_enabled`,`connect_action`,`disconnect_action_enabled`,`disconnect_action`,`show_connection_message_enabled`,`show_connection_message`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OutputDeviceParamEntity value) {
        stmt.bindLong(1, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        final int _tmp;
        _tmp = value.getDisableAutoPlay() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The device id is a nullable String and binds NULL when absent. The name that follows is
        // handled the same way.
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
        final int _tmp_1;
        _tmp_1 = value.getVolumeEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Volume here is a primitive float widened to double. Unlike the nullable volume in the
        // state table, it has no null case.
        stmt.bindDouble(7, value.getVolume());
        final int _tmp_2;
        _tmp_2 = value.getLatencyEnabled() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // Latency is bound as a long; screen orientation and screen keep are ints bound at indexes
        // 11 and 13.
        stmt.bindLong(9, value.getLatency());
        final int _tmp_3;
        _tmp_3 = value.getScreenOrientationEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getScreenOrientation());
        final int _tmp_4;
        _tmp_4 = value.getScreenKeepEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        stmt.bindLong(13, value.getScreenKeep());
        final int _tmp_5;
        // Each *_enabled flag and its paired value are separate 1-or-0 columns. A value is
        // therefore kept even while its enabled flag is false, and can take effect again once the
        // flag is set.
        _tmp_5 = value.getMediaPlayableEnabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getMediaPlayable() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getButtonExtensionEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getButtonExtension() ? 1 : 0;
        stmt.bindLong(17, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getLaunchAppEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getLaunchApp() ? 1 : 0;
        stmt.bindLong(19, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getAudioFocusEnabled() ? 1 : 0;
        stmt.bindLong(20, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getAudioFocus() ? 1 : 0;
        stmt.bindLong(21, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.getConnectActionEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_13);
        // The connect and disconnect actions are nullable strings, each with its own enabled flag
        // just before it in the column list.
        if (value.getConnectAction() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getConnectAction());
        }
        final int _tmp_14;
        _tmp_14 = value.getDisconnectActionEnabled() ? 1 : 0;
        stmt.bindLong(24, _tmp_14);
        if (value.getDisconnectAction() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDisconnectAction());
        }
        final int _tmp_15;
        _tmp_15 = value.getShowConnectionMessageEnabled() ? 1 : 0;
        stmt.bindLong(26, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.getShowConnectionMessage() ? 1 : 0;
        stmt.bindLong(27, _tmp_16);
      }
    };
    // DELETE without a WHERE clause: every row of the common table is removed.
    this.__preparedStmtOfClearPlaybackParamCommon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_common";
        return _query;
      }
    };
    // Deletes one meta row by _id. If no row matches, the delete changes nothing and does not
    // fail.
    this.__preparedStmtOfDeletePlaybackParamSet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_meta WHERE _id = ?";
        return _query;
      }
    };
    // Empties the meta table only. Conditions, state and style rows have their own clear
    // statements.
    this.__preparedStmtOfClearPlaybackParamMetaSet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_playback_param_set_meta";
        return _query;
      }
    };
    // The bound value is compared with param_id, the link column, not with a condition's own _id.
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
    // Deletes the state row whose _id equals the bound value, the same number as the owning set's
    // meta _id.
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
    // Same as the state delete, for the style table.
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
    // Filters on the string id. In SQL, id = NULL is never true, so a null argument deletes no
    // row.
    this.__preparedStmtOfDeleteOutputDeviceParameter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_output_device_param WHERE id = ?";
        return _query;
      }
    };
    // Removes every stored device row in one statement.
    this.__preparedStmtOfClearOutputDeviceParameter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_output_device_param";
        return _query;
      }
    };
  }

  // Saves the common row and resumes the caller with the rowid that SQLite reports for it. The
  // rowid matches the bound _id when _id is an integer primary key.
  @Override
  public Object setPlaybackParamCommon(final PlaybackParamCommonEntity data,
      final Continuation<? super Long> p1) {
    // The true argument runs the callable on Room's transaction executor. The Continuation resumes
    // the suspended caller with the returned Long, or with the exception the insert throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction opens before the write, and setTransactionSuccessful runs only after the
        // write returns. If the insert throws, endTransaction in finally rolls it back and the
        // exception goes on to the caller.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaybackParamCommonEntity.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Writes every meta entity in the collection in one transaction. Because the adapter uses INSERT
  // OR REPLACE with nullif, entries with nonzero ids overwrite their rows and entries with id 0
  // are added, so this method can insert as well as update.
  @Override
  public Object updatePlaybackParamSetMeta(final Collection<PlaybackParamSetMetaEntity> data,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert on a collection runs the shared statement once per element. If one element
          // fails, the earlier ones are rolled back too, since the transaction is never marked
          // successful. An empty collection writes nothing.
          __insertionAdapterOfPlaybackParamSetMetaEntity.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Writes one meta row and returns its rowid. Passing id 0 gives a new key, and the set readers
  // only join state and style rows that use that key as _id, and conditions that use it as
  // param_id.
  @Override
  public Object insertPlaybackParamSetMeta(final PlaybackParamSetMetaEntity data,
      final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaybackParamSetMetaEntity.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Writes the conditions in list order and returns their rowids in the same order. For a list
  // with ids 0, 0 and 12 the result could be 40, 41 and 12: the first two are newly assigned and
  // the third is replaced in place. All are written or none are.
  @Override
  public Object setPlaybackParamSetCondition(final List<PlaybackParamSetConditionEntity> list,
      final Continuation<? super List<Long>> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfPlaybackParamSetConditionEntity.insertAndReturnIdsList(list);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Writes one state row in its own transaction and returns its rowid. The _id is taken from the
  // entity as it is, so it has to be set to the set's meta _id before this call.
  @Override
  public Object setPlaybackParamSetState(final PlaybackParamSetStateEntity data,
      final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaybackParamSetStateEntity.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Same pattern for a style row, whose _id must likewise equal the set's meta _id for the set
  // readers to find it.
  @Override
  public Object setPlaybackParamSetStyle(final PlaybackParamSetStyleEntity data,
      final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaybackParamSetStyleEntity.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Saves one output-device row. If its key column is text, the returned long is SQLite's internal
  // rowid and not the device id string.
  @Override
  public Object setOutputDeviceParameter(final OutputDeviceParamEntity entity,
      final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfOutputDeviceParamEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Runs the interface's default clearPlaybackParamSet inside RoomDatabaseKt.withTransaction.
  // Every statement that body issues commits together, or is rolled back together if the body
  // throws.
  @Override
  public Object clearPlaybackParamSet(final Continuation<? super Unit> p0) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // PlaybackParamDao_Impl.this is passed as the receiver, so any DAO call the default body
        // makes on it runs through this class's methods and joins the transaction already open.
        return PlaybackParamDao.DefaultImpls.clearPlaybackParamSet(PlaybackParamDao_Impl.this, __cont);
      }
    }, p0);
  }

  // Wraps the default providePlaybackParamCommon in a suspending transaction. Any read and write
  // it performs happen as one unit, and no other writer can come between them.
  @Override
  public Object providePlaybackParamCommon(
      final Continuation<? super PlaybackParamCommonEntity> p0) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super PlaybackParamCommonEntity>, Object>() {
      @Override
      public Object invoke(Continuation<? super PlaybackParamCommonEntity> __cont) {
        return PlaybackParamDao.DefaultImpls.providePlaybackParamCommon(PlaybackParamDao_Impl.this, __cont);
      }
    }, p0);
  }

  // Same wrapping for provideDefaultPlaybackParamSet. The caller resumes with the PlaybackParamSet
  // that the default body returns, once the transaction has committed.
  @Override
  public Object provideDefaultPlaybackParamSet(
      final Continuation<? super PlaybackParamSet> p0) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super PlaybackParamSet>, Object>() {
      @Override
      public Object invoke(Continuation<? super PlaybackParamSet> __cont) {
        return PlaybackParamDao.DefaultImpls.provideDefaultPlaybackParamSet(PlaybackParamDao_Impl.this, __cont);
      }
    }, p0);
  }

  // Hands data to the default setPlaybackParamSet inside one transaction and resumes the caller
  // with the Long it returns. A failure part-way undoes everything the body already wrote.
  @Override
  public Object setPlaybackParamSet(final PlaybackParamSet data,
      final Continuation<? super Long> p1) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Long>, Object>() {
      @Override
      public Object invoke(Continuation<? super Long> __cont) {
        return PlaybackParamDao.DefaultImpls.setPlaybackParamSet(PlaybackParamDao_Impl.this, data, __cont);
      }
    }, p1);
  }

  // Empties the common table. The shared statement is acquired before the transaction opens and
  // released in finally after it ends, so the compiled statement is returned even when the delete
  // throws.
  @Override
  public Object clearPlaybackParamCommon(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamCommon.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows affected, which is discarded here.
          // Clearing an already empty table succeeds with a count of 0.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearPlaybackParamCommon.release(_stmt);
        }
      }
    }, p0);
  }

  // Deletes one set's meta row. The id is bound before the transaction begins, because binding
  // touches only the statement object, not the database.
  @Override
  public Object deletePlaybackParamSet(final long id, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSet.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePlaybackParamSet.release(_stmt);
        }
      }
    }, p1);
  }

  // Same acquire, transaction and release sequence as clearPlaybackParamCommon, applied to the
  // meta table.
  @Override
  public Object clearPlaybackParamMetaSet(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamMetaSet.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearPlaybackParamMetaSet.release(_stmt);
        }
      }
    }, p0);
  }

  // The argument binds to param_id, so passing a set's meta _id of 5 deletes every condition whose
  // param_id is 5.
  @Override
  public Object deletePlaybackParamSetCondition(final long id, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSetCondition.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePlaybackParamSetCondition.release(_stmt);
        }
      }
    }, p1);
  }

  // Clears every condition row with the same acquire, execute and release sequence as the other
  // clear methods.
  @Override
  public Object clearPlaybackParamSetCondition(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamSetCondition.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearPlaybackParamSetCondition.release(_stmt);
        }
      }
    }, p0);
  }

  // Binds the set's id against the state table's _id, removing at most the one state row that
  // shares that key.
  @Override
  public Object deletePlaybackParamSetState(final long id, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSetState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePlaybackParamSetState.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object clearPlaybackParamSetState(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamSetState.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearPlaybackParamSetState.release(_stmt);
        }
      }
    }, p0);
  }

  // Binds the id against the style table's _id. Like the other deletes, a missing row leaves the
  // table unchanged.
  @Override
  public Object deletePlaybackParamSetStyle(final long id, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaybackParamSetStyle.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePlaybackParamSetStyle.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object clearPlaybackParamSetStyle(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaybackParamSetStyle.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearPlaybackParamSetStyle.release(_stmt);
        }
      }
    }, p0);
  }

  // Deletes one device row by its string key, with the same statement lifecycle as the numeric
  // deletes above.
  @Override
  public Object deleteOutputDeviceParameter(final String id, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutputDeviceParameter.acquire();
        int _argIndex = 1;
        // A null id is bound as NULL instead of being passed to bindString. Because id = NULL
        // never matches in SQL, the delete then removes nothing.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOutputDeviceParameter.release(_stmt);
        }
      }
    }, p1);
  }

  // Removes every device row in a single statement, inside a transaction like the other writes.
  @Override
  public Object clearOutputDeviceParameter(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearOutputDeviceParameter.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearOutputDeviceParameter.release(_stmt);
        }
      }
    }, p0);
  }

  // Loads the common row, or null when the table is empty. The SQL and its pooled RoomSQLiteQuery
  // are prepared on the caller's side, while the cursor work runs inside the callable.
  @Override
  public Object getPlaybackParamCommon(
      final Continuation<? super PlaybackParamCommonEntity> p1) {
    final String _sql = "SELECT * FROM medoly_playback_param_common";
    // acquire takes a pooled query object sized for 0 arguments. It has to go back to the pool
    // through release, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The CancellationSignal lets cancelling the calling coroutine abort the running SQLite query
    // instead of waiting for it to finish.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false opens no transaction. A single SELECT needs none, unlike the set readers, which run
    // several queries that must see the same data.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlaybackParamCommonEntity>() {
      @Override
      public PlaybackParamCommonEntity call() throws Exception {
        // The false flag skips copying the result into memory, because only the first row of this
        // cursor is read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before any row is read.
          // getColumnIndexOrThrow throws if the result lacks a named column, so a schema mismatch
          // fails loudly rather than reading the wrong data.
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
          // Only the first row becomes the result, and any further rows are ignored. With no rows,
          // the else branch below returns null.
          if(_cursor.moveToFirst()) {
            final long _tmpQueueId;
            _tmpQueueId = _cursor.getLong(_cursorIndexOfQueueId);
            final long _tmpReservedQueueId;
            _tmpReservedQueueId = _cursor.getLong(_cursorIndexOfReservedQueueId);
            final boolean _tmpReservedPause;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReservedPause);
            // Any nonzero stored value counts as true, so 1 and 2 both read as true and only 0
            // reads as false.
            _tmpReservedPause = _tmp != 0;
            final long _tmpAppliedParamId;
            _tmpAppliedParamId = _cursor.getLong(_cursorIndexOfAppliedParamId);
            final String _tmpQueueTitle;
            // isNull is checked before getString, so a NULL title comes back as a Java null.
            if (_cursor.isNull(_cursorIndexOfQueueTitle)) {
              _tmpQueueTitle = null;
            } else {
              _tmpQueueTitle = _cursor.getString(_cursorIndexOfQueueTitle);
            }
            final long _tmpMediaPosition;
            _tmpMediaPosition = _cursor.getLong(_cursorIndexOfMediaPosition);
            final int _tmpLoopCount;
            _tmpLoopCount = _cursor.getInt(_cursorIndexOfLoopCount);
            final int _tmpLyricsScroll;
            _tmpLyricsScroll = _cursor.getInt(_cursorIndexOfLyricsScroll);
            final SequenceOrder _tmpSequenceOrder;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSequenceOrder)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSequenceOrder);
            }
            // The converter receives null for a NULL column. Which enum, if any, it returns then
            // is decided entirely by toSequenceOrderEnum.
            _tmpSequenceOrder = __entityTypeConverter.toSequenceOrderEnum(_tmp_1);
            final SequencePlayed _tmpSequencePlayed;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSequencePlayed)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSequencePlayed);
            }
            _tmpSequencePlayed = __entityTypeConverter.toSequencePlayedEnum(_tmp_2);
            final SequenceCompleted _tmpSequenceCompleted;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSequenceCompleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfSequenceCompleted);
            }
            _tmpSequenceCompleted = __entityTypeConverter.toSequenceCompletedEnum(_tmp_3);
            // The constructor takes only the payload fields. _id and the two dates are set
            // afterwards through setters, because they are not constructor parameters.
            _result = new PlaybackParamCommonEntity(_tmpQueueId,_tmpReservedQueueId,_tmpReservedPause,_tmpAppliedParamId,_tmpQueueTitle,_tmpMediaPosition,_tmpLoopCount,_tmpLyricsScroll,_tmpSequenceOrder,_tmpSequencePlayed,_tmpSequenceCompleted);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            final Date _tmpDateAdded;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfDateAdded);
            // The stored long goes through toDateFromLong, the inverse of the toLongFromDate call
            // that wrote it.
            _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_4);
            _result.setDateAdded(_tmpDateAdded);
            final Date _tmpDateModified;
            final long _tmp_5;
            _tmp_5 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_5);
            _result.setDateModified(_tmpDateModified);
          } else {
            // An empty table gives null, so the caller has to handle a missing common row.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query returned to the pool whether the read succeeds or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns every parameter set, highest priority first. Each set is assembled from its meta row,
  // its conditions, and its state and style rows. With keys present, four queries run: the meta
  // SELECT and one IN query for each related table, with more IN queries once the key count passes
  // the bind limit.
  @Override
  public Object getPlaybackParamSetListAll(
      final Continuation<? super List<PlaybackParamSet>> p1) {
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true puts the callable on the transaction executor, since the callable opens its own
    // transaction below.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<PlaybackParamSet>>() {
      @Override
      public List<PlaybackParamSet> call() throws Exception {
        // The transaction keeps the meta query and the three relation queries on one consistent
        // view. Without it, a concurrent delete could remove a state row after its meta row had
        // already been read.
        __db.beginTransaction();
        try {
          // true lets DBUtil copy the rows into memory when they do not all fit in the cursor's
          // window. This cursor is walked twice, once to gather keys and once to build the
          // results.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // Three maps keyed by meta _id. The condition map holds one list per key, and the
            // fetch step fills these lists in place. The state and style maps start with null
            // placeholders, which the fetch step replaces with the rows it loads.
            final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _collectionParamConditionList = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>();
            final LongSparseArray<PlaybackParamSetStateEntity> _collectionParamState = new LongSparseArray<PlaybackParamSetStateEntity>();
            final LongSparseArray<PlaybackParamSetStyleEntity> _collectionParamStyle = new LongSparseArray<PlaybackParamSetStyleEntity>();
            // The first pass only collects keys; no entity is built yet, so the relation queries
            // can run before any result object exists.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // A key that is already present reuses its list, so a repeated _id never gets a
              // second list.
              ArrayList<PlaybackParamSetConditionEntity> _tmpConditionList = _collectionParamConditionList.get(_tmpKey);
              if (_tmpConditionList == null) {
                _tmpConditionList = new ArrayList<PlaybackParamSetConditionEntity>();
                _collectionParamConditionList.put(_tmpKey, _tmpConditionList);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              // A key already in the state map skips, by continue, the style step below. Nothing
              // is lost, because the first row with that key reached both puts.
              if (_collectionParamState.containsKey(_tmpKey_1)) {
                continue;
              }
              _collectionParamState.put(_tmpKey_1, null);
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (_collectionParamStyle.containsKey(_tmpKey_2)) {
                continue;
              }
              _collectionParamStyle.put(_tmpKey_2, null);
            }
            // Rewinds to before the first row, so that the build loop's moveToNext starts again at
            // row 0.
            _cursor.moveToPosition(-1);
            // Fills the three maps: conditions by param_id, and state and style by _id. None of
            // the three calls reads another's map, so their order does not change the result.
            __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetConditionEntity(_collectionParamConditionList);
            __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStateEntity(_collectionParamState);
            __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStyleEntity(_collectionParamStyle);
            // Presized to the row count. Rows are added in cursor order, so the list keeps the
            // priority DESC order.
            final List<PlaybackParamSet> _result = new ArrayList<PlaybackParamSet>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PlaybackParamSetMetaEntity _tmpMeta;
              // The meta entity is left null only when all five of its columns are NULL; a single
              // non-NULL column is enough to build it.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfDateModified) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfName))) {
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                // Priority and name go to the constructor; id and both dates are applied through
                // setters, as in the other readers.
                _tmpMeta = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
                _tmpMeta.setId(_cursor.getLong(_cursorIndexOfId));
                final Date _tmpDateAdded;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
                _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp);
                _tmpMeta.setDateAdded(_tmpDateAdded);
                final Date _tmpDateModified;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
                _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_1);
                _tmpMeta.setDateModified(_tmpDateModified);
              } else {
                _tmpMeta = null;
              }
              // A set without conditions gets an empty list, never null. The first pass registered
              // a list for every row's key, so the fallback new list only guards against a key
              // missing from the map.
              ArrayList<PlaybackParamSetConditionEntity> _tmpConditionList_1 = null;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpConditionList_1 = _collectionParamConditionList.get(_tmpKey_3);
              if (_tmpConditionList_1 == null) {
                _tmpConditionList_1 = new ArrayList<PlaybackParamSetConditionEntity>();
              }
              final PlaybackParamSetStateEntity _tmpState;
              final long _tmpKey_4;
              _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
              // State and style come straight from the maps and stay null when no row shares the
              // meta _id. A set can therefore be returned with conditions but without state or
              // style.
              _tmpState = _collectionParamState.get(_tmpKey_4);
              final PlaybackParamSetStyleEntity _tmpStyle;
              final long _tmpKey_5;
              _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
              _tmpStyle = _collectionParamStyle.get(_tmpKey_5);
              // Each PlaybackParamSet bundles the meta, its condition list and the possibly null
              // state and style. They are built from this one cursor row's _id.
              _result.add(new PlaybackParamSet(_tmpMeta,_tmpConditionList_1,_tmpState,_tmpStyle));
            }
            // Marked successful only after every set is built. The transaction made no writes, so
            // this simply ends it without a rollback.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Cursor closing and statement release sit in an inner finally, so they run before the
            // outer finally ends the transaction.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Same assembly as getPlaybackParamSetListAll, restricted to meta rows whose _id is greater than
  // 0. Rows with a zero or negative key are left out, and their conditions, state and style are
  // never queried.
  @Override
  public Object getPlaybackParamSetListApplied(
      final Continuation<? super List<PlaybackParamSet>> p1) {
    // _id > 0 is the only difference from the unfiltered reader's SQL. A set stored under _id -1,
    // for example, is absent here but present in getPlaybackParamSetListAll.
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta WHERE _id > 0 ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<PlaybackParamSet>>() {
      @Override
      public List<PlaybackParamSet> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _collectionParamConditionList = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>();
            final LongSparseArray<PlaybackParamSetStateEntity> _collectionParamState = new LongSparseArray<PlaybackParamSetStateEntity>();
            final LongSparseArray<PlaybackParamSetStyleEntity> _collectionParamStyle = new LongSparseArray<PlaybackParamSetStyleEntity>();
            // Keys come only from rows that passed the filter, so the IN queries never load
            // relations for excluded sets.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<PlaybackParamSetConditionEntity> _tmpConditionList = _collectionParamConditionList.get(_tmpKey);
              if (_tmpConditionList == null) {
                _tmpConditionList = new ArrayList<PlaybackParamSetConditionEntity>();
                _collectionParamConditionList.put(_tmpKey, _tmpConditionList);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (_collectionParamState.containsKey(_tmpKey_1)) {
                continue;
              }
              _collectionParamState.put(_tmpKey_1, null);
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (_collectionParamStyle.containsKey(_tmpKey_2)) {
                continue;
              }
              _collectionParamStyle.put(_tmpKey_2, null);
            }
            // Rewinds for the build pass after all three relation maps are filled.
            _cursor.moveToPosition(-1);
            __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetConditionEntity(_collectionParamConditionList);
            __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStateEntity(_collectionParamState);
            __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStyleEntity(_collectionParamStyle);
            final List<PlaybackParamSet> _result = new ArrayList<PlaybackParamSet>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PlaybackParamSetMetaEntity _tmpMeta;
              // The same all-columns-NULL test decides whether the meta part is built or left
              // null.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfDateModified) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfName))) {
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpMeta = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
                _tmpMeta.setId(_cursor.getLong(_cursorIndexOfId));
                final Date _tmpDateAdded;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
                _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp);
                _tmpMeta.setDateAdded(_tmpDateAdded);
                final Date _tmpDateModified;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
                _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_1);
                _tmpMeta.setDateModified(_tmpDateModified);
              } else {
                _tmpMeta = null;
              }
              ArrayList<PlaybackParamSetConditionEntity> _tmpConditionList_1 = null;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpConditionList_1 = _collectionParamConditionList.get(_tmpKey_3);
              if (_tmpConditionList_1 == null) {
                _tmpConditionList_1 = new ArrayList<PlaybackParamSetConditionEntity>();
              }
              final PlaybackParamSetStateEntity _tmpState;
              final long _tmpKey_4;
              _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
              _tmpState = _collectionParamState.get(_tmpKey_4);
              final PlaybackParamSetStyleEntity _tmpStyle;
              final long _tmpKey_5;
              _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
              _tmpStyle = _collectionParamStyle.get(_tmpKey_5);
              // Sets are added in priority DESC order, each with its own condition list taken from
              // the shared map.
              _result.add(new PlaybackParamSet(_tmpMeta,_tmpConditionList_1,_tmpState,_tmpStyle));
            }
            // Commits the read-only transaction once every set is built, then the inner finally
            // frees the cursor and query.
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
    }, p1);
  }

  // Loads one parameter set by meta _id, with its conditions, state and style, or null when no
  // meta row has that id.
  @Override
  public Object getPlaybackParamSet(final long id,
      final Continuation<? super PlaybackParamSet> p1) {
    // ORDER BY priority DESC changes nothing when at most one row can match the _id.
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta WHERE _id = ? ORDER BY priority DESC";
    // The single argument is bound here, before execute, while this call still owns the pooled
    // query. The release in the callable's finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<PlaybackParamSet>() {
      @Override
      public PlaybackParamSet call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _collectionParamConditionList = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>();
            final LongSparseArray<PlaybackParamSetStateEntity> _collectionParamState = new LongSparseArray<PlaybackParamSetStateEntity>();
            final LongSparseArray<PlaybackParamSetStyleEntity> _collectionParamStyle = new LongSparseArray<PlaybackParamSetStyleEntity>();
            // The key-gathering pass covers every matched row, so all relation maps are keyed
            // before the result is built.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<PlaybackParamSetConditionEntity> _tmpConditionList = _collectionParamConditionList.get(_tmpKey);
              if (_tmpConditionList == null) {
                _tmpConditionList = new ArrayList<PlaybackParamSetConditionEntity>();
                _collectionParamConditionList.put(_tmpKey, _tmpConditionList);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (_collectionParamState.containsKey(_tmpKey_1)) {
                continue;
              }
              _collectionParamState.put(_tmpKey_1, null);
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              if (_collectionParamStyle.containsKey(_tmpKey_2)) {
                continue;
              }
              _collectionParamStyle.put(_tmpKey_2, null);
            }
            _cursor.moveToPosition(-1);
            // Relations are loaded for every key gathered above, even though only the first row is
            // turned into the result below.
            __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetConditionEntity(_collectionParamConditionList);
            __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStateEntity(_collectionParamState);
            __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStyleEntity(_collectionParamStyle);
            final PlaybackParamSet _result;
            // After the rewind, moveToFirst picks the first matched row. When nothing matched, the
            // maps stayed empty, the fetch calls returned at once, and the result is null.
            if(_cursor.moveToFirst()) {
              final PlaybackParamSetMetaEntity _tmpMeta;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDateAdded) && _cursor.isNull(_cursorIndexOfDateModified) && _cursor.isNull(_cursorIndexOfPriority) && _cursor.isNull(_cursorIndexOfName))) {
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpMeta = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
                _tmpMeta.setId(_cursor.getLong(_cursorIndexOfId));
                final Date _tmpDateAdded;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
                _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp);
                _tmpMeta.setDateAdded(_tmpDateAdded);
                final Date _tmpDateModified;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
                _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_1);
                _tmpMeta.setDateModified(_tmpDateModified);
              } else {
                _tmpMeta = null;
              }
              ArrayList<PlaybackParamSetConditionEntity> _tmpConditionList_1 = null;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              // As in the list readers, the set's conditions come from the map and fall back to an
              // empty list, so a set found by id never has a null condition list.
              _tmpConditionList_1 = _collectionParamConditionList.get(_tmpKey_3);
              if (_tmpConditionList_1 == null) {
                _tmpConditionList_1 = new ArrayList<PlaybackParamSetConditionEntity>();
              }
              final PlaybackParamSetStateEntity _tmpState;
              final long _tmpKey_4;
              _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
              _tmpState = _collectionParamState.get(_tmpKey_4);
              final PlaybackParamSetStyleEntity _tmpStyle;
              final long _tmpKey_5;
              _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
              _tmpStyle = _collectionParamStyle.get(_tmpKey_5);
              _result = new PlaybackParamSet(_tmpMeta,_tmpConditionList_1,_tmpState,_tmpStyle);
            } else {
              // An unknown id gives null and not an empty set, so the caller can tell a missing
              // set from one without conditions.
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
    }, p1);
  }

  // Lists meta rows alone, highest priority first, without their conditions, state or style. As a
  // single SELECT it runs without a transaction.
  @Override
  public Object getPlaybackParamSetMeta(
      final Continuation<? super List<PlaybackParamSetMetaEntity>> p1) {
    final String _sql = "SELECT * FROM medoly_playback_param_set_meta ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlaybackParamSetMetaEntity>>() {
      @Override
      public List<PlaybackParamSetMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Presized to the row count; each meta row adds one entity in priority order.
          final List<PlaybackParamSetMetaEntity> _result = new ArrayList<PlaybackParamSetMetaEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaybackParamSetMetaEntity _item;
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // Built through the same constructor-then-setters sequence as in the set readers, but
            // here a row whose columns are all NULL still yields an entity.
            _item = new PlaybackParamSetMetaEntity(_tmpPriority,_tmpName);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Date _tmpDateAdded;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
            _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp);
            _item.setDateAdded(_tmpDateAdded);
            final Date _tmpDateModified;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_1);
            _item.setDateModified(_tmpDateModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns every condition from every set as one flat list, without grouping by param_id. A
  // caller that needs one set's conditions must filter on getParamId.
  @Override
  public Object getPlaybackParamSetCondition(
      final Continuation<? super List<PlaybackParamSetConditionEntity>> p1) {
    // SQLite sorts NULL below any value, so with DESC the conditions that have a NULL
    // match_property come last.
    final String _sql = "SELECT * FROM medoly_playback_param_set_condition ORDER BY match_property DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlaybackParamSetConditionEntity>>() {
      @Override
      public List<PlaybackParamSetConditionEntity> call() throws Exception {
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
            // param_id is read as a plain long and passed to the constructor first, matching the
            // constructor's parameter order.
            _tmpParamId = _cursor.getLong(_cursorIndexOfParamId);
            final String _tmpMatchProperty;
            if (_cursor.isNull(_cursorIndexOfMatchProperty)) {
              _tmpMatchProperty = null;
            } else {
              _tmpMatchProperty = _cursor.getString(_cursorIndexOfMatchProperty);
            }
            final PlaybackParamMatchType _tmpMatchType;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMatchType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMatchType);
            }
            // toMatchTypeEnum receives null for a NULL match_type, mirroring toMatchTypeText on
            // the write side.
            _tmpMatchType = __entityTypeConverter.toMatchTypeEnum(_tmp);
            final boolean _tmpMatchFuzzy;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMatchFuzzy);
            // Both flags use the nonzero test, so a stored 0 is the only value that reads as
            // false.
            _tmpMatchFuzzy = _tmp_1 != 0;
            final boolean _tmpMatchNot;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMatchNot);
            _tmpMatchNot = _tmp_2 != 0;
            final String _tmpMatchValue;
            if (_cursor.isNull(_cursorIndexOfMatchValue)) {
              _tmpMatchValue = null;
            } else {
              _tmpMatchValue = _cursor.getString(_cursorIndexOfMatchValue);
            }
            _item = new PlaybackParamSetConditionEntity(_tmpParamId,_tmpMatchProperty,_tmpMatchType,_tmpMatchFuzzy,_tmpMatchNot,_tmpMatchValue);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Date _tmpDateAdded;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
            _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
            _item.setDateAdded(_tmpDateAdded);
            final Date _tmpDateModified;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
            _item.setDateModified(_tmpDateModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns every state row. With no ORDER BY the list order is whatever SQLite yields, so callers
  // should not rely on it.
  @Override
  public Object getPlaybackParamSetState(
      final Continuation<? super List<PlaybackParamSetStateEntity>> p1) {
    final String _sql = "SELECT * FROM medoly_playback_param_set_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlaybackParamSetStateEntity>>() {
      @Override
      public List<PlaybackParamSetStateEntity> call() throws Exception {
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
            // Each nullable column is checked with isNull before it is read, so NULL becomes a
            // Java null and not 0 or 0.0.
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
            // Tri-state flags are read in two steps: NULL to null, then nonzero to true. This
            // mirrors the nullable Integer used when binding, so an unset flag stays unset.
            if (_cursor.isNull(_cursorIndexOfAlbumArtShown)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAlbumArtShown);
            }
            if(_tmp == null) {
              _tmpAlbumArtShown = null;
            } else {
              _tmpAlbumArtShown = _tmp != 0;
            }
            final Boolean _tmpLyricsShown;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLyricsShown)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfLyricsShown);
            }
            if(_tmp_1 == null) {
              _tmpLyricsShown = null;
            } else {
              _tmpLyricsShown = _tmp_1 != 0;
            }
            final Boolean _tmpLyricsSync;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLyricsSync)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLyricsSync);
            }
            if(_tmp_2 == null) {
              _tmpLyricsSync = null;
            } else {
              _tmpLyricsSync = _tmp_2 != 0;
            }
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
            if (_cursor.isNull(_cursorIndexOfLoopType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLoopType);
            }
            // toSequenceLoopEnum receives null for a NULL loop_type. Its return value is passed on
            // as the loop type as it is.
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
            if(_tmp_4 == null) {
              _tmpPluginEventEnabled = null;
            } else {
              _tmpPluginEventEnabled = _tmp_4 != 0;
            }
            // Thirteen payload values go to the constructor, in the order the entity declares
            // them; id and dates follow through setters.
            _item = new PlaybackParamSetStateEntity(_tmpMediaVolume,_tmpMediaSpeed,_tmpAlbumArtShown,_tmpLyricsShown,_tmpLyricsSync,_tmpLyricsOffset,_tmpLyricsSize,_tmpLoopType,_tmpLoopLimit,_tmpLoopStart,_tmpLoopLength,_tmpLoopSamplingRate,_tmpPluginEventEnabled);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Date _tmpDateAdded;
            final long _tmp_5;
            _tmp_5 = _cursor.getLong(_cursorIndexOfDateAdded);
            _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_5);
            _item.setDateAdded(_tmpDateAdded);
            final Date _tmpDateModified;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_6);
            _item.setDateModified(_tmpDateModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns every style row, unordered. The entity has no nullable field, so each column is read
  // directly with getInt and turned into a boolean where needed.
  @Override
  public Object getPlaybackParamSetStyle(
      final Continuation<? super List<PlaybackParamSetStyleEntity>> p1) {
    final String _sql = "SELECT * FROM medoly_playback_param_set_style";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlaybackParamSetStyleEntity>>() {
      @Override
      public List<PlaybackParamSetStyleEntity> call() throws Exception {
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
            // The layout and text flags use the nonzero test, the inverse of the 1-or-0 binding in
            // the style adapter.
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
            // Twenty-eight payload values reach the constructor in declaration order. _id and the
            // dates are set on the new object afterwards.
            _item = new PlaybackParamSetStyleEntity(_tmpLayoutTypePortrait,_tmpLayoutVRatioPortrait,_tmpLayoutHRatioPortrait,_tmpLayoutOverlayAlphaPortrait,_tmpLayoutExpandPortrait,_tmpLayoutLyricsScrollPortrait,_tmpLayoutPlayControlShowPortrait,_tmpLayoutOverlayHidePortrait,_tmpLayoutTypeLandscape,_tmpLayoutVRatioLandscape,_tmpLayoutHRatioLandscape,_tmpLayoutOverlayAlphaLandscape,_tmpLayoutExpandLandscape,_tmpLayoutLyricsScrollLandscape,_tmpLayoutPlayControlShowLandscape,_tmpLayoutOverlayHideLandscape,_tmpBackgroundColor,_tmpTextShadowColor,_tmpTextColorUnplayed,_tmpTextColorPlayed,_tmpTextColorPlaying,_tmpBackgroundColorPlaying,_tmpBorderColorPlaying,_tmpTextTypefaceIndex,_tmpTextStyleIndex,_tmpTextAlignIndex,_tmpTextNowrap,_tmpTextShadowUse);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Date _tmpDateAdded;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfDateAdded);
            _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_10);
            _item.setDateAdded(_tmpDateAdded);
            final Date _tmpDateModified;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_11);
            _item.setDateModified(_tmpDateModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns every output-device row. The string id is read first and passed to the constructor;
  // the dates and disableAutoPlay are applied afterwards through setters.
  @Override
  public Object getOutputDeviceParamList(
      final Continuation<? super List<OutputDeviceParamEntity>> p1) {
    final String _sql = "SELECT * FROM medoly_output_device_param";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OutputDeviceParamEntity>>() {
      @Override
      public List<OutputDeviceParamEntity> call() throws Exception {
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
            // The id column is nullable and read with an isNull check, so a row stored with a NULL
            // key comes back with a null id.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpVolumeEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVolumeEnabled);
            _tmpVolumeEnabled = _tmp != 0;
            final float _tmpVolume;
            // Volume is read with getFloat, matching the bindDouble write, so a value written from
            // a float reads back as that float.
            _tmpVolume = _cursor.getFloat(_cursorIndexOfVolume);
            final boolean _tmpLatencyEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLatencyEnabled);
            _tmpLatencyEnabled = _tmp_1 != 0;
            final long _tmpLatency;
            // Latency is read as a long, and screen orientation and keep as ints, matching how
            // they were bound.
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
            // Each action string is nullable and read with isNull first, so a stored NULL stays
            // null.
            final String _tmpConnectAction;
            if (_cursor.isNull(_cursorIndexOfConnectAction)) {
              _tmpConnectAction = null;
            } else {
              _tmpConnectAction = _cursor.getString(_cursorIndexOfConnectAction);
            }
            final boolean _tmpDisconnectActionEnabled;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfDisconnectActionEnabled);
            _tmpDisconnectActionEnabled = _tmp_13 != 0;
            final String _tmpDisconnectAction;
            if (_cursor.isNull(_cursorIndexOfDisconnectAction)) {
              _tmpDisconnectAction = null;
            } else {
              _tmpDisconnectAction = _cursor.getString(_cursorIndexOfDisconnectAction);
            }
            final boolean _tmpShowConnectionMessageEnabled;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfShowConnectionMessageEnabled);
            _tmpShowConnectionMessageEnabled = _tmp_14 != 0;
            final boolean _tmpShowConnectionMessage;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfShowConnectionMessage);
            _tmpShowConnectionMessage = _tmp_15 != 0;
            // The constructor order (id, name, then each enabled flag with its value) differs from
            // the table's column order. Values are matched by the column indexes looked up above,
            // not by position.
            _item = new OutputDeviceParamEntity(_tmpId,_tmpName,_tmpVolumeEnabled,_tmpVolume,_tmpLatencyEnabled,_tmpLatency,_tmpScreenOrientationEnabled,_tmpScreenOrientation,_tmpScreenKeepEnabled,_tmpScreenKeep,_tmpMediaPlayableEnabled,_tmpMediaPlayable,_tmpButtonExtensionEnabled,_tmpButtonExtension,_tmpLaunchAppEnabled,_tmpLaunchApp,_tmpAudioFocusEnabled,_tmpAudioFocus,_tmpConnectActionEnabled,_tmpConnectAction,_tmpDisconnectActionEnabled,_tmpDisconnectAction,_tmpShowConnectionMessageEnabled,_tmpShowConnectionMessage);
            final Date _tmpDateAdded;
            final long _tmp_16;
            _tmp_16 = _cursor.getLong(_cursorIndexOfDateAdded);
            _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_16);
            _item.setDateAdded(_tmpDateAdded);
            final Date _tmpDateModified;
            final long _tmp_17;
            _tmp_17 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_17);
            _item.setDateModified(_tmpDateModified);
            // disableAutoPlay is not a constructor parameter, so it is applied after construction
            // along with the dates.
            final boolean _tmpDisableAutoPlay;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfDisableAutoPlay);
            _tmpDisableAutoPlay = _tmp_18 != 0;
            _item.setDisableAutoPlay(_tmpDisableAutoPlay);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Fills each list in _map with the conditions whose param_id equals that list's key. Lists are
  // filled in place and nothing is returned, so the caller reads the results straight from its own
  // map.
  private void __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetConditionEntity(
      final LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _map) {
    // An empty map returns before any SQL is built, so no query with an empty IN () list is run.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound parameters per statement, so more keys than
    // MAX_BIND_PARAMETER_CNT are split into chunks, each handled by a recursive call. With a limit
    // of 999, 2100 keys become chunks of 999, 999 and 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk map holds the same list objects as _map, so conditions added by the recursive
        // call already appear in _map and nothing needs to be copied back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once and replaced by a fresh map, so the following keys start
        // a new chunk.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetConditionEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<PlaybackParamSetConditionEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the keys left over after the last full chunk. With exactly 1998 keys and a limit
      // of 999, _tmpIndex is 0 here and the call is skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshipmedolyPlaybackParamSetConditionAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetConditionEntity(_tmpInnerMap);
      }
      return;
    }
    // Builds the IN list with one placeholder per key; for three keys the SQL ends with IN
    // (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`date_added`,`date_modified`,`param_id`,`match_property`,`match_type`,`match_fuzzy`,`match_not`,`match_value` FROM `medoly_playback_param_set_condition` WHERE `param_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the key count, because the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, starting at argument 1, to fill the placeholders
    // left to right.
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // No memory copy and no cancellation signal are used: this cursor is read once, and the query
    // runs inside the transaction the calling reader already holds.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 rather than throwing. Without a param_id column the method
      // returns early, leaving every list empty, and the finally still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "param_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfParamId = CursorUtil.getColumnIndexOrThrow(_cursor, "param_id");
      final int _cursorIndexOfMatchProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "match_property");
      final int _cursorIndexOfMatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "match_type");
      final int _cursorIndexOfMatchFuzzy = CursorUtil.getColumnIndexOrThrow(_cursor, "match_fuzzy");
      final int _cursorIndexOfMatchNot = CursorUtil.getColumnIndexOrThrow(_cursor, "match_not");
      final int _cursorIndexOfMatchValue = CursorUtil.getColumnIndexOrThrow(_cursor, "match_value");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose key has no list in the map is skipped rather than causing an error.
        final ArrayList<PlaybackParamSetConditionEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PlaybackParamSetConditionEntity _item_1;
          final long _tmpParamId;
          _tmpParamId = _cursor.getLong(_cursorIndexOfParamId);
          final String _tmpMatchProperty;
          if (_cursor.isNull(_cursorIndexOfMatchProperty)) {
            _tmpMatchProperty = null;
          } else {
            _tmpMatchProperty = _cursor.getString(_cursorIndexOfMatchProperty);
          }
          final PlaybackParamMatchType _tmpMatchType;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfMatchType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfMatchType);
          }
          _tmpMatchType = __entityTypeConverter.toMatchTypeEnum(_tmp);
          final boolean _tmpMatchFuzzy;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfMatchFuzzy);
          _tmpMatchFuzzy = _tmp_1 != 0;
          final boolean _tmpMatchNot;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfMatchNot);
          _tmpMatchNot = _tmp_2 != 0;
          final String _tmpMatchValue;
          if (_cursor.isNull(_cursorIndexOfMatchValue)) {
            _tmpMatchValue = null;
          } else {
            _tmpMatchValue = _cursor.getString(_cursorIndexOfMatchValue);
          }
          _item_1 = new PlaybackParamSetConditionEntity(_tmpParamId,_tmpMatchProperty,_tmpMatchType,_tmpMatchFuzzy,_tmpMatchNot,_tmpMatchValue);
          _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          final Date _tmpDateAdded;
          final long _tmp_3;
          _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
          _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
          _item_1.setDateAdded(_tmpDateAdded);
          final Date _tmpDateModified;
          final long _tmp_4;
          _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
          _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
          _item_1.setDateModified(_tmpDateModified);
          // Conditions are appended in cursor order. The query has no ORDER BY, so SQL does not
          // fix their order within a set's list.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null placeholder in _map with the state row whose _id equals the key. Keys
  // without a matching row keep their null value.
  private void __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStateEntity(
      final LongSparseArray<PlaybackParamSetStateEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<PlaybackParamSetStateEntity> _tmpInnerMap = new LongSparseArray<PlaybackParamSetStateEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Unlike condition lists, state values are not shared objects. The chunk therefore gets
        // null placeholders, and its results must be copied back into _map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStateEntity(_tmpInnerMap);
          // putAll writes the loaded entities, and any remaining nulls, into _map under the same
          // keys, overwriting its placeholders.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<PlaybackParamSetStateEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmedolyPlaybackParamSetStateAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStateEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is compared with _id, not param_id, because a state row shares its key with its
    // meta row.
    _stringBuilder.append("SELECT `_id`,`date_added`,`date_modified`,`media_volume`,`media_speed`,`albumArt_shown`,`lyrics_shown`,`lyrics_sync`,`lyrics_offset`,`lyrics_size`,`loop_type`,`loop_limit`,`loop_start`,`loop_length`,`loop_sampling_rate`,`plugin_event_enabled` FROM `medoly_playback_param_set_state` WHERE `_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without an _id column the method returns early with the placeholders untouched, so every
      // set's state stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
      if (_itemKeyIndex == -1) {
        return;
      }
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
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey is used instead of a null check, because every requested key maps to null
        // until it is filled.
        if (_map.containsKey(_tmpKey)) {
          final PlaybackParamSetStateEntity _item_1;
          final Float _tmpMediaVolume;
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
          if(_tmp == null) {
            _tmpAlbumArtShown = null;
          } else {
            _tmpAlbumArtShown = _tmp != 0;
          }
          final Boolean _tmpLyricsShown;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLyricsShown)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLyricsShown);
          }
          if(_tmp_1 == null) {
            _tmpLyricsShown = null;
          } else {
            _tmpLyricsShown = _tmp_1 != 0;
          }
          final Boolean _tmpLyricsSync;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfLyricsSync)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfLyricsSync);
          }
          if(_tmp_2 == null) {
            _tmpLyricsSync = null;
          } else {
            _tmpLyricsSync = _tmp_2 != 0;
          }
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
          if (_cursor.isNull(_cursorIndexOfLoopType)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfLoopType);
          }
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
          if(_tmp_4 == null) {
            _tmpPluginEventEnabled = null;
          } else {
            _tmpPluginEventEnabled = _tmp_4 != 0;
          }
          _item_1 = new PlaybackParamSetStateEntity(_tmpMediaVolume,_tmpMediaSpeed,_tmpAlbumArtShown,_tmpLyricsShown,_tmpLyricsSync,_tmpLyricsOffset,_tmpLyricsSize,_tmpLoopType,_tmpLoopLimit,_tmpLoopStart,_tmpLoopLength,_tmpLoopSamplingRate,_tmpPluginEventEnabled);
          _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          final Date _tmpDateAdded;
          final long _tmp_5;
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateAdded);
          _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_5);
          _item_1.setDateAdded(_tmpDateAdded);
          final Date _tmpDateModified;
          final long _tmp_6;
          _tmp_6 = _cursor.getLong(_cursorIndexOfDateModified);
          _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_6);
          _item_1.setDateModified(_tmpDateModified);
          // put replaces the placeholder. If two rows shared one _id, the later one would win.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Uses the same chunking and placeholder scheme as the state method, loading style rows whose
  // _id equals each key.
  private void __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStyleEntity(
      final LongSparseArray<PlaybackParamSetStyleEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<PlaybackParamSetStyleEntity> _tmpInnerMap = new LongSparseArray<PlaybackParamSetStyleEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStyleEntity(_tmpInnerMap);
          // Copies the chunk's loaded styles back into _map, just as the state method does with
          // its chunks.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<PlaybackParamSetStyleEntity>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmedolyPlaybackParamSetStyleAscomWa2cAndroidMedolyDataDbEntityPlaybackParamSetStyleEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`date_added`,`date_modified`,`layoutTypePortrait`,`layoutVRatioPortrait`,`layoutHRatioPortrait`,`layoutOverlayAlphaPortrait`,`layoutExpandPortrait`,`layoutLyricsScrollPortrait`,`layoutPlayControlShowPortrait`,`layoutOverlayHidePortrait`,`layoutTypeLandscape`,`layoutVRatioLandscape`,`layoutHRatioLandscape`,`layoutOverlayAlphaLandscape`,`layoutExpandLandscape`,`layoutLyricsScrollLandscape`,`layoutPlayControlShowLandscape`,`layoutOverlayHideLandscape`,`backgroundColor`,`textShadowColor`,`textColorUnplayed`,`textColorPlayed`,`textColorPlaying`,`backgroundColorPlaying`,`borderColorPlaying`,`textTypefaceIndex`,`textStyleIndex`,`textAlignIndex`,`textNowrap`,`textShadowUse` FROM `medoly_playback_param_set_style` WHERE `_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing _id column ends the method early with the placeholders untouched, so every set's
      // style stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
      if (_itemKeyIndex == -1) {
        return;
      }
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
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only keys that were asked for are filled; a row that was not requested is ignored.
        if (_map.containsKey(_tmpKey)) {
          final PlaybackParamSetStyleEntity _item_1;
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
          _item_1 = new PlaybackParamSetStyleEntity(_tmpLayoutTypePortrait,_tmpLayoutVRatioPortrait,_tmpLayoutHRatioPortrait,_tmpLayoutOverlayAlphaPortrait,_tmpLayoutExpandPortrait,_tmpLayoutLyricsScrollPortrait,_tmpLayoutPlayControlShowPortrait,_tmpLayoutOverlayHidePortrait,_tmpLayoutTypeLandscape,_tmpLayoutVRatioLandscape,_tmpLayoutHRatioLandscape,_tmpLayoutOverlayAlphaLandscape,_tmpLayoutExpandLandscape,_tmpLayoutLyricsScrollLandscape,_tmpLayoutPlayControlShowLandscape,_tmpLayoutOverlayHideLandscape,_tmpBackgroundColor,_tmpTextShadowColor,_tmpTextColorUnplayed,_tmpTextColorPlayed,_tmpTextColorPlaying,_tmpBackgroundColorPlaying,_tmpBorderColorPlaying,_tmpTextTypefaceIndex,_tmpTextStyleIndex,_tmpTextAlignIndex,_tmpTextNowrap,_tmpTextShadowUse);
          _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          final Date _tmpDateAdded;
          final long _tmp_10;
          _tmp_10 = _cursor.getLong(_cursorIndexOfDateAdded);
          _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_10);
          _item_1.setDateAdded(_tmpDateAdded);
          final Date _tmpDateModified;
          final long _tmp_11;
          _tmp_11 = _cursor.getLong(_cursorIndexOfDateModified);
          _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_11);
          _item_1.setDateModified(_tmpDateModified);
          // Stores the built style under its key, replacing the null placeholder that the set
          // reader registered.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Lists the type-converter classes the database has to supply. It is empty because this class
  // creates its EntityTypeConverter itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
