/*
 * Contract for a goal record: its fields, loading and saving through a Dbadapter, and its
 * completion state in both integer and boolean form.
 */
package com.CymeRex;

public interface Goal {

	/**
	 * Integer codes for the completion flag; GoalBase stores one of these in its isCompleted field
	 * and converts it to a boolean.
	 */
	final static int INCOMPLETE = 0;
	final static int COMPLETE = 1;

	void setData(Dbadapter mDbHelper);

	void retrieveParameterData();

	void insertGoal();

	boolean updateGoal();

	void deleteGoal();

	void setNew();

	void clearData();

	void reset();

	boolean getIsCompleted();

	boolean isCompleted();

	boolean setGoalCompleted();

	boolean setGoalIncomplete();

	long getId();

	long getAssignment();

	long getStartDate();

	long getEndDate();

	long getCompleteDate();

	String getName();

	String getDescription();

	String getType();

	double getTarget();

	double getCurrentValue();

	void setId(long id);

	void setAssignment(long goalAssignment);

	void setStartDate(long goalStartDate);

	void setEndDate(long goalEndDate);

	void setCompleteDate(long goalCompletedDate);

	void setName(String goalName);

	void setDescription(String goalDescription);

	void setType(String goalType);

	void setIsCompleted(boolean isCompleted);

}
