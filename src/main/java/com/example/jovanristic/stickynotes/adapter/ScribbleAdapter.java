/*
 * Shows a grid of scribble drawables named scribble_0, scribble_1 and so on, with its size taken
 * from the scribble list in Constants. Each cell reads its lock state and its badge flag from the
 * LOCK preferences, and locked cells show a lock icon and ignore taps. A tap on an unlocked cell
 * clears its badge flag and passes the position to ScribbleActivity.onItemClick. No selection is
 * kept here.
 */
package com.example.jovanristic.stickynotes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.todoNotes.ScribbleActivity;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

public class ScribbleAdapter extends RecyclerView.Adapter<ScribbleAdapter.ViewHolder> {
    private Context mContext;

    private ScribbleActivity scribbleActivity;

    private ArrayList<Integer> mThumbIds;


    public ScribbleAdapter(Context mContext, ScribbleActivity scribbleActivity) {
        this.mContext = mContext;
        this.scribbleActivity = scribbleActivity;

        // With no Constants instance the list is empty and the grid shows nothing.
        if (Constants.getInstance() != null) {
            mThumbIds = Constants.getInstance().scribble;
        }
        else {
            mThumbIds = new ArrayList<>();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        private ViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }

    @Override
    public ScribbleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scribble_item, parent, false);
        return new ScribbleAdapter.ViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(ScribbleAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    protected void clearAdapter(ScribbleAdapter.ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.image));
        } catch (Exception | OutOfMemoryError ignored) {
            //GlideApp couldn't clear target view that you provide
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ScribbleAdapter.ViewHolder holder, final int pos) {
        ImageView image = holder.view.findViewById(R.id.image);
        final ImageView presentImg = holder.view.findViewById(R.id.presentImg);
        ImageView isLockedImg = holder.view.findViewById(R.id.isLockedImg);

        SharedPreferences sharedpreferencesLock = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorLock = sharedpreferencesLock.edit();

        // A missing scribble_N key reads as true, so a cell stays locked until that key is stored
        // as false.
        final boolean locked = sharedpreferencesLock.getBoolean("scribble_" + String.valueOf(pos), true);

        try {
            if (locked) {
                if (isLockedImg != null) {
                    isLockedImg.setVisibility(View.VISIBLE);
                }
                if (image != null) {
                    image.setOnClickListener(null);
                    // Locked cells get the empty drawable as background and no click listener, so
                    // taps on them do nothing.
                    image.setBackgroundResource(R.drawable.empty);
                }
                if (presentImg != null) {
                    presentImg.setVisibility(View.INVISIBLE);
                }
            } else {
                if (isLockedImg != null) {
                    isLockedImg.setVisibility(View.INVISIBLE);
                }

                if (image != null) {
                    image.setVisibility(View.VISIBLE);

                    // For pos 2 this resolves the drawable named scribble_2; a name that does not
                    // exist yields 0.
                    int id = mContext.getResources().getIdentifier("scribble_" + String.valueOf(pos), "drawable", mContext.getPackageName());
                    // A one-fifth-size thumbnail shows first, and unlike the card grids no crop or
                    // fit is applied.
                    GlideApp.with(mContext).load(id).thumbnail(0.2f).into(image);

                    // Captured for the listener so that a tap knows whether a badge flag needs
                    // clearing.
                    final boolean present = sharedpreferencesLock.getBoolean("scribble_" + pos + "_present", false);

                    if (presentImg != null) {
                        if (present) {
                            presentImg.setVisibility(View.VISIBLE);
                        } else {
                            presentImg.setVisibility(View.INVISIBLE);
                        }
                    }

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (present) {
                                // notifyItemChanged only schedules a rebind, and apply below
                                // updates the in-memory preference at once, so the rebind reads
                                // false and hides the badge.
                                notifyItemChanged(pos);
                                editorLock.putBoolean("scribble_" + pos + "_present", false);
                                editorLock.apply();
                            }

                            // Called on every tap of an unlocked cell, including repeated taps on
                            // the same one.
                            scribbleActivity.onItemClick(pos);
                        }
                    });
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any exception or OutOfMemoryError during binding is printed, and the row is left
            // partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // All items share the id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count is the size of the Constants list.
        if (mThumbIds.size() > 0) {
            return mThumbIds.size();
        }

        return 0;
    }
}
