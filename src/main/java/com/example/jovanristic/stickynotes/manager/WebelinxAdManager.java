package com.example.jovanristic.stickynotes.manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the ad service: no ad network is reachable, so it shows no ads. Banners are empty
 * AdViews and no interstitial is ever shown, so every screen closes at once.
 */
public class WebelinxAdManager {

    private static WebelinxAdManager instance;
    public static boolean inApp;

    public interface AdManagerListener {
        void onInterstitialShow(String adName);

        void onInterstitialClose(String adName);

        void onNativeLoaded(NativeContentAd nativeContentAd);

        void onNativeClicked();

        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();
    }

    public WebelinxAdManager(Context context) {
        // Each construction replaces the shared instance; getInstance returns null until one has
        // been built.
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
    }

    public AdView getBanner(Activity activity) {
        return new AdView(activity);
    }

    public boolean showAd(String adName) {
        return false;
    }

    public boolean showStartAd() {
        return false;
    }
}
