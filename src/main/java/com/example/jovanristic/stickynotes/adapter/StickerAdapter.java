/*
 * Shows a grid of stickers with one row per entry in the shared Constants sticker list. Each
 * position is locked or unlocked by a boolean in the "LOCK" preferences. Binding reads that flag
 * and a per-sticker "present" flag, then loads either a placeholder or the sticker drawable
 * through Glide. It also sets a click that clears the present flag and passes the position to the
 * owning StickerActivity. Recycled rows have their Glide request cleared so an old image is not
 * delivered into a reused view.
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
import com.example.jovanristic.stickynotes.activity.normalNotes.StickerActivity;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private Context mContext;
    StickerActivity stickerActivity;
    private ArrayList<Integer> mThumbIds;

    public StickerAdapter(Context c,StickerActivity stickerActivity){
        this.mContext = c;
        this.stickerActivity = stickerActivity;
        // Only the size of this list is ever used; with no Constants instance the grid stays
        // empty.
        if(Constants.getInstance() != null)
            mThumbIds = Constants.getInstance().stickers;
        else{
            mThumbIds = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_sticker_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load for the row's image so it cannot land in the view after
        // the view is reused.
        clearAdapter(holder);
    }

    protected void clearAdapter(ViewHolder holder) {
        // Any failure while clearing is swallowed, and the row is still reused.
        try
        {
            View view = holder.view;

            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            GlideApp.with(mContext).clear(imageView);
        }
        catch(Exception ignored)
        {
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

        /**
         * get image view from view holder
         * and put glide image to it
         */

        View view = holder.view;

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        final ImageView presentImageView = (ImageView) view.findViewById(R.id.presentImg);
        ImageView isLockedView = (ImageView) view.findViewById(R.id.isLockedImg);
        final SharedPreferences sharedPreferences
                = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // Keys are built from the adapter position, e.g. position 3 reads "sticker_3"; a missing
        // key counts as locked.
        boolean isLocked = sharedPreferences.getBoolean("sticker_" + (pos), true);

        try {
            // Locked rows get the placeholder image and a null click listener, which drops any
            // listener left by an earlier bind of an unlocked sticker.
            if(isLocked){
                if(isLockedView != null)
                    isLockedView.setVisibility(View.VISIBLE);
                if(imageView != null){
                    GlideApp.with(mContext).load(R.drawable.empty).into(imageView);
                    imageView.setOnClickListener(null);
                }
                if(presentImageView != null)
                    presentImageView.setVisibility(View.INVISIBLE);
            }else{
                if(imageView != null){
                    imageView.setVisibility(View.VISIBLE);
                    if(isLockedView != null)
                        isLockedView.setVisibility(View.INVISIBLE);
                    // The drawable is found by name, so position 3 needs a drawable named
                    // sticker_3; getIdentifier returns 0 when no such resource exists.
                    int drawableResourceId = mContext.getResources().getIdentifier("sticker_" + String.valueOf(pos), "drawable", mContext.getPackageName());
                    // thumbnail(0.2f) shows a copy at a fifth of the size while the full image
                    // loads.
                    GlideApp.with(mContext).load(drawableResourceId).thumbnail(0.2f).into(imageView);
                    final boolean present = sharedPreferences.getBoolean("sticker_" + (pos) + "_present", false);
                    if(presentImageView != null){
                        if(present)
                            presentImageView.setVisibility(View.VISIBLE);
                        else
                            presentImageView.setVisibility(View.INVISIBLE);
                    }

                    // present is captured at bind time, so a click acts on the flag as it was when
                    // the row was last bound.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(present){
                                // The rebind this requests runs on a later layout pass, after
                                // apply() has already updated the in-memory preference, so the row
                                // is redrawn without the present badge.
                                notifyItemChanged(pos);
                                editor.putBoolean("sticker_"+(pos)+"_present",false);
                                editor.apply();
                            }
                            stickerActivity.onItemClick(pos);
                        }
                    });

                }
            }
        }catch (OutOfMemoryError error){
            // An out-of-memory error while loading is only logged; the row keeps whatever was set
            // before it failed.
            error.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the shared sticker list.
        return mThumbIds.size() > 0 ? mThumbIds.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private View view;

        private ViewHolder(View itemView) {
            super(itemView);

            view = itemView;
        }
    }


}
