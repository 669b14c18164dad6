/*
 * A chapter of downloadable content that adds local-file, size, download and database bookkeeping
 * to CatalistContentChapter and can be sent as an Android Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order. getFriendlyName turns zero-padded part and chapter
 * numbers into a display label.
 */
package com.norleno.catalistdigital.mobile.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norleno.catalistdigital.model.CatalistContentChapter;

public class MobileContentChapter extends CatalistContentChapter implements Parcelable {

	private Long databaseId;
	private String localFile;
	private String fileSize;
	private String contentId;
	private String downloadDate;
	private String key;
	private DownloadState downloadState;

	/**
	 * Copies part number, duration and media URL only when they are non-null, leaving the defaults
	 * in place otherwise; the chapter number is always copied. The argument itself must not be
	 * null.
	 */
	public MobileContentChapter(CatalistContentChapter chapter) {
		if (chapter.getPartNumber() != null) {
			this.setPartNumber(chapter.getPartNumber());
		}
		this.setChapterNumber(chapter.getChapterNumber());
		
		if (chapter.getDuration() != null) {
			this.setDuration(chapter.getDuration());
		}
		
		if (chapter.getMediaUrl() != null) {
			this.setMediaUrl(chapter.getMediaUrl());
		}
		setDownloadState(DownloadState.NOT_DOWNLOADED);
	}

	/**
	 * New chapters start as not downloaded with no local file.
	 */
	public MobileContentChapter() {
		setDownloadState(DownloadState.NOT_DOWNLOADED);
		localFile = null;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them.
	 */
	public MobileContentChapter(Parcel in) {
		this.setPartNumber(in.readString());
		this.setChapterNumber(in.readString());
		this.setDuration(in.readString());
		this.setMediaUrl(in.readString());
		// The primitive long read here pairs with writeLong below, which unboxes the id;
		// databaseId must be non-null before the chapter is parceled.
		this.setDatabaseId(in.readLong());
		this.setLocalFile(in.readString());
		this.setFileSize(in.readString());
		this.setContentId(in.readString());
		this.setDownloadDate(in.readString());
		// valueOf throws if the written name is missing or does not match a state.
		this.setDownloadState(DownloadState.valueOf(in.readString()));
		this.setKey(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getPartNumber());
		dest.writeString(this.getChapterNumber());
		dest.writeString(this.getDuration());
		dest.writeString(this.getMediaUrl());
		dest.writeLong(this.getDatabaseId());
		dest.writeString(this.getLocalFile());
		dest.writeString(this.getFileSize());
		dest.writeString(this.getContentId());
		dest.writeString(this.getDownloadDate());
		dest.writeString(this.getDownloadState().name());
		dest.writeString(this.getKey());
	}

	/**
	 * Also used when a MobileContent parcel reads its chapter list.
	 */
	public static final Parcelable.Creator<MobileContentChapter> CREATOR = new Parcelable.Creator<MobileContentChapter>() {

		@Override
		public MobileContentChapter createFromParcel(Parcel source) {
			return new MobileContentChapter(source);
		}

		@Override
		public MobileContentChapter[] newArray(int size) {
			return new MobileContentChapter[size];
		}
	};
	
	/**
	 * Examples: no part with chapter "000" gives "Introduction"; no part with chapter "007" gives
	 * "Chapter 7"; part "01" with chapter "03" gives "Part 1 - Chapter 3". An empty part string
	 * counts as no part, and the chapter number must not be null.
	 */
	public String getFriendlyName() {
		String partNumber = this.getPartNumber();
		String chapterNumber = this.getChapterNumber();
		if (partNumber == null || partNumber.equals("")) {
			if (allZeros(chapterNumber)) {
				return "Introduction";
			} else {
				return "Chapter " + stripLeadingZeros(chapterNumber);
			}
		} else {
			if (allZeros(partNumber) && allZeros(chapterNumber)) {
				return "Introduction";
			} else {
				return "Part " + stripLeadingZeros(partNumber) + " - Chapter "
						+ stripLeadingZeros(chapterNumber);
			}
		}
	}
	
	/**
	 * Removes each leading '0' one at a time, so "000" becomes the empty string and "010" becomes
	 * "10".
	 */
	private String stripLeadingZeros(String chapterVal) {
		while (chapterVal.startsWith("0")) {
			chapterVal = chapterVal.substring(1);
		}
		return chapterVal;
	}
	
	/**
	 * True when nothing is left after stripping, which covers an all-zero string and also the
	 * empty string.
	 */
	private boolean allZeros(String chapterVal) {
		if (stripLeadingZeros(chapterVal).length() > 0) {
			return false;
		} else {
			return true;
		}
	}

	public void setDatabaseId(Long databaseId) {
		this.databaseId = databaseId;
	}

	public Long getDatabaseId() {
		return this.databaseId;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}
	

}
