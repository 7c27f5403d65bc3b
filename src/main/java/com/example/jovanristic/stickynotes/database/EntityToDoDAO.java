package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface EntityToDoDAO {

    @Query("SELECT * FROM ToDoNotes")
    List<EntityToDo>getAll();

    @Insert
    void insertNote(EntityToDo entityToDo);

    @Insert
    void insertAll(EntityToDo... entityToDos);

    @Delete
    void delete(EntityToDo entityToDo);

    @Update
    void update(EntityToDo entityToDo);

    @Query("DELETE FROM ToDoNotes WHERE uid LIKE :uid")
    void deleteNote(int uid);

    /**
     * The :ID placeholder takes the method's ID argument. The filter is on the ID column, not on
     * the uid primary key.
     */
    @Query("SELECT * FROM ToDoNotes where id LIKE  :ID")
    EntityToDo findByID(int ID);

    @Query("SELECT COUNT(*) from ToDoNotes")
    int countNotes();
}
