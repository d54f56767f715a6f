package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.Routine;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Edits a routine's name and description. Unsaved text is kept in this activity's preferences
 * under keys tied to the routine's row id, so it survives leaving and returning.
 */
public class RoutinesEdit extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	private Bundle extras;

	private final Context ctx = this;
	private Button btnSave, btnReset;
	private EditText eTxtRoutineName, eTxtRoutineNote;
	private Routine mRoutine;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	private Dbadapter mDbHelper;
	private GestureLibrary mLibrary;

	/** On create of activity */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routines_edit);

		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		/** Prepare the analytics tracker for this activity */
		tracker.startTracker(this);
		tracker.trackPageView("Routines/Edit");

		/** Grab the views and assign them to objects */
		eTxtRoutineName = (EditText) findViewById(R.id.routineName);
		eTxtRoutineNote = (EditText) findViewById(R.id.editRoutineDescription);
		btnSave = (Button) findViewById(R.id.save_button);
		btnReset = (Button) findViewById(R.id.reset_button);
		btnSave.setText("Save Changes");

		/** Set click listeners for buttons */
		btnReset.setOnClickListener(mClickListener);
		btnSave.setOnClickListener(mClickListener);

		/** Get the bundle of information passed to this activity */
		extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras the routine is built with row id -1. saveRoutineChanges then skips
			// the toast and navigation because the id is not above 0.
			mRoutine = new Routine(mDbHelper, extras.getLong("_id"));
		} else {
			/** Set a value of -1 */
			mRoutine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
		}

		/** set the section label to Routines */
		setSectionLabel();

		/** Set the top tabs */
		setTopTabs();

		/** Populate the fields */
		populateFields();

		/** Get Instance Data For This Item */
		getInstanceData();

		/** Handle Gestures */
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// Gestures are only wired up when the preference reads "on", so mLibrary is never used
		// while still null. A failed library load closes the screen.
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

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			if (prediction.score > 1.0) {

				String action = prediction.name;

				if ("newExercise".equals(action)) {
					Intent goExercisesNew = new Intent(ctx, ExercisesNew.class);
					startActivity(goExercisesNew);
				} else if ("newMuscleGroup".equals(action)) {
					Intent goExerciseNewMuscleGroup = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(goExerciseNewMuscleGroup);
				} else if ("newBodyStat".equals(action)) {
					Intent goBodyStatsNew = new Intent(ctx, BodyStatsNew.class);
					startActivity(goBodyStatsNew);
				} else if ("newGoal".equals(action)) {
					Intent goGoalsNew = new Intent(ctx, GoalsNew.class);
					startActivity(goGoalsNew);
				} else if ("quicklog".equals(action)) {
					Intent goQuickLog = new Intent(ctx, QuickLog.class);
					startActivity(goQuickLog);
				} else if ("help".equals(action)) {
					Intent goHelp = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(goHelp);
				} else if ("dashboard".equals(action)) {
					Intent goDashboard = new Intent(ctx, Dashboard.class);
					startActivity(goDashboard);
				} else if ("swipeLeft".equals(action)) {
					Intent goRoutinesLog = new Intent(getApplicationContext(), RoutinesLog.class);
					goRoutinesLog.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(goRoutinesLog);
				} else if ("swipeRight".equals(action)) {
					// Edit is the first tab; nothing lies before it
				}

			}
		}
	}

	/** Set the top tabs */
	private void setTopTabs() {
		// Where each tab goes is set by id in mClickListener, not by these names. top_tab1 opens
		// RoutinesView, top_tab2 RoutinesLog, top_tab3 RoutinesStats, top_tab4 RoutinesHistory.
		final Button btnTabWeeklyPlan = (Button) findViewById(R.id.top_tab4);
		final Button btnTabLog = (Button) findViewById(R.id.top_tab3);
		final Button btnTabStats = (Button) findViewById(R.id.top_tab2);
		final Button btnTabEdit = (Button) findViewById(R.id.top_tab1);

		/** Set click listeners for Buttons */
		btnTabWeeklyPlan.setOnClickListener(mClickListener);
		btnTabLog.setOnClickListener(mClickListener);
		btnTabStats.setOnClickListener(mClickListener);
		btnTabEdit.setOnClickListener(mClickListener);

		/** Select the current tab */
		btnTabEdit.setSelected(true);
	}

	/** Populate Fields with values from mRoutine */
	private void populateFields() {
		// onCreate calls this before getInstanceData. Any non-empty draft in preferences therefore
		// replaces these database values on screen.
		eTxtRoutineName.setText(mRoutine.getRoutineName());
		eTxtRoutineNote.setText(mRoutine.getRoutineDescription());
	}

	/** Reset the Routine */
	private void reset() {
		// Stored drafts are not removed here. The next onPause overwrites them with the values
		// just reloaded.
		mRoutine.resetRoutineData();
		populateFields();
	}

	private boolean saveRoutineChanges() {
		String ename = eTxtRoutineName.getText().toString();
		String enote = eTxtRoutineNote.getText().toString();
		if (enote.length() < 1) {
			enote = "";
		}
		// Only an empty name is refused; a name of spaces passes this check. When refused, the
		// dialog shows, nothing is written and false is returned.
		if (ename.length() < 1) {
			/** Alert dialog for no routine name */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a name for this routine.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			builder.create();
			builder.show();
			return false;
		} else {
			/** Update the routine */
			mDbHelper.updateRoutine(mRoutine.getRoutineRowId(), ename, enote);

			// The update call above runs for any row id. Only an id above 0 gets the confirmation
			// toast, the move to RoutinesView and a true result.
			if (mRoutine.getRoutineRowId() > 0) {
				/** Toast to notify that the save completed */
				Toast toast = Toast.makeText(getApplicationContext(), ename
						+ " has been updated successfully.",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				/** Go back to the view page for this routine */
				Intent goRoutinesCreate = new Intent(ctx, RoutinesView.class);
				goRoutinesCreate.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(goRoutinesCreate);

				return true;
			}
		}
		return false;

	}

	/** Click listeners for buttons */
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the vibration play even when the tapped view has
			// haptic feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			
			case R.id.reset_button:
				/** Set the fields to the values stored in the database */
				reset();
				break;
				
			case R.id.save_button:
				/** Run the helper method to save changes */
				saveRoutineChanges();
				break;
			
			case R.id.top_tab1:
				/** Goto View */
				Intent goRoutinesEdit = new Intent(getApplicationContext(), RoutinesView.class);
				goRoutinesEdit.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(goRoutinesEdit);
				break;
				
			case R.id.top_tab2:
				/** Goto Log */
				Intent goRoutinesStats = new Intent(getApplicationContext(), RoutinesLog.class);
				goRoutinesStats.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(goRoutinesStats);
				break;
			
			case R.id.top_tab3:
				/** Goto Stats */
				Intent goRoutinesLog = new Intent(getApplicationContext(), RoutinesStats.class);
				goRoutinesLog.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(goRoutinesLog);
				break;
				
			case R.id.top_tab4:
				/** Goto History */
				Intent goRoutinesWeeklyPlan = new Intent(getApplicationContext(), RoutinesHistory.class);
				goRoutinesWeeklyPlan.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(goRoutinesWeeklyPlan);
				break;
			}

		}
	};

	/** On creating a new menu specific to this activity */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	/** On selecting an item from the menu */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent goDashboardMenu = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(goDashboardMenu);
			return true;
		case R.id.menuSettings:
			Intent goSettings = new Intent(getApplicationContext(), Settings.class);
			startActivity(goSettings);
			return true;
		case R.id.menuHelp:
			Intent goHelpMenu = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(goHelpMenu);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/** Set the section label */
	private void setSectionLabel() {
		final TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Routines");
	}

	/** Go the Routines section */
	public void onSectionClick(View view) {
		super.onSectionClick(view);
		TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
	}


	/**
	 * Get the data stored in the SharedPreferences
	 * When returning to the app we want it to retain the data the user was working with
	 */
	private void getInstanceData() {
		// Restore preferences
		SharedPreferences pref = getPreferences(MODE_PRIVATE);

		// Set the UI elements to the saved values if they are not empty
		if (!pref.getString("editRoutineName" + mRoutine.getRoutineRowId(), "").equals(""))
			eTxtRoutineName.setText(pref.getString("editRoutineName" + mRoutine.getRoutineRowId(), ""));
		// Keys carry the row id, for example "editRoutineName7" for routine 7, so each routine
		// keeps its own draft. An empty stored string counts as no draft, so a field left blank
		// does not override the database value.
		if (!pref.getString("editRoutineNote" + mRoutine.getRoutineRowId(), "").equals(""))
			eTxtRoutineNote.setText(pref.getString("editRoutineNote" + mRoutine.getRoutineRowId(), ""));
	}

	/**
	 * Update the SharedPreference file with the current data
	 * When returning to the app we want it to retain the data the user was working with
	 */
	private void saveInstanceData() {
		// Save values to preferences
		SharedPreferences pref = getPreferences(MODE_PRIVATE);

		// Get preferences editor, put values, and commit them
		SharedPreferences.Editor prefsEditor = pref.edit();
		// Written on every pause, including right after a successful save. The stored draft then
		// matches what was saved.
		prefsEditor.putString("editRoutineName" + mRoutine.getRoutineRowId(), eTxtRoutineName.getText().toString());
		prefsEditor.putString("editRoutineNote" + mRoutine.getRoutineRowId(), eTxtRoutineNote.getText().toString());
		// commit() writes synchronously, so the draft is on disk before onPause returns.
		prefsEditor.commit();
	}

	/** Ensure we save the instance data when the activity is paused */
	protected void onPause() {
		super.onPause();

		/** Save our values */
		saveInstanceData();
	}

	/** Stop the analytics tracker */
	protected void onStop() {
		super.onStop();
		tracker.stopTracker();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closed last because onCreate and the save path both use this helper.
		mDbHelper.close();
	}
}
