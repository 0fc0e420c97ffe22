package com.dalvalix.pdo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard.Key;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part, and no more: ZhuyinIME created by Robolectric and bound to a real EditText in
 * an activity, its input view shown below the field, taps on the keys that it shows.
 */
class ImeHost {
	final Activity activity;
	final EditText field;
	final ServiceController<ZhuyinIME> controller;
	final ZhuyinIME ime;
	final KeyEvent.DispatcherState keyState = new KeyEvent.DispatcherState();

	ImeHost(int inputType) {
		ActivityController<Activity> activityController = Robolectric.buildActivity(Activity.class).setup();
		activity = activityController.get();
		field = new EditText(activity);
		field.setInputType(inputType);
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(field);
		activity.setContentView(screen);
		activityController.windowFocusChanged(true);
		field.requestFocus();
		controller = Robolectric.buildService(ZhuyinIME.class).create();
		ime = controller.get();
		EditorInfo editorInfo = new EditorInfo();
		ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(editorInfo), editorInfo);
		// The system shows the input view in a window of its own; here it stands below the field.
		screen.addView(ime.onCreateInputView());
		ime.onStartInputView(editorInfo, false);
		idle();
	}

	SoftKeyboardView view() {
		return ime.inputView;
	}

	SoftKeyboard keyboard() {
		return (SoftKeyboard) view().getKeyboard();
	}

	String text() {
		return field.getText().toString();
	}

	/**
	 * Taps the key with this label, or with this first word of its label ("2" for "2 abc"), on the
	 * keyboard shown: a touch down and up at its centre.
	 */
	void tap(String label) {
		for (Key key : keyboard().getKeys()) {
			if (key.label != null && (label.equals(key.label) || key.label.toString().startsWith(label + " "))) {
				float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
				long now = SystemClock.uptimeMillis();
				view().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view().onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
				idle();
				return;
			}
		}
		throw new IllegalArgumentException("no key " + label);
	}

	void taps(String labels) {
		for (String label : labels.split(" ")) {
			tap(label);
		}
	}

	/** Presses a hard key; returns whether the input method took its down. */
	boolean hardKey(int keyCode) {
		boolean consumed = hardKey(KeyEvent.ACTION_DOWN, keyCode);
		hardKey(KeyEvent.ACTION_UP, keyCode);
		return consumed;
	}

	/** A down or up of a hard key, dispatched as the host does; returns whether the input method took it. */
	boolean hardKey(int action, int keyCode) {
		boolean consumed = new KeyEvent(action, keyCode).dispatch(ime, keyState, ime);
		idle();
		return consumed;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
