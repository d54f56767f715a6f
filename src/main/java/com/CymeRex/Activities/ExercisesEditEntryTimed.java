/*
 * Lets the user edit one saved timed exercise entry and then save or discard the changes. onCreate
 * builds an ExerciseEntryTimed from the launching intent's row ids and copies its note, distance,
 * elevation, resistance, duration and date into the form. Clicks, top tabs and optional gestures
 * either change that shared entry object or open other screens. saveChanges writes the form back
 * into the entry, stores it, and returns to a screen chosen by the referral code. The database
 * adapter opened in onCreate stays shared by every handler until onDestroy closes it.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ExerciseEntryTimed;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.NumberPicker;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class ExercisesEditEntryTimed extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Referral codes compared against the "checkTask" extra in saveChanges to pick the screen
	 * shown after a successful save.
	 */
	private final int EXERCISES = 0;
    private final int ROUTINES = 1;
    private final int DAILY_ACTIVITY = 2;

	/**
	 * Loaded only when the gestures preference is "on"; onGesturePerformed is registered only in
	 * that case, so it never runs with this left null.
	 */
	private GestureLibrary mLibrary;

	private final Context ctx = this;

	final AnalyticsHelper tracker = new AnalyticsHelper();

	private String userDateFormatPreference;
	private String userDistanceUnitPreference;

	private Dbadapter mDbHelper;
	private LayoutInflater mInflater;

	private Button btnSaveButton; 
	private Button btnResetButton; 
	private TextView txtDate;
	private TextView txtDistancePreference;

	private EditText eTxtEntryNote; 
	private EditText eTxtDistance; 
	private EditText eTxtResistance;
	private EditText eTxtElevation;

	private NumberPicker hourPicker; 
	private NumberPicker minutePicker; 
	private NumberPicker secondsPicker; 

	/**
	 * Working copy of the entry. The form writes into it, the reset button replaces it, and
	 * updateEntry persists it.
	 */
	private ExerciseEntryTimed mExerciseEntryTimed;
	private Intent launch;
	private Bundle extras;
	private int referral;

	/**
	 * The view lookups must finish before populateFields runs, because it writes into the text
	 * fields and the three pickers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);        
		setContentView(R.layout.exercises_edit_entry_timed);

		userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/EditEntry/Timed");
		
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		extras = getIntent().getExtras();

		// Bundle.getInt returns 0 when "checkTask" is absent, so a missing referral behaves as
		// EXERCISES.
		if(extras != null) {
			// The parent exercise row id and the entry's own row id select which stored entry is
			// loaded.
			mExerciseEntryTimed = new ExerciseEntryTimed(mDbHelper, extras.getLong("exerciseParentRowId"), extras.getLong("_id"), ctx, mInflater);
            referral = extras.getInt("checkTask");
		}	

		TextView txtExerciseName = (TextView)findViewById(R.id.exerciseName);
		txtDistancePreference = (TextView)findViewById(R.id.txtDistance);
		txtDate = (TextView)findViewById(R.id.date);
		eTxtEntryNote = (EditText)findViewById(R.id.entryNote);
		eTxtDistance = (EditText)findViewById(R.id.distance);
		eTxtElevation = (EditText)findViewById(R.id.elevation);
		eTxtResistance = (EditText)findViewById(R.id.resistance);
		btnSaveButton = (Button)findViewById(R.id.log_button);
		btnResetButton = (Button)findViewById(R.id.clear_button);

		txtExerciseName.setText(mExerciseEntryTimed.getExerciseName());
		btnSaveButton.setText("Save Changes");
		btnResetButton.setText("Reset Entry");

		DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryTimed.getEntryDate(), userDateFormatPreference);

		txtDistancePreference.setText("Distance (" + userDistanceUnitPreference + ")");

		//Register Events
		txtExerciseName.setOnClickListener(mClickListener);
		txtDate.setOnClickListener(mClickListener);
		btnSaveButton.setOnClickListener(mClickListener); 
		btnResetButton.setOnClickListener(mClickListener); 

		//Setup Time Pickers
        hourPicker = (NumberPicker) findViewById(R.id.numberPickerHours);
        minutePicker = (NumberPicker) findViewById(R.id.numberPickerMinutes);
        secondsPicker = (NumberPicker) findViewById(R.id.numberPickerSeconds);
        
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        secondsPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        setSectionLabel();
		setTopTabs();

		populateFields();
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// With any value other than "on", the overlay hides gesture strokes and no listener is
		// added.
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on"))
		{
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture library cannot be loaded, the activity is asked to finish.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else {
			gestures.setGestureVisible(false);
		}
	}

	/**
	 * Only the top prediction is used, and only when its score is above 1.0. For example, a best
	 * match "help" scoring 3.2 opens the quickstart help, while the same match scoring 0.8 does
	 * nothing.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			Intent intent = null;			
			String action = predictions.get(0).name;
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
				//left swipe does nothing here
			} else if ("swipeRight".equals(action)) {
				// A right swipe opens the stats screen for this exercise, and
				// FLAG_ACTIVITY_CLEAR_TOP reuses that screen if it is already in the back stack.
				intent = new Intent(ctx, ExercisesStatsTimed.class);
				intent.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}
	}

	/**
	 * Binds all four tabs to the shared click listener and marks tab 4 as selected.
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
	 * Listener Events
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		// One listener handles every clickable view. Each click first gives a long-press haptic
		// pulse, ignoring the view's own haptic setting, and then dispatches on the view id.
		public void onClick(View v) {

			//provide haptic feedback
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {

			case R.id.clear_button:
				// The entry is read again from its stored row. The fields and the date are
				// repopulated right after so the screen matches it.
				mExerciseEntryTimed = new ExerciseEntryTimed(mDbHelper, extras.getLong("exerciseParentRowId"), extras.getLong("_id"), ctx, mInflater);
				populateFields();
				DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryTimed.getEntryDate(), userDateFormatPreference);
				break;
			case R.id.log_button:
				saveChanges();
				break;
			case R.id.exerciseName:
				showExerciseDescription();
				break;
			case R.id.date:
				// The dialog's dismiss listener applies the chosen date. Dismissing it without a
				// choice keeps the entry date.
				final CalendarPicker cPicker = new CalendarPicker();
				// showCalendarPicker returns the dialog, so the listener is attached to the dialog
				// that was just shown.
				cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						tempCal.setTimeInMillis(mExerciseEntryTimed.getEntryDate());
						// A picked value of 0 or less means no date was chosen, and the entry date
						// stays as it was.
						if(cPicker.getDatePicked() > 0) {
							tempCal.setTimeInMillis(cPicker.getDatePicked());									
						}
						// The date is written back on every dismissal, even when it did not
						// change, and the label is redrawn from the entry's value.
						mExerciseEntryTimed.setEntryDate(tempCal.getTimeInMillis());
						DateTimeUtil.displayDateFromMillis(txtDate, mExerciseEntryTimed.getEntryDate(), userDateFormatPreference);
					}
				});
				break;

			case R.id.top_tab4: 
				// Tabs 4 and 2 pass only the exercise id, while tabs 3 and 1 also pass the
				// timed-exercise type.
				Intent launch = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				startActivity(launch);
				break;
			case R.id.top_tab3: 
				launch = new Intent(getApplicationContext(), ExercisesStatsTimed.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				launch.putExtra("type", Dbadapter.TIMED_EXERCISE);
				startActivity(launch);
				break;
			case R.id.top_tab2: 
				launch = new Intent(getApplicationContext(), ExercisesLogTimed.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				startActivity(launch);
				break;
			case R.id.top_tab1: 
				launch = new Intent(getApplicationContext(), ExercisesView.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				launch.putExtra("type", Dbadapter.TIMED_EXERCISE);
				startActivity(launch);
				break;
			}
		}
	};

	/**
	 * Opens a details dialog for this exercise through ItemDescriptionHelper, using a fresh
	 * inflater and the shared database adapter.
	 */
	private void showExerciseDescription() {
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemDetails.displayDetailsDialog(ctx, mExerciseEntryTimed.getExerciseId(), ItemDescriptionHelper.EXERCISE_TIMED_ITEM, mInflater, mDbHelper);
	}

	/**
	 * Copies the form into the entry, stores it, and leaves the screen only if the store succeeds.
	 * Values parsed before a bad field stay set on the in-memory entry even though saving stops.
	 */
	private void saveChanges() {
		float distanceMeasure = 0;
		String tempString = eTxtDistance.getText().toString();
		// An empty field leaves the stored distance unchanged. Text that is not a number leaves
		// the form as it is and saves nothing.
		try{
		if(tempString.length() > 0){
			distanceMeasure = Float.parseFloat(tempString);
			mExerciseEntryTimed.setDistance(distanceMeasure);
		}
		tempString = eTxtElevation.getText().toString();
		if(tempString.length() > 0){
			mExerciseEntryTimed.setElevation(Float.parseFloat(tempString));
		}
		tempString = eTxtResistance.getText().toString();
		if(tempString.length() > 0){
			mExerciseEntryTimed.setResistance(Float.parseFloat(tempString));
		}
		}catch(NumberFormatException e){
			return;
		}
		// Converts the pickers to milliseconds. For example, 1 h, 2 min and 3 s give 3600000 +
		// 120000 + 3000 = 3723000.
		mExerciseEntryTimed.setTimeInMillis(((long) (hourPicker.getCurrent() * 3600000) + (minutePicker.getCurrent() * 60000) + (secondsPicker.getCurrent() * 1000)));
		// Pace uses the local distanceMeasure, which is still 0 when the distance field was empty.
		// It does not use the distance already stored on the entry.
		mExerciseEntryTimed.setPace(mExerciseEntryTimed.calculatePace(distanceMeasure, mExerciseEntryTimed.getTimeInMillis()));
		// An empty note clears the existing note.
		if(eTxtEntryNote.getText().length() > 0){
			mExerciseEntryTimed.setEntryNote(eTxtEntryNote.getText().toString());
		}else{
			mExerciseEntryTimed.setEntryNote("");
		}
		// updateEntry reports whether the store succeeded. On failure a centered toast is shown
		// and the form stays open with its edits.
		if(mExerciseEntryTimed.updateEntry(mInflater)) {
			//return to previous activity according to referral
			switch (referral) {
			case EXERCISES:
				launch = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				break;
			case ROUTINES:
				launch = new Intent(getApplicationContext(), RoutinesHistory.class);
				// The routine history screen is keyed by the "routineParentId" extra rather than
				// by the exercise id.
				launch.putExtra("_id", extras.getLong("routineParentId"));
				break;
			case DAILY_ACTIVITY:
				launch = new Intent(getApplicationContext(), DailyLogExercisesTime.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				break;
			// Any referral code other than 0, 1 or 2 goes to the exercise history, the same as
			// EXERCISES.
			default:
				launch = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
				launch.putExtra("_id", mExerciseEntryTimed.getExerciseId());
				break;
			}
			launch.putExtra("type", Dbadapter.TIMED_EXERCISE);
			// FLAG_ACTIVITY_CLEAR_TOP lets an existing instance of the target come back to the
			// top, with the screens above it removed.
			launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launch);
		}  else {
			CharSequence text = "Uh oh! Your changes could not be saved! Please try again.";
			Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Fills the form from the current entry. Numbers are shown through string concatenation, so a
	 * distance of 5 shows as "5.0". The hour, minute and second getters return strings that are
	 * parsed to ints, and text that is not a number throws NumberFormatException.
	 */
	private void populateFields(){
		eTxtEntryNote.setText(mExerciseEntryTimed.getEntryNote());
		eTxtResistance.setText("" + mExerciseEntryTimed.getResistance());
		eTxtElevation.setText("" + mExerciseEntryTimed.getElevation());
		eTxtDistance.setText("" + mExerciseEntryTimed.getDistance());
		hourPicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getHours()));
		minutePicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getMinutes()));
		secondsPicker.setCurrent(Integer.parseInt(mExerciseEntryTimed.getSeconds()));
	}

	/**
	 * TITLE BAR AND MENU
	 */
	private void setSectionLabel() {
		// Sets the title bar label to the section this screen belongs to.
		TextView sectionLabel = (TextView)findViewById(R.id.sectionLabel);
		sectionLabel.setText("Exercises");
	}

	@Override
	public void onSectionClick(View v) {
		// After the base handling, a tap on the section title always goes to the Exercises
		// section.
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
	}

	/** for menu button */	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared app menu, and returning true lets it show.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Settings, dashboard and help each open their screen and report the item handled; other items
	 * go to the base onOptionsItemSelected.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menuSettings: {
			Intent launch = new Intent(getApplicationContext(), Settings.class);
			startActivity(launch);
			return true;
		}
		case R.id.menuDashboard: {
			Intent launch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launch);
			return true;
		}
		case R.id.menuHelp: {
			Intent launch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(launch);
			return true;
		}
		default: return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the tracker started in onCreate.
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate, which all handlers share while the activity
		// lives.
		mDbHelper.close();
	}
}
