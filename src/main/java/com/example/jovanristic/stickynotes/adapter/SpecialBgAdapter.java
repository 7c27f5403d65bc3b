/*
 * Shows a grid of special note backgrounds whose count comes from the specialCard list in
 * Constants and whose images are drawables named special_card_0, special_card_1 and so on. Lock
 * and badge state come from the LOCK preferences, and the chosen index is stored under
 * predefineSpecialBgPicked in APP_DATA. Tapping an unlocked card that is not already chosen does
 * several things: it saves the card, clears its badge, calls BackGroundActivity.itemClick with 2
 * as the second argument, and redraws the previously chosen card and the new one.
 */
package com.example.jovanristic.stickynotes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class SpecialBgAdapter extends RecyclerView.Adapter<SpecialBgAdapter.ViewHolder> {
    private Context mContext;

    private BackGroundActivity backGroundActivity;

    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    private ArrayList<Integer> mThumbIds;

    private ImageView predefineBG, predefineBGchecked;

    /**
     * Chosen index, reloaded from predefineSpecialBgPicked on every bind; the click listener keeps
     * it equal to the stored value.
     */
    private int pickedBGNum = 0;

    public SpecialBgAdapter(Context mContext, BackGroundActivity backGroundActivity) {
        this.mContext = mContext;
        this.backGroundActivity = backGroundActivity;

        // Without a Constants instance the list is empty and the grid shows nothing.
        if (Constants.getInstance() != null) {
            mThumbIds = Constants.getInstance().specialCard;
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
    public SpecialBgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_card_item, parent, false);
        return new SpecialBgAdapter.ViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(SpecialBgAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    protected void clearAdapter(SpecialBgAdapter.ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.predefineBG));
        } catch (Exception ignored) {
            //GlideApp couldn't clear target view that you provide
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(SpecialBgAdapter.ViewHolder holder, final int pos) {
        predefineBG = holder.view.findViewById(R.id.predefineBG);
        predefineBGchecked = holder.view.findViewById(R.id.isCheckedPreDefine);
        final ImageView presentImg = holder.view.findViewById(R.id.presentImg);
        ImageView isLockedImg = holder.view.findViewById(R.id.isLockedImg);

        // Defaults to 0, so the first special card shows as chosen before any choice is saved.
        pickedBGNum = sharedpreferences.getInt("predefineSpecialBgPicked", 0);
        editor = sharedpreferences.edit();

        SharedPreferences sharedpreferencesLock = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorLock = sharedpreferencesLock.edit();

        // A missing special_card_N key reads as true, so a card stays locked until that key is
        // stored as false.
        final boolean locked = sharedpreferencesLock.getBoolean("special_card_" + String.valueOf(pos), true);

        try {
            if (locked) {
                if (isLockedImg != null) {
                    isLockedImg.setVisibility(View.VISIBLE);
                }
                if (predefineBG != null) {
                    // Locked cards get the empty drawable as background instead of a Glide load,
                    // and they lose their click listener.
                    predefineBG.setBackgroundResource(R.drawable.empty);
                    predefineBG.setOnClickListener(null);
                }
                if (presentImg != null) {
                    presentImg.setVisibility(View.INVISIBLE);
                }
                if (predefineBGchecked != null) {
                    predefineBGchecked.setVisibility(View.INVISIBLE);
                }
            } else {
                // An unlocked card is bound only when both the image view and the checkmark view
                // exist.
                if (predefineBG != null && predefineBGchecked != null) {
                    predefineBG.setVisibility(View.VISIBLE);

                    if (isLockedImg != null) {
                        isLockedImg.setVisibility(View.INVISIBLE);
                    }

                    // pos 1 resolves the drawable named special_card_1, and a name that does not
                    // exist gives 0.
                    int id = mContext.getResources().getIdentifier("special_card_" + String.valueOf(pos), "drawable", mContext.getPackageName());

                    // Resets any background that the locked branch set on this recycled view, so
                    // the empty drawable does not show behind the loaded image.
                    predefineBG.setBackgroundColor(Color.TRANSPARENT);

                    // fitCenter keeps the whole drawable visible, whereas the normal card grid
                    // uses centerCrop.
                    GlideApp.with(mContext).load(id).thumbnail(0.2f).fitCenter().into(predefineBG);

                    // Only the stored index shows its checkmark, and every other cell hides it.
                    if (pickedBGNum == pos) {
                        predefineBGchecked.setVisibility(View.VISIBLE);
                    } else {
                        predefineBGchecked.setVisibility(View.INVISIBLE);
                    }

                    // Captured for the listener, which clears the stored flag when this card is
                    // chosen; the rebind that follows then hides the badge.
                    final boolean present = sharedpreferencesLock.getBoolean("special_card_" + pos + "_present", false);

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
                                    editorLock.putBoolean("special_card_" + pos + "_present", false);
                                    editorLock.apply();
                                }

                                editor.putInt("predefineSpecialBgPicked", pos);
                                editor.apply();

                                pickedBGNum = pos;
                                // Passes 2 as the second argument, where PredefineBgAdapter passes
                                // 1.
                                backGroundActivity.itemClick(pickedBGNum, 2);
                                // With old 2 and new 5, only rows 2 and 5 rebind, moving the
                                // checkmark without redrawing the whole grid.
                                notifyItemChanged(tmpPickedBgNum);
                                notifyItemChanged(pickedBGNum);
                            }
                        }
                    });
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any exception or OutOfMemoryError while binding is printed, and the cell is left as
            // far as binding got.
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
        // The count follows the size of the Constants list, not the number of special_card_N
        // drawables.
        if (mThumbIds.size() > 0) {
            return mThumbIds.size();
        }
        return 0;
    }
}
