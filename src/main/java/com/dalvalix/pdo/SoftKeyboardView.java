package com.dalvalix.pdo;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of the input method, built from the input layout. Each key's current icon is
 * drawn behind its label, so the normal, located, pressed and selected states that SoftKeyboard
 * sets by swapping icons show.
 */
public class SoftKeyboardView extends KeyboardView {
	/** The view attached to a window now, or null. */
	private static SoftKeyboardView attachedView;

	public SoftKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True while a SoftKeyboardView is attached to a window, so that a key change can be drawn.
	 */
	public static boolean canRedrawKey() {
		return attachedView != null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachedView = this;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (attachedView == this) {
			attachedView = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (getKeyboard() != null) {
			for (Key key : getKeyboard().getKeys()) {
				if (key.icon != null) {
					key.icon.setBounds(getPaddingLeft() + key.x, getPaddingTop() + key.y,
							getPaddingLeft() + key.x + key.width, getPaddingTop() + key.y + key.height);
					key.icon.draw(canvas);
				}
			}
		}
		super.onDraw(canvas);
	}
}
