/*
 * Stores and reads SnapshotImageRecord rows in the snapshot_image_record table through a Room
 * database. Every method takes a Continuation and returns the object CoroutinesRoom.execute
 * produces, so callers use them as suspend functions. The constructor builds one insertion
 * adapter, a delete adapter and an update adapter that both match on encImgId, and two reusable
 * shared delete statements. Each write runs its adapter or statement between beginTransaction and
 * endTransaction. Each read binds a RoomSQLiteQuery, maps every cursor row column by column into a
 * new SnapshotImageRecord, and then closes the cursor and releases the query.
 */
package com.peltaria.lib_common.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class SnapshotImageRecordDao_Impl implements SnapshotImageRecordDao {
  /**
   * Database that every adapter and statement is bound to, and on which all queries and
   * transactions run.
   */
  private final RoomDatabase __db;

  /**
   * Writes all seven columns with INSERT OR ABORT, so a constraint violation aborts the statement
   * and throws rather than replacing the existing row.
   */
  private final EntityInsertionAdapter<SnapshotImageRecord> __insertionAdapterOfSnapshotImageRecord;

  /**
   * Deletes by encImgId alone, so the other field values of the passed record play no part in
   * which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<SnapshotImageRecord> __deletionAdapterOfSnapshotImageRecord;

  /**
   * Rewrites every column of the row whose encImgId matches the record's own encImgId.
   */
  private final EntityDeletionOrUpdateAdapter<SnapshotImageRecord> __updateAdapterOfSnapshotImageRecord;

  /**
   * Shared delete statement with a single parameter, the createTime cutoff, reused across calls
   * through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearBefore;

  /**
   * Shared parameterless statement that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * All adapters and statements are created here but hold only SQL text and binding logic; none of
   * them touches the database until a DAO method uses it.
   */
  public SnapshotImageRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSnapshotImageRecord = new EntityInsertionAdapter<SnapshotImageRecord>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SnapshotImageRecord value) {
        // Bind indexes 1 to 7 follow the column order in createQuery below; reordering one without
        // the other would write values into the wrong columns.
        if (value.getEncImgId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEncImgId());
        }
        // uidpk and createTime are primitive longs, so they are bound without a null check.
        statement.bindLong(2, value.getUidpk());
        if (value.getAlbumName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAlbumName());
        }
        if (value.getContentName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getContentName());
        }
        if (value.getAlbumQrcodeRrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAlbumQrcodeRrl());
        }
        if (value.getEncAlbumId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEncAlbumId());
        }
        statement.bindLong(7, value.getCreateTime());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `snapshot_image_record` (`encImgId`,`uidpk`,`albumName`,`contentName`,`albumQrcodeRrl`,`encAlbumId`,`createTime`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfSnapshotImageRecord = new EntityDeletionOrUpdateAdapter<SnapshotImageRecord>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SnapshotImageRecord value) {
        // Only the key is bound. A null encImgId binds NULL, and because `encImgId = NULL` is
        // never true in SQL, such a record deletes nothing.
        if (value.getEncImgId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEncImgId());
        }
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `snapshot_image_record` WHERE `encImgId` = ?";
      }
    };
    this.__updateAdapterOfSnapshotImageRecord = new EntityDeletionOrUpdateAdapter<SnapshotImageRecord>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SnapshotImageRecord value) {
        if (value.getEncImgId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEncImgId());
        }
        statement.bindLong(2, value.getUidpk());
        if (value.getAlbumName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAlbumName());
        }
        if (value.getContentName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getContentName());
        }
        if (value.getAlbumQrcodeRrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAlbumQrcodeRrl());
        }
        if (value.getEncAlbumId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEncAlbumId());
        }
        statement.bindLong(7, value.getCreateTime());
        // The same encImgId is bound both as the new value and as the WHERE match, so an update
        // can never change a row's key. A record whose key matches no row updates nothing, and a
        // null key also matches nothing.
        if (value.getEncImgId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getEncImgId());
        }
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `snapshot_image_record` SET `encImgId` = ?,`uidpk` = ?,`albumName` = ?,`contentName` = ?,`albumQrcodeRrl` = ?,`encAlbumId` = ?,`createTime` = ? WHERE `encImgId` = ?";
      }
    };
    this.__preparedStmtOfClearBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row with createTime 999 is deleted
        // and a row with createTime 1000 is kept.
        final String _query = "DELETE FROM snapshot_image_record WHERE createTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM snapshot_image_record";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SnapshotImageRecord user, Continuation<? super Unit> continuation) {
    // The true flag marks the work as transactional for CoroutinesRoom; the explicit begin/end
    // pair inside makes the single insert commit only after setTransactionSuccessful.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSnapshotImageRecord.insert(user);
          // If insert throws, this line is skipped and endTransaction in the finally block rolls
          // the insert back before the exception reaches the caller.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final SnapshotImageRecord user, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows affected, and the count is discarded here, so
          // deleting a record that is not in the table is not an error.
          __deletionAdapterOfSnapshotImageRecord.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final SnapshotImageRecord user, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, the affected-row count is dropped, so callers cannot tell from the
          // result whether any row actually matched.
          __updateAdapterOfSnapshotImageRecord.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearBefore(final long time, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement, or a fresh one if it is already in use;
        // the matching release happens in the outer finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearBefore.acquire();
        int _argIndex = 1;
        // The cutoff is bound on every call, which replaces any value left on the shared statement
        // by an earlier call.
        _stmt.bindLong(_argIndex, time);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows were removed. That count is boxed and
            // becomes the coroutine result, for example 3 when three rows are older than the
            // cutoff.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The statement is released after the transaction has ended, even on failure, so the
          // next clearBefore call can reuse it.
          __preparedStmtOfClearBefore.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object clearAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The deleted-row count is ignored here, so clearAll resolves to Unit whether or not
            // the table held any rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllRecord(Continuation<? super List<SnapshotImageRecord>> continuation) {
    final String _sql = "SELECT * FROM snapshot_image_record";
    // The query takes zero arguments. It comes from Room's query pool and is released in the
    // callable's finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine abort the running read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction, unlike the write methods above.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SnapshotImageRecord>>() {
      @Override
      public List<SnapshotImageRecord> call() throws Exception {
        // The false argument makes the callable read the cursor directly rather than copying it
        // first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once by name, so the mapping does not depend on the
          // column order SELECT * returns; a missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfEncImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "encImgId");
          final int _cursorIndexOfUidpk = CursorUtil.getColumnIndexOrThrow(_cursor, "uidpk");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
          final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
          final int _cursorIndexOfAlbumQrcodeRrl = CursorUtil.getColumnIndexOrThrow(_cursor, "albumQrcodeRrl");
          final int _cursorIndexOfEncAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "encAlbumId");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // getCount sizes the list up front, and an empty table yields an empty list, not null.
          final List<SnapshotImageRecord> _result = new ArrayList<SnapshotImageRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SnapshotImageRecord _item;
            final String _tmpEncImgId;
            // Each text column is checked with isNull so that a stored NULL comes back as a Java
            // null.
            if (_cursor.isNull(_cursorIndexOfEncImgId)) {
              _tmpEncImgId = null;
            } else {
              _tmpEncImgId = _cursor.getString(_cursorIndexOfEncImgId);
            }
            final long _tmpUidpk;
            // uidpk and createTime map to primitive longs, so they are read with getLong without a
            // NULL check.
            _tmpUidpk = _cursor.getLong(_cursorIndexOfUidpk);
            final String _tmpAlbumName;
            if (_cursor.isNull(_cursorIndexOfAlbumName)) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            final String _tmpContentName;
            if (_cursor.isNull(_cursorIndexOfContentName)) {
              _tmpContentName = null;
            } else {
              _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
            }
            final String _tmpAlbumQrcodeRrl;
            if (_cursor.isNull(_cursorIndexOfAlbumQrcodeRrl)) {
              _tmpAlbumQrcodeRrl = null;
            } else {
              _tmpAlbumQrcodeRrl = _cursor.getString(_cursorIndexOfAlbumQrcodeRrl);
            }
            final String _tmpEncAlbumId;
            if (_cursor.isNull(_cursorIndexOfEncAlbumId)) {
              _tmpEncAlbumId = null;
            } else {
              _tmpEncAlbumId = _cursor.getString(_cursorIndexOfEncAlbumId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // Arguments must keep the constructor's order: encImgId, uidpk, albumName,
            // contentName, albumQrcodeRrl, encAlbumId, createTime.
            _item = new SnapshotImageRecord(_tmpEncImgId,_tmpUidpk,_tmpAlbumName,_tmpContentName,_tmpAlbumQrcodeRrl,_tmpEncAlbumId,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released back to the pool, and both happen
          // even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getRecordById(final String id, Continuation<? super SnapshotImageRecord> continuation) {
    final String _sql = "SELECT * FROM snapshot_image_record WHERE encImgId = ?";
    // One argument slot is reserved, for the id bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since `encImgId = NULL` matches no row, the method then resolves
    // to null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SnapshotImageRecord>() {
      @Override
      public SnapshotImageRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEncImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "encImgId");
          final int _cursorIndexOfUidpk = CursorUtil.getColumnIndexOrThrow(_cursor, "uidpk");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
          final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
          final int _cursorIndexOfAlbumQrcodeRrl = CursorUtil.getColumnIndexOrThrow(_cursor, "albumQrcodeRrl");
          final int _cursorIndexOfEncAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "encAlbumId");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final SnapshotImageRecord _result;
          // Only the first row is mapped. If several rows share the id the rest are ignored, and
          // no row at all gives a null result.
          if(_cursor.moveToFirst()) {
            final String _tmpEncImgId;
            if (_cursor.isNull(_cursorIndexOfEncImgId)) {
              _tmpEncImgId = null;
            } else {
              _tmpEncImgId = _cursor.getString(_cursorIndexOfEncImgId);
            }
            final long _tmpUidpk;
            _tmpUidpk = _cursor.getLong(_cursorIndexOfUidpk);
            final String _tmpAlbumName;
            if (_cursor.isNull(_cursorIndexOfAlbumName)) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            final String _tmpContentName;
            if (_cursor.isNull(_cursorIndexOfContentName)) {
              _tmpContentName = null;
            } else {
              _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
            }
            final String _tmpAlbumQrcodeRrl;
            if (_cursor.isNull(_cursorIndexOfAlbumQrcodeRrl)) {
              _tmpAlbumQrcodeRrl = null;
            } else {
              _tmpAlbumQrcodeRrl = _cursor.getString(_cursorIndexOfAlbumQrcodeRrl);
            }
            final String _tmpEncAlbumId;
            if (_cursor.isNull(_cursorIndexOfEncAlbumId)) {
              _tmpEncAlbumId = null;
            } else {
              _tmpEncAlbumId = _cursor.getString(_cursorIndexOfEncAlbumId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result = new SnapshotImageRecord(_tmpEncImgId,_tmpUidpk,_tmpAlbumName,_tmpContentName,_tmpAlbumQrcodeRrl,_tmpEncAlbumId,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getRecordsByIds(final List<String> ids,
      Continuation<? super List<SnapshotImageRecord>> continuation) {
    // The SQL is built on each call because the number of placeholders depends on the list; three
    // ids, for example, give `... IN (?,?,?)`.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM snapshot_image_record WHERE encImgId IN (");
    // ids is dereferenced here before any work is scheduled. An empty list produces `IN ()`, which
    // SQLite accepts as matching nothing, so the result is an empty list.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per id, and no other parameters in the query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind indexes start at 1 and advance once per element in list order, matching the
    // placeholders one to one; a null element binds NULL and matches no row.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SnapshotImageRecord>>() {
      @Override
      public List<SnapshotImageRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEncImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "encImgId");
          final int _cursorIndexOfUidpk = CursorUtil.getColumnIndexOrThrow(_cursor, "uidpk");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
          final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
          final int _cursorIndexOfAlbumQrcodeRrl = CursorUtil.getColumnIndexOrThrow(_cursor, "albumQrcodeRrl");
          final int _cursorIndexOfEncAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "encAlbumId");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // Rows come back in the database's order, not the order of ids. An id with no row is
          // simply absent, and a repeated id does not repeat its row.
          final List<SnapshotImageRecord> _result = new ArrayList<SnapshotImageRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SnapshotImageRecord _item;
            final String _tmpEncImgId;
            if (_cursor.isNull(_cursorIndexOfEncImgId)) {
              _tmpEncImgId = null;
            } else {
              _tmpEncImgId = _cursor.getString(_cursorIndexOfEncImgId);
            }
            final long _tmpUidpk;
            _tmpUidpk = _cursor.getLong(_cursorIndexOfUidpk);
            final String _tmpAlbumName;
            if (_cursor.isNull(_cursorIndexOfAlbumName)) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            final String _tmpContentName;
            if (_cursor.isNull(_cursorIndexOfContentName)) {
              _tmpContentName = null;
            } else {
              _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
            }
            final String _tmpAlbumQrcodeRrl;
            if (_cursor.isNull(_cursorIndexOfAlbumQrcodeRrl)) {
              _tmpAlbumQrcodeRrl = null;
            } else {
              _tmpAlbumQrcodeRrl = _cursor.getString(_cursorIndexOfAlbumQrcodeRrl);
            }
            final String _tmpEncAlbumId;
            if (_cursor.isNull(_cursorIndexOfEncAlbumId)) {
              _tmpEncAlbumId = null;
            } else {
              _tmpEncAlbumId = _cursor.getString(_cursorIndexOfEncAlbumId);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new SnapshotImageRecord(_tmpEncImgId,_tmpUidpk,_tmpAlbumName,_tmpContentName,_tmpAlbumQrcodeRrl,_tmpEncAlbumId,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because the entity uses only String and long columns, which need no type
   * converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
