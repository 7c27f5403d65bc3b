/*
 * Shows the privacy policy screen and ties it to the ad manager. Pressing Back either finishes the
 * screen at once or first shows an interstitial, in which case the screen finishes when that ad
 * closes. onResume and onPause keep the manager's inApp flag in step with whether this screen is
 * in the foreground.
 */
package com.example.jovanristic.stickynotes.promotion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.google.android.gms.ads.formats.NativeContentAd;

public class PrivacyPolicyActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        new WebelinxAdManager(this);
        if(WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        TextView txtPrivacyPolicyBody = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod lets links inside the text be tapped.
        txtPrivacyPolicyBody.setMovementMethod(LinkMovementMethod.getInstance());

        TextView txtPrivacyPolicyLink = findViewById(R.id.txtPrivacyPolicyLink);
        txtPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onBackPressed() {
        // Finishes directly when there is no manager or showAd returns false; when it returns
        // true, finishing waits for onInterstitialClose.
        if (WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }
    @Override
    public void onBannerLoaded() {

    }
    @Override
    public void onNativeLoaded(NativeContentAd ad) {

    }
    @Override
    public void onInterstitialShow(String adOpenReason) {
        //called when ad is displayed
    }
    @Override
    public void onBannerFailedToLoad() {
        //called when banner fails to load
    }
    @Override
    public void onNativeClicked() {
        //called when ad is clicked
    }
    @Override
    public void onBannerClicked() {
        //called when ad is clicked
    }
    @Override
    public void onInterstitialClose(String adOpenReason) {
        // Closes the screen whenever an interstitial closes, which completes a Back press that
        // showed an ad.
        finish();
    }
}
