/*
 * Plain holder for one keyword record: id, keyword text, use frequency and a date-time string,
 * read and changed through simple getters and setters.
 */
package com.dalvalix.pdo;

public class UserDBEntry {
	public static int UNDEFINED = -1;

	int m_nID;
	String m_sKeyword;
	int m_nFrequency;
	String m_sDateTime;

	/**
	 * Leaves the id at UNDEFINED (-1) for an entry not yet given one; the other constructor takes
	 * the id.
	 */
	public UserDBEntry(String sKeyword, int nFrequency, String sDateTime) {
		m_nID = UNDEFINED;
		m_sKeyword = sKeyword;
		m_nFrequency = nFrequency;
		m_sDateTime = sDateTime;
	}

	public UserDBEntry(int nID, String sKeyword, int nFrequency, String sDateTime) {
		m_nID = nID;
		m_sKeyword = sKeyword;
		m_nFrequency = nFrequency;
		m_sDateTime = sDateTime;
	}

	public void setID(int nID) { m_nID = nID; }
	public void setKeyword(String sKeyword) { m_sKeyword = sKeyword; }
	public void setFrequency(int nFrequency) { m_nFrequency = nFrequency; }
	public void setDateTime(String sDateTime) { m_sDateTime = sDateTime; }
	public int getID() { return m_nID; }
	public String getKeyword() { return m_sKeyword; }
	public int getFrequency() { return m_nFrequency; }
	public String getDateTime() { return m_sDateTime; }
}
