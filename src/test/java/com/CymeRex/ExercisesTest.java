/*
 * Robolectric tests for the exercise and muscle group screens: browsing with the search filter,
 * row taps, quick-action popups, creating, editing, deleting and viewing. groupList starts the app
 * and opens the muscle group list that every other path starts from. expect and expectIntent check
 * the next started intent, by class and for expectIntent also by _id, before launch turns it into
 * an activity. row and tapRow find rows by their text, and quickAction taps a row's icon and then
 * a popup item. Counts and ids assume the default data: eight muscle groups, 86 exercises and the
 * fixed ids below.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.CymeRex.Activities.ExercisesEdit;
import com.CymeRex.Activities.ExercisesEditMuscleGroup;
import com.CymeRex.Activities.ExercisesHistoryTimed;
import com.CymeRex.Activities.ExercisesHistoryWeight;
import com.CymeRex.Activities.ExercisesListAll;
import com.CymeRex.Activities.ExercisesListMuscleGroupExercises;
import com.CymeRex.Activities.ExercisesListMuscleGroups;
import com.CymeRex.Activities.ExercisesLogTimed;
import com.CymeRex.Activities.ExercisesLogWeight;
import com.CymeRex.Activities.ExercisesNew;
import com.CymeRex.Activities.ExercisesNewMuscleGroup;
import com.CymeRex.Activities.ExercisesStatsTimed;
import com.CymeRex.Activities.ExercisesStatsWeight;
import com.CymeRex.Activities.ExercisesView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exercises and muscle groups: browse, filter, quick actions, create, edit, delete and view. */
public class ExercisesTest extends AppTest
{

	// Default data in the logdb asset; Front Squat, in Legs, has two images and a name that no other
	// exercise's holds
	private static final long LEGS = 3, SQUAT = 41, RUNNING = 16;

	/** Dashboard → Exercises: the muscle group list (the default "list" preference). */
	private ListActivity groupList() throws Exception
	{
		// Asserts the class because the Exercises icon opens the muscle group list only under the
		// default list preference.
		Activity dashboard = startApp();
		dashboard.findViewById(R.id.exercise_icon).performClick();
		ListActivity groups = launch(nextStarted(0));
		assertEquals(ExercisesListMuscleGroups.class, groups.getClass());
		return groups;
	}

	/** The muscle group list's "All" tab. */
	private ListActivity allList() throws Exception
	{
		groupList().findViewById(R.id.top_tab2).performClick();
		return expect(ExercisesListAll.class);
	}

	private <T extends Activity> T expect(Class<T> screen) throws Exception
	{
		// Only the component class is checked; any extras are left to the caller.
		Intent intent = nextStarted(0);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return launch(intent);
	}

	private Intent expectIntent(Class<?> screen, long id) throws Exception
	{
		Intent intent = nextStarted(0);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Defaults to −1, so a missing _id extra fails the check instead of matching.
		assertEquals(id, intent.getLongExtra("_id", -1));
		return intent;
	}

	private static void filter(ListActivity list, String text)
	{
		type(list, R.id.searchFilter, text);
	}

	private View row(ListActivity list, String text)
	{
		ListView listView = list.getListView();
		// Items are populated first so that rows exist as views before their text is searched; a
		// row that is not found fails the assertion with the searched text.
		shadowOf(listView).populateItems();
		View row = shadowOf(listView).findItemContainingText(text);
		assertTrue(text, row != null);
		return row;
	}

	private void tapRow(ListActivity list, String text)
	{
		View row = row(list, text);
		ListView listView = list.getListView();
		// The position comes from the row view and the id from the adapter, so the click listener
		// gets the same arguments a real tap would.
		int position = listView.getPositionForView(row);
		listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
	}

	/** Taps the row's icon and then the quick action with this title. */
	private void quickAction(ListActivity list, String rowText, int iconId, String action)
	{
		row(list, rowText).findViewById(iconId).performClick();
		// The popup must be showing before one of its items can be clicked.
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		clickPopupItem(action);
	}

	private static void pickSpinnerItem(Spinner spinner, String text)
	{
		for (int i = 0; i < spinner.getCount(); i++)
		{
			// Spinner items are cursors positioned on their row, so the muscle group name is read
			// from the muscleGroups column; no match throws.
			Cursor c = (Cursor) spinner.getItemAtPosition(i);
			if (c.getString(c.getColumnIndex("muscleGroups")).equals(text))
			{
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no spinner item " + text);
	}

	private long insertWeightGoal(Dbadapter db, String name, long exerciseId)
	{
		// Runs from now to 60 days later, 86,400,000 × 60 = 5,184,000,000 ms, which the long
		// literal keeps from overflowing int; the goal is met once EORM reaches at least 300.
		long goalId = db.insertGoal(name, System.currentTimeMillis(), System.currentTimeMillis() + 86400000L * 60,
				"Squat 300", exerciseId, "exercise_weight", 0, 0);
		db.insertGoalParameter(goalId, GoalExerciseWeight.TARGET_VARIABLE_EORM, GoalTargets.PARAMETER_GREATER_OR_EQUAL, 300);
		return goalId;
	}

	@Test
	public void browseAndFilterMuscleGroupsAndExercises() throws Exception
	{
		ListActivity groups = groupList();
		// Eight default muscle groups; the letter C keeps three of them.
		assertEquals(8, groups.getListAdapter().getCount());
		filter(groups, "C");
		assertEquals(3, groups.getListAdapter().getCount()); // Cardio, Chest, Compound
		filter(groups, "");
		// The filter is cleared and one return made before the baseline, so the cursor count is
		// taken from a list that has already been reloaded once.
		leaveAndReturn(groups);
		// a return reloads the list in place of the one before
		int cursors = managedCursors(groups);
		leaveAndReturn(groups);
		assertEquals(cursors, managedCursors(groups));
		tapRow(groups, "Legs");

		ListActivity legs = launch(expectIntent(ExercisesListMuscleGroupExercises.class, LEGS));
		// Twenty default exercises belong to Legs.
		assertEquals(20, legs.getListAdapter().getCount());
		// The group's name in the header opens its details
		shadowOf(legs.getListView()).getHeaderViews().get(0).findViewById(R.id.muscleGroupName).performClick();
		List<String> details = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(details.toString(), details.contains("Legs") && details.contains("Quads, hamstrings and calves"));
		// Lat Pulldown and Lateral Raise start with L too, in other groups
		filter(legs, "L");
		assertEquals(2, legs.getListAdapter().getCount()); // Leg Extension, Leg Press
		// The filtered adapter's cursor holds the exercise name in column 1, and Leg Extension
		// sorts before Leg Press.
		assertEquals("Leg Extension", ((Cursor) legs.getListAdapter().getItem(0)).getString(1));
		leaveAndReturn(legs);
		// a return reloads the list in place of the one before
		cursors = managedCursors(legs);
		leaveAndReturn(legs);
		assertEquals(cursors, managedCursors(legs));

		legs.findViewById(R.id.top_tab2).performClick();
		ListActivity all = expect(ExercisesListAll.class);
		// Eighty-six default exercises in all; the letter B keeps eleven.
		assertEquals(86, all.getListAdapter().getCount());
		filter(all, "B");
		assertEquals(11, all.getListAdapter().getCount());
		leaveAndReturn(all);
		// a return reloads the list in place of the one before
		cursors = managedCursors(all);
		leaveAndReturn(all);
		assertEquals(cursors, managedCursors(all));
	}

	@Test
	public void rowTapAndQuickActionsOpenTheirScreens() throws Exception
	{
		ListActivity all = allList();
		tapRow(all, "Front Squat");
		expectIntent(ExercisesView.class, SQUAT);
		// With exercise_tab set to log, a row tap opens the log screen instead of the view, the
		// weight or timed log by exercise.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("exercise_tab", "log").commit();
		tapRow(all, "Front Squat");
		expectIntent(ExercisesLogWeight.class, SQUAT);
		tapRow(all, "Running");
		expectIntent(ExercisesLogTimed.class, RUNNING);

		int icon = R.id.exerciseImage;
		quickAction(all, "Running", icon, "View");
		// The view intent also carries the exercise's type; Running gives 4, the value
		// createExercise stores when typeCheckBox is checked.
		assertEquals(4, expectIntent(ExercisesView.class, RUNNING).getIntExtra("type", 0));
		quickAction(all, "Running", icon, "Edit");
		expectIntent(ExercisesEdit.class, RUNNING);
		quickAction(all, "Running", icon, "Log");
		expectIntent(ExercisesLogTimed.class, RUNNING);
		quickAction(all, "Running", icon, "Stats");
		expectIntent(ExercisesStatsTimed.class, RUNNING);
		quickAction(all, "Running", icon, "History");
		expectIntent(ExercisesHistoryTimed.class, RUNNING);
		quickAction(all, "Front Squat", icon, "Log");
		expectIntent(ExercisesLogWeight.class, SQUAT);
		quickAction(all, "Front Squat", icon, "Stats");
		expectIntent(ExercisesStatsWeight.class, SQUAT);
		quickAction(all, "Front Squat", icon, "History");
		expectIntent(ExercisesHistoryWeight.class, SQUAT);

		Dbadapter db = db();
		// The routine is inserted after the list is open; the dialog reads routines when the
		// action is chosen, and its first row is tapped.
		long routine = db.insertRoutine("Leg Day", "Mondays");
		quickAction(all, "Front Squat", icon, "Add to Routine");
		ListView routines = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		shadowOf(routines).populateItems();
		routines.performItemClick(routines.getChildAt(0), 0, routines.getItemIdAtPosition(0));
		assertEquals("Exercise successfully added.", ShadowToast.getTextOfLatestToast());
		// The check goes to the database: the routine now holds exactly one exercise, Front Squat.
		Cursor added = db.getExercisesForRoutine(routine);
		assertEquals(1, added.getCount());
		assertEquals(SQUAT, added.getLong(added.getColumnIndex("_id")));
		added.close();
		db.close();
	}

	@Test
	public void createExercise() throws Exception
	{
		ListActivity groups = groupList();
		groups.findViewById(R.id.top_tab4).performClick();
		ExercisesNew screen = expect(ExercisesNew.class);

		screen.findViewById(R.id.add_button).performClick();
		// An empty name shows this alert and adds nothing.
		assertEquals("Please enter an exercise name.", dialogMessage());

		type(screen, R.id.exerciseName, "Hill Sprints");
		type(screen, R.id.exerciseDescription, "Ten times up the hill");
		pickSpinnerItem((Spinner) screen.findViewById(R.id.muscleGroupSpinner), "Cardio");
		((CheckBox) screen.findViewById(R.id.typeCheckBox)).setChecked(true);
		// Lets the spinner and checkbox listeners run before saving, so the chosen group and type
		// are stored.
		idle();
		screen.findViewById(R.id.add_button).performClick();
		assertEquals("Your new exercise, Hill Sprints, has been added!", ShadowToast.getTextOfLatestToast());

		Dbadapter db = db();
		// 86 default exercises plus the new one make 87; Cardio has muscle group id 7.
		assertEquals(87, count(db.getAllExercises()));
		Cursor c = db.getAllExercisesStartingWith("Hill Sprints");
		assertEquals(1, c.getCount());
		assertEquals("Ten times up the hill", c.getString(c.getColumnIndex("exercisesNote")));
		assertEquals(7, c.getLong(c.getColumnIndex("muscleGroup"))); // Cardio
		assertEquals(4, c.getInt(c.getColumnIndex("type")));
		c.close();
		db.close();
	}

	@Test
	public void createMuscleGroup() throws Exception
	{
		ListActivity groups = groupList();
		groups.findViewById(R.id.top_tab3).performClick();
		ExercisesNewMuscleGroup screen = expect(ExercisesNewMuscleGroup.class);

		screen.findViewById(R.id.add_button).performClick();
		assertEquals("Please enter a Muscle Group name.", dialogMessage());

		type(screen, R.id.muscleGroupName, "Forearms");
		type(screen, R.id.newItemDescription, "Grip work");
		screen.findViewById(R.id.add_button).performClick();
		assertEquals("Your new Muscle Group, Forearms, has been saved!", ShadowToast.getTextOfLatestToast());

		Dbadapter db = db();
		// Eight default groups plus Forearms make nine; the new group is stored with type 1.
		assertEquals(9, count(db.getAllMuscleGroups()));
		Cursor c = db.getAllMuscleGroupsStartingWith("Forearms");
		assertEquals(1, c.getCount());
		assertEquals("Grip work", c.getString(c.getColumnIndex("muscleGroupsDescription")));
		assertEquals(1, c.getInt(c.getColumnIndex("type")));
		c.close();
		db.close();
	}

	@Test
	public void editExerciseAndMuscleGroup() throws Exception
	{
		ListActivity all = allList();
		quickAction(all, "Front Squat", R.id.exerciseImage, "Edit");
		ExercisesEdit edit = launch(expectIntent(ExercisesEdit.class, SQUAT));
		type(edit, R.id.editExerciseName, "Box Squat");
		type(edit, R.id.editExerciseDescription, "Sit back onto a box");
		// Moves the exercise to the Back group, which the view screen then shows along with the
		// new name and note.
		pickSpinnerItem((Spinner) edit.findViewById(R.id.muscleGroupSpinner), "Back");
		idle();
		edit.findViewById(R.id.save_button).performClick();
		assertEquals("Box Squat, has been updated.", ShadowToast.getTextOfLatestToast());
		// Saving the exercise opens its view screen with the same id.
		ExercisesView view = launch(expectIntent(ExercisesView.class, SQUAT));
		List<String> texts = visibleTexts(view.getListView());
		assertTrue(texts.toString(), texts.contains("Box Squat") && texts.contains("Sit back onto a box") && texts.contains("Back"));

		ListActivity groups = groupList();
		quickAction(groups, "Legs", R.id.muscleGroupImage, "Edit");
		ExercisesEditMuscleGroup editGroup = launch(expectIntent(ExercisesEditMuscleGroup.class, LEGS));
		type(editGroup, R.id.muscleGroupName, "Lower Body");
		type(editGroup, R.id.muscleGroupDescription, "Everything below the hips");
		editGroup.findViewById(R.id.save_button).performClick();
		assertEquals("Your changes to Muscle Group, Lower Body, have been saved!", ShadowToast.getTextOfLatestToast());
		// Saving the muscle group opens that group's exercise list, whose header shows the new
		// name.
		ListActivity group = launch(expectIntent(ExercisesListMuscleGroupExercises.class, LEGS));
		assertTrue(visibleTexts(group.getListView()).contains("Lower Body"));

		Dbadapter db = db();
		Cursor c = db.getMuscleGroup(LEGS);
		assertEquals("Everything below the hips", c.getString(c.getColumnIndex("muscleGroupsDescription")));
		c.close();
		db.close();
	}

	/** Answers YES in the confirmation that the delete asks for. */
	private void confirmDelete(String question)
	{
		// The dialog's full message is used as the failure text, so a wrong question shows what
		// was asked instead.
		assertTrue(dialogMessage(), dialogMessage().startsWith(question));
		answerYes();
	}

	@Test
	public void deleteExercisesWithTheirEntriesAndAMuscleGroup() throws Exception
	{
		ListActivity groups = groupList();
		Dbadapter db = db();
		// Seeds a weight entry with two sets, a goal on Front Squat and a timed entry on Running,
		// so the deletes below have linked rows to remove.
		long entry = db.insertEntry(System.currentTimeMillis(), SQUAT, 2, "heavy", 2000, 225);
		db.insertSets(entry, SQUAT, 1, 5, 200, 225, 1000);
		db.insertSets(entry, SQUAT, 2, 5, 200, 225, 1000);
		long goal = insertWeightGoal(db, "Squat 300", SQUAT);
		db.insertTimedExerciseEntry(RUNNING, System.currentTimeMillis(), 5, 0, 0, 1800000, 10, "easy");

		tapRow(groups, "Legs");
		ListActivity legs = launch(expectIntent(ExercisesListMuscleGroupExercises.class, LEGS));
		quickAction(legs, "Front Squat", R.id.exerciseImage, "Delete");
		confirmDelete("Are you sure you want to delete this exercise?");
		// Deleting the exercise removes its entries and their sets and resets the goal's
		// assignment to 0 instead of deleting the goal.
		assertEquals(0, count(db.getExercise(SQUAT)));
		assertEquals(0, count(db.getAllExerciseEntries(SQUAT)));
		assertEquals(0, count(db.getAllSetsForEntry(entry)));
		Cursor g = db.getGoal(goal);
		assertEquals(0, g.getLong(g.getColumnIndex("assignment")));
		g.close();
		// Legs drops from twenty exercises to nineteen in the list already on screen.
		assertEquals(19, legs.getListAdapter().getCount());

		groups.findViewById(R.id.top_tab2).performClick();
		ListActivity all = expect(ExercisesListAll.class);
		quickAction(all, "Running", R.id.exerciseImage, "Delete");
		confirmDelete("Are you sure you want to delete this exercise?");
		assertEquals(0, count(db.getExercise(RUNNING)));
		assertEquals(0, count(db.getAllTimedExerciseEntries(RUNNING)));
		// Two deletions take the full list from 86 to 84.
		assertEquals(84, all.getListAdapter().getCount());

		quickAction(groups, "Abs", R.id.muscleGroupImage, "Delete");
		confirmDelete("Are you sure you want to delete this MuscleGroup?");
		// Abs has muscle group id 6; the group list drops from eight to seven.
		assertEquals(0, count(db.getMuscleGroup(6)));
		assertEquals(7, groups.getListAdapter().getCount());
		db.close();
	}

	@Test
	public void viewExerciseWithGroupGoalsAndImages() throws Exception
	{
		ListActivity all = allList();
		Dbadapter db = db();
		insertWeightGoal(db, "Squat 300", SQUAT);
		db.close();

		// the two images that the default data gives it, the first opened in the image dialog
		tapRow(all, "Front Squat");
		ExercisesView view = launch(expectIntent(ExercisesView.class, SQUAT));
		Gallery gallery = (Gallery) view.findViewById(R.id.gallery);
		// The gallery gets its adapter asynchronously, so the test waits before counting the two
		// default images.
		waitFor(() -> gallery.getAdapter() != null, 5000);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 0, 0);
		// Tapping the first image opens a dialog whose custom area holds an ImageView with a
		// drawable set.
		ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.custom);
		assertTrue(((ImageView) custom.getChildAt(0)).getDrawable() != null);
		shadowOf(view.getListView()).populateItems();
		List<String> texts = visibleTexts(view.getListView());
		assertTrue(texts.toString(), texts.contains("Front Squat") && texts.contains("Legs")
				&& texts.contains("Bar across the front of the shoulders") && texts.contains("Squat 300"));

		// a return reads the images again and lets their cursors go
		int cursors = managedCursors(view);
		SpinnerAdapter shown = gallery.getAdapter();
		leaveAndReturn(view);
		// Waiting for a new adapter shows the images were read again after the return, and the
		// unchanged cursor count shows the old cursors were released.
		waitFor(() -> gallery.getAdapter() != shown, 5000);
		assertEquals(cursors, managedCursors(view));
	}

}
