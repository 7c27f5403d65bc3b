/*
 * Runs the text-styling screen for a note. It reads the note's title and content styling from the
 * launching Intent and shows them over a layered preview of background, drawing, frame and
 * stickers. It then lets the user change size, color, font, boldness and alignment for whichever
 * of title or content is selected. The flag pickTitleOrContent routes each control to one of two
 * CustomText models, and saving copies those models back into the same Intent. typeNote 1 styles a
 * plain note. typeNote 2 styles a to-do list, where content changes are copied onto every
 * non-empty task and the preview adapter is refreshed.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.signature.ObjectKey;
import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.ColorPickerActivity;
import com.example.jovanristic.stickynotes.activity.FontPickerActivity;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.adapter.ToDoNoEditAdapter;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.Sticker;
import com.example.jovanristic.stickynotes.model.TodoNotes;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

/**
 * Acts as its own click, seek-bar, to-do preview and ad listener, so every UI and ad event lands
 * in a method of this class. Button taps only start an animation; the matching action runs in the
 * animation's end callback, keyed by idBtnClick.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener,
        IndicatorSeekBar.OnSeekBarChangeListener, ToDoNoEditAdapter.NoEditToDoListeners,
        WebelinxAdManager.AdManagerListener {

    // Instant Variables
    ImageView btnBack, btnSave, FontBtn, StyleBtn, ColorBtn, GravityBtn,
            bgFont, bgStyle, bgPickColor, bgGravity, bgImage;
    /**
     * One seek bar serves both title and content. Its value goes to whichever side
     * pickTitleOrContent selects, and it is moved to that side's stored size whenever the
     * selection changes.
     */
    IndicatorSeekBar seekBar;
    /**
     * Replaced in writeMSticker by the static sticker list of the editor activity for the current
     * note type, so it refers to that shared list rather than to a private copy.
     */
    ArrayList<Sticker> mSticker;
    /**
     * Scratch reference to the sticker currently being turned into a view in setPrePickedSticker.
     */
    Sticker pomSticker;
    private ArrayList<TodoNotes> todoList;
    /**
     * Views built from mSticker in the same order; index i of this list matches index i of
     * mSticker and is also passed to each view.
     */
    ArrayList<StickerImage> stickerImage;
    /**
     * These two models hold the styling that the save action returns; the preview TextViews only
     * mirror them. For to-do notes contentCustomText acts as the template that is copied onto each
     * task title.
     */
    CustomText titleCustomText, contentCustomText;
    /**
     * Created only in setTypeData for typeNote 2, so for plain notes it stays null and is never
     * brought to front.
     */
    RecyclerView recyclerViewPreView;
    RecyclerView.LayoutManager todoPreViewManager;
    ToDoNoEditAdapter todoListPreViewAdapter;
    ImageView preViewBG;
    TextView titlePreView;
    TextView contentPreView;
    /**
     * Fonts loaded from the assets "font/fontN.ttf". For plain notes they are reapplied on each
     * bold toggle so that switching style keeps the chosen font. A null value falls back to the
     * platform default typeface at the requested style.
     */
    Typeface pickedContnetFont, pickedTitleFont;
    /**
     * The Intent that launched this activity, reused as the result Intent, so the save action adds
     * its extras on top of the incoming ones.
     */
    Intent mIntent;
    /**
     * The notes and to-do control panels; setHolder makes only the one matching typeNote visible.
     */
    View todoHolder, notesHolder;
    /**
     * Shared by all buttons. Its end listener reads idBtnClick to decide which action the last
     * tapped button triggers.
     */
    Animation btnClickAnim;
    /**
     * Highlight frames marking whether the title or the content is currently selected; exactly one
     * of them is made visible on each selection change.
     */
    ImageView titleFrame, contentFrame;
    ConstraintLayout coordinatorLayout;
    ImageView drawingImgHolder;
    ImageView frameImgView;
    /**
     * Container for the banner view. It is shown or hidden by the banner load callbacks and
     * refilled when a banner is clicked.
     */
    RelativeLayout BannerHolder;
    /**
     * Layer that receives the StickerImage views, placed above background, drawing and frame in
     * viewsPriority.
     */
    private RelativeLayout StickersLayout;
    //View
    View fontPick_card;
    /**
     * Holds the size seek bar; it is hidden for to-do notes, so only the title size can be changed
     * there through other paths.
     */
    CardView seekBarHolder;
    // Primitives
    String bmpBgPath, fontContentName, fontTitleName, pomT, pomC, nameFrame;
    /**
     * isTitleBold and isContentBold mirror the bold state of the two models and decide which way
     * the next bold toggle goes.
     */
    boolean isTitleBold, isContentBold, isStickerSet, isFrameSet, isDrawingMade;
    /**
     * pickTitleOrContent is false when the title is selected and true for the content.
     * isTaskPicked records that a to-do row was tapped, so the font card can be restored later.
     */
    boolean pickTitleOrContent, isTaskPicked;
    /**
     * titleSize and contentSize are stored separately so switching selection can move the shared
     * seek bar back to that side's value. typeNote is 1 for a plain note and 2 for a to-do list.
     */
    int titleSize, contentSize, typeNote, newColorContent, newColorTitle;
    /**
     * Colors loaded from the Intent; they serve as the fallback when a picker result carries no
     * "Color" extra.
     */
    int oldColorTitle, oldColorContent;
    /**
     * idBtnClick codes are 1 color, 2 bold, 3 font, 4 gravity, 5 back, 6 save, and -1 for none
     * yet. fontPickedTitle and fontPickedContent are the N in the asset name "font/fontN.ttf".
     */
    int idBtnClick, fontPickedTitle, fontPickedContent,countSticker;
    /**
     * Request codes for the four startActivityForResult calls; onActivityResult switches on them
     * to know which side and which picker answered.
     */
    private final int COLOR_CODE_TITLE = 0x20, COLOR_CODE_CONTENT = 0x21,
            FONT_CODE_TITLE = 0x22, FONT_CODE_CONTENT = 0x23;

    /**
     * Order matters here. setHolder must find the panel buttons before initListeners attaches to
     * them, and initViews must find the seek bar and previews before setTypeData and the pre-pick
     * methods use them. Content is restored before title, so when both strings are non-empty the
     * title ends up selected. When only the content is non-empty, the content stays selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout inflation failure, including running out of memory, shows an error toast and
        // asks the activity to finish.
        try {
            setContentView(R.layout.activity_text);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(TextActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // Loads the app-wide screen background before anything else is read from the Intent.
        setBG();

        // Intent
        mIntent = new Intent();
        mIntent = getIntent();
        // Note type from the "typeNotes" extra, defaulting to 1 (plain note) when absent.
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        // Primitives
        isTitleBold = false;
        isContentBold = false;
        isStickerSet = false;
        bmpBgPath = "";
        isFrameSet = false;
        nameFrame = "";
        idBtnClick = -1;
        isDrawingMade = false;
        pickTitleOrContent = false;
        countSticker=0;
        // Objects
        titleCustomText = new CustomText();
        contentCustomText = new CustomText();
        // Get values from Intent
        // boolean
        isTitleBold = false; // Set bold style to false
        isContentBold = false; // Set bold style to false
        // Incoming flags and strings from the editor. The title, content and background path are
        // compared with the empty string later to decide what to restore.
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false); // get boolean if sticker is added on note
        bmpBgPath = mIntent.getStringExtra("bgPath"); // get bmp path if background changed
        pomT = mIntent.getStringExtra("title"); // get title string from note
        pomC = mIntent.getStringExtra("content"); // get content string from note
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false); // check if frame is set
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false); // check if drawing is made

        todoList = new ArrayList<>();
        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();

        // Black is the starting color on both sides. The color button treats black specially and
        // opens the picker with red instead.
        newColorContent = Color.BLACK;
        newColorTitle = Color.BLACK;
        oldColorTitle = Color.BLACK;
        oldColorContent = Color.BLACK;

        // Handle intern settings
        setHolder();
        initViews(); // init
        initListeners(); // add all Listeners to components
        setTypeData(); // set type notes data
        // An empty background path keeps the layout's own background.
        if (!bmpBgPath.equalsIgnoreCase("")) {
            setPrePickedBG(); // pre pick background
        }
        // Without saved content only the size is read, e.g. a missing "contentSize" extra gives
        // 20f, stored as contentSize 20.
        if (!pomC.equalsIgnoreCase("")) {
            setPrePickedContent(); // pre picked Content
        } else {
            contentSize = (int) mIntent.getFloatExtra("contentSize", 20f);
        }
        // Without a saved title the default size depends on type: 25 for to-do lists and 20 for
        // plain notes, unless a "titleSize" extra is present.
        if (!pomT.equalsIgnoreCase("")) {
            setPrePickedTitle(); // pre picked Title
        } else {
            // Else get fresh Data from Intent
            if (typeNote == 2) {
                titleCustomText.setTextSize(mIntent.getFloatExtra("titleSize", 25f));
                // The float size is truncated for the seek bar bookkeeping, e.g. 25.0f gives
                // titleSize 25.
                titleSize = (int) titleCustomText.getTextSize(); // Set titleSize from seekBar
                titlePreView.setTextSize(titleCustomText.getTextSize());
            } else {
                titleCustomText.setTextSize(mIntent.getFloatExtra("titleSize", 20f));
                titleSize = (int) titleCustomText.getTextSize(); // Set titleSize from seekBar
                titlePreView.setTextSize(titleCustomText.getTextSize());
            }
        }
        // The frame is a drawable looked up by the name in "frameName"; it is skipped when the
        // layout has no frame view.
        if (isFrameSet && (frameImgView!=null)) {
            isFrameSet = true; /// Set boolean frame to true
            nameFrame = mIntent.getStringExtra("frameName");
            frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
            frameImgView.setVisibility(View.VISIBLE);
        }
        // The drawing and the stickers are restored last, so their layers sit above the background
        // set earlier.
        if (isDrawingMade) {
            setPreDrawingBmp(); // set bmp on note
        }
        if (isStickerSet) {
            setPrePickedSticker(); // set Sticker view on note
        }
        // Handle button clicks once the click animation ends
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // idBtnClick holds the last tapped button. If two buttons are tapped before an
                // animation ends, the later id wins.
                switch (idBtnClick) {
                    case 1:
                        // Color Picker
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text color");
                        }
                        Intent colorChooser = new Intent(TextActivity.this, ColorPickerActivity.class);
                        if (!pickTitleOrContent) {
                            // A black color is sent to the picker as red, and the field itself is
                            // changed. A fresh note with black text therefore opens the picker on
                            // red, and later picks also start from red.
                            if (newColorTitle == Color.BLACK) {
                                newColorTitle = Color.RED;
                            }
                            colorChooser.putExtra("Color", newColorTitle);
                            startActivityForResult(colorChooser, COLOR_CODE_TITLE);
                        } else {
                            if (newColorContent == Color.BLACK) {
                                newColorContent = Color.RED;
                            }
                            colorChooser.putExtra("Color", newColorContent);
                            startActivityForResult(colorChooser, COLOR_CODE_CONTENT);
                        }
                        break;

                    // Bold toggles the selected side immediately, with no extra screen.
                    case 2:
                        // Bold Btn click
                        if (!pickTitleOrContent) setTitleBold();
                        else setContentBold();
                        break;

                    // The picker gets the current font index and the current color so it can
                    // preview the choice in that color.
                    case 3:
                        // Font Picker
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text font");
                        }
                        Intent fontPicker = new Intent(TextActivity.this, FontPickerActivity.class);
                        if (!pickTitleOrContent) {
                            fontPicker.putExtra("font", fontPickedTitle); // send current font
                            fontPicker.putExtra("fontColor", newColorTitle);
                            startActivityForResult(fontPicker, FONT_CODE_TITLE);
                        } else {
                            fontPicker.putExtra("font", fontPickedContent); // send current font
                            fontPicker.putExtra("fontColor", newColorContent);
                            startActivityForResult(fontPicker, FONT_CODE_CONTENT);
                        }
                        break;

                    // Both branches pass the selection flag, so title or content alignment is
                    // cycled according to pickTitleOrContent.
                    case 4:
                        // Gravity
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text position");
                        }
                        if (!pickTitleOrContent) {
                            setGravityOnType(pickTitleOrContent);
                        } else {
                            setGravityOnType(pickTitleOrContent);
                        }
                        break;

                    // Leaving without saving marks the result as cancelled with ChangeMade false.
                    // onBackPressed may first show an interstitial.
                    case 5:
                        // Back btn
                        mIntent.putExtra("ChangeMade", false);
                        setResult(RESULT_CANCELED, mIntent);
                        onBackPressed();
                        break;

                    // Saving reads everything from the two CustomText models. The outgoing keys
                    // are capitalized ("TitleSize" rather than the incoming "titleSize"), and
                    // since Intent keys are case-sensitive both sets coexist in the result.
                    case 6:
                        // Save Btn
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                            FlurryAgent.logEvent("Text saved");
                        }
                        // Title Data
                        mIntent.putExtra("TitleSize", titleCustomText.getTextSize());
                        mIntent.putExtra("TitleColor", titleCustomText.getTextColor());
                        mIntent.putExtra("TitleGravity", titleCustomText.getGravity());
                        mIntent.putExtra("TitleFontNum", fontPickedTitle);

                        // The bold flag is written as an explicit true or false so the caller
                        // always finds the key.
                        if (titleCustomText.getIsBold()) {
                            mIntent.putExtra("TitleStyle", true);
                        } else {
                            mIntent.putExtra("TitleStyle", false);
                        }
                        // Content Data
                        mIntent.putExtra("ContentSize", contentCustomText.getTextSize());
                        mIntent.putExtra("ContentColor", contentCustomText.getTextColor());
                        mIntent.putExtra("ContentGravity", contentCustomText.getGravity());
                        mIntent.putExtra("ContentFontNum", fontPickedContent);

                        if (contentCustomText.getIsBold()) {
                            mIntent.putExtra("ContentStyle", true);
                        } else {
                            mIntent.putExtra("ContentStyle", false);
                        }
                        // The result is set before closing, so it is in place whether
                        // onBackPressed finishes at once or after an interstitial.
                        setResult(RESULT_OK, mIntent);
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Creates the ad manager from the application context when none exists, then checks again
        // before registering this activity as its listener.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Adds the banner, then fixes the z-order of the preview layers.
        initBannerAM();
        viewsPriority();
    }

    /**
     * Each note type has its own set of control ids in the same layout. The notes panel includes a
     * font button background, while the to-do panel has none. Button backgrounds come from the
     * drawable named "btn_" plus ApplicationClass.bgBtnNum. If the matching panel is missing, an
     * error toast is shown and the activity finishes.
     */
    private void setHolder() {
        switch (typeNote) {
            case 1:
                bgPickColor = (ImageView) findViewById(R.id.bg_btn_pickColor);
                bgStyle = (ImageView) findViewById(R.id.bg_btn_style);
                bgFont = (ImageView) findViewById(R.id.bg_btn_font);
                bgGravity = (ImageView) findViewById(R.id.bg_btn_gravity);
                todoHolder = findViewById(R.id.todoHolderTextEdit);
                notesHolder = findViewById(R.id.notesHolderTextEdit);
                // Btns per Holder
                ColorBtn = (ImageView) findViewById(R.id.pickerBtn);
                StyleBtn = (ImageView) findViewById(R.id.styleBtn);
                GravityBtn = (ImageView) findViewById(R.id.gravityBtn);
                // Example: a bgBtnNum of 3 resolves the drawable "btn_3". An unknown name resolves
                // to id 0.
                String bgBtnNum = "btn_" + ApplicationClass.bgBtnNum;
                int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
                // Image loading failures, including out of memory, are swallowed, and the buttons
                // keep their layout images.
                try {
                    if (bgStyle != null) {
                        GlideApp.with(this).load(resIdres).into(bgStyle);
                    }
                    if (bgFont != null) {
                        GlideApp.with(this).load(resIdres).into(bgFont);
                    }
                    if (bgGravity != null) {
                        GlideApp.with(this).load(resIdres).into(bgGravity);
                    }
                    if (bgPickColor != null) {
                        GlideApp.with(this).load(resIdres).into(bgPickColor);
                    }
                } catch (Exception | OutOfMemoryError e) {

                }
                if (notesHolder != null) {
                    notesHolder.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;

            case 2:
                bgPickColor = (ImageView) findViewById(R.id.bg_btn_pickColor2);
                bgStyle = (ImageView) findViewById(R.id.bg_btn_style2);
                bgGravity = (ImageView) findViewById(R.id.bg_btn_gravity2);
                // Both holders are looked up in either case, but only the to-do holder is made
                // visible here.
                todoHolder = findViewById(R.id.todoHolderTextEdit);
                notesHolder = findViewById(R.id.notesHolderTextEdit);
                // Btns per Holder
                ColorBtn = (ImageView) findViewById(R.id.pickerBtn2);
                StyleBtn = (ImageView) findViewById(R.id.styleBtn2);
                GravityBtn = (ImageView) findViewById(R.id.gravityBtn2);
                bgBtnNum = "btn_" + ApplicationClass.bgBtnNum;
                resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
                try {
                    if (bgStyle != null) {
                        GlideApp.with(this).load(resIdres).into(bgStyle);
                    }
                    if (bgGravity != null) {
                        GlideApp.with(this).load(resIdres).into(bgGravity);
                    }
                    if (bgPickColor != null) {
                        GlideApp.with(this).load(resIdres).into(bgPickColor);
                    }
                } catch (Exception | OutOfMemoryError e) {

                }
                if (todoHolder != null) {
                    todoHolder.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the ad manager's banner view into the holder found by initViews. When no manager
     * exists, the holder is only looked up again and cleared.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Each bringToFront call moves a view above the earlier ones. The final stacking from bottom
     * to top is background, drawing, frame, stickers, title, content and the two selection frames,
     * with the to-do list on top for typeNote 2.
     */
    public void viewsPriority() {
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        titleFrame.bringToFront();
        contentFrame.bringToFront();
        if (typeNote == 2) {
            recyclerViewPreView.bringToFront();
        }
    }

    /**
     * Toggles title bold. Plain notes reapply the chosen asset font with the new style. To-do
     * notes derive the style from the current typeface. The button icon and background switch
     * between "btn_N" and "btn_selected_N", and the model's bold flag is updated for saving.
     */
    private void setTitleBold() {
        if (isTitleBold) {
            if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                FlurryAgent.logEvent("Bold on");
            }
            isTitleBold = false;
            switch (typeNote) {
                case 1:
                    titlePreView.setTypeface(pickedTitleFont, Typeface.NORMAL);

                    break;

                case 2:
                    // A non-bold variant of the current typeface is built first, because passing
                    // NORMAL to setTypeface with a bold typeface would leave it bold.
                    Typeface newPick = Typeface.create(titlePreView.getTypeface(), Typeface.NORMAL);
                    titlePreView.setTypeface(newPick, Typeface.NORMAL);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            titleCustomText.setIsBold(false);
            String bgBtnNum = "btn_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                FlurryAgent.logEvent("Bold off");
            }
            isTitleBold = true;
            switch (typeNote) {
                case 1:
                    titlePreView.setTypeface(pickedTitleFont, Typeface.BOLD);

                    break;

                case 2:
                    titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_bold);
            titleCustomText.setIsBold(true);
            String bgBtnNum = "btn_selected_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Both branches flip content bold through setBoldImage with the current flag, and only the
     * logged event differs. For to-do notes the new bold state is then copied onto the tasks.
     */
    private void setContentBold() {
        switch (typeNote) {
            case 1:
                // Notes Content bold
                if (isContentBold) {
                    if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold on");
                    }
                    setBoldImage(isContentBold);
                } else {
                    if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold off");
                    }
                    setBoldImage(isContentBold);
                }
                break;

            case 2:
                // To Do Content bold

                if (isContentBold) {
                    if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold on");
                    }
                    setBoldImage(isContentBold);
                    setTodoStyle();
                } else {
                    if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                        FlurryAgent.logEvent("Bold off");
                    }
                    setBoldImage(isContentBold);
                    setTodoStyle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field and carries the state before the toggle: true turns bold
     * off, and false turns it on. The model and the button visuals follow the new state.
     */
    private void setBoldImage(boolean isContentBold) {
        if (isContentBold) {
            this.isContentBold = false;
            contentPreView.setTypeface(pickedContnetFont,
                    Typeface.NORMAL);
            switch (typeNote) {
                case 1:
                    contentPreView.setTypeface(pickedContnetFont,
                            Typeface.NORMAL);
                    break;

                case 2:
                    contentPreView.setTypeface(contentPreView.getTypeface(),
                            Typeface.NORMAL);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            contentCustomText.setIsBold(false);
            String bgBtnNum = "btn_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            this.isContentBold = true;
            switch (typeNote) {
                case 1:
                    contentPreView.setTypeface(
                            pickedContnetFont,
                            Typeface.BOLD);
                    break;

                case 2:
                    contentPreView.setTypeface(contentPreView.getTypeface(),
                            Typeface.BOLD);
                    break;
                default:
                    break;
            }
            StyleBtn.setImageResource(R.drawable.btn_bold);
            contentCustomText.setIsBold(true);
            String bgBtnNum = "btn_selected_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Copies the content bold flag onto every task whose title text is non-empty; empty rows are
     * skipped. The adapter is handed the list as it goes and notified once at the end.
     */
    private void setTodoStyle() {
        if (todoList != null && todoList.size() > 0) {
            for (int i = 0; i < todoList.size(); i++) {
                if (!todoList.get(i).getTitle().getText().equalsIgnoreCase("")) {
                    todoList.get(i).getTitle()
                            .setIsBold(contentCustomText.getIsBold());
                    todoListPreViewAdapter.setToDoData(todoList);
                }
            }
            todoListPreViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter is false for the title and true for the content. The field
     * this.typeNote still chooses the note type.
     */
    private void setGravityOnType(boolean isContent) {
        // For plain notes a press cycles START to CENTER_HORIZONTAL to END and back to START, and
        // any other stored value becomes START. The model, the button icon and the preview are
        // updated together.
        if (!isContent) {
            // Modify Title
            switch (this.typeNote) {
                case 1:
                    switch (titleCustomText.getGravity()) {
                        case Gravity.CENTER_HORIZONTAL:
                            titleCustomText.setGravity(Gravity.END);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                        case Gravity.START:
                            titleCustomText.setGravity(Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                        case Gravity.END:
                            titleCustomText.setGravity(Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                        default:
                            titleCustomText.setGravity(Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            titlePreView.setGravity(titleCustomText.getGravity());
                            break;
                    }
                    break;

                // To-do titles store BOTTOM plus a horizontal part and cycle left, middle, right.
                // The preview receives only the horizontal part. A stored START without BOTTOM,
                // the default from setPrePickedTitle, falls to the default branch and becomes
                // BOTTOM|CENTER_HORIZONTAL on the first press.
                case 2:
                    switch (titleCustomText.getGravity()) {
                        case Gravity.BOTTOM | Gravity.START:
                            titleCustomText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            titlePreView.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;

                        case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                            titleCustomText.setGravity(Gravity.BOTTOM | Gravity.END);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            titlePreView.setGravity(Gravity.END);
                            break;

                        case Gravity.BOTTOM | Gravity.END:
                            titleCustomText.setGravity(Gravity.BOTTOM | Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            titlePreView.setGravity(Gravity.START);
                            break;

                        default:
                            titleCustomText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            titlePreView.setGravity(Gravity.CENTER_HORIZONTAL);
                            break;
                    }
                    break;

                default:
                    break;
            }
        } else {
            // Modify Content
            switch (this.typeNote) {
                case 1:
                    switch (contentCustomText.getGravity()) {
                        // Notes Gravity
                        case Gravity.CENTER_HORIZONTAL:
                            contentCustomText.setGravity(Gravity.END);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                        case Gravity.START:
                            contentCustomText.setGravity(Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                        case Gravity.END:
                            contentCustomText.setGravity(Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                        default:
                            contentCustomText.setGravity(Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            contentPreView.setGravity(contentCustomText.getGravity());
                            break;
                    }
                    break;

                // To-do content follows the same left, middle, right cycle, then pushes the new
                // gravity onto every task, because the content preview is hidden for this type.
                case 2:
                    // TO DO Gravity
                    switch (contentCustomText.getGravity()) {
                        case Gravity.BOTTOM | Gravity.START:
                            contentCustomText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            setGravityTodo();
                            break;

                        case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                            contentCustomText.setGravity(Gravity.BOTTOM | Gravity.END);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                            setGravityTodo();
                            break;

                        case Gravity.BOTTOM | Gravity.END:
                            contentCustomText.setGravity(Gravity.BOTTOM | Gravity.START);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                            setGravityTodo();
                            break;
                        default:
                            contentCustomText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                            setGravityTodo();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setGravityTodo() {
        if (todoList != null && todoList.size() > 0) {
            for (int i = 0; i < todoList.size(); i++) {
                if (!todoList.get(i).getTitle().getText().equalsIgnoreCase("")) {
                    todoList.get(i).getTitle()
                            .setGravity(contentCustomText.getGravity());
                    todoListPreViewAdapter.setToDoData(todoList);
                }
            }
            todoListPreViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Restores saved title styling from lowercase extras, each with its default: size 20, color
     * red, gravity START, font 0 and bold false. The loaded color becomes both the old and new
     * title color, so a cancelled picker falls back to it.
     */
    public void setPrePickedTitle() {
        titlePreView.setText(pomT);
        titleCustomText.setText(pomT);
        // Set title Size, if there is a save title
        titleCustomText.setTextSize(mIntent.getFloatExtra("titleSize", 20f));
        titlePreView.setTextSize(titleCustomText.getTextSize());
        // Set title Color, if there is a save title
        titleCustomText.setTextColor(mIntent.getIntExtra("titleColor", Color.RED));
        oldColorTitle = titleCustomText.getTextColor();
        newColorTitle = oldColorTitle;
        titlePreView.setTextColor(titleCustomText.getTextColor());
        // Set title Gravity, if there is a save title
        titleCustomText.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
        titlePreView.setGravity(titleCustomText.getGravity());
        pickTitleOrContent = false;
        // Set title Size, if there is a save title
        seekBar.setProgress(titleCustomText.getTextSize());
        titleSize = (int) titleCustomText.getTextSize(); // Set titleSize from seekBar
        // Title Font
        titleCustomText.setFont(mIntent.getIntExtra("titleFontNum", 0));
        fontPickedTitle = titleCustomText.getFont(); // Set fontNum From Font
        // If the font asset cannot be created, the RuntimeException leaves the previous typeface
        // in place. The bold button sync and the gravity icon sync that follow are then skipped.
        try {
            // Bold style to true of false
            titleCustomText.setIsBold(mIntent.getBooleanExtra("titleStyle", false)); // Set to False, okay if
            // we don't have previous Title Data
            isTitleBold = titleCustomText.getIsBold(); // Set isTilteBold boolean if we really need to change type

            switch (typeNote) {
                case 1:
                    // Example: font index 3 loads the asset "font/font3.ttf". To-do titles keep
                    // the layout typeface and only change style.
                    fontTitleName = "font/font" + fontPickedTitle + ".ttf";
                    pickedTitleFont = Typeface.createFromAsset(getAssets(), fontTitleName);
                    if (isTitleBold) {
                        titlePreView.setTypeface(pickedTitleFont, Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(pickedTitleFont, Typeface.NORMAL);
                    }
                    break;

                case 2:
                    if (isTitleBold) {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                    }
                    break;
                default:
                    break;
            }
            setBoldTitle();
            setOnCreateGravityTitle(); // Set On create gravityType image
        } catch (RuntimeException e) {
            // Default Font
        }
    }

    /**
     * Restores saved content styling: size 20, color red, gravity BOTTOM|START and font 0 when the
     * extras are absent. For plain notes BOTTOM|START matches none of the notes cases in
     * setOnCreateGravityContent, so the gravity icon is left as it was.
     */
    public void setPrePickedContent() {
        contentCustomText.setText(pomC);
        contentPreView.setText(pomC);
        // Set Content Size, if there is a save Content
        contentCustomText.setTextSize(mIntent.getFloatExtra("contentSize", 20f));
        contentPreView.setTextSize(contentCustomText.getTextSize());
        // Set Content Color, if there is a save Content
        contentCustomText.setTextColor(mIntent.getIntExtra("contentColor", Color.RED));
        oldColorContent = contentCustomText.getTextColor();
        newColorContent = oldColorContent;
        contentPreView.setTextColor(contentCustomText.getTextColor());
        // Set Content Gravity, if there is a save Content
        contentCustomText.setGravity(mIntent.getIntExtra("contentGravity", Gravity.BOTTOM | Gravity.START));
        contentPreView.setGravity(contentCustomText.getGravity());

        // Copies the restored gravity onto to-do tasks before the content becomes the selected
        // side.
        setGravityTodo();
        setOnCreateGravityContent(); // Set On create gravityType image
        pickTitleOrContent = true;
        // Set Content Size, if there is a save Content
        seekBar.setProgress(contentCustomText.getTextSize());
        contentSize = (int) contentCustomText.getTextSize(); // Set contentSize from seekBar

        // Content Font
        contentCustomText.setFont(mIntent.getIntExtra("contentFontNum", 0));
        fontPickedContent = contentCustomText.getFont(); // Set fontNum From Font

        try {
            // Bold style to true of false
            contentCustomText.setIsBold(mIntent.getBooleanExtra("contentStyle", false)); // Set to False, okay if
            // we don't have previous Content Data
            isContentBold = contentCustomText.getIsBold(); // Set isContentBold boolean if we really need to change type

            // Plain notes load the asset font and apply the saved style. To-do content only
            // restyles the current typeface of the hidden content preview.
            switch (typeNote) {
                case 1:
                    fontContentName = "font/font" + fontPickedContent + ".ttf";
                    pickedContnetFont = Typeface.createFromAsset(getAssets(), fontContentName);
                    if (isContentBold) {
                        contentPreView.setTypeface(pickedContnetFont, Typeface.BOLD);
                    } else {
                        contentPreView.setTypeface(pickedContnetFont, Typeface.NORMAL);
                    }
                    break;

                case 2:
                    if (isContentBold) {
                        contentPreView.setTypeface(contentPreView.getTypeface(), Typeface.BOLD);
                    } else {
                        contentPreView.setTypeface(contentPreView.getTypeface(), Typeface.NORMAL);
                    }
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // Default Font
        }
    }

    /**
     * Refreshes only the bold button icon and background from isTitleBold; the typeface itself is
     * not touched. It is used when the title becomes the selected side.
     */
    private void setBoldTitle() {
        if (isTitleBold) {
            StyleBtn.setImageResource(R.drawable.btn_bold);
            String bgBtnNum = "btn_selected_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            String bgBtnNum = "btn_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Same button refresh as setBoldTitle, driven by isContentBold, for when the content or a
     * to-do task becomes selected.
     */
    private void setBoldContent() {
        if (isContentBold) {
            StyleBtn.setImageResource(R.drawable.btn_bold);
            String bgBtnNum = "btn_selected_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        } else {
            StyleBtn.setImageResource(R.drawable.btn_no_bold);
            String bgBtnNum = "btn_" + ApplicationClass.bgBtnNum;
            int resIdres = getResources().getIdentifier(bgBtnNum, "drawable", getPackageName());
            try {
                if (bgStyle != null) {
                    GlideApp.with(this).load(resIdres).into(bgStyle);
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    /**
     * Picks the static sticker list of the editor activity that matches the note type. Any other
     * type leaves the current list.
     */
    private void writeMSticker() {
        switch (typeNote) {
            case 1:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds one sticker view per stored sticker, passing its name, position, size, scale, angle
     * and index. The canvas size is set before each view is added so positions are measured
     * against the editor's cropped dimensions.
     */
    public void setPrePickedSticker() {

        writeMSticker();
        stickerImage.clear();

        if (mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                pomSticker = mSticker.get(i);
                stickerImage.add(new StickerImage(this, pomSticker.getName(), null,
                        pomSticker.getCoordinateX(), pomSticker.getCoordinateY(),
                        pomSticker.getWidth(), pomSticker.getHeight(),
                        pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));
                setStickerLayoutSize(i); // set right dimension to work well
                StickersLayout.addView(stickerImage.get(i)); // add StickerView s After BG
                // refresh stickerView
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    /**
     * Gives each sticker view the cropped canvas size published by the editor activity for this
     * note type.
     */
    private void setStickerLayoutSize(int i) {
        switch (typeNote) {
            case 1:
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            default:
                break;
        }

    }

    /**
     * A path containing "card" is treated as a drawable resource name; anything else is loaded by
     * Glide as a path. A new ObjectKey around a fresh Object makes each load's cache key unique,
     * so a file rewritten at the same path is read again.
     */
    public void setPrePickedBG() {
        ObjectKey signature = new ObjectKey(new Object());

        if (preViewBG != null) {
            preViewBG.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            if (bmpBgPath.contains("card")) {
                int resIdres = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this).load(resIdres).signature(signature).into(preViewBG);
            } else {
                GlideApp.with(this).load(bmpBgPath).signature(signature).into(preViewBG);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(TextActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the drawing from the "drawingPath" extra, bypassing cached entries the same way as the
     * background, and raises it above the background.
     */
    private void setPreDrawingBmp() {
        ObjectKey signature = new ObjectKey(new Object());
        String imgPath = mIntent.getStringExtra("drawingPath");
        try {
            // Display new Drawing
            GlideApp.with(this).load(imgPath).signature(signature).into(drawingImgHolder);
            drawingImgHolder.setVisibility(View.VISIBLE);
            drawingImgHolder.bringToFront();

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(TextActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the app as in the foreground for the ad manager and re-registers this activity as
     * listener, since another screen may have taken that role. A banner is added only if the
     * holder was never found.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Ad
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        if (BannerHolder == null) {
            //init ad
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Tells the ad manager the app is no longer in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Analytics session start and end are paired with onStart and onStop under the same
     * "hasFlurry" check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Syncs the title preview and the gravity icon with the stored gravity without changing it. A
     * stored value matching no case leaves both untouched. To-do titles show only the horizontal
     * part on the preview.
     */
    private void setOnCreateGravityTitle() {
        switch (typeNote) {
            case 1:
                switch (titleCustomText.getGravity()) {
                    case Gravity.START:
                        titlePreView.setGravity(titleCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        titlePreView.setGravity(titleCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }
                        break;
                    case Gravity.END:
                        titlePreView.setGravity(titleCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                }
                break;

            case 2:
                switch (titleCustomText.getGravity()) {
                    case Gravity.BOTTOM | Gravity.START:
                        titlePreView.setGravity(Gravity.START);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                        titlePreView.setGravity(Gravity.CENTER_HORIZONTAL);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }
                        break;
                    case Gravity.BOTTOM | Gravity.END:
                        titlePreView.setGravity(Gravity.END);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same sync for the content side. To-do content keeps the full BOTTOM gravity, and unmatched
     * to-do values are shown as BOTTOM|START with the left icon.
     */
    private void setOnCreateGravityContent() {
        switch (typeNote) {
            case 1:
                switch (contentCustomText.getGravity()) {
                    case Gravity.START:
                        contentPreView.setGravity(contentCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        contentPreView.setGravity(contentCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }
                        break;
                    case Gravity.END:
                        contentPreView.setGravity(contentCustomText.getGravity());
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                }
                break;

            case 2:
                switch (contentCustomText.getGravity()) {
                    case Gravity.BOTTOM | Gravity.START:
                        contentPreView.setGravity(Gravity.BOTTOM | Gravity.START);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                        break;
                    case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                        contentPreView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_middle);
                        }
                        break;
                    case Gravity.BOTTOM | Gravity.END:
                        contentPreView.setGravity(Gravity.BOTTOM | Gravity.END);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_right);
                        }
                        break;
                    default:
                        contentPreView.setGravity(Gravity.BOTTOM | Gravity.START);
                        if (GravityBtn != null) {
                            GravityBtn.setImageResource(R.drawable.btn_text_position_left);
                        }
                }
                break;
            default:
                break;
        }

    }

    // Change Language
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, language);
        super.attachBaseContext(context);
    }

    /**
     * Finds the views shared by both note types. BannerHolder is set here, which is why
     * initBannerAM normally takes its first branch.
     */
    public void initViews() {
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.text_activity_layout);
        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);
        FontBtn = (ImageView) findViewById(R.id.fontBtn);
        seekBar = (IndicatorSeekBar) findViewById(R.id.seekBarTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);
        preViewBG = (ImageView) findViewById(R.id.backgroundNotes);
        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);
        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);
        titleFrame = (ImageView) findViewById(R.id.frameTitlePick);
        contentFrame = (ImageView) findViewById(R.id.frameContentPick);
        seekBarHolder = (CardView) findViewById(R.id.seekBar_card);
        fontPick_card = findViewById(R.id.fontPick_card);
    }

    /**
     * Plain notes allow sizes 10 to 40. To-do lists allow 10 to 30, hide the content preview and
     * seek bar, start content gravity at BOTTOM|START, and show the shared task list through an
     * adapter that reports row taps to onRecyclerClick.
     */
    private void setTypeData() {
        switch (typeNote) {
            case 1:
                seekBar.setMax(40); // Max size for Notes
                seekBar.setMin(10); // Min size for Notes
                break;

            case 2:
                if (seekBar != null) {
                    seekBar.setMax(30); // Max size for To Do
                    seekBar.setMin(10); // Min size for To Do
                }
                if (contentPreView != null) {
                    contentPreView.setVisibility(View.INVISIBLE);
                }
                if (seekBarHolder != null) {
                    seekBarHolder.setVisibility(View.INVISIBLE);
                }
                //set dynamic Change for gravity
                contentCustomText.setGravity(Gravity.BOTTOM | Gravity.START);
                todoList = To_DoListActivity.todoNotesList; // Get todoList
                recyclerViewPreView = (RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(TextActivity.this, todoList);
                todoListPreViewAdapter.setNoEditListener(this);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());

                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                if (recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A missing view makes a setter throw; the exception is caught, an error toast is shown and
     * the activity is asked to finish.
     */
    private void initListeners() {
        try {
            ColorBtn.setOnClickListener(this);
            StyleBtn.setOnClickListener(this);
            GravityBtn.setOnClickListener(this);
            FontBtn.setOnClickListener(this);
            seekBar.setOnSeekChangeListener(this);
            btnBack.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            titlePreView.setOnClickListener(this);
            contentPreView.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Screen background from the drawable "bg_" plus ApplicationClass.bgNum, e.g. "bg_2" for 2.
     * Load failures are ignored.
     */
    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        String bgNum = "bg_" + ApplicationClass.bgNum;
        int resIdres = getResources().getIdentifier(bgNum, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(resIdres).into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    /**
     * Tapping the title or content switches the selection, moves the seek bar to that side's size
     * and resyncs the gravity and bold buttons. Button taps only start the animation and record
     * the action code. The notes and to-do panel ids map to the same codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_content:
                pickTitleOrContent = true;
                seekBar.setProgress(contentSize);
                setOnCreateGravityContent();
                setBoldContent();
                if (titleFrame != null) {
                    titleFrame.setVisibility(View.INVISIBLE);
                }
                if (contentFrame != null) {
                    contentFrame.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.input_title:
                pickTitleOrContent = false;
                seekBar.setProgress(titleSize);
                setOnCreateGravityTitle();
                setBoldTitle();
                if (titleFrame != null) {
                    titleFrame.setVisibility(View.VISIBLE);
                }
                if (contentFrame != null) {
                    contentFrame.setVisibility(View.INVISIBLE);
                }
                // Restores the font card that onRecyclerClick hid when a to-do task was selected.
                if (isTaskPicked) {
                    isTaskPicked = false;
                    fontPick_card.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.fontBtn:
                FontBtn.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;

            case R.id.gravityBtn:
                GravityBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;

            case R.id.pickerBtn:
                // Color Btn
                ColorBtn.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.styleBtn:
                // Bold Btn
                StyleBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;

            case R.id.pickerBtn2:
                // Color Btn
                ColorBtn.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.styleBtn2:
                // Bold Btn
                StyleBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;

            case R.id.gravityBtn2:
                GravityBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;

            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;

            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;

            default:
                break;

        }
    }

    /**
     * Only RESULT_OK results change anything; a cancelled picker keeps the current styling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COLOR_CODE_TITLE:
                    // A result without "Color" falls back to the color loaded from the Intent, not
                    // to the last picked one.
                    newColorTitle = data.getIntExtra("Color", oldColorTitle);
                    titlePreView.setTextColor(newColorTitle);
                    titleCustomText.setTextColor(newColorTitle);
                    break;

                case COLOR_CODE_CONTENT:
                    switch (typeNote) {
                        case 1:
                            newColorContent = data.getIntExtra("Color", oldColorContent);
                            contentPreView.setTextColor(newColorContent);
                            contentCustomText.setTextColor(newColorContent);
                            break;
                        // To-do content color goes to the model and to every non-empty task,
                        // because the content preview is hidden for this type.
                        case 2:
                            newColorContent = data.getIntExtra("Color", oldColorContent);
                            contentCustomText.setTextColor(newColorContent);
                            if (todoList != null && todoList.size() > 0) {
                                for (int i = 0; i < todoList.size(); i++) {
                                    if (!todoList.get(i).getTitle().getText()
                                            .equalsIgnoreCase("")) {
                                        todoList.get(i).getTitle()
                                                .setTextColor(contentCustomText.getTextColor());
                                        todoListPreViewAdapter.setToDoData(todoList);
                                    }
                                }
                                todoListPreViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }

                    break;

                case FONT_CODE_TITLE:
                    // A missing "fontNum" selects font 0. The model keeps the index for saving,
                    // and the preview loads "font/fontN.ttf" while keeping the current bold state.
                    fontPickedTitle = data.getIntExtra("fontNum", 0);
                    titleCustomText.setFont(fontPickedTitle); // Save Data for persistant Changes;
                    // New font Picked
                    try {
                        fontTitleName = "font/font" + fontPickedTitle + ".ttf";
                        pickedTitleFont = Typeface.createFromAsset(getAssets(), fontTitleName);
                        if (isTitleBold) {
                            titlePreView.setTypeface(pickedTitleFont, Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(pickedTitleFont, Typeface.NORMAL);
                        }
                    } catch (RuntimeException e) {
                        // Default Font
                    }
                    //Font changed
                    break;

                case FONT_CODE_CONTENT:
                    fontPickedContent = data.getIntExtra("fontNum", 0);
                    //New font Picked
                    contentCustomText.setFont(fontPickedContent); // Save Data for persistant Changes;
                    switch (typeNote) {
                        case 1:
                            try {
                                fontContentName = "font/font" + fontPickedContent + ".ttf";
                                pickedContnetFont = Typeface.createFromAsset(getAssets(), fontContentName);
                                if (isContentBold) {
                                    contentPreView.setTypeface(pickedContnetFont, Typeface.BOLD);
                                } else {
                                    contentPreView.setTypeface(pickedContnetFont, Typeface.NORMAL);
                                }
                            } catch (RuntimeException e) {
                                // Default Font
                            }
                            // Content Font changed
                            break;
                        // For to-do lists the font index is copied onto each non-empty task and
                        // the adapter is refreshed instead of the hidden preview.
                        case 2:
                            contentCustomText.setFont(fontPickedContent);
                            if (todoList != null && todoList.size() > 0) {
                                for (int i = 0; i < todoList.size(); i++) {
                                    if (!todoList.get(i).getTitle().getText()
                                            .equalsIgnoreCase("")) {
                                        todoList.get(i).getTitle()
                                                .setFont(contentCustomText.getFont());
                                        todoListPreViewAdapter.setToDoData(todoList);
                                    }
                                }
                                todoListPreViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The integer progress becomes the size of the selected side, e.g. 18 gives titleSize 18 and a
     * title text size of 18 in scaled pixels.
     */
    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        if (!pickTitleOrContent) {
            titleSize = progress; // Set title size Variable
            titleCustomText.setTextSize(titleSize);
            titlePreView.setTextSize(titleCustomText.getTextSize());
        } else {
            contentSize = progress; // Set content size Variable
            contentCustomText.setTextSize(contentSize);
            contentPreView.setTextSize(contentCustomText.getTextSize());
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowThumbText, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Closes at once when there is no ad manager or no interstitial was shown. Otherwise
     * onInterstitialShow closes the screen when the ad appears.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    /**
     * Finishes as soon as an interstitial appears, completing a back or save that was deferred by
     * onBackPressed.
     */
    @Override
    public void onInterstitialShow(String placement) {
        this.finish();
    }

    @Override
    public void onInterstitialClose(String placement) {

    }

    /**
     * The banner container is shown once a banner loads and removed from layout when loading
     * fails.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the clicked banner, taken as the first child, and puts a fresh banner from the ad
     * manager in its place.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Clears Glide's memory cache and destroys the current banner view before the activity is torn
     * down.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory(); // Clear Cache for Glide
        } catch (Exception | OutOfMemoryError e) {

        }
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    /**
     * A tapped to-do row selects the content side. It shows the content frame, moves the seek bar
     * to contentSize and resyncs the gravity and bold buttons. The font card is hidden and
     * isTaskPicked is set so that tapping the title restores it.
     */
    @Override
    public void onRecyclerClick() {
        if (contentFrame != null) {
            contentFrame.setVisibility(View.VISIBLE);
        }
        if (titleFrame != null) {
            titleFrame.setVisibility(View.INVISIBLE);
        }
        pickTitleOrContent = true;
        seekBar.setProgress(contentSize);
        setOnCreateGravityContent();
        setBoldContent();
        fontPick_card.setVisibility(View.GONE);
        isTaskPicked = true;
    }


}
