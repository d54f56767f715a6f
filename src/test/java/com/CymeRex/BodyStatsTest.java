/*
 * Robolectric tests that drive the Body Stats screens through their own UI and check the result
 * both on screen and in the database. Each test starts from the dashboard returned by startApp,
 * seeds rows through Dbadapter and follows clicks to the next started intent, which launch turns
 * into a live activity. statId and addEntry open and close their own adapter per call, so tests
 * can interleave them with open screens. The counts asserted rely on the five body stats present
 * after startApp, among them Body Weight, Body Fat, Arms, Chest and Waist.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CymeRex.Activities.BodyStatsEdit;
import com.CymeRex.Activities.BodyStatsEditEntry;
import com.CymeRex.Activities.BodyStatsHistory;
import com.CymeRex.Activities.BodyStatsList;
import com.CymeRex.Activities.BodyStatsLog;
import com.CymeRex.Activities.BodyStatsNew;
import com.CymeRex.Activities.BodyStatsOverview;
import com.CymeRex.Activities.BodyStatsStats;
import com.CymeRex.Activities.BodyStatsView;
import com.CymeRex.Activities.FullScreenGraph;
import com.CymeRex.Activities.GoalsNewBodyStat;
import com.CymeRex.Activities.GoalsView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Body stats: create, list and overview, edit and delete, view with goals, log, history, stats. */
public class BodyStatsTest extends AppTest
{

	/**
	 * Milliseconds in one day, 24 × 60 × 60 × 1000, used to place entries a whole number of days
	 * before the current time.
	 */
	private static final long DAY = 86400000L;

	// ---------------------------------------------------------------- data

	private long statId(String name)
	{
		// A fresh adapter per lookup, closed before returning, so callers may hold their own
		// adapter open at the same time.
		Dbadapter db = db();
		// Matches the bStat column against the exact name, so the id stays valid after a rename
		// only if looked up before it.
		long id = idOf(db.getAllBodyStats(), "bStat", name);
		db.close();
		return id;
	}

	private long addEntry(String stat, int daysAgo, float measurement, String note)
	{
		long statId = statId(stat);
		Dbadapter db = db();
		// daysAgo is promoted to long by the multiplication, so large values do not overflow int;
		// 10 days gives 864,000,000 ms before now. Dates follow the wall clock, so a larger
		// daysAgo is always older regardless of insertion order.
		long id = db.insertBodyStatsEntry(statId, System.currentTimeMillis() - daysAgo * DAY, measurement, note);
		db.close();
		return id;
	}

	// ---------------------------------------------------------------- screens

	/** Dashboard, then the Body Stats icon: the list or the overview, as the preference says. */
	private Activity openBodyStats(Activity dashboard) throws Exception
	{
		// Which activity this starts depends on the bodystats_list preference, so callers cast the
		// result to the screen they expect.
		dashboard.findViewById(R.id.stats_icon).performClick();
		return launch(nextStarted(0));
	}

	/** Dashboard, Body Stats list, then the stat's row: its view screen (the default tab). */
	private BodyStatsView openStat(Activity dashboard, String name) throws Exception
	{
		BodyStatsList list = (BodyStatsList) openBodyStats(dashboard);
		ListView listView = list.getListView();
		long id = statId(name);
		// Matches by adapter item id rather than by text, so the stat is found by its database id
		// even when its shown name has changed.
		for (int i = 0; i < listView.getCount(); i++)
		{
			if (listView.getItemIdAtPosition(i) == id)
			{
				shadowOf(listView).performItemClick(i);
			}
		}
		return launch(nextStarted(0));
	}

	/** Clicks a view and starts the screen that it opens. */
	private <T extends Activity> T open(View view) throws Exception
	{
		view.performClick();
		return launch(nextStarted(0));
	}

	/** The shown row of a list that holds the text. */
	private static View row(ListView list, String text)
	{
		// Only the children that are laid out are searched, so a row scrolled off screen is not
		// found; the error lists what was visible.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (allTexts(list.getChildAt(i)).contains(text))
			{
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + visibleTexts(list));
	}

	/** The number of pixels that a view draws. */
	private static int drawnPixels(View view)
	{
		// Checked first because a bitmap needs a positive width and height; an unlaid view would
		// otherwise fail inside createBitmap.
		assertTrue("not laid out", view.getWidth() > 0 && view.getHeight() > 0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The bitmap starts fully transparent, so any pixel with nonzero alpha after drawing was
		// painted by the view or its children.
		view.draw(new Canvas(bitmap));
		int drawn = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
		{
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				if (Color.alpha(bitmap.getPixel(x, y)) != 0)
				{
					drawn++;
				}
			}
		}
		return drawn;
	}

	// ---------------------------------------------------------------- 1. create

	@Test
	public void createsBodyStatsOfEachTypeAndRefusesAnEmptyName() throws Exception
	{
		Activity list = openBodyStats(startApp());
		BodyStatsNew screen = open(list.findViewById(R.id.top_tab3));

		// With the name left empty the add shows an alert and inserts nothing, so the count below
		// stays at the five defaults.
		screen.findViewById(R.id.add_button).performClick();
		assertEquals("Please enter a BodyStat name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Dbadapter db = db();
		assertEquals(5, db.getAllBodyStats().getCount());
		db.close();

		type(screen, R.id.bodyStatName, "Neck");
		type(screen, R.id.newItemDescription, "Below the larynx");
		screen.findViewById(R.id.add_button).performClick();
		assertEquals("Your new BodyStat, Neck, has been added!", ShadowToast.getTextOfLatestToast());
		// A successful add clears the name field, which lets the same screen take the next two
		// stats without reopening.
		assertEquals("", text(screen, R.id.bodyStatName));

		type(screen, R.id.bodyStatName, "Lean Mass");
		// The weight radio sets measurementUnit to weight; Neck, added with neither radio touched,
		// gets length.
		screen.findViewById(R.id.weightRadioButton).performClick();
		screen.findViewById(R.id.add_button).performClick();
		type(screen, R.id.bodyStatName, "Visceral Fat");
		screen.findViewById(R.id.percentageRadioButton).performClick();
		screen.findViewById(R.id.add_button).performClick();

		db = db();
		List<String> stats = rows(db.getAllBodyStats(), "|", AppTest::value, "bStat", "bStatNote", "measurementUnit", "type");
		db.close();
		// Five default stats plus the three added here make eight; each new row carries type 3
		// whatever unit was chosen.
		assertEquals(8, stats.size());
		assertTrue(stats.toString(), stats.containsAll(Arrays.asList("Neck|Below the larynx|length|3",
				"Lean Mass||weight|3", "Visceral Fat||percentage|3")));
	}

	// ---------------------------------------------------------------- 2. list and overview

	@Test
	public void listAndOverviewShowEachStatWithItsLatestAndPreviousMeasurementAndChange() throws Exception
	{
		Activity dashboard = startApp();
		// Entries are inserted out of date order, so latest and previous must come from the dates:
		// latest 190 (2 days ago), previous 200 (10 days ago), and the 205 from 20 days ago is
		// ignored.
		addEntry("Body Weight", 10, 200f, "");
		addEntry("Body Weight", 2, 190f, "");
		addEntry("Body Weight", 20, 205f, "");
		addEntry("Body Fat", 1, 20f, "");

		BodyStatsList list = (BodyStatsList) openBodyStats(dashboard);
		List<String> texts = visibleTexts(list.getListView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Arms", "Body Fat", "Body Weight", "Chest",
				"Waist", "Morning weight", "At the navel")));
		// a return reloads the list in place of the one before
		int cursors = managedCursors(list);
		// A leave and return must swap the managed cursor rather than add another, so the count
		// stays the same.
		leaveAndReturn(list);
		assertEquals(cursors, managedCursors(list));

		// Switching the preference makes the same dashboard icon open the overview instead of the
		// list.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("bodystats_list", "overview").commit();
		BodyStatsOverview overview = (BodyStatsOverview) openBodyStats(dashboard);
		ListView rows = overview.getListView();
		// Change is (190 − 200) / 200 = −5%; Body Fat has one entry, so its previous shows 0.0%
		// and its change --, and Arms with no entries shows -- in every column.
		assertEquals(Arrays.asList("Body Weight", "190.0lbs", "200.0lbs", "-5%"), visibleTexts(row(rows, "Body Weight")));
		assertEquals(Arrays.asList("Body Fat", "20.0%", "0.0%", "--"), visibleTexts(row(rows, "Body Fat")));
		assertEquals(Arrays.asList("Arms", "--", "--", "--"), visibleTexts(row(rows, "Arms")));
		// the rows' entries are read and let go; a return reloads the list in place of the one before
		cursors = managedCursors(overview);
		leaveAndReturn(overview);
		// rows is the same ListView as before the return, so this checks the reloaded data landed
		// in the view already on screen.
		assertEquals(Arrays.asList("Arms", "--", "--", "--"), visibleTexts(row(rows, "Arms")));
		assertEquals(cursors, managedCursors(overview));

		// Only the name inside the row opens the stat; the started intent carries the stat's
		// database id under _id.
		row(rows, "Body Weight").findViewById(R.id.bodyStatName).performClick();
		Intent view = nextStarted(0);
		assertEquals(BodyStatsView.class.getName(), view.getComponent().getClassName());
		assertEquals(statId("Body Weight"), view.getLongExtra("_id", 0));
	}

	// ---------------------------------------------------------------- 3. edit and delete

	@Test
	public void editsABodyStatAndDeletesItWithItsEntriesAndGoalLinks() throws Exception
	{
		Activity dashboard = startApp();
		long chest = statId("Chest");
		addEntry("Chest", 3, 40f, "");
		addEntry("Chest", 1, 41f, "");
		Dbadapter db = db();
		// The goal is tied to Chest through its assignment column, which the delete below must
		// reset.
		long goal = db.insertGoal("Chest 42", 0, 0, "", chest, GoalBodyStat.TYPE_BODYSTAT, 0, 0);
		db.close();

		BodyStatsView view = openStat(dashboard, "Chest");
		BodyStatsEdit edit = open(view.getListView().findViewById(R.id.editButton));
		assertEquals("Chest", text(edit, R.id.bodyStatName));
		assertEquals("At the nipples", text(edit, R.id.editBodyStatDescription));
		type(edit, R.id.bodyStatName, "Chest (relaxed)");
		type(edit, R.id.editBodyStatDescription, "Under the arms");
		// Switching to percentage rewrites measurementUnit, checked together with the new name and
		// note after saving.
		edit.findViewById(R.id.percentageRadioButton).performClick();
		edit.findViewById(R.id.save_button).performClick();
		assertEquals("Your Body Stat Chest (relaxed), has been updated.", ShadowToast.getTextOfLatestToast());
		// Saving returns to the stat's view screen with the same id, not to the list.
		Intent back = nextStarted(0);
		assertEquals(BodyStatsView.class.getName(), back.getComponent().getClassName());
		assertEquals(chest, back.getLongExtra("_id", 0));
		db = db();
		assertEquals(Arrays.asList("Chest (relaxed)|Under the arms|percentage"),
				rows(db.getBodyStat(chest), "|", AppTest::value, "bStat", "bStatNote", "measurementUnit"));
		db.close();

		BodyStatsList list = (BodyStatsList) openBodyStats(dashboard);
		// The stat's image opens a popup menu whose Delete item asks for confirmation before
		// anything is removed.
		row(list.getListView(), "Chest (relaxed)").findViewById(R.id.bstatImage).performClick();
		clickPopupItem("Delete");
		answerYes();
		db = db();
		assertEquals(0, db.getBodyStat(chest).getCount());
		// Deleting the stat removes its entries as well, and the linked goal keeps existing with
		// assignment set to 0.
		assertEquals(0, db.getAllEntriesForBodyStat(chest, "ASC").getCount());
		assertEquals(Arrays.asList("0"), rows(db.getGoal(goal), "|", AppTest::value, "assignment"));
		// Five defaults minus Chest leave four.
		assertEquals(4, db.getAllBodyStats().getCount());
		db.close();
		assertFalse(visibleTexts(list.getListView()).contains("Chest (relaxed)"));
	}

	// ---------------------------------------------------------------- 4. view with goals

	@Test
	public void viewsAStatWithItsGoalsAndAddsAGoalFromThere() throws Exception
	{
		Activity dashboard = startApp();
		long waist = statId("Waist");
		BodyStatsView view = openStat(dashboard, "Waist");
		List<String> texts = visibleTexts(view.getListView());
		// Before any goal exists the view shows a placeholder row with this message.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Waist", "At the navel", "There are no goals for this yet.")));
		Dbadapter db = db();
		// Goals are inserted straight into the database while the view is open; the Chest goal
		// must not show up under Waist.
		db.insertGoal("Waist 34", 0, 0, "", waist, GoalBodyStat.TYPE_BODYSTAT, 0, 0);
		db.insertGoal("Chest 42", 0, 0, "", statId("Chest"), GoalBodyStat.TYPE_BODYSTAT, 0, 0);
		db.close();

		// The add-goal button passes the viewed stat's id so the new goal is assigned to Waist.
		view.getListView().findViewById(R.id.addGoal).performClick();
		Intent addGoal = nextStarted(0);
		assertEquals(GoalsNewBodyStat.class.getName(), addGoal.getComponent().getClassName());
		assertEquals(waist, addGoal.getLongExtra("_id", 0));
		GoalsNewBodyStat goals = launch(addGoal);
		type(goals, R.id.name, "Waist 32");
		goals.findViewById(R.id.measurementLessThan).performClick();
		type(goals, R.id.targetValue, "32");
		goals.findViewById(R.id.add_button).performClick();
		assertEquals("Your new goal has been added!", ShadowToast.getTextOfLatestToast());

		// The view is reopened so that its list reads the goals added meanwhile.
		view = openStat(dashboard, "Waist");
		ListView goalList = view.getListView();
		List<String> shown = new ArrayList<String>();
		// The first and last positions are skipped and only those between are cast to Goal; the
		// expected order is insertion order, and the Chest goal is absent.
		for (int i = 1; i < goalList.getCount() - 1; i++)
		{
			shown.add(((Goal) goalList.getItemAtPosition(i)).getName());
		}
		assertEquals(Arrays.asList("Waist 34", "Waist 32"), shown);
		assertFalse(visibleTexts(goalList).contains("There are no goals for this yet."));

		// Position 2 is the second goal, Waist 32, the one just added through the form.
		shadowOf(goalList).performItemClick(2);
		Intent goal = nextStarted(0);
		assertEquals(GoalsView.class.getName(), goal.getComponent().getClassName());
		assertEquals(((Goal) goalList.getItemAtPosition(2)).getId(), goal.getLongExtra("_id", 0));
		// The goal screen also needs the type extra; the stored goalType of the goal is bodystat.
		assertEquals(GoalBodyStat.TYPE_BODYSTAT, goal.getStringExtra("type"));
		db = db();
		assertEquals(Arrays.asList("Waist 32|bodystat"),
				rows(db.getGoal(goal.getLongExtra("_id", 0)), "|", AppTest::value, "goalName", "goalType"));
		db.close();
	}

	// ---------------------------------------------------------------- 5. log

	@Test
	public void logsMeasurementsWithNoteAndDateCopiesTheLastAndCountsDown() throws Exception
	{
		Activity dashboard = startApp();
		long weight = statId("Body Weight");
		BodyStatsLog log = open(openStat(dashboard, "Body Weight").findViewById(R.id.top_tab2));
		assertEquals("Body Weight", text(log, R.id.bodyStatName));
		// The measurement label carries the stat's unit, lbs for Body Weight.
		assertEquals("Measurement (lbs)", text(log, R.id.txtMeasurement));

		type(log, R.id.measurement, "185.5");
		type(log, R.id.entryNote, "after run");
		// Only the first entry gets a picked date; the second keeps the default date the screen
		// starts with.
		pickDate(log.findViewById(R.id.date), 1, 15);
		String shownDate = text(log, R.id.date);
		log.findViewById(R.id.log_button).performClick();
		// The success toast uses a custom view, so its text is searched among the view's texts
		// rather than read as plain toast text.
		assertTrue(allTexts(ShadowToast.getLatestToast().getView()).contains(MessageHelper.LOG_MESSAGE_SUCCESS));
		// A successful log clears the measurement field so the next value can be typed at once.
		assertEquals("", text(log, R.id.measurement));

		type(log, R.id.measurement, "184");
		type(log, R.id.entryNote, "before breakfast");
		log.findViewById(R.id.log_button).performClick();

		Dbadapter db = db();
		Cursor entries = db.getAllEntriesForBodyStat(weight, "ASC");
		assertEquals(Arrays.asList("185.5|after run", "184.0|before breakfast"), rows(entries, "|", AppTest::value, "bStatMeasurement", "bStatEntryNote"));
		// Queried again because the rows helper has already read the first cursor; the first row
		// in ascending date order is the entry with the picked date.
		entries = db.getAllEntriesForBodyStat(weight, "ASC");
		Calendar picked = Calendar.getInstance();
		picked.setTimeInMillis(entries.getLong(entries.getColumnIndex("date")));
		entries.close();
		db.close();
		assertEquals(15, picked.get(Calendar.DAY_OF_MONTH));
		assertTrue(picked.getTimeInMillis() < System.currentTimeMillis());
		// The shown date ends in month-day-year with Calendar.MONTH plus one, since that field
		// counts months from 0.
		assertTrue(shownDate, shownDate.endsWith(" " + (picked.get(Calendar.MONTH) + 1) + "-15-" + picked.get(Calendar.YEAR)));

		// Copy Last Entry fills both fields from the most recent entry, the 184.0 one with its
		// note.
		entryOption(log, "Copy Last Entry");
		assertEquals("184.0", text(log, R.id.measurement));
		assertEquals("before breakfast", text(log, R.id.entryNote));
		leaveAndReturn(log);

		entryOption(log, "Countdown Timer");
		Dialog timer = ShadowDialog.getLatestDialog();
		// With the fifteen-second button, 3 seconds of idling shows 15 − 3 = 12.
		timer.findViewById(R.id.fifteenSeconds).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("12", ((TextView) timer.findViewById(R.id.timeDisplay)).getText().toString());
		// After 13 more seconds, 16 in all, the countdown has passed zero and the display reads
		// Begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertEquals("Begin", ((TextView) timer.findViewById(R.id.timeDisplay)).getText().toString());
	}

	// ---------------------------------------------------------------- 6. history

	/** Waits for the history list (header included) to show rows. */
	private void waitForRows(BodyStatsHistory history, int rows) throws Exception
	{
		// The history list has a header row, so rows entries mean rows + 1 items; both the adapter
		// count and the laid-out children must match, since loading is asynchronous.
		waitFor(() -> history.getListView().getCount() == rows + 1 && history.getListView().getChildCount() == rows + 1, 5000);
	}

	@Test
	public void historyShowsTheDateRangeAndEditsAndDeletesEntries() throws Exception
	{
		Activity dashboard = startApp();
		long waist = statId("Waist");
		// The 70-day entry falls outside the default range while the 10- and 1-day ones fall
		// inside; the Chest entry belongs to another stat and must never appear.
		addEntry("Waist", 70, 34f, "winter");
		long spring = addEntry("Waist", 10, 33f, "spring");
		long now = addEntry("Waist", 1, 32.5f, "now");
		addEntry("Chest", 1, 40f, "other stat");

		BodyStatsHistory history = open(openStat(dashboard, "Waist").findViewById(R.id.top_tab4));
		waitForRows(history, 2);
		List<String> texts = visibleTexts(history.getListView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Waist", "33 (in)", "spring", "32.5 (in)", "now")));
		assertFalse(texts.contains("34 (in)"));

		Spinner range = (Spinner) history.findViewById(R.id.rangeSpinner);
		// Range index 3 widens the window enough to take in the 70-day entry, giving three rows.
		range.setSelection(3);
		waitForRows(history, 3);
		assertTrue(visibleTexts(history.getListView()).contains("34 (in)"));
		// a return reloads the list in place of the one before; each row's unit is read and let go
		ListView listView = history.getListView();
		int cursors = managedCursors(history);
		ListAdapter shown = listView.getAdapter();
		leaveAndReturn(history);
		// Waiting for a different adapter ensures the rows checked next come from the reload and
		// not from the list shown before leaving.
		waitFor(() -> listView.getAdapter() != shown, 5000);
		waitForRows(history, 3);
		assertEquals(cursors, managedCursors(history));

		// Index 4 opens a dialog for a custom range instead of filtering at once.
		range.setSelection(4);
		idle();
		AlertDialog rangeDialog = ShadowAlertDialog.getLatestAlertDialog();
		pickDate(rangeDialog.findViewById(R.id.startDate), 1, 15);
		String start = ((TextView) rangeDialog.findViewById(R.id.startDate)).getText().toString();
		rangeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With the start set to day 15, the 70-day entry drops out and two rows remain; the range
		// label then starts with the chosen start date.
		waitForRows(history, 2);
		assertFalse(visibleTexts(history.getListView()).contains("34 (in)"));
		assertTrue(text(history, R.id.customDateRange).startsWith(start + "\n to \n"));

		row(history.getListView(), "spring").findViewById(R.id.editEntry).performClick();
		Intent editIntent = nextStarted(0);
		// The edit intent carries both the entry's id and its parent stat's id under
		// bstatParentRowId.
		assertEquals(spring, editIntent.getLongExtra("_id", 0));
		assertEquals(waist, editIntent.getLongExtra("bstatParentRowId", 0));
		BodyStatsEditEntry edit = launch(editIntent);
		assertEquals("33.0", text(edit, R.id.measurement));
		assertEquals("spring", text(edit, R.id.entryNote));
		assertEquals("Measurement (in)", text(edit, R.id.txtMeasurement));
		// a picker closed without a pick keeps the date, and a lone "." saves nothing
		String date = text(edit, R.id.date);
		edit.findViewById(R.id.date).performClick();
		idle();
		// Cancelling the picker must leave the shown date unchanged.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(date, text(edit, R.id.date));
		// A measurement of "." alone does not save, so no screen is started.
		type(edit, R.id.measurement, ".");
		edit.findViewById(R.id.save_button).performClick();
		assertNull(nextStarted(0));
		type(edit, R.id.measurement, "33.25");
		type(edit, R.id.entryNote, "late spring");
		edit.findViewById(R.id.save_button).performClick();
		assertTrue(allTexts(ShadowToast.getLatestToast().getView()).contains(MessageHelper.LOG_MESSAGE_SUCCESS_UPDATE));
		// A successful update returns to the history of the parent stat, whose id the edit screen
		// received.
		Intent back = nextStarted(0);
		assertEquals(BodyStatsHistory.class.getName(), back.getComponent().getClassName());
		assertEquals(waist, back.getLongExtra("_id", 0));

		history = launch(back);
		// The relaunched history uses the default range again, so spring and now show and winter
		// does not.
		waitForRows(history, 2);
		row(history.getListView(), "now").findViewById(R.id.delete).performClick();
		answerYes();
		waitForRows(history, 1);
		assertTrue(visibleTexts(history.getListView()).contains("33.25 (in)"));

		Dbadapter db = db();
		// Only the deleted entry is gone; winter is untouched and spring carries the edited value
		// and note.
		assertEquals(Arrays.asList("34.0|winter", "33.25|late spring"),
				rows(db.getAllEntriesForBodyStat(waist, "ASC"), "|", AppTest::value, "bStatMeasurement", "bStatEntryNote"));
		assertEquals(0, db.getBodyStatEntry(now).getCount());
		db.close();
	}

	// ---------------------------------------------------------------- 7. stats

	@Test
	public void statsShowCurrentLargestSmallestTheirChangesAndTheGraphs() throws Exception
	{
		Activity dashboard = startApp();
		long weight = statId("Body Weight");
		addEntry("Body Weight", 20, 200f, "");
		addEntry("Body Weight", 10, 180f, "");
		// Current is the latest entry, 190; largest 200 and smallest 180 come from all entries,
		// and the Body Fat entry belongs to another stat and is ignored.
		addEntry("Body Weight", 1, 190f, "");
		addEntry("Body Fat", 1, 25f, "");

		BodyStatsStats stats = open(openStat(dashboard, "Body Weight").findViewById(R.id.top_tab3));
		waitFor(() -> text(stats, R.id.currentMeasurement).length() > 0, 5000);
		assertEquals("190.0lbs", text(stats, R.id.currentMeasurement));
		assertEquals("200.0lbs", text(stats, R.id.largestMeasurement));
		assertEquals("180.0lbs", text(stats, R.id.smallestMeasurement));
		// Current over smallest is (190 − 180) / 180 ≈ 5.6%, shown as 5%; current over largest is
		// −10 / 200 = −5%; largest over smallest is 20 / 180 ≈ 11.1%, shown as 11%.
		assertEquals("5%", text(stats, R.id.currentMeasurementChgSmallest));
		assertEquals("-5%", text(stats, R.id.currentMeasurementChgLargest));
		assertEquals("11%", text(stats, R.id.largestMeasurementChgSmallest));
		// a return reads the stats again, with the entry logged meanwhile, and lets their cursors go
		int cursors = managedCursors(stats);
		// Logged while the stats screen is open; only the return makes the screen read it, and 185
		// becomes current as the newest entry.
		addEntry("Body Weight", 0, 185f, "");
		leaveAndReturn(stats);
		waitFor(() -> text(stats, R.id.currentMeasurement).equals("185.0lbs"), 5000);
		assertEquals(cursors, managedCursors(stats));

		ViewGroup graph = (ViewGroup) stats.findViewById(R.id.graph);
		// The chart is the first child of the graph container, and it must have painted at least
		// one pixel.
		assertTrue(drawnPixels(graph.getChildAt(0)) > 0);

		// Clicking the graph opens the full-screen graph for the same stat id.
		graph.performClick();
		Intent full = nextStarted(0);
		assertEquals(FullScreenGraph.class.getName(), full.getComponent().getClassName());
		assertEquals(weight, full.getLongExtra("_id", 0));
		FullScreenGraph screen = launch(full);
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.graphLayout);
		// The full-screen chart is added and laid out asynchronously, so the test waits for one
		// laid-out child before drawing it.
		waitFor(() -> layout.getChildCount() == 1 && layout.getChildAt(0).getWidth() > 0, 5000);
		assertTrue(drawnPixels(layout.getChildAt(0)) > 0);
	}

	@Test
	public void statsGraphPlotsTheMeasurementsWithTheirFractions() throws Exception
	{
		startApp();
		addEntry("Waist", 3, 15.5f, "");
		addEntry("Waist", 2, 16.25f, "");
		addEntry("Waist", 1, 15.75f, "");
		// Launched directly with the stat id, skipping the dashboard and list.
		BodyStatsStats stats = launch(new Intent(app(), BodyStatsStats.class).putExtra("_id", statId("Waist")));
		// The chart data is read from the screen's private mDataset field; its first series holds
		// the measurements in date order.
		TimeSeries series = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(stats, "mDataset")).getSeriesAt(0);
		// 15.5, 16.25 and 15.75 are exact in float, so the widened doubles compare equal and the
		// fractions survive plotting.
		assertEquals(Arrays.asList(15.5, 16.25, 15.75), Arrays.asList(series.getY(0), series.getY(1), series.getY(2)));
	}

}
