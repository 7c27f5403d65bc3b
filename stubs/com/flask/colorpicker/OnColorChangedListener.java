// Stands in for the QuadFlask ColorPicker library (com.flask.colorpicker), which no registry here
// serves: only the members this app calls, written from its callers.
package com.flask.colorpicker;

/**
 * Told the new colour each time the user picks one on a ColorPickerView.
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
