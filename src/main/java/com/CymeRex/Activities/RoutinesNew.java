/*
 * Collects a name and note for a new routine, saves it, then moves on to adding exercises. The add
 * button calls saveRoutine, which refuses an empty name with a dialog; otherwise it inserts the
 * routine. When the returned row id is positive, saveRoutine clears the form, and the listener
 * opens RoutinesNewAddExercises with that id. The field text is saved to this activity's own
 * preferences in onPause and read back in onCreate, so an unsaved draft survives leaving the
 * screen. After a successful save the fields are already cleared, so the draft stored is empty.
 */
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

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class RoutinesNew extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{

	/* EditText objects so we can grab data for creating new routines */
	private EditText routineName;

	private EditText routineNote;

	/* Button objects to control user interaction */
	private Button add_button;

	private Button clear_button;

	/**
	 * Row id returned by the last insert; the add handler passes it on only when saveRoutine
	 * returned true.
	 */
	private long mRoutineRowId;

	/**
	 * Sent to RoutinesNewAddExercises as the "section" extra.
	 */
	private final int NEW_ROUTINE = 10;

	// Private db instance for the duration of the activity
	private Dbadapter mDbHelper;

	//Keep track of self for ClickListener
	private final Context ctx = this;

	//Gestures variables
	private GestureLibrary mLibrary;

	final AnalyticsHelper tracker = new AnalyticsHelper();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The database is opened before any tap can reach saveRoutine. getInstanceData runs after
		// the EditTexts are found because it writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routines_new);

		/*---------------------------
		 * Database housekeeping
		 * --------------------------- */
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		// Start Analytics tracking
		tracker.startTracker(this);
		tracker.trackPageView("Routines/New");

		//Ads
		AdHelper.setAdView(this);		

		// Grab our EditText objects from the layout
		routineName = (EditText) findViewById(R.id.routineName);
		routineNote = (EditText) findViewById(R.id.routineDescription);

		// Grab our buttons from the layout
		add_button = (Button) findViewById(R.id.add_button);
		clear_button = (Button) findViewById(R.id.clear_button);

		clear_button.setOnClickListener(mClickListener);
		add_button.setOnClickListener(mClickListener);

		setSectionLabel();
		setTopTabs();

		getInstanceData();

		//Gestures
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		String userDisplayGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);

		// Gestures are recognised only when the preference is exactly "on"; otherwise no listener
		// is added and mLibrary stays unset.
		if (userDisplayGestures.equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}

			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}

	// Gesture listener
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only the best-scoring prediction is examined, and it acts only when its score is above
		// 1.0.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				String action = prediction.name;

				if ("newExercise".equals(action)) {
					Intent launch = new Intent(ctx, ExercisesNew.class);
					startActivity(launch);
				} else if ("newMuscleGroup".equals(action)) {
					Intent launch = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(launch);
				} else if ("newBodyStat".equals(action)) {
					Intent launch = new Intent(ctx, BodyStatsNew.class);
					startActivity(launch);
				} else if ("newGoal".equals(action)) {
					Intent launch = new Intent(ctx, GoalsNew.class);
					startActivity(launch);
				} else if ("quicklog".equals(action)) {
					Intent launch = new Intent(ctx, QuickLog.class);
					startActivity(launch);
				} else if ("help".equals(action)) {
					Intent launch = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(launch);
				} else if ("dashboard".equals(action)) {
					Intent launch = new Intent(ctx, Dashboard.class);
					startActivity(launch);
				} else if ("swipeLeft".equals(action)) {
					// No screen to the left of this one
				} else if ("swipeRight".equals(action)) {
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing RoutinesList and finishes
					// the screens above it, instead of stacking a new copy.
					Intent launch = new Intent(ctx, RoutinesList.class);
			        launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivity(launch);
				}
			}
		}
	}

	// Use this OnClickListener to set the haptic feedback for all views on
	// screen
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		// Every tap gives haptic feedback, even when the view's own haptic setting is off.
		public void onClick(View v) {

			// Provide haptic feedback
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {
			case R.id.top_tab1:
				// Tab1 opens RoutinesList without the clear-top flag that the swipe uses.
				Intent launch = new Intent(ctx, RoutinesList.class);
				startActivity(launch);
				break;
			case R.id.clear_button:
				clear();
				break;
			case R.id.add_button:

				// Moves on only when saveRoutine returns true, which means a row was inserted with
				// a positive id.
				boolean beginAddingExercises = saveRoutine();

				if (beginAddingExercises) {
					// Start adding exercises
					launch = new Intent(ctx, RoutinesNewAddExercises.class);
					launch.putExtra("_id", mRoutineRowId);
					launch.putExtra("section", NEW_ROUTINE);

					startActivity(launch);
				}
				break;

			}
		}
	};

	private void setTopTabs() {
		Button currentBtn = (Button) findViewById(R.id.top_tab1);
		Button currentBtn1 = (Button) findViewById(R.id.top_tab2);

		// Top right button to view all routines
		currentBtn.setOnClickListener(mClickListener);
		currentBtn1.setOnClickListener(mClickListener);

		// Tab2 is shown selected. It has the listener but no case in the switch, so tapping it
		// gives only haptic feedback.
		currentBtn1.setSelected(true);

	}

	/**
	 * Empties both fields; it is also called after a successful save.
	 */
	private void clear() {
		routineName.setText("");
		routineNote.setText("");
	}

	/*
	 * Save routine
	 * Returns: false if problem adding data or true if successful 
	 */
	private boolean saveRoutine() {

		String rName = routineName.getText().toString();
		String rNote = routineNote.getText().toString();
		boolean beginAddingExercises;

		if (rNote.length() < 1)
			rNote = "";

		// An empty name shows the dialog, inserts nothing and returns false; a name of only spaces
		// has a length of at least 1 and passes.
		if (rName.length() < 1) {
			// No name entered, show dialog to the user

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a name for this routine.")
			.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

			beginAddingExercises = false;

		} else {
			/*
			 * insertRoutine returns rowID of the save result if successful, else <=0
			 */
			mRoutineRowId = mDbHelper.insertRoutine(rName, rNote );

			// A row id of 0 or less counts as failure: no toast appears, the fields keep their
			// text and false is returned.
			if (mRoutineRowId > 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Your new routine, " + rName + ", has been added!",
						Toast.LENGTH_SHORT);

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// Empty the controls
				clear();

				beginAddingExercises = true;

			} else {
				// Problem saving this routine, don't move to next step
				beginAddingExercises = false;

			}

		}

		return beginAddingExercises;
	}
	
    /*
     * Create the menu for this activity
     */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}  

	/* Handles item selections */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Dashboard, settings and help open their screens; any other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent dashboard = new Intent(getApplicationContext(), com.CymeRex.Activities.Dashboard.class);
			startActivity(dashboard);
			return true;
		case R.id.menuSettings:
			Intent settings = new Intent(getApplicationContext(), com.CymeRex.Activities.Settings.class);
			startActivity(settings);
			return true;
		case R.id.menuHelp:
			Intent help = new Intent(getApplicationContext(), com.CymeRex.Activities.SettingsHelpQuickstart.class);
			startActivity(help);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}  

	private void setSectionLabel() {
		TextView label = (TextView) findViewById(R.id.sectionLabel);
		label.setText("Routines");
	}
	
	@Override
	public void onSectionClick(View view) {
		super.onSectionClick(view);
		
		TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
	}
	
    /**
     * Defaults to "" for both keys, so the first visit shows empty fields.
     */
    private void getInstanceData() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);       

        routineName.setText(prefs.getString("mRoutineName", ""));
        routineNote.setText(prefs.getString("mRoutineNote", ""));
    }
    
    /**
     * getPreferences uses a file private to this activity class; the keys mRoutineName and
     * mRoutineNote match those read in getInstanceData.
     */
    private void saveInstanceData() {
    	// We need an Editor object to make preference changes.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefs = preferences.edit();
        	
        prefs.putString("mRoutineName", routineName.getText().toString());
        prefs.putString("mRoutineNote", routineNote.getText().toString());
        
        // Commit the edits!
        prefs.commit();
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs whenever the screen leaves the foreground, including when the add button opens the
		// next screen.
		saveInstanceData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Stop Analytics tracking
		tracker.stopTracker();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the helper opened in onCreate.
		mDbHelper.close();
	}
}
