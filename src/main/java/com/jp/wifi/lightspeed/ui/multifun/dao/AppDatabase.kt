/*
 * Provides one lazily built Room database for NoteBean rows, named "_APP_DATABASE" and opened with
 * the application-wide context from GSMyApplication.
 */
package com.jp.wifi.lightspeed.ui.multifun.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jp.wifi.lightspeed.app.GSMyApplication

@Database(entities = arrayOf(NoteBean::class),//实体目录
        version = 1,//默认从1开始 之后迁移升级+1
        exportSchema = true)
abstract class AppDatabase : RoomDatabase() {
    abstract fun NoteDao(): NoteDao

    companion object {

        private var instance: AppDatabase? = null

        /**
         * Synchronized so two threads calling at the same time cannot both build a database; later
         * calls return the cached instance.
         */
        @Synchronized
        fun getInstance(): AppDatabase {

            if (instance == null) {
                val builder = Room.databaseBuilder(
                        GSMyApplication.contextDelegate,
                        AppDatabase::class.java,
                        "_APP_DATABASE")
                // The onCreate callback adds nothing beyond the default behaviour.
                builder.addCallback(object : Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                    }
                })

                instance = builder.build()
            }

            return instance!!
        }
    }
}
