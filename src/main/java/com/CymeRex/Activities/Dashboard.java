/*
 * Dashboard screen that opens the app's other screens from icon, label, gesture and menu taps, and
 * gets the local database ready on first start. onCreate wires the clicks, starts analytics, may
 * restore billing purchases, and runs CheckDefaults unless a private preference says that check
 * already ran. CheckDefaults reads the stored loading status and, unless it is at the final value,
 * starts loadItems in the background. loadItems either copies a prebuilt database or adds the
 * batches not yet loaded, in order, from string-array resources, recording each batch's status in
 * the database. The database adapter opened in onCreate is shared by every task and closed in
 * onDestroy.
 */
package com.CymeRex.Activities;

import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BillingService;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.io.IOException;
import java.util.ArrayList;

public class Dashboard extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Activity-private preferences; only the "isDatabaseUpdated" flag is kept here, and it decides
	 * whether onCreate runs the defaults check.
	 */
	private SharedPreferences prefs;

	private GestureLibrary mLibrary;
	/**
	 * Holds the activity itself so the anonymous listener and inner tasks can build intents and
	 * read resources without qualifying this.
	 */
	private final Context ctx = this;
	private BillingService mBillingService;
	AnalyticsHelper tracker;
	private Dbadapter mDbHelper;

	/**
	 * Reused for each icon lookup in onCreate, so once onCreate returns it refers to the upgrade
	 * icon, which is the view onResume shows or hides.
	 */
	private ImageView icons;

	/**
	 * Loading status values stored in the database's "isFirstOpening" column; 0 means nothing
	 * loaded yet, and BATCH_FOUR_COMPLETED (5) is the final state that stops further loading.
	 */
	private final int ADD_DEFAULTS_BATCH_ONE_COMPLETED = 2;
	private final int ADD_DEFAULTS_BATCH_TWO_COMPLETED = 3;
	private final int ADD_DEFAULTS_BATCH_THREE_COMPLETED = 4;
	private final int ADD_DEFAULTS_BATCH_FOUR_COMPLETED = 5;
	/**
	 * Type value passed with every exercise-to-image link made by batches three and four.
	 */
	private final int EXERCISE_DEMO = 9000;

	/**
	 * Shared handler for every dashboard icon and its text label; each icon id and its label id
	 * fall into the same case, so both open the same screen.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the long-press vibration happen even when the view
			// itself has haptic feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			Intent i;
			switch (v.getId()) {
				case R.id.exercise_icon:
				case R.id.exercises_icon_label:
					// The user's list preference picks the start screen: exactly "musclegroups"
					// opens the grouped list, and any other value opens the full list.
					if (SelectedPreferences.getUserDefaultExerciseListPreference(ctx).equals("musclegroups")) {
						i = new Intent(ctx, ExercisesListMuscleGroups.class);
					} else {
						i = new Intent(ctx, ExercisesListAll.class);
					}
					startActivity(i);
					break;
				case R.id.stats_icon:
				case R.id.stats_icon_label:
					// Exactly "overview" opens the overview screen; any other stored value falls
					// back to the list.
					if (SelectedPreferences.getUserDefaultBodyStatsListPreference(ctx).equals("overview")) {
						i = new Intent(ctx, BodyStatsOverview.class);
					} else {
						i = new Intent(ctx, BodyStatsList.class);
					}

					startActivity(i);
					break;
				case R.id.tools_icon:
				case R.id.tools_icon_label:
					i = new Intent(ctx, Tools.class);
					startActivity(i);
					break;
				case R.id.settings_icon:
				case R.id.settings_icon_label:
					i = new Intent(ctx, Settings.class);
					startActivity(i);
					break;
				case R.id.upgradeIcon:
					i = new Intent(ctx, Donate.class);
					startActivity(i);
					break;

				case R.id.daily_activity_icon:
				case R.id.daily_activity_icon_label:
					i = new Intent(ctx, DailyLogExercisesWeight.class);
					startActivity(i);
					break;
				case R.id.routines_icon:
				case R.id.routines_icon_label:
					i = new Intent(ctx, RoutinesList.class);
					startActivity(i);
					break;
				case R.id.goals_icon:
				case R.id.goals_icon_label:
					i = new Intent(ctx, GoalsList.class);
					startActivity(i);
					break;
			}
		}
	};

	/**
	 * Order matters here: the layout must be set before any findViewById, and mDbHelper must be
	 * open before checkDefaultItems starts tasks that query it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		setSectionLabel();
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		icons = (ImageView) findViewById(R.id.exercise_icon);
		icons.setOnClickListener(mClickListener);

		icons = (ImageView) findViewById(R.id.stats_icon);
		icons.setOnClickListener(mClickListener);

		icons = (ImageView) findViewById(R.id.tools_icon);
		icons.setOnClickListener(mClickListener);

		icons = (ImageView) findViewById(R.id.goals_icon);
		icons.setOnClickListener(mClickListener);

		icons = (ImageView) findViewById(R.id.settings_icon);
		icons.setOnClickListener(mClickListener);

		icons = (ImageView) findViewById(R.id.daily_activity_icon);
		icons.setOnClickListener(mClickListener);

		icons = (ImageView) findViewById(R.id.routines_icon);
		icons.setOnClickListener(mClickListener);

		// The labels under the icons open the same screens as the icons.
		for (int label : new int[] { R.id.exercises_icon_label, R.id.stats_icon_label, R.id.tools_icon_label, R.id.settings_icon_label,
				R.id.daily_activity_icon_label, R.id.routines_icon_label, R.id.goals_icon_label }) {
			findViewById(label).setOnClickListener(mClickListener);
		}

		// Assigned last on purpose of lookup order, leaving icons pointing at the upgrade icon for
		// onResume.
		icons = (ImageView) findViewById(R.id.upgradeIcon);
		icons.setOnClickListener(mClickListener);

		tracker = new AnalyticsHelper();
		tracker.startTracker(this);
		tracker.trackPageView("Dashboard");

		// Runs on every create; it only does work while SelectedPreferences.getWooters is not
		// true.
		checkPurchasesSynced();

		prefs = getPreferences(MODE_PRIVATE);

		// The flag starts false, so the first create runs the check; CheckDefaults sets it to true
		// afterwards, and later creates skip the check and any loading.
		if (!prefs.getBoolean("isDatabaseUpdated", false)) {
			checkDefaultItems();
		}

		final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// Gestures are handled only when the preference is exactly "on"; otherwise the overlay
		// stays in the layout but its strokes are not drawn.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// A library that fails to load finishes the activity; the listener is still added just
			// below.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}

	/**
	 * Creates a billing service and asks it to restore past transactions; any exception is
	 * swallowed, so billing failures never stop the dashboard from opening, and mBillingService
	 * may stay null.
	 */
	private void checkPurchasesSynced() {
		if (SelectedPreferences.getWooters(ctx) != true) {
			try {
				// Restore existing users to purchases.
				mBillingService = new BillingService();
				mBillingService.setContext(this);
				mBillingService.restoreTransactions();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the check asynchronously so the database query stays off the UI thread; the result is
	 * handled in CheckDefaults.onPostExecute.
	 */
	public void checkDefaultItems() {
		new CheckDefaults().execute();
	}

	/**
	 * First of two chained tasks: it reads the loading status in the background and, on the UI
	 * thread, decides whether loadItems must run.
	 */
	private class CheckDefaults extends AsyncTask<Void, Long, Void> {
		Cursor checkStatusCursor;

		@Override
		protected Void doInBackground(Void... params) {
			// Handing the cursor to the activity lets it be closed with the activity's lifecycle
			// instead of here.
			checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
			startManagingCursor(checkStatusCursor);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A status row with value 5 means all defaults exist and nothing is started; values
			// such as 3 start loadItems, which then runs batches three and four.
			if (checkStatusCursor.getCount() > 0) {
				checkStatusCursor.moveToFirst();
				if (!checkStatusCursor.isClosed()) {
					int isFirstOpened = checkStatusCursor.getInt(checkStatusCursor.getColumnIndex("isFirstOpening"));
					// ADD_DEFAULTS_BATCH_FOUR_COMPLETED is the final state. Any lower value resumes
					// loading.
					if (isFirstOpened != ADD_DEFAULTS_BATCH_FOUR_COMPLETED) {
						new loadItems().execute();
					}
				}
			}
			else {
				// No status row means a brand-new database: a placeholder misc entry is inserted,
				// with 0 as its second argument, before loading starts.
				mDbHelper.initialMiscInsert("Please select one", 0);
				new loadItems().execute();
			}
			// Set in every outcome, including when loading is still running, so onCreate will not
			// start this check again.
			prefs.edit().putBoolean("isDatabaseUpdated", true).commit();
		}
	}

	/**
	 * Loads default data behind a progress dialog; it re-reads the status in doInBackground rather
	 * than trusting the value CheckDefaults saw.
	 */
	private class loadItems extends AsyncTask<Void, Long, Void> {
		private ProgressDialog progressDialog;
		Cursor checkStatusCursor;
		String currentMgroup;
		long insertRowSuccess;
		long insertExerciseRowSuccess;
		String name = "";
		String note = "";
		String eName = "";
		String eNote = "";
		String eItem = "";

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is visible for the whole load
		 * and dismissed in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setMessage("Updating database..");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
			startManagingCursor(checkStatusCursor);
			// No status row, or status 0, means the prebuilt database is copied instead of adding
			// batches one by one.
			if (checkStatusCursor.getCount() < 1) {
				copyNewUserDatabase();
			}
			else if (checkStatusCursor.getCount() > 0) {
				checkStatusCursor.moveToFirst();
				// Later batches depend on earlier ones, so each case runs every remaining batch in
				// order: status 2 runs two, three and four; status 4 runs only four; a status of 5
				// matches no case and nothing runs.
				switch (checkStatusCursor.getInt(checkStatusCursor.getColumnIndex("isFirstOpening"))) {
					case 0:
						copyNewUserDatabase();
						break;
					case ADD_DEFAULTS_BATCH_ONE_COMPLETED:
						addBatchTwo();
						addBatchThree();
						addBatchFour();
						break;
					case ADD_DEFAULTS_BATCH_TWO_COMPLETED:
						addBatchThree();
						addBatchFour();
						break;
					case ADD_DEFAULTS_BATCH_THREE_COMPLETED:
						addBatchFour();
						break;
				}
			}
			return null;
		}

		/**
		 * Adds batch-two muscle groups, each with the full compound-exercise list, then adds
		 * batch-two exercises to the existing Chest, Shoulders, Legs and Abs groups.
		 */
		private void addBatchTwo() {
			String[] mGroupsTwo = ctx.getResources().getStringArray(R.array.default_musclegroups_batch_two);
			String[] exercisesCompoundTwo = ctx.getResources().getStringArray(R.array.default_exercises_compound_batch_two);
			String[] exercisesChestTwo = ctx.getResources().getStringArray(R.array.default_exercises_chest_batch_two);
			String[] exercisesLegsTwo = ctx.getResources().getStringArray(R.array.default_exercises_legs_batch_two);
			String[] exercisesShouldersTwo = ctx.getResources().getStringArray(R.array.default_exercises_shoulders_batch_two);
			String[] exercisesAbsTwo = ctx.getResources().getStringArray(R.array.default_exercises_abs_batch_two);

			// Records batch two as done before its inserts run; loadItems reads this value on the
			// next start to choose which batches remain.
			Cursor checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
			startManagingCursor(checkStatusCursor);
			if (checkStatusCursor.getCount() > 0) {
				checkStatusCursor.moveToFirst();
				mDbHelper.updateDefaultsLoaded(checkStatusCursor.getLong(checkStatusCursor.getColumnIndex("_id")),
						ADD_DEFAULTS_BATCH_TWO_COMPLETED);
			}
			for (String item : mGroupsTwo) {
				currentMgroup = item;
				// Each resource entry has the form name#note; the split must give at least two
				// parts, so an entry needs text after the "#".
				String[] parts = currentMgroup.split("#");
				if (parts[0].toString().length() > 0) {
					name = parts[0];
				}
				if (parts[1].toString().length() > 0) {
					note = parts[1];
				}
				// A group name needs at least two characters to be inserted.
				if (name.length() > 1) {
					insertRowSuccess = 0;
					insertRowSuccess = mDbHelper.insertMuscleGroup(name, note, Dbadapter.MUSCLEGROUP);
					// insertMuscleGroup returns the new row id, and only a positive id is used as
					// the parent of the compound exercises; for example, a new group at row 12
					// gets every compound exercise linked to 12.
					if (insertRowSuccess > 0) {
						for (String exerciseItem : exercisesCompoundTwo) {
							eItem = exerciseItem;
							String[] eParts = eItem.split("#");
							eName = "";
							eNote = "";
							if (eParts[0].toString().length() > 0) {
								eName = eParts[0];
							}
							if (eParts[1].toString().length() > 0) {
								eNote = eParts[1];
							}
							if (eName.length() > 0) {
								insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, insertRowSuccess, Dbadapter.WEIGHT_EXERCISE);

							}
						}
					}
				}
			}

			// Each group lookup below uses the first matching row; when no group contains the
			// search text, that group's exercises are skipped without error.
			Cursor checkForMuscleGroupsCursor = mDbHelper.findMuscleGroupContaining("Chest");
			startManagingCursor(checkForMuscleGroupsCursor);
			long rowId;
			if (checkForMuscleGroupsCursor.getCount() > 0) {
				checkForMuscleGroupsCursor.moveToFirst();
				rowId = checkForMuscleGroupsCursor.getLong(checkForMuscleGroupsCursor.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String chestItem : exercisesChestTwo) {
						currentMgroup = chestItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}
			Cursor checkForMuscleGroupsCursor1 = mDbHelper.findMuscleGroupContaining("Shoulders");
			startManagingCursor(checkForMuscleGroupsCursor1);
			if (checkForMuscleGroupsCursor1.getCount() > 0) {
				checkForMuscleGroupsCursor1.moveToFirst();
				rowId = checkForMuscleGroupsCursor1.getLong(checkForMuscleGroupsCursor1.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String shouldersItem : exercisesShouldersTwo) {
						currentMgroup = shouldersItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}

			Cursor checkForMuscleGroupsCursor2 = mDbHelper.findMuscleGroupContaining("Legs");
			startManagingCursor(checkForMuscleGroupsCursor2);
			if (checkForMuscleGroupsCursor2.getCount() > 0) {
				checkForMuscleGroupsCursor2.moveToFirst();
				rowId = checkForMuscleGroupsCursor2.getLong(checkForMuscleGroupsCursor2.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String legsItem : exercisesLegsTwo) {
						currentMgroup = legsItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}

			Cursor checkForMuscleGroupsCursor3 = mDbHelper.findMuscleGroupContaining("Abs");
			startManagingCursor(checkForMuscleGroupsCursor3);
			if (checkForMuscleGroupsCursor3.getCount() > 0) {
				checkForMuscleGroupsCursor3.moveToFirst();
				rowId = checkForMuscleGroupsCursor3.getLong(checkForMuscleGroupsCursor3.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String absItem : exercisesAbsTwo) {
						currentMgroup = absItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}
		}

		/**
		 * Adds batch-three demo images and links each image to an exercise whose name matches the
		 * image name.
		 */
		private void addBatchThree() {
			Cursor checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
			startManagingCursor(checkStatusCursor);
			// No count check here; a status row is expected to exist because loadItems only
			// reaches this batch with a status of 2 or 3.
			checkStatusCursor.moveToFirst();
			mDbHelper.updateDefaultsLoaded(checkStatusCursor.getLong(checkStatusCursor.getColumnIndex("_id")),
					ADD_DEFAULTS_BATCH_THREE_COMPLETED);
			String currentImage;
			String imageName = null;
			String imageLocation = null;
			String imageType = null;
			long imageRowId = 0;
			String[] imagesArray = ctx.getResources().getStringArray(R.array.exercise_images_batch_three);
			for (String image : imagesArray) {
				currentImage = image;
				// Each entry has the form name#location#type and needs three parts, or the lookup
				// of parts[2] throws.
				String[] parts = currentImage.split("#");
				if (parts[0].toString().length() > 0) {
					imageName = parts[0];
				}
				if (parts[1].toString().length() > 0) {
					imageLocation = parts[1];
				}
				if (parts[2].toString().length() > 0) {
					imageType = parts[2];
				}
				// An image row is inserted only when all three fields have been set.
				if ((imageName != null) && (imageLocation != null) && (imageType != null)) {
					imageRowId = mDbHelper.insertImage(imageName, imageLocation, imageType);
				}
				// The image name doubles as the search text for the exercise; only the first
				// matching exercise gets the link, and only when the image insert gave a positive
				// row id.
				Cursor findExercise = mDbHelper.findExerciseLike(imageName);
				startManagingCursor(findExercise);
				if (findExercise.getCount() > 0) {
					if (imageRowId > 0) {
						findExercise.moveToFirst();
						long exerciseRowId = findExercise.getLong(findExercise.getColumnIndex("_id"));
						mDbHelper.insertExerciseImageAssignment(exerciseRowId, imageRowId, EXERCISE_DEMO);
					}
				}
			}
		}

		/**
		 * Adds batch-four exercises to the shoulder, arms, legs and abs groups, then adds and
		 * links the batch-four images the same way as batch three.
		 */
		private void addBatchFour() {
			String[] exercisesShouldersFour = ctx.getResources().getStringArray(R.array.default_exercises_shoulders_batch_four);
			String[] exercisesArmsFour = ctx.getResources().getStringArray(R.array.default_exercises_arms_batch_four);
			String[] exercisesLegsFour = ctx.getResources().getStringArray(R.array.default_exercises_legs_batch_four);
			String[] exercisesAbsFour = ctx.getResources().getStringArray(R.array.default_exercises_abs_batch_four);

			Cursor checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
			startManagingCursor(checkStatusCursor);
			if (checkStatusCursor.getCount() > 0) {
				checkStatusCursor.moveToFirst();
				mDbHelper.updateDefaultsLoaded(checkStatusCursor.getLong(checkStatusCursor.getColumnIndex("_id")),
						ADD_DEFAULTS_BATCH_FOUR_COMPLETED);
			}
			// Shoulder exercises go into a group containing "shoulder"; only if none exists are
			// they put into a group containing "back", and if neither exists they are skipped.
			Cursor checkForMuscleGroupsCursor = mDbHelper.findMuscleGroupContaining("shoulder");
			startManagingCursor(checkForMuscleGroupsCursor);
			long rowId;
			if (checkForMuscleGroupsCursor.getCount() > 0) {
				checkForMuscleGroupsCursor.moveToFirst();
				rowId = checkForMuscleGroupsCursor.getLong(checkForMuscleGroupsCursor.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String shouldersItem : exercisesShouldersFour) {
						currentMgroup = shouldersItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}
			else {
				checkForMuscleGroupsCursor = mDbHelper.findMuscleGroupContaining("back");
				startManagingCursor(checkForMuscleGroupsCursor);
				if (checkForMuscleGroupsCursor.getCount() > 0) {
					checkForMuscleGroupsCursor.moveToFirst();
					rowId = checkForMuscleGroupsCursor.getLong(checkForMuscleGroupsCursor.getColumnIndex("_id"));
					if (rowId > 0) {
						for (String shouldersItem : exercisesShouldersFour) {
							currentMgroup = shouldersItem;
							String[] parts = currentMgroup.split("#");
							if (parts[0].toString().length() > 0) {
								eName = parts[0];
							}
							if (parts[1].toString().length() > 0) {
								eNote = parts[1];
							}

							if (eName.length() > 0) {
								insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
							}
						}
					}
				}
			}

			checkForMuscleGroupsCursor = mDbHelper.findMuscleGroupContaining("Arms");
			startManagingCursor(checkForMuscleGroupsCursor);
			if (checkForMuscleGroupsCursor.getCount() > 0) {
				checkForMuscleGroupsCursor.moveToFirst();
				rowId = checkForMuscleGroupsCursor.getLong(checkForMuscleGroupsCursor.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String armsItem : exercisesArmsFour) {
						currentMgroup = armsItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}

			checkForMuscleGroupsCursor = mDbHelper.findMuscleGroupContaining("Legs");
			startManagingCursor(checkForMuscleGroupsCursor);
			if (checkForMuscleGroupsCursor.getCount() > 0) {
				checkForMuscleGroupsCursor.moveToFirst();
				rowId = checkForMuscleGroupsCursor.getLong(checkForMuscleGroupsCursor.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String legsItem : exercisesLegsFour) {
						currentMgroup = legsItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}

			checkForMuscleGroupsCursor = mDbHelper.findMuscleGroupContaining("abs");
			startManagingCursor(checkForMuscleGroupsCursor);
			if (checkForMuscleGroupsCursor.getCount() > 0) {
				checkForMuscleGroupsCursor.moveToFirst();
				rowId = checkForMuscleGroupsCursor.getLong(checkForMuscleGroupsCursor.getColumnIndex("_id"));
				if (rowId > 0) {
					for (String absItem : exercisesAbsFour) {
						currentMgroup = absItem;
						String[] parts = currentMgroup.split("#");
						if (parts[0].toString().length() > 0) {
							eName = parts[0];
						}
						if (parts[1].toString().length() > 0) {
							eNote = parts[1];
						}

						if (eName.length() > 0) {
							insertExerciseRowSuccess = mDbHelper.insertExercise(eName, eNote, rowId, Dbadapter.WEIGHT_EXERCISE);
						}
					}
				}
			}

			// Status is written as final a second time after the exercise inserts and before the
			// images are added.
			checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
			startManagingCursor(checkStatusCursor);
			checkStatusCursor.moveToFirst();
			mDbHelper.updateDefaultsLoaded(checkStatusCursor.getLong(checkStatusCursor.getColumnIndex("_id")),
					ADD_DEFAULTS_BATCH_FOUR_COMPLETED);

			// Image entries follow the same name#location#type form as batch three.
			String[] imagesArray = ctx.getResources().getStringArray(R.array.exercise_images_batch_four);
			String currentImage;
			String imageName = null;
			String imageLocation = null;
			String imageType = null;
			long imageRowId = 0;
			for (String image : imagesArray) {
				currentImage = image;
				String[] parts = currentImage.split("#");
				if (parts[0].toString().length() > 0) {
					imageName = parts[0];
				}
				if (parts[1].toString().length() > 0) {
					imageLocation = parts[1];
				}
				if (parts[2].toString().length() > 0) {
					imageType = parts[2];
				}
				if ((imageName != null) && (imageLocation != null) && (imageType != null)) {
					imageRowId = mDbHelper.insertImage(imageName, imageLocation, imageType);
				}
				Cursor findExercise = mDbHelper.findExerciseLike(imageName);
				startManagingCursor(findExercise);
				if (findExercise.getCount() > 0) {
					if (imageRowId > 0) {
						findExercise.moveToFirst();
						long exerciseRowId = findExercise.getLong(findExercise.getColumnIndex("_id"));
						mDbHelper.insertExerciseImageAssignment(exerciseRowId, imageRowId, EXERCISE_DEMO);
					}
				}
			}
		}

		/**
		 * Replaces the working database with the prebuilt copy, which is expected to hold every
		 * default, then writes the final status so later starts skip loading.
		 */
		private void copyNewUserDatabase() {
			try {
				mDbHelper.copyDataBase();
				checkStatusCursor = mDbHelper.hasBeenOpenedCheck();
				startManagingCursor(checkStatusCursor);
				checkStatusCursor.moveToFirst();
				mDbHelper.updateDefaultsLoaded(0, ADD_DEFAULTS_BATCH_FOUR_COMPLETED);
			} catch (IOException e) {
				// A failed copy is turned into an Error, which is not caught here and ends the
				// background task abnormally.
				throw new Error("Error copying database");
			}
		}

		/**
		 * Runs on the UI thread after doInBackground returns and closes the dialog shown in
		 * onPreExecute.
		 */
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Only called when the gesture preference is "on", since onCreate registers this listener only
	 * in that case, so mLibrary is set.
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// The first prediction has the highest score; it must be above 1 to act, so a weak match
		// such as 0.8 does nothing. Names that match no branch below are ignored.
		if ((predictions.size() > 0) && predictions.get(0).score > 1) {
			String action = predictions.get(0).name;
			if ("newExercise".equals(action)) {
				Intent i = new Intent(ctx, ExercisesNew.class);
				startActivity(i);
			}
			else if ("newMuscleGroup".equals(action)) {
				Intent i = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(i);
			}
			else if ("newBodyStat".equals(action)) {
				Intent i = new Intent(ctx, BodyStatsNew.class);
				startActivity(i);
			}
			else if ("newGoal".equals(action)) {
				Intent i = new Intent(ctx, GoalsNew.class);
				startActivity(i);
			}
			else if ("quicklog".equals(action)) {
				Intent i = new Intent(ctx, QuickLog.class);
				startActivity(i);
			}
			else if ("help".equals(action)) {
				Intent i = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(i);
			}
			else if ("dashboard".equals(action)) {
				Intent i = new Intent(ctx, Dashboard.class);
				startActivity(i);
			}

		}

	}

	/**
	 * Sets the title bar text to the fixed app name.
	 */
	private void setSectionLabel() {
		TextView sectionLabel = ((TextView) findViewById(R.id.sectionLabel));
		sectionLabel.setText("" + "CymeRex");
	}

	/**
	 * Tapping the title section sends the user to the dashboard section through TitleBar after the
	 * base handling.
	 */
	@Override
	public void onSectionClick(View view) {
		super.onSectionClick(view);
		TitleBar.goSection(this, TitleBar.SECTION_DASHBOARD);
	}

	/**
	 * Returning true makes the inflated menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * The three menu entries open the dashboard, settings and quick-start help; any other item is
	 * passed to the base options handler.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuDashboard:
				Intent i = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(i);
				return true;
			case R.id.menuSettings:
				Intent j = new Intent(getApplicationContext(), Settings.class);
				startActivity(j);
				return true;
			case R.id.menuHelp:
				Intent k = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(k);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reruns on every return to the screen, so a change to SelectedPreferences.getItems made on
	 * another screen shows here: true hides the upgrade icon, false shows it.
	 */
	protected void onResume() {
		super.onResume();
		if (SelectedPreferences.getItems(ctx) == true) {
			icons.setVisibility(View.GONE);
		}
		else {
			icons.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the analytics tracker that onCreate started.
	 */
	protected void onStop() {
		super.onStop();
		tracker.stopTracker();
	}

	/**
	 * The billing service exists only if checkPurchasesSynced created it, hence the null check;
	 * the database adapter opened in onCreate is always closed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mBillingService != null) {
			mBillingService.unbind();
		}
		mDbHelper.close();
	}
}
