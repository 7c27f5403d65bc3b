package com.example.jovanristic.stickynotes.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.normalNotes.NormalDesignActivity;

/**
 * Builds the note widgets and records which note each widget shows, in the "APP_DATA"
 * preferences that NormalActivity and NormalDesignActivity write and read.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Binds a widget to a note, either its own saved note or the one picked in NormalActivity,
     * and draws it.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // The widget's flag has its own key, apart from the note-id keys that hold widget lists.
        boolean updateThisWidget = sharedPreferences.getBoolean(appWidgetId + "_Widget", false);
        int notePicked = sharedPreferences.getInt("notePicked", -1);

        // With no picked note (-1) nothing is drawn or saved.
        if (notePicked > -1) {
            String notePath;
            int noteID;
            // Edits gather here and are saved only by the apply() below, which runs only when the
            // note has a path; otherwise even the "idid" key put below is dropped.
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // A widget bound before redraws its own note; a new widget takes the note last chosen
            // in NormalActivity.
            if (updateThisWidget) {
                notePath = sharedPreferences.getString(String.valueOf(appWidgetId) + "_PathNotes", "");
                noteID = sharedPreferences.getInt(String.valueOf(appWidgetId) + "_IDNote", -1);
            } else {
                notePath = sharedPreferences.getString("NormalNotesPath", "");
                noteID = sharedPreferences.getInt("NormalNotesID", -1);
                // The id is stored under the widget id written twice, e.g. widget 12 uses key
                // "1212"; updateOnScreenWidget reads the same key.
                editor.putInt(String.valueOf(appWidgetId) + String.valueOf(appWidgetId), noteID);
            }

            // An empty path means there is no note to show, and the widget is left as it is.
            if (!notePath.equalsIgnoreCase("")) {
                // The note keeps a ";"-separated list of widget ids, e.g. "12;15", which
                // NormalDesignActivity reads to refresh them after an edit.
                String widgetId = sharedPreferences.getString(String.valueOf(noteID), "");
                // Wrapping both sides in ";" matches whole ids only: in "12;15", widget 2 is not
                // found inside 12, and widget 15 is not added twice.
                if (widgetId.equalsIgnoreCase(""))
                    editor.putString(String.valueOf(noteID), String.valueOf(appWidgetId));
                else if (!(";" + widgetId + ";").contains(";" + appWidgetId + ";"))
                    editor.putString(String.valueOf(noteID), widgetId + ";" + String.valueOf(appWidgetId));

                // These keys send later updates down the first branch, so the widget stays on this
                // note after another one is picked.
                editor.putBoolean(appWidgetId + "_Widget", true);
                editor.putString(String.valueOf(appWidgetId) + "_PathNotes", notePath);
                editor.putInt(String.valueOf(appWidgetId) + "_IDNote", noteID);
                editor.apply();

                appWidgetManager.updateAppWidget(appWidgetId, noteViews(context, appWidgetId, notePath, noteID));
            }
        }
    }

    /**
     * Redraws a widget from the capture of the note just saved in NormalDesignActivity.
     */
    static void updateOnScreenWidget(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // The "idid" key written by updateAppWidget, e.g. "1212" for widget 12; -1 if this widget
        // was never bound.
        int noteID = sharedPreferences.getInt(String.valueOf(appWidgetId) + String.valueOf(appWidgetId), -1);
        // Every widget in one update gets the same capture; onUpdate empties this key afterwards.
        String notePath = sharedPreferences.getString("NormalNotesPathUpdate", "");
        if (!notePath.equalsIgnoreCase("")) {
            appWidgetManager.updateAppWidget(appWidgetId, noteViews(context, appWidgetId, notePath, noteID));
        }
    }

    /**
     * The note's capture; a tap opens the note in NormalDesignActivity.
     */
    private static RemoteViews noteViews(Context context, int appWidgetId, String notePath, int noteID) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.normal_widget_provider);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 keeps the capture's transparency at full colour depth.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        rv.setImageViewBitmap(R.id.backgroundNotes, BitmapFactory.decodeFile(notePath, opt));

        Intent startActivityIntent = new Intent(context, NormalDesignActivity.class);
        startActivityIntent.putExtra("NoteClickId", noteID);
        startActivityIntent.putExtra("mode", false);
        // NEW_TASK is needed to start an activity from a widget's context; CLEAR_TASK drops the
        // screens already in that task.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id as request code keeps one intent per widget; FLAG_UPDATE_CURRENT
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.backgroundNotes, pendingIntent);
        return rv;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // One global flag decides for every widget in this call and is cleared afterwards.
        boolean updateThisWidget = sharedPreferences.getBoolean("updateThisWidget", false);
        for (int appWidgetId : appWidgetIds) {
            if (updateThisWidget)
                updateOnScreenWidget(context, appWidgetManager, appWidgetId);
            else
                updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // Cleared only after the loop, so every widget in this call saw the same flag and path.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NormalNotesPathUpdate", "");
        editor.putBoolean("updateThisWidget", false);
        editor.apply();
    }

    /**
     * Removes the widget's own flag and its "idid" note key.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences.Editor editor = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
        for (int appWidgetId : appWidgetIds) {
            editor.remove(String.valueOf(appWidgetId));
            editor.remove(String.valueOf(appWidgetId) + String.valueOf(appWidgetId));
        }
        editor.apply();
    }
}
