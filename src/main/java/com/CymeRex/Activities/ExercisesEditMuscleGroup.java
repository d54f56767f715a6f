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
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.MuscleGroup;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Allows user to edit the selected muscle group
 * 
 */
public class ExercisesEditMuscleGroup extends CymeRexActivity implements OnGesturePerformedListener {
	private Dbadapter mDbHelper;
	private Bundle extras;
	private MuscleGroup mMuscleGroup;
	private EditText eTxtName,eTxtDescription;
	private Button btnReset,btnSave;
	private GestureLibrary mLibrary;
	/**
	 * A named Context lets the anonymous listeners and gesture handler start activities and show
	 * toasts.
	 */
	private final Context ctx = this;
	AnalyticsHelper tracker = new AnalyticsHelper();
		
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercises_edit_musclegroup);
        
        mDbHelper = new Dbadapter(this);        
		mDbHelper.open();
		
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/Edit/MuscleGroup");
        
		//Collect the data passed in from previous activity
		extras = getIntent().getExtras();   
		      		
		// Without extras the group is built with id -1, which then also becomes the draft key
		// suffix.
		if(extras != null) {
    	    mMuscleGroup = new MuscleGroup(mDbHelper,extras.getLong("_id"));
        }else{
        	mMuscleGroup = new MuscleGroup(mDbHelper,-1L);
        }		
		         
		eTxtName = (EditText)findViewById(R.id.muscleGroupName);
		eTxtDescription = (EditText)findViewById(R.id.muscleGroupDescription);
		
		btnReset = (Button)findViewById(R.id.reset_button);
        btnSave = (Button)findViewById(R.id.save_button);
                
        btnSave.setText("Save Changes");
                        
        btnReset.setOnClickListener(mClickListener);
        btnSave.setOnClickListener(mClickListener);
	    
        setSectionLabel();
        
        //fill in data
        populateMuscleGroup();                
        
      //If previous data exists, reload it      
        getInstanceData();   
        
        // setup the gestures
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		
		// check if gestures should be active
		String display = SelectedPreferences.getUserDisplayGesturesPreference(this);
		// Gestures are active only when the preference is exactly "on". mLibrary is assigned and
		// the listener registered only in this branch, so onGesturePerformed never runs with a
		// null library.
		if (display.equals("on")) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the gesture library cannot be loaded, the screen closes rather than staying open
			// without gesture support.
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
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				// Open the screen matching the gesture
				String action = prediction.name;
				if ("newExercise".equals(action)){
					Intent intent = new Intent(ctx, ExercisesNew.class);
				      startActivity(intent);
				}else if("newMuscleGroup".equals(action)){
					Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
				      startActivity(intent);
				}else if ("newBodyStat".equals(action)){
					Intent intent = new Intent(ctx, BodyStatsNew.class);
				      startActivity(intent);
				}else if ("newGoal".equals(action)){
					Intent intent = new Intent(ctx, GoalsNew.class);
				      startActivity(intent);
			   	}else if ("quicklog".equals(action)){
				   Intent intent = new Intent(ctx, QuickLog.class);
				   startActivity(intent);
		   		}else if ("help".equals(action)){
		   		  Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
		   		  startActivity(intent);
		   		  }
		   		else if ("dashboard".equals(action)){
		   		  Intent intent = new Intent(ctx, Dashboard.class);
		   		  startActivity(intent);
		   	   }
		   		else if ("swipeLeft".equals(action)){
		   		  // swipes have no action on this screen
		   	   }
		   		else if ("swipeRight".equals(action)){
		   		  // swipes have no action on this screen
		   	   }
			}
		}
	}
        
    
       private final OnClickListener mClickListener = new OnClickListener(){
		@Override
		public void onClick(View v){
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			//Reset to original values
			if (v.getId() == R.id.reset_button){
				// Reset reloads the stored values and repopulates the fields. Drafts are not
				// reapplied here, so this discards unsaved edits on screen until the next pause
				// overwrites the draft.
				mMuscleGroup.resetMuscleGroupData();
				populateMuscleGroup();
			}
			//Save the data
			else if (v.getId() == R.id.save_button){
	        	saveChanges();
			}
		}
    };
	    
    //save any changes to the Muscle Group then go to the exercise list
	private void saveChanges(){
		//Make sure a valid Muscle Group name has been entered
		if (eTxtName.getText().length() > 0){
			boolean success = mDbHelper.updateMuscleGroup(mMuscleGroup.getMuscleGroupId(),eTxtName.getText().toString(),eTxtDescription.getText().toString(),Dbadapter.MUSCLEGROUP);
			// On a failed update nothing is shown and the user stays on this screen.
			if(success){
				Toast toast = Toast.makeText(ctx,"Your changes to Muscle Group, " + eTxtName.getText().toString() + ", have been saved!",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
							
				//Go to the exercise list of this muscle group
				Intent intent = new Intent(ctx, ExercisesListMuscleGroupExercises.class);
				intent.putExtra("_id", mMuscleGroup.getMuscleGroupId());
		    
		    	// clear any activities above the list off the stack
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}else{ 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please enter a Muscle Group name.")
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			        	   eTxtName.requestFocus();
			               }
			           });	           
            builder.create();
            builder.show();
		}
	}
    
	
	private void populateMuscleGroup() {
			eTxtName.setText(mMuscleGroup.getMuscleGroupName());
			eTxtDescription.setText(mMuscleGroup.getMuscleGroupDescription());	        
	}
	
	
 // menu 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);        
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * Sets the section label for the main nav bar
	 */
	private void setSectionLabel() {
		TextView v = (TextView)findViewById(R.id.sectionLabel);
		
		v.setText("Exercises");
	}
	
	/**
	 * Callback for when a nav label is clicked. The event is passed
	 * to our parent, then the Exercises section is opened
	 */
	@Override
	public void onSectionClick(View v){
		super.onSectionClick(v);
	    	
    	TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);    	
    }

	
 // Detect the selected menu item
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    boolean rval = true;
	    switch(item.getItemId()) {	    
	    	case R.id.menuDashboard:
		    	// Open the Dashboard 
				Intent mainIntent = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(mainIntent);
				break;
	    	case R.id.menuSettings:
		    	// Open Settings
		    	Intent newIntent = new Intent(getApplicationContext(), Settings.class); 
				startActivity(newIntent);
				break;
	    	case R.id.menuHelp:
	    		// Open Help
	    		Intent i = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(i);
	    		break;
		    	
	    	default:
	    		// Unhandled items fall through to the superclass's options-item handling, whose
	    		// result is returned.
	    		rval = super.onOptionsItemSelected(item);
	    }
	    return rval;
	}

	//Restore the fields saved before leaving the activity
	private void getInstanceData(){		
			SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);			
		
			//Only set the values that were previously populated
			if (!"".equals(mPrefs.getString("editMgroupName"+mMuscleGroup.getMuscleGroupId(), ""))){
				eTxtName.setText(mPrefs.getString("editMgroupName"+mMuscleGroup.getMuscleGroupId(), ""));
			}
			if (!"".equals(mPrefs.getString("editMgroupNote"+mMuscleGroup.getMuscleGroupId(), ""))){
				eTxtDescription.setText(mPrefs.getString("editMgroupNote"+mMuscleGroup.getMuscleGroupId(), ""));
			}			
	}	
	
	//save the details entered into the editable fields before leaving the activity
	private void saveInstanceData(){
		  //save the user's preferences		
		  SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
	      SharedPreferences.Editor mEditor = mPrefs.edit();
		  		  		  
		  mEditor.putString("editMgroupName"+mMuscleGroup.getMuscleGroupId(), eTxtName.getText().toString()); 
		  mEditor.putString("editMgroupNote"+mMuscleGroup.getMuscleGroupId(), eTxtDescription.getText().toString());
		  // commit() writes synchronously, so the draft is stored before the activity can be
		  // stopped.
		  mEditor.commit();
	}
	
	//If the user switches off the app
	@Override
	protected void onPause() {	   
	    super.onPause();
	    // Drafts are written on every pause so text typed before leaving the screen is restored on
	    // return. The save button does not remove them.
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
	    // This closes the adapter opened in onCreate, so the database stays open for the whole
	    // life of the activity.
	    mDbHelper.close();
	}  
}
