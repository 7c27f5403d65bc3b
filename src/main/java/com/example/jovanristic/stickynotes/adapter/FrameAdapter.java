/*
 * Shows a grid of frame images, one row per entry in the Constants frames list, with lock and
 * present badges read from the "LOCK" preferences under "frame_<pos>" and "frame_<pos>_present".
 * Locked rows show the lock badge and an empty image, and ignore taps. Unlocked rows load drawable
 * "frames_<pos>" through Glide. A tap on an unlocked row clears its present flag and passes the
 * position to FrameActivity.onItemClick. Glide loads are cleared on recycle, so reused views drop
 * earlier images.
 */
package com.example.jovanristic.stickynotes.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.normalNotes.FrameActivity;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder>{

    /**
     * Receives each tap on an unlocked row through onItemClick.
     */
    FrameActivity frameActivity;
    private Context mContext;
    private ArrayList<Integer> mThumbIds;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public FrameAdapter(Context context, FrameActivity activity) {
        this.mContext = context;
        this.frameActivity = activity;
        // Without a Constants instance the list is empty and the grid has no rows.
        if (Constants.getInstance() != null)
            mThumbIds = Constants.getInstance().frames;
        else
            mThumbIds = new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View image;

        image = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_frame_item, parent, false);

        return new FrameAdapter.ViewHolder(image);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load, so an image for an old position cannot appear in a view
        // that now shows another.
        clearAdapter(holder);
    }

    protected void clearAdapter(ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.image));
        } catch (Exception | OutOfMemoryError e){
            // not need to implement
        }
    }


    @Override
    public void onBindViewHolder(FrameAdapter.ViewHolder holder, final int pos) {
        final ImageView imageView = holder.view.findViewById(R.id.image);
        ImageView presentImg = holder.view.findViewById(R.id.presentImg);
        ImageView lockedImg = holder.view.findViewById(R.id.isLockedImg);
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        // Defaults to true, so a position is locked unless false was stored under "frame_<pos>".
        final boolean locked = sharedpreferences.getBoolean("frame_" + pos, true);

        try {
            if (locked) {
                if(lockedImg != null)
                    lockedImg.setVisibility(View.VISIBLE);

                if(imageView != null) {
                    // Clears a listener left over from an unlocked position this view showed
                    // before; the empty drawable then replaces its old image.
                    imageView.setOnClickListener(null);
                    GlideApp.with(mContext)
                            .load(R.drawable.empty)
                            .into(imageView);
                }
                if(presentImg != null)
                    presentImg.setVisibility(View.INVISIBLE);
            } else {
                if(lockedImg != null)
                    lockedImg.setVisibility(View.INVISIBLE);

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);

                    // Drawable names use the "frames_" prefix while the lock keys use "frame_", so
                    // position 2 loads "frames_2" but checks "frame_2".
                    int resId = mContext.getResources().getIdentifier("frames_" + String.valueOf(pos),
                            "drawable", mContext.getPackageName());

                    // thumbnail(0.2f) shows a copy at a fifth of full size while the full image
                    // loads.
                    GlideApp.with(mContext)
                            .load(resId)
                            .thumbnail(0.2f)
                            .into(imageView);

                    // Captured by the listener below, so a tap acts on the value read at bind
                    // time.
                    final boolean present = sharedpreferences.getBoolean("frame_" + pos + "_present", false);

                    if(presentImg != null) {
                        if (present)
                            presentImg.setVisibility(View.VISIBLE);
                        else
                            presentImg.setVisibility(View.INVISIBLE);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(present) {
                                // The rebind runs on a later layout pass, after apply has updated
                                // the in-memory preferences, so the row redraws without the
                                // present badge.
                                notifyItemChanged(pos);
                                editor.putBoolean("frame_" + pos + "_present", false);
                                editor.apply();
                            }
                            // Runs for every tap on an unlocked row, present or not.
                            frameActivity.onItemClick(pos);
                        }
                    });
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // Failures, including running out of memory, are only logged, leaving the row partly
            // bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Same as returning the list size; an empty list gives 0.
        if (mThumbIds.size() > 0)
            return mThumbIds.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // All positions share id 0, so ids cannot tell rows apart.
        return 0L;
    }

}
