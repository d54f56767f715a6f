/*
 * Shows the timed exercise log entries for one day in a list, with a header for moving between
 * days, tabs, a menu and optional gestures. onCreate sets the viewed day to now, builds the header
 * and computes that day's query bounds. onResume, and every date change or deletion, starts
 * populateTimedHistory. That task queries in the background, then sets a new adapter on the UI
 * thread and closes the cursor it replaced. The adapter fills each row and attaches handlers to
 * view, edit or delete an entry.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ExerciseEntryTimed;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.CymeRex.Util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * List activity for the timed tab; it also acts as its own gesture listener, which is registered
 * only when the gesture preference is "on".
 */
public class DailyLogExercisesTime extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {

	// Context Variables
	private final Context ctx = this;
	/**
	 * Opened in onCreate and closed in onDestroy; the adapter, the delete handler and the
	 * background query all use this one instance.
	 */
	private Dbadapter mDbHelper;
	/**
	 * Filled by setEntryDateRange; elements 0 and 1 are copied into minDate and maxDate, the
	 * bounds passed to the query.
	 */
	private long[] dateRange;
	private TextView date;
	/**
	 * The instant whose day is being viewed; the back and forward buttons move it by 24 hours and
	 * the calendar picker can replace it.
	 */
	private long dateInMillis;
	private String userDistanceUnitPreference;
	private String userDateFormatPreference;
	private long minDate;
	private long maxDate;
	private Intent launch;
	/**
	 * Replaced by each populateTimedHistory run and closed in onStop; onResume queries again, so a
	 * closed cursor is not reused.
	 */
	private Cursor timedExerciseEntryCursor;

	// UI Elements
	private Button topTab1, topTab2;

	// List header
	private LayoutInflater inflater;
	/**
	 * Holds the date navigation controls and the emptyText view that populateTimedHistory shows or
	 * hides.
	 */
	private View headerView;

	// GA Tracker Helper Class
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	// Gesture Library
	private GestureLibrary mLibrary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_activity_exercises_timed);

		// grab the user's distance unit and date format preferences
		userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);

		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		tracker.startTracker(this);
		tracker.trackPageView("DailyActivity/Exercises/Timed");

		// disable on item click listener
		getListView().setClickable(false);

		// set Calendar
		Calendar tempCal = Calendar.getInstance();
		dateInMillis = tempCal.getTimeInMillis();

		// The order matters: setListHeader assigns the date view that setEntryDateRange writes
		// into. No query is run here, because onResume follows onCreate and calls populateList.
		setSectionLabel();
		setTopTabs();
		setListHeader();
		setEntryDateRange();
		
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        String gesturePref = SelectedPreferences.getUserDisplayGesturesPreference(this);
        // Any value other than "on" hides the overlay and leaves mLibrary null, so
        // onGesturePerformed can only run with a loaded library.
        if(gesturePref.equals("on")){
	        mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        // If the gesture file cannot be loaded, the activity is finished.
	        if (!mLibrary.load()) {
	            finish();
	        }
	 
	        gestures.addOnGesturePerformedListener(this);
        }else{
        	gestures.setGestureVisible(false);
        }
	
	}
	
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
 
        // recognize returns predictions best score first, so only the top one is checked. Scores
        // of 1.0 or less, and names not listed below, are ignored.
        if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
            String action = predictions.get(0).name;
            if ("newExercise".equals(action)) {
            	Intent intent = new Intent(ctx, ExercisesNew.class);
            	startActivity(intent);
            }else if ("newMuscleGroup".equals(action)) {
            	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
            	startActivity(intent);
            }else if ("newBodyStat".equals(action)) {
            	Intent intent = new Intent(ctx, BodyStatsNew.class);
            	startActivity(intent);
            }else if ("newGoal".equals(action)) {
            	Intent intent = new Intent(ctx, GoalsNew.class);
            	startActivity(intent);
            } else if ("quicklog".equals(action)) {
                Intent intent = new Intent(ctx, QuickLog.class);
                startActivity(intent);
            }else if ("help".equals(action)) {
                Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
                startActivity(intent);
            }else if ("dashboard".equals(action)) {
                Intent intent = new Intent(ctx, Dashboard.class);
                startActivity(intent);
            }else if ("swipeLeft".equals(action)) {
                // swiping left does nothing on this tab
            }else if ("swipeRight".equals(action)) {
                // CLEAR_TOP reuses an existing weight-tab activity in the task instead of stacking
                // a new one.
                Intent intent = new Intent(ctx, DailyLogExercisesWeight.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
	
	

	/**
	 * One listener serves the header controls and both tabs, and branches on the clicked view's
	 * id.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even if haptic feedback is
			// turned off on the view.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			case R.id.date:
				final CalendarPicker cPicker = new CalendarPicker();
				Dialog dialog = cPicker.showCalendarPicker(ctx);
				// The picked date is read when the dialog is cancelled. A getDatePicked() of 0 or
				// less means nothing was picked, so the current day is kept.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// get the date that the user picked.
						Calendar tempCal = Calendar.getInstance();
						if (cPicker.getDatePicked() > 0) {
							tempCal.setTimeInMillis(cPicker.getDatePicked());
						} else {
							tempCal.setTimeInMillis(dateInMillis);
						}
						dateInMillis = tempCal.getTimeInMillis();

						setEntryDateRange();
						populateList();
					}
				});
				break;
			case R.id.backButton:
				// 86400000 ms is 24 × 60 × 60 × 1000, or one day. After the shift the range must
				// be recomputed before requerying, or the old bounds would be used.
				dateInMillis = dateInMillis - 86400000;
				setEntryDateRange();
				populateList();
				break;
			case R.id.forwardButton:
				dateInMillis = dateInMillis + 86400000;
				setEntryDateRange();
				populateList();
				break;
			case R.id.top_tab1:
				launch = new Intent(getApplicationContext(), DailyLogExercisesWeight.class);
				launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launch);
				break;
			case R.id.top_tab2:
				// The timed tab reopens this same activity with CLEAR_TOP.
				launch = new Intent(getApplicationContext(), DailyLogExercisesTime.class);
				launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launch);
				break;
			}
		}

	};

	private void setTopTabs() {
		topTab2 = (Button) findViewById(R.id.top_tab2);
		topTab1 = (Button) findViewById(R.id.top_tab1);
		topTab1.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		// Marks the timed tab as the current one.
		topTab2.setSelected(true);
	}

	/*
	 * Gets the date range of the day currently being viewed for our database
	 * query, and displays that date.
	 */
	private void setEntryDateRange() {
		dateRange = DateTimeUtil.getDateRange(dateInMillis, 1);
		minDate = dateRange[0];
		maxDate = dateRange[1];

		DateTimeUtil.displayDateFromMillis(date, dateInMillis, userDateFormatPreference);
	}

	/*
	 * Sets the list header. It serves as the date navigation header as well as
	 * the header for the listView.
	 */
	private void setListHeader() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The header is added here, before populateTimedHistory sets any adapter on the list.
		headerView = inflater.inflate(R.layout.routines_history_header, null);
		getListView().addHeaderView(headerView);

		TextView txtRoutineName = (TextView) headerView.findViewById(R.id.routineName);
		txtRoutineName.setText("Currently Viewing");
		// Removes the drawables that the shared header layout puts around the title.
		txtRoutineName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		ImageView backButton = (ImageView) headerView.findViewById(R.id.backButton);
		ImageView forwardButton = (ImageView) headerView.findViewById(R.id.forwardButton);
		date = (TextView) headerView.findViewById(R.id.date);
		date.setOnClickListener(mClickListener);
		backButton.setOnClickListener(mClickListener);
		forwardButton.setOnClickListener(mClickListener);
	}

	/**
	 * Populates the timed exercise listView.
	 */
	private void populateList() {
		// Each call starts a new task, so the database query runs off the UI thread.
		new populateTimedHistory().execute();
	}

	/**
	 * Sets the Label for this Section of the app.
	 */
	private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText(" Daily Activity");
	}

	/**
	 * This is called when the user clicks the section label ("Daily Activity").
	 */
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_DAILY_ACTIVITY);
	}

	/*
	 * Inflate our menu
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/*
	 * Handle user menu clicks
	 * 
	 * @see
	 * android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent launch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launch);
			return true;
		case R.id.menuSettings:
			Intent launch2 = new Intent(getApplicationContext(), Settings.class);
			startActivity(launch2);
			return true;
		case R.id.menuHelp:
			Intent launch3 = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(launch3);
			return true;
		default:
			// Ids not handled above go to onOptionsItemSelected.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is requeried on every resume, so edits and deletions made in other activities
		// are shown on return.
		populateList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The isClosed check avoids closing a cursor that populateTimedHistory already closed as
		// the previous one.
		if (timedExerciseEntryCursor != null && !(timedExerciseEntryCursor.isClosed())) {
			timedExerciseEntryCursor.close();
		}
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	/**
	 * Custom CursorAdapter for the timed exercise entries of the day being
	 * viewed.
	 */
	public class mTimedExerciseHistoryAdapter extends CursorAdapter {

		/**
		 * These fields hold the views of the row most recently bound. newView depends on bindView
		 * having just set them to the new row before it attaches its listeners.
		 */
		View v;
		TextView txtExerciseName;
		TextView txtEditEntry;
		TextView txtEntryNote;
		ImageView imgDelete;

		TextView txtTime;
		TextView txtDistance;
		TextView txtElevation;
		TextView txtResistance;
		TextView txtPace;

		Cursor getParentCursor;
		Long[] editRowsArray;
		long parentId;
		long deleteId;
		String hours;
		String minutes;
		String seconds;

		final LayoutInflater inflater = LayoutInflater.from(ctx);
		final Calendar mCalendar = Calendar.getInstance();

		public mTimedExerciseHistoryAdapter(Context context, Cursor c) {
			super(context, c);

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			txtExerciseName = (TextView) view.findViewById(R.id.entryDate);
			txtTime = (TextView) view.findViewById(R.id.time);
			txtDistance = (TextView) view.findViewById(R.id.distance);
			txtElevation = (TextView) view.findViewById(R.id.elevation);
			txtResistance = (TextView) view.findViewById(R.id.resistance);
			txtEditEntry = (TextView) view.findViewById(R.id.editEntry);
			txtEntryNote = (TextView) view.findViewById(R.id.entryNote);
			imgDelete = (ImageView) view.findViewById(R.id.delete);
			txtPace = (TextView) view.findViewById(R.id.pace);

			// A new array for each bind, so each row's edit tag keeps its own pair: [0] is the
			// parent exercise id or null, and [1] is the entry id.
			editRowsArray = new Long[2];
			parentId = cursor.getLong(cursor
					.getColumnIndex("exerciseParentRowId"));

			// Recycled rows keep the text and tag of earlier rows, so these are cleared. A null
			// tag makes the name click do nothing.
			txtExerciseName.setText("");
			txtExerciseName.setTag(null);
			if (parentId > 0) {
				// get the exercise name from the parent table
				getParentCursor = mDbHelper.getExercise(parentId);
				// The activity takes charge of this per-row parent cursor.
				startManagingCursor(getParentCursor);

				// get the exercise name as specified by the parent table
				if (getParentCursor.getCount() > 0) {
					txtExerciseName.setText(getParentCursor
							.getString(getParentCursor
									.getColumnIndex("exercises")));
					txtExerciseName
							.setTag(getParentCursor.getLong(getParentCursor
									.getColumnIndex("_id")));
					// add the parent row to the array
					editRowsArray[0] = getParentCursor.getLong(getParentCursor
							.getColumnIndex("_id"));
				}

			}

			// add the rowID of this exercise to the array
			editRowsArray[1] = cursor.getLong(cursor
					.getColumnIndex("_id"));
			txtEditEntry.setTag(editRowsArray);

			// set time
			long differenceInMillis = cursor.getLong(cursor
					.getColumnIndex("time"));
			// The time column holds a duration in milliseconds, which is converted to text.
			txtTime.setText(DateTimeUtil.getTimeConverted(differenceInMillis));

			txtEntryNote.setText(cursor
					.getString(cursor.getColumnIndex("entryNotes")));
			// The distance text is followed by the unit in parentheses. For example, "5.2" with a
			// unit of "km" shows "5.2 (km)".
			txtDistance.setText(cursor.getString(cursor
					.getColumnIndex("distance"))
					+ " (" + userDistanceUnitPreference + ")");
			txtElevation.setText(cursor.getString(cursor
					.getColumnIndex("elevation")));
			txtResistance.setText(cursor.getString(cursor
					.getColumnIndex("resistance")));
			txtPace.setText(Util.roundOneDecimal(cursor.getFloat(cursor
					.getColumnIndex("pace")))
					+ userDistanceUnitPreference + "/hr");
			// The delete tag carries this entry's row id.
			imgDelete.setTag(cursor.getLong(cursor
					.getColumnIndex("_id")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			v = inflater.inflate(R.layout.exercises_row_history_timed, null);
			// Binding first makes the fields point at this row's widgets. Listeners are attached
			// only once for each created view, but they read the view's tag when clicked, so a
			// recycled row acts on the entry bound to it last.
			bindView(v, context, cursor);

			// clicking the exercise name views the exercise
			txtExerciseName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v.getTag() == null) {
						return;
					}
					// The tag is a Long, and it is turned into a long by way of its string form.
					String tag = v.getTag() + ""; // get the id of the exercise
													// (parent id), into a String
					long rowId = Long.parseLong(tag); // turn our String into a
														// long

					Intent launch = new Intent(getApplicationContext(), ExercisesView.class);
					launch.putExtra("_id", rowId); // rowId
					startActivity(launch);
				}
			});

			txtEditEntry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Long[] rowsArray = (Long[]) v.getTag();
					long mExerciseRowId = 0;
					// A missing parent id or entry id is sent to the editor as 0.
					if (rowsArray[0] != null) {
						// add the value to the local variable
						mExerciseRowId = rowsArray[0];
					}
					long rowId = 0;
					if (rowsArray[1] != null) {
						// add the value to the local variable
						rowId = rowsArray[1];
					}
					Intent launch = new Intent(getApplicationContext(),
							ExercisesEditEntryTimed.class);
					launch.putExtra("_id", rowId); // rowId
					launch.putExtra("checkTask", Dbadapter.REFERAL_DAILY_ACTIVITY);
					launch.putExtra("exerciseParentRowId",
							mExerciseRowId); // parent rowId
					startActivity(launch);
				}
			});

			imgDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String text = v.getTag() + "";
					// deleteId is stored in a field because the YES handler runs later and reads
					// it from there.
					deleteId = Long.parseLong(text);
					// confirm deletion of the entry

					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// A dialog that cannot be cancelled forces a choice between YES and NO.
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this entry forever?");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ExerciseEntryTimed mDeleteEntry = new ExerciseEntryTimed(deleteId, mDbHelper, ctx, inflater);
							mDeleteEntry.deleteEntry();
							// The list is requeried so the deleted row goes away.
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

			return v;
		}

	}

	/**
	 * AsyncTask to populate the listView with timed exercise entries.
	 * 
	 */
	private class populateTimedHistory extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Captured on the UI thread before doInBackground replaces the shared field, so the old
		 * cursor can still be closed afterwards.
		 */
		private Cursor previousCursor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			previousCursor = timedExerciseEntryCursor;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// get the timed exercise entries for the day being viewed
				timedExerciseEntryCursor = mDbHelper.getDailyLogEntriesTimedExercises(minDate, maxDate);
			} catch (IllegalStateException e) {
				return 0;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			TextView emptyText = (TextView) headerView.findViewById(R.id.emptyText);

			// If the cursor is null or was closed, for example by onStop while the task ran, the
			// list is left as it is.
			if (timedExerciseEntryCursor != null && !timedExerciseEntryCursor.isClosed()) {

				// With zero rows, the empty message in the header is shown.
				if (timedExerciseEntryCursor.getCount() < 1) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.GONE);
				}

				// instantiate the custom CursorAdapter
				mTimedExerciseHistoryAdapter adapter = new mTimedExerciseHistoryAdapter(
						getApplicationContext(), timedExerciseEntryCursor);

				// The old cursor is closed only after the new adapter replaces it, so the list is
				// never left holding a closed cursor.
				setListAdapter(adapter);
				if (previousCursor != null && previousCursor != timedExerciseEntryCursor
						&& !previousCursor.isClosed()) {
					previousCursor.close();
				}
			}

		}
	}
}
