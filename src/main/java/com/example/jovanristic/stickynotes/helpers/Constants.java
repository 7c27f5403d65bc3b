/*
 * Holds app-wide lists of drawable resource IDs and the main activity in one lazily created
 * object. listRaw fills a given list with the IDs of drawables whose names share a prefix, and
 * records those names in names.
 */
package com.example.jovanristic.stickynotes.helpers;

import android.app.Activity;
import android.content.Context;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Constants {

    private static Constants instance;

    public ArrayList<Integer> normalCard;
    public ArrayList<Integer> specialCard;
    public ArrayList<Integer> scribble;
    public ArrayList<Integer> bgApp;
    public ArrayList<Integer> bgBtn;
    public ArrayList<Integer> uids;
    public ArrayList<Integer> bullets;
    public ArrayList<Integer> stickers;
    public ArrayList<Integer> frames;
    public ArrayList<String> names;
    public int fonts;
    
    private List<Activity> activities;
    
    public MainActivity mainActivity;

	private Constants() {
    }

	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static Constants getInstance() {
		if (instance == null) {
			instance = new Constants();
		}
		return instance;
	}
	
	public void setMainActivity(MainActivity activity){
		mainActivity = activity;
	}

	
	public void listRaw(String nameFilter, Context ctx, ArrayList<Integer> list)	{	
		Field[]	fields=R.drawable.class.getFields();
		if(list!=null)list.clear();
		if(names!=null) names.clear();
		names = new ArrayList<>();
		for(Field f:fields){
			// Keeps names that start with the prefix and continue with a digit: with prefix
			// "sticker", sticker3 and sticker12 match but stickers does not.
			if(f.getName().startsWith(nameFilter) && Character.isDigit(f.getName().charAt(nameFilter.length()))){
				int rid=ctx.getResources().getIdentifier(f.getName(),"drawable",ctx.getPackageName());
                names.add(f.getName());
				if(list!=null)list.add(rid);
			}
		}
	}
}
