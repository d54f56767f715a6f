/*
 * Static readers for the user's settings. Each opens the default shared preferences and returns
 * the stored value, or a fixed default when the key is missing. getItems alone reads a separate
 * preferences file named "itemPrefs". Unit, tab and list settings come back as short strings such
 * as "lbs" or "view" that callers compare against.
 */
package com.CymeRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SelectedPreferences extends CymeRexActivity {

	/**
	 * Every reader except getItems goes through this method, so they all share one preferences
	 * store.
	 */
	public static SharedPreferences getPreferences(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}

	public static boolean getWooters(final Context context) {
		final SharedPreferences prefs = getPreferences(context);

		return prefs.getBoolean("woot", false);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE. This file is separate from the default preferences, so a
	 * "items" key stored there is not seen here.
	 */
	public static boolean getItems(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("itemPrefs", 0);

		return prefs.getBoolean("items", false);
	}
	
	/**
	 * The default unit strings apply only until the user saves a choice; the stored value is
	 * returned as is.
	 */
	public static String getUserLengthUnitPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("length", "in"); 
	}
	
	public static String getUserWeightUnitPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("weight", "lbs");
	}
	
	public static String getUserDistanceUnitPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("distance", "mi"); 
	}
	
	public static String getUserDateFormatPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("date", "us");
	}
	
	/**
	 * The three default-tab settings all fall back to "view".
	 */
	public static String getUserDefaultExerciseTabPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("exercise_tab", "view");
	}

	public static String getUserDefaultRoutineTabPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("routine_tab", "view");
	}

	public static String getUserDefaultBodyStatTabPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("bstat_tab", "view");
	}

	public static String getUserDefaultExerciseListPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("list", "musclegroups");
	}
	
	public static String getUserDefaultBodyStatsListPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("bodystats_list", "listing");
	}

	/**
	 * Returned as the string "on" or another stored value rather than as a boolean.
	 */
	public static String getUserDisplayGesturesPreference(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getString("gestures", "on");
	}

	/**
	 * Read as a boolean that defaults to false, unlike the string-valued settings above.
	 */
	public static boolean getStopwatchStatus(final Context context) {
		final SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean("watch", false);
	}

}
