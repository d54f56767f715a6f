package com.CymeRex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One measurement logged for a body stat: the measurement, a note, the date and the entry's row
 * id. The parent body stat's id, name, type, icon and goals come from BodyStat.
 */
public class BodyStatEntry extends BodyStat {
	private long entryId, entryDateInMillis;
	private float entryMeasurement;
	private String entryNote;
	private MessageHelper mEntryMessage;

	//--------------------------------------------------  METHODS --------------------------------------------//
	//a new entry for the body stat, dated now
	public BodyStatEntry(Dbadapter mDbAdapter, long bodyStatRowId, LayoutInflater Inflater, Context context) {
		super(mDbAdapter, context, Inflater, bodyStatRowId);
		mEntryMessage = new MessageHelper(context, this, Inflater);
		clearBodyStatEntryData();
	}

	//an existing entry of a known body stat
	public BodyStatEntry(Dbadapter mDbAdapter, long bodyStatRowId, long entryRowId, LayoutInflater Inflater, Context context) {
		this(mDbAdapter, bodyStatRowId, Inflater, context);
		entryId = entryRowId;
		getBodyStatEntryData();
	}

	//an existing entry only; the body stat is the entry's parent
	public BodyStatEntry(long entryRowId, Dbadapter mDbAdapter, LayoutInflater Inflater, Context context) {
		super(mDbAdapter, context, Inflater);
		mEntryMessage = new MessageHelper(context, this, Inflater);
		clearBodyStatEntryData();
		entryId = entryRowId;
		// No body stat id is known yet (0), so reading the entry fills it from bstatParentRowId.
		getBodyStatEntryData();
		resetBodyStatData();
	}

	/**
	 * Reads the entry by entryId. With no row, the measurement and note reset, but the date and
	 * body stat id stay as they are.
	 */
	private void getBodyStatEntryData(){
		Cursor getEntryCursor = mDbHelper.getBodyStatEntry(entryId);
		if(getEntryCursor.getCount() > 0){
			entryDateInMillis = getEntryCursor.getLong(getEntryCursor.getColumnIndex("date"));
			entryMeasurement = getEntryCursor.getFloat(getEntryCursor.getColumnIndex("bStatMeasurement"));
			entryNote = getEntryCursor.getString(getEntryCursor.getColumnIndex("bStatEntryNote"));
			// An id passed to a constructor wins over the entry's parent.
			if (getBodyStatId() <= 0) setBodyStatId(getEntryCursor.getLong(getEntryCursor.getColumnIndex("bstatParentRowId")));
		} else {
			//set defaults
			entryMeasurement = 0;
			entryNote = "";
		}
		getEntryCursor.close();
	}

	public void clearBodyStatEntryData(){
		// Readies a fresh entry dated now; entryId and the body stat are kept.
		entryDateInMillis = Calendar.getInstance().getTimeInMillis();
		entryMeasurement = 0;
		entryNote = "";
	}

	public void resetBodyStatEntryData(){
		// Reloads from the database and discards any unsaved edits.
		getBodyStatEntryData();
	}

	//--------------------------------------------------  LOGGING --------------------------------------------//
	public boolean insertEntry(){
		mEntryMessage.clearEntryMessage();
		entryId = mDbHelper.insertBodyStatsEntry(getBodyStatId(), entryDateInMillis, entryMeasurement, entryNote);
		boolean success = entryId > 0;
		if(success){
			mEntryMessage.addMessageItem(MessageHelper.LOG_MESSAGE_SUCCESS, false);
			checkForGoalCompletions();
		} else {
			mEntryMessage.addMessageItem(MessageHelper.LOG_MESSAGE_ERROR_INSERT_FAILED, true);
		}
		mEntryMessage.displayEntryMessage(ctx);
		mEntryMessage.clearEntryMessage();

		return success;
	}

	public boolean updateEntry(){
		mEntryMessage.clearEntryMessage();
		// Goals this entry completed are judged against the edited measurement before the row is
		// written.
		for (GoalBodyStat mGoal : getGoalsCompletedByEntry()) {
			if(mGoal.isStillComplete(this)){
				mGoal.setCompletionEntryId(entryId);
				mGoal.setCompleteDate(entryDateInMillis);
				mGoal.setGoalCompleted();
			} else {
				mGoal.setIsCompleted(false);
				mGoal.setGoalIncomplete();
			}
		}
		boolean success = mDbHelper.updateBodyStatsEntry(entryId, getBodyStatId(), entryDateInMillis, entryMeasurement, entryNote);
		if(success){
			mEntryMessage.addMessageItem(MessageHelper.LOG_MESSAGE_SUCCESS_UPDATE, false);
			checkForGoalCompletions();
		} else {
			mEntryMessage.addMessageItem(MessageHelper.LOG_MESSAGE_ERROR_UPDATE_FAILED, true);
		}
		mEntryMessage.displayEntryMessage(ctx);
		mEntryMessage.clearEntryMessage();

		return success;
	}

	/**
	 * The row is deleted first, so goals this entry completed are re-checked against the
	 * remaining entries only.
	 */
	public boolean deleteEntry(){
		ArrayList<GoalBodyStat> completedGoals = getGoalsCompletedByEntry();
		boolean deletionSuccessful = mDbHelper.deleteBodyStatsEntry(entryId);
		for (GoalBodyStat mGoal : completedGoals) {
			mGoal.setIsCompleted(false);
			mGoal.setGoalIncomplete();
			if(mGoal.checkForCompletion()) setCompletionDate(mGoal);
		}
		return deletionSuccessful;
	}

	/**
	 * Completed goals are queued as messages; the caller displays them.
	 */
	private void checkForGoalCompletions(){
		for (GoalBodyStat mGoal : getBodyStatGoals()) {
			if(mGoal.checkForCompletion()){
				setCompletionDate(mGoal);
				mEntryMessage.addGoalCompletionMessageItem(mGoal);
			}
		}
	}

	/**
	 * checkForCompletion stores no date, so the completing entry's date is written here.
	 */
	private void setCompletionDate(GoalBodyStat mGoal){
		Cursor completionCursor = mDbHelper.getBodyStatEntry(mGoal.getCompletionEntryId());
		if(completionCursor.getCount() > 0){
			mGoal.setCompleteDate(completionCursor.getLong(completionCursor.getColumnIndex("date")));
			mGoal.setGoalCompleted();
		}
		completionCursor.close();
	}

	/**
	 * The goal rows that this entry id completed are looked up and matched against this body
	 * stat's goals.
	 */
	private ArrayList<GoalBodyStat> getGoalsCompletedByEntry(){
		ArrayList<GoalBodyStat> completedGoals = new ArrayList<GoalBodyStat>();
		Cursor completedCursor = mDbHelper.getCompletedGoalsFromEntry(entryId);
		while(!completedCursor.isAfterLast()){
			for (GoalBodyStat mGoal : getBodyStatGoals()) {
				if(mGoal.getId() == completedCursor.getLong(0)) completedGoals.add(mGoal);
			}
			completedCursor.moveToNext();
		}
		completedCursor.close();
		return completedGoals;
	}

	//--------------------------------------------------  GETTERS / SETTERS --------------------------------------------//
	public float getEntryMeasurement() {
		return entryMeasurement;
	}

	public void setEntryMeasurement(float entryMeasurement) {
		this.entryMeasurement = entryMeasurement;
	}

	public String getEntryNote() {
		return entryNote;
	}

	public void setEntryNote(String entryNote) {
		this.entryNote = entryNote;
	}

	public long getEntryDateInMillis() {
		return entryDateInMillis;
	}

	public void setEntryDateInMillis(long entryDateInMillis) {
		this.entryDateInMillis = entryDateInMillis;
	}
}
