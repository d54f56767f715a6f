/*
 * Shows a logged weighted exercise entry so its sets, date and note can be edited and saved.
 * onCreate loads the entry from the ids in the launching intent into ExerciseEntryWeight, which
 * holds the entry's state. EntryHelperWeight draws that state into a list that gets a header
 * (exercise name, date, weight unit) and a footer (note, save, reset, add set). A ViewSwitcher
 * flips between this list and a per-set editor, and one click listener and one item-click listener
 * drive both views. The entry must exist before the helper, header and footer are built, and every
 * resume calls resetEntry on it and redraws the list.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.EntryHelperWeight;
import com.CymeRex.ExerciseEntryWeight;
import com.CymeRex.ExerciseSet;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class ExercisesEditEntryWeight extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
	/**
	 * Activity reference kept for dialogs, intents and helpers created inside the anonymous
	 * listeners below.
	 */
	private final Context ctx = this;
	private LayoutInflater mInflater;
	private String userDateFormatPreference;
	private ExerciseEntryWeight mExerciseEntryWeight;
	private EntryHelperWeight mEntryHelperWeight;
	private Dbadapter mDbHelper;
	private GestureLibrary mLibrary;
	/**
	 * Intent extras kept past onCreate so launchReferralActivity can read routineParentId later.
	 */
	private Bundle extras;
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	
	private TextView txtDate;
	private ViewSwitcher entrySwitcher;
	private EditText txtEntryNote;
	/**
	 * Value of the "checkTask" extra; launchReferralActivity switches on it to pick the screen to
	 * return to.
	 */
	private int referral;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_edit_entry_weighted);
		
		// The database adapter opened here is passed to the entry object and the description
		// dialog, and stays open until onDestroy closes it.
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		//Start analytics
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/EditEntry/Weight");
		extras = getIntent().getExtras();
		if (extras != null) {
			// The entry is built from the parent exercise row id and the entry row id. Every later
			// step reads mExerciseEntryWeight, so the screen depends on these extras being
			// present.
			mExerciseEntryWeight = new ExerciseEntryWeight(mDbHelper, extras.getLong("exerciseParentRowId"), extras.getLong("_id"), ctx, this, ExerciseEntryWeight.EXERCISES_EDIT_ENTRY_WEIGHT, mInflater);
			referral = extras.getInt("checkTask");
		}
		setSectionLabel();
		setTopTabs();
		//Setup viewswitcher for editing entry sets
		entrySwitcher = (ViewSwitcher) findViewById(R.id.logExerciseSwitcher);
		//Setup entry list
		ListView entryList = (ListView) findViewById(R.id.entryList);
		// The helper gets both listeners, so clicks on the rows and buttons it draws come back to
		// the switch statements in this class.
		mEntryHelperWeight = new EntryHelperWeight(ctx, mInflater, mClickListener, mItemClickListener, mExerciseEntryWeight, entryList);
		// The header must be added before the footer and in this order so that list position 0 is
		// the header and sets start at position 1, as onItemClick assumes.
		setEntryListHeader();
		setEntryListFooter();
		/****GESTURE STUFF****/
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// Gestures are recognised only when the user preference is "on". Otherwise the overlay
		// stays in place but draws no strokes, and no listener is registered.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        // A failed load of the raw gesture library closes the screen.
	        if (!mLibrary.load()) {
	            finish();
	        }
	        gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
        
	}
	
	/*
	 * Gesture Handler
	 */
	@Override 
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
	        // recognize returns the predictions with the best match first, so only that top entry
	        // is checked against the score threshold.
	        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
	      //Only go to activity if confidence level is higher then 1.0
	        if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
	            // The prediction name selects the screen to open. A name with no matching branch,
	            // and "swipeLeft", does nothing.
	            String action = predictions.get(0).name;
	            //Go to add exercise view
	            if ("newExercise".equals(action)) {
	            	Intent intent = new Intent(ctx, ExercisesNew.class);
	            	startActivity(intent);
	            //Go to add muscle group view
	            } else if ("newMuscleGroup".equals(action)) {
	            	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
	            	startActivity(intent);
	            //Go to add bodystat view
	            } else if ("newBodyStat".equals(action)) {
	            	Intent intent = new Intent(ctx, BodyStatsNew.class);
	            	startActivity(intent);
	            //Go to add new goal view
	            } else if ("newGoal".equals(action)) {
	            	Intent intent = new Intent(ctx, GoalsNew.class);
	            	startActivity(intent);
	            //Go to quicklog view
	            } else if ("quicklog".equals(action)) {
	            	Intent intent = new Intent(ctx, QuickLog.class);
	            	startActivity(intent);
	            // Go to help view
	            } else if ("help".equals(action)) {
	            	Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
	            	startActivity(intent);
	            // Go to Dashboard view
	            } else if ("dashboard".equals(action)) {
	            	Intent intent = new Intent(ctx, Dashboard.class);
					startActivity(intent);
	            // Go to help view
	            } else if ("help".equals(action)) {
	            	Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
	            	startActivity(intent);
	            // Go to Dashboard view
	            } else if ("dashboard".equals(action)) {
	            	Intent intent = new Intent(ctx, Dashboard.class);
					startActivity(intent);
	            //Swipe left
	            } else if ("swipeLeft".equals(action)) {
	            	//No views to the right at the moment
	            //Swipe right
	            } else if ("swipeRight".equals(action)) {
	            	// A right swipe opens the stats screen for this exercise.
	            	// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that screen forward
	            	// and closes the activities above it, instead of stacking a new copy.
	            	Intent intent = new Intent(ctx, ExercisesStatsWeight.class);
	            	intent.putExtra("_id", mExerciseEntryWeight.getExerciseId());
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	startActivity(intent);
	            }
	        }
	}	
	
	/*
	 * On Click Methods
	 */
	//Listener Click method for a single button
	private final View.OnClickListener mClickListener = new View.OnClickListener() { 
    	// Handles every button and tappable view of this screen by view id, including the views
    	// the helper inflates for set rows and the set editor.
    	public void onClick(View v) {
    		//Send user feedback
    		v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			    case R.id.clear_button:
			    	// Reset calls resetEntry on the entry and redraws the list with the result,
			    	// dropping unsaved edits shown on screen.
			    	mExerciseEntryWeight.resetEntry();
			    	mEntryHelperWeight.populateEntryList(true);
			    	break;
			    case R.id.log_button:
		    		/*Save values*/
		    		if (txtEntryNote.getText().length() > 0) {
		    			mExerciseEntryWeight.setEntryNote(txtEntryNote.getText().toString());
		    		} else {
		    			mExerciseEntryWeight.setEntryNote("");
		    		}
		    		// Only the note is copied from the form here; set values and the date are
		    		// already held in the entry object by the other handlers.
		    		mExerciseEntryWeight.updateEntry();
		    		break;
			    case R.id.date:
			    	final CalendarPicker cPicker = new CalendarPicker();
			    	// showCalendarPicker returns the dialog, and the chosen date is read only when
			    	// that dialog is dismissed.
			    	cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {	
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The calendar starts at the current entry date, so a dismiss without
							// a pick writes back the same time.
							Calendar tempCal = Calendar.getInstance();
							tempCal.setTimeInMillis(mExerciseEntryWeight.getEntryDate());
							// A picked date of 0 or less means nothing was chosen. The entry date
							// then stays as it was.
							if (cPicker.getDatePicked() > 0) {
								tempCal.setTimeInMillis(cPicker.getDatePicked());
							} 
							// The date is written back and the header text is redrawn in the
							// user's chosen date format.
							mExerciseEntryWeight.setEntryDate(tempCal.getTimeInMillis());
							DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
						}
					});
			    	break;
			    case R.id.addSetButton:
			    case R.id.addSetButtonSets:
			    	// Both add-set buttons (footer and set editor) share this branch.
			    	mExerciseEntryWeight.addSetNewToEntry();
			    	if (mEntryHelperWeight.isSetLogging()) {
			    		// When the set editor is open, the new set is selected. With 3 sets, the
			    		// add makes 4 and selects index 3, the last one.
			    		mEntryHelperWeight.setSetSelected(mExerciseEntryWeight.getSetsList().size() -1);
			    		mEntryHelperWeight.populateSetsList();
			    	}
			    	mEntryHelperWeight.populateEntryList(true);
			    	break;
			    case R.id.exerciseName:
			    case R.id.exerciseNameSets:
			    	showExerciseDescription();
			    	break;
			    // This writes the editor fields into the selected set, then flips back to the
			    // entry list. An empty reps or weight field, or a weight of a lone ".", stores 0.
			    // The steps match onBackPressed so both ways out keep the same values.
			    case R.id.backToEntry:
			    	((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setIsSelected(false);
			    	if (mEntryHelperWeight.eTxtReps.getText().length() > 0) {
				    	((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
			    	} else {
			    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setReps(0);
			    	}
			    	if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) {
			    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
			    	} else {
			    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setWeight(0.0f);
			    	}
			    	// The list is redrawn before flipping back so it already shows the values just
			    	// written. Clearing set logging makes the back key leave the screen again.
			    	mEntryHelperWeight.populateEntryList(true);
			    	entrySwitcher.showPrevious();
			    	mEntryHelperWeight.setSetLogging(false);
			    	break;
			    // The editor fields are first written into the selected set, with the same empty
			    // and "." rules as backToEntry. That set's reps and weight are then passed to
			    // applyToAllSets. Reps "8" and weight "" give 8 reps and 0.0 for the selected set,
			    // and those values go to every set. The editor stays open.
			    case R.id.applyToAll:
			    	if (mEntryHelperWeight.eTxtReps.getText().length() > 0) {
				    	((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
			    	} else {
			    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setReps(0);
			    	}
			    	if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) {
			    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
			    	} else {
			    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setWeight(0.0f);
			    	}
			    	mExerciseEntryWeight.applyToAllSets(((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).getReps(), ((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).getWeight());
			    	mEntryHelperWeight.populateSetsList();
			    	mEntryHelperWeight.populateEntryList(true);
			    	break;
			    case R.id.deleteSet:
			    	//Get position from tag
			    	String pos = v.getTag().toString();
			    	int position = Integer.parseInt(pos);
			    	// A set is removed only when there are at least two, so an entry always keeps
			    	// one set. A tap with a single set does nothing.
			    	if (mExerciseEntryWeight.getSetsList().size() >= 2) {
				    	mExerciseEntryWeight.removeSet(position);
				    	mEntryHelperWeight.populateEntryList(true);
			    	}
			    	break;
			    case R.id.upArrow:
			    	//Get position from tag
			    	String posStr = v.getTag().toString();
			    	int posInt = Integer.parseInt(posStr);
			    	// The row index from the tag is passed to moveSetUp, and the list is redrawn
			    	// to show the new order. The down arrow below works the same way with
			    	// moveSetDown.
			    	mExerciseEntryWeight.moveSetUp(posInt);
			    	mEntryHelperWeight.populateEntryList(true);
			    	break;
			    case R.id.downArrow:
			    	//Get position from tag
			    	String posStrr = v.getTag().toString();
			    	int posIntt = Integer.parseInt(posStrr);
			    	mExerciseEntryWeight.moveSetDown(posIntt);
			    	mEntryHelperWeight.populateEntryList(true);
			    	break;
			    // Each top tab opens another screen for the same exercise id. The first tab also
			    // passes a type value of 2 to ExercisesView.
			    case R.id.top_tab1:
			    	final Intent launch = new Intent(getApplicationContext(), ExercisesView.class);
					launch.putExtra("_id", mExerciseEntryWeight.getExerciseId());
					launch.putExtra("type", 2);
					startActivity(launch);
			    	break;
			    case R.id.top_tab4:
					final Intent launchh = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
					launchh.putExtra("_id", mExerciseEntryWeight.getExerciseId());
					startActivity(launchh);
			    	break;
			    case R.id.top_tab3:
					final Intent launchhh = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
					launchhh.putExtra("_id", mExerciseEntryWeight.getExerciseId());
					startActivity(launchhh);
			    	break;
			    case R.id.top_tab2:
					final Intent launchhhh = new Intent(getApplicationContext(), ExercisesLogWeight.class);
					launchhhh.putExtra("_id", mExerciseEntryWeight.getExerciseId());
					startActivity(launchhhh);
			    	break;
				}
	        }
		};
		
	//Method to itemize click events on List
	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			 // One listener serves two lists, told apart by the id of the list that was tapped.
			 switch(listView.getId()) {
				 case R.id.entryList:
					 //Go to specific sets view (not for the footer after the sets)
					 if (position != 0 && position <= mExerciseEntryWeight.getSetsList().size()) {
						 // The set editor lives in a ViewStub that is inflated only on first use.
						 // Later taps reuse it and only refresh its sets list.
						 if (mEntryHelperWeight.setsLayout == null) {
							 mEntryHelperWeight.setsLayout = ((ViewStub) findViewById(R.id.setStub)).inflate();
							 mEntryHelperWeight.setSetLayout();
					         mEntryHelperWeight.txtExerciseName.setBackgroundResource(R.drawable.title_bar_orange);
						 } else {
							 mEntryHelperWeight.populateSetsList(); 
						 }
						 //Make the currently selected set not currently selected
						 if (mEntryHelperWeight.getCurrentlySelectedSet() < mExerciseEntryWeight.getSetsList().size()) {
						     ((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setIsSelected(false);
						 }
						 //New set becomes selected
						 mEntryHelperWeight.setCurrentlySelectedSet((position - 1) );
						 ((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setIsSelected(true);
						 //Add values if they exist
						 mEntryHelperWeight.eTxtReps.setText("" + ((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).getReps());
						 // Reps and weight are shown as plain strings of their values, so a weight
						 // of 50 appears as "50.0".
						 mEntryHelperWeight.eTxtWeight.setText("" + ((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).getWeight());
						 //Set flipper
						 entrySwitcher.showNext();
						 mEntryHelperWeight.setSetLogging(true);
					 }
					 break;
				 case R.id.setsList:
					//Make sure its not the header or footer
					if (position > 0 && position < (listView.getCount() - 1)) {
						//Change currently selected
						mEntryHelperWeight.setSetSelected((position - 1));
					}
					break;
			 }
		}
	};
	
	/*
	 * Method to set up the top tabs
	 */
	private void setTopTabs() {
		// All four tabs go to the shared click listener. Tab 4 is the one marked as selected.
		Button topTab4 = (Button) findViewById(R.id.top_tab4);
		Button topTab3 = (Button) findViewById(R.id.top_tab3);
		Button topTab2 = (Button) findViewById(R.id.top_tab2);
		Button topTab1 = (Button) findViewById(R.id.top_tab1);
		topTab4.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab1.setOnClickListener(mClickListener);
		topTab4.setSelected(true);
	}
	
	/*
     * Method to set up the entry list header
     */
	private void setEntryListHeader() {
		// The header is inflated with no parent and added as not selectable, so it cannot be
		// picked as a list item. It still takes position 0.
		View headerView = mInflater.inflate(R.layout.edit_entry_header, null);
		mEntryHelperWeight.entryList.addHeaderView(headerView, null, false);
		//Set exercise name
		TextView exerciseName = (TextView) headerView.findViewById(R.id.exerciseName);
		// The exercise name doubles as a button that opens the description dialog through the
		// click listener.
		exerciseName.setText(mExerciseEntryWeight.getExerciseName());
		exerciseName.setOnClickListener(mClickListener);
		//Set date and time
		txtDate = (TextView) headerView.findViewById(R.id.date);
		txtDate.setOnClickListener(mClickListener);
		//Set date on log
		DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
		//Set label for weight
		TextView weightLabel = (TextView) headerView.findViewById(R.id.weightLabel);
		// The weight column label shows the user's chosen weight unit in brackets.
		weightLabel.setText("Weight (" + SelectedPreferences.getUserWeightUnitPreference(this) + ")");
	}
	
	/*
	 * Method to add the note field, save, reset and add set buttons
	 */
	private void setEntryListFooter() {
		// The footer layout is shared with the log screen. Its buttons are relabelled below for
		// editing an existing entry.
		View footerView = mInflater.inflate(R.layout.exercises_log_instance_footer, null);
		mEntryHelperWeight.entryList.addFooterView(footerView);
		//Add value to note field
		txtEntryNote = (EditText) footerView.findViewById(R.id.entryNote);
		// The note field is filled once here from the loaded entry. Later changes to it are read
		// back only when the save button is pressed.
		txtEntryNote.setText(mExerciseEntryWeight.getEntryNote());
		//Find save and reset button
		final Button saveButton = (Button) footerView.findViewById(R.id.log_button);
		final Button resetButton = (Button) footerView.findViewById(R.id.clear_button);
		saveButton.setText("Save Changes");
		resetButton.setText("Reset Entry");
		saveButton.setOnClickListener(mClickListener);
		resetButton.setOnClickListener(mClickListener);
		//Set add set button
		Button addSetButton = (Button) footerView.findViewById(R.id.addSetButton);
		addSetButton.setOnClickListener(mClickListener);
	}
	
	/*
	 * Method to go back to referral Actvity
	 */
	public void launchReferralActivity() {
		Intent launchReferal;
		// The referral value selects the screen to go back to. Exercise history and any unmatched
		// value open the weighted exercise history for this exercise. Routine history passes the
		// routineParentId extra, and daily activity passes no id.
		switch(referral) {
			case Dbadapter.REFERAL_EXERCISE_HISTORY:
				launchReferal = new Intent(this, ExercisesHistoryWeight.class);
				launchReferal.putExtra("_id", mExerciseEntryWeight.getExerciseId());
				break;
			case Dbadapter.REFERAL_ROUTINE_HISTORY:
				launchReferal = new Intent(this, RoutinesHistory.class);
				launchReferal.putExtra("_id", extras.getLong("routineParentId"));
				break;
			case Dbadapter.REFERAL_DAILY_ACTIVITY:
				launchReferal = new Intent(this, DailyLogExercisesWeight.class);
				break;
			default:
				launchReferal = new Intent(this, ExercisesHistoryWeight.class);
				launchReferal.putExtra("_id", mExerciseEntryWeight.getExerciseId());
				break;
		}
		startActivity(launchReferal);
	}
	
	/*
	 * Method to display details about exercise
	 */
	private void showExerciseDescription() {
		// Opens a details dialog for this exercise, reading through the activity's open database
		// adapter.
		final ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		itemDetails.displayDetailsDialog(ctx, mExerciseEntryWeight.getExerciseId(), ItemDescriptionHelper.EXERCISE_WEIGHT_ITEM, mInflater, mDbHelper);
	}
	
    /*
     * Put the section name
     */
    private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
	    sectionLabel.setText("Exercises");
    }
    
    /*
     * Go back to view of current Section
     */
    @Override
    public void onSectionClick(View v) {
    	super.onSectionClick(v);
    	// After the base class handles the click, this opens the exercises section.
    	TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
    }
	
	//Method to populate Options menu
	@Override
	public boolean onCreateOptionsMenu (final Menu options) {
		super.onCreateOptionsMenu(options);
		getMenuInflater().inflate(R.menu.menu, options);
		return true;
	}
	
	/*
	 * On Menu Item Selected methods
	 * Methods go to specific page based on item selected
	 */
	@Override
	public boolean onMenuItemSelected (final int featureId, final MenuItem item) {
		// Dashboard, settings and help each open their screen and report the item as handled. Any
		// other item goes to the base options handling.
		switch (item.getItemId()) {
			//Go to dashboard view
			case R.id.menuDashboard :
				Intent launch = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(launch);
				return true;
			//Go to view to view settings options
			case R.id.menuSettings :
				launch = new Intent(getApplicationContext(), Settings.class);
				startActivity(launch);
				return true;
			//Go to help view
			case R.id.menuHelp :
				launch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(launch);
				return true;
			}
			return super.onOptionsItemSelected(item);
	}
	
	/*
	 * On Key Stuff
	 */
	/*
	 * Intercept back button press while editing a set
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // On API levels below 5 the platform does not call onBackPressed, so a first, non-repeated
	    // back press while a set is being edited is routed to it here.
	    if (Build.VERSION.SDK_INT < 5) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            if (mEntryHelperWeight.isSetLogging()) {
	            	onBackPressed();
	            	return true;
	            } 
	        } 
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// While a set is being edited, back saves the editor fields and returns to the entry list
		// instead of closing. Only a back press from the list finishes the activity.
		if (mEntryHelperWeight.isSetLogging()) {
			((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setIsSelected(false);
	    	if (mEntryHelperWeight.eTxtReps.getText().length() > 0) {
		    	((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
	    	} else {
	    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setReps(0);
	    	}
	    	if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) {
	    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
	    	} else {
	    		((ExerciseSet) mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet())).setWeight(0.0f);
	    	}
	    	// The list is redrawn and the view flipped back, and set logging is cleared so the
	    	// next back press takes the finish branch.
	    	mEntryHelperWeight.populateEntryList(true);
	    	entrySwitcher.showPrevious();
	    	mEntryHelperWeight.setSetLogging(false);
		} else {
			finish();
		}
	}
	
    /*-------------------------------------------------
     * Activity Control
    *-------------------------------------------------*/
   @Override
    protected void onResume() {
	   super.onResume();
	   // This also runs right after onCreate, so the entry is reset and the list redrawn on every
	   // return to the screen.
	   mExerciseEntryWeight.resetEntry();
	   mEntryHelperWeight.populateEntryList(true);
    }
   
   @Override
   protected void onStop() {
  	 super.onStop();
  	 // Stops the analytics tracker that onCreate started.
  	 tracker.stopTracker();
   }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes the database adapter that onCreate opened and the entry and dialog helpers used.
    	mDbHelper.close();
    }
	
}
