/*
 * Lists every exercise in the database so the user can add it to, or remove it from, the routine
 * whose row id arrives in the launching intent. Each onResume rebuilds the list through
 * populateList. The nested cursor adapter checks each row's membership, and its button either
 * inserts a routine-exercise row with the next order number or deletes one and renumbers the rows
 * after it. Tapping a row opens a details dialog whose image gallery is filled by a background
 * task: the task reads mExerciseRowId and writes imageArray, which ImageAdapter and the gallery
 * click handler then read. When the gesture preference is on, recognized gestures open other
 * screens, and the Done button returns to the new-routine or routine-view screen depending on the
 * section extra.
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
import android.view.Gravity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.R;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;

import java.util.ArrayList;

/**
 * The list is built from this activity's own cursor adapter, and the activity also registers
 * itself as the gesture listener when gestures are enabled.
 */
public class RoutinesNewAddExercises extends CymeRexListActivity implements GestureOverlayView.OnGesturePerformedListener{

	private Dbadapter mDbHelper;
	private LayoutInflater inflater;

	private AlertDialog alertDialog;
	private View viewDialogLayout;
	private Resources res;

	private Bundle extras;
	/**
	 * Row id of the routine being edited, taken from the "_id" extra. It stays 0 when the intent
	 * carries no extras.
	 */
	private long mRoutineRowId;
	/**
	 * Section extra from the launching intent, compared against NEW_ROUTINE when Done is pressed
	 * to decide which screen to return to.
	 */
	private int source;
	private final int NEW_ROUTINE = 10;
	private Button done;
	
	/**
	 * Set by onListItemClick before showExerciseDetails starts loadImages, because the background
	 * task reads the exercise id from this field rather than taking a parameter.
	 */
	private long mExerciseRowId;
	/**
	 * Drawable names for the exercise currently shown in the details dialog. It starts empty, so
	 * ImageAdapter reports zero items until a load has filled it.
	 */
	private String[] imageArray = new String[0];
	
	private final Context ctx = this;
	final AnalyticsHelper tracker = new AnalyticsHelper();
	
	/**
	 * Loaded only when the gesture preference is "on"; onGesturePerformed is registered only in
	 * that same branch.
	 */
	private GestureLibrary mLibrary;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.routines_add_exercises_list);

		mDbHelper = new Dbadapter(this);
		// The database must be open before onResume calls populateList; it stays open until
		// onDestroy.
		mDbHelper.open();
		
		tracker.startTracker(this);
		tracker.trackPageView("Routines/AddExercises");
		
		extras = getIntent().getExtras();
		// Without extras, the routine id and source keep their default value of 0.
		if(extras != null){
			mRoutineRowId = extras.getLong("_id");
			source = extras.getInt("section");
		}
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		res = getResources();
		
		((TextView) findViewById(R.id.txtHeader)).setText("Add Exercises to your routine");
		done = (Button) findViewById(R.id.done); done.setOnClickListener(mClickListener);
		
		setSectionLabel();
		
		final GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
		if(SelectedPreferences.getUserDisplayGesturesPreference(this).equals("on")){
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			// If the gesture library cannot be loaded from the raw resource, the activity is
			// finished.
			if (!mLibrary.load()) {finish();}
			gestures.addOnGesturePerformedListener(this);
		}else{
			// With gestures off, the overlay stays in the layout but no strokes are drawn and no
			// listener is attached.
			gestures.setGestureVisible(false);
		}
		
	}
	
	
	/**
	 * Only the best-ranked prediction is considered, and only when its score is above 1.0. Its
	 * name selects the screen to open; swipeLeft and any unrecognized name do nothing.
	 */
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);

		// We want at least one prediction
		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);
			// We want at least some confidence in the result
			if (prediction.score > 1.0) {
				 
				String action = prediction.name;
				
				if("newExercise".equals(action)){
					Intent ii = new Intent(ctx, ExercisesNew.class);
					startActivity(ii);
				}else if("newMuscleGroup".equals(action)){
					Intent ii = new Intent(ctx, ExercisesNewMuscleGroup.class);
					startActivity(ii);
				}else if("newBodyStat".equals(action)){
					Intent ii = new Intent(ctx, BodyStatsNew.class);
					startActivity(ii);
				}else if("newGoal".equals(action)){
					Intent ii = new Intent(ctx, GoalsNew.class);
					startActivity(ii);
				}else if("quicklog".equals(action)){
					Intent ii = new Intent(ctx, QuickLog.class);
					startActivity(ii);
				}else if("help".equals(action)){
					Intent ii = new Intent(ctx, SettingsHelpQuickstart.class);
					startActivity(ii);
				}else if("dashboard".equals(action)){
					Intent ii = new Intent(ctx, Dashboard.class);
					startActivity(ii);
				}else if("swipeLeft".equals(action)){
					//nothing here
				}else if("swipeRight".equals(action)){
					Intent i = new Intent(ctx, RoutinesList.class);
					// CLEAR_TOP makes an existing RoutinesList instance in the back stack come
					// forward with the activities above it finished, instead of stacking a second
					// copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		}
		
	}
	
 
	/**
	 * Runs from onResume, so the list is rebuilt each time the activity returns to the foreground.
	 * The new adapter is installed before the old cursor is unmanaged and closed, so the list
	 * never points at a closed cursor.
	 */
	private void populateList() {
		Cursor previousCursor = getListAdapter() == null ? null : ((CursorAdapter) getListAdapter()).getCursor();
		Cursor exerciseCursor = mDbHelper.getAllExercises();
		startManagingCursor(exerciseCursor);
		exerciseCursorAdapter adapter = new exerciseCursorAdapter(getApplicationContext(), exerciseCursor);
		setListAdapter(adapter);
		if (previousCursor != null) {
			stopManagingCursor(previousCursor);
			previousCursor.close();
		}

	}

	
	/**
	 * Binds one row per exercise. Its fields are scratch holders overwritten on every bind, so
	 * they only describe the row most recently bound. newView relies on this, because
	 * addRemoveButton holds the new row's button right after bindView returns.
	 */
	public class exerciseCursorAdapter extends CursorAdapter {
		
		Cursor checkCursor, nameCursor;
		Button addRemoveButton;
		TextView exerciselisting, exercisedescription;
		ImageView exerciseImage;
		LayoutInflater inflater;
		View v;
		int eType;
		long eid;
		

		public exerciseCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			exerciselisting = (TextView) view.findViewById(R.id.exerciseslisting);
			addRemoveButton = (Button) view.findViewById(R.id.addRemoveButton);

			 // Runs one membership query per bound row; any matching row means the exercise is
			 // already in the routine.
			 checkCursor = mDbHelper.checkRoutineForExercise(mRoutineRowId, cursor.getLong(cursor.getColumnIndex("_id")));
			boolean inRoutine = checkCursor.getCount() > 0;
			checkCursor.close();

			if (inRoutine) {

				Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.remove);
				addRemoveButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
				addRemoveButton.setText("Remove");

			} else {
				Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.selector_add_icon);
				addRemoveButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

				addRemoveButton.setText("Add");
			}

			// The exercise id is stored as the button tag, and the click listener reads it back.
			// This keeps a recycled row's button pointing at whichever exercise it currently
			// shows.
			addRemoveButton.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			exerciseImage = (ImageView) view.findViewById(R.id.exerciseImage);
			exerciseImage.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			eType = cursor.getInt(cursor.getColumnIndex("type"));
			// Timed exercises get the stopwatch icon; every other type gets the generic exercise
			// icon.
			if(eType == Dbadapter.TIMED_EXERCISE){
				exerciseImage.setImageResource(R.drawable.selector_stopwatch_icon_small);
			}else{
				exerciseImage.setImageResource(R.drawable.selector_exercise_icon_small);
			}
			exercisedescription = (TextView) view.findViewById(R.id.exerciseNote);

			exerciselisting.setText(cursor.getString(cursor.getColumnIndex("exercises")));
			exercisedescription.setText(cursor.getString(cursor.getColumnIndex("exercisesNote")));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			 inflater = LayoutInflater.from(context);
			 v = inflater.inflate(R.layout.row_routine_exercises, parent, false);
			// Binding immediately makes addRemoveButton refer to this new row's button, so the
			// listener below is attached to the right view. The listener is added once per created
			// view; later rebinds only refresh its tag.
			bindView(v, context, cursor);
			
			
			addRemoveButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
					// The tag is a boxed long, so it goes through its string form. For example,
					// tag 42 becomes "42" and then 42.
					String text = v.getTag()+"";
					eid = Long.parseLong(text);
					// Membership is queried again at click time instead of trusting the button
					// label, so the label is only a display of the database state.
					checkCursor = mDbHelper.checkRoutineForExercise(mRoutineRowId,eid);
					startManagingCursor(checkCursor);
					
					if(checkCursor.getCount() <= 0){
						//calculate order number(next) and insert 
						Cursor getExercisesForRoutine = mDbHelper.getExercisesForRoutine(mRoutineRowId);
						startManagingCursor(getExercisesForRoutine);
						// The next order number is the last row's routineOrderNumber plus one. For
						// example, a last order of 3 gives 4. An empty routine, or a last order of
						// 0 or less, gives 1.
						int orderNumber = 1;
						if(getExercisesForRoutine.getCount() > 0){
							getExercisesForRoutine.moveToLast();
							if(getExercisesForRoutine.getInt(getExercisesForRoutine.getColumnIndex("routineOrderNumber"))>0){
								orderNumber = getExercisesForRoutine.getInt(getExercisesForRoutine.getColumnIndex("routineOrderNumber")) + 1;
							}
						}
						// The toast appears only when the insert returns a positive row id. The
						// button switches to Remove either way.
						if (mDbHelper.insertRoutineExercise(mRoutineRowId, eid, orderNumber)>0){
							nameCursor = mDbHelper.getExercise(eid);
							startManagingCursor(nameCursor);
							Toast toast = Toast.makeText(getApplicationContext(), nameCursor.getString(nameCursor.getColumnIndex("exercises")) + " has been added to your routine", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.remove);
						((Button) v).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
						((Button) v).setText("Remove");
					}else{
						checkCursor.moveToFirst();
						// The removed row's order number is captured before the delete, because
						// the renumbering below starts from it.
						int deletedOrderNumber = checkCursor.getInt(checkCursor.getColumnIndex("routineOrderNumber"));
						mDbHelper.deleteExerciseFromRoutine(mRoutineRowId, eid);
						// Close the gap, as RoutinesView does: its arrows swap with order number +/- 1
						Cursor orderCursor = mDbHelper.getExercisesForRoutineFromRoutineExerciseTable(mRoutineRowId);
						// Rows are visited in cursor order, and each one with an order at or above
						// the removed number gets consecutive numbers starting there. For example,
						// with orders 1,2,3,4 and 2 removed, 3 becomes 2 and 4 becomes 3.
						for (orderCursor.moveToFirst(); !orderCursor.isAfterLast(); orderCursor.moveToNext()) {
							if (orderCursor.getInt(orderCursor.getColumnIndex("routineOrderNumber")) >= deletedOrderNumber)
								mDbHelper.updateRoutineExerciseOrder(orderCursor.getLong(orderCursor.getColumnIndex("_id")), deletedOrderNumber++);
						}
						orderCursor.close();

						Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.selector_add_icon);
						((Button) v).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
						((Button) v).setText("Add");
					}
				}
			});
			
			return v;
		}
	}
	
	
	/**
	 * Shows one gallery image on its own in a dialog. picId is a drawable name taken from
	 * imageArray.
	 */
	private void showImageDialog(String picId){
		
		final Context mContext = this;
		ImageView image = new ImageView(mContext, null);
		// The drawable is looked up by the name stored for the image. Resources.getIdentifier
		// returns 0 when no drawable in the com.CymeRex package has that name.
		int bitmaptobeResource = getResources().getIdentifier(picId ,"drawable", "com.CymeRex");
        image.setImageResource(bitmaptobeResource);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(image);
       builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
       });
       
       // Done cancels the dialog, which also dismisses it.
       AlertDialog alertDialog = builder.create();
       alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
       		public void onDismiss(DialogInterface dialog) {

       		}
       });
       alertDialog.show();

	}
	
	/**
	 * Each gallery item is a fresh square image view built from the drawable name at that position
	 * in imageArray. Item and id are both just the position.
	 */
	public  class ImageAdapter extends BaseAdapter {
	    private final int itemBackground;
	    private final Context ctx;
	    
	    public ImageAdapter(Context c)
	    {
	    	ctx = c;
	        // The first attribute of the Gallery1 styleable supplies the item background, and
	        // getResourceId falls back to 0 when it is not set.
	        TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
	        itemBackground = a.getResourceId(0, 0);
	        a.recycle();
	    }

		public int getCount() {
			return imageArray.length; 
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
	     // Set the ImageView width and height
			 float scale = ctx.getResources().getDisplayMetrics().density;
			 // Converts 160 dp to pixels. For example, a density of 1.5 gives 240 pixels per side.
			 int dimensionInDp = (int) (160 * scale);
			// Create ImageView programattically
			ImageView i = new ImageView(ctx);
			// Check the resource ID of drawable and populate the ImageView
			int bitmaptobeResource = getResources().getIdentifier(imageArray[position] ,"drawable", "com.CymeRex");
			i.setImageResource(bitmaptobeResource); 
			// Set Scale Type
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			// Set the ImageView layout width and height
			i.setLayoutParams(new Gallery.LayoutParams(dimensionInDp, dimensionInDp));
			// Set the background of ImageView
	        i.setBackgroundResource(itemBackground);
			// Return the ImageView
			return i;
		}
	}
	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The id must be stored before showExerciseDetails runs, because loadImages reads it from
		// the field.
		mExerciseRowId = id;
		showExerciseDetails(id);

	}
	
	
	/**
	 * Inflates the dialog body into viewDialogLayout, starts loading images, fills the text fields
	 * from the exercise row, then shows the dialog. The image task's onPostExecute runs later on
	 * the UI thread and finds the gallery inside that same layout.
	 */
	private void showExerciseDetails(long rowId){
		Drawable mGroupIcon = res.getDrawable(R.drawable.exercise_icon_small);
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_exercise, null);
		View viewExerciseTitleLayout = setDialogTitle("Exercise Details", "Viewing Exercise Details", mGroupIcon);
		
		//set content from db.
		new loadImages().execute();
		
		Cursor mExerciseCursor = mDbHelper.getExercise(rowId);
		startManagingCursor(mExerciseCursor);
		if (mExerciseCursor.getCount() > 0) {
			mExerciseCursor.moveToFirst();
			
			TextView exerName = (TextView) viewDialogLayout.findViewById(R.id.exerciseName);
			exerName.setText(mExerciseCursor.getString(mExerciseCursor.getColumnIndex("exercises")));
			
			TextView exerNote = (TextView) viewDialogLayout.findViewById(R.id.exerciseDescription);
			exerNote.setText(mExerciseCursor.getString(mExerciseCursor.getColumnIndex("exercisesNote")));
			
			TextView exerciseMuscleGroup = (TextView) viewDialogLayout.findViewById(R.id.muscleGroup);
			// Any exception during the muscle group lookup leaves the label reading "No
			// Assignment".
			try{
				long mGroupAssignmentId = mExerciseCursor.getLong(mExerciseCursor.getColumnIndex("muscleGroup"));
				Cursor mMuscleGroupAssignmentCursor = mDbHelper.getMuscleGroup(mGroupAssignmentId);
				startManagingCursor(mMuscleGroupAssignmentCursor);
				
				exerciseMuscleGroup.setText(mMuscleGroupAssignmentCursor.getString(mMuscleGroupAssignmentCursor.getColumnIndex("muscleGroups")));
				
			}catch(Exception e){
				exerciseMuscleGroup.setText("No Assignment");
			}
			
			
			
		}
		
		// The dialog is shown even when no exercise row was found; the text views then keep their
		// layout defaults.
		showDialog(viewDialogLayout, viewExerciseTitleLayout);

	}
	
	/**
	 * Builds the custom title view (title, subtitle and icon) that showDialog passes to the
	 * builder.
	 */
	private View setDialogTitle(String title, String subTitle, Drawable icon){
		View titleLayout = inflater.inflate(R.layout.dialog_title_default, (ViewGroup) findViewById(R.id.dialog_title_default));
		TextView dialogTitle = (TextView) titleLayout.findViewById(R.id.dialogTitle);
		TextView dialogSubTitle = (TextView) titleLayout.findViewById(R.id.dialogSubTitle);
		ImageView dialogIcon = (ImageView) titleLayout.findViewById(R.id.dialogIcon);

		dialogTitle.setText(title);
		dialogSubTitle.setText(subTitle);
		dialogIcon.setImageDrawable(icon);
		
		return titleLayout;
	}
	
	
/**
 * Shows the given body and title with a single Done button that cancels the dialog. The created
 * dialog is stored in the alertDialog field as well as returned.
 */
private AlertDialog showDialog(View layout, View titleLayout){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setCustomTitle(titleLayout);
		
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		alertDialog = builder.create();
	
		alertDialog.show();		
		
		return alertDialog;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	/**
	 * The dashboard, settings and help items each start their screen and return true. Any other id
	 * is passed to onOptionsItemSelected and its result is returned.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case R.id.menuDashboard:
			Intent launch = new Intent( getApplicationContext(),	Dashboard.class);
			startActivity(launch);
			break;
		case R.id.menuSettings:
			Intent launchS = new Intent( getApplicationContext(),	Settings.class);
			startActivity(launchS);
			break;
		case R.id.menuHelp:
			Intent launchH = new Intent( getApplicationContext(),	SettingsHelpQuickstart.class);
			startActivity(launchH);
			break;
		
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	private void setSectionLabel() {
		
		TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
		sectionLabel.setText("Routines");

	}
	
	@Override
	public void onSectionClick(View v) {
		super.onSectionClick(v);
		TitleBar.goSection(RoutinesNewAddExercises.this, TitleBar.SECTION_ROUTINES);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshing here lets exercises created on screens opened from this one, such as through
		// a gesture, appear when the user comes back.
		populateList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the analytics tracker started in onCreate.
		tracker.stopTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The database is closed only when the activity is destroyed, after the superclass has
		// finished its own teardown.
		mDbHelper.close();

	}
	

/**
 * In the background, walks the exercise's image assignments, fetches each referenced image row and
 * collects its non-empty location. imageArray is replaced in one step at the end, and
 * onPostExecute then shows or hides the gallery based on the result.
 */
private class loadImages extends AsyncTask<Void, Long, Void> {
    	
        @Override
        protected Void doInBackground(Void... params) {
        	try{
				// drop images left over from a previously viewed exercise
				imageArray = new String[0];
				Cursor getExerciseImageAssignments = mDbHelper.getExerciseImageAssignments(mExerciseRowId);
				startManagingCursor(getExerciseImageAssignments);
				if(getExerciseImageAssignments.getCount() > 0){
					getExerciseImageAssignments.moveToFirst();
					ArrayList<String> images = new ArrayList<String>();
					// The cursor is positioned on the first row and advanced once per pass, so the
					// loop visits each assignment row exactly once.
					for(int x=0;x<getExerciseImageAssignments.getCount();x++){
						long tempImageRow = getExerciseImageAssignments.getLong(getExerciseImageAssignments.getColumnIndex("imageParentRowId"));

						//getImage Row and then add to image array
						if(tempImageRow > 0){
							Cursor getImageCursor = mDbHelper.getImage(tempImageRow);
							startManagingCursor(getImageCursor);
							if(getImageCursor.getCount() > 0){
								getImageCursor.moveToFirst();
								String location = getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation"));
								if(location != null && location.length() > 0){
									images.add(location);
								}
							}
						}
						getExerciseImageAssignments.moveToNext();
					}
					// The array is built only when assignments exist; otherwise it stays the empty
					// array set at the start.
					imageArray = images.toArray(new String[images.size()]);
				}
        	}catch(IllegalStateException e){
        		
        	}
            return null;
        }

        @Override
        protected void onPostExecute(Void ar) {
        	
        	// Runs on the UI thread after doInBackground has finished, so the images are complete
        	// and the dialog's views can be changed here.
        	Gallery gallery = (Gallery) viewDialogLayout.findViewById(R.id.gallery);
    		

    		// The count of usable images decides this.
    		if(imageArray.length == 0){
    			TextView hint = (TextView) viewDialogLayout.findViewById(R.id.hint);
    			hint.setVisibility(View.GONE);
    			gallery.setVisibility(View.GONE);
    		}else{
	    		// The adapter reads imageArray through the outer field each time, so it reflects
	    		// the array this task just stored.
	    		gallery.setAdapter(new ImageAdapter(ctx));
	    		
	    		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    			public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
	    				// The clicked position indexes imageArray directly, since ImageAdapter's
	    				// item ids are positions.
	    				showImageDialog(imageArray[position]);
	    			}
	    		});
    		}
        	
        }
	}
	
	/**
	 * Handles only the Done button; clicks from any other view id are ignored apart from the
	 * haptic feedback. The target screen is started with the routine id, and this activity is not
	 * finished.
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			switch (v.getId()) {
			case R.id.done:
			    
				Intent ii;
				// A source of NEW_ROUTINE (10) returns to the new-routine screen; any other value,
				// including 0 when no extras came in, opens the routine view.
				if(source == NEW_ROUTINE){
					ii = new Intent(ctx, RoutinesNew.class);
					ii.putExtra("_id", mRoutineRowId);
				} else {
					ii = new Intent(ctx, RoutinesView.class);
					ii.putExtra("_id", mRoutineRowId);
				}
				
				startActivity(ii);
			    
			
			break;
			
			}

		}

	};

}
