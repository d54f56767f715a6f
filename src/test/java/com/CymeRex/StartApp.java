package com.CymeRex;

import android.app.Activity;

import java.io.File;

import org.junit.Test;

/**
 * The start command (see README): launches the app as a phone does, prints the screen that shows
 * with its visible texts, and saves a screenshot under target/. Left out of the test run.
 */
public class StartApp extends AppTest
{

	@Test
	public void start() throws Exception
	{
		Activity screen = startApp();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : visibleTexts(screen.getWindow().getDecorView()))
		{
			System.out.println("  " + text);
		}
		File shot = screenshot(screen, "start-" + screen.getClass().getSimpleName());
		System.out.println("Screenshot: " + shot.getPath());
	}

}
