/*
 * Declares the queries on chat_msg, and ChatDataDao_Impl carries them out against ChatDataBase.
 * Nearly every query is limited to one logged-in user's rows through usrid. The delete and update
 * methods return the number of affected rows, and 0 means nothing matched.
 */
package com.ralvero.bluedio.chats.sql

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.ralvero.bluedio.chats.main.ChatMsg

/**
 * The stored chat messages (table chat_msg); implemented by ChatDataDao_Impl.
 */
@Dao
interface ChatDataDao {
    /**
     * Returns the row id that SQLite assigned, which is the new keyid.
     */
    @Insert
    fun insert(msg: ChatMsg): Long

    /**
     * A recalled private message: the row of the receiver (peer = from) or of the sender
     * (peer = toId) with that time.
     */
    @Query("DELETE FROM chat_msg WHERE time = :time AND ((id = :from AND usrid = :toId) OR (id = :toId AND usrid = :from))")
    fun deleteMsgByTime(from: String, toId: String, time: Long): Int

    /**
     * A recalled group message: received from `from`, or sent by the user `from`.
     */
    @Query("DELETE FROM chat_msg WHERE groupid = :gpId AND time = :time AND (id = :from OR usrid = :from)")
    fun deleteMsgByGpTime(from: String, time: Long, gpId: String): Int

    /**
     * Removes only the messages of this user and leaves those of other accounts on the device.
     */
    @Query("DELETE FROM chat_msg WHERE usrid = :usrid")
    fun deleteAll(usrid: String): Int

    /**
     * All three values must match, so a message from the same sender at the same time in another
     * group stays.
     */
    @Query("DELETE FROM chat_msg WHERE who = :who AND time = :time AND groupid = :groupid")
    fun deleteMsg(who: String, time: Long, groupid: String): Int

    @Query("DELETE FROM chat_msg WHERE keyid = :keyid")
    fun deleteMsgByKey(keyid: Long): Int

    /**
     * Marks every message of the user as read, across all peers and groups.
     */
    @Query("UPDATE chat_msg SET unRead = 0 WHERE usrid = :usrid")
    fun updateRead(usrid: String): Int

    /**
     * In SQL, id = NULL matches nothing, so a null id updates no rows.
     */
    @Query("UPDATE chat_msg SET unRead = 0 WHERE usrid = :usrid AND id = :id")
    fun updateFridRead(usrid: String, id: String?): Int

    /**
     * A null groupid also updates no rows, for the same reason.
     */
    @Query("UPDATE chat_msg SET unRead = 0 WHERE usrid = :usrid AND groupid = :groupid")
    fun updateGpRead(usrid: String, groupid: String?): Int

    /**
     * The history of the user with one peer, oldest first.
     */
    @Query("SELECT * FROM chat_msg WHERE usrid = :usrid AND id = :id ORDER BY time, keyid")
    fun getFridAll(usrid: String, id: String): List<ChatMsg>
}
