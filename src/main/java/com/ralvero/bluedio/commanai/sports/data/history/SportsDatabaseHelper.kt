/*
 * Opens the sports_history.db SQLite database as a process-wide singleton and creates the
 * HistorySportsData table when the database is first created. It caches the DAO for that table
 * until close. On a version change it drops and recreates the table. SportsDataDao obtains its DAO
 * through getInstance followed by getDao.
 */
package com.ralvero.bluedio.commanai.sports.data.history

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

class SportsDatabaseHelper : OrmLiteSqliteOpenHelper {

    private var dao: Dao<HistorySportsData, Int>? = null

    /**
     * The constructor is private, so instances come only from getInstance, and the first caller's
     * context is the one passed to the base helper.
     */
    private constructor(context: Context) : super(context, DATABASE_NAME, null, DATABASE_VERSION) {}

    fun setDao(dao: Dao<HistorySportsData, Int>?) {
        this.dao = dao
    }

    @Throws(SQLException::class)
    fun getDao(): Dao<HistorySportsData, Int>? {
        if (dao == null) {
            dao = getDao<Dao<HistorySportsData, Int>, HistorySportsData>(HistorySportsData::class.java)
        }
        return dao
    }

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        Log.d(TAG, "onCreate")
        try {
            TableUtils.createTable<HistorySportsData>(connectionSource, HistorySportsData::class.java)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Log.d(TAG, "onUpgrade")
        try {
            // Dropping the table before onCreate erases every stored record on upgrade; passing
            // true ignores errors if the table is missing.
            TableUtils.dropTable<HistorySportsData, Any>(connectionSource, HistorySportsData::class.java, true)
            onCreate(database, connectionSource)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    override fun close() {
        super.close()
        // Clears the cache so the next getDao asks the base helper for a fresh DAO.
        dao = null
    }

    companion object {
        private val TAG = SportsDatabaseHelper::class.java.simpleName
        private val DATABASE_NAME = "sports_history.db"
        private val DATABASE_VERSION = 1
        private var sSportsDatabaseHelper: SportsDatabaseHelper? = null

        fun getInstance(context: Context): SportsDatabaseHelper {
            // Uses double-checked locking: the outer test skips the lock once the helper exists,
            // and the inner test stops two threads that both saw null from each creating a helper.
            if (null == sSportsDatabaseHelper) {
                synchronized(SportsDatabaseHelper::class.java) {
                    if (null == sSportsDatabaseHelper) {
                        sSportsDatabaseHelper = SportsDatabaseHelper(context)
                    }
                }
            }
            return sSportsDatabaseHelper!!
        }
    }


}
