/*
 * Implements the abstract database: it builds the SQLite open helper, registers both tables with
 * the invalidation tracker and hands out one lazily created DAO per table. Room calls
 * createOpenHelper and createInvalidationTracker while it builds the database. The helper's
 * callback creates, drops and checks the two tables. When a connection opens, it stores the
 * connection and starts invalidation tracking before any registered callbacks run. Both DAO
 * getters lock on this object while they create their instance, and each DAO runs its SQL through
 * this database.
 */
package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, created on the first call to entityNotesDAO. It is volatile so that the unlocked
  // null check sees an instance another thread has already published.
  private volatile EntityNotesDAO _entityNotesDAO;

  private volatile EntityToDoDAO _entityToDoDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version handed to RoomOpenHelper. The string passed at the end of this
    // call is the same one written into room_master_table below, and RoomOpenHelper checks it when
    // an existing database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns and the expected columns in validateMigration must agree on name, type and
        // NOT NULL. Any difference makes validation throw after a migration. Because uid is
        // INTEGER PRIMARY KEY AUTOINCREMENT, an insert can pass 0 and still get a new key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NormalNotes` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `bitmapPath` TEXT, `frameName` TEXT, `stickers` TEXT, `alarm` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ToDoNotes` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `bitmapPath` TEXT, `frameName` TEXT, `stickers` TEXT, `alarm` TEXT, `tasks` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row holding the schema hash, so running
        // creation again adds no rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b81a974fdd11c338480488fe611ffd1c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `NormalNotes`");
        _db.execSQL("DROP TABLE IF EXISTS `ToDoNotes`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callback list may be null, so it is guarded. Each registered callback gets onCreate
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and invalidation tracking is set up before the user onOpen
        // callbacks run. Those callbacks therefore see a database whose tracker is already in
        // place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // This builds the expected shape of each table and compares it with what TableInfo.read
        // finds in the database. In each Column, the boolean is NOT NULL and the last number is
        // the primary-key position: 1 for uid, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsNormalNotes = new HashMap<String, TableInfo.Column>(8);
        _columnsNormalNotes.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsNormalNotes.put("ID", new TableInfo.Column("ID", "INTEGER", true, 0));
        _columnsNormalNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNormalNotes.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsNormalNotes.put("bitmapPath", new TableInfo.Column("bitmapPath", "TEXT", false, 0));
        _columnsNormalNotes.put("frameName", new TableInfo.Column("frameName", "TEXT", false, 0));
        _columnsNormalNotes.put("stickers", new TableInfo.Column("stickers", "TEXT", false, 0));
        _columnsNormalNotes.put("alarm", new TableInfo.Column("alarm", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNormalNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNormalNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNormalNotes = new TableInfo("NormalNotes", _columnsNormalNotes, _foreignKeysNormalNotes, _indicesNormalNotes);
        final TableInfo _existingNormalNotes = TableInfo.read(_db, "NormalNotes");
        // Any difference in columns, foreign keys or indices throws here. A migration that leaves
        // the table unlike createAllTables therefore stops the open instead of failing later at
        // query time.
        if (! _infoNormalNotes.equals(_existingNormalNotes)) {
          throw new IllegalStateException("Migration didn't properly handle NormalNotes(com.example.jovanristic.stickynotes.database.EntityNotes).\n"
                  + " Expected:\n" + _infoNormalNotes + "\n"
                  + " Found:\n" + _existingNormalNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsToDoNotes = new HashMap<String, TableInfo.Column>(9);
        _columnsToDoNotes.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsToDoNotes.put("ID", new TableInfo.Column("ID", "INTEGER", true, 0));
        _columnsToDoNotes.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsToDoNotes.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsToDoNotes.put("bitmapPath", new TableInfo.Column("bitmapPath", "TEXT", false, 0));
        _columnsToDoNotes.put("frameName", new TableInfo.Column("frameName", "TEXT", false, 0));
        _columnsToDoNotes.put("stickers", new TableInfo.Column("stickers", "TEXT", false, 0));
        _columnsToDoNotes.put("alarm", new TableInfo.Column("alarm", "TEXT", false, 0));
        _columnsToDoNotes.put("tasks", new TableInfo.Column("tasks", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysToDoNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesToDoNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoToDoNotes = new TableInfo("ToDoNotes", _columnsToDoNotes, _foreignKeysToDoNotes, _indicesToDoNotes);
        final TableInfo _existingToDoNotes = TableInfo.read(_db, "ToDoNotes");
        if (! _infoToDoNotes.equals(_existingToDoNotes)) {
          throw new IllegalStateException("Migration didn't properly handle ToDoNotes(com.example.jovanristic.stickynotes.database.EntityToDo).\n"
                  + " Expected:\n" + _infoToDoNotes + "\n"
                  + " Found:\n" + _existingToDoNotes);
        }
      }
    }, "b81a974fdd11c338480488fe611ffd1c");
    // The callback is wrapped in a configuration that carries the builder's context and database
    // name, and then the configured factory creates the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these two tables notify observers. The names must match the table names in
    // createAllTables.
    return new InvalidationTracker(this, "NormalNotes","ToDoNotes");
  }

  @Override
  public EntityNotesDAO entityNotesDAO() {
    // Double-checked locking: the fast path reads the volatile field without a lock. Inside the
    // lock the null check repeats, so two racing threads still create only one DAO.
    if (_entityNotesDAO != null) {
      return _entityNotesDAO;
    } else {
      synchronized(this) {
        if(_entityNotesDAO == null) {
          _entityNotesDAO = new EntityNotesDAO_Impl(this);
        }
        return _entityNotesDAO;
      }
    }
  }

  @Override
  public EntityToDoDAO entityToDoDAO() {
    // Works like entityNotesDAO and uses the same lock (this), so creating one DAO briefly blocks
    // creating the other.
    if (_entityToDoDAO != null) {
      return _entityToDoDAO;
    } else {
      synchronized(this) {
        if(_entityToDoDAO == null) {
          _entityToDoDAO = new EntityToDoDAO_Impl(this);
        }
        return _entityToDoDAO;
      }
    }
  }
}
