package com.dalvalix.pdo;

/**
 * Composes text from key codes for the input method. doCompose returns true when it took the key.
 */
public abstract class Editor {
	public abstract boolean doCompose(int keyCode);
}
