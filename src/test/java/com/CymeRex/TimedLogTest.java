/*
 * Drives the timed-exercise screens along the user's path. openFromQuickLog starts the app, opens
 * Quick Log, clicks the named row, launches the screen that row starts, and records the exercise
 * id from that intent. entries and newest query the database with that id, so they give meaningful
 * results only after openFromQuickLog. Tests move between tabs by clicking, then launching the
 * next started intent, and assert stored columns, shown texts, goal completion, chart series and
 * intent extras. Delays and countdowns are produced by advancing the main looper's clock.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CymeRex.Activities.BodyStatsLog;
import com.CymeRex.Activities.DailyLogExercisesTime;
import com.CymeRex.Activities.ExercisesEditEntryTimed;
import com.CymeRex.Activities.ExercisesHistoryTimed;
import com.CymeRex.Activities.ExercisesLogTimed;
import com.CymeRex.Activities.ExercisesStatsTimed;
import com.CymeRex.Activities.FullScreenGraph;
import com.CymeRex.Activities.QuickLog;
import com.CymeRex.Activities.RoutinesHistory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Timed logging: log, history, edit, stats and the timed daily log, each from the app's start. */
public class TimedLogTest extends AppTest
{

	/**
	 * Set by openFromQuickLog from the started intent's "_id" extra, defaulting to 0 when the
	 * extra is absent.
	 */
	private long exerciseId;

	/** Dashboard, Quick Log, then the row with the given name. */
	private <T extends Activity> T openFromQuickLog(String name) throws Exception
	{
		Activity dashboard = startApp();
		dashboard.findViewById(R.id.title_quicklog_button).performClick();
		QuickLog quickLog = launch(nextStarted(0));
		// The list adapter may not exist right after launch, so this polls for it for up to 5000
		// ms.
		waitFor(() -> quickLog.getListAdapter() != null, 5000);
		ListAdapter rows = quickLog.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++)
		{
			Cursor row = (Cursor) rows.getItem(i);
			// Rows are cursors, and the name is matched on the "exercises" column. The loop breaks
			// after the first match, so only one row is clicked.
			if (name.equals(row.getString(row.getColumnIndex("exercises"))))
			{
				shadowOf(quickLog.getListView()).performItemClick(i);
				break;
			}
		}
		Intent intent = nextStarted(0);
		// The extra read here is the id that entries later queries by.
		exerciseId = intent.getLongExtra("_id", 0);
		// T is inferred from the caller's variable, so a name that opens a different screen fails
		// with a cast error where the result is assigned.
		return launch(intent);
	}

	private static void setTime(Activity screen, int h, int m, int s)
	{
		((NumberPicker) screen.findViewById(R.id.numberPickerHours)).setCurrent(h);
		((NumberPicker) screen.findViewById(R.id.numberPickerMinutes)).setCurrent(m);
		((NumberPicker) screen.findViewById(R.id.numberPickerSeconds)).setCurrent(s);
	}

	/**
	 * Hours and seconds are always 0. For example, 30 minutes is stored as 30 * 60 * 1000 =
	 * 1800000 ms.
	 */
	private static void log(Activity log, int minutes, String distance, String note)
	{
		setTime(log, 0, minutes, 0);
		type(log, R.id.distance, distance);
		type(log, R.id.entryNote, note);
		log.findViewById(R.id.log_button).performClick();
	}

	/** The exercise's timed entries, newest first. */
	private Cursor entries()
	{
		// The range from 0 to Long.MAX_VALUE covers every date. newest reads the row the returned
		// cursor is positioned on.
		return db().getTimedExerciseEntries(exerciseId, 0, Long.MAX_VALUE);
	}

	private String newest(String column)
	{
		Cursor c = entries();
		return c.getString(c.getColumnIndex(column));
	}

	/** The row views that a list shows, past its headers. */
	private List<View> rows(ListView list) throws Exception
	{
		waitFor(() -> list.getAdapter() != null, 5000);
		// The list builds child views only once it is measured and laid out, and 4000 px tall lets
		// all rows get views. Without this, getChildAt would give no rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
		{
			// Subtracting the first visible position maps an adapter position to a child index.
			// Starting at the header count skips the headers.
			rows.add(list.getChildAt(i - list.getFirstVisiblePosition()));
		}
		return rows;
	}

	/** The points of the first series of a chart view (the stand-in keeps its dataset). */
	private static TimeSeries series(View chart) throws Exception
	{
		// Reads GraphicalView's private mDataset field by reflection, because the chart's dataset
		// is needed to check its values.
		Field f = GraphicalView.class.getDeclaredField("mDataset");
		f.setAccessible(true);
		return ((XYMultipleSeriesDataset) f.get(chart)).getSeriesAt(0);
	}

	@Test
	public void logsTimedEntryWithPaceAndClearsForTheNext() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		setTime(log, 0, 30, 0);
		type(log, R.id.distance, "5");
		type(log, R.id.elevation, "20");
		type(log, R.id.resistance, "3");
		type(log, R.id.entryNote, "easy run");
		log.findViewById(R.id.log_button).performClick();

		Cursor c = entries();
		assertEquals(1, c.getCount());
		// 30 minutes is stored in milliseconds: 30 * 60000 = 1800000.
		assertEquals(1800000L, c.getLong(c.getColumnIndex("time")));
		assertEquals(5f, c.getFloat(c.getColumnIndex("distance")), 0.001);
		assertEquals(20f, c.getFloat(c.getColumnIndex("elevation")), 0.001);
		assertEquals(3f, c.getFloat(c.getColumnIndex("resistance")), 0.001);
		// A distance of 5 over 30 minutes gives a stored pace of 10 per hour.
		assertEquals(10f, c.getFloat(c.getColumnIndex("pace")), 0.001);
		assertEquals("easy run", c.getString(c.getColumnIndex("entryNotes")));
		assertEquals("Your entry was logged successfully.", text(ShadowToast.getLatestToast().getView(), R.id.toastItemMessage));
		// The distance field is empty after logging, ready for the next entry.
		assertEquals("", text(log, R.id.distance));

		// the next log, a little later, holds only what is entered for it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		setTime(log, 0, 10, 0);
		log.findViewById(R.id.log_button).performClick();
		c = entries();
		assertEquals(2, c.getCount());
		// Rows are matched by their 10-minute time (600000 ms) rather than by position. Exactly
		// one must match, and its zero distance and empty note show that the earlier values were
		// not carried over.
		int newest = 0;
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			if (c.getLong(c.getColumnIndex("time")) == 600000L)
			{
				newest++;
				assertEquals(0f, c.getFloat(c.getColumnIndex("distance")), 0.001);
				assertEquals("", c.getString(c.getColumnIndex("entryNotes")));
			}
		}
		assertEquals(1, newest);

		// copy last entry fills the form from the newest entry
		entryOption(log, "Copy Last Entry");
		// The stored distance of 0 comes back formatted as a float, "0.0". The minutes picker's
		// input shows 10 from the newest entry.
		assertEquals("0.0", text(log, R.id.distance));
		assertEquals("10", text(log.findViewById(R.id.numberPickerMinutes), R.id.timepicker_input));
	}

	/**
	 * Every MediaPlayer created while the timer runs is collected here, so beeped can inspect
	 * their states.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Opens the entry options' countdown timer, turns the sound on and starts 15 seconds. */
	private TextView startFifteenSeconds(Activity log)
	{
		// Every data source gets media info with a 60000 ms duration and no preparation delay,
		// which lets the shadow player prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		entryOption(log, "Countdown Timer");
		// The latest dialog is the countdown timer opened by the entry option.
		Dialog timer = ShadowDialog.getLatestDialog();
		((CheckBox) timer.findViewById(R.id.soundCheck)).setChecked(true);
		timer.findViewById(R.id.fifteenSeconds).performClick();
		return (TextView) timer.findViewById(R.id.timeDisplay);
	}

	private boolean beeped()
	{
		// A beep counts once any recorded player has reached STARTED.
		for (MediaPlayer p : players)
		{
			if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void countdownTimerCountsDownAndBeeps() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		TextView display = startFifteenSeconds(log);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		// After 5.5 of 15 seconds the display reads 15 - 5 = "10". The half second keeps the
		// reading away from the tick that changes the display.
		assertEquals("10", display.getText().toString());
		assertFalse(beeped());
		// 5.5 + 11 = 16.5 seconds is past the 15-second countdown, so the display reads "Begin"
		// and a player has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("Begin", display.getText().toString());
		assertTrue(beeped());
	}

	/** BodyStatsLog starts the same EntryHelper timer from its own dialog. */
	@Test
	public void bodyStatTimerCountsDownAndBeepsToo() throws Exception
	{
		// The "Body Weight" row in Quick Log opens BodyStatsLog rather than a timed log.
		BodyStatsLog log = openFromQuickLog("Body Weight");
		TextView display = startFifteenSeconds(log);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("Begin", display.getText().toString());
		assertTrue(beeped());
	}

	@Test
	public void historyShowsRangeAndDeleteReopensGoal() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		Dbadapter db = db();
		// The goal runs from now for 30 days of 86400000 ms each, for this exercise.
		long goalId = db.insertGoal("Run 5", System.currentTimeMillis(), System.currentTimeMillis() + 86400000L * 30,
				"", exerciseId, "exercise_timed", 0, 0);
		db.insertGoalParameter(goalId, GoalExerciseTimed.TARGET_VARIABLE_DISTANCE, 4, 5);
		// the log tab opens the log again, now with the goal
		log.findViewById(R.id.top_tab2).performClick();
		log = launch(nextStarted(0));
		// This 30-minute run of 6 completes the goal.
		log(log, 30, "6", "long run");
		assertTrue(new GoalExerciseTimed(db, goalId).getIsCompleted());

		// This entry is dated 45 days back, outside a 30-day range, and its time is 900000 ms (15
		// minutes).
		long oldRun = db.insertTimedExerciseEntry(exerciseId, System.currentTimeMillis() - 86400000L * 45, 3, 0, 0, 900000L, 12, "old run");
		// saving another entry leaves the goal that the long run completed
		launch(new Intent(app(), ExercisesEditEntryTimed.class).putExtra("_id", oldRun).putExtra("exerciseParentRowId", exerciseId))
				.findViewById(R.id.log_button).performClick();
		// Consumes the intent the editor starts on save, so the next nextStarted sees the history
		// tab's intent.
		nextStarted(0);
		assertTrue(new GoalExerciseTimed(db, goalId).getIsCompleted());

		log.findViewById(R.id.top_tab4).performClick();
		ExercisesHistoryTimed history = launch(nextStarted(0));
		// the last 30 days, then all history
		List<View> rows = rows(history.getListView());
		// Only the long run falls within the last 30 days. Spinner position 3 then shows both
		// entries.
		assertEquals(1, rows.size());
		((Spinner) history.findViewById(R.id.rangeSpinner)).setSelection(3);
		waitFor(() -> history.getListAdapter().getCount() == 2, 5000);
		// a return reloads the list in place of the one before
		int cursors = managedCursors(history);
		ListAdapter before = history.getListAdapter();
		leaveAndReturn(history);
		// The wait passes only when a new adapter object replaces the old one.
		waitFor(() -> history.getListAdapter() != before, 5000);
		assertEquals(cursors, managedCursors(history));
		rows = rows(history.getListView());
		List<String> shown = visibleTexts(rows.get(0));
		// A distance of 6 in 30 minutes is shown as a pace of 12.0mi/hr.
		assertTrue(shown.toString(), shown.contains("00:30:00") && shown.contains("12.0mi/hr") && shown.contains("long run"));
		// The pattern accepts both "6mi" and "6.0mi".
		assertTrue(text(rows.get(0), R.id.distance).matches("6(\\.0)?mi"));

		// Row 0 is the newest entry, the long run. Deleting it leaves only the old run, so the
		// goal is no longer complete.
		rows.get(0).findViewById(R.id.delete).performClick();
		answerYes();
		assertEquals(1, entries().getCount());
		assertFalse(new GoalExerciseTimed(db, goalId).getIsCompleted());
		db.close();
	}

	@Test
	public void editsEntryFromHistoryStoresPaceAndReturns() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		log(log, 30, "5", "run");
		log.findViewById(R.id.top_tab4).performClick();
		ExercisesHistoryTimed history = launch(nextStarted(0));
		rows(history.getListView()).get(0).findViewById(R.id.editEntry).performClick();
		Intent editIntent = nextStarted(0);
		ExercisesEditEntryTimed edit = launch(editIntent);
		assertEquals("5.0", text(edit, R.id.distance));
		assertEquals("30", text(edit.findViewById(R.id.numberPickerMinutes), R.id.timepicker_input));

		setTime(edit, 0, 40, 0);
		type(edit, R.id.distance, "8");
		edit.findViewById(R.id.log_button).performClick();
		Cursor c = entries();
		// 40 minutes is 2400000 ms, and 8 over 40 minutes gives a pace of 8 / (40 / 60) = 12.
		assertEquals(2400000L, c.getLong(c.getColumnIndex("time")));
		assertEquals(8f, c.getFloat(c.getColumnIndex("distance")), 0.001);
		assertEquals(12f, c.getFloat(c.getColumnIndex("pace")), 0.001);
		Intent back = nextStarted(0);
		assertEquals(ExercisesHistoryTimed.class.getName(), back.getComponent().getClassName());
		assertEquals(exerciseId, back.getLongExtra("_id", 0));

		// from a routine's history the editor returns there
		Intent fromRoutine = new Intent(app(), ExercisesEditEntryTimed.class);
		fromRoutine.putExtra("_id", editIntent.getLongExtra("_id", 0));
		fromRoutine.putExtra("exerciseParentRowId", exerciseId);
		fromRoutine.putExtra("checkTask", 1);
		fromRoutine.putExtra("routineParentId", 7L);
		edit = launch(fromRoutine);
		edit.findViewById(R.id.log_button).performClick();
		back = nextStarted(0);
		assertEquals(RoutinesHistory.class.getName(), back.getComponent().getClassName());
		assertEquals(7L, back.getLongExtra("_id", 0));
	}

	@Test
	public void resetEntryPutsBackStoredValuesAndDate() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		log(log, 30, "5", "run");
		log.findViewById(R.id.top_tab4).performClick();
		ExercisesHistoryTimed history = launch(nextStarted(0));
		rows(history.getListView()).get(0).findViewById(R.id.editEntry).performClick();
		ExercisesEditEntryTimed edit = launch(nextStarted(0));
		String storedDate = text(edit, R.id.date);

		type(edit, R.id.distance, "9");
		// the first day of this month that is not today
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		pickDate(edit.findViewById(R.id.date), 0, day);
		assertFalse(storedDate.equals(text(edit, R.id.date)));

		// Clear restores the stored distance, 5.0, and the stored date.
		edit.findViewById(R.id.clear_button).performClick();
		assertEquals("5.0", text(edit, R.id.distance));
		assertEquals(storedDate, text(edit, R.id.date));
		edit.findViewById(R.id.log_button).performClick();
		Cursor c = entries();
		// The stored millis, formatted with "us", must match the date text that was shown before
		// editing.
		assertEquals(storedDate, DateTimeUtil.getDateFromMillis(c.getLong(c.getColumnIndex("date")), "us"));
	}

	@Test
	public void statsShowTotalsAveragesAndGraphs() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		log(log, 30, "5", "");
		log(log, 60, "7", "");
		log.findViewById(R.id.top_tab3).performClick();
		ExercisesStatsTimed stats = launch(nextStarted(0));
		// Totals for 30 and 60 minutes: 01:30:00, 5 + 7 = 12.0mi, and averages of 6.0mi and
		// 00:45:00.
		waitFor(() -> text(stats, R.id.totalTime).equals("01:30:00"), 5000);
		assertEquals("12.0mi", text(stats, R.id.totalDistance));
		assertEquals("6.0mi", text(stats, R.id.averageDistance));
		assertEquals("00:45:00", text(stats, R.id.averageTime));
		// a return reads the stats again and lets their cursors go
		int cursors = managedCursors(stats);
		((TextView) stats.findViewById(R.id.totalTime)).setText("");
		leaveAndReturn(stats);
		waitFor(() -> text(stats, R.id.totalTime).equals("01:30:00"), 5000);
		assertEquals(cursors, managedCursors(stats));

		ViewGroup graphLayout = (ViewGroup) stats.findViewById(R.id.graphLayout);
		TimeSeries time = series(graphLayout.getChildAt(0));
		assertEquals(2, time.getItemCount());
		// The y values of the two points sum to 30 + 60 = 90 minutes.
		assertEquals(90.0, time.getY(0) + time.getY(1), 0.001);

		stats.findViewById(R.id.distanceGraph).performClick();
		// After the distance graph is chosen, the points sum to 5 + 7 = 12.
		assertEquals(12.0, series(graphLayout.getChildAt(0)).getY(0) + series(graphLayout.getChildAt(0)).getY(1), 0.001);
		graphLayout.performClick();
		Intent full = nextStarted(0);
		// The full-screen graph for distance is requested with checkTask 6, and the one for time
		// with checkTask 5.
		assertEquals(6, full.getIntExtra("checkTask", 0));
		FullScreenGraph graph = launch(full);
		ViewGroup fullLayout = (ViewGroup) graph.findViewById(R.id.graphLayout);
		// The full-screen chart is added to its layout later, so the test waits for that one
		// child.
		waitFor(() -> fullLayout.getChildCount() == 1, 5000);
		assertEquals(2, series(fullLayout.getChildAt(0)).getItemCount());

		stats.findViewById(R.id.timeGraph).performClick();
		graphLayout.performClick();
		full = nextStarted(0);
		assertEquals(5, full.getIntExtra("checkTask", 0));
		graph = launch(full);
		ViewGroup timeLayout = (ViewGroup) graph.findViewById(R.id.graphLayout);
		waitFor(() -> timeLayout.getChildCount() == 1, 5000);
		TimeSeries fullTime = series(timeLayout.getChildAt(0));
		assertEquals(90.0, fullTime.getY(0) + fullTime.getY(1), 0.001);
	}

	@Test
	public void dailyLogShowsTodaysEntriesStepsDaysEditsAndDeletes() throws Exception
	{
		ExercisesLogTimed log = openFromQuickLog("Running");
		log(log, 30, "5", "morning");
		// The path runs through the Dashboard's daily activity screen, whose second tab opens the
		// timed daily log.
		log.findViewById(R.id.title_home_button).performClick();
		Activity dashboard = launch(nextStarted(0));
		dashboard.findViewById(R.id.daily_activity_icon).performClick();
		Activity weightDay = launch(nextStarted(0));
		weightDay.findViewById(R.id.top_tab2).performClick();
		DailyLogExercisesTime day = launch(nextStarted(0));

		List<View> rows = rows(day.getListView());
		assertEquals(1, rows.size());
		List<String> shown = visibleTexts(rows.get(0));
		assertTrue(shown.toString(), shown.contains("Running") && shown.contains("00:30:00") && shown.contains("morning"));

		// Back moves to the previous day, which has no entries, so the empty text shows. Forward
		// returns to today's single row.
		day.findViewById(R.id.backButton).performClick();
		waitFor(() -> day.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE, 5000);
		assertEquals(0, rows(day.getListView()).size());
		day.findViewById(R.id.forwardButton).performClick();
		waitFor(() -> day.findViewById(R.id.emptyText).getVisibility() == View.GONE, 5000);
		rows = rows(day.getListView());
		assertEquals(1, rows.size());

		rows.get(0).findViewById(R.id.editEntry).performClick();
		Intent editIntent = nextStarted(0);
		// An edit from the daily log carries checkTask 2 and the exercise id, and saving it
		// returns to DailyLogExercisesTime.
		assertEquals(2, editIntent.getIntExtra("checkTask", 0));
		assertEquals(exerciseId, editIntent.getLongExtra("exerciseParentRowId", 0));
		ExercisesEditEntryTimed edit = launch(editIntent);
		type(edit, R.id.entryNote, "evening");
		edit.findViewById(R.id.log_button).performClick();
		assertEquals("evening", newest("entryNotes"));
		assertEquals(DailyLogExercisesTime.class.getName(), nextStarted(0).getComponent().getClassName());

		// The row view from before the edit is still used for the delete, which removes the only
		// entry.
		rows.get(0).findViewById(R.id.delete).performClick();
		answerYes();
		assertEquals(0, entries().getCount());
	}

}
