/*
 * Stores the playback queue as rows of one SQLite table through Room and answers the queue's
 * reads: counts, duration sums, position lookups, previous and next lookups, and full-row lists.
 * Each row carries two sequence numbers. queue_no sets the listed order and drives the position,
 * range-delete and list queries. order_no orders the previous and next lookups, which skip error
 * rows and, unless asked not to, played rows. Suspend reads run through CoroutinesRoom with a
 * cancellation signal and close their cursor and release their pooled query in finally, while
 * writes either batch-insert through the insertion adapter or bind one of the shared compiled
 * statements, run it and release it. The database handle, the type converter and those compiled
 * statements, all set up in the constructor, are the only state the methods share.
 */
package com.selmenia.android.medoly.data.db;

import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmenia.android.medoly.data.db.entity.QueueEntity;
import com.selmenia.android.medoly.domain.queue.QueueSortOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-backed implementation of QueueDao over the medoly_queue table. Every write runs inside a
 * transaction on Room's transaction dispatcher. Reads run without one, except getQueueCursor, whose
 * cursor is handed to the caller to close. The interface's default methods are delegated to
 * QueueDao.DefaultImpls, so they call back into the methods here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QueueDao_Impl implements QueueDao {
  // Every query, transaction, insert adapter and shared statement in this class goes through this
  // single handle, which the constructor receives and never replaces.
  private final RoomDatabase __db;

  // Built in the constructor and used only by insertQueue. It compiles the INSERT from createQuery
  // and calls bind once per entity, so the 22 columns in the SQL and the 22 bind indexes must
  // match one for one.
  private final EntityInsertionAdapter<QueueEntity> __insertionAdapterOfQueueEntity;

  // One converter instance per DAO turns Date and Uri values into longs and text, and back again.
  // getRequiredConverters returns an empty list, so it is built here.
  private final EntityTypeConverter __entityTypeConverter = new EntityTypeConverter();

  // Like the other SharedSQLiteStatement fields, it is compiled on first acquire and then reused.
  // Each call acquires it, binds every placeholder, runs it inside a transaction and releases it
  // in finally, so the next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  // Sets is_error on at most one row, chosen by _id; used by updateIsError.
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsError;

  // Sets is_played on at most one row, chosen by _id; used by updateIsPlayed.
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsPlayed;

  // Its SQL has no WHERE, so one run rewrites is_played on every row of the table.
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsPlayedAll;

  // Also has no WHERE: one run sets both is_played and is_error on every row together.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStateAll;

  // The four range deletes differ only in how they compare queue_no to the argument. With queue_no
  // 1 to 5 and an argument of 3, the >, >=, < and <= forms leave rows 1-3, 1-2, 3-5 and 4-5.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAfter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAfterAndCurrent;

  // Its WHERE keeps one row, the one whose _id equals the bound argument, and removes all the
  // others.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeAndCurrent;

  // Removes at most one row, matched on _id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Both conditions must hold, so only played rows are removed, and the one excluded _id survives
  // even when it is played.
  private final SharedSQLiteStatement __preparedStmtOfDeletePlayed;

  // Only builds the insert adapter and the shared statements; no SQL runs here. The adapter's
  // column list must stay in step with the bind indexes in its bind method.
  public QueueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter holds its own compiled INSERT. Each entity goes through bind before the
    // statement runs, and insertQueue collects the new row id of each run.
    this.__insertionAdapterOfQueueEntity = new EntityInsertionAdapter<QueueEntity>(__db) {
      @Override
      public String createQuery() {
        // @Insert without a strategy aborts on a conflict. nullif turns id 0 into NULL, so an
        // unsaved entity gets a new _id from SQLite.
        return "INSERT OR ABORT INTO `medoly_queue` (`_id`,`date_added`,`date_modified`,`title`,`artist`,`album`,`disc_no`,`track_no`,`composer`,`year`,`mime_type`,`duration`,`data_uri`,`data_path`,`data_size`,`audio_id`,`artist_id`,`album_id`,`queue_no`,`order_no`,`is_played`,`is_error`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueueEntity value) {
        // Index 1 pairs with the nullif in the SQL. A nonzero id is written as given rather than
        // generated, so the caller decides whether a row keeps an existing _id.
        stmt.bindLong(1, value.getId());
        // Both dates go through the converter as longs and are bound with no null check, unlike
        // the nullable fields that follow, so the converter must yield a number for bindLong.
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // Each nullable field gets bindNull instead of a value, so the column holds SQL NULL,
        // which the row mapper at the end turns back into null.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getArtist() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getArtist());
        }
        if (value.getAlbum() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAlbum());
        }
        // Integer fields are unboxed into bindLong only after the null check, so a null disc
        // number never reaches unboxing.
        if (value.getDiscNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDiscNo());
        }
        if (value.getTrackNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTrackNo());
        }
        if (value.getComposer() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComposer());
        }
        if (value.getYear() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getYear());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMimeType());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDuration());
        }
        // The Uri is turned into text first. If the converter returns null, the column gets NULL,
        // and toUriFromText handles that value again when the row is read.
        final String _tmp = __entityTypeConverter.toTextFromUri(value.getDataUri());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.getDataPath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDataPath());
        }
        if (value.getDataSize() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getDataSize());
        }
        if (value.getAudioId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getAudioId());
        }
        if (value.getArtistId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getArtistId());
        }
        if (value.getAlbumId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getAlbumId());
        }
        // queue_no and order_no come from primitive getters, so they are bound with no null check
        // and the columns always get a number.
        stmt.bindLong(19, value.getQueueNo());
        stmt.bindLong(20, value.getOrderNo());
        // Booleans are stored as 1 or 0. The reads compare against exactly these values, for
        // example is_played = 1 in getCountPlayed and is_error = 0 in the lookups.
        final int _tmp_1 = value.isPlayed() ? 1 : 0;
        stmt.bindLong(21, _tmp_1);
        final int _tmp_2 = value.isError() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
      }
    };
    // From here on each update or delete is a SharedSQLiteStatement whose SQL is fixed. Only the
    // bound arguments change from call to call.
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET queue_no = ?, order_no = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsError = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET is_error = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsPlayed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET is_played = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsPlayedAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET is_played = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStateAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET is_played = ?, is_error = ?";
        return _query;
      }
    };
    // Strict greater-than: rows after queueNo go, and the row at queueNo stays.
    this.__preparedStmtOfDeleteAfter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no > ?";
        return _query;
      }
    };
    // Greater-or-equal: the row at queueNo goes along with every later one.
    this.__preparedStmtOfDeleteAfterAndCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no >= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE _id<>?";
        return _query;
      }
    };
    // Strict less-than: rows before queueNo go, and the row at queueNo stays.
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no < ?";
        return _query;
      }
    };
    // Less-or-equal: the row at queueNo goes along with every earlier one.
    this.__preparedStmtOfDeleteBeforeAndCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePlayed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE is_played = 1 AND _id<>?";
        return _query;
      }
    };
  }

  // The cursor goes straight back to the caller (the queue list loader and the media browser),
  // who must close it.
  @Override
  public Cursor getQueueCursor() {
    // Ordered by queue_no, the same order that getPosition counts in and findByPosition skips
    // through, so a cursor position and those methods agree.
    final String _sql = "SELECT * FROM medoly_queue ORDER BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the other reads, this method is not a suspend function and runs on the caller's
    // thread, so Room checks the calling context before the blocking transaction starts.
    __db.assertNotSuspendingTransaction();
    // The transaction covers only the query call. It ends in finally before the caller reads any
    // row, whether or not the query threw.
    __db.beginTransaction();
    try {
      final Cursor _tmpResult = __db.query(_statement);
      // Marking the transaction successful before the return makes endTransaction commit. If query
      // throws, this line is skipped and endTransaction rolls back instead.
      __db.setTransactionSuccessful();
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  // The aliases give the cursor the OrderData field names. Rows come back in queue_no order.
  @Override
  public Object getOrderList(final Continuation<? super List<OrderData>> $completion) {
    // The aliases are the names getColumnIndexOrThrow looks up below. Renaming either side without
    // the other makes the read throw.
    final String _sql = "SELECT _id AS id, queue_no AS queueNo, order_no AS orderNo FROM medoly_queue ORDER BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine cancel the running query instead of waiting for it to
    // finish.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false asks for no transaction, so outside an existing Room transaction the callable runs on
    // Room's query dispatcher and its result resumes $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OrderData>>() {
      @Override
      public List<OrderData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The OrThrow lookup fails at once if a column is absent, instead of going on with index
          // -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queueNo");
          final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
          // getCount sizes the list to the row count before the loop fills it.
          final List<OrderData> _result = new ArrayList<OrderData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpQueueNo;
            // OrderData takes plain ints, so a NULL queue_no or order_no would reach it as 0.
            _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
            final int _tmpOrderNo;
            _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
            _item = new OrderData(_tmpId,_tmpQueueNo,_tmpOrderNo);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released on every exit, including a
          // failed or cancelled read.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findById(final long id, final Continuation<? super QueueEntity> $completion) {
    final String _sql = "SELECT * FROM medoly_queue WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder indexes start at 1, so the only argument goes to index 1.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<QueueEntity>() {
      @Override
      public QueueEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final QueueEntity _result;
          // An unknown id leaves the cursor empty and the result null. Only the first row is
          // mapped, even if more matched.
          if(_cursor.moveToFirst()) {
            // The shared row mapper at the end of the class reads every column of this row by
            // name.
            _result = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // COUNT(*) always yields one row, so 0 here means an empty table.
  @Override
  public Object getCountAll(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM medoly_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            // The aggregate column has no alias, so it is read by position 0 rather than by name.
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Rows without a media store audio id cannot be saved into a media store playlist.
  @Override
  public Object getCountNoSave(final Continuation<? super Integer> $completion) {
    // NULL and non-positive ids are counted together. This WHERE is the exact complement of the
    // audio_id > 0 in getQueueAudioIdList, because NULL fails > 0, so this count plus that list's
    // size equals getCountAll. For ids 12, NULL, 0 and 40 the count is 2 and the list is [12, 40].
    final String _sql = "SELECT COUNT(*) FROM medoly_queue WHERE audio_id IS NULL OR audio_id <= 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCountNotError(final Continuation<? super Integer> $completion) {
    // Counts the rows that the previous and next lookups can pick when played rows are included,
    // since those lookups also require is_error = 0.
    final String _sql = "SELECT COUNT(*) FROM medoly_queue WHERE is_error = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCountPlayed(final Continuation<? super Integer> $completion) {
    // Matches the 1 that the insert adapter and updateIsPlayed store for true.
    final String _sql = "SELECT COUNT(*) FROM medoly_queue WHERE is_played = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // SUM over no rows gives NULL, which getLong reads as 0.
  @Override
  public Object getDurationAll(final Continuation<? super Long> $completion) {
    // SUM skips NULL durations, so durations 1000, NULL and 2500 give 3500.
    final String _sql = "SELECT SUM(duration) FROM medoly_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getLong(0);
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getDurationPlayed(final Continuation<? super Long> $completion) {
    // Only played rows add up. With none played the sum is NULL and reads as 0, the same as an
    // empty table.
    final String _sql = "SELECT SUM(duration) FROM medoly_queue WHERE is_played = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getLong(0);
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // MAX over an empty table gives NULL, which getInt reads as 0, so the first queue_no handed out
  // after it is 1.
  @Override
  public Object getMaxQueueNo(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT MAX(queue_no) FROM medoly_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            // MAX has no alias either, so the value is read by position 0. Rows with a NULL
            // queue_no do not affect it.
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The raw query decides the ORDER BY. Each row is mapped by column name.
  @Override
  public Object getQueueList(final SupportSQLiteQuery query,
      final Continuation<? super List<QueueEntity>> $completion) {
    // The caller builds the whole query, arguments included. Nothing is acquired from the pool
    // here, so finally only closes the cursor.
    final SupportSQLiteQuery _internalQuery = query;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<QueueEntity>>() {
      @Override
      public List<QueueEntity> call() throws Exception {
        // The query may select fewer columns than the table has, because the row mapper tolerates
        // absent columns.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<QueueEntity> _result = new ArrayList<QueueEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueueEntity _item;
            _item = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Returns the 0-based position of queueNo: the number of rows with a smaller queue_no.
  @Override
  public Object getPosition(final int queueNo, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM medoly_queue WHERE queue_no < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: for queue_no 1, 2, 5 and 9, queueNo 5 counts two rows and gives position 2. queueNo
    // 6, which no row has, gives 3, and queueNo 0 gives 0. Passing 2 to findByPosition then
    // returns the row with queue_no 5, as long as queue_no values are distinct.
    _statement.bindLong(_argIndex, queueNo);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Audio ids in queue order, for saving the queue as a media store playlist.
  @Override
  public Object getQueueAudioIdList(final Continuation<? super List<Long>> $completion) {
    // Rows with a NULL or non-positive audio_id are left out, so the list can be shorter than the
    // queue. Queue order is kept for the ids that remain.
    final String _sql = "SELECT audio_id FROM medoly_queue WHERE audio_id > 0 ORDER BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // The WHERE keeps only audio_id > 0, which NULL fails, so this null branch is not
            // taken for the rows this query returns.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // A NULL data_path comes back as a null element.
  @Override
  public Object getQueueExistsPathList(final Continuation<? super List<String>> $completion) {
    // Only rows with is_error = 0 are returned. The query has no ORDER BY, so the paths come back
    // in no set order.
    final String _sql = "SELECT data_path FROM medoly_queue WHERE is_error = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // position is a 0-based OFFSET into the rows in queue_no order. A position at or past the row
  // count gives null.
  @Override
  public Object findByPosition(final int position, final Continuation<? super QueueEntity> $completion) {
    final String _sql = "SELECT * FROM medoly_queue ORDER BY queue_no LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With queue_no 1, 2, 5 and 9, position 2 skips the first two rows and returns queue_no 5.
    // Position 4 is past the four rows and gives null.
    _statement.bindLong(_argIndex, position);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<QueueEntity>() {
      @Override
      public QueueEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final QueueEntity _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The boolean is bound as 1 or 0. With 1, played rows are candidates as well.
  @Override
  public Object findPrevAfterOrderNo(final int orderNo, final boolean includePlayed, final Continuation<? super QueueEntity> $completion) {
    // Takes the highest order_no at or below orderNo, so the row at orderNo itself is returned
    // when it qualifies. Error rows never qualify. For order_no 1 to 5 and orderNo 3 this returns
    // row 3 if that row is eligible, otherwise row 2 or lower.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no <= ? AND is_error = 0 AND (is_played = 0 OR ? <> 0) ORDER BY order_no DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    // Bound to the second placeholder. A 1 makes ? <> 0 true, so is_played stops filtering; a 0
    // leaves only rows with is_played = 0.
    final int _tmp = includePlayed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<QueueEntity>() {
      @Override
      public QueueEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final QueueEntity _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findPrevBeforeOrderNo(final int orderNo, final boolean includePlayed, final Continuation<? super QueueEntity> $completion) {
    // Same as findPrevAfterOrderNo except for the strict <, which never returns the row at
    // orderNo. For order_no 1 to 5, orderNo 3 gives row 2 and orderNo 1 gives null.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no < ? AND is_error = 0 AND (is_played = 0 OR ? <> 0) ORDER BY order_no DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    final int _tmp = includePlayed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<QueueEntity>() {
      @Override
      public QueueEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final QueueEntity _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findNextAfterOrderNo(final int orderNo, final boolean includePlayed, final Continuation<? super QueueEntity> $completion) {
    // Takes the lowest order_no strictly above orderNo. For order_no 1 to 5, orderNo 3 gives row 4
    // and orderNo 5 gives null. When several rows share an order_no, this ORDER BY does not decide
    // which one comes first.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no > ? AND is_error = 0 AND (is_played = 0 OR ? <> 0) ORDER BY order_no LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    final int _tmp = includePlayed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<QueueEntity>() {
      @Override
      public QueueEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final QueueEntity _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findNextBeforeOrderNo(final int orderNo, final boolean includePlayed, final Continuation<? super QueueEntity> $completion) {
    // With >= the row at orderNo itself is a candidate, so orderNo 3 returns row 3 when it is not
    // an error and, without includePlayed, not played; otherwise it returns the next eligible row
    // up.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no >= ? AND is_error = 0 AND (is_played = 0 OR ? <> 0) ORDER BY order_no LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    final int _tmp = includePlayed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<QueueEntity>() {
      @Override
      public QueueEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final QueueEntity _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the new row ids in list order. Every row goes in under one transaction.
  @Override
  public Object insertQueue(final List<QueueEntity> dataList,
      final Continuation<? super long[]> $completion) {
    // true selects Room's transaction dispatcher for the callable, unless the caller is already in
    // a Room transaction. The explicit transaction below is opened on that thread.
    return CoroutinesRoom.execute(__db, true, new Callable<long[]>() {
      @Override
      public long[] call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one id per entity, in list order, and an empty list inserts nothing. A
          // conflict under INSERT OR ABORT throws, which skips setTransactionSuccessful, so
          // endTransaction rolls back any rows this call had already inserted.
          final long[] _result = __insertionAdapterOfQueueEntity.insertAndReturnIdsArray(dataList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The placeholders are bound in SQL order: queue_no, order_no, then the _id.
  @Override
  public Object updateOrder(final long queueId, final int queueNo, final int orderNo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. The finally ends the
        // transaction first and only then releases the statement for the next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, queueNo);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, orderNo);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, queueId);
        __db.beginTransaction();
        try {
          // The changed-row count is discarded. An _id that matches no row changes nothing and
          // raises no error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateOrder.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateIsError(final long queueId, final boolean isError, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsError.acquire();
        int _argIndex = 1;
        // true is stored as 1 and false as 0, the values that getCountNotError and the lookups
        // test.
        final int _tmp = isError ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, queueId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateIsError.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateIsPlayed(final long queueId, final boolean isPlayed, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsPlayed.acquire();
        int _argIndex = 1;
        // Stored as 1 or 0. getCountPlayed, getDurationPlayed and deletePlayed all test is_played
        // = 1.
        final int _tmp = isPlayed ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, queueId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateIsPlayed.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateIsPlayedAll(final boolean isPlayed, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There is no row filter, so every row, error rows included, gets the same played flag.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsPlayedAll.acquire();
        int _argIndex = 1;
        final int _tmp = isPlayed ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateIsPlayedAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateStateAll(final boolean isPlayed, final boolean isError, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Two placeholders, bound in the order the SQL names them: is_played first, then is_error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStateAll.acquire();
        int _argIndex = 1;
        final int _tmp = isPlayed ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = isError ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateStateAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAfter(final int queueNo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAfter.acquire();
        int _argIndex = 1;
        // With the strict comparison, the row whose queue_no equals queueNo is kept.
        _stmt.bindLong(_argIndex, queueNo);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAfter.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAfterAndCurrent(final int queueNo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAfterAndCurrent.acquire();
        int _argIndex = 1;
        // Unlike deleteAfter, this also removes the row whose queue_no equals queueNo.
        _stmt.bindLong(_argIndex, queueNo);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAfterAndCurrent.release(_stmt);
        }
      }
    }, $completion);
  }

  // Every row but excludeQueueId goes. With -1, which no row has, the table is emptied.
  @Override
  public Object deleteAll(final long excludeQueueId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        // The only argument is the _id to keep. The caller gets no count of the rows removed.
        _stmt.bindLong(_argIndex, excludeQueueId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBefore(final int queueNo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        int _argIndex = 1;
        // With the strict comparison, the row whose queue_no equals queueNo is kept.
        _stmt.bindLong(_argIndex, queueNo);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBeforeAndCurrent(final int queueNo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeAndCurrent.acquire();
        int _argIndex = 1;
        // Unlike deleteBefore, this also removes the row whose queue_no equals queueNo.
        _stmt.bindLong(_argIndex, queueNo);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBeforeAndCurrent.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final long queueId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // An id with no matching row deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, queueId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePlayed(final long excludeQueueId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlayed.acquire();
        int _argIndex = 1;
        // Unplayed rows are never removed, whatever id is passed here.
        _stmt.bindLong(_argIndex, excludeQueueId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePlayed.release(_stmt);
        }
      }
    }, $completion);
  }

  // The methods below have bodies in the interface. They run QueueDao.DefaultImpls, which calls
  // back into the query, update and insert methods above.

  @Override
  public Object getQueueList(final String order, final Continuation<? super List<QueueEntity>> $completion) {
    // Java picks the overload by parameter type. This String version runs the interface's default
    // body, while the SupportSQLiteQuery version above is implemented here directly.
    return QueueDao.DefaultImpls.getQueueList(QueueDao_Impl.this, order, $completion);
  }

  @Override
  public Object updateState(final long queueId, final Boolean isPlayed, final Boolean isError, final Continuation<? super Unit> $completion) {
    // isPlayed and isError are boxed Booleans, so either may be null. The default body decides
    // what a null means.
    return QueueDao.DefaultImpls.updateState(QueueDao_Impl.this, queueId, isPlayed, isError, $completion);
  }

  @Override
  public Object updateOrder(final Collection<OrderData> orderDataCollection, final Continuation<? super Unit> $completion) {
    // Told apart from updateOrder(long, int, int) by its parameters. This one takes a collection
    // and is handled by the default body.
    return QueueDao.DefaultImpls.updateOrder(QueueDao_Impl.this, orderDataCollection, $completion);
  }

  @Override
  public Object updateEntityOrder(final Collection<QueueEntity> queueCollection, final Continuation<? super Unit> $completion) {
    return QueueDao.DefaultImpls.updateEntityOrder(QueueDao_Impl.this, queueCollection, $completion);
  }

  @Override
  public Object sortOrderNo(final Continuation<? super List<OrderData>> $completion) {
    return QueueDao.DefaultImpls.sortOrderNo(QueueDao_Impl.this, $completion);
  }

  @Override
  public Object shuffleOrderNo(final Long currentId, final Continuation<? super List<OrderData>> $completion) {
    // currentId is a nullable Long and is passed on unchanged.
    return QueueDao.DefaultImpls.shuffleOrderNo(QueueDao_Impl.this, currentId, $completion);
  }

  @Override
  public Object sortQueueNo(final QueueSortOrder sortOrder, final boolean isSortOrderNo, final Continuation<? super Unit> $completion) {
    return QueueDao.DefaultImpls.sortQueueNo(QueueDao_Impl.this, sortOrder, isSortOrderNo, $completion);
  }

  @Override
  public Object updateOrderMove(final int fromQueuePosition, final int toQueuePosition, final boolean isSortOrderNo, final Continuation<? super Unit> $completion) {
    return QueueDao.DefaultImpls.updateOrderMove(QueueDao_Impl.this, fromQueuePosition, toQueuePosition, isSortOrderNo, $completion);
  }

  // Maps one row of medoly_queue by column name. A column missing from the cursor leaves its field
  // null, 0 or false.
  private QueueEntity __entityCursorConverter_comSelmeniaAndroidMedolyDataDbEntityQueueEntity(
      Cursor cursor) {
    // The indexes are looked up by name on every call and not cached, so the same mapper serves
    // SELECT * and any narrower column list passed to getQueueList.
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "_id");
    final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndex(cursor, "date_added");
    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndex(cursor, "date_modified");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int _cursorIndexOfArtist = CursorUtil.getColumnIndex(cursor, "artist");
    final int _cursorIndexOfAlbum = CursorUtil.getColumnIndex(cursor, "album");
    final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndex(cursor, "disc_no");
    final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndex(cursor, "track_no");
    final int _cursorIndexOfComposer = CursorUtil.getColumnIndex(cursor, "composer");
    final int _cursorIndexOfYear = CursorUtil.getColumnIndex(cursor, "year");
    final int _cursorIndexOfMimeType = CursorUtil.getColumnIndex(cursor, "mime_type");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(cursor, "duration");
    final int _cursorIndexOfDataUri = CursorUtil.getColumnIndex(cursor, "data_uri");
    final int _cursorIndexOfDataPath = CursorUtil.getColumnIndex(cursor, "data_path");
    final int _cursorIndexOfDataSize = CursorUtil.getColumnIndex(cursor, "data_size");
    final int _cursorIndexOfAudioId = CursorUtil.getColumnIndex(cursor, "audio_id");
    final int _cursorIndexOfArtistId = CursorUtil.getColumnIndex(cursor, "artist_id");
    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(cursor, "album_id");
    final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndex(cursor, "queue_no");
    final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndex(cursor, "order_no");
    final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndex(cursor, "is_played");
    final int _cursorIndexOfIsError = CursorUtil.getColumnIndex(cursor, "is_error");
    final String _tmpTitle;
    // Each nullable column checks two cases, -1 for a column the query did not select and isNull
    // for a stored NULL, and both give null.
    if (_cursorIndexOfTitle == -1 || cursor.isNull(_cursorIndexOfTitle)) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpArtist;
    if (_cursorIndexOfArtist == -1 || cursor.isNull(_cursorIndexOfArtist)) {
      _tmpArtist = null;
    } else {
      _tmpArtist = cursor.getString(_cursorIndexOfArtist);
    }
    final String _tmpAlbum;
    if (_cursorIndexOfAlbum == -1 || cursor.isNull(_cursorIndexOfAlbum)) {
      _tmpAlbum = null;
    } else {
      _tmpAlbum = cursor.getString(_cursorIndexOfAlbum);
    }
    final Integer _tmpDiscNo;
    if (_cursorIndexOfDiscNo == -1 || cursor.isNull(_cursorIndexOfDiscNo)) {
      _tmpDiscNo = null;
    } else {
      // getInt is reached only for non-NULL values, so a stored NULL stays null rather than
      // becoming 0.
      _tmpDiscNo = cursor.getInt(_cursorIndexOfDiscNo);
    }
    final Integer _tmpTrackNo;
    if (_cursorIndexOfTrackNo == -1 || cursor.isNull(_cursorIndexOfTrackNo)) {
      _tmpTrackNo = null;
    } else {
      _tmpTrackNo = cursor.getInt(_cursorIndexOfTrackNo);
    }
    final String _tmpComposer;
    if (_cursorIndexOfComposer == -1 || cursor.isNull(_cursorIndexOfComposer)) {
      _tmpComposer = null;
    } else {
      _tmpComposer = cursor.getString(_cursorIndexOfComposer);
    }
    final Integer _tmpYear;
    if (_cursorIndexOfYear == -1 || cursor.isNull(_cursorIndexOfYear)) {
      _tmpYear = null;
    } else {
      _tmpYear = cursor.getInt(_cursorIndexOfYear);
    }
    final String _tmpMimeType;
    if (_cursorIndexOfMimeType == -1 || cursor.isNull(_cursorIndexOfMimeType)) {
      _tmpMimeType = null;
    } else {
      _tmpMimeType = cursor.getString(_cursorIndexOfMimeType);
    }
    final Long _tmpDuration;
    if (_cursorIndexOfDuration == -1 || cursor.isNull(_cursorIndexOfDuration)) {
      _tmpDuration = null;
    } else {
      _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
    }
    final Uri _tmpDataUri;
    // Unlike the other nullable columns, a stored NULL still goes to toUriFromText, as null. Only
    // an unselected column skips the converter.
    if (_cursorIndexOfDataUri == -1) {
      _tmpDataUri = null;
    } else {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfDataUri)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfDataUri);
      }
      _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
    }
    final String _tmpDataPath;
    if (_cursorIndexOfDataPath == -1 || cursor.isNull(_cursorIndexOfDataPath)) {
      _tmpDataPath = null;
    } else {
      _tmpDataPath = cursor.getString(_cursorIndexOfDataPath);
    }
    final Integer _tmpDataSize;
    if (_cursorIndexOfDataSize == -1 || cursor.isNull(_cursorIndexOfDataSize)) {
      _tmpDataSize = null;
    } else {
      _tmpDataSize = cursor.getInt(_cursorIndexOfDataSize);
    }
    final Long _tmpAudioId;
    if (_cursorIndexOfAudioId == -1 || cursor.isNull(_cursorIndexOfAudioId)) {
      _tmpAudioId = null;
    } else {
      _tmpAudioId = cursor.getLong(_cursorIndexOfAudioId);
    }
    final Long _tmpArtistId;
    if (_cursorIndexOfArtistId == -1 || cursor.isNull(_cursorIndexOfArtistId)) {
      _tmpArtistId = null;
    } else {
      _tmpArtistId = cursor.getLong(_cursorIndexOfArtistId);
    }
    final Long _tmpAlbumId;
    if (_cursorIndexOfAlbumId == -1 || cursor.isNull(_cursorIndexOfAlbumId)) {
      _tmpAlbumId = null;
    } else {
      _tmpAlbumId = cursor.getLong(_cursorIndexOfAlbumId);
    }
    final int _tmpQueueNo;
    // queue_no has no isNull check, so a stored NULL would be read by getInt and reach the entity
    // as 0.
    if (_cursorIndexOfQueueNo == -1) {
      _tmpQueueNo = 0;
    } else {
      _tmpQueueNo = cursor.getInt(_cursorIndexOfQueueNo);
    }
    final int _tmpOrderNo;
    if (_cursorIndexOfOrderNo == -1) {
      _tmpOrderNo = 0;
    } else {
      _tmpOrderNo = cursor.getInt(_cursorIndexOfOrderNo);
    }
    final boolean _tmpIsPlayed;
    if (_cursorIndexOfIsPlayed == -1) {
      _tmpIsPlayed = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsPlayed);
      // Any nonzero value counts as true, not only the 1 that the writes store.
      _tmpIsPlayed = _tmp_1 != 0;
    }
    final boolean _tmpIsError;
    if (_cursorIndexOfIsError == -1) {
      _tmpIsError = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsError);
      _tmpIsError = _tmp_2 != 0;
    }
    final QueueEntity _entity;
    // The constructor takes 19 values in this fixed order, so a change to the order of
    // QueueEntity's parameters needs the same change here.
    _entity = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
    // _id and the two dates are not constructor arguments, so they are set after construction.
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      // When _id is not selected, setId is skipped and the entity keeps whatever id QueueEntity
      // starts with.
      _entity.setId(_tmpId);
    }
    // The dates have no isNull check, so a NULL date_added is read as 0 and reaches toDateFromLong
    // as 0, not as null.
    if (_cursorIndexOfDateAdded != -1) {
      final Date _tmpDateAdded;
      final long _tmp_3;
      _tmp_3 = cursor.getLong(_cursorIndexOfDateAdded);
      _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
      _entity.setDateAdded(_tmpDateAdded);
    }
    if (_cursorIndexOfDateModified != -1) {
      final Date _tmpDateModified;
      final long _tmp_4;
      _tmp_4 = cursor.getLong(_cursorIndexOfDateModified);
      _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
      _entity.setDateModified(_tmpDateModified);
    }
    return _entity;
  }

  // No converters need to be supplied by the database, because this DAO builds its own
  // EntityTypeConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
