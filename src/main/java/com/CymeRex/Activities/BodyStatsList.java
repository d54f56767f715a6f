/*
 * Shows every body stat from the database in a list and sends the user to the view, log, stats,
 * history, edit or new-stat screens, or deletes a stat after confirmation. onCreate opens the
 * Dbadapter and wires the tabs, quick-action items, context menu and optional gestures, and
 * onResume calls populateList, which swaps in a fresh cursor and mCursorAdapter. The adapter's row
 * icon stores the tapped row's id in quickActionRowId before showing the QuickAction, and the
 * shared action items read that field when clicked. Each confirmed delete rebuilds the list
 * through populateList, and the database stays open until onDestroy closes it.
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.CymeRex.BodyStat;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.QuickAction;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

public class BodyStatsList extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener {
    /**
     * Opened in onCreate and closed in onDestroy, so every query and delete in between runs on
     * this one open helper.
     */
    private Dbadapter mDbHelper;
    /**
     * Cursor behind the current adapter; populateList replaces it and closes the old one.
     */
    private Cursor bStatsCursor;
    private LayoutInflater mInflater;
    private mCursorAdapter adapter;
    /**
     * Scratch fields that bindView overwrites for each row; newView relies on bStatImage and
     * delete still pointing at the row it has just bound.
     */
    private TextView bStatName;
    private ImageView bStatImage;
    private ImageView delete;
    private TextView bStatNote;

    /**
     * Popup for the last tapped row icon, kept so the quick-action delete can dismiss it after
     * deleting.
     */
    private QuickAction qa;
    
    /**
     * Context-menu ids share the switch in onMenuItemSelected with the options-menu resource ids,
     * so they must stay distinct from those.
     */
    private static final int EDIT_ID = 1;
    private static final int DELETE_ID = 2;
    private static final int NEW_BODYSTAT_ID = 3;
    
    /**
     * Row id set by the row-icon click just before the quick action opens; every quick-action item
     * reads it, so it always refers to the most recently tapped row.
     */
    private long quickActionRowId;
    
    /**
     * Captures the activity so anonymous listeners can build dialogs and intents without
     * qualifying this.
     */
    private final Context ctx = this;

    // Quickaction bar items
    private final ActionItem logAction = new ActionItem();
    /**
     * Created once and added to each new QuickAction, so their titles, icons and listeners are set
     * a single time in setActionItems.
     */
    private final ActionItem viewAction = new ActionItem();
    private final ActionItem statsAction = new ActionItem();
    private final ActionItem historyAction = new ActionItem();
    private final ActionItem editAction = new ActionItem();
    private final ActionItem deleteAction = new ActionItem();
    /**
     * Loaded only when the gestures preference is "on"; otherwise it stays null and no gesture
     * listener is registered to use it.
     */
    private GestureLibrary mLibrary;
    
    // Analytics tracker
    final AnalyticsHelper tracker = new AnalyticsHelper();
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bodystats_list);

        mDbHelper = new Dbadapter(this);
        // The helper must be open before onResume runs populateList, which queries through it.
        mDbHelper.open();

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        AdHelper.setListAdHeader(this, this.getListView());

        // Analytics
        tracker.startTracker(this);
        tracker.trackPageView("BodyStats/List");
        
        setSectionLabel();
        setTopTabs();
        setActionItems();

        registerForContextMenu(getListView());
        
        // Gestures
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        // Only the exact value "on" enables gestures; any other value hides the overlay's gesture
        // trail and leaves mLibrary null.
        if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
        	mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // If the raw gesture resource fails to load, the activity finishes.
            if (!mLibrary.load()) {
                finish();
            }
            gestures.addOnGesturePerformedListener(this);
        } else {
        	gestures.setGestureVisible(false);
        }
        
        
    }

    @Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Predictions are taken in order and only the first, best match is considered.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
    	
    	// A match needs a score above 1.0; an empty list or a weaker first prediction does
    	// nothing.
    	if (predictions.size() > 0 && (predictions.get(0).score > 1.0)) {
    		String action = predictions.get(0).name;

    		// Each known gesture name opens its screen; "newBodyStat" and "swipeLeft" both open
    		// BodyStatsNew, and unknown names fall through with no effect.
    		if ("newExercise".equals(action)) {
    			Intent intent = new Intent(ctx, ExercisesNew.class);
    			startActivity(intent);
    		} else if ("newMuscleGroup".equals(action)) {
    			Intent intent = new Intent(ctx, ExercisesNewMuscleGroup.class);
    			startActivity(intent);
    		} else if ("newBodyStat".equals(action)) {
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
    		} else if ("swipeLeft".equals(action)) {
    			Intent intent = new Intent(ctx, BodyStatsNew.class);
    			startActivity(intent);
    		} else if ("swipeRight".equals(action)) {

    		}
    	}
		
	}
    
    /**
     * Binds the three top tabs to one shared listener and marks the middle tab as this screen.
     */
    private void setTopTabs() {
        Button btnTopTab1 = (Button) findViewById(R.id.top_tab1);
        Button btnTopTab2 = (Button) findViewById(R.id.top_tab2);
        Button btnTopTab3 = (Button) findViewById(R.id.top_tab3);

            btnTopTab1.setOnClickListener(mClickListener);
            btnTopTab2.setOnClickListener(mClickListener);
            btnTopTab3.setOnClickListener(mClickListener);

        btnTopTab2.setSelected(true);

	}
    
    /**
     * Dispatches by view id: tab 1 opens the overview, tab 2 opens a new instance of this list,
     * tab 3 opens the new-stat screen.
     */
    private OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
				case R.id.top_tab1:
					Intent launch1 = new Intent(getApplicationContext(), BodyStatsOverview.class);
					startActivity(launch1);
					break;
				case R.id.top_tab2:
					Intent launch2 = new Intent(getApplicationContext(), BodyStatsList.class);
					startActivity(launch2);
					break;	
				case R.id.top_tab3:
					Intent launch3 = new Intent(getApplicationContext(), BodyStatsNew.class);
					startActivity(launch3);
					break;	
				default:
					break;	
				
			}
			
		}

    };

	/**
	 * Picks the target screen from the user's default body stat tab preference and passes the row
	 * id as "_id".
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        String preference = SelectedPreferences.getUserDefaultBodyStatTabPreference(ctx);
        // BodyStatsView is the default, so a preference other than "log", "stats" or "history"
        // still opens the view screen; for example "stats" with id 7 opens BodyStatsStats with _id
        // 7.
        Intent intent = new Intent(this, BodyStatsView.class);

        if (preference.equals("view")) {
            intent = new Intent(this, BodyStatsView.class);
        } else if (preference.equals("log")) {
            intent = new Intent(this, BodyStatsLog.class);
        } else if (preference.equals("stats")) {
            intent = new Intent(this, BodyStatsStats.class);
        } else if (preference.equals("history")) {
            intent = new Intent(this, BodyStatsHistory.class);
        }

        // The id is the adapter row id, which a CursorAdapter reads from the cursor's "_id"
        // column.
        intent.putExtra("_id", id);
        startActivity(intent);
    }
	
	/**
	 * Builds a new cursor and adapter on each call. The activity manages the cursor, which
	 * deactivates it on stop and requeries it on restart, until the next call releases it.
	 */
	private void populateList() {
		// The old cursor is closed only after the new adapter is installed, so the list never
		// holds a closed cursor; it is null on the first call.
		Cursor previousCursor = bStatsCursor;
		// Get all of the rows from the database and create the item list
        bStatsCursor = mDbHelper.getAllBodyStats();
        startManagingCursor(bStatsCursor);

        adapter = new mCursorAdapter(this, bStatsCursor);
        setListAdapter(adapter);
        if (previousCursor != null) {
        	stopManagingCursor(previousCursor);
        	previousCursor.close();
        }

	}

	/**
	 * Sets up the six shared quick-action items; each click handler launches its screen for
	 * quickActionRowId, which the row-icon listener assigns before the popup opens.
	 */
	private void setActionItems() {

        viewAction.setTitle("View");
        viewAction.setIcon(getResources().getDrawable(R.drawable.scale_icon_small));
        viewAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                final Intent launch = new Intent(getApplicationContext(), BodyStatsView.class);
				launch.putExtra("_id", quickActionRowId);
				startActivity(launch);
			}

		});

        editAction.setTitle("Edit");
        editAction.setIcon(getResources().getDrawable(R.drawable.edit_icon_small));
        editAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				final Intent launch = new Intent(getApplicationContext(), BodyStatsEdit.class);
				launch.putExtra("_id", quickActionRowId);
				startActivity(launch);
			}

		});

        logAction.setTitle("Log");
        logAction.setIcon(getResources().getDrawable(R.drawable.log_icon_small));
        logAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                final Intent launch = new Intent(getApplicationContext(), BodyStatsLog.class);
				launch.putExtra("_id", quickActionRowId);
				startActivity(launch);
			}

		});

        statsAction.setTitle("Stats");
        statsAction.setIcon(getResources().getDrawable(R.drawable.stats_icon_small));
        statsAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                final Intent launch = new Intent(getApplicationContext(), BodyStatsStats.class);
				launch.putExtra("_id", quickActionRowId);
				startActivity(launch);
			}

		});

        historyAction.setTitle("History");
        historyAction.setIcon(getResources().getDrawable(R.drawable.history_icon_small));
        historyAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                final Intent launch = new Intent(getApplicationContext(), BodyStatsHistory.class);
				launch.putExtra("_id", quickActionRowId);
				startActivity(launch);
			}

		});

        deleteAction.setTitle("Delete");
        deleteAction.setIcon(getResources().getDrawable(R.drawable.x_red));
        // This delete removes the stat through a BodyStat object rather than calling the adapter's
        // delete methods directly.
        deleteAction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// Not cancelable, so the dialog closes only through YES or NO.
				builder.setCancelable(false);
				builder.setMessage("Are you sure you want to delete this Body Stat? \n\nWARNING! All associated log history for this Body Stat will be lost!");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// quickActionRowId is read when YES is pressed, which is the row
								// whose icon opened this popup.
								BodyStat mDeleteBodyStat = new BodyStat(mDbHelper, ctx, mInflater, quickActionRowId);
								mDeleteBodyStat.deleteBodyStat();

								// The popup is dismissed after the delete and before the list is
								// rebuilt.
								qa.dismiss();
								
								bStatsCursor.requery();
								// Rebuilds the list with a new cursor so the deleted row
								// disappears.
								populateList();
							}
						});
				builder.setNegativeButton("NO, do not delete!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								bStatsCursor.requery();
								// Even on NO the list is rebuilt.
								populateList();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}

		});
		
	}
	
	/**
	 * Long-pressing a row opens these three entries, whose ids onMenuItemSelected handles.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, EDIT_ID, 1, "Edit");
        menu.add(0, DELETE_ID, 2, "Delete");
        menu.add(0, NEW_BODYSTAT_ID, 3, "New Body Stat");
    }
    
    /**
     * Inflates the shared options menu whose dashboard, settings and help items onMenuItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
    
    @Override
	public boolean onMenuItemSelected(int featureId, final MenuItem item) {
    	final AdapterView.AdapterContextMenuInfo info =
            (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	
    	switch (item.getItemId()) {
		case EDIT_ID:
		        // info.id is the long-pressed row's "_id", passed to the edit screen.
		        long rowId = info.id;
		        Intent intent = new Intent(getApplicationContext(), BodyStatsEdit.class);
		        intent.putExtra("_id", rowId);
		        startActivity(intent);
		        return true;
		case DELETE_ID:
			// Copied into a final local so the dialog's listener, run later, deletes the row
			// chosen now.
			final long deleteRowId = info.id;
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setCancelable(false);
			builder.setMessage("Are you sure you want to delete this Body Stat? \n\nWARNING! All information about this Body Stat will be lost!");
			builder.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// This path deletes only the stat row through the adapter, then
							// rebuilds the list.
							mDbHelper.deleteBodyStat(deleteRowId);
							bStatsCursor.requery();
							populateList();
						}
					});
			builder.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
	        return true;
		case NEW_BODYSTAT_ID:
			Intent newIntent = new Intent(ctx, BodyStatsNew.class);
			// Logs an analytics event with value 1 before opening the new-stat screen.
			tracker.trackEvent("Context Menu", "Click", "New Body Stat", 1);
			startActivity(newIntent);
			return true;
		case R.id.menuDashboard:
			Intent dIntent = new Intent(getApplicationContext(), Dashboard.class);
	        startActivity(dIntent);
	        return true;	
		case R.id.menuSettings:
			Intent sIntent = new Intent(getApplicationContext(), Settings.class);
	        startActivity(sIntent);
	        return true;	
		case R.id.menuHelp:
			Intent hIntent = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
	        startActivity(hIntent);
	        return true;
		}
    	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sets the title-bar section label text.
	 */
	private void setSectionLabel() {
		((TextView) findViewById(R.id.sectionLabel)).setText("BodyStats");
	}
	
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(this, TitleBar.SECTION_BODYSTATS); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
	protected void onResume() {
		// Rebuilding on every resume picks up stats added or edited on other screens.
		super.onResume();
    	populateList();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The tracker started in onCreate is stopped here.
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    	// Closes the helper opened in onCreate; no query may run after this.
    	mDbHelper.close();
	}
    
    /**
     * Binds each cursor row to a row_bstats view and, for each new view, attaches the icon and
     * delete-button listeners, which find their row through the Long id stored in each view's tag.
     */
    private class mCursorAdapter extends CursorAdapter {
    	/**
    	 * Measurement unit of the row most recently bound, overwritten on each bindView.
    	 */
    	String btype;
    	/**
    	 * Holds the last delete-confirmation dialog this adapter created.
    	 */
    	AlertDialog alertDialog;

		public mCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {
			// The name view's tag receives the row's "_id" as a Long, like the icon and delete
			// button below.
			bStatName = (TextView) v.findViewById(R.id.bstatlisting);
			bStatName.setTag(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
			bStatName.setText(cursor.getString(cursor.getColumnIndex("bStat")));
			
			bStatNote = (TextView) v.findViewById(R.id.bstatNote);
			bStatNote.setText(cursor.getString(cursor.getColumnIndex("bStatNote")));
			
			bStatImage = (ImageView) v.findViewById(R.id.bstatImage);
			bStatImage.setHapticFeedbackEnabled(true);
			// The click listener reads this tag, so a recycled view that is rebound points at its
			// new row.
			bStatImage.setTag(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
			
			btype = cursor.getString(cursor.getColumnIndex("measurementUnit"));
			
			// "percentage", "weight" and "length" pick calipers, scale and tape icons; an empty or
			// other unit leaves the image the view already shows.
			if(btype.length() > 0) {
					if(btype.equals("percentage")) {
						bStatImage.setImageResource(R.drawable.calipers_icon_small);
					} else if (btype.equals("weight")) {
						bStatImage.setImageResource(R.drawable.scale_icon_small);
					} else if (btype.equals("length")) {
						bStatImage.setImageResource(R.drawable.tape_icon_small);
					}
			}
	      
			delete = (ImageView) v.findViewById(R.id.x_button);
	        delete.setHapticFeedbackEnabled(true);
			// The delete button's tag is refreshed on each bind so its listener deletes the row
			// currently shown.
			delete.setTag(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates without attaching to parent, because the list attaches the returned view
			// itself.
			LayoutInflater inflater = LayoutInflater.from(context);
		    View v = inflater.inflate(R.layout.row_bstats, parent, false);
		        
		    // Binding here sets bStatImage and delete to this new row's views, which the listener
		    // setup below depends on.
		    bindView(v, context, cursor);
		    
		    // Listeners are attached only when a view is created; reused views keep them and rely
		    // on the tags updated in bindView.
		    bStatImage.setOnClickListener(new OnClickListener() {
		       	public void onClick(View v) {
		       		
		       		// The Long tag becomes text and is parsed back, for example tag 42 gives "42"
		       		// and then 42.
		       		String textid = v.getTag()+"";
		    		quickActionRowId = Long.parseLong(textid);
		    		
		       		// A new popup is built for each tap, anchored to the tapped icon, with the six
		       		// shared items in a fixed order.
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
		    
		    delete.setOnClickListener(new OnClickListener() {
		       	// Set from the tag on each click, before the dialog opens, so YES deletes that
		       	// row.
		       	long eid;
		    	public void onClick(View v) {
		       		v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		       		String textid = v.getTag()+"";
		    		eid = Long.parseLong(textid);

				    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				    builder.setCancelable(false);
				    builder.setMessage("Are you sure you want to delete this Body Stat? \n\nWARNING! All associated log history for this Body Stat will be lost!");
				    builder.setPositiveButton("YES",
				            new DialogInterface.OnClickListener() { 
				                public void onClick(DialogInterface dialog, int id) { 
				                	// This path removes both the stat and its log entries before
				                	// rebuilding the list.
				                	mDbHelper.deleteBodyStat(eid);
				                	mDbHelper.deleteEntriesForBodyStat(eid);
				                    bStatsCursor.requery();
				                    populateList();
				                } 
				            }); 
				    builder.setNegativeButton("NO, do not delete!",
				            new DialogInterface.OnClickListener() { 
				                public void onClick(DialogInterface dialog, int id) { 
				                    dialog.cancel();
				                    // Declining also rebuilds the list with a new cursor.
				                    bStatsCursor.requery();
				                    populateList();
				                } 
				            }); 
				    alertDialog = builder.create();
				    alertDialog.show();
		   			
		       	}
				
		    });
		    
		    // Returns the inflated, already bound view; the adapter still calls bindView on it
		    // afterwards.
		    return v;

		}

	}
}
