/*
 * Lets the user pick a date and a time for a note's reminder, checks that the pick is not in the
 * past, turns it into a delay and returns it to the calling screen as result extras. onCreate
 * reads two extras from the launch intent: whether an alarm already exists and the note type. It
 * then binds the views and shows either a single reminder button or the date and time pickers with
 * a delete button. The picker callbacks set dateIsSet and timeIsSet and toggle the save button.
 * The save, delete and back buttons only record which one was tapped, and the action runs when
 * their click animation ends. Saving runs AlarmSet, which counts the days ahead from fixed month
 * lengths and leap-day rules; onBackPressed then returns the picked fields and numDays and closes,
 * after an interstitial ad if one is shown.
 */
package com.example.jovanristic.stickynotes.activity.normalNotes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.ApplicationClass;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click, date-set and ad listener, so the button, dialog and ad callbacks all land
 * on this instance and share its fields.
 */
public class AlarmActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, WebelinxAdManager.AdManagerListener {
    ImageView btnDelete, btnSave, btnBack;
    ImageView bg_TimeBtn, bg_DateBtn, bg_AlarmReminder;
    TextView timeTextView, dateTextView, saveTextView, deleteTextView;
    ConstraintLayout alarmDateConstraint, alarmTimeConstraint, alarmReminderConstraint;
    RelativeLayout BannerHolder;
    ImageView bgImage;
    /**
     * Records which button started the running click animation: 1 back, 2 save, 3 delete, -1 none
     * yet; onAnimationEnd reads it to choose the action.
     */
    int idBtnClick = -1;

    DatePickerDialog datePickerDialog;
    Calendar calendar;

    Intent mIntent;
    int currentHour, currentMinute;
    /**
     * Today's date with a 1-based month (January is 1); the value is -1 only until onCreate reads
     * the calendar.
     */
    int currentDay = -1, currentMonth = -1, currentYear = -1;
    /**
     * Clock time from the time dialog in 24-hour form; it stays 0:00 until a time is picked.
     */
    int pickedHour, pickedMinute;
    /**
     * Date chosen in the dialog, with a 1-based month; it is set to today in onCreate and reset to
     * today whenever a pick is rejected.
     */
    int pickedDay = -1, pickedMonth = -1, pickedYear = -1;
    /**
     * Milliseconds from the moment of saving to the alarm, filled in by AlarmSet.
     */
    long timeLeftToNotification;
    /**
     * Days from today to the picked date; AlarmSet converts it to milliseconds before
     * onBackPressed sends it.
     */
    long numDays;

    Animation btnClickAnim;

    /**
     * Starts from the launch extra AlarmIsSet, so it is true when an alarm already exists; it
     * decides the layout in checkIfAlarmSet and which extras onBackPressed returns.
     */
    boolean isAlarmSet = false;
    /**
     * Note kind from the launch extra typeNotes, 1 by default; only 1 and 2 select a key when
     * deleting.
     */
    int typeNote;

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedpreferences;

    /**
     * Month lengths indexed from 0 for January; February is always 28, and leap days are added in
     * calculateYearDiff and, for a span within this year, in AlarmSet.
     */
    int arrayMonthDays[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * True only after onDateSet accepted a date of today or later; when it is false, AlarmSet
     * falls back to today.
     */
    boolean dateIsSet = false;
    /**
     * True only after setGoodTime accepted a time; AlarmSet refuses to save without it.
     */
    boolean timeIsSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Inflation can fail when memory is short; the user is then told to retry and the
            // screen is closed.
            setContentView(R.layout.activity_alarm);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        setBG();
        setBtnBG();
        // Store written by the delete action, keyed by the note's generated id.
        sharedpreferences = getSharedPreferences("NOTIFICATION", MODE_PRIVATE);
        mIntent = new Intent();
        // The launch intent itself carries the result back, so any extras it arrived with are
        // returned along with the ones onBackPressed adds.
        mIntent = getIntent();

        isAlarmSet = mIntent.getBooleanExtra("AlarmIsSet", false);
        typeNote = mIntent.getIntExtra("typeNotes", 1);


        // initLayout must run before initListeners and checkIfAlarmSet, because both use the views
        // it looks up.
        initLayout();
        initListeners();
        checkIfAlarmSet();

        //Animations for button click
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // Each button only starts this animation and records idBtnClick; the action runs here when
        // the animation ends, so a tap is acted on after its visual feedback.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    // Back (X) button: clearing isAlarmSet first makes the result carry only
                    // AlarmIsSet false.
                    case 1:
                        isAlarmSet = false;
                        onBackPressed();
                        break;
                    // Save: AlarmSet returns false only when no valid time was picked, after
                    // showing its own timeWarning toast, so the user sees that toast and then this
                    // error.
                    case 2:
                        if (AlarmSet()) {
                            isAlarmSet = true;
                            onBackPressed();
                        } else
                            Toast.makeText(AlarmActivity.this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        break;
                    // Delete: writes true under the current note's generated id and stays on this
                    // screen, switching the layout back to the single reminder button; a typeNote
                    // other than 1 or 2 writes nothing but still resets the layout.
                    case 3:
                        editor = sharedpreferences.edit();
                        switch (typeNote) {
                            case 1:
                                editor.putBoolean(String.valueOf(NormalDesignActivity.GENERATED_ID), true);
                                break;
                            case 2:
                                editor.putBoolean(String.valueOf(To_DoListActivity.GENERATED_ID), true);
                                break;
                        }
                        editor.apply();
                        isAlarmSet = false;
                        checkIfAlarmSet();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //take actual date and time from calendar
        calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        pickedDay = currentDay;
        // Calendar months run from 0, so one is added to keep currentMonth and pickedMonth
        // 1-based.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        pickedMonth = currentMonth;
        currentYear = calendar.get(Calendar.YEAR);
        pickedYear = currentYear;

        // Shown as day/month/year, with day and month padded to two digits.
        String currentDate = String.format(Locale.ENGLISH, "%02d/%02d/%02d", currentDay, currentMonth, currentYear);
        dateTextView.setText(currentDate);

        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        String currentTime = String.format(Locale.ENGLISH, "%02d:%02d", currentHour, currentMinute);
        timeTextView.setText(currentTime);

        //OnClick on datePickerHolder
        findViewById(R.id.datePickerHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today until a date is accepted, then on the last accepted
                // date; its month argument is 0-based, hence the minus one.
                if (currentYear == -1) {
                    datePickerDialog = new DatePickerDialog(AlarmActivity.this, AlarmActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else if (!dateIsSet)
                    datePickerDialog = new DatePickerDialog(AlarmActivity.this, AlarmActivity.this, currentYear, currentMonth - 1, currentDay);
                else
                    datePickerDialog = new DatePickerDialog(AlarmActivity.this, AlarmActivity.this, pickedYear, pickedMonth - 1, pickedDay);
                datePickerDialog.show();
            }
        });

        //OnClick on timePickerHolder
        findViewById(R.id.timePickerHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the hour and minute read when the screen was created, in 24-hour mode.
                new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        currentMinute = calendar.get(Calendar.MINUTE);
                        pickedHour = hour;
                        pickedMinute = minute;

                        // A time is checked against now only when the picked date is today, which
                        // is also the default before any date is picked. Example: at 14:30,
                        // picking 14:30 or 13:50 is rejected and 14:31 is accepted; any time is
                        // accepted for a later date.
                        if (pickedDay == currentDay && pickedMonth == currentMonth && pickedYear == currentYear) {
                            if (pickedHour < currentHour) {
                                Toast.makeText(AlarmActivity.this, getResources().getString(R.string.timeError), Toast.LENGTH_SHORT).show();
                                setGoodTime(false);
                            } else if (pickedHour == currentHour && pickedMinute <= currentMinute) {
                                Toast.makeText(AlarmActivity.this, getResources().getString(R.string.timeError), Toast.LENGTH_SHORT).show();
                                setGoodTime(false);
                            } else
                                setGoodTime(true);
                        } else
                            setGoodTime(true);
                    }
                }, currentHour, currentMinute, true).show();
            }
        });

        // Instantiate AdManager if it doesn't exist yet
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext());
        // Init ad manager listener
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // Runs after the manager is created and this screen is registered as its listener, so
        // getBanner has an instance to come from.
        initBannerAM();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so wrapping here makes every string and layout
        // this screen loads use the saved language, or English when none is stored.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    private void initBannerAM() {
        // Adds the manager's banner to the holder found in initLayout; nothing is added when the
        // layout has no holder.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button sets idBtnClick after starting the shared animation; the listener reads
            // it only when the animation ends, so setting it after the start still takes effect.
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.btnDelete:
                btnDelete.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            // Tapping the reminder button reveals the date and time pickers; Save stays hidden
            // until a pick is accepted.
            case R.id.alarmReminderHolder:
                if (alarmDateConstraint != null)
                    alarmDateConstraint.setVisibility(View.VISIBLE);
                if (alarmTimeConstraint != null)
                    alarmTimeConstraint.setVisibility(View.VISIBLE);
                if (alarmReminderConstraint != null)
                    alarmReminderConstraint.setVisibility(View.GONE);
                break;
        }
    }

    private void setGoodTime(boolean isGoodTime) {
        // Save visibility is shared with dataSet, so whichever of the two ran last decides it. A
        // valid date therefore shows Save even before a time is picked, and AlarmSet then warns.
        timeIsSet = isGoodTime;
        if (timeIsSet) {
            if (saveTextView != null)
                saveTextView.setVisibility(View.VISIBLE);
            if (btnSave != null)
                btnSave.setVisibility(View.VISIBLE);
            String timeText = String.format("%02d:%02d", pickedHour, pickedMinute);
            timeTextView.setText(timeText);
        } else {
            if (saveTextView != null)
                saveTextView.setVisibility(View.GONE);
            if (btnSave != null)
                btnSave.setVisibility(View.GONE);
            // A rejected time puts the current time back on screen; pickedHour and pickedMinute
            // keep the rejected values, but timeIsSet is false.
            String currentTime = String.format("%02d:%02d", currentHour, currentMinute);
            timeTextView.setText(currentTime);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Today is read again from the calendar snapshot, and the picker's 0-based month is
        // shifted to 1-based.
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        pickedYear = year;
        pickedMonth = month + 1;
        pickedDay = day;

        // Accepts today or any later date, checked from the year down. Example: with today 15/06,
        // 14/06 of this year falls to the last branch and is rejected, 01/07 passes the month
        // test, and any date next year passes.
        if ((pickedYear == currentYear) && (pickedMonth == currentMonth) && (pickedDay == currentDay))
            dataSet(true);
        else if ((pickedYear == currentYear) && (pickedMonth == currentMonth) && (pickedDay > currentDay))
            dataSet(true);
        else if ((pickedYear == currentYear) && (pickedMonth > currentMonth))
            dataSet(true);
        else if (pickedYear > currentYear)
            dataSet(true);
        else
            dataSet(false);
    }

    private void dataSet(boolean isGoodDate) {
        dateIsSet = isGoodDate;
        if (dateIsSet) {
            String pickedDate = String.format(Locale.ENGLISH, "%02d/%02d/%02d", pickedDay, pickedMonth, pickedYear);
            dateTextView.setText(pickedDate.toUpperCase());
            if (saveTextView != null)
                saveTextView.setVisibility(View.VISIBLE);
            if (btnSave != null)
                btnSave.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, getResources().getString(R.string.dateError), Toast.LENGTH_SHORT).show();
            // A rejected date falls back to today, so the time check and AlarmSet then work from
            // today.
            pickedDay = currentDay;
            pickedMonth = currentMonth;
            pickedYear = currentYear;
            String pickedDate = String.format(Locale.ENGLISH, "%02d/%02d/%02d", currentDay, currentMonth, currentYear);
            dateTextView.setText(pickedDate);
            if (saveTextView != null)
                saveTextView.setVisibility(View.GONE);
            if (btnSave != null)
                btnSave.setVisibility(View.GONE);
        }
    }

    private void initLayout() {
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);

        timeTextView = findViewById(R.id.textViewTimePicked);
        dateTextView = findViewById(R.id.textViewDatePicked);
        saveTextView = findViewById(R.id.textSave);
        deleteTextView = findViewById(R.id.textDelete);

        // The holders double as click targets: alarmReminderHolder goes to onClick, while the date
        // and time holders get their own listeners in onCreate.
        alarmReminderConstraint = findViewById(R.id.alarmReminderHolder);
        alarmTimeConstraint = findViewById(R.id.timePickerHolder);
        alarmDateConstraint = findViewById(R.id.datePickerHolder);

        BannerHolder = findViewById(R.id.bannerHolder);
    }

    private void initListeners() {
        // Relies on initLayout having found these views; a missing one would throw here.
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        alarmReminderConstraint.setOnClickListener(this);
    }

    private void checkIfAlarmSet() {
        // An existing alarm opens straight on the pickers with Delete; Save appears only once a
        // new date or time is accepted.
        if (isAlarmSet) {
            if (alarmReminderConstraint != null)
                alarmReminderConstraint.setVisibility(View.GONE);
            if (alarmTimeConstraint != null)
                alarmTimeConstraint.setVisibility(View.VISIBLE);
            if (alarmDateConstraint != null)
                alarmDateConstraint.setVisibility(View.VISIBLE);
            if (saveTextView != null)
                saveTextView.setVisibility(View.GONE);
            if (btnSave != null)
                btnSave.setVisibility(View.GONE);
            if (btnDelete != null)
                btnDelete.setVisibility(View.VISIBLE);
            if (deleteTextView != null)
                deleteTextView.setVisibility(View.VISIBLE);
        } else {
            // With no alarm yet, only the reminder button shows until it is tapped.
            if (alarmReminderConstraint != null)
                alarmReminderConstraint.setVisibility(View.VISIBLE);
            if (alarmTimeConstraint != null)
                alarmTimeConstraint.setVisibility(View.GONE);
            if (alarmDateConstraint != null)
                alarmDateConstraint.setVisibility(View.GONE);
            if (saveTextView != null)
                saveTextView.setVisibility(View.GONE);
            if (btnSave != null)
                btnSave.setVisibility(View.GONE);
            if (btnDelete != null)
                btnDelete.setVisibility(View.GONE);
            if (deleteTextView != null)
                deleteTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions start and end only when the hasFlurry string is "yes" in any letter
        // case, which keeps onStart and onStop paired.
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
    protected void onResume() {
        super.onResume();
        // The static flag is true while this screen is in the foreground and false once it pauses.
        WebelinxAdManager.inApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    private void setBG() {
        bgImage = findViewById(R.id.bgImage);

        // The background is chosen by the shared number ApplicationClass.bgNum, and getIdentifier
        // returns 0 when no drawable of that name exists. Any load failure, including running out
        // of memory, leaves the view without an image.
        String name = "bg_" + ApplicationClass.bgNum;
        int resID = getResources().getIdentifier(name, "drawable", getPackageName());
        if (bgImage != null)
            try {
                GlideApp
                        .with(this)
                        .load(resID)
                        .into(bgImage);
            } catch (Exception | OutOfMemoryError e) {
            }
    }

    private void setBtnBG() {
        bg_AlarmReminder = findViewById(R.id.bg_alarmReminder);
        bg_TimeBtn = findViewById(R.id.bg_imgBunnyAlarm);
        bg_DateBtn = findViewById(R.id.bg_imgBunnyCalendar);

        // All three button backgrounds use the same drawable chosen by ApplicationClass.bgBtnNum;
        // a failure on one stops the remaining loads in the same try.
        String name = "btn_" + ApplicationClass.bgBtnNum;
        int resID = getResources().getIdentifier(name, "drawable", getPackageName());
        try {
            if (bg_AlarmReminder != null)
                GlideApp
                        .with(this)
                        .load(resID)
                        .into(bg_AlarmReminder);

            if (bg_TimeBtn != null)
                GlideApp
                        .with(this)
                        .load(resID)
                        .into(bg_TimeBtn);

            if (bg_DateBtn != null)
                GlideApp
                        .with(this)
                        .load(resID)
                        .into(bg_DateBtn);
        } catch (Exception | OutOfMemoryError e) {
        }

    }


    /**
     * The whole days from today to a stored date, in milliseconds as this screen hands numDays
     * over, for an editor that loads a saved alarm.
     */
    public static long numDaysUntil(int year, int month, int day) {
        // set changes only the date fields, so the stored calendar keeps the current time of day
        // and the difference rounds to whole days. Example: a date three days ahead gives 3 *
        // 86400000 = 259200000, and a past date gives a negative count.
        Calendar stored = Calendar.getInstance();
        stored.set(year, month - 1, day);
        return Math.round((stored.getTimeInMillis() - System.currentTimeMillis()) / 86400000d) * 86400000;
    }

    /**
     * Works out how far ahead the picked date and time are, storing whole days in numDays (then
     * milliseconds) and the full delay in timeLeftToNotification; returns false only when no valid
     * time was picked.
     */
    private boolean AlarmSet() {

        numDays = 0;
        if (!timeIsSet) {
            Toast.makeText(this, getResources().getString(R.string.timeWarning), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!dateIsSet) {
            // Without an accepted date the alarm is for today, taken from the calendar read in
            // onCreate.
            pickedDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            pickedMonth = currentMonth = calendar.get(Calendar.MONTH) + 1;
            pickedYear = currentYear = calendar.get(Calendar.YEAR);
        }

        int years = 0, months = 0, days = 0;
        // Days are summed in three parts: years counts whole years from today, months counts from
        // today's month and day to the picked month and day, and days covers a span within one
        // month.
        if (pickedYear > currentYear) {
            years = calculateYearDiff(pickedYear - currentYear);
            // Example: today 10 March and picked 5 May next year gives 365 from calculateYearDiff
            // (with no counted leap day) plus 21 + 30 + 5 = 56 from calculateMonthDiff, 421 days
            // in all.
            if (pickedMonth > currentMonth)
                months = calculateMonthDiff(Math.abs(pickedMonth - currentMonth), currentMonth, pickedMonth, currentDay, pickedDay);
            else if (pickedMonth > 0 && pickedMonth < currentMonth) {
                // months already span the turn of the year
                years = 0;
                // With the picked month earlier in the year than the current one, the span is
                // counted as the rest of this year (from today to 31 December) plus the days of
                // the new year up to the picked date; the whole-year count is dropped so those
                // months are not added twice. Example: today 10 November, picked 5 February next
                // year gives 20 + 31 (December) + 31 (January) + 5 = 87 days.
                months = calculateMonthDiff(13 - currentMonth, currentMonth, 12, currentDay, 31);
                // When the current month is December, the call above covers only the rest of
                // December, and a January pick then adds just pickedDay. Example: today 20
                // December and picked 3 January gives 11 + 3 = 14.
                if (pickedMonth != 1)
                    months = months + calculateMonthDiff(pickedMonth, 1, pickedMonth, 0, pickedDay);
                else
                    months = months + pickedDay;
            } else if (pickedMonth == currentMonth)
                days = pickedDay - currentDay;
        } else if ((pickedYear == currentYear) && (pickedMonth > currentMonth))
            // 29 February of a leap year is counted when the span runs past it.
            months = calculateMonthDiff(Math.abs(pickedMonth - currentMonth), currentMonth, pickedMonth, currentDay, pickedDay)
                    + (currentYear % 4 == 0 && currentMonth < 3 && pickedMonth > 2 ? 1 : 0);
        else if (pickedMonth == currentMonth)
            days = Math.abs(pickedDay - currentDay);
        else if (pickedDay > currentDay)
            days = calculateDayDiff(Math.abs(pickedDay - currentDay));

        // Example: in the same year, today 10 March and picked 5 May gives 56 days, so numDays
        // becomes 56 * 86400000 = 4838400000 ms.
        numDays = years + months + days;
        // numDays is a long, so dates more than 24 days ahead do not overflow.
        numDays = numDays * 86400000;
        // The clock time is read fresh here, shadowing the fields, so the delay is measured from
        // the moment of saving rather than from the calendar read in onCreate.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        long timeNow = System.currentTimeMillis();
        // Milliseconds from the current minute to midnight; each term stays below 86400000, so int
        // arithmetic does not overflow. Example: at 22:30 this is 86400000 - 79200000 - 1800000 =
        // 5400000, an hour and a half.
        int timeAfter12 = 86400000 - (currentHour * 60 * 60 * 1000) - (currentMinute * 60 * 1000);

        // The timeNow terms cancel out, so this is true only when the picked clock time is earlier
        // than the current clock time; with no later day picked the alarm then falls on the next
        // day, measured as the time until midnight plus the picked time after midnight.
        if (numDays == 0 && timeNow + (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) - (currentHour * 60 * 60 * 1000) - (currentMinute * 60 * 1000) < System.currentTimeMillis())
            timeLeftToNotification = (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) + timeAfter12;
        else
            timeLeftToNotification = (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) - (currentHour * 60 * 60 * 1000) - (currentMinute * 60 * 1000);

        // Example: at 22:30 with 07:15 picked and no later day, 26100000 + 5400000 = 31500000 ms
        // (8 h 45 min). With tomorrow picked instead, numDays 86400000 is added to 26100000 -
        // 81000000, giving the same 31500000.
        timeLeftToNotification += numDays;
        return true;
    }

    private int calculateDayDiff(int days) {

        // Returns the rest of the current month plus pickedDay, and a zero argument returns 0
        // unchanged. Example: today 25 April and picked day 3 gives 30 - 25 + 3 = 8.
        if (days != 0)
            days = (arrayMonthDays[currentMonth - 1] - currentDay) + pickedDay;

        return days;

    }

    //Function that returns days in number of months
    private int calculateMonthDiff(int months, int from, int to, int fromDay, int toDay) {

        // Walks 1-based months from from to to inclusive: the first month adds its days after
        // fromDay, the last adds toDay, and those between add their full length. months only
        // guards against zero and does not limit the loop, and to must be at most 12. When from
        // equals to, only the first rule applies. Example: from month 3 day 10 to month 5 day 5
        // gives 21 + 30 + 5 = 56.
        int days = 0;
        if (months != 0) {
            for (int i = from; i < to + 1; i++) {
                if (i == from)
                    days = days + (arrayMonthDays[i - 1] - fromDay);
                else if (i == to)
                    days = days + toDay;
                else
                    days = days + arrayMonthDays[i - 1];
            }
        }
        return days;
    }

    //Function that returns days in number of years
    private int calculateYearDiff(int years) {

        // Starts at 365 per year and walks every year from currentYear to pickedYear inclusive. A
        // year divisible by 4 adds a day only when it is the current year and today is before
        // March, or the picked year and the picked month is after February. Example: today in
        // January of such a year and one year ahead gives 365 + 1 = 366.
        int days = 0;
        if (years != 0) {
            days = 365 * years;
            int startYear = currentYear;
            for (int i = 0; i < years + 1; i++) {
                if (startYear % 4 == 0) {
                    if (startYear == currentYear) {
                        if (currentMonth < 3) {
                            days = days + 1;
                        }
                    } else if (startYear == pickedYear)
                        if (pickedMonth > 2)
                            days = days + 1;
                }
                startYear++;
            }
        }
        return days;
    }

    //When back button pressed or onClick on back(x) button
    @Override
    public void onBackPressed() {

        //If alarm is set put on intent data parameters
        if (isAlarmSet) {
            // numDays goes back in milliseconds, as AlarmSet left it, while the picked fields give
            // the date and time as plain numbers with a 1-based month.
            mIntent.putExtra("AlarmIsSet", isAlarmSet);
            mIntent.putExtra("pickedHour", pickedHour);
            mIntent.putExtra("pickedMinute", pickedMinute);
            mIntent.putExtra("pickedDay", pickedDay);
            mIntent.putExtra("pickedMonth", pickedMonth);
            mIntent.putExtra("pickedYear", pickedYear);
            mIntent.putExtra("numDays", numDays);
        }
        //If alarm is not set, don't put data
        else {
            mIntent.putExtra("AlarmIsSet", false);
        }
        // The result is set before finish, which may wait for an interstitial ad to close.
        setResult(RESULT_OK, mIntent);


        if (WebelinxAdManager.getInstance() != null) {
            // When showAd returns true, closing is left to onInterstitialClose; otherwise the
            // screen closes here.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
                finish();
        } else
            finish();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Closes the screen after the interstitial opened in onBackPressed, whose result was
        // already set.
        finish();
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner has loaded, and hidden again when loading fails.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {        //If banner is clicked Admanger prepare other banner
        // Replaces a clicked banner: the old view, expected to be an AdView in the first slot, is
        // destroyed and removed before a new banner is requested from the manager.
        if (BannerHolder.getChildCount() > 0) {
            AdView banner = (AdView) BannerHolder.getChildAt(0);
            banner.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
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
            // Clears Glide's memory cache of the background images, then destroys the banner so
            // the AdView does not outlive the screen.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        if (BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        super.onDestroy();
    }
}
