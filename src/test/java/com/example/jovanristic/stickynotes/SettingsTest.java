/*
 * Robolectric tests that start the app, open Settings from the home screen, and check what
 * Settings shows and which Intents its cards start. Each test taps the settings card with tap,
 * then builds SettingsActivity from the Intent that tap returns, because under Robolectric a
 * started activity is only recorded, not launched. The privacy test follows one more Intent the
 * same way. Screens.shot saves screenshots of the settings and privacy screens along the way.
 */
package com.example.jovanristic.stickynotes;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.activity.MainActivity;
import com.example.jovanristic.stickynotes.activity.SettingsActivity;
import com.example.jovanristic.stickynotes.promotion.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the home screen: its backgrounds, the outside links, share and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** Taps a button, lets its click animation end and returns the Intent it started. */
    static Intent tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.settle();
        // The shadow keeps started Intents in a queue, and this call removes the oldest one. If
        // nothing was started it returns null, so the caller then fails on a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    static SettingsActivity open(MainActivity main) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests call findViewById.
        return Robolectric.buildActivity(SettingsActivity.class, tap(main, R.id.settingsCardHolder)).setup().get();
    }

    @Test
    public void settingsShowsTheBackgroundsAndBackReturns() throws Exception {
        SettingsActivity settings = open(StartApp.start());
        Screens.shot(settings, "settings");
        assertTrue(CustomizationTest.shows(settings.findViewById(R.id.bg_image), R.drawable.bg_0));
        // All five setting buttons are expected to use the same btn_0 background.
        for (int id : new int[]{R.id.bg_btn_languages, R.id.bg_btn_rate, R.id.bg_btn_share,
                R.id.bg_btn_more_apps, R.id.bg_btn_privacy})
            assertTrue(CustomizationTest.shows((ImageView) settings.findViewById(id), R.drawable.btn_0));
        tap(settings, R.id.btnBack);
        // Back only finishes Settings; it starts no Intent.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateMoreAppsAndShareOpenTheirIntents() throws Exception {
        SettingsActivity settings = open(StartApp.start());
        // Each tap takes one Intent off the queue, so every assertion checks the Intent of the tap
        // just before it.
        Intent rate = tap(settings, R.id.rateCardHolder);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(settings.getString(R.string.rateLink), rate.getDataString());
        Intent more = tap(settings, R.id.moreAppsCardHolder);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(settings.getString(R.string.moreAppsLink), more.getDataString());
        Intent chooser = tap(settings, R.id.shareCardHolder);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps its ACTION_SEND Intent in a chooser, so the actual send Intent sits in the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the rate link, not a separate share link.
        assertEquals(settings.getString(R.string.rateLink), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyShowsItsTextWithWorkingLinks() throws Exception {
        Intent next = tap(open(StartApp.start()), R.id.privacyCardHolder);
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        Screens.shot(privacy, "privacy_policy");
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = privacy.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            Spanned spanned = (Spanned) text.getText();
            // Only the first link is checked. If the text had no URLSpan, the [0] index would
            // throw and fail the test.
            assertTrue(spanned.getSpans(0, spanned.length(), URLSpan.class)[0].getURL().startsWith("https://"));
        }
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
