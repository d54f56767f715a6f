/*
 * Edits an existing exercise loaded from the "_id" extra: its name, its description, a muscle
 * group picked from a spinner over all muscle groups, and a timed checkbox. onCreate fills the
 * form from the Exercise object, then applies any unsaved edits stored in the activity's private
 * preferences under keys ending in the exercise id; onPause writes the current form back to those
 * keys. Save checks the name, maps the checkbox to type 4 (checked) or 2, updates the row through
 * Dbadapter and opens ExercisesView. Reset reloads the Exercise and refills the form. Top tabs and
 * the swipeLeft gesture open the exercise's other screens, choosing the timed or weight variant by
 * the exercise type.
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
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;

import java.util.ArrayList;

/**
 * Acts as its own gesture listener, but attaches itself to the overlay only when the gestures
 * preference is "on".
 */
public class ExercisesEdit extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
		
		private LayoutInflater mInflater;
		private EditText eTxtExerciseName;
		private EditText eTxtExerciseDescription;
		private Spinner spnrMuscleGroupSpinner;
		private Button btnSaveButton;
		private Button btnResetButton;
		private Dbadapter mDbHelper;
		/**
		 * Holds the intent extras, or null when the intent has none; in that case mExercise is
		 * never built.
		 */
		private Bundle extras;
		/**
		 * Holds the loaded exercise, and receives the chosen type and muscle group just before the
		 * database update.
		 */
		private Exercise mExercise;
		private CheckBox typeCheckBox;
		private final Context ctx = this;
		/**
		 * Started in onCreate and stopped in onStop.
		 */
		final AnalyticsHelper tracker = new AnalyticsHelper();
		private GestureLibrary mLibrary;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exercises_edit);
			mDbHelper = new Dbadapter(this);
			mDbHelper.open();
			extras = getIntent().getExtras();
			// Obtained from the system service and passed into the Exercise constructor.
			mInflater = (LayoutInflater) this.
	        		getSystemService(
	        		Context.LAYOUT_INFLATER_SERVICE);
			if (extras != null){
				// Bundle.getLong returns 0 when "_id" is absent, so the exercise is looked up with
				// id 0 in that case.
				mExercise = new Exercise(mDbHelper, extras.getLong("_id"), ctx, mInflater);
			}
		
			//Track tabs activity
			tracker.startTracker(this);
			tracker.trackPageView("Exercises/Edit");
			
			btnSaveButton = (Button) findViewById(R.id.save_button);
			btnResetButton = (Button) findViewById(R.id.reset_button);
			typeCheckBox = (CheckBox) findViewById(R.id.typeCheckBox);
			spnrMuscleGroupSpinner = (Spinner) findViewById(R.id.muscleGroupSpinner);
			btnSaveButton.setOnClickListener(mClickListener);
			btnResetButton.setOnClickListener(mClickListener);
			
			// The order matters: populateExerciseData sets the spinner's adapter and the text
			// fields, and getInstanceData then searches that adapter and overwrites those fields
			// with any stored draft.
			setSectionLabel();
			setTopTabs();
			populateExerciseData();
			getInstanceData();
			
			//gestures
	        GestureOverlayView gestures = (GestureOverlayView) 
			findViewById(R.id.gestures);
	        
	       
	        if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
	        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
				if (!mLibrary.load()) finish();
				
				gestures.addOnGesturePerformedListener(this);}
	        else{
	        	gestures.setGestureVisible(false);
	        }
		}
		
		@Override
		public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
			ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

			 // Only the top prediction counts, and only when its score is above 1.0; lower scores,
			 // and names with no branch below, do nothing.
			 if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
		            String action = predictions.get(0).name;
		            if ("newExercise".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, ExercisesNew.class);
		            	startActivity(intent);
		            } else if ("newMuscleGroup".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
		            	startActivity(intent);
		            } else if ("newBodyStat".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, BodyStatsNew.class);
		            	startActivity(intent);
		            } else if ("newGoal".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, GoalsNew.class);
		            	startActivity(intent);
		            } else if ("quicklog".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, QuickLog.class);
		            	startActivity(intent); 
		            } else if ("help".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, SettingsHelpQuickstart.class);
		            	startActivity(intent);
		            } else if ("dashboard".equals(action)) {
		            	Intent intent;
		            	intent = new Intent(ctx, Dashboard.class);
		            	startActivity(intent);
		            } else if ("swipeLeft".equals(action)) {
		            	Intent nextActivity;
		            	// The log screen matches the exercise type. FLAG_ACTIVITY_CLEAR_TOP brings
		            	// an existing instance of that activity to the front and clears any
		            	// activities above it.
		            	if(mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE){
		            		nextActivity = new Intent(ctx, ExercisesLogTimed.class);
		            		nextActivity.putExtra("_id",mExercise.getExerciseId());
		            		nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		startActivity(nextActivity);
		            	}else{
		            		nextActivity = new Intent(ctx, ExercisesLogWeight.class);
		            		nextActivity.putExtra("_id",mExercise.getExerciseId());
		            		nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		startActivity(nextActivity);
		            	}
		            } else if ("swipeRight".equals(action)) {
		            	//do nothing
		            }}}
		
		//Tab buttons
		private void setTopTabs(){
			//Tabs for view functionality
			Button topTab4 = (Button) findViewById(R.id.top_tab4);
			Button topTab3 = (Button) findViewById(R.id.top_tab3);
			Button topTab2 = (Button) findViewById(R.id.top_tab2);
			Button topTab1 = (Button) findViewById(R.id.top_tab1);
			topTab4.setOnClickListener(mClickListener);
			topTab3.setOnClickListener(mClickListener);
			topTab2.setOnClickListener(mClickListener);
			topTab1.setOnClickListener(mClickListener);
			// Marks the first tab as selected; clicking it opens ExercisesView.
			topTab1.setSelected(true);
		}
		
		
		private void populateExerciseData(){
			typeCheckBox.setOnCheckedChangeListener(null);
			if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE){
				typeCheckBox.setChecked(true);
			} else {
				typeCheckBox.setChecked(false);
			}
			// The listener is removed above and attached after setChecked, so neither the first fill
			// nor a reset shows the dialog. The dialog is only a warning and does not undo the change.
			typeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    			// The dialog cannot be cancelled, so only OK closes it.
	    			builder.setCancelable(false);
	    			builder.setMessage("If you change the exercise type, you " +
	    	    			"will not be able to access any data logged for this exercise during " +
	    	    			"the time it was set to the previous exercise type. \n\n " +
	    	    			"You may change the exercise type back to regain access to previously logged" +
	    	    			" data at any time.")
	    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    			public void onClick(final DialogInterface dialog, final int id) {
	    			dialog.dismiss();
	    				}
	    			});
	    			AlertDialog alertDialog = builder.create();
    				alertDialog.show();
	    		}
	    	});
			
			eTxtExerciseName = (EditText) findViewById(R.id.editExerciseName);
			eTxtExerciseDescription = (EditText) findViewById(R.id.editExerciseDescription);
			eTxtExerciseName.setText(mExercise.getExerciseName());
			eTxtExerciseDescription.setText(mExercise.getExerciseDescription());

			
			//Muscle Group Spinners
			Cursor muscleGroupCursor = mDbHelper.getAllMuscleGroups();
			// The activity manages the cursor across its lifecycle, so this method does not close
			// it.
			startManagingCursor(muscleGroupCursor);
			String[] from = new String[]{"muscleGroups"};
			// The "muscleGroups" column of each row is shown in the layout's text1 view.
			int[] to = new int[]{android.R.id.text1};
			SimpleCursorAdapter assigment = new SimpleCursorAdapter(this,
			R.layout.spinnerlayout, muscleGroupCursor, from, to);
			assigment.setDropDownViewResource(R.layout.spinnerdialog);
			spnrMuscleGroupSpinner.setAdapter(assigment);
			
			// Selects the row whose _id equals the exercise's group. For example, with ids 3, 7
			// and 9 and group 7, position 1 is selected; if nothing matches, the spinner keeps its
			// default selection.
			for (int i=0; i < spnrMuscleGroupSpinner.getCount(); i++) {
				Cursor value = (Cursor) spnrMuscleGroupSpinner.getItemAtPosition(i);
				
				if (value.getLong(value.getColumnIndex("_id")) == mExercise.getExerciseMuscleGroupId()){
					spnrMuscleGroupSpinner.setSelection(i);
					break;
					}
				}
		}
		
		
        private final View.OnClickListener mClickListener = new View.OnClickListener(){
			public void onClick(View v){
				 v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 
                         HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				
		    	 Intent launch;
		    	switch (v.getId()) {
		    	// The view screen gets both the id and the current type in its extras.
		    	case R.id.top_tab1:
				launch = new Intent(getApplicationContext(), ExercisesView.class);
				launch.putExtra("_id", mExercise.getExerciseId());
				launch.putExtra("type", mExercise.getExerciseType());
				startActivity(launch);
				break;
				
		    	case R.id.top_tab2:
		    		//check exercise type, if timed launch log timed else log weights
		    		if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE){	
						launch = new Intent(getApplicationContext(),ExercisesLogTimed.class);
					}else{
						launch = new Intent(getApplicationContext(), ExercisesLogWeight.class);
					}
					launch.putExtra("_id", mExercise.getExerciseId());
					startActivity(launch);
					break;
		    		
		    	case R.id.top_tab3:
		    		//check exercise type, if timed launch stats timed else stats weights
					if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE){
						launch = new Intent(getApplicationContext(),ExercisesStatsTimed.class);
					}else{
						launch = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
					}
					launch.putExtra("_id", mExercise.getExerciseId());
					startActivity(launch);
					break;
		    		
		    	case R.id.top_tab4:
		    		//check exercise type, if timed launch history timed else history weights
					if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE){
						launch = new Intent(getApplicationContext(),ExercisesHistoryTimed.class);
					}else{
						launch = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
					}
					launch.putExtra("_id", mExercise.getExerciseId());
					startActivity(launch);
					break;
					
				case R.id.save_button:
					
					saveChanges();
					
					break;
					
				case R.id.reset_button:
					
					resetExercise();
					
					break;
		    	}
			}
	    };
		
	    
		private void saveChanges(){
			// An empty name shows the dialog and saves nothing, so the activity stays open.
			if(eTxtExerciseName.getText().length() < 1){
				 AlertDialog.Builder builder = new  AlertDialog.Builder(this);
	        	 builder.setMessage("Please enter a name for this exercise.")
	             .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	 			public void onClick(DialogInterface dialog, int id) {
	                     	   			dialog.cancel();
	                                }
				 });
				 builder.create();
		         builder.show();
			}else{
				
				if(spnrMuscleGroupSpinner.getAdapter().getCount() > 0){
					// With a cursor-backed adapter, the selected item id is the _id of the
					// selected row, which is the muscle group id.
					mExercise.setExerciseMuscleGroupId(spnrMuscleGroupSpinner.getSelectedItemId());
				}else{
					// With no muscle groups at all, the group id is stored as 0.
					mExercise.setExerciseMuscleGroupId(0);
				}
				
				// A checked box stores type 4 and an unchecked box stores type 2.
				// populateExerciseData ticks the box when the type equals
				// Dbadapter.TIMED_EXERCISE.
				if(typeCheckBox.isChecked() == true){
					mExercise.setExerciseType(4);
				    
				 }else{
				    
					mExercise.setExerciseType(2);
				 }
				
				// The row is updated with the form's text and the group and type just set on
				// mExercise.
				boolean successfulUpdate = mDbHelper.updateExercise(
							 mExercise.getExerciseId(),
							 eTxtExerciseName.getText().toString(),
		                     eTxtExerciseDescription.getText().toString(),
		                     mExercise.getExerciseMuscleGroupId(),
		                     mExercise.getExerciseType());
				
				// If the update returns false, no message appears and the activity stays open.
				if(successfulUpdate){
					Toast toast = Toast.makeText(this,
							 eTxtExerciseName.getText().toString() + ", has been updated.",
				             Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				
					// After a successful save, ExercisesView opens with the id and the new type.
					Intent launch = new Intent(getApplicationContext(), ExercisesView.class);
					launch.putExtra("_id", mExercise.getExerciseId());
					launch.putExtra("type", mExercise.getExerciseType());
					startActivity(launch);
				}
			}
		}
		
		private void resetExercise(){
			mExercise.resetExerciseData();
			// Refilling from mExercise shows whatever resetExerciseData leaves in it.
			// populateExerciseData detaches the checkbox listener first, so the reset does not
			// trigger the warning.
			populateExerciseData();
		}
		
	    private void setSectionLabel(){
		  TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		  // The section label is fixed to "Exercises".
		  sectionLabel.setText("Exercises");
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

			switch(item.getItemId()) {
			case R.id.menuDashboard:
				Intent Alaunch = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(Alaunch);
				return true;
			case R.id.menuSettings:
				Intent Claunch = new Intent(getApplicationContext(), Settings.class);
				startActivity(Claunch);
				return true;
			case R.id.menuHelp:
				Intent Dlaunch = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(Dlaunch);
				return true;
			default:
				// Items not handled above go to the superclass's onOptionsItemSelected.
				return super.onOptionsItemSelected(item);
			}
	 
		}
		
		/**
	     * Restores unsaved edits for this exercise from the activity's preferences,
	     * keeping the current values where nothing was stored.
	     */
	    private void getInstanceData() {
	        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

	        // An empty stored string counts as no draft, so a draft with an empty name or note
	        // keeps the exercise's own value.
	        if (!prefs.getString("editExerciseName"+mExercise.getExerciseId(), "").equals("")){
	        	eTxtExerciseName.setText(prefs.getString("editExerciseName"+mExercise.getExerciseId(), ""));
	        }
	        
	        if (!prefs.getString("editExerciseNote"+mExercise.getExerciseId(), "").equals("")){
	        	eTxtExerciseDescription.setText(prefs.getString("editExerciseNote"+mExercise.getExerciseId(), ""));
	        }
	        
	        // A missing key gives 0. The spinner changes only when the stored id differs from the
	        // exercise's group and a row with that id exists; for example, a stored 7 with group 3
	        // selects the row whose _id is 7.
	        long mGroupId = prefs.getLong("editExerciseMgroup"+mExercise.getExerciseId(), 0);        
	        if(mGroupId != mExercise.getExerciseMuscleGroupId()){
	        	for(int i=0; i < spnrMuscleGroupSpinner.getCount(); i++){
		        	Cursor value = (Cursor) spnrMuscleGroupSpinner.getItemAtPosition(i);
		        	if(value.getLong(value.getColumnIndex("_id")) == mGroupId){
		    			spnrMuscleGroupSpinner.setSelection(i);
		    			return;
		        	}
		    	}
	        } 
	    }

	    /**
	     * Stores the current edits for this exercise in the activity's preferences;
	     * called from onPause.
	     */
	    private void saveInstanceData() {
	    	SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        // Each key ends in the exercise id, so drafts for different exercises are kept apart;
	        // getInstanceData reads the same keys.
	        editor.putString("editExerciseName"+mExercise.getExerciseId(), eTxtExerciseName.getText().toString());
	        editor.putString("editExerciseNote"+mExercise.getExerciseId(), eTxtExerciseDescription.getText().toString());
	        // This stores the _id of the selected muscle-group row, which getInstanceData later
	        // matches against the spinner rows.
	        editor.putLong("editExerciseMgroup" + mExercise.getExerciseId(), spnrMuscleGroupSpinner.getSelectedItemId());
	        editor.putBoolean("editExerciseTimedBox" + mExercise.getExerciseId(), typeCheckBox.isChecked());
	        
	        // commit writes the draft before returning, so it is stored before the pause
	        // completes.
	        editor.commit();
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();

	        // This runs on every pause, including the one after a save opens ExercisesView, so the
	        // stored draft then holds the values just saved.
	        saveInstanceData();
	    }
	    
	    @Override
	    protected  void onStop(){
	    	super.onStop();
	    	// Stops the tracker started in onCreate.
	    	tracker.stopTracker();
	    }
		
		@Override
		protected  void onDestroy(){
			super.onDestroy();
			// Closes the adapter opened in onCreate.
			mDbHelper.close();
		}
}
