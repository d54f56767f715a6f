/*
 * Shows the four goal kinds as a list and opens the matching goal-creation screen when one is
 * tapped. onCreate builds the screen in a fixed order: layout, list ad footer, analytics page
 * view, section label, top tabs, the list adapter, and last the optional gesture overlay. The
 * labels in listRowLabels, the icons chosen in MyCustomAdapter.getView and the screens chosen in
 * onListItemClick all depend on the same position order, 0 to 3. Gestures, top tabs and the
 * options menu each start other activities. The analytics tracker started in onCreate is stopped
 * in onStop.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class GoalsNew extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {
	private GestureLibrary mLibrary;
    private LayoutInflater inflater;
	/**
	 * Row order here fixes the position numbers that getView uses for icons and onListItemClick
	 * uses for target screens, so adding or moving a label means changing both switches.
	 */
	private final String[] listRowLabels = { "Basic", "Weight Exercise", "Timed Exercise","BodyStat"};
	/**
	 * Refers to this activity, so Intents built inside the anonymous listener and the inner
	 * adapter can use it as their Context.
	 */
	private final Context ctx = this;
	private final AnalyticsHelper tracker = new AnalyticsHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goals_new);
		AdHelper.setListAdFooter(this,this.getListView());
		tracker.startTracker(this);
		tracker.trackPageView("Goals/New");		
        // Kept in a field because MyCustomAdapter.getView inflates rows with it; it must be set
        // before populateList attaches the adapter.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setSectionLabel();
		setTopTabs();
		populateList();
		
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);       
        // Gesture support follows the user's display preference, compared against the string "on".
        // When it is off, the library stays unloaded, no listener is added and strokes drawn on
        // the overlay are not shown.
        if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
	        // The activity is finished when the raw gesture set cannot be loaded.
	        if (!mLibrary.load()) {	           
	        	finish();
	        }        
	        gestures.addOnGesturePerformedListener(this);
		}else{
	        gestures.setGestureVisible(false);
		}		
	}	
	
    /**
     * Runs only when onCreate added this listener, which is also the only place mLibrary is
     * loaded. Only the first prediction is checked, and it must score above 1.0. A weaker match,
     * or a name with no branch below, does nothing. For example, a stroke recognised as
     * "dashboard" with score 3.2 starts Dashboard.
     */
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
	    ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
	    
	    // We want at least one prediction
	    if (predictions.size() > 0) {
	        Prediction prediction = predictions.get(0);
	        // We want at least some confidence in the result
	        if (prediction.score > 1.0) {
	            String action= prediction.name;
	            if ("newExercise".equals(action)) {
	            	Intent intent = new Intent(ctx, ExercisesNew.class);
	                startActivity(intent); 
	            }else if ("newMuscleGroup".equals(action)) {
	            	Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
	                startActivity(intent); 	                
		        }else if ("newBodyStat".equals(action)) {
	            	Intent intent = new Intent(ctx, BodyStatsNew.class);
	                startActivity(intent); 
	            } else if ("newGoal".equals(action)) {
	            	Intent intent = new Intent(ctx, GoalsNew.class);
	                startActivity(intent);  	                
	            } else if ("quicklog".equals(action)) {
	            	Intent intent = new Intent(ctx, QuickLog.class);
	                startActivity(intent);  	    
	            } else if ("help".equals(action)) {
	            	Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
	                startActivity(intent); 
	            } else if ("dashboard".equals(action)) {
	            	Intent intent = new Intent(ctx, Dashboard.class);
	                startActivity(intent); 	                                
	            } else if ("swipeRight".equals(action)) {
    		    	// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a GoalsList already in the task
    		    	// and drop the activities above it, instead of stacking a new copy.
    		    	Intent intent = new Intent(ctx, GoalsList.class);
    		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             	    startActivity(intent); 	                                
	            } 	    
	        }
	    }
	}	
    

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // Positions match listRowLabels: 0 Basic, 1 Weight Exercise, 2 Timed Exercise, 3 BodyStat.
	    // Any other position starts nothing.
	    switch(position) {
	    case 0:
	    	Intent basic = new Intent(ctx, GoalsNewBasic.class);
            startActivity(basic);   
	        break;
	    case 1:
	    	Intent exerciseWeight = new Intent(ctx, GoalsNewExerciseWeight.class);
            startActivity(exerciseWeight);   
	        break;
	    case 2:
	    	Intent exerciseTimed = new Intent(ctx, GoalsNewExerciseTimed.class);
            startActivity(exerciseTimed); 
	        break;
	    case 3:
	    	Intent bodystat = new Intent(ctx, GoalsNewBodyStat.class);
            startActivity(bodystat);  
	        break;
	        
	    } 
	}
		
	/**
	 * Draws each goal-kind row with its label and with an icon picked by position.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {
		private TextView txtGoalTypeLabel;
		private ImageView imgGoalIcon;
		private View row;
		public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {          
	         super(context, textViewResourceId, objects);          
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row passed in as convertView is reused. Only when none is given is
			// goals_row_new_goals inflated, with attachToRoot false because the ListView adds the
			// row itself.
			row = convertView;
			if (row == null) { 
				row = inflater.inflate(R.layout.goals_row_new_goals, parent, false); 
			}
			
			txtGoalTypeLabel = (TextView) row.findViewById(R.id.goalTypeName);
			imgGoalIcon = (ImageView) row.findViewById(R.id.goalImage);
			// Indexes listRowLabels directly, so valid positions are bounded by the four labels
			// given to the adapter in populateList.
			txtGoalTypeLabel.setText(listRowLabels[position]);
			
		    switch(position) {
		    case 0:
		    	imgGoalIcon.setImageResource(R.drawable.goals_icon_small);
		    	break;		    
		    case 1:
		    	imgGoalIcon.setImageResource(R.drawable.exercise_icon_small);
		    	break;
		    case 2:
		    	imgGoalIcon.setImageResource(R.drawable.stopwatch_icon_small);
		    	break;
		    case 3:
		    	imgGoalIcon.setImageResource(R.drawable.scale_icon_small);
		    	break;
		    } 
			return row; 
		}
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {            
			// FLAG_IGNORE_VIEW_SETTING plays the long-press vibration even on views whose own
			// haptic setting is off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);			
			switch (v.getId()) {
		        // Tab 1 and tab 2 open the same GoalsList screen and differ only in the listType
		        // extra, ACTIVE or COMPLETED.
		        case R.id.top_tab1:  
		        	Intent workoutsList = new Intent(ctx, GoalsList.class);
		        	workoutsList.putExtra("listType", GoalsList.ACTIVE);
		    	    startActivity(workoutsList);
		            break;
		        case R.id.top_tab2:        
		        	Intent templateList = new Intent(ctx, GoalsList.class);
		        	templateList.putExtra("listType", GoalsList.COMPLETED);
		        	startActivity(templateList);
		            break; 
		        case R.id.top_tab3: 
		        	// Tab 3 stands for this screen; tapping it starts a fresh GoalsNew on top of
		        	// the current one.
		        	Intent newGoal = new Intent(ctx, GoalsNew.class);
		        	startActivity(newGoal);
		            break;   			      
			} 
		}
	};
	
	private void setTopTabs() {
	    Button topTab1 = (Button) findViewById(R.id.top_tab1);
	    Button topTab2 = (Button) findViewById(R.id.top_tab2);
	    Button topTab3 = (Button) findViewById(R.id.top_tab3);
	    
	    topTab1.setOnClickListener(mClickListener);
	    topTab2.setOnClickListener(mClickListener);	
	    topTab3.setOnClickListener(mClickListener);	 
	    
	    // Marks tab 3 as selected so it shows as the current screen.
	    topTab3.setSelected(true);
	}

	private void populateList() {		
		
		// The labels array passed here supplies the item count, so the list shows exactly four
		// rows.
		setListAdapter(new MyCustomAdapter(this, R.id.goalTypeName, listRowLabels));		
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);			
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		    
    		case R.id.menuDashboard:
    			Intent dashboard = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(dashboard); 			
				break;     		    		
    		case R.id.menuSettings:          
    			Intent settings = new Intent(getApplicationContext(), Settings.class);
    			startActivity(settings); 
    			break;
    			
    		case R.id.menuHelp:
    			Intent help = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(help); 
				break;
    		default:      
    			// Ids other than the three handled above go to the base class's options handling,
    			// and its result is returned.
    			returnValue = super.onOptionsItemSelected(item);
    			break;   
		}
		return returnValue;
	}
	
	private void setSectionLabel(){
		TextView sectionLabel =  (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Goals");
	}	
	
	@Override	
	public void onSectionClick(View view){
		super.onSectionClick(view);
		TitleBar.goSection(this, TitleBar.SECTION_GOALS);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with startTracker in onCreate.
		tracker.stopTracker();
	}	
	
}
