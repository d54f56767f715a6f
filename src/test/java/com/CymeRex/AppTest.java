package com.CymeRex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric as a phone runs it: the launcher activity from the manifest, the
 * intents that each screen starts, and the background tasks that the screens start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest
{
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	protected Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the manifest's launcher activity, lets the splash time pass and opens the screen it
	 * starts, then waits for the first start's load of the default data. The load copies the
	 * database file over, so the database is opened only once the load is done (its progress
	 * dialog shown and dismissed): a connection opened during the copy reads a half-written file,
	 * which is then recreated empty or left corrupt. The waits are long enough for a loaded machine.
	 */
	protected Activity startApp() throws Exception
	{
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		launch(launch);
		Activity dashboard = launch(nextStarted(30000));
		waitFor(() -> dashboard.getPreferences(Activity.MODE_PRIVATE).getBoolean("isDatabaseUpdated", false)
				&& (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()), 60000);
		if (!loadedDefaults())
		{
			throw new AssertionError("the default data is not loaded");
		}
		return dashboard;
	}

	private boolean loadedDefaults()
	{
		Dbadapter db = db();
		android.database.Cursor c = db.hasBeenOpenedCheck();
		boolean done = c.moveToFirst() && c.getInt(c.getColumnIndex("isFirstOpening")) == 5;
		c.close();
		db.close();
		return done;
	}

	/** Starts the activity that an intent names, as the system would, and runs it to the resumed state. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) throws Exception
	{
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/**
	 * Leaves a launched screen for another one and comes back to it: the system stops it and
	 * restarts it. A phone deactivates each cursor that the screen manages at the stop and
	 * requeries it at the restart, throwing for one that was closed; Robolectric only lists them,
	 * so this does the same here.
	 */
	protected void leaveAndReturn(Activity screen)
	{
		ActivityController<?> controller = controllers.get(screen);
		controller.pause().stop();
		List<Cursor> managed = new ArrayList<Cursor>(shadowOf(screen).getManagedCursors());
		for (Cursor c : managed)
		{
			c.deactivate();
		}
		for (Cursor c : managed)
		{
			if (!c.requery())
			{
				throw new IllegalStateException("trying to requery an already closed cursor " + c);
			}
		}
		controller.restart().resume();
		idle();
	}

	/** How many cursors the screen has the system manage: each stays open until it is released or the screen ends. */
	protected static int managedCursors(Activity screen)
	{
		return shadowOf(screen).getManagedCursors().size();
	}

	/** The next intent that the app started, waiting for background threads up to timeoutMs. */
	protected Intent nextStarted(long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (true)
		{
			idle();
			Intent i = shadowOf(app()).getNextStartedActivity();
			if (i != null || System.currentTimeMillis() > end)
			{
				return i;
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	protected void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (true)
		{
			idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	protected void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---------------------------------------------------------------- views

	/** The texts of the text views and buttons that are shown. */
	protected static List<String> visibleTexts(View view)
	{
		return texts(view, View::isShown, false);
	}

	/** All texts of a view tree, shown or not (toasts and popups are not attached to a window). */
	protected static List<String> allTexts(View view)
	{
		return texts(view, v -> true, false);
	}

	/**
	 * The texts of the views of a tree that are VISIBLE, attached to a window or not (as an adapter
	 * makes them); empty texts too when empty is true.
	 */
	protected static List<String> texts(View view, boolean empty)
	{
		return texts(view, v -> v.getVisibility() == View.VISIBLE, empty);
	}

	/** The texts of a view tree, leaving out the views that do not show and their children. */
	private static List<String> texts(View view, Predicate<View> shows, boolean empty)
	{
		List<String> texts = new ArrayList<String>();
		if (!shows.test(view))
		{
			return texts;
		}
		if (view instanceof TextView && (empty || ((TextView) view).getText().length() > 0))
		{
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), shows, empty));
			}
		}
		return texts;
	}

	protected static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The message of the latest alert dialog. */
	protected static String dialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Clicks the positive button of the latest alert dialog. */
	protected void answerYes()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Clicks the item with the title in the latest popup (quick actions, entry options). */
	protected void clickPopupItem(String title)
	{
		ViewGroup tracks = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++)
		{
			if (title.equals(text(tracks.getChildAt(i), R.id.title)))
			{
				tracks.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no popup item " + title);
	}

	/** The entry options popup of a log screen, then its item with the title. */
	protected void entryOption(Activity log, String title)
	{
		log.findViewById(R.id.entryOptions).performClick();
		clickPopupItem(title);
	}

	/**
	 * Taps a date view and, in the calendar picker that opens, goes monthsBack months back (forward
	 * when negative) and taps the day. Returns the day, month and year of the tapped cell.
	 */
	protected int[] pickDate(View dateView, int monthsBack, int day)
	{
		dateView.performClick();
		idle();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (int i = 0; i < Math.abs(monthsBack); i++)
		{
			picker.findViewById(monthsBack > 0 ? R.id.prevMonth : R.id.nextMonth).performClick();
		}
		// the day's cell of the month that the picker's title shows, as the month grid's adapter makes
		// it, from whichever grid holds the month (Robolectric's shadow of the switcher keeps its own
		// shown child, so the picker's getNextView does not follow it here)
		String[] shown = text(picker, R.id.currentMonth).split(" ");
		String cell = day + "-WHITE-" + Arrays.asList(CalendarPicker.months).indexOf(shown[0]) + "-" + shown[1];
		ViewSwitcher months = (ViewSwitcher) picker.findViewById(R.id.monthSwitcher);
		for (int g = 0; g < months.getChildCount(); g++)
		{
			GridView grid = (GridView) months.getChildAt(g);
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			{
				if (cell.equals(grid.getAdapter().getItem(i)))
				{
					View picked = grid.getAdapter().getView(i, null, grid).findViewById(R.id.calendar_day_gridcell);
					String[] dayMonthYear = ((String) picked.getTag()).split("-");
					picked.performClick();
					idle();
					return new int[] { Integer.parseInt(dayMonthYear[0]), Integer.parseInt(dayMonthYear[1]), Integer.parseInt(dayMonthYear[2]) };
				}
			}
		}
		throw new AssertionError("no day " + cell + " in the calendar");
	}

	// ---------------------------------------------------------------- the database

	protected Dbadapter db()
	{
		return new Dbadapter(app()).open();
	}

	/** The number of rows of a cursor, which it closes. */
	protected static int count(Cursor c)
	{
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The _id of the cursor's first row whose column holds the name; closes the cursor. */
	protected static long idOf(Cursor c, String column, String name)
	{
		try
		{
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				if (name.equals(c.getString(c.getColumnIndex(column))))
				{
					return c.getLong(c.getColumnIndex("_id"));
				}
			}
			throw new AssertionError("no " + name);
		}
		finally
		{
			c.close();
		}
	}

	/** A column of the cursor's row: a float as Java prints it, any other value as its string. */
	protected static String value(Cursor c, String column)
	{
		int i = c.getColumnIndex(column);
		return c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(c.getFloat(i)) : c.getString(i);
	}

	/** The rows of a cursor as "column=value" pairs of the named columns, values as value() gives them. */
	protected static List<String> rows(Cursor c, String... columns)
	{
		return rows(c, " ", (row, column) -> column + "=" + value(row, column), columns);
	}

	/** The rows of a cursor, which it closes, each the cells of the named columns joined with separator. */
	protected static List<String> rows(Cursor c, String separator, BiFunction<Cursor, String, String> cell, String... columns)
	{
		List<String> rows = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			StringBuilder row = new StringBuilder();
			for (String column : columns)
			{
				row.append(row.length() > 0 ? separator : "").append(cell.apply(c, column));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	// ---------------------------------------------------------------- screenshots

	/** Draws the activity's window into target/NAME.png. */
	protected static File screenshot(Activity activity, String name) throws Exception
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

}
