/*
 * Shows read-only detail dialogs for exercises, body stats, muscle groups, routines and goals.
 * displayDetailsDialog stores the database helper, inflater, resources, context and row id in
 * fields, then calls a per-type method. That method reads a cursor, fills an inflated layout,
 * builds a header with setDialogTitle and shows both through showDialog. For exercises, a
 * background loadImages task fills the shared imageArray and then either hides the gallery or
 * binds an ImageAdapter whose items open showImageDialog. Routine dialogs list their exercises
 * through mCursorAdapter and close that cursor only when the dialog is dismissed.
 */
package com.CymeRex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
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

import java.util.TimeZone;

/**
 * The startManagingCursor calls made throughout are inherited through CymeRexActivity.
 */
public class ItemDescriptionHelper extends CymeRexActivity {
	private Context ctx;
	private LayoutInflater inflater;
	private View viewDialogLayout;
	private AlertDialog alertDialog;
	private Dbadapter mDbHelper;
	private Resources res;
	/**
	 * Image resource names for the exercise gallery. loadImages fills it, and ImageAdapter and the
	 * gallery click listener read it. It starts empty, so the gallery is hidden when nothing has
	 * been loaded, and any slot may hold null.
	 */
	private String[] imageArray = new String[0];
	/**
	 * Read by loadImages.doInBackground, so it must be set in displayDetailsDialog before the task
	 * is started.
	 */
	private long mExerciseRowId;
	
	//Item Types
	public static final int EXERCISE_WEIGHT_ITEM = 100;
	/**
	 * Type codes passed to displayDetailsDialog. The two exercise codes share one display method,
	 * and each of the other four has its own.
	 */
	public static final int EXERCISE_TIMED_ITEM = 200;
	public static final int BODYSTAT_ITEM = 300;
	public static final int MUSCLEGROUP_ITEM = 400;
	public static final int GOAL_ITEM = 500;
	public static final int ROUTINE_ITEM = 600;
	
	/**
	 * The fields are assigned first because every display method and the image task read inflater,
	 * res, mDbHelper and ctx from them rather than from parameters.
	 */
	public void displayDetailsDialog(Context context, long itemRowId, int itemType,
			LayoutInflater mInflator, Dbadapter db){
		this.mDbHelper = db;
		this.inflater = mInflator;
		this.res = context.getApplicationContext().getResources();
		this.ctx = context;
		mExerciseRowId = itemRowId;
		
		// A type code that matches no case shows nothing, though the fields above have already
		// been overwritten.
		switch(itemType){
		case EXERCISE_WEIGHT_ITEM:
			displayExerciseDetails(context, itemRowId, EXERCISE_WEIGHT_ITEM);
			break;
		case EXERCISE_TIMED_ITEM:
			displayExerciseDetails(context, itemRowId, EXERCISE_TIMED_ITEM);
			break;
		case BODYSTAT_ITEM:
			displayBodyStatDetails(context, itemRowId);
			break;
		case MUSCLEGROUP_ITEM:
			displayMuscleGroupDetails(context, itemRowId);
			break;
		case ROUTINE_ITEM:
			displayRoutineDetails(context, itemRowId);
			break;
		case GOAL_ITEM:
			displayGoalDetails(context, itemRowId);
			break;
			
		}
		
	}
	
	private void displayExerciseDetails(Context context, long exerciseRowId, int type){
		
		//set dialog image icon
		Drawable mGroupIcon;
		// Timed exercises get the stopwatch icon. Any other type code that reaches here gets the
		// general exercise icon.
		if(type == ItemDescriptionHelper.EXERCISE_TIMED_ITEM){
			mGroupIcon = res
					.getDrawable(R.drawable.stopwatch_icon_small);
		}else{
			mGroupIcon = res
					.getDrawable(R.drawable.exercise_icon_small);
		}
		// The layout is inflated before loadImages starts because the task's onPostExecute finds
		// the gallery and hint views in this layout.
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_exercise, null);
		View viewExerciseTitleLayout = setDialogTitle("Exercise Details", "Viewing Exercise Details", mGroupIcon);
		
		//Populate Gallery Images in background thread
		new loadImages().execute();
		
		Cursor mExerciseCursor = mDbHelper.getExercise(exerciseRowId);
		startManagingCursor(mExerciseCursor);
		// With no matching row the text views keep their layout defaults, but the dialog is still
		// shown.
		if(mExerciseCursor.getCount() > 0){
			mExerciseCursor.moveToFirst();
			
			//Display Returned Exercise Name
			TextView exerName = (TextView)viewDialogLayout.findViewById(R.id.exerciseName);
			exerName.setText(mExerciseCursor.getString(mExerciseCursor.getColumnIndex("exercises")));
			
			//Display Returned Exercise Description
			TextView exerNote = (TextView)viewDialogLayout.findViewById(R.id.exerciseDescription);
			exerNote.setText(mExerciseCursor.getString(mExerciseCursor.getColumnIndex("exercisesNote")));
			
			//get muscle group assignment
			TextView exerciseMuscleGroup = (TextView)viewDialogLayout.findViewById(R.id.muscleGroup);
			Cursor mMuscleGroupAssignmentCursor;
			// Any exception while reading the assignment or its muscle group row shows "No
			// Assignment" instead of stopping the dialog.
			try{
				long mGroupAssignmentId = mExerciseCursor.getLong(mExerciseCursor
					.getColumnIndex("muscleGroup"));
				mMuscleGroupAssignmentCursor = mDbHelper
					.getMuscleGroup(mGroupAssignmentId);
				startManagingCursor(mMuscleGroupAssignmentCursor);
				exerciseMuscleGroup.setText(mMuscleGroupAssignmentCursor
					.getString(mMuscleGroupAssignmentCursor
					.getColumnIndex("muscleGroups")));
				
				mMuscleGroupAssignmentCursor.close();
			}
			catch(Exception e){
				exerciseMuscleGroup.setText("No Assignment");
			}
		}
		// The cursor is closed before the dialog appears because its values have already been
		// copied into the text views.
		mExerciseCursor.close();
		showDialog(context, viewDialogLayout, viewExerciseTitleLayout);		
		}
	
	private void displayBodyStatDetails(Context context, long bodyStatRowId){
		Cursor mBodyStatCursor = mDbHelper.getBodyStat(bodyStatRowId);
		startManagingCursor(mBodyStatCursor);
		
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_bstat, null);
		
		//set dialog image icon
		Drawable mGroupIcon = res
				.getDrawable(R.drawable.tape_icon_small);
		
		// The tape icon stays when there is no row or when the unit is neither "percentage" nor
		// "weight".
		if(mBodyStatCursor.getCount() > 0){
			mBodyStatCursor.moveToFirst();
			
			TextView bstatName = (TextView)viewDialogLayout.findViewById(R.id.bodyStatName);
			TextView bstatNote = (TextView)viewDialogLayout.findViewById(R.id.bodyStatDescription);
			
			bstatName.setText(mBodyStatCursor.getString(mBodyStatCursor.getColumnIndex("bStat")));
			bstatNote.setText(mBodyStatCursor.getString(mBodyStatCursor.getColumnIndex("bStatNote")));
			
			String bstatMeasurementType = mBodyStatCursor.getString(mBodyStatCursor.getColumnIndex("measurementUnit"));
			
			// "percentage" units get the calipers icon and "weight" units get the scale icon. Only
			// one of the two checks can match.
			if(bstatMeasurementType.equals("percentage")){
				mGroupIcon = res
						.getDrawable(R.drawable.calipers_icon_small);
			}
			
			if(bstatMeasurementType.equals("weight")){
				mGroupIcon = res
						.getDrawable(R.drawable.scale_icon_small);
			}
		}
		// The title is built after the cursor is read because the icon depends on the measurement
		// unit.
		View viewTitleLayout = setDialogTitle("BodyStat Details", "Viewing BodyStat Details", mGroupIcon);
		mBodyStatCursor.close();
		showDialog(context, viewDialogLayout, viewTitleLayout);
	}
	
	private void displayMuscleGroupDetails(Context context, long muscleGroupRowId){
		Cursor mMuscleGroupsCursor = mDbHelper.getMuscleGroup(muscleGroupRowId);
		startManagingCursor(mMuscleGroupsCursor);
		
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_musclegroup, null);
		
		//set dialog image icon
		Drawable mGroupIcon = res
				.getDrawable(R.drawable.musclegroups_icon_small);
		if(mMuscleGroupsCursor.getCount() > 0){
			mMuscleGroupsCursor.moveToFirst();
			
			TextView muscleGroupName = (TextView)viewDialogLayout.findViewById(R.id.muscleGroupName);
			TextView muscleGroupNote = (TextView)viewDialogLayout.findViewById(R.id.muscleGroupNote);
			
			muscleGroupName.setText(mMuscleGroupsCursor.getString(mMuscleGroupsCursor.getColumnIndex("muscleGroups")));
			muscleGroupNote.setText(mMuscleGroupsCursor.getString(mMuscleGroupsCursor.getColumnIndex("muscleGroupsDescription")));
		}
		View viewTitleLayout = setDialogTitle("MuscleGroup Details", "Viewing MuscleGroup Details", mGroupIcon);
		mMuscleGroupsCursor.close();
		showDialog(context, viewDialogLayout, viewTitleLayout);
	}
	
	private void displayRoutineDetails(Context context, long mRoutineRowId){
		Cursor mRoutineCursor = mDbHelper.getRoutine(mRoutineRowId);
		startManagingCursor(mRoutineCursor);
		// Declared final so the dismiss listener below can close it. The list adapter keeps
		// reading rows from this cursor while the dialog is open.
		final Cursor mExerciseCursor = mDbHelper.getExercisesForRoutine(mRoutineRowId);
		startManagingCursor(mExerciseCursor);
		
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_routine, null);

		// set dialog image icon
		Drawable mGroupIcon = res.getDrawable(R.drawable.routines_icon_small);
		if (mRoutineCursor.getCount() > 0) {
			mRoutineCursor.moveToFirst();
			
			TextView routineName = (TextView) viewDialogLayout
					.findViewById(R.id.routineName);
			TextView routineNote = (TextView) viewDialogLayout
					.findViewById(R.id.routineNote);
			
			ListView routineExerciseList = (ListView) viewDialogLayout
					.findViewById(R.id.eList);
			// The adapter gets the application context, and newView inflates each row with the
			// context it receives.
			mCursorAdapter adapter = new mCursorAdapter(ctx.getApplicationContext(), mExerciseCursor);
			routineExerciseList.setAdapter(adapter);

			routineName.setText(mRoutineCursor.getString(mRoutineCursor
					.getColumnIndex("routineName")));
			routineNote.setText(mRoutineCursor.getString(mRoutineCursor
					.getColumnIndex("routineNote")));
		}
		View viewTitleLayout = setDialogTitle("Routine Details", "Viewing Routine Details", mGroupIcon);
		// Held in a local that shadows the field of the same name, so the listener is attached to
		// this dialog. showDialog also stores the dialog in the field.
		AlertDialog alertDialog = showDialog(context, viewDialogLayout, viewTitleLayout);
		// The routine cursor can close once its name and note have been copied, unlike the
		// exercise cursor.
		mRoutineCursor.close();
		// Closing the exercise cursor only on dismiss keeps the list rows readable while the
		// dialog is visible.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			public void onDismiss(DialogInterface dialog) {
				mExerciseCursor.close();
				
			}
		});
	}
	
	private void displayGoalDetails(Context context, long mGoalRowId){
		//get user date format setting
		String userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(context.getApplicationContext());
		
		Cursor mGoalCursor = mDbHelper.getGoal(mGoalRowId);
		startManagingCursor(mGoalCursor);
		
		viewDialogLayout = inflater.inflate(R.layout.dialog_view_goal, null);
		
		Drawable mGroupIcon = res
				.getDrawable(R.drawable.goals_icon_small);
		// When the goal cursor is empty, these defaults are what gets displayed. Both dates show
		// millis 0, and since daysLeft is then 0 or less the status reads "Overdue!".
		long dateCompleted = 0;
		long startDate = 0;
		long endDate = 0;
		String note = "";
		String name = "";
		
		TextView goalName = (TextView)viewDialogLayout.findViewById(R.id.goalName);
		TextView goalNote = (TextView)viewDialogLayout.findViewById(R.id.goalNote);
		TextView txtStartDate = (TextView)viewDialogLayout.findViewById(R.id.startDate);
		TextView txtEndDate = (TextView)viewDialogLayout.findViewById(R.id.date);
		TextView txtStatus = (TextView)viewDialogLayout.findViewById(R.id.txtStatus);
		// Stays 0 unless the row's isCompleted column is exactly 1. Any other value counts as not
		// complete and takes the days-left branch.
		int isComplete = 0;
		if(mGoalCursor.getCount() > 0){
			
			name = mGoalCursor.getString(mGoalCursor.getColumnIndex("goalName"));
			startDate = mGoalCursor.getLong(mGoalCursor.getColumnIndex("startDate"));
			endDate = mGoalCursor.getLong(mGoalCursor.getColumnIndex("targetDate"));
			note = mGoalCursor.getString(mGoalCursor.getColumnIndex("goal"));
			isComplete = mGoalCursor.getInt(mGoalCursor.getColumnIndex("isCompleted"));
			
			if(isComplete == 1){
				// completeDate is read only for completed goals. Otherwise dateCompleted stays 0
				// and is never displayed.
				dateCompleted = mGoalCursor.getLong(mGoalCursor.getColumnIndex("completeDate"));
			}
		}
		
		// Both dates are formatted with the user's date format preference fetched at the top of
		// the method.
		DateTimeUtil.displayDateFromMillis(txtStartDate, startDate, userDateFormatPreference);
		DateTimeUtil.displayDateFromMillis(txtEndDate, endDate, userDateFormatPreference);
		goalNote.setText(note);
		goalName.setText(name);
		//figure out if goals are completed
		if(isComplete == 1){
			txtStatus.setText("Completed on " + DateTimeUtil.getDateFromMillis(dateCompleted, userDateFormatPreference));
			txtStatus.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.status_button_completed), null, null, null);
		}else{
				// Day counts come from integer division by 86,400,000 ms (1000*60*60*24, which
				// fits in an int) after adding the time zone offset, so days follow local day
				// boundaries and any time of day is dropped. For example, local times of
				// 172,800,000 ms and 950,400,000 ms give days 2 and 11, so daysLeft is 9. The
				// count runs from the current date to the goal's target date.
				long nowMillis = System.currentTimeMillis();
				long todayDays = (nowMillis + TimeZone.getDefault().getOffset(nowMillis)) / (1000 * 60 * 60 * 24);
				long targetDateDays = (endDate + TimeZone.getDefault().getOffset(endDate)) / (1000 * 60 * 60 * 24);
				
				long daysLeft = targetDateDays - todayDays;

				// The thresholds are: 0 days or fewer shows Overdue, 1 to 7 days shows red, 8 to
				// 29 days shows yellow, and 30 or more shows green. For example, a target 8 local
				// days ahead gives daysLeft 8 and the yellow status. A target exactly 30 days
				// ahead shows green.
				if (daysLeft <= 0) {
					txtStatus.setCompoundDrawablesWithIntrinsicBounds(context
							.getApplicationContext().getResources()
							.getDrawable(R.drawable.status_button_overdue),
							null, null, null);
					txtStatus.setText("Overdue!");
				} else {
					if (daysLeft <= 7) {
						txtStatus
								.setCompoundDrawablesWithIntrinsicBounds(
										context.getApplicationContext().getResources()
												.getDrawable(R.drawable.status_button_red),
										null, null, null);
						txtStatus.setText("7 Days or Less Remaining!");
					} else {
						if (daysLeft < 30) {
							txtStatus
									.setCompoundDrawablesWithIntrinsicBounds(
											context.getApplicationContext()
													.getResources()
													.getDrawable(R.drawable.status_button_yellow),
											null, null, null);
							txtStatus.setText("Less than 30 Days Remaining!");
						} else {
							txtStatus
									.setCompoundDrawablesWithIntrinsicBounds(
											context.getApplicationContext()
													.getResources()
													.getDrawable(R.drawable.status_button_green),
											null, null, null);
							txtStatus.setText("30 Days or More Remaining");
						}
					}
				}
			
		}
		// The cursor is closed only after every value, including the completion date, has been
		// copied into locals.
		mGoalCursor.close();
		View viewTitleLayout = setDialogTitle("Goal Details", "Viewing Goal Details", mGroupIcon);
		showDialog(context, viewDialogLayout, viewTitleLayout);
		
	}
	
	/**
	 * Builds the header view shared by every details dialog: a title, subtitle and icon from
	 * dialog_title_default. It uses the inflater field, so displayDetailsDialog must have run
	 * first.
	 */
	private View setDialogTitle(String title, String subTitle, Drawable icon){
		View titleLayout = inflater.inflate(R.layout.dialog_title_default, null);
		
		TextView dialogTitle = (TextView)titleLayout.findViewById(R.id.dialogTitle);
		TextView dialogSubTitle = (TextView)titleLayout.findViewById(R.id.dialogSubTitle);
		ImageView dialogIcon = (ImageView)titleLayout.findViewById(R.id.dialogIcon);
		
		dialogTitle.setText(title);
		dialogSubTitle.setText(subTitle);
		dialogIcon.setImageDrawable(icon);
		
		return titleLayout;		
	}
	
	/**
	 * Builds and shows a dialog with the given body and header, and its single "Done" button
	 * cancels it. The dialog is stored in the alertDialog field, which each call replaces. It is
	 * also returned so callers can attach listeners.
	 */
	private AlertDialog showDialog(Context context, View layout, View titleLayout){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
	
	/**
	 * Gallery adapter over imageArray. The count is the array length, so null slots still take a
	 * place in the gallery.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		private final int itemBackground;
		private final Context ctx;

		public ImageAdapter(Context c) {
			
			ctx = c;
	        // Reads the item background from the first attribute of the Gallery1 styleable, with 0
	        // as the fallback. The TypedArray is recycled once the id has been copied out.
	        TypedArray attr = ctx.obtainStyledAttributes(R.styleable.Gallery1);
	        itemBackground = attr.getResourceId(0, 0);
	        attr.recycle();
	    }

		public int getCount() {
			return imageArray.length;
		}

		/**
		 * Both the item and the id are the position itself, which the click listener uses to index
		 * imageArray.
		 */
		public Object getItem(int position) {
			
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each item is a square of 160 density-independent pixels converted to pixels. For
			// example, density 1.5 gives (int) 240.0 = 240 px per side. A new ImageView is created
			// on every call and convertView is not reused.
			final float scale = ctx.getResources().getDisplayMetrics().density;
			int size = (int) (160 * scale);
			ImageView i = new ImageView(ctx);
			// Entries are drawable resource names within the com.CymeRex package. getIdentifier
			// returns 0 when no drawable has that name.
			// An empty slot also gives 0.
			int img = imageArray[position] == null ? 0
					: ctx.getResources().getIdentifier(imageArray[position], "drawable", "com.CymeRex");
			i.setImageResource(img);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(size, size));
			i.setBackgroundResource(itemBackground);
			return i;
		}
	 }
	
	/**
	 * Loads the exercise's image names off the UI thread. It then updates the gallery in
	 * onPostExecute, which AsyncTask runs on the UI thread after doInBackground returns.
	 */
	private class loadImages extends AsyncTask<Void, Long, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			long tempImageRow;
			try{
				Cursor getExerciseImageAssignments = mDbHelper.getExerciseImageAssignments(mExerciseRowId);
				startManagingCursor(getExerciseImageAssignments);
				if(getExerciseImageAssignments.getCount() > 0){
					Cursor getImageCursor;
					getExerciseImageAssignments.moveToFirst();
					// A fresh array sized to the assignment count replaces the shared one. Its
					// slots start null, so a row with no image id, no image row or an empty
					// location leaves its slot null.
					imageArray = new String[getExerciseImageAssignments.getCount()];
					for(int x=0; x < getExerciseImageAssignments.getCount(); x++){

						tempImageRow = getExerciseImageAssignments.getLong(getExerciseImageAssignments.getColumnIndex("imageParentRowId"));
						// Ids of 0 or less are skipped, and the slot stays null.
						if(tempImageRow > 0){
							getImageCursor = mDbHelper.getImage(tempImageRow);
							startManagingCursor(getImageCursor);
							if(getImageCursor.getCount()>0){
								getImageCursor.moveToFirst();
								if(getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation")).length()>0){
									//Store Image into the image array
									imageArray[x] = getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation"));
								}else{
									imageArray[x] = null;
								}
							}
							getImageCursor.close(); 
						}
						// The cursor advances for every assignment whether or not an image was
						// stored, which keeps slot x aligned with row x.
						getExerciseImageAssignments.moveToNext();
					}
				}
				getExerciseImageAssignments.close();
			}
			catch(IllegalStateException e){
				//ignore if cursor closes before task execution has completed
			}
			return null;
		}
		
	    protected void onPostExecute(Void result) {
	    	//Define Views
			Gallery gallery = (Gallery) viewDialogLayout.findViewById(R.id.gallery);
			
			//Show Image Assignments
	    	//if image array is length 0, hide the gallery
	    	if(imageArray.length==0){
	    		// The hint and the gallery are hidden together when no assignments were found. The
	    		// dialog itself is already showing.
	    		TextView hint = (TextView)viewDialogLayout.findViewById(R.id.hint);
	    		hint.setVisibility(View.GONE);
	    		gallery.setVisibility(View.GONE);
	    	}else{
	    		//populate gallery
	    		gallery.setAdapter(new ImageAdapter(ctx));
	    		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// The name is read from imageArray when the item is clicked, so it
						// reflects the array as it is at that moment. An empty slot is ignored.
						if (imageArray[position] != null)
							showImageDialog(imageArray[position]);
					}
				});
	    	}
	    }
	}
	
	/**
	 * Shows one image in its own dialog. picId is looked up as a drawable name in the com.CymeRex
	 * package, and a name with no match gives id 0.
	 */
	private void showImageDialog(String picId){

		//Create Image View
		ImageView imageView = new ImageView(ctx, null);
		
		//Get Drawable Resource ID
		int img = ctx.getResources().getIdentifier(picId, "drawable", "com.CymeRex");
		
		//Set Image View
		imageView.setImageResource(img);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setView(imageView);
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			   dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Row adapter for the routine's exercise list. The view fields are shared by all rows and hold
	 * only the views of the row bound most recently.
	 */
	public class mCursorAdapter extends CursorAdapter {
		TextView exerciselisting, exercisedescription, txtOrderNumber;
		ImageView upArrow, downArrow;
		ImageView exerciseImage;
		Button addRemoveButton;
		int eType;
		View v;
		
		
		public mCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}
		
		@Override
		public void bindView(final View view, Context context, final Cursor cursor) {
			
			//Assign listing TextView and Button ID to Values
		    exerciselisting = (TextView) view.findViewById(R.id.exerciseslisting);
			// The add/remove button in the row layout is hidden in this dialog's list.
			addRemoveButton = (Button) view.findViewById(R.id.addRemoveButton);
			
			addRemoveButton.setVisibility(View.GONE);
			
			//Assign exerciseImage and add tag to exercise image view
			exerciseImage = (ImageView) view.findViewById(R.id.exerciseImage);
			// Each row's image view is tagged with its exercise _id, boxed as a Long.
			exerciseImage.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
			eType = cursor.getInt(cursor.getColumnIndex("type"));
			// Timed exercises (Dbadapter.TIMED_EXERCISE) get the stopwatch selector. Every other
			// type gets the general exercise selector.
			if(eType == Dbadapter.TIMED_EXERCISE){
				exerciseImage.setImageResource(R.drawable.selector_stopwatch_icon_small);
			}else{
				exerciseImage.setImageResource(R.drawable.selector_exercise_icon_small);
			}
			
			//Assign exercise description textview to value
			exercisedescription = (TextView) view.findViewById(R.id.exerciseNote);
		
			exerciselisting.setText(cursor.getString(cursor.getColumnIndex("exercises")));
			exercisedescription.setText(cursor.getString(cursor.getColumnIndex("exercisesNote")));
			
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			//Inflate Row Layout
			inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.row_routine_exercises, parent, false);
			bindView(v, context, cursor);
			return v;
		}
		
	}

}
