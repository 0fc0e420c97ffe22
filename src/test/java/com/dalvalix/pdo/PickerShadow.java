package com.dalvalix.pdo;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Robolectric's InputMethodManager hands showInputMethodPicker to a system service that it does
 * not have; this shadow counts the calls instead.
 */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {
	static int shown;

	@Implementation
	protected void showInputMethodPicker() {
		shown++;
	}
}
