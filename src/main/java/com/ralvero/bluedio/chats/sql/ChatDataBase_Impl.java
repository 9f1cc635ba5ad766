/*
 * Opens the SQLite file through a RoomOpenHelper, which creates both tables on the first open and
 * checks their shape on every open. createInvalidationTracker lets Room tell observers about
 * writes to chat_msg and usr_sport. clearAllTables empties both tables in one transaction. The two
 * DAO getters build each DAO once and share it, and they pass this database so the DAO's queries
 * run on this connection.
 */
package com.ralvero.bluedio.chats.sql;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of ChatDataBase (tables chat_msg and usr_sport), in the form of the
 * committed SoundEqDao_Impl; Room.databaseBuilder finds it by name.
 */
@SuppressWarnings("unchecked")
public final class ChatDataBase_Impl extends ChatDataBase {
  /**
   * Written into Room's master table when the tables are created, and compared with the stored
   * value on each later open. A file whose stored value differs fails to open.
   */
  private static final String IDENTITY_HASH = "35ba685e70df415f7a1fee9eeffbc10e";

  /**
   * Volatile backing field for the lazy, double-checked creation in chatDataDao.
   */
  private volatile ChatDataDao _chatDataDao;

  /**
   * Volatile backing field for the lazy, double-checked creation in sportDataDao.
   */
  private volatile SportDataDao _sportDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed here, 1, matches @Database(version = 1). The identity hash is passed
    // twice, once as the current hash and once as the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns mirror the ChatMsg properties. Every one is NOT NULL because none of them is
        // nullable, and keyid is an AUTOINCREMENT primary key because of autoGenerate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_msg` (`keyid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, `who` TEXT NOT NULL, `unRead` INTEGER NOT NULL, `name` TEXT NOT NULL, `group_owner` TEXT NOT NULL, `groupid` TEXT NOT NULL, `ispublic` INTEGER NOT NULL, `isjoin` INTEGER NOT NULL, `owner_id` TEXT NOT NULL, `fromalias` TEXT NOT NULL, `time` INTEGER NOT NULL, `content` TEXT NOT NULL, `chatType` INTEGER NOT NULL, `msgType` TEXT NOT NULL, `usrid` TEXT NOT NULL)");
        // The nullable properties of UsrSport (String?, Long?, Double?) become columns without NOT
        // NULL. Doubles map to REAL, and Int or Long values to INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `usr_sport` (`keyid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `cmd` INTEGER NOT NULL, `userid` TEXT, `usrname` TEXT, `username` TEXT, `iso` TEXT, `whichday` INTEGER, `date` TEXT, `year` TEXT, `month` TEXT, `ym` TEXT, `ymd` TEXT, `steps` INTEGER NOT NULL, `duration` REAL, `distance` REAL, `kcals` REAL, `title` TEXT, `num` INTEGER NOT NULL)");
        // The master table and its hash row are written right after the tables, so the next open
        // can compare IDENTITY_HASH.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped before the callbacks hear of the destructive migration, so a
        // callback sees the database without them.
        _db.execSQL("DROP TABLE IF EXISTS `chat_msg`");
        _db.execSQL("DROP TABLE IF EXISTS `usr_sport`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /**
       * Compares the tables found in the file with the entities; a difference stops the open.
       */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 17 is the number of chat_msg columns. Each Column takes a name, a type,
        // a not-null flag, its position in the primary key and a default of null. keyid has
        // position 1, the only key column, and every other column has position 0.
        final HashMap<String, TableInfo.Column> _columnsChatMsg = new HashMap<String, TableInfo.Column>(17);
        _columnsChatMsg.put("keyid", new TableInfo.Column("keyid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("who", new TableInfo.Column("who", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("unRead", new TableInfo.Column("unRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("group_owner", new TableInfo.Column("group_owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("ispublic", new TableInfo.Column("ispublic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("isjoin", new TableInfo.Column("isjoin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("owner_id", new TableInfo.Column("owner_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("fromalias", new TableInfo.Column("fromalias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("msgType", new TableInfo.Column("msgType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("usrid", new TableInfo.Column("usrid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMsg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMsg = new TableInfo("chat_msg", _columnsChatMsg, _foreignKeysChatMsg, _indicesChatMsg);
        // TableInfo.read reads the table as it actually exists in the file, so that it can be
        // compared with the expected shape built above.
        final TableInfo _existingChatMsg = TableInfo.read(_db, "chat_msg");
        // The comparison covers the columns, foreign keys and indices. One column with a different
        // type or null flag is enough to fail, and the message then shows both shapes.
        if (! _infoChatMsg.equals(_existingChatMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_msg(com.ralvero.bluedio.chats.main.ChatMsg).\n"
                  + " Expected:\n" + _infoChatMsg + "\n"
                  + " Found:\n" + _existingChatMsg);
        }
        // The capacity of 19 is the number of usr_sport columns. Here only keyid, type, cmd, steps
        // and num are NOT NULL, matching the non-null Kotlin types.
        final HashMap<String, TableInfo.Column> _columnsUsrSport = new HashMap<String, TableInfo.Column>(19);
        _columnsUsrSport.put("keyid", new TableInfo.Column("keyid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("cmd", new TableInfo.Column("cmd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("userid", new TableInfo.Column("userid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("usrname", new TableInfo.Column("usrname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("iso", new TableInfo.Column("iso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("whichday", new TableInfo.Column("whichday", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("month", new TableInfo.Column("month", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("ym", new TableInfo.Column("ym", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("ymd", new TableInfo.Column("ymd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("duration", new TableInfo.Column("duration", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("kcals", new TableInfo.Column("kcals", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsrSport.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsrSport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsrSport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsrSport = new TableInfo("usr_sport", _columnsUsrSport, _foreignKeysUsrSport, _indicesUsrSport);
        final TableInfo _existingUsrSport = TableInfo.read(_db, "usr_sport");
        if (! _infoUsrSport.equals(_existingUsrSport)) {
          return new RoomOpenHelper.ValidationResult(false, "usr_sport(com.ralvero.bluedio.chats.bean.UsrSport).\n"
                  + " Expected:\n" + _infoUsrSport + "\n"
                  + " Found:\n" + _existingUsrSport);
        }
        // The open goes on only when both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // configuration.name is the file name passed to Room.databaseBuilder, which is DB_NAME in
    // ChatDataBase.getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration opens the actual file, and this callback receives its
    // create, open and upgrade events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The maps stay empty because there are no FTS shadow tables and no views. The tracker then
    // watches only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_msg", "usr_sport");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, when one delete
      // throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_msg`");
      _db.execSQL("DELETE FROM `usr_sport`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete. It first checkpoints the WAL, and then VACUUMs only
      // outside a transaction, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatDataDao chatDataDao() {
    // The fast path reads the volatile field without locking once the DAO exists.
    if (_chatDataDao != null) {
      return _chatDataDao;
    } else {
      // The check is repeated under the lock, so two threads that both saw null still create only
      // one ChatDataDao_Impl.
      synchronized(this) {
        if(_chatDataDao == null) {
          _chatDataDao = new ChatDataDao_Impl(this);
        }
        return _chatDataDao;
      }
    }
  }

  @Override
  public SportDataDao sportDataDao() {
    // The fast path returns the existing SportDataDao without locking.
    if (_sportDataDao != null) {
      return _sportDataDao;
    } else {
      // Same double-checked creation as chatDataDao, here for SportDataDao_Impl.
      synchronized(this) {
        if(_sportDataDao == null) {
          _sportDataDao = new SportDataDao_Impl(this);
        }
        return _sportDataDao;
      }
    }
  }
}
