/*
 * Robolectric tests that drive the weight-logging screens through clicks and typing, then check
 * the stored entries, sets and personal-record rows through a Dbadapter. The private helpers build
 * on each other: openLog uses quickLogRow to reach an exercise's log, logEntry uses typeSet to
 * fill each set, and row and group find the shown view for a list position so its buttons can be
 * clicked. After each click that starts a screen, nextStarted(0) returns that screen's intent, and
 * launch turns it into the next activity. Each test that opens its own Dbadapter closes it at the
 * end, and the entry-id lists come back newest first.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.CymeRex.Activities.BodyStatsLog;
import com.CymeRex.Activities.DailyLogExercisesTime;
import com.CymeRex.Activities.DailyLogExercisesWeight;
import com.CymeRex.Activities.ExercisesEditEntryWeight;
import com.CymeRex.Activities.ExercisesHistoryWeight;
import com.CymeRex.Activities.ExercisesLogTimed;
import com.CymeRex.Activities.ExercisesLogWeight;
import com.CymeRex.Activities.ExercisesStatsWeight;
import com.CymeRex.Activities.FullScreenGraph;
import com.CymeRex.Activities.QuickLog;
import com.CymeRex.Activities.RoutinesHistory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Weight logging: log, history, edit, stats and graphs, daily log, quick log. */
public class WeightLogTest extends AppTest
{

	// ---------------------------------------------------------------- views

	/** The shown row of a list at an adapter position, scrolled to when needed. */
	private View row(ListView list, int position)
	{
		// Pending layout is run first, so the first and last visible positions read below match
		// what the list shows.
		idle();
		// The position is a flat adapter position, header and footer rows included; the list is
		// only scrolled when that row has no child view.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
		{
			list.setSelection(position);
			// setSelection only asks for a scroll, so layout is run again before the children are
			// read.
			idle();
		}
		// Children are indexed from the first visible row; for example, with row 10 first and
		// position 12 wanted, child 2 is returned.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The shown view of a group of an expandable list screen. */
	private View group(ExpandableListActivity screen, int group)
	{
		ExpandableListView list = screen.getExpandableListView();
		// The group is converted to a flat position because the expanded groups above it push it
		// down; group 1 sits at flat position 6 when group 0 is open with five children.
		return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
	}

	/** The texts of a group's children, as the screen's adapter binds them. */
	private static List<String> childTexts(ExpandableListActivity screen, int group)
	{
		List<String> texts = new ArrayList<String>();
		// Each child is built fresh with no convertView. The last child is flagged as last,
		// because the screens add the "Note:" row only under it.
		for (int c = 0; c < screen.getExpandableListAdapter().getChildrenCount(group); c++)
		{
			texts.addAll(texts(screen.getExpandableListAdapter().getChildView(group, c,
					c == screen.getExpandableListAdapter().getChildrenCount(group) - 1, null, screen.getExpandableListView()), true));
		}
		return texts;
	}

	/** The messages of the latest toast. */
	private static List<String> toast()
	{
		// All texts of the toast's view are read, so one toast that holds several record messages
		// compares as a list.
		return texts(ShadowToast.getLatestToast().getView(), true);
	}

	// ---------------------------------------------------------------- going there

	/** The title bar's quick log button, then the quick log row named name. */
	private Intent quickLogRow(Activity screen, String name) throws Exception
	{
		screen.findViewById(R.id.title_quicklog_button).performClick();
		QuickLog quickLog = launch(nextStarted(0));
		// The quick log's rows can only be matched once its list adapter is set, so this waits up
		// to 5000 ms for it.
		waitFor(() -> quickLog.getListAdapter() != null, 5000);
		ListView list = quickLog.getListView();
		for (int i = 0; i < list.getCount(); i++)
		{
			Cursor row = (Cursor) list.getItemAtPosition(i);
			// Each item is a Cursor row, matched on its "exercises" column against the exact name.
			if (name.equals(row.getString(row.getColumnIndex("exercises"))))
			{
				shadowOf(list).performItemClick(i);
				// The click starts that exercise's log screen; its intent is returned for the
				// caller to launch.
				return nextStarted(0);
			}
		}
		// A name with no row fails the test here instead of returning a null intent.
		throw new AssertionError("no quick log row " + name);
	}

	/** From the start: the weight log of an exercise through the quick log. */
	private ExercisesLogWeight openLog(String exercise) throws Exception
	{
		// startApp gives the first screen, whose title bar has the quick log button that
		// quickLogRow presses.
		return launch(quickLogRow(startApp(), exercise));
	}

	// ---------------------------------------------------------------- logging

	/** Opens the set editor on set index, types reps and weight, and goes back to the entry. */
	private static void typeSet(Activity screen, int index, String reps, String weight)
	{
		// Position 0 of the entry list is a header row, so set index i sits at position i + 1; set
		// 0 is at position 1.
		shadowOf((ListView) screen.findViewById(R.id.entryList)).performItemClick(index + 1);
		type(screen, R.id.repsField, reps);
		type(screen, R.id.weightField, weight);
		// Going back to the entry is what returns from the set editor, so the next set or button
		// click lands on the entry form.
		screen.findViewById(R.id.backToEntry).performClick();
	}

	/**
	 * Fills the log form with sets of "reps x weight" (adding rows as needed), dates it monthsBack
	 * months back on day (monthsBack < 0 keeps the date) and logs it.
	 */
	private void logEntry(Activity log, int monthsBack, int day, String... sets)
	{
		// The form starts with one set row, so one fewer click is needed; three sets take two
		// clicks of Add Set.
		for (int i = 1; i < sets.length; i++)
		{
			log.findViewById(R.id.addSetButton).performClick();
		}
		for (int i = 0; i < sets.length; i++)
		{
			// "5 x 100" splits into reps "5" and weight "100"; a set written without " x " has no
			// set[1] and throws.
			String[] set = sets[i].split(" x ");
			typeSet(log, i, set[0], set[1]);
		}
		// A negative monthsBack leaves the form's own date, which the tests check to be today.
		if (monthsBack >= 0)
		{
			pickDate(log.findViewById(R.id.date), monthsBack, day);
		}
		log.findViewById(R.id.log_button).performClick();
		// The log's follow-up work runs before returning, so the next call sees the cleared form.
		// If a record conflict dialog opens instead, it is still showing on return and the caller
		// must answer it.
		idle();
	}

	// ---------------------------------------------------------------- database

	private static long id(Intent intent)
	{
		// -1 comes back when the intent carries no "_id".
		return intent.getLongExtra("_id", -1);
	}

	/** The exercise's entry rows, newest first. */
	private List<Long> entryIds(Dbadapter db, long exerciseId)
	{
		List<Long> ids = new ArrayList<Long>();
		Cursor c = db.getAllExerciseEntries(exerciseId);
		// Every row is read from first to last in the order the query gives, then the cursor is
		// closed.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			ids.add(c.getLong(c.getColumnIndex("_id")));
		}
		c.close();
		return ids;
	}

	private static Calendar dateOf(Dbadapter db, long entryId)
	{
		Cursor c = db.getEntry(entryId);
		Calendar cal = Calendar.getInstance();
		// The "date" column holds epoch milliseconds and is read into a Calendar in the default
		// time zone.
		cal.setTimeInMillis(c.getLong(c.getColumnIndex("date")));
		c.close();
		return cal;
	}

	private static boolean sameDay(Calendar a, Calendar b)
	{
		// Only the year and the day of the year are compared, so two times on the same day match
		// whatever their hours.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	// ---------------------------------------------------------------- 1. log

	@Test
	public void logWeightEntryStoresSetsVolumesAndRecords() throws Exception
	{
		ExercisesLogWeight log = openLog("Bench Press");
		long exerciseId = id(log.getIntent());
		ListView entryList = (ListView) log.findViewById(R.id.entryList);

		// four sets: 5 x 100 applied to all, the fourth made 8 x 80, then the third deleted
		log.findViewById(R.id.addSetButton).performClick();
		log.findViewById(R.id.addSetButton).performClick();
		log.findViewById(R.id.addSetButton).performClick();
		shadowOf(entryList).performItemClick(1);
		type(log, R.id.repsField, "5");
		type(log, R.id.weightField, "100");
		// Apply to all copies the first set's 5 x 100 to each of the four sets.
		log.findViewById(R.id.applyToAll).performClick();
		// In the set editor, a click on position 4 of its own sets list selects the fourth set, so
		// the next values go to that set.
		shadowOf((ListView) log.findViewById(R.id.setsList)).performItemClick(4);
		type(log, R.id.repsField, "8");
		type(log, R.id.weightField, "80");
		log.findViewById(R.id.backToEntry).performClick();
		// Position 3 is the third set, since position 0 is the header; the sets left are 5 x 100,
		// 5 x 100 and 8 x 80.
		row(entryList, 3).findViewById(R.id.deleteSet).performClick();
		// a tap on the footer around the buttons opens no set
		shadowOf(entryList).performItemClick(entryList.getCount() - 1);
		pickDate(log.findViewById(R.id.date), 1, 10);
		type(log, R.id.entryNote, "Heavy day");
		idle();
		assertEquals(Arrays.asList("Set 1:", "5", "100.0", "Set 2:", "5", "100.0", "Set 3:", "8", "80.0"),
				visibleTexts(entryList).subList(7, 16));
		log.findViewById(R.id.log_button).performClick();
		// The record numbers for this first entry: max weight 100, entry volume 500 + 500 + 640 =
		// 1640, and set volume 8 x 80 = 640.
		assertEquals(Arrays.asList("Congratulations! You set a new max weight personal record of 100.0lbs",
				"Congratulations! You set a new entry volume personal record of 1640.0lbs",
				"Congratulations! You set a new set volume personal record of 640.0lbs",
				"Your entry was logged successfully."), toast());

		// the form is cleared for the next entry
		idle();
		// After the reset, the three rows are the header, one blank set and the footer.
		assertEquals(3, entryList.getCount());
		assertEquals("", text(log, R.id.entryNote));

		// copy last entry fills the form; the first set is raised to 110
		entryOption(log, "Copy Last Entry");
		// The copied entry brings back three sets, so the list has five rows with the header and
		// footer.
		assertEquals(5, entryList.getCount());
		assertEquals("Heavy day", text(log, R.id.entryNote));
		// The first set becomes 5 x 110 = 550, so the entry volume is 550 + 500 + 640 = 1690. No
		// set is above 640, so no set volume record is set.
		typeSet(log, 0, "5", "110");
		log.findViewById(R.id.log_button).performClick();
		assertEquals(Arrays.asList("Congratulations! You set a new max weight personal record of 110.0lbs",
				"Congratulations! You set a new entry volume personal record of 1690.0lbs",
				"Your entry was logged successfully."), toast());

		Dbadapter db = db();
		List<Long> entries = entryIds(db, exerciseId);
		assertEquals(2, entries.size());
		// Newest first: index 0 is the entry logged today and index 1 is the one dated a month
		// back.
		long first = entries.get(1), second = entries.get(0);
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.MONTH, -1);
		// This is the expected date of pickDate(…, 1, 10): the 10th of last month.
		picked.set(Calendar.DAY_OF_MONTH, 10);
		assertTrue(sameDay(picked, dateOf(db, first)));
		assertTrue(sameDay(Calendar.getInstance(), dateOf(db, second)));
		// The stored one-rep estimates follow w × (1 + r / 30): 5 x 110 gives 128.33, 5 x 100
		// gives 116.67 and 8 x 80 gives 101.33. An entry stores the highest estimate among its
		// sets, kept as a float.
		assertEquals(Arrays.asList("sets=3 entryNotes=Heavy day entryVolume=1690.0 entryEorm=128.33333",
				"sets=3 entryNotes=Heavy day entryVolume=1640.0 entryEorm=116.666664"),
				rows(db.getAllExerciseEntries(exerciseId), "sets", "entryNotes", "entryVolume", "entryEorm"));
		assertEquals(Arrays.asList("reps=5.0 weight=100.0 setVolume=500.0 setEORM=116.666664",
				"reps=5.0 weight=100.0 setVolume=500.0 setEORM=116.666664", "reps=8.0 weight=80.0 setVolume=640.0 setEORM=101.33333"),
				rows(db.getAllSetsForEntry(first), "reps", "weight", "setVolume", "setEORM"));
		// Each record history lists one row per entry that set a record, newest first, and each
		// row points to that entry.
		assertEquals(Arrays.asList("entryParent=" + second + " maxWeightPr=110.0", "entryParent=" + first + " maxWeightPr=100.0"),
				rows(db.getMaxWeightPrHistory(exerciseId), "entryParent", "maxWeightPr"));
		assertEquals(Arrays.asList("entryParent=" + second + " entryVolumePr=1690.0", "entryParent=" + first + " entryVolumePr=1640.0"),
				rows(db.getEntryVolumePrHistory(exerciseId), "entryParent", "entryVolumePr"));
		// Only the first entry beat the set volume record, since the second entry's best set (550)
		// is below 640.
		assertEquals(Arrays.asList("entryParent=" + first + " setVolumePr=640.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));
		db.close();
	}

	@Test
	public void recordConflictAsksBeforeOverwritingLaterRecords() throws Exception
	{
		ExercisesLogWeight log = openLog("Bench Press");
		long exerciseId = id(log.getIntent());
		Dbadapter db = db();

		// records two months back and today; one between them is the best only for its date, and
		// the next entry, below all of them, records nothing
		logEntry(log, 2, 10, "5 x 80");
		// The records become 100, 1000 and 500.
		logEntry(log, -1, 0, "5 x 100", "5 x 100");
		// This 5 x 90 entry (90, 450, 450) is below today's records but above those two months
		// back, so it is recorded for its date.
		logEntry(log, 1, 5, "5 x 90");
		// This 5 x 50 entry beats no earlier record, so it adds no rows.
		logEntry(log, -1, 0, "5 x 50");
		assertEquals(Arrays.asList("maxWeightPr=100.0", "maxWeightPr=90.0", "maxWeightPr=80.0"),
				rows(db.getMaxWeightPrHistory(exerciseId), "maxWeightPr"));
		assertEquals(Arrays.asList("entryVolumePr=1000.0", "entryVolumePr=450.0", "entryVolumePr=400.0"),
				rows(db.getEntryVolumePrHistory(exerciseId), "entryVolumePr"));
		assertEquals(Arrays.asList("setVolumePr=500.0", "setVolumePr=450.0", "setVolumePr=400.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "setVolumePr"));

		// an earlier entry that beats all three of the later records
		logEntry(log, 1, 10, "5 x 120", "5 x 120");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("The following categories of personal records have records set after"));
		// The categories are listed in this order: max weight, set volume, entry volume.
		assertTrue(shadowOf(ask).getMessage().toString().contains(":\n- Max weight\n- Set volume\n- Entry volume\n"));
		// While the question is open, nothing is written; the count is still 4.
		assertEquals(4, entryIds(db, exerciseId).size());

		// No: nothing logged; lowered below the later records, the next Log logs without asking
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(4, entryIds(db, exerciseId).size());
		// The form keeps its sets after No, so they are edited in place.
		typeSet(log, 0, "5", "90");
		typeSet(log, 1, "5", "90");
		// At 90, 900 and 450 the entry is below each of today's records, so it logs with no
		// question.
		log.findViewById(R.id.log_button).performClick();
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Arrays.asList("Your entry was logged successfully."), toast());
		// Newest first: indexes 0 and 1 are today's, 2 is the 900 entry just logged, 3 is the 90
		// entry and 4 is the entry two months back.
		List<Long> before = entryIds(db, exerciseId);
		assertEquals(5, before.size());

		// asked again for the entry that conflicts: Yes overwrites the later records
		logEntry(log, 1, 10, "5 x 120", "5 x 120");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// answerYes accepts the open question, so the entry is stored with its records.
		answerYes();
		List<Long> after = entryIds(db, exerciseId);
		after.removeAll(before);
		// Removing the ids known before leaves only the entry just logged.
		long earlier = after.get(0);
		// After Yes, today's 100 max weight record is gone, because the earlier 120 now beats it.
		// The records below it stay.
		assertEquals(Arrays.asList("entryParent=" + earlier + " maxWeightPr=120.0", "entryParent=" + before.get(3) + " maxWeightPr=90.0",
				"entryParent=" + before.get(4) + " maxWeightPr=80.0"), rows(db.getMaxWeightPrHistory(exerciseId), "entryParent", "maxWeightPr"));
		// Today's 1000 entry volume record is dropped as well, but the 900 entry from a month back
		// keeps its row.
		assertEquals(Arrays.asList("entryParent=" + earlier + " entryVolumePr=1200.0", "entryParent=" + before.get(2) + " entryVolumePr=900.0",
				"entryParent=" + before.get(3) + " entryVolumePr=450.0", "entryParent=" + before.get(4) + " entryVolumePr=400.0"),
				rows(db.getEntryVolumePrHistory(exerciseId), "entryParent", "entryVolumePr"));
		assertEquals(Arrays.asList("entryParent=" + earlier + " setVolumePr=600.0", "entryParent=" + before.get(3) + " setVolumePr=450.0",
				"entryParent=" + before.get(4) + " setVolumePr=400.0"), rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));
		db.close();
	}

	@Test
	public void acceptedRecordConflictKeepsTheEntrysOtherRecordsOnALogAndAnEdit() throws Exception
	{
		ExercisesLogWeight log = openLog("Bench Press");
		long exerciseId = id(log.getIntent());
		Dbadapter db = db();
		// The records are max 50, entry volume 500 and set volume 500.
		logEntry(log, 2, 10, "10 x 50");
		// This entry has max 110, entry volume 110 + 3 x 400 = 1310, and its best set is 400,
		// below 500.
		logEntry(log, -1, 0, "1 x 110", "8 x 50", "8 x 50", "8 x 50");
		List<Long> first = entryIds(db, exerciseId);
		// Newest first: index 0 is today's entry and index 1 is the one two months back.
		long today = first.get(0), earliest = first.get(1);

		// between them, a max weight that beats today's: besides it, a new set volume record and an
		// entry volume that is the best only for its date
		logEntry(log, 1, 10, "1 x 120", "6 x 90");
		answerYes();
		long between = entryIds(db, exerciseId).get(1);
		// Once Yes is chosen, today's 110 is removed from the max weight history, because 120 now
		// covers it.
		assertEquals(Arrays.asList("entryParent=" + between + " maxWeightPr=120.0", "entryParent=" + earliest + " maxWeightPr=50.0"),
				rows(db.getMaxWeightPrHistory(exerciseId), "entryParent", "maxWeightPr"));
		assertEquals(Arrays.asList("entryParent=" + between + " setVolumePr=540.0", "entryParent=" + earliest + " setVolumePr=500.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));
		// Today's 1310 entry volume stays, since 660 does not beat it.
		assertEquals(Arrays.asList("entryParent=" + today + " entryVolumePr=1310.0", "entryParent=" + between + " entryVolumePr=660.0",
				"entryParent=" + earliest + " entryVolumePr=500.0"), rows(db.getEntryVolumePrHistory(exerciseId), "entryParent", "entryVolumePr"));

		// that entry edited from the daily log so that its entry volume beats today's: its changed
		// max weight and set volume are recorded again
		ExercisesEditEntryWeight edit = launch(new Intent(app(), ExercisesEditEntryWeight.class).putExtra("_id", between)
				.putExtra("exerciseParentRowId", exerciseId).putExtra("checkTask", 2));
		typeSet(edit, 0, "1", "125");
		// The sets become 1 x 125 and 15 x 90 = 1350, so the entry volume is 125 + 1350 = 1475,
		// which beats today's 1310 and causes a second question.
		typeSet(edit, 1, "15", "90");
		edit.findViewById(R.id.log_button).performClick();
		answerYes();
		assertEquals(Arrays.asList("entryParent=" + between + " maxWeightPr=125.0", "entryParent=" + earliest + " maxWeightPr=50.0"),
				rows(db.getMaxWeightPrHistory(exerciseId), "entryParent", "maxWeightPr"));
		assertEquals(Arrays.asList("entryParent=" + between + " setVolumePr=1350.0", "entryParent=" + earliest + " setVolumePr=500.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));
		// Today's 1310 row is removed, because the edited 1475 is earlier and larger.
		assertEquals(Arrays.asList("entryParent=" + between + " entryVolumePr=1475.0", "entryParent=" + earliest + " entryVolumePr=500.0"),
				rows(db.getEntryVolumePrHistory(exerciseId), "entryParent", "entryVolumePr"));
		db.close();
	}

	// ---------------------------------------------------------------- 2. history

	private int entriesBetween(Dbadapter db, long exerciseId, long min, long max)
	{
		// The limit of 1000 and offset of 0 count every entry in the range, not one page.
		return count(db.getExerciseEntries(exerciseId, min, max, 1000, 0));
	}

	@Test
	public void historyShowsRangesPagesSetsAndDeletes() throws Exception
	{
		ExercisesLogWeight log = openLog("Bench Press");
		long exerciseId = id(log.getIntent());
		logEntry(log, 5, 10, "5 x 100", "5 x 100");
		logEntry(log, 2, 10, "5 x 90", "5 x 90");
		// With the 25 copies below, today's 5 x 105 entry makes 26 entries dated today and 28 in
		// all.
		logEntry(log, -1, 0, "5 x 105", "5 x 105");
		for (int i = 0; i < 25; i++)
		{
			entryOption(log, "Copy Last Entry");
			log.findViewById(R.id.log_button).performClick();
		}
		log.findViewById(R.id.top_tab4).performClick();
		ExercisesHistoryWeight history = launch(nextStarted(0));
		ExpandableListView list = history.getExpandableListView();
		Dbadapter db = db();
		List<Long> entries = entryIds(db, exerciseId);
		assertEquals(28, entries.size());

		// 30, 60 and 90 days, up to 25 at a time
		Spinner range = (Spinner) history.findViewById(R.id.rangeSpinner);
		// Spinner positions 0 to 2 stand for these day counts; position 3 is all entries and 4 is
		// a custom range.
		int[] days = { 30, 60, 90 };
		for (int i = 0; i < days.length; i++)
		{
			range.setSelection(i);
			idle();
			long[] r = DateTimeUtil.getDateRange(System.currentTimeMillis(), days[i]);
			// A page holds at most 25 entries, so the expected count is the range's count capped
			// at 25.
			assertEquals(Math.min(25, entriesBetween(db, exerciseId, r[0], r[1])), history.getExpandableListAdapter().getGroupCount());
		}

		// each entry shows expanded into its sets, with the note under the last
		assertTrue(list.isGroupExpanded(0));
		// Each set shows its number, a blank, its reps and its weight with the unit. The note row
		// comes after the last set.
		assertEquals(Arrays.asList("1", "", "5", "105 (lbs)", "2", "", "5", "105 (lbs)", "Note:", ""), childTexts(history, 0));
		leaveAndReturn(history);

		// all: 25; a delete on the first page keeps its counter; then the page with the other two
		range.setSelection(3);
		idle();
		assertEquals(25, history.getExpandableListAdapter().getGroupCount());
		assertEquals("Entries 1 - 25", text(history, R.id.pageCount));
		// Deleting from the first page refills it from the next entry, so it still shows 25 and
		// its counter does not change.
		group(history, 0).findViewById(R.id.delete).performClick();
		answerYes();
		assertEquals(27, entryIds(db, exerciseId).size());
		assertEquals(25, history.getExpandableListAdapter().getGroupCount());
		assertEquals("Entries 1 - 25", text(history, R.id.pageCount));
		history.findViewById(R.id.forwardButton).performClick();
		idle();
		// 27 entries are left, so the second page holds the last two.
		assertEquals(2, history.getExpandableListAdapter().getGroupCount());
		assertEquals("Entries 26 - 27", text(history, R.id.pageCount));
		// entries.get(27) is the oldest of the 28, dated five months back, and it is shown on the
		// second page.
		assertTrue(texts(group(history, 1), true).contains(DateTimeUtil.getDateFromMillis(dateOf(db, entries.get(27)).getTimeInMillis(), "us")));

		// delete the oldest entry: the records are rebuilt from the next one
		group(history, 1).findViewById(R.id.delete).performClick();
		answerYes();
		idle();
		assertEquals(26, entryIds(db, exerciseId).size());
		assertEquals(Arrays.asList("maxWeightPr=105.0", "maxWeightPr=90.0"), rows(db.getMaxWeightPrHistory(exerciseId), "maxWeightPr"));
		// With the five-month entry gone, the entry from two months back is the first one and now
		// holds the 90 max weight record.
		assertEquals(Arrays.asList("maxWeightPr=90.0"), rows(db.getMaxWeightPrHistoryEntry(entries.get(26)), "maxWeightPr"));

		// custom range from the first of three months back
		history.findViewById(R.id.backButton).performClick();
		range.setSelection(4);
		idle();
		Dialog custom = ShadowDialog.getLatestDialog();
		// The custom range dialog starts on the 1st of the month three months back.
		pickDate(custom.findViewById(R.id.startDate), 3, 1);
		((AlertDialog) custom).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -3);
		start.set(Calendar.DAY_OF_MONTH, 1);
		assertTrue(text(history, R.id.customDateRange).startsWith(DateTimeUtil.getDateFromMillis(start.getTimeInMillis(), "us")));
		// That range holds the entry from two months back and the 25 from today, so the first page
		// is full and a forward arrow is shown.
		assertEquals(25, history.getExpandableListAdapter().getGroupCount());
		assertTrue(history.findViewById(R.id.forwardButton).isShown());
		db.close();

		// a later page of exactly 25 entries, with none after it, keeps its arrow back
		for (int i = 0; i < 24; i++)
		{
			entryOption(log, "Copy Last Entry");
			log.findViewById(R.id.log_button).performClick();
		}
		range.setSelection(3);
		idle();
		// The managed cursor count before paging is compared afterwards to show that the new
		// page's cursor takes the old one's place.
		int cursors = managedCursors(history);
		history.findViewById(R.id.forwardButton).performClick();
		idle();
		assertEquals("Entries 26 - 50", text(history, R.id.pageCount));
		assertTrue(history.findViewById(R.id.backButton).isShown());
		// the page in place of the one before
		assertEquals(cursors, managedCursors(history));
	}

	// ---------------------------------------------------------------- 3. edit

	@Test
	public void editEntrySavesRechecksRecordsAndReturnsToItsCaller() throws Exception
	{
		ExercisesLogWeight log = openLog("Bench Press");
		long exerciseId = id(log.getIntent());
		logEntry(log, 1, 10, "5 x 100", "5 x 100");
		// This latest entry has entry volume 550 + 640 = 1190, set volume 640 and max 110.
		logEntry(log, -1, 0, "5 x 110", "8 x 80");
		Dbadapter db = db();
		List<Long> entries = entryIds(db, exerciseId);
		long latest = entries.get(0), earlier = entries.get(1);

		// from the history: the first set raised, a set added, a new note
		log.findViewById(R.id.top_tab4).performClick();
		ExercisesHistoryWeight history = launch(nextStarted(0));
		group(history, 0).findViewById(R.id.editEntry).performClick();
		ExercisesEditEntryWeight edit = launch(nextStarted(0));
		typeSet(edit, 0, "5", "120");
		edit.findViewById(R.id.addSetButton).performClick();
		// The edited sets are 600 + 640 + 180 = 1420 with max weight 120. The set volume stays
		// 640, so no set volume record is set.
		typeSet(edit, 2, "3", "60");
		ListView editList = (ListView) edit.findViewById(R.id.entryList);
		// Position count - 1 is the footer; a tap on it opens no set, so the note is typed on the
		// entry form.
		shadowOf(editList).performItemClick(editList.getCount() - 1);
		type(edit, R.id.entryNote, "Edited");
		edit.findViewById(R.id.log_button).performClick();
		assertEquals(Arrays.asList("Congratulations! You set a new max weight personal record of 120.0lbs",
				"Congratulations! You set a new entry volume personal record of 1420.0lbs", "Your entry was updated successfully."), toast());
		Intent back = nextStarted(0);
		assertEquals(ExercisesHistoryWeight.class.getName(), back.getComponent().getClassName());
		// Saving from the history goes back to the history, with the exercise's id as "_id".
		assertEquals(exerciseId, id(back));
		assertEquals(Arrays.asList("reps=5.0 weight=120.0 setVolume=600.0", "reps=8.0 weight=80.0 setVolume=640.0", "reps=3.0 weight=60.0 setVolume=180.0"),
				rows(db.getAllSetsForEntry(latest), "reps", "weight", "setVolume"));
		assertEquals(Arrays.asList("sets=3 entryNotes=Edited entryVolume=1420.0", "sets=2 entryNotes= entryVolume=1000.0"),
				rows(db.getAllExerciseEntries(exerciseId), "sets", "entryNotes", "entryVolume"));
		assertEquals(Arrays.asList("entryParent=" + latest + " maxWeightPr=120.0", "entryParent=" + earlier + " maxWeightPr=100.0"),
				rows(db.getMaxWeightPrHistory(exerciseId), "entryParent", "maxWeightPr"));

		// from a routine's history, with the extras RoutinesHistory sends: only the note changed, so
		// the records stay as they are; back to that routine
		long routine = db.insertRoutine("Push day", "");
		Intent fromRoutine = new Intent(app(), ExercisesEditEntryWeight.class).putExtra("_id", latest)
				.putExtra("exerciseParentRowId", exerciseId).putExtra("checkTask", 1).putExtra("routineParentId", routine);
		edit = launch(fromRoutine);
		type(edit, R.id.entryNote, "Routine");
		edit.findViewById(R.id.log_button).performClick();
		back = nextStarted(0);
		assertEquals(RoutinesHistory.class.getName(), back.getComponent().getClassName());
		assertEquals(routine, id(back));
		assertEquals(Arrays.asList("entryParent=" + latest + " entryVolumePr=1420.0", "entryParent=" + earlier + " entryVolumePr=1000.0"),
				rows(db.getEntryVolumePrHistory(exerciseId), "entryParent", "entryVolumePr"));
		assertEquals(Arrays.asList("entryParent=" + latest + " setVolumePr=640.0", "entryParent=" + earlier + " setVolumePr=500.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));

		// from the daily log, with the extras it sends: back to the daily log
		Intent fromDailyLog = new Intent(app(), ExercisesEditEntryWeight.class).putExtra("_id", latest)
				.putExtra("exerciseParentRowId", exerciseId).putExtra("checkTask", 2);
		edit = launch(fromDailyLog);
		// The second set becomes 10 x 80 = 800, so the entry volume is 600 + 800 + 180 = 1580 and
		// 800 is the new set volume record.
		typeSet(edit, 1, "10", "80");
		edit.findViewById(R.id.log_button).performClick();
		assertEquals(DailyLogExercisesWeight.class.getName(), nextStarted(0).getComponent().getClassName());
		assertEquals(Arrays.asList("sets=3 entryNotes=Routine entryVolume=1580.0", "sets=2 entryNotes= entryVolume=1000.0"),
				rows(db.getAllExerciseEntries(exerciseId), "sets", "entryNotes", "entryVolume"));
		assertEquals(Arrays.asList("entryParent=" + latest + " setVolumePr=800.0", "entryParent=" + earlier + " setVolumePr=500.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));

		// a set deleted and the entry reset keeps it; then the third set made 10 x 80 like the
		// second, the second (the set volume record's set) deleted, the third moved up: the stored
		// sets, their order and the records follow
		List<String> setIds = rows(db.getAllSetsForEntry(latest), "", (c, column) -> value(c, column), "_id");
		edit = launch(fromDailyLog);
		editList = (ListView) edit.findViewById(R.id.entryList);
		row(editList, 3).findViewById(R.id.deleteSet).performClick();
		// Clear puts back the stored sets, so the third set deleted just before is shown again.
		edit.findViewById(R.id.clear_button).performClick();
		typeSet(edit, 2, "10", "80");
		// Removing the second set (10 x 80) moves the edited third set up to row 2.
		row(editList, 2).findViewById(R.id.deleteSet).performClick();
		// That set's up arrow moves it above 5 x 120.
		row(editList, 2).findViewById(R.id.upArrow).performClick();
		idle();
		List<String> shown = visibleTexts(editList);
		assertEquals(Arrays.asList("Set 1:", "10", "80.0", "Set 2:", "5", "120.0", "Add Set"),
				shown.subList(shown.indexOf("Set 1:"), shown.indexOf("Set 1:") + 7));
		type(edit, R.id.entryNote, "");
		edit.findViewById(R.id.log_button).performClick();
		assertEquals(DailyLogExercisesWeight.class.getName(), nextStarted(0).getComponent().getClassName());
		// Each stored set keeps its own id: the moved set is still setIds.get(2), and the stored
		// order follows the form.
		assertEquals(Arrays.asList("_id=" + setIds.get(2) + " reps=10.0 weight=80.0 setVolume=800.0",
				"_id=" + setIds.get(0) + " reps=5.0 weight=120.0 setVolume=600.0"),
				rows(db.getAllSetsForEntry(latest), "_id", "reps", "weight", "setVolume"));
		// The entry volume is 800 + 600 = 1400, and the cleared note is stored as empty.
		assertEquals(Arrays.asList("sets=2 entryNotes= entryVolume=1400.0", "sets=2 entryNotes= entryVolume=1000.0"),
				rows(db.getAllExerciseEntries(exerciseId), "sets", "entryNotes", "entryVolume"));
		assertEquals(Arrays.asList("setId=" + setIds.get(0) + " maxWeightPr=120.0"),
				rows(db.getMaxWeightPrHistoryEntry(latest), "setId", "maxWeightPr"));
		// The set volume record now points to the set that survived, not to the deleted set 1.
		assertEquals(Arrays.asList("setId=" + setIds.get(2) + " setVolumePr=800.0"),
				rows(db.getSetVolumePrHistoryEntry(latest), "setId", "setVolumePr"));
		assertEquals(Arrays.asList("entryVolumePr=1400.0"), rows(db.getEntryVolumePrHistoryEntry(latest), "entryVolumePr"));
		assertEquals(Arrays.asList("entryParent=" + latest + " setVolumePr=800.0", "entryParent=" + earlier + " setVolumePr=500.0"),
				rows(db.getSetVolumePrHistory(exerciseId), "entryParent", "setVolumePr"));
		db.close();
	}

	// ---------------------------------------------------------------- 4. stats

	/** The y values of the one series of the chart shown in a layout (the stand-in chart view keeps its dataset in mDataset). */
	private static List<String> graph(View layout) throws Exception
	{
		// The chart is taken to be the layout's first child, and its private mDataset is read by
		// reflection to get the y values of series 0.
		GraphicalView chart = (GraphicalView) ((ViewGroup) layout).getChildAt(0);
		Field dataset = GraphicalView.class.getDeclaredField("mDataset");
		dataset.setAccessible(true);
		TimeSeries series = ((XYMultipleSeriesDataset) dataset.get(chart)).getSeriesAt(0);
		List<String> points = new ArrayList<String>();
		for (int i = 0; i < series.getItemCount(); i++)
		{
			points.add(String.valueOf(series.getY(i)));
		}
		return points;
	}

	/**
	 * statTexts returns the stats in this order, and the tests compare them by position. There are
	 * four groups of six: max weight, entry volume, set volume and the one-rep estimate.
	 */
	private static final int[] STATS = { R.id.currentPr, R.id.previousPr, R.id.firstPr, R.id.currentPrChangePrevious,
			R.id.currentPrChangeFirst, R.id.previousPrChangeFirst, R.id.currentEntryVolumePr, R.id.previousEntryVolumePr,
			R.id.firstEntryVolumePr, R.id.currentEntryVolumePrChangePrevious, R.id.currentEntryVolumePrChangeFirst,
			R.id.previousEntryVolumePrChangeFirst, R.id.currentSetVolumePr, R.id.previousSetVolumePr, R.id.firstSetVolumePr,
			R.id.currentSetVolumePrChangePrevious, R.id.currentSetVolumePrChangeFirst, R.id.previousSetVolumePrChangeFirst,
			R.id.currentEorm, R.id.lowestEorm, R.id.highestEorm, R.id.currentEormChgLow, R.id.currentEormChgHigh,
			R.id.highestEormChgLow };

	/** The stats tab of a log screen, once its stats are filled. */
	private ExercisesStatsWeight openStats(Activity log) throws Exception
	{
		log.findViewById(R.id.top_tab3).performClick();
		ExercisesStatsWeight stats = launch(nextStarted(0));
		// This waits up to 5000 ms until the last stat has text and the progress indicator is
		// gone, so the stats are fully filled.
		waitFor(() -> text(stats, R.id.highestEormChgLow).length() > 0
				&& stats.findViewById(R.id.progressIndicator).getVisibility() == View.GONE, 5000);
		return stats;
	}

	private static List<String> statTexts(Activity stats)
	{
		List<String> texts = new ArrayList<String>();
		for (int id : STATS)
		{
			texts.add(text(stats, id));
		}
		return texts;
	}

	@Test
	public void statsShowRecordsChangesAndGraphs() throws Exception
	{
		ExercisesLogWeight log = openLog("Bench Press");
		long exerciseId = id(log.getIntent());
		logEntry(log, 1, 10, "5 x 100", "5 x 100", "8 x 80");
		logEntry(log, -1, 0, "5 x 110", "5 x 100", "8 x 85");
		ExercisesStatsWeight stats = openStats(log);
		// The percentages drop their fraction: entry volume 1730 against 1640 is about 5.5% but
		// shows 5.0%, and set volume 680 against 640 is 6.25% but shows 6.0%.
		assertEquals(Arrays.asList("110.0lbs", "100.0lbs", "100.0lbs", "10.0%", "10.0%", "--",
				"1730.0lbs", "1640.0lbs", "1640.0lbs", "5.0%", "5.0%", "--",
				"680.0lbs", "640.0lbs", "640.0lbs", "6.0%", "6.0%", "--",
				"128.33lbs", "116.67lbs", "128.33lbs", "9.0%", "--", "9.0%"), statTexts(stats));

		// each graph, newest point first, and the full-screen graph it opens
		View graphLayout = stats.findViewById(R.id.graphLayout);
		int[] buttons = { R.id.maxWeightGraph, R.id.entryGraph, R.id.setVolumeGraph, R.id.eormGraph };
		List<List<String>> points = Arrays.asList(Arrays.asList("110.0", "100.0"), Arrays.asList("1730.0", "1640.0"),
				Arrays.asList("680.0", "640.0"), Arrays.asList("128.0", "116.0"));
		assertEquals(points.get(0), graph(graphLayout));
		for (int i = 0; i < buttons.length; i++)
		{
			stats.findViewById(buttons[i]).performClick();
			assertEquals(points.get(i), graph(graphLayout));
			graphLayout.performClick();
			Intent full = nextStarted(0);
			assertEquals(exerciseId, id(full));
			// The full-screen graph's checkTask is the graph's number from 1: max weight 1, entry
			// volume 2, set volume 3 and the estimate 4.
			assertEquals(i + 1, full.getIntExtra("checkTask", -1));
			FullScreenGraph screen = launch(full);
			ViewGroup fullLayout = (ViewGroup) screen.findViewById(R.id.graphLayout);
			// The full-screen chart is added to its layout later, so this waits up to 5000 ms for
			// it.
			waitFor(() -> fullLayout.getChildCount() > 0, 5000);
			assertEquals(points.get(i), graph(fullLayout));
		}
	}

	@Test
	public void statsOfANewExerciseKeepPreviousRecordsApartFromCurrent() throws Exception
	{
		startApp();
		// added as the new-exercise screen adds it
		Dbadapter db = db();
		// The exercise is stored directly, then its log is opened by "_id".
		long exerciseId = db.insertExercise("Floor Press", "Bench press from the floor", 1, 2);
		db.close();
		ExercisesLogWeight log = launch(new Intent(app(), ExercisesLogWeight.class).putExtra("_id", exerciseId));
		logEntry(log, 1, 10, "5 x 100", "5 x 100");
		logEntry(log, -1, 0, "5 x 110", "5 x 110");
		assertEquals(Arrays.asList("1100.0lbs", "1000.0lbs", "1000.0lbs", "10.0%", "10.0%", "--",
				"550.0lbs", "500.0lbs", "500.0lbs", "10.0%", "10.0%", "--"), statTexts(openStats(log)).subList(6, 18));
	}

	// ---------------------------------------------------------------- the date picker

	/** A swipe across the view, from fromX to toX. */
	private static void swipe(View view, float fromX, float toX)
	{
		long t = SystemClock.uptimeMillis();
		// A down, a move halfway and an up, 10 ms apart at y = 10, make one horizontal swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void datePickerArrowsAndSwipesMoveOneMonthFromTheLastDaysOfAMonth() throws Exception
	{
		Activity dashboard = startApp();
		CalendarPicker picker = new CalendarPicker();
		// The picker's dialog is shown first; its decor view is the root for finding the arrows
		// and the month title.
		View view = picker.showCalendarPicker(dashboard).getWindow().getDecorView();
		List<String> months = new ArrayList<String>();
		// opened on the 31st of December
		ReflectionHelpers.setField(picker, "mCalendar", new GregorianCalendar(2027, Calendar.DECEMBER, 31));
		for (int arrow : new int[] { R.id.nextMonth, R.id.nextMonth, R.id.prevMonth, R.id.prevMonth })
		{
			view.findViewById(arrow).performClick();
			months.add(text(view, R.id.currentMonth));
		}
		// opened on the 30th of January, then swiped right to left and back
		ReflectionHelpers.setField(picker, "mCalendar", new GregorianCalendar(2027, Calendar.JANUARY, 30));
		View title = (View) view.findViewById(R.id.currentMonth).getParent();
		swipe(title, 300, 100);
		months.add(text(view, R.id.currentMonth));
		swipe(title, 100, 300);
		months.add(text(view, R.id.currentMonth));
		// Moving from the 31st or 30th must land in the next or previous month even when that
		// month is shorter: December 31 goes to February 2028, and January 30 goes to February
		// 2027, not March.
		assertEquals(Arrays.asList("January 2028", "February 2028", "January 2028", "December 2027", "February 2027", "January 2027"), months);
	}

	// ---------------------------------------------------------------- 5. daily log

	@Test
	public void dailyLogShowsTheDaysEntriesAndMovesBetweenDays() throws Exception
	{
		Activity dashboard = startApp();
		ExercisesLogWeight bench = launch(quickLogRow(dashboard, "Bench Press"));
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// When yesterday falls in last month, pickDate needs monthsBack 1; on the 1st of March,
		// for example, that is 1 month back on the 28th or 29th.
		logEntry(bench, yesterday.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? 0 : 1, yesterday.get(Calendar.DAY_OF_MONTH),
				"5 x 100", "5 x 100");
		logEntry(bench, -1, 0, "5 x 105", "5 x 105", "5 x 105");
		ExercisesLogWeight squat = launch(quickLogRow(bench, "Squat"));
		long squatId = id(squat.getIntent());
		logEntry(squat, -1, 0, "3 x 140", "3 x 140");
		// The Squat entry two months back is used later by the date picker and delete steps.
		logEntry(squat, 2, 10, "3 x 100", "3 x 100");

		dashboard.findViewById(R.id.daily_activity_icon).performClick();
		DailyLogExercisesWeight daily = launch(nextStarted(0));
		assertEquals(DateTimeUtil.getDateFromMillis(today.getTimeInMillis(), "us"), text(daily, R.id.date));
		assertEquals(2, daily.getExpandableListAdapter().getGroupCount());
		assertTrue(texts(group(daily, 0), true).contains("Squat"));
		assertTrue(texts(group(daily, 1), true).contains("Bench Press"));
		// Each of today's three 5 x 105 sets shows, with no unit on the weight here, and the note
		// row comes last.
		assertEquals(Arrays.asList("1", "", "5", "105", "2", "", "5", "105", "3", "", "5", "105", "Note:", ""), childTexts(daily, 1));
		// a row's exercise and entry are read for each bind and let go
		int cursors = managedCursors(daily);
		daily.getExpandableListAdapter().getGroupView(1, true, null, daily.getExpandableListView());
		childTexts(daily, 1);
		// Binding a group and its children again leaves the managed cursor count unchanged.
		assertEquals(cursors, managedCursors(daily));
		leaveAndReturn(daily);

		// a day back, a day forward
		daily.findViewById(R.id.backButton).performClick();
		idle();
		assertEquals(DateTimeUtil.getDateFromMillis(yesterday.getTimeInMillis(), "us"), text(daily, R.id.date));
		assertEquals(1, daily.getExpandableListAdapter().getGroupCount());
		assertEquals(Arrays.asList("1", "", "5", "100", "2", "", "5", "100", "Note:", ""), childTexts(daily, 0));
		daily.findViewById(R.id.forwardButton).performClick();
		idle();
		assertEquals(2, daily.getExpandableListAdapter().getGroupCount());
		// The forward button back to today leaves as many managed cursors as before.
		assertEquals(cursors, managedCursors(daily));

		// the date picker: the tenth two months back
		pickDate(daily.findViewById(R.id.date), 2, 10);
		assertEquals(1, daily.getExpandableListAdapter().getGroupCount());
		assertTrue(texts(group(daily, 0), true).contains("Squat"));

		// edit opens the editor on that entry, to return here
		Dbadapter db = db();
		// Newest first, index 1 is the Squat entry two months back, which is the one shown on that
		// day.
		long entry = entryIds(db, squatId).get(1);
		group(daily, 0).findViewById(R.id.editEntry).performClick();
		Intent edit = nextStarted(0);
		assertEquals(ExercisesEditEntryWeight.class.getName(), edit.getComponent().getClassName());
		assertEquals(entry, id(edit));
		assertEquals(squatId, edit.getLongExtra("exerciseParentRowId", -1));
		// The editor is started with checkTask 2, so saving goes back to the daily log.
		assertEquals(2, edit.getIntExtra("checkTask", -1));

		// delete
		group(daily, 0).findViewById(R.id.delete).performClick();
		answerYes();
		// Only today's Squat entry is left.
		assertEquals(Arrays.asList(entryIds(db, squatId).get(0)), entryIds(db, squatId));
		assertEquals(0, daily.getExpandableListAdapter().getGroupCount());
		assertTrue(daily.findViewById(R.id.emptyText).isShown());
		db.close();

		// the switch to the timed daily log
		daily.findViewById(R.id.top_tab2).performClick();
		assertEquals(DailyLogExercisesTime.class.getName(), nextStarted(0).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- 6. quick log

	@Test
	public void quickLogListsExercisesAndBodyStatsAndOpensTheirLogs() throws Exception
	{
		Activity dashboard = startApp();
		dashboard.findViewById(R.id.title_quicklog_button).performClick();
		QuickLog quickLog = launch(nextStarted(0));
		waitFor(() -> quickLog.getListAdapter() != null, 5000);
		ListView list = quickLog.getListView();
		Dbadapter db = db();
		Cursor exercises = db.getAllExercises(), bodyStats = db.getAllBodyStats();
		// The quick log has one row for each exercise and each body stat.
		assertEquals(exercises.getCount() + bodyStats.getCount(), list.getCount());
		exercises.close();
		bodyStats.close();

		String[] names = { "Bench Press", "Running", "Body Weight" };
		Class<?>[] screens = { ExercisesLogWeight.class, ExercisesLogTimed.class, BodyStatsLog.class };
		long[] ids = { idOf(db.getAllExercises(), "exercises", "Bench Press"), idOf(db.getAllExercises(), "exercises", "Running"),
				idOf(db.getAllBodyStats(), "bStat", "Body Weight") };
		db.close();
		for (int n = 0; n < names.length; n++)
		{
			int position = 0;
			// The name is read from column 1 of each row's cursor, for exercises and body stats
			// alike.
			while (!names[n].equals(((Cursor) list.getItemAtPosition(position)).getString(1)))
			{
				position++;
			}
			assertTrue(texts(row(list, position), true).contains(names[n]));
			shadowOf(list).performItemClick(position);
			Intent opened = nextStarted(0);
			assertEquals(screens[n].getName(), opened.getComponent().getClassName());
			assertEquals(ids[n], id(opened));
			// Only the first opened screen is launched, to check that it shows the exercise it was
			// given.
			if (n == 0)
			{
				assertEquals("Bench Press", text(launch(opened), R.id.exerciseName));
			}
		}
		// a return reloads the list in place of the one before
		int cursors = managedCursors(quickLog);
		Object shown = quickLog.getListAdapter();
		leaveAndReturn(quickLog);
		// After a return, the list adapter is replaced, and the count after shows the new cursor
		// took the old one's place.
		waitFor(() -> quickLog.getListAdapter() != shown, 5000);
		assertEquals(cursors, managedCursors(quickLog));
	}

}
