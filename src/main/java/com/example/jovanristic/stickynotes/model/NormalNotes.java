/*
 * Models a note with a styled title, styled content, an optional bitmap path (null until set) and
 * a list of stickers. The title and content objects are created once in the constructor and are
 * only ever overwritten field by field.
 */
package com.example.jovanristic.stickynotes.model;

import java.util.ArrayList;

public class NormalNotes {
    private int ID;
    private CustomText title;
    private CustomText content;
    private String bitmapPath;
    private ArrayList<Sticker> stickers;

    public NormalNotes() {
        this.title = new CustomText();
        this.content = new CustomText();
        this.bitmapPath = null;
        stickers = new ArrayList<>();
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String path) {
        this.bitmapPath = path;
    }

    public CustomText getTitle() {
        return title;
    }

    /**
     * Copies into the existing title, so references obtained earlier from getTitle see the new
     * values.
     */
    public void setTitle(CustomText title) {
        this.title.setCustomText(title);
    }

    public CustomText getContent() {
        return content;
    }

    public void setContent(CustomText content) {
        this.content.setCustomText(content);
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Appends one sticker; the list object itself is never replaced.
     */
    public void setStickers(Sticker sticker) {
        stickers.add(sticker);
    }
}
