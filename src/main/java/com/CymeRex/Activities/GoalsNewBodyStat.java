/*
 * Builds a screen for creating a goal tied to one body stat, keeping the form's values in a single
 * GoalBodyStat that the date pickers, the assignment spinner, the layout helper, add and clear all
 * read and write. onCreate opens the database adapter, builds the goal, reads a preset assignment
 * from the intent, fills the spinner from the body stats cursor, and then restores an unsaved
 * draft from the activity's private preferences. onPause writes that draft back, so text typed
 * here survives leaving the screen and returns on the next onCreate. Adding inserts the goal only
 * when it has a name and clears the form once the goal has a positive id. Gestures drawn over the
 * screen can open other screens when the user's gesture preference is "on".
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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
import com.CymeRex.GoalBodyStat;
import com.CymeRex.GoalLayoutHelperBodyStat;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalsNewBodyStat extends CymeRexActivity implements OnGesturePerformedListener {
	
	/**
	 * The activity itself, kept so that the anonymous listeners below can pass a Context where
	 * their own this would be the listener.
	 */
	private final Context ctx = this;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	private Spinner spnrBodyStatAssignment;
	private Button btnAddButton;
	private Button btnClearButton;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private EditText eTxtGoalName;
	private EditText eTxtGoalDescription;
	private Dbadapter mDbHelper;
	private String userDateFormatPreference;
	private GoalBodyStat mGoal;
	private GoalLayoutHelperBodyStat mLayoutHelper;
	private GestureLibrary mLibrary;
	private Bundle extras;
	/**
	 * True when the launching intent carried extras, in which case the assignment comes from its
	 * "_id" value and the spinner is moved to the matching row.
	 */
	boolean isPreSetAssignment;

	/**
	 * One listener serves both date fields, both buttons and all three top tabs, dispatching on
	 * the view id after a long-press haptic pulse that ignores the view's own feedback setting.
	 */
	private final OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {

				case R.id.clear_button:
					clear();
					break;
				case R.id.add_button:
					addGoal();
					break;
				case R.id.startDate:
					
					final CalendarPicker calPicker = new CalendarPicker();
					
					// The picked date is read only when the dialog is dismissed, so the goal and
					// the label change together after the user closes the picker.
					calPicker.showCalendarPicker(ctx).setOnDismissListener(new OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							final Calendar tempCal = Calendar.getInstance();
							tempCal.setTimeInMillis(mGoal.getStartDate());
							
							// When the picker reports no date (zero or less), both the shown date
							// and the goal keep the current start date.
							if (calPicker.getDatePicked() > 0) {
								tempCal.setTimeInMillis(calPicker.getDatePicked());
							}
							
							DateTimeUtil.displayDateFromMillis(txtStartDate, tempCal.getTimeInMillis(), userDateFormatPreference);
							// The goal is written even when nothing was picked, which just stores
							// its own start date again.
							mGoal.setStartDate(tempCal.getTimeInMillis());
						}
					});
					
					break;
				case R.id.targetDate:
					
					final CalendarPicker cPicker = new CalendarPicker();
					
					cPicker.showCalendarPicker(ctx).setOnDismissListener(new OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							final Calendar tempCal = Calendar.getInstance();
							tempCal.setTimeInMillis(mGoal.getEndDate());
							
							// Same fallback as the start date: no picked date keeps the target
							// date.
							if (cPicker.getDatePicked() > 0) {
								tempCal.setTimeInMillis(cPicker.getDatePicked());
							}
							
							DateTimeUtil.displayDateFromMillis(txtEndDate, tempCal.getTimeInMillis(), userDateFormatPreference);
							mGoal.setEndDate(tempCal.getTimeInMillis());
						}
					});

					break;
				// The first two tabs open the same list screen, told by the "listType" extra
				// whether to show active or completed goals.
				case R.id.top_tab1:
					Intent launch = new Intent(ctx, GoalsList.class);
					launch.putExtra("listType", GoalsList.ACTIVE);

					startActivity(launch);
					break;
				case R.id.top_tab2:
					launch = new Intent(ctx, GoalsList.class);
					launch.putExtra("listType", GoalsList.COMPLETED);
					startActivity(launch);
					break;
				case R.id.top_tab3:
					launch = new Intent(ctx, GoalsNew.class);
					startActivity(launch);
					break;
			}
		}
	};


	/**
	 * Stores the selected row's adapter id as the goal's assignment; with a SimpleCursorAdapter
	 * this is the row's _id column.
	 */
	public AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			try {
				mGoal.setAssignment(spnrBodyStatAssignment.getAdapter().getItemId(position));
			} catch (IllegalStateException e) {
				// If reading the id throws IllegalStateException, the assignment falls back to 0
				// rather than keeping the previous row.
				mGoal.setAssignment(0L);
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goals_new_bodystat);

		mDbHelper = new Dbadapter(this);
		// Opened for the activity's whole life and closed in onDestroy; the goal and the spinner
		// cursor both depend on it.
		mDbHelper.open();
		
		AdHelper.setAdView(this);
		
		/**
		 * Load up the tracker for analytics
		 */
		
		tracker.startTracker(this);
		tracker.trackPageView("Goals/New/BodyStat");
		
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		mGoal = new GoalBodyStat(mDbHelper);
		
		extras = getIntent().getExtras();
		
		if(extras != null) {
			// Bundle.getLong returns 0 when "_id" is missing, so extras without that key still
			// count as a preset with assignment 0.
			mGoal.goalAssignment = extras.getLong("_id");
			isPreSetAssignment = true;
		} else {
			isPreSetAssignment = false;
		}

		txtStartDate = (TextView) findViewById(R.id.startDate);
		txtEndDate = (TextView) findViewById(R.id.targetDate);
		
		eTxtGoalName = (EditText) findViewById(R.id.name);
		eTxtGoalDescription = (EditText) findViewById(R.id.goalDescription);
		
		btnAddButton = (Button) findViewById(R.id.add_button);
		btnClearButton = (Button) findViewById(R.id.clear_button);

		// These show the new goal's default dates; getInstanceData below may replace them with a
		// saved draft.
		DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(), userDateFormatPreference);
		DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(), userDateFormatPreference);

		txtEndDate.setOnClickListener(mClickListener);
		txtStartDate.setOnClickListener(mClickListener);
		btnAddButton.setOnClickListener(mClickListener);
		btnClearButton.setOnClickListener(mClickListener);

		// populateAssignmentSpinner must run after mGoal and isPreSetAssignment are set above,
		// because it compares each row with the goal's assignment.
		setSectionLabel();
		setTopTabs();
		populateAssignmentSpinner();

		View paramLayout = findViewById(R.id.bodystatParametersLayout);
		
		// The helper gets the same goal object, and it has to exist before getInstanceData, which
		// writes into its target value field and radio group.
		mLayoutHelper = new GoalLayoutHelperBodyStat(ctx, paramLayout, mGoal);

		// Restores the draft last, so saved dates, name and target override the defaults shown
		// above.
		getInstanceData();
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// A gesture library that fails to load finishes the activity; with gestures off, strokes
		// are drawn invisibly and no listener is added.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}
	
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// Only the best prediction is used, and only when its score is above 1.0; a top score of
		// 0.8 or an unknown name does nothing.
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;
			if ("newExercise".equals(action)) {
				final Intent i = new Intent(ctx, ExercisesNew.class);
				startActivity(i);
			} else if ("newMuscleGroup".equals(action)) {
				final Intent i = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(i);
			} else if ("newBodyStat".equals(action)) {
				final Intent i = new Intent(ctx, BodyStatsNew.class);
				startActivity(i);
			} else if ("newGoal".equals(action)) {
				final Intent i = new Intent(ctx, GoalsNewExerciseWeight.class);
				startActivity(i);
			} else if ("quicklog".equals(action)) {
				final Intent i = new Intent(ctx, QuickLog.class);
				startActivity(i);
			} else if ("help".equals(action)) {
				final Intent i = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(i);
			} else if ("dashboard".equals(action)) {
				final Intent i = new Intent(ctx, Dashboard.class);
				startActivity(i);
			} else if ("swipeLeft".equals(action)) {
				// Do nothing
			} else if ("swipeRight".equals(action)) {
				final Intent i = new Intent(ctx, GoalsList.class);
				// CLEAR_TOP brings an existing goal list in this task to the front and removes the
				// screens above it, this one included, instead of stacking a new list.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
	}

	private void setTopTabs() {
		final Button topTab1 = (Button) findViewById(R.id.top_tab1);
		final Button topTab2 = (Button) findViewById(R.id.top_tab2);
		final Button topTab3 = (Button) findViewById(R.id.top_tab3);

		topTab1.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);

		// The third tab is marked selected because it stands for this new-goal screen.
		topTab3.setSelected(true);
	}

	private void populateAssignmentSpinner() {
		spnrBodyStatAssignment = (Spinner) findViewById(R.id.goalAssignmentSpinner);
		spnrBodyStatAssignment.setOnItemSelectedListener(mItemSelectedListener);

		Cursor bodyStatsCursor = mDbHelper.getAllBodyStats();
		// The activity manages the cursor's lifecycle, and it stays open while the spinner adapter
		// reads from it.
		startManagingCursor(bodyStatsCursor);
		
		// With no body stats the spinner gets no adapter, the listener never fires, and the
		// assignment keeps whatever onCreate set.
		if (bodyStatsCursor.getCount() > 0) {
			String[] from = new String[] { "bStat" };
			int[] to = new int[] { android.R.id.text1 };
			SimpleCursorAdapter assigment = new SimpleCursorAdapter(this, R.layout.spinnerlayout, bodyStatsCursor, from, to);
			assigment.setDropDownViewResource(R.layout.spinnerdialog);
			spnrBodyStatAssignment.setAdapter(assigment);
			
			if(isPreSetAssignment) {
				// Walks the cursor until past its last row, and the cursor position is used as the
				// spinner position; if several rows matched, the last match would stay selected,
				// and with no match the selection is left alone.
				while (!bodyStatsCursor.isAfterLast()) {
					final long bodyStatId = bodyStatsCursor.getLong(bodyStatsCursor.getColumnIndex("_id"));
					
					if (bodyStatId == mGoal.getAssignment()) {
						spnrBodyStatAssignment.setSelection(bodyStatsCursor.getPosition());
					}
					
					bodyStatsCursor.moveToNext();
				}
			}
		}

	}

	private void addGoal() {
		// The layout helper's parameters are applied to the goal before the name and description
		// are copied from their fields.
		mLayoutHelper.setParameters();
		mGoal.setName(eTxtGoalName.getText().toString());
		mGoal.setDescription(eTxtGoalDescription.getText().toString());

		// An empty name only shows a dialog; nothing is inserted and the form keeps its values.
		if (mGoal.getName().length() < 1) {
			showIncompleteGoalDialog("Please enter a name for this goal.");
		} else {
			mGoal.insertGoal();
		}
		
		// Success is judged by the goal's id being positive after the branch, not by which branch
		// ran, and a success clears the form for the next goal.
		if (mGoal.getId() > 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "Your new goal has been added!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			clear();
		}
	}

	private void showIncompleteGoalDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	private void clear() {
		// The goal resets itself first, so the date labels below show the goal's reset dates
		// rather than the old ones.
		mGoal.clearData();
		eTxtGoalName.setText("");
		eTxtGoalDescription.setText("");
		mLayoutHelper.clear();

		DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(), userDateFormatPreference);
		DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(), userDateFormatPreference);
		// Returns the spinner to the first body stat; the item listener then updates the
		// assignment if the selection changed.
		spnrBodyStatAssignment.setSelection(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		final MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
			case R.id.menuDashboard:
				final Intent launch = new Intent(getApplicationContext(), Dashboard.class);
				
				startActivity(launch);
				
				break;
			case R.id.menuSettings:
				final Intent intent = new Intent(getApplicationContext(), Settings.class);
				
				startActivity(intent);
				
				break;
			case R.id.menuHelp:
				final Intent helpLaunch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				
				startActivity(helpLaunch);
				
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	private void setSectionLabel() {
		((TextView) findViewById(R.id.sectionLabel)).setText("Goals");
	}

	/** Called when the title is clicked */
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_GOALS);
	}
	
	private void getInstanceData() {
		// Each key read here is written by saveInstanceData, and the date defaults are the goal's
		// current dates, so with no saved draft the screen keeps the new goal's defaults.
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
		eTxtGoalDescription.setText(prefs.getString("newBodyStatGoalNote", ""));
		eTxtGoalName.setText(prefs.getString("newBodyStatGoalName", ""));
		mLayoutHelper.eTxtTargetValue.setText(prefs.getString("newBodyStatGoalTargetValue", ""));
		// The label is formatted with the preference read again rather than the cached field, but
		// it is the same user setting.
		txtStartDate.setText(DateTimeUtil.getDateFromMillis(prefs.getLong("newBodyStatGoalStart", mGoal.getStartDate()), SelectedPreferences.getUserDateFormatPreference(ctx)));
		txtEndDate.setText(DateTimeUtil.getDateFromMillis(prefs.getLong("newBodyStatGoalEnd", mGoal.getEndDate()), SelectedPreferences.getUserDateFormatPreference(ctx)));
		// With no saved choice the greater-than radio button is checked.
		mLayoutHelper.rGrpTargetVariable.check(prefs.getInt("newBodyStatGoalTargetVariable", R.id.measurementGreaterThan));
		
		// The goal gets the same restored values as the widgets, so an immediate add uses them
		// even before any field is edited.
		mGoal.setStartDate(prefs.getLong("newBodyStatGoalStart", mGoal.getStartDate()));
		mGoal.setEndDate(prefs.getLong("newBodyStatGoalEnd", mGoal.getEndDate()));
		mGoal.setName(prefs.getString("newBodyStatGoalName", ""));
		mGoal.setDescription(prefs.getString("newBodyStatGoalNote", ""));
		
		// An empty saved value leaves the target alone; a saved "72.5" becomes 72.5f on the goal.
		if (!prefs.getString("newBodyStatGoalTargetValue", "").equals("")) {
			try {
				mGoal.setTargetValue(Float.parseFloat(prefs.getString("newBodyStatGoalTargetValue", "")));
			} catch (NumberFormatException e) {
				// The saved text stays in the field and the goal keeps its default target value.
			}
		}

	}
	
	private void saveInstanceData() {
		// These are the activity's own private preferences, so the draft belongs to this screen
		// alone.
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();
		
		edit.putString("newBodyStatGoalName", eTxtGoalName.getText().toString());
		edit.putString("newBodyStatGoalNote", eTxtGoalDescription.getText().toString());
		edit.putString("newBodyStatGoalTargetValue", mLayoutHelper.eTxtTargetValue.getText().toString());
		
		// Only the three known radio ids are stored; any other checked id, such as none checked,
		// leaves the previously saved choice in place.
		switch (mLayoutHelper.rGrpTargetVariable.getCheckedRadioButtonId()) {
			case R.id.measurementGreaterThan:
				edit.putInt("newBodyStatGoalTargetVariable", R.id.measurementGreaterThan);
				break;
			case R.id.measurementLessThan:
				edit.putInt("newBodyStatGoalTargetVariable", R.id.measurementLessThan);
				break;
			case R.id.noneRadioButton:
				edit.putInt("newBodyStatGoalTargetVariable", R.id.noneRadioButton);
				break;
			default:
				break;
		}
		
		// Dates come from the goal rather than the labels, since the pickers and getInstanceData
		// keep the goal's millisecond values current.
		edit.putLong("newBodyStatGoalStart",mGoal.getStartDate());
		edit.putLong("newBodyStatGoalEnd", mGoal.getEndDate());
		
		// commit writes synchronously, so the draft is on disk before the pause finishes.
		edit.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the draft even after a successful add, when the cleared form
		// is saved instead.
		saveInstanceData();
	}

    @Override
    protected void onStop() {
      super.onStop();
      // The analytics tracker started in onCreate is stopped once the screen is no longer visible.
      tracker.stopTracker();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database adapter opened in onCreate.
		mDbHelper.close();
	}

}
