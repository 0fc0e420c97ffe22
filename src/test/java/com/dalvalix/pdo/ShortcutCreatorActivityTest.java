package com.dalvalix.pdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class ShortcutCreatorActivityTest {
	private static String field(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLaunchAddsTheHomeShortcutOnce() {
		Robolectric.buildActivity(ShortcutCreatorActivity.class).setup();
		Robolectric.buildActivity(ShortcutCreatorActivity.class).setup();

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("Zhuyin Keypad", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ShortcutCreatorActivity.class.getName(), shortcut.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
	}

	@Test
	public void listsTheEnabledAndDefaultMethodsAndRefreshes() {
		StartSetup.enable(StartSetup.ZHUYIN, StartSetup.OTHER, StartSetup.ZHUYIN);
		ActivityController<ShortcutCreatorActivity> controller = Robolectric.buildActivity(ShortcutCreatorActivity.class).setup();
		Activity activity = controller.get();
		assertEquals("\nOther keyboard\nZhuyin Keypad", field(activity, R.id.editText3));
		assertEquals("\nZhuyin Keypad", field(activity, R.id.editText4));

		StartSetup.enable(StartSetup.OTHER, StartSetup.OTHER);
		controller.pause().resume();
		assertEquals("\nOther keyboard", field(activity, R.id.editText3));
		assertEquals("\nOther keyboard", field(activity, R.id.editText4));

		// A default that is not enabled leaves the field blank; focus refreshes it.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, StartSetup.ZHUYIN.getId());
		controller.windowFocusChanged(true);
		assertEquals("", field(activity, R.id.editText4));
	}

	@Test
	public void buttonsOpenTheSettingsAndThePicker() {
		PickerShadow.shown = 0;
		Activity activity = Robolectric.buildActivity(ShortcutCreatorActivity.class).setup().get();
		StartSetup.button(activity, 1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started.getAction());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

		StartSetup.button(activity, 2).performClick();
		assertEquals(1, PickerShadow.shown);
	}
}
