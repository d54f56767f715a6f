/*
 * Computes a Wilks score from a body weight and a lifted weight, using separate fifth-degree
 * polynomial coefficients for men and women. onCreate wires up the inputs, buttons and unit radio
 * groups. mCheckedListener records unit codes that the calculate methods read to convert pounds to
 * kilograms before evaluating the formula. Empty or unparsable input raises an AlertDialog through
 * showDialog. When the gestures preference is "on", drawn gestures are matched against a raw
 * gesture library to open other screens, and analytics tracking runs from onCreate until onStop.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ToolsWilks extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Holds this activity so the anonymous listeners and the gesture handler can build Intents
	 * from it.
	 */
	private final Context ctx = this;

	/**
	 * Loaded only when the gestures preference is "on", which is also the only case where this
	 * activity is registered as the gesture listener that reads it.
	 */
	private GestureLibrary mLibrary;

    private EditText bodyWeight;
	private EditText liftWeight;

	private RadioGroup radioGroupBodyWeight;
	private RadioGroup radioGroupLiftWeight;

	private TextView wilksValue;

	private Button mens_calculate;
	private Button womens_calculate;
	private Button reset;
    private AlertDialog alertDialog;
    /**
     * Unit codes are 1 for kilograms and 2 for pounds; mCheckedListener sets them and both
     * calculate methods read them.
     */
    private int bodyWeightUnit;
    private int liftWeightUnit;

	final AnalyticsHelper tracker = new AnalyticsHelper();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_wilks);

		tracker.startTracker(this);
		tracker.trackPageView("Tools/Wilks");

		AdHelper.setAdView(this);

		//set section label
		setSectionLabel();

		bodyWeight = (EditText) findViewById(R.id.bodyWeight);
		liftWeight = (EditText) findViewById(R.id.liftWeight);
		mens_calculate = (Button) findViewById(R.id.mens_calculate);
	    mens_calculate.setOnClickListener(mClickListener);
	    womens_calculate = (Button) findViewById(R.id.womens_calculate);
	    womens_calculate.setOnClickListener(mClickListener);
	    reset = (Button) findViewById(R.id.reset);
	    reset.setOnClickListener(mClickListener);

	    radioGroupBodyWeight = (RadioGroup) findViewById(R.id.radioGroupBodyWeight);
	    radioGroupBodyWeight.setOnCheckedChangeListener(mCheckedListener);
	    radioGroupLiftWeight = (RadioGroup) findViewById(R.id.radioGroupLiftWeight);
	    radioGroupLiftWeight.setOnCheckedChangeListener(mCheckedListener);

	    // Checking these buttons fires mCheckedListener, which already sets both unit codes to 1
	    // before the explicit assignments below.
	    radioGroupBodyWeight.check(R.id.radioWeightKG);
	    radioGroupLiftWeight.check(R.id.radioLiftKG);

	    wilksValue = (TextView) findViewById(R.id.wilksValue);

	    bodyWeightUnit = 1;
	    liftWeightUnit = 1;

		setSectionLabel();

		// gestures setup
		GestureOverlayView gestures = (GestureOverlayView)findViewById(R.id.gestures);
		String gesturesPref = SelectedPreferences.getUserDisplayGesturesPreference(ToolsWilks.this);
		if(gesturesPref.equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// finish() only schedules the activity to close, so execution continues and the
			// listener is still registered.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// Only the top prediction counts, and only when its score exceeds 1.0; a recognised name
		// that matches none of the branches does nothing.
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;
			if ("newExercise".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesNew.class);
				startActivity(intent);
			} else if ("newMuscleGroup".equals(action) ) {
				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);
			} else if ("newBodyStat".equals(action) ) {
				Intent intent = new Intent(ctx, BodyStatsNew.class);
				startActivity(intent);
			} else if ("newGoal".equals(action) ) {
				Intent intent = new Intent(ctx, GoalsNew.class);
				startActivity(intent);
			} else if ("quicklog".equals(action) ) {
				Intent intent = new Intent(ctx, QuickLog.class);
				startActivity(intent);
			} else if ("help".equals(action) ) {
				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(intent);
			} else if ("dashboard".equals(action) ) {
				Intent intent = new Intent(ctx, Dashboard.class);
				startActivity(intent);
			}
		}
	}

	public RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each group is matched by identity against the view looked up again by id. A
			// checkedId matching no case, such as the -1 sent when reset() clears a group, leaves
			// the unit unchanged.
			if(group == (RadioGroup) findViewById(R.id.radioGroupBodyWeight)) {
				switch (checkedId) {
				case R.id.radioWeightKG:
					bodyWeightUnit = 1;
					break;
				case R.id.radioWeightLbs:
					bodyWeightUnit = 2;
					break;
				}
			}

			if(group == (RadioGroup) findViewById(R.id.radioGroupLiftWeight)) {
				switch (checkedId) {
				case R.id.radioLiftKG:
					liftWeightUnit = 1;
					break;
				case R.id.radioLiftLbs:
					liftWeightUnit = 2;
					break;
				}
			}
		}
	};

	public View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Perform haptic feedback
    	    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {
			case R.id.reset:
				reset();
				break;
            case R.id.mens_calculate:
                mens_calculate();
                break;
            case R.id.womens_calculate:
                womens_calculate();
             	break;
			}
		}
	};

    /**
     * An empty field shows a dialog but does not return, so both dialogs can appear when both
     * fields are empty; the length check further down then skips the calculation. A field that
     * fails to parse shows one dialog and returns at once.
     */
    public void mens_calculate() {
		double bw = 0;
		double lw = 0;

		String BW_string = bodyWeight.getText().toString();
		String LW_string = liftWeight.getText().toString();

		if(BW_string.length() > 0 ) {
			try {
				bw = Double.parseDouble(bodyWeight.getText().toString());
			} catch (NumberFormatException e) {
				showDialog("valid Body Weight");
				return;
			}
		}
		else {
			showDialog("Body Weight");
		}

		if(LW_string.length() > 0 ) {
			try {
				lw = Double.parseDouble(liftWeight.getText().toString());
			} catch (NumberFormatException e) {
				showDialog("valid Weight");
				return;
			}
		}
		else {
			showDialog("Weight");
		}

		double wilks;

		if(BW_string.length() > 0 && LW_string.length() > 0 ) {
			// Pounds are reparsed and multiplied by 0.45359237 kilograms per pound, e.g. 200 lbs
			// becomes 90.718474 kg; kilogram input keeps the value parsed above.
			if(bodyWeightUnit == 2) {
			   bw = (Double.parseDouble(bodyWeight.getText().toString())) * 0.45359237;
			}
			if(liftWeightUnit == 2) {
				lw = (Double.parseDouble(liftWeight.getText().toString())) * 0.45359237;
			}

			// Worked example: bw = 100 kg gives a denominator of about 821.57, so a 200 kg lift
			// yields 500 * 200 / 821.57 ≈ 121.72.
			wilks = 500 * lw / (-216.0475144 + 16.2606339 * bw + -0.002388645 * (bw * bw) + -0.00113732 * (bw * bw * bw) + 7.01863E-06 * (bw * bw * bw * bw) + -1.291E-08 * (bw * bw * bw * bw * bw));

			// "#.##" prints at most two decimals and drops trailing zeros, so 121.70 displays as
			// "121.7".
			DecimalFormat df = new DecimalFormat("#.##");
			wilksValue.setText(df.format(wilks));

			wilksValue.requestFocus();
		}
	}

    /**
     * Validation, unit conversion and output match mens_calculate; only the polynomial
     * coefficients differ.
     */
    public void womens_calculate() {

		double bw = 0;
		double lw = 0;

		String BW_string = bodyWeight.getText().toString();
		String LW_string = liftWeight.getText().toString();

		if(BW_string.length() > 0 ) {
			try {
				bw = Double.parseDouble(bodyWeight.getText().toString());
			} catch (NumberFormatException e) {
				showDialog("valid Body Weight");
				return;
			}
		}
		else {
			showDialog("Body Weight");
		}

		if(LW_string.length() > 0 ) {
			try {
				lw = Double.parseDouble(liftWeight.getText().toString());
			} catch (NumberFormatException e) {
				showDialog("valid Weight");
				return;
			}
		}
		else {
			showDialog("Weight");
		}

		double wilks;

		if(BW_string.length() > 0 && LW_string.length() > 0 ) {
			if(bodyWeightUnit == 2) {
			   bw = (Double.parseDouble(bodyWeight.getText().toString())) * 0.45359237;
			}
			if(liftWeightUnit == 2) {
				lw = (Double.parseDouble(liftWeight.getText().toString())) * 0.45359237;
			}

			// Worked example: bw = 60 kg gives a denominator of about 448.48, so a 100 kg lift
			// yields 500 * 100 / 448.48 ≈ 111.49.
			wilks = 500 * lw / (594.31747775582 + -27.23842536447 * bw + 0.82112226871 * (bw * bw) + -0.00930733913 * (bw * bw * bw) + 4.731582E-05 * (bw * bw * bw * bw) + -9.054E-08 * (bw * bw * bw * bw * bw));

			DecimalFormat df = new DecimalFormat("#.##");
			wilksValue.setText(df.format(wilks));

			wilksValue.requestFocus();
		}
	}

	/**
	 * Each group is cleared before it is rechecked, because RadioGroup ignores checking an id that
	 * is already checked. With the clear first, the check is a real change, mCheckedListener runs
	 * and the unit code returns to 1 (kilograms).
	 */
	public void reset() {
        bodyWeight.setText("");
	    liftWeight.setText("");
	    wilksValue.setText("");
	    bodyWeight.requestFocus();
	    radioGroupBodyWeight.clearCheck();
	    radioGroupBodyWeight.check(R.id.radioWeightKG);
	    radioGroupLiftWeight.clearCheck();
	    radioGroupLiftWeight.check(R.id.radioLiftKG);
	}

	/**
	 * Builds the message "You must enter a " + errorString + "!", with a single button labelled
	 * Cancel that only dismisses the dialog. The dialog is kept in alertDialog and also returned.
	 */
	private AlertDialog showDialog(String errorString) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("You must enter a " + errorString + "!");
	    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	       }
	    });

		alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Intent i;

		switch (item.getItemId()) {
			case R.id.menuDashboard:
				i = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(i);
				return true;
			case R.id.menuSettings:
				i = new Intent(getApplicationContext(), Settings.class);
				startActivity(i);
				return true;
			case R.id.menuHelp:
				i = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(i);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Writes the fixed text "Tools" into the shared title bar label.
	 */
	private void setSectionLabel() {
        TextView tv = (TextView) findViewById(R.id.sectionLabel);
        tv.setText("Tools");
	}

    @Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		// A tap on the title bar section label sends the user to the tools section through
		// TitleBar.
		TitleBar.goSection(ToolsWilks.this, TitleBar.SECTION_TOOLS);
	}

    @Override
	protected void onPause() {
	    super.onPause();
	}

	/**
	 * Stops the tracker started in onCreate, so page-view tracking spans onCreate to onStop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	    tracker.stopTracker();
	}
}
