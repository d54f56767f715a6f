/*
 * Holds one personal-record statistics row for a weighted exercise. It stores the ids of the
 * exercise and entry it belongs to, its date, three record values named Pr, Eorm and Orm, and the
 * best set and entry volumes. The three EXERCISE_STAT constants tag which kind of record is
 * affected, and MessageHelper turns them into the category lines of its overwrite dialog.
 * Instances are built from an exercise (optionally with an entry and a stored row id) or by
 * copying every value field from another instance.
 */
package com.CymeRex;

public class StatEntryExerciseWeight {
	
	private Dbadapter mDbHelper;
	
	private long statEntryExerciseId;
	private long statEntryId;
	private long statEntryExerciseEntryId;
	private long statEntryDate;
	
	private float statEntryPr;
	private float statEntryEorm;
	/**
	 * Starts at 0 explicitly, and clearStatEntry leaves it unchanged.
	 */
	private float statOrm = 0;
	
	private float statEntryTotalEntryVolumePr;
	private float statEntryHighestSetVolumePr;
	
	/**
	 * Distinct tag values compared only by equality; their numbers carry no order or meaning.
	 */
	public final static int EXERCISE_STAT_MAX_WEIGHT = 10;
	public final static int EXERCISE_STAT_SET_VOLUME_PR = 20;
	public final static int EXERCISE_STAT_ENTRY_VOLUME_PR = 30;
	
	/**
	 * Sets only the exercise id; the entry id, stat row id and values stay at 0.
	 */
	StatEntryExerciseWeight(final Dbadapter dbHelper, final ExerciseWeight exerciseWeight) {
		this.mDbHelper = dbHelper;
		this.statEntryExerciseId = exerciseWeight.getExerciseId();
	}
	
	/**
	 * Sets statEntryId to -1, which separates this case from the constructor below that is given a
	 * stored row id.
	 */
	StatEntryExerciseWeight(final Dbadapter dbHelper, final ExerciseWeight exerciseWeight, final ExerciseEntryWeight exerciseEntryWeight) {
		this.mDbHelper = dbHelper;
		this.statEntryExerciseId = exerciseWeight.getExerciseId();
		this.statEntryExerciseEntryId = exerciseEntryWeight.getEntryId();
		this.statEntryId = -1;
	}
	
	StatEntryExerciseWeight(final Dbadapter dbHelper, final ExerciseWeight exerciseWeight, final ExerciseEntryWeight exerciseEntryWeight, final long statRowId) {
		this.mDbHelper = dbHelper;
		this.statEntryId = statRowId;
		this.statEntryExerciseId = exerciseWeight.getExerciseId();
		this.statEntryExerciseEntryId = exerciseEntryWeight.getEntryId();
	}

	/**
	 * Copies all nine value fields through the setters.
	 */
	StatEntryExerciseWeight(final Dbadapter dbHelper, final StatEntryExerciseWeight exerciseStatEntryWeight) {
		this.setStatEntryId(exerciseStatEntryWeight.getStatEntryId());
		this.setStatEntryDate(exerciseStatEntryWeight.getStatEntryDate());
		this.setStatEntryExerciseId(exerciseStatEntryWeight.getStatEntryExerciseId());
		this.setStatEntryExerciseEntryId(exerciseStatEntryWeight.getStatEntryExerciseEntryId());
		this.setStatEntryPr(exerciseStatEntryWeight.getStatEntryPr());
		this.setStatEntryEorm(exerciseStatEntryWeight.getStatEntryEorm());
		this.setStatOrm(exerciseStatEntryWeight.getStatOrm());
		this.setStatEntryTotalEntryVolumePr(exerciseStatEntryWeight.getStatEntryTotalEntryVolumePr());
		this.setStatEntryHighestSetVolumePr(exerciseStatEntryWeight.getStatEntryHighestSetVolumePr());
	}
	
	/**
	 * Zeroes every id, date and value except statOrm. mDbHelper is kept, so the object can be
	 * reused.
	 */
	public void clearStatEntry() {
		statEntryId = 0;
		statEntryDate = 0;
		statEntryExerciseId = 0;
		statEntryExerciseEntryId = 0;
		statEntryEorm = 0;
		statEntryPr = 0;
		statEntryTotalEntryVolumePr = 0;
		statEntryHighestSetVolumePr = 0;
	}
	
	public long getStatEntryId() {
		return statEntryId;
	}
	
	public float getStatEntryTotalEntryVolumePr() {
		return statEntryTotalEntryVolumePr;
	}
	
	public void setStatEntryTotalEntryVolumePr(float statEntryTotalEntryVolumePr) {
		this.statEntryTotalEntryVolumePr = statEntryTotalEntryVolumePr;
	}
    
    public float getStatEntryHighestSetVolumePr() {
		return statEntryHighestSetVolumePr;
	}
    
    public void setStatEntryHighestSetVolumePr(float statEntryHighestSetVolumePr) {
		this.statEntryHighestSetVolumePr = statEntryHighestSetVolumePr;
	}

	public void setStatEntryId(long statEntryId) {
		this.statEntryId = statEntryId;
	}

	public long getStatEntryDate() {
		return statEntryDate;
	}
	
	public void setStatEntryDate(long statEntryDate) {
		this.statEntryDate = statEntryDate;
	}
	
	public long getStatEntryExerciseId() {
		return statEntryExerciseId;
	}
	
	public void setStatEntryExerciseId(long statEntryExerciseId) {
		this.statEntryExerciseId = statEntryExerciseId;
	}
	
	public long getStatEntryExerciseEntryId() {
		return statEntryExerciseEntryId;
	}
	
	public void setStatEntryExerciseEntryId(long statEntryExerciseEntryId) {
		this.statEntryExerciseEntryId = statEntryExerciseEntryId;
	}
	
	public float getStatEntryPr() {
		return statEntryPr;
	}
	
	public void setStatEntryPr(float statEntryPr) {
		this.statEntryPr = statEntryPr;
	}
	
	public float getStatEntryEorm() {
		return statEntryEorm;
	}
	
	public void setStatEntryEorm(float statEntryEorm) {
		this.statEntryEorm = statEntryEorm;
	}
	
	public float getStatOrm() {
		return statOrm;
	}
	
	public void setStatOrm(float statOrm) {
		this.statOrm = statOrm;
	}

}
