/*
 * Shows a grid of bullet images, one row per entry in the shared Constants bullets list, with lock
 * and "present" badges read from the "LOCK" preferences file. Each bind checks "bullet_<pos>": a
 * locked row shows the lock badge and ignores taps. An unlocked row loads drawable "bullet_<pos>"
 * through Glide and shows the present badge when "bullet_<pos>_present" is true. A tap clears that
 * present flag and passes the position to BulletActivity.onItemClick. Glide requests are cleared
 * when rows are recycled, so reused views do not keep an earlier position's image.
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
import com.example.jovanristic.stickynotes.activity.todoNotes.BulletActivity;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

public class BulletAdapter extends RecyclerView.Adapter<BulletAdapter.ViewHolder>{

    private Context mContext;
    private ArrayList<Integer> mThumbIds;
    private BulletActivity bulletActivity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public BulletAdapter(Context context, BulletActivity bulletActivity) {
        this.mContext = context;
        this.bulletActivity = bulletActivity;
        // With no Constants instance the list is empty, so getItemCount returns 0 and no rows are
        // ever bound.
        if (Constants.getInstance() != null)
            mThumbIds = Constants.getInstance().bullets;
        else
            mThumbIds = new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BulletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        // create a new view
        View image = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bullet_item, parent, false);
        return new BulletAdapter.ViewHolder(image);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancelling the Glide request here stops a pending load for an old position from landing
        // in a view that is being reused for another position.
        clearAdapter(holder);
    }

    protected void clearAdapter(ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.image));
        } catch (Exception | OutOfMemoryError e){
            // not need to implement
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BulletAdapter.ViewHolder holder, final int pos) {
        final ImageView imageView = holder.view.findViewById(R.id.image);
        final ImageView presentImg = holder.view.findViewById(R.id.presentImg);
        final ImageView lockedImg = holder.view.findViewById(R.id.isLockedImg);
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        // A missing key defaults to true, so a position counts as locked until something stores
        // false under "bullet_<pos>"; on a fresh install every row shows the lock badge.
        final boolean locked = sharedpreferences.getBoolean("bullet_" + pos, true);

        try {
            if (locked) {
                if(lockedImg != null)
                    lockedImg.setVisibility(View.VISIBLE);

                if(imageView != null) {
                    // Removing the listener matters because a recycled view may still carry the
                    // click handler from an unlocked position it showed earlier.
                    imageView.setOnClickListener(null);
                    imageView.setBackgroundResource(R.drawable.empty);
                }
                if(presentImg != null)
                    presentImg.setVisibility(View.INVISIBLE);
            } else {
                if(lockedImg != null)
                    lockedImg.setVisibility(View.INVISIBLE);

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);

                    // The resource name is built from the adapter position, so position 7 looks up
                    // drawable "bullet_7"; getIdentifier returns 0 when no drawable has that name.
                    int resId = mContext.getResources().getIdentifier("bullet_" + String.valueOf(pos),
                            "drawable", mContext.getPackageName());

                    // thumbnail(0.2f) first shows a copy at a fifth of full size while the full
                    // image loads.
                    GlideApp.with(mContext)
                            .load(resId)
                            .thumbnail(0.2f)
                            .into(imageView);


                    final boolean present = sharedpreferences.getBoolean("bullet_" + pos + "_present", false);

                    if(presentImg != null) {
                        if (present)
                            presentImg.setVisibility(View.VISIBLE);
                        else
                            presentImg.setVisibility(View.INVISIBLE);
                    }

                    // present is captured when the row is bound, so the listener acts on the flag
                    // as it was at bind time, not at tap time.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(present) {
                                // The rebind requested here runs on a later layout pass, by which
                                // time apply has already updated the in-memory preferences, so the
                                // row redraws without the present badge.
                                notifyItemChanged(pos);
                                editor.putBoolean("bullet_" + pos + "_present", false);
                                editor.apply();
                            }

                            // Runs for every tap on an unlocked row, whether or not it had a
                            // present flag.
                            bulletActivity.onItemClick(pos);
                        }
                    });
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any failure, including running out of memory while loading, is only logged, and the
            // row keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Both branches amount to returning the list size; an empty list gives 0.
        if (mThumbIds.size() > 0)
            return mThumbIds.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0, so ids cannot tell rows apart.
        return 0L;
    }

}
