/*
 * Shows the logged history of one weight exercise as an expandable list in which each group is a
 * dated entry and each child is one of that entry's sets. onCreate reads user preferences, opens
 * the database, builds the exercise from the "_id" extra, sets a default date range and adds a
 * list header with a range spinner, paging arrows and a custom-range dialog. onResume and every
 * range, page or delete change call populateList, which queries up to 25 entries between
 * minDateMillis and maxDateMillis at the current offset and installs a fresh adapter. The fields
 * minDateMillis, maxDateMillis, offset and sectionNumber carry this state between the header
 * controls, the dialogs and populateList, while gestures, top tabs and the options menu open other
 * screens.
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
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.ExerciseEntryWeight;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexExpandableListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives gesture callbacks only when the gesture preference is "on"; otherwise the overlay stays
 * in the layout with its gesture trail hidden.
 */
public class ExercisesHistoryWeight extends CymeRexExpandableListActivity implements GestureOverlayView.OnGesturePerformedListener {

	// Class vars
	private int offset;
	/**
	 * Holds the row id of the entry whose delete icon was tapped, so the YES handler of the
	 * confirmation dialog can read it after the click handler has returned.
	 */
	private long deleteId;
	/**
	 * Group cursor behind the current adapter; populateList replaces it and closes the previous
	 * one only after the new adapter is in place.
	 */
	private Cursor exerciseEntryCursor;
	private Bundle extras;
	private LayoutInflater inflater;
	private Dbadapter mDbHelper;
	/**
	 * The exercise whose history is listed; its id keys every database query and every intent
	 * extra sent from this screen.
	 */
	private Exercise mExercise;

	// List View
	private ExpandableListAdapter mAdapter;

	// List Header View
	private long[] dateRangeMillis = new long[2];
	/**
	 * Upper and lower bounds of the query range in milliseconds; a lower bound of 0 is written by
	 * the "All" choice and is displayed as "Beginning".
	 */
	private long maxDateMillis;
	private long minDateMillis;
	/**
	 * Header label showing the active range as two formatted dates separated by "\n to \n".
	 */
	private TextView customDateRangeDisplay;
	private ImageView previousTop, forwardTop;
	private TableRow pageNavigationRow;
	private TextView pageCount;

	// List header navigation
	private int sectionNumber;
	
	// User preferences
	private String userWeightUnitPreference, userDateFormatPreference;
		
	// Gestures
	private GestureLibrary mLibrary;
	
	/**
	 * Inflated once in setListHeader; populateList looks up the empty-list message inside it, so
	 * the header must exist before the first reload.
	 */
	private View headerView;
	
	// Context
	private final Context ctx = this;
	
	// Analytics tracker
	private final AnalyticsHelper tracker = new AnalyticsHelper();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps below run in order: preferences, database, tracker, views, exercise, then
		// header, because the header reads the exercise name.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.exercises_history_weight);
        userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		
		// Database
		mDbHelper = new Dbadapter(this);
        // Opened here and closed in onDestroy; every query, every entry delete and the description
        // dialog go through this single helper.
        mDbHelper.open();

        // Start analytics tracker
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/History/Weight");

        // Set ad footer
        AdHelper.setExpandableListAdFooter(this, getExpandableListView());

        // Load inflater
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// mExercise object
		extras = getIntent().getExtras(); 
		// With extras the exercise is loaded by its "_id"; without them the other constructor is
		// used and no id is passed.
		if (extras != null ) {
			mExercise = new Exercise(mDbHelper, extras.getLong("_id"),ctx, inflater);
		} else {
			mExercise = new Exercise(mDbHelper, ctx, inflater);
		}

		setSectionLabel();
        setTopTabs();
        
        // Paging state: sectionNumber is the page index and offset the value handed to the query,
        // kept as offset = sectionNumber * 25 by the arrow buttons.
        offset = 0;
		sectionNumber = 0;

        Calendar tempCal = Calendar.getInstance();
		// Default range matches spinner position 0: getDateRange is given the current time and 30,
		// and its element [0] becomes the start and [1] the end.
		dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 30);
        maxDateMillis = dateRangeMillis[1];
        minDateMillis = dateRangeMillis[0];

		// Zero divider height, so rows are separated only by what their own layouts draw.
		getExpandableListView().setDividerHeight(0);

        // The list is not filled here; onResume runs after onCreate and makes the first
        // populateList call.
        setListHeader();
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// When gestures are enabled, the gesture library is loaded from a raw resource; otherwise
		// mLibrary stays null and no listener is registered, so onGesturePerformed can only run
		// with a loaded library.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// A library that fails to load finishes the activity.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}

    // Perform actions for a recognized gesture.
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only the top prediction counts, and each branch also requires its score to be above 1.0;
		// a weaker or unknown gesture does nothing.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// We want at least one prediction
		if (predictions.size() > 0) {
			// Get predicted gesture name
			String action = predictions.get(0).name;

			// Each recognised name opens its own screen with a plain intent and no extras.
			if ((predictions.get(0).score > 1.0) && ("newExercise".equals(action))) {
				Intent intent = new Intent(ctx, ExercisesNew.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("newMuscleGroup".equals(action))) {
				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("newBodyStat".equals(action))) {
				Intent intent = new Intent(ctx, BodyStatsNew.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("newGoal".equals(action))) {
				Intent intent = new Intent(ctx, GoalsNew.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("quicklog".equals(action))) {
				Intent intent = new Intent(ctx, QuickLog.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("help".equals(action))) {
				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("dashboard".equals(action))) {
				Intent intent = new Intent(ctx, Dashboard.class);
				startActivity(intent);
			} else if ((predictions.get(0).score > 1.0) && ("swipeLeft".equals(action))) {
			} else if ((predictions.get(0).score > 1.0) && ("swipeRight".equals(action))) {
				// swipeRight opens the stats screen for this exercise, with CLEAR_TOP so an
				// existing stats instance in the task is brought forward instead of a new one
				// being stacked; swipeLeft has no action.
				Intent intent = new Intent(ctx, ExercisesStatsWeight.class);
				intent.putExtra("_id", mExercise.getExerciseId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

    /**
     * All four tabs share mClickListener, which tells them apart by view id; tab 4 is marked
     * selected because it stands for this history screen.
     */
    private void setTopTabs() {
        Button topTab4 = (Button)findViewById(R.id.top_tab4);
        Button topTab3 = (Button)findViewById(R.id.top_tab3);
        Button topTab2 = (Button)findViewById(R.id.top_tab2);
        Button topTab1 = (Button)findViewById(R.id.top_tab1);

        topTab4.setOnClickListener(mClickListener);
        topTab3.setOnClickListener(mClickListener);
        topTab2.setOnClickListener(mClickListener);
        topTab1.setOnClickListener(mClickListener);

        topTab4.setSelected(true);
    }

    /**
     * Builds the list header: the exercise name, the range label, the paging arrows with their
     * entry count, and the range spinner.
     */
    private void setListHeader() {
        headerView = inflater.inflate(R.layout.list_header_date_range, null);
        // The header is attached here, before populateList sets any adapter, so it stays above the
        // entry groups for every later reload.
        getExpandableListView().addHeaderView(headerView);
        pageNavigationRow = (TableRow) headerView.findViewById(R.id.pageNavigationRow);

        forwardTop = (ImageView)headerView.findViewById(R.id.forwardButton);
        previousTop = (ImageView)headerView.findViewById(R.id.backButton);
        TextView txtExerciseName = (TextView) headerView.findViewById(R.id.itemName);
        pageCount = (TextView) headerView.findViewById(R.id.pageCount);
        customDateRangeDisplay = (TextView) headerView.findViewById(R.id.customDateRange);

        txtExerciseName.setOnClickListener(mClickListener);
        customDateRangeDisplay.setOnClickListener(mClickListener);
        forwardTop.setOnClickListener(mClickListener);
        previousTop.setOnClickListener(mClickListener);

        // Description details popup
        txtExerciseName.setText(mExercise.getExerciseName());
        // The small info icon drawn left of the name marks it as tappable; a tap opens the
        // exercise description through mClickListener.
        txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.exercise_icon_small_info),
                null, null, null);

        // The spinner lives in the activity layout, not the header; its choices come from
        // R.array.history_array and are handled by position.
        Spinner rangeSpinner = (Spinner) findViewById(R.id.rangeSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.history_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rangeSpinner.setAdapter(adapter);

        rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Calendar tempCal;
            // Positions 0, 1 and 2 pass 30, 60 and 90 to getDateRange; each case updates both
            // bounds, refreshes the label and reloads the list with the current offset.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: //30
                        tempCal = Calendar.getInstance();
                        dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 30);
                        minDateMillis = dateRangeMillis[0];
                        maxDateMillis = dateRangeMillis[1];
                        updateCustomDateRange();
                        populateList();
                        tempCal = null;
                        break;
                    case 1: //60
                        tempCal = Calendar.getInstance();
                        dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 60);
                        minDateMillis = dateRangeMillis[0];
                        maxDateMillis = dateRangeMillis[1];
                        updateCustomDateRange();
                        populateList();
                        tempCal = null;
                        break;
                    case 2: //90
                        tempCal = Calendar.getInstance();
                        dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 90);
                        minDateMillis = dateRangeMillis[0];
                        maxDateMillis = dateRangeMillis[1];
                        updateCustomDateRange();
                        populateList();
                        tempCal = null;
                        break;
                    // "All" keeps the end that getDateRange returns for 1 but forces the start to
                    // 0, so the query covers every entry up to that end.
                    case 3: //All
                        tempCal = Calendar.getInstance();
                        dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 1);
                        minDateMillis = 0L;
                        maxDateMillis = dateRangeMillis[1];
                        updateCustomDateRange();
                        populateList();
                        tempCal = null;
                        break;
                    // "Custom" only opens the dialog; the list reloads when its Done button is
                    // pressed.
                    case 4: //Custom
                        showDateRangeDialog();
                        break;
                }
            }

            // Required by the listener interface; clearing the selection leaves the range and list
            // as they are.
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
    }

	/**
	 * Rewrites the header range label from the current bounds using the user's date format.
	 */
	private void updateCustomDateRange() {
		customDateRangeDisplay.setText(DateTimeUtil.getDateFromMillis(minDateMillis, userDateFormatPreference) +
                "\n to \n" +
                DateTimeUtil.getDateFromMillis(maxDateMillis, userDateFormatPreference));
	}
	
	/**
	 * The custom-range dialog shows the current bounds, and each date label opens a
	 * CalendarPicker; when the picker closes, the picked date, or the current time if none above 0
	 * was picked, is stored straight into minDateMillis or maxDateMillis. Those bounds therefore
	 * change before Done is pressed.
	 */
	private void showDateRangeDialog() {
		// Load dialog interface
		final Drawable mGroupIcon = ctx.getApplicationContext().getResources().getDrawable(R.drawable.change_date_button);
		View dialogLayout = inflater.inflate(R.layout.dialog_date_range,null);
		View titleLayout = setDialogTitle("Custom Date Range","Select a start and end date", mGroupIcon);
		
        final TextView startDate = (TextView) dialogLayout.findViewById(R.id.startDate);
        final TextView endDate = (TextView) dialogLayout.findViewById(R.id.endDate);
        
        // A start bound below 1, which the "All" choice sets as 0, is shown as "Beginning" rather
        // than as a date.
        if (minDateMillis < 1) {
        	startDate.setText("Beginning");
        } else {
        	DateTimeUtil.displayDateFromMillis(startDate, minDateMillis, userDateFormatPreference);
        }
        DateTimeUtil.displayDateFromMillis(endDate, maxDateMillis, userDateFormatPreference);

        startDate.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		final CalendarPicker cPicker = new CalendarPicker();
        		cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						// getDatePicked above 0 means a date was chosen; otherwise tempCal keeps
						// the current time from Calendar.getInstance.
						if (cPicker.getDatePicked() > 0) {
							tempCal.setTimeInMillis(cPicker.getDatePicked());
						}
						
						minDateMillis = tempCal.getTimeInMillis();
						DateTimeUtil.displayDateFromMillis(startDate, minDateMillis, userDateFormatPreference);
					}
        	    });
        	}
        });
        
        endDate.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		final CalendarPicker calPicker = new CalendarPicker();
        		calPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						if (calPicker.getDatePicked() > 0) {
							tempCal.setTimeInMillis(calPicker.getDatePicked());
						}
						
						maxDateMillis = tempCal.getTimeInMillis();
						// The stored end bound is kept as picked, but the label is drawn from
						// maxDateMillis - 1, the instant one millisecond earlier.
						DateTimeUtil.displayDateFromMillis(endDate, maxDateMillis - 1, userDateFormatPreference);
					}
        	    });
        	}
        });
        
        // Shows the dialog built from the body and custom title; the Done handler in showDialog
        // applies the range.
        showDialog(ctx,dialogLayout, titleLayout);
	}
	
	/**
	 * Inflates the shared dialog title layout, fills its title, subtitle and icon, and returns it
	 * for use as the dialog's custom title.
	 */
	private View setDialogTitle(String title, String subTitle, Drawable icon) {
		View titleLayout = inflater.inflate(R.layout.dialog_title_default, null);
		TextView dialogTitle = (TextView) titleLayout.findViewById(R.id.dialogTitle);
		TextView dialogSubTitle = (TextView) titleLayout.findViewById(R.id.dialogSubTitle);
		ImageView dialogIcon = (ImageView) titleLayout.findViewById(R.id.dialogIcon);
		
	    //Set data
		dialogTitle.setText(title);
		dialogSubTitle.setText(subTitle);
		dialogIcon.setImageDrawable(icon);
		
		return titleLayout;
	}
	
	/**
	 * Builds and shows an AlertDialog with only a "Done" button; leaving the dialog any other way
	 * keeps whatever bounds the pickers already stored but does not reload the list.
	 */
	private AlertDialog showDialog(Context context, View layout, View titleLayout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setCustomTitle(titleLayout);
			
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				// Done makes the range label visible, writes it from the current bounds with
				// "Beginning" for a zero start, then reloads with populateList.
				customDateRangeDisplay.setVisibility(View.VISIBLE);
                String beginDate = "Beginning";
                if (minDateMillis > 0) {
					beginDate = DateTimeUtil.getDateFromMillis(minDateMillis, userDateFormatPreference);
                }
				
				customDateRangeDisplay.setText(beginDate + "\n to \n" + DateTimeUtil.getDateFromMillis(maxDateMillis, userDateFormatPreference));
				populateList();
				dialog.dismiss();
			}
		});
		
		AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	    
	    return alertDialog;
	}
    
	// Populate list header and list via composite of date range and offset defined by user
	private void populateList() {		
		// Kept so the old cursor remains open while the list still reads from it, until the new
		// adapter is set below.
		Cursor previousCursor = exerciseEntryCursor;
		// Grab exercises from database
		exerciseEntryCursor = mDbHelper.getExerciseEntries(
				mExercise.getExerciseId(),
				minDateMillis,
				maxDateMillis,
				25,
				offset);

		// Managed cursors follow the activity lifecycle; each reload releases the one before once
		// the new list is set.
		startManagingCursor(exerciseEntryCursor);

		// Display empty list message
        TextView emptyText = (TextView) headerView.findViewById(R.id.emptyText);
		// The empty message sits in the header, so it shows above an empty list when the range and
		// page yield no entries.
		if (exerciseEntryCursor.getCount() < 1) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		
		// Do we need to page?
		if (offset > 0) {
			// The back arrow and the navigation row appear only past the first page, when offset
			// is above 0.
			pageNavigationRow.setVisibility(View.VISIBLE);
			previousTop.setVisibility(View.VISIBLE);
		} else {
			previousTop.setVisibility(View.INVISIBLE);
			pageNavigationRow.setVisibility(View.GONE);
		}

		// Check for result set less then max amount
		if (offset > 0 && exerciseEntryCursor.getCount() < 25) {
			// A page past the first with fewer than 25 rows is the last one, so no forward arrow
			// is shown and no probe query is run.
			forwardTop.setVisibility(View.INVISIBLE);
		} else {
			// Otherwise a second query starts one row later and asks for 25 more; if offset skips
			// rows, a full 25 means rows exist past this page. Example: 26 entries at offset 0
			// gives a probe of 25 and a forward arrow, and the next page at offset 25 holds 1 row;
			// with exactly 25 entries the probe returns 24 and the arrow hides.
			Cursor testCursor = mDbHelper.getExerciseEntries(
					mExercise.getExerciseId(),
					minDateMillis,
					maxDateMillis,
					25,
					offset + 1);

			if (testCursor.getCount() < 25) {
				forwardTop.setVisibility(View.INVISIBLE);
				// A later page keeps the row for its back arrow.
				pageNavigationRow.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
			} else {
				forwardTop.setVisibility(View.VISIBLE);
				pageNavigationRow.setVisibility(View.VISIBLE);
			}
			// The probe cursor is not managed by the activity, so it is closed here straight after
			// its count is read.
			testCursor.close();	
		}

		// Put pagination count on screen
		if (!forwardTop.isShown() && !previousTop.isShown()) {
			// With neither arrow on screen there is only one page, so the count is hidden.
			pageCount.setVisibility(View.GONE);
		} else {
			pageCount.setVisibility(View.VISIBLE);
			// Shows the 1-based range of rows on this page; for example offset 25 with 10 rows
			// gives "Entries 26 - 35".
			pageCount.setText("Entries " + (offset+1) + " - " + (offset+exerciseEntryCursor.getCount()));
		}

		// The same parent layout serves collapsed and expanded groups; groups bind the "date"
		// column and children bind "setnb", "reps" and "weight" before the adapter's overrides
		// adjust them.
		mAdapter = new MyExpandableListAdapter (
				ctx,									// The context where the ExpandableListView is running
				exerciseEntryCursor,					// The cursor to get parent items from
				R.layout.exercises_row_history_weight_parent,  			// Parent layout
				R.layout.exercises_row_history_weight_parent,  			// Parent layout
				new String[] {"date"}, 	 				// An array of the fields we want to bind in the parent
				new int[] {R.id.entryDate},				// View IDs in the parent layout that display the parent items 
				R.layout.routines_row_history_child,			// Child layout
				new String[] {"setnb","reps","weight"},	// An array of the fields we want to bind in the child
				new int[] {R.id.set,R.id.reps,R.id.weight}  	// View IDs in the child layout that display the child items 
				);

		// The new adapter is installed first, and only then is the previous cursor unmanaged and
		// closed.
		setListAdapter(mAdapter);
		if (previousCursor != null) {
			stopManagingCursor(previousCursor);
			previousCursor.close();
		}

        // Every group is expanded after each reload, so each entry's sets show without a tap.
        int listCount = getExpandableListAdapter().getGroupCount();
		for (int x = 0; x < listCount; x++) {
		    getExpandableListView().expandGroup(x);
		}
	}
	
	/**
	 * Opens the description dialog for this exercise through ItemDescriptionHelper, passing the
	 * exercise id, the weight item type, the inflater and the shared database helper.
	 */
	private void showExerciseDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		itemDetails.displayDetailsDialog(ctx,mExercise.getExerciseId(),ItemDescriptionHelper.EXERCISE_WEIGHT_ITEM,inflater,mDbHelper);
	}
	
	// Display the title of the section at the top of the screen
	private void setSectionLabel() {
		// The section label is fixed text, not taken from the exercise.
		TextView sectionLabel = (TextView)findViewById(R.id.sectionLabel);
		sectionLabel.setText("Exercises");
	}
	
	// Override the default section click to go to section 2
	@Override
    public void onSectionClick(View v) {
		// After the base handling, a tap on the section title goes to the exercises section.
		super.onSectionClick(v);
		TitleBar.goSection(this,TitleBar.SECTION_EXERCISES);
    }
	
	/*
     ***************************
     ********* Buttons *********
     ***************************
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        // Every click gives haptic feedback, with FLAG_IGNORE_VIEW_SETTING so it plays even when
        // the view has haptics turned off, then dispatches on the view id.
        public void onClick(View v) {
            // Perform haptic feedback
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        	
        	// Handle various button events
            switch (v.getId()) {
                case R.id.itemName:
                	showExerciseDescription();
                    break;
                case R.id.customDateRange:
                	showDateRangeDialog();
                    break;
                case R.id.backButton:
    				// Going back always leaves a later page, so the forward arrow is shown again;
    				// sectionNumber 2 becomes 1 and offset becomes 25 before the reload.
    				if (!forwardTop.isShown())
    					forwardTop.setVisibility(View.VISIBLE);
    				sectionNumber--;
    				offset = sectionNumber*25;
    				populateList();
                	break;
                case R.id.forwardButton:
    				// Moving forward always leaves an earlier page behind, so the back arrow is
    				// shown; sectionNumber 0 becomes 1 and offset 25.
    				if (!previousTop.isShown()) 
    					previousTop.setVisibility(View.VISIBLE);
    				sectionNumber++;
    				offset = sectionNumber*25;
    				populateList();
                	break;
                // The entry screen gets the exercise id and a "type" extra of 2.
                case R.id.top_tab1: // Entry
                	Intent entry = new Intent(getApplicationContext(), ExercisesView.class);
                	entry.putExtra("_id",mExercise.getExerciseId());
					entry.putExtra("type", 2);
					startActivity(entry);
                    break;
                case R.id.top_tab2: // Log
                	Intent log = new Intent(getApplicationContext(), ExercisesLogWeight.class);
                	log.putExtra("_id",mExercise.getExerciseId());
                	startActivity(log);
                    break;
                case R.id.top_tab3: // Stats
                	Intent stats = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
                	stats.putExtra("_id",mExercise.getExerciseId());
                	startActivity(stats);
                    break;
                // The history tab starts this same screen again for the same exercise id.
                case R.id.top_tab4: // History
                	Intent history = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
                	history.putExtra("_id", mExercise.getExerciseId());
                	startActivity(history);
                	break;
            }
        }
    };
	
    /**
     * Groups come from the entry cursor handed to the constructor, and each group's children come
     * from a sets query per entry. The view fields are shared by all rows and hold whatever was
     * bound last, so newGroupView reads imgDelete and txtEditEntry right after its own
     * bindGroupView call.
     */
    public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

        // Views in parent
        ImageView imgDelete;
        TextView txtEditEntry;
        TextView txtDate;
        View v;
        Cursor setsCursor, getExerciseCursor;
        long dateMilis;
        
        // Views in child
        View childBottomBorder;
        TextView txtEntryNoteLabel, txtEntryNote, txtSet, txtLabel2, txtWeight;
        String entryNoteText = "";
	
		/**
		 * Passes every argument straight to SimpleCursorTreeAdapter, which maps the named columns
		 * to the given view ids.
		 */
		public MyExpandableListAdapter(Context context, Cursor cursor, int collapsedGroupLayout,
				int expandedGroupLayout, String[] groupFrom, int[] groupTo, int childLayout, String[] childFrom, int[] childTo) {
			super(context, cursor, collapsedGroupLayout, expandedGroupLayout, groupFrom,
					groupTo, childLayout, childFrom, childTo);
		}
		
		// Get all children (sets)
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// The children of a group are the sets whose entry matches the group row's "_id". The
			// adapter closes its children cursors itself, so the activity does not manage them.
			setsCursor = mDbHelper.getAllSetsForEntry(groupCursor.getLong(groupCursor.getColumnIndex("_id")));
    		// Moves to the first set only when there is one; an entry with no sets gets an empty
    		// children cursor.
    		if(setsCursor.getCount()>0)
    			setsCursor.moveToFirst();
    		
    		return setsCursor;
		}
		
		@Override
		protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
			// The base class binds setnb, reps and weight first, and the lines after it replace or
			// extend those texts.
			super.bindChildView(view, context, cursor, isLastChild);
			
			txtEntryNoteLabel = (TextView) view.findViewById(R.id.entryNoteLabel);
			txtEntryNote = (TextView) view.findViewById(R.id.entryNote);

			txtSet = (TextView) view.findViewById(R.id.set);

			// The displayed set number is the 1-based cursor position, not the stored "setnb"; the
			// third child shows "3".
			txtSet.setText("" + (cursor.getPosition() + 1));
			
			txtLabel2 = (TextView) view.findViewById(R.id.label2);
			txtLabel2.setText("");
				
			txtWeight = (TextView) view.findViewById(R.id.weight);
			// Appends the unit after the freshly bound weight, so a weight of 100 reads "100 ("
			// plus the unit preference plus ")"; because the base bind rewrites the text on every
			// bind, the suffix is not repeated.
			txtWeight.append(" (" + userWeightUnitPreference + ")");
			
			// Each bound child runs one query for its parent entry via "entryTableId" to read
			// "entryNotes", and closes that cursor straight away; with no row the note is empty.
			getExerciseCursor = mDbHelper.getEntry( cursor.getLong(cursor.getColumnIndex("entryTableId")) );
    		
    		if (getExerciseCursor.getCount() > 0) {
    			entryNoteText = getExerciseCursor.getString(getExerciseCursor.getColumnIndex("entryNotes"));
    		} else {
    			entryNoteText="";
    		}
    		getExerciseCursor.close();
    		
			// Last child
			if (isLastChild) {
				// The note and its label show only under the last set of an entry, so each entry's
				// note appears once.
				txtEntryNote.setVisibility(View.VISIBLE);
				txtEntryNoteLabel.setVisibility(View.VISIBLE);
				txtEntryNote.setText("" + entryNoteText);
			} else {
				txtEntryNote.setVisibility(View.GONE);
				txtEntryNoteLabel.setVisibility(View.GONE);
			}
		}	
		
		@Override
		protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
			super.bindGroupView(view, context, cursor, isExpanded);
			
			txtEditEntry = (TextView) view.findViewById(R.id.editEntry);
			imgDelete = (ImageView) view.findViewById(R.id.delete);
			
			// Both clickable views carry the entry's "_id" as their tag, and they are retagged on
			// every bind, so recycled views always act on the row they currently display.
			txtEditEntry.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			imgDelete.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			
			txtDate = (TextView) view.findViewById(R.id.entryDate);

			// The raw "date" value bound by the base class is replaced by a date formatted with
			// the user's preference.
			DateTimeUtil.displayDateFromMillis(txtDate, 
					cursor.getLong(cursor.getColumnIndex("date")), 
					userDateFormatPreference);
		}

		@Override
		public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
			// Also replaces the activity's inflater field with one from the adapter's context.
			inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.exercises_row_history_weight_parent, parent, false);
			
			// Binding right away sets imgDelete and txtEditEntry to this new view's children, so
			// the listeners below attach to the right views.
			bindGroupView(v, context, cursor, true);
			
			// onClick view handles
			imgDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Perform haptic feedback
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					
	            	// Grab row entry id
					String text = "" + v.getTag();
					// The entry id is read back from the tapped view's tag and parked in deleteId
					// for the YES handler.
					deleteId = Long.parseLong(text);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// Not cancelable, so only YES or NO closes the confirmation.
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this entry forever?");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The entry is deleted through ExerciseEntryWeight; a positive offset
							// drops by one, so offset 25 becomes 24, and the list reloads with the
							// current range.
							ExerciseEntryWeight entryToDelete = new ExerciseEntryWeight(deleteId, mDbHelper, ctx, inflater);
							entryToDelete.deleteEntry();
							if (offset > 0) offset--;
		    				populateList();
						}
					});
					builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
			
			txtEditEntry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Perform haptic feedback
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					
	            	// Grab row entry id
					String text = "" + v.getTag();
					// The tag's entry id, the exercise id and the history referral constant are
					// passed to the edit screen, whose changes show up when onResume reloads this
					// list.
					long rowId = Long.parseLong(text);
					
	            	Intent launchEditEntry = new Intent(getApplicationContext(), ExercisesEditEntryWeight.class);
	            	launchEditEntry.putExtra("_id", rowId);
	            	launchEditEntry.putExtra("exerciseParentRowId",mExercise.getExerciseId());
	            	launchEditEntry.putExtra("checkTask", Dbadapter.REFERAL_EXERCISE_HISTORY);
	            	startActivity(launchEditEntry);
				}
			});
			
			return v;
		}
    }
	
    /**
     * Inflates the shared app menu; returning true lets it be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    /**
     * Handles the dashboard, settings and help items; any other id falls through to
     * onOptionsItemSelected.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDashboard:
            	Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(dashboard);
                return true;
            case R.id.menuSettings:
            	Intent settings = new Intent(getApplicationContext(), Settings.class);
				startActivity(settings);
                return true;
            case R.id.menuHelp:
            	Intent help = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(help);
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads on every resume, which gives the first fill after onCreate and picks up edits made
     * on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
    	populateList();
    }
	
	@Override
	protected void onStop() {
        // The tracker started in onCreate is stopped whenever the screen is no longer visible.
        super.onStop();
        // Stop the tracker when it is no longer needed.
        tracker.stopTracker();
    }
	
	@Override
	protected void onDestroy() {
		// The helper opened in onCreate is closed when the activity is destroyed.
		super.onDestroy();
		mDbHelper.close();
	}
}
