package com.CymeRex;

import android.content.Context;
import android.content.Intent;

import com.CymeRex.Activities.BodyStatsList;
import com.CymeRex.Activities.BodyStatsOverview;
import com.CymeRex.Activities.DailyLogExercisesWeight;
import com.CymeRex.Activities.Dashboard;
import com.CymeRex.Activities.ExercisesListAll;
import com.CymeRex.Activities.ExercisesListMuscleGroups;
import com.CymeRex.Activities.GoalsList;
import com.CymeRex.Activities.QuickLog;
import com.CymeRex.Activities.RoutinesList;
import com.CymeRex.Activities.Settings;
import com.CymeRex.Activities.SettingsHelp;
import com.CymeRex.Activities.Tools;

/**
 * Static helpers for the shared title bar. Each one starts a tracker, logs one click event,
 * launches a screen and then stops the tracker.
 */
public class TitleBar
{

	/**
	 * 
	 * Event Handling Methods
	 * 
	 */

	/** Called when the activity is calling the section link **/
	public static void goSection(Context ctx, int sectionId)
	{

		// start analytics tracking
		AnalyticsHelper tracker = new AnalyticsHelper();
		tracker.startTracker(ctx);

		// send tracking event
		// PARAMS: category, action, label, value
		tracker.trackEvent("Navigation/Section", "ButtonClick", "Home or Logo Icon", 1);

		Intent i = null;

		// Any value other than the SECTION_ constants falls to default and opens the Dashboard, so
		// i is never null when the flags are set.
		switch (sectionId)
		{
			case SECTION_DASHBOARD:
				i = new Intent(ctx, Dashboard.class);
				break;

			case SECTION_ROUTINES:
				i = new Intent(ctx, RoutinesList.class);
				break;

			case SECTION_EXERCISES:
				// The preference must equal "musclegroups" exactly, case included, to open the
				// muscle group list. Any other value opens the full exercise list.
				if (SelectedPreferences.getUserDefaultExerciseListPreference(ctx).equals("musclegroups"))
				{
					i = new Intent(ctx, ExercisesListMuscleGroups.class);
				} else
				{
					i = new Intent(ctx, ExercisesListAll.class);
				}
				break;

			case SECTION_BODYSTATS:
				// Only an exact "overview" opens the overview. Every other value opens the list.
				if (SelectedPreferences.getUserDefaultBodyStatsListPreference(ctx).equals("overview"))
				{
					i = new Intent(ctx, BodyStatsOverview.class);
				} else
				{
					i = new Intent(ctx, BodyStatsList.class);
				}
				break;

			case SECTION_GOALS:
				i = new Intent(ctx, GoalsList.class);
				break;

			case SECTION_DAILY_ACTIVITY:
				i = new Intent(ctx, DailyLogExercisesWeight.class);
				break;

			case SECTION_TOOLS:
				i = new Intent(ctx, Tools.class);
				break;

			case SECTION_SETTINGS:
				i = new Intent(ctx, Settings.class);
				break;

			default:
				i = new Intent(ctx, Dashboard.class);
				break;
		}

		// flags to prevent back of this screen from overriding to app
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// go to screen
		ctx.startActivity(i);

		// stop analytics tracker
		tracker.stopTracker();

	} // end goSection

	/** Called when the activity is calling the home link **/
	public static void goHome(Context ctx)
	{

		// PARAMS: context
		// start analytics tracking
		AnalyticsHelper tracker = new AnalyticsHelper();
		// This does the same as goSection with SECTION_DASHBOARD, but logs under the
		// "Navigation/TitleBar" category instead.
		tracker.startTracker(ctx);

		// send tracking event
		// PARAMS: category, action, label, value
		tracker.trackEvent("Navigation/TitleBar", "ButtonClick", "Home or Logo Icon", 1);

		// create Dashboard intent
		Intent i = new Intent(ctx, Dashboard.class);

		// changes flags to prevent back of this screen from overriding to app
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// go to Dashboard
		ctx.startActivity(i);

		// stop analytics tracker
		tracker.stopTracker();

	} // end goHome

	/** Called when activity is calling the quick log link */
	public static void goQuickLog(Context ctx)
	{

		// PARAMS: context
		// start analytics tracking
		AnalyticsHelper tracker = new AnalyticsHelper();
		// This intent gets no CLEAR_TOP flag, so QuickLog opens on top of the current screen and
		// Back returns to it.
		tracker.startTracker(ctx);

		// send tracking event
		// PARAMS: category, action, label, value
		tracker.trackEvent("Navigation/TitleBar", "ButtonClick", "Quicklog Icon", 1);

		// prepare Quick Log to be started
		Intent i = new Intent(ctx, QuickLog.class);

		// go to Quick Log view
		ctx.startActivity(i);

		// stop analytics tracker
		tracker.stopTracker();

	} // end goQuickLog

	/** Called when activity is calling the help link */
	public static void goHelp(Context ctx)
	{

		// PARAMS: context
		// start analytics tracking
		AnalyticsHelper tracker = new AnalyticsHelper();
		// This opens SettingsHelp. The gesture and menu help in the activities open
		// SettingsHelpQuickstart instead.
		tracker.startTracker(ctx);

		// send tracking event
		// PARAMS: category, action, label, value
		tracker.trackEvent("Navigation/TitleBar", "ButtonClick", "Help Icon", 1);

		// Intent to launch Help Menu Activity
		Intent i = new Intent(ctx, SettingsHelp.class);

		// changes flags to prevent back of this screen from overriding to app
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// go to Help
		ctx.startActivity(i);

		// stop analytics tracker
		tracker.stopTracker();

	} // end goHelp

	/**
	 * CONSTANT VALUES FOR SECTIONS
	 */
	public static final int SECTION_DASHBOARD = 0;
	/**
	 * These are switch case labels in goSection, so they must stay compile-time constants with
	 * distinct values.
	 */
	public static final int SECTION_ROUTINES = 1;
	public static final int SECTION_EXERCISES = 2;
	public static final int SECTION_BODYSTATS = 3;
	public static final int SECTION_GOALS = 4;
	public static final int SECTION_DAILY_ACTIVITY = 5;

	public static final int SECTION_TOOLS = 6;
	public static final int SECTION_SETTINGS = 7;

} // end TitleBar
