/*
 * Models one to-do entry: its styled title text, a finished flag, a focus flag and two indices
 * that pick the bullet and scribble images. The title object lives for the entry's whole life, and
 * setTitle overwrites its fields.
 */
package com.example.jovanristic.stickynotes.model;

public class TodoNotes {
    public CustomText title = new CustomText();
    private boolean isFinished = false;
    private boolean shouldBeFocused;
    private int scribblePicked = 0;
    private int bulletPicked = 0;

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        this.isFinished = finished;
    }

    public boolean getFocused() {
        return shouldBeFocused;
    }

    public void setFocus(boolean focus) {
        this.shouldBeFocused = focus;
    }

    public CustomText getTitle() {
        return title;
    }

    /**
     * Copies the six text and style fields one by one, so a single CustomText can be reused as a
     * template for many entries without them sharing state.
     */
    public void setTitle(CustomText title) {
        this.title.setText(title.getText());
        this.title.setGravity(title.getGravity());
        this.title.setFont(title.getFont());
        this.title.setTextColor(title.getTextColor());
        this.title.setTextSize(title.getTextSize());
        this.title.setIsBold(title.getIsBold());
    }

    public int getScribblePicked() {
        return scribblePicked;
    }

    public void setScribblePicked(int scribblePicked) {
        this.scribblePicked = scribblePicked;
    }

    public int getBulletPicked() {
        return bulletPicked;
    }

    public void setBulletPicked(int bulletPicked) {
        this.bulletPicked = bulletPicked;
    }
}
