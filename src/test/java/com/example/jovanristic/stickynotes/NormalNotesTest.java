/*
 * Tests the normal-notes screens end to end under Robolectric with native graphics, so saved
 * pictures hold real pixels that the tests read back. Notes come from seed, which inserts a fully
 * styled row into the app database with PNG files under the files directory, or from newNote,
 * which types into a fresh editor. handBack replays a finished sub-screen's result into the screen
 * that opened it. save taps Save, reads the row stored under NormalDesignActivity.GENERATED_ID and
 * copies its picture to target/screens. Reminders are checked by firing the next scheduled alarm
 * with fire and reading the notification posted under the same id.
 */
package com.example.jovanristic.stickynotes;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.ColorPickerActivity;
import com.example.jovanristic.stickynotes.activity.FontPickerActivity;
import com.example.jovanristic.stickynotes.activity.MainActivity;
import com.example.jovanristic.stickynotes.activity.NormalActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.AlarmActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.BackGroundActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.DrawingActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.FrameActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.NormalDesignActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.StickerActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.TextActivity;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.database.EntityNotes;
import com.example.jovanristic.stickynotes.widgets.WidgetProvider;
import com.warkiz.widget.IndicatorSeekBar;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Normal notes from the home screen's notes button: the list, the editor and each of its
 * sub-screens, the saved row and picture, reminders, sharing and the home widget.
 * Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalNotesTest {
    /** Starts the app, stores a note of each given colour and opens the notes list from the home screen. */
    private static NormalActivity list(int... colours) throws Exception {
        // Notes get ids from 1 in the order of the colours, so the first colour's note is id 1.
        // With no colours the list opens empty.
        MainActivity main = StartApp.start();
        for (int i = 0; i < colours.length; i++)
            seed(i + 1, colours[i]);
        NormalActivity list = ScreensOpenTest.open(main, R.id.normalNotesCardHolder, NormalActivity.class);
        // The settle lets the list read the database and lay out its grid before a test taps a
        // cell.
        Screens.settle();
        return list;
    }

    /** Two days from now at 10:00, when the stored notes remind. */
    private static Calendar inTwoDays() {
        Calendar at = Calendar.getInstance();
        // Adding to DATE rolls over month and year ends, e.g. 30 December plus 2 becomes 1
        // January.
        at.add(Calendar.DATE, 2);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        // Seconds and milliseconds are cleared so the result is exactly the stored 10:00, which
        // fire then matches by whole minute.
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    /** A solid picture of the colour. */
    private static String picture(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A 20 by 20 picture filled with one colour, so any pixel read from it, such as 5, 5 in
        // the widget and share checks, has that colour.
        bitmap.eraseColor(colour);
        // mkdirs creates the package-named folder on first use. Its result is not checked, since
        // the folder may already exist.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so each pixel keeps the exact
            // colour that later getPixel checks compare.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Stores a note as the editor writes it: styled title and content, a background and picture of
     * the colour, a drawing, frame 2, one sticker and a reminder in two days.
     */
    private static void seed(int id, int colour) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pictures go in a folder named after the package inside getFilesDir, with names
        // ending in the id. Later checks expect these names, e.g. normalBmpBg1.png for note 1.
        File dir = new File(app.getFilesDir(), app.getPackageName());
        Calendar at = inTwoDays();
        EntityNotes note = new EntityNotes();
        note.setId(id);
        // Title and content are stored as JSON objects with keys Text, TextColor, TextSize,
        // TextGravity, TextStyle and TextFont. The editor tests read the same keys back from saved
        // rows.
        note.setTitle(new JSONObject().put("Text", "Plans").put("TextColor", Color.BLUE).put("TextSize", 30)
                .put("TextGravity", Gravity.CENTER_HORIZONTAL).put("TextStyle", true).put("TextFont", 1).toString());
        note.setContent(new JSONObject().put("Text", "Call Ana").put("TextColor", Color.BLACK).put("TextSize", 15)
                .put("TextGravity", Gravity.START).put("TextStyle", false).put("TextFont", 0).toString());
        // Background, note picture and drawing are three file paths in one JSON object under
        // BgBmp, BgNotes and DrawingImage.
        note.setBitmapPath(new JSONObject().put("BgBmp", picture(new File(dir, "normalBmpBg" + id + ".png"), colour))
                .put("BgNotes", picture(new File(dir, "normalBmpNotes" + id + ".png"), colour))
                .put("DrawingImage", picture(new File(dir, "normalDrawingNotes" + id + ".png"), 0x4000FF00)).toString());
        note.setFrameName("frame_2");
        // Stickers are a list of JSON strings. stickerSet isSet marks a placed sticker, while a
        // new note stores a single entry with notSet.
        note.setStickers(new ArrayList<>(Collections.singletonList(new JSONObject().put("stickerSet", "isSet")
                .put("name", "sticker_1").put("coordinateX", 10).put("coordinateY", 20).put("width", 96)
                .put("height", 96).put("scaleFactor", 1).put("lastAngle", 0).toString())));
        // Month is stored one-based, so Calendar's zero-based MONTH gets 1 added, e.g. March is
        // MONTH 2 and is stored as 3.
        note.setAlarm(new JSONObject().put("Day", at.get(Calendar.DATE)).put("Month", at.get(Calendar.MONTH) + 1)
                .put("Year", at.get(Calendar.YEAR)).put("Hour", 10).put("Minute", 0).toString());
        // appDatabase is a static on ApplicationClass, and every caller starts the app before
        // seeding.
        ApplicationClass.appDatabase.entityNotesDAO().insertNote(note);
    }

    /** Opens a new note from the list and types its title and content. */
    private static NormalDesignActivity newNote(NormalActivity list, String title) throws Exception {
        // The title and content are set straight on the EditTexts. Save reads them from the
        // fields, not from typed key events.
        NormalDesignActivity editor = ScreensOpenTest.open(list, R.id.newNormalNotes, NormalDesignActivity.class);
        ((EditText) editor.findViewById(R.id.input_title)).setText(title);
        ((EditText) editor.findViewById(R.id.input_content)).setText("Milk and bread");
        return editor;
    }

    /** Taps the note's picture in the list and builds the editor it opens. */
    private static NormalDesignActivity openNote(NormalActivity list, int pos) {
        cell(list, R.id.normalNotesRecyclerView, pos, R.id.bgNotes).performClick();
        // The list only records the intent it started. Building the editor from it with setup runs
        // create through resume, where the tapped note's row is loaded.
        NormalDesignActivity editor = Robolectric.buildActivity(NormalDesignActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle();
        return editor;
    }

    /** Taps a button and lets its click animation end. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 500 ms of looper time lets the click's animation end and anything it posts run,
        // including starting another screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A touch at x, y on the view. */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Hands the result a closed sub-screen set back to the screen that started it. */
    private static void handBack(Activity caller, Activity sub) {
        assertTrue(sub.isFinishing());
        // receiveResult calls the caller's onActivityResult and uses the sub-screen's starting
        // intent to match the request. The result code and data are the ones the sub-screen set
        // before finishing.
        shadowOf(caller).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        Screens.settle();
    }

    /** Saves the note and returns its row; the note's picture is copied to target/screens/. */
    private static EntityNotes save(NormalDesignActivity editor, String shot) throws Exception {
        tap(editor, R.id.save_notes_btn);
        Screens.settle();
        assertTrue(editor.isFinishing());
        // The row is read by GENERATED_ID, which the editor also sets for a note it opened, e.g. 2
        // when the widget opens the second seeded note.
        EntityNotes note = ApplicationClass.appDatabase.entityNotesDAO().findByID(NormalDesignActivity.GENERATED_ID);
        // REPLACE_EXISTING lets a rerun overwrite an earlier copy under the same shot name.
        Files.copy(new File(json(note.getBitmapPath()).getString("BgNotes")).toPath(),
                new File("target/screens/" + shot + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        return note;
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private static Bitmap bitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Returns to the list and lets it read the notes again. */
    private static RecyclerView relist(NormalActivity list) throws Exception {
        // Only onResume is run again on the same list, which is where it reloads the notes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        Screens.settle();
        Screens.shot(list, "notes_list");
        return list.findViewById(R.id.normalNotesRecyclerView);
    }

    /** The grid cell at pos, scrolled into view. */
    private static View cell(Activity screen, int grid, int pos, int id) {
        RecyclerView list = screen.findViewById(grid);
        // Scrolling first makes the holder for pos exist, since findViewHolderForAdapterPosition
        // returns null for cells not laid out, such as grid position 7.
        list.scrollToPosition(pos);
        Screens.settle();
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** Answers the dialog on screen, after checking its question. */
    private static void answer(int question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected title is looked up from the resource in the dialog's own context, so the
        // check holds whatever language is set.
        assertEquals(dialog.getContext().getString(question), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        Screens.settle();
    }

    /**
     * Puts Pictures on the shared storage, as on a phone, and grants the storage permissions. The
     * FileProvider's roots are kept across tests in its static cache, so they are read again.
     */
    private static void storage() throws Exception {
        // Pointing the public directory at the external storage root puts DIRECTORY_PICTURES under
        // external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is private and static, so reflection is needed. Without clearing it, a root
        // cached in an earlier test would keep that test's storage path.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The grants are made on the shared application, so they hold for every screen built
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the background screen with the storage it uses ready. */
    private static BackGroundActivity background(NormalDesignActivity editor) throws Exception {
        storage();
        return ScreensOpenTest.open(editor, R.id.background_activity_btn, BackGroundActivity.class);
    }

    /** Writes a picture with its left half red and its right half blue. */
    private static void photo(OutputStream out) throws Exception {
        // 40 by 20, with red over x 0 to 20 and blue over 20 to 40. A quarter turn right makes it
        // 20 by 40 with red on top, which assertTurnedRight checks.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 20, 20, red);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so each caller passes a stream it opened just for this
        // picture.
        out.close();
    }

    /** Puts the photo in the phone's media store, where the gallery lists it. */
    private static void galleryPhoto() throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        // insert returns the new row's content Uri, and the picture is written through it, so the
        // gallery's query finds a real image at position 0.
        photo(media.openOutputStream(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row)));
    }

    /** Touches the background screen's colour wheel and returns the colour it shows. */
    private static int pickColour(BackGroundActivity bg) {
        tap(bg, R.id.picker_icon_bg);
        View wheel = bg.findViewById(R.id.cpv_color_picker_view);
        // The touch is at the middle of the width and a quarter of the height, so it lands off the
        // wheel's centre. The preview background must be a ColorDrawable for the picked colour to
        // be read.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 4f);
        return ((ColorDrawable) bg.findViewById(R.id.backgroundNotes).getBackground()).getColor();
    }

    /** Turns the picture in the crop view a quarter right, crops all of it and saves. */
    private static Bitmap cropTurnedRight(NormalDesignActivity editor, BackGroundActivity bg, String shot) throws Exception {
        Screens.settle();
        assertEquals(View.VISIBLE, bg.findViewById(R.id.crop_holder_layout).getVisibility());
        // Done is pressed right after one right turn, without moving the crop frame.
        bg.findViewById(R.id.rotate_right_btn).performClick();
        Screens.shot(bg, shot + "_crop");
        bg.findViewById(R.id.image_crop_done_btn).performClick();
        Screens.settle();
        // After Done the crop view is hidden again and the cropped picture becomes the screen's
        // background.
        assertEquals(View.GONE, bg.findViewById(R.id.crop_holder_layout).getVisibility());
        return saveBackground(editor, bg, shot);
    }

    /** Saves the background screen and hands back its temporary picture, which the note's save keeps. */
    private static Bitmap saveBackground(NormalDesignActivity editor, BackGroundActivity bg, String shot) throws Exception {
        tap(bg, R.id.btnSave);
        String temp = shadowOf(bg).getResultIntent().getStringExtra("BmpPath");
        // The background screen hands back a temporary file whose name ends in T.png. The note's
        // save writes the final normalBmpBg file and deletes this temporary one, as the checks
        // after it show.
        assertTrue(temp.endsWith("normalBmpBg" + NormalDesignActivity.GENERATED_ID + "T.png"));
        handBack(editor, bg);
        String saved = json(save(editor, "note_" + shot).getBitmapPath()).getString("BgBmp");
        assertTrue(saved.endsWith("normalBmpBg" + NormalDesignActivity.GENERATED_ID + ".png"));
        assertFalse(new File(temp).exists());
        return bitmap(saved);
    }

    /** Turned a quarter right, the red half is on top and the blue half below. */
    private static void assertTurnedRight(Bitmap background) {
        // Both pixels are on the middle column, 2 rows in from the top and 3 rows up from the
        // bottom, away from the edges.
        assertEquals(Color.RED, background.getPixel(background.getWidth() / 2, 2));
        assertEquals(Color.BLUE, background.getPixel(background.getWidth() / 2, background.getHeight() - 3));
    }

    /** Lets the view draw itself, as the screen does after a touch. */
    private static void redraw(View view) {
        // Drawing into a throwaway bitmap of the view's size runs its onDraw. The view must
        // already be laid out, because createBitmap throws for a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A straight finger stroke across the canvas at height y, from x1 to x2. */
    private static void stroke(View canvas, float x1, float x2, float y) {
        touch(canvas, MotionEvent.ACTION_DOWN, x1, y);
        // Ten evenly spaced moves, e.g. 20 to 180 goes 36, 52, up to 180, give the path its points
        // between down and up.
        for (int i = 1; i <= 10; i++)
            touch(canvas, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y);
        touch(canvas, MotionEvent.ACTION_UP, x2, y);
        redraw(canvas);
    }

    /** One touch event with a finger at each x, y pair of at. */
    private static void fingers(View view, int action, float... at) {
        // at holds x, y pairs, so four numbers make two fingers with pointer ids 0 and 1.
        int count = at.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = at[2 * i];
            places[i].y = at[2 * i + 1];
            places[i].pressure = 1;
            places[i].size = 1;
        }
        // Only this long form of obtain carries several pointers. The touchscreen source and
        // finger tool type make it match real touch input.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, ids, places,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers go down at the first places, move through the others and lift. */
    private static void twoFingers(View view, float[]... moves) {
        float[] last = moves[moves.length - 1];
        // The first finger goes down alone with a plain ACTION_DOWN at the first x, y pair.
        fingers(view, MotionEvent.ACTION_DOWN, moves[0][0], moves[0][1]);
        // The second finger is added as pointer index 1, shifted into the action bits, so both
        // fingers rest at the first places before any move.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, moves[0]);
        // Moves start with the first places again, so the first move does not change the spacing
        // between the fingers.
        for (float[] move : moves)
            fingers(view, MotionEvent.ACTION_MOVE, move);
        // Lifting goes in reverse: pointer 1 first, then a plain ACTION_UP for finger 0 at its
        // last place.
        fingers(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, last);
        fingers(view, MotionEvent.ACTION_UP, last[0], last[1]);
    }

    /** Picks a date and a time in the reminder screen's pickers; today's date and the current time when not given. */
    private static void pick(AlarmActivity alarm, Calendar at) {
        alarm.findViewById(R.id.datePickerHolder).performClick();
        // The latest dialog is the one the holder tap just opened. updateDate takes Calendar's
        // zero-based month, as DatePickerDialog does.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (at != null)
            date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after each OK button runs the picker's listener before the next holder is tapped.
        shadowOf(getMainLooper()).idle();
        alarm.findViewById(R.id.timePickerHolder).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        if (at != null)
            time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Checks the next scheduled alarm rings in the minute at, fires it and returns the notification it posted, if any. */
    private static Notification fire(long at) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Whole minutes are compared by dividing by 60000, so 10:00:00.000 and 10:00:59.999 both
        // match a reminder set for 10:00.
        assertEquals(at / 60000, alarm.getTriggerAtMs() / 60000);
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        // The reminder is posted under the note's GENERATED_ID. getNotification gives null when
        // nothing with that id was posted, which the deleted-reminder test expects.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NormalDesignActivity.GENERATED_ID);
    }

    @Test
    public void newNoteIsSavedAndTheListShowsItsPicture() throws Exception {
        NormalActivity list = list();
        // With no notes stored, the grid is hidden instead of shown empty.
        assertEquals(View.GONE, list.findViewById(R.id.normalNotesRecyclerView).getVisibility());
        NormalDesignActivity editor = newNote(list, "Shopping");
        Screens.shot(editor, "note_typed");
        EntityNotes note = save(editor, "note_saved");
        assertEquals("Shopping", json(note.getTitle()).getString("Text"));
        assertEquals("Milk and bread", json(note.getContent()).getString("Text"));
        JSONObject paths = json(note.getBitmapPath());
        // A note saved without extras stores an empty BgBmp and notSet for the drawing, frame and
        // sticker. It stores Day 666 for having no reminder, while BgNotes still gets a rendered
        // picture file.
        assertEquals("", paths.getString("BgBmp"));
        assertEquals("notSet", paths.getString("DrawingImage"));
        assertTrue(new File(paths.getString("BgNotes")).length() > 0);
        assertEquals("notSet", note.getFrameName());
        assertEquals("notSet", json(note.getStickers().get(0)).getString("stickerSet"));
        assertEquals(666, json(note.getAlarm()).getInt("Day"));
        RecyclerView notes = relist(list);
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals(1, notes.getAdapter().getItemCount());
        // The cell's picture is checked as loaded, not just present, so the list really reads the
        // saved BgNotes file.
        assertNotNull(Screens.loaded(notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bgNotes)));
    }

    @Test
    public void tappedNoteLoadsEverythingAndSaveUpdatesItsRowAndReminder() throws Exception {
        NormalActivity list = list(Color.CYAN);
        // saved once as it was, so its reminder is pending with the old title
        save(openNote(list, 0), "note_reminded");
        relist(list);
        NormalDesignActivity editor = openNote(list, 0);
        Screens.shot(editor, "note_loaded");
        EditText title = editor.findViewById(R.id.input_title);
        assertEquals("Plans", title.getText().toString());
        // getTextSize returns pixels, and the stored size 30 must come back as 30 within 0.1.
        assertEquals(30f, title.getTextSize(), 0.1f);
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        assertTrue(title.getTypeface().isBold());
        // The mask drops the vertical gravity bits that the EditText's gravity also holds.
        assertEquals(Gravity.CENTER_HORIZONTAL, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("Call Ana", ((EditText) editor.findViewById(R.id.input_content)).getText().toString());
        assertNotNull(Screens.loaded(editor.findViewById(R.id.backgroundNotes)));
        for (int id : new int[]{R.id.drawingImgHolder, R.id.frameImgHolder, R.id.discard_notes_btn})
            assertEquals(View.VISIBLE, editor.findViewById(id).getVisibility());
        // The one seeded sticker is put back as a single child of the sticker layer.
        assertEquals(1, ((RelativeLayout) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        editor.findViewById(R.id.alarm_activity_btn).performClick();
        Screens.settle();
        // The reminder screen is only started here, not built. Its intent carries AlarmIsSet true
        // because the loaded note already reminds.
        assertTrue(shadowOf(editor).getNextStartedActivity().getBooleanExtra("AlarmIsSet", false));
        title.setText("Plans for Friday");
        EntityNotes note = save(editor, "note_edited");
        // A count still at 1 shows the save updated row 1 instead of inserting a second row.
        assertEquals(1, ApplicationClass.appDatabase.entityNotesDAO().countNotes());
        assertEquals("Plans for Friday", json(note.getTitle()).getString("Text"));
        JSONObject paths = json(note.getBitmapPath());
        assertTrue(paths.getString("BgBmp").endsWith("normalBmpBg1.png"));
        assertTrue(paths.getString("DrawingImage").endsWith("normalDrawingNotes1.png"));
        assertEquals("frame_2", note.getFrameName());
        assertEquals("sticker_1", json(note.getStickers().get(0)).getString("name"));
        assertEquals(10, json(note.getAlarm()).getInt("Hour"));
        // The reminder must still be due at 10:00 two days ahead, and its text must carry the new
        // title. So the save replaced the pending reminder made with the old title.
        Notification shown = fire(inTwoDays().getTimeInMillis());
        assertEquals("Plans for Friday", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void discardAndDeleteAskFirstAndDeleteRemovesTheRowAndItsFiles() throws Exception {
        NormalActivity list = list(Color.CYAN);
        NormalDesignActivity editor = openNote(list, 0);
        ((EditText) editor.findViewById(R.id.input_title)).setText("Changed");
        tap(editor, R.id.btnBack);
        // Negative keeps the editor open. The system back key asks the same question, and positive
        // then closes the editor without writing the changed title.
        answer(R.string.discard_all, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(R.string.discard_all, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // The row still holds the seeded title Plans, so discarding wrote nothing.
        EntityNotes note = ApplicationClass.appDatabase.entityNotesDAO().findByID(1);
        assertEquals("Plans", json(note.getTitle()).getString("Text"));

        relist(list);
        editor = openNote(list, 0);
        tap(editor, R.id.discard_notes_btn);
        // Delete asks first and, on yes, removes the row and the files it names. The paths come
        // from the row read earlier, since the database has none left afterwards.
        answer(R.string.deleteEntryAskText, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(0, ApplicationClass.appDatabase.entityNotesDAO().countNotes());
        JSONObject paths = json(note.getBitmapPath());
        assertFalse(new File(paths.getString("BgBmp")).exists());
        assertFalse(new File(paths.getString("DrawingImage")).exists());
        // relist shows the grid hidden again once the last note is gone.
        assertEquals(View.GONE, relist(list).getVisibility());
    }

    @Test
    public void backgroundAndDrawingMadeBeforeNoToAPassedReminderAreKept() throws Exception {
        MainActivity main = StartApp.start();
        seed(1, Color.CYAN);
        EntityNotes row = ApplicationClass.appDatabase.entityNotesDAO().findByID(1);
        // A reminder dated in the past, so the editor's Save asks the timePassedText question
        // before storing.
        row.setAlarm("{\"Day\":1,\"Month\":1,\"Year\":2020,\"Hour\":12,\"Minute\":0}");
        ApplicationClass.appDatabase.entityNotesDAO().update(row);
        NormalActivity list = ScreensOpenTest.open(main, R.id.normalNotesCardHolder, NormalActivity.class);
        Screens.settle();
        NormalDesignActivity editor = openNote(list, 0);
        BackGroundActivity bg = ScreensOpenTest.open(editor, R.id.background_activity_btn, BackGroundActivity.class);
        int picked = pickColour(bg);
        tap(bg, R.id.btnSave);
        handBack(editor, bg);
        DrawingActivity draw = ScreensOpenTest.open(editor, R.id.paint_activity_btn, DrawingActivity.class);
        stroke(draw.findViewById(R.id.paintView), 20, 180, 30);
        tap(draw, R.id.btnSave);
        handBack(editor, draw);
        tap(editor, R.id.save_notes_btn);
        // Negative leaves the editor open and its title editable again. The background and drawing
        // already handed back are kept for the next Save.
        answer(R.string.timePassedText, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertTrue(editor.findViewById(R.id.input_title).isFocusableInTouchMode());
        tap(editor, R.id.save_notes_btn);
        answer(R.string.timePassedText, DialogInterface.BUTTON_POSITIVE);
        JSONObject paths = json(ApplicationClass.appDatabase.entityNotesDAO().findByID(1).getBitmapPath());
        // Pixel 10, 10 of the stored background must be the colour picked on the wheel, so the
        // earlier result survived the refused save.
        assertEquals(picked, bitmap(paths.getString("BgBmp")).getPixel(10, 10));
        assertNotNull(bitmap(paths.getString("DrawingImage")));
    }

    @Test
    public void textStyleIsAppliedInTheEditorAndStored() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Shopping");
        TextActivity text = ScreensOpenTest.open(editor, R.id.text_activity_btn, TextActivity.class);
        IndicatorSeekBar size = text.findViewById(R.id.seekBarTitle);
        // The title is the target until the content field is tapped, so this size belongs to the
        // title.
        size.setProgress(30);
        ColorPickerActivity colors = ScreensOpenTest.open(text, R.id.pickerBtn, ColorPickerActivity.class);
        View wheel = colors.findViewById(R.id.cpv_color_picker_view);
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 4f);
        tap(colors, R.id.btnSave);
        // The colour screen returns its pick as the Color extra, which must then show on the title
        // and in the stored row.
        int picked = shadowOf(colors).getResultIntent().getIntExtra("Color", 0);
        assertNotEquals(Color.RED, picked);
        handBack(text, colors);
        tap(text, R.id.styleBtn);
        FontPickerActivity fonts = ScreensOpenTest.open(text, R.id.fontBtn, FontPickerActivity.class);
        RecyclerView fontList = fonts.findViewById(R.id.recyclerViewFontPicker);
        assertEquals(4, fontList.getAdapter().getItemCount());
        // Position 2 in the font list is what the stored title later gives as TextFont 2.
        fontList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_view).performClick();
        handBack(text, fonts);
        tap(text, R.id.gravityBtn);
        // Tapping the content field moves the following size, style and gravity changes to the
        // content and leaves the title's as set.
        text.findViewById(R.id.input_content).performClick();
        size.setProgress(25);
        tap(text, R.id.styleBtn);
        tap(text, R.id.gravityBtn);
        // One gravity tap gave the title CENTER_HORIZONTAL and these two give the content END, as
        // the checks below expect.
        tap(text, R.id.gravityBtn);
        Screens.shot(text, "text_styled");
        tap(text, R.id.btnSave);
        handBack(editor, text);

        EditText title = editor.findViewById(R.id.input_title);
        EditText content = editor.findViewById(R.id.input_content);
        assertEquals(30f, title.getTextSize(), 0.1f);
        assertEquals(picked, title.getCurrentTextColor());
        assertTrue(title.getTypeface().isBold());
        assertEquals(Gravity.CENTER_HORIZONTAL, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(25f, content.getTextSize(), 0.1f);
        assertTrue(content.getTypeface().isBold());
        // This mask keeps the layout-direction bit, so END is told apart from RIGHT.
        assertEquals(Gravity.END, content.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        Screens.shot(editor, "note_styled");
        EntityNotes note = save(editor, "note_styled_saved");
        JSONObject storedTitle = json(note.getTitle());
        assertEquals(30, storedTitle.getInt("TextSize"));
        assertEquals(picked, storedTitle.getInt("TextColor"));
        assertTrue(storedTitle.getBoolean("TextStyle"));
        assertEquals(2, storedTitle.getInt("TextFont"));
        assertEquals(Gravity.CENTER_HORIZONTAL, storedTitle.getInt("TextGravity"));
        JSONObject storedContent = json(note.getContent());
        assertEquals(25, storedContent.getInt("TextSize"));
        assertTrue(storedContent.getBoolean("TextStyle"));
        assertEquals(Gravity.END, storedContent.getInt("TextGravity"));
    }

    @Test
    public void cardBackgroundsAreStoredByNameAndLockedCardsTakeNoTap() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Cards");
        BackGroundActivity bg = ScreensOpenTest.open(editor, R.id.background_activity_btn, BackGroundActivity.class);
        // Card 6 is locked: tapping it leaves Save hidden. Card 2 is open, and Save can be tapped
        // after picking it.
        cell(bg, R.id.gridViewPreDefineBG, 6, R.id.predefineBG).performClick();
        assertEquals(View.GONE, bg.findViewById(R.id.btnSave).getVisibility());
        cell(bg, R.id.gridViewPreDefineBG, 2, R.id.predefineBG).performClick();
        Screens.shot(bg, "background_card");
        tap(bg, R.id.btnSave);
        handBack(editor, bg);
        assertTrue(CustomizationTest.shows(editor.findViewById(R.id.backgroundNotes), R.drawable.card_2));

        bg = ScreensOpenTest.open(editor, R.id.background_activity_btn, BackGroundActivity.class);
        tap(bg, R.id.special_predefineBgBtn);
        // The special cards are a second list, shown by the special button, and its position 7 is
        // locked in the same way.
        cell(bg, R.id.recyclerViewPreDefineSpecialBG, 7, R.id.predefineBG).performClick();
        assertEquals(View.GONE, bg.findViewById(R.id.btnSave).getVisibility());
        cell(bg, R.id.recyclerViewPreDefineSpecialBG, 1, R.id.predefineBG).performClick();
        tap(bg, R.id.btnSave);
        handBack(editor, bg);
        assertTrue(CustomizationTest.shows(editor.findViewById(R.id.backgroundNotes), R.drawable.special_card_1));
        // A card is stored by its drawable name, not as a file path.
        assertEquals("special_card_1", json(save(editor, "note_card").getBitmapPath()).getString("BgBmp"));
    }

    @Test
    public void solidColourBackgroundIsSavedAsThePicture() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Colour");
        BackGroundActivity bg = ScreensOpenTest.open(editor, R.id.background_activity_btn, BackGroundActivity.class);
        int picked = pickColour(bg);
        Screens.shot(bg, "background_colour");
        // A solid colour is still saved as a picture file, whose pixel 10, 10 has the picked
        // colour.
        assertEquals(picked, saveBackground(editor, bg, "background_colour").getPixel(10, 10));
    }

    @Test
    public void galleryImageIsCroppedAndRotated() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Gallery");
        galleryPhoto();
        BackGroundActivity bg = background(editor);
        tap(bg, R.id.gallery_btn);
        // Gallery position 0 is the photo put in the media store, and tapping it opens the crop
        // view.
        cell(bg, R.id.recyclerViewGallery, 0, R.id.image).performClick();
        assertTurnedRight(cropTurnedRight(editor, bg, "background_gallery"));
    }

    @Test
    public void backFromASecondCropKeepsTheBackgroundPickedBefore() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Gallery");
        galleryPhoto();
        BackGroundActivity bg = background(editor);
        int picked = pickColour(bg);
        tap(bg, R.id.btnSave);
        handBack(editor, bg);
        bg = background(editor);
        tap(bg, R.id.gallery_btn);
        cell(bg, R.id.recyclerViewGallery, 0, R.id.image).performClick();
        Screens.settle();
        // The first crop is completed, and then a second crop of the same photo is opened.
        bg.findViewById(R.id.image_crop_done_btn).performClick();
        Screens.settle();
        cell(bg, R.id.recyclerViewGallery, 0, R.id.image).performClick();
        Screens.settle();
        // Back only closes the open crop view, so the screen stays open. Save then still hands
        // back the colour picked in the earlier visit.
        bg.onBackPressed();
        assertFalse(bg.isFinishing());
        tap(bg, R.id.btnSave);
        handBack(editor, bg);
        assertEquals(picked, bitmap(json(save(editor, "note_second_crop").getBitmapPath()).getString("BgBmp")).getPixel(10, 10));
    }

    @Test
    public void cameraPhotoIsCroppedAndRotatedAndWithoutCameraTheMessageShows() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Camera");
        BackGroundActivity bg = background(editor);
        tap(bg, R.id.camera_btn);
        Screens.shot(bg, "background_no_camera");
        // Without the camera feature the tap shows a snackbar with the noCamera text instead of
        // starting a capture.
        assertEquals(bg.getString(R.string.noCamera), ((TextView) bg.findViewById(R.id.snackbar_text)).getText().toString());
        shadowOf(bg.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        tap(bg, R.id.camera_btn);
        Intent capture = shadowOf(bg).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is written to the EXTRA_OUTPUT Uri the screen gave the camera. RESULT_OK with
        // no data then reports the capture done.
        photo(bg.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(bg).receiveResult(capture, Activity.RESULT_OK, null);
        // Back closes only the crop view
        bg.onBackPressed();
        assertFalse(bg.isFinishing());
        assertEquals(View.GONE, bg.findViewById(R.id.crop_holder_layout).getVisibility());
        tap(bg, R.id.camera_btn);
        // No new photo is written for the second capture. The result alone opens the crop view
        // again, which cropTurnedRight checks is visible.
        shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTurnedRight(cropTurnedRight(editor, bg, "background_camera"));
    }

    @Test
    public void drawingWithEachToolIsPutOnTheNote() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Drawing");
        DrawingActivity draw = ScreensOpenTest.open(editor, R.id.paint_activity_btn, DrawingActivity.class);
        View canvas = draw.findViewById(R.id.paintView);
        IndicatorSeekBar size = draw.findViewById(R.id.seekBarDrawing);
        // This first stroke at y 200 is cleared, so pixel 100, 200 must end fully transparent.
        stroke(canvas, 20, 180, 200);
        tap(draw, R.id.btn_clear_canvas);
        redraw(canvas);
        size.setProgress(12);
        tap(draw, R.id.brushColorPicker);
        View colours = draw.findViewById(R.id.colorSlider);
        float half = colours.getHeight() / 2f;
        // The touch falls inside the slider track, which starts half the slider's height in from
        // each end. It lands 3/7 along that track, e.g. a 300 by 40 slider gives 20 + 260 × 3 / 7,
        // about 131. The check at 150, 30 expects green for this pick.
        touch(colours, MotionEvent.ACTION_DOWN, half + (colours.getWidth() - 2 * half) * 3 / 7, half);
        stroke(canvas, 20, 180, 30);
        // The embossed stroke along y 80 must leave pixel 100, 80 fully opaque.
        tap(draw, R.id.btnEmboss_effect);
        stroke(canvas, 20, 180, 80);
        // With outer blur, the stroke's middle row at y 130 must be fainter than the row 8 pixels
        // above it, which the last check compares.
        tap(draw, R.id.btn_outerBlur);
        stroke(canvas, 20, 180, 130);
        tap(draw, R.id.btn_eraser);
        size.setProgress(20);
        // The eraser at size 20 wipes x 20 to 100 of the green line, leaving 60, 30 transparent
        // and 150, 30 green.
        stroke(canvas, 20, 100, 30);
        Screens.shot(draw, "drawing");
        tap(draw, R.id.btnSave);
        // isClearLast is false even though Clear was used earlier, because strokes were drawn
        // after it.
        assertFalse(shadowOf(draw).getResultIntent().getBooleanExtra("isClearLast", true));
        handBack(editor, draw);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawingImgHolder).getVisibility());
        String saved = json(save(editor, "note_drawing").getBitmapPath()).getString("DrawingImage");
        assertTrue(saved.endsWith("normalDrawingNotes" + NormalDesignActivity.GENERATED_ID + ".png"));
        Bitmap drawing = bitmap(saved);
        assertEquals(0, drawing.getPixel(100, 200));
        assertEquals(Color.GREEN, drawing.getPixel(150, 30));
        assertEquals(0, Color.alpha(drawing.getPixel(60, 30)));
        assertEquals(255, Color.alpha(drawing.getPixel(100, 80)));
        assertTrue(Color.alpha(drawing.getPixel(100, 130)) < Color.alpha(drawing.getPixel(100, 122)));
    }

    @Test
    public void frameIsPutOnTheNoteOrTakenOffAndLockedFramesTakeNoTap() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Frame");
        FrameActivity frames = ScreensOpenTest.open(editor, R.id.frame_activity_btn, FrameActivity.class);
        // Frame 7 is locked, so Save stays hidden. Picking 1 and then 0 leaves position 0, which
        // takes the frame off the note.
        cell(frames, R.id.gridView_Frames, 7, R.id.image).performClick();
        assertEquals(View.GONE, frames.findViewById(R.id.btnSave).getVisibility());
        cell(frames, R.id.gridView_Frames, 1, R.id.image).performClick();
        cell(frames, R.id.gridView_Frames, 0, R.id.image).performClick();
        tap(frames, R.id.btnSave);
        handBack(editor, frames);
        assertEquals(View.GONE, editor.findViewById(R.id.frameImgHolder).getVisibility());
        frames = ScreensOpenTest.open(editor, R.id.frame_activity_btn, FrameActivity.class);
        cell(frames, R.id.gridView_Frames, 2, R.id.image).performClick();
        Screens.shot(frames, "frame");
        tap(frames, R.id.btnSave);
        handBack(editor, frames);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameImgHolder).getVisibility());
        // Position 2 in the frame grid is stored as frame_2.
        assertEquals("frame_2", save(editor, "note_frame").getFrameName());
    }

    @Test
    public void stickersAreAddedMovedScaledTurnedAndBinnedUpToTen() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Stickers");
        StickerActivity stickers = ScreensOpenTest.open(editor, R.id.stickers_activity_btn, StickerActivity.class);
        // Eleven taps cycle through positions 1, 2, 0. The layer keeps at most ten stickers, so
        // the eleventh tap adds none.
        for (int i = 0; i < 11; i++)
            cell(stickers, R.id.gridView_Stickers, (i + 1) % 3, R.id.image).performClick();
        RelativeLayout layer = stickers.findViewById(R.id.relative_layout_for_stickers);
        assertEquals(10, layer.getChildCount());
        StickerImage last = (StickerImage) layer.getChildAt(9);
        // The touch goes 48 pixels right of and below the sticker's position.
        float x = last._PosX + 48, y = last._PosY + 48;
        touch(last, MotionEvent.ACTION_DOWN, x, y);
        // Dragging by -50, -120 must move _PosX by -50, and the later gestures are made around the
        // new point.
        touch(last, MotionEvent.ACTION_MOVE, x - 50, y - 120);
        touch(last, MotionEvent.ACTION_UP, x - 50, y - 120);
        x -= 50;
        y -= 120;
        assertEquals(x - 48, last._PosX, 0.5f);
        twoFingers(last, new float[]{x - 100, y, x + 100, y}, new float[]{x - 120, y, x + 120, y}, new float[]{x - 144, y, x + 144, y});
        assertEquals(1.2f, last._ScaleFactor, 0.05f);
        // Finger 1 relative to finger 0 goes from (200, 0) to (174, -100), a turn of atan(-100 /
        // 174), about -30 degrees.
        twoFingers(last, new float[]{x - 100, y, x + 100, y}, new float[]{x - 87, y + 50, x + 87, y - 50});
        assertEquals(-30f, last._LastAngle, 1f);
        StickerImage first = (StickerImage) layer.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, first._PosX + 48, first._PosY + 48);
        // The first sticker is dragged 32 pixels down and then lifted, which removes it, as the
        // count of 9 shows.
        touch(first, MotionEvent.ACTION_MOVE, first._PosX + 48, first._PosY + 80);
        Screens.shot(stickers, "stickers_bin");
        touch(first, MotionEvent.ACTION_UP, first._PosX + 48, first._PosY + 80);
        assertEquals(9, layer.getChildCount());
        Screens.shot(stickers, "stickers");
        tap(stickers, R.id.btnSave);
        handBack(editor, stickers);
        assertEquals(9, ((RelativeLayout) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        ArrayList<String> stored = save(editor, "note_stickers").getStickers();
        assertEquals(9, stored.size());
        // With the first sticker gone, the moved one is the last of the nine, at index 8. It was
        // the tenth tap, position 1, so its name is sticker_1.
        JSONObject moved = json(stored.get(8));
        assertEquals("sticker_1", moved.getString("name"));
        assertEquals(1.2, moved.getDouble("scaleFactor"), 0.05);
        assertEquals(-30, moved.getDouble("lastAngle"), 1);
    }

    @Test
    public void reminderIsRefusedInThePastAndOtherwiseNotifiesAtThePickedMoment() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Dentist");
        AlarmActivity alarm = ScreensOpenTest.open(editor, R.id.alarm_activity_btn, AlarmActivity.class);
        // Tapping the holder lets the date and time be picked. The current moment is refused with
        // a toast, and Save stays hidden.
        alarm.findViewById(R.id.alarmReminderHolder).performClick();
        pick(alarm, null);
        assertEquals(alarm.getString(R.string.timeError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, alarm.findViewById(R.id.btnSave).getVisibility());
        // tomorrow, an hour earlier in the day than now
        Calendar at = Calendar.getInstance();
        // e.g. 14:37 today becomes 13:37 tomorrow, also across a month end.
        at.add(Calendar.HOUR_OF_DAY, 23);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        pick(alarm, at);
        Screens.shot(alarm, "reminder");
        tap(alarm, R.id.btnSave);
        handBack(editor, alarm);
        JSONObject stored = json(save(editor, "note_reminder").getAlarm());
        // Day and Hour are read back from the stored reminder. fire then checks the alarm rings in
        // that same minute.
        assertEquals(at.get(Calendar.DATE), stored.getInt("Day"));
        assertEquals(at.get(Calendar.HOUR_OF_DAY), stored.getInt("Hour"));
        Notification shown = fire(at.getTimeInMillis());
        assertEquals("Dentist", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void reminderCountsTheWholeDaysToFarDates() throws Exception {
        NormalDesignActivity editor = newNote(list(), "Passport");
        LocalDate today = LocalDate.now();
        // the same month next year on its first day, 5 January and 5 February next year, 40 days ahead
        LocalDate[] dates = {today.plusYears(1).withDayOfMonth(1), LocalDate.of(today.getYear() + 1, 1, 5),
                LocalDate.of(today.getYear() + 1, 2, 5), today.plusDays(40)};
        AlarmActivity alarm = null;
        Calendar at = Calendar.getInstance();
        for (LocalDate date : dates) {
            alarm = ScreensOpenTest.open(editor, R.id.alarm_activity_btn, AlarmActivity.class);
            alarm.findViewById(R.id.alarmReminderHolder).performClick();
            // Calendar months are zero-based, so 1 is taken off LocalDate's month value.
            at.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 10, 0, 0);
            pick(alarm, at);
            tap(alarm, R.id.btnSave);
            // numDays is the whole-day distance in milliseconds, e.g. 40 days gives 40 × 86400000
            // = 3456000000. The date string names the failing case.
            assertEquals(date.toString(), ChronoUnit.DAYS.between(today, date) * 86400000L,
                    shadowOf(alarm).getResultIntent().getLongExtra("numDays", -1));
        }
        // Only the last reminder screen's result reaches the editor, so the note reminds on the
        // date 40 days ahead.
        handBack(editor, alarm);
        save(editor, "note_far_reminder");
        // set with six fields keeps the millisecond from getInstance, so it is cleared to make at
        // exactly 10:00.
        at.set(Calendar.MILLISECOND, 0);
        assertEquals("Passport", fire(at.getTimeInMillis()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void deletingTheReminderStopsIt() throws Exception {
        NormalActivity list = list(Color.CYAN);
        save(openNote(list, 0), "note_reminded");
        relist(list);
        NormalDesignActivity editor = openNote(list, 0);
        AlarmActivity alarm = ScreensOpenTest.open(editor, R.id.alarm_activity_btn, AlarmActivity.class);
        // Delete shows the reminder holder again, ready for a new pick. Back then hands the
        // deletion to the editor.
        tap(alarm, R.id.btnDelete);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarmReminderHolder).getVisibility());
        tap(alarm, R.id.btnBack);
        handBack(editor, alarm);
        assertEquals(666, json(save(editor, "note_unreminded").getAlarm()).getInt("Day"));
        // After the deletion the note stores Day 666, and firing the next alarm posts no
        // notification under the note's id.
        assertNull(fire(inTwoDays().getTimeInMillis()));
    }

    @Test
    public void shareSendsTheNotePictureToAChooserThroughTheFileProvider() throws Exception {
        NormalActivity list = list(Color.CYAN);
        // storage runs before the share tap, so the picture copied under Pictures is served by a
        // FileProvider with freshly read roots.
        storage();
        cell(list, R.id.normalNotesRecyclerView, 0, R.id.btnShareNote).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // in a new task the result would come back at once and the copy be deleted before it is read
        assertEquals(0, send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri's authority is the package name, the authority the app's FileProvider answers
        // to.
        assertEquals(list.getPackageName(), stream.getAuthority());
        // Reading the stream through the content resolver shows the provider serves a copy of the
        // cyan note picture.
        assertEquals(Color.CYAN, BitmapFactory.decodeStream(list.getContentResolver().openInputStream(stream)).getPixel(5, 5));
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, null);
        // Once the chooser's result comes back, the JPEG_TEMP.png copy in Pictures is deleted.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPEG_TEMP.png").exists());
    }

    @Test
    public void widgetShowsTheTickedNoteOpensItAndFollowsItsSave() throws Exception {
        NormalActivity list = list(Color.CYAN, Color.MAGENTA);
        // The second note's tick box is tapped, and the list is stopped before any widget exists,
        // as when the user leaves it.
        cell(list, R.id.normalNotesRecyclerView, 1, R.id.checkedNote).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(list);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's update, which shows the ticked note's magenta
        // picture.
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.normal_widget_provider);
        ImageView shown = widgets.getViewFor(widget).findViewById(R.id.backgroundNotes);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
        // The widget's click is started through the application, so the editor's intent is read
        // from the application's shadow.
        shown.performClick();
        NormalDesignActivity editor = Robolectric.buildActivity(NormalDesignActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.settle();
        // The editor opened from the widget works on note 2, so save reads that row.
        assertEquals(2, NormalDesignActivity.GENERATED_ID);
        ((EditText) editor.findViewById(R.id.input_title)).setText("On the widget");
        // Robolectric would hand the refresh to the provider with the sender's context, whose own
        // widget manager knows no widgets; the system hands it the app's, as done here.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
            if (receiver.broadcastReceiver instanceof WidgetProvider)
                app.unregisterReceiver(receiver.broadcastReceiver);
        save(editor, "note_widget");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast the save sent is handed to a new provider directly with the app
        // context.
        new WidgetProvider().onReceive(app, sent.get(sent.size() - 1));
        shown = widgets.getViewFor(widget).findViewById(R.id.backgroundNotes);
        Bitmap refreshed = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // After the refresh the widget's picture has the width of the newly saved picture, not the
        // 20-pixel seeded one, so the widget was redrawn from this save.
        assertEquals(bitmap(json(ApplicationClass.appDatabase.entityNotesDAO().findByID(2).getBitmapPath()).getString("BgNotes")).getWidth(), refreshed.getWidth());
        assertNotEquals(20, refreshed.getWidth());
    }
}
