/*
 * Shows the Tools section, a screen with seven buttons that each open a tool screen. onCreate sets
 * the layout and ad view, starts analytics, labels the section, finds the buttons, attaches one
 * shared click listener to all of them, and builds one Intent per tool. The listener later starts
 * the matching Intent by view id, with haptic feedback. When the gesture preference is "on", the
 * raw gesture library is loaded, and onGesturePerformed maps recognized shape names to other
 * screens. The options menu and the title-bar tap lead elsewhere, and onStop stops the tracker
 * started in onCreate.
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
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Tools main screen
 * 
 */
public class Tools extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{

	private final Context ctx = this;
	
	private Button stopwatch_button;
	private Button totaler_button;
	private Button converter_button;
	private Button onerepmax_button;
	private Button wilks_button;
	private Button plateloader_button;
	private Button bmi_button;
	
	/**
	 * Built once in onCreate and reused by mClickListener on every tap of the matching button.
	 */
	private Intent stopwatch_intent;
	private Intent totaler_intent;
	private Intent converter_intent;
	private Intent onerepmax_intent;
	private Intent wilks_intent;
	private Intent plateloader_intent;
	private Intent bmi_intent;
	   
    /**
     * Stays null unless gestures are on; onGesturePerformed is registered only in that case.
     */
    private GestureLibrary mLibrary;
	
	final AnalyticsHelper tracker = new AnalyticsHelper();
	   
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tools);
        AdHelper.setAdView(this); //AD
        
        // Analytics
	    tracker.startTracker(this);
		tracker.trackPageView("Tools");

	    setSectionLabel();

	    
	    // Button listeners
	    stopwatch_button = (Button) findViewById(R.id.stopwatch_button);
	    totaler_button = (Button) findViewById(R.id.totaler_button);
	    converter_button = (Button) findViewById(R.id.converter_button);
	    onerepmax_button = (Button) findViewById(R.id.onerepmax_button);
	    wilks_button = (Button) findViewById(R.id.wilks_button);
	    plateloader_button = (Button) findViewById(R.id.plateloader_button);
	    bmi_button = (Button) findViewById(R.id.bmi_button);
	    
	    // All seven buttons share mClickListener, which tells them apart by view id. That listener
	    // is a field set when the object is constructed, so it already exists when these calls
	    // run.
	    stopwatch_button.setOnClickListener(mClickListener);
	    totaler_button.setOnClickListener(mClickListener);
	    converter_button.setOnClickListener(mClickListener);
	    onerepmax_button.setOnClickListener(mClickListener);
	    wilks_button.setOnClickListener(mClickListener);
	    plateloader_button.setOnClickListener(mClickListener);
	    bmi_button.setOnClickListener(mClickListener);
	    
	    // setClass returns the same Intent, so each field holds a ready explicit Intent. They are
	    // assigned after the listeners are attached, and clicks are handled on the main thread
	    // only after onCreate returns.
	    stopwatch_intent = new Intent().setClass(this, ToolsStopwatch.class);
	    totaler_intent = new Intent().setClass(this, ToolsTotaler.class);
	    converter_intent = new Intent().setClass(this, ToolsConverter.class);
	    onerepmax_intent = new Intent().setClass(this, ToolsMaxfinder.class);
	    wilks_intent = new Intent().setClass(this, ToolsWilks.class);
	    plateloader_intent = new Intent().setClass(this, ToolsPlateloader.class);
	    bmi_intent = new Intent().setClass(this, ToolsBMI.class);
			
	    // Gestures
        final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
  
        String displayGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);
        // Only the exact string "on" enables recognition; any other value hides the strokes.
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
        // mLibrary is set here, because onCreate registers this callback only after loading the
        // library.
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {

                // A name not listed below starts nothing.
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
	
    public View.OnClickListener mClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	        // FLAG_IGNORE_VIEW_SETTING plays the feedback even when the button's own
	        // haptic-feedback setting is off.
	        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
	                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

	    	
	        // Each button id starts the Intent built for it in onCreate; for example,
	        // onerepmax_button starts ToolsMaxfinder. An id with no case starts nothing.
	        switch (v.getId()) {
		        case R.id.stopwatch_button:	    
					startActivity(stopwatch_intent);
		        	break;
		        case R.id.totaler_button:	    
					startActivity(totaler_intent);
		        	break;
			    case R.id.converter_button:	    
					startActivity(converter_intent);
					break;
			    case R.id.onerepmax_button:	    
					startActivity(onerepmax_intent);
					break;
			    case R.id.wilks_button:	    
					startActivity(wilks_intent);
					break;
			    case R.id.plateloader_button:	    
					startActivity(plateloader_intent);
					break;
			    case R.id.bmi_button:	    
					startActivity(bmi_intent);
					break;
			}
	    }
	};
	
	// Setup context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
	    // Adds the items from exercise_context_menu to the menu being built for the view.
	    inflater.inflate(R.menu.exercise_context_menu, menu);
	}
     
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getMenuInfo();
        item.getItemId();
        return super.onContextItemSelected(item);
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
	
	/**
     * Fills in the text
     */
    private void setSectionLabel() {
        final TextView sectionLabelTv = (TextView) findViewById(R.id.sectionLabel);
        // Sets the title-bar label that marks this screen as part of the Tools section.
        sectionLabelTv.setText("Tools");
    }
    
    @Override
    public void onSectionClick(View v) {
        super.onSectionClick(v);
        // A tap on the section label goes to the Tools section after the superclass's handling.
        TitleBar.goSection(this, TitleBar.SECTION_TOOLS);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();

    }

    @Override
   	protected void onStop() {
   		super.onStop();
   		// Pairs with the startTracker call in onCreate.
   		tracker.stopTracker(); 
   	}
}
