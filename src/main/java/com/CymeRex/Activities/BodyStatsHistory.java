/*
 * Shows the logged entries of one body stat within a chosen date range, and lets the user edit or
 * delete them. onCreate opens the database, loads the user's unit and date-format preferences,
 * resolves the body stat from the "_id" extra and sets a default 30-day window. It then builds the
 * header, the tabs and optional gesture shortcuts. The range spinner, the custom date dialog,
 * onResume and entry deletion all write minDateMillis and maxDateMillis and then call
 * populateList. populateList queries entries off the UI thread, swaps in a new cursor adapter and
 * closes the cursor it replaces. The shared Dbadapter stays open from onCreate until onDestroy,
 * and the adapter and dialogs query it while the screen is shown.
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
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStat;
import com.CymeRex.BodyStatEntry;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity for the history tab of a body stat; it also receives the gestures drawn on the overlay
 * when gestures are enabled.
 */
public class BodyStatsHistory extends CymeRexListActivity implements OnGesturePerformedListener {
	
	
	/*
	 * Class Variable Declarations
	 * ===========================================
	 */
	
	/*
	 * Declare our ojects
	 */
	private GestureLibrary mLibrary;
	/**
	 * Fetched in onCreate and fetched again in setListHeader; it inflates the dialog layouts and
	 * is passed to BodyStat and BodyStatEntry.
	 */
	private LayoutInflater mInflater;
	/**
	 * The body stat whose entries are listed; its id is sent with every tab, edit and swipe
	 * intent.
	 */
	private BodyStat mBodyStat;
	/**
	 * Opened in onCreate and closed in onDestroy; the background query, the adapter's per-row unit
	 * lookup and deletes all go through this one instance.
	 */
	private Dbadapter mDbHelper;
	
	/*
	 * A bundle to hold the extras taken from the previous screen
	 */
	private Bundle extras;
	
	/*
	 * Cursors
	 */
	private Cursor bStatEntryCursor;
	
	/*
	 * Strings for units of measure and date formats. These get their values based on what the user
	 * has chosen in the Settings
	 */
	private String userWeightUnitPreference, userLengthUnitPreference, userDateFormatPreference;
	
	/*
	 * TextViews for date range display
	 */
	private TextView customDateRangeDisplay;
	
	/*
	 * Header of the list view
	 */
	private View headerView;
	
	/*
	 * Longs
	 */
	private long[] dateRangeMillis = new long[2];
	/**
	 * Bounds of the query in epoch milliseconds; a minimum of 0 or less means "from the beginning"
	 * both in the query bounds and in the labels shown.
	 */
	private long maxDateMillis, minDateMillis;
	
	
	/**
	 * Activity reference for the anonymous listeners below, where "this" would refer to the
	 * listener; the dialogs built from it are attached to this activity.
	 */
	private final Context ctx = this;
	
	/*
	 * Import our custom tracker class for our analytics. Then create an instance of that tracker	
	 */
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	
	/*
	 * Creates the activity itself
	 */
	
	public void onCreate(Bundle savedInstanceState) {
		
		// The base activity is set up before the layout is set and before any views are looked up.
		super.onCreate(savedInstanceState);
		
		/*
		 * Set the content view for this activity
		 */
		setContentView(R.layout.bodystats_history);
		
		/*
		 * Start up our tracker and record a view of this page.
		 */
		tracker.startTracker(this);
		tracker.trackPageView("BodyStats/History");
    	
		/*
		 * Load the database
		 */
		mDbHelper = new Dbadapter(this);
		// Must be opened before BodyStat is constructed below, because BodyStat receives this
		// adapter.
		mDbHelper.open();
		
		/*
		 * Record user preferences
		 */
		userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		userLengthUnitPreference = SelectedPreferences.getUserLengthUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		
		/*
		 * Get the body stat passed to us from the previous screen
		 */
		
		extras = getIntent().getExtras();
		// Fetched before BodyStat is built, since BodyStat takes the inflater as an argument.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With an "_id" extra the matching body stat is loaded; without extras the other BodyStat
		// constructor is used, which takes no id.
		if (extras != null) {
			mBodyStat = new BodyStat(mDbHelper, ctx, mInflater, extras.getLong("_id"));
		}
		else {
			mBodyStat = new BodyStat(mDbHelper, ctx, mInflater);
		}
		
		/*
		 * Get the current time
		 */
		Calendar tempCal = Calendar.getInstance();
		
		// The returned array is read as [start, end] for a 30-day window ending at the current
		// time; this matches the spinner's first choice, "Last 30 days".
		dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 30);
		
		/*
		 * Set the date range to the default
		 */
		
		maxDateMillis = dateRangeMillis[1];
		// The header is built after this point, so the header label and the first query see this
		// default range.
		minDateMillis = dateRangeMillis[0];
		
		/*
		 * Set the titlebar of this activity
		 */
		setSectionLabel();
		
		/*
		 * Create the top tab buttons, their labels, and set which one is selected to match the current one
		 */
		setTopTabs();
		
		// Requires mBodyStat, because the header shows its name and icon.
		setListHeader();
		
		/*
		 * Check for gestures
		 */
    	GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
    	// Gestures are used only when the preference equals "on"; otherwise the overlay keeps no
    	// visible strokes and no listener is added, so mLibrary stays null and onGesturePerformed
    	// is never called.
    	if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {

	    	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        // If the gesture library in raw resources cannot be loaded, the activity is finished.
	        if (!mLibrary.load()) {
	            finish();
	        }
	        gestures.addOnGesturePerformedListener(this);
    	}
    	else {
    		gestures.setGestureVisible(false);
    	}
}

    /*
     * Event handling for gestures on the page
     */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		
		/*
		 * Create a list of predictions from the file gestures.xml. We can only analyse one at a time
		 */
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		
		/*
		 * Take the best prediction and decide what should be done if the score is greater than 1
		 */
		if (predictions.size() > 0) {
            // recognize returns predictions ordered best first, so only the top match is looked
            // at.
            Prediction prediction = predictions.get(0);
            // Matches that score 1.0 or lower are ignored. For example, a score of 0.8 does
            // nothing and a score of 3.2 runs the action for that gesture name.
            if (prediction.score > 1.0) {
            	String gestureName = prediction.name;

                // Each recognized name opens a fixed screen; the names must match the entries
                // stored in the raw gestures resource.
                if ("newExercise".equals(gestureName)) {
                	 
                	Intent intent = new Intent(ctx, ExercisesNew.class);
                    startActivity(intent);
                                    	
                } else if ("newMuscleGroup".equals(gestureName)) {
                	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
                    startActivity(intent);                	     	  
                }
                else if ("newBodyStat".equals(gestureName)) {
                	Intent intent = new Intent(ctx, BodyStatsNew.class);
                    startActivity(intent); 
                }
                else if ("newGoal".equals(gestureName)) {
                	Intent intent = new Intent(ctx, GoalsNew.class);
                    startActivity(intent);                	     	  
                }
                else if ("quicklog".equals(gestureName)) {
                	Intent intent = new Intent(ctx, QuickLog.class);
                    startActivity(intent);                	     	  
                }
                else if ("help".equals(gestureName)) {
                	Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
                    startActivity(intent);                	     	  
                }
                else if ("dashboard".equals(gestureName)) {
                	Intent intent = new Intent(ctx, Dashboard.class);
                    startActivity(intent);                	     	  
                }
                else if ("swipeLeft".equals(gestureName)) {

                }
                else if ("swipeRight".equals(gestureName)) {
                	// Swiping right goes to the stats tab for the same body stat.
                	Intent intent = new Intent(ctx, BodyStatsStats.class);
                	intent.putExtra("_id", mBodyStat.getBodyStatId());
                	// FLAG_ACTIVITY_CLEAR_TOP reuses a BodyStatsStats already in the task's back
                	// stack and removes the activities above it, instead of stacking another copy.
                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);             	
                    startActivity(intent);                	     	  
                }
                
            }
        }
	}
    	
	/**
	 * One listener shared by the header name, the date-range label and the four top tabs; it
	 * branches on the id of the view that was clicked.
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		
        public void onClick(View v) {
        	
        	/*
	         * Trigger a hapic feedback response
	         */
	        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        	
            // Haptic feedback is given for every click before the branch runs, even for ids that
            // no case handles.
            switch (v.getId()) {
            	case R.id.itemName:
            		/*
            		 * Show a modal dialog containing the item description
            		 */
            		
            		showBodyStatDescription();
            		
                break;
                case R.id.customDateRange:
                	showDateRangeDialog();
                break;
                /*
                 * Top tabs open the matching body stat screen
                 */
                case R.id.top_tab1:
                	Intent launch1 = new Intent(getApplicationContext(), BodyStatsView.class);
 	            	launch1.putExtra("_id", mBodyStat.getBodyStatId());
 	            	startActivity(launch1);
                break;
                case R.id.top_tab2:
                	Intent launch2 = new Intent(getApplicationContext(), BodyStatsLog.class);
 	            	launch2.putExtra("_id", mBodyStat.getBodyStatId());
 	            	startActivity(launch2);
                break;
                case R.id.top_tab3:
                	Intent launch3 = new Intent(getApplicationContext(), BodyStatsStats.class);
 	            	launch3.putExtra("_id", mBodyStat.getBodyStatId());
 	            	startActivity(launch3);
                break;
                case R.id.top_tab4:
                	// The fourth tab opens this same history screen again for the current body
                	// stat.
                	Intent launch4 = new Intent(getApplicationContext(), BodyStatsHistory.class);
 	            	launch4.putExtra("_id", mBodyStat.getBodyStatId());
 	            	startActivity(launch4);
                break;
               
            }
        }
    };
    
	/**
	 * Hooks the four tab buttons to mClickListener and highlights the history tab.
	 */
	private void setTopTabs() {
		/*
		 * Reference our top tabs and assign an onclick listener
		 */
		
		final Button tab1 = (Button) findViewById(R.id.top_tab4);
		// The local names count in reverse order: tab1 holds top_tab4, the history tab, which is
		// the one marked selected below.
		final Button tab2 = (Button) findViewById(R.id.top_tab3);
		final Button tab3 = (Button) findViewById(R.id.top_tab2);
		final Button tab4 = (Button) findViewById(R.id.top_tab1);
		
		tab1.setOnClickListener(mClickListener);
		tab2.setOnClickListener(mClickListener);
		tab3.setOnClickListener(mClickListener);
		tab4.setOnClickListener(mClickListener);
		
		/*
		 * Set the history tab to selected
		 */
		
		tab1.setSelected(true);

	}
	
	/**
	 * Opens ItemDescriptionHelper's details dialog for this body stat, using the shared database
	 * and inflater.
	 */
	private void showBodyStatDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		itemDetails.displayDetailsDialog(ctx, mBodyStat.getBodyStatId(), ItemDescriptionHelper.BODYSTAT_ITEM, mInflater, mDbHelper); 
	}
	
	/**
	 * Builds the list header: name and icon, the date-range label and the range spinner. The
	 * spinner listener drives most reloads.
	 */
	private void setListHeader() {
		/*
		 * Add our date range field to the header of the listview
		 */
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = mInflater.inflate(R.layout.list_header_date_range, null);
		
		// The header is added before any list adapter is set, since populateList sets the adapter
		// only from onPostExecute.
		getListView().addHeaderView(headerView);
		
		/*
		 * TextViews
		 */
		TextView itemName = (TextView)headerView.findViewById(R.id.itemName);
		customDateRangeDisplay = (TextView)headerView.findViewById(R.id.customDateRange);
		
		/*
		 * Set the item details
		 */
		
		itemName.setText(mBodyStat.getBodyStatName());
		itemName.setOnClickListener(mClickListener);
		// The icon is drawn to the left of the name; the three nulls leave the top, right and
		// bottom empty.
		itemName.setCompoundDrawablesWithIntrinsicBounds(mBodyStat.getBodyStatIcon(this, true), null, null, null);
		
		customDateRangeDisplay.setOnClickListener(mClickListener);
		
		/*
		 * The range spinner to select how much stat history to show on the screen
		 */
		
		 Spinner rangeSpinner = (Spinner) findViewById(R.id.rangeSpinner);
		 
		 // The spinner choices come from R.array.history_array. Their order must match the
		 // positions 0 to 4 handled in the listener below.
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		            this, R.array.history_array, android.R.layout.simple_spinner_item);
		 
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 rangeSpinner.setAdapter(adapter);
		 
		 // Android also calls onItemSelected for the spinner's first selection once it is laid
		 // out, so position 0 runs once without any tap.
		 rangeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			 Calendar tempCal;
			 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 set a window of 30, 60 or 90 days ending now. Each case updates
				// the label and reloads the list.
				switch (position) {
				case 0:
					/*
					 * Last 30 days
					 */
					
					tempCal = Calendar.getInstance();
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 30);
					minDateMillis = dateRangeMillis[0];
					maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;

				break;
				case 1:
					/*
					 * Last 60 days
					 */
					
					tempCal = Calendar.getInstance();
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 60);
					minDateMillis = dateRangeMillis[0];
					maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;

				break;
				case 2:
					/*
					 * Last 90 days
					 */
					
					tempCal = Calendar.getInstance();
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 90);
					minDateMillis = dateRangeMillis[0];
					maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;

				break;
				case 3:
					/*
					 * All
					 */
					
					tempCal = Calendar.getInstance();
					// "All" keeps only the end of a one-day window and sets the start to 0, so
					// every entry up to that end is queried.
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 1);
					minDateMillis = 0;
					maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;

				break;
				// Opens the custom date dialog; the list reloads only when that dialog's Done
				// button is pressed.
				case 4:
					/*
					 * Date Range
					 */
					
					showDateRangeDialog();
				break;

				
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
			  
		 });
		 
		
	}
	


	/**
	 * Writes the current range into the header label as "start to end", each date in the user's
	 * chosen format.
	 */
	private void updateCustomDateRange() {
		
		customDateRangeDisplay.setText(DateTimeUtil.getDateFromMillis(minDateMillis, userDateFormatPreference) + "\n to \n" + DateTimeUtil.getDateFromMillis(maxDateMillis, userDateFormatPreference));
		
	}
	
	/**
	 * Queries the entries of the current range on a worker thread, then swaps the list adapter on
	 * the UI thread.
	 */
	private class populateBodyStatHistory extends AsyncTask<Void, Integer, Integer> {
		// The cursor of the list shown so far, released once the new list replaces it.
		private Cursor previousCursor;

		/**
		 * Returns 1 once the new cursor is in place and 0 if the query throws
		 * IllegalStateException.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			
			try {
			
				// The old cursor is kept here and closed only after the new adapter is set, so the
				// list never binds rows from a closed cursor.
				previousCursor = bStatEntryCursor;
				bStatEntryCursor = mDbHelper.getBodyStatEntries(mBodyStat.getBodyStatId(), minDateMillis, maxDateMillis);
				// Managing the cursor lets the activity deactivate and requery it along with its
				// own lifecycle.
				startManagingCursor(bStatEntryCursor);
			
			}
			
			catch (IllegalStateException e) {
				
				// On failure bStatEntryCursor keeps its old value and onPostExecute leaves the
				// list alone.
				return(0);
								
			}

				return(1);

		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			
			// Only a successful query whose cursor is still open replaces the adapter.
			if (result == 1) {
				if (!bStatEntryCursor.isClosed()) {
					TextView emptyText = (TextView)headerView.findViewById(R.id.emptyText);
					// A range with no entries shows the header's empty message; any entry hides
					// it.
					if (bStatEntryCursor.getCount() < 1) {
						emptyText.setVisibility(View.VISIBLE);
					}
						
					else {
						emptyText.setVisibility(View.GONE);
					}
	
					// A new adapter is built around the new cursor on each reload rather than
					// swapping the cursor of the old one.
					mBodyStatHistoryAdapter adapter = new mBodyStatHistoryAdapter(getApplicationContext(), bStatEntryCursor);
					setListAdapter(adapter);
					// On the first load there is no earlier cursor, so nothing is released.
					if (previousCursor != null) {
						stopManagingCursor(previousCursor);
						previousCursor.close();
					}
				}
			}
			
		}
		
	}
	
    /**
     * Each call starts a new task. Calls made close together run their queries one after another
     * through previousCursor and bStatEntryCursor.
     */
    private void populateList() {
    	
    	new populateBodyStatHistory().execute();
    	
    	
    }
    
    /**
     * Turns each entry row into a date, a measurement with its unit, a note, and edit and delete
     * buttons carrying the entry id.
     */
    public class mBodyStatHistoryAdapter extends CursorAdapter {
    	
    	/**
    	 * Reused for every row instead of creating a Calendar for each bind.
    	 */
    	Calendar mCalendar = Calendar.getInstance();
    	Cursor bStatUnitCursor;
    	/**
    	 * Id of the entry chosen for deletion. It is written when a delete button is tapped and
    	 * read when YES is pressed.
    	 */
    	long deleteId;
    	TextView date, measurement, editEntry, entryNote;
    	ImageView delete;
    	View v;
    	
    	/**
    	 * The cursor is handed to CursorAdapter, which moves it to each row before calling newView
    	 * or bindView.
    	 */
    	public mBodyStatHistoryAdapter(Context context, Cursor c) {
			super(context, c);
		}
    	
    	/**
    	 * Fills the widget fields from the row's view and then fills them from the current cursor
    	 * row. The fields are shared, so they point at the last view bound.
    	 */
    	@Override
        public void bindView(View view, Context context, Cursor cursor) {
    		
    		// These lookups must run first: newView reads editEntry and delete right after calling
    		// bindView.
    		date = (TextView)view.findViewById(R.id.entryDate);
    		measurement = (TextView)view.findViewById(R.id.measurement);
    		editEntry = (TextView)view.findViewById(R.id.editEntry);
    		entryNote = (TextView)view.findViewById(R.id.entryNote);
    		delete = (ImageView)view.findViewById(R.id.delete);
    		
    		/*
    		 * Date
    		 */
    		mCalendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));
    		mCalendar.getTime();

    		DateTimeUtil.displayDateFromMillis(date, cursor.getLong(cursor.getColumnIndex("date")), userDateFormatPreference);
    		
    		/*
    		 * Note
    		 */
    		entryNote.setText(cursor.getString(cursor.getColumnIndex("bStatEntryNote")));
    		
    		
    		
    		/*
    		 * Measurement
    		 */
    		
    		/*
    		 * Get the unit of measure for the parent body stat
    		 */
    		bStatUnitCursor = mDbHelper.getBodyStat(cursor.getLong(cursor.getColumnIndex("bstatParentRowId")));
    		// Looks up the parent body stat for each row to read its measurementUnit. The unit
    		// suffix comes from the user's preferences, not from the entry row.
    		if (bStatUnitCursor.getCount() > 0) {
    			
    			// For example, 80 with a "weight" parent and a weight preference of "kg" shows "80
    			// (kg)"; for "percentage", 18 shows "18%".
    			if (bStatUnitCursor.getString(bStatUnitCursor.getColumnIndex("measurementUnit")).equals("length")) {
    				measurement.setText(cursor.getString(cursor.getColumnIndex("bStatMeasurement")) + " (" + userLengthUnitPreference + ")");
    	    	}
    			else if (bStatUnitCursor.getString(bStatUnitCursor.getColumnIndex("measurementUnit")).equals("weight")) {
    				measurement.setText(cursor.getString(cursor.getColumnIndex("bStatMeasurement")) + " (" +  userWeightUnitPreference + ")");
    			}
    			else if (bStatUnitCursor.getString(bStatUnitCursor.getColumnIndex("measurementUnit")).equals("percentage")) {
    				measurement.setText(cursor.getString(cursor.getColumnIndex("bStatMeasurement")) + "%");
    			}
    		}
    		// The unit cursor is opened again for every bound row, so it is closed here each time.
    		bStatUnitCursor.close();
    		
			
    		
    		/*
    		 * Delete
    		 */
			
			delete.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			
    		
    		/*
    		 * Edit
    		 */
    		editEntry.setTag(cursor.getLong(cursor.getColumnIndex("_id")));

       		
        }   	
        	
    	
        /**
         * Inflates a row, binds it, then attaches the edit and delete listeners once. Later
         * rebinds of a recycled view only change the ids in the tags.
         */
        @Override
        public View newView(final Context context, Cursor cursor, ViewGroup parent) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.bodystats_row_history, parent, false);
                // Binding first points editEntry and delete at this new row's widgets, which the
                // listener setup below relies on.
                bindView(v, context, cursor);
                
                /*
                 * Edit button. If the user presses it, pass the entry to the edit page
                 */
                
                editEntry.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View ve){
                    	
                    	
                    	// The tag holds the entry's _id as a Long set in bindView; it is turned
                    	// into text and parsed back into a long.
                    	String text = "" + ve.getTag();
                    	long id = Long.parseLong(text);
                    	
                    	Intent intent = new Intent(ctx, BodyStatsEditEntry.class);
                    	intent.putExtra("_id", id);
                    	// The parent id is sent along with the entry id so the edit screen knows
                    	// which body stat the entry belongs to.
                    	intent.putExtra("bstatParentRowId", mBodyStat.getBodyStatId());
                    	startActivity(intent);
                    	
                    	
                    	
                    }


                });
                
                /*
                 * When the user presses the delete button on an item
                 * The dbid key is passed from the button to the confirmation dialog by the tag
                 */
             
                delete.setOnClickListener(new View.OnClickListener() {
                	
                	
                    public void onClick(View ve){
                    	String text = "" + ve.getTag();
                    	// The id is stored on the adapter because the YES handler runs later and
                    	// reads deleteId then.
                    	deleteId = Long.parseLong(text);
                    	
                    	
                     	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    	// Because the dialog cannot be cancelled, only YES or NO closes it.
                    	builder.setCancelable(false);
                    	builder.setMessage("Are you sure you want to delete this entry forever?");
                    	 
                    	/*
                    	 * Set the "YES" button to delete the entry
                    	 */
                    	builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            				public void onClick(DialogInterface dialog, int id) {
            					
            					// Builds the entry from its id and deletes it through the shared
            					// database adapter.
            					BodyStatEntry mDeleteEntry = new BodyStatEntry(deleteId, mDbHelper, inflater, context);
            					mDeleteEntry.deleteEntry();
            					
            					// Reloads with the current range so the deleted row disappears.
            					populateList();
            					
            				}
            			});
                    	
                    	/*
                    	 * Set the "NO" button to exit the dialog
                    	 */
                    	builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
                    		public void onClick(DialogInterface dialog, int id) {
            					// Closes the dialog; nothing is deleted.
            					dialog.cancel();
            					
            					
            					
            				}
            			});
                    	 
                    	AlertDialog alertDialog = builder.create();
            			alertDialog.show();
                    	
                    }


                });
                
                return v;
        }
           	
    	
           	
    }
    
    /**
     * Builds the custom range dialog. The start and end pickers write minDateMillis and
     * maxDateMillis as soon as they close, and the list reloads when Done is pressed.
     */
    private void showDateRangeDialog() {
    	
    	/*
    	 * Create a drawable from our R.drawable.change_date_button in order to use as our dialog icon graphic
    	 */

    	Drawable mGroupIcon = ctx.getApplicationContext().getResources().getDrawable(R.drawable.change_date_button);
		
		/*
		 * Layout inflater
		 */
    	
    	View dialogLayout = mInflater.inflate(R.layout.dialog_date_range, null);
		
    	/*
    	 * Set the title of the dialog
    	 */
    	
    	View titleLayout = setDialogTitle("Custom Date Range", "Select a start and end date", mGroupIcon);
		
		/*
		 * Layout widgets
		 */
				
		final TextView startDate = (TextView) dialogLayout.findViewById(R.id.startDate);
		final TextView endDate = (TextView) dialogLayout.findViewById(R.id.endDate);
		
		/*
		 * Set the labels for the start and end date
		 */
		
		if (minDateMillis < 1) {
			// A start of 0, as set by "All", is shown as "Beginning" instead of a date.
			startDate.setText("Beginning");
		}
		else {
			DateTimeUtil.displayDateFromMillis(startDate, minDateMillis, userDateFormatPreference);
		}
		
		DateTimeUtil.displayDateFromMillis(endDate, maxDateMillis, userDateFormatPreference);
		
		/*
		 * Start Date and End Date listeners
		 */
		startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each tap creates a new picker; its dismiss listener reads the date that was
				// picked.
				final CalendarPicker cPicker = new CalendarPicker();
	        	
	            cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
	
	                    public void onDismiss(DialogInterface dialog) {
	                    	
	                 
	                    	Calendar tempCal = Calendar.getInstance();                   	
	                    	
	                    	
	                    
	                    	// When getDatePicked is not positive, tempCal keeps the current time,
	                    	// so the start becomes now.
	                    	if (cPicker.getDatePicked() > 0) {
	                    		tempCal.setTimeInMillis(cPicker.getDatePicked());
	                    	}
	                    	
	                    	// The range field changes right away, before Done is pressed.
	                    	minDateMillis = tempCal.getTimeInMillis();
	                    	
	                    	
	                    	/*
	                    	 * Display the date selected by the user
	                    	 */
	                    	DateTimeUtil.displayDateFromMillis(startDate, minDateMillis, userDateFormatPreference);
	                        
	                        	                      
	                    }
	                    });
			}

			
			
		});
		
		endDate.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Mirrors the start picker; it writes maxDateMillis and updates the end label.
				final CalendarPicker calPicker = new CalendarPicker();
	        	
				calPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
	
	                    public void onDismiss(DialogInterface dialog) {
	                    	
	                 
	                    	Calendar tempCal = Calendar.getInstance();                   	
	                    	
	                    	
	                    
	                    	// As with the start date, a pick that is not positive leaves the end
	                    	// at the current time.
	                    	if (calPicker.getDatePicked() > 0) {
	                    		tempCal.setTimeInMillis(calPicker.getDatePicked());
	                    	}
	                    	
	                    	// The value written here is the end bound used by the next query.
	                    	maxDateMillis = tempCal.getTimeInMillis();
	                    	
	                    	
	                    	/*
	                    	 * Display the date selected by the user
	                    	 */
	                    	DateTimeUtil.displayDateFromMillis(endDate, (maxDateMillis - 1), userDateFormatPreference);
	                        
	                        	                      
	                    }
	                    });
				
				
			}
		});

		// The dialog's title is the custom view built by setDialogTitle.
		showDialog(ctx, dialogLayout, titleLayout);
	
    }
    
/**
 * Inflates the shared dialog title layout and fills in the title, subtitle and icon; the caller
 * passes the result as a custom title.
 */
private View setDialogTitle(String title, String subTitle, Drawable icon) {
		
    	/* 
		 * Layout inflater
		 */
		View titleLayout = mInflater.inflate(R.layout.dialog_title_default, null);
		
		/* 
		 * Layout widgets
		 */
		
		final TextView dialogTitle = (TextView)titleLayout.findViewById(R.id.dialogTitle);
		final TextView dialogSubTitle = (TextView)titleLayout.findViewById(R.id.dialogSubTitle);
		final ImageView dialogIcon = (ImageView)titleLayout.findViewById(R.id.dialogIcon);
		
		/*
		 * Set the title, subtitle and icon of the dialog
		 */
		dialogTitle.setText(title);
		dialogSubTitle.setText(subTitle);
		dialogIcon.setImageDrawable(icon);
						
		return titleLayout;
	}
	
/**
 * Builds and shows a dialog with the given body and title; its only button is Done, which applies
 * the range held in the fields.
 */
private AlertDialog showDialog(Context context, View layout, View titleLayout) {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(layout);
    builder.setCustomTitle(titleLayout);
    
	// Done updates the header label and reloads the list with the range the pickers left in the
	// fields.
	builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int id) {
	
			
			/*
			 * Set the custom date display
			 */
			
			customDateRangeDisplay.setVisibility(View.VISIBLE);
			
			String beginDate = "Beginning";
			
			// A start of 0 or less is labelled "Beginning", the same rule as the dialog's start
			// label.
			if (minDateMillis > 0) {
				beginDate = DateTimeUtil.getDateFromMillis(minDateMillis, userDateFormatPreference);
			}
			
			customDateRangeDisplay.setText(beginDate + "\n to \n" + DateTimeUtil.getDateFromMillis(maxDateMillis, userDateFormatPreference));
			// The query uses minDateMillis and maxDateMillis exactly as the pickers set them.
			populateList();
			dialog.dismiss();
			
		}
	});
	
    AlertDialog alertDialog = builder.create();
	alertDialog.show();
	
	return alertDialog;
}
    
    
    
    /*
     * This creates a separate method for creating the titlebar at the top
     */
    
    private void setSectionLabel() {
    	
    	/*
    	 * Reference the titlebar label
    	 */
    	
    	final TextView label = (TextView) findViewById(R.id.sectionLabel);
    	
    	/*
    	 * Label the current section
    	 */
    	label.setText("BodyStats");
    	
    
    	
    	
    }
    
    /*
     * Also creates an onclick listener method for the section button
     */
    
   
    
    @Override
    public void onSectionClick(View v) {
    	
    	// The base class handles the section click first, then this screen navigates to the body
    	// stats section.
    	super.onSectionClick(v);
    	
    	/*
    	 * Go to the section selected in the titlebar
    	 */
    	TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
    	
       	
    }
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The shared R.menu.menu resource supplies the Dashboard, Settings and Help items.
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId,MenuItem item) {
        
        // Each known item starts its screen and returns true to mark the selection as handled.
        switch (item.getItemId()) {
	        case R.id.menuDashboard:
	            
	        	Intent launch = new Intent(getApplicationContext(), Dashboard.class);
	        	startActivity(launch);	
	            return true;
	            
	       case R.id.menuSettings:
	            	 
		        	launch = new Intent(getApplicationContext(), Settings.class);	
		            startActivity(launch);
		            return true;
	            
	        case R.id.menuHelp:
	            
	        	launch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
	        	startActivity(launch);
	            return true;
	        default:
	            // Other items are passed to the base class handler.
	            return super.onOptionsItemSelected(item);
        }
        
    }
	
    @Override
    protected void onResume() {
    	
    	
    	super.onResume();
    	
    	// Reloads on every return to this screen, so edits and deletes made in other screens show
    	// up here.
    	populateList();
    	
    
    }

	@Override
	protected void onStop() {
		
		// Stops the tracker that onCreate started.
		super.onStop();

		
		/*
		 * Close the tracker when it's finished
		 */
        tracker.stopTracker();
	}
	
	@Override
    protected void onDestroy() {
		
		super.onDestroy();
		// Closed after the base class is destroyed, the last step for the database opened in
		// onCreate.
		mDbHelper.close();

    }
        
    
    
}
