/*
 * Holds one block of styled text: the string plus its color, size, font index, bold flag and
 * gravity, starting as empty black text of size 15, not bold, aligned to the start. Notes keep
 * their own instances and update them in place through setCustomText rather than swapping
 * references.
 */
package com.example.jovanristic.stickynotes.model;

import android.graphics.Color;
import android.view.Gravity;

public class CustomText {
    private String text = "";
    private int textColor = Color.BLACK;
    private float textSize = 15f;
    private int font = 0;
    private boolean isBold = false;
    private int gravity = Gravity.START;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(boolean bold) {
        isBold = bold;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Copies all six fields from the given instance, so later changes to that source do not reach
     * this object; a null argument throws NullPointerException.
     */
    public void setCustomText(CustomText customText) {
        this.text = customText.getText();
        this.textColor = customText.getTextColor();
        this.textSize = customText.getTextSize();
        this.font = customText.getFont();
        this.isBold = customText.getIsBold();
        this.gravity = customText.getGravity();
    }
}
