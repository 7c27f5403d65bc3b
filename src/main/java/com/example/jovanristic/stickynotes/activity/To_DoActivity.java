/*
 * Shows the saved to-do notes in a list and opens the editor activity to create a note or edit a
 * tapped one. On create it counts notes in the database on a background task, then loads them all,
 * binds them to the adapter and keeps the picked-note index in the "APP_DATA_TO_DO" preferences
 * within range. A button tap first plays a click animation, and the action runs when that
 * animation ends, chosen by idBtnClick, which also decides whether the intro cloud is hidden. On
 * stop, the picked note is flattened into plain preference keys. Back goes through the ad manager,
 * whose interstitial close finishes the activity, and a copy-and-share path sends an image through
 * a FileProvider and deletes the temp copy when the chooser returns.
 */
package com.example.jovanristic.stickynotes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.adapter.ToDoAdapter;
import com.example.jovanristic.stickynotes.database.EntityToDo;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.helpers.LocaleHelper;
import com.example.jovanristic.stickynotes.manager.WebelinxAdManager;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.TodoNotes;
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

public class To_DoActivity extends AppCompatActivity implements View.OnClickListener, ToDoAdapter.ToDoNotesListener, WebelinxAdManager.AdManagerListener {

    TodoNotes todoNotes;
    /**
     * Static, so it outlives this instance; the two loader tasks assign it, OnClickNote and onStop
     * index into it.
     */
    public static List<EntityToDo> listToDoNotes;
    /**
     * Static holder for the note last opened for editing or read in onStop.
     */
    public static EntityToDo entityToDo;
    RecyclerView toDoNotesRecyclerView;
    ToDoAdapter toDoNotesAdapter;
    /**
     * Request codes for the new-note and edit-note editor launches; onActivityResult does not act
     * on either.
     */
    private final int TO_DO_CODE = 44, TO_DO_EDIT_CODE = 45;
    public static boolean newNote;
    ImageView btnDesignToDo, bgImage, homeBtn, cloudAdd;
    /**
     * Which button's click animation is running: 1 for new note, 2 for home, 95 once the cloud
     * sequence has finished, -1 before any of these.
     */
    int idBtnClick = -1;
    Animation btnClickAnim, shakeAnim, cloudAnimAppear, cloudAnimDisappear;
    ConstraintLayout cloudHolder;

    /**
     * Row count from the database; ReadAllTodoNotes compares the stored picked index against it.
     */
    int numOfToDoNotes = 0;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    /**
     * Request code for the share chooser; onActivityResult uses it to delete the temp image.
     */
    public final int SHARE = 7472;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout cannot be inflated, the user sees a toast and the activity finishes;
        // OutOfMemoryError is caught separately because it is not an Exception.
        try {
            setContentView(R.layout.activity_to__do);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }

        sharedPreferences = getSharedPreferences("APP_DATA_TO_DO", MODE_PRIVATE);
        setBG();

        initData();
        initLayout();
        initListeners();

        // Starts the load chain: count first, then the full read only when the count is above
        // zero.
        new ReadNumToDoNotes().execute();

        cloudAnimAppear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_appear);
        cloudAnimDisappear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_disappear);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anime);
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The click action is deferred until the press animation ends, so the user sees the button
        // react before the editor opens or the screen closes.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (idBtnClick) {
                    case 1:
                        Intent intent = new Intent(To_DoActivity.this, To_DoListActivity.class);
                        intent.putExtra("mode", true);
                        intent.putExtra("ToDoId", -1);
                        startActivityForResult(intent, TO_DO_CODE);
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

        // Cloud sequence runs appear, then shake, then disappear, each started from the previous
        // one's end callback.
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
                // 95 is the marker that the cloud sequence has finished. A button press waiting for
                // its click animation keeps its id, and the cloud is then left visible.
                if (idBtnClick != 1 && idBtnClick != 2) {
                    idBtnClick = 95;
                }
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
                // Only when no button press took over; after a tap on new note or home the cloud
                // stays visible.
                if (idBtnClick == 95) {
                    if (cloudHolder != null) {
                        cloudHolder.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Creating the manager is expected to register the static instance, so the second check
        // re-reads it rather than assuming creation worked.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    private void initLayout() {
        btnDesignToDo = (ImageView) findViewById(R.id.newToDoNotes);
        homeBtn = (ImageView) findViewById(R.id.homeBtn);
        cloudAdd = (ImageView) findViewById(R.id.newToDoNotes_cloud);
        cloudHolder = (ConstraintLayout) findViewById(R.id.newToDoCloudHolder);
        toDoNotesRecyclerView = (RecyclerView) findViewById(R.id.toDoNotesRecyclerView);
    }

    private void initData() {
        todoNotes = new TodoNotes();
    }

    private void initListeners() {
        btnDesignToDo.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, finish is not called here; onInterstitialClose finishes
        // once the ad is closed.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(this.getString(R.string.Ad))) {
            finish();
        }
    }

    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        // The drawable is looked up by name at runtime, so ApplicationClass.bgNum must match an
        // existing "bg_N" drawable; getIdentifier returns 0 when none exists.
        String bgName = "bg_" + ApplicationClass.bgNum;
        int id = getResources().getIdentifier(bgName, "drawable", getPackageName());
        // Load failures and out-of-memory errors are swallowed, so the screen still opens with no
        // background image.
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(id).into(bgImage);
            }
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
    }

    @Override
    protected void attachBaseContext(final Context base) {
        // The stored language (default "en") wraps the base context before the activity resources
        // are created, so every string and layout uses that locale.
        final SharedPreferences sharedPreferences = base.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        super.attachBaseContext(LocaleHelper.wrap(base, sharedPreferences.getString("Language", "en")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // newNote is set when a note is opened for editing, so returning to this screen reloads
        // the list; it is cleared first so the next resume does not reload again.
        if (newNote) {
            newNote = false;
            new ReadNumToDoNotes().execute();
        }

        // inApp is true while this screen is in the foreground and set back to false in onPause.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    /**
     * Only starts the animation and records which button was pressed; the real work runs in
     * btnClickAnim's end callback.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newToDoNotes:
                // Analytics events are sent only when the hasFlurry string resource reads "yes",
                // in any case.
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("New To Do Opened");
                }
                btnDesignToDo.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.homeBtn:
                homeBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
        super.onDestroy();
    }

    /**
     * num is the adapter position and indexes straight into listToDoNotes, so the adapter must be
     * built on that same list, as ReadAllTodoNotes does.
     */
    @Override
    public void OnClickNote(int num) {
        newNote = true;
        entityToDo = listToDoNotes.get(num);
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("Edit To Do Opened");
        }
        Intent intent = new Intent(To_DoActivity.this, To_DoListActivity.class);
        // mode false opens the editor on the existing note held in entityToDo; the new-note path
        // passes true.
        intent.putExtra("mode", false);
        intent.putExtra("ToDoId", -1);
        startActivityForResult(intent, TO_DO_EDIT_CODE);
    }

    /**
     * Counts rows off the main thread; any database error counts as zero notes, so the screen
     * shows the empty state.
     */
    private class ReadNumToDoNotes extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                return ApplicationClass.appDatabase.entityToDoDAO().countNotes();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer numDAO) {
            super.onPostExecute(numDAO);

            numOfToDoNotes = numDAO;

            if (numOfToDoNotes > 0) {
                new ReadAllTodoNotes().execute();
            } else {
                // Empty state: the list is hidden, the picked index and task count are reset to -1
                // and the static list is replaced with an empty one so later lookups do not see
                // old notes.
                toDoNotesRecyclerView.setVisibility(View.GONE);
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", -1);
                editor.putInt("todoSize", -1);
                editor.apply();
                listToDoNotes = new ArrayList<>();
            }
        }
    }

    /**
     * Reads every note on a worker thread and replaces the static list; onPostExecute then builds
     * the adapter on the main thread.
     */
    private class ReadAllTodoNotes extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                listToDoNotes = ApplicationClass.appDatabase.entityToDoDAO().getAll();
            } catch (Exception e) {
                // On failure the list is emptied and the picked index reset to -1, so onStop then
                // skips writing a note.
                listToDoNotes = new ArrayList<>();
                numOfToDoNotes = 0;
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", -1);
                editor.apply();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

            // With exactly one note, that note is always the picked one.
            if (numOfToDoNotes == 1) {
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", 0);
                editor.apply();
            }
            // apply updates the in-memory preferences at once, so this read already sees the value
            // written just above. Example: three notes with a stored index of 5 gives 5 >= 3, so
            // it is reset to 0; after a failed read the count is 0 and the index -1, and since -1
            // >= 0 is false it stays -1.
            int pickedIndex = sharedPreferences.getInt("toDoPicked", -1);
            if (pickedIndex >= numOfToDoNotes) {
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", 0);
                editor.apply();
            }

            // A new adapter is created on each load instead of refreshing the old one, and this
            // activity is registered for taps on its rows.
            if (listToDoNotes != null) {
                toDoNotesAdapter = new ToDoAdapter(To_DoActivity.this, listToDoNotes);
                toDoNotesAdapter.setToDoNotesListener(To_DoActivity.this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                toDoNotesRecyclerView.setLayoutManager(mLayoutManager);
                toDoNotesRecyclerView.setItemAnimator(new DefaultItemAnimator());
                toDoNotesRecyclerView.setAdapter(toDoNotesAdapter);
                toDoNotesRecyclerView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    /**
     * Completes a back press that showed an interstitial.
     */
    @Override
    public void onInterstitialClose(String placement) {
        finish();
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onNativeLoaded(NativeContentAd ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sessions are started here and ended in onStop, under the same hasFlurry check.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }

        // -1 means no note is picked; then none of the note keys are written.
        int index = sharedPreferences.getInt("toDoPicked", -1);
        editor = sharedPreferences.edit();
        // All writes go through one editor applied at the end of the try, so a JSONException on
        // any field discards the whole batch and the earlier values stay.
        if (index != -1) {
            JSONObject json, contentJson, titleJson;
            ArrayList<String> tasks;
            CustomText customText, titleText;
            try {
                if (listToDoNotes != null) {
                    if (listToDoNotes.size() > 0) {
                        if (listToDoNotes.size() > index) {
                            entityToDo = listToDoNotes.get(index);
                            // bitmapPath holds JSON, not a plain path; its "BgNotes" entry is
                            // stored as the background path.
                            json = new JSONObject(entityToDo.getBitmapPath());
                            editor.putString("ToDoPath", json.getString("BgNotes"));
                            editor.putInt("ToDoID", entityToDo.getId());
                            tasks = entityToDo.getTasks();
                            JSONObject firstTaskJson = new JSONObject(tasks.get(0));
                            String todoExists = firstTaskJson.getString("todoSet");
                            customText = new CustomText();
                            titleText = new CustomText();
                            contentJson = new JSONObject(entityToDo.getContent());
                            titleJson = new JSONObject(entityToDo.getTitle());
                            // The update counter and flag are reset on every save of a picked
                            // note.
                            editor.putInt("todoSizeUpdate", 0);
                            editor.putBoolean("todoUpdateSet", false);
                            if (!todoExists.equalsIgnoreCase("notSet")) {

                                if (listToDoNotes.size() > 0) {
                                    customText.setText(contentJson.getString("Text"));
                                    customText.setTextColor(contentJson.getInt("TextColor"));
                                    customText.setTextSize((float) contentJson.getDouble("TextSize"));
                                    customText.setGravity(contentJson.getInt("TextGravity"));
                                    customText.setIsBold(contentJson.getBoolean("TextStyle"));
                                    customText.setFont(contentJson.getInt("TextFont"));
                                    editor.putInt("ToDoTextColor", customText.getTextColor());
                                    editor.putFloat("ToDoTextSize", customText.getTextSize());
                                    editor.putInt("ToDoTextGravity", customText.getGravity());
                                    editor.putBoolean("ToDoTextStyle", customText.getIsBold());
                                    editor.putInt("ToDoTextFont", customText.getFont());

                                    titleText.setText(titleJson.getString("Text"));
                                    titleText.setTextColor(titleJson.getInt("TextColor"));
                                    titleText.setTextSize((float) titleJson.getDouble("TextSize"));
                                    titleText.setGravity(titleJson.getInt("TextGravity"));
                                    titleText.setIsBold(titleJson.getBoolean("TextStyle"));
                                    titleText.setFont(titleJson.getInt("TextFont"));
                                    editor.putString("TitleToDoText", titleText.getText());
                                    editor.putInt("TitleToDoTextColor", titleText.getTextColor());
                                    editor.putFloat("TitleToDoTextSize", titleText.getTextSize());
                                    editor.putInt("TitleToDoTextGravity", titleText.getGravity());
                                    editor.putBoolean("TitleToDoTextStyle", titleText.getIsBold());
                                    editor.putInt("TitleToDoTextFont", titleText.getFont());

                                    editor.putInt("todoSize", tasks.size());
                                    for (int i = 0; i < tasks.size(); i++) {
                                        todoNotes = new TodoNotes();
                                        json = new JSONObject(tasks.get(i));
                                        todoNotes.setFinished(json.getBoolean("isFinished"));
                                        todoNotes.setFocus(json.getBoolean("shouldBeFocused"));
                                        todoNotes.setBulletPicked(json.getInt("bulletPicked"));
                                        todoNotes.setScribblePicked(json.getInt("scribblePicked"));
                                        customText.setText(json.getString("taskText"));
                                        todoNotes.setTitle(customText);
                                        editor.putBoolean("isFinished_" + i, todoNotes.isFinished());
                                        editor.putBoolean("shouldBeFocused_" + i, todoNotes.getFocused());
                                        editor.putInt("bulletPicked_" + i, todoNotes.getBulletPicked());
                                        editor.putInt("scribblePicked_" + i, todoNotes.getScribblePicked());
                                        editor.putString("taskText_" + i, todoNotes.getTitle().getText());
                                    }
                                } else {
                                    editor.putInt("todoSize", 0);
                                }
                            } else {
                                editor.putInt("todoSize", 0);
                            }
                            editor.apply();
                        }
                    }
                }
            } catch (JSONException exception) {

            }
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    /**
     * Path of the temp copy being shared; onActivityResult deletes the file and clears it.
     */
    public String shareUrl;

    /**
     * Copies the file at inputPath into the directory path, creating the directory if needed, as
     * "JPEG_TEMP.png", then opens the share chooser on that copy. Any failure is only logged, and
     * then no share starts.
     */
    public void copyFile(String inputPath, String path) {

        InputStream in;
        OutputStream out;
        try {
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            shareUrl = dir + "/" + "JPEG_TEMP.png";
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(shareUrl);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream; only the bytes read in each pass are written, so
            // the last partial buffer is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            // Sharing starts only after the output is flushed and closed, so the receiving app
            // sees the whole file.
            ShareToAll(shareUrl, "");

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    public void ShareToAll(String url, String text) {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("Entry_shareImage");
        }
        Log.v("Share", "Path: " + url);
        Log.v("Share", "Message: " + text);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        File f = new File(url);
        // The package name is used as the FileProvider authority, so a provider with that
        // authority whose paths cover the file must be declared, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), f);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Grants the receiving app read access to the content URI, since it cannot open the
        // private file path itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Started for a result so that onActivityResult can delete the temp file once the chooser
        // returns, whatever the result code.
        startActivityForResult(Intent.createChooser(share, ""), SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SHARE) {
            if (shareUrl != null) {
                File f = new File(shareUrl);
                // shareUrl is cleared only when the file was there to delete.
                if (f.exists()) {
                    f.delete();
                    shareUrl = "";
                }
            }

        }
    }
}
