/*
 * Lets the user record one timed exercise entry: a duration from hour, minute and second pickers,
 * plus distance, elevation, resistance and a note, stored through an ExerciseEntryTimed built from
 * the launching intent's "_id" extra. onCreate opens the database adapter, wires the date, name,
 * log, clear, tab and timer controls to one shared click listener, and restores any half-filled
 * form from this activity's preferences, keyed by exercise id. onPause writes the form back and
 * onResume reloads it, so a draft survives leaving the screen. Logging copies the fields into the
 * entry, computes pace, and clears the form when the entry reports a positive result. A countdown
 * dialog drives EntryHelperTimed, and optional gestures jump to related screens.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.CymeRex.ActionItemToast;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.EntryHelperTimed;
import com.CymeRex.ExerciseEntryTimed;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.NumberPicker;
import com.CymeRex.QuickActionToast;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Timed exercise log screen
 */
public class ExercisesLogTimed extends CymeRexActivity implements
		GestureOverlayView.OnGesturePerformedListener {

	/**
	 * The duration is split across these three pickers; logTimedExercise joins them into
	 * milliseconds, copyLastEntry splits milliseconds back out, and the draft is saved as three
	 * separate ints.
	 */
	private NumberPicker hourPicker, minutePicker, secondsPicker;

	private EditText eTxtDistance, eTxtElevation, eTxtResistance, eTxtEntryNote;
	private Button btnClearButton, btnLogButton;
	private TextView txtDate, txtDistancePreference, txtTimeDisplay;

	/**
	 * Started in onCreate and stopped in onStop, so page views and events are only sent between
	 * those two callbacks.
	 */
	private final AnalyticsHelper tracker = new AnalyticsHelper();

	/**
	 * Holds the most recently shown countdown dialog; the skip button, which exists only inside
	 * that dialog, dismisses it through this field.
	 */
	private AlertDialog alertDialog;

	/**
	 * Loaded only when the gesture preference is "on", and onGesturePerformed is registered only
	 * in that same case, so the field is set whenever recognition runs.
	 */
	private GestureLibrary mLibrary;

	/**
	 * The entry being edited; its exercise id keys the saved draft and travels as the "_id" extra
	 * to every related screen, and it also holds the entry date shown in txtDate.
	 */
	private ExerciseEntryTimed mExerciseEntryTimed;
	/**
	 * Opened in onCreate and closed in onDestroy; the same adapter is handed to the entry and to
	 * the description dialog.
	 */
	private Dbadapter mDbHelper;
	private EntryHelperTimed mEntryHelper;
	private LayoutInflater mInflater;

	/**
	 * Both preferences are read once in onCreate; the unit only labels the distance field, while
	 * the date format is reused on every date redraw.
	 */
	private String userDistanceUnitPreference;
	private String userDateFormatPreference;

	/**
	 * Created each time the timer dialog opens and released by that dialog's dismiss listener, so
	 * each dialog owns its own player.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Tracks the dialog's sound checkbox; the helper is told about it only when the box changes.
	 */
	private boolean soundCheck;
	private Bundle extras;

	/**
	 * Kept so anonymous listeners can reach the activity, since inside them "this" is the
	 * listener.
	 */
	private final Context ctx = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exercises_log_timed);

		// The adapter is opened before the entry is built, because the entry is given this
		// adapter.
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		userDistanceUnitPreference = SelectedPreferences
				.getUserDistanceUnitPreference(this);
		userDateFormatPreference = SelectedPreferences
				.getUserDateFormatPreference(this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tracker.startTracker(this);
		tracker.trackPageView("Exercises/Log/Timed");

		// The exercise id comes from the "_id" extra; every later use of mExerciseEntryTimed
		// depends on this construction.
		extras = getIntent().getExtras();
		if (extras != null) {
			mExerciseEntryTimed = new ExerciseEntryTimed(mDbHelper, extras
					.getLong("_id"), ctx, mInflater);
		}

		TextView txtExerciseName = (TextView) findViewById(R.id.exerciseName);
		txtDate = (TextView) findViewById(R.id.date);
		txtDistancePreference = (TextView) findViewById(R.id.txtDistance);
		eTxtEntryNote = (EditText) findViewById(R.id.entryNote);
		eTxtDistance = (EditText) findViewById(R.id.distance);
		eTxtElevation = (EditText) findViewById(R.id.elevation);
		eTxtResistance = (EditText) findViewById(R.id.resistance);
		btnLogButton = (Button) findViewById(R.id.log_button);
		btnClearButton = (Button) findViewById(R.id.clear_button);
		TextView btnEntryOptions = (TextView) findViewById(R.id.entryOptions);

		txtDate.setOnClickListener(mClickListener);
		txtExerciseName.setOnClickListener(mClickListener);
		btnLogButton.setOnClickListener(mClickListener);
		btnClearButton.setOnClickListener(mClickListener);

		txtExerciseName.setText(mExerciseEntryTimed.getExerciseName());

		DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryTimed
				.getEntryDate(), userDateFormatPreference);

		// With a unit preference of "km" the label reads "Distance (km)".
		txtDistancePreference.setText("Distance (" + userDistanceUnitPreference
				+ ")");

		setSectionLabel();
		// Attaches the four tab buttons to the shared listener and marks tab 2, this screen, as
		// selected.
		setTopTabs();
		setItemDetails();

		hourPicker = (NumberPicker) findViewById(R.id.numberPickerHours);
		minutePicker = (NumberPicker) findViewById(R.id.numberPickerMinutes);
		secondsPicker = (NumberPicker) findViewById(R.id.numberPickerSeconds);
		hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		secondsPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

		DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryTimed
				.getEntryDate(), userDateFormatPreference);

		setEntryOptionsQuickActions(btnEntryOptions);

		// The helper gets the shared click listener, and showTimerDialog later hands it the timer
		// text view to update.
		mEntryHelper = new EntryHelperTimed(this, mInflater, mClickListener);

		// Load saved data if it exists
		getInstanceData();

		// Create gesture overlay
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

		// If gestures are set to visible, display on this activity
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals(
				"on")) {
			// If the gesture library fails to load, the activity finishes.
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			// With gestures off, no listener is added and drawn strokes are hidden.
			gestures.setGestureVisible(false);
		}
	}

	/**
	 * Deal with the loaded gesture
	 * 
	 * Check gesture and take appropriate action
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Only the best prediction is considered, and only when its score exceeds 1.0; a top score
		// of 0.8, or an empty list, does nothing.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;

			// Each action string must match a gesture name stored in the raw gesture library.
			if ("newExercise".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesNew.class);
				startActivity(intent);
			} else if ("newMuscleGroup".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);
			} else if ("newBodyStat".equals(action)) {
				Intent intent = new Intent(ctx, BodyStatsNew.class);
				startActivity(intent);
			} else if ("newGoal".equals(action)) {
				Intent intent = new Intent(ctx, GoalsNew.class);
				startActivity(intent);
			} else if ("quicklog".equals(action)) {
				Intent intent = new Intent(ctx, QuickLog.class);
				startActivity(intent);
			} else if ("help".equals(action)) {
				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(intent);
			} else if ("dashboard".equals(action)) {
				Intent intent = new Intent(ctx, Dashboard.class);
				startActivity(intent);
			} else if ("swipeLeft".equals(action)) {
				// go to exercise stats screen
				Intent intent = new Intent(ctx, ExercisesStatsTimed.class);
				intent.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing stats screen in the task and drops
				// the activities above it instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("swipeRight".equals(action)) {
				// go to exercise view screen
				Intent intent = new Intent(ctx, ExercisesView.class);
				intent.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * Listener for all button clicks on this screen
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		// Dispatches on view id for the date, name, log and clear controls, the four tabs, and the
		// timer dialog's buttons; unknown ids fall through to default and do nothing.
		public void onClick(View v) {

			// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even when the view has haptic
			// feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {

			case R.id.date:
				final CalendarPicker cPicker = new CalendarPicker();
				// The date is applied when the picker dialog is dismissed, not on selection.
				cPicker.showCalendarPicker(ctx)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							public void onDismiss(DialogInterface dialog) {

								// Starts from the entry's current date and replaces it only if the
								// picker returned a positive time, so closing without a pick keeps
								// the old date.
								Calendar tempCal = Calendar.getInstance();
								tempCal.setTimeInMillis(mExerciseEntryTimed
										.getEntryDate());

								// grab the users date selection
								if (cPicker.getDatePicked() > 0) {
									tempCal.setTimeInMillis(cPicker
											.getDatePicked());
								}

								mExerciseEntryTimed.setEntryDate(tempCal
										.getTimeInMillis());

								DateTimeUtil.displayDateFromMillis(txtDate,
										mExerciseEntryTimed.getEntryDate(),
										userDateFormatPreference);
							}
						});
				break;

			// clear any data entered by the user
			case R.id.clear_button:
				clearTimedExercise();
				break;

			// save data entered by the user
			case R.id.log_button:
				tracker.trackEvent("Logging", "ButtonClick",
						"ExercisesEntry/Timed", 1);
				logTimedExercise();
				break;

			case R.id.fifteenSeconds:
				// Each preset first stops any running countdown, so pressing 30 while 15 is
				// running restarts at 30 instead of running two timers.
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(15);
				break;

			case R.id.thirtySeconds:
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(30);
				break;

			case R.id.fortyFiveSeconds:
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(45);
				break;

			case R.id.sixtySeconds:
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(60);
				break;

			case R.id.skip:
				// Dismissing also fires the dialog's dismiss listener, which releases the media
				// player.
				alertDialog.dismiss();
				mEntryHelper.stopTimer();
				break;

			case R.id.exerciseName:
				showExerciseDescription();
				break;

			// jump to ExercisesView screen
			case R.id.top_tab1:
				Intent launch = new Intent(getApplicationContext(),
						ExercisesView.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				// Only tab 1 sends the extra "type" value 4; the other tabs send just the id.
				launch.putExtra("type", 4);

				startActivity(launch);
				break;

			// jump to ExercisesLogTimed screen
			case R.id.top_tab2:
				// Tab 2 opens this same screen again for the same exercise.
				launch = new Intent(getApplicationContext(),
						ExercisesLogTimed.class);

				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());

				startActivity(launch);
				break;

			// jump to Exercise Stats Screen
			case R.id.top_tab3:
				launch = new Intent(getApplicationContext(),
						ExercisesStatsTimed.class);

				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());

				startActivity(launch);
				break;

			// jump to Exercise History Screen
			case R.id.top_tab4:
				launch = new Intent(getApplicationContext(),
						ExercisesHistoryTimed.class);

				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());

				startActivity(launch);
				break;

			default:
				break;
			}
		}
	};

	private void setTopTabs() {

		Button topTab1 = (Button) findViewById(R.id.top_tab1);
		Button topTab2 = (Button) findViewById(R.id.top_tab2);
		Button topTab3 = (Button) findViewById(R.id.top_tab3);
		Button topTab4 = (Button) findViewById(R.id.top_tab4);
		topTab4.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab1.setOnClickListener(mClickListener);
		topTab2.setSelected(true);
	}

	/**
	 * Opens the description dialog for this exercise as a timed item, using the shared inflater
	 * and database adapter.
	 */
	private void showExerciseDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();

		itemDetails.displayDetailsDialog(ctx, mExerciseEntryTimed
				.getExerciseId(), ItemDescriptionHelper.EXERCISE_TIMED_ITEM, mInflater, mDbHelper);
	}

	private void setItemDetails() {
		TextView exerciseName = (TextView) findViewById(R.id.exerciseName);
		exerciseName.setText(mExerciseEntryTimed.getExerciseName());
	}

	/**
	 * The two action items are built once, while each tap on the options view builds a new
	 * QuickActionToast anchored to the tapped view.
	 */
	private void setEntryOptionsQuickActions(TextView entryOptionsButton) {

		final ActionItemToast copyLast = new ActionItemToast();
		copyLast.setTitle("Copy Last Entry");
		copyLast.setIcon(getResources().getDrawable(R.drawable.copy_icon));
		copyLast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				copyLastEntry();
			}
		});

		final ActionItemToast setTimer = new ActionItemToast();
		setTimer.setTitle("Countdown Timer");
		setTimer.setIcon(getResources().getDrawable(
				R.drawable.stopwatch_icon_small));
		setTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimerDialog();
			}
		});

		entryOptionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QuickActionToast qa = new QuickActionToast(v);
				qa.addActionItem(copyLast);
				qa.addActionItem(setTimer);

				qa.show();
			}
		});
	}

	/**
	 * Fills the form from the first row of the cursor returned for this exercise; an empty cursor
	 * leaves the form untouched.
	 */
	private void copyLastEntry() {

		// copy values from last entry
		Cursor copyEntryCursor = mDbHelper
				.getAllTimedExerciseEntries(mExerciseEntryTimed
						.getExerciseId());
		// Hands the cursor's lifecycle to the activity.
		startManagingCursor(copyEntryCursor);
		if (copyEntryCursor.getCount() > 0) {
			copyEntryCursor.moveToFirst();

			eTxtEntryNote.setText(copyEntryCursor.getString(copyEntryCursor
					.getColumnIndex("entryNotes")));
			// Floats are shown through string concatenation, so a stored 5 appears as "5.0".
			eTxtDistance.setText(""
					+ copyEntryCursor.getFloat(copyEntryCursor
							.getColumnIndex("distance")));
			eTxtResistance.setText(""
					+ copyEntryCursor.getFloat(copyEntryCursor
							.getColumnIndex("resistance")));
			eTxtElevation.setText(""
					+ copyEntryCursor.getFloat(copyEntryCursor
							.getColumnIndex("elevation")));

			long time = copyEntryCursor.getLong(copyEntryCursor
					.getColumnIndex("time"));

			// Splits milliseconds into picker values: 3,725,000 gives hours 1, the 125,000 left
			// gives minutes 2, and the 5,000 left gives seconds 5. A zero or negative time resets
			// all three pickers.
			if (time > 0) {
				int hours = (int) (time / (3600 * 1000));
				hourPicker.setCurrent(hours);
				int minutes = (int) ((time % (3600 * 1000)) / (60 * 1000));
				minutePicker.setCurrent(minutes);
				int seconds = (int) (((time % (3600 * 1000)) % (60 * 1000)) / 1000);
				secondsPicker.setCurrent(seconds);
			} else {
				hourPicker.setCurrent(0);
				minutePicker.setCurrent(0);
				secondsPicker.setCurrent(0);
			}
		}
	}

	/**
	 * Show the countdown timer dialog with its preset durations
	 */
	private void showTimerDialog() {
		// A fresh layout and dialog are built on every call, and the helper's display view is
		// replaced with the new one.
		View timerLayout = mInflater.inflate(
				R.layout.dialog_countdown_timer, null);

		txtTimeDisplay = mEntryHelper.txtTimerDisplay = (TextView) timerLayout
				.findViewById(R.id.timeDisplay);

		Button fifteenButton = (Button) timerLayout
				.findViewById(R.id.fifteenSeconds);
		Button thirtyButton = (Button) timerLayout
				.findViewById(R.id.thirtySeconds);
		Button fortyFiveButton = (Button) timerLayout
				.findViewById(R.id.fortyFiveSeconds);
		Button sixtyButton = (Button) timerLayout
				.findViewById(R.id.sixtySeconds);
		Button skipButton = (Button) timerLayout.findViewById(R.id.skip);

		CheckBox soundCheckBox = (CheckBox) timerLayout
				.findViewById(R.id.soundCheck);
		// Seeds the field from the checkbox's initial state; the helper only learns of later
		// changes through the listener.
		soundCheck = soundCheckBox.isChecked();
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				soundCheck = isChecked;
				mEntryHelper.setSoundCheck(isChecked);
			}
		});

		fifteenButton.setOnClickListener(mClickListener);
		thirtyButton.setOnClickListener(mClickListener);
		fortyFiveButton.setOnClickListener(mClickListener);
		sixtyButton.setOnClickListener(mClickListener);
		skipButton.setOnClickListener(mClickListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(timerLayout);

		alertDialog = builder.create();
		alertDialog.show();

		// The player is created after the dialog is shown and released when the dialog is
		// dismissed.
		mMediaPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.timer_beep);

		alertDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mMediaPlayer.release();
					}
				});
	}

	/**
	 * An empty field skips its setter, so the entry keeps whatever value it already holds for it.
	 */
	private void logTimedExercise() {

		String tempString;

		// Stays 0 when distance is left empty, and that 0 is what calculatePace receives.
		float distanceMeasure = 0;
		try {
		tempString = eTxtDistance.getText().toString();
		if (tempString.length() > 0) {
			distanceMeasure = Float.parseFloat(tempString);
			mExerciseEntryTimed.setDistance(distanceMeasure);
		}

		tempString = eTxtElevation.getText().toString();
		if (tempString.length() > 0) {
			mExerciseEntryTimed.setElevation(Float.parseFloat(tempString));
		}

		tempString = eTxtResistance.getText().toString();
		if (tempString.length() > 0) {
			mExerciseEntryTimed.setResistance(Float.parseFloat(tempString));
		}
		} catch (NumberFormatException e) {
			// A field that is not a number leaves the form as it is and logs nothing.
			return;
		}

		// The 1000L literal makes the hours product a long; 1 h 2 min 5 s gives 3,600,000 +
		// 120,000 + 5,000 = 3,725,000 ms.
		mExerciseEntryTimed.setTimeInMillis((hourPicker.getCurrent() * (3600 * 1000L))
				+ (minutePicker.getCurrent() * (60 * 1000))
				+ (secondsPicker.getCurrent() * 1000));
		// Pace is computed from this form's distance and the total milliseconds just stored.
		mExerciseEntryTimed.setPace(mExerciseEntryTimed.calculatePace(
				distanceMeasure, mExerciseEntryTimed.getTimeInMillis()));

		// An empty note is stored as "" rather than left at the entry's earlier note.
		if (eTxtEntryNote.getText().length() > 0) {
			mExerciseEntryTimed.setEntryNote(eTxtEntryNote.getText().toString());
		} else {
			mExerciseEntryTimed.setEntryNote("");
		}

		// Log the exercise, clear out the form if successful
		if (mExerciseEntryTimed.logEntry() > 0) {
			clearTimedExercise();
		}
	}

	/**
	 * Empties every field and picker; because onPause saves the form, a cleared form also replaces
	 * the saved draft.
	 */
	private void clearTimedExercise() {
		hourPicker.setCurrent(0);
		minutePicker.setCurrent(0);
		secondsPicker.setCurrent(0);
		eTxtDistance.setText("");
		eTxtElevation.setText("");
		eTxtResistance.setText("");
		eTxtEntryNote.setText("");
		// The entry's values and date are cleared too, so the next log starts fresh.
		mExerciseEntryTimed.clearEntryData();
		// Only the display is set to today here.
		DateTimeUtil.displayTodaysDate(txtDate, userDateFormatPreference);
	}

	/**
	 * Set the proper section label
	 */
	private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Exercises");
	}

	/**
	 * Runs the base handling, then goes to the exercises section.
	 */
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Inflate our menu which can gather user input for selection
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only the three known items are handled here; any other item is passed to the superclass.
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent launch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launch);
			handled = true;
			break;

		// jump to Settings screen
		case R.id.menuSettings:
			launch = new Intent(getApplicationContext(), Settings.class);
			startActivity(launch);
			handled = true;
			break;

		// jump to Help screen
		case R.id.menuHelp:
			launch = new Intent(getApplicationContext(),
					SettingsHelpQuickstart.class);
			startActivity(launch);
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Obtain saved instance data
	 * 
	 * Saved instance data includes form data.
	 */
	private void getInstanceData() {
		// Keys join the field name and exercise id, so exercise 12 reads "hours12"; each exercise
		// keeps its own draft, and missing keys give "" or 0.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		eTxtEntryNote.setText(prefs.getString("note"
				+ mExerciseEntryTimed.getExerciseId(), ""));
		eTxtDistance.setText(prefs.getString("distance"
				+ mExerciseEntryTimed.getExerciseId(), ""));
		eTxtElevation.setText(prefs.getString("elevation"
				+ mExerciseEntryTimed.getExerciseId(), ""));
		eTxtResistance.setText(prefs.getString("resistance"
				+ mExerciseEntryTimed.getExerciseId(), ""));
		hourPicker.setCurrent(prefs.getInt("hours"
				+ mExerciseEntryTimed.getExerciseId(), 0));
		minutePicker.setCurrent(prefs.getInt("minutes"
				+ mExerciseEntryTimed.getExerciseId(), 0));
		secondsPicker.setCurrent(prefs.getInt("seconds"
				+ mExerciseEntryTimed.getExerciseId(), 0));
	}

	/**
	 * Save instance data
	 * 
	 * Save instance data so users don't have to redo it
	 */
	private void saveInstanceData() {
		// Writes the same keys that getInstanceData reads, and commit stores them synchronously
		// before onPause returns.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefs = preferences.edit();
		prefs.putString("note" + mExerciseEntryTimed.getExerciseId(),
				eTxtEntryNote.getText().toString());
		prefs.putInt("hours" + mExerciseEntryTimed.getExerciseId(),
				hourPicker.getCurrent());
		prefs.putInt("minutes" + mExerciseEntryTimed.getExerciseId(),
				minutePicker.getCurrent());
		prefs.putInt("seconds" + mExerciseEntryTimed.getExerciseId(),
				secondsPicker.getCurrent());
		prefs.putString("distance" + mExerciseEntryTimed.getExerciseId(),
				eTxtDistance.getText().toString());
		prefs.putString("elevation" + mExerciseEntryTimed.getExerciseId(),
				eTxtElevation.getText().toString());
		prefs.putString("resistance" + mExerciseEntryTimed.getExerciseId(),
				eTxtResistance.getText().toString());
		prefs.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again right after onCreate, and after every return to the screen, restoring what
		// onPause saved.
		getInstanceData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps an unsaved entry when the user navigates away.
		saveInstanceData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		mDbHelper.close();
	}
}
