/*
 * Runs a lottery screen where each ticket of a four-ticket round can unlock one item from a stored
 * set of locked rewards. The ticket count, the rewards left, the set of unlockable names and the
 * time the last ticket was used all live in the "LOCK" shared preferences, and the numberOfTickets
 * and timeLeft fields mirror them while the screen is open. A tap plays a click animation, the
 * draw starts when that animation ends, a frame animation plays for 2.5 seconds, and stopLottery
 * then reveals the result. When tickets run out, a per-second countdown is shown and the screen
 * relaunches itself at its end; banner and interstitial ads come from an ad manager singleton
 * whose callbacks this class receives.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.FontTextView;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LotteryActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {

    /**
     * True from the end of the start button's click animation until stopLottery; while set,
     * further start taps and the back button are ignored.
     */
    boolean startedLottery = false;
    private TimerTask timerTask;
    Timer timer;
    /**
     * Milliseconds left until the ticket round refills; set in getCurrentNumberOfTickets or reset
     * to 24 hours in stopLottery, and lowered by 1000 on each countdown tick.
     */
    long timeLeft;
    FontTextView startText, lotteryInfo;
    /**
     * In-memory copy of the stored ticket count; it is refilled to 4 and lowered by one per draw
     * in useTicket.
     */
    int numberOfTickets = 1;
    ConstraintLayout startButton;
    ImageView lotteryImage, rewardImage, pin_0, pin_1, pin_2, pin_3;
    Animation btnClickAnim;
    AnimationDrawable frameAnimation;
    /**
     * Which action runs when the click animation ends: 1 starts the lottery, 2 goes back, and -1
     * does nothing.
     */
    int idBtnClick = -1;
    View backButton;
    /**
     * Decided in startLottery and read by stopLottery when the 2.5-second timer ends, to pick the
     * result shown.
     */
    boolean giveReward = false;
    /**
     * Name of the won item, used both as the preferences key that gets unlocked and as the
     * drawable name of its picture.
     */
    String unlocked;
    RelativeLayout BannerHolder;
    /**
     * Per-instance Glide signature, so reward images loaded with it get cache keys distinct from
     * those of earlier instances of this screen.
     */
    Key glideSignature;
    /**
     * Keeps the countdown from launching more than one new instance of this screen.
     */
    boolean startedRecreate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // If the layout cannot be inflated, the user is told to try again and the activity is
            // finished.
            setContentView(R.layout.activity_lottery);
        } catch (OutOfMemoryError ignored) {

            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();

        } catch (Exception e) {

            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        // A new object on each creation makes the signature unique to this instance.
        glideSignature = new ObjectKey(new Object());

        setBG();
        setBtnBG();

        startText = findViewById(R.id.startText);
        lotteryInfo = findViewById(R.id.lotteryInfoText);
        timer = new Timer();
        pin_0 = findViewById(R.id.pin_0);
        pin_1 = findViewById(R.id.pin_1);
        pin_2 = findViewById(R.id.pin_2);
        pin_3 = findViewById(R.id.pin_3);
        // Must run after lotteryInfo, startText and timer are assigned, because with no tickets
        // left it writes the come-back text and starts the countdown.
        numberOfTickets = getCurrentNumberOfTickets();
        // Draws the pins from the count just read, so the four pin views must already be found
        // above.
        updateTickets();

        BannerHolder = findViewById(R.id.bannerHolder);

        backButton = findViewById(R.id.btnBack);
        startButton = findViewById(R.id.startButton);
        lotteryImage = findViewById(R.id.lotteryImage);

        try {
            // The background is expected to be a frame animation; if it cannot be loaded or cast,
            // one still frame is shown through Glide instead and frameAnimation stays null, which
            // every later use checks.
            lotteryImage.setBackgroundResource(R.drawable.lotery);
            frameAnimation = (AnimationDrawable) lotteryImage.getBackground();
        } catch (OutOfMemoryError ignored) {

            if (lotteryImage != null) {
                try {
                    GlideApp.with(this).load(R.drawable.lotery_1).into(lotteryImage);
                } catch (OutOfMemoryError e) {
                    Log.v("TAG", "OOM happened");
                }
            }

        } catch (Exception e) {

            if (lotteryImage != null) {
                try {
                    GlideApp.with(this).load(R.drawable.lotery_1).into(lotteryImage);
                } catch (OutOfMemoryError err) {
                    Log.v("TAG", "OOM happened");
                }
            }

        }

        rewardImage = findViewById(R.id.rewardImage);

        // Clicks only start the press animation and record which button was hit; the real action
        // runs when the animation ends.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backButton.startAnimation(btnClickAnim);
                idBtnClick = 2;

            }
        });

        // With no tickets when the screen opens, the start button gets no listener at all.
        if (numberOfTickets > 0) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // checkForTickets still guards the tap, because tickets can reach zero after
                    // the listener was attached.
                    if (!startedLottery && checkForTickets()) {
                        startButton.startAnimation(btnClickAnim);
                        idBtnClick = 1;
                    }

                }
            });
        }


        //animation for button
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The switch on idBtnClick runs only once the press animation finishes, so the visible
        // feedback always completes before the draw starts or the screen closes.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {

                switch (idBtnClick) {

                    case 1:

                        // Set before startLottery so a second tap during the draw is refused by
                        // the listener's check.
                        startedLottery = true;
                        startLottery();

                        break;
                    case 2:

                        onBackPressed();

                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
        // Analytics calls run only when the hasFlurry string resource equals "yes", ignoring case.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("App_lottery");
        }


        // Creates the ad manager singleton if none exists yet, then registers this screen to
        // receive its banner and interstitial callbacks.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();

    }

    /**
     * Puts the manager's banner into the holder; if no manager exists, it looks the holder up
     * again, clears it and adds a banner only if an instance has appeared by then.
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

    /**
     * Builds a drawable name from the app-wide background number, e.g. bgNum 3 gives "bg_3",
     * resolves it by name with getIdentifier and loads it through Glide; a failure only shows a
     * try-again toast.
     */
    private void setBG() {

        ImageView bg = findViewById(R.id.background);
        String name = "bg_" + ApplicationClass.bgNum;

        int bgId = getResources().getIdentifier(name, "drawable", getPackageName());

        if (bg != null) {

            try {

                GlideApp.with(this).load(bgId).into(bg);

            } catch (OutOfMemoryError ignored) {

                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();


            } catch (Exception err) {

                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Same lookup as setBG, for the start button's background: bgBtnNum 2 gives "btn_2".
     */
    private void setBtnBG() {

        ImageView btn = findViewById(R.id.bg_btn_start);
        String name = "btn_" + ApplicationClass.bgBtnNum;

        int btnId = getResources().getIdentifier(name, "drawable", getPackageName());

        if (btn != null) {

            try {

                GlideApp.with(this).load(btnId).into(btn);

            } catch (OutOfMemoryError ignored) {

                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();


            } catch (Exception err) {

                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Lowers the count by one, saves it under the numberOfTickets key in the "LOCK" preferences
     * and redraws the pins; startLottery calls it once per draw, whether or not the draw wins.
     */
    void useTicket() {

        numberOfTickets--;

        SharedPreferences prefs = getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(getString(R.string.numberOfTickets), numberOfTickets);
        editor.apply();
        updateTickets();

    }


    /**
     * Fills the pins from pin_0 upward, one per ticket: with 3 tickets, pin_0 to pin_2 are full
     * and pin_3 is empty. Zero, and any count outside 1 to 4, shows all four empty.
     */
    private void updateTickets() {

        try {

            switch (numberOfTickets) {

                case 1:
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                case 2:

                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                case 3:

                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                case 4:

                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                default:

                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_0);
                    break;

            }

        } catch (OutOfMemoryError e) {
            Log.v("TAG", "OOM happened");
        } catch (Exception e) {
            Log.v("TAG", "OOM happened");
        }

    }

    /**
     * Starts the spinning animation, uses a ticket, and decides and stores the prize at once; the
     * result is only revealed when the 2.5-second timer calls stopLottery.
     */
    @SuppressWarnings("deprecation")
    void startLottery() {

        lotteryInfo.setText(R.string.pleaseWaitText);
        rewardImage.setVisibility(View.INVISIBLE);
        lotteryImage.setVisibility(View.VISIBLE);

        try {

            if (frameAnimation != null) {
                frameAnimation.start();
            }

        } catch (OutOfMemoryError ignored) {

            if (lotteryImage != null) {
                try {
                    GlideApp.with(this).load(R.drawable.lotery_2).into(lotteryImage);
                } catch (OutOfMemoryError e) {
                    Log.v("TAG", "OOM happened");
                }
            }

        } catch (Exception e) {

            if (lotteryImage != null) {
                try {
                    GlideApp.with(this).load(R.drawable.lotery_2).into(lotteryImage);
                } catch (OutOfMemoryError err) {
                    Log.v("TAG", "OOM happened");
                }
            }

        }


        SharedPreferences prefs = getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        // The set returned by getStringSet is copied because Android forbids modifying that
        // instance; the copy is edited and written back.
        Set<String> possibleRewards = new HashSet<>(prefs.getStringSet(getString(R.string.forUnlock), new HashSet<String>()));
        int numberOfRewards = prefs.getInt(getString(R.string.numberOfRewards), 0);
        int ticketsLeft;

        SharedPreferences.Editor editor = prefs.edit();

        // An empty set means nothing is left to unlock, which the else branch handles.
        if (!possibleRewards.isEmpty()) {

            Random rand = new Random();

            // Computed from the count before this draw's ticket is used. With 4 tickets and 2
            // rewards, 2 spare tickets remain and the draw wins by chance; with 2 tickets and 2
            // rewards, none are spare and the win is forced, so every reward of a round is handed
            // out by its last ticket.
            ticketsLeft = numberOfTickets - numberOfRewards;
            if (numberOfRewards > 0) {

                if (ticketsLeft > 0) {
                    // nextInt(100) yields 0 to 99, and 45 of those values are at least 55, so each
                    // unforced draw wins 45 percent of the time.
                    int chance = rand.nextInt(100);
                    giveReward = chance >= 55;
                } else {
                    giveReward = true;
                }

            } else {
                // Once this round's rewards are used up, every further draw loses.
                giveReward = false;
            }

            //consume ticket
            useTicket();

            if (giveReward) {

                numberOfRewards--;

                // Picks a uniformly random member by index into the set's array form; the set is
                // non-empty here, so nextInt gets a positive bound.
                int n = rand.nextInt(possibleRewards.size());

                unlocked = (String) possibleRewards.toArray()[n];

                if (possibleRewards.contains(unlocked)) {
                    possibleRewards.remove(unlocked);
                }

                // The name key is set to false and the name plus "_present" is set to true in the
                // same preferences, recording the unlock.
                editor.putBoolean(unlocked, false);
                editor.putBoolean(unlocked + "_present", true);
                // This editor writes different keys from the one in useTicket, so neither apply
                // overwrites the other's values.
                editor.putStringSet(getString(R.string.forUnlock), possibleRewards);
                editor.putInt(getString(R.string.numberOfRewards), numberOfRewards);
                editor.apply();


            }

            // The 2500 ms is how long the animation plays before stopLottery runs; onTick is
            // unused, and any exception from stopLottery is swallowed.
            CountDownTimer lotteryTimer = new CountDownTimer(2500, 500) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {

                    try {
                        stopLottery();
                    } catch (Exception ignored) {

                    }

                }

            }.start();


        } else {

            // With nothing left to unlock, the animation stops, the flag is cleared so the button
            // works again, and the stored ticket count is reset to 4.
            if (frameAnimation != null) {
                frameAnimation.stop();
            }

            //everything is unlocked
            lotteryInfo.setText(R.string.unlockedEverythingText);
            startedLottery = false;

            editor.putInt(getString(R.string.numberOfTickets), 4);
            editor.apply();

        }

    }

    /**
     * Ends a draw: stops the animation and rewinds it to its first frame, then shows the won
     * item's picture and a message chosen by its category, or the lost message.
     */
    void stopLottery() {

        startedLottery = false;

        if (frameAnimation != null) {

            frameAnimation.stop();
            frameAnimation.selectDrawable(0);

        }

        if (giveReward) {

            lotteryImage.setVisibility(View.INVISIBLE);

            // Resolves the picture from the item's name, which is also its drawable name.
            int reward = getResources().getIdentifier(unlocked, "drawable", getPackageName());
            int whatYouGot = whatYouGet();

            // A name with no known category shows no picture and gets the lost message in the
            // switch below.
            if (rewardImage != null && whatYouGot != -1) {

                try {

                    GlideApp.with(this).load(reward).signature(glideSignature).into(rewardImage);

                } catch (OutOfMemoryError e) {
                    Log.v("TAG", "OOM happened");
                } catch (Exception e) {
                    Log.v("TAG", "OOM happened");
                }

                rewardImage.setVisibility(View.VISIBLE);
            }

            switch (whatYouGot) {

                case -1:
                    lotteryInfo.setText(R.string.lostlotteryText);
                    break;
                case 0:
                    lotteryInfo.setText(R.string.wonStickerText);
                    break;
                case 1:

                    lotteryInfo.setText(R.string.wonFrameText);
                    break;
                case 2:

                    lotteryInfo.setText(R.string.wonBgText);
                    break;
                case 3:

                    lotteryInfo.setText(R.string.wonBtnBgText);
                    break;
                case 4:

                    lotteryInfo.setText(R.string.wonSpecialCardText);
                    break;
                case 5:

                    lotteryInfo.setText(R.string.wonCardText);
                    break;
                case 6:

                    lotteryInfo.setText(R.string.wonBulletText);
                    break;
                case 7:

                    lotteryInfo.setText(R.string.wonScribbleText);
                    break;
                default:

                    break;

            }


        } else {
            lotteryInfo.setText(R.string.lostlotteryText);
        }

        // After the last ticket, the current time is saved as the round's end, and the 24-hour
        // (86,400,000 ms) countdown and reminder begin.
        if (numberOfTickets == 0) {

            SharedPreferences prefs = getSharedPreferences("LOCK", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            long nowMillis = System.currentTimeMillis();
            editor.putLong(getString(R.string.lotteryTime), nowMillis);
            editor.apply();

            timeLeft = 86400000;
            // Passes the reminder text, the 24-hour delay in milliseconds and 45 to
            // ApplicationClass.sendNotification.
            ApplicationClass.sendNotification(getString(R.string.reminderLotteryText), timeLeft, 45);
            startTimer();
        }

    }

    /**
     * Maps the won name to a category by substring, tested in this order so the first match wins:
     * a name like "special_card" gives 4, not 5, because "special" is tested before "card".
     * Returns -1 when nothing matches.
     */
    private int whatYouGet() {

        if (unlocked.contains("sticker")) {
            return 0;
        } else if (unlocked.contains("frame")) {
            return 1;
        } else if (unlocked.contains("bg")) {
            return 2;
        } else if (unlocked.contains("btn")) {
            return 3;
        } else if (unlocked.contains("special")) {
            return 4;
        } else if (unlocked.contains("card")) {
            return 5;
        } else if (unlocked.contains("bullet")) {
            return 6;
        } else if (unlocked.contains("scribble")) {
            return 7;
        } else {
            return -1;
        }


    }

    boolean checkForTickets() {
        return numberOfTickets > 0;
    }

    /**
     * Reads the stored count and sets timeLeft to 24 hours minus the time since lotteryTime. With
     * zero tickets and more than 24 hours passed, it starts a new round with 4 tickets and returns
     * 4; with zero tickets otherwise, it starts the countdown and returns 0.
     */
    int getCurrentNumberOfTickets() {

        SharedPreferences prefs = getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        long nowMillis = System.currentTimeMillis();
        // Defaults to 0 when never stored, so on first use more than 24 hours have passed and a
        // fresh round of four tickets is granted.
        long lastTime = prefs.getLong(getString(R.string.lotteryTime), 0);
        timeLeft = 86400000 - (nowMillis - lastTime);
        int tickets = prefs.getInt(getString(R.string.numberOfTickets), 0);

        SharedPreferences.Editor editor = prefs.edit();

        if (tickets == 0) {

            if (nowMillis > lastTime + 86400000) {

                editor.putInt(getString(R.string.numberOfTickets), 4);

                // between 2 and 3 rewards for the new round of tickets
                Random rand = new Random();
                // nextInt(3) gives 0, 1 or 2, and values below 2 get 2 added, so 0 becomes 2, 1
                // becomes 3 and 2 stays 2: two rewards two times out of three, three otherwise.
                int numberOfRewards = rand.nextInt(3);
                if (numberOfRewards < 2) {
                    numberOfRewards += 2;
                }

                editor.putInt(getString(R.string.numberOfRewards), numberOfRewards);
                editor.apply();

                return 4;

            } else {

                //show timer
                lotteryInfo.setText(R.string.comeBackText);
                startTimer();

            }


        }

        return tickets;

    }

    /**
     * Schedules a tick every second on a background Timer thread; each tick moves to the UI
     * thread, where timeLeft is changed and the views are updated.
     */
    void startTimer() {


        timerTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    public void run() {

                        // Subtracts before displaying, so the first tick, which runs at once with
                        // delay 0, already shows one second less.
                        timeLeft = timeLeft - 1000;

                        if (timeLeft > 500) {

                            // Formats hours, minutes and seconds: 3,723,000 ms shows as 01:02:03.
                            String number = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeLeft),
                                    TimeUnit.MILLISECONDS.toMinutes(timeLeft) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1));

                            startText.setText(String.valueOf(number));

                        } else {

                            // At the end, the timer is cancelled and a fresh instance of this
                            // screen is started, which re-reads the stored tickets in its
                            // onCreate.
                            timer.cancel();

                            if (!startedRecreate) {

                                startedRecreate = true;

                                startActivity(new Intent(LotteryActivity.this, LotteryActivity.class));
                                finish();

                            }

                        }

                    }

                });

            }

        };

        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Wraps the base context with the language saved under "Language" in the "Locale" preferences,
     * defaulting to "en", so resources load in that language before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreferences language = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = language.getString("Language", "en");

        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));

    }

    /**
     * Sets the manager's static inApp flag, which onPause clears, re-registers this screen as its
     * listener and rebuilds the banner if the holder reference is null.
     */
    @Override
    public void onResume() {

        super.onResume();
        WebelinxAdManager.inApp = true;

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        if (BannerHolder == null) {

            BannerHolder = findViewById(R.id.bannerHolder);
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }

    }

    /**
     * Ignored during a draw. If the manager shows an interstitial, the screen stays open and
     * onInterstitialClose finishes it; otherwise the countdown timer and task are cancelled and
     * the screen finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (!startedLottery) {

            if (WebelinxAdManager.getInstance() != null) {

                if (WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {

                } else {

                    if (timer != null) {
                        timer.cancel();
                    }

                    if (timerTask != null) {
                        timerTask.cancel();
                    }

                    finish();

                }
            } else {

                if (timer != null) {
                    timer.cancel();
                }

                if (timerTask != null) {
                    timerTask.cancel();
                }

                finish();
            }

        }
    }

    /**
     * Replaces a clicked banner: the holder's first child is destroyed as an AdView and a new
     * banner from the manager is added.
     */
    @Override
    public void onBannerClicked() {

        if (BannerHolder.getChildCount() > 0) {

            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }

    }


    /**
     * The holder is shown once a banner has loaded and hidden again in onBannerFailedToLoad.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInterstitialShow(String ad) {

    }

    /**
     * Completes the back navigation that onBackPressed deferred, cancelling the countdown first so
     * it cannot relaunch this screen.
     */
    @Override
    public void onInterstitialClose(String ad) {

        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        finish();

    }

    @Override
    public void onNativeLoaded(NativeContentAd myNativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Frees Glide's memory cache and destroys the banner ad before the countdown timer is
     * cancelled.
     */
    @Override
    public void onDestroy() {

        try {
            GlideApp.get(this).clearMemory();
        } catch (OutOfMemoryError ignored) {

        } catch (Exception ignored) {

        }

        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        // The countdown stops with the screen, so it cannot restart the lottery afterwards.
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Opens an analytics session while the screen is visible, closed again in onStop, under the
     * same hasFlurry check.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

}
