/*
 * Holds one goal's fields in memory and moves them to and from the database through Dbadapter,
 * together with its list of GoalParameter rows. Every constructor first applies new-goal defaults
 * through setNew, then either loads by id through setData or copies a GoalCombined. insertGoal
 * creates the row, takes the returned id, then inserts each parameter under that id; updateGoal
 * rewrites the row and replaces its parameters by deleting and reinserting them. Goals of the
 * general type carry no parameters: setData does not load any and updateGoal does not reinsert
 * any. GoalBodyStat builds on this class and overrides checkForCompletion.
 */
package com.CymeRex;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalBase implements Goal, GoalTargets {

	protected final Dbadapter mDbHelper;
	public long goalId;
	public String goalName;
	public String goalDescription;
	public long goalStartDate;
	public long goalEndDate;
	/**
	 * Holds Goal.COMPLETE or Goal.INCOMPLETE rather than a boolean, in the same integer form that
	 * is written to the database.
	 */
	public int isCompleted;
	public long goalCompletedDate;
	public String goalType;
	public long goalAssignment;
	/**
	 * Id of the entry that completed the goal; updateGoal writes it and setGoalIncomplete writes 0
	 * in its place.
	 */
	public long completionEntryId;
	public static final String TYPE_GENERAL = "general";
	/**
	 * Parameters saved under this goal's id. The GoalCombined constructor swaps in that object's
	 * own list, so both objects then hold the same list.
	 */
	public ArrayList<GoalParameter> parameterList = new ArrayList<GoalParameter>(
			2);
	protected GoalParameter mParameterObject;
	MessageHelper mMessageHelper;

	/**
	 * setNew fills the defaults; goalId is not set and keeps Java's default 0.
	 */
	public GoalBase(Dbadapter dbHelper) {
		mDbHelper = dbHelper;
		setNew();
	}

	/**
	 * goalId must be set before setData, because setData looks the row up by it.
	 */
	public GoalBase(Dbadapter dbHelper, long id) {
		this(dbHelper);
		goalId = id;
		setData(mDbHelper);
	}

	/**
	 * Copies the fields without a query; completionEntryId is not among them and stays at its
	 * default 0.
	 */
	public GoalBase(Dbadapter dbHelper, GoalCombined mGoal) {
		this(dbHelper);
		goalId = mGoal.getId();
		goalName = mGoal.getName();
		goalDescription = mGoal.getDescription();
		goalStartDate = mGoal.getStartDate();
		goalEndDate = mGoal.getEndDate();
		isCompleted = mGoal.isCompleted;
		goalCompletedDate = mGoal.getCompleteDate();
		goalType = mGoal.getType();
		goalAssignment = mGoal.getAssignment();
		// On null, the empty list from the field initializer is kept.
		if (mGoal.parameterList != null) {
			parameterList = mGoal.parameterList;
		}
	}

	@Override
	public void setData(Dbadapter dbHelper) {
		// If no row matches, every field falls back to the setNew defaults, but goalId keeps the
		// requested value.
		Cursor getGoalDataCursor = dbHelper.getGoal(this.goalId);
		if (getGoalDataCursor.getCount() > 0) {
			goalName = getGoalDataCursor.getString(getGoalDataCursor
					.getColumnIndex("goalName"));
			goalDescription = getGoalDataCursor.getString(getGoalDataCursor
					.getColumnIndex("goal"));
			goalStartDate = getGoalDataCursor.getLong(getGoalDataCursor
					.getColumnIndex("startDate"));
			goalEndDate = getGoalDataCursor.getLong(getGoalDataCursor
					.getColumnIndex("targetDate"));
			isCompleted = getGoalDataCursor.getInt(getGoalDataCursor
					.getColumnIndex("isCompleted"));
			goalCompletedDate = getGoalDataCursor.getLong(getGoalDataCursor
					.getColumnIndex("completeDate"));
			goalType = getGoalDataCursor.getString(getGoalDataCursor
					.getColumnIndex("goalType"));
			goalAssignment = getGoalDataCursor.getLong(getGoalDataCursor
					.getColumnIndex("assignment"));
			completionEntryId = getGoalDataCursor.getLong(getGoalDataCursor
					.getColumnIndex("completionEntryId"));
			// general goals carry no parameters
			if (!TYPE_GENERAL.equals(goalType)) {
				retrieveParameterData();
			}
		} else {
			setNew();
		}
		getGoalDataCursor.close();
	}

	@Override
	public void insertGoal() {
		// Turns the boolean state back into the integer code the insert expects.
		int isComplet;
		if (this.getIsCompleted()) {
			isComplet = Goal.COMPLETE;
		} else {
			isComplet = Goal.INCOMPLETE;
		}
		this.setId(mDbHelper.insertGoal(this.getName(), this.getStartDate(),
				this.getEndDate(), this.getDescription(),
				this.getAssignment(), this.getType(), isComplet,
				this.getCompleteDate()));

		// Parameters are written only when the insert returned a positive id, so an id of 0 or
		// less leaves every parameter unsaved.
		if (this.getId() > 0) {
			for (GoalParameter mParameter : parameterList) {
				mParameter.setGoalParentId(this.getId());
				mParameter.insertGoalParameter();
			}
		}
	}

	@Override
	public boolean updateGoal() {
		// The returned flag reflects only the goal row update, not the parameter writes that
		// follow.
		boolean success = mDbHelper.updateGoal(this.getId(), this.getName(),
				this.getStartDate(), this.getEndDate(), this.getDescription(),
				this.getAssignment(), this.getType(), this.isCompleted,
				this.getCompleteDate(), this.getCompletionEntryId());

		// All stored parameters are deleted first, whatever the type, so a general goal ends with
		// none and other types end with exactly the current list.
		mDbHelper.deleteGoalParameters(this.getId());
		if (!this.getType().equals(TYPE_GENERAL)) {

			for (GoalParameter mParam : parameterList) {
				mParam.setGoalParentId(this.getId());
				mParam.insertGoalParameter();
			}
			return success;
		} else {
			return success;
		}
	}

	@Override
	public void deleteGoal() {
		// Both the goal row and every parameter stored under its id are removed.
		mDbHelper.deleteGoal(this.getId());
		mDbHelper.deleteGoalParameters(this.getId());
	}

	@Override
	public void setNew() {
		// Get the current day
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		// The end date is the same day one month later, at the current time of day. Calendar is
		// lenient by default, so an overflowing day rolls forward: from January 31 the set date is
		// February 31, which becomes March 3 in a non-leap year. December moves into January of
		// the next year.
		endCal.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH));

		// goalId, goalAssignment, completionEntryId and parameterList are left untouched here.
		goalName = "";
		goalDescription = "";
		goalStartDate = startCal.getTimeInMillis();
		goalEndDate = endCal.getTimeInMillis();
		isCompleted = INCOMPLETE;
		goalCompletedDate = 0;
		goalType = TYPE_GENERAL;
	}

	@Override
	public void clearData() {
		setNew();
		// a cleared form is a new goal, so the next add is not judged by the last one's id
		goalId = 0;
	}

	@Override
	public void reset() {
		// Reloads the stored row by the current goalId, dropping unsaved edits in memory.
		setData(mDbHelper);
	}

	@Override
	public boolean getIsCompleted() {
		if (isCompleted == Goal.COMPLETE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setIsCompleted(boolean completed) {
		if (completed) {
			this.isCompleted = Goal.COMPLETE;
		} else {
			this.isCompleted = Goal.INCOMPLETE;
		}

	}

	@Override
	public boolean setGoalCompleted() {
		// Writes the isCompleted value held now, so the caller must set the flag, the complete
		// date and the entry id before calling.
		return mDbHelper.updateGoal(this.getId(), this.getName(),
				this.getStartDate(), this.getEndDate(), this.getDescription(),
				this.getAssignment(), this.getType(), this.isCompleted,
				this.getCompleteDate(), this.getCompletionEntryId());
	}

	@Override
	public boolean setGoalIncomplete() {
		// Sends 0 for the complete date and the completion entry id to the database, but leaves
		// the fields in memory unchanged.
		return mDbHelper.updateGoal(this.getId(), this.getName(),
				this.getStartDate(), this.getEndDate(), this.getDescription(),
				this.getAssignment(), this.getType(), this.isCompleted, 0, 0);
	}

	/**
	 * Marks a goal complete by id alone, without loading a GoalBase.
	 */
	public static boolean setGoalCompleted(Dbadapter dbHelper, long id,
			long completeEntryId, long complteDate) {
		return dbHelper.setGoalCompleted(id, completeEntryId, complteDate);
	}

	public static boolean setGoalIncomplete(Dbadapter dbHelper, long id) {
		return dbHelper.setGoalInComplete(id);
	}

	@Override
	public long getId() {
		return goalId;
	}

	@Override
	public void setId(long id) {
		this.goalId = id;
	}

	public long getAssignment() {
		return goalAssignment;
	}

	public void setAssignment(long goalAssignment) {
		this.goalAssignment = goalAssignment;
	}

	@Override
	public long getStartDate() {
		return goalStartDate;
	}

	@Override
	public void setStartDate(long goalStartDate) {
		this.goalStartDate = goalStartDate;
	}

	@Override
	public long getEndDate() {
		return goalEndDate;
	}

	@Override
	public void setEndDate(long goalEndDate) {
		this.goalEndDate = goalEndDate;
	}

	@Override
	public long getCompleteDate() {
		return goalCompletedDate;
	}

	@Override
	public void setCompleteDate(long goalCompletedDate) {
		this.goalCompletedDate = goalCompletedDate;
	}

	@Override
	public String getName() {
		return goalName;
	}

	@Override
	public void setName(String goalName) {
		this.goalName = goalName;
	}

	@Override
	public String getDescription() {
		return goalDescription;
	}

	@Override
	public void setDescription(String goalDescription) {
		this.goalDescription = goalDescription;
	}

	@Override
	public String getType() {
		return goalType;
	}

	public long getCompletionEntryId() {
		return completionEntryId;
	}

	public void setCompletionEntryId(long completionEntryId) {
		this.completionEntryId = completionEntryId;
	}

	@Override
	public void setType(String goalType) {
		this.goalType = goalType;
	}

	@Override
	public void retrieveParameterData() {
		// get parameters of goal if they have been recorded
		parameterList.clear();
		Cursor getParametersCursor;
		getParametersCursor = mDbHelper.getGoalParameters(this.getId());
		if (getParametersCursor.getCount() > 0) {
			// Reads every row until the cursor passes the last one; each becomes a GoalParameter
			// whose parent id is this goal's id.
			while (getParametersCursor.isAfterLast() == false) {
				GoalParameter mGoalParameter = new GoalParameter(mDbHelper,
						this.goalId);
				mGoalParameter.setParameterRowId(getParametersCursor
						.getInt(getParametersCursor
								.getColumnIndex("_id")));
				mGoalParameter.setParameter(getParametersCursor
						.getInt(getParametersCursor
								.getColumnIndex("goalParameter")));
				mGoalParameter.setTargetValue(getParametersCursor
						.getDouble(getParametersCursor
								.getColumnIndex("goalTargetValue")));
				mGoalParameter.setTargetVariable(getParametersCursor
						.getInt(getParametersCursor
								.getColumnIndex("goalTargetVariable")));
				parameterList.add(mGoalParameter);
				getParametersCursor.moveToNext();
			}
		}
		getParametersCursor.close();
	}

	/**
	 * The base class only reports the stored flag; subclasses evaluate it against their data.
	 */
	public boolean checkForCompletion() {
		return this.isCompleted();
	}

	/**
	 * Appends a placeholder parameter with the "none" variable and parameter codes and row id 0;
	 * it does not clear the list first.
	 */
	public void setNoParameters() {
		GoalParameter mParam = new GoalParameter(mDbHelper, this.goalId);
		mParam.setParameterRowId(0);
		mParam.setTargetValue(0);
		mParam.setTargetVariable(TARGET_VARIABLE_NONE);
		mParam.setParameter(PARAMETER_NONE);
		parameterList.add(mParam);
	}

	public long saveToDatabase() {
		return 0;
	}

	/**
	 * Base goals have no numeric target or current value, so both report 0.
	 */
	@Override
	public double getTarget() {
		return 0;
	}

	@Override
	public double getCurrentValue() {
		return 0;
	}

	@Override
	public boolean isCompleted() {
		return getIsCompleted();
	}
}
