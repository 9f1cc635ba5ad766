/*
 * Data access for usr_sport that turns each SportDataDao method into SQL, runs it through query
 * and maps the result with one of three readers. query binds the arguments, copies every row into
 * memory and releases the pooled statement, leaving the caller only a cursor to close; readSports,
 * readTotals and readDouble close it in finally. Full records go through the entity converter and
 * aggregate rows through the totals converter, which depends on the aliases in TOTALS. Only
 * insertSport writes, and it runs in its own transaction.
 */
package com.ralvero.bluedio.chats.sql;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvero.bluedio.chats.bean.UsrSport;
import com.ralvero.bluedio.chats.bean.UsrSportTotals;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SportDataDao for the usr_sport table, in the form of the committed
 * SoundEqDao_Impl. Sums over no rows read back as null.
 */
@SuppressWarnings("unchecked")
public final class SportDataDao_Impl implements SportDataDao {
  /**
   * Shared start of every totals SELECT; callers append the ymd column and the rest of the query.
   * Its aliases are the names __cursorConverter_UsrSportTotals looks up, so renaming one makes the
   * mapping throw.
   */
  private static final String TOTALS = "SELECT SUM(steps) AS steps, SUM(distance) AS distance, SUM(kcals) AS kcals, SUM(duration) AS duration";

  private final RoomDatabase __db;

  /**
   * Binds the 19 columns of a UsrSport in the order of its INSERT column list; only insertSport
   * uses it.
   */
  private final EntityInsertionAdapter<UsrSport> __insertionAdapterOfUsrSport;

  public SportDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsrSport = new EntityInsertionAdapter<UsrSport>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a keyid of 0 as NULL, so a new record gets its key from SQLite; a record
        // read back keeps its key and replaces its row.
        return "INSERT OR REPLACE INTO `usr_sport` (`keyid`,`type`,`cmd`,`userid`,`usrname`,`username`,`iso`,`whichday`,`date`,`year`,`month`,`ym`,`ymd`,`steps`,`duration`,`distance`,`kcals`,`title`,`num`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsrSport value) {
        // Primitive fields are always bound as values. The boxed whichday, duration, distance and
        // kcals, and every String, become NULL when absent, so no position shifts.
        stmt.bindLong(1, value.getKeyid());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getCmd());
        if (value.getUserid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserid());
        }
        if (value.getUsrname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsrname());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUsername());
        }
        if (value.getIso() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIso());
        }
        if (value.getWhichday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getWhichday());
        }
        if (value.getDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDate());
        }
        if (value.getYear() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYear());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMonth());
        }
        if (value.getYm() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getYm());
        }
        if (value.getYmd() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getYmd());
        }
        stmt.bindLong(14, value.getSteps());
        // Duration, distance and kcals are bound as REAL, which the converters read back with
        // getDouble.
        if (value.getDuration() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getDuration());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getDistance());
        }
        if (value.getKcals() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getKcals());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTitle());
        }
        stmt.bindLong(19, value.getNum());
      }
    };
  }

  @Override
  public long insertSport(UsrSport usrSport) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE deletes any row with the same keyid and inserts the new one, returning its rowid.
      // Without setTransactionSuccessful, an exception makes endTransaction roll back.
      long _result = __insertionAdapterOfUsrSport.insertAndReturnId(usrSport);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UsrSport getLastSportToday(String id) {
    final Cursor _cursor = query("SELECT * FROM usr_sport WHERE userid = ? AND ymd = strftime('%Y-%m-%d', 'now', 'localtime') ORDER BY whichday DESC LIMIT 1", id);
    try {
      // moveToFirst is false when no record has today's ymd, and the method then returns null
      // instead of a record.
      return _cursor.moveToFirst() ? __entityCursorConverter_UsrSport(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public UsrSportTotals getSportDatToday(String id, long time) {
    // An aggregate without GROUP BY always yields one row, so this never returns null: with no
    // record since time, every sum and ymd read back as null. time is boxed to Long and bound as
    // an integer.
    return readTotals(query(TOTALS + ", MAX(ymd) AS ymd FROM usr_sport WHERE userid = ? AND whichday >= ?", id, time));
  }

  @Override
  public List<UsrSport> getSportAll(String usrid) {
    // Gives an empty list, never null, when the user has no records.
    return readSports(query("SELECT * FROM usr_sport WHERE userid = ? ORDER BY whichday DESC", usrid));
  }

  @Override
  public List<UsrSport> getSportAllByYm(String usrid, String ym) {
    return readSports(query("SELECT * FROM usr_sport WHERE userid = ? AND ym = ? ORDER BY whichday DESC", usrid, ym));
  }

  @Override
  public List<UsrSportTotals> getDayTotalsByYm(String usrid, String ym) {
    // Gives one row per ymd within the month. Example: two records of one day with 1000 and 500
    // steps give one row with steps 1500. Descending text order of ymd matches date order only
    // when values are zero-padded, like yyyy-MM-dd.
    final Cursor _cursor = query(TOTALS + ", ymd FROM usr_sport WHERE userid = ? AND ym = ? GROUP BY ymd ORDER BY ymd DESC", usrid, ym);
    try {
      // A month without records gives an empty list.
      final List<UsrSportTotals> _result = new ArrayList<UsrSportTotals>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__cursorConverter_UsrSportTotals(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<UsrSport> getSportAllByYmD(String usrid, String ymd) {
    return readSports(query("SELECT * FROM usr_sport WHERE userid = ? AND ymd = ? ORDER BY whichday DESC", usrid, ymd));
  }

  @Override
  public Double getSportCaloriesAll(String usrid) {
    // SUM over no rows is NULL, which readDouble returns as null rather than 0.
    return readDouble(query("SELECT SUM(kcals) FROM usr_sport WHERE userid = ?", usrid));
  }

  @Override
  public Double getSportDiatanceAll(String usrid) {
    return readDouble(query("SELECT SUM(distance) FROM usr_sport WHERE userid = ?", usrid));
  }

  @Override
  public Integer getSportStepAll(String usrid) {
    final Cursor _cursor = query("SELECT SUM(steps) FROM usr_sport WHERE userid = ?", usrid);
    try {
      // Follows the same null rule as readDouble, but reads the sum with getInt.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Double getSportCaloriesToday(String usrid, long tdm) {
    // Rows whose whichday is NULL fail the >= test and never count as today.
    return readDouble(query("SELECT SUM(kcals) FROM usr_sport WHERE userid = ? AND whichday >= ?", usrid, tdm));
  }

  @Override
  public Double getSportDiatanceToday(String usrid, long tdm) {
    return readDouble(query("SELECT SUM(distance) FROM usr_sport WHERE userid = ? AND whichday >= ?", usrid, tdm));
  }

  @Override
  public Double getSportDurationToday(String usrid, long tdm) {
    return readDouble(query("SELECT SUM(duration) FROM usr_sport WHERE userid = ? AND whichday >= ?", usrid, tdm));
  }

  @Override
  public UsrSportTotals getMaxSteps(String usrid) {
    // SQLite resolves steps in ORDER BY to the SUM alias, so days are ranked by their total, not
    // by a single record. With no records there is no group, and readTotals returns null, unlike
    // getSportDatAll.
    return readTotals(query(TOTALS + ", ymd FROM usr_sport WHERE userid = ? GROUP BY ymd ORDER BY steps DESC LIMIT 1", usrid));
  }

  @Override
  public UsrSportTotals getMaxDuration(String usrid) {
    // Days are ranked the same way, by summed duration; among equal totals SQLite may return any
    // one of those days.
    return readTotals(query(TOTALS + ", ymd FROM usr_sport WHERE userid = ? GROUP BY ymd ORDER BY duration DESC LIMIT 1", usrid));
  }

  @Override
  public List<String> getSportMonth(String usrid) {
    // DISTINCT gives each month once, and NOT NULL keeps records without a ym out of the list.
    final Cursor _cursor = query("SELECT DISTINCT ym FROM usr_sport WHERE userid = ? AND ym IS NOT NULL ORDER BY ym DESC", usrid);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public UsrSportTotals getSportDatAll(String usrid) {
    // Always returns one row: with no records the sums and ymd are null, and otherwise MAX(ymd)
    // gives the latest day text.
    return readTotals(query(TOTALS + ", MAX(ymd) AS ymd FROM usr_sport WHERE userid = ?", usrid));
  }

  /**
   * Runs a query with its arguments bound in order (String as text, Long as integer) and returns
   * the rows copied out of the database, so the caller only closes the cursor.
   */
  private Cursor query(String _sql, Object... _args) {
    // Arguments map to placeholders by position, argument i to placeholder i + 1. Long is bound as
    // an integer and String as text; any other type fails the String cast.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    for (int _i = 0; _i < _args.length; _i++) {
      final Object _arg = _args[_i];
      if (_arg == null) {
        _statement.bindNull(_i + 1);
      } else if (_arg instanceof Long) {
        _statement.bindLong(_i + 1, (Long) _arg);
      } else {
        _statement.bindString(_i + 1, (String) _arg);
      }
    }
    __db.assertNotSuspendingTransaction();
    try {
      // copyAndClose reads every row into memory and closes the database cursor, so the statement
      // can go back to Room's pool in finally while the caller still reads the copy.
      return CursorUtil.copyAndClose(DBUtil.query(__db, _statement, false, null));
    } finally {
      _statement.release();
    }
  }

  private List<UsrSport> readSports(Cursor _cursor) {
    // The finally closes the cursor even if a row fails to convert.
    try {
      final List<UsrSport> _result = new ArrayList<UsrSport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_UsrSport(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private UsrSportTotals readTotals(Cursor _cursor) {
    try {
      // Returns null only when the query gives no row, which happens for the grouped queries when
      // the user has no records.
      return _cursor.moveToFirst() ? __cursorConverter_UsrSportTotals(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  private Double readDouble(Cursor _cursor) {
    try {
      // Returns null both when there is no row and when the single value is NULL.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getDouble(0) : null;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads the five aliased columns of a totals row; the numeric ones go through isNull so that a
   * NULL sum stays null instead of turning into 0.
   */
  private UsrSportTotals __cursorConverter_UsrSportTotals(Cursor _cursor) {
    final UsrSportTotals _item = new UsrSportTotals();
    final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
    final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
    final int _cursorIndexOfKcals = CursorUtil.getColumnIndexOrThrow(_cursor, "kcals");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
    final int _cursorIndexOfYmd = CursorUtil.getColumnIndexOrThrow(_cursor, "ymd");
    _item.setSteps(_cursor.isNull(_cursorIndexOfSteps) ? null : _cursor.getInt(_cursorIndexOfSteps));
    _item.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getDouble(_cursorIndexOfDistance));
    _item.setKcals(_cursor.isNull(_cursorIndexOfKcals) ? null : _cursor.getDouble(_cursorIndexOfKcals));
    _item.setDuration(_cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getDouble(_cursorIndexOfDuration));
    _item.setYmd(_cursor.getString(_cursorIndexOfYmd));
    return _item;
  }

  /**
   * Maps one full usr_sport row; getColumnIndexOrThrow throws if SELECT * lacks any of the 19
   * columns.
   */
  private UsrSport __entityCursorConverter_UsrSport(Cursor _cursor) {
    final UsrSport _item = new UsrSport();
    final int _cursorIndexOfKeyid = CursorUtil.getColumnIndexOrThrow(_cursor, "keyid");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
    final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
    final int _cursorIndexOfUsrname = CursorUtil.getColumnIndexOrThrow(_cursor, "usrname");
    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
    final int _cursorIndexOfIso = CursorUtil.getColumnIndexOrThrow(_cursor, "iso");
    final int _cursorIndexOfWhichday = CursorUtil.getColumnIndexOrThrow(_cursor, "whichday");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
    final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
    final int _cursorIndexOfYm = CursorUtil.getColumnIndexOrThrow(_cursor, "ym");
    final int _cursorIndexOfYmd = CursorUtil.getColumnIndexOrThrow(_cursor, "ymd");
    final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
    final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
    final int _cursorIndexOfKcals = CursorUtil.getColumnIndexOrThrow(_cursor, "kcals");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
    _item.setKeyid(_cursor.getLong(_cursorIndexOfKeyid));
    _item.setType(_cursor.getInt(_cursorIndexOfType));
    _item.setCmd(_cursor.getInt(_cursorIndexOfCmd));
    _item.setUserid(_cursor.getString(_cursorIndexOfUserid));
    _item.setUsrname(_cursor.getString(_cursorIndexOfUsrname));
    _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
    _item.setIso(_cursor.getString(_cursorIndexOfIso));
    // whichday, duration, distance and kcals keep NULL as null, while the plain getInt and getLong
    // columns read NULL as 0.
    _item.setWhichday(_cursor.isNull(_cursorIndexOfWhichday) ? null : _cursor.getLong(_cursorIndexOfWhichday));
    _item.setDate(_cursor.getString(_cursorIndexOfDate));
    _item.setYear(_cursor.getString(_cursorIndexOfYear));
    _item.setMonth(_cursor.getString(_cursorIndexOfMonth));
    _item.setYm(_cursor.getString(_cursorIndexOfYm));
    _item.setYmd(_cursor.getString(_cursorIndexOfYmd));
    _item.setSteps(_cursor.getInt(_cursorIndexOfSteps));
    _item.setDuration(_cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getDouble(_cursorIndexOfDuration));
    _item.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getDouble(_cursorIndexOfDistance));
    _item.setKcals(_cursor.isNull(_cursorIndexOfKcals) ? null : _cursor.getDouble(_cursorIndexOfKcals));
    _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
    _item.setNum(_cursor.getInt(_cursorIndexOfNum));
    return _item;
  }
}
