/*
 * Robolectric tests that drive the goal screens the way a user does, starting from the Dashboard,
 * and then check what reached the database through Dbadapter. Navigation helpers click a view and
 * launch the intent that click started, so each step runs the real screen code. storedGoals
 * flattens every goal and its target rows into one string each, so a whole table is compared in a
 * single assertion. The logging helpers create entries on the exercise and body stat log screens,
 * so goal completion is checked through the path a logged entry takes in the app. Tests open their
 * own Dbadapter for setup and close it before driving the screens.
 */
package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.CymeRex.Activities.BodyStatsLog;
import com.CymeRex.Activities.ExercisesEditEntryWeight;
import com.CymeRex.Activities.ExercisesLogTimed;
import com.CymeRex.Activities.ExercisesLogWeight;
import com.CymeRex.Activities.GoalsEdit;
import com.CymeRex.Activities.GoalsList;
import com.CymeRex.Activities.GoalsNewBodyStat;
import com.CymeRex.Activities.GoalsNewExerciseTimed;
import com.CymeRex.Activities.GoalsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goals: create the four kinds, list, view, edit, complete and delete them. */
public class GoalsTest extends AppTest
{

	/**
	 * Milliseconds in one day, 86,400,000. The long literal keeps products such as 10 * DAY in
	 * long arithmetic; the tests use it to set an end date three days ahead and a completion date
	 * ten days back.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The Goals icon of the Dashboard. */
	private GoalsList openGoals(Activity dashboard) throws Exception
	{
		// Opening Goals takes two steps: the click only records a started intent, and launch turns
		// that intent into the running GoalsList.
		dashboard.findViewById(R.id.goals_icon).performClick();
		return launch(nextStarted(0));
	}

	/** Dashboard, Goals, the New tab, then the row of the goal kind. */
	private <T extends Activity> T openNewGoal(int row) throws Exception
	{
		// The New tab shows a list of goal kinds, picked by position; the tests show that row 0
		// gives a goal stored as "general" and row 1 a goal stored as "exercise_weight".
		openGoals(startApp()).findViewById(R.id.top_tab3).performClick();
		ListActivity kinds = launch(nextStarted(0));
		shadowOf(kinds.getListView()).performItemClick(row);
		return launch(nextStarted(0));
	}

	private static void click(Activity screen, int id)
	{
		screen.findViewById(id).performClick();
	}

	/**
	 * Compares only the calendar day, month and year in the default time zone, so the hour stored
	 * with the date does not matter; the month element is compared with Calendar.MONTH, which
	 * counts January as 0.
	 */
	private static void assertDate(int[] dayMonthYear, long millis)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		assertEquals(dayMonthYear[0], c.get(Calendar.DAY_OF_MONTH));
		assertEquals(dayMonthYear[1], c.get(Calendar.MONTH));
		assertEquals(dayMonthYear[2], c.get(Calendar.YEAR));
	}

	/**
	 * Every stored goal in insertion order, as "name|type|assignment|completed" followed by its
	 * targets as "variable/parameter/value".
	 */
	private List<String> storedGoals()
	{
		Dbadapter db = db();
		List<String> goals = new ArrayList<String>();
		Cursor c = db.getAllGoals();
		// Rows are keyed by _id in a TreeMap, so the list comes out in ascending id order whatever
		// order getAllGoals returns them in.
		TreeMap<Long, String> byId = new TreeMap<Long, String>();
		// With no goals the loop body never runs and an empty list is returned.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			long id = c.getLong(c.getColumnIndex("_id"));
			// The row reads as "name|type|assignment|completed", for example "Twenty
			// reps|exercise_weight|<exercise id>|0", with completed as the stored 0 or 1.
			String goal = c.getString(c.getColumnIndex("goalName")) + "|" + c.getString(c.getColumnIndex("goalType")) + "|"
					+ c.getLong(c.getColumnIndex("assignment")) + "|" + c.getInt(c.getColumnIndex("isCompleted"));
			// Each target row is appended after a space, so a weight goal with two targets ends "
			// 1002/4/100.0 1003/4/5.0"; getDouble makes every value print with a decimal, so 100
			// appears as "100.0".
			Cursor p = db.getGoalParameters(id);
			for (p.moveToFirst(); !p.isAfterLast(); p.moveToNext())
			{
				goal += " " + p.getInt(p.getColumnIndex("goalTargetVariable")) + "/" + p.getInt(p.getColumnIndex("goalParameter")) + "/"
						+ p.getDouble(p.getColumnIndex("goalTargetValue"));
			}
			// Both cursors and the adapter are closed here because tests call this helper several
			// times.
			p.close();
			byId.put(id, goal);
		}
		c.close();
		db.close();
		goals.addAll(byId.values());
		return goals;
	}

	/**
	 * True only when the stored flag equals 1; any other value counts as not completed. The cursor
	 * is read at the position getGoal returns it in.
	 */
	private boolean isCompleted(long goalId)
	{
		Dbadapter db = db();
		Cursor c = db.getGoal(goalId);
		boolean done = c.getInt(c.getColumnIndex("isCompleted")) == 1;
		c.close();
		db.close();
		return done;
	}

	private List<String> shown(Activity screen)
	{
		// Pending main-looper work runs first, so texts that a screen sets after loading are
		// included.
		idle();
		return visibleTexts(screen.getWindow().getDecorView());
	}

	/** Logs a weight entry of one set on the log screen that an exercise's Log tab opens. */
	private void logWeightEntry(long exerciseId, String reps, String weight) throws Exception
	{
		// The log screen is opened directly with the exercise id in "_id", the extra the Log tab
		// passes.
		ExercisesLogWeight log = launch(new Intent(app(), ExercisesLogWeight.class).putExtra("_id", exerciseId));
		// Position 1 of the entry list opens the set editor; reps and weight are typed there, and
		// backToEntry returns to the entry before it is logged.
		shadowOf((ListView) log.findViewById(R.id.entryList)).performItemClick(1);
		type(log, R.id.repsField, reps);
		type(log, R.id.weightField, weight);
		click(log, R.id.backToEntry);
		click(log, R.id.log_button);
		// Idling lets the logging finish, goal checks included, before the caller reads completion
		// from the database.
		idle();
	}

	/** Logs a measurement on the log screen that a body stat's Log tab opens. */
	private void logMeasurement(long bodyStatId, String measurement) throws Exception
	{
		BodyStatsLog log = launch(new Intent(app(), BodyStatsLog.class).putExtra("_id", bodyStatId));
		type(log, R.id.measurement, measurement);
		click(log, R.id.log_button);
		idle();
	}

	@Test
	public void basicGoalIsAddedWithItsDatesAndAnEmptyNameIsRefused() throws Exception
	{
		// Row 0 of the kinds list opens the basic goal form.
		Activity screen = openNewGoal(0);
		// An empty name must be refused with a dialog, and nothing may be stored.
		click(screen, R.id.add_button);
		assertEquals("Please enter a name for this goal.", dialogMessage());
		assertEquals(0, storedGoals().size());

		type(screen, R.id.name, "Run a marathon");
		type(screen, R.id.goalDescription, "Under four hours");
		// the 15th of next month (the 16th when today is the 15th)
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
		// The returned array holds the picked day, month and year and is compared later against
		// the stored targetDate.
		int[] end = pickDate(screen.findViewById(R.id.targetDate), -1, day);
		click(screen, R.id.add_button);
		assertEquals("Your new goal has been added!", ShadowToast.getTextOfLatestToast());

		// The only goal is read straight from the cursor at the position it is returned in.
		Dbadapter db = db();
		Cursor c = db.getAllGoals();
		assertEquals(1, c.getCount());
		assertEquals("Run a marathon", c.getString(c.getColumnIndex("goalName")));
		assertEquals("Under four hours", c.getString(c.getColumnIndex("goal")));
		assertEquals("general", c.getString(c.getColumnIndex("goalType")));
		assertDate(end, c.getLong(c.getColumnIndex("targetDate")));
		c.close();
		db.close();

		// the cleared form added again: refused, and no "added" toast follows
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog and the toast count are captured so the second refusal can be told
		// apart from the first.
		int toasts = ShadowToast.shownToastCount();
		click(screen, R.id.add_button);
		// A new dialog object must appear, so the refusal is shown again and is not just the
		// earlier one still showing.
		assertTrue(refusal != ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Please enter a name for this goal.", dialogMessage());
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(1, storedGoals().size());
	}

	/**
	 * Picks a target kind by its radio button and fills the name and the first target; every other
	 * field keeps whatever was typed before.
	 */
	private static void addWeightGoal(Activity screen, int kind, String name, String target)
	{
		click(screen, kind);
		type(screen, R.id.goalName, name);
		type(screen, R.id.goalTarget1, target);
		click(screen, R.id.add_button);
		assertEquals("Your new goal has been added!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weightExerciseGoalIsAddedForEachTargetKindAndZeroRepsIsRefused() throws Exception
	{
		Activity screen = openNewGoal(1);
		type(screen, R.id.goalName, "Bench 5 x 100");
		// Zero reps is refused before anything is stored.
		type(screen, R.id.goalTarget1, "0");
		type(screen, R.id.goalTarget2, "100");
		click(screen, R.id.add_button);
		assertEquals("Reps cannot be 0", dialogMessage());
		assertEquals(0, storedGoals().size());

		// goalTarget2 still holds the 100 typed before the refused attempt, so this goal stores
		// both a weight target of 100 and a reps target of 5.
		addWeightGoal(screen, R.id.weightRadioButton, "Bench 5 x 100", "5");
		addWeightGoal(screen, R.id.repsOnlyRadioButton, "Twenty reps", "20");
		addWeightGoal(screen, R.id.eormRadioButton, "One rep max", "120");
		addWeightGoal(screen, R.id.setVolumeRadioButton, "Set volume", "500");
		addWeightGoal(screen, R.id.entryVolumeRadioButton, "Entry volume", "2000");

		Dbadapter db = db();
		// The form assigns these goals to the first weight exercise, so that exercise's id is the
		// expected assignment.
		Cursor exercises = db.getWeightExercises();
		long first = exercises.getLong(exercises.getColumnIndex("_id"));
		exercises.close();
		db.close();
		// The shared middle of every expected row: type, assignment id, 0 for not completed, and
		// the space before the targets.
		String w = "|exercise_weight|" + first + "|0 ";
		// Each radio button yields its own target variable code. Only the weight kind stores two
		// targets, weight first and then reps.
		assertEquals(Arrays.asList("Bench 5 x 100" + w + "1002/4/100.0 1003/4/5.0", "Twenty reps" + w + "1005/4/20.0",
				"One rep max" + w + "1001/4/120.0", "Set volume" + w + "1006/4/500.0", "Entry volume" + w + "1004/4/2000.0"),
				storedGoals());
	}

	@Test
	public void timedExerciseGoalIsAddedFromAnExerciseWithTimeDistanceResistanceAndElevation() throws Exception
	{
		startApp();
		// Plank is found by name among the timed exercises present once the app has started.
		long plank = idOf(db().getTimedExercises(), "exercises", "Plank");
		// The Add Goal button of a timed exercise's view
		Activity screen = launch(new Intent(app(), GoalsNewExerciseTimed.class).putExtra("_id", plank));
		type(screen, R.id.name, "Faster and further");
		click(screen, R.id.timeFasterThanCheckBox);
		type(screen, R.id.hours, "0");
		type(screen, R.id.minutes, "45");
		type(screen, R.id.seconds, "30");
		click(screen, R.id.distanceCheckBox);
		type(screen, R.id.distance, "10.5");
		click(screen, R.id.resistanceCheckBox);
		type(screen, R.id.resistance, "4");
		click(screen, R.id.elevationCheckBox);
		type(screen, R.id.elevation, "120");
		click(screen, R.id.add_button);
		assertEquals("Your new goal has been added!", ShadowToast.getTextOfLatestToast());

		// The form is cleared after each add: this goal stores only its time, 2 minutes as 120,000
		// ms, with no distance and none of the earlier 45:30.
		type(screen, R.id.name, "Hold two minutes");
		click(screen, R.id.timeLongerThanCheckBox);
		type(screen, R.id.minutes, "2");
		click(screen, R.id.add_button);

		// a target left checked under the none box is not stored
		type(screen, R.id.name, "Just hold");
		((CheckBox) screen.findViewById(R.id.distanceCheckBox)).setChecked(true);
		type(screen, R.id.distance, "5");
		((CheckBox) screen.findViewById(R.id.noneCheckBox)).setChecked(true);
		// The none box wins over a checked target, so the goal is stored with a single 0/0/0.0
		// row.
		click(screen, R.id.add_button);

		List<String> goals = storedGoals();
		assertEquals(3, goals.size());
		// Time is stored in milliseconds: 0 h 45 min 30 s is 2,730 s, so 2,730,000. The targets
		// follow in the order getGoalParameters returns them, with time last.
		assertEquals("Faster and further|exercise_timed|" + plank + "|0 2001/4/10.5 2003/4/120.0 2004/4/4.0 2000/5/2730000.0", goals.get(0));
		// The ids of the later goals are not pinned; only the name prefix and the target suffix
		// are checked.
		assertTrue(goals.get(1), goals.get(1).startsWith("Hold two minutes|exercise_timed|"));
		assertTrue(goals.get(1), goals.get(1).endsWith("|0 2000/4/120000.0"));
		assertTrue(goals.get(2), goals.get(2).endsWith("|0 0/0/0.0"));
	}

	@Test
	public void timedGoalViewShowsItsTimeTargetAndCurrentTimeInWholeFields() throws Exception
	{
		Activity dashboard = startApp();
		Dbadapter db = db();
		long running = idOf(db.getTimedExercises(), "exercises", "Running");
		// The goal is built and stored through its model class, without the form.
		GoalExerciseTimed goal = new GoalExerciseTimed(db);
		goal.setName("Faster 5k");
		goal.setAssignment(running);
		// A target of 0 h 25 min 30 s, which the view shows as "00:25:30".
		goal.setTimeFasterThanParameter(0, 25, 30);
		goal.insertGoal();
		// An entry time of 1,630,000 ms, that is 1,630 s or 27 min 10 s, which the view shows as
		// "00:27:10".
		db.insertTimedExerciseEntry(running, System.currentTimeMillis(), 5.75f, 0, 0, 1630000L, 0, "");
		db.close();

		GoalsList list = openGoals(dashboard);
		// The list fills after launch; idling first makes row 0 exist before it is clicked.
		idle();
		shadowOf(list.getListView()).performItemClick(0);
		GoalsView view = launch(nextStarted(0));
		// The view loads its goal after launch, so the test polls for up to 5000 ms until the name
		// shows.
		waitFor(() -> shown(view).contains("Faster 5k"), 5000);
		assertTrue(shown(view).toString(), shown(view).containsAll(Arrays.asList("00:25:30", "00:27:10")));
	}

	@Test
	public void bodyStatGoalIsAddedFromABodyStatForGreaterOrLessThanAValue() throws Exception
	{
		startApp();
		long waist = idOf(db().getAllBodyStats(), "bStat", "Waist");
		// The Add Goal button of a body stat's view
		Activity screen = launch(new Intent(app(), GoalsNewBodyStat.class).putExtra("_id", waist));
		type(screen, R.id.name, "Slimmer waist");
		// The less-than choice is expected to store 3001/5/80.5, and the greater-than choice below
		// it 3000/4/40.0.
		click(screen, R.id.measurementLessThan);
		type(screen, R.id.targetValue, "80.5");
		click(screen, R.id.add_button);
		assertEquals("Your new goal has been added!", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.name, "Bigger");
		click(screen, R.id.measurementGreaterThan);
		type(screen, R.id.targetValue, "40");
		click(screen, R.id.add_button);

		List<String> goals = storedGoals();
		assertEquals(2, goals.size());
		assertEquals("Slimmer waist|bodystat|" + waist + "|0 3001/5/80.5", goals.get(0));
		assertTrue(goals.get(1), goals.get(1).startsWith("Bigger|bodystat|"));
		assertTrue(goals.get(1), goals.get(1).endsWith("|0 3000/4/40.0"));
	}

	@Test
	public void goalsAreListedViewedAndEdited() throws Exception
	{
		Activity dashboard = startApp();
		Dbadapter db = db();
		long bodyWeight = idOf(db.getAllBodyStats(), "bStat", "Body Weight");
		GoalBodyStat lighter = new GoalBodyStat(db);
		lighter.setName("Lighter");
		lighter.setDescription("Before summer");
		lighter.setAssignment(bodyWeight);
		// An end date three days after the start, which the view reports as "7 Days or Less
		// Remaining!".
		lighter.setEndDate(lighter.getStartDate() + 3 * DAY);
		lighter.setMeasurementLessThanParameter(170.5f);
		lighter.insertGoal();
		// Two measurements with the same timestamp; the view is expected to show the second one
		// inserted, 176.5, as the current value.
		db.insertBodyStatsEntry(bodyWeight, System.currentTimeMillis(), 180.5f, "");
		db.insertBodyStatsEntry(bodyWeight, System.currentTimeMillis(), 176.5f, "");
		// A completed plain goal with a completion date ten days back, kept to check the edit path
		// at the end.
		GoalBase done = new GoalBase(db);
		done.setName("First 5k");
		done.setIsCompleted(true);
		long doneDate = System.currentTimeMillis() - 10 * DAY;
		done.setCompleteDate(doneDate);
		done.insertGoal();
		db.close();

		GoalsList list = openGoals(dashboard);
		// The first tab lists only goals not completed, and top_tab2 lists only completed ones.
		assertTrue(shown(list).contains("Lighter"));
		assertTrue(!shown(list).contains("First 5k"));
		click(list, R.id.top_tab2);
		assertTrue(shown(list).contains("First 5k"));
		assertTrue(!shown(list).contains("Lighter"));
		click(list, R.id.top_tab1);
		idle();
		// a return reloads the list in place of the one before
		int cursors = managedCursors(list);
		leaveAndReturn(list);
		assertEquals(cursors, managedCursors(list));

		// Long press on the row, then Edit in its context menu
		ListView rows = list.getListView();
		// Opens the context menu of the first row. Menu item 0 is Edit, and the intent it starts
		// carries the goal's type.
		rows.showContextMenuForChild(rows.getChildAt(0));
		Dialog menu = ShadowDialog.getLatestDialog();
		shadowOf(((AlertDialog) menu).getListView()).performItemClick(0);
		Intent edit = nextStarted(0);
		assertEquals("bodystat", edit.getStringExtra("type"));
		GoalsEdit editor = launch(edit);
		EditText name = (EditText) editor.findViewById(R.id.goalName);
		// The editor fills its fields after launch, so the name is polled before it is changed.
		waitFor(() -> name.getText().toString().equals("Lighter"), 5000);
		assertEquals("170.5", ((EditText) editor.findViewById(R.id.targetValue)).getText().toString());
		name.setText("Lighter still");
		type(editor, R.id.targetValue, "168.5");
		click(editor, R.id.save_button);
		// Saving starts the goal's view, which is launched next.
		assertEquals("Your changes to, Lighter still, have been saved!", ShadowToast.getTextOfLatestToast());

		GoalsView view = launch(nextStarted(0));
		waitFor(() -> shown(view).contains("Lighter still"), 5000);
		List<String> texts = shown(view);
		// The view must show the stat, the comparison label with its trailing space, the new
		// target, the latest measurement and the remaining-days notice.
		for (String text : new String[] { "Body Weight", "Measurement Less Than ", "168.5lbs", "176.5lbs", "7 Days or Less Remaining!" })
		{
			assertTrue(text + " in " + texts, texts.contains(text));
		}

		// a completed goal saved unchanged keeps its completion date
		GoalsEdit doneEditor = launch(new Intent(app(), GoalsEdit.class).putExtra("_id", done.getId()).putExtra("type", "general"));
		waitFor(() -> text(doneEditor, R.id.goalName).equals("First 5k"), 5000);
		click(doneEditor, R.id.save_button);
		Cursor stored = db().getGoal(done.getId());
		// Saving without changes must keep the completion date set ten days back.
		assertEquals(doneDate, stored.getLong(stored.getColumnIndex("completeDate")));
	}

	@Test
	public void goalIsCompletedByHandAndByALoggedTimedEntryAndDeleted() throws Exception
	{
		Activity dashboard = startApp();
		Dbadapter db = db();
		long cycling = idOf(db.getTimedExercises(), "exercises", "Cycling");
		GoalBase stretch = new GoalBase(db);
		stretch.setName("Stretch daily");
		stretch.insertGoal();
		// Two timed goals on Cycling: one with distance 5.5 and resistance 6 targets, and one with
		// no targets at all.
		GoalExerciseTimed ride = new GoalExerciseTimed(db);
		ride.setName("Long hard ride");
		ride.setAssignment(cycling);
		ride.setDistanceParameter(5.5f);
		ride.setResistanceParameter(6f);
		ride.insertGoal();
		GoalExerciseTimed anyRide = new GoalExerciseTimed(db);
		anyRide.setName("Any ride");
		anyRide.setAssignment(cycling);
		anyRide.setNoParameters();
		anyRide.insertGoal();
		db.close();

		// By hand, on the goal's view
		GoalsList list = openGoals(dashboard);
		idle();
		// Row 0 is the first goal inserted, Stretch daily, as the id in the intent confirms.
		shadowOf(list.getListView()).performItemClick(0);
		Intent view = nextStarted(0);
		assertEquals(stretch.getId(), view.getLongExtra("_id", 0));
		GoalsView goal = launch(view);
		waitFor(() -> shown(goal).contains("Stretch daily"), 5000);
		// Completing by hand shows a toast and sets the stored flag.
		click(goal, R.id.complete_button);
		assertEquals("Congratulations on your achievement!", ShadowToast.getTextOfLatestToast());
		assertTrue(isCompleted(stretch.getId()));

		// By a timed entry that meets both targets, on the log screen of the exercise's Log tab
		ExercisesLogTimed log = launch(new Intent(app(), ExercisesLogTimed.class).putExtra("_id", cycling));
		type(log, R.id.distance, "5.7");
		type(log, R.id.resistance, "8");
		click(log, R.id.log_button);
		idle();
		assertTrue(isCompleted(ride.getId()));
		assertTrue(!isCompleted(anyRide.getId()));

		// Deleted with the row's x button
		click(list, R.id.top_tab2);
		idle();
		ListView rows = list.getListView();
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			if (visibleTexts(rows.getChildAt(i)).contains("Stretch daily"))
			{
				rows.getChildAt(i).findViewById(R.id.x_button).performClick();
			}
		}
		// The delete goes ahead only once the confirmation dialog is answered.
		answerYes();
		// Long hard ride and Any ride remain, in id order.
		assertEquals(2, storedGoals().size());
		assertTrue(storedGoals().get(0).startsWith("Long hard ride|"));
		assertTrue(!shown(list).contains("Stretch daily"));
		assertTrue(shown(list).contains("Long hard ride"));
	}

	/** The id of the first weight exercise. */
	private static long firstWeightExercise(Dbadapter db)
	{
		// The first row of the weight exercise cursor, read at the position it is returned in.
		Cursor exercises = db.getWeightExercises();
		long id = exercises.getLong(exercises.getColumnIndex("_id"));
		exercises.close();
		return id;
	}

	/** A stored goal of 5 reps at 100 for the exercise. */
	private static GoalExerciseWeight fiveByHundred(Dbadapter db, long exerciseId)
	{
		GoalExerciseWeight goal = new GoalExerciseWeight(db);
		goal.setName("5 x 100");
		goal.setAssignment(exerciseId);
		// Five reps at a weight of 100, the same two targets the weight kind of the form stores.
		goal.setWeightParameter(5, 100f);
		goal.insertGoal();
		return goal;
	}

	@Test
	public void weightGoalsAreCompletedOnlyByAnEntryThatMeetsTheirTarget() throws Exception
	{
		startApp();
		Dbadapter db = db();
		long bench = firstWeightExercise(db);
		GoalExerciseWeight fiveByHundred = fiveByHundred(db, bench);
		GoalExerciseWeight twelveReps = new GoalExerciseWeight(db);
		twelveReps.setName("12 reps");
		twelveReps.setAssignment(bench);
		twelveReps.setRepsOnlyParameter(12);
		twelveReps.insertGoal();
		GoalExerciseWeight bigMax = new GoalExerciseWeight(db);
		bigMax.setName("One rep max 500");
		bigMax.setAssignment(bench);
		bigMax.setEormParameter(500f);
		bigMax.insertGoal();
		db.close();

		// 6 x 90 meets no target: the weight is under 100, 6 reps is under 12, and the estimated
		// max, 90 × (1 + 6/30) = 108 by the formula the routine log test checks, is far under 500.
		logWeightEntry(bench, "6", "90");
		assertTrue(!isCompleted(fiveByHundred.getId()));
		assertTrue(!isCompleted(twelveReps.getId()));
		assertTrue(!isCompleted(bigMax.getId()));

		// 12 x 100 meets both the 5-at-100 target and the 12-reps target; its estimated max, 100 ×
		// (1 + 12/30) = 140, still falls short of 500.
		logWeightEntry(bench, "12", "100");
		assertTrue(isCompleted(fiveByHundred.getId()));
		assertTrue(isCompleted(twelveReps.getId()));
		assertTrue(!isCompleted(bigMax.getId()));
	}

	/** The only entry of an exercise edited to one set, on the edit screen as its history opens it. */
	private void editOnlyEntry(long exerciseId, String reps, String weight) throws Exception
	{
		// Takes the first entry row of the exercise, which is its only entry in the test that uses
		// this helper.
		Dbadapter db = db();
		Cursor entries = db.getAllExerciseEntries(exerciseId);
		long entryId = entries.getLong(entries.getColumnIndex("_id"));
		entries.close();
		db.close();
		// checkTask is 0 here, while the routine history passes 1.
		ExercisesEditEntryWeight edit = launch(new Intent(app(), ExercisesEditEntryWeight.class).putExtra("_id", entryId)
				.putExtra("exerciseParentRowId", exerciseId).putExtra("checkTask", 0));
		// As on the log screen, position 1 opens the set editor for the entry's single set.
		shadowOf((ListView) edit.findViewById(R.id.entryList)).performItemClick(1);
		type(edit, R.id.repsField, reps);
		type(edit, R.id.weightField, weight);
		click(edit, R.id.backToEntry);
		click(edit, R.id.log_button);
		idle();
	}

	@Test
	public void weightGoalIsNoLongerCompleteWhenItsEntryIsEditedBelowTarget() throws Exception
	{
		startApp();
		Dbadapter db = db();
		long bench = firstWeightExercise(db);
		GoalExerciseWeight fiveByHundred = fiveByHundred(db, bench);
		db.close();

		// An edit re-evaluates completion: 5 x 90 drops the weight below 100, 5 x 100 restores it,
		// and 4 x 100 drops the reps below 5.
		logWeightEntry(bench, "5", "100");
		assertTrue(isCompleted(fiveByHundred.getId()));
		editOnlyEntry(bench, "5", "90");
		assertTrue(!isCompleted(fiveByHundred.getId()));
		editOnlyEntry(bench, "5", "100");
		assertTrue(isCompleted(fiveByHundred.getId()));
		editOnlyEntry(bench, "4", "100");
		assertTrue(!isCompleted(fiveByHundred.getId()));
	}

	@Test
	public void bodyStatGoalIsCompletedOnlyByAMeasurementPastItsTarget() throws Exception
	{
		startApp();
		Dbadapter db = db();
		long bodyWeight = idOf(db.getAllBodyStats(), "bStat", "Body Weight");
		GoalBodyStat under70 = new GoalBodyStat(db);
		under70.setName("Under 70");
		under70.setAssignment(bodyWeight);
		under70.setMeasurementLessThanParameter(70f);
		under70.insertGoal();
		db.close();

		// 72 is not under 70, so the goal stays open; 69.5 is under it and completes the goal.
		logMeasurement(bodyWeight, "72");
		assertTrue(!isCompleted(under70.getId()));
		logMeasurement(bodyWeight, "69.5");
		assertTrue(isCompleted(under70.getId()));
	}

}
