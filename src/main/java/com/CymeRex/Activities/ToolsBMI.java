package com.CymeRex.Activities;

import android.content.Context;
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
import android.widget.RadioButton;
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

/**
 * <p>
 * Interface with <code>GestureOverlayView.OnGesturePerformedListener</code>.
 * Deals with body weight and height inputted to find the user's current body
 * mass index.
 * </p>
 */
public class ToolsBMI extends CymeRexActivity implements
		GestureOverlayView.OnGesturePerformedListener {

	/** Androids Gesture API library. */
	private GestureLibrary mLibrary;

	/** {@link Context} of the ToolsBMI activity. */
	private final Context ctx = this;

	/** {@link AnalyticsHelper} to track {@link ToolsBMI} page views. */
	final AnalyticsHelper tracker = new AnalyticsHelper();

	/** Input field to accept the user's current body weight value. */
	private EditText bodyWeight;

	/** Input field to accept the user's height. */
	private EditText height;

	/** Button for calculating the User's BMI. */
	private Button calculate;

	/** Button to clear all views. */
	private Button clear;

	/** {@link RadioGroup} for selecting the user's body weight unit. */
	private RadioGroup radioGroupBodyWeight;

	/** {@link RadioGroup} for selecting the user's height unit. */
	private RadioGroup radioGroupHeight;

	/** {@link TextView} which houses the BMI value. */
	private TextView bmi;

	/** The user's body weight unit preference. */
	private String userWeightUnitPreference;

	/** The user's height unit preference. */
	private String userLengthUnitPreference;

	/** Inches height unit value (final). */
	private final int INCHES = 1;
	/** Centimeters height unit value (final). */
	private final int CENTIMETERS = 2;
	/** Kilograms weight unit value (final). */
	private final int KILOGRAMS = 3;
	/** Pounds weight unit value (final). */
	private final int POUNDS = 4;

	/**
	 * Current height unit, either INCHES or CENTIMETERS. It is set by setRadioDefault() and the
	 * radio listener, and read only by calculate().
	 */
	private int heightUnit;
	/**
	 * Current weight unit, either KILOGRAMS or POUNDS. calculate() converts only POUNDS, so any
	 * other value is treated as kilograms.
	 */
	private int bodyWeightUnit;

	/**
	 * <code>ToolsBMI</code>'s implementation on
	 * <code>GestureOverlayView.OnGesturePerformedListener</code> to define
	 * finger drawn patterns.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// This listener is registered only in the branch of onCreate that assigns mLibrary, so
		// mLibrary is set whenever this runs.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);

			// Only the first prediction is checked, and its score must exceed 1.0. A name not
			// matched below does nothing.
			if (prediction.score > 1.0) {

				String action = prediction.name;
				if ("newExercise".equals(action)) {
					Intent intent = new Intent(ctx, ExercisesNew.class);
					startActivity(intent);
				} else if ("newMuscleGroup".equals(action)) {
					Intent intent = new Intent(ctx,
							ExercisesNewMuscleGroup.class);
					startActivity(intent);
				} else if ("newBodyStat".equals(action)) {
					Intent intent = new Intent(ctx, BodyStatsNew.class);
					startActivity(intent);
				} else if ("newGoal".equals(action)) {
					Intent intent = new Intent(ctx, GoalsNew.class);
					startActivity(intent);
				} else if ("quicklog".equals(action)) {
					Intent intent = new Intent(ctx, QuickLog.class);
					startActivity(intent);
				} else if ("help".equals(action)) {
					Intent intent = new Intent(ctx,
							SettingsHelpQuickstart.class);
					startActivity(intent);
				} else if ("dashboard".equals(action)) {
					Intent intent = new Intent(ctx, Dashboard.class);
					startActivity(intent);
				}
			}
		}
	}

	/** <code>ToolsBMI</code>'s default onCreate method. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tools_bmi);

		tracker.startTracker(this);
		tracker.trackPageView("Tools/BMI");

		// Both unit preferences must be read before setRadioDefault() below, which compares them
		// with "in" and "lbs".
		userWeightUnitPreference = SelectedPreferences
				.getUserWeightUnitPreference(this);

		userLengthUnitPreference = SelectedPreferences
				.getUserLengthUnitPreference(this);
		// Set the ad view
		AdHelper.setAdView(this);

		// Set the section label
		setSectionLabel();

		bodyWeight = (EditText) findViewById(R.id.bodyWeight);

		height = (EditText) findViewById(R.id.height);

		calculate = (Button) findViewById(R.id.calculate);
		// Calculate and Clear share one listener, which dispatches on the view id.
		calculate.setOnClickListener(mClickListener);

		clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(mClickListener);

		radioGroupBodyWeight = (RadioGroup) findViewById(R.id.radioGroupBodyWeight);
		// Both groups share mCheckedListener, which tells them apart by comparing the group with
		// the result of findViewById.
		radioGroupBodyWeight.setOnCheckedChangeListener(mCheckedListener);

		radioGroupHeight = (RadioGroup) findViewById(R.id.radioGroupHeight);
		radioGroupHeight.setOnCheckedChangeListener(mCheckedListener);

		// The listeners are attached before these check calls, so the calls also run
		// onCheckedChanged. setRadioDefault() then overrides the units from the stored
		// preferences.
		radioGroupBodyWeight.check(R.id.radioWeightKG);
		radioGroupHeight.check(R.id.radioLiftKG);

		bmi = (TextView) findViewById(R.id.BMI);

		// This must run after the preferences are read, because it sets heightUnit and
		// bodyWeightUnit for the first calculation.
		setRadioDefault();

		// Check to see if the user has the gestures option enabled for
		// this activity
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals(
				"on")) {

			// Initialize the gestures library
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the gesture library fails to load, the activity is finished.
			if (!mLibrary.load()) {
				finish();
			}

			// Set the gesture listener
			gestures.addOnGesturePerformedListener(this);
		} else {
			// With gestures off, mLibrary stays null and no listener is added, so
			// onGesturePerformed is not reached.
			gestures.setGestureVisible(false);
		}
	}

	/**
	 * <p>
	 * Performs the actual calculation of the user's BMI.
	 * </p>
	 * 
	 * <br>
	 * <p>
	 * Formatting to one decimal place
	 * </p>
	 */
	public void calculate() {
		// An empty field leaves its value at 0. An empty or zero height keeps bmiNumber at 0,
		// which is shown as "0".
		float weightNum = 0;
		float heightNum = 0;

		String weightString = bodyWeight.getText().toString();
		String heightString = height.getText().toString();

		if (weightString.length() > 0) {
			try {
				weightNum = Float.parseFloat(weightString);
			} catch (NumberFormatException e) {
				weightNum = 0;
			}
		}

		// Any height unit other than INCHES is divided by 100 as centimeters.
		if (heightString.length() > 0) {
			try {
				heightNum = Float.parseFloat(heightString);
			} catch (NumberFormatException e) {
				heightNum = 0;
			}
		}

		// Convert to kg
		if (bodyWeightUnit == POUNDS)
			weightNum = (float) (weightNum * .45359237);

		// Convert to meters
		if (heightUnit == INCHES)
			heightNum = (float) ((heightNum * 2.54) / 100.00);
		else
			heightNum = heightNum / 100.0f;

		// BMI
		float bmiNumber = 0;
		// For example, 70 kg and 175 cm give 70 / (1.75 * 1.75) = 22.857..., shown as "22.9". 154
		// lbs and 69 in become 69.85 kg and 1.7526 m, which gives about 22.7.
		DecimalFormat df = new DecimalFormat("#.#");

		// Calculate BMI & show one decimal place
		if (heightNum > 0)
			bmiNumber = (float) (weightNum / (heightNum * heightNum));

		bmi.setText(df.format(bmiNumber) + "");
	}

	/**
	 * <p>
	 * Sets the default units for weight and height either metric or imperial.
	 * </p>
	 */
	private void setRadioDefault() {
		RadioButton radioKg, radioLbs, radioIn, radioCm;

		radioKg = (RadioButton) findViewById(R.id.radioWeightKG);
		radioLbs = (RadioButton) findViewById(R.id.radioWeightLbs);
		radioIn = (RadioButton) findViewById(R.id.radioHeightIn);
		radioCm = (RadioButton) findViewById(R.id.radioHeightCm);

		// Any length preference other than "in" selects centimeters, and any weight preference
		// other than "lbs" selects kilograms.
		if (userLengthUnitPreference.equals("in")) {
			radioIn.setChecked(true);
			heightUnit = INCHES;
		} else {
			radioCm.setChecked(true);
			heightUnit = CENTIMETERS;
		}

		if (userWeightUnitPreference.equals("lbs")) {
			radioLbs.setChecked(true);
			bodyWeightUnit = POUNDS;
		} else {
			radioKg.setChecked(true);
			bodyWeightUnit = KILOGRAMS;
		}
	}

	/**
	 * <code>ToolsBMI</code>'s implementation on
	 * <code>RadioGroup.OnCheckedChangeListener</code> by creating a new
	 * <code>RadioGroup.OnCheckedChangeListener</code> methods for this
	 * <code>ToolsBMI</code> activity.
	 */
	public RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Depending on the RadioGroup and the users selection on which
			// radio button was clicked, set the weight and height units

			// For the body weight
			if (group == (RadioGroup) findViewById(R.id.radioGroupBodyWeight)) {
				// Only the body weight group updates bodyWeightUnit. A checkedId of -1 from
				// clearCheck() matches no case and leaves the unit unchanged.
				switch (checkedId) {
				case R.id.radioWeightKG:
					bodyWeightUnit = KILOGRAMS;
					break;
				case R.id.radioWeightLbs:
					bodyWeightUnit = POUNDS;
					break;
				}
			}

			// For the height
			if (group == (RadioGroup) findViewById(R.id.radioGroupHeight)) {
				// Only the height group updates heightUnit. Ids that match no case, including -1,
				// leave it unchanged.
				switch (checkedId) {
				case R.id.radioHeightIn:
					heightUnit = INCHES;
					break;
				case R.id.radioHeightCm:
					heightUnit = CENTIMETERS;
					break;
				}
			}
		}
	};

	/**
	 * <code>ToolsBMI</code>'s implementation on
	 * <code>View.OnClickListener</code> by creating a new
	 * <code>View.OnClickListener</code> methods for this
	 * <code>ToolsBMI</code> activity.
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Vibrate
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			// Views with any other id are ignored.
			switch (v.getId()) {

			case R.id.calculate:
				calculate();
				break;
			case R.id.clear:
				clear();
				break;
			}
		}
	};

	/**
	 * <p>
	 * Clears all views in the {@link ToolsBMI} activity.
	 * </p>
	 */
	public void clear() {

		bodyWeight.setText("");
		height.setText("");
		bmi.setText("");

		// Focus returns to the weight field, ready for the next entry.
		bodyWeight.requestFocus();

		// clearCheck() fires the listener with -1, which leaves bodyWeightUnit as it was.
		// setRadioDefault() then restores both groups and both units from the stored preferences.
		radioGroupBodyWeight.clearCheck();

		setRadioDefault();
	}

	/** Creates <code>Menu</code>'s from XML defined files. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	/**
	 * <code>onMenuItemSelected</code> handles when the user selects one of the
	 * MenuItems.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;
		Intent launch;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			launch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launch);
			result = true;
			break;
		case R.id.menuSettings:
			launch = new Intent(getApplicationContext(), Settings.class);
			startActivity(launch);
			result = true;
			break;
		case R.id.menuHelp:
			launch = new Intent(getApplicationContext(),
					SettingsHelpQuickstart.class);
			startActivity(launch);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	/**
	 * <p>
	 * Simple helper method to set the section label to let the user know what
	 * section they are currently in.
	 * </p>
	 */
	private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Tools");
	}

	/**
	 * <p>
	 * Go to the tools section when the section label is clicked on.
	 * </p>
	 */

	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);

		TitleBar.goSection(this, TitleBar.SECTION_TOOLS);

	}

	/**
	 * <p>
	 * Important life cycle callback. Will be called when the user not resumes
	 * this activity, so don't do heavy lifting here.
	 * </p>
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/** <code>onStop</code> callback. */
	@Override
	protected void onStop() {
		super.onStop();
		// This pairs with tracker.startTracker() in onCreate.
		tracker.stopTracker();
	}
}
