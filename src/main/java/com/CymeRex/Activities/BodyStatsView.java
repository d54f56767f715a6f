/*
 * Shows one body stat: a list header with its name, icon, description and edit and add-goal
 * buttons, then the goals linked to that stat, then a footer. onCreate opens the database adapter,
 * loads the BodyStat named by the "_id" extra, and builds the header and footer once. Each
 * onResume reloads the stat, rewrites the header text and rebuilds the goal adapter, so changes
 * made in other screens show on return. Top tabs, header buttons, menu items and recognized
 * gestures each start another activity, most passing the stat id as "_id". The adapter opened in
 * onCreate is closed in onDestroy, and the tracker started there is stopped in onStop.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStat;
import com.CymeRex.Dbadapter;
import com.CymeRex.GoalArrayAdapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class BodyStatsView extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {
	private View headerView;
	private View footerView;
	private LayoutInflater mInflater;
	/**
	 * Holds the activity as a Context so the anonymous click listener and gesture handler can
	 * build intents with it.
	 */
	private final Context ctx = this;
	private Dbadapter mDbHelper;
	private Bundle extras;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	private BodyStat mBodyStat;
	private TextView txtBodyStatName;
	private TextView txtBodyStatDescription;
	private GestureLibrary mLibrary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bodystats_view);
	    
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
		tracker.startTracker(this);
		tracker.trackPageView("BodyStats/View");
		extras = getIntent().getExtras();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(extras != null) {
			mBodyStat = new BodyStat(mDbHelper, ctx, mInflater, extras.getLong("_id"));
		} 
				
		setSectionLabel();
		setTopTabs();
		// The header must be built before populateListHeader, which writes into the TextViews it
		// assigns. Header and footer are added here, before populateList sets the adapter in
		// onResume, as older ListView versions require.
		setListHeader();
		setListFooter();
		populateListHeader();
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
    	// When the preference is not "on", no listener is registered and mLibrary stays null, so
    	// onGesturePerformed is not called.
    	if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {			
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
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
	    // GestureLibrary.recognize returns predictions sorted by score, highest first, so index 0
	    // is the best match.
	    ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

	    // We want at least one prediction
	    if (predictions.size() > 0) {
	        Prediction prediction = predictions.get(0);
	        // We want at least some confidence in the result
	        if (prediction.score > 1.0) {
	        	String action = predictions.get(0).name;
	            
	            /* perform the action */
	            if("newExercise".equals(action)) {
	            	Intent i = new Intent(ctx, ExercisesNew.class);
					startActivity(i);
	            } else if("newMuscleGroup".equals(action)) {
	            	Intent i = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(i);
	            } else if("newBodyStat".equals(action)) {
	            	Intent i = new Intent(ctx, BodyStatsNew.class);
					startActivity(i);
	            } else if("newGoal".equals(action)) {
	            	Intent i = new Intent(ctx, GoalsNew.class);
					startActivity(i);
	            } else if("quicklog".equals(action)) {
	            	Intent i = new Intent(ctx, QuickLog.class);
					startActivity(i);
	            } else if("help".equals(action)) {
	            	Intent i = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(i);
	            } else if("dashboard".equals(action)) {
	            	Intent i = new Intent(ctx, Dashboard.class);
					startActivity(i);
	            } else if("swipeLeft".equals(action)) {
	            	Intent i = new Intent(ctx, BodyStatsLog.class);
	            	i.putExtra("_id", mBodyStat.getBodyStatId());
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(i);
	            } else if("swipeRight".equals(action)) {
					Intent i = new Intent(ctx, BodyStatsList.class);
		            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
	            }	                    
	        }
	    }
	}
	
	private void setTopTabs() {
		Button topTab4 = (Button) findViewById(R.id.top_tab4);
		Button topTab3 = (Button) findViewById(R.id.top_tab3);
		Button topTab2 = (Button) findViewById(R.id.top_tab2);
		Button topTab1 = (Button) findViewById(R.id.top_tab1);

		topTab4.setOnClickListener(mClickListener);
		topTab3.setOnClickListener(mClickListener);
		topTab2.setOnClickListener(mClickListener);
		topTab1.setOnClickListener(mClickListener);
		
		// Tab 1 stands for this screen; tapping it still starts a new BodyStatsView for the same
		// id.
		topTab1.setSelected(true);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // The header sits at position 0, so goals occupy positions 1 to length and the footer
	    // follows them. With 3 goals, position 2 opens goals[1], while position 0 (header) and 4
	    // (footer) are ignored.
	    if(position > 0 && position <= mBodyStat.getBodyStatGoals().length) {
	    	Intent i = new Intent(ctx, GoalsView.class);
	    	i.putExtra("_id", mBodyStat.getBodyStatGoals()[position - 1].getId());
	    	i.putExtra("type", mBodyStat.getBodyStatGoals()[position - 1].getType());
    		startActivity(i);
	    }
	}
	
	private void setListHeader() {
		// Inflated with no parent because the ListView takes ownership when it is added as a
		// header.
		headerView = mInflater.inflate(R.layout.bodystats_view_header, null);
		txtBodyStatName = (TextView) headerView.findViewById(R.id.bodyStatName);
		// The icon is placed as the left compound drawable of the name text.
		txtBodyStatName.setCompoundDrawablesWithIntrinsicBounds(mBodyStat.getBodyStatIcon(this, false), null, null, null);
		txtBodyStatDescription = (TextView) headerView.findViewById(R.id.bodyStatDescription);
		txtBodyStatDescription.setText(mBodyStat.getBodyStatDescription());
		TextView txtEdit = (TextView) headerView.findViewById(R.id.editButton);
		TextView txtAddGoal = (TextView) headerView.findViewById(R.id.addGoal);
		txtAddGoal.setOnClickListener(mClickListener);
		txtEdit.setOnClickListener(mClickListener);
		getListView().addHeaderView(headerView);
	}
	
	/**
	 * Runs again on every resume, so an edited name or description replaces the old text.
	 */
	private void populateListHeader() {
		txtBodyStatName.setText(mBodyStat.getBodyStatName());
		txtBodyStatDescription.setText(mBodyStat.getBodyStatDescription());
	}
	
	private void setListFooter() {
		footerView = mInflater.inflate(R.layout.bodystats_view_footer, null);
		getListView().addFooterView(footerView);
	}
			
	private void populateList() {
		GoalArrayAdapter mAdapter;
		// A new adapter is built on each call from the goal array currently held by mBodyStat.
		mAdapter = new GoalArrayAdapter(ctx, R.id.goalName, mInflater, mBodyStat.getBodyStatGoals());
		getListView().setAdapter(mAdapter);	
		// The empty-goals message lives in the header, which stays in the list even when there are
		// no goal rows.
		TextView emptyGoals = (TextView) headerView.findViewById(R.id.emptyGoals);
		if(mAdapter.isEmpty()) {
			emptyGoals.setVisibility(View.VISIBLE);
		} else {
			emptyGoals.setVisibility(View.GONE);
		}
	}
	
	public void launchEditBodyStat() {
		Intent i = new Intent(this, BodyStatsEdit.class);
		i.putExtra("_id", mBodyStat.getBodyStatId());
		startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);		
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}

	private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("BodyStats");
	}
	
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
	}
	
	/**
	 * One listener serves the four tabs and the two header buttons and dispatches on view id.
	 * FLAG_IGNORE_VIEW_SETTING makes the haptic pulse play even if the view has haptic feedback
	 * disabled.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			Intent i;
			switch (v.getId()) {
			case R.id.top_tab1:
				i = new Intent(getApplicationContext(), BodyStatsView.class);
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
			case R.id.addGoal:
				Intent a = new Intent(ctx, GoalsNewBodyStat.class);
				a.putExtra("_id", mBodyStat.getBodyStatId());
				startActivity(a);
				break;
			case R.id.editButton:
				// The edit click is recorded as an analytics event before the edit screen starts.
				tracker.trackEvent("Button", "Click", "Edit Bstat", 1);
				launchEditBodyStat();
				break;
			} 
		}
	};
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent i;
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
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	protected void onResume() {
		// PopulateList
		super.onResume();
		// The stat data is reloaded before the header and list are redrawn, so edits and new goals
		// made in other screens appear.
		mBodyStat.resetBodyStatData();
		populateListHeader();
		populateList();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Ends the tracking session begun in onCreate.
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database connection opened in onCreate; mBodyStat was built on this
		// adapter.
		mDbHelper.close();
	}
}
