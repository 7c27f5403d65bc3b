/*
 * Declares the operations on the NormalNotes table: read all rows, insert one or many, delete or
 * update by entity, delete by uid, look up one note and count the rows.
 */
package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface EntityNotesDAO {
    @Query("SELECT * FROM NormalNotes")
    List<EntityNotes>getAll();

    @Insert
    void insertNote(EntityNotes entityNotes);

    @Insert
    void insertAll(EntityNotes... entityNotes);

    @Delete
    void delete(EntityNotes entityNotes);

    @Update
    void update(EntityNotes entityNotes);

    @Query("DELETE FROM NormalNotes WHERE uid LIKE :uid")
    void deleteNote(int uid);

    /**
     * Filters on the ID column rather than on the uid primary key. It returns null when no row
     * matches, and the first row read when several match.
     */
    @Query("SELECT * FROM NormalNotes where id LIKE  :uid")
    EntityNotes findByID(int uid);

    @Query("SELECT COUNT(*) from NormalNotes")
    int countNotes();
}
