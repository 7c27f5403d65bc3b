/*
 * Runs once per process to set up shared state that other screens read through static fields and
 * the Constants singleton: the Room database, the saved background choices, lists of drawable
 * names grouped by prefix, and the lock state of each item. The order in onCreate matters.
 * appContext and database_name must be set before openDatabase and deleteCache run, and
 * loadCountNum must fill the Constants lists before setUnlockables reads their sizes. The class
 * also empties the cache directory when the version code changes, starts Flurry when a string
 * resource says "yes", and schedules alarm broadcasts for notes.
 */
package com.example.jovanristic.stickynotes.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.database.AppDatabase;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.notification.AlarmReceiver;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

public class ApplicationClass extends MultiDexApplication
{

    /**
     * Set in onCreate; the static helpers deleteCache, openDatabase and sendNotification
     * dereference it, so none of them may run before onCreate has reached that point.
     */
    public static Context appContext;
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `ToDoNotes` (uid INTEGER NOT NULL, ID INTEGER NOT NULL, title TEXT, content TEXT, bitmapPath TEXT, frameName TEXT, stickers TEXT, alarm TEXT, tasks TEXT, PRIMARY KEY(uid))");
        }
    };
    /**
     * Index of the chosen app background, read from CUSTOMIZATION_DATA with default 0; screens
     * build the drawable name "bg_" + bgNum from it, as ColorPickerActivity.setBG does.
     */
    public static int bgNum;
    /**
     * Index of the chosen button background, read from key Btn_bg_App with default 0.
     */
    public static int bgBtnNum;
    public static String database_name;
    /**
     * Built by openDatabase with main-thread queries allowed, so callers can query it directly
     * from UI code.
     */
    public static AppDatabase appDatabase;
    SharedPreferences sharedPrefCustomize;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that the process stops before any of the getString calls below if no
        // resources are available.
        checkAppReplacingState();
        database_name = getString(R.string.database_name);
        appContext = getApplicationContext();
        openDatabase();
        sharedPrefReadCustomize();
        // Must come before setUnlockables, which loops up to the sizes of the lists this call
        // fills.
        loadCountNum();
        setUnlockables();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10)
                    .withLogLevel(Log.VERBOSE)
                    .build(this, getString(R.string.flurryId));
        }
        // Placed after appContext is assigned, because deleteCache reads it rather than its
        // context argument for the package and preferences.
        deleteCache(appContext);
        getFontsFromAssets();
    }

    /**
     * Stores the number of entries in the assets "font" folder in Constants.fonts; if listing
     * fails, the exception is printed and the count keeps its previous value.
     */
    public void getFontsFromAssets() {
        Assert.assertNotNull(this);
        try {
            AssetManager assetManager = appContext.getAssets();
            String[] fonts = assetManager.list("font");
            if (Constants.getInstance() != null)
                Constants.getInstance().fonts = fonts.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cache directory only when the installed version code differs from the one stored
     * under "version" in CACHE preferences, then saves the current code. Example: on first launch
     * nothing is stored, so 0 is read; with version code 1 the values differ, the cache is deleted
     * and 1 is saved. On the next launch 1 equals 1 and nothing happens. Any exception is
     * swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            // Fallback used only if the package lookup throws NameNotFoundException.
            int currentVersionCode = 1;
            try {
                currentVersionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            SharedPreferences sp = appContext.getSharedPreferences("CACHE",
                    Context.MODE_PRIVATE);
            int lastVersionCode = sp.getInt("version", 0);
            if (lastVersionCode != currentVersionCode) {
                // The boolean result is ignored, so the new version is recorded even if only part
                // of the cache could be deleted.
                deleteDir(context.getCacheDir());

                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("version", currentVersionCode);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be removed. The
     * directory itself is deleted last, because File.delete fails on a non-empty directory. A null
     * path, or one that is neither a file nor a directory, gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else return dir != null && dir.isFile() && dir.delete();
    }

    /**
     * Each Constants list is replaced and refilled by listRaw with names carrying one prefix. The
     * position of an entry in its list is the index j that setUnlockables uses in keys such as
     * "bg_" + j. uids is only reset to an empty list.
     */
    private void loadCountNum() {
        Constants.getInstance().bgApp = new ArrayList<>();
        Constants.getInstance().listRaw("bg_", getApplicationContext(), Constants.getInstance().bgApp);

        Constants.getInstance().normalCard = new ArrayList<>();
        Constants.getInstance().listRaw("card_", getApplicationContext(), Constants.getInstance().normalCard);

        Constants.getInstance().stickers = new ArrayList<>();
        Constants.getInstance().listRaw("sticker_", getApplicationContext(), Constants.getInstance().stickers);

        Constants.getInstance().frames = new ArrayList<>();
        Constants.getInstance().listRaw("frame_", getApplicationContext(), Constants.getInstance().frames);

        Constants.getInstance().specialCard = new ArrayList<>();
        Constants.getInstance().listRaw("special_card_", getApplicationContext(), Constants.getInstance().specialCard);

        Constants.getInstance().bgBtn = new ArrayList<>();
        Constants.getInstance().listRaw("btn_", getApplicationContext(), Constants.getInstance().bgBtn);

        Constants.getInstance().bullets = new ArrayList<>();
        Constants.getInstance().listRaw("bullet_", getApplicationContext(), Constants.getInstance().bullets);

        Constants.getInstance().scribble = new ArrayList<>();
        Constants.getInstance().listRaw("scribble_", getApplicationContext(), Constants.getInstance().scribble);

        Constants.getInstance().uids = new ArrayList<>();
    }

    /**
     * Values are kept in static fields so that every activity can read the saved choices without
     * opening preferences again.
     */
    private void sharedPrefReadCustomize() {
        sharedPrefCustomize = getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE);
        bgNum = sharedPrefCustomize.getInt("BG_App", 0);
        bgBtnNum = sharedPrefCustomize.getInt("Btn_bg_App", 0);
    }

    /**
     * Schedules a one-shot broadcast to AlarmReceiver after delayMillis. idNotification is the
     * PendingIntent request code, so scheduling again with the same id and an equal intent
     * replaces the pending alarm and its message. setExact is used from API 19 because plain set
     * became inexact there.
     */
    public static void sendNotification(String alarmText, long delayMillis, int idNotification) {
        String title = appContext.getString(R.string.app_name);
        Uri toRate = Uri.parse(appContext.getString(R.string.rateLink));
        // For matching PendingIntents, Android compares the action "notification", the rate link
        // data URI and the AlarmReceiver component. These must stay the same between calls for an
        // existing alarm with the same id to be replaced rather than duplicated.
        Intent notificationIntent = new Intent("notification", toRate, appContext, AlarmReceiver.class);
        notificationIntent.putExtra("app_name", title);
        notificationIntent.putExtra("alarm_message", alarmText);
        notificationIntent.putExtra("idNotification", idNotification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, idNotification, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT < 19) {
                // The trigger time is wall-clock based and wakes the device; for example, a
                // delayMillis of 60000 fires about one minute after this call.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
            }
        }
    }

    /**
     * Needs appContext and database_name to be set already; calling it again builds a new database
     * object and overwrites the static field.
     */
    public static void openDatabase() {
        appDatabase = Room.databaseBuilder(appContext, AppDatabase.class, database_name)
                .addMigrations(MIGRATION_1_2)
                .allowMainThreadQueries()
                .build();
    }

    /**
     * For each category, handles only the items added since the last launch. The stored count
     * under the category's count key is the start index, and the loop runs up to the current list
     * size. At the end every count is rewritten to the current size, so the next launch starts
     * after the last handled item. Example: bgSize 10 with 12 backgrounds handles j = 10 and 11.
     */
    void setUnlockables() {
        SharedPreferences sharedPrefLock = appContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        Set<String> storedSet = sharedPrefLock.getStringSet(getString(R.string.forUnlock), new HashSet<String>());
        Set<String> itemsToSave;
        // The set returned by getStringSet must not be modified, so the saved items go into a
        // copy.
        itemsToSave = new HashSet<>(storedSet);
        int bgSize = sharedPrefLock.getInt(getString(R.string.bgForUnlockCount), 0);
        int cardSize = sharedPrefLock.getInt(getString(R.string.cardForUnlockCount), 0);
        int stickerSize = sharedPrefLock.getInt(getString(R.string.stickerForUnlockCount), 0);
        int frameSize = sharedPrefLock.getInt(getString(R.string.frameForUnlockCount), 0);
        int specialCardSize = sharedPrefLock.getInt(getString(R.string.specialCardForUnlockCount), 0);
        int btnBgSize = sharedPrefLock.getInt(getString(R.string.buttonBgForUnlockCount), 0);
        int bulletsSize = sharedPrefLock.getInt(getString(R.string.bulletsForUnlockCount), 0);
        int scribbleSize = sharedPrefLock.getInt(getString(R.string.scribbleForUnlockCount), 0);

        String[] instantUnlockIds = appContext.getResources().getStringArray(R.array.instantUnlock);
        List<String> instantUnlock = new ArrayList<>();
        for (String val : instantUnlockIds
                ) {
            instantUnlock.add(val);
        }
        SharedPreferences.Editor editor = sharedPrefLock.edit();

        // Unlike the loops for the later categories, the bg and card loops do not skip indexes
        // whose key already exists in LOCK.
        for (int j = bgSize; j < Constants.getInstance().bgApp.size(); j++) {
            // Applies only on the first pass, when the stored count is 0. Indexes 0 to 5 get a
            // false flag, and higher indexes go through the else branch. Example: 8 backgrounds
            // store bg_0 to bg_5 as false and handle bg_6 and bg_7 below.
            if (j <= 5 && bgSize == 0)
                editor.putBoolean("bg_" + j, false);
            else {
                // Names listed in the instantUnlock array resource get a false flag plus a
                // "_present" marker. Every other name goes into the forUnlock set.
                if (!instantUnlock.isEmpty() && instantUnlock.contains("bg_" + j)) {
                    editor.putBoolean("bg_" + j, false);
                    editor.putBoolean("bg_" + j + "_present", true);
                } else
                    itemsToSave.add("bg_" + j);
            }
        }
        for (int j = cardSize; j < Constants.getInstance().normalCard.size(); j++) {
            if (j <= 5 && cardSize == 0)
                editor.putBoolean("card_" + j, false);
            else {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("card_" + j)) {
                    editor.putBoolean("card_" + j, false);
                    editor.putBoolean("card_" + j + "_present", true);
                } else
                    itemsToSave.add("card_" + j);
            }
        }
        for (int j = stickerSize; j < Constants.getInstance().stickers.size(); j++) {
            if (j <= 5 && stickerSize == 0)
                editor.putBoolean("sticker_" + j, false);
            else if (!sharedPrefLock.contains("sticker_" + j)) {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("sticker_" + j)) {
                    editor.putBoolean("sticker_" + j, false);
                    editor.putBoolean("sticker_" + j + "_present", true);
                } else
                    itemsToSave.add("sticker_" + j);
            }
        }
        for (int j = frameSize; j < Constants.getInstance().frames.size(); j++) {
            if (j <= 5 && frameSize == 0)
                editor.putBoolean("frame_" + j, false);
            else if (!sharedPrefLock.contains("frame_" + j)) {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("frame_" + j)) {
                    editor.putBoolean("frame_" + j, false);
                    editor.putBoolean("frame_" + j + "_present", true);
                } else
                    itemsToSave.add("frame_" + j);
                Log.e("FRAMES_LOCK", "ID= " + String.valueOf(j));
            }
        }
        for (int j = specialCardSize; j < Constants.getInstance().specialCard.size(); j++) {
            if (j <= 5 && specialCardSize == 0)
                editor.putBoolean("special_card_" + j, false);
            else if (!sharedPrefLock.contains("special_card_" + j)) {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("special_card_" + j)) {
                    editor.putBoolean("special_card_" + j, false);
                    editor.putBoolean("special_card_" + j + "_present", true);
                } else
                    itemsToSave.add("special_card_" + j);
            }
        }
        for (int j = btnBgSize; j < Constants.getInstance().bgBtn.size(); j++) {
            if (j <= 5 && btnBgSize == 0)
                editor.putBoolean("btn_" + j, false);
            else if (!sharedPrefLock.contains("btn_" + j)) {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("btn_" + j)) {
                    editor.putBoolean("btn_" + j, false);
                    editor.putBoolean("btn_" + j + "_present", true);
                } else
                    itemsToSave.add("btn_" + j);
            }
        }
        for (int j = bulletsSize; j < Constants.getInstance().bullets.size(); j++) {
            if (j <= 5 && bulletsSize == 0)
                editor.putBoolean("bullet_" + j, false);
            else if (!sharedPrefLock.contains("bullet_" + j)) {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("bullet_" + j)) {
                    editor.putBoolean("bullet_" + j, false);
                    editor.putBoolean("bullet_" + j + "_present", true);
                } else
                    itemsToSave.add("bullet_" + j);
            }
        }
        for (int j = scribbleSize; j < Constants.getInstance().scribble.size(); j++) {
            if (j <= 5 && scribbleSize == 0)
                editor.putBoolean("scribble_" + j, false);
            else if (!sharedPrefLock.contains("scribble_" + j)) {
                if (!instantUnlock.isEmpty() && instantUnlock.contains("scribble_" + j)) {
                    editor.putBoolean("scribble_" + j, false);
                    editor.putBoolean("scribble_" + j + "_present", true);
                } else
                    itemsToSave.add("scribble_" + j);
            }
        }

        // All changes are written by a single apply after the loops, so the counts and the set are
        // saved together.
        editor.putStringSet(getString(R.string.forUnlock), itemsToSave);
        editor.putInt(getString(R.string.bgForUnlockCount), Constants.getInstance().bgApp.size());
        editor.putInt(getString(R.string.cardForUnlockCount), Constants.getInstance().normalCard.size());
        editor.putInt(getString(R.string.specialCardForUnlockCount), Constants.getInstance().specialCard.size());
        editor.putInt(getString(R.string.frameForUnlockCount), Constants.getInstance().frames.size());
        editor.putInt(getString(R.string.buttonBgForUnlockCount), Constants.getInstance().bgBtn.size());
        editor.putInt(getString(R.string.stickerForUnlockCount), Constants.getInstance().stickers.size());
        editor.putInt(getString(R.string.bulletsForUnlockCount), Constants.getInstance().bullets.size());
        editor.putInt(getString(R.string.scribbleForUnlockCount), Constants.getInstance().scribble.size());
        editor.apply();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory cache under system memory pressure.
        GlideApp.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level to Glide, which frees as much cached memory as that level calls
        // for.
        GlideApp.get(this).trimMemory(level);
    }

    private void checkAppReplacingState() {
        // Ends the process early if no Resources object is available; otherwise startup would go
        // on to read string resources.
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
