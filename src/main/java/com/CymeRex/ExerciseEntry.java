/*
 * Abstract base for a single logged entry of an exercise, adding to Exercise a note, an entry date
 * in epoch milliseconds and an entry id. The date defaults to the current time at construction,
 * and the id constructor also loads the exercise's stored fields.
 */
package com.CymeRex;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.Calendar;

public abstract class ExerciseEntry extends Exercise{
	String entryNote;
	long entryDateInMillis, entryId;
	MessageHelper mEntryMessage;

	//--------------------------------------------------  METHODS --------------------------------------------//
	public ExerciseEntry(Dbadapter mDbAdapter, Context context,
			LayoutInflater Inflater) {
		super(mDbAdapter, context, Inflater);
		entryNote = "";
		setInitialEntryDate();
	}

	public ExerciseEntry(Dbadapter mDbAdapter, long exerciseRowId, Context context,
			LayoutInflater Inflater) {
		this(mDbAdapter, context, Inflater);
		this.setExerciseId(exerciseRowId);
		// Only the exercise fields are loaded here; unlike Exercise's id constructor, this path
		// does not retrieve goals.
		super.setExerciseData();
	}
	
	public void setInitialEntryDate(){
		//set the date that will be used for the data entry
		Calendar tempCal = Calendar.getInstance();
		entryDateInMillis = tempCal.getTimeInMillis();
		
	}
	
	
	
	public long getEntryDate(){
		return entryDateInMillis;
	}
	public String getEntryNote(){
		return entryNote;
	}

	

	
	public long getEntryId() {
		return entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	
	/**
	 * setEntryDate and setEntryDateInMillis write the same field, and getEntryDate and
	 * getEntryDateInMillis read it.
	 */
	public void setEntryDate(long dateInMilliseconds){
		entryDateInMillis = dateInMilliseconds;
	}
	public void setEntryNote(String checkNote){
		entryNote = checkNote;
	}


	public long getEntryDateInMillis() {
		return entryDateInMillis;
	}

	public void setEntryDateInMillis(long entryDateInMillis) {
		this.entryDateInMillis = entryDateInMillis;
	}
}
