package com.CymeRex.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.CymeRex.AnalyticsHelper;
import com.CymeRex.BodyStat;
import com.CymeRex.Dbadapter;
import com.CymeRex.Exercise;
import com.CymeRex.ExerciseTimed;
import com.CymeRex.ExerciseWeight;
import com.CymeRex.GraphHelper;
import com.CymeRex.R;

import org.achartengine.GraphicalActivity;

/**
 * Draws one graph filling the screen. The "checkTask" extra picks it: 1 max weight, 2 entry
 * volume, 3 set volume, 4 eorm, 5 time, 6 distance, 7 body stat. "_id" picks the exercise or body
 * stat.
 */
public class FullScreenGraph extends GraphicalActivity {

    private LayoutInflater mInflater;
    private Dbadapter mDbHelper;
    private LinearLayout graphLayout;
    private Bundle extras;
    private BodyStat mBodyStat;
    private Exercise mExercise;
    private GraphHelper mGraphHelper;
    /**
     * Stays false until SetItem finishes. onResume first runs before the task completes, and this
     * flag keeps it from drawing data not yet loaded.
     */
    private boolean itemIsSet = false;
    private boolean destroyed = false;

    /**
     * 0 draws nothing. It stays 0 when there are no extras or no "checkTask" value, since getInt
     * defaults to 0.
     */
    private int graphType = 0;
    private final Context ctx = this;

    final AnalyticsHelper tracker = new AnalyticsHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Create the view, and set the content view.
        setContentView(R.layout.full_screen_graph);
        //Create and open the database.
        mDbHelper = new Dbadapter(this);
        // Closed in onDestroy, or by SetItem.onPostExecute if that task still runs then, because
        // SetItem and the graph helper query it after onCreate returns.
        mDbHelper.open();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        graphLayout = (LinearLayout) findViewById(R.id.graphLayout);
        //Call setItem() to retrieve the required data. Once that is complete,
        //populateGraph() is called.
        setItem();
    }

    private void setItem() {
        new SetItem().execute();
    }

    private void populateGraph() {
        // Any value outside 1–7 also draws nothing.
        if (graphType != 0) {
            switch (graphType) {
                case GraphHelper.GRAPH_MAX_WEIGHT:
                    drawMaxWeightGraph();
                    break;
                case GraphHelper.GRAPH_ENTRY_VOLUME:
                    drawEntryVolumeGraph();
                    break;
                case GraphHelper.GRAPH_SET_VOLUME:
                    drawSetVolumeGraph();
                    break;
                case GraphHelper.GRAPH_EORM:
                    drawEormGraph();
                    break;
                case GraphHelper.GRAPH_TIME:
                    drawTimeGraph();
                    break;
                case GraphHelper.GRAPH_DISTANCE:
                    drawDistanceGraph();
                    break;
                case GraphHelper.GRAPH_BODYSTAT:
                    drawBodyStatGraph();
                    break;
            }
        }
    }

    /**
     * Each draw method clears the layout first, so a redraw on resume replaces the old graph
     * instead of adding a second one. The helper is built once, from the object the first draw
     * uses, and reused afterwards. graphType does not change within this activity, so the helper
     * always matches it.
     */
    private void drawMaxWeightGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);

        graphLayout.addView(mGraphHelper.getMaxWeightPrGraph(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void drawEntryVolumeGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);

        graphLayout.addView(mGraphHelper.getEntryVolumePrGraph(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void drawSetVolumeGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(ctx, mDbHelper, mExercise);

        graphLayout.addView(mGraphHelper.getSetVolumePrGraph(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void drawEormGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(this, mDbHelper, mExercise);

        graphLayout.addView(mGraphHelper.getEormGraph(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Body stat graphs build the helper from mBodyStat. mExercise is never set for type 7.
     */
    private void drawBodyStatGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(this, mDbHelper, mBodyStat);

        graphLayout.addView(mGraphHelper.getBodyStatGraph(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void drawDistanceGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(this, mDbHelper, mExercise);

        graphLayout.addView(mGraphHelper.getDistanceGraph(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void drawTimeGraph() {
        graphLayout.removeAllViews();
        //Ensure our GraphHelper object is constructed.
        if (mGraphHelper == null)
            mGraphHelper = new GraphHelper(this, mDbHelper, mExercise);

        graphLayout.addView(mGraphHelper.getTimeGraph(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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
        //called when a menu item is selected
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

    /**
     * After the first load, each return to this screen redraws the graph with new views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(itemIsSet)
            populateGraph();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.stopTracker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Pairs with open in onCreate. If SetItem is still running, onPostExecute closes it.
        if (itemIsSet)
            mDbHelper.close();
    }

    /**
     * Reads the extras and builds the data objects off the UI thread. onPostExecute then marks the
     * item set and draws on the UI thread.
     */
    class SetItem extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            //Get the extras and instantiate the object for the graph type.
            extras = getIntent().getExtras();
            try {
                if (extras != null) {
                    // Types 1–4 load an ExerciseWeight, 5 and 6 an ExerciseTimed, and 7 a
                    // BodyStat. Any other value also loads an ExerciseWeight but draws nothing.
                    graphType = extras.getInt("checkTask");
                    //7 is a body stat graph; 5 (time) and 6 (distance) are timed exercise graphs.
                    if (graphType == GraphHelper.GRAPH_BODYSTAT)
                        mBodyStat = new BodyStat(mDbHelper, ctx, mInflater, extras.getLong("_id"));
                    else if (graphType == GraphHelper.GRAPH_DISTANCE || graphType == GraphHelper.GRAPH_TIME)
                        mExercise = new ExerciseTimed(mDbHelper, ctx, mInflater, extras.getLong("_id"));
                    else mExercise = new ExerciseWeight(mDbHelper, ctx, mInflater, extras.getLong("_id"));
                } else mExercise = new Exercise(mDbHelper, ctx, mInflater);
            } catch (IllegalStateException e) {
                // If construction throws IllegalStateException, an empty Exercise is used.
                // graphType keeps whatever value was already read, except the body-stat graph, which
                // is then not drawn.
                mExercise = new Exercise(mDbHelper, ctx, mInflater);
                if (graphType == GraphHelper.GRAPH_BODYSTAT)
                    graphType = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (destroyed) {
                mDbHelper.close();
                return;
            }
            // Tracking starts only once the data is loaded; onStop stops it.
            tracker.startTracker(ctx);
            tracker.trackPageView("FullScreenGraph");
            itemIsSet = true;

            //Call populateGraph(), so we can populate the correct graph for the report type.
            populateGraph();
        }
    }
}
