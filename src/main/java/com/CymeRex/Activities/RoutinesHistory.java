/*
 * Shows the logged entries of one routine's exercises for one chosen day as an expandable list.
 * Each group row is an entry, and its children are either the weight sets or the timed record.
 * onCreate loads the routine off the main thread with SetRoutine. When that finishes, it builds
 * the list header, fixes the day range and starts PopulateList, which queries entries between
 * minDate and maxDate and installs MyExpandableListAdapter. The day arrows, the calendar picker
 * and a confirmed delete change state and call populateList again. isRoutineSet holds back tab
 * navigation, the right swipe and the refresh on resume until the routine has loaded.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.CymeRex.AdHelper;
import com.CymeRex.AnalyticsHelper;
import com.CymeRex.CalendarPicker;
import com.CymeRex.DateTimeUtil;
import com.CymeRex.Dbadapter;
import com.CymeRex.ExerciseEntryTimed;
import com.CymeRex.ExerciseEntryWeight;
import com.CymeRex.ItemDescriptionHelper;
import com.CymeRex.CymeRexExpandableListActivity;
import com.CymeRex.R;
import com.CymeRex.Routine;
import com.CymeRex.SelectedPreferences;
import com.CymeRex.TitleBar;
import com.CymeRex.Util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity for the history tab of a routine; it also receives gestures drawn on the overlay when
 * the user enables them.
 */
public class RoutinesHistory extends CymeRexExpandableListActivity implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * Header inflated in setListHeader; it stays null until SetRoutine has finished, as do date
     * and emptyText.
     */
    private View headerView;
    private TextView date;
    /**
     * Shown by PopulateList when the query for the day returns no rows or its cursor is already
     * closed.
     */
    private TextView emptyText;
    /**
     * Shown instead of the list when no entries cursor exists yet, which happens when the routine
     * has no exercises.
     */
    private TableLayout emptyRoutineLayout;
    private Bundle extras;
    private Dbadapter mDbHelper;
    private LayoutInflater inflater;
    private Routine mRoutine;
    /**
     * Becomes true only at the end of SetRoutine.onPostExecute, after mRoutine and the header
     * exist; tabs, the right swipe and onResume check it first.
     */
    private boolean isRoutineSet = false;
    private String userWeightUnitPreference;
    private String userDateFormatPreference;
    private String userDistanceUnitPreference;
    private ProgressDialog progressDialog;
    private final Context ctx = this;
    private final AnalyticsHelper tracker = new AnalyticsHelper();
    private GestureLibrary mLibrary;
    /**
     * Cursor behind the current list; PopulateList replaces it and closes the one it replaces once
     * the new adapter is installed.
     */
    private Cursor exercisesCursor;
    /**
     * Selected day in milliseconds; it starts at the current time and moves by the arrows or the
     * calendar picker.
     */
    private long dateInMillis;
    /**
     * Two-element result of DateTimeUtil.getDateRange; index 0 is copied to minDate and index 1 to
     * maxDate, the bounds of the entries query.
     */
    private long[] dateRange;
    private long minDate;
    private long maxDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routines_history);
        // The database stays open for the whole life of the activity and is closed in onDestroy.
        mDbHelper = new Dbadapter(this);
        mDbHelper.open();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tracker.startTracker(this);
        tracker.trackPageView("Routines/History");
        AdHelper.setExpandableListAdFooter(this, getExpandableListView());
        userWeightUnitPreference = SelectedPreferences.getUserWeightUnitPreference(this);
        userDistanceUnitPreference = SelectedPreferences.getUserDistanceUnitPreference(this);
        userDateFormatPreference = SelectedPreferences.getUserDateFormatPreference(this);
        emptyRoutineLayout = (TableLayout) findViewById(R.id.emptyRoutineLayout);
        // One dialog is reused by every PopulateList run; onStop and each run's onPostExecute
        // dismiss it.
        progressDialog = new ProgressDialog(ctx);
        Calendar tempCal = Calendar.getInstance();
        // The history opens on today; the header's day label is set to the same day by
        // setListHeader and setEntryDateRange.
        dateInMillis = tempCal.getTimeInMillis();
        setSectionLabel();
        setTopTabs();
        getExpandableListView().setDividerHeight(0);
        // Runs asynchronously, so the header, the date range and the list appear only after
        // onCreate has returned.
        setRoutine();
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        // With gestures off, mLibrary stays null and no listener is added, so onGesturePerformed
        // is never reached.
        if (SelectedPreferences.getUserDisplayGesturesPreference(RoutinesHistory.this).equals("on")) {
            mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            // If the gesture library can't be loaded, the activity closes itself rather than run
            // without it.
            if (!mLibrary.load()) {
                finish();
            }

            gestures.addOnGesturePerformedListener(this);
        } else {
            gestures.setGestureVisible(false);
        }
    }

    /**
     * Acts only on the best match, and only when its score is above 1.0; any other gesture name is
     * ignored.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // Spot if user is doing a gesture
        ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {
                // Open the screen matching the gesture
                String action = prediction.name;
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
                    // History is the last tab, so swiping left does nothing
                } else if ("swipeRight".equals(action) && isRoutineSet) {
                    Intent intent = new Intent(getApplicationContext(), RoutinesStats.class);
                    intent.putExtra("_id", mRoutine.getRoutineRowId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Must run after mRoutine is set, because it shows the routine's name. It must also run before
     * setEntryDateRange, which writes into the date label created here. The routine name, the date
     * and both arrows all share mClickListener.
     */
    private void setListHeader() {
        headerView = inflater.inflate(R.layout.routines_history_header, null);
        getExpandableListView().addHeaderView(headerView);
        emptyText = (TextView) headerView.findViewById(R.id.emptyText);
        date = (TextView) headerView.findViewById(R.id.date);
        ImageView backButton = (ImageView) headerView.findViewById(R.id.backButton);
        ImageView forwardButton = (ImageView) headerView.findViewById(R.id.forwardButton);
        TextView txtRoutineName = (TextView) headerView.findViewById(R.id.routineName);
        txtRoutineName.setText(mRoutine.getRoutineName());
        DateTimeUtil.displayTodaysDate(date, userDateFormatPreference);
        txtRoutineName.setOnClickListener(mClickListener);
        date.setOnClickListener(mClickListener);
        backButton.setOnClickListener(mClickListener);
        forwardButton.setOnClickListener(mClickListener);
    }

    /**
     * Recomputes the query bounds from dateInMillis with a span of 1 and rewrites the day label.
     * Every day change calls it before populateList, so the next query uses the new bounds.
     */
    private void setEntryDateRange() {
        dateRange = DateTimeUtil.getDateRange(dateInMillis, 1);
        minDate = dateRange[0];
        maxDate = dateRange[1];
        DateTimeUtil.displayDateFromMillis(date, dateInMillis, userDateFormatPreference);
    }

    private void setRoutine() {
        new SetRoutine().execute();
    }

    /**
     * Loads the Routine in the background and then, on the main thread, wires up everything that
     * depends on it, in order: header, day range, list, then the isRoutineSet flag.
     */
    public class SetRoutine extends AsyncTask<Void, Void, Routine> {

        @Override
        protected Routine doInBackground(Void... arg0) {
            // With no extras, or when the lookup throws IllegalStateException, the routine falls
            // back to Routine.NEW_ROUTINE_ID instead of failing.
            extras = getIntent().getExtras();
            try {
                if (extras != null) {
                    mRoutine = new Routine(mDbHelper, extras.getLong("_id"));
                } else {
                    mRoutine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
                }
            } catch (IllegalStateException e) {
                mRoutine = new Routine(mDbHelper, Routine.NEW_ROUTINE_ID);
            }
            return mRoutine;
        }

        @Override
        protected void onPostExecute(Routine result) {
            super.onPostExecute(result);
            // This label belongs to the layout shown when there is nothing to list, so it gets the
            // name too.
            TextView emptyRoutineName = (TextView) findViewById(R.id.routineNameEmpty);
            emptyRoutineName.setText(mRoutine.getRoutineName());
            setListHeader();
            setEntryDateRange();
            populateList();
            // Set last, so that tab clicks, swipes and onResume refreshes can't run before the
            // header and range exist.
            isRoutineSet = true;
        }
    }

    /**
     * When the routine has no exercise array, nothing is queried and the current list is left as
     * it is.
     */
    private void populateList() {
        if(mRoutine.getRoutineExercisesArray()!=null) {
            new PopulateList().execute();
        }
    }

    /**
     * Reloads the entries of the routine's exercises for minDate to maxDate. The query runs in the
     * background, and the adapter and view updates run in onPostExecute on the main thread.
     */
    public class PopulateList extends AsyncTask<Void, Void, Void> {

        ExpandableListAdapter mAdapter;
        // The cursor of the list shown so far, released once the new list replaces it.
        Cursor previousCursor;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null cursor means no query has ever run for this routine, which happens when its
            // exercise array is empty, so the empty-routine layout is shown instead.
            if (exercisesCursor != null) {
                if (!exercisesCursor.isClosed()) {
                    // Group rows bind exerciseParentRowId into entryDate and child rows bind _id
                    // into set. The custom bind methods below then fill the remaining views.
                    mAdapter = new MyExpandableListAdapter(ctx, exercisesCursor, R.layout.routines_row_history_parent,
                            R.layout.routines_row_history_parent, new String[]{"exerciseParentRowId"},
                            new int[]{R.id.entryDate}, R.layout.routines_row_history_child, new String[]{"_id"},
                            new int[]{R.id.set});

                    setListAdapter(mAdapter);
                    // The old cursor is closed only after setListAdapter has swapped in the new
                    // adapter, so the list never draws from a closed cursor.
                    if (previousCursor != null) {
                        stopManagingCursor(previousCursor);
                        previousCursor.close();
                    }
                    // Every group is expanded, so all sets of every entry for the day are visible
                    // without tapping.
                    int listCount = getExpandableListAdapter().getGroupCount();
                    for (int x = 0; x < listCount; x++) {
                        getExpandableListView().expandGroup(x);
                    }
                    if (exercisesCursor.getCount() > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
                emptyRoutineLayout.setVisibility(View.GONE);
            } else {
                emptyRoutineLayout.setVisibility(View.VISIBLE);
            }
            // The dialog shown in onPreExecute may already have been dismissed by onStop.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Finding your entries..");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // With an empty exercise array, exercisesCursor and previousCursor keep their current
            // values, and onPostExecute works on whatever cursor already exists.
            if (mRoutine.getRoutineExercisesArray().length > 0) {
                // Kept so onPostExecute can release the old cursor after the new adapter replaces
                // it.
                previousCursor = exercisesCursor;
                exercisesCursor = mDbHelper.getRoutineEntriesBetween(mRoutine.getRoutineExercisesArray(), minDate, maxDate);
                // Managed by the activity alongside its lifecycle until PopulateList stops
                // managing it and closes it.
                startManagingCursor(exercisesCursor);
            }
            return null;
        }
    }

    /**
     * Group rows show the exercise of an entry with edit and delete controls; child rows show
     * either weight sets or a timed record, depending on the columns of the children cursor. The
     * holder and cursor fields are shared scratch state overwritten on every bind.
     */
    public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

        Cursor getExerciseCursor;
        Cursor getEntryCursor;
        /**
         * Kept across binds: a note read while binding one child is what the last child of that
         * group displays.
         */
        String entryNoteText = "";
        TableRow trWeightLabels;
        /**
         * A new array is made for each group bind and attached as a view tag: index 0 exercise id,
         * 1 entry id, 2 exercise type.
         */
        Long[] editRowsArray;
        /**
         * A new array is made for each group bind and attached as a view tag: index 0 entry id, 1
         * exercise type.
         */
        Long[] deleteEntryArray;
        View v;
        Cursor childCursor;
        GroupViewHolder groupHolder;
        ChildViewHolder childViewHolder;
        TimeBodyHolder timeBodyHolder;

        // Constructor
        public MyExpandableListAdapter(Context context, Cursor cursor, int collapsedGroupLayout, int expandedGroupLayout,
                                       String[] groupFrom, int[] groupTo, int childLayout, String[] childFrom, int[] childTo) {
            super(context, cursor, collapsedGroupLayout, expandedGroupLayout, groupFrom, groupTo, childLayout, childFrom, childTo);
        }

        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
            super.bindChildView(view, context, cursor, isLastChild);
            // Views from newChildView already carry a holder; this branch builds one for any child
            // view that arrives without a tag.
            if (view.getTag() == null) {
                childViewHolder = new ChildViewHolder();
                childViewHolder.timeBodyHolder=new TimeBodyHolder();

                childViewHolder.txtSets = (TextView) view.findViewById(R.id.set);
                childViewHolder.txtLabel2Child = (TextView) view.findViewById(R.id.label2);
                childViewHolder.txtReps = (TextView) view.findViewById(R.id.reps);
                childViewHolder.txtWeight = (TextView) view.findViewById(R.id.weight);
                childViewHolder.txtEntryNoteLabel = (TextView) view.findViewById(R.id.entryNoteLabel);
                childViewHolder.txtEntryNote = (TextView) view.findViewById(R.id.entryNote);
                childViewHolder.timedBody = view.findViewById(R.id.timedBody);

                view.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) view.getTag();
            }

            // The third column of the children cursor tells the two kinds of row apart: "setnb"
            // means a set of a weight entry, and anything else means a timed entry.
            if (cursor.getColumnNames()[2].equals("setnb")) {
                childViewHolder.timedBody.setVisibility(View.GONE);
                childViewHolder.txtLabel2Child.setVisibility(View.VISIBLE);
                childViewHolder.txtSets.setVisibility(View.VISIBLE);
                childViewHolder.txtWeight.setVisibility(View.VISIBLE);
                childViewHolder.txtReps.setVisibility(View.VISIBLE);
                childViewHolder.txtLabel2Child.setText("");
                // The set number is the row's position plus one. The first set is at position 0
                // and shows "1", and the third shows "3".
                childViewHolder.txtSets.setText(cursor.getPosition()+1 + "");
                childViewHolder.txtWeight.setText(cursor.getString(cursor.getColumnIndex("weight")) + " " + userWeightUnitPreference);
                childViewHolder.txtReps.setText(cursor.getInt(cursor.getColumnIndex("reps")) + "");
                // Weight set rows carry no notes, so the note is read from the parent entry
                // through entryTableId. When that lookup returns no rows, entryNoteText keeps the
                // value from an earlier bind.
                getEntryCursor = mDbHelper.getEntry(cursor.getLong(cursor.getColumnIndex("entryTableId")));
                if (getEntryCursor.getCount() > 0) {
                    entryNoteText = getEntryCursor.getString(getEntryCursor.getColumnIndex("entryNotes"));
                }
                getEntryCursor.close();
            } else {
                childViewHolder.txtLabel2Child.setVisibility(View.GONE);
                childViewHolder.txtSets.setVisibility(View.GONE);
                childViewHolder.txtWeight.setVisibility(View.GONE);
                childViewHolder.txtReps.setVisibility(View.GONE);

                childViewHolder.timedBody.setVisibility(View.VISIBLE);
                // The timed sub-views are looked up again on every bind, because the holder made
                // in newChildView leaves these fields empty.
                childViewHolder.timeBodyHolder.txtDistance= (TextView) childViewHolder.timedBody.findViewById(R.id.distance);
                childViewHolder.timeBodyHolder.txtTime= (TextView) childViewHolder.timedBody.findViewById(R.id.time);
                childViewHolder.timeBodyHolder.txtElevation= (TextView) childViewHolder.timedBody.findViewById(R.id.elevation);
                childViewHolder.timeBodyHolder.txtResistance= (TextView) childViewHolder.timedBody.findViewById(R.id.resistance);
                childViewHolder.timeBodyHolder.txtPace= (TextView) childViewHolder.timedBody.findViewById(R.id.pace);

                entryNoteText = cursor.getString(cursor.getColumnIndex("entryNotes"));

                // Time is stored as a long and shown in the format returned by
                // DateTimeUtil.getTimeConverted.
                childViewHolder.timeBodyHolder.txtTime.setText(DateTimeUtil.getTimeConverted(cursor.getLong(cursor.getColumnIndex("time"))));
                childViewHolder.timeBodyHolder.txtDistance.setText(cursor.getString(cursor.getColumnIndex("distance")) + " (" + userDistanceUnitPreference + ")");
                childViewHolder.timeBodyHolder.txtElevation.setText(cursor.getString(cursor.getColumnIndex("elevation")));
                childViewHolder.timeBodyHolder.txtResistance.setText(cursor.getString(cursor.getColumnIndex("resistance")));
                childViewHolder.timeBodyHolder.txtPace.setText(Util.roundTwoDecimals(cursor.getFloat(cursor.getColumnIndex("pace"))) + userDistanceUnitPreference + "/hr");

            }

            // The note belongs to the whole entry, so it is shown once, under the last child of
            // the group, and hidden on all other children.
            if (isLastChild) {
                childViewHolder.txtEntryNote.setVisibility(View.VISIBLE);
                childViewHolder.txtEntryNoteLabel.setVisibility(View.VISIBLE);
                childViewHolder.txtEntryNote.setText(entryNoteText + "");
            } else {
                childViewHolder.txtEntryNote.setVisibility(View.GONE);
                childViewHolder.txtEntryNoteLabel.setVisibility(View.GONE);
            }
        }

        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
            super.bindGroupView(view, context, cursor, isExpanded);
            // Same reuse as for children: only views that arrive without a tag get a new holder.
            if (view.getTag() == null) {
                groupHolder = new GroupViewHolder();

                groupHolder.txtExerciseName = (TextView) view.findViewById(R.id.exerciseName);
                groupHolder.txtEditEntry = (TextView) view.findViewById(R.id.editEntry);
                groupHolder.imgDelete = (ImageView) view.findViewById(R.id.delete);
                groupHolder.trWeightLabels = (LinearLayout) view.findViewById(R.id.weightLabels);

                view.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) view.getTag();
            }

            // Looks up the exercise row of this entry to get its name, id and type.
            getExerciseCursor = mDbHelper.getExercise(cursor.getLong(cursor.getColumnIndex("exerciseParentRowId")));

            // New arrays on every bind, so a recycled row never keeps the ids of the entry it
            // showed before. If the exercise lookup finds nothing, their slots stay null, and the
            // click handlers treat null slots as 0.
            editRowsArray = new Long[3];
            deleteEntryArray = new Long[2];

            groupHolder.txtEditEntry.setTag(editRowsArray);
            groupHolder.imgDelete.setTag(deleteEntryArray);
            // Cleared first, so a recycled row doesn't keep an old exercise's name and link when
            // the lookup returns no rows.
            groupHolder.txtExerciseName.setText("");
            groupHolder.txtExerciseName.setTag(null);
            if (getExerciseCursor.getCount() > 0) {
                groupHolder.txtExerciseName.setText(getExerciseCursor.getString(getExerciseCursor.getColumnIndex("exercises")));
                groupHolder.txtExerciseName.setTag(getExerciseCursor.getLong(getExerciseCursor.getColumnIndex("_id")));
                // Weight exercises get the weight icon and the column labels for sets; any other
                // type gets the stopwatch icon, and the labels are hidden.
                if (getExerciseCursor.getInt(getExerciseCursor.getColumnIndex("type")) == Dbadapter.WEIGHT_EXERCISE) {
                    groupHolder.txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exercise_icon_small_info), null, null, null);
                    groupHolder.trWeightLabels.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stopwatch_icon_small_info), null, null, null);
                    groupHolder.trWeightLabels.setVisibility(View.GONE);
                }
                editRowsArray[0] = getExerciseCursor.getLong(getExerciseCursor.getColumnIndex("_id"));
                editRowsArray[2] = getExerciseCursor.getLong(getExerciseCursor.getColumnIndex("type"));
                deleteEntryArray[1] = getExerciseCursor.getLong(getExerciseCursor.getColumnIndex("type"));
                // The entry id comes from the group cursor, while the exercise id and type above
                // come from the exercise lookup.
                editRowsArray[1] = cursor.getLong(cursor.getColumnIndex("_id"));
                deleteEntryArray[0] = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            getExerciseCursor.close();
        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            // Group cursor column 0 holds the exercise id and column 1 holds the entry id; type 2
            // loads every set of the entry, and any other type loads the timed entry. The adapter
            // closes its children cursors itself, so the activity does not manage them.
            getExerciseCursor = mDbHelper.getExercise(groupCursor.getLong(0));
            // Reset on every call: if the exercise row isn't found, the group gets a null children
            // cursor and shows no child rows.
            childCursor = null;
            if (getExerciseCursor.getCount() > 0) {
                getExerciseCursor.moveToFirst();
                if (getExerciseCursor.getInt(getExerciseCursor.getColumnIndex("type")) == Dbadapter.WEIGHT_EXERCISE) {
                    childCursor = mDbHelper.getAllSetsForEntry(groupCursor.getLong(1));
                } else {
                    childCursor = mDbHelper.getTimedEntry(groupCursor.getLong(1));
                }
            }
            getExerciseCursor.close();
            return childCursor;
        }

        @Override
        public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {

            // Views are inflated here with a ready holder, so bindChildView takes the getTag
            // branch for them.
            v = inflater.inflate(R.layout.routines_row_history_child, parent, false);

            childViewHolder = new ChildViewHolder();
            childViewHolder.timeBodyHolder = new TimeBodyHolder();

            childViewHolder.txtSets = (TextView) v.findViewById(R.id.set);
            childViewHolder.txtLabel2Child = (TextView) v.findViewById(R.id.label2);
            childViewHolder.txtReps = (TextView) v.findViewById(R.id.reps);
            childViewHolder.txtWeight = (TextView) v.findViewById(R.id.weight);
            childViewHolder.txtEntryNoteLabel = (TextView) v.findViewById(R.id.entryNoteLabel);
            childViewHolder.txtEntryNote = (TextView) v.findViewById(R.id.entryNote);
            childViewHolder.timedBody = v.findViewById(R.id.timedBody);

            v.setTag(childViewHolder);

            return v;
        }

        @Override
        public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
            v = inflater.inflate(R.layout.routines_row_history_parent, parent, false);
            groupHolder = new GroupViewHolder();

            groupHolder.txtExerciseName = (TextView) v.findViewById(R.id.exerciseName);
            groupHolder.txtEditEntry = (TextView) v.findViewById(R.id.editEntry);
            groupHolder.imgDelete = (ImageView) v.findViewById(R.id.delete);
            groupHolder.trWeightLabels = (LinearLayout) v.findViewById(R.id.weightLabels);

            v.setTag(groupHolder);

            // Listeners are attached once per inflated group view. They read the view tags at
            // click time, so they always act on the entry bound most recently.
            groupHolder.txtExerciseName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // A null tag means the exercise lookup found nothing, so there is no exercise
                    // to open.
                    if (v.getTag() == null) {
                        return;
                    }
                    // The tag is a Long set in bindGroupView; it is turned into text and parsed
                    // back to a long id.
                    String tag = v.getTag() + "";

                    long rowId = Long.parseLong(tag);

                    Intent launch = new Intent(getApplicationContext(), ExercisesView.class);
                    launch.putExtra("_id", rowId);
                    startActivity(launch);
                }
            });
            groupHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    Long[] mArray = (Long[]) view.getTag();
                    long deleteEntryId;
                    // Missing values become 0. With type 0, neither delete branch matches, and the
                    // list is only reloaded.
                    if (mArray[0] != null) {
                        deleteEntryId = mArray[0];
                    } else {
                        deleteEntryId = 0;
                    }
                    long mType;
                    if (mArray[1] != null) {
                        mType = mArray[1];
                    } else {
                        mType = 0;
                    }

                    // create alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    // The dialog can't be dismissed by tapping outside it, so it ends only through
                    // YES or NO.
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure you want to delete this entry forever?");
                    // captured by the dialog's button listener
                    final long typeValue = mType;
                    final long entryRowId = deleteEntryId;
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The entry is deleted through the class that matches its exercise
                            // type, weight or timed.
                            if (typeValue == Dbadapter.WEIGHT_EXERCISE && typeValue != 0) {
                                ExerciseEntryWeight entryToDelete = new ExerciseEntryWeight(entryRowId,
                                        mDbHelper, ctx, inflater);
                                entryToDelete.deleteEntry();
                            } else if (typeValue == Dbadapter.TIMED_EXERCISE && typeValue != 0) {
                                ExerciseEntryTimed entryToDelete = new ExerciseEntryTimed(entryRowId,
                                        mDbHelper, ctx, inflater);
                                entryToDelete.deleteEntry();
                            }
                            // Reloads the day's entries, so the deleted entry disappears from the
                            // list.
                            populateList();
                        }
                    });
                    builder.setNegativeButton("NO, do not delete!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            });
            groupHolder.txtEditEntry.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    // Reads the tag array written by bindGroupView, with null slots replaced by 0.
                    Long[] rowsArray = (Long[]) v.getTag();
                    long mExerciseRow;
                    if (rowsArray[0] != null) {
                        mExerciseRow = rowsArray[0];
                    } else {
                        mExerciseRow = 0;
                    }
                    long rowId;
                    if (rowsArray[1] != null) {
                        rowId = rowsArray[1];
                    } else {
                        rowId = 0;
                    }
                    long mType;
                    if (rowsArray[2] != null) {
                        mType = rowsArray[2];
                    } else {
                        mType = 0;
                    }

                    // Opens the edit screen that matches the entry type. The checkTask value and
                    // routineParentId tell it the request came from the routine history, and
                    // onResume reloads the list on return.
                    if (mType == Dbadapter.WEIGHT_EXERCISE && mType != 0) {
                        Intent launch = new Intent(getApplicationContext(), ExercisesEditEntryWeight.class);
                        launch.putExtra("_id", rowId);
                        launch.putExtra("exerciseParentRowId", mExerciseRow);
                        launch.putExtra("checkTask", Dbadapter.REFERAL_ROUTINE_HISTORY);
                        launch.putExtra("routineParentId", mRoutine.getRoutineRowId());
                        startActivity(launch);

                    } else if (mType == Dbadapter.TIMED_EXERCISE && mType != 0) {
                        Intent launch = new Intent(getApplicationContext(), ExercisesEditEntryTimed.class);
                        launch.putExtra("_id", rowId);
                        launch.putExtra("exerciseParentRowId", mExerciseRow);
                        launch.putExtra("checkTask", Dbadapter.REFERAL_ROUTINE_HISTORY);
                        launch.putExtra("routineParentId", mRoutine.getRoutineRowId());
                        startActivity(launch);
                    }
                }
            });

            return v;
        }

        class GroupViewHolder {
            TextView txtExerciseName;
            TextView txtEditEntry;
            ImageView imgDelete;
            LinearLayout trWeightLabels;
        }

        class ChildViewHolder {
            TextView txtSets;
            TextView txtLabel2Child;
            TextView txtReps;
            TextView txtWeight;
            TextView txtEntryNoteLabel;
            TextView txtEntryNote;
            View timedBody;
            TimeBodyHolder timeBodyHolder;
        }

        class TimeBodyHolder {
            TextView txtTime;
            TextView txtDistance;
            TextView txtPace;
            TextView txtResistance;
            TextView txtElevation;
        }
    }

    /**
     * One listener serves the header's date, routine name and arrows as well as the four top tabs,
     * telling them apart by view id.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            switch (v.getId()) {
                case R.id.date:
                    final CalendarPicker cPicker = new CalendarPicker();
                    Dialog dialog = cPicker.showCalendarPicker(ctx);
                    // The picked date is applied when the picker dialog is cancelled. A value of 0
                    // or below means nothing was picked, and the current day is kept.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            Calendar tempCal = Calendar.getInstance();
                            if (cPicker.getDatePicked() > 0) {
                                tempCal.setTimeInMillis(cPicker.getDatePicked());
                            } else {
                                tempCal.setTimeInMillis(dateInMillis);
                            }
                            // After the day changes, the range and list are always recomputed,
                            // even when the day is unchanged.
                            dateInMillis = tempCal.getTimeInMillis();
                            setEntryDateRange();
                            populateList();
                        }
                    });
                    break;
                case R.id.routineName:
                    showRoutineDescription();
                    break;
                case R.id.backButton:
                    // 86400000 ms is 24 hours, so one tap moves back one day. For example, noon on
                    // one day becomes noon on the day before, and setEntryDateRange turns that
                    // into the range for that day.
                    dateInMillis = dateInMillis - 86400000L;
                    setEntryDateRange();
                    populateList();
                    break;
                case R.id.forwardButton:
                    // Moves forward by the same 24 hours; no upper limit is checked, so future
                    // days can be selected.
                    dateInMillis = dateInMillis + 86400000L;
                    setEntryDateRange();
                    populateList();
                    break;
                // The tabs need the routine id, so they do nothing until SetRoutine has finished.
                case R.id.top_tab1:
                    if (isRoutineSet) {
                        Intent launch = new Intent(getApplicationContext(), RoutinesView.class);
                        launch.putExtra("_id", mRoutine.getRoutineRowId());
                        startActivity(launch);
                    }
                    break;
                case R.id.top_tab2:
                    if (isRoutineSet) {
                        Intent launch = new Intent(getApplicationContext(), RoutinesLog.class);
                        launch.putExtra("_id", mRoutine.getRoutineRowId());
                        startActivity(launch);
                    }
                    break;
                case R.id.top_tab3:
                    if (isRoutineSet) {
                        Intent launch = new Intent(getApplicationContext(), RoutinesStats.class);
                        launch.putExtra("_id", mRoutine.getRoutineRowId());
                        startActivity(launch);
                    }
                    break;
                // The fourth tab is this screen, so tapping it starts a new instance of this
                // activity for the same routine.
                case R.id.top_tab4:
                    if (isRoutineSet) {
                        Intent launch = new Intent(getApplicationContext(), RoutinesHistory.class);
                        launch.putExtra("_id", mRoutine.getRoutineRowId());
                        startActivity(launch);
                    }
                    break;
            }
        }
    };

    private void setTopTabs() {
        Button topTab4 = (Button) findViewById(R.id.top_tab4);
        Button topTab3 = (Button) findViewById(R.id.top_tab3);
        Button topTab2 = (Button) findViewById(R.id.top_tab2);
        Button topTab1 = (Button) findViewById(R.id.top_tab1);

        topTab4.setOnClickListener(mClickListener);
        topTab3.setOnClickListener(mClickListener);
        topTab2.setOnClickListener(mClickListener);
        topTab1.setOnClickListener(mClickListener);

        // Marks the fourth tab as the current one.
        topTab4.setSelected(true);
    }

    private void showRoutineDescription() {
        ItemDescriptionHelper itemDetails = new ItemDescriptionHelper();
        itemDetails.displayDetailsDialog(ctx, mRoutine.getRoutineRowId(), ItemDescriptionHelper.ROUTINE_ITEM, inflater, mDbHelper);
    }

    private void setSectionLabel() {
        TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
        sectionLabel.setText("Routines");
    }

    @Override
    public void onSectionClick(View v) {
        super.onSectionClick(v);
        TitleBar.goSection(this, TitleBar.SECTION_ROUTINES);
    }

    /**
     * On the first resume, isRoutineSet is still false and SetRoutine loads the list. Later
     * resumes, such as returning from an edit screen, reload the day's entries.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRoutineSet) {
            populateList();
        }
    }

    /**
     * Closes the progress dialog if the activity stops while a load is still showing it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        tracker.stopTracker();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate; the list's cursors depend on it.
        super.onDestroy();
        mDbHelper.close();
    }
}
