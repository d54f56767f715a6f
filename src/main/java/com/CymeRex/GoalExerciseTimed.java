/*
 * Models a timed-exercise goal as a list of GoalParameter targets on time, distance, elevation or
 * resistance, each with an at-least or at-most rule. The set...Parameter methods append these
 * targets. checkForCompletion tests them against the best recorded values that the database
 * adapter returns for the goal's assignment, and marks the goal complete once. isStillComplete
 * tests one entry against the same targets. getCurrentValue reports the best recorded value for
 * one target variable. Parameters must be added before checking, because an empty list never
 * completes.
 */
package com.CymeRex;

import android.database.Cursor;

import java.util.Calendar;

public class GoalExerciseTimed extends GoalBase implements Goal, GoalTargets
{
	/**
	 * Target-variable codes stored on each GoalParameter, which all three checking methods switch
	 * on. Pace is the only code that has no case in any of them.
	 */
	public static final int TARGET_VARIABLE_TIME = 2000;
	public static final int TARGET_VARIABLE_DISTANCE = 2001;
	public static final int TARGET_VARIABLE_PACE = 2002;
	public static final int TARGET_VARIABLE_ELEVATION = 2003;
	public static final int TARGET_VARIABLE_RESISTANCE = 2004;
	
	public static final String TYPE_EXERCISE_TIMED = "exercise_timed";
	
	/**
	 * Holds the last parameter built by a set...Parameter method. It is also appended to
	 * parameterList, so it is one of the list's entries and not a separate target.
	 */
	private GoalParameter mParameterObject;
	
	/**
	 * Stays 0 unless setTargetVariable is called, and this class reads it only in its getter.
	 */
	private int targetVariable = 0;
	
	public GoalExerciseTimed(Dbadapter mDbHelper)
	{
		super(mDbHelper);
		
		setType(TYPE_EXERCISE_TIMED);
	}
	
	public GoalExerciseTimed(Dbadapter mDbHelper, long goalId)
	{
		super(mDbHelper, goalId);
		
		setType(TYPE_EXERCISE_TIMED);
	}
	
	public GoalExerciseTimed(Dbadapter mDbHelper, GoalCombined mGoal)
	{
		super(mDbHelper, mGoal);
		
		setType(TYPE_EXERCISE_TIMED);
	}
	
	/**
	 * Returns true only on the call that marks the goal complete. The goal must not already be
	 * complete, must have at least one parameter, and no parameter may fail. A query with no rows
	 * does not fail its parameter, but the last query made must have a row. Pace and no-target
	 * parameters have no case here, so a goal with only those is never completed.
	 */
	public boolean checkForCompletion()
	{
		if(!getIsCompleted())
		{
			// Declared outside the loop so the cursor from the last parameter checked survives it
			// and supplies the completion entry id.
			Cursor completionCursor = null;
			
			for(GoalParameter mParam : parameterList)
			{
				switch (mParam.getTargetVariable())
				{
					case GoalExerciseTimed.TARGET_VARIABLE_TIME:
						// parameter 4: time must be at least the target, otherwise at most the target
						if (completionCursor != null) completionCursor.close();
						if (mParam.getParameter() == PARAMETER_GREATER_OR_EQUAL)
						{
							completionCursor = mDbHelper.getMaxTime(getAssignment());
								
							// With no recorded rows this parameter is not counted as failed. The
							// check after the loop still blocks completion if this was the last
							// query.
							if (completionCursor.getCount() > 0)
							{
								// Column 1 holds the compared value. Example: a target of 1800000
								// with a longest time of 2000000 passes, while 1500000 returns
								// false.
								if (!(completionCursor.getLong(1) >= mParam.getTargetValue()))
									{
										completionCursor.close(); 
										return false;
									}
							}
						}
						else
						{
							completionCursor = mDbHelper.getMinTime(getAssignment(), 0L);
										
							if (completionCursor.getCount() > 0)
							{
								if (!(completionCursor.getLong(1) <= mParam.getTargetValue()))
									{
										completionCursor.close(); 
										return false;
									}
							}
						}
						break;
					case GoalExerciseTimed.TARGET_VARIABLE_DISTANCE:
						if (completionCursor != null) completionCursor.close();
						completionCursor = mDbHelper.getMaxDistance(getAssignment());
						
						if (completionCursor.getCount() > 0)
						{
							// Distance, elevation and resistance always need the best value to
							// reach the target. For example, a maximum of 12.5 against a target of
							// 10 passes.
							if (!(completionCursor.getDouble(1) >= mParam.getTargetValue()))
								{
									completionCursor.close(); 
									return false;
								}
						}
						break;
					case GoalExerciseTimed.TARGET_VARIABLE_ELEVATION:
						if (completionCursor != null) completionCursor.close();
						completionCursor = mDbHelper.getMaxElevation(getAssignment());
						
						if (completionCursor.getCount() > 0)
						{
							if (!(completionCursor.getDouble(1) >= mParam.getTargetValue()))
								{
									completionCursor.close(); 
									return false;
								}
						}
						break;
					case GoalExerciseTimed.TARGET_VARIABLE_RESISTANCE:
						if (completionCursor != null) completionCursor.close();
						completionCursor = mDbHelper.getMaxResistance(getAssignment());
						
						if (completionCursor.getCount() > 0)
						{
							if (!(completionCursor.getDouble(1) >= mParam.getTargetValue()))
								{
									completionCursor.close(); 
									return false;
								}
						}
						break;
				}
			}
			
			// Column 0 of the last cursor gives the entry stored as meeting the goal, and the
			// completion date is the current time.
			if(!parameterList.isEmpty() && completionCursor != null && completionCursor.getCount() > 0)
			{
				isCompleted = Goal.COMPLETE;
				completionEntryId = completionCursor.getLong(0);
				setGoalCompleted(mDbHelper, goalId, completionEntryId, Calendar.getInstance().getTimeInMillis());
				
				if(completionCursor != null)
					if(!completionCursor.isClosed())
						completionCursor.close();
				
				return true;
			}
			else
			{
				if(completionCursor != null) completionCursor.close();
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public boolean isStillComplete(ExerciseEntryTimed mEntry)
	{
		// Checks only this one entry, not the stored history. A parameter whose target variable
		// has no case passes.
		boolean complete = true;
		
		for(GoalParameter mParam : parameterList)
		{
			switch (mParam.getTargetVariable())
			{
				case GoalExerciseTimed.TARGET_VARIABLE_TIME:
							if (mParam.getParameter() == PARAMETER_GREATER_OR_EQUAL)
							{
								if (!(mEntry.getTimeInMillis() >= mParam.getTargetValue()))
									{
										complete = false; 
										// This break leaves only the switch, so the check after
										// the switch is what ends the loop.
										break;
									}
							}
							else
							{
								if (!(mEntry.getTimeInMillis() <= mParam.getTargetValue()))
									{
										complete = false; 
										break;
									}
							}
					break;
					
				case GoalExerciseTimed.TARGET_VARIABLE_DISTANCE:
					if (!(mEntry.getDistance() >= mParam.getTargetValue()))
					{
						complete = false; 
						break;
					}
					break;
					
				case GoalExerciseTimed.TARGET_VARIABLE_ELEVATION:
					if (!(mEntry.getElevation() >= mParam.getTargetValue()))
					{
						complete = false; 
						break;
					}
					break;
					
				case GoalExerciseTimed.TARGET_VARIABLE_RESISTANCE:
					if (!(mEntry.getResistance() >= mParam.getTargetValue()))
					{
						complete = false; 
						break;
					}
					break;
			}
			
			if(!complete)
				break;
		}
		
		// Stops a goal with no targets from counting as complete.
		if(parameterList.isEmpty())
			complete = false;
		
		return complete;
	}
	
	public double getCurrentValue(int targetVariable, int parameter)
	{
		// The parameter targetVariable shadows the field. The method returns 0 when the query has
		// no rows or the target variable has no case, as with pace.
		double currentValue = 0;
		Cursor currentValueCursor = null;
		
		switch (targetVariable)
		{
			case GoalExerciseTimed.TARGET_VARIABLE_TIME:
				// A parameter of 4 reads the longest time, and any other value reads the shortest.
				if (parameter == 4)
				{
					currentValueCursor = mDbHelper.getMaxTime(getAssignment());
						
					if (currentValueCursor.getCount() > 0)
						currentValue = currentValueCursor.getLong(1);
				}
				else
				{
					currentValueCursor = mDbHelper.getMinTime(getAssignment(), 0L);
								
					if (currentValueCursor.getCount() > 0)
						currentValue = currentValueCursor.getLong(1);
				}
				break;
			case GoalExerciseTimed.TARGET_VARIABLE_DISTANCE:
				currentValueCursor = mDbHelper.getMaxDistance(getAssignment());
				
				if (currentValueCursor.getCount() > 0)
					currentValue = currentValueCursor.getDouble(1);
				break;
			case GoalExerciseTimed.TARGET_VARIABLE_ELEVATION:
				currentValueCursor = mDbHelper.getMaxElevation(getAssignment());
				
				if (currentValueCursor.getCount() > 0)
					currentValue = currentValueCursor.getDouble(1);
				break;
			case GoalExerciseTimed.TARGET_VARIABLE_RESISTANCE:
				currentValueCursor = mDbHelper.getMaxResistance(getAssignment());
				
				if (currentValueCursor.getCount() > 0)
					currentValue = currentValueCursor.getDouble(1);
				break;
		}
		
		// At most one query runs per call, so this single close covers every case.
		if(currentValueCursor != null)
			currentValueCursor.close();
		
		return currentValue;
	}
	
	public void clearData()
	{
		super.clearData();
		// setNew set the type back to general
		setType(TYPE_EXERCISE_TIMED);
		
		// Empties the list so a reused object starts with no targets.
		parameterList.clear();
	}
	
	
	public int getTargetVariable()
	{		return targetVariable;
	}
	
	public void setTargetVariable(int targetVariable)
	{
		this.targetVariable = targetVariable;
	}
	
	/**
	 * Holds the entry id that checkForCompletion takes from column 0.
	 */
	public long getCompletionEntryId()
	{
		return completionEntryId;
	}

	public void setCompletionEntryId(long completionEntryId)
	{
		this.completionEntryId = completionEntryId;
	}
	
	public GoalParameter getmParameterObject()
	{
		return mParameterObject;
	}

	public void setmParameterObject(GoalParameter mParameterObject)
	{
		this.mParameterObject = mParameterObject;
	}
	
	/**
	 * Each setter builds a fresh parameter, makes it mParameterObject and appends it. Calling a
	 * setter twice adds two targets, and both must pass.
	 */
	public void setDistanceParameter(float distance)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(distance);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_DISTANCE);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
	
	public void setElevationParameter(float elevation)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(elevation);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_ELEVATION);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
	
	public void setResistanceParameter(float resistance)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(resistance);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_RESISTANCE);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
	
	/**
	 * "Faster than" requires the time to be at most the target, while "longer than" requires at
	 * least.
	 */
	public void setTimeFasterThanParameter(long timeInMillis)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(timeInMillis);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_TIME);
		mParameterObject.setParameter(PARAMETER_LESS_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
	
	/**
	 * Converts hours, minutes and seconds through DateTimeUtil, then stores the result the same
	 * way as the long overload.
	 */
	public void setTimeFasterThanParameter(int hours, int minutes, int seconds)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		long timeInMillis = DateTimeUtil.getTimeConverted(hours, minutes, seconds);
		mParameterObject.setTargetValue(timeInMillis);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_TIME);
		mParameterObject.setParameter(PARAMETER_LESS_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
	
	public void setTimeLongerThanParameter(int hours, int minutes, int seconds)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		long timeInMillis = DateTimeUtil.getTimeConverted(hours, minutes, seconds);
		mParameterObject.setTargetValue(timeInMillis);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_TIME);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
	
	public void setTimeLongerThanParameter(long timeInMillis)
	{
		mParameterObject = new GoalParameter(mDbHelper);
		mParameterObject.setTargetValue(timeInMillis);
		mParameterObject.setTargetVariable(TARGET_VARIABLE_TIME);
		mParameterObject.setParameter(PARAMETER_GREATER_OR_EQUAL);
		
		parameterList.add(mParameterObject);
	}
}
