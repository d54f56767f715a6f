/*
 * Holds one target of a goal (the measured variable, a comparison code and a target value)
 * together with its own row id and its parent goal's id, and writes itself through the Dbadapter
 * it is given. insertGoalParameter stores the row id the adapter returns. updateGoalParamater and
 * deleteGoalParameter then use that id as their key, so a new object needs an insert, or
 * setParameterId, before either of them addresses a row. The comparison helpers take both values
 * as arguments.
 */
package com.CymeRex;

public class GoalParameter {
	private long parameterId;
	private long goalParentId;
	/**
	 * Stays -1 until setTargetVariable is called, and an insert before then writes -1.
	 */
	private int targetVariable = -1;
	private int parameter = -1; // unset
	private double targetValue = 0;

	private Dbadapter mDbHelper;

    public GoalParameter(Dbadapter mDbHelper) {
        this.mDbHelper = mDbHelper;
    }

    public GoalParameter(Dbadapter mDbHelper, long goalParentRowId) {
		this(mDbHelper);
		goalParentId = goalParentRowId;
	}

    public void insertGoalParameter() {
		// The adapter's return value becomes parameterId, the key later used by update and delete.
		setParameterRowId(mDbHelper.insertGoalParameter(
				goalParentId, targetVariable, parameter, targetValue));
	}

	public void updateGoalParamater() {
		mDbHelper.updateGoalParameter(parameterId, goalParentId,
				parameter, targetVariable, targetValue);
	}
	
	public void deleteGoalParameter() {
		mDbHelper.deleteGoalParameter(this.parameterId);
	}

    public int getTargetVariable() {
        return targetVariable;
    }

    public long getParameterId() {
        return parameterId;
    }

    public void setParameterId(long parameterId) {
        this.parameterId = parameterId;
    }

    public long getGoalParentId() {
        return goalParentId;
    }

    public void setGoalParentId(long goalParentId) {
        this.goalParentId = goalParentId;
    }

    /**
     * Reads and writes the same field as getParameterId and setParameterId.
     */
    public long getParameterRowId() {
		return parameterId;
	}

	public void setParameterRowId(long parameterRowId) {
		this.parameterId = parameterRowId;
	}

	public void setTargetVariable(int targetVariable) {
		this.targetVariable = targetVariable;
	}
	
	public int getParameter() {
		return parameter;
	}

	public void setParameter(int parameter) {
		this.parameter = parameter;
	}

	public double getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(double targetValue) {
		this.targetValue = targetValue;
	}	
	
	/**
	 * Simple mathematical conditionals for fulfilling goal parameters
	 */
	public boolean isEqualTo(float currentValue, float targetValue) {
		return (currentValue == targetValue);
	}
	public boolean isGreaterThan(float currentValue, float targetValue) {
		return (currentValue > targetValue);
	}
	public boolean isLessThan(float currentValue, float targetValue) {
		return (currentValue < targetValue);
	}
	public boolean isLessThanOrEqualTo(float currentValue, float targetValue) {
		return (currentValue <= targetValue);
	}
	public boolean isGreaterThanOrEqualTo(float currentValue, float targetValue) {
		return (currentValue >= targetValue);
	}
}
