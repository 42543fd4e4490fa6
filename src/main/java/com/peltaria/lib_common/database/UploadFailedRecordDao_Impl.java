/*
 * Persists records of failed uploads in the `upload_failed_record` table and reads them back as
 * UploadFailedRecord objects, each holding an UploadParams whose fields sit in the
 * `failed_`-prefixed columns. The constructor builds three statement adapters (insert, delete,
 * update) and one shared delete-all statement. The suspending methods hand those adapters to
 * CoroutinesRoom.execute. The two read queries walk a cursor and rebuild each record column by
 * column. AlbumType values pass through an AlbumTypeConverter, and AlbumLiveType values through
 * the two private enum/string switches at the end, so writing and reading must agree on those text
 * forms.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaria.lib_common.data.repo.UploadParams;
import com.peltaria.lib_network.model.AlbumLiveType;
import com.peltaria.lib_network.model.AlbumType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements UploadFailedRecordDao against one RoomDatabase. Every public method except
 * getRequiredConverters takes a Continuation and returns Object, which is how a Kotlin suspend
 * function is called from Java: the caller receives either the result or a suspension marker, and
 * the result arrives through the continuation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadFailedRecordDao_Impl implements UploadFailedRecordDao {
  // Database that every adapter, statement and query in this class runs against; it also supplies
  // the transaction calls used by the write methods.
  private final RoomDatabase __db;

  // Binds all 28 columns of a record into one INSERT; insert() uses it inside a transaction.
  private final EntityInsertionAdapter<UploadFailedRecord> __insertionAdapterOfUploadFailedRecord;

  // One converter instance, shared by the insert and update binders (AlbumType to text) and by
  // both read queries (text to AlbumType), so written and read values go through the same mapping.
  private final AlbumTypeConverter __albumTypeConverter = new AlbumTypeConverter();

  // Deletes by `recordId` only; the other fields of the passed record play no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<UploadFailedRecord> __deletionAdapterOfUploadFailedRecord;

  // Rewrites every column of the row whose `recordId` matches the passed record.
  private final EntityDeletionOrUpdateAdapter<UploadFailedRecord> __updateAdapterOfUploadFailedRecord;

  // Reusable DELETE statement for clearAll(); it must be acquired and released around each use.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Only creates the adapter objects. Their SQL is produced by createQuery when a statement is
  // first needed, so nothing touches the database here.
  public UploadFailedRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadFailedRecord = new EntityInsertionAdapter<UploadFailedRecord>(__db) {
      @Override
      protected String createQuery() {
        // The 28 placeholders follow the column list in order. Positions 1 to 4 are the record's
        // own fields, and 5 to 28 are the UploadParams fields in the same order the read queries
        // pass them to the UploadParams constructor. With OR ABORT, a constraint violation throws
        // and undoes this statement.
        return "INSERT OR ABORT INTO `upload_failed_record` (`recordId`,`recordTime`,`readed`,`albumName`,`failed_id`,`failed_encAlbumId`,`failed_categoryId`,`failed_encImgId`,`failed_fileName`,`failed_mediaType`,`failed_resolutionType`,`failed_addMethod`,`failed_captureTime`,`failed_originalFilePath`,`failed_compressedFilePath`,`failed_compressSize`,`failed_isRepeated`,`failed_checkDuplicate`,`failed_checkEXIF`,`failed_enableBackupUpload`,`failed_width`,`failed_height`,`failed_size`,`failed_albumType`,`failed_subLiveType`,`failed_collection_uid`,`failed_albumName`,`failed_topIc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UploadFailedRecord value) {
        // Nullable text columns use this pattern because bindString needs a non-null value; null
        // is written as SQL NULL instead.
        if (value.getRecordId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordId());
        }
        // Primitive long, so no null check; the value is written as-is.
        stmt.bindLong(2, value.getRecordTime());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers treat any
        // non-zero value as true.
        _tmp = value.getReaded() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The record's own album name, column 4. It is separate from the UploadParams album name
        // stored in column 27.
        if (value.getAlbumName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlbumName());
        }
        // UploadParams is dereferenced directly, so a record whose getUploadParams() returns null
        // throws NullPointerException here before anything is inserted.
        final UploadParams _tmpUploadParams = value.getUploadParams();
        if (_tmpUploadParams.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpUploadParams.getId());
        }
        if (_tmpUploadParams.getEncAlbumId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpUploadParams.getEncAlbumId());
        }
        if (_tmpUploadParams.getCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmpUploadParams.getCategoryId());
        }
        if (_tmpUploadParams.getEncImgId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpUploadParams.getEncImgId());
        }
        if (_tmpUploadParams.getFileName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmpUploadParams.getFileName());
        }
        // mediaType is a primitive int, so it is never NULL in the table; resolutionType just
        // below is a nullable Integer and may be.
        stmt.bindLong(10, _tmpUploadParams.getMediaType());
        if (_tmpUploadParams.getResolutionType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmpUploadParams.getResolutionType());
        }
        if (_tmpUploadParams.getAddMethod() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmpUploadParams.getAddMethod());
        }
        stmt.bindLong(13, _tmpUploadParams.getCaptureTime());
        if (_tmpUploadParams.getOriginalFilePath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmpUploadParams.getOriginalFilePath());
        }
        if (_tmpUploadParams.getCompressedFilePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpUploadParams.getCompressedFilePath());
        }
        // compressSize is bound as a long here, but both readers fetch it with getInt.
        stmt.bindLong(16, _tmpUploadParams.getCompressSize());
        final int _tmp_1;
        // Four flags in a row (isRepeated, checkDuplicate, checkEXIF, enableBackupUpload), each
        // stored as 1 or 0 in columns 17 to 20.
        _tmp_1 = _tmpUploadParams.isRepeated() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = _tmpUploadParams.getCheckDuplicate() ? 1 : 0;
        stmt.bindLong(18, _tmp_2);
        final int _tmp_3;
        _tmp_3 = _tmpUploadParams.getCheckEXIF() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        final int _tmp_4;
        _tmp_4 = _tmpUploadParams.getEnableBackupUpload() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        stmt.bindLong(21, _tmpUploadParams.getWidth());
        stmt.bindLong(22, _tmpUploadParams.getHeight());
        stmt.bindLong(23, _tmpUploadParams.getSize());
        // The converter decides the stored text for AlbumType. If it returns null, the column gets
        // SQL NULL rather than an exception.
        final String _tmp_5 = __albumTypeConverter.fromAlbumType(_tmpUploadParams.getAlbumType());
        if (_tmp_5 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_5);
        }
        // Null is checked before conversion because switching on a null enum throws
        // NullPointerException. A non-null value other than LIVE or TRAVEL makes
        // __AlbumLiveType_enumToString throw IllegalArgumentException, which aborts the insert.
        if (_tmpUploadParams.getSubLiveType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, __AlbumLiveType_enumToString(_tmpUploadParams.getSubLiveType()));
        }
        stmt.bindLong(26, _tmpUploadParams.getCollection_uid());
        // Column 27 holds the UploadParams album name, which is independent of the record-level
        // albumName in column 4; both are written and read separately.
        if (_tmpUploadParams.getAlbumName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmpUploadParams.getAlbumName());
        }
        if (_tmpUploadParams.getTopIc() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmpUploadParams.getTopIc());
        }
      }
    };
    // Used by delete(). handle() binds the recordId and runs the statement; if no row has that id,
    // nothing is removed and no error is raised.
    this.__deletionAdapterOfUploadFailedRecord = new EntityDeletionOrUpdateAdapter<UploadFailedRecord>(__db) {
      @Override
      protected String createQuery() {
        // A null recordId is bound as NULL, and `recordId = NULL` is never true in SQL, so such a
        // record deletes nothing.
        return "DELETE FROM `upload_failed_record` WHERE `recordId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UploadFailedRecord value) {
        if (value.getRecordId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordId());
        }
      }
    };
    // Used by update(). The statement has 29 placeholders: 28 for the new column values plus the
    // WHERE key.
    this.__updateAdapterOfUploadFailedRecord = new EntityDeletionOrUpdateAdapter<UploadFailedRecord>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT means a constraint failure, such as a new recordId clashing with another row,
        // throws and leaves the row unchanged.
        return "UPDATE OR ABORT `upload_failed_record` SET `recordId` = ?,`recordTime` = ?,`readed` = ?,`albumName` = ?,`failed_id` = ?,`failed_encAlbumId` = ?,`failed_categoryId` = ?,`failed_encImgId` = ?,`failed_fileName` = ?,`failed_mediaType` = ?,`failed_resolutionType` = ?,`failed_addMethod` = ?,`failed_captureTime` = ?,`failed_originalFilePath` = ?,`failed_compressedFilePath` = ?,`failed_compressSize` = ?,`failed_isRepeated` = ?,`failed_checkDuplicate` = ?,`failed_checkEXIF` = ?,`failed_enableBackupUpload` = ?,`failed_width` = ?,`failed_height` = ?,`failed_size` = ?,`failed_albumType` = ?,`failed_subLiveType` = ?,`failed_collection_uid` = ?,`failed_albumName` = ?,`failed_topIc` = ? WHERE `recordId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UploadFailedRecord value) {
        if (value.getRecordId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordId());
        }
        stmt.bindLong(2, value.getRecordTime());
        final int _tmp;
        _tmp = value.getReaded() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getAlbumName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlbumName());
        }
        // Positions 1 to 28 are bound exactly as in the insert binder; a change to the column set
        // must be applied to both binders and both readers.
        final UploadParams _tmpUploadParams = value.getUploadParams();
        if (_tmpUploadParams.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpUploadParams.getId());
        }
        if (_tmpUploadParams.getEncAlbumId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpUploadParams.getEncAlbumId());
        }
        if (_tmpUploadParams.getCategoryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmpUploadParams.getCategoryId());
        }
        if (_tmpUploadParams.getEncImgId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpUploadParams.getEncImgId());
        }
        if (_tmpUploadParams.getFileName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmpUploadParams.getFileName());
        }
        stmt.bindLong(10, _tmpUploadParams.getMediaType());
        if (_tmpUploadParams.getResolutionType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmpUploadParams.getResolutionType());
        }
        if (_tmpUploadParams.getAddMethod() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmpUploadParams.getAddMethod());
        }
        stmt.bindLong(13, _tmpUploadParams.getCaptureTime());
        if (_tmpUploadParams.getOriginalFilePath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmpUploadParams.getOriginalFilePath());
        }
        if (_tmpUploadParams.getCompressedFilePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpUploadParams.getCompressedFilePath());
        }
        stmt.bindLong(16, _tmpUploadParams.getCompressSize());
        final int _tmp_1;
        _tmp_1 = _tmpUploadParams.isRepeated() ? 1 : 0;
        stmt.bindLong(17, _tmp_1);
        final int _tmp_2;
        _tmp_2 = _tmpUploadParams.getCheckDuplicate() ? 1 : 0;
        stmt.bindLong(18, _tmp_2);
        final int _tmp_3;
        _tmp_3 = _tmpUploadParams.getCheckEXIF() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        final int _tmp_4;
        _tmp_4 = _tmpUploadParams.getEnableBackupUpload() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        stmt.bindLong(21, _tmpUploadParams.getWidth());
        stmt.bindLong(22, _tmpUploadParams.getHeight());
        stmt.bindLong(23, _tmpUploadParams.getSize());
        final String _tmp_5 = __albumTypeConverter.fromAlbumType(_tmpUploadParams.getAlbumType());
        if (_tmp_5 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_5);
        }
        if (_tmpUploadParams.getSubLiveType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, __AlbumLiveType_enumToString(_tmpUploadParams.getSubLiveType()));
        }
        stmt.bindLong(26, _tmpUploadParams.getCollection_uid());
        if (_tmpUploadParams.getAlbumName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmpUploadParams.getAlbumName());
        }
        if (_tmpUploadParams.getTopIc() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmpUploadParams.getTopIc());
        }
        // The WHERE key is taken from the same recordId as position 1, so the id itself is never
        // changed by update. For example, a record with id "a" binds "a" at 1 and at 29, and only
        // row "a" is rewritten. A null id matches no row.
        if (value.getRecordId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRecordId());
        }
      }
    };
    // Shared statement with no arguments; clearAll() acquires it, runs it and releases it.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM upload_failed_record";
        return _query;
      }
    };
  }

  // Inserts one record. The second argument true asks Room to run the Callable on its transaction
  // executor; the Callable also opens its own transaction.
  @Override
  public Object insert(final UploadFailedRecord user,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is called only after insert returns. If insert throws, for
        // example on an OR ABORT conflict, endTransaction in the finally block rolls the work back
        // and the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUploadFailedRecord.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the row matching the record's recordId, inside a transaction, using the same
  // commit-or-roll-back pattern as insert.
  @Override
  public Object delete(final UploadFailedRecord user,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Room's handle returns a count of affected rows, which is dropped here, so a caller
          // cannot tell whether a row was actually deleted.
          __deletionAdapterOfUploadFailedRecord.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Overwrites the stored row whose recordId equals the record's; if none exists, the update
  // changes nothing and returns normally.
  @Override
  public Object update(final UploadFailedRecord user,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUploadFailedRecord.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empties the table in one transaction.
  @Override
  public Object clearAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in the outer
        // finally. It is therefore returned to the shared pool even when the delete or the commit
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
          __db.beginTransaction();
          try {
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

  // Reads every row without ordering, so the list order is whatever SQLite returns. An empty table
  // yields an empty list, not null.
  @Override
  public Object getAllRecord(final Continuation<? super List<UploadFailedRecord>> continuation) {
    final String _sql = "SELECT * FROM upload_failed_record";
    // The second argument is the number of bind arguments, zero here. The pooled query object is
    // released in the finally block inside call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Created so the coroutine machinery can cancel the query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a read outside a transaction, so Room runs it on its query executor
    // rather than the transaction one.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadFailedRecord>>() {
      @Override
      public List<UploadFailedRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // IllegalArgumentException here instead of returning a wrong field later.
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfReaded = CursorUtil.getColumnIndexOrThrow(_cursor, "readed");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_id");
          final int _cursorIndexOfEncAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_encAlbumId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_categoryId");
          final int _cursorIndexOfEncImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_encImgId");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_fileName");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_mediaType");
          final int _cursorIndexOfResolutionType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_resolutionType");
          final int _cursorIndexOfAddMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_addMethod");
          final int _cursorIndexOfCaptureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_captureTime");
          final int _cursorIndexOfOriginalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_originalFilePath");
          final int _cursorIndexOfCompressedFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_compressedFilePath");
          final int _cursorIndexOfCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_compressSize");
          final int _cursorIndexOfRepeated = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_isRepeated");
          final int _cursorIndexOfCheckDuplicate = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_checkDuplicate");
          final int _cursorIndexOfCheckEXIF = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_checkEXIF");
          final int _cursorIndexOfEnableBackupUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_enableBackupUpload");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_height");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_size");
          final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_albumType");
          final int _cursorIndexOfSubLiveType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_subLiveType");
          final int _cursorIndexOfCollectionUid = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_collection_uid");
          final int _cursorIndexOfAlbumName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_albumName");
          final int _cursorIndexOfTopIc = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_topIc");
          // Pre-sizing to the cursor's row count avoids growing the list while rows are added.
          final List<UploadFailedRecord> _result = new ArrayList<UploadFailedRecord>(_cursor.getCount());
          // Each row becomes one UploadFailedRecord. The cursor is read field by field into locals
          // first, because both objects are built with constructors at the end.
          while(_cursor.moveToNext()) {
            final UploadFailedRecord _item;
            final String _tmpRecordId;
            // isNull is checked first because getString on NULL is not guaranteed to give null
            // across cursor implementations; this keeps NULL columns as null fields.
            if (_cursor.isNull(_cursorIndexOfRecordId)) {
              _tmpRecordId = null;
            } else {
              _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
            }
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final boolean _tmpReaded;
            final int _tmp;
            // The stored 0 or 1 becomes a boolean by `!= 0`. For example, a stored 1 gives true
            // and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfReaded);
            _tmpReaded = _tmp != 0;
            final String _tmpAlbumName;
            if (_cursor.isNull(_cursorIndexOfAlbumName)) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEncAlbumId;
            if (_cursor.isNull(_cursorIndexOfEncAlbumId)) {
              _tmpEncAlbumId = null;
            } else {
              _tmpEncAlbumId = _cursor.getString(_cursorIndexOfEncAlbumId);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpEncImgId;
            if (_cursor.isNull(_cursorIndexOfEncImgId)) {
              _tmpEncImgId = null;
            } else {
              _tmpEncImgId = _cursor.getString(_cursorIndexOfEncImgId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            // Boxed Integer so that a NULL resolution type stays null instead of becoming 0.
            final Integer _tmpResolutionType;
            if (_cursor.isNull(_cursorIndexOfResolutionType)) {
              _tmpResolutionType = null;
            } else {
              _tmpResolutionType = _cursor.getInt(_cursorIndexOfResolutionType);
            }
            final String _tmpAddMethod;
            if (_cursor.isNull(_cursorIndexOfAddMethod)) {
              _tmpAddMethod = null;
            } else {
              _tmpAddMethod = _cursor.getString(_cursorIndexOfAddMethod);
            }
            final long _tmpCaptureTime;
            _tmpCaptureTime = _cursor.getLong(_cursorIndexOfCaptureTime);
            final String _tmpOriginalFilePath;
            if (_cursor.isNull(_cursorIndexOfOriginalFilePath)) {
              _tmpOriginalFilePath = null;
            } else {
              _tmpOriginalFilePath = _cursor.getString(_cursorIndexOfOriginalFilePath);
            }
            final String _tmpCompressedFilePath;
            if (_cursor.isNull(_cursorIndexOfCompressedFilePath)) {
              _tmpCompressedFilePath = null;
            } else {
              _tmpCompressedFilePath = _cursor.getString(_cursorIndexOfCompressedFilePath);
            }
            final int _tmpCompressSize;
            _tmpCompressSize = _cursor.getInt(_cursorIndexOfCompressSize);
            final boolean _tmpIsRepeated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRepeated);
            _tmpIsRepeated = _tmp_1 != 0;
            final boolean _tmpCheckDuplicate;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCheckDuplicate);
            _tmpCheckDuplicate = _tmp_2 != 0;
            final boolean _tmpCheckEXIF;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCheckEXIF);
            _tmpCheckEXIF = _tmp_3 != 0;
            final boolean _tmpEnableBackupUpload;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEnableBackupUpload);
            _tmpEnableBackupUpload = _tmp_4 != 0;
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final AlbumType _tmpAlbumType;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAlbumType)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAlbumType);
            }
            // The converter receives null when the column is NULL, so its result for null decides
            // what albumType the rebuilt UploadParams gets.
            _tmpAlbumType = __albumTypeConverter.toAlbumType(_tmp_5);
            final AlbumLiveType _tmpSubLiveType;
            // A NULL column gives a null live type without calling the switch. Any text other than
            // "LIVE" or "TRAVEL" throws IllegalArgumentException and aborts the whole read.
            if (_cursor.isNull(_cursorIndexOfSubLiveType)) {
              _tmpSubLiveType = null;
            } else {
              final String _tmp_6;
              _tmp_6 = _cursor.getString(_cursorIndexOfSubLiveType);
              _tmpSubLiveType = __AlbumLiveType_stringToEnum(_tmp_6);
            }
            final int _tmpCollection_uid;
            _tmpCollection_uid = _cursor.getInt(_cursorIndexOfCollectionUid);
            final String _tmpAlbumName1;
            if (_cursor.isNull(_cursorIndexOfAlbumName1)) {
              _tmpAlbumName1 = null;
            } else {
              _tmpAlbumName1 = _cursor.getString(_cursorIndexOfAlbumName1);
            }
            final String _tmpTopIc;
            if (_cursor.isNull(_cursorIndexOfTopIc)) {
              _tmpTopIc = null;
            } else {
              _tmpTopIc = _cursor.getString(_cursorIndexOfTopIc);
            }
            final UploadParams _tmpUploadParams;
            // The argument order must match the UploadParams constructor exactly. Column 5
            // (failed_id) is first and column 28 (failed_topIc) is last, the same order the
            // binders use.
            _tmpUploadParams = new UploadParams(_tmpId,_tmpEncAlbumId,_tmpCategoryId,_tmpEncImgId,_tmpFileName,_tmpMediaType,_tmpResolutionType,_tmpAddMethod,_tmpCaptureTime,_tmpOriginalFilePath,_tmpCompressedFilePath,_tmpCompressSize,_tmpIsRepeated,_tmpCheckDuplicate,_tmpCheckEXIF,_tmpEnableBackupUpload,_tmpWidth,_tmpHeight,_tmpSize,_tmpAlbumType,_tmpSubLiveType,_tmpCollection_uid,_tmpAlbumName1,_tmpTopIc);
            // Constructor order differs from column order: id, params, time, read flag, then album
            // name.
            _item = new UploadFailedRecord(_tmpRecordId,_tmpUploadParams,_tmpRecordTime,_tmpReaded,_tmpAlbumName);
            _result.add(_item);
          }
          // Returned only after every row is read; an exception part-way through loses the partial
          // list.
          return _result;
        } finally {
          // The cursor is closed before the pooled statement is released, on both the normal and
          // the exception path.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one record by recordId, or null when none matches.
  @Override
  public Object getRecordById(final String id,
      final Continuation<? super UploadFailedRecord> continuation) {
    final String _sql = "SELECT * FROM upload_failed_record WHERE recordId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Since `recordId = NULL` never matches in SQL, the call then
    // returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The query is a read with a cancellation signal, like getAllRecord, but reads at most one
    // row.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadFailedRecord>() {
      @Override
      public UploadFailedRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfReaded = CursorUtil.getColumnIndexOrThrow(_cursor, "readed");
          final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_id");
          final int _cursorIndexOfEncAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_encAlbumId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_categoryId");
          final int _cursorIndexOfEncImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_encImgId");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_fileName");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_mediaType");
          final int _cursorIndexOfResolutionType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_resolutionType");
          final int _cursorIndexOfAddMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_addMethod");
          final int _cursorIndexOfCaptureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_captureTime");
          final int _cursorIndexOfOriginalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_originalFilePath");
          final int _cursorIndexOfCompressedFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_compressedFilePath");
          final int _cursorIndexOfCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_compressSize");
          final int _cursorIndexOfRepeated = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_isRepeated");
          final int _cursorIndexOfCheckDuplicate = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_checkDuplicate");
          final int _cursorIndexOfCheckEXIF = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_checkEXIF");
          final int _cursorIndexOfEnableBackupUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_enableBackupUpload");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_height");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_size");
          final int _cursorIndexOfAlbumType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_albumType");
          final int _cursorIndexOfSubLiveType = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_subLiveType");
          final int _cursorIndexOfCollectionUid = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_collection_uid");
          final int _cursorIndexOfAlbumName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_albumName");
          final int _cursorIndexOfTopIc = CursorUtil.getColumnIndexOrThrow(_cursor, "failed_topIc");
          final UploadFailedRecord _result;
          // Only the first row is read. If several rows shared an id, the rest would be ignored;
          // zero rows takes the else branch.
          if(_cursor.moveToFirst()) {
            final String _tmpRecordId;
            if (_cursor.isNull(_cursorIndexOfRecordId)) {
              _tmpRecordId = null;
            } else {
              _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
            }
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final boolean _tmpReaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReaded);
            _tmpReaded = _tmp != 0;
            final String _tmpAlbumName;
            if (_cursor.isNull(_cursorIndexOfAlbumName)) {
              _tmpAlbumName = null;
            } else {
              _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEncAlbumId;
            if (_cursor.isNull(_cursorIndexOfEncAlbumId)) {
              _tmpEncAlbumId = null;
            } else {
              _tmpEncAlbumId = _cursor.getString(_cursorIndexOfEncAlbumId);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpEncImgId;
            if (_cursor.isNull(_cursorIndexOfEncImgId)) {
              _tmpEncImgId = null;
            } else {
              _tmpEncImgId = _cursor.getString(_cursorIndexOfEncImgId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            final Integer _tmpResolutionType;
            if (_cursor.isNull(_cursorIndexOfResolutionType)) {
              _tmpResolutionType = null;
            } else {
              _tmpResolutionType = _cursor.getInt(_cursorIndexOfResolutionType);
            }
            final String _tmpAddMethod;
            if (_cursor.isNull(_cursorIndexOfAddMethod)) {
              _tmpAddMethod = null;
            } else {
              _tmpAddMethod = _cursor.getString(_cursorIndexOfAddMethod);
            }
            final long _tmpCaptureTime;
            _tmpCaptureTime = _cursor.getLong(_cursorIndexOfCaptureTime);
            final String _tmpOriginalFilePath;
            if (_cursor.isNull(_cursorIndexOfOriginalFilePath)) {
              _tmpOriginalFilePath = null;
            } else {
              _tmpOriginalFilePath = _cursor.getString(_cursorIndexOfOriginalFilePath);
            }
            final String _tmpCompressedFilePath;
            if (_cursor.isNull(_cursorIndexOfCompressedFilePath)) {
              _tmpCompressedFilePath = null;
            } else {
              _tmpCompressedFilePath = _cursor.getString(_cursorIndexOfCompressedFilePath);
            }
            final int _tmpCompressSize;
            _tmpCompressSize = _cursor.getInt(_cursorIndexOfCompressSize);
            final boolean _tmpIsRepeated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRepeated);
            _tmpIsRepeated = _tmp_1 != 0;
            final boolean _tmpCheckDuplicate;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCheckDuplicate);
            _tmpCheckDuplicate = _tmp_2 != 0;
            final boolean _tmpCheckEXIF;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCheckEXIF);
            _tmpCheckEXIF = _tmp_3 != 0;
            final boolean _tmpEnableBackupUpload;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEnableBackupUpload);
            _tmpEnableBackupUpload = _tmp_4 != 0;
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final AlbumType _tmpAlbumType;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAlbumType)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAlbumType);
            }
            _tmpAlbumType = __albumTypeConverter.toAlbumType(_tmp_5);
            final AlbumLiveType _tmpSubLiveType;
            if (_cursor.isNull(_cursorIndexOfSubLiveType)) {
              _tmpSubLiveType = null;
            } else {
              final String _tmp_6;
              _tmp_6 = _cursor.getString(_cursorIndexOfSubLiveType);
              _tmpSubLiveType = __AlbumLiveType_stringToEnum(_tmp_6);
            }
            final int _tmpCollection_uid;
            _tmpCollection_uid = _cursor.getInt(_cursorIndexOfCollectionUid);
            final String _tmpAlbumName1;
            if (_cursor.isNull(_cursorIndexOfAlbumName1)) {
              _tmpAlbumName1 = null;
            } else {
              _tmpAlbumName1 = _cursor.getString(_cursorIndexOfAlbumName1);
            }
            final String _tmpTopIc;
            if (_cursor.isNull(_cursorIndexOfTopIc)) {
              _tmpTopIc = null;
            } else {
              _tmpTopIc = _cursor.getString(_cursorIndexOfTopIc);
            }
            final UploadParams _tmpUploadParams;
            _tmpUploadParams = new UploadParams(_tmpId,_tmpEncAlbumId,_tmpCategoryId,_tmpEncImgId,_tmpFileName,_tmpMediaType,_tmpResolutionType,_tmpAddMethod,_tmpCaptureTime,_tmpOriginalFilePath,_tmpCompressedFilePath,_tmpCompressSize,_tmpIsRepeated,_tmpCheckDuplicate,_tmpCheckEXIF,_tmpEnableBackupUpload,_tmpWidth,_tmpHeight,_tmpSize,_tmpAlbumType,_tmpSubLiveType,_tmpCollection_uid,_tmpAlbumName1,_tmpTopIc);
            _result = new UploadFailedRecord(_tmpRecordId,_tmpUploadParams,_tmpRecordTime,_tmpReaded,_tmpAlbumName);
          } else {
            // No matching row gives null, so callers must handle a missing record.
            _result = null;
          }
          return _result;
        } finally {
          // Same cleanup order as in getAllRecord: close the cursor, then return the query object
          // to its pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Maps AlbumLiveType to the exact text stored in `failed_subLiveType`. For example, TRAVEL is
  // stored as "TRAVEL". Callers check for null first, because switching on null throws
  // NullPointerException.
  private String __AlbumLiveType_enumToString(AlbumLiveType _value) {
    switch (_value) {
      case LIVE: return "LIVE";
      case TRAVEL: return "TRAVEL";
      // An enum constant with no case here fails the write with IllegalArgumentException.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Inverse of __AlbumLiveType_enumToString. The match is exact and case-sensitive, so "live" or
  // "Travel" throws IllegalArgumentException rather than mapping to a value.
  private AlbumLiveType __AlbumLiveType_stringToEnum(String _value) {
    switch (_value) {
      case "LIVE": return AlbumLiveType.LIVE;
      case "TRAVEL": return AlbumLiveType.TRAVEL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Returns an empty list: this DAO reports no converters for the database to supply, and
  // AlbumTypeConverter is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
