/*
 * Builds a new timed exercise goal from a form and inserts it into the database. The form holds a
 * name, a description, start and end dates from a calendar dialog, an exercise chosen in a spinner
 * filled from the database, and timed targets managed by a layout helper. One GoalExerciseTimed
 * object is the shared state: the date pickers, the spinner listener, the layout helper and
 * saveGoal all write into it before insertGoal runs. The form is written to activity preferences
 * in onPause and read back at the end of onCreate. Top tabs, the options menu and, when enabled,
 * drawn gestures open other screens.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.GoalExerciseTimed;
import com.CymeRex.GoalLayoutHelperTimed;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalsNewExerciseTimed extends CymeRexActivity implements
		OnGesturePerformedListener {

	/**
	 * Holds the activity itself so the anonymous listeners below can pass it wherever a Context is
	 * needed.
	 */
	private final Context ctx = this;
	final AnalyticsHelper tracker = new AnalyticsHelper();

	/**
	 * Opened in onCreate and closed in onDestroy; both the goal object and the spinner cursor
	 * query through it.
	 */
	private Dbadapter mDbHelper;
	private GoalLayoutHelperTimed mLayoutHelper;
	/**
	 * The goal being built; every input is copied into it, so it must exist before the spinner,
	 * the layout helper or any listener use it.
	 */
	private GoalExerciseTimed mGoal;
	private Bundle extras;
	/**
	 * True when the screen was started with extras, so the spinner is moved to the passed exercise
	 * id; the first spinner selection clears it.
	 */
	boolean isPreSetAssignment;

	private TextView txtStartDate, txtEndDate;
	private Button btnAddButton, btnClearButton;
	private Spinner spnrExerciseAssignment;
	private EditText eTxtDescription, eTxtName;
	private String userDateFormatPreference;

	private GestureLibrary mLibrary;

	/**
	 * One listener serves the buttons, the date fields and the tabs, choosing the action by view
	 * id.
	 */
	private final OnClickListener mClickListener = new OnClickListener() {

		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even when the view itself has
			// haptic feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			case R.id.clear_button:
				clear();
				break;
			case R.id.add_button:
				saveGoal();
				break;
			case R.id.startDate:// Start Date
				// The picked value is only read once the dialog is dismissed, so the date is
				// applied in the dismiss callback rather than here.
				final CalendarPicker calPicker = new CalendarPicker();
				calPicker.showCalendarPicker(ctx).setOnDismissListener(
						new OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								Calendar tempCal = Calendar.getInstance();
								tempCal.setTimeInMillis(mGoal.getStartDate());
								// A dismissed picker with no positive pick leaves tempCal at the
								// current start date, so closing the dialog without choosing
								// keeps it.
								if (calPicker.getDatePicked() > 0) {
									tempCal.setTimeInMillis(calPicker
											.getDatePicked());
								}
								DateTimeUtil
										.displayDateFromMillis(
												txtStartDate,
												tempCal.getTimeInMillis(),
												userDateFormatPreference);
								// The label and the goal are updated from the same value, so the
								// date shown is the one that gets saved.
								mGoal.setStartDate(tempCal.getTimeInMillis());
							}
						});
				break;
			case R.id.targetDate:// End Date
				final CalendarPicker cPicker = new CalendarPicker();
				cPicker.showCalendarPicker(ctx).setOnDismissListener(
						new OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								Calendar tempCal = Calendar.getInstance();
								tempCal.setTimeInMillis(mGoal.getEndDate());
								// Same rule as the start date: no positive pick keeps the end
								// date.
								if (cPicker.getDatePicked() > 0) {
									tempCal.setTimeInMillis(cPicker
											.getDatePicked());
								}
								DateTimeUtil
										.displayDateFromMillis(
												txtEndDate,
												tempCal.getTimeInMillis(),
												userDateFormatPreference);
								// Same as the start date; the two dates are picked independently,
								// and nothing here checks their order.
								mGoal.setEndDate(tempCal.getTimeInMillis());
							}
						});
				break;
			// The first two tabs open the same list screen and differ only in the listType extra.
			case R.id.top_tab1: // Goals List
				Intent launch = new Intent(ctx, GoalsList.class);
				launch.putExtra("listType", GoalsList.ACTIVE);
				startActivity(launch);
				break;
			case R.id.top_tab2:
				launch = new Intent(ctx, GoalsList.class);
				launch.putExtra("listType", GoalsList.COMPLETED);
				startActivity(launch);
				break;
			case R.id.top_tab3: // New Goal
				launch = new Intent(ctx, GoalsNew.class);
				startActivity(launch);
				break;
			}
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goals_new_exercise_timed);
		mDbHelper = new Dbadapter(this);
		// The database must be open before the goal is constructed and before
		// populateAssignmentSpinner queries it.
		mDbHelper.open();
		AdHelper.setAdView(this);
		tracker.startTracker(this);
		tracker.trackPageView("Goals/New/ExerciseTimed");
		userDateFormatPreference = SelectedPreferences
				.getUserDateFormatPreference(this);
		mGoal = new GoalExerciseTimed(mDbHelper);
		extras = getIntent().getExtras();
		// Any extras bundle counts as a preset assignment; Bundle.getLong gives 0 when "_id" is
		// absent. For example, extras with _id 7 set goalAssignment to 7, and the spinner is later
		// moved to the row whose _id is 7.
		if (extras != null) {
			mGoal.goalAssignment = extras.getLong("_id");
			isPreSetAssignment = true;
		} else {
			isPreSetAssignment = false;
		}

		// Get the inputs
		txtStartDate = (TextView) findViewById(R.id.startDate);
		txtEndDate = (TextView) findViewById(R.id.targetDate);
		eTxtDescription = (EditText) findViewById(R.id.goalDescription);
		eTxtName = (EditText) findViewById(R.id.name);
		btnAddButton = (Button) findViewById(R.id.add_button);
		btnClearButton = (Button) findViewById(R.id.clear_button);

		// Set up Listeners
		txtEndDate.setOnClickListener(mClickListener);
		txtStartDate.setOnClickListener(mClickListener);
		btnAddButton.setOnClickListener(mClickListener);
		btnClearButton.setOnClickListener(mClickListener);

		// These show the goal's starting dates; getInstanceData below may replace them with saved
		// ones.
		DateTimeUtil.displayDateFromMillis(txtStartDate,
				mGoal.getStartDate(), userDateFormatPreference);
		DateTimeUtil.displayDateFromMillis(txtEndDate,
				mGoal.getEndDate(), userDateFormatPreference);

		setSectionLabel();
		setTopTabs();
		// Must come after goalAssignment is taken from the extras, because the spinner's preset
		// row is found by comparing against it.
		populateAssignmentSpinner();
		
		View paramLayout = findViewById(R.id.timedParametersLayout);
		// The layout helper has to exist before getInstanceData, which writes straight into its
		// checkboxes and text fields.
		mLayoutHelper = new GoalLayoutHelperTimed(paramLayout, mGoal);

		// Restore previously entered data
		getInstanceData();
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		String userDisplayGestures = SelectedPreferences
				.getUserDisplayGesturesPreference(this);
		// The gesture library is loaded only when the preference is "on", and only then is this
		// activity registered for gestures. So onGesturePerformed, which uses mLibrary, is called
		// only after a load.
		if (userDisplayGestures.equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}

			gestures.addOnGesturePerformedListener(this);
		} else {
			// With gestures off, the overlay still exists but the strokes are not drawn and no
			// listener is attached.
			gestures.setGestureVisible(false);
		}
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only the top prediction is used, and only if its score is above 1.0; unmatched names
		// fall through and do nothing.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				String action = prediction.name;
				if ("newExercise".equals(action)) {
					Intent intent = new Intent(ctx, ExercisesNew.class);
					startActivity(intent);
				} else if ("newMuscleGroup".equals(action)) {
					Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(intent);
				} else if ("newBodyStat".equals(action)) {
					Intent intent = new Intent(ctx, BodyStatsNew.class);
					startActivity(intent);
				} else if ("newGoal".equals(action)) {
					Intent intent = new Intent(ctx, GoalsNewExerciseWeight.class);
					startActivity(intent);
				} else if ("quicklog".equals(action)) {
					Intent intent = new Intent(ctx, QuickLog.class);
					startActivity(intent);
				} else if ("help".equals(action)) {
					Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(intent);
				} else if ("dashboard".equals(action)) {
					Intent intent = new Intent(ctx, Dashboard.class);
					startActivity(intent);
				} else if ("swipeLeft".equals(action)) {
					// nothing to left, do nothing
				} else if ("swipeRight".equals(action)) {
					Intent intent = new Intent(ctx, GoalsList.class);
					// CLEAR_TOP returns to an existing GoalsList in the task and finishes the
					// activities above it, including this one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}

	}
	

	private void setTopTabs() {
		Button topTab1 = (Button) findViewById(R.id.top_tab1);
		Button topTab2 = (Button) findViewById(R.id.top_tab2);
		Button topTab3 = (Button) findViewById(R.id.top_tab3);

		topTab1.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);

		// Marks the third tab, the new-goal tab, as the current section.
		topTab3.setSelected(true);
	}

	private void populateAssignmentSpinner() {
		this.spnrExerciseAssignment = (Spinner) this
				.findViewById(R.id.goalAssignmentSpinner);
		this.spnrExerciseAssignment
				.setOnItemSelectedListener(mItemSelectedListener);

		// The cursor is handed to the activity to manage; it also backs the adapter, so it is not
		// closed here. With no rows the spinner gets no adapter.
		Cursor exercisesCursor = mDbHelper.getTimedExercises();
		startManagingCursor(exercisesCursor);
		if (exercisesCursor.getCount() > 0) {
			String[] from = new String[] { "exercises" };
			int[] to = new int[] { android.R.id.text1 };

			SimpleCursorAdapter assigment = new SimpleCursorAdapter(this,
					R.layout.spinnerlayout, exercisesCursor, from, to);

			assigment.setDropDownViewResource(R.layout.spinnerdialog);
			spnrExerciseAssignment.setAdapter(assigment);
			// Scans every row and selects each whose _id equals the assignment, so with duplicate
			// ids the last match wins. With no match the spinner keeps its default position.
			if (isPreSetAssignment == true) {
				exercisesCursor.moveToFirst();
				while (exercisesCursor.isAfterLast() == false) {
					if (exercisesCursor.getLong(exercisesCursor
							.getColumnIndex("_id")) == mGoal.getAssignment()) {
						spnrExerciseAssignment.setSelection(exercisesCursor
								.getPosition());
					}
					exercisesCursor.moveToNext();
				}
			}
		}
	}

	private void saveGoal() {
		mGoal.setName(eTxtName.getText().toString());
		mGoal.setDescription(eTxtDescription.getText().toString());
		// The layout helper copies its target fields into the goal, so this must happen before
		// insertGoal.
		mLayoutHelper.setParameters();
		// An empty name shows a dialog and skips the insert.
		if (mGoal.getName().length() < 1) {
			showIncompleteGoalDialog("Please enter a name for this goal.");
		} else {
			mGoal.insertGoal();
		}
		// Success is detected only through a positive id on the goal, so the toast and the reset
		// depend on insertGoal having set one.
		if (mGoal.getId() > 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Your new goal has been added!", android.widget.Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			clear();
		}
	}

	private void showIncompleteGoalDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// OK only closes the dialog, leaving the form as it was so the user can
						// add a name.
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void clear() {
		// The goal is reset first so the date labels below show its reset dates rather than the
		// old ones.
		mGoal.clearData();
		mLayoutHelper.clear();
		eTxtName.setText("");
		eTxtDescription.setText("");
		DateTimeUtil.displayDateFromMillis(txtStartDate,
				mGoal.getStartDate(), userDateFormatPreference);
		DateTimeUtil.displayDateFromMillis(txtEndDate,
				mGoal.getEndDate(), userDateFormatPreference);
		// Moving the spinner to row 0 fires the item-selected listener when the position changes,
		// which sets the assignment to that row's id.
		spnrExerciseAssignment.setSelection(0);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent launch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launch);
			return true;
		case R.id.menuSettings:
			launch = new Intent(getApplicationContext(), Settings.class);
			startActivity(launch);
			return true;
		case R.id.menuHelp:
			launch = new Intent(getApplicationContext(),
					SettingsHelpQuickstart.class);
			startActivity(launch);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setSectionLabel() {
		TextView sectionLabel = (TextView) this.findViewById(R.id.sectionLabel);
		sectionLabel.setText("Goals");
	}

	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_GOALS);
	}

	/**
	 * The keys must match those in saveInstanceData. A missing date falls back to the goal's
	 * current date, so a first launch shows the goal's starting dates. Each value is set both on
	 * the widget and on the goal, so saving right away uses the restored values.
	 */
	private void getInstanceData() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		eTxtDescription.setText(prefs.getString("newExerciseTimedGoalNote", ""));
		eTxtName.setText(prefs.getString("newExerciseTimedGoalName", ""));
		txtStartDate.setText(DateTimeUtil.getDateFromMillis(
						prefs.getLong("newExerciseTimedGoalStart", mGoal
								.getStartDate()), SelectedPreferences
								.getUserDateFormatPreference(ctx)));
		txtEndDate.setText(DateTimeUtil.getDateFromMillis(
						prefs.getLong("newExerciseTimedGoalEnd", mGoal
								.getEndDate()), SelectedPreferences
								.getUserDateFormatPreference(ctx)));
		mGoal.setStartDate(prefs
				.getLong("newExerciseTimedGoalStart", mGoal.getStartDate()));
		mGoal.setEndDate(prefs.getLong("newExerciseTimedGoalEnd",
				mGoal.getEndDate()));
		mGoal.setName(prefs.getString("newExerciseTimedGoalName", ""));
		mGoal.setDescription(prefs.getString("newExerciseTimedGoalNote", ""));
		
		// The longer-than and faster-than boxes exclude each other: restoring one disables the
		// other. Either one restores the same hours, minutes and seconds.
		if (prefs.getBoolean("newExerciseTimedGoalTimeLongerChecked", false)) {
			mLayoutHelper.cbxTimeLongerThan.setChecked(true);
			mLayoutHelper.cbxTimeFasterThan.setEnabled(false);
			mLayoutHelper.eTxtHours.setText(prefs.getString(
					"newExerciseTimedGoalHours", ""));
			mLayoutHelper.eTxtMinutes.setText(prefs.getString(
					"newExerciseTimedGoalMinutes", ""));
			mLayoutHelper.eTxtSeconds.setText(prefs.getString(
					"newExerciseTimedGoalSeconds", ""));
		}
		if (prefs.getBoolean("newExerciseTimedGoalTimeFasterChecked", false)) {
			mLayoutHelper.cbxTimeFasterThan.setChecked(true);
			mLayoutHelper.cbxTimeLongerThan.setEnabled(false);
			mLayoutHelper.eTxtHours.setText(prefs.getString(
					"newExerciseTimedGoalHours", ""));
			mLayoutHelper.eTxtMinutes.setText(prefs.getString(
					"newExerciseTimedGoalMinutes", ""));
			mLayoutHelper.eTxtSeconds.setText(prefs.getString(
					"newExerciseTimedGoalSeconds", ""));
		}
		if (prefs.getBoolean("newExerciseTimedGoalTimeDistanceChecked", false)) {
			mLayoutHelper.cbxDistance.setChecked(true);
			mLayoutHelper.eTxtDistance.setText(prefs.getString(
					"newExerciseTimedGoalDistance", ""));
		}
		if (prefs.getBoolean("newExerciseTimedGoalTimeResistanceChecked", false)) {
			mLayoutHelper.cbxResistance.setChecked(true);
			mLayoutHelper.eTxtResistance.setText(prefs.getString(
					"newExerciseTimedGoalResistance", ""));
		}
		if (prefs.getBoolean("newExerciseTimedGoalTimeElevationChecked", false)) {
			mLayoutHelper.cbxElevation.setChecked(true);
			mLayoutHelper.eTxtElevation.setText(prefs.getString(
					"newExerciseTimedGoalElevation", ""));
		}
		// Runs after every box is restored, so the helper sees the final checked state.
		mLayoutHelper.showAllCheckedTargets();
	}

	/**
	 * Every field is stored whether or not its box is checked, and commit writes synchronously.
	 * After a successful save, clear() has emptied the form, so the next pause stores the empty
	 * form.
	 */
	private void saveInstanceData() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		Editor prefs = preferences.edit();
		prefs.putString("newExerciseTimedGoalName", eTxtName.getText()
				.toString());
		prefs.putString("newExerciseTimedGoalNote", eTxtDescription.getText()
				.toString());
		prefs.putLong("newExerciseTimedGoalStart", mGoal.getStartDate());
		prefs.putLong("newExerciseTimedGoalEnd", mGoal.getEndDate());
		prefs.putString("newExerciseTimedGoalHours", mLayoutHelper.eTxtHours.getText().toString());
		prefs.putString("newExerciseTimedGoalMinutes", mLayoutHelper.eTxtMinutes.getText().toString());
		prefs.putString("newExerciseTimedGoalSeconds", mLayoutHelper.eTxtSeconds.getText().toString());
		prefs.putString("newExerciseTimedGoalDistance", mLayoutHelper.eTxtDistance.getText().toString());
		prefs.putString("newExerciseTimedGoalResistance", mLayoutHelper.eTxtResistance.getText().toString());
		prefs.putString("newExerciseTimedGoalElevation", mLayoutHelper.eTxtElevation.getText().toString());
		prefs.putBoolean("newExerciseTimedGoalTimeLongerChecked", mLayoutHelper.cbxTimeLongerThan.isChecked());
		prefs.putBoolean("newExerciseTimedGoalTimeFasterChecked", mLayoutHelper.cbxTimeFasterThan.isChecked());
		prefs.putBoolean("newExerciseTimedGoalTimeDistanceChecked", mLayoutHelper.cbxDistance.isChecked());
		prefs.putBoolean("newExerciseTimedGoalTimeResistanceChecked", mLayoutHelper.cbxResistance.isChecked());
		prefs.putBoolean("newExerciseTimedGoalTimeElevationChecked", mLayoutHelper.cbxElevation.isChecked());
		prefs.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveInstanceData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	/**
	 * For a SimpleCursorAdapter the item id is the row's _id column, so the goal's assignment
	 * becomes the exercise's database id. An IllegalStateException from the adapter leaves the
	 * assignment at 0.
	 */
	public OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int position, long id) {
			try {
				mGoal.setAssignment(spnrExerciseAssignment.getAdapter()
						.getItemId(position));
				// After any selection, including the preset one, the assignment follows the user's
				// choice.
				isPreSetAssignment = false;
			} catch (IllegalStateException ise) {
				mGoal.setAssignment(0);
			}
		}

		public void onNothingSelected(AdapterView<?> parentView) {
		}
	};
}
