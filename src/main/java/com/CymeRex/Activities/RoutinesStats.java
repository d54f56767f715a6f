/*
 * Shows one routine's workout statistics in an expandable list with a header. On the first
 * onResume, SetRoutine loads the routine from the "_id" intent extra. When it finishes, it builds
 * the header, sets the displayed date and calls populateList. populateList starts two background
 * tasks: PopulateRoutineTotals fills the header totals, and PopulateList replaces the list with a
 * new MyExpandableListAdapter over the routine's exercises. That adapter computes each exercise's
 * totals when its child row is first bound and caches them by exercise id. Header arrows, the date
 * picker, top tabs and recognized gestures either change dateInMillis and repopulate, or start
 * related activities once isRoutineSet is true.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexExpandableListActivity;
import com.CymeRex.R;
import com.CymeRex.Routine;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.CymeRex.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class RoutinesStats extends CymeRexExpandableListActivity implements GestureOverlayView.OnGesturePerformedListener {
	private final Context ctx = this;
	private Bundle extras;
	private Routine mRoutine;
	private TextView date;
	private Dbadapter mDbHelper;
	/**
	 * Zero means no date has been chosen yet: updateDate replaces any value below 1 with the
	 * current time. The arrows and the picker change this value to move the displayed day, and
	 * each new adapter reads it to set its day boundary.
	 */
	private long dateInMillis;
	/**
	 * Group cursor of the list currently shown. Each PopulateList run keeps it as the previous
	 * cursor before querying a new one, and closes the old one only after the new adapter is in
	 * place.
	 */
	private Cursor exercisesCursor;
	/**
	 * Loaded only when the gestures preference is on. Otherwise it stays null and the gesture
	 * listener is never registered, so onGesturePerformed never runs against a null library.
	 */
	private GestureLibrary mLibrary;
	private Calendar mCalendar;
	/**
	 * Created once in setListHeader and written by both PopulateRoutineTotals and PopulateList, so
	 * it must exist before populateList first runs.
	 */
	private View headerView;
	private String userWeightUnitPreference;
	private String userDistanceUnitPreference;
	private String userDateFormatPreference;
	private LayoutInflater inflater;
	/**
	 * Becomes true only at the end of SetRoutine.onPostExecute, after mRoutine is assigned. Tab
	 * and swipe handlers check it so they never read a null mRoutine, and onResume uses it to
	 * choose between loading the routine and refreshing.
	 */
	private boolean isRoutineSet = false;
	//analytics
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	//click listener
	private final View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{	
			// FLAG_IGNORE_VIEW_SETTING makes the feedback fire even when the view itself has
			// haptic feedback disabled.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch(v.getId()){
				case R.id.date:
					CalendarPicker cPicker = new CalendarPicker();
					// The picked value is read when the dialog is dismissed, so the date text and
					// list are refreshed once per dialog, however it was closed.
					cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							Calendar tempCal = Calendar.getInstance();
							// A result of zero or less means nothing was picked. tempCal then
							// keeps the current time, so dismissing without a choice moves the
							// view back to now.
							if (cPicker.getDatePicked() > 0)
								tempCal.setTimeInMillis(cPicker.getDatePicked());
							
							dateInMillis = tempCal.getTimeInMillis();
							updateDate();
							populateList();
						}
					});
					break;
				case R.id.routineName:
					showRoutineDescription();
					break;
				case R.id.backButton:
					// Steps back by DAY_IN_MILLIS (86,400,000 ms), so a day shown at 14:00 becomes
					// 14:00 the day before. The date text and both tasks are then refreshed for
					// that day.
					dateInMillis = dateInMillis - DateUtils.DAY_IN_MILLIS;
					updateDate();
					populateList();
					break;
				case R.id.forwardButton:
					dateInMillis = dateInMillis + DateUtils.DAY_IN_MILLIS;
					updateDate();
					populateList();
					break;
				// Each tab starts a routine screen with the same routine row id. The third tab
				// starts a new instance of this stats screen.
				case R.id.top_tab1:
					if(isRoutineSet){
						Intent k = new Intent(getApplicationContext(), RoutinesView.class);
						k.putExtra("_id", mRoutine.getRoutineRowId());
						startActivity(k);
					}
					break;
				case R.id.top_tab2:
					if(isRoutineSet){
						Intent j = new Intent(getApplicationContext(), RoutinesLog.class);
						j.putExtra("_id", mRoutine.getRoutineRowId());
						startActivity(j);
					}
					break;
				case R.id.top_tab3:
					if(isRoutineSet){
						Intent l = new Intent(getApplicationContext(), RoutinesStats.class);
						l.putExtra("_id", mRoutine.getRoutineRowId());
						startActivity(l);
					}
					break;
				case R.id.top_tab4:
					if(isRoutineSet){
						Intent i = new Intent(getApplicationContext(), RoutinesHistory.class);
						i.putExtra("_id", mRoutine.getRoutineRowId());
						startActivity(i);
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routines_stats);
		
		// The helper stays open for the whole life of the activity and is closed in onDestroy. All
		// tasks, the adapter and the description dialog query through it.
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
		
		//start analytics
		tracker.startTracker(this);
		tracker.trackPageView("Routines/Stats");
		
		//get unit preferences
		userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		// These preference strings are read only here. The weight and distance strings are
		// appended to numbers in the header and child rows, and the date format is used by
		// updateDate, so a settings change shows only when onCreate runs again.
		userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		
		// Shared by setListHeader and by the adapter's newChildView and newGroupView.
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only static views are prepared here. The header and list wait for SetRoutine, which
		// onResume starts.
		setSectionLabel();
        setTopTabs();

        //Add Gesture support
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// With gestures off, the overlay stays in the layout but its trail is hidden and no
		// listener is added.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture library fails to load, the activity finishes instead of running
			// with an unusable library.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		}else
			gestures.setGestureVisible(false);
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		
	    // We want at least one prediction from any gesture
	    if (predictions.size() > 0) {
	    	// Only the top-ranked prediction is used, and only when its score is above 1.0. A
	    	// weaker match, or no prediction at all, does nothing.
	    	double score = predictions.get(0).score;
	    	if(score>1.00){
		        String action = predictions.get(0).name;
		        if ("newExercise".equals(action)) {
		        	Intent k = new Intent(ctx, ExercisesNew.class);
					startActivity(k);
		        } else if ("newMuscleGroup".equals(action)) {
		        	Intent k = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(k);
		        } else if ("newBodyStat".equals(action)) {
		        	Intent k = new Intent(ctx, BodyStatsNew.class);
					startActivity(k);
		        } else if ("newGoal".equals(action)) {
		        	Intent k = new Intent(ctx, GoalsNew.class);
					startActivity(k);
		        } else if ("quicklog".equals(action)) {
		        	Intent k = new Intent(ctx, QuickLog.class);
					startActivity(k);
		        } else if ("help".equals(action)) {
		        	Intent k = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(k);
		        } else if ("dashboard".equals(action)) {
		        	Intent k = new Intent(ctx, Dashboard.class);
					startActivity(k);
		        } else if ("swipeLeft".equals(action) && isRoutineSet) {
		        	Intent k = new Intent(getApplicationContext(), RoutinesHistory.class);
					k.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(k);
		        } else if ("swipeRight".equals(action) && isRoutineSet) {
		        	Intent k = new Intent(getApplicationContext(), RoutinesLog.class);
					k.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(k);
		        }
	    	}
	    }
	}
	
	private void setListHeader() {
    	// Inflated without a parent and then added as the list header, so it scrolls together with
    	// the exercises.
    	headerView = inflater.inflate(R.layout.routines_stats_header, null);
        getExpandableListView().addHeaderView(headerView);
        
        // The routine name, both arrows and the date all share mClickListener, which tells them
        // apart by view id.
        TextView txtReusable = (TextView)headerView.findViewById(R.id.routineName);
        txtReusable.setText(mRoutine.getRoutineName());
        txtReusable.setOnClickListener(mClickListener);
        
        ImageView imgReusable = (ImageView)headerView.findViewById(R.id.backButton);
        imgReusable.setOnClickListener(mClickListener);
        ImageView imgReusable1 = (ImageView)headerView.findViewById(R.id.forwardButton);
        imgReusable1.setOnClickListener(mClickListener);
        
        // This is the TextView that updateDate writes to, so updateDate can only run after this
        // method.
        date = (TextView)headerView.findViewById(R.id.date);
        date.setOnClickListener(mClickListener);       
	}
	
	//query the routine
	private void populateList(){
		// Both tasks read mRoutine, so this must only be called after SetRoutine has assigned it.
		// onResume and the date handlers respect that through isRoutineSet or through the header
		// existing.
		new PopulateRoutineTotals().execute();
		new PopulateList().execute();
	}
	
	//query the routine exercises and fill the list
	public class PopulateList extends AsyncTask<Void, Void, Void> {
		
		ExpandableListAdapter mAdapter;
		// The cursor of the list shown so far, released once the new list replaces it.
		Cursor previousCursor;
		
		@Override
		protected Void doInBackground(Void... unused) {		
			// The old cursor is kept so it can be released after the new adapter replaces it.
			// Closing it here would leave the visible list bound to a closed cursor while the
			// query runs.
			previousCursor = exercisesCursor;
			// Runs on the worker thread. Each row is a routine exercise whose routineExerciseId
			// column drives the adapter's group and child queries.
			exercisesCursor = mDbHelper.getExercisesForRoutineFromRoutineExerciseTable(mRoutine.getRoutineRowId());
			startManagingCursor(exercisesCursor);	
			return(null);
		}

		@Override
        protected void onPostExecute(Void unused) {
			// If the query returned nothing usable, the old adapter and cursor are left in place.
			if(exercisesCursor==null || exercisesCursor.isClosed())
				return;
        	
        	// The _id mappings give SimpleCursorTreeAdapter something to bind. bindGroupView and
        	// bindChildView then overwrite those same views with the exercise name, labels and
        	// totals.
        	mAdapter = new MyExpandableListAdapter(ctx,
				exercisesCursor, // Initial group cursor
                R.layout.routines_row_stats_parent,  // Layout for collapsed groups
                R.layout.routines_row_stats_parent,   // Layout for expanded groups
                new String[] {"_id"}, // Field in the cursor for the group
                new int[] {R.id.exerciseName},  // Id of the view for the group data
                R.layout.routines_row_stats_child,  // Layout for the child views
                new String[] {"_id"},  // Field in the child cursor
                new int[] {R.id.statLabel1});   // Id of child view	    	
	    	setListAdapter(mAdapter);
	    	// The previous cursor is released only after setListAdapter, so the list is never
	    	// attached to a closed cursor. stopManagingCursor keeps the activity from touching it
	    	// again.
	    	if(previousCursor!=null){
	    		stopManagingCursor(previousCursor);
	    		previousCursor.close();
	    	}
	    	//expand all nodes
			int listCount = getExpandableListAdapter().getGroupCount();
			// Every group is expanded so each exercise's stats row is visible without tapping.
			for (int x=0; x < listCount; x++) {
			   getExpandableListView().expandGroup(x);
			}
			//if no data found, keep the header visible
	    	if(getExpandableListAdapter().isEmpty())
	    		headerView.setVisibility(View.VISIBLE);
		}
	}
	
	//daily and weekly totals
	class RoutineStatsTotals {		
		/**
		 * One instance holds totals either for the whole routine (header task) or for one exercise
		 * (adapter). currentEorm is filled only by the adapter, and only for weight exercises.
		 */
		float dayVolume;
		int daySets;
		int dayReps;
		float currentEorm;
		
		float weekVolume;
		int weekSets;
		int weekReps;
		
		/**
		 * Time totals are summed as raw long values and are only formatted, through
		 * DateTimeUtil.getTimeConverted, when they are shown.
		 */
		long dayTime;
		float dayDistance;
		
		long weekTime;
		float weekDistance;			
    }
	
	//query the routine totals
	public class PopulateRoutineTotals extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Filled on the worker thread in doInBackground and read on the UI thread in
		 * onPostExecute.
		 */
		RoutineStatsTotals mTotals;
		ProgressBar progressBar;
		
		class ExerciseType{
			/**
			 * Any exercise type other than WEIGHT_EXERCISE is recorded as TIMED_EXERCISE.
			 */
			long id;
			int type;
			ExerciseType(long id){
				this.id = id;
			}
		}
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator is shown before the queries start and hidden at the end of
            // onPostExecute.
            progressBar = (ProgressBar)findViewById(R.id.progressIndicator);
            progressBar.setVisibility(View.VISIBLE);            
        }
		
		@Override
		protected Void doInBackground(Void... unused) {	
			//map routine exercises
			ArrayList<ExerciseType> exercises = new ArrayList<ExerciseType>(3);
			int weightExercisesCount = 0;
			ExerciseType mExerciseType;
			// The first pass classifies each routine exercise and counts the weight ones, so both
			// id arrays below can be sized exactly.
			for(long exerciseId : mRoutine.getRoutineExercisesArray()){
				mExerciseType = new ExerciseType(exerciseId);
				if(mDbHelper.getExerciseType(exerciseId)==Dbadapter.WEIGHT_EXERCISE){
					mExerciseType.type = Dbadapter.WEIGHT_EXERCISE;
					exercises.add(mExerciseType);
					weightExercisesCount++;
				}
				else{
					mExerciseType.type = Dbadapter.TIMED_EXERCISE;
					exercises.add(mExerciseType);
				}
			}
			
			//sort out different exercises into dedicated arrays
			long[] weightExerciseIds = new long[weightExercisesCount];
			// For example, three routine exercises with one weight exercise give a weight array of
			// length 1 and a timed array of length 2. Within each array, ids keep the routine's
			// order.
			long[] timedExerciseIds = new long[exercises.size()-weightExercisesCount];
			int weightIndex = 0;
			int timedIndex = 0;
			for(ExerciseType mSortedExercises : exercises){
				if(mSortedExercises.type == Dbadapter.WEIGHT_EXERCISE){
					weightExerciseIds[weightIndex] = mSortedExercises.id;
					weightIndex++;
				}
				else{
					timedExerciseIds[timedIndex] = mSortedExercises.id;
					timedIndex++;
				}
			}
			
			mTotals = new RoutineStatsTotals();			
			// Both ranges are built from the current time rather than dateInMillis, so the header
			// totals do not follow the date arrows or the picker.
			long[] weekDateRange = DateTimeUtil.getDateRange(Calendar.getInstance().getTimeInMillis(), 7);
			// Element 0 of the one-day range is the lower bound for counting an entry as today.
			// The comparisons below use strictly greater than.
			long todaysMinDate = DateTimeUtil.getDateRange(Calendar.getInstance().getTimeInMillis(), 1)[0];
			
			//get weight exercises entries
			Cursor statsCursor = null;
			// An empty weight id array skips the query, leaving volume, sets and reps at zero.
			if(weightExerciseIds.length > 0){
				statsCursor = mDbHelper.getRoutineWeightEntries(weightExerciseIds, weekDateRange[0], weekDateRange[1]);
				
				//loop through all entries
				if(statsCursor.getCount()>0){
					// Each entry adds its stored entryVolume and sets to the week totals, and also
					// to the day totals when its date is after todaysMinDate.
					while (!statsCursor.isAfterLast()) {
						//get todays totals
						if(statsCursor.getLong(statsCursor.getColumnIndex("date"))>todaysMinDate){
							mTotals.dayVolume += statsCursor.getFloat(statsCursor.getColumnIndex("entryVolume"));
							mTotals.daySets +=+statsCursor.getInt(statsCursor.getColumnIndex("sets"));
						}
										
						//get weekly totals
						mTotals.weekVolume += statsCursor.getFloat(statsCursor.getColumnIndex("entryVolume"));
						mTotals.weekSets += statsCursor.getInt(statsCursor.getColumnIndex("sets"));
						
						// Reps are summed from the entry's sets rather than read from the entry.
						// For example, sets of 10, 8 and 6 reps add 24 to weekReps, and also to
						// dayReps for an entry from today. The sets cursor is closed on every
						// iteration.
						Cursor setsCursor = mDbHelper.getAllSetsForEntry(statsCursor.getLong(statsCursor.getColumnIndex("_id")));
						if(setsCursor.getCount()>0){
							while (!setsCursor.isAfterLast()) {
								//get todays reps
								if(statsCursor.getLong(statsCursor.getColumnIndex("date"))>todaysMinDate){
									mTotals.dayReps +=setsCursor.getInt(setsCursor.getColumnIndex("reps"));
								}
								
								//get weekly reps
								mTotals.weekReps +=setsCursor.getInt(setsCursor.getColumnIndex("reps"));
								
								setsCursor.moveToNext();
							}
						 }
						setsCursor.close();
									
						statsCursor.moveToNext();
					}
				}
			}
			
			//get timed exercises entries
			if(timedExerciseIds.length > 0){
				// The weight cursor is closed before the variable is reused for timed entries.
				if(statsCursor!=null)
					statsCursor.close();
				// Timed entries add only time and distance. They never change sets, reps or
				// volume.
				statsCursor = mDbHelper.getRoutineTimedEntries(timedExerciseIds, weekDateRange[0], weekDateRange[1]);
				
				//loop through all entries
				if(statsCursor.getCount()>0){
					while (!statsCursor.isAfterLast()) {
						//get todays totals
						if(statsCursor.getLong(statsCursor.getColumnIndex("date"))>todaysMinDate){
							mTotals.dayTime += statsCursor.getLong(statsCursor.getColumnIndex("time"));
							mTotals.dayDistance += statsCursor.getFloat(statsCursor.getColumnIndex("distance"));
						}
										
						//get weekly totals
						mTotals.weekTime += statsCursor.getLong(statsCursor.getColumnIndex("time"));
						mTotals.weekDistance += statsCursor.getFloat(statsCursor.getColumnIndex("distance"));
									
						statsCursor.moveToNext();
					}
				}
			}
			
			//close & release the cursor before leaving the thread
			if(statsCursor!=null)
				statsCursor.close();
			
			return(null);
		}

		@Override
        protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			
			// Runs on the UI thread. It needs headerView, which exists because populateList is
			// first called after setListHeader.
			TextView txtStats = (TextView)headerView.findViewById(R.id.totalVolumeToday);
			txtStats.setText(Util.roundTwoDecimals(mTotals.dayVolume)+userWeightUnitPreference);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalVolumeWeek);
			txtStats.setText(Util.roundTwoDecimals(mTotals.weekVolume)+userWeightUnitPreference);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalSetsToday);
			// Counts are converted to text by concatenation, because setText with a bare int would
			// be treated as a string resource id.
			txtStats.setText(""+mTotals.daySets);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalSetsWeek);
			txtStats.setText(""+mTotals.weekSets);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalRepsToday);
			txtStats.setText(""+mTotals.dayReps);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalRepsWeek);
			txtStats.setText(""+mTotals.weekReps);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalTimeToday);
			txtStats.setText(""+DateTimeUtil.getTimeConverted(mTotals.dayTime));
			
			txtStats = (TextView)headerView.findViewById(R.id.totalTimeWeek);
			txtStats.setText(""+DateTimeUtil.getTimeConverted(mTotals.weekTime));
			
			txtStats = (TextView)headerView.findViewById(R.id.totalDistanceToday);
			txtStats.setText(Util.roundTwoDecimals(mTotals.dayDistance)+userDistanceUnitPreference);
			
			txtStats = (TextView)headerView.findViewById(R.id.totalDistanceWeek);
			txtStats.setText(Util.roundTwoDecimals(mTotals.weekDistance)+userDistanceUnitPreference);
			
			progressBar.setVisibility(View.GONE);
		}
	}
	
	//adapter class for routine stats
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {
		
		/**
		 * Per-exercise totals keyed by exercise _id. They are computed on the first bind of that
		 * exercise's child and reused on later binds such as scrolling or re-expanding. Each
		 * populateList builds a new adapter, so a date change starts with an empty map.
		 */
		HashMap<Long, RoutineStatsTotals> mStatMap;
		/**
		 * Fixed at construction from dateInMillis, so the day boundary matches the date shown when
		 * this adapter was built.
		 */
		long todaysMinDate;
		
		Cursor getExerciseCursor;
		Cursor entriesCursor;
		View v;
		class ChildHolder{
			TextView txtLabelTimeVolume;
			TextView txtLabelDistanceSets;
			TextView txtDayTimeVolume;
			TextView txtDayDistanceSets;
			TextView txtDayTotalReps;
			TextView txtCurrentEorm;
			TextView txtWeekTimeVolume;
			TextView txtWeekDistanceSets;
			TextView txtWeekTotalReps;
			TableRow trCurrentEorm;
			TableRow trTotalReps;
		}
		
		class GroupHolder{
			TextView txtExerciseName;
		}
		
		/**
		 * The display helpers take no parameters and read childHolder and mStats. bindChildView
		 * must therefore set both before calling them.
		 */
		ChildHolder childHolder;
		GroupHolder groupHolder;
		RoutineStatsTotals mStats;
		long[] dateRange;
		Cursor setsCursor;
		
		// Constructor
		public MyExpandableListAdapter(Context context, Cursor exercisesCursor, int groupLayout,
				int groupHeader, String[] groupFrom, int[] groupTo,
				int childLayout, String[] childFrom, int[] childTo) {
			
			super(context, exercisesCursor, groupLayout, groupHeader, groupFrom, groupTo, childLayout,
					childFrom, childTo);					 
			// Sized by the group count, which is one per routine exercise.
			mStatMap = new HashMap<Long,RoutineStatsTotals>(exercisesCursor.getCount());	
			todaysMinDate = DateTimeUtil.getDateRange(dateInMillis, 1)[0];
		}
		
		/**
		 * Need to specially go fetch the set of children for the group
		 */
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {			
			// Each group's children come from the exercise row, so the child cursor carries the
			// exercise _id and type that bindChildView keys on. The adapter closes its children
			// cursors itself, so the activity does not manage them.
			getExerciseCursor = mDbHelper.getExercise(groupCursor.getLong(groupCursor.getColumnIndex("routineExerciseId")));
			return getExerciseCursor;
		}
		
		@Override
		public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent){
			
			// Inflated with attachToRoot false. The holder stored in the tag lets later binds skip
			// the findViewById calls.
			v = inflater.inflate(R.layout.routines_row_stats_child, parent, false);
			
			childHolder = new ChildHolder();
			childHolder.txtLabelTimeVolume = (TextView)v.findViewById(R.id.statLabel1);
			childHolder.txtLabelDistanceSets = (TextView)v.findViewById(R.id.statLabel2);
			childHolder.txtDayTimeVolume = (TextView)v.findViewById(R.id.todayStat1);
			childHolder.txtDayDistanceSets = (TextView)v.findViewById(R.id.todayStat2);
			childHolder.txtDayTotalReps = (TextView)v.findViewById(R.id.todayStat3);
			childHolder.txtWeekTimeVolume = (TextView)v.findViewById(R.id.weekStat1);
			childHolder.txtWeekDistanceSets = (TextView)v.findViewById(R.id.weekStat2);
			childHolder.txtWeekTotalReps = (TextView)v.findViewById(R.id.weekStat3);
			childHolder.txtCurrentEorm = (TextView)v.findViewById(R.id.currentEorm);
			childHolder.trTotalReps = (TableRow)v.findViewById(R.id.stat3Row);
			childHolder.trCurrentEorm = (TableRow)v.findViewById(R.id.stat4Row);
			v.setTag(childHolder);
			
			return v;
		}
		@Override
		protected void bindChildView(View view, Context context, Cursor cursor,
				boolean isLastChild) {
			//this is a wrapper for binding values
			super.bindChildView(view, context, cursor, isLastChild);
			
			//childHolder is initialized in newChildView but make sure we don't crash
			if(view.getTag()==null){
				// Builds the same holder as newChildView when the view arrives without a tag, then
				// stores it for later binds.
				childHolder = new ChildHolder();
				childHolder.txtLabelTimeVolume = (TextView)view.findViewById(R.id.statLabel1);
				childHolder.txtLabelDistanceSets = (TextView)view.findViewById(R.id.statLabel2);
				childHolder.txtDayTimeVolume = (TextView)view.findViewById(R.id.todayStat1);
				childHolder.txtDayDistanceSets = (TextView)view.findViewById(R.id.todayStat2);
				childHolder.txtDayTotalReps = (TextView)view.findViewById(R.id.todayStat3);
				childHolder.txtWeekTimeVolume = (TextView)view.findViewById(R.id.weekStat1);
				childHolder.txtWeekDistanceSets = (TextView)view.findViewById(R.id.weekStat2);
				childHolder.txtWeekTotalReps = (TextView)view.findViewById(R.id.weekStat3);
				childHolder.txtCurrentEorm = (TextView)view.findViewById(R.id.currentEorm);
				childHolder.trTotalReps = (TableRow)view.findViewById(R.id.stat3Row);
				childHolder.trCurrentEorm = (TableRow)view.findViewById(R.id.stat4Row);
				view.setTag(childHolder);
			}else{
				childHolder = (ChildHolder)view.getTag();
			}
			
			// On a cache miss, totals for this exercise are queried and computed. A cache hit
			// reuses the stored totals and only redraws them.
			if(!mStatMap.containsKey(cursor.getLong(cursor.getColumnIndex("_id")))){			
				mStats = new RoutineStatsTotals();
				
				//get all entries for exercise				
				if(cursor.getCount()>0){
					// The week range and todaysMinDate both follow the date shown in the header;
					// populateList builds a new adapter for each date.
					dateRange = DateTimeUtil.getDateRange(dateInMillis, 7);
										
					//separate out weight exercises from timed exercises
					if(cursor.getInt(cursor.getColumnIndex("type")) == Dbadapter.WEIGHT_EXERCISE){
						//get current e1rm
						entriesCursor = mDbHelper.getCurrentEorm(cursor.getLong(cursor.getColumnIndex("_id")));
						
						//only read the e1rm if an entry was found
						if(entriesCursor.getCount()>0)
							mStats.currentEorm = entriesCursor.getFloat(2);
						// currentEorm is read from column index 2 of the current row, only when
						// the query found a row. The cursor is closed before the variable is
						// reused for the entry list.
						entriesCursor.close();
						
						// Reuses entriesCursor for this exercise's weight entries between
						// dateRange[0] and dateRange[1].
						entriesCursor = mDbHelper.getExerciseEntries(cursor.getLong(cursor.getColumnIndex("_id")), dateRange[0], dateRange[1], 100, 0);
						
						//loop through each entry
						if(entriesCursor.getCount()>0){
							while (!entriesCursor.isAfterLast()) {
								
								// Weight entries count as today when their date is at or after
								// todaysMinDate. The timed branch uses strictly after, so an entry
								// stamped exactly at the boundary counts as today only for weight
								// exercises.
								if(entriesCursor.getLong(entriesCursor.getColumnIndex("date"))>=todaysMinDate){
									//get todays volume
									mStats.dayVolume += entriesCursor.getFloat(entriesCursor.getColumnIndex("entryVolume"));									
									//get todays sets
									mStats.daySets += entriesCursor.getInt(entriesCursor.getColumnIndex("sets"));
								}
								
								//get weekly totals
								mStats.weekSets += entriesCursor.getInt(entriesCursor.getColumnIndex("sets"));
								mStats.weekVolume += entriesCursor.getFloat(entriesCursor.getColumnIndex("entryVolume"));
								
								// Sums reps per entry from its sets, just as PopulateRoutineTotals
								// does. Each sets cursor is closed before the entry cursor
								// advances.
								setsCursor = mDbHelper.getAllSetsForEntry(entriesCursor.getLong(entriesCursor.getColumnIndex("_id")));
								if(setsCursor.getCount()>0){
									while (!setsCursor.isAfterLast()) {
										//get todays reps
										if(entriesCursor.getLong(entriesCursor.getColumnIndex("date"))>=todaysMinDate){
											mStats.dayReps +=setsCursor.getInt(setsCursor.getColumnIndex("reps"));
										}
										
										//get weekly reps
										mStats.weekReps +=setsCursor.getInt(setsCursor.getColumnIndex("reps"));
										
										setsCursor.moveToNext();
									}
								 }
								setsCursor.close();
								
								//advance entries cursor
								entriesCursor.moveToNext();
							}
						}
						entriesCursor.close();
						
						//display weight exercise stats
						displayWeightStats();
					}else{
						//get timed entries for the week
						entriesCursor = mDbHelper.getTimedExerciseEntries(cursor.getLong(cursor.getColumnIndex("_id")), dateRange[0], dateRange[1]);
						
						//loop through each entry
						if(entriesCursor.getCount()>0){
							while (!entriesCursor.isAfterLast()) {						
								if(entriesCursor.getLong(entriesCursor.getColumnIndex("date"))>todaysMinDate){
									//get todays stats
									mStats.dayTime += entriesCursor.getLong(entriesCursor.getColumnIndex("time"));
									mStats.dayDistance += entriesCursor.getFloat(entriesCursor.getColumnIndex("distance"));
								}
								
								//get weekly totals
								mStats.weekTime += entriesCursor.getLong(entriesCursor.getColumnIndex("time"));
								mStats.weekDistance += entriesCursor.getFloat(entriesCursor.getColumnIndex("distance"));
										
								//advance entries cursor
								entriesCursor.moveToNext();
							}
						}
						entriesCursor.close();
						
						//display timed exercise stats
						displayTimedStats();
					}
				}
				
				//store the statistics for this exercise
				mStatMap.put(cursor.getLong(cursor.getColumnIndex("_id")), mStats);					
			}else{
				// Cached totals are redrawn using the type from the child cursor, because a
				// recycled view may last have shown the other exercise type.
				mStats = mStatMap.get(cursor.getLong(cursor.getColumnIndex("_id")));
				if(cursor.getInt(cursor.getColumnIndex("type")) == Dbadapter.WEIGHT_EXERCISE)
					displayWeightStats();
				else
					displayTimedStats();
			}		
		}
		
		/**
		 * Resets first so the labels and row visibility fit a weight exercise, then fills the day
		 * and week values. Volumes go through roundTwoDecimals, but currentEorm is printed as a
		 * plain float.
		 */
		private void displayWeightStats(){
			//reset views for reuse
			resetWeightStatsDisplay();
						
			childHolder.txtDayTimeVolume.setText(Util.roundTwoDecimals(mStats.dayVolume)+userWeightUnitPreference);
			childHolder.txtDayDistanceSets.setText(""+mStats.daySets);
			childHolder.txtDayTotalReps.setText(""+mStats.dayReps);
			childHolder.txtCurrentEorm.setText(mStats.currentEorm+userWeightUnitPreference);
			
			childHolder.txtWeekTimeVolume.setText(Util.roundTwoDecimals(mStats.weekVolume)+userWeightUnitPreference);
			childHolder.txtWeekDistanceSets.setText(""+mStats.weekSets);
			childHolder.txtWeekTotalReps.setText(""+mStats.weekReps);	
		}
		
		/**
		 * Fills only the time and distance views. The reps and currentEorm rows were hidden by
		 * resetTimedStatsDisplay.
		 */
		private void displayTimedStats(){
			//reset views for reuse
			resetTimedStatsDisplay();

			childHolder.txtDayTimeVolume.setText(DateTimeUtil.getTimeConverted(mStats.dayTime));						
			childHolder.txtWeekTimeVolume.setText(DateTimeUtil.getTimeConverted(mStats.weekTime));
			
			childHolder.txtDayDistanceSets.setText(Util.roundTwoDecimals((mStats.dayDistance))+userDistanceUnitPreference);
			childHolder.txtWeekDistanceSets.setText(Util.roundTwoDecimals((mStats.weekDistance))+userDistanceUnitPreference);
		}
		
		private void resetWeightStatsDisplay(){
			// Labels are rewritten on every bind because a recycled child view may still carry the
			// timed labels.
			childHolder.txtLabelTimeVolume.setText("Total Volume");
			childHolder.txtLabelDistanceSets.setText("Total Sets");
			
			childHolder.txtDayTimeVolume.setText("--");
			childHolder.txtDayDistanceSets.setText("--");
			childHolder.txtDayTotalReps.setText("--");
			childHolder.txtCurrentEorm.setText("--");
			
			childHolder.txtWeekTimeVolume.setText("--");
			childHolder.txtWeekDistanceSets.setText("--");
			childHolder.txtWeekTotalReps.setText("--");	
			
			//need to re-display these if previous view displayed timed exercise stats (indicating these are hidden)
			childHolder.trTotalReps.setVisibility(View.VISIBLE);
			childHolder.trCurrentEorm.setVisibility(View.VISIBLE);
		}
		
		private void resetTimedStatsDisplay(){
			childHolder.txtLabelTimeVolume.setText("Total Time");
			childHolder.txtLabelDistanceSets.setText("Total Distance");

			childHolder.txtDayTimeVolume.setText("--");
			childHolder.txtDayDistanceSets.setText("--");
			
			childHolder.txtWeekTimeVolume.setText("--");
			childHolder.txtWeekDistanceSets.setText("--");	
			
			// Hides the rows that timed exercises do not fill. resetWeightStatsDisplay makes them
			// visible again when the view is reused for a weight exercise.
			childHolder.trCurrentEorm.setVisibility(View.GONE);
			childHolder.trTotalReps.setVisibility(View.GONE);
		}
		
		@Override 
		protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded){
			super.bindGroupView(view, context, cursor, isExpanded);
			
			//groupHolder is initialized in newGroupView but make sure we don't crash
			if(view.getTag()==null){
				groupHolder = new GroupHolder();
				groupHolder.txtExerciseName = (TextView)view.findViewById(R.id.exerciseName);
				view.setTag(groupHolder);
			}else
				groupHolder = (GroupHolder)view.getTag();
			// Stores the Long routineExerciseId on the name view. The click listener added in
			// newGroupView reads it to open that exercise.
			groupHolder.txtExerciseName.setTag(cursor.getLong(cursor.getColumnIndex("routineExerciseId")));
			
			
			//get exercise info
			getExerciseCursor = mDbHelper.getExercise(cursor.getLong(cursor.getColumnIndex("routineExerciseId")));
			if(getExerciseCursor.getCount()>0){
				getExerciseCursor.moveToFirst();
				//load the title of the exercise into the view
				groupHolder.txtExerciseName.setText(getExerciseCursor.getString(getExerciseCursor.getColumnIndex("exercises")));
				//determine exercise type and replace icon with appropriate image
				if(getExerciseCursor.getInt(getExerciseCursor.getColumnIndex("type")) ==Dbadapter.WEIGHT_EXERCISE)
					groupHolder.txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exercise_icon_small_info), null, null, null);
				else
					groupHolder.txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stopwatch_icon_small_info), null, null, null);
			}
			getExerciseCursor.close();
		}
		
		@Override
		public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
			
			v = inflater.inflate(R.layout.routines_row_stats_parent, parent, false);
			
			groupHolder = new GroupHolder();
			groupHolder.txtExerciseName = (TextView)v.findViewById(R.id.exerciseName);
			v.setTag(groupHolder);
			
			//add click listener
			groupHolder.txtExerciseName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(final View v)
				{
					// Turns the tag back into a long through its string form. The tag is the
					// routineExerciseId set in bindGroupView.
					String tag = v.getTag()+"";
					long rowId = Long.parseLong(tag);
					Intent k = new Intent(getApplicationContext(), ExercisesView.class);
					k.putExtra("_id", rowId);
					startActivity(k);					
				}
			});
			
			return v;
		}
	}//END OF CLASS
	
	//query the routine
	public class SetRoutine extends AsyncTask<Void, Void, Routine> {
		
		@Override
		protected Routine doInBackground(Void... unused) {
			Routine routine;
			
			// Also stored in the activity field, not only used locally.
			extras = getIntent().getExtras();
			
			try{
				// When there are no extras, or when Routine throws IllegalStateException, a
				// routine built from Routine.NEW_ROUTINE_ID is used instead.
				if(extras!=null)
					routine = new Routine(mDbHelper, extras.getLong("_id"));
				else
					routine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
			}catch(IllegalStateException mIllegalStateException){
				routine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
			}
			// Assigned on the worker thread. Other code reads mRoutine only from this task's
			// onPostExecute onward, or once isRoutineSet is true.
			mRoutine = routine;
										
			return(routine);
		}

		@Override
        protected void onPostExecute(Routine routine) {
			super.onPostExecute(routine);
			
			// Order matters: the header supplies the date view that updateDate writes to and the
			// header views that populateList's tasks fill.
			setListHeader();
	        updateDate();
			populateList();
			// Set last, so tab and gesture handlers stay inactive until the list has been
			// requested.
			isRoutineSet = true;
		}
	}
	
	private void updateDate(){
		//if date is not set by user, use current date
		if(dateInMillis<1){
			mCalendar = Calendar.getInstance();
			dateInMillis = mCalendar.getTimeInMillis();
		}
		//update display
		DateTimeUtil.displayDateFromMillis(date, dateInMillis, userDateFormatPreference);
	}
	
	private void setTopTabs(){
		// Tab 3 is marked selected because it is this screen. All four tabs share mClickListener.
		Button topTabs = (Button)findViewById(R.id.top_tab4);    
		topTabs.setOnClickListener(mClickListener);
		
		topTabs = (Button)findViewById(R.id.top_tab3);
		topTabs.setSelected(true);
		topTabs.setOnClickListener(mClickListener);
		
		topTabs = (Button)findViewById(R.id.top_tab2);    
		topTabs.setOnClickListener(mClickListener);
		
		topTabs = (Button)findViewById(R.id.top_tab1);
		topTabs.setOnClickListener(mClickListener);
	}
	
	private void showRoutineDescription(){
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);						
		// Reached only from the routine name in the header, which exists only after SetRoutine has
		// assigned mRoutine.
		itemDetails.displayDetailsDialog(ctx, mRoutine.getRoutineRowId(), ItemDescriptionHelper.ROUTINE_ITEM, mInflater, mDbHelper);
	}
	
	private void setSectionLabel(){
		TextView sectionLabel = (TextView)findViewById(R.id.sectionLabel);
		sectionLabel.setText("Routines");
	}
	
	@Override
	public void onSectionClick(final View v)
	{
		super.onSectionClick(v);
		// A section click goes to the routines section.
		TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // The first resume loads the routine. Later resumes, such as returning from a tab or an
        // exercise view, rebuild the totals and list so new entries appear.
        if(isRoutineSet)
        	populateList();
        else
        	new SetRoutine().execute();	        	
    }
	
	//event handlers
	@Override
	protected void onStop()
	{
		super.onStop();
		// Pairs with the startTracker call in onCreate.
		this.tracker.stopTracker();
	}
	
	@Override
	protected void onDestroy()
    {
        super.onDestroy();
        // Closes the helper opened in onCreate, after the superclass teardown.
        mDbHelper.close();
    }
	
}//END OF ACTIVITY CLASS
