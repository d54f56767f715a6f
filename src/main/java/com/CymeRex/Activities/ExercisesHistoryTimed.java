/*
 * Shows the logged history of one timed exercise as a list limited to a date range, with a header
 * that holds the exercise name, the range label and a spinner of preset ranges. onCreate reads the
 * user's date format and distance unit, opens the database, builds the Exercise from the "_id"
 * extra and sets a 30-day default range before building the tabs, header and optional gesture
 * overlay. Spinner choices, the custom range dialog, deletions and onResume all write the shared
 * minDateMillis and maxDateMillis fields or reuse them, then call populateList. populateList runs
 * a background query for that range, and the result is bound to rows through
 * mTimedExerciseHistoryAdapter. Rows open the edit screen or delete an entry by the id stored in
 * their tags.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.ExerciseEntryTimed;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.CymeRex.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class ExercisesHistoryTimed extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Opened in onCreate and closed in onDestroy, so every query, edit and delete runs between
	 * those two callbacks.
	 */
	private Dbadapter mDbHelper;
	private Exercise mExercise;
	/**
	 * Cursor currently bound to the list. Each refresh replaces it and closes the old one only
	 * after the new adapter is set.
	 */
	private Cursor timedExerciseEntryCursor;
	/**
	 * Start and end of the shown range in epoch milliseconds. The query reads them when it runs,
	 * so they must be set before populateList is called. A start of 0 means the range has no lower
	 * bound and is shown as "Beginning".
	 */
	private long minDateMillis;
	private long maxDateMillis;
	/**
	 * Scratch pair returned by DateTimeUtil.getDateRange; index 0 is copied to the start and index
	 * 1 to the end.
	 */
	private long[] dateRangeMillis = new long[2];
	private TextView customDateRangeDisplay;
	private String userDateFormatPreference;
	private String userDistanceUnitPreference;

	/**
	 * Loaded only when the gesture preference is "on"; onGesturePerformed is registered only in
	 * that case, so it never runs while this is unset.
	 */
	private GestureLibrary mLibrary;

	private View headerView;
	private LayoutInflater inflater;
	private Bundle extras;

	private final Context ctx = this;

	/**
	 * Handles clicks for the header name, the range label and the four top tabs. Each tab passes
	 * the current exercise id on to its screen, and tab 4 opens this same history screen again.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Haptic feedback ignores the view's own setting, so every click vibrates even if the
			// view has haptics turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			case R.id.itemName:
				showExerciseDescription();
				break;
			case R.id.customDateRange:
				showDateRangeDialog();
				break;
			case R.id.top_tab1: {
				Intent launch;
				launch = new Intent(getApplicationContext(), ExercisesView.class);
				launch.putExtra("_id", mExercise.getExerciseId());
				launch.putExtra("type", 4);
				startActivity(launch);
				break;
			}
			case R.id.top_tab2: {
				Intent launch;
				launch = new Intent(getApplicationContext(), ExercisesLogTimed.class);
				launch.putExtra("_id", mExercise.getExerciseId());
				startActivity(launch);
				break;
			}
			case R.id.top_tab3: {
				Intent launch;
				launch = new Intent(getApplicationContext(), ExercisesStatsTimed.class);
				launch.putExtra("_id", mExercise.getExerciseId());
				startActivity(launch);
				break;
			}
			case R.id.top_tab4: {
				Intent launch;
				launch = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
				launch.putExtra("_id", mExercise.getExerciseId());
				startActivity(launch);
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Started in onCreate and stopped in onStop.
	 */
	private final AnalyticsHelper tracker = new AnalyticsHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.exercises_history_timed);

        userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
        userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);

        tracker.startTracker(this);
		tracker.trackPageView("Exercises/History/Timed");

        //open up database adapter
        this.mDbHelper = new Dbadapter(this);
        mDbHelper.open();

        // Set list header banner ad
  		AdHelper.setListAdHeader(this, getListView());
        
	    // Caching the inflater
        this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.extras = getIntent().getExtras();

        // Extract the exercise ID
        if(extras != null) {
        	// With no extras the Exercise is built without an id, and every later use of
        	// getExerciseId depends on what that constructor gives back.
        	mExercise = new Exercise(mDbHelper, extras.getLong("_id"), ctx, inflater);
        }else{
        	mExercise = new Exercise(mDbHelper, ctx, inflater);
        }

        // Set the default display date range in milliseconds
    	Calendar tempCal = Calendar.getInstance();
    	// The default matches spinner position 0, so the first list and the first spinner choice
    	// cover the same 30 days.
    	dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 30);
    	maxDateMillis = dateRangeMillis[1];
		minDateMillis = dateRangeMillis[0];

        // Top title bar
        setSectionLabel();

        // Set toggle buttons
        setTopTabs();

        // Set list headers
        setListHeader();

        // Gesture support
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        	// If the gesture library can't be loaded, the activity finishes rather than run with a
        	// listener and no library.
        	if (!mLibrary.load()) {
        		this.finish();
        	}
        	gestures.addOnGesturePerformedListener(this);
        } else {
        	// With gestures off no listener is added, so mLibrary stays null and is never read.
        	gestures.setGestureVisible(false); // hide gestures
        }
		
	}

	/**
	 * Only the first prediction counts, since recognize returns the predictions ordered best score
	 * first. It must score above 1.0, so weak matches do nothing. "swipeRight" goes back to the
	 * stats screen for the same exercise, and FLAG_ACTIVITY_CLEAR_TOP reuses that screen if it is
	 * already on the back stack.
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
        if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
        	final String action = predictions.get(0).name;
        	Intent intent;
        	if ("newExercise".equals(action)) {
        		intent = new Intent(ctx, ExercisesNew.class);
        		startActivity(intent);
        	} else if ("newMuscleGroup".equals(action)) {
        		intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
        		startActivity(intent);
        	} else if ("newBodyStat".equals(action)) {
        		intent = new Intent(ctx, BodyStatsNew.class);
        		startActivity(intent);
        	} else if ("newGoal".equals(action)) {
        		intent = new Intent(ctx, GoalsNew.class);
        		startActivity(intent);
        	} else if ("quicklog".equals(action)) {
        		intent = new Intent(ctx, QuickLog.class);
        		startActivity(intent);
        	} else if ("help".equals(action)) {
        		intent = new Intent(ctx, SettingsHelpQuickstart.class);
        		startActivity(intent);
        	} else if ("dashboard".equals(action)) {
        		intent = new Intent(ctx, Dashboard.class);
        		startActivity(intent);
        	} else if ("swipeLeft".equals(action)) {
        		// no action on swipe left
        	} else if ("swipeRight".equals(action)) {
        		intent = new Intent(ctx, ExercisesStatsTimed.class);
	        	intent.putExtra("_id", mExercise.getExerciseId());
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
        	}
        }
	}

	/**
	 * Tab 4 is marked selected because this screen is the history tab.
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
        topTab4.setSelected(true);
	}

	private void showExerciseDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
    	itemDetails.displayDetailsDialog(ctx, mExercise.getExerciseId(), ItemDescriptionHelper.EXERCISE_TIMED_ITEM, inflater, mDbHelper);
	}

	/**
	 * The header is added to the list view, so it scrolls with the rows and holds the emptyText
	 * view that populateTimedHistory toggles. customDateRangeDisplay must be set here before
	 * updateCustomDateRange or the Done button can use it.
	 */
	private void setListHeader() {
		// Inflate layout for list header view always on top
	    headerView = inflater.inflate(R.layout.list_header_date_range, null);
	    getListView().addHeaderView(headerView);

	    TextView txtExerciseName = (TextView)headerView.findViewById(R.id.itemName);
		customDateRangeDisplay = (TextView)headerView.findViewById(R.id.customDateRange);
		txtExerciseName.setText(mExercise.getExerciseName());
		txtExerciseName.setOnClickListener(mClickListener);
		customDateRangeDisplay.setOnClickListener(mClickListener);

		txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stopwatch_icon_small_info), null, null, null);

		// Set spinner for checking history over a pre-defined range of days
		Spinner rangeSpinner = (Spinner) findViewById(R.id.rangeSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.history_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rangeSpinner.setAdapter(adapter);

		// Each preset builds its range from the current time, then updates the label and reloads
		// the list. Position 3 keeps only the end of a 1-day range and sets the start to 0, so the
		// query has no lower bound and the dialog shows "Beginning". Position 4 only opens the
		// dialog, and the list is reloaded when Done is pressed.
		rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Scratch calendar shared by the cases; each case makes a new instance and sets it
			// back to null after use.
			Calendar tempCal;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: //30 days ago
					tempCal = Calendar.getInstance();
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 30);
					minDateMillis = dateRangeMillis[0];
					maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;
					break;
				case 1: //60 days ago
					tempCal = Calendar.getInstance();
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 60);
				   	minDateMillis = dateRangeMillis[0];
				   	maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;
					break;
				case 2: //90 days ago
					tempCal = Calendar.getInstance();
					dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 90);
				   	minDateMillis = dateRangeMillis[0];
				   	maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;
					break;
				case 3: //all history
					tempCal = Calendar.getInstance();
			    	dateRangeMillis = DateTimeUtil.getDateRange(tempCal.getTimeInMillis(), 1);
					minDateMillis = (long) 0;
					maxDateMillis = dateRangeMillis[1];
					updateCustomDateRange();
					populateList();
					tempCal = null;
					break;
				case 4: //custom range
					showDateRangeDialog();
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
         });
	}

	/**
	 * Builds the three-line label "start \n to \n end" in the user's date format. Unlike the Done
	 * button, it formats a start of 0 as a real date rather than "Beginning".
	 */
	private void updateCustomDateRange() {
    	customDateRangeDisplay.setText(DateTimeUtil.getDateFromMillis(minDateMillis, userDateFormatPreference) + "\n to \n" + DateTimeUtil.getDateFromMillis(maxDateMillis, userDateFormatPreference));
	}

	/**
	 * Opens a dialog that shows the current range and lets each end be changed with a calendar
	 * picker. The pickers write minDateMillis and maxDateMillis at once when they close, but the
	 * list is only reloaded when Done is pressed.
	 */
	private void showDateRangeDialog() {
		Drawable mGroupIcon = ctx.getApplicationContext().getResources().getDrawable(R.drawable.change_date_button);
		View dialogLayout = inflater.inflate(R.layout.dialog_date_range, null);
		View titleLayout = setDialogTitle("Custom Date Range", "Select a start and end date", mGroupIcon);

		final TextView startDate = (TextView)dialogLayout.findViewById(R.id.startDate);
		final TextView endDate = (TextView)dialogLayout.findViewById(R.id.endDate);

		// A start below 1 means "all history" (start 0) and is shown as "Beginning" instead of a
		// date.
		if (minDateMillis < 1) {
			startDate.setText("Beginning");
		} else {
			DateTimeUtil.displayDateFromMillis(startDate, minDateMillis, userDateFormatPreference);
		}

		DateTimeUtil.displayDateFromMillis(endDate, maxDateMillis, userDateFormatPreference);

		startDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final CalendarPicker cPicker = new CalendarPicker();
				cPicker.showCalendarPicker(ctx).setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								Calendar tempCal = Calendar.getInstance();
								// A picked value of 0 or less counts as no pick, and the start
								// falls back to the current time.
								if(cPicker.getDatePicked()>0) {
									tempCal.setTimeInMillis(cPicker.getDatePicked());
								}
								minDateMillis = tempCal.getTimeInMillis();
								DateTimeUtil.displayDateFromMillis(startDate, minDateMillis, userDateFormatPreference);
							}
						});
			}
		});

		endDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final CalendarPicker calPicker = new CalendarPicker();
				calPicker.showCalendarPicker(ctx).setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								Calendar tempCal = Calendar.getInstance();
								// As with the start, no pick falls back to the current time. The
								// stored end is the picked value itself, while the label shows one
								// millisecond earlier.
								if(calPicker.getDatePicked()>0) {
									tempCal.setTimeInMillis(calPicker.getDatePicked());
								}
								maxDateMillis = tempCal.getTimeInMillis();
								DateTimeUtil.displayDateFromMillis(endDate, maxDateMillis-1, userDateFormatPreference);
							}
						});
			}
		});

		showDialog(ctx, dialogLayout, titleLayout);
	}

    /**
     * Set the layout of the dialog title with text and an icon.
     */
	private View setDialogTitle(String title, String subTitle, Drawable icon) {
		View titleLayout = inflater.inflate(R.layout.dialog_title_default, null);

		TextView dialogTitle = (TextView)titleLayout.findViewById(R.id.dialogTitle);
		TextView dialogSubTitle = (TextView)titleLayout.findViewById(R.id.dialogSubTitle);
		ImageView dialogIcon = (ImageView)titleLayout.findViewById(R.id.dialogIcon);

		dialogTitle.setText(title);
		dialogSubTitle.setText(subTitle);
		dialogIcon.setImageDrawable(icon);

		return titleLayout;
	}

    /**
     * Shows a dialog with the given layout and custom title; pressing "Done"
     * applies the selected date range and refreshes the list.
     */
    private AlertDialog showDialog(Context context, View layout, View titleLayout) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setView(layout);
    	builder.setCustomTitle(titleLayout);

    	// confirm button will process user info on press
    	builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
    		@Override
			public void onClick(DialogInterface dialog, int id) {
				// if a custom date is picked make sure this still displays
				customDateRangeDisplay.setVisibility(View.VISIBLE);

				String beginDate = "Beginning";
				// A start of 0 or less shows "Beginning"; for example, after the "all history"
				// preset the label reads "Beginning \n to \n <today's end>".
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

	/**
	 * Binds each row of the timed-entries cursor: date, converted time, note, distance, elevation,
	 * resistance and pace. Row views are kept in fields that bindView overwrites on each call, so
	 * they always refer to the row most recently bound.
	 */
	public class mTimedExerciseHistoryAdapter extends CursorAdapter {
		TextView txtEntryDate;
		TextView txtTime;
		TextView txtDistance;
		TextView txtElevation;
		TextView txtResistance;
		TextView txtEntryNote;
		TextView txtEditEntry;
		TextView txtPace;
		ImageView imgDelete;
		/**
		 * Shared by all rows; it is set by each delete click just before its confirmation dialog
		 * opens, and read by the YES handler.
		 */
		long deleteId;
		String hours;
		String minutes;
		String seconds;
		View v;
		Calendar mCalendar = Calendar.getInstance();

		public mTimedExerciseHistoryAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			txtEntryDate = (TextView)view.findViewById(R.id.entryDate);
			txtTime = (TextView)view.findViewById(R.id.time);
			txtDistance = (TextView)view.findViewById(R.id.distance);
			txtElevation = (TextView)view.findViewById(R.id.elevation);
			txtResistance = (TextView)view.findViewById(R.id.resistance);
			txtEditEntry = (TextView)view.findViewById(R.id.editEntry);
			txtEntryNote = (TextView)view.findViewById(R.id.entryNote);
			txtPace = (TextView)view.findViewById(R.id.pace);
			imgDelete = (ImageView)view.findViewById(R.id.delete);


			// Columns are looked up by name: date, time, entryNotes, distance, elevation,
			// resistance, pace and _id must all be in the cursor the query returns.
			DateTimeUtil.displayDateFromMillis(txtEntryDate, cursor.getLong(cursor.getColumnIndex("date")), userDateFormatPreference);
			txtTime.setText(DateTimeUtil.getTimeConverted(cursor.getLong(cursor.getColumnIndex("time"))));
			txtEntryNote.setText(cursor.getString(cursor.getColumnIndex("entryNotes")));
			txtDistance.setText(cursor.getString(cursor.getColumnIndex("distance")) + userDistanceUnitPreference);
			txtElevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
			txtResistance.setText(cursor.getString(cursor.getColumnIndex("resistance")));
			// Pace is rounded to one decimal and shown per hour in the user's distance unit, e.g.
			// 7.25 with unit "mi" shows as about "7.3mi/hr" (depending on how Util.roundOneDecimal
			// rounds).
			txtPace.setText(Util.roundOneDecimal(cursor.getFloat(cursor.getColumnIndex("pace"))) + userDistanceUnitPreference + "/hr");
			// The row's _id is kept in the tags. Listeners are attached only once in newView, so
			// when a view is reused, the next bindView updates these tags and the same listeners
			// act on the new row.
			imgDelete.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			txtEditEntry.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.exercises_row_history_timed, null);
			// bindView is called here first so txtEditEntry and imgDelete point at this new row's
			// views before listeners are attached to them.
			bindView(v, context, cursor);

			// Edit specific entry if pencil and paper icon clicked on
			txtEditEntry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// fetch current row
					String text = "" + v.getTag();
					// The tag is read back as text and parsed into the entry id.
					long id = Long.parseLong(text);

					// go directly to edit entry screen for that row
					Intent intent = new Intent(ctx, ExercisesEditEntryTimed.class);
					intent.putExtra("_id", id);
					intent.putExtra("exerciseParentRowId", mExercise.getExerciseId());
					intent.putExtra("checkTask", Dbadapter.REFERAL_EXERCISE_HISTORY);
					startActivity(intent);
			}});

			// Delete entire entry if trash can icon clicked on
			imgDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String text = "" + v.getTag();
					deleteId = Long.parseLong(text);

					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// Not cancelable, so the dialog can only be closed by YES or NO.
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this entry forever?");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
							// Deletes the entry named by deleteId, then reloads the list so the
							// row disappears.
							ExerciseEntryTimed mDeleteEntry = new ExerciseEntryTimed(deleteId, mDbHelper, ctx, inflater);
							mDeleteEntry.deleteEntry();
									populateList(); // refresh list
							}
					});
					builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
							}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}});
			return v;
		}
	}

	/**
	 * Queries the entries in the background and swaps them into the list on the UI thread. Result
	 * 1 means a new cursor was fetched and 0 means the query threw IllegalStateException, in which
	 * case the list is left as it was.
	 */
	private class populateTimedHistory extends AsyncTask<Void, Integer, Integer> {

		mTimedExerciseHistoryAdapter adapter;
		// The cursor of the list shown so far, released once the new list replaces it.
		Cursor previousCursor;

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Each run replaces the field with a new cursor, registered with the activity
				// through startManagingCursor; the one before is released once the new list is set.
				previousCursor = timedExerciseEntryCursor;
				timedExerciseEntryCursor = mDbHelper.getTimedExerciseEntries(mExercise.getExerciseId(), minDateMillis, maxDateMillis);
		        startManagingCursor(timedExerciseEntryCursor);
			}catch (IllegalStateException e) {
				return 0;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if(result == 1) {
				// Don't touch a closed cursor!
				if(!timedExerciseEntryCursor.isClosed())
				{
					TextView emptyText = (TextView) headerView.findViewById(R.id.emptyText);
					// An empty result shows the header's empty message; any rows hide it.
					if (timedExerciseEntryCursor.getCount() < 1) {
						emptyText.setVisibility(View.VISIBLE);
					} else {
						emptyText.setVisibility(View.GONE);
					}

					// bind the timed entries to the list
					adapter = new mTimedExerciseHistoryAdapter(getApplicationContext(), timedExerciseEntryCursor);
					setListAdapter(adapter);
					// The old cursor is stopped and closed only after setListAdapter, because the
					// list was still reading from it until then. On the first run there is no old
					// cursor.
					if (previousCursor != null) {
						stopManagingCursor(previousCursor);
						previousCursor.close();
					}
				}
			}
		}
	}

	/**
	 * Each call starts a new task; it is called from the spinner, the Done button, deletions and
	 * onResume.
	 */
	private void populateList() {
		// Fetch the timed entries in the selected date range from the database
    	new populateTimedHistory().execute();
    }

	private void setSectionLabel() {
        TextView sectionTitle = (TextView) findViewById(R.id.sectionLabel);
        sectionTitle.setText("Exercises");
	}

	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		// The title bar's section tap goes to the exercises section.
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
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
    	Intent intent;
    	// Items this menu does not handle are passed to the base class.
    	switch (item.getItemId()) {
    	case R.id.menuDashboard:
			intent=new Intent(getApplicationContext(), Dashboard.class);
			startActivity(intent);
			return true;
		case R.id.menuSettings:
			intent=new Intent(getApplicationContext(), Settings.class);
			startActivity(intent);
			return true;
		case R.id.menuHelp:
			intent=new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		// Reloading on resume shows entries changed on the edit screen or elsewhere when the user
		// comes back.
		super.onResume();
		// Refresh list
		populateList();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onStop() {
        super.onStop();
        tracker.stopTracker();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; nothing here may query it after this.
		mDbHelper.close();
	}
}
