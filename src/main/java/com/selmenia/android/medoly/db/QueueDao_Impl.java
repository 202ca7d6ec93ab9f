/*
 * Keeps the play queue in the medoly_queue table of a Room database and implements every QueueDao
 * operation against it. Fixed UPDATE and DELETE statements are held as shared compiled statements
 * that each call acquires, binds, runs in a transaction and releases. Reads acquire a pooled
 * query, copy the rows into QueueEntity or OrderData objects and close the cursor. Compound
 * operations run the interface's default bodies with this object as receiver, inside one
 * transaction, so their calls back into this class commit together. queue_no orders the cursor,
 * position and delete-by-position methods, while order_no drives getPosition and the four
 * next/previous lookups.
 */
package com.selmenia.android.medoly.db;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmenia.android.medoly.queue.QueueSortOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Besides the shared statements and the converter, the class keeps no state between calls, so two
 * methods interact only through the rows they leave in medoly_queue.
 */
public final class QueueDao_Impl implements QueueDao {
  /**
   * The database that every statement, cursor and transaction here runs against; the caller
   * supplies it and it is never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole QueueEntity rows. Its SQL and bind order are set in the constructor, and
   * insertQueue is its only user.
   */
  private final EntityInsertionAdapter<QueueEntity> __insertionAdapterOfQueueEntity;

  /**
   * One converter instance is shared by insert binding and by every row reader, so dates and URIs
   * are encoded and decoded the same way in both directions.
   */
  private final EntityTypeConverter __entityTypeConverter = new EntityTypeConverter();

  /**
   * Each SharedSQLiteStatement field holds one fixed UPDATE or DELETE. A method acquires it, binds
   * its arguments, runs it and releases it in a finally block so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsPlayed;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsError;

  /**
   * Used by updateIsPlayedAll. Its SQL has no WHERE clause, so it rewrites is_played on every row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsPlayedAll;

  /**
   * Used by updateStateAll, which resets both flags on every row in a single statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStateAll;

  /**
   * Used by deleteById, which removes at most the one row whose key is bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * This field and the three after it back the queue_no boundary deletes. They differ only in the
   * comparison operator applied to the bound position.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeAndCurrent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAfter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAfterAndCurrent;

  /**
   * Used by deletePlayed. Its query spares one row by id even when that row is marked played.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePlayed;

  /**
   * Used by deleteAll. Despite the name, it keeps the row whose _id is bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only SQL text and binding logic are set up here. No statement runs until a method acquires one
   * or insertQueue uses the adapter.
   */
  public QueueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes an entity whose key already exists overwrite that row instead of
    // failing, so insertQueue can also rewrite entries already in the queue.
    this.__insertionAdapterOfQueueEntity = new EntityInsertionAdapter<QueueEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that still carries id 0 is
        // inserted with a NULL key rather than a literal 0. The 22 listed columns fix the bind
        // positions used in bind below.
        return "INSERT OR REPLACE INTO `medoly_queue` (`_id`,`date_added`,`date_modified`,`title`,`artist`,`album`,`disc_no`,`track_no`,`composer`,`year`,`mime_type`,`duration`,`data_uri`,`data_path`,`data_size`,`audio_id`,`artist_id`,`album_id`,`queue_no`,`order_no`,`is_played`,`is_error`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueueEntity value) {
        // Position 1 carries the raw id, and the nullif in the SQL decides whether it is stored as
        // NULL.
        stmt.bindLong(1, value.getId());
        // Dates are stored as the long values the converter produces. findById and the other
        // readers turn them back with toDateFromLong.
        stmt.bindLong(2, __entityTypeConverter.toLongFromDate(value.getDateAdded()));
        stmt.bindLong(3, __entityTypeConverter.toLongFromDate(value.getDateModified()));
        // Nullable text and number fields bind SQL NULL when absent, so a reader can tell an
        // unknown value apart from an empty string or zero.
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
        // disc_no, track_no and year are boxed numbers, so each needs its own null check before
        // bindLong.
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
        // The Uri is first turned into text by the converter. A null result binds NULL at position
        // 13.
        final String _tmp = __entityTypeConverter.toTextFromUri(value.getDataUri());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        // data_path stays plain text. getQueueExistsPathList later reads it back per queue_no.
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
        // audio_id may be NULL or non-positive. getCountNoSave counts exactly those rows, and
        // getQueueAudioIdList excludes them.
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
        // queue_no and order_no are primitives, so they are bound as numbers with no NULL branch.
        stmt.bindLong(19, value.getQueueNo());
        stmt.bindLong(20, value.getOrderNo());
        // Booleans are stored as 1 or 0. The count and lookup queries compare is_played and
        // is_error against these integers, so the encoding must stay numeric.
        final int _tmp_1 = value.isPlayed() ? 1 : 0;
        stmt.bindLong(21, _tmp_1);
        final int _tmp_2 = value.isError() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
      }
    };
    // Sets both numbering columns of one row at once. The placeholders run queue_no, order_no,
    // _id, and updateOrder binds in that same order.
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET queue_no = ?, order_no = ? WHERE _id = ?";
        return _query;
      }
    };
    // Sets or clears is_played on the single row chosen by _id.
    this.__preparedStmtOfUpdateIsPlayed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET is_played = ? WHERE _id = ?";
        return _query;
      }
    };
    // Sets or clears is_error on one row. A row flagged here drops out of all four find...OrderNo
    // lookups, which require is_error = 0.
    this.__preparedStmtOfUpdateIsError = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE medoly_queue SET is_error = ? WHERE _id = ?";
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
    // Removes exactly the row with the bound _id. An unknown id deletes nothing and raises no
    // error.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE _id = ?";
        return _query;
      }
    };
    // The four boundary deletes cut the queue at a queue_no value: strictly below, below or equal,
    // strictly above, or above or equal. With queue_no 0 to 4 and 2 bound, they remove 0–1, 0–2,
    // 3–4 and 2–4 respectively.
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeforeAndCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAfter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no > ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAfterAndCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE queue_no >= ?";
        return _query;
      }
    };
    // Only rows with is_played exactly 1 are removed, and the row whose _id is bound survives even
    // if it is played.
    this.__preparedStmtOfDeletePlayed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE is_played = 1 AND _id != ?";
        return _query;
      }
    };
    // Clears every row except the bound _id. Binding an id that is not present empties the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medoly_queue WHERE _id != ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the list in one transaction and returns the row ids in list order. If any insert
   * throws, setTransactionSuccessful is skipped and endTransaction rolls back every row of this
   * call.
   */
  @Override
  public long[] insertQueue(final List<QueueEntity> queueList) {
    // Refuses to run while a suspending transaction is open on this database, instead of running
    // as a blocking call under it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfQueueEntity.insertAndReturnIdsArray(queueList);
      // Marking success before endTransaction is what commits. An exception skips this line, so
      // the finally block rolls back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default body with this DAO as receiver. Wrapping it in a transaction
   * makes every query that body issues through this object see one state and commit or roll back
   * together.
   */
  @Override
  public List<QueueEntity> getQueueList(final String where) {
    // beginTransaction here nests with any transaction opened by the methods the default body
    // calls on the same thread. Only this outer endTransaction decides the commit.
    __db.beginTransaction();
    try {
      List<QueueEntity> _result = QueueDao.DefaultImpls.getQueueList(QueueDao_Impl.this,where);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delegates the move between from and to, honouring isInclude, to the default body. If that body
   * throws partway, the surrounding transaction leaves the table as it was.
   */
  @Override
  public void updateOrderMove(final int from, final int to, final boolean isInclude) {
    __db.beginTransaction();
    try {
      QueueDao.DefaultImpls.updateOrderMove(QueueDao_Impl.this,from,to,isInclude);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delegates re-sorting of queue_no by the given QueueSortOrder to the default body, with
   * isInclude passed through unchanged and the whole pass in one transaction.
   */
  @Override
  public void sortQueueNo(final QueueSortOrder order, final boolean isInclude) {
    __db.beginTransaction();
    try {
      QueueDao.DefaultImpls.sortQueueNo(QueueDao_Impl.this,order,isInclude);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns whatever OrderData list the default body produces. The transaction makes that list
   * match the table state it committed.
   */
  @Override
  public List<OrderData> sortOrderNo() {
    __db.beginTransaction();
    try {
      List<OrderData> _result = QueueDao.DefaultImpls.sortOrderNo(QueueDao_Impl.this);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * currentId is a boxed Long and may be null. It is handed unchanged to the default body, which
   * runs inside this transaction.
   */
  @Override
  public List<OrderData> shuffleOrderNo(final Long currentId) {
    __db.beginTransaction();
    try {
      List<OrderData> _result = QueueDao.DefaultImpls.shuffleOrderNo(QueueDao_Impl.this,currentId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * This overload of updateOrder takes a whole collection and runs in one transaction. The
   * single-row overload further down opens its own transaction per call, which nests inside this
   * one when it is called on the same thread.
   */
  @Override
  public void updateOrder(final Collection<OrderData> orderList) {
    __db.beginTransaction();
    try {
      QueueDao.DefaultImpls.updateOrder(QueueDao_Impl.this,orderList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern as the collection updateOrder, but starts from full QueueEntity objects. The
   * default body decides which of their fields it writes.
   */
  @Override
  public void updateEntityOrder(final Collection<QueueEntity> queueList) {
    __db.beginTransaction();
    try {
      QueueDao.DefaultImpls.updateEntityOrder(QueueDao_Impl.this,queueList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * isPlayed and isError are boxed Booleans, so a caller can pass null for either. The default
   * body gives null its meaning.
   */
  @Override
  public void updateState(final long id, final Boolean isPlayed, final Boolean isError) {
    __db.beginTransaction();
    try {
      QueueDao.DefaultImpls.updateState(QueueDao_Impl.this,id,isPlayed,isError);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the arguments before opening the transaction. If executeUpdateDelete throws, the finally
   * block both rolls back and releases the statement so it can be acquired again.
   */
  @Override
  public void updateOrder(final long id, final int queueNo, final int orderNo) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement when it is free, or a new one when another
    // caller is holding it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    int _argIndex = 1;
    // Bind positions follow the SQL: queue_no first, order_no second, _id last. Swapping them
    // would write the values into the wrong columns without any error.
    _stmt.bindLong(_argIndex, queueNo);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderNo);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and inside the finally block, so a failed update still
      // returns the statement for reuse.
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  /**
   * true is stored as 1 and false as 0. An id that matches no row updates nothing, and the
   * affected-row count is discarded.
   */
  @Override
  public void updateIsPlayed(final long id, final boolean isPlayed) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsPlayed.acquire();
    int _argIndex = 1;
    final int _tmp = isPlayed ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsPlayed.release(_stmt);
    }
  }

  /**
   * Same shape as updateIsPlayed, but for is_error. Setting it to true hides the row from
   * findNextAfterOrderNo and its three siblings.
   */
  @Override
  public void updateIsError(final long id, final boolean isError) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsError.acquire();
    int _argIndex = 1;
    final int _tmp = isError ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsError.release(_stmt);
    }
  }

  /**
   * Sets is_played on every row. After a call with false, getCountPlayed reports 0 and the
   * find...OrderNo lookups accept every non-error row even with maxPlays 0.
   */
  @Override
  public void updateIsPlayedAll(final boolean isPlayed) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsPlayedAll.acquire();
    int _argIndex = 1;
    final int _tmp = isPlayed ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsPlayedAll.release(_stmt);
    }
  }

  /**
   * Writes both flags across the whole table in one statement, so the table never holds one flag
   * reset without the other.
   */
  @Override
  public void updateStateAll(final boolean isPlayed, final boolean isError) {
    __db.assertNotSuspendingTransaction();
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
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStateAll.release(_stmt);
    }
  }

  /**
   * Removes one row by key. queue_no and order_no of the remaining rows are not renumbered here,
   * so gaps can appear in both sequences.
   */
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * position is compared with queue_no, not with a row count. With queue_no values 0, 1, 2, 3 and
   * position 2, the rows numbered 0 and 1 are removed.
   */
  @Override
  public void deleteBefore(final int position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  /**
   * Inclusive variant of deleteBefore: with position 2, the row numbered 2 is removed as well.
   */
  @Override
  public void deleteBeforeAndCurrent(final int position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeAndCurrent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeforeAndCurrent.release(_stmt);
    }
  }

  /**
   * Removes rows whose queue_no is above position. A position equal to getMaxQueueNo removes
   * nothing.
   */
  @Override
  public void deleteAfter(final int position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAfter.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAfter.release(_stmt);
    }
  }

  /**
   * Inclusive variant of deleteAfter. Any position at or below the smallest queue_no empties the
   * table.
   */
  @Override
  public void deleteAfterAndCurrent(final int position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAfterAndCurrent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAfterAndCurrent.release(_stmt);
    }
  }

  /**
   * Keeps currentId even when it is played, so removing played entries never drops the row the
   * caller identifies. Unplayed rows stay as well.
   */
  @Override
  public void deletePlayed(final long currentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlayed.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, currentId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlayed.release(_stmt);
    }
  }

  /**
   * Keeps only the row with currentId. If no row has that id, every row is removed.
   */
  @Override
  public void deleteAll(final long currentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, currentId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * count(*) yields one row even on an empty table, so an empty queue returns 0 through the first
   * branch. The else branch only covers a cursor with no row at all.
   */
  @Override
  public int getCountAll() {
    final String _sql = "SELECT count(*) FROM medoly_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false asks DBUtil not to copy the cursor. The cursor is read and closed within this
    // method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled RoomSQLiteQuery in finally keeps both from
      // leaking when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows with is_played 1 or greater. Since writes store only 0 or 1, this matches the rows
   * marked played.
   */
  @Override
  public int getCountPlayed() {
    final String _sql = "SELECT count(*) FROM medoly_queue WHERE is_played >= 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  /**
   * Counts rows whose is_error is exactly 0, the only rows the find...OrderNo lookups can return.
   */
  @Override
  public int getCountNotError() {
    final String _sql = "SELECT count(*) FROM medoly_queue WHERE is_error == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  /**
   * Counts rows without a positive audio_id, whether NULL, zero or negative. These are exactly the
   * rows getQueueAudioIdList leaves out, so its size plus this count equals getCountAll.
   */
  @Override
  public int getCountNoSave() {
    final String _sql = "SELECT count(*) FROM medoly_queue WHERE audio_id IS NULL OR audio_id <= 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  /**
   * sum(duration) skips NULL durations: durations 180000, NULL and 240000 give 420000. On an empty
   * table the aggregate still returns one row, holding NULL, so moveToFirst succeeds there too.
   */
  @Override
  public long getDurationAll() {
    final String _sql = "SELECT sum(duration) FROM medoly_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Sums duration over rows with is_played exactly 1, with the same NULL-skipping rule as
   * getDurationAll.
   */
  @Override
  public long getDurationPlayed() {
    final String _sql = "SELECT sum(duration) FROM medoly_queue WHERE is_played = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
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

  /**
   * Turns an order_no into a zero-based rank by counting rows with a smaller order_no. With
   * order_no values 2, 5, 7 and 9, orderNo 7 gives 2. An orderNo absent from the table gives the
   * rank it would have if it were present.
   */
  @Override
  public int getPosition(final int orderNo) {
    final String _sql = "SELECT count(*) FROM medoly_queue WHERE order_no < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  /**
   * max over an empty table returns one row holding NULL, so the first branch reads that NULL
   * rather than taking the else branch.
   */
  @Override
  public int getMaxQueueNo() {
    final String _sql = "SELECT max(queue_no) FROM  medoly_queue";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  /**
   * Returns the open cursor, rows ordered by queue_no with every column. The caller owns it and
   * must close it.
   */
  @Override
  public Cursor getQueueCursor() {
    final String _sql = "SELECT * FROM medoly_queue ORDER BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  /**
   * Only positive audio_id values pass the WHERE clause, so the null branch below never fires for
   * this query. Order follows queue_no.
   */
  @Override
  public List<Long> getQueueAudioIdList() {
    final String _sql = "SELECT audio_id FROM medoly_queue WHERE audio_id > 0 ORDER BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presizing the list from getCount avoids regrowth while the loop copies the rows.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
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

  /**
   * GROUP BY queue_no returns one data_path per distinct queue_no, so rows that share a queue_no
   * collapse into one entry. No ORDER BY fixes the list order.
   */
  @Override
  public List<String> getQueueExistsPathList() {
    final String _sql = "SELECT data_path FROM medoly_queue GROUP BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A NULL data_path comes through as a null element, with no isNull check.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the three numbering fields, ordered by queue_no. The aliases id, queueNo and
   * orderNo are the names the index lookups below search for, so renaming one side alone makes
   * them throw.
   */
  @Override
  public List<OrderData> getOrderList() {
    final String _sql = "SELECT _id as id, queue_no as queueNo, order_no as orderNo FROM medoly_queue ORDER BY queue_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queueNo");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final List<OrderData> _result = new ArrayList<OrderData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OrderData _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        // Each OrderData takes _id, queue_no and order_no in that constructor order, the same type
        // sortOrderNo and shuffleOrderNo return.
        _item = new OrderData(_tmpId,_tmpQueueNo,_tmpOrderNo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by key and builds a full QueueEntity from it, or returns null when no row
   * matches.
   */
  @Override
  public QueueEntity findById(final long id) {
    final String _sql = "SELECT * FROM medoly_queue WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails on a missing column, so the table must provide all 22 columns
      // for this reader to work.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
      final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
      final int _cursorIndexOfComposer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
      final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_no");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_no");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_played");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "is_error");
      final QueueEntity _result;
      // Only the first row is read, and the null result in the else branch signals that no row had
      // this id.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final Integer _tmpDiscNo;
        // Nullable numeric columns are checked with isNull first, so a stored NULL comes back as
        // null instead of a number.
        if (_cursor.isNull(_cursorIndexOfDiscNo)) {
          _tmpDiscNo = null;
        } else {
          _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
        }
        final Integer _tmpTrackNo;
        if (_cursor.isNull(_cursorIndexOfTrackNo)) {
          _tmpTrackNo = null;
        } else {
          _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
        }
        final String _tmpComposer;
        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Uri _tmpDataUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDataUri);
        // The stored text goes back through the converter to a Uri, reversing the conversion used
        // for bind position 13.
        _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
        final String _tmpDataPath;
        _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
        final Integer _tmpDataSize;
        if (_cursor.isNull(_cursorIndexOfDataSize)) {
          _tmpDataSize = null;
        } else {
          _tmpDataSize = _cursor.getInt(_cursorIndexOfDataSize);
        }
        final Long _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getLong(_cursorIndexOfAudioId);
        }
        final Long _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        }
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        final boolean _tmpIsPlayed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayed);
        // Any nonzero is_played counts as true, so a stored 2 would also read as played.
        _tmpIsPlayed = _tmp_1 != 0;
        final boolean _tmpIsError;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsError);
        _tmpIsError = _tmp_2 != 0;
        // The constructor takes 19 fields. id and both dates are not among them, so they are
        // applied afterwards through setters.
        _result = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDateAdded;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
        // Dates are rebuilt from the stored longs by the same converter instance that wrote them.
        _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
        _result.setDateAdded(_tmpDateAdded);
        final Date _tmpDateModified;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
        _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
        _result.setDateModified(_tmpDateModified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Skips position rows in queue_no order and returns the next one. Position 0 gives the lowest
   * queue_no, and a position at or beyond the row count returns null.
   */
  @Override
  public QueueEntity findByPosition(final int position) {
    final String _sql = "SELECT * FROM medoly_queue ORDER BY queue_no LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value feeds OFFSET, so it counts rows, not queue_no values. With queue_no 3, 7 and
    // 9, position 1 returns the row numbered 7.
    _statement.bindLong(_argIndex, position);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup and row mapping here match findById field for field. A change to the
      // entity's columns has to be made in each of these readers.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
      final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
      final int _cursorIndexOfComposer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
      final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_no");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_no");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_played");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "is_error");
      final QueueEntity _result;
      // LIMIT 1 leaves at most one row, so moveToFirst alone decides between an entity and null.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final Integer _tmpDiscNo;
        if (_cursor.isNull(_cursorIndexOfDiscNo)) {
          _tmpDiscNo = null;
        } else {
          _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
        }
        final Integer _tmpTrackNo;
        if (_cursor.isNull(_cursorIndexOfTrackNo)) {
          _tmpTrackNo = null;
        } else {
          _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
        }
        final String _tmpComposer;
        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Uri _tmpDataUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDataUri);
        _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
        final String _tmpDataPath;
        _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
        final Integer _tmpDataSize;
        if (_cursor.isNull(_cursorIndexOfDataSize)) {
          _tmpDataSize = null;
        } else {
          _tmpDataSize = _cursor.getInt(_cursorIndexOfDataSize);
        }
        final Long _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getLong(_cursorIndexOfAudioId);
        }
        final Long _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        }
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        final boolean _tmpIsPlayed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp_1 != 0;
        final boolean _tmpIsError;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsError);
        _tmpIsError = _tmp_2 != 0;
        // As in findById, id and the two dates are set after construction rather than passed in.
        _result = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDateAdded;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
        _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
        _result.setDateAdded(_tmpDateAdded);
        final Date _tmpDateModified;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
        _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
        _result.setDateModified(_tmpDateModified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the smallest order_no above orderNo among rows with is_error 0 and
   * is_played at most maxPlays. With order_no 1 to 5 and orderNo 3, the result is row 4; with
   * maxPlays 0 and row 4 already played, it is row 5.
   */
  @Override
  public QueueEntity findNextAfterOrderNo(final int orderNo, final int maxPlays) {
    // Because is_played holds 0 or 1, maxPlays 0 admits only unplayed rows and maxPlays 1 admits
    // played ones too.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no > ? AND is_played <= ? AND is_error = 0 ORDER BY order_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    // maxPlays is the second placeholder, bound after orderNo in the same order they appear in the
    // SQL.
    _statement.bindLong(_argIndex, maxPlays);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
      final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
      final int _cursorIndexOfComposer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
      final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_no");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_no");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_played");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "is_error");
      final QueueEntity _result;
      // Sorting ascending and reading only the first row picks the nearest later entry. The
      // remaining rows are never read.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final Integer _tmpDiscNo;
        if (_cursor.isNull(_cursorIndexOfDiscNo)) {
          _tmpDiscNo = null;
        } else {
          _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
        }
        final Integer _tmpTrackNo;
        if (_cursor.isNull(_cursorIndexOfTrackNo)) {
          _tmpTrackNo = null;
        } else {
          _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
        }
        final String _tmpComposer;
        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Uri _tmpDataUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDataUri);
        _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
        final String _tmpDataPath;
        _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
        final Integer _tmpDataSize;
        if (_cursor.isNull(_cursorIndexOfDataSize)) {
          _tmpDataSize = null;
        } else {
          _tmpDataSize = _cursor.getInt(_cursorIndexOfDataSize);
        }
        final Long _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getLong(_cursorIndexOfAudioId);
        }
        final Long _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        }
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        final boolean _tmpIsPlayed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp_1 != 0;
        final boolean _tmpIsError;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsError);
        _tmpIsError = _tmp_2 != 0;
        _result = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDateAdded;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
        _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
        _result.setDateAdded(_tmpDateAdded);
        final Date _tmpDateModified;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
        _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
        _result.setDateModified(_tmpDateModified);
      } else {
        // null here means no row after orderNo passed both filters.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same filters but looks below orderNo with an ascending sort, so it returns the lowest
   * qualifying order_no rather than the nearest one. With order_no 1 to 5 and orderNo 3, it yields
   * row 1.
   */
  @Override
  public QueueEntity findNextBeforeOrderNo(final int orderNo, final int maxPlays) {
    // The only differences from findNextAfterOrderNo are the direction of the order_no comparison
    // and the sort, both kept ascending.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no < ? AND is_played <= ? AND is_error = 0 ORDER BY order_no";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxPlays);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
      final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
      final int _cursorIndexOfComposer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
      final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_no");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_no");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_played");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "is_error");
      final QueueEntity _result;
      // The first row of the ascending result is the earliest qualifying entry in the whole table
      // below orderNo.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final Integer _tmpDiscNo;
        if (_cursor.isNull(_cursorIndexOfDiscNo)) {
          _tmpDiscNo = null;
        } else {
          _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
        }
        final Integer _tmpTrackNo;
        if (_cursor.isNull(_cursorIndexOfTrackNo)) {
          _tmpTrackNo = null;
        } else {
          _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
        }
        final String _tmpComposer;
        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Uri _tmpDataUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDataUri);
        _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
        final String _tmpDataPath;
        _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
        final Integer _tmpDataSize;
        if (_cursor.isNull(_cursorIndexOfDataSize)) {
          _tmpDataSize = null;
        } else {
          _tmpDataSize = _cursor.getInt(_cursorIndexOfDataSize);
        }
        final Long _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getLong(_cursorIndexOfAudioId);
        }
        final Long _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        }
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        final boolean _tmpIsPlayed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp_1 != 0;
        final boolean _tmpIsError;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsError);
        _tmpIsError = _tmp_2 != 0;
        _result = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDateAdded;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
        _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
        _result.setDateAdded(_tmpDateAdded);
        final Date _tmpDateModified;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
        _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
        _result.setDateModified(_tmpDateModified);
      } else {
        // null when no row below orderNo is error-free and within maxPlays.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks above orderNo but sorts descending, so it returns the highest qualifying order_no. With
   * order_no 1 to 5 and orderNo 3, it yields row 5.
   */
  @Override
  public QueueEntity findPrevAfterOrderNo(final int orderNo, final int maxPlays) {
    // DESC is the only change from findNextAfterOrderNo, and it turns nearest-after into
    // farthest-after.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no > ? AND is_played <= ? AND is_error = 0 ORDER BY order_no DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxPlays);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
      final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
      final int _cursorIndexOfComposer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
      final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_no");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_no");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_played");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "is_error");
      final QueueEntity _result;
      // The first row of the descending result is the last qualifying entry after orderNo.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final Integer _tmpDiscNo;
        if (_cursor.isNull(_cursorIndexOfDiscNo)) {
          _tmpDiscNo = null;
        } else {
          _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
        }
        final Integer _tmpTrackNo;
        if (_cursor.isNull(_cursorIndexOfTrackNo)) {
          _tmpTrackNo = null;
        } else {
          _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
        }
        final String _tmpComposer;
        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Uri _tmpDataUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDataUri);
        _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
        final String _tmpDataPath;
        _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
        final Integer _tmpDataSize;
        if (_cursor.isNull(_cursorIndexOfDataSize)) {
          _tmpDataSize = null;
        } else {
          _tmpDataSize = _cursor.getInt(_cursorIndexOfDataSize);
        }
        final Long _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getLong(_cursorIndexOfAudioId);
        }
        final Long _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        }
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        final boolean _tmpIsPlayed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp_1 != 0;
        final boolean _tmpIsError;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsError);
        _tmpIsError = _tmp_2 != 0;
        _result = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDateAdded;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
        _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
        _result.setDateAdded(_tmpDateAdded);
        final Date _tmpDateModified;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
        _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
        _result.setDateModified(_tmpDateModified);
      } else {
        // null when nothing after orderNo passes the is_played and is_error filters.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks below orderNo with a descending sort, giving the nearest earlier entry. With order_no 1
   * to 5 and orderNo 3 it yields row 2, or row 1 if row 2 has is_error set.
   */
  @Override
  public QueueEntity findPrevBeforeOrderNo(final int orderNo, final int maxPlays) {
    // Pairs with findNextAfterOrderNo as its mirror image: both return the neighbour closest to
    // orderNo, on opposite sides.
    final String _sql = "SELECT * FROM medoly_queue WHERE order_no < ? AND is_played <= ? AND is_error = 0 ORDER BY order_no DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderNo);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxPlays);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
      final int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
      final int _cursorIndexOfComposer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
      final int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_id");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfQueueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_no");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_no");
      final int _cursorIndexOfIsPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_played");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "is_error");
      final QueueEntity _result;
      // The first row of the descending result is the qualifying entry immediately before orderNo.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final Integer _tmpDiscNo;
        if (_cursor.isNull(_cursorIndexOfDiscNo)) {
          _tmpDiscNo = null;
        } else {
          _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
        }
        final Integer _tmpTrackNo;
        if (_cursor.isNull(_cursorIndexOfTrackNo)) {
          _tmpTrackNo = null;
        } else {
          _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
        }
        final String _tmpComposer;
        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        final Uri _tmpDataUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDataUri);
        _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
        final String _tmpDataPath;
        _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
        final Integer _tmpDataSize;
        if (_cursor.isNull(_cursorIndexOfDataSize)) {
          _tmpDataSize = null;
        } else {
          _tmpDataSize = _cursor.getInt(_cursorIndexOfDataSize);
        }
        final Long _tmpAudioId;
        if (_cursor.isNull(_cursorIndexOfAudioId)) {
          _tmpAudioId = null;
        } else {
          _tmpAudioId = _cursor.getLong(_cursorIndexOfAudioId);
        }
        final Long _tmpArtistId;
        if (_cursor.isNull(_cursorIndexOfArtistId)) {
          _tmpArtistId = null;
        } else {
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
        }
        final Long _tmpAlbumId;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
        }
        final int _tmpQueueNo;
        _tmpQueueNo = _cursor.getInt(_cursorIndexOfQueueNo);
        final int _tmpOrderNo;
        _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        final boolean _tmpIsPlayed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlayed);
        _tmpIsPlayed = _tmp_1 != 0;
        final boolean _tmpIsError;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsError);
        _tmpIsError = _tmp_2 != 0;
        _result = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Date _tmpDateAdded;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfDateAdded);
        _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
        _result.setDateAdded(_tmpDateAdded);
        final Date _tmpDateModified;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfDateModified);
        _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
        _result.setDateModified(_tmpDateModified);
      } else {
        // null when orderNo is at or below every qualifying order_no.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a caller-built query and maps every row through the converter helper below, so the query
   * may select only some columns, and the absent ones fall back to null, 0 or false. The cursor is
   * closed here, but the query object stays with the caller.
   */
  @Override
  public List<QueueEntity> getQueueList(final SupportSQLiteQuery query) {
    // The same suspending-transaction check as the other reads applies to caller-built queries
    // too.
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<QueueEntity> result = new ArrayList<QueueEntity>(cursor.getCount());
      while(cursor.moveToNext()) {
        final QueueEntity _item;
        // Column indexes are looked up again for each row, because the helper receives only the
        // cursor.
        _item = __entityCursorConverter_comWa2cAndroidMedolyDbQueueEntity(cursor);
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  /**
   * Builds a QueueEntity from the cursor's current row using getColumnIndex, which returns -1 for
   * a column the query did not select. Each such field takes a default instead of throwing, unlike
   * the getColumnIndexOrThrow readers above.
   */
  private QueueEntity __entityCursorConverter_comWa2cAndroidMedolyDbQueueEntity(
      Cursor cursor) {
    final int cursorIndexOfId = cursor.getColumnIndex("_id");
    final int cursorIndexOfDateAdded = cursor.getColumnIndex("date_added");
    final int cursorIndexOfDateModified = cursor.getColumnIndex("date_modified");
    final int cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int cursorIndexOfArtist = cursor.getColumnIndex("artist");
    final int cursorIndexOfAlbum = cursor.getColumnIndex("album");
    final int cursorIndexOfDiscNo = cursor.getColumnIndex("disc_no");
    final int cursorIndexOfTrackNo = cursor.getColumnIndex("track_no");
    final int cursorIndexOfComposer = cursor.getColumnIndex("composer");
    final int cursorIndexOfYear = cursor.getColumnIndex("year");
    final int cursorIndexOfMimeType = cursor.getColumnIndex("mime_type");
    final int cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int cursorIndexOfDataUri = cursor.getColumnIndex("data_uri");
    final int cursorIndexOfDataPath = cursor.getColumnIndex("data_path");
    final int cursorIndexOfDataSize = cursor.getColumnIndex("data_size");
    final int cursorIndexOfAudioId = cursor.getColumnIndex("audio_id");
    final int cursorIndexOfArtistId = cursor.getColumnIndex("artist_id");
    final int cursorIndexOfAlbumId = cursor.getColumnIndex("album_id");
    final int cursorIndexOfQueueNo = cursor.getColumnIndex("queue_no");
    final int cursorIndexOfOrderNo = cursor.getColumnIndex("order_no");
    final int cursorIndexOfIsPlayed = cursor.getColumnIndex("is_played");
    final int cursorIndexOfIsError = cursor.getColumnIndex("is_error");
    final java.lang.String _tmpTitle;
    // A text field whose column is absent becomes null, the same result a stored NULL gives, so
    // the two cases cannot be told apart afterwards.
    if (cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(cursorIndexOfTitle);
    }
    final java.lang.String _tmpArtist;
    if (cursorIndexOfArtist == -1) {
      _tmpArtist = null;
    } else {
      _tmpArtist = cursor.getString(cursorIndexOfArtist);
    }
    final java.lang.String _tmpAlbum;
    if (cursorIndexOfAlbum == -1) {
      _tmpAlbum = null;
    } else {
      _tmpAlbum = cursor.getString(cursorIndexOfAlbum);
    }
    final java.lang.Integer _tmpDiscNo;
    if (cursorIndexOfDiscNo == -1) {
      _tmpDiscNo = null;
    } else {
      // Nullable numbers need two checks: first that the column is present, then that its value is
      // not NULL.
      if (cursor.isNull(cursorIndexOfDiscNo)) {
        _tmpDiscNo = null;
      } else {
        _tmpDiscNo = cursor.getInt(cursorIndexOfDiscNo);
      }
    }
    final java.lang.Integer _tmpTrackNo;
    if (cursorIndexOfTrackNo == -1) {
      _tmpTrackNo = null;
    } else {
      if (cursor.isNull(cursorIndexOfTrackNo)) {
        _tmpTrackNo = null;
      } else {
        _tmpTrackNo = cursor.getInt(cursorIndexOfTrackNo);
      }
    }
    final java.lang.String _tmpComposer;
    if (cursorIndexOfComposer == -1) {
      _tmpComposer = null;
    } else {
      _tmpComposer = cursor.getString(cursorIndexOfComposer);
    }
    final java.lang.Integer _tmpYear;
    if (cursorIndexOfYear == -1) {
      _tmpYear = null;
    } else {
      if (cursor.isNull(cursorIndexOfYear)) {
        _tmpYear = null;
      } else {
        _tmpYear = cursor.getInt(cursorIndexOfYear);
      }
    }
    final java.lang.String _tmpMimeType;
    if (cursorIndexOfMimeType == -1) {
      _tmpMimeType = null;
    } else {
      _tmpMimeType = cursor.getString(cursorIndexOfMimeType);
    }
    final java.lang.Long _tmpDuration;
    if (cursorIndexOfDuration == -1) {
      _tmpDuration = null;
    } else {
      if (cursor.isNull(cursorIndexOfDuration)) {
        _tmpDuration = null;
      } else {
        _tmpDuration = cursor.getLong(cursorIndexOfDuration);
      }
    }
    final android.net.Uri _tmpDataUri;
    if (cursorIndexOfDataUri == -1) {
      _tmpDataUri = null;
    } else {
      final java.lang.String _tmp;
      _tmp = cursor.getString(cursorIndexOfDataUri);
      // A present data_uri column is passed to the converter even when its value is NULL, so
      // toUriFromText decides what a null string becomes.
      _tmpDataUri = __entityTypeConverter.toUriFromText(_tmp);
    }
    final java.lang.String _tmpDataPath;
    if (cursorIndexOfDataPath == -1) {
      _tmpDataPath = null;
    } else {
      _tmpDataPath = cursor.getString(cursorIndexOfDataPath);
    }
    final java.lang.Integer _tmpDataSize;
    if (cursorIndexOfDataSize == -1) {
      _tmpDataSize = null;
    } else {
      if (cursor.isNull(cursorIndexOfDataSize)) {
        _tmpDataSize = null;
      } else {
        _tmpDataSize = cursor.getInt(cursorIndexOfDataSize);
      }
    }
    final java.lang.Long _tmpAudioId;
    if (cursorIndexOfAudioId == -1) {
      _tmpAudioId = null;
    } else {
      if (cursor.isNull(cursorIndexOfAudioId)) {
        _tmpAudioId = null;
      } else {
        _tmpAudioId = cursor.getLong(cursorIndexOfAudioId);
      }
    }
    final java.lang.Long _tmpArtistId;
    if (cursorIndexOfArtistId == -1) {
      _tmpArtistId = null;
    } else {
      if (cursor.isNull(cursorIndexOfArtistId)) {
        _tmpArtistId = null;
      } else {
        _tmpArtistId = cursor.getLong(cursorIndexOfArtistId);
      }
    }
    final java.lang.Long _tmpAlbumId;
    if (cursorIndexOfAlbumId == -1) {
      _tmpAlbumId = null;
    } else {
      if (cursor.isNull(cursorIndexOfAlbumId)) {
        _tmpAlbumId = null;
      } else {
        _tmpAlbumId = cursor.getLong(cursorIndexOfAlbumId);
      }
    }
    final int _tmpQueueNo;
    if (cursorIndexOfQueueNo == -1) {
      // Primitive fields cannot be null, so a missing queue_no becomes 0, which is
      // indistinguishable from a stored 0.
      _tmpQueueNo = 0;
    } else {
      _tmpQueueNo = cursor.getInt(cursorIndexOfQueueNo);
    }
    final int _tmpOrderNo;
    if (cursorIndexOfOrderNo == -1) {
      // The same rule applies to order_no: a query that omits it yields entities that all share
      // order_no 0.
      _tmpOrderNo = 0;
    } else {
      _tmpOrderNo = cursor.getInt(cursorIndexOfOrderNo);
    }
    final boolean _tmpIsPlayed;
    if (cursorIndexOfIsPlayed == -1) {
      // A missing flag reads as false, so the entity counts as unplayed and without error.
      _tmpIsPlayed = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(cursorIndexOfIsPlayed);
      _tmpIsPlayed = _tmp_1 != 0;
    }
    final boolean _tmpIsError;
    if (cursorIndexOfIsError == -1) {
      _tmpIsError = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(cursorIndexOfIsError);
      _tmpIsError = _tmp_2 != 0;
    }
    final QueueEntity _entity = new QueueEntity(_tmpTitle,_tmpArtist,_tmpAlbum,_tmpDiscNo,_tmpTrackNo,_tmpComposer,_tmpYear,_tmpMimeType,_tmpDuration,_tmpDataUri,_tmpDataPath,_tmpDataSize,_tmpAudioId,_tmpArtistId,_tmpAlbumId,_tmpQueueNo,_tmpOrderNo,_tmpIsPlayed,_tmpIsError);
    // id and the two dates are set only when their columns were selected. Otherwise they keep
    // whatever the QueueEntity constructor gave them.
    if (cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (cursorIndexOfDateAdded != -1) {
      final java.util.Date _tmpDateAdded;
      final long _tmp_3;
      _tmp_3 = cursor.getLong(cursorIndexOfDateAdded);
      _tmpDateAdded = __entityTypeConverter.toDateFromLong(_tmp_3);
      _entity.setDateAdded(_tmpDateAdded);
    }
    if (cursorIndexOfDateModified != -1) {
      final java.util.Date _tmpDateModified;
      final long _tmp_4;
      _tmp_4 = cursor.getLong(cursorIndexOfDateModified);
      _tmpDateModified = __entityTypeConverter.toDateFromLong(_tmp_4);
      _entity.setDateModified(_tmpDateModified);
    }
    return _entity;
  }
}
