/*
 * Shows one routine's exercises as a list under a header that holds the routine name and buttons
 * to start from the first exercise or to continue. onCreate opens the database and runs SetRoutine
 * in the background. When SetRoutine finishes, it builds the header, starts PopulateList and only
 * then sets isRoutineSet; that flag gates onResume, the tabs and the swipe gestures, all of which
 * need mRoutine. Choosing a start point writes the position to shared preferences under a key
 * built from the routine row id, then opens RoutinesLogInstance with that id. The database helper
 * lives from onCreate to onDestroy and is shared by every task and dialog here.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.Routine;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class RoutinesLog extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {

	// flagger - were all of our objects able to be set/retrieved successfully?
	private boolean isRoutineSet = false;

	/**
	 * Fetched once in onCreate and used both for the list header and for every row the adapter
	 * inflates.
	 */
	private LayoutInflater inflater;

	/**
	 * Cursor behind the list now shown; PopulateList replaces it and closes the one it replaces.
	 */
	private Cursor routinesCursor;

	/**
	 * Loaded by SetRoutine and null until that task runs, so code that reads it either checks
	 * isRoutineSet or runs after the task.
	 */
	private Routine mRoutine;
	/**
	 * Launch extras, read in SetRoutine to decide which routine row id to load.
	 */
	private Bundle extras;

	// Private db instance for the duration of the activity
	private Dbadapter mDbHelper;

	// Keep track of self for ClickListeners
	private final Context ctx = this;

	

	// Gestures variables
	private GestureLibrary mLibrary;

	/**
	 * Started with this screen's page name in onCreate and stopped in onStop.
	 */
	final AnalyticsHelper tracker = new AnalyticsHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of these steps matters: the layout must be set before any findViewById, and
		// the database must be open before SetRoutine queries it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routines_log);

		/*---------------------------
		 * Database housekeeping
		 * --------------------------- */
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		// Start Analytics tracking
		tracker.startTracker(this);
		tracker.trackPageView("Routines/Log");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setSectionLabel();
		setTopTabs();

		// Pull up proper routine data and populate the ListView.
		new SetRoutine().execute();

		// Ad Control
		AdHelper.setListAdFooter(this, this.getListView());

		registerForContextMenu(this.getListView());

		// Gestures
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		String userDisplayGestures = SelectedPreferences
				.getUserDisplayGesturesPreference(this);

		// Gestures are recognised only when the display-gestures preference is exactly "on". Any
		// other value hides the gesture trail and adds no listener, so onGesturePerformed never
		// runs and mLibrary stays null.
		if (userDisplayGestures.equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the bundled gesture library cannot be loaded, the screen finishes.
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
		// The library returns predictions ordered by score, best first, so only the first one is
		// examined.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			// The best prediction is acted on only when its score is above 1.0; for example, a
			// best score of 0.8 does nothing.
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				// The prediction name picks the screen. Creation screens, help and the dashboard
				// open at any time, while the two swipes need a loaded routine because they pass
				// its row id.
				String action = prediction.name;

				if ("newExercise".equals(action)) {
					Intent launch = new Intent(ctx, ExercisesNew.class);
					startActivity(launch);
				} else if ("newMuscleGroup".equals(action)) {
					Intent launch = new Intent(ctx,
							ExercisesNewMuscleGroup.class);
					startActivity(launch);
				} else if ("newBodyStat".equals(action)) {
					Intent launch = new Intent(ctx, BodyStatsNew.class);
					startActivity(launch);
				} else if ("newGoal".equals(action)) {
					Intent launch = new Intent(ctx, GoalsNew.class);
					startActivity(launch);
				} else if ("quicklog".equals(action)) {
					Intent launch = new Intent(ctx, QuickLog.class);
					startActivity(launch);
				} else if ("help".equals(action)) {
					Intent launch = new Intent(ctx,
							SettingsHelpQuickstart.class);
					startActivity(launch);
				} else if ("dashboard".equals(action)) {
					Intent launch = new Intent(ctx, Dashboard.class);
					startActivity(launch);
				} else if ("swipeLeft".equals(action) && isRoutineSet) {
					// Swiping left opens the stats screen and swiping right the view screen, the
					// same screens as tab3 and tab1 on either side of this log tab.
					Intent launch = new Intent(getApplicationContext(),
							RoutinesStats.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
				} else if ("swipeRight".equals(action) && isRoutineSet) {
					Intent launch = new Intent(getApplicationContext(),
							RoutinesView.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
				}
			}
		}
	}
	/**
	 * Position 0 is the header view, so a row's exercise index is position minus one: tapping
	 * position 3 stores 2. Taps on the header itself are ignored.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
			// We use position -1 here because of the header view
			if (position > 0) {
				mRoutine.setRoutinePosition(position - 1);

				// The chosen position is written before the launch that follows.
				saveRoutinePosition();

				Intent launch = new Intent(ctx, RoutinesLogInstance.class);
				launch.putExtra("routineParentId", mRoutine.getRoutineRowId());
				startActivity(launch);
			}
	}
	
	/**
	 * Binds each exercise row of the routine cursor; it reads the columns _id, type, exercises and
	 * exercisesNote.
	 */
	public class mCursorAdapter extends CursorAdapter {
		Cursor checkCursor;
		Cursor nameCursor;
		long eid;
		int eType;
		View v;
		Holder holder;

		public mCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// Reuses the Holder cached in the row's tag; a row that has no tag gets its Holder
			// built and tagged here.
			if (view.getTag() == null) {

				holder = new Holder();

				holder.exerciselisting = (TextView) view
						.findViewById(R.id.exerciseslisting);
				holder.addRemoveButton = (Button) view
						.findViewById(R.id.addRemoveButton);
				holder.exerciseImage = (ImageView) view
						.findViewById(R.id.exerciseImage);
				holder.exercisedescription = (TextView) view
						.findViewById(R.id.exerciseNote);

				view.setTag(holder);

			} else {

				holder = (Holder) view.getTag();

			}
			// The row layout's add/remove button stays hidden on this screen, where rows are only
			// tapped to start logging.
			holder.addRemoveButton.setVisibility(View.GONE);

			// The exercise's row id is kept on the image view's tag.
			holder.exerciseImage.setTag(cursor.getLong(cursor
					.getColumnIndex("_id")));

			// Set the proper icon
			eType = cursor.getInt(cursor.getColumnIndex("type"));
			// Timed exercises get the stopwatch icon; every other type gets the plain exercise
			// icon.
			if (eType == Dbadapter.TIMED_EXERCISE) {
				holder.exerciseImage
				.setImageResource(R.drawable.stopwatch_icon_small);
			} else {
				holder.exerciseImage
				.setImageResource(R.drawable.exercise_icon_small);
			}

			holder.exerciselisting.setText(cursor.getString(cursor
					.getColumnIndex("exercises")));
			holder.exercisedescription.setText(cursor.getString(cursor
					.getColumnIndex("exercisesNote")));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated with the list as parent but not attached, so the row takes the list's
			// layout params and the adapter adds the row itself.
			v = inflater.inflate(R.layout.row_routine_exercises, parent, false);

			holder = new Holder();

			holder.exerciselisting = (TextView) v
					.findViewById(R.id.exerciseslisting);
			holder.addRemoveButton = (Button) v
					.findViewById(R.id.addRemoveButton);
			holder.exerciseImage = (ImageView) v
					.findViewById(R.id.exerciseImage);
			holder.exercisedescription = (TextView) v
					.findViewById(R.id.exerciseNote);

			v.setTag(holder);

			return v;
		}

		/**
		 * Caches a row's child views so bindView does not repeat the findViewById lookups.
		 */
		class Holder {
			TextView exerciselisting;
			TextView exercisedescription;
			Button addRemoveButton;
			ImageView exerciseImage;
		}
	}

	/**
	 * Shared by the top tabs and the header views. Each tap gives haptic feedback even when the
	 * view's own haptic setting is off.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Provide haptic feedback
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {
			case R.id.routineName:
				showRoutineDescription();
				break;
			case R.id.top_tab1:
				// Every tab passes the routine row id, so the tabs do nothing until SetRoutine has
				// finished. Tab2 relaunches this same screen for the same routine.
				if (isRoutineSet == true) {
					Intent launch = new Intent(getApplicationContext(),
							RoutinesView.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
				}
				break;
			case R.id.top_tab2:
				if (isRoutineSet == true) {
					Intent launch = new Intent(getApplicationContext(),
							RoutinesLog.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
				}
				break;
			case R.id.top_tab3:
				if (isRoutineSet == true) {
					Intent launch = new Intent(getApplicationContext(),
							RoutinesStats.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
				}
				break;
			case R.id.top_tab4:
				if (isRoutineSet == true) {
					Intent launch = new Intent(getApplicationContext(),
							RoutinesHistory.class);
					launch.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(launch);
				}
				break;
			case R.id.startFirst:
				startFirst();
				break;
			case R.id.continueLast:
				continuePrevious();
				break;
			
			}
		}
	};

	private void setTopTabs() {
		Button currentBtn = (Button) findViewById(R.id.top_tab4);
		currentBtn.setOnClickListener(mClickListener);

		currentBtn = (Button) findViewById(R.id.top_tab3);
		currentBtn.setOnClickListener(mClickListener);

		currentBtn = (Button) findViewById(R.id.top_tab2);
		currentBtn.setOnClickListener(mClickListener);
		// Tab2 is marked selected because it stands for this log screen.
		currentBtn.setSelected(true);

		currentBtn = (Button) findViewById(R.id.top_tab1);
		currentBtn.setOnClickListener(mClickListener);
	}

	/**
	 * Runs before populateList installs an adapter, which older ListView versions require for
	 * header views; the header becomes list position 0.
	 */
	private void setListHeader() {
		View logHeader = inflater.inflate(R.layout.routines_log_header, null);
		getListView().addHeaderView(logHeader);

		// Header views
		TextView txtRoutineName = (TextView) logHeader
				.findViewById(R.id.routineName);
		TextView btnStartFirst = (TextView) logHeader.findViewById(R.id.startFirst);
		TextView btnContinueLast = (TextView) logHeader
				.findViewById(R.id.continueLast);

		// mRoutine is already loaded here, because setListHeader runs only from
		// SetRoutine.onPostExecute.
		txtRoutineName.setText(mRoutine.getRoutineName());

		// Assign listeners
		txtRoutineName.setOnClickListener(mClickListener);

		btnStartFirst.setOnClickListener(mClickListener);
		btnContinueLast.setOnClickListener(mClickListener);
	}

	private void populateList() {

		new PopulateList().execute();

	}

	/*
	 * Find all exercises for the current routine and populate the ListView.
	 */
	public class PopulateList extends AsyncTask<Void, Void, Void> {
		// The cursor of the list shown so far, released once the new list replaces it.
		Cursor previousCursor;

		/**
		 * If the query throws IllegalStateException, routinesCursor keeps its old value and
		 * previousCursor is cleared. onPostExecute then rebinds the old cursor without closing it.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				previousCursor = routinesCursor;
				routinesCursor = mDbHelper.getExercisesForRoutine(mRoutine
						.getRoutineRowId());
				// A managed cursor follows the activity's lifecycle: it is deactivated on stop and
				// requeried on restart.
				startManagingCursor(routinesCursor);

			} catch (IllegalStateException e) {
				previousCursor = null;

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null or closed cursor leaves the current adapter in place.
			if ((routinesCursor != null) && (!routinesCursor.isClosed())) {
				mCursorAdapter adapter = new mCursorAdapter(ctx,
						routinesCursor);
				setListAdapter(adapter);
				// The old cursor is released only after the new adapter is installed, so the list
				// never points at a closed cursor. It is unmanaged first so that the activity no
				// longer tries to requery it.
				if (previousCursor != null) {
					stopManagingCursor(previousCursor);
					previousCursor.close();
				}

			}
		}
	}

	/*
	 * startFirst() Start the routine from the first exercise in it.
	 */
	private void startFirst() {
		// The stored position is reset to 0 before launching.
		mRoutine.setRoutinePosition(0);
		saveRoutinePosition();

		Intent launch = new Intent(ctx, RoutinesLogInstance.class);
		launch.putExtra("routineParentId", mRoutine.getRoutineRowId());
		startActivity(launch);
	}

	/*
	 * continuePrevious() Continue the routine where the user left off.
	 */
	private void continuePrevious() {
		
		// Unlike startFirst, this leaves the stored position as it is.
		Intent launch = new Intent(ctx, RoutinesLogInstance.class);
		launch.putExtra("routineParentId", mRoutine.getRoutineRowId());
		startActivity(launch);
	}

	private void showRoutineDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		itemDetails.displayDetailsDialog(ctx, mRoutine.getRoutineRowId(), ItemDescriptionHelper.ROUTINE_ITEM,
				mInflater, mDbHelper);
	}

	/**
	 * Stores the position in the logRoutinesPrefs file under "rPosition" plus the row id, so each
	 * routine keeps its own value; routine 7 uses "rPosition7". commit() writes synchronously.
	 */
	private void saveRoutinePosition() {
		// Retrieve preferences (modified if present or create new
		// SharedPreferences
		// object if one doesn't exist) for this instance
		SharedPreferences sharedPreferences = getSharedPreferences(
				"logRoutinesPrefs", Context.MODE_PRIVATE);

		// Create an editor object to write to our preferences
		SharedPreferences.Editor sPrefs = sharedPreferences.edit();

		// Add preferences for each value we want to store
		sPrefs.putInt("rPosition" + mRoutine.getRoutineRowId(),
				mRoutine.getRoutinePosition());

		// Save the changes
		sPrefs.commit();
	}

	/*
	 * Create the menu for this activity
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/* Handles item selections */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		item.getMenuInfo();

		// Dashboard, settings and help open from any state; any other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent dashboard = new Intent(getApplicationContext(),
					com.CymeRex.Activities.Dashboard.class);
			startActivity(dashboard);
			return true;
		case R.id.menuSettings:
			Intent settings = new Intent(getApplicationContext(),
					com.CymeRex.Activities.Settings.class);
			startActivity(settings);
			return true;
		case R.id.menuHelp:
			Intent help = new Intent(getApplicationContext(),
					com.CymeRex.Activities.SettingsHelpQuickstart.class);
			startActivity(help);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setSectionLabel() {
		TextView label = (TextView) findViewById(R.id.sectionLabel);
		label.setText("Routines");
	}

	@Override
	public void onSectionClick(View view) {
		super.onSectionClick(view);

		// The Routines section is the one this screen's title bar leads to.
		TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On the first start, SetRoutine has usually not finished yet, so that task fills the
		// list. Later resumes requery the list, which picks up changes made on other screens.
		if (isRoutineSet == true) {
			populateList();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop Analytics tracking
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the helper opened in onCreate; the tasks and the details dialog use it until
		// then.
		mDbHelper.close();
	}

	/**
	 * Loads the routine off the main thread and then builds the screen; it must finish before
	 * anything reads mRoutine.
	 */
	public class SetRoutine extends AsyncTask<Void, Void, Routine> {

		@Override
		protected Routine doInBackground(Void... params) {
			extras = getIntent().getExtras();

			// With extras, the routine is loaded from the _id extra, and getLong gives 0 when that
			// key is absent. Without extras, or if loading throws IllegalStateException, the
			// routine is built from Routine.NEW_ROUTINE_ID.
			try {
				if (extras != null) {
					mRoutine = new Routine(mDbHelper, extras.getLong("_id"));
				} else {
					mRoutine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
				}
			} catch (IllegalStateException e) {
				mRoutine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
			}

			return mRoutine;
		}

		@Override
		protected void onPostExecute(Routine result) {
			super.onPostExecute(result);

			// The header is added before populateList sets the adapter. The flag is set last, so
			// onResume, the tabs and the swipes act only on a complete screen.
			setListHeader();
			populateList();

			// we made it through, set flag true
			isRoutineSet = true;
		}
	}
}
