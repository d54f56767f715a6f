/*
 * Activity that works out which barbell plates to load on each side to reach a target total
 * weight, given bar and collar weights in kg or lbs. calculate() reads the three fields, converts
 * bar and collar into the total's unit, subtracts them and converts the rest into the plate unit.
 * It then runs lbsPlateCounter() or kgPlateCounter(), which fill the shared count fields in pairs
 * and leave the unplaced rest in plateWeight. displayResultsLbs() or displayResultsKg() turns that
 * into TableLayouts inside calclayout: an exact fit gets one table, otherwise closestLoads() gives
 * a lighter and a heavier plate total and both get tables. The counts, plateWeight, sLoad, bLoad
 * and the previousresults flag are shared state, so the counter, closestLoads and the table
 * builders must run in this order and the counts must be zeroed afterwards.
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
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.adwhirl.AdWhirlLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements OnGesturePerformedListener so the activity itself can be registered on the gesture
 * overlay, but onCreate registers it only when the gestures preference is "on".
 */
public class ToolsPlateloader extends CymeRexActivity implements OnGesturePerformedListener {

	private EditText weight, barWeight, collarWeight;
	private Button calculate, reset;
	/**
	 * The checked button of each group sets one of the selected*Unit fields through
	 * mCheckedListener; calculate() reads only those fields, never the groups.
	 */
	private RadioGroup radioGroupWeightUnit, radioGroupPlateUnit, radioGroupBarUnit, radioGroupCollarUnit;
    /**
     * One listener serves all four groups and tells them apart by identity inside
     * onCheckedChanged.
     */
    public RadioGroup.OnCheckedChangeListener mCheckedListener;
    public View.OnClickListener mClickListener;
    private AlertDialog alertDialog;

    /**
     * Plate counts hold the number of plates of each size for both sides together. Each counter
     * tier stores an even number, and the tables print half of it per side. They are fields shared
     * between the counters, closestLoads() and the table builders, and they keep their value until
     * the display methods zero them.
     */
    private int plates_45lbs, plates_35lbs, plates_25lbs;
    private int plates_10lbs, plates_5lbs, plates_2halflbs, plates_1quarterlbs;
    private int plates_25kg, plates_20kg, plates_15kg, plates_10kg, plates_5kg, plates_2halfkg, plates_halfkg, plates_quarterkg;
    /**
     * The unit fields use 1 for the KG buttons and 2 for the Lbs buttons, as set in
     * mCheckedListener; evenPlateChecker is scratch space for the parity test in each counter
     * tier.
     */
    private int selectedWeightUnit, selectedPlateUnit, selectedBarUnit, selectedCollarUnit, evenPlateChecker;
    /**
     * plateWeight is the weight the plates still have to make up, in the plate unit; the counters
     * consume it and leave the unplaced rest in it. sLoad and bLoad are the lighter and heavier
     * plate-only totals from closestLoads(), and remainder is scratch space for the counters.
     */
    private double plateWeight, remainder, bLoad, sLoad;
    private LinearLayout layout, calclayout;
	/**
	 * scale is the display density; the padding fields are dp values turned into pixels once in
	 * onCreate and shared by every table builder.
	 */
	float scale; int toppaddingsize, bottompaddingsize, leftpaddingsize45;
	int rightpaddingsize, leftpaddingsizetxt, rightpaddingsizetxt, toppaddingsizetxt;
    int resultsSize;
	/**
	 * previousresults is 1 once any results table has been added to calclayout this session, and 0
	 * when the display methods have just cleared it; it decides both the clearing and whether the
	 * exact-fit table is shown.
	 */
	private int previousresults;
	/**
	 * These six tables are created once and reused for every calculation, so each one must be
	 * emptied and detached from calclayout before rows are added again.
	 */
	private TableLayout resultsLayoutLbs, bLoadResultsLayoutLbs, evenResultsLayoutLbs;
	private TableLayout resultsLayoutKg, bLoadResultsLayoutKg, evenResultsLayoutKg;
	/**
	 * The total exactly as typed, in the weight unit, kept so that the exact-fit table can use it
	 * as its title.
	 */
	private double startWeight;
    /**
     * Left null unless the gestures preference is "on", in which case onCreate loads it from the
     * raw gestures resource.
     */
    private GestureLibrary mLibrary;
    /**
     * Alias for the activity, used to build Intents inside onGesturePerformed.
     */
    private final Context ctx = this;
    final AnalyticsHelper tracker = new AnalyticsHelper();
    private String userWeightUnitPreference;

	/**
	 * Builds the screen: starts page tracking, creates the reusable result tables, computes
	 * density-scaled padding, wires the radio groups and buttons, applies the stored unit
	 * preference, adds the ad banner and sets up gesture recognition if it is enabled. The
	 * listeners are attached before the preference check()s run so that those check()s already go
	 * through mCheckedListener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_plateloader);
        // Tracking started here is stopped in onStop().
        tracker.startTracker(this);
        tracker.trackPageView("Tools/PlateLoader");
        setSectionLabel();

        // check user settings
        userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		
		// Every table gets the same LayoutParams and id, and each display method later adds rows
		// to one of them. Because the tables outlive a single calculation, the clearing in
		// displayResultsLbs, displayResultsKg and reset() is what keeps old rows from piling up.
		resultsLayoutLbs = new TableLayout(this);
		resultsLayoutLbs.setId(23405);
		resultsLayoutLbs.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		bLoadResultsLayoutLbs = new TableLayout(this);
		bLoadResultsLayoutLbs.setId(23405);
		bLoadResultsLayoutLbs.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

		resultsLayoutKg = new TableLayout(this);
		resultsLayoutKg.setId(23405);
		resultsLayoutKg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		bLoadResultsLayoutKg = new TableLayout(this);
		bLoadResultsLayoutKg.setId(23405);
		bLoadResultsLayoutKg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		evenResultsLayoutLbs = new TableLayout(this);
		evenResultsLayoutLbs.setId(23405);
		evenResultsLayoutLbs.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		evenResultsLayoutKg = new TableLayout(this);
		evenResultsLayoutKg.setId(23405);
		evenResultsLayoutKg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		// Density converts dp to pixels, and the int casts truncate. At density 1.5, for example,
		// 20dp becomes 30px, 47dp becomes 70px (70.5 truncated), 65dp becomes 97px and resultsSize
		// 320dp becomes 480px.
		scale = getResources().getDisplayMetrics().density;
		toppaddingsize = (int) (20 * scale);
		bottompaddingsize = (int) (20 * scale);
		leftpaddingsize45 = (int) (15 * scale);
		rightpaddingsize = (int) (20 * scale);
		leftpaddingsizetxt = (int) (47 * scale);
		rightpaddingsizetxt = (int) (65 * scale);
		toppaddingsizetxt = (int) (18 * scale);
        // Used as the fixed width of the closest-loads message, so that long text wraps inside the
        // results column.
        resultsSize = (int) (320 * scale);
		
		weight = (EditText) findViewById(R.id.weight);
		barWeight = (EditText) findViewById(R.id.barWeight);
		collarWeight = (EditText) findViewById(R.id.collarWeight);
		radioGroupWeightUnit = (RadioGroup) findViewById(R.id.radioGroupWeightUnit);
		radioGroupPlateUnit = (RadioGroup) findViewById(R.id.radioGroupPlateUnit);
		radioGroupBarUnit = (RadioGroup) findViewById(R.id.radioGroupBarUnit);
		radioGroupCollarUnit = (RadioGroup) findViewById(R.id.radioGroupCollarUnit);
		
     // Create a listener for any new checked radio button
        mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
            // Each branch compares the event's group with the view looked up by id, so exactly one
            // block handles a given group. A checkedId that matches none of the cases, such as -1
            // from clearCheck(), leaves the unit field unchanged.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	if(group == (RadioGroup)findViewById(R.id.radioGroupWeightUnit)){
            		  switch (checkedId) {
            		     case R.id.radioWeightKG:
         		            	selectedWeightUnit = 1;
            		            break;
            		     case R.id.radioWeightLbs:
            		            selectedWeightUnit = 2;
            		            break;
            		  }
            	}
            	
            	if(group == (RadioGroup)findViewById(R.id.radioGroupPlateUnit)){
            		  switch (checkedId) {
            		     case R.id.radioPlateKG:
            		    	 	selectedPlateUnit = 1;
            		            break;
            		     case R.id.radioPlateLbs:
      		            	 	selectedPlateUnit = 2;
      		            	break;
            		  }
            	}

            	// In the bar and collar groups the Lbs case comes first, but the same 1 = kg, 2 =
            	// lbs coding is kept for every group.
            	if(group == (RadioGroup)findViewById(R.id.radioGroupBarUnit)){
              	  switch (checkedId) {
              	     case R.id.radioBarLbs:
        	            	selectedBarUnit = 2;
              	            break;
              	     case R.id.radioBarKG:
              	            selectedBarUnit = 1;
              	            break;
              	  }
              	}
            	
            	if(group == (RadioGroup)findViewById(R.id.radioGroupCollarUnit)){
              	  switch (checkedId) {
              	     case R.id.radioCollarLbs:
    		            	selectedCollarUnit = 2;
              	            break;
              	     case R.id.radioCollarKG:
              	            selectedCollarUnit = 1;
              	            break;
              	  }
              	}
            }
        };
        // Set the above listener on each radio group
        radioGroupWeightUnit.setOnCheckedChangeListener(mCheckedListener);
        radioGroupPlateUnit.setOnCheckedChangeListener(mCheckedListener);
        radioGroupBarUnit.setOnCheckedChangeListener(mCheckedListener);
        radioGroupCollarUnit.setOnCheckedChangeListener(mCheckedListener);
        
        // Create a listener for all the clickable Views
        mClickListener = new View.OnClickListener() {
        	// FLAG_IGNORE_VIEW_SETTING makes the view vibrate even if its own haptic setting is
        	// off, so both buttons give feedback on every press.
        	public void onClick(View v) {
        		v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);		               
        		// checks what button was clicked
        		switch (v.getId()) {
	        		case R.id.calculate:
	        			calculate();
	        			break;
	        		case R.id.reset:
	        			reset();
	        			break;
        		}
        	}
        };
        
        // Only the exact string "kg" selects kilograms; any other value puts all four groups on
        // pounds. The direct assignments repeat what the listener already set through check(), so
        // the fields match the preference either way.
        if (userWeightUnitPreference.equals("kg")) {
        	radioGroupWeightUnit.check(R.id.radioWeightKG); radioGroupPlateUnit.check(R.id.radioPlateKG); radioGroupBarUnit.check(R.id.radioBarKG); radioGroupCollarUnit.check(R.id.radioCollarKG);
        	selectedWeightUnit = 1; selectedPlateUnit = 1; selectedBarUnit = 1; selectedCollarUnit = 1;
        } else {
        	radioGroupWeightUnit.check(R.id.radioWeightLbs); radioGroupPlateUnit.check(R.id.radioPlateLbs); radioGroupBarUnit.check(R.id.radioBarLbs);  radioGroupCollarUnit.check(R.id.radioCollarLbs);
        	selectedWeightUnit = 2; selectedPlateUnit = 2; selectedBarUnit = 2; selectedCollarUnit = 2;
        }
		
		// Both buttons share mClickListener, which routes by view id to calculate() or reset().
		reset = (Button) findViewById(R.id.reset);
		calculate = (Button) findViewById(R.id.calculate);
		
		calculate.setOnClickListener(mClickListener);
		reset.setOnClickListener(mClickListener);
		
		// calclayout is the single container that the display methods fill with the reusable
		// result tables.
		calclayout = (LinearLayout) findViewById(R.id.calclayout);
		
		// Counts start at zero because the table builders print a row for every nonzero count and
		// the counters write only the tiers they enter.
		plates_45lbs = 0;
		plates_35lbs = 0;
		plates_25lbs = 0;
		plates_10lbs = 0;
		plates_5lbs = 0;
		plates_2halflbs = 0;
		plates_1quarterlbs = 0;
		
		plates_25kg = 0;
		plates_20kg = 0;
		plates_15kg = 0;
		plates_10kg = 0;
		plates_5kg = 0;
		plates_2halfkg = 0;
		plates_halfkg = 0;
		plates_quarterkg = 0;

		// previousresults 0 tells the display methods that calclayout holds no tables yet, so the
		// first calculation does not need to clear anything.
		previousresults = 0;
		// startWeight is overwritten by every calculate() call that gets past input parsing.
		startWeight = 0;
		
		// ad banner
		layout = (LinearLayout) findViewById(R.id.adLayout);
		 
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
		// The banner size is given in raw pixels, unlike the paddings above, which are scaled by
		// density.
		LinearLayout.LayoutParams adWhirlLayoutParams = new LinearLayout.LayoutParams(320, 52);
		layout.addView(adWhirlLayout, adWhirlLayoutParams);
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		String userDisplayGesturesPreference = SelectedPreferences.getUserDisplayGesturesPreference(this);

		// Only the exact value "on" enables recognition; with any other value the overlay stays in
		// the layout but does not draw strokes, and no listener is attached.
		if (userDisplayGesturesPreference.equals("on")) {
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // If the gesture library cannot be loaded, finish() closes this activity instead of
            // running without recognition.
            if (!mLibrary.load()) {
                finish();
            }
            // The listener is registered only on this path, so onGesturePerformed runs only when
            // mLibrary has been assigned and loaded.
            gestures.addOnGesturePerformedListener(this);
        } else {
        	gestures.setGestureVisible(false);
        }
    }

    /**
     * Matches a drawn gesture against the loaded library and opens the screen linked to the best
     * match. The top prediction must score above 1.0, and names that match none of the branches
     * are ignored, so a weak or unknown gesture does nothing.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // GestureLibrary.recognize returns predictions sorted best first, so only index 0 is
        // checked; the size test keeps an empty list from reaching get(0).
        if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
            String action = predictions.get(0).name;
            // The constant is placed on the left of equals, so a prediction with a null name takes
            // no branch instead of throwing.
            if ("newExercise".equals(action)) {

                Intent i = new Intent(ctx, ExercisesNew.class);
                startActivity(i);

            } else if ("newMuscleGroup".equals(action)) {

                Intent i = new Intent(ctx, ExercisesNewMuscleGroup.class);
                startActivity(i);

            } else if ("newBodyStat".equals(action)) {

                Intent i = new Intent(ctx, BodyStatsNew.class);
                startActivity(i);

            } else if ("newGoal".equals(action)) {

                Intent i = new Intent(ctx, GoalsNew.class);
                startActivity(i);

            } else if ("quicklog".equals(action)) {

                Intent i = new Intent(ctx, QuickLog.class);
                startActivity(i);

            } else if ("help".equals(action)) {

                Intent i = new Intent(ctx, SettingsHelpQuickstart.class);
                startActivity(i);

            } else if ("dashboard".equals(action)) {

                Intent i = new Intent(ctx, Dashboard.class);
                startActivity(i);

            }
        }
    }
	
	/**
	 * Empties the three inputs, moves focus back to the total and removes the results. The weight
	 * group ends up on kg and the plate group on lbs through the listener, whatever the saved
	 * preference is, while the bar and collar groups keep their current selection.
	 */
	private void reset() {	
		weight.setText("");
		weight.requestFocus();
		barWeight.setText("");
		collarWeight.setText("");
		radioGroupWeightUnit.clearCheck();
		radioGroupPlateUnit.clearCheck();
		// Each check() fires mCheckedListener, which sets selectedPlateUnit to 2 and
		// selectedWeightUnit to 1; the clearCheck() calls before them pass -1, which matches no
		// case.
		radioGroupPlateUnit.check(R.id.radioPlateLbs);
		radioGroupWeightUnit.check(R.id.radioWeightKG);
		// Removing the tables from calclayout detaches them so that they can be added again later.
		// previousresults is left as it is, so after results have been shown the next display call
		// still clears every table, the even-load ones included.
		calclayout.removeAllViews(); resultsLayoutLbs.removeAllViews(); bLoadResultsLayoutLbs.removeAllViews(); resultsLayoutKg.removeAllViews(); bLoadResultsLayoutKg.removeAllViews();
	}

	/**
	 * Reads the inputs and converts bar and collar into the unit of the total, then subtracts
	 * them. It converts the rest into the plate unit if needed, then counts and displays plates.
	 * An empty total shows a dialog and stops, and an empty bar or collar counts as 0. Text that
	 * parseDouble rejects, such as ".", stops the calculation without new results.
	 */
	private void calculate() {
		// The boxed defaults of 0.0 mean that an empty bar or collar field subtracts nothing.
		Double inputWeight = 0.0;
		Double bar = 0.0;
		Double collar = 0.0;
		try {
		// Only emptiness is checked here. A field of spaces passes this test, then parseDouble
		// trims it to an empty string, throws, and the catch ends the call.
		if ((weight.getText().toString().length()) >  0) {
			inputWeight = Double.parseDouble(weight.getText().toString());
		} else{
			showDialog();
			weight.requestFocus();
			return;
		}
		if ((barWeight.getText().toString().length()) >  0) {
			// Any failing parse in this block ends the whole calculation, so a bad bar or collar
			// value also keeps the previous results on screen.
			bar = Double.parseDouble(barWeight.getText().toString());
		}
		if ((collarWeight.getText().toString().length()) >  0) {
			collar = Double.parseDouble(collarWeight.getText().toString());
		}
		} catch (NumberFormatException e) {
			return;
		}
			
		double iWeight = inputWeight;
		double cWeight = collar;
		double bWeight = bar;
		// startWeight keeps the raw total in the weight unit; only the exact-fit table shows it.
		startWeight = iWeight;

			// Kilogram total. A bar or collar entered in lbs is converted with 0.45359237 kg per
			// lb before subtracting, so plateWeight is in kg until the plate-unit switch.
			if(selectedWeightUnit == 1){
				if(selectedBarUnit == 2) bWeight = bar * 0.45359237;
				if(selectedCollarUnit == 2) cWeight = collar * 0.45359237;
				// Plates must make up the total minus collar and bar; when this is negative every
				// counter tier is skipped and the display methods add no new table.
				plateWeight = iWeight - (cWeight + bWeight);
				
				switch(selectedPlateUnit){
					case 1: // kg to kg
						kgPlateCounter();
						displayResultsKg();
						break;
					case 2: // kg to lbs
						// The kg difference is converted to pounds for lbs plates. For example, a
						// total of 100 kg with a 45 lb bar gives bWeight 20.41 kg and a difference
						// of 79.59 kg, which becomes 175.46 lbs of plates.
						plateWeight = (iWeight - (cWeight + bWeight)) * 2.20462262;
						lbsPlateCounter();
						displayResultsLbs();
						break;
				} // end Kg to ? switch
			} // end of kg check
			// Pound total. Kg bar and collar are converted with 2.20462262 lb per kg. The two ifs
			// are separate, but the listener only ever stores 1 or 2, so at most one of them runs.
			if(selectedWeightUnit == 2){
				if(selectedBarUnit == 1) bWeight = bar * 2.20462262;
				if(selectedCollarUnit == 1) cWeight = collar * 2.20462262;
				plateWeight = iWeight - (cWeight + bWeight);
				
				switch(selectedPlateUnit){
					case 1: // lbs to kg
						// The lbs difference is converted to kg for kg plates. For example, a
						// total of 225 lbs with a 20 kg bar gives bWeight 44.09 lbs, a difference
						// of 180.91 lbs, and 82.06 kg of plates.
						plateWeight = (iWeight - (cWeight + bWeight)) *  0.45359237;
						kgPlateCounter();
						displayResultsKg();
						break;
					case 2: // lbs to lbs
						lbsPlateCounter();
						displayResultsLbs();
						break;
				}// end Lbs to ? switch
			} // end of lbs check
	}	

	/**
	 * Greedy pair counter for pound plates, heaviest first: 45, 35, 25, 10, 5, 2.5, 1.25. A tier
	 * runs only if two plates fit, takes the whole count, and if that count is odd drops one plate
	 * and puts its weight back so that each side gets the same number. For example, 185 gives four
	 * 45s with 5 left, then two 2.5s with 0 left. Whatever is under 2.5 at the end stays in
	 * plateWeight as the unplaced rest.
	 */
	public void lbsPlateCounter(){
		
		// 45lb counter
		if(plateWeight >= 90){
			plates_45lbs = (int) (plateWeight / 45);
			// Odd-count case, for example with 135: 135/45 = 3 is odd, so plateWeight becomes 135
			// % 45 + 45 = 45 and the count drops to 2. Then 45 skips 35 and 25, gives four 10s
			// with 5 left, and then two 2.5s.
			evenPlateChecker = plates_45lbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 45;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 45 + 45;
				plateWeight = remainder;
				plates_45lbs = plates_45lbs - 1;
			}
		}
		// 35lb counter
		if(plateWeight >= 70){
			// Here the cast applies to plateWeight before dividing, so this is integer division of
			// the truncated weight; for positive weights it gives the same floor as dividing
			// first, e.g. 99.9 becomes 99 / 35 = 2.
			plates_35lbs = (int) plateWeight / 35;
			evenPlateChecker = plates_35lbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 35;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 35 + 35;
				plateWeight = remainder;
				plates_35lbs = plates_35lbs - 1;
			}
		}
		// 25lb counter
		if(plateWeight >= 50){
			// Tiers that are not entered do not touch their count field, which is why the display
			// methods reset all counts after use.
			plates_25lbs = (int) plateWeight / 25;
			evenPlateChecker = plates_25lbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 25;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 25 + 25;
				plateWeight = remainder;
				plates_25lbs = plates_25lbs - 1;
			}
		}
		// 10lb counter
		if(plateWeight >= 20){
			plates_10lbs = (int) plateWeight / 10;
			evenPlateChecker = plates_10lbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 10;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 10 + 10;
				plateWeight = remainder;
				plates_10lbs = plates_10lbs - 1;
			}
		}
		// 5lb counter
		if(plateWeight >= 10){
			plates_5lbs = (int) plateWeight / 5;
			evenPlateChecker = plates_5lbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 5;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 5 + 5;
				plateWeight = remainder;
				plates_5lbs = plates_5lbs - 1;
			}
		}
		// 2.5lb counter
		if(plateWeight >= 5){
			// The 2.5 and 1.25 tiers divide the full double before casting, since those plate
			// sizes are not whole numbers.
			plates_2halflbs = (int) (plateWeight / 2.5);
			evenPlateChecker = plates_2halflbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 2.5;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 2.5 + 2.5;
				plateWeight = remainder;
				plates_2halflbs = plates_2halflbs - 1;
			}
		}
		// 1.25lb counter
		if(plateWeight >= 2.5){
			// This is the last pounds tier; after it plateWeight is below 2.5, which closestLoads
			// relies on when it adds 2.5 for the heavier option.
			plates_1quarterlbs = (int) (plateWeight / 1.25);
			evenPlateChecker = plates_1quarterlbs % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 1.25;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 1.25 + 1.25;
				plateWeight = remainder;
				plates_1quarterlbs = plates_1quarterlbs - 1;
			}
		}
	}
	
	/**
	 * Same pair-greedy scheme for kilogram plates: 25, 20, 15, 10, 5, 2.5, 0.5, 0.25, with no 1.25
	 * tier. For example, 102.5 gives four 25s with 2.5 left, skips the 2.5 tier because it needs
	 * 5, takes five 0.5s, which is odd so only four are kept with 0.5 left, and then two 0.25s,
	 * leaving 0.
	 */
	public void kgPlateCounter(){

		// 25Kg counter
		if(plateWeight >= 50){
			plates_25kg = (int) (plateWeight / 25);
			evenPlateChecker = plates_25kg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 25;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 25 + 25;
				plateWeight = remainder;
				plates_25kg = plates_25kg - 1;
			}
		}
		// 20Kg counter
		if(plateWeight >= 40){
			// As in the pounds counter, the cast applies to plateWeight alone, so the division is
			// done in integers on the truncated weight.
			plates_20kg = (int) plateWeight / 20;
			evenPlateChecker = plates_20kg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 20;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 20 + 20;
				plateWeight = remainder;
				plates_20kg = plates_20kg - 1;
			}
		}
		// 15Kg counter
		if(plateWeight >= 30){
			plates_15kg = (int) plateWeight / 15;
			evenPlateChecker = plates_15kg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 15;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 15 + 15;
				plateWeight = remainder;
				plates_15kg = plates_15kg - 1;
			}
		}
		// 10Kg counter
		if(plateWeight >= 20){
			plates_10kg = (int) plateWeight / 10;
			evenPlateChecker = plates_10kg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 10;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 10 + 10;
				plateWeight = remainder;
				plates_10kg = plates_10kg - 1;
			}
		}
		// 5Kg counter
		if(plateWeight >= 10){
			plates_5kg = (int) plateWeight / 5;
			evenPlateChecker = plates_5kg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 5;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 5 + 5;
				plateWeight = remainder;
				plates_5kg = plates_5kg - 1;
			}
		}
		// 2.5Kg counter
		if(plateWeight >= 5){
			plates_2halfkg = (int) (plateWeight / 2.5);
			evenPlateChecker = plates_2halfkg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 2.5;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 2.5 + 2.5;
				plateWeight = remainder;
				plates_2halfkg = plates_2halfkg - 1;
			}
		}
		// 0.5Kg counter
		if(plateWeight >= 1){
			// The 0.5 kg tier needs at least 1 kg so that a pair fits; its odd case puts 0.5 back
			// for the 0.25 tier.
			plates_halfkg = (int) (plateWeight / 0.5);
			evenPlateChecker = plates_halfkg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 0.5;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 0.5 + 0.5;
				plateWeight = remainder;
				plates_halfkg = plates_halfkg - 1;
			}
		}
		// 0.25Kg counter
		if(plateWeight >= 0.5){
			// This is the last kg tier, so afterwards less than 0.5 kg remains, which matches the
			// 0.5 added for bLoad in closestLoads.
			plates_quarterkg = (int) (plateWeight / 0.25);
			evenPlateChecker = plates_quarterkg % 2;
			if(evenPlateChecker == 0){
				remainder = plateWeight % 0.25;
				plateWeight = remainder;
			} else{
				remainder = plateWeight % 0.25 + 0.25;
				plateWeight = remainder;
				plates_quarterkg = plates_quarterkg - 1;
			}
		}
	}

    /**
     * Adds up the counted plates into sLoad, the heaviest pair-loaded total the counter reached
     * without going over, and sets bLoad one smallest pair higher: 2 × 0.25 = 0.5 kg or 2 × 1.25 =
     * 2.5 lbs. The counters leave less than that pair unplaced, so sLoad ≤ plate target < bLoad.
     * For example, 186 lbs gives sLoad 185 (four 45s and two 2.5s, 1 left) and bLoad 187.5. It
     * must run while the counts still hold calculate()'s result.
     */
    public void closestLoads() {
    	switch(selectedPlateUnit){
			case 1: // Kg
				// Both totals are plate-only weights in the plate unit; bar and collars are not
				// included.
				sLoad = (plates_25kg * 25) + (plates_20kg * 20) + (plates_15kg * 15) + (plates_10kg * 10) +
						(plates_5kg * 5) + (plates_2halfkg * 2.5) + (plates_halfkg * 0.5) + (plates_quarterkg * 0.25);
				bLoad = sLoad + 0.5;
				break;
			case 2: // Lbs
				sLoad = (plates_45lbs * 45) + (plates_35lbs * 35) + (plates_25lbs * 25) + (plates_10lbs * 10) +
						(plates_5lbs * 5) + (plates_2halflbs * 2.5) + (plates_1quarterlbs * 1.25);
				bLoad = sLoad + 2.5;
				break;
         }
    }
	
	/**
	 * Pound results. A leftover above zero means there is no exact pair load, so the lighter table
	 * is built from calculate()'s counts, the counts are zeroed, and the heavier table recounts
	 * bLoad. A leftover of exactly zero shows a single table instead.
	 */
	public void displayResultsLbs(){
		// The tables persist as fields and a view cannot be added to a second parent, so
		// everything is removed from calclayout and emptied before new rows go in; the kg tables
		// are cleared too, in case the previous result was in kg.
		if(previousresults == 1){calclayout.removeAllViews(); resultsLayoutLbs.removeAllViews(); bLoadResultsLayoutLbs.removeAllViews(); evenResultsLayoutLbs.removeAllViews(); 
			resultsLayoutKg.removeAllViews(); bLoadResultsLayoutKg.removeAllViews(); evenResultsLayoutKg.removeAllViews();
			previousresults = 0; 
		}
		if(plateWeight > 0){
			// displayResultsLbssLoad must run first, because closestLoads() reads the counts that
			// calculate() produced.
			displayResultsLbssLoad();
			// Zeroed before the bLoad recount because lbsPlateCounter writes only the tiers it
			// enters, so sizes the heavier load does not use would otherwise show the lighter
			// load's counts.
			plates_45lbs = 0; plates_35lbs = 0; plates_25lbs = 0; plates_10lbs = 0; plates_5lbs = 0; plates_2halflbs = 0; plates_1quarterlbs = 0;
			displayResultsLbsbLoad();
		}
		// After the two tables above, previousresults is 1, so this branch only fires when nothing
		// was drawn in this call, meaning the target was an exact pair load. A negative
		// plateWeight fails both tests and shows nothing.
		if(plateWeight == 0 && previousresults < 1){ displayResultsLbsEvenLoad(); }
		
		// Counts are zeroed only at the end, because the exact-fit table reads the counts left by
		// calculate() rather than recounting them.
		plates_45lbs = 0; plates_35lbs = 0; plates_25lbs = 0; plates_10lbs = 0; plates_5lbs = 0; plates_2halflbs = 0; plates_1quarterlbs = 0;
	}
	
	/**
	 * Builds the heavier-option table. It replaces plateWeight with bLoad and recounts, so after
	 * this call plateWeight holds bLoad's leftover rather than the target's. The table gets a
	 * title, a Plates / Left Side / Right Side header and one row per nonzero plate size, and is
	 * appended under the lighter table in calclayout.
	 */
	public void displayResultsLbsbLoad() {
		
		// plateWeight now holds the heavier target and the lbs counter is run on it; the counts
		// must already be zero (displayResultsLbs does this) so that only sizes used by bLoad
		// appear.
		plateWeight = bLoad;
		
		lbsPlateCounter();
		
		TextView plateslabel = new TextView(this);
		plateslabel.setId(789);
		plateslabel.setText("Plates");
		plateslabel.setPadding(0, 0 , leftpaddingsize45, 0);
		
		TextView lsidelabel = new TextView(this);
		lsidelabel.setId(456);
		lsidelabel.setText("Left Side");
	
		TextView rsidelabel = new TextView(this);
		rsidelabel.setId(654);
		rsidelabel.setText("Right Side");
		rsidelabel.setPadding(leftpaddingsize45, 0 , 0, 0);
		
		TableRow newrowlabels = new TableRow(this);
		newrowlabels.setGravity(Gravity.CENTER);
		newrowlabels.setPadding(leftpaddingsize45, toppaddingsize, 0, bottompaddingsize);
		
		// bloadtitle
		TextView bLoadTitle = new TextView(this);
		// Double concatenation prints the plain value with no formatting, e.g. " 187.5Lbs"; the
		// text size of 18 is smaller than the 25 used for the lighter load's title.
		bLoadTitle.setText(" " + bLoad + "Lbs");
		bLoadTitle.setGravity(Gravity.CENTER);
		bLoadTitle.setPadding(0, toppaddingsize, 0, 0);
		bLoadTitle.setTextSize(18);
		
		bLoadResultsLayoutLbs.addView(bLoadTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		newrowlabels.addView(plateslabel);
		newrowlabels.addView(lsidelabel);
		newrowlabels.addView(rsidelabel);
		bLoadResultsLayoutLbs.addView(newrowlabels, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Only the 45 image gets left and right padding; the other images get top padding, so the
		// first row lines up with the header.
		ImageView plateview45lbs = new ImageView(this);
		plateview45lbs.setImageResource(R.drawable.plate_45lbs);
		plateview45lbs.setPadding(leftpaddingsize45, 0, rightpaddingsize, 0);
		
		ImageView plateview35lbs = new ImageView(this);
		plateview35lbs.setImageResource(R.drawable.plate_35lbs);
		plateview35lbs.setPadding(0, toppaddingsize, 0, 0);

		ImageView plateview25lbs = new ImageView(this);
		plateview25lbs.setImageResource(R.drawable.plate_25lbs);
		plateview25lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview10lbs = new ImageView(this);
		plateview10lbs.setImageResource(R.drawable.plate_10lbs);
		plateview10lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview5lbs = new ImageView(this);
		plateview5lbs.setImageResource(R.drawable.plate_5lbs);
		plateview5lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview2halflbs = new ImageView(this);
		plateview2halflbs.setImageResource(R.drawable.plate_2halflbs);
		plateview2halflbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview1quarterlbs = new ImageView(this);
		plateview1quarterlbs.setImageResource(R.drawable.plate_1quarterlbs);
		plateview1quarterlbs.setPadding(0, toppaddingsize, 0, 0);
		
		TextView newtxt45l = new TextView(this);
		newtxt45l.setId(45);
		// Left and right show the same number, count / 2. Each tier stores an even count, so the
		// integer division is exact, e.g. 4 plates of 45 gives 2 per side.
		newtxt45l.setText(" " + plates_45lbs/2);
		newtxt45l.setGravity(Gravity.CENTER);
		newtxt45l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt45l.setTextSize(18);

		TextView newtxt45r = new TextView(this);
		newtxt45r.setId(45);
		newtxt45r.setText(" " + plates_45lbs/2);
		newtxt45r.setGravity(Gravity.CENTER);
		newtxt45r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt45r.setTextSize(18);

		TextView newtxt35l = new TextView(this);
		newtxt35l.setId(35);
		newtxt35l.setText(" " + plates_35lbs/2);
		newtxt35l.setGravity(Gravity.CENTER);
		newtxt35l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt35l.setTextSize(18);

		TextView newtxt35r = new TextView(this);
		newtxt35r.setId(35);
		newtxt35r.setText(" " + plates_35lbs/2);
		newtxt35r.setGravity(Gravity.CENTER);
		newtxt35r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt35r.setTextSize(18);

		TextView newtxt25l = new TextView(this);
		newtxt25l.setId(25);
		newtxt25l.setText(" " + plates_25lbs/2);
		newtxt25l.setGravity(Gravity.CENTER);
		newtxt25l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt25l.setTextSize(18);

		TextView newtxt25r = new TextView(this);
		newtxt25r.setId(25);
		newtxt25r.setText(" " + plates_25lbs/2);
		newtxt25r.setGravity(Gravity.CENTER);
		newtxt25r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt25r.setTextSize(18);

		TextView newtxt10l = new TextView(this);
		newtxt10l.setId(10);
		newtxt10l.setText(" " + plates_10lbs/2);
		newtxt10l.setGravity(Gravity.CENTER);
		newtxt10l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt10l.setTextSize(18);
		
		TextView newtxt10r = new TextView(this);
		newtxt10r.setId(10);
		newtxt10r.setText(" " + plates_10lbs/2);
		newtxt10r.setGravity(Gravity.CENTER);
		newtxt10r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt10r.setTextSize(18);
		
		TextView newtxt5l = new TextView(this);
		newtxt5l.setId(5);
		newtxt5l.setText(" " + plates_5lbs/2);
		newtxt5l.setGravity(Gravity.CENTER);
		newtxt5l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt5l.setTextSize(18);
		
		TextView newtxt5r = new TextView(this);
		newtxt5r.setId(5);
		newtxt5r.setText(" " + plates_5lbs/2);
		newtxt5r.setGravity(Gravity.CENTER);
		newtxt5r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt5r.setTextSize(18);
		
		TextView newtxt2halfl = new TextView(this);
		newtxt2halfl.setId(2);
		newtxt2halfl.setText(" " + plates_2halflbs/2);
		newtxt2halfl.setGravity(Gravity.CENTER);
		newtxt2halfl.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt2halfl.setTextSize(18);
		
		TextView newtxt2halfr = new TextView(this);
		newtxt2halfr.setId(2);
		newtxt2halfr.setText(" " + plates_2halflbs/2);
		newtxt2halfr.setGravity(Gravity.CENTER);
		newtxt2halfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt2halfr.setTextSize(18);
		
		TextView newtxt1quarterl = new TextView(this);
		newtxt1quarterl.setId(1);
		newtxt1quarterl.setText(" " + plates_1quarterlbs/2);
		newtxt1quarterl.setGravity(Gravity.CENTER);
		newtxt1quarterl.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt1quarterl.setTextSize(18);
		
		TextView newtxt1quarterr = new TextView(this);
		newtxt1quarterr.setId(1);
		newtxt1quarterr.setText(" " + plates_1quarterlbs/2);
		newtxt1quarterr.setGravity(Gravity.CENTER);
		newtxt1quarterr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt1quarterr.setTextSize(18);
		
		// A row is added only for sizes with a nonzero count, so the table lists just the plates
		// to load, heaviest first.
		if(plates_45lbs != 0){
			TableRow newrow45 = new TableRow(this);
			newrow45.addView(plateview45lbs);
			newrow45.addView(newtxt45l);
			newrow45.addView(newtxt45r);
			bLoadResultsLayoutLbs.addView(newrow45, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_35lbs != 0){
			TableRow newrow35 = new TableRow(this);
			newrow35.addView(plateview35lbs);
			newrow35.addView(newtxt35l);
			newrow35.addView(newtxt35r);
			bLoadResultsLayoutLbs.addView(newrow35, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_25lbs != 0){
			TableRow newrow25 = new TableRow(this);
			newrow25.addView(plateview25lbs);
			newrow25.addView(newtxt25l);
			newrow25.addView(newtxt25r);
			bLoadResultsLayoutLbs.addView(newrow25, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_10lbs != 0){
			TableRow newrow10 = new TableRow(this);
			newrow10.addView(plateview10lbs);
			newrow10.addView(newtxt10l);
			newrow10.addView(newtxt10r);
			bLoadResultsLayoutLbs.addView(newrow10, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_5lbs != 0){
			TableRow newrow5 = new TableRow(this);
			newrow5.addView(plateview5lbs);
			newrow5.addView(newtxt5l);
			newrow5.addView(newtxt5r);
			bLoadResultsLayoutLbs.addView(newrow5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_2halflbs != 0){
			TableRow newrow2half = new TableRow(this);
			newrow2half.addView(plateview2halflbs);
			newrow2half.addView(newtxt2halfl);
			newrow2half.addView(newtxt2halfr);
			bLoadResultsLayoutLbs.addView(newrow2half, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_1quarterlbs != 0){
			TableRow newrow1quarter = new TableRow(this);
			newrow1quarter.addView(plateview1quarterlbs);
			newrow1quarter.addView(newtxt1quarterl);
			newrow1quarter.addView(newtxt1quarterr);
			bLoadResultsLayoutLbs.addView(newrow1quarter, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		// Marks calclayout as holding results, so the next display call clears it and the
		// exact-fit branch is skipped for this call.
		previousresults = 1;
		
		calclayout.addView(bLoadResultsLayoutLbs);
	}
	
	/**
	 * Builds the lighter-option table from the counts calculate() produced. closestLoads() is
	 * called first to set sLoad and bLoad. The table shows a message naming both totals, the sLoad
	 * title, the header row, the plate rows and the unplaced leftover, and is then added to
	 * calclayout.
	 */
	public void displayResultsLbssLoad(){
		closestLoads();
		
		TextView sLoadplateslabel = new TextView(this);
		sLoadplateslabel.setId(456456);
		sLoadplateslabel.setText("Plates");
		sLoadplateslabel.setTextSize(20);
		
		TextView sLoadlsidelabel = new TextView(this);
		sLoadlsidelabel.setId(456456);
		sLoadlsidelabel.setText("Left Side");
		sLoadlsidelabel.setTextSize(20);
		
		TextView sLoadrsidelabel = new TextView(this);
		sLoadrsidelabel.setId(654456);
		sLoadrsidelabel.setText("Right Side");
		sLoadrsidelabel.setPadding(leftpaddingsize45, 0 , 0, 0);
		sLoadrsidelabel.setTextSize(20);
		
		TableRow sLoadnewrowlabels = new TableRow(this);
		sLoadnewrowlabels.setGravity(Gravity.CENTER);
		sLoadnewrowlabels.setPadding(leftpaddingsize45, toppaddingsize, 0, bottompaddingsize);

		TextView sLoadnewtxtremaininglbs = new TextView(this);
		sLoadnewtxtremaininglbs.setId(930);
		sLoadnewtxtremaininglbs.setTextSize(20);
		
		TextView sLoadTitle = new TextView(this);
		// sLoad is printed by plain double concatenation, e.g. "185.0Lbs".
		sLoadTitle.setText(sLoad + "Lbs");
		sLoadTitle.setGravity(Gravity.CENTER);
		sLoadTitle.setPadding(0, toppaddingsize, 0, 0);
		sLoadTitle.setTextSize(25);
		
		resultsLayoutLbs.addView(sLoadnewtxtremaininglbs, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// With a nonzero leftover the message names both totals, e.g. "185.0Lbs and 187.5Lbs" for
		// a 186 lb plate target, and is wrapped to resultsSize pixels.
		if(plateWeight == 0){sLoadnewtxtremaininglbs.setText("");} else{
			sLoadnewtxtremaininglbs.setText(" The closest plate loads to your desired weight are " + sLoad + "Lbs and " + bLoad + "Lbs."); 
			sLoadnewtxtremaininglbs.setGravity(Gravity.CENTER);
			sLoadnewtxtremaininglbs.setPadding(0, toppaddingsize, 0, 0);
			sLoadnewtxtremaininglbs.setWidth(resultsSize);
		}
		
		resultsLayoutLbs.addView(sLoadTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sLoadnewrowlabels.addView(sLoadplateslabel);
		sLoadnewrowlabels.addView(sLoadlsidelabel);
		sLoadnewrowlabels.addView(sLoadrsidelabel);
		resultsLayoutLbs.addView(sLoadnewrowlabels, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		ImageView sLoadplateview45lbs = new ImageView(this);
		sLoadplateview45lbs.setImageResource(R.drawable.plate_45lbs);
		sLoadplateview45lbs.setPadding(leftpaddingsize45, 0, rightpaddingsize, 0);
		
		ImageView sLoadplateview35lbs = new ImageView(this);
		sLoadplateview35lbs.setImageResource(R.drawable.plate_35lbs);
		sLoadplateview35lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview25lbs = new ImageView(this);
		sLoadplateview25lbs.setImageResource(R.drawable.plate_25lbs);
		sLoadplateview25lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview10lbs = new ImageView(this);
		sLoadplateview10lbs.setImageResource(R.drawable.plate_10lbs);
		sLoadplateview10lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview5lbs = new ImageView(this);
		sLoadplateview5lbs.setImageResource(R.drawable.plate_5lbs);
		sLoadplateview5lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview2halflbs = new ImageView(this);
		sLoadplateview2halflbs.setImageResource(R.drawable.plate_2halflbs);
		sLoadplateview2halflbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview1quarterlbs = new ImageView(this);
		sLoadplateview1quarterlbs.setImageResource(R.drawable.plate_1quarterlbs);
		sLoadplateview1quarterlbs.setPadding(0, toppaddingsize, 0, 0);
		
		TextView sLoadnewtxt45l = new TextView(this);
		sLoadnewtxt45l.setId(45);
		sLoadnewtxt45l.setText(" " + plates_45lbs/2);
		sLoadnewtxt45l.setGravity(Gravity.CENTER);
		// The second setPadding call replaces the first, so left and right count texts both get
		// rightpaddingsizetxt as their left padding and toppaddingsizetxt on top.
		sLoadnewtxt45l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt45l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt45l.setTextSize(18);
		
		TextView sLoadnewtxt45r = new TextView(this);
		sLoadnewtxt45r.setId(45);
		sLoadnewtxt45r.setText(" " + plates_45lbs/2);
		sLoadnewtxt45r.setGravity(Gravity.CENTER);
		sLoadnewtxt45r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt45r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt45r.setTextSize(18);
		
		TextView sLoadnewtxt35l = new TextView(this);
		sLoadnewtxt35l.setId(35);
		sLoadnewtxt35l.setText(" " + plates_35lbs/2);
		sLoadnewtxt35l.setGravity(Gravity.CENTER);
		sLoadnewtxt35l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt35l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt35l.setTextSize(18);
		
		TextView sLoadnewtxt35r = new TextView(this);
		sLoadnewtxt35r.setId(35);
		sLoadnewtxt35r.setText(" " + plates_35lbs/2);
		sLoadnewtxt35r.setGravity(Gravity.CENTER);
		sLoadnewtxt35r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt35r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt35r.setTextSize(18);
		
		TextView sLoadnewtxt25l = new TextView(this);
		sLoadnewtxt25l.setId(25);
		sLoadnewtxt25l.setText(" " + plates_25lbs/2);
		sLoadnewtxt25l.setGravity(Gravity.CENTER);
		sLoadnewtxt25l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt25l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt25l.setTextSize(18);
		
		TextView sLoadnewtxt25r = new TextView(this);
		sLoadnewtxt25r.setId(25);
		sLoadnewtxt25r.setText(" " + plates_25lbs/2);
		sLoadnewtxt25r.setGravity(Gravity.CENTER);
		sLoadnewtxt25r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt25r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt25r.setTextSize(18);

		TextView sLoadnewtxt10l = new TextView(this);
		sLoadnewtxt10l.setId(10);
		sLoadnewtxt10l.setText(" " + plates_10lbs/2);
		sLoadnewtxt10l.setGravity(Gravity.CENTER);
		sLoadnewtxt10l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt10l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt10l.setTextSize(18);
		
		TextView sLoadnewtxt10r = new TextView(this);
		sLoadnewtxt10r.setId(10);
		sLoadnewtxt10r.setText(" " + plates_10lbs/2);
		sLoadnewtxt10r.setGravity(Gravity.CENTER);
		sLoadnewtxt10r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt10r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt10r.setTextSize(18);

		TextView sLoadnewtxt5l = new TextView(this);
		sLoadnewtxt5l.setId(5);
		sLoadnewtxt5l.setText(" " + plates_5lbs/2);
		sLoadnewtxt5l.setGravity(Gravity.CENTER);
		sLoadnewtxt5l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt5l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt5l.setTextSize(18);
		
		TextView sLoadnewtxt5r = new TextView(this);
		sLoadnewtxt5r.setId(5);
		sLoadnewtxt5r.setText(" " + plates_5lbs/2);
		sLoadnewtxt5r.setGravity(Gravity.CENTER);
		sLoadnewtxt5r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt5r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt5r.setTextSize(18);
		
		TextView sLoadnewtxt2halfl = new TextView(this);
		sLoadnewtxt2halfl.setId(2);
		sLoadnewtxt2halfl.setText(" " + plates_2halflbs/2);
		sLoadnewtxt2halfl.setGravity(Gravity.CENTER);
		sLoadnewtxt2halfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt2halfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt2halfl.setTextSize(18);
		
		TextView sLoadnewtxt2halfr = new TextView(this);
		sLoadnewtxt2halfr.setId(2);
		sLoadnewtxt2halfr.setText(" " + plates_2halflbs/2);
		sLoadnewtxt2halfr.setGravity(Gravity.CENTER);
		sLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt2halfr.setTextSize(18);
		
		TextView sLoadnewtxt1quarterl = new TextView(this);
		sLoadnewtxt1quarterl.setId(1);
		sLoadnewtxt1quarterl.setText(" " +plates_1quarterlbs/2);
		sLoadnewtxt1quarterl.setGravity(Gravity.CENTER);
		sLoadnewtxt1quarterl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt1quarterl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt1quarterl.setTextSize(18);
		
		TextView sLoadnewtxt1quarterr = new TextView(this);
		sLoadnewtxt1quarterr.setId(1);
		sLoadnewtxt1quarterr.setText(" " + plates_1quarterlbs/2);
		sLoadnewtxt1quarterr.setGravity(Gravity.CENTER);
		sLoadnewtxt1quarterr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt1quarterr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt1quarterr.setTextSize(18);
		
		// Rows appear heaviest first and only for nonzero counts, just as in the heavier table.
		if(plates_45lbs != 0){
			TableRow sLoadnewrow45 = new TableRow(this);
			sLoadnewrow45.addView(sLoadplateview45lbs);
			sLoadnewrow45.addView(sLoadnewtxt45l);
			sLoadnewrow45.addView(sLoadnewtxt45r);
			resultsLayoutLbs.addView(sLoadnewrow45, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_35lbs != 0){
			TableRow sLoadnewrow35 = new TableRow(this);
			sLoadnewrow35.addView(sLoadplateview35lbs);
			sLoadnewrow35.addView(sLoadnewtxt35l);
			sLoadnewrow35.addView(sLoadnewtxt35r);
			resultsLayoutLbs.addView(sLoadnewrow35, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_25lbs != 0){
			TableRow sLoadnewrow25 = new TableRow(this);
			sLoadnewrow25.addView(sLoadplateview25lbs);
			sLoadnewrow25.addView(sLoadnewtxt25l);
			sLoadnewrow25.addView(sLoadnewtxt25r);
			resultsLayoutLbs.addView(sLoadnewrow25, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_10lbs != 0){
			TableRow sLoadnewrow10 = new TableRow(this);
			sLoadnewrow10.addView(sLoadplateview10lbs);
			sLoadnewrow10.addView(sLoadnewtxt10l);
			sLoadnewrow10.addView(sLoadnewtxt10r);
			resultsLayoutLbs.addView(sLoadnewrow10, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_5lbs != 0){
			TableRow sLoadnewrow5 = new TableRow(this);
			sLoadnewrow5.addView(sLoadplateview5lbs);
			sLoadnewrow5.addView(sLoadnewtxt5l);
			sLoadnewrow5.addView(sLoadnewtxt5r);
			resultsLayoutLbs.addView(sLoadnewrow5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_2halflbs != 0){
			TableRow sLoadnewrow2half = new TableRow(this);
			sLoadnewrow2half.addView(sLoadplateview2halflbs);
			sLoadnewrow2half.addView(sLoadnewtxt2halfl);
			sLoadnewrow2half.addView(sLoadnewtxt2halfr);
			resultsLayoutLbs.addView(sLoadnewrow2half, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_1quarterlbs != 0){
			TableRow sLoadnewrow1quarter = new TableRow(this);
			sLoadnewrow1quarter.addView(sLoadplateview1quarterlbs);
			sLoadnewrow1quarter.addView(sLoadnewtxt1quarterl);
			sLoadnewrow1quarter.addView(sLoadnewtxt1quarterr);
			resultsLayoutLbs.addView(sLoadnewrow1quarter, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		// "#.###" prints at most three decimals and drops trailing zeros, so a leftover of 1.0
		// prints as "1" and 0.456789 as "0.457"; plateWeight here is still calculate()'s leftover,
		// because this runs before the bLoad recount.
		DecimalFormat sLoaddf = new DecimalFormat( "#.###" ); 
		TextView sLoadleftoverweightlbs = new TextView (this);
		sLoadleftoverweightlbs.setText("Weight left over: " + sLoaddf.format(plateWeight) + "Lbs");
		sLoadleftoverweightlbs.setPadding(leftpaddingsize45, toppaddingsizetxt, 0, 0);
		resultsLayoutLbs.addView(sLoadleftoverweightlbs, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		calclayout.addView(resultsLayoutLbs);

		// Setting the flag here is not enough to block the exact-fit branch, since that branch is
		// only reached after the heavier table is built and also sets the flag.
		previousresults = 1;
	}
	
	/**
	 * Exact-fit table for pounds, shown only when calculate() left plateWeight at exactly zero.
	 * The lbsPlateCounter call therefore enters no tier and the rows use calculate()'s counts. The
	 * title is startWeight, the total as typed including bar and collars, unlike the plate-only
	 * titles of the other two tables.
	 */
	public void displayResultsLbsEvenLoad() {
		
		lbsPlateCounter();
		
		TextView plateslabel = new TextView(this);
		plateslabel.setId(789);
		plateslabel.setText("Plates");
		plateslabel.setTextSize(20);
		
		TextView lsidelabel = new TextView(this);
		lsidelabel.setId(456);
		lsidelabel.setText("Left Side");
		lsidelabel.setTextSize(20);
	
		TextView rsidelabel = new TextView(this);
		rsidelabel.setId(654);
		rsidelabel.setText("Right Side");
		rsidelabel.setPadding(leftpaddingsize45, 0 , 0, 0);
		rsidelabel.setTextSize(20);
		
		TableRow newrowlabels = new TableRow(this);
		newrowlabels.setGravity(Gravity.CENTER);
		newrowlabels.setPadding(leftpaddingsize45, toppaddingsize, 0, bottompaddingsize);
		
		// bloadtitle
		TextView bLoadTitle = new TextView(this);
		// startWeight is printed by double concatenation, e.g. " 225.0Lbs".
		bLoadTitle.setText(" " + startWeight + "Lbs");
		bLoadTitle.setGravity(Gravity.CENTER);
		bLoadTitle.setPadding(0, toppaddingsize, 0, 0);
		bLoadTitle.setTextSize(25);
		
		evenResultsLayoutLbs.addView(bLoadTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		newrowlabels.addView(plateslabel);
		newrowlabels.addView(lsidelabel);
		newrowlabels.addView(rsidelabel);
		evenResultsLayoutLbs.addView(newrowlabels, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		ImageView plateview45lbs = new ImageView(this);
		plateview45lbs.setImageResource(R.drawable.plate_45lbs);
		plateview45lbs.setPadding(leftpaddingsize45, 0, rightpaddingsize, 0);
		
		ImageView plateview35lbs = new ImageView(this);
		plateview35lbs.setImageResource(R.drawable.plate_35lbs);
		plateview35lbs.setPadding(0, toppaddingsize, 0, 0);

		ImageView plateview25lbs = new ImageView(this);
		plateview25lbs.setImageResource(R.drawable.plate_25lbs);
		plateview25lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview10lbs = new ImageView(this);
		plateview10lbs.setImageResource(R.drawable.plate_10lbs);
		plateview10lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview5lbs = new ImageView(this);
		plateview5lbs.setImageResource(R.drawable.plate_5lbs);
		plateview5lbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview2halflbs = new ImageView(this);
		plateview2halflbs.setImageResource(R.drawable.plate_2halflbs);
		plateview2halflbs.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView plateview1quarterlbs = new ImageView(this);
		plateview1quarterlbs.setImageResource(R.drawable.plate_1quarterlbs);
		plateview1quarterlbs.setPadding(0, toppaddingsize, 0, 0);
		
		TextView newtxt45l = new TextView(this);
		newtxt45l.setId(45);
		newtxt45l.setText(" " + plates_45lbs/2);
		newtxt45l.setGravity(Gravity.CENTER);
		newtxt45l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt45l.setTextSize(18);

		TextView newtxt45r = new TextView(this);
		newtxt45r.setId(45);
		newtxt45r.setText(" " + plates_45lbs/2);
		newtxt45r.setGravity(Gravity.CENTER);
		newtxt45r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt45r.setTextSize(18);

		TextView newtxt35l = new TextView(this);
		newtxt35l.setId(35);
		newtxt35l.setText(" " + plates_35lbs/2);
		newtxt35l.setGravity(Gravity.CENTER);
		newtxt35l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt35l.setTextSize(18);

		TextView newtxt35r = new TextView(this);
		newtxt35r.setId(35);
		newtxt35r.setText(" " + plates_35lbs/2);
		newtxt35r.setGravity(Gravity.CENTER);
		newtxt35r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt35r.setTextSize(18);

		TextView newtxt25l = new TextView(this);
		newtxt25l.setId(25);
		newtxt25l.setText(" " + plates_25lbs/2);
		newtxt25l.setGravity(Gravity.CENTER);
		newtxt25l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt25l.setTextSize(18);

		TextView newtxt25r = new TextView(this);
		newtxt25r.setId(25);
		newtxt25r.setText(" " + plates_25lbs/2);
		newtxt25r.setGravity(Gravity.CENTER);
		newtxt25r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt25r.setTextSize(18);

		TextView newtxt10l = new TextView(this);
		newtxt10l.setId(10);
		newtxt10l.setText(" " + plates_10lbs/2);
		newtxt10l.setGravity(Gravity.CENTER);
		newtxt10l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt10l.setTextSize(18);
		
		TextView newtxt10r = new TextView(this);
		newtxt10r.setId(10);
		newtxt10r.setText(" " + plates_10lbs/2);
		newtxt10r.setGravity(Gravity.CENTER);
		newtxt10r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt10r.setTextSize(18);
		
		TextView newtxt5l = new TextView(this);
		newtxt5l.setId(5);
		newtxt5l.setText(" " + plates_5lbs/2);
		newtxt5l.setGravity(Gravity.CENTER);
		newtxt5l.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt5l.setTextSize(18);
		
		TextView newtxt5r = new TextView(this);
		newtxt5r.setId(5);
		newtxt5r.setText(" " + plates_5lbs/2);
		newtxt5r.setGravity(Gravity.CENTER);
		newtxt5r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt5r.setTextSize(18);
		
		TextView newtxt2halfl = new TextView(this);
		newtxt2halfl.setId(2);
		newtxt2halfl.setText(" " + plates_2halflbs/2);
		newtxt2halfl.setGravity(Gravity.CENTER);
		newtxt2halfl.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt2halfl.setTextSize(18);
		
		TextView newtxt2halfr = new TextView(this);
		newtxt2halfr.setId(2);
		newtxt2halfr.setText(" " + plates_2halflbs/2);
		newtxt2halfr.setGravity(Gravity.CENTER);
		newtxt2halfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt2halfr.setTextSize(18);
		
		TextView newtxt1quarterl = new TextView(this);
		newtxt1quarterl.setId(1);
		newtxt1quarterl.setText(" " + plates_1quarterlbs/2);
		newtxt1quarterl.setGravity(Gravity.CENTER);
		newtxt1quarterl.setPadding(leftpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt1quarterl.setTextSize(18);
		
		TextView newtxt1quarterr = new TextView(this);
		newtxt1quarterr.setId(1);
		newtxt1quarterr.setText(" " + plates_1quarterlbs/2);
		newtxt1quarterr.setGravity(Gravity.CENTER);
		newtxt1quarterr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		newtxt1quarterr.setTextSize(18);
		
		// Rows follow the same nonzero-only, heaviest-first rule as the other tables.
		if(plates_45lbs != 0){
			TableRow newrow45 = new TableRow(this);
			newrow45.addView(plateview45lbs);
			newrow45.addView(newtxt45l);
			newrow45.addView(newtxt45r);
			evenResultsLayoutLbs.addView(newrow45, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_35lbs != 0){
			TableRow newrow35 = new TableRow(this);
			newrow35.addView(plateview35lbs);
			newrow35.addView(newtxt35l);
			newrow35.addView(newtxt35r);
			evenResultsLayoutLbs.addView(newrow35, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_25lbs != 0){
			TableRow newrow25 = new TableRow(this);
			newrow25.addView(plateview25lbs);
			newrow25.addView(newtxt25l);
			newrow25.addView(newtxt25r);
			evenResultsLayoutLbs.addView(newrow25, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_10lbs != 0){
			TableRow newrow10 = new TableRow(this);
			newrow10.addView(plateview10lbs);
			newrow10.addView(newtxt10l);
			newrow10.addView(newtxt10r);
			evenResultsLayoutLbs.addView(newrow10, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_5lbs != 0){
			TableRow newrow5 = new TableRow(this);
			newrow5.addView(plateview5lbs);
			newrow5.addView(newtxt5l);
			newrow5.addView(newtxt5r);
			evenResultsLayoutLbs.addView(newrow5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_2halflbs != 0){
			TableRow newrow2half = new TableRow(this);
			newrow2half.addView(plateview2halflbs);
			newrow2half.addView(newtxt2halfl);
			newrow2half.addView(newtxt2halfr);
			evenResultsLayoutLbs.addView(newrow2half, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_1quarterlbs != 0){
			TableRow newrow1quarter = new TableRow(this);
			newrow1quarter.addView(plateview1quarterlbs);
			newrow1quarter.addView(newtxt1quarterl);
			newrow1quarter.addView(newtxt1quarterr);
			evenResultsLayoutLbs.addView(newrow1quarter, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		previousresults = 1;
		
		// The flag has already been checked in displayResultsLbs, so setting it here only makes
		// the next display call clear this table.
		calclayout.addView(evenResultsLayoutLbs);
	}

	/**
	 * Kilogram counterpart of displayResultsLbs: clear everything if results are shown, build the
	 * lighter and heavier tables when a leftover remains, or the exact-fit table when it is
	 * exactly zero, then zero all kg counts.
	 */
	public void displayResultsKg(){
		// All six tables are cleared, so switching between kg and lbs results never leaves the
		// other unit's rows behind.
		if(previousresults == 1){calclayout.removeAllViews(); resultsLayoutKg.removeAllViews(); bLoadResultsLayoutKg.removeAllViews(); evenResultsLayoutKg.removeAllViews(); 
			resultsLayoutLbs.removeAllViews(); bLoadResultsLayoutLbs.removeAllViews(); evenResultsLayoutLbs.removeAllViews();
			previousresults = 0; }
		
		if(plateWeight > 0){
			displayResultsKgsLoad();
			// reset block
			plates_25kg = 0;
			plates_20kg = 0;
			plates_15kg = 0;
			plates_10kg = 0;
			plates_5kg = 0;
			plates_2halfkg = 0;
			plates_halfkg = 0;
			plates_quarterkg = 0;
			displayResultsKgbLoad();
		}
		// Reached only when no table was drawn in this call, which needs a leftover of exactly
		// zero; negative leftovers show nothing.
		if(plateWeight == 0 && previousresults < 1){ displayResultsKgEvenLoad(); }
		
		// The final reset leaves every kg count at zero for the next calculation, whichever branch
		// ran.
		plates_25kg = 0;
		plates_20kg = 0;
		plates_15kg = 0;
		plates_10kg = 0;
		plates_5kg = 0;
		plates_2halfkg = 0;
		plates_halfkg = 0;
		plates_quarterkg = 0;
	}
	
	/**
	 * Heavier kg option: plateWeight is replaced by bLoad (sLoad + 0.5), the kg counter runs on
	 * it, and the resulting rows go into bLoadResultsLayoutKg under the lighter table. For
	 * example, a plate target of 100.3 kg gives sLoad 100 (four 25s) and bLoad 100.5, which counts
	 * as four 25s and two 0.25s.
	 */
	public void displayResultsKgbLoad(){
		plateWeight = bLoad;
		kgPlateCounter();
		
		TextView plateslabel = new TextView(this);
		plateslabel.setId(789);
		plateslabel.setText("Plates");
		plateslabel.setPadding(0, 0 , leftpaddingsize45, 0);
		
		TextView lsidelabel = new TextView(this);
		lsidelabel.setId(456);
		lsidelabel.setText("Left Side");
	
		TextView rsidelabel = new TextView(this);
		rsidelabel.setId(654);
		rsidelabel.setText("Right Side");
		rsidelabel.setPadding(leftpaddingsize45, 0 , 0, 0);
		
		TableRow newrowlabels = new TableRow(this);
		newrowlabels.setGravity(Gravity.CENTER);
		newrowlabels.setPadding(leftpaddingsize45, toppaddingsize, 0, bottompaddingsize);
		
		TextView bLoadTitle = new TextView(this);
		// Plain double concatenation, e.g. " 100.5KG".
		bLoadTitle.setText(" " + bLoad + "KG");
		bLoadTitle.setGravity(Gravity.CENTER);
		bLoadTitle.setPadding(0, toppaddingsize, 0, 0);
		bLoadTitle.setTextSize(18);
		
		bLoadResultsLayoutKg.addView(bLoadTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		newrowlabels.addView(plateslabel);
		newrowlabels.addView(lsidelabel);
		newrowlabels.addView(rsidelabel);
		bLoadResultsLayoutKg.addView(newrowlabels, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The kg table reuses the same padding scheme as the lbs tables; only the 25 kg image, the
		// heaviest here, gets side padding.
		ImageView bLoadplateview25Kg = new ImageView(this);
		bLoadplateview25Kg.setImageResource(R.drawable.plate_25kg);
		bLoadplateview25Kg.setPadding(leftpaddingsize45, 0, rightpaddingsize, 0);
		
		ImageView bLoadplateview20Kg = new ImageView(this);
		bLoadplateview20Kg.setImageResource(R.drawable.plate_20kg);
		bLoadplateview20Kg.setPadding(0, toppaddingsize, 0, 0);

		ImageView bLoadplateview15Kg = new ImageView(this);
		bLoadplateview15Kg.setImageResource(R.drawable.plate_15kg);
		bLoadplateview15Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateview10Kg = new ImageView(this);
		bLoadplateview10Kg.setImageResource(R.drawable.plate_10kg);
		bLoadplateview10Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateview5Kg = new ImageView(this);
		bLoadplateview5Kg.setImageResource(R.drawable.plate_5kg);
		bLoadplateview5Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateview2halfKg = new ImageView(this);
		bLoadplateview2halfKg.setImageResource(R.drawable.plate_2halfkg);
		bLoadplateview2halfKg.setPadding(0, toppaddingsize, 0, 0);

		ImageView bLoadplateviewhalfKg = new ImageView(this);
		bLoadplateviewhalfKg.setImageResource(R.drawable.plate_halfkg);
		bLoadplateviewhalfKg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateviewquarterKg = new ImageView(this);
		bLoadplateviewquarterKg.setImageResource(R.drawable.plate_quarterkg);
		bLoadplateviewquarterKg.setPadding(0, toppaddingsize, 0, 0);
		
		TextView bLoadnewtxt25l = new TextView(this);
		bLoadnewtxt25l.setId(45);
		// Counts per side are halved with integer division; the counter keeps them even, so
		// nothing is lost.
		bLoadnewtxt25l.setText(" " + plates_25kg/2);
		bLoadnewtxt25l.setGravity(Gravity.CENTER);
		bLoadnewtxt25l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt25l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt25l.setTextSize(18);
		
		TextView bLoadnewtxt25r = new TextView(this);
		bLoadnewtxt25r.setId(45);
		bLoadnewtxt25r.setText(" " + plates_25kg/2);
		bLoadnewtxt25r.setGravity(Gravity.CENTER);
		bLoadnewtxt25r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt25r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt25r.setTextSize(18);
		
		TextView bLoadnewtxt20l = new TextView(this);
		bLoadnewtxt20l.setId(35);
		bLoadnewtxt20l.setText(" " + plates_20kg/2);
		bLoadnewtxt20l.setGravity(Gravity.CENTER);
		bLoadnewtxt20l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt20l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt20l.setTextSize(18);
		
		TextView bLoadnewtxt20r = new TextView(this);
		bLoadnewtxt20r.setId(35);
		bLoadnewtxt20r.setText(" " + plates_20kg/2);
		bLoadnewtxt20r.setGravity(Gravity.CENTER);
		bLoadnewtxt20r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt20r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt20r.setTextSize(18);
		
		TextView bLoadnewtxt15l = new TextView(this);
		bLoadnewtxt15l.setId(25);
		bLoadnewtxt15l.setText(" " + plates_15kg/2);
		bLoadnewtxt15l.setGravity(Gravity.CENTER);
		bLoadnewtxt15l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt15l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt15l.setTextSize(18);
		
		TextView bLoadnewtxt15r = new TextView(this);
		bLoadnewtxt15r.setId(25);
		bLoadnewtxt15r.setText(" " + plates_15kg/2);
		bLoadnewtxt15r.setGravity(Gravity.CENTER);
		bLoadnewtxt15r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt15r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt15r.setTextSize(18);

		TextView bLoadnewtxt10l = new TextView(this);
		bLoadnewtxt10l.setId(10);
		bLoadnewtxt10l.setText(" " + plates_10kg/2);
		bLoadnewtxt10l.setGravity(Gravity.CENTER);
		bLoadnewtxt10l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt10l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt10l.setTextSize(18);
		
		TextView bLoadnewtxt10r = new TextView(this);
		bLoadnewtxt10r.setId(10);
		bLoadnewtxt10r.setText(" " + plates_10kg/2);
		bLoadnewtxt10r.setGravity(Gravity.CENTER);
		bLoadnewtxt10r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt10r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt10r.setTextSize(18);
		
		TextView bLoadnewtxt5l = new TextView(this);
		bLoadnewtxt5l.setId(5);
		bLoadnewtxt5l.setText(" " + plates_5kg/2);
		bLoadnewtxt5l.setGravity(Gravity.CENTER);
		bLoadnewtxt5l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt5l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt5l.setTextSize(18);
		
		TextView bLoadnewtxt5r = new TextView(this);
		bLoadnewtxt5r.setId(5);
		bLoadnewtxt5r.setText(" " + plates_5kg/2);
		bLoadnewtxt5r.setGravity(Gravity.CENTER);
		bLoadnewtxt5r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt5r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt5r.setTextSize(18);
		
		TextView bLoadnewtxt2halfl = new TextView(this);
		bLoadnewtxt2halfl.setId(2);
		bLoadnewtxt2halfl.setText(" " + plates_2halfkg/2);
		bLoadnewtxt2halfl.setGravity(Gravity.CENTER);
		bLoadnewtxt2halfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt2halfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt2halfl.setTextSize(18);
		
		TextView bLoadnewtxt2halfr = new TextView(this);
		bLoadnewtxt2halfr.setId(2);
		bLoadnewtxt2halfr.setText(" " + plates_2halfkg/2);
		bLoadnewtxt2halfr.setGravity(Gravity.CENTER);
		bLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt2halfr.setTextSize(18);
		
		TextView bLoadnewtxthalfl = new TextView(this);
		bLoadnewtxthalfl.setId(1);
		bLoadnewtxthalfl.setText(" " +plates_halfkg/2);
		bLoadnewtxthalfl.setGravity(Gravity.CENTER);
		bLoadnewtxthalfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxthalfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxthalfl.setTextSize(18);
		
		TextView bLoadnewtxthalfr = new TextView(this);
		bLoadnewtxthalfr.setId(1);
		bLoadnewtxthalfr.setText(" " + plates_halfkg/2);
		bLoadnewtxthalfr.setGravity(Gravity.CENTER);
		bLoadnewtxthalfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxthalfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxthalfr.setTextSize(18);
		
		TextView bLoadnewtxtquarterl = new TextView(this);
		bLoadnewtxtquarterl.setId(1);
		bLoadnewtxtquarterl.setText(" " + plates_quarterkg/2);
		bLoadnewtxtquarterl.setGravity(Gravity.CENTER);
		bLoadnewtxtquarterl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxtquarterl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxtquarterl.setTextSize(18);
		
		TextView bLoadnewtxtquarterr = new TextView(this);
		bLoadnewtxtquarterr.setId(1);
		bLoadnewtxtquarterr.setText(" " + plates_quarterkg/2);
		bLoadnewtxtquarterr.setGravity(Gravity.CENTER);
		// For the right-side quarter-kilo text both calls use the same layout as the left side,
		// and the second call's values are the ones that stay.
		bLoadnewtxtquarterr.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxtquarterr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxtquarterr.setTextSize(18);
		
		// One row per nonzero size, heaviest first, as in the other tables.
		if(plates_25kg != 0){
			TableRow bLoadnewrow25 = new TableRow(this);
			bLoadnewrow25.addView(bLoadplateview25Kg);
			bLoadnewrow25.addView(bLoadnewtxt25l);
			bLoadnewrow25.addView(bLoadnewtxt25r);
			bLoadResultsLayoutKg.addView(bLoadnewrow25, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_20kg != 0){
			TableRow bLoadnewrow20 = new TableRow(this);
			bLoadnewrow20.addView(bLoadplateview20Kg);
			bLoadnewrow20.addView(bLoadnewtxt20l);
			bLoadnewrow20.addView(bLoadnewtxt20r);
			bLoadResultsLayoutKg.addView(bLoadnewrow20, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_15kg != 0){
			TableRow bLoadnewrow15 = new TableRow(this);
			bLoadnewrow15.addView(bLoadplateview15Kg);
			bLoadnewrow15.addView(bLoadnewtxt15l);
			bLoadnewrow15.addView(bLoadnewtxt15r);
			bLoadResultsLayoutKg.addView(bLoadnewrow15, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_10kg != 0){
			TableRow bLoadnewrow10 = new TableRow(this);
			bLoadnewrow10.addView(bLoadplateview10Kg);
			bLoadnewrow10.addView(bLoadnewtxt10l);
			bLoadnewrow10.addView(bLoadnewtxt10r);
			bLoadResultsLayoutKg.addView(bLoadnewrow10, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_5kg != 0){
			TableRow bLoadnewrow5 = new TableRow(this);
			bLoadnewrow5.addView(bLoadplateview5Kg);
			bLoadnewrow5.addView(bLoadnewtxt5l);
			bLoadnewrow5.addView(bLoadnewtxt5r);
			bLoadResultsLayoutKg.addView(bLoadnewrow5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_2halfkg != 0){
			TableRow bLoadnewrow2half = new TableRow(this);
			bLoadnewrow2half.addView(bLoadplateview2halfKg);
			bLoadnewrow2half.addView(bLoadnewtxt2halfl);
			bLoadnewrow2half.addView(bLoadnewtxt2halfr);
			bLoadResultsLayoutKg.addView(bLoadnewrow2half, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_halfkg != 0){
			TableRow bLoadnewrowhalf = new TableRow(this);
			bLoadnewrowhalf.addView(bLoadplateviewhalfKg);
			bLoadnewrowhalf.addView(bLoadnewtxthalfl);
			bLoadnewrowhalf.addView(bLoadnewtxthalfr);
			bLoadResultsLayoutKg.addView(bLoadnewrowhalf, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_quarterkg != 0){
			TableRow bLoadnewrowquarter = new TableRow(this);
			bLoadnewrowquarter.addView(bLoadplateviewquarterKg);
			bLoadnewrowquarter.addView(bLoadnewtxtquarterl);
			bLoadnewrowquarter.addView(bLoadnewtxtquarterr);
			bLoadResultsLayoutKg.addView(bLoadnewrowquarter, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		previousresults = 1;
		
		// The heavier table is appended after resultsLayoutKg, so it appears below the lighter
		// option.
		calclayout.addView(bLoadResultsLayoutKg);
	}	
	
	/**
	 * Lighter kg option, built from calculate()'s counts. closestLoads() sets sLoad and bLoad
	 * using selectedPlateUnit 1, so bLoad is sLoad + 0.5. It then adds the message, title, header,
	 * nonzero rows and the formatted leftover to resultsLayoutKg and attaches that to calclayout.
	 */
	public void displayResultsKgsLoad(){ 	
		closestLoads();
		
		TextView sLoadplateslabel = new TextView(this);
		sLoadplateslabel.setId(456456);
		sLoadplateslabel.setText("Plates");
		sLoadplateslabel.setTextSize(20);
		
		TextView sLoadlsidelabel = new TextView(this);
		sLoadlsidelabel.setId(456456);
		sLoadlsidelabel.setText("Left Side");
		sLoadlsidelabel.setTextSize(20);
		
		TextView sLoadrsidelabel = new TextView(this);
		sLoadrsidelabel.setId(654456);
		sLoadrsidelabel.setText("Right Side");
		sLoadrsidelabel.setPadding(leftpaddingsize45, 0 , 0, 0);
		sLoadrsidelabel.setTextSize(20);
		
		TableRow sLoadnewrowlabels = new TableRow(this);
		sLoadnewrowlabels.setGravity(Gravity.CENTER);
		sLoadnewrowlabels.setPadding(leftpaddingsize45, toppaddingsize, 0, bottompaddingsize);

		TextView sLoadnewtxtremainingKg = new TextView(this);
		sLoadnewtxtremainingKg.setId(930);
		sLoadnewtxtremainingKg.setTextSize(20);

		TextView sLoadTitle = new TextView(this);
		// For example, "100.0KG"; the title uses text size 25, larger than the heavier table's 18.
		sLoadTitle.setText(sLoad + "KG");
		sLoadTitle.setGravity(Gravity.CENTER);
		sLoadTitle.setPadding(0, toppaddingsize, 0, 0);
		sLoadTitle.setTextSize(25);
		
		resultsLayoutKg.addView(sLoadnewtxtremainingKg, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if(plateWeight == 0){
			sLoadnewtxtremainingKg.setText("");
		} else{
			// The message names both plate totals, e.g. "100.0KG and 100.5KG" for a 100.3 kg plate
			// target.
			sLoadnewtxtremainingKg.setText(" The closest plate loads to your desired weight are " + sLoad + "KG and " + bLoad + "KG."); 
			sLoadnewtxtremainingKg.setGravity(Gravity.CENTER);
			sLoadnewtxtremainingKg.setPadding(0, toppaddingsize, 0, 0);
			sLoadnewtxtremainingKg.setWidth(resultsSize);
		}
		
		resultsLayoutKg.addView(sLoadTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sLoadnewrowlabels.addView(sLoadplateslabel);
		sLoadnewrowlabels.addView(sLoadlsidelabel);
		sLoadnewrowlabels.addView(sLoadrsidelabel);
		resultsLayoutKg.addView(sLoadnewrowlabels, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		ImageView sLoadplateview25Kg = new ImageView(this);
		sLoadplateview25Kg.setImageResource(R.drawable.plate_25kg);
		sLoadplateview25Kg.setPadding(leftpaddingsize45, 0, rightpaddingsize, 0);
		
		ImageView sLoadplateview20Kg = new ImageView(this);
		sLoadplateview20Kg.setImageResource(R.drawable.plate_20kg);
		sLoadplateview20Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview15Kg = new ImageView(this);
		sLoadplateview15Kg.setImageResource(R.drawable.plate_15kg);
		sLoadplateview15Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview10Kg = new ImageView(this);
		sLoadplateview10Kg.setImageResource(R.drawable.plate_10kg);
		sLoadplateview10Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview5Kg = new ImageView(this);
		sLoadplateview5Kg.setImageResource(R.drawable.plate_5kg);
		sLoadplateview5Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateview2halfKg = new ImageView(this);
		sLoadplateview2halfKg.setImageResource(R.drawable.plate_2halfkg);
		sLoadplateview2halfKg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateviewhalfKg = new ImageView(this);
		sLoadplateviewhalfKg.setImageResource(R.drawable.plate_halfkg);
		sLoadplateviewhalfKg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView sLoadplateviewquarterKg = new ImageView(this);
		sLoadplateviewquarterKg.setImageResource(R.drawable.plate_quarterkg);
		sLoadplateviewquarterKg.setPadding(0, toppaddingsize, 0, 0);
		
		TextView sLoadnewtxt25l = new TextView(this);
		sLoadnewtxt25l.setId(45);
		sLoadnewtxt25l.setText(" " + plates_25kg/2);
		sLoadnewtxt25l.setGravity(Gravity.CENTER);
		sLoadnewtxt25l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt25l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt25l.setTextSize(18);
		
		TextView sLoadnewtxt25r = new TextView(this);
		sLoadnewtxt25r.setId(45);
		sLoadnewtxt25r.setText(" " + plates_25kg/2);
		sLoadnewtxt25r.setGravity(Gravity.CENTER);
		sLoadnewtxt25r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt25r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt25r.setTextSize(18);
		
		TextView sLoadnewtxt20l = new TextView(this);
		sLoadnewtxt20l.setId(35);
		sLoadnewtxt20l.setText(" " + plates_20kg/2);
		sLoadnewtxt20l.setGravity(Gravity.CENTER);
		sLoadnewtxt20l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt20l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt20l.setTextSize(18);
		
		TextView sLoadnewtxt20r = new TextView(this);
		sLoadnewtxt20r.setId(35);
		sLoadnewtxt20r.setText(" " + plates_20kg/2);
		sLoadnewtxt20r.setGravity(Gravity.CENTER);
		sLoadnewtxt20r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt20r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt20r.setTextSize(18);
		
		TextView sLoadnewtxt15l = new TextView(this);
		sLoadnewtxt15l.setId(25);
		sLoadnewtxt15l.setText(" " + plates_15kg/2);
		sLoadnewtxt15l.setGravity(Gravity.CENTER);
		sLoadnewtxt15l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt15l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt15l.setTextSize(18);
		
		TextView sLoadnewtxt15r = new TextView(this);
		sLoadnewtxt15r.setId(25);
		sLoadnewtxt15r.setText(" " + plates_15kg/2);
		sLoadnewtxt15r.setGravity(Gravity.CENTER);
		sLoadnewtxt15r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt15r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt15r.setTextSize(18);

		TextView sLoadnewtxt10l = new TextView(this);
		sLoadnewtxt10l.setId(10);
		sLoadnewtxt10l.setText(" " + plates_10kg/2);
		sLoadnewtxt10l.setGravity(Gravity.CENTER);
		sLoadnewtxt10l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt10l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt10l.setTextSize(18);
		
		TextView sLoadnewtxt10r = new TextView(this);
		sLoadnewtxt10r.setId(10);
		sLoadnewtxt10r.setText(" " + plates_10kg/2);
		sLoadnewtxt10r.setGravity(Gravity.CENTER);
		sLoadnewtxt10r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt10r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt10r.setTextSize(18);
		
		TextView sLoadnewtxt5l = new TextView(this);
		sLoadnewtxt5l.setId(5);
		sLoadnewtxt5l.setText(" " + plates_5kg/2);
		sLoadnewtxt5l.setGravity(Gravity.CENTER);
		sLoadnewtxt5l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt5l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt5l.setTextSize(18);
		
		TextView sLoadnewtxt5r = new TextView(this);
		sLoadnewtxt5r.setId(5);
		sLoadnewtxt5r.setText(" " + plates_5kg/2);
		sLoadnewtxt5r.setGravity(Gravity.CENTER);
		sLoadnewtxt5r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt5r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt5r.setTextSize(18);
		
		TextView sLoadnewtxt2halfl = new TextView(this);
		sLoadnewtxt2halfl.setId(2);
		sLoadnewtxt2halfl.setText(" " + plates_2halfkg/2);
		sLoadnewtxt2halfl.setGravity(Gravity.CENTER);
		sLoadnewtxt2halfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt2halfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt2halfl.setTextSize(18);
		
		TextView sLoadnewtxt2halfr = new TextView(this);
		sLoadnewtxt2halfr.setId(2);
		sLoadnewtxt2halfr.setText(" " + plates_2halfkg/2);
		sLoadnewtxt2halfr.setGravity(Gravity.CENTER);
		sLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxt2halfr.setTextSize(18);
		
		TextView sLoadnewtxthalfl = new TextView(this);
		sLoadnewtxthalfl.setId(1);
		sLoadnewtxthalfl.setText(" " + plates_halfkg/2);
		sLoadnewtxthalfl.setGravity(Gravity.CENTER);
		sLoadnewtxthalfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxthalfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxthalfl.setTextSize(18);
		
		TextView sLoadnewtxthalfr = new TextView(this);
		sLoadnewtxthalfr.setId(1);
		sLoadnewtxthalfr.setText(" " + plates_halfkg/2);
		sLoadnewtxthalfr.setGravity(Gravity.CENTER);
		sLoadnewtxthalfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		sLoadnewtxthalfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxthalfr.setTextSize(18);
		
		TextView sLoadnewtxtquarterl = new TextView(this);
		sLoadnewtxtquarterl.setId(1);
		sLoadnewtxtquarterl.setText(" " + plates_quarterkg/2);
		sLoadnewtxtquarterl.setGravity(Gravity.CENTER);
		sLoadnewtxtquarterl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxtquarterl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxtquarterl.setTextSize(18);
		
		TextView sLoadnewtxtquarterr = new TextView(this);
		sLoadnewtxtquarterr.setId(1);
		sLoadnewtxtquarterr.setText(" " + plates_quarterkg/2);
		sLoadnewtxtquarterr.setGravity(Gravity.CENTER);
		sLoadnewtxtquarterr.setPadding(leftpaddingsizetxt, 0, 0, 0);
		sLoadnewtxtquarterr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		sLoadnewtxtquarterr.setTextSize(18);
		
		// Rows are added only for sizes in use, from 25 kg down to 0.25 kg.
		if(plates_25kg != 0){
			TableRow sLoadnewrow25 = new TableRow(this);
			sLoadnewrow25.addView(sLoadplateview25Kg);
			sLoadnewrow25.addView(sLoadnewtxt25l);
			sLoadnewrow25.addView(sLoadnewtxt25r);
			resultsLayoutKg.addView(sLoadnewrow25, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_20kg != 0){ 
			TableRow sLoadnewrow20 = new TableRow(this);
			sLoadnewrow20.addView(sLoadplateview20Kg);
			sLoadnewrow20.addView(sLoadnewtxt20l);
			sLoadnewrow20.addView(sLoadnewtxt20r);
			resultsLayoutKg.addView(sLoadnewrow20, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_15kg != 0){
			TableRow sLoadnewrow15 = new TableRow(this);
			sLoadnewrow15.addView(sLoadplateview15Kg);
			sLoadnewrow15.addView(sLoadnewtxt15l);
			sLoadnewrow15.addView(sLoadnewtxt15r);
			resultsLayoutKg.addView(sLoadnewrow15, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_10kg != 0){
			TableRow sLoadnewrow10 = new TableRow(this);
			sLoadnewrow10.addView(sLoadplateview10Kg);
			sLoadnewrow10.addView(sLoadnewtxt10l);
			sLoadnewrow10.addView(sLoadnewtxt10r);
			resultsLayoutKg.addView(sLoadnewrow10, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_5kg != 0){
			TableRow sLoadnewrow5 = new TableRow(this);
			sLoadnewrow5.addView(sLoadplateview5Kg);
			sLoadnewrow5.addView(sLoadnewtxt5l);
			sLoadnewrow5.addView(sLoadnewtxt5r);
			resultsLayoutKg.addView(sLoadnewrow5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_2halfkg != 0){
			TableRow sLoadnewrow2half = new TableRow(this);
			sLoadnewrow2half.addView(sLoadplateview2halfKg);
			sLoadnewrow2half.addView(sLoadnewtxt2halfl);
			sLoadnewrow2half.addView(sLoadnewtxt2halfr);
			resultsLayoutKg.addView(sLoadnewrow2half, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_halfkg != 0){
			TableRow sLoadnewrowhalf = new TableRow(this);
			sLoadnewrowhalf.addView(sLoadplateviewhalfKg);
			sLoadnewrowhalf.addView(sLoadnewtxthalfl);
			sLoadnewrowhalf.addView(sLoadnewtxthalfr);
			resultsLayoutKg.addView(sLoadnewrowhalf, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_quarterkg != 0){
			TableRow sLoadnewrowquarter = new TableRow(this);
			sLoadnewrowquarter.addView(sLoadplateviewquarterKg);
			sLoadnewrowquarter.addView(sLoadnewtxtquarterl);
			sLoadnewrowquarter.addView(sLoadnewtxtquarterr);
			resultsLayoutKg.addView(sLoadnewrowquarter, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
				
		// The leftover is below 0.5 kg here; after unit conversion it often has many decimals,
		// which "#.###" cuts to three, e.g. 0.3 prints as "0.3".
		DecimalFormat sLoaddf = new DecimalFormat( "#.###" ); 
		TextView sLoadleftoverweightkg = new TextView (this);
		sLoadleftoverweightkg.setText("Weight left over: " + sLoaddf.format(plateWeight) + "KG");
		sLoadleftoverweightkg.setPadding(leftpaddingsize45, toppaddingsizetxt, 0, 0);
		resultsLayoutKg.addView(sLoadleftoverweightkg, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		calclayout.addView(resultsLayoutKg);
		
		// Marks calclayout as holding results so the next display call clears the kg tables before
		// reuse.
		previousresults = 1;
	}
	
	/**
	 * Exact-fit kg table, reached only when plateWeight is exactly zero. The kgPlateCounter call
	 * enters no tier, so the rows show calculate()'s counts. The title is startWeight, the total
	 * as typed in the weight unit.
	 */
	public void displayResultsKgEvenLoad(){ 
		
		kgPlateCounter();
		
		TextView plateslabel = new TextView(this);
		plateslabel.setId(789);
		plateslabel.setText("Plates");
		plateslabel.setTextSize(20);
		
		TextView lsidelabel = new TextView(this);
		lsidelabel.setId(456);
		lsidelabel.setText("Left Side");
		lsidelabel.setTextSize(20);
	
		TextView rsidelabel = new TextView(this);
		rsidelabel.setId(654);
		rsidelabel.setText("Right Side");
		rsidelabel.setPadding(leftpaddingsize45, 0 , 0, 0);
		rsidelabel.setTextSize(20);
		
		TableRow newrowlabels = new TableRow(this);
		newrowlabels.setGravity(Gravity.CENTER);
		newrowlabels.setPadding(leftpaddingsize45, toppaddingsize, 0, bottompaddingsize);
		
		// bloadtitle
		TextView bLoadTitle = new TextView(this);
		// startWeight includes bar and collars, e.g. " 140.0KG" for a 140 kg total.
		bLoadTitle.setText(" " + startWeight + "KG");
		bLoadTitle.setGravity(Gravity.CENTER);
		bLoadTitle.setPadding(0, toppaddingsize, 0, 0);
		bLoadTitle.setTextSize(25);
		
		evenResultsLayoutKg.addView(bLoadTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		newrowlabels.addView(plateslabel);
		newrowlabels.addView(lsidelabel);
		newrowlabels.addView(rsidelabel);
		evenResultsLayoutKg.addView(newrowlabels, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		ImageView bLoadplateview25Kg = new ImageView(this);
		bLoadplateview25Kg.setImageResource(R.drawable.plate_25kg);
		bLoadplateview25Kg.setPadding(leftpaddingsize45, 0, rightpaddingsize, 0);
		
		ImageView bLoadplateview20Kg = new ImageView(this);
		bLoadplateview20Kg.setImageResource(R.drawable.plate_20kg);
		bLoadplateview20Kg.setPadding(0, toppaddingsize, 0, 0);

		ImageView bLoadplateview15Kg = new ImageView(this);
		bLoadplateview15Kg.setImageResource(R.drawable.plate_15kg);
		bLoadplateview15Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateview10Kg = new ImageView(this);
		bLoadplateview10Kg.setImageResource(R.drawable.plate_10kg);
		bLoadplateview10Kg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateview5Kg = new ImageView(this);
		bLoadplateview5Kg.setImageResource(R.drawable.plate_5kg);
		bLoadplateview5Kg.setPadding(0, toppaddingsize, 0, 0);

		ImageView bLoadplateview2halfKg = new ImageView(this);
		bLoadplateview2halfKg.setImageResource(R.drawable.plate_2halfkg);
		bLoadplateview2halfKg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateviewhalfKg = new ImageView(this);
		bLoadplateviewhalfKg.setImageResource(R.drawable.plate_halfkg);
		bLoadplateviewhalfKg.setPadding(0, toppaddingsize, 0, 0);
		
		ImageView bLoadplateviewquarterKg = new ImageView(this);
		bLoadplateviewquarterKg.setImageResource(R.drawable.plate_quarterkg);
		bLoadplateviewquarterKg.setPadding(0, toppaddingsize, 0, 0);
		
		TextView bLoadnewtxt25l = new TextView(this);
		bLoadnewtxt25l.setId(45);
		bLoadnewtxt25l.setText(" " + plates_25kg/2);
		bLoadnewtxt25l.setGravity(Gravity.CENTER);
		bLoadnewtxt25l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt25l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt25l.setTextSize(18);
		
		TextView bLoadnewtxt25r = new TextView(this);
		bLoadnewtxt25r.setId(45);
		bLoadnewtxt25r.setText(" " + plates_25kg/2);
		bLoadnewtxt25r.setGravity(Gravity.CENTER);
		bLoadnewtxt25r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt25r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt25r.setTextSize(18);
		
		TextView bLoadnewtxt20l = new TextView(this);
		bLoadnewtxt20l.setId(35);
		bLoadnewtxt20l.setText(" " + plates_20kg/2);
		bLoadnewtxt20l.setGravity(Gravity.CENTER);
		bLoadnewtxt20l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt20l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt20l.setTextSize(18);
		
		TextView bLoadnewtxt20r = new TextView(this);
		bLoadnewtxt20r.setId(35);
		bLoadnewtxt20r.setText(" " + plates_20kg/2);
		bLoadnewtxt20r.setGravity(Gravity.CENTER);
		bLoadnewtxt20r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt20r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt20r.setTextSize(18);
		
		TextView bLoadnewtxt15l = new TextView(this);
		bLoadnewtxt15l.setId(25);
		bLoadnewtxt15l.setText(" " + plates_15kg/2);
		bLoadnewtxt15l.setGravity(Gravity.CENTER);
		bLoadnewtxt15l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt15l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt15l.setTextSize(18);
		
		TextView bLoadnewtxt15r = new TextView(this);
		bLoadnewtxt15r.setId(25);
		bLoadnewtxt15r.setText(" " + plates_15kg/2);
		bLoadnewtxt15r.setGravity(Gravity.CENTER);
		bLoadnewtxt15r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt15r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt15r.setTextSize(18);

		TextView bLoadnewtxt10l = new TextView(this);
		bLoadnewtxt10l.setId(10);
		bLoadnewtxt10l.setText(" " + plates_10kg/2);
		bLoadnewtxt10l.setGravity(Gravity.CENTER);
		bLoadnewtxt10l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt10l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt10l.setTextSize(18);
		
		TextView bLoadnewtxt10r = new TextView(this);
		bLoadnewtxt10r.setId(10);
		bLoadnewtxt10r.setText(" " + plates_10kg/2);
		bLoadnewtxt10r.setGravity(Gravity.CENTER);
		bLoadnewtxt10r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt10r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt10r.setTextSize(18);
		
		TextView bLoadnewtxt5l = new TextView(this);
		bLoadnewtxt5l.setId(5);
		bLoadnewtxt5l.setText(" " + plates_5kg/2);
		bLoadnewtxt5l.setGravity(Gravity.CENTER);
		bLoadnewtxt5l.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt5l.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt5l.setTextSize(18);
		
		TextView bLoadnewtxt5r = new TextView(this);
		bLoadnewtxt5r.setId(5);
		bLoadnewtxt5r.setText(" " + plates_5kg/2);
		bLoadnewtxt5r.setGravity(Gravity.CENTER);
		bLoadnewtxt5r.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt5r.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt5r.setTextSize(18);
		
		TextView bLoadnewtxt2halfl = new TextView(this);
		bLoadnewtxt2halfl.setId(2);
		bLoadnewtxt2halfl.setText(" " + plates_2halfkg/2);
		bLoadnewtxt2halfl.setGravity(Gravity.CENTER);
		bLoadnewtxt2halfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt2halfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt2halfl.setTextSize(18);
		
		TextView bLoadnewtxt2halfr = new TextView(this);
		bLoadnewtxt2halfr.setId(2);
		bLoadnewtxt2halfr.setText(" " + plates_2halfkg/2);
		bLoadnewtxt2halfr.setGravity(Gravity.CENTER);
		bLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxt2halfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxt2halfr.setTextSize(18);
		
		TextView bLoadnewtxthalfl = new TextView(this);
		bLoadnewtxthalfl.setId(1);
		bLoadnewtxthalfl.setText(" " +plates_halfkg/2);
		bLoadnewtxthalfl.setGravity(Gravity.CENTER);
		bLoadnewtxthalfl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxthalfl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxthalfl.setTextSize(18);
		
		TextView bLoadnewtxthalfr = new TextView(this);
		bLoadnewtxthalfr.setId(1);
		bLoadnewtxthalfr.setText(" " + plates_halfkg/2);
		bLoadnewtxthalfr.setGravity(Gravity.CENTER);
		bLoadnewtxthalfr.setPadding(rightpaddingsizetxt, 0, 0, 0);
		bLoadnewtxthalfr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxthalfr.setTextSize(18);
		
		TextView bLoadnewtxtquarterl = new TextView(this);
		bLoadnewtxtquarterl.setId(1);
		bLoadnewtxtquarterl.setText(" " + plates_quarterkg/2);
		bLoadnewtxtquarterl.setGravity(Gravity.CENTER);
		bLoadnewtxtquarterl.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxtquarterl.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxtquarterl.setTextSize(18);
		
		TextView bLoadnewtxtquarterr = new TextView(this);
		bLoadnewtxtquarterr.setId(1);
		bLoadnewtxtquarterr.setText(" " + plates_quarterkg/2);
		bLoadnewtxtquarterr.setGravity(Gravity.CENTER);
		bLoadnewtxtquarterr.setPadding(leftpaddingsizetxt, 0, 0, 0);
		bLoadnewtxtquarterr.setPadding(rightpaddingsizetxt, toppaddingsizetxt, 0, 0);
		bLoadnewtxtquarterr.setTextSize(18);
		
		// Same nonzero-only rows as the other kg tables, built into evenResultsLayoutKg.
		if(plates_25kg != 0){
			TableRow bLoadnewrow25 = new TableRow(this);
			bLoadnewrow25.addView(bLoadplateview25Kg);
			bLoadnewrow25.addView(bLoadnewtxt25l);
			bLoadnewrow25.addView(bLoadnewtxt25r);
			evenResultsLayoutKg.addView(bLoadnewrow25, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_20kg != 0){
			TableRow bLoadnewrow20 = new TableRow(this);
			bLoadnewrow20.addView(bLoadplateview20Kg);
			bLoadnewrow20.addView(bLoadnewtxt20l);
			bLoadnewrow20.addView(bLoadnewtxt20r);
			evenResultsLayoutKg.addView(bLoadnewrow20, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_15kg != 0){
			TableRow bLoadnewrow15 = new TableRow(this);
			bLoadnewrow15.addView(bLoadplateview15Kg);
			bLoadnewrow15.addView(bLoadnewtxt15l);
			bLoadnewrow15.addView(bLoadnewtxt15r);
			evenResultsLayoutKg.addView(bLoadnewrow15, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_10kg != 0){
			TableRow bLoadnewrow10 = new TableRow(this);
			bLoadnewrow10.addView(bLoadplateview10Kg);
			bLoadnewrow10.addView(bLoadnewtxt10l);
			bLoadnewrow10.addView(bLoadnewtxt10r);
			evenResultsLayoutKg.addView(bLoadnewrow10, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_5kg != 0){
			TableRow bLoadnewrow5 = new TableRow(this);
			bLoadnewrow5.addView(bLoadplateview5Kg);
			bLoadnewrow5.addView(bLoadnewtxt5l);
			bLoadnewrow5.addView(bLoadnewtxt5r);
			evenResultsLayoutKg.addView(bLoadnewrow5, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_2halfkg != 0){
			TableRow bLoadnewrow2half = new TableRow(this);
			bLoadnewrow2half.addView(bLoadplateview2halfKg);
			bLoadnewrow2half.addView(bLoadnewtxt2halfl);
			bLoadnewrow2half.addView(bLoadnewtxt2halfr);
			evenResultsLayoutKg.addView(bLoadnewrow2half, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_halfkg != 0){
			TableRow bLoadnewrowhalf = new TableRow(this);
			bLoadnewrowhalf.addView(bLoadplateviewhalfKg);
			bLoadnewrowhalf.addView(bLoadnewtxthalfl);
			bLoadnewrowhalf.addView(bLoadnewtxthalfr);
			evenResultsLayoutKg.addView(bLoadnewrowhalf, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if(plates_quarterkg != 0){
			TableRow bLoadnewrowquarter = new TableRow(this);
			bLoadnewrowquarter.addView(bLoadplateviewquarterKg);
			bLoadnewrowquarter.addView(bLoadnewtxtquarterl);
			bLoadnewrowquarter.addView(bLoadnewtxtquarterr);
			evenResultsLayoutKg.addView(bLoadnewrowquarter, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		
		previousresults = 1;
		
		// The even table is the only one added in this case, so calclayout shows a single result
		// block.
		calclayout.addView(evenResultsLayoutKg);
	}

	/**
	 * Shows a modal message when the total is empty; the one button, labelled Cancel, just cancels
	 * the dialog. The dialog is also stored in alertDialog and returned, but calculate() ignores
	 * the return value.
	 */
	private AlertDialog showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
        builder.setMessage("You must enter total weight.");
        
		// Setting Cancel button
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
            }
        });
         
        // Showing Alert Message
		alertDialog = builder.create();
        alertDialog.show(); 
        return alertDialog;
	}
	
	// MENU BLOCK
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflates the shared options menu; returning true makes it show.
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	/**
	 * Opens Dashboard, Settings or the help quickstart for the three known menu ids, using the
	 * application context. Any other id goes to super.onOptionsItemSelected, and its result is
	 * returned.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent launch;
		
	    switch (item.getItemId()) {
	        case R.id.menuDashboard:
	            launch = new Intent(getApplicationContext(), Dashboard.class);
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
	    }
	    return super.onOptionsItemSelected(item);
	}

    /**
     * Puts "Tools" into the title bar's section label; onCreate calls it right after
     * setContentView, when the label view can be found.
     */
    private void setSectionLabel()
    {
        TextView section = (TextView) findViewById(R.id.sectionLabel);
        section.setText("Tools");
    }

    /**
     * Runs the superclass handling first, then asks TitleBar to go to the tools section.
     */
    @Override
    public void onSectionClick(View v)
    {
        super.onSectionClick(v);
        TitleBar.goSection(this, TitleBar.SECTION_TOOLS);
    }

    /**
     * Stops the tracker that onCreate started, after the superclass has handled the stop.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        tracker.stopTracker();
    }
	// END MENU BLOCK	
}
