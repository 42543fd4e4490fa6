/*
 * Room database implementation that opens the SQLite file through a RoomOpenHelper at schema
 * version 3 and keeps two tables, upload_failed_record and snapshot_image_record. createOpenHelper
 * wires a delegate whose callbacks create, drop, validate and open that schema. onOpen stores the
 * database and starts the invalidation tracker from createInvalidationTracker, which watches both
 * tables. Each DAO accessor lazily builds one shared instance, and clearAllTables empties both
 * tables in one transaction before checkpointing and vacuuming the file.
 */
package com.peltaria.lib_common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instance. It is volatile so the unlocked null check in uploadFailedRecordDao sees a
  // fully constructed instance once another thread has set it under the lock.
  private volatile UploadFailedRecordDao _uploadFailedRecordDao;

  // Cached DAO instance, filled lazily in snapshotImageRecordDao with the same volatile,
  // double-checked scheme.
  private volatile SnapshotImageRecordDao _snapshotImageRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 3 is the schema version. The first hash passed to RoomOpenHelper must equal the one stored
    // in room_master_table below, because Room compares them on open to detect a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Column names, types, NOT NULL marks and the primary key here must stay identical to the
        // TableInfo built in onValidateSchema, or opening an existing file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `upload_failed_record` (`recordId` TEXT NOT NULL, `recordTime` INTEGER NOT NULL, `readed` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `failed_id` TEXT NOT NULL, `failed_encAlbumId` TEXT, `failed_categoryId` TEXT, `failed_encImgId` TEXT, `failed_fileName` TEXT NOT NULL, `failed_mediaType` INTEGER NOT NULL, `failed_resolutionType` INTEGER, `failed_addMethod` TEXT, `failed_captureTime` INTEGER NOT NULL, `failed_originalFilePath` TEXT NOT NULL, `failed_compressedFilePath` TEXT, `failed_compressSize` INTEGER NOT NULL, `failed_isRepeated` INTEGER NOT NULL, `failed_checkDuplicate` INTEGER NOT NULL, `failed_checkEXIF` INTEGER NOT NULL, `failed_enableBackupUpload` INTEGER NOT NULL, `failed_width` INTEGER NOT NULL, `failed_height` INTEGER NOT NULL, `failed_size` INTEGER NOT NULL, `failed_albumType` TEXT NOT NULL, `failed_subLiveType` TEXT, `failed_collection_uid` INTEGER NOT NULL, `failed_albumName` TEXT NOT NULL, `failed_topIc` TEXT, PRIMARY KEY(`recordId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `snapshot_image_record` (`encImgId` TEXT NOT NULL, `uidpk` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `contentName` TEXT NOT NULL, `albumQrcodeRrl` TEXT NOT NULL, `encAlbumId` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`encImgId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 combined with INSERT OR REPLACE keeps exactly one row holding the
        // identity hash, so running this again overwrites that row instead of adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1cc2cf6be800789f197ba089633f5243')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops both tables, then tells each registered callback through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `upload_failed_record`");
        db.execSQL("DROP TABLE IF EXISTS `snapshot_image_record`");
        // The null guard covers the case where no callback list was set; each callback loop uses
        // it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker is initialized before any user callback
        // runs, so a callback that queries or observes the database finds it ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes FTS sync triggers ahead of a migration; onPostMigrate has nothing to put back
        // because neither table uses FTS.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Expected shape of upload_failed_record, 28 columns. In each Column the third argument is
        // the NOT NULL flag and the fourth is the primary-key position, which is 1 only for
        // recordId and 0 everywhere else, mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsUploadFailedRecord = new HashMap<String, TableInfo.Column>(28);
        _columnsUploadFailedRecord.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("recordTime", new TableInfo.Column("recordTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("readed", new TableInfo.Column("readed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("albumName", new TableInfo.Column("albumName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_id", new TableInfo.Column("failed_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_encAlbumId", new TableInfo.Column("failed_encAlbumId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_categoryId", new TableInfo.Column("failed_categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_encImgId", new TableInfo.Column("failed_encImgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_fileName", new TableInfo.Column("failed_fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_mediaType", new TableInfo.Column("failed_mediaType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_resolutionType", new TableInfo.Column("failed_resolutionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_addMethod", new TableInfo.Column("failed_addMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_captureTime", new TableInfo.Column("failed_captureTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_originalFilePath", new TableInfo.Column("failed_originalFilePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_compressedFilePath", new TableInfo.Column("failed_compressedFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_compressSize", new TableInfo.Column("failed_compressSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_isRepeated", new TableInfo.Column("failed_isRepeated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_checkDuplicate", new TableInfo.Column("failed_checkDuplicate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_checkEXIF", new TableInfo.Column("failed_checkEXIF", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_enableBackupUpload", new TableInfo.Column("failed_enableBackupUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_width", new TableInfo.Column("failed_width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_height", new TableInfo.Column("failed_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_size", new TableInfo.Column("failed_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_albumType", new TableInfo.Column("failed_albumType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_subLiveType", new TableInfo.Column("failed_subLiveType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_collection_uid", new TableInfo.Column("failed_collection_uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_albumName", new TableInfo.Column("failed_albumName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFailedRecord.put("failed_topIc", new TableInfo.Column("failed_topIc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadFailedRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadFailedRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadFailedRecord = new TableInfo("upload_failed_record", _columnsUploadFailedRecord, _foreignKeysUploadFailedRecord, _indicesUploadFailedRecord);
        // TableInfo.read inspects the live table, and equals compares columns, foreign keys and
        // indices. Any drift makes validation fail, and the message prints both the expected and
        // the found versions.
        final TableInfo _existingUploadFailedRecord = TableInfo.read(db, "upload_failed_record");
        if (!_infoUploadFailedRecord.equals(_existingUploadFailedRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "upload_failed_record(com.peltaria.lib_common.database.UploadFailedRecord).\n"
                  + " Expected:\n" + _infoUploadFailedRecord + "\n"
                  + " Found:\n" + _existingUploadFailedRecord);
        }
        // Same check for snapshot_image_record, 7 columns keyed by encImgId. This check runs only
        // if upload_failed_record matched, because the first mismatch returns at once.
        final HashMap<String, TableInfo.Column> _columnsSnapshotImageRecord = new HashMap<String, TableInfo.Column>(7);
        _columnsSnapshotImageRecord.put("encImgId", new TableInfo.Column("encImgId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSnapshotImageRecord.put("uidpk", new TableInfo.Column("uidpk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSnapshotImageRecord.put("albumName", new TableInfo.Column("albumName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSnapshotImageRecord.put("contentName", new TableInfo.Column("contentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSnapshotImageRecord.put("albumQrcodeRrl", new TableInfo.Column("albumQrcodeRrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSnapshotImageRecord.put("encAlbumId", new TableInfo.Column("encAlbumId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSnapshotImageRecord.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSnapshotImageRecord = new TableInfo("snapshot_image_record", _columnsSnapshotImageRecord, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSnapshotImageRecord = TableInfo.read(db, "snapshot_image_record");
        if (!_infoSnapshotImageRecord.equals(_existingSnapshotImageRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "snapshot_image_record(com.peltaria.lib_common.database.SnapshotImageRecord).\n"
                  + " Expected:\n" + _infoSnapshotImageRecord + "\n"
                  + " Found:\n" + _existingSnapshotImageRecord);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1cc2cf6be800789f197ba089633f5243", "bb5e75021f50c35e9f228ac2fd93faa9");
    // The platform helper is built from the factory in the Room configuration, using its context
    // and database name with the delegate above as the open callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views, so only the two tables are observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names are the only tables the tracker watches. A new entity table would have to be
    // listed here as well as in createAllTables, dropAllTables and clearAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "upload_failed_record","snapshot_image_record");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the Room builder allowed main-thread queries, since
    // deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs run in one transaction, so either both tables are emptied or, if one
      // statement throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `upload_failed_record`");
      _db.execSQL("DELETE FROM `snapshot_image_record`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a DELETE throws, committing or rolling back. The full WAL
      // checkpoint afterwards writes the log back into the main database file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the connection is still in
      // one, for example when clearAllTables was called within an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the type converter classes its implementation needs; Room checks
    // these against the converters supplied on the builder.
    _typeConvertersMap.put(UploadFailedRecordDao.class, UploadFailedRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SnapshotImageRecordDao.class, SnapshotImageRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // The set is empty because no auto-migration specs are declared, and getAutoMigrations
    // likewise returns an empty list.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public UploadFailedRecordDao uploadFailedRecordDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock. Only early
    // callers synchronize, and the second null check inside keeps it to one instance even when two
    // threads race.
    if (_uploadFailedRecordDao != null) {
      return _uploadFailedRecordDao;
    } else {
      synchronized(this) {
        if(_uploadFailedRecordDao == null) {
          _uploadFailedRecordDao = new UploadFailedRecordDao_Impl(this);
        }
        return _uploadFailedRecordDao;
      }
    }
  }

  @Override
  public SnapshotImageRecordDao snapshotImageRecordDao() {
    // Same double-checked pattern, and it locks on the same monitor, this database object.
    if (_snapshotImageRecordDao != null) {
      return _snapshotImageRecordDao;
    } else {
      synchronized(this) {
        if(_snapshotImageRecordDao == null) {
          _snapshotImageRecordDao = new SnapshotImageRecordDao_Impl(this);
        }
        return _snapshotImageRecordDao;
      }
    }
  }
}
