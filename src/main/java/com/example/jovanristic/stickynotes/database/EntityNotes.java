package com.example.jovanristic.stickynotes.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.ArrayList;

/**
 * One row of the NormalNotes table; EntityToDo adds the tasks of a to-do note. Title, content,
 * bitmap paths and alarm are JSON texts written by the editor; a uid of 0 lets SQLite assign the
 * key on insert.
 */
@Entity(tableName = "NormalNotes")
public class EntityNotes {

    /**
     * Room fills uid on insert when it is 0; id is a separate value stored in the "ID" column, not
     * the key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "ID")
    private int id;

    /**
     * Room reads and writes these private fields through the getters and setters below, so each
     * field needs a matching pair.
     */
    private String title;
    private String content;
    private String bitmapPath;
    private String frameName;
    private ArrayList<String> stickers;
    private String alarm;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public ArrayList<String> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<String> stickers) {
        this.stickers = stickers;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }
}
