/*
 * Shows the home screen's five cards over a full-screen background picture and opens a card's
 * screen only after its click animation finishes. A tap starts the shared animation on the card
 * and records the card's id, and the animation's end callback switches on that id. setBG paints
 * both backgrounds in onCreate, and again in onResume when the static changesMade flag is up.
 * attachBaseContext applies the saved language before any of this runs.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;

/**
 * Home screen opened by the splash, with one button for each part of the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // Set by CustomizationActivity when a background is saved; onResume then redraws them.
    public static boolean changesMade;
    /**
     * The five card holders that take taps; their layout ids are also the cases the animation-end
     * switch opens screens for.
     */
    private static final int[] buttonIds = {R.id.normalNotesCardHolder, R.id.toDoCardHolder,
            R.id.customizationCardHolder, R.id.lotteryCardHolder, R.id.settingsCardHolder};
    /**
     * Image views inside the cards that setBG paints with the button background; these are
     * separate from the tap targets in buttonIds.
     */
    private static final int[] buttonBgIds = {R.id.bg_btn_normalNotes, R.id.bg_btn_toDo,
            R.id.bg_btn_customization, R.id.bg_btn_lottery, R.id.bg_btn_settings};
    Animation btnClickAnim;
    /**
     * Id of the last tapped card; the starting -1 matches no case in the switch.
     */
    int idBtnClick = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // LanguageActivity finishes this instance when a new language is saved.
        Constants.getInstance().setMainActivity(this);
        setBG();
        // One Animation object and one listener serve every card.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The screen of the last tapped button opens once the click animation ends.
                switch (idBtnClick) {
                    case R.id.customizationCardHolder:
                        startActivity(new Intent(MainActivity.this, CustomizationActivity.class));
                        break;
                    case R.id.settingsCardHolder:
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        break;
                    case R.id.lotteryCardHolder:
                        startActivity(new Intent(MainActivity.this, LotteryActivity.class));
                        break;
                    case R.id.normalNotesCardHolder:
                        startActivity(new Intent(MainActivity.this, NormalActivity.class));
                        break;
                    case R.id.toDoCardHolder:
                        startActivity(new Intent(MainActivity.this, To_DoActivity.class));
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        for (int id : buttonIds)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and is cleared before the redraw, so one save causes one redraw in
        // whichever instance resumes first.
        if (changesMade) {
            changesMade = false;
            setBG();
        }
    }

    @Override
    public void onClick(View v) {
        // The id is read only when the animation ends, so a tap made before then overwrites it.
        v.startAnimation(btnClickAnim);
        idBtnClick = v.getId();
    }

    /**
     * Draws the app background bg_<bgNum> and the button background btn_<bgBtnNum> on every
     * button.
     */
    private void setBG() {
        // getIdentifier turns the stored number into a drawable id, so bgNum 3 gives bg_3. A name
        // with no matching drawable yields 0.
        int bgId = getResources().getIdentifier("bg_" + ApplicationClass.bgNum, "drawable", getPackageName());
        GlideApp.with(this).load(bgId).into((ImageView) findViewById(R.id.bg_image));
        int btnId = getResources().getIdentifier("btn_" + ApplicationClass.bgBtnNum, "drawable", getPackageName());
        for (int id : buttonBgIds)
            GlideApp.with(this).load(btnId).into((ImageView) findViewById(id));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate, so every resource this screen loads comes in the saved
        // language. With nothing saved, "en" is used.
        super.attachBaseContext(LocaleHelper.wrap(base, base.getSharedPreferences("Locale",
                Context.MODE_PRIVATE).getString("Language", "en")));
    }
}
