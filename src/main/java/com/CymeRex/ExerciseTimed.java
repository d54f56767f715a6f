package com.CymeRex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

/**
 * A timed exercise whose goals are GoalExerciseTimed, kept in Exercise's exerciseGoals.
 */
public class ExerciseTimed extends Exercise {
	// Goals are kept in Exercise's exerciseGoals, which removeGoalAssignments reads.

	
	//--------------------------------------------------  METHODS --------------------------------------------//
	//if it starts as nothing
	public ExerciseTimed(Dbadapter mDbAdapter, Context context,
			LayoutInflater Inflater) {
		super(mDbAdapter, context, Inflater);
	}
	
	//if coming in with an existing ex id
    public ExerciseTimed(Dbadapter mDbAdapter, Context context, LayoutInflater Inflater, long exerciseRowId){
    	super(mDbAdapter, exerciseRowId, context, Inflater);
		// The super constructor has already run this override once; goals are loaded again here.
		retreiveExerciseGoals();
    }
    
	//if it comes in as an existing exercise 
   public ExerciseTimed(Dbadapter mDbAdapter, Context context, LayoutInflater Inflater, Exercise setClass){
	   super(mDbAdapter, setClass, context, Inflater);
	   retreiveExerciseGoals();
   }
	
	@Override
	void retreiveExerciseGoals(){
		//retrieve any assigned goals
		Cursor getExerciseGoalsCursor = mDbHelper.getGoalsForItem("exercise_timed", getExerciseId());
		if(getExerciseGoalsCursor.getCount() > 0){
			exerciseGoals = new GoalExerciseTimed[getExerciseGoalsCursor.getCount()];
			for(int i = 0; i < getExerciseGoalsCursor.getCount(); i++){
				// Reads the current row before moveToNext, so the cursor is expected to start on
				// its first row.
				exerciseGoals[i] = new GoalExerciseTimed(mDbHelper, getExerciseGoalsCursor.getLong(getExerciseGoalsCursor.getColumnIndex("_id")));
				getExerciseGoalsCursor.moveToNext();
			}
		} else {
			// An empty array rather than null, so loops over the goals run zero times.
			exerciseGoals = new GoalExerciseTimed[0];
		}
		getExerciseGoalsCursor.close();

	}
	
	@Override
	public void deleteExercise() {
		//find any entries for it
		Cursor entriesCursor = mDbHelper.getAllTimedExerciseEntries(exerciseId);
		if(entriesCursor.getCount() > 0){
			// Each entry is deleted through ExerciseEntryTimed so goals completed by it are reset.
			// This happens before super.deleteExercise removes the goals' assignment and the
			// exercise row.
			while(!entriesCursor.isAfterLast()){
				ExerciseEntryTimed mEntry = new ExerciseEntryTimed(mDbHelper, exerciseId, entriesCursor.getLong(entriesCursor.getColumnIndex("_id")), ctx, mInflater);
				//use the entry class so that the completed goals will be reset
				mEntry.deleteEntry();
				entriesCursor.moveToNext();
			}
		}
		entriesCursor.close();
		super.deleteExercise();
	}
	
	
	public GoalExerciseTimed[] getExerciseGoals() {
		return (GoalExerciseTimed[]) exerciseGoals;
	}
	
	public void setExerciseGoals(GoalExerciseTimed[] array) {
		exerciseGoals = array;
	}
}
