/*
 * Represents one timed exercise entry (time, distance, elevation, resistance, pace and note) and
 * its effect on the exercise's timed goals. Constructors given an entry row id load that row
 * through getTimedExerciseEntryData, which also rebuilds the hours, minutes and seconds strings
 * from timeInMillis. Every constructor keeps an ExerciseTimed for the same exercise, and goals are
 * read through it, loaded lazily when it has none. logEntry, updateEntry and deleteEntry write the
 * row and then re-evaluate goal completion, and logEntry and updateEntry gather their results on
 * mEntryMessage and show them.
 */
package com.CymeRex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import java.util.Calendar;

public class ExerciseEntryTimed extends ExerciseEntry{
	private float resistance, elevation, distance, pace;
	/**
	 * entryRowId identifies the timed-entry row being edited or deleted, while the inherited
	 * entryId receives the id returned by logEntry's insert.
	 */
	private long timeInMillis, entryRowId;
	private String hours, minutes, seconds;
	private ExerciseTimed mExerciseTimed;
	
	//--------------------------------------------------  METHODS --------------------------------------------//
	public ExerciseEntryTimed(Dbadapter mDbAdapter, long exerciseRowId, Context context,
			LayoutInflater Inflater) {
		super(mDbAdapter, exerciseRowId, context, Inflater);
		// Loads the exercise and its goals; every goal check in this class goes through this
		// object.
		mExerciseTimed = new ExerciseTimed(mDbHelper, context, Inflater, exerciseRowId);
		mEntryMessage = new MessageHelper(context, this, Inflater);
		entryNote = "";
		resistance = 0;
		elevation = 0;
		distance = 0;
		pace = 0;
		timeInMillis = 0;
		hours = "";
		minutes = "";
		seconds = "";
	}
	
	public ExerciseEntryTimed(Dbadapter mDbAdapter, long exerciseRowId, long entryRowId, Context context,
			LayoutInflater Inflater) {
		
		this(mDbAdapter, exerciseRowId, context, Inflater);
		this.entryRowId = entryRowId;
		// Runs after delegation, so the defaults set above are replaced by the stored row;
		// exerciseId already holds exerciseRowId, so the row's exerciseParentRowId is not used.
		getTimedExerciseEntryData();
		mExerciseTimed = new ExerciseTimed(mDbHelper, context, Inflater, getExerciseId());
	}
	
	public ExerciseEntryTimed(Dbadapter mDbAdapter, long entryRowId, Context context,
			LayoutInflater Inflater, ExerciseTimed exerciseClass) {
		this(mDbAdapter, exerciseClass.exerciseId, context, Inflater);
		this.entryRowId = entryRowId;
		// The caller's ExerciseTimed, with any goals it has already loaded, replaces the one built
		// by the delegated constructor.
		mExerciseTimed = exerciseClass;
		getTimedExerciseEntryData();
	}
	
	public ExerciseEntryTimed(long entryRowId, Dbadapter mDbAdapter,
			Context context, LayoutInflater Inflater) {
		// This path starts with exerciseId 0 and never calls setExerciseData, so the exercise
		// name, description, type and muscle group stay at their defaults.
		super(mDbAdapter, context, Inflater);
		this.setEntryRowId(entryRowId);
		// With exerciseId still 0, loading the entry copies exerciseParentRowId from the row, and
		// this must happen before mExerciseTimed is built from getExerciseId().
		getTimedExerciseEntryData();
		mExerciseTimed = new ExerciseTimed(mDbHelper, context, Inflater, getExerciseId());
		mEntryMessage = new MessageHelper(context, this, Inflater);
	}
	
	
	private void getTimedExerciseEntryData(){
		Cursor getTimedEntryCursor = mDbHelper.getTimedEntry(entryRowId);
		if(getTimedEntryCursor.getCount() > 0){
			entryDateInMillis = getTimedEntryCursor.getLong(getTimedEntryCursor.getColumnIndex("date"));
			entryNote = getTimedEntryCursor.getString(getTimedEntryCursor.getColumnIndex("entryNotes"));
			resistance = getTimedEntryCursor.getFloat(getTimedEntryCursor.getColumnIndex("resistance"));
			elevation = getTimedEntryCursor.getFloat(getTimedEntryCursor.getColumnIndex("elevation"));
			distance = getTimedEntryCursor.getFloat(getTimedEntryCursor.getColumnIndex("distance"));
			pace = getTimedEntryCursor.getFloat(getTimedEntryCursor.getColumnIndex("pace"));
			timeInMillis = getTimedEntryCursor.getLong(getTimedEntryCursor.getColumnIndex("time"));
			// The exercise id is filled only when none is set, so constructors that pass an
			// exercise id keep it.
			if (getExerciseId() <= 0) setExerciseId(getTimedEntryCursor.getLong(getTimedEntryCursor.getColumnIndex("exerciseParentRowId")));
			
		} else {
			//set defaults
			entryNote = "";
			resistance = 0;
			elevation = 0;
			distance = 0;
			pace = 0;
			timeInMillis = 0;

		}
		// Runs on both branches, so after a load the time strings always match timeInMillis.
		convertTime();
		if (!getTimedEntryCursor.isClosed() && getTimedEntryCursor != null)getTimedEntryCursor.close();
	}
	
	
	
	public void clearEntryData(){
		// Resets the date to now and clears every measured value, while entryRowId and the
		// exercise id are kept.
		entryDateInMillis = Calendar.getInstance().getTimeInMillis();
		hours = "";
		minutes = "";
		seconds = "";
		timeInMillis = 0;
		resistance = 0;
		elevation = 0;
		distance = 0;
		pace = 0;
		entryNote = "";
	}
    
    /**
     * Splits timeInMillis into zero-padded strings: for 3725000 ms, 3725000/3600000 = 1 gives
     * "01", the remainder 125000/60000 = 2 gives "02", and 5000/1000 = 5 gives "05". Values of 10
     * or more get no padding, and hours are not capped at 23.
     */
    private void convertTime() {
    	//set the values to the hours, minutes, and seconds based on the timeInMillis variable
    	
    	if(timeInMillis/3600000 > 0){
    		//hours
    		hours = "" + timeInMillis/3600000;
    		// Integer.parseInt reads back the number just written, so that a value below 10 gets a
    		// leading zero.
    		if(Integer.parseInt(hours) < 10) hours = "0" + timeInMillis/3600000;
    	} else {
    		hours = "00";
    	}
    	
    	if((timeInMillis%3600000)/60000 > 0){
    		//minutes
    		minutes = "" + (timeInMillis%3600000)/60000;
    		if(Integer.parseInt(minutes) < 10) minutes = "0" + (timeInMillis%3600000)/60000;
    	} else {
    		minutes = "00";
    	}
    	
    	
    	if(((timeInMillis%3600000)%60000)/1000 > 0){
    		seconds = "" + ((timeInMillis%3600000)%60000)/1000;
    		if(Integer.parseInt(seconds) < 10) seconds = "0" + ((timeInMillis%3600000)%60000)/1000;
    	} else {
    		seconds = "00";
    	}
	}
	
	public void copyPreviousEntry() {
		//find the most recent entry
		Cursor copyEntryCursor = mDbHelper.getAllTimedExerciseEntries(getExerciseId());
		// The first row returned is the source, and all its field values, including the note, are
		// loaded into this object.
		if(copyEntryCursor.getCount() > 0){
			copyEntryCursor.moveToFirst();
			// entryRowId now holds the copied row's id, and updateEntry and deleteEntry act on
			// whatever entryRowId holds.
			setEntryRowId(copyEntryCursor.getLong(copyEntryCursor.getColumnIndex("_id")));
			getTimedExerciseEntryData();
			//reset date to today
			setInitialEntryDate();

		}
		if (!copyEntryCursor.isClosed() && copyEntryCursor != null)copyEntryCursor.close();
	}

	
	//--------------------------------------------------  LOGGING --------------------------------------------//
	//logging methods
	public long logEntry(){
		mEntryMessage.clearEntryMessage();
		// For a time of zero this only sets the strings to "00"; it does not derive timeInMillis
		// from them.
		if (timeInMillis < 1) convertTime();
		// Pace is derived only when the time is positive and the pace is below 1, which is treated
		// as not given.
		if (pace < 1 && timeInMillis > 0) pace = calculatePace(distance, timeInMillis);
		setEntryId(mDbHelper.insertTimedExerciseEntry(getExerciseId(), getEntryDate(), getDistance(), getElevation(), getResistance(), getTimeInMillis(), getPace(), getEntryNote()));
		// A non-positive id from the insert counts as failure, and goals are checked only after a
		// successful insert.
		if(entryId > 0){
			mEntryMessage.addMessageItem("Your entry was logged successfully.", false);
			checkForGoalCompletions(true);
		} else {
			mEntryMessage.addMessageItem("Uh oh, your entry wasn't logged. If it fails again, send me and e-mail and yell at me.", true);
		}
		// The message is shown and then cleared, so the next call starts with an empty message.
		mEntryMessage.displayEntryMessage(ctx);
		mEntryMessage.clearEntryMessage();
		
		return getEntryId();
	}
	
	public boolean updateEntry(LayoutInflater Inflater){
		boolean success = false;
		// Goal statuses are re-evaluated against the in-memory values before the row is written,
		// and this runs whether or not the database update succeeds.
		updateCompletedGoalStatuses();
		success = mDbHelper.updateTimedExerciseEntry(entryRowId, getExerciseId(), entryDateInMillis, timeInMillis, distance, elevation, resistance, entryNote, pace);
		if (success){
			mEntryMessage.addMessageItem("Your entry was updated successfully.", false);
		} else {
			mEntryMessage.addMessageItem("Uh oh, your entry wasn't updated. If it fails again, send me and e-mail and yell at me.", true);
		}
		
		mEntryMessage.displayEntryMessage(ctx);
		mEntryMessage.clearEntryMessage();

		return success;
	}
	
	public boolean deleteEntry(){
		boolean deletionSuccessful = false;
		
		deletionSuccessful = mDbHelper.deleteTimedEntry(getEntryRowId());
		//remove completed goals if this was used to complete one
		if(mExerciseTimed.getExerciseGoals() == null) mExerciseTimed.retreiveExerciseGoals();
		for (GoalExerciseTimed mGoal : mExerciseTimed.getExerciseGoals()) {
			// Only goals whose completion was recorded by this entry are reopened; other completed
			// goals are left untouched.
			if(mGoal.isCompleted() && mGoal.completionEntryId == this.getEntryRowId()){
				//it's actually from this entry
				mDbHelper.setGoalInComplete(mGoal.goalId);
				//make sure it's still complete by going through the other entries
				mGoal.checkForCompletion();
			}
		}
		
		// The result reflects only the row deletion, not the goal updates.
		return deletionSuccessful;
	}
	
	
	
	public float calculatePace(float distance, long time){
		float pace = 0;
		
		// Divides distance by the time in milliseconds and scales by 3,600,000 ms per hour, giving
		// distance per hour: 5 over 1800000 ms (30 minutes) gives 10. logEntry calls it only with
		// a positive time.
		pace = (distance / time)*1000*60*60;
		
		
		return pace;
	}
	
	private void checkForGoalCompletions(boolean giveMessage){
		//check for completed goals
		if(mExerciseTimed.getExerciseGoals() == null) mExerciseTimed.retreiveExerciseGoals();
		for (GoalExerciseTimed mGoal : mExerciseTimed.getExerciseGoals()) {
			// checkForCompletion runs for every goal either way, but completion messages are added
			// only when giveMessage is true.
			if(mGoal.checkForCompletion() && giveMessage){
				mEntryMessage.addGoalCompletionMessageItem(mGoal);
			}
		}
	}
	
	private void updateCompletedGoalStatuses(){
		//check for completed goals and possible completion changes
		if(mExerciseTimed.getExerciseGoals() == null) mExerciseTimed.retreiveExerciseGoals();
		for (GoalExerciseTimed GoalTimed : mExerciseTimed.getExerciseGoals()) {
			if(GoalTimed.isCompleted() && GoalTimed.completionEntryId == this.getEntryRowId()){//check to see if completion entry has changed or still the same

				// If this entry still satisfies the goal, the completion date follows the entry's
				// date, which may have been edited. Otherwise the goal is reopened with date 0,
				// and in both cases updateGoal saves it.
				if(GoalTimed.isStillComplete(this)){
					GoalTimed.goalCompletedDate = entryDateInMillis;
				} else {
					GoalTimed.setIsCompleted(false);
					GoalTimed.goalCompletedDate = 0;
				}
				GoalTimed.updateGoal();
			} 
		}
	}
	
	
	//--------------------------------------------------  GETTERS --------------------------------------------//
	public long getTimeInMillis(){
		return timeInMillis;
	}
	public long getEntryRowId() {
		return entryRowId;
	}

	public String getHours() {
		return hours;
	}
	
	public String getMinutes() {
		return minutes;
	}
	
	public String getSeconds() {
		return seconds;
	}


	public float getDistance() {
		return distance;
	}
	
	public float getResistance() {
		return resistance;
	}
	
	public float getElevation() {
		return elevation;
	}
	
	public float getPace(){
		return pace;
	}
	
	//--------------------------------------------------  SETTERS --------------------------------------------//
	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
		// Keeps the strings in step with the new value; setHours, setMinutes and setSeconds do not
		// change timeInMillis.
		convertTime();
	}

	public void setEntryRowId(long entryRowId) {
		this.entryRowId = entryRowId;
	}

	public void setHours(String hoursToSet){
		hours = hoursToSet;
	}
	
	public void setMinutes(String minutesToSet){
		minutes = minutesToSet;
	}
	
	public void setSeconds(String secondsToSet){
		seconds = secondsToSet;
	}
	
	public void setDistance(float distanceToSet){
		distance = distanceToSet;
	}
	
	public void setResistance(float resistanceToSet){
		resistance = resistanceToSet;
	}

	public void setElevation(float elevationToSet){
		elevation = elevationToSet;
	}
	
	public void setPace(float paceToSet){
		pace = paceToSet;
	}
}
