/*
 * Implements the NormalNotes DAO on top of a RoomDatabase. Writes go through insert, delete and
 * update adapters built once in the constructor, and each write runs in its own transaction. Reads
 * run queries and map each cursor row into an EntityNotes. Null strings are bound as SQL NULL, and
 * the stickers list passes through Converters as JSON in both directions. The shared delete
 * statement is acquired before use and released in a finally block so it can be used again.
 */
package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class EntityNotesDAO_Impl implements EntityNotesDAO {
  // The database whose transactions and queries every method here uses; it is also passed to each
  // adapter.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEntityNotes;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntityNotes;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntityNotes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNote;

  public EntityNotesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the VALUES list fixes bind indexes 1 to 8 used in bind below.
    this.__insertionAdapterOfEntityNotes = new EntityInsertionAdapter<EntityNotes>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key.
        // For example, a note with uid 0 gets a fresh key. A note with uid 5 is inserted as 5, and
        // under OR ABORT the insert fails if row 5 already exists.
        return "INSERT OR ABORT INTO `NormalNotes`(`uid`,`ID`,`title`,`content`,`bitmapPath`,`frameName`,`stickers`,`alarm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityNotes value) {
        // uid and ID are bound with no null check, unlike the text columns that follow.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getBitmapPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBitmapPath());
        }
        if (value.getFrameName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFrameName());
        }
        final String _tmp;
        // The sticker list is turned into JSON text before binding, and a null result binds SQL
        // NULL.
        _tmp = Converters.fromArrayList(value.getStickers());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getAlarm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAlarm());
        }
      }
    };
    // The delete matches on the primary key alone, so only the uid of the passed note matters.
    this.__deletionAdapterOfEntityNotes = new EntityDeletionOrUpdateAdapter<EntityNotes>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NormalNotes` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityNotes value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfEntityNotes = new EntityDeletionOrUpdateAdapter<EntityNotes>(__db) {
      @Override
      public String createQuery() {
        // The SET clause rewrites every column, uid included. The ninth placeholder picks the row
        // by the note's uid, so a note whose uid has no row updates nothing.
        return "UPDATE OR ABORT `NormalNotes` SET `uid` = ?,`ID` = ?,`title` = ?,`content` = ?,`bitmapPath` = ?,`frameName` = ?,`stickers` = ?,`alarm` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityNotes value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getBitmapPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBitmapPath());
        }
        if (value.getFrameName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFrameName());
        }
        final String _tmp;
        _tmp = Converters.fromArrayList(value.getStickers());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getAlarm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAlarm());
        }
        // Index 9 is the WHERE uid. It is bound from the same getter as index 1, so update never
        // changes a row's key.
        stmt.bindLong(9, value.getUid());
      }
    };
    // A single prepared statement is shared by all calls to deleteNote; acquire hands it out and
    // release takes it back.
    this.__preparedStmtOfDeleteNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NormalNotes WHERE uid LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertNote(EntityNotes entityNotes) {
    // Each write opens its own transaction and marks it successful only after the adapter returns.
    // If the adapter throws, endTransaction in finally rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityNotes.insert(entityNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(EntityNotes... entityNotes) {
    __db.beginTransaction();
    try {
      // Every note in the varargs array goes in under one transaction. One failing note, such as a
      // duplicate uid under OR ABORT, rolls back the whole batch.
      __insertionAdapterOfEntityNotes.insert(entityNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EntityNotes entityNotes) {
    __db.beginTransaction();
    try {
      // handle binds the note's uid and runs the DELETE. A note with no matching row changes
      // nothing and raises no error.
      __deletionAdapterOfEntityNotes.handle(entityNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EntityNotes entityNotes) {
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityNotes.handle(entityNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNote(int uid) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. This way the shared statement is given back even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNote.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binds the single placeholder; if no row matches, nothing is deleted.
      _stmt.bindLong(_argIndex, uid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNote.release(_stmt);
    }
  }

  @Override
  public List<EntityNotes> getAll() {
    final String _sql = "SELECT * FROM NormalNotes";
    // Acquires a pooled query object with zero arguments. It is released in finally after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop. getColumnIndexOrThrow fails at once if
      // the result lacks a column.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfBitmapPath = _cursor.getColumnIndexOrThrow("bitmapPath");
      final int _cursorIndexOfFrameName = _cursor.getColumnIndexOrThrow("frameName");
      final int _cursorIndexOfStickers = _cursor.getColumnIndexOrThrow("stickers");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("alarm");
      // getCount sizes the list up front. An empty table returns an empty list, not null.
      final List<EntityNotes> _result = new ArrayList<EntityNotes>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityNotes _item;
        _item = new EntityNotes();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpBitmapPath;
        _tmpBitmapPath = _cursor.getString(_cursorIndexOfBitmapPath);
        _item.setBitmapPath(_tmpBitmapPath);
        final String _tmpFrameName;
        _tmpFrameName = _cursor.getString(_cursorIndexOfFrameName);
        _item.setFrameName(_tmpFrameName);
        final ArrayList<String> _tmpStickers;
        final String _tmp;
        // A NULL stickers column gives a null string, for which Gson returns null, so the note's
        // sticker list can be null.
        _tmp = _cursor.getString(_cursorIndexOfStickers);
        _tmpStickers = Converters.fromString(_tmp);
        _item.setStickers(_tmpStickers);
        final String _tmpAlarm;
        _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        _item.setAlarm(_tmpAlarm);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityNotes findByID(int uid) {
    // Binds the int argument into the single placeholder of the ID filter.
    final String _sql = "SELECT * FROM NormalNotes where id LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfBitmapPath = _cursor.getColumnIndexOrThrow("bitmapPath");
      final int _cursorIndexOfFrameName = _cursor.getColumnIndexOrThrow("frameName");
      final int _cursorIndexOfStickers = _cursor.getColumnIndexOrThrow("stickers");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("alarm");
      final EntityNotes _result;
      // Only the first row is read. When there is no match the method returns null rather than an
      // empty note.
      if(_cursor.moveToFirst()) {
        _result = new EntityNotes();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpBitmapPath;
        _tmpBitmapPath = _cursor.getString(_cursorIndexOfBitmapPath);
        _result.setBitmapPath(_tmpBitmapPath);
        final String _tmpFrameName;
        _tmpFrameName = _cursor.getString(_cursorIndexOfFrameName);
        _result.setFrameName(_tmpFrameName);
        final ArrayList<String> _tmpStickers;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStickers);
        _tmpStickers = Converters.fromString(_tmp);
        _result.setStickers(_tmpStickers);
        final String _tmpAlarm;
        _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        _result.setAlarm(_tmpAlarm);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countNotes() {
    final String _sql = "SELECT COUNT(*) from NormalNotes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields exactly one row, so the 0 fallback covers only a cursor
      // that has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
