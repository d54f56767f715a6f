/*
 * Collects a name, a description and start and target dates for a basic goal, then saves it as a
 * new goal through GoalBase. onCreate opens the Dbadapter, builds mGoal on it, shows mGoal's
 * default dates, wires the buttons and date fields, and then restores any unsaved draft from this
 * activity's private preferences. mGoal is the shared state: the date pickers write its dates when
 * they close, addGoal copies the text fields into it before inserting, and clear resets it. The
 * draft is written back in onPause, and the database opened in onCreate is closed in onDestroy.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.GoalBase;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalsNewBasic extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
	private EditText eTxtGoalName; 
	private EditText eTxtGoalDescription;
	private TextView txtStartDate;
	private TextView txtEndDate;
	/**
	 * Holds the goal being edited. Its dates are the ones the pickers change, and the ones saved
	 * both to the draft and to the database.
	 */
	private GoalBase mGoal;
	private final Context ctx = this;
	/**
	 * Opened in onCreate and closed in onDestroy. mGoal is built on it, so it has to be open
	 * before mGoal is created.
	 */
	private Dbadapter mDbHelper;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	private GestureLibrary mLibrary;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goals_new_basic);		
		
		mDbHelper = new Dbadapter(this);
	    mDbHelper.open();
	    
	    AdHelper.setAdView(this);
		tracker.startTracker(this);
		tracker.trackPageView("Goals/New/Basic");
	
	    mGoal = new GoalBase(mDbHelper);
	    
		txtStartDate = (TextView) findViewById(R.id.startDate);
		txtEndDate = (TextView) findViewById(R.id.targetDate);
		eTxtGoalName = (EditText) findViewById(R.id.name);
		eTxtGoalDescription = (EditText) findViewById(R.id.goalDescription);
	    Button btnAddButton  = (Button) findViewById(R.id.add_button);
	    Button btnClearButton = (Button) findViewById(R.id.clear_button);

	    // Shows mGoal's own starting dates; getInstanceData, called below, may replace them with a
	    // saved draft's dates.
	    DateTimeUtil.displayDateFromMillis(txtStartDate, this.mGoal.getStartDate(),SelectedPreferences.getUserDateFormatPreference(this.ctx));
    	DateTimeUtil.displayDateFromMillis(txtEndDate, this.mGoal.getEndDate(),SelectedPreferences.getUserDateFormatPreference(this.ctx));
		txtEndDate.setOnClickListener(mClickListener);	
		txtStartDate.setOnClickListener(mClickListener);
	    btnAddButton.setOnClickListener(mClickListener);
	    btnClearButton.setOnClickListener(mClickListener);

		this.setSectionLabel();
		setTopTabs();		
		// Must run after mGoal is built, because the preference lookups use mGoal's current dates
		// as defaults when no draft is stored.
		getInstanceData();			
		
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);       
        // Same gesture setup as GoalsNew: the library is loaded only when the preference is "on",
        // and the activity finishes if the raw gesture set cannot be loaded.
        if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        if (!mLibrary.load()) {	           
	        	finish();
	        }        
	        gestures.addOnGesturePerformedListener(this);
		}else{
	        gestures.setGestureVisible(false);
		}
	}
		
    /**
     * Only the first prediction counts, and it needs a score above 1.0; other names or weaker
     * matches do nothing. Here "newGoal" starts GoalsNewExerciseWeight.
     */
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    
	    ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
	    
	    // We want at least one prediction
	    if (predictions.size() > 0) {
	        Prediction prediction = predictions.get(0);
	        // We want at least some confidence in the result
	        if (prediction.score > 1.0) {
	            String action= prediction.name;
	            if ("newExercise".equals(action)) {
	            	Intent intent = new Intent(ctx, ExercisesNew.class);
	                startActivity(intent); 
	            }else if ("newMuscleGroup".equals(action)) {
	            	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
	                startActivity(intent); 	                
		        }else if ("newBodyStat".equals(action)) {
	            	Intent intent = new Intent(ctx, BodyStatsNew.class);
	                startActivity(intent); 
	            } else if ("newGoal".equals(action)) {
	            	Intent intent = new Intent(ctx, GoalsNewExerciseWeight.class);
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
	            } else if ("swipeRight".equals(action)) {
    		    	Intent intent = new Intent(ctx, GoalsList.class);
    		    	// If a GoalsList is already in the task, CLEAR_TOP brings it forward and
    		    	// removes the screens above it, including this form.
    		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             	    startActivity(intent); 	                                
	            } 	    
	        }
	    }
	}	
    
	
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {            
			// FLAG_IGNORE_VIEW_SETTING plays the vibration even when the tapped view has haptic
			// feedback turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {  
			    	
		        case R.id.top_tab1:  
		        	Intent goalList = new Intent(ctx, GoalsList.class);
		        	goalList.putExtra("listType", GoalsList.ACTIVE);
		    	    startActivity(goalList);
		            break;
		        case R.id.top_tab2:        
		        	Intent templateList = new Intent(ctx, GoalsList.class);
		        	templateList.putExtra("listType", GoalsList.COMPLETED);
		        	startActivity(templateList);
		            break; 
		        case R.id.top_tab3:        
		        	Intent newGoal = new Intent(ctx, GoalsNew.class);
		        	startActivity(newGoal);
		            break; 		    
		        // Add and Clear act only on this form. The tab cases navigate away, and only the
		        // draft written in onPause keeps the entered values.
		        case R.id.add_button:      	
		           	addGoal();
		        	break;	
		        case R.id.clear_button:        
		        	clear();
		        	break;
		        case R.id.startDate:
		        	// A new picker is made for each tap; it is final so the dismiss callback below
		        	// can read the picked date from it.
		        	final CalendarPicker calPicker = new CalendarPicker();
		        	calPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							Calendar tempCal = Calendar.getInstance();
							tempCal.setTimeInMillis(mGoal.getStartDate());
							// A picked value of 0 or less is not applied. tempCal then holds the
							// current start date, so dismissing without a choice keeps it.
							if( calPicker.getDatePicked() > 0){
								tempCal.setTimeInMillis(calPicker.getDatePicked());
							}
							// The label and mGoal are both set from the same millis, so the shown
							// date and the saved date stay equal.
							DateTimeUtil.displayDateFromMillis(txtStartDate, tempCal.getTimeInMillis(),SelectedPreferences.getUserDateFormatPreference(ctx));
							mGoal.setStartDate(tempCal.getTimeInMillis());	
						}
					});
		        	break;
		        case R.id.targetDate:
		        	// Works like the start-date picker, but reads and writes mGoal's end date and
		        	// txtEndDate.
		        	final CalendarPicker cPicker = new CalendarPicker();
		        	cPicker.showCalendarPicker(ctx).setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							Calendar tempCal = Calendar.getInstance();
							tempCal.setTimeInMillis(mGoal.getEndDate());
							// Same rule as the start date: without a positive pick, the target
							// date is kept.
							if( cPicker.getDatePicked() > 0){
								tempCal.setTimeInMillis(cPicker.getDatePicked());
							}
							DateTimeUtil.displayDateFromMillis(txtEndDate, tempCal.getTimeInMillis(),SelectedPreferences.getUserDateFormatPreference(ctx));
							mGoal.setEndDate(tempCal.getTimeInMillis());	
						}
					});
		        	break;
			} 
		}
	};
	
	
	private void setTopTabs() {
	    Button topTab1 = (Button) findViewById(R.id.top_tab1);
	    Button topTab2 = (Button) findViewById(R.id.top_tab2);
	    Button topTab3 = (Button) findViewById(R.id.top_tab3);
	    
	    topTab1.setOnClickListener(mClickListener);
	    topTab2.setOnClickListener(mClickListener);	
	    topTab3.setOnClickListener(mClickListener);	 
	    
	    topTab3.setSelected(true);
	}

	/**
	 * Copies both text fields into mGoal first, so the name check and the insert see the current
	 * input. An empty name, such as "", shows a dialog and skips the insert.
	 */
	private void addGoal(){		
		mGoal.setName(eTxtGoalName.getText().toString());
		mGoal.setDescription(eTxtGoalDescription.getText().toString());
		if(mGoal.getName().length()<1){
			showIncompleteGoalDialog("Please enter a name for this goal.");
		}else{
			mGoal.insertGoal();
		}
		
		// Success is judged by mGoal holding a positive id; a centred toast then confirms it, and
		// clear resets the form for the next goal.
		if(mGoal.getId()>0){
			Toast toast = Toast.makeText(getApplicationContext(), "Your new goal has been added!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();					
			
			clear();	
		}		
	}

	/**
	 * Shows the message with one OK button that only closes the dialog; the entered values stay in
	 * the form.
	 */
	private void showIncompleteGoalDialog(String message) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(message)
	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	/**
	 * Resets mGoal through clearData, blanks both text fields, and redraws both dates from
	 * whatever mGoal holds after the reset.
	 */
	private void clear(){	
		this.mGoal.clearData();
		eTxtGoalName.setText("");
		eTxtGoalDescription.setText("");
		DateTimeUtil.displayDateFromMillis(txtStartDate, mGoal.getStartDate(),SelectedPreferences.getUserDateFormatPreference(ctx));
    	DateTimeUtil.displayDateFromMillis(txtEndDate, mGoal.getEndDate(),SelectedPreferences.getUserDateFormatPreference(ctx));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);			
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		    
    		case R.id.menuDashboard:
    			Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(dashboard); 			
				break;     		    		
    		case R.id.menuSettings:          
    			Intent settings = new Intent(getApplicationContext(), Settings.class);
    			startActivity(settings); 
    			break;
    			
    		case R.id.menuHelp:
    			Intent help = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(help); 
				break;
    		default:      
    			returnValue = super.onOptionsItemSelected(item);
    			break;   
		}
		return returnValue;
	}
	
	private void setSectionLabel(){
		TextView sectionLabel =  (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Goals");
	}	
	
	@Override	
	public void onSectionClick(View view){
		super.onSectionClick(view);
		TitleBar.goSection(this, TitleBar.SECTION_GOALS);
	}
	
	/**
	 * Restores the draft written by saveInstanceData. Missing keys fall back to empty text and to
	 * mGoal's current dates, so on a first run the form keeps the defaults shown in onCreate. The
	 * restored dates are both displayed and copied into mGoal, so a later add uses them.
	 */
	private void getInstanceData(){
		SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
		this.eTxtGoalName.setText(prefs.getString("newBasicGoalName", ""));		
		this.eTxtGoalDescription.setText(prefs.getString("newBasicGoalDescription", ""));
		this.txtStartDate.setText(DateTimeUtil.getDateFromMillis(prefs.getLong("newBasicGoalStart", mGoal.getStartDate()),SelectedPreferences.getUserDateFormatPreference(ctx)));
		this.txtEndDate.setText(DateTimeUtil.getDateFromMillis(prefs.getLong("newBasicGoalEnd", mGoal.getEndDate()),SelectedPreferences.getUserDateFormatPreference(ctx)));
		this.mGoal.setStartDate(prefs.getLong("newBasicGoalStart", mGoal.getStartDate()));
		this.mGoal.setEndDate(prefs.getLong("newBasicGoalEnd", mGoal.getEndDate()));
	}
	
	/**
	 * Keys match those read in getInstanceData. Dates come from mGoal rather than the labels,
	 * because the labels hold formatted text. commit writes synchronously before returning.
	 */
	private void saveInstanceData(){
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("newBasicGoalName", this.eTxtGoalName.getText().toString());
		editor.putString("newBasicGoalDescription", this.eTxtGoalDescription.getText().toString());
		editor.putLong("newBasicGoalStart", this.mGoal.getStartDate());
		editor.putLong("newBasicGoalEnd", this.mGoal.getEndDate());
		editor.commit();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Saving on every pause keeps the draft when the user leaves the screen; after a
		// successful add, the cleared form is what gets saved.
		saveInstanceData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with startTracker in onCreate.
		tracker.stopTracker();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the Dbadapter opened in onCreate, which mGoal was built on.
		mDbHelper.close();
	}

}
