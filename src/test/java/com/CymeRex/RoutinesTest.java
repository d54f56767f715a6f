/*
 * Robolectric tests of the routine screens, each reached from the Dashboard by clicking a view and
 * launching the intent the click started. Helpers build a routine through the New Routine and Add
 * Exercises screens, find rows by the exercise name they show, and fill weight and timed entries
 * on the logging screen. The database is read back through Dbadapter and compared as strings, with
 * numbers formatted by NUMBER. Several tests leave a screen and return to check that the reload
 * replaces its managed cursors instead of adding to them. The dashboard field is shared within a
 * test, so every route goes back through the same Dashboard.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.CymeRex.Activities.ExercisesEditEntryWeight;
import com.CymeRex.Activities.RoutinesEdit;
import com.CymeRex.Activities.RoutinesHistory;
import com.CymeRex.Activities.RoutinesList;
import com.CymeRex.Activities.RoutinesLog;
import com.CymeRex.Activities.RoutinesLogInstance;
import com.CymeRex.Activities.RoutinesNew;
import com.CymeRex.Activities.RoutinesNewAddExercises;
import com.CymeRex.Activities.RoutinesStats;
import com.CymeRex.Activities.RoutinesView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Routines, run from the Dashboard: create, edit and delete, view and reorder, log, history, stats. */
public class RoutinesTest extends AppTest
{

	/**
	 * Started on first use by openRoutines. JUnit makes a new instance for each test, so each test
	 * starts the app once.
	 */
	private Activity dashboard;

	// ---- getting around ------------------------------------------------------------------------

	/** Dashboard → Routines, once the list has loaded. */
	private RoutinesList openRoutines() throws Exception
	{
		if (dashboard == null)
		{
			dashboard = startApp();
		}
		// Each call clicks the icon again and launches a fresh RoutinesList from the started
		// intent.
		dashboard.findViewById(R.id.routines_icon).performClick();
		final RoutinesList list = launch(nextStarted(0));
		// The list's adapter is set after launch; polling for up to 5000 ms keeps callers from
		// reading an empty list.
		waitFor(() -> list.getListAdapter() != null, 5000);
		return list;
	}

	/** Routines → New Routine, a name and a note, Add Exercises: the screen that adds exercises. */
	private RoutinesNewAddExercises newRoutine(String name, String... exercises) throws Exception
	{
		// top_tab2 of the Routines list is the New Routine tab, and the note is always "About "
		// plus the name.
		openRoutines().findViewById(R.id.top_tab2).performClick();
		RoutinesNew form = launch(nextStarted(0));
		type(form, R.id.routineName, name);
		type(form, R.id.routineDescription, "About " + name);
		// Adding the routine starts the Add Exercises screen, whose intent carries the new
		// routine's id in "_id".
		form.findViewById(R.id.add_button).performClick();
		RoutinesNewAddExercises add = launch(nextStarted(0));
		for (String exercise : exercises)
		{
			// The add/remove button toggles, so clicking a listed exercise a second time removes
			// it from the routine.
			clickRow(add.getListView(), exercise, R.id.addRemoveButton);
		}
		return add;
	}

	private long routine(String name, String... exercises) throws Exception
	{
		// The new routine's id, read from the intent that started the Add Exercises screen.
		return newRoutine(name, exercises).getIntent().getLongExtra("_id", 0);
	}

	/** Routines → the routine's row (the View tab by default), once its exercises show. */
	private RoutinesView openView(String name) throws Exception
	{
		RoutinesList list = openRoutines();
		ListView rows = list.getListView();
		// Rows are built through the adapter, so rows off screen are searched too; rows without a
		// routineName label, such as headers, are skipped.
		for (int i = 0; i < rows.getCount(); i++)
		{
			TextView label = (TextView) item(rows, i).findViewById(R.id.routineName);
			if (label != null && name.equals(label.getText().toString()))
			{
				shadowOf(rows).performItemClick(i);
				final RoutinesView view = launch(nextStarted(0));
				waitFor(() -> view.getListAdapter() != null, 5000);
				return view;
			}
		}
		// Fails the test when no row carries the name.
		throw new AssertionError("no routine " + name);
	}

	/** A top tab of the routine's View screen: the started intent. */
	private Intent tab(String name, int tab) throws Exception
	{
		openView(name).findViewById(tab).performClick();
		return nextStarted(0);
	}

	/** Log tab → Start First Exercise (or Continue Last): the logging screen, its entry shown. */
	private ActivityController<RoutinesLogInstance> startLog(String name, int headerButton) throws Exception
	{
		// top_tab2 of the View screen is the Log tab.
		final RoutinesLog log = launch(tab(name, R.id.top_tab2));
		waitFor(() -> log.getListAdapter() != null, 5000);
		// a return reloads the list in place of the one before
		int cursors = managedCursors(log);
		ListAdapter shown = log.getListAdapter();
		leaveAndReturn(log);
		waitFor(() -> log.getListAdapter() != shown, 5000);
		assertEquals(cursors, managedCursors(log));
		// Position 0 is the header row that holds the Start First Exercise and Continue Last
		// buttons.
		item(log.getListView(), 0).findViewById(headerButton).performClick();
		Intent start = nextStarted(0);
		// Built through a controller instead of launch so that callers can later pause and stop
		// the screen.
		ActivityController<RoutinesLogInstance> controller = Robolectric.buildActivity(RoutinesLogInstance.class, start).setup();
		final RoutinesLogInstance screen = controller.get();
		// The screen shows either the weight layout or the timed layout, depending on the
		// exercise; finding either name view means the entry has loaded.
		waitFor(() -> screen.findViewById(R.id.exerciseName) != null || screen.findViewById(R.id.exerciseNameTimed) != null, 5000);
		return controller;
	}

	// ---- views ---------------------------------------------------------------------------------

	/** The list's view at a position (headers and footers included), as its adapter makes it. */
	private static View item(ListView list, int position)
	{
		// The adapter is asked for the position with no view to reuse, so any position can be
		// reached, and clicks on the result run the listeners the adapter attached.
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks a button in the row that shows the exercise. */
	private static void clickRow(ListView list, String exercise, int buttonId)
	{
		// Stops at the first row whose exerciseslisting text matches exactly; headers and footers
		// lack that view and are passed over.
		for (int i = 0; i < list.getCount(); i++)
		{
			View row = item(list, i);
			TextView name = (TextView) row.findViewById(R.id.exerciseslisting);
			if (name != null && exercise.equals(name.getText().toString()))
			{
				row.findViewById(buttonId).performClick();
				return;
			}
		}
		fail("no row " + exercise);
	}

	/**
	 * Names in list order, taken only from rows that have an exerciseslisting view, so headers and
	 * footers are left out.
	 */
	private static List<String> rowNames(ListView list)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
		{
			TextView name = (TextView) item(list, i).findViewById(R.id.exerciseslisting);
			if (name != null)
			{
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private void click(Activity screen, int id)
	{
		// Pending work runs before the lookup, so views added after loading are found, and again
		// after the click, so its effects are in place before the next assertion.
		idle();
		View v = screen.findViewById(id);
		// A missing view fails with its resource name instead of a NullPointerException.
		assertTrue("no view " + screen.getResources().getResourceEntryName(id), v != null);
		v.performClick();
		idle();
	}

	/** The texts of the entry message toast (a custom view). */
	private static List<String> toastTexts()
	{
		// The entry toast uses a custom view, so its texts are read from that view.
		return texts(ShadowToast.getLatestToast().getView(), false);
	}

	// ---- the database --------------------------------------------------------------------------

	private long exerciseId(String name)
	{
		Dbadapter db = db();
		// The adapter is closed even when idOf cannot find the name.
		try
		{
			return idOf(db.getAllExercises(), "exercises", name);
		}
		finally
		{
			db.close();
		}
	}

	/** The routine's exercises in order, each with its order number: "Squat:1". */
	private List<String> routineExercises(long routineId)
	{
		Dbadapter db = db();
		Cursor c = db.getExercisesForRoutine(routineId);
		List<String> out = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			// Each row reads as name and order number, so "Running:1" means Running comes first.
			out.add(c.getString(c.getColumnIndex("exercises")) + ":" + c.getInt(c.getColumnIndex("routineOrderNumber")));
		}
		c.close();
		db.close();
		return out;
	}

	/**
	 * "0.##" drops trailing zeros and rounds to two decimals: 100.0 gives "100", 12.5 gives "12.5"
	 * and 116.666… gives "116.67". Locale.ROOT symbols keep a point as the decimal separator
	 * whatever the default locale is.
	 */
	private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

	/** A column of the cursor's row as "column=value", numbers as 12.5. */
	private static String number(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		// String columns are kept as stored, and others go through getDouble, so a time of 1800000
		// reads "time=1800000" and a weight of 100.0 reads "weight=100".
		return column + "=" + (c.getType(i) == Cursor.FIELD_TYPE_STRING ? c.getString(i) : NUMBER.format(c.getDouble(i)));
	}

	// ---- logging -------------------------------------------------------------------------------

	/** Fills the shown weight entry: sets of reps × weight and a note, entered as a user does. */
	private void enterSets(RoutinesLogInstance screen, String note, int[]... sets)
	{
		// Position 1 of the weight entry list opens the set editor on the first set.
		shadowOf((ListView) screen.findViewById(R.id.weightEntryList)).performItemClick(1);
		for (int i = 0; i < sets.length; i++)
		{
			// The first set already exists; each later set is added first, and then its reps and
			// weight are typed.
			if (i > 0)
			{
				click(screen, R.id.addSetButtonSets);
			}
			type(screen, R.id.repsField, "" + sets[i][0]);
			type(screen, R.id.weightField, "" + sets[i][1]);
		}
		// Returns to the entry view before the note is typed, since the note field is on that
		// view.
		click(screen, R.id.backToEntry);
		type(screen, R.id.entryNote, note);
	}

	/** Fills the shown timed entry. */
	private void enterTime(RoutinesLogInstance screen, int minutes, String distance, String note)
	{
		((NumberPicker) screen.findViewById(R.id.numberPickerMinutes)).setCurrent(minutes);
		// Distance and note go into the timed layout's own fields.
		type(screen, R.id.distance, distance);
		type(screen, R.id.entryNoteTimed, note);
	}

	/** Logs Bench Press (100 × 5, 80 × 8) and Running (30 min, 5) through the routine's log. */
	private void logBenchAndRun(String routine) throws Exception
	{
		// Starts at the routine's first exercise, which is Bench Press in routines built as Bench
		// Press and then Running.
		final RoutinesLogInstance screen = startLog(routine, R.id.startFirst).get();
		enterSets(screen, "Felt strong", new int[] {5, 100}, new int[] {8, 80});
		click(screen, R.id.log_button);
		// Next moves to Running, whose timed layout replaces the weight layout; the wait covers
		// that switch.
		click(screen, R.id.next);
		waitFor(() -> screen.findViewById(R.id.exerciseNameTimed) != null
				&& "Running".equals(text(screen, R.id.exerciseNameTimed)), 5000);
		enterTime(screen, 30, "5", "Easy pace");
		click(screen, R.id.log_button_timed);
	}

	// ---- the jobs ------------------------------------------------------------------------------

	@Test
	public void createRoutineThenAddAndRemoveExercises() throws Exception
	{
		// top_tab2 of the Routines list opens the New Routine form.
		openRoutines().findViewById(R.id.top_tab2).performClick();
		RoutinesNew form = launch(nextStarted(0));
		form.findViewById(R.id.add_button).performClick();
		// Without a name the form shows a dialog and starts no screen.
		assertEquals("Please enter a name for this routine.", dialogMessage());
		assertNull(nextStarted(0));

		type(form, R.id.routineName, "Push Day");
		type(form, R.id.routineDescription, "Chest and cardio");
		form.findViewById(R.id.add_button).performClick();
		assertEquals("Your new routine, Push Day, has been added!", ShadowToast.getTextOfLatestToast());
		Intent next = nextStarted(0);
		assertEquals(RoutinesNewAddExercises.class.getName(), next.getComponent().getClassName());
		// section is 10 when the add screen comes from New Routine, and 20 when it comes from the
		// View screen's header further on.
		assertEquals(10, next.getIntExtra("section", 0));
		long id = next.getLongExtra("_id", 0);
		Dbadapter db = db();
		// The routine row is stored as soon as it is added, before it has any exercise.
		assertEquals(Arrays.asList("routineName=Push Day routineNote=Chest and cardio"),
				rows(db.getRoutine(id), " ", RoutinesTest::number, "routineName", "routineNote"));
		db.close();

		RoutinesNewAddExercises add = launch(next);
		clickRow(add.getListView(), "Bench Press", R.id.addRemoveButton);
		// Each exercise switched on shows a toast and gets the next order number.
		assertEquals("Bench Press has been added to your routine", ShadowToast.getTextOfLatestToast());
		clickRow(add.getListView(), "Running", R.id.addRemoveButton);
		clickRow(add.getListView(), "Squat", R.id.addRemoveButton);
		assertEquals(Arrays.asList("Bench Press:1", "Running:2", "Squat:3"), routineExercises(id));
		clickRow(add.getListView(), "Bench Press", R.id.addRemoveButton);
		// The rest close up, as the View screen's arrows expect
		assertEquals(Arrays.asList("Running:1", "Squat:2"), routineExercises(id));
		// a return reloads the list in place of the one before
		int cursors = managedCursors(add);
		leaveAndReturn(add);
		assertEquals(cursors, managedCursors(add));

		add.findViewById(R.id.done).performClick();
		// Done returns to the New Routine form.
		assertEquals(RoutinesNew.class.getName(), nextStarted(0).getComponent().getClassName());
	}

	@Test
	public void renameAndDeleteRoutine() throws Exception
	{
		long id = routine("Legs", "Squat", "Running");
		RoutinesView view = openView("Legs");
		ListView rows = view.getListView();
		// The last list position is the footer that holds the Edit button.
		item(rows, rows.getCount() - 1).findViewById(R.id.edit).performClick();
		RoutinesEdit edit = launch(nextStarted(0));
		assertEquals("Legs", text(edit, R.id.routineName));
		type(edit, R.id.routineName, "Leg Day");
		type(edit, R.id.editRoutineDescription, "Squats first");
		edit.findViewById(R.id.save_button).performClick();
		assertEquals("Leg Day has been updated successfully.", ShadowToast.getTextOfLatestToast());
		// Saving returns to the View screen of the same routine id.
		Intent back = nextStarted(0);
		assertEquals(RoutinesView.class.getName(), back.getComponent().getClassName());
		assertEquals(id, back.getLongExtra("_id", 0));
		Dbadapter db = db();
		assertEquals(Arrays.asList("routineName=Leg Day routineNote=Squats first"),
				rows(db.getRoutine(id), " ", RoutinesTest::number, "routineName", "routineNote"));
		db.close();

		final RoutinesList list = openRoutines();
		// a return reloads the list in place of the one before
		int cursors = managedCursors(list);
		ListAdapter shown = list.getListAdapter();
		leaveAndReturn(list);
		waitFor(() -> list.getListAdapter() != shown, 5000);
		assertEquals(cursors, managedCursors(list));
		// Position 1 is the routine's row, Leg Day, as asserted next.
		View row = item(list.getListView(), 1);
		assertEquals("Leg Day", text(row, R.id.routineName));
		// Deleting asks first, and answerYes confirms.
		row.findViewById(R.id.x_button).performClick();
		answerYes();
		waitFor(() -> list.getListAdapter().getCount() == 0, 5000);
		db = db();
		// Both the routine and its exercise links are removed.
		assertEquals(0, count(db.getRoutine(id)));
		assertEquals(0, count(db.getExercisesForRoutineFromRoutineExerciseTable(id)));
		db.close();
	}

	@Test
	public void viewReorderRemoveAndAddMore() throws Exception
	{
		RoutinesNewAddExercises add = newRoutine("Full Body", "Bench Press", "Deadlift", "Squat", "Running");
		// Deadlift is switched off again before viewing, which leaves three exercises.
		clickRow(add.getListView(), "Deadlift", R.id.addRemoveButton);
		final long id = add.getIntent().getLongExtra("_id", 0);

		final RoutinesView view = openView("Full Body");
		final ListView rows = view.getListView();
		assertEquals(Arrays.asList("Bench Press", "Squat", "Running"), rowNames(rows));
		// Position 0 is the header, which shows the routine name.
		assertTrue(texts(item(rows, 0), false).contains("Full Body"));
		// The down arrow swaps Bench Press with the row below; the list reloads after the change,
		// so the new order is polled.
		clickRow(rows, "Bench Press", R.id.downArrow);
		waitFor(() -> rowNames(rows).equals(Arrays.asList("Squat", "Bench Press", "Running")), 5000);
		// The up arrow swaps Running with the row above it.
		clickRow(rows, "Running", R.id.upArrow);
		waitFor(() -> rowNames(rows).equals(Arrays.asList("Squat", "Running", "Bench Press")), 5000);
		// The stored order numbers follow the shown order.
		assertEquals(Arrays.asList("Squat:1", "Running:2", "Bench Press:3"), routineExercises(id));

		View header = item(rows, 0);
		// The reorder button switches the list into removing mode and relabels itself; rows then
		// show add/remove buttons.
		header.findViewById(R.id.reorder).performClick();
		assertEquals("Done Removing", text(header, R.id.reorder));
		waitFor(() -> item(rows, 1).findViewById(R.id.addRemoveButton) != null, 5000);
		clickRow(rows, "Squat", R.id.addRemoveButton);
		// Removing Squat closes up the numbers to Running 1 and Bench Press 2.
		waitFor(() -> rowNames(rows).equals(Arrays.asList("Running", "Bench Press")), 5000);
		assertEquals(Arrays.asList("Running:1", "Bench Press:2"), routineExercises(id));
		// a return reloads the list in place of the one before
		int cursors = managedCursors(view);
		ListAdapter shown = view.getListAdapter();
		leaveAndReturn(view);
		waitFor(() -> view.getListAdapter() != shown, 5000);
		assertEquals(cursors, managedCursors(view));

		// The header's Add Exercises button reopens the add screen for this routine, with section
		// 20.
		header.findViewById(R.id.addExercises).performClick();
		Intent more = nextStarted(0);
		assertEquals(20, more.getIntExtra("section", 0));
		assertEquals(id, more.getLongExtra("_id", 0));
		RoutinesNewAddExercises addMore = launch(more);
		clickRow(addMore.getListView(), "Crunch", R.id.addRemoveButton);
		addMore.findViewById(R.id.done).performClick();
		// Done from this add screen opens a fresh View screen, where Crunch comes last.
		final RoutinesView again = launch(nextStarted(0));
		waitFor(() -> again.getListAdapter() != null, 5000);
		assertEquals(Arrays.asList("Running", "Bench Press", "Crunch"), rowNames(again.getListView()));
	}

	@Test
	public void logRoutineWeightAndTimedThenContinue() throws Exception
	{
		routine("Push Day", "Bench Press", "Running");
		long bench = exerciseId("Bench Press");
		long running = exerciseId("Running");

		ActivityController<RoutinesLogInstance> controller = startLog("Push Day", R.id.startFirst);
		final RoutinesLogInstance screen = controller.get();
		// The first exercise in routine order.
		assertEquals("Bench Press", text(screen, R.id.exerciseName));
		enterSets(screen, "Felt strong", new int[] {5, 100}, new int[] {8, 80});
		click(screen, R.id.log_button);
		// The toast carries both the logged message and the new max weight record of the heaviest
		// set.
		assertTrue(toastTexts().toString(), toastTexts().contains("Your entry was logged successfully."));
		assertTrue(toastTexts().toString(), toastTexts().contains("Congratulations! You set a new max weight personal record of 100.0lbs"));
		// The form is cleared for the next entry
		assertEquals("", text(screen, R.id.entryNote));

		Dbadapter db = db();
		Cursor entry = db.getAllExerciseEntries(bench);
		assertEquals(1, entry.getCount());
		long entryId = entry.getLong(entry.getColumnIndex("_id"));
		assertEquals(2, entry.getInt(entry.getColumnIndex("sets")));
		assertEquals("Felt strong", entry.getString(entry.getColumnIndex("entryNotes")));
		// Volume sums reps × weight over the sets: 5 × 100 + 8 × 80 = 500 + 640 = 1140.
		assertEquals(1140, entry.getFloat(entry.getColumnIndex("entryVolume")), 0.01);
		// The estimated max matches the 5 × 100 set, 100 × (1 + 5/30) ≈ 116.67; the 8 × 80 set
		// would give only about 101.33.
		assertEquals(100 * (1 + 5 / 30f), entry.getFloat(entry.getColumnIndex("entryEorm")), 0.01);
		entry.close();
		assertEquals(Arrays.asList("reps=5 weight=100 setVolume=500", "reps=8 weight=80 setVolume=640"),
				rows(db.getAllSetsForEntry(entryId), " ", RoutinesTest::number, "reps", "weight", "setVolume"));
		// Each record history gets one row: max weight 100, best set volume 640 from 8 × 80, and
		// entry volume 1140.
		assertEquals(Arrays.asList("maxWeightPr=100"), rows(db.getMaxWeightPrHistory(bench), " ", RoutinesTest::number, "maxWeightPr"));
		assertEquals(Arrays.asList("setVolumePr=640"), rows(db.getSetVolumePrHistory(bench), " ", RoutinesTest::number, "setVolumePr"));
		assertEquals(Arrays.asList("entryVolumePr=1140"), rows(db.getEntryVolumePrHistory(bench), " ", RoutinesTest::number, "entryVolumePr"));

		// Next moves on to Running.
		click(screen, R.id.next);
		waitFor(() -> screen.findViewById(R.id.exerciseNameTimed) != null
				&& "Running".equals(text(screen, R.id.exerciseNameTimed)), 5000);
		// 30 minutes over a distance of 5 is stored as a time of 1800000 ms and a pace of 10, that
		// is 5 per half hour.
		enterTime(screen, 30, "5", "Easy pace");
		click(screen, R.id.log_button_timed);
		assertTrue(toastTexts().toString(), toastTexts().contains("Your entry was logged successfully."));
		Cursor timed = db.getAllTimedExerciseEntries(running);
		assertEquals(1, timed.getCount());
		long timedId = timed.getLong(timed.getColumnIndex("_id"));
		timed.close();
		assertEquals(Arrays.asList("time=1800000 distance=5 pace=10 entryNotes=Easy pace"),
				rows(db.getTimedEntry(timedId), " ", RoutinesTest::number, "time", "distance", "pace", "entryNotes"));
		db.close();

		// Leaving the screen keeps the place: Continue Last opens the timed exercise again
		controller.pause().stop();
		RoutinesLogInstance continued = startLog("Push Day", R.id.continueLast).get();
		assertEquals("Running", text(continued, R.id.exerciseNameTimed));
	}

	@Test
	public void historyOfADayThenEditAndDelete() throws Exception
	{
		long id = routine("Push Day", "Bench Press", "Running");
		logBenchAndRun("Push Day");
		long bench = exerciseId("Bench Press");
		long running = exerciseId("Running");

		// top_tab4 of the View screen is History.
		final RoutinesHistory history = launch(tab("Push Day", R.id.top_tab4));
		waitFor(() -> history.getExpandableListAdapter() != null, 5000);
		ExpandableListView list = history.getExpandableListView();
		ExpandableListAdapter entries = history.getExpandableListAdapter();
		// One group per logged entry, with Bench Press first.
		assertEquals(2, entries.getGroupCount());
		View benchEntry = entries.getGroupView(0, true, null, list);
		assertEquals("Bench Press", text(benchEntry, R.id.exerciseName));
		assertEquals(2, entries.getChildrenCount(0));
		// Each set child shows the set number, reps and weight; only the last set carries the
		// entry note.
		assertEquals(Arrays.asList("1", "5", "100 lbs"), texts(entries.getChildView(0, 0, false, null, list), false));
		assertEquals(Arrays.asList("2", "8", "80 lbs", "Note:", "Felt strong"), texts(entries.getChildView(0, 1, true, null, list), false));
		View runEntry = entries.getGroupView(1, true, null, list);
		assertEquals("Running", text(runEntry, R.id.exerciseName));
		// The timed child shows time, distance with its unit, pace per hour, elevation and
		// resistance (0 when not entered) and the note.
		assertEquals(Arrays.asList("Time", "00:30:00", "Distance", "5 (mi)", "Pace", "10.0mi/hr", "Elevation", "0",
				"Resistance", "0", "Note:", "Easy pace"), texts(entries.getChildView(1, 0, true, null, list), false));

		// A day back shows nothing, a day forward today's entries again
		View header = item(list, 0);
		// Later reads of the date and of emptyText use this same header view after its buttons
		// have been clicked.
		String today = text(header, R.id.date);
		// Back goes to the day before, when nothing was logged, and forward returns to today.
		header.findViewById(R.id.backButton).performClick();
		waitFor(() -> history.getExpandableListAdapter().getGroupCount() == 0, 5000);
		assertEquals(View.VISIBLE, header.findViewById(R.id.emptyText).getVisibility());
		header.findViewById(R.id.forwardButton).performClick();
		waitFor(() -> history.getExpandableListAdapter().getGroupCount() == 2, 5000);
		assertEquals(today, text(header, R.id.date));
		// a return reloads the entries in place of the ones before; each row's exercise and note are read and let go
		ExpandableListAdapter shown = history.getExpandableListAdapter();
		// These views are built before the count, so an equal count after the return shows their
		// reads left no managed cursor behind.
		shown.getGroupView(0, true, null, list);
		shown.getChildView(0, 1, true, null, list);
		int cursors = managedCursors(history);
		leaveAndReturn(history);
		waitFor(() -> history.getExpandableListAdapter() != shown, 5000);
		ExpandableListAdapter reloaded = history.getExpandableListAdapter();
		assertEquals("Bench Press", text(reloaded.getGroupView(0, true, null, list), R.id.exerciseName));
		assertEquals(Arrays.asList("2", "8", "80 lbs", "Note:", "Felt strong"), texts(reloaded.getChildView(0, 1, true, null, list), false));
		assertEquals(cursors, managedCursors(history));

		// Delete the timed entry
		runEntry.findViewById(R.id.delete).performClick();
		// The delete was clicked on runEntry, built from the first adapter; after confirmation
		// only the Bench Press group remains.
		answerYes();
		waitFor(() -> history.getExpandableListAdapter().getGroupCount() == 1, 5000);
		Dbadapter db = db();
		assertEquals(0, count(db.getAllTimedExerciseEntries(running)));
		Cursor entry = db.getAllExerciseEntries(bench);
		long entryId = entry.getLong(entry.getColumnIndex("_id"));
		entry.close();
		db.close();

		// Edit the weight entry: the edit screen returns here
		entries = history.getExpandableListAdapter();
		// editEntry on the remaining Bench Press group opens the weight edit screen.
		entries.getGroupView(0, true, null, list).findViewById(R.id.editEntry).performClick();
		Intent edit = nextStarted(0);
		assertEquals(ExercisesEditEntryWeight.class.getName(), edit.getComponent().getClassName());
		assertEquals(entryId, edit.getLongExtra("_id", 0));
		assertEquals(bench, edit.getLongExtra("exerciseParentRowId", 0));
		// The history passes checkTask 1, and logging on the editor then starts RoutinesHistory
		// again with the routine's id.
		assertEquals(1, edit.getIntExtra("checkTask", 0));
		ExercisesEditEntryWeight editor = launch(edit);
		type(editor, R.id.entryNote, "Felt stronger");
		click(editor, R.id.log_button);
		Intent back = nextStarted(0);
		assertEquals(RoutinesHistory.class.getName(), back.getComponent().getClassName());
		assertEquals(id, back.getLongExtra("_id", 0));
		db = db();
		// Only the note has changed.
		assertEquals(Arrays.asList("entryNotes=Felt stronger"), rows(db.getAllExerciseEntries(bench), " ", RoutinesTest::number, "entryNotes"));
		db.close();
	}

	@Test
	public void statsForTodayTheWeekAndEachExercise() throws Exception
	{
		routine("Push Day", "Bench Press", "Running");
		logBenchAndRun("Push Day");

		// top_tab3 of the View screen is Stats.
		final RoutinesStats stats = launch(tab("Push Day", R.id.top_tab3));
		// The totals are read only after the progress indicator has gone.
		waitFor(() -> stats.getExpandableListAdapter() != null
				&& stats.findViewById(R.id.progressIndicator).getVisibility() == View.GONE, 5000);
		ExpandableListView list = stats.getExpandableListView();
		View totals = item(list, 0);
		// Today and this week hold the same totals: volume 1140, sets 2, reps 5 + 8 = 13, time 30
		// minutes and distance 5.
		String[][] expected = {
				{"1140.0lbs", "1140.0lbs"}, {"2", "2"}, {"13", "13"}, {"00:30:00", "00:30:00"}, {"5.0mi", "5.0mi"}};
		int[][] ids = {
				{R.id.totalVolumeToday, R.id.totalVolumeWeek}, {R.id.totalSetsToday, R.id.totalSetsWeek},
				{R.id.totalRepsToday, R.id.totalRepsWeek}, {R.id.totalTimeToday, R.id.totalTimeWeek},
				{R.id.totalDistanceToday, R.id.totalDistanceWeek}};
		for (int i = 0; i < ids.length; i++)
		{
			assertEquals(expected[i][0], text(totals, ids[i][0]));
			assertEquals(expected[i][1], text(totals, ids[i][1]));
		}

		ExpandableListAdapter exercises = stats.getExpandableListAdapter();
		assertEquals(Arrays.asList("Bench Press"), texts(exercises.getGroupView(0, true, null, list), false));
		// Current e1RM is the 116.67 estimate from the 5 × 100 set, shown with two decimals.
		assertEquals(Arrays.asList("Today", "This Week", "Total Volume", "1140.0lbs", "1140.0lbs", "Total Sets", "2", "2",
				"Total Reps", "13", "13", "Current e1RM", "116.67lbs"), texts(exercises.getChildView(0, 0, true, null, list), false));
		assertEquals(Arrays.asList("Running"), texts(exercises.getGroupView(1, true, null, list), false));
		assertEquals(Arrays.asList("Today", "This Week", "Total Time", "00:30:00", "00:30:00", "Total Distance", "5.0mi", "5.0mi"),
				texts(exercises.getChildView(1, 0, true, null, list), false));

		// a day on, the week still holds the entries and the day none; each exercise's entries are read and let go
		int cursors = managedCursors(stats);
		// Forward moves one day on; the new adapter shows zero for the day while the week totals
		// and e1RM keep their values.
		stats.findViewById(R.id.forwardButton).performClick();
		waitFor(() -> stats.getExpandableListAdapter() != exercises, 5000);
		ExpandableListAdapter nextDay = stats.getExpandableListAdapter();
		assertEquals(Arrays.asList("Today", "This Week", "Total Volume", "0.0lbs", "1140.0lbs", "Total Sets", "0", "2",
				"Total Reps", "0", "13", "Current e1RM", "116.67lbs"), texts(nextDay.getChildView(0, 0, true, null, list), false));
		assertEquals(Arrays.asList("Today", "This Week", "Total Time", "00:00:00", "00:30:00", "Total Distance", "0.0mi", "5.0mi"),
				texts(nextDay.getChildView(1, 0, true, null, list), false));
		// Moving the day must not leave extra managed cursors behind.
		assertEquals(cursors, managedCursors(stats));
	}

	@Test
	public void recordConflictOverwriteLogsTheEnteredEntry() throws Exception
	{
		routine("Push Day", "Bench Press", "Running");
		long bench = exerciseId("Bench Press");
		RoutinesLogInstance screen = startLog("Push Day", R.id.startFirst).get();
		// The first log, today: 5 × 100.
		enterSets(screen, "Today", new int[] {5, 100});
		click(screen, R.id.log_button);

		// A day last month with more weight than today's record: the app asks before it overwrites
		pickDate(screen.findViewById(R.id.date), 1, 15);
		enterSets(screen, "Last month", new int[] {5, 120});
		click(screen, R.id.log_button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The question begins with the record categories text, and answerYes agrees to the
		// overwrite.
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("The following categories of personal records"));
		answerYes();

		Dbadapter db = db();
		// Sorted by date ascending, so the first row is last month's entry.
		Cursor entry = db.getAllExerciseEntriesDateASC(bench);
		assertEquals(2, entry.getCount());
		long entryId = entry.getLong(entry.getColumnIndex("_id"));
		assertEquals("Last month", entry.getString(entry.getColumnIndex("entryNotes")));
		// 5 × 120 = 600.
		assertEquals(600, entry.getFloat(entry.getColumnIndex("entryVolume")), 0.01);
		entry.close();
		assertEquals(Arrays.asList("reps=5 weight=120"), rows(db.getAllSetsForEntry(entryId), " ", RoutinesTest::number, "reps", "weight"));
		db.close();
		// The form is cleared once the overwrite has been logged.
		assertEquals("", text(screen, R.id.entryNote));
	}

}
