/*
 * Lets the user choose an app background (Mode 0, two-column grid) or a button background (Mode 1,
 * three-column grid). The mode comes from the launching intent. The index stored at startup is
 * kept in position, and the current selection is kept in newPosition. The CustomizationAdapter
 * gets this activity, whose public bgChanged and setNewPosition update newPosition. Back and Save
 * start a click animation. When it ends, modePick writes either the original or the new index to
 * the mode's preference key, sets RESULT_CANCELED or RESULT_OK, and onBackPressed then tries to
 * show an interstitial before finishing.
 */
package com.example.jovanristic.stickynotes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.adapter.CustomizationAdapter;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

public class CustomizationPickerActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    ImageView btnBack, btnSave, bgImage;
    RelativeLayout BannerHolder;
    private RecyclerView predefineRecyclerView;
    private RecyclerView.LayoutManager customizationManager;
    private CustomizationAdapter customizationAdapter;
    Intent mIntent;
    Animation btnClickAnim;
    /**
     * 1 means back was tapped and 2 means save. It is read when the click animation ends.
     */
    int idBtnClick = -1;
    /**
     * Index stored when the screen opened. Back writes it again so the preference ends up
     * unchanged.
     */
    int position;
    /**
     * Currently selected index, which Save writes to the preferences.
     */
    int newPosition = 0;
    /**
     * 0 edits "BG_App" and 1 edits "Btn_bg_App". For any other value, modePick writes nothing and
     * sets no result, and the grid uses two columns.
     */
    private int mode;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    CustomizationPickerActivity mCustomizationPickerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_customization_picker);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        mCustomizationPickerActivity = this;
        // The launching intent replaces the new one, so setResult hands back the same intent,
        // including its Mode extra.
        mIntent = new Intent();
        mIntent = getIntent();
        // A missing extra defaults to 0, the app background mode.
        mode = mIntent.getIntExtra("Mode", 0);

        sharedpreferences = getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // setBG must run before initLayout, because initLayout calls bgChanged, which draws into
        // the bgImage that setBG looks up.
        setBG();
        initLayout();

        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        modePick(false);
                        onBackPressed();
                        break;
                    case 2:
                        modePick(true);
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        editor.apply();
        //if not obtained a new instance of AdManager
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        //set listener for the AdManager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    /**
     * initBannerAM - get the Banner object & add it to the banner holder
     */
    private void initBannerAM() {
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

    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bg_image);
        // A stored index of 3 shows "bg_3". With nothing stored, "bg_0" is shown.
        String bgName = "bg_" + sharedpreferences.getInt("BG_App", 0);
        int bgID = getResources().getIdentifier(bgName, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this)
                        .load(bgID)
                        .into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void initLayout() {
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        predefineRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Customization);
        predefineRecyclerView.setHasFixedSize(true);
        // The preview always starts from the stored app background, and bgChanged also copies that
        // index into newPosition.
        position = sharedpreferences.getInt("BG_App", 0);
        bgChanged(position);
        // Button mode uses 3 columns and the stored "Btn_bg_App" index. App mode uses 2 columns.
        if (mode == 1) {
            position = sharedpreferences.getInt("Btn_bg_App", 0);
            customizationManager = new GridLayoutManager(this, 3);
            newPosition = position;
        } else {
            customizationManager = new GridLayoutManager(this, 2);
        }
        predefineRecyclerView.setLayoutManager(customizationManager);
        // Scrolls the grid so the stored choice is in view.
        predefineRecyclerView.scrollToPosition(position);
        // The activity is passed both as the context and as the picker reference the adapter can
        // call back into.
        customizationAdapter = new CustomizationAdapter(this, mode, mCustomizationPickerActivity);
        predefineRecyclerView.setAdapter(customizationAdapter);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences localePreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = localePreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    /**
     * Records a selection without changing the preview image.
     */
    public void setNewPosition(int newPosition) {
        this.newPosition = newPosition;
    }

    /**
     * Records a selection and previews "bg_" plus the index. It uses the app background prefix in
     * both modes.
     */
    public void bgChanged(int position) {
        newPosition = position;
        String bgName = "bg_" + newPosition;
        int bgID = getResources().getIdentifier(bgName, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this)
                        .load(bgID)
                        .into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // Destroys the banner AdView, assuming the holder's first child is one. The Glide memory
        // cache is cleared first, with errors ignored.
        if (BannerHolder.getChildCount() > 0) {
            //get previous AdView
            AdView tempAdView = (AdView) BannerHolder.getChildAt(0);
            //destroy it
            tempAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The click only animates and records the choice; modePick runs when the animation ends.
        switch (v.getId()) {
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

    public void modePick(boolean result) {
        // Example for mode 0, opened with BG_App 2 and picked 4: Save writes 4 and sets RESULT_OK,
        // while Back writes 2 and sets RESULT_CANCELED. apply updates the in-memory preferences at
        // once, so the caller sees the value when it reads in onActivityResult.
        switch (mode) {
            case 0:
                if (result) {
                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                        FlurryAgent.logEvent("New bg app");
                    editor.putInt("BG_App", newPosition);
                    setResult(RESULT_OK, mIntent);
                } else {
                    editor.putInt("BG_App", position);
                    setResult(RESULT_CANCELED, mIntent);
                }
                editor.apply();
                break;
            case 1:
                if (result) {
                    if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                        FlurryAgent.logEvent("New btn bg app");
                    editor.putInt("Btn_bg_App", newPosition);
                    setResult(RESULT_OK, mIntent);
                } else {
                    editor.putInt("Btn_bg_App", position);
                    setResult(RESULT_CANCELED, mIntent);
                }
                editor.apply();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True while this screen is in the foreground; onPause resets it to false.
        WebelinxAdManager.inApp = true;
        //if exists set listener for the AdManager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // The banner is rebuilt here only if no holder was found earlier.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            //get banner object from AdManager
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session spans onStart to onStop and is gated by the hasFlurry resource.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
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
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onBackPressed() {
        // If no interstitial is shown, the activity finishes at once. If one is shown, finishing
        // happens in onInterstitialShow.
        WebelinxAdManager webelinxAdManager = WebelinxAdManager.getInstance();
        //try to display the Ad
        if (webelinxAdManager == null || !webelinxAdManager.showAd(getString(R.string.Ad))) {
            /**
             * if the Ad was not shown
             * act accordingly
             */
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String whichAd) {
        // This screen finishes as soon as the interstitial appears, not when it closes.
        finish();
    }

    @Override
    public void onInterstitialClose(String whichAd) {
    }

    @Override
    public void onNativeLoaded(NativeContentAd nca) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // Swaps the clicked banner for a new one from the manager after destroying the old AdView
        // at index 0.
        if (BannerHolder.getChildCount() > 0) {
            //get previous AdView
            AdView tempAdView = (AdView) BannerHolder.getChildAt(0);
            //destroy it
            tempAdView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown when a banner loads and hidden when loading fails.
        if (BannerHolder != null) BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

}
