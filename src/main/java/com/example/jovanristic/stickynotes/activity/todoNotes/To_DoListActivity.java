/*
 * Edits one to-do note: a title, a list of tasks shown in a RecyclerView, and optional background,
 * stickers, frame, drawing, text styles, bullet and scribble styles and an alarm. Each button only
 * starts a shared click animation and records an id; the action runs when that animation ends, and
 * most actions launch an editor activity for result, handing over the current state as extras and
 * applying the reply in onActivityResult. A note is opened either by database id on a background
 * task or from the entity held by To_DoActivity, and its JSON-encoded fields are unpacked into
 * views and fields. Saving captures the preview to a PNG, copies temporary background and drawing
 * images to files named by the note id, checks and schedules the alarm, then writes everything as
 * JSON strings into an EntityToDo, inserts or updates it, refreshes matching home-screen widgets
 * and closes. Several public static fields (task list, sticker list, sizes, note id) hold state
 * that other classes can reach.
 */
package com.example.jovanristic.stickynotes.activity.todoNotes;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.signature.ObjectKey;
import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.To_DoActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.AlarmActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.BackGroundActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.DrawingActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.FrameActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.StickerActivity;
import com.example.jovanristic.stickynotes.activity.normalNotes.TextActivity;
import com.example.jovanristic.stickynotes.adapter.TodoPreViewAdapter;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.database.EntityToDo;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.Sticker;
import com.example.jovanristic.stickynotes.model.TodoNotes;
import com.example.jovanristic.stickynotes.widgets.ToDoWidgetProvider;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every button registered in initListeners, and the add-task
 * row, reports to the onClick method below.
 */
public class To_DoListActivity extends AppCompatActivity implements View.OnClickListener {

    // Layouts and image holders
    ConstraintLayout previewHolder;
    /**
     * Row that adds a new task when tapped; onResume replays its slide-in animation, whose start
     * listener makes it visible.
     */
    ConstraintLayout newTaskHolder;
    /**
     * Overlay made visible in SaveToDoNotes.onPreExecute while the note is being written.
     */
    View loadingScreen;
    /**
     * Holds one StickerImage view per entry in mSticker; it is emptied and rebuilt on each sticker
     * reply and filled when a saved note is loaded.
     */
    RelativeLayout StickersLayout;
    /**
     * Number of stickers last placed in StickersLayout; SaveToDoNotes loops over mSticker up to
     * this count, so it has to agree with the list size when saving.
     */
    int countSticker;
    StickerImage stickerImage;
    ImageView frameImgView;
    ImageView drawingImgHolder;
    ImageView bgImage;
    ImageView todoTitleFrame;
    ImageView stickyNotesBg;
    // Content
    CustomText title;
    CustomText todoContent;
    EditText toDoTitle;
    // Preview ToDo List
    RecyclerView recyclerViewPreView;
    TodoPreViewAdapter todoListPreViewAdapter;
    /**
     * Tasks backing the preview adapter. It is public static and replaced with a new list in
     * initData on every onCreate, so code reaching it from outside sees the list of the most
     * recently created editor.
     */
    public static ArrayList<TodoNotes> todoNotesList;
    private SharedPreferences sharedPrefBGcards;
    RecyclerView.LayoutManager todoPreViewManager;
    /**
     * Set to this instance in initData; being public static, it points at the most recently
     * created editor.
     */
    public static To_DoListActivity to_doListActivity;
    // Buttons
    ImageView btnSave, btnBack, btnDelete;
    ImageView btnBackground, btnSticker, btnDrawing, btnFrames, btnText, btnAlarm, btnBullet, btnScribble;
    ImageView btnBackground_bg, btnSticker_bg, btnDrawing_bg, btnFrames_bg, btnText_bg, btnAlarm_bg, btnBullet_bg, btnScribble_bg;
    TextView saveTextDesc, deleteTextDesc;

    Animation newTaskAppear;
    Animation btnClickAnim;

    // Sending to BackGround Activity
    public static int DIMENSION_WIDTH;
    /**
     * DIMENSION_WIDTH and this field are refreshed from previewHolder's size just before most
     * editor launches, and sticker views rebuilt from a sticker reply use them as their canvas
     * size.
     */
    public static int DIMENSION_HEIGHT;
    /**
     * Full display size in pixels from the system display metrics, set in initData; stickers
     * rebuilt from a saved note use it as their canvas size instead of the preview size.
     */
    public static int CROPPED_DIMENSION_WIDTH;
    public static int CROPPED_DIMENSION_HEIGHT;

    // Sending and Receiving from sticker Activity
    public static ArrayList<Sticker> mSticker;
    /**
     * Scratch Sticker reassigned while rebuilding sticker views.
     */
    Sticker pomSticker;

    // Strings
    String pomC;
    /**
     * Title text copied from the EditText before each editor launch and sent as the title extra.
     */
    String pomT;
    /**
     * Drawable resource name of the chosen frame; saved as-is when frameSet is true, otherwise the
     * stored frame name is notSet.
     */
    String frameName = "";
    /**
     * Current drawing image path: a temporary file right after a drawing reply, or the note's own
     * file after saving or loading. saveFromTempPath copies from here into drawingPathNew.
     */
    String drawingPath = "";
    /**
     * Style numbers applied to every new task and pushed onto all existing tasks when a bullet or
     * scribble reply arrives; 0 is used when a reply lacks the extra.
     */
    int bulletPicked = 0, scribblePicked = 0;

    // Booleans
    boolean isDrawingMade;
    /**
     * frameSet and stickerSet decide whether saving writes the frame name and sticker list or the
     * notSet markers.
     */
    boolean frameSet;
    boolean stickerSet;
    /**
     * isNewNote picks insert over update when saving; isEqual becomes true only when ReadToDoNote
     * found the note, so loadExistNote keeps that entity instead of the one held by To_DoActivity.
     */
    boolean isAlarmSet = false, isNewNote = false, isEqual = false;

    // Generate number for notes id
    Random randomID;
    /**
     * Id of the note being edited. It becomes the entity id and is embedded in the PNG file names,
     * the NOTIFICATION preference key and the widget preference key, so generateID or
     * loadExistNote must have set it before any save.
     */
    public static int GENERATED_ID;

    // Bitmaps
    String bmpBGPath, bmpNotesPath;
    /**
     * Bitmap taken from previewHolder's drawing cache during save and written to bmpNotesPath.
     */
    Bitmap bmpNotes;
    /**
     * Permanent background value written into the saved JSON: a file path for user images or the
     * card resource name for predefined backgrounds. Stays empty when no background was set.
     */
    String bmpBGPathNew = "";
    /**
     * Permanent drawing file path, written into the saved JSON when isDrawingMade is true.
     */
    String drawingPathNew = "";

    // Alarm values
    int pickedHour;
    /**
     * Alarm fields are filled from the alarm reply or from the saved note; months are kept
     * 1-based, matching checkDateValue.
     */
    int pickedMinute;
    /**
     * -1 until an alarm is picked or a note is loaded; a loaded note without an alarm leaves it at
     * 0.
     */
    int pickedDay = -1;
    int pickedMonth = -1;
    int pickedYear = -1;
    /**
     * Value from the alarm reply, or recomputed in loadExistNote, that checkDateValue adds
     * unchanged to the notification delay.
     */
    long numDays;

    // Code for each our activity
    private final int BACKGROUND_CODE = 92;
    /**
     * One request code per editor activity, so onActivityResult can tell the replies apart.
     */
    private final int STICKER_CODE = 93;
    private final int FRAME_CODE = 94;
    private final int DRAWING_CODE = 95;
    private final int TEXT_CODE = 96;
    private final int ALARM_CODE = 97;
    private final int BULLET_CODE = 98;
    private final int SCRIBBLE_CODE = 99;


    // Which button is pressed
    int idBtnClick = -1;
    Intent mIntent;
    /**
     * Entity filled by SaveToDoNotes before writing, and replaced by ReadToDoNote or taken from
     * To_DoActivity when editing.
     */
    EntityToDo entityToDo;

    // Check if background already set
    boolean isBgSet = false;

    // Save id from intent
    int pomId;


    // Whether background and drawing are still in temporary files
    boolean bgTempMade = false;
    /**
     * bgTempMade and drawingTempMade mark that the current path points to an image returned by an
     * editor that has not yet been copied to the note's own file; saveFromTempPath clears them
     * after copying.
     */
    boolean drawingTempMade = false;

    /**
     * Preferences editor shared across methods: initData opens it on APP_DATA and loadExistNote
     * writes through it, while the delete and widget paths reassign it to other preference files.
     */
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // If inflating the layout fails, for example by running out of memory, an error toast is
        // shown and the activity is asked to finish.
        try {
            setContentView(R.layout.activity_to__do_list);
        } catch (Exception | OutOfMemoryError e) {
            // Error message
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }


        // Screen background comes from the drawable named bg_ plus ApplicationClass.bgNum, so a
        // bgNum of 3 loads bg_3.
        setBG();

        // Set buttons backgrounds
        setBtnBG();

        mIntent = new Intent();
        mIntent = getIntent();

        initData();
        initLayout();
        initListeners();
        setDefaultText();

        isNewNote = mIntent.getBooleanExtra("mode", true);
        pomId = mIntent.getIntExtra("ToDoId", -1);
        // newTaskAppear slides the add-task row in; btnClickAnim is the shared press animation
        // whose end listener runs the pressed action.
        newTaskAppear = AnimationUtils.loadAnimation(this, R.anim.slide_from_up);
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);

        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // idBtnClick stays -1 until a button is pressed, so an animation end before any
                // press does nothing. Because every button shares btnClickAnim, the id recorded by
                // the latest press is the one acted on.
                if (idBtnClick != -1) {
                    switch (idBtnClick) {
                        // Return
                        case 1:
                            // Goes through the discard confirmation in onBackPressed rather than
                            // finishing directly.
                            onBackPressed();
                            break;

                        // Screenshot | Save
                        case 2:
                            // Analytics events are logged only when the hasFlurry string resource
                            // reads yes, ignoring case; the other cases follow the same rule.
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Save to do is pressed");
                            }
                            // Save sequence: copy the typed title into the title model, stop the
                            // title from taking focus, hide the task list and title frame and
                            // clear the hint so they are left out of the captured image, capture,
                            // move temporary images to permanent files, then checkDateValue, which
                            // starts SaveToDoNotes directly or after a dialog.
                            String todoTitle = toDoTitle.getText().toString();
                            title.setText(todoTitle);
                            toDoTitle.setFocusable(false);
                            recyclerViewPreView.setVisibility(View.INVISIBLE);
                            todoTitleFrame.setVisibility(View.INVISIBLE);
                            toDoTitle.setHint("");
                            previewHolder.invalidate();
                            prnScrStickers();
                            saveFromTempPath();
                            checkDateValue();
                            break;

                        // Delete Notes
                        case 3:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Delete to do is pressed");
                            }
                            AlertDialog.Builder alert = new AlertDialog.Builder(To_DoListActivity.this);
                            alert.setTitle(getString(R.string.deleteEntryAskText));
                            alert.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Deletes the files at both background paths and both drawing
                                    // paths where they exist, marks this note id as true in the
                                    // NOTIFICATION preferences, resets the widget update data in
                                    // APP_DATA_TO_DO, then deletes the entity off the UI thread.
                                    deleteBG(true);
                                    deleteDrawing(true);
                                    SharedPreferences notificationSharedPref = getSharedPreferences("NOTIFICATION", MODE_PRIVATE);
                                    editor = notificationSharedPref.edit();
                                    editor.putBoolean(String.valueOf(GENERATED_ID), true);
                                    editor.apply();

                                    SharedPreferences PREF_TODO_MANAGER = getSharedPreferences("APP_DATA_TO_DO", MODE_PRIVATE);
                                    editor = PREF_TODO_MANAGER.edit();
                                    editor.putBoolean("todoUpdateSet", false);
                                    editor.putInt("todoSizeUpdate", 0);
                                    editor.putInt("todoSize", 0);
                                    editor.apply();
                                    new DeleteToDoNotes().execute();
                                }
                            });
                            alert.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            AlertDialog ad = alert.create();
                            ad.show();
                            break;

                        // Add items to a new task
                        case 4:
                            // A new task copies the current content text style and the current
                            // bullet and scribble numbers, is marked to take focus and is
                            // appended; with three tasks it is inserted at position 3 and the list
                            // scrolls there.
                            TodoNotes todoNotes = new TodoNotes();
                            todoNotes.setFocus(true);
                            recyclerViewPreView.setVisibility(View.VISIBLE);
                            recyclerViewPreView.bringToFront();
                            todoNotes.getTitle().setGravity(todoContent.getGravity());
                            todoNotes.getTitle().setTextSize(todoContent.getTextSize());
                            todoNotes.getTitle().setTextColor(todoContent.getTextColor());
                            todoNotes.getTitle().setFont(todoContent.getFont());
                            todoNotes.getTitle().setIsBold(todoContent.getIsBold());


                            todoNotes.setBulletPicked(bulletPicked);
                            todoNotes.setScribblePicked(scribblePicked);


                            todoNotesList.add(todoNotes);

                            todoListPreViewAdapter.notifyItemInserted(todoNotesList.size() - 1);
                            todoPreViewManager.scrollToPosition(todoNotesList.size() - 1);
                            break;

                        // Background btn
                        case 5:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Background notes opened");
                            }
                            // Publishes the preview's current pixel size in the static DIMENSION
                            // fields before launching, then hands over the title, the content
                            // style and the current background, sticker, frame and drawing state;
                            // the other editor launches below follow the same pattern.
                            DIMENSION_WIDTH = previewHolder.getWidth();
                            DIMENSION_HEIGHT = previewHolder.getHeight();
                            // Goto Background Activity
                            Intent startBG = new Intent(To_DoListActivity.this, BackGroundActivity.class);
                            pomT = toDoTitle.getText().toString();


                            sentTitleText(startBG, pomT);
                            sendContentText(startBG);

                            startBG.putExtra("StickerSet", stickerSet);
                            startBG.putExtra("bgPath", bmpBGPath);

                            startBG.putExtra("FrameSet", frameSet);
                            startBG.putExtra("frameName", frameName);

                            startBG.putExtra("isDrawingMade", isDrawingMade);
                            startBG.putExtra("drawingPath", drawingPath);


                            // Every editor launch from this screen passes the same typeNotes
                            // value, 2.
                            startBG.putExtra("typeNotes", 2);
                            startActivityForResult(startBG, BACKGROUND_CODE);

                            break;

                        // Stickers btn
                        case 6:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Sticker opened");
                            }
                            DIMENSION_WIDTH = previewHolder.getWidth();
                            DIMENSION_HEIGHT = previewHolder.getHeight();
                            // Goto Sticker Activity
                            Intent startSticker = new Intent(To_DoListActivity.this, StickerActivity.class);
                            // Sticker data is not sent as extras; the reply handler rebuilds the
                            // views from the static mSticker list.
                            pomT = toDoTitle.getText().toString();

                            sentTitleText(startSticker, pomT);
                            sendContentText(startSticker);


                            startSticker.putExtra("StickerSet", stickerSet);
                            startSticker.putExtra("bgPath", bmpBGPath);

                            startSticker.putExtra("FrameSet", frameSet);
                            startSticker.putExtra("frameName", frameName);

                            startSticker.putExtra("isDrawingMade", isDrawingMade);
                            startSticker.putExtra("drawingPath", drawingPath);
                            startSticker.putExtra("typeNotes", 2);

                            startActivityForResult(startSticker, STICKER_CODE);

                            break;

                        // Drawing btn
                        case 7:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Drawing opened");
                            }
                            // Goto Drawing Activity
                            DIMENSION_WIDTH = previewHolder.getWidth();
                            DIMENSION_HEIGHT = previewHolder.getHeight();
                            // The drawing reply may clear the drawing or return a new temporary
                            // path, which is handled under DRAWING_CODE.
                            Intent startDrawing = new Intent(To_DoListActivity.this, DrawingActivity.class);

                            pomT = toDoTitle.getText().toString();

                            sentTitleText(startDrawing, pomT);
                            sendContentText(startDrawing);


                            startDrawing.putExtra("StickerSet", stickerSet);
                            startDrawing.putExtra("bgPath", bmpBGPath);

                            startDrawing.putExtra("FrameSet", frameSet);
                            startDrawing.putExtra("frameName", frameName);

                            startDrawing.putExtra("isDrawingMade", isDrawingMade);
                            startDrawing.putExtra("drawingPath", drawingPath);

                            startDrawing.putExtra("typeNotes", 2);

                            startActivityForResult(startDrawing, DRAWING_CODE);

                            break;

                        // Frame btn
                        case 8:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Frame opened");
                            }
                            // Goto Frame Activity
                            DIMENSION_WIDTH = previewHolder.getWidth();
                            DIMENSION_HEIGHT = previewHolder.getHeight();
                            // The frame reply carries frameSet and frameName, applied under
                            // FRAME_CODE.
                            Intent startFrame = new Intent(To_DoListActivity.this, FrameActivity.class);

                            pomT = toDoTitle.getText().toString();

                            sentTitleText(startFrame, pomT);
                            sendContentText(startFrame);

                            startFrame.putExtra("StickerSet", stickerSet);
                            startFrame.putExtra("bgPath", bmpBGPath);

                            startFrame.putExtra("FrameSet", frameSet);
                            startFrame.putExtra("frameName", frameName);

                            startFrame.putExtra("isDrawingMade", isDrawingMade);
                            startFrame.putExtra("drawingPath", drawingPath);

                            startFrame.putExtra("typeNotes", 2);

                            startActivityForResult(startFrame, FRAME_CODE);


                            break;

                        // Text btn
                        case 9:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Text edit");
                            }
                            // Goto Text Activity
                            pomT = toDoTitle.getText().toString();
                            // The text editor is launched without refreshing DIMENSION_WIDTH and
                            // DIMENSION_HEIGHT; its reply restyles the title and every task.
                            Intent startText = new Intent(To_DoListActivity.this, TextActivity.class);

                            sentTitleText(startText, pomT);
                            sendContentText(startText);


                            startText.putExtra("StickerSet", stickerSet);
                            startText.putExtra("bgPath", bmpBGPath);

                            startText.putExtra("FrameSet", frameSet);
                            startText.putExtra("frameName", frameName);

                            startText.putExtra("isDrawingMade", isDrawingMade);
                            startText.putExtra("drawingPath", drawingPath);

                            startText.putExtra("typeNotes", 2);

                            startActivityForResult(startText, TEXT_CODE);

                            break;

                        // Alarm
                        case 10:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Alarm opened");
                            }
                            // Only the current alarm flag is sent; the picked date and time come
                            // back in the reply.
                            Intent startAlarm = new Intent(To_DoListActivity.this, AlarmActivity.class);
                            startAlarm.putExtra("AlarmIsSet", isAlarmSet);
                            startAlarm.putExtra("typeNotes", 2);
                            startActivityForResult(startAlarm, ALARM_CODE);
                            break;

                        // Bullet
                        case 11:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Bullet opened");
                            }
                            DIMENSION_WIDTH = previewHolder.getWidth();
                            DIMENSION_HEIGHT = previewHolder.getHeight();
                            Intent startBullet = new Intent(To_DoListActivity.this, BulletActivity.class);
                            pomT = toDoTitle.getText().toString();
                            sentTitleText(startBullet, pomT);
                            sendContentText(startBullet);


                            startBullet.putExtra("StickerSet", stickerSet);
                            startBullet.putExtra("bgPath", bmpBGPath);

                            startBullet.putExtra("FrameSet", frameSet);
                            startBullet.putExtra("frameName", frameName);

                            startBullet.putExtra("isDrawingMade", isDrawingMade);
                            startBullet.putExtra("drawingPath", drawingPath);

                            startBullet.putExtra("typeNotes", 2);

                            // Both current bullet and scribble numbers go along with the usual
                            // state, but only bulletNum is read back from this reply.
                            startBullet.putExtra("bulletNum", bulletPicked);
                            startBullet.putExtra("scribbleNum", scribblePicked);


                            startActivityForResult(startBullet, BULLET_CODE);

                            break;
                        // Scribble
                        case 12:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Scribble opened");
                            }
                            DIMENSION_WIDTH = previewHolder.getWidth();
                            DIMENSION_HEIGHT = previewHolder.getHeight();
                            Intent startScribble = new Intent(To_DoListActivity.this, ScribbleActivity.class);
                            pomT = toDoTitle.getText().toString();
                            sentTitleText(startScribble, pomT);
                            sendContentText(startScribble);

                            startScribble.putExtra("StickerSet", stickerSet);
                            startScribble.putExtra("bgPath", bmpBGPath);

                            startScribble.putExtra("FrameSet", frameSet);
                            startScribble.putExtra("frameName", frameName);

                            startScribble.putExtra("isDrawingMade", isDrawingMade);
                            startScribble.putExtra("drawingPath", drawingPath);

                            startScribble.putExtra("typeNotes", 2);

                            // As with bullets, both numbers are sent, and only scribbleNum is read
                            // back from this reply.
                            startScribble.putExtra("scribbleNum", scribblePicked);
                            startScribble.putExtra("bulletNum", bulletPicked);


                            startActivityForResult(startScribble, SCRIBBLE_CODE);
                            break;
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        newTaskAppear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched on when the slide starts, so the row appears as it moves
                // in.
                newTaskHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Set z-axis priority
        viewsPriority();

        // Check which option is chosen (Edit or New task)
        if (pomId != -1) {
            new ReadToDoNote().execute();
        } else {
            // If we pressed edit we need to load note details
            if (!isNewNote) {
                // Editing from the list uses the entity held in To_DoActivity.entityToDo.
                loadExistNote();
            } else {
                // If not generate id for a notes and disable delete button
                generateID();
                disableDelete();
            }
        }


    }

    /**
     * Besides adding the title text and its style (size, color, gravity, font number, bold flag)
     * as extras, this also copies the text into the title model, so the model follows the EditText
     * on every editor launch.
     */
    public void sentTitleText(Intent intentTitle, String title) {
        this.title.setText(title);
        intentTitle.putExtra("title", title);
        intentTitle.putExtra("titleSize", this.title.getTextSize());
        intentTitle.putExtra("titleColor", this.title.getTextColor());
        intentTitle.putExtra("titleGravity", this.title.getGravity());
        intentTitle.putExtra("titleFontNum", this.title.getFont());
        intentTitle.putExtra("titleStyle", this.title.getIsBold());
    }

    public void sendContentText(Intent intentTodoContent) {
        intentTodoContent.putExtra("content", todoNotesList.size() > 0 ? "." : "");
        intentTodoContent.putExtra("contentSize", todoContent.getTextSize());
        intentTodoContent.putExtra("contentColor", todoContent.getTextColor());
        intentTodoContent.putExtra("contentGravity", todoContent.getGravity());
        intentTodoContent.putExtra("contentFontNum", todoContent.getFont());
        intentTodoContent.putExtra("contentStyle", todoContent.getIsBold());


    }

    /**
     * Replays the add-task slide-in each time the screen returns, including after every editor
     * activity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        newTaskHolder.startAnimation(newTaskAppear);
    }


    private void initLayout() {
        loadingScreen = (RelativeLayout) findViewById(R.id.loadingSaveScreen);
        // ImageView Buttons
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnDelete = (ImageView) findViewById(R.id.btnDelete);


        saveTextDesc = (TextView) findViewById(R.id.textSave);
        deleteTextDesc = (TextView) findViewById(R.id.textDelete);


        // To-do Preview List
        recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
        // The adapter is given this list instance; later code changes the list in place and
        // notifies the adapter rather than handing it a new list.
        todoListPreViewAdapter = new TodoPreViewAdapter(To_DoListActivity.this, todoNotesList, To_DoListActivity.this);
        todoPreViewManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewPreView.setLayoutManager(todoPreViewManager);
        recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPreView.setAdapter(todoListPreViewAdapter);


        newTaskHolder = (ConstraintLayout) findViewById(R.id.newTaskHolder);

        // Other Buttons
        btnBackground = (ImageView) findViewById(R.id.background_activity_btn);
        btnSticker = (ImageView) findViewById(R.id.stickers_activity_btn);
        btnDrawing = (ImageView) findViewById(R.id.paint_activity_btn);
        btnFrames = (ImageView) findViewById(R.id.frame_activity_btn);
        btnText = (ImageView) findViewById(R.id.text_activity_btn);
        btnAlarm = (ImageView) findViewById(R.id.alarm_activity_btn);
        btnBullet = (ImageView) findViewById(R.id.pins_activity_btn);
        btnScribble = (ImageView) findViewById(R.id.scribble_activity_btn);


        previewHolder = (ConstraintLayout) findViewById(R.id.preview_holder);
        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);

        stickyNotesBg = (ImageView) findViewById(R.id.backgroundNotes);

        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);
        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);

        todoTitleFrame = (ImageView) findViewById(R.id.toDo_titleFrame);
        toDoTitle = (EditText) findViewById(R.id.to_do_title);
        toDoTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (todoTitleFrame != null) {
                        todoTitleFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (todoTitleFrame != null) {
                        todoTitleFrame.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Resets per-screen state and the shared statics for a fresh editor. It also writes -1 for
     * both predefined background picks in APP_DATA; loadExistNote overwrites one of them when the
     * saved background is a card.
     */
    private void initData() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // Pixels of the whole display from Resources.getSystem(), independent of this activity's
        // window size.
        CROPPED_DIMENSION_WIDTH = metrics.widthPixels;
        CROPPED_DIMENSION_HEIGHT = metrics.heightPixels;

        todoNotesList = new ArrayList<>();
        to_doListActivity = To_DoListActivity.this;
        bmpBGPath = "";
        pomT = "";
        pomC = "";

        isDrawingMade = false;
        frameSet = false;
        stickerSet = false;

        mSticker = new ArrayList<>();

        entityToDo = new EntityToDo();

        pomSticker = new Sticker();

        // The editor opened here stays in the field and is reused by loadExistNote to record the
        // picked card index.
        sharedPrefBGcards = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        editor = sharedPrefBGcards.edit();
        editor.putInt("predefineNormalBgPicked", -1);
        editor.putInt("predefineSpecialBgPicked", -1);
        editor.apply();

    }

    /**
     * Every editor button, plus save, back, delete and the add-task row, reports to onClick.
     */
    private void initListeners() {
        // Save, Back, Delete buttons
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        newTaskHolder.setOnClickListener(this);

        // Background & Sticker btn, etc.
        btnBackground.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnDrawing.setOnClickListener(this);
        btnFrames.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnAlarm.setOnClickListener(this);
        btnBullet.setOnClickListener(this);
        btnScribble.setOnClickListener(this);
    }


    // Generate id
    private void generateID() {
        // Draws an id in 0..999998 and draws again, recursively, whenever it equals the id of a
        // note in To_DoActivity.listToDoNotes; any exception during the check is ignored and the
        // last drawn id is kept.
        randomID = new Random();
        GENERATED_ID = randomID.nextInt(999999);
        try {
            if (To_DoActivity.listToDoNotes != null && To_DoActivity.listToDoNotes.size() > 0) {
                for (int i = 0; i < To_DoActivity.listToDoNotes.size(); i++) {
                    if (GENERATED_ID == To_DoActivity.listToDoNotes.get(i).getId()) {
                        generateID();
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Back always asks before leaving; Yes finishes without saving and No leaves the editor open.
     */
    @Override
    public void onBackPressed() {
        android.app.AlertDialog.Builder whenClose = new android.app.AlertDialog.Builder(To_DoListActivity.this);

        whenClose.setTitle(getString(R.string.discard_all));

        whenClose.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                backIsPressed();
            }
        });

        whenClose.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        android.app.AlertDialog alertDialog = whenClose.create();
        alertDialog.show();

    }


    /**
     * Each case starts the shared press animation on the tapped view and records which action to
     * run; the work itself happens in the animation's end listener in onCreate. Ids: 1 back, 2
     * save, 3 delete, 4 add task, 5 to 12 the editor buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;

            case R.id.btnDelete:
                btnDelete.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;

            case R.id.newTaskHolder:
                newTaskHolder.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;

            case R.id.background_activity_btn:
                btnBackground.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;

            case R.id.stickers_activity_btn:
                btnSticker.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;
            case R.id.paint_activity_btn:
                btnDrawing.startAnimation(btnClickAnim);
                idBtnClick = 7;
                break;

            case R.id.frame_activity_btn:
                btnFrames.startAnimation(btnClickAnim);
                idBtnClick = 8;
                break;

            case R.id.text_activity_btn:
                btnText.startAnimation(btnClickAnim);
                idBtnClick = 9;
                break;

            case R.id.alarm_activity_btn:
                btnAlarm.startAnimation(btnClickAnim);
                idBtnClick = 10;
                break;

            case R.id.pins_activity_btn:
                btnBullet.startAnimation(btnClickAnim);
                idBtnClick = 11;
                break;
            case R.id.scribble_activity_btn:
                btnScribble.startAnimation(btnClickAnim);
                idBtnClick = 12;
                break;

            default:
                break;
        }
    }


    /**
     * Applies an editor's reply. Only RESULT_OK replies are handled, so an editor closed without a
     * result leaves the note unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Background
                case BACKGROUND_CODE:

                    // A fresh ObjectKey signature makes Glide treat this load as new, so an image
                    // reused under the same path or resource id is not served from its cache.
                    ObjectKey objectKey = new ObjectKey(new Object());

                    bmpBGPath = data.getStringExtra("BmpPath");
                    bgTempMade = true;
                    isBgSet = true;

                    try {
                        // A value containing card_ is a drawable resource name resolved with
                        // getIdentifier; anything else is loaded as a file path. bgTempMade is set
                        // in both cases, but saveFromTempPath only copies values without card in
                        // them.
                        if (bmpBGPath.contains("card_")) {
                            stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                            int id_bg = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                            GlideApp.with(To_DoListActivity.this).load(id_bg).signature(objectKey).into(stickyNotesBg);
                        } else {
                            stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                            GlideApp.with(To_DoListActivity.this).load(bmpBGPath).signature(objectKey).into(stickyNotesBg);

                        }

                    } catch (Exception | OutOfMemoryError e) {
                        // Error message
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }


                    // Re-stacks the layers after the background changes.
                    viewsPriority();

                    break;

                // Stickers
                case STICKER_CODE:
                    // The reply only says whether stickers are set; the sticker data is read from
                    // the static mSticker list. Each rebuilt view gets its list index and the
                    // preview size as its canvas.
                    stickerSet = data.getBooleanExtra("StickerSet", false);
                    if (stickerSet) {
                        countSticker = mSticker.size();
                        pomSticker = new Sticker();
                        StickersLayout.removeAllViews();
                        // Create Stickers that we pick in activity and one that we transfer
                        for (int i = 0; i < countSticker; i++) {
                            pomSticker = mSticker.get(i);

                            stickerImage = new StickerImage(To_DoListActivity.this, pomSticker.getName(), null, pomSticker.getCoordinateX(), pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i);
                            stickerImage.setDimensionCanvas(DIMENSION_WIDTH, DIMENSION_HEIGHT);
                            StickersLayout.addView(stickerImage);
                            stickerImage.invalidate();
                        }
                    } else {
                        StickersLayout.removeAllViews();
                    }
                    viewsPriority();

                    break;

                // Frames
                case FRAME_CODE:
                    // frameSet false hides the frame view but leaves frameName unchanged; saving
                    // writes notSet in that case.
                    frameSet = data.getBooleanExtra("frameSet", false);

                    if (frameSet) {
                        frameName = data.getStringExtra("frameName");
                        int id_img = getResources().getIdentifier(frameName, "drawable", getPackageName());
                        frameImgView.setBackgroundResource(id_img);
                        frameImgView.setVisibility(View.VISIBLE);
                        viewsPriority();

                    } else {
                        frameImgView.setVisibility(View.GONE);
                    }


                    break;

                case DRAWING_CODE:
                    ObjectKey objectKey_drawing = new ObjectKey(new Object());
                    // isClearLast defaults to true, so a reply without it clears the drawing.
                    boolean isClearLast = data.getBooleanExtra("isClearLast", true);
                    if (isClearLast) {
                        drawingImgHolder.setVisibility(View.GONE);
                        isDrawingMade = false;
                        drawingPath = "";
                    } else {
                        // drawingTempMade follows isDrawingMade, marking the returned path as a
                        // temporary file to be copied on save.
                        isDrawingMade = data.getBooleanExtra("isDrawingMade", false);
                        drawingTempMade = isDrawingMade;
                        if (isDrawingMade) {
                            try {
                                drawingPath = data.getStringExtra("drawingPath");
                                GlideApp.with(To_DoListActivity.this).load(drawingPath).signature(objectKey_drawing).into(drawingImgHolder);
                                drawingImgHolder.setVisibility(View.VISIBLE);

                            } catch (Exception | OutOfMemoryError e) {
                                // Error message
                                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            drawingImgHolder.setVisibility(View.GONE);
                        }
                    }

                    break;

                // Text
                case TEXT_CODE:
                    // Missing extras fall back to size 15, black, start gravity, regular weight
                    // and font 0. The title model's style is then copied onto the EditText, with
                    // bold applied through its typeface.
                    title.setTextSize(data.getFloatExtra("TitleSize", 15));
                    title.setTextColor(data.getIntExtra("TitleColor", Color.BLACK));
                    title.setGravity(data.getIntExtra("TitleGravity", Gravity.START));
                    title.setIsBold(data.getBooleanExtra("TitleStyle", false));
                    title.setFont(data.getIntExtra("TitleFontNum", 0));

                    if (title.getIsBold())
                        toDoTitle.setTypeface(toDoTitle.getTypeface(), Typeface.BOLD);
                    else
                        toDoTitle.setTypeface(Typeface.create(toDoTitle.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);


                    toDoTitle.setTextColor(title.getTextColor());
                    toDoTitle.setTextSize(title.getTextSize());
                    toDoTitle.setGravity(title.getGravity());

                    // Content gravity falls back to bottom-start, the same value setDefaultText
                    // uses.
                    todoContent.setTextSize(data.getFloatExtra("ContentSize", 15));
                    todoContent.setTextColor(data.getIntExtra("ContentColor", Color.BLACK));
                    todoContent.setGravity(data.getIntExtra("ContentGravity", Gravity.BOTTOM | Gravity.START));
                    todoContent.setIsBold(data.getBooleanExtra("ContentStyle", false));
                    todoContent.setFont(data.getIntExtra("ContentFontNum", 0));

                    // Every task's text model is restyled to the new content style, then the
                    // adapter redraws all rows.
                    if (todoNotesList.size() > 0) {
                        for (int i = 0; i < todoNotesList.size(); i++) {
                            todoNotesList.get(i).getTitle().setGravity(todoContent.getGravity());
                            todoNotesList.get(i).getTitle().setTextSize(todoContent.getTextSize());
                            todoNotesList.get(i).getTitle().setTextColor(todoContent.getTextColor());
                            todoNotesList.get(i).getTitle().setIsBold(todoContent.getIsBold());
                            todoNotesList.get(i).getTitle().setFont(todoContent.getFont());

                            todoListPreViewAdapter.setToDoData(todoNotesList);
                        }
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }


                    viewsPriority();
                    break;

                case ALARM_CODE:
                    isAlarmSet = data.getBooleanExtra("AlarmIsSet", false);
                    if (isAlarmSet) {
                        Calendar calendar = Calendar.getInstance();
                        // Fallbacks come from the current time; Calendar.MONTH is zero-based,
                        // hence the +1 so months are stored 1-based, as checkDateValue compares
                        // them.
                        pickedHour = data.getIntExtra("pickedHour", calendar.get(Calendar.HOUR) + 2);
                        pickedMinute = data.getIntExtra("pickedMinute", calendar.get(Calendar.MINUTE));

                        pickedDay = data.getIntExtra("pickedDay", calendar.get(Calendar.DAY_OF_MONTH));
                        pickedMonth = data.getIntExtra("pickedMonth", calendar.get(Calendar.MONTH) + 1);
                        pickedYear = data.getIntExtra("pickedYear", calendar.get(Calendar.YEAR));

                        numDays = data.getLongExtra("numDays", 0);
                    }

                    break;

                // Bullet
                case BULLET_CODE:
                    // The picked bullet number goes to every existing task and, through
                    // bulletPicked, to tasks added later.
                    bulletPicked = data.getIntExtra("bulletNum", 0);
                    if (todoNotesList.size() > 0) {
                        for (int i = 0; i < todoNotesList.size(); i++) {
                            todoNotesList.get(i).setBulletPicked(bulletPicked);
                            todoListPreViewAdapter.setToDoData(todoNotesList);
                        }
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }
                    break;

                // Scribble
                case SCRIBBLE_CODE:

                    // Same as the bullet case: the scribble number goes to every existing task
                    // and, through scribblePicked, to later ones.
                    scribblePicked = data.getIntExtra("scribbleNum", 0);
                    if (todoNotesList.size() > 0) {
                        for (int i = 0; i < todoNotesList.size(); i++) {
                            todoNotesList.get(i).setScribblePicked(scribblePicked);
                            todoListPreViewAdapter.setToDoData(todoNotesList);
                        }
                        todoListPreViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * bringToFront on siblings puts each later call on top, so the stack from bottom to top is
     * background, drawing, stickers, frame, title frame, title, task list. It is called after
     * layer changes so a newly shown layer does not cover the title or the tasks.
     */
    public void viewsPriority() {
        stickyNotesBg.bringToFront();
        drawingImgHolder.bringToFront();
        StickersLayout.bringToFront();
        frameImgView.bringToFront();
        todoTitleFrame.bringToFront();
        toDoTitle.bringToFront();
        recyclerViewPreView.bringToFront();
    }

    /**
     * Hides the delete button and its label for a note that is not in the database yet; the null
     * checks skip views the layout lacks.
     */
    private void disableDelete() {
        if (btnDelete != null)
            btnDelete.setVisibility(View.GONE);
        if (deleteTextDesc != null)
            deleteTextDesc.setVisibility(View.GONE);
    }

    /**
     * Shown again when an existing note is loaded, with the same null checks.
     */
    private void enableDelete() {
        if (btnDelete != null)
            btnDelete.setVisibility(View.VISIBLE);
        if (deleteTextDesc != null)
            deleteTextDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Load errors, including running out of memory, are ignored and leave the background view as
     * it was.
     */
    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        String bg_name = "bg_" + ApplicationClass.bgNum;
        int id_bg = getResources().getIdentifier(bg_name, "drawable", getPackageName());
        try {
            if (bgImage != null)
                GlideApp.with(To_DoListActivity.this).load(id_bg).into(bgImage);
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Loads the same button backdrop, the drawable btn_ plus ApplicationClass.bgBtnNum, into each
     * editor button's background view; one failure skips the views after it.
     */
    private void setBtnBG() {
        btnBackground_bg = (ImageView) findViewById(R.id.bg_background_btn);
        btnSticker_bg = (ImageView) findViewById(R.id.bg_sticker_btn);
        btnDrawing_bg = (ImageView) findViewById(R.id.bg_drawing_btn);
        btnFrames_bg = (ImageView) findViewById(R.id.bg_frames_btn);


        btnBullet_bg = (ImageView) findViewById(R.id.bg_pins_btn);
        btnScribble_bg = (ImageView) findViewById(R.id.bg_scribble_btn);
        btnAlarm_bg = (ImageView) findViewById(R.id.bg_alarm_btn);

        btnText_bg = (ImageView) findViewById(R.id.bg_text_btn);
        String btn_bg_name = "btn_" + ApplicationClass.bgBtnNum;
        int id_btn_bg = getResources().getIdentifier(btn_bg_name, "drawable", getPackageName());
        try {
            if (btnBackground_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnBackground_bg);
            if (btnSticker_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnSticker_bg);
            if (btnDrawing_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnDrawing_bg);
            if (btnFrames_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnFrames_bg);


            if (btnBullet_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnBullet_bg);
            if (btnScribble_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnScribble_bg);
            if (btnAlarm_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnAlarm_bg);

            if (btnText_bg != null)
                GlideApp.with(To_DoListActivity.this).load(id_btn_bg).into(btnText_bg);
        } catch (Exception | OutOfMemoryError e) {
        }

    }

    /**
     * Creates the title and content style models with sizes 25 and 15; must run after initLayout
     * because it styles the title EditText, and before loadExistNote, which fills these models.
     */
    private void setDefaultText() {
        title = new CustomText();

        todoContent = new CustomText();

        title.setTextSize(25);
        todoContent.setTextSize(15);

        toDoTitle.setTextSize(title.getTextSize());
        toDoTitle.setGravity(title.getGravity());

        todoContent.setGravity(Gravity.START | Gravity.BOTTOM);

        toDoTitle.setHint(getResources().getString(R.string.todoTitleText));

    }

    /**
     * Unpacks a stored entity into the editor. Each part is a JSON string: title and content
     * style, background and drawing paths, frame name, a sticker list and a task list whose first
     * entry carries a set marker, and an alarm. A NullPointerException, JSONException or
     * out-of-memory error shows a toast and finishes.
     */
    private void loadExistNote() {
        // Use the note passed from the list unless it was already read by id
        if (!isEqual)
            entityToDo = To_DoActivity.entityToDo;
        try {
            // Reusing the stored id keeps the same file names, notification key and entity id on
            // the next save.
            GENERATED_ID = entityToDo.getId();
            enableDelete();

            String jsonTitle = entityToDo.getTitle();
            JSONObject jsonObjectTitle = new JSONObject(jsonTitle);

            title.setText(jsonObjectTitle.getString("Text"));
            title.setTextColor(jsonObjectTitle.getInt("TextColor"));
            title.setTextSize((float) jsonObjectTitle.getDouble("TextSize"));
            title.setGravity(jsonObjectTitle.getInt("TextGravity"));
            title.setIsBold(jsonObjectTitle.getBoolean("TextStyle"));
            title.setFont(jsonObjectTitle.getInt("TextFont"));

            String jsonContent = entityToDo.getContent();
            JSONObject jsonObjectContent = new JSONObject(jsonContent);

            // Text may be absent or null in stored content, so it is read only when present.
            if (!jsonObjectContent.isNull("Text") && jsonObjectContent.has("Text")) {
                todoContent.setText(jsonObjectContent.getString("Text"));
            }
            todoContent.setTextColor(jsonObjectContent.getInt("TextColor"));
            todoContent.setTextSize((float) jsonObjectContent.getDouble("TextSize"));
            todoContent.setGravity(jsonObjectContent.getInt("TextGravity"));
            todoContent.setIsBold(jsonObjectContent.getBoolean("TextStyle"));
            todoContent.setFont(jsonObjectContent.getInt("TextFont"));


            toDoTitle.setTextSize(title.getTextSize());
            toDoTitle.setHintTextColor(title.getTextColor());

            toDoTitle.setGravity(title.getGravity());


            toDoTitle.setTextColor(title.getTextColor());
            toDoTitle.setText(title.getText());


            if (title.getIsBold())
                toDoTitle.setTypeface(toDoTitle.getTypeface(), Typeface.BOLD);
            else
                toDoTitle.setTypeface(Typeface.create(toDoTitle.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);


            // Set values for bg and drawing
            String jsonBitmap = entityToDo.getBitmapPath();
            JSONObject jsonObjectBitmap = new JSONObject(jsonBitmap);

            // BgBmp holds a file path or a card resource name; DrawingImage is notSet when there
            // is no drawing.
            bmpBGPath = jsonObjectBitmap.getString("BgBmp");
            drawingPath = jsonObjectBitmap.getString("DrawingImage");


            ObjectKey objectKey = new ObjectKey(new Object());

            if (stickyNotesBg != null) {
                // For predefined backgrounds the trailing digit is stored as the picked index:
                // special_card_N is 14 characters with the digit at index 13, card_N is 6 with the
                // digit at index 5. So card_4 records 4 as predefineNormalBgPicked, while a name
                // like card_12 records nothing.
                if (bmpBGPath.contains("card")) {
                    if (bmpBGPath.contains("special_card")) {
                        if (bmpBGPath.length() == 14) {
                            String numString = Character.toString(bmpBGPath.charAt(13));
                            editor.putInt("predefineSpecialBgPicked", Integer.parseInt(numString));
                            editor.apply();
                        }
                    } else {
                        if (bmpBGPath.length() == 6) {
                            String numString = Character.toString(bmpBGPath.charAt(5));
                            editor.putInt("predefineNormalBgPicked", Integer.parseInt(numString));
                            editor.apply();
                        }
                    }
                    stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                    int id_bg = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                    try {
                        GlideApp.with(To_DoListActivity.this).load(id_bg).signature(objectKey).into(stickyNotesBg);
                    } catch (Exception | OutOfMemoryError e) {
                        // Error message
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    try {
                        GlideApp.with(To_DoListActivity.this).load(bmpBGPath).signature(objectKey).into(stickyNotesBg);
                    } catch (Exception | OutOfMemoryError e) {
                        // Error message
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                // isBgSet depends only on the view existing, so the stored value is carried
                // through to the next save even when it is empty.
                isBgSet = true;
            } else {
                isBgSet = false;
            }

            if (!drawingPath.equalsIgnoreCase("notSet")) {
                isDrawingMade = true;

                if (drawingImgHolder != null) {
                    try {
                        GlideApp.with(To_DoListActivity.this).load(drawingPath).signature(objectKey).into(drawingImgHolder);
                        drawingImgHolder.setVisibility(View.VISIBLE);

                    } catch (Exception | OutOfMemoryError e) {
                        // Error message
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                isDrawingMade = false;
            }

            // A stored frame name other than notSet is a drawable name and is shown at once.
            String savedFrameName = entityToDo.getFrameName();
            if (!savedFrameName.equalsIgnoreCase("notSet")) {
                frameSet = true;
                frameName = savedFrameName;
                int id_img = getResources().getIdentifier(frameName, "drawable", getPackageName());
                frameImgView.setBackgroundResource(id_img);
                frameImgView.setVisibility(View.VISIBLE);

            } else {
                frameSet = false;
                frameName = "";

            }
            // The first sticker entry decides: saving writes a single entry with stickerSet notSet
            // when there are none, and isSet in every entry otherwise. Each entry becomes a
            // Sticker in mSticker and a StickerImage that uses the full display size as its
            // canvas.
            ArrayList<String> stickerList = entityToDo.getStickers();
            JSONObject jsonObject = new JSONObject(stickerList.get(0));
            String stickerSetMarker = jsonObject.getString("stickerSet");
            if (!stickerSetMarker.equalsIgnoreCase("notSet")) {
                if (stickerList.size() > 0) {
                    stickerSet = true;
                    countSticker = stickerList.size();

                    for (int i = 0; i < stickerList.size(); i++) {
                        pomSticker = new Sticker();
                        jsonObject = new JSONObject(stickerList.get(i));

                        pomSticker.setName(jsonObject.getString("name"));
                        pomSticker.setCoordinateX((float) jsonObject.getDouble("coordinateX"));
                        pomSticker.setCoordinateY((float) jsonObject.getDouble("coordinateY"));
                        pomSticker.setWidth(jsonObject.getInt("width"));
                        pomSticker.setHeight(jsonObject.getInt("height"));
                        pomSticker.setScaleFactor((float) jsonObject.getDouble("scaleFactor"));
                        pomSticker.setLastAngle((float) jsonObject.getDouble("lastAngle"));

                        stickerImage = new StickerImage(To_DoListActivity.this, pomSticker.getName(), null, pomSticker.getCoordinateX(), pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i);

                        stickerImage.setDimensionCanvas(CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT);

                        StickersLayout.addView(stickerImage);
                        stickerImage.invalidate();

                        mSticker.add(pomSticker);
                    }

                }
            } else {
                stickerSet = false;
            }

            if (todoListPreViewAdapter != null) {
                ArrayList<String> todoList = entityToDo.getTasks();
                jsonObject = new JSONObject(todoList.get(0));
                String todoSetMarker = jsonObject.getString("todoSet");
                if (!todoSetMarker.equalsIgnoreCase("notSet") && todoList.size() > 0) {
                    for (int i = 0; i < todoList.size(); i++) {
                        TodoNotes todoNotes = new TodoNotes();

                        jsonObject = new JSONObject(todoList.get(i));
                        todoNotes.setFinished(jsonObject.getBoolean("isFinished"));
                        todoNotes.setFocus(jsonObject.getBoolean("shouldBeFocused"));
                        todoNotes.setBulletPicked(jsonObject.getInt("bulletPicked"));
                        todoNotes.setScribblePicked(jsonObject.getInt("scribblePicked"));


                        // Load note
                        todoContent.setText(jsonObject.getString("taskText"));
                        todoNotes.setTitle(todoContent);

                        todoNotesList.add(todoNotes);
                        bulletPicked = todoNotes.getBulletPicked();
                        scribblePicked = todoNotes.getScribblePicked();

                    }

                    todoListPreViewAdapter.setToDoData(todoNotesList);
                    todoListPreViewAdapter.notifyDataSetChanged();
                }


            }

            // Day is read under either Day or day. 666 is the Day value saving writes when there
            // is no alarm, so it means no alarm here; otherwise the remaining fields are read and
            // numDays is recomputed from the stored date.
            String alarm = entityToDo.getAlarm();

            jsonObject = new JSONObject(alarm);



            if (!jsonObject.isNull("Day") && jsonObject.has("Day")) {
                pickedDay = jsonObject.getInt("Day");
            } else if (!jsonObject.isNull("day") && jsonObject.has("day")) {
                pickedDay = jsonObject.getInt("day");
            } else {
                pickedDay = 666;
            }

            if (pickedDay != 666) {
                isAlarmSet = true;
                pickedMonth = jsonObject.getInt("Month");
                pickedYear = jsonObject.getInt("Year");
                pickedHour = jsonObject.getInt("Hour");
                pickedMinute = jsonObject.getInt("Minute");
                // Saving again schedules the alarm on the stored date.
                numDays = AlarmActivity.numDaysUntil(pickedYear, pickedMonth, pickedDay);
            } else {
                isAlarmSet = false;
                pickedDay = 0;
            }

        } catch (NullPointerException | OutOfMemoryError | JSONException e) {
            e.printStackTrace();
            Toast.makeText(To_DoListActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Writes the note off the UI thread. doInBackground returns 1 on success and 99 on any
     * failure; onPostExecute reports this to To_DoActivity through newNote and then closes the
     * screen.
     */
    private class SaveToDoNotes extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            if (loadingScreen != null) {
                loadingScreen.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            JSONObject jsonTitle = new JSONObject();
            JSONObject jsonContent = new JSONObject();
            JSONObject jsonBitmap = new JSONObject();
            JSONObject jsonSticker = new JSONObject();
            JSONObject jsonAlarm = new JSONObject();
            JSONObject jsonTask = new JSONObject();


            ArrayList<String> list = new ArrayList<>();
            ArrayList<String> listTasks = new ArrayList<>();

            // The entity id is GENERATED_ID, either the id loaded with the note or the one drawn
            // by generateID.
            entityToDo.setId(GENERATED_ID);


            // Title and content use the same keys (Text, TextColor, TextSize, TextGravity,
            // TextStyle, TextFont) that loadExistNote reads back.
            try {
                // Title
                jsonTitle.put("Text", title.getText());
                jsonTitle.put("TextColor", title.getTextColor());
                jsonTitle.put("TextSize", title.getTextSize());
                jsonTitle.put("TextGravity", title.getGravity());
                jsonTitle.put("TextStyle", title.getIsBold());
                jsonTitle.put("TextFont", title.getFont());

                entityToDo.setTitle(jsonTitle.toString());

                // Content

                jsonContent.put("Text", todoContent.getText());
                jsonContent.put("TextColor", todoContent.getTextColor());
                jsonContent.put("TextSize", todoContent.getTextSize());
                jsonContent.put("TextGravity", todoContent.getGravity());
                jsonContent.put("TextStyle", todoContent.getIsBold());
                jsonContent.put("TextFont", todoContent.getFont());


                entityToDo.setContent(jsonContent.toString());

                // Tasks
                if (todoNotesList != null && todoNotesList.size() > 0) {
                    for (int i = 0; i < todoNotesList.size(); i++) {
                        jsonTask.put("todoSet", "isSet");

                        jsonTask.put("isFinished", todoNotesList.get(i).isFinished());
                        jsonTask.put("shouldBeFocused", todoNotesList.get(i).getFocused());
                        jsonTask.put("bulletPicked", todoNotesList.get(i).getBulletPicked());
                        jsonTask.put("scribblePicked", todoNotesList.get(i).getScribblePicked());

                        jsonTask.put("taskText", todoNotesList.get(i).getTitle().getText());
                        listTasks.add(jsonTask.toString());

                        jsonSticker = new JSONObject();

                    }
                    entityToDo.setTasks(listTasks);
                } else {
                    jsonTask.put("todoSet", "notSet");
                    listTasks.add(jsonTask.toString());
                    entityToDo.setTasks(listTasks);
                }

                // Bitmap
                jsonBitmap.put("BgBmp", bmpBGPathNew);
                // BgNotes holds the preview PNG path from prnScrStickers, empty if that capture
                // failed; BgBmp is the permanent value set by saveFromTempPath.
                jsonBitmap.put("BgNotes", bmpNotesPath);


                if (isDrawingMade) {
                    jsonBitmap.put("DrawingImage", drawingPathNew);
                } else {
                    jsonBitmap.put("DrawingImage", "notSet");
                }


                entityToDo.setBitmapPath(jsonBitmap.toString());

                // Stickers
                if (stickerSet && countSticker > 0) {

                    // One JSON object per sticker, each marked isSet; a fresh object per pass
                    // keeps the entries separate.
                    for (int i = 0; i < countSticker; i++) {
                        jsonSticker.put("stickerSet", "isSet");

                        jsonSticker.put("name", mSticker.get(i).getName());
                        jsonSticker.put("coordinateX", mSticker.get(i).getCoordinateX());
                        jsonSticker.put("coordinateY", mSticker.get(i).getCoordinateY());
                        jsonSticker.put("width", mSticker.get(i).getWidth());
                        jsonSticker.put("height", mSticker.get(i).getHeight());
                        jsonSticker.put("scaleFactor", mSticker.get(i).getScaleFactor());
                        jsonSticker.put("lastAngle", mSticker.get(i).getLastAngle());

                        list.add(jsonSticker.toString());
                        jsonSticker = new JSONObject();

                    }
                    entityToDo.setStickers(list);

                } else {
                    jsonSticker.put("stickerSet", "notSet");
                    list.add(jsonSticker.toString());
                    entityToDo.setStickers(list);
                }

                // Frame
                if (frameSet) {
                    entityToDo.setFrameName(frameName);
                } else {
                    entityToDo.setFrameName("notSet");
                }

                // Alarm
                if (isAlarmSet) {
                    // Month is stored 1-based; without an alarm only Day is written, as 666.
                    jsonAlarm.put("Day", pickedDay);
                    jsonAlarm.put("Month", pickedMonth);
                    jsonAlarm.put("Year", pickedYear);
                    jsonAlarm.put("Hour", pickedHour);
                    jsonAlarm.put("Minute", pickedMinute);
                } else {
                    jsonAlarm.put("Day", 666);
                }
                entityToDo.setAlarm(jsonAlarm.toString());


                // New notes are inserted; edited notes are updated and may refresh widgets. A
                // failure in either branch returns 99.
                if (isNewNote) {
                    try {
                        ApplicationClass.appDatabase.entityToDoDAO().insertNote(entityToDo);

                    } catch (Exception e) {
                        Toast.makeText(To_DoListActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                } else {

                    try {

                        ApplicationClass.appDatabase.entityToDoDAO().update(entityToDo);
                        SharedPreferences PREF_TODO_notes = getSharedPreferences("APP_DATA_TO_DO", MODE_PRIVATE);

                        // Check for the widgets data
                        String listIds = PREF_TODO_notes.getString(String.valueOf(GENERATED_ID), "");
                        if (!listIds.equalsIgnoreCase("")) {
                            String[] splitIds = listIds.split(";");
                            List<String> widgetIds = new ArrayList<>();
                            List<Integer> widgetIdsInt = new ArrayList<>();

                            for (String id : splitIds) {
                                boolean isExist = PREF_TODO_notes.getBoolean(id + "_Widget", false);
                                if (isExist && !widgetIds.contains(id)) {
                                    widgetIds.add(id);
                                }
                            }

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(To_DoListActivity.this.getApplication());
                            ComponentName componentName = new ComponentName(To_DoListActivity.this.getApplication(), ToDoWidgetProvider.class);

                            int[] ids = appWidgetManager.getAppWidgetIds(componentName);

                            for (int id : ids) {
                                if (widgetIds.contains(String.valueOf(id))) {
                                    widgetIdsInt.add(id);
                                }
                            }


                            if (widgetIdsInt.size() > 0) {
                                Intent intent = new Intent(To_DoListActivity.this, ToDoWidgetProvider.class);
                                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                int[] widIds = new int[widgetIdsInt.size()];

                                for (int i = 0; i < widgetIdsInt.size(); i++) {
                                    widIds[i] = widgetIdsInt.get(i);
                                }
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widIds);

                                // Put some value that we have new note and send broadcast to widget to update

                                editor = PREF_TODO_notes.edit();
                                editor.putBoolean("updateThisWidget", true);
                                editor.putString("ToDONotesPathUpdate", bmpNotesPath);


                                editor.putInt("ToDoTextColorUpdate", todoContent.getTextColor());
                                editor.putFloat("ToDoTextSizeUpdate", todoContent.getTextSize());
                                editor.putInt("ToDoTextGravityUpdate", todoContent.getGravity());
                                editor.putBoolean("ToDoTextStyleUpdate", todoContent.getIsBold());
                                editor.putInt("ToDoTextFontUpdate", todoContent.getFont());


                                editor.putInt("todoSizeUpdate", todoNotesList.size());
                                editor.putBoolean("todoUpdateSet", true);
                                for (int i = 0; i < todoNotesList.size(); i++) {
                                    editor.putBoolean("isFinished_Update" + i, todoNotesList.get(i).isFinished());
                                    editor.putBoolean("shouldBeFocused_Update" + i, todoNotesList.get(i).getFocused());
                                    editor.putInt("bulletPicked_Update" + i, todoNotesList.get(i).getBulletPicked());
                                    editor.putInt("scribblePicked_Update" + i, todoNotesList.get(i).getScribblePicked());
                                    editor.putString("taskText_Update" + i, todoNotesList.get(i).getTitle().getText());

                                }



                                editor.apply();


                                To_DoListActivity.this.sendBroadcast(intent);
                            }


                        }
                    } catch (Exception e) {
                        Toast.makeText(To_DoListActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }

                }

                // Reached only when every step above succeeded; a JSON or other exception falls
                // through to 99.
                return 1;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return 99;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // On failure a toast is shown in addition to newNote being false; the screen closes in
            // both cases.
            if (result == 1) {
                To_DoActivity.newNote = true;
            } else {
                To_DoActivity.newNote = false;
                Toast.makeText(To_DoListActivity.this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            }

            backIsPressed();
        }
    }


    /**
     * Remove task from adapter using position
     */
    public void removeTask(int pos) {

        // Removes the task at pos and tells the adapter to rebind the rows after it so their
        // positions stay right: with 5 tasks and pos 2, item 2 is removed and rows 2 and 3 rebind.
        // An out-of-range pos, or an index error, only refreshes every row.
        try {
            if (pos <= -1 || todoNotesList.size() <= pos) {
                todoListPreViewAdapter.notifyItemRangeChanged(0, todoNotesList.size());
            } else {
                todoNotesList.remove(pos);
                todoListPreViewAdapter.notifyItemRemoved(pos);
                todoListPreViewAdapter.notifyItemRangeChanged(pos, todoNotesList.size() - pos);
            }
        } catch (IndexOutOfBoundsException e) {
            todoListPreViewAdapter.notifyItemRangeChanged(0, todoNotesList.size());
        }
    }

    // Get selected language
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the language saved under Language in the Locale preferences,
        // en by default, before the activity's resources are created, so strings here come out in
        // that language.
        SharedPreferences prefs = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "en");

        super.attachBaseContext(LocaleHelper.wrap(base, language));
    }


    // Close this activity
    private void backIsPressed() {
        // Closing is just finish(); the discard dialog, the save task and a successful delete all
        // end here.
        finish();
    }


    private void saveFromTempPath() {
        if (isBgSet) {
            if (!bmpBGPath.contains("card")) {
                if (bgTempMade) {
                    Bitmap pomMap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    pomMap = BitmapFactory.decodeFile(bmpBGPath, options);
                    saveBGBmp(pomMap);
                    // deleteBG(false) removes only the file at bmpBGPath, which at this point is
                    // still the temporary image, before bmpBGPath is pointed at the new copy.
                    deleteBG(false);
                    // A later save, after No in the time-passed dialog, keeps the permanent copy.
                    bgTempMade = false;
                    bmpBGPath = bmpBGPathNew;
                } else {
                    bmpBGPathNew = bmpBGPath;

                }
            } else {
                bmpBGPathNew = bmpBGPath;
            }
        }


        if (isDrawingMade) {
            if (drawingTempMade) {
                Bitmap pomMap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                pomMap = BitmapFactory.decodeFile(drawingPath, options);
                saveNewCanvas(pomMap);
                deleteDrawing(false);
                drawingTempMade = false;
                drawingPath = drawingPathNew;

            } else {
                drawingPathNew = drawingPath;
            }
        }
    }

    // Delete old and temp Background
    private void deleteBG(boolean isDelete) {
        // Deletes the file at bmpBGPath if it exists; with isDelete true it also deletes the file
        // at bmpBGPathNew. Saving passes false to drop the temporary source; deleting the note
        // passes true to remove both.
        File temp = new File(bmpBGPathNew);
        File previous = new File(bmpBGPath);

        if (isDelete) {
            if (temp.exists()) {
                temp.delete();
            }
        }

        if (previous.exists()) {
            previous.delete();
        }
    }

    // Delete old and temp drawing
    private void deleteDrawing(boolean isDelete) {
        // Same rule for drawingPath and drawingPathNew.
        File temp = new File(drawingPathNew);
        File previous = new File(drawingPath);

        if (isDelete) {
            if (temp.exists()) {
                temp.delete();
            }
        }

        if (previous.exists()) {
            previous.delete();
        }
    }


    // Save new canvas
    public void saveNewCanvas(Bitmap finalBitmap) {
        // Writes the bitmap as a PNG (lossless, so the quality argument has no effect) into a
        // folder named after the package under the app's files directory, recording the path in
        // drawingPathNew; write errors are ignored.
        File fileDir = getFilesDir();
        File dir = new File(fileDir.getAbsolutePath() + File.separator + getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The note id in the name means each save of the same note overwrites the same file.
        String fname = "/todoDrawingNotes" + GENERATED_ID + ".png";
        File file = new File(dir + fname);
        drawingPathNew = file.getAbsolutePath();

        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {

        }
    }

    // Save Bmp background
    public void saveBGBmp(Bitmap bmp) {
        FileOutputStream out = null;
        File fileDir = getFilesDir();
        File dir = new File(fileDir.getAbsolutePath() + File.separator + getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File myPath = new File(dir, "/todoBmpBg" + GENERATED_ID + ".png");
        bmpBGPathNew = myPath.getAbsolutePath();
        try {
            out = new FileOutputStream(myPath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            Log.e("FileOutputStream", "Error" + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // PrnScr all stickers
    public boolean prnScrStickers() {
        previewHolder.setDrawingCacheEnabled(true);
        bmpNotes = previewHolder.getDrawingCache();


        File fileDir = getFilesDir();
        File dir = new File(fileDir.getAbsolutePath() + File.separator + getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fname = "/ToDoBmpNotes" + GENERATED_ID + ".png";
        File file = new File(dir + fname);
        bmpNotesPath = "";
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmpNotes.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            bmpNotesPath = file.getAbsolutePath();

            previewHolder.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Looks the note up by pomId off the UI thread. Found: marks it as loaded by id and unpacks
     * it. Missing: starts a new note with a fresh id, hides delete and shows the deleteNoteMsg
     * toast. A lookup exception returns false and nothing further happens.
     */
    private class ReadToDoNote extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                entityToDo = ApplicationClass.appDatabase.entityToDoDAO().findByID(pomId);
            } catch (Exception e) {
                return false;
            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                if (entityToDo != null) {
                    isEqual = true;
                    isNewNote = false;
                    loadExistNote();
                } else {
                    entityToDo = new EntityToDo();
                    isNewNote = true;
                    // If not generate id for a notes and disable delete button
                    generateID();
                    disableDelete();
                    Toast.makeText(To_DoListActivity.this, getResources().getString(R.string.deleteNoteMsg), Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    /**
     * Deletes the entity off the UI thread; on success it sets To_DoActivity.newNote and closes,
     * on failure the editor stays open.
     */
    private class DeleteToDoNotes extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                ApplicationClass.appDatabase.entityToDoDAO().delete(entityToDo);
            } catch (Exception e) {
                e.printStackTrace();
                return 99;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                To_DoActivity.newNote = true;
                backIsPressed();
            }

        }
    }

    // Validate the alarm time, schedule the notification and save the note
    private void checkDateValue() {
        // Decides how saving proceeds. Without an alarm it saves at once. With an alarm in the
        // past a dialog asks: Yes drops the alarm, sets the id true in NOTIFICATION and saves; No
        // returns to editing. A future alarm is scheduled with the computed delay, the id set
        // false in NOTIFICATION, then saved.
        Calendar calendar = Calendar.getInstance();

        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Month shifted to 1-based to match pickedMonth.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowYear = calendar.get(Calendar.YEAR);


        if (isAlarmSet) {
            if (!timeDateValidation(nowYear, nowMonth, nowDay, nowHour, nowMinute)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(To_DoListActivity.this);
                alert.setTitle(getString(R.string.timePassedText));
                alert.setPositiveButton(getString(R.string.yes_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isAlarmSet = false;
                        SharedPreferences notificationSharedPref = getSharedPreferences("NOTIFICATION", MODE_PRIVATE);
                        SharedPreferences.Editor editor = notificationSharedPref.edit();
                        editor.putBoolean(String.valueOf(GENERATED_ID), true);
                        editor.apply();
                        new SaveToDoNotes().execute();
                    }
                });
                alert.setNegativeButton(getString(R.string.no_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The tasks and title hidden for the capture can be edited again.
                        recyclerViewPreView.setVisibility(View.VISIBLE);
                        toDoTitle.setFocusableInTouchMode(true);
                    }
                });
                AlertDialog ad = alert.create();
                ad.show();
            } else {
                // Checking current time hours and minutes in milliseconds
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                long nowTime = System.currentTimeMillis();
                long numberHourNow = (hour * 60 * 60 * 1000);
                long numberMinuteNow = (minute * 60 * 1000);
                // Milliseconds since midnight by the clock, so 10:00 gives 36,000,000; it fits in
                // an int because a day has 86,400,000.
                int sumCurrentTimeNow = (int) (numberHourNow + numberMinuteNow);
                long timeToNotification = 0;


                // The delay is computed in milliseconds since local midnight. nowTime -
                // sumCurrentTimeNow approximates today's midnight, so this test asks whether the
                // picked time of day has already passed today. If it has and no later day was
                // picked (numDays 0), the delay rolls over to the next day. Example: picked 08:30
                // at 10:00 gives 30,600,000 + 86,400,000 - 36,000,000 = 81,000,000 ms (22.5 h).
                // With a later day picked, numDays already counts that day.
                if (numDays == 0 && ((pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) + (nowTime - sumCurrentTimeNow)) < System.currentTimeMillis()) {
                    long nextDay = 86400000;
                    long numberHour = (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000);
                    timeToNotification = numberHour + (nextDay - sumCurrentTimeNow);

                } else {
                    // Otherwise the delay is picked time of day minus now: picked 14:30 at 10:00
                    // gives 52,200,000 - 36,000,000 = 16,200,000 ms, 4.5 hours.
                    long numberHour = (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000);
                    timeToNotification = numberHour - sumCurrentTimeNow;
                }
                // numDays is added as returned by the alarm editor or as recomputed in
                // loadExistNote.
                timeToNotification += numDays;


                // The notification is scheduled with the title text, the delay and the note id,
                // and the NOTIFICATION flag for that id is set false.
                ApplicationClass.sendNotification(title.getText(), timeToNotification, GENERATED_ID);
                SharedPreferences notificationSharedPref = getSharedPreferences("NOTIFICATION", MODE_PRIVATE);
                SharedPreferences.Editor editor = notificationSharedPref.edit();
                editor.putBoolean(String.valueOf(GENERATED_ID), false);
                editor.apply();
                new SaveToDoNotes().execute();
            }

        } else {
            new SaveToDoNotes().execute();
        }
    }

    /**
     * Returns false when the picked moment is not after now, comparing year, month and day, then
     * hour and minute on the same date; the minute test uses <=, so an alarm for the current
     * minute is rejected. Example: same date, now 14:05, picked 14:05 gives false and 14:06 gives
     * true.
     */
    private boolean timeDateValidation(int nowYear, int nowMonth, int nowDay, int nowHour, int nowMinute) {

        boolean sameDate = pickedYear == nowYear && pickedMonth == nowMonth && pickedDay == nowDay;

        if (pickedYear < nowYear) {
            return false;
        } else if (pickedYear == nowYear && pickedMonth < nowMonth) {
            return false;
        } else if (pickedYear == nowYear && pickedMonth == nowMonth && pickedDay < nowDay) {
            return false;
        } else if (sameDate && pickedHour < nowHour) {
            return false;
        } else if (sameDate && pickedHour == nowHour && pickedMinute <= nowMinute) {
            return false;
        }

        return true;
    }

    /**
     * Clears Glide's in-memory cache when the editor is destroyed; errors there are ignored so
     * destruction still completes.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(To_DoListActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        super.onDestroy();

    }

}
