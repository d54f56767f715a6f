package com.CymeRex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app in Robolectric as a phone runs it: the launcher activity from the manifest, the
 * intents that each screen starts, and the background tasks that the screens start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest
{

	protected Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity, lets the splash time pass and opens the screen it starts. */
	protected Activity startApp() throws Exception
	{
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		launch(launch);
		Activity dashboard = launch(nextStarted(5000));
		waitFor(this::loadedDefaults, 10000);
		return dashboard;
	}

	private boolean loadedDefaults()
	{
		Dbadapter db = new Dbadapter(app()).open();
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
		T activity = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return activity;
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

	/** The texts of the text views and buttons that are shown. */
	protected static List<String> visibleTexts(View view)
	{
		List<String> texts = new ArrayList<String>();
		if (!view.isShown())
		{
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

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
