/*
 * Holds one exercise's stored fields (name, description, type and muscle group id) and its goals,
 * and copies them to and from the database through the shared Dbadapter. Constructors start empty,
 * load a row by id, or copy another Exercise's fields. The last two then call
 * retreiveExerciseGoals, which does nothing here and which subclasses override to fill
 * exerciseGoals. Insert, update and delete write the in-memory fields back, and update results are
 * queued as message items on a MessageHelper built for this instance.
 */
package com.CymeRex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

public class Exercise {
	/**
	 * ExerciseWeight and ExerciseTimed load their goals into this field.
	 */
	public GoalBase[] exerciseGoals;


	public long exerciseId, exerciseMuscleGroupId;
	public int exerciseType;
	public String exerciseName, exerciseDescription;
	Context ctx;
	public Dbadapter mDbHelper;
	LayoutInflater mInflater;
	private final MessageHelper mMessageHelper;
	public static final int STATS_UPDATED = 1;


	//------------------------------------------------------  METHODS  --------------------------------------//
    public Exercise(Dbadapter mDbAdapter, Context context, LayoutInflater Inflater){
    	// MessageHelper is built first, so every constructor path, including the delegating ones,
    	// has it before any database call.
    	mMessageHelper = new MessageHelper(context, this, Inflater);
    	mDbHelper=mDbAdapter;
    	ctx = context;
    	mInflater = Inflater;
		exerciseId = 0;
		exerciseMuscleGroupId = 0;
		exerciseType = 0;
		exerciseName = "";
		exerciseDescription = "";
    }
    
    //if coming in with an existing ex id
    public Exercise(Dbadapter mDbAdapter, long exerciseRowId, Context context, LayoutInflater Inflater){
    	this(mDbAdapter, context, Inflater);
		exerciseId = exerciseRowId;
		// The fields are loaded before the goals, and in a subclass its override of
		// retreiveExerciseGoals runs here, before the subclass constructor body.
		setExerciseData();
		retreiveExerciseGoals();
    }
    
    //if it comes in as an existing exercise 
    public Exercise(Dbadapter mDbAdapter, Exercise setClass, Context context, LayoutInflater Inflater){
    	this(mDbAdapter, context, Inflater);
    	// Only field values are copied; goals are reloaded from the database for the copied id
    	// rather than taken from setClass.
    	exerciseDescription = setClass.exerciseDescription;
    	exerciseId = setClass.exerciseId;
    	exerciseMuscleGroupId = setClass.exerciseMuscleGroupId;
    	exerciseName = setClass.exerciseName;
    	exerciseType = setClass.exerciseType;
    	//set goals
    	retreiveExerciseGoals();
    }
    
    public void insertExercise(){
    	// The id returned by the insert replaces exerciseId, so this object refers to the new row
    	// afterwards.
    	setExerciseId(mDbHelper.insertExercise(getExerciseName(), getExerciseDescription(), getExerciseMuscleGroupId(), getExerciseType()));
    }
    
    public void updateExercise(){
    	if (mDbHelper.updateExercise(getExerciseId(), getExerciseName(), getExerciseDescription(), getExerciseMuscleGroupId(), getExerciseType())){
    		// The message is only queued on mMessageHelper; this method does not display it.
    		mMessageHelper.addMessageItem("Your entry was updated successfully.", false);
    	} else {
    		mMessageHelper.addMessageItem("Uh oh, your entry wasn't updated. If it fails again, send me and e-mail and yell at me.", true);
    	}
    }
    
    public void deleteExercise(){
    	// Goals are unassigned and saved first, then the stats are deleted, and the exercise row
    	// is deleted last.
    	removeGoalAssignments();
    	mDbHelper.deleteExerciseStats(getExerciseId());
    	mDbHelper.deleteExercise(getExerciseId());
    }
    
    protected void setExerciseData(){
		//load the stored fields of this exercise
		Cursor getExerciseFieldsCursor = mDbHelper.getExercise(exerciseId);
		// When no row is found the count is 0, and the fields fall back to the same defaults the
		// basic constructor sets.
		if(getExerciseFieldsCursor.getCount() > 0){
			exerciseName =  getExerciseFieldsCursor.getString(getExerciseFieldsCursor.getColumnIndex("exercises"));
			exerciseDescription = getExerciseFieldsCursor.getString(getExerciseFieldsCursor.getColumnIndex("exercisesNote"));
			exerciseType = getExerciseFieldsCursor.getInt(getExerciseFieldsCursor.getColumnIndex("type"));
			exerciseMuscleGroupId = getExerciseFieldsCursor.getLong(getExerciseFieldsCursor.getColumnIndex("muscleGroup"));
		} else {
			//set defaults
			exerciseName = "";
			exerciseDescription = "";
			exerciseType = 0;
			exerciseMuscleGroupId = 0;
		}
		getExerciseFieldsCursor.close();
    }
    
    public void removeGoalAssignments(){
    	// exerciseGoals must be non-null, or the loop throws.
    	for (GoalBase mGoal : exerciseGoals) {
    		// Each goal's assignment is set to 0 and written back one goal at a time through
    		// updateGoal.
    		mGoal.setAssignment(0);
    		mGoal.updateGoal();
		}
    }
    
    void retreiveExerciseGoals(){
    }
    
    public void resetExerciseData(){
    	// Reloads only the four stored fields, discarding unsaved edits to them; exerciseGoals is
    	// left as it is.
    	setExerciseData();
    }
    

   
    public long getExerciseId() {
		return exerciseId;
	}
	
	
	public void setExerciseId(long exerciseId) {
		this.exerciseId = exerciseId;
	}
    public int getExerciseType() {
		return exerciseType;
	}
	

	public void setExerciseType(int exerciseType) {
		this.exerciseType = exerciseType;
	}
	public String getExerciseName() {
		return exerciseName;
	}
	
	
	public void setExerciseName(String exerciseName) {
		this.exerciseName = exerciseName;
	}
	
	public String getExerciseDescription() {
		return exerciseDescription;
	}
	
	
	public void setExerciseDescription(String exerciseDescription) {
		this.exerciseDescription = exerciseDescription;
	}
	public long getExerciseMuscleGroupId() {
		return exerciseMuscleGroupId;
	}
	
	
	public void setExerciseMuscleGroupId(long exerciseMuscleGroupId) {
		this.exerciseMuscleGroupId = exerciseMuscleGroupId;
	}

}
