/*
 * Shows the about screen: a tappable website line that opens a web address in whichever app the
 * system picks, and a set of change-log text views whose "[p]" markers are turned into line breaks
 * once, when the screen is created. Like the other settings screens, it starts page tracking in
 * onCreate and stops it in onStop, and it labels the header "Settings". Only when the gesture
 * preference is "on" does it load the gesture library and register itself, so that
 * onGesturePerformed can map a recognised gesture to another activity. The options menu and the
 * header tap lead to the dashboard, settings or help screens.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class SettingsAbout extends CymeRexActivity
    implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * Null when gestures are off; onGesturePerformed reads it only after onCreate has loaded it
     * and registered the listener.
     */
    private GestureLibrary mLibrary;

    /**
     * This activity, used as the Context for the Intents built in onGesturePerformed.
     */
    final private Context ctx = this;
    final AnalyticsHelper tracker = new AnalyticsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the parent onCreate method
        super.onCreate(savedInstanceState);

        // Set the activity with its layout
        setContentView(R.layout.settings_about);

        // Track the page views
        tracker.startTracker(SettingsAbout.this);
        tracker.trackPageView("SettingsAbout");

        // Set the header and title for this activity
        setSectionLabel();

        TextView txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        // Inside this anonymous listener, startActivity resolves to the enclosing activity's
        // method. Each tap parses the Uri again and sends it as an ACTION_VIEW Intent, leaving the
        // choice of app to the system.
        txtWebsite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.app-site.example");
                startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
            }
        });


        // Each view is fetched by its layout id. The local names do not always match the ids
        // (txtChangeEntry2 reads txtChangeEntry2_2, txtChangeEntry3_01 reads txtChangeEntry301),
        // so go by the id when adding or moving an entry.
        TextView txtChangeEntry2_17 =
            (TextView) findViewById(R.id.txtChangeEntry2_17);

        TextView txtChangeEntry2_171 =
            (TextView) findViewById(R.id.txtChangeEntry2_171);

        TextView txtChangeEntry2_18 =
            (TextView) findViewById(R.id.txtChangeEntry2_18);

        TextView txtChangeEntry2_19 =
            (TextView) findViewById(R.id.txtChangeEntry2_19);

        TextView txtChangeEntry2_191 =
            (TextView) findViewById(R.id.txtChangeEntry2_191);

        TextView txtChangeEntry2 =
            (TextView) findViewById(R.id.txtChangeEntry2_2);

        TextView txtChangeEntry2_02 =
            (TextView) findViewById(R.id.txtChangeEntry2_202);

        TextView txtChangeEntry3 =
            (TextView) findViewById(R.id.txtChangeEntry3);

        TextView txtChangeEntry3_01 =
            (TextView) findViewById(R.id.txtChangeEntry301);

        // Turn the [p] markers in the change log entries into line breaks
        String convertedEntry;

        // String.replace swaps every "[p]" for a space and a newline in the text the layout
        // supplied. For example, "Added goals[p]Fixed crash" becomes "Added goals \nFixed crash",
        // and text without the marker is set back unchanged.
        convertedEntry =
            txtChangeEntry3_01.getText().toString().replace("[p]", " \n");
        txtChangeEntry3_01.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry3.getText().toString().replace("[p]", " \n");
        txtChangeEntry3.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry2_02.getText().toString().replace("[p]", " \n");
        txtChangeEntry2_02.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry2.getText().toString().replace("[p]", " \n");
        txtChangeEntry2.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry2_191.getText().toString().replace("[p]", " \n");
        txtChangeEntry2_191.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry2_19.getText().toString().replace("[p]", " \n");
        txtChangeEntry2_19.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry2_18.getText().toString().replace("[p]", " \n");
        txtChangeEntry2_18.setText(convertedEntry);

        convertedEntry =
            txtChangeEntry2_171.getText().toString().replace("[p]", " \n");
        txtChangeEntry2_171.setText(convertedEntry);

        // The blocks are independent, so their order has no effect. An entry that is fetched above
        // but has no block here would show its "[p]" markers as typed.
        convertedEntry =
            txtChangeEntry2_17.getText().toString().replace("[p]", " \n");
        txtChangeEntry2_17.setText(convertedEntry);

        // The overlay catches the global gestures when the user has them
        // turned on; otherwise the gesture trail is hidden
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

        // Any value other than exactly "on" hides the trail and leaves mLibrary null.
        if (SelectedPreferences.getUserDisplayGesturesPreference(this)
            .equals("on")) {
            // These are the gesture items
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            if (!mLibrary.load()) {
                // finish() only requests closing; onCreate continues, and the listener is still
                // added.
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
        // Only the top-ranked prediction counts, and only if its score exceeds 1.0. For example,
        // "dashboard" at 2.5 opens Dashboard, while at 1.0 or below nothing happens. Unmatched
        // names fall through silently.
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
        // Only the text is set, so the header keeps the colour and typeface from the layout,
        // unlike the list-based Settings screen, which makes it white, serif and bold.
        TextView txtSectionLabel = (TextView) findViewById(R.id.sectionLabel);
        txtSectionLabel.setText("Settings");
    }

    /*
     * (non-Javadoc)
     * @see com.CymeRex.CymeRexActivity#onSectionClick(android.view.View)
     */
    public void onSectionClick(View v) {
        super.onSectionClick(v);

        // Runs after the base class has handled the tap and always goes to the settings section.
        TitleBar.goSection(this, TitleBar.SECTION_SETTINGS);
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
        // True for the three handled items; the default branch replaces it with the superclass's
        // answer.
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
            // Opens a new Settings screen on top of this one.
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
            // Unknown ids are deferred to the superclass's onOptionsItemSelected.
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
