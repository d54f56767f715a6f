/*
 * Holds one set's reps, weight, volume and estimated one-rep max, plus its row id in the sets
 * table, and writes itself to the database under a weighted entry. When no estimate was supplied,
 * it is computed from reps and weight the first time it is read.
 */
package com.CymeRex;

public class ExerciseSet {
	private int reps, setNumber;
	private float weight, setVolume, setEorm;
	private long setTableRowId;
	private boolean isSelected;
	
	public ExerciseSet(int reps, float weight, long setRowId, float volume, float eorm){
		isSelected = false;
		this.reps = reps;
		this.weight = weight;
		setVolume = volume;
		setEorm = eorm;
		setTableRowId = setRowId;
	}
	/**
	 * Builds an all-zero set with row id 0, so updateSetInDatabase will insert it.
	 */
	public ExerciseSet(){
		this(0, 0, 0, 0, 0);
	}
	
	public float calculateEstOneRepMax(){
		// Computes (1 + reps/30) × weight with float division: 10 reps at 150 gives (1 + 0.333) ×
		// 150 = 200.
		return (1+(float)reps/30)*weight;
	}

	

	public int getReps() {
		return reps;
	}
	
	public float getSetVolume(){
		return setVolume;
	}


	public void setSetVolume(float setVolume) {
		this.setVolume = setVolume;
	}


	public void setReps(int reps) {
		this.reps = reps;
	}


	public float getWeight() {
		return weight;
	}


	public void setWeight(float weight) {
		this.weight = weight;
	}


	public long getSetTableRowId() {
		return setTableRowId;
	}


	public void setSetTableRowId(long setTableRowId) {
		this.setTableRowId = setTableRowId;
	}


	public int getSetNumber() {
		return setNumber;
	}


	public void setSetNumber(int setNumber) {
		this.setNumber = setNumber;
	}


	public float getSetEorm() {
		// A stored value of 0 or less is replaced by the computed estimate and kept for later
		// reads.
		if (setEorm <= 0) setSetEorm(calculateEstOneRepMax());
		return setEorm;
	}
	public boolean getIsSelected(){
		return isSelected;
	}
	
	public void setIsSelected(boolean select){
		isSelected = select;
	}

	public void setSetEorm(float setEorm) {
		this.setEorm = setEorm;
	}
	
	public long insertSetToDatabase(Dbadapter mDbHelper, ExerciseEntryWeight exerciseEntryClass){
		// Uses the entry's entryId as the parent, so the entry must already be logged; the set
		// number comes from setNumber, which both constructors leave at 0.
		return mDbHelper.insertSets(exerciseEntryClass.getEntryId(), exerciseEntryClass.getExerciseId(), getSetNumber(), getReps(), getWeight(), getSetEorm(), getSetVolume());
	}
	
	public boolean updateSetInDatabase(Dbadapter mDbHelper, ExerciseEntryWeight exerciseEntryClass){
		if(getSetTableRowId() > 0){
			return mDbHelper.updateSet(getSetTableRowId(), exerciseEntryClass.getExerciseId(), getSetNumber(), getReps(), getWeight(), getSetEorm(), exerciseEntryClass.getEntryId(), getSetVolume());
		} else {
			// A set without a row id is inserted instead, and the new id is not stored back in
			// setTableRowId.
			return ((insertSetToDatabase(mDbHelper, exerciseEntryClass) > 0) ? true : false);
		}
	}
	
	public boolean deleteSetFromDatabase(Dbadapter mDbHelper){
		return mDbHelper.deleteSet(getSetTableRowId());
	}
	
	
}
