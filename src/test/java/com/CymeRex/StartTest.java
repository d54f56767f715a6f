/*
 * Checks the app's first start: starting lands on the Dashboard with its icon labels, and the
 * database holds default muscle groups, weight and timed exercises and body stats. Each test
 * starts the app through startApp. The navigation tests click a Dashboard control and read the
 * component of the next started intent. The started screens are never launched, so every click in
 * a test acts on the same Dashboard.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.view.View;

import com.CymeRex.Activities.Dashboard;
import com.CymeRex.Activities.ExercisesListMuscleGroups;
import com.CymeRex.Activities.QuickLog;
import com.CymeRex.Activities.RoutinesList;
import com.CymeRex.Activities.Settings;
import com.CymeRex.Activities.SettingsHelp;
import com.CymeRex.Activities.SettingsHelpQuickstart;
import com.CymeRex.Activities.Tools;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The start: splash, Dashboard, the default data, and the ways out of the Dashboard. */
public class StartTest extends AppTest
{

	@Test
	public void firstStartShowsDashboardWithDefaultData() throws Exception
	{
		Activity screen = startApp();
		assertEquals(Dashboard.class, screen.getClass());
		List<String> texts = visibleTexts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Exercises") && texts.contains("Body Stats") && texts.contains("Tools"));

		Dbadapter db = db();
		// Only lower bounds are checked, so seed data with more rows still passes.
		assertTrue(count(db.getAllMuscleGroups()) >= 3);
		assertTrue(count(db.getWeightExercises()) >= 3);
		assertTrue(count(db.getTimedExercises()) >= 1);
		assertTrue(count(db.getAllBodyStats()) >= 2);
		// No name stands twice in one muscle group
		Set<String> names = new HashSet<>();
		// HashSet.add returns false for a value already present, and that value becomes the
		// assertion message.
		for (String exercise : rows(db.getAllExercises(), "muscleGroup", "exercises"))
		{
			assertTrue(exercise, names.add(exercise));
		}
		// The handle from db() is closed here because the test opened it.
		db.close();
	}

	/**
	 * Resolves the class named by the next started intent's component. The timeout is passed
	 * through to nextStarted.
	 */
	private Class<?> opened(long timeoutMs) throws Exception
	{
		return Class.forName(nextStarted(timeoutMs).getComponent().getClassName());
	}

	@Test
	public void iconsTitleBarAndMenuOpenTheirScreens() throws Exception
	{
		Dashboard screen = (Dashboard) startApp();
		screen.findViewById(R.id.exercise_icon).performClick();
		// opened consumes the intent right after each click, so every assertion sees only the
		// intent from the click just before it.
		assertEquals(ExercisesListMuscleGroups.class, opened(0));
		screen.findViewById(R.id.routines_icon_label).performClick();
		assertEquals(RoutinesList.class, opened(0));
		screen.findViewById(R.id.tools_icon).performClick();
		assertEquals(Tools.class, opened(0));

		screen.findViewById(R.id.title_quicklog_button).performClick();
		assertEquals(QuickLog.class, opened(0));
		screen.findViewById(R.id.title_help_button).performClick();
		assertEquals(SettingsHelp.class, opened(0));
		screen.findViewById(R.id.title_home_button).performClick();
		assertEquals(Dashboard.class, opened(0));

		// The true result shows the menu item was found and handled before its started screen is
		// checked.
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menuSettings));
		assertEquals(Settings.class, opened(0));
	}

	@Test
	public void drawnGestureOpensItsScreen() throws Exception
	{
		Dashboard screen = (Dashboard) startApp();
		GestureLibrary library = GestureLibraries.fromRawResource(screen, R.raw.gestures);
		assertTrue(library.load());
		// Takes the first stored gesture named "help" and passes it to onGesturePerformed as if it
		// had been drawn on the overlay.
		Gesture help = library.getGestures("help").get(0);
		screen.onGesturePerformed((GestureOverlayView) screen.findViewById(R.id.gestures), help);
		assertEquals(SettingsHelpQuickstart.class, opened(0));
	}

}
