/*
 * Shows statistics for one body stat: a time chart of its logged measurements, plus its current,
 * largest and smallest values and the percentage changes between them. onCreate opens the database
 * adapter, builds the BodyStat from the "_id" extra and reads the unit and date-format
 * preferences. It then fills the header, tabs, unit label, chart and stats, and the unit label
 * must be set before the chart and stats read it. The chart is built from a cursor on the UI
 * thread, while the summary numbers are computed in a background AsyncTask that runs again on
 * every resume. A shared click listener and an optional gesture overlay open the sibling BodyStats
 * screens and other sections, passing on the same "_id".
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
import com.CymeRex.BodyStat;
import com.CymeRex.Dbadapter;
import com.CymeRex.GraphHelper;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BodyStatsStats extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
	
	/**
	 * Holds the activity as a Context so the anonymous click listener and the inner task can start
	 * activities without their own `this` getting in the way.
	 */
	private final Context ctx = this;
	private BodyStat mBodyStat;
	private Bundle extras;
	private Dbadapter mDbHelper;
	/**
	 * Both chart objects are replaced by new instances each time drawGraph runs, so these initial
	 * values are never drawn.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private GraphicalView mChartView;
	private String unitLabel, userWeightUnitPreference, userLengthUnitPreference, 
		userDateFormatPreference;
	private LayoutInflater mInflater;

	/**
	 * Loaded only when the gestures preference is "on", and onGesturePerformed is registered only
	 * in that case, so it never runs with this unset.
	 */
	private GestureLibrary mLibrary;
	
	final AnalyticsHelper tracker = new AnalyticsHelper();
 	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodystats_stats);
        
        mDbHelper = new Dbadapter(this);
        mDbHelper.open();
        tracker.startTracker(this);
        tracker.trackPageView("BodyStats/Stats");

        extras = getIntent().getExtras();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With extras the stat is loaded by the given "_id"; without any extras the constructor
        // that takes no id is used.
        mBodyStat = extras != null ? new BodyStat(mDbHelper, ctx, mInflater, extras.getLong("_id")) : 
									 new BodyStat(mDbHelper, ctx, mInflater);

		userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		userLengthUnitPreference = SelectedPreferences.getUserLengthUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
        
        // setUnitLabel must run before drawGraph and populateStats, because both put unitLabel
        // into the Y-axis title and the stat texts.
        setSectionLabel();
        setTopTabs();
        setItemDetails();
        setUnitLabel();
        drawGraph();
        populateStats();
        
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        
        if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            
            // If the gesture library cannot be loaded, the activity finishes rather than listening
            // for gestures it cannot recognize.
            if(!mLibrary.load()) finish();
            
            gestures.addOnGesturePerformedListener(this);
        } else gestures.setGestureVisible(false);
    }
    
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
               
        // Only the best prediction is used, and only when its score is above 1.0; weaker matches
        // or an empty list do nothing.
        if(predictions.size() > 0 && predictions.get(0).score > 1.0) {
	        String action = predictions.get(0).name;
	        
	        if("newExercise".equals(action)) {
	        	Intent intent = new Intent(ctx, ExercisesNew.class);
	    		startActivity(intent);
	        } else if("newMuscleGroup".equals(action)) {
	        	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
	    		startActivity(intent);
	        } else if("newBodyStat".equals(action)) {
	        	Intent intent = new Intent(ctx, BodyStatsNew.class);
	    		startActivity(intent);
	        } else if("newGoal".equals(action)) {
	        	Intent intent = new Intent(ctx, GoalsNew.class);
	    		startActivity(intent);
	        } else if("quicklog".equals(action)) {
	        	Intent intent = new Intent(ctx, QuickLog.class);
	    		startActivity(intent);
	        } else if("help".equals(action)) {
	        	Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
	    		startActivity(intent);
	        } else if("dashboard".equals(action)) {
	        	Intent intent = new Intent(ctx, Dashboard.class);
	    		startActivity(intent);
	        } else if("swipeLeft".equals(action)) {
	        	Intent intent = new Intent(ctx, BodyStatsHistory.class);
	    		intent.putExtra("_id", mBodyStat.getBodyStatId());
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	        } else if("swipeRight".equals(action)) {
	    		Intent intent = new Intent(ctx, BodyStatsLog.class);
	    		intent.putExtra("_id", mBodyStat.getBodyStatId());
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	        }
        }
    }
    
    private void setTopTabs() {
    	Button topTab4 = (Button) findViewById(R.id.top_tab4);
		Button topTab3 = (Button) findViewById(R.id.top_tab3);
		Button topTab2 = (Button) findViewById(R.id.top_tab2);
		Button topTab1 = (Button) findViewById(R.id.top_tab1);
		
		topTab4.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab1.setOnClickListener(mClickListener);
		
		// The third tab is this screen, so it is shown as selected.
		topTab3.setSelected(true);
    }
    
    private void setItemDetails() {
    	TextView txtBodyStatName = (TextView) findViewById(R.id.bodyStatName);
    	txtBodyStatName.setText(mBodyStat.getBodyStatName());
		txtBodyStatName.setOnClickListener(mClickListener);
		
		txtBodyStatName.setCompoundDrawablesWithIntrinsicBounds(mBodyStat.getBodyStatIcon(this, true), 
																null, null, null);
    }
    
    private void showDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		LayoutInflater mInflater = (LayoutInflater) getSystemService
			(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passes the open adapter, so the dialog reads from the same database connection this
		// activity closes in onDestroy.
		itemDetails.displayDetailsDialog(ctx, mBodyStat.getBodyStatId(), ItemDescriptionHelper.BODYSTAT_ITEM, mInflater, mDbHelper);
	}
    
    private void setUnitLabel() {
    	// Chooses the suffix shown after every measurement: the user's length or weight unit, or
    	// "%" for percentage stats.
    	if(mBodyStat.getBodyStatType().equals("length"))
			unitLabel = userLengthUnitPreference; 
		else if(mBodyStat.getBodyStatType().equals("percentage")) 
			unitLabel = "%";
		else if(mBodyStat.getBodyStatType().equals("weight"))
			unitLabel = userWeightUnitPreference;
    }
    
    private void populateStats() {
    	new populateStats().execute();
    }
    
    /**
     * Rebuilds the chart from all entries of this stat and adds it to the graph layout; the axis
     * ranges come from the first and last dates and the largest measurement.
     */
    private void drawGraph() {
		/* Reset the dataset and renderer */
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(getResources().getColor(R.color.white));
		renderer.setLineWidth(3f);
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.DIAMOND);
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setXTitle("Log Entry Date");
        mRenderer.setYTitle("Measurement (" + unitLabel + ")");
        mRenderer.setChartTitle("");
        mRenderer.setShowGrid(true);
    	        
        // Rows come in ascending order, so the first and last rows give the earliest and latest
        // dates used below for the X range. The managed cursor's lifecycle is tied to this
        // activity.
        Cursor graphCursor = mDbHelper.getAllEntriesForBodyStat(mBodyStat.getBodyStatId(), "ASC");
        startManagingCursor(graphCursor);
        
        long date = 0;
        float measurement = 0;
        long xMax = 0, xMin = 0, yMax = 0;
        TimeSeries mBstatSeries = new TimeSeries("Body Stat Measurements");
		
        if(graphCursor.getCount() > 0) {
			for(int x = 0; x < graphCursor.getCount(); x++) {
				if(x==0) graphCursor.moveToFirst();
				else graphCursor.moveToNext();
				date = graphCursor.getLong(graphCursor
						.getColumnIndex("date"));
				measurement = graphCursor.getFloat(graphCursor
											  	  .getColumnIndex("bStatMeasurement"));
				Date d = new Date(date);
								
				// Rows with a date of zero or less are left out of the series, but they can still
				// set xMin or xMax below.
				if(date > 0) {
					mBstatSeries.add(d, measurement);
				}
			}
			
			Cursor largestMeasurementCursor = mDbHelper.getMaxMeasurement(
				mBodyStat.getBodyStatId());
			
	        startManagingCursor(largestMeasurementCursor);
	        largestMeasurementCursor.moveToFirst();
			// The largest measurement is read from column 1 as a long, so any fraction is dropped
			// before it sets the Y range.
			yMax = largestMeasurementCursor.getLong(1);
			graphCursor.moveToFirst();
			xMin = graphCursor.getLong(graphCursor.getColumnIndex
			    ("date"));
			
			graphCursor.moveToLast();
			xMax = graphCursor.getLong(graphCursor.getColumnIndex
			    ("date"));
		} 
        
		Calendar cal = Calendar.getInstance();
		// With no entries, both ends fall back to the current time, giving a window centred on
		// now.
		if(xMin==0) xMin = cal.getTimeInMillis();
		if(xMax==0) xMax = cal.getTimeInMillis();
				
		mDataset.addSeries(mBstatSeries);
		mRenderer.setDisplayChartValues(true);
		mRenderer.setChartValuesTextSize(15);
		// The Y axis always starts at zero and runs 10 units past the largest value; for example,
		// a largest value of 75 gives an axis from 0 to 85.
		mRenderer.setYAxisMax(10 + yMax); 
		mRenderer.setYAxisMin(0);
		
		String dateFormat = "MMM dd yyyy";
		if(userDateFormatPreference.equals("international")) dateFormat = "dd MMM yyyy";
		else if(userDateFormatPreference.equals("asian")) dateFormat = "yyyy MMM dd";
		
		// Spans of up to one day (86400000 ms) are padded by 40000000 ms on each side, and longer
		// spans by just over a day. For example, a single entry gives xMin == xMax, a span of 0,
		// and a window of that time ± 40000000.
		if(xMax-xMin < 86400001) {
			mRenderer.setXAxisMax(xMax + 40000000);
	    	mRenderer.setXAxisMin(xMin - 40000000);
		} else {
			mRenderer.setXAxisMax(xMax + 86400001);
	    	mRenderer.setXAxisMin(xMin - 86400001);
		}
		
        LinearLayout layout = (LinearLayout) findViewById(R.id.graph);
        mChartView = ChartFactory.getTimeChartView(this, mDataset, mRenderer, dateFormat + "");
    	layout.addView(mChartView, new ViewGroup.LayoutParams(
        	LinearLayout.LayoutParams.WRAP_CONTENT,
        	LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	// Tapping the chart area is handled by mClickListener and opens the full-screen graph.
    	layout.setOnClickListener(mClickListener);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mMenuInflater = getMenuInflater();
		mMenuInflater.inflate(R.menu.menu, menu);

		return true;
	}
    
    private void setSectionLabel() {
    	TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("BodyStats");
    }
    
    @Override
    public void onSectionClick(View v) {
		super.onSectionClick(v);
		
    	TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
	}
    
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {
			case R.id.menuDashboard:
				Intent intentDashboard = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(intentDashboard);
				result = true;
				break;
			case R.id.menuSettings:
				Intent intentSettings = new Intent(getApplicationContext(), Settings.class);
				startActivity(intentSettings);
				result = true;
				break;
			case R.id.menuHelp:
				Intent intentHelp = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(intentHelp);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
    
    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the summary values each time the screen returns to the foreground, for
        // example after a new entry is logged on another tab.
        new populateStats().execute();
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		
		tracker.stopTracker();
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the adapter opened in onCreate. The populateStats task and the managed cursors
		// depend on it being open.
		mDbHelper.close();
	}
    
    /**
     * Reads the current, maximum and minimum measurements off the UI thread and formats three
     * percentage changes. onPostExecute then writes them to the views on the UI thread. Each run
     * uses a new instance, so these fields start from zero and empty text.
     */
    private class populateStats extends AsyncTask<Void, Float, Void> {
		float currentMeasurement = 0;
		float largestMeasurement = 0;
		float smallestMeasurement = 0;
		/**
		 * Each builder stays empty when its base value is zero, so the matching TextView shows no
		 * text rather than a division by zero.
		 */
		StringBuilder currentMeasurementChangeSmallest = new StringBuilder();
		StringBuilder currentMeasurementChangeLargest = new StringBuilder();
		StringBuilder largestMeasurementChangeSmallest = new StringBuilder();
		
		@Override
	    protected Void doInBackground(Void... params) {
    		try {
				Cursor getMeasurement = mDbHelper.getCurrentMeasurement
					(mBodyStat.getBodyStatId());
		        
		        if(getMeasurement.getCount() > 0) {
		        	getMeasurement.moveToFirst();
					currentMeasurement = getMeasurement.getFloat(1);
				}
				// These cursors are not managed by the activity, so each one is closed explicitly
				// before the next query.
				getMeasurement.close();
		        
				getMeasurement = mDbHelper.getMaxMeasurement(mBodyStat.getBodyStatId());

		        if(getMeasurement.getCount() > 0) {
					getMeasurement.moveToFirst();
					largestMeasurement = getMeasurement.getFloat(1);
				}
				getMeasurement.close();
		        
				getMeasurement = mDbHelper.getMinMeasurement(mBodyStat.getBodyStatId());
		        
		        if(getMeasurement.getCount() > 0) {
		        	getMeasurement.moveToFirst();
					smallestMeasurement = getMeasurement.getFloat(1);
		        }
		        
				getMeasurement.close();
				
				// The change is relative to the base value and truncated toward zero by the int
				// cast. For example, current 80 and largest 100 give (80 − 100) / 100 × 100 = −20,
				// shown as "-20%", and a result of −19.5 would show as "-19%".
				float tempNewMinusOld = currentMeasurement - largestMeasurement;
				if(largestMeasurement != 0) {
					currentMeasurementChangeLargest.append((int) (tempNewMinusOld/largestMeasurement * 100) 
						 + "%");
				}
				
				tempNewMinusOld = currentMeasurement - smallestMeasurement;
				if(smallestMeasurement != 0) {
					currentMeasurementChangeSmallest.append((int) (tempNewMinusOld/smallestMeasurement * 100) 
						 + "%");
				}
				
				tempNewMinusOld = largestMeasurement - smallestMeasurement;
				if(smallestMeasurement != 0) {
					largestMeasurementChangeSmallest.append((int) (tempNewMinusOld/smallestMeasurement * 100) 
						 + "%");
				}
			} catch (IllegalStateException e) {}
        	
	        return null;
	    }
		
	    protected void onPostExecute(Void result) {
	    	super.onPostExecute(result);
			
	    	TextView txtCurrentMeasurement = (TextView) findViewById(R.id.currentMeasurement);
			TextView txtLargestMeasurement = (TextView) findViewById(R.id.largestMeasurement);
			TextView txtSmallestMeasurement = (TextView) findViewById(R.id.smallestMeasurement);
			
			// The float is joined directly to the unit label, so a current value of 80 is shown as
			// "80.0" followed by the label.
			txtCurrentMeasurement.setText(currentMeasurement + unitLabel);
			txtLargestMeasurement.setText(largestMeasurement + unitLabel);
			txtSmallestMeasurement.setText(smallestMeasurement + unitLabel);
	        
			TextView txtCurrentMeasurementChangeSmallest = (TextView) findViewById
				(R.id.currentMeasurementChgSmallest);
			TextView txtCurrentMeasurementChangeLargest = (TextView) findViewById
				(R.id.currentMeasurementChgLargest);
			TextView txtLargestMeasurementChangeSmallest = (TextView) findViewById
				(R.id.largestMeasurementChgSmallest);
			
			if(currentMeasurementChangeSmallest != null) 
				txtCurrentMeasurementChangeSmallest.setText(currentMeasurementChangeSmallest);
			if(currentMeasurementChangeLargest != null) 
				txtCurrentMeasurementChangeLargest.setText(currentMeasurementChangeLargest);
			if(largestMeasurementChangeSmallest != null) 
				txtLargestMeasurementChangeSmallest.setText(largestMeasurementChangeSmallest);
	    }
	}
    
    /**
     * The field initializer runs before onCreate, so the listener already exists when setTopTabs,
     * setItemDetails and drawGraph attach it.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even if the view has haptic
			// feedback disabled.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.
			                        FLAG_IGNORE_VIEW_SETTING);
			
			switch(v.getId()) {
				case R.id.top_tab1:
					Intent intentTabView = new Intent(getApplicationContext(), BodyStatsView.class);
					intentTabView.putExtra("_id", mBodyStat.getBodyStatId());
					startActivity(intentTabView);
					break;
				case R.id.top_tab2:
					Intent intentTabLog = new Intent(getApplicationContext(), BodyStatsLog.class);
					intentTabLog.putExtra("_id", mBodyStat.getBodyStatId());
					startActivity(intentTabLog);
					break;
				// Tapping the current tab starts another copy of this screen for the same stat.
				case R.id.top_tab3:
					Intent intentTabStats = new Intent(getApplicationContext(), BodyStatsStats.class);
					intentTabStats.putExtra("_id", mBodyStat.getBodyStatId());
					startActivity(intentTabStats);
					break;
				case R.id.top_tab4:
					Intent intentTabHistory = new Intent(getApplicationContext(), BodyStatsHistory.class);
					intentTabHistory.putExtra("_id", mBodyStat.getBodyStatId());
					startActivity(intentTabHistory);
					break;
				// The graph container's id reaches this listener because drawGraph sets the
				// listener on the layout, not on the chart view.
				case R.id.graph:
					Intent intentFullScreenGraph = new Intent(ctx, FullScreenGraph.class);
	    			intentFullScreenGraph.putExtra("_id", mBodyStat.getBodyStatId());
	    			// FullScreenGraph reads checkTask as an int; 7 is its body stat graph.
	    			intentFullScreenGraph.putExtra("checkTask", GraphHelper.GRAPH_BODYSTAT);
	    			startActivity(intentFullScreenGraph);
	    			break;
				// Tapping the stat name opens its description dialog.
				case R.id.bodyStatName:
					showDescription();
					break;
			}
		}
	};
}
