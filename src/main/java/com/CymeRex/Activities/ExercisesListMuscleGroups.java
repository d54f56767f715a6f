/*
 * Shows the muscle groups stored in the database as a filterable list, with tab buttons, an
 * options menu, a long-press context menu, an optional gesture overlay and, on each row, an icon
 * that opens a quick action popup and an X button. onCreate opens the Dbadapter and wires up the
 * header, tabs and popup actions. onResume then calls populateList, which swaps in a fresh cursor
 * and adapter, and typing in the search box swaps filtered cursors into that adapter. A row's id
 * travels from view tags into quickActionRowId or eid, and the confirmation dialogs read it later;
 * a confirmed delete calls deleteMuscleGroup and rebuilds the list.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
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
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.ActionItem;
import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.QuickAction;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class ExercisesListMuscleGroups extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {
	/**
	 * Opened in onCreate and closed in onDestroy; every query and delete in this activity goes
	 * through it between those two calls.
	 */
	private Dbadapter mDbHelper;
	
	/**
	 * Context menu item ids; onMenuItemSelected switches on them together with the options menu's
	 * R.id values.
	 */
	private final int EDIT_ID = 1;
	private final int DELETE_ID = 2;
	private final int NEW_EXERCISE_ID = 3;
	private final int NEW_MUSCLEGROUP_ID = 4;
	

	/**
	 * Replaced on every populateList call; the filter text watcher reads it to get and swap the
	 * current cursor.
	 */
	private mGroupCursorAdapter mAdapter;
	
	/**
	 * Set by newView to each row it inflates, so it holds the most recently inflated row.
	 */
	private View v;
	
	private LayoutInflater inflater;
	private AlertDialog alertDialog;
	/**
	 * Popup for the icon tapped last; the YES handler of the delete action dismisses it.
	 */
	private QuickAction qa;
	/**
	 * Row id parsed from the tapped icon's tag; the edit and delete actions read it when clicked,
	 * not when the popup was built.
	 */
	private long quickActionRowId;
	
	/**
	 * Alias of this, so the anonymous listeners and the inner adapter can build intents and
	 * dialogs.
	 */
	private final Context ctx = this;
	/**
	 * Set up once in setActionItems and added to every new QuickAction, so all popups share the
	 * same two items and listeners.
	 */
	private final ActionItem editMuscleGroupAction = new ActionItem();
	private final ActionItem deleteMuscleGroupAction = new ActionItem();

	/**
	 * Cursor behind the unfiltered list; populateList replaces it and closes the old one.
	 */
	private Cursor mGroupCursor;
	private View headerView;
	
	/**
	 * Loaded only when the gestures preference is "on", which is also the only case where
	 * onGesturePerformed is registered to read it.
	 */
	private GestureLibrary mLibrary;
	

	private final AnalyticsHelper tracker = new AnalyticsHelper();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the helpers below, because they all look up views in this layout.
		setContentView(R.layout.exercises_list);
		
		mDbHelper = new Dbadapter(this);
		mDbHelper.open();
		
		 // tracker start
		tracker.startTracker(this);
		tracker.trackPageView("Exercises/MuscleGroupsList");
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// These steps run before onResume first calls populateList, so the header is added before
		// any adapter is set, which older ListView versions require.
		setSectionLabel();

	    setTopTabs();
		setListHeader();
		setActionItems();
		registerForContextMenu(getListView());
		
		//gesture setup
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		
		
		// The comparison is exact: any stored value other than "on" turns gestures off.
		String storedGestures = SelectedPreferences.getUserDisplayGesturesPreference(this);
		if(!storedGestures.equals("on"))
		{
			//Gestures turned off in user preferences, so disable gestures on this view.
			gestures.setGestureVisible(false);
		}
		else
		{
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		}
		
	}
	
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// The library sorts predictions by score, so index 0 is the best match.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);

			// We want at least some confidence in the result
			if (prediction.score > 1.0) {

				String gestureName = prediction.name;

				// Names not listed below fall through every branch and do nothing.
				if ("newExercise".equals(gestureName)) { //This is the name we saved in our gestures file
					//Start a new exercise
					Intent i = new Intent(ctx, ExercisesNew.class);
					startActivity(i);
				}				
				else if ("newMuscleGroup".equals(gestureName)) { //This is the name we saved in our gestures file
					//Start a new muscle group
					Intent i = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(i);
				}
				else if ("newBodyStat".equals(gestureName)) { //This is the name we saved in our gestures file
					//Start a new body stat
					Intent i = new Intent(ctx, BodyStatsNew.class);
					startActivity(i);
				}
				else if ("newGoal".equals(gestureName)) { //This is the name we saved in our gestures file
					//Start a new goal
					Intent i = new Intent(ctx, GoalsNew.class);
					startActivity(i);
				}
				else if ("quicklog".equals(gestureName)) { //This is the name we saved in our gestures file
					//Open the quick log
					Intent i = new Intent(ctx, QuickLog.class);
					startActivity(i);
				}
				else if ("help".equals(gestureName)) { //This is the name we saved in our gestures file
					//User drew an ? so get help
					Intent i = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(i);
				}
				else if ("dashboard".equals(gestureName)) { //This is the name we saved in our gestures file
					//Go to the dashboard
					Intent i = new Intent(ctx, Dashboard.class);
					startActivity(i);
				}
				else if ("swipeLeft".equals(gestureName)) { //This is the name we saved in our gestures file
					//User swiped left
					Intent i = new Intent(ctx, ExercisesListAll.class);
					startActivity(i);					
				}
				else if ("swipeRight".equals(gestureName)) { //This is the name we saved in our gestures file
					//User swiped right; nothing to open
				}

			}
		}
		
	}
	
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// For a CursorAdapter, id is the row's _id column, so the next screen gets the muscle
		// group's database id.
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(ctx, ExercisesListMuscleGroupExercises.class);
		i.putExtra("_id", id);
		startActivity(i);    			
	}
	
	
	private void setListHeader() {
		// Inflated with no parent; the list view then owns it as a header row.
		headerView = inflater.inflate(R.layout.exercises_list_header, null);
  		getListView().addHeaderView(headerView);
  		AdHelper.setAdView(this);
  		
  	}
	

	private void setTopTabs() {
		Button  topTab1 = (Button) findViewById(R.id.top_tab1);
		// This screen is the first tab, so that tab is shown selected and clicking it only reloads
		// the list.
		topTab1.setSelected(true);		
		topTab1.setOnClickListener(mClickListener);
        
		Button  topTab2 = (Button) findViewById(R.id.top_tab2);
		topTab2.setOnClickListener(mClickListener);

		Button  topTab3 = (Button) findViewById(R.id.top_tab3);
		topTab3.setOnClickListener(mClickListener);
        
		Button  topTab4 = (Button) findViewById(R.id.top_tab4);
		topTab4.setOnClickListener(mClickListener);			    
	}


	
	//Edit and delete fields in quick actions menu/popup
	private void setActionItems() {
  		editMuscleGroupAction.setTitle("Edit");
  		editMuscleGroupAction.setIcon(getResources().getDrawable(R.drawable.edit_icon_small));
  		editMuscleGroupAction.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// FLAG_IGNORE_VIEW_SETTING makes the view vibrate even if its own haptic setting
				// is off.
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		
				Intent i = new Intent(getApplicationContext(), ExercisesEditMuscleGroup.class);
				i.putExtra("_id", quickActionRowId);
				startActivity(i);
			}
		});
  		
  		deleteMuscleGroupAction.setTitle("Delete");
  		deleteMuscleGroupAction.setIcon(getResources().getDrawable(R.drawable.x_red));
  		deleteMuscleGroupAction.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setCancelable(false);
				builder.setMessage("Are you sure you want to delete this MuscleGroup? \n\nCAUTION! All exercises in the MuscleGroup will be Unassigned and therefore only visible in the All Exercises tab.");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Deletes the row picked in the popup, closes the popup, then rebuilds the
						// list so the removed group disappears.
						mDbHelper.deleteMuscleGroup(quickActionRowId);
						qa.dismiss();
						mGroupCursor.requery();
						populateList();
					}
				});
				builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancelling also rebuilds the list, so the view is refreshed either way.
						dialog.cancel();
						mGroupCursor.requery();
						populateList();
					}
				});
				alertDialog = builder.create();
				alertDialog.show();				
				
			}
		});
  	}
	
	private void populateList() {
		// The old cursor is kept until the new adapter is set, so the list is never bound to a
		// closed cursor.
		Cursor previousCursor = mGroupCursor;
		// Get all of the rows from the database and create the item list
		mGroupCursor = mDbHelper.getAllMuscleGroups();
		// The activity then deactivates and requeries this cursor along with its own lifecycle.
		startManagingCursor(mGroupCursor);
		
		mAdapter = new mGroupCursorAdapter(this, mGroupCursor);
		setListAdapter(mAdapter);
		if (previousCursor != null) {
			stopManagingCursor(previousCursor);
			previousCursor.close();
		}
		
		
		// Make the list filterable
		FilterQueryProvider mFilterQueryProvider = new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				// Search for strings that start with the constraint text
		        Cursor filteredCursor = mDbHelper.getAllMuscleGroupsStartingWith(constraint.toString());

		        // Make the activity manage the filtered cursor
		        startManagingCursor(filteredCursor);

		        return filteredCursor;
			}			
		};

		// runQueryOnBackgroundThread, called from the text watcher, goes through this provider.
		mAdapter.setFilterQueryProvider(mFilterQueryProvider);

		// This activity manages a filter textbox
		EditText searchFilter = (EditText) findViewById(R.id.searchFilter);
		searchFilter.addTextChangedListener(mFilterTextWatcher);	
		// Focus goes to the search box each time the list is rebuilt.
		searchFilter.requestFocus();
	}
	
	//Context menu for long presses
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The order values 1 to 4 put the items in the same order as their ids.
		menu.add(0, EDIT_ID, 1, "Edit");
		menu.add(0, DELETE_ID, 2, "Delete");
		menu.add(0, NEW_EXERCISE_ID, 3, "New Exercise");
		menu.add(0, NEW_MUSCLEGROUP_ID, 4, "New Muscle Group");
	}



	//Options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
		super.onCreateOptionsMenu(menu);  
		MenuInflater inflater = getMenuInflater();  
		// The items in this menu resource are handled by the R.id cases in onMenuItemSelected.
		inflater.inflate(R.menu.menu, menu);  
		return true;  
	}

	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		Intent i = null;
		final long rowId;
		// Only context menu items carry this info; for options menu items it is null, which is why
		// only the EDIT_ID and DELETE_ID cases read it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		switch (item.getItemId()) {
			case EDIT_ID:
				rowId = info.id;
				i = new Intent(getApplicationContext(), ExercisesEditMuscleGroup.class);
				i.putExtra("_id", rowId);
				startActivity(i);

				result = true;
				break;
				
			case DELETE_ID:
				//The dialog listener deletes the row id captured in this local variable.
				rowId = info.id;
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setCancelable(false);
				builder.setMessage("Are you sure you want to delete this MuscleGroup? \n\nCAUTION! All exercises in the MuscleGroup will be Unassigned and therefore only visible in the All Exercises tab.");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// Uses the final local rowId, which the listener captured when the menu
						// item was picked.
						mDbHelper.deleteMuscleGroup(rowId);
						mGroupCursor.requery();
						populateList();
					}
				});
				builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						mGroupCursor.requery();
						populateList();
					}
				});
				alertDialog = builder.create();
				alertDialog.show();				
				
				
				result = true;
				break;
				
			case NEW_EXERCISE_ID:
				i = new Intent(ctx, ExercisesNew.class);
				tracker.trackEvent("Context Menu", "Click", "New Exercise", 1);
				startActivity(i);
				result = true;
				break;
			case NEW_MUSCLEGROUP_ID:
				i = new Intent(ctx, ExercisesNewMuscleGroup.class);
				tracker.trackEvent("Context Menu", "Click", "New Muscle Group", 1);
				startActivity(i);
				result = true;
				break;
				
			case R.id.menuDashboard:
				i = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(i);
				result = true;
				break;

			case R.id.menuSettings:
				i = new Intent(getApplicationContext(), Settings.class);
				startActivity(i);
				result = true;
				break;
				
			case R.id.menuHelp:
				i = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(i);
				result = true;
				break;				
			
			default:
				// Items not handled here are passed to onOptionsItemSelected.
				result = super.onOptionsItemSelected(item);			
		}		
		return result;
	}	


	
	//Sets the title of the 2nd header bar
	private void setSectionLabel() {
		TextView titleLabel = (TextView) findViewById(R.id.sectionLabel);
        titleLabel.setText("Exercises");
	}
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		// The title bar's section button goes to the exercises section.
		TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
	}


	//Returning
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here means that changes made in the edit or new screens show up when the user
		// comes back.
		populateList();
	}



	@Override
	protected void onStop() {
		super.onStop();
		
		//stop our analytics session
		tracker.stopTracker();
	}
	
	//Needed because we open the db within this activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database stays open for the whole life of the activity, so that cursors and dialog
		// deletes can use it.
		mDbHelper.close();
	}

	
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			Intent i;
			
			switch (v.getId()) {
			case R.id.top_tab1:
				// Tab 1 is this screen, so it just reloads the full list.
				populateList();
		        break;
				
			case R.id.top_tab2:
				i = new Intent(ctx, ExercisesListAll.class);
				startActivity(i);
		        break;
		        
			case R.id.top_tab3:
				i = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(i);	      
		        break;
				
			case R.id.top_tab4:
				i = new Intent(ctx, ExercisesNew.class);
				startActivity(i);	      
		        break;
			}
		}

	};
	
	private final TextWatcher mFilterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
	    }

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	    }

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// changeCursor closes the previous cursor, so the activity stops managing it first. The
			// provider query runs right here on the UI thread, on every keystroke.
			stopManagingCursor(mAdapter.getCursor());
			// runQueryOnBackgroundThread calls the provider set in populateList, which also starts
			// managing the new cursor.
			mAdapter.changeCursor(mAdapter.runQueryOnBackgroundThread(s));
	    }
	};
	


	/**
	 * newView inflates a row, fills a ViewHolder and attaches the icon and X listeners once per
	 * row view; bindView fills the texts and stores the current _id as a Long tag, so reused rows
	 * always report the row they now show.
	 */
	private class mGroupCursorAdapter extends CursorAdapter {
		ViewHolder holder;
		
		AlertDialog.Builder builder;
		/**
		 * Id of the row whose X button was pressed last; the dialog's YES handler reads it when
		 * clicked.
		 */
		long eid;
		
		public mGroupCursorAdapter(Context context, Cursor c) {
            super(context, c);
        }

		class ViewHolder {
			TextView txtMuscleGroupName;
			TextView txtMusclegroupDescription;
			ImageView imgMuscleGroupIcon;
			ImageView imgDelete;
		}

		
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // newView always sets a tag, so a view from newView takes the else branch.
            if (view.getTag() == null) {
    			holder = new ViewHolder();
            	holder.txtMuscleGroupName = (TextView) view.findViewById(R.id.musclegrouplisting);
    			holder.txtMusclegroupDescription = (TextView) view.findViewById(R.id.musclegroupDescription);
    			holder.imgMuscleGroupIcon = (ImageView) view.findViewById(R.id.muscleGroupImage);
    			holder.imgDelete = (ImageView) view.findViewById(R.id.x_button);			
                v.setTag(holder);
            } else 
    		{
    			holder = (ViewHolder) view.getTag();
    		}            

    		
    		// The click listeners read these tags when clicked, so they act on whatever row the
    		// view is bound to at that moment.
    		holder.txtMuscleGroupName.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
    		holder.txtMuscleGroupName.setText(cursor.getString(cursor.getColumnIndex("muscleGroups")));
    		holder.txtMusclegroupDescription.setText(cursor.getString(cursor.getColumnIndex("muscleGroupsDescription")));			
    		holder.imgDelete.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
    		holder.imgMuscleGroupIcon.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            v = inflater.inflate(R.layout.row_musclegroups, parent, false);  
			holder = new ViewHolder();
			holder.txtMuscleGroupName = (TextView) v.findViewById(R.id.musclegrouplisting);
			holder.txtMusclegroupDescription = (TextView) v.findViewById(R.id.musclegroupDescription);
			holder.imgMuscleGroupIcon = (ImageView) v.findViewById(R.id.muscleGroupImage);
			holder.imgDelete = (ImageView) v.findViewById(R.id.x_button);
            v.setTag(holder);
    		
            //Show the quick action popup for this muscle group
            holder.imgMuscleGroupIcon.setOnClickListener(new View.OnClickListener() {				
    			@Override
    			public void onClick(View v) {
    				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				// The Long tag is turned into a string and parsed back; a tag of 42L, for
    				// example, gives "42" and then 42.
    				quickActionRowId = Long.parseLong("" + v.getTag());
    				qa = new QuickAction(v);
    				qa.addActionItem(editMuscleGroupAction);
    				qa.addActionItem(deleteMuscleGroupAction);
    				qa.setAnimStyle(QuickAction.ANIM_AUTO);
    				qa.show();
    			}
    		});    		 
            
      		//Delete the muscle group
    		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    				String tid = "" + view.getTag();
    				// Same tag-to-long conversion as the icon listener, but stored in eid for this
    				// dialog's YES handler.
    				eid = Long.parseLong(tid);
    				
    				builder = new AlertDialog.Builder(ctx);
    				builder.setCancelable(false);
    				builder.setMessage("Are you sure you want to delete this MuscleGroup? \n\nCAUTION! All exercises in the MuscleGroup will be Unassigned and therefor only visible in the All Exercises tab.");
    				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						
    						// Deletes the group with the id saved in eid when the dialog opened,
    						// then rebuilds the list with a new cursor.
    						mDbHelper.deleteMuscleGroup(eid);
    						mGroupCursor.requery();
    						populateList();
    					}
    				});
    				builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						dialog.cancel();
    						mGroupCursor.requery();
    						populateList();
    					}
    				});
    				alertDialog = builder.create();
    				alertDialog.show();				
    			}
    		});
    		// The holder set as this view's tag lets bindView reuse the looked-up child views.
    		return v;
        }
    }	


}
