/*
 * Drives the settings area through Robolectric, starting from the dashboard each time. Screens are
 * opened by clicking a view or list row, taking the Intent that the click starts and launching the
 * activity it names. choosePreferences taps a preference row and then an entry in its dialog, and
 * the tests then check that log screens, lists and tools follow that choice. Tests that need data
 * open a Dbadapter, read or insert rows and close it before any screen reads them.
 */
package com.CymeRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.CymeRex.Activities.BodyStatsList;
import com.CymeRex.Activities.BodyStatsLog;
import com.CymeRex.Activities.BodyStatsOverview;
import com.CymeRex.Activities.BodyStatsStats;
import com.CymeRex.Activities.Donate;
import com.CymeRex.Activities.ExercisesListAll;
import com.CymeRex.Activities.ExercisesLogTimed;
import com.CymeRex.Activities.ExercisesLogWeight;
import com.CymeRex.Activities.RoutinesHistory;
import com.CymeRex.Activities.Settings;
import com.CymeRex.Activities.SettingsHelpGestures;
import com.CymeRex.Activities.ToolsPlateloader;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings section: preferences, backup and restore, help and about, donate. */
public class SettingsTest extends AppTest
{

	/**
	 * Set by openSettings or directly by a test. Later clicks reuse it to start from the same
	 * dashboard, so a test that calls choosePreferences can go on to use it.
	 */
	private Activity dashboard;

	/** Dashboard, then the Settings icon. */
	private Settings openSettings() throws Exception
	{
		dashboard = startApp();
		return open(dashboard, R.id.settings_icon);
	}

	/** Clicks a view and opens the screen that it starts. */
	private <T extends Activity> T open(Activity screen, int id) throws Exception
	{
		screen.findViewById(id).performClick();
		// The click comes before nextStarted, so the Intent taken here is the one that the click
		// started.
		return launch(nextStarted(3000));
	}

	/** Clicks a list row and opens the screen that it starts. */
	private <T extends Activity> T openRow(ListActivity screen, int position) throws Exception
	{
		shadowOf(screen.getListView()).performItemClick(position);
		return launch(nextStarted(3000));
	}

	/**
	 * Like openRow, but it only returns the class named by the started Intent's component and
	 * never launches it. Class.forName throws ClassNotFoundException if that name does not load.
	 */
	private Class<?> rowOpens(ListActivity screen, int position) throws Exception
	{
		shadowOf(screen.getListView()).performItemClick(position);
		return Class.forName(nextStarted(3000).getComponent().getClassName());
	}

	/**
	 * Settings → Preferences, and there, for each key, taps its row and then the entry at the
	 * given index of its choices, as a user does.
	 */
	private void choosePreferences(Object... keysAndIndexes) throws Exception
	{
		// Row 0 of Settings is Preferences. Going through openSettings also sets dashboard for the
		// caller.
		PreferenceActivity screen = openRow(openSettings(), 0);
		ListView rows = screen.getListView();
		// The arguments come in pairs, a String key and then an Integer entry index. For
		// ("weight", 1, "date", 2) the loop runs twice. An odd count makes keysAndIndexes[k + 1]
		// throw, and a wrong type throws ClassCastException.
		for (int k = 0; k < keysAndIndexes.length; k += 2)
		{
			for (int i = 0; i < rows.getAdapter().getCount(); i++)
			{
				// Rows are matched by identity with the Preference that findPreference returns. If
				// no row matches, nothing is clicked, and the dialog read below is whatever alert
				// dialog was shown last.
				if (rows.getAdapter().getItem(i) == screen.findPreference((String) keysAndIndexes[k]))
				{
					shadowOf(rows).performItemClick(i);
					idle();
				}
			}
			ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
			// Taps entry N of the latest dialog's list. Which setting that selects depends on the
			// order of the preference's entries.
			shadowOf(choices).performItemClick((Integer) keysAndIndexes[k + 1]);
			idle();
		}
	}

	/**
	 * Reads the "_id" column of the first row and closes the cursor, so callers never close it.
	 * The result of moveToFirst is not checked, so the cursor must have a row.
	 */
	private static long firstId(Cursor c)
	{
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	/** Starts a log screen with the "_id" extra that the lists send. */
	private <T extends Activity> T openItem(Class<T> screen, long id) throws Exception
	{
		return launch(new Intent(app(), screen).putExtra("_id", id));
	}

	private long[] weightAndTimedExercise()
	{
		// firstId closes each cursor before db is closed. Index 0 holds a weight exercise and
		// index 1 a timed exercise.
		Dbadapter db = db();
		long[] ids = { firstId(db.getWeightExercises()), firstId(db.getTimedExercises()) };
		db.close();
		return ids;
	}

	@Test
	public void unitPreferencesShowInLogScreensAndTools() throws Exception
	{
		// Entry 1 of each unit preference. The assertions below expect this to mean kilograms,
		// kilometres and centimetres.
		choosePreferences("weight", 1, "distance", 1, "length", 1);
		long[] exercises = weightAndTimedExercise();
		Dbadapter db = db();
		// Its type is "length", so its log screen labels the measurement with the length unit.
		long waist = db.insertBodyStat("Waist", "", "length", Dbadapter.BODYSTAT);
		db.close();

		assertEquals("Weight (kg)", text(openItem(ExercisesLogWeight.class, exercises[0]), R.id.weightLabel));
		assertEquals("Distance (km)", text(openItem(ExercisesLogTimed.class, exercises[1]), R.id.txtDistance));
		assertEquals("Measurement (cm)", text(openItem(BodyStatsLog.class, waist), R.id.txtMeasurement));
		Activity plates = launch(new Intent(app(), ToolsPlateloader.class));
		assertEquals(R.id.radioWeightKG, ((RadioGroup) plates.findViewById(R.id.radioGroupWeightUnit)).getCheckedRadioButtonId());
	}

	@Test
	public void dateFormatPreferenceOrdersTheShownDates() throws Exception
	{
		choosePreferences("date", 2);
		long[] exercises = weightAndTimedExercise();
		// The test expects date choice 2 to format the date the same way as the "asian" format
		// name, and the new log screens to show today.
		String today = DateTimeUtil.getDateFromMillis(System.currentTimeMillis(), "asian");

		assertEquals(today, text(openItem(ExercisesLogWeight.class, exercises[0]), R.id.date));
		assertEquals(today, text(openItem(ExercisesLogTimed.class, exercises[1]), R.id.date));
	}

	@Test
	public void listAndTabPreferencesPickWhatOpens() throws Exception
	{
		// Gives the routines list an entry at position 1 to click.
		Dbadapter db = db();
		db.insertRoutine("Monday", "");
		db.close();
		choosePreferences("list", 1, "bodystats_list", 1, "exercise_tab", 1, "routine_tab", 3, "bstat_tab", 2);

		assertEquals(BodyStatsOverview.class, open(dashboard, R.id.stats_icon).getClass());
		ExercisesListAll exercises = open(dashboard, R.id.exercise_icon);
		// position 0 is the list's header
		assertTrue(rowOpens(exercises, 1).getSimpleName().startsWith("ExercisesLog"));
		ListActivity routines = open(dashboard, R.id.routines_icon);
		// Waits, with a limit of 5000, until the routines list has an adapter. Clicking earlier
		// would find no row.
		waitFor(() -> routines.getListAdapter() != null, 5000);
		assertEquals(RoutinesHistory.class, rowOpens(routines, 1));
		// Launched directly because the stats icon now opens BodyStatsOverview instead of the
		// list.
		ListActivity bodyStats = launch(new Intent(app(), BodyStatsList.class));
		assertEquals(BodyStatsStats.class, rowOpens(bodyStats, 0));
	}

	@Test
	public void gesturesOffHidesTheStrokes() throws Exception
	{
		choosePreferences("gestures", 1);
		// Both screens are opened from the same dashboard, one by the home button and one by the
		// settings icon.
		for (Activity screen : new Activity[] { open(dashboard, R.id.title_home_button), open(dashboard, R.id.settings_icon) })
		{
			assertFalse(((GestureOverlayView) screen.findViewById(R.id.gestures)).isGestureVisible());
		}
	}

	@Test
	public void backupChangeRestoreGivesBackTheBackedUpRows() throws Exception
	{
		// Row 1 is backup and restore. The first restore runs before any backup exists, so the
		// failure toast is expected.
		Activity screen = openRow(openSettings(), 1);
		screen.findViewById(R.id.restoreButton).performClick();
		answerYes();
		assertEquals("Import failed - Database backup file does not exist, cannot import.", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.backupButton).performClick();
		answerYes();
		assertEquals("Export successful!", ShadowToast.getTextOfLatestToast());
		Dbadapter db = db();
		// The count is taken at backup time. If it is 8, inserting Forearms makes 9, and the
		// restore must bring it back to 8.
		int groups = count(db.getAllMuscleGroups());
		db.insertMuscleGroup("Forearms", "", 1);
		db.close();

		screen.findViewById(R.id.restoreButton).performClick();
		answerYes();
		assertEquals("Import successful!", ShadowToast.getTextOfLatestToast());
		// a screen opened now reads through a new Dbadapter
		db = db();
		assertEquals(groups, count(db.getAllMuscleGroups()));
		db.close();
	}

	@Test
	public void helpAndAboutShowTheirTextsAndOpenWhatTheyName() throws Exception
	{
		Settings settings = openSettings();
		// Help row 0 leads to SettingsHelpGestures and row 1 opens the quickstart screen.
		ListActivity help = openRow(settings, 2);
		assertEquals(SettingsHelpGestures.class, rowOpens(help, 0));
		Activity quickstart = openRow(help, 1);
		List<String> texts = visibleTexts(quickstart.getWindow().getDecorView());
		// Passes only if the joined texts contain a space followed by a newline and no literal
		// "[p]". On failure the message prints all the texts.
		assertTrue(texts.toString(), texts.toString().contains(" \n") && !texts.toString().contains("[p]"));
		Activity gestures = open(quickstart, R.id.gesturesButton);
		assertEquals(SettingsHelpGestures.class, gestures.getClass());
		assertTrue(visibleTexts(gestures.getWindow().getDecorView()).contains("Swipe Left"));

		// Row 3 of Settings is the about screen.
		Activity about = openRow(settings, 3);
		texts = visibleTexts(about.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Version 3.0") && !texts.toString().contains("[p]"));
		about.findViewById(R.id.txtWebsite).performClick();
		Intent web = nextStarted(0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.app-site.example"), web.getData());
	}

	@Test
	public void donationsAreAskedOfBillingWhichAnswersUnpaid() throws Exception
	{
		dashboard = startApp();
		Donate donate = open(dashboard, R.id.upgradeIcon);
		// Opening Donate shows a "Cannot connect" dialog, which is cancelled before the three
		// amount buttons are tapped.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Cannot connect", shadowOf(dialog).getTitle().toString());
		dialog.cancel();
		for (int button : new int[] { R.id.donation5, R.id.donation10, R.id.donation20 })
		{
			donate.findViewById(button).performClick();
		}
		idle();
		// After all three amounts are tapped, getItems must still be false.
		assertFalse(SelectedPreferences.getItems(app()));

		donate.findViewById(R.id.emailButton).performClick();
		Intent mail = nextStarted(0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		shadowOf(donate).clickMenuItem(R.id.menuDashboard);
		// The dashboard that the menu item starts still shows the upgrade icon, since nothing was
		// paid.
		assertEquals(View.VISIBLE, launch(nextStarted(0)).findViewById(R.id.upgradeIcon).getVisibility());
	}

	@Test
	public void restoredTransactionsAreRecordedWhereTheyAreRead() throws Exception
	{
		// Donate is opened first. Then an OK response code for a RestoreTransactions request goes
		// straight to BillingResponseHandler.
		open(startApp(), R.id.upgradeIcon);
		// the Market's OK answer to the restore that Donate asks for; the stand-in never sends it
		BillingResponseHandler.responseCodeReceived(new BillingService().new RestoreTransactions(),
				BillingUtil.ResponseCode.RESULT_OK);
		idle();
		// After the OK response, SelectedPreferences.getWooters must read true.
		assertTrue(SelectedPreferences.getWooters(app()));
	}

}
