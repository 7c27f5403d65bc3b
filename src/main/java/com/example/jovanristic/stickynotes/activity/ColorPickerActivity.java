/*
 * Lets the user pick a color and returns it to the calling screen. The starting color comes from
 * the intent extra "Color" (red if missing), and onColorChanged keeps pickedColor and the linked
 * lightness slider up to date. A click on save or back plays a click animation and records the
 * button in idBtnClick. When the animation ends, the result is set and onBackPressed runs.
 * onBackPressed either finishes at once or shows an interstitial first, and in that case
 * onInterstitialClose finishes. The screen also hosts a banner ad and applies the saved background
 * and language.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.LightnessSlider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.NativeContentAd;

public class ColorPickerActivity extends AppCompatActivity implements View.OnClickListener, OnColorChangedListener, WebelinxAdManager.AdManagerListener {

    /**
     * Latest color from the picker; sent back under "Color" with RESULT_OK, but only when the user
     * saves.
     */
    int pickedColor;
    Intent mIntent;
    ColorPickerView colorPickerView;
    LightnessSlider lightnessSlider;
    Animation btnClickAnim;
    ImageView btnSave, btnBack;
    RelativeLayout BannerHolder;
    /**
     * Stays -1 until a button is clicked, then 1 for back and 2 for save. onAnimationEnd reads it,
     * so the action waits for the click animation; a later click before the animation ends
     * overwrites it.
     */
    int idBtnClick = -1;
    ImageView bgImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        try {
            setContentView(R.layout.activity_color_picker);
        } catch (OutOfMemoryError ex) {
            finish();
        }
        setBG();
        mIntent = new Intent();
        // The launching intent is reused as the result intent, so the caller gets back its own
        // extras, with "Color" updated on save.
        mIntent = getIntent();
        pickedColor = mIntent.getIntExtra("Color", Color.RED);

        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);

        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        // Cancel returns the intent unchanged, so "Color" still holds the color
                        // the caller sent.
                        setResult(RESULT_CANCELED, mIntent);
                        onBackPressed();
                        break;
                    case 2:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Text color picked");
                        mIntent.putExtra("Color", pickedColor);
                        setResult(RESULT_OK, mIntent);
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        BannerHolder = findViewById(R.id.bannerHolder);

        // Get reference to color picker view
        colorPickerView = findViewById(R.id.cpv_color_picker_view);

        lightnessSlider = findViewById(R.id.v_lightness_slider);

        lightnessSlider.setColor(pickedColor);
        lightnessSlider.setColorPicker(colorPickerView);

        colorPickerView.setColor(pickedColor, true);
        colorPickerView.addOnColorChangedListener(this);

        // Creates the ad manager if none exists; getInstance is checked again before the listener
        // is registered.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();

    }

    /**
     * Puts the manager's banner view into BannerHolder when both exist; if there is no holder, no
     * banner is added.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
        // Click listeners are attached in onStart, so the buttons do not respond before the
        // activity first starts.
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set false while paused and true again in onResume, so the manager can tell whether this
        // screen is in the foreground.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // Looks up the banner holder again if it is missing, then clears it and adds a fresh
        // banner.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onColorChanged(int newColor) {
        lightnessSlider.setColor(newColor);
        pickedColor = newColor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
        }
    }

    /**
     * Resolves the saved background by name; for example, bgNum 3 loads the drawable "bg_3". Load
     * errors and OutOfMemoryError are ignored, which leaves the layout's own background in place.
     */
    private void setBG() {
        bgImage = findViewById(R.id.bgImage);
        String appBG = "bg_" + ApplicationClass.bgNum;

        int resId = getResources().getIdentifier(appBG, "drawable", getPackageName());
        try {
            if (bgImage != null)
                GlideApp.with(this)
                        .load(resId)
                        .into(bgImage);
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once when there is no ad manager or showAd returns false. Otherwise
        // finishing waits for onInterstitialClose.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String unitId) {

    }

    @Override
    public void onInterstitialClose(String unitId) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language (default "en") before any resources are
        // loaded, so every string on this screen uses that locale.
        SharedPreferences prefs = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(base, prefs.getString("Language", "en")));
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClicked() {
        // Replaces a clicked banner: the current child is cast to AdView and destroyed, then a new
        // banner from the manager takes its place.
        if (BannerHolder.getChildCount() > 0) {
            ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onDestroy() {
        try {
            // Glide errors are swallowed here so that the banner is still destroyed and
            // super.onDestroy still runs.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        if (BannerHolder.getChildCount() > 0)
            ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
        super.onDestroy();
    }
}
