/*
 * A plain Gson data holder for one catalog item: display strings, author and narrator lists, and
 * the item's chapters. getChapterById searches the chapters by the id that CatalistContentChapter
 * builds from its part and chapter numbers. Gson runs the field initialisers, so a field missing
 * from the JSON keeps its initial value, which is null for every field except chapters. An
 * explicit JSON null for chapters still sets it to null.
 */
package com.norleno.catalistdigital.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog item. JSON names are Gson's defaults, the field names, so none of them may repeat a
 * subclass's SerializedName.
 */
public class CatalistContent {

	private String contentId;
	private String title;
	private String subTitle;
	private String publisher;
	private String genre;
	private String runtime;
	private String coverUrl;
	private String description;
	private String launchDate;
	private String gradeLevel;
	private String copyright;
	private String publisherReleaseDate;
	/**
	 * Kept as the text received; nothing here parses it into a number.
	 */
	private String downloadSize;
	/**
	 * One entry per credited author. It stays null when the JSON has none, unlike chapters.
	 */
	private List<String> author;
	private List<String> narrator;
	/** Starts empty, never null, so subclasses can iterate it at once. */
	private List<CatalistContentChapter> chapters = new ArrayList<CatalistContentChapter>();

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLaunchDate() {
		return launchDate;
	}

	public void setLaunchDate(String launchDate) {
		this.launchDate = launchDate;
	}

	public String getGradeLevel() {
		return gradeLevel;
	}

	public void setGradeLevel(String gradeLevel) {
		this.gradeLevel = gradeLevel;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getPublisherReleaseDate() {
		return publisherReleaseDate;
	}

	public void setPublisherReleaseDate(String publisherReleaseDate) {
		this.publisherReleaseDate = publisherReleaseDate;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public List<String> getAuthor() {
		return author;
	}

	public void setAuthor(List<String> author) {
		this.author = author;
	}

	public List<String> getNarrator() {
		return narrator;
	}

	public void setNarrator(List<String> narrator) {
		this.narrator = narrator;
	}

	/**
	 * Returns the list itself, so a caller that adds to it changes this item.
	 */
	public List<CatalistContentChapter> getChapters() {
		return chapters;
	}

	/**
	 * Stores the given list without copying it. A null here makes getChapterById throw
	 * NullPointerException.
	 */
	public void setChapters(List<CatalistContentChapter> chapters) {
		this.chapters = chapters;
	}

	/**
	 * Returns the chapter whose getChapterId equals the given id, or null if there is none.
	 */
	public CatalistContentChapter getChapterById(String id) {
		// A linear scan in list order, so with duplicate ids the first match wins. A chapter whose
		// getChapterId is null, meaning it has no chapter number, throws NullPointerException
		// here. A null argument simply matches nothing and gives null.
		for (CatalistContentChapter chapter : chapters) {
			if (chapter.getChapterId().equals(id)) {
				return chapter;
			}
		}
		return null;
	}
}
