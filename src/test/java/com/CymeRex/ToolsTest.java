package com.CymeRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.CymeRex.Activities.Tools;
import com.CymeRex.Activities.ToolsStopwatch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The tools, each opened from the app's start: Dashboard, then Tools, then the tool's button. */
public class ToolsTest extends AppTest
{

	private Tools tools;

	/** Opens Tools from the Dashboard (once) and then the tool behind the button. */
	private Activity open(int button) throws Exception
	{
		if (tools == null)
		{
			startApp().findViewById(R.id.tools_icon).performClick();
			tools = launch(nextStarted(1000));
		}
		tools.findViewById(button).performClick();
		return launch(nextStarted(1000));
	}

	private void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		idle();
	}

	/** The rows of a plate loader table, as "drawable name:left/right" plates per side. */
	private List<String> plates(View table)
	{
		List<String> rows = new ArrayList<String>();
		LinearLayout t = (LinearLayout) table;
		for (int i = 0; i < t.getChildCount(); i++)
		{
			if (t.getChildAt(i) instanceof TableRow && ((TableRow) t.getChildAt(i)).getChildAt(0) instanceof ImageView)
			{
				TableRow r = (TableRow) t.getChildAt(i);
				int res = shadowOf(((ImageView) r.getChildAt(0)).getDrawable()).getCreatedFromResId();
				rows.add(app().getResources().getResourceEntryName(res) + ":" + ((TextView) r.getChildAt(1)).getText().toString().trim()
						+ "/" + ((TextView) r.getChildAt(2)).getText().toString().trim());
			}
		}
		return rows;
	}

	@Test
	public void wilksScoreForMenInKgAndWomenInLbs() throws Exception
	{
		Activity wilks = open(R.id.wilks_button);
		type(wilks, R.id.bodyWeight, "100");
		type(wilks, R.id.liftWeight, "200");
		click(wilks, R.id.mens_calculate);
		// 500 * 200 / (men's polynomial at 100 kg = 821.57)
		assertEquals("121.72", text(wilks, R.id.wilksValue));

		click(wilks, R.id.radioWeightLbs);
		click(wilks, R.id.radioLiftLbs);
		type(wilks, R.id.bodyWeight, "132");
		type(wilks, R.id.liftWeight, "220");
		click(wilks, R.id.womens_calculate);
		// 132 lbs = 59.874 kg, 220 lbs = 99.790 kg: 500 * 99.790 / (women's polynomial at 59.874 kg)
		assertEquals("111.44", text(wilks, R.id.wilksValue));
	}

	@Test
	public void plateLoaderPlatesPerSideAfterBarAndCollars() throws Exception
	{
		Activity loader = open(R.id.plateloader_button);
		type(loader, R.id.weight, "235");
		type(loader, R.id.barWeight, "45");
		type(loader, R.id.collarWeight, "5");
		click(loader, R.id.calculate);
		// 235 - 45 - 5 = 185 lbs of plates: 2 x 45 and 1 x 2.5 on each side
		LinearLayout results = (LinearLayout) loader.findViewById(R.id.calclayout);
		assertEquals(1, results.getChildCount());
		assertEquals(" 235.0Lbs", ((TextView) ((LinearLayout) results.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(Arrays.asList("plate_45lbs:2/2", "plate_2halflbs:1/1"), plates(results.getChildAt(0)));

		// kg plates that the bar and collars outweigh, then pound plates again: the old pound rows go
		click(loader, R.id.radioPlateKG);
		type(loader, R.id.weight, "10");
		click(loader, R.id.calculate);
		click(loader, R.id.radioPlateLbs);
		type(loader, R.id.weight, "235");
		click(loader, R.id.calculate);
		assertEquals(Arrays.asList("plate_45lbs:2/2", "plate_2halflbs:1/1"), plates(results.getChildAt(0)));
	}

	@Test
	public void plateLoaderInKgByPreferenceShowsTheNearestLoads() throws Exception
	{
		SelectedPreferences.getPreferences(app()).edit().putString("weight", "kg").commit();
		Activity loader = open(R.id.plateloader_button);
		for (int id : new int[] { R.id.radioWeightKG, R.id.radioPlateKG, R.id.radioBarKG, R.id.radioCollarKG })
		{
			assertTrue(((RadioButton) loader.findViewById(id)).isChecked());
		}
		type(loader, R.id.weight, "100.3");
		type(loader, R.id.barWeight, "20");
		click(loader, R.id.calculate);
		// 80.3 kg of plates: pairs make 80 kg (2 x 25, 2 x 15) with 0.3 kg left; the next load up is
		// 80.5 kg (2 x 25, 2 x 15, 2 x 0.25)
		LinearLayout results = (LinearLayout) loader.findViewById(R.id.calclayout);
		assertEquals(2, results.getChildCount());
		List<String> below = visibleTexts(results.getChildAt(0));
		assertTrue(below.toString(), below.contains(" The closest plate loads to your desired weight are 80.0KG and 80.5KG."));
		assertTrue(below.toString(), below.contains("Weight left over: 0.3KG"));
		assertEquals(Arrays.asList("plate_25kg:1/1", "plate_15kg:1/1"), plates(results.getChildAt(0)));
		assertTrue(visibleTexts(results.getChildAt(1)).contains(" 80.5KG"));
		assertEquals(Arrays.asList("plate_25kg:1/1", "plate_15kg:1/1", "plate_quarterkg:1/1"), plates(results.getChildAt(1)));
	}

	@Test
	public void totalerAddsTheThreeLifts() throws Exception
	{
		Activity totaler = open(R.id.totaler_button);
		type(totaler, R.id.benchEntry, "100.5");
		type(totaler, R.id.squatEntry, "150");
		type(totaler, R.id.deadliftEntry, "200.25");
		click(totaler, R.id.calculate);
		assertEquals("450.75", text(totaler, R.id.total));
	}

	@Test
	public void converterBetweenKgLbsAndStone() throws Exception
	{
		Activity converter = open(R.id.converter_button);
		type(converter, R.id.convertWeight, "100");
		click(converter, R.id.calculate);
		// 100 kg * 2.20462262 lbs/kg
		assertEquals("220.46 Lbs", text(converter, R.id.convertedWeight));

		click(converter, R.id.radioStone);
		click(converter, R.id.radioConvertKG);
		type(converter, R.id.convertWeight, "10");
		click(converter, R.id.calculate);
		// 10 stone * 14 lbs * 0.45359237 kg/lb
		assertEquals("63.5 KG", text(converter, R.id.convertedWeight));

		click(converter, R.id.radioLbs);
		click(converter, R.id.radioConvertStone);
		type(converter, R.id.convertWeight, "28");
		click(converter, R.id.calculate);
		assertEquals("2 Stone", text(converter, R.id.convertedWeight));
	}

	@Test
	public void oneRepMaxByEpleyAndBrzycki() throws Exception
	{
		Activity maxfinder = open(R.id.onerepmax_button);
		type(maxfinder, R.id.reps, "5");
		type(maxfinder, R.id.weight, "100");
		click(maxfinder, R.id.calculate);
		// Epley 100 * (1 + 5/30), Brzycki 100 * 36 / (37 - 5)
		assertEquals("116.67", text(maxfinder, R.id.onerepmax));
		assertEquals("112.5", text(maxfinder, R.id.onerepmaxbr));
	}

	@Test
	public void bmiFromWeightAndHeightInTheirUnits() throws Exception
	{
		Activity bmi = open(R.id.bmi_button);
		// The default units are lbs and inches: 154 lbs = 69.85 kg, 69 in = 1.7526 m
		type(bmi, R.id.bodyWeight, "154");
		type(bmi, R.id.height, "69");
		click(bmi, R.id.calculate);
		assertEquals("22.7", text(bmi, R.id.BMI));

		click(bmi, R.id.radioWeightKG);
		click(bmi, R.id.radioHeightCm);
		type(bmi, R.id.bodyWeight, "70");
		type(bmi, R.id.height, "175");
		click(bmi, R.id.calculate);
		// 70 / 1.75^2
		assertEquals("22.9", text(bmi, R.id.BMI));
	}

	@Test
	public void missingInputsAreRefusedWithTheCodesMessages() throws Exception
	{
		Activity wilks = open(R.id.wilks_button);
		type(wilks, R.id.liftWeight, "200");
		click(wilks, R.id.mens_calculate);
		assertEquals("You must enter a Body Weight!", dialogMessage());
		type(wilks, R.id.bodyWeight, "100");
		type(wilks, R.id.liftWeight, "");
		click(wilks, R.id.womens_calculate);
		assertEquals("You must enter a Weight!", dialogMessage());
		assertEquals("", text(wilks, R.id.wilksValue));
		// a lone "." is not a number either
		type(wilks, R.id.bodyWeight, ".");
		type(wilks, R.id.liftWeight, "200");
		click(wilks, R.id.mens_calculate);
		assertEquals("You must enter a valid Body Weight!", dialogMessage());
		assertEquals("", text(wilks, R.id.wilksValue));

		Activity loader = open(R.id.plateloader_button);
		type(loader, R.id.barWeight, "45");
		click(loader, R.id.calculate);
		assertEquals("You must enter total weight.", dialogMessage());
		assertEquals(0, ((LinearLayout) loader.findViewById(R.id.calclayout)).getChildCount());

		Activity converter = open(R.id.converter_button);
		click(converter, R.id.calculate);
		assertEquals("Please enter a weight.", dialogMessage());
		assertEquals("", text(converter, R.id.convertedWeight));

		Activity maxfinder = open(R.id.onerepmax_button);
		click(maxfinder, R.id.calculate);
		assertEquals("Please enter Reps and Weight.", dialogMessage());
		type(maxfinder, R.id.weight, "100");
		click(maxfinder, R.id.calculate);
		assertEquals("Please enter Reps.", dialogMessage());
		type(maxfinder, R.id.weight, "");
		type(maxfinder, R.id.reps, "5");
		click(maxfinder, R.id.calculate);
		assertEquals("Please enter a weight", dialogMessage());
		assertEquals("", text(maxfinder, R.id.onerepmax));
	}

	/** Opens the stopwatch from Tools, keeping its controller so that the screen can be left. */
	private ActivityController<ToolsStopwatch> openStopwatch() throws Exception
	{
		tools.findViewById(R.id.stopwatch_button).performClick();
		Intent intent = nextStarted(1000);
		assertEquals(ToolsStopwatch.class.getName(), intent.getComponent().getClassName());
		ActivityController<ToolsStopwatch> screen = Robolectric.buildActivity(ToolsStopwatch.class, intent).setup();
		idle();
		return screen;
	}

	/** Lets time pass in steps of a tenth of a second, so that the chronometer ticks on time. */
	private static void pass(int tenths)
	{
		for (int i = 0; i < tenths; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * The time the watch shows after the given seconds and half a second more: the half second
	 * keeps the reading clear of the tick that turns the display over.
	 */
	private static String shownAfter(Activity watch, int seconds)
	{
		pass(seconds * 10 + 5);
		return text(watch, R.id.txtTimeDisplay);
	}

	@Test
	public void stopwatchStartStopResetAndTimeKeptAcrossVisits() throws Exception
	{
		startApp().findViewById(R.id.tools_icon).performClick();
		tools = launch(nextStarted(1000));
		// The phone has slept since it booted, so its realtime clock runs an hour ahead of uptime.
		ShadowSystemClock.simulateDeepSleep(Duration.ofHours(1));

		// A watch never stopped runs from its first opening
		ActivityController<ToolsStopwatch> screen = openStopwatch();
		ToolsStopwatch watch = screen.get();
		assertEquals("00:00:05", shownAfter(watch, 5));
		click(watch, R.id.stopButton);
		assertEquals("00:00:05", shownAfter(watch, 10));
		click(watch, R.id.startButton);
		assertEquals("00:00:08", shownAfter(watch, 3));

		// Left running for a minute: the time away is counted
		screen.pause().stop().destroy();
		pass(600);
		screen = openStopwatch();
		watch = screen.get();
		assertEquals("00:01:08", text(watch, R.id.txtTimeDisplay));

		// Left stopped: the stopped time is shown again and stays
		click(watch, R.id.stopButton);
		screen.pause().stop().destroy();
		pass(300);
		screen = openStopwatch();
		watch = screen.get();
		assertEquals("00:01:08", shownAfter(watch, 5));

		click(watch, R.id.reset_button);
		assertEquals("00:00:00", text(watch, R.id.txtTimeDisplay));
		click(watch, R.id.startButton);
		assertEquals("00:00:02", shownAfter(watch, 2));

		// Start again while running keeps the time, not the time of the last stop; a pause and a
		// return keep it running
		click(watch, R.id.stopButton);
		click(watch, R.id.startButton);
		assertEquals("00:00:03", shownAfter(watch, 1));
		click(watch, R.id.startButton);
		assertEquals("00:00:04", shownAfter(watch, 1));
		screen.pause();
		pass(25);
		screen.resume();
		assertEquals("00:00:08", shownAfter(watch, 1));
	}

}
