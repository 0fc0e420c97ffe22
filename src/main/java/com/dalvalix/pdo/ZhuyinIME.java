/*
 * Input method service built on AbstractIME, which gets its KeyboardSwitch and a ZhuyinEditor from
 * the two factory methods here. The status-bar language icon is shown again from keyboardSwitch
 * when input starts and after configuration changes. Keys mostly go to the base class; with a hard
 * keyboard whose current layout passes checkHardKeyboardAvailable, a key down is only tracked and
 * reported handled, and onKeyUp then reports the matching up handled too.
 */
package com.dalvalix.pdo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

public class ZhuyinIME extends AbstractIME {
	/**
	 * Doubles as the log tag; it is the class's fully qualified name, the same string
	 * ShortcutCreatorActivity matches as SERVICE_NAME.
	 */
	public static final String ZhuyinIME = "com.dalvalix.pdo.ZhuyinIME";

	@Override
	protected KeyboardSwitch createKeyboardSwitch(Context context) {
		return new KeyboardSwitch(context);
	}

	@Override
	protected Editor createEditor() {
		return new ZhuyinEditor();
	}

	@Override
	public void onCreate() {
		Log.i(ZhuyinIME,
				" @@@@@@@@@@@@@@ -> ZhuyinIME::onCreate @@@@@@@@@@@@@@ ");

		super.onCreate();

		Log.i(ZhuyinIME, " metrics.density=" + getResources().getDisplayMetrics().density);
		Log.i(ZhuyinIME, " metrics.densityDpi=" + getResources().getDisplayMetrics().densityDpi);
		Log.i(ZhuyinIME, " metrics.scaledDensity=" + getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);

		// Read after the base class has handled the start, and likewise the configuration change
		// below, so the icon follows the keyboard state it leaves.
		showStatusIcon(keyboardSwitch.getLanguageIcon());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		showStatusIcon(keyboardSwitch.getLanguageIcon());
	}


	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyLongPress [keyCode:" + keyCode + "] @@@@@@@@@@@@@@ ");

		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyMultiple [keyCode:" + keyCode + "] @@@@@@@@@@@@@@ ");

		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyUp [keyCode:" + keyCode + "] @@@@@@@@@@@@@@ ");

		// The base handler takes back, which hides a shown keyboard. Any other key up is consumed
		// only when its down was, which onKeyDown marks by tracking the event.
		return super.onKeyUp(keyCode, event) || (event.isTracking() && !event.isCanceled());
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown" + " [keyCode:" + keyCode + "] @@@@@@@@@@@@@@ ");
		
		// Stays true only on the tracked path; the other paths return the base class's answer.
		boolean ret = true;
		
		if (hasHardKeyboard) {
			Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown hasHardKeyboard @@@@@@@@@@@@@@ ");
			// The cast requires the current keyboard to be a SoftKeyboard;
			// checkHardKeyboardAvailable decides from it whether the base class sees the key.
			SoftKeyboard sKB = (SoftKeyboard) keyboardSwitch.getCurrentKeyboard();
			if (!checkHardKeyboardAvailable(sKB)) {
				Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown !checkHardKeyboardAvailable @@@@@@@@@@@@@@ ");
				Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown call super.onKeyDown @@@@@@@@@@@@@@ ");
				ret = super.onKeyDown(keyCode, event);
			} else {
				Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown checkHardKeyboardAvailable @@@@@@@@@@@@@@ ");
				Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown do nothing @@@@@@@@@@@@@@ ");
				// Tracking lets onKeyLongPress fire and makes event.isTracking() true on the
				// matching up, so both down and up are reported handled while the down never
				// reaches the base handler.
				event.startTracking();
			}
		} else {
			Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown !hasHardKeyboard @@@@@@@@@@@@@@ ");
			Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown call super.onKeyDown @@@@@@@@@@@@@@ ");
			ret = super.onKeyDown(keyCode, event);
		}
		
		Log.i(ZhuyinIME, " @@@@@@@@@@@@@@ -> ZhuyinIME::onKeyDown ret=" + ret);

		return ret;
	}

}
