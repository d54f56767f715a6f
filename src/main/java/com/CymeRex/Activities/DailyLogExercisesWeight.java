/*
 * Shows one day's weight-exercise log as an expandable list. Each group row is a log entry with
 * its exercise name, and each child row is one of its sets with reps and weight; the last child
 * also shows the entry's note. The shown day lives in dateInMillis. setEntryDateRange turns it
 * into the minDate/maxDate query bounds and updates the header label, then populateList requeries
 * with those bounds, so every date change calls both in that order. onResume rebuilds the list, so
 * changes made in launched screens appear on return. Group rows store ids in view tags that the
 * view, edit and delete listeners read at click time.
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
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ExerciseEntryWeight;
import com.CymeRex.CymeRexExpandableListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyLogExercisesWeight extends CymeRexExpandableListActivity implements OnGesturePerformedListener {

	/**
	 * Loaded only when the gesture preference is "on", which is also the only case where this
	 * activity is registered as the gesture listener.
	 */
	private GestureLibrary mLibrary;
	/**
	 * Holds the tapped entry's _id between the delete-icon click and the YES button of the
	 * confirmation dialog.
	 */
	private long deleteId;
	private Intent launch;
	/**
	 * Exercise id sent to the edit screen; reset to 0 in onCreate and overwritten only when the
	 * tapped row's tag carries an exercise id.
	 */
	private long mExerciseRowId;
	private Button topTab1;
	private Button topTab2;
	private TextView date;
	/**
	 * Epoch millis of the day being shown, starting at the current time and moved by back/forward
	 * taps or the calendar picker.
	 */
	private long dateInMillis;
	private Cursor exerciseEntryCursor;
	private View headerView;
	private long minDate;
	private long maxDate;
	/**
	 * The two-element result of DateTimeUtil.getDateRange; index 0 becomes minDate and index 1
	 * maxDate.
	 */
	private long [] dateRange;
	private String userDateFormatPreference;
	/**
	 * Lets anonymous listeners reach the activity, since `this` inside them is the listener.
	 */
	private final Context ctx = this;
	final AnalyticsHelper tracker=new AnalyticsHelper();
	private Dbadapter mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before any findViewById call, or the lookups find no views.
		setContentView(R.layout.daily_activity_exercises_weight);

		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);

		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		tracker.startTracker(this);
		tracker.trackPageView("DailyActivity/Exercises/Weight");
		mExerciseRowId = 0;

		// Replaced in setListHeader by the header's own date TextView, which is the label
		// setEntryDateRange updates.
		date = (TextView) findViewById(R.id.date);

		Calendar tempCal = Calendar.getInstance();
		dateInMillis = tempCal.getTimeInMillis();

		getExpandableListView().setDividerHeight(0);

		setSectionLabel();
		setTopTabs();
		setListHeader();
		// Must follow setListHeader so that date and the header views already exist when the label
		// is set.
		setEntryDateRange();

		//create gestures view and library 	
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

		// Gestures are enabled only when the stored preference is exactly "on"; any other value
		// hides the overlay's gesture trail.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){

			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture resource cannot be loaded, the activity closes itself.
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

		// Only the best-scoring prediction is used, and only when its score is above 1.0; weaker
		// matches are ignored.
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {

			String action = predictions.get(0).name;

			if ("newExercise".equals(action)) {

				Intent intent = new Intent(this.ctx, ExercisesNew.class);
				startActivity(intent);

			}else if ("newMuscleGroup".equals(action)) {

				Intent intent = new Intent(this.ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);

			}else if ("newBodyStat".equals(action)) {

				Intent intent = new Intent(this.ctx, BodyStatsNew.class);
				startActivity(intent);

			}else if ("newGoal".equals(action)) {

				Intent intent = new Intent(this.ctx, GoalsNew.class);
				startActivity(intent);

			}else if ("quicklog".equals(action)) {

				Intent intent = new Intent(this.ctx, QuickLog.class);
				startActivity(intent);

			}else if ("help".equals(action)) {

				Intent intent = new Intent(this.ctx, SettingsHelpQuickstart.class);
				startActivity(intent);

			}else if ("dashboard".equals(action)) {

				Intent intent = new Intent(this.ctx, Dashboard.class);
				startActivity(intent);

			} else if ("swipeLeft".equals(action)){

				// CLEAR_TOP reuses an existing copy of the time tab in the back stack instead of
				// stacking another one.
				Intent intent = new Intent(this.ctx, DailyLogExercisesTime.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}else if ("swipeRight".equals(action)){

			}
		}	
	}

	//sets up the list header with the date navigation
	private void setListHeader() {

		headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.routines_history_header, null);

		getExpandableListView().addHeaderView(headerView);	

		TextView txtRoutineName = (TextView) headerView.findViewById(R.id.routineName);
		txtRoutineName.setText("Currently Viewing");
		txtRoutineName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		ImageView backButton = (ImageView) headerView.findViewById(R.id.backButton);
		ImageView forwardButton = (ImageView) headerView.findViewById(R.id.forwardButton);

		date = (TextView) headerView.findViewById(R.id.date);

		date.setOnClickListener(mClickListener);		
		backButton.setOnClickListener(mClickListener);
		forwardButton.setOnClickListener(mClickListener);

	}

	private void setEntryDateRange() {

		dateRange = DateTimeUtil.getDateRange(dateInMillis, 1);

		minDate = dateRange[0];
		maxDate = dateRange[1];

		// Writes the shown day into the header label, formatted with the user's date format
		// preference.
		DateTimeUtil.displayDateFromMillis(date, dateInMillis, userDateFormatPreference);

	}

	private final OnClickListener mClickListener = new OnClickListener() {

		public void onClick(View v) {

			// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even when the view has haptic
			// feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {

			case R.id.date:
				final CalendarPicker cPicker = new CalendarPicker();
				Dialog dialog = cPicker.showCalendarPicker(ctx);
				// The choice is applied when the picker dialog is cancelled. A picked value above
				// 0 becomes the new day; otherwise dateInMillis is kept and the list is simply
				// requeried for the same day.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {

						Calendar tempCal = Calendar.getInstance();

						if (cPicker.getDatePicked() > 0){

							tempCal.setTimeInMillis(cPicker.getDatePicked());

						}else{

							tempCal.setTimeInMillis(dateInMillis);

						}
						dateInMillis = tempCal.getTimeInMillis();
						setEntryDateRange();
						populateList();
					}
				});
				break;

			case R.id.backButton:
				// 86400 * 1000 = 86,400,000 ms, one day, which still fits in an int. For example,
				// 1,000,000,000,000 becomes 999,913,600,000.
				dateInMillis -= (86400 * 1000);
				setEntryDateRange();
				populateList();

				break;

			case R.id.forwardButton:
				dateInMillis += (86400 * 1000);
				setEntryDateRange();
				populateList();

				break;

			case R.id.top_tab1:
				// The first tab relaunches this same screen with CLEAR_TOP.
				launch = new Intent(getApplicationContext(),DailyLogExercisesWeight.class);
				launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launch);

				break;

			case R.id.top_tab2:
				launch = new Intent(getApplicationContext(),DailyLogExercisesTime.class);
				launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launch);

				break;

			default:
				break;

			}
		}
	};

	private void populateList() {

		// The old cursor is kept so it can be closed only after the new adapter is set; closing it
		// first would leave the list bound to a closed cursor.
		Cursor previousCursor = exerciseEntryCursor;
		exerciseEntryCursor = mDbHelper.getDailyLogEntriesWeightExercises(minDate, maxDate);
		// Ties the cursor to the activity's lifecycle; the previous cursor is replaced on every
		// refresh and released once the new list is set.
		startManagingCursor(exerciseEntryCursor);

		TextView emptyText = (TextView) headerView.findViewById(R.id.emptyText);

		// The "no entries" text sits in the list header and is shown only when the day's query
		// returns zero rows.
		if (exerciseEntryCursor.getCount() < 1){
			
			emptyText.setVisibility(View.VISIBLE);
			
		}else{
			
			emptyText.setVisibility(View.GONE);
			
		}

		// The collapsed and expanded groups share one layout. Group rows bind "date" to entryDate;
		// child rows bind setnb, reps and weight. newGroupView inflates its own layout for groups.
		ExpandableListAdapter mAdapter = new MyExpandableListAdapter(ctx, exerciseEntryCursor,
				R.layout.routines_row_history_parent, R.layout.routines_row_history_parent, new String[] { "date" },
				new int[] { R.id.entryDate }, R.layout.routines_row_history_child, new String[] { "setnb", "reps",
			"weight" }, new int[] { R.id.set, R.id.reps, R.id.weight });

		setListAdapter(mAdapter);
		if (previousCursor != null) {
			stopManagingCursor(previousCursor);
			previousCursor.close();
		}

		int listCount = getExpandableListAdapter().getGroupCount();

		// Expands every group so all sets are visible without tapping, e.g. 3 entries give
		// expandGroup(0), (1) and (2).
		for ( int x = 0; x < listCount; x++){

			getExpandableListView().expandGroup(x);
		}
	}

	/**
	 * The view fields below are shared across binds. newGroupView relies on bindGroupView having
	 * just set them for the row it is building.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		public MyExpandableListAdapter(Context context, Cursor cursor, int collapsedGroupLayout,
				int expandedGroupLayout, String[] groupFrom, int[] groupTo, int childLayout,
				String[] childFrom, int[] childTo) {

			super(context, cursor, collapsedGroupLayout, expandedGroupLayout, groupFrom, groupTo, childLayout,
					childFrom, childTo);
		}

		LayoutInflater inflater;
		TextView txtExerciseName;
		TextView txtEdit;
		ImageView imgDelete;
		TextView txtSet;
		TextView txtLabel2;
		TextView txtReps;
		TextView txtWeight;
		TextView txtEntryNote;
		TextView txtEntryNoteLabel;
		View v;
		Long [] editRowsArray;

		Cursor getEntryCursor;
		Cursor getExerciseCursor;
		Cursor setsCursor;

		/**
		 * Keeps its value between child binds, so a child whose entry lookup finds no row shows
		 * the note from the last lookup that did.
		 */
		String entryNoteText = "";

		protected Cursor getChildrenCursor(Cursor groupCursor) {

			// Sets are looked up by the group row's _id. The adapter closes its children cursors
			// itself, so the activity does not manage them.
			setsCursor = mDbHelper.getAllSetsForEntry(groupCursor.getLong(groupCursor.getColumnIndex("_id")));

			// Moves to the first set only when at least one set exists.
			if (setsCursor.getCount() > 0) {
				setsCursor.moveToFirst();
			}

			return setsCursor;

		}

		protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

			super.bindChildView(view, context, cursor, isLastChild);

			txtSet = (TextView) view.findViewById(R.id.set);
			txtLabel2 = (TextView) view.findViewById(R.id.label2);
			txtEntryNote = (TextView) view.findViewById(R.id.entryNote);
			txtEntryNoteLabel = (TextView) view.findViewById(R.id.entryNoteLabel);

			// Evaluated left to right, so the addition happens before the string is built:
			// position 0 gives 0 + 1 = 1 and the text "1".
			txtSet.setText(cursor.getPosition() + 1 + "");
			txtLabel2.setText("");

			// The parent entry is fetched for each child via its entryTableId, read for its note,
			// then closed straight away.
			getEntryCursor = mDbHelper.getEntry(cursor.getLong(cursor.getColumnIndex("entryTableId")));

			if (getEntryCursor.getCount() > 0) {

				entryNoteText = getEntryCursor.getString(getEntryCursor.getColumnIndex("entryNotes"));
			}
			getEntryCursor.close();

			// The note and its label appear only under the last set of an entry.
			if (isLastChild){

				txtEntryNote.setVisibility(View.VISIBLE);
				txtEntryNoteLabel.setVisibility(View.VISIBLE);	
				txtEntryNote.setText(entryNoteText + "");

			}else{

				txtEntryNote.setVisibility(View.GONE);
				txtEntryNoteLabel.setVisibility(View.GONE);
			}

		}

		protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

			super.bindGroupView(view, context, cursor, isExpanded);

			txtExerciseName = (TextView) view.findViewById(R.id.exerciseName);
			txtEdit = (TextView) view.findViewById(R.id.editEntry);
			imgDelete = (ImageView) view.findViewById(R.id.delete);

			getExerciseCursor = mDbHelper.getExercise(cursor.getLong(cursor.getColumnIndex("exerciseParentRowId")));

			// A new array on each bind, because the edit view's tag holds this reference. Index 0
			// is the exercise id and stays null when no exercise row is found; index 1 is the
			// entry _id.
			editRowsArray = new Long[2];

			if (getExerciseCursor.getCount() > 0) {

				txtExerciseName.setText(getExerciseCursor.getString(getExerciseCursor.getColumnIndex("exercises")));
				txtExerciseName.setTag(getExerciseCursor.getLong(getExerciseCursor.getColumnIndex("_id")));
				editRowsArray[0] = getExerciseCursor.getLong(getExerciseCursor.getColumnIndex("_id"));
			}
			getExerciseCursor.close();

			editRowsArray[1] = cursor.getLong(cursor.getColumnIndex("_id"));

			txtEdit.setTag(editRowsArray);
			// The delete icon's tag holds the entry _id as a Long, which the delete listener
			// parses back from its string form.
			imgDelete.setTag(cursor.getLong(cursor.getColumnIndex("_id")));			

		}

		/**
		 * The group view is inflated and bound straight away, so the field views point at this row
		 * when the listeners are attached. The listeners read tags at click time, which keeps them
		 * right when the view is rebound.
		 */
		public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {

			inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.routines_row_history_parent, parent, false);

			bindGroupView(v, context, cursor, true);

			txtExerciseName.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// The tag is the exercise _id set in bindGroupView, parsed back to a long
					// through its string form.
					String tag = v.getTag() + "";
					long rowId = Long.parseLong(tag);

					Intent launch = new Intent(getApplicationContext(),ExercisesView.class);
					launch.putExtra("_id", rowId);
					startActivity(launch);
				}

			});

			imgDelete.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					String text = v.getTag() + "";		
					deleteId = Long.parseLong(text);

					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// Not cancelable, so the dialog closes only through YES or NO.
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this entry forever?");
					builder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// After the delete, populateList requeries so the removed entry
							// disappears from the list.
							ExerciseEntryWeight entryToDelete = new ExerciseEntryWeight(deleteId, mDbHelper, ctx, inflater);
							entryToDelete.deleteEntry();			
							populateList();
						}
					});
					builder.setNegativeButton("NO, do not delete!",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}		
			});

			txtEdit.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Long[] rowsArray = (Long[]) v.getTag();

					// Either id may be null when its lookup found nothing. A null entry id is sent
					// as 0, and a null exercise id leaves mExerciseRowId as it was.
					if (rowsArray[0] != null){

						mExerciseRowId = rowsArray[0];
					}

					long rowId = 0;

					if (rowsArray[1] != null){

						rowId = rowsArray[1];
					}

					Intent launch = new Intent(getApplicationContext(), ExercisesEditEntryWeight.class);
					launch.putExtra("_id", rowId);
					launch.putExtra("exerciseParentRowId", mExerciseRowId);
					// Tells the edit screen which screen referred it, using the Dbadapter
					// constant.
					launch.putExtra("checkTask", Dbadapter.REFERAL_DAILY_ACTIVITY);
					startActivity(launch);

				}

			});

			return v;

		}
	}

	private void setTopTabs() {		

		topTab2 = (Button)findViewById(R.id.top_tab2); 
		topTab1 = (Button)findViewById(R.id.top_tab1); 

		topTab2.setOnClickListener(mClickListener);
		topTab1.setOnClickListener(mClickListener);

		// Marks the weight tab as the active one on this screen.
		topTab1.setSelected(true);
	}

	private void setSectionLabel() {

		TextView label = (TextView) findViewById(R.id.sectionLabel);
		label.setText(" Daily Activity");

	}

	public void onSectionClick(View v) {

		super.onSectionClick(v);
		// After the base handling, jumps to the daily activity section.
		TitleBar.goSection(this,TitleBar.SECTION_DAILY_ACTIVITY);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);			
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {

		case R.id.menuDashboard:
			Intent launch = new Intent(getApplicationContext(),Dashboard.class);
			startActivity(launch);
			result = true;
			break;

		case R.id.menuSettings:
			launch = new Intent(getApplicationContext(),Settings.class);
			startActivity(launch);
			result = true;
			break;

		case R.id.menuHelp:
			launch = new Intent(getApplicationContext(),SettingsHelpQuickstart.class);
			startActivity(launch);
			result = true;
			break;

		default:
			// Unhandled items fall back to the base options handler, and its result is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void onResume() {

		super.onResume();
		// Fills the list on first display and refreshes it after returning from the edit, view and
		// other launched screens.
		populateList();
	}

	protected void onStop() {

		super.onStop();
		// Stops the tracker started in onCreate.
		tracker.stopTracker();
	}

	protected void onDestroy() {

		super.onDestroy();
		// Closes the database opened in onCreate; the list cursor is managed by the activity.
		mDbHelper.close();
	}

}
