/*
 * Runs the app's real startup under Robolectric with native graphics. It builds the launcher
 * screen, advances the main looper past the loading time read from resources, and rebuilds
 * MainActivity from the Intent the launcher recorded. start() returns that home screen and serves
 * as the entry point for other test classes. The tests check that the home screen shows its five
 * card holders and that both database tables open empty.
 */
package com.example.jovanristic.stickynotes;

import android.content.Intent;
import android.database.Cursor;

import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.LauncherActivity;
import com.example.jovanristic.stickynotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app as Android runs it: the splash, then the home screen it opens.
 * Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Builds the splash, lets its loading time pass and follows the Intent it starts. */
    public static MainActivity start() throws Exception {
        // setup() drives the launcher through create, start and resume before the clock is
        // advanced.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Screens.shot(launcher.get(), "launcher");
        long loadingTime = launcher.get().getResources().getInteger(R.integer.loadingTime);
        // Advancing 100 ms past the resource's loading time lets work posted with that delay run.
        // A loadingTime of 1500 advances the looper 1600 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(loadingTime + 100));
        assertTrue(launcher.get().isFinishing());
        // Robolectric records started activities instead of launching them, so the next screen is
        // taken from the shadow and built by hand.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded Intent keeps any extras the launcher put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.shot(main, "main");
        return main;
    }

    @Test
    public void splashOpensTheHomeScreenWithItsFiveButtons() throws Exception {
        MainActivity main = start();
        for (int id : new int[]{R.id.normalNotesCardHolder, R.id.toDoCardHolder, R.id.customizationCardHolder,
                R.id.lotteryCardHolder, R.id.settingsCardHolder})
            assertTrue(main.findViewById(id).isShown());
    }

    @Test
    public void databaseOpensWithBothTables() {
        // No looper idling is needed. The queries run right after the launcher is set up, on a
        // fresh database, so each table's count is 0.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        for (String table : new String[]{"NormalNotes", "ToDoNotes"}) {
            // COUNT(*) always yields one row, so moveToFirst must succeed and column 0 holds the
            // count.
            Cursor cursor = ApplicationClass.appDatabase.query("SELECT COUNT(*) FROM " + table, null);
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
            cursor.close();
        }
        // This read goes through the Room DAO rather than raw SQL.
        assertNotNull(ApplicationClass.appDatabase.entityToDoDAO().getAll());
    }
}
