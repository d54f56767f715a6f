/*
 * Lets the user log one measurement entry for a single body stat and remembers an unsent draft per
 * body stat. onCreate opens the database and reads the unit and date preferences. It builds a
 * BodyStatEntry from the "_id" extra, wires the views to the shared mClickListener and restores
 * the draft from this activity's private preferences; onPause writes the draft back. The log
 * button parses the measurement, inserts the entry through BodyStatEntry and clears the form only
 * on success. An options toast can copy the newest entry or open a countdown timer dialog. When
 * enabled, gestures jump to other screens.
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
import com.CymeRex.BodyStatEntry;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.EntryHelper;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.QuickActionToast;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class BodyStatsLog extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Intent extras, null when the activity was started without any; used only to read the body
	 * stat id.
	 */
	private Bundle extras;
	/**
	 * The activity itself as a Context, so anonymous listeners can build intents and dialogs
	 * without qualifying this.
	 */
	private final Context ctx = this;
	/**
	 * Opened in onCreate and closed in onDestroy; the same adapter is handed to BodyStatEntry, the
	 * copy query and ItemDescriptionHelper.
	 */
	private Dbadapter mDbHelper;
	private TextView txtBodyStatName;
	private TextView txtEntryDate;
	private TextView txtMeasurementUnit;
	private EditText eTxtEntryNote;
	private EditText eTxtEntryMeasurement;
	private Button btnLog;
	private Button btnClear;
	/**
	 * Holds the body stat id plus the entry being edited; measurement, note and date are set on it
	 * before insertEntry.
	 */
	private BodyStatEntry mBodyStatEntry;
	private String userWeightUnitPreference;
	private String userLengthUnitPreference;
	private String userDateFormatPreference;
	/**
	 * Created afresh each time showTimerDialog runs and null before that, so the timer-button
	 * cases in mClickListener depend on the dialog having been shown.
	 */
	private EntryHelper mEntryHelper;
	private TextView txtTimeDisplay;
	/**
	 * One player per timer dialog, released by that dialog's dismiss listener.
	 */
	private MediaPlayer mMediaPlayer;
	private LayoutInflater mInflater;
	/**
	 * The most recently shown timer dialog; the skip button dismisses it.
	 */
	private AlertDialog alertDialog;
	private boolean soundCheck;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	/**
	 * Loaded only when the gestures preference is "on", which is also the only case where
	 * onGesturePerformed is registered to use it.
	 */
	private GestureLibrary mLibrary;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bodystats_log);

		// Open database
		mDbHelper = new Dbadapter(this);
		// Opened here so the adapter is open when it is passed to BodyStatEntry below.
		mDbHelper.open();

		// Analytics tracking
		tracker.startTracker(this);
		tracker.trackPageView("BodyStats/Log");

		extras = getIntent().getExtras();
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get user preferences
		userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		userLengthUnitPreference = SelectedPreferences.getUserLengthUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);

		// Without extras the id 0 is passed instead of reading "_id".
		if (extras != null) {
			mBodyStatEntry = new BodyStatEntry(mDbHelper, extras.getLong("_id"), mInflater, ctx);
		}
		else {
			mBodyStatEntry = new BodyStatEntry(mDbHelper, 0, mInflater, ctx);
		}

		final TextView btnEntryOptions = (TextView) findViewById(R.id.entryOptions);
		txtBodyStatName = (TextView) findViewById(R.id.bodyStatName);
		txtEntryDate = (TextView) findViewById(R.id.date);
		txtMeasurementUnit = (TextView) findViewById(R.id.txtMeasurement);
		eTxtEntryMeasurement = (EditText) findViewById(R.id.measurement);
		eTxtEntryNote = (EditText) findViewById(R.id.entryNote);
		btnLog = (Button) findViewById(R.id.log_button);
		btnClear = (Button) findViewById(R.id.clear_button);

		// Button OnClick Listeners
		txtBodyStatName.setOnClickListener(mClickListener);
		txtEntryDate.setOnClickListener(mClickListener);
		btnLog.setOnClickListener(mClickListener);
		btnClear.setOnClickListener(mClickListener);

		// Set Layout Styles based on User Preferences
		setSectionLabel();
		setTopTabs();
		setItemDetails();
		setEntryOptionsQuickActions(btnEntryOptions);

		// Runs last so the saved draft overwrites whatever the form holds; its keys need the body
		// stat id, so mBodyStatEntry must already be built.
		getInstanceData();

		GestureOverlayView gestures = (GestureOverlayView)
				findViewById(R.id.gestures);

		// Initialize gestures based on preferences
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture library cannot be loaded the activity finishes.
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
	 * On Gesture Listener for gesture shortcuts
	 * @see android.gesture.GestureOverlayView.OnGesturePerformedListener#onGesturePerformed(android.gesture.GestureOverlayView, android.gesture.Gesture)
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// Only the top prediction counts, and its score must exceed 1.0; a top score of 0.8 does
		// nothing, and a name matching no branch below is ignored.
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;

			if ("newExercise".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesNew.class);
				startActivity(intent);
			}
			else if ("newMuscleGroup".equals(action)) {
				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);
			}
			else if ("newBodyStat".equals(action)) {
				Intent intent = new Intent(ctx, BodyStatsNew.class);
				startActivity(intent);
			}
			else if ("newGoal".equals(action)) {
				Intent intent = new Intent(ctx, GoalsNew.class);
				startActivity(intent);
			}
			else if ("quicklog".equals(action)) {
				Intent intent = new Intent(ctx, QuickLog.class);
				startActivity(intent);
			}
			else if ("help".equals(action)) {
				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(intent);
			}
			else if ("dashboard".equals(action)) {
				Intent intent = new Intent(ctx, Dashboard.class);
				startActivity(intent);
			}
			else if ("swipeLeft".equals(action)) {
				Intent intent = new Intent(ctx, BodyStatsStats.class);
				intent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if ("swipeRight".equals(action)) {
				Intent intent = new Intent(ctx, BodyStatsView.class);
				intent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Sets the onClickListeners for the QuickActionToast when 
	 * the entry options button on the bodystat log page is pressed
	 * 
	 * @param entryOptionsButton - The button that is pressed to bring up the quick action toast
	 */
	private void setEntryOptionsQuickActions(final TextView entryOptionsButton) {
		// Both action items are built once and added to a new QuickActionToast on every press of
		// the options button.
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
		setTimer.setIcon(getResources().getDrawable(R.drawable.stopwatch_icon_small));
		setTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimerDialog();
			}
		});

		entryOptionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new toast per click, anchored to the pressed view.
				QuickActionToast qa = new QuickActionToast(v);
				qa.addActionItem(copyLast);
				qa.addActionItem(setTimer);
				qa.show();
			}
		});
	}

	/**
	 * Fills out the entry form with values from the last
	 * entry for the current bodystat item
	 */
	private void copyLastEntry() {
		// Get the last entry for this bodystat
		Cursor copyEntryCursor = mDbHelper.getAllEntriesForBodyStat(mBodyStatEntry.getBodyStatId(), "DESC");

		// With "DESC" order the first row is taken as the last entry; an empty cursor leaves the
		// form unchanged.
		if (copyEntryCursor.getCount() > 0) {
			copyEntryCursor.moveToFirst();

			// Fill the edit text views with the last entry's values
			eTxtEntryNote.setText(copyEntryCursor.getString(
					copyEntryCursor.getColumnIndex("bStatEntryNote")));

			// The float is turned into text by concatenation, so 72 is shown as "72.0".
			eTxtEntryMeasurement.setText(copyEntryCursor.getFloat(
					copyEntryCursor.getColumnIndex("bStatMeasurement")) + "");
		}
		// Closed whether or not a row was found.
		copyEntryCursor.close();
	}

	/**
	 * Displays a dialog that enables the user to quickly
	 * set a timer before their next set
	 */
	private void showTimerDialog() {
		// Before displaying the dialog, inflate the layout so that timerhelper can use it
		AlertDialog.Builder builder;
		// Inflated with no parent because the AlertDialog supplies the container; the helper below
		// needs these views before the dialog is shown.
		View dialogView = mInflater.inflate(R.layout.dialog_countdown_timer, null);

		mEntryHelper = new EntryHelper(ctx, mInflater, mClickListener);
		// The field and the helper's display point at the same TextView inside this dialog.
		txtTimeDisplay = mEntryHelper.txtTimerDisplay = (TextView) dialogView.findViewById(R.id.timeDisplay);

		final Button fifteenButton = (Button) dialogView.findViewById(R.id.fifteenSeconds);
		final Button thirtyButton = (Button) dialogView.findViewById(R.id.thirtySeconds);
		final Button fortyFiveButton = (Button) dialogView.findViewById(R.id.fortyFiveSeconds);
		final Button sixtyButton = (Button) dialogView.findViewById(R.id.sixtySeconds);
		final Button skipButton = (Button) dialogView.findViewById(R.id.skip);
		final CheckBox soundCheckBox = (CheckBox) dialogView.findViewById(R.id.soundCheck);

		// Starts from the checkbox's layout state; the listener then keeps the field and the
		// helper in step.
		soundCheck = soundCheckBox.isChecked();

		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				soundCheck = isChecked;
				mEntryHelper.setSoundCheck(isChecked);
			}
		});

		// The timer buttons reuse mClickListener, which tells them apart by view id.
		fifteenButton.setOnClickListener(mClickListener);
		thirtyButton.setOnClickListener(mClickListener);
		fortyFiveButton.setOnClickListener(mClickListener);
		sixtyButton.setOnClickListener(mClickListener);
		skipButton.setOnClickListener(mClickListener);

		// Start the new dialog
		builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		alertDialog = builder.create();
		alertDialog.show();

		// Created after the dialog is shown; the dismiss listener releases it, whether the dialog
		// closes through skip or otherwise.
		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.timer_beep);

		// On dismiss listener for alert dialog
		alertDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mMediaPlayer.release();
			}
		});
	}

	/**
	 * Sets correct styles for top navigation tabs and finds
	 * and sets click listeners for each button
	 * 
	 */
	private void setTopTabs() {
		// Setting tabs
		final Button topTab4 = (Button) findViewById(R.id.top_tab4);
		final Button topTab3 = (Button) findViewById(R.id.top_tab3);
		final Button topTab2 = (Button) findViewById(R.id.top_tab2);
		final Button topTab1 = (Button) findViewById(R.id.top_tab1);

		topTab4.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab1.setOnClickListener(mClickListener);

		// Tab 2 is this log screen, so it is marked selected.
		topTab2.setSelected(true);
	}

	/**
	 * Displays the description of the selected bodystat item
	 */
	private void showBodyStatDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		itemDetails.displayDetailsDialog(ctx, mBodyStatEntry.getBodyStatId(), ItemDescriptionHelper.BODYSTAT_ITEM, mInflater, mDbHelper);
	}

	/**
	 * Sets text and styles for the current bodystat item
	 */
	private void setItemDetails() {
		txtBodyStatName.setText(mBodyStatEntry.getBodyStatName());

		// The unit label depends on the body stat type; for example "weight" with a weight
		// preference of "kg" gives "Measurement (kg)". Any other type leaves the label as the
		// layout set it.
		if (mBodyStatEntry.getBodyStatType().equals("length")) {
			txtMeasurementUnit.setText("Measurement ("+userLengthUnitPreference+")");
		}
		else if (mBodyStatEntry.getBodyStatType().equals("percentage")) {
			txtMeasurementUnit.setText("Measurement (%)");
		}
		else if (mBodyStatEntry.getBodyStatType().equals("weight")) {
			txtMeasurementUnit.setText("Measurement ("+userWeightUnitPreference+")");
		}

		// Places the body stat icon to the left of its name.
		txtBodyStatName.setCompoundDrawablesWithIntrinsicBounds(mBodyStatEntry.getBodyStatIcon(this, true), null, null, null);

		DateTimeUtil.displayDateFromMillis(txtEntryDate, 
				mBodyStatEntry.getEntryDateInMillis(), 
				userDateFormatPreference);
	}

	/**
	 * Clears the bodystat data
	 */
	private void clear() {
		// Clear form fields
		eTxtEntryMeasurement.setText("");
		eTxtEntryNote.setText("");
		// Focus returns to the measurement field, ready for the next entry.
		eTxtEntryMeasurement.requestFocus();

		// Clear Bodystat Data
		mBodyStatEntry.clearBodyStatEntryData();

		// Shows the date the entry holds after clearBodyStatEntryData, keeping the label in step
		// with the cleared entry.
		DateTimeUtil.displayDateFromMillis(txtEntryDate, 
				mBodyStatEntry.getEntryDateInMillis(), 
				userDateFormatPreference);
	}

	/**
	 * Logs the entry to the database
	 */
	private void logBodyStatEntry() {
		// Figure out what to do with measurement data if blank
		if (eTxtEntryMeasurement.getText().length() < 1) {
			mBodyStatEntry.setEntryMeasurement(0);
		}
		else {
			try {
				// Float.parseFloat accepts surrounding whitespace, so " 72.5" gives 72.5. Text
				// such as "7a" throws, and the method returns without inserting or clearing,
				// leaving the form as typed.
				mBodyStatEntry.setEntryMeasurement(Float.parseFloat(eTxtEntryMeasurement.getText().toString()));
			}
			catch (NumberFormatException e) {
				return;
			}
		}

		mBodyStatEntry.setEntryNote(eTxtEntryNote.getText().toString());

		// On failure the form keeps its text so the user can retry.
		boolean success = mBodyStatEntry.insertEntry();

		if (success) {
			clear();
		}
	}

	/**
	 * Restores data when the activity is already open
	 */
	private void getInstanceData() {
		// The preferences are private to this activity. Keys take the form "note" or "measurement" plus the
		// id, e.g. id 12 gives "note12" and "measurement12", so each bodystat keeps its own draft.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		eTxtEntryNote.setText(prefs.getString("note"+mBodyStatEntry.getBodyStatId(), ""));
		eTxtEntryMeasurement.setText(prefs.getString("measurement"+mBodyStatEntry.getBodyStatId(), ""));

		// The draft note is also copied into the entry, not just the form.
		mBodyStatEntry.setEntryNote(prefs.getString("note"+mBodyStatEntry.getBodyStatId(), ""));

		// The fallback is "0" here but "" for the field above. A stored empty string still fails
		// to parse and ends up as 0 through the catch below.
		String savedMeasurement = prefs.getString("measurement"+mBodyStatEntry.getBodyStatId(), "0");


		// If the saved measurement can't be parsed, just set the measurement to zero
		try {
			// Concatenating "" leaves the string unchanged.
			mBodyStatEntry.setEntryMeasurement(Float.parseFloat(savedMeasurement + ""));
		}
		catch (NumberFormatException e) {
			mBodyStatEntry.setEntryMeasurement(0);
		}
	}

	/**
	 * Holds data when the activity is already open
	 */
	private void saveInstanceData() {
		// Raw field text is stored even when it does not parse; getInstanceData falls back to 0
		// for such values.
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = preferences.edit();
		prefs.putString("note"+mBodyStatEntry.getBodyStatId(), eTxtEntryNote.getText().toString());
		prefs.putString("measurement"+mBodyStatEntry.getBodyStatId(), eTxtEntryMeasurement.getText().toString());
		// commit writes the draft before returning; after a successful log the fields are empty,
		// so an empty draft is stored.
		prefs.commit();
	}

	/**
	 * A single listener serves the form, the tabs and the timer dialog buttons. Every click gives
	 * a long-press haptic pulse, even where the view has disabled haptics, and is then dispatched
	 * by view id.
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {
			// The event is tracked before logging, so a click is counted even when parsing fails
			// and nothing is inserted.
			case R.id.log_button: tracker.trackEvent("Logging", "ButtonClick", "BodyStatsEntry", 1); logBodyStatEntry(); break;
			case R.id.clear_button: clear(); break;
			case R.id.date:
				final CalendarPicker cPicker = new CalendarPicker();

				cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// Starts from the entry's current date, which is kept unless the picker
						// reports a positive date.
						Calendar tempCal = Calendar.getInstance();
						tempCal.setTimeInMillis(mBodyStatEntry.getEntryDateInMillis());

						// If the picker is dismissed without a date, getDatePicked() is not
						// positive and the entry date is kept as it was.
						if (cPicker.getDatePicked() > 0) { // Use preselected date
							tempCal.setTimeInMillis(cPicker.getDatePicked());
						}

						mBodyStatEntry.setEntryDateInMillis(tempCal.getTimeInMillis());

						DateTimeUtil.displayDateFromMillis(txtEntryDate, 
								mBodyStatEntry.getEntryDateInMillis(),
								userDateFormatPreference);
					}
				});
				break;
			case R.id.bodyStatName: showBodyStatDescription(); break;
			// Each preset stops any running countdown before starting the new one, so pressing 30
			// during a 15 second count restarts at 30.
			case R.id.fifteenSeconds:
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(15); break;
			case R.id.thirtySeconds:
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(30); break;
			case R.id.fortyFiveSeconds: 
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(45); break;
			case R.id.sixtySeconds:
				mEntryHelper.stopTimer();
				mEntryHelper.startTimer(60); break;
			// Dismissing fires the dialog's listener, which releases the media player; the timer
			// is stopped afterwards.
			case R.id.skip:
				alertDialog.dismiss();
				mEntryHelper.stopTimer();
				break;
			// The tabs pass the body stat id without flags, so each press starts a new activity;
			// tab 2 opens another copy of this screen.
			case R.id.top_tab1:
				Intent launchBodyStatsView = new Intent(getApplicationContext(), BodyStatsView.class);
				launchBodyStatsView.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(launchBodyStatsView);
				break;
			case R.id.top_tab2:
				Intent launchBodyStatsLog = new Intent(getApplicationContext(), BodyStatsLog.class);
				launchBodyStatsLog.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(launchBodyStatsLog);
				break;
			case R.id.top_tab3:
				Intent launchBodyStatsStats = new Intent(getApplicationContext(), BodyStatsStats.class);
				launchBodyStatsStats.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(launchBodyStatsStats);
				break;
			case R.id.top_tab4:
				Intent launchHistory = new Intent(getApplicationContext(), BodyStatsHistory.class);
				launchHistory.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(launchHistory);
				break;
			}
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Three menu ids are handled and return true; any other item goes to
	 * super.onOptionsItemSelected.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handles item selections
		switch (item.getItemId()) {
		case R.id.menuSettings:
			Intent launchSettings = new Intent(getApplicationContext(), Settings.class);
			startActivity(launchSettings);
			return true;
		case R.id.menuDashboard:
			Intent launchDashboard = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launchDashboard);
			return true;
		case R.id.menuHelp:
			Intent launchSettingsHelpQuickStart = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(launchSettingsHelpQuickStart);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the label for the section title for this page
	 */
	private void setSectionLabel() {
		((TextView) findViewById(R.id.sectionLabel)).setText("BodyStats");
	}
	
	/**
	 * Handles when the section label is pressed and sends the user to the bodystats section
	 */
	@Override
	public void onSectionClick(View v) {
		// After the base class handles the click, the user is sent to the body stats section.
		super.onSectionClick(v);
		
	    TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the draft however the user leaves the screen.
		saveInstanceData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the analytics tracker started in onCreate.
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate.
		mDbHelper.close();
	}
}
