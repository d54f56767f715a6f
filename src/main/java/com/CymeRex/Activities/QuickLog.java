/*
 * Shows a list of quick-log entries read from the database and opens a logging screen chosen by
 * the tapped row's type column. Each onResume loads a fresh cursor on a background task, then
 * onPostExecute binds it through mQuickLogAdapter and closes the cursor it replaced.
 * quickLogMergedCursor is shared between that task, the adapter and checkType, so item clicks
 * always read the cursor most recently loaded. The database helper is opened in onCreate and
 * closed in onDestroy; the analytics tracker is started in onCreate and stopped in onStop.
 * Recognised gestures and the options menu start other screens.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class QuickLog extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Kept so that code inside listeners and inner classes can build intents against this
	 * activity.
	 */
	private final Context ctx = this;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	private Cursor quickLogMergedCursor;
	private GestureLibrary mLibrary;
	private Dbadapter mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicklog_layout);

		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		/** Track this Activity */
		tracker.startTracker(this);
		tracker.trackPageView("QuickLog");

		setSectionLabel();

		/** Handle Gestures */
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// The gesture library is loaded and the listener registered only when the preference reads
		// "on"; otherwise mLibrary stays null and the overlay just hides its strokes.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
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
		// Predictions come back best match first, so only the first entry is examined below.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);

			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				String action = prediction.name;

				if ("newExercise".equals(action)) {
					Intent goExercisesNew = new Intent(ctx, ExercisesNew.class);
					startActivity(goExercisesNew);
				} else if ("newMuscleGroup".equals(action)) {
					Intent goExerciseNewMuscleGroup = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(goExerciseNewMuscleGroup);
				} else if ("newBodyStat".equals(action)) {
					Intent goBodyStatsNew = new Intent(ctx, BodyStatsNew.class);
					startActivity(goBodyStatsNew);
				} else if ("newGoal".equals(action)) {
					Intent goGoalsNew = new Intent(ctx, GoalsNew.class);
					startActivity(goGoalsNew);
				} else if ("quicklog".equals(action)) {
					// Starts another QuickLog on top of this one rather than reusing it.
					Intent goDashboard = new Intent(ctx, QuickLog.class);
					startActivity(goDashboard);
				} else if ("help".equals(action)) {
					Intent goHelp = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(goHelp);
				} else if ("dashboard".equals(action)) {
					Intent goDashboard = new Intent(ctx, Dashboard.class);
					startActivity(goDashboard);
				}

			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		// checkType reads the "type" column of the row at this position, and the row id the
		// adapter supplied is passed on as the "_id" extra.
		switch (checkType(position)) {
		case Dbadapter.WEIGHT_EXERCISE: // Exercise Weight Log
			Intent gologWeight = new Intent(this, ExercisesLogWeight.class);
			gologWeight.putExtra("_id", id);
			startActivity(gologWeight);
			break;
		case Dbadapter.TIMED_EXERCISE: // Exercise Timed Log
			Intent gologTimed = new Intent(this, ExercisesLogTimed.class);
			gologTimed.putExtra("_id", id);
			startActivity(gologTimed);
			break;
		case Dbadapter.BODYSTAT: // Body Stat Log
			Intent goBodyStat = new Intent(this, BodyStatsLog.class);
			goBodyStat.putExtra("_id", id);
			startActivity(goBodyStat);
			break;

		default: // no quicklog items
			break;

		}
	}

	/** Create and run an AsyncTask to load the QuickLog list */
	private void populateList(){
		// Called from onResume, so the list is reloaded each time the screen returns to the
		// foreground.
		new populateQuickLogList().execute();
	}
	/** AsyncTask to populate the QuickLog list */
	private class populateQuickLogList extends AsyncTask<Void, Void, Void> {
		// The cursor of the list shown so far, released once the new list replaces it.
		private Cursor previousCursor;
		@Override
		protected Void doInBackground(Void... params) {
			/** Ignore an IllegalStateException while loading the cursor */
			try {
				// The current cursor is remembered before it is replaced so onPostExecute can
				// release it once the list no longer uses it.
				previousCursor = quickLogMergedCursor;
				quickLogMergedCursor = mDbHelper.getQuickLogCursor();
				startManagingCursor(quickLogMergedCursor);
			} catch (IllegalStateException e) {
				// the list keeps the cursor it shows, so there is none to release
				previousCursor = null;
			}
			return null;
		}
		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			// Runs on the UI thread after loading; the new adapter is installed before the old
			// cursor is closed, so the list never binds rows from a closed cursor.
			mQuickLogAdapter adapter = new mQuickLogAdapter(QuickLog.this
					.getApplicationContext(), quickLogMergedCursor);
			setListAdapter(adapter);
			if (previousCursor != null) {
				stopManagingCursor(previousCursor);
				previousCursor.close();
			}
		}
	}

	public class mQuickLogAdapter extends CursorAdapter {
		/**
		 * These fields are overwritten on every bindView call and hold only the views of the row
		 * bound most recently.
		 */
		TextView itemName;
		TextView itemNote;
		View v;

		public mQuickLogAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Each row layout must contain itemlisting and itemNote, and the cursor must have
			// "exercises" and "exercisesNote" columns, or these lookups fail.
			itemName = (TextView) view.findViewById(R.id.itemlisting);
			itemNote = (TextView) view.findViewById(R.id.itemNote);
			itemName.setText(cursor.getString(cursor
					.getColumnIndex("exercises")));
			itemNote.setText(cursor.getString(cursor
					.getColumnIndex("exercisesNote")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			v = LayoutInflater.from(context).inflate(R.layout.row_quicklog, parent, false);
			// Binds immediately so the new row already shows its data when it is returned.
			bindView(v, context, cursor);
			return v;
		}
	}

	/** Get the type for an item at position */
	private int checkType(int position) {
		// Moves the shared cursor, so position must lie within the rows loaded by the latest
		// populateList run.
		quickLogMergedCursor.moveToPosition(position);
		return quickLogMergedCursor.getInt(quickLogMergedCursor.getColumnIndex("type"));
	}

	/** On creating a new menu specific to this activity */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	/** On selecting an item from the menu */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		item.getMenuInfo();

		// Ids handled here return true; any other id falls through to the superclass handler.
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent goDashboardMenu = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(goDashboardMenu);
			return true;
		case R.id.menuSettings:
			Intent goSettings = new Intent(getApplicationContext(), Settings.class);
			startActivity(goSettings);
			return true;
		case R.id.menuHelp:
			Intent goHelpMenu = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(goHelpMenu);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/** Set the section label */
	private void setSectionLabel() {
		final TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		// The label is fixed text, not taken from a resource.
		sectionLabel.setText("CymeRex");
	}

	/** Go the CymeRex section */
	public void onSectionClick(View view) {
		super.onSectionClick(view);
		// Section 0 is the CymeRex section.
		TitleBar.goSection(this, TitleBar.SECTION_DASHBOARD);
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate picks up entries added on other screens before the
		// user returns.
		super.onResume();

		/** Populate the list of QuickLog Items */
		populateList();
	}

	/** Stop the analytics tracker */
	protected void onStop() {
		super.onStop();
		// Pairs with startTracker in onCreate.
		tracker.stopTracker();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate; the list's cursors come from it, so it must
		// outlive them.
		mDbHelper.close();
	}

}
