/*
 * Loads one muscle group's name and description from the database by id and exposes them as public
 * fields with getters and setters.
 */
package com.CymeRex;

import android.database.Cursor;

public class MuscleGroup {
	
	/**
	 * The constructor does not check for this id; it queries with whatever id it is given.
	 */
	public static final int NEW_MUSCLEGROUP_ID = -1;

	public long muscleGroupId = 0;
	/**
	 * These empty-string defaults remain if the query returns no row.
	 */
	public String muscleGroupName = "";
	public String muscleGroupDescription = "";
	
	private final Dbadapter mDbHelper;
	
	public MuscleGroup(final Dbadapter dbHelper, final long muscleGroupId) {
		this.mDbHelper = dbHelper;
		this.muscleGroupId = muscleGroupId;
		setMuscleGroupData();
	}
	
    /**
     * Reads the cursor's current row without calling moveToFirst. An empty cursor leaves the
     * previous name and description unchanged.
     */
    private void setMuscleGroupData() {
  	  
    	final Cursor getMuscleGroupDataCursor = mDbHelper.getMuscleGroup(muscleGroupId);
    	
    	if (getMuscleGroupDataCursor.getCount() > 0) {
    		muscleGroupName = getMuscleGroupDataCursor.getString(getMuscleGroupDataCursor.getColumnIndex("muscleGroups"));
    		muscleGroupDescription = getMuscleGroupDataCursor.getString(getMuscleGroupDataCursor.getColumnIndex("muscleGroupsDescription"));
    	}
    	
    	// Close the cursor
    	getMuscleGroupDataCursor.close();

    }
    
    /**
     * After setMuscleGroupId, call this to reload the fields for the new id.
     */
    public void resetMuscleGroupData() {
    	setMuscleGroupData();
    }
	
	public long getMuscleGroupId() {
		return muscleGroupId;
	}
	
	public void setMuscleGroupId(long muscleGroupId) {
		this.muscleGroupId = muscleGroupId;
	}
	
	public String getMuscleGroupName() {
		return muscleGroupName;
	}
	
	public void setMuscleGroupName(String muscleGroupName) {
		this.muscleGroupName = muscleGroupName;
	}
	
	public String getMuscleGroupDescription() {
		return muscleGroupDescription;
	}
	
	public void setMuscleGroupDescription(String muscleGroupDescription) {
		this.muscleGroupDescription = muscleGroupDescription;
	}

}
