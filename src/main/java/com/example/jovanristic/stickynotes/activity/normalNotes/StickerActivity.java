/*
 * Lets the user place, move and delete stickers over a read-only preview of a note, then hands the
 * resulting sticker list back to the note editor that launched it. onCreate reads the note's
 * background, title, content, frame and drawing from the launching intent and draws them into
 * preview views. It then rebuilds any existing stickers from the static list held by
 * NormalDesignActivity (typeNotes 1) or To_DoListActivity (typeNotes 2). Sticker views are kept
 * both in stickerImage and as children of StickersLayout at matching indexes, and countSticker
 * holds their number. Back and save clicks first play a button animation, and its end callback
 * does the real work: it saves sticker models to the owner's static field, sets the result and
 * finishes, possibly after an interstitial ad.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.example.jovanristic.stickynotes.adapter.StickerAdapter;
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

public class StickerActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener
{
    /**
     * Index of the selected sticker in stickerImage and among StickersLayout's children;
     * deleteSticker treats -1 as no selection. Being static, it is shared by every instance of
     * this activity.
     */
    public static int idOfSelectedView;
    StickerActivity mStickerActivity;
    ConstraintLayout activityLayout;
    private RelativeLayout StickersLayout;
    RelativeLayout BannerHolder;
    RelativeLayout previewHolder;
    RecyclerView.LayoutManager stickerManager;
    RecyclerView stickerRecyclerView;
    StickerAdapter stickerAdapter;
    RecyclerView recyclerViewPreView;
    RecyclerView.LayoutManager todoPreViewManager;

    public ImageView deleteStickerBtn;
    public ImageView deleteStickerBG;
    public ImageView deleteStickerTint;

    ImageView bgImage;
    ToDoNoEditAdapter todoListPreViewAdapter;
    private ArrayList<TodoNotes> todoList;
    Intent mIntent;
    /**
     * Sticker views on the canvas, in the same order as StickersLayout's children; each view's
     * number equals its index here.
     */
    ArrayList<StickerImage> stickerImage;
    /**
     * Sticker models exchanged with the owning editor. After writeMSticker this is the very same
     * list object as the owner's static field, so clearing it also empties the owner's list.
     */
    ArrayList<Sticker> mSticker;
    /**
     * Number of stickers on the canvas. onItemClick caps it at 10, and backIsPressed uses it to
     * decide the StickerSet result.
     */
    int countSticker = 0;
    Sticker pomSticker;

    private Drawable pomImage;
    /**
     * Spawn position for a newly added sticker, computed in onItemClick.
     */
    int stickerX;
    int stickerY;
    /**
     * 1 for a normal note and 2 for a to-do note (default 1). It selects which owner's static
     * sticker list, crop size and preview layout are used.
     */
    int typeNote;
    boolean isStickerSet = false;
    String bmpBgPath = "";
    String pomT;
    String pomC;
    boolean isFrameSet = false;
    String nameFrame = "";
    boolean isDrawingMade = false;

    // Views
    ImageView btnBack;
    ImageView frameImgView;
    ImageView btnSave;
    TextView textSaveBtn;
    ImageView preViewBG;
    TextView titlePreView;
    TextView contentPreView;
    ImageView drawingImgHolder;

    Animation btnClickAnim;

    // Button click
    int idBtnClick = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_sticker);
        } catch (Exception | OutOfMemoryError outOfMemoryException)
        {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // Loads the app-wide screen background before any intent data is read.
        setBG();
        mIntent = new Intent();
        // The launching intent is kept and later reused as the result intent, so every original
        // extra goes back to the caller along with StickerSet.
        mIntent = getIntent();
        isStickerSet = mIntent.getBooleanExtra("StickerSet", false);
        bmpBgPath = mIntent.getStringExtra("bgPath");
        pomT = mIntent.getStringExtra("title");
        pomC = mIntent.getStringExtra("content");

        isFrameSet = mIntent.getBooleanExtra("FrameSet",false);
        isDrawingMade = mIntent.getBooleanExtra("isDrawingMade", false);

        typeNote = mIntent.getIntExtra("typeNotes", 1);

        mStickerActivity = this;
        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();

        // initLayouts must run before setTypeData and the pre-picked setters, since they all use
        // the views it looks up.
        initLayouts();
        setTypeData();

        // Each pre-picked part is applied only when the intent carried a non-empty value for it.
        if (!bmpBgPath.equalsIgnoreCase(""))
        {
            setPrePickedBG();
        }

        if (!pomT.equalsIgnoreCase(""))
        {
            setPrePickedTitle();
        }

        if (!pomC.equalsIgnoreCase(""))
        {
            setPrePickedContent();
        }

        if(isFrameSet && frameImgView != null)
        {
            isFrameSet = true;
            nameFrame = mIntent.getStringExtra("frameName");
            // The frame is a drawable resolved by its resource name at runtime.
            int identifier = getResources().getIdentifier(nameFrame, "drawable", getPackageName() );
            frameImgView.setBackgroundResource(identifier);
            frameImgView.setVisibility(View.VISIBLE);
        }

        if (isDrawingMade)
        {
            setPreDrawingBmp();
        }

        // Stickers are restored last, after every other preview layer is in place.
        if (isStickerSet)
        {
            setPrePickedSticker();
        }

        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The click handlers only start this animation, and the action runs when it ends, so the
        // press feedback plays out in full before the screen closes.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                switch (idBtnClick)
                {
                    case 1:
                        backIsPressed();
                        onBackPressed();
                        break;

                    case 2:
                        // Saving rebuilds mSticker from the current views. Because mSticker may
                        // alias the owner's static list, clear empties that list before it is
                        // refilled.
                        if (countSticker > 0)
                        {
                            if (mSticker != null)
                            {
                                mSticker.clear(); // Akako listu originalne velicine nice da sadrzi stikere, a akko je prazna, tj nije prosledjena validna lista, onda je inicijalizuj.
                            } else {
                                mSticker = new ArrayList<>();
                            }

                            // countSticker matches stickerImage.size() as long as onItemClick and
                            // deleteSticker keep both in step.
                            for (int i = 0; i < countSticker; i++)
                            {
                                addSticker(stickerImage.get(i));
                            }

                            readMSticker();
                            onBackPressed();

                        } else // broj stikera je 0
                        {
                            // With no stickers, mSticker is published as it stands, without a
                            // rebuild.
                            readMSticker();
                            onBackPressed();
                        }

                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // Fixes the z-order only once every preview layer has been loaded.
        viewsPriority();

        // Creates the ad manager if none exists. getInstance is then checked again before this
        // activity registers as its listener.
        if (WebelinxAdManager.getInstance() == null)
        {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null)
        {
            WebelinxAdManager.getInstance().setAdManagerListener(StickerActivity.this);
        }

        initBannerAM();
    }

    /**
     * Puts the ad manager's banner view into the banner holder. When no manager instance exists,
     * the holder is looked up again and emptied.
     */
    private void initBannerAM()
    {
        if (BannerHolder != null)
        {
            if (WebelinxAdManager.getInstance() != null)
            {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(StickerActivity.this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Each bringToFront lifts a view above its siblings, so later calls end on top. The final
     * order from bottom to top is background, drawing, frame, title, content, the to-do list (type
     * 2 only) and the sticker layer.
     */
    public void viewsPriority()
    {
        /** Lower is always underneath */
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if (typeNote == 2)
        {
            recyclerViewPreView.bringToFront();
        }
        StickersLayout.bringToFront();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Flurry sessions start and end only when the hasFlurry string resource equals "yes",
        // ignoring case.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Static flag cleared while this screen is paused and set again in onResume.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        WebelinxAdManager.inApp = true;

        // Registers as listener again on every resume, so ad callbacks reach this screen after
        // returning to it.
        if (WebelinxAdManager.getInstance() != null)
        {
            WebelinxAdManager.getInstance().setAdManagerListener(StickerActivity.this);
        }

        // The banner is attached here only if the holder reference was lost; otherwise the banner
        // from onCreate stays.
        if (BannerHolder == null)
        {
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null)
            {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(StickerActivity.this));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Reads the saved language (default "en") and wraps the base context with it before
        // attaching, so resources of this activity resolve in that locale.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");

        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    private void initLayouts()
    {
        activityLayout = (ConstraintLayout) findViewById(R.id.sticker_activity_layout);

        StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);
        previewHolder = (RelativeLayout) findViewById(R.id.preview_holder);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);

        stickerRecyclerView = (RecyclerView) findViewById(R.id.gridView_Stickers);
        stickerRecyclerView.setHasFixedSize(true);
        // The sticker picker is a fixed-size grid with three columns.
        stickerManager = new GridLayoutManager(this, 3);
        stickerRecyclerView.setLayoutManager(stickerManager);
        stickerAdapter = new StickerAdapter(this, mStickerActivity);
        stickerRecyclerView.setAdapter(stickerAdapter);

        // Delete Sticker From Canvas
        deleteStickerBtn = (ImageView) findViewById(R.id.deleteSticker);
        deleteStickerBG = (ImageView) findViewById(R.id.deleteSticker_bg);
        deleteStickerTint = (ImageView) findViewById(R.id.deleteSticker_tint);
        deleteStickerTint.setOnClickListener(this);
        deleteStickerBtn.setOnClickListener(this);

        preViewBG = (ImageView) findViewById(R.id.backgroundNotes);
        titlePreView = (TextView) findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);
        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        textSaveBtn = (TextView) findViewById(R.id.textBack1);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        drawingImgHolder = (ImageView) findViewById(R.id.drawingImgHolder);
    }

    private void setBG()
    {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        // Resource name comes from the global background number; for example, bgNum 3 gives
        // "bg_3".
        String bgPath = "bg_" + ApplicationClass.bgNum;
        int identifierBg = getResources().getIdentifier(bgPath, "drawable", getPackageName());

        try
        {
            if (bgImage != null)
            {
                GlideApp.with(this)
                        .load(identifierBg)
                        .into(bgImage);
            }
        } catch (Exception | OutOfMemoryError outOfMemoryException)
        {
            // On failure only a toast is shown, and the activity keeps running without a
            // background.
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    public void setPrePickedTitle()
    {
        titlePreView.setText(mIntent.getStringExtra("title"));
        // Missing extras fall back to size 15, red text and left/start gravity.
        titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));
        titlePreView.setTextColor(mIntent.getIntExtra("titleColor", Color.RED));
        titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.LEFT | Gravity.START));
        int fontNum = mIntent.getIntExtra("titleFontNum", 0);
        try
        {
            Typeface tf;
            boolean bStyle = mIntent.getBooleanExtra("titleStyle", false);
            // Normal notes load an asset font such as "font/font2.ttf" for fontNum 2. To-do notes
            // keep the current typeface and only switch between bold and normal.
            switch (typeNote)
            {
                case 1:
                    String font = "font/font" + fontNum + ".ttf";
                    tf = Typeface.createFromAsset(this.getAssets(), font);

                    if (bStyle)
                    {
                        titlePreView.setTypeface(tf, Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(tf, Typeface.NORMAL);
                    }
                    break;

                case 2:
                    if (bStyle)
                    {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                    } else {
                        titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                    }

                    break;
            }
        } catch (java.lang.RuntimeException e)
        {

        }
    }

    public void setPrePickedContent()
    {
        contentPreView.setText(mIntent.getStringExtra("content"));
        contentPreView.setTextSize(mIntent.getFloatExtra("contentSize", 15));
        contentPreView.setTextColor(mIntent.getIntExtra("contentColor", Color.RED));
        contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.LEFT | Gravity.START));
        int fontNum = mIntent.getIntExtra("contentFontNum", 0);
        try
        {
            // Unlike the title, the content always uses the numbered asset font, whatever typeNote
            // is.
            String font = "font/font" + fontNum + ".ttf";
            Typeface tf = Typeface.createFromAsset(this.getAssets(), font);
            contentPreView.setTypeface(tf);

            if (mIntent.getBooleanExtra("contentStyle", false))
            {
                contentPreView.setTypeface(tf, Typeface.BOLD);
            } else {
                contentPreView.setTypeface(tf, Typeface.NORMAL);
            }

        } catch (java.lang.RuntimeException e)
        {

        }
    }

    public void setPrePickedSticker()
    {
        // Takes the owner's static list, so the stickers shown here are the ones it last saved.
        writeMSticker();
        stickerImage.clear();
        if (mSticker != null)
        {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++)
            {
                pomSticker = mSticker.get(i);
                // Each model becomes a view with its stored position, size, scale, angle and index
                // i, which keeps view numbers aligned with list positions.
                stickerImage.add(new StickerImage(StickerActivity.this, pomSticker.getName(), mStickerActivity, pomSticker.getCoordinateX(), pomSticker.getCoordinateY(),
                        pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));
                // The canvas size is set before the view is added, matching the owner's cropped
                // preview dimensions.
                setStickerLayoutSize(i);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    public void setPrePickedBG()
    {
        // A fresh Object as signature makes a new Glide cache key on every call, so an image
        // rewritten at the same path is reloaded instead of served from the cache.
        ObjectKey signature = new ObjectKey(new Object());
        if (preViewBG != null)
        {
            preViewBG.setBackgroundColor(Color.TRANSPARENT);
        }

        try
        {
            //Load card drawable resource
            if (bmpBgPath.contains("card"))
            {
                int drawableResourceId = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this)
                        .load(drawableResourceId)
                        .signature(signature)
                        .into(preViewBG);
            } else {
                // Load bg from path
                GlideApp.with(this)
                        .load(bmpBgPath)
                        .signature(signature)
                        .into(preViewBG);
            }

        } catch (Exception | OutOfMemoryError outOfMemoryException)
        {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void setPreDrawingBmp()
    {
        // Uses a unique signature for the same reason as setPrePickedBG, because the drawing file
        // may be rewritten at the same path.
        ObjectKey signature = new ObjectKey(new Object());
        String drawingBmpPath = mIntent.getStringExtra("drawingPath");

        try
        {
            GlideApp.with(this)
                    .load(drawingBmpPath)
                    .signature(signature)
                    .into(drawingImgHolder);

            drawingImgHolder.setVisibility(View.VISIBLE);
            drawingImgHolder.bringToFront();

        } catch (Exception | OutOfMemoryError outOfMemoryException)
        {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void setTypeData()
    {
        // For type 1, recyclerViewPreView has not been looked up yet, so its null check normally
        // skips it.
        switch (typeNote)
        {
            case 1:

                if (recyclerViewPreView != null)
                {
                    recyclerViewPreView.setVisibility(View.GONE);
                }

                if (contentPreView != null)
                {
                    contentPreView.setVisibility(View.VISIBLE);
                }

                break;

            case 2:

                if (contentPreView != null)
                {
                    // INVISIBLE rather than GONE keeps the content view's space in the layout
                    // while the to-do list shows instead.
                    contentPreView.setVisibility(View.INVISIBLE);
                }

                // Shows the owner's static to-do items read-only; the adapter gets no edit
                // listener.
                todoList = To_DoListActivity.todoNotesList;
                recyclerViewPreView = (RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter = new ToDoNoEditAdapter(this, todoList);
                todoListPreViewAdapter.setNoEditListener(null);
                todoPreViewManager = new LinearLayoutManager(getApplicationContext());
                recyclerViewPreView.setLayoutManager(todoPreViewManager);
                recyclerViewPreView.setItemAnimator(new DefaultItemAnimator());
                recyclerViewPreView.setAdapter(todoListPreViewAdapter);

                if (recyclerViewPreView != null)
                {
                    recyclerViewPreView.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Publishes this screen's sticker list to the owning editor's static field, chosen by
     * typeNote.
     */
    private void readMSticker()
    {
        switch (typeNote)
        {
            case 1:

                NormalDesignActivity.mSticker = mSticker;
                break;

            case 2:

                To_DoListActivity.mSticker = mSticker;
                break;
        }
    }

    /**
     * Takes the owning editor's static sticker list into mSticker by reference, chosen by
     * typeNote.
     */
    private void writeMSticker()
    {
        switch (typeNote)
        {
            case 1:

                mSticker = NormalDesignActivity.mSticker;
                break;

            case 2:

                mSticker = To_DoListActivity.mSticker;
                break;
        }
    }

    /**
     * Gives sticker i the owner's cropped canvas size, so its coordinates refer to the same area
     * the editor uses.
     */
    private void setStickerLayoutSize(int i)
    {
        switch (typeNote)
        {
            case 1:

                stickerImage.get(i).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;

            case 2:

                stickerImage.get(i).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    /**
     * Shows or hides the save button and its label together.
     */
    public void setSaveBtnText(boolean isSaveBtnVisible)
    {
        if (isSaveBtnVisible)
        {
            btnSave.setVisibility(View.VISIBLE);
            textSaveBtn.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
            textSaveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only starts the animation and records the button; the action runs in the animation end
        // callback.
        switch (v.getId())
        {
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
        }
    }

    public void deleteSticker()
    {
        // Views are removed from stickerImage and StickersLayout at the same index, which requires
        // the layout's children to line up with the list.
        if (idOfSelectedView != -1)
        {
            if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                FlurryAgent.logEvent("Sticker deleted");
            // Deleting the last view needs no renumbering, because no index after it shifts.
            if (stickerImage.size() - 1 == idOfSelectedView)
            {
                // Deletes last view which is selected
                stickerImage.remove(idOfSelectedView);
                StickersLayout.removeViewAt(idOfSelectedView);
                countSticker--;
            } else if (stickerImage.size() - 1 > idOfSelectedView)
            {
                stickerImage.remove(idOfSelectedView);
                StickersLayout.removeViewAt(idOfSelectedView);
                countSticker--;

                // The remaining views are renumbered to their new indexes. For example, with four
                // stickers, deleting index 1 leaves three views, which get numbers 0, 1 and 2.
                for (int i = 0; i < countSticker; i++)
                {
                    // Resets ids of views
                    stickerImage.get(i).set_NumberView(i);
                }
            }
        }

        // The save button is shown after any delete call, even one with no selection.
        btnSave.setVisibility(View.VISIBLE);
        textSaveBtn.setVisibility(View.VISIBLE);
    }

    public void onItemClick(int pos)
    {
        // The spawn offset always uses sticker_0's intrinsic size, whatever pos is picked.
        pomImage = getResources().getDrawable(getResources().getIdentifier("sticker_" + 0, "drawable", getPackageName()));
        // Places the new sticker at the bottom-right of the preview. For example, a 600x800 holder
        // and a 120x120 drawable give (480, 680).
        stickerX = previewHolder.getWidth() - pomImage.getIntrinsicWidth();
        stickerY = previewHolder.getHeight() - pomImage.getIntrinsicHeight();

        // At 10 stickers further picks are ignored with no message.
        if (countSticker < 10)
        {
            setSaveBtnText(true);
            if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                FlurryAgent.logEvent("Sticker added");
            // The new view is numbered countSticker, which equals its index in stickerImage.
            stickerImage.add(new StickerImage(StickerActivity.this, "sticker_" + String.valueOf(pos), mStickerActivity, stickerX, stickerY, 0, 0, 0, 0, countSticker));
            setStickerLayoutSize(stickerImage.size() - 1);
            StickersLayout.addView(stickerImage.get(stickerImage.size() - 1));
            stickerImage.get(stickerImage.size() - 1).invalidate();
            StickersLayout.bringToFront();
            countSticker++;
        }
    }

    /**
     * Copies a view's current name, position, scaled size, scale factor and angle into a new model
     * and appends it to mSticker.
     */
    public void addSticker(StickerImage stickerImage)
    {
        pomSticker = new Sticker();
        pomSticker.setName(stickerImage.name);
        pomSticker.setCoordinateX(stickerImage._PosX);
        pomSticker.setCoordinateY(stickerImage._PosY);
        pomSticker.setHeight(stickerImage._ImageHeightScaled);
        pomSticker.setWidth(stickerImage._ImageWidthScaled);
        pomSticker.setScaleFactor(stickerImage._ScaleFactor);
        pomSticker.setLastAngle(stickerImage._LastAngle);
        mSticker.add(pomSticker);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Sets the result before any ad, so it is in place whether the screen finishes here or in
        // onInterstitialClose.
        backIsPressed();

        if (WebelinxAdManager.getInstance() != null)
        {
            // When showAd returns false, no interstitial is shown and the screen closes at once;
            // otherwise it closes when the ad is dismissed.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The result is always the launching intent, with StickerSet true when at least one sticker
     * remains and false when there are none.
     */
    private void backIsPressed()
    {
        if (countSticker == 0)
        {
            // Pass false to intent -> if there are no stickers
            mIntent.putExtra("StickerSet", false);
            setResult(RESULT_OK, mIntent);
        } else if (countSticker > 0)
        {
            // Pass true to intent -> if there are stickers
            mIntent.putExtra("StickerSet", true);
            setResult(RESULT_OK, mIntent);
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Clears Glide's memory cache; any failure here is ignored.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError outOfMemoryException)
        {
            // Do nothing
        }

        mSticker = null;
        pomSticker = null;
        stickerImage = null;

        // Destroys the banner ad attached as the holder's first child before the activity goes
        // away.
        if (BannerHolder.getChildCount() > 0)
        {
            AdView mAdView = (AdView) BannerHolder.getChildAt(0);
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onInterstitialShow(String placement)
    {
        // Ignore
    }

    @Override
    public void onInterstitialClose(String placement)
    {
        // Completes the close that onBackPressed deferred to the interstitial.
        finish();
    }

    @Override
    public void onBannerClicked()
    {
        // After a click, the banner is destroyed and replaced with a fresh one from the ad
        // manager.
        if (BannerHolder.getChildCount() > 0)
        {
            AdView mAdView = (AdView) BannerHolder.getChildAt(0);
            mAdView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
            {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(StickerActivity.this));
            }
        }
    }

    @Override
    public void onBannerLoaded()
    {
        // The banner holder is shown only once an ad has loaded, and hidden again on failure.
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad()
    {
        if (BannerHolder != null)
        {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd)
    {
        // Ignore
    }

    @Override
    public void onNativeClicked()
    {
        // Ignore
    }

}
