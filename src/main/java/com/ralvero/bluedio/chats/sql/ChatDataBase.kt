/*
 * Keeps one process-wide Room database over the ChatMsg and UsrSport entities and hands out its
 * two DAOs. getInstance opens it lazily with double-checked locking. destroyInstance closes it
 * under the same lock, and the next getInstance then opens it again.
 */
package com.ralvero.bluedio.chats.sql

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.main.ChatMsg

/**
 * The local store of the chat messages and of the sport day records. Room finds its
 * implementation ChatDataBase_Impl by name.
 */
@Database(entities = [ChatMsg::class, UsrSport::class], version = 1, exportSchema = false)
abstract class ChatDataBase : RoomDatabase() {

    abstract fun chatDataDao(): ChatDataDao

    abstract fun sportDataDao(): SportDataDao

    companion object {
        /**
         * The file name of the database in the app's database directory.
         */
        const val DB_NAME = "chat_data.db"

        /**
         * Volatile makes an instance built under the lock visible to threads that read it without
         * the lock.
         */
        @Volatile
        private var INSTANCE: ChatDataBase? = null

        fun getInstance(context: Context): ChatDataBase? {
            // The outer check avoids taking the lock once the database exists. The inner check
            // stops two threads that both saw null from building two databases.
            if (INSTANCE == null) {
                synchronized(ChatDataBase::class) {
                    if (INSTANCE == null) {
                        // The builder takes the application context, so the singleton does not
                        // hold on to the caller's context. No migrations are registered.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, ChatDataBase::class.java, DB_NAME).build()
                    }
                }
            }
            return INSTANCE
        }

        /**
         * Closes the database; the next getInstance opens it again.
         */
        fun destroyInstance() {
            // Takes the same lock as getInstance, so a close cannot interleave with a build.
            synchronized(ChatDataBase::class) {
                INSTANCE?.close()
                INSTANCE = null
            }
        }
    }
}
