/*
 * Shows a read-only preview of a note (background, drawing, stickers, title and content, or a
 * to-do list) and lets the user pick a decorative frame for it. onCreate reads the note's state
 * from the launching Intent's extras and from static sticker and to-do lists held by
 * NormalDesignActivity or To_DoListActivity, chosen by typeNote. It then stacks the preview views
 * in a fixed order. Frame choices arrive through onItemClick with a grid position. The back and
 * save buttons only start a click animation, and the chosen action runs when the animation ends;
 * it writes frameSet and frameName into that same Intent as the activity result. Leaving may first
 * show an interstitial ad, in which case finish happens in onInterstitialClose.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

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
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.adapter.FrameAdapter;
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
 * Acts as the click listener for its own back and save buttons and as the listener for ad
 * callbacks from the WebelinxAdManager singleton.
 */
public class FrameActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    TextView titlePreView, contentPreView;
    FrameActivity mFrameActivity;
    Sticker pomSticker;
    ArrayList<Sticker> mSticker;
    /**
     * onCreate calls equalsIgnoreCase on this and on pomT and pomC, so the launching Intent must
     * supply non-null bgPath, title and content extras.
     */
    String bmpBgPath = "";
    /**
     * Used only to decide whether the title and content presets are applied; the setters read the
     * extras again themselves.
     */
    String pomT, pomC;
    ImageView preViewBG, drawingImgHolder;
    Intent mIntent;
    boolean isStickerSet = false;
    /**
     * 1 means a normal note and 2 a to-do list, with 1 as the default. For any other value, the
     * type switches do nothing and mSticker stays an empty list.
     */
    int typeNote;
    // todolist - preview
    private ArrayList<TodoNotes> todoList;
    RecyclerView recyclerViewPreView;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView.LayoutManager todoPreViewManager;
    int countSticker = 0;
    RelativeLayout BannerHolder;
    // ako je doslo iz edita
    ArrayList<StickerImage> stickerImage;
    RelativeLayout StickersLayout;
    ImageView btnBack, btnSave;
    TextView textSaveBtn;
    ImageView frameImgView, bgImage;
    RecyclerView frameRecyclerView;
    RecyclerView.LayoutManager frameManager;
    FrameAdapter frameAdapter;
    boolean isFrameSet = false;
    /**
     * Drawable resource name of the current frame, either taken from the frameName extra or built
     * as "frame_" plus the grid position.
     */
    String nameFrame = "";
    boolean isDrawingMade = false;
    Animation btnClickAnim;
    /**
     * -1 means no button was tapped, 1 means back and 2 means save. The animation listener reads
     * it to pick the action, and onBackPressed reads it to decide whether to write a cancel
     * result.
     */
    int idBtnClick = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_frame);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // Runs before initLayouts because setBG looks up bgImage itself.
        setBG();
        mFrameActivity = this;
        mIntent = new Intent();
        // mIntent ends up being the launching Intent, and the same object later carries the result
        // extras back to the caller.
        mIntent = getIntent();
        isFrameSet = false;
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        isFrameSet = mIntent.getBooleanExtra("FrameSet", false);
        bmpBgPath = mIntent.getStringExtra("bgPath");
        pomT = mIntent.getStringExtra("title");
        pomC = mIntent.getStringExtra("content");
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();
        // Must run before any preset method, since those write into the views found here.
        initLayouts();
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

        // When no drawable has that name, getIdentifier returns 0.
        if (isFrameSet && frameImgView != null) {
            isFrameSet = true;

            nameFrame = mIntent.getStringExtra("frameName");
            frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
            frameImgView.setVisibility(View.VISIBLE);

        }
        if (isDrawingMade) {
            setPreDrawingBmp();
        }
        // Each button tap only starts this animation. The real action is deferred to
        // onAnimationEnd and is chosen by idBtnClick.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    // Save: frameIsSet stores the frame extras and sets RESULT_OK.
                    case 2:
                        frameIsSet();
                        break;
                    case 1:
                        // This writes the cancel result first. Since idBtnClick is 1,
                        // onBackPressed then skips backIsPressed and goes straight to the ad or
                        // finish step.
                        backIsPressed();
                        onBackPressed();
                        break;
                    default:
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Called after all presets have been applied, so the final stacking order does not depend
        // on which of them ran.
        viewsPriority();
        // Creates the ad manager when none exists. The second null check registers this activity
        // as listener only if an instance is available afterwards.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    private void initBannerAM() {
        // The else branch is reached only when there is no manager instance. It clears the holder
        // and checks the instance again before adding a banner.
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
     * Each bringToFront puts its view on top, so the stacking from bottom to top is background,
     * drawing, frame, stickers, title, content, and finally the to-do list for type 2. The to-do
     * list is guarded because recyclerViewPreView is only found in setTypeData's type 2 branch.
     */
    public void viewsPriority() {
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if (typeNote == 2) {
            recyclerViewPreView.bringToFront();
        }
    }

    //Flurry
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions run only when the hasFlurry string resource equals "yes", ignoring
        // case. onStop checks the same flag, so start and end calls stay paired.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is true while this activity is resumed and is reset to false in onPause.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // initLayouts already assigns BannerHolder, so this lookup only runs if that lookup
        // returned null.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clears Glide's memory cache; any failure here is ignored so that destruction
            // continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        // Treats the holder's first child as the AdView and destroys it before the activity goes
        // away.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void backIsPressed() {
        // Both branches store the current frameSet flag and report RESULT_CANCELED.
        if (!isFrameSet) {
            mIntent.putExtra("frameSet", isFrameSet);
            setResult(RESULT_CANCELED, mIntent);
        } else {
            mIntent.putExtra("frameSet", isFrameSet);
            setResult(RESULT_CANCELED, mIntent);
        }
    }

    private void initLayouts() {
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
//frames
        frameRecyclerView = (RecyclerView) findViewById(R.id.gridView_Frames);
        frameRecyclerView.setHasFixedSize(true);
        // The frame picker is a grid with three columns.
        frameManager = new GridLayoutManager(this, 3);
        frameRecyclerView.setLayoutManager(frameManager);
        frameAdapter = new FrameAdapter(this, mFrameActivity);
        frameRecyclerView.setAdapter(frameAdapter);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
    }

    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        // For example, ApplicationClass.bgNum 3 gives "bg_3", which is resolved to a drawable id
        // by name.
        String pomBG = "bg_" + ApplicationClass.bgNum;
        int idd = getResources().getIdentifier(pomBG, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(idd).into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    public void setPrePickedTitle() {
        if (titlePreView != null) {
            titlePreView.setText(mIntent.getStringExtra("title"));
            // Missing extras fall back to size 15, red text and start gravity.
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor", Color.RED));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
            int aditionalTypefaceNum = mIntent.getIntExtra("titleFontNum", 0);
            boolean aditionalBoldItalic;
            try {
                aditionalBoldItalic = mIntent.getBooleanExtra("titleStyle", false);
                // A normal note loads the font asset by number: titleFontNum 2 gives
                // "font/font2.ttf". A to-do note keeps its current typeface and only switches
                // between bold and normal.
                switch (typeNote) {
                    case 1:
                        String fontToLoad = "font/font" + aditionalTypefaceNum + ".ttf";
                        Typeface font = Typeface.createFromAsset(getAssets(), fontToLoad);
                        if (aditionalBoldItalic) {
                            titlePreView.setTypeface(font, Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(font, Typeface.NORMAL);
                        }
                        break;
                    case 2:
                        if (aditionalBoldItalic) {
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        } else {
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                        }
                        break;
                }


            } catch (RuntimeException e) {
            }
        }

    }

    public void setPrePickedContent() {
        if (contentPreView != null) {
            contentPreView.setText(mIntent.getStringExtra("content"));
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", 15));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor", Color.RED));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START));
            int aditionalTypefaceNum = mIntent.getIntExtra("contentFontNum", 0);
            boolean aditionalBoldItalic;
            try {
                aditionalBoldItalic = mIntent.getBooleanExtra("contentStyle", false);
                // Unlike the title, the content always loads its font from the numbered asset,
                // whatever typeNote is.
                String fontToLoad = "font/font" + aditionalTypefaceNum + ".ttf";
                Typeface font = Typeface.createFromAsset(getAssets(), fontToLoad);
                contentPreView.setTypeface(font);
                if (aditionalBoldItalic) {
                    contentPreView.setTypeface(font, Typeface.BOLD);
                } else {
                    // not bold
                    contentPreView.setTypeface(font, Typeface.NORMAL);
                }
            } catch (RuntimeException e) {

            }
        }
    }

    public void setPrePickedSticker() {
        // Replaces mSticker with the static list of the design activity that matches typeNote.
        writeMSticker();
        // obrisi arrays sticker image!
        stickerImage.clear();
        if (mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                pomSticker = mSticker.get(i);
                // Each view is rebuilt from the stored position, size, scale and angle, and
                // receives its index i.
                stickerImage.add(new StickerImage(this, pomSticker.getName(), null, pomSticker.getCoordinateX(), pomSticker.getCoordinateY(),
                        pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));
                // Right after the add, size() - 1 equals i, so this sizes the view just created.
                setStickerLayoutSize(stickerImage.size() - 1);
                // dodaj u layout
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    public void setPrePickedBG() {
        // A fresh Object makes the signature unique on every call, so Glide's cache key never
        // matches an earlier load and the image is fetched again even when the path is unchanged.
        ObjectKey objectKey = new ObjectKey(new Object());
        preViewBG.setBackgroundColor(Color.TRANSPARENT);
        try {
            // A value containing "card" is a drawable resource name, for example a bundled card
            // background. Any other value is loaded by Glide as a path string.
            if (bmpBgPath.contains("card")) {
                // card source id bg
                int idBgPreloadedSource = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this).load(idBgPreloadedSource).signature(objectKey).into(preViewBG);
            } else
                GlideApp.with(this).load(bmpBgPath).signature(objectKey).into(preViewBG);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void setPreDrawingBmp() {
        // Uses a unique signature like setPrePickedBG, so a redrawn image at the same path is not
        // served from cache.
        ObjectKey objectKey = new ObjectKey(new Object());
        String drawingPath;
        drawingPath = mIntent.getStringExtra("drawingPath");
        if (drawingImgHolder != null) {
            try {
                GlideApp.with(this).load(drawingPath).signature(objectKey).into(drawingImgHolder);
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setTypeData() {
        // In the type 1 branch, recyclerViewPreView has not been assigned yet; it is only looked
        // up in the type 2 branch below.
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
                // todo list - hide content
                if (contentPreView != null) {
                    contentPreView.setVisibility(View.INVISIBLE);
                }
                // ova lista iz activity
                todoList = To_DoListActivity.todoNotesList;
                // The to-do preview uses a vertical list whose adapter gets a null no-edit
                // listener.
                recyclerViewPreView = (RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);
                if (recyclerViewPreView != null)
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setStickerLayoutSize(int i) {
        // Gives the sticker the static cropped canvas width and height of the design activity that
        // matches typeNote.
        switch (typeNote) {
            case 1:
                // normal note
                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    private void writeMSticker() {
        switch (typeNote) {
            case 1:
                // normal note
                mSticker = NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
        }
    }

    public void onItemClick(int pos) {
        if (frameImgView != null) {
            // Position 0 is the remove option.
            if (pos == 0) {
                //options for the pos =0 remove
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Frame removed");
                }
                frameImgView.setVisibility(View.GONE);
                // The save button is revealed only if a frame was set; removing when no frame is
                // set leaves the buttons as they are.
                if (isFrameSet) {
                    btnSave.setVisibility(View.VISIBLE);
                    textSaveBtn.setVisibility(View.VISIBLE);
                    isFrameSet = false;
                }
            } else {
                // else add frame from package
                btnSave.setVisibility(View.VISIBLE);
                textSaveBtn.setVisibility(View.VISIBLE);
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Frame picked");
                }
                isFrameSet = true;
                // For example, position 4 gives "frame_4".
                nameFrame = "frame_" + pos;
                try {
                    frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
                    frameImgView.setVisibility(View.VISIBLE);
                    // Sets RESULT_OK early, but the frameSet and frameName extras are only written
                    // by frameIsSet.
                    setResult(RESULT_OK, mIntent);
                } catch (OutOfMemoryError e) {
                    nameFrame = "";
                    if (frameImgView != null) {
                        frameImgView.setVisibility(View.GONE);
                    }
                    isFrameSet = false;
                    Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language from the "Locale" preferences (default "en") and wraps the base
        // context before any resources are resolved, so this screen's strings follow that
        // language.
        SharedPreferences localePrefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(newBase, localePrefs.getString("Language", "en")));
    }

    // listener for btnBack and btnSave
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // The click animation must finish before the button's action runs.
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
        }
    }

    public void frameIsSet() {
        // Writes into the launching Intent. onBackPressed then sees idBtnClick as 2 and does not
        // overwrite this result with a cancel.
        mIntent.putExtra("frameSet", isFrameSet);
        mIntent.putExtra("frameName", nameFrame);
        setResult(RESULT_OK, mIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only a hardware back with no button tap writes the cancel result here.
        if (idBtnClick == -1) {
            backIsPressed();
        }
        // Finishes right away when there is no ad manager or showAd returns false. Otherwise
        // finish waits for onInterstitialClose.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String providerName) {

    }

    @Override
    public void onInterstitialClose(String providerName) {
        // Completes the exit that onBackPressed deferred when an interstitial was shown.
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onBannerClicked() {
        // Destroys the clicked banner's AdView and puts a fresh banner from the manager in its
        // place.
        if (BannerHolder.getChildCount() > 0) {

            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {
        // Shows the banner area only after a banner has loaded.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // Collapses the banner area so that it takes no space when loading fails.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }
}
