/*
 * Binds the two target-value fields and the target-type radio group of a weight-exercise goal form
 * to a GoalExerciseWeight. A radio-group listener, registered while the helper is built, decides
 * which value fields show and what their labels read for the chosen type. setSelectedParameters
 * selects the radio button matching the goal's saved parameters and fills the fields.
 * setParameters rebuilds the goal's parameterList from the checked button and the raw field text,
 * and clear resets the form to the weight option.
 */
package com.CymeRex;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class GoalLayoutHelperWeight {

    private View paramLayout;

    private TextView txtTargetValueLabel1;
    private TextView txtTargetValueLabel2;

    public EditText eTxtTargetValue1;
    public EditText eTxtTargetValue2;

    public RadioButton rBtnWeight;
    public RadioGroup rGrpTargetVariable;

    /**
     * Used only to read the user's weight-unit preference for label text.
     */
    private Context ctx;
    private GoalExerciseWeight mGoal;


    /**
     * ctx is set before setParamsLayout because the listener already runs there and reads it.
     * mGoal is still null at that point; the initial weight selection never touches it, but the
     * eorm branch does.
     */
    private GoalLayoutHelperWeight(Context ctx, View paramLayout) {
        this.paramLayout = paramLayout;
        this.ctx = ctx;
        setParamsLayout();
    }

    public GoalLayoutHelperWeight(Context ctx, View paramLayout, GoalExerciseWeight mGoal) {
        this(ctx, paramLayout);
        this.mGoal = mGoal;
    }

    public GoalLayoutHelperWeight(Context ctx, View paramLayout, GoalCombined mGoal) {
        this(ctx, paramLayout);
        this.mGoal = mGoal.getGoalWeight();
    }

    private void setParamsLayout() {
        txtTargetValueLabel1 = (TextView) paramLayout.findViewById(R.id.txtGoalTarget1);
        txtTargetValueLabel2 = (TextView) paramLayout.findViewById(R.id.txtGoalTarget2);

        eTxtTargetValue1 = (EditText) paramLayout.findViewById(R.id.goalTarget1);
        eTxtTargetValue2 = (EditText) paramLayout.findViewById(R.id.goalTarget2);

        rBtnWeight = (RadioButton) paramLayout.findViewById(R.id.weightRadioButton);
        rGrpTargetVariable = (RadioGroup) paramLayout.findViewById(R.id.goalTypeRadioGroup);
        rGrpTargetVariable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The none option hides both fields and both labels. Every other option shows
                // field 1 and sets which field 2 parts show.
                if (checkedId == R.id.noneRadioButton) {
                    txtTargetValueLabel2.setVisibility(View.GONE);
                    txtTargetValueLabel1.setVisibility(View.GONE);
                    eTxtTargetValue1.setVisibility(View.GONE);
                    eTxtTargetValue2.setVisibility(View.GONE);
                } else {
                    txtTargetValueLabel1.setVisibility(View.VISIBLE);
                    eTxtTargetValue1.setVisibility(View.VISIBLE);

                    switch (checkedId) {
                        case R.id.weightRadioButton:
                            txtTargetValueLabel2.setVisibility(View.VISIBLE);
                            eTxtTargetValue2.setVisibility(View.VISIBLE);
                            // Appends the unit text from preferences in parentheses to the label.
                            txtTargetValueLabel2.setText("Target Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
                            txtTargetValueLabel1.setText("Target Reps");
                            break;
                        case R.id.repsOnlyRadioButton:
                            txtTargetValueLabel2.setVisibility(View.GONE);
                            eTxtTargetValue2.setVisibility(View.GONE);
                            txtTargetValueLabel1.setText("Target Reps");
                            break;
                        case R.id.eormRadioButton:
                            txtTargetValueLabel2.setVisibility(View.GONE);
                            eTxtTargetValue2.setVisibility(View.GONE);
                            txtTargetValueLabel1.setText("Target Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
                            // Renames the goal every time eorm becomes selected, including when
                            // setSelectedParameters selects it for a saved goal.
                            mGoal.setName("New Est. One Rep Max");
                            break;
                        case R.id.setVolumeRadioButton:
                            txtTargetValueLabel2.setVisibility(View.GONE);
                            eTxtTargetValue2.setVisibility(View.GONE);
                            txtTargetValueLabel1.setText("Target Set Volume (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
                            break;
                        case R.id.entryVolumeRadioButton:
                            txtTargetValueLabel2.setVisibility(View.GONE);
                            eTxtTargetValue2.setVisibility(View.GONE);
                            txtTargetValueLabel1.setText("Target Entry Volume (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
                            break;
                        // An unlisted id leaves field 1 shown, with its previous label text.
                        default:
                    }
                }
            }
        });

        // Checking the weight button fires the group listener, so the labels and visibility start
        // in weight mode before any user input.
        rBtnWeight.setChecked(true);
    }

    /**
     * Checks the radio button for each saved target variable, and the listener sets the labels.
     * Fields for parameters not in the list keep their text. A goal with no matching parameter
     * shows none.
     */
    public void setSelectedParameters() {

        rGrpTargetVariable.check(R.id.noneRadioButton);
        for (GoalParameter param : mGoal.parameterList) {
            switch (param.getTargetVariable()) {
                case GoalExerciseWeight.TARGET_VARIABLE_WEIGHT:
                // Weight and reps share one radio button. The reps value goes to field 1 and the
                // weight value to field 2, matching the labels the listener set; for example, reps
                // 8 and weight 100 show as "8.0" and "100.0".
                case GoalExerciseWeight.TARGET_VARIABLE_REPS:
                    rGrpTargetVariable.check(R.id.weightRadioButton);

                    if (param.getTargetVariable() == GoalExerciseWeight.TARGET_VARIABLE_REPS)
                        eTxtTargetValue1.setText(param.getTargetValue() + "");
                    else
                        eTxtTargetValue2.setText(param.getTargetValue() + "");

                    break;
                // The remaining types use field 1 only. If the list holds several types, the last
                // one in the list decides which button stays checked.
                case GoalExerciseWeight.TARGET_VARIABLE_EORM:
                    rGrpTargetVariable.check(R.id.eormRadioButton);
                    eTxtTargetValue1.setText(param.getTargetValue() + "");
                    break;
                case GoalExerciseWeight.TARGET_VARIABLE_REPS_ONLY:
                    rGrpTargetVariable.check(R.id.repsOnlyRadioButton);
                    eTxtTargetValue1.setText(param.getTargetValue() + "");
                    break;
                case GoalExerciseWeight.TARGET_VARIABLE_SET_VOLUME:
                    rGrpTargetVariable.check(R.id.setVolumeRadioButton);
                    eTxtTargetValue1.setText(param.getTargetValue() + "");
                    break;
                case GoalExerciseWeight.TARGET_VARIABLE_ENTRY_VOLUME:
                    rGrpTargetVariable.check(R.id.entryVolumeRadioButton);
                    eTxtTargetValue1.setText(param.getTargetValue() + "");
                    break;
            }
        }
    }

    /**
     * Clears the list, then passes the raw field text, unconverted, to the goal's setter for the
     * checked type. If no button is checked, getCheckedRadioButtonId returns -1, no case matches,
     * and the list comes back empty.
     */
    public ArrayList<GoalParameter> setParameters() {
        mGoal.parameterList.clear();

        switch (rGrpTargetVariable.getCheckedRadioButtonId()) {
            case R.id.weightRadioButton:
                mGoal.setWeightParameter(
                        eTxtTargetValue1.getText().toString(),
                        eTxtTargetValue2.getText().toString());
                break;
            case R.id.noneRadioButton:
                mGoal.setNoParameters();
                break;
            case R.id.repsOnlyRadioButton:
                mGoal.setRepsOnlyParameter(eTxtTargetValue1.getText().toString());
                break;
            case R.id.eormRadioButton:
                mGoal.setEormParameter(eTxtTargetValue1.getText().toString());
                break;
            case R.id.setVolumeRadioButton:
                mGoal.setSetVolumeParameter(eTxtTargetValue1.getText().toString());
                break;
            case R.id.entryVolumeRadioButton:
                mGoal.setEntryVolumeParameter(eTxtTargetValue1.getText().toString());
                break;
        }

        // Returns the goal's own list, not a copy.
        return mGoal.parameterList;
    }

    public void clear() {
        eTxtTargetValue1.setText("");
        eTxtTargetValue2.setText("");
        // If weight is already checked, this changes nothing and the listener does not run again.
        rBtnWeight.setChecked(true);
    }
}
