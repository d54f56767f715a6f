/*
 * Shows the quick-start help screen in the Settings section. onCreate sets the layout, starts
 * analytics, finds nine help TextViews and turns each one's "[p]" markers into line breaks, wires
 * a button to the gesture help screen, and labels the section. When the gesture preference is
 * "on", it loads the raw gesture library and listens on the overlay, so a drawn shape can open one
 * of several screens through onGesturePerformed. The options menu and the title-bar section tap
 * lead elsewhere, and onStop stops the tracker started in onCreate.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class SettingsHelpQuickstart extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{
	private final Context ctx = this;
	private Button gesturesButton;
    /**
     * Stays null unless gestures are on; onGesturePerformed is registered only in that case.
     */
    private GestureLibrary mLibrary;
    /**
     * Help paragraphs looked up in onCreate; their text is read and rewritten only there.
     */
    private TextView createMgroups;
    private TextView createExercises;
    private TextView createBodyStats;
    private TextView logging;
    private TextView createGoals;
    private TextView viewProgress;
    private TextView changeUnits;
    private TextView backupData;
    /**
     * This TextView field shares its name with the GestureOverlayView local declared later in
     * onCreate; below that declaration, the name means the overlay.
     */
    private TextView gestures;
	final AnalyticsHelper tracker = new AnalyticsHelper();

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_help_quickstart);
        
        // Analytics
        tracker.startTracker(this);
		tracker.trackPageView("SettingsHelpQuickStart");
		
      // Fill in the text
        createMgroups = (TextView) findViewById(R.id.txtCreateMgroups); 
        createExercises = (TextView) findViewById(R.id.txtCreateExercises); 
        createBodyStats = (TextView) findViewById(R.id.txtCreateBstats); 
        logging = (TextView) findViewById(R.id.txtLogging); 
        createGoals = (TextView) findViewById(R.id.txtCreateGoals); 
        viewProgress = (TextView) findViewById(R.id.txtViewProgress); 
        changeUnits = (TextView) findViewById(R.id.txtChangeUnitPrefs); 
        backupData = (TextView) findViewById(R.id.txtBackupRestoreData); 
        gestures = (TextView) findViewById(R.id.txtGestures); 
       
		
	// Button used for gestures clarification
       gesturesButton = (Button) findViewById(R.id.gesturesButton);
	   // Each tap opens SettingsHelpGestures on top of this screen.
	   gesturesButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	   				Intent i = new Intent(getApplicationContext(), SettingsHelpGestures.class);
	   				startActivity(i);           }
	        });	        

		
	   
	// Occurrences of "[p]" in the strings are replaced with a line break
	        String newString = createMgroups.getText().toString().replace("[p]", " \n");
	        createMgroups.setText(newString);
	        
	        newString = createExercises.getText().toString().replace("[p]", " \n");
	        createExercises.setText(newString);
	        
	        newString = createBodyStats.getText().toString().replace("[p]", " \n");
	        createBodyStats.setText(newString);
	        
	        newString = logging.getText().toString().replace("[p]", " \n");
	        logging.setText(newString);
	        
	        newString = createGoals.getText().toString().replace("[p]", " \n");
	        createGoals.setText(newString);
	        
	        newString = viewProgress.getText().toString().replace("[p]", " \n");
	        viewProgress.setText(newString);
	        
	        newString = changeUnits.getText().toString().replace("[p]", " \n");
	        changeUnits.setText(newString);
	        
	        newString = backupData.getText().toString().replace("[p]", " \n");
	        backupData.setText(newString);
	        
	        // This is still the TextView field, because the local overlay variable with the same
	        // name is declared only after this line.
	        newString = gestures.getText().toString().replace("[p]", " \n");
	        gestures.setText(newString);
	        
		setSectionLabel();
       
		// Gestures
        final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        
        String displayGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);
        // Exactly "on" enables recognition; any other value hides the strokes instead.
        if (displayGestures.equals("on"))
        {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // A failed load finishes the activity instead of keeping it open without a loaded
            // library.
            if (!mLibrary.load()) {
                finish();
            }
            gestures.addOnGesturePerformedListener(this);

        } 
        else
        {
        	gestures.setGestureVisible(false);
        }
		

    }
    
	@Override 
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // mLibrary is set by this point, since this listener is added only after the load in
        // onCreate.
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {

                // Each listed name opens its screen and any other name starts nothing; "help"
                // starts SettingsHelpQuickstart, the class of this same screen.
                String action = prediction.name;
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
            	
            }
        }
   }
	
    /**
     * Fills in the text
     */
    private void setSectionLabel() {
        final TextView sectionLabelTv = (TextView) findViewById(R.id.sectionLabel);
        sectionLabelTv.setText("Settings");
    }
    
    @Override
    public void onSectionClick(View v) {
        super.onSectionClick(v);
        TitleBar.goSection(this, TitleBar.SECTION_SETTINGS);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);
        return true;
    }
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {    	
    	// Dashboard, Settings and Help each start their screen and return true; any other id goes
    	// to the superclass's options handler.
    	switch (item.getItemId()) {
			case R.id.menuDashboard: {	    		
				Intent i = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(i);
				return true;
			}
			case R.id.menuSettings: {
				Intent i = new Intent(getApplicationContext(), Settings.class);
				startActivity(i);
				return true;
			}
			case R.id.menuHelp: {
				Intent i = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(i);
				return true;
			}
    	}    	
        return super.onOptionsItemSelected(item);
    }
    
    @Override
   	protected void onStop() {
   		super.onStop();		
   		// Pairs with the startTracker call in onCreate.
   		tracker.stopTracker(); 
   	}
}
