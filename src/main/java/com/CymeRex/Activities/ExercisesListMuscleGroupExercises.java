/*
 * Shows the exercises of one muscle group, chosen by the "_id" intent extra, in a filterable list
 * with a header, top tabs, a quick-action popup and a delete button on each row, context and
 * options menus, and optional gesture shortcuts. onCreate opens the Dbadapter and builds the
 * header, tabs and action items, and onResume calls populateList. populateList queries the group's
 * exercises, installs an ExerciseCursorAdapter with a prefix FilterQueryProvider, and closes the
 * cursor it replaced. Tapping a row's image stores that row's id in quickActionRowId, which each
 * shared quick-action listener reads to open, log, chart, add to a routine or delete that
 * exercise. The exercise type read from the database picks the weight or timed screen, and the
 * database helper stays open until onDestroy.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.ActionItem;
import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.ExerciseTimed;
import com.CymeRex.ExerciseWeight;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.MuscleGroup;
import com.CymeRex.QuickAction;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Registered as the gesture listener only when the user's gesture preference is "on".
 */
public class ExercisesListMuscleGroupExercises extends CymeRexListActivity implements OnGesturePerformedListener{

	/**
	 * Opened in onCreate and closed in onDestroy; every query, insert and delete in this activity
	 * goes through it.
	 */
	private Dbadapter mDbHelper;
	private ExerciseCursorAdapter mExerciseCursorAdapter;
	private LayoutInflater inflater;
	private View headerView;
	private TextView txtMuscleGroupName, txtEdit;
	private Resources res;
	/**
	 * Cursor behind the exercise list. populateList replaces it and closes the old one only after
	 * the new adapter is in place.
	 */
	private Cursor exercisesCursor;
	private Bundle extras;
	/**
	 * Built from the "_id" extra, or from -1 when the intent carries no extras; its id scopes the
	 * list, the filter and the header.
	 */
	private MuscleGroup mMuscleGroup;	
	private GestureLibrary mLibrary;
	/**
	 * Context-menu item ids, added in onCreateContextMenu and matched in onMenuItemSelected, where
	 * the options-menu R.id values are also matched.
	 */
	private final int 
	EDIT_ID = 1,
	DELETE_ID = 2,
	NEW_EXERCISE_ID = 3,
	NEW_MUSCLEGROUP_ID = 4;
	/**
	 * Activity context kept for the anonymous listeners, where this would refer to the listener
	 * instead.
	 */
	private final Context ctx = this;
	private QuickAction qa;
	/**
	 * Exercise id of the row whose image was tapped last. It is set before the popup is shown, so
	 * the shared action items act on that row when clicked.
	 */
	private long quickActionRowId;
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	/**
	 * Configured once in setActionItems. Every popup built in newView adds these same instances,
	 * so their listeners rely on quickActionRowId rather than on captured row data.
	 */
	private final ActionItem
	logAction = new ActionItem(),
	viewAction = new ActionItem(),
	statsAction = new ActionItem(),
	historyAction = new ActionItem(),
	editAction = new ActionItem(),
	addToRoutine = new ActionItem(),
	deleteAction = new ActionItem();	
	/**
	 * Most recently shown dialog. The routine picker dismisses it after a successful insert, so it
	 * must still hold the routine dialog when a routine is chosen.
	 */
	private AlertDialog alertDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_list);
		// The helper is opened before MuscleGroup is built, because the group is loaded through
		// it.
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/MuscleGroupsList");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		res = getResources();
		extras = getIntent().getExtras();
		// Without extras the group id is -1, and the header name and exercise list come from
		// whatever the database returns for that id.
		if (extras != null) {
			this.mMuscleGroup = new MuscleGroup(this.mDbHelper, extras.getLong("_id"));
		} else {
			this.mMuscleGroup = new MuscleGroup(this.mDbHelper, -1L);
		}
		// Order matters: setListHeader reads mMuscleGroup, so the group must be set first. The
		// header is also added here, before onResume sets the list adapter.
		this.setSectionLabel();
		this.setTopTabs();
		this.setListHeader();
		this.setActionItems();
		// A long press on a list row then opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		AdHelper.setAdView(this);
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		String gesturesUserPref = SelectedPreferences.getUserDisplayGesturesPreference(this);
		// Only the value "on" loads the gesture library and registers the listener. Any other
		// value just hides drawn strokes, and mLibrary stays null.
		if (gesturesUserPref.equals("on")){
			this.mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture library fails to load, the activity is finished.
			if (!this.mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	 }
	
	@SuppressWarnings("unchecked")
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// recognize returns predictions ordered best score first, so only the first is checked. It
		// must also score above 1.0: for example, a "dashboard" match scoring 3.2 opens Dashboard,
		// while one scoring 0.8 is ignored. Names not listed below, and "swipeRight", do nothing.
		ArrayList<Prediction> predictions = this.mLibrary.recognize(gesture);
		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				String action=prediction.name;
				if ("newExercise".equals(action)){
					Intent intent = new Intent(this.ctx, ExercisesNew.class);
					startActivity(intent);
				} else if ("newMuscleGroup".equals(action)){
					Intent intent = new Intent(this.ctx, ExercisesNewMuscleGroup.class);
					startActivity(intent);
				} else if ("newBodyStat".equals(action)){
					Intent intent = new Intent(this.ctx, BodyStatsNew.class);
					startActivity(intent);
				} else if ("newGoal".equals(action)){
					Intent intent = new Intent(this.ctx, GoalsNew.class);
					startActivity(intent);
				} else if ("quicklog".equals(action)){
					Intent intent = new Intent(this.ctx, QuickLog.class);
					startActivity(intent);
				} else if ("help".equals(action)){
					Intent intent = new Intent(this.ctx, SettingsHelpQuickstart.class);
					startActivity(intent);
				} else if ("dashboard".equals(action)){
					Intent intent = new Intent(this.ctx, Dashboard.class);							
					startActivity(intent);
				} else if ("swipeLeft".equals(action)){
					Intent intent = new Intent(this.ctx, ExercisesListAll.class);
					startActivity(intent);
				} else if ("swipeRight".equals(action)){
					// No action for this gesture here
				}
			}

		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent;
		// The user's default-tab preference picks the screen. "view" opens ExercisesView without
		// any query. For "log", "stats" and "history", the exercise's type is read, and
		// WEIGHT_EXERCISE selects the weight screen while any other type selects the timed one.
		// Any other preference value keeps ExercisesView.
		String tabPref = SelectedPreferences.getUserDefaultExerciseTabPreference(this.ctx);
		// Default to the exercise view screen
		intent = new Intent(this, ExercisesView.class);
		// Otherwise, set the intent to the page the user chose as default
		if (!tabPref.equals("view")){
			Cursor getExerciseCursor = mDbHelper.getExercise(id);
			startManagingCursor(getExerciseCursor);
			// getInt needs the cursor returned by getExercise to be positioned on the exercise's
			// row.
			int type = getExerciseCursor.getInt(getExerciseCursor.getColumnIndex("type"));
			if (tabPref.equals("log")){
				if (type == Dbadapter.WEIGHT_EXERCISE){
					intent = new Intent(this, ExercisesLogWeight.class);
				} else {
					intent = new Intent(this, ExercisesLogTimed.class);
				}
			} else if (tabPref.equals("stats")) {
				if (type == Dbadapter.WEIGHT_EXERCISE){
					intent = new Intent(this, ExercisesStatsWeight.class);
				} else {
					intent = new Intent(this, ExercisesStatsTimed.class);
				}
			} else if (tabPref.equals("history")){
				if (type == Dbadapter.WEIGHT_EXERCISE){
					intent = new Intent(this, ExercisesHistoryWeight.class);
				} else {
					intent = new Intent(this, ExercisesHistoryTimed.class);
				}
			}
		}
		// id is the row's _id supplied by the cursor adapter, not the list position, so the header
		// row at position 0 does not shift it.
		intent.putExtra("_id", id);
		startActivity(intent);
        
	}
	
	/**
	 * All four tabs share mClickListener, which dispatches on the view id. Tab 1, which opens the
	 * muscle group list, is marked selected.
	 */
	private void setTopTabs(){
		//Declare the top tabs
		Button topTab1 = (Button) findViewById(R.id.top_tab1);
		Button topTab2 = (Button) findViewById(R.id.top_tab2);
		Button topTab3 = (Button) findViewById(R.id.top_tab3);
		Button topTab4 = (Button) findViewById(R.id.top_tab4);
		//Set clicklisteners
		topTab1.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);
		topTab4.setOnClickListener(mClickListener);
		//Set Top Tab 1 to active by default
		topTab1.setSelected(true);
				
	}
	
	private void setListHeader(){
		
		// The header holds the group name, which opens its description, and an edit link for the
		// group.
		headerView = inflater.inflate(R.layout.exercises_list_header_muscle_group_exercises, null);
	    // The header becomes position 0 of the ListView, so adapter rows start at position 1.
	    // Click handling here uses row ids, not positions.
	    getListView().addHeaderView(headerView);
	    
	    txtMuscleGroupName = (TextView) headerView.findViewById(R.id.muscleGroupName);
	    txtEdit = (TextView) headerView.findViewById(R.id.editMuscleGroup);
	    
	    txtMuscleGroupName.setText(mMuscleGroup.getMuscleGroupName());
	    txtMuscleGroupName.setOnClickListener(mClickListener);
	    txtEdit.setOnClickListener(mClickListener);

	}

			
	/**
	 * Shared by the header text views and the four top tabs, switching on the view id.
	 * FLAG_IGNORE_VIEW_SETTING forces the haptic pulse even when the view has haptic feedback
	 * turned off.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			
			switch(v.getId()){ 

			case R.id.muscleGroupName:
			{
				showMuscleGroupDescription();
				break;
			}
			
			case R.id.editMuscleGroup:
			{
				Intent launch = new Intent(ctx, ExercisesEditMuscleGroup.class);
				// The editor receives the group id, not an exercise id, under the same "_id" key.
				launch.putExtra("_id", mMuscleGroup.getMuscleGroupId());
				startActivity(launch);
	            break;
			}
				
			case R.id.top_tab1:
			{
				Intent launch = new Intent(ctx, ExercisesListMuscleGroups.class);
	        	startActivity(launch);
	            break;
			}
			
			case R.id.top_tab2:
			{	
				Intent launch = new Intent(ctx, ExercisesListAll.class);
				startActivity(launch);	            
	            break;
			}
			
			case R.id.top_tab3:
			{
				Intent launch = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(launch);
	            break;
			}
			
			case R.id.top_tab4:
			{
				Intent launch = new Intent(ctx, ExercisesNew.class);
				startActivity(launch);
	            break;
			}
			
            }
            }
            
			
        };
                
        /**
         * The old cursor is held aside so it can be closed after the new adapter is set. That way
         * the list is never left bound to a closed cursor.
         */
        private void populateList(){
    		Cursor previousCursor = exercisesCursor;
    		exercisesCursor = mDbHelper.getAllMuscleGroupExercises(mMuscleGroup.getMuscleGroupId());
    		startManagingCursor(exercisesCursor);
			// Now create a cursor adapter and set it to display using our row
			mExerciseCursorAdapter = new ExerciseCursorAdapter(getApplicationContext(), exercisesCursor);
			// Runs for each filter request. It turns the typed text into a prefix query limited to
			// this group's id.
			FilterQueryProvider filterQueryProvider = new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					// Filter results stay limited to this muscle group's exercises.
					Cursor c = mDbHelper.getAllMuscleGroupExercisesStartingWith(mMuscleGroup.getMuscleGroupId(), constraint.toString());
					startManagingCursor(c);
					return c;
				}
				
			};			
			
			mExerciseCursorAdapter.setFilterQueryProvider(filterQueryProvider);
			setListAdapter(mExerciseCursorAdapter);  
			// On the first call from onResume there is no previous cursor to release.
			if (previousCursor != null) {
				stopManagingCursor(previousCursor);
				previousCursor.close();
			}
			EditText searchFilter = (EditText) findViewById(R.id.searchFilter);
	        searchFilter.addTextChangedListener(filterTextWatcher);
	        // Focus goes to the search box, so typing filters the list immediately.
	        searchFilter.requestFocus();

        }
        
        /**
         * Sets up the titles, icons and click listeners of the seven shared action items. Each
         * listener reads quickActionRowId when clicked, not when it was created, so it always acts
         * on the row tapped last.
         */
        private void setActionItems(){
        	this.viewAction.setTitle("View");
    		this.viewAction.setIcon(this.getResources().getDrawable(R.drawable.exercise_icon_small));
    		this.viewAction.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				
    				// The View screen gets the exercise type as an extra along with the id.
    				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
    				startManagingCursor(getTypeCursor);
    				int type = getTypeCursor.getInt(getTypeCursor.getColumnIndex("type"));
    				
    				Intent launch = new Intent(getApplicationContext(), ExercisesView.class);
    				launch.putExtra("_id", quickActionRowId);
    				launch.putExtra("type", type);
    				startActivity(launch);
    				}
    			});
        	
    		this.editAction.setTitle("Edit");
    		this.editAction.setIcon(this.getResources().getDrawable(R.drawable.edit_icon_small));
    		this.editAction.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				
    				Intent launch = new Intent(getApplicationContext(), ExercisesEdit.class);
    				launch.putExtra("_id", quickActionRowId);
    				startActivity(launch);
    				}
    			});
    		
    		this.logAction.setTitle("Log");
    		this.logAction.setIcon(this.getResources().getDrawable(R.drawable.log_icon_small));
    		this.logAction.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				
    				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
    				startManagingCursor(getTypeCursor);
    			
    				Intent launch;
    				// Here TIMED_EXERCISE picks the timed screen and any other type falls to the
    				// weight screen. The stats and history items below follow the same rule.
    				if (getTypeCursor.getInt(getTypeCursor.getColumnIndex("type")) == Dbadapter.TIMED_EXERCISE){
    					launch = new Intent(getApplicationContext(), ExercisesLogTimed.class);
    				} else {
    					launch = new Intent(getApplicationContext(), ExercisesLogWeight.class);
    				}
    				launch.putExtra("_id", quickActionRowId);
    				startActivity(launch);
    				}
    			});
    	
    		this.statsAction.setTitle("Stats");
    		this.statsAction.setIcon(this.getResources().getDrawable(R.drawable.stats_icon_small));
    		this.statsAction.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				
    				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
    				startManagingCursor(getTypeCursor);
    			
    				Intent launch;
    				if (getTypeCursor.getInt(getTypeCursor.getColumnIndex("type")) == Dbadapter.TIMED_EXERCISE){
    					launch = new Intent(getApplicationContext(), ExercisesStatsTimed.class);
    				} else {
    					launch = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
    				}
    				launch.putExtra("_id", quickActionRowId);
    				startActivity(launch);
    				}
    			});    
    		
    		this.historyAction.setTitle("History");
    		this.historyAction.setIcon(this.getResources().getDrawable(R.drawable.history_icon_small));
    		this.historyAction.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				
    				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
    				startManagingCursor(getTypeCursor);
    			
    				Intent launch;
    				if (getTypeCursor.getInt(getTypeCursor.getColumnIndex("type")) == Dbadapter.TIMED_EXERCISE){
    					launch = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
    				} else {
    					launch = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
    				}
    				launch.putExtra("_id", quickActionRowId);
    				startActivity(launch);
    				}
    			});   
    		
    		this.addToRoutine.setTitle("Add to Routine");
    		this.addToRoutine.setIcon(this.getResources().getDrawable(R.drawable.selector_add_icon));
    		this.addToRoutine.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				showRoutineDialog(quickActionRowId);
    				}
    			});
    		
    		this.deleteAction.setTitle("Delete");
    		this.deleteAction.setIcon(this.getResources().getDrawable(R.drawable.x_red));
    		this.deleteAction.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				
    				// setCancelable(false) means the dialog can only be closed with its two
    				// buttons.
    				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    				builder.setCancelable(false);
    				builder.setMessage("Are you sure you want to delete this exercise? \n\n" +
    						"WARNING! All associated log history and stats for this exercise will be lost!");
    				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    				
    						// Load the exercise, then delete it through the object matching its type
    						Exercise mExercise = new Exercise(mDbHelper, quickActionRowId, ctx, inflater);
    						// The exercise is first loaded to read its type, then deleted through
    						// a weight or timed object that wraps the loaded exercise.
    						if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE){
    							ExerciseWeight mWeightExercise = new ExerciseWeight(mDbHelper, ctx, inflater, mExercise);
    							mWeightExercise.deleteExercise(); 
    						} else {
    							ExerciseTimed mTimedExercise = new ExerciseTimed(mDbHelper, ctx, inflater, mExercise);
    							mTimedExercise.deleteExercise();
    						}
    						// The popup is dismissed and the list rebuilt, so the deleted row
    						// disappears.
    						qa.dismiss();
    						exercisesCursor.requery();
    						populateList();
    					     
    				}
    				});
    				// Declining also rebuilds the list, through the same requery and populateList
    				// steps as the YES branch.
    				builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						dialog.cancel();
    						exercisesCursor.requery();
    						populateList();
    				}
    				});
    				alertDialog = builder.create();
    				alertDialog.show();
    				
    			}
    		});
    		
        }
        
        /**
         * Shows the routines in a custom dialog; picking one appends the exercise to the end of
         * that routine.
         */
        private void showRoutineDialog(final long exerciseRowId){
    		final Drawable mGroupIcon = res.getDrawable(R.drawable.selector_add_icon);
            View routineDialogLayout = inflater.inflate(R.layout.dialog_list, null);
            View routineExerciseTitleLayout = setDialogTitle("Add to Routine", "Select a routine.", mGroupIcon);
            ListView routineList = (ListView) routineDialogLayout.findViewById(R.id.list);

            Cursor routinesCursor = mDbHelper.getRoutines();
            startManagingCursor(routinesCursor);
            // Binds the routineName and routineNote columns of every routine.
            mRoutinesAdapter rAdapter = new mRoutinesAdapter(getApplicationContext(), routinesCursor);

            routineList.setAdapter(rAdapter);

            routineList.setOnItemClickListener(new OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    				// arg3 is the chosen routine's row id. Its current exercise count plus one
    				// becomes the new order number: a routine holding 3 exercises gets this one at
    				// order 4.
    				Cursor getRoutineCursor = mDbHelper.getExercisesForRoutine(arg3);
    				startManagingCursor(getRoutineCursor);
    				int orderNumber = getRoutineCursor.getCount()+1;
    				String toastString;
    				// A result greater than zero counts as success; only then is the dialog
    				// dismissed. On failure it stays open so another routine can be picked.
    				if (mDbHelper.insertRoutineExercise(arg3, exerciseRowId, orderNumber) > 0){
    					toastString = "Exercise successfully added.";
    					alertDialog.dismiss();
    					// Clearing the callback detaches the shared drawable from the view it was
    					// last drawn on.
    					mGroupIcon.setCallback(null);
    				} else {
    					mGroupIcon.setCallback(null);
    					toastString = "Uh oh! Something went wrong and your exercise was not added. " +
    							"Please try again or yell at me through e-mail.";
    				}
    				Toast toast = Toast.makeText(ctx, toastString, Toast.LENGTH_SHORT);
          	      	toast.setGravity(Gravity.CENTER, 0, 0);
          	      	toast.show();
    			}
            });    		

            // showDialog stores the new dialog in alertDialog, which the item listener above
            // dismisses once an insert succeeds.
            showDialog(routineDialogLayout, routineExerciseTitleLayout);
        }
		
        /**
         * Inflates the shared dialog title layout and fills in its title, subtitle and icon, for
         * use with setCustomTitle.
         */
        private View setDialogTitle(String title, String subTitle, Drawable Icon){
        	View titleLayout = inflater.inflate(R.layout.dialog_title_default,
        	        (ViewGroup) findViewById(R.id.dialog_title_default));
        	TextView dialogTitle = (TextView) titleLayout.findViewById(R.id.dialogTitle);
        	TextView dialogSubTitle = (TextView) titleLayout.findViewById(R.id.dialogSubTitle);
        	ImageView dialogIcon = (ImageView) titleLayout.findViewById(R.id.dialogIcon);
        	dialogTitle.setText(title);
        	dialogSubTitle.setText(subTitle);
        	dialogIcon.setImageDrawable(Icon);  	
        	return titleLayout;
        }
        
        
        private TextWatcher filterTextWatcher = new TextWatcher() {

    		public void afterTextChanged(Editable s) {
    		}

    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    		}

    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {
    			// changeCursor swaps in the filtered cursor and closes the one it replaces, which
    			// the activity stops managing first. The query runs here on the UI thread, once for
    			// each text change.
    			stopManagingCursor(mExerciseCursorAdapter.getCursor());
    			// runQueryOnBackgroundThread hands the text to the FilterQueryProvider set in
    			// populateList. For example, typing "Be" lists this group's exercises whose names
    			// the query matches with the prefix "Be".
    			mExerciseCursorAdapter.changeCursor(mExerciseCursorAdapter.runQueryOnBackgroundThread(s));
    		}

    	};
        
        private TextWatcher mFilterTextWatcher = new TextWatcher() {

    		public void afterTextChanged(Editable s) {
    		}

    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    		}

    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {
    			stopManagingCursor(mExerciseCursorAdapter.getCursor());
    			mExerciseCursorAdapter.changeCursor(mExerciseCursorAdapter.runQueryOnBackgroundThread(s));
    		}

    	};
        
        /**
         * Builds the dialog with the given body and custom title. Its only button, labelled
         * "Cancel", cancels it. The dialog is stored in alertDialog and also returned.
         */
        private AlertDialog showDialog(View layout, View titleLayout){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setView(layout );
        	builder.setCustomTitle(titleLayout);
            builder.setPositiveButton( "Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                             dialog.cancel();
                   }
             });
            alertDialog = builder.create();
            alertDialog.show();
            return alertDialog;            
        }
        
        private void showMuscleGroupDescription() {
			// Shows the group's details in a dialog, identified by the group id and the
			// MUSCLEGROUP_ITEM kind.
			ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			itemDetails.displayDetailsDialog(ctx, this.mMuscleGroup.getMuscleGroupId(), ItemDescriptionHelper.MUSCLEGROUP_ITEM, mInflater, this.mDbHelper);				
		}
		

        
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, 
                ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // The four items appear in group 0, in order 1 to 4, for the long-pressed row.
            menu.add(0, EDIT_ID, 1, "Edit");
            menu.add(0, DELETE_ID, 2, "Delete");
            menu.add(0, NEW_EXERCISE_ID, 3, "New Exercise");
            menu.add(0, NEW_MUSCLEGROUP_ID, 4, "New Muscle Group");
        }
        
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            super.onCreateOptionsMenu(menu);
            // This local inflater inflates the shared options menu and shadows the layout-inflater
            // field.
            MenuInflater inflater = getMenuInflater();
     	    inflater.inflate(R.menu.menu, menu);
     	    return true;
        }
        
        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // This handles both context-menu and options-menu items. For options items the menu info
        // is not an AdapterContextMenuInfo, so info is read only in the EDIT and DELETE cases.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
            switch (item.getItemId()) {
                case EDIT_ID: {
		            // info.id is the long-pressed row's _id from the exercise adapter.
		            long rowId = info.id;
		            Intent intent = new Intent(getApplicationContext(), ExercisesEdit.class);
		            intent.putExtra("_id", rowId);
		            startActivity(intent);
                    return true;
                }
                case DELETE_ID: {
    		        final long rowIda = info.id;
    		        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    		        builder.setCancelable(false);
        			builder.setMessage("Are you sure you want to delete this exercise? \n\n" +
        					"WARNING! All associated log history and stats for this exercise will be lost!");
    		        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    		        	public void onClick(DialogInterface dialog, int id) {
    		        	     
    		        	     // Call our delete method
    		        		mDbHelper.deleteExercise(rowIda);
    		        		mDbHelper.deleteExerciseEntries(rowIda);
    		        		mDbHelper.deleteExerciseStats(rowIda);
    		        		mDbHelper.deleteSetsForExercise(rowIda);
    						// After deletion, the list is rebuilt from a fresh query.
    						exercisesCursor.requery();
    						populateList();
    		        	     
    		        }
    		        });
    		        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
    		        	public void onClick(DialogInterface dialog, int id) {
    		        		dialog.cancel();
    		        }
    		        });
    		        alertDialog = builder.create();
    		        alertDialog.show();
                    return true;			
                }
                case NEW_EXERCISE_ID: {
                	Intent intent = new Intent(ctx, ExercisesNew.class);
                	tracker.trackEvent("Context Menu", "Click", "New Exercise", 1);
                	startActivity(intent);
                    return true;	
                }
                case NEW_MUSCLEGROUP_ID: {
                	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
                	tracker.trackEvent("Context Menu", "Click", "New Muscle Group", 1);
                	startActivity(intent);
                    return true;	
                }
                case R.id.menuDashboard: {
	            	Intent intent = new Intent(getApplicationContext(), Dashboard.class);
	            	startActivity(intent);
			    return true;
		    	}
                case R.id.menuSettings: {
	            Intent intent = new Intent(getApplicationContext(), Settings.class);
	            startActivity(intent);
			    return true;
		    	}
                case R.id.menuHelp: {
	            Intent intent = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
	            startActivity(intent);
			    return true;
		    	}
            }
            // Ids not matched above go to the superclass.
            return super.onOptionsItemSelected(item);
        }
        
        
        /**
         * Method used to set the section label at the top of the page
         */
        private void setSectionLabel(){
        	// The section label is fixed to "Exercises" for this screen.
        	TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
        	sectionLabel.setText("Exercises");
        }
        
        @Override
        public void onSectionClick(View v){
        	super.onSectionClick(v);
        	// A tap on the title-bar section always jumps to the exercises section.
        	TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
        }
        
        /**
         * Adapter for the routine picker. Each row_quicklog row shows the routine's routineName
         * and routineNote columns.
         */
        public class mRoutinesAdapter extends CursorAdapter {
    		TextView itemName;
            TextView itemNote;
            View v;
            	
            public mRoutinesAdapter(Context context, Cursor c) {
                    super(context, c);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
            		itemName = (TextView) view.findViewById(R.id.itemlisting);
            		itemNote = (TextView) view.findViewById(R.id.itemNote);
	            	itemName.setText(cursor.getString(cursor.getColumnIndex("routineName")));
	            	itemNote.setText(cursor.getString(cursor.getColumnIndex("routineNote")));
            }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
            	v = LayoutInflater.from(context).inflate(R.layout.row_quicklog, parent, false);
            	// The new row is filled right away from the current cursor row.
            	bindView(v, context, cursor);
                return v;
            }
        }
        
        /**
         * newView inflates a row_exercise row, stores a ViewHolder as its tag and attaches the
         * image and delete listeners once per view. bindView refreshes the text and icon and
         * writes the current row id into the tags, so a recycled view's listeners act on whichever
         * row it shows now.
         */
        private class ExerciseCursorAdapter extends CursorAdapter{
    		ViewHolder holder;
    		View v;
    		AlertDialog.Builder builder;
    		int eType;
    		long tempRowId, eid;

		         public ExerciseCursorAdapter(Context context, Cursor c) {
		            super(context, c);
		         }

		         class ViewHolder{
		        	 TextView txtExerciseName;
		        	 TextView txtExerciseDescription;
		        	 ImageView imgExercise, imgDelete;
		         }

		         @Override
		         public void bindView(View view, Context context, Cursor cursor) {

		        	 // Views that already carry a holder reuse it instead of looking up their
		        	 // child views again.
		        	 if (view.getTag() == null){
			        	 holder = new ViewHolder();
			        	 holder.txtExerciseName = (TextView) view.findViewById(R.id.exerciseslisting);
			        	 holder.txtExerciseDescription = (TextView) view.findViewById(R.id.exerciseNote);
			        	 holder.imgExercise = (ImageView) view.findViewById(R.id.exerciseImage);
			        	 holder.imgDelete = (ImageView) v.findViewById(R.id.x_button);
			        	 view.setTag(holder);
		        	 } else {
		        		 holder = (ViewHolder) view.getTag();
		        	 }
		        	 // The exercise id is stored as a boxed Long tag; the image's click listener
		        	 // reads it back.
		        	 holder.imgExercise.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
		        	 holder.imgExercise.setHapticFeedbackEnabled(true);
		        	eType = cursor.getInt(cursor.getColumnIndex("type"));
		        	// Timed exercises get a stopwatch icon, and every other type gets the standard
		        	// exercise icon.
		        	if (eType == Dbadapter.TIMED_EXERCISE){
		        		holder.imgExercise.setImageResource(R.drawable.stopwatch_icon_small);
		        	} else {
		        		holder.imgExercise.setImageResource(R.drawable.exercise_icon_small);
		        	}
		 
		        	holder.txtExerciseName.setText(cursor.getString(
		                    cursor.getColumnIndex("exercises")));
		        	holder.txtExerciseDescription.setText(cursor.getString(
		                    cursor.getColumnIndex("exercisesNote")));
		        	// The delete button gets the same row id as its tag, which its listener reads
		        	// when the delete dialog is confirmed.
		        	tempRowId = cursor.getLong(cursor.getColumnIndex("_id"));
		        	holder.imgDelete.setTag(tempRowId);
		        	holder.imgDelete.setHapticFeedbackEnabled(true);
		         }

		         @Override
		         public View newView(Context context, Cursor cursor, ViewGroup parent) {
		        	 
		        	   v = inflater.inflate(R.layout.row_exercise,
		                  parent, false);
		        	   holder = new ViewHolder();
		        	   holder.txtExerciseName = (TextView) v.findViewById(R.id.exerciseslisting);
		        	   holder.txtExerciseDescription = (TextView) v.findViewById(R.id.exerciseNote);
		        	   holder.imgExercise = (ImageView) v.findViewById(R.id.exerciseImage);
		        	   holder.imgDelete = (ImageView) v.findViewById(R.id.x_button);
		        	   v.setTag(holder);

		        	   holder.imgExercise.setOnClickListener(new OnClickListener() {			
		   				@Override
		   				public void onClick(View v) {	
		   					// The tag is converted to a String and parsed back to a long, for
		   					// example 42L to "42" to 42.
		   					String text = v.getTag() + "";
		   					quickActionRowId = Long.parseLong(text);
		   					// A new popup is anchored on the tapped image for each tap, and all
		   					// seven shared action items are added to it in this order.
		   					qa = new QuickAction(v);
		   					qa.addActionItem(viewAction);
		   					qa.addActionItem(editAction);
		   					qa.addActionItem(logAction);
		   					qa.addActionItem(statsAction);
		   					qa.addActionItem(historyAction);
		   					qa.addActionItem(addToRoutine);
		   					qa.addActionItem(deleteAction);
		   					qa.setAnimStyle(QuickAction.ANIM_AUTO);
		   					qa.show();
		   					}				
		   				});
		        	   
		        	   holder.imgDelete.setOnClickListener(new OnClickListener() {
		        			@Override
		        			public void onClick(View ve) {
		        				ve.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		        		        // eid is an adapter field read by the YES listener when it runs,
		        		        // so it holds the id of the delete button tapped most recently.
		        		        eid = Long.parseLong("" + ve.getTag());
		        		        builder = new AlertDialog.Builder(ctx);
		        		        builder.setCancelable(false);
		        				builder.setMessage("Are you sure you want to delete this exercise? \n\n" +
		        						"WARNING! All associated log history and stats for this exercise will be lost!");
		        		        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		        		        	public void onClick(DialogInterface dialog, int id) {
		        		        	     
		        		        	     // Call our delete method
		        		        		mDbHelper.deleteExercise(eid);
		        		        		mDbHelper.deleteExerciseEntries(eid);
		        		        		mDbHelper.deleteExerciseStats(eid);
		        		        		mDbHelper.deleteSetsForExercise(eid);
		        		        		exercisesCursor.requery();
		        						populateList();
		        		        	     
		        		        }
		        		        });
		        		        builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
		        		        	public void onClick(DialogInterface dialog, int id) {
		        		        		dialog.cancel();
		        		        		// Declining also rebuilds the list, through the same
		        		        		// requery and populateList steps as the YES branch.
		        		        		exercisesCursor.requery();
		        						populateList();
		        		        }
		        		        });
		        		        alertDialog = builder.create();
		        		        alertDialog.show();		        		        
		        		}
		        	   });

		        	   return v;
		         }

		      }
        
        
        @Override
        protected void onResume(){
        	super.onResume();
        	// The list is rebuilt on every resume, so changes made in the screens launched from
        	// here show up on return.
        	populateList();
        }

        @Override
        protected void onStop(){
        	super.onStop();
        	// Tracking stops when the activity is no longer visible; it is started again only in
        	// onCreate.
        	tracker.stopTracker();
        }
        
        @Override
        protected void onDestroy(){
        	super.onDestroy();
        	// The database helper is closed here, matching the open call in onCreate.
        	mDbHelper.close();
        	mExerciseCursorAdapter = null;
        }

}
