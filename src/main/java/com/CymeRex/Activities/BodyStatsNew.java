/*
 * A form for creating a new body stat. The user types a name and description, picks a unit type
 * from a radio group, and Add stores the entry through a BodyStat object backed by the Dbadapter
 * connection opened in onCreate. The radio listener and getInstanceData keep BodyStat's type in
 * step with the checked button. onPause writes the typed text and the type to this activity's
 * private preferences, and onCreate reads them back, so a half-filled form survives leaving the
 * screen. Top tabs, menu items and, when the gesture preference is "on", recognised gestures start
 * other screens; onDestroy closes the database.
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

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStat;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class BodyStatsNew extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener {
    private Dbadapter mDbHelper;
    private GestureLibrary mLibrary;
    private LayoutInflater mInflater;
    /**
     * Holds the form's name, description and type; it is created in onCreate after the database is
     * opened, and every later step reads or writes it.
     */
    private BodyStat mBodyStat;

    /**
     * The activity itself, used as the Context for BodyStat, the gesture intents and the success
     * toast.
     */
    private final Context ctx = this;

    final AnalyticsHelper tracker = new AnalyticsHelper();

    private EditText txtBodyStatName, txtBodyStatDescription;
    private RadioGroup bodyStatUnitGroup;
    private Button btnAdd, btnClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodystats_new);
        AdHelper.setAdView(this);

        //==== Initialise Database connection
        mDbHelper = new Dbadapter(this);
        // The connection must be open before BodyStat is constructed, because BodyStat is given
        // mDbHelper; it stays open until onDestroy.
        mDbHelper.open();

        //==== Initialise Inflator
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //==== Create BodyStat Object
        mBodyStat = new BodyStat(mDbHelper, ctx, mInflater);

        //==== Set BodyStat default type to length
        mBodyStat.setBodyStatType("length");

        //==== Send page tracking event
        tracker.startTracker(this);
        tracker.trackPageView("BodyStats/New");

        //==== Initialise UI elements
        txtBodyStatName = (EditText) findViewById(R.id.bodyStatName);
        txtBodyStatDescription = (EditText) findViewById(R.id.newItemDescription);
        btnAdd = (Button) findViewById(R.id.add_button);
        btnClear = (Button) findViewById(R.id.clear_button);

        //==== Add listeners to buttons
        btnAdd.setOnClickListener(mClickListener);
        btnClear.setOnClickListener(mClickListener);

        //==== Initialise Radio Button Group
        bodyStatUnitGroup = (RadioGroup)findViewById(R.id.bodyStatRadioGroup);
        // The listener is registered before getInstanceData runs, so checking a button there also
        // fires onCheckedChanged, which sets the same type again.
        bodyStatUnitGroup.setOnCheckedChangeListener(mCheckedListener);

        //==== Set Label for top of page
        setSectionLabel();

        //==== Configure top tabs
        setTopTabs();

        //==== Get data from instance
        getInstanceData();

        //==== Setup Gesture listeners
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        String displayGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);
        // Only the exact string "on" enables gestures. Any other value hides the gesture trail and
        // registers no listener, so onGesturePerformed is never called and mLibrary stays null.
        if (displayGestures.equals("on"))
        {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // If the raw gesture library cannot be loaded, the screen is finished; finish()
            // returns, so the listener below is still added before the activity closes.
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

        // Only the best-scoring prediction is considered, and only when its score exceeds 1.0; for
        // example, a top score of 0.8 is ignored and nothing happens.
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
                // This starts another instance of this same screen on top. The current instance's
                // onPause saves the draft first, so the new one's onCreate reloads that draft from
                // the shared preferences.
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

            }
            else if("swipeRight".equals(action)) {
                Intent launchPreferencesIntent = new Intent(ctx, BodyStatsList.class);
                // With CLEAR_TOP, if a BodyStatsList is already in the task, the activities above
                // it, including this one, are finished and that list is brought forward rather
                // than a new one being stacked.
                launchPreferencesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchPreferencesIntent);
            }
        }
    }

	private void setTopTabs()
	{
		Button btnTopTab1 = (Button) findViewById(R.id.top_tab1);
        Button btnTopTab2 = (Button) findViewById(R.id.top_tab2);
        Button btnTopTab3 = (Button) findViewById(R.id.top_tab3);

        btnTopTab1.setOnClickListener(mClickListener);
        btnTopTab2.setOnClickListener(mClickListener);
        btnTopTab3.setOnClickListener(mClickListener);

        // Marks the third tab, which stands for this screen, as selected.
        btnTopTab3.setSelected(true);
	}

    /**
     * Handles the three top tabs and the two form buttons, dispatching on the clicked view's id;
     * any other id only gets the haptic feedback.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // FLAG_IGNORE_VIEW_SETTING plays the long-press vibration even on views whose own
            // haptic setting is off.
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            
            switch(v.getId())
            {
                case R.id.top_tab1:
                    Intent launchPreferencesIntent1 = new Intent(getApplicationContext(), BodyStatsOverview.class);
                    startActivity(launchPreferencesIntent1);
                    break;
                case R.id.top_tab2:
                    Intent launchPreferencesIntent2 = new Intent(getApplicationContext(), BodyStatsList.class);
                    startActivity(launchPreferencesIntent2);
                    break;
                case R.id.top_tab3:
                    Intent launchPreferencesIntent3 = new Intent(getApplicationContext(), BodyStatsNew.class);
                    startActivity(launchPreferencesIntent3);
                    break;
                case R.id.clear_button:
                    clear();
                    break;
                case R.id.add_button:
                    saveBodyStat();
            }
        }
    };
    
    public RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
    public void onCheckedChanged(RadioGroup rb, int checkedId) {
            // Reacts only to this form's group; a checked id not listed below leaves BodyStat's
            // type unchanged.
            if (rb==bodyStatUnitGroup) {
                switch(checkedId)
                {
                    case R.id.weightRadioButton:
                        mBodyStat.setBodyStatType("weight");
                    break;

                    case R.id.lengthRadioButton:
                        mBodyStat.setBodyStatType("length");
                    break;

                    case R.id.percentageRadioButton:
                        mBodyStat.setBodyStatType("percentage");
                    break;
                }
            }
        }
    };

    /**
     * Only the two text fields are emptied; the checked type and the values already copied into
     * mBodyStat stay as they are until the next save.
     */
    private void clear() {
        txtBodyStatName.setText("");
        txtBodyStatDescription.setText("");
    }

    private void saveBodyStat()
    {
        // The field text is copied into mBodyStat before validation, so the length check tests
        // what is currently typed.
        mBodyStat.setBodyStatName(txtBodyStatName.getText().toString());
        mBodyStat.setBodyStatDescription(txtBodyStatDescription.getText().toString());

        // An empty name shows a dialog and inserts nothing. A name made only of spaces passes,
        // because the text is not trimmed.
        if(mBodyStat.getBodyStatName().length() < 1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please enter a BodyStat name.")
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
            });

            builder.create();
            builder.show();
        }
        else if(mBodyStat.insertBodyStat() > 0)
        {
            // Reached only when insertBodyStat returned more than zero; any other result shows no
            // message and leaves the form as typed.
            Toast toast = Toast.makeText(ctx, "Your new BodyStat, " + mBodyStat.getBodyStatName() + ", has been added!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // Emptying the fields after a successful insert means the next onPause saves a blank
            // draft.
            clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // True for the three items handled here; any other item's result comes from the base class
        // instead.
        boolean handled = true;
		switch (item.getItemId()) {
            case R.id.menuHelp:
                Intent launchPreferencesIntent2 = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
                startActivity(launchPreferencesIntent2);
                break;
            case R.id.menuSettings:
                Intent launchPreferencesIntent1 = new Intent(getApplicationContext(), Settings.class);
                startActivity(launchPreferencesIntent1);
                break;
            case R.id.menuDashboard:
                Intent launchPreferencesIntent3 = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(launchPreferencesIntent3);
                break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
	}

    private void setSectionLabel()
    {
        TextView sectionLabelText = (TextView) findViewById(R.id.sectionLabel);

        sectionLabelText.setText("BodyStats");
    }

    @Override
    public void onSectionClick(View view) {
        super.onSectionClick(view);
        // A tap on the title-bar section always goes to the BodyStats section.
        TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS);
    }

    //==== Restore state saved when the activity was paused
    private void getInstanceData()
    {
        // getPreferences uses one file named after this activity class, so every instance of this
        // screen shares it; the keys must match those in saveInstanceData.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        txtBodyStatName.setText(settings.getString("txtBodyStatName", ""));
        txtBodyStatDescription.setText(settings.getString("txtBodyStatDescription", ""));

        // Seeds BodyStat with the same restored text; saveBodyStat copies the fields again before
        // inserting, so these values matter only until then.
        mBodyStat.setBodyStatName(settings.getString("txtBodyStatName", ""));
        mBodyStat.setBodyStatDescription(settings.getString("txtBodyStatDescription", ""));

        // The fallback "length" matches the default set in onCreate. An unrecognised stored value
        // matches no branch, leaving the radio group and the type as they were.
        String bodyStatType = settings.getString("bStatType", "length");

        if(bodyStatType.equals("weight"))
        {
            RadioButton typeCheckBox = (RadioButton)findViewById(R.id.weightRadioButton);
            mBodyStat.setBodyStatType("weight");
            typeCheckBox.setChecked(true);
        }
        else if(bodyStatType.equals("percentage"))
        {
            RadioButton typeCheckBox = (RadioButton)findViewById(R.id.percentageRadioButton);
            mBodyStat.setBodyStatType("percentage");
            typeCheckBox.setChecked(true);
        }
        else if(bodyStatType.equals("length"))
        {
            RadioButton typeCheckBox = (RadioButton)findViewById(R.id.lengthRadioButton);
            mBodyStat.setBodyStatType("length");
            typeCheckBox.setChecked(true);
        }
    }

    private void saveInstanceData()
    {
        //==== Get stored preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        //==== Save data to state
        editor.putString("txtBodyStatName", txtBodyStatName.getText().toString());
        editor.putString("txtBodyStatDescription", txtBodyStatDescription.getText().toString());
        // The saved type is read from mBodyStat, which the radio listener keeps current, not from
        // the radio group itself.
        editor.putString("bStatType", mBodyStat.getBodyStatType());

        //==== Commit data to properties
        editor.commit();
    }

    @Override

    protected void onPause() {
        super.onPause();
        // The draft is saved on every pause, including when this screen starts another one.
        saveInstanceData();
    }

    @Override
    protected  void onStop() {
        super.onStop();
        // Ends the tracking session that onCreate started.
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
