/*
 * Shows a scrolling list of fonts drawn in the caller's font color, lets the user pick one, and
 * hands the pick back to the calling activity as a result. onCreate reads the current font and
 * color from the launching intent, scrolls near that font and gives both to FontAdapter, whose
 * rows call itemClicked. Both a pick and the back button end in onBackPressed, which sets
 * RESULT_CANCELED unless picked is true, then either lets the ad manager show an interstitial
 * (finishing later in onInterstitialClose) or finishes at once. The activity also listens to the
 * ad manager to keep a banner in bannerHolder, and runs a Flurry session between onStart and
 * onStop when the hasFlurry string is "yes".
 */
package com.example.jovanristic.stickynotes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.adapter.FontAdapter;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

public class FontPickerActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener
{
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Color the adapter draws each sample in, from the "fontColor" extra, yellow if the caller
     * sent none.
     */
    protected int fontColor;
    /**
     * Index of the font in use, from the "font" extra (0 if absent); drives both the first scroll
     * position and the adapter's selection.
     */
    int chosenFont;
    /**
     * Row count for the adapter; 0 when Constants has no instance, which gives an empty list.
     */
    protected int fontCount;
    ImageView bgImage;
    ImageView btnBack;
    RelativeLayout BannerHolder;
    Animation btnClickAnim;
    /**
     * Which button started btnClickAnim: 1 is back, and the initial -1 makes the animation's end
     * do nothing.
     */
    int idBtnClick = -1;
    Intent mIntent;
    /**
     * Set by itemClicked so onBackPressed keeps RESULT_OK instead of overwriting it with
     * RESULT_CANCELED.
     */
    boolean picked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_font_picker);
        }
        catch (OutOfMemoryError oomError){
            Toast.makeText(this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
            finish();
        }

        setBG();

        mIntent = new Intent();
        // The launching intent becomes the result intent, so the extras the caller sent travel
        // back along with "fontNum".
        mIntent = getIntent();
        btnBack=(ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        BannerHolder=(RelativeLayout)findViewById(R.id.bannerHolder);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewFontPicker);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        if(Constants.getInstance()!=null)
        {
            fontCount = Constants.getInstance().fonts;
        }
        else fontCount = 0;
        chosenFont = mIntent.getIntExtra("font",0);
        fontColor = mIntent.getIntExtra("fontColor", Color.YELLOW);
        int pos;
        // Scrolls two rows above the chosen font so it appears with some context: chosenFont 7
        // scrolls to 5, while 0, 1 or 2 scroll to 0.
        if(chosenFont-2>0) pos = chosenFont-2;
        else pos = 0;
        mRecyclerView.scrollToPosition(pos);
        // Passing this lets the adapter's rows call itemClicked.
        mAdapter = new FontAdapter(this,fontCount,chosenFont,fontColor);
        mRecyclerView.setAdapter(mAdapter);

        // The back action runs in onAnimationEnd rather than in onClick, so the press animation
        // plays before the screen closes.
        btnClickAnim = AnimationUtils.loadAnimation(this,R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(idBtnClick==1)
                {
                    // Leaving through the back button never returns a pick, even after an earlier
                    // itemClicked.
                    picked = false;
                    onBackPressed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creates the ad manager on the application context only when none exists; the second
        // check covers construction leaving no instance.
        if(WebelinxAdManager.getInstance()==null)
            new WebelinxAdManager(getApplicationContext());
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
    }

    /**
     * Adds the manager's banner to the holder; the else branch re-finds and clears the holder and
     * adds a banner only if an instance exists by then.
     */
    private void initBannerAM(){
        if(BannerHolder!=null) {
            if (WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder=(RelativeLayout)findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance()!=null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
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
    public void onBackPressed() {
        // Backing out without a pick reports RESULT_CANCELED on the same intent.
        if(!picked)
            setResult(Activity.RESULT_CANCELED,mIntent);

        if (WebelinxAdManager.getInstance()!=null)
        {
            // A true showAd means an interstitial is up and finishing waits for
            // onInterstitialClose; false finishes now.
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)));
            else finish();
        }
        else finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context in the language stored under "Language" in the "Locale"
        // preferences (default "en"), so this screen's resources use the chosen locale;
        // LanguageActivity writes that value.
        SharedPreferences preferences = newBase.getSharedPreferences("Locale",MODE_PRIVATE);
        String lang = preferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is a static flag shared with the other activities: false while paused, true while
        // resumed.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // The banner is rebuilt here only when the holder reference is null.
        if(BannerHolder==null)
        {
            BannerHolder=(RelativeLayout)findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    private void setBG()
    {
        bgImage=(ImageView)findViewById(R.id.bgImage);
        // The background drawable is picked by ApplicationClass.bgNum, e.g. bgNum 3 looks up
        // "bg_3"; a load failure shows a toast and leaves the view without a background image.
        String imageName = "bg_" + ApplicationClass.bgNum;
        int id = getResources().getIdentifier(imageName, "drawable", getPackageName());
        try
        {
            if(bgImage!=null)
            {
                GlideApp.with(this).load(id).into(bgImage);
            }
        }
        catch(Exception | OutOfMemoryError e)
        {
            Toast.makeText(this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by FontAdapter with the tapped font index; the result is set before onBackPressed so
     * an interstitial shown there does not change it.
     */
    public void itemClicked(int num)
    {
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("Font picked");
        mIntent.putExtra("fontNum",num);
        setResult(Activity.RESULT_OK,mIntent);

        picked = true;
        onBackPressed();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // The result was set before the ad, so closing it only needs to finish.
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // After a banner click the old AdView is destroyed and replaced by a fresh banner; this
        // expects the holder's first child to be an AdView.
        if(BannerHolder.getChildCount()>0)
        {
            AdView adView = (AdView)BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if(BannerHolder!=null) BannerHolder.setVisibility(RelativeLayout.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if(BannerHolder!=null) BannerHolder.setVisibility(RelativeLayout.GONE);
    }

    @Override
    public void onDestroy() {
        try
        {
            // Cache-clearing failures are swallowed so the banner teardown and super.onDestroy
            // still run.
            GlideApp.get(this).clearMemory();
        }
        catch (Exception | OutOfMemoryError e)
        {

        }
        // The banner AdView is destroyed before the activity goes away.
        if(BannerHolder.getChildCount()>0)
        {
            AdView bannerAdView = (AdView)BannerHolder.getChildAt(0);
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.btnBack:
                // Only records the button and starts the animation; the listener does the work
                // when it ends.
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
        }
    }
}
