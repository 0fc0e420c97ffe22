package com.dalvalix.pdo;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	@Test
	public void choosingQwertyMakesTheEnglishKeyboardQwerty() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListPreference layout = (ListPreference) settings.findPreference(settings.getString(R.string.prefs_english_kb_type));
		assertEquals("0", layout.getValue());
		layout.setValue(layout.getEntryValues()[1].toString());

		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
		assertEquals(R.xml.qwerty_smalla, host.keyboard().id);
		host.taps("2 y");
		assertEquals("y", host.text());
		host.taps("Shift ABC 9 M");
		assertEquals(R.xml.qwerty_biga, host.keyboard().id);
		assertEquals("yM", host.text());
	}
}
