/*
 * Editor whose doCompose handles no key, returning false for every code.
 */
package com.dalvalix.pdo;

public class ZhuyinEditor extends Editor {
	@Override
	public boolean doCompose(int keyCode) {
		return false;
	}

}
