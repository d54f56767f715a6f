/*
 * Builds achartengine time charts from the stored history of one exercise or one body stat. A
 * helper is created for one of the two. Each getter then swaps in a fresh dataset and renderer,
 * reapplies the shared renderer settings, and walks a database cursor. During that walk it adds
 * (date, value) points, tracks the largest value and finds the date range, then closes the cursor.
 * The axes come from those results: y runs from 0 to the largest value plus some headroom, and x
 * is padded by a day on each side. The built view is kept in mChartView and returned, with x
 * labels in the pattern chosen from the user's date preference.
 */
package com.CymeRex;

import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphHelper {
	
	/**
	 * Used for color resources, for the unit and date-format preferences read on every call, and
	 * as the context for each chart view.
	 */
	private Context ctx;
	/**
	 * Set only by the body-stat constructor and read only by getBodyStatGraph, so it stays null in
	 * a helper built for an exercise.
	 */
	private BodyStat mBodyStat;
	/**
	 * Set only by the exercise constructor; every getter except getBodyStatGraph reads its id, so
	 * those getters throw a NullPointerException on a helper built for a body stat.
	 */
	private Exercise mExercise;
	private Dbadapter mDbHelper;
	/**
	 * One Date object is reused for every point of every graph: it is set to a row's time just
	 * before that point is added.
	 */
	final Date mDate;
	/**
	 * Captured once at construction and never advanced, so cal.getTimeInMillis() always returns
	 * the construction moment, which every getter uses as its default start and end date.
	 */
	final Calendar cal;

	/**
	 * Both objects are replaced at the start of each getter, so series and axis limits from an
	 * earlier graph do not carry into the next one.
	 */
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	/**
	 * Holds only the most recently built view; each getter overwrites it.
	 */
	private GraphicalView mChartView;
	
	/**
	 * Seven distinct codes, 1 to 7, each naming a kind of graph; none of the getters here takes
	 * such a code.
	 */
	public static final int GRAPH_MAX_WEIGHT = 1;
	public static final int GRAPH_ENTRY_VOLUME = 2;
	public static final int GRAPH_SET_VOLUME = 3;
	public static final int GRAPH_EORM = 4;
	public static final int GRAPH_TIME = 5;
	public static final int GRAPH_DISTANCE = 6;
	public static final int GRAPH_BODYSTAT = 7;
	
	/**
	 * Shared setup for both public constructors; it leaves mExercise and mBodyStat null and
	 * applies no renderer settings, which the public constructors do after setting their subject.
	 */
	private GraphHelper(Context ctx, Dbadapter mDbHelper){
		this.ctx = ctx;
		this.mDbHelper = mDbHelper;
		cal = Calendar.getInstance();
		mDate = new Date();
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
	}
	
	/**
	 * Builds a helper for the exercise getters; mBodyStat stays null here.
	 */
	public GraphHelper(Context ctx, Dbadapter mDbHelper, Exercise mExercise){
		this(ctx, mDbHelper);
		this.mExercise = mExercise;
		setGraphRendorerSettings();
	}
	
	/**
	 * Builds a helper for getBodyStatGraph; mExercise stays null here.
	 */
	public GraphHelper(Context ctx, Dbadapter mDbHelper, BodyStat mBodyStat){
		this(ctx, mDbHelper);
		this.mBodyStat = mBodyStat;
		setGraphRendorerSettings();
	}
	
	/* sets settings common to all of these graphs */
	private void setGraphRendorerSettings(){
		// TODO: Add a user specific x-axis title and only show the grid if specified
		
		mRenderer.setXTitle("Date");
		// Each getter calls this again right after creating a new renderer, because the new
		// renderer carries none of these settings.
		mRenderer.setShowGrid(true);
		mRenderer.setShowLabels(true);
		mRenderer.setAxisTitleTextSize(15);
		mRenderer.setDisplayChartValues(true);
		mRenderer.setChartTitle("");
		mRenderer.setChartValuesTextSize(15);
	}
	
	/**
	 * Plots each entry's estimated one-rep max. The first row's date becomes the end of the x
	 * range and the last row's date becomes the start, so this relies on the cursor listing
	 * entries newest first.
	 */
	public GraphicalView getEormGraph(){
		
		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		// The unit is read from preferences on every call, so a changed preference appears the
		// next time a graph is built.
		mRenderer.setYTitle("Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
		
		XYSeriesRenderer EORMRenderor 	= new XYSeriesRenderer();
		TimeSeries mEORMSeries 			= new TimeSeries("Est. One Rep Max");
		
		float highestEORM = 0;
        // With no rows these stay at the construction time, so the x axis spans from one day
        // before that moment to one day after it.
        long startDate = cal.getTimeInMillis();
	    long endDate = cal.getTimeInMillis();
	    
	    // get the exercise entries from the database
	    Cursor getEormsCursor = mDbHelper.getAllExerciseEntries(mExercise.getExerciseId());
		
	    // An empty cursor skips all reads, leaving an empty series and the default ranges before
	    // the cursor is closed.
	    if(getEormsCursor.getCount() > 0){
	    	// The loop starts from the current cursor position, so the cursor must be on the first
	    	// row both before the end-date read and before the loop.
	    	getEormsCursor.moveToFirst();
        	// get the end date
        	endDate = getEormsCursor.getLong(getEormsCursor.getColumnIndex("date"));
        	
	    	// while we haven't moved past the last row
	    	while(getEormsCursor.isAfterLast() == false){ 
	    		
	    		long date = getEormsCursor.getLong(getEormsCursor.getColumnIndex("date"));
	    		
	    		// truncate the float from the database to an int
	    		int Eorm = (int) getEormsCursor.getFloat(getEormsCursor.getColumnIndex("entryEorm"));
	    		
	    		// protect against null entries
				if(date > 0 && Eorm > 0){
					// A point is plotted only when both values are positive; after truncation to
					// int, a stored value of 0.9 becomes 0 and that row is dropped from the
					// series.
					mDate.setTime(date);
					mEORMSeries.add(mDate, Eorm);
		    	}
				
				// startDate is set only on the last row, so it ends as that row's date. The date
				// is read even when the row's point was skipped.
				if(getEormsCursor.isLast() == true) startDate = date;
				// The maximum uses the truncated value: a best of 182.7 becomes 182, which gives a
				// y maximum of 232.
				if(Eorm > highestEORM) highestEORM = Eorm;
				
				// TODO: store the highest entry as a best(?)
				getEormsCursor.moveToNext();
			}
	    }
	    getEormsCursor.close();
	    
        // Drawn as a white line, 3 wide, with filled circle markers.
        EORMRenderor.setColor(ctx.getResources().getColor(R.color.white));
        EORMRenderor.setLineWidth(3);
        EORMRenderor.setFillPoints(true);
        EORMRenderor.setPointStyle(PointStyle.CIRCLE);
        
        
        mDataset.addSeries(mEORMSeries);
        mRenderer.addSeriesRenderer(EORMRenderor);
        mRenderer.setYAxisMin(0); 
        // 50 units of headroom sit above the highest value; with no qualifying rows the highest
        // stays 0 and the y axis runs from 0 to 50.
        mRenderer.setYAxisMax(highestEORM + 50); 
        // pad the x axis by a day on each side
        mRenderer.setXAxisMax(endDate + 86400001L); 
        // 86,400,001 ms is one day plus one millisecond. A start of 1,000,000,000,000 gives a
        // minimum of 999,913,599,999.
        mRenderer.setXAxisMin(startDate - 86400001L);
		
        // The last argument is the date pattern used for the x-axis labels.
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * Plots the max-weight personal record history, keeping the float value without truncation,
	 * with the same newest-first reading of the cursor as the EORM graph.
	 */
	public GraphicalView getMaxWeightPrGraph(){

		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		mRenderer.setYTitle("Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
		
		XYSeriesRenderer prRenderor 	= new XYSeriesRenderer();
		TimeSeries mPrSeries 			= new TimeSeries("Max Weight Person Records");
		
		float largestPr = 0;
        long startDate = cal.getTimeInMillis();
	    long endDate = cal.getTimeInMillis();
	    
	    // get the exercise prs from the database
	    Cursor getMaxWeightPrHistoryCursor = mDbHelper.getMaxWeightPrHistory(mExercise.getExerciseId());
		
	    if(getMaxWeightPrHistoryCursor.getCount() > 0){
        	
	    	// get the start date
	    	getMaxWeightPrHistoryCursor.moveToLast();
        	// With the cursor on its last row, the oldest date becomes the left edge of the axis.
        	startDate = getMaxWeightPrHistoryCursor.getLong(getMaxWeightPrHistoryCursor.getColumnIndex("date"));
        	
	    	// This move must come after moveToLast. If the order were reversed, the loop would
	    	// start on the last row and add only one point.
	    	getMaxWeightPrHistoryCursor.moveToFirst();
        	// get the end date
        	endDate = getMaxWeightPrHistoryCursor.getLong(getMaxWeightPrHistoryCursor.getColumnIndex("date"));
        	
	    	// while we haven't moved past the last row
	    	while(getMaxWeightPrHistoryCursor.isAfterLast() == false){ 
	    		
	    		long date = getMaxWeightPrHistoryCursor.getLong(getMaxWeightPrHistoryCursor.getColumnIndex("date"));
	    		// Rows with a zero or negative value are read but left out of the series below.
	    		float pr = getMaxWeightPrHistoryCursor.getFloat(getMaxWeightPrHistoryCursor.getColumnIndex("maxWeightPr"));
	    		
	    		// protect against null entries
				if(date > 0 && pr > 0){
					mDate.setTime(date);
	    			mPrSeries.add(mDate, pr);
		    	}
				
				// The maximum is taken over every row, including those skipped for a non-positive
				// date.
				if(pr > largestPr) largestPr = pr;
				
				// TODO: store the highest entry as a best(?)
				getMaxWeightPrHistoryCursor.moveToNext();
			}
	    }
	    getMaxWeightPrHistoryCursor.close();
	    
	    // Drawn in bright red with filled diamond markers.
	    prRenderor.setColor(ctx.getResources().getColor(R.color.bright_red));
        prRenderor.setLineWidth(3);
        prRenderor.setFillPoints(true);
        prRenderor.setPointStyle(PointStyle.DIAMOND);
        
        mDataset.addSeries(mPrSeries);
        mRenderer.addSeriesRenderer(prRenderor);
        // For example, a largest record of 140.5 puts the top of the y axis at 190.5.
        mRenderer.setYAxisMax(largestPr + 50);
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMax(endDate + 86400001L); 
        mRenderer.setXAxisMin(startDate - 86400001L);
		        
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * Same flow as the max-weight graph but reads setVolumePr from the set-volume history, drawn
	 * in white with X markers.
	 */
	public GraphicalView getSetVolumePrGraph(){
		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		mRenderer.setYTitle("Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
		
		XYSeriesRenderer prRenderor 	= new XYSeriesRenderer();
		TimeSeries mPrSeries 			= new TimeSeries("Set Volume Personal Records");
		
		float largestPr = 0;
        long startDate = cal.getTimeInMillis();
	    long endDate = cal.getTimeInMillis();
	    
	    // get the exercise prs from the database
	    Cursor getSetVolumePrHistoryCursor = mDbHelper.getSetVolumePrHistory(mExercise.getExerciseId());
		
	    if(getSetVolumePrHistoryCursor.getCount() > 0){
        	
	    	// get the start date
	    	getSetVolumePrHistoryCursor.moveToLast();
        	// The last row's date is taken as the start, so the cursor must be ordered newest
        	// first.
        	startDate = getSetVolumePrHistoryCursor.getLong(getSetVolumePrHistoryCursor.getColumnIndex("date"));
        	
	    	getSetVolumePrHistoryCursor.moveToFirst();
        	// get the end date
        	endDate = getSetVolumePrHistoryCursor.getLong(getSetVolumePrHistoryCursor.getColumnIndex("date"));
        	
	    	// while we haven't moved past the last row
	    	while(getSetVolumePrHistoryCursor.isAfterLast() == false){ 
	    		
	    		long date = getSetVolumePrHistoryCursor.getLong(getSetVolumePrHistoryCursor.getColumnIndex("date"));
	    		// The value stays a float; only positive values with positive dates are plotted.
	    		float pr = getSetVolumePrHistoryCursor.getFloat(getSetVolumePrHistoryCursor.getColumnIndex("setVolumePr"));
	    		
	    		// protect against null entries
				if(date > 0 && pr > 0){
					mDate.setTime(date);
					mPrSeries.add(mDate, pr);
		    	}
				
				if(pr > largestPr) largestPr = pr;
				
				// TODO: store the highest entry as a best(?)
				getSetVolumePrHistoryCursor.moveToNext();
			}
	    }
	    getSetVolumePrHistoryCursor.close();
	    
        prRenderor.setColor(ctx.getResources().getColor(R.color.white));
        prRenderor.setLineWidth(3);
        prRenderor.setFillPoints(true);
        prRenderor.setPointStyle(PointStyle.X);
        
        mDataset.addSeries(mPrSeries);
        mRenderer.addSeriesRenderer(prRenderor);
        mRenderer.setYAxisMax(largestPr + 50);
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMax(endDate + 86400001L); 
        mRenderer.setXAxisMin(startDate - 86400001L);
		        
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * Same flow as the max-weight graph but reads entryVolumePr from the entry-volume history,
	 * drawn in green with triangle markers.
	 */
	public GraphicalView getEntryVolumePrGraph(){
		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		mRenderer.setYTitle("Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
		
		XYSeriesRenderer prRenderor 	= new XYSeriesRenderer();
		TimeSeries mPrSeries 			= new TimeSeries("Entry Volume Person Records");
		
		float largestPr = 0;
        long startDate = cal.getTimeInMillis();
	    long endDate = cal.getTimeInMillis();
	    
	    // get the exercise prs from the database
	    Cursor getEntryVolumePrHistoryCursor = mDbHelper.getEntryVolumePrHistory(mExercise.getExerciseId());
		
	    if(getEntryVolumePrHistoryCursor.getCount() > 0){
        	
	    	// get the start date
	    	getEntryVolumePrHistoryCursor.moveToLast();
        	// The cursor is moved back to the first row afterwards, before the loop begins.
        	startDate = getEntryVolumePrHistoryCursor.getLong(getEntryVolumePrHistoryCursor.getColumnIndex("date"));
        	
	    	getEntryVolumePrHistoryCursor.moveToFirst();
        	// get the end date
        	endDate = getEntryVolumePrHistoryCursor.getLong(getEntryVolumePrHistoryCursor.getColumnIndex("date"));
        	
	    	// while we haven't moved past the last row
	    	while(getEntryVolumePrHistoryCursor.isAfterLast() == false){ 
	    		
	    		long date = getEntryVolumePrHistoryCursor.getLong(getEntryVolumePrHistoryCursor.getColumnIndex("date"));
	    		float pr = getEntryVolumePrHistoryCursor.getFloat(getEntryVolumePrHistoryCursor.getColumnIndex("entryVolumePr"));
	    		
	    		// protect against null entries
				if(date > 0 && pr > 0){
					mDate.setTime(date);
					mPrSeries.add(mDate, pr);
		    	}
				
				if(pr > largestPr) largestPr = pr;
				
				// TODO: store the highest entry as a best(?)
				getEntryVolumePrHistoryCursor.moveToNext();
			}
	    }
	    getEntryVolumePrHistoryCursor.close();
	    
        prRenderor.setColor(ctx.getResources().getColor(R.color.green));
        prRenderor.setLineWidth(3);
        prRenderor.setFillPoints(true);
        prRenderor.setPointStyle(PointStyle.TRIANGLE);
        
        mDataset.addSeries(mPrSeries);
        mRenderer.addSeriesRenderer(prRenderor);
        mRenderer.setYAxisMax(largestPr + 50); 
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMax(endDate + 86400001L);
        mRenderer.setXAxisMin(startDate - 86400001L);
		        
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * Plots the minutes recorded in each timed entry. The x range comes from a min/max scan of the
	 * dates rather than from cursor order.
	 */
	public GraphicalView getTimeGraph(){
		
		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		mRenderer.setYTitle("Time in Minutes");
		
		XYSeriesRenderer mTimeSeriesRenderer = new XYSeriesRenderer();
		TimeSeries mTimeSeries = new TimeSeries("Time in Minutes");
		
		long longestTime =0;
		long startDate = cal.getTimeInMillis();
		long endDate = cal.getTimeInMillis();
		
		// get the exercise entries from the database
	    Cursor timeStatCursor = mDbHelper.getAllTimedExerciseEntries(mExercise.getExerciseId());
		
	    if(timeStatCursor.getCount() > 0){
        	
	    	// while we haven't moved past the last row
	    	while(timeStatCursor.isAfterLast() == false){ 
	    		
	    		long date = timeStatCursor.getLong(timeStatCursor.getColumnIndex("date"));
	    		// stored in milliseconds, shown in minutes
	    		long time = timeStatCursor.getLong(timeStatCursor.getColumnIndex("time"))/60000L;
	    		
	    		// Integer division has already truncated the minutes, so 150,000 ms becomes 2, not
	    		// 2.5, both here and on the chart.
	    		if(longestTime < time) longestTime = time;
	    		
	    		// The range starts at the construction time and can only widen, so the x axis
	    		// always includes that moment.
	    		if(date < startDate) startDate = date;
	    		if(date > endDate) endDate = date;
	    		
	    		// protect against null entries
				if(date > 0){
					// Only the date is filtered here, so entries with a time of zero minutes are
					// still plotted.
					mDate.setTime(date);
					mTimeSeries.add(mDate, time);
		    	}
				
				timeStatCursor.moveToNext();
			}
	    }
	    timeStatCursor.close();
	    
	    mDataset.addSeries(mTimeSeries);
        // The series renderer is attached before its color and style are set; it is the same
        // object, so those later setters still apply to the chart built below.
        mRenderer.addSeriesRenderer(mTimeSeriesRenderer);
        // 25 minutes of headroom: a longest time of 40 gives a y maximum of 65.
        mRenderer.setYAxisMax(longestTime + 25);
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMax(endDate + 86400001L); 
        mRenderer.setXAxisMin(startDate - 86400001L);
        mTimeSeriesRenderer.setColor(ctx.getResources().getColor(R.color.white));
        mTimeSeriesRenderer.setLineWidth(3);
        mTimeSeriesRenderer.setFillPoints(true);
        mTimeSeriesRenderer.setPointStyle(PointStyle.DIAMOND);
        
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * Reads the same timed-entry cursor as the time graph but plots its distance column, with the
	 * user's distance unit in the y title.
	 */
	public GraphicalView getDistanceGraph(){
		
		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		mRenderer.setYTitle("Distance (" + SelectedPreferences.getUserDistanceUnitPreference(ctx) + ")");
		
		XYSeriesRenderer mDistanceSeriesRenderer = new XYSeriesRenderer();
		TimeSeries mDistanceSeries = new TimeSeries("Distance");
		
		float longestDistance = 0;
		long startDate = cal.getTimeInMillis();
		long endDate = cal.getTimeInMillis();
		
		// get the exercise entries from the database
	    Cursor distanceCursor = mDbHelper.getAllTimedExerciseEntries(mExercise.getExerciseId());
		
	    if(distanceCursor.getCount() > 0){
        	
	    	// while we haven't moved past the last row
	    	while(distanceCursor.isAfterLast() == false){ 
	    		
	    		long date = distanceCursor.getLong(distanceCursor.getColumnIndex("date"));
	    		float distance = distanceCursor.getFloat(distanceCursor.getColumnIndex("distance"));
	    		
	    		// Both the maximum and the date range are updated before the date check below.
	    		if(longestDistance < distance) longestDistance = distance;
	    		
	    		if(date < startDate) startDate = date;
	    		if(date > endDate) endDate = date;
	    		
	    		// protect against null entries
				if(date > 0){
					mDate.setTime(date);
					mDistanceSeries.add(mDate, distance);
		    	}
				
				distanceCursor.moveToNext();
			}
	    }
	    distanceCursor.close();
	    
	    mDataset.addSeries(mDistanceSeries);
        mRenderer.addSeriesRenderer(mDistanceSeriesRenderer);
        // 25 units of headroom: a longest distance of 5.2 gives a y maximum of 30.2.
        mRenderer.setYAxisMax(longestDistance + 25); 
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMax(endDate + 86400001L); 
        mRenderer.setXAxisMin(startDate - 86400001L);
        // Drawn in bright red with filled diamond markers.
        mDistanceSeriesRenderer.setColor(ctx.getResources().getColor(R.color.bright_red));
        mDistanceSeriesRenderer.setLineWidth(3);
        mDistanceSeriesRenderer.setFillPoints(true);
        mDistanceSeriesRenderer.setPointStyle(PointStyle.DIAMOND);
		
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * The body stat's measurements by date; the range scan is the same as in the time graph, and
	 * the y title carries the stat's unit.
	 */
	public GraphicalView getBodyStatGraph(){
		
		// reset the dataset and renderer
		mDataset  = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		setGraphRendorerSettings();
		
		// Only the types "weight" and "length" take their unit from preferences; any other type
		// string is labelled "%".
		String unit = "%";
		if(mBodyStat.getBodyStatType().equals("weight")) unit = SelectedPreferences.getUserWeightUnitPreference(ctx);
		else if(mBodyStat.getBodyStatType().equals("length")) unit = SelectedPreferences.getUserLengthUnitPreference(ctx);
		mRenderer.setYTitle("Measurement (" + unit + ")");
		
		XYSeriesRenderer mBodyStatRenderer = new XYSeriesRenderer();
		TimeSeries mBodyStatSeries = new TimeSeries("Body Stat Measurements");
		
		float largestMeasurement = 0;
		long startDate = cal.getTimeInMillis();
		long endDate = cal.getTimeInMillis();
		
		// get the body stat entries from the database, oldest first
	    Cursor bodyStatCursor = mDbHelper.getAllEntriesForBodyStat(mBodyStat.getBodyStatId(), "ASC");
		
	    // getCount() is checked on every pass, so the loop body never runs when the cursor is
	    // empty.
	    while(bodyStatCursor.getCount() > 0 && bodyStatCursor.isAfterLast() == false){ 
	    	long date = bodyStatCursor.getLong(bodyStatCursor.getColumnIndex("date"));
	    	float measurement = bodyStatCursor.getFloat(bodyStatCursor.getColumnIndex("bStatMeasurement"));
	    	
	    	// Zero measurements with a valid date are still plotted and still counted in the range
	    	// scan.
	    	if(largestMeasurement < measurement) largestMeasurement = measurement;
	    	if(date < startDate) startDate = date;
	    	if(date > endDate) endDate = date;
	    	
	    	// protect against null entries
			if(date > 0){
				mDate.setTime(date);
				mBodyStatSeries.add(mDate, measurement);
	    	}
			bodyStatCursor.moveToNext();
		}
	    bodyStatCursor.close();
	    
	    mDataset.addSeries(mBodyStatSeries);
        mRenderer.addSeriesRenderer(mBodyStatRenderer);
        // Headroom is 10 units, as on the body stat stats screen.
        mRenderer.setYAxisMax(largestMeasurement + 10);
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMax(endDate + 86400001L); 
        mRenderer.setXAxisMin(startDate - 86400001L);
        // Styling is applied to the renderer already added above; being the same object, it takes
        // effect on the chart built below.
        mBodyStatRenderer.setColor(ctx.getResources().getColor(R.color.white));
        mBodyStatRenderer.setLineWidth(3);
        mBodyStatRenderer.setFillPoints(true);
        mBodyStatRenderer.setPointStyle(PointStyle.DIAMOND);
		
        mChartView = ChartFactory.getTimeChartView(ctx, mDataset, mRenderer, getDateFormat());
        
        return mChartView;
	}
	
	/**
	 * Picks the x-label date pattern from the user's preference. "international" puts the day
	 * first, "asian" puts the year first, and any other value, including an unrecognized one,
	 * keeps month first. The preference is read once per comparison, so up to twice per call.
	 */
	private String getDateFormat(){
		String dateFormat = "MMM dd yyyy";
		
		// For example, "international" turns a label that would read month-day-year into
		// day-month-year via "dd MMM yyyy".
		if(SelectedPreferences.getUserDateFormatPreference(ctx).equals("international")){
			dateFormat = "dd MMM yyyy";
		}else if(SelectedPreferences.getUserDateFormatPreference(ctx).equals("asian")){
			dateFormat = "yyyy MMM dd";
		}
		
		return dateFormat;
	}
}
