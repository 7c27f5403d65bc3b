package com.example.jovanristic.stickynotes.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Dimension;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.TodoNotes;

import java.util.ArrayList;

public class RisticViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Index i holds the entry read from the keys suffixed with i.
     */
    private ArrayList<TodoNotes> toDoNotesList;
    private Context mContext;
    int appWidgetId;
    CustomText titleText, contentText;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * size is the item count read at creation; sizeUpdate is the count read at the last data
     * change.
     */
    int size, sizeUpdate;

    public RisticViewsFactory(Context context, Intent intent){
        mContext = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra.
        appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        toDoNotesList = new ArrayList<>();

        sharedPreferences = mContext.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);

        contentText = new CustomText();
        titleText = new CustomText();

        // With a count of 0 or less, the list stays empty and contentText keeps the CustomText
        // defaults.
        size = sharedPreferences.getInt("todoSize", 0);

        toDoNotesList = new ArrayList<>();

        if (size > 0) {
            contentText.setTextColor(sharedPreferences.getInt("ToDoTextColor", Color.BLACK));
            contentText.setTextSize(sharedPreferences.getFloat("ToDoTextSize", 10));
            // BOTTOM and START share no bits, so their sum equals BOTTOM | START and matches the
            // first case in getViewAt.
            contentText.setGravity(sharedPreferences.getInt("ToDoTextGravity", Gravity.BOTTOM + Gravity.START));
            contentText.setIsBold(sharedPreferences.getBoolean("ToDoTextStyle", false));
            contentText.setFont(sharedPreferences.getInt("ToDoTextFont", 0));
            for (int i = 0; i < size; i++) {
                TodoNotes todoNotes = new TodoNotes();
                todoNotes.setFinished(sharedPreferences.getBoolean("isFinished_" + i, false));
                todoNotes.setFocus(sharedPreferences.getBoolean("shouldBeFocused_" + i, false));
                todoNotes.setBulletPicked(sharedPreferences.getInt("bulletPicked_" + i, 0));
                todoNotes.setScribblePicked(sharedPreferences.getInt("scribblePicked_" + i, 0));
                // Only the text changes per entry; color, size, gravity, bold and font are the
                // values read above.
                contentText.setText(sharedPreferences.getString("taskText_" + i, ""));
                // setTitle copies the fields, so overwriting contentText on the next pass leaves
                // this entry untouched.
                todoNotes.setTitle(contentText);
                toDoNotesList.add(todoNotes);
            }
        }
    }

    @Override
    public void onDestroy() {
        toDoNotesList.clear();
    }

    @Override
    public int getCount() {
        return toDoNotesList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        try {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.todo_no_edit_item);

            // Only the entry's text is used here; its style comes from contentText, so all rows
            // share one style.
            SpannableString titleSpan = new SpannableString(toDoNotesList.get(position).getTitle().getText());
            int textLength = toDoNotesList.get(position).getTitle().getText().length();

            // The bold or normal span and the color span cover the whole string, from index 0 to
            // its length.
            if (contentText.getIsBold()) {
                titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, textLength, 0);
            } else {
                titleSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, textLength, 0);
            }
            titleSpan.setSpan(new ForegroundColorSpan(contentText.getTextColor()), 0, textLength, 0);

            // Exactly one of the three text views is shown, with the text at the stored size in
            // sp; a gravity matching none of the cases leaves the views as the layout defines them
            // and sets no text.
            switch (contentText.getGravity()) {
                case Gravity.BOTTOM | Gravity.START:
                    rv.setViewVisibility(R.id.todoTextStart, View.VISIBLE);
                    rv.setViewVisibility(R.id.todoTextCenter, View.GONE);
                    rv.setViewVisibility(R.id.todoTextEnd, View.GONE);

                    rv.setTextViewTextSize(R.id.todoTextStart, Dimension.SP, contentText.getTextSize());
                    rv.setTextViewText(R.id.todoTextStart, titleSpan);
                    break;

                case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                    rv.setViewVisibility(R.id.todoTextStart, View.GONE);
                    rv.setViewVisibility(R.id.todoTextCenter, View.VISIBLE);
                    rv.setViewVisibility(R.id.todoTextEnd, View.GONE);

                    rv.setTextViewTextSize(R.id.todoTextCenter, Dimension.SP, contentText.getTextSize());
                    rv.setTextViewText(R.id.todoTextCenter, titleSpan);
                    break;

                case Gravity.BOTTOM | Gravity.END:
                    rv.setViewVisibility(R.id.todoTextStart, View.GONE);
                    rv.setViewVisibility(R.id.todoTextCenter, View.GONE);
                    rv.setViewVisibility(R.id.todoTextEnd, View.VISIBLE);

                    rv.setTextViewTextSize(R.id.todoTextEnd, Dimension.SP, contentText.getTextSize());
                    rv.setTextViewText(R.id.todoTextEnd, titleSpan);
                    break;
            }
            // Set the Bullet image
            rv.setImageViewResource(R.id.bulletImg,
                    mContext.getResources().getIdentifier("bullet_" + toDoNotesList.get(position).getBulletPicked(),
                            "drawable", mContext.getPackageName()));


            // The scribble drawable is looked up by name, e.g. scribblePicked 2 gives
            // "scribble_2", in the same way the bullet uses "bullet_" plus bulletPicked.
            if (toDoNotesList.get(position).isFinished()) {
                rv.setViewVisibility(R.id.scribbleImg, View.VISIBLE);
                rv.setImageViewResource(R.id.scribbleImg,
                        mContext.getResources().getIdentifier("scribble_" + toDoNotesList.get(position).getScribblePicked(),
                                "drawable", mContext.getPackageName()));
            } else {
                rv.setViewVisibility(R.id.scribbleImg, View.GONE);
            }
            Bundle extras = new Bundle();
            extras.putInt(ToDoWidgetProvider.EXTRA_ITEM, position);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);

            // Make it possible to distinguish the individual on-click
            // action of a given item
            rv.setOnClickFillInIntent(R.id.todoRelativeHolder, fillInIntent);

            return rv;
        }catch (RuntimeException rtex){
            // Any runtime failure, such as a position past the end of the list, yields a blank row
            // instead of an error.
            return new RemoteViews(mContext.getPackageName(), R.layout.todo_no_edit_item);
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {

        sizeUpdate = sharedPreferences.getInt("todoSizeUpdate", 0);
        boolean isUpdate = sharedPreferences.getBoolean("todoUpdateSet", false);

        // There are three outcomes: with the flag off, the current list is kept; with the flag on
        // and a count of 0, the list is emptied; with the flag on and a positive count, the list
        // is rebuilt below.
        if (isUpdate && sizeUpdate == 0){
            toDoNotesList = new ArrayList<>();
        }

        // Replace the current list with the updated one
        if (isUpdate && sizeUpdate > 0) {

            // The rebuild mirrors onCreate but reads keys with the Update suffix, e.g.
            // "taskText_Update3" for the fourth entry, and replaces contentText's style, which all
            // rows then use.
            toDoNotesList = new ArrayList<>();

            contentText.setTextColor(sharedPreferences.getInt("ToDoTextColorUpdate", Color.BLACK));
            contentText.setTextSize(sharedPreferences.getFloat("ToDoTextSizeUpdate", 10));
            contentText.setGravity(sharedPreferences.getInt("ToDoTextGravityUpdate", Gravity.BOTTOM + Gravity.START));
            contentText.setIsBold(sharedPreferences.getBoolean("ToDoTextStyleUpdate", false));
            contentText.setFont(sharedPreferences.getInt("ToDoTextFontUpdate", 0));
            for (int i = 0; i < sizeUpdate; i++) {
                TodoNotes todoNotes = new TodoNotes();
                todoNotes.setFinished(sharedPreferences.getBoolean("isFinished_Update" + i, false));
                todoNotes.setFocus(sharedPreferences.getBoolean("shouldBeFocused_Update" + i, false));
                todoNotes.setBulletPicked(sharedPreferences.getInt("bulletPicked_Update" + i, 0));
                todoNotes.setScribblePicked(sharedPreferences.getInt("scribblePicked_Update" + i, 0));
                contentText.setText(sharedPreferences.getString("taskText_Update" + i, ""));
                todoNotes.setTitle(contentText);
                toDoNotesList.add(todoNotes);
            }


        }
        // Clearing the flag makes the next refresh keep this list unless the flag is set again.
        if (isUpdate) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("todoUpdateSet", false);
            editor.apply();
        }

    }
}
