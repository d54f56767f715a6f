/*
 * Runs the screen for logging one weight exercise: a list of sets, each with reps and weight, plus
 * an entry date and a note. onCreate opens the database and builds the entry object from the "_id"
 * extra. It then hands that object and both listeners to EntryHelperWeight, which owns the list
 * views, the set editor fields and the rest timer. Clicks and row taps are dispatched by view id.
 * Tapping a set row flips the ViewSwitcher to the set editor, and leaving it through the
 * back-to-entry button or the back key writes the edited fields into the selected set. The unsaved
 * note and sets are stored in activity preferences, keyed by exercise id, in onPause and restored
 * in onResume.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.CymeRex.ActionItemToast;
import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.EntryHelperWeight;
import com.CymeRex.ExerciseEntryWeight;
import com.CymeRex.ExerciseSet;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.QuickActionToast;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own gesture listener, so the overlay calls onGesturePerformed only after
 * onCreate registers it.
 */
public class ExercisesLogWeight extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
	
	/**
	 * A Context alias for this activity, used inside the anonymous listeners where this would be
	 * the listener.
	 */
	private final Context ctx = this;
	private Dbadapter mDbHelper;
	/**
	 * The shared entry model holding sets, date and note. It is read and changed by both
	 * listeners, the helper and the save and restore paths, and is assigned only when the intent
	 * carries extras.
	 */
	private ExerciseEntryWeight mExerciseEntryWeight;
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	private LayoutInflater mInflater;
	private TextView weightLabel;
	/**
	 * Holds the entry and set list views, the editor fields eTxtReps and eTxtWeight, the selected
	 * set index, the set-logging flag and the timer dialog.
	 */
	private EntryHelperWeight mEntryHelperWeight;
	// Widgets for exercise entry
	private TextView date;
	/**
	 * Found inside the list footer, so it is null until setEntryListFooter runs.
	 */
	private EditText entryNote;
	private Button logButton;
	private Button clearButton;
	// Preferences
	private String userDateFormatPreference;
	// Gestures
	private GestureLibrary mLibrary;
	// Bundle for data passed in
	private Bundle extras;
	// ViewSwitcher for set logging layout
	private ViewSwitcher entrySwitcher;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: the entry object must exist before the helper and the header are
        // built, because both read the exercise name, date and sets from it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exercises_log_weight);
        
        // Get user's preferred date format
        userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
        
        // One inflater is shared by the entry object, the helper, the header and footer, and the
        // description dialog.
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
        tracker.startTracker(this);
        tracker.trackPageView("Exercises/Log/Weight");
        
        // Opened here and closed in onDestroy. The same adapter is passed to the entry object and
        // the description helper.
        mDbHelper = new Dbadapter(this);
        mDbHelper.open();
        
        // The exercise id arrives in the "_id" extra, and the entry object is built from it with
        // this screen as its calling activity, so a successful log clears the form.
        extras = getIntent().getExtras();
        if (extras != null) 
        	mExerciseEntryWeight = new ExerciseEntryWeight(mDbHelper, extras.getLong("_id"), 0, ctx, this, ExerciseEntryWeight.EXERCISES_LOG_WEIGHT, mInflater);
        
        setSectionLabel(); 									// Set label for current section
        setTopTabs();       								// Icon top tabs
        entrySwitcher = (ViewSwitcher) findViewById(R.id.logExerciseSwitcher);
        ListView entryList = (ListView) findViewById(R.id.entryList);
        // Both listeners are passed in, so the views the helper builds dispatch back into this
        // activity's switch statements.
        mEntryHelperWeight = new EntryHelperWeight(ctx,mInflater,mClickListener,mItemClickListener,mExerciseEntryWeight,entryList);
        // The header must run before any date display or date click, since it assigns the date
        // field.
        setEntryListHeader();								// Header for entry list
        setEntryListFooter();
        
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        
        // Gestures are enabled only when the preference string equals "on". Otherwise no listener
        // is added and mLibrary stays unset, so onGesturePerformed is never reached.
        if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
     	   mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
     	   
     	   // If the raw gesture library cannot be loaded, the activity finishes.
     	   if (!mLibrary.load()) {
     		   finish();
     	   }
     	   gestures.addOnGesturePerformedListener(this);
        } else {
     	   gestures.setGestureVisible(false);
        }
        
    }
    
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
 	   // Only the first prediction is examined below.
 	   ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            // The score must be strictly above 1.0. A prediction scoring 0.9 is ignored, and one
            // scoring 2.3 is acted on.
            double scoreRequired = 1.0;
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > scoreRequired) {
                // The prediction name is compared with fixed names, and a name that matches none
                // of them does nothing.
                String action = prediction.name;
                if ("newExercise".equals(action)) {
                	Intent intent = new Intent(ctx,ExercisesNew.class);
         	   		startActivity(intent);
                } else if ("newMuscleGroup".equals(action)) {
                	Intent intent = new Intent(ctx,ExercisesNewMuscleGroup.class);
       	   			startActivity(intent);
                } else if ("newBodyStat".equals(action)) {
                	Intent intent = new Intent(ctx,BodyStatsNew.class);
       	   			startActivity(intent);
                } else if ("newGoal".equals(action)) {
                	Intent intent = new Intent(ctx,GoalsNew.class);
       	   			startActivity(intent);
                } else if ("quicklog".equals(action)) {
                	Intent intent = new Intent(ctx,QuickLog.class);
       	   			startActivity(intent);
                }  else if ("help".equals(action)) {
                	Intent intent = new Intent(ctx,SettingsHelpQuickstart.class);
       	   			startActivity(intent);
                } else if ("dashboard".equals(action)) {
                	Intent intent = new Intent(ctx,Dashboard.class);
       	   			startActivity(intent);
                } else if ("swipeLeft".equals(action)) {
                	// The swipe targets pass the exercise id and use FLAG_ACTIVITY_CLEAR_TOP, so
                	// an instance already in the back stack is brought forward and the activities
                	// above it are removed.
                	Intent intent = new Intent(ctx,ExercisesStatsWeight.class);
                	intent.putExtra("_id", mExerciseEntryWeight.getExerciseId());
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	   			startActivity(intent);
                } else if ("swipeRight".equals(action)) {
                	Intent intent = new Intent(ctx,ExercisesView.class);
                	intent.putExtra("_id", mExerciseEntryWeight.getExerciseId());
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       	   			startActivity(intent);
                }
                    
            }
        }
 	   
    }
    
    /**
     * All four tabs share mClickListener. Tab 2 is this log screen, so it is marked selected.
     */
    private void setTopTabs() {
    	Button topTab4 = (Button) findViewById(R.id.top_tab4);
    	Button topTab3 = (Button) findViewById(R.id.top_tab3);
    	Button topTab2 = (Button) findViewById(R.id.top_tab2);
    	Button topTab1 = (Button) findViewById(R.id.top_tab1);
    	topTab4.setOnClickListener(mClickListener);
    	topTab3.setOnClickListener(mClickListener);
    	topTab2.setOnClickListener(mClickListener);
    	topTab1.setOnClickListener(mClickListener);
    	
    	// Set current section
    	topTab2.setSelected(true);
    }
    
    /**
     * A single listener serves the tabs, the header and footer buttons, the timer buttons, the set
     * editor buttons and the per-row delete buttons, branching on the clicked view's id.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// FLAG_IGNORE_VIEW_SETTING makes the device vibrate even when the view has haptic
        	// feedback turned off.
        	v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING); // vibrate
        	
        	switch (v.getId()) {
        	case R.id.top_tab1:
        		Intent launch1 = new Intent(getApplicationContext(),ExercisesView.class);
        		launch1.putExtra("_id", mExerciseEntryWeight.getExerciseId());
        		// Only tab 1 adds the extra "type" with value 4. The other tabs pass just the
        		// exercise id.
        		launch1.putExtra("type", 4);
        		startActivity(launch1);
        		break;
        	case R.id.top_tab2:
    			// Tab 2 starts this same activity again for the same exercise.
    			Intent launch2 = new Intent(getApplicationContext(),ExercisesLogWeight.class);
    			launch2.putExtra("_id", mExerciseEntryWeight.getExerciseId());
    			startActivity(launch2);
    			break;
        	case R.id.top_tab3:
        		Intent launch3 = new Intent(getApplicationContext(),ExercisesStatsWeight.class);
    			launch3.putExtra("_id", mExerciseEntryWeight.getExerciseId());
    			startActivity(launch3);
    			break;
        	case R.id.top_tab4:
        		Intent launch4 = new Intent(getApplicationContext(),ExercisesHistoryWeight.class);
    			launch4.putExtra("_id", mExerciseEntryWeight.getExerciseId());
    			startActivity(launch4);
    			break;
        	case R.id.exerciseName:
    		case R.id.exerciseNameSets:
    			showExerciseDescription();
    			break;
    		case R.id.clear_button:
    			clear();
    			break;
    		case R.id.log_button:
    			tracker.trackEvent("Logging","ButtonClick","ExercisesEntry/Weight",1);
    			
    			// An empty note box clears the entry's existing note.
    			if (entryNote.getText().length() > 0)
					mExerciseEntryWeight.setEntryNote(entryNote.getText().toString());
    			else mExerciseEntryWeight.setEntryNote("");
    			
    			// logEntry runs after the note is set, so the stored entry carries the current
    			// note text.
    			mExerciseEntryWeight.logEntry();
    			break;
    		// Each timer button stops any running countdown before starting a new one of 15, 30,
    		// 45 or 60 seconds.
    		case R.id.fifteenSeconds:
        		mEntryHelperWeight.stopTimer();
        		mEntryHelperWeight.startTimer(15);
        		break;
        	case R.id.thirtySeconds:
        		mEntryHelperWeight.stopTimer();
        		mEntryHelperWeight.startTimer(30);
        		break;
        	case R.id.fortyFiveSeconds:
        		mEntryHelperWeight.stopTimer();
        		mEntryHelperWeight.startTimer(45);
        		break;
        	case R.id.sixtySeconds:
        		mEntryHelperWeight.stopTimer();
        		mEntryHelperWeight.startTimer(60);
        		break;
        	case R.id.skip:
        		// Skip closes the helper's timer dialog and stops the countdown.
        		mEntryHelperWeight.alertDialog.dismiss();
        		mEntryHelperWeight.stopTimer();
        		break;
        	case R.id.addSetButton:
        	case R.id.addSetButtonSets:
        		// The new set is appended. If the editor is open, it selects the last index: with
        		// 3 sets the list grows to 4 and index 3 is selected.
        		mExerciseEntryWeight.addSetNewToEntry();
        		if (mEntryHelperWeight.isSetLogging()) {
        			mEntryHelperWeight.setSetSelected(mExerciseEntryWeight.getSetsList().size()-1);
        			mEntryHelperWeight.populateSetsList();
        		}
        		// The entry list is refreshed whether or not the editor is open.
        		mEntryHelperWeight.populateEntryList(false);
        		break;
        	case R.id.date:
        		CalendarPicker cPicker = new CalendarPicker();
        		// The chosen date is read only when the picker dialog is dismissed.
        		cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener(){
    				@Override
    				public void onDismiss(DialogInterface dialog) {
    					// The calendar starts from the entry's current date, so a dismiss without
    					// a pick keeps that date.
    					Calendar tempCal = Calendar.getInstance();
    					tempCal.setTimeInMillis(mExerciseEntryWeight.getEntryDate());
    					// A picked value of 0 or less means no date was chosen. The entry then
    					// keeps its previous date.
    					if (cPicker.getDatePicked() > 0){
    						tempCal.setTimeInMillis(cPicker.getDatePicked());
    					}
    					
    					mExerciseEntryWeight.setEntryDate(tempCal.getTimeInMillis());
    					
    					// The header's date label is redrawn in the user's chosen date format.
    					DateTimeUtil.displayDateFromMillis(date, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
    				}
        		});
        		break;
        	case R.id.backToEntry:
        		// Leaving the set editor writes the edited fields back into the selected set. An
        		// empty field, or a weight of a lone ".", stores 0.
        		mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(false);
        		// The reps text is parsed as a whole number, so "12" stores 12.
        		if (mEntryHelperWeight.eTxtReps.getText().length() > 0) {
        			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
        		} else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(0);
        		if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) {
        			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
        		} else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(0);
        		mEntryHelperWeight.populateEntryList(false);
        		// Switching back to the entry list and clearing the set-logging flag lets the next
        		// back key finish the activity.
        		entrySwitcher.showPrevious();
        		mEntryHelperWeight.setSetLogging(false);
        		break;
        	case R.id.applyToAll:
        		// Apply-to-all first stores the editor fields into the selected set, using the
        		// same empty and "." rules as leaving the editor. It then copies that set's reps
        		// and weight to every set. The editor stays open and both lists are refreshed.
        		if (mEntryHelperWeight.eTxtReps.getText().length() > 0) {
        			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
        		} else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(0);
        		if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) {
        			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
        		} else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(0);
        		mExerciseEntryWeight.applyToAllSets(mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getReps(),
        									  mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getWeight());
        		mEntryHelperWeight.populateSetsList();
        		mEntryHelperWeight.populateEntryList(false);
        		break;
        	case R.id.deleteSet:
        		// The delete button's tag holds the set's position as text.
        		String pos= v.getTag().toString();
        		int position;

        		position=Integer.parseInt(pos);

        		// A set is removed only when at least two exist, so an entry always keeps one set.
        		// With a single set the tap does nothing.
        		if (mExerciseEntryWeight.getSetsList().size() >= 2) {
        			mExerciseEntryWeight.removeSet(position);
        			mEntryHelperWeight.populateEntryList(false);
        		}
        		break;
        	}
        }
      };   
      
    /**
     * Handles row taps on two lists: the entry list, which opens the set editor, and the sets list
     * inside that editor.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        	switch (listView.getId()) {
        	case  R.id.entryList:
        		// Row 0 is the list header, so row n maps to set index n-1. Tapping row 3 opens
        		// set index 2. The row after the sets is the footer.
        		if (position != 0 && position <= mExerciseEntryWeight.getSetsList().size()) { //0=header
	        		// The editor layout is inflated from its ViewStub on the first row tap and
	        		// wired by setSetLayout. Later taps only repopulate its list.
	        		if (mEntryHelperWeight.setsLayout == null) {
	        			ViewStub stub = (ViewStub) findViewById(R.id.setStub);
	        			mEntryHelperWeight.setsLayout = stub.inflate();
	        			mEntryHelperWeight.setSetLayout();
	        		} else {
						mEntryHelperWeight.populateSetsList();
					}
	        		
	        		// The old selection is cleared only if its index is still within the list,
	        		// since sets may have been removed since it was chosen.
	        		if (mEntryHelperWeight.getCurrentlySelectedSet() < mExerciseEntryWeight.getSetsList().size()) 
	        			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(false);
	        		
	        		mEntryHelperWeight.setCurrentlySelectedSet(position-1); // minus 1 for listHeader
	        		mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(true);
	        		// The selected set's values are loaded into the editor as text, so a weight of
	        		// 0 shows as "0.0".
	        		mEntryHelperWeight.eTxtReps.setText(mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getReps() + "");
	        		mEntryHelperWeight.eTxtWeight.setText(mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).getWeight() + "");
	        		// Switches to the editor view. The set-logging flag then routes back presses
	        		// to the save-and-return path.
	        		entrySwitcher.showNext();
	        		mEntryHelperWeight.setSetLogging(true);
        		}
        		break;
        	case R.id.setsList:
        		// Position 0 is the header and the last position is the footer. With 3 sets the
        		// count is 5, and positions 1 to 3 select indices 0 to 2.
        		if (position > 0 && position < listView.getCount()-1) { //first and last positions are the header and footer
        			mEntryHelperWeight.setSetSelected(position-1); //Minus one to offset for set number header
        		}
        		break;
        	}
        }
      };
      
    /**
     * Resets the entry data, empties the note box, redraws the date from the entry and refreshes
     * the list.
     */
    public void clear() {
		mExerciseEntryWeight.clearEntryData();
		
		entryNote.setText("");
		
		DateTimeUtil.displayDateFromMillis(date, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
		mEntryHelperWeight.populateEntryList(false);
	}
    
    /**
     * Loads the previous entry into the model, then shows its note and sets. The date label is not
     * redrawn here.
     */
    private void copyLastEntry() {
    	mExerciseEntryWeight.copyPreviousEntry();
    	
		entryNote.setText(mExerciseEntryWeight.getEntryNote());
		
		mEntryHelperWeight.populateEntryList(false);
    }
    
    /**
     * Builds the entry list header. It assigns the date field that the date click and clear paths
     * update.
     */
    private void setEntryListHeader() {
    	View headerView = mInflater.inflate(R.layout.exercises_log_instance_header, null);
    	mEntryHelperWeight.entryList.addHeaderView(headerView);
    	
    	TextView entryOptions = (TextView) headerView.findViewById(R.id.entryOptions);
		TextView txtExerciseName = (TextView) headerView.findViewById(R.id.exerciseName);
		txtExerciseName.setText(mExerciseEntryWeight.getExerciseName());
		txtExerciseName.setOnClickListener(mClickListener);
		date = (TextView) headerView.findViewById(R.id.date);
		date.setOnClickListener(mClickListener);
		DateTimeUtil.displayDateFromMillis(date, mExerciseEntryWeight.getEntryDate(), userDateFormatPreference);
		weightLabel = (TextView) headerView.findViewById(R.id.weightLabel);
		// The weight column label is built from the user's weight unit preference.
		weightLabel.setText("Weight (" + SelectedPreferences.getUserWeightUnitPreference(this) + ")");
		
		setEntryOptionsQuickActions(entryOptions);
    }
    
    /**
     * Builds the entry list footer. It assigns entryNote, which logging, saving and restoring all
     * read.
     */
    private void setEntryListFooter() {
    	View footerView = mInflater.inflate(R.layout.exercises_log_instance_footer, null);
    	mEntryHelperWeight.entryList.addFooterView(footerView);
    	
    	AdHelper.setAdView(this);
    	Button addSetButton = (Button) footerView.findViewById(R.id.addSetButton);
		logButton = (Button) footerView.findViewById(R.id.log_button);
		clearButton = (Button) footerView.findViewById(R.id.clear_button);
		addSetButton.setOnClickListener(mClickListener);
		logButton.setOnClickListener(mClickListener);
		clearButton.setOnClickListener(mClickListener);
		entryNote = (EditText) footerView.findViewById(R.id.entryNote);
    }
    
    /**
     * Both quick actions are built once. Each tap on the options button creates a new popup
     * anchored to the tapped view and shows both actions.
     */
    private void setEntryOptionsQuickActions(TextView entryOptionsButton) {
    	// Create action items
		ActionItemToast copyLast = new ActionItemToast();
		copyLast.setTitle("Copy Last Entry");
		copyLast.setIcon(getResources().getDrawable(R.drawable.copy_icon));
		copyLast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyLastEntry();
			}
		});
		
		ActionItemToast setTimer = new ActionItemToast();
		setTimer.setTitle("Countdown Timer");
		setTimer.setIcon(getResources().getDrawable(R.drawable.stopwatch_icon_small));
		setTimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEntryHelperWeight.showTimerDialog();
			}
		});
		
		// Set on-click listener for entry options button
    	entryOptionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickActionToast qa = new QuickActionToast(v);
				qa.addActionItem(copyLast);
				qa.addActionItem(setTimer);
				qa.show();
			}
		});
    }
    
    /**
     * Opens the exercise details dialog for this exercise id as a weight item, using the shared
     * database adapter.
     */
    private void showExerciseDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		itemDetails.displayDetailsDialog(ctx, mExerciseEntryWeight.getExerciseId(), ItemDescriptionHelper.EXERCISE_WEIGHT_ITEM, mInflater, mDbHelper);
    }
    
    private void setSectionLabel() {
    	TextView sectionLabel = (TextView)findViewById(R.id.sectionLabel);
		sectionLabel.setText("Exercises");
    }
    
    @Override
	public void onSectionClick(View v) {
    	super.onSectionClick(v);
    	// Goes to the exercises section after the base class handles the click.
    	TitleBar.goSection(this,TitleBar.SECTION_EXERCISES);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// Each known menu item starts its screen and returns true to mark the selection as
    	// handled.
    	switch (item.getItemId()) {
    	case R.id.menuDashboard:
			Intent launch1 = new Intent(getApplicationContext(),Dashboard.class);
			startActivity(launch1);
    		return true;
    	case R.id.menuSettings:
			Intent launch2 = new Intent(getApplicationContext(),Settings.class);
			startActivity(launch2);
    		return true;
    	case R.id.menuHelp:
			Intent launch3 = new Intent(getApplicationContext(),SettingsHelpQuickstart.class);
			startActivity(launch3);
    		return true;
        default:
            return super.onOptionsItemSelected(item);
    	}
    }
    
    /**
     * onPause and onResume are paired. The in-progress note and sets are written when the screen
     * is left and reloaded when it returns.
     */
    @Override
	protected void onPause() {
		super.onPause();
		saveInstanceData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getInstanceData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		tracker.stopTracker();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
	
	/**
	 * Reads keys suffixed with the exercise id. For id 7, set 0's reps are under "rReps[0]7". With
	 * no saved data the set count defaults to 1, giving one set with 0 reps and 0 weight.
	 */
	private void getInstanceData() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
		mExerciseEntryWeight.setEntryNote(prefs.getString("rNote"+mExerciseEntryWeight.getExerciseId(), ""));
		
		entryNote.setText(mExerciseEntryWeight.getEntryNote());
		
		// The list is cleared before the saved sets are added, so restoring on each resume does
		// not duplicate sets.
		mExerciseEntryWeight.getSetsList().clear();
		// Only the first rSets indexed entries are read. Keys left over from an earlier save with
		// more sets are ignored.
		int totalSets = prefs.getInt("rSets"+ mExerciseEntryWeight.getExerciseId(), 1);
		for (int x = 0; x < totalSets; x++) {
			ExerciseSet mSet = new ExerciseSet();
			mSet.setReps(prefs.getInt("rReps["+x+"]"+ mExerciseEntryWeight.getExerciseId(), 0));
			mSet.setWeight(prefs.getFloat("rWeight["+x+"]"+ mExerciseEntryWeight.getExerciseId(), 0));
			mExerciseEntryWeight.getSetsList().add(x, mSet);
		}
		
		mEntryHelperWeight.populateEntryList(false);
	}
	
	/**
	 * Writes the same keys getInstanceData reads. The note is taken from the EditText rather than
	 * the entry object.
	 */
	private void saveInstanceData() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefs = preferences.edit();
        prefs.putInt("rSets" + mExerciseEntryWeight.getExerciseId(), mExerciseEntryWeight.getSetsList().size());
        prefs.putString("rNote" + mExerciseEntryWeight.getExerciseId(), entryNote.getText().toString());
        for (int x = 0; x < mExerciseEntryWeight.getSetsList().size(); x++) {
        	prefs.putInt("rReps[" + x + "]" + mExerciseEntryWeight.getExerciseId(), mExerciseEntryWeight.getSetsList().get(x).getReps());
        	prefs.putFloat("rWeight[" + x + "]" + mExerciseEntryWeight.getExerciseId(), mExerciseEntryWeight.getSetsList().get(x).getWeight());
        }
        // commit writes the preferences synchronously before onPause returns.
        prefs.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before Eclair, the system does not call onBackPressed. So a first back press, not a
        // held-key repeat, is routed to it by hand while the editor is open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && mEntryHelperWeight.isSetLogging()) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With the editor open, back stores the fields into the selected set and returns to the entry
     * list, just like the back-to-entry button. Otherwise it finishes the activity.
     */
    @Override
    public void onBackPressed() {
    	if (mEntryHelperWeight.isSetLogging()) {
			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setIsSelected(false);
    		if (mEntryHelperWeight.eTxtReps.getText().length() > 0) {
    			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(Integer.parseInt(mEntryHelperWeight.eTxtReps.getText().toString()));
    		} else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setReps(0);
    		if (mEntryHelperWeight.eTxtWeight.getText().length() > 0 && !".".equals(mEntryHelperWeight.eTxtWeight.getText().toString())) {
    			mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(Float.parseFloat(mEntryHelperWeight.eTxtWeight.getText().toString()));
    		} else mExerciseEntryWeight.getSetsList().get(mEntryHelperWeight.getCurrentlySelectedSet()).setWeight(0);
    		
			mEntryHelperWeight.populateEntryList(false);
			
			entrySwitcher.showPrevious();
    		mEntryHelperWeight.setSetLogging(false);
			
		} else {
			finish();
		}
    }
    
}
