/*
 * Lists every body stat with its latest measurement, the one before it and the whole-number
 * percent change between them. A cursor from Dbadapter.getAllBodyStats is bound through the inner
 * CursorAdapter, and the list is rebuilt in every onResume so values entered on other screens
 * appear on return. For each row, the adapter runs a second query for that stat's entries and
 * reads the first two. Tapping a name opens the detail screen chosen by the user's default-tab
 * preference and passes the stat's _id. Weight and length unit labels come from preferences read
 * once in onCreate.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class BodyStatsOverview extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * These are read only in onCreate, so a unit change made while this activity is alive shows
     * only after it is recreated.
     */
    private String userWeightUnitPreference;
    private String userLengthUnitPreference;
	private GestureLibrary mLibrary;
	private mCursorAdapter adapter;
	/**
	 * Replaced on each populateList; the previous cursor is released there.
	 */
	private Cursor bodyStatsCursor;
	private Dbadapter mDbHelper;
    private final Context ctx = this;

    final AnalyticsHelper tracker = new AnalyticsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodystats_overview);

        //==== Initialise Database connection
        mDbHelper = new Dbadapter(this);
        // Must be open before onResume calls populateList; it is closed in onDestroy.
        mDbHelper.open();

        //==== Send page tracking event
        tracker.startTracker(this);
        tracker.trackPageView("BodyStats/Overview");

        //==== Get the user's preferred weight and length units
        userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
        userLengthUnitPreference = SelectedPreferences.getUserLengthUnitPreference(this);

        //==== Set page heading
        setSectionLabel();

        //==== Sets header ad div
        setListHeader();

        //==== Set button for top tabs
        setTopTabs();
        
        //==== Setup Gesture listeners
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        String displayGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);
        // As on the other BodyStats screens, any value other than "on" hides the gesture trail and
        // leaves mLibrary null.
        if (displayGestures.equals("on"))
        {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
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

    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // Ignored unless the top prediction scores above 1.0.
        if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
            String action = predictions.get(0).name;

            if ("newExercise".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, ExercisesNew.class);
                startActivity(launchPreferencesIntent);
            }
            else if ("newMuscleGroup".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, ExercisesNewMuscleGroup.class);
                startActivity(launchPreferencesIntent);
            }
            else if ("newBodyStat".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, BodyStatsNew.class);
                startActivity(launchPreferencesIntent);
            }
            else if ("newGoal".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, GoalsNew.class);
                startActivity(launchPreferencesIntent);
            }
            else if ("quicklog".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, QuickLog.class);
                startActivity(launchPreferencesIntent);
            }
            else if ("help".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, SettingsHelpQuickstart.class);
                startActivity(launchPreferencesIntent);
            }
            else if ("dashboard".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, Dashboard.class);
                startActivity(launchPreferencesIntent);
            }
            else if("swipeLeft".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, BodyStatsList.class);
                // CLEAR_TOP returns to an existing BodyStatsList in the task, finishing anything
                // stacked above it; swipeRight does nothing on this screen.
                launchPreferencesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchPreferencesIntent);
            }
            else if("swipeRight".equals(action)) {

            }
        }
    }

  //=== SET THE TOP TABS AND ATTACH LISTERNERS
  private void setTopTabs() {
     Button btnTopTab1 = (Button) findViewById(R.id.top_tab1);
     Button btnTopTab2 = (Button) findViewById(R.id.top_tab2);
     Button btnTopTab3 = (Button) findViewById(R.id.top_tab3);
     btnTopTab1.setOnClickListener(mClickListener);
     btnTopTab2.setOnClickListener(mClickListener);
     btnTopTab3.setOnClickListener(mClickListener);
     // The first tab stands for this screen, so it is shown as selected.
     btnTopTab1.setSelected(true);
  }

  /**
   * Only the three tab ids are handled; any other view gets the vibration and nothing else.
   */
  public View.OnClickListener mClickListener = new View.OnClickListener() {

      public void onClick(View v) {
          v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

          switch (v.getId()) {
              case R.id.top_tab1:
                  // Starts another instance of this overview on top of the current one.
                  Intent overviewIntent = new Intent(getApplicationContext(), BodyStatsOverview.class);
                  startActivity(overviewIntent);
                  break;
              case R.id.top_tab2:
                  Intent listIntent = new Intent(getApplicationContext(), BodyStatsList.class);
                  startActivity(listIntent);
                  break;
              case R.id.top_tab3:
                  Intent newIntent = new Intent(getApplicationContext(), BodyStatsNew.class);
                  startActivity(newIntent);
                  break;
          }
      }
  };

  //=== CREATES AND SETS THE HEADER AD DIV
  private void setListHeader() {
     // Adds the ad header to this screen's ListView.
     AdHelper.setListAdHeader(this, this.getListView());
  }

    //=== FUNCTION TO REFRESH BODYSTAT LIST
    private void populateList() {
       // The old cursor is kept so it can be released only after the new adapter is in place; on
       // the first resume it is null.
       Cursor previousCursor = bodyStatsCursor;
       bodyStatsCursor = mDbHelper.getAllBodyStats();
       // This runs on every resume, so each return builds a new cursor and adapter. Managed
       // cursors follow this activity's lifecycle, and the previous one is released below.
       startManagingCursor(bodyStatsCursor);

       adapter = new mCursorAdapter(this, bodyStatsCursor);

       // The new adapter is installed before the old cursor is closed, so the list is never left
       // bound to a closed cursor.
       setListAdapter(adapter);
       if (previousCursor != null) {
          stopManagingCursor(previousCursor);
          previousCursor.close();
       }
   }

  /**
   * Its fields are scratch values that each bindView call overwrites, not state kept per row.
   */
  public class mCursorAdapter extends CursorAdapter {
      Cursor getBodyStatsEntriesCursor;
       TextView txtName, txtCurrentMeasurement, txtPreviousMeasurement, txtPercentChange;
       String bodyStatUnitLabel, bodyStatType;
       float currentMeasurement, previousMeasurement;

      public mCursorAdapter(Context context, Cursor c) {
          super(context, c);
      }

      @Override
      public void bindView(View view, Context context, Cursor cursor) {

        txtName = (TextView)view.findViewById(R.id.bodyStatName);
        txtCurrentMeasurement = (TextView)view.findViewById(R.id.currentMeasurement);
        txtPreviousMeasurement = (TextView)view.findViewById(R.id.previousMeasurement);
        txtPercentChange = (TextView)view.findViewById(R.id.percentChange);

        //Set BodyStat _id to tagged row
        txtName.setTag(cursor.getLong(cursor.getColumnIndex("_id")));

        //Set BodyStat name as row label
        txtName.setText(cursor.getString(cursor.getColumnIndex("bStat")));

        bodyStatType = cursor.getString(cursor.getColumnIndex("measurementUnit"));

        // The label is chosen from the stored type; percentage stats use "%", and the other two
        // use the user's unit preferences.
        if(bodyStatType.length() > 0)
        {
          if(bodyStatType.equals("percentage"))
              bodyStatUnitLabel = "%";
          else if(bodyStatType.equals("weight"))
              bodyStatUnitLabel = userWeightUnitPreference;
          else if(bodyStatType.equals("length"))
              bodyStatUnitLabel = userLengthUnitPreference;
        }

        // A separate cursor per row; with "DESC", the first row read is taken as the current value
        // and the second as the previous one.
        getBodyStatsEntriesCursor = mDbHelper.getAllEntriesForBodyStat(cursor.getLong(cursor.getColumnIndex("_id")), "DESC");

        if(getBodyStatsEntriesCursor.getCount() > 0)
        {
            getBodyStatsEntriesCursor.moveToFirst();
            currentMeasurement = getBodyStatsEntriesCursor.getFloat(getBodyStatsEntriesCursor.getColumnIndex("bStatMeasurement"));

            getBodyStatsEntriesCursor.moveToNext();
            // With only one entry, the cursor moves past the end and the previous value becomes 0.
            if(!getBodyStatsEntriesCursor.isAfterLast())
                previousMeasurement = getBodyStatsEntriesCursor.getFloat(getBodyStatsEntriesCursor.getColumnIndex("bStatMeasurement"));
            else
                previousMeasurement = 0;

            // The float is joined straight to the label; for example, 12.5 with "%" shows "12.5%".
            txtCurrentMeasurement.setText(currentMeasurement + bodyStatUnitLabel);
            txtPreviousMeasurement.setText(previousMeasurement + bodyStatUnitLabel);

            // A zero previous value, whether from a missing second entry or a stored 0, shows "--"
            // instead of dividing by zero.
            if(previousMeasurement == 0)
                txtPercentChange.setText("--");
            else
                txtPercentChange.setText(((int) ((currentMeasurement - previousMeasurement)/previousMeasurement * 100)) + "%");
        }
        else
        {
            txtCurrentMeasurement.setText("--");
            txtPreviousMeasurement.setText("--");
            txtPercentChange.setText("--");
        }
        // The per-row entries cursor is not managed by the activity, so it is closed here on each
        // bind.
        getBodyStatsEntriesCursor.close();
      }

      @Override
      public View newView(Context context, Cursor cursor, ViewGroup parent) {

         LayoutInflater li = LayoutInflater.from(context);

         // Inflated against the parent for layout parameters but not attached; the adapter hands
         // it to the list.
         View v = li.inflate(R.layout.bodystats_row_overview, parent, false);

         // Binding here points txtName at this new row before its listener is attached;
         // CursorAdapter then calls bindView again for the same view.
         bindView(v, context, cursor);

          //Setup Listeners
          txtName.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  // The Long tag is turned into a string and parsed back to a long.
                  String tmp = "" + v.getTag();
                  long selectedBodyStatRow = Long.parseLong(tmp);
                  String tabPref = SelectedPreferences.getUserDefaultBodyStatTabPreference(ctx);

                  // BodyStatsView is the default; "view" or any unrecognised preference keeps it.
                  Intent launchPreferencesIntent = new Intent(ctx, BodyStatsView.class);
                  if(!tabPref.equals("view"))
                  {
                      if(tabPref.equals("log"))
                          launchPreferencesIntent = new Intent(ctx, BodyStatsLog.class);
                      else if(tabPref.equals("stats"))
                        launchPreferencesIntent = new Intent(ctx, BodyStatsStats.class);
                      else if(tabPref.equals("history"))
                          launchPreferencesIntent = new Intent(ctx, BodyStatsHistory.class);
                  }

                  // The receiving screen gets the stat's id as a long extra named "_id".
                  launchPreferencesIntent.putExtra("_id", selectedBodyStatRow);
                  startActivity(launchPreferencesIntent);
              }
          });
         
         return v;
      }
  }
    
    private void setSectionLabel()
    {
        TextView sectionLabelText = (TextView) findViewById(R.id.sectionLabel);
    	
        sectionLabelText.setText("BodyStats");
    }

    @Override
    public void onSectionClick(View view) {
        super.onSectionClick(view);
        TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the list always reflects the
        // current database.
        populateList();
    }

    @Override
    protected  void onStop() 
    {
        super.onStop();
        tracker.stopTracker();
    }

    @Override
    protected  void onDestroy()
    {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        mDbHelper.close();
    }
}
