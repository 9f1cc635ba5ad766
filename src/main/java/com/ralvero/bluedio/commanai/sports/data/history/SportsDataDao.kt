/*
 * Wraps the ORMLite DAO for HistorySportsData rows kept by the shared SportsDatabaseHelper,
 * offering insert, delete, update and several read queries. Each method catches the SQL exceptions
 * it can hit and prints them. A failed database call therefore reaches callers only as an empty
 * list, null, false or no effect. Reads that return lists sort by beginTime ascending and log
 * every row they return.
 */
package com.ralvero.bluedio.commanai.sports.data.history

import android.content.Context
import android.util.Log
import com.j256.ormlite.dao.Dao
import java.sql.SQLException
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.Callable

class SportsDataDao (context: Context) {
    private val helper: SportsDatabaseHelper = SportsDatabaseHelper.getInstance(context)
    /**
     * Filled in init; every method below reads it with !!, so they all rely on getDao having
     * succeeded there.
     */
    private var sportsDataDao: Dao<HistorySportsData, Int>? = null

    init {
        try {
            sportsDataDao = helper.getDao()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun add(data: HistorySportsData) {
        Log.d(TAG, "add")
        try {
            // On success ORMLite writes the generated key back into data._id.
            sportsDataDao!!.create(data)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun addAll(list: List<HistorySportsData>) {
        Log.d(TAG, "addAll")
        Log.d(TAG, "start time" + System.currentTimeMillis())

        try {
            // callBatchTasks runs all the creates as one batch instead of one separate database
            // call per row, and the time logs around it show how long that took. An exception from
            // any create stops the loop and is caught below, so later rows in the list are not
            // inserted.
            sportsDataDao!!.callBatchTasks (object : Callable<Void>{
                @Throws(SQLException::class)
                override fun call(): Void? {
                    for (data in list) {
                        sportsDataDao!!.create(data)
                    }
                    return null
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d(TAG, "end time" + System.currentTimeMillis())


    }

    fun delete(data: HistorySportsData) {
        try {
            // Deletes by the row's _id, so data must come from the database or already carry its
            // key.
            sportsDataDao!!.delete(data)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun queryForAll(): List<HistorySportsData> {
        Log.d(TAG, "queryForAll")
        var list: List<HistorySportsData> = ArrayList<HistorySportsData>()
        try {
            // Sorts ascending by beginTime; on SQLException the empty list created above is
            // returned instead.
            list = sportsDataDao!!.queryBuilder().orderBy("beginTime", true).query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        printHistoryDataList(list)

        return list
    }

    fun query(id: Int): HistorySportsData? {
        Log.d(TAG, "query")
        var data: HistorySportsData? = null
        try {
            // Looks up by the generated _id, not by server_id, and yields null when no row
            // matches.
            data = sportsDataDao!!.queryForId(id)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return data
    }

    fun queryForLast(): HistorySportsData? {
        Log.d(TAG, "queryForLast")
        var data: HistorySportsData? = null
        try {
            // Works in two steps: a raw query finds the largest beginTime, then a second query
            // fetches a row with that value. If several rows share it, queryForFirst returns just
            // one of them.
            val builder = sportsDataDao!!.queryBuilder().selectRaw("MAX(beginTime)")
            var extremeRow = arrayOf<String>()
            try {
                // A failure here is caught on its own, leaving extremeRow empty so the size check
                // below skips the second query.
                extremeRow = sportsDataDao!!.queryRaw(builder.prepareStatementString()).firstResult
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            Log.d(TAG, "last columns:" + Arrays.toString(extremeRow))
            // On an empty table MAX gives SQL NULL, so extremeRow[0] is null and data stays null.
            if (extremeRow != null && extremeRow.size != 0 && extremeRow[0] != null) {
                data = sportsDataDao!!.queryBuilder().where().eq("beginTime", extremeRow[0]).queryForFirst()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return data
    }

    fun queryForFirst(): HistorySportsData? {
        Log.d(TAG, "queryForLast")
        var data: HistorySportsData? = null
        try {
            // Mirrors queryForLast but uses MIN, giving the row with the smallest beginTime, with
            // the same empty-table and tie behaviour.
            val builder = sportsDataDao!!.queryBuilder().selectRaw("MIN(beginTime)")
            var extremeRow = arrayOf<String>()
            try {
                extremeRow = sportsDataDao!!.queryRaw(builder.prepareStatementString()).firstResult
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            Log.d(TAG, "last columns:" + Arrays.toString(extremeRow))
            if (extremeRow != null && extremeRow.size != 0 && extremeRow[0] != null) {
                data = sportsDataDao!!.queryBuilder().where().eq("beginTime", extremeRow[0]).queryForFirst()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return data
    }

    fun queryForTimeRange(startTime: Long, endTime: Long): List<HistorySportsData> {
        Log.d(TAG, "queryForTimeRange")
        var list: List<HistorySportsData> = ArrayList<HistorySportsData>()
        try {
            // Returns only rows lying wholly inside the range, meaning beginTime >= startTime and
            // endTime <= endTime. With 100 and 200, a row spanning 120 to 180 is returned, while
            // 90 to 150 or 150 to 210 is not.
            list = sportsDataDao!!
                    .queryBuilder()
                    .orderBy("beginTime", true)
                    .where()
                    .ge("beginTime", startTime)
                    .and()
                    .le("endTime", endTime)
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        printHistoryDataList(list)

        return list
    }

    fun queryForNoServerIdItems(): List<HistorySportsData> {
        Log.d(TAG, "queryForNoServerIdItems")
        var list: List<HistorySportsData> = ArrayList<HistorySportsData>()
        try {
            // Selects rows whose server_id is -1, the marker set when a record is built from
            // SportsData.
            list = sportsDataDao!!.queryBuilder().orderBy("beginTime", true).where().eq("server_id", -1).query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        printHistoryDataList(list)

        return list
    }

    fun update(data: HistorySportsData): Boolean {
        Log.d(TAG, "update")
        try {
            // Updates by _id; returns true only when exactly one row changed, and false for zero
            // rows or an error.
            return if (sportsDataDao!!.update(data) == 1) true else false
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return false
    }

    private fun printHistoryDataList(list: List<HistorySportsData>) {
        for (data in list) {
            Log.d(TAG, "data:" + data)
        }
    }

    companion object {
        private val TAG = SportsDataDao::class.java.simpleName
    }


}
