/*
 * Lets the user pick a note background over a live preview of the note and returns the pick to the
 * screen that opened it. The pick can be a classic card, a special card, a solid color, or a
 * cropped gallery or camera photo. The launching intent brings the note's title, content, fonts,
 * frame, drawing and current background, and that same intent object is reused as the result, with
 * the pick stored under BmpPath. Buttons only record a code in idBtnClick and play a click
 * animation; onAnimationEnd then runs the action, while whatIsPicket and lastPosition record what
 * Save must return. Stickers, to-do items, canvas sizes and the file id come from static fields of
 * NormalDesignActivity or To_DoListActivity, chosen by typeNote, so that screen must fill them
 * before this one starts.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.adapter.GalleryAdapter;
import com.example.jovanristic.stickynotes.adapter.PredefineBgAdapter;
import com.example.jovanristic.stickynotes.adapter.SpecialBgAdapter;
import com.example.jovanristic.stickynotes.adapter.ToDoNoEditAdapter;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.Sticker;
import com.example.jovanristic.stickynotes.model.TodoNotes;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.LightnessSlider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Serves as the click, color-change and animation listener for its own views and as the ad
 * manager's listener, so all these callbacks land on this one instance and share its fields.
 */
public class BackGroundActivity extends AppCompatActivity implements View.OnClickListener, OnColorChangedListener, Animation.AnimationListener, WebelinxAdManager.AdManagerListener {
    BackGroundActivity mBackGroundActivity;
    ImageView imageViewBG, imageViewSpecialBG, galleryBtn, cameraBtn, cropDoneBtn, cropCancelBtn, predefineBtn;
    private RecyclerView recyclerViewNormalBg;
    PredefineBgAdapter predefineAdapter;
    private RecyclerView recyclerViewSpecialBg;
    SpecialBgAdapter specialBgAdapter;
    private RecyclerView mRecyclerViewGallery;
    private GalleryAdapter mAdapter;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView recyclerViewPreView;
    RelativeLayout preViewHolder, cropHolder;
    ConstraintLayout colorPickerHolder;
    Activity mActivity;
    ConstraintLayout coordinatorLayout;
    ImageView cropRotateLeftBtn, cropRotateRightBtn, btnBack, btnSave, bgNotes, bgFadeOut, bgImage, bgCropper, bgSpecialCard,
            bgNormalCard, bgColorPick, bgGallery, bgCamera;
    ImageView frameImgView, drawingImgHolder;

    RecyclerView.LayoutManager mLayoutManager, predefineManager, specialBgManager, todoPreViewManager;
    /**
     * Records which action asked for storage permission, so onRequestPermissionsResult can resume
     * it: true resumes the camera, false resumes the gallery.
     */
    boolean isSelected;
    boolean isPermissionGranted;

    /**
     * Both storage permissions are requested together, and onRequestPermissionsResult expects
     * exactly two results in this order.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    /**
     * Nothing assigns this field, so the request code is the int default 0.
     */
    private static int PERMISSION_REQUEST;

    Uri cameraUri;
    /**
     * Background bitmap waiting for Save. The crop listener or the color branch of Save sets it,
     * Back clears it while the crop panel is open, and bgSet writes it to disk.
     */
    Bitmap bmp;
    /**
     * Request code matched in onActivityResult to send the camera capture on to pickedFromCamera.
     */
    private final int CAMERA_CODE = 2;
    ArrayList<String> galleryImages;
    CropImageView cropImageView;
    TextView titlePreView, contentPreView, textSaveBtn;
    /**
     * True while the crop panel is shown; onBackPressed then closes the panel instead of leaving
     * the screen.
     */
    boolean cropVisible = false;
    LightnessSlider lightnessSlider;
    ColorPickerView colorPickerView;
    /**
     * Size of the preview holder, read just before use; crop results and color bitmaps are made at
     * this size.
     */
    int preHeight, preWidth;
    View loadingIndicator;
    String pomT, pomC;
    /**
     * Holds the launching intent and is also the result intent, so the caller gets back all of its
     * own extras plus BmpPath.
     */
    Intent mIntent;
    /**
     * Absolute path of the last PNG written by saveBitMap; it stays empty until a save reaches the
     * file step.
     */
    String bitmapPath = "";
    /**
     * File the camera app is asked to write into; pickedFromCamera reads it back after the capture
     * returns.
     */
    String chosenImagePath;
    boolean gotImages = false;
    boolean initializedRecyclerView = false;
    Animation bgFadeOutAnim, btnClickAnim;
    /**
     * Code of the last animated button, read when btnClickAnim ends: 1 color picker, 2 special
     * cards, 3 classic cards, 4 gallery, 5 camera, 6 Save, 7 Back. onColorChanged sets 8, which
     * matches no case.
     */
    int idBtnClick = -1, oldColor, newColor;
    Sticker pomSticker;
    ArrayList<Sticker> mSticker;
    int countSticker = 0, typeNote;
    boolean isStickerSet = false;
    RelativeLayout StickersLayout;
    String bmpBgPath = "";
    private ArrayList<TodoNotes> todoList;
    /**
     * Sticker views added to StickersLayout, kept in the same order as mSticker.
     */
    ArrayList<StickerImage> stickerImage;
    boolean isFrameSet = false;
    String nameFrame = "";
    boolean isDrawingMade = false;
    /**
     * One signature shared by the picks made in this screen; a fresh ObjectKey gives Glide a cache
     * key no earlier load used.
     */
    Key glideSignature;
    /**
     * Kind of background Save returns: 1 special card, 2 classic card, 3 solid color, 4 cropped
     * photo. It starts at 2, the classic-card case.
     */
    int whatIsPicket = 2;
    String nameBG;
    /**
     * Tracks which picker panel is open. Each onAnimationEnd case does nothing if its panel is
     * already open, and clears the other flags when it opens one.
     */
    boolean isGalleryOpen = false, isBgOpen = false, isSpecialBgOpen = false, isColorPickerOpen = false, cropStarted = false;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    String idImg = "";
    /**
     * Position of the card last picked, or parsed from the incoming card name. A value of -1 means
     * none, and Save then returns no change for the card cases.
     */
    int lastPosition = -1;
    /**
     * Decides whether onBackPressed sets RESULT_OK or RESULT_CANCELED.
     */
    boolean isChangesMade = false;

    @SuppressLint("CutPasteId")
    @SuppressWarnings("ConstantConditions")
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout fails, including with OutOfMemoryError, an error toast is shown
        // and the screen finishes.
        try {
            setContentView(R.layout.activity_back_ground);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // The backdrop and button images depend only on ApplicationClass numbers, so they are
        // loaded before the rest of the setup.
        setBG();
        setBtnBG();
        // Both self references must be set before initViews, because the recycler setup passes
        // them to the layout managers and adapters.
        mBackGroundActivity = this;
        mActivity = this;
        mIntent = new Intent();
        mIntent = getIntent();
        newColor = Color.RED;
        // A signature built from a new object is unique, so Glide treats the loads made in this
        // screen as new cache keys.
        glideSignature = new ObjectKey(new Object());
        sharedpreferences = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);


        // Views are looked up first, because the listeners and the crop callback use them.
        // onCreateCheck then records whether storage access is already granted.
        initViews();
        initListeners();
        setCropListener();
        onCreateCheck();

        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        // The code below compares bgPath, title and content with an empty string, so callers must
        // supply them; an empty value means there is nothing to restore.
        bmpBgPath = mIntent.getStringExtra("bgPath");
        pomT = mIntent.getStringExtra("title");
        pomC = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        // Type 1 is a normal note with free text and type 2 is a to-do list; this chooses which
        // other screen's static data is read.
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();

        // setTypeData runs before the restores so that the to-do preview list exists when
        // viewsPriority raises it.
        setTypeData();

        if (isStickerSet) {
            setPrePickedSticker();
        }

        if (!bmpBgPath.equalsIgnoreCase("")) {
            setPrePickedBG();
        }

        if (!pomT.equalsIgnoreCase("")) {
            setPrePickedTitle();
        }
        if (!pomC.equalsIgnoreCase("")) {
            setPrePickedContent();
        }

        if (isFrameSet) {
            if (frameImgView != null) {
                isFrameSet = true;
                nameFrame = mIntent.getStringExtra("frameName");
                // The frame is a drawable looked up by the name passed in the frameName extra.
                frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }
        }

        if (isDrawingMade) {
            setPreDrawingBmp();
        }
        // Both animations report to onAnimationEnd, which tells them apart by reference.
        bgFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.bg_fade_out);
        btnClickAnim = AnimationUtils.loadAnimation(this,R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(this);
        bgFadeOutAnim.setAnimationListener(this);


        // Fixes the stacking order once all restored layers exist.
        viewsPriority();

        // Creates the ad manager singleton if needed, then registers this screen for its
        // callbacks.
        if (WebelinxAdManager.getInstance() == null) new WebelinxAdManager(getApplicationContext());

        if (WebelinxAdManager.getInstance() != null) WebelinxAdManager.getInstance().setAdManagerListener(this);
    }


    /**
     * Each bringToFront raises a view above its siblings, so the last call ends on top. The order
     * is background, drawing, frame, stickers, title, then content text, and for to-do notes the
     * item list goes above them all.
     */
    public void viewsPriority() {
        bgNotes.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if (typeNote == 2) {
            recyclerViewPreView.bringToFront();
        }
    }

    /**
     * Restores the title's text, size, color and gravity from the intent. If an extra is missing,
     * the defaults are 15, red and START.
     */
    public void setPrePickedTitle() {
        if (titlePreView != null) {
            titlePreView.setText(mIntent.getStringExtra("title"));
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize",15));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor",Color.RED));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity",Gravity.START));
            int typeFont = mIntent.getIntExtra("titleFontNum",0);

            try {
                boolean isBold = mIntent.getBooleanExtra("titleStyle",false);
                // Normal notes load the font asset by number, e.g. titleFontNum 3 gives
                // font/font3.ttf. To-do titles keep their current typeface and only switch bold on
                // or off.
                switch (typeNote){
                    case 1:
                        String pomString = "font/font" + typeFont+ ".ttf";
                        Typeface typeface = Typeface.createFromAsset(getAssets(), pomString);

                        if(isBold){
                            titlePreView.setTypeface(typeface,Typeface.BOLD);
                        }else{
                            titlePreView.setTypeface(typeface,Typeface.NORMAL);
                        }
                        break;
                    case 2:
                        if(isBold){
                            titlePreView.setTypeface(titlePreView.getTypeface(),Typeface.BOLD);
                        }else{
                            titlePreView.setTypeface(titlePreView.getTypeface(),Typeface.NORMAL);
                        }
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                // createFromAsset throws a RuntimeException for a missing asset; the title keeps
                // its earlier typeface and a toast is shown.
                Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Works like the title restore, except that for both note types the content font is loaded
     * from the numbered asset.
     */
    public void setPrePickedContent() {
        if (contentPreView != null) {
            contentPreView.setText(mIntent.getStringExtra("content"));
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize",15));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor",Color.RED));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity",Gravity.START));
            int typeFont = mIntent.getIntExtra("contentFontNum",0);

            try {
                String pomString = "font/font" + typeFont+ ".ttf";
                Typeface typeface = Typeface.createFromAsset(getAssets(), pomString);
                // The typeface is set once plain, then set again with the style read from
                // contentStyle.
                contentPreView.setTypeface(typeface);

                boolean isBold = mIntent.getBooleanExtra("contentStyle",false);

                if(isBold){
                    contentPreView.setTypeface(typeface,Typeface.BOLD);
                }else{
                    contentPreView.setTypeface(typeface,Typeface.NORMAL);
                }
            } catch (RuntimeException e) {
                Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds one StickerImage view per shared Sticker record, with its position, size, scale and
     * angle, and adds each to the sticker layer.
     */
    public void setPrePickedSticker() {
        int i;

        writeMSticker();
        // The list is cleared first so that stickerImage.size() - 1 equals the loop index i when
        // setStickerLayoutSize is called.
        stickerImage.clear();

        if (mSticker != null) {
            countSticker = mSticker.size();
            for (i = 0; i < countSticker; i++) {
                pomSticker = mSticker.get(i);
                // The index i is passed as the view's last constructor argument, so the views are
                // numbered 0, 1, 2 in list order.
                stickerImage.add(new StickerImage(this, pomSticker.getName(), null,
                        pomSticker.getCoordinateX(), pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(),
                        pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));
                setStickerLayoutSize(stickerImage.size() - 1);

                StickersLayout.addView(stickerImage.get(i));

                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    /**
     * Points mSticker at the other screen's static list. For any other typeNote it keeps the empty
     * list made in onCreate, and no stickers are added.
     */
    private void writeMSticker() {
        switch (typeNote) {
            case 1:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
        }
    }

    /**
     * Gives the sticker the canvas size published by the screen that owns this note type.
     */
    private void setStickerLayoutSize(int i) {
        switch (typeNote){
            case 1:
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH,NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    /**
     * Shows the incoming background. A name containing card is treated as a drawable name;
     * anything else is passed to Glide as a string path.
     */
    public void setPrePickedBG() {
        int idBg;
        // This local signature shadows the field and gives the load its own cache key.
        Key glideSignature = new ObjectKey(new Object());

        if (bgNotes != null) {
            bgNotes.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            if(bmpBgPath.contains("card")){
                 idBg = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this)
                        .load(idBg)
                        .signature(glideSignature)
                        .into(bgNotes);
                // The last character is parsed as the position, e.g. card_7 gives 7. A name such
                // as special_card_3 also takes this branch.
                lastPosition = Integer.parseInt(bmpBgPath.substring(bmpBgPath.length() - 1));
            }else{
                GlideApp.with(this)
                        .load(bmpBgPath)
                        .signature(glideSignature)
                        .into(bgNotes);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the note's drawing, read from the drawingPath extra, on its own layer above the
     * background.
     */
    private void setPreDrawingBmp() {
        Key glideSignature = new ObjectKey(new Object());
        String drawingPath = mIntent.getStringExtra("drawingPath");
        if (drawingImgHolder != null) {
            try {
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
                GlideApp.with(this).load(drawingPath).signature(glideSignature).into(drawingImgHolder);
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Normal notes show the content text and hide the list. To-do notes hide the text and show the
     * shared to-do list in a read-only preview adapter with a null edit listener.
     */
    private void setTypeData() {
        switch (typeNote) {
            case 1:
                if (recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.GONE);
                }
                if (contentPreView != null) {
                    contentPreView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (contentPreView != null) {
                    contentPreView.setVisibility(View.INVISIBLE);
                }
                todoList = To_DoListActivity.todoNotesList;
                // The view is looked up here because initViews does not assign
                // recyclerViewPreView. For type 1 the field stays null, and viewsPriority only
                // touches it for type 2.
                recyclerViewPreView = findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                if (recyclerViewPreView != null) {
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Looks up the preview and picker views, builds the three picker lists, and starts the color
     * picker and lightness slider at red.
     */
    public void initViews() {
        titlePreView = findViewById(R.id.input_title);
        contentPreView = findViewById(R.id.input_content);
        StickersLayout  = findViewById(R.id.relative_layout_for_stickers);

        frameImgView = findViewById(R.id.frameImgHolder);
        titlePreView =  findViewById(R.id.input_title);
        contentPreView =  findViewById(R.id.input_content);
        drawingImgHolder =  findViewById(R.id.drawingImgHolder);
        
        bgFadeOut =  findViewById(R.id.bgFadeOut);
        coordinatorLayout = findViewById(R.id.background_activity_layout);
        imageViewBG = findViewById(R.id.picker_icon_bg);
        imageViewSpecialBG = findViewById(R.id.special_predefineBgBtn);
        galleryBtn = findViewById(R.id.gallery_btn);
        cameraBtn = findViewById(R.id.camera_btn);
        cropDoneBtn = findViewById(R.id.image_crop_done_btn);
        cropCancelBtn = findViewById(R.id.cropCancelBtn);
        predefineBtn = findViewById(R.id.predefineBgBtn);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        textSaveBtn = findViewById(R.id.textBack1);
        bgNotes =  findViewById(R.id.backgroundNotes);
        cropRotateLeftBtn =  findViewById(R.id.rotate_left_btn);
        cropRotateRightBtn =  findViewById(R.id.rotate_right_btn);
        cropImageView =  findViewById(R.id.crop_image_view);
        cropHolder = (RelativeLayout) findViewById(R.id.crop_holder_layout);
        loadingIndicator = findViewById(R.id.loadingIndicator);

        // The gallery list is built now with no images. If its view is missing, the flag makes
        // GetGalleryImages build the list later.
        mRecyclerViewGallery = findViewById(R.id.recyclerViewGallery);
        if (mRecyclerViewGallery != null) {
            initRecyclerViewGallery();
        } else
            initializedRecyclerView = false;

        recyclerViewSpecialBg = findViewById(R.id.recyclerViewPreDefineSpecialBG);
        recyclerViewNormalBg = findViewById(R.id.gridViewPreDefineBG);
        initRecyclerViewNormalBG();
        initRecyclerViewSpecialBG();

        colorPickerHolder = findViewById(R.id.colorPickerHolder);

        if (cropHolder != null) {
            cropHolder.setVisibility(View.GONE);
        }
        if (cropHolder != null) {
            colorPickerHolder.setVisibility(View.GONE);
        }
        if (cropHolder != null) {
            recyclerViewNormalBg.setVisibility(View.VISIBLE);
        }
        colorPickerView = findViewById(R.id.cpv_color_picker_view);
        lightnessSlider = findViewById(R.id.v_lightness_slider);
        oldColor = Color.RED;
        // The slider is attached to the picker view, and both start at oldColor.
        lightnessSlider.setColor(oldColor);
        lightnessSlider.setColorPicker(colorPickerView);
        colorPickerView.setColor(oldColor, true);
        preViewHolder = findViewById(R.id.preview_holder);
    }

    /**
     * These buttons all send their clicks to onClick, and color changes go to onColorChanged.
     */
    private void initListeners() {
        imageViewBG.setOnClickListener(this);
        imageViewSpecialBG.setOnClickListener(this);
        galleryBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        cropDoneBtn.setOnClickListener(this);
        cropCancelBtn.setOnClickListener(this);
        cropRotateLeftBtn.setOnClickListener(this);
        cropRotateRightBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        predefineBtn.setOnClickListener(this);
        colorPickerView.addOnColorChangedListener(this);
    }

    /**
     * Loads the screen backdrop and the cropper backdrop from the drawable named bg_ plus
     * ApplicationClass.bgNum, e.g. bgNum 3 gives bg_3.
     */
    private void setBG() {
        int idBG;
        bgImage = findViewById(R.id.bgImage);
        bgCropper = findViewById(R.id.bgCropper);
        String nameForBg = "bg_" + ApplicationClass.bgNum;
        idBG = getResources().getIdentifier(nameForBg, "drawable", getPackageName());

        try {
            if (bgImage != null) {
                GlideApp.with(this)
                        .load(idBG)
                        .into(bgImage);
            }
            if (bgCropper != null) {
                GlideApp.with(this)
                        .load(idBG)
                        .into(bgCropper);
            }

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Paints the picker buttons with btn_N and gives the classic-card button btn_selected_N, where
     * N is ApplicationClass.bgBtnNum. The classic-card list is the one shown at start.
     */
    private void setBtnBG() {
        int idBgBtn, idSelectedBtn;

        bgSpecialCard = findViewById(R.id.bg_specialBg_btn);
        bgNormalCard = findViewById(R.id.bg_normalBg_btn);
        bgColorPick = findViewById(R.id.bg_pickColor_btn);
        bgGallery = findViewById(R.id.bg_gallery_btn);
        bgCamera = findViewById(R.id.bg_camera_btn);
        String nameBG = "btn_" + ApplicationClass.bgBtnNum;
        idBgBtn = getResources().getIdentifier(nameBG, "drawable", getPackageName());
        try {
            if (bgSpecialCard != null) {
                GlideApp.with(this)
                        .load(idBgBtn)
                        .into(bgSpecialCard);
            }
            if (bgColorPick != null) {
                GlideApp.with(this)
                        .load(idBgBtn)
                        .into(bgColorPick);
            }
            if (bgGallery != null) {
                GlideApp.with(this)
                        .load(idBgBtn)
                        .into(bgGallery);
            }
            if (bgCamera != null) {
                GlideApp.with(this)
                        .load(idBgBtn)
                        .into(bgCamera);
            }
            String selectedBtnName = "btn_selected_" + ApplicationClass.bgBtnNum;
            idSelectedBtn = getResources().getIdentifier(selectedBtnName, "drawable", getPackageName());
            if (bgNormalCard != null) {
                GlideApp.with(this)
                        .load(idSelectedBtn)
                        .into(bgNormalCard);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs when getCroppedImageAsync finishes: scales the crop to the preview size and shows it
     * using the fading overlay.
     */
    public void setCropListener() {
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                preWidth = preViewHolder.getWidth();
                preHeight = preViewHolder.getHeight();

                try {
                    // The crop is scaled to exactly the holder's size, whatever its aspect, e.g. a
                    // 1200x900 crop over a 720x1080 holder becomes 720x1080.
                    bmp = Bitmap.createScaledBitmap(result.getBitmap(), preWidth, preHeight, false);
                    cropVisible = false;

                    cropHolder.setVisibility(View.GONE);
                    cropImageView.clearImage();
                    if (bgFadeOut != null && bgNotes != null) {
                        btnSave.setVisibility(View.VISIBLE);
                        textSaveBtn.setVisibility(View.VISIBLE);
                        bgNotes.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.bringToFront();
                        // Marks the pending background as a photo, so Save writes bmp to a file.
                        whatIsPicket = 4;
                        bgFadeOut.setVisibility(View.VISIBLE);
                        // The overlay and the note background get the same image; the overlay then
                        // fades out and onAnimationEnd hides it.
                        GlideApp.with(BackGroundActivity.this)
                                .load(bmp)
                                .signature(glideSignature)
                                .into(bgFadeOut);
                        GlideApp.with(BackGroundActivity.this)
                                .load(bmp)
                                .signature(glideSignature)
                                .into(bgNotes);
                        bgFadeOut.startAnimation(bgFadeOutAnim);
                        // A photo replaces any card, so both stored card picks are set to -1 and
                        // both card lists are refreshed.
                        editor = sharedpreferences.edit();
                        editor.putInt("predefineNormalBgPicked", -1);
                        editor.putInt("predefineSpecialBgPicked", -1);
                        specialBgAdapter.notifyDataSetChanged();
                        predefineAdapter.notifyDataSetChanged();
                        editor.apply();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    Toast.makeText(BackGroundActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                }
                // Cleared whether or not the crop succeeded, so the done button works again.
                cropStarted = false;
            }
        });
    }

    /**
     * Animated buttons only store a code and play btnClickAnim, and their work runs in
     * onAnimationEnd. The crop controls act at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_icon_bg:
                imageViewBG.startAnimation(btnClickAnim);
                idBtnClick = 1;

                break;
            case R.id.special_predefineBgBtn:
                imageViewSpecialBG.startAnimation(btnClickAnim);
                idBtnClick = 2;

                break;
            case R.id.predefineBgBtn:
                predefineBtn.startAnimation(btnClickAnim);
                idBtnClick = 3;

                break;
            case R.id.gallery_btn:
                galleryBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;

                break;
            case R.id.camera_btn:
                cameraBtn.startAnimation(btnClickAnim);
                idBtnClick = 5;

                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 6;

                break;
            case R.id.image_crop_done_btn:
                // Stops a second tap from starting another async crop before the first one
                // completes.
                if(!cropStarted){
                    cropStarted = true;
                    cropImageView.getCroppedImageAsync();
                }
                break;
            case R.id.cropCancelBtn:
                cropHolder.setVisibility(View.GONE);
                cropVisible = false;
                break;
            case R.id.rotate_left_btn:
                // Rotates the crop image by a quarter turn: -90 turns it counterclockwise and 90
                // turns it clockwise.
                cropImageView.rotateImage(-90);

                break;
            case R.id.rotate_right_btn:
                cropImageView.rotateImage(90);
                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 7;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled; a cancelled result is just logged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CODE) {
                pickedFromCamera();
            }
        } else if (resultCode == RESULT_CANCELED) {
            Log.v("RESULT_CANCELED", "No changes made");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The singleton holds one listener, so this screen registers again each time it returns to
        // the foreground.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analytics sessions run only when the hasFlurry string resource equals yes, ignoring
        // case.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            //FLurry statistics
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")){
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Called with a list position and a type, 1 for a classic card or 2 for a special card; e.g.
     * position 5 of type 1 loads drawable card_5. The position is kept in lastPosition for Save.
     */
    public void itemClick(int position, int type) {
        int idBg;
        switch (type) {
            case 1:

                btnSave.setVisibility(View.VISIBLE);
                textSaveBtn.setVisibility(View.VISIBLE);
                // A classic card maps to whatIsPicket 2.
                whatIsPicket = 2;
                idImg = "card_" + position;
                idBg = getResources().getIdentifier(idImg, "drawable", getPackageName());

                if (bgFadeOut != null && bgNotes != null) {
                    try {
                        lastPosition = position;
                        bgNotes.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.bringToFront();

                        bgFadeOut.setVisibility(View.VISIBLE);
                        GlideApp.with(this)
                                .load(idBg)
                                .signature(glideSignature)
                                .into(bgFadeOut);
                        GlideApp.with(this)
                                .load(idBg)
                                .signature(glideSignature)
                                .into(bgNotes);
                        // Only the special list's stored pick is reset here, and that list is
                        // refreshed.
                        editor = sharedpreferences.edit();
                        editor.putInt("predefineSpecialBgPicked", -1);
                        specialBgAdapter.notifyDataSetChanged();
                        editor.apply();

                        bgFadeOut.startAnimation(bgFadeOutAnim);
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(BackGroundActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:

                btnSave.setVisibility(View.VISIBLE);
                textSaveBtn.setVisibility(View.VISIBLE);
                // A special card maps to whatIsPicket 1; further down, the classic list's stored
                // pick is reset.
                whatIsPicket = 1;
                idImg = "special_card_" + position;
                idBg = getResources().getIdentifier(idImg, "drawable", getPackageName());

                if (bgFadeOut != null && bgNotes != null) {
                    try {
                        lastPosition = position;
                        bgNotes.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.setBackgroundColor(Color.TRANSPARENT);
                        bgFadeOut.bringToFront();

                        bgFadeOut.setVisibility(View.VISIBLE);
                        GlideApp.with(this)
                                .load(idBg)
                                .signature(glideSignature)
                                .into(bgFadeOut);
                        GlideApp.with(this)
                                .load(idBg)
                                .signature(glideSignature)
                                .into(bgNotes);

                        bgFadeOut.startAnimation(bgFadeOutAnim);
                        editor = sharedpreferences.edit();
                        editor.putInt("predefineNormalBgPicked", -1);
                        predefineAdapter.notifyDataSetChanged();
                        editor.apply();
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(BackGroundActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Two-column grid of classic cards, shown at start; the adapter receives this activity.
     */
    private void initRecyclerViewNormalBG() {
        recyclerViewNormalBg.setHasFixedSize(true);
        predefineManager = new GridLayoutManager(mActivity, 2);
        recyclerViewNormalBg.setLayoutManager(predefineManager);
        predefineAdapter = new PredefineBgAdapter(this, mBackGroundActivity);
        recyclerViewNormalBg.setAdapter(predefineAdapter);
        recyclerViewNormalBg.scrollToPosition(0);
    }

    /**
     * Two-column grid of special cards, hidden until its button is pressed.
     */
    private void initRecyclerViewSpecialBG() {
        recyclerViewSpecialBg.setHasFixedSize(true);
        specialBgManager = new GridLayoutManager(mActivity, 2);
        recyclerViewSpecialBg.setLayoutManager(specialBgManager);
        specialBgAdapter = new SpecialBgAdapter(this, mBackGroundActivity);
        recyclerViewSpecialBg.setAdapter(specialBgAdapter);
        recyclerViewSpecialBg.scrollToPosition(0);
        recyclerViewSpecialBg.setVisibility(View.GONE);
    }

    /**
     * Four-column grid. galleryImages may still be null here, and GetGalleryImages later passes
     * the loaded list to updateData.
     */
    private void initRecyclerViewGallery() {
        mRecyclerViewGallery = findViewById(R.id.recyclerViewGallery);
        mLayoutManager = new GridLayoutManager(mActivity, 4);
        mRecyclerViewGallery.setLayoutManager(mLayoutManager);
        mAdapter = new GalleryAdapter(mActivity, galleryImages, mBackGroundActivity);
        mRecyclerViewGallery.setAdapter(mAdapter);
        mRecyclerViewGallery.scrollToPosition(0);
        initializedRecyclerView = true;
    }

    /**
     * From API 23 storage access is granted at run time, so both permissions are checked; older
     * versions grant them at install time.
     */
    private void onCreateCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            } else {
                isPermissionGranted = false;

            }
        } else {
            isPermissionGranted = true;

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Has two roles: when the background fade ends it hides the overlay, and when a button's click
     * animation ends it runs the action stored in idBtnClick.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        int idBtnBG;
        if (animation == bgFadeOutAnim) {
            bgFadeOut.setVisibility(View.GONE);
        } else {
            switch (idBtnClick) {
                case 1:
                    // Opens the color picker panel unless it is already open, hides the other
                    // panels, and moves the selected look to the color button.
                    if (!isColorPickerOpen) {
                        isColorPickerOpen = true;
                        isBgOpen = false;
                        isSpecialBgOpen = false;
                        isGalleryOpen = false;

                        recyclerViewNormalBg.setVisibility(View.GONE);
                        mRecyclerViewGallery.setVisibility(View.GONE);
                        colorPickerHolder.setVisibility(View.VISIBLE);
                        recyclerViewSpecialBg.setVisibility(View.GONE);



                        colorPickerView.bringToFront();
                        lightnessSlider.bringToFront();

                        try {
                            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            if (bgColorPick != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgColorPick);
                            }
                            nameBG = "btn_" + ApplicationClass.bgBtnNum;
                            idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            if (bgSpecialCard != null)
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgSpecialCard);
                            if (bgNormalCard != null)
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgNormalCard);
                            if (bgGallery != null)
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgGallery);
                            // A color replaces any card, so both stored card picks are reset.
                            editor = sharedpreferences.edit();
                            editor.putInt("predefineNormalBgPicked", -1);
                            editor.putInt("predefineSpecialBgPicked", -1);
                            specialBgAdapter.notifyDataSetChanged();
                            predefineAdapter.notifyDataSetChanged();
                            editor.apply();
                        } catch (Exception | OutOfMemoryError e) {
                            Toast.makeText(BackGroundActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 2:
                    // Opens the special-card list and gives its button the selected look; a
                    // failure here shows a toast and ends the screen.
                    if (!isSpecialBgOpen) {
                        isColorPickerOpen = false;
                        isSpecialBgOpen = true;
                        isBgOpen = false;
                        isGalleryOpen = false;

                        recyclerViewSpecialBg.setVisibility(View.VISIBLE);
                        recyclerViewNormalBg.setVisibility(View.GONE);
                        mRecyclerViewGallery.setVisibility(View.GONE);
                        colorPickerHolder.setVisibility(View.GONE);
                        try {
                            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            if (bgSpecialCard != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgSpecialCard);
                            }
                            nameBG = "btn_" + ApplicationClass.bgBtnNum;
                            idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            if (bgNormalCard != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgNormalCard);
                            }
                            if (bgGallery != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgGallery);
                            }
                            if (bgColorPick != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgColorPick);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    break;
                case 3:
                    // Does the same for the classic-card list.
                    if (!isBgOpen) {
                        isColorPickerOpen = false;
                        isBgOpen = true;
                        isSpecialBgOpen = false;
                        isGalleryOpen = false;

                        recyclerViewNormalBg.setVisibility(View.VISIBLE);
                        mRecyclerViewGallery.setVisibility(View.GONE);
                        colorPickerHolder.setVisibility(View.GONE);
                        recyclerViewSpecialBg.setVisibility(View.GONE);

                        try {
                            nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                            idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            if (bgNormalCard != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgNormalCard);
                            }
                            nameBG = "btn_" + ApplicationClass.bgBtnNum;
                            idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                            if (bgSpecialCard != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgSpecialCard);
                            }
                            if (bgGallery != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgGallery);
                            }
                            if (bgColorPick != null) {
                                GlideApp.with(this)
                                        .load(idBtnBG)
                                        .into(bgColorPick);
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    break;
                case 4://pick from gallery
                    // Without permission a request is made, and isSelected set to false tells the
                    // result handler to open the gallery.
                    if (isPermissionGranted) {
                        if (!isGalleryOpen) {
                            // Panels are switched first, then images load off the main thread; the
                            // gallery list appears when loading ends.
                            showGallery();
                            openGallery();
                            try {
                                nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                                idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                                if (bgGallery != null) {
                                    GlideApp.with(this)
                                            .load(idBtnBG)
                                            .into(bgGallery);
                                }
                                nameBG = "btn_" + ApplicationClass.bgBtnNum;
                                idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                                if (bgSpecialCard != null) {
                                    GlideApp.with(this)
                                            .load(idBtnBG)
                                            .into(bgSpecialCard);
                                }
                                if (bgNormalCard != null) {
                                    GlideApp.with(this)
                                            .load(idBtnBG)
                                            .into(bgNormalCard);
                                }
                                if (bgColorPick != null) {
                                    GlideApp.with(this)
                                            .load(idBtnBG)
                                            .into(bgColorPick);
                                }

                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }
                    } else {
                        isSelected = false;
                        requestPermissions();
                    }
                    break;
                case 5:
                    // The camera also needs storage permission, since the photo goes to the public
                    // Pictures folder. isSelected set to true resumes the camera after a grant.
                    if (isPermissionGranted) {
                        openCamera();
                    } else {
                        isSelected = true;
                        requestPermissions();
                    }
                    break;
                case 6:
                    // Save returns according to the kind of pick; each path sets isChangesMade and
                    // leaves through onBackPressed.
                    switch (whatIsPicket) {
                        case 1:
                            // lastPosition may come from a pick in this screen or from the
                            // incoming background. With no position, Save returns no change; an
                            // incoming card_4 saved without a new pick returns BmpPath card_4 with
                            // RESULT_OK.
                            if (lastPosition > -1) {
                                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                    FlurryAgent.logEvent("Special card");
                                }
                                // The special card is returned by its drawable name, e.g.
                                // special_card_3.
                                mIntent.putExtra("BmpPath","special_card_" + lastPosition);
                                isChangesMade = true;
                                onBackPressed();
                            } else {
                                isChangesMade = false;
                                onBackPressed();
                            }
                            break;
                        case 2:
                            if (lastPosition > -1){
                                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                    FlurryAgent.logEvent("Classic card");
                                }
                                mIntent.putExtra("BmpPath","card_" + lastPosition);
                                isChangesMade = true;
                                onBackPressed();
                            } else {
                                isChangesMade = false;
                                onBackPressed();
                            }
                            break;
                        case 3:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Color picked");
                            }
                            try {
                                // Builds a bitmap the size of the preview, filled with the picked
                                // color. A 720x1080 ARGB_8888 bitmap takes 4 bytes a pixel,
                                // 3,110,400 bytes in all, so OutOfMemoryError is caught as well.
                                preWidth = preViewHolder.getWidth();
                                preHeight = preViewHolder.getHeight();
                                bmp = Bitmap.createBitmap(preWidth, preHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                Paint paint = new Paint();
                                paint.setColor(newColor);
                                canvas.drawRect(0, 0, preWidth, preHeight, paint);

                                // bgSet writes the bitmap to a PNG file and puts its path under
                                // BmpPath.
                                bgSet();

                                isChangesMade = true;
                                onBackPressed();
                            } catch (Exception | OutOfMemoryError e) {
                                Toast.makeText(this,getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            break;
                        case 4:
                            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                                FlurryAgent.logEvent("Gallery or Camera");
                            }
                            // bmp holds the scaled crop result set in the crop listener. bgSet
                            // writes it to disk and stores the path in the result. With the crop
                            // dropped by Back, Save returns with no changes.
                            if (bmp != null) {
                                bgSet();
                                isChangesMade = true;
                            } else {
                                isChangesMade = false;
                            }
                            onBackPressed();
                            break;

                    }
                    break;
                case 7:
                    // The Back button leaves with no change reported.
                    isChangesMade = false;
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Handles the storage request. A denial of either permission clears the flag; a grant resumes
     * the camera or gallery action that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Any other result length, such as the empty array from an interrupted request,
            // changes nothing.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                isPermissionGranted = false;

                // After a denial, a false rationale for both permissions means the user chose not
                // to be asked again, so a dialog offers the settings page instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_have_to));
                    builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens this app's details page in system settings, where the user can
                            // grant the permissions by hand.
                            Intent intent1 = new Intent();
                            intent1.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            intent1.setData(Uri.parse("package:" + getPackageName()));
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent1);
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });


                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {//Permission granted
                // This branch is reached only when neither result is denied; isSelected chooses
                // between the camera and the gallery.
                isPermissionGranted = true;
                if (isSelected) {
                    openCamera();
                } else {
                    int idBtnBG;
                    showGallery();
                    openGallery();
                    try {
                        nameBG = "btn_selected_" + ApplicationClass.bgBtnNum;
                        idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                        if (bgGallery != null) {
                            GlideApp.with(this)
                                    .load(idBtnBG)
                                    .into(bgGallery);
                        }
                        nameBG = "btn_" + ApplicationClass.bgBtnNum;
                        idBtnBG = getResources().getIdentifier(nameBG, "drawable", getPackageName());
                        if (bgSpecialCard != null) {
                            GlideApp.with(this)
                                    .load(idBtnBG)
                                    .into(bgSpecialCard);
                        }
                        if (bgNormalCard != null) {
                            GlideApp.with(this)
                                    .load(idBtnBG)
                                    .into(bgNormalCard);
                        }
                        if (bgColorPick != null) {
                            GlideApp.with(this)
                                    .load(idBtnBG)
                                    .into(bgColorPick);
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * When the system says to explain first, a dialog is shown and its Ok button makes the
     * request; otherwise the request is made at once. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_have_to));

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ActivityCompat.requestPermissions(BackGroundActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }

    /**
     * Each color change previews the color at once, marks the pick as a solid color for Save, and
     * fades the overlay.
     */
    @Override
    public void onColorChanged(int newColor) {
        lightnessSlider.setColor(newColor);

        this.newColor = newColor;
        if (bgFadeOut != null && bgNotes != null) {
            btnSave.setVisibility(View.VISIBLE);
            textSaveBtn.setVisibility(View.VISIBLE);
            whatIsPicket = 3;
            // Clearing Glide on both views cancels pending image loads, so a late card or photo
            // load cannot cover the color.
            GlideApp.with(this).clear(bgNotes);
            GlideApp.with(this).clear(bgFadeOut);
            bgNotes.setBackgroundColor(this.newColor);
            bgFadeOut.setBackgroundColor(this.newColor);
            bgFadeOut.setVisibility(View.VISIBLE);
            bgFadeOut.startAnimation(bgFadeOutAnim);
            // Code 8 matches no case in onAnimationEnd.
            idBtnClick = 8;

        }
    }

    /**
     * Marks the gallery as the open panel and hides the others; GetGalleryImages shows the gallery
     * list itself when its images are ready.
     */
    private void showGallery() {
        isColorPickerOpen = false;
        isBgOpen = false;
        isSpecialBgOpen = false;
        isGalleryOpen = true;

        recyclerViewNormalBg.setVisibility(View.GONE);
        colorPickerHolder.setVisibility(View.GONE);
        recyclerViewSpecialBg.setVisibility(View.GONE);

    }

    private void openGallery() {
        new GetGalleryImages().execute();
    }

    /**
     * Scans for images on a background thread. onPreExecute and onPostExecute run on the main
     * thread and show and hide the loading indicator around the scan.
     */
    private class GetGalleryImages extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingIndicator != null)
                loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Writes the shared field from the background thread, and onPostExecute reads it
                // after the task ends. A failure keeps the previous list, which is null on the
                // first run.
                galleryImages = getFilePaths();
                gotImages = true;
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.INVISIBLE);
            }
            
            // The list view is built here if initViews could not build it.
            if (initializedRecyclerView) {
                mAdapter.updateData(galleryImages);
                mAdapter.notifyDataSetChanged();
                if (mRecyclerViewGallery != null) {
                    mRecyclerViewGallery.setVisibility(View.VISIBLE);
                }
            } else {
                initRecyclerViewGallery();
                mAdapter.updateData(galleryImages);
                mAdapter.notifyDataSetChanged();
                if (mRecyclerViewGallery != null) {
                    mRecyclerViewGallery.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Collects image file paths from each folder that holds an image known to MediaStore,
     * including files in those folders that MediaStore has not indexed.
     */
    public ArrayList<String> getFilePaths() throws Exception {

        ArrayList<String> filePaths = new ArrayList<>();

        if (mActivity != null) {

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // The DATA column gives each image's file path.
            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = null;

            if (uri != null) {
                cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
            }

            String[] files = null;
            // A sorted set drops repeated folders and orders them by path.
            SortedSet<String> dirSet = new TreeSet<>();

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    try {
                        String imagePath = cursor.getString(0);

                        // Keeps the folder part, e.g. /sdcard/DCIM/Camera/a.jpg gives
                        // /sdcard/DCIM/Camera.
                        int lastIndex = imagePath.lastIndexOf("/");
                        dirSet.add(imagePath.substring(0, lastIndex));
                    } catch (Exception e) {
                        Log.v("TAG", e.getMessage());
                        // A bad row stops the scan, but the folders found so far are kept.
                        break;
                    }


                } while (cursor.moveToNext());

                files = new String[dirSet.size()];
                dirSet.toArray(files);

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            // files is filled whenever dirSet has entries, so when the query returns no rows this
            // loop does not run.
            for (int i = 0; i < dirSet.size(); i++) {
                File imageDir = new File(files[i]);

                // listFiles returns null for a missing or unreadable folder, and such folders are
                // skipped.
                File[] listFiles = imageDir.listFiles();

                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        try {
                            if (file.isDirectory()) {
                                File[] listFile = file.listFiles();
                            }

                            // Keeps names that contain jpg, jpeg or png, written all in lower case
                            // or all in upper case.
                            if (file.getName().contains(".jpg") || file.getName().contains(".JPG") || file.getName().contains(".jpeg") || file.getName().contains(".JPEG") || file.getName().contains(".png") || file.getName().contains(".PNG")) {

                                String path = file.getAbsolutePath();
                                filePaths.add(path);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return filePaths;
    }

    @Override
    public void onInterstitialClose(String placementID) {
        // An interstitial shown while leaving ends the screen when it closes.
        finish();
    }

    @Override
    public void onInterstitialShow(String placementID) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved language, en by default, so this screen's resources
        // use that language.
        SharedPreferences sh = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String la = sh.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, la));
    }

    /**
     * Loads the chosen image file into the cropper and shows the crop panel; the crop listener
     * produces the bitmap later.
     */
    public void pickedFromGallery(String drawablePath) {

        try {
            File file = new File(drawablePath);
            cropImageView.setImageUriAsync(Uri.fromFile(file));
            if (cropHolder != null) {
                cropHolder.setVisibility(View.VISIBLE);
            }

            cropVisible = true;
        } catch (NullPointerException e) {
            Toast.makeText(this, "Error occurred", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes an image close to the requested size in two passes over one byte copy of the stream:
     * first bounds only, then with a power-of-two sample size. Returns null on any failure.
     */
    public Bitmap decodeSampledBitmapFromResource(Uri uri,
                                                  int reqWidth, int reqHeight)
            throws IOException {
        try {
            InputStream inputStream = null;
            // The stream is opened through the other screen's content resolver. Any other typeNote
            // leaves it null, and the resulting exception makes the method return null.
            switch (typeNote) {
                case 1:
                    inputStream = NormalDesignActivity.mNormalDesignActivity.getContentResolver().openInputStream(uri);
                    break;
                case 2:
                    inputStream = To_DoListActivity.to_doListActivity.getContentResolver().openInputStream(uri);
                    break;
            }
            // The bytes are copied once so that both decoding passes can read them.
            byte[] inputData = convertInputStreamToByteArray(inputStream);
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);

            if (inputStream != null) {
                inputStream.close();
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);

        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes it; returns null on a read
     * error.
     */
    public static byte[] convertInputStreamToByteArray(InputStream inputStream) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            bos.close();
            inputStream.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Doubles the sample size while both halved sides, divided by it, stay above the request. For
     * 4000x3000 against 1000x800, the halves 2000 and 1500 pass at 1, giving 2; at 2 they are 1000
     * and 750, and 750 is not above 800, so 2 is returned. Images no larger than the request get
     * 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.v("CROP_TEST", width + "x" + height);
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.v("CROP_TEST", "inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Asks a camera app to write a full-size photo into a file in the public Pictures folder; the
     * result returns to onActivityResult under CAMERA_CODE.
     */
    private void openCamera() {
        if (hasCamera()) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File photoFile = createImageFile();
                chosenImagePath = photoFile.getAbsolutePath();

                // From API 24 a FileProvider content Uri, with its authority taken from a string
                // resource, is used, because passing a file Uri to another app throws there.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, getString(R.string.app_id_string),
                        photoFile) : Uri.fromFile(photoFile));

                startActivityForResult(takePictureIntent, CAMERA_CODE);
            } catch (IOException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(coordinatorLayout, getResources().getString(R.string.noCamera), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the FEATURE_CAMERA system feature; without it openCamera shows a Snackbar instead.
     */
    public boolean hasCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else
            return false;
    }

    private File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // There is one name per GENERATED_ID, so a new capture for the same note overwrites the
        // last one; the Pictures folder is created if it is missing.
        String imageNote = "sticky_notes" + NormalDesignActivity.GENERATED_ID + ".jpg";
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return new File(storageDir, imageNote);
    }

    /**
     * Decodes the captured file to about the preview size and puts it into the cropper. The crop
     * panel opens even when decoding fails, along with an error toast.
     */
    public void pickedFromCamera() {
        File file = null;
        try {
            // new File throws NullPointerException for a null path, e.g. when chosenImagePath was
            // never set.
            file = new File(chosenImagePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            return;
        }

        cameraUri = Uri.fromFile(file);

        try {
            preWidth = preViewHolder.getWidth();
            preHeight = preViewHolder.getHeight();

            // This local shadows the field; the field bmp is set only when the crop completes.
            Bitmap bmp = decodeSampledBitmapFromResource(cameraUri, preWidth, preHeight);
            cropHolder.setVisibility(View.VISIBLE);
            cropVisible = true;

            if (bmp == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            } else {
                cropImageView.setImageBitmap(bmp);
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the crop panel is open, Back only closes it. Otherwise the result code follows
        // isChangesMade; on the cancelled path, when an interstitial is shown, finishing waits for
        // onInterstitialClose.
        if (!cropVisible) {
            if(isChangesMade){
                setResult(Activity.RESULT_OK, mIntent);
                 if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {

                 } else {
                     finish();
                 }
                finish();
            }else{
                setResult(Activity.RESULT_CANCELED, mIntent);
                if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {

                } else {
                    finish();
                }
            }

        } else {
            // The pending bitmap is dropped, so a later Save of type 4 returns no changes until a
            // new crop is finished.
            bmp = null;
            cropVisible = false;
            cropHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the color and photo Save paths.
     */
    public void bgSet() {
        saveBitMap(bmp);
        mIntent.putExtra("BmpPath", bitmapPath);
    }

    /**
     * Writes the bitmap as a PNG into app-private files, in a folder named after the package; e.g.
     * GENERATED_ID 12 gives normalBmpBg12T.png, and a new save for the same id overwrites it. PNG
     * ignores the quality value. Any failure shows a toast and ends the screen.
     */
    public void saveBitMap(Bitmap bitmap) {
        File pictureFileDir;
        File imageFile;
        FileOutputStream fos = null;

        try {
            File fileWithinMyDir = getFilesDir();
            pictureFileDir = new File(fileWithinMyDir.getAbsolutePath() + File.separator + getPackageName());

            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }

            imageFile = new File(pictureFileDir, "/" + "normalBmpBg" + NormalDesignActivity.GENERATED_ID + "T" + ".png"); // the File to save to

            // The path is recorded before the stream is opened.
            bitmapPath = imageFile.getAbsolutePath();
            fos = new FileOutputStream(imageFile);

            bitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            Toast.makeText(this,getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        } finally {
            // Closes the stream whether or not the write failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
