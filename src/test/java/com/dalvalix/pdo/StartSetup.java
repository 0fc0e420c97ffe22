package com.dalvalix.pdo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the setup screen in Robolectric, its host here, with ZhuyinIME and one other input method
 * enabled and ZhuyinIME the default; prints both fields, clicks each button and prints what it
 * started, and writes target/setup.png of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSetup {
	static final InputMethodInfo ZHUYIN = new InputMethodInfo("com.dalvalix.pdo", ZhuyinIME.class.getName(),
			"Zhuyin Keypad", SettingsActivity.class.getName());
	static final InputMethodInfo OTHER = new InputMethodInfo("com.example.other", "com.example.other.OtherIME",
			"Other keyboard", null);

	/** The host's part: the enabled input methods and the default one. */
	static void enable(InputMethodInfo defaultMethod, InputMethodInfo... enabled) {
		InputMethodManager imm = RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
		shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(enabled));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD, defaultMethod.getId());
	}

	static View button(Activity activity, int n) {
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return screen.getChildAt(3 + n);
	}

	@Test
	public void start() throws Exception {
		enable(ZHUYIN, OTHER, ZHUYIN);
		Activity activity = Robolectric.buildActivity(ShortcutCreatorActivity.class).setup().get();
		System.out.println("enabled: " + ((EditText) activity.findViewById(R.id.editText3)).getText());
		System.out.println("default: " + ((EditText) activity.findViewById(R.id.editText4)).getText());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			System.out.println("broadcast: " + sent.getAction());
		}

		button(activity, 1).performClick();
		System.out.println("button 1 started: " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		button(activity, 2).performClick();
		System.out.println("button 2 showed the input method picker: " + (PickerShadow.shown == 1));

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/setup.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/setup.png");
	}
}
