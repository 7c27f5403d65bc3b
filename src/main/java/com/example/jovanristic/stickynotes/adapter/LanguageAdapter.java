package com.example.jovanristic.stickynotes.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.LanguageActivity;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

/**
 * List of languages from R.array.languages with a check on the current one; positions index that
 * array.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private Context mContext;
    private int currentLanguage;
    private String[] languages;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mLinearLayout;
        private ViewHolder(ConstraintLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    /**
     * The context must be a LanguageActivity, because the click handler casts it.
     */
    public LanguageAdapter(Context context, int currentLanguage) {
        this.mContext = context;
        this.currentLanguage = currentLanguage;
        languages = mContext.getResources().getStringArray(R.array.languages);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        ConstraintLayout linearLayout = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_item, parent, false);

        return new ViewHolder(linearLayout);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LanguageAdapter.ViewHolder holder, final int currentPosition) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        TextView textView = holder.mLinearLayout.findViewById(R.id.info_text);
        textView.setText(languages[currentPosition]);


        ImageView checkedImage = holder.mLinearLayout.findViewById(R.id.checkedImage);

        try {
            // Both branches set visibility, so a recycled row cannot keep a stale check mark.
            if (currentLanguage == currentPosition) {
                if (checkedImage != null) {
                    // Load failures are caught here so the check can still be made visible.
                    try {
                        GlideApp.with(mContext)
                                .load(R.drawable.btn_checked)
                                .into(checkedImage);
                    } catch (Exception | OutOfMemoryError e) {
                        Log.v("TAG","OOM happened");
                    }

                    checkedImage.setVisibility(View.VISIBLE);
                }
            } else {
                if(checkedImage != null)
                    checkedImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception | OutOfMemoryError e) {}

        CardView cardView =  holder.mLinearLayout.findViewById(R.id.card_view);

        cardView.setOnClickListener(new View.OnClickListener() {
            // setLanguage is called even when the tapped language is already current.
            public void onClick(View v) {
                ((LanguageActivity) mContext).setLanguage(currentPosition);
                // Updates the tracked language before notifying, so both the new and the old row
                // rebind with the correct check state.
                if (currentLanguage != currentPosition) {
                    int oldLng = currentLanguage;
                    currentLanguage = currentPosition;
                    notifyItemChanged(currentLanguage);
                    notifyItemChanged(oldLng);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return languages.length;
    }
}
