/*
 * Shows one exercise. onCreate opens the database and loads the exercise named by the "_id" extra.
 * It also loads the exercise's muscle group and either its weight or its timed variant, then
 * builds a list whose header holds the exercise details and whose footer is a fixed layout.
 * onResume reloads the exercise, refills the header and sets an adapter over that variant's goals,
 * so the header and footer are added in onCreate before any adapter exists. A background task
 * fills imageArray with image names, which the gallery adapter and its tap handler read by
 * position. One click listener serves the top tabs and the header's edit and add-goal buttons, and
 * each of them opens another screen with the exercise id.
 */
package com.CymeRex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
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
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.ExerciseTimed;
import com.CymeRex.ExerciseWeight;
import com.CymeRex.GoalArrayAdapter;
import com.CymeRex.CymeRexListActivity;
import com.CymeRex.MuscleGroup;
import com.CymeRex.R;
import com.CymeRex.TitleBar;

public class ExercisesView extends CymeRexListActivity {
    /**
     * Opened in onCreate and closed in onDestroy. Exercise, the weight and timed helpers, and
     * loadImages all query through it while the activity lives.
     */
    private Dbadapter mDbHelper;
    private Bundle extras;
    private Exercise mExercise;
    /**
     * Only one of mExerciseWeight and mExerciseTimed is built, chosen by exercise type, and the
     * other stays null. Every goal lookup therefore repeats the same type test before touching one
     * of them.
     */
    private ExerciseWeight mExerciseWeight;
    private ExerciseTimed mExerciseTimed;
    /**
     * Assigned only when the intent carries extras, and read in populateListHeader.
     */
    private MuscleGroup mMuscleGroup;
    private TextView txtExerciseName, txtMuscleGroupName, txtExerciseDescription;
    private LayoutInflater mInflater;
    private View headerView;
    private View footerView;

    /**
     * Starts empty so the gallery has zero items until loadImages replaces it. Entries in the new
     * array may be null.
     */
    private String[] imageArray = new String[0];
    /**
     * This activity, kept as a Context for the anonymous listener and inner classes.
     */
    private final Context ctx = this;

    private final AnalyticsHelper tracker = new AnalyticsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Create the view, open the database connection, get the layout inflater service, and get
        the extras bundle containing the id of the exercise to be viewed.*/
        setContentView(R.layout.exercises_view);
        // The database is opened before any Exercise, MuscleGroup or goal object is built, since
        // all of them take mDbHelper.
        mDbHelper = new Dbadapter(this);
        mDbHelper.open();
        tracker.startTracker(this);
        tracker.trackPageView("Exercises/View");
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        extras = this.getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 when "_id" is absent.
            mExercise = new Exercise(mDbHelper, extras.getLong("_id"), ctx, mInflater);
            mMuscleGroup = new MuscleGroup(mDbHelper, mExercise.getExerciseMuscleGroupId());
        } else mExercise = new Exercise(mDbHelper, ctx, mInflater);
        //Type 2 is a weight exercise; anything else is handled as timed.
        if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            mExerciseWeight = new ExerciseWeight(mDbHelper, ctx, mInflater, mExercise);
        else mExerciseTimed = new ExerciseTimed(mDbHelper, ctx, mInflater, mExercise);
        //Set the section header.
        setSectionLabel();
        //Set the top portion of the screen's tabs.
        setTopTabs();
        //Find and instantiate the header and footers of the listview in the middle of the screen.
        setListHeader();
        // Both the header and the footer are attached here, before populateList sets an adapter in
        // onResume.
        setListFooter();
        //populate the head of the listview with exercise details.
        populateListHeader();
    }

    /**
     * Runs after onCreate on first display and again on each return from the edit, goal, log,
     * stats or history screens. This is how changes made there reach this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*Reset the Exercise data in case something changed, and call populateListHeader() and
        populateList() to populate the header and goals list, respectively.*/
        mExercise.resetExerciseData();
        // Each call also starts a fresh loadImages task.
        populateListHeader();
        populateList();
    }

    private void setTopTabs() {
        //Get the tabs, set their listeners, and select
        //the current tab.
        Button tab4, tab3, tab2, tab1;
        tab4 = (Button) findViewById(R.id.top_tab4);
        tab3 = (Button) findViewById(R.id.top_tab3);
        tab2 = (Button) findViewById(R.id.top_tab2);
        tab1 = (Button) findViewById(R.id.top_tab1);

        tab4.setOnClickListener(mClickListener);
        tab3.setOnClickListener(mClickListener);
        tab2.setOnClickListener(mClickListener);
        tab1.setOnClickListener(mClickListener);

        // tab1 stands for this screen, so it is shown as selected.
        tab1.setSelected(true);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // FLAG_IGNORE_VIEW_SETTING makes the vibration happen even if the view has haptic
            // feedback turned off.
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            // Tabs 4, 3 and 2 open history, stats and log. Each tab picks the timed screen only
            // when the type equals TIMED_EXERCISE and the weight screen otherwise. The add-goal
            // case instead tests for WEIGHT_EXERCISE and sends everything else to the timed
            // screen.
            switch (v.getId()) {
                case R.id.top_tab4:
                    Intent intent4;
                    if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
                        intent4 = new Intent(getApplicationContext(), ExercisesHistoryTimed.class);
                    else
                        intent4 = new Intent(getApplicationContext(), ExercisesHistoryWeight.class);
                    intent4.putExtra("_id", mExercise.getExerciseId());
                    startActivity(intent4);
                    break;
                case R.id.top_tab3:
                    Intent intent3;
                    if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
                        intent3 = new Intent(getApplicationContext(), ExercisesStatsTimed.class);
                    else
                        intent3 = new Intent(getApplicationContext(), ExercisesStatsWeight.class);
                    intent3.putExtra("_id", mExercise.getExerciseId());
                    startActivity(intent3);
                    break;
                case R.id.top_tab2:
                    Intent intent2;
                    if (mExercise.getExerciseType() == Dbadapter.TIMED_EXERCISE)
                        intent2 = new Intent(getApplicationContext(), ExercisesLogTimed.class);
                    else
                        intent2 = new Intent(getApplicationContext(), ExercisesLogWeight.class);
                    intent2.putExtra("_id", mExercise.getExerciseId());
                    startActivity(intent2);
                    break;
                // Starts a new instance of this activity with the same id and type instead of
                // refreshing the current one.
                case R.id.top_tab1:
                    //Reload this page
                    Intent intent1 = new Intent(getApplicationContext(), ExercisesView.class);
                    intent1.putExtra("_id", mExercise.getExerciseId());
                    intent1.putExtra("type", mExercise.getExerciseType());
                    startActivity(intent1);
                    break;

                case R.id.editButton:
                    tracker.trackEvent("Button", "Click", "Edit Exercise", 1);
                    launchEditExercise();
                    break;
                case R.id.addGoal:
                    Intent intent;
                    if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
                        intent = new Intent(ctx, GoalsNewExerciseWeight.class);
                    else intent = new Intent(ctx, GoalsNewExerciseTimed.class);
                    intent.putExtra("_id", mExercise.getExerciseId());
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position 0 is the header, and goal rows run from 1 up to count minus footers, so
        // position - 1 indexes the goal array. With 3 goals the count is 5, positions 1 to 3 map
        // to goals 0 to 2, and taps on 0 or 4 do nothing.
        if (position > 0 && position < l.getCount() - l.getFooterViewsCount()) {
            Intent intent = new Intent(ctx, GoalsView.class);
            if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE) {
                intent.putExtra("_id", mExerciseWeight.getExerciseGoals()[position - 1].getId());
                intent.putExtra("type", mExerciseWeight.getExerciseGoals()[position - 1].getType());
            } else {
                intent.putExtra("_id", mExerciseTimed.getExerciseGoals()[position - 1].getId());
                intent.putExtra("type", mExerciseTimed.getExerciseGoals()[position - 1].getType());
            }
            startActivity(intent);
        }
    }

    /**
     * The header is inflated with no parent, and its text views are kept in fields so
     * populateListHeader can refill them on each resume.
     */
    private void setListHeader() {
        headerView = mInflater.inflate(R.layout.exercises_view_header, null);
        txtExerciseName = (TextView) headerView.findViewById(R.id.exerciseName);
        txtMuscleGroupName = (TextView) headerView.findViewById(R.id.muscleGroup);
        txtExerciseDescription = (TextView) headerView.findViewById(R.id.exerciseDescription);
        TextView txtEditExercise = (TextView) headerView.findViewById(R.id.editButton);
        TextView txtAddGoal = (TextView) headerView.findViewById(R.id.addGoal);

        // Both header buttons share mClickListener, which tells them apart by view id.
        txtAddGoal.setOnClickListener(mClickListener);
        txtEditExercise.setOnClickListener(mClickListener);

        // The header takes list position 0, which is the offset onListItemClick removes.
        getListView().addHeaderView(headerView);
    }

    /**
     * Called from both onCreate and onResume, so it rewrites every header field from the current
     * mExercise and mMuscleGroup.
     */
    private void populateListHeader() {
        txtExerciseName.setText(mExercise.getExerciseName());

        // The stopwatch icon is added only for non-weight exercises, and nothing here removes it.
        if (mExercise.getExerciseType() != Dbadapter.WEIGHT_EXERCISE)
            //Exercise with a measurement type that isn't weight. Since this is the case, update the
            // compound drawable.
            txtExerciseName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stopwatch_icon_small), null, null, null);

        txtExerciseDescription.setText(mExercise.getExerciseDescription());
        // An empty muscle group name shows a fixed fallback message instead of blank text.
        if (mMuscleGroup.getMuscleGroupName().equals("")) {
            String noMuscleGroup = "No MuscleGroup assignment found";
            txtMuscleGroupName.setText(noMuscleGroup);
        } else txtMuscleGroupName.setText(mMuscleGroup.getMuscleGroupName());

        //retrieve the image locations for this exercise
        new loadImages().execute();
    }

    /**
     * The footer adds one row after the goals, which is why onListItemClick subtracts
     * getFooterViewsCount.
     */
    private void setListFooter() {
        footerView = mInflater.inflate(R.layout.bodystats_view_footer, null);
        getListView().addFooterView(footerView);

    }

    /**
     * A new adapter is built on every resume from the variant's current goal array.
     */
    private void populateList() {
        GoalArrayAdapter mAdapter;
        if (mExercise.getExerciseType() == Dbadapter.WEIGHT_EXERCISE)
            mAdapter = new GoalArrayAdapter(ctx, R.id.goalName, mInflater, mExerciseWeight.getExerciseGoals());
        else
            mAdapter = new GoalArrayAdapter(ctx, R.id.goalName, mInflater, mExerciseTimed.getExerciseGoals());
        getListView().setAdapter(mAdapter);

        // The empty-goals message sits inside the header, so it stays visible even though the list
        // has no goal rows.
        TextView emptyGoals = (TextView) headerView.findViewById(R.id.emptyGoals);
        if (mAdapter.isEmpty()) {
            emptyGoals.setVisibility(View.VISIBLE);
        } else emptyGoals.setVisibility(View.GONE);
    }

    /**
     * doInBackground queries the database off the UI thread. onPostExecute then runs on the UI
     * thread to set up the gallery from the finished imageArray.
     */
    private class loadImages extends AsyncTask<Void, Long, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The cursor returned here holds one row per image assigned to the exercise.
                Cursor getExerciseImageAssignments = mDbHelper.getExerciseImageAssignments(mExercise.getExerciseId());

                // Each cursor here is read once and closed. If the database is closed mid-loop, the
                // IllegalStateException below is swallowed and any entries not yet filled stay
                // null.
                if (getExerciseImageAssignments.getCount() > 0) {
                    // The cursor is positioned on its first row before the loop reads it.
                    getExerciseImageAssignments.moveToFirst();
                    // One slot per assignment, so the gallery count equals the assignment count. A
                    // slot stays null when its row id is 0 or less, its image row is missing, or
                    // its location is empty. With no assignments imageArray is set to an empty
                    // array.
                    imageArray = new String[getExerciseImageAssignments.getCount()];
                    for (int x = 0; x < getExerciseImageAssignments.getCount(); x++) {
                        // The image row id is read from the current position of the assignment
                        // cursor.
                        long tempImageRow = getExerciseImageAssignments.getLong(getExerciseImageAssignments.getColumnIndex("imageParentRowId"));
                        if (tempImageRow > 0) {
                            // Each image row id is looked up in its own cursor, which is closed
                            // after one read whether or not it found a row.
                            Cursor getImageCursor = mDbHelper.getImage(tempImageRow);
                            if (getImageCursor.getCount() > 0) {
                                getImageCursor.moveToFirst();
                                // An empty location string leaves the slot null, so the gallery
                                // shows a blank item there and taps on it are ignored.
                                if (getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation")).length() > 0)
                                    imageArray[x] = getImageCursor.getString(getImageCursor.getColumnIndex("imageLocation"));
                                else imageArray[x] = null;
                            }
                            getImageCursor.close();
                        }
                        // Advancing once per pass, with getCount as the bound, visits each
                        // assignment row exactly once.
                        getExerciseImageAssignments.moveToNext();
                    }
                } else imageArray = new String[0];
                // Reached on both branches, so the assignment cursor is closed whether or not it
                // had rows.
                getExerciseImageAssignments.close();
            } catch (IllegalStateException e) {
                //do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Gallery gallery = (Gallery) findViewById(R.id.gallery);
            TextView emptyGalleryText = (TextView) findViewById(R.id.emptyGalleryText);
            // setEmptyView shows emptyGalleryText in place of the gallery whenever its adapter
            // reports no items.
            gallery.setEmptyView(emptyGalleryText);
            // With no assignments, both the hint and the gallery are hidden. An array whose slots
            // are all null still counts as non-empty and is shown.
            if (imageArray.length == 0) {
                TextView hint = (TextView) findViewById(R.id.hint);
                hint.setVisibility(View.GONE);
                gallery.setVisibility(View.GONE);
            }
            else {
                gallery.setAdapter(new ImageAdapter(ctx));
                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A null slot has no image name, so a tap on it opens no dialog.
                        if (imageArray[position] != null)
                            showImageDialog(imageArray[position]);
                    }

                });
            }
        }
    }

    /**
     * Shows the named image full-size in a dialog that closes with a Done button.
     */
    private void showImageDialog(String picId) {
        ImageView imageView = new ImageView(ctx, null);

        //picId is a drawable image filename
        int img = getResources().getIdentifier(picId, "drawable", "com.CymeRex");
        imageView.setImageResource(img);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(imageView);
        // Done cancels the dialog, which also dismisses it.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        // The dismiss listener is registered but does nothing.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    /**
     * Serves the gallery from the outer imageArray. Its count is the array length, and each item
     * and id is just the position.
     */
    public class ImageAdapter extends BaseAdapter {
        private final Context ctx;
        private final int itemBackground;
        int dimension, img;
        float scale;
        ImageView imageView;


        public ImageAdapter(Context context) {
            ctx = context;
            // Reads the Gallery1 styleable from the activity's theme. Index 0 is its first
            // attribute, and 0 is the fallback when that attribute is unset.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            itemBackground = a.getResourceId(0, 0);
            // Recycling returns the TypedArray to the system once the resource id has been copied.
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

        /**
         * Ignores convertView and builds a new ImageView on every call. It also stores the size
         * and resource id in shared fields.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            scale = ctx.getResources().getDisplayMetrics().density;
            // Converts 160 dp to pixels. At density 1.5 this gives 160 * 1.5 = 240, so each item
            // is a 240 by 240 pixel square.
            dimension = (int) (160 * scale);

            imageView = new ImageView(ctx);

            // Any exception during setup is swallowed, and the view is returned as it stands at
            // that point.
            try {
                img = getResources().getIdentifier(imageArray[position], "drawable", "com.CymeRex");
                imageView.setImageResource(img);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(dimension, dimension));

                imageView.setBackgroundResource(itemBackground);
            } catch (Exception e) {
                //do nothing
            }

            return imageView;
        }
    }

    /**
     * Opens the edit screen for this exercise. The changes show up here when onResume runs on
     * return.
     */
    public void launchEditExercise() {
        Intent intent = new Intent(this, ExercisesEdit.class);
        intent.putExtra("_id", mExercise.getExerciseId());
        startActivity(intent);
    }

    /**
     * Builds an ImageView that fills a FrameLayout, scales its image to fit centered, and has an
     * opaque black background, since 0xFF000000 is ARGB black.
     */
    public View makeView() {
        ImageView iView = new ImageView(this);
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        iView.setBackgroundColor(0xFF000000);

        return iView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // The options menu comes from R.menu.menu, whose items are handled in onMenuItemSelected.
        inflater.inflate(R.menu.menu, menu);

        // Returning true makes the menu display.
        return true;
    }

    private void setSectionLabel() {
        TextView sectionLabel = (TextView) findViewById(R.id.sectionLabel);
        // Sets the title bar label to "Exercises".
        sectionLabel.setText("Exercises");
    }

    @Override
    public void onSectionClick(View v) {
        super.onSectionClick(v);
        // Tapping the section label opens the Exercises section through TitleBar.
        TitleBar.goSection(this, TitleBar.SECTION_EXERCISES);
    }

    /**
     * Handles the dashboard, settings and help items by starting those screens. Any other item
     * goes to the superclass's onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDashboard:
                Intent launchDashboard = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(launchDashboard);
                return true;
            case R.id.menuSettings:
                Intent launchSettings = new Intent(getApplicationContext(), Settings.class);
                startActivity(launchSettings);
                return true;
            case R.id.menuHelp:
                Intent launchHelp = new Intent(getApplicationContext(), SettingsHelpQuickstart.class);
                startActivity(launchHelp);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startTracker in onCreate.
        tracker.stopTracker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the open in onCreate. A loadImages task still running after this point hits a
        // closed database, which the catch in doInBackground absorbs.
        mDbHelper.close();
    }
}
