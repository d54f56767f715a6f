/*
 * Tracks an exercise goal whose parameterList rows each pair a target code (1000–1006) with a
 * value, and measures progress and completion against logged entries and sets. The loading
 * constructors read the stored goal through the base class. retrieveAndSetCurrentValues then uses
 * the first row to pick the tracked measure and scans the goal's date range through mDbHelper to
 * fill currentValue. checkForCompletion tests every row against the assignment's stored records
 * and, when all pass, marks the goal complete with the entry that met it; isStillComplete applies
 * the same rules to one in-memory entry. The set...Parameter builders append rows, and weight and
 * reps rows work as a pair, weight first.
 */
package com.CymeRex;

import android.database.Cursor;

import java.util.Calendar;

public class GoalExerciseWeight extends GoalBase implements Goal, GoalTargets{	
	public static final String TYPE_EXERCISE_WEIGHT = "exercise_weight";
	
	/**
	 * Target codes stored in each GoalParameter row. The switch statements below dispatch on them,
	 * and any other code makes both completion checks return false.
	 */
	public static final int TARGET_VARIABLE_PR = 1000;
	public static final int TARGET_VARIABLE_EORM = 1001;
	public static final int TARGET_VARIABLE_WEIGHT = 1002;
	public static final int TARGET_VARIABLE_REPS = 1003;	
	public static final int TARGET_VARIABLE_ENTRY_VOLUME = 1004;	
	public static final int TARGET_VARIABLE_REPS_ONLY = 1005;
	public static final int TARGET_VARIABLE_SET_VOLUME = 1006;	
	
	/**
	 * Copied from the first parameter row when a goal is loaded; it stays 0 when the loaded list
	 * is empty.
	 */
	private int targetVariable = 0;
	/**
	 * Largest reps of any set in the date range, written only for the weight and reps targets.
	 */
	private int currentValueReps;
	private int currentValueRepsOnly;
	private int targetValueReps = 0;
	private int targetValueRepsOnly = 0;
	/**
	 * Heaviest weight among the sets whose reps reach targetValueReps, so it depends on the target
	 * reps being read first.
	 */
	private double currentValueWeight = 0;
	/**
	 * Progress figure for the first row's target: the highest EORM, the largest reps, or the
	 * largest entry or set volume, chosen by targetVariable.
	 */
	private double currentValue = 0;
	private double targetValue = 0;
	private double targetValueWeight = 0;
	
	/**
	 * Points at the row last touched: the first row after loading, or the newest row appended by a
	 * set...Parameter builder.
	 */
	private GoalParameter mParameterObject;


	public GoalExerciseWeight(Dbadapter mDbHelper) {
		super(mDbHelper);
		setType(TYPE_EXERCISE_WEIGHT);
	}
	
	/**
	 * Loads the stored goal by id through the base class, then derives targets and current values;
	 * if the base class leaves parameterList empty, every current value stays 0.
	 */
	public GoalExerciseWeight(Dbadapter mDbHelper, long goalId) {
		super(mDbHelper, goalId);
		setType(TYPE_EXERCISE_WEIGHT);
		retrieveAndSetCurrentValues();
	}
	
	public GoalExerciseWeight(Dbadapter mDbHelper, GoalCombined mGoal) {		
		super(mDbHelper, mGoal);
		setType(TYPE_EXERCISE_WEIGHT);
		retrieveAndSetCurrentValues();
	}

	/**
	 * Only the first row decides which measure is computed, while the target reps and weight for
	 * the paired case are gathered from all rows. A PR target (1000) has no case here, so its
	 * currentValue stays 0.
	 */
	private void retrieveAndSetCurrentValues(){
		if (parameterList.size() > 0){
			Cursor getCurrentValueCursor = null;
			Cursor getAllSetsForEntryCursor= null;
			mParameterObject = parameterList.get(0); // get initial Parameter
			setTargetVariable(mParameterObject.getTargetVariable());
			retrieveAndSetTargetValue();

			switch (getTargetVariable()){
			case TARGET_VARIABLE_EORM:
				// Asks for the highest EORM between the goal's start and end dates and takes
				// column 0 of the result as the current value.
				getCurrentValueCursor = mDbHelper.getMaxEorm(getAssignment(), getStartDate(), getEndDate());
				if (getCurrentValueCursor.getCount()>0){
					setCurrentValue(getCurrentValueCursor.getFloat(0));
				}
				break;
			case TARGET_VARIABLE_WEIGHT:				
			case TARGET_VARIABLE_REPS:
			case TARGET_VARIABLE_REPS_ONLY:
				// Target reps must be known before the scan, because the weight maximum below
				// counts only sets that reach them.
				retrieveAndSetTargetValuesWeightReps();
				int largestReps = 0;
				float largestWeight = 0;			
				getCurrentValueCursor = mDbHelper.getExerciseEntries(getAssignment(), getStartDate(), getEndDate(), 50000, 0);				
				if(getCurrentValueCursor.getCount()>0){
					while (!getCurrentValueCursor.isAfterLast()){
							getAllSetsForEntryCursor = mDbHelper.getAllSetsForEntry(getCurrentValueCursor.getLong(getCurrentValueCursor.getColumnIndex("_id")));
							if(getAllSetsForEntryCursor.getCount()>0){
								while (!getAllSetsForEntryCursor.isAfterLast()){
									float nextWeight;
									int nextReps = getAllSetsForEntryCursor.getInt(getAllSetsForEntryCursor.getColumnIndex("reps"));
									if (nextReps > largestReps){largestReps = nextReps;}
									// With target reps 5 and sets of 8×60, 5×70 and 3×90,
									// largestReps becomes 8 and largestWeight 70; the 90 set is
									// skipped because 3 < 5.
									if (nextReps >= getTargetValueReps()){
										nextWeight = getAllSetsForEntryCursor.getFloat(getAllSetsForEntryCursor.getColumnIndex("weight"));
										if (nextWeight > largestWeight){largestWeight = nextWeight;}
									}
									getAllSetsForEntryCursor.moveToNext();
								}
							}
							// Each entry's set cursor is closed before the next entry opens a new
							// one.
							getAllSetsForEntryCursor.close();
							getCurrentValueCursor.moveToNext();
					}

					setCurrentValueReps(largestReps);
					setCurrentValueWeight(largestWeight);
					// currentValue reports reps for all three of these targets, and the weight
					// maximum is kept separately in currentValueWeight.
					currentValue = getCurrentValueReps();
					
					if (getAllSetsForEntryCursor != null && !getAllSetsForEntryCursor.isClosed()){
						getAllSetsForEntryCursor.close();						
					}
				}
				break;
			case TARGET_VARIABLE_ENTRY_VOLUME:
			case TARGET_VARIABLE_SET_VOLUME:
				float largestEntryVolume = 0;
				float largestSetVolume = 0;			
				getCurrentValueCursor = mDbHelper.getExerciseEntries(getAssignment(), getStartDate(), getEndDate(), 50000, 0);				
				if(getCurrentValueCursor.getCount()>0){
					while (!getCurrentValueCursor.isAfterLast()){						
						// Entry volume comes from the entry row itself, while set volume has to be
						// read through the per-entry set cursor.
						float nextEntryVolume = getCurrentValueCursor.getFloat(getCurrentValueCursor.getColumnIndex("entryVolume"));
						if (nextEntryVolume > largestEntryVolume){largestEntryVolume = nextEntryVolume;}
						getAllSetsForEntryCursor = mDbHelper.getAllSetsForEntry(getCurrentValueCursor.getLong(getCurrentValueCursor.getColumnIndex("_id")));
						if(getAllSetsForEntryCursor.getCount()>0){
							while (!getAllSetsForEntryCursor.isAfterLast()){
								float nextSetVolume = getAllSetsForEntryCursor.getFloat(getAllSetsForEntryCursor.getColumnIndex("setVolume"));
								if (nextSetVolume > largestSetVolume){largestSetVolume = nextSetVolume;}
								getAllSetsForEntryCursor.moveToNext();
							}
						}
						getAllSetsForEntryCursor.close();
						getCurrentValueCursor.moveToNext();
					}
					if (getAllSetsForEntryCursor != null && !getAllSetsForEntryCursor.isClosed()){
						getAllSetsForEntryCursor.close();
					}
					// Both maxima are found in one pass, and the target code decides which one
					// becomes currentValue.
					if (getTargetVariable() == TARGET_VARIABLE_SET_VOLUME){
						currentValue = largestSetVolume;
					}
					else{
						currentValue = largestEntryVolume;
					}
				}
				break;
			}
			// Closes the outer cursor on every path; it is still null when the first row's code
			// had no case above.
			if (getCurrentValueCursor != null && !getCurrentValueCursor.isClosed()){
				getCurrentValueCursor.close();
			}
		}
	}
	

	/**
	 * Scans all rows, so if there are several reps or weight rows the last of each wins. The int
	 * cast truncates reps, so 5.9 becomes 5.
	 */
	private void retrieveAndSetTargetValuesWeightReps() {		
		for (int i = 0; i < parameterList.size(); i++){
			GoalParameter mParameter = parameterList.get(i);
			if (mParameter.getTargetVariable() == TARGET_VARIABLE_REPS){
				setTargetValueReps((int)mParameter.getTargetValue());
			}
			else if (mParameter.getTargetVariable() == TARGET_VARIABLE_WEIGHT){
				setTargetValueWeight(mParameter.getTargetValue());
			}
		}
	}		
	
	private void retrieveAndSetTargetValue(){
		setTargetValue(mParameterObject.getTargetValue());
	}
	

	@Override
	public boolean checkForCompletion() {
		if (!getIsCompleted()){
			float weight = 0; 
			int  reps = 0;
			Cursor completionCursor = null;
			// The weight row, stored before the reps row, records the target weight; the reps row
			// then runs the paired check, and isWeightChecked keeps it to a single run per call.
			boolean isWeightChecked = false;
			for (GoalParameter mParam : parameterList){
				// Closes the previous row's cursor before this row's query replaces the reference.
				if (completionCursor != null && !completionCursor.isClosed()){
					completionCursor.close();
				}
				switch (mParam.getTargetVariable()){
				case TARGET_VARIABLE_EORM:
					completionCursor = mDbHelper.getCurrentEorm(getAssignment());
					if (completionCursor.getCount()>0){
						// Column 2 is the value compared with the target, and column 0 is kept as
						// the completion entry id.
						if (completionCursor.getFloat(2) >= mParam.getTargetValue()){
							completionEntryId = completionCursor.getLong(0);
						}
						else{
							completionCursor.close();
							return false;
						}
					}
					break;
				case TARGET_VARIABLE_ENTRY_VOLUME:
					completionCursor = mDbHelper.getEntryVolumePrHistory(getAssignment());	
					if (completionCursor.getCount()>0){
						if (completionCursor.getFloat(completionCursor.getColumnIndex("entryVolumePr")) >= mParam.getTargetValue()){
							completionEntryId = completionCursor.getLong(completionCursor.getColumnIndex("entryParent"));
						}
						else {
							completionCursor.close();
							return false;
						}
					}
					break;
				case TARGET_VARIABLE_REPS_ONLY:
					completionCursor = mDbHelper.getMaxReps(getAssignment());
					if (completionCursor.getCount()>0){
						if (completionCursor.getFloat(2) >= mParam.getTargetValue()){
							completionEntryId = completionCursor.getLong(0);
						}
						else{
							completionCursor.close();
							return false;
						}
					}
					break;
				case TARGET_VARIABLE_PR:
					completionCursor = mDbHelper.getMaxWeightPrHistory(getAssignment());
					if (completionCursor.getCount()>0){
						if (completionCursor.getFloat(completionCursor.getColumnIndex("maxWeightPr")) >= mParam.getTargetValue()){
							completionEntryId = completionCursor.getLong(completionCursor.getColumnIndex("entryParent"));
						}
						else{
							completionCursor.close();
							return false;
						}
					}
					break;
				case TARGET_VARIABLE_REPS:
					// reps is assigned only in this branch, so the pair is checked only when the
					// weight row comes earlier and has a target above 0.
					if (!isWeightChecked && weight > 0){
						reps = (int) mParam.getTargetValue();
						completionCursor = mDbHelper.getMaxWeight(getAssignment(), reps);
						if (completionCursor.getCount()>0){
							// Compares the best weight logged at this rep count with the target
							// weight. A target of 100 passes on 102.5 and fails on 97.5.
							if (completionCursor.getFloat(2) >= weight){
								completionEntryId = completionCursor.getLong(0);
							}
							else{
								completionCursor.close();
								return false;
							}
						}
						isWeightChecked = true;
					}
					break;
				case TARGET_VARIABLE_SET_VOLUME:
					//get SetVolumePr
					completionCursor = mDbHelper.getSetVolumePrHistory(getAssignment());
					if (completionCursor.getCount()>0){
						if (completionCursor.getFloat(completionCursor.getColumnIndex("setVolumePr")) >= mParam.getTargetValue()){
							completionEntryId = completionCursor.getLong(completionCursor.getColumnIndex("entryParent"));
						}
						else{
							completionCursor.close();
							return false;
						}
					}
					break;
				case TARGET_VARIABLE_WEIGHT:
					// The weight target is recorded even when no check runs here, so a reps row
					// that follows can use it.
					weight = (float) mParam.getTargetValue();
					if (!isWeightChecked && reps > 0){
						completionCursor = mDbHelper.getMaxWeight(getAssignment(), reps);
						if (completionCursor.getCount()>0){
							if (completionCursor.getLong(1) >= mParam.getTargetValue()){
								completionEntryId = completionCursor.getLong(0);
							}
							else{
								completionCursor.close();
								return false;
							}
						}
						isWeightChecked = true;
					}
					break;
				// Any code outside the seven known ones fails the whole goal.
				default:
					return false;
				}//End inner switch statement
			}//End for loop
			
			// Checked after the loop, because an empty list skips the loop entirely and would
			// otherwise reach the completion step.
			if (parameterList.isEmpty()){
				return false;
			}		
			// Completion is stored with the current time in milliseconds and the entry id from the
			// last row that found a record.
			isCompleted = Goal.COMPLETE;
			setGoalCompleted(mDbHelper, goalId, completionEntryId, 
					Calendar.getInstance().getTimeInMillis());
			
			//close cursor
			if (completionCursor!= null && !completionCursor.isClosed()){
				completionCursor.close();
			}
			return true;			
		}
		return false;
	}
		
	/**
	 * Checks whether one entry on its own still meets every row, using the entry's precomputed
	 * fields instead of the database. It follows the same weight-before-reps pairing as
	 * checkForCompletion, and an empty list gives false.
	 */
	public boolean isStillComplete(ExerciseEntryWeight mEntry) {
		float weight = 0; 
		int reps = 0;
		boolean isWeightChecked = false;
		for (GoalParameter mParam : parameterList) {
			switch (mParam.getTargetVariable()) {
			case TARGET_VARIABLE_ENTRY_VOLUME:
				if (!(mEntry.entryVolume >= mParam.getTargetValue())) {
					return false;
				}
				break;
			case TARGET_VARIABLE_REPS_ONLY:
				if (!(mEntry.highestReps >= mParam.getTargetValue())) {
					return false;
				}
				break;
			case TARGET_VARIABLE_EORM:
				if (!(mEntry.entryEorm >= mParam.getTargetValue())) {
					return false;
				}
				break;
			case TARGET_VARIABLE_PR:
				if (!(mEntry.highestEntryWeight >= mParam.getTargetValue())) {
					return false;
				}
				break;
			case TARGET_VARIABLE_REPS:
				if (!isWeightChecked && weight > 0) {
					reps = (int) mParam.getTargetValue();
					// check whether any set meets both the reps and the weight target
					boolean aSetCompletesGoal = false;
					// Weight and reps must be met by the same set. For 5 reps at 100, a set of
					// 6×100 passes, but sets of 8×95 and 4×110 do not.
					for (ExerciseSet mSet : mEntry.getSetsList()){
						if (mSet.getReps() >= reps && mSet.getWeight() >= weight){
							aSetCompletesGoal = true;
						}
					}
					isWeightChecked = true;
					if (!aSetCompletesGoal) {
						return false;
					}
				}
				break;
			case TARGET_VARIABLE_SET_VOLUME:
				if (!(mEntry.highestSetVolume >= mParam.getTargetValue())) {
					return false;
				}
				break;
			case TARGET_VARIABLE_WEIGHT:
				weight = (float) mParam.getTargetValue();
				if (!isWeightChecked && reps > 0) {
					// check whether any set meets both the reps and the weight target
					boolean aSetCompletesGoal = false;
					for (ExerciseSet mSet : mEntry.getSetsList()){
						if (mSet.getReps() >= reps && mSet.getWeight() >= weight){
							aSetCompletesGoal = true;
						}
					}
					isWeightChecked = true;
					if (!aSetCompletesGoal) {
						return false;
					}
				}
				break;
			default:
				return false;
			}
		}
		if (parameterList.isEmpty()){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Resets the base state, restores this class's type and drops every parameter row, so later
	 * builders start from an empty list.
	 */
	public void clearData(){
		super.clearData();
		// setNew set the type back to general
		setType(TYPE_EXERCISE_WEIGHT);
		parameterList.clear();
	}
	

	public int getTargetVariable() {
		return targetVariable;
	}

	public void setTargetVariable(int targetVariable) {
		this.targetVariable = targetVariable;
	}

	public double getCurrentValueWeight() {
		return currentValueWeight;
	}

	public void setCurrentValueWeight(double currentValueWeight) {
		this.currentValueWeight = currentValueWeight;
	}

	public int getCurrentValueReps() {
		return currentValueReps;
	}

	public void setCurrentValueReps(int currentValueReps) {
		this.currentValueReps = currentValueReps;
	}
	

	public double getCurrentValue() {
		return currentValue;
	}
	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}
	/**
	 * Returns the same field as getTargetValue.
	 */
	public double getTarget() {
		return targetValue;
	}

	public void setTargetValue(double targetValue) {
		this.targetValue = targetValue;
	}

	public double getTargetValueWeight() {
		return targetValueWeight;
	}

	public void setTargetValueWeight(double targetValueWeight) {
		this.targetValueWeight = targetValueWeight;
	}

	public int getTargetValueReps() {
		return targetValueReps;
	}

	public void setTargetValueReps(int targetValueReps) {
		this.targetValueReps = targetValueReps;
	}

	public long getCompletionEntryId() {
		return completionEntryId;
	}

	public void setCompletionEntryId(long completionEntryId) {
		this.completionEntryId = completionEntryId;
	}

	public GoalParameter getmParameterObject() {
		return mParameterObject;
	}

	public void setmParameterObject(GoalParameter mParameterObject) {
		this.mParameterObject = mParameterObject;
	}

	public double getTargetValue() {
		return targetValue;
	}

	/**
	 * Appends a new row on each call and keeps earlier rows, even another EORM row.
	 * mParameterObject is left pointing at the new row.
	 */
	public void setEormParameter(float targetEorm) {
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(targetEorm);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_EORM);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	
	/**
	 * An empty string stores 0. Any other text goes through Float.parseFloat, which throws
	 * NumberFormatException if the text is not a number.
	 */
	public void setEormParameter(String targetEorm) {
		mParameterObject = new GoalParameter(mDbHelper);
		if (targetEorm.length()>0){
			mParameterObject.setTargetValue(Float.parseFloat(targetEorm));
		} else {
			mParameterObject.setTargetValue(0);
		}
		mParameterObject.setTargetVariable(TARGET_VARIABLE_EORM);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	
	/**
	 * Appends the weight row before the reps row, which is the order the completion checks pair
	 * them in. Reps text such as "5.7" is stored as 5, and reps text that fails to parse stores 0.
	 * The weight text must be empty or numeric.
	 */
	public void setWeightParameter(String targetReps, String targetWeight) {		
		mParameterObject = new GoalParameter(mDbHelper);
		if (targetWeight.length()>0){
			mParameterObject.setTargetValue(Float.parseFloat(targetWeight));
		} else {
			mParameterObject.setTargetValue(0);
		}
		mParameterObject.setTargetVariable(TARGET_VARIABLE_WEIGHT);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
		
		if (targetReps.length()>0){
			try {
				setWeightParameterReps((int)Float.parseFloat(targetReps));
			} catch(Exception e){
				setWeightParameterReps(0);
			}
		} else {
			setWeightParameterReps(0);
		}		
	}	

	public void setWeightParameter(int targetReps, float targetWeight) {		
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(targetWeight);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_WEIGHT);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
		
		setWeightParameterReps(targetReps);
	}
	/**
	 * Called only by the setWeightParameter overloads after the weight row is added, and it leaves
	 * mParameterObject on the reps row.
	 */
	private void setWeightParameterReps (int targetReps){		
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(targetReps);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_REPS);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	
	public void setRepsOnlyParameter(int targetReps) {		
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(targetReps);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_REPS_ONLY);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	
	/**
	 * Empty text stores 0. Otherwise the text must parse as a float and is stored without
	 * rounding, so "7.5" stays 7.5.
	 */
	public void setRepsOnlyParameter(String targetReps) {		
		mParameterObject = new GoalParameter(mDbHelper);
		if (targetReps.length()>0){
			mParameterObject.setTargetValue(Float.parseFloat(targetReps));
		} else {
			mParameterObject.setTargetValue(0);
		}
		mParameterObject.setTargetVariable(TARGET_VARIABLE_REPS_ONLY);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}

	public void setSetVolumeParameter(float targetVolume) {		
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(targetVolume);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_SET_VOLUME);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	/**
	 * Uses the same empty-means-0 rule as the other string builders and keeps existing rows.
	 */
	public void setSetVolumeParameter(String targetVolume) {		
		mParameterObject = new GoalParameter(mDbHelper);
		if (targetVolume.length()>0){
			mParameterObject.setTargetValue(Float.parseFloat(targetVolume));
		} else {
			mParameterObject.setTargetValue(0);
		}
		mParameterObject.setTargetVariable(TARGET_VARIABLE_SET_VOLUME);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	
	/**
	 * Entry volume rows are compared with an entry's total volume, while set volume rows are
	 * compared with its best single set.
	 */
	public void setEntryVolumeParameter(float targetVolume) {		
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(targetVolume);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_ENTRY_VOLUME);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	public void setEntryVolumeParameter(String targetVolume) {		
		mParameterObject = new GoalParameter(mDbHelper);
		if (targetVolume.length()>0){
			mParameterObject.setTargetValue(Float.parseFloat(targetVolume));
		} else {
			mParameterObject.setTargetValue(0);
		}
		mParameterObject.setTargetVariable(TARGET_VARIABLE_ENTRY_VOLUME);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}
	
}
