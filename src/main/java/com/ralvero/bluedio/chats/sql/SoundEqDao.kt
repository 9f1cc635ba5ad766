/*
 * Room DAO over sound_eq: insert returns the rowid, update and delete return the number of rows
 * changed, and the query lists a user's settings.
 */
package com.ralvero.bluedio.chats.sql

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Saved sound (EQ) settings; implemented by the committed SoundEqDao_Impl.
 */
@Dao
interface SoundEqDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEqData(eqData: EqData): Long

    @Update
    fun updateEqData(eqData: EqData): Int

    @Query("DELETE from sound_eq where keyid=:keyid")
    fun delEqData(keyid: Long): Int

    /**
     * A null userid gives an empty list, since userid = NULL is never true.
     */
    @Query("SELECT * FROM sound_eq WHERE  userid=:userid")
    fun getEqData(userid: String?): List<EqData>
}
