/*
 * A content item for the mobile apps, extending CatalistContent with a JSON-mapped chapter list,
 * download bookkeeping and an optional database id, and able to travel as an Android Parcel.
 * Chapters are kept in two forms: setMobileChapters stores the mobile list and also sets
 * parent-class copies, while getMobileChapters builds mobile chapters from the parent list when no
 * mobile list is set. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. An empty or null download size reads as "0".
 */
package com.norleno.catalistdigital.mobile.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norleno.catalistdigital.model.CatalistContent;
import com.norleno.catalistdigital.model.CatalistContentChapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MobileContent extends CatalistContent implements Parcelable {

	//**************************** Fields
	private static final String TAG = "MobileContent";

	/**
	 * Gson maps these JSON keys onto the fields; the "mobileChapters" key fills the mobile list
	 * without going through setMobileChapters, so the parent chapters are not synced then.
	 */
	@SerializedName("content_specific_msg")
	private String contentSpecificMsg;
	@SerializedName("content_state")
	private String contentState;
	@SerializedName("mobileChapters")
	private List<MobileContentChapter> chapters;

	@SerializedName("actualSize")
	private int actualDownloadSize;
	/**
	 * No JSON mapping is given, so on a Gson-built object it stays null until it is set.
	 */
	private Long databaseId;
	private int partialDownloadSize;
	private DownloadState downloadState;
    @SerializedName("updateflag")
    private String updateFlag;
	@SerializedName("expiration_date")
	private String expirationDate;

	//**************************** Methods

    public MobileContent(Parcel in) {

	    // Each read must match the write at the same position in writeToParcel; reordering either
	    // side shifts every later field.
	    this.setTitle(in.readString());
	    this.setSubTitle(in.readString());

	    ArrayList<String> listFromParcel = new ArrayList<String>();
	    in.readStringList(listFromParcel);
	    this.setAuthor(listFromParcel);

	    listFromParcel = new ArrayList<String>();
	    in.readStringList(listFromParcel);
	    this.setNarrator(listFromParcel);

	    this.setPublisher(in.readString());
	    this.setGenre(in.readString());

	    this.setRuntime(in.readString());
	    this.setCoverUrl(in.readString());
	    this.setContentId(in.readString());

	    ArrayList<MobileContentChapter> chapterTempList = new ArrayList<MobileContentChapter>();
	    // The MobileContentChapter class loader lets the Parcel find that class's CREATOR for each
	    // list element.
	    in.readList(chapterTempList, MobileContentChapter.class.getClassLoader());
	    // Goes through setMobileChapters, so the parent-class chapter list is rebuilt from the
	    // parceled chapters as well.
	    this.setMobileChapters(chapterTempList);

	    this.setContentSpecificMsg(in.readString());
	    this.setContentState(in.readString());

	    this.setDescription(in.readString());

	    String fileSize = in.readString();
	    // An empty or missing size is stored as "0", the same value the no-argument constructor
	    // uses.
	    if (fileSize != null && !fileSize.equals("")) {
	    	this.setDownloadSize(fileSize);
	    } else {
	    	this.setDownloadSize("0");
	    }

	    this.setLaunchDate(in.readString());
        this.setUpdateFlag(in.readString());
	    // valueOf needs the exact enum name written by writeToParcel; a null or unknown name
	    // throws instead of falling back to a state.
	    this.setDownloadState(DownloadState.valueOf(in.readString()));
	    this.setPartialDownloadSize(in.readInt());
	    this.setActualDownloadSize(in.readInt());
		this.setExpirationDate(in.readString());
		this.setGradeLevel(in.readString());
		this.setCopyright(in.readString());
		this.setPublisherReleaseDate(in.readString());
		// readValue is paired with writeValue below so that a null database id survives the round
		// trip.
		this.setDatabaseId((Long) in.readValue(Long.class.getClassLoader()));
    }

	/**
	 * Starts as not downloaded with zero partial, actual and download sizes.
	 */
	public MobileContent() {
		setDownloadState(DownloadState.NOT_DOWNLOADED);
		setPartialDownloadSize(0);
		setActualDownloadSize(0);
		setDownloadSize("0");
	}

	public String getContentSpecificMsg() {
		return contentSpecificMsg;
	}

	public void setContentSpecificMsg(String contentSpecificMsg) {
		this.contentSpecificMsg = contentSpecificMsg;
	}

	public String getContentState() {
		return contentState;
	}

	public void setContentState(String contentState) {
		this.contentState = contentState;
	}

	/**
	 * Returns the mobile chapters.<br />
	 * If none are set, they are built from the parent class chapters.
	 *
	 * @return a List of MobileContentChapters.
	 */
	public List<MobileContentChapter> getMobileChapters() {
		// With a non-empty mobile list, that same list object is returned. Otherwise fresh copies
		// of the parent chapters are built and not stored, so changes to them are lost unless they
		// are passed back through setMobileChapters.
		List<MobileContentChapter> mobileChapters;
		List<CatalistContentChapter> catalistChapters = super.getChapters();
		if (this.chapters == null || this.chapters.size() == 0) {
			mobileChapters = new ArrayList<MobileContentChapter>();
			for (CatalistContentChapter catalistChapter : catalistChapters) {
				MobileContentChapter mobileChapter = new MobileContentChapter();

				mobileChapter.setPartNumber(catalistChapter.getPartNumber());
				mobileChapter.setChapterNumber(catalistChapter.getChapterNumber());
				mobileChapter.setDuration(catalistChapter.getDuration());
				mobileChapter.setMediaUrl(catalistChapter.getMediaUrl());

				mobileChapters.add(mobileChapter);
			}
		} else {
			mobileChapters = this.chapters;
		}

		return mobileChapters;
	}

	/**
	 * Sets the chapters. <br />
	 * The parent class chapters are set to copies of the given chapters as well.
	 *
	 * @param mobileChapters - the chapters to set.
	 */
	public void setMobileChapters(List<MobileContentChapter> mobileChapters) {
		// The argument must not be null, since it is iterated directly; the parent receives new
		// chapter objects, while the mobile list is kept by reference.
		List<CatalistContentChapter> chapters = new ArrayList<CatalistContentChapter>();
		for (MobileContentChapter mobileChapter : mobileChapters) {
			CatalistContentChapter catalistChapter = new CatalistContentChapter();
			catalistChapter.setPartNumber(mobileChapter.getPartNumber());
			catalistChapter.setChapterNumber(mobileChapter.getChapterNumber());
			catalistChapter.setDuration(mobileChapter.getDuration());
			catalistChapter.setMediaUrl(mobileChapter.getMediaUrl());

			chapters.add(catalistChapter);
		}
		super.setChapters(chapters);
		this.chapters = mobileChapters;
	}

	/**
	 * Returns the chapter by a given ID.
	 *
	 * @param id - The ID of the chapter to be returned.
	 *
	 * @return The chapter as a MobileContentChapter with the passed in ID,
	 *         or null if no chapter is found.
	 */
	public MobileContentChapter getMobileChapterById(String id) {
		// With a mobile list, this does a linear scan comparing each chapter id to the argument
		// and returns null on no match. Without one, it wraps the parent-class lookup in a new
		// MobileContentChapter, which is not added to any list.
		if (chapters != null) {
			for (MobileContentChapter chapter : chapters) {
				if (chapter.getChapterId().equals(id)) {
					return chapter;
				}
			}
		} else {
			CatalistContentChapter catalistChapter = super.getChapterById(id);
			return new MobileContentChapter(catalistChapter);
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getTitle());
		dest.writeString(this.getSubTitle());
		dest.writeStringList(this.getAuthor());
		dest.writeStringList(this.getNarrator());
		dest.writeString(this.getPublisher());
		dest.writeString(this.getGenre());
		dest.writeString(this.getRuntime());
		dest.writeString(this.getCoverUrl());
		dest.writeString(this.getContentId());
		// Writes getMobileChapters(), so content with only parent chapters still sends converted
		// mobile chapters.
		dest.writeList(this.getMobileChapters());
		dest.writeString(this.getContentSpecificMsg());
		dest.writeString(this.getContentState());
		dest.writeString(this.getDescription());
		dest.writeString(this.getDownloadSize());
		dest.writeString(this.getLaunchDate());
		dest.writeString(this.getUpdateFlag());
		// name() is the counterpart of valueOf in the Parcel constructor; the download state must
		// be set before parceling.
		dest.writeString(this.getDownloadState().name());
		dest.writeInt(this.getPartialDownloadSize());
		dest.writeInt(this.getActualDownloadSize());
		dest.writeString(this.getExpirationDate());
		dest.writeString(this.getGradeLevel());
		dest.writeString(this.getCopyright());
		dest.writeString(this.getPublisherReleaseDate());
		dest.writeValue(this.getDatabaseId());
	}

    /**
     * Android uses this to rebuild MobileContent from a Parcel and to size typed arrays.
     */
    public static final Parcelable.Creator<MobileContent> CREATOR = new Parcelable.Creator<MobileContent>() {

        @Override
        public MobileContent createFromParcel(Parcel source) {
            return new MobileContent(source);
        }

        @Override
        public MobileContent[] newArray(int size) {
            return new MobileContent[size];
        }
    };

	public void setDatabaseId(Long databaseId) {
		this.databaseId = databaseId;
	}

	public Long getDatabaseId() {
		return this.databaseId;
	}

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

	public int getPartialDownloadSize() {
		return partialDownloadSize;
	}

	public void setPartialDownloadSize(int partialDownloadSize) {
		this.partialDownloadSize = partialDownloadSize;
	}

	public int getActualDownloadSize() {
		return actualDownloadSize;
	}

	public void setActualDownloadSize(int actualDownloadSize) {
		this.actualDownloadSize = actualDownloadSize;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	/**
	 * Reports "0" instead of null or an empty string, so callers can read the size without a blank
	 * check.
	 */
	@Override
	public String getDownloadSize() {
		if (super.getDownloadSize() != null && !super.getDownloadSize().equals("")) {
			return super.getDownloadSize();
		}
		return "0";
	}

	public String getExpirationDate() {
		return this.expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
}
