package com.example.jovanristic.stickynotes.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.database.EntityToDo;
import com.example.jovanristic.stickynotes.helpers.GlideApp;
import com.example.jovanristic.stickynotes.model.CustomText;
import com.example.jovanristic.stickynotes.model.TodoNotes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ToDoAdapter extends RecyclerView.Adapter<ToDoAdapter.MyViewHolder> {

    private Context mContext;
    private List<EntityToDo> mEntityToDo;
    private SharedPreferences sharedpreferences;
    /**
     * Position of the picked note, reread from preferences on every bind; it is 0 when nothing was
     * stored.
     */
    private int pickedToDONum = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    private ToDoNoEditAdapter toDoNoEditAdapter;
    /**
     * This field and the picked date and time fields below are overwritten on each bind, so they
     * only ever hold values from the most recently bound card.
     */
    private RecyclerView toDoNoEditRecyclerView;
    private ToDoNotesListener toDoNotesListener;
    private SharedPreferences.Editor editor;
    private ArrayList<TodoNotes> todoList;
    private int pickedDay,pickedMonth,pickedYear,pickedHour,pickedMinute;

    public ToDoAdapter(Context mContext, List<EntityToDo> mEntityToDo) {
        this.mContext = mContext;
        this.mEntityToDo = mEntityToDo;
        sharedpreferences  = this.mContext.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);
    }

    /**
     * Cover clicks call this listener without a null check, so it has to be set before a card can
     * be tapped.
     */
    public void setToDoNotesListener(ToDoNotesListener toDoNotesListener){
        this.toDoNotesListener = toDoNotesListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_item,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    protected void clearAdapter(MyViewHolder holder) {
        try
        {
            View view = holder.view;

            // Clears both Glide targets of the card, the background and the check mark, so pending
            // loads do not land in a reused card; failures are ignored.
            ImageView imageView = (ImageView) view.findViewById(R.id.bgNotes);
            GlideApp.with(mContext).clear(imageView);

            ImageView cover = view.findViewById(R.id.checkedNote);
            GlideApp.with(mContext).clear(cover);
        }
        catch(Exception ignored)
        {
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        View view = holder.view;

        ImageView img_bg_notes = (ImageView) view.findViewById(R.id.bgNotes);
        final ImageView img_scroll;
        final ConstraintLayout layout = view.findViewById(R.id.alarmItemHolder);
        TextView datePreview = view.findViewById(R.id.datePreview);
        TextView timePreview = view.findViewById(R.id.timePreview);
        ImageView alarmBackground = (ImageView) view.findViewById(R.id.btnAlarmNote_bg);
        toDoNoEditRecyclerView = view.findViewById(R.id.toDoPreViewRecyclerView);

        String bitmapPaths = mEntityToDo.get(position).getBitmapPath();

        // A new key object on every bind makes Glide treat each load as a new cache entry, so a
        // background file changed under the same path is loaded again rather than served from
        // cache.
        final ObjectKey mSignature = new ObjectKey(new Object());

        pickedToDONum = sharedpreferences.getInt("toDoPicked",0);
        editor = sharedpreferences.edit();
        mContext.getSharedPreferences("NOTIFICATION",Context.MODE_PRIVATE);

        try {
            // The bitmap path holds a JSON object rather than a plain path; its "BgNotes" field is
            // the image source handed to Glide. A JSONException here or in any later parse skips
            // the rest of the bind, so the card keeps its recycled contents.
            JSONObject jsonObject = new JSONObject(bitmapPaths);
            String BgNotes = jsonObject.getString("BgNotes");

            if(img_bg_notes != null)
                GlideApp.with(mContext).load(BgNotes).signature(mSignature).into(img_bg_notes);


                String alarm = mEntityToDo.get(position).getAlarm();
                /**
                 *  set Date and Time preview
                 * */

                JSONObject alarmObject = new JSONObject(alarm);
                // When Day is 666 no other alarm field is read and the alarm row and its
                // background are hidden; any other value fills the previews.
                pickedDay = alarmObject.getInt("Day");

                if(pickedDay != 666){
                    pickedMonth = alarmObject.getInt("Month");
                    pickedYear = alarmObject.getInt("Year");
                    pickedHour = alarmObject.getInt("Hour");
                    pickedMinute = alarmObject.getInt("Minute");

                    if(layout != null){
                        if(datePreview != null)
                            datePreview.setText(String.format(Locale.ENGLISH, "%02d/%02d/%02d", pickedDay, pickedMonth, pickedYear));

                        if(timePreview != null)
                            timePreview.setText(String.format(Locale.ENGLISH, "%02d:%02d", pickedHour, pickedMinute));

                        if(alarmBackground != null)
                            alarmBackground.setVisibility(View.VISIBLE);

                        layout.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(layout != null)
                        layout.setVisibility(View.INVISIBLE);
                    if(alarmBackground != null)
                        alarmBackground.setVisibility(View.INVISIBLE);
                }


                if(toDoNoEditRecyclerView != null){
                    ArrayList<String> toDoArrayList = mEntityToDo.get(position).getTasks();
                    JSONObject todoSetObject = new JSONObject(toDoArrayList.get(0));

                    String text = mEntityToDo.get(position).getContent();
                    JSONObject mJsonObject = new JSONObject(text);

                    String todoSet = todoSetObject.getString("todoSet");

                    // The note's content JSON supplies one text style that every task row of the
                    // card shares.
                    int color = mJsonObject.getInt("TextColor");
                    float size = (float) mJsonObject.getDouble("TextSize");
                    int gravity = mJsonObject.getInt("TextGravity");
                    boolean isBold = mJsonObject.getBoolean("TextStyle");
                    int font = mJsonObject.getInt("TextFont");

                    todoList = new ArrayList<>();


                    // "notSet" means the note has no tasks and hides the preview list; otherwise
                    // the list is shown again (the row may be recycled) and each stored task
                    // becomes one read-only row.
                    if(!todoSet.equalsIgnoreCase("notSet")){
                        toDoNoEditRecyclerView.setVisibility(View.VISIBLE);
                        if (toDoArrayList.size() > 0){
                            for (int i=0;i<toDoArrayList.size();i++){
                                TodoNotes todoNotes = new TodoNotes();
                                JSONObject taskObject = new JSONObject(toDoArrayList.get(i));
                                boolean isFinished = taskObject.getBoolean("isFinished");
                                boolean shouldBeFocused = taskObject.getBoolean("shouldBeFocused");
                                int bulletPicked = taskObject.getInt("bulletPicked");
                                int scribblePicked = taskObject.getInt("scribblePicked");

                                // each task needs its own title, otherwise all tasks show the last text
                                CustomText customText = new CustomText();
                                customText.setTextColor(color);
                                customText.setTextSize(size);
                                customText.setGravity(gravity);
                                customText.setIsBold(isBold);
                                customText.setFont(font);

                                String titleText =  taskObject.getString("taskText");
                                customText.setText(titleText);

                                todoNotes.setFinished(isFinished);
                                todoNotes.setFocus(shouldBeFocused);
                                todoNotes.setBulletPicked(bulletPicked);
                                todoNotes.setScribblePicked(scribblePicked);
                                todoNotes.setTitle(customText);

                                todoList.add(todoNotes);
                            }

                            // Each bind builds a new nested adapter and layout manager for the
                            // card's own tasks; passing null as the listener leaves the preview
                            // rows without a click handler.
                            toDoNoEditAdapter = new ToDoNoEditAdapter(mContext,todoList);
                            toDoNoEditAdapter.setNoEditListener(null);
                            mLayoutManager = new LinearLayoutManager(mContext);
                            toDoNoEditRecyclerView.setLayoutManager(mLayoutManager);
                            toDoNoEditRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            toDoNoEditRecyclerView.setAdapter(toDoNoEditAdapter);
                        }
                    }else
                        toDoNoEditRecyclerView.setVisibility(View.GONE);


                    ImageView imgCover = view.findViewById(R.id.imgCover);

                    if(imgCover != null){
                        imgCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toDoNotesListener.OnClickNote(position);
                            }
                        });
                    }
                }

                img_scroll = view.findViewById(R.id.checkedNote);


                if(img_scroll != null){

                    // Only the card at the stored position shows the checked image; every other
                    // card gets the unchecked one.
                    if(position == pickedToDONum){
                        img_scroll.setVisibility(View.VISIBLE);
                        img_scroll.setBackgroundResource(R.drawable.btn_check);
                    }else
                        img_scroll.setBackgroundResource(R.drawable.btn_uncheck);

                    img_scroll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        // Tapping the card that is already picked does nothing. Tapping another
                        // card stores its position and rebinds all cards, so the old check mark
                        // turns off and the new one turns on.
                        if(sharedpreferences.getInt("toDoPicked",0) != position){
                            editor.putInt("toDoPicked",position);
                            editor.apply();
                            ToDoAdapter.this.notifyDataSetChanged();
                        }
                        }
                    });
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the card keeps what was bound before the failure.
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no cards.
        return mEntityToDo != null && mEntityToDo.size() > 0 ? mEntityToDo.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        private View view;

        private MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;
        }
    }

    /**
     * Receives the position of the card whose cover was tapped.
     */
    public interface ToDoNotesListener{
        void OnClickNote(int position);
    }

}
