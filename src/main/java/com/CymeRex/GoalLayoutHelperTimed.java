/*
 * Binds the checkboxes, text fields, labels and table rows of a timed-exercise goal form to a
 * GoalExerciseTimed, in both directions. setSelectedParameters copies the goal's parameterList
 * into the form, and setParameters rebuilds that same list from the form. One shared listener sits
 * on all six checkboxes. It shows or hides each target's fields as boxes change. While one time
 * box is checked it disables the other. While the none box is checked it disables every target
 * box. Checking a box in code fires that listener too, and the methods here rely on it to update
 * visibility.
 */
package com.CymeRex;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class GoalLayoutHelperTimed {

    private View paramLayout;

	private TextView txtTimeTargetLabel;
	private TextView txtOtherTargetsLabel;
	private TextView txtDistanceLabel;
	private TextView txtResistanceLabel;
	private TextView txtElevationLabel;

	public EditText eTxtHours;
	public EditText eTxtMinutes;
	public EditText eTxtSeconds;
	public EditText eTxtDistance;
	public EditText eTxtResistance;
	public EditText eTxtElevation;
	
	private TableRow timeTargetLabelsRow;
	private TableRow timeTargetFieldsRow;

	/**
	 * Null while setTimedParamsLayout runs, because the public constructors assign it only after
	 * delegating. The listener never reads it.
	 */
	private GoalExerciseTimed mGoal;
	
	public CheckBox cbxDistance;
	public CheckBox cbxElevation;
	public CheckBox cbxNoTarget;
	public CheckBox cbxResistance;
	public CheckBox cbxTimeFasterThan;
	public CheckBox cbxTimeLongerThan;
	
	/**
	 * Both public constructors delegate here. Field initializers have already run when this body
	 * starts, so mCheckedChangedListener is non-null by the time setTimedParamsLayout registers
	 * it.
	 */
	private GoalLayoutHelperTimed(View paramLayout) {
        this.paramLayout = paramLayout;
        setTimedParamsLayout();
    }

    public GoalLayoutHelperTimed(View paramLayout, GoalCombined mGoal) {
        this(paramLayout);
        // Keeps only the timed part of the combined goal; later reads and writes go to that
        // object's parameterList.
        this.mGoal = mGoal.getGoalTimed();
    }

    public GoalLayoutHelperTimed(View paramLayout, GoalExerciseTimed mGoal) {
        this(paramLayout);
        this.mGoal = mGoal;
    }

    /**
     * Each lookup assumes paramLayout holds that id with that widget type. findViewById returns
     * null for an id it can't find, so a missing checkbox fails at its listener registration
     * below.
     */
    private void setTimedParamsLayout() {
        txtTimeTargetLabel = (TextView) paramLayout.findViewById(R.id.txtTimeTargetLabel);
        txtOtherTargetsLabel = (TextView) paramLayout.findViewById(R.id.txtOtherTargetsLabel);

        txtDistanceLabel = (TextView) paramLayout.findViewById(R.id.distanceLabel);
        txtResistanceLabel = (TextView) paramLayout.findViewById(R.id.resistanceLabel);
        txtElevationLabel = (TextView) paramLayout.findViewById(R.id.elevationLabel);

        eTxtHours = (EditText) paramLayout.findViewById(R.id.hours);
        eTxtMinutes = (EditText) paramLayout.findViewById(R.id.minutes);
        eTxtSeconds = (EditText) paramLayout.findViewById(R.id.seconds);
        eTxtDistance = (EditText) paramLayout.findViewById(R.id.distance);
        eTxtResistance = (EditText) paramLayout.findViewById(R.id.resistance);
        eTxtElevation = (EditText) paramLayout.findViewById(R.id.elevation);

        timeTargetLabelsRow = (TableRow) paramLayout.findViewById(R.id.timeTargetLabelsRow);
        timeTargetFieldsRow = (TableRow) paramLayout.findViewById(R.id.timeTargetFieldsRow);

        cbxDistance = (CheckBox) paramLayout.findViewById(R.id.distanceCheckBox);
        cbxTimeFasterThan = (CheckBox) paramLayout.findViewById(R.id.timeFasterThanCheckBox);
        cbxTimeLongerThan = (CheckBox) paramLayout.findViewById(R.id.timeLongerThanCheckBox);
        cbxElevation = (CheckBox) paramLayout.findViewById(R.id.elevationCheckBox);
        cbxResistance = (CheckBox) paramLayout.findViewById(R.id.resistanceCheckBox);
        cbxNoTarget = (CheckBox) paramLayout.findViewById(R.id.noneCheckBox);

        // The same listener instance serves all six boxes and tells them apart by view id.
        cbxDistance.setOnCheckedChangeListener(mCheckedChangedListener);
        cbxTimeFasterThan.setOnCheckedChangeListener(mCheckedChangedListener);
        cbxTimeLongerThan.setOnCheckedChangeListener(mCheckedChangedListener);
        cbxResistance.setOnCheckedChangeListener(mCheckedChangedListener);
        cbxElevation.setOnCheckedChangeListener(mCheckedChangedListener);
        cbxNoTarget.setOnCheckedChangeListener(mCheckedChangedListener);
    }
	
	/**
	 * All six boxes are unchecked first, so each box the goal needs goes from unchecked to checked
	 * and fires the listener, which shows its fields. A box that was already checked would not
	 * fire again. Unchecking the none box also re-enables the other five through the listener.
	 */
	public void setSelectedParameters() {
		// clear any UI
		this.cbxDistance.setChecked(false);
		this.cbxElevation.setChecked(false);
		this.cbxNoTarget.setChecked(false);
		this.cbxResistance.setChecked(false);
		this.cbxTimeFasterThan.setChecked(false);
		this.cbxTimeLongerThan.setChecked(false);
		
		// Each parameter checks one box and fills its field. Fields for target variables absent
		// from the list keep whatever text they had.
		for(GoalParameter param : mGoal.parameterList) {
			switch(param.getTargetVariable()) {
				case GoalExerciseTimed.TARGET_VARIABLE_DISTANCE:
					cbxDistance.setChecked(true);
					// The target value is a double, so a stored 5 appears as "5.0".
					this.eTxtDistance.setText(param.getTargetValue() + "");
					break;
				case GoalExerciseTimed.TARGET_VARIABLE_TIME:
					// Only GREATER_OR_EQUAL selects the longer-than box; any other comparison code
					// selects faster-than.
					if (param.getParameter() == GoalTargets.PARAMETER_GREATER_OR_EQUAL)
						cbxTimeLongerThan.setChecked(true);
					else
						cbxTimeFasterThan.setChecked(true);
						
					// Break target time into hh:mm:ss format
					DateTimeUtil.TimeFields mFields;
					// The cast drops any fractional part of the stored value before it is split
					// into the three fields.
					mFields = DateTimeUtil.getTimeFields((long)param.getTargetValue());
					this.eTxtHours.setText(mFields.hours);
					this.eTxtMinutes.setText(mFields.minutes);
					this.eTxtSeconds.setText(mFields.seconds);
					break;
				case GoalExerciseTimed.TARGET_VARIABLE_RESISTANCE:
					cbxResistance.setChecked(true);
                    eTxtResistance.setText(param.getTargetValue() + "");
					break;
				case GoalExerciseTimed.TARGET_VARIABLE_ELEVATION:
					cbxElevation.setChecked(true);
                    eTxtElevation.setText(param.getTargetValue() + "");
					break;
				// Checking the none box makes the listener hide all target fields and disable the
				// other five boxes.
				case GoalTargets.TARGET_VARIABLE_NONE:
					cbxNoTarget.setChecked(true);
					break;
			}
		}
	}
	
	/**
	 * Empties all six fields and unchecks the five target boxes. It then hides every target group
	 * and the other-targets label directly, so they end up hidden whether or not each uncheck
	 * fired the listener.
	 */
	public void clear() {
		eTxtDistance.setText("");
		eTxtElevation.setText("");
		eTxtHours.setText("");
		eTxtMinutes.setText("");
		eTxtResistance.setText("");
		eTxtSeconds.setText("");
		
		cbxTimeFasterThan.setChecked(false);	
		cbxTimeLongerThan.setChecked(false);
		cbxDistance.setChecked(false);
		cbxResistance.setChecked(false);
		cbxElevation.setChecked(false);
		
		hideDistanceTarget();
		hideElevationTarget();
		hideResistanceTarget();
		hideTimeTarget();
		
		txtOtherTargetsLabel.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds parameterList from the checked boxes and returns that same list object. An empty
	 * field counts as 0, and so does decimal text that is not a number, such as ".". Time text
	 * that is not a number makes parseInt throw NumberFormatException.
	 */
	public ArrayList<GoalParameter> setParameters() {
		// Clearing first makes each call rebuild the list rather than add to what an earlier call
		// left.
		mGoal.parameterList.clear();
		
		// A checked none box wins over any other checked box, and the other boxes are not read at
		// all.
		if (cbxNoTarget.isChecked()) {
			mGoal.setNoParameters();
			return mGoal.parameterList;
		}
		
		boolean noParameters = true;
			
		if (cbxDistance.isChecked()) {
			if (eTxtDistance.getText().length() > 0)
				try {
					mGoal.setDistanceParameter(Float.parseFloat(eTxtDistance.getText().toString()));
				} catch (NumberFormatException e) {
					mGoal.setDistanceParameter(0.0F);
				}
			else
				mGoal.setDistanceParameter(0.0F);
			noParameters = false;
		}
		if (cbxElevation.isChecked()) {
			if (eTxtElevation.getText().length() > 0)
				try {
					mGoal.setElevationParameter(Float.parseFloat(eTxtElevation.getText().toString()));
				} catch (NumberFormatException e) {
					mGoal.setElevationParameter(0.0F);
				}
			else
				mGoal.setElevationParameter(0.0F);
			noParameters = false;
		}
		if (cbxResistance.isChecked()) {
			if (eTxtResistance.getText().length() > 0)
				try {
					mGoal.setResistanceParameter(Float.parseFloat(eTxtResistance.getText().toString()));
				} catch (NumberFormatException e) {
					mGoal.setResistanceParameter(0.0F);
				}
			else
				mGoal.setResistanceParameter(0.0F);
			noParameters = false;
		}
		// Each time part is parsed on its own and defaults to 0 when empty. For example, hours
		// "1", minutes empty and seconds "30" give setTimeFasterThanParameter(1, 0, 30).
		if (cbxTimeFasterThan.isChecked()) {
			int hours, minutes, seconds;
			if (eTxtHours.getText().length() > 0)
				hours = Integer.parseInt(eTxtHours.getText().toString());
			else 
				hours = 0;
			
			if (eTxtMinutes.getText().length() > 0)
				minutes = Integer.parseInt(eTxtMinutes.getText().toString());
			else
				minutes = 0;
			
			if (eTxtSeconds.getText().length() > 0)
				seconds = Integer.parseInt(eTxtSeconds.getText().toString());
			else
				seconds = 0;
			
			mGoal.setTimeFasterThanParameter(hours, minutes, seconds);
			noParameters = false;
		}
		// Reads the same three fields as the faster-than branch. Because the listener disables the
		// other time box while one is checked, a user can check only one of the two.
		if (cbxTimeLongerThan.isChecked()) {
			int hours, minutes, seconds;
			if (eTxtHours.getText().length() > 0)
				hours = Integer.parseInt(eTxtHours.getText().toString());
			else 
				hours = 0;
			
			if (eTxtMinutes.getText().length() > 0)
				minutes = Integer.parseInt(eTxtMinutes.getText().toString());
			else
				minutes = 0;
			
			if (eTxtSeconds.getText().length() > 0)
				seconds = Integer.parseInt(eTxtSeconds.getText().toString());
			else
				seconds = 0;
				
			mGoal.setTimeLongerThanParameter(hours, minutes, seconds);
			noParameters = false;
		}
		
		// The none box is read above. Otherwise the no-target parameter is written only when none of the
		// five target boxes is checked.
		if (noParameters) {
			mGoal.setNoParameters();
		}
		
		return mGoal.parameterList;
	}
	
	/**
	 * Brings visibility in line with the current check states, and is used when the none box is
	 * unchecked. Faster-than is tested first. The opposite time box is disabled here because the
	 * none branch has just re-enabled all five boxes, and this restores the one-time-box rule.
	 * Nothing here re-enables a time box.
	 */
	public void showAllCheckedTargets() {
		if (this.cbxDistance.isChecked())
			this.showDistanceTarget();
		else
			this.hideDistanceTarget();
	
		if (this.cbxTimeFasterThan.isChecked()) {
			this.showTimeTarget();
			this.cbxTimeLongerThan.setEnabled(false);
		}
		else if (this.cbxTimeLongerThan.isChecked()) {
			this.showTimeTarget();
			this.cbxTimeFasterThan.setEnabled(false);
		}
		else
			this.hideTimeTarget();
		
		if (this.cbxResistance.isChecked())
			this.showResistanceTarget();
		else
			this.hideResistanceTarget();
		
		if (this.cbxElevation.isChecked()) 
			this.showElevationTarget();
		else
			this.hideElevationTarget();
		
		this.setOtherTargetsLabelVisibility();
	}
	
	/**
	 * Runs on user clicks and on every setChecked call in code that actually changes a box's
	 * state.
	 */
	public CompoundButton.OnCheckedChangeListener mCheckedChangedListener
			= new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Runs first for every box. In the none branch below, the label is then forced to
			// GONE.
			setOtherTargetsLabelVisibility();
			
			switch (buttonView.getId()) {
				case R.id.timeFasterThanCheckBox:
					if (isChecked) {
						// disable other <select> checkboxes
						cbxTimeLongerThan.setEnabled(false);
						GoalLayoutHelperTimed.this.showTimeTarget();
					} else {
						GoalLayoutHelperTimed.this.hideTimeTarget();
						cbxTimeLongerThan.setEnabled(true);
					}
					break;
				case R.id.timeLongerThanCheckBox:
					if (isChecked) {
						// disable other <select> checkboxes
						cbxTimeFasterThan.setEnabled(false);
						GoalLayoutHelperTimed.this.showTimeTarget();
						} else {
						GoalLayoutHelperTimed.this.hideTimeTarget();
						cbxTimeFasterThan.setEnabled(true);
					}
					break;
				case R.id.distanceCheckBox:
					if (isChecked)
						GoalLayoutHelperTimed.this.showDistanceTarget();
					else
						GoalLayoutHelperTimed.this.hideDistanceTarget();
					break;
				case R.id.elevationCheckBox:
					if (isChecked)
						GoalLayoutHelperTimed.this.showElevationTarget();
					else
						GoalLayoutHelperTimed.this.hideElevationTarget();
					break;
				case R.id.resistanceCheckBox:
					if (isChecked)
						GoalLayoutHelperTimed.this.showResistanceTarget();
					else
						GoalLayoutHelperTimed.this.hideResistanceTarget();
					break;
				// Target boxes keep their checked state while disabled. Unchecking the none box
				// therefore re-enables them and then shows fields for the ones that are still
				// checked.
				case R.id.noneCheckBox:
					if (isChecked) {
						GoalLayoutHelperTimed.this.hideTimeTarget();
						GoalLayoutHelperTimed.this.hideDistanceTarget();
						GoalLayoutHelperTimed.this.hideResistanceTarget();
						GoalLayoutHelperTimed.this.hideElevationTarget();
						
						cbxDistance.setEnabled(false);
						cbxElevation.setEnabled(false);
						cbxResistance.setEnabled(false);
						cbxTimeFasterThan.setEnabled(false);
						cbxTimeLongerThan.setEnabled(false);
						
						txtOtherTargetsLabel.setVisibility(View.GONE);
					} else {
						cbxDistance.setEnabled(true);
						cbxElevation.setEnabled(true);
						cbxResistance.setEnabled(true);
						cbxTimeFasterThan.setEnabled(true);
						cbxTimeLongerThan.setEnabled(true);
						
						GoalLayoutHelperTimed.this.showAllCheckedTargets();
					}
                    break;
			}
		}
	};
	
	private void showTimeTarget() {
		this.txtTimeTargetLabel.setVisibility(View.VISIBLE);
		this.timeTargetLabelsRow.setVisibility(View.VISIBLE);
		this.timeTargetFieldsRow.setVisibility(View.VISIBLE);
	}
	
	private void hideTimeTarget() {
		this.txtTimeTargetLabel.setVisibility(View.GONE);
		this.timeTargetLabelsRow.setVisibility(View.GONE);
		this.timeTargetFieldsRow.setVisibility(View.GONE);
	}
	
	private void showDistanceTarget() {
		this.txtDistanceLabel.setVisibility(View.VISIBLE);
		this.eTxtDistance.setVisibility(View.VISIBLE);
	}
	
	private void hideDistanceTarget() {
		this.txtDistanceLabel.setVisibility(View.GONE);
		this.eTxtDistance.setVisibility(View.GONE);
	}
	
	private void showResistanceTarget() {
		this.txtResistanceLabel.setVisibility(View.VISIBLE);
		this.eTxtResistance.setVisibility(View.VISIBLE);
	}
	
	private void hideResistanceTarget() {
		this.txtResistanceLabel.setVisibility(View.GONE);
		this.eTxtResistance.setVisibility(View.GONE);
	}
	
	private void showElevationTarget() {
		this.txtElevationLabel.setVisibility(View.VISIBLE);
		this.eTxtElevation.setVisibility(View.VISIBLE);
	}
	
	private void hideElevationTarget() {
		this.txtElevationLabel.setVisibility(View.GONE);
		this.eTxtElevation.setVisibility(View.GONE);
	}
	
	/**
	 * Only the distance, resistance and elevation boxes count here. The time boxes have their own
	 * label, txtTimeTargetLabel.
	 */
	private void setOtherTargetsLabelVisibility() {
		if (!cbxDistance.isChecked()
				&& !cbxResistance.isChecked() 
				&& !cbxElevation.isChecked()) {
			txtOtherTargetsLabel.setVisibility(View.GONE);
		} else {
			txtOtherTargetsLabel.setVisibility(View.VISIBLE);
		}
	}
}
