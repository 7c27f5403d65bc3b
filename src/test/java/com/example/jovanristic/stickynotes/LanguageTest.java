/*
 * Tests the language picker that opens from Settings, run under Robolectric with native graphics.
 * open reaches the picker through the Settings card and builds the started activity by hand, and
 * row reads one view out of a laid-out list row. The save test moves the check to the second row
 * and saves. It then finds de in the Locale preferences, both screens finishing, and a home screen
 * rebuilt from the restart intent that shows German labels. The back test seeds de, changes the
 * pick and leaves with Back, then finds the stored value unchanged and home still running.
 */
package com.example.jovanristic.stickynotes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.activity.LanguageActivity;
import com.example.jovanristic.stickynotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Languages from Settings: the check on the saved one, Save restarts home in the new language, Back keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

    /**
     * Robolectric only records the intent Settings starts, so the picker is built from it with
     * setup, which runs create through resume.
     */
    static LanguageActivity open(MainActivity main) {
        Intent next = SettingsTest.tap(SettingsTest.open(main), R.id.languagesCardHolder);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        // The settle comes before any row lookup, because row reads view holders without a null
        // check.
        Screens.settle();
        return language;
    }

    static View row(LanguageActivity language, int pos, int id) {
        RecyclerView list = language.findViewById(R.id.recyclerViewLanguagePick);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only rows on screen can be read, here positions 0 and 1.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void savingAnotherLanguageRestartsHomeInIt() throws Exception {
        MainActivity main = StartApp.start();
        LanguageActivity language = open(main);
        Screens.shot(language, "language");
        assertEquals("English", ((TextView) row(language, 0, R.id.info_text)).getText().toString());
        assertEquals(View.VISIBLE, row(language, 0, R.id.checkedImage).getVisibility());
        assertEquals(View.INVISIBLE, row(language, 1, R.id.checkedImage).getVisibility());
        // A click on the second row's card moves the check to it but stores nothing yet. Only Save
        // writes the Locale preference.
        row(language, 1, R.id.card_view).performClick();
        // SettingsTest.tap returns the intent the tap started. The Back case shows it returns null
        // when nothing was started.
        Intent restart = SettingsTest.tap(language, R.id.btnSave);
        assertEquals("de", language.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", null));
        assertTrue(language.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart intent clears the task, so a fresh MainActivity built from it shows home as
        // the relaunch would. Its Settings card label must then be in German.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        Screens.shot(home, "main_de");
        assertEquals("Einstellungen", ((TextView) ((ViewGroup) home.findViewById(R.id.settingsCardHolder)).getChildAt(1)).getText().toString());
        Screens.shot(SettingsTest.open(home), "settings_de");
    }

    @Test
    public void backKeepsTheSavedLanguage() throws Exception {
        MainActivity main = StartApp.start();
        // commit writes synchronously, so de is stored before the picker opens and reads which row
        // to check.
        main.getSharedPreferences("Locale", Context.MODE_PRIVATE).edit().putString("Language", "de").commit();
        LanguageActivity language = open(main);
        assertEquals(View.VISIBLE, row(language, 1, R.id.checkedImage).getVisibility());
        row(language, 0, R.id.card_view).performClick();
        Screens.settle();
        assertEquals(View.VISIBLE, row(language, 0, R.id.checkedImage).getVisibility());
        // Back starts no activity and finishes only the picker, unlike Save, which also finished
        // the home screen.
        assertNull(SettingsTest.tap(language, R.id.btnBack));
        assertTrue(language.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("de", language.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", null));
    }
}
