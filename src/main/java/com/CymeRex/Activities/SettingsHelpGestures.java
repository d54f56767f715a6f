/*
 * Shows the gesture help screen in the Settings section and, when the user's gesture preference is
 * "on", lets a shape drawn on the overlay open one of several screens. onCreate sets the layout,
 * starts analytics, labels the section, then either loads the raw gesture library and registers
 * this activity as the overlay's listener, or hides drawn strokes. onGesturePerformed matches each
 * drawn gesture against that library and starts the activity tied to the matched name. The options
 * menu and the title-bar section tap give other ways out, and onStop stops the tracker started in
 * onCreate.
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
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class SettingsHelpGestures extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{
	/**
	 * Same object as this; used as the Context when building Intents in onGesturePerformed.
	 */
	private final Context ctx = this;
	/**
	 * Set only on the "on" branch of onCreate and null otherwise, which is fine because the
	 * listener that reads it is registered only on that same branch.
	 */
	private GestureLibrary mLibrary;
	
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  

     // Set the view
        setContentView(R.layout.settings_help_gestures);
        
     // Analytics
	    tracker.startTracker(this);
		tracker.trackPageView("SettingsHelpGestures");
		
		setSectionLabel();
		
		
		// Gestures
        final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        
        // Only the exact string "on" enables gestures; any other value, including a different
        // casing, takes the else branch.
        String displayGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);
        if (displayGestures.equals("on"))
        {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // A library that fails to load makes the activity finish instead of staying open
            // without recognition.
            if (!mLibrary.load()) {
                finish();
            }
            gestures.addOnGesturePerformedListener(this);

        } 
        else
        {
        	// With gestures off no listener is attached, so strokes are neither drawn nor acted
        	// on.
        	gestures.setGestureVisible(false);
        }
		
	}
	
	@Override 
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // mLibrary is non-null here, because onCreate registers this callback only after loading
        // the library.
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {

                // A name not listed below falls through every branch and starts nothing.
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
    	// Dashboard, Settings and Help each open their screen and report the item as handled; any
    	// other id goes to the superclass's options handler.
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
