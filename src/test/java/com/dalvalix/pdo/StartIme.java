package com.dalvalix.pdo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.KeyEvent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the input method in Robolectric, its host here, and taps the keys named in -Dtaps
 * (space-separated labels, or first words of labels, of the keys shown, or KEYCODE_... for a
 * hard key), printing the field and the keyboard after each; at the end it writes target/ime.png
 * of the input view. The README shows a run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartIme {
	@Test
	public void start() throws Exception {
		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		System.out.println("shown: " + name(host.keyboard().id));
		String taps = System.getProperty("taps", "");
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(" ")) {
			if (tap.startsWith("KEYCODE_")) {
				host.hardKey(KeyEvent.keyCodeFromString(tap));
			} else {
				host.tap(tap);
			}
			System.out.println("[" + tap + "] field: \"" + host.text() + "\"  shown: " + name(host.keyboard().id));
		}
		SoftKeyboardView view = host.view();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/ime.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/ime.png");
	}

	private static String name(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}
}
