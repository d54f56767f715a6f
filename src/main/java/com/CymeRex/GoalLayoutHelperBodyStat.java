/*
 * Binds a body-stat goal editor to a parameter layout: a radio group chooses greater-than,
 * less-than or none, and a text field holds the target. setSelectedParameters copies an existing
 * goal's rows into the widgets, clear resets them, and setParameters rebuilds the goal's parameter
 * list from them and returns it. Choosing none hides the target field and its label.
 */
package com.CymeRex;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class GoalLayoutHelperBodyStat{
	private TextView txtTargetValueLabel;
    public EditText eTxtTargetValue;
    public RadioButton rBtnMeasurementGreaterThan;
    public RadioGroup rGrpTargetVariable;
    private View paramLayout;
    private GoalBodyStat mGoal;
    private Context ctx;
	
	/**
	 * Shared by both public constructors, so the views and the listener are bound before mGoal is
	 * set; the listener never reads mGoal.
	 */
	private GoalLayoutHelperBodyStat (Context ctx, View paramLayout) {
		this.paramLayout = paramLayout;
		this.ctx = ctx;
		setParamsLayout();
	}
	
	public GoalLayoutHelperBodyStat(Context ctx, View paramLayout, GoalBodyStat mGoal) {
		this(ctx, paramLayout);
		this.mGoal = mGoal;
	}
	
	
	public GoalLayoutHelperBodyStat(Context ctx, View paramLayout,
			GoalCombined mGoal) {
		this(ctx, paramLayout);
		// Takes the body-stat part of the combined goal. setParameters dereferences it at once, so
		// it must be non-null there.
		this.mGoal = mGoal.getGoalBodyStat();
	}	
	
	private void setParamsLayout(){
		eTxtTargetValue = (EditText) paramLayout.findViewById(R.id.targetValue);
    	rGrpTargetVariable = (RadioGroup) paramLayout.findViewById(R.id.goalTypeRadioGroup);
    	rBtnMeasurementGreaterThan = (RadioButton) paramLayout.findViewById(R.id.measurementGreaterThan);
    	txtTargetValueLabel  = (TextView) paramLayout.findViewById(R.id.txtGoalTargetValue);
    	
    	// Any choice other than none shows the field, so switching between the two comparisons
    	// keeps the typed value.
    	rGrpTargetVariable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch(checkedId){
				case R.id.noneRadioButton:
					txtTargetValueLabel.setVisibility(View.GONE);
					eTxtTargetValue.setVisibility(View.GONE);
					break;
				default:
					txtTargetValueLabel.setVisibility(View.VISIBLE);
					eTxtTargetValue.setVisibility(View.VISIBLE);
					break;
				}
				
			}
		});
    	// Set after the listener is attached, so the greater-than default starts with the field
    	// shown.
    	rBtnMeasurementGreaterThan.setChecked(true);
	}
	
	public void setSelectedParameters(){
		// 3000 selects greater-than and 3001 selects less-than. Other codes are skipped, so a
		// goal with no matching row shows none, and with several rows the last matching one wins.
		if (mGoal != null && mGoal.parameterList != null){
			// Starts from none, so a goal with no matching row leaves the field hidden.
			rGrpTargetVariable.check(R.id.noneRadioButton);
			for (GoalParameter param : mGoal.parameterList){
				switch (param.getTargetVariable()){
				case GoalBodyStat.TARGET_VARIABLE_MEASUREMENT_GREATER_THAN:
					rGrpTargetVariable.check(R.id.measurementGreaterThan);
					eTxtTargetValue.setText(""+param.getTargetValue());
					break;
				case GoalBodyStat.TARGET_VARIABLE_MEASUREMENT_LESS_THAN:
					rGrpTargetVariable.check(R.id.measurementLessThan);
					eTxtTargetValue.setText(""+param.getTargetValue());
					break;
				}
			}	
		}
	}
	

	/**
	 * Leaves the text empty, so saving straight after stores a greater-than target of 0.
	 */
	public void clear() {
		eTxtTargetValue.setText("");
		rBtnMeasurementGreaterThan.setChecked(true);
	}

	public ArrayList<GoalParameter> setParameters() {
		// Drops the existing rows first, so the list holds only what the widgets show now.
		mGoal.parameterList.clear();
		switch (rGrpTargetVariable.getCheckedRadioButtonId()){
			case R.id.measurementGreaterThan:
				// An empty field or non-numeric text such as "." saves 0. With no button checked,
				// the list stays empty.
				if (eTxtTargetValue.getText().length()>0 ){
					try {
						mGoal.setMeasurementMoreThanParameter(Float.parseFloat(eTxtTargetValue.getText().toString()));
					} catch (NumberFormatException e) {
						mGoal.setMeasurementMoreThanParameter(0);
					}
				} else {
					mGoal.setMeasurementMoreThanParameter(0);					
				}
				break;
			case R.id.measurementLessThan:
				if (eTxtTargetValue.getText().length()>0 ){
					try {
						mGoal.setMeasurementLessThanParameter(Float.parseFloat(eTxtTargetValue.getText().toString()));
					} catch (NumberFormatException e) {
						mGoal.setMeasurementLessThanParameter(0);
					}
				} else {
					mGoal.setMeasurementLessThanParameter(0);					
				}
				break;
			case R.id.noneRadioButton:
				mGoal.setNoParameters();
				break;
				
		}
		
		
		// Returns the goal's own list rather than a copy, so later changes to the goal show
		// through it.
		return mGoal.parameterList;
	}
}
