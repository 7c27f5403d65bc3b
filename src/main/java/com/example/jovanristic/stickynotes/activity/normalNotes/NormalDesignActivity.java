/*
 * Runs the editor screen for one normal sticky note. The note is built from a title, content,
 * background, drawing, frame, stickers and an optional alarm. When saved, the preview is captured
 * as a PNG and the note is written to the database as JSON strings. Each button only plays a click
 * animation and records a code. The animation's end handler then opens the matching editor with
 * startActivityForResult, passing the current state as extras, and onActivityResult applies what
 * comes back to the preview. Static fields such as mSticker, GENERATED_ID and the preview sizes
 * are shared with those editor screens. Saving runs prnScrStickers, saveFromTempPath and
 * checkDateValue in that order, and ends in SaveNormalNotes.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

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
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.jovanristic.stickynotes.activity.NormalActivity;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.database.EntityNotes;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.Sticker;
import com.example.jovanristic.stickynotes.widgets.WidgetProvider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalDesignActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Request codes for the editor activities. onActivityResult matches on them to tell which
     * editor returned and how to read its extras.
     */
    private final int TEXT_CODE = 101;
    private final int BACKGROUND_CODE = 102;
    private final int STICKER_CODE = 103;
    private final int FRAME_CODE = 104;
    private final int DRAWING_CODE = 105;
    private final int ALARM_CODE = 106;
    //store data
    public static NormalDesignActivity mNormalDesignActivity;
    /**
     * Sticker models for the current note. onCreate creates a new list, and loadExistNote fills it
     * from the database. The STICKER_CODE result redraws the stickers from this list, not from
     * intent extras. SaveNormalNotes serializes its first countSticker entries.
     */
    public static ArrayList<Sticker> mSticker;   //stickers placed on the note
    /**
     * Database id of the note being edited. It also appears in the names of the saved PNG files,
     * as the key in the NOTIFICATION preferences, in the scheduled notification, and as the
     * APP_DATA key that lists widgets showing this note.
     */
    public static int GENERATED_ID;    //id for EntityNotes class
    /**
     * Holds either a drawable resource name containing "card", resolved with getIdentifier, or an
     * absolute image file path. It stays "" until a background is loaded or picked.
     */
    String bmpBGPath = "";     //path to the bmp from certain note
    String frameName = ""; //name of the picked frame
    /**
     * Set from previewHolder's measured size just before the drawing editor opens, so that screen
     * can size its canvas to the preview.
     */
    public static int PREVIEW_HEIGHT;
    public static int PREVIEW_WIDTH;
    /**
     * Absolute path of the captured preview PNG. prnScrStickers writes it and SaveNormalNotes
     * stores it under "BgNotes".
     */
    String bmpNotesPath; //path to saved notes
    boolean stickerSet = false;  //flag if stickers are set
    /**
     * Decides between insertNote and update in SaveNormalNotes. It starts from the "mode" extra
     * and may be changed by ReadNormalNote.
     */
    boolean isNewNote = false; //flag for checking if we want enter existing or new note, for the activity logic
    Intent mIntent;   //intent used for interaction trough activities
    boolean frameSet = false; //flag if frame is set
    boolean isDrawingMade = false; //flag if drawing is made
    /**
     * Path of the drawing image. The database stores "notSet" when there is no drawing.
     */
    String drawingPath = ""; //path to the drawing canvas

    //XML - used for setting views
    RelativeLayout previewHolder;
    EditText editTextTitle;
    EditText editTextContent;
    ImageView stickyNotesBg;  //note background
    ImageView frameImgView; //holds frame
    RelativeLayout StickersLayout; //relative layout holder for stickers
    ImageView textActivityBtn;
    ImageView backgroundActivityBtn;
    ImageView stickerActivityBtn;
    ImageView frameActivityBtn;
    ImageView discardNotesBtn;
    ImageView saveNotesBtn;
    ImageView drawingBtn;
    ImageView alarmBtn;
    ImageView btnBack;
    ImageView drawingImgHolder; //holds drawing
    ImageView titleFrame;
    ImageView contentFrame;
    TextView titleHint;
    TextView contentHint;
    RelativeLayout titleHolder;
    RelativeLayout contentHolder;
    ConstraintLayout coordinatorLayout; //initial parent
    TextView textDelete;
    TextView textSave;

    //objects
    CustomText title;
    CustomText content;
    Sticker pomSticker;
    /**
     * Full display size from the system metrics. Each StickerImage receives it through
     * setDimensionCanvas.
     */
    static public int CROPPED_DIMENSION_WIDTH; //device dimensions
    static public int CROPPED_DIMENSION_HEIGHT;
    StickerImage stickerImage; //sticker view
    /**
     * Number of sticker entries to save. It is set from the database list size when loading, and
     * from mSticker's size after the sticker editor returns OK.
     */
    int countSticker; //counterForSticker
    AlertDialog.Builder dialogText;
    EntityNotes entityNotes;  //note entity stored in DB
    Bitmap bmpNotes;

    //flags
    private boolean titleContent;

    //aniamtion variables
    int idBtnClick = -1;
    /**
     * One animation is shared by every button. Its end handler switches on idBtnClick, so the last
     * button tapped decides which action runs.
     */
    Animation btnClickAnim; //btn onclick anim effect
    Vibrator vibrator; //vibrator object

    //alarm variables
    int pickedDay = -1;
    int pickedMonth = -1;
    int pickedYear = -1;
    int pickedHour;
    int pickedMinute;
    /**
     * Day offset taken from the alarm editor, or from AlarmActivity.numDaysUntil for a stored
     * alarm. checkDateValue adds it to the notification delay.
     */
    long numDays;
    boolean isAlarmSet = false;

    //typeface
    Typeface pickedFontTitle;
    String fontNameTitle;
    Typeface pickedFontContent;
    String fontNameContent;
    int fontSize;

    Random randomID;    //generate unique ID
    /**
     * Title and content text captured when an editor is opened, so the editor sees what was typed
     * but not yet saved.
     */
    String pomT;
    String pomC;
    private SharedPreferences.Editor editor;
    /**
     * Id of a note opened from elsewhere, or -1 when the "NoteClickId" extra is absent. Any other
     * value makes onCreate read the note from the database.
     */
    int pomId; //comes from normal activity
    /**
     * Set by ReadNormalNote once it has loaded the note. It keeps loadExistNote from replacing
     * that entity with NormalActivity.entityNotes.
     */
    boolean isEqual = false; //flag used if notes exist
    RelativeLayout loadingScreen;  //loading screen

    boolean isBgSet = false; //flag if background is set
    /**
     * True after the background editor returns a path. saveFromTempPath then copies that image to
     * the note's own file and deletes the temporary one.
     */
    boolean bgTempMade = false;    //flag if we made bg trough this activity
    boolean drawingTempMade = false;    //flag if we made drawing trough this activity
    /**
     * The background value written as "BgBmp". It is a card name, the old stored path, or the
     * normalBmpBg<ID>.png copy made by saveBGBmp.
     */
    String bmpBGPathNew = ""; //if we made new one
    String drawingPathNew = ""; //if we made new one
    TextView oneLetter;


    ImageView bgImage;
    ImageView bgAlarm;
    ImageView bgBackground;
    ImageView bgDrawing;
    ImageView bgFrame;
    ImageView bgSticker;
    ImageView bgText;
    String backgroundChoice;


    /**
     * The APP_DATA preferences. They hold the predefined-card picks and, in SaveNormalNotes, the
     * widget ids per note.
     */
    private SharedPreferences sharedPrefBGcards;

    /**
     * Sets up the screen and the shared state, wires the buttons, and then takes one of three
     * entry paths: read by id, load the note NormalActivity passed, or start a new note.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, including out of memory, the user sees an error and the
        // activity finishes.
        try {
            setContentView(R.layout.activity_normal_notes);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        setBG();
        setBtnBG();

        sharedPrefBGcards = getSharedPreferences("APP_DATA", MODE_PRIVATE);

        editor = sharedPrefBGcards.edit();
        // Both predefined-card picks are reset to -1 each time the editor opens. loadExistNote
        // writes a card index back only when the loaded background is a predefined card.
        editor.putInt("predefineNormalBgPicked", -1);
        editor.putInt("predefineSpecialBgPicked", -1);
        editor.apply();
        // Static reference to this instance, reachable from other classes while the editor is
        // open.
        mNormalDesignActivity = this;
        mIntent = new Intent();
        mIntent = getIntent();
        bmpNotesPath = "";  //init bmpNotes
        bmpBGPath = "";
        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        entityNotes = new EntityNotes();
        stickerImage = null;
        dialogText = new AlertDialog.Builder(this);
        // Resources.getSystem() gives the metrics of the whole display, not of this activity's
        // window.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        CROPPED_DIMENSION_WIDTH = dm.widthPixels;
        CROPPED_DIMENSION_HEIGHT = dm.heightPixels;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        countSticker = 0;
        fontSize = 15;

        // Views must be found before setDefaultText and the listeners use them. Otherwise those
        // calls would dereference null fields.
        initViews();
        initListeners();

        setDefaultText();

        stickerSet = false;
        // A missing "mode" extra counts as a new note.
        isNewNote = mIntent.getBooleanExtra("mode", true);
        pomId = mIntent.getIntExtra("NoteClickId", -1); //default HomePage, get Id from ClickedNote

        //init animations for views
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The chosen action runs only when the click animation finishes. The button gives visual
        // feedback first, and only then does the screen change or a dialog appear.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent;

                // Codes set in onClick: 1 text, 2 stickers, 3 alarm, 4 drawing, 5 background, 6
                // frame, 7 back, 8 delete, 9 save.
                switch (idBtnClick) {
                    case 1:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text edit");
                        }
                        // The live EditText text is pushed into title and content by sentTitleText
                        // and sendContentText, so the text editor starts from what is currently
                        // typed.
                        pomT = editTextTitle.getText().toString();
                        pomC = editTextContent.getText().toString();

                        intent = new Intent(NormalDesignActivity.this, TextActivity.class);
                        intent.putExtra("Mode", true);
                        intent.putExtra("typeNotes", 1);  //means we have in NormalDesignActivity
                        sentTitleText(intent, pomT);
                        sendContentText(intent, pomC);

                        // Every editor that renders the note receives the same set of extras
                        // (stickers flag, background path, frame, drawing), so it can draw a full
                        // preview of the note.
                        intent.putExtra("StickerSet", stickerSet);
                        intent.putExtra("bgPath", bmpBGPath);
                        intent.putExtra("FrameSet", frameSet);
                        intent.putExtra("frameName", frameName);
                        intent.putExtra("isDrawingMade", isDrawingMade);
                        intent.putExtra("drawingPath", drawingPath);
                        startActivityForResult(intent, TEXT_CODE);
                        break;


                    case 2:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Sticker opened");
                        }
                        intent = new Intent(NormalDesignActivity.this, StickerActivity.class);

                        pomT = editTextTitle.getText().toString();
                        pomC = editTextContent.getText().toString();
                        sentTitleText(intent, pomT);
                        sendContentText(intent, pomC);

                        intent.putExtra("StickerSet", stickerSet);
                        intent.putExtra("bgPath", bmpBGPath);
                        intent.putExtra("FrameSet", frameSet);
                        intent.putExtra("frameName", frameName);
                        intent.putExtra("isDrawingMade", isDrawingMade);
                        intent.putExtra("drawingPath", drawingPath);
                        intent.putExtra("typeNotes", 1);  //means we have in NormalDesignActivity
                        startActivityForResult(intent, STICKER_CODE);
                        break;

                    case 3:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Alarm opened");
                        }
                        intent = new Intent(NormalDesignActivity.this, AlarmActivity.class);
                        // The alarm editor receives only whether an alarm is already set. The
                        // picked date comes back in the result.
                        intent.putExtra("AlarmIsSet", isAlarmSet);
                        startActivityForResult(intent, ALARM_CODE);
                        break;

                    case 4:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Drawing opened");
                        }
                        // Read at click time because getWidth and getHeight return 0 before
                        // layout. By the time a button can be tapped, previewHolder has been
                        // measured.
                        PREVIEW_WIDTH = previewHolder.getWidth();
                        PREVIEW_HEIGHT = previewHolder.getHeight();

                        intent = new Intent(NormalDesignActivity.this, DrawingActivity.class);
                        pomT = editTextTitle.getText().toString();
                        pomC = editTextContent.getText().toString();
                        sentTitleText(intent, pomT);
                        sendContentText(intent, pomC);

                        intent.putExtra("StickerSet", stickerSet);
                        intent.putExtra("bgPath", bmpBGPath);
                        intent.putExtra("FrameSet", frameSet);
                        intent.putExtra("frameName", frameName);
                        intent.putExtra("isDrawingMade", isDrawingMade);
                        intent.putExtra("drawingPath", drawingPath);
                        intent.putExtra("typeNotes", 1);  //means we have in NormalDesignActivity

                        startActivityForResult(intent, DRAWING_CODE);
                        break;

                    case 5:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Background notes opened");
                        }
                        intent = new Intent(NormalDesignActivity.this, BackGroundActivity.class);
                        pomT = editTextTitle.getText().toString();
                        pomC = editTextContent.getText().toString();
                        sentTitleText(intent, pomT);
                        sendContentText(intent, pomC);

                        intent.putExtra("StickerSet", stickerSet);
                        intent.putExtra("bgPath", bmpBGPath);
                        intent.putExtra("FrameSet", frameSet);
                        intent.putExtra("frameName", frameName);
                        intent.putExtra("isDrawingMade", isDrawingMade);
                        intent.putExtra("drawingPath", drawingPath);
                        intent.putExtra("typeNotes", 1);  //means we have in NormalDesignActivity
                        startActivityForResult(intent, BACKGROUND_CODE);
                        break;

                    case 6:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Frame opened");
                        }
                        pomT = editTextTitle.getText().toString();
                        pomC = editTextContent.getText().toString();
                        intent = new Intent(NormalDesignActivity.this, FrameActivity.class);
                        sentTitleText(intent, pomT);
                        sendContentText(intent, pomC);
                        intent.putExtra("StickerSet", stickerSet);
                        intent.putExtra("bgPath", bmpBGPath);
                        intent.putExtra("FrameSet", frameSet);
                        intent.putExtra("frameName", frameName);
                        intent.putExtra("isDrawingMade", isDrawingMade);
                        intent.putExtra("drawingPath", drawingPath);
                        intent.putExtra("typeNotes", 1);  //means we have in NormalDesignActivity

                        startActivityForResult(intent, FRAME_CODE);
                        break;

                    case 7:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Back is pressed");
                        }
                        // Discard confirmation. Yes leaves through backIsPressed without saving
                        // anything, and No just closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NormalDesignActivity.this);
                        builder.setTitle(getString(R.string.discard_all));
                        builder.setPositiveButton(getString(R.string.yes_btn_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        backIsPressed();
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.no_btn_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alertdialog = builder.create();
                        alertdialog.show();
                        break;

                    case 8:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Delete is pressed");
                        }
                        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(NormalDesignActivity.this);
                        deleteBuilder.setTitle(getString(R.string.deleteEntryAskText));
                        deleteBuilder.setPositiveButton(getString(R.string.yes_btn_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Delete removes both the permanent and the current
                                        // background and drawing files. It then marks this note's
                                        // notification key true and deletes the database row in
                                        // the background.
                                        deleteBG(true); //delete temp, and old if exist
                                        deleteDrawing(true); //delete temp, and old if exist
                                        SharedPreferences sharedPreferences = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
                                        editor = sharedPreferences.edit();
                                        // The NOTIFICATION preferences map a note id to a flag. It
                                        // is true after delete or after an alarm is dropped, and
                                        // false once checkDateValue schedules a notification.
                                        editor.putBoolean(String.valueOf(GENERATED_ID), true);
                                        editor.apply();

                                        new DeleteNormalNotes().execute();
                                    }
                                });
                        deleteBuilder.setNegativeButton(getString(R.string.no_btn_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alertdialogDelete = deleteBuilder.create();
                        alertdialogDelete.show();
                        break;

                    case 9:   //save note

                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Save is pressed");
                        }

                        // Save copies the typed text into title and content, because
                        // SaveNormalNotes serializes those objects and not the EditTexts.
                        String pomTitle = editTextTitle.getText().toString();
                        String pomContent = editTextContent.getText().toString();

                        // Focus is taken away before the capture. The No branch of the time-passed
                        // dialog makes both fields focusable in touch mode again.
                        editTextTitle.setFocusable(false);      //screen prn.
                        editTextContent.setFocusable(false);

                        title.setText(pomTitle);
                        content.setText(pomContent);

                        // The edit frames and hints are hidden so they do not appear in the
                        // captured PNG.
                        titleFrame.setVisibility(View.GONE);
                        contentFrame.setVisibility(View.GONE);
                        titleHint.setVisibility(View.GONE);
                        contentHint.setVisibility(View.GONE);
                        previewHolder.invalidate();
                        // The order matters. The capture sets bmpNotesPath, saveFromTempPath sets
                        // bmpBGPathNew and drawingPathNew, and checkDateValue starts
                        // SaveNormalNotes, which reads all three.
                        prnScrStickers();   //prn.screen and save bitmap
                        saveFromTempPath(); //check which one paths to save, and if some need to be deleted
                        checkDateValue();   //check the alarm, then save the note
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The ad manager is created if it does not exist yet, then this activity registers as its
        // listener, so onInterstitialClose can finish the screen.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        }

        // Sets the layer order once before any content loads. loadExistNote and the result
        // handlers call it again after adding views.
        viewsPriority();

        // A database id wins over the "mode" flag. Otherwise an existing note is loaded from
        // NormalActivity, or a fresh id is generated and delete is hidden.
        if (pomId != -1) {   //from main activity, coming from stickyNote view
            new ReadNormalNote().execute();
        } else if (!isNewNote) {
            //load the note picked in NormalActivity
            loadExistNote();
        } else {
            generateID();
            disableDelete();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared flag on the ad manager. It is true while this screen is resumed and false when
        // paused.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions run only when the hasFlurry string resource is "yes". Every
        // FlurryAgent.logEvent call here checks the same resource.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {  //yes if we have to use the flurry library

            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {//yes if we have to use flurry library
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Fills the editor from entityNotes. It parses the JSON written by SaveNormalNotes for title,
     * content, bitmap paths, stickers and alarm, applies each part to the views, and sets the
     * matching flags. Any null value or malformed JSON shows an error and finishes the activity.
     */
    private void loadExistNote() {   //clicked note
        // When ReadNormalNote has already fetched the entity, it is kept. Otherwise the note
        // NormalActivity holds in its static field is used.
        if (!isEqual) {
            entityNotes = NormalActivity.entityNotes;
        }
        String titleJson;
        JSONObject titleJsonObject;
        String contentJson;
        JSONObject contentJsonObject;
        String frameNameDB;
        ArrayList<String> stickerDB;

        String stickerTest;
        try {
            // Reusing the stored id means a later save updates this row and overwrites the same
            // PNG files. Delete is shown because the note already exists.
            GENERATED_ID = entityNotes.getId();
            enableDelete();

            //title part
            titleJson = entityNotes.getTitle();
            // The keys Text, TextColor, TextSize, TextGravity, TextStyle and TextFont must match
            // those SaveNormalNotes writes.
            titleJsonObject = new JSONObject(titleJson);
            title.setText(titleJsonObject.getString("Text"));
            title.setTextColor(titleJsonObject.getInt("TextColor"));
            title.setTextSize((float) titleJsonObject.getDouble("TextSize"));
            title.setGravity(titleJsonObject.getInt("TextGravity"));
            title.setIsBold(titleJsonObject.getBoolean("TextStyle"));
            title.setFont(titleJsonObject.getInt("TextFont"));

            //content part
            contentJson = entityNotes.getContent();
            contentJsonObject = new JSONObject(contentJson);
            content.setText(contentJsonObject.getString("Text"));
            content.setTextColor(contentJsonObject.getInt("TextColor"));
            content.setTextSize((float) contentJsonObject.getDouble("TextSize"));
            content.setGravity(contentJsonObject.getInt("TextGravity"));
            content.setIsBold(contentJsonObject.getBoolean("TextStyle"));
            content.setFont(contentJsonObject.getInt("TextFont"));

            //title part
            editTextTitle.setTextSize(title.getTextSize());
            editTextTitle.setHintTextColor(title.getTextColor());
            editTextTitle.setGravity(title.getGravity());
            editTextTitle.setTextColor(title.getTextColor());
            editTextTitle.setText(title.getText());

            // Fonts are asset files named by number; for example, font 3 loads "font/font3.ttf".
            // If loading fails, the typeface loaded earlier stays in pickedFontTitle.
            try {
                fontNameTitle = "font/font" + title.getFont() + ".ttf";
                pickedFontTitle = Typeface.createFromAsset(getAssets(), fontNameTitle);
            } catch (RuntimeException e) {
            }

            if (title.getIsBold()) {
                editTextTitle.setTypeface(pickedFontTitle, Typeface.BOLD);
                titleHint.setTypeface(pickedFontTitle, Typeface.BOLD);
            } else {
                editTextTitle.setTypeface(pickedFontTitle, Typeface.NORMAL);
                titleHint.setTypeface(pickedFontTitle, Typeface.NORMAL);
            }


            //content part
            editTextContent.setTextSize(content.getTextSize());
            editTextContent.setHintTextColor(content.getTextColor());
            editTextContent.setGravity(content.getGravity());
            editTextContent.setTextColor(content.getTextColor());
            editTextContent.setText(content.getText());

            try {
                fontNameContent = "font/font" + content.getFont() + ".ttf";
                pickedFontContent = Typeface.createFromAsset(getAssets(), fontNameContent);
            } catch (RuntimeException e) {
            }

            if (content.getIsBold()) {
                editTextContent.setTypeface(pickedFontContent, Typeface.BOLD);
                contentHint.setTypeface(pickedFontContent, Typeface.BOLD);
            } else {
                editTextContent.setTypeface(pickedFontContent, Typeface.NORMAL);
                contentHint.setTypeface(pickedFontContent, Typeface.NORMAL);
            }

            //bitMap - property2
            String bitmapBG = entityNotes.getBitmapPath();
            // A single JSON object holds three paths: the background (BgBmp), the captured preview
            // (BgNotes) and the drawing (DrawingImage).
            JSONObject bitmapPathJsonObject = new JSONObject(bitmapBG);
            bmpBGPath = bitmapPathJsonObject.getString("BgBmp");   //background bitmap
            bmpNotesPath = bitmapPathJsonObject.getString("BgNotes");
            drawingPath = bitmapPathJsonObject.getString("DrawingImage");  //drawing bitmap
            // A new ObjectKey gives Glide a new cache key. The note's PNG files keep the same name
            // across saves, so without it a cached older image could be shown.
            ObjectKey signature = new ObjectKey(new Object()); //used for updating image


            //set bg with signature
            if (stickyNotesBg != null) {
                // A value containing "card" is a drawable name, not a file. It is resolved by
                // name, and the view's background colour is cleared so only the card image shows.
                if (bmpBGPath.contains("card")) {   //check for values
                    if (bmpBGPath.contains("special_card")) {
                        // A 14-character special card name has its last character parsed as the
                        // picked index and stored for the background picker.
                        if (bmpBGPath.length() == 14) {
                            String test = Character.toString(bmpBGPath.charAt(13));
                            editor.putInt("predefineSpecialBgPicked", (Integer.parseInt(test)));
                            editor.apply();
                        }
                    }else{
                        // A 6-character normal card name has its last character (index 5) parsed
                        // as the picked index.
                        if (bmpBGPath.length() == 6) {
                            String test = Character.toString(bmpBGPath.charAt(5));
                            editor.putInt("predefineNormalBgPicked", (Integer.parseInt(test)));
                            editor.apply();
                        }
                    }
                    stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                    int bgResourse = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                    try {
                        GlideApp.with(this)
                                .load(bgResourse)
                                .signature(signature)
                                .into(stickyNotesBg);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // Any other value is treated as an image file path and loaded directly.
                    try {
                        GlideApp.with(this)
                                .load(bmpBGPath)
                                .signature(signature)
                                .into(stickyNotesBg);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                isBgSet = true;
            } else {
                isBgSet = false;
            }

            //set drawing with signature
            if (!drawingPath.equalsIgnoreCase("notSet")) {
                isDrawingMade = true;
                if (drawingImgHolder != null) {
                    try {
                        GlideApp.with(this)
                                .load(drawingPath)
                                .signature(signature)
                                .into(drawingImgHolder);
                        drawingImgHolder.setVisibility(View.VISIBLE);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                isDrawingMade = false;
            }

            //set frameName
            frameNameDB = entityNotes.getFrameName();
            if (!frameNameDB.equalsIgnoreCase("notSet")) {
                frameSet = true;
                frameName = frameNameDB;
                frameImgView.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            } else {
                frameSet = false;
                frameName = "";
            }

            //add stickers
            stickerDB = entityNotes.getStickers();

            // The first list entry always carries the "stickerSet" marker, because SaveNormalNotes
            // writes a single "notSet" entry when there are no stickers. An empty list therefore
            // fails here with an exception.
            stickerTest = new JSONObject(stickerDB.get(0)).getString("stickerSet");
            if (!stickerTest.equalsIgnoreCase("notSet")) {
                if (stickerDB.size() > 0) {
                    stickerSet = true;
                    countSticker = stickerDB.size();
                    for (int i = 0; i < stickerDB.size(); i++) {
                        pomSticker = new Sticker();
                        JSONObject jsonSticker = new JSONObject(stickerDB.get(i));
                        pomSticker.setName(jsonSticker.getString("name"));
                        //now full load all parameters

                        pomSticker.setCoordinateX((float) jsonSticker.getDouble("coordinateX"));
                        pomSticker.setCoordinateY((float) jsonSticker.getDouble("coordinateY"));

                        pomSticker.setWidth(jsonSticker.getInt("width"));
                        pomSticker.setHeight(jsonSticker.getInt("height"));

                        pomSticker.setScaleFactor((float) jsonSticker.getDouble("scaleFactor"));
                        pomSticker.setLastAngle((float) jsonSticker.getDouble("lastAngle"));
                        // Each StickerImage is created with its index i, which is its position in
                        // mSticker, and with the saved position, size, scale and angle.
                        stickerImage = new StickerImage(this, pomSticker.getName(), null, pomSticker.getCoordinateX(),
                                pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(),
                                pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i);

                        stickerImage.setDimensionCanvas(CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT);
                        StickersLayout.addView(stickerImage);
                        stickerImage.invalidate();
                        // The models are kept in mSticker so the sticker editor and the next save
                        // work from the same data.
                        mSticker.add(pomSticker);
                    }
                }
            } else {
                stickerSet = false;
            }


            String alarmVar = entityNotes.getAlarm();

            JSONObject jsonAlarm = new JSONObject(alarmVar);

            //check both upper case and lower case key
            if (!jsonAlarm.isNull("Day") && jsonAlarm.has("Day")) {
                pickedDay = jsonAlarm.getInt("Day");
            } else if (!jsonAlarm.isNull("day") && jsonAlarm.has("day")) {
                pickedDay = jsonAlarm.getInt("day");
            } else {
                pickedDay = 666;
            }


            if (pickedDay != 666) {   //if some alarm exist
                isAlarmSet = true;
                // The remaining alarm fields are read under capitalised keys only, so a missing
                // key ends in the JSONException handler.
                pickedMonth = jsonAlarm.getInt("Month");
                pickedYear = jsonAlarm.getInt("Year");
                pickedHour = jsonAlarm.getInt("Hour");
                pickedMinute = jsonAlarm.getInt("Minute");
                // Saving again schedules the alarm on the stored date.
                numDays = AlarmActivity.numDaysUntil(pickedYear, pickedMonth, pickedDay);
            } else {
                isAlarmSet = false;
                // Without an alarm, pickedDay becomes 0, not 666. The 666 marker exists only in
                // the stored JSON.
                pickedDay = 0;
            }

            viewsPriority();
        } catch (NullPointerException | OutOfMemoryError | JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Creates fresh CustomText objects for title and content and applies their defaults to the
     * EditTexts and hints. Callers that change the style later must read these objects, not the
     * views.
     */
    private void setDefaultText() {
        title = new CustomText();
        content = new CustomText();

        // init defaults
        title.setTextSize(20);
        title.setGravity(Gravity.START);
        content.setGravity(Gravity.START);
        editTextTitle.setTextSize(title.getTextSize());
        editTextTitle.setGravity(title.getGravity());
        editTextContent.setTextSize(content.getTextSize());
        editTextContent.setGravity(content.getGravity());

        //set typeface
        try {
            fontNameTitle = "font/font" + title.getFont() + ".ttf";
            pickedFontTitle = Typeface.createFromAsset(getAssets(), fontNameTitle);
            fontNameContent = "font/font" + content.getFont() + ".ttf";
            pickedFontContent = Typeface.createFromAsset(getAssets(), fontNameContent);
            editTextTitle.setTypeface(pickedFontTitle);
            editTextContent.setTypeface(pickedFontContent);
            titleHint.setTypeface(pickedFontTitle);
            contentHint.setTypeface(pickedFontContent);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Looks up every view used by this screen. It must run after setContentView, and before
     * setDefaultText and initListeners, which dereference these fields.
     */
    public void initViews() {        //init views from xml

        loadingScreen = findViewById(R.id.loadingSaveScreen);
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.activity_design_holder);

        previewHolder = (RelativeLayout) findViewById(R.id.preview_holder);
        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);

        editTextTitle = (EditText) findViewById(R.id.input_title);
        editTextContent = (EditText) findViewById(R.id.input_content);

        stickyNotesBg = (ImageView) findViewById(R.id.backgroundNotes);
        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);

        textActivityBtn = (ImageView) findViewById(R.id.text_activity_btn);
        backgroundActivityBtn = (ImageView) findViewById(R.id.background_activity_btn);
        stickerActivityBtn = (ImageView) findViewById(R.id.stickers_activity_btn);
        frameActivityBtn = (ImageView) findViewById(R.id.frame_activity_btn);
        discardNotesBtn = (ImageView) findViewById(R.id.discard_notes_btn);
        saveNotesBtn = (ImageView) findViewById(R.id.save_notes_btn);
        drawingBtn = (ImageView) findViewById(R.id.paint_activity_btn);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        alarmBtn = findViewById(R.id.alarm_activity_btn);
        drawingImgHolder = findViewById(R.id.drawingImgHolder);
        titleFrame = findViewById(R.id.frameTitlePick);
        contentFrame = findViewById(R.id.frameContentPick);
        titleHint = findViewById(R.id.input_title_hint);
        contentHint = findViewById(R.id.input_content_hint);
        titleHolder = findViewById(R.id.input_title_holder);
        contentHolder = findViewById(R.id.input_content_holder);

        textDelete = findViewById(R.id.textDiscard);
        textSave = findViewById(R.id.textSave);

        oneLetter = findViewById(R.id.oneLetter);
        // titleContent is false when the title was last focused and true when the content was.
        titleContent = false;
        backgroundChoice = "";
    }


    /**
     * Routes all button taps to onClick. It also adds focus listeners that show the frame around
     * the field being edited, and text watchers that keep the hints in step.
     */
    private void initListeners() {  // init listeners for views
        textActivityBtn.setOnClickListener(this);
        backgroundActivityBtn.setOnClickListener(this);
        stickerActivityBtn.setOnClickListener(this);
        frameActivityBtn.setOnClickListener(this);
        discardNotesBtn.setOnClickListener(this);
        saveNotesBtn.setOnClickListener(this);
        drawingBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        alarmBtn.setOnClickListener(this);

        // Only gaining focus is handled. Losing focus leaves the frames alone, so the frame
        // follows whichever field was focused last.
        editTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleFrame.setVisibility(View.VISIBLE);
                    contentFrame.setVisibility(View.GONE);
                    titleContent = false;
                }
            }
        });

        editTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleFrame.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    titleContent = true;
                }
            }
        });

        editTextTitle.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            // The hint is a separate TextView, shown only while the field is empty. For example,
            // deleting the last character makes it visible again.
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if (editTextTitle.getText().length() == 0) {
                    titleHint.setVisibility(View.VISIBLE);
                } else {
                    titleHint.setVisibility(View.GONE);
                }
            }

        });

        editTextContent.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if (editTextContent.getText().length() == 0) {
                    contentHint.setVisibility(View.VISIBLE);
                } else {
                    contentHint.setVisibility(View.GONE);
                }
            }

        });

    }

    /**
     * Shows the delete button and its label. Used once a note exists in the database.
     */
    private void enableDelete() {
        if (discardNotesBtn != null) {
            discardNotesBtn.setVisibility(View.VISIBLE);
        }
        if (textDelete != null) {
            textDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides delete for a note that is not saved yet, since there is no row to remove.
     */
    private void disableDelete() {
        if (discardNotesBtn != null) {
            discardNotesBtn.setVisibility(View.GONE);
        }
        if (textDelete != null) {
            textDelete.setVisibility(View.GONE);
        }
    }


    /**
     * Picks a random id from 0 to 999998. If it matches an id in NormalActivity.listNotes, it
     * draws again by calling itself. Any exception while checking is ignored, and the id stays as
     * drawn.
     */
    private void generateID() {    //generate id
        randomID = new Random();
        GENERATED_ID = randomID.nextInt(999999);

        try {
            if (NormalActivity.listNotes != null)
                if (NormalActivity.listNotes.size() > 0) {
                    for (int i = 0; i < NormalActivity.listNotes.size(); i++) {
                        if (GENERATED_ID == NormalActivity.listNotes.get(i).getId()) {
                            generateID();
                        }
                    }
                }
        } catch (Exception ex) {
        }


    }

    /**
     * Loads the screen background drawable "bg_<n>" from ApplicationClass.bgNum; for example, 2
     * gives "bg_2". A load failure shows an error and finishes.
     */
    private void setBG() {
        bgImage = findViewById(R.id.bgImage);

        String bgNum = "bg_" + ApplicationClass.bgNum;
        int bgResourse = getResources().getIdentifier(bgNum, "drawable", getPackageName());
        try {
            if (bgImage != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Loads the drawable "btn_<n>", from ApplicationClass.bgBtnNum, into all six tool button
     * backgrounds, skipping views that are absent from the layout.
     */
    private void setBtnBG() {
        bgAlarm = findViewById(R.id.bg_alarm_btn);
        bgBackground = findViewById(R.id.bg_background_btn);
        bgDrawing = findViewById(R.id.bg_drawing_btn);
        bgFrame = findViewById(R.id.bg_frames_btn);
        bgSticker = findViewById(R.id.bg_sticker_btn);
        bgText = findViewById(R.id.bg_text_btn);

        String bgNum = "btn_" + ApplicationClass.bgBtnNum;
        int bgResourse = getResources().getIdentifier(bgNum, "drawable", getPackageName());
        try {
            if (bgAlarm != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgAlarm);
            }
            if (bgBackground != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgBackground);
            }
            if (bgDrawing != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgDrawing);
            }
            if (bgFrame != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgFrame);
            }
            if (bgSticker != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgSticker);
            }
            if (bgText != null) {

                GlideApp.with(this)
                        .load(bgResourse)
                        .into(bgText);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Taps only start the shared animation and record a code. The real action runs in the
     * animation's end handler, so a second tap before the end replaces the code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.text_activity_btn:
                textActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.background_activity_btn:
                backgroundActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;

            case R.id.stickers_activity_btn:
                stickerActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;

            case R.id.frame_activity_btn:
                frameActivityBtn.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;

            case R.id.discard_notes_btn:
                discardNotesBtn.startAnimation(btnClickAnim);
                idBtnClick = 8;
                break;

            case R.id.save_notes_btn:
                saveNotesBtn.startAnimation(btnClickAnim);
                idBtnClick = 9;
                break;

            case R.id.paint_activity_btn:
                drawingBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;

            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 7;
                break;
            case R.id.alarm_activity_btn:
                alarmBtn.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
        }
    }

    /**
     * Captures previewHolder through its drawing cache and writes it as a PNG to
     * <filesDir>/<package>/normalBmpNotes<ID>.png. Returns false on any failure, in which case
     * bmpNotesPath stays "".
     */
    public boolean prnScrStickers() {   //prn.screen and get path
        boolean btnRet = true;
        try {

            previewHolder.setDrawingCacheEnabled(true);
            bmpNotes = previewHolder.getDrawingCache();

            File dirAbsolut = getFilesDir();
            File dirPackage = new File(dirAbsolut.getAbsolutePath() + File.separator + getPackageName());
            if (!dirPackage.exists()) {
                dirPackage.mkdirs();
            }
            // The name depends only on the note id, so each save of the same note overwrites the
            // previous capture.
            File filePicture = new File(dirPackage + "/normalBmpNotes" + GENERATED_ID + ".png");

            // The path is cleared before writing, so a failed write leaves "" and never the path
            // of a partly written file.
            bmpNotesPath = "";
            OutputStream outputStream = new FileOutputStream(filePicture);
            bmpNotes.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            bmpNotesPath = filePicture.getAbsolutePath();
            // The cache is turned off again after the write, so the next capture is taken from a
            // fresh drawing cache.
            previewHolder.setDrawingCacheEnabled(false);
        } catch (Exception ex) {
            btnRet = false;
        }
        return btnRet;
    }


    /**
     * Stores the text in the title object and puts the text plus its size, colour, gravity, font
     * number and bold flag into the intent, under keys starting with "title".
     */
    public void sentTitleText(Intent intent, String title) {
        this.title.setText(title);
        intent.putExtra("title", title);
        intent.putExtra("titleSize", this.title.getTextSize());
        intent.putExtra("titleColor", this.title.getTextColor());
        intent.putExtra("titleGravity", this.title.getGravity());
        intent.putExtra("titleFontNum", this.title.getFont());
        intent.putExtra("titleStyle", this.title.getIsBold());
    }

    /**
     * Same as sentTitleText, for the content object and "content" keys.
     */
    public void sendContentText(Intent intent, String content) {
        this.content.setText(content);
        intent.putExtra("content", content);
        intent.putExtra("contentSize", this.content.getTextSize());
        intent.putExtra("contentColor", this.content.getTextColor());
        intent.putExtra("contentGravity", this.content.getGravity());
        intent.putExtra("contentFontNum", this.content.getFont());
        intent.putExtra("contentStyle", this.content.getIsBold());

    }

    /**
     * Wraps the base context in the language stored in the "Locale" preferences ("en" if none), so
     * every string on this screen uses that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sp = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = sp.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    /**
     * Applies an editor's result to the preview. On OK each request code reads its own extras. On
     * cancel, only the sticker and frame editors are checked, so their removal can still take
     * effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case TEXT_CODE:
                    Intent intentFromText = data;

                    //title part sending back
                    title.setTextSize(intentFromText.getFloatExtra("TitleSize", 20));
                    title.setTextColor(intentFromText.getIntExtra("TitleColor", Color.BLACK));
                    title.setGravity(intentFromText.getIntExtra("TitleGravity", Gravity.START));
                    title.setIsBold(intentFromText.getBooleanExtra("TitleStyle", false));
                    title.setFont(intentFromText.getIntExtra("TitleFontNum", 0));

                    try {
                        fontNameTitle = "font/font" + title.getFont() + ".ttf";
                        pickedFontTitle = Typeface.createFromAsset(getAssets(), fontNameTitle);
                    } catch (RuntimeException e) {
                    }

                    if (title.getIsBold()) {
                        editTextTitle.setTypeface(pickedFontTitle, Typeface.BOLD);
                        titleHint.setTypeface(pickedFontTitle, Typeface.BOLD);
                    } else {
                        editTextTitle.setTypeface(pickedFontTitle, Typeface.NORMAL);
                        titleHint.setTypeface(pickedFontTitle, Typeface.NORMAL);
                    }

                    editTextTitle.setTextColor(title.getTextColor());
                    editTextTitle.setTextSize(title.getTextSize());
                    editTextTitle.setGravity(title.getGravity());

                    titleHint.setTypeface(pickedFontTitle);
                    titleHint.setTextColor(title.getTextColor());

                    //content part sending back
                    content.setTextSize(intentFromText.getFloatExtra("ContentSize", 15));
                    content.setTextColor(intentFromText.getIntExtra("ContentColor", Color.BLACK));
                    content.setGravity(intentFromText.getIntExtra("ContentGravity", Gravity.START));
                    content.setFont(intentFromText.getIntExtra("ContentFontNum", 0));
                    content.setIsBold(intentFromText.getBooleanExtra("ContentStyle", false));

                    try {
                        fontNameContent = "font/font" + content.getFont() + ".ttf";
                        pickedFontContent = Typeface.createFromAsset(getAssets(), fontNameContent);
                    } catch (RuntimeException e) {
                    }

                    if (content.getIsBold()) {
                        editTextContent.setTypeface(pickedFontContent, Typeface.BOLD);
                        contentHint.setTypeface(pickedFontContent, Typeface.BOLD);
                    } else {
                        editTextContent.setTypeface(pickedFontContent, Typeface.NORMAL);
                        contentHint.setTypeface(pickedFontContent, Typeface.NORMAL);
                    }

                    editTextContent.setTextColor(content.getTextColor());
                    editTextContent.setTextSize(content.getTextSize());
                    editTextContent.setGravity(content.getGravity());

                    contentHint.setTextColor(content.getTextColor());

                    viewsPriority();
                    break;

                case BACKGROUND_CODE:
                    Intent intentFromBg = data;
                    // A fresh cache key, so Glide reloads a temporary image whose path may be the
                    // same as before.
                    final ObjectKey signature = new ObjectKey(new Object());

                    // The returned path marks a newly picked background. saveFromTempPath copies
                    // it to the note's own file on save.
                    bmpBGPath = intentFromBg.getStringExtra("BmpPath");
                    bgTempMade = true;
                    isBgSet = true;
                     try {
                        if(bmpBGPath.contains("card_")){
                            stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                            int bgResourse = getResources().getIdentifier(bmpBGPath, "drawable", getPackageName());
                            GlideApp.with(this)
                                    .load(bgResourse)
                                    .signature(signature)
                                    .into(stickyNotesBg);
                        }else {
                            stickyNotesBg.setBackgroundColor(Color.TRANSPARENT);
                            GlideApp.with(this)
                                    .load(bmpBGPath)
                                    .signature(signature)
                                    .into(stickyNotesBg);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    viewsPriority();
                    break;


                case DRAWING_CODE:
                    Intent intentFromDrawing;
                    final ObjectKey signatureDrawing = new ObjectKey(new Object());
                    intentFromDrawing = data;
                    // A missing "isClearLast" extra counts as cleared, so the drawing is hidden
                    // and its path emptied.
                    boolean isCleared = intentFromDrawing.getBooleanExtra("isClearLast", true);

                    if (isCleared) {
                        drawingImgHolder.setVisibility(View.GONE);
                        isDrawingMade = false;
                        drawingPath = "";
                    } else {
                        isDrawingMade = intentFromDrawing.getBooleanExtra("isDrawingMade", false);
                        // A drawing returned from the editor is temporary until saveFromTempPath
                        // copies it to normalDrawingNotes<ID>.png.
                        drawingTempMade = isDrawingMade;
                        if (isDrawingMade) {
                            try {
                                drawingPath = intentFromDrawing.getStringExtra("drawingPath");
                                GlideApp.with(this)
                                        .load(drawingPath)
                                        .signature(signatureDrawing)
                                        .into(drawingImgHolder);
                                drawingImgHolder.setVisibility(View.VISIBLE);
                            } catch (Exception | OutOfMemoryError e) {
                                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            drawingImgHolder.setVisibility(View.GONE);
                        }
                    }
                    break;

                case STICKER_CODE:

                    Intent intentFromSticker = data;
                    // The sticker editor returns only a flag. The stickers themselves are read
                    // from the shared mSticker list.
                    stickerSet = intentFromSticker.getBooleanExtra("StickerSet", false);
                    if (stickerSet) {

                        countSticker = mSticker.size();
                        pomSticker = new Sticker();
                        // All sticker views are removed before the list is redrawn, so repeated
                        // edits do not stack duplicate views.
                        StickersLayout.removeAllViews();
                        for (int i = 0; i < countSticker; i++) {
                            pomSticker = mSticker.get(i);
                            stickerImage = new StickerImage(this, pomSticker.getName(), null, pomSticker.getCoordinateX(),
                                    pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(),
                                    pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i);

                            stickerImage.setDimensionCanvas(CROPPED_DIMENSION_WIDTH, CROPPED_DIMENSION_HEIGHT);

                            StickersLayout.addView(stickerImage);
                            stickerImage.invalidate();
                        }
                    } else {
                        StickersLayout.removeAllViews();
                    }
                    viewsPriority();
                    break;

                case ALARM_CODE:

                    Intent intentFromAlarm = data;
                    // When AlarmIsSet is false, the earlier picked values stay in the fields, but
                    // they are ignored because isAlarmSet is false.
                    isAlarmSet = intentFromAlarm.getBooleanExtra("AlarmIsSet", false);

                    if (isAlarmSet) {
                        Calendar mCalendar = Calendar.getInstance();
                        pickedHour = intentFromAlarm.getIntExtra("pickedHour", mCalendar.get(Calendar.HOUR) + 2);    //two hour more from current if no date
                        pickedMinute = intentFromAlarm.getIntExtra("pickedMinute", mCalendar.get(Calendar.MINUTE));
                        pickedDay = intentFromAlarm.getIntExtra("pickedDay", mCalendar.get(Calendar.DATE));
                        pickedMonth = intentFromAlarm.getIntExtra("pickedMonth", mCalendar.get(Calendar.MONTH) + 1);
                        pickedYear = intentFromAlarm.getIntExtra("pickedYear", mCalendar.get(Calendar.YEAR));
                        // The day offset computed by the alarm editor. checkDateValue adds it to
                        // the delay.
                        numDays = intentFromAlarm.getLongExtra("numDays", 0);
                    }
                    break;

                case FRAME_CODE:
                    Intent intentFromFrame = data;
                    // A missing "frameSet" extra counts as no frame, and the frame view is hidden.
                    frameSet = intentFromFrame.getBooleanExtra("frameSet", false);
                    if (frameSet) {
                        frameName = intentFromFrame.getStringExtra("frameName");
                        frameImgView.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
                        frameImgView.setVisibility(View.VISIBLE);
                        viewsPriority();
                    } else {
                        frameImgView.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            try {
                switch (requestCode) {

                    case STICKER_CODE:
                        Intent intentFromSticker = data;
                        stickerSet = intentFromSticker.getBooleanExtra("StickerSet", false);
                        if (!stickerSet) {
                            StickersLayout.removeAllViews();
                        }
                        break;

                    case FRAME_CODE:
                        Intent intentFromFrame = data;
                        frameSet = intentFromFrame.getBooleanExtra("frameSet", false);
                        if (!frameSet) {
                            frameName = "";
                            frameImgView.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * Orders the layers from bottom to top: background, drawing, stickers, title, content, frame.
     * Each bringToFront moves a view to the top, so the last call ends uppermost. It is called
     * again after views are added or replaced.
     */
    public void viewsPriority() {
        stickyNotesBg.bringToFront();
        drawingImgHolder.bringToFront();
        StickersLayout.bringToFront();
        titleHolder.bringToFront();
        contentHolder.bringToFront();
        frameImgView.bringToFront();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    /**
     * When backIsPressed shows an interstitial, finishing is deferred until the ad closes.
     */
    @Override
    public void onInterstitialClose(String adName) {
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Fetches the note by pomId off the main thread. onPostExecute then either loads it into the
     * editor or switches to creating a new note when no row exists.
     */
    private class ReadNormalNote extends AsyncTask<Void, Void, Boolean> {   //read-get note from main page

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // A database error returns false, and onPostExecute then does nothing, leaving the
                // default empty editor.
                entityNotes = ApplicationClass.appDatabase.entityNotesDAO().findByID(pomId);
            } catch (Exception ex) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // A null result means there is no row for that id. The screen becomes a new note
                // with a fresh id, and a message tells the user the note was deleted.
                if (entityNotes != null) {  //if we have in db
                    isEqual = true;
                    isNewNote = false;
                    loadExistNote();

                } else {
                    entityNotes = new EntityNotes();
                    isNewNote = true;  //invoke create note
                    generateID();
                    disableDelete();
                    Toast.makeText(NormalDesignActivity.this, getResources().getString(R.string.deleteNoteMsg), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Serializes the editor state into entityNotes and inserts or updates it. For an updated note,
     * it broadcasts an update to the widgets showing it. It then returns 1 on success or 99 on
     * failure, and leaves the screen in either case.
     */
    private class SaveNormalNotes extends AsyncTask<Integer, Void, Integer> {    //save notes to DB

        @Override
        protected void onPreExecute() {

            // The loading screen is shown while the database work runs. It stays up until the
            // activity finishes.
            if (loadingScreen != null) {
                loadingScreen.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            JSONObject jsonTitle = new JSONObject();
            JSONObject jsonContent = new JSONObject();
            JSONObject jsonPathBitmaps = new JSONObject();
            JSONObject jsonSticker = new JSONObject();
            JSONObject jsonAlarm = new JSONObject();
            ArrayList<String> listStringStickers = new ArrayList<>();

            // The id is always set from GENERATED_ID, so insert and update both target the row
            // this editor owns.
            entityNotes.setId(GENERATED_ID);

            //set string in jsonObject then put in in DB
            try {

                jsonTitle.put("Text", title.getText());
                jsonTitle.put("TextColor", title.getTextColor());
                jsonTitle.put("TextSize", title.getTextSize());
                jsonTitle.put("TextGravity", title.getGravity());
                jsonTitle.put("TextStyle", title.getIsBold());
                jsonTitle.put("TextFont", title.getFont());
                entityNotes.setTitle(jsonTitle.toString());

                jsonContent.put("Text", content.getText());
                jsonContent.put("TextColor", content.getTextColor());
                jsonContent.put("TextSize", content.getTextSize());
                jsonContent.put("TextGravity", content.getGravity());
                jsonContent.put("TextStyle", content.getIsBold());
                jsonContent.put("TextFont", content.getFont());
                entityNotes.setContent(jsonContent.toString());


                // The "new" paths are stored, and saveFromTempPath set them just before. The
                // drawing path is written only when a drawing exists, otherwise "notSet".
                jsonPathBitmaps.put("BgBmp", bmpBGPathNew);  //new one
                jsonPathBitmaps.put("BgNotes", bmpNotesPath);
                if (isDrawingMade) {
                    jsonPathBitmaps.put("DrawingImage", drawingPathNew);       //new one
                } else {
                    jsonPathBitmaps.put("DrawingImage", "notSet");
                }
                entityNotes.setBitmapPath(jsonPathBitmaps.toString());

                // Each sticker becomes its own JSON string in the list, with a new JSONObject per
                // entry so fields do not carry over between stickers.
                if (stickerSet && countSticker > 0) {
                    for (int i = 0; i < countSticker; i++) {
                        jsonSticker.put("stickerSet", "isSet");
                        jsonSticker.put("name", mSticker.get(i).getName());
                        jsonSticker.put("coordinateX", mSticker.get(i).getCoordinateX());
                        jsonSticker.put("coordinateY", mSticker.get(i).getCoordinateY());
                        jsonSticker.put("width", mSticker.get(i).getWidth());
                        jsonSticker.put("height", mSticker.get(i).getHeight());
                        jsonSticker.put("scaleFactor", mSticker.get(i).getScaleFactor());
                        jsonSticker.put("lastAngle", mSticker.get(i).getLastAngle());
                        listStringStickers.add(jsonSticker.toString());
                        jsonSticker = new JSONObject();
                    }
                    entityNotes.setStickers(listStringStickers);
                } else {
                    // With no stickers, a single placeholder entry is stored, so the first element
                    // always has a "stickerSet" key for loadExistNote to test.
                    jsonSticker.put("stickerSet", "notSet");
                    listStringStickers.add(jsonSticker.toString());
                    entityNotes.setStickers(listStringStickers);
                }

                if (frameSet) {
                    entityNotes.setFrameName(frameName);
                } else {
                    entityNotes.setFrameName("notSet");
                }

                if (isAlarmSet) {
                    jsonAlarm.put("Day", pickedDay);
                    jsonAlarm.put("Month", pickedMonth);
                    jsonAlarm.put("Year", pickedYear);
                    jsonAlarm.put("Hour", pickedHour);
                    jsonAlarm.put("Minute", pickedMinute);
                } else {
                    // Without an alarm, only Day is written, set to the 666 marker that
                    // loadExistNote checks for.
                    jsonAlarm.put("Day", 666);
                }
                entityNotes.setAlarm(jsonAlarm.toString());

                // isNewNote chooses between insert and update. An exception in either returns 99.
                if (isNewNote) {  //INSERT NOTE
                    try {
                        ApplicationClass.appDatabase.entityNotesDAO().insertNote(entityNotes);

                    } catch (Exception ex) {
                        Toast.makeText(NormalDesignActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                } else {  //UPDATE NOTE
                    try {
                        ApplicationClass.appDatabase.entityNotesDAO().update(entityNotes);
                        SharedPreferences sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);

                        // The APP_DATA value under the note id is a list of widget ids separated
                        // by ';'. An empty string means no widget shows this note.
                        String osetljiviWidgetId = sharedPreferences.getString(String.valueOf(GENERATED_ID), "");

                        if (!osetljiviWidgetId.equalsIgnoreCase("")) {
                            String[] idList = osetljiviWidgetId.split(";");
                            List<String> notificationEnabledWidgets = new ArrayList<>();
                            List<Integer> widgetIds = new ArrayList<>();

                            for (String id : idList) {
                                // Only widgets whose "<id>_Widget" flag is true are kept, each id
                                // once.
                                if (sharedPreferences.getBoolean(id + "_Widget", false)) {
                                    if (!notificationEnabledWidgets.contains(String.valueOf(id)))
                                        notificationEnabledWidgets.add(id);
                                }
                            }

                            // Ids are intersected with the widgets that currently exist for
                            // WidgetProvider; for example, stored "12;15" with only 15 placed
                            // gives [15].
                            int[] ids = AppWidgetManager.getInstance(getApplication())
                                    .getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));

                            for (int id : ids) {
                                if (notificationEnabledWidgets.contains(String.valueOf(id))) {
                                    widgetIds.add(id);
                                }
                            }

                            if (widgetIds.size() > 0) {
                                // An explicit ACTION_APPWIDGET_UPDATE broadcast to WidgetProvider,
                                // carrying only the matched ids.
                                Intent intent = new Intent(NormalDesignActivity.this, WidgetProvider.class);
                                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                int[] idsUpdate = new int[widgetIds.size()];
                                for (int i = 0; i < widgetIds.size(); i++)
                                    idsUpdate[i] = widgetIds.get(i);
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsUpdate);
                                // The flag and the new preview path are written before
                                // sendBroadcast.
                                editor = sharedPreferences.edit();
                                editor.putBoolean("updateThisWidget", true);
                                editor.putString("NormalNotesPathUpdate", bmpNotesPath);
                                editor.apply();
                                sendBroadcast(intent);
                            }
                        }
                    } catch (Exception ex) {
                        Toast.makeText(NormalDesignActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        return 99;
                    }
                }
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached only when a JSON or other exception escaped the inner blocks. The result
            // counts as a failure.
            return 99;

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // newNote is set to true only after a successful save. A failure shows an error, and
            // the screen is left anyway.
            if (integer == 1) {   //SUCCESS IN SAVING
                NormalActivity.newNote = true;
            } else {
                NormalActivity.newNote = false;
                Toast.makeText(NormalDesignActivity.this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            }
            backIsPressed();

        }
    }

    /**
     * Deletes entityNotes from the database. On success it sets NormalActivity.newNote and leaves
     * the screen. On failure the editor stays open.
     */
    private class DeleteNormalNotes extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {

            try {
                ApplicationClass.appDatabase.entityNotesDAO().delete(entityNotes);
            } catch (Exception e) {
                e.printStackTrace();
                return 99;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (integer == 1) {
                NormalActivity.newNote = true;
                backIsPressed();
            }

        }
    }

    /**
     * For a note with an alarm, it checks that the picked date and time is still ahead. If so, it
     * schedules the notification and saves. If not, it asks whether to save without the alarm.
     * Without an alarm it saves straight away.
     */
    private void checkDateValue() {
        Calendar c = Calendar.getInstance();
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        int currentDay = c.get(Calendar.DATE);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentYear = c.get(Calendar.YEAR);
        if (isAlarmSet) {
            if (timeDateValidation(currentYear, currentMonth, currentDay, currentHour, currentMinute)) {

                // currentTime is milliseconds since local midnight to the minute; for example,
                // 14:30 gives 52,200,000. Subtracting it from the epoch time gives today's
                // midnight, plus any seconds past the minute, in epoch milliseconds.
                long currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                        + Calendar.getInstance().get(Calendar.MINUTE) * 60 * 1000;
                long currentTimeUTC = System.currentTimeMillis();
                long currentDelay = (currentTimeUTC - currentTime);
                // difference is the epoch time of the picked hour and minute today. It is compared
                // with the current time to see whether that time of day has passed.
                long difference = pickedHour * 60 * 60 * 1000 + pickedMinute * 60 * 1000 + currentDelay;
                long delay;
                // If the picked time of day has already passed today and no later day was picked
                // (numDays 0), the delay runs to that time tomorrow instead. Example: now 14:30,
                // picked 09:00 gives 9h + (24h - 14.5h) = 18.5 hours. With a later day picked,
                // numDays already counts that day.
                if (numDays == 0 && difference < System.currentTimeMillis()) {
                    delay = pickedHour * 60 * 60 * 1000 + pickedMinute * 60 * 1000 + (24 * 60 * 60 * 1000 - currentTime);
                } else {
                    // For a time still ahead today, the delay is the gap from now; for example,
                    // picked 16:00 at 14:30 gives 5,400,000 ms.
                    delay = pickedHour * 60 * 60 * 1000 + pickedMinute * 60 * 1000 - currentTime;
                }
                delay = delay + numDays;
                // Schedules the notification with the title text, the computed delay and the note
                // id. Its key is marked false below, which records that a notification is pending.
                ApplicationClass.sendNotification(title.getText(), delay, GENERATED_ID);
                SharedPreferences sharedPreferences = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(String.valueOf(GENERATED_ID), false);
                editor.apply();
                new SaveNormalNotes().execute();

            } else {
                // Yes drops the alarm, marks the notification key true and saves. No saves nothing
                // and returns to editing.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NormalDesignActivity.this);
                builder.setTitle(getString(R.string.timePassedText));
                builder.setPositiveButton(getString(R.string.yes_btn_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isAlarmSet = false;
                                SharedPreferences sharedPreferences = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean(String.valueOf(GENERATED_ID), true);
                                editor.apply();
                                new SaveNormalNotes().execute();
                            }
                        });
                builder.setNegativeButton(getString(R.string.no_btn_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields made unfocusable for the capture can be edited again.
                                editTextTitle.setFocusableInTouchMode(true);
                                editTextContent.setFocusableInTouchMode(true);
                            }
                        });
                android.app.AlertDialog alertdialog = builder.create();
                alertdialog.show();
            }
        } else {
            new SaveNormalNotes().execute();
        }
    }

    /**
     * Returns true only when the picked date and time is strictly after the current minute,
     * comparing year, then month, day, hour and minute; for example, picked 14:30 at 14:30 on the
     * same day is false.
     */
    private boolean timeDateValidation(int currentYear, int currentMonth, int currentDay, int currentHour, int currentMinute) {
        boolean valid;
        if (pickedYear < currentYear) {
            valid = false;
        } else if (pickedYear == currentYear && pickedMonth < currentMonth) {
            valid = false;
        } else if (pickedYear == currentYear && pickedMonth == currentMonth && pickedDay < currentDay) {
            valid = false;
        } else if (pickedYear == currentYear && pickedMonth == currentMonth && pickedDay == currentDay && pickedHour < currentHour) {
            valid = false;
        } else if (pickedYear == currentYear && pickedMonth == currentMonth && pickedDay == currentDay && pickedHour == currentHour && pickedMinute <= currentMinute) {
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The system back button asks the same discard question as the on-screen back button.
     */
    @Override
     public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_all));
        builder.setPositiveButton(getString(R.string.yes_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backIsPressed();
                    }
                });
        builder.setNegativeButton(getString(R.string.no_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    /**
     * Clears Glide's memory cache as the editor closes. Any error, including out of memory, is
     * ignored so destruction always reaches super.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        super.onDestroy();
    }

    /**
     * Leaves the screen. If the ad manager shows an interstitial, finish waits for
     * onInterstitialClose. Otherwise the activity finishes now.
     */
    private void backIsPressed() {
        if (WebelinxAdManager.getInstance() != null) {
            if (WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                return;
            }
        }
        finish();
    }


    /**
     * Settles the final background and drawing paths before saving. Card names and unchanged
     * stored paths are used as they are. Newly picked images are copied to the note's own files,
     * and the temporary files are deleted.
     */
    private void saveFromTempPath() {
        if (isBgSet) {
            if (bmpBGPath.contains("card")) {
                bmpBGPathNew = bmpBGPath;
            } else {
                if (bgTempMade) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The temporary image is decoded in full and written again as
                    // normalBmpBg<ID>.png, which also sets bmpBGPathNew.
                    Bitmap bmpBg = BitmapFactory.decodeFile(bmpBGPath, options);
                    saveBGBmp(bmpBg);
                    // With false, only the file at bmpBGPath is deleted, which here is the
                    // temporary image. The new permanent copy stays.
                    deleteBG(false);  //delete temp path bg image only
                    // A later save, after No in the time-passed dialog, keeps the permanent copy.
                    bgTempMade = false;
                    bmpBGPath = bmpBGPathNew;
                } else {   //take bg from old database path
                    bmpBGPathNew = bmpBGPath;
                }
            }
        }


        if (isDrawingMade) {
            if (drawingTempMade) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmpDraw = BitmapFactory.decodeFile(drawingPath, options);
                saveNewCanvas(bmpDraw);
                deleteDrawing(false);  //delete temp path drawing image only
                drawingTempMade = false;
                drawingPath = drawingPathNew;
            } else {   //take drawing from old database path
                drawingPathNew = drawingPath;
            }
        }
    }

    /**
     * Removes background image files. true deletes both the new permanent copy and the file at
     * bmpBGPath. false deletes only the file at bmpBGPath. Missing files are skipped.
     */
    private void deleteBG(boolean deleteAll) {
        File deleteFileNew = new File(bmpBGPathNew);
        File deleteFileOld = new File(bmpBGPath);  //old one in case we pick old one after new one
        if (deleteAll) {
            if (deleteFileNew.exists()) deleteFileNew.delete();
        }
        if (deleteFileOld.exists()) deleteFileOld.delete();
    }

    /**
     * Same rule as deleteBG, applied to the drawing paths.
     */
    private void deleteDrawing(boolean deleteAll) {
        File deleteFileNew = new File(drawingPathNew);
        File deleteFileOld = new File(drawingPath);  //old one in case we pick old one after new one
        if (deleteAll) {
            if (deleteFileNew.exists()) deleteFileNew.delete();
        }
        if (deleteFileOld.exists()) deleteFileOld.delete();
    }

    /**
     * Writes the drawing to <filesDir>/<package>/normalDrawingNotes<ID>.png and points
     * drawingPathNew at it. Write errors are ignored, and the path is set even then.
     */
    public void saveNewCanvas(Bitmap finalBitmap) {

        File dirAbsolut = getFilesDir();
        File dirPackage = new File(dirAbsolut.getAbsolutePath() + File.separator + getPackageName());
        if (!dirPackage.exists()) {
            dirPackage.mkdirs();
        }
        // One file per note id, so a new drawing overwrites the note's earlier one.
        File filePicture = new File(dirPackage + "/normalDrawingNotes" + GENERATED_ID + ".png");
        drawingPathNew = filePicture.getAbsolutePath();
        try {
            OutputStream outputStream = new FileOutputStream(filePicture);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();


        } catch (Exception e) {
        }

    }

    /**
     * Writes the background to normalBmpBg<ID>.png in the package folder under filesDir and sets
     * bmpBGPathNew to that path before writing. Errors are logged, and the stream is closed in
     * finally.
     */
    public void saveBGBmp(Bitmap finalBitmap) {

        File dirAbsolut = this.getFilesDir();
        File file = new File(dirAbsolut.getAbsolutePath() + File.separator + getPackageName());
        if (!file.exists()) {
            file.mkdirs();  //creates folder on the path
        }
        File file1 = new File(file, "/normalBmpBg" + GENERATED_ID + ".png");
        bmpBGPathNew = file1.getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file1);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (Exception e) {
            Log.e("FileOutputStream", "Error" + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
