/*
 * Estimates a one-rep max from a weight and a rep count with two formulas, shown side by side in
 * two text views. The calculate and reset buttons share one click listener that dispatches on the
 * view id. calculate parses both fields as doubles and either fills in both results or shows a
 * dialog naming what is missing. When the gestures preference is "on", a gesture library is loaded
 * from a raw resource and recognized gestures open other screens. The options menu and the section
 * title bar also navigate, and page tracking runs from onCreate until onStop.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ToolsMaxfinder extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{

	private EditText reps;
	private EditText weight;
	private TextView onerepmax;
	private TextView onerepmaxbr;
	private Button calculate;
	private Button reset;
	/**
	 * Set only when the gestures preference is "on"; in that same case onCreate registers
	 * onGesturePerformed, the only method that reads it.
	 */
	private GestureLibrary mLibrary;

	/**
	 * The activity itself, kept so the gesture handler can build Intents without qualifying this.
	 */
	private final Context ctx = this;

	final AnalyticsHelper tracker = new AnalyticsHelper();

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_maxfinder);
		tracker.startTracker(this);
		tracker.trackPageView("Tools/OneRepMaxFinder");
		
		setSectionLabel();
		reps = (EditText) findViewById(R.id.reps);
		weight = (EditText) findViewById(R.id.weight);
		onerepmax = (TextView) findViewById(R.id.onerepmax);
		onerepmaxbr = (TextView) findViewById(R.id.onerepmaxbr);
		calculate = (Button) findViewById(R.id.calculate);
		calculate.setOnClickListener(mClickListener);
		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(mClickListener);		
		
		AdHelper.setAdView(this);

		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// Any value other than "on" hides the gesture trail and registers no listener, so gestures
		// on this screen do nothing.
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

	@Override
	public void onGesturePerformed(GestureOverlayView v, Gesture g) {
		// recognize returns the library's matches for the drawn gesture, best first.
		ArrayList<Prediction> predictions = mLibrary.recognize(g);

		// Only the top prediction is considered, and only when its score is above 1.0; weaker
		// matches and names not listed below are ignored.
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
	 * Clears both inputs and both results, then returns focus to the reps field for the next
	 * entry.
	 */
	private void reset()
	{
		reps.setText("");
		weight.setText("");
		onerepmax.setText("");
		onerepmaxbr.setText("");
		reps.requestFocus();
	}
	
	/**
	 * Three cases: both fields filled means compute, both empty means one combined dialog, and
	 * exactly one empty means a dialog naming that field.
	 */
	private void calculate()
	{
		if(reps.getText().length() > 0 && weight.getText().length() > 0)
		{
		Double repscalc;
		Double weightcalc;
		try {
			repscalc = Double.parseDouble(reps.getText().toString());
			weightcalc = Double.parseDouble(weight.getText().toString());
		} catch (NumberFormatException e) {
			// Text that is not a number returns silently, so any results from an earlier
			// calculation stay on screen.
			return;
		}
		
		// Example: weight 100 and reps 5 give 100 * (5/30 + 1) = 116.666..., shown as "116.67".
		Double  onerepmaxcalc = (weightcalc * ((repscalc/30) + 1));
		// repscalc is a Double, so 37 - repscalc and the division are floating point; weight 100
		// and reps 5 give 100 * 36/32 = 112.5, shown as "112.5".
		Double  onerepmaxbrcalc = (weightcalc * (36 / (37 - repscalc)));
				
		// Formats with at most two decimals and drops trailing zeros, so 120.0 shows as "120".
		DecimalFormat df = new DecimalFormat("#.##");
		onerepmax.setText(df.format(onerepmaxcalc));
		onerepmaxbr.setText(df.format(onerepmaxbrcalc));
		}
		else if(reps.getText().length() < 1 && weight.getText().length() < 1)
		{
			// Both fields are empty here, so a single dialog asks for both values instead of two
			// dialogs.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter Reps and Weight.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			builder.create();
			builder.show();
		}
		else
		{
			// Exactly one field is empty on this path, so only one of the two checks below shows a
			// dialog.
			if(reps.getText().length() < 1)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please enter Reps.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				builder.create();
				builder.show();
			}
			if(weight.getText().length() < 1)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please enter a weight")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				builder.create();
				builder.show();
			}
		}
	}

    /**
     * One listener serves both buttons. It gives a long-press haptic pulse even when the view has
     * haptics turned off, then dispatches on the button id.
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
	 * The three known items open their screens and return true; any other item goes to the
	 * superclass options handler and its result is returned.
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
