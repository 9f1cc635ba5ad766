/*
 * Room DAO for usr_sport, the step records: one insert, lists of records per user, month or day,
 * and aggregate sums. The totals queries fill UsrSportTotals from the aliases steps, distance,
 * kcals, duration and ymd, so every such SELECT must name those columns. A sum over no matching
 * rows is NULL, which is why those return types are nullable.
 */
package com.ralvero.bluedio.chats.sql

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.bean.UsrSportTotals

/**
 * The day records of the step sessions (table usr_sport); implemented by SportDataDao_Impl.
 * "Today" queries take the time of today's midnight (tdm) and compare it with whichday.
 */
@Dao
interface SportDataDao {
    /**
     * REPLACE overwrites the row whose keyid already exists, so saving a record that was read back
     * replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSport(usrSport: UsrSport): Long

    /**
     * Here "today" is the device's local date as SQLite computes it, not the tdm that other
     * methods take, and ymd must be stored as yyyy-MM-dd to match. LIMIT 1 after the descending
     * sort keeps the latest record, or none.
     */
    @Query("SELECT * FROM usr_sport WHERE userid = :id AND ymd = strftime('%Y-%m-%d', 'now', 'localtime') ORDER BY whichday DESC LIMIT 1")
    fun getLastSportToday(id: String): UsrSport?

    @Query("SELECT SUM(steps) AS steps, SUM(distance) AS distance, SUM(kcals) AS kcals, SUM(duration) AS duration, MAX(ymd) AS ymd FROM usr_sport WHERE userid = :id AND whichday >= :time")
    fun getSportDatToday(id: String, time: Long): UsrSportTotals?

    @Query("SELECT * FROM usr_sport WHERE userid = :usrid ORDER BY whichday DESC")
    fun getSportAll(usrid: String): List<UsrSport>

    /**
     * ym must equal the stored text exactly; getSportMonth lists the values that exist.
     */
    @Query("SELECT * FROM usr_sport WHERE userid = :usrid AND ym = :ym ORDER BY whichday DESC")
    fun getSportAllByYm(usrid: String, ym: String): List<UsrSport>

    /**
     * The totals of each day of the month, latest day first.
     */
    @Query("SELECT SUM(steps) AS steps, SUM(distance) AS distance, SUM(kcals) AS kcals, SUM(duration) AS duration, ymd FROM usr_sport WHERE userid = :usrid AND ym = :ym GROUP BY ymd ORDER BY ymd DESC")
    fun getDayTotalsByYm(usrid: String, ym: String): List<UsrSportTotals>

    /**
     * Works like the month list, but for one day given as its ymd text.
     */
    @Query("SELECT * FROM usr_sport WHERE userid = :usrid AND ymd = :ymd ORDER BY whichday DESC")
    fun getSportAllByYmD(usrid: String, ymd: String): List<UsrSport>

    /**
     * The sum covers every record of the user, not only today's; the Today variants below add
     * whichday >= tdm.
     */
    @Query("SELECT SUM(kcals) FROM usr_sport WHERE userid = :usrid")
    fun getSportCaloriesAll(usrid: String): Double?

    @Query("SELECT SUM(distance) FROM usr_sport WHERE userid = :usrid")
    fun getSportDiatanceAll(usrid: String): Double?

    @Query("SELECT SUM(steps) FROM usr_sport WHERE userid = :usrid")
    fun getSportStepAll(usrid: String): Int?

    @Query("SELECT SUM(kcals) FROM usr_sport WHERE userid = :usrid AND whichday >= :tdm")
    fun getSportCaloriesToday(usrid: String, tdm: Long): Double?

    @Query("SELECT SUM(distance) FROM usr_sport WHERE userid = :usrid AND whichday >= :tdm")
    fun getSportDiatanceToday(usrid: String, tdm: Long): Double?

    @Query("SELECT SUM(duration) FROM usr_sport WHERE userid = :usrid AND whichday >= :tdm")
    fun getSportDurationToday(usrid: String, tdm: Long): Double?

    /**
     * The day with the most steps.
     */
    @Query("SELECT SUM(steps) AS steps, SUM(distance) AS distance, SUM(kcals) AS kcals, SUM(duration) AS duration, ymd FROM usr_sport WHERE userid = :usrid GROUP BY ymd ORDER BY steps DESC LIMIT 1")
    fun getMaxSteps(usrid: String): UsrSportTotals?

    /**
     * The day with the longest time of exercise.
     */
    @Query("SELECT SUM(steps) AS steps, SUM(distance) AS distance, SUM(kcals) AS kcals, SUM(duration) AS duration, ymd FROM usr_sport WHERE userid = :usrid GROUP BY ymd ORDER BY duration DESC LIMIT 1")
    fun getMaxDuration(usrid: String): UsrSportTotals?

    /**
     * The months (yyyy-MM) that have records, latest first.
     */
    @Query("SELECT DISTINCT ym FROM usr_sport WHERE userid = :usrid AND ym IS NOT NULL ORDER BY ym DESC")
    fun getSportMonth(usrid: String): List<String>

    /**
     * The totals of all records of the user.
     */
    @Query("SELECT SUM(steps) AS steps, SUM(distance) AS distance, SUM(kcals) AS kcals, SUM(duration) AS duration, MAX(ymd) AS ymd FROM usr_sport WHERE userid = :usrid")
    fun getSportDatAll(usrid: String): UsrSportTotals?
}
