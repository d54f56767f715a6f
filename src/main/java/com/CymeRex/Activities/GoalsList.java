/*
 * Shows the user's goals as a list that can be switched between active and completed ones, and
 * routes every action on a goal to another screen or to the database. The field listType picks the
 * list, and populateList reloads it from the Dbadapter whenever the tabs, swipe gestures, onResume
 * or a delete or completion change what should be shown. Each row's icon opens a QuickAction
 * popup, and the popup's shared action items act on whatever row id was stored in quickActionRowId
 * when it opened. Context-menu and options-menu choices both arrive in onMenuItemSelected, and the
 * view and edit paths both go through setIntentExtras, which also starts the activity. The
 * database helper is opened in onCreate and closed in onDestroy, so all cursor work happens
 * between those calls.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.ActionItem;
import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.GoalBase;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.QuickAction;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;

public class GoalsList extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {
	
	private Bundle extras;
	
	/**
	 * Holds ACTIVE or COMPLETED; it is set from the launching intent, the tabs or a swipe, and
	 * populateList reads it to pick the query and tab highlight.
	 */
	private int listType;
	/*
	 * db specific stuff
	 */
	private Dbadapter mDbHelper;
	/**
	 * Cursor currently behind the list; populateList replaces it and closes the one it held
	 * before.
	 */
	private Cursor goalsCursor;
	private mCursorAdapter adapter;
	
	// Our Top Tabs
	private Button topTab1;
    private Button topTab2;
    public static final int ACTIVE = 0;
	public static final int COMPLETED = 1;
	
	private TextView emptyList;
	
	// quickaction stuff
		private final int EDIT_ID = 1;
		/**
		 * Context-menu item ids 1 to 3; onMenuItemSelected tells them apart from the options-menu
		 * resource ids in the same switch.
		 */
		private final int DELETE_ID = 2;
		private final int NEW_GOAL_ID = 3;
		/**
		 * The activity itself, kept so anonymous listeners can build intents and dialogs without
		 * referring to the outer class.
		 */
		private final Context ctx = this;
		/**
		 * The four items are built once in setActionItems and added to every new QuickAction, so
		 * their click handlers must read the target row from quickActionRowId rather than capture
		 * it.
		 */
		private final ActionItem viewAction = new ActionItem();
		private final ActionItem editAction = new ActionItem();
		private final ActionItem completedAction = new ActionItem();
		private final ActionItem deleteAction = new ActionItem();
		/**
		 * Popup most recently opened from a row icon; the completed and delete actions dismiss it
		 * after changing the database.
		 */
		private QuickAction qa;
		/**
		 * Row id of the goal whose icon opened the current popup, read later by every quick action
		 * item.
		 */
		private long quickActionRowId;
		
		// analytics
		private final AnalyticsHelper tracker = new AnalyticsHelper();
		
		 /**
		  * Read once in onCreate, so a change in settings reaches the rows only when this activity
		  * is created again.
		  */
		 private String userDateFormatPreference;
		 /**
		  * Loaded only when the gesture preference is "on"; otherwise no listener is added, so
		  * onGesturePerformed never reads it.
		  */
		 private GestureLibrary mLibrary;
		
		/**
		 * Sets up the layout, database, ads, analytics, tabs, quick actions and gestures, but does
		 * not fill the list; onResume runs after this and calls populateList.
		 */
		@Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.goals);
		    	mDbHelper = new Dbadapter(this);
		        mDbHelper.open();
		        
		      /*
		        * Ad stuff
		        */
		       AdHelper.setListAdHeader(this, getListView());
		       
		       userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
		       
		       // Analytics
		       tracker.startTracker(this); 
		       tracker.trackPageView("Goals/List");
		       
		       emptyList = (TextView) findViewById(android.R.id.empty);
		       
		     //get our intent and set the listType
		       extras = getIntent().getExtras();
		       if (extras != null) {
		       	// A missing "listType" extra falls back to ACTIVE, the same as having no extras at
		       	// all.
		       	listType = extras.getInt("listType", ACTIVE);	
		       } else {
		       	listType = ACTIVE;
		       }
		       
		       setSectionLabel();
		       setTopTabs();
		       setActionItems();
		       registerForContextMenu(getListView());
		       
		       // Gestures
		       final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		       if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
		    	   mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
				     // If the gesture resource cannot be loaded the activity finishes, but the
				     // listener below is still added before the finish takes effect.
				     if (!mLibrary.load()) {
				    	 finish();
				     }
				     // Now add the read listener to the gesture lib, so we can listen for gesture events
				        gestures.addOnGesturePerformedListener(this);
		       } else {
		    	   // With gestures off, the overlay stays in the layout but draws no strokes.
		    	   gestures.setGestureVisible(false);
		       }
		       
		 }
		 
		 // Gestures
		 @Override
		 public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
				// The library returns its predictions best first, so only the top one is checked.
				ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
				
				// We want at least one prediction
				if (predictions.size() > 0)
				{
					Prediction prediction = predictions.get(0);
					// We want at least some confidence in the result
					if (prediction.score > 1.0)
					{
						String action = prediction.name;
						
						/*
						 * Create a new exercise
						 */
						if ("newExercise".equals(action)) {
							Intent intent = new Intent(ctx, ExercisesNew.class);
							startActivity(intent);
						}
						/*
						* Create a new muscle group
						*/
						else if ("newMuscleGroup".equals(action)) {
							Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
							startActivity(intent);
						}
						/*
						* Create a new body stat
						*/
						else if ("newBodyStat".equals(action)) {
							Intent intent = new Intent(ctx, BodyStatsNew.class);
							startActivity(intent);
						}
						/*
						* Create a new goal
						*/
						else if ("newGoal".equals(action)) {
							Intent intent = new Intent(ctx, GoalsNew.class);
							startActivity(intent);
						}
						/*
						* Quicklog dialog
						*/
						else if ("quicklog".equals(action)) {
							Intent intent = new Intent(ctx, QuickLog.class);
							startActivity(intent);
						}
						/*
						* Help
						*/
						else if ("help".equals(action)) {
							Intent intent = new Intent(ctx, SettingsHelpQuickstart.class);
							startActivity(intent);
						}
						/*
						* Dashboard
						*/
						else if ("dashboard".equals(action)) {
							Intent intent = new Intent(ctx, Dashboard.class);
							startActivity(intent);
						}
						/*
						 * Swipe left
						 */
						else if ("swipeLeft".equals(action)) {
							// Swipe left from the active goals tab = go to completed
		            		if (listType == ACTIVE) {
		            			listType = COMPLETED;
			            		populateList();
			            	}
						}
						/*
						 * Swipe right
						 */
						 else if ("swipeRight".equals(action)) {
							// Active Goals
			            	if (listType == COMPLETED) {
			            		listType = ACTIVE;	
			            		populateList();
			            	}
						 }
						
					}
				}
			}
		
		// create our top tabs
		private void setTopTabs() {
			// The first two tabs switch the list and the third opens the new-goal screen, all
			// through mClickListener.
			topTab1 = (Button) findViewById(R.id.top_tab1);
	        topTab2 = (Button) findViewById(R.id.top_tab2);
	        Button  topTab3 = (Button) findViewById(R.id.top_tab3);
	        
	        topTab1.setOnClickListener(mClickListener);
	        topTab2.setOnClickListener(mClickListener);
	        topTab3.setOnClickListener(mClickListener);
	        
	        // Set tab1 as active
	        topTab1.setSelected(true);
		}     

	    /*
	     * Define our quick action items
	     */
		private void setActionItems() {
			// Let's set up our quick action items
			viewAction.setTitle("View");
			viewAction.setIcon(getResources().getDrawable(R.drawable.goals_icon_small));
			viewAction.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					// FLAG_IGNORE_VIEW_SETTING makes the buzz happen even if the view has haptic
					// feedback disabled.
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "GoalsView", 1);
					// Uses the row id stored when the popup was opened, not anything from the
					// clicked view.
					launchViewGoal(quickActionRowId);
				}
			});
			
			editAction.setTitle("Edit");
			editAction.setIcon(getResources().getDrawable(R.drawable.edit_icon_small));
			editAction.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					launchEditGoal(quickActionRowId);
				}
			});
			
			completedAction.setTitle("Completed!");
			completedAction.setIcon(getResources().getDrawable(R.drawable.goals_icon_small_completed));
			completedAction.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					Calendar mCalendar = Calendar.getInstance();
					// The completion time is the current time in milliseconds; the flag value 1
					// marks the goal as completed.
					long dateCompleted = mCalendar.getTimeInMillis();
					
					mDbHelper.setGoalCompleted(quickActionRowId, 1L, dateCompleted);
					// Let the user know the goal was completed
			        if (dateCompleted > 0) {
			        	Toast toast = Toast.makeText(getApplicationContext(), "Congratulations on your achievement!", Toast.LENGTH_SHORT);
			    		toast.setGravity(Gravity.CENTER, 0, 0);
			    		toast.show();
			    		qa.dismiss();
			    		populateList();
			        }
			}
});
			
			deleteAction.setTitle("Delete");
			deleteAction.setIcon(getResources().getDrawable(R.drawable.x_red));
			deleteAction.setOnClickListener(new View.OnClickListener() {							
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this Goal? \n\nWARNING! All associated data for this goal will be lost!");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// This path deletes through GoalBase, while the context menu and the
							// row delete button call mDbHelper.deleteGoal directly.
							GoalBase mGoal = new GoalBase(mDbHelper, quickActionRowId);
							mGoal.deleteGoal();
							qa.dismiss();
							// The cursor is requeried before populateList swaps in a fresh cursor,
							// so the list still shows current rows in the meantime.
							goalsCursor.requery();
							populateList();
							return;
						}
					});

					builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling also reloads the list, although nothing in the database
							// changed.
							dialog.cancel();
							goalsCursor.requery();
							populateList();
							return;
						}
					});
					
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
			
		}
    
  // controller for our top tabs
      private final View.OnClickListener mClickListener = new View.OnClickListener() {
    		// Every tab press vibrates even if the view has haptic feedback turned off.
    		public void onClick(View v) {
    			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    			switch (v.getId()) {
    	        case R.id.top_tab1:
    	        	listType = ACTIVE;
    	        	populateList();
    	            break;
    	        case R.id.top_tab2:
    	        	listType = COMPLETED;
    	        	populateList();
    	            break;
    	        case R.id.top_tab3:
    	        	Intent launch = new Intent(ctx, GoalsNew.class);
		        	startActivity(launch);
    	        	break;
    			}
    			
    		}
      };

	    /**
	     * Swaps in a new cursor and adapter for listType, then releases the old cursor; the old
	     * one is closed only after setListAdapter, so the list is never left bound to a closed
	     * cursor.
	     */
	    private void populateList() {
			
			Cursor previousCursor = goalsCursor;
			// Load the goals for the current list type
			switch(listType) {
				case ACTIVE:
					topTab2.setSelected(false);
					topTab1.setSelected(true);
					emptyList.setText("There are no active goals.");
					goalsCursor = mDbHelper.getActiveGoals();
		        	// Letting the activity manage the cursor keeps it in step with the activity
		        	// lifecycle until it is released below.
		        	startManagingCursor(goalsCursor);
				break;
				case COMPLETED:
					topTab2.setSelected(true);
					topTab1.setSelected(false);
					emptyList.setText("There are no completed goals.");
					// lets get the Completed Goals
					goalsCursor = mDbHelper.getCompletedGoals();
					startManagingCursor(goalsCursor);
				break;
			}
			
			// A new adapter is built on every reload rather than swapping the cursor inside the
			// old adapter.
			adapter = new mCursorAdapter(this, goalsCursor);
		    setListAdapter(adapter);
		    // Null only on the first load after onCreate, when there is no earlier cursor to
		    // close.
		    if (previousCursor != null) {
		    	stopManagingCursor(previousCursor);
		    	previousCursor.close();
		    }
		    
		}

		@Override
		protected void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			
			// The id passed here is the row's _id value from the cursor, which CursorAdapter
			// reports as the item id.
			launchViewGoal(id);		
			
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
								ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// Items are added with ids 1 to 3 and order 1 to 3 and are handled in
			// onMenuItemSelected.
			menu.add(0, EDIT_ID, 1, "Edit");
			menu.add(0, DELETE_ID, 2, "Delete");
			menu.add(0, NEW_GOAL_ID, 3, "New Goal");
		}
		
		
		// create the menu
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
		    
			inflater.inflate(R.menu.menu, menu);
		    
		    return true;
		}
	
	/**
	 * Handles the context-menu ids and the options-menu resource ids in one switch; context items
	 * carry an AdapterContextMenuInfo whose id is the long-pressed row's _id.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
	        case EDIT_ID:
	        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    		long rowId = info.id;
	        	Intent intent = new Intent(getApplicationContext(), GoalsEdit.class);
	        	intent.putExtra("_id", rowId);
	    		// setIntentExtras adds the goal type and starts GoalsEdit itself, so no
	    		// startActivity call follows here.
	    		setIntentExtras(intent, rowId);
	            return true;
	        case DELETE_ID:
	        	AdapterView.AdapterContextMenuInfo information = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	            
	    		final long rowId1 = information.id;
	    		
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setCancelable(false);
				builder.setMessage("Are you sure you want to delete this Goal? \n\nWARNING! All information about this goal will be lost!");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Deletes through the helper with the row id captured as a final local, so
						// the dialog acts on the long-pressed row even if other rows are pressed
						// later.
						mDbHelper.deleteGoal(rowId1);
						goalsCursor.requery();
						populateList();
					}
				});

				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				return true;
	        case NEW_GOAL_ID:
	            Intent launch = new Intent(ctx, GoalsNew.class);
		        tracker.trackEvent("Context Menu", "Click", "New Goal", 1);
		        startActivity(launch);
		        return true;
	        case (R.id.menuDashboard):
				Intent intentDashboard = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(intentDashboard);
				return true;
			case (R.id.menuSettings):
				Intent intentSettings = new Intent(getApplicationContext(), Settings.class);
				startActivity(intentSettings);
				return true;
			case (R.id.menuHelp):
				Intent helpIntent = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(helpIntent);
				return true;
	    }

	    // Ids not matched above, such as other options-menu entries, go to the superclass handler.
	    return super.onOptionsItemSelected(item);
	}
	
	// set out common intent Extras
    private void setIntentExtras(Intent launch, long rowId) {
    	
    	// Add the row id
		launch.putExtra("_id", rowId);

		// initialize our cursor
		Cursor getGoalCursor = mDbHelper.getGoal(rowId);
		
		// Pass the goal type, falling back to general
		try {
	        // Passes the stored goalType; if the goal has no row, or reading it throws, the type
	        // falls back to "general".
	        if ((getGoalCursor.getCount()) > 0) {
				
				launch.putExtra("type", getGoalCursor.getString(getGoalCursor.getColumnIndex("goalType")));
			} else {
				launch.putExtra("type", "general");
			}
		} catch (Exception e) {
			launch.putExtra("type", "general");
		} finally {
			// The finally block closes the cursor and starts the activity, so the target screen
			// opens even when the type lookup fails.
			getGoalCursor.close();
			startActivity(launch);
		}
    }
    
    /**
     * Opens GoalsView for the given row, with the id and goal type added by setIntentExtras.
     */
    private void launchViewGoal(long rowId) {


    	Intent launch = new Intent(ctx, GoalsView.class);
    	
    	setIntentExtras(launch, rowId);
    	
	}
    
    /**
     * Opens GoalsEdit in the same way as launchViewGoal.
     */
    private void launchEditGoal(long rowId) {

    	Intent launch = new Intent(ctx, GoalsEdit.class);
    	
    	setIntentExtras(launch, rowId);

	}
	
	/**
	 * Binds goal rows to the row_goals layout; its view fields are shared by all rows and
	 * overwritten on each bind, so they only refer to the row bound most recently.
	 */
	public class mCursorAdapter extends CursorAdapter {
		
		public mCursorAdapter(Context context, Cursor c) {
			super(context, c);
			
		}

		 TextView goalslisting;
		 TextView goalNote;
		 TextView txtTargetDate;
		 ImageView delete;
		 ImageView goalImage;
		 long targetDate;
		 int status;
		 
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
		  // Get the contents
		  goalslisting = (TextView) view.findViewById(R.id.goalslisting);
		  goalslisting.setText(cursor.getString(cursor.getColumnIndex("goalName")));
		  
		  goalNote = (TextView) view.findViewById(R.id.goalNote);
		  goalNote.setText(cursor.getString(cursor.getColumnIndex("goal")));
		  
		 
		  delete = (ImageView) view.findViewById(R.id.x_button);
	      // Both the delete button and the icon are tagged with the row's _id as a Long, and their
	      // click handlers read the tag at click time, so a reused row view acts on the goal it
	      // currently shows.
	      delete.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
	      delete.setHapticFeedbackEnabled(true);
		 
		  txtTargetDate = (TextView) view.findViewById(R.id.txtTargetDate);

		  targetDate = cursor.getLong(cursor.getColumnIndex("targetDate"));
		  Calendar mCalendar = Calendar.getInstance();
		  mCalendar.setTimeInMillis(targetDate);
		  // The month field is zero-based, hence the +1 below; a target of the 5th of March shows
		  // as 3-5-year for "us", 5-3-year for "international" and year-3-5 for "asian".
		  mCalendar.getTime();
		  
		  if (userDateFormatPreference.equals("us")) {
    		txtTargetDate.setText(	"Target Date: " + (mCalendar.get(Calendar.MONTH) + 1) + "-" +
	 				 	 		mCalendar.get(Calendar.DAY_OF_MONTH) + "-" +
	 				 	 		mCalendar.get(Calendar.YEAR));
  		  }
 			// For "us" this test and the "asian" one both fail, so the "us" text set above stays
 			// in place.
 			if (userDateFormatPreference.equals("international")) {
 				txtTargetDate.setText(	"Target Date: " + mCalendar.get(Calendar.DAY_OF_MONTH) + "-" +
 							 	 		(mCalendar.get(Calendar.MONTH) + 1) + "-" +
 							 	 		mCalendar.get(Calendar.YEAR));
 			}
 			else if (userDateFormatPreference.equals("asian")) {
 				txtTargetDate.setText(	"Target Date: " + mCalendar.get(Calendar.YEAR) + "-" +
 							 	 		(mCalendar.get(Calendar.MONTH) + 1) + "-" +
 							 	 		mCalendar.get(Calendar.DAY_OF_MONTH));
 			}
		  
		 
		  
		  goalImage = (ImageView) view.findViewById(R.id.goalImage);
		  goalImage.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
		  goalImage.setHapticFeedbackEnabled(true);
		  
		  // Goal Completed?
		  status = cursor.getInt(cursor.getColumnIndex("isCompleted"));
		  // Completed goals get the completed icon and have their target-date text replaced by the
		  // completion date in the same three formats.
		  if (status == 1) {
			  
			  goalImage.setImageResource(R.drawable.goals_icon_small_completed);
			  
			  long completedDate = cursor.getLong(cursor.getColumnIndex("completeDate"));
			  Calendar cal = Calendar.getInstance();
			  cal.setTimeInMillis(completedDate);
			  cal.getTime();
			  
			  if (userDateFormatPreference.equals("us")) {
		    		txtTargetDate.setText(	"Goal Completed: " + (cal.get(Calendar.MONTH) + 1) + "-" +
		    										cal.get(Calendar.DAY_OF_MONTH) + "-" +
		    										cal.get(Calendar.YEAR));
		  		  }
		 			if (userDateFormatPreference.equals("international")) {
		 				txtTargetDate.setText(	"Goal Completed: " + cal.get(Calendar.DAY_OF_MONTH) + "-" +
		 												(cal.get(Calendar.MONTH) + 1) + "-" +
		 												cal.get(Calendar.YEAR));
		 			}
		 			else if (userDateFormatPreference.equals("asian")) {
		 				txtTargetDate.setText(	"Goal Completed: " + cal.get(Calendar.YEAR) + "-" +
		 												(cal.get(Calendar.MONTH) + 1) + "-" +
		 												cal.get(Calendar.DAY_OF_MONTH));
		 			}

		  } else {
			  // Incomplete goals get the plain icon and keep their target-date text.
			  goalImage.setImageResource(R.drawable.goals_icon_small);
		  }
		  
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

		    final LayoutInflater inflater = LayoutInflater.from(context);
		    // Each row is inflated once and bound here right away, so the goalImage and delete
		    // fields used below refer to the views of this new row.
		    final View v = inflater.inflate(R.layout.row_goals, parent, false);
		    
		    bindView(v, context, cursor);
		    
		    // OnClick Listeners
		    goalImage.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					// handle quick actions popup window
					String tmp = "" + v.getTag();
					// The tag is turned into a string and back into a long before being stored for
					// the quick action items.
					quickActionRowId = Long.parseLong(tmp);	
					
					// A new popup is built on every icon click, anchored to the icon, and kept in
					// qa so the actions can dismiss it.
					qa = new QuickAction(v);
					qa.addActionItem(viewAction);
					qa.addActionItem(editAction);
					qa.addActionItem(completedAction);
					qa.addActionItem(deleteAction);
					
			        qa.setAnimStyle(QuickAction.ANIM_AUTO);
					qa.show();
				}
			});

		    delete.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View ve) {
					
					ve.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					
					//handle popup window
					String tmp = "" + ve.getTag();
					// The row id is captured per click, so the dialog deletes the goal that was
					// tapped even if the view is rebound later.
					final long rowId1 = Long.parseLong(tmp);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this Goal? \n\nWARNING! All associated data for this goal will be lost!");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							mDbHelper.deleteGoal(rowId1);
							goalsCursor.requery();
							populateList();
						}
					});

					builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							goalsCursor.requery();
							populateList();
						}
					});
					
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
		    
		   return v;
		    
		}

	}
		
	/**
	 * Sets the title-bar label; the label view must exist in the goals layout.
	 */
	private void setSectionLabel() {
		TextView mTitle = (TextView) findViewById(R.id.sectionLabel);
    	mTitle.setText("Goals");
	}
	
	// Go to the goals section when the title is clicked
	@Override
	public void onSectionClick(View v) {
		// Tapping the title goes to the goals section through TitleBar.
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_GOALS);
	}
    
	@Override
 	protected void onResume() {
 		// Reloading here shows changes made on screens opened from this list, such as new, edited
 		// or deleted goals.
 		super.onResume();
 		
		populateList();
	}
 	
	@Override
	protected void onStop() {
		super.onStop();
	    // Stops the analytics tracker started in onCreate; it is not started again in onResume.
	    tracker.stopTracker();
	}
	
	// close our db connection on destroy
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate; it runs after super.onDestroy, by which point the
		// activity has released the cursors it manages.
		mDbHelper.close();
	}
}
