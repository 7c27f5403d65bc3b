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

@SuppressWarnings("unchecked")
public class EntityToDoDAO_Impl implements EntityToDoDAO {
    /**
     * Database that owns the connection and the transactions; every adapter below is built from
     * it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfEntityToDo;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntityToDo;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntityToDo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteNote;
    /**
     * Adapters and the shared statement are built once here and reused by every later call on this
     * object.
     */
    public EntityToDoDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEntityToDo = new EntityInsertionAdapter<EntityToDo>(__db) {
            @Override
            public String createQuery() {
                // Placeholders map one-to-one to the bind() indexes 1 to 9. nullif turns a bound
                // uid of 0 into NULL, so an entity whose uid is still 0 is inserted with a NULL
                // uid rather than 0. OR ABORT makes a constraint clash throw, and the calling
                // transaction then rolls back.
                return "INSERT OR ABORT INTO `ToDoNotes`(`uid`,`ID`,`title`,`content`,`bitmapPath`,`frameName`,`stickers`,`alarm`,`tasks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EntityToDo value) {
                stmt.bindLong(1, value.getUid());
                stmt.bindLong(2, value.getId());
                // Each text column binds NULL when its getter returns null, because bindString
                // does not accept a null value.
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
                // The stickers list is flattened to one string by Converters; a null result is
                // stored as NULL in column 7.
                final String _tmp = Converters.fromArrayList(value.getStickers());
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
                // Tasks go through the same conversion as stickers, into column 9.
                final String _tmp_1 = Converters.fromArrayList(value.getTasks());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_1);
                }
            }
        };
        // Deletes match only on uid, so the other fields of the passed entity play no part.
        this.__deletionAdapterOfEntityToDo = new EntityDeletionOrUpdateAdapter<EntityToDo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ToDoNotes` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EntityToDo value) {
                stmt.bindLong(1, value.getUid());
            }
        };
        this.__updateAdapterOfEntityToDo = new EntityDeletionOrUpdateAdapter<EntityToDo>(__db) {
            @Override
            public String createQuery() {
                // Ten placeholders: the first nine rewrite every column and the tenth selects the
                // row by uid. An entity whose uid matches no row changes nothing and raises no
                // error.
                return "UPDATE OR ABORT `ToDoNotes` SET `uid` = ?,`ID` = ?,`title` = ?,`content` = ?,`bitmapPath` = ?,`frameName` = ?,`stickers` = ?,`alarm` = ?,`tasks` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EntityToDo value) {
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
                final String _tmp = Converters.fromArrayList(value.getStickers());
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
                final String _tmp_1 = Converters.fromArrayList(value.getTasks());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_1);
                }
                // The same uid is bound both as the new value and in the WHERE clause, so this
                // statement never changes a row's key.
                stmt.bindLong(10, value.getUid());
            }
        };
        // Compiled once and handed out by acquire(); each use must give it back with release().
        this.__preparedStmtOfDeleteNote = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // LIKE against a number with no wildcard characters matches only a uid whose text
                // equals the bound value, e.g. 12 deletes uid 12 but not 120.
                final String _query = "DELETE FROM ToDoNotes WHERE uid LIKE ?";
                return _query;
            }
        };
    }

    @Override
    public void insertNote(EntityToDo todo) {
        // Opened before the insert so that a thrown exception reaches endTransaction without
        // setTransactionSuccessful, which rolls the row back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEntityToDo.insert(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(EntityToDo... todos) {
        __db.beginTransaction();
        try {
            // All entities go in one transaction: if any insert aborts, none of them are kept. An
            // empty argument commits an empty transaction.
            __insertionAdapterOfEntityToDo.insert(todos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(EntityToDo todo) {
        __db.beginTransaction();
        try {
            // handle() returns the count of deleted rows, which is dropped; a uid with no row is
            // silently ignored.
            __deletionAdapterOfEntityToDo.handle(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(EntityToDo todo) {
        __db.beginTransaction();
        try {
            // As with delete, the affected-row count from handle() is not returned to the caller.
            __updateAdapterOfEntityToDo.handle(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteNote(final int uid) {
        // Acquired before the transaction and released last in finally, so the shared statement is
        // returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNote.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The query has a single placeholder, so index 1 receives the uid.
            _stmt.bindLong(_argIndex, uid);
            // The number of rows removed is not reported to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNote.release(_stmt);
        }
    }

    @Override
    public List<EntityToDo> getAll() {
        final String _sql = "SELECT * FROM ToDoNotes";
        // The query takes no arguments, so it is acquired with zero bind slots; it is released in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // raises IllegalArgumentException if a column is absent from the result.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ID");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfBitmapPath = _cursor.getColumnIndexOrThrow("bitmapPath");
            final int _cursorIndexOfFrameName = _cursor.getColumnIndexOrThrow("frameName");
            final int _cursorIndexOfStickers = _cursor.getColumnIndexOrThrow("stickers");
            final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("alarm");
            final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            final List<EntityToDo> _result = new ArrayList<EntityToDo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityToDo _item;
                _item = new EntityToDo();
                _item.setUid(_cursor.getInt(_cursorIndexOfUid));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setBitmapPath(_cursor.getString(_cursorIndexOfBitmapPath));
                _item.setFrameName(_cursor.getString(_cursorIndexOfFrameName));
                // Stored stickers text is expanded back into a list by Converters, the reverse of
                // the fromArrayList call used when writing.
                _item.setStickers(Converters.fromString(_cursor.getString(_cursorIndexOfStickers)));
                _item.setAlarm(_cursor.getString(_cursorIndexOfAlarm));
                _item.setTasks(Converters.fromString(_cursor.getString(_cursorIndexOfTasks)));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned on both the normal and the exception
            // path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public EntityToDo findByID(final int id) {
        // SQLite column names ignore case, so id here refers to the ID column; LIKE with a bare
        // number matches rows whose ID text equals it.
        final String _sql = "SELECT * FROM ToDoNotes where id LIKE  ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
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
            final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
            final EntityToDo _result;
            // Only the first matching row is read; further matches are ignored, and no match
            // returns null.
            if(_cursor.moveToFirst()) {
                _result = new EntityToDo();
                _result.setUid(_cursor.getInt(_cursorIndexOfUid));
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setBitmapPath(_cursor.getString(_cursorIndexOfBitmapPath));
                _result.setFrameName(_cursor.getString(_cursorIndexOfFrameName));
                _result.setStickers(Converters.fromString(_cursor.getString(_cursorIndexOfStickers)));
                _result.setAlarm(_cursor.getString(_cursorIndexOfAlarm));
                _result.setTasks(Converters.fromString(_cursor.getString(_cursorIndexOfTasks)));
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
        // COUNT(*) yields one row even for an empty table, e.g. 0 notes gives a single row holding
        // 0.
        final String _sql = "SELECT COUNT(*) from ToDoNotes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // The else branch returns 0 if the cursor has no row at all.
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
