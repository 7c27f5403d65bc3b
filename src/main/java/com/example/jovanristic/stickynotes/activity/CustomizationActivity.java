/*
 * Shows the current app background and button background, both stored as indexes in the
 * "CUSTOMIZATION_DATA" preferences, and opens a picker for each. A tap only starts a click
 * animation and records which control was tapped. When the animation ends, the code either
 * launches CustomizationPickerActivity for a result with Mode 0 or 1, or goes back. On RESULT_OK,
 * onActivityResult reads the updated index, copies it into ApplicationClass, sets
 * MainActivity.changesMade and reloads the image. Going back first tries to show an interstitial
 * through WebelinxAdManager, which also supplies the banner shown in the banner holder.
 */
package com.example.jovanristic.stickynotes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

public class CustomizationActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Request codes that tell onActivityResult which picker returned: 44 for the app background,
     * 45 for the button background.
     */
    private final int BG_APP_CODE = 44;
    private final int BG_BTN_CODE = 45;
    /**
     * Last tapped control: 1 app background card, 2 button background card, 3 back. It stays -1
     * until the first tap and is read only in onAnimationEnd, so the action runs after the click
     * animation finishes.
     */
    int idBtnClick = -1;
    View bgView, btnView;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    ImageView bgImage;
    ImageView btnAppBg, btnBtnBg;
    ImageView bgBackground;
    ImageView btnBackground;
    ImageView btnBack;
    RelativeLayout BannerHolder;
    Animation btnClickAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_customize);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
        // The picker activity writes the chosen indexes to this same preference file, and setBG
        // and setBtnBG read them from here.
        sharedpreferences = getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Each of these looks up views, so they must run after setContentView. initLayouts must
        // come before initListeners and initBannerAM, because those two use the views and the
        // BannerHolder that it finds.
        setBG();
        setBtnBG();
        initLayouts();
        initListeners();

        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Mode 0 makes the picker edit "BG_App" and Mode 1 makes it edit "Btn_bg_App".
                // Case 3 goes through onBackPressed, so the interstitial logic also applies there.
                Intent mIntent;
                switch (idBtnClick) {
                    case 1:
                        mIntent = new Intent(CustomizationActivity.this, CustomizationPickerActivity.class);
                        mIntent.putExtra("Mode", 0);
                        startActivityForResult(mIntent, BG_APP_CODE);
                        break;
                    case 2:
                        mIntent = new Intent(CustomizationActivity.this, CustomizationPickerActivity.class);
                        mIntent.putExtra("Mode", 1);
                        startActivityForResult(mIntent, BG_BTN_CODE);
                        break;
                    case 3:
                        CustomizationActivity.this.onBackPressed();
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
        // BannerHolder is normally already set by initLayouts, so this adds the manager's banner
        // view. If no holder was found, nothing is added.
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

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true while this screen is in the foreground; onPause resets it to false.
        WebelinxAdManager.inApp = true;
        //if exists set listener for the AdManager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // The banner is rebuilt here only if no holder was found earlier. Otherwise the banner
        // added in onCreate stays in place.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            //get banner object from AdManager
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bg_image);
        // A stored index of 3 gives "bg_3", which is resolved to a drawable ID by name. With
        // nothing stored, the index defaults to 0, giving "bg_0". getIdentifier returns 0 when no
        // drawable has that name.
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
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is read from the "Locale" preferences (default "en") and applied before
        // super, so every getString in this activity uses that locale.
        SharedPreferences localePreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = localePreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    private void setBtnBG() {
        btnBackground = (ImageView) findViewById(R.id.bg_button_btn);
        bgBackground = (ImageView) findViewById(R.id.bg_background_btn);
        // One index, stored under "Btn_bg_App" with the "btn_" prefix, feeds both button images.
        // For example, 2 loads "btn_2" into both.
        String bgName = "btn_" + sharedpreferences.getInt("Btn_bg_App", 0);
        int bgID = getResources().getIdentifier(bgName, "drawable", getPackageName());
        try {
            if (bgBackground != null) {
                GlideApp.with(this)
                        .load(bgID)
                        .into(bgBackground);
            }
            if (btnBackground != null) {
                GlideApp.with(this)
                        .load(bgID)
                        .into(btnBackground);
            }
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initLayouts() {
        btnAppBg = (ImageView) findViewById(R.id.btnAppBG);
        btnBtnBg = (ImageView) findViewById(R.id.btnBtnBg);
        btnBack = (ImageView) findViewById(R.id.btnBack);

        bgView = findViewById(R.id.bgApp_card);
        btnView = findViewById(R.id.buttonBg_card);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
    }

    private void initListeners() {
        bgView.setOnClickListener(this);
        btnView.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case logs a Flurry event only when the hasFlurry string resource equals "yes",
        // ignoring case. It then animates the tapped view and stores its code; the actual
        // navigation happens in onAnimationEnd.
        switch (v.getId()) {
            case R.id.bgApp_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Background App");
                bgView.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.buttonBg_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Button background");
                btnView.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.btnBack:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Exit Customization");
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session is opened here and closed in onStop, under the same resource check.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker has already written the new index to the preferences before returning, so it
        // is read back here. Any other request code, or a cancelled result, leaves the images
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Check which request we're responding to
            switch (requestCode) {
                case BG_APP_CODE:
                    MainActivity.changesMade = true;
                    ApplicationClass.bgNum = sharedpreferences.getInt("BG_App", 0);
                    setBG();
                    break;
                case BG_BTN_CODE:
                    MainActivity.changesMade = true;
                    ApplicationClass.bgBtnNum = sharedpreferences.getInt("Btn_bg_App", 0);
                    setBtnBG();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            Log.v("onActivityResult", "RESULT_CANCELED");
        }
    }

    @Override
    public void onBackPressed() {
        // showAd reports whether an interstitial was displayed. If it was, finishing is deferred
        // to onInterstitialClose. If there is no manager or no ad, the activity finishes
        // immediately.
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

    }

    @Override
    public void onInterstitialClose(String whichAd) {
        // Completes the back navigation that onBackPressed deferred while the interstitial was
        // showing.
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nca) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner: the AdView at child index 0 is destroyed, removed, and a
        // new banner from the manager takes its place. Nothing happens if the holder is empty.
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
        // The holder is hidden on a load failure and shown again on a later successful load.
        if (BannerHolder != null) BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        try {
            // Clears Glide's in-memory image cache. Any error is ignored so that the banner
            // cleanup and super.onDestroy still run.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // Destroys the banner AdView before the activity goes away. The code assumes the first
        // child of the holder is an AdView.
        if (BannerHolder.getChildCount() > 0) {
            //get previous AdView
            AdView tempAdView = (AdView) BannerHolder.getChildAt(0);
            //destroy it
            tempAdView.destroy();
        }
        super.onDestroy();
    }
}
