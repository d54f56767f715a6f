package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStat;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.GoalBodyStat;
import com.CymeRex.GoalCombined;
import com.CymeRex.GoalExerciseTimed;
import com.CymeRex.GoalExerciseWeight;
import com.CymeRex.GoalParameter;
import com.CymeRex.GoalTargets;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class GoalsView extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
	/** The Database Reference Object/Handle. **/
	private Dbadapter mDbHelper;

	/** The Inflater instance which inflates data into layouts. **/
	private LayoutInflater mInflater;

	/** The reference the active GoalCombined object. **/
	private GoalCombined mGoal;
	private boolean isGoalSet = false;

	/** A reference to the Context of this Activity (for passing to other methods/objects). **/
	private final Context ctx = this;

	/** The library of stored gestures, for gesture interpretations. **/
	private GestureLibrary mLibrary;

	private ViewSwitcher mViewSwitcher;

	private TextView txtGoalName;
	private TextView txtGoalDescription;
	private TextView txtStartDate, txtEndDate, txtStatus, txtAssignment;
	private ListView parametersListView;
	private TableRow trLabelsRow;
	private TextView editButton;
	private TextView completeButton;

	/** This tracker is for recording analytics page views. **/
	final AnalyticsHelper tracker = new AnalyticsHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goals_view);

		// start the Database Handler
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Track this screen view
		tracker.startTracker(this);
		tracker.trackPageView("Goals/View");

		// set the section label
		setSectionLabel();

		// reference the ViewSwitcher for future use
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.goalViewSwitcher);

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

		// mLibrary is created only when gestures are on. When they are off, the listener is never
		// added, so onGesturePerformed never runs against a null library.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) { // gestures on
			// enable gestures
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);

			// finish() does not return, so the listener below is still added while the activity is
			// closing.
			if (!mLibrary.load()) // close the screen if the gesture library failed to load
				finish();

			gestures.addOnGesturePerformedListener(this); // listen for gestures
		} else {

			// disable gestures
			gestures.setGestureVisible(false);
		}

	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// Only the best prediction is considered, and only if its score exceeds 1.0. An empty
		// prediction list does nothing.
		if (predictions.size() > 0 && predictions.get(0).score > 1.0) { // if gesture was recognized with score greater than 1.0
			String action = predictions.get(0).name; // get the action from the gesture name

			if ("newExercise".equals(action)) { // create exercise
				Intent intent = new Intent(ctx, ExercisesNew.class);
				startActivity(intent);

			} else if ("newMuscleGroup".equals(action)) { // create muscle group
				// start activity to create a new muscle group
				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(intent);

			} else if ("newBodyStat".equals(action)) { // create new body stat
				// start activity to create a new body stat
				Intent intent = new Intent(ctx, BodyStatsNew.class);
				startActivity(intent);

			} else if ("newGoal".equals(action)) {  // create a new goal
				// start activity to create a new goal
				Intent intent = new Intent(ctx, GoalsNew.class);
				startActivity(intent);

			} else if ("quicklog".equals(action)) {  // quick log an exercise, body stat, or goal
				// start activity to quick log an item
				Intent intent = new Intent(ctx, QuickLog.class);
				startActivity(intent);

			} else if ("help".equals(action)) {  // view help screen
				// start activity to view the help
				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(intent);

			} else if ("dashboard".equals(action)) {  // view dashboard
				// start activity to view the dashboard
				Intent intent = new Intent(ctx, Dashboard.class);
				startActivity(intent);
			} else if ("swipeLeft".equals(action)) {  // create a new goal
				// start activity to create a new goal
				Intent intent = new Intent(ctx, GoalsNew.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * This is a helper method that populates the header View of the Targets ListView.
	 * 
	 * @see #setListFooter()
	 */
	private void setListHeader() {
		// Get the view from goals_view_header.xml
		View view = mInflater.inflate(R.layout.goals_view_header, null);
		parametersListView.addHeaderView(view);

		// retrieve and prepare views for manipulation
		txtGoalName = (TextView) view.findViewById(R.id.goalName);
		txtStartDate = (TextView) view.findViewById(R.id.startDate);
		txtEndDate = (TextView) view.findViewById(R.id.targetDate);
		txtStatus = (TextView) view.findViewById(R.id.txtStatus);
		txtAssignment = (TextView) view.findViewById(R.id.assignment);
		trLabelsRow = (TableRow) view.findViewById(R.id.labelsRow);
		editButton = (TextView) view.findViewById(R.id.edit_button);
		completeButton = (TextView) view.findViewById(R.id.complete_button);

		editButton.setOnClickListener(mClickListener);
		completeButton.setOnClickListener(mClickListener);
	}

	/**
	 * This is a helper method that populates the footer View of the Targets ListView.
	 * 
	 * @see #setListHeader()
	 */
	private void setListFooter() {
		// Get the view from goals_view_footer.xml
		View view = mInflater.inflate(R.layout.goals_view_footer, null);
		parametersListView.addFooterView(view);

		// retrieve and prepare views for manipulation
		txtGoalDescription = (TextView) view.findViewById(R.id.goalDescription);
	}

	/**
	 * This method inflates the layout for generic goals into a reference view, and sets up the screen accordingly.
	 */
	private void inflateGeneralGoalLayout() {
		// inflate the general goal layout into the screen and set correct buttons
		View view = ((ViewStub) findViewById(R.id.generalGoalLayout)).inflate();
		// The ViewSwitcher advances to its other child, which shows the newly inflated general
		// layout instead of the list layout.
		mViewSwitcher.showNext();

		// These fields are reassigned to views inside the general layout, so populateGoal fills
		// whichever layout was built.
		txtGoalName = (TextView) view.findViewById(R.id.goalName);
		txtStartDate = (TextView) view.findViewById(R.id.startDate);
		txtEndDate = (TextView) view.findViewById(R.id.targetDate);
		txtStatus = (TextView) view.findViewById(R.id.txtStatusGen);
		txtAssignment = (TextView) view.findViewById(R.id.assignment);
		txtGoalDescription = (TextView) view.findViewById(R.id.goalDescription);
		editButton = (TextView) view.findViewById(R.id.edit_button);
		completeButton = (TextView) findViewById(R.id.complete_button);

		editButton.setOnClickListener(mClickListener);
		completeButton.setOnClickListener(mClickListener);
	}

	/**
	 * This is the main method, which populates the layout for the user from the loaded goal object.
	 */
	private void populateGoal() {
		// fill the Views
		txtGoalDescription.setText(mGoal.getDescription());
		txtGoalName.setText(mGoal.getName());
		DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(), SelectedPreferences.getUserDateFormatPreference(ctx));
		DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(), SelectedPreferences.getUserDateFormatPreference(ctx));

		// General goals have no parameter list, so the assignment label and the adapter are set
		// only for the other types.
		if (!mGoal.getType().equals("general")) {
			// populate the correct assignment, based on the goal type
			if (mGoal.getType().equals("exercise_weight")) {
				txtAssignment.setText(((Exercise) mGoal.getAssignmentObject()).getExerciseName());
				txtAssignment.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(
						R.drawable.exercise_icon_small), null, null, null);
			} else if (mGoal.getType().equals("bodystat")) {
				txtAssignment.setText(((BodyStat) mGoal.getAssignmentObject()).getBodyStatName());
				txtAssignment.setCompoundDrawablesWithIntrinsicBounds(((BodyStat) mGoal.getAssignmentObject()).getBodyStatIcon(this, false), null,
						null, null);
			} else if (mGoal.getType().equals("exercise_timed")) {
				txtAssignment.setText(((Exercise) mGoal.getAssignmentObject()).getExerciseName());
				txtAssignment.setCompoundDrawablesWithIntrinsicBounds(
						getApplicationContext().getResources().getDrawable(R.drawable.stopwatch_icon_small), null, null, null);
			}

			// Link the ListAdapter to the ListView
			parametersListView.setAdapter(new TargetAdapter(ctx, R.id.targetValue, mGoal.parameterList));
		}

		// depending on the goal status, set the proper display
		if (mGoal.getIsCompleted()) {
			// populate the header view with the appropriate information
			completeButton.setEnabled(false);
			completeButton.setBackgroundResource(R.drawable.button2_disabled);
			completeButton.setTextColor(getResources().getColor(R.color.medium_grey));
			txtStatus.setText("Completed on " + DateTimeUtil.getDateFromMillis(mGoal.getCompleteDate(), SelectedPreferences.getUserDateFormatPreference(ctx)));
			txtStatus.setCompoundDrawablesWithIntrinsicBounds(
					getApplicationContext().getResources().getDrawable(R.drawable.status_button_completed), null, null, null);

			// add the completed image to the left of the goal name
			txtGoalName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goals_icon_small_completed, 0, 0, 0);
		} else {
			// this goal is not completed; populate View objects with the appropriate data
					
			// days remaining calculation		
			long daysRemaining;
			
			// Integer division turns epoch milliseconds into whole days since the epoch, counted
			// on local day boundaries after adding the time zone offset. Any time of day within
			// the same local day gives the same number.
			long nowMillis = Calendar.getInstance().getTimeInMillis();
			long todaysLong = (nowMillis + TimeZone.getDefault().getOffset(nowMillis)) / 1000 / 60 / 60 / 24; //convert from ms to days
			long targetLong = (mGoal.getEndDate() + TimeZone.getDefault().getOffset(mGoal.getEndDate())) / 1000 / 60 / 60 / 24; //convert from ms to days
			
			// This is the difference of two day counts, not elapsed time divided by a day. For
			// example, now at day 100 plus 1 hour and an end date at the start of day 107 gives 7,
			// which falls in the "7 Days or Less" band.
			daysRemaining = targetLong - todaysLong;

			// set the status to the proper color and wording
			if (daysRemaining <= 0) {
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources()
						.getDrawable(R.drawable.status_button_overdue), null, null, null);
				txtStatus.setText("Overdue!");
			} else if (daysRemaining <= 7) {
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.status_button_red),
						null, null, null);
				txtStatus.setText("7 Days or Less Remaining!");
			} else if (daysRemaining < 30) {
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources()
						.getDrawable(R.drawable.status_button_yellow), null, null, null);
				txtStatus.setText("Less than 30 Days Remaining!");
			} else {
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(
						R.drawable.status_button_green), null, null, null);
				txtStatus.setText("30 Days or More Remaining");
			}
		}
	}

	/** Edit and complete button OnClickListener **/
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the click vibrate even if haptic feedback is turned
			// off on the view.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			switch (v.getId()) {
			case R.id.edit_button:
				// update the goal
				Intent intent = new Intent(ctx, GoalsEdit.class);
				// GoalsEdit receives the goal type and its "_id" in the extras.
				intent.putExtra("type", mGoal.getType());
				intent.putExtra("_id", mGoal.getId());
				startActivity(intent);
				break;
			case R.id.complete_button:
				// Toggle this goal as "completed"

				Calendar mCalendar = Calendar.getInstance();
				long dateCompleted = mCalendar.getTimeInMillis();
				// The goal is stored as completed with the current time, and the status views are
				// updated in place. mGoal itself is not reloaded, so the rows keep showing current
				// values until the next onResume.
				mDbHelper.setGoalCompleted(mGoal.getId(), 1L, dateCompleted);
				Toast toast = Toast.makeText(getApplicationContext(), "Congratulations on your achievement!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				txtStatus.setText("Completed On " + DateTimeUtil.getDateFromMillis(dateCompleted, SelectedPreferences.getUserDateFormatPreference(ctx)));
				txtStatus.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.status_button_completed), null, null, null);
				completeButton.setEnabled(false);
				completeButton.setBackgroundResource(R.drawable.button2_disabled);
				completeButton.setTextColor(getResources().getColor(R.color.medium_grey));
				break;
			}
		}

	};

	/**
	 * The ListAdapter for the Targets ListView.
	 * <p>
	 * This Adapter organizes information as follows: One row per Parameter, composed of:<br />
	 * - Target Description<br />
	 * - Target Value<br />
	 * - Current Value
	 * <p>
	 * Each different Goal Type uses different descriptions and Target Values.
	 */
	class TargetAdapter extends ArrayAdapter<GoalParameter> {
		String targetText;
		String targetValue;
		String parameter;
		String unitLabel;

		public TargetAdapter(Context context, int textViewResourceId, List<GoalParameter> objects) {
			super(context, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;

			if (v == null) {
				// inflate the row layout
				v = mInflater.inflate(R.layout.goals_row_targets, null);
				holder = new ViewHolder();
				holder.txtTargetText = (TextView) v.findViewById(R.id.target);
				holder.txtTargetValue = (TextView) v.findViewById(R.id.targetValue);
				holder.txtCurrentValue = (TextView) v.findViewById(R.id.currentValue);
				v.setTag(holder);
			} else {
				// Get the view holder for fast reference
				holder = (ViewHolder) v.getTag();
			}

			v.setVisibility(View.VISIBLE);
			// A target variable of 0 hides this row and also the labels row in the list header.
			if (getItem(position).getTargetVariable() == GoalTargets.TARGET_VARIABLE_NONE) {
				// this parameter has no data, and shouldn't get displayed at all
				trLabelsRow.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
			} else if (mGoal.getType().equals("exercise_timed")) {
				// exercise; populate the correct parameters
				switch (getItem(position).getTargetVariable()) {
				case GoalExerciseTimed.TARGET_VARIABLE_TIME: // time
					// Only parameter 4 is shown as a lower bound ("at Least"); every other value
					// is shown as "at or below".
					if (getItem(position).getParameter() == GoalTargets.PARAMETER_GREATER_OR_EQUAL) {
						// greater than
						parameter = " at Least: ";
					} else {
						// less than
						parameter = " at or below: ";
					}
					targetText = "Time " + parameter;
					targetValue = DateTimeUtil.getTimeConverted(getItem(position).getTargetValue());
					break;
				case GoalExerciseTimed.TARGET_VARIABLE_DISTANCE: // distance
					unitLabel = SelectedPreferences.getUserDistanceUnitPreference(ctx);
					targetText = "Distance: ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
					break;
				case GoalExerciseTimed.TARGET_VARIABLE_ELEVATION: // elevation
					unitLabel = " ";
					targetText = "Elevation: ";
					targetValue = "" + getItem(position).getTargetValue();
					break;
				case GoalExerciseTimed.TARGET_VARIABLE_RESISTANCE: // resistance
					unitLabel = " ";
					targetText = "Resistance: ";
					targetValue = "" + getItem(position).getTargetValue();
					break;
				}
			} else if (mGoal.getType().equals("exercise_weight")) {
				// weight; populate the correct parameters
				switch (getItem(position).getTargetVariable()) {
				case GoalExerciseWeight.TARGET_VARIABLE_WEIGHT: // weight
					unitLabel = SelectedPreferences.getUserWeightUnitPreference(ctx);
					targetText = "Weight: ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
					break;
				case GoalExerciseWeight.TARGET_VARIABLE_REPS: // minimum reps
					unitLabel = " ";
					targetText = "Minimum Reps: ";
					// Reps are cast to int so that a stored 8.0 displays as "8". The other values
					// are appended as stored.
					targetValue = "" + (int) getItem(position).getTargetValue();
					break;
				case GoalExerciseWeight.TARGET_VARIABLE_ENTRY_VOLUME: // entry volume
					unitLabel = SelectedPreferences.getUserWeightUnitPreference(ctx);
					targetText = "Entry Volume: ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
					break;
				case GoalExerciseWeight.TARGET_VARIABLE_REPS_ONLY: // reps
					unitLabel = " ";
					targetText = "Reps: ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
					break;
				case GoalExerciseWeight.TARGET_VARIABLE_SET_VOLUME: // set volume
					unitLabel = SelectedPreferences.getUserWeightUnitPreference(ctx);
					targetText = "Set Volume: ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
					break;
				}
			} else if (mGoal.getType().equals("bodystat")) {
				// bodystat; figure out the measurement type and label, then populate the correct parameters
				if (mGoal.getMeasurementType().equals("percentage")) {
					unitLabel = "%";
				} else if (mGoal.getMeasurementType().equals("weight")) {
					unitLabel = SelectedPreferences.getUserWeightUnitPreference(ctx);
				} else {
					unitLabel = SelectedPreferences.getUserLengthUnitPreference(ctx);
				}
				// Only variables 3000 and 3001 set the row text. Any other value leaves targetText
				// and targetValue as they were.
				if (getItem(position).getTargetVariable() == GoalBodyStat.TARGET_VARIABLE_MEASUREMENT_GREATER_THAN) {
					targetText = "Measurement Greater Than ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
				} else if (getItem(position).getTargetVariable() == GoalBodyStat.TARGET_VARIABLE_MEASUREMENT_LESS_THAN) {
					targetText = "Measurement Less Than ";
					targetValue = getItem(position).getTargetValue() + unitLabel;
				}
			}
			holder.txtTargetText.setText(targetText);
			holder.txtTargetValue.setText(targetValue);
			// Once the goal is complete, every row shows "Complete!" instead of a current value.
			if (mGoal.getIsCompleted()) {
				holder.txtCurrentValue.setText("Complete!");
			} else if (mGoal.getType().equals("exercise_timed")) {
				// The time target (2000) formats its current value with the same time conversion
				// as its target value. The other timed variables get the unit label appended
				// instead.
				if (getItem(position).getTargetVariable() == GoalExerciseTimed.TARGET_VARIABLE_TIME) {
					holder.txtCurrentValue.setText(DateTimeUtil.getTimeConverted(mGoal.getCurrentValueTimed(getItem(position)
							.getTargetVariable(), getItem(position).getParameter())));
				} else {
					holder.txtCurrentValue.setText(mGoal.getCurrentValueTimed(getItem(position).getTargetVariable(), getItem(position)
							.getParameter()) + unitLabel);
				}
			} else {
				holder.txtCurrentValue.setText(mGoal.getCurrentValue() + unitLabel);
			}

			return v;
		}

		class ViewHolder {
			TextView txtTargetText, txtTargetValue, txtCurrentValue;
		}
	}

	/** This creates the menu items. **/
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	/**
	 * This overrides to Main Menu buttons as launch intents, to be performed when the selection is made.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		// respond to menu item selection
		case R.id.menuDashboard:
			Intent goDashboard = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(goDashboard);
			return true;
		case R.id.menuSettings:
			Intent goSettings = new Intent(getApplicationContext(), Settings.class);
			startActivity(goSettings);
			return true;
		case R.id.menuHelp:
			Intent goHelp = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(goHelp);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/** This sets the section label found in the title bar. **/
	private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Goals");
	}

	/**
	 * This reloads the goal in the background upon resume.
	 */
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made in GoalsEdit or in the completion flag.
		new GetGoal().execute();
	}

	/**
	 * This retrieves the goal information using the extras of the starting Intent.
	 */
	class GetGoal extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			try {
				// This runs off the main thread and only builds the goal object; the views are
				// touched in onPostExecute. If the load throws IllegalStateException, mGoal keeps
				// its earlier value: null on the first load, or the previous goal on later
				// resumes.
				mGoal = new GoalCombined(getIntent().getExtras(), mDbHelper, ctx, mInflater);
			} catch (IllegalStateException e) { // the goal could not be loaded; nothing is displayed
			}
			return null;
		}

		protected void onPostExecute(Void s) {
			super.onPostExecute(s);
			// A goal that never loaded leaves the screen unpopulated.
			if (mGoal != null) {
				// The layout is built only on the first successful load, because onResume runs
				// this task again on every return to the screen. A ViewStub can be inflated only
				// once, and adding the header and footer again would duplicate them in the list.
				if (!isGoalSet) {
					if (mGoal.getType().equals("general")) {
						inflateGeneralGoalLayout();
					} else {
						// the layout contains a list, get the view and prepare the ListView
						parametersListView = (ListView) findViewById(R.id.parametersList);

						// add the header and footer to the ListView
						setListHeader();
						// The header and footer are added here, before populateGoal sets the
						// adapter. Older platform versions require header views to be added before
						// setAdapter.
						setListFooter();
					}
					isGoalSet = true;
				}
				populateGoal();
			}
		}
	}

	/**
	 * This stops the background tasks used while this activity is displayed. Currently it is just used to stop
	 * the analytics tracker.
	 */
	protected void onStop() {
		super.onStop();
		// stop the tracker
		tracker.stopTracker();
	}

	/**
	 * This is called to clean up when this Activity is destroyed; it closes the database connection.
	 */
	protected void onDestroy() {
		super.onDestroy();

		// This closes the database handle opened in onCreate.
		mDbHelper.close(); //close the DB
	}

	/** This handles the section on click event. **/
	public void onSectionClick(View v) {
		super.onSectionClick(v);

		TitleBar.goSection(this, TitleBar.SECTION_GOALS);
	}
}
