/*
 * Provides the screen for adding a muscle group: the name and description typed into two fields
 * are inserted through Dbadapter as a MUSCLEGROUP row when the add button is pressed. onCreate
 * opens the database, starts page tracking, attaches the ad view, and wires the buttons and top
 * tabs to one shared click listener. It then restores the draft text. onPause saves both fields to
 * this activity's preferences, and onDestroy closes the database. Recognized gestures, tab buttons
 * and menu items each start another screen, and a left swipe returns to the new-exercise screen.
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

public class ExercisesNewMuscleGroup extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Lets the anonymous click listener pass the activity to Intent constructors, where this would
	 * mean the listener.
	 */
	private final Context ctx = this;

	private EditText eTxtMuscleGroupName;
	private EditText eTxtMuscleGroupDescription;
	private Button btnAdd;
	private Button btnClear;

	private Dbadapter mDbHelper;

	//Gestures
	private GestureLibrary mLibrary;
	
	//Google Analytics
	final AnalyticsHelper tracker = new AnalyticsHelper();

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_new_musclegroup);

        mDbHelper = new Dbadapter(this);
        mDbHelper.open();
        
        //Google Analytics Tracker
    	tracker.startTracker(this);
    	tracker.trackPageView("Exercises/New/Musclegroup");
        
    	AdHelper.setAdView(this);
    	
		eTxtMuscleGroupName = (EditText)findViewById(R.id.muscleGroupName);
		eTxtMuscleGroupDescription = (EditText) findViewById(R.id.newItemDescription);
		btnAdd = (Button)findViewById(R.id.add_button);
		btnClear = (Button)findViewById(R.id.clear_button);

		btnAdd.setOnClickListener(mClickListener);
		btnClear.setOnClickListener(mClickListener);
		
		//basic window title shtuff
		setSectionLabel();
		setTopTabs();
		
		// Restores the text saved by the last onPause, so an unfinished entry is still there after
		// leaving and reopening the screen.
		getInstanceData();
		
		
		//Gestures Code
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

		// Gestures are recognized only when the user's gesture preference reads "on"; otherwise
		// strokes are hidden and onGesturePerformed, the only reader of mLibrary, is not
		// registered.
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
		// recognize orders predictions by score, best first, so only the first is tested, and a
		// score of 1.0 or less is ignored.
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
					// A left swipe goes back to the new-exercise screen; FLAG_ACTIVITY_CLEAR_TOP
					// reuses an instance already in the task and finishes the activities above it,
					// mirroring the right swipe there.
					Intent intent = new Intent(ctx, ExercisesNew.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else if ("swipeRight".equals(gestureLaunched)) {
					// no action for this gesture here
				}
				
				
			}
		}
	}
	
	
	//Sets up the top tabs and marks the current one as selected.
	private void setTopTabs() {
		Button btnTop1 = (Button) findViewById(R.id.top_tab1);
		Button btnTop2 = (Button) findViewById(R.id.top_tab2);
		Button btnTop3 = (Button) findViewById(R.id.top_tab3);
		Button btnTop4 = (Button) findViewById(R.id.top_tab4);
		
		btnTop1.setOnClickListener(mClickListener);
		btnTop2.setOnClickListener(mClickListener);
		btnTop3.setOnClickListener(mClickListener);
		btnTop4.setOnClickListener(mClickListener);
		
		// Highlights the third tab, the one that opens this screen.
		btnTop3.setSelected(true);
	}

	/**
	 * Clear editText fields.
	 */
	private void clear() {
		eTxtMuscleGroupName.setText("");
		eTxtMuscleGroupDescription.setText("");
		eTxtMuscleGroupName.requestFocus();
	}

	/**
	 * Add new Muscle Group.
	 */
	private void addMuscleGroup() {
		// An empty name shows a dialog and inserts nothing.
		if (eTxtMuscleGroupName.getText().length() > 0) {
			// Any result above -1, 0 included, counts as success and shows the toast; the fields
			// keep their text afterwards.
			if (mDbHelper.insertMuscleGroup(eTxtMuscleGroupName.getText().toString(), eTxtMuscleGroupDescription.getText().toString(), Dbadapter.MUSCLEGROUP) > -1) {
	    		Toast toast = Toast.makeText(getApplicationContext(), "Your new Muscle Group, " + eTxtMuscleGroupName.getText().toString() + ", has been saved!", Toast.LENGTH_SHORT);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
			}
		} 
		else {	    		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("Please enter a Muscle Group name.");
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		                dialog.cancel();
    		           }
    		       });
    		AlertDialog alert = builder.create();
    		alert.show();
		}
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Do something when the button is clicked
	    	v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
				case R.id.clear_button:
					// Clears only the two text fields, the screen's only editable state.
					clear();
				break;

				case R.id.add_button:
					addMuscleGroup();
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
	
				// Starts a fresh copy of this screen, which loads the draft the current copy
				// writes in onPause.
				case R.id.top_tab3:
					Intent intentExercisesNewMuscleGroup = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(intentExercisesNewMuscleGroup);
					break;
			
				case R.id.top_tab4:
					Intent intentExercisesNew = new Intent(ctx, ExercisesNew.class);
					startActivity(intentExercisesNew);
					break;
	
				default:
				break;
			}
		}
	};
	
	/**
	 * Inflates the options menu.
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

		// Each of the three menu entries starts its screen and reports the item as handled; any
		// other item goes to the superclass.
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
	 * Sets section label on title bar.
	 */
	private void setSectionLabel() {
		TextView sectionID = (TextView)findViewById(R.id.sectionLabel);
		sectionID.setText("Exercises");
	}
	
    /**
     * On the click of section indicator, goes back to current section.
     */
    @Override
    public void onSectionClick(View view) {
    	super.onSectionClick(view);
    	TitleBar.goSection( this, TitleBar.SECTION_EXERCISES);
    }
    
    /**
     * Restores the saved instance data from the activity preferences.
     */
	private void getInstanceData() {
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		// Reads the same keys saveInstanceData writes; with no saved draft both fields start
		// empty.
		eTxtMuscleGroupName.setText( sp.getString("eTxtMuscleGroupName", ""));
		eTxtMuscleGroupDescription.setText( sp.getString("eTxtMuscleGroupDescription", ""));
	}

    /**
     * Saves the current activity instance data.
     */
	private void saveInstanceData() {
		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("eTxtMuscleGroupName", eTxtMuscleGroupName.getText().toString());
		ed.putString("eTxtMuscleGroupDescription", eTxtMuscleGroupDescription.getText().toString());
		// commit writes the values before onPause returns.
		ed.commit();
	}
	
    @Override
    protected void onPause() {
            super.onPause();
            // Runs on every pause, so the draft is current whenever a new instance of this screen
            // reads it.
            saveInstanceData();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the tracking started in onCreate.
		tracker.stopTracker();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate.
		mDbHelper.close();
	}	
	
}
