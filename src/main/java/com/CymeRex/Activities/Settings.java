/*
 * Shows the settings list screen and sends the user on to other screens: a tapped list row, a
 * recognised gesture or an options menu item each starts another activity through an Intent.
 * onCreate sets the layout, begins page tracking and labels the header. Only when the user's
 * gesture preference is "on" does it load the gesture library and register this activity as the
 * overlay's listener. The library field is written in onCreate and read in onGesturePerformed,
 * which is reached only through that same registration. onStop stops the tracker that onCreate
 * started.
 */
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

public class Settings extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * Holds the gestures loaded from the raw resource. It stays null when gestures are turned off,
     * but then no listener is registered, so onGesturePerformed, its only reader, is not called.
     */
    private GestureLibrary mLibrary;

    /**
     * The activity itself, kept in a field so the Intents built in the gesture handler can name
     * this screen as their Context.
     */
    final private Context ctx = this;
    final AnalyticsHelper tracker = new AnalyticsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the parent onCreate method
        super.onCreate(savedInstanceState);

        // Set the activity with its layout
        setContentView(R.layout.settings);

        // Track the page views
        tracker.startTracker(Settings.this);
        tracker.trackPageView("Settings");

        // Set the header and title for this activity
        setSectionLabel();

        // The overlay catches the global gestures when the user has them
        // turned on; otherwise the gesture trail is hidden
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

        // The preference is compared as an exact string, so any value other than "on" (for example
        // "On") hides the gesture trail and leaves mLibrary null.
        if (SelectedPreferences.getUserDisplayGesturesPreference(this)
            .equals("on")) {
            // These are the gesture items
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            if (!mLibrary.load()) {
                // finish() only asks for the activity to close; onCreate carries on, so the
                // listener below is still added.
                finish();
            }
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
        // Only the first prediction is used, which the recogniser orders by highest score, and it
        // must score above 1.0. For example, a top match named "help" at 3.2 opens the quick-start
        // help, while the same match at 0.9, or an empty list, does nothing. A name with no branch
        // below is ignored.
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
            }
        }
    }

    /**
     * Sets the header and title for this activity.
     */
    private void setSectionLabel() {
        TextView txtSectionLabel = (TextView) findViewById(R.id.sectionLabel);
        txtSectionLabel.setText("Settings");
        txtSectionLabel.setTextColor(Color.WHITE);
        txtSectionLabel.setTypeface(Typeface.SERIF, Typeface.BOLD);
    }

    /*
     * (non-Javadoc)
     * @see com.CymeRex.CymeRexListActivity#onSectionClick(android.view.View)
     */
    public void onSectionClick(View v) {
        super.onSectionClick(v);

        // After the base class has handled the header tap, this unconditionally sends the user to
        // the settings section through TitleBar.
        TitleBar.goSection(this, TitleBar.SECTION_SETTINGS);
    }

    /**
     * Upon a list item being clicked, load the screen which it selects
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Stays null when the row's text matches none of the four labels below, and in that case
        // nothing is started.
        Intent launch = null;

        // Rows are told apart by their displayed text, not their position, so each label below
        // must equal the item's toString() exactly, including case and the slash.
        String selection = l.getItemAtPosition(position).toString();

        if (selection.equals("Backup/Restore Data")) {
            launch =
                new Intent().setClass(this, SettingsBackupRestore.class);
            startActivity(launch);
        }

        if (selection.equals("Preferences")) {
            launch =
                new Intent().setClass(this, SettingsPreferences.class);
            startActivity(launch);
        }

        if (selection.equals("Help")) {
            launch =
                new Intent().setClass(this, SettingsHelp.class);
            startActivity(launch);
        }

        if (selection.equals("About/ChangeLog")) {
            launch =
                new Intent().setClass(this, SettingsAbout.class);
            startActivity(launch);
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

        return true;
    }


    /*
     *
     * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Starts true so the three handled items report the event as consumed; only the default
        // branch takes its value from the superclass.
        boolean actionPerformed = true;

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
            // Starts a fresh Settings activity even when the item is picked from this screen.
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
            // Items not handled above are passed to the superclass's onOptionsItemSelected, whose
            // result becomes the return value.
            actionPerformed = super.onOptionsItemSelected(item);
            break;
        }
        }

        return actionPerformed;
    }

    /****************************** END MENU CODE *******************************/

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the tracker when it is no longer needed.
        tracker.stopTracker();
    }
}
