/*
 * Tests the lottery screen against the LOCK shared preferences. These hold the ticket count, the
 * rewards still owed, the forUnlock set of locked item names, a lock flag per item and the
 * lotteryTime of the last spent ticket. Each test seeds those values through prepare or a direct
 * edit, then opens the lottery from the home screen's card with open. draw taps Start and advances
 * the paused main looper until the draw ends. Results are read back from the info text, the four
 * ticket pins and the preferences. For the last ticket they also come from the alarm it schedules
 * and the notification that alarm posts.
 */
package com.example.jovanristic.stickynotes;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.jovanristic.stickynotes.activity.LauncherActivity;
import com.example.jovanristic.stickynotes.activity.LotteryActivity;
import com.example.jovanristic.stickynotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily lottery, opened from the home screen's Lottery button, and its reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotteryTest {

    private SharedPreferences lock() {
        // Uses the shared application's preference file under the same LOCK name, so values
        // written here are the ones the next lottery screen reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOCK", Context.MODE_PRIVATE);
    }

    private LotteryActivity open() throws Exception {
        MainActivity main = StartApp.start();
        main.findViewById(R.id.lotteryCardHolder).performClick();
        // Advancing the main looper 500 ms lets the card's click handling run before the started
        // intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create through resume, so any first-visit bookkeeping in the preferences is
        // done before the test reads them.
        return Robolectric.buildActivity(LotteryActivity.class, next).setup().get();
    }

    /** Taps Start and lets the press animation and the 2.5 s draw run out. */
    private void draw(LotteryActivity lottery) {
        lottery.findViewById(R.id.startButton).performClick();
        // 3000 ms covers the 500 ms press and the 2500 ms draw. A shorter step would read the
        // please-wait state instead of the result.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    private String text(LotteryActivity lottery, int id) {
        return ((TextView) lottery.findViewById(id)).getText().toString();
    }

    /** Counts the pins that show an owned ticket (pin_full is filled in the middle, pin_empty is a ring). */
    private int pinsFull(LotteryActivity lottery) {
        int full = 0;
        for (int pin : new int[]{R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3}) {
            // Screens.loaded returns the drawable the pin image shows. It is cast to
            // BitmapDrawable so its pixels can be read.
            Bitmap bitmap = ((BitmapDrawable) Screens.loaded(lottery.findViewById(pin))).getBitmap();
            // Only the centre pixel is sampled, e.g. position 24, 24 of a 48 by 48 bitmap. Any
            // alpha above zero there counts the pin as full.
            if (Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) > 0)
                full++;
        }
        return full;
    }

    /** Sets the tickets, the rewards still owed and the locked items a draw may pick. */
    private void prepare(int tickets, int rewards, String... forUnlock) {
        // commit writes synchronously, so the values are in place before open builds the screen.
        // With no names given, forUnlock becomes an empty set, which the all-unlocked test relies
        // on.
        lock().edit().putInt("numberOfTickets", tickets).putInt("numberOfRewards", rewards)
                .putStringSet("forUnlock", new HashSet<>(Arrays.asList(forUnlock))).commit();
    }

    @Test
    public void firstVisitGivesFourTicketsAndShowsTheInfo() throws Exception {
        LotteryActivity lottery = open();
        Screens.shot(lottery, "lottery");
        assertEquals(4, lock().getInt("numberOfTickets", 0));
        int rewards = lock().getInt("numberOfRewards", 0);
        // Either 2 or 3 owed rewards is accepted after a first visit, so the test does not depend
        // on which one was chosen.
        assertTrue(rewards == 2 || rewards == 3);
        assertEquals(lottery.getString(R.string.lotteryRulesText), text(lottery, R.id.lotteryInfoText));
        assertEquals(4, pinsFull(lottery));
    }

    @Test
    public void drawUnlocksALockedBackgroundThePickerThenOffers() throws Exception {
        // getBoolean's default of true makes a missing bg_6 key read as locked, so this holds
        // before any test has written it.
        assertTrue(lock().getBoolean("bg_6", true));
        prepare(4, 4, "bg_6");
        LotteryActivity lottery = open();
        lottery.findViewById(R.id.startButton).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second in, the draw is still running: the lottery image's frame animation is
        // playing and the info text asks the user to wait.
        assertTrue(((AnimationDrawable) lottery.findViewById(R.id.lotteryImage).getBackground()).isRunning());
        assertEquals(lottery.getString(R.string.pleaseWaitText), text(lottery, R.id.lotteryInfoText));
        // The remaining 2500 ms completes the same 3000 ms that draw uses.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        Screens.shot(lottery, "lottery_won");
        // prepare(4, 4, bg_6) followed by one win leaves 3 tickets, 3 owed rewards, 3 full pins
        // and an empty forUnlock set.
        assertEquals(3, pinsFull(lottery));
        assertEquals(lottery.getString(R.string.wonBgText), text(lottery, R.id.lotteryInfoText));
        assertTrue(lottery.findViewById(R.id.rewardImage).isShown());
        // CustomizationAdapter shows bg_<n> as pickable when LOCK bg_<n> is false.
        assertFalse(lock().getBoolean("bg_6", true));
        // bg_6_present is set alongside the cleared lock flag when the background is won.
        assertTrue(lock().getBoolean("bg_6_present", false));
        assertTrue(lock().getStringSet("forUnlock", null).isEmpty());
        assertEquals(3, lock().getInt("numberOfTickets", 0));
        assertEquals(3, lock().getInt("numberOfRewards", 0));
    }

    @Test
    public void drawWithNoRewardOwedLosesAndUsesATicket() throws Exception {
        // With zero owed rewards the draw loses even though sticker_6 is still in forUnlock. Only
        // a ticket is spent, and the set and sticker_6's lock flag stay as they were.
        prepare(4, 0, "sticker_6");
        LotteryActivity lottery = open();
        draw(lottery);
        assertEquals(lottery.getString(R.string.lostlotteryText), text(lottery, R.id.lotteryInfoText));
        assertFalse(lottery.findViewById(R.id.rewardImage).isShown());
        assertEquals(3, lock().getInt("numberOfTickets", 0));
        assertEquals(Collections.singleton("sticker_6"), lock().getStringSet("forUnlock", null));
        assertTrue(lock().getBoolean("sticker_6", true));
    }

    @Test
    public void lastTicketGivesTheOwedRewardThenCountsDownAndRemindsIn24Hours() throws Exception {
        // One ticket and one owed reward make this draw a win that also uses up the last ticket.
        // That stores lotteryTime and switches Start's text to a countdown.
        prepare(1, 1, "sticker_7");
        LotteryActivity lottery = open();
        long before = System.currentTimeMillis();
        draw(lottery);
        Screens.shot(lottery, "lottery_countdown");
        assertEquals(lottery.getString(R.string.wonStickerText), text(lottery, R.id.lotteryInfoText));
        assertFalse(lock().getBoolean("sticker_7", true));
        assertEquals(0, lock().getInt("numberOfTickets", -1));
        assertTrue(lock().getLong("lotteryTime", 0) >= before);
        // The pattern allows for the seconds that pass during the draw, e.g. a 24-hour wait less 3
        // s reads 23:59:57.
        assertTrue(text(lottery, R.id.startText).matches("23:59:5\\d"));
        assertEquals(0, pinsFull(lottery));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 86400000 ms is 24 hours, counted from a time taken before the draw, so the reminder is
        // due at least a day after the ticket was spent.
        assertTrue(alarm.getTriggerAtMs() - before >= 86400000);
        // Sending the alarm's PendingIntent and idling the looper runs its receiver, which posts
        // the reminder notification read next.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(45);
        // the reminder sounds and vibrates, as it does before Android 8
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel("some_channel_id").getImportance());
        assertTrue(nm.getNotificationChannel("some_channel_id").shouldVibrate());
        assertEquals(lottery.getString(R.string.reminderLotteryText),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the reminder opens the app at LauncherActivity, as its saved content intent
        // shows.
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        lottery.onBackPressed();
    }

    @Test
    public void withoutTicketsTheLotteryShowsTheWaitAndStartDoesNothing() throws Exception {
        // A lotteryTime 3600000 ms (one hour) ago leaves 23 hours of the wait, so after a few
        // seconds the countdown reads 22:59:xx.
        lock().edit().putInt("numberOfTickets", 0).putLong("lotteryTime", System.currentTimeMillis() - 3600000).commit();
        LotteryActivity lottery = open();
        Screens.settle();
        assertEquals(lottery.getString(R.string.comeBackText), text(lottery, R.id.lotteryInfoText));
        assertTrue(text(lottery, R.id.startText).startsWith("22:59:"));
        // The set is read before Start is tapped, so the checks after it show that a tap with no
        // tickets changes neither the locked items nor the count.
        Set<String> locked = lock().getStringSet("forUnlock", null);
        draw(lottery);
        assertEquals(locked, lock().getStringSet("forUnlock", null));
        assertEquals(0, lock().getInt("numberOfTickets", -1));
        lottery.onBackPressed();
    }

    @Test
    public void countdownStopsWhenTheScreenIsDestroyed() throws Exception {
        // the wait ends in 3.5 s, when the countdown would start the lottery again
        lock().edit().putInt("numberOfTickets", 0).putLong("lotteryTime", System.currentTimeMillis() - 86400000 + 3500).commit();
        LotteryActivity lottery = open();
        // callActivityOnDestroy runs onDestroy directly. The real 4 s sleep outlasts the 3.5 s
        // left in the wait, and the settle runs anything due, so a countdown still alive would
        // have started an activity here.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(lottery);
        Thread.sleep(4000);
        Screens.settle();
        assertNull(shadowOf(lottery).getNextStartedActivity());
    }

    @Test
    public void whenEverythingIsUnlockedItSaysSoAndKeepsTheTicket() throws Exception {
        // No names are given, so forUnlock is empty and there is nothing left to win. The draw
        // then reports everything unlocked and leaves the owed reward in place.
        prepare(2, 1);
        LotteryActivity lottery = open();
        draw(lottery);
        assertEquals(lottery.getString(R.string.unlockedEverythingText), text(lottery, R.id.lotteryInfoText));
        assertEquals(4, lock().getInt("numberOfTickets", 0));
        assertEquals(1, lock().getInt("numberOfRewards", 0));
    }
}
