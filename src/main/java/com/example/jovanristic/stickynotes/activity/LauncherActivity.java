/*
 * Splash screen shown at launch: it draws the background and logo, runs a frame animation, creates
 * the ad manager and after a fixed delay either shows a start ad or opens MainActivity. A
 * CountDownTimer set from R.integer.loadingTime makes the hand-off in onFinish; when showStartAd
 * shows an ad, onInterstitialClose opens MainActivity and finishes instead. onFinish starts
 * MainActivity only while inApp is true, which onResume and onPause set, so a splash sent to the
 * background closes without opening it. The back button does nothing while the splash runs.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.google.android.gms.ads.formats.NativeContentAd;

public class LauncherActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    ImageView bgImage,logo;
    String pin;
    long loadingTime;
    CountDownTimer loadingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_launcher);
        }
        catch(Exception | OutOfMemoryError e)
        {
            Toast.makeText(this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
            finish();
            // Returning here keeps the code below from touching views of a layout that failed to
            // inflate.
            return;
        }

        bgImage = (ImageView)findViewById(R.id.background);
        String bgName = "bg_"+ApplicationClass.bgNum;
        // The drawable name comes from ApplicationClass.bgNum, e.g. bgNum 2 looks up "bg_2".
        int id = getResources().getIdentifier(bgName,"drawable",getPackageName());
        if(bgImage!=null)
        {
            try {
                GlideApp.with(this).load(id).into(bgImage);
            }
            catch(Exception | OutOfMemoryError oom)
            {
                Log.v("TAG", "OOM happened");
            }

        }
        logo = (ImageView)findViewById(R.id.logo);
        if(logo!=null){
            try{
                GlideApp.with(this).load(R.drawable.logo).into(logo);
            }
            catch(Exception | OutOfMemoryError oom)
            {
                Log.v("TAG","OOM happened");
            }
        }
        SharedPreferences prefPin = getSharedPreferences("PIN",MODE_PRIVATE);
        // Stored PIN read from the "PIN" preferences under the R.string.Pin key, or null when none
        // is set.
        pin = prefPin.getString(getString(R.string.Pin),null);
        ImageView loadingAnimImage = (ImageView)findViewById(R.id.loading_animation);

        try {
            // The frame animation is set as the view's background; if that fails, the first frame,
            // loading_1, is shown as a still image.
            loadingAnimImage.setBackgroundResource(R.drawable.loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimImage.getBackground();
            animationDrawable.start();
        }
        catch (Exception | OutOfMemoryError e){
            Log.e("Exception: ", "OOM happened");
            if(loadingAnimImage!=null)
            {
                try{
                    GlideApp.with(this).load(R.drawable.loading_1).into(loadingAnimImage);
                }
                catch(OutOfMemoryError oom)
                {
                    Log.v("TAG","OOM happened");
                }

            }
        }

        // A new ad manager is created on every launch, and this screen listens so a closed start
        // ad can continue the hand-off.
        new WebelinxAdManager(this);
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        loadingTime = getResources().getInteger(R.integer.loadingTime);
        // Ticks every 50 ms do nothing; only onFinish, after loadingTime milliseconds, matters.
        loadingTimer = new CountDownTimer(loadingTime, 50) {

            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // With no manager, or when showStartAd returns false, the splash hands off now;
                // otherwise onInterstitialClose does it after the ad.
                if(WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showStartAd()){
                    // inApp is false while paused, so a backgrounded splash just finishes.
                    if(WebelinxAdManager.inApp)
                        startNewActivity();
                    finish();
                }
            }
        }.start();

    }

    public void startNewActivity(){

        Intent mainIntent = new Intent(this,MainActivity.class);
        startActivity(mainIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences preferences = newBase.getSharedPreferences("Locale",MODE_PRIVATE);
        String lang = preferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Start ad closed, so open the main screen and leave the splash.
        startNewActivity();
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * The splash has no banner, so the banner callbacks do nothing.
     */
    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }


    @Override
    public void onBannerClicked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onDestroy() {
        // A splash that is recreated or closed early must not open MainActivity as well.
        if (loadingTimer != null)
            loadingTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
