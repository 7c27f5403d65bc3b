/*
 * A settings screen offering back, language, rate, share, more-apps and privacy actions. Each tap
 * starts one shared click animation on the tapped view and records which action was chosen. The
 * action itself runs only when the animation ends. It loads its background and button images by
 * drawable name and hosts a banner from the ad manager singleton. It also registers as that
 * manager's listener, so a closed interstitial finishes the screen and banner load results show or
 * hide the holder. Flurry events and sessions run only when the hasFlurry string equals "yes",
 * ignoring case.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.promotion.PrivacyPolicyActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    ImageView btnBack, bglanguage, bgPrivacy, bgMoreApps, bgShare, bgImage, bgRate;
    ConstraintLayout constraintRate, constraintShare, constraintMoreApps, constraintPrivacy, constraintLanguage;
    RelativeLayout BannerHolder;
    Animation btnClickAnim;
    /**
     * Pending action code: -1 means none, and 1 to 6 stand for back, language, rate, share, more
     * apps and privacy. The animation's end handler reads whichever value was set last, and -1
     * matches no case.
     */
    int idBtnClick = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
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
                // The tapped action is deferred to here so the click animation plays in full
                // before anything opens or closes.
                switch (idBtnClick) {
                    case 1:
                        // Goes through onBackPressed rather than finish, so an interstitial may be
                        // shown first.
                        onBackPressed();
                        break;
                    case 2:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Language opened");
                        Intent i = new Intent(SettingsActivity.this, LanguageActivity.class);
                        startActivity(i);
                        break;
                    case 3:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Rate opened");
                        // The rate link is opened by ACTION_VIEW, so whichever app handles that
                        // URI shows it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateLink)));
                        startActivity(intent);
                        break;
                    case 4:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Share opened");
                        // The shared text is the same rate link, with the app name as subject.
                        ShareToAll(getString(R.string.app_name), getString(R.string.rateLink));
                        break;
                    case 5:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("More apps opened");
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreAppsLink)));
                        startActivity(intent1);
                        break;
                    case 6:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Privacy opened");
                        startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creates the ad manager from the application context only if none exists yet. The
        // getInstance check after it is made again, so the listener is set only when an instance
        // exists at that point.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext());
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // BannerHolder is still null at this point, so this call adds nothing. The banner is
        // attached in onResume instead.
        initBannerAM();
    }

    private void initBannerAM() {
        // Acts only when the holder is already assigned. When it is null it does nothing at all.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        // The holder's first child is cast to AdView, so the holder must contain only the banner
        // view. BannerHolder must also have been assigned by onResume by this point.
        if (BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null) {
            // If showAd reports that no ad was shown, the screen finishes at once. Otherwise
            // finishing waits for onInterstitialClose.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        } else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This static flag is true while this screen is resumed and set back to false in onPause.
        WebelinxAdManager.inApp = true;

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // The banner is attached only on the first resume, when the holder is still unassigned.
        // Later resumes keep the existing banner instead of adding another one.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale saved under "Language" in the "Locale"
        // preferences, defaulting to "en". It runs before onCreate, so every getString in this
        // screen returns text in that language.
        super.attachBaseContext(LocaleHelper.wrap(base, base.getSharedPreferences("Locale",
                Context.MODE_PRIVATE).getString("Language", "en")));
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebelinxAdManager.inApp = false;

    }

    private void initLayouts() {
        btnBack = findViewById(R.id.btnBack);
        constraintLanguage = findViewById(R.id.languagesCardHolder);
        constraintRate = findViewById(R.id.rateCardHolder);
        constraintShare = findViewById(R.id.shareCardHolder);
        constraintMoreApps = findViewById(R.id.moreAppsCardHolder);
        constraintPrivacy = findViewById(R.id.privacyCardHolder);
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
        constraintLanguage.setOnClickListener(this);
        constraintRate.setOnClickListener(this);
        constraintShare.setOnClickListener(this);
        constraintMoreApps.setOnClickListener(this);
        constraintPrivacy.setOnClickListener(this);
    }

    private void setBG() {
        bgImage = findViewById(R.id.bg_image);
        // The drawable is chosen by name at runtime. For example, a bgNum of 3 looks up "bg_3",
        // and getIdentifier returns 0 when no drawable has that name.
        String drawableName = "bg_" + ApplicationClass.bgNum;
        int res = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        if (bgImage != null)
            GlideApp.with(this).load(res).into(bgImage);
    }

    private void setBtnBG() {
        bgRate = findViewById(R.id.bg_btn_rate);
        bgShare = findViewById(R.id.bg_btn_share);
        bgMoreApps = findViewById(R.id.bg_btn_more_apps);
        bgPrivacy = findViewById(R.id.bg_btn_privacy);
        bglanguage = findViewById(R.id.bg_btn_languages);
        // All five button backgrounds share a single drawable, named for example "btn_2" when
        // bgBtnNum is 2.
        String drawableName = "btn_" + ApplicationClass.bgBtnNum;
        int res = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        if (bglanguage != null)
            GlideApp.with(this).load(res).into(bglanguage);
        if (bgMoreApps != null)
            GlideApp.with(this).load(res).into(bgMoreApps);
        if (bgPrivacy != null)
            GlideApp.with(this).load(res).into(bgPrivacy);
        if (bgRate != null)
            GlideApp.with(this).load(res).into(bgRate);
        if (bgShare != null)
            GlideApp.with(this).load(res).into(bgShare);
    }

    @Override
    public void onClick(View v) {
        // Only starts the animation and stores the action code. The work happens in
        // onAnimationEnd, and a second tap before it ends replaces the stored code.
        switch (v.getId()) {
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.languagesCardHolder:
                constraintLanguage.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.rateCardHolder:
                constraintRate.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
            case R.id.shareCardHolder:
                constraintShare.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;
            case R.id.moreAppsCardHolder:
                constraintMoreApps.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;
            case R.id.privacyCardHolder:
                constraintPrivacy.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;

        }
    }

    /**
     * Sends plain text through the system chooser, titled with the shareLinkTexk string.
     * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the launched activity from the task if the task
     * is later reset.
     */
    public void ShareToAll(String subject, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.shareLinkTexk)));
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Finishes for any ad name, which completes the back navigation that onBackPressed held off
     * while the interstitial was showing.
     */
    @Override
    public void onInterstitialClose(String adName) {
        finish();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onBannerClicked() {
        // After a click, the current banner is destroyed and a fresh one from the manager is added
        // in its place. Nothing happens if the holder is empty, and the holder is left empty when
        // no manager instance exists.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The null check covers callbacks that arrive before onResume has assigned the holder.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        // On a failed load the holder is hidden entirely with GONE, so it takes up no layout
        // space.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

}
