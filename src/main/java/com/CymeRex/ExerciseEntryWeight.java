package com.CymeRex;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import com.CymeRex.Activities.ExercisesEditEntryWeight;
import com.CymeRex.Activities.ExercisesLogWeight;
import com.CymeRex.Activities.RoutinesLogInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Holds the sets, running totals and personal-record state for one weight-exercise entry, and
 * writes them to the database through mDbHelper on log, update and delete.
 */
public class ExerciseEntryWeight extends ExerciseEntry {
	
	// Calling Activity Constants
	public static final int ROUTINE_LOG_INSTANCE = 1;
	/**
	 * The calling-activity constants are passed as callingActivity and pick which activity gets
	 * cleared once an entry is logged. Each must match the real type of mActivity, because the
	 * switch casts it.
	 */
	public static final int EXERCISES_LOG_WEIGHT = 2;
	public static final int EXERCISES_EDIT_ENTRY_WEIGHT = 3;
	
	// Entry Stats
	float entryVolume, highestEntryWeight, highestSetVolume, entryEorm;
	int highestReps;
	long highestSetVolumeSetId, highestEntryWeightSetId;
	
	// Records
	private boolean userDecisionNeededForPrConflict = false, newMaxWeightPr = false, newSetVolumePr = false,
			newEntryVolumePr = false, newNonCurrentMaxWeightPr = false, newNonCurrentSetVolumePr = false,
			newNonCurrentEntryVolumePr = false;
	/**
	 * Holds conflict codes that overwritePrs reads: 10 for max weight, 20 for set volume and 30
	 * for entry volume. A 0 slot matches no case. checkForNewPrs and clearEntryData reset it.
	 */
	private int[] prConflicts = new int[3];
	
	// Entry Sets
	private ArrayList<ExerciseSet> setsList = new ArrayList<ExerciseSet>(3);
	// Stored sets removed while editing, deleted when the edit is saved
	private ArrayList<ExerciseSet> removedSets = new ArrayList<ExerciseSet>();
			
	// Exercise Data
	private ExerciseWeight mExerciseWeight;
	private ExerciseWeight.ExerciseWeightStats mExerciseStats;
	
	// Activity info
	private Activity mActivity;
	/**
	 * Set by the editing constructor, which the log screens also use so that the switches in
	 * logEntry and continueWithInsert clear them; the other constructors leave it 0.
	 */
	private int callingActivity;
			
	/*
	 * Instantiates an entry for viewing 
	 * */
	public ExerciseEntryWeight(long entryId, Dbadapter mDbHelper, Context ctx,
			LayoutInflater mInflater) {
		super(mDbHelper, ctx, mInflater);

		// The entry row is read before ExerciseWeight is built, because exerciseId is still unset
		// here and is filled from the row's exerciseParentRowId.
		setEntryId(entryId);
		getWeightExerciseEntryData();
		mExerciseWeight = new ExerciseWeight(mDbHelper, ctx, mInflater, exerciseId);
		mExerciseStats = mExerciseWeight.getExerciseStats();
		mEntryMessage = new MessageHelper(ctx, this, mInflater);

	}
	
	/*
	 * Instantiates an entry for editing 
	 * */
	public ExerciseEntryWeight(Dbadapter mDbHelper, long exerciseRowId, long exerciseEntryRowId, Context ctx, Activity mActivity, int callingActivity,
			LayoutInflater mInflater) {
		super(mDbHelper, exerciseRowId, ctx, mInflater);
		
		// Store the entry id
		entryId = exerciseEntryRowId;
				
		// Store the calling Activity
		this.mActivity = mActivity;
		this.callingActivity = callingActivity;
				
		mExerciseWeight = new ExerciseWeight(mDbHelper, ctx, mInflater, exerciseRowId);
		getWeightExerciseEntryData();
		mExerciseStats = mExerciseWeight.getExerciseStats();
		mEntryMessage = new MessageHelper(ctx, this, mInflater);
	}
	
	/*
	 * Instantiates a new entry for logging 
	 * */
	public ExerciseEntryWeight(Dbadapter mDbHelper, Context ctx,
			LayoutInflater mInflater, long exerciseRowId) {
		super(mDbHelper, exerciseRowId, ctx, mInflater);
			
		// Create a blank set for the entry
		setsList.add(new ExerciseSet());
		
		mEntryMessage = new MessageHelper(ctx, this, mInflater);
		mExerciseWeight = new ExerciseWeight(mDbHelper, ctx, mInflater, exerciseId);
		mExerciseStats = mExerciseWeight.getExerciseStats();
	}
	
	public ExerciseEntryWeight(Dbadapter mDbHelper, Context ctx,
			LayoutInflater mInflater, long entryId, ExerciseWeight mExerciseWeight) {
		super(mDbHelper, mExerciseWeight.exerciseId, ctx, mInflater);
		
		setEntryId(entryId);
		getWeightExerciseEntryData();
		this.mExerciseWeight = mExerciseWeight;
		mExerciseStats = mExerciseWeight.getExerciseStats();
		mEntryMessage = new MessageHelper(ctx, this, mInflater);

	}
	
	public ExerciseEntryWeight(Dbadapter mDbHelper, Context ctx,
			LayoutInflater mInflater, long entryId, long exerciseId) {
		// Chains to the logging constructor, which adds one blank set. getWeightExerciseEntryData
		// only replaces it when the entry has stored sets, so an entry without sets keeps the
		// blank one.
		this(mDbHelper, ctx, mInflater, exerciseId);
		
		setEntryId(entryId);
		getWeightExerciseEntryData();
		mExerciseWeight = new ExerciseWeight(mDbHelper, ctx, mInflater, exerciseId);
		mExerciseStats = mExerciseWeight.getExerciseStats();

	}
	
	/*
	 * Populates each of the member variables of this WeightExerciseEntry object
	 * with the attributes of the entry in the database with the specified entryId.
	 * */
	private void getWeightExerciseEntryData() {
			
		// Populate the data
		Cursor getWeightEntryCursor = mDbHelper.getEntry(entryId);
		if(getWeightEntryCursor.getCount() > 0)
		{
			// The row's exercise id is used only when none was supplied, so an id passed to a
			// constructor wins over the stored one.
			if(exerciseId <= 0) 
			{
				exerciseId = getWeightEntryCursor.getLong(getWeightEntryCursor.getColumnIndex("exerciseParentRowId"));
			}
			entryNote = getWeightEntryCursor.getString(getWeightEntryCursor.getColumnIndex("entryNotes"));
			entryDateInMillis = getWeightEntryCursor.getLong(getWeightEntryCursor.getColumnIndex("date"));
			entryVolume = getWeightEntryCursor.getFloat(getWeightEntryCursor.getColumnIndex("entryVolume"));
			entryEorm = getWeightEntryCursor.getFloat(getWeightEntryCursor.getColumnIndex("entryEorm"));

			// Populate sets
			populateSetsList();
		}
		
		if(!getWeightEntryCursor.isClosed() && getWeightEntryCursor != null) getWeightEntryCursor.close();
	}

	/**
	 * Clears the list only when the entry has stored sets; otherwise the current sets stay.
	 * entryEorm ends as the larger of the stored entry value and every set's value.
	 */
	private void populateSetsList() {
		
		// Store sets in this entry in an array
		Cursor getSetsCursor = mDbHelper.getAllSetsForEntry(entryId);
		if(getSetsCursor.getCount() > 0) 
		{
			setsList.clear();
			removedSets.clear();
			getSetsCursor.moveToFirst();
			
			while(!getSetsCursor.isAfterLast())
			{
				ExerciseSet mSet = new ExerciseSet(getSetsCursor.getInt(getSetsCursor.getColumnIndex("reps")),
						getSetsCursor.getFloat(getSetsCursor.getColumnIndex("weight")),
						getSetsCursor.getLong(getSetsCursor.getColumnIndex("_id")),
						getSetsCursor.getFloat(getSetsCursor.getColumnIndex("setVolume")),
						getSetsCursor.getFloat(getSetsCursor.getColumnIndex("setEORM")));
				setsList.add(mSet);
				if(mSet.getSetEorm() > entryEorm) entryEorm = mSet.getSetEorm();
				getSetsCursor.moveToNext();
			}
		}
		getSetsCursor.close();
	}

	public ArrayList<ExerciseSet> getSetsList() {
		return setsList;
	}

	public void setSetsList(ArrayList<ExerciseSet> mSetsList) {
		this.setsList = mSetsList;
	}
	
	/**
	 * Stats must be computed before the PR checks, because the checks compare highestEntryWeight,
	 * highestSetVolume and entryVolume. On a PR conflict nothing is written and the user is asked
	 * first; continueWithInsert carries out the insert, with overwritePrs for the conflicting
	 * records.
	 */
	public void logEntry() {
		
		// Populate the stats for this entry
		populateEntryStats();
		
		// Check for personal records
		checkForNewPrs();
		
		if(userDecisionNeededForPrConflict) 
		{
			// Display the message that lets the user decide whether or not to overwrite old PR history data
			displayUserDecisionForPrMessage(MessageHelper.INSERT_ACTION);	
		} 
		else 
		{			
			// Insert the entry into the database
			setEntryId(insertEntry());
			// A row id of 0 or less means the insert failed.
			if(getEntryId() > 0)
			{
				// Insert all of the sets for this entry into the database
				boolean setInsertSuccess=insertEntrySets();

				// PR history rows store set row ids, so they are written only after
				// insertEntrySets has given every set its row id.
				if(setInsertSuccess)
				{								
					// Insert the stat history for this entry into the appropriate tables, if necessary
					if(newEntryVolumePr || newMaxWeightPr || newSetVolumePr) insertNewStatHistory();
										
					// Insert any new personal records that are not the absolute best (personal records for the exercise)
					// but are the best for a day
					insertNewNonCurrentPrs();
					
					// Check for complete goals
					checkForGoalCompletions(true);
					
					// Update the message
					mEntryMessage.addMessageItem("Your entry was logged successfully.", false);
									
					// Empty the fields for a new entry
					clearEntryData();
										
					// Clear the calling activity
					switch(callingActivity)
					{
						case EXERCISES_EDIT_ENTRY_WEIGHT:
							
							break;
						case EXERCISES_LOG_WEIGHT:
							((ExercisesLogWeight) mActivity).clear();
							break;
						case ROUTINE_LOG_INSTANCE:
							((RoutinesLogInstance) mActivity).clear();
							break;
					}
				}
			} 
			else 
			{
				// The entry wasn't logged successfully
				setEntryId(0);
				mEntryMessage.addMessageItem("Uh oh, your entry wasn't logged. If it " +
						"fails again, send me and e-mail and yell at me.", true);
			}
			
			// Display the message
			mEntryMessage.displayEntryMessage(ctx);
			mEntryMessage.clearEntryMessage();	
		}
	}
	
	/**
	 * Requires the editing constructor with an ExercisesEditEntryWeight as mActivity, since
	 * success casts it to return. The order matters: new stats come first, then goal statuses are
	 * rechecked, then this entry's own history rows whose values changed are removed so the PR
	 * checks that follow do not compare against them.
	 */
	public void updateEntry() {
		
		// Populate the stats for this entry
		populateEntryStats();
		
		// Check for completed goals
		updateCompletedGoalStatuses();
		
		// Remove any PR History that will change value after the entry is updated
		prepareForStatsChanges();
		
		// Check for personal records
		checkForNewPrs();
		
		if(userDecisionNeededForPrConflict) 
		{
			// Display the message that lets the user decide whether or not to overwrite old PR history data
			displayUserDecisionForPrMessage(MessageHelper.UPDATE_ACTION);
		} 
		else 
		{			
			// Update the database entry
			if(mDbHelper.updateEntry(getEntryId(), getEntryDate(), getExerciseId(), setsList.size(),
					getEntryNote(), getEntryVolume(), getEntryEorm()))
			{			
			
				// Update all of the sets for this entry in the database
				boolean setUpdateSuccess = updateEntrySets();
				if(setUpdateSuccess)
				{					
					// Insert the stat history for this entry into the appropriate tables, if necessary.
					if(newEntryVolumePr || newMaxWeightPr || newSetVolumePr) insertNewStatHistory();
					
					// Insert any new personal records that are not the absolute best (personal records for the exercise)
					// but are the best for a day
					insertNewNonCurrentPrs();
					
					// Check for new complete goals
					checkForGoalCompletions(true);
										
					// Update the message
					mEntryMessage.addMessageItem("Your entry was updated successfully.", false);
					
					// Empty the entry
					clearEntryData();
					
					// Return to the referring activity
					((ExercisesEditEntryWeight) mActivity).launchReferralActivity();
					
				} 
				else 
				{
					mEntryMessage.addMessageItem("Uh oh, your entry wasn't updated. If it " +
							"fails again, send me and e-mail and yell at me.", true);
				}
			} 
			else 
			{
				mEntryMessage.addMessageItem("Uh oh, your entry wasn't updated. If it " +
						"fails again, send me and e-mail and yell at me.", true);
			}
			
			// Display the message
			mEntryMessage.displayEntryMessage(ctx);
			mEntryMessage.clearEntryMessage();	
		}
	}	
	
	/**
	 * Runs the insert path once a PR conflict has been accepted. overwritePrs deletes the records
	 * this entry beats and inserts its own; the other new records are inserted as when there is
	 * no conflict.
	 */
	public void continueWithInsert() {
		
		// Insert the entry into the database
		long insertEntryId = insertEntry();
		if(insertEntryId > 0) 
		{
			// Set the sucessfully inserted entry's id
			setEntryId(insertEntryId);		
			
			// Insert all of the sets for this entry into the database
			boolean setInsertSuccess=insertEntrySets();
			
			// Sets inserted successfully to this entry
			if(setInsertSuccess)
			{				

				// Clear the message
				mEntryMessage.clearEntryMessage();
				
				// Insert the new records of the categories without a conflict, then remove any old
				// personal records that this entry overrides and insert its own
				insertNewStatHistory();
				insertNewNonCurrentPrs();
				overwritePrs();
				
				// Check for complete goals
				checkForGoalCompletions(true);
				
				// Update the message
				mEntryMessage.addMessageItem("Your entry was logged successfully.", false);
				
				// Empty the fields for a new entry
				clearEntryData();
								
				// Clear the calling activity
				switch(callingActivity)
				{
					case EXERCISES_EDIT_ENTRY_WEIGHT:
						break;
					case EXERCISES_LOG_WEIGHT:
						((ExercisesLogWeight) mActivity).clear();
						break;
					case ROUTINE_LOG_INSTANCE:
						((RoutinesLogInstance) mActivity).clear();
						break;
				}
			}
			else
			{
				// Insertion of set data failed; set entryID to 0, meaning it was not logged properly
				setEntryId(0);
				mEntryMessage.clearEntryMessage();
				mEntryMessage.addMessageItem("Uh oh, your entry wasn't logged. If it " +
						"fails again, send me and e-mail and yell at me.", true);
			}
		} 
		else
		{
			// The entry wasn't logged successfully
			mEntryMessage.addMessageItem("Uh oh, your entry wasn't logged. If it " +
					"fails again, send me and e-mail and yell at me.", true);
		}			
		// Display the message
		mEntryMessage.displayEntryMessage(ctx);
		mEntryMessage.clearEntryMessage();
	}
	
	/**
	 * Update counterpart of continueWithInsert, with the same preconditions as updateEntry.
	 */
	public void continueWithUpdate() {
		
		// Update the entry in the database
		boolean entryDataUpdateSuccessful = mDbHelper.updateEntry(getEntryId(), getEntryDate(), mExerciseWeight.getExerciseId(), 
				setsList.size(), getEntryNote(), getEntryVolume(), getEntryEorm());
		if(entryDataUpdateSuccessful)
		{
			
			// Update all of the sets for this entry in the database
			boolean setUpdateSuccess = updateEntrySets();
			if(setUpdateSuccess)
			{						
				// Clear the message
				mEntryMessage.clearEntryMessage();
				
				// Insert the new records of the categories without a conflict, then remove any old
				// personal records that this entry overrides and insert its own
				insertNewStatHistory();
				insertNewNonCurrentPrs();
				overwritePrs();
				
				// Check for complete goals
				checkForGoalCompletions(true);
				
				// Update the message
				mEntryMessage.addMessageItem("Your entry was updated successfully.", false);
						
				// The message is displayed below, after the referring activity is launched
				
				// Empty the fields for a new entry
				clearEntryData();
				
				// Return to the referring activity
				((ExercisesEditEntryWeight) mActivity).launchReferralActivity();
				
			} 
			else 
			{
				mEntryMessage.addMessageItem("Uh oh, your entry wasn't updated. If it " +
						"fails again, send me and e-mail and yell at me.", true);
			}
		} 
		else 
		{
			mEntryMessage.addMessageItem("Uh oh, your entry wasn't updated. If it " +
					"fails again, send me and e-mail and yell at me.", true);
		}
		
		// Display the message
		mEntryMessage.displayEntryMessage(ctx);
		mEntryMessage.clearEntryMessage();
	}
	
	private long insertEntry() {
		// Insert the entry into the database
		long entryRowId = mDbHelper.insertEntry(getEntryDate(), exerciseId, setsList.size(),
				entryNote, getEntryVolume(), getEntryEorm());
		
		// Return the row id of the created entry
		return entryRowId;
	}
	
	/**
	 * PR history is deleted by the ids in setsList before deleteAllSetsFromEntry runs, because
	 * that call reloads and replaces setsList. Stats histories are rebuilt from this entry's date
	 * once the rows are gone, and goals completed by this entry are set back to incomplete and
	 * checked again.
	 */
	public boolean deleteEntry() {
		// Delete the entry from the database
				
		// Delete all PR History for this entry
		mDbHelper.deleteEntryVolumePrHistoryEntriesWithEntryId(entryId);
		mDbHelper.deleteSetVolumePrHistoryEntriesWithSetIds(setsList);
		mDbHelper.deleteMaxWeightPrHistoryEntriesWithSetIds(setsList);
		
		// Delete the entry from the database
		boolean deletionSuccessful = mDbHelper.deleteEntry(entryId);
		
		// Delete all of the sets for this entry from the database
		deleteAllSetsFromEntry();
		
		// Update the latest PR histories for this exercise
		mExerciseWeight.getExerciseStats().updateStatsHistories(entryDateInMillis);
		
		// Check for completed goals
		for(GoalExerciseWeight mGoal : mExerciseWeight.getExerciseGoals())
		{
			if(mGoal.isCompleted() && mGoal.completionEntryId == entryId)
			{
				mDbHelper.setGoalInComplete(mGoal.goalId);
				mGoal.checkForCompletion();
			}
		}
		
		// Return the success of this operation
		return deletionSuccessful;
	}
	
	/**
	 * Leaves one blank set and today's date, so the form is ready for a new entry.
	 */
	public void clearEntryData() {
		setsList.clear();
		setsList.add(new ExerciseSet());
		entryNote="";
		entryDateInMillis=Calendar.getInstance().getTimeInMillis();
		userDecisionNeededForPrConflict=false;
		newEntryVolumePr=false;
		newMaxWeightPr=false;
		newSetVolumePr=false;
		prConflicts=new int[3];
		
		entryEorm=0;
		entryVolume=0;
		highestEntryWeight=0;
		highestSetVolume=0;
		highestSetVolumeSetId=0;
		highestEntryWeightSetId=0;
	}
	
	public void resetEntry() {
		// Reset the entry variables to the stored values ie to pre-modified values
		getWeightExerciseEntryData();
	}
	
	/**
	 * Loads the first row returned for this exercise, including its sets and its id, then resets
	 * the date to the current one.
	 */
	public void copyPreviousEntry() {
		// Populate entry data with values from previous entry
		Cursor copyEntryCursor = mDbHelper.getAllExerciseEntries(getExerciseId());
		if(copyEntryCursor.getCount() > 0)
		{
			copyEntryCursor.moveToFirst();
			setEntryId(copyEntryCursor.getLong(copyEntryCursor.getColumnIndex("_id")));
			getWeightExerciseEntryData();
			// Set date to current date
			setInitialEntryDate();
		}
		copyEntryCursor.close();
	}
	
	/**
	 * A goal that this entry completed and that still holds after the edit gets this entry's date
	 * as its completion date. One that no longer holds is set incomplete with a completion date of 0.
	 */
	private void updateCompletedGoalStatuses() {
		// Update the completed statuses of any goal(s) that may no longer be complete, based on the sets
		// and their current values
		for(GoalExerciseWeight mGoal : mExerciseWeight.getExerciseGoals())
		{
			if(mGoal.isCompleted() && mGoal.completionEntryId == getEntryId()) 
			{	
				if(mGoal.isStillComplete(this)) 
				{
					// Update the completion date
					mGoal.goalCompletedDate=entryDateInMillis;
				} else {
					// Set this goal to incomplete
					mGoal.setIsCompleted(false);
					mGoal.goalCompletedDate=0;
				}
				
				// Update the goal in the database
				mGoal.updateGoal();
			}
		}
	}
	
	private void checkForGoalCompletions(boolean notifyUser) {
		
		// Check the sets of this entry for goal completions
		for(GoalExerciseWeight mGoal : mExerciseWeight.getExerciseGoals())
		{
			if(mGoal.checkForCompletion()) 
			{
				if(notifyUser) mEntryMessage.addGoalCompletionMessageItem(mGoal);
			}
		}
	}
	
	/**
	 * logEntry passes 1 and updateEntry passes 2.
	 */
	private boolean displayUserDecisionForPrMessage(int insertOrUpdateAction) {
	
		mEntryMessage.clearEntryMessage();
		return(mEntryMessage.displayPrConflictDecisionMessage(prConflicts, insertOrUpdateAction));
	
	}

	public float getEntryEorm() {
		return entryEorm;
	}

	public void setEntryEorm(float entryEorm) {
		this.entryEorm = entryEorm;
	}
	
	public void addSetNewToEntry() {
		setsList.add(new ExerciseSet(0, (float) 0.0, 0, (float) 0.0, (float) 0.0));
	}
	
	public void addSetToEntry(ExerciseSet mSet) {
		setsList.add(mSet);
	}
	
	public void removeSet(int positionOfSetToRemove) {
		ExerciseSet mRemovedSet = setsList.remove(positionOfSetToRemove);
		if(mRemovedSet.getSetTableRowId() > 0) removedSets.add(mRemovedSet);
	}
	
	/**
	 * A swap happens only when a neighbour exists. For example, moving position 0 up, or the last
	 * position down, does nothing.
	 */
	public void moveSetUp(int currentPosition) {
		// Move this set up
		if(currentPosition > 0 && setsList.size() > 1) Collections.swap(setsList, currentPosition, currentPosition - 1);
	}
	
	public void moveSetDown(int currentPosition) {
		// Move this set down
		if(currentPosition < (setsList.size()-1) && setsList.size() > 1) 
			Collections.swap(setsList, currentPosition, currentPosition + 1);
	}
	
	public void applyToAllSets(int reps, float weight) {
		// Update this set to have the passed reps and weight
		for(ExerciseSet mSet : setsList)
		{
			mSet.setReps(reps);
			mSet.setWeight(weight);
		}
	}
	
	/**
	 * All or nothing: the first set that gets no row id (below 1) causes every set already stored
	 * for the entry to be deleted, along with the entry itself. The row id is stored on each set
	 * so setSetIdsForStats can find it later.
	 */
	private boolean insertEntrySets() {
		boolean setInsertSuccess = true;
		// Insert this entry's sets into the sets table in the database
		for(ExerciseSet mSet : setsList)
		{
			mSet.setSetTableRowId(mSet.insertSetToDatabase(mDbHelper, this));
			if(mSet.getSetTableRowId() < 1)
			{
				// Handle the failure
				deleteAllSetsFromEntry(); // If one set fails, delete all previously logged inserts. 
										  // This ensures that all sets will be uploaded to the DB,
										  // or none of the sets will be uploaded.
				deleteEntry();
				mEntryMessage.addMessageItem("Uh oh, your entry wasn't logged. If it " +
						"fails again, send me and e-mail and yell at me.", true);
				setInsertSuccess=false;
				break;
			} 
		} 
		return setInsertSuccess;
	}
		
	/**
	 * Reloads setsList from the database before deleting, so sets only held in memory are dropped
	 * from the list too. The result is that of the last deletion, and true when no sets are
	 * stored.
	 */
	public boolean deleteAllSetsFromEntry() {
		boolean isSuccessful = true;
		
		// Populate the sets array
		setsList.clear();
		Cursor getSetsCursor = mDbHelper.getAllSetsForEntry(getEntryId());
		if(getSetsCursor.getCount() > 0) 
		{
			getSetsCursor.moveToFirst();
			
			while(!getSetsCursor.isAfterLast())
			{
				ExerciseSet mSet = new ExerciseSet(getSetsCursor.getInt(getSetsCursor.getColumnIndex("reps")),
						getSetsCursor.getFloat(getSetsCursor.getColumnIndex("weight")),
						getSetsCursor.getLong(getSetsCursor.getColumnIndex("_id")),
						getSetsCursor.getFloat(getSetsCursor.getColumnIndex("setVolume")),
						getSetsCursor.getFloat(getSetsCursor.getColumnIndex("setEORM")));
				setsList.add(mSet);
				getSetsCursor.moveToNext();
			}
		}
		getSetsCursor.close();
		
		// Delete each set in the list from the database
		for(ExerciseSet mSet : setsList)
		{
			isSuccessful = mSet.deleteSetFromDatabase(mDbHelper);
		}
		
		return isSuccessful;
	}

	/**
	 * The result reflects only the last set updated, and is true for an empty list. Sets removed
	 * while editing are deleted, and set numbers follow the list order.
	 */
	public boolean updateEntrySets() {
		boolean isSuccessful = true;
		for(ExerciseSet mSet : removedSets) mSet.deleteSetFromDatabase(mDbHelper);
		
		// Update each set in the list in the database
		for(ExerciseSet mSet : setsList)
		{
			mSet.setSetNumber(setsList.indexOf(mSet) + 1);
			isSuccessful = mSet.updateSetInDatabase(mDbHelper, this);
		}
		
		return isSuccessful;
	}
	
	/**
	 * Set volume is weight × reps, and entry volume is the sum. For example, sets of 100×5 and
	 * 80×8 give 500 and 640, for an entry volume of 1140. All the stats restart at 0.
	 */
	private void populateEntryStats() {
		
		// Reset the stats
		entryEorm = 0;
		entryVolume = 0;
		highestReps = 0;
		highestEntryWeight = highestSetVolume = 0;
		
		// Calculate stats for this entry's sets
		for(ExerciseSet mSet : setsList)
		{
			mSet.setSetVolume(mSet.getWeight() * mSet.getReps());
			entryVolume += mSet.getSetVolume();
			mSet.setSetEorm(mSet.calculateEstOneRepMax());
			if(mSet.getSetEorm() > entryEorm) setEntryEorm(mSet.getSetEorm());
			if(mSet.getWeight() > highestEntryWeight) setHighestEntryWeight(mSet.getWeight());
			if(mSet.getSetVolume() > highestSetVolume) setHighestSetVolume(mSet.getSetVolume());
			if(mSet.getReps() > highestReps) highestReps=mSet.getReps();
		}
	}
	
	/**
	 * History rows tied to removed sets are deleted. Each other history row tied to this entry is
	 * kept if its value matches the new stat and deleted if it differs.
	 */
	private void prepareForStatsChanges() {
		// Delete all analytical data that will change with entry updates
		mDbHelper.deleteSetVolumePrHistoryEntriesWithSetIds(removedSets);
		mDbHelper.deleteMaxWeightPrHistoryEntriesWithSetIds(removedSets);
		
		// Remove PR History that is no longer valid
		Cursor statUpdateCursor = mDbHelper.getMaxWeightPrHistoryEntry(getEntryId());
		if(statUpdateCursor.getCount() > 0)
		{
			// Ensure that the number hasn't changed
			if(statUpdateCursor.getFloat(statUpdateCursor.getColumnIndex("maxWeightPr")) != highestEntryWeight)
			{
				mDbHelper.deleteMaxWeightPrHistoryEntry(statUpdateCursor.getLong(statUpdateCursor.getColumnIndex("_id")));
			}
		}
		
		statUpdateCursor.close();
		statUpdateCursor = mDbHelper.getSetVolumePrHistoryEntry(getEntryId());
		if(statUpdateCursor.getCount() > 0)
		{
			// Ensure that the number hasn't changed
			if(statUpdateCursor.getFloat(statUpdateCursor.getColumnIndex("setVolumePr")) != highestSetVolume)
			{
				mDbHelper.deleteSetVolumePrHistoryEntry(statUpdateCursor.getLong(statUpdateCursor.getColumnIndex("_id")));
			}
		}
		
		statUpdateCursor.close();
		statUpdateCursor = mDbHelper.getEntryVolumePrHistoryEntry(getEntryId());
		if(statUpdateCursor.getCount() > 0)
		{
			// Ensure that the number hasn't changed
			if(statUpdateCursor.getFloat(statUpdateCursor.getColumnIndex("entryVolumePr")) != entryVolume)
			{
				mDbHelper.deleteEntryVolumePrHistoryEntry(statUpdateCursor.getLong(statUpdateCursor.getColumnIndex("_id")));
			}
		}
		statUpdateCursor.close();
	}
		
	private void checkForNewPrs() {
		// Start from no conflict and the stored records, so an earlier check (answered No) leaves nothing behind
		userDecisionNeededForPrConflict = newMaxWeightPr = newSetVolumePr = newEntryVolumePr = false;
		newNonCurrentMaxWeightPr = newNonCurrentSetVolumePr = newNonCurrentEntryVolumePr = false;
		prConflicts = new int[3];
		mExerciseStats.getCurrentPrs();

		// Check for a max weight PR
		checkMaxWeightPr();
		
		// Check for an entry volume PR
		checkForEntryVolumePr();
		
		// Check for a set volume PR
		checkForSetVolumePr();		
	}
	
	/**
	 * If any later max weight record is below this entry's weight, those later records would stop
	 * being records, so the user must decide. With no conflict, the entry can still count as a
	 * record for its own date when it beats the earlier history. With no later history at all, it
	 * is compared with the exercise's current max.
	 */
	private void checkMaxWeightPr() {
		// Check for a max weight PR
		Cursor getAllPrsCursor = mDbHelper.getMaxWeightPrHistoryAfter(mExerciseWeight.getExerciseId(), getEntryDate());
		if(getAllPrsCursor.getCount() > 0)
		{
			while(!getAllPrsCursor.isAfterLast())
			{
				// Do a check for whether or not this starting weight is greater than any of the ones corresponding to other entries
				if(highestEntryWeight > getAllPrsCursor.getFloat(getAllPrsCursor.getColumnIndex("maxWeightPr")) && getEntryDate() <
						getAllPrsCursor.getLong(getAllPrsCursor.getColumnIndex("date")))
				{
					prConflicts[0]=StatEntryExerciseWeight.EXERCISE_STAT_MAX_WEIGHT;
					userDecisionNeededForPrConflict = true;
				}
				getAllPrsCursor.moveToNext();
			}
			
			if(prConflicts[0] == 0)
			{
				// Check to see if the entry is still applicable as a personal record for a non-current date
				getAllPrsCursor.close();
				getAllPrsCursor = mDbHelper.getMaxWeightPrHistoryBefore(mExerciseWeight.getExerciseId(), getEntryDate());
				if(getAllPrsCursor.getCount() > 0)
				{
					if(highestEntryWeight > getAllPrsCursor.getFloat(getAllPrsCursor.getColumnIndex("maxWeightPr")))
					{
						newNonCurrentMaxWeightPr=true;
					}
					
				}
			}
		} 
		else if(getHighestEntryWeight() > mExerciseStats.getMaxWeightPr())
		{
			// Set the new record!
			newMaxWeightPr = true;
			mExerciseStats.setMaxWeightPr(getHighestEntryWeight());
			mEntryMessage.addMessageItem("Congratulations! You set a new max weight " +
					"personal record of " + mExerciseStats.getMaxWeightPr() + 
					SelectedPreferences.getUserWeightUnitPreference(ctx), false);
		}
		getAllPrsCursor.close();
	}
	
	/**
	 * Same rules as checkMaxWeightPr, applied to total entry volume, with code 30.
	 */
	private void checkForEntryVolumePr() {
		
		// Check for an entry volume PR
		Cursor getAllPrsCursor = mDbHelper.getEntryVolumePrHistoryAfter(mExerciseWeight.getExerciseId(), getEntryDate());
		if(getAllPrsCursor.getCount() > 0)
		{
			while(!getAllPrsCursor.isAfterLast())
			{
				// Do a check for whether or not this starting volume is greater than any of the ones corresponding to other entries
				if(entryVolume > getAllPrsCursor.getFloat(getAllPrsCursor.getColumnIndex("entryVolumePr")) && getEntryDate() <
						getAllPrsCursor.getLong(getAllPrsCursor.getColumnIndex("date")))
				{
					prConflicts[2]=StatEntryExerciseWeight.EXERCISE_STAT_ENTRY_VOLUME_PR;
					userDecisionNeededForPrConflict = true;
				}
				getAllPrsCursor.moveToNext();
			}
			
			if(prConflicts[2] == 0)
			{
				// Check to see if the entry is still applicable as a personal record for a non-current date
				getAllPrsCursor.close();
				getAllPrsCursor = mDbHelper.getEntryVolumePrHistoryBefore(mExerciseWeight.getExerciseId(), getEntryDate());
				if(getAllPrsCursor.getCount() > 0)
				{
					if((entryVolume > getAllPrsCursor.getFloat(getAllPrsCursor.getColumnIndex("entryVolumePr"))))
					{
						newNonCurrentEntryVolumePr = true;
					}
				}
			}
		} 
		else if(entryVolume > mExerciseStats.getEntryVolumePr())
		{
			// Set the new record!
			newEntryVolumePr=true;
			mExerciseStats.setEntryVolumePr(entryVolume);
			mEntryMessage.addMessageItem("Congratulations! You set a new entry volume " +
					"personal record of " + mExerciseStats.getEntryVolumePr() + 
					SelectedPreferences.getUserWeightUnitPreference(ctx), false);
		}
		getAllPrsCursor.close();
	}
	
	/**
	 * Same rules as checkMaxWeightPr, applied to the best single set's volume, with code 20.
	 */
	private void checkForSetVolumePr() {
		
		// Check for a set volume PR
		Cursor getAllPrsCursor = mDbHelper.getSetVolumePrHistoryAfter(mExerciseWeight.getExerciseId(), getEntryDate());
		if(getAllPrsCursor.getCount() > 0)
		{
			while(!getAllPrsCursor.isAfterLast())
			{
				// Do a check for whether or not this starting volume is greater than any of the ones corresponding to other entries
				if(highestSetVolume > getAllPrsCursor.getFloat(getAllPrsCursor.getColumnIndex("setVolumePr")) && getEntryDate() <
						getAllPrsCursor.getLong(getAllPrsCursor.getColumnIndex("date")))
				{
					prConflicts[1]=StatEntryExerciseWeight.EXERCISE_STAT_SET_VOLUME_PR;
					userDecisionNeededForPrConflict = true;
				}
				getAllPrsCursor.moveToNext();
			}
			
			if(prConflicts[1] == 0)
			{
				// Check to see if the entry is still applicable as a personal record for a non-current date
				getAllPrsCursor.close();
				getAllPrsCursor = mDbHelper.getSetVolumePrHistoryBefore(mExerciseWeight.getExerciseId(), getEntryDate());
				if(getAllPrsCursor.getCount() > 0)
				{
					if(highestSetVolume > getAllPrsCursor.getFloat(getAllPrsCursor.getColumnIndex("setVolumePr")))
					{
						newNonCurrentSetVolumePr = true;
					}
				}
			}
		} 
		else if(highestSetVolume > mExerciseStats.getSetVolumePr())
		{
			// Set the new record!
			newSetVolumePr=true;
			mExerciseStats.setSetVolumePr(highestSetVolume);
			mEntryMessage.addMessageItem("Congratulations! You set a new set volume " +
					"personal record of " + mExerciseStats.getSetVolumePr() + 
					SelectedPreferences.getUserWeightUnitPreference(ctx), false);
		}	
		getAllPrsCursor.close();
	}
	
	/**
	 * Each code deletes the records this entry beats that are dated after it, inserts this entry's
	 * record, and raises the exercise stat when the new value is higher.
	 */
	private void overwritePrs() {
		
		// Delete conflicting records and replace them with new entries with dates after it
		for(int statToOverwrite : prConflicts)
		{
			switch(statToOverwrite)
			{
			case StatEntryExerciseWeight.EXERCISE_STAT_MAX_WEIGHT:
				// Delete all conflicts
				mDbHelper.deleteAllMaxWeightPrConflicts(getExerciseId(), highestEntryWeight, getEntryDate());
				
				// Insert a PR for this entry
				setSetIdsForStats();
				mDbHelper.insertMaxWeightPrHistoryEntry(getEntryDate(), getEntryId(), highestEntryWeightSetId, 
						getExerciseId(), highestEntryWeight);
				
				// Check for any updates to the stats
				if(mExerciseStats.getMaxWeightPr() < highestEntryWeight)
				{
					newMaxWeightPr = true;
					mExerciseStats.setMaxWeightPr(highestEntryWeight);
				}
				break;
			case StatEntryExerciseWeight.EXERCISE_STAT_SET_VOLUME_PR:
				// Delete all conflicts
				mDbHelper.deleteAllSetVolumePrConflicts(getExerciseId(), highestSetVolume, getEntryDate());
				
				// The set id is looked up only when it is not already known.
				if(highestSetVolumeSetId < 1)
				{
					setSetIdsForStats();
				}
				mDbHelper.insertSetVolumePrHistoryEntry(getEntryDate(), getEntryId(), getExerciseId(), highestSetVolumeSetId, highestSetVolume);
				
				// Check for any updates to the stats
				if(mExerciseStats.getSetVolumePr() < highestSetVolume)
				{
					newSetVolumePr = true;
					mExerciseStats.setSetVolumePr(highestSetVolume);
				}
				break;
			case StatEntryExerciseWeight.EXERCISE_STAT_ENTRY_VOLUME_PR:
				// Delete all conflicts
				mDbHelper.deleteAllEntryVolumePrConflicts(getExerciseId(), entryVolume, getEntryDate());
				mDbHelper.insertEntryVolumePrHistoryEntry(getEntryDate(), getEntryId(), getExerciseId(), entryVolume);
				
				// Check for any updates to the stats
				if(mExerciseStats.getEntryVolumePr() < entryVolume)
				{
					newEntryVolumePr = true;
					mExerciseStats.setEntryVolumePr(entryVolume);
				}
				break;
			}
		}
	}
	
	/**
	 * Reads the row ids stored by insertEntrySets. When several sets tie, the last matching set in
	 * the list supplies the id.
	 */
	private void setSetIdsForStats() {
		// Find the IDs for a new PR
		for(ExerciseSet mSet : setsList)
		{
			if(mSet.getSetVolume() == highestSetVolume) highestSetVolumeSetId = mSet.getSetTableRowId();
			if(mSet.getWeight() == highestEntryWeight) highestEntryWeightSetId = mSet.getSetTableRowId();
		}	
	}
	
	/**
	 * Only records that beat the exercise's current best are written here. Records that are only
	 * the best for their date go through insertNewNonCurrentPrs.
	 */
	private void insertNewStatHistory() {
		// Get the IDs for sets with record setting stats
		if(newMaxWeightPr || newSetVolumePr) setSetIdsForStats();
		
		// Insert a PR for this entry
		if(newMaxWeightPr)
		{
			mDbHelper.insertMaxWeightPrHistoryEntry(getEntryDate(), getEntryId(), highestEntryWeightSetId, 
					getExerciseId(), highestEntryWeight);
		} 
		
		if(newSetVolumePr) 
		{
			mDbHelper.insertSetVolumePrHistoryEntry(getEntryDate(), getEntryId(), getExerciseId(), 
					highestSetVolumeSetId, highestSetVolume);
		} 
		
		if(newEntryVolumePr)
		{
			mDbHelper.insertEntryVolumePrHistoryEntry(getEntryDate(), getEntryId(), getExerciseId(), entryVolume);
		}
	}
	
	private void insertNewNonCurrentPrs() {
		// Get the IDs for sets with record setting stats
		if(newNonCurrentMaxWeightPr || newNonCurrentSetVolumePr) setSetIdsForStats();
		
		// Insert non-max personal records
		if(newNonCurrentMaxWeightPr)
		{
			mDbHelper.insertMaxWeightPrHistoryEntry(getEntryDate(), getEntryId(), highestEntryWeightSetId, 
					getExerciseId(), highestEntryWeight);
		} 
		if(newNonCurrentEntryVolumePr)
		{
			mDbHelper.insertEntryVolumePrHistoryEntry(getEntryDate(), getEntryId(), getExerciseId(), entryVolume);
		}
		if(newNonCurrentSetVolumePr)
		{
			mDbHelper.insertSetVolumePrHistoryEntry(getEntryDate(), getEntryId(), getExerciseId(), 
					highestSetVolumeSetId, highestSetVolume);
		}
	}

	public float getEntryVolume() {
		return entryVolume;
	}

	public void setEntryVolume(float entryVolume) {
		this.entryVolume = entryVolume;
	}

	public float getHighestEntryWeight() {
		return highestEntryWeight;
	}

	public void setHighestEntryWeight(float highestEntryWeight) {
		this.highestEntryWeight = highestEntryWeight;
	}

	public float getHighestSetVolume() {
		return highestSetVolume;
	}

	public void setHighestSetVolume(float highestSetVolume) {
		this.highestSetVolume = highestSetVolume;
	}

}
