/*
 * Lets the user choose the app's language from a list and, after saving, restarts MainActivity so
 * the new locale takes effect. onCreate finds the stored code in the languagesProgrammer array,
 * scrolls near it and passes its index to LanguageAdapter, whose rows call setLanguage; that only
 * changes currentLanguage in memory. The save button writes currentLanguage to the "Locale"
 * preferences once its click animation ends, and both buttons then go through onBackPressed, which
 * may show an interstitial first. restartMainActivity runs either after the ad closes or at once,
 * and acts only if the language was saved. attachBaseContext applies the stored language to this
 * screen itself.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.jovanristic.stickynotes.adapter.LanguageAdapter;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener
{

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    ImageView bgImage,btnBack,btnSave;
    RelativeLayout BannerHolder;
    /**
     * True only after the save button stored the language; restartMainActivity does nothing
     * without it, so backing out leaves the locale and MainActivity untouched.
     */
    boolean savedLanguage=false;
    Animation btnClickAnim;
    /**
     * 1 is back, 2 is save, and the initial -1 makes the animation's end do nothing.
     */
    int idBtnClick = -1;
    /**
     * Language codes as written to preferences; a row index from LanguageAdapter is an index into
     * this array.
     */
    String[] languages;
    /**
     * Starts as the stored code, changes with each tapped row, and is written to preferences only
     * by save.
     */
    String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_language);
        }
        catch(Exception | OutOfMemoryError e)
        {
            Toast.makeText(this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
            finish();
        }

        setBG();
        initLayout();

        languages = getResources().getStringArray(R.array.languagesProgrammer);

        SharedPreferences languagePref = getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = languagePref.getString("Language","en");
        int pos = 0;

        // Linear search ignoring case: a stored code in the third entry leaves pos at 2, while no
        // match leaves pos equal to the array length.
        for(String s : languages){
            if(s.equalsIgnoreCase(currentLanguage))break;
            pos++;
        }
        // unknown language falls back to the first entry
        if(pos==languages.length) pos = 0;

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerViewLanguagePick);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        int posScroll;
        // Same two-row lead as the font list: pos 4 scrolls to 2, and pos up to 2 scrolls to 0.
        if(pos-2>0) posScroll = pos-2;
        else posScroll=0;
        mRecyclerView.scrollToPosition(posScroll);
        // pos is the row the adapter shows as selected.
        mAdapter = new LanguageAdapter(this,pos);
        mRecyclerView.setAdapter(mAdapter);

        btnClickAnim = AnimationUtils.loadAnimation(this,R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Button work waits for the click animation to finish so the press is visible.
                switch (idBtnClick) {
                    case 1:
                        savedLanguage = false;
                        onBackPressed();
                        break;
                    case 2:
                        SharedPreferences.Editor editor = LanguageActivity.this.getSharedPreferences("Locale", MODE_PRIVATE).edit();
                        editor.putString("Language", currentLanguage);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the restarted MainActivity's attachBaseContext reads
                        // the new language.
                        editor.apply();
                        // Must be set before onBackPressed, because restartMainActivity checks it
                        // on that path.
                        savedLanguage = true;
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creates the ad manager only if none exists and registers this screen to receive its
        // callbacks.
        if(WebelinxAdManager.getInstance()==null)
            new WebelinxAdManager(getApplicationContext());
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
    }

    /**
     * Adds the manager's banner; the else branch re-finds and clears the holder and adds a banner
     * only if an instance exists by then.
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

    private void setBG(){
        bgImage=(ImageView)findViewById(R.id.bgImage);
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
     * Must run before initBannerAM, which needs BannerHolder set.
     */
    private void initLayout(){
        btnBack=(ImageView)findViewById(R.id.btnBack);
        btnSave=(ImageView)findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        BannerHolder=(RelativeLayout)findViewById(R.id.bannerHolder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnBack:
                idBtnClick = 1;
                btnBack.startAnimation(btnClickAnim);
                break;
            case R.id.btnSave:
                idBtnClick = 2;
                btnSave.startAnimation(btnClickAnim);

                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences preferences = newBase.getSharedPreferences("Locale",MODE_PRIVATE);
        String lang = preferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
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

    /**
     * Called by LanguageAdapter with a row index that must be within the languages array; nothing
     * is stored until save is pressed.
     */
    public void setLanguage(int num){
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("Language picked");
        currentLanguage = languages[num];

    }


    @Override
    public void onBackPressed() {


        // "App_language" is logged on every exit, saved or not.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("App_language");
        if (WebelinxAdManager.getInstance()!=null)
        {
            // A true showAd means the interstitial is up and the restart and finish wait for
            // onInterstitialClose; false does both now.
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)));
            else{
                restartMainActivity();
                finish();
            }
        }
        else {
            restartMainActivity();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the shared static flag that LauncherActivity reads to decide whether to open
        // MainActivity.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Closing the interstitial completes the exit that onBackPressed deferred.
        restartMainActivity();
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

    /**
     * Finishes the MainActivity held by Constants and starts a new one built under the saved
     * locale; NEW_TASK with CLEAR_TASK clears the task so the new MainActivity is alone in it.
     * Nothing happens unless savedLanguage is true and a MainActivity is held.
     */
    void restartMainActivity()
    {
        if(savedLanguage)
        {

            if(Constants.getInstance().mainActivity!=null)
            {
                Constants.getInstance().mainActivity.finish();
                Intent mainIntent = new Intent(this,MainActivity.class);
                mainIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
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
}
