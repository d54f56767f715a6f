/*
 * Shows one weight exercise's personal-record statistics and graphs. onCreate opens the database
 * adapter and wires the tabs, graph buttons and optional gestures. On the first onResume,
 * SetExercise loads the exercise in the background, then draws the max-weight graph and starts
 * PopulateStats, which fills the stat labels; later resumes run PopulateStats only. The counter
 * runningTasks, the flag mDestroyed and finishTask decide whether onDestroy or the last finishing
 * task closes the adapter. Clicks swap the graph shown inline, open it full screen, or move to
 * sibling screens, passing the exercise id under "_id".
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.ExerciseWeight;
import com.CymeRex.GraphHelper;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.CymeRex.Util;

import java.util.ArrayList;

public class ExercisesStatsWeight extends CymeRexActivity implements OnGesturePerformedListener {

	private Dbadapter mDbHelper;
	
	/**
	 * Null until SetExercise's background step assigns it; the click listener and the two swipe
	 * gestures check for null before using it.
	 */
	private ExerciseWeight mExercise;

	private LayoutInflater mInflater;
	private Bundle extras;
	private LinearLayout graphLayout;
	private GraphHelper mGraphHelper;
	/**
	 * Set by each draw method to the graph now shown and sent as the "checkTask" extra when the
	 * inline graph is opened full screen.
	 */
	private int graphType;
	/**
	 * Read once in onCreate and appended as a suffix to every weight value; percent values get "%"
	 * instead.
	 */
	private String userWeightUnitPreference;

	/**
	 * Loaded only when the gestures preference is "on", the only case in which this activity
	 * registers itself as the gesture listener.
	 */
	private GestureLibrary mLibrary;
	
	/*
	 * isExerciseSet - Used to ensure that mExercise is initialized before
	 * any queries for workout session data are run in onResume()
	 */
	private boolean isExerciseSet = false;
	/**
	 * Lets the inner classes and the anonymous click listener pass the activity as a Context,
	 * where "this" would be the inner object.
	 */
	private final Context ctx = this;

	// Background tasks not yet finished, and whether onDestroy has run. Both are used on the UI thread only.
	private int runningTasks = 0;
	private boolean mDestroyed = false;

	/**
	 * Started in onCreate and stopped in onStop.
	 */
	final AnalyticsHelper tracker = new AnalyticsHelper();

	/**
	 * The activity is being created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_stats_weight);
		userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		mDbHelper = new Dbadapter(this);
		// Opened here and closed once the activity is destroyed and no background task is still
		// running. The background tasks started from onResume read through it, so it must already
		// be open when onResume runs.
		mDbHelper.open();
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/Stats/Weight");
		
		//Initialize Layout Inflater
		mInflater = (LayoutInflater)getSystemService
	      (Context.LAYOUT_INFLATER_SERVICE);
		
		// Must run after setContentView, because these helpers look up views in the inflated
		// layout.
		setSectionLabel();
		setTopTabs();
		
		graphLayout = (LinearLayout)findViewById(R.id.graphLayout);
		graphLayout.setOnClickListener(mClickListener);
		
		TextView graphTypeButtons = (TextView)findViewById(R.id.maxWeightGraph);
		graphTypeButtons.setOnClickListener(mClickListener);
		
		graphTypeButtons = (TextView)findViewById(R.id.entryGraph);
		graphTypeButtons.setOnClickListener(mClickListener);
		
		graphTypeButtons = (TextView)findViewById(R.id.setVolumeGraph);
		graphTypeButtons.setOnClickListener(mClickListener);
		
		graphTypeButtons = (TextView)findViewById(R.id.eormGraph);
		graphTypeButtons.setOnClickListener(mClickListener);
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// Gesture recognition is turned on only when the preference is exactly "on"; any other
		// value hides gesture trails and registers no listener.
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        // If the raw gesture resource cannot be loaded, the activity finishes instead of
	        // running without a gesture library.
	        if (!mLibrary.load()) {
	            finish();
	        }
	        gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}
	
	/**
	 * Maps the best recognized gesture to a screen; the two swipes need the loaded exercise
	 * because they pass its id.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
	    ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
	    // The first prediction is the best match; gestures scoring 1.0 or less are ignored, as are
	    // names not listed below.
	    if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
	        String action = predictions.get(0).name;
	        if ("newExercise".equals(action)) {
	        	Intent intent = new Intent(ctx, ExercisesNew.class);
				startActivity(intent);
	        } else if ("newMuscleGroup".equals(action)) {
	        	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);
	        }  else if ("newBodyStat".equals(action)) {
	        	Intent intent = new Intent(ctx, BodyStatsNew.class);
				startActivity(intent);
	        } else if ("newGoal".equals(action)) {
	        	Intent intent = new Intent(ctx, GoalsNew.class);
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
	        } else if ("swipeLeft".equals(action) && mExercise != null) {
	        	Intent intent = new Intent(ctx, ExercisesHistoryWeight.class);
				intent.putExtra("_id", mExercise.getExerciseId());
				// CLEAR_TOP brings an existing instance of the target screen forward and closes
				// the activities above it, so swiping back and forth does not keep stacking
				// screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	        } else if ("swipeRight".equals(action) && mExercise != null) {
	        	Intent intent = new Intent(ctx, ExercisesLogWeight.class);
				intent.putExtra("_id", mExercise.getExerciseId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	        }
	    }
	}
	
	/*
	 * Set-up function for the top tab bar, registers on click listeners and
	 * marks the current tab as selected.
	 */
	private void setTopTabs() {
		Button topTabs = (Button)findViewById(R.id.top_tab4);
		topTabs.setOnClickListener(mClickListener);
		
		topTabs = (Button)findViewById(R.id.top_tab3);
		topTabs.setOnClickListener(mClickListener);
		// Tab 3 is this statistics screen, so it alone is marked selected.
		topTabs.setSelected(true);
		
		topTabs = (Button)findViewById(R.id.top_tab2);
		topTabs.setOnClickListener(mClickListener);
		
		topTabs = (Button)findViewById(R.id.top_tab1);
		topTabs.setOnClickListener(mClickListener);
		
	}
	
	/*
	 * Sets the exercise name for the activity overview.
	 */
	private void setItemDetails(){
		// Needs mExercise, so it is only called from SetExercise.onPostExecute; tapping the name
		// later opens the description dialog.
		TextView txtExerciseName = (TextView)findViewById(R.id.exerciseName);
		txtExerciseName.setText(mExercise.getExerciseName());
		txtExerciseName.setOnClickListener(mClickListener);
	}
	
	/*
	 * drawMaxWeightGraph() - Draws the max weight PR graph when the user clicks on the
	 * max weight graph button.
	 */
	private void drawMaxWeightGraph(){

		// Clearing first keeps a single graph in the layout. The helper is built once, on the
		// first draw, with the exercise loaded at that moment, and is reused by all four graph
		// kinds.
		graphLayout.removeAllViews();
    	if(mGraphHelper == null)
    		mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);
    	graphLayout.addView(mGraphHelper.getMaxWeightPrGraph(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	// Recorded so a tap on the graph opens the same kind full screen.
    	graphType = GraphHelper.GRAPH_MAX_WEIGHT;
	}
	
	private void drawEntryVolumeGraph(){

		graphLayout.removeAllViews();
    	if(mGraphHelper == null)
    		mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);
    	graphLayout.addView(mGraphHelper.getEntryVolumePrGraph(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	graphType = GraphHelper.GRAPH_ENTRY_VOLUME;
	}
	
	private void drawSetVolumeGraph(){

		graphLayout.removeAllViews();
    	if(mGraphHelper == null)
    		mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);
    	graphLayout.addView(mGraphHelper.getSetVolumePrGraph(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	graphType = GraphHelper.GRAPH_SET_VOLUME;
	}
	
	private void drawEormGraph(){

		graphLayout.removeAllViews();
    	if(mGraphHelper == null)
    		mGraphHelper = new GraphHelper(this, mDbHelper, mExercise);
    	graphLayout.addView(mGraphHelper.getEormGraph(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
    	graphType = GraphHelper.GRAPH_EORM;
	}
	
	/*
	 * Click listener that detects general touches (e.g. side menu, tabs (top, bottom)) in
	 * this activity. 
	 */
	private final OnClickListener mClickListener = new OnClickListener() {
		// Returning early while mExercise is null covers taps that arrive before SetExercise has
		// assigned it; every case below reads its id.
		@Override
		public void onClick(View v) {
			// Perform haptic feedback for interface items:
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			// Nothing here can work until the exercise has been loaded.
			if (mExercise == null)
				return;

			// what was clicked?
			switch (v.getId()) {
			
			case R.id.exerciseName:
				showExerciseDescription();
				break;
			
			case R.id.graphLayout:
				// graphType tells the full-screen screen which of the four graphs to draw for this
				// exercise.
				Intent i = new Intent(getApplicationContext(), FullScreenGraph.class);
				i.putExtra("_id", mExercise.getExerciseId());
				i.putExtra("checkTask", graphType);
				startActivity(i);
				break;
				
			case R.id.maxWeightGraph:
				drawMaxWeightGraph();
				break;
				
			case R.id.entryGraph:
				drawEntryVolumeGraph();
				break;
			
			case R.id.setVolumeGraph:
				drawSetVolumeGraph();
				break;
				
			case R.id.eormGraph:
				drawEormGraph();
				break;
			
			// Top tab bar
			case R.id.top_tab1:
				// Unlike the other tabs, this one also sends "type" 2 with the exercise id.
				i = new Intent(getApplicationContext(), ExercisesView.class);
				i.putExtra("_id", mExercise.getExerciseId());
				i.putExtra("type", 2);
				startActivity(i);
				break;
				
			case R.id.top_tab2:
				i = new Intent(getApplicationContext(), ExercisesLogWeight.class);
				i.putExtra("_id", mExercise.getExerciseId());
				startActivity(i);
				break;
				
			// Starts a new instance of this same class for the same exercise.
			case R.id.top_tab3:
				i = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
				i.putExtra("_id", mExercise.getExerciseId());
				startActivity(i);
				break;
				
			case R.id.top_tab4:
				i = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
				i.putExtra("_id", mExercise.getExerciseId());
				startActivity(i);
				break;
			}
		}
	};
	
	/*
	 * Sets text for section label, in this case "Exercises"
	 */
	private void setSectionLabel() {
		TextView txtSectionLabel = (TextView)findViewById(R.id.sectionLabel);
		txtSectionLabel.setText("Exercises");
	}
	
	/*
	 * Displays description for an exercise or muscle group
	 */
	private void showExerciseDescription() {
		// The dialog reads the exercise through the activity's open adapter, so it depends on the
		// adapter not yet being closed.
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		LayoutInflater mInflater = (LayoutInflater)getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		itemDetails.displayDetailsDialog(ctx, mExercise.getExerciseId(),
				ItemDescriptionHelper.EXERCISE_WEIGHT_ITEM, mInflater, mDbHelper);
	}
	
	@Override
	public void onSectionClick(View v) {
		// After the base handling, goes to the Exercises section.
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
	}
	
	/*
	 * OnCreateOptionsMenu() - Called when the menu button is first pressed, builds the menu
	 * that will be displayed to the user.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Every menu entry comes from R.menu.menu; returning true makes the menu show.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

    	// Only the three known items are handled here; any other item is handed to the base
    	// onOptionsItemSelected, whose answer is returned.
    	boolean result = true;
        
        // Handle item selection
        switch (item.getItemId()) {
        
	        case R.id.menuDashboard:
	        	Intent i = new Intent(getApplicationContext(),
	        			Dashboard.class);
	            startActivity(i);
	            break;
	            
	        case R.id.menuSettings:
	        	i = new Intent(getApplicationContext(),
	        			Settings.class);
	            startActivity(i);
	            break;
	            
	        case R.id.menuHelp:
	        	i = new Intent(getApplicationContext(),
	        			SettingsHelpQuickstart.class);
	            startActivity(i);
	            break;
	
	        default:
	            result = super.onOptionsItemSelected(item);        
        }
        
        return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Counted before the task starts, so that onDestroy during the load sees a running task
		// and leaves the adapter open. Each resume before isExerciseSet becomes true starts
		// another SetExercise, and every task is counted separately.
		runningTasks++;
		if(isExerciseSet)
			new PopulateStats().execute();
		else
			new SetExercise().execute();
	}
	
	@Override
	protected void onStop()
	{
	    // Stops the tracker started in onCreate.
	    super.onStop();
	    tracker.stopTracker();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		// Closes the adapter opened in onCreate, which the graph helper and both tasks use, once
		// no task is still running. Otherwise the last task to finish closes it.
		mDestroyed = true;
		// Example: destroyed while SetExercise runs, runningTasks is 1 here, so the adapter stays
		// open. Its onPostExecute then drops the count to 0, closes the adapter and returns before
		// starting PopulateStats.
		if (runningTasks == 0)
			mDbHelper.close();
	}

	/*
	 * Called when a task finishes. Returns true if the activity is destroyed, closing the
	 * adapter when this was the last running task.
	 */
	private boolean finishTask() {
		// Decremented before the destroyed check, so the count stays correct whether or not the
		// activity still exists. onResume, onDestroy and the onPostExecute methods all run on the
		// UI thread, so the counter needs no locking.
		runningTasks--;
		if (!mDestroyed)
			return false;
		if (runningTasks == 0)
			mDbHelper.close();
		return true;
	}
	
	/**
	 * Loads the exercise off the UI thread, then on the UI thread draws the first graph and chains
	 * the first stats load.
	 */
	class SetExercise extends AsyncTask<Void, Void, Void>{
	   	 @Override
	    	protected Void doInBackground(Void... params) {
				// With an "_id" extra, the exercise with that id is loaded; with no extras, or if
				// the id-based constructor throws IllegalStateException, the constructor without
				// an id is used instead.
				extras = getIntent().getExtras();

				try{
					if (extras !=null) {
						mExercise = new ExerciseWeight(mDbHelper, ctx, mInflater, extras.getLong("_id"));
					} else {
						mExercise = new ExerciseWeight(mDbHelper, ctx, mInflater);
					}
				} catch(IllegalStateException e) {
					mExercise = new ExerciseWeight(mDbHelper, ctx, mInflater);
				}

	    		return null;
	    	}
	    	
	    	@Override
	    	protected void onPostExecute(Void result) {
	    		// If the activity was destroyed meanwhile, no views are touched and no further
	    		// task starts.
	    		if (finishTask())
	    			return;
	    		setItemDetails();
	    		drawMaxWeightGraph();
	    		
	    		// Counted before PopulateStats starts, keeping runningTasks above zero from this
	    		// task's end to the next task's end.
	    		runningTasks++;
	    		new PopulateStats().execute();
	    		// Later onResume calls skip the exercise load and only refresh the stats.
	    		isExerciseSet = true;
	    	}
	    }
	
	/**
	 * Fetches the exercise's stats in the background while the progress bar shows, then writes
	 * each value into its label.
	 */
	class PopulateStats extends AsyncTask<Void, Float, Void>{
		ProgressBar progressBar;
		
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the UI thread.
		 */
		ExerciseWeight.ExerciseWeightStats mStats;
    	
       	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();

    		// Runs on the UI thread before the background step, so the bar is visible while the
    		// stats are computed.
    		progressBar = (ProgressBar)findViewById(R.id.progressIndicator);
    		progressBar.setVisibility(View.VISIBLE);
    		
    	}
	    
    	 @Override
    	protected Void doInBackground(Void... params) {
    		// Requires mExercise to be set; this task is started only after SetExercise has
    		// assigned it, from its onPostExecute or once isExerciseSet is true.
    		mStats = mExercise.getExerciseStats();
    		mStats.populateDetailedStats();

    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		// A destroyed activity returns here, before any label or the progress bar is touched.
    		if (finishTask())
    			return;
    		// One TextView variable is reused for every label. For each PR value and PR percent
    		// change, only a value above zero is shown; zero or a negative value shows "--".
    		// Example: a previous-to-first change of -5 appears as "--".
    		TextView txtStatsReusable = (TextView)findViewById(R.id.currentPr);
    		
    		/* Max Weight PRs: Current, first, previous and the percent changes between them */
			if(mStats.getMaxWeightPr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getMaxWeightPr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.firstPr);
			if(mStats.getFirstMaxWeightPr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getFirstMaxWeightPr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.previousPr);
			if(mStats.getPreviousMaxWeightPr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getPreviousMaxWeightPr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.previousPrChangeFirst);
			if(mStats.getDeltaPreviousFirstMaxWeightPr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaPreviousFirstMaxWeightPr()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentPrChangeFirst);
			if(mStats.getDeltaCurrentFirstMaxWeightPr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentFirstMaxWeightPr()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentPrChangePrevious);
			if(mStats.getDeltaCurrentPreviousMaxWeightPr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentPreviousMaxWeightPr()) + "%");
			else
				txtStatsReusable.setText("--");
			
			/* Entry Volume PRs: Current, first, previous and the percent changes between them */
			txtStatsReusable = (TextView)findViewById(R.id.currentEntryVolumePr);
			if(mStats.getEntryVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getEntryVolumePr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.firstEntryVolumePr);
			if(mStats.getFirstEntryVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getFirstEntryVolumePr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.previousEntryVolumePr);
			if(mStats.getPreviousEntryVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getPreviousEntryVolumePr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.previousEntryVolumePrChangeFirst);
			if(mStats.getDeltaPreviousFirstEntryVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaPreviousFirstEntryVolumePr()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentEntryVolumePrChangeFirst);
			if(mStats.getDeltaCurrentFirstEntryVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentFirstEntryVolumePr()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentEntryVolumePrChangePrevious);
			if(mStats.getDeltaCurrentPreviousEntryVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentPreviousEntryVolumePr()) + "%");
			else
				txtStatsReusable.setText("--");
			
			/* Set Volume PRs: Current, first, previous and the percent changes between them */
			txtStatsReusable = (TextView)findViewById(R.id.currentSetVolumePr);
			if(mStats.getSetVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getSetVolumePr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.firstSetVolumePr);
			if(mStats.getFirstSetVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getFirstSetVolumePr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.previousSetVolumePr);
			if(mStats.getPreviousSetVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getPreviousSetVolumePr())
						+userWeightUnitPreference);
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.previousSetVolumePrChangeFirst);
			if(mStats.getDeltaPreviousFirstSetVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaPreviousFirstSetVolumePr()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentSetVolumePrChangeFirst);
			if(mStats.getDeltaCurrentFirstSetVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentFirstSetVolumePr()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentSetVolumePrChangePrevious);
			if(mStats.getDeltaCurrentPreviousSetVolumePr() > 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentPreviousSetVolumePr()) + "%");
			else
				txtStatsReusable.setText("--");
			
			/* Eorm: Current, lowest, highest, and the percent changes current to lowest,
			 * current to highest and highest to lowest
			 */
			txtStatsReusable = (TextView)findViewById(R.id.currentEorm);
			// Only the current value must be positive. Lowest, highest and the three percent
			// changes below are shown whenever they are not zero, so a negative change such as -3
			// still appears, followed by "%".
			if(mStats.getCurrentEorm() > 0) {
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.currentEorm) + 
						userWeightUnitPreference);
			} else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.lowestEorm);
			if(mStats.getLowestEorm() != 0) {
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getLowestEorm())
						+userWeightUnitPreference);
			} else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.highestEorm);
			if(mStats.getHighestEorm() != 0) {
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getHighestEorm())
						+userWeightUnitPreference);
			} else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentEormChgLow);
			if(mStats.getDeltaCurrentLowestEorm() != 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentLowestEorm()) + "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.currentEormChgHigh);
			if(mStats.getDeltaCurrentHighestEorm() != 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaCurrentHighestEorm())
						+ "%");
			else
				txtStatsReusable.setText("--");
			txtStatsReusable = (TextView)findViewById(R.id.highestEormChgLow);
			if(mStats.getDeltaHighestLowestEorm() != 0)
				txtStatsReusable.setText(Util.roundTwoDecimals(mStats.getDeltaHighestLowestEorm())
						+ "%");
			else
				txtStatsReusable.setText("--");
			
    		// Hidden only after every label is written.
    		progressBar.setVisibility(View.GONE);
    	}
	}
}
