package com.dalvalix.pdo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The input method's settings: the English keyboard layout (prefs_english_kb_type).
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
