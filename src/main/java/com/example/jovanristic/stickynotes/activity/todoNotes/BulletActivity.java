/*
 * Shows a read-only preview of a normal or to-do note and lets the user pick a bullet style for
 * the to-do tasks from a four-column grid. onCreate reads the note's look from intent extras and
 * from static sticker and task lists held by the two note editors, then builds the views, fills
 * the part that depends on the note type, applies each pre-picked layer and fixes their stacking
 * order. A tap in the grid reaches onItemClick, which stamps the picked index on every task in the
 * shared to-do list. The Back and Save buttons only start a click animation; its end runs the
 * action. Save returns "bulletNum" with RESULT_OK, and both paths then ask the ad manager to show
 * an ad, finishing at once only when none is shown.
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
import com.example.jovanristic.stickynotes.adapter.BulletAdapter;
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

public class BulletActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * The launching intent, reused as the result intent so the caller gets its own extras back
     * with the updated "bulletNum".
     */
    Intent mIntent;
    boolean isStickerSet = false;
    ArrayList<Sticker> mSticker;
    ArrayList<StickerImage> stickerImage;
    RelativeLayout StickersLayout;
    Sticker pomSticker;
    String bmpBgPath ="";
    TextView titlePreView;
    TextView contentPreView;
    int countSticker=0;
    ImageView preViewBG;
    boolean isFrameSet = false;
    boolean isBulletSet = false;
    ImageView frameImgView;
    String nameFrame = "";
    ImageView btnBack;
    ImageView btnSave;
    ImageView drawingImgHolder;
    BulletActivity mBulletActivity;
    boolean isDrawingMade = false;
    /**
     * Which button was tapped: -1 for none, 1 for Back, 2 for Save. It is read when the click
     * animation ends and by onBackPressed, which forces RESULT_CANCELED only while it is still -1.
     */
    int  idBtnClick=-1;
    RelativeLayout BannerHolder;
    Animation btnClickAnim;
    /**
     * Note type from the "typeNotes" extra: 1 is a normal note and 2 a to-do note, as the switches
     * in setTypeData, setStickerLayoutSize and writeMSticker treat it.
     */
    int typeNote;
    private ArrayList<TodoNotes> todoList;
    ToDoNoEditAdapter todoListPreViewAdapter;
    RecyclerView recyclerViewPreView;
    RecyclerView.LayoutManager todoPreViewManager;
    String pomT;
    String pomC;
    /**
     * Set to false only when setTypeData inserted a placeholder task into an empty shared list;
     * ifNoTask reads it to take that task out again.
     */
    boolean todoIsEmpty=true;
    ImageView bgImage;
    RecyclerView bulletRecyclerView;
    RecyclerView.LayoutManager bulletManager;
    BulletAdapter bulletAdapter;
    /**
     * Index of the picked cell in the bullet grid. It starts from the "bulletNum" extra and is
     * written back into the result by bulletIsSet.
     */
    int bulletPicked=0;
    int scribblePicked=0;
    TextView textSaveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If inflation fails, a toast is shown and finish is requested.
        try {
            setContentView(R.layout.activity_bullet);

        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        } catch (OutOfMemoryError em) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        // Runs before the extras are read because it depends only on ApplicationClass.bgNum.
        setBG();


        mBulletActivity=this;

        mIntent = new Intent();
        mIntent = getIntent();
        isFrameSet=false;
        // Each look setting arrives as its own extra; a missing boolean or int extra falls back to
        // the default given here.
        isStickerSet= mIntent.getBooleanExtra("StickerSet",false);
        isFrameSet=mIntent.getBooleanExtra("FrameSet",false);
        isBulletSet=mIntent.getBooleanExtra("BulletSet",false);
        bmpBgPath = mIntent.getStringExtra("bgPath");
        pomT=mIntent.getStringExtra("title");
        pomC=mIntent.getStringExtra("content");
        isDrawingMade=mIntent.getBooleanExtra("isDrawingMade",false);
        typeNote=mIntent.getIntExtra("typeNotes",1);
        bulletPicked=mIntent.getIntExtra("bulletNum",0);
        scribblePicked=mIntent.getIntExtra("scribbleNum",0);

        // These lists must exist before initLayouts and setPrePickedSticker, which fill and read
        // them.
        mSticker = new ArrayList<>();
        pomSticker = new Sticker();
        stickerImage = new ArrayList<>();

        // initLayouts has to come first because setTypeData and every setPrePicked method use the
        // views it finds.
        initLayouts();
        setTypeData();

        if(isStickerSet==true)
            setPrePickedSticker();

        // An empty path means no background was picked, so the preview keeps its default look.
        if(bmpBgPath.equalsIgnoreCase("")==false)
            setPrePickedBG();

        if(pomT.equalsIgnoreCase("")==false)
            setPrePickedTitle();

        if(pomC.equalsIgnoreCase("")==false)
            setPrePickedContent();

        // The frame is a drawable looked up by the name in the "frameName" extra; getIdentifier
        // yields 0 for an unknown name.
        if (isFrameSet == true && frameImgView != null) {
            isFrameSet = true;
            nameFrame= mIntent.getStringExtra("frameName");
            frameImgView.setBackgroundResource(getResources().getIdentifier(nameFrame, "drawable", getPackageName()));
            frameImgView.setVisibility(View.VISIBLE);
        }

        if(isDrawingMade==true)
            setPreDrawingBmp();

        // The click animation's end decides the action, so Back or Save takes effect only after
        // the button has visibly reacted.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        onBackPressed();
                        break;
                    // Save first restores the shared task list through ifNoTask, then returns the
                    // picked bullet through bulletIsSet.
                    case 2:
                        ifNoTask();
                        bulletIsSet();
                        break;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Called after all layers are filled so their final stacking order is set in one place.
        viewsPriority();

        // Creates the ad manager if none exists yet, then registers this activity for its banner
        // and interstitial callbacks.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();
    }

    // Removes the placeholder task that was added only for the preview, or gives the tasks back
    // the bullet they came with; after Save, To_DoListActivity sets the picked one on them.
    private void ifNoTask(){
        // Worked case: launched with bulletNum 2, the user taps cell 5, so onItemClick sets 5 on
        // every task; here the tasks are put back to 2, while bulletIsSet still returns 5 in the
        // result. With the placeholder present and no other task, the list is emptied instead.
        if(todoIsEmpty==false && todoList.size()==1)
            todoList.remove(0);
        else if (todoList != null)
            for (TodoNotes task : todoList)
                task.setBulletPicked(mIntent.getIntExtra("bulletNum", 0));
    }

    /**
     * Adds the ad manager's banner to the holder found in initLayouts; nothing happens if the
     * layout has no holder.
     */
    private void initBannerAM(){
        if(BannerHolder!=null) {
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
     * Each bringToFront moves a view above its siblings, so the last call ends on top: from bottom
     * to top the order is background, drawing, frame, stickers, title, content and, for to-do
     * notes, the task list.
     */
    public void viewsPriority(){
        preViewBG.bringToFront();
        drawingImgHolder.bringToFront();
        frameImgView.bringToFront();
        StickersLayout.bringToFront();
        titlePreView.bringToFront();
        contentPreView.bringToFront();
        if(typeNote==2)
            recyclerViewPreView.bringToFront();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions run only when the hasFlurry string resource is "yes", paired with the
        // end call in onStop.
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

    @Override
    protected void onResume() {
        super.onResume();
        // The ad manager's inApp flag is true while this screen is in the foreground and reset to
        // false in onPause; the listener is registered again on every resume.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        if(BannerHolder==null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's in-memory image cache; any failure here is ignored so destruction
            // continues.
            GlideApp.get(this).clearMemory();
        } catch (Exception ex) {
        } catch (OutOfMemoryError ex) {
        }

        // The first child of the holder is cast to AdView and destroyed, releasing the banner
        // before the activity goes away.
        if(BannerHolder.getChildCount()>0) {
            AdView pomAdView = (AdView) BannerHolder.getChildAt(0);
            pomAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void initLayouts(){
        titlePreView =(TextView)findViewById(R.id.input_title);
        contentPreView = (TextView)findViewById(R.id.input_content);
        StickersLayout = (RelativeLayout)findViewById(R.id.relative_layout_for_stickers);
        preViewBG = (ImageView)findViewById(R.id.backgroundNotes);
        frameImgView = (ImageView) findViewById(R.id.frameImgHolder);
        titlePreView=(TextView)findViewById(R.id.input_title);
        contentPreView = (TextView) findViewById(R.id.input_content);
        btnBack =(ImageView)findViewById(R.id.btnBack);
        btnSave =(ImageView)findViewById(R.id.btnSave);
        textSaveBtn=(TextView)findViewById(R.id.textBack1);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        drawingImgHolder = (ImageView)findViewById(R.id.drawingImgHolder);
        bulletRecyclerView = (RecyclerView)findViewById(R.id.gridView_Bullet);
        bulletRecyclerView.setHasFixedSize(true);
        // The bullet picker is a grid of four columns per row.
        bulletManager = new GridLayoutManager(this, 4);
        bulletRecyclerView.setLayoutManager(bulletManager);
        // The adapter gets this activity through mBulletActivity, which onCreate assigns before
        // calling initLayouts.
        bulletAdapter = new BulletAdapter(this, mBulletActivity);
        bulletRecyclerView.setAdapter(bulletAdapter);
        BannerHolder = (RelativeLayout)findViewById(R.id.bannerHolder);
    }

    private void setBG(){
        bgImage =(ImageView)findViewById(R.id.bgImage);
        // Builds the drawable name from the app-wide background number, so bgNum 3 gives "bg_3".
        String bgName = "bg_" + ApplicationClass.bgNum;
        int bgRecID = getResources().getIdentifier(bgName, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(bgRecID).into(bgImage);
            }
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    public void setPrePickedTitle() {
        if (titlePreView != null) {
            titlePreView.setText(mIntent.getStringExtra("title"));
            // Defaults apply when an extra is missing: size 15, red text and start gravity.
            titlePreView.setTextSize(mIntent.getFloatExtra("titleSize", 15));
            titlePreView.setTextColor(mIntent.getIntExtra("titleColor", Color.RED));
            titlePreView.setGravity(mIntent.getIntExtra("titleGravity", Gravity.START));
            int picked = mIntent.getIntExtra("titleFontNum", 0);
            try {
                boolean isBold = mIntent.getBooleanExtra("titleStyle", false);
                Typeface type;
                // For normal notes the font file is "font/font<n>.ttf" in the assets, so
                // titleFontNum 4 loads font/font4.ttf; for to-do notes only the bold flag is
                // applied to the current typeface. A missing font asset throws a RuntimeException,
                // which is caught and leaves the default typeface.
                switch (typeNote) {
                    case 1:
                        type = Typeface.createFromAsset(getAssets(), "font/font" + picked + ".ttf");
                        if (isBold)
                            titlePreView.setTypeface(type, Typeface.BOLD);
                        else
                            titlePreView.setTypeface(type, Typeface.NORMAL);
                        break;
                    case 2:
                        if (isBold)
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.BOLD);
                        else
                            titlePreView.setTypeface(titlePreView.getTypeface(), Typeface.NORMAL);
                        break;
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void setPrePickedContent(){
        if(contentPreView !=null) {
            contentPreView.setText(mIntent.getStringExtra("content"));
            contentPreView.setTextSize(mIntent.getFloatExtra("contentSize",15));
            contentPreView.setTextColor(mIntent.getIntExtra("contentColor",Color.RED));
            contentPreView.setGravity(mIntent.getIntExtra("contentGravity", Gravity.START));
            int picked=mIntent.getIntExtra("contentFontNum",0);
            try {
                // Content always uses the asset font, whatever the note type, with the same naming
                // as the title, and the style is then reapplied with the bold flag from
                // "contentStyle".
                Typeface type = Typeface.createFromAsset(getAssets(), "font/font" + picked + ".ttf");
                contentPreView.setTypeface(type);
                boolean isBold=mIntent.getBooleanExtra("contentStyle",false);
                if(isBold==true)
                    contentPreView.setTypeface(type,Typeface.BOLD);
                else
                    contentPreView.setTypeface(type,Typeface.NORMAL);
            }catch (RuntimeException e){

            }
        }
    }

    public void setPrePickedSticker(){
        // Takes the sticker list held by the editor that matches the note type; each sticker is
        // rebuilt as a StickerImage with its saved position, size, scale, angle and its index.
        writeMSticker();
        stickerImage.clear();
        if (mSticker != null) {
            countSticker = mSticker.size();
            for (int i = 0; i < countSticker; i++) {
                pomSticker = mSticker.get(i);
                stickerImage.add(new StickerImage(this, pomSticker.getName(), null, pomSticker.getCoordinateX(), pomSticker.getCoordinateY(), pomSticker.getWidth(), pomSticker.getHeight(), pomSticker.getScaleFactor(), pomSticker.getLastAngle(), i));
                // stickerImage was cleared above, so size minus one equals i and the canvas size
                // is set on the sticker just created, before it is added to the layout.
                setStickerLayoutSize(stickerImage.size() - 1);
                StickersLayout.addView(stickerImage.get(i));
                stickerImage.get(i).invalidate();
                StickersLayout.bringToFront();
            }
        }
    }

    public void setPrePickedBG(){
        // A signature built from a fresh Object gives each load its own cache key, so Glide loads
        // the image again instead of reusing a cached copy for the same path.
        ObjectKey signature = new ObjectKey(new Object());
        preViewBG.setBackgroundColor(Color.TRANSPARENT);
        try {
            // A path containing "card" is treated as the name of a drawable resource; any other
            // value is passed to Glide as a file path or URI.
            if(bmpBgPath.contains("card")) {
                int resource = getResources().getIdentifier(bmpBgPath, "drawable", getPackageName());
                GlideApp.with(this).load(resource).signature(signature).into(preViewBG);
            }else
                GlideApp.with(this).load(bmpBgPath).signature(signature).into(preViewBG);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void setPreDrawingBmp(){
        // Same fresh-signature loading as the background, so a redrawn image at the same path is
        // not served from cache.
        ObjectKey signature = new ObjectKey(new Object());
        String mDrawingPathForNotesI = mIntent.getStringExtra("drawingPath");
        if(drawingImgHolder !=null) {
            try {
                GlideApp.with(this).load(mDrawingPathForNotesI).signature(signature).into(drawingImgHolder);
                drawingImgHolder.setVisibility(View.VISIBLE);
                drawingImgHolder.bringToFront();
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            } catch (OutOfMemoryError ex) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setTypeData(){
        switch (typeNote) {
            case 1://NormalNotes:
                if (recyclerViewPreView != null)
                    recyclerViewPreView.setVisibility(View.GONE);
                if (contentPreView != null)
                    contentPreView.setVisibility(View.VISIBLE);
                break;
            case 2://ToDoNotes:
                if(contentPreView !=null)
                    contentPreView.setVisibility(View.INVISIBLE);
                // The shared to-do list is used by reference, so the preview shows the editor's
                // tasks.
                todoList=To_DoListActivity.todoNotesList;
                // An empty list gets one placeholder task titled with the app name and carrying
                // the picked scribble and bullet, so the bullet preview has a row to show. A null
                // list is left as it is.
                if (todoList != null && todoList.size() == 0) {
                    TodoNotes todoNot = new TodoNotes();
                    todoNot.getTitle().setText(getResources().getString(R.string.app_name));
                    todoNot.getTitle().setGravity(Gravity.START|Gravity.BOTTOM);
                    todoNot.setScribblePicked(scribblePicked);
                    todoNot.setBulletPicked(bulletPicked);
                    todoList.add(todoNot);
                    todoIsEmpty=false;
                }

                recyclerViewPreView =(RecyclerView) findViewById(R.id.toDoPreViewRecyclerView);
                todoListPreViewAdapter =new ToDoNoEditAdapter(this,todoList);
                // A null listener leaves the rows of this preview without a click handler.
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

    private void setStickerLayoutSize(int position){
        switch (typeNote) {
            case 1:
                // Sticker canvas size comes from the cropped dimensions of the editor that made
                // the note, so saved coordinates map onto the same area.
                stickerImage.get(position).setDimensionCanvas(NormalDesignActivity.CROPPED_DIMENSION_WIDTH, NormalDesignActivity.CROPPED_DIMENSION_HEIGHT);
                break;
            case 2:
                stickerImage.get(position).setDimensionCanvas(To_DoListActivity.CROPPED_DIMENSION_WIDTH, To_DoListActivity.CROPPED_DIMENSION_HEIGHT);
                break;
        }
    }

    private void writeMSticker(){
        // Points mSticker at the editor's own list; for any other type it stays the empty list
        // made in onCreate and no stickers are drawn.
        switch (typeNote) {
            case 1:
                mSticker=NormalDesignActivity.mSticker;
                break;
            case 2:
                mSticker = To_DoListActivity.mSticker;
                break;
        }
    }

    public void onItemClick(int pos) {
        bulletPicked = pos;
        if(todoList != null && todoList.size()>0) {
            for (int i = 0; i < todoList.size(); i++) {
                todoList.get(i).setBulletPicked(bulletPicked);
                todoListPreViewAdapter.setToDoData(todoList);
            }
            todoListPreViewAdapter.notifyDataSetChanged();
            if (btnSave != null)
                btnSave.setVisibility(View.VISIBLE);
            if (textSaveBtn != null)
                textSaveBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language, "en" by default, and wraps the base context before super so
        // this screen's resources resolve in that language.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = prefs.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Only starts the animation and records the button; onAnimationEnd performs the
                // action.
                btnBack.startAnimation(btnClickAnim);
                idBtnClick=1;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick=2;
                break;
        }
    }

    public void bulletIsSet(){
        // The picked index goes into the launching intent, which is returned with RESULT_OK before
        // leaving through onBackPressed.
        mIntent.putExtra("bulletNum", bulletPicked);
        setResult(RESULT_OK,mIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // -1 means no button was tapped, as with the system back key, so the result is set to
        // cancelled here.
        if(idBtnClick==-1)
            setResult(RESULT_CANCELED,mIntent);
        ifNoTask();
        // When showAd returns true an ad is on screen and finishing waits for onInterstitialClose;
        // otherwise the activity finishes at once.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
        } else
            finish();
    }

    @Override
    public void onInterstitialShow(String placement) {
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Finishes the exit that onBackPressed left open while the ad was showing.
        finish();
    }

    @Override
    public void onBannerClicked() {
        // Destroys the clicked banner and puts a fresh one from the ad manager in its place.
        if (BannerHolder.getChildCount() > 0) {
            AdView pomAdView = (AdView) BannerHolder.getChildAt(0);
            pomAdView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder == null)
            return;

        // The holder is shown only once a banner has loaded and hidden again when loading fails.
        BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder == null)
            return;

        BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {
    }
}
