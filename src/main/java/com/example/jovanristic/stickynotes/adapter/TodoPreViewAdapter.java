package com.example.jovanristic.stickynotes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.TodoNotes;

import java.util.ArrayList;

public class TodoPreViewAdapter extends RecyclerView.Adapter<TodoPreViewAdapter.MyViewHolder> {
    private ArrayList<TodoNotes> todoNotesList;
    private Context mContext;
    private To_DoListActivity toDoListActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public EditText mEditText;
        public MyCustomEditTextListener myCustomEditTextListener;
        private View view;

        /**
         * The watcher is attached only here, once per holder, so rebinding a reused holder never
         * stacks extra watchers on the EditText.
         */
        private MyViewHolder(View v, MyCustomEditTextListener myCustomEditTextListener) {
            super(v);
            this.view = v;
            this.mEditText =  v.findViewById(R.id.todoText);
            this.myCustomEditTextListener = myCustomEditTextListener;
            mEditText.addTextChangedListener(myCustomEditTextListener);
        }
    }

    public TodoPreViewAdapter(Context context, ArrayList<TodoNotes> todoNotesList, To_DoListActivity toDoListActivity) {
        this.todoNotesList = todoNotesList;
        this.mContext = context;
        this.toDoListActivity = toDoListActivity;
    }

    /**
     * Only swaps the reference and does not notify, so the caller must trigger a refresh for the
     * new list to show.
     */
    public void setToDoData(ArrayList<TodoNotes> todoList){
        this.todoNotesList = todoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_preview_item, parent, false);
        // Each holder gets its own listener, because the listener stores the position of the row
        // it serves.
        return new MyViewHolder(v, new MyCustomEditTextListener());
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        // clearAdapter is an empty protected hook here, so recycling does nothing extra unless a
        // subclass overrides it.
        clearAdapter(holder);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ImageView isFinished = holder.view.findViewById(R.id.isFinishedImg);
        final ImageView deleteTask = holder.view.findViewById(R.id.deleteTo_Do);
        final ImageView bulletImg = holder.view.findViewById(R.id.bulletImg);
        final ImageView scribbleImg = holder.view.findViewById(R.id.scribbleImg);
        // Must run before setText below, because setText fires onTextChanged, which would
        // otherwise write this row's text into the previously bound note.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());

        final TodoNotes todoNotes = todoNotesList.get(position);
        CustomText title = todoNotes.getTitle();

        try {
            isFinished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isFinished != null && scribbleImg != null)
                            if (position > -1 && position < todoNotesList.size()) {
                                if (todoNotesList.get(position).isFinished()) {
                                    isFinished.setBackgroundResource(R.drawable.btn_to_do_uncheck);
                                    todoNotesList.get(position).setFinished(false);
                                    scribbleImg.setVisibility(View.GONE);
                                } else {
                                    isFinished.setBackgroundResource(R.drawable.btn_to_do_check);
                                    todoNotesList.get(position).setFinished(true);
                                    // The drawable name is built from the note's choice, so a pick
                                    // of 3 looks up "scribble_3"; getIdentifier returns 0 when no
                                    // such drawable exists.
                                    int id = mContext.getResources().getIdentifier("scribble_" + todoNotes.getScribblePicked(), "drawable", mContext.getPackageName());
                                    scribbleImg.setVisibility(View.VISIBLE);
                                    GlideApp.with(mContext).load(id).into(scribbleImg);
                                    // Clears focus so a checked item stops being edited.
                                    holder.mEditText.clearFocus();
                                }
                            }
                       // Rebinding reapplies the check image and scribble from the model below;
                       // any exception in the handler is ignored.
                       notifyItemChanged(position);
                    } catch (Exception e) {
                    }

                }
            });

            // Recycled views keep the previous row's background, so the check image is always
            // reset from the model.
            if (isFinished != null) {
                if (!todoNotesList.get(position).isFinished()) {
                    isFinished.setBackgroundResource(R.drawable.btn_to_do_uncheck);
                } else {
                    isFinished.setBackgroundResource(R.drawable.btn_to_do_check);
                }
            }


            if (scribbleImg != null) {
                if (!todoNotesList.get(position).isFinished()) {
                    scribbleImg.setVisibility(View.GONE);
                } else {
                    int id = mContext.getResources().getIdentifier("scribble_" + todoNotes.getScribblePicked(), "drawable", mContext.getPackageName());
                    scribbleImg.setVisibility(View.VISIBLE);
                    GlideApp.with(mContext).load(id).into(scribbleImg);
                }
                // Setting a listener makes the scribble overlay clickable, so it consumes taps
                // instead of passing them to views behind it.
                scribbleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // no op
                    }
                });

            }

            deleteTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteTask != null)
                        toDoListActivity.removeTask(position);
                }
            });

            if (bulletImg != null) {
                int id = mContext.getResources().getIdentifier("bullet_" + todoNotes.getBulletPicked(), "drawable", mContext.getPackageName());
                // thumbnail(0.2f) lets Glide show a 20% size version while the full bullet image
                // loads.
                GlideApp.with(mContext).load(id).thumbnail(0.2f).into(bulletImg);
            }

            if (title.getIsBold()) {
                holder.mEditText.setTypeface(holder.mEditText.getTypeface(), Typeface.BOLD);
            } else {
                // A reused EditText may still carry a bold typeface, so a NORMAL variant is
                // created instead of reusing the current one.
                holder.mEditText.setTypeface(Typeface.create(holder.mEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }

            holder.mEditText.setTextSize(title.getTextSize());
            holder.mEditText.setGravity(title.getGravity());
            holder.mEditText.setTextColor(title.getTextColor());
            holder.mEditText.setText(title.getText());

            if (todoNotes.getFocused()) {
                // Posting defers the focus request until the view has been attached and laid out.
                holder.mEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.mEditText.requestFocus()) {
                            toDoListActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            InputMethodManager imm = (InputMethodManager) holder.mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(holder.mEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                });

                // Cleared right after posting so later rebinds of this note do not steal focus or
                // reopen the keyboard.
                todoNotes.setFocus(false);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.todoNotesList.size();
    }


    /**
     * Keeps the note model in step with the EditText of one holder, using the position last set by
     * updatePosition.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Guards against a position past the end of the list, for example after a removal,
            // before the holder is rebound, and against -1 from getAdapterPosition.
            if(position >= 0 && todoNotesList.size()>position){
                // update model with changes
                todoNotesList.get(position).getTitle().setText(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op
        }
    }

    /**
     * Protected so subclasses can release per-holder state when a view is recycled.
     */
    protected void clearAdapter(MyViewHolder holder) {
    }
}
