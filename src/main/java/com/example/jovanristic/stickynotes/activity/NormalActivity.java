/*
 * Shows the saved sticky notes from the app database in a list and opens NormalDesignActivity to
 * create a note or edit the tapped one. Loading runs in two background steps: the notes are
 * counted first, and they are fetched and bound to the RecyclerView only when the count is above
 * zero. The selected note and the loaded list are kept in public static fields, and the
 * "notePicked" index in shared preferences decides which note's background path and id are saved
 * when the screen stops. A chain of view animations shows the cloud hint and holds back button
 * actions until the click animation has finished. A share helper copies an image to a temporary
 * PNG, sends it through a FileProvider chooser, and deletes the copy when the chooser returns.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.normalNotes.NormalDesignActivity;
import com.example.jovanristic.stickynotes.adapter.NormalNotesAdapter;
import com.example.jovanristic.stickynotes.database.EntityNotes;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalActivity extends AppCompatActivity implements View.OnClickListener, NormalNotesAdapter.NormalNotesListener, WebelinxAdManager.AdManagerListener {
    /**
     * Request code passed with both the new-note launch and the edit launch of the design screen.
     */
    private final int NORMAL_NOTE_CODE = 44;
    /**
     * When true, onResume clears it and reloads the notes. Because it is public static, it can be
     * set from outside this class.
     */
    public static boolean newNote;

    RecyclerView notesRecyclerView;

    /**
     * Filled by ReadAllNotes and replaced with a new list on each reload rather than cleared. The
     * adapter receives whichever list object is current when it is built.
     */
    public static List<EntityNotes> listNotes;

    ImageView btnDesignNote, homeBtn, cloudAdd, bgImage;
    ConstraintLayout cloudHolder;

    /**
     * Count returned by ReadNumNotes. ReadAllNotes also zeroes it when loading fails and checks
     * notePicked against it.
     */
    int numOfNotes = 0;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    Animation cloudAnimAppear, cloudAnimDisappear, shakeAnim, btnClickAnim;
    /**
     * Tells the click animation's end listener what to do. The value is 1 for a new note and 2 for
     * going back. The value 95 means the shake ended with no click pending, so the cloud gets
     * hidden.
     */
    int idBtnClick = -1;

    NormalNotesAdapter normalNotesAdapter;

    /**
     * The note picked in OnClickNote or onStop, exposed statically for other screens to read.
     */
    public static EntityNotes entityNotes;

    CustomText title, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated the screen closes without the setup below.
        try {
            setContentView(R.layout.activity_normal);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // These preferences hold notePicked, NormalNotesPath and NormalNotesID.
        sharedPreferences = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

        setBG();

        // initData creates an empty list before any loading starts. This means onStop's size check
        // has a list to read even if the background load has not finished.
        initData();
        initLayout();
        initListeners();

        // Starts the count on a background thread. ReadNumNotes then starts ReadAllNotes only when
        // the count is above zero.
        new ReadNumNotes().execute();

        cloudAnimAppear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_appear);
        cloudAnimDisappear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_disappear);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anime);
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // Both buttons share this one animation, so on its end the action is chosen from
        // idBtnClick. Navigation therefore waits until the press animation has played.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        Intent intent = new Intent(NormalActivity.this, NormalDesignActivity.class);
                        intent.putExtra("mode", true);
                        // This launch passes mode true, while the launch in OnClickNote passes
                        // false. Both pass -1 for NoteClickId.
                        intent.putExtra("NoteClickId", -1);
                        startActivityForResult(intent, NORMAL_NOTE_CODE);
                        break;
                    case 2:
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The end callback comes after this call returns, so the listener set on the next line
        // still receives it. That listener starts the appear, shake, disappear chain.
        cloudHolder.startAnimation(cloudAnimAppear);
        cloudAnimAppear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cloudHolder.startAnimation(shakeAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 95 marks that the shake has finished, so the disappear animation hides the
                // cloud; the click handlers overwrite it with 1 or 2, and a click waiting for its
                // animation keeps its id.
                if (idBtnClick != 1 && idBtnClick != 2) {
                    idBtnClick = 95;
                }
                // The disappear animation always runs after the shake. Its end listener decides
                // whether the cloud is actually removed.
                cloudHolder.startAnimation(cloudAnimDisappear);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        cloudAnimDisappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(idBtnClick == 95) {
                    cloudHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creates the ad manager only if none exists yet. The second check reads the instance
        // again before registering this screen as its listener.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    private void initLayout() {
        btnDesignNote = findViewById(R.id.newNormalNotes);
        notesRecyclerView = findViewById(R.id.normalNotesRecyclerView);
        homeBtn = findViewById(R.id.homeBtn);
        cloudAdd = findViewById(R.id.newNormalNotes_cloud);
        cloudHolder = findViewById(R.id.newNotesCloudHolder);
    }

    private void initData() {
        entityNotes = new EntityNotes();
        listNotes = new ArrayList<EntityNotes>();

        title = new CustomText();
        content = new CustomText();
    }

    private void initListeners() {
        btnDesignNote.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    /**
     * Builds a drawable name from ApplicationClass.bgNum, for example 3 gives "bg_3".
     * getIdentifier returns 0 when no drawable has that name. Load errors and out-of-memory errors
     * are swallowed, so a bad background leaves the view empty instead of crashing.
     */
    private void setBG() {
        bgImage = findViewById(R.id.bgImage);

        int bgId = 0;

        String strBG = "bg_" + ApplicationClass.bgNum;
        bgId = getResources().getIdentifier(strBG, "drawable", getPackageName());

        try {
            if (bgImage != null) {
                GlideApp.with(this)
                        .load(bgId)
                        .into(bgImage);
            }
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    /**
     * Wraps the base context with the saved language, "en" by default, before the activity reads
     * any resources. This makes every string on this screen use that locale.
     */
    @Override
    protected void attachBaseContext(Context newContext) {
        SharedPreferences languagePrefs = newContext.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String lang = languagePrefs.getString("Language", "en");
        Context newestContext = LocaleHelper.wrap(newContext, lang);
        super.attachBaseContext(newestContext);
    }

    @Override
    public void onClick(View view) {
        // Only starts the press animation and records which button was pressed. The real action
        // runs in btnClickAnim's end listener.
        switch (view.getId()) {
            case R.id.newNormalNotes:
                // Analytics calls run only when the hasFlurry string resource equals "yes",
                // ignoring case.
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("New Note Opened");
                }
                btnDesignNote.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.homeBtn:
                homeBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
        }
    }

    @Override
    protected void onStop() {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(NormalActivity.this);
        }

        // A notePicked of -1 means no note is selected, so nothing is saved. The index must also
        // fall inside listNotes. For example, notePicked 2 with two loaded notes skips the save.
        int notePicked = sharedPreferences.getInt("notePicked", -1);

        editor = sharedPreferences.edit();

        if (notePicked != -1) {
            try {
                if (listNotes.size() > 0 && listNotes.size() > notePicked) {
                    entityNotes = listNotes.get(notePicked);

                    String path = entityNotes.getBitmapPath();

                    // The note's bitmap path field holds a JSON object, and only its "BgNotes"
                    // value is stored. If parsing fails, apply is never reached, so none of the
                    // keys change.
                    JSONObject jsonObject = new JSONObject(path);
                    String bitmapPath = jsonObject.getString("BgNotes");
                    editor.putString("NormalNotesPath", bitmapPath);

                    int id = entityNotes.getId();

                    editor.putInt("NormalNotesID", id);

                    editor.apply();
                }
            } catch (JSONException e) {

            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded only after a note was opened, so returning from elsewhere keeps the
        // current list.
        if (newNote) {
            newNote = false;
            new ReadNumNotes().execute();
        }

        // Restarting cloudAnimAppear, here on cloudAdd, fires its end listener again. That
        // listener shakes cloudHolder and then runs its disappear animation.
        cloudAdd.startAnimation(cloudAnimAppear);

        // inApp is true while this screen is resumed and set back to false in onPause.
        WebelinxAdManager.inApp = true;

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    public void OnClickNote(int pos) {
        // Set before the bounds check, so even an out-of-range tap causes a reload on the next
        // resume.
        newNote = true;

        if (pos >= 0 && pos < listNotes.size()) {
            entityNotes = listNotes.get(pos);

            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                FlurryAgent.logEvent("Edit Note Opened");
            }

            Intent intent = new Intent(this, NormalDesignActivity.class);
            intent.putExtra("mode", false);
            intent.putExtra("NoteClickId", -1);
            startActivityForResult(intent, NORMAL_NOTE_CODE);
        } else {
            // An out-of-range position opens nothing and instead asks the adapter to rebind every
            // row.
            normalNotesAdapter.notifyItemRangeChanged(0, listNotes.size());
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes right away when there is no ad manager or showAd returns false. Otherwise the
        // screen stays open until onInterstitialClose finishes it.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's in-memory image cache when the screen is destroyed. Failures are
            // ignored so teardown always reaches super.onDestroy.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(NormalActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Path of the temporary share copy. It is set before copying starts, so onActivityResult can
     * delete the file after the chooser closes.
     */
    public String shareUrl;

    /**
     * nameFile is used as a directory, created if missing, and inputPath is copied in 1 KB chunks
     * to JPEG_TEMP.png inside it. Each call overwrites that same file. Any exception is logged and
     * the share is skipped.
     */
    public void copyFile(String inputPath, String nameFile) {
        InputStream in;
        OutputStream out;

        try {
            File dir = new File(nameFile);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // For example, a nameFile of "/a/b" gives "/a/b/JPEG_TEMP.png".
            String path = dir + "" + "/JPEG_TEMP.png";
            shareUrl = path;

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // Sharing starts only after both streams are closed, so the receiving app sees the
            // complete file.
            ShareToAll(path, "");

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Wraps the file in a FileProvider URI whose authority is the package name and grants read
     * permission to the receiver. It opens a chooser with an empty title and the SHARE request
     * code.
     */
    public void ShareToAll(String bitmapPath, String shareText) {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("Entry_shareImage");
        }
        Log.v("Share", "Path: " + bitmapPath);
        Log.v("Share", "Message: " + shareText);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File(bitmapPath)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(shareIntent, ""), SHARE);
    }

    /**
     * Request code for the share chooser. onActivityResult matches it to clean up the temporary
     * file.
     */
    public final int SHARE = 7472;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on any result from the chooser, including a cancel. shareUrl is cleared only when
        // the file existed and delete was attempted.
        if (requestCode == SHARE) {
            if(shareUrl != null) {
                File file = new File(shareUrl);
                if (file.exists()) {
                    file.delete();
                    shareUrl = "";
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onInterstitialShow(String placementId) {

    }

    @Override
    public void onInterstitialClose(String placementId) {
        // Closing an interstitial ends this screen, which completes the back press that showed the
        // ad.
        finish();
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Counts notes off the main thread. A database exception yields 0, which is handled the same
     * as having no notes.
     */
    private class ReadNumNotes extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {
            int number = 0;
            try {
                number = ApplicationClass.appDatabase.entityNotesDAO().countNotes();
            } catch (Exception e) {

            }
            return number;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            numOfNotes = integer;

            if (numOfNotes > 0) {
                new ReadAllNotes().execute();
            } else {
                // With no notes, the list is hidden, the selection is reset to -1 and listNotes is
                // replaced with a new empty list.
                notesRecyclerView.setVisibility(View.GONE);
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", -1);
                editor.apply();
                listNotes = new ArrayList<EntityNotes>();
            }
        }
    }

    /**
     * Loads every note off the main thread. On failure it falls back to an empty list, a count of
     * 0 and no selection.
     */
    private class ReadAllNotes extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This assignment happens on the background thread, while onPostExecute reads it
                // on the main thread.
                listNotes = ApplicationClass.appDatabase.entityNotesDAO().getAll();
            } catch (Exception e) {
                listNotes = new ArrayList<EntityNotes>();
                numOfNotes = 0;
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", -1);
                editor.apply();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Selects the only note when there is exactly one. An index at or past the count is
            // reset to 0. For example, a count of 3 with notePicked 5 gives 0. After a failed
            // load, -1 >= 0 is false, so -1 is kept.
            if (numOfNotes == 1) {
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", 0);
                editor.apply();
            }

            if (sharedPreferences.getInt("notePicked", -1) >= numOfNotes) {
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", 0);
                editor.apply();
            }

            // A new adapter is built on every reload and bound to the list loaded above.
            normalNotesAdapter = new NormalNotesAdapter(NormalActivity.this, listNotes);
            normalNotesAdapter.setNormalNotesListener(NormalActivity.this);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            notesRecyclerView.setLayoutManager(layoutManager);
            notesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            notesRecyclerView.setAdapter(normalNotesAdapter);

            notesRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
