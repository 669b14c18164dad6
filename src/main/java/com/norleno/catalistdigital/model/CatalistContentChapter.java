/*
 * A Gson data holder for one chapter's numbers, duration and media address. getChapterId joins the
 * part and chapter numbers into the key that CatalistContent.getChapterById matches.
 */
package com.norleno.catalistdigital.model;

/**
 * One chapter of a catalog item. Part and chapter numbers are strings such as "01" and "003".
 * JSON names are Gson's defaults, the field names.
 */
public class CatalistContentChapter {

	private String partNumber;
	private String chapterNumber;
	private String duration;
	private String mediaUrl;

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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	/**
	 * The id is formed as Bookmark.getChapterId forms it: part "01" with chapter "03" gives
	 * "0103", and without a part it is just the chapter number.
	 */
	public String getChapterId() {
		// Both numbers must be present to join them. A part without a chapter number returns null,
		// and a null part with chapter "05" gives "05". The strings are concatenated, not added.
		if (partNumber != null && chapterNumber != null) {
			return partNumber + chapterNumber;
		} else {
			return chapterNumber;
		}
	}
}
