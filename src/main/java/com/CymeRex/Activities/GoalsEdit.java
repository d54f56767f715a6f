/*
 * Edits one existing goal: onCreate opens the database, binds the shared widgets, and starts
 * GetGoal to build the goal off the UI thread. GetGoal then inflates the parameter stub for the
 * goal's type and fills the widgets, or closes the activity if no goal could be built. mGoal is
 * the shared state that every listener reads and writes, and it is set only once GetGoal has run.
 * Date pickers, save and reset all go through one click listener, and recognised gestures can open
 * other screens when the user's preference allows it. Saving writes the edited goal and returns to
 * the goal's view screen.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.CymeRex.GoalCombined;
import com.CymeRex.GoalLayoutHelperBodyStat;
import com.CymeRex.GoalLayoutHelperTimed;
import com.CymeRex.GoalLayoutHelperWeight;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalsEdit extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener  {

	/**
	 * Opened in onCreate and closed in onDestroy; it is passed to GoalCombined and is also the
	 * source of the assignment spinner's cursors.
	 */
	private Dbadapter mDbHelper;
	/**
	 * Refers to the activity itself, so the anonymous listeners and the AsyncTask can pass a
	 * Context without qualifying this.
	 */
	private final Context ctx = this;
	/**
	 * Filled by GetGoal.doInBackground; it stays null when GoalCombined throws
	 * IllegalStateException, and in that case the activity finishes.
	 */
	private GoalCombined mGoal;
	private Bundle extras;
	/**
	 * Started in onCreate and onRestart, and stopped in onStop.
	 */
	final AnalyticsHelper tracker = new AnalyticsHelper();
	/**
	 * Loaded only when the gesture preference is "on", which is also the only case where
	 * onGesturePerformed is registered to use it.
	 */
	private GestureLibrary mLibrary;
	
	// page fields
	private TextView txtStartDate, txtEndDate, txtAcheivementDate, txtAssignmentLabel;
	private EditText eTxtName, eTxtDescription;
	private Spinner spnrAssignment;
	private Button btnSave, btnReset;
	private CheckBox cbxAchievementCheckbox;
	/**
	 * Used only as a constructor argument for GoalCombined.
	 */
	private LayoutInflater mInflater;
	
	// helper objects 
	private GoalLayoutHelperBodyStat mLayoutHelperBodyStat;
	/**
	 * Only the helper that matches the goal type is built, in setParametersLayout; the other two
	 * stay null, so each use of them is guarded by the same type check.
	 */
	private GoalLayoutHelperWeight mLayoutHelperWeight;
	private GoalLayoutHelperTimed mLayoutHelperTimed;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setSectionLabel and setCommonFields call findViewById, or
        // every lookup would return null.
        setContentView(R.layout.goals_edit);
        
        mDbHelper = new Dbadapter(this);
		mDbHelper.open();	
		
		tracker.startTracker(this);
		tracker.trackPageView("Goals/Edit");
		
		mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        AdHelper.setAdView(this);
		
		// Kept as a field, but GetGoal reads getIntent().getExtras() again on its own.
		extras = getIntent().getExtras();
		
        setSectionLabel();
        setCommonFields();
        
        // Started after the widgets are bound, because onPostExecute writes the loaded goal
        // straight into them.
        new GetGoal().execute();
       
        GestureOverlayView gestures = (GestureOverlayView) this.findViewById(R.id.gestures);
    	
    	// Any preference value other than "on" leaves the overlay in place but hides the gesture
    	// trail.
    	if((SelectedPreferences.getUserDisplayGesturesPreference(this)).equals("on"))
    	{		        
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture resource cannot be loaded, the whole screen is closed.
			if (!mLibrary.load()) this.finish();
		
			gestures.addOnGesturePerformedListener(this);
		}
		else{
			gestures.setGestureVisible(false);
		}

    }
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture){
		// GestureLibrary.recognize returns predictions sorted best first, so only element 0 is
		// checked below.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture); 
		
		// We want at least one prediction 
		if (predictions.size() > 0) { 
			 Prediction prediction = predictions.get(0); 
			 // We want at least some confidence in the result 
			 if (prediction.score > 1.0) { 
				 String action = prediction.name; 
				 if ("newExercise".equals(action)) {
					 Intent mIntent = new Intent(ctx, ExercisesNew.class);
					 startActivity(mIntent);
				 }
				 else if ("newMuscleGroup".equals(action)) {
					 Intent mIntent = new Intent(ctx, ExercisesNewMuscleGroup.class);
					 startActivity(mIntent);
				 }
				 else if ("newBodyStat".equals(action)) {
					 Intent mIntent = new Intent(ctx, BodyStatsNew.class);
					 startActivity(mIntent);
				 }
				 else if ("newGoal".equals(action)) {
					 Intent mIntent = new Intent(ctx, GoalsNew.class);
					 startActivity(mIntent);
				 }
				 else if ("quicklog".equals(action)) {
					 Intent mIntent = new Intent(ctx, QuickLog.class);
					 startActivity(mIntent);
				 }
				 else if ("help".equals(action)) {
					 Intent mIntent = new Intent(ctx, SettingsHelpQuickstart.class);
					 startActivity(mIntent);
				 }
				 else if ("dashboard".equals(action)) {
					 Intent mIntent = new Intent(ctx, Dashboard.class);
					 startActivity(mIntent);
				 }
				 else if ("swipeLeft".equals(action)) {
				 }
				 else if ("swipeRight".equals(action)) {
				 }
				 
				 
			 } 
		} 
	 } 
	
	private void setCommonFields(){
		// TextViews
		txtStartDate = (TextView)findViewById(R.id.startDate);
		txtEndDate = (TextView)findViewById(R.id.targetDate);
		txtAcheivementDate = (TextView)findViewById(R.id.completeDate);
		txtAssignmentLabel = (TextView)findViewById(R.id.txtGoalAssignment);
		// Edit Text fields
		eTxtName = (EditText)findViewById(R.id.goalName);
        eTxtDescription = (EditText)findViewById(R.id.goalDescription);        
        // Buttons
        btnSave = (Button)findViewById(R.id.save_button);
        btnReset= (Button)findViewById(R.id.reset_button);
        // Checkbox
        cbxAchievementCheckbox = (CheckBox)findViewById(R.id.completedCheckBox);
        // Checking the box stamps the completion date with the current time and shows it;
        // unchecking sets the date to 0 and hides the text. The listener also fires from
        // setChecked in populateGoal.
        cbxAchievementCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        		if(isChecked){
        			mGoal.setIsCompleted(true);
        			mGoal.setCompleteDate(Calendar.getInstance().getTimeInMillis());
        			txtAcheivementDate.setVisibility(View.VISIBLE);
        			txtAcheivementDate.setText(DateTimeUtil.getDateFromMillis(mGoal.getCompleteDate(), SelectedPreferences.getUserDateFormatPreference(ctx)));
        		}
        		else{
        			mGoal.setIsCompleted(false);
        			mGoal.setCompleteDate(0);
        			txtAcheivementDate.setVisibility(View.INVISIBLE);
        		}
        	}
        });
        // Spinners
        spnrAssignment = (Spinner)findViewById(R.id.goalAssignmentSpinner);
    	
    	// click listeners
        txtEndDate.setOnClickListener(mClickListener);
        // All five views share mClickListener, which dispatches on the view id.
        txtStartDate.setOnClickListener(mClickListener);
        txtAcheivementDate.setOnClickListener(mClickListener);
        btnSave.setOnClickListener(mClickListener);
        btnReset.setOnClickListener(mClickListener);

	}
	
	/**
	 * Chooses the stub by goal type: "general" hides the assignment label and spinner, and any
	 * type other than general, exercise_weight or exercise_timed gets the body-stat stub. It must
	 * run only once, because an inflated ViewStub is removed from the hierarchy and a second
	 * findViewById would return null.
	 */
	private void setParametersLayout(){
		
		if(mGoal.getType().equals("general")){
			txtAssignmentLabel.setVisibility(View.GONE);
			spnrAssignment.setVisibility(View.GONE);
		}
		else if(mGoal.getType().equals("exercise_weight")){			
			ViewStub stub = (ViewStub)findViewById(R.id.weightGoalStub);
			View paramLayout = stub.inflate();
			// The helper wraps the inflated view and the goal, and setSelectedParameters copies
			// the goal's stored parameters into that view.
			mLayoutHelperWeight = new GoalLayoutHelperWeight(ctx, paramLayout, mGoal);
			mLayoutHelperWeight.setSelectedParameters();
		}
		else if(mGoal.getType().equals("exercise_timed")){						
			ViewStub stub = (ViewStub)findViewById(R.id.timedGoalStub);
			View paramLayout = stub.inflate();
			mLayoutHelperTimed = new GoalLayoutHelperTimed(paramLayout, mGoal);
			mLayoutHelperTimed.setSelectedParameters();
		}
		else {
			ViewStub stub = (ViewStub)findViewById(R.id.bodystatGoalStub);
			View paramLayout = stub.inflate();
			mLayoutHelperBodyStat = new GoalLayoutHelperBodyStat(ctx, paramLayout, mGoal);
			mLayoutHelperBodyStat.setSelectedParameters();
		}		
	}

	/**
	 * doInBackground only constructs the goal, which may touch the database; every view change is
	 * left to onPostExecute, which runs on the UI thread.
	 */
	class GetGoal extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			try
			{
				// If GoalCombined throws IllegalStateException, mGoal stays null, and
				// onPostExecute closes the activity instead of building and filling the page.
				mGoal = new GoalCombined(getIntent().getExtras(), mDbHelper, ctx, mInflater);
			}
			catch(IllegalStateException ise){
				//Nothing
			}
			
			return null;
		}
		
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			// A null goal here means construction failed, so the screen closes without inflating
			// any stub.
			if(mGoal != null){
				setParametersLayout();
				populateGoal();
			}
			else{
				finish();
			}
		}
	}
	
	/**
	 * Copies the goal into the widgets, both on first load and after reset; the dates are
	 * formatted with the user's chosen date pattern.
	 */
	private void populateGoal(){	
		eTxtDescription.setText(mGoal.getDescription());
		eTxtName.setText(mGoal.getName());
		
		DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(), SelectedPreferences.getUserDateFormatPreference(ctx));
		DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(), SelectedPreferences.getUserDateFormatPreference(ctx));
		
		// Only the three named types get a label and a refresh. setParametersLayout sends every
		// other non-general type to the body-stat helper, but here only the exact value "bodystat"
		// reaches it.
		if(!mGoal.getType().equals("general")){
			if(mGoal.getType().equals("exercise_weight")){
				txtAssignmentLabel.setText("Weight Exercise");
				mLayoutHelperWeight.setSelectedParameters();
			}
			else if(mGoal.getType().equals("bodystat")){
				txtAssignmentLabel.setText("BodyStat");
				mLayoutHelperBodyStat.setSelectedParameters();
			}
			else if(mGoal.getType().equals("exercise_timed")){
				txtAssignmentLabel.setText("Timed Exercise");
				mLayoutHelperTimed.setSelectedParameters();
			}
		}
		
		// setChecked fires the change listener only when the state actually changes. When it
		// does, the listener sets the complete date to now or clears it, so the stored date is put
		// back before it is read below.
		long completeDate = mGoal.getCompleteDate();
		cbxAchievementCheckbox.setChecked(mGoal.getIsCompleted());
		mGoal.setCompleteDate(completeDate);
		// When the goal is completed, the restored date from above is what gets displayed, not the
		// time the listener stamped.
		if(mGoal.getIsCompleted())
		{
			txtAcheivementDate.setText(DateTimeUtil.getDateFromMillis(mGoal.getCompleteDate(), SelectedPreferences.getUserDateFormatPreference(ctx)));
		}
		else{
			txtAcheivementDate.setVisibility(View.INVISIBLE);
		}
		
		// General goals hide the spinner, so it is filled only for the other types.
		if(!mGoal.getType().equals("general"))
			populateAssignmentSpinner();
	}
	
	private void populateAssignmentSpinner(){
		// This first body-stat cursor is the default; for the three known types it is replaced
		// below by a cursor of the matching rows. Each cursor is handed to the activity so its
		// lifecycle is managed.
		Cursor exercisesCursor = mDbHelper.getAllBodyStats();
		startManagingCursor(exercisesCursor);		
		String[] from = new String[] { " " }; // To be replaced in next if statement
		
		if(!mGoal.getType().equals("general")){
			if(mGoal.getType().equals("exercise_weight")){
				exercisesCursor = mDbHelper.getAllExercises();
				startManagingCursor(exercisesCursor);
				from = new String[] { "exercises" };
			}
			else if(mGoal.getType().equals("bodystat")){
				exercisesCursor = mDbHelper.getAllBodyStats();
				startManagingCursor(exercisesCursor);
				from = new String[] { "bStat" };
			}
			else if(mGoal.getType().equals("exercise_timed")){
				exercisesCursor = mDbHelper.getTimedExercises();
				startManagingCursor(exercisesCursor);
				from = new String[] { "exercises" };
			}
		}

		// The single column named in from is shown in the text1 view of spinnerlayout.
		int[] to = new int[] { android.R.id.text1 };
		SimpleCursorAdapter assigment = new SimpleCursorAdapter(this, R.layout.spinnerlayout, exercisesCursor, from, to);
		assigment.setDropDownViewResource(R.layout.spinnerdialog);
		spnrAssignment.setAdapter(assigment);
		
		// A linear scan that compares each row's _id with the stored assignment. For example, with
		// rows whose ids are 3, 7 and 9 and an assignment of 7, position 1 is selected; when
		// nothing matches, the spinner keeps its default position 0.
		for(int i = 0; i < spnrAssignment.getCount(); i++)
		{
			Cursor value = (Cursor)spnrAssignment.getItemAtPosition(i);
			if(value.getLong(value.getColumnIndex("_id")) == mGoal.getAssignment())
			{
				spnrAssignment.setSelection(i);
				break;
			}
		}
	}
	
	private void saveGoal(){

		// An empty name only shows a dialog, and nothing is written to the goal.
		if(eTxtName.getText().length() < 1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a name for this goal.")
				  .setPositiveButton("OK", new DialogInterface.OnClickListener() {			           
					   public void onClick(DialogInterface dialog, int id) {
						   dialog.cancel();
						   return;
					   }
				  });
			
			builder.create();
			builder.show();
		}
		else {
			mGoal.setName(eTxtName.getText().toString());
			mGoal.setDescription(eTxtDescription.getText().toString());
			
			// deleteParameters is called before parameterList is replaced with the list built by
			// the helper; a general goal gets no new list.
			mGoal.deleteParameters();

			if(mGoal.getType().equals("exercise_weight")){
				mGoal.parameterList = mLayoutHelperWeight.setParameters();
			}
			else if(mGoal.getType().equals("bodystat")){
				mGoal.parameterList = mLayoutHelperBodyStat.setParameters();
			}
			else if(mGoal.getType().equals("exercise_timed")){
				mGoal.parameterList = mLayoutHelperTimed.setParameters();
			}
			
			if(!mGoal.getType().equals("general")){
				// SimpleCursorAdapter reports each row's _id as its item id, so the selection
				// stores the row id; an empty list stores 0.
				if(spnrAssignment.getAdapter().getCount() > 0)
					mGoal.setAssignment(spnrAssignment.getSelectedItemId());
				else
					mGoal.setAssignment(0);
			}
			
			// If updateGoal returns false, no message is shown and the user stays on this screen.
			boolean success = mGoal.updateGoal();
			if(success){
				Toast toast;
				toast = Toast.makeText(getApplicationContext(), 
		        		"Your changes to, " + mGoal.getName() + ", have been saved!"
		        		, Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				Intent mIntent = new Intent(ctx, GoalsView.class);
				mIntent.putExtra("_id", mGoal.getId());
				mIntent.putExtra("type", mGoal.getType());
				// CLEAR_TOP reuses any GoalsView already in the back stack and finishes the
				// activities above it, this one included.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		}
	}
	
	private void reset(){
		// The stubs stay as they are; populateGoal only reapplies the goal's values to the
		// existing views and helpers.
		mGoal.reset();
		populateGoal();
	}
	
	///// MENU
    // Creating the menu
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu, menu);
    	return true;
    }
    
    public boolean onMenuItemSelected(int featureId, MenuItem item){
    	// Only the dashboard, settings and help items are handled here; any other id falls through
    	// to onOptionsItemSelected.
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
    	}
    	return super.onOptionsItemSelected(item);
    }
    ////////
    
    private void setSectionLabel(){
    	TextView label = (TextView)findViewById(R.id.sectionLabel);
    	// Sets the title bar text shared by the goal screens.
    	label.setText("Goals");
    }
    
    @Override
    public void onSectionClick(View v){
    	super.onSectionClick(v);
    	// Leaves this screen for the goals section after the base class has handled the click.
    	TitleBar.goSection(this, TitleBar.SECTION_GOALS);
    }
    
    @Override
    protected void onStop(){
       super.onStop();
       // The tracker started in onCreate is stopped here, on every onStop, and started again in onRestart.
       tracker.stopTracker();
    }
    
    @Override
    protected void onRestart(){
       super.onRestart();
       tracker.startTracker(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes the adapter opened in onCreate; the spinner's cursors are released through
    	// startManagingCursor.
    	mDbHelper.close();
    }
    
    /**
     * This field is initialised before onCreate runs, so setCommonFields can attach it. Every
     * click gives haptic feedback even when the view has haptics turned off.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener(){
    	public void onClick(View v){
    		v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    		switch (v.getId()) {
             case R.id.startDate:
            	 final CalendarPicker calPicker = new CalendarPicker();
            	 // showCalendarPicker returns the dialog, and the picked value is read only once
            	 // that dialog is dismissed.
            	 calPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						// The calendar is seeded with the goal's current start date, so a dismiss
						// without a pick writes back the same value.
						tempCal.setTimeInMillis(mGoal.getStartDate());
						// A picked value of 0 or less means no date was chosen, so the current
						// start date is kept.
						if(calPicker.getDatePicked() > 0)
							tempCal.setTimeInMillis(calPicker.getDatePicked());
						
						mGoal.setStartDate(tempCal.getTimeInMillis());
                  		// The label is refreshed from the same millis that were stored, so it
                  		// always matches the goal.
                  		DateTimeUtil.displayDateFromMillis(txtStartDate, tempCal.getTimeInMillis(), SelectedPreferences.getUserDateFormatPreference(ctx));
					}
				});
                 break;
             case R.id.completeDate:
            	 final CalendarPicker calendPicker = new CalendarPicker();
            	 calendPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						// Seeded with the current completion date, which is 0 for an uncompleted
						// goal.
						tempCal.setTimeInMillis(mGoal.getCompleteDate());
						// Same rule as the start date: with no pick, the completion date is
						// kept.
						if(calendPicker.getDatePicked() > 0)
							tempCal.setTimeInMillis(calendPicker.getDatePicked());
						
						mGoal.setCompleteDate(tempCal.getTimeInMillis());
                  		// Only the text is set here; the view's visibility is still controlled by
                  		// the checkbox.
                  		DateTimeUtil.displayDateFromMillis(txtAcheivementDate, tempCal.getTimeInMillis(), SelectedPreferences.getUserDateFormatPreference(ctx));
					}
				});
                 break;
            case R.id.targetDate:
            	final CalendarPicker cPicker = new CalendarPicker();
            	cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Calendar tempCal = Calendar.getInstance();
						// Seeded with the goal's current target date, so the value only changes
						// when a date was picked.
						tempCal.setTimeInMillis(mGoal.getEndDate());
						// Same rule for the target date: with no pick, the end date is kept.
						if(cPicker.getDatePicked() > 0)
							tempCal.setTimeInMillis(cPicker.getDatePicked());
						
						mGoal.setEndDate(tempCal.getTimeInMillis());
						DateTimeUtil.displayDateFromMillis(txtEndDate, tempCal.getTimeInMillis(), SelectedPreferences.getUserDateFormatPreference(ctx));
					}
				});
            	break;
            case R.id.save_button:
            	// Validation and writing both happen in saveGoal; an empty name stops it before
            	// anything is changed.
            	saveGoal();
             	break;
            case R.id.reset_button:
            	// Restores the goal and then refreshes the widgets from it.
            	reset();
             	break;
    		}
    	}
    };
}
