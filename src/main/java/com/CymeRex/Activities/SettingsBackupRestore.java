/*
 * Offers two buttons that back up data or restore it from a backup, each guarded by a confirmation
 * dialog. onCreate builds the BackupData and RestoreData helpers, attaches one shared click
 * listener to both buttons, starts page tracking and, only when the gesture preference is "on",
 * loads the gesture library and listens for gestures. A button tap gives haptic feedback and shows
 * a YES/NO dialog that can't be dismissed any other way. YES on backup calls backupDataToSd; YES
 * on restore calls restoreData and hands its String result to onPostExecute. NO closes the dialog
 * with nothing else done. The options menu, the header tap and gestures lead to other screens, and
 * onStop stops the tracker.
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
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BackupData;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.RestoreData;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class SettingsBackupRestore extends CymeRexActivity
    implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * Both buttons are looked up in onCreate and share mClickListener, which tells them apart by
     * view id.
     */
    private Button backupButton;
    private Button restoreButton;

    final private Context ctx = this;
    /**
     * Started in onCreate before the page view is recorded, and stopped in onStop.
     */
    final AnalyticsHelper tracker = new AnalyticsHelper();

    /**
     * Loaded only when gestures are on; onGesturePerformed is registered in the same branch, so it
     * never runs while this is unset.
     */
    private GestureLibrary mLibrary;

    /**
     * Created in onCreate before the buttons get their listener, so the dialog callbacks that use
     * these helpers always find them set.
     */
    private BackupData backupData;
    private RestoreData restoreData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call the parent onCreate method
        super.onCreate(savedInstanceState);

        // Set the activity with its layout
        setContentView(R.layout.settings_backup_restore);

        // Track the page views
        tracker.startTracker(SettingsBackupRestore.this);
        tracker.trackPageView("SettingsBackupRestore");

        backupData = new BackupData();
        restoreData = new RestoreData();

        // Get the buttons from the layout
        backupButton = (Button) findViewById(R.id.backupButton);
        restoreButton = (Button) findViewById(R.id.restoreButton);

        // Set their on click listeners
        backupButton.setOnClickListener(mClickListener);
        // mClickListener is a field initialiser, so it already exists when onCreate runs, even
        // though it is declared further down the class.
        restoreButton.setOnClickListener(mClickListener);

        // Set the header and title for this activity
        setSectionLabel();

        // The overlay catches the global gestures when the user has them
        // turned on; otherwise the gesture trail is hidden
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);

        // Any value other than exactly "on" leaves gestures off and mLibrary null.
        if (SelectedPreferences.getUserDisplayGesturesPreference(this)
            .equals("on")) {
            // These are the gesture items
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            if (!mLibrary.load()) {
                // finish() does not end onCreate early; the listener is still registered after it.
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
        // Acts only on the highest-ranked prediction, and only when its score is above 1.0. For
        // example, "newGoal" at 4.0 opens GoalsNew, while an empty list or a best score of 0.7
        // does nothing.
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
     * Button Click Listener - Listens for events on the backup and
     * restore data buttons
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // FLAG_IGNORE_VIEW_SETTING makes the long-press buzz happen even if haptic feedback is
            // disabled on the view itself. It fires before either dialog is shown.
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

            // Only the two button ids have cases; any other id gets the buzz and nothing else.
            switch (v.getId()) {

            /* Backup button */
            case R.id.backupButton:
                // Build an alert dialog
                AlertDialog.Builder backupbuilder =
                    new AlertDialog.Builder(ctx);
                // Not cancellable, so the back key or a tap outside can't dismiss it; the user has
                // to choose YES or NO.
                backupbuilder.setCancelable(false);
                backupbuilder
                    .setMessage("Backing up your data will erase your previous backup and replace it with your current data."
                                + "  \n\nAre you sure you want to replace your backup with your current data?");
                backupbuilder.setPositiveButton("YES",
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog,
                                                                  int id) {
                                                  // Called on the main thread when YES is pressed,
                                                  // with the activity as its Context. Nothing here
                                                  // reports its outcome.
                                                  backupData.backupDataToSd(ctx);
                                              }
                                          });
                // Just close the dialog, leave the data alone
                backupbuilder.setNegativeButton("NO",
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog,
                                                                  int id) {
                                                  // An explicit cancel() still closes the dialog;
                                                  // setCancelable(false) only blocks the back key and
                                                  // outside taps.
                                                  dialog.cancel();
                                              }
                                          });

                // A new builder and dialog are made on every tap, so no dialog state carries over
                // from an earlier tap.
                AlertDialog backupalert = backupbuilder.create();
                backupalert.show();

                break;

            /* Restore button */
            case R.id.restoreButton:
                // Build an alert dialog
                AlertDialog.Builder restorebuilder =
                    new AlertDialog.Builder(ctx);
                // Also not cancellable, for the same reason as the backup dialog: only YES or NO
                // can close it.
                restorebuilder.setCancelable(false);
                restorebuilder
                    .setMessage("Restoring will erase any data you have currently saved and replaces "
                                + "it with your backup data.  \n\nAre you sure you want to replace your current data "
                                + "with your backup data?");
                restorebuilder.setPositiveButton("YES",
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog,
                                                                  int id) {
                                                  // restoreData runs first, and its String result goes
                                                  // straight into onPostExecute with the same Context.
                                                  // Both calls run one after the other on the main
                                                  // thread inside this click, so onPostExecute never
                                                  // sees a result before restoreData has returned.
                                                  String result =
                                                      restoreData.restoreData(ctx);
                                                  restoreData.onPostExecute(result, ctx);
                                              }
                                          });
                // Just close the dialog, leave the data alone
                restorebuilder.setNegativeButton("NO",
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog,
                                                                  int id) {
                                                  // Closes the dialog without touching either helper.
                                                  dialog.cancel();
                                              }
                                          });

                AlertDialog restorealert = restorebuilder.create();
                restorealert.show();

                break;
            }
        }
    };

    /**
     * Sets the header and title for this activity.
     */
    private void setSectionLabel() {
        TextView txtSectionLabel = (TextView) findViewById(R.id.sectionLabel);
        // Sets only the header text; its colour and typeface come from the layout.
        txtSectionLabel.setText("Settings");
    }

    /*
     * (non-Javadoc)
     * @see com.CymeRex.CymeRexActivity#onSectionClick(android.view.View)
     */
    public void onSectionClick(View v) {
        super.onSectionClick(v);

        // After the base class handles the header tap, this always moves to the settings section.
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
        // True for the three handled menu items; only the default branch asks the superclass.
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
            // Launches another Settings screen on top of this one.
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
            // Ids not handled above go to the superclass's onOptionsItemSelected, whose answer is
            // returned.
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
