/*
 * Defines the app's single Room database, which holds the upload-failure and snapshot-image tables
 * and hands out a DAO for each. getDatabase builds the database lazily, at most once, using
 * double-checked locking. It caches the result in a volatile companion field, so every caller
 * shares one instance. When an older file on disk is opened, Room runs the registered migrations
 * in order, so a version 1 file goes from 1 to 2 to 3.
 */
package com.peltaria.lib_common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [UploadFailedRecord::class, SnapshotImageRecord::class], version = 3, exportSchema = true)
@TypeConverters(AlbumTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun uploadFailedRecordDao(): UploadFailedRecordDao

    abstract fun snapshotImageRecordDao(): SnapshotImageRecordDao

    companion object {
        /**
         * Volatile lets a write from one thread be seen by the unlocked fast-path read in
         * getDatabase.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // 定义 Migration 对象，执行表结构变更
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 为 upload_failed_record 表添加新字段
                database.execSQL("ALTER TABLE upload_failed_record ADD COLUMN failed_topIc TEXT")
            }
        }

        // 新增快照图片记录表
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This column set and its NOT NULL flags must match the entity's schema, or Room's
                // check after the migration fails on open.
                database.execSQL("CREATE TABLE IF NOT EXISTS `snapshot_image_record` (`encImgId` TEXT NOT NULL, `uidpk` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `contentName` TEXT NOT NULL, `albumQrcodeRrl` TEXT NOT NULL, `encAlbumId` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`encImgId`))")
            }
        }

        fun getDatabase(context: Context): AppDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // The value is checked again under the lock, because another thread may have built
                // the instance after the first check.
                val existing = INSTANCE
                if (existing != null) {
                    return existing
                }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_database"
                )
                    // 添加 Migration
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
