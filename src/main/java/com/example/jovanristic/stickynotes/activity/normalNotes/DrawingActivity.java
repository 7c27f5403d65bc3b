/*
 * Hosts a finger-drawing layer (PaintView) over a read-only preview of a note, which is either a
 * normal note or a to-do list, and returns the drawing to the caller. onCreate reads the note's
 * look from the launching intent and from static lists kept by NormalDesignActivity and
 * To_DoListActivity, then rebuilds the background, frame, stickers, title, content or to-do list
 * beneath the canvas. Each toolbar tap only starts a shared click animation and records a code in
 * idBtnClick; the tool change or exit runs when that animation ends. Saving writes the drawing's
 * path and flags into the same intent that launched the activity and sets it as the result.
 * Closing may first show an interstitial ad, and the ad listener finishes the activity once the ad
 * is dismissed.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.adapter.ToDoNoEditAdapter;
import com.example.jovanristic.stickynotes.customComponents.PaintView;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.Sticker;
import com.example.jovanristic.stickynotes.model.TodoNotes;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

/**
 * Acts as its own listener for toolbar clicks, the brush-size bar, the color bar and the ad
 * manager, so these callbacks share the activity's pen, eraser and effect state.
 */
public class DrawingActivity  extends AppCompatActivity implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener, ColorSeekBar.OnColorChangeListener, WebelinxAdManager.AdManagerListener{

    /**
     * Value of the "typeNotes" extra that selects which editor's sticker list, crop size and
     * preview layout apply. When the extra is absent, onCreate falls back to the normal type.
     */
    private static final int TYPE_NOTE_NORMAL = 1;
    private static final int TYPE_NOTE_TODO = 2;
    /**
     * Lower bound set on the size seek bar, and the starting width for both the pen and the
     * eraser.
     */
    private static final float MIN_PEN_SIZE = 5.0F;
    /**
     * Text size used for the title and content previews when the intent carries no size extra.
     */
    private static final float DEFAULT_TEXT_SIZE = 15.0F;

    RelativeLayout preViewHolder;

    TextView contentPreView;
    TextView titlePreView;

    ImageView preViewBG;

    private ArrayList<TodoNotes> todoList;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView.LayoutManager todoPreViewManager;
    RecyclerView recyclerViewPreView;

    Animation btnClickAnim;

    /**
     * Drawable resource id looked up by name before each button background is loaded through
     * Glide.
     */
    int bgId = -1;

    RelativeLayout StickersLayout;

    ArrayList<StickerImage> stickerImage;

    /**
     * After writeMSticker this refers to the static sticker list of the editor that matches
     * typeNote, not to a list owned by this activity.
     */
    ArrayList<Sticker> mSticker;

    Sticker pomSticker;

    boolean isStickerSet = false;

    /**
     * Background taken from the "bgPath" extra. A value containing "card" is treated as a drawable
     * name and anything else is passed to Glide as a path; an empty value leaves the preview
     * background unchanged.
     */
    String bmpBgPath = "";
    /**
     * Raw "title" and "content" extras. onCreate restores the title or content preview only when
     * the matching value is not empty.
     */
    String pomT;
    String pomC;

    int typeNote;

    Intent mIntent;

    boolean isFrameSet = false;
    String nameFrame = "";
    ImageView frameImgView;


    int countSticker = 0;

    PaintView mPaintView;

    boolean isDrawingMade = false;

    /**
     * Code of the last tapped toolbar button, read when the click animation ends: 1 normal pen, 2
     * emboss, 3 outer blur, 4 color picker, 5 eraser, 6 clear canvas, 7 back, 8 save; -1 means no
     * button has been tapped yet.
     */
    int idBtnClick = -1;
    ImageView btnBack,btnSave;

    ImageView brushColorBtn;
    ImageView eraserBtn;
    ImageView btnNormal;
    ImageView btnEmboss;
    ImageView btnOuterBlur;
    ImageView btnClearCanvas;


    IndicatorSeekBar brushSizeSeekBar;
    /**
     * Pen and eraser widths are kept apart, so switching modes restores each one's last width. For
     * example, a pen width of 20 and an eraser width of 40 are applied again as 20 and 40 when the
     * modes change.
     */
    float penSize;
    float eraserSize;

    ColorSeekBar colorSeekBar;
    /**
     * Last color taken from the color bar. eraserOff writes it back to the paint after erasing has
     * replaced the stroke color and mode.
     */
    int defColor;

    boolean isTextOuterBlur;
    boolean isTextBlur;
    boolean isTextEmboss;
    /**
     * Decides whether a brush-size change updates the pen width or the eraser width in
     * onProgressChanged.
     */
    boolean isEraserOn;

    AlertDialog.Builder dialogEffects;

    ImageView bgImage;

    /**
     * Name of the drawable being resolved, built from a prefix and ApplicationClass.bgBtnNum. For
     * example, bgBtnNum 3 gives "btn_selected_3" for the active button and "btn_3" for the others.
     */
    String nameBtnBG = "";

    ImageView bgOuterEffect;
    ImageView bgColorPicker;
    ImageView bgEraser;
    ImageView bgEraserAll;
    ImageView bgNormalEffect;
    ImageView bgEmbossEffect;

    //small and large brush
    ImageView imgSmallPen;
    ImageView imgLargePen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout fails, including when memory runs out, the user sees a toast and
        // the activity closes before any view is looked up.
        try {
            setContentView(R.layout.activity_drawing);
        }catch (Exception e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }catch(OutOfMemoryError ex){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        // Both calls run before the intent is read, because they depend only on the inflated
        // layout and the theme numbers held in ApplicationClass.
        setBG();
        setBtnBG();




        mIntent = new Intent();
        // The incoming intent is kept both as the source of extras and as the result data, so the
        // result returned on save carries the original extras plus the drawing ones.
        mIntent = getIntent();

        isFrameSet = false;

        isStickerSet = mIntent.getBooleanExtra("StickerSet",false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet",false);


        bmpBgPath = mIntent.getStringExtra("bgPath");
        pomT = mIntent.getStringExtra("title");
        pomC = mIntent.getStringExtra("content");

        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade",false);


        // Anything other than TYPE_NOTE_TODO is handled as a normal note in the places that test
        // the type.
        typeNote = mIntent.getIntExtra("typeNotes",TYPE_NOTE_NORMAL);


        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();

        preViewHolder = (RelativeLayout)findViewById(R.id.preview_holder);

        // Views must be bound before setTypeData and the restore steps below, all of which write
        // to these fields.
        initLayouts();

        setTypeData();

        // set pre-picked stickers
        if(isStickerSet == true){
            setPrePickedSticker();
        }

        // set pre-picked background photo
        if(!bmpBgPath.equalsIgnoreCase("")){
            setPrePickedBG();
        }

        // set pre-picked title
        if(!pomT.equalsIgnoreCase("")){
            setPrePickedTitle();
        }

        // set pre-picked content
        if(!pomC.equalsIgnoreCase("")) {
            setPrePickedContent();
        }

        //apply pre-picked frame
        if(isFrameSet == true){
            isFrameSet = true;
            nameFrame = mIntent.getStringExtra("frameName");
            if(frameImgView!=null) {
                frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }
        }

        // With an earlier drawing, the canvas is loaded from the "drawingPath" extra (init with
        // false); otherwise a blank canvas is created (init with true). Both kinds of failure
        // close the activity.
        if(isDrawingMade ==true){
            setPreDrawingBmp();
        }else {
            try {
                mPaintView.init(true,typeNote);
            }catch(OutOfMemoryError ex){
                Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                finish();
            }catch(IllegalArgumentException ex){
                Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        // A canvas with no bitmap cannot be drawn on, so the activity closes with the generic
        // error toast.
        if(mPaintView.getBitmapNull()){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        mPaintView.bringToFront();

        isEraserOn = false;
        isTextOuterBlur = false;
        isTextBlur = false ;
        isTextEmboss = false;

        defColor = Color.RED;

        dialogEffects = new AlertDialog.Builder(this);

        btnClickAnim= AnimationUtils.loadAnimation(this,R.anim.anim_btn_click);
        // Every toolbar button shares this animation. The actual action runs when it ends, using
        // whichever code onClick stored last.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch(idBtnClick){
                    // Normal pen: turns off the color bar, eraser and both effects, restores the
                    // pen width, and marks only the normal button as selected.
                    case 1:
                        pickColorOff();
                        eraserOff();
                        embossEffectOff();
                        outerBlurEffectOff();
                        mPaintView.setStrokeWidth((int)penSize);
                        brushSizeSeekBar.setProgress(penSize);

                        // The active button gets the "btn_selected_" drawable and the others get
                        // plain "btn_" drawables with the same theme number.
                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        bgId = getResources().getIdentifier(nameBtnBG,"drawable",getPackageName());

                        try {

                            if (bgNormalEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgNormalEffect);


                            nameBtnBG = "btn_" + ApplicationClass.bgBtnNum;

                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());


                            if (bgEmbossEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEmbossEffect);

                            if (bgOuterEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgOuterEffect);

                            if (bgColorPicker != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgColorPicker);

                            if (bgEraser != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEraser);
                        }catch (Exception e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        } catch (OutOfMemoryError e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                        }


                        break;
                    // Emboss: turns off outer blur before enabling emboss. Because case 3 does the
                    // reverse, at most one of the two effects is on at a time.
                    case 2:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Emboss effect");
                        outerBlurEffectOff();
                        pickColorOff();
                        eraserOff();

                        isTextEmboss = true;
                        mPaintView.setEmboss(isTextEmboss);

                        mPaintView.setStrokeWidth((int)penSize);
                        brushSizeSeekBar.setProgress(penSize);

                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        bgId = getResources().getIdentifier(nameBtnBG,"drawable",getPackageName());

                        try {
                            if (bgEmbossEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEmbossEffect);

                            nameBtnBG = "btn_" + ApplicationClass.bgBtnNum;

                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            if (bgNormalEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgNormalEffect);

                            if (bgOuterEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgOuterEffect);

                            if (bgColorPicker != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgColorPicker);

                            if (bgEraser != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEraser);
                        }catch (Exception e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        } catch (OutOfMemoryError e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }




                        break;
                    // Outer blur: turns off emboss, the color bar and the eraser, then enables the
                    // blur and restores the pen width.
                    case 3:
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Outer blur effect");
                        embossEffectOff();
                        pickColorOff();
                        eraserOff();
                        isTextOuterBlur = true;
                        mPaintView.setOuterBlur(isTextOuterBlur);


                        mPaintView.setStrokeWidth((int)penSize);
                        brushSizeSeekBar.setProgress(penSize);

                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        bgId = getResources().getIdentifier(nameBtnBG,"drawable",getPackageName());

                        try {
                            if(bgOuterEffect!=null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgOuterEffect);

                            nameBtnBG = "btn_" + ApplicationClass.bgBtnNum;

                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            if (bgEmbossEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEmbossEffect);

                            if (bgNormalEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgNormalEffect);


                            if (bgColorPicker != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgColorPicker);

                            if (bgEraser != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEraser);
                        }catch (Exception e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        } catch (OutOfMemoryError e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }


                        break;
                    // Color picker: leaves eraser mode and swaps the size bar for the color bar.
                    // Only the color and eraser buttons are restyled, so the marked effect button
                    // stays as it was.
                    case 4:
                        eraserOff();
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Brush color");
                        colorSeekBar.setVisibility(View.VISIBLE);
                        brushSizeSeekBar.setVisibility(View.GONE);

                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        bgId = getResources().getIdentifier(nameBtnBG,"drawable",getPackageName());

                        try {
                            if (bgColorPicker != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgColorPicker);

                            nameBtnBG = "btn_" + ApplicationClass.bgBtnNum;

                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());


                            if (bgEraser != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEraser);
                        }catch (Exception e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }catch (OutOfMemoryError e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }


                        break;
                    // Eraser: switches the pen icons beside the size bar to the eraser icon and
                    // applies the stored eraser width in place of the pen width.
                    case 5:
                        isEraserOn = true;
                        mPaintView.setEraserOn();
                        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                        FlurryAgent.logEvent("Eraser");

                        // A new Object makes a cache key that matches no earlier request, so Glide
                        // loads the icon again instead of reusing a cached result for these views.
                        ObjectKey signature = new ObjectKey(new Object());

                        bgId = getResources().getIdentifier("btn_eraser_seek","drawable",getPackageName());

                        if(imgSmallPen != null)
                            GlideApp.with(DrawingActivity.this).load(bgId).signature(signature).into(imgSmallPen);
                        if(imgLargePen !=null)
                            GlideApp.with(DrawingActivity.this).load(bgId).signature(signature).into(imgLargePen);

                        colorSeekBar.setVisibility(View.GONE);
                        brushSizeSeekBar.setVisibility(View.VISIBLE);
                        mPaintView.setStrokeWidth((int)eraserSize);
                        brushSizeSeekBar.setProgress(eraserSize);
                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        bgId = getResources().getIdentifier(nameBtnBG,"drawable",getPackageName());

                        try {

                            if (bgEraser != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEraser);

                            nameBtnBG = "btn_" + ApplicationClass.bgBtnNum;

                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            if (bgEmbossEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEmbossEffect);

                            if (bgNormalEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgNormalEffect);


                            if (bgColorPicker != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgColorPicker);

                            if (bgOuterEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgOuterEffect);
                        }catch (Exception e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }catch (OutOfMemoryError e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }


                        break;
                    // Clear canvas: resets all tools to the plain pen, wipes the canvas, and marks
                    // the normal button as selected.
                    case 6:
                        pickColorOff();
                        eraserOff();
                        embossEffectOff();
                        outerBlurEffectOff();
                        mPaintView.clear();
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))

                            FlurryAgent.logEvent("Eraser All");

                        nameBtnBG = "btn_selected_" + ApplicationClass.bgBtnNum;

                        bgId = getResources().getIdentifier(nameBtnBG,"drawable",getPackageName());

                        try {

                            if (bgNormalEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgNormalEffect);

                            nameBtnBG = "btn_" + ApplicationClass.bgBtnNum;

                            bgId = getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

                            if (bgEmbossEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEmbossEffect);

                            if (bgOuterEffect != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgOuterEffect);

                            if (bgColorPicker != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgColorPicker);

                            if (bgEraser != null)
                                GlideApp.with(DrawingActivity.this).load(bgId).into(bgEraser);
                        }catch (Exception e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }
                        catch (OutOfMemoryError e){
                            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                            finish();
                        }


                        break;
                    case 7:
                        // The result is set before leaving, because it must be in place before the
                        // activity finishes, whether that happens now or after an ad closes.
                        setResult(Activity.RESULT_CANCELED,mIntent);
                        onBackPressed();
                        break;
                    case 8:
                        // Save happens only when PaintView reports a drawing. Otherwise the caller
                        // gets RESULT_CANCELED, just as with the back button.
                        if(mPaintView.isDrawingMade) {
                            if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                                FlurryAgent.logEvent("Saved drawing");
                            // saveCanvas runs before the extras are read, so drawingPath and the
                            // flags describe the drawing just saved.
                            mPaintView.saveCanvas();
                            mIntent.putExtra("isClearLast", mPaintView.isClearDone);
                            mIntent.putExtra("isDrawingMade", mPaintView.isDrawingMade);
                            mIntent.putExtra("drawingPath", mPaintView.drawingPath);

                            setResult(Activity.RESULT_OK, mIntent);

                            onBackPressed();
                        }else{
                            setResult(Activity.RESULT_CANCELED,mIntent);

                            onBackPressed();
                        }
                        break;

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creates the ad manager with the application context if none exists yet; the second check
        // re-reads the instance before registering this activity as its listener.
        if(WebelinxAdManager.getInstance()==null)
            new WebelinxAdManager(getApplicationContext());
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);



        // Runs after every layer has been filled, so the final stacking order is not undone by
        // later bringToFront calls.
        viewsPriority();
    }

    /**
     * Each bringToFront call moves a view to the top of its parent's stacking order, so the last
     * call ends on top. The result, from bottom to top, is background, frame, stickers, title,
     * content, to-do list, then the drawing canvas.
     */
    public void viewsPriority(){

        preViewBG.bringToFront();

        frameImgView.bringToFront();

        StickersLayout.bringToFront();

        titlePreView.bringToFront();

        contentPreView.bringToFront();

        // The list view is only looked up for to-do notes, so it is raised only in that case.
        if (typeNote == TYPE_NOTE_TODO)
            recyclerViewPreView.bringToFront();

        mPaintView.bringToFront();

    }

    /**
     * Gives the sticker at index k the crop width and height of the editor matching typeNote, so
     * its stored coordinates map onto a canvas of the same size.
     */
    private void setStickerLayoutSize(int k){

        switch (typeNote) {

            case TYPE_NOTE_NORMAL:
                stickerImage.get(k).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH,
                        NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case TYPE_NOTE_TODO:
                stickerImage.get(k).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH,
                        To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;

        }
    }

    /**
     * Points mSticker at the static sticker list of the editor that launched this screen. For any
     * other type, mSticker keeps its previous value.
     */
    private void writeMSticker(){
        switch (typeNote) {

            case TYPE_NOTE_NORMAL:
                mSticker = NormalDesignActivity.mSticker;
                break;
            case TYPE_NOTE_TODO:
                mSticker = To_DoListActivity.mSticker;
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets a static flag on the ad manager to true while this activity is in the foreground,
        // and onPause sets it back to false.
        WebelinxAdManager.inApp =true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp =false;
    }

    private void initLayouts(){
        mPaintView = (PaintView)findViewById(R.id.paintView);

        titlePreView = (TextView)findViewById(R.id.input_title);
        contentPreView = (TextView)findViewById(R.id.input_content);

        StickersLayout = (RelativeLayout)findViewById(R.id.relative_layout_for_stickers);


        preViewBG = (ImageView)findViewById(R.id.backgroundNotes);
        frameImgView = (ImageView)findViewById(R.id.frameImgHolder);

        titlePreView = (TextView)findViewById(R.id.input_title);
        contentPreView = (TextView)findViewById(R.id.input_content);


        brushSizeSeekBar = (IndicatorSeekBar)findViewById(R.id.seekBarDrawing);
        brushSizeSeekBar.setOnSeekChangeListener(this);

        brushColorBtn = (ImageView)findViewById(R.id.brushColorPicker);
        brushColorBtn.setOnClickListener(this);

        eraserBtn = (ImageView)findViewById(R.id.btn_eraser);
        eraserBtn.setOnClickListener(this);

        btnNormal = (ImageView)findViewById(R.id.btnNormal_effect);
        btnNormal.setOnClickListener(this);

        btnEmboss = (ImageView)findViewById(R.id.btnEmboss_effect);
        btnEmboss.setOnClickListener(this);

        btnOuterBlur = (ImageView)findViewById(R.id.btn_outerBlur);
        btnOuterBlur.setOnClickListener(this);

        btnClearCanvas= (ImageView)findViewById(R.id.btn_clear_canvas);
        btnClearCanvas.setOnClickListener(this);

        // Sets the lower limit of the size bar to the same value as the starting widths, so a
        // fresh pen and eraser sit at that limit.
        brushSizeSeekBar.setMin(MIN_PEN_SIZE);

        penSize = MIN_PEN_SIZE;
        eraserSize = MIN_PEN_SIZE;

        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnSave = (ImageView)findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        colorSeekBar = (ColorSeekBar)findViewById(R.id.colorSlider);
        colorSeekBar.setOnColorChangeListener(this);
        // The color bar starts hidden; it is shown only in color-picker mode and hidden again by
        // pickColorOff or the eraser.
        colorSeekBar.setVisibility(View.GONE);


        imgSmallPen = (ImageView)findViewById(R.id.pen_small);
        imgLargePen= (ImageView)findViewById(R.id.pen_large);
    }

    /**
     * Restores the title's text, size, color and gravity from the intent, using 15, red and start
     * alignment when the extras are missing. Normal notes also load the asset font
     * "font/font<N>.ttf", for example "font/font2.ttf" when titleFontNum is 2; to-do notes keep
     * the current typeface and only switch between bold and normal.
     */
    public void setPrePickedTitle() {

        if (titlePreView != null) {
            titlePreView.setText(mIntent.getStringExtra("title"));
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", DEFAULT_TEXT_SIZE));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor", Color.RED));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
            int tempFont = mIntent.getIntExtra("titleFontNum", 0);
            // apply bold or normal style
            try {
                boolean isStyleOn = mIntent.getBooleanExtra("titleStyle", false);
                String fontPath = "";
                Typeface tf;

                switch (typeNote) {
                    case TYPE_NOTE_NORMAL:
                        fontPath = "font/font" + tempFont + ".ttf";
                        tf = Typeface.createFromAsset(getAssets(), fontPath);
                        if (isStyleOn) {
                            titlePreView.setTypeface(tf, Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(tf, Typeface.NORMAL);
                        }
                        break;

                    case TYPE_NOTE_TODO:
                        if (isStyleOn) {
                            titlePreView.setTypeface(titlePreView.getTypeface(),
                                    android.graphics.Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(titlePreView.getTypeface(),
                                    android.graphics.Typeface.NORMAL);
                        }

                        break;
                }
            } catch (RuntimeException e) {

            }

        }

    }

    /**
     * Restores the content preview the same way as the title but always loads the asset font, then
     * applies bold or normal from "contentStyle". If the font cannot be loaded, the content keeps
     * its typeface.
     */
    public void setPrePickedContent(){

        if(contentPreView!=null){
            contentPreView.setText(mIntent.getStringExtra("content"));
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", DEFAULT_TEXT_SIZE));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor",Color.RED));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity",Gravity.START));
            int tempFont = mIntent.getIntExtra("contentFontNum",0);
            // apply bold or normal style
            try{
                String fontPath = "font/font" + tempFont + ".ttf";
                Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
                contentPreView.setTypeface(tf);
                boolean isStyleOn = mIntent.getBooleanExtra("contentStyle",false);
                if(isStyleOn) {
                    contentPreView.setTypeface(tf, Typeface.BOLD);
                }
                else {
                    contentPreView.setTypeface(tf, Typeface.NORMAL);
                }
            }
            catch(RuntimeException e){

            }


        }

    }

    /**
     * Rebuilds one StickerImage for each saved sticker, using its stored name, position, size,
     * scale, angle and list index, and adds it to the sticker layer. An empty list adds nothing,
     * and a null list leaves the layer empty.
     */
    public void setPrePickedSticker(){
        writeMSticker();

        stickerImage.clear();
        if(mSticker != null){
            countSticker = mSticker.size();
            for(int i = 0; i < countSticker; i++) {
                pomSticker = mSticker.get(i);
                stickerImage.add(new StickerImage(DrawingActivity.this, pomSticker.getName(), null, pomSticker.getCoordinateX(),
                        pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));

                // The sticker has just been appended, so size() - 1 is its index, the same as i.
                setStickerLayoutSize(stickerImage.size()-1);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }

    }

    public  void setPrePickedBG(){

        // A new signature on each call keeps Glide from showing a cached image when the background
        // has changed.
        ObjectKey objectKey = new ObjectKey(new Object());
        preViewBG.setBackgroundColor(Color.TRANSPARENT);

        try{
            // A value containing "card" is resolved as a drawable name, for example "card_4". Any
            // other value is handed to Glide as a path.
            if(bmpBgPath.contains("card")){
                int resId = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());

                GlideApp.with(DrawingActivity.this).load(resId ).signature(objectKey).into(preViewBG);

            }else {


                GlideApp.with(DrawingActivity.this).load(bmpBgPath).signature(objectKey).into(preViewBG);

            }




        }catch (Exception e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }catch(OutOfMemoryError ex){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

    }


    /**
     * Passes the saved drawing path to PaintView before init(false), which loads that drawing in
     * place of a blank canvas. If no bitmap results, the activity closes.
     */
    private void setPreDrawingBmp(){
            mPaintView.drawingPath = mIntent.getStringExtra("drawingPath");
            try {
                mPaintView.init(false,typeNote);
            }catch (OutOfMemoryError e){
                Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
                finish();
            }catch(IllegalArgumentException ex){
                Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
                finish();
            }

        if(mPaintView.getBitmapNull()){
                Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
                finish();
            }
    }


    /**
     * Normal notes show the content text. To-do notes hide the content text but keep its space
     * (INVISIBLE), and show a non-editable list built from To_DoListActivity's static list.
     */
    private void setTypeData(){

        switch (typeNote) {


                    case TYPE_NOTE_NORMAL:

                if(recyclerViewPreView !=null)
                    recyclerViewPreView.setVisibility(View.GONE);

                if(contentPreView !=null)
                    contentPreView.setVisibility(View.VISIBLE);
                break;
            case TYPE_NOTE_TODO:

                if (contentPreView != null)
                    contentPreView.setVisibility(View.INVISIBLE);

                todoList = To_DoListActivity.todoNotesList;
                recyclerViewPreView = (RecyclerView)findViewById(R.id.toDoPreViewRecyclerView);

                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                // With a null listener, the list items in this preview do not pass taps back to
                // the activity.
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);

                if(recyclerViewPreView != null)
                    recyclerViewPreView.setVisibility(View.VISIBLE);

                break;

        }

    }

    @Override
    public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
        defColor = color;
        mPaintView.setCurrentColor(defColor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.brushColorPicker:
                brushColorBtn.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;
            case R.id.btn_eraser:
                eraserBtn.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;
            case R.id.btnNormal_effect:
                btnNormal.startAnimation(btnClickAnim);
                idBtnClick = 1;

                break;
            case R.id.btnEmboss_effect:
                btnEmboss.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.btn_outerBlur:
                btnOuterBlur.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
            case R.id.btn_clear_canvas:
                btnClearCanvas.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 7;

                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);

                idBtnClick = 8;
                break;
        }


    }

    /**
     * Leaves eraser mode by restoring the saved color, removing the paint's transfer mode and
     * putting the pen icons back. Every tool except the eraser calls this first.
     */
    private void eraserOff(){
        mPaintView.setCurrentColor(defColor);
        mPaintView.mPaint.setXfermode(null);
        mPaintView.setEraserOff();
        isEraserOn = false;

        ObjectKey signature = new ObjectKey(new Object());

        try {
            if (imgSmallPen != null)
                GlideApp.with(DrawingActivity.this).load(R.drawable.btn_pen_seek).signature(signature).into(imgSmallPen);

            if (imgLargePen != null)
                GlideApp.with(DrawingActivity.this).load(R.drawable.btn_pen_seek).signature(signature).into(imgLargePen);
        }catch (Exception e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }catch (OutOfMemoryError e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns emboss off both in PaintView and in the local flag, and sets the button's vertical
     * scale back to 1.
     */
    public void embossEffectOff(){
        isTextEmboss = false;
        mPaintView.setEmboss(isTextEmboss);
        btnEmboss.setScaleY((float) 1.0);
    }

    public void outerBlurEffectOff(){
        isTextOuterBlur = false;
        mPaintView.setOuterBlur(isTextOuterBlur);
        btnOuterBlur.setScaleY((float) 1.0);
    }

    /**
     * Swaps the color bar back to the size bar. The chosen color itself is kept.
     */
    public void pickColorOff(){
        colorSeekBar.setVisibility(View.GONE);
        brushSizeSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the screen background whose drawable name comes from ApplicationClass.bgNum, for
     * example "bg_2" when bgNum is 2.
     */
    private void setBG(){
        bgImage = (ImageView) findViewById(R.id.bgImage);
        String bgText = "bg_" + ApplicationClass.bgNum ;
        int newBg = getResources().getIdentifier(bgText, "drawable", getPackageName());

        try {
            if(bgImage!=null)
                GlideApp.with(DrawingActivity.this).load(newBg ).into(bgImage);
        }catch (Exception e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }catch (OutOfMemoryError e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Gives the effect, color, eraser and clear-all buttons the plain themed drawable, marks the
     * normal button as selected to match the initial pen mode, and shows the pen icons beside the
     * size bar.
     */
    private void setBtnBG() {
        bgNormalEffect= (ImageView)findViewById(R.id.bg_normal_effect);
        bgEmbossEffect= (ImageView)findViewById(R.id.bg_emboss_effect);
        bgOuterEffect= (ImageView)findViewById(R.id.bg_outer_effect);
        bgColorPicker= (ImageView)findViewById(R.id.bg_color_picker);
        bgEraser= (ImageView)findViewById(R.id.bg_eraser);
        bgEraserAll = (ImageView)findViewById(R.id.bg_eraser_all);


        try{
            String bgTextBtn = "btn_" + ApplicationClass.bgBtnNum;
            int newBg = getResources().getIdentifier(bgTextBtn, "drawable", getPackageName());

            if (bgEmbossEffect != null)
                GlideApp.with(DrawingActivity.this).load(newBg).into(bgEmbossEffect);

            if (bgOuterEffect != null)
                GlideApp.with(DrawingActivity.this).load(newBg).into(bgOuterEffect);

            if  (bgColorPicker!= null)
                GlideApp.with(DrawingActivity.this).load(newBg).into(bgColorPicker);

            if (bgEraser != null)
                GlideApp.with(DrawingActivity.this).load(newBg).into(bgEraser);

            if (bgEraserAll != null)
                GlideApp.with(DrawingActivity.this).load(newBg).into(bgEraserAll);

            String bgTextSelectedBtn = "btn_selected_" + ApplicationClass.bgBtnNum;
            int newBgSelected = getResources().getIdentifier(bgTextSelectedBtn, "drawable", getPackageName());

            if(bgNormalEffect != null)
                GlideApp.with(DrawingActivity.this).load(newBgSelected).into(bgNormalEffect);



            imgSmallPen = (ImageView)findViewById(R.id.pen_small);
            imgLargePen= (ImageView)findViewById(R.id.pen_large);

            ObjectKey signature = new ObjectKey(new Object());

            if(imgSmallPen != null)
                GlideApp.with(DrawingActivity.this).load(R.drawable.btn_pen_seek).signature(signature).into(imgSmallPen);

            if(imgLargePen !=null)
                GlideApp.with(DrawingActivity.this).load(R.drawable.btn_pen_seek).signature(signature).into(imgLargePen);

        }catch (Exception e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }catch (OutOfMemoryError e){
            Toast.makeText(DrawingActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onBackPressed() {

        // If an interstitial is shown, finishing waits until onInterstitialClose; with no ad
        // manager, or when no ad is shown, the activity finishes at once.
        if(WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }

    }

    @Override
    public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUserTouch) {

        if(isEraserOn == false) {
            penSize = progress;
            mPaintView.setStrokeWidth(progress);
        }else {
            eraserSize = progress;
            mPaintView.setStrokeWidth(progress);

        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onDestroy(){

        try{
            // Clears Glide's in-memory cache before the activity is destroyed; any error,
            // including running out of memory, is ignored so that super.onDestroy still runs.
            GlideApp.get(DrawingActivity.this).clearMemory();
        }catch (Exception e){

        }catch (OutOfMemoryError e){

        }

        super.onDestroy();
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {finish();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, language);
        super.attachBaseContext(context);

    }
}
