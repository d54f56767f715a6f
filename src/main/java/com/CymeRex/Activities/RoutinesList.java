/*
 * Shows the user's saved routines in a list backed by a database cursor, and sends each row to
 * view, log, stats, history, edit or delete actions. onCreate opens the Dbadapter and builds the
 * tabs, the ad header, the popup action items and, if enabled, gesture recognition. onResume then
 * reloads the list through an AsyncTask, which swaps in a new cursor and closes the old one only
 * after the new adapter is set. Row icons, the quick-action popup and the long-press context menu
 * each offer a delete that removes the routine and its exercises and then reloads the list.
 * quickActionRowId carries the row picked from the popup to the action item listeners, so a row
 * image must be tapped before any of them runs.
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
import android.os.AsyncTask;
import android.os.Bundle;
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

public class RoutinesList extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {
	
	/**
	 * Ids of the three context menu entries, matched in onMenuItemSelected next to the options
	 * menu ids from R.menu.menu.
	 */
	private final int EDIT_ID = Menu.FIRST;
	private final int DELETE_ID = Menu.FIRST + 1;
	private final int NEW_ROUTINE_ID = Menu.FIRST + 2;
	/**
	 * Row id of the routine whose image was tapped last; set by the image click listener in
	 * mCursorAdapter.newView and read by every quick-action listener when it is clicked.
	 */
	private long quickActionRowId;
	private Dbadapter mDbHelper; 
	/**
	 * Cursor of the list now shown; replaced on each populateList run and requeried by the delete
	 * dialogs.
	 */
	private Cursor routinesCursor;
	/**
	 * Popup from the last row image tap; the delete action dismisses it after deleting.
	 */
	private QuickAction qa;
	private LayoutInflater inflater;
	/**
	 * Loaded only when the gestures preference is "on"; that is also the only case in which
	 * onGesturePerformed is registered.
	 */
	private GestureLibrary mLibrary;
	
	/**
	 * Lets anonymous listeners reach the activity, since inside them this is the listener.
	 */
	private final Context ctx = this;
	
	/**
	 * Action items are built once in setActionItems and added to each new QuickAction popup.
	 */
	private final ActionItem logAction = new ActionItem();	
	private final ActionItem viewAction = new ActionItem();
	private final ActionItem historyAction = new ActionItem();
	private final ActionItem statsAction = new ActionItem();
	private final ActionItem editAction = new ActionItem();
	private final ActionItem deleteAction = new ActionItem();
	private final AnalyticsHelper tracker = new AnalyticsHelper();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

        setContentView(R.layout.routines);
        
        mDbHelper = new Dbadapter(this);
		// Opened here and closed in onDestroy; every query and delete in this class goes through
		// this one helper.
		mDbHelper.open();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setSectionLabel(); //Set the section label
		setTopTabs();
        setListHeader();
		setActionItems();
		// A long press on a row then builds the menu in onCreateContextMenu.
		registerForContextMenu(getListView());
		
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		
		// With "on" the gesture library is loaded and the listener attached; any other value only
		// hides the gesture trail, so no gesture is acted on.
		if (SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the raw gesture resource cannot be loaded, the activity is finished.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		} else
			gestures.setGestureVisible(false);
	    
	}
	
	/**
	 * Only the first prediction counts, and only when its score is above 1.0; its name picks the
	 * screen to open. For example a "quicklog" match scoring 3.2 opens QuickLog, while one scoring
	 * 0.8 does nothing. An empty prediction list is skipped, and "swipeRight" is matched but opens
	 * nothing.
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {		
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		if (predictions.size() > 0 && predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;
			
			if ("newExercise".equals(action)) {
				Intent i = new Intent(ctx, ExercisesNew.class);
				startActivity(i);
			} else if ("newMuscleGroup".equals(action)) {
				Intent i = new Intent(ctx, ExercisesNewMuscleGroup.class);
				startActivity(i);
			} else if ("newBodyStat".equals(action)) {
				Intent i = new Intent(ctx, BodyStatsNew.class);
				startActivity(i);
			} else if ("newGoal".equals(action)) {
				Intent i = new Intent(ctx, GoalsNew.class);
				startActivity(i);
			} else if ("quicklog".equals(action)) {
				Intent i = new Intent(ctx, QuickLog.class);
				startActivity(i);
			} else if ("help".equals(action)) {
				Intent i = new Intent(ctx, SettingsHelpQuickstart.class);
				startActivity(i);
			} else if ("dashboard".equals(action)) {
				Intent i = new Intent(ctx, Dashboard.class);
				startActivity(i);
			} else if ("swipeLeft".equals(action)) {
				Intent i = new Intent(ctx, RoutinesNew.class);
				startActivity(i);
			} else if ("swipeRight".equals(action)) {
			} 			
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The default tab preference picks the screen for a tapped row; any value other than view,
		// log, stats or history keeps RoutinesView.
		String tabPref = SelectedPreferences.getUserDefaultRoutineTabPreference(ctx);					
		
		Intent i = new Intent(this, RoutinesView.class);
		
		if (tabPref.equals("view")) {
            i = new Intent(this, RoutinesView.class);
		} else if (tabPref.equals("log")) {
	        i = new Intent(this, RoutinesLog.class);
		} else if (tabPref.equals("stats")) {
	        i = new Intent(this, RoutinesStats.class);
		} else if (tabPref.equals("history")) {
	        i = new Intent(this, RoutinesHistory.class);
		} 
        // For a CursorAdapter the item id is the row's _id column, so this passes the routine's
        // database id.
        i.putExtra("_id", id);
		startActivity(i);
	}
	
	/**
	 * Both tabs share mClickListener; tab one is shown as selected because this list is its
	 * screen.
	 */
	private void setTopTabs() {
		final Button topTabs = (Button) findViewById(R.id.top_tab1);
		topTabs.setSelected(true);
		topTabs.setOnClickListener(mClickListener);
		
		Button topTabs1 = (Button) findViewById(R.id.top_tab2);
		topTabs1.setOnClickListener(mClickListener);
	}
	
	private void setListHeader() {
		// The ad layout is added as a list header, so it scrolls with the rows; AdHelper.setAdView
		// runs after it is attached.
		View headerView = inflater.inflate(R.layout.ad_footer, null);
		getListView().addHeaderView(headerView);
		AdHelper.setAdView(this);
	}
	
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(final View v) {  
			// FLAG_IGNORE_VIEW_SETTING plays the haptic pulse even if the view has haptic feedback
			// turned off.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			Intent i;			
			
			switch (v.getId()) {
			case R.id.top_tab1:
				populateList();
				break;
				
			case R.id.top_tab2:
				i = new Intent(ctx, RoutinesNew.class);
			    startActivity(i);
				break;
			}
		}
	};
	
    /**
     * Runs the routines query off the UI thread and binds the result on it. The result is 1 on
     * success and 0 when the query throws IllegalStateException; on 0 the old adapter and cursor
     * stay in place, but the page view is still tracked.
     */
    private class populateRoutinesList extends AsyncTask<Void, Integer, Integer> {
    	// The cursor of the list shown so far, released once the new list replaces it.
    	private Cursor previousCursor;

	    @Override
		protected Integer doInBackground(Void... params) {
	    	try {
	    		// The old cursor is kept aside and closed only in onPostExecute after the new
	    		// adapter is set, so the list is never bound to a closed cursor.
	    		previousCursor = routinesCursor;
	    		routinesCursor = mDbHelper.getRoutines();
	    		// Managing the cursor ties its deactivation and requery to the activity's
	    		// lifecycle.
	    		startManagingCursor(routinesCursor);
	    	} catch (IllegalStateException e) {
	    		return 0;
	    	}
			return 1;
		}
	    
	    @Override
	    protected void onPostExecute(Integer result) {
	        super.onPostExecute(result);
	        
	        if (result == 1) {
	        	mCursorAdapter adapter = new mCursorAdapter(ctx, routinesCursor);
	        	setListAdapter(adapter);
	        	// previousCursor is null on the first load, when no list has been shown yet.
	        	if (previousCursor != null) {
	        		// Stopping management before closing keeps the activity from requerying a
	        		// closed cursor later.
	        		stopManagingCursor(previousCursor);
	        		previousCursor.close();
	        	}
	        }
	        
	        // The tracker is started on every load, so each reload records a Routines/List page
	        // view; onStop stops it.
	        tracker.startTracker(ctx);
			tracker.trackPageView("Routines/List");
	    } 
    }
    
    /**
     * Each call starts a fresh task; onResume, tab one and all delete dialogs call it.
     */
    private void populateList() {
    	new populateRoutinesList().execute();
    }
    
	/**
	 * Each listener reads quickActionRowId at click time, not when it is built here, so the six
	 * items always act on the last tapped row.
	 */
	private void setActionItems() { 		
		//Action Item Code
		viewAction.setTitle("View");
		viewAction.setIcon(getResources().getDrawable(R.drawable.routines_icon_small));
        viewAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);								
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "RoutineView", 1);
        		Intent i = new Intent(getApplicationContext(), RoutinesView.class);
        		i.putExtra("_id", quickActionRowId);
        		startActivity(i);
			}
		});	
        
        editAction.setTitle("Edit");
		editAction.setIcon(getResources().getDrawable(R.drawable.edit_icon_small));
        editAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);									  
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "RoutineEdit", 1);
        		Intent i = new Intent(getApplicationContext(), RoutinesEdit.class);
        		i.putExtra("_id", quickActionRowId);
        		startActivity(i);
			}
		});
        
        logAction.setTitle("Log");
		logAction.setIcon(getResources().getDrawable(R.drawable.log_icon_small));
        logAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);									  
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "RoutineLog", 1);
        		Intent i = new Intent(getApplicationContext(), RoutinesLog.class);
        		i.putExtra("_id", quickActionRowId);
        		startActivity(i);        		
			}
		});
        
        statsAction.setTitle("Stats");
		statsAction.setIcon(getResources().getDrawable(R.drawable.stats_icon_small));
        statsAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);									  
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "RoutineStats", 1);
        		Intent i = new Intent(getApplicationContext(), RoutinesStats.class);
        		i.putExtra("_id", quickActionRowId);
        		startActivity(i);
			}
		});
        
        historyAction.setTitle("History");
		historyAction.setIcon(getResources().getDrawable(R.drawable.history_icon_small));
        historyAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);									  
				tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "RoutineHistory", 1);
        		Intent i = new Intent(getApplicationContext(), RoutinesHistory.class);
        		i.putExtra("_id", quickActionRowId);
        		startActivity(i);
			}
		});
        
        deleteAction.setTitle("Delete");
		deleteAction.setIcon(getResources().getDrawable(R.drawable.x_red));
        deleteAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// Not cancelable, so the dialog closes only through YES or NO.
				builder.setCancelable(false);
				builder.setMessage("Are you sure you want to delete this routine? \n\n" +
						"WARNING! Clicking Yes will " +
						"permanently delete this routine.");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The routine row goes first, then its exercises; the popup is
								// dismissed, the current cursor requeried, and a fresh load then
								// replaces it.
								mDbHelper.deleteRoutine(quickActionRowId);				
								mDbHelper.deleteRoutineExercises(quickActionRowId);
								qa.dismiss();
								tracker.trackEvent("Navigation/QuickAction", "ButtonClick", "RoutineDelete", 1);
								routinesCursor.requery();
								populateList();
							}
						});
				builder.setNegativeButton("NO, do not delete!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
			            		// Even on NO the list is requeried and reloaded.
			            		routinesCursor.requery();
								populateList();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The third argument is the display order, so Edit, Delete and New Routine appear in that
		// order.
		menu.add(0, EDIT_ID, 1, "Edit");
		menu.add(0, DELETE_ID, 2, "Delete");
		menu.add(0, NEW_ROUTINE_ID, 3, "New Routine");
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
		// Options menu items carry no menu info, so info is null for them; only the context-menu
		// cases read it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
        switch (item.getItemId()) {
            case EDIT_ID:
				tracker.trackEvent("Navigation/ContextMenu", "ButtonClick", "RoutineEdit", 1);
        		// info.id is the _id of the long-pressed row, as the list is bound by a
        		// CursorAdapter.
        		long rowId = info.id;
        		Intent i = new Intent(getApplicationContext(), RoutinesEdit.class);
        		i.putExtra("_id", rowId);
        		startActivity(i);
                return true;

            case DELETE_ID:
        		// Held in a final local so the YES listener can capture the id after this method
        		// returns.
        		final long rowIda = info.id;
        		
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setCancelable(false);
				builder.setMessage("Are you sure you want to delete this routine? \n\n" +
						"WARNING! Clicking Yes will " +
						"permanently delete this routine.");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mDbHelper.deleteRoutine(rowIda);
								mDbHelper.deleteRoutineExercises(rowIda);
								routinesCursor.requery();
								tracker.trackEvent("Navigation/ContextMenu", "ButtonClick", "RoutineDelete", 1);
								populateList();
							}
						});
				builder.setNegativeButton("NO, do not delete!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
                return true;  
                
            case NEW_ROUTINE_ID:
				tracker.trackEvent("Navigation/ContextMenu", "ButtonClick", "RoutineNew", 1);
				Intent i1 = new Intent(ctx, RoutinesNew.class);
			    startActivity(i1);
                return true;
                
	        case R.id.menuDashboard:
				tracker.trackEvent("Menu", "ButtonClick", "Dashboard", 1);
				i1 = new Intent(getApplicationContext(), Dashboard.class);
				startActivity(i1);
	        	return true;
	        	
	        case R.id.menuSettings:
				tracker.trackEvent("Menu", "ButtonClick", "Settings", 1);
	        	i1 = new Intent(getApplicationContext(), Settings.class);
				startActivity(i1);
	        	return true;
	        	
	        case R.id.menuHelp:
				tracker.trackEvent("Menu", "ButtonClick", "Help", 1);
	        	i1 = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
				startActivity(i1);
	        	return true;
        }
        
        // Ids not matched above go to the superclass's options handling.
        return super.onOptionsItemSelected(item);
	}
		
    /**
     * newView inflates a row and attaches the click listeners once per view. bindView fills the
     * texts and stores the row's _id as a tag on the name, image and delete views. Because the
     * listeners read the tag at click time, a recycled view acts on whichever row it shows at that
     * moment.
     */
    private class mCursorAdapter extends CursorAdapter {
    	/**
    	 * Hold only the view and holder used last, shared by all rows; each row's own holder lives
    	 * in its view tag.
    	 */
    	Holder holder;
    	View v;
    	
        class Holder {
    		TextView routineName;
    		TextView routineNote;
    		ImageView delete;
    		ImageView routineImage;
    	}
        
        AlertDialog alertDialog;

		public mCursorAdapter(Context context, Cursor c) {
            super(context, c);
        }

		@Override
        public void bindView(View v, Context context, Cursor c) {
	    	// A view without a tag gets its holder built here; a view from newView already has
	    	// one.
	    	if (v.getTag() == null)
	    	{
	    	  holder = new Holder();
	    	  holder.routineName = (TextView) v.findViewById(R.id.routineName);
	    	  holder.routineNote = (TextView) v.findViewById(R.id.routineNote);
	    	  holder.delete = (ImageView) v.findViewById(R.id.x_button);
	    	  holder.routineImage = (ImageView) v.findViewById(R.id.routineImage);
	    	  v.setTag(holder);
	    	}
	    	else
	    	  holder = (Holder) v.getTag();
	    	
	    	// The _id is stored as a Long tag so the click listeners can read it back.
	    	holder.routineName.setTag(c.getLong(c.getColumnIndex("_id")));
	    	holder.routineName.setText(c.getString(c.getColumnIndex("routineName")));
	    	holder.routineNote.setText(c.getString(c.getColumnIndex("routineNote")));
	    	holder.routineImage.setHapticFeedbackEnabled(true);
	    	holder.routineImage.setTag(c.getLong(c.getColumnIndex("_id")));
	    	
	    	holder.delete.setHapticFeedbackEnabled(true);
	    	holder.delete.setTag(c.getLong(c.getColumnIndex("_id")));  	
	    	
		}

        @Override
        public View newView(Context context, Cursor c, ViewGroup parent) {            
        	v = inflater.inflate(R.layout.row_routines, parent, false);

	    	holder = new Holder();
	    	holder.routineName = (TextView) v.findViewById(R.id.routineName);
	    	holder.routineNote = (TextView) v.findViewById(R.id.routineNote);
	    	holder.delete = (ImageView) v.findViewById(R.id.x_button);
	    	holder.routineImage = (ImageView) v.findViewById(R.id.routineImage);
	    	
	    	v.setTag(holder);
	    	
	    	holder.routineImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					tracker.trackEvent("Navigation/ListImage", "ButtonClick", "RoutineQuickAction", 1);
					
					// The tag is the Long set in bindView; turning it into text and parsing it
					// gives back the same id, e.g. 42L becomes "42" and then 42.
					String s = "" + v.getTag();
					quickActionRowId = Long.parseLong(s);
					// A new popup is built on each tap, anchored on the tapped image and holding
					// the six prebuilt items.
					qa = new QuickAction(v);
					qa.addActionItem(viewAction);
					qa.addActionItem(editAction);
					qa.addActionItem(logAction); 
					qa.addActionItem(statsAction);
					qa.addActionItem(historyAction);
					qa.addActionItem(deleteAction);
					qa.setAnimStyle(QuickAction.ANIM_AUTO);
					qa.show();		    				    		
				}
			});

	    	holder.delete.setOnClickListener(new View.OnClickListener() {  	    		
				// eid is reset on each click before the dialog is built, so the YES handler
				// deletes the id read at that click.
				long eid;
				public void onClick(View v) {
		        	
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					String s = "" + v.getTag();
					eid = Long.parseLong(s);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setCancelable(false);
					builder.setMessage("Are you sure you want to delete this routine? \n\n" +
							"WARNING! Clicking Yes will " +
							"permanently delete this routine.");
					builder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									tracker.trackEvent("Navigation/DeleteButton", "ButtonClick", "RoutineDelete", 1);
									mDbHelper.deleteRoutine(eid);
									mDbHelper.deleteRoutineExercises(eid);
									routinesCursor.requery();
									populateList();
								}
							});
					builder.setNegativeButton("NO, do not delete!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
				            		// As in the popup's delete, NO also requeries and reloads the
				            		// list.
				            		routinesCursor.requery();
									populateList();
								};
							});
					alertDialog = builder.create();
					alertDialog.show();					
				}
			});
	    	
	    	return v;
        }
    } 
    
	private void setSectionLabel() {
		((TextView)findViewById(R.id.sectionLabel)).setText("Routines");
	}
	
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		// A tap on the title bar section goes to the routines section.
		TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
	}

	@Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so routines added, edited or deleted on other screens
        // show up here.
        populateList();
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		// Stops the tracker that each list load starts in onPostExecute.
		tracker.stopTracker();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Closes the helper opened in onCreate; no queries run after this.
		mDbHelper.close();
	}
}
