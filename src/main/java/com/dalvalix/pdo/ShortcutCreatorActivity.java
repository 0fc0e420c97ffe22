/*
 * Shows which input methods are enabled and which one is the current default, and lets the user
 * open the system input-method settings or picker. On first launch, detected by a missing or false
 * preference flag, it broadcasts a launcher request for a home-screen shortcut back to itself and
 * stores the flag so the request is not repeated; later launches only log state. The text fields
 * are refilled on create, on resume and, for the default, on regaining focus.
 */
package com.dalvalix.pdo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ShortcutCreatorActivity extends Activity {
	/**
	 * Compared case-insensitively with each enabled input method's service name; it is the fully
	 * qualified name of ZhuyinIME in this package.
	 */
	private static final String SERVICE_NAME = "com.dalvalix.pdo.ZhuyinIME";

	private EditText enabledInputMethodListEditText;
	private EditText defaultInputMethodEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate @@@@@@@@@@@@@@ ");

		setContentView(R.layout.shortcutcreatoractivity);

		// Looked up after setContentView and before the list methods below, which write into both
		// fields.
		enabledInputMethodListEditText = findViewById(R.id.editText3);
		defaultInputMethodEditText = findViewById(R.id.editText4);

		SharedPreferences prefs = getSharedPreferences("ShortCutPrefs",
				MODE_PRIVATE);
		// A missing key reads as false, so a fresh install or cleared data counts as first run;
		// once true is committed, every later create takes the else branch.
		if (prefs.getBoolean("isPDOFirstTime", false) == false) {
			addShortcut();

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isPDOFirstTime", true);
			editor.commit();
		} else {
			PackageInfo pinfo;
			try {
				// Own package info is read only for logging; a lookup failure is caught so
				// onCreate still goes on to fill the lists.
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

				int VersionCode = pinfo.versionCode;
				String VersionName = pinfo.versionName;

				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - VersionCode=" + VersionCode);
				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - VersionName=" + VersionName);

				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - this.isChangingConfigurations=" + isChangingConfigurations());
				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - this.isChild=" + isChild());
				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - this.isFinishing=" + isFinishing());
				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - this.isRestricted=" + isRestricted());
				Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onCreate - this.isTaskRoot=" + isTaskRoot());

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		listEnabledInputMethods();
		listDefaultInputMethod();
	}

	/**
	 * Public with one View parameter, the form Android requires of a handler named in a layout's
	 * onClick attribute; it opens the screen where input methods are enabled.
	 */
	public void onClickListener1(View v) {
		
		goEnablingLanguage();
	}

	/**
	 * Same handler form; it shows the system picker for the current input method.
	 */
	public void onClickListener2(View v) {
		
		goChoosingLanguage();		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onWindowFocusChanged @@@@@@@@@@@@@@ ");
		
		// Focus returns when the picker dialog from goChoosingLanguage closes, so refreshing here
		// shows a newly chosen default; losing focus changes nothing.
		if (hasFocus)
		{
			listDefaultInputMethod();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onBackPressed @@@@@@@@@@@@@@ ");
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onPause @@@@@@@@@@@@@@ ");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onPostResume @@@@@@@@@@@@@@ ");

		
		// Runs each time the activity returns to the front, for example from the settings screen,
		// so enabling or disabling input methods there shows up.
		listEnabledInputMethods();
		listDefaultInputMethod();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onRestart @@@@@@@@@@@@@@ ");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onResume @@@@@@@@@@@@@@ ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onDestroy @@@@@@@@@@@@@@ ");
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onStop @@@@@@@@@@@@@@ ");
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onPostCreate @@@@@@@@@@@@@@ ");
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::onStart @@@@@@@@@@@@@@ ");
	}

	/**
	 * True only when the enabled method whose id equals the secure DEFAULT_INPUT_METHOD setting
	 * has SERVICE_NAME as its service name; a null setting never matches, giving false.
	 */
	private boolean checkIfDefaultInputMethod() {
		boolean isDefault = false;

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo inputMethodInfo : imm.getEnabledInputMethodList()) {
			if (inputMethodInfo.getId().equals(
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.DEFAULT_INPUT_METHOD))) {
				if (SERVICE_NAME.equalsIgnoreCase(inputMethodInfo.getServiceName())) {
					isDefault = true;
					break;
				}
			}
		}
		return isDefault;
	}

	/**
	 * True if any enabled method has SERVICE_NAME as its service name, ignoring case, whether or
	 * not it is the default.
	 */
	private boolean checkIfEnableInputMethod() {
		boolean isEnable = false;

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo inputMethodInfo : imm.getEnabledInputMethodList()) {
			if (SERVICE_NAME.equalsIgnoreCase(inputMethodInfo.getServiceName())) {
				isEnable = true;
				break;
			}
		}
		return isEnable;
	}

	private void listEnabledInputMethods() {
		// Cleared first since this runs on every create and resume, or labels would pile up. Each
		// label follows a newline, so methods A and B give "\nA\nB"; an empty list leaves the
		// field blank.
		enabledInputMethodListEditText.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo inputMethodInfo : imm.getEnabledInputMethodList()) {

			Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::listInputMethods inputMethodInfo=" + inputMethodInfo.getId());
			Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::listInputMethods inputMethodInfo=" + inputMethodInfo.getPackageName());
			Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::listInputMethods inputMethodInfo=" + inputMethodInfo.getServiceName());
			Log.i("ShortcutCreatorActivity", " @@@@@@@@@@@@@@ -> ShortcutCreatorActivity::listInputMethods inputMethodInfo=" + inputMethodInfo.getSubtypeCount());

			enabledInputMethodListEditText.setText(enabledInputMethodListEditText.getText() + "\n" + inputMethodInfo.loadLabel(getPackageManager()).toString());
		}
		
	}

	private void listDefaultInputMethod() {

		
		// Cleared, then given at most one label because of the break; if no enabled id equals the
		// default setting, the field stays blank.
		defaultInputMethodEditText.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo inputMethodInfo : imm.getEnabledInputMethodList()) {
			if (inputMethodInfo.getId().equals(
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.DEFAULT_INPUT_METHOD))) {

				defaultInputMethodEditText.setText(defaultInputMethodEditText.getText() + "\n" + inputMethodInfo.loadLabel(getPackageManager()).toString());
				break;
			}
		}
	}

	private void goEnablingLanguage() {
		// NO_HISTORY drops the settings screen from the back stack once the user leaves it; the
		// lists are refreshed by onPostResume on return.
		Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, 0);
	}

	private void goChoosingLanguage() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// A choice in this system dialog changes the default setting, which onWindowFocusChanged
		// reads again once the dialog closes.
		imm.showInputMethodPicker();
	}

	private void addShortcut() {
		// Adding shortcut for this activity
		// on Home screen

		Intent shortcutIntent = new Intent(getApplicationContext(),
				ShortcutCreatorActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		// The inner intent is what the shortcut launches; the outer one carries it with the label
		// from R.string.ime_name and the icon resource.
		addIntent
		.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(
				R.string.ime_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getApplicationContext(),
						R.drawable.icon));

		// A launcher that handles this action adds the icon; with no receiver the broadcast has no
		// effect. Sent only from the first-run branch of onCreate.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

}
