package com.example.jovanristic.stickynotes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.FontPickerActivity;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

/**
 * List of fonts 0 to fontCount-1, each drawn in its own typeface in the given text colour, with a
 * check on currentFont.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private Context mContext;
    private int fontCount;
    private int currentFont;
    private int color;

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
     * fontCount must not exceed the number of "font/font<i>.ttf" assets, or binding fails for the
     * missing index.
     */
    public FontAdapter(Context context, int fontCount, int currentFont, int color) {
        this.mContext = context;
        this.fontCount = fontCount;
        this.currentFont = currentFont;
        this.color = color;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FontAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        ConstraintLayout linearLayout = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_picker_item, parent, false);

        return new ViewHolder(linearLayout);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    /**
     * Cancels the Glide load into the check image when its row is recycled; failures are ignored.
     */
    protected void clearAdapter(ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.mLinearLayout.findViewById(R.id.checkedImage));
        } catch (Exception | OutOfMemoryError e){
            // not need to implement
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FontAdapter.ViewHolder holder, final int currentPosition) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        String fontName = "font" + String.valueOf(currentPosition) + ".ttf";
        TextView textView = holder.mLinearLayout.findViewById(R.id.info_text);
        // A new Typeface is created from assets on every bind, e.g. position 2 loads
        // "font/font2.ttf".
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/" + fontName);
        textView.setTypeface(typeface);
        textView.setTextColor(color);

        ImageView checkedImage = holder.mLinearLayout.findViewById(R.id.checkedImage);

        try {
            // Both branches set visibility because recycled rows may carry the check from an
            // earlier position.
            if (currentFont == currentPosition) {
                if (checkedImage != null) {
                    GlideApp.with(mContext)
                            .load(R.drawable.btn_checked)
                            .into(checkedImage);
                    checkedImage.setVisibility(View.VISIBLE);
                }
            } else {
                // A null checkedImage here throws, and the empty catch swallows it.
                checkedImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception | OutOfMemoryError e) {}

        // The context must be a FontPickerActivity; the cast in the click handler fails otherwise.
        // currentFont is never updated here, so the check mark moves only when the activity
        // rebuilds the adapter.
        CardView cardView =  holder.mLinearLayout.findViewById(R.id.card_view);

        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((FontPickerActivity) mContext).itemClicked(currentPosition);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return fontCount;
    }
}
