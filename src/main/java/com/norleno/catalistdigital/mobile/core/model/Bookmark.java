/*
 * A saved playback position within one piece of content, held as strings for the part, chapter,
 * millisecond offset and date, plus an optional database row id.
 */
package com.norleno.catalistdigital.mobile.core.model;

/**
 * Plain bean; every field except lastLocation starts as null until a setter is called.
 */
public class Bookmark {

	private Long databaseId;
	private String contentId;
	private String partNumber;
	private String chapterNumber;
	private String milliseconds;
	private String date;
	private String lastLocation;

	/**
	 * lastLocation starts as the text "false", not null, so callers can compare strings without a
	 * null check.
	 */
	public Bookmark() {
		super();
		setLastLocation("false");
	}

	public Long getDatabaseId() {
		return databaseId;
	}
	/**
	 * Takes a primitive long that is boxed into the Long field, so once it is set the getter never
	 * returns null.
	 */
	public void setDatabaseId(long databaseId) {
		this.databaseId = databaseId;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getPartNumber() {
		return partNumber;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getChapterNumber() {
		return chapterNumber;
	}
	public void setChapterNumber(String chapterNumber) {
		this.chapterNumber = chapterNumber;
	}
	public String getMilliseconds() {
		return milliseconds;
	}
	public void setMilliseconds(String milliseconds) {
		this.milliseconds = milliseconds;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Concatenates the two strings without a separator, e.g. part "02" and chapter "05" give
	 * "0205". Without a part it returns the chapter number alone, which may itself be null.
	 */
	public String getChapterId() {
		if (partNumber != null && chapterNumber != null) {
			return partNumber + chapterNumber;
		} else {
			return chapterNumber;
		}
	}

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }


}
