/*
 * Reads and writes recently played entries in the medoly_recently_played table with Room. The
 * constructor builds one insertion adapter and three shared delete statements, and the suspend
 * methods reuse them; the list query acquires a new RoomSQLiteQuery on each call. Each write runs
 * through CoroutinesRoom.execute inside an explicit beginTransaction, setTransactionSuccessful and
 * endTransaction block, so a write that throws is never marked successful. One EntityTypeConverter
 * turns Uri and Date fields into text and long values on the way in and back on the way out, so
 * stored rows and entities that are read back use the same mapping. addRecentlyPlayed runs the
 * interface's default body inside withTransaction.
 */
package com.selmenia.android.medoly.data.db;

import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmenia.android.medoly.data.db.entity.RecentlyPlayedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Each public method returns Object and takes a trailing Continuation because it is a Kotlin
 * suspend function; Kotlin callers see the declared result type.
 */
public final class RecentlyPlayedDao_Impl
  implements RecentlyPlayedDao
{
  /**
   * Database that every statement and query runs against; each write enters its transaction
   * explicitly.
   */
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<RecentlyPlayedEntity> __insertionAdapterOfRecentlyPlayedEntity;
  /**
   * Field initializers run before the constructor body, so this converter already exists when the
   * insertion adapter's bind uses it; the same instance handles both writes and reads.
   */
  private final EntityTypeConverter __entityTypeConverter = new EntityTypeConverter();
  /**
   * Shared statements are acquired for each call and must be released afterwards, which each
   * delete method does in its finally block, so the compiled statement is reused rather than
   * rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentlyPlayedByPath;
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentlyPlayedByUri;
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentlyPlayedToLimit;

  public RecentlyPlayedDao_Impl(RoomDatabase __db)
  {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyPlayedEntity = new EntityInsertionAdapter<RecentlyPlayedEntity>(__db)
    {
      public String createQuery()
      {
        // The column order here fixes bind indices 1 to 12 below. nullif(?, 0) writes an id of 0
        // as NULL instead of a literal 0, and under OR REPLACE an insert that conflicts with an
        // existing row replaces that row.
        return "INSERT OR REPLACE INTO `medoly_recently_played` (`_id`,`data_uri`,`data_path`,`title`,`artist`,`album`,`disc_no`,`track_no`,`year`,`duration`,`date_added`,`date_modified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement statement, RecentlyPlayedEntity value)
      {
        // Index 1 feeds nullif, so an entity whose id is still 0 is inserted with a NULL _id.
        statement.bindLong(1, value.getId());
        // The Uri is stored as the converter's text; a null result binds NULL.
        String _tmp = RecentlyPlayedDao_Impl.this.__entityTypeConverter.toTextFromUri(value.getDataUri());
        if (_tmp == null)
          statement.bindNull(2);
        else
          statement.bindString(2, _tmp);
        if (value.getDataPath() == null)
          statement.bindNull(3);
        else
          statement.bindString(3, value.getDataPath());
        if (value.getTitle() == null)
          statement.bindNull(4);
        else
          statement.bindString(4, value.getTitle());
        if (value.getArtist() == null)
          statement.bindNull(5);
        else
          statement.bindString(5, value.getArtist());
        if (value.getAlbum() == null)
          statement.bindNull(6);
        else
          statement.bindString(6, value.getAlbum());
        // Nullable numbers bind NULL when absent rather than 0, so a missing disc, track, year or
        // duration stays distinct from a real zero.
        if (value.getDiscNo() == null)
          statement.bindNull(7);
        else
          statement.bindLong(7, value.getDiscNo().intValue());
        if (value.getTrackNo() == null)
          statement.bindNull(8);
        else
          statement.bindLong(8, value.getTrackNo().intValue());
        if (value.getYear() == null)
          statement.bindNull(9);
        else
          statement.bindLong(9, value.getYear().intValue());
        if (value.getDuration() == null)
          statement.bindNull(10);
        else
          statement.bindLong(10, value.getDuration().longValue());
        // Both dates are converted to long and bound with no null branch, unlike the fields above.
        statement.bindLong(11, RecentlyPlayedDao_Impl.this.__entityTypeConverter.toLongFromDate(value.getDateAdded()));
        statement.bindLong(12, RecentlyPlayedDao_Impl.this.__entityTypeConverter.toLongFromDate(value.getDateModified()));
      }
    };
    this.__preparedStmtOfDeleteRecentlyPlayedByPath = new SharedSQLiteStatement(__db)
    {
      public String createQuery()
      {
        return "DELETE FROM medoly_recently_played WHERE data_path = ?";
      }
    };
    this.__preparedStmtOfDeleteRecentlyPlayedByUri = new SharedSQLiteStatement(__db)
    {
      public String createQuery()
      {
        return "DELETE FROM medoly_recently_played WHERE data_uri = ?";
      }
    };
    this.__preparedStmtOfDeleteRecentlyPlayedToLimit = new SharedSQLiteStatement(__db)
    {
      public String createQuery()
      {
        // Keeps the countLimit rows with the newest date_modified and deletes the rest. With 5
        // rows and a limit of 3, the subquery picks 3 ids and the 2 oldest rows are removed; a
        // limit of 0 picks none and empties the table. Rows that tie on date_modified at the
        // cutoff are kept or dropped in whatever order SQLite returns them.
        return "\n        DELETE FROM medoly_recently_played\n        WHERE _id NOT IN (SELECT _id FROM medoly_recently_played ORDER BY date_modified DESC LIMIT ?)\n        ";
      }
    };
  }

  public Object insert(final RecentlyPlayedEntity recentlyPlayed, Continuation<? super Long> $completion)
  {
    // The true flag marks this as transactional work. setTransactionSuccessful is reached only if
    // insertAndReturnId returns normally.
    return CoroutinesRoom.execute(this.__db, true, new Callable<Long>()
    {
      public Long call()
        throws Exception
      {
        RecentlyPlayedDao_Impl.this.__db.beginTransaction();
        try
        {
          // The row id that SQLite assigned to the inserted or replacing row.
          long _result = RecentlyPlayedDao_Impl.this.__insertionAdapterOfRecentlyPlayedEntity.insertAndReturnId(recentlyPlayed);
          RecentlyPlayedDao_Impl.this.__db.setTransactionSuccessful();
          return Long.valueOf(_result);
        }
        finally
        {
          RecentlyPlayedDao_Impl.this.__db.endTransaction();
        }
      }
    }
    , $completion);
  }

  public Object addRecentlyPlayed(final RecentlyPlayedEntity recentlyPlayed, final long countLimit, Continuation<? super Long> $completion)
  {
    return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Long>, Object>()
    {
      public Object invoke(Continuation<? super Long> p1)
      {
        // The default body receives this implementation as its receiver, so any DAO calls it makes
        // come back through the methods in this class, all inside the one withTransaction block.
        return RecentlyPlayedDao.DefaultImpls.addRecentlyPlayed(RecentlyPlayedDao_Impl.this, recentlyPlayed, countLimit, p1);
      }
    }
    , $completion);
  }

  public Object deleteRecentlyPlayedByPath(final String path, Continuation<? super Integer> $completion)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>()
    {
      public Integer call()
        throws Exception
      {
        SupportSQLiteStatement _stmt = RecentlyPlayedDao_Impl.this.__preparedStmtOfDeleteRecentlyPlayedByPath.acquire();
        // A null path binds NULL, and data_path = NULL is never true in SQL, so nothing is deleted
        // and 0 is returned.
        if (path == null)
          _stmt.bindNull(1);
        else
          _stmt.bindString(1, path);
        RecentlyPlayedDao_Impl.this.__db.beginTransaction();
        try
        {
          // Number of rows deleted.
          int _result = _stmt.executeUpdateDelete();
          RecentlyPlayedDao_Impl.this.__db.setTransactionSuccessful();
          return Integer.valueOf(_result);
        }
        finally
        {
          RecentlyPlayedDao_Impl.this.__db.endTransaction();
          // The statement is released after endTransaction, even when execution threw, so it
          // returns to the shared pool only when this call is finished with it.
          RecentlyPlayedDao_Impl.this.__preparedStmtOfDeleteRecentlyPlayedByPath.release(_stmt);
        }
      }
    }
    , $completion);
  }

  public Object deleteRecentlyPlayedByUri(final Uri uri, Continuation<? super Integer> $completion)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>()
    {
      public Integer call()
        throws Exception
      {
        // The URI is matched as the text that the converter stores in data_uri.
        SupportSQLiteStatement _stmt = RecentlyPlayedDao_Impl.this.__preparedStmtOfDeleteRecentlyPlayedByUri.acquire();
        _stmt.bindString(1, RecentlyPlayedDao_Impl.this.__entityTypeConverter.toTextFromUri(uri));
        RecentlyPlayedDao_Impl.this.__db.beginTransaction();
        try
        {
          int _result = _stmt.executeUpdateDelete();
          RecentlyPlayedDao_Impl.this.__db.setTransactionSuccessful();
          return Integer.valueOf(_result);
        }
        finally
        {
          RecentlyPlayedDao_Impl.this.__db.endTransaction();
          RecentlyPlayedDao_Impl.this.__preparedStmtOfDeleteRecentlyPlayedByUri.release(_stmt);
        }
      }
    }
    , $completion);
  }

  public Object deleteRecentlyPlayedToLimit(final long countLimit, Continuation<? super Integer> $completion)
  {
    return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>()
    {
      public Integer call()
        throws Exception
      {
        SupportSQLiteStatement _stmt = RecentlyPlayedDao_Impl.this.__preparedStmtOfDeleteRecentlyPlayedToLimit.acquire();
        // Fills the LIMIT placeholder in the subquery.
        _stmt.bindLong(1, countLimit);
        RecentlyPlayedDao_Impl.this.__db.beginTransaction();
        try
        {
          int _result = _stmt.executeUpdateDelete();
          RecentlyPlayedDao_Impl.this.__db.setTransactionSuccessful();
          return Integer.valueOf(_result);
        }
        finally
        {
          RecentlyPlayedDao_Impl.this.__db.endTransaction();
          RecentlyPlayedDao_Impl.this.__preparedStmtOfDeleteRecentlyPlayedToLimit.release(_stmt);
        }
      }
    }
    , $completion);
  }

  public Object getRecentlyPlayedList(Continuation<? super List<RecentlyPlayedEntity>> $completion)
  {
    // Zero arguments because the query has no placeholders. Rows come newest date_modified first,
    // the same order the limit delete uses to choose which rows to keep.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM medoly_recently_played ORDER BY date_modified DESC", 0);
    // Lets Room stop the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false because this is a read, so no transaction is opened.
    return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<RecentlyPlayedEntity>>()
    {
      public List<RecentlyPlayedEntity> call()
        throws Exception
      {
        Uri _tmpDataUri;
        int _tmpDiscNo;
        Integer _tmpDiscNo_1;
        int _tmpTrackNo;
        Integer _tmpTrackNo_1;
        int _tmpYear;
        Integer _tmpYear_1;
        Long _tmpDuration;
        Date _tmpDateAdded;
        Date _tmpDateModified;
        Cursor _cursor = DBUtil.query(RecentlyPlayedDao_Impl.this.__db, _statement, false, null);
        try
        {
          // Column indices are looked up by name once, before the loop; getColumnIndexOrThrow
          // fails at once if a column is missing rather than reading the wrong one.
          int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          int _cursorIndexOfDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uri");
          int _cursorIndexOfDataPath = CursorUtil.getColumnIndexOrThrow(_cursor, "data_path");
          int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
          int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
          int _cursorIndexOfDiscNo = CursorUtil.getColumnIndexOrThrow(_cursor, "disc_no");
          int _cursorIndexOfTrackNo = CursorUtil.getColumnIndexOrThrow(_cursor, "track_no");
          int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          // Sized from the cursor's row count; an empty table gives an empty list, never null.
          List<RecentlyPlayedEntity> _result = new ArrayList<RecentlyPlayedEntity>(_cursor.getCount());
          while (_cursor.moveToNext())
          {
            String _tmpDataUri_1;
            if (_cursor.isNull(_cursorIndexOfDataUri))
              _tmpDataUri_1 = null;
            else
              _tmpDataUri_1 = _cursor.getString(_cursorIndexOfDataUri);
            // Text goes back through the same converter that bind used, so a stored Uri is rebuilt
            // from its text.
            _tmpDataUri = RecentlyPlayedDao_Impl.this.__entityTypeConverter.toUriFromText(_tmpDataUri_1);
            String _tmpDataPath;
            if (_cursor.isNull(_cursorIndexOfDataPath))
              _tmpDataPath = null;
            else
              _tmpDataPath = _cursor.getString(_cursorIndexOfDataPath);
            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle))
              _tmpTitle = null;
            else
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            String _tmpArtist;
            if (_cursor.isNull(_cursorIndexOfArtist))
              _tmpArtist = null;
            else
              _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
            String _tmpAlbum;
            if (_cursor.isNull(_cursorIndexOfAlbum))
              _tmpAlbum = null;
            else
              _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
            // isNull is checked before getInt because an int cannot hold NULL; this keeps a
            // missing disc number as null rather than 0.
            if (_cursor.isNull(_cursorIndexOfDiscNo))
              _tmpDiscNo_1 = null;
            else
            {
              _tmpDiscNo = _cursor.getInt(_cursorIndexOfDiscNo);
              _tmpDiscNo_1 = Integer.valueOf(_tmpDiscNo);
            }
            if (_cursor.isNull(_cursorIndexOfTrackNo))
              _tmpTrackNo_1 = null;
            else
            {
              _tmpTrackNo = _cursor.getInt(_cursorIndexOfTrackNo);
              _tmpTrackNo_1 = Integer.valueOf(_tmpTrackNo);
            }
            if (_cursor.isNull(_cursorIndexOfYear))
              _tmpYear_1 = null;
            else
            {
              _tmpYear = _cursor.getInt(_cursorIndexOfYear);
              _tmpYear_1 = Integer.valueOf(_tmpYear);
            }
            if (_cursor.isNull(_cursorIndexOfDuration))
              _tmpDuration = null;
            else
              _tmpDuration = Long.valueOf(_cursor.getLong(_cursorIndexOfDuration));
            // The date columns are read with getLong and no isNull check, then turned back into
            // Date by the converter.
            long _tmp = _cursor.getLong(_cursorIndexOfDateAdded);
            _tmpDateAdded = RecentlyPlayedDao_Impl.this.__entityTypeConverter.toDateFromLong(_tmp);
            long _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
            _tmpDateModified = RecentlyPlayedDao_Impl.this.__entityTypeConverter.toDateFromLong(_tmp_1);
            RecentlyPlayedEntity _item = new RecentlyPlayedEntity(_tmpDataUri, _tmpDataPath, _tmpTitle, _tmpArtist, _tmpAlbum, _tmpDiscNo_1, _tmpTrackNo_1, _tmpYear_1, _tmpDuration, _tmpDateAdded, _tmpDateModified);
            // The id is set after construction because the constructor takes no id.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        }
        finally
        {
          // Closing the cursor and releasing the query run on every exit, including an exception
          // thrown while mapping rows.
          _cursor.close();
          _statement.release();
        }
      }
    }
    , $completion);
  }

  /**
   * Empty because this class creates its converter directly rather than getting one from the
   * database builder.
   */
  public static List<Class<?>> getRequiredConverters()
  {
    return Collections.emptyList();
  }
}
