/*
 * Stores and removes chat messages in the chat_msg table through Room: one insert, five deletes,
 * three read-flag updates and one ordered read. The constructor builds an insertion adapter and
 * eight shared statements once. Every delete and update hands its statement and arguments to
 * execute, which binds them by position, runs the statement in its own transaction and returns the
 * number of rows changed. getFridAll reads one conversation and turns each cursor row into a
 * ChatMsg through __entityCursorConverter_ChatMsg. Between calls the class keeps only the database
 * and these compiled statements.
 */
package com.ralvero.bluedio.chats.sql;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvero.bluedio.chats.main.ChatMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ChatDataDao for the chat_msg table, in the form of the committed
 * SoundEqDao_Impl. Each write runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public final class ChatDataDao_Impl implements ChatDataDao {
  private final RoomDatabase __db;

  /**
   * Binds all 17 columns of a ChatMsg in the order of the column list of its INSERT; only insert
   * uses it.
   */
  private final EntityInsertionAdapter<ChatMsg> __insertionAdapterOfChatMsg;

  /**
   * Each shared statement is compiled once and reused: acquire hands out the cached statement when
   * no other call holds it, and release returns it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgByTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgByGpTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgByKey;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFridRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGpRead;

  public ChatDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMsg = new EntityInsertionAdapter<ChatMsg>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a keyid of 0 as NULL, so a new message gets its key from SQLite.
        return "INSERT OR ABORT INTO `chat_msg` (`keyid`,`type`,`id`,`who`,`unRead`,`name`,`group_owner`,`groupid`,`ispublic`,`isjoin`,`owner_id`,`fromalias`,`time`,`content`,`chatType`,`msgType`,`usrid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMsg value) {
        // Numeric fields are always bound as values, and each String field is bound as NULL when
        // absent, so positions 1 to 17 never shift.
        stmt.bindLong(1, value.getKeyid());
        stmt.bindLong(2, value.getType());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getWho() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWho());
        }
        stmt.bindLong(5, value.getUnRead());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getGroup_owner() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGroup_owner());
        }
        if (value.getGroupid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupid());
        }
        stmt.bindLong(9, value.getIspublic());
        stmt.bindLong(10, value.getIsjoin());
        if (value.getOwner_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOwner_id());
        }
        if (value.getFromalias() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFromalias());
        }
        stmt.bindLong(13, value.getTime());
        if (value.getContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContent());
        }
        stmt.bindLong(15, value.getChatType());
        if (value.getMsgType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMsgType());
        }
        if (value.getUsrid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUsrid());
        }
      }
    };
    // Matches a message at one time in either direction of a one-to-one chat; deleteMsgByTime
    // fills the five placeholders by binding from and toId twice, the second time swapped.
    this.__preparedStmtOfDeleteMsgByTime = statement(__db, "DELETE FROM chat_msg WHERE time = ? AND ((id = ? AND usrid = ?) OR (id = ? AND usrid = ?))");
    // Inside one group at one time, a row matches when from equals either its id or its usrid.
    this.__preparedStmtOfDeleteMsgByGpTime = statement(__db, "DELETE FROM chat_msg WHERE groupid = ? AND time = ? AND (id = ? OR usrid = ?)");
    this.__preparedStmtOfDeleteAll = statement(__db, "DELETE FROM chat_msg WHERE usrid = ?");
    this.__preparedStmtOfDeleteMsg = statement(__db, "DELETE FROM chat_msg WHERE who = ? AND time = ? AND groupid = ?");
    this.__preparedStmtOfDeleteMsgByKey = statement(__db, "DELETE FROM chat_msg WHERE keyid = ?");
    // The three read updates differ only in scope: all of a user's messages, one id, or one
    // groupid. Each sets unRead to 0.
    this.__preparedStmtOfUpdateRead = statement(__db, "UPDATE chat_msg SET unRead = 0 WHERE usrid = ?");
    this.__preparedStmtOfUpdateFridRead = statement(__db, "UPDATE chat_msg SET unRead = 0 WHERE usrid = ? AND id = ?");
    this.__preparedStmtOfUpdateGpRead = statement(__db, "UPDATE chat_msg SET unRead = 0 WHERE usrid = ? AND groupid = ?");
  }

  private static SharedSQLiteStatement statement(RoomDatabase __db, final String _query) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return _query;
      }
    };
  }

  /**
   * Binds the arguments in order (String as text, Long as integer, null as NULL), runs the
   * statement in a transaction and returns the number of rows changed.
   */
  private int execute(SharedSQLiteStatement _prepared, Object... _args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = _prepared.acquire();
    // Positions start at 1, so argument i goes to placeholder i + 1, and the order of _args must
    // follow the order of ? in the SQL. A long passed in is boxed to Long and bound as an integer;
    // any type other than Long, String or null fails the String cast.
    for (int _i = 0; _i < _args.length; _i++) {
      final Object _arg = _args[_i];
      if (_arg == null) {
        _stmt.bindNull(_i + 1);
      } else if (_arg instanceof Long) {
        _stmt.bindLong(_i + 1, (Long) _arg);
      } else {
        _stmt.bindString(_i + 1, (String) _arg);
      }
    }
    // Without setTransactionSuccessful, the endTransaction in finally rolls the change back, so an
    // exception from executeUpdateDelete leaves the table as it was.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      _prepared.release(_stmt);
    }
  }

  @Override
  public long insert(ChatMsg msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite gave the new row. OR ABORT makes a keyid already in the table
      // throw a constraint error; the transaction is then not marked successful and rolls back.
      long _result = __insertionAdapterOfChatMsg.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteMsgByTime(String from, String toId, long time) {
    // Example: from "a", toId "b" and time 5 delete the rows at time 5 where id is a and usrid is
    // b, or id is b and usrid is a. Both branches test from, so a null from binds NULL, never
    // compares equal and deletes nothing.
    return execute(__preparedStmtOfDeleteMsgByTime, time, from, toId, toId, from);
  }

  @Override
  public int deleteMsgByGpTime(String from, long time, String gpId) {
    // The binding order gpId, time, from, from follows the placeholders; a null from makes the
    // last condition never true, so nothing is deleted.
    return execute(__preparedStmtOfDeleteMsgByGpTime, gpId, time, from, from);
  }

  @Override
  public int deleteAll(String usrid) {
    return execute(__preparedStmtOfDeleteAll, usrid);
  }

  @Override
  public int deleteMsg(String who, long time, String groupid) {
    return execute(__preparedStmtOfDeleteMsg, who, time, groupid);
  }

  @Override
  public int deleteMsgByKey(long keyid) {
    // keyid is boxed to Long and bound as an integer; a key that isn't in the table deletes
    // nothing and returns 0.
    return execute(__preparedStmtOfDeleteMsgByKey, keyid);
  }

  @Override
  public int updateRead(String usrid) {
    return execute(__preparedStmtOfUpdateRead, usrid);
  }

  @Override
  public int updateFridRead(String usrid, String id) {
    return execute(__preparedStmtOfUpdateFridRead, usrid, id);
  }

  @Override
  public int updateGpRead(String usrid, String groupid) {
    return execute(__preparedStmtOfUpdateGpRead, usrid, groupid);
  }

  @Override
  public List<ChatMsg> getFridAll(String usrid, String id) {
    // Sorting by time and then keyid keeps messages with the same time in a fixed order instead of
    // whatever order SQLite returns them in.
    final String _sql = "SELECT * FROM chat_msg WHERE usrid = ? AND id = ? ORDER BY time, keyid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, usrid);
    _statement.bindString(2, id);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied. It stays open over the database until the finally closes it, and
    // only then does the statement go back to Room's pool.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list; an empty result gives an empty list, never null.
      final List<ChatMsg> _result = new ArrayList<ChatMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ChatMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the SELECT
   * must return all 17 columns.
   */
  private ChatMsg __entityCursorConverter_ChatMsg(Cursor _cursor) {
    final ChatMsg _item = new ChatMsg();
    final int _cursorIndexOfKeyid = CursorUtil.getColumnIndexOrThrow(_cursor, "keyid");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfWho = CursorUtil.getColumnIndexOrThrow(_cursor, "who");
    final int _cursorIndexOfUnRead = CursorUtil.getColumnIndexOrThrow(_cursor, "unRead");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfGroup_owner = CursorUtil.getColumnIndexOrThrow(_cursor, "group_owner");
    final int _cursorIndexOfGroupid = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
    final int _cursorIndexOfIspublic = CursorUtil.getColumnIndexOrThrow(_cursor, "ispublic");
    final int _cursorIndexOfIsjoin = CursorUtil.getColumnIndexOrThrow(_cursor, "isjoin");
    final int _cursorIndexOfOwner_id = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
    final int _cursorIndexOfFromalias = CursorUtil.getColumnIndexOrThrow(_cursor, "fromalias");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
    final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
    final int _cursorIndexOfUsrid = CursorUtil.getColumnIndexOrThrow(_cursor, "usrid");
    // Columns read with getLong or getInt give 0 for NULL, while getString keeps NULL as null.
    _item.setKeyid(_cursor.getLong(_cursorIndexOfKeyid));
    _item.setType(_cursor.getInt(_cursorIndexOfType));
    _item.setId(_cursor.getString(_cursorIndexOfId));
    _item.setWho(_cursor.getString(_cursorIndexOfWho));
    _item.setUnRead(_cursor.getInt(_cursorIndexOfUnRead));
    _item.setName(_cursor.getString(_cursorIndexOfName));
    _item.setGroup_owner(_cursor.getString(_cursorIndexOfGroup_owner));
    _item.setGroupid(_cursor.getString(_cursorIndexOfGroupid));
    _item.setIspublic(_cursor.getInt(_cursorIndexOfIspublic));
    _item.setIsjoin(_cursor.getInt(_cursorIndexOfIsjoin));
    _item.setOwner_id(_cursor.getString(_cursorIndexOfOwner_id));
    _item.setFromalias(_cursor.getString(_cursorIndexOfFromalias));
    _item.setTime(_cursor.getLong(_cursorIndexOfTime));
    _item.setContent(_cursor.getString(_cursorIndexOfContent));
    _item.setChatType(_cursor.getInt(_cursorIndexOfChatType));
    _item.setMsgType(_cursor.getString(_cursorIndexOfMsgType));
    _item.setUsrid(_cursor.getString(_cursorIndexOfUsrid));
    return _item;
  }
}
