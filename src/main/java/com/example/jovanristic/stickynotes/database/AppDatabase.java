/*
 * Declares the Room database over the two note entity tables at schema version 2, using Converters
 * for list columns, and exposes one DAO for each table.
 */
package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

@Database(entities = {EntityNotes.class, EntityToDo.class}, version = 2)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {

    public abstract EntityNotesDAO entityNotesDAO();
    public abstract EntityToDoDAO entityToDoDAO();
}
