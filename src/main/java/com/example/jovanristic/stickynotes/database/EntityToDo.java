package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.room.Entity;

import java.util.ArrayList;

/**
 * One row of the ToDoNotes table: the columns of a normal note plus the tasks, a JSON text per
 * task.
 */
@Entity(tableName = "ToDoNotes")
public class EntityToDo extends EntityNotes {

    private ArrayList<String> tasks;

    public ArrayList<String> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<String> tasks) {
        this.tasks = tasks;
    }
}
