/*
 * Edits one stored body-stat entry. onCreate opens the database adapter, builds a BodyStatEntry
 * from the parent and row ids in the intent extras, fills the name, unit label, measurement, note
 * and date views from it, and routes every clickable view through the single mClickListener. That
 * BodyStatEntry is the shared state: the date picker, reset and save all write into it, and
 * populateEntry redraws the fields from it. Saving copies the fields into it, calls updateEntry
 * and returns to the history screen on success. The adapter opened in onCreate is closed in
 * onDestroy, and the tracker started in onCreate is stopped in onStop.
 */
package com.CymeRex.Activities;

import android.app.Dialog;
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
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStatEntry;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class BodyStatsEditEntry extends CymeRexActivity implements OnGesturePerformedListener{

	private LayoutInflater mInflater;
	/**
	 * Held as a field so the anonymous listeners below can pass the activity as a Context without
	 * qualifying this.
	 */
	private final Context ctx = this;
	private Dbadapter mDbHelper;
	private EditText txtEntryMeasurement;
	private EditText txtEntryNote;
	private Bundle extras;
	private TextView txtEntryDate;
	private TextView txtBodyStatName;
	private TextView txtMeasurementLabel;
	private Button btnSave;
	private Button btnReset;
	private String userWeightUnitPreference;
	private String userLengthUnitPreference;
	private String userDateFormatPreference;
	private BodyStatEntry mBodyStatEntry;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	/**
	 * Loaded only when the gestures preference is "on"; onGesturePerformed reads it and is
	 * registered only in that same case.
	 */
	private GestureLibrary mLibrary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bodystats_edit_entry);
		mDbHelper = new Dbadapter(this);
		// The adapter must be open before BodyStatEntry is built, because the entry is given this
		// adapter to read from.
		mDbHelper.open();
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//ga tracker
		tracker.startTracker(this);
		tracker.trackPageView("BodyStats/EditEntry");

		//get user preferences for weight, measurement and date formats
		userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
		userLengthUnitPreference = SelectedPreferences.getUserLengthUnitPreference(this);
		userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);

		//get data from extras
		extras = getIntent().getExtras();
		if (extras != null) {
			// getLong returns 0 for a missing key, so extras without "_id" give the same ids as
			// the no-extras branch below.
			mBodyStatEntry = new BodyStatEntry(mDbHelper, extras.getLong("bstatParentRowId"), extras.getLong("_id"), mInflater, ctx);
		} else {
			mBodyStatEntry = new BodyStatEntry(mDbHelper,0,0, mInflater, ctx);
		}

		//setup components
		txtBodyStatName = (TextView) findViewById(R.id.bodyStatName);
		txtEntryDate = (TextView) findViewById(R.id.date);
		txtEntryMeasurement = (EditText) findViewById(R.id.measurement);
		txtEntryNote = (EditText) findViewById(R.id.entryNote);
		txtMeasurementLabel = (TextView)findViewById(R.id.txtMeasurement);
		btnSave = (Button) findViewById(R.id.save_button);
		btnReset = (Button) findViewById(R.id.reset_button);

		//setup labels
		btnSave.setText("Save Changes");
		btnReset.setText("Reset Entry");

		//setup listeners
		txtBodyStatName.setOnClickListener(mClickListener);
		txtEntryDate.setOnClickListener(mClickListener);
		btnReset.setOnClickListener(mClickListener);
		btnSave.setOnClickListener(mClickListener);

		// These run after the views are found and mBodyStatEntry exists, since each one reads one
		// or both.
		setSectionLabel();
		setTopTabs();
		setItemDetails();
		populateEntry();

		//setup utilities
		final GestureOverlayView gestures = (GestureOverlayView)findViewById(R.id.gestures);
		// Any value other than "on" takes the else branch and hides the gesture strokes.
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			//enable gesture library
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// When the library fails to load, finish() is requested, but the rest of this block
			// still runs in this call.
			if(!mLibrary.load()){
				finish();
			}
			gestures.addOnGesturePerformedListener(this);	
		}else{
			gestures.setGestureVisible(false);
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// Only the best prediction counts, and only when its score is above 1.0; a top score of
		// exactly 1.0 does nothing.
		if(predictions.size()>0 && predictions.get(0).score > 1.0){
			String action = predictions.get(0).name;
			if("newExercise".equals(action)){
				//new exercise
				Intent intent = new Intent(ctx,ExercisesNew.class);
				startActivity(intent);
			}else if("newMuscleGroup".equals(action)){
				//new muscle group
				Intent intent = new Intent(ctx,ExercisesNewMuscleGroup.class);
				startActivity(intent);
			}else if("newBodyStat".equals(action)){
				//new body stat
				Intent intent = new Intent(ctx,BodyStatsNew.class);
				startActivity(intent);
			}else if("newGoal".equals(action)){
				//new goal
				Intent intent = new Intent(ctx,GoalsNew.class);
				startActivity(intent);
			}else if("quicklog".equals(action)){
				//quicklog
				Intent intent = new Intent(ctx,QuickLog.class);
				startActivity(intent);
			}else if("help".equals(action)){
				//help
				Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(intent);
			}else if("dashboard".equals(action)){
				//go to dashboard
				Intent intent = new Intent(ctx,Dashboard.class);
				startActivity(intent);
			}else if("swipeLeft".equals(action)){
				//no previous screen from here
			}else if("swipeRight".equals(action)){
				//go to next screen in sets
				Intent intent = new Intent(ctx, BodyStatsStats.class);
				intent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	private void setTopTabs(){
		Button top_tab4 = (Button) findViewById(R.id.top_tab4);
		Button top_tab3 = (Button) findViewById(R.id.top_tab3);
		Button top_tab2 = (Button) findViewById(R.id.top_tab2);
		Button top_tab1 = (Button) findViewById(R.id.top_tab1);
		top_tab4.setOnClickListener(mClickListener);
		top_tab3.setOnClickListener(mClickListener);
		top_tab2.setOnClickListener(mClickListener);
		top_tab1.setOnClickListener(mClickListener);
		// Marks the history tab as current, since this screen is reached from the entry history.
		top_tab4.setSelected(true);
	}

	private void showBodyStatDescription(){
		ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
		// This local inflater shadows the field of the same name; both come from the same system
		// service.
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemDetails.displayDetailsDialog(ctx, mBodyStatEntry.getBodyStatId(),ItemDescriptionHelper.BODYSTAT_ITEM,mInflater,mDbHelper);
	}

	private void setItemDetails(){
		txtBodyStatName.setText(mBodyStatEntry.getBodyStatName());
		txtBodyStatName.setCompoundDrawablesWithIntrinsicBounds(mBodyStatEntry.getBodyStatIcon(this, true), null, null, null);
		// Only "length", "percentage" and "weight" set a label; any other type leaves the text
		// from the layout.
		if(mBodyStatEntry.getBodyStatType().equals("length")){
			txtMeasurementLabel.setText("Measurement ("+userLengthUnitPreference+")");
		}else if(mBodyStatEntry.getBodyStatType().equals("percentage")){
			txtMeasurementLabel.setText("Measurement (%)");
		}else if(mBodyStatEntry.getBodyStatType().equals("weight")){
			txtMeasurementLabel.setText("Measurement ("+userWeightUnitPreference+")");
		}
	}

	private void populateEntry(){
		// Appending "" turns the float into text, so 72.5 shows as "72.5" and a stored 0 shows as
		// "0.0".
		txtEntryMeasurement.setText(mBodyStatEntry.getEntryMeasurement()+"");
		txtEntryNote.setText(mBodyStatEntry.getEntryNote());
		DateTimeUtil.displayDateFromMillis(txtEntryDate, mBodyStatEntry.getEntryDateInMillis(), userDateFormatPreference);
	}

	private void resetEntry(){
		// Discards the edits held in the entry object, then populateEntry redraws all three fields
		// from whatever it now holds.
		mBodyStatEntry.resetBodyStatEntryData();
		populateEntry();
	}

	/**
	 * The note is stored exactly as typed. An empty measurement field is saved as 0, and text
	 * that is not a number, such as a lone ".", saves nothing and leaves the screen as it is.
	 */
	private void saveEntryChanges(){
		// The note is set on the entry before the measurement is parsed, so a parse failure below
		// leaves the new note in memory but unsaved.
		mBodyStatEntry.setEntryNote(txtEntryNote.getText().toString());

		if(txtEntryMeasurement.getText().length() > 0){
			try{
				// Float.parseFloat also accepts forms such as "1e2", which saves 100.0.
				mBodyStatEntry.setEntryMeasurement(Float.parseFloat(txtEntryMeasurement.getText().toString()));
			}catch(NumberFormatException e){
				return;
			}
		}else{
			mBodyStatEntry.setEntryMeasurement(0);
		}

		// When updateEntry returns false, nothing else happens and the user stays on this screen
		// with the edited values.
		boolean success = mBodyStatEntry.updateEntry();
		if(success){
			//go back to entries

			Intent intent = new Intent(getApplicationContext(),BodyStatsHistory.class);
			// Returns to the history screen already on the back stack, closing this edit screen
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("_id", mBodyStatEntry.getBodyStatId());
			startActivity(intent);
		}
	}

	private void setSectionLabel(){
		TextView txtSectionLabel = (TextView)findViewById(R.id.sectionLabel);
		txtSectionLabel.setText("BodyStats");
	}

	@Override
	public void onSectionClick(View v){
		// The base handling runs first, then the app jumps to the body-stats section.
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
	}

	//================================================================================
	//listeners
	//================================================================================

	public View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// FLAG_IGNORE_VIEW_SETTING makes the long-press buzz fire on every click, even on
			// views whose haptic setting is off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			Intent mIntent;
			switch(v.getId()) {
			case R.id.save_button:
				saveEntryChanges();
				break;
			case R.id.reset_button:
				resetEntry();
				break;
			case R.id.top_tab4:
				//go to history
				mIntent = new Intent(getApplicationContext(),BodyStatsHistory.class);
				mIntent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(mIntent);
				break;
			case R.id.top_tab3:
				//go to stats
				mIntent = new Intent(getApplicationContext(),BodyStatsStats.class);
				mIntent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(mIntent);
				break;
			case R.id.top_tab2:
				//go to log
				mIntent = new Intent(getApplicationContext(),BodyStatsLog.class);
				mIntent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(mIntent);
				break;
			case R.id.top_tab1:
				//go to view
				mIntent = new Intent(getApplicationContext(),BodyStatsView.class);
				mIntent.putExtra("_id", mBodyStatEntry.getBodyStatId());
				startActivity(mIntent);
				break;
			case R.id.date:
				final CalendarPicker cPicker = new CalendarPicker();
				// The dismiss listener is the only place the picked date is read back, so the
				// entry changes only once the dialog closes.
				Dialog dialog = cPicker.showCalendarPicker(ctx);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog){
						// The calendar round-trip returns the same millisecond value, which is
						// then shown using the user's date format preference.
						Calendar tempCal = Calendar.getInstance();
						// A dismissal with no date picked keeps the entry's date as it was. Any
						// positive picked value replaces it.
						if(cPicker.getDatePicked() > 0){
							tempCal.setTimeInMillis(cPicker.getDatePicked());
							mBodyStatEntry.setEntryDateInMillis(tempCal.getTimeInMillis());
							DateTimeUtil.displayDateFromMillis(txtEntryDate, mBodyStatEntry.getEntryDateInMillis(),userDateFormatPreference);
						}
					}
				});
				break;
			case R.id.bodyStatName:
				showBodyStatDescription();
				break;
			default:
				break;
			}
		}
	};

	//================================================================================
	//menu
	//================================================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// The same shared menu resource is inflated here; returning true makes the menu show.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Stays true for the three handled items; any other item takes its result from the base
		// class.
		boolean status = true;
		switch (item.getItemId()) {	    
		case R.id.menuDashboard:
			//goto dashboard
			Intent mStartIntent = new Intent(getApplicationContext(),Dashboard.class);
			startActivity(mStartIntent);
			break;
		case R.id.menuSettings:
			//goto settings
			mStartIntent = new Intent(getApplicationContext(),Settings.class);
			startActivity(mStartIntent);
			break;
		case R.id.menuHelp:
			//goto settings help
			mStartIntent = new Intent(getApplicationContext(),SettingsHelpQuickstart.class);
			startActivity(mStartIntent);
			break;
		default:
			// Unhandled items go to onOptionsItemSelected, not onMenuItemSelected, so the base
			// class decides what they do.
			status = super.onOptionsItemSelected(item);
			break;
		}
		return status;
	}

	//=================================================================================
	//activity states
	//=================================================================================

	@Override
	protected void onStop(){
		super.onStop();
		// Pairs with startTracker in onCreate.
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreate; mBodyStatEntry and the description dialog use it,
		// so nothing may query it after this point.
		mDbHelper.close();
	}
}
