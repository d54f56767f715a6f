/*
 * Shows one routine's exercises as a list, with a header (routine name, add and remove-toggle
 * links) and a footer (description, edit button), plus an empty view carrying the same details.
 * SetRoutine loads the routine from the intent's "_id" in the background, then builds the header,
 * footer and empty view, starts PopulateList and sets isRoutineSet, which gates tab navigation,
 * the swipeLeft gesture and the onResume refresh. Rows come from mCursorAdapter, whose layout
 * depends on isDeleting: arrow buttons that swap order numbers with a neighbour, or add/remove
 * buttons that delete the link and renumber the rest through reorderExercises. Tapping a row opens
 * a details dialog whose image gallery is filled later by loadImages through the shared
 * imageArray.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.Routine;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * Acts as its own gesture listener, but the listener is only attached in onCreate when the
 * gestures preference is "on".
 */
public class RoutinesView extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener{

	/**
	 * Opened in onCreate and closed in onDestroy; shared by the background tasks, the adapter's
	 * click handlers and the dialogs.
	 */
	private Dbadapter mDbHelper;
	private Button editButton;
	private TextView addExercisesButton;
	/**
	 * Cursor behind the current list adapter; each PopulateList run replaces it and closes the one
	 * it replaced once the new adapter is installed.
	 */
	private Cursor routinesCursor;
	/**
	 * Assigned on a background thread by SetRoutine; the header, footer, empty view and list are
	 * only built after that, in its onPostExecute.
	 */
	private Routine mRoutine;
	private LayoutInflater inflater;
	/**
	 * Chooses the row layout newView inflates and which buttons bindView tags; flipped by the
	 * reorder link in the header.
	 */
	private boolean isDeleting;
	private Bundle extras;
	private GestureLibrary mLibrary;
	private AlertDialog alertDialog;
	/**
	 * Row id of the last tapped exercise, read by loadImages to find that exercise's images.
	 */
	private long mExerciseId;
	/**
	 * Sent as the "section" extra when opening the add-exercises screen.
	 */
	private final int EDIT_ROUTINE = 20;
	private TextView reorderButton;
	private Resources res;
	private View viewDialogLayout;
	/**
	 * Stays false until SetRoutine.onPostExecute runs, so taps and gestures before the routine is
	 * loaded do nothing.
	 */
	private boolean isRoutineSet = false;
	/**
	 * Image names for the details dialog currently open, written by loadImages and read by
	 * ImageAdapter and the gallery click handler; entries may be null.
	 */
	private String[] imageArray = {};
	/**
	 * The activity itself, for use inside anonymous and inner classes where "this" would mean the
	 * inner object.
	 */
	private final Context ctx = this;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routines_view);

		mDbHelper = new Dbadapter(this);
		// Must be open before SetRoutine starts, because its background work reads the routine
		// through this helper.
		mDbHelper.open();
		
		tracker.startTracker(this);
		tracker.trackPageView("Routines/View");
		
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		res = getResources();
		
		setSectionLabel();
		setTabSelection();
		isDeleting = false;
		
		//Create the Routine
		new SetRoutine().execute();		
		
		//Adds the Context menu for every list view
		registerForContextMenu(getListView());

		//Create gesture listener
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		
		
		// With gestures off, the overlay hides strokes and no listener is added, so
		// onGesturePerformed is never called and mLibrary stays null.
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")) {
		
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);      
			// If the bundled gesture set cannot be loaded, the activity closes.
			if (!mLibrary.load()) {
				finish();
			}
			gestures.addOnGesturePerformedListener(this);
		}
		else {
			gestures.setGestureVisible(false);
		}
		
	}
	
	//Handles the gesture performed
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // mLibrary is non-null here, because the listener is only registered after the library
        // loaded.
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            // Only the best match is used, and only when its score is above 1.0; a best score of
            // 0.8 does nothing.
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {
            	String action  = prediction.name;
            	Intent i;
            	if("newExercise".equals(action)) {
            		i = new Intent(ctx, ExercisesNew.class);
            		startActivity(i);
            	}
            	else if("newMuscleGroup".equals(action)) {
            		i = new Intent(ctx, ExercisesNewMuscleGroup.class);
            		startActivity(i);
            	}
            	else if("newBodyStat".equals(action)) {
            		i = new Intent(ctx, BodyStatsNew.class);
            		startActivity(i);
            	}
            	else if("newGoal".equals(action)) {
            		i = new Intent(ctx, GoalsNew.class);
            		startActivity(i);
            	}
            	else if("quicklog".equals(action)) {
            		i = new Intent(ctx, QuickLog.class);
            		startActivity(i);
            	}
            	else if("help".equals(action)) {
            		i = new Intent(ctx, SettingsHelpQuickstart.class);
            		startActivity(i);
            	}
            	else if("dashboard".equals(action)) {
            		i = new Intent(ctx, Dashboard.class);
            		startActivity(i);
            	}
            	else if("swipeLeft".equals(action) && isRoutineSet) {
            		Intent intent = new Intent(getApplicationContext(), RoutinesLog.class);
					intent.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(intent);
            	}
            	else if("swipeRight".equals(action)) {
            	}
            	else {
            		//Unrecognized gesture
            	}
            }
        }
    }
	
	@Override	
	protected void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);
		// Position 0 is the header and the last position is the footer; with three exercises the
		// count is 5, so only positions 1 to 3 open details.
		if(position > 0 && position < getListView().getCount()-1) { //Ensures it does not apply to a header or footer view
			// Stored before showing details, because loadImages reads mExerciseId rather than
			// taking the id as a parameter.
			this.mExerciseId = id;
			showExerciseDetails(id);
		}
	}

	/**
	 * All four tabs share mClickListener; the first tab is marked selected since it is this
	 * screen.
	 */
	private void setTabSelection() {
		//Wires up the tabs and marks the first one as selected
		
		Button b = (Button) findViewById(R.id.top_tab4);
		b.setOnClickListener(mClickListener);
		
		b = (Button) findViewById(R.id.top_tab3);
		b.setOnClickListener(mClickListener);
		
		b = (Button) findViewById(R.id.top_tab2);
		b.setOnClickListener(mClickListener);
		
		b = (Button) findViewById(R.id.top_tab1);
		b.setOnClickListener(mClickListener);
		b.setSelected(true);
	}


	/**
	 * Called from SetRoutine.onPostExecute before populateList, so the header is attached before
	 * any adapter is set.
	 */
	private void setListHeader() {
		View headerView = inflater.inflate(R.layout.routines_view_header, null);
		
		getListView().addHeaderView(headerView);
		TextView headerTextView = (TextView) headerView.findViewById(R.id.routineName);
		// setEmptyList assigns this field first, so after both run it refers to the header link.
		addExercisesButton = (TextView) headerView.findViewById(R.id.addExercises);
		reorderButton = (TextView) headerView.findViewById(R.id.reorder);
		addExercisesButton.setOnClickListener(mClickListener);
		reorderButton.setOnClickListener(mClickListener);
		
		headerTextView.setText(mRoutine.getRoutineName());
	}
	
	/**
	 * Same pattern as the header; editButton ends up referring to the footer button, since
	 * setEmptyList runs earlier.
	 */
	private void setListFooter() {
		View footerView = inflater.inflate(R.layout.routines_view_footer, null);
		
		getListView().addFooterView(footerView);
		TextView descriptionTextView = (TextView) footerView.findViewById(R.id.description);
		this.editButton = (Button) footerView.findViewById(R.id.edit);
		
		this.editButton.setOnClickListener(mClickListener);
		
		descriptionTextView.setText(mRoutine.getRoutineDescription());
	}
	
	/**
	 * The empty view repeats the routine name and description and has its own add and edit
	 * buttons, with ids that mClickListener handles in separate cases.
	 */
	private void setEmptyList() {
		TableLayout emptyTableLayout = (TableLayout) findViewById(R.id.emptyList);
		getListView().setEmptyView(emptyTableLayout);
		
		TextView emptyHeaderTextView = (TextView) findViewById(R.id.emptyRoutineName);
		TextView emptyDescriptionTextView = (TextView) findViewById(R.id.emptyDescription);
		
		this.addExercisesButton = (Button) findViewById(R.id.emptyAddExercises);
		this.editButton = (Button) findViewById(R.id.emptyEdit);
		
		this.addExercisesButton.setOnClickListener(mClickListener);
		this.editButton.setOnClickListener(mClickListener);
		
		emptyHeaderTextView.setText(mRoutine.getRoutineName());
		emptyDescriptionTextView.setText(mRoutine.getRoutineDescription());
	}
	
	
	/**
	 * Each call starts a new PopulateList task, which queries the rows again and installs a fresh
	 * adapter.
	 */
	private void populateList() {
		new PopulateList().execute();
		
	}
	
	/**
	 * Builds the details dialog layout, starts loadImages to fill its gallery, fills the name,
	 * note and muscle group from the exercise row, then shows the dialog.
	 */
	private void showExerciseDetails(long id) {
		Drawable mExerciseIcon = res.getDrawable(R.drawable.exercise_icon_small);
		
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_exercise, null);
		
		View viewExerciseTitleLayout = setDialogTitle("Exercise Details","Viewing Exercise Details",mExerciseIcon);
		
		// loadImages reads viewDialogLayout in onPostExecute, so the layout is inflated above
		// before the task starts.
		new loadImages().execute();
		

		Cursor mExerciseCursor = mDbHelper.getExercise(id);
		startManagingCursor(mExerciseCursor);
		// If no exercise row is found, the dialog is still shown with the layout's default texts.
		if (mExerciseCursor.getCount() > 0) {
			mExerciseCursor.moveToFirst();
			TextView exerName = (TextView) viewDialogLayout.findViewById(R.id.exerciseName);
			exerName.setText(mExerciseCursor.getString(mExerciseCursor.getColumnIndex("exercises")));
			TextView exerNote = (TextView) viewDialogLayout.findViewById(R.id.exerciseDescription);
			exerNote.setText(mExerciseCursor.getString(mExerciseCursor.getColumnIndex("exercisesNote")));
			
			TextView exerciseMuscleGroup = (TextView) viewDialogLayout.findViewById(R.id.muscleGroup);
			// Any exception while reading the muscle group shows "No Assignment" instead.
			try {
				long mGroupAssignmentId = mExerciseCursor.getLong(mExerciseCursor.getColumnIndex("muscleGroup"));
				Cursor mMuscleGroupAssignmentCursor = mDbHelper.getMuscleGroup(mGroupAssignmentId);
				startManagingCursor(mMuscleGroupAssignmentCursor);
				exerciseMuscleGroup.setText(mMuscleGroupAssignmentCursor.getString(mMuscleGroupAssignmentCursor.getColumnIndex("muscleGroups")));
			}
			catch (Exception e) {
				exerciseMuscleGroup.setText("No Assignment");
			}
		}
		showDialog(viewDialogLayout, viewExerciseTitleLayout);
	}
	
	/**
	 * Returns a title view with the given texts and icon, for use as a dialog's custom title.
	 */
	private View setDialogTitle(String title, String subTitle, Drawable icon) {
		// inflate the title layout
		final View titleLayout = inflater.inflate(R.layout.dialog_title_default,
				(ViewGroup) findViewById(R.id.dialog_title_default));
		// Set the custom title
		TextView dialogTitle = (TextView) titleLayout.findViewById(R.id.dialogTitle);
		TextView dialogSubTitle = (TextView) titleLayout.findViewById(R.id.dialogSubTitle);
		ImageView dialogIcon = (ImageView) titleLayout.findViewById(R.id.dialogIcon);
		//Set the text in the dialog object
		dialogTitle.setText(title);
		dialogSubTitle.setText(subTitle);
		dialogIcon.setImageDrawable(icon);
		return titleLayout;
	}
	
	/**
	 * Keeps the created dialog in the alertDialog field as well as returning it; "Done" cancels
	 * it.
	 */
	private AlertDialog showDialog(View layout, View titleLayout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setView(layout);
		builder.setCustomTitle(titleLayout);
		builder.setPositiveButton("Done",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
		});
		this.alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}
	
    /**
     * Shows one exercise image full size; the name is resolved as a drawable in the "com.CymeRex"
     * package, and getIdentifier returns 0 when no such drawable exists.
     */
    private void showImageDialog(String picId) {
    	ImageView imageView = new ImageView(ctx,null);
		int img = getResources().getIdentifier(picId, "drawable", "com.CymeRex");
		imageView.setImageResource(img);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(imageView);
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		alertDialog.show();
    }

	/**
	 * Shared by the tabs, the header and footer links and the empty-view buttons; dispatches on
	 * the clicked view's id after a haptic pulse.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			
			switch(v.getId()) { 
			// Each tab starts its screen with the routine's row id as "_id"; the first tab opens
			// this same screen again.
			case R.id.top_tab1:					
				if(isRoutineSet) {
					Intent i = new Intent(getApplicationContext(), RoutinesView.class);
					i.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(i);
				}
				break;
			
			case R.id.top_tab2:
				if(isRoutineSet) {
					Intent intent = new Intent(getApplicationContext(), RoutinesLog.class);
					intent.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(intent);
				}
				break;
				
			case R.id.top_tab3:
				if(isRoutineSet) {
					Intent intent = new Intent(getApplicationContext(), RoutinesStats.class);
					intent.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(intent);
				}
				break;
				
			case R.id.top_tab4:
				if(isRoutineSet) {
					Intent intent = new Intent(getApplicationContext(), RoutinesHistory.class);
					intent.putExtra("_id", mRoutine.getRoutineRowId());
					startActivity(intent);
				}
				break;		
			// The empty-view add button and the header add link (further down) open the same
			// screen with the same extras.
			case R.id.emptyAddExercises:
				Intent addExerciseIntent = new Intent(ctx, RoutinesNewAddExercises.class);
				addExerciseIntent.putExtra("_id", mRoutine.getRoutineRowId());
				addExerciseIntent.putExtra("section", EDIT_ROUTINE);
				startActivity(addExerciseIntent);
				break;
			// The empty-view edit button and the footer edit button both open the routine editor.
			case R.id.emptyEdit:
				Intent editIntent = new Intent(ctx, RoutinesEdit.class);
				editIntent.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(editIntent);
				break;
			case R.id.edit:
				Intent editRoutineIntent = new Intent(ctx, RoutinesEdit.class);
				editRoutineIntent.putExtra("_id", mRoutine.getRoutineRowId());
				startActivity(editRoutineIntent);
				break;
			case R.id.addExercises:
				Intent addExerciseIntent1 = new Intent(ctx, RoutinesNewAddExercises.class);
				addExerciseIntent1.putExtra("_id", mRoutine.getRoutineRowId());
				addExerciseIntent1.putExtra("section", EDIT_ROUTINE);
				startActivity(addExerciseIntent1);
				break;
			// Toggles between reorder mode and remove mode and updates the link text to name the
			// other mode.
			case R.id.reorder:
				if(isDeleting) {
					reorderButton.setText("Remove Exercise(s)");
					isDeleting = false;
				}
				else {
					isDeleting = true;
					reorderButton.setText("Done Removing");
				}
				// A fresh adapter makes the list inflate new rows, so newView picks the layout for
				// the new isDeleting value.
				populateList();
			default:
			}
		}
	};
	
	/**
	 * Closes the gap left by a removed exercise: each row whose order number is at least
	 * deletedOrderNumber gets the next number from deletedOrderNumber upward. With rows returned
	 * as 1, 2, 4, 5 after deleting 3, row 4 becomes 3 and row 5 becomes 4.
	 */
	private void reorderExercises(int deletedOrderNumber) {
		
		
		Cursor reorderCursor = mDbHelper.getExercisesForRoutineFromRoutineExerciseTable(mRoutine.getRoutineRowId());
		startManagingCursor(reorderCursor);
		
		if(reorderCursor.getCount() > 0) {
			
			reorderCursor.moveToFirst();
			Cursor xCursor = reorderCursor;
			long updatedRowId = 0;
			int orderNum = 0;
			while (xCursor.isAfterLast() == false) {
				orderNum = xCursor.getInt(xCursor.getColumnIndex("routineOrderNumber"));
				if(orderNum >= deletedOrderNumber) {
					updatedRowId = xCursor.getLong(xCursor.getColumnIndex("_id"));
					// The counter only advances for rows that were renumbered, so consecutive
					// numbers are handed out in the cursor's row order.
					mDbHelper.updateRoutineExerciseOrder(updatedRowId, deletedOrderNumber);
					deletedOrderNumber++;
				}
				xCursor.moveToNext();

			}
		}
		
		
	}

	//Create the OPTIONS MENU, inflates all the objects in menu.xml
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	//Inherit for when an option from menu.xml is selected.
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		item.getMenuInfo();

		boolean result = false;
		Intent i;

		switch(item.getItemId()) {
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
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setSectionLabel() {
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Routines");
	}

	//Handles what happens when section label is clicked on
	@Override
	public void onSectionClick (View v) {
		super.onSectionClick(v);

		TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list when returning from the add or edit screens; skipped until the
		// routine is loaded, because PopulateList reads mRoutine.
		if(isRoutineSet)
			populateList();
	}

	@Override 
	protected void onStop() {
		super.onStop();
		// Pairs with startTracker in onCreate.
		this.tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		mDbHelper.close();
	}
	
	
    /**
     * Binds the routine's exercise rows; the click handlers it installs reuse the fields below as
     * scratch state across clicks.
     */
    public class mCursorAdapter extends CursorAdapter 
    {   	
    	/**
    	 * Holder of the row last created or bound; overwritten by each newView and bindView call.
    	 */
    	Holder holder;
    	long eid;
    	Cursor checkCursor;

    	int selectedExerciseOrder;
    	Cursor orderCursor;
    	long selectedExerciseRowId;
    	int secondExerciseOrder;
    	long secondExerciseTableRowId;
    	Cursor nameCursor;
    	int eType;
		View v;
    	
    	public mCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {	
			// newView already tags each row through setHolder, so the else branch is the usual
			// one.
			if(view.getTag() == null) {
				holder = new Holder();
				holder.exerciselisting = (TextView) view.findViewById(R.id.exerciseslisting);
				holder.addRemoveButton = (Button) view.findViewById(R.id.addRemoveButton);
				holder.downArrow = (ImageView) view.findViewById(R.id.downArrow);
				holder.upArrow = (ImageView) view.findViewById(R.id.upArrow);
				holder.exercisedescription = (TextView) view.findViewById(R.id.exerciseNote);
				view.setTag(holder);
			}
			else {
				holder = (Holder) view.getTag();
			}

			if(isDeleting == true) {
				// In remove mode each bind checks whether the exercise is linked to the routine,
				// to show "Remove" or "Add"; the check cursor is closed right away.
				checkCursor = mDbHelper.checkRoutineForExercise(mRoutine.getRoutineRowId(), cursor.getLong(cursor.getColumnIndex("_id")));
				boolean inRoutine = checkCursor.getCount() > 0;
				checkCursor.close();
				if(inRoutine) { // If row exists in routine list, show a red icon
					holder.addRemoveButton.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.remove), null, null, null);
					holder.addRemoveButton.setText("Remove");
				} //If is NOT selected render green icon
				else { 
					holder.addRemoveButton.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.selector_add_icon), null, null, null);
					holder.addRemoveButton.setText("Add");
				}

				// The button carries the exercise id so its click handler knows which exercise was
				// tapped.
				holder.addRemoveButton.setTag(cursor.getLong(cursor.getColumnIndex("_id")));	

			}
			else {
				// In reorder mode both arrows carry the exercise id instead.
				holder.downArrow.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
				holder.upArrow.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			}

			// The image view is looked up on every bind, because setHolder does not fill this
			// field.
			holder.exerciseImage = (ImageView) view.findViewById(R.id.exerciseImage);
			holder.exerciseImage.setTag(cursor.getLong(cursor.getColumnIndex("_id")));

			// Timed exercises get a stopwatch icon, the rest the default exercise icon.
			eType = cursor.getInt(cursor.getColumnIndex("type"));
			if(eType == Dbadapter.TIMED_EXERCISE) {
				holder.exerciseImage.setImageResource(R.drawable.stopwatch_icon_small);
			}
			else {				
				holder.exerciseImage.setImageResource(R.drawable.exercise_icon_small);
			}

			holder.exerciselisting.setText(cursor.getString(cursor.getColumnIndex("exercises")));

			holder.exercisedescription.setText(cursor.getString(cursor.getColumnIndex("exercisesNote")));
		}
		
		/**
		 * Reads from the field v, so newView assigns v before calling this.
		 */
		private void setHolder() {

			this.holder = new Holder();
			this.holder.exerciselisting = (TextView) v.findViewById(R.id.exerciseslisting);
			this.holder.addRemoveButton = (Button) v.findViewById(R.id.addRemoveButton);
			this.holder.downArrow = (ImageView) v.findViewById(R.id.downArrow);
			this.holder.upArrow = (ImageView) v.findViewById(R.id.upArrow);
			this.holder.exercisedescription = (TextView) v.findViewById(R.id.exerciseNote);
			v.setTag(holder);
		}
		
		/**
		 * The layout and listeners are chosen by isDeleting when the row is created; toggling the
		 * mode needs a new adapter, which populateList provides.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
				
			//Rows with reorder arrows normally, rows with add/remove buttons while removing
			if(isDeleting == false) {
				this.v = inflater.inflate(R.layout.row_view_routine_exercises, parent, false);
				setHolder();
				
				holder.upArrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) { 
						v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

						// The tag holds the exercise id as a Long; concatenating to a string and
						// parsing returns the same number.
						String text = "" + v.getTag();
			    		eid = Long.parseLong(text);
			    		// Looks up the exercise's link row in this routine to get its order number
			    		// and the link row's own id.
			    		orderCursor = mDbHelper.checkRoutineForExercise(mRoutine.getRoutineRowId(), eid);
			    		startManagingCursor(orderCursor);
			    		if(orderCursor.getCount() > 0) {
			    			
			    			orderCursor.moveToFirst();
			    			selectedExerciseOrder = orderCursor.getInt(orderCursor.getColumnIndex("routineOrderNumber"));
			    			selectedExerciseRowId = orderCursor.getLong(orderCursor.getColumnIndex("_id"));
			    		
			    		}
			    		
						//If exerciseOrder - 1 exists, swap order numbers with it, else let the first exercise stay where it is.
			    		int minOrderNumber = 0;
			    		// The row holding the smallest order number cannot move up; with a
			    		// smallest number of 1, a row at 1 stays put and a row at 3 swaps with the
			    		// row at 2.
			    		Cursor minOrderNumCursor = mDbHelper.getSmallestOrderNum(mRoutine.getRoutineRowId());
						startManagingCursor(minOrderNumCursor);
						if(minOrderNumCursor.getCount() > 0) {
							minOrderNumCursor.moveToFirst();
							minOrderNumber = minOrderNumCursor.getInt(0);
						}
							
						if(selectedExerciseOrder > minOrderNumber) {
							orderCursor = mDbHelper.getRoutineExerciseFromOrder(mRoutine.getRoutineRowId(), selectedExerciseOrder - 1);
							startManagingCursor(orderCursor);
							if(orderCursor.getCount() > 0) {		
				    			//SET THE IDs HERE THAT NEEDS TO BE SWAPPED. ROW1 AND ROW2
								
				    			orderCursor.moveToFirst();
				    			secondExerciseOrder = orderCursor.getInt(orderCursor.getColumnIndex("routineOrderNumber"));
				    			secondExerciseTableRowId = orderCursor.getInt(orderCursor.getColumnIndex("_id"));
							}
							
							// Swaps the two order numbers: a selected row at 3 and neighbour at 2
							// end as 2 and 3.
							mDbHelper.updateRoutineExerciseOrder(selectedExerciseRowId, secondExerciseOrder);
							mDbHelper.updateRoutineExerciseOrder(secondExerciseTableRowId, selectedExerciseOrder);
			    			// Requeries and rebuilds the list so the rows appear in their new
			    			// order.
			    			routinesCursor.requery();  //REDO the cursor query
							populateList();
						}
					}
				});
			    
				holder.downArrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

							String text = "" + v.getTag();
				    		eid = Long.parseLong(text);
				    		orderCursor = mDbHelper.checkRoutineForExercise(mRoutine.getRoutineRowId(), eid);
				    		startManagingCursor(orderCursor);
				    		if(orderCursor.getCount() > 0) {
				    			
				    			orderCursor.moveToFirst();
				    			selectedExerciseOrder = orderCursor.getInt(orderCursor.getColumnIndex("routineOrderNumber"));
				    			selectedExerciseRowId = orderCursor.getLong(orderCursor.getColumnIndex("_id"));
				    		
				    		}

							//If exerciseOrder + 1 exists, swap order numbers with it, else let the last exercise stay where it is.
				    		int largestOrderNumber = 0;
				    		// The row holding the largest order number cannot move down; with a
				    		// largest number of 5, a row at 5 stays put and a row at 2 swaps with
				    		// the row at 3.
				    		Cursor maxOrderNumCursor = mDbHelper.getLargestOrderNum(mRoutine.getRoutineRowId());
							startManagingCursor(maxOrderNumCursor);
							if(maxOrderNumCursor.getCount() > 0) {
								maxOrderNumCursor.moveToFirst();
								largestOrderNumber = maxOrderNumCursor.getInt(0);
							}
								
							if(selectedExerciseOrder < largestOrderNumber) {
								orderCursor = mDbHelper.getRoutineExerciseFromOrder(mRoutine.getRoutineRowId(), selectedExerciseOrder + 1);
								startManagingCursor(orderCursor);
								if(orderCursor.getCount() > 0) {		
					    			//SET THE IDs HERE THAT NEEDS TO BE SWAPPED. ROW1 AND ROW2
									
					    			orderCursor.moveToFirst();
					    			secondExerciseOrder = orderCursor.getInt(orderCursor.getColumnIndex("routineOrderNumber"));
					    			secondExerciseTableRowId = orderCursor.getInt(orderCursor.getColumnIndex("_id"));
								}
								
								// Same swap as for the up arrow, with the row below.
								mDbHelper.updateRoutineExerciseOrder(selectedExerciseRowId, secondExerciseOrder);
								mDbHelper.updateRoutineExerciseOrder(secondExerciseTableRowId, selectedExerciseOrder);
				    			routinesCursor.requery();  //REDO the cursor query
								populateList();
							}
							
						
					}
				});
				
			}
			else {
				// In remove mode rows get the add/remove button instead of arrows.
				this.v = inflater.inflate(R.layout.row_routine_exercises, parent, false);
				setHolder();
				
				holder.addRemoveButton.setOnClickListener(new View.OnClickListener() {

					@Override
				    public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

						String text = "" + v.getTag();
			    		eid = Long.parseLong(text);
			    		checkCursor = mDbHelper.checkRoutineForExercise(mRoutine.getRoutineRowId(), eid);
			    		startManagingCursor(checkCursor);
			    		int deletedOrderNumber;
			    		// If the exercise is linked, its link is deleted and the later rows
			    		// renumbered from its old slot; otherwise only the list is refreshed.
			    		if(checkCursor.getCount() >= 1) { //Remove the exercise
				    		checkCursor.moveToFirst();
				    		deletedOrderNumber = checkCursor.getInt(checkCursor.getColumnIndex("routineOrderNumber"));
				    		mDbHelper.deleteExerciseFromRoutine(mRoutine.getRoutineRowId(), eid);
				    		// Runs after the delete so the removed row is not renumbered along
				    		// with the others.
				    		reorderExercises(deletedOrderNumber);
			    		}
			    		
			    		populateList();
				    }
				
					
				});
				
			}
	    	
			return v; 
		}
		
		/**
		 * Only the fields set by setHolder and bindView are filled.
		 */
		class Holder {
			//This class is mainly used to hold references to views/widgets inside each listings layout.xml file.  
			//This speeds up performance because you do not have to findViewByID each time the views are needed in the bindView() method.  
			TextView exerciselisting;
			Button addRemoveButton;
			ImageView downArrow;
			ImageView upArrow;
			ImageView exerciseImage;
			TextView exercisedescription;
			TextView txtOrderNumber;
		}
    }
    
    /**
     * Builds the routine from the intent's "_id", or with NEW_ROUTINE_ID when the intent has no
     * extras.
     */
    public class SetRoutine extends AsyncTask<Void, Void, Routine> {

		@Override
		protected Routine doInBackground(Void... params) {
			extras = getIntent().getExtras();
			
			if(extras != null) {
				mRoutine = new Routine(mDbHelper, extras.getLong("_id"));
			}
			else {
				mRoutine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
			}
			return mRoutine;
		}
		
		
		/**
		 * Builds the empty view, header and footer before starting the list, then sets
		 * isRoutineSet; the list itself arrives later, since PopulateList is asynchronous.
		 */
		@Override
		protected void onPostExecute(Routine result) {
			super.onPostExecute(result);
			setEmptyList();
			setListHeader();
			setListFooter();
			populateList();
			isRoutineSet = true;
		}
    	
    }
    
    /**
     * Collects image names for mExerciseId in assignment order; a slot stays null when its parent
     * id is not positive, the image row is missing or its location is empty. Three assignments
     * where the second has parent id 0 give a name, null and a name.
     */
    private class loadImages extends AsyncTask<Void, Long, Void> {

		@Override
		protected Void doInBackground(Void... params) {
	
			Cursor getExerciseImageAssignments = mDbHelper.getExerciseImageAssignments(mExerciseId);
			startManagingCursor(getExerciseImageAssignments);
			
			// Reset first, so an exercise with no images never shows the previous exercise's
			// images.
			imageArray = new String[0];
			if(getExerciseImageAssignments.getCount() > 0) {
				getExerciseImageAssignments.moveToFirst();
				imageArray = new String[getExerciseImageAssignments.getCount()];
				for(int x = 0; x < getExerciseImageAssignments.getCount(); x++) {
					long tempImageRow = getExerciseImageAssignments.getLong(getExerciseImageAssignments.getColumnIndex("imageParentRowId"));
					if(tempImageRow > 0) {
						Cursor getImageCursor = mDbHelper.getImage(tempImageRow);
						startManagingCursor(getImageCursor);
						if(getImageCursor.getCount() > 0) {
							getImageCursor.moveToFirst();
							if(getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation")).length() > 0) {
								imageArray[x] = getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation"));
							}
							else {
								imageArray[x] = null;
							}
						}
					}
					getExerciseImageAssignments.moveToNext();
				}
			}
			return null;
		}
		
		/**
		 * With no images the gallery and its hint are hidden; otherwise the gallery gets an
		 * adapter, and taps on null slots are ignored.
		 */
		@Override
		protected void onPostExecute(Void result) {
			
			
			Gallery g = (Gallery) viewDialogLayout.findViewById(R.id.gallery);
			
			if(imageArray.length == 0) {
				
				TextView hint = (TextView) viewDialogLayout.findViewById(R.id.hint);
				hint.setVisibility(View.GONE);
				g.setVisibility(View.GONE);
			}
			else {
				g.setAdapter(new ImageAdapter(ctx));
				g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
						if (imageArray[position] != null) showImageDialog(imageArray[position]);
					}
					
				});
			}
		}
		
		
	}
    
    /**
     * Replaces the list's cursor and adapter with a fresh query of the routine's exercises.
     */
    public class PopulateList extends AsyncTask<Void, Void, Void> {
		// The cursor of the list shown so far, released once the new list replaces it.
		Cursor previousCursor;

		@Override
		protected Void doInBackground(Void... params) {
			// If the query throws IllegalStateException, previousCursor is cleared so the cursor
			// still in routinesCursor is not closed.
			try {
				previousCursor = routinesCursor;
				routinesCursor = mDbHelper.getExercisesForRoutine(mRoutine.getRoutineRowId());
				startManagingCursor(routinesCursor);
			} catch (IllegalStateException ignored) {
				previousCursor = null;
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Only installs an adapter over an open cursor.
			if(routinesCursor != null && !routinesCursor.isClosed()) {
				mCursorAdapter adapter = new mCursorAdapter(ctx, routinesCursor);
				setListAdapter(adapter);
				// The old cursor is released only after the new adapter is set, so the list never
				// points at a closed cursor.
				if (previousCursor != null) {
					stopManagingCursor(previousCursor);
					previousCursor.close();
				}
			}
		}
    	
    }
    
    /**
     * Feeds the details gallery from imageArray, one fixed-size image view per slot.
     */
    public class ImageAdapter extends BaseAdapter {
        private final int itemBackground;
        private final Context ctx;

        // constructor
        public ImageAdapter(Context c)
        {
            ctx = c;
            // background that wraps around the images
            TypedArray a =obtainStyledAttributes(R.styleable.Gallery1);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }
        // returns the number of images
        public int getCount() {
            // Read from imageArray each time, so it reflects the array loadImages set last.
            return imageArray.length;
        }
        // returns the position as the item
        public Object getItem(int position) {
            return position;
        }
        // returns the ID of an item
        public long getItemId(int position) {
            return position;
        }
        // returns an ImageView view
        public View getView(int position, View convertView, ViewGroup parent) {
            
        	float scale = ctx.getResources().getDisplayMetrics().density;
        	// Converts 160 dp to pixels; at density 1.5 each image is 240 by 240 pixels.
        	int dpAsPixels = (int) (160 * scale);

        	ImageView imageView = new ImageView(ctx);
            // Null slots use resource id 0 instead of a name lookup.
            int img = imageArray[position] == null ? 0 : getResources().getIdentifier(imageArray[position], "drawable", "com.CymeRex");
            imageView.setImageResource(img);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(dpAsPixels, dpAsPixels));
            imageView.setBackgroundResource(itemBackground);
            return imageView;
        }
    }
}
