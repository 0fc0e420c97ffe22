/*
 * Keeps typed keywords in one SQLite table with a use count and a timestamp, and answers prefix
 * searches ranked by most used, then most recent. Adding a keyword by text first looks for an
 * exact stored match, so the same trimmed text is not inserted twice by that path. Incrementing
 * reads the row by id, then writes count plus one with a fresh timestamp, which moves recently
 * used keywords ahead among equal counts. Each method opens the database through the helper when
 * called; onCreate builds the table on first use, and onUpgrade drops it with all its rows before
 * rebuilding.
 */
package com.dalvalix.pdo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	private static final String LOG = DatabaseHelper.class.getName();
	
	// Database Version
    public static final int DATABASE_VERSION = 1;
    
    // Entry Order
    private static final String SQL_ORDER_STRING = " ORDER BY Frequency DESC, Created_At DESC";
    
    // Database Name
    public static final String DATABASE_NAME = "KeyTouchPDO.db";
    
	/**
	 * Zero-padded fields with the largest unit first, in ASCII digits whatever the device's locale,
	 * so comparing these strings as text orders them by time, which the Created_At DESC sort
	 * relies on.
	 */
	private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        
        Date date = new Date();
        return dateFormat.format(date);
    }
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keyword has no UNIQUE constraint, so the table itself allows duplicates; only the
		// text-based addUserDBEntry checks before inserting.
		String t_sQuery = "CREATE TABLE UserDB (_id INTEGER PRIMARY KEY AUTOINCREMENT, Keyword VARCHAR(255), Frequency INTEGER, Created_At DATETIME);";
		
		db.execSQL(t_sQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored keyword and count is lost here, then onCreate makes the table again, empty.
		db.execSQL("DROP TABLE IF EXISTS UserDB");
		
		// Create Table Again
        onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 when the keyword is already stored or the insert fails. The
	 * keyword is looked up and stored trimmed.
	 */
	public long addUserDBEntry(String sKeyword) {
		
		long id = -1L;
		
		// Trimming before the lookup makes "cat " and "cat" find the same row.
		int t_nID = getUserDBEntryIDByCompleteKeyword(sKeyword.trim());
		
		if(t_nID == UserDBEntry.UNDEFINED)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("Keyword", sKeyword.trim());
			// A new keyword starts at a count of 1.
			values.put("Frequency", 1);
			values.put("Created_At", this.getDateTime());
	 
	        // insert row
	        id = db.insert("UserDB", null, values);	
		}
		
        return id;
	}

	/**
	 * Writes the entry's keyword, count and timestamp as given, with no trimming and no check for
	 * an existing keyword. The entry's id is not written, so SQLite assigns a new _id.
	 */
	public long addUserDBEntry(UserDBEntry userDBEntry) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("Keyword", userDBEntry.getKeyword());
		values.put("Frequency", userDBEntry.getFrequency());
		values.put("Created_At", userDBEntry.getDateTime());
 
        // insert row
        long id = db.insert("UserDB", null, values);
	 
	    // return user_db id
	    return id;
	}	

	public int getUserDBEntryIDByCompleteKeyword(final String sCompleteKeyword)
	{	
		int t_nID = UserDBEntry.UNDEFINED;
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// SQLite's = on text is exact and case-sensitive by default, so "Cat" does not match
		// "cat".
		String selectQuery = "SELECT  * FROM UserDB WHERE Keyword = ?";
		
		Log.e(LOG, selectQuery);
		
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(sCompleteKeyword) });
		
		// With no match the result stays UNDEFINED, which addUserDBEntry takes to mean the keyword
		// is not stored; with several matches the first row returned wins.
		if (c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			
			t_nID = c.getInt(c.getColumnIndex("_id"));
		}
		
		if (c != null)
			c.close();
		
		return t_nID;
	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public UserDBEntry getUserDBEntry(long id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
	 
		String selectQuery = "SELECT  * FROM UserDB WHERE _id = " + id;
		
		Log.e(LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);
	 
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
	 
		// Columns are read by name, so this keeps working if the column order in the table
		// changes.
		UserDBEntry userDBEntry = new UserDBEntry(c.getInt(c.getColumnIndex("_id")), 
				                                  (c.getString(c.getColumnIndex("Keyword"))), 
				                                  c.getInt(c.getColumnIndex("Frequency")), 
				                                  (c.getString(c.getColumnIndex("Created_At"))));
		
		c.close();
	 
		return userDBEntry;
	}	
	
	public List<UserDBEntry> getAllUserDBEntries()
	{
		List<UserDBEntry> userDBEntries = new ArrayList<UserDBEntry>();
		
		String selectQuery = "SELECT  * FROM UserDB";
		
		Log.e(LOG, selectQuery);
	 
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
	 
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		if (c.moveToFirst()) {
			do {
				UserDBEntry userDBEntry = new UserDBEntry(c.getInt(c.getColumnIndex("_id")), 
						                                  c.getString(c.getColumnIndex("Keyword")), 
						                                  c.getInt(c.getColumnIndex("Frequency")), 
						                                  c.getString(c.getColumnIndex("Created_At")));
	 
				userDBEntries.add(userDBEntry);
			} while (c.moveToNext());
		}
		
		c.close();
	 
		return userDBEntries;
	}
	
	public List<UserDBEntry> getAllUserDBEntriesBySpecifiedKeyword(final String sSpecifiedKeyword)
	{
		List<UserDBEntry> userDBEntries = new ArrayList<UserDBEntry>();
		
		// Blank or whitespace-only input returns an empty list without touching the database.
		if(!(sSpecifiedKeyword.trim().equalsIgnoreCase("")))
		{		
			String selectQuery = "SELECT * FROM UserDB WHERE Keyword LIKE ?" + SQL_ORDER_STRING;
			
			Log.e(LOG, selectQuery);
		 
			SQLiteDatabase db = this.getReadableDatabase();
			
			// The trailing % makes this a prefix match, and SQLite's LIKE ignores ASCII case, so
			// "ca" finds "Cat" and "cable". The argument is not trimmed, so " ca" only matches
			// keywords starting with a space.
			Cursor c = db.rawQuery(selectQuery, new String[] { sSpecifiedKeyword + "%" });
		 
			if (c.moveToFirst()) {
				do {
					UserDBEntry userDBEntry = new UserDBEntry(c.getInt(c.getColumnIndex("_id")), 
							                                  c.getString(c.getColumnIndex("Keyword")), 
							                                  c.getInt(c.getColumnIndex("Frequency")), 
							                                  c.getString(c.getColumnIndex("Created_At")));
		 
					userDBEntries.add(userDBEntry);
				} while (c.moveToNext());
			}
			
			c.close();
		}
		
		return userDBEntries;
	}
	
	public int getUserDBEntryCount() {
		
		String countQuery = "SELECT  * FROM UserDB";
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// The count comes from fetching every row and asking the cursor how many there are.
		Cursor cursor = db.rawQuery(countQuery, null);
		
		int count = cursor.getCount();
		
		cursor.close();
	 
		// return count
		return count;
	}

	public int updateUserDBEntry(UserDBEntry userDBEntry)
	{	
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("Keyword", userDBEntry.getKeyword());
		values.put("Frequency", userDBEntry.getFrequency());
		values.put("Created_At", userDBEntry.getDateTime());
		
		// updating row
		return db.update("UserDB", values, "_id" + " = ?", new String[] { String.valueOf(userDBEntry.getID()) });
	}
	
	/**
	 * Reads the current count and then writes count + 1 as two separate steps. Returns the number
	 * of rows updated, 0 when no row has that id.
	 */
	public int incrementUserDBEntryFrequency(final long id)
	{	
		UserDBEntry userDBEntry = getUserDBEntry(id); 	
		
		if (userDBEntry == null)
			return 0;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();		
		// For example, a stored count of 4 becomes 5. The timestamp is refreshed too, so this
		// entry sorts ahead of others that also have 5.
		values.put("Frequency", (userDBEntry.getFrequency() + 1));
		values.put("Created_At", this.getDateTime());
		
		// updating row
		return db.update("UserDB", values, "_id" + " = ?", new String[] { String.valueOf(id) });
	}
	
	public void deleteUserDBEntry(final long id) 
	{ 
		SQLiteDatabase db = this.getWritableDatabase(); 
		
		// Deleting an id with no row changes nothing, and nothing is reported back.
		db.delete("UserDB", "_id = ?", new String[] { String.valueOf(id) }); 
	}
}
