/*
 * Binds a list of note entities to RecyclerView rows, each showing the note's background image, an
 * optional alarm date and time, a share button and a selection checkmark. Each entity stores its
 * image path and its alarm as JSON strings, and onBindViewHolder parses both for every row. The
 * selected row index lives in the APP_DATA preferences under notePicked. Tapping a checkmark
 * writes that key and rebinds every row, so only the new index shows as checked. Taps on a
 * background go to the listener set through setNormalNotesListener, which must be set before any
 * background is tapped.
 */
package com.example.jovanristic.stickynotes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.NormalActivity;
import com.example.jovanristic.stickynotes.database.EntityNotes;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalNotesAdapter extends RecyclerView.Adapter<NormalNotesAdapter.MyViewHolder> {
    private Context mContext;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    private List<EntityNotes> mEntityNotes;

    /**
     * Index of the selected note, reloaded from the notePicked preference on every bind; it is 0
     * when nothing was ever saved, so the first row starts as checked.
     */
    private int pickedNoteNum = 0;

    /**
     * Alarm fields parsed for the row being bound; every bind overwrites them, so they only hold
     * the latest row's values.
     */
    private int pickedYear, pickedMonth, pickedDay, pickedHour, pickedMinute;

    public NormalNotesAdapter(Context mContext, List<EntityNotes> mEntityNotes) {
        this.mContext = mContext;
        this.mEntityNotes = mEntityNotes;
        // APP_DATA holds the selected note index that onBindViewHolder reads and the checkmark
        // listener writes.
        sharedpreferences = this.mContext.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View view;

        private MyViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }

    private NormalNotesListener normalNotesListener;
    public void setNormalNotesListener(NormalNotesListener listener) {
        normalNotesListener = listener;
    }

    public interface NormalNotesListener {
        void OnClickNote(int pos);
    }


    @Override
    public NormalNotesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_notes_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any Glide load still aimed at this holder's images, so a late result cannot appear
        // on the row after it is reused for another note.
        clearAdapter(holder);
    }

    protected void clearAdapter(NormalNotesAdapter.MyViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.bgNotes));
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.checkedNote));
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.btnShareNote));
        } catch (Exception ignored) {
            //GlideApp couldn't clear target view that you provide
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(NormalNotesAdapter.MyViewHolder holder, final int position) {
        ImageView bgNotes = holder.view.findViewById(R.id.bgNotes);
        ImageView checkedNote = holder.view.findViewById(R.id.checkedNote);
        ImageView btnShareNote = holder.view.findViewById(R.id.btnShareNote);
        ConstraintLayout alarmItemHolder = holder.view.findViewById(R.id.alarmItemHolder);
        TextView datePreview = holder.view.findViewById(R.id.datePreview);
        TextView timePreview = holder.view.findViewById(R.id.timePreview);
        ImageView btnAlarmBg = holder.view.findViewById(R.id.btnAlarmNote_bg);

        // Despite its name this holds a JSON object, and the image path is read from its BgNotes
        // key below; if parsing fails, the raw string stays here and is what the share button
        // later copies.
        String bitmapPath = mEntityNotes.get(position).getBitmapPath();

        // A new Object as key never equals an earlier one, so Glide treats every bind as a fresh
        // request rather than reusing a cached image for the same path.
        ObjectKey signature = new ObjectKey(new Object());
        pickedNoteNum = sharedpreferences.getInt("notePicked", 0);
        editor = sharedpreferences.edit();

        mContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

        // A JSONException or OutOfMemoryError here skips the rest of this block, leaving the alarm
        // views as the recycled row had them, while the share and checkmark setup below still
        // runs.
        try {
            JSONObject jsonObject = new JSONObject(bitmapPath);

            bitmapPath = jsonObject.getString("BgNotes");

            if (bgNotes != null) {
                GlideApp.with(mContext).
                        load(bitmapPath).
                        signature(signature).
                        into(bgNotes);

                bgNotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalNotesListener.OnClickNote(position);
                    }
                });
            }

            String alarm = mEntityNotes.get(position).getAlarm();
            JSONObject timeData = new JSONObject(alarm);

            pickedDay = timeData.getInt("Day");
            // A Day value of 666 hides the alarm box and its background, and the other time fields
            // are not read.
            if (pickedDay == 666) {
                if (alarmItemHolder != null) {
                    alarmItemHolder.setVisibility(View.INVISIBLE);
                }
                if (btnAlarmBg != null) {
                    btnAlarmBg.setVisibility(View.INVISIBLE);
                }
            } else {
                pickedMonth = timeData.getInt("Month");
                pickedYear = timeData.getInt("Year");
                pickedHour = timeData.getInt("Hour");
                pickedMinute = timeData.getInt("Minute");

                if (alarmItemHolder != null) {
                    if (datePreview != null) {
                        // Zero-pads to at least two digits with ASCII digits: day 5, month 3, year
                        // 2024 gives 05/03/2024, because a wider year is not cut.
                        datePreview.setText(String.format(Locale.ENGLISH, "%02d/%02d/%02d", pickedDay, pickedMonth, pickedYear));
                    }
                    if (timePreview != null) {
                        // Hour 9 and minute 5 give 09:05.
                        timePreview.setText(String.format(Locale.ENGLISH, "%02d:%02d", pickedHour, pickedMinute));
                    }
                    if (btnAlarmBg != null) {
                        btnAlarmBg.setVisibility(View.VISIBLE);
                    }
                    alarmItemHolder.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (btnShareNote != null) {
            final String url = bitmapPath;
            btnShareNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // copyFile is defined on NormalActivity, so sharing does nothing when the
                    // adapter was built with any other Context.
                    if (mContext instanceof NormalActivity) {
                        File externalStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        ((NormalActivity)mContext).copyFile(url, externalStorageDir.getAbsolutePath());
                    }
                }
            });
        }

        if (checkedNote != null) {
            // The stored index gets the check drawable; the else branch only swaps the drawable
            // and does not change visibility.
            if (position == pickedNoteNum) {
                checkedNote.setVisibility(View.VISIBLE);
                checkedNote.setBackgroundResource(R.drawable.btn_check);
            } else {
                checkedNote.setBackgroundResource(R.drawable.btn_uncheck);
            }

            checkedNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a change of selection is saved; apply updates the in-memory preferences
                    // at once, so the full rebind that follows reads the new index.
                    if (sharedpreferences.getInt("notePicked", 0) != position) {
                        editor.putInt("notePicked", position);
                        editor.apply();

                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mEntityNotes != null && mEntityNotes.size() > 0) {
            return mEntityNotes.size();
        }
        return 0;
    }
}
