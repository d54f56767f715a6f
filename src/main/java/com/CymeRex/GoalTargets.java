package com.CymeRex;

public interface GoalTargets {
	
	/* This specifies the metric the user is 
	 * attempting to reach */
	
	public static final int PARAMETER_NONE = 0;
	/**
	 * Values 1 to 5 name the comparison a goal uses; 0 means none.
	 */
	public static final int PARAMETER_GREATER = 1;
	public static final int PARAMETER_LESS = 2;
	public static final int PARAMETER_EQUAL = 3;
	public static final int PARAMETER_GREATER_OR_EQUAL = 4;
	public static final int PARAMETER_LESS_OR_EQUAL = 5;
	
	public static final int TARGET_VARIABLE_NONE = 0;

}
