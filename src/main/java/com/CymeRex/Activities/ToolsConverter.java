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

/**
 * <p>
 * A class which converts one weight unit to another of either imperial or
 * metric.
 * </p>
 */
public class ToolsConverter extends CymeRexActivity implements
		GestureOverlayView.OnGesturePerformedListener {

	/** Androids Gesture API library. */
	private GestureLibrary mLibrary;

	/** The {@link Context} of this {@link ToolsConverter} Activity. */
	private final Context ctx = this;

	/** {@link AnalyticsHelper} to track {@link ToolsConverter} page views. */
	final AnalyticsHelper tracker = new AnalyticsHelper();

	/** Button to perform the actual calculation. */
	private Button calculate;

	/** {@link EditText} for the user to enter the weight to convert. */
	private EditText convertWeight;

	/** {@link TextView} for the view to display the converted weight. */
	private TextView convertedWeight;

	/** Button to clear all views. */
	private Button reset;

	/**
	 * {@link RadioGroup} of radio buttons for the user to select which
	 * unit he or she is converting to.
	 */
	private RadioGroup radioGroupConvertWeightUnit;

	/**
	 * {@link RadioGroup} of radio buttons for the user to select the
	 * weight unit of the input.
	 */
	private RadioGroup radioGroupInputUnit;

	/** The selected conversion unit (1 = KG, 2 = Lbs, 3 = Stone). */
	private int selectedConversionUnit;

	/** The selected input unit (1 = KG, 2 = Lbs, 3 = Stone). */
	private int selectedInputUnit;

	/**
	 * <code>ToolsConverter</code>'s implementation on
	 * <code>GestureOverlayView.OnGesturePerformedListener</code> to define
	 * finger drawn patterns.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// The listener is added only where mLibrary is assigned, so mLibrary is set here.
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

	/**
	 * <p>
	 * <code>ToolsConverter</code>'s default onCreate method
	 * </p>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tools_converter);

		tracker.startTracker(this);
		tracker.trackPageView("Tools/Converter");

		// Set the section label
		setSectionLabel();

		convertWeight = (EditText) findViewById(R.id.convertWeight);

		radioGroupConvertWeightUnit = (RadioGroup) findViewById(R.id.radioGroupConvertWeightUnit);
		radioGroupInputUnit = (RadioGroup) findViewById(R.id.radioGroupInputUnit);

		// Both groups share mCheckedListener, which tells them apart by comparing the group with
		// the result of findViewById.
		radioGroupInputUnit.setOnCheckedChangeListener(mCheckedListener);
		radioGroupConvertWeightUnit.setOnCheckedChangeListener(mCheckedListener);

		// The listeners are already attached, so these calls also run onCheckedChanged. The
		// defaults are KG for input and Lbs for output, and reset() restores the same pair.
		radioGroupInputUnit.check(R.id.radioKG);
		radioGroupConvertWeightUnit.check(R.id.radioConvertLbs);

		reset = (Button) findViewById(R.id.reset);
		calculate = (Button) findViewById(R.id.calculate);
		calculate.setOnClickListener(mClickListener);
		reset.setOnClickListener(mClickListener);

		convertedWeight = (TextView) findViewById(R.id.convertedWeight);

		// These match the buttons checked above: 1 = KG and 2 = Lbs.
		selectedInputUnit = 1;
		selectedConversionUnit = 2;

		// Set the ad view
		AdHelper.setAdView(this);

		// Check to see if the user has the gestures option enabled for
		// this activity
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals(
				"on")) {

			// Initialize the gestures library
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				// If the gesture library fails to load, the activity is finished.
				finish();
			}

			// Set the gesture listener
			gestures.addOnGesturePerformedListener(this);
		} else {
			// With gestures off, mLibrary stays null and no listener is added.
			gestures.setGestureVisible(false);
		}

	}

	/**
	 * <p>
	 * <code>ToolsConverter</code>'s implementation on
	 * <code>RadioGroup.OnCheckedChangeListener</code> by creating a new
	 * <code>RadioGroup.OnCheckedChangeListener</code> methods for this
	 * <code>ToolsConverter</code> activity.
	 * </p>
	 */
	public RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// For the input radio group
			if (group == (RadioGroup) findViewById(R.id.radioGroupInputUnit)) {
				switch (checkedId) {
				// RadioGroup reports -1 when nothing is checked, such as after clearCheck(). The
				// input unit then ends at 1 (KG).
				case -1:
					// Nothing checked
					selectedInputUnit = 2;
					selectedInputUnit = 1;
					break;
				case R.id.radioKG:
					selectedInputUnit = 1;
					break;
				case R.id.radioLbs:
					selectedInputUnit = 2;
					break;
				case R.id.radioStone:
					selectedInputUnit = 3;
					break;
				}
			}

			// For the output radio group
			if (group == (RadioGroup) findViewById(R.id.radioGroupConvertWeightUnit)) {
				switch (checkedId) {
				// With nothing checked, the output unit falls back to 1 (KG).
				case -1:
					// Nothing checked
					selectedConversionUnit = 1;
					break;
				case R.id.radioConvertKG:
					selectedConversionUnit = 1;
					break;
				case R.id.radioConvertLbs:
					selectedConversionUnit = 2;
					break;
				case R.id.radioConvertStone:
					selectedConversionUnit = 3;
					break;
				}
			}

		}
	};

	/**
	 * <p>
	 * <code>ToolsConverter</code>'s implementation on
	 * <code>View.OnClickListener</code> by creating a new
	 * <code>View.OnClickListener</code> methods for this
	 * <code>ToolsConverter</code> activity.
	 * </p>
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Vibrate
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			// Views with any other id are ignored.
			switch (v.getId()) {

			case R.id.calculate:
				calculate.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				calculate();
				break;
			case R.id.reset:
				reset.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				reset();
				break;
			}
		}
	};

	/**
	 * <p>
	 * Reset button. Will clear all UI elements.
	 * </p>
	 */
	private void reset() {

		convertWeight.setText("");
		convertedWeight.setText("");

		convertWeight.requestFocus();

		// clearCheck() fires the listener with -1, which sets both units to 1. The check() calls
		// that follow set input to 1 and output to 2, so this order ends with KG in and Lbs out.
		radioGroupConvertWeightUnit.clearCheck();
		radioGroupInputUnit.clearCheck();

		radioGroupConvertWeightUnit.check(R.id.radioConvertLbs);
		radioGroupInputUnit.check(R.id.radioKG);

	}

	/** Calculates the unit conversion. */
	private void calculate() {

		// An empty field shows a dialog and skips the conversion. Otherwise the text goes to
		// Double.parseDouble, which throws NumberFormatException on text it cannot read.
		if (convertWeight.getText().length() < 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a weight.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			builder.create();
			builder.show();
		} else {

			Double inputWeight;
			try {
				inputWeight = Double.parseDouble(convertWeight.getText()
						.toString());
			} catch (NumberFormatException e) {
				return;
			}
			// The multiplier converts from the input unit straight to the output unit. It stays
			// 1.0 if either unit matches no case.
			double multiplier = 1.0;
			String unit = "";

			// User coming from metric
			if (selectedInputUnit == 1) {

				// Each table treats an output of -1 as Lbs, which matches the label chosen at the
				// end. For example, 100 KG to Lbs gives 220.462262, shown as "220.46 Lbs".
				switch (selectedConversionUnit) {

				case -1:
					multiplier = 2.20462262;
					break;
				case 1:
					multiplier = 1.0;
					break;
				case 2:
					multiplier = 2.20462262;
					break;
				case 3:
					// This is kilograms to stone, equal to 2.20462262 / 14.
					multiplier = 0.157473044;
					break;

				}
			}

			// User coming from pounds
			if (selectedInputUnit == 2) {

				switch (selectedConversionUnit) {

				case -1:
					multiplier = 1.0;
					break;
				case 1:
					multiplier = 0.45359237;
					break;
				case 2:
					multiplier = 1.0;
					break;
				case 3:
					// This is 1/14, since a stone is 14 pounds.
					multiplier = 0.0714285714;
					break;

				}
			}

			// User coming from stone
			if (selectedInputUnit == 3) {

				switch (selectedConversionUnit) {

				case -1:
					multiplier = 14.0;
					break;
				case 1:
					// This is 14 pounds times 0.45359237 kg per pound. For example, 10 Stone to KG
					// gives 63.5029318, shown as "63.5 KG".
					multiplier = 6.35029318;
					break;
				case 2:
					multiplier = 14.0;
					break;
				case 3:
					multiplier = 1.0;
					break;

				}
			}

			switch (selectedConversionUnit) {

			case -1:
				unit = "Lbs";
				break;
			case 1:
				unit = "KG";
				break;
			case 2:
				unit = "Lbs";
				break;
			case 3:
				unit = "Stone";
				break;

			}

			// The result keeps at most two decimals and drops trailing zeros, so 220.462262
			// becomes "220.46" and 63.5029318 becomes "63.5".
			DecimalFormat df = new DecimalFormat("#.##");

			convertedWeight.setText(df.format(inputWeight * multiplier) + " "
					+ unit);
		}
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
