/*
 * Runs a logging screen that steps through a routine's exercises one at a time and records either
 * a weight entry (a list of sets) or a timed entry (time, distance, elevation, resistance) for
 * each. On creation, SetRoutine loads the routine on a background thread, restores the last
 * position and builds the first exercise; ShowEntry then builds each later exercise and, on the UI
 * thread, shows the weight or timed layout in a ViewFlipper, inflating each layout only the first
 * time it is needed. Moving to the previous or next exercise first saves the form as a draft in
 * activity-private SharedPreferences, keyed by a prefix plus exercise id plus routine row id, then
 * moves the routine position and reruns ShowEntry, which restores that exercise's draft. onPause
 * saves the draft and the routine position, and onResume restores the position and reloads the
 * entry. Navigation that needs the routine's row id waits until isRoutineSet is true.
 */
package com.CymeRex.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.CymeRex.ActionItemToast;
import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.EntryHelperTimed;
import com.CymeRex.EntryHelperWeight;
import com.CymeRex.Exercise;
import com.CymeRex.ExerciseEntryTimed;
import com.CymeRex.ExerciseEntryWeight;
import com.CymeRex.ExerciseSet;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.NumberPicker;
import com.CymeRex.QuickActionToast;
import com.CymeRex.R;
import com.CymeRex.Routine;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One activity serves as click listener host for every layout it shows and, when the gestures
 * preference is on, as the listener for the gesture overlay.
 */
public class RoutinesLogInstance extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

//****************************************************************************************
//VARIABLES
//****************************************************************************************

// Variables
	private boolean isRoutineSet = false;
	/**
	 * True while the flipper shows the timed layout; ShowEntry reads it to choose between flipping
	 * to another layout and just clearing the form already on screen.
	 */
	private boolean isTimedLayout = false; //used to determine if add exercise entry was loaded/displayed to prevent drawing it again
	
// Layout 
	private LayoutInflater mInflater; 
	/**
	 * Holds the weight entry list, the sets editor and the timed layout; the child to show is
	 * chosen by passing the wanted view to indexOfChild.
	 */
	private ViewFlipper entryLayoutsFlipper;
	
//Exercise/Routine classes
	private ExerciseEntryWeight mExerciseEntryWeight;
	private ExerciseEntryTimed mExerciseEntryTimed;
	/**
	 * Holds the current exercise position; every draft key and navigation intent also uses its row
	 * id.
	 */
	private Routine mRoutine;
	/**
	 * Rebuilt by SetRoutine and by each ShowEntry run for the current position; its type decides
	 * which entry object, helper and widgets every branch in this class uses.
	 */
	private Exercise mExercise;
	
// Helpers 	
	private EntryHelperWeight mEntryHelperWeight;
	/**
	 * Created once, in setTimedEntryLayout, so null means the timed layout has never been drawn;
	 * mEntryHelperWeight plays the same role for the weight layout.
	 */
	private EntryHelperTimed mEntryHelperTimed;
	
//Analytics Tracker and context
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	/**
	 * Both refer to this activity, so the anonymous listeners and the tasks can reach it without
	 * qualifying this.
	 */
	private final Context ctx = this;
	private final Activity mActivity = this;

//Date format preference
	private String userDateFormatPreference;
        
//Distance measurements preference
	private String userDistanceUnitPreference;

//Database Adapter
	private Dbadapter mDbHelper;
    
//exercise entry
	private View timedEntryLayout; //the timed entry view section
    
//Gesture
	private GestureLibrary mLibrary;

//Header
	private View headerView;
	private View footerView;
	/**
	 * Each layout has its own note field. The weight note lives in the list footer and the timed
	 * note in the timed layout, so saving, loading and clearing pick the field by exercise type.
	 */
	private EditText eTxtEntryNoteWeight;
	private EditText eTxtEntryNoteTimed;
	private EditText eTxtDistance;
	private EditText eTxtElevation;
	private EditText eTxtResistance;
	private TextView txtDateWeight;
	private TextView txtDateTimed;
	private TextView txtExerciseNameWeight;
	private TextView txtExerciseNameTimed;
	/**
	 * The three pickers hold hours, minutes and seconds separately. They are combined into
	 * milliseconds when logging and saved as three ints in a draft.
	 */
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private NumberPicker secondsPicker;
    
//Out of class
	private ShowEntry entryAsyncTask;
	/**
	 * Filled from the launching intent inside SetRoutine's background work.
	 */
	private Bundle extras;

//****************************************************************************************
//ON CREATE-RESUME-PAUSE-DESTROY METHODS
//****************************************************************************************
/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState)
{
    // The content view must be set before any findViewById call below, including those in
    // setSectionLabel and setTopTabs.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.routines_log_instance);
    
//Start tracker
    tracker.startTracker(this);
    // The matching stopTracker call is in onStop.
    tracker.trackPageView("Routines/Logging/EntryHelper");
    
//Set date preference
    userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
    
//Set distance measurement unit preference
    userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);
    
//Inflater
    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
//Open database
    mDbHelper = new Dbadapter(this);
    // The open adapter is shared by the background tasks and the description dialogs, and it is
    // closed in onDestroy.
    mDbHelper.open();
    
    setSectionLabel();
    setTopTabs();
    
//Layouts
    entryLayoutsFlipper = (ViewFlipper) findViewById(R.id.routinesLogFlipper);

    //Get Routine in TASK    
    new SetRoutine().execute();
    
    //Gestures
	final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

	// With the preference off, mLibrary stays null and no listener is added, so onGesturePerformed
	// is not reached.
	if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on"))
	{
		// The gesture set comes from a raw resource; if it fails to load, the activity closes
		// instead of running without gestures.
		mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		if (!mLibrary.load())
		{
			finish();
		}
		gestures.addOnGesturePerformedListener(this);
	}
	else
	{
		// The overlay stays in the layout but draws no strokes.
		gestures.setGestureVisible(false); 
	}
    
} //END ON CREATE


/**
 * Acts only on the best match, and only when its score is above 1.0. The two swipe gestures also
 * wait for isRoutineSet, since they pass the routine's row id.
 */
@Override
public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
{
	ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

    // We want at least one prediction
    if (predictions.size() > 0)
    {
        // GestureLibrary.recognize returns predictions ordered best first, so index 0 is the
        // strongest match.
        Prediction mPrediction = predictions.get(0);
        // We want at least some confidence in the result
        if (mPrediction.score > 1.0)
        {
        	final String action = mPrediction.name;
        	if ("newExercise".equals(action)) 
        	{
				Intent intent = new Intent(ctx, ExercisesNew.class);
                startActivity(intent);
        	} 
        	else if ("newMuscleGroup".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
                startActivity(intent);
        	} 
        	else if ("newBodyStat".equals(action))
            {
				Intent intent = new Intent(ctx, BodyStatsNew.class);
                startActivity(intent);
            }
        	else if ("newGoal".equals(action))
            {
				Intent intent = new Intent(ctx, GoalsNew.class);
                startActivity(intent);
            }
        	else if ("quicklog".equals(action))
            {
                Intent intent = new Intent(ctx, QuickLog.class);
                startActivity(intent);
            }
        	else if ("help".equals(action))
            {
                Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
                startActivity(intent);
            }
        	else if ("dashboard".equals(action))
        	{
        		Intent intent = new Intent(ctx, Dashboard.class);
        		startActivity(intent);
        	}
        	else if ("swipeLeft".equals(action) && isRoutineSet)
            {
            	// The target screen gets the routine's row id under the "_id" extra, as the top
            	// tabs do.
            	Intent launch = new Intent(getApplicationContext(), RoutinesHistory.class);
    			launch.putExtra("_id", mRoutine.getRoutineRowId());
    			startActivity(launch);
            } 
        	else if ("swipeRight".equals(action) && isRoutineSet)
            {
            	Intent launch = new Intent(getApplicationContext(), RoutinesView.class);
    			launch.putExtra("_id", mRoutine.getRoutineRowId());
    			startActivity(launch);
            }
        }
    }
}


/**
 * All four tabs share mClickListener, which tells them apart by view id; tab 2 is marked selected
 * as the tab for this screen.
 */
private void setTopTabs()
{
	Button topTab4 = (Button) findViewById(R.id.top_tab4);
	Button topTab3 = (Button) findViewById(R.id.top_tab3);
	Button topTab2 = (Button) findViewById(R.id.top_tab2);
	Button topTab1 = (Button) findViewById(R.id.top_tab1);
	
	topTab4.setOnClickListener(mClickListener);
	topTab3.setOnClickListener(mClickListener);
	topTab2.setOnClickListener(mClickListener);
	topTab1.setOnClickListener(mClickListener);
	
    topTab2.setSelected(true);
}

// SET NEXT ENTRY
private void setNextEntry() {
	// The save runs first, while mExercise and the entry objects still belong to the exercise on
	// screen. ShowEntry replaces them on its background thread, and a later save would store this
	// form under the next exercise's keys.
	saveEntryValues(); //save currently drawn exercise's data to Shared Prefs
	mRoutine.moveToNextExercisePosition();
	showEntry();
}


// SET PREVIOUS ENTRY
private void setPreviousEntry()
{
	saveEntryValues(); //save currently drawn exercise's data to Shared Prefs
	mRoutine.moveToPreviousExercisePosition();
	showEntry();
}
	
/**
 * Each call starts a new task and keeps only the latest one, so onPause cancels only the most
 * recent load.
 */
private void showEntry()
{
	//run task to show entry
	entryAsyncTask = (ShowEntry) new ShowEntry().execute();
}
   
/**
 * Needs setsLayout to be inflated already; the list click handler calls setSetsLayout first when
 * it is null.
 */
private void showSetsLayout()
{
 entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(mEntryHelperWeight.setsLayout)); //show sets layout
 // Set Exercise's name
 	mEntryHelperWeight.txtExerciseName.setText(mExerciseEntryWeight.getExerciseName());
 	
 	
 }

/**
 * Called only when mEntryHelperWeight is null, so the helper, header and footer are each created
 * and added once. Later weight exercises reuse them and swap in the new entry through
 * setWeightExerciseEntry.
 */
private void setWeightEntryLayout()
{
//LAYOUT
//List View
 	ListView entryList = (ListView) findViewById(R.id.weightEntryList);

		
// Create the session helper
    if (mEntryHelperWeight == null)
    {
    	mEntryHelperWeight = new EntryHelperWeight(ctx, mInflater, mClickListener, mItemClickListener, mExerciseEntryWeight, entryList);
    }
		
// Exercise entry details
    entryList.setOnItemClickListener(mItemClickListener);
		

// Header Views
    setWeightEntryListHeader();
		
// Footer			
    setWeightEntryListFooter();  
}
   
/**
 * The header is added as not selectable, so position 0 of the list is the header and set rows
 * start at position 1.
 */
private void setWeightEntryListHeader()
{
//Inflate header view
  headerView = mInflater.inflate(R.layout.routines_log_instance_header, null);
//Add the header view
  mEntryHelperWeight.entryList.addHeaderView(headerView, null, false);
//Image View
  ImageView imgPreviousEntryWeight = (ImageView) headerView.findViewById(R.id.previous);
  ImageView imgNextEntryWeight = (ImageView) headerView.findViewById(R.id.next);
// Text Views
  TextView txtWeightLabel = (TextView) headerView.findViewById(R.id.weightLabel);
  TextView txtRoutineName = (TextView) headerView.findViewById(R.id.routineName);
  TextView entryOptions = (TextView) headerView.findViewById(R.id.entryOptions);
  // Kept in fields because setWeightExerciseEntry, clear and the date picker rewrite them for each
  // exercise.
  txtDateWeight = (TextView) headerView.findViewById(R.id.date);
  txtExerciseNameWeight = (TextView) headerView.findViewById(R.id.exerciseName);
// Set Listeners	
  //Listener for previous entry button
  imgPreviousEntryWeight.setOnClickListener(mClickListener);
  //Listener for next entry button
  imgNextEntryWeight.setOnClickListener(mClickListener);
  //Listener for date button
  txtDateWeight.setOnClickListener(mClickListener);
  //Listener to show exercise description
  txtExerciseNameWeight.setOnClickListener(mClickListener);
  //Listener to show routine description
  txtRoutineName.setOnClickListener(mClickListener);
  //Listener to show options
  entryOptions.setOnClickListener(mClickListener);
				
//Set Icons			
  txtExerciseNameWeight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exercise_icon_small_info), null, null, null);
		
//Data
  txtWeightLabel.setText("Weight (" + SelectedPreferences.getUserWeightUnitPreference(this)+")");
  // Set once, because the routine does not change while this activity runs.
  txtRoutineName.setText(mRoutine.getRoutineName());
  
  // This replaces the mClickListener set on entryOptions above, since a view holds only one click
  // listener. A tap now opens the quick action menu.
  setEntryOptionsQuickActions(entryOptions);
}
    
/**
 * The footer carries the log, clear and add-set buttons and the weight note field. It is added
 * once, together with the header.
 */
private void setWeightEntryListFooter()
{
//Inflate footer view
	this.footerView = mInflater.inflate(R.layout.exercises_log_instance_footer, null);
//Add the footer view
	mEntryHelperWeight.entryList.addFooterView(footerView);
	
	AdHelper.setAdView(this);
	
//Button
	Button addSetButton = (Button) footerView.findViewById(R.id.addSetButton);
	Button btnLogButton = (Button) footerView.findViewById(R.id.log_button);
	Button btnClearButton = (Button) footerView.findViewById(R.id.clear_button);
//Set Listeners
    //Logging Entries
    btnLogButton.setOnClickListener(mClickListener);
    //Clearing Entries
    btnClearButton.setOnClickListener(mClickListener);
  //add set button
    addSetButton.setOnClickListener(mClickListener);
    
//EditText Views
    //Notes
    eTxtEntryNoteWeight = (EditText) footerView.findViewById(R.id.entryNote);
}


/**
 * ViewStub.inflate replaces the stub in its parent and cannot be repeated, so this runs only when
 * setsLayout is still null.
 */
private void setSetsLayout()
{
	mEntryHelperWeight.setsLayout = ((ViewStub) findViewById(R.id.setLayoutStub)).inflate(); // inflate weight exercise layout
	mEntryHelperWeight.setSetLayout();
	// Set Exercise's name
	mEntryHelperWeight.txtExerciseName.setText(mExerciseEntryWeight.getExerciseName());
}


/**
 * Called only while mEntryHelperTimed is null, so the timed stub is inflated once; every
 * findViewById below depends on that inflation having happened first.
 */
private void setTimedEntryLayout()
{
//Create helper
	mEntryHelperTimed = new EntryHelperTimed(ctx, mInflater, mClickListener);
//INFLATE LAYOUT
	timedEntryLayout = ((ViewStub) findViewById(R.id.timedEntryLayoutStub)).inflate(); // inflate timed exercise layout
      
//LAYOUT
//Text View
	TextView entryOptionsTimed = (TextView) findViewById(R.id.entryOptionsTimed);
	// Kept in a field for later per-exercise updates by setTimedExerciseEntry, clear and the date
	// picker.
	txtDateTimed = (TextView) findViewById(R.id.dateTimed);
//Buttons and Image Views
	Button btnLogButton = (Button) findViewById(R.id.log_button_timed);
	Button btnClearButton = (Button) findViewById(R.id.clear_button_timed);  
	ImageView imgPreviousEntryTimed = (ImageView) findViewById(R.id.previousTimed);
	ImageView imgNextEntryTimed = (ImageView) findViewById(R.id.nextTimed);
	TextView distancePreference = (TextView) findViewById(R.id.txtDistance);
	TextView txtRoutineName = (TextView) findViewById(R.id.routineNameTimed);
	// Its icon and name are set at the end of this method from mExercise.
	txtExerciseNameTimed = (TextView) findViewById(R.id.exerciseNameTimed);
//SET LISTENERS
	//ENTRY OPTIONS
	entryOptionsTimed.setOnClickListener(mClickListener);
	//Logging Entries
	btnLogButton.setOnClickListener(mClickListener);
	//Clearing Entries
	btnClearButton.setOnClickListener(mClickListener);
	//date
	txtDateTimed.setOnClickListener(mClickListener);
	//previous entry
	imgPreviousEntryTimed.setOnClickListener(mClickListener);
	//next entry
	imgNextEntryTimed.setOnClickListener(mClickListener);
	//show routine description
	txtRoutineName.setOnClickListener(mClickListener);
	//Listener to show exercise description
	txtExerciseNameTimed.setOnClickListener(mClickListener);
//Number Pickers
  // Time
	hourPicker = (NumberPicker) findViewById(R.id.numberPickerHours);
	minutePicker = (NumberPicker) findViewById(R.id.numberPickerMinutes);
	secondsPicker = (NumberPicker) findViewById(R.id.numberPickerSeconds);
  	
  //I want to pad my numbers with a 0 if they're less than 10
	hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
	minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
	secondsPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
      
//EditText Views
  // Notes/Distance/Elevation/Resistance
	eTxtEntryNoteTimed = (EditText) findViewById(R.id.entryNoteTimed);
	// Distance, elevation and resistance are read back as text, both for drafts and for logging,
	// and parsed only when used.
	eTxtDistance = (EditText) findViewById(R.id.distance);
	eTxtElevation = (EditText) findViewById(R.id.elevation);
	eTxtResistance = (EditText) findViewById(R.id.resistance);
      
//DATA
    //Set name of unit to Distance
    distancePreference.setText("Distance ("+userDistanceUnitPreference+")");
    //Routine Name
    txtRoutineName.setText(mRoutine.getRoutineName());
    //Set Icons
    txtExerciseNameTimed.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stopwatch_icon_small_info), null, null, null);
    //exercise name
    txtExerciseNameTimed.setText(mExercise.getExerciseName());
//Set Quick actions
    setEntryOptionsQuickActions(entryOptionsTimed);
}


/**
 * The date comes from the freshly built entry object. The remaining fields come from any saved
 * draft.
 */
private void setTimedExerciseEntry()
{
    
    //Set the date from the exerciseEntry object
    DateTimeUtil.displayDateFromMillis(txtDateTimed, mExerciseEntryTimed.getEntryDate(), userDateFormatPreference);
    
    //Set the exercise name from the mExercise object
    txtExerciseNameTimed.setText(mExercise.getExerciseName());
    
	// Overwrites the form with this exercise's draft, or with zeros and an empty note when no
	// draft exists.
	populateTimedValues();
}

/**
 * ShowEntry builds a new entry object for each weight exercise, so the long-lived helper must be
 * pointed at it before the sets are reloaded.
 */
private void setWeightExerciseEntry()
{
	// Pass the entry to the helper to handle
    mEntryHelperWeight.setExerciseEntryWeight(mExerciseEntryWeight);
    
    // Set current set to 0
    mEntryHelperWeight.setCurrentlySelectedSet(0);
	    
    //Set the date from the exerciseEntry object
    DateTimeUtil.displayDateFromMillis(txtDateWeight, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
    
    //Set the exercise name from the mExercise object
    txtExerciseNameWeight.setText(mExerciseEntryWeight.getExerciseName());

	// Replaces the new entry's sets with the draft's sets, then redraws the list.
	populateSavedWeightValues();
	
}
  
/* METHOD POPULATE TIMED VALUES
 * @PURPOSE: Sets Notes, Distance, Elevation, Resistance, Time
 */
private void populateTimedValues()
{
    // Get the shared preferences
	SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
//Notes
	mExerciseEntryTimed.setEntryNote(prefs.getString("rNote" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), ""));
//Distance, Elevation, Resistance
	try{
		// Draft keys join the prefix, exercise id and routine row id with nothing between them;
		// exercise 12 in routine 3 gives "rDistance123". The field is stored as raw text, so an
		// empty or non-numeric draft throws NumberFormatException and falls back to 0, and a
		// missing key parses the default "0.0".
		mExerciseEntryTimed.setDistance(Float.parseFloat(prefs.getString("rDistance" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), "0.0")));
	}catch (NumberFormatException e){
		mExerciseEntryTimed.setDistance(0f);
	}
	
	try{
		mExerciseEntryTimed.setResistance(Float.parseFloat(prefs.getString("rResistance" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), "0.0")));
	}catch (NumberFormatException e){
		mExerciseEntryTimed.setResistance(0f);
	}
	try{
		// Elevation and resistance follow the same rule, so a bad value in one field does not
		// reset the others.
		mExerciseEntryTimed.setElevation(Float.parseFloat(prefs.getString("rElevation" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), "0.0")));
	}catch (NumberFormatException e){
		mExerciseEntryTimed.setElevation(0f);
	}    
//Time
	mExerciseEntryTimed.setTimeInMillis((prefs.getInt("rHours" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), 0)*3600000L) + (prefs.getInt("rMinutes" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), 0)*60000) + (prefs.getInt("rSeconds" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), 0)*1000));
    
 // Set our views
    eTxtEntryNoteTimed.setText(mExerciseEntryTimed.getEntryNote());
    // Concatenating the float produces text such as "0.0", so these fields are never left blank
    // after a load.
    eTxtDistance.setText(""+mExerciseEntryTimed.getDistance());
    eTxtElevation.setText(""+mExerciseEntryTimed.getElevation());
    eTxtResistance.setText(""+mExerciseEntryTimed.getResistance());
    
// Set the number pickers
    hourPicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getHours()));
    // The millis set above is hours*3600000 + minutes*60000 + seconds*1000; a draft of 1, 2 and 5
    // gives 3725000. The pickers are then set by parsing the entry's hour, minute and second
    // strings back to ints.
    minutePicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getMinutes()));
    secondsPicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getSeconds()));

}
    
/* METHOD POPULATE SAVED WEIGHT VALUES
 * @PURPOSE: Sets Sets, Notes
 */
private void populateSavedWeightValues()
{
    // Get the shared preferences and loop through it
	SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
//Notes
	mExerciseEntryWeight.setEntryNote(prefs.getString("rNote" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), ""));
	// The note is copied into the entry object and the footer field, so logging and later saves
	// start from the same text.
	eTxtEntryNoteWeight.setText(mExerciseEntryWeight.getEntryNote());

//SET/WEIGHT
// Clear set list
	mExerciseEntryWeight.getSetsList().clear();
// Get number of sets of the saved set list
	int totalSets = prefs.getInt("rSets" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), 1);
// Add the sets to the exercise
	for (int x = 0; x < totalSets; x++)
	{
		// The set count defaults to 1, so an exercise with no draft gets one set of 0 reps and 0
		// weight. Each set i is read from indexed keys such as "rReps[0]123", and the list was
		// cleared first so these replace the new entry's own sets.
		ExerciseSet mSet = new ExerciseSet();
		mSet.setReps(prefs.getInt("rReps[" + x + "]" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), 0));
		mSet.setWeight(prefs.getFloat("rWeight[" + x + "]" + mExercise.getExerciseId() + mRoutine.getRoutineRowId(), 0));
		mExerciseEntryWeight.getSetsList().add(x, mSet);
	}
	// Redraws the entry list from the rebuilt sets.
	mEntryHelperWeight.populateEntryList(false);
}

/**
 * Writes the draft for the exercise currently on screen, using the widgets of the layout that
 * matches mExercise's type. Before the first exercise is loaded mExercise is null and nothing is
 * written.
 */
private void saveEntryValues()
{
// Get the shared preferences editor
    SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor prefs = preferences.edit();

    if (mExercise != null){
    	//If exercise is a WEIGHTED EXERCISE
    	if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
		{
			// The count is stored so loading reads back exactly this many indexed sets; keys left
			// from an earlier, longer list are not read.
			prefs.putInt("rSets" + mExerciseEntryWeight.getExerciseId() + mRoutine.getRoutineRowId(), mExerciseEntryWeight.getSetsList().size());
			prefs.putString("rNote" + mExerciseEntryWeight.getExerciseId() + mRoutine.getRoutineRowId(), eTxtEntryNoteWeight.getText().toString());
			// Each set index x gets its own rReps[x] and rWeight[x] keys, matching the keys
			// populateSavedWeightValues reads.
			for (int x = 0; x < mExerciseEntryWeight.getSetsList().size(); x++)
			{
				prefs.putInt("rReps[" + x + "]" + mExerciseEntryWeight.getExerciseId() + mRoutine.getRoutineRowId(), mExerciseEntryWeight.getSetsList().get(x).getReps());
				prefs.putFloat("rWeight[" + x + "]" + mExerciseEntryWeight.getExerciseId() + mRoutine.getRoutineRowId(), mExerciseEntryWeight.getSetsList().get(x).getWeight());
			}
		}
	    else
	    {
	    	//If exercise is a TIMED EXERCISE
			prefs.putString("rNote" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), eTxtEntryNoteTimed.getText().toString());
			// The picker values are stored as ints, while distance, elevation and resistance are
			// stored as the raw field text that populateTimedValues parses.
			prefs.putInt("rHours" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), hourPicker.getCurrent());
	        prefs.putInt("rMinutes" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), minutePicker.getCurrent());
	        prefs.putInt("rSeconds" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), secondsPicker.getCurrent());
	        prefs.putString("rDistance" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), eTxtDistance.getText().toString());
	        prefs.putString("rElevation" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), eTxtElevation.getText().toString());
	        prefs.putString("rResistance" + mExerciseEntryTimed.getExerciseId() + mRoutine.getRoutineRowId(), eTxtResistance.getText().toString());
	    }
	    // commit writes synchronously before returning, so the draft is on disk before ShowEntry
	    // loads the next exercise.
	    prefs.commit();
	}
}
   
/**
 * The position goes to a named preferences file rather than the activity's own preferences, under
 * "rPosition" plus the routine row id, so each routine resumes where it was left.
 */
private void saveRoutinePosition(){
	// Get the shared preferences editor
	SharedPreferences sharedPreferences = getSharedPreferences("logRoutinesPrefs", Context.MODE_PRIVATE);
	SharedPreferences.Editor sPrefs = sharedPreferences.edit();
	
	sPrefs.putInt("rPosition" + mRoutine.getRoutineRowId(), mRoutine.getRoutinePosition());
	
	sPrefs.commit();
}
	
private void setSavedRoutinePosition()
{
	// Get the shared preferences
	SharedPreferences sharedPreferences = getSharedPreferences("logRoutinesPrefs", Context.MODE_PRIVATE);
	
	// A missing key gives position 0. A saved position past the end, such as 5 for a routine that
	// now has 4 exercises, is reset to 0 so the exercise lookup stays in range.
	mRoutine.setRoutinePosition(sharedPreferences.getInt("rPosition" + mRoutine.getRoutineRowId(), 0));
	
	// Reset to the first exercise if the saved position is out of range
	if (mRoutine.routinePosition >= mRoutine.routineExercisesArray.length) mRoutine.routinePosition = 0;
}
    
//****************************************************************************************
//CONTROL METHODS
//****************************************************************************************
   
private void copyLastEntry()
{
	// Both branches have the entry object copy its previous entry and then push every changed
	// value back into the widgets, because the widgets are not bound to the object.
	if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
	{
		mExerciseEntryWeight.copyPreviousEntry();
		eTxtEntryNoteWeight.setText(mExerciseEntryWeight.getEntryNote());
		mEntryHelperWeight.populateEntryList(false);
	}
	else
	{
		mExerciseEntryTimed.copyPreviousEntry();
	    eTxtEntryNoteTimed.setText(mExerciseEntryTimed.getEntryNote());
	    eTxtDistance.setText(""+mExerciseEntryTimed.getDistance());
	    eTxtResistance.setText(""+mExerciseEntryTimed.getResistance());
	    eTxtElevation.setText(""+mExerciseEntryTimed.getElevation());
	    hourPicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getHours()));
	    minutePicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getMinutes()));
	    secondsPicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getSeconds()));
	}
}

/**
* @PURPOSE Logs a weight exercise entry
*/
private void logWeightExercise()
{ 	
	//UPDATE ExerciseEntryWeight object   
	//Set the notes
	mExerciseEntryWeight.setEntryNote(eTxtEntryNoteWeight.getText().toString());
	// The sets are already in the entry object from set editing; only the note has to be copied
	// from its field before logEntry stores the entry.
	mExerciseEntryWeight.logEntry();
}


/**
 * Empty fields count as 0, so a blank form with only a time set still logs. The time is taken from
 * the pickers and the pace from distance and time, and the form is cleared only when logEntry
 * returns a value above -1.
 */
private void logTimedExercise()
{
	float distanceMeasure = 0;
	float elevationMeasure = 0;
	float resistanceMeasure  = 0;
	
	try{
	if (eTxtDistance.getText().length() > 0) 	distanceMeasure = 	Float.parseFloat(eTxtDistance.getText().toString());
	if (eTxtElevation.getText().length() > 0) 	elevationMeasure = 	Float.parseFloat(eTxtElevation.getText().toString());
	if (eTxtResistance.getText().length() > 0) 	resistanceMeasure = Float.parseFloat(eTxtResistance.getText().toString());
	}catch (NumberFormatException e){
		// A field that is not a number, such as a lone ".", leaves the form as it is and logs nothing.
		return;
	}
	
	mExerciseEntryTimed.setElevation(elevationMeasure);
	mExerciseEntryTimed.setResistance(resistanceMeasure);
	mExerciseEntryTimed.setDistance(distanceMeasure);
	// Same arithmetic as the draft load; 0 h 30 min 15 s gives 1815000 ms.
	mExerciseEntryTimed.setTimeInMillis((hourPicker.getCurrent()*3600000L)+(minutePicker.getCurrent()*60000)+(secondsPicker.getCurrent() * 1000));
	// The distance just parsed and the millis just stored are the inputs for the pace.
	mExerciseEntryTimed.setPace(mExerciseEntryTimed.calculatePace(distanceMeasure, mExerciseEntryTimed.getTimeInMillis()));
//Set the notes
	mExerciseEntryTimed.setEntryNote(eTxtEntryNoteTimed.getText().toString());
// Now INSERT to the database
	if (mExerciseEntryTimed.logEntry() > -1) clear(); // clear data fields
}
    
/**
* @PURPOSE Clears user data
*/
public void clear()
{
	// Resets the entry object, then refreshes each visible widget from it. The cleared entry's
	// date is shown in the date field, and in the timed branch the pickers are reset to 0 directly
	// and the note field is blanked.
	if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
	{
		mExerciseEntryWeight.clearEntryData();
		eTxtEntryNoteWeight.setText(mExerciseEntryWeight.getEntryNote());
		
		DateTimeUtil.displayDateFromMillis(txtDateWeight, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
		mEntryHelperWeight.populateEntryList(false);
	}
	else
	{
        //DATE is set to today's date in the object mExerciseEntryTimed.clearEntryData()
		mExerciseEntryTimed.clearEntryData();
// Data fields
    	hourPicker.setCurrent(0);
    	// Minutes and seconds are reset along with hours.
    	minutePicker.setCurrent(0);
    	secondsPicker.setCurrent(0);
    	// Text such as "0.0" comes from the cleared entry's values.
    	eTxtDistance.setText(""+mExerciseEntryTimed.getDistance());
    	eTxtResistance.setText(""+mExerciseEntryTimed.getResistance());
    	eTxtElevation.setText(""+mExerciseEntryTimed.getElevation());
    	eTxtEntryNoteTimed.setText("");
    	
    	DateTimeUtil.displayDateFromMillis(txtDateTimed, mExerciseEntryTimed.getEntryDate(), userDateFormatPreference);
	}
}
	   
//****************************************************************************************
//BUTTON CLICK LISTENER/TOP ACTION BAR INIT
//****************************************************************************************
// ONCLICK LISTENER FOR BUTTONS
private final View.OnClickListener mClickListener = new View.OnClickListener() {
        // One listener serves the tabs, headers, footer, sets editor, timed layout and timer
        // dialog; the view id picks the action. Haptic feedback is requested on every tap, even
        // where the view has it turned off.
        public void onClick(final View v) {
        	//VIBRATE
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            // An id not listed below does nothing beyond the haptic feedback.
            switch(v.getId())
            {
            // Each tab needs the routine row id, so before SetRoutine finishes the tabs ignore
            // taps.
            case R.id.top_tab1:
            	if (isRoutineSet){
	            	Intent launch = new Intent(getApplicationContext(), RoutinesView.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
            	}
				break;
            case R.id.top_tab2:
            	if (isRoutineSet){
	            	Intent launch = new Intent(getApplicationContext(), RoutinesLog.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
            	}
				break;
            case R.id.top_tab3:
            	if (isRoutineSet){
	            	Intent launch = new Intent(getApplicationContext(), RoutinesStats.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
            	}
				break;
            case R.id.top_tab4:
            	if (isRoutineSet)
            	{
	            	Intent launch = new Intent(getApplicationContext(), RoutinesHistory.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
	            	}
					break;
            // The name labels in the weight header, the timed layout and the sets editor all open
            // the same exercise description.
            case R.id.exerciseName:
            case R.id.exerciseNameTimed:
            case R.id.exerciseNameSets:
            	showExerciseDescription();
            	break;    
            case R.id.routineName:
            case R.id.routineNameTimed:
            	showRoutineDescription();
            	break;
            // When the picker is dismissed with getDatePicked not above 0, the entry gets the
            // current time from Calendar.getInstance instead.
            case  R.id.dateTimed:
            	{
            		final CalendarPicker cPicker = new CalendarPicker();
            		cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(final DialogInterface dialog) {
					Calendar tempCal = Calendar.getInstance();
					if (cPicker.getDatePicked() > 0) tempCal.setTimeInMillis(cPicker.getDatePicked());	
            					mExerciseEntryTimed.setEntryDate(tempCal.getTimeInMillis());	
        						DateTimeUtil.displayDateFromMillis(txtDateTimed, mExerciseEntryTimed.getEntryDate(), userDateFormatPreference);	
            				}
            		});
            	
            	}
                break;
            // Same flow for the weight entry's date label.
            case R.id.date:
            {
            	final CalendarPicker calPicker = new CalendarPicker();
            		calPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(final DialogInterface dialog) {
					Calendar tempCal = Calendar.getInstance();
					if (calPicker.getDatePicked() > 0) tempCal.setTimeInMillis(calPicker.getDatePicked());
        							mExerciseEntryWeight.setEntryDate(tempCal.getTimeInMillis());
        							DateTimeUtil.displayDateFromMillis(txtDateWeight, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
        						}
            		});	
            	
            }
                break;
            // Previous and next arrows exist in both the weight header and the timed layout; both
            // routes save the draft before moving.
            case  R.id.previous:
            case R.id.previousTimed:
            {        	
            	setPreviousEntry();	
            }
            	break;
            case  R.id.next:
            case R.id.nextTimed:
            {       
            	setNextEntry();	
            	
            }
            	break; 
            // Both log buttons check the exercise type, so either one logs whichever kind of entry
            // is current.
            case R.id.log_button_timed:
            {        		
            	if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
                    tracker.trackEvent("Logging", "ButtonClick", "RoutinesEntry/Weight", 1);
                    logWeightExercise();
                }
                else{
                    tracker.trackEvent("Logging", "ButtonClick", "RoutinesEntry/Timed", 1);
                    logTimedExercise();
                }
                        
            } break;
            case R.id.log_button: 
        	{
            	if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
                    tracker.trackEvent("Logging", "ButtonClick", "RoutinesEntry/Weight", 1);
                    logWeightExercise();
                    // The entry clears itself and this screen once it is stored, after a record
                    // conflict only when the user has chosen.
                }
                else{
                    // The timed log returns early without clearing when a field does not parse.
                    logTimedExercise();
                    tracker.trackEvent("Logging", "ButtonClick", "RoutinesEntry/Timed", 1);
                }
            
            	
            } break;
            case  R.id.clear_button:
            case R.id.clear_button_timed:
            {       
            	// clear resets only the current exercise's form and entry object; the saved draft
            	// keeps its content until the next save.
            	clear();
            }       	
            	break;
            // Commits the sets editor back to the selected set: empty reps give 0, and empty or
            // lone "." weight gives 0, since either would fail to parse. It then deselects the
            // set, redraws the list, flips back to it and ends set logging, the same steps
            // onBackPressed takes.
            case  R.id.backToEntry:
                // Deselect the current set
            	mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(false);
			// If reps is not empty
            	
            	if (mEntryHelperWeight.eTxtReps.getText().length() > 0) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
            	else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(0);
            	
            	// Weight text "." alone is the one non-empty value skipped; any other non-numeric
            	// text reaches Float.parseFloat.
            	if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
            	else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(0);
			    
            	mEntryHelperWeight.populateEntryList(false);
            	entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(mEntryHelperWeight.entryList));
             	mEntryHelperWeight.setSetLogging(false);
		
             	break;
        // APPLY TO ALL SETS
            case R.id.applyToAll:
            	// Stores the fields into the selected set first, so applyToAllSets copies the
            	// values being edited; both lists are then redrawn.
            	if (mEntryHelperWeight.eTxtReps.getText().length() > 0) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
            	else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(0);
            	if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
            	else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(0);
			    
            	mExerciseEntryWeight.applyToAllSets(mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getReps(), mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getWeight());
            	mEntryHelperWeight.populateSetsList();
            	mEntryHelperWeight.populateEntryList(false);
            
            	break;
        // Adds a set at the end. While the sets editor is open the new set becomes selected: with
        // 3 sets, size becomes 4 and index 3 is selected.
        case R.id.addSetButton:
        case R.id.addSetButtonSets:
		// Add set
			mExerciseEntryWeight.addSetNewToEntry();
		// Scroll to the last added set
			if(mEntryHelperWeight.isSetLogging())
			{
			mEntryHelperWeight.setSetSelected(mExerciseEntryWeight.getSetsList().size() - 1); // the size of the arraylist - 1, is the last item's position
			mEntryHelperWeight.populateSetsList();
			}
			mEntryHelperWeight.populateEntryList(false);
			break;
        // DELETE SET
            case R.id.deleteSet:
            {       
            	// The delete button's tag holds the set index as text. Deletion runs only when at
            	// least two sets exist, so an entry keeps one set.
            	final String pos = v.getTag().toString();
            	final int position = Integer.parseInt(pos);
            	if (mExerciseEntryWeight.getSetsList().size() >= 2){
            		mExerciseEntryWeight.removeSet(position);
            		mEntryHelperWeight.populateEntryList(false);
            	}
            }       	
            	break;
//HELPER TIMER BUTTONS
            case R.id.fifteenSeconds: 
            {       
            	if (mEntryHelperWeight != null && mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
            		mEntryHelperWeight.stopTimer();
    				mEntryHelperWeight.startTimer(15);
            	}
            	else if (mEntryHelperTimed != null && mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
            	{
            		mEntryHelperTimed.stopTimer();
    				mEntryHelperTimed.startTimer(15);
            	}       	
            }break;
            case R.id.thirtySeconds:
            {       
            	if (mEntryHelperWeight != null && mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
            		mEntryHelperWeight.stopTimer();
    				mEntryHelperWeight.startTimer(30);
            	}
            	else if (mEntryHelperTimed != null && mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
            	{
            		mEntryHelperTimed.stopTimer();
    				mEntryHelperTimed.startTimer(30);
            	} 
            }break;
            case R.id.fortyFiveSeconds: 
            {       
            	if (mEntryHelperWeight != null && mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
            		mEntryHelperWeight.stopTimer();
    				mEntryHelperWeight.startTimer(45);
            	}
            	else if (mEntryHelperTimed != null && mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
            	{
            		mEntryHelperTimed.stopTimer();
    				mEntryHelperTimed.startTimer(45);
            	}       	
            }break;
            case R.id.sixtySeconds: 
            {       
            	if (mEntryHelperWeight != null && mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
            		mEntryHelperWeight.stopTimer();
    				mEntryHelperWeight.startTimer(60);
            	}
            	else if (mEntryHelperTimed != null && mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
            	{
            		mEntryHelperTimed.stopTimer();
    				mEntryHelperTimed.startTimer(60);
            	}       	
            }break;
            // Skip stops the countdown and closes that helper's timer dialog.
            case R.id.skip: 
            {       
            	if (mEntryHelperWeight != null && mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
            		mEntryHelperWeight.stopTimer();
            		mEntryHelperWeight.alertDialog.dismiss();
            	}
            	else if (mEntryHelperTimed != null && mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
            	{
            		mEntryHelperTimed.stopTimer();
            		mEntryHelperTimed.alertDialog.dismiss();
            	}       	
            }break;
            }
         
        }
};


/**
 * A new description helper is made for each tap, and the dialog is filled through the shared
 * database adapter.
 */
private void showRoutineDescription() {
	final ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
	
    itemDetails.displayDetailsDialog(ctx, mRoutine.getRoutineRowId(), ItemDescriptionHelper.ROUTINE_ITEM,  mInflater, mDbHelper);
}



/**
 * The item kind passed to the dialog follows the exercise type, so weight and timed exercises get
 * their own description layout.
 */
private void showExerciseDescription() {
	final ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
	
    if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)itemDetails.displayDetailsDialog(ctx, mExercise.getExerciseId(), ItemDescriptionHelper.EXERCISE_WEIGHT_ITEM, mInflater, mDbHelper); 
    else itemDetails.displayDetailsDialog(ctx, mExercise.getExerciseId(), ItemDescriptionHelper.EXERCISE_TIMED_ITEM, mInflater, mDbHelper);
}
    
//ONITEMCLICK LISTENER FOR LISTVIEW
private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
// The sets list and the weight entry list share this listener; the list's id selects the branch.
public void onItemClick(final AdapterView<?> listView, final View view, final int position, final long id) {
switch(listView.getId())
{
// Position 0 and the last position are treated as header and footer, so with 3 sets (count 5)
// positions 1 to 3 select sets 0 to 2.
case R.id.setsList: // List
// If not header or footer
if (position > 0 && position < listView.getCount() - 1)
{
mEntryHelperWeight.setSetSelected(position -1); // to account for header menu
}
break;
case R.id.weightEntryList:
// Position 0 is the header and the row after the last set is the footer; every position between,
// minus 1, is a set index. For example, tapping position 3 selects set 2.
if (position != 0 && position - 1 < mExerciseEntryWeight.getSetsList().size())
{
//If sets hasn't been inflated
	  if (mEntryHelperWeight.setsLayout == null)setSetsLayout(); //inflate set layout
	  else mEntryHelperWeight.populateSetsList(); //else if set list already populated check settings and redraw sets layout
	  // The stored index is checked against the list size before it is deselected, because it may
	  // point past the end after sets were removed or the list was rebuilt.
	  if (mEntryHelperWeight.getCurrentlySelectedSet() < mExerciseEntryWeight.getSetsList().size())mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(false); //set the last selected set to false
	  // The selection flag, the reps field and the weight field are all set from the tapped set
	  // before the editor is shown.
	  mEntryHelperWeight.setCurrentlySelectedSet(position - 1); //subtract 1 to provide for header, so our position begins at 0
	  mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(true);
	  mEntryHelperWeight.eTxtReps.setText("" + mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getReps());
	  mEntryHelperWeight.eTxtWeight.setText("" + mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getWeight());
 // Show layout
	  showSetsLayout();
 // Set the flag
	  mEntryHelperWeight.setSetLogging(true);
	  }
	  break;
	}
	}
};

//****************************************************************************************
//MISC METHODS
    //****************************************************************************************
    
//DRAWING/CLEANING UP
	private void setSectionLabel()
    {
    	// Labels the title bar section for this screen.
    	TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
        sectionLabel.setText("Routines");
    }
       
    /**
     * The two action items are built once per layout; the quick action menu holding them is
     * created anew on each tap of the options label.
     */
    private void setEntryOptionsQuickActions(final TextView entryOptionsButton){
    	// Load previous entry
    	final ActionItemToast copyLast = new ActionItemToast();
    	copyLast.setTitle("Copy Last Entry");
    	copyLast.setIcon(getResources().getDrawable(R.drawable.copy_icon));
    	copyLast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				copyLastEntry();
			}
		});

    	// Global Set Countdown Timer
    	final ActionItemToast setTimer = new ActionItemToast();
    	setTimer.setTitle("Countdown Timer");
    	setTimer.setIcon(getResources().getDrawable(R.drawable.stopwatch_icon_small));
    	setTimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Opens the timer dialog of the helper that matches the current exercise type.
				if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            	{
                    mEntryHelperWeight.showTimerDialog();
                }
                else{
                    mEntryHelperTimed.showTimerDialog();
                }
			}
		});

    	entryOptionsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final QuickActionToast qa = new QuickActionToast(v);
				qa.addActionItem(copyLast);
				qa.addActionItem(setTimer);
				qa.show();
			}
		});
    }

    /**
     * Activity.onBackPressed arrived with API level 5, so on older systems the first Back press is
     * routed to it here, once the weight helper exists.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

    	if (Build.VERSION.SDK_INT < 5
    			&& keyCode == KeyEvent.KEYCODE_BACK
    			&& event.getRepeatCount() == 0) {
    		if (mEntryHelperWeight != null)
    		{
    			onBackPressed();
        		return true;
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }


    /**
     * Without a weight helper the screen closes. While a set is being edited, Back commits it and
     * returns to the entry list instead of leaving; otherwise the activity finishes without
     * calling super.
     */
    @Override
    public void onBackPressed() {
    	if (mEntryHelperWeight == null) {
    		finish();
    		return;
    	}

    	if (mEntryHelperWeight.isSetLogging())
    	{

    		// The index used here is the one set by the list click that opened the editor.
    		mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(false);
    		// If reps is not empty
    		
    		if (mEntryHelperWeight.eTxtReps.getText().length() > 0) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
    		else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(0);
    		
    		if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
    		else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(0);
    		
    		mEntryHelperWeight.populateEntryList(false);
    		entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(mEntryHelperWeight.entryList));
    		mEntryHelperWeight.setSetLogging(false);
    	}
    	else {
    		finish();
    		return;
    	}
    }

    /**
     * After the base handling, the section button leads to the routines section.
     */
    @Override
    public void onSectionClick(final View v) {
    	super.onSectionClick(v);
    	TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
    }

//****************************************************************************************
//MENU METHODS
//****************************************************************************************
    //MENU METHODS

   
	@Override
public boolean onCreateOptionsMenu(Menu menu)
{
// Keeps any items the base class adds, then adds the shared menu.
super.onCreateOptionsMenu(menu); //menu items from super
getMenuInflater().inflate(R.menu.menu, menu); // menu items from main
return true;
}

    /**
     * Only Dashboard, Settings and Help are handled here; any other item goes to
     * onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
    	switch (item.getItemId())
    	{
    	case R.id.menuDashboard: 
    		{ 
    			Intent launch = new Intent(getApplicationContext(), Dashboard.class);
    			startActivity(launch);
    			return true;
    		}

    	case R.id.menuSettings: 
    		{ 
    			Intent launch = new Intent(getApplicationContext(), Settings.class);
    			startActivity(launch);
    			return true;
    		}
    		
        case R.id.menuHelp: 
        	{ 
    			Intent launch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
    			startActivity(launch);
        		return true;
        	}

    	default:
                    return super.onOptionsItemSelected(item);
    	    }
        }

//****************************************************************************************
//ANDROID LIFECYCLE METHODS: ON RESUME ; PAUSE; STOP, DESTROY
//****************************************************************************************
    //ON RESUME/PAUSE/DESTROY
    
    @Override
    protected void onResume(){
    	// On the first start isRoutineSet is still false, so SetRoutine's onPostExecute shows the
    	// entry instead. Later resumes reread the saved position and reload the entry with its
    	// draft.
    	super.onResume();
    	if (isRoutineSet){
	    	setSavedRoutinePosition();
	    	showEntry();
    	}
    }
    
	@Override
	protected void onPause() {
        super.onPause();
        // A running ShowEntry is cancelled; onResume starts it again once the routine is set.
        if(entryAsyncTask != null)
        {
    	if (entryAsyncTask.getStatus() == AsyncTask.Status.RUNNING)	entryAsyncTask.cancel(true); //cancel executing async task
        }
    	// Saving runs after the cancel, and exceptions are swallowed so onPause always finishes.
    	// If the activity is paused before SetRoutine finishes, mExercise is null and nothing is
    	// saved, and the position save throws on a null mRoutine and is ignored.
    	try {
            saveEntryValues();
            saveRoutinePosition();
    	} catch (Exception e) {}
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		
		// Stops the tracker started in onCreate.
		tracker.stopTracker();
	}
	
    @Override
    protected void onDestroy(){
    	 super.onDestroy();	
    	 // Closes the adapter opened in onCreate; nothing may query it after this.
    	 mDbHelper.close();
       }
    
//****************************************************************************************
//ASYNCTASK
//****************************************************************************************
    
   //----------------------------------------------------------------------------------
	// SET ROUTINE 
	//----------------------------------------------------------------------------------
	public class SetRoutine extends AsyncTask<Void, Void, Routine>
	{

		/**
		 * Reads the long extra "routineParentId", builds the routine, restores its saved position
		 * and builds the exercise and matching entry object for it. With no extras, or on
		 * IllegalStateException, the result stays null and nothing is shown.
		 */
		@Override
		protected Routine doInBackground(Void... params) {
			Routine result = null;
			extras = getIntent().getExtras();
			try{     
				if (extras != null)
				{
					mRoutine = new Routine(mDbHelper, extras.getLong("routineParentId"));
					setSavedRoutinePosition();
					mExercise = new Exercise(mDbHelper, mRoutine.getRoutineExerciseId(mRoutine.getRoutinePosition()), ctx, mInflater);
		    	
					// The weight entry is built with 0 and the ROUTINE_LOG_INSTANCE mode; the
					// timed entry needs only the exercise id.
					if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE) mExerciseEntryWeight = new ExerciseEntryWeight(mDbHelper, mExercise.exerciseId, 0, ctx, mActivity, ExerciseEntryWeight.ROUTINE_LOG_INSTANCE, mInflater);
					else mExerciseEntryTimed = new ExerciseEntryTimed(mDbHelper, mExercise.exerciseId, ctx, mInflater);
					result = mRoutine;
				}
			}catch(IllegalStateException e){}
			return result;
		}
		
	    /**
	     * Runs on the UI thread. A non-null routine starts ShowEntry and sets isRoutineSet, which
	     * enables tabs, swipes and the onResume reload.
	     */
	    @Override
	    protected void onPostExecute(final Routine result) {
	       super.onPostExecute(result);
	       if (result != null){
	    	   showEntry();
	    	   isRoutineSet = true;
	       }
	    }    
	}
    
   //----------------------------------------------------------------------------------
	// SHOW ENTRY TASK
	//----------------------------------------------------------------------------------
	public class ShowEntry extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Rebuilds mExercise and its entry object for the routine's current position. An
		 * IllegalStateException leaves the previous objects in place, and onPostExecute then
		 * redraws them.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				mExercise = new Exercise(mDbHelper, mRoutine.getRoutineExerciseId(mRoutine.getRoutinePosition()), ctx, mInflater);
		    	
				if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE) mExerciseEntryWeight = new ExerciseEntryWeight(mDbHelper, mExercise.exerciseId, 0, ctx, mActivity, ExerciseEntryWeight.ROUTINE_LOG_INSTANCE, mInflater);
				else mExerciseEntryTimed = new ExerciseEntryTimed(mDbHelper, mExercise.exerciseId, ctx, mInflater);
			} catch(IllegalStateException e) {}
			return null;
		}
		
	    /**
	     * A cancelled AsyncTask skips onPostExecute, so a load cancelled in onPause does not touch
	     * the views.
	     */
	    @Override
	    protected void onPostExecute(final Void result) {
	       super.onPostExecute(result);
	       if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
	       {
        		//if weight layout hasn't been created yet
				if (mEntryHelperWeight == null)
	    		{
					setWeightEntryLayout();
					entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(mEntryHelperWeight.entryList)); //show list
	    		}
				else
				{
				    // Returning from a timed exercise only flips back to the list. Moving between
				    // two weight exercises clears the form already on screen before the new
				    // entry's values are set.
				    if (isTimedLayout) entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(mEntryHelperWeight.entryList));
				    else clear(); //if we are moving between weight exercise layouts; i.e., if this layout was already drawn once
				}  
				setWeightExerciseEntry();
				// The flag is cleared after the weight layout is in place, so the next timed load
				// knows it must flip.
				isTimedLayout = false;
	       }
	       else if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
	       {
	    	   // The first timed exercise builds and shows the layout. A timed exercise after
	    	   // another timed one just clears the form, and one after a weight exercise flips to
	    	   // the existing timed layout.
	    	   if (mEntryHelperTimed == null)
	    	   {
	    		   setTimedEntryLayout();
	    		   entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(timedEntryLayout));//show timed layout
	    		   isTimedLayout = true;
	    	   }
	    	   else if (isTimedLayout) clear();
	    	   else 
	    	   {
	    		   entryLayoutsFlipper.setDisplayedChild(entryLayoutsFlipper.indexOfChild(timedEntryLayout));//show timed layout
	    		   isTimedLayout = true;
	    	   }
	    	   
	    	   // Runs for every timed exercise, whichever layout path was taken above.
	    	   setTimedExerciseEntry();
			}
	    }    
	}
}
