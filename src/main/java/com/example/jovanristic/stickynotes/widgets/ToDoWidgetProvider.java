package com.example.jovanristic.stickynotes.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;

/**
 * Builds the to-do widgets and records which note each widget shows.
 */
public class ToDoWidgetProvider extends AppWidgetProvider {
    public static final String  EXTRA_ITEM
            = "com.example.jovanristic.EXTRA_ITEM";

    /**
     * Binds a widget to a note, either its own saved note or the currently picked one, and draws
     * it.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);
        // The widget's flag has its own key, apart from the note-id keys that hold widget lists.
        boolean updateThisWidget = sharedPreferences.getBoolean(appWidgetId + "_Widget", false);
        int toDoPicked = sharedPreferences.getInt("toDoPicked", -1);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.to_do_widget_provider);

        Intent intent = new Intent(context, WidgetService.class);

        boolean mode;

        // With no picked note (-1) nothing is drawn or saved.
        if (toDoPicked > -1) {

            String toDoPath;
            int toDoID;

            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (updateThisWidget) {
                toDoPath = sharedPreferences.getString(String.valueOf(appWidgetId) + "_PathToDo","");
                toDoID = sharedPreferences.getInt(String.valueOf(appWidgetId) + "_IDNoteToDo", -1);
            } else {
                toDoPath = sharedPreferences.getString("ToDoPath", "");
                toDoID = sharedPreferences.getInt("ToDoID", -1);
                // The id is stored under the widget id written twice, e.g. widget 12 uses key
                // "1212"; updateOnScreenWidget reads the same key.
                editor.putInt(String.valueOf(appWidgetId) + String.valueOf(appWidgetId), toDoID);
            }

            mode = false;

            // Set up the intent that starts the WidgetService, which will
            // provide the views for this collection.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need
            // to embed the extras into the data so that the extras will not
            // be ignored.
            intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));

            rv.setRemoteAdapter(R.id.listView, intent);

            // This section makes it possible for items to have individualized
            // behavior. It does this by setting up a pending intent template.
            // Individuals items of a collection cannot set up their own pending
            // intents. Instead, the collection as a whole sets up a pending
            // intent template, and the individual items set a fillInIntent
            // to create unique behavior on an item-by-item basis.
            Intent startActivityIntent = new Intent(context, To_DoListActivity.class);
            startActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityIntent.putExtra("ToDoId", toDoID);
            startActivityIntent.putExtra("mode", mode);
            startActivityIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Using the widget id as request code keeps one template per widget;
            // FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent startActivityPendingIntent = PendingIntent.getActivity(context,
                    appWidgetId, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            rv.setPendingIntentTemplate(R.id.listView, startActivityPendingIntent);

            String widgetId = sharedPreferences.getString(String.valueOf(toDoID),"");

            // With an empty path nothing is drawn and no preferences are saved, including the key
            // from the else branch.
            if (!toDoPath.equalsIgnoreCase("")) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(toDoPath, opt);
                rv.setImageViewBitmap(R.id.backgroundNotes, bitmap);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startActivityIntent, 0);
                rv.setOnClickPendingIntent(R.id.backgroundNotes, pendingIntent);

                // The note keeps a ";"-separated list of widget ids, e.g. "12;15"; a widget id
                // already listed is not added again.
                if (widgetId.equalsIgnoreCase(""))
                    editor.putString(String.valueOf(toDoID), String.valueOf(appWidgetId));
                else if (!(";" + widgetId + ";").contains(";" + appWidgetId + ";"))
                    editor.putString(String.valueOf(toDoID), widgetId + ";" + String.valueOf(appWidgetId));


                editor.putBoolean(appWidgetId + "_Widget", true);
                editor.putString(String.valueOf(appWidgetId)+ "_PathToDo", toDoPath);
                editor.putInt(String.valueOf(appWidgetId) + "_IDNoteToDo", toDoID);
                editor.putBoolean("updateThisWidgetToDo", false);
                editor.apply();

                // The widget is redrawn only once the mapping is saved.
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);
        // One global flag decides for every widget in this call and is cleared afterwards.
        boolean updateThisWidget = sharedPreferences.getBoolean("updateThisWidget", false);
        for (int appWidgetId : appWidgetIds) {
            if (updateThisWidget) {
                updateOnScreenWidget(context, appWidgetManager, appWidgetId);
            }else
                updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ToDONotesPathUpdate", "");
        editor.putBoolean("updateThisWidget", false);
        editor.putBoolean("firstUse", true);
        editor.apply();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }


    static void updateOnScreenWidget(Context context, AppWidgetManager appWidgetManager,
                                     int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.to_do_widget_provider);

        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);

        boolean mode;

        Intent intent = new Intent(context, WidgetService.class);
        // Set up the intent that starts the WidgetService, which will
        // provide the views for this collection.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // When intents are compared, the extras are ignored, so we need
        // to embed the extras into the data so that the extras will not
        // be ignored.
        intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));
        rv.setRemoteAdapter(R.id.listView, intent);

        // An update with the bare layout and a data refresh go out before the template is set; the
        // full views are sent again below only when a path exists.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listView);

        // This section makes it possible for items to have individualized
        // behavior. It does this by setting up a pending intent template.
        // Individuals items of a collection cannot set up their own pending
        // intents. Instead, the collection as a whole sets up a pending
        // intent template, and the individual items set a fillInIntent
        // to create unique behavior on an item-by-item basis.
        Intent startActivityIntent = new Intent(context, To_DoListActivity.class);

        startActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        int toDoId = sharedPreferences.getInt(String.valueOf(appWidgetId)+String.valueOf(appWidgetId),-1);

        mode = false;
        startActivityIntent.putExtra("ToDoId", toDoId);
        startActivityIntent.putExtra("mode", mode);
        startActivityIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent startActivityPendingIntent = PendingIntent.getActivity(context,
                appWidgetId, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setPendingIntentTemplate(R.id.listView, startActivityPendingIntent);

        String toDoPath = sharedPreferences.getString("ToDONotesPathUpdate", "");
        if (!toDoPath.equalsIgnoreCase("")) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(toDoPath, opt);
            rv.setImageViewBitmap(R.id.backgroundNotes, bitmap);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startActivityIntent, 0);
            rv.setOnClickPendingIntent(R.id.backgroundNotes, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created

    }
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled

    }


    /**
     * Removes the widget's own flag and its "idid" note key; the path, note id and note-to-widget
     * list entries stay.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        for (int appWidgetId : appWidgetIds) {
            editor = sharedPreferences.edit();
            editor.remove(String.valueOf(appWidgetId));
            editor.remove(String.valueOf(appWidgetId) + String.valueOf(appWidgetId));
            editor.apply();
        }
    }
}
