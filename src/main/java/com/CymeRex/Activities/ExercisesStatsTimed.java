/*
 * Shows totals, averages and a graph for one timed exercise, and links to the exercise's other
 * tabs and to other screens. The first onResume runs SetExercise, which loads the Exercise off the
 * UI thread from the "_id" extra and then fills the name, draws the time graph and starts
 * PopulateStats. Later resumes only rerun PopulateStats. Both tasks share the Dbadapter opened in
 * onCreate, and runningTasks with mDestroyed decide whether onDestroy or the last finishing task
 * closes it. Clicks, gestures and menu items open related activities, and those that need the
 * exercise id do nothing until the exercise is loaded.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.GraphHelper;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.CymeRex.Util;

import java.util.ArrayList;

/**
 * Implements the gesture listener so the overlay can call onGesturePerformed, which is registered
 * only when the gestures preference is "on".
 */
public class ExercisesStatsTimed extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
	/**
	 * Opened in onCreate and shared with both tasks, GraphHelper, Exercise and the description
	 * dialog; closed either in onDestroy or by the last task to finish after destruction.
	 */
	private Dbadapter mDbHelper;
	/**
	 * Set only when gestures are turned on, which is also the only case in which
	 * onGesturePerformed is registered and can read it.
	 */
	private GestureLibrary mLibrary;
	private LayoutInflater mInflater;
	private Bundle extras;
	/**
	 * Stays null until SetExercise.doInBackground assigns it, so the click listener and the swipe
	 * gestures test it before using its id.
	 */
	private Exercise mExercise;
	private LinearLayout graphLayout;
	/**
	 * Created on the first graph draw, after mExercise is set, and then reused by both draw
	 * methods.
	 */
	private GraphHelper mGraphHelper;
	/**
	 * The last graph drawn, passed to the full screen graph as "checkTask"; SetExercise first sets
	 * it to the time graph.
	 */
	private int graphType;
	private boolean isExerciseSet = false;			// Has the exercise object been set yet
	private String userDistanceUnitPreference;
	
	// Background tasks not yet finished, and whether onDestroy has run. Both are used on the UI thread only.
	private int runningTasks = 0;
	private boolean mDestroyed = false;
	
	// The Analytics Tracker object
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	/**
	 * Lets the listener and task inner classes pass the activity as a Context, where this would
	 * name the inner object.
	 */
	private final Context ctx = this;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercises_stats_timed);
        
        // The unit text is appended directly after the distance numbers in PopulateStats, with no
        // space in between.
        userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);
        
        mDbHelper = new Dbadapter(this);
        // Opened here, before onResume can start any task that queries it.
        mDbHelper.open();
        
//		Start analytics tracking
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/Stats/Timed");
        
        extras = getIntent().getExtras();
        
        // Passed to Exercise and to the description dialog to inflate their views.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        graphLayout = (LinearLayout) findViewById(R.id.graphLayout);
    	// Clicking the graph area opens the current graph full screen.
    	graphLayout.setOnClickListener(mClickListener);
    	
    	TextView timeGraphButton = (TextView) findViewById(R.id.timeGraph);
    	timeGraphButton.setOnClickListener(mClickListener);

    	TextView distanceGraphButton = (TextView) findViewById(R.id.distanceGraph);
    	distanceGraphButton.setOnClickListener(mClickListener);

    	setSectionLabel();
    	
    	setTopTabs();
        
        //Check if the user wants to use gestures
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// Gestures are enabled only when the stored preference is exactly "on"; otherwise the
		// overlay is hidden and no listener is added.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			// Set our gesture library from the raw resource
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture library cannot be loaded, the activity finishes.
			if (!mLibrary.load()) {
				finish();
			}

	        gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);	// Hide the gesture overlay if its not used
		}
	}
    
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// GestureLibrary.recognize orders predictions by score, highest first, so index 0 is the
		// best match.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if ( predictions.size() > 0 ) {
			Prediction prediction = predictions.get(0);

			// We want at least some confidence in the result
			if ( prediction.score > 1.0 ) {
	        	final String action = prediction.name;
	        	
	        	if ("newExercise".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, ExercisesNew.class);
	                startActivity(notifyIntent);
	        	} else if ("newMuscleGroup".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, ExercisesNewMuscleGroup.class);
	                startActivity(notifyIntent);
	        	} else if ("newBodyStat".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, BodyStatsNew.class);
	                startActivity(notifyIntent);
	        	} else if ("newGoal".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, GoalsNew.class);
	                startActivity(notifyIntent);
	        	} else if ("quicklog".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, QuickLog.class);
	                startActivity(notifyIntent);
	        	} else if ("help".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, SettingsHelpQuickstart.class);
	                startActivity(notifyIntent);
	        	} else if ("dashboard".equals(action)) {
	        		Intent notifyIntent = new Intent(ctx, Dashboard.class);
	                startActivity(notifyIntent);
	        	} else if ("swipeLeft".equals(action) && mExercise != null) {
	        		Intent notifyIntent = new Intent(ctx, ExercisesHistoryTimed.class);
	        		notifyIntent.putExtra("_id", mExercise.getExerciseId());
	        		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(notifyIntent);
	        	} else if ("swipeRight".equals(action) && mExercise != null) {
	        		Intent notifyIntent = new Intent(ctx, ExercisesLogTimed.class);
	        		notifyIntent.putExtra("_id", mExercise.getExerciseId());
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(notifyIntent);
	        	}
			}
		}
	}
    
	/**
	 * All four tabs share mClickListener, and the stats tab is shown as the selected one.
	 */
	private void setTopTabs() {
		Button tabHistory = (Button) findViewById(R.id.top_tab4);
		tabHistory.setOnClickListener(mClickListener);
		
    	Button tabStats = (Button) findViewById(R.id.top_tab3);
    	tabStats.setOnClickListener(mClickListener);
    	tabStats.setSelected(true);	// Set this view as already being selected;
		
		Button tabLog = (Button) findViewById(R.id.top_tab2);
		tabLog.setOnClickListener(mClickListener);
		
		Button tabView = (Button) findViewById(R.id.top_tab1);
		tabView.setOnClickListener(mClickListener);
	}
	
	/**
	 * Reached only through the click listener, after its check that mExercise is loaded.
	 */
	private void showExerciseDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		itemDetails.displayDetailsDialog(ctx, mExercise.getExerciseId(), ItemDescriptionHelper.EXERCISE_TIMED_ITEM, mInflater, mDbHelper);
	}

	/**
	 * Each result field keeps its initial zero when its query returns no rows, and onPostExecute
	 * leaves the matching text view untouched for any value that is not above zero.
	 */
	private class PopulateStats extends AsyncTask<Void, Float, Void> {
		float totalDistance = 0;
		long totalTime = 0;
		float averageDistance = 0;
		float averageTime = 0;
		float averageElevation = 0;
		float averageResistance = 0;
		
		Cursor totalQuery;
		Cursor averageQuery;
		
		/**
		 * Runs the six queries one after another on a background thread, reading column 0 of the
		 * first row of each cursor.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Get the total distance for this exercise
			totalQuery = mDbHelper.getTotalDistance(mExercise.getExerciseId());
			// totalQuery and averageQuery are each reused for several queries, and each cursor is
			// closed once its value is read.
			if (totalQuery.getCount() > 0) {
				totalQuery.moveToFirst();
				totalDistance =totalQuery.getFloat(0);
			}
			totalQuery.close();
			
			// Get the total time for this exercise
			totalQuery = mDbHelper.getTotalTime(mExercise.getExerciseId());
			if (totalQuery.getCount() > 0) {
				totalQuery.moveToFirst();
				totalTime = totalQuery.getLong(0);
			}
			totalQuery.close();
			
			// Get the average time for this exercise
			averageQuery = mDbHelper.getAverageTime(mExercise.getExerciseId());
			if (averageQuery.getCount() > 0) {
				averageQuery.moveToFirst();
				averageTime = averageQuery.getFloat(0);
			}
			averageQuery.close();
			
			// Get the average distance for this exercise
			averageQuery = mDbHelper.getAverageDistance(mExercise.getExerciseId());
			if (averageQuery.getCount() > 0) {
				averageQuery.moveToFirst();
				averageDistance = averageQuery.getFloat(0);
			}
			averageQuery.close();
			
			// Get the average elevation for this exercise
			averageQuery = mDbHelper.getAverageElevation(mExercise.getExerciseId());
			if (averageQuery.getCount() > 0) {
				averageQuery.moveToFirst();
				averageElevation = averageQuery.getFloat(0);
			}
			averageQuery.close();
			
			// Get the average resistance for this exercise
			averageQuery = mDbHelper.getAverageResistance(mExercise.getExerciseId());
			if (averageQuery.getCount() > 0) {
				averageQuery.moveToFirst();
				averageResistance = averageQuery.getFloat(0);
			}
			averageQuery.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// finishTask counts this task as done; if the activity has been destroyed, the views
			// are not touched.
			if (finishTask()) {
				return;
			}
			
			// For example, a total of 12.5 is shown as 12.5 followed by the distance unit text.
			if (totalDistance > 0) {
				TextView txtTotalDistance = (TextView) findViewById(R.id.totalDistance);
				txtTotalDistance.setText(totalDistance + userDistanceUnitPreference);
			}
			
			if (totalTime > 0) {
				TextView txtTotalTime = (TextView) findViewById(R.id.totalTime);
				txtTotalTime.setText(DateTimeUtil.getTimeConverted(totalTime));
			}
			
			if (averageDistance > 0) {
				TextView txtAverageDistance = (TextView) findViewById(R.id.averageDistance);
				txtAverageDistance.setText(Util.roundTwoDecimals( averageDistance) + userDistanceUnitPreference);
			}
			
			if (averageTime > 0) {
				TextView txtAverageTime = (TextView) findViewById(R.id.averageTime);
				// The average is cast to long, which drops the fraction: 90.7 becomes 90 before
				// conversion.
				txtAverageTime.setText(DateTimeUtil.getTimeConverted((long)averageTime));
			}
			
			if (averageElevation > 0) {
				TextView txtAverageElevation = (TextView) findViewById(R.id.averageElevation);
				// Concatenating with an empty string turns the rounded number into text for
				// setText.
				txtAverageElevation.setText("" + Util.roundTwoDecimals( averageElevation));
			}
			
			if (averageResistance > 0) {
				TextView txtAverageResistance = (TextView) findViewById(R.id.averageResistance);
				txtAverageResistance.setText("" + Util.roundTwoDecimals( averageResistance));
			}
		}
	}
	
	/**
	 * Makes the exercise name clickable so it opens the description dialog.
	 */
	private void setItemDetails() {
		TextView txtExerciseName = (TextView) findViewById(R.id.exerciseName);
		txtExerciseName.setText(mExercise.getExerciseName());
		txtExerciseName.setOnClickListener(mClickListener);
	}
	
	private void drawGraphTime() {
		// Removes any previous graph so only one graph fills the layout.
		graphLayout.removeAllViews();
		
		if (mGraphHelper == null) {
			mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);
		}
		
    	View timeGraph = mGraphHelper.getTimeGraph();
    	graphLayout.addView(timeGraph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
    	// Remembered so that a tap on the graph opens this same graph full screen.
    	graphType = GraphHelper.GRAPH_TIME;
	}

	private void drawGraphDistance() {
		// Like drawGraphTime, but it swaps in the distance graph and records the distance type.
		graphLayout.removeAllViews();
		
		if (mGraphHelper == null) {
			mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);
		}
		
		View distanceGraph = mGraphHelper.getDistanceGraph();
		graphLayout.addView(distanceGraph,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		graphType = GraphHelper.GRAPH_DISTANCE;
	}
	
	
	// Handles clicks on the top tabs, the graph buttons, the exercise name and the graph
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        // Feedback happens before the null check, so a click gives feedback even while the
        // exercise is still loading.
        public void onClick(View v) {
            // Perform haptic feedback when a view is clicked
        	v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);	
                	
        	// Nothing here can work until the exercise has been loaded.
        	if (mExercise == null) {
        		return;
        	}

        	switch (v.getId()) {
        		case R.id.top_tab1:
        			// Go to the view tab
        			Intent viewIntent = new Intent(getApplicationContext(), ExercisesView.class);
        			viewIntent.putExtra("_id", mExercise.getExerciseId());
        			viewIntent.putExtra("type", 4);
		        	startActivity(viewIntent);
        			break;
            	case R.id.top_tab2:
            		// Go to the log tab
        			Intent logIntent = new Intent(getApplicationContext(), ExercisesLogTimed.class);
        			logIntent.putExtra("_id", mExercise.getExerciseId());
		        	startActivity(logIntent);
        			break;
        		case R.id.top_tab3:
        			// Go to the stats tab
        			Intent statsIntent = new Intent(getApplicationContext(), ExercisesStatsTimed.class);
        			statsIntent.putExtra("_id", mExercise.getExerciseId());
		        	startActivity(statsIntent);
        			break;
        		case R.id.top_tab4:
        			// Go to the history tab
        			Intent historyIntent = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
    				historyIntent.putExtra("_id", mExercise.getExerciseId());
		        	startActivity(historyIntent);
        			break;
        		case R.id.timeGraph:
        			drawGraphTime();
        			break;
        		case R.id.distanceGraph:
        			drawGraphDistance();
        			break;
        		case R.id.exerciseName:
        			showExerciseDescription();
        			break;
        		case R.id.graphLayout:
        			// Passes the id and the graph type that is on screen to the full screen graph.
        			Intent fullScreenIntent = new Intent(ctx, FullScreenGraph.class);
        			fullScreenIntent.putExtra("_id", mExercise.getExerciseId());
        			fullScreenIntent.putExtra("checkTask", graphType);
        			startActivity(fullScreenIntent);
        			break;
        	}
       }

    };
    
    private void setSectionLabel() {
    	TextView txtSection = (TextView) findViewById(R.id.sectionLabel);
    	txtSection.setText("Exercises");
    }
    
    @Override
    public void onSectionClick(View v) {
    	// Runs the base section handling first, then opens the exercises section.
    	super.onSectionClick(v);
    	
    	// Go to the section view
        TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    // Every screen option comes from the shared R.menu.menu resource, and the menu is always
	    // shown.
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.menuDashboard:
	        	Intent dashboardIntent = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(dashboardIntent);
	            return true;
	    	case R.id.menuSettings:
	        	Intent intent = new Intent(getApplicationContext(), Settings.class);
				startActivity(intent);
	            return true;
	    	case R.id.menuHelp:
	    		Intent helpIntent = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(helpIntent);
				return true;
	        default:
	            // Any other item is passed to the base class's onOptionsItemSelected.
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	class SetExercise extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// Reads the extras again when the task runs, which is why onCreate's copy is not used
			// here.
			extras = getIntent().getExtras();
			
			try {
				// With no extras, the Exercise constructor that takes no id is used.
				if (extras != null) {
			    	mExercise = new Exercise(mDbHelper, extras.getLong("_id"), ctx, mInflater);
				} else {
			    	mExercise = new Exercise(mDbHelper, ctx, mInflater);
				}
			} catch (IllegalStateException e) {
		    	mExercise = new Exercise(mDbHelper, ctx, mInflater);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// This task's count goes down first; if the activity was destroyed, nothing is drawn
			// and PopulateStats is not started.
			if (finishTask()) {
				return;
			}
			setItemDetails();
			drawGraphTime();
			// The counter goes up before execute, so the new task is counted from the moment it
			// exists. On a first resume the count goes 0, then 1, then back to 0 in finishTask,
			// then to 1 here.
			runningTasks++;
			new PopulateStats().execute();

			// Set last, so every later onResume reruns only PopulateStats and the stats refresh
			// after returning from another screen.
			isExerciseSet = true;
		}
	}
	
    @Override
    protected void onResume() {
		super.onResume();
		// One task is counted for each resume, on the UI thread and before it starts. Finishing it
		// in onPostExecute undoes the count through finishTask.
		runningTasks++;
		if (isExerciseSet) {
			new PopulateStats().execute();
		} else {
			new SetExercise().execute();
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Stops the tracker that onCreate started.
    	tracker.stopTracker();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
   	    // The database is closed only after super.onDestroy, which comes after the managed cursors
   	    // are released, and once no task is still running. Otherwise the last task to finish closes it.
   	    mDestroyed = true;
   	    // Example: if two tasks are still running at destruction, the adapter stays open here. The
   	    // first task's finishTask drops the count to 1 without closing it, and the second drops it
   	    // to 0 and closes it.
   	    if (runningTasks == 0) {
   	    	mDbHelper.close();
   	    }
	}

	/*
	 * Called when a task finishes. Returns true if the activity is destroyed, closing the
	 * adapter when this was the last running task.
	 */
	private boolean finishTask() {
		// The counter is decremented even while the activity is alive, so it stays accurate for a
		// later onDestroy.
		runningTasks--;
		if (!mDestroyed) {
			return false;
		}
		if (runningTasks == 0) {
			mDbHelper.close();
		}
		return true;
	}

}
