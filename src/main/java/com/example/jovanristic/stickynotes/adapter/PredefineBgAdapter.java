/*
 * Shows a grid of built-in note backgrounds whose count comes from the normalCard list in
 * Constants and whose images are drawables named card_0, card_1 and so on. Lock and badge state
 * come from the LOCK preferences, and the chosen index comes from predefineNormalBgPicked in
 * APP_DATA. Tapping an unlocked card that is not already chosen does several things: it saves the
 * card, clears its badge, reports it to BackGroundActivity with 1 as the second argument, and
 * redraws only the old and new cards.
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
import com.example.jovanristic.stickynotes.activity.normalNotes.BackGroundActivity;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

public class PredefineBgAdapter extends RecyclerView.Adapter<PredefineBgAdapter.ViewHolder> {
    private Context mContext;

    private BackGroundActivity backGroundActivity;

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    private ArrayList<Integer> mThumbIds;

    private ImageView predefineBG, predefineBGchecked;

    /**
     * Chosen index, refreshed from preferences on every bind; the click listener updates it
     * together with the stored value, so the two agree after a tap.
     */
    private int pickedBGNum = 0;

    public PredefineBgAdapter(Context mContext, BackGroundActivity backGroundActivity) {
        this.mContext = mContext;
        this.backGroundActivity = backGroundActivity;

        // Without a Constants instance the list is empty and the grid shows nothing.
        if (Constants.getInstance() != null) {
            mThumbIds = Constants.getInstance().normalCard;
        }
        else {
            mThumbIds = new ArrayList<>();
        }

        sharedpreferences = this.mContext.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        private ViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }

    @Override
    public PredefineBgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefine_bg_item, parent, false);
        return new PredefineBgAdapter.ViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    protected void clearAdapter(PredefineBgAdapter.ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.predefineBG));
        } catch (IllegalArgumentException ignored) {
            //GlideApp couldn't clear target view that you provide
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(PredefineBgAdapter.ViewHolder holder, final int pos) {
        predefineBG = holder.view.findViewById(R.id.predefineBG);
        final ImageView presentImg = holder.view.findViewById(R.id.presentImg);
        ImageView isLockedImg = holder.view.findViewById(R.id.isLockedImg);
        predefineBGchecked = holder.view.findViewById(R.id.isCheckedPreDefine);

        // Defaults to 0, so the first card shows as chosen before any choice is saved.
        pickedBGNum = sharedpreferences.getInt("predefineNormalBgPicked", 0);
        editor = sharedpreferences.edit();

        SharedPreferences sharedpreferencesLock = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorLock = sharedpreferencesLock.edit();

        // A missing card_N key reads as true, so a card stays locked until its key is stored as
        // false.
        final boolean locked = sharedpreferencesLock.getBoolean("card_" + String.valueOf(pos), true);

        try {
            if (locked) {
                if (isLockedImg != null) {
                    isLockedImg.setVisibility(View.VISIBLE);
                }
                if (predefineBG != null) {
                    // Locked cards load the empty drawable through Glide, which replaces any image
                    // the recycled holder still showed, and they lose their click listener.
                    GlideApp.with(mContext).
                            load(R. drawable. empty).
                            into(predefineBG) ;
                    predefineBG.setOnClickListener(null);
                }
                if (presentImg != null) {
                    presentImg.setVisibility(View.INVISIBLE);
                }
                if (predefineBGchecked != null) {
                    predefineBGchecked.setVisibility(View.INVISIBLE);
                }
            } else {
                // An unlocked card is bound only when both the image and its checkmark view exist.
                if (predefineBG != null && predefineBGchecked != null) {
                    predefineBG.setVisibility(View.VISIBLE);

                    // Looks up the drawable by name: pos 3 resolves card_3, and getIdentifier
                    // returns 0 when no drawable has that name.
                    int id = mContext.getResources().getIdentifier("card_" + String.valueOf(pos), "drawable", mContext.getPackageName());

                    // thumbnail(0.2f) shows a copy at one fifth of the size first, while the full
                    // image loads.
                    GlideApp.with(mContext).load(id).thumbnail(0.2f).centerCrop().into(predefineBG);

                    if (pickedBGNum == pos) {
                        predefineBGchecked.setVisibility(View.VISIBLE);
                    } else {
                        predefineBGchecked.setVisibility(View.INVISIBLE);
                    }

                    if (isLockedImg != null) {
                        isLockedImg.setVisibility(View.INVISIBLE);
                    }

                    // Captured for the listener, which clears the stored flag when this card is
                    // chosen; the rebind that follows then hides the badge.
                    final boolean present = sharedpreferencesLock.getBoolean("card_" + pos + "_present", false);

                    if (presentImg != null) {
                        if (present) {
                            presentImg.setVisibility(View.VISIBLE);
                        } else {
                            presentImg.setVisibility(View.INVISIBLE);
                        }
                    }

                    predefineBG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int tmpPickedBgNum = pickedBGNum;

                            // Tapping the card that is already chosen does nothing.
                            if (tmpPickedBgNum != pos) {
                                if (present) {
                                    editorLock.putBoolean("card_" + pos + "_present", false);
                                    editorLock.apply();
                                }

                                editor.putInt("predefineNormalBgPicked", pos);
                                editor.apply();

                                pickedBGNum = pos;
                                // Passes 1 as the second argument, where SpecialBgAdapter passes
                                // 2.
                                backGroundActivity.itemClick(pickedBGNum, 1);
                                // Rebinding the old index hides its checkmark and rebinding the
                                // new one shows it; with old 0 and new 4, only rows 0 and 4 are
                                // redrawn.
                                notifyItemChanged(tmpPickedBgNum);
                                notifyItemChanged(pickedBGNum);
                            }
                        }
                    });
                }
            }
        } catch (OutOfMemoryError e) {
            // If decoding runs out of memory, binding stops and the row keeps whatever it had
            // already been given.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count follows the size of the Constants list, not the number of card_N drawables.
        if (mThumbIds.size() > 0) {
            return mThumbIds.size();
        }

        return 0;
    }
}
