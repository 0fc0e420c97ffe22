package com.dalvalix.pdo;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The input method service: shows the keyboards of its KeyboardSwitch in a SoftKeyboardView, types
 * what their keys give into the field, and moves a highlight over the keypad with the hard keys.
 */
public abstract class AbstractIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
	/** Keypad places of the hard keys 1-9, *, 0 and #, in that order. */
	private static final int KEYPAD_PLACES[] = { 6, 7, 8, 11, 12, 13, 16, 17, 18, 21, 22, 23 };
	/** Keypad places in a row of the keypad grid. */
	private static final int KEYPAD_COLUMNS = 5;

	protected SoftKeyboardView inputView;
	protected KeyboardSwitch keyboardSwitch;
	protected Editor editor;
	protected boolean hasHardKeyboard;

	protected abstract KeyboardSwitch createKeyboardSwitch(Context context);

	protected abstract Editor createEditor();

	@Override
	public void onCreate() {
		super.onCreate();
		keyboardSwitch = createKeyboardSwitch(this);
		editor = createEditor();
		hasHardKeyboard = getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		hasHardKeyboard = newConfig.keyboard != Configuration.KEYBOARD_NOKEYS;
	}

	@Override
	public void onInitializeInterface() {
		keyboardSwitch.initializeKeyboard(getMaxWidth());
	}

	@Override
	public View onCreateInputView() {
		inputView = (SoftKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
		inputView.setOnKeyboardActionListener(this);
		return inputView;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		keyboardSwitch.onStartInput(attribute.inputType);
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		inputView.setKeyboard(keyboardSwitch.getCurrentKeyboard());
	}

	@Override
	public void onDestroy() {
		keyboardSwitch.unInitializeKeyboard();
		super.onDestroy();
	}

	/**
	 * True when there is no soft keyboard for the hard keys to drive.
	 */
	protected boolean checkHardKeyboardAvailable(SoftKeyboard keyboard) {
		return keyboard == null;
	}

	/**
	 * While a keyboard is shown, the D-pad moves the highlight over its keys and its centre presses
	 * the highlighted key; the keypad keys 1-9, *, 0 and # press the key at their keypad place. A
	 * key taken here is tracked, so that onKeyUp takes its up too.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SoftKeyboard keyboard = (SoftKeyboard) keyboardSwitch.getCurrentKeyboard();
		if (inputView == null || keyboard == null || !inputView.isShown()) {
			return super.onKeyDown(keyCode, event);
		}

		int nKeypadIndex = keyboard.getCurrentKeypadIndex();
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				moveHighlight(keyboard, nKeypadIndex - 1);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				moveHighlight(keyboard, nKeypadIndex + 1);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				moveHighlight(keyboard, nKeypadIndex - KEYPAD_COLUMNS);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				moveHighlight(keyboard, nKeypadIndex + KEYPAD_COLUMNS);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				pressKey(keyboard, nKeypadIndex);
				break;
			default:
				int nPlace = keypadPlace(keyCode);
				if (nPlace < 0 || keyboard.getKeyCode(nPlace) <= SoftKeyboard.KEYCODE_NULL) {
					return super.onKeyDown(keyCode, event);
				}
				pressKey(keyboard, nPlace);
				break;
		}

		inputView.invalidateAllKeys();
		event.startTracking();
		return true;
	}

	private static int keypadPlace(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9)
			return KEYPAD_PLACES[keyCode - KeyEvent.KEYCODE_1];
		if (keyCode == KeyEvent.KEYCODE_STAR)
			return KEYPAD_PLACES[9];
		if (keyCode == KeyEvent.KEYCODE_0)
			return KEYPAD_PLACES[10];
		if (keyCode == KeyEvent.KEYCODE_POUND)
			return KEYPAD_PLACES[11];
		return -1;
	}

	private void moveHighlight(SoftKeyboard keyboard, int nKeypadIndex) {
		int nOldIndex = keyboard.getCurrentKeypadIndex();
		keyboard.unhighlightCurrentKey();
		if (!keyboard.highlightKey(nKeypadIndex)) {
			keyboard.highlightKey(nOldIndex);
		}
	}

	private void pressKey(SoftKeyboard keyboard, int nKeypadIndex) {
		keyboard.pressKey(nKeypadIndex);
		onKey(keyboard.getKeyCode(nKeypadIndex), null);
		keyboard.unPressKey(nKeypadIndex);
	}

	/**
	 * A key of the keyboard view: a keyboard switch, then the editor, then the functional keys,
	 * then the key's own text. A second-level keyboard goes back to the one beneath it once its
	 * key has typed, and big A once goes back to small a.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (keyboardSwitch.onKey(primaryCode)) {
			inputView.setKeyboard(keyboardSwitch.getCurrentKeyboard());
			return;
		}
		if (editor.doCompose(primaryCode)) {
			return;
		}

		InputConnection ic = getCurrentInputConnection();
		switch (primaryCode) {
			case SoftKeyboard.KEYCODE_FUNCTIONAL_BACKSPACE:
				ic.deleteSurroundingText(1, 0);
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_FORWARD_BACKSPACE:
				ic.deleteSurroundingText(0, 1);
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_ENTER:
				sendKeyChar('\n');
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_SPACE:
				sendKeyChar(' ');
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_ARROWS_UP:
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_ARROWS_DOWN:
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_ARROWS_LEFT:
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_ARROWS_RIGHT:
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_EXIT:
				requestHideSelf(0);
				break;
			default:
				SoftKeyboard keyboard = (SoftKeyboard) keyboardSwitch.getCurrentKeyboard();
				String sText = keyboard.getKeyOutputText(keyboard.getKeypadIndexByKeycode(primaryCode));
				if (sText.length() > 0) {
					ic.commitText(sText, 1);
				}
				if (keyboard.is2ndLevelOSD() && keyboardSwitch.onKey(SoftKeyboard.KEYCODE_FUNCTIONAL_RETURN)) {
					inputView.setKeyboard(keyboardSwitch.getCurrentKeyboard());
				}
				if (sText.length() > 0 && ((SoftKeyboard) keyboardSwitch.getCurrentKeyboard()).isShiftBigAOnceThenSmallA()
						&& keyboardSwitch.onKey(SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA)) {
					inputView.setKeyboard(keyboardSwitch.getCurrentKeyboard());
				}
				break;
		}
	}

	@Override
	public void onText(CharSequence text) {
		getCurrentInputConnection().commitText(text, 1);
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
