/*
 * Runs a stopwatch on a Chronometer whose tick listener derives the elapsed milliseconds from the
 * chronometer base and renders them as hh:mm:ss in a separate text view. Its state is kept in two
 * places: the stopped flag in shared preferences (saveStatus) and a private file holding the
 * elapsed time and the base (saveTime). Both are written on stop, on reset and on every pause, and
 * onCreate reads them back. Because the base is on the elapsedRealtime clock, a watch that was
 * saved as running restarts from its saved base. Gesture navigation, the options menu and the
 * section title bar work as on the other tool screens.
 */
package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ToolsStopwatch extends CymeRexActivity implements GestureOverlayView.OnGesturePerformedListener{
	
	private Chronometer mChrono;
	private TextView timeDisplay;
	private Button startButton;
	private Button stopButton;
	private Button resetButton;
	/**
	 * Base on the elapsedRealtime clock that onCreate gives a running chronometer; recoverTime
	 * replaces it with the saved base when one can be read.
	 */
	private long initialBase;
	/**
	 * Elapsed milliseconds, recomputed on each tick from the chronometer base.
	 */
	private long elapsedTime;
	/**
	 * Mirrors the stored stopped flag once getStatus has run; the start and stop buttons change
	 * it.
	 */
	private boolean isStopped = false;
	
	private GestureLibrary mLibrary;
	private final Context ctx = this;
	
	final AnalyticsHelper tracker = new AnalyticsHelper();

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_stopwatch);
		tracker.startTracker(this);
		tracker.trackPageView("Tools/Stopwatch");
		
		setSectionLabel();
		
		// Default base of now, so a running watch with no saved base starts from zero.
		initialBase = SystemClock.elapsedRealtime();
		elapsedTime = 0;
		
		mChrono = (Chronometer) findViewById(R.id.chronoDisplay);
		mChrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() 
		{
			public void onChronometerTick(Chronometer arg0) 
			{
				// The display is always derived from the chronometer base, so moving the base, as
				// start and reset do, changes the shown time on the next tick.
				elapsedTime = SystemClock.elapsedRealtime() - arg0.getBase();
				showElapsedTime();
			}
		});
		
		timeDisplay = (TextView) findViewById(R.id.txtTimeDisplay);
		
		startButton = (Button) findViewById(R.id.startButton);
		stopButton = (Button) findViewById(R.id.stopButton);
		resetButton = (Button) findViewById(R.id.reset_button);
		startButton.setOnClickListener(mStartListener);
		stopButton.setOnClickListener(mStopListener);
		resetButton.setOnClickListener(mResetListener);
		
		// recoverTime must run before the first display, and getStatus must run before the
		// isStopped test below decides whether to start the chronometer.
		recoverTime();
		showElapsedTime();
		getStatus();
		
		if(!isStopped)
		{
			mChrono.setBase(initialBase);
			mChrono.start();
		}
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else{
			gestures.setGestureVisible(false);
		}		
	}
	
	private void getStatus()
	{
		isStopped = SelectedPreferences.getStopwatchStatus(this);
	}
	
	/**
	 * Example: elapsedTime 3725000 gives 3725 s, 62 min and 1 h, then 5 s and 2 min after the
	 * modulo, shown as "01:02:05".
	 */
	private void showElapsedTime()
	{
		// Zero or a negative value shows "00:00:00".
		if (elapsedTime > 0)
		{
			int seconds = (int) (elapsedTime / 1000);
			int minutes = seconds / 60;
			int hours = minutes / 60;
			seconds = seconds % 60;
			minutes = minutes % 60;
			String ssec;
			String smin;
			String shour;
			if (seconds < 10)
			{
				ssec = ":0" + seconds;
			}
			else
			{
				ssec = ":" + seconds;
			}
			if (minutes < 10)
			{
				smin = ":0" + minutes;
			}
			else
			{
				smin = ":" + minutes;
			}
			// Hours do not wrap and are padded only below 10, so 100 hours shows as "100:mm:ss".
			if (hours < 10)
			{
				shour = "0" + hours;
			}
			else
			{
				shour = "" + hours;
			}
			timeDisplay.setText(shour+smin+ssec);
		} else {
			timeDisplay.setText("00:00:00");
		}
	}
	
	/**
	 * Moves the base to now and zeroes the time, but leaves the running state alone, so a running
	 * watch keeps counting from zero. The cleared state is then saved.
	 */
	private final View.OnClickListener mResetListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			mChrono.setBase(SystemClock.elapsedRealtime());
			elapsedTime = 0;
			showElapsedTime();
			saveStatus();
			saveTime();
		}
	};
	
	private final View.OnClickListener mStartListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			// A stopped watch reloads the saved time first; a running one keeps its current time.
			// The base is then set so the chronometer reads elapsedTime immediately and counts on
			// from there.
			if (isStopped)
			{
				recoverTime();
			}
			isStopped = false;
			showElapsedTime();
			mChrono.setBase(SystemClock.elapsedRealtime() - elapsedTime);
			mChrono.start();			
		}
	};
	
	/**
	 * Freezes the chronometer. elapsedTime keeps its value from the last tick, and that value is
	 * what saveTime writes.
	 */
	private final View.OnClickListener mStopListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			mChrono.stop();
			isStopped = true;	
			saveStatus();
			saveTime();
		}
	};
	
	/**
	 * Stores isStopped under "watch"; commit writes it before returning.
	 */
	public void saveStatus()
	{
	    SharedPreferences settings = SelectedPreferences.getPreferences(getApplicationContext());
	    SharedPreferences.Editor preferenceEditor = settings.edit();
	    preferenceEditor.putBoolean("watch", isStopped);
	    preferenceEditor.commit();
	}
	    
	/**
	 * Writes the record "negated elapsed ms # base #"; for example, elapsedTime 5000 and base
	 * 120000 give "-5000#120000#".
	 */
	public void saveTime() 
	{
		long currentBase = mChrono.getBase();
        String time = (-1 * elapsedTime) + "#" + currentBase + "#";
        try {        	
            // MODE_PRIVATE replaces any earlier contents, so the file always holds one record.
            FileOutputStream fos = openFileOutput("stopwatch", MODE_PRIVATE);
            fos.write(time.getBytes());
            fos.close();
        } catch (IOException e) {
        	// A write failure is shown to the user as a long toast with the exception text.
        	Toast.makeText(this, ""+e, Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Overwrites elapsedTime and initialBase from the saved file. If the file is missing or cannot
	 * be read, the IOException is swallowed and both fields keep their values.
	 */
	public void recoverTime() 
	{
        try {
            FileInputStream fis = openFileInput("stopwatch");
            InputStreamReader isr = new InputStreamReader(fis);
            // the first byte of the file is consumed and used as the buffer size
            char[] inputBuffer = new char[fis.read()];
            isr.read(inputBuffer);
            String s = new String(inputBuffer);
            try{
            	// The fields are read back exactly as written, so parts[0] holds the negated
            	// elapsed time. An empty field is skipped, and an unparseable one falls back to 0
            	// or to now. If there are fewer than two parts, the caught exception keeps
            	// whatever was set so far.
            	String[] parts = s.split("#");            	
            	if(parts[0].length() > 0)
            	{
            		try{
                	elapsedTime = Long.parseLong(parts[0]);
            		} catch (NumberFormatException e) {
            			elapsedTime = 0;
            		}
            	}
            	if(parts[1].length() > 0)
            	{
            		try{
            		initialBase = Long.parseLong(parts[1]);
            		} catch (NumberFormatException e) {
            			initialBase = SystemClock.elapsedRealtime();
            		}
            	}
            } catch (ArrayIndexOutOfBoundsException e) {
            	
            }            
            fis.close();
        } catch (IOException e) {
        }
	}
	
	/**
	 * Same gesture-to-screen mapping as the other tools: only the top prediction with a score
	 * above 1.0 is used, and unknown names are ignored.
	 */
	public void onGesturePerformed(GestureOverlayView v, Gesture g) {
		ArrayList<Prediction> predictions = mLibrary.recognize(g);

		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;
			if("newExercise".equals(action)){
				Intent nextDisplay = new Intent(ctx, ExercisesNew.class);
				startActivity(nextDisplay);
			} else if("newMuscleGroup".equals(action)){
				Intent nextDisplay = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(nextDisplay);	
			} else if("newBodyStat".equals(action)){
				Intent nextDisplay = new Intent(ctx, BodyStatsNew.class);
				startActivity(nextDisplay);
			} else if("newGoal".equals(action)){
				Intent nextDisplay = new Intent(ctx, GoalsNew.class);
				startActivity(nextDisplay);
			} else if("quicklog".equals(action)){
				Intent nextDisplay = new Intent(ctx, QuickLog.class);
				startActivity(nextDisplay);
			} else if("help".equals(action)) {
				Intent nextDisplay = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(nextDisplay);
			} else if("dashboard".equals(action)) {
				Intent nextDisplay = new Intent(ctx, Dashboard.class);
				startActivity(nextDisplay);
			}
		}		
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	/**
	 * The three known items open their screens and return true; other items are passed to the
	 * superclass options handler.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnState = true;
        switch (item.getItemId())
        {
            case R.id.menuDashboard:
                Intent goDashboard = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(goDashboard);
                break;
            case R.id.menuSettings:
                Intent goSettings = new Intent(getApplicationContext(), Settings.class);
                startActivity(goSettings);
                break;
            case R.id.menuHelp:
                Intent goHelp = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
                startActivity(goHelp);
                break;
            default:
            	returnState = super.onOptionsItemSelected(item);
            	break;
        }
        return returnState;
    }
		
	private void setSectionLabel() {
		TextView textview = (TextView) findViewById(R.id.sectionLabel);
		textview.setText("Tools");
	}

	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_TOOLS);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping and saving on every pause stores the current base and flag. A running watch is
		// saved as running, so onCreate or onResume restarts it on return.
		mChrono.stop();
		saveStatus();
		saveTime();
	}
	
	@Override
	protected void onResume() {
		// isStopped is still in memory here, so a watch that onPause stopped while it was running
		// starts again on return.
		super.onResume();
		if(!isStopped)
		{
			mChrono.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the tracking session that onCreate started.
		tracker.stopTracker();
	}
}
