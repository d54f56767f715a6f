package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Help index list. A list position, not its text, selects which help screen opens.
 */
public class SettingsHelp extends CymeRexListActivity
    implements GestureOverlayView.OnGesturePerformedListener {

    private GestureLibrary mLibrary;

    final private Context ctx = this;
    final AnalyticsHelper tracker = new AnalyticsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the parent onCreate method
        super.onCreate(savedInstanceState);

        // Set the activity with its layout
        setContentView(R.layout.settings_help);

        // Track the page views
        tracker.startTracker(SettingsHelp.this);
        tracker.trackPageView("SettingsHelp");

        // Set the header and title for this activity
        setSectionLabel();

        // The overlay catches the global gestures when the user has them
        // turned on; otherwise the gesture trail is hidden
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

        // Gestures are wired only when the preference is exactly "on"; otherwise mLibrary stays
        // null.
        if (SelectedPreferences.getUserDisplayGesturesPreference(this)
            .equals("on")) {
            // These are the gesture items
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // finish() does not end onCreate, so the listener is still added.
            if (!mLibrary.load()) {
                finish();
            }
            // The listener is registered only where mLibrary is loaded, so the recognize call
            // never meets a null library.
            gestures.addOnGesturePerformedListener(this);
        } else {
            gestures.setGestureVisible(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.gesture.GestureOverlayView.OnGesturePerformedListener#
     * onGesturePerformed (android.gesture.GestureOverlayView,
     * android.gesture.Gesture)
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions =
            mLibrary.recognize(gesture);
        // Only the top prediction with a score above 1.0 triggers an action.
        if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
            String action = predictions.get(0).name;
            if ("newExercise".equals(action)) {
                Intent nei = new Intent(ctx, ExercisesNew.class);
                startActivity(nei);
            } else if ("newMuscleGroup".equals(action)) {
                Intent nei = new Intent(ctx, ExercisesNewMuscleGroup.class);
                startActivity(nei);
            } else if ("newBodyStat".equals(action)) {
                Intent nei = new Intent(ctx, BodyStatsNew.class);
                startActivity(nei);
            } else if ("newGoal".equals(action)) {
                Intent nei = new Intent(ctx, GoalsNew.class);
                startActivity(nei);
            } else if ("quicklog".equals(action)) {
                Intent nei = new Intent(ctx, QuickLog.class);
                startActivity(nei);
            } else if ("help".equals(action)) {
                Intent nei = new Intent(ctx, SettingsHelpQuickstart.class);
                startActivity(nei);
            }  else if ("dashboard".equals(action)) {
                Intent nei = new Intent(ctx, Dashboard.class);
                startActivity(nei);
            } else if ("swipeLeft".equals(action)) {
              // Swipes do nothing on this screen
            } else if ("swipeRight".equals(action)) {
              // Swipes do nothing on this screen
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.CymeRex.CymeRexListActivity#onListItemClick(android.widget.
     * ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Set which object was selected and when clicked,
        // display the associated screen
        switch (position) {

        // Position 0 must be the gestures entry and position 1 the quickstart entry in the list.
        // Any other position opens nothing.
        case 0:
            Intent gestureIntent =
                new Intent(ctx, SettingsHelpGestures.class);
            startActivity(gestureIntent);
            break;

        case 1:
            Intent quickIntent =
                new Intent(ctx, SettingsHelpQuickstart.class);
            startActivity(quickIntent);
            break;
        }
    }

    /****************************** START MENU CODE  *******************************/

    // Called once when the menu is first created.  Used to add the
    // menu xml file into the menu screen
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();

        // Instead of adding items dynamically, the menu file should be
        // inflated...
        menuInflater.inflate(R.menu.menu, menu);

        // Returning true makes the menu show.
        return true;
    }

    /*
     *
     * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Stays true for the three handled items, marking the selection as consumed.
        boolean actionPerformed = true;
        item.getMenuInfo();

        switch (item.getItemId()) {

        case R.id.menuDashboard: {
            Intent launch =
                new Intent(getApplicationContext(),
                           Dashboard.class);
            startActivity(launch);
            break;
        }
        case R.id.menuSettings: {
            Intent launch =
                new Intent(getApplicationContext(),
                           Settings.class);
            startActivity(launch);
            break;
        }
        case R.id.menuHelp: {
            Intent launch =
                new Intent(getApplicationContext(),
                           SettingsHelpQuickstart.class);
            startActivity(launch);
            break;
        }
        default: {
            // Ids not handled above go to the parent's option handling, and its result is
            // returned.
            actionPerformed = super.onOptionsItemSelected(item);
            break;
        }
        }

        return actionPerformed;
    }

    /****************************** END MENU CODE *******************************/

    /**
     * Sets the header and title for this activity.
     */
    private void setSectionLabel() {
        TextView txtSectionLabel = (TextView) findViewById(R.id.sectionLabel);
        txtSectionLabel.setText("Settings");
        txtSectionLabel.setTextColor(Color.WHITE);
        // This list screen sets white serif bold on the label, as Settings does.
        txtSectionLabel.setTypeface(Typeface.SERIF, Typeface.BOLD);
    }

    /*
     * (non-Javadoc)
     * @see com.CymeRex.CymeRexListActivity#onSectionClick(android.view.View)
     */
    public void onSectionClick(View v) {
        super.onSectionClick(v);

        // The same section number, 7, is used across the settings screens.
        TitleBar.goSection(this, TitleBar.SECTION_SETTINGS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the tracker when it is no longer needed.
        tracker.stopTracker();
    }
}
