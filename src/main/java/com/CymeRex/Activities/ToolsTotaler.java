/*
 * Adds bench, squat and deadlift entries into one total, shown with at most two decimals.
 * calculate and reset share one click listener that dispatches on the view id. reset clears every
 * field and, like onCreate, puts focus on the squat entry. Gesture navigation, loaded only when
 * the gestures preference is "on", the options menu and the section title bar open other screens,
 * and page tracking runs from onCreate until onStop.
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
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ToolsTotaler extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{

	private EditText benchEntry;
	private EditText squatEntry;
	private EditText deadliftEntry;
	private Button calculate;
	private TextView total;
	private Button reset;
	private GestureLibrary mLibrary;

	private final Context ctx = this;

	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_totaler);
		tracker.startTracker(this);
		tracker.trackPageView("Tools/Totaler");
		
		setSectionLabel();

		AdHelper.setAdView(this);
		
		benchEntry = (EditText) findViewById(R.id.benchEntry);
		squatEntry = (EditText) findViewById(R.id.squatEntry);
		// The squat field gets the initial focus even though bench comes first in the fields;
		// reset returns focus to it as well.
		squatEntry.requestFocus();
		deadliftEntry = (EditText) findViewById(R.id.deadliftEntry);
		calculate = (Button) findViewById(R.id.calculate);
		calculate.setOnClickListener(mClickListener);
		total = (TextView) findViewById(R.id.total);
		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(mClickListener);
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else{
			gestures.setGestureVisible(false);
		}	
	}

	/**
	 * Only the top prediction with a score above 1.0 opens a screen; unknown names and weaker
	 * matches are ignored.
	 */
	public void onGesturePerformed(GestureOverlayView v, Gesture g) {
		ArrayList<Prediction> predictions = mLibrary.recognize(g);

		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;
			if("newExercise".equals(action)){
				Intent nextDisplay = new Intent(ctx, ExercisesNew.class);
				startActivity(nextDisplay);
			} else if("newMuscleGroup".equals(action)){
				Intent nextDisplay = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(nextDisplay);	
			} else if("newBodyStat".equals(action)){
				Intent nextDisplay = new Intent(ctx, BodyStatsNew.class);
				startActivity(nextDisplay);
			} else if("newGoal".equals(action)){
				Intent nextDisplay = new Intent(ctx, GoalsNew.class);
				startActivity(nextDisplay);
			} else if("quicklog".equals(action)){
				Intent nextDisplay = new Intent(ctx, QuickLog.class);
				startActivity(nextDisplay);
			} else if("help".equals(action)) {
				Intent nextDisplay = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(nextDisplay);
			} else if("dashboard".equals(action)) {
				Intent nextDisplay = new Intent(ctx, Dashboard.class);
				startActivity(nextDisplay);
			}
		}		
	}
	
	/**
	 * Clears all three entries and the total, then puts focus back on squat, matching the state
	 * onCreate leaves.
	 */
	private void reset()
	{
		benchEntry.setText("");
		squatEntry.setText("");
		deadliftEntry.setText("");
		total.setText("");
		squatEntry.requestFocus();
	}
	
	private void calculate()
	{
		// An empty field counts as 0, so a total can be made from any subset of the three lifts.
		// Non-empty text that Double.parseDouble rejects leaves the total blank.
		double bench, squat, deadlift;
		try {
			bench = (benchEntry.getText().length() < 1) ? 0 : Double.parseDouble(benchEntry.getText().toString());
			squat = (squatEntry.getText().length() < 1) ? 0 : Double.parseDouble(squatEntry.getText().toString());
			deadlift = (deadliftEntry.getText().length() < 1) ? 0 : Double.parseDouble(deadliftEntry.getText().toString());
		} catch (NumberFormatException e) {
			total.setText("");
			return;
		}
		
		// Example: 100, 140.5 and 180.25 give 420.75, and bench 100 with the other two fields
		// empty gives "100".
		Double thetotal = bench + squat + deadlift;
		// At most two decimals with trailing zeros dropped, so 420.0 shows as "420".
		DecimalFormat df = new DecimalFormat("#.##");

		total.setText(df.format(thetotal));
	}

    /**
     * One listener serves both buttons. It gives a long-press haptic pulse even when the view has
     * haptics turned off, then dispatches on the id.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {    	
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch(v.getId()) {
	    		case R.id.calculate:
					calculate();
					break;
	    		case R.id.reset:
					reset();
					break;
			}
		}
	};
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	/**
	 * Dashboard, settings and help open their screens and return true; any other item goes to the
	 * superclass options handler.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnState = true;
        switch (item.getItemId())
        {
            case R.id.menuDashboard:
                Intent goDashboard = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(goDashboard);
                break;
            case R.id.menuSettings:
                Intent goSettings = new Intent(getApplicationContext(), Settings.class);
                startActivity(goSettings);
                break;
            case R.id.menuHelp:
                Intent goHelp = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
                startActivity(goHelp);
                break;
            default:
            	returnState = super.onOptionsItemSelected(item);
            	break;
        }
        return returnState;
    }
		
	private void setSectionLabel() {
		TextView textview = (TextView) findViewById(R.id.sectionLabel);
		textview.setText("Tools");
	}

	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_TOOLS);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the tracking session that onCreate started.
		tracker.stopTracker();
	}
}
