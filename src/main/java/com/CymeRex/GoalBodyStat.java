/*
 * Goal tied to one body-stat measurement, whose id is the goal's assignment, with a single
 * parameter saying whether the measurement must reach at least or at most a target value. When
 * loaded, it reads the measurement unit and takes the highest or lowest measurement within the
 * goal's date range as the current value. checkForCompletion compares the all-time highest or
 * lowest entry with the target and, on success, marks the goal complete, records that entry's id
 * and saves through updateGoal. isStillComplete tests whether one given entry would still satisfy
 * the target.
 */
package com.CymeRex;

import android.database.Cursor;

public class GoalBodyStat extends GoalBase implements Goal, GoalTargets {

	private int targetVariable = 0;
	private double currentValue = 0;
	private double targetValue = 0;
	private String measurementType = "";
	/**
	 * This field hides GoalBase.mParameterObject; every method in this class uses this one.
	 */
	private GoalParameter mParameterObject;

	// Target variables
	public static final String TYPE_BODYSTAT = "bodystat";
	/**
	 * Target variable codes, stored in the parameter row and used to choose between the highest
	 * and the lowest measurement.
	 */
	public static final int TARGET_VARIABLE_MEASUREMENT_GREATER_THAN = 3000;
	public static final int TARGET_VARIABLE_MEASUREMENT_LESS_THAN = 3001;

	public GoalBodyStat(Dbadapter dbHelper) {
		super(dbHelper);
		// The type is set after super because setNew in the base constructor sets it to general;
		// in the loading constructors it also replaces the type read from the row.
		this.setType(TYPE_BODYSTAT);
	}

	public GoalBodyStat(Dbadapter dbHelper, long id) {
		super(dbHelper, id);
		this.setType(TYPE_BODYSTAT);
		retrieveAndSetBodyStatData();
	}

	public GoalBodyStat(Dbadapter dbHelper, GoalCombined mGoal) {
		super(dbHelper, mGoal);
		this.setType(TYPE_BODYSTAT);
		retrieveAndSetBodyStatData();
	}

	/**
	 * Relies on parameterList having been filled by the super constructor, either by setData or by
	 * the GoalCombined copy.
	 */
	private void retrieveAndSetBodyStatData() {
		/*
		 * Get related body stat data measurement type target measurement exists
		 * in the event that the bodyStatType was deleted
		 */
		Cursor getBodyStatParentCursor = mDbHelper.getBodyStat(this.getAssignment());
		// If the body stat row is gone, measurementType keeps its empty default.
		if (getBodyStatParentCursor.getCount() > 0) {
			this.setMeasurementType(getBodyStatParentCursor.getString(getBodyStatParentCursor.getColumnIndex("measurementUnit")));
		}
		getBodyStatParentCursor.close();

		Cursor getCurrentValueCursor = null;
		if (parameterList.size() > 0) {
			mParameterObject = parameterList.get(0); // since there is only one
														// parameter for body
														// stats
			this.setTargetValue(mParameterObject.getTargetValue());
			// Any other target variable leaves the cursor null, so currentValue and targetVariable
			// stay 0 and checkForCompletion then matches no case.
			switch (mParameterObject.getTargetVariable()) {
			case TARGET_VARIABLE_MEASUREMENT_GREATER_THAN:
				getCurrentValueCursor = mDbHelper.getMaxMeasurement(this.getAssignment(),
						this.getStartDate(), this.getEndDate());
				this.setTargetVariable(TARGET_VARIABLE_MEASUREMENT_GREATER_THAN);
				break;
			case TARGET_VARIABLE_MEASUREMENT_LESS_THAN:
				getCurrentValueCursor = mDbHelper.getMinMeasurement(this.getAssignment(),
						this.getStartDate(), this.getEndDate());
				this.setTargetVariable(TARGET_VARIABLE_MEASUREMENT_LESS_THAN);
				break;
			}
			if (getCurrentValueCursor!=null) {
				// Column 0 of the date-ranged query holds the value used as the current value.
				this.setCurrentValue(getCurrentValueCursor.getDouble(0));
				getCurrentValueCursor.close();
			}
		}
}

	@Override
	public boolean checkForCompletion() {
		/*
		 * Return method if goal is already completed. Otherwise enter the max
		 * body measurement from assigned body measurement and check if that
		 * meets or exceeds the goal target
		 */
		if (!this.getIsCompleted()) {
			Cursor getEntriesCursor;
			// These one-argument queries are not limited to the goal's dates; column 0 is the
			// entry id and column 1 is the value. With a target of 80 and a highest entry of 82.5,
			// the greater-than case completes the goal.
			switch (targetVariable) {
			case TARGET_VARIABLE_MEASUREMENT_GREATER_THAN: {
				getEntriesCursor = mDbHelper.getMaxMeasurement(this.getAssignment());
				if (getEntriesCursor.getCount() > 0) {
					// An equal value also counts as reaching the target.
					if (getEntriesCursor.getFloat(1) >= this.targetValue) {
						this.isCompleted = COMPLETE;
						completionEntryId = getEntriesCursor.getLong(0);
						updateGoal();
						getEntriesCursor.close();
						return true;
					}
				}
				getEntriesCursor.close();
				break;
			}
			case TARGET_VARIABLE_MEASUREMENT_LESS_THAN: {
				getEntriesCursor = mDbHelper.getMinMeasurement(this.getAssignment());
				if (getEntriesCursor.getCount() > 0) {
					if (getEntriesCursor.getFloat(1) <= this.targetValue) {
						this.isCompleted = COMPLETE;
						completionEntryId = getEntriesCursor.getLong(0);
						// The cursor is closed before updateGoal here and after it in the other
						// case; both cases close it before returning.
						getEntriesCursor.close();
						updateGoal();
						return true;
					}
				}
				getEntriesCursor.close();
				break;
			}
			}
		}
		return false;
	}

	/**
	 * Returns false when the entry misses the target or when there are no parameters. With a
	 * less-than target of 70, an entry of 71 returns false. A target variable of 0 matches no case
	 * and goes straight to the parameter check.
	 */
	public boolean isStillComplete(BodyStatEntry mEntry) {
		// needs to see if the entry gets the goal incomplete or is slated to
		// delete
		switch (targetVariable) {
		case TARGET_VARIABLE_MEASUREMENT_GREATER_THAN: {
			if (mEntry.getEntryMeasurement() >= this.targetValue) {
				break;
			} else {
				return false;
			}
		}
		case TARGET_VARIABLE_MEASUREMENT_LESS_THAN: {
			if (mEntry.getEntryMeasurement() <= this.targetValue) {
				break;
			} else {
				return false;
			}
		}
		}
		if (!parameterList.isEmpty()) {
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void clearData() {
		super.clearData();
		// setNew set the type back to general
		this.setType(TYPE_BODYSTAT);
		// Emptied so that the next parameter setter starts with a single parameter.
		parameterList.clear();
	}

	/**
	 * Only the new parameter gets the target; the targetVariable and targetValue fields read by
	 * checkForCompletion are filled only when a goal is loaded. The parameter has no parent id
	 * until insertGoal or updateGoal sets one. Each call appends, and loading reads only index 0.
	 */
	public void setMeasurementLessThanParameter(float valueIn) {
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(valueIn);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_MEASUREMENT_LESS_THAN);
		mParameterObject
				.setParameter(PARAMETER_LESS_OR_EQUAL);
		parameterList.add(mParameterObject);
	}

	/**
	 * Same as the less-than setter, but with the greater-than codes.
	 */
	public void setMeasurementMoreThanParameter(float valueIn) {
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(valueIn);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_MEASUREMENT_GREATER_THAN);
		mParameterObject
				.setParameter(PARAMETER_GREATER_OR_EQUAL);
		parameterList.add(mParameterObject);
	}

	@Override
	public long getCompletionEntryId() {
		return completionEntryId;
	}

	@Override
	public void setCompletionEntryId(long completionEntryId) {
		this.completionEntryId = completionEntryId;
	}

	public GoalParameter getmParameterObject() {
		return mParameterObject;
	}

	public void setmParameterObject(GoalParameter mParameterObject) {
		this.mParameterObject = mParameterObject;
	}

	public int getTargetVariable() {
		return targetVariable;
	}

	public void setTargetVariable(int targetVariable) {
		this.targetVariable = targetVariable;
	}

	public String getMeasurementType() {
		return measurementType;
	}

	public void setMeasurementType(String measurementType) {
		this.measurementType = measurementType;
	}

	@Override
	public double getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}

	public double getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(double targetValue) {
		this.targetValue = targetValue;
	}
}
