package com.CymeRex.Activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.CymeRex.R;

/**
 * The preferences screen, built from res/xml/preferences.xml. Each choice is stored as a string
 * in the default SharedPreferences, where SelectedPreferences reads it.
 */
public class SettingsPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
