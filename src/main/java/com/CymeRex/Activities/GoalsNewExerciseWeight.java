/*
 * Screen for creating a weight-exercise goal. It builds a GoalExerciseWeight bound to a Dbadapter
 * opened in onCreate, and it may preassign an exercise id taken from the launching intent. It
 * fills a spinner from the weight-exercise cursor. The form's name, note, dates and target inputs
 * are restored from activity-private preferences in onCreate and written back in onPause, so an
 * unfinished form survives leaving the screen. One click listener handles the date pickers, add,
 * clear and the top tabs, while addGoal validates and inserts the goal and clears the form once
 * the goal has a positive id. When the user enables gestures, drawn gestures are matched against a
 * raw gesture library to open other screens.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.GoalExerciseWeight;
import com.CymeRex.GoalLayoutHelperWeight;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalsNewExerciseWeight extends CymeRexActivity implements OnGesturePerformedListener {
	
	/**
	 * Kept so the anonymous listeners below can pass the activity as a Context, since `this`
	 * inside them is the listener.
	 */
	private final Context ctx = this;
	private EditText eTxtGoalName;
	private EditText eTxtGoalNote;
	private GoalLayoutHelperWeight mLayoutHelper;
	private GoalExerciseWeight mGoal;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private Button btnAddButton;
	private Spinner spnrExerciseAssignment;
	private Button btnClearButton;
	private Bundle extras;
	/**
	 * Set in onCreate before the spinner is filled; when true, populateAssignmentSpinner moves the
	 * spinner to the row whose _id equals the goal's assignment.
	 */
	boolean isPreSetAssignment;
	private Dbadapter mDbHelper;
	/**
	 * Read once in onCreate and reused by every later date display, including the picker dismiss
	 * handlers.
	 */
	private String userDateFormatPreference;
	
	//Gestures
	private GestureLibrary mLibrary;
	
	//Analytics
	final AnalyticsHelper tracker=new AnalyticsHelper();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goals_new_exercise_weight);
        
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
        
        AdHelper.setAdView(this);
        
		// start analytics tracking
        tracker.startTracker(this);
        //track this view
        tracker.trackPageView("Goals/New/ExerciseWeight");
        
        // Everything below the DB open depends on mDbHelper, which the goal and the spinner cursor
        // both use.
        userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
        
        mGoal = new GoalExerciseWeight(mDbHelper);
		// Any non-null extras bundle counts as a preset assignment; if it lacks "_id",
		// Bundle.getLong gives 0 and that becomes the assignment.
		extras = getIntent().getExtras();
		if (extras != null) {
			mGoal.setAssignment(extras.getLong("_id"));
			isPreSetAssignment = true;
		}else{
			isPreSetAssignment = false;
		}

				txtStartDate=(TextView)findViewById(R.id.startDate);
				txtEndDate=(TextView)findViewById(R.id.targetDate);
				eTxtGoalName=(EditText)findViewById(R.id.goalName);
				eTxtGoalNote=(EditText)findViewById(R.id.goalDescription);
		        btnAddButton=(Button)findViewById(R.id.add_button);
		        btnClearButton=(Button)findViewById(R.id.clear_button);

				// These show mGoal's default dates; getInstanceData may replace both text and goal
				// dates with saved values just after.
				DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(), userDateFormatPreference);
				DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(), userDateFormatPreference);

				//Set up OnClick Listeners
				txtEndDate.setOnClickListener(mClickListener);
				txtStartDate.setOnClickListener(mClickListener);
				btnAddButton.setOnClickListener(mClickListener);
				btnClearButton.setOnClickListener(mClickListener);
				
				setSectionLabel();
				
				setTopTabs();
				
				// Must follow the isPreSetAssignment decision, because the preset row is selected
				// inside this call.
				populateAssignmentSpinner();
				
				View paramLayout=findViewById(R.id.weightParametersLayout);
				// The helper has to exist before getInstanceData, which writes straight into its
				// radio group and target fields.
				mLayoutHelper = new GoalLayoutHelperWeight(this, paramLayout, mGoal);
				
				//Get saved data
				getInstanceData();
				
				GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
				// Gestures are wired only when the preference equals "on"; otherwise the overlay
				// stays but draws nothing.
				if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
				    mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
				    // A failed library load calls finish(), and the listener is still added below.
				    if (!mLibrary.load()) {
				        finish();
				    }
				    gestures.addOnGesturePerformedListener(this);
				}else{
	    			 gestures.setGestureVisible(false); //Hide gesture view
				}
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    	// Reached only when the listener was registered, which happens only after mLibrary was
    	// assigned.
    	ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
    	//	 We want at least one prediction
    	if (predictions.size() > 0) {
    		Prediction prediction = predictions.get(0);
    		//	 We want at least some confidence in the result
    		if (prediction.score > 1.0) {
    			String action=prediction.name;
    			
    			if("newExercise".equals(action)){
    				Intent intent = new Intent(ctx, ExercisesNew.class);
    		    	startActivity(intent);
    			}else if("newMuscleGroup".equals(action)){
    				Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
    		    	startActivity(intent);
    			}else if("newBodyStat".equals(action)){
    				Intent intent = new Intent(ctx, BodyStatsNew.class);
    		    	startActivity(intent);
    			}else if("newGoal".equals(action)){
    				// Opens a fresh instance of this same screen.
    				Intent intent = new Intent(ctx, GoalsNewExerciseWeight.class);
    		    	startActivity(intent);
    			}else if("quicklog".equals(action)){
    				Intent intent = new Intent(ctx, QuickLog.class);
    		    	startActivity(intent);
    			}else if("help".equals(action)){
    				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
    		    	startActivity(intent);
    			}else if("dashboard".equals(action)){
    				Intent intent = new Intent(ctx, Dashboard.class);
    		    	startActivity(intent);
    			}else if("swipeLeft".equals(action)){
    				
    			}else if("swipeRight".equals(action)){
    				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing GoalsList in the task and
    				// finishes activities above it, instead of stacking another list.
    				Intent intent = new Intent(ctx, GoalsList.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		    	startActivity(intent);
    			}
    		}
    	}
    }
    
    private void setTopTabs() {
    	Button topTab1 = (Button) findViewById(R.id.top_tab1);
    	Button topTab2 = (Button) findViewById(R.id.top_tab2);
    	Button topTab3 = (Button) findViewById(R.id.top_tab3);
    	
    	topTab1.setOnClickListener(mClickListener);
    	topTab2.setOnClickListener(mClickListener);
    	topTab3.setOnClickListener(mClickListener);
    	// Marks the third tab as the current one.
    	topTab3.setSelected(true);
	}

	
    private void populateAssignmentSpinner() {
    	spnrExerciseAssignment = (Spinner) findViewById(R.id.goalAssignmentSpinner);
		spnrExerciseAssignment.setOnItemSelectedListener(mItemSelectedListener);
    	Cursor weightExercisesCursor = mDbHelper.getWeightExercises();
    	// Hands the cursor's lifecycle to the activity, so it is not closed here even though the
    	// adapter keeps using it.
    	startManagingCursor(weightExercisesCursor);
    	// With no weight exercises the spinner gets no adapter, and the assignment stays as set
    	// from the intent or 0.
    	if(weightExercisesCursor.getCount()>0){
    		String[] from = new String[] { "exercises" };
            int[] to = new int[] { android.R.id.text1 };
            SimpleCursorAdapter assigment = new SimpleCursorAdapter(this, R.layout.spinnerlayout, weightExercisesCursor, from, to);
            assigment.setDropDownViewResource(R.layout.spinnerdialog);
            spnrExerciseAssignment.setAdapter(assigment);
	        if(isPreSetAssignment){
	        	weightExercisesCursor.moveToFirst();
	        	while(!weightExercisesCursor.isAfterLast()){
	        		// The spinner uses this same cursor, so a cursor position is also a spinner
	        		// position; the scan continues after a match, and a later equal _id would win.
	        		if(weightExercisesCursor.getLong(weightExercisesCursor.getColumnIndex("_id"))==mGoal.getAssignment()){
	        			spnrExerciseAssignment.setSelection(weightExercisesCursor.getPosition());
	        		}
	        		weightExercisesCursor.moveToNext();
	        	}
	        }
    	}
		
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// FLAG_IGNORE_VIEW_SETTING makes the feedback happen even for views with haptics
			// turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch(v.getId()){
			case R.id.clear_button:
				clear();
				break;
			case R.id.add_button:
				addGoal();
				break;
			case R.id.startDate:
				final CalendarPicker calPicker = new CalendarPicker();
				// The picked date is applied only when the picker dialog is dismissed, so this
				// case returns before any date changes.
				calPicker.showCalendarPicker(ctx)
				.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						// Starting from the goal's current start date means a value of 0 or less
						// from getDatePicked keeps that date.
						tempCal.setTimeInMillis(mGoal.getStartDate());
						// Dismissing without a pick leaves tempCal at the current start date, so
						// the start date stays unchanged.
						if(calPicker.getDatePicked()>0){
							tempCal.setTimeInMillis(calPicker.getDatePicked());
						}
						DateTimeUtil.displayDateFromMillis(txtStartDate, tempCal.getTimeInMillis(), userDateFormatPreference);
						mGoal.setStartDate(tempCal.getTimeInMillis());
					}
				});
				break;
			case R.id.targetDate:
				final CalendarPicker cPicker = new CalendarPicker();
				cPicker.showCalendarPicker(ctx)
				.setOnDismissListener(new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						// Same rule as the start date: with no pick, the target date is kept.
						tempCal.setTimeInMillis(mGoal.getEndDate());
						// Same rule as the start date: with no pick, the target date is kept.
						if(cPicker.getDatePicked()>0){
							tempCal.setTimeInMillis(cPicker.getDatePicked());
						}
						DateTimeUtil.displayDateFromMillis(txtEndDate, tempCal.getTimeInMillis(), userDateFormatPreference);
						mGoal.setEndDate(tempCal.getTimeInMillis());
					}
				});
				break;
			case R.id.top_tab1:
				
				// The first two tabs open GoalsList and differ only in the "listType" extra.
				Intent launch = new Intent(ctx, GoalsList.class);
				launch.putExtra("listType", GoalsList.ACTIVE);
				startActivity(launch);
				break;
			case R.id.top_tab2:
				launch = new Intent(ctx, GoalsList.class);
				launch.putExtra("listType", GoalsList.COMPLETED);
				startActivity(launch);
				break;
			case R.id.top_tab3:
				launch = new Intent(ctx, GoalsNew.class);
				startActivity(launch);
				break;
			}
		}
	};
	
	public OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try{
            	// For a cursor-backed adapter the item id is the row's _id, so picking a row
            	// reassigns the goal to that exercise, overriding any intent preset.
            	mGoal.setAssignment(spnrExerciseAssignment.getAdapter().getItemId(position));
            }catch (IllegalStateException e){
            	// If reading the id throws IllegalStateException, the goal falls back to
            	// assignment 0.
            	mGoal.setAssignment(0);
            }	
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private void addGoal() {
		mGoal.setName(eTxtGoalName.getText().toString());
		mGoal.setDescription(eTxtGoalNote.getText().toString());
		// Copies the target inputs into the goal before validation, so insertGoal sees the current
		// form.
		mLayoutHelper.setParameters();
			
		//Make sure required parameters are filled
		if(mGoal.getName().length()<1){
			showIncompleteGoalDialog("Please enter a name for this goal.");
		}else if(mLayoutHelper.rGrpTargetVariable.getCheckedRadioButtonId()==R.id.weightRadioButton||
				mLayoutHelper.rGrpTargetVariable.getCheckedRadioButtonId()==R.id.repsOnlyRadioButton){
			// For weight and reps-only targets the first value must parse as a float above 0;
			// empty, "0", "-2" and "abc" all end in the same "Reps cannot be 0" dialog.
			if(mLayoutHelper.eTxtTargetValue1.getText().length()>0){
				try{
					if(Float.parseFloat(mLayoutHelper.eTxtTargetValue1.getText().toString())>0){
						mGoal.insertGoal();
					}else{
						showIncompleteGoalDialog("Reps cannot be 0");
					}
				}catch (Exception e){
					showIncompleteGoalDialog("Reps cannot be 0");
				}
			}else{
				showIncompleteGoalDialog("Reps cannot be 0");
			}
		}else{
			// Any other target type is inserted without checking its values.
			mGoal.insertGoal();
		}
		
		// Success is read from the goal's id after the insert, and only a positive id shows the
		// toast and clears the form.
		if (mGoal.getId()>0) {
			Toast toast=Toast.makeText(getApplicationContext(),"Your new goal has been added!",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
			clear();
		}
	}
	
	private void showIncompleteGoalDialog(String message) {
		// Shows a plain message with an OK button that just cancels the dialog; the form keeps its
		// input.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
			   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       });
		builder.create();
		builder.show();
	}

	private void clear(){
		//Clear values and reset mGoal
		mGoal.clearData();
		
		//Set fields to default (blank) values
		eTxtGoalName.setText("");
		eTxtGoalNote.setText("");
		mLayoutHelper.clear();
		
		//Set Date TextViews
		DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(), userDateFormatPreference);
		DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(), userDateFormatPreference);

		// Moving the spinner back to its first row fires mItemSelectedListener when the selection
		// changes, reassigning the goal to that row's exercise.
		spnrExerciseAssignment.setSelection(0);
	}

	/*Menu options calls the appropriate activity*/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu,menu);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureID, MenuItem item){
		switch(item.getItemId()){
		case R.id.menuDashboard:
			Intent launch = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(launch);
			return true;
		case R.id.menuSettings:
			launch = new Intent(getApplicationContext(), Settings.class);
            startActivity(launch);
			return true;
		case R.id.menuHelp:
			launch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(launch);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	//Set the label for this activity in the TitleBar  
		private void setSectionLabel() {
			// Gives the title bar the fixed "Goals" label; onSectionClick below goes to the same
			// section.
			TextView sectionLabel=(TextView)findViewById(R.id.sectionLabel);
			sectionLabel.setText("Goals");
		}

		@Override
		public void onSectionClick(View v) {
			super.onSectionClick(v);
			// The superclass handler runs first, then navigation goes to the goals section.
			TitleBar.goSection(this, TitleBar.SECTION_GOALS);
		}

		//Get data from Saved Instance
		private void getInstanceData() {
			// Defaults are blank strings and the goal's own dates, so a first visit shows the same
			// defaults set earlier in onCreate.
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			
			//Set values from prefs
			eTxtGoalNote.setText(prefs.getString("newExerciseWeightGoalNote", ""));
			eTxtGoalName.setText(prefs.getString("newExerciseWeightGoalName", ""));
			txtStartDate.setText(DateTimeUtil.getDateFromMillis(prefs.getLong("newExerciseWeightGoalStart", mGoal.getStartDate()),SelectedPreferences.getUserDateFormatPreference(ctx)));
			txtEndDate.setText(DateTimeUtil.getDateFromMillis(prefs.getLong("newExerciseWeightGoalEnd", mGoal.getEndDate()),SelectedPreferences.getUserDateFormatPreference(ctx)));
			// The weight radio button is the default target type when nothing was saved.
			mLayoutHelper.rGrpTargetVariable.check(prefs.getInt("newExerciseWeightGoalTargetVariable",R.id.weightRadioButton));
			mLayoutHelper.eTxtTargetValue1.setText(prefs.getString("newExerciseWeightGoalTargetValue1", ""));
			mLayoutHelper.eTxtTargetValue2.setText(prefs.getString("newExerciseWeightGoalTargetValue2", ""));
			
			// The goal's dates and text are updated to match the restored form; target values
			// reach the goal only later, through setParameters in addGoal.
			mGoal.setStartDate(prefs.getLong("newExerciseWeightGoalStart", mGoal.getStartDate()));
			mGoal.setEndDate(prefs.getLong("newExerciseWeightGoalEnd", mGoal.getEndDate()));
			mGoal.setName(prefs.getString("newExerciseWeightGoalName", ""));
			mGoal.setDescription(prefs.getString("newExerciseWeightGoalNote", ""));
			
		}
		
		/**
		 * Called from onPause, so whatever is in the form when the screen is left comes back in
		 * the next onCreate; the exercise assignment is not saved.
		 */
		private void saveInstanceData() {
			//get saved preferences
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);

			//Make changes
			SharedPreferences.Editor prefs = preferences.edit();
			prefs.putString("newExerciseWeightGoalName", eTxtGoalName.getText().toString());
			prefs.putString("newExerciseWeightGoalNote", eTxtGoalNote.getText().toString());
			// Dates come from the goal rather than the text views, because the goal holds the
			// millisecond values that getInstanceData reads back.
			prefs.putLong("newExerciseWeightGoalStart", mGoal.getStartDate());
			prefs.putLong("newExerciseWeightGoalEnd", mGoal.getEndDate());
			// The checked radio button's resource id is stored as is and passed back to check() on
			// restore.
			prefs.putInt("newExerciseWeightGoalTargetVariable", mLayoutHelper.rGrpTargetVariable.getCheckedRadioButtonId());
			prefs.putString("newExerciseWeightGoalTargetValue1",mLayoutHelper.eTxtTargetValue1.getText().toString());
			prefs.putString("newExerciseWeightGoalTargetValue2",mLayoutHelper.eTxtTargetValue2.getText().toString());

			// Save Data
			prefs.commit();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Saving after super.onPause still runs on every pause, including before the activity
			// is destroyed.
			saveInstanceData();
		}
		
	   @Override
		protected void onStop(){
			// Stops the analytics tracker started in onCreate.
			super.onStop();
			//Analytics
			tracker.stopTracker();
		}

	   @Override
	   protected void onDestroy() {
			super.onDestroy();
			// Closes the adapter opened in onCreate; mGoal and the spinner cursor both came from
			// it.
			mDbHelper.close();
	  }
}
