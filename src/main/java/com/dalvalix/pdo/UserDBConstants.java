package com.dalvalix.pdo;

import android.provider.BaseColumns;

/**
 * Column names for the UserDB table. The _ID and _COUNT columns come from BaseColumns.
 */
public interface UserDBConstants extends BaseColumns {

	public static final String TABLE_NAME = "UserDB";

	// Keyword text.
	public static final String KEYWORD = "Keyword";

	// Frequency used keyword
	public static final String FREQUENCY = "Frequency";

	// Creation time of the entry.
	public static final String CREATED_AT = "Created_At";
}
