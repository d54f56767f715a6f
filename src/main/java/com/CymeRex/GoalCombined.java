/*
 * Wraps one stored goal and, based on the "type" string in the Bundle, builds the matching weight,
 * timed or body-stat goal around itself. Each setter copies that goal's current value, target
 * variable and completion flag into this object once, during construction. It also builds the
 * Exercise or BodyStat object the goal is assigned to. The getters later return these cached
 * values, so they reflect the data only as it was when this object was built.
 */
package com.CymeRex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

public class GoalCombined extends GoalBase implements Goal, GoalTargets
{
	private GoalExerciseTimed mTimedGoal;
	private GoalExerciseWeight mWeightGoal;
	private GoalBodyStat mBodyStatGoal;
	
	int targetVariable = 0;
	double currentValue = 0;
	boolean completionStatus;
	
	private Object goalAssignmentObject;
	
	private Bundle extras;
	private Dbadapter mDbHelper;
	private Context ctx;
	private LayoutInflater mInflater;
	
		/**
		 * extras must hold a "type" string, since getString returning null would fail on equals.
		 * Any type other than the three listed leaves currentValue and targetVariable at 0 and
		 * goalAssignmentObject null, and takes completion from the base record.
		 */
		public GoalCombined(Bundle extras, Dbadapter mDbHelper, Context ctx, LayoutInflater mInflater) 
		{
			super(mDbHelper, extras.getLong("_id"));

			this.extras = extras;
			this.mDbHelper = mDbHelper;
			this.ctx = ctx;
			this.mInflater = mInflater;
			
			if(extras.getString("type").equals("exercise_weight"))
			{
				setWeightGoal();
			}
			else if(extras.getString("type").equals(GoalExerciseTimed.TYPE_EXERCISE_TIMED))
			{
				setTimedGoal();
			}
			else if(extras.getString("type").equals("bodystat"))
			{
				setBodyStatGoal();
			}
			else
			{
				completionStatus = super.getIsCompleted();
			}
		}
		
		private void setTimedGoal()
		{
			// The specific goal is built from this combined goal rather than from an id.
			mTimedGoal = new GoalExerciseTimed(mDbHelper, this);
			
			currentValue = mTimedGoal.getCurrentValue();
			targetVariable = mTimedGoal.getTargetVariable();
			completionStatus = mTimedGoal.getIsCompleted();
			
			goalAssignmentObject = new Exercise(mDbHelper, goalAssignment, ctx, mInflater);
		}
		
		private void setWeightGoal()
		{
			mWeightGoal = new GoalExerciseWeight(mDbHelper, this);
			
			targetVariable = mWeightGoal.getTargetVariable();
			
			// 1002: weight target, 1003: reps target
			if(targetVariable == GoalExerciseWeight.TARGET_VARIABLE_WEIGHT)
			{
				currentValue = mWeightGoal.getCurrentValueWeight();
			}
			else if(targetVariable == GoalExerciseWeight.TARGET_VARIABLE_REPS)
			{
				currentValue = mWeightGoal.getCurrentValueReps();
			}
			else
			{
				// Any target variable other than weight or reps falls back to the general current
				// value.
				currentValue = mWeightGoal.getCurrentValue();
			}
			
			completionStatus = mWeightGoal.getIsCompleted();
			
			goalAssignmentObject = new Exercise(mDbHelper, goalAssignment, ctx, mInflater);
		}
		
		private void setBodyStatGoal()
		{
			mBodyStatGoal = new GoalBodyStat(mDbHelper, this);
			
			currentValue = mBodyStatGoal.getCurrentValue();
			targetVariable = mBodyStatGoal.getTargetVariable();
			completionStatus = mBodyStatGoal.getIsCompleted();
			
			// Body-stat goals are assigned to a BodyStat rather than an Exercise, so the runtime
			// type returned by getAssignmentObject depends on the goal type.
			goalAssignmentObject = new BodyStat(mDbHelper, ctx, mInflater, goalAssignment);
		}
		
		public void deleteParameters()
		{
			// Each parameter is deleted through its own call, but the list itself is left
			// unchanged.
			for(GoalParameter mParam : parameterList)
			{
				mParam.deleteGoalParameter();
			}
		}
		
		public GoalExerciseTimed getGoalTimed()
		{
			return mTimedGoal;
		}
		
		public GoalExerciseWeight getGoalWeight()
		{
			return mWeightGoal;
		}
		
		public GoalBodyStat getGoalBodyStat()
		{
			return mBodyStatGoal;
		}
		
		public String getMeasurementType()
		{
			// Only valid for bodystat goals, since mBodyStatGoal is set only by setBodyStatGoal.
			return mBodyStatGoal.getMeasurementType();
		}
		
		public boolean getIsCompleted()
		{
			return completionStatus;
		}
		
		public double getCurrentValue()
		{
			return currentValue;
		}
		
		public double getCurrentValueTimed(int targetVariable, int parameter)
		{
			// Queries through the timed goal instead of using the cached currentValue, so it is
			// valid only for timed goals.
			return mTimedGoal.getCurrentValue(targetVariable, parameter);
		}
		
		public long getId()
		{
			return goalId;
		}
		
		public Object getAssignmentObject()
		{
			return goalAssignmentObject;
		}
		
		public long getStartDate()
		{
			return goalStartDate;
		}
		
		public long getEndDate()
		{
			return goalEndDate;
		}
		
		public long getCompleteDate()
		{
			return goalCompletedDate;
		}
		
		public String getName()
		{
			return goalName;
		}
		
		public String getDescription()
		{
			return goalDescription;
		}
		
		public String getType()
		{
			return goalType;
		}
		
}
