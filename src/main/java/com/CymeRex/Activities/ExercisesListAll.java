/*
 * Shows every stored exercise in a list with a header row and a search box that narrows the list
 * to names starting with the typed text. Tapping a row's icon opens a quick-action popup, its
 * delete image asks for confirmation, and a long press opens a context menu. The database helper
 * is opened in onCreate and closed in onDestroy. populateList rebuilds the cursor and adapter on
 * every onResume and after each delete. The last tapped exercise id is kept in quickActionRowId,
 * and all seven quick actions read it when clicked. When the gesture preference is on, drawn
 * gestures launch other screens.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.QuickAction;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Implements the gesture listener so that onCreate can register this activity on the overlay, but
 * only when the gesture preference is "on".
 */
public class ExercisesListAll extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener { 

	// Menu Item identifiers
	private final int		EDIT_ID 				= Menu.FIRST;
	/**
	 * The four context-menu ids run consecutively from Menu.FIRST. onMenuItemSelected tests them
	 * in the same switch as the ids from the options menu resource.
	 */
	private final int		DELETE_ID			= Menu.FIRST + 1;
	private final int		NEW_EXERCISE_ID		= Menu.FIRST + 2;	
	private final int		NEW_MUSCLEGROUP_ID	= Menu.FIRST + 3;	

	// Intent passing identifiers
	public static final int MGROUP_LIST				= 1;
	/**
	 * Both values are sent as the "listType" extra by the top tabs. This class sends them but
	 * never reads that extra itself.
	 */
	public static final int EXERCISE_LIST_EXPLICIT	= 10;
	
	// Local variables, classes, etc
	private Dbadapter 						mDbHelper;
	/**
	 * Replaced with a new instance on every populateList call, so filterTextWatcher always acts on
	 * whichever adapter is current.
	 */
	private exerciseCursorAdapter 			adapter;
	/**
	 * Holds the current getAllExercises result. populateList closes the previous cursor once the
	 * new adapter is installed.
	 */
	private Cursor 							exerciseCursor;
	/**
	 * Holds the most recently shown dialog, whether a delete confirmation or the routine picker.
	 * The routine list's click handler dismisses it through this field.
	 */
	private AlertDialog 					alertDialog;
	/**
	 * Assigned in onCreate before setListHeader runs. It is also used by the row adapter, the
	 * dialog title and the Exercise objects built for deletion.
	 */
	private LayoutInflater 					inflater;
	private View 							headerView;
	/**
	 * Lets the anonymous listeners reach the activity, since inside them "this" refers to the
	 * listener.
	 */
	private final Context 					ctx 	= this;
	
	// Quick Actions Setup
	private QuickAction qa;
	/**
	 * Row id of the exercise whose icon was tapped last. Every quick-action listener reads it at
	 * click time, so all actions target that exercise until another icon is tapped.
	 */
	private long quickActionRowId;
	/**
	 * The action items are created once per activity and given their titles, icons and listeners
	 * in setActionItems. Each new popup adds these same instances.
	 */
	private final ActionItem logAction = new ActionItem();
	private final ActionItem viewAction = new ActionItem();
	private final ActionItem statsAction = new ActionItem();
	private final ActionItem historyAction = new ActionItem();
	private final ActionItem editAction = new ActionItem();
	private final ActionItem addToRoutine = new ActionItem();
	private final ActionItem deleteAction = new ActionItem();
	
	// Gestures
	private GestureLibrary mLibrary;
	
	
	// Tracking
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call made by the setup methods below.
        setContentView(R.layout.exercises_list);        
        
        // Database
		mDbHelper = new Dbadapter(this);
		// Opened before any setup step or list query touches the database. onDestroy closes it.
		mDbHelper.open();
		
		// Analytics
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/All");
		
		// Inflate our view layouts
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// These setup steps run after inflater is assigned, because setListHeader inflates the
		// header with it.
		setSectionLabel();
		setTopTabs();
		setListHeader();
		setActionItems();
		
		// Ads!
		AdHelper.setAdView(this);
		
		// Registering the list makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(getListView());
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// The preference must equal "on" exactly. Any other value hides the gesture trail and
		// registers no listener.
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the gesture library cannot be loaded from the raw resource, the activity
			// finishes.
			if (!mLibrary.load()) {
				finish();
			}
			
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
		
	    
    }
    
    /**
     * Matches the drawn gesture against the loaded library and uses the first prediction. That
     * prediction must score above 1.0, and its name then selects the screen to start. For example,
     * "quicklog" scoring 3.2 opens QuickLog, while the same name scoring 0.8 does nothing. A name
     * not listed here is ignored.
     */
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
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
			} else if("swipeRight".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesListMuscleGroups.class);
		        startActivity(intent);
			}
			
		}
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        String tabPref = SelectedPreferences.getUserDefaultExerciseTabPreference(ctx);
        
        Intent intent = new Intent(this, ExercisesView.class);
        if(!tabPref.equals("view")) {
        	// Open the preferred tab matching the exercise's type
        	Cursor getExerciseCursor = mDbHelper.getExercise(id);
			startManagingCursor(getExerciseCursor);
		
			int type 				= getExerciseCursor.getInt(getExerciseCursor.getColumnIndex("type"));
        	
        	if(tabPref.equals("log")) {
        		// Only WEIGHT_EXERCISE selects the weight screens, and every other type value goes
        		// to the timed ones. The quick actions test TIMED_EXERCISE instead, so there any
        		// non-timed value goes to the weight screens.
        		if(type == Dbadapter.WEIGHT_EXERCISE) {
        			intent = new Intent(this, ExercisesLogWeight.class);
        		} else {
        			intent = new Intent(this, ExercisesLogTimed.class);
        		}
        	} else if(tabPref.equals("stats")) {
        		if(type == Dbadapter.WEIGHT_EXERCISE) {
        			intent = new Intent(this, ExercisesStatsWeight.class);
        		} else {
        			intent = new Intent(this, ExercisesStatsTimed.class);
        		}
        	} else if(tabPref.equals("history")) {
        		if(type == Dbadapter.WEIGHT_EXERCISE) {
        			intent = new Intent(this, ExercisesHistoryWeight.class);
        		} else {
        			intent = new Intent(this, ExercisesHistoryTimed.class);
        		}
        	}
        }
        
		intent.putExtra("_id", id);
        startActivity(intent);
    }
	
	/**
	 * Only onTextChanged does anything. Each change runs the filter with the whole current text
	 * and swaps the result into the adapter.
	 */
	private final TextWatcher filterTextWatcher =  new TextWatcher() {
	    public void afterTextChanged(Editable s) {

	    }
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    		
	    }
	    public void onTextChanged(CharSequence s, int start, int before, int count){
	    	// Get Exercises
	    	stopManagingCursor(adapter.getCursor());
	    	// This call runs here on the calling thread. It hands the text to the
	    	// FilterQueryProvider that populateList attached to the adapter.
	    	adapter.changeCursor(adapter.runQueryOnBackgroundThread(s));
	    }
	};
	
	/**
	 * All four tab buttons share mClickListener. The second tab is marked selected because it
	 * stands for this screen.
	 */
	private void setTopTabs() {
		Button topTabs = (Button) findViewById(R.id.top_tab1);
        topTabs.setOnClickListener(mClickListener);
                        
        Button topTabs1 = (Button) findViewById(R.id.top_tab2);
        topTabs1.setSelected(true);
        topTabs1.setOnClickListener(mClickListener); 
        
        Button topTabs2 = (Button) findViewById(R.id.top_tab3);
        topTabs2.setOnClickListener(mClickListener); 
        
        Button topTabs3 = (Button) findViewById(R.id.top_tab4);
        topTabs3.setOnClickListener(mClickListener);
	}
	
	/**
	 * Dispatches on the clicked tab's id. The second tab starts this activity again with
	 * EXERCISE_LIST_EXPLICIT as the "listType" extra.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() { 

		public void onClick(View v) { 
		   
			// The flag forces the vibration even when the view has haptic feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			
			switch (v.getId()){
				case R.id.top_tab1:
				{
					Intent cInt = new Intent(ctx, ExercisesListMuscleGroups.class);
					cInt.putExtra("listType", MGROUP_LIST);
					startActivity(cInt);
					break;
				}
				case R.id.top_tab2:
				{
					Intent cInt = new Intent(ctx, ExercisesListAll.class);
					cInt.putExtra("listType", EXERCISE_LIST_EXPLICIT);
					startActivity(cInt);
					break;
				}
				case R.id.top_tab3:
				{
					Intent cInt = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(cInt);
					break;
				}
				case R.id.top_tab4:
				{
					Intent cInt = new Intent(ctx, ExercisesNew.class);
					startActivity(cInt);
					break;
				}
			} 
		}
	};
	
	// For the listview's headerView
	private void setListHeader() {
		// The header is inflated without a parent and added as the list's first row.
		headerView = inflater.inflate(R.layout.exercises_list_header, null);
		getListView().addHeaderView(headerView);
	}
	
	/**
	 * Sets the title, icon and listener of each of the seven quick actions. The listeners read
	 * quickActionRowId when clicked, not when this method runs, so they follow whichever row icon
	 * was tapped last.
	 */
	private void setActionItems() {
		viewAction.setTitle("View");
		viewAction.setIcon(getResources().getDrawable(R.drawable.exercise_icon_small));
		viewAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseView", 1);
				
				// Pass the exercise type along to the view screen
				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
				startManagingCursor(getTypeCursor);
				int type = getTypeCursor.getInt(getTypeCursor.getColumnIndex("type"));
				
				Intent cInt;
				cInt = new Intent(getApplicationContext(), ExercisesView.class);
				cInt.putExtra("_id", quickActionRowId);
				cInt.putExtra("type", type);
				startActivity(cInt);
			}
		});
		
		editAction.setTitle("Edit");
		editAction.setIcon(getResources().getDrawable(R.drawable.edit_icon_small));
		editAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseEdit", 1);
                Intent cInt = new Intent(getApplicationContext(), ExercisesEdit.class);
                cInt.putExtra("_id", quickActionRowId);
                startActivity(cInt);
			}
			
		});
		
		logAction.setTitle("Log");
		logAction.setIcon(getResources().getDrawable(R.drawable.log_icon_small));
		logAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseLog", 1);
				Intent cInt;
				                	
            	Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
				startManagingCursor(getTypeCursor);
				int type = getTypeCursor.getInt(getTypeCursor.getColumnIndex("type"));
				
				// TIMED_EXERCISE opens the timed log screen, and any other type opens the weight
				// log screen. The stats and history actions below use the same test.
				if(type == Dbadapter.TIMED_EXERCISE) {
					cInt = new Intent(getApplicationContext(), ExercisesLogTimed.class);
				} else {
					cInt = new Intent(getApplicationContext(), ExercisesLogWeight.class);
				}
                cInt.putExtra("_id", quickActionRowId);
                startActivity(cInt);
			}
		});
		statsAction.setTitle("Stats");
		statsAction.setIcon(getResources().getDrawable(R.drawable.stats_icon_small));
		statsAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseStats", 1);
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				Intent cInt;
				                	
				// Need to get type and then open either the Weight or Timed version!
				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
				startManagingCursor(getTypeCursor);
				int type = getTypeCursor.getInt(getTypeCursor.getColumnIndex("type"));
				
				if(type == Dbadapter.TIMED_EXERCISE) {
					cInt = new Intent(getApplicationContext(), ExercisesStatsTimed.class);
				} else {
					cInt = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
				}
                cInt.putExtra("_id", quickActionRowId);
                startActivity(cInt);
				
			}
		});
		historyAction.setTitle("History");
		historyAction.setIcon(getResources().getDrawable(R.drawable.history_icon_small));
		historyAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseHistory", 1);
				Intent cInt;
                // Need to get type and then open either the Weight or Timed version!
				Cursor getTypeCursor = mDbHelper.getExercise(quickActionRowId);
				startManagingCursor(getTypeCursor);
				int type = getTypeCursor.getInt(getTypeCursor.getColumnIndex("type"));
				
				if(type == Dbadapter.TIMED_EXERCISE) {
					cInt = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
				} else {
					cInt = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
				}
                cInt.putExtra("_id", quickActionRowId);
                startActivity(cInt);
			}
		});
		addToRoutine.setTitle("Add to Routine");
		addToRoutine.setIcon(getResources().getDrawable(R.drawable.selector_add_icon));
		addToRoutine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseAddToRoutine", 1);
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				// Opens the routine picker for the exercise that was tapped last.
				showRoutineDialog(quickActionRowId);
			}
		});
		deleteAction.setTitle("Delete");
		deleteAction.setIcon(getResources().getDrawable(R.drawable.x_red));
		deleteAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		    	// The dialog cannot be dismissed with back, so the user must answer YES or NO.
		    	builder.setCancelable(false);
		    	builder.setMessage("Are you sure you want to delete this exercise? \n\nWARNING! All associated log history and stats for this exercise will be lost!");
		       	builder.setPositiveButton("YES",
		    		   	new DialogInterface.OnClickListener() {
		    		   		public void onClick(DialogInterface dialog, int id) {
		    		   			tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "ExerciseDelete", 1);
		    		   			
		    		   			// An Exercise is built from the stored row to learn its type. The
		    		   			// ExerciseWeight or ExerciseTimed built from it then performs the
		    		   			// deletion.
		    		   			Exercise mExercise = new Exercise(mDbHelper, 
		    		   											  quickActionRowId,
		    		   											  ctx, 
		    		   											  inflater);
		    		   			
		    		   			if(mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE) {
		    		   				ExerciseWeight mWeightExercise = new ExerciseWeight(mDbHelper, 
		    		   																    ctx, 
		    		   																    inflater, 
		    		   																    mExercise);
		    		   				
		    		   				mWeightExercise.deleteExercise();
		    		   				
		    		   			} else {
		    		   				ExerciseTimed mTimedExercise = new ExerciseTimed(mDbHelper, 
																					 ctx, 
																					 inflater, 
																					 mExercise);
		    		   				
		    		   				mTimedExercise.deleteExercise();
		    		   			}
		    		   			    		   			
		    		   			// Now that we're done deleting our records, close quickaction window and update our list
		    		   			qa.dismiss();
		    		   			exerciseCursor.requery();
							     populateList();
		    		   		}
		    	   	});
		       	builder.setNegativeButton("NO, do not delete!",
		    		   	new DialogInterface.OnClickListener() {
		    		   		public void onClick(DialogInterface dialog, int id) {
		    		   			// Declining still refreshes the list, as the YES branch does.
		    		   			dialog.cancel();
		    		   			exerciseCursor.requery();
							     populateList();
		    		   		}
		    	   	});
		       	alertDialog = builder.create();
		       	alertDialog.show();
			}
		});
	}
	
	/**
	 * Builds a fresh cursor and adapter and attaches the prefix filter. The previous cursor is
	 * closed only after the list is using the new adapter, so the list never points at a closed
	 * cursor. On the first call from onResume there is no previous cursor.
	 */
	private void populateList() {
		 Cursor previousCursor = exerciseCursor;
		 exerciseCursor = mDbHelper.getAllExercises();
	     startManagingCursor(exerciseCursor);
	     
		 adapter = new exerciseCursorAdapter(getApplicationContext(), exerciseCursor);
	     
	     FilterQueryProvider filterQueryProvider = new FilterQueryProvider() { 

	    	 public Cursor runQuery(CharSequence constraint) { 
	    		 // Search for exercises whose names begin with the specified letters.
	    		 Cursor filteredCursor = mDbHelper.getAllExercisesStartingWith(constraint.toString());
                 startManagingCursor(filteredCursor);
	    		 return filteredCursor; 
	    		 
	    	 }
	    };
	     
	    adapter.setFilterQueryProvider(filterQueryProvider);
	    setListAdapter(adapter);
	    if (previousCursor != null) {
	    	stopManagingCursor(previousCursor);
	    	previousCursor.close();
	    }
	    
	    EditText searchFilter = (EditText) findViewById(R.id.searchFilter);
	    searchFilter.addTextChangedListener(filterTextWatcher);
	    // Focus goes to the search box each time the list is rebuilt.
	    searchFilter.requestFocus();

	}
	
	/**
	 * Shows all routines in a dialog. Tapping one appends the exercise to that routine, placing it
	 * after the exercises the routine already holds.
	 */
	private void showRoutineDialog(final long exerciseRowId) {		
		View routineDialogLayout = inflater.inflate(R.layout.dialog_list,null);
		View routineExerciseTitleLayout = setDialogTitle("Add to Routine", "Select a routine.", getResources().getDrawable(R.drawable.selector_add_icon));
		
		ListView routineList = (ListView) routineDialogLayout.findViewById(R.id.list);
		
		Cursor routinesCursor = mDbHelper.getRoutines();
		startManagingCursor(routinesCursor);
		mRoutinesAdapter rAdapter = new mRoutinesAdapter(getApplicationContext(), routinesCursor);
		routineList.setAdapter(rAdapter);
		
		routineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor getRoutineCursor = mDbHelper.getExercisesForRoutine(id);
				startManagingCursor(getRoutineCursor);
				
				// The exercise goes at the end of the routine. For example, a routine with 3
				// exercises gets this one at order 4, and an empty routine gets order 1.
				int orderNumber = getRoutineCursor.getCount()+1;
				
				String toastString;
				// A result above zero counts as success and closes the picker. Any other result
				// leaves the picker open so another routine can be chosen.
				if(mDbHelper.insertRoutineExercise(id, exerciseRowId, orderNumber) > 0) {
					toastString = "Exercise successfully added.";
					alertDialog.dismiss();
				} else {
					toastString = "Uh oh! Something went wrong and your exercise was not added. Please try again or yell at me through e-mail.";
				}
				
				Toast toast = Toast.makeText(ctx, toastString, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
			}
		});
		
		// showDialog stores the dialog in alertDialog, which the item click handler above uses to
		// dismiss it.
		showDialog(routineDialogLayout, routineExerciseTitleLayout);
	}
	
	/**
	 * Inflates the shared dialog title layout and fills in its title, subtitle and icon. The
	 * filled layout is returned for use as a custom dialog title.
	 */
	private View setDialogTitle(String title, String subTitle, Drawable icon) {
	    View titleLayout = inflater.inflate(R.layout.dialog_title_default,
	                                   (ViewGroup) findViewById(R.id.dialog_title_default));
	    
	    TextView dialogTitle = (TextView) titleLayout.findViewById(R.id.dialogTitle);
	    TextView dialogSubTitle = (TextView) titleLayout.findViewById(R.id.dialogSubTitle);
	    ImageView dialogIcon = (ImageView) titleLayout.findViewById(R.id.dialogIcon);
	    
	    dialogTitle.setText(title);
	    dialogSubTitle.setText(subTitle);
	    dialogIcon.setImageDrawable(icon);
	    
	    return titleLayout;
	}
	
	/**
	 * Builds a dialog from the given body and title, with one button labelled "Cancel" that closes
	 * it. The dialog is kept in alertDialog and also returned.
	 */
	private AlertDialog showDialog(View layout, View titleLayout) {	    
	    // Create an alert builder
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setView(layout);
	    builder.setCustomTitle(titleLayout);
	    			    
	    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
	       });
		 
	    alertDialog = builder.create();
	    alertDialog.show();
	    
	    return alertDialog;
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The order values 1 to 4 fix the menu's display order: Edit, Delete, New Exercise, New
		// Muscle Group.
		menu.add(0, EDIT_ID, 1, "Edit");
		menu.add(0, DELETE_ID, 2, "Delete");
		menu.add(0, NEW_EXERCISE_ID, 3, "New Exercise");
		menu.add(0, NEW_MUSCLEGROUP_ID, 4, "New Muscle Group");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * Handles both context-menu and options-menu items. info is used only by the Edit and Delete
	 * cases, which come from a long press on a list row. Ids not handled here go to
	 * onOptionsItemSelected.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean result;
		switch (item.getItemId()) {
		case EDIT_ID:
			// Get the ROWID for the selected item, and place that in the intent to fire off:
			long rowId = info.id;
			Intent intent = new Intent(getApplicationContext(), ExercisesEdit.class);
			intent.putExtra("_id", rowId);
			startActivity(intent);
			result = true;
			break;
		case DELETE_ID:
			// Get the ROWID for the selected item
			final long rowIda = info.id;
			
			// Show an are-you-sure dialog
        	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    	builder.setCancelable(false);
	    	builder.setMessage("Are you sure you want to delete this exercise? \n\nWARNING! All associated log history and stats for this exercise will be lost!");
	       	builder.setPositiveButton("YES",
	    		   	new DialogInterface.OnClickListener() {
	    		   		public void onClick(DialogInterface dialog, int id) {
	    		   			// This path removes the exercise, its entries, its stats and its sets
	    		   			// directly by id. The quick-action delete goes through ExerciseWeight
	    		   			// or ExerciseTimed instead.
	    		   			mDbHelper.deleteExercise(rowIda);
	    		   			mDbHelper.deleteExerciseEntries(rowIda);
	    		   			mDbHelper.deleteExerciseStats(rowIda);
	    		   			mDbHelper.deleteSetsForExercise(rowIda);
	    		   			exerciseCursor.requery();
						    populateList();
	    		   		}
	    	   	});
	       	// Here NO only closes the dialog and leaves the list unchanged.
	       	builder.setNegativeButton("NO",
	    		   	new DialogInterface.OnClickListener() {
	    		   		public void onClick(DialogInterface dialog, int id) {
	    		   			dialog.cancel();
	    		   		}
	    	   	});
	       	alertDialog = builder.create();
	       	alertDialog.show();			
			
			result = true;
			break;
		case NEW_EXERCISE_ID:
			Intent eInt = new Intent(ctx, ExercisesNew.class);
			tracker.trackEvent("Context Menu", "Click", "New Exercise", 1);        	
        	startActivity(eInt);
        	
        	result = true;
        	break;
        case NEW_MUSCLEGROUP_ID:
        	Intent mgInt = new Intent(ctx, ExercisesNewMuscleGroup.class);
        	tracker.trackEvent("Context Menu", "Click", "New Muscle Group", 1);
        	startActivity(mgInt);
        	
        	result = true;
        	break;
        case R.id.menuDashboard:
            Intent dashIntent = new Intent(getApplicationContext(), Dashboard.class);
            startActivity(dashIntent);
            
            result = true;
            break;
        case R.id.menuSettings:
            Intent settingsIntent = new Intent(getApplicationContext(), Settings.class);  
            startActivity(settingsIntent);
            
            result = true;
            break;
        case R.id.menuHelp:            
        	Intent helpIntent = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
            startActivity(helpIntent);
            
            result = true;   
            break;
		default:
            result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}
	
	/**
	 * Sets the title bar text for this screen.
	 */
	private void setSectionLabel() {
		TextView sectionLabel;
		sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Exercises");
	}
	
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		// Tapping the section label goes to the exercises section.
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt every time the screen comes back, so exercises added or edited on
        // other screens appear.
        populateList();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	tracker.stopTracker();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate and drops the adapter reference.
		mDbHelper.close();
		adapter = null;
	}
    
    /**
     * newView inflates a row and attaches its click listeners once. bindView fills in the values
     * and stores the row's _id in the tags of the icon and delete image. Because row views are
     * recycled, the listeners read the id from the tag at click time. The fields below are shared
     * across all rows and overwritten on each call.
     */
    private class exerciseCursorAdapter extends CursorAdapter {

    	int eType;
    	long tempRowId;
    	long eid; // used to reference ROWID on new deletions
    	View v;
    	ViewHolder holder;

    	public exerciseCursorAdapter(Context context, Cursor c) {
    		super(context, c);

    	}

    	class ViewHolder {
    		TextView txtExerciseName;
    		TextView txtExerciseDescription;
    		ImageView imgExercise;
    		ImageView imgDelete;
    	}

    	@Override
    	public void bindView(View view, Context context, Cursor cursor) {
    		// Views created by newView already carry a holder. A new holder is built here only for
    		// a view that has no tag.
    		if(view.getTag() == null) {
    			holder = new ViewHolder();
        		holder.txtExerciseName = (TextView) view.findViewById(R.id.exerciseslisting);
        		holder.txtExerciseDescription = (TextView) view.findViewById(R.id.exerciseNote);
        		holder.imgExercise = (ImageView) view.findViewById(R.id.exerciseImage);
        		holder.imgDelete = (ImageView) view.findViewById(R.id.x_button);
    			view.setTag(holder);
    		} else {
    			holder = (ViewHolder) view.getTag();
    		}
    		
    		// We use this to store the current exercise-id for our quickaction
    		holder.imgExercise.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
    		holder.imgExercise.setHapticFeedbackEnabled(true);
    		
    		// A timed exercise gets the stopwatch icon, and every other type gets the standard
    		// exercise icon.
    		eType = cursor.getInt(cursor.getColumnIndex("type"));
    		if(eType == Dbadapter.TIMED_EXERCISE) {
    			holder.imgExercise.setImageResource(R.drawable.stopwatch_icon_small);
    		} else {
    			holder.imgExercise.setImageResource(R.drawable.exercise_icon_small);
    		}
    		holder.txtExerciseDescription = (TextView)view.findViewById(R.id.exerciseNote);

    		holder.txtExerciseName.setText(cursor.getString(cursor.getColumnIndex("exercises")));
    		holder.txtExerciseDescription.setText(cursor.getString(cursor.getColumnIndex("exercisesNote")));
    		
    		tempRowId = cursor.getLong(cursor.getColumnIndex("_id"));
    		// The delete image carries the same id, which its listener reads to know which
    		// exercise to remove.
    		holder.imgDelete.setTag(tempRowId);
    	}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates the row and builds its holder. The click listeners set below stay attached
			// to the view when it is reused for other rows.
			v = inflater.inflate(R.layout.row_exercise, parent, false);
			
			holder = new ViewHolder();
    		holder.txtExerciseName = (TextView) v.findViewById(R.id.exerciseslisting);
    		holder.txtExerciseDescription = (TextView) v.findViewById(R.id.exerciseNote);
    		holder.imgExercise = (ImageView) v.findViewById(R.id.exerciseImage);
    		holder.imgDelete = (ImageView) v.findViewById(R.id.x_button);
			v.setTag(holder);
			
			holder.imgExercise.setOnClickListener(new View.OnClickListener() {   				
   				@Override
				public void onClick(View v) {
   					// The Long tag is turned into text and parsed back, so a tag of 42 becomes
   					// "42" and then 42.
   					String text = v.getTag() + "";
   				    quickActionRowId = Long.parseLong(text);
   				       			    
   					// Each tap builds a new popup anchored on the tapped icon and adds the seven
   					// actions in a fixed order.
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
			
			holder.imgDelete.setHapticFeedbackEnabled(true);
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View ve) {
					String text = ve.getTag() + "";
					// The id is stored in the adapter field eid, which the YES handler reads when
					// it is pressed.
					eid = Long.parseLong(text);
					ve.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			    	builder.setCancelable(false);
			    	builder.setMessage("Are you sure you want to delete this exercise? \n\nWARNING! All associated log history and stats for this exercise will be lost!");
			       	builder.setPositiveButton("YES",
			    		   	new DialogInterface.OnClickListener() {
			    		   		public void onClick(DialogInterface dialog, int id) {
			    		   			// This path deletes the exercise and its entries, stats and
			    		   			// sets by id, then refreshes the list.
			    		   			mDbHelper.deleteExercise(eid);
			    		   			mDbHelper.deleteExerciseEntries(eid);
			    		   			mDbHelper.deleteExerciseStats(eid);
			    		   			mDbHelper.deleteSetsForExercise(eid);
			    		   			exerciseCursor.requery();
								    populateList();
			    		   		}
			    	   	});
			       	builder.setNegativeButton("NO, do not delete!",
			    		   	new DialogInterface.OnClickListener() {
			    		   		public void onClick(DialogInterface dialog, int id) {
			    		   			dialog.cancel();
			    		   			exerciseCursor.requery();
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
    
    /**
     * Binds routine rows for the picker dialog, using the row_quicklog layout to show each
     * routine's name and note. newView binds the new row immediately, before returning it.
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
			itemName = (TextView)view.findViewById(R.id.itemlisting);
			itemNote = (TextView)view.findViewById(R.id.itemNote);
			
			itemName.setText(cursor.getString(cursor.getColumnIndex("routineName")));
			itemNote.setText(cursor.getString(cursor.getColumnIndex("routineNote")));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			v = LayoutInflater.from(context).inflate(R.layout.row_quicklog, parent, false);
			bindView(v, context, cursor);
			
			return v;
		}
	}
}
