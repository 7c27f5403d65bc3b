package com.example.jovanristic.stickynotes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.TodoNotes;

import java.util.ArrayList;

public class ToDoNoEditAdapter extends RecyclerView.Adapter<ToDoNoEditAdapter.MyViewHolder> {

    private ArrayList<TodoNotes> todoNotesList;
    private Context mContext;
    private NoEditToDoListeners noEditToDoListeners;


    public ToDoNoEditAdapter(Context context, ArrayList<TodoNotes> todoNotesList) {
        this.todoNotesList = todoNotesList;
        mContext = context;
    }

    /**
     * The list is swapped without any notify call, so rows change only once the caller triggers a
     * rebind.
     */
    public void setToDoData(ArrayList<TodoNotes> todoList){
        this.todoNotesList = todoList;
    }

    public void setNoEditListener(NoEditToDoListeners noEditListener){
        this.noEditToDoListeners = noEditListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_no_edit_item,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    /**
     * Nothing is released on recycle; the next bind loads the bullet again and either reloads or
     * hides the scribble.
     */
    protected void clearAdapter(MyViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        View view = holder.view;

        TextView title = view.findViewById(R.id.todoTextStart);
        ImageView bullet = view.findViewById(R.id.bulletImg);
        ImageView scribble = view.findViewById(R.id.scribbleImg);

        TodoNotes todoNotes = todoNotesList.get(position);
        CustomText customText = todoNotes.getTitle();
        // Any exception or out-of-memory error inside this block is swallowed silently, leaving
        // the row partly bound.
        try {
            // The else branch resets a bold typeface left by a recycled row, which setting bold
            // alone would never undo.
            if(customText.getIsBold())
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
            else
                title.setTypeface(Typeface.create(title.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);

        if(bullet != null){
            // Images are found by name, e.g. bulletPicked 2 resolves a drawable named bullet_2,
            // and scribblePicked 2 resolves one named scribble_2.
            int bulletResourceId = mContext.getResources().getIdentifier("bullet_"+(todoNotes.getBulletPicked()), "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(bulletResourceId).thumbnail(0.2f).into(bullet);
        }
        if(scribble != null){
            // Only finished tasks get a scribble; others hide it so a recycled row does not keep
            // one.
            if(todoNotesList.get(position).isFinished()){
                int scribbleResourceId = mContext.getResources().getIdentifier("scribble_"+(todoNotes.getScribblePicked()), "drawable", mContext.getPackageName());
                scribble.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(scribbleResourceId).into(scribble);
            }else{
                scribble.setVisibility(View.GONE);
            }
        }
        title.setTextSize(customText.getTextSize());
        title.setGravity(customText.getGravity());
        title.setTextColor(customText.getTextColor());

        title.setText(customText.getText());

        // With no listener the click handler is set to null, so a reused row does not keep one
        // from an earlier bind.
        if(noEditToDoListeners != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noEditToDoListeners.onRecyclerClick();
                }
            });
        }else
            view.setOnClickListener(null);
        }catch (Exception | OutOfMemoryError e){

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return todoNotesList != null ? todoNotesList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private View view;

        private MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;
        }
    }

    public interface NoEditToDoListeners{
        void onRecyclerClick();
    }
}
