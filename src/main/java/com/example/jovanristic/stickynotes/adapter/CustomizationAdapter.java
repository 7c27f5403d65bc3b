/*
 * Lets the user pick either an app background (flag 0) or a button background (flag 1) from a
 * grid, marks the current choice, and stores it in the "CUSTOMIZATION_DATA" preferences. The flag
 * selects the item list from Constants, the drawable and lock-key prefix ("bg_" or "btn_"), and
 * the key that holds the choice ("BG_App" or "Btn_bg_App"). Lock and present badges come from the
 * "LOCK" preferences, keyed as prefix plus position. Tapping an unlocked row that is not the
 * stored pick saves it, tells CustomizationPickerActivity, and rebinds the old and new rows so the
 * check mark moves.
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
import com.example.jovanristic.stickynotes.activity.CustomizationPickerActivity;
import com.example.jovanristic.stickynotes.helpers.Constants;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

public class CustomizationAdapter extends RecyclerView.Adapter<CustomizationAdapter.ViewHolder>{

    /**
     * Only its size is used, as the row count.
     */
    private ArrayList<Integer> mThumbIds;
    private Context mContext;
    /**
     * 0 means app backgrounds and 1 button backgrounds; the value also picks the item layout, the
     * image scaling and which activity callback a pick triggers.
     */
    private int mode;
    private String nameMode;
    /**
     * Position that shows the check mark; the click listener updates it whenever the user picks a
     * different row.
     */
    private int pickedNum = 0;
    /**
     * Holds "CUSTOMIZATION_DATA"; onBindViewHolder declares a local of the same name for the
     * "LOCK" file, so the click listener reaches this one through CustomizationAdapter.this.
     */
    SharedPreferences sharedpreferences;
    /**
     * Replaced on every bind, and the listener reads the field when clicked, so a pick is written
     * through the latest editor; each one comes from the same "CUSTOMIZATION_DATA" file.
     */
    SharedPreferences.Editor editor;
    CustomizationPickerActivity pickerActivity;
    private String sharedPrefName;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public CustomizationAdapter(Context context, int flag, CustomizationPickerActivity pickerActivity) {
        this.mContext = context;
        this.pickerActivity = pickerActivity;
        sharedpreferences = this.mContext.getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE);
        this.mode = flag;

        switch (flag) {
            case 0:
                if (Constants.getInstance() != null) {
                    mThumbIds = Constants.getInstance().bgApp;
                    nameMode = "bg_";
                    // With no stored choice, position 0 counts as picked.
                    pickedNum = sharedpreferences.getInt("BG_App", 0);
                    sharedPrefName = "BG_App";
                }
                else {
                    mThumbIds = new ArrayList<>();
                    nameMode = "";
                    // -1 matches no position, so no row shows the check mark when Constants is
                    // missing.
                    pickedNum = -1;
                    sharedPrefName = "";
                }
                break;
            case 1:
                if (Constants.getInstance() != null) {
                    mThumbIds = Constants.getInstance().bgBtn;
                    nameMode = "btn_";
                    pickedNum = sharedpreferences.getInt("Btn_bg_App", 0);
                    sharedPrefName = "Btn_bg_App";
                }
                else {
                    mThumbIds = new ArrayList<>();
                    nameMode = "";
                    pickedNum = -1;
                    sharedPrefName = "";
                }
                break;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CustomizationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View image;

        // Any mode other than 0 takes the button-background layout.
        if (mode == 0)
            image = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.predefine_bg_item, parent, false);
        else
            image = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.predefine_btn_bg_item, parent, false);

        return new ViewHolder(image);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels pending Glide loads into the reused image view, so an old position's image
        // cannot appear after the rebind.
        clearAdapter(holder);
    }

    protected void clearAdapter(ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.predefineBG));
        } catch (Exception | OutOfMemoryError e){
            // not need to implement
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        final ImageView imageView = holder.view.findViewById(R.id.predefineBG);
        final ImageView checkImage = holder.view.findViewById(R.id.isCheckedPreDefine);
        final ImageView presentImg = holder.view.findViewById(R.id.presentImg);
        final ImageView lockedImg = holder.view.findViewById(R.id.isLockedImg);
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorLock = sharedpreferences.edit();
        final boolean locked;

        // Both branches read the same key, prefix plus position, for example "bg_3"; a missing key
        // means locked.
        if (mode == 0)
            locked = sharedpreferences.getBoolean(nameMode + pos, true);
        else
            locked = sharedpreferences.getBoolean(nameMode + pos, true);

        editor = this.sharedpreferences.edit();

        try {
            if (locked) {
                if(lockedImg != null)
                    lockedImg.setVisibility(View.VISIBLE);
                if(imageView != null) {
                    // Loading the empty drawable replaces whatever image the recycled view still
                    // showed; below, the check mark is hidden even if this position is the stored
                    // pick.
                    GlideApp.with(mContext)
                            .load(R.drawable.empty)
                            .into(imageView);
                    imageView.setOnClickListener(null);
                }
                if(presentImg != null)
                    presentImg.setVisibility(View.INVISIBLE);
                if(checkImage != null)
                    checkImage.setVisibility(View.INVISIBLE);
            } else {
                if(lockedImg != null)
                    lockedImg.setVisibility(View.INVISIBLE);

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);

                    // In mode 1, position 4 looks up drawable "btn_4"; getIdentifier returns 0
                    // when no drawable has that name.
                    int resId = mContext.getResources().getIdentifier(nameMode + String.valueOf(pos),
                            "drawable", mContext.getPackageName());

                    // Backgrounds are cropped to fill the cell, while button images are scaled to
                    // fit whole inside it.
                    if (mode == 0)
                        GlideApp.with(mContext)
                                .load(resId)
                                .thumbnail(0.2f)
                                .centerCrop()
                                .into(imageView);
                    else
                        GlideApp.with(mContext)
                                .load(resId)
                                .thumbnail(0.2f)
                                .fitCenter()
                                .into(imageView);

                    if(checkImage != null) {
                        // Compares against the in-memory pickedNum, which the listener sets before
                        // it asks for rebinds.
                        if (pickedNum == pos)
                            checkImage.setVisibility(View.VISIBLE);
                        else
                            checkImage.setVisibility(View.INVISIBLE);
                    }

                    // Read at bind time and captured by the listener, so a tap uses the value from
                    // the last bind.
                    final boolean present;
                    if (mode == 0)
                        present = sharedpreferences.getBoolean(nameMode + pos + "_present", false);
                    else
                        present = sharedpreferences.getBoolean(nameMode + pos + "_present", false);

                    if(presentImg != null) {
                        if (present)
                            presentImg.setVisibility(View.VISIBLE);
                        else
                            presentImg.setVisibility(View.INVISIBLE);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Reads the stored choice rather than pickedNum, defaulting to 0 like
                            // the constructor; tapping the row that is already stored does
                            // nothing.
                            int oldPickedNum = CustomizationAdapter.this.sharedpreferences.getInt(sharedPrefName, 0);

                            if (oldPickedNum != pos) {
                                if(present) {
                                    // Goes through the "LOCK" editor because the present flags
                                    // live in that file, not in the customization data.
                                    editorLock.putBoolean(nameMode + pos + "_present", false);
                                    editorLock.apply();
                                }

                                editor.putInt(sharedPrefName, pos);
                                editor.apply();

                                // Must be set before the notifyItemChanged calls so that the
                                // rebinds see the new pick.
                                pickedNum = pos;

                                if (mode == 0)
                                    pickerActivity.bgChanged(pickedNum);
                                else
                                    pickerActivity.setNewPosition(pickedNum);

                                // Example: with stored choice 2, a tap on row 5 rebinds row 2
                                // without the check mark and row 5 with it.
                                notifyItemChanged(oldPickedNum);
                                notifyItemChanged(pickedNum);
                            }
                        }
                    });
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any failure, including running out of memory, is only logged, and the row keeps
            // whatever state it had reached.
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
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0L;
    }


}
