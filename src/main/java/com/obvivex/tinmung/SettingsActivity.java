package com.obvivex.tinmung;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Daily-verse and shuffle check boxes, saved in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
