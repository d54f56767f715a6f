/*
 * Loads a routine's name, note and ordered exercise ids from the database and keeps a current
 * position in that list that wraps at both ends. For NEW_ROUTINE_ID the constructor loads nothing,
 * leaving the name, description and array null. The position and lookup methods therefore need an
 * array set with setRoutineExercisesArray first.
 */
package com.CymeRex;

import android.database.Cursor;

public class Routine {
	
	public static final int NEW_ROUTINE_ID = -1;
 
	public String routineName;
	public String routineDescription;
	public long routineRowId;
	public long[] routineExercisesArray;
	
	public int routinePosition;
	
	private final Dbadapter mDbHelper;
	  
    public Routine(final Dbadapter dbHelper, final long routineRowId) {
        
        this.mDbHelper = dbHelper;
        this.routineRowId = routineRowId;
        // Every routine starts at its first exercise.
        routinePosition = 0;
        
        if (routineRowId != NEW_ROUTINE_ID) {
      	  
	        getRoutineData();
	        getRoutineExercises();
        }
    	
    }
      
    /**
     * Reads the cursor's current row without moving it first, then closes the cursor.
     */
    private void getRoutineData() {
  	  
    	final Cursor getRoutineCursor = mDbHelper.getRoutine(routineRowId);
    	routineName = getRoutineCursor.getString(getRoutineCursor.getColumnIndex("routineName"));
    	routineDescription = getRoutineCursor.getString(getRoutineCursor.getColumnIndex("routineNote"));
    	
    	// Close the cursor
    	getRoutineCursor.close();

    }
    
    private void getRoutineExercises() {
  	  
    	// The array is sized to the row count and filled in cursor order, so an empty result gives
    	// a zero-length array.
    	final Cursor getRoutineExercisesCursor = mDbHelper.getExercisesForRoutineFromRoutineExerciseTable(routineRowId);
    	
    	// Initialize the array
  	  routineExercisesArray = new long[getRoutineExercisesCursor.getCount()];
  	  
  	  // Run through the cursor and store the results in the array
  	  int x = 0;
  	  if (getRoutineExercisesCursor.getCount() > 0) {

  		  // Move to the first position in the cursor
  		  getRoutineExercisesCursor.moveToFirst();

  		  do {

  			  // x matches the cursor row index, so it stays within the array sized from
  			  // getCount().
  			  routineExercisesArray[x] = getRoutineExercisesCursor.getLong(getRoutineExercisesCursor.getColumnIndex("routineExerciseId"));

  			  // Next position
  			  getRoutineExercisesCursor.moveToNext();
  			  x++;

  		  } while (!getRoutineExercisesCursor.isAfterLast());

  	  } 
  
  	  // Close the cursor
  	  getRoutineExercisesCursor.close();

    }
    
    /**
     * Reloads the name, note and exercise ids for the current routineRowId, for example after
     * setRoutineRowId. The position is not reset.
     */
    public void resetRoutineData() {
    	
    	getRoutineData();
    	getRoutineExercises();
    }
    
    public void moveToNextExercisePosition() {
  	  // Wraps forward. With three exercises, position 2 returns to 0.
  	  if (routinePosition + 1 == routineExercisesArray.length) {
  		  routinePosition = 0;
  	  } else {
  		  routinePosition++;
  	  }
    }
    
    public void moveToPreviousExercisePosition() {
  	  // Wraps backward. With three exercises, position 0 goes to 2.
  	  if (routinePosition == 0) {
  		  routinePosition = routineExercisesArray.length - 1;
  	  } else {
  		  routinePosition--;
  	  }
    }
    
    public String getRoutineName() {
  	  return routineName;
    }
    
    public void setRoutineName(String routineName) {
  	  this.routineName = routineName;
    }
    
    public String getRoutineDescription() {
  	  return routineDescription;
    }
    
    public void setRoutineDescription(String routineDescription) {
  	  this.routineDescription = routineDescription;
    }
    
    public long getRoutineRowId() {
  	  return routineRowId;
    }
    
    public void setRoutineRowId(long routineRowId) {
  	  this.routineRowId = routineRowId;
    }
    
    public long[] getRoutineExercisesArray() {
  	  return routineExercisesArray;
    }
    
    public void setRoutineExercisesArray(long[] routineExercisesArray) {
  	  this.routineExercisesArray = routineExercisesArray;
    }
    
    public long getRoutineExerciseId(int positionInRoutine) {
    	  // Clamps indexes that are too high to the last exercise. With three ids, position 5
    	  // returns index 2. The array must be non-empty and the position non-negative.
    	  return positionInRoutine < routineExercisesArray.length ? routineExercisesArray[positionInRoutine] : routineExercisesArray[routineExercisesArray.length-1];
    }
    
    public int getRoutinePosition() {
  	  return routinePosition;
    }
    
    public void setRoutinePosition(int routinePosition) {
  	  this.routinePosition = routinePosition;
    }

}
