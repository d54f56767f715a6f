/*
 * Lets the user edit a body stat's name, description and unit type (length, weight or percentage).
 * onCreate opens the database and builds a BodyStat from the "_id" extra, or with defaults when
 * there are no extras. It fills the fields, then overlays any draft text that onPause stored in
 * preferences under keys ending in the stat id. Save requires a non-empty name, writes through
 * BodyStat.updateBodyStat and returns to the view screen. Tabs, the options menu and gestures open
 * sibling screens with the same id. The tracker runs from onCreate to onStop, and the database
 * stays open from onCreate to onDestroy.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStat;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class BodyStatsEdit extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener
{
	/**
	 * The activity itself, kept as a field so the anonymous listeners and gesture handler can
	 * build intents without qualifying this.
	 */
	private final Context ctx = this;
	
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	// Gestures
	private GestureLibrary mLibrary;
	
	// Database
	private Dbadapter mDbHelper;
	
	private LayoutInflater mInflater;

	// BodyStats stuff
	private BodyStat mBodyStat;
	private Bundle extras;
	private EditText txtBodyStatName;
	private EditText txtBodyStatDescription;
	private Button btnSave;
	private Button btnReset;
	private RadioGroup bodyStatUnitGroup; // contains the length, weight,
											// percent buttons

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflate layout
		setContentView(R.layout.bodystats_edit);

		//Setup database
		mDbHelper = new Dbadapter(this);
		// Must be open before BodyStat is constructed, because BodyStat receives this adapter; it
		// is closed again only in onDestroy.
		mDbHelper.open();
		

		// start analytics tracking
		tracker.startTracker(this);
		tracker.trackPageView("BodyStats/Edit");

		// Inflater views
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Pull data from extras into mBodyStat
		extras = getIntent().getExtras();
		// Any extras bundle counts as editing an existing stat; Bundle.getLong returns 0 when
		// "_id" is absent.
		if (extras != null)
		{
			mBodyStat = new BodyStat(mDbHelper, ctx, mInflater, extras.getLong("_id"));
		} else
		{
			// fill in new data set with default values
			mBodyStat = new BodyStat(mDbHelper, ctx, mInflater);
		}

		// Name, description, buttons
		txtBodyStatName = (EditText)findViewById(R.id.bodyStatName);
		txtBodyStatDescription = (EditText)findViewById(R.id.editBodyStatDescription);
		btnSave = (Button)findViewById(R.id.save_button);
		btnReset = (Button)findViewById(R.id.reset_button);
		btnReset.setOnClickListener(mClickListener);
		btnSave.setOnClickListener(mClickListener);

		// Body stat type / unit selection
		bodyStatUnitGroup = (RadioGroup)findViewById(R.id.bodyStatRadioGroup);
		// Registered before populateBodyStat, so checking the saved type's button fires this
		// listener and writes the same type back into mBodyStat.
		bodyStatUnitGroup.setOnCheckedChangeListener(mCheckedListener);

		// Set title bar label
		setSectionLabel();

		// sets tab buttons
		setTopTabs();

		// populate the fields
		populateBodyStat();

		// load saved data changes
		getInstanceData();
		
		//Setup gestures overlay view
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		// The listener is attached only when the gesture preference is exactly "on"; otherwise
		// mLibrary stays null and the overlay just hides its strokes.
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
	        mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        // If the raw gesture resource fails to load, the activity finishes.
	        if (!mLibrary.load()) {
	            finish();
	        }
	        gestures.addOnGesturePerformedListener(this);

		} else {
			gestures.setGestureVisible(false);
		}

	} // end onCreate

	//Listener for gestures
		/** Called when gesture is recognized */
		@Override
		public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		    // GestureLibrary returns predictions ranked by score, so index 0 below is the best
		    // match.
		    ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		    // We want at least one prediction
		    if (predictions.size() > 0 ) {
		        Prediction prediction = predictions.get(0);
		        // Only the top match is used, and only when its score exceeds 1.0; weaker or
		        // unnamed matches do nothing.
		        if (prediction.score > 1.0) {
		            String action = prediction.name;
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

		    			
	    			//BodyStat actions
		    		} else if ("swipeLeft".equals(action)) {
		               	// swipeLeft opens this stat's log; CLEAR_TOP finishes any activities above
		               	// an existing BodyStatsLog instance in the task instead of stacking a new
		               	// one.
		               	Intent i = new Intent(ctx, BodyStatsLog.class);
		               	i.putExtra("_id", mBodyStat.getBodyStatId());
		               	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		               	startActivity(i);
		               	
		    		} else if ("swipeRight".equals(action)) {
		               	Intent i = new Intent(ctx, BodyStatsList.class);
		               	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		               	startActivity(i);

		    		}

		        }
		    }
		}
	
	/** Click listener for all buttons **/
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the vibration happen even if the view has haptic
			// feedback disabled.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

			// One listener serves the save and reset buttons and all four top tabs; each tab opens
			// its screen with the current stat id.
			switch (v.getId()) {
			case R.id.save_button:
				saveBodyStatChanges();
				break;
			case R.id.reset_button:
				reset();
				break;

			// Header Tabs
			case R.id.top_tab1:
				Intent i = new Intent(getApplicationContext(), BodyStatsView.class);
				i.putExtra("_id", mBodyStat.getBodyStatId());

				startActivity(i);
				break;

			case R.id.top_tab2:
				i = new Intent(getApplicationContext(), BodyStatsLog.class);
				i.putExtra("_id", mBodyStat.getBodyStatId());
				startActivity(i);

				break;

			case R.id.top_tab3:
				i = new Intent(getApplicationContext(), BodyStatsStats.class);
				i.putExtra("_id", mBodyStat.getBodyStatId());
				startActivity(i);

				break;

			case R.id.top_tab4:
				i = new Intent(getApplicationContext(), BodyStatsHistory.class);
				i.putExtra("_id", mBodyStat.getBodyStatId());
				startActivity(i);

				break;

			}
		}
	};

	/** Check listener for the body stat type radio group **/
	public RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// If the RadioGroup has changed
			if (group == bodyStatUnitGroup) {

				// Sets the Body Stat type from the checked button
				switch (checkedId) {
				// Maps each radio button to the type string that populateBodyStat compares
				// against; the change goes into mBodyStat at once but is stored only on save.
				case R.id.lengthRadioButton:
					mBodyStat.setBodyStatType("length");
					break;

				case R.id.weightRadioButton:
					mBodyStat.setBodyStatType("weight");

					break;

				case R.id.percentageRadioButton:
					mBodyStat.setBodyStatType("percentage");

					break;
				}// end switch

			}// end if

		}// end onCheckedChanged

	};// end mCheckedListener

	/** Setup actions for top tab **/
	private void setTopTabs() {
		// The four tab buttons share mClickListener; tab1 is marked selected below as the current
		// screen.
		Button tab1 = (Button) findViewById(R.id.top_tab1);
		Button tab2 = (Button) findViewById(R.id.top_tab2);
		Button tab3 = (Button) findViewById(R.id.top_tab3);
		Button tab4 = (Button) findViewById(R.id.top_tab4);

		tab1.setOnClickListener(mClickListener);
		tab2.setOnClickListener(mClickListener);
		tab3.setOnClickListener(mClickListener);
		tab4.setOnClickListener(mClickListener);

		// set proper state for tabs & titles
		tab1.setSelected(true);
	}

	/** Initial setup **/
	private void populateBodyStat() {
		// Copies the values held in mBodyStat into the widgets; a type other than the three known
		// strings leaves no radio button checked.
		txtBodyStatName.setText(mBodyStat.getBodyStatName());
		txtBodyStatDescription.setText(mBodyStat.getBodyStatDescription());
		RadioButton rBtnLength = (RadioButton) findViewById(R.id.lengthRadioButton);
		RadioButton rBtnWeight = (RadioButton) findViewById(R.id.weightRadioButton);
		RadioButton rBtnPercentage = (RadioButton) findViewById(R.id.percentageRadioButton);

		if (mBodyStat.getBodyStatType().equals("length")) {
			rBtnLength.setChecked(true);
		}

		if (mBodyStat.getBodyStatType().equals("weight")) {
			rBtnWeight.setChecked(true);
		}

		if (mBodyStat.getBodyStatType().equals("percentage")) {
			rBtnPercentage.setChecked(true);
		}
		
	}

	/** Reset fields to original **/
	private void reset() {
		// Restores name and description from mBodyStat, which are changed only on save. The type
		// is taken from mBodyStat as well, but the radio listener has already written any new
		// choice there, so the type stays as last picked.
		populateBodyStat();
	}

	/** Save edits changes to Body Stat **/
	private void saveBodyStatChanges() {

		// if body stat name is empty
		if (txtBodyStatName.getText().length() < 1) {
			// An empty name blocks the save: only an OK dialog is shown and nothing is written.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter a name for this Body Stat.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User clicked OK button
					dialog.cancel();
				}
			});

			// Create the AlertDialog
			builder.create();
			builder.show();

		}else{
			// The text fields are copied into mBodyStat just before the update; the type was
			// already set there by the radio listener.
			mBodyStat.setBodyStatName(txtBodyStatName.getText().toString());
			mBodyStat.setBodyStatDescription(txtBodyStatDescription.getText().toString());
			boolean result = mBodyStat.updateBodyStat();

			// When updateBodyStat returns false, no message appears and the user stays on this
			// screen.
			if (result) {

				Toast bodyStatUpdatedToast = Toast.makeText(this, "Your Body Stat " + mBodyStat.getBodyStatName() + ", has been updated.",
						Toast.LENGTH_SHORT);
				bodyStatUpdatedToast.setGravity(Gravity.CENTER, 0, 0);
				bodyStatUpdatedToast.show();

				// link back to the view version of this Body Stat
				Intent i = new Intent(getApplicationContext(), BodyStatsView.class);
				// CLEAR_TOP returns to an existing BodyStatsView in the task, finishing the
				// activities above it, rather than pushing a duplicate.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				i.putExtra("_id", mBodyStat.getBodyStatId());

				startActivity(i);
			}
		}

	}

	/**
	 * DEFAULT MENU - isn't it absurd that we gotta create all this just to use
	 * the menu xml item?
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mMenuInflater = getMenuInflater();
		mMenuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	/** Menu Selection Handler */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Intent i;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			i = new Intent(getApplicationContext(), Dashboard.class);
			startActivity(i);

			return true;

		case R.id.menuSettings:
			i = new Intent(getApplicationContext(), Settings.class);
			startActivity(i);

			return true;

		case R.id.menuHelp:
			i = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
			startActivity(i);

			return true;

		default:
			// Unhandled items are passed to the superclass options handler.
			return super.onOptionsItemSelected(item);
		}
	}

	/** Sets section label **/
	private void setSectionLabel() {
		TextView lblSection = (TextView)findViewById(R.id.sectionLabel);
		lblSection.setText("BodyStats");
	}

	/** On click handler for section button **/
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		// Sends the user to the body stats section; TitleBar picks the overview or list screen
		// from the user's preference.
		TitleBar.goSection(ctx, TitleBar.SECTION_BODYSTATS);
	}

	
	
	/**
	 * DATA TRACKING
	 **/

	/** On create, look for previous saved data **/
	private void getInstanceData() {
		// Activity-private preferences hold the drafts written by saveInstanceData, keyed by
		// "bStatName"/"bStatNote" plus the stat id. For id 7 the keys are "bStatName7" and
		// "bStatNote7".
		SharedPreferences pref = getPreferences(MODE_PRIVATE);

		// Only a non-empty stored value replaces the text that populateBodyStat just set from the
		// database.
		if (!pref.getString("bStatName" + mBodyStat.getBodyStatId(), "").equals("")) {
			txtBodyStatName.setText(pref.getString("bStatName" + mBodyStat.getBodyStatId(), ""));
		}
		if (!pref.getString("bStatNote" + mBodyStat.getBodyStatId(), "").equals("")) {
			txtBodyStatDescription.setText(pref.getString("bStatNote" + mBodyStat.getBodyStatId(), ""));
		}
	}

	/** Save text into Instance **/
	private void saveInstanceData() {
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();

		// Whatever is in the fields is stored, so the next onCreate for the same id shows these
		// drafts.
		e.putString("bStatName" + mBodyStat.getBodyStatId(), txtBodyStatName.getText().toString());
		e.putString("bStatNote" + mBodyStat.getBodyStatId(), txtBodyStatDescription.getText().toString());
		e.putString("bStatType" + mBodyStat.getBodyStatId(), mBodyStat.getBodyStatType());
		// commit writes synchronously, so the drafts are stored before onPause returns.
		e.commit();

	}

	/** Pause without calling dialog **/
	@Override
	protected void onPause() {
		super.onPause();
		// Stores the current field text each time the screen leaves the foreground, so unsaved
		// edits outlive the activity.
		saveInstanceData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the tracker started in onCreate.
		tracker.stopTracker();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate; mBodyStat holds this adapter and must not
		// touch it afterwards.
		mDbHelper.close();
	}

}
