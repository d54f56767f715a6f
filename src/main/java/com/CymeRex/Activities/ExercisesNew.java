/*
 * Provides the screen for entering a new exercise: a name, a description, a timed-or-weight flag
 * and a muscle group picked from a spinner filled from the database. Pressing the add button
 * inserts these through Dbadapter. onCreate opens the database and wires the buttons, checkbox and
 * spinner to shared listeners. It fills the spinner before restoring the unsaved draft, so the
 * saved muscle group id can be matched to a spinner row. The draft is written back to this
 * activity's own preferences in onPause, and recognized gestures, tab buttons and menu items each
 * start another screen.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.adwhirl.AdWhirlLayout;

import java.util.ArrayList;

public class ExercisesNew extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Kept so the anonymous listeners below can hand the activity to Intent constructors, since
	 * inside them this would refer to the listener itself.
	 */
	private final Context ctx = this;

	private Spinner spnrMuscleGroups;
	private EditText eTxtExerciseName;
	private EditText eTxtExerciseDescription;
	private Button btnAdd;
	private Button btnClear;
	
	private CheckBox cBoxTimedExercise;
	/**
	 * Holds Dbadapter.WEIGHT_EXERCISE or Dbadapter.TIMED_EXERCISE and is changed only by the
	 * checkbox listener, so it follows the box whenever code sets the box too, as clear() and
	 * getInstanceData() do.
	 */
	private int exerciseType;

	/**
	 * Rows of all muscle groups; the spinner adapter reads their muscleGroups column for labels
	 * and their _id column for item ids.
	 */
	private Cursor muscleGroupCursor; 

	private Dbadapter mDbHelper;
	
	//Gestures
	private GestureLibrary mLibrary;
	
	//Google Analytics
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	
	//Selected muscle group id, 0 if nothing is selected
	private long selectedMuscleGroup;

	/**
	 * Called when the activity is first created.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_new);
		
		mDbHelper = new Dbadapter(this);
        mDbHelper.open();
        
        //Google Analytics Tracker
    	tracker.startTracker(this);
    	tracker.trackPageView("Exercises/New");
		
		eTxtExerciseName = (EditText)findViewById(R.id.exerciseName);
		eTxtExerciseDescription = (EditText)findViewById(R.id.exerciseDescription);
		btnAdd = (Button)findViewById(R.id.add_button);
		btnClear = (Button)findViewById(R.id.clear_button);
		
		btnAdd.setOnClickListener(mClickListener);
		btnClear.setOnClickListener(mClickListener);
		
		cBoxTimedExercise = (CheckBox)findViewById(R.id.typeCheckBox);
		
		// Default type until the checkbox listener reports a change.
		exerciseType = Dbadapter.WEIGHT_EXERCISE;
		
		// Registered before getInstanceData() runs, so restoring a checked box from the draft also
		// switches exerciseType to timed.
		cBoxTimedExercise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					exerciseType = Dbadapter.TIMED_EXERCISE;
				}
				else {
					exerciseType = Dbadapter.WEIGHT_EXERCISE;
				}
			}
			
		});

		//spinner which will be populated with child items
		spnrMuscleGroups = (Spinner)findViewById(R.id.muscleGroupSpinner);
		spnrMuscleGroups.setOnItemSelectedListener(mItemSelectedListener);
		
		// Stays 0 when the muscle group table is empty, because no adapter is set then and the
		// spinner never reports a selection.
		selectedMuscleGroup = 0;

		//basic window title shtuff
		setSectionLabel();
		setTopTabs();
		
		// Must run before getInstanceData(), whose search for the saved muscle group walks the
		// spinner's rows; without an adapter that search finds nothing.
		populateSpinner();
		getInstanceData();
		
		//Setup of AdWhirl
				LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
				AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
				
				// The ad fills the container's width, and its height is fixed at 52, which
				// LinearLayout.LayoutParams takes as pixels.
				LinearLayout.LayoutParams adWhirlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 52);
				layout.addView(adWhirlLayout, adWhirlLayoutParams);
		
		//Gestures Code
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

		// Gestures are recognized only when the user's gesture preference reads "on"; otherwise
		// the overlay hides drawn strokes and onGesturePerformed, the only user of mLibrary, is
		// never registered.
		if ( SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on") ) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// A gesture library that fails to load closes the screen.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		}
		else {
			gestures.setGestureVisible(false);
		}
	}
	
	//Gesture Method
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// recognize orders predictions by score, best first, so only the first one is tested, and
		// a best score of 1.0 or less leaves the gesture unused.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				String gestureLaunched = prediction.name;
				
				if ("newExercise".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, ExercisesNew.class);
					startActivity(intent);
				}
				else if ("newMuscleGroup".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(intent);
				}
				else if ("newBodyStat".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, BodyStatsNew.class);
					startActivity(intent);
				}
				else if ("newGoal".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, GoalsNew.class);
					startActivity(intent);
				}
				else if ("quicklog".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, QuickLog.class);
					startActivity(intent);
				}
				else if ("help".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(intent);
				}
				else if ("dashboard".equals(gestureLaunched)) {
					Intent intent = new Intent(ctx, Dashboard.class);
					startActivity(intent);
				}
				else if ("swipeLeft".equals(gestureLaunched)) {
					// no action for this gesture here
				}
				else if ("swipeRight".equals(gestureLaunched)) {
					
					// A right swipe moves to the new-muscle-group screen; FLAG_ACTIVITY_CLEAR_TOP
					// brings an instance already in the task forward and finishes the activities
					// above it, so swiping back and forth between the two screens does not stack
					// copies.
					Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				}

			}
		}
	}
	
	private void setTopTabs() {
		Button btnTop1 = (Button) findViewById(R.id.top_tab1);
		Button btnTop2 = (Button) findViewById(R.id.top_tab2);
		Button btnTop3 = (Button) findViewById(R.id.top_tab3);
		Button btnTop4 = (Button) findViewById(R.id.top_tab4);
		
		btnTop1.setOnClickListener(mClickListener);
		btnTop2.setOnClickListener(mClickListener);
		btnTop3.setOnClickListener(mClickListener);
		btnTop4.setOnClickListener(mClickListener);
		
		// Highlights the fourth tab, the one that opens this screen.
		btnTop4.setSelected(true);
	}

	/**
	 * Populates spinner with items
	 */
	private void populateSpinner() {
		spnrMuscleGroups.setOnItemSelectedListener(mItemSelectedListener);
		// startManagingCursor ties the cursor's deactivation and requery to this activity's
		// lifecycle.
		muscleGroupCursor = mDbHelper.getAllMuscleGroups();
		this.startManagingCursor(muscleGroupCursor);

		// With zero rows the spinner is left without an adapter and shows nothing.
		if (muscleGroupCursor.getCount() > 0) {
			String[] from = new String[] {"muscleGroups"};
			int[] to = new int[] { android.R.id.text1 };
			SimpleCursorAdapter muscleGroupAdapter = new SimpleCursorAdapter(this, R.layout.spinnerlayout, muscleGroupCursor, from, to);
			muscleGroupAdapter.setDropDownViewResource(R.layout.spinnerdialog);
			spnrMuscleGroups.setAdapter(muscleGroupAdapter);
		}
	}

	/**
	 * Add new exercise to the database
	 */
	private void addExercise() {
		// An empty name opens a dialog and inserts nothing.
		if (eTxtExerciseName.getText().length() < 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("Please enter an exercise name.");
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		                dialog.cancel();
    		           }
    		       });
    		AlertDialog alert = builder.create();
    		alert.show();
		} 
		else {
			//added the last parameter for timed exercise
			if (mDbHelper.insertExercise(eTxtExerciseName.getText().toString(), eTxtExerciseDescription.getText().toString(), selectedMuscleGroup, exerciseType) > 0) {
				Toast toast = Toast.makeText(getApplicationContext(), "Your new exercise, " + eTxtExerciseName.getText().toString() + ", has been added!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				this.clear();
			}
		}
	}

	/**
	 * Clear editText fields
	 */
	private void clear() {
		eTxtExerciseName.setText("");
		eTxtExerciseDescription.setText("");
		// Unchecking fires the checkbox listener, which resets exerciseType to weight.
		cBoxTimedExercise.setChecked(false);
		eTxtExerciseName.requestFocus();
	}

	/**
	 * To set onclick listener for the buttons
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Do something when the button is clicked
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			case R.id.clear_button:
				clear();
				// Unlike the clear() after a successful insert, the clear button also moves the
				// spinner back to its first row.
				spnrMuscleGroups.setSelection(0);
				break;

			case R.id.add_button:
				addExercise();
				break;

			case R.id.top_tab1:
				Intent intentExercisesListMuscleGroups = new Intent(ctx, ExercisesListMuscleGroups.class);
				intentExercisesListMuscleGroups.putExtra("listType", ExercisesListAll.MGROUP_LIST);
				startActivity(intentExercisesListMuscleGroups);
				break;

			case R.id.top_tab2:
				Intent intentExercisesListAll = new Intent(ctx, ExercisesListAll.class);
				intentExercisesListAll.putExtra("listType", ExercisesListAll.EXERCISE_LIST_EXPLICIT);
				startActivity(intentExercisesListAll);
				break;

			case R.id.top_tab3:
				Intent intentExercisesNewMuscleGroup = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intentExercisesNewMuscleGroup);
				break;

			case R.id.top_tab4:
				// Starts a fresh copy of this screen on top of the current one; its onCreate reads
				// the draft that the current copy saved in onPause.
				Intent intentExercisesNew = new Intent(ctx, ExercisesNew.class);
				startActivity(intentExercisesNew);
				break;

			default:
				break;
			}
		}
	};

	
	public AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			long itemId = 0;
			switch (parent.getId()) {
			case R.id.muscleGroupSpinner:
			try {
				// For this cursor-backed adapter the item id is the row's _id, which addExercise
				// passes to insertExercise as the muscle group.
				itemId = spnrMuscleGroups.getAdapter().getItemId(position);
				selectedMuscleGroup = itemId;
			}
			catch (IllegalStateException e) {
				selectedMuscleGroup = 0;
			}
			break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// ignore this method
		}
	};	
	
	/**
	 * Required methods for Android Menu System 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Each of the three menu entries starts its screen from the application context and
		// reports the item as handled; any other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent myIntent = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(myIntent);
			return true;
		case R.id.menuSettings:
			Intent myIntent2 = new Intent(getApplicationContext(), Settings.class);
			startActivity(myIntent2);
			return true;
		case R.id.menuHelp:
			Intent myIntent3 = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(myIntent3);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Method to set section label for title bar
	 */
	private void setSectionLabel() {
		TextView sectionID = (TextView)findViewById(R.id.sectionLabel);
		sectionID.setText("Exercises");
	}
	
	/**
	 * New onSectionClick method for CymeRexActivity
	 */
	@Override
	public void onSectionClick(View view) {
		super.onSectionClick(view);
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
	}
	
	/**
	 * Method that will get the instance data from the activity preferences
	 */
	private void getInstanceData() {
		// getPreferences is private to this activity, so these keys are shared only with
		// saveInstanceData below.
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		eTxtExerciseName.setText( sp.getString("neweTxtExerciseName", ""));
		eTxtExerciseDescription.setText( sp.getString("neweTxtExerciseDescription", ""));
		cBoxTimedExercise.setChecked( sp.getBoolean("newExerciseTimedBox", false));
		
		Cursor spinnerCursor; //for accesing mGroupIds from the spinner
		// Defaults to 0 when no draft was saved, so the loop only changes the spinner if some row
		// has an _id of 0.
		long mGroupId = sp.getLong("newExerciseMgroup", 0);
		
		// Each spinner item is the cursor moved to that row; the first row whose _id equals the
		// saved id is selected, and the spinner then reports it through mItemSelectedListener,
		// which updates selectedMuscleGroup.
		for (int i = 0; i < spnrMuscleGroups.getCount(); i++) {
			spinnerCursor = (Cursor)spnrMuscleGroups.getItemAtPosition(i);
			if (spinnerCursor.getLong(spinnerCursor.getColumnIndex("_id")) == mGroupId) {
				spnrMuscleGroups.setSelection(i);
				break;
			}
		}
	}
	
	/**
	 * Method that will set the user data for saving out.
	 */
	private void saveInstanceData() {
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("neweTxtExerciseName", eTxtExerciseName.getText().toString());
		ed.putString("neweTxtExerciseDescription", eTxtExerciseDescription.getText().toString());
		// getSelectedItemId gives the _id of the chosen row, the same value getInstanceData
		// compares against each row.
		ed.putLong("newExerciseMgroup", spnrMuscleGroups.getSelectedItemId());
		ed.putBoolean("newExerciseTimedBox", cBoxTimedExercise.isChecked());
		// commit writes the values before onPause returns.
		ed.commit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when another screen covers this one, so any new instance
		// of this screen reads the latest draft.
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
            // Closes the connection opened in onCreate.
            mDbHelper.close();
    }
}
