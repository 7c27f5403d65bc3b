package com.example.jovanristic.stickynotes;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.activity.normalNotes.NormalDesignActivity;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.widgets.ToDoWidgetProvider;
import com.example.jovanristic.stickynotes.widgets.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both home-screen widgets, placed while a note is picked in its list: each shows the note's
 * capture, remembers it, and a tap opens that note's editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static String capture(Context context) throws Exception {
        File file = new File(context.getFilesDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 20×20 PNG is enough: the widget only needs a file it can decode into a
            // drawable.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Places a widget, checks its picture and follows its tap to the editor it opens. */
    private static Intent place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, String prefs, String noteIdKey) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(provider, layout);
        // The provider records the widget id under the note id's key. With note 1 on widget 1,
        // both read "1".
        assertEquals(String.valueOf(id), app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(noteIdKey, ""));
        ImageView note = widgets.getViewFor(id).findViewById(R.id.backgroundNotes);
        assertNotNull(note.getDrawable());
        note.performClick();
        // The tap starts the editor from the application context, so its queued Intent is read
        // there.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void noteWidgetShowsThePickedNoteAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what NormalActivity.onStop exports for the note picked in the list
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putInt("notePicked", 0)
                .putString("NormalNotesPath", capture(app)).putInt("NormalNotesID", 1).commit();
        // note 1 on widget 1: the note's widget list and the widget's own flag keep apart
        Intent open = place(WidgetProvider.class, R.layout.normal_widget_provider, "APP_DATA", "1");
        assertEquals(NormalDesignActivity.class.getName(), open.getComponent().getClassName());
        // The editor receives the id stored under NormalNotesID; -1 means the extra is missing.
        assertEquals(1, open.getIntExtra("NoteClickId", -1));
    }

    @Test
    public void toDoWidgetShowsThePickedListAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what To_DoActivity.onStop exports for the list picked
        app.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE).edit().putInt("toDoPicked", 0)
                .putString("ToDoPath", capture(app)).putInt("ToDoID", 1).putInt("todoSize", 0).commit();
        Intent open = place(ToDoWidgetProvider.class, R.layout.to_do_widget_provider, "APP_DATA_TO_DO", "1");
        assertEquals(To_DoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("ToDoId", -1));
    }
}
