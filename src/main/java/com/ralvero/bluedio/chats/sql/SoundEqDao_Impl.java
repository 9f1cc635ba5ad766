/*
 * Stores and reads equalizer rows of the sound_eq table through the Room database passed to the
 * constructor. The constructor builds an insert adapter, an update adapter and a shared delete
 * statement once, and the DAO methods reuse them. Each write runs in its own transaction, which
 * commits only if setTransactionSuccessful runs before endTransaction. Reads use a pooled
 * RoomSQLiteQuery and map every cursor row onto a new EqData by column name. Every method first
 * calls assertNotSuspendingTransaction, which keeps these blocking calls out of a suspending Room
 * transaction.
 */
package com.ralvero.bluedio.chats.sql;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SoundEqDao_Impl implements SoundEqDao {
  /**
   * Shared by all adapters and statements below; it supplies the transactions and the connection
   * their SQL is compiled against.
   */
  private final RoomDatabase db;

  /**
   * Built once per DAO and reused by every insertEqData call, so the insert SQL and its binding
   * logic live in one place.
   */
  private final EntityInsertionAdapter<EqData> __insertionAdapterOfEqData;

  private final EntityDeletionOrUpdateAdapter<EqData> __updateAdapterOfEqData;

  /**
   * Shared so that each delEqData call can acquire, bind and release the compiled DELETE instead
   * of recompiling it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelEqData;

  public SoundEqDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfEqData = new EntityInsertionAdapter<EqData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a keyid of 0 into NULL, so an EqData whose keyid was never set is inserted
        // without an explicit key rather than with 0. OR REPLACE removes any row that clashes on a
        // key or unique column and puts the new row in its place.
        return "INSERT OR REPLACE INTO `sound_eq` (`keyid`,`enhanceGain`,`soundSampleBean`,`bassStrength`,`reverePreset`,`visualizerStrength`,`userid`,`title`,`createtime`,`leftVol`,`rightVol`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EqData value) {
        // Placeholders are 1-based and follow the column list above; nullable strings go through
        // bindNull so the column stores SQL NULL.
        stmt.bindLong(1, value.getKeyid());
        stmt.bindLong(2, value.getEnhanceGain());
        if (value.getSoundSampleBean() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSoundSampleBean());
        }
        stmt.bindLong(4, value.getBassStrength());
        stmt.bindLong(5, value.getReverePreset());
        stmt.bindLong(6, value.getVisualizerStrength());
        if (value.getUserid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        stmt.bindLong(9, value.getCreatetime());
        // bindDouble takes a double, so the float volumes are widened here.
        stmt.bindDouble(10, value.getLeftVol());
        stmt.bindDouble(11, value.getRightVol());
      }
    };
    this.__updateAdapterOfEqData = new EntityDeletionOrUpdateAdapter<EqData>(__db) {
      @Override
      public String createQuery() {
        // keyid appears in both SET and WHERE with the same value, so the row keeps its key and
        // only the other columns change. OR ABORT stops this statement on a constraint failure.
        return "UPDATE OR ABORT `sound_eq` SET `keyid` = ?,`enhanceGain` = ?,`soundSampleBean` = ?,`bassStrength` = ?,`reverePreset` = ?,`visualizerStrength` = ?,`userid` = ?,`title` = ?,`createtime` = ?,`leftVol` = ?,`rightVol` = ? WHERE `keyid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EqData value) {
        stmt.bindLong(1, value.getKeyid());
        stmt.bindLong(2, value.getEnhanceGain());
        if (value.getSoundSampleBean() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSoundSampleBean());
        }
        stmt.bindLong(4, value.getBassStrength());
        stmt.bindLong(5, value.getReverePreset());
        stmt.bindLong(6, value.getVisualizerStrength());
        if (value.getUserid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserid());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        stmt.bindLong(9, value.getCreatetime());
        stmt.bindDouble(10, value.getLeftVol());
        stmt.bindDouble(11, value.getRightVol());
        // Parameter 12 is the WHERE key; an EqData whose keyid matches no row changes nothing.
        stmt.bindLong(12, value.getKeyid());
      }
    };
    this.__preparedStmtOfDelEqData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from sound_eq where keyid=?";
        return _query;
      }
    };
  }

  @Override
  public long insertEqData(EqData eqData) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the new row. If this throws, endTransaction runs
      // without the success mark and the insert is rolled back.
      long _result = __insertionAdapterOfEqData.insertAndReturnId(eqData);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateEqData(EqData eqData) {
    db.assertNotSuspendingTransaction();
    // handle returns how many rows the UPDATE changed: 1 when keyid matches a row, 0 when it
    // matches none.
    int _total = 0;
    db.beginTransaction();
    try {
      _total +=__updateAdapterOfEqData.handle(eqData);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int delEqData(long keyid) {
    db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement; the release in the finally block returns it so the
    // next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelEqData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, keyid);
    db.beginTransaction();
    try {
      // Returns the number of deleted rows: 1 for an existing keyid, 0 otherwise.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      // Released after endTransaction so the statement is returned even when the delete throws.
      __preparedStmtOfDelEqData.release(_stmt);
    }
  }

  @Override
  public List<EqData> getEqData(String userid) {
    final String _sql = "SELECT * FROM sound_eq WHERE  userid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userid is bound as NULL, and userid=NULL is never true in SQL, so that call returns
    // an empty list.
    if (userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userid);
    }
    db.assertNotSuspendingTransaction();
    // Runs the query at once; the cursor must be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent, so a schema mismatch shows up here rather than as wrong field
      // values.
      final int _cursorIndexOfKeyid = CursorUtil.getColumnIndexOrThrow(_cursor, "keyid");
      final int _cursorIndexOfEnhanceGain = CursorUtil.getColumnIndexOrThrow(_cursor, "enhanceGain");
      final int _cursorIndexOfSoundSampleBean = CursorUtil.getColumnIndexOrThrow(_cursor, "soundSampleBean");
      final int _cursorIndexOfBassStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "bassStrength");
      final int _cursorIndexOfReverePreset = CursorUtil.getColumnIndexOrThrow(_cursor, "reverePreset");
      final int _cursorIndexOfVisualizerStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "visualizerStrength");
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
      final int _cursorIndexOfLeftVol = CursorUtil.getColumnIndexOrThrow(_cursor, "leftVol");
      final int _cursorIndexOfRightVol = CursorUtil.getColumnIndexOrThrow(_cursor, "rightVol");
      // Presized to the row count; a query with no matches gives an empty list, never null.
      final List<EqData> _result = new ArrayList<EqData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EqData _item;
        _item = new EqData();
        final long _tmpKeyid;
        _tmpKeyid = _cursor.getLong(_cursorIndexOfKeyid);
        _item.setKeyid(_tmpKeyid);
        final int _tmpEnhanceGain;
        _tmpEnhanceGain = _cursor.getInt(_cursorIndexOfEnhanceGain);
        _item.setEnhanceGain(_tmpEnhanceGain);
        final String _tmpSoundSampleBean;
        _tmpSoundSampleBean = _cursor.getString(_cursorIndexOfSoundSampleBean);
        _item.setSoundSampleBean(_tmpSoundSampleBean);
        final short _tmpBassStrength;
        // The short columns are read with getShort to match the setter parameter types.
        _tmpBassStrength = _cursor.getShort(_cursorIndexOfBassStrength);
        _item.setBassStrength(_tmpBassStrength);
        final short _tmpReverePreset;
        _tmpReverePreset = _cursor.getShort(_cursorIndexOfReverePreset);
        _item.setReverePreset(_tmpReverePreset);
        final short _tmpVisualizerStrength;
        _tmpVisualizerStrength = _cursor.getShort(_cursorIndexOfVisualizerStrength);
        _item.setVisualizerStrength(_tmpVisualizerStrength);
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.setUserid(_tmpUserid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final long _tmpCreatetime;
        _tmpCreatetime = _cursor.getLong(_cursorIndexOfCreatetime);
        _item.setCreatetime(_tmpCreatetime);
        final float _tmpLeftVol;
        // Volumes are written as doubles and read back here as floats.
        _tmpLeftVol = _cursor.getFloat(_cursorIndexOfLeftVol);
        _item.setLeftVol(_tmpLeftVol);
        final float _tmpRightVol;
        _tmpRightVol = _cursor.getFloat(_cursorIndexOfRightVol);
        _item.setRightVol(_tmpRightVol);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when row mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
