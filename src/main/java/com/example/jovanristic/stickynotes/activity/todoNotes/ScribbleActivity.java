/*
 * Shows a read-only preview of a note and lets the user pick a scribble for it from a three-column
 * grid. The preview is rebuilt from the launching intent's extras and from the sticker and task
 * lists held in static fields of the design activities. onCreate reads the extras, finds the
 * views, builds each preview layer and then stacks the layers with viewsPriority. Tapping a grid
 * item applies that scribble to every task of a to-do preview. Save and Back both play a click
 * animation first, and its end listener either returns the picked scribble number or just leaves.
 * Before leaving, ifNoTask reverts the temporary changes made to the shared task list, and if an
 * interstitial ad is shown the activity finishes only when that ad closes.
 */
package com.example.jovanristic.stickynotes.activity.todoNotes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.example.jovanristic.stickynotes.activity.normalNotes.NormalDesignActivity;
import com.example.jovanristic.stickynotes.adapter.ScribbleAdapter;
import com.example.jovanristic.stickynotes.adapter.ToDoNoEditAdapter;
import com.example.jovanristic.stickynotes.customComponents.StickerImage;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.Sticker;
import com.example.jovanristic.stickynotes.model.TodoNotes;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;

/**
 * Acts as the click listener for Back and Save and as the ad manager's listener, so interstitial
 * and banner callbacks reach this screen.
 */
public class ScribbleActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    //layouts
    RelativeLayout StickersLayout;

    ImageView drawingImgHolder;


    //buttons
    ImageView btnBack;
    ImageView btnSave;

    TextView textSaveBtn;

    //animation
    Animation btnClickAnim;

    //text views
    TextView contentPreView;
    TextView titlePreView;

    ImageView preViewBG;
    ImageView frameImgView;
    //theme
    ImageView bgImage;

    //sticker
    ArrayList<StickerImage> stickerImage;
    /**
     * Points at the static sticker list of the design activity that matches typeNote (see
     * writeMSticker), not at a copy of it.
     */
    ArrayList<Sticker> mSticker;
    Sticker pomSticker;
    boolean isStickerSet = false;

    /**
     * A value containing "card" is treated as a drawable resource name, and any other value is
     * handed to Glide as a path string.
     */
    String bmpBgPath = "";

    /**
     * Set to the number of stickers restored from the shared list.
     */
    int countSticker = 0;

    boolean isFrameSet = false;
    boolean isBulletSet = false;
    String nameFrame = "";

    //drawing
    boolean isDrawingMade = false;
    /**
     * The launching intent is kept and later returned as the result, so every extra it brought
     * comes back with "scribbleNum" overwritten.
     */
    Intent mIntent;

    // to do list
    private ArrayList<TodoNotes> todoList;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView recyclerViewPreView;
    RecyclerView.LayoutManager todoPreViewManager;

    /**
     * Assigned in onCreate before initLayouts runs, because initLayouts hands it to the scribble
     * grid adapter.
     */
    ScribbleActivity mScribbleActivity;
    //which button started the click animation
    int idBtnClick = -1;

    //adapter
    ScribbleAdapter scribbleAdapter;
    RecyclerView.LayoutManager scribbleManager;
    RecyclerView scribbleRecyclerView;

    /**
     * Set to false only when setTypeData shows a placeholder task, which tells ifNoTask to drop
     * that task again.
     */
    boolean todoIsEmpty = true;
    /**
     * True only when setTypeData had to mark the first real task as finished, so that ifNoTask
     * knows to undo it.
     */
    boolean isFinishCheckForce = false;
    RelativeLayout BannerHolder;

    int scribblePicked = 0;
    int bulletPicked = 0;
    String pomT;
    String pomC;
    /**
     * With 1 the sticker and canvas data of the normal note designer are used. With 2 those of the
     * to-do list are used and the task list preview is shown. The default is 1.
     */
    int typeNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If inflating the layout fails, a toast is shown and finish() is requested.
        try {
            setContentView(R.layout.activity_scribble);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }


        setBG();

        mScribbleActivity = this;

        mIntent = new Intent();
        // From here on, mIntent is the launching intent itself.
        mIntent = getIntent();

        isFrameSet = false;
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        isBulletSet = mIntent.getBooleanExtra("BulletSet", false);


        bmpBgPath = mIntent.getStringExtra("bgPath");
        pomT = mIntent.getStringExtra("title");
        pomC = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        scribblePicked = mIntent.getIntExtra("scribbleNum",0);
        bulletPicked = mIntent.getIntExtra("bulletNum", 0);


        mSticker = new ArrayList<Sticker>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();

        initLayouts();


        // Must run after initLayouts, because it needs contentPreView and the to-do RecyclerView
        // from the inflated layout.
        setTypeData();


        if (isStickerSet) {
            setPrePickedSticker();
        }

        // Each layer is restored only when its extra is non-empty, so an empty title leaves the
        // layout's default text in place.
        if (bmpBgPath.equalsIgnoreCase("") == false)
            setPrePickedBG();

        if (pomT.equalsIgnoreCase("") == false)
            setPrePickedTitle();

        if (pomC.equalsIgnoreCase("") == false)
            setPrePickedContent();

        if (isFrameSet)
            if (frameImgView != null) {
                isFrameSet = true;
                // The frame is stored as a drawable name and looked up with getIdentifier at run
                // time.
                nameFrame = mIntent.getStringExtra("frameName");
                frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
                frameImgView.setVisibility(View.VISIBLE);
            }

        if (isDrawingMade) {
            setPreDrawingBmp();
        }


        // Both buttons share one animation. Its end listener decides what to do from idBtnClick,
        // so the action runs only after the click animation finishes.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                switch (idBtnClick) {
                    case 1: {
                        onBackPressed();

                        break;
                    }
                    case 2: {
                        // Reverts the preview changes first, then puts the picked number into the
                        // result and goes back. onBackPressed runs ifNoTask a second time, but by
                        // then its conditions have already been handled.
                        ifNoTask();
                        scribbleIsSet();
                        break;
                    }

                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Runs after every layer has been filled, so the final stacking order is the one set
        // there.
        viewsPriority();


        // Creates the ad manager if none exists yet and registers this activity, so
        // onInterstitialClose can finish it.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext());
        if (WebelinxAdManager.getInstance() != null) {
            final WebelinxAdManager wam = WebelinxAdManager.getInstance();
            wam.setAdManagerListener(this);

        }
        initBannerAM();
    }

    // Undoes the preview-only changes made to the to do list in setTypeData
    private void ifNoTask() {
        // A placeholder list holds exactly one task, so a size of 1 identifies it.
        if (todoIsEmpty == false) {
            if (todoList.size() == 1)
                todoList.remove(0);
        } else if (todoList != null) {
            // Existing list: the tasks get back the scribble they came with (after Save,
            // To_DoListActivity sets the picked one on them), and the first task's finished flag
            // is restored only if setTypeData changed it.
            for (TodoNotes task : todoList)
                task.setScribblePicked(mIntent.getIntExtra("scribbleNum", 0));
            if (isFinishCheckForce == true) {
                todoList.get(0).setFinished(false);
            }
        }

    }

    /**
     * Adds the ad manager's banner to the holder that initLayouts found. When there is no manager,
     * the holder is looked up again and emptied.
     */
    private void initBannerAM() {

        if (BannerHolder != null) {

            if (WebelinxAdManager.getInstance() != null) {

                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }


    /**
     * Each bringToFront call lifts a view above its siblings, so the calls run from bottom to top.
     * The order is background, drawing, frame, stickers, title, content, and for to-do notes the
     * task list ends up on top.
     */
    public void viewsPriority() {
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();


        titlePreView.bringToFront();
        contentPreView.bringToFront();

        if (typeNote == 2)
            recyclerViewPreView.bringToFront();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Flurry session is started and ended only when the hasFlurry string resource equals
        // "yes", ignoring case.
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
        // Tells the ad manager the app is in the foreground. onPause clears this flag again.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // The banner is rebuilt here only when the holder reference was lost. Otherwise the banner
        // added in onCreate is kept.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's in-memory cache of the preview bitmaps. Any failure is ignored so that
            // destruction always continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        // The banner's AdView is destroyed before the activity goes away, which releases its
        // resources.
        if (BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void initLayouts() {
        // Title and content views are looked up again further down with the same ids, which gives
        // the same views.
        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);

        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);

        preViewBG = (ImageView) findViewById(R.id.backgroundNotes);
        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);
        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);


        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);

        textSaveBtn = (TextView) findViewById(R.id.textBack1);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);

        scribbleRecyclerView = (RecyclerView) findViewById(R.id.gridView_Scribble);

        scribbleRecyclerView.setHasFixedSize(true);

        // The scribble choices are laid out in three columns. The adapter reports taps back
        // through onItemClick.
        scribbleManager = new GridLayoutManager(this, 3);

        scribbleRecyclerView.setLayoutManager(scribbleManager);


        scribbleAdapter = new ScribbleAdapter(this, mScribbleActivity);

        scribbleRecyclerView.setAdapter(scribbleAdapter);

        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);



    }

    private void setBG() {

        bgImage = (ImageView) findViewById(R.id.bgImage);
        // For example, bgNum 2 gives "bg_2", which getIdentifier resolves to that drawable's id,
        // or to 0 if no such drawable exists.
        String background = "bg_" + ApplicationClass.bgNum;
        int id = getResources().getIdentifier(background, "drawable", getPackageName());
        try {
            if (bgImage != null)
                GlideApp.with(this).load(id).into(bgImage);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Restores the title from the extras. The defaults are size 15, red and START gravity.
     */
    public void setPrePickedTitle() {
        Typeface tf;
        if (titlePreView != null) {
            titlePreView.setText(mIntent.getStringExtra("title"));
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor", Color.RED));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));

            int fontNum = mIntent.getIntExtra("titleFontNum", 0);

            try {
                boolean isBold = mIntent.getBooleanExtra("titleStyle", false);
                // Normal notes load the asset font "font/font<N>.ttf" (titleFontNum 3 gives
                // "font/font3.ttf"). To-do notes keep the current typeface and only switch bold on
                // or off.
                switch (typeNote) {
                    case 1: {
                        String fontName = "font/font" + fontNum + ".ttf";
                        tf = Typeface.createFromAsset(getAssets(), fontName);

                        if (isBold)
                            titlePreView.setTypeface(tf, Typeface.BOLD);
                        else
                            titlePreView.setTypeface(tf, Typeface.NORMAL);
                        break;
                    }
                    case 2: {
                        if (isBold)
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        else
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                        break;
                    }

                    default:
                        break;
                }
            } catch (RuntimeException runtimeException) {
            }
        }
    }


    /**
     * Works like setPrePickedTitle, but the content font is loaded from assets for every note
     * type.
     */
    public void setPrePickedContent() {
        Typeface tf;
        if (contentPreView != null) {
            contentPreView.setText(mIntent.getStringExtra("content"));
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", 15));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor", Color.RED));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START));

            int fontNum = mIntent.getIntExtra("contentFontNum", 0);

            try {
                String fontName = "font/font" + fontNum + ".ttf";
                tf = Typeface.createFromAsset(getAssets(), fontName);
                contentPreView.setTypeface(tf);

                boolean isBold = mIntent.getBooleanExtra("contentStyle", false);

                if (isBold)
                    contentPreView.setTypeface(tf, Typeface.BOLD);
                else
                    contentPreView.setTypeface(tf, Typeface.NORMAL);
            } catch (RuntimeException runtimeException) {
            }
        }
    }


    public void setPrePickedSticker() {
        // Selects the static sticker list that matches typeNote. For any other type, mSticker
        // stays the empty list created in onCreate and no sticker is added.
        writeMSticker();

        stickerImage.clear();

        if (mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                pomSticker = mSticker.get(i);
                // Each sticker view is rebuilt from the saved position, size, scale and angle, and
                // gets its list index i as its own index.
                stickerImage.add(new StickerImage(this, pomSticker.getName(), null, pomSticker.getCoordinateX(), pomSticker.getCoordinateY(),
                        pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));


                // The canvas is given the cropped note dimensions of the matching designer, so the
                // saved coordinates map onto the same area.
                setStickerLayoutSize(stickerImage.size() - 1);

                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();

                StickersLayout.bringToFront();
            }
        }
    }


    public void setPrePickedBG() {


        // A new ObjectKey on every call gives Glide a unique cache key, so an image rewritten at
        // the same path is not served from cache.
        final ObjectKey signature = new ObjectKey(new Object());
        preViewBG.setBackgroundColor(Color.TRANSPARENT);
        try {
            if (bmpBgPath.contains("card")) {
                int id = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());

                GlideApp.with(this)
                        .load(id)
                        .signature(signature)
                        .into(preViewBG);
            } else {
                GlideApp.with(this)
                        .load(bmpBgPath)
                        .signature(signature)
                        .into(preViewBG);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }

    }


    private void setPreDrawingBmp() {
        final ObjectKey signature = new ObjectKey(new Object());
        // The drawing is loaded from the file path passed as "drawingPath" and made visible above
        // the background.
        String lastDrawingPath = mIntent.getStringExtra("drawingPath");
        if (drawingImgHolder != null) {
            try {
                GlideApp.with(this).load(lastDrawingPath).signature(signature).into(drawingImgHolder);
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }


    }


    private void setTypeData() {
        switch (typeNote) {
            case 1: {
                if (recyclerViewPreView != null)
                    recyclerViewPreView.setVisibility(View.GONE);

                if (contentPreView != null)
                    contentPreView.setVisibility(View.VISIBLE);
                break;
            }

            case 2: {
                if (contentPreView != null)
                    contentPreView.setVisibility(View.INVISIBLE);

                // This is the shared static list of the to-do screen, so every change made here is
                // visible there. ifNoTask reverts those changes on the way out.
                todoList = To_DoListActivity.todoNotesList;

                try {
                    if (todoList == null || todoList.size() <= 0) {
                        // no tasks yet, so a placeholder task is shown for the preview
                        TodoNotes todoNoteCreatedWithoutPickedTask = new TodoNotes();
                        // The placeholder is titled with the app name and marked finished, so the
                        // scribble picked for it can be seen.
                        todoNoteCreatedWithoutPickedTask.getTitle().setText(getResources().getString(R.string.app_name));
                        todoNoteCreatedWithoutPickedTask.setFinished(true);
                        todoNoteCreatedWithoutPickedTask.setScribblePicked(scribblePicked);
                        todoNoteCreatedWithoutPickedTask.setBulletPicked(bulletPicked);
                        todoNoteCreatedWithoutPickedTask.getTitle().setGravity(Gravity.BOTTOM | Gravity.START);
                        todoList = new ArrayList<>();
                        todoList.add(todoNoteCreatedWithoutPickedTask);
                        todoIsEmpty = false;

                    } else {
                        // mark the first task finished so the scribble is visible in the preview
                        if (todoList.get(0).isFinished() == false) {
                            todoList.get(0).setFinished(true);
                            isFinishCheckForce = true;
                        }
                    }

                    recyclerViewPreView = (RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);


                    todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);

                    // With no edit listener set, the preview list does not hand edits back to
                    // anyone.
                    todoListPreViewAdapter.setNoEditListener(null);

                    todoPreViewManager = new LinearLayoutManager(getApplicationContext());

                    recyclerViewPreView.setLayoutManager(todoPreViewManager);

                    recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());

                    recyclerViewPreView.setAdapter(todoListPreViewAdapter);


                    if (recyclerViewPreView != null)
                        recyclerViewPreView.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * position is the index in stickerImage. Types other than 1 and 2 leave the canvas size
     * unchanged.
     */
    private void setStickerLayoutSize(int position) {
        switch (typeNote) {
            case 1:
                stickerImage.get(position).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(position).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            default:
                break;
        }
    }


    /**
     * Shares the list object instead of copying it, so the stickers shown here are the designer's
     * live list.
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
     * pos is the position picked in the scribble grid. It is applied to every task so the whole
     * preview shows the same scribble.
     */
    public void onItemClick(int pos) {

        scribblePicked = pos;
        if (todoList != null && todoList.size() > 0) {
            for (int i = 0; i < todoList.size(); i++) {
                todoList.get(i).setScribblePicked(scribblePicked);
                todoListPreViewAdapter.setToDoData(todoList);
            }
            // The Save button and its label are revealed only once a scribble has been applied.
            todoListPreViewAdapter.notifyDataSetChanged();
            if (btnSave != null)
                btnSave.setVisibility(View.VISIBLE);
            if (textSaveBtn != null)
                textSaveBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language code, "en" by default, is applied by wrapping the base context before
        // super.attachBaseContext, so every resource this activity loads uses that locale.
        SharedPreferences sharedPref = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String pomLang = sharedPref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, pomLang));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnBack: {


                btnBack.startAnimation(btnClickAnim);//start anim

                // The id is recorded after the animation starts. It is read only when the
                // animation ends, which happens later on the main thread.
                idBtnClick = 1;


                break;
            }

            case R.id.btnSave: {


                btnSave.startAnimation(btnClickAnim);

                idBtnClick = 2;
                break;
            }
        }
    }


    public void scribbleIsSet() {
        // Returns the launching intent with the picked scribble index. The caller reads it under
        // "scribbleNum".
        mIntent.putExtra("scribbleNum", scribblePicked);
        this.setResult(RESULT_OK, mIntent);
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Back through the Back button leaves the result untouched, which is the Activity default
        // of RESULT_CANCELED. The system back key sets it explicitly.
        if (idBtnClick == -1)//no button was pressed
            setResult(RESULT_CANCELED, mIntent);

        ifNoTask();

        // When the ad manager shows an interstitial, finishing waits for onInterstitialClose.
        // Otherwise the activity finishes at once.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }


    @Override
    public void onInterstitialShow(String unitId) {

    }

    @Override
    public void onInterstitialClose(String unitId) {
        // Completes the exit that onBackPressed left open while the interstitial was on screen.
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and replaced with a fresh one from the ad manager.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only after a banner loads and is removed from the layout when
        // loading fails.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }
}
