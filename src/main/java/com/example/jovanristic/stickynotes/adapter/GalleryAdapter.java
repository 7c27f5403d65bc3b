/*
 * Binds each file path to a cell that Glide loads as a cropped thumbnail, and routes a tap on a
 * cell straight to the hosting BackGroundActivity. updateData can swap the path list at any time.
 * The cell count and each bind read whichever list is current.
 */
package com.example.jovanristic.stickynotes.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.normalNotes.BackGroundActivity;
import com.example.jovanristic.stickynotes.helpers.GlideApp;

import java.util.ArrayList;

/**
 * Grid of the device's pictures, one file path a cell; a tap hands the path to
 * BackGroundActivity to crop. The list is null until the gallery scan has finished.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Glide loads are tied to this activity's lifecycle.
     */
    private Activity mActivity;
    private ArrayList<String> mPaths;
    private BackGroundActivity backGroundActivity;

    public GalleryAdapter(Activity activity, ArrayList<String> paths, BackGroundActivity backGroundActivity) {
        this.mActivity = activity;
        this.mPaths = paths;
        this.backGroundActivity = backGroundActivity;
    }

    /**
     * This only replaces the reference. A null list makes getItemCount report zero cells.
     */
    public void updateData(ArrayList<String> paths) {
        mPaths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The path is captured as final. A recycled holder gets a new listener on each bind, so a
        // tap hands over the path of the position the holder was last bound to.
        final String path = mPaths.get(position);
        // A preview at 0.2 of the size shows while the full image loads, and centerCrop fills the
        // cell.
        GlideApp.with(mActivity).load(path).thumbnail(0.2f).centerCrop().into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backGroundActivity.pickedFromGallery(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPaths == null ? 0 : mPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
