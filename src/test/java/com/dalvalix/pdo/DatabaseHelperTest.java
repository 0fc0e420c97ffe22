package com.dalvalix.pdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	private static List<String> keywords(List<UserDBEntry> entries) {
		List<String> keywords = new ArrayList<String>();
		for (UserDBEntry entry : entries) {
			keywords.add(entry.getKeyword());
		}
		return keywords;
	}

	@Test
	public void storesEachKeywordOnce() {
		long id = db.addUserDBEntry("hello");
		assertTrue(id > 0);
		assertEquals(-1, db.addUserDBEntry(" hello "));
		assertEquals(id, db.getUserDBEntryIDByCompleteKeyword("hello"));
		assertEquals(UserDBEntry.UNDEFINED, db.getUserDBEntryIDByCompleteKeyword("help"));

		UserDBEntry entry = db.getUserDBEntry(id);
		assertEquals("hello", entry.getKeyword());
		assertEquals(1, entry.getFrequency());

		db.addUserDBEntry(new UserDBEntry("hello", 5, "2026-01-01 00:00:00"));
		assertEquals(2, db.getUserDBEntryCount());
		assertEquals(List.of("hello", "hello"), keywords(db.getAllUserDBEntries()));
	}

	@Test
	public void searchesByPrefixOrderedByFrequencyThenNewest() {
		db.addUserDBEntry(new UserDBEntry("help", 1, "2026-01-01 00:00:00"));
		db.addUserDBEntry(new UserDBEntry("hello", 1, "2026-01-02 00:00:00"));
		long held = db.addUserDBEntry(new UserDBEntry("held", 2, "2026-01-01 00:00:00"));
		db.addUserDBEntry(new UserDBEntry("world", 9, "2026-01-03 00:00:00"));

		assertEquals(List.of("held", "hello", "help"), keywords(db.getAllUserDBEntriesBySpecifiedKeyword("HE")));
		assertEquals(List.of(), keywords(db.getAllUserDBEntriesBySpecifiedKeyword("  ")));

		long help = db.getUserDBEntryIDByCompleteKeyword("help");
		db.incrementUserDBEntryFrequency(help);
		db.incrementUserDBEntryFrequency(help);
		assertEquals(3, db.getUserDBEntry(help).getFrequency());
		assertEquals(List.of("help", "held", "hello"), keywords(db.getAllUserDBEntriesBySpecifiedKeyword("hel")));

		db.deleteUserDBEntry(held);
		assertEquals(List.of("help", "hello"), keywords(db.getAllUserDBEntriesBySpecifiedKeyword("hel")));
		assertNull(db.getUserDBEntry(held));
		assertEquals(0, db.incrementUserDBEntryFrequency(held));
	}

	@Test
	public void closesEveryCursor() {
		long id = db.addUserDBEntry("hello");
		int nOpen = ShadowCloseGuard.getErrors().size();
		db.addUserDBEntry("hello");
		db.getUserDBEntry(id);
		db.getAllUserDBEntries();
		db.getAllUserDBEntriesBySpecifiedKeyword("he");
		assertEquals(nOpen, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void updatesByIdAndUpgradeEmptiesTheTable() {
		long id = db.addUserDBEntry("hi");
		assertEquals(1, db.updateUserDBEntry(new UserDBEntry((int) id, "hey", 4, "2026-01-01 00:00:00")));
		assertEquals("hey", db.getUserDBEntry(id).getKeyword());
		assertEquals(0, db.updateUserDBEntry(new UserDBEntry(999, "x", 1, "2026-01-01 00:00:00")));

		SQLiteDatabase sqlite = db.getWritableDatabase();
		db.onUpgrade(sqlite, 1, 2);
		assertEquals(0, db.getUserDBEntryCount());
		assertTrue(db.addUserDBEntry("hi") > 0);
	}
}
