package com.dalvalix.pdo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSwitchTest {
	@Test
	public void blindTypingIsSetUnsetAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		KeyboardSwitch keyboardSwitch = new KeyboardSwitch(context);
		assertFalse(keyboardSwitch.isBlindTypingModePrefSetting());
		keyboardSwitch.setBlindTypingModePrefSetting();
		assertTrue(keyboardSwitch.isBlindTypingModePrefSetting());
		keyboardSwitch.setUnBlindTypingModePrefSetting();
		assertFalse(keyboardSwitch.isBlindTypingModePrefSetting());

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(context.getString(R.string.prefs_blind_typing_type), "2").commit();
		assertTrue(keyboardSwitch.isBlindTypingModePrefSetting());
	}
}
