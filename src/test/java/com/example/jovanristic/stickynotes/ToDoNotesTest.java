/*
 * Drives the to-do part of the app end to end under Robolectric. Each test starts from the real
 * splash through StartApp.start, opens the to-do list, and works the editor and its sub-screens by
 * taps. It then checks the Room rows, picture files, scheduled alarms, notifications and widget
 * views they leave. Robolectric never returns a finished screen's result on its own, so result()
 * feeds it back into the editor, and backTo() replays the list's resume so it reloads. Views are
 * read only after the helpers have idled the main looper.
 */
package com.example.jovanristic.stickynotes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.To_DoActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.AlarmActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.BackGroundActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.DrawingActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.FrameActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.StickerActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.TextActivity;
import com.example.jovanristic.stickynotes.activity.todoNotes.BulletActivity;
import com.example.jovanristic.stickynotes.activity.todoNotes.ScribbleActivity;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.database.EntityToDo;
import com.example.jovanristic.stickynotes.database.EntityToDoDAO;
import com.example.jovanristic.stickynotes.widgets.ToDoWidgetProvider;
import com.example.jovanristic.stickynotes.widgets.WidgetService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import androidx.test.platform.app.InstrumentationRegistry;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * To-do notes from the home screen's to-do button: the list, the editor with its tasks, bullets,
 * scribbles, decorations and reminder, what Save, Delete and Discard leave in Room, and the
 * to-do home widget. Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToDoNotesTest {

    private static To_DoActivity list() throws Exception {
        // Each test gets a fresh app from the splash and reaches the list through the home
        // screen's to-do card.
        return ScreensOpenTest.open(StartApp.start(), R.id.toDoCardHolder, To_DoActivity.class);
    }

    private static EntityToDoDAO dao() {
        // Uses the static database on ApplicationClass, the same one the activities write through.
        return ApplicationClass.appDatabase.entityToDoDAO();
    }

    /** Taps a view and lets its click animation, and what that starts, run out. */
    private static void tap(View view) {
        // performClick calls the view's click listener without any touch events.
        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.settle();
    }

    private static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** A view of row pos in a RecyclerView of the screen or row. */
    private static View item(View parent, int list, int pos, int id) {
        RecyclerView rows = parent.findViewById(list);
        // A view holder exists only for a laid-out row. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and this line then throws.
        return rows.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static View item(Activity screen, int list, int pos, int id) {
        // Searching from the decor view lets the screen and a row's nested list share one lookup.
        return item(screen.getWindow().getDecorView(), list, pos, id);
    }

    private static View task(Activity screen, int pos, int id) {
        // Rows of the editor's task list.
        return item(screen, R.id.toDoPreViewRecyclerView, pos, id);
    }

    private static View note(To_DoActivity list, int pos, int id) {
        // Rows of the to-do list screen, one per stored to-do.
        return item(list, R.id.toDoNotesRecyclerView, pos, id);
    }

    /** Opens a new to-do and types its title and one task per text. */
    private static To_DoListActivity newToDo(To_DoActivity list, String title, String... tasks) throws Exception {
        To_DoListActivity editor = ScreensOpenTest.open(list, R.id.newToDoNotes, To_DoListActivity.class, R.id.to_do_title);
        ((EditText) editor.findViewById(R.id.to_do_title)).setText(title);
        // Each task row is added by tapping the new-task holder and then filled at index i, so
        // rows must appear in order. With Milk and Bread, Milk sits at 0 and Bread at 1.
        for (int i = 0; i < tasks.length; i++) {
            tap(editor, R.id.newTaskHolder);
            ((EditText) task(editor, i, R.id.todoText)).setText(tasks[i]);
        }
        return editor;
    }

    /** Opens the list's to-do at pos in the editor. */
    private static To_DoListActivity edit(To_DoActivity list, int pos) {
        // Tapping a row's cover only records the Intent. The editor is then built from it by hand.
        note(list, pos, R.id.imgCover).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // An editor opened from a stored row must carry mode false. The default of true makes a
        // missing extra fail this check.
        assertFalse(next.getBooleanExtra("mode", true));
        To_DoListActivity editor = Robolectric.buildActivity(To_DoListActivity.class, next).setup().get();
        Screens.settle();
        return editor;
    }

    /** Saves and goes back to the list, which reloads. */
    private static void save(To_DoListActivity editor, To_DoActivity list) {
        tap(editor, R.id.btnSave);
        // The editor has to finish on Save before the list is resumed, otherwise nothing was
        // committed.
        assertTrue(editor.isFinishing());
        backTo(list);
    }

    private static void backTo(To_DoActivity list) {
        // callActivityOnResume replays the list's onResume, because Robolectric does not bring the
        // list back after the editor finishes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        Screens.settle();
    }

    /** Hands what a sub-screen set back to the editor that started it. */
    private static void result(Activity editor, Activity sub) {
        assertTrue(sub.isFinishing());
        // receiveResult pairs the original request Intent with the sub-screen's result code and
        // data and delivers them to the editor's onActivityResult under the matching request code.
        shadowOf(editor).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        Screens.settle();
    }

    private static void answer(int button) {
        // Clicks a button on the last dialog shown, so it must follow right after the action that
        // shows the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Screens.settle();
    }

    /** Sets a reminder the given days ahead at the given time in AlarmActivity and hands it back. */
    private static Calendar remind(To_DoListActivity editor, int days, int hour, int minute) throws Exception {
        AlarmActivity alarm = ScreensOpenTest.open(editor, R.id.alarm_activity_btn, AlarmActivity.class);
        // The alarm screen must be started from a to-do editor with typeNotes 2. The default of 1
        // makes a missing extra fail.
        assertEquals(2, alarm.getIntent().getIntExtra("typeNotes", 1));
        Calendar at = Calendar.getInstance();
        // The Calendar keeps the current milliseconds but zeroes the seconds. With days 1, hour 9
        // and minute 30 it points to tomorrow at 09:30:00 plus a few milliseconds, so callers
        // compare trigger times with a one-minute tolerance.
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        alarm.findViewById(R.id.alarmReminderHolder).performClick();
        alarm.findViewById(R.id.datePickerHolder).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePickerDialog uses 0-based months, the same as Calendar.MONTH, so the value passes
        // through unchanged.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date confirmation posted before the time picker is opened and becomes the
        // latest dialog.
        shadowOf(getMainLooper()).idle();
        alarm.findViewById(R.id.timePickerHolder).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving finishes AlarmActivity, and result() then hands the reminder back to the editor.
        tap(alarm, R.id.btnSave);
        result(editor, alarm);
        return at;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A card background, a sticker, a frame, a drawn stroke and bold tasks, each from its own screen. */
    private static void decorate(To_DoListActivity editor) throws Exception {
        BackGroundActivity background = ScreensOpenTest.open(editor, R.id.background_activity_btn, BackGroundActivity.class);
        tap(background, R.id.predefineBgBtn);
        // Grid position 1 of the predefined backgrounds must show R.drawable.card_1 on the editor,
        // and the saved row later names it card_1.
        tap(item(background, R.id.gridViewPreDefineBG, 1, R.id.predefineBG));
        tap(background, R.id.btnSave);
        result(editor, background);
        assertTrue(CustomizationTest.shows(editor.findViewById(R.id.backgroundNotes), R.drawable.card_1));

        StickerActivity stickers = ScreensOpenTest.open(editor, R.id.stickers_activity_btn, StickerActivity.class);
        // Position 1 of the sticker grid adds one view to the sticker layout and is saved as
        // sticker_1.
        tap(item(stickers, R.id.gridView_Stickers, 1, R.id.image));
        tap(stickers, R.id.btnSave);
        result(editor, stickers);
        assertEquals(1, ((RelativeLayout) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());

        FrameActivity frame = ScreensOpenTest.open(editor, R.id.frame_activity_btn, FrameActivity.class);
        // Position 1 of the frame grid makes the frame holder visible and is saved as frame_1.
        tap(item(frame, R.id.gridView_Frames, 1, R.id.image));
        tap(frame, R.id.btnSave);
        result(editor, frame);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameImgHolder).getVisibility());

        DrawingActivity drawing = ScreensOpenTest.open(editor, R.id.paint_activity_btn, DrawingActivity.class);
        View paint = drawing.findViewById(R.id.paintView);
        // All events share the down time t, and their event times rise by 1 ms each, so the view
        // sees one ordered stroke.
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Ten moves step 10 px right and 12 px down from (20,20), ending at (120,140), where the
        // up event lifts.
        for (int i = 1; i <= 10; i++)
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + 10 * i, 20 + 12 * i, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 120, 140, 0));
        Screens.shot(drawing, "todo_drawing");
        tap(drawing, R.id.btnSave);
        result(editor, drawing);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawingImgHolder).getVisibility());

        TextActivity text = ScreensOpenTest.open(editor, R.id.text_activity_btn, TextActivity.class);
        // The first task row is selected before the second style button is pressed, and the editor
        // then shows that task in bold.
        tap(item(text, R.id.toDoPreViewRecyclerView, 0, R.id.todoRelativeHolder));
        tap(text, R.id.styleBtn2);
        tap(text, R.id.btnSave);
        result(editor, text);
        assertTrue(((EditText) task(editor, 0, R.id.todoText)).getTypeface().isBold());
    }

    @Test
    public void listShowsEachToDoWithItsPictureReminderAndTasks() throws Exception {
        To_DoActivity list = list();
        // With no to-dos stored, the list hides its RecyclerView entirely.
        assertEquals(View.GONE, list.findViewById(R.id.toDoNotesRecyclerView).getVisibility());
        save(newToDo(list, "Shopping", "Milk", "Bread"), list);
        // The second to-do has no tasks and gets a reminder for tomorrow at 09:30.
        To_DoListActivity editor = newToDo(list, "Dentist");
        Calendar at = remind(editor, 1, 9, 30);
        save(editor, list);
        Screens.shot(list, "todo_list");
        assertNotNull(Screens.loaded((ImageView) note(list, 0, R.id.bgNotes)));
        assertNotNull(Screens.loaded((ImageView) note(list, 1, R.id.bgNotes)));
        // The to-do without a reminder keeps its alarm row INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, note(list, 0, R.id.alarmItemHolder).getVisibility());
        // Calendar.MONTH is 0-based, hence the +1. Day 5 in month index 2 shows as 05/03 followed
        // by the four-digit year.
        assertEquals(String.format(Locale.ENGLISH, "%02d/%02d/%02d", at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.MONTH) + 1,
                at.get(Calendar.YEAR)), text(note(list, 1, R.id.datePreview)));
        assertEquals("09:30", text(note(list, 1, R.id.timePreview)));
        // The inner task list of row 0 is searched from that row's own view, so position 1 is
        // Bread.
        assertEquals("Bread", text(item(note(list, 0, R.id.toDoPreViewRecyclerView), R.id.toDoPreViewRecyclerView, 1, R.id.todoTextStart)));
        View tasksOfSecond = note(list, 1, R.id.toDoPreViewRecyclerView);
        // A to-do with no tasks hides its task preview.
        assertEquals(View.GONE, tasksOfSecond.getVisibility());
        // A row recycled from the to-do without tasks shows the tasks of the one it now holds.
        RecyclerView notes = list.findViewById(R.id.toDoNotesRecyclerView);
        // Rebinding row 1's holder to position 0 makes it hold Shopping, whose task list must
        // become visible again rather than stay GONE.
        notes.getAdapter().bindViewHolder(notes.findViewHolderForAdapterPosition(1), 0);
        assertEquals(View.VISIBLE, tasksOfSecond.getVisibility());
    }

    @Test
    public void newToDoWithTickedAndDeletedTasksIsSavedAndListed() throws Exception {
        To_DoActivity list = list();
        To_DoListActivity editor = newToDo(list, "Shopping", "Milk", "Bread", "Eggs");
        // Delete is hidden while the to-do has never been saved.
        assertEquals(View.GONE, editor.findViewById(R.id.btnDelete).getVisibility());
        // Removing Milk shifts Bread to position 0 and Eggs to position 1.
        tap(task(editor, 0, R.id.deleteTo_Do));
        assertEquals("Eggs", text(task(editor, 1, R.id.todoText)));
        // the row that moved up takes its edits at its new place
        ((EditText) task(editor, 1, R.id.todoText)).setText("Brown eggs");
        // Ticking a task shows its scribble image with a drawable set.
        tap(task(editor, 1, R.id.isFinishedImg));
        assertEquals(View.VISIBLE, task(editor, 1, R.id.scribbleImg).getVisibility());
        assertNotNull(((ImageView) task(editor, 1, R.id.scribbleImg)).getDrawable());
        Screens.shot(editor, "todo_new");
        save(editor, list);

        List<EntityToDo> rows = dao().getAll();
        assertEquals(1, rows.size());
        EntityToDo row = rows.get(0);
        // The row's id is compared with the editor's static GENERATED_ID. The uid is a separate
        // key, checked in the edit test.
        assertEquals(To_DoListActivity.GENERATED_ID, row.getId());
        assertEquals("{\"Text\":\"Shopping\",\"TextColor\":-16777216,\"TextSize\":25,\"TextGravity\":8388611,\"TextStyle\":false,\"TextFont\":0}", row.getTitle());
        // Only Bread and Brown eggs remain, in that order, with the tick kept on the second. The
        // list's toString joins its elements with ", ".
        assertEquals("[{\"todoSet\":\"isSet\",\"isFinished\":false,\"shouldBeFocused\":false,\"bulletPicked\":0,\"scribblePicked\":0,\"taskText\":\"Bread\"}, "
                + "{\"todoSet\":\"isSet\",\"isFinished\":true,\"shouldBeFocused\":false,\"bulletPicked\":0,\"scribblePicked\":0,\"taskText\":\"Brown eggs\"}]", row.getTasks().toString());
        // With no sticker, the list holds a single notSet entry rather than being empty.
        assertEquals("[{\"stickerSet\":\"notSet\"}]", row.getStickers().toString());
        assertEquals("notSet", row.getFrameName());
        // This alarm value is also what remains after a reminder is deleted or dropped in the
        // tests below.
        assertEquals("{\"Day\":666}", row.getAlarm());
        JSONObject pictures = new JSONObject(row.getBitmapPath());
        // With no background picked, BgBmp is empty. Picking one through decorate gives card_1.
        assertEquals("", pictures.getString("BgBmp"));
        assertEquals("notSet", pictures.getString("DrawingImage"));
        File picture = new File(pictures.getString("BgNotes"));
        assertTrue(picture.getName().equals("ToDoBmpNotes" + row.getId() + ".png") && picture.exists());
        // Copied out for viewing, replacing any existing copy.
        Files.copy(picture.toPath(), new File("target/screens/todo_saved.png").toPath(), StandardCopyOption.REPLACE_EXISTING);

        assertEquals(View.VISIBLE, list.findViewById(R.id.toDoNotesRecyclerView).getVisibility());
        View tasks = note(list, 0, R.id.toDoPreViewRecyclerView);
        assertEquals("Bread", text(item(tasks, R.id.toDoPreViewRecyclerView, 0, R.id.todoTextStart)));
        // A ticked task shows its scribble in the list preview too.
        assertEquals(View.VISIBLE, item(tasks, R.id.toDoPreViewRecyclerView, 1, R.id.scribbleImg).getVisibility());
        assertEquals("Brown eggs", text(item(tasks, R.id.toDoPreViewRecyclerView, 1, R.id.todoTextStart)));
    }

    @Test
    public void editLoadsTheToDoBackAndSavesDiscardsOrDeletesIt() throws Exception {
        To_DoActivity list = list();
        To_DoListActivity editor = newToDo(list, "Shopping", "Milk", "Bread");
        tap(task(editor, 1, R.id.isFinishedImg));
        decorate(editor);
        save(editor, list);
        // Kept so its uid and tasks can be compared after the later edits.
        EntityToDo saved = dao().getAll().get(0);

        editor = edit(list, 0);
        Screens.shot(editor, "todo_edit");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnDelete).getVisibility());
        assertEquals("Shopping", text(editor.findViewById(R.id.to_do_title)));
        assertEquals("Bread", text(task(editor, 1, R.id.todoText)));
        assertEquals(View.VISIBLE, task(editor, 1, R.id.scribbleImg).getVisibility());
        // The bold style chosen before the first save is restored when the to-do is loaded.
        assertTrue(((EditText) task(editor, 0, R.id.todoText)).getTypeface().isBold());
        assertTrue(CustomizationTest.shows(editor.findViewById(R.id.backgroundNotes), R.drawable.card_1));
        assertEquals(1, ((RelativeLayout) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameImgHolder).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawingImgHolder).getVisibility());
        ((EditText) task(editor, 0, R.id.todoText)).setText("Oat milk");
        save(editor, list);
        EntityToDo updated = dao().getAll().get(0);
        // The same uid shows that saving an edit updates the row instead of adding another.
        assertEquals(saved.getUid(), updated.getUid());
        assertEquals("Oat milk", new JSONObject(updated.getTasks().get(0)).getString("taskText"));

        editor = edit(list, 0);
        ((EditText) task(editor, 1, R.id.todoText)).setText("Rye bread");
        // Back after a change asks whether to discard. Answering yes finishes the editor without
        // writing Rye bread.
        tap(editor, R.id.btnBack);
        assertEquals(editor.getString(R.string.discard_all), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        backTo(list);
        assertEquals(updated.getTasks(), dao().getAll().get(0).getTasks());

        // The drawing's path is read before deletion so the file's removal can be checked.
        File drawing = new File(new JSONObject(updated.getBitmapPath()).getString("DrawingImage"));
        assertTrue(drawing.exists());
        editor = edit(list, 0);
        tap(editor, R.id.btnDelete);
        assertEquals(editor.getString(R.string.deleteEntryAskText), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        backTo(list);
        // Deleting removes the row and its drawing file, and the empty list hides its RecyclerView
        // again.
        assertEquals(0, dao().countNotes());
        assertFalse(drawing.exists());
        assertEquals(View.GONE, list.findViewById(R.id.toDoNotesRecyclerView).getVisibility());
    }

    @Test
    public void pickedBulletAndScribbleGoToEveryTaskAndLockedOnesTakeNoTap() throws Exception {
        To_DoActivity list = list();
        To_DoListActivity editor = newToDo(list, "Chores", "Dishes", "Laundry");
        tap(task(editor, 0, R.id.isFinishedImg));
        BulletActivity bullets = ScreensOpenTest.open(editor, R.id.pins_activity_btn, BulletActivity.class);
        // A tap on position 6 leaves Save hidden, so that bullet is not taken. Position 3 then is.
        tap(item(bullets, R.id.gridView_Bullet, 6, R.id.image));
        assertFalse(bullets.findViewById(R.id.btnSave).isShown());
        tap(item(bullets, R.id.gridView_Bullet, 3, R.id.image));
        Screens.shot(bullets, "todo_bullet_picked");
        tap(bullets, R.id.btnSave);
        result(editor, bullets);
        ScribbleActivity scribbles = ScreensOpenTest.open(editor, R.id.scribble_activity_btn, ScribbleActivity.class);
        tap(item(scribbles, R.id.gridView_Scribble, 2, R.id.image));
        Screens.shot(scribbles, "todo_scribble_picked");
        tap(scribbles, R.id.btnSave);
        result(editor, scribbles);
        Screens.shot(editor, "todo_bullet_scribble");
        for (int i = 0; i < 2; i++)
            assertTrue(CustomizationTest.shows((ImageView) task(editor, i, R.id.bulletImg), R.drawable.bullet_3));
        // a pick left with Back is not kept
        bullets = ScreensOpenTest.open(editor, R.id.pins_activity_btn, BulletActivity.class);
        tap(item(bullets, R.id.gridView_Bullet, 1, R.id.image));
        // Leaving with Back after a new pick still hands a result to the editor, yet the saved
        // tasks keep bullet 3 and scribble 2.
        bullets.onBackPressed();
        result(editor, bullets);
        scribbles = ScreensOpenTest.open(editor, R.id.scribble_activity_btn, ScribbleActivity.class);
        tap(item(scribbles, R.id.gridView_Scribble, 1, R.id.image));
        scribbles.onBackPressed();
        result(editor, scribbles);
        save(editor, list);
        for (String task : dao().getAll().get(0).getTasks()) {
            // Every task stores the same bullet and scribble indexes.
            assertEquals(3, new JSONObject(task).getInt("bulletPicked"));
            assertEquals(2, new JSONObject(task).getInt("scribblePicked"));
        }
    }

    @Test
    public void backgroundStickerFrameDrawingAndTextStyleAreSavedWithTheToDo() throws Exception {
        To_DoActivity list = list();
        To_DoListActivity editor = newToDo(list, "Party", "Balloons", "Cake");
        decorate(editor);
        Screens.shot(editor, "todo_decorated");
        save(editor, list);
        EntityToDo row = dao().getAll().get(0);
        JSONObject pictures = new JSONObject(row.getBitmapPath());
        // The background is stored by resource name, and the drawing file is named after the row
        // id.
        assertEquals("card_1", pictures.getString("BgBmp"));
        assertTrue(new File(pictures.getString("DrawingImage")).getName().equals("todoDrawingNotes" + row.getId() + ".png"));
        assertTrue(new File(pictures.getString("DrawingImage")).exists());
        assertEquals("frame_1", row.getFrameName());
        assertEquals("sticker_1", new JSONObject(row.getStickers().get(0)).getString("name"));
        // The row's content JSON carries TextStyle true after the bold pick in decorate.
        assertTrue(new JSONObject(row.getContent()).getBoolean("TextStyle"));
        Files.copy(new File(pictures.getString("BgNotes")).toPath(), new File("target/screens/todo_decorated_saved.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void reminderFiresForItsToDoAtThePickedTimeUnlessDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowAlarmManager records alarms instead of firing them, so broadcasts are sent by hand
        // below.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        To_DoActivity list = list();
        To_DoListActivity editor = newToDo(list, "Call mom", "Flowers");
        // in three days at a clock time already passed today: no day is added for that
        Calendar at = remind(editor, 3, Math.max(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1, 0), 0);
        save(editor, list);
        int id = dao().getAll().get(0).getId();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The one-minute tolerance absorbs the milliseconds left in the Calendar.
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs(), 60000d);
        // The PendingIntent's saved Intent is kept so the same reminder can be fired after it is
        // deleted.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The reminder carries the row id, which later becomes the notification id.
        assertEquals(id, fired.getIntExtra("idNotification", -1));
        // saving an edit again keeps the reminder on its day
        editor = edit(list, 0);
        ((EditText) task(editor, 0, R.id.todoText)).setText("Roses");
        save(editor, list);
        assertEquals(at.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs(), 60000d);

        editor = edit(list, 0);
        AlarmActivity reminder = ScreensOpenTest.open(editor, R.id.alarm_activity_btn, AlarmActivity.class, R.id.btnDelete);
        // Delete followed by Back clears the reminder, and the edit's save stores the empty alarm
        // value.
        tap(reminder, R.id.btnDelete);
        tap(reminder, R.id.btnBack);
        result(editor, reminder);
        save(editor, list);
        assertEquals("{\"Day\":666}", dao().getAll().get(0).getAlarm());
        // Firing the old reminder after deletion must post no notification.
        app.sendBroadcast(fired);
        Screens.settle();
        assertEquals(0, shadowOf(notifications).size());

        editor = edit(list, 0);
        remind(editor, 1, 12, 0);
        save(editor, list);
        // A new reminder's broadcast posts a notification under the row id, with the to-do's title
        // as its text.
        app.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        Screens.settle();
        assertEquals("Call mom", shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void reminderWhoseTimeHasPassedIsDroppedOnSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        To_DoActivity list = list();
        // Saved without backTo, since only the stored row is needed before it is altered.
        tap(newToDo(list, "Call mom", "Flowers"), R.id.btnSave);
        // a reminder whose time has passed since it was set
        EntityToDo row = dao().getAll().get(0);
        // A reminder in the past is written straight to Room, bypassing the editor.
        row.setAlarm("{\"Day\":1,\"Month\":1,\"Year\":2020,\"Hour\":12,\"Minute\":0}");
        dao().update(row);
        // The list reloads so that the editor opened next loads this stale reminder.
        backTo(list);
        To_DoListActivity editor = edit(list, 0);
        decorate(editor);
        // Saving with that reminder raises a dialog.
        tap(editor, R.id.btnSave);
        // No keeps the editor open with its tasks, and the drawing made before is saved after it
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.toDoPreViewRecyclerView).getVisibility());
        tap(editor, R.id.btnSave);
        // A second Save raises the time-passed dialog, and yes finishes the editor.
        assertEquals(editor.getString(R.string.timePassedText), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // The passed reminder is replaced by the empty alarm value, and the drawing still decodes
        // from its saved file.
        assertEquals("{\"Day\":666}", dao().getAll().get(0).getAlarm());
        assertNotNull(BitmapFactory.decodeFile(new JSONObject(dao().getAll().get(0).getBitmapPath()).getString("DrawingImage")));
        // The NOTIFICATION preferences hold true under the row id.
        assertTrue(app.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).getBoolean(String.valueOf(row.getId()), false));
        // No alarm is scheduled for the dropped reminder.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    private static String widgetRow(RemoteViewsService.RemoteViewsFactory rows, int pos) {
        Application app = RuntimeEnvironment.getApplication();
        // Applies the factory's RemoteViews to a throwaway FrameLayout so the task text can be
        // read like an ordinary view.
        return text(rows.getViewAt(pos).apply(app, new FrameLayout(app)).findViewById(R.id.todoTextStart));
    }

    @Test
    public void widgetShowsTheTickedToDoRefreshesWhenItIsSavedAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        To_DoActivity list = list();
        save(newToDo(list, "Shopping", "Milk"), list);
        save(newToDo(list, "Trip", "Tickets", "Passport"), list);
        // The Trip row is ticked, and stopping the list then leaves the state the widget reads
        // when placed.
        tap(note(list, 1, R.id.checkedNote));
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(list);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the home screen builds the widget's views anew on every update
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(ToDoWidgetProvider.class, R.layout.to_do_widget_provider);
        // The first picture is kept so the refreshed one can be compared with it.
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.backgroundNotes)).getDrawable();
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        rows.onCreate();
        // The factory lists Trip's two tasks, Tickets and Passport.
        assertEquals(2, rows.getCount());
        assertEquals("Passport", widgetRow(rows, 1));

        To_DoListActivity editor = edit(list, 1);
        ((EditText) editor.findViewById(R.id.to_do_title)).setText("Trip to Rome");
        ((EditText) task(editor, 0, R.id.todoText)).setText("Train tickets");
        // Android has one widget service; Robolectric keeps one per context, and the refresh
        // broadcast reaches the provider with the editor's context.
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(editor));
        // Without this binding, the editor's widget manager knows no widget with this id.
        host.bindAppWidgetId(id, new ComponentName(app, ToDoWidgetProvider.class));
        save(editor, list);
        View widget = host.getViewFor(id);
        assertNotNull(((ListView) widget.findViewById(R.id.listView)).getAdapter());
        BitmapDrawable refreshed = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.backgroundNotes)).getDrawable();
        // The new title must change the widget's picture after the save.
        assertFalse(picture.getBitmap().sameAs(refreshed.getBitmap()));
        // The factory rereads its rows here before the first task is checked.
        rows.onDataSetChanged();
        assertEquals("Train tickets", widgetRow(rows, 0));

        // Clicking the widget's picture starts the editor through the application. Building it
        // from that Intent shows the edited title and task.
        widget.findViewById(R.id.backgroundNotes).performClick();
        To_DoListActivity opened = Robolectric.buildActivity(To_DoListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.settle();
        assertEquals("Trip to Rome", text(opened.findViewById(R.id.to_do_title)));
        assertEquals("Train tickets", text(task(opened, 0, R.id.todoText)));
    }
}
