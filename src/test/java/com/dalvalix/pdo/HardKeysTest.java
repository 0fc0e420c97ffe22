package com.dalvalix.pdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HardKeysTest {
	private static SoftKeyboard.SoftKey key(SoftKeyboard keyboard, int nKeypadIndex) {
		for (android.inputmethodservice.Keyboard.Key key : keyboard.getKeys()) {
			if (((SoftKeyboard.SoftKey) key).m_nKeypadIndex == nKeypadIndex) {
				return (SoftKeyboard.SoftKey) key;
			}
		}
		return null;
	}

	@Test
	public void keyUpGoesWhereItsDownWent() {
		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
		assertFalse(host.hardKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertFalse(host.hardKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertTrue(host.hardKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
		assertTrue(host.hardKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4));

		// Back while the system shows the keyboard: the base handler takes its down and its up,
		// which hides the keyboard. Robolectric can't add the keyboard's window, after the state
		// that back reads is set.
		try {
			host.ime.showWindow(true);
		} catch (IllegalStateException noWindowToken) {
		}
		assertTrue(host.hardKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.hardKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void dpadMovesTheHighlightAndItsCentreTypes() {
		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
		host.tap("4");
		SoftKeyboard panel = host.keyboard();
		assertTrue(host.hardKey(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(7, panel.getCurrentKeypadIndex());
		assertTrue(host.hardKey(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(8, panel.getCurrentKeypadIndex());
		assertSame(key(panel, 8).icon_located, key(panel, 8).icon);
		assertSame(key(panel, 7).icon_normal, key(panel, 7).icon);

		// Nothing to highlight to the right or above: the highlight stays.
		host.hardKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.hardKey(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(8, panel.getCurrentKeypadIndex());
		assertSame(key(panel, 8).icon_located, key(panel, 8).icon);

		assertTrue(host.hardKey(KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("i", host.text());
		assertEquals(R.xml.english_smalla, host.keyboard().id);
		assertSame(key(panel, 8).icon_normal, key(panel, 8).icon);
	}

	@Test
	public void keypadKeysPressTheKeyAtTheirPlace() {
		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
		assertTrue(host.hardKey(KeyEvent.KEYCODE_4));
		assertEquals(R.xml.keyboard_eng_smalla_4_keyboard, host.keyboard().id);
		assertTrue(host.hardKey(KeyEvent.KEYCODE_2));
		assertEquals("h", host.text());
		assertTrue(host.hardKey(KeyEvent.KEYCODE_POUND));
		assertEquals(R.xml.keyboard_eng_smalla_numbersign_keyboard, host.keyboard().id);
		// An empty key at the place of 5 on the # panel, and no place for a letter key.
		assertFalse(host.hardKey(KeyEvent.KEYCODE_5));
		assertFalse(host.hardKey(KeyEvent.KEYCODE_A));
		assertEquals(R.xml.keyboard_eng_smalla_numbersign_keyboard, host.keyboard().id);
		assertTrue(host.hardKey(KeyEvent.KEYCODE_8));
		assertEquals(R.xml.english_smalla, host.keyboard().id);
	}

	@Test
	@Config(qualifiers = "qwerty")
	public void hardKeyboardWithoutSoftKeyboardTakesTheKey() {
		ZhuyinIME ime = Robolectric.buildService(ZhuyinIME.class).create().get();
		assertNull(ime.keyboardSwitch.getCurrentKeyboard());
		assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		ImeHost host = new ImeHost(InputType.TYPE_CLASS_TEXT);
		assertTrue(host.hardKey(KeyEvent.KEYCODE_6));
		assertEquals(R.xml.keyboard_eng_smalla_6_keyboard, host.keyboard().id);
	}
}
