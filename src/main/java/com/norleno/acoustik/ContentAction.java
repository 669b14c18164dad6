/*
 * Stores content records, their chapters and their bookmarks as rows behind three
 * AcoustikContentProvider URIs, reached through the Context's ContentResolver, and maps those rows
 * back into model objects. createContent writes a content row and, only when that row is new, one
 * row per chapter; the archive, remove and delete methods take rows away again or reset their
 * download state to NOT_DOWNLOADED. The cursor-to-model mappers depend on the column order of the
 * projection fields at the bottom, and content mappers load each record's chapters with a further
 * query. The only state shared across calls is the Context; methods that return a Cursor leave it
 * open for the caller to close.
 */
package com.norleno.acoustik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.ContentUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentAction {

	/**
	 * The context is kept for every resolver call and for finding a content's file directory when
	 * it is deleted.
	 */
	public ContentAction(Context context) {
		this.context = context;
	}
	
	/**
	 * Null fields are left out of the insert or update, but getDownloadState() must be non-null
	 * because its name is always stored. Chapters are written only when the content row is new;
	 * for a row that exists, only the content columns are updated.
	 */
	public void createContent(AcoustikMobileContent content) {
		// Chapters are taken only for content with an id, since every chapter row is keyed by that
		// id.
		List<MobileContentChapter> chapters = null;
		if(content.getContentId() != null) {
			chapters = content.getMobileChapters();
		}
		
		ContentValues values = new ContentValues();
		if(content.getContentId() != null)
		values.put("content_id", content.getContentId());
		if(content.getTitle() != null)
		values.put("title", content.getTitle());
		if(content.getSubTitle() != null)
		values.put("subtitle", content.getSubTitle());
		if(content.getAuthor() != null)
		values.put("author", ContentUtils.concatAttributeList(content.getAuthor()));
		if(content.getNarrator() != null)
		values.put("narrator", ContentUtils.concatAttributeList(content.getNarrator()));
		if(content.getGenre() != null)		
		values.put("genre", content.getGenre());
		if(content.getDescription() != null)
		values.put("description", content.getDescription());
		if(content.getRuntime() != null)
		values.put("runtime", content.getRuntime());
		// download_size is read as a megabyte figure and stored rescaled with two decimals: "100"
		// becomes 104857600 bytes, then 102400, then 102.4, stored as "102.40". A value that is
		// not a number throws before the try below, so nothing is written.
		if(content.getDownloadSize() != null) {
		Float sizeInBytes = Float.parseFloat(content.getDownloadSize()) * 1024 * 1024;
		Float kb = sizeInBytes / 1024;
		Float mb = kb / 1000;
		values.put("download_size", downloadSizeFormat.format(mb));
		}
		if(content.getLaunchDate() != null)
		values.put("launch_date", content.getLaunchDate());
		if(content.getCoverUrl() != null)
		values.put("cover_url", content.getCoverUrl());
		// The state is written here, but the update branch removes it again, so a stored state is
		// never overwritten by a later createContent.
		values.put("download_state", content.getDownloadState().name());
		values.put("partial_download_size", content.getPartialDownloadSize());
		values.put("actual_download_size", content.getActualDownloadSize());
		if(content.getExpirationDate() != null)
		values.put("expiration_date", content.getExpirationDate());
		if(content.getOwnershipType() != null)
		values.put("ownership_type", content.getOwnershipType().name());
		if(content.getUpstreamSourceName() != null)
		values.put("upstream_source_name", content.getUpstreamSourceName());
		if(content.getTransactionDate() != null)
		values.put("transaction_date", content.getTransactionDate());
		if(content.getLibraryIsbn() != null)
		values.put("library_isbn", content.getLibraryIsbn());
		if(content.getRetailIsbn() != null)
		values.put("retail_isbn", content.getRetailIsbn());
		
		// Any exception from the provider, or from a chapter mapper, ends the call silently; no
		// caller learns whether the write happened.
		try {
			if(contentExists(content) == false) {
				context.getContentResolver().insert(AcoustikContentProvider.CONTENT_URI, values);

				if(chapters != null) {
					ContentValues chapterValues = new ContentValues();
					for(MobileContentChapter chapter : chapters) {
						// A chapter that fails, e.g. one with no media URL, is skipped alone; the
						// content row already exists, so a later call would never add the rest.
						try {
						chapter.setContentId(content.getContentId());

						if(chapterExists(chapter) == false) {
							// Cleared per chapter, so no column of the chapter before carries over.
							chapterValues.clear();
							chapterValues.put("content_id", content.getContentId());				
							if(chapter.getPartNumber() != null && chapter.getPartNumber().equals("")) {

							}
							chapterValues.put("part_number", chapter.getPartNumber());
							chapterValues.put("chapter_number", chapter.getChapterNumber());
							// The stored URL always uses https, so lookups by URL such as
							// getChapterByUrl must pass the https form to find the row.
							chapterValues.put("media_url", chapter.getMediaUrl().replace("http://", "https://"));
							chapterValues.put("duration", chapter.getDuration());
							// The local file name is the last path segment of the media URL:
							// ".../book/ch01.mp3" gives "ch01.mp3". A null media URL throws here,
							// and the chapter is skipped by the inner catch.
							chapterValues.put("local_file", chapter.getMediaUrl().substring(chapter.getMediaUrl().lastIndexOf("/") + 1));

							// A missing or empty size is stored as "0", not left null.
							if(chapter.getFileSize() != null && !chapter.getFileSize().equals("")) {
								chapterValues.put("file_size", chapter.getFileSize());
							}else {
								chapterValues.put("file_size", "0");
							}
							chapterValues.put("download_state", chapter.getDownloadState().name());
							// A null or empty key leaves the column out, so the provider's default
							// applies.
							if(chapter.getKey() != null && !chapter.getKey().equals(""))
							{
								chapterValues.put("key", chapter.getKey());
							}

							context.getContentResolver().insert(AcoustikContentProvider.CHAPTER_URI, chapterValues);
						}else {
							//If there are no new parts then make sure we don't overwrite the download state.
							chapter.setDownloadState(getChapter(content.getContentId(), chapter.getPartNumber(), chapter.getChapterNumber()).getDownloadState());
							updateChapter(chapter);
						}
						}catch(Exception e) {
							
						}
					}
				}
			}else {
				// Keeps the stored download_state on update, so a content that is downloading or
				// downloaded keeps that state when the catalogue is refreshed.
				values.remove("download_state");
				String where = "content_id=?";
				String[] selectionArgs = { content.getContentId() };
				context.getContentResolver().update(AcoustikContentProvider.CONTENT_URI, values, where, selectionArgs);
			}
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * True when at least one content row has the given ownership type. A null type throws on
	 * name().
	 */
	public boolean hasContent(OwnershipType type) {
		String[] projection = { "_id", "content_id" };
		String where = "(ownership_type=?)";
		String[] selectionArgs = { type.name() };
		boolean hasContent = false;
		Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, projection, where, selectionArgs, null);
		if(cursor.getCount() > 0) {
			hasContent = true;
			cursor.close();
		}else {
			cursor.close();
		}
		return hasContent;
	}
	
	public boolean hasContent() {
		String[] projection = { "_id", "content_id" };
		Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, projection, null, null, null);
		Toast.makeText(context, String.valueOf(cursor.getCount()), Toast.LENGTH_SHORT).show();
		int count = cursor.getCount();
		cursor.close();
		return (count > 0) ? true : false;
	}
	
	/**
	 * True only when exactly one row has the id; an id that is null or empty is never looked up
	 * and gives false. Two rows with the same id also give false.
	 */
	public boolean contentExists(MobileContent content) {
		
		boolean contentExists = false;
		
		if(content.getContentId() != null && !content.getContentId().equals("")) {
	    	String[] projection = { "_id", "content_id" };
	    	String where = "content_id=?";
	    	String[] selectionArgs = { content.getContentId() };
	    	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, projection, where, selectionArgs, null);
	    	if(cursor.getCount() == 1) {
	    		contentExists = true;
	    		cursor.close();
	    	}else {
	    		cursor.close();
	    	}
    }
		return contentExists;
	}
	
	/**
	 * Walks every row, mapping each one with its chapters, and returns the cursor without closing
	 * it; the caller owns and must close it.
	 */
	public Cursor getAllContentCursor() {
    	List<MobileContent> content = new ArrayList<MobileContent>();
        Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, contentProjection, null, null, "title ASC");
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
          MobileContent item = cursorToMobileContent(cursor);
          content.add(item);
          cursor.moveToNext();
        }
        return cursor;
    }
	
	/**
	 * The projection decides which fields are filled, since cursorToMobileContent checks each
	 * column before reading it. Rows come sorted by title, and each one also gets its chapters
	 * from an extra query.
	 */
	public List<MobileContent> getAllContent(String[] projection) {
    	List<MobileContent> content = new ArrayList<MobileContent>();
        Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, projection, null, null, "title ASC");
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
          MobileContent item = cursorToMobileContent(cursor);
          content.add(item);
          cursor.moveToNext();
        }
        cursor.close();
        return content;
    }
	
	/**
	 * Returns null when no row has the id; otherwise the record with its chapters sorted by part
	 * number, then chapter number.
	 */
	public AcoustikMobileContent getContent(String contentId) {
		String where = "content_id = ?";
		String[] selectionArgs = { contentId };
		AcoustikMobileContent item = null;
		Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, contentProjection, where, selectionArgs, null);
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			item = cursorToAcoustikContent(cursor);
		}
		cursor.close();
		List<MobileContentChapter> chapters = getPlaylist(contentId);
		if(item != null)
		item.setMobileChapters(chapters);
		return item;
	}
	
	/**
	 * Sets one column on the rows with this content id. The value is stored according to its
	 * runtime type, and enums are stored by name. Any other type, or null, adds no column.
	 */
	public void updateContentAttribute(String contentId, String column, Object attribute) {
    	
        String where = "content_id = ?";
        String[] selectionArgs = { contentId };
        ContentValues values = new ContentValues();
        
        if(attribute instanceof Integer) {
        	values.put(column, (Integer)attribute);
        }else if(attribute instanceof String) {
        	values.put(column, (String)attribute);
        }else if(attribute instanceof Float) {
        	values.put(column, (Float)attribute);
        }else if(attribute instanceof Double) {
        	values.put(column, (Double)attribute);
        }else if(attribute instanceof Long) {
        	values.put(column, (Long)attribute);
        }else if(attribute instanceof Boolean) {
        	values.put(column, (Boolean)attribute);
        }else if(attribute instanceof DownloadState) {
        	values.put(column, ((DownloadState)attribute).name());
        }else if(attribute instanceof OwnershipType) {
        	values.put(column, ((OwnershipType)attribute).name());
        }
        
        // Failures from the provider are swallowed here, as they are in createContent.
        try {
        	context.getContentResolver().update(AcoustikContentProvider.CONTENT_URI, values, where, selectionArgs);
        }catch(Exception e) {
        	
        }
    }
	
	/**
	 * Removes stored content that is not found in the given list.
	 */
	public void remove(List<? extends MobileContent> list) {
		// Only ids are read, but cursorToMobileContent still loads each item's chapters;
		// deleteContent needs those chapters to decide whether to delete the content's files.
		List<MobileContent> localContent = getAllContent(idProjection);
		for(MobileContent content : localContent) {
			String contentId = content.getContentId();
			boolean found = false;
			for(MobileContent item : list) {
				if(item != null && item.getContentId() != null && item.getContentId().equals(contentId)) {
					found = true;
					break;
				}
			}
			// An id absent from the list loses its chapter, content and bookmark rows through
			// archiveContent with false. deleteContent then finds no rows left and removes the
			// files. Each local row is compared with each list entry, so the cost grows with the
			// product of both sizes.
			if(!found) {
				archiveContent(content, false);//It doesn't exist so remove it
				deleteContent(content);
			}
		}
	}
	
	/**
	 * With true, every chapter and content row is kept but reset to NOT_DOWNLOADED; with false,
	 * every chapter and content row is deleted. Bookmarks are left alone in both cases, and no
	 * files are touched.
	 */
	public void archiveAllContent(boolean isDeleteFiles) {
		// No filter: every row.
		String where = null;
        String[] selectionArgs = null;
        ContentValues values = new ContentValues();
        values.put("download_state", DownloadState.NOT_DOWNLOADED.name());
        if(isDeleteFiles) {
        	context.getContentResolver().update(AcoustikContentProvider.CHAPTER_URI, values, where, selectionArgs);
        	context.getContentResolver().update(AcoustikContentProvider.CONTENT_URI, values, where, selectionArgs);
        }else {
            context.getContentResolver().delete(AcoustikContentProvider.CHAPTER_URI, where, selectionArgs);
            context.getContentResolver().delete(AcoustikContentProvider.CONTENT_URI, where, selectionArgs);
        }
	}
	
	/**
	 * Clears all three tables but leaves any downloaded files on disk.
	 */
	public void deleteAllContent() {
		context.getContentResolver().delete(AcoustikContentProvider.CONTENT_URI, null, null);
		context.getContentResolver().delete(AcoustikContentProvider.CHAPTER_URI, null, null);
		context.getContentResolver().delete(AcoustikContentProvider.BOOKMARK_URI, null, null);
	}
	
	/**
	 * Removes content, chapter and bookmark records that have no content id.
	 */
	public void deleteContentWithoutContentId() {
		// In SQL "content_id = ?" never matches NULL, so both the null and the empty id need their
		// own test.
		context.getContentResolver().delete(AcoustikContentProvider.CONTENT_URI, "content_id is null OR content_id = ?", new String[] { "" });
		context.getContentResolver().delete(AcoustikContentProvider.CHAPTER_URI, "content_id is null OR content_id = ?", new String[] { "" });
		context.getContentResolver().delete(AcoustikContentProvider.BOOKMARK_URI, "content_id is null OR content_id = ?", new String[] { "" });
	}
	
	/**
	 * Deletes the rows for this id from all three tables, then the files.
	 */
	public void deleteContent(MobileContent content) {
        String where = "content_id=?";
        String[] selectionArgs = { content.getContentId() };
        context.getContentResolver().delete(AcoustikContentProvider.CONTENT_URI, where, selectionArgs);
        context.getContentResolver().delete(AcoustikContentProvider.CHAPTER_URI, where, selectionArgs);
        context.getContentResolver().delete(AcoustikContentProvider.BOOKMARK_URI, where, selectionArgs);
        
        // The chapter files sit in the content's directory (the audio directory plus the content
        // id; a local file is a bare name). File.delete removes a directory only when it is empty,
        // so its files go first; the results are ignored.
        if(content.getMobileChapters() != null && content.getMobileChapters().size() > 0) {
        	// Files are removed only when the content has chapters loaded; content passed without
        	// its chapters keeps its directory.
        	File toDelete = AcoustikContentUtils.getContentDirectory(context, content);
			if(toDelete.isDirectory()) {
				for(File file : toDelete.listFiles()) {
					file.delete();
				}
				toDelete.delete();
			}
        }
    }
	
	/**
	 * With true, the rows stay but the content and all its chapters become NOT_DOWNLOADED, with
	 * the chapters' download dates cleared. With false, the chapter and content rows are deleted.
	 * Bookmarks are deleted in both cases, and a null id does nothing.
	 */
	public void archiveContent(MobileContent content, boolean isDeleteFiles) {
		String where = "content_id = ?";
        String[] selectionArgs = { content.getContentId() };
        
        if(content.getContentId() != null) {
        	if(isDeleteFiles) {
        		setChaptersNotDownloaded(content);
        		updateContentAttribute(content.getContentId(), "download_state", DownloadState.NOT_DOWNLOADED.name());
        	}else {
        		context.getContentResolver().delete(AcoustikContentProvider.CHAPTER_URI, where, selectionArgs);
                context.getContentResolver().delete(AcoustikContentProvider.CONTENT_URI, where, selectionArgs);
        	}
        	context.getContentResolver().delete(AcoustikContentProvider.BOOKMARK_URI, where, selectionArgs);
        }
	}
	
	/**
	 * Returns null unless exactly one row matches.
	 */
	public MobileContentChapter getChapter(String contentId, String partNumber, String chapterNumber) {
		MobileContentChapter chapter = null;
    	String where;
    	String[] selectionArgs;
    	// An empty or null part number drops the part from the filter. Content with chapter "1" in
    	// parts "1" and "2" then matches two rows, and the result is null.
    	if(partNumber != null && !partNumber.equals("")) {
    		where = "content_id=? AND part_number=? AND chapter_number=?";
    		selectionArgs = new String[] { contentId, partNumber, chapterNumber };
    	}else {
    		where = "content_id=? AND chapter_number=?";
    		selectionArgs = new String[] { contentId, chapterNumber };
    	}
    	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CHAPTER_URI, chapterProjection, where, selectionArgs, null);
    	if(cursor.getCount() == 1) {
    		cursor.moveToFirst();
    		chapter = cursorToMobileContentChapter(cursor);
    	}
    	cursor.close();
    	return chapter;
    }
	
	/**
	 * Estimates a chapter's size as 4 units per unit of its duration: a duration of "300" gives
	 * 300 * 32 / 8 = 1200. The chapter must exist, or the null result from getChapter throws, and
	 * its duration must parse as an int.
	 */
	public Integer getChapterSize(String contentId, String partNumber, String chapterNumber) {
		Integer size = 0;
		Integer duration = Integer.parseInt(getChapter(contentId, partNumber, chapterNumber).getDuration());
		size = size + duration * 32 / 8;
		return size;
	}
	
	/**
	 * Returns an empty list when the content has no chapters. The ordering is the provider's sort
	 * on part_number, then chapter_number.
	 */
	public List<MobileContentChapter> getPlaylist(String contentId) {
    	String where = "content_id=?";
    	String[] selectionArgs = { contentId };
   
    	List<MobileContentChapter> playlist = new ArrayList<MobileContentChapter>();
        Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CHAPTER_URI, chapterProjection, where, selectionArgs, "part_number, chapter_number");
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
          MobileContentChapter item = cursorToMobileContentChapter(cursor);
          playlist.add(item);
          cursor.moveToNext();
        }
        
        cursor.close();

        return playlist;
    }
	
   /**
    * Rewrites every column of the matching row, apart from content_id, from the chapter. This
    * includes download_state, so callers that want to keep the stored state must copy it in first,
    * as createContent does.
    */
   public void updateChapter(MobileContentChapter chapter) {
    	ContentValues values = new ContentValues();
    	// A null date is written as SQL NULL, clearing any earlier download date.
    	if(chapter.getDownloadDate() == null) {
    		values.putNull("date_downloaded");
    	}else {
    		values.put("date_downloaded", chapter.getDownloadDate());
    	}
    	values.put("part_number", chapter.getPartNumber());
    	values.put("chapter_number", chapter.getChapterNumber());
    	// The URL is rewritten to https the same way createContent stores it, so the row's URL
    	// stays consistent.
    	values.put("media_url", chapter.getMediaUrl().replace("http://", "https://"));
    	values.put("duration", chapter.getDuration());
    	values.put("local_file", chapter.getLocalFile());
    	
    	//Keep the stored file size when no value is given.
    	if(chapter.getFileSize() != null && !chapter.getFileSize().equals("")) {
    		values.put("file_size", chapter.getFileSize());
    	}
    	values.put("download_state", chapter.getDownloadState().name());
    	// Unlike createContent, an empty key is still written; only null keeps the stored one.
    	if(chapter.getKey() != null) {
    		values.put("key", chapter.getKey());
    	}
    	
    	String where;
    	String[] selectionArgs;
    	
    	// A null part number matches the chapter number in every part of the content, so more than
    	// one row can be updated.
    	if(chapter.getPartNumber() == null) {
    		where = "content_id=? AND chapter_number=?";
    		selectionArgs = new String[] { chapter.getContentId(), chapter.getChapterNumber() };
    	}else {
    		where = "content_id=? AND part_number=? AND chapter_number=?";
    		selectionArgs = new String[] { chapter.getContentId(), chapter.getPartNumber(), chapter.getChapterNumber() };
    	}

        context.getContentResolver().update(AcoustikContentProvider.CHAPTER_URI, values, where, selectionArgs);
    }
   
   /**
    * Matches on content id, part and chapter number, and counts as existing only when exactly one
    * row matches. A null or empty content id gives false without a query.
    */
   public boolean chapterExists(MobileContentChapter chapter) {
	  
	   boolean chapterExists = false;
	   
	   if(chapter.getContentId() != null && !chapter.getContentId().equals("")) {
		   	String[] projection = { "_id", "content_id" };
		   	String where;
	    	String[] selectionArgs;
	    	// A null part number, or the text "null", is looked up as SQL NULL; an empty string is
	    	// matched literally as "".
	    	if(chapter.getPartNumber() == null || chapter.getPartNumber().equals("null")) {
	    		where = "content_id=? AND part_number IS NULL AND chapter_number=?";
	    		selectionArgs = new String[] { chapter.getContentId(), chapter.getChapterNumber() };
	    	}else {
	    		where = "content_id=? AND part_number=? AND chapter_number=?";
	    		selectionArgs = new String[] { chapter.getContentId(), chapter.getPartNumber(), chapter.getChapterNumber() };
	    	}
	    	
	    	
	    	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CHAPTER_URI, projection, where, selectionArgs, null);
	    	if(cursor.getCount() == 1) {
	    		chapterExists = true;
	    		cursor.close();
	    	}else {
	    		cursor.close();
	    	}
	   }
	   
	   return chapterExists;
   }
  
   /**
    * Resets every chapter of the content at once, and clears their download dates. The content
    * row's own state is left to the caller, as archiveContent does.
    */
   public void setChaptersNotDownloaded(MobileContent content) {
	   ContentValues values = new ContentValues();
	   values.putNull("date_downloaded");
	   values.put("download_state", DownloadState.NOT_DOWNLOADED.name());
       String where = "content_id=?";

       String[] selectionArgs = { content.getContentId() };

       context.getContentResolver().update(AcoustikContentProvider.CHAPTER_URI, values, where, selectionArgs);
   }
   
   /**
    * Exact match on the stored media_url, which createContent and updateChapter store as https.
    * Returns null when zero rows or several rows share the URL.
    */
   public MobileContentChapter getChapterByUrl(String url) {
	   MobileContentChapter chapter = null;
    	String[] selectionArgs;
    	String where = "media_url=?";
    	selectionArgs = new String[] { url };
    	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CHAPTER_URI, chapterProjection, where, selectionArgs, null);
    	if(cursor.getCount() == 1) {
    		cursor.moveToFirst();
    		chapter = cursorToMobileContentChapter(cursor);
    	}
    	cursor.close();
    	return chapter;
   }
   
   /**
    * The date is always the current time in milliseconds, not the bookmark's own date. A
    * lastLocation of "false" always inserts a new bookmark. "true" inserts only when
    * getLastLocation finds none, and otherwise overwrites the stored last-location row.
    */
   public void createBookmark(Bookmark bookmark) {
    	ContentValues values = new ContentValues();

    	values.put("content_id", bookmark.getContentId());
    	values.put("part_number", bookmark.getPartNumber());
    	values.put("chapter_number", bookmark.getChapterNumber());
    	values.put("milliseconds", bookmark.getMilliseconds());
    	values.put("last_location", bookmark.getLastLocation());
    	values.put("date", new Date().getTime());

    	try {
    		// A null lastLocation throws here, and the catch only prints the trace, so nothing is
    		// stored.
    		if(bookmark.getLastLocation().equals("false") || getLastLocation(bookmark.getContentId()) == null) {
    			context.getContentResolver().insert(AcoustikContentProvider.BOOKMARK_URI, values);
    		}else {
    			String where = "content_id=? AND last_location=?";
    			String[] selectionArgs = { bookmark.getContentId(), "true" };
    			context.getContentResolver().update(AcoustikContentProvider.BOOKMARK_URI, values, where, selectionArgs);    		
    		}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Returns the single bookmark marked last_location "true", or null when there are none or more
     * than one.
     */
    public Bookmark getLastLocation(String contentId) {
    	String where = "content_id=? AND last_location=?";
    	String[] selectionArgs = { contentId, "true" };
    	Bookmark bookmark = null;
    	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.BOOKMARK_URI, bookmarkProjection, where, selectionArgs, "date DESC");
    	if(cursor.getCount() == 1) {
    		cursor.moveToFirst();
    		bookmark = cursorToBookmark(cursor);
    	}
    	cursor.close();
    	return bookmark;
    }
   
   /**
    * Only ordinary bookmarks, those with last_location "false", newest first; the last-location
    * entry is never included.
    */
   public List<Bookmark> getBookmarks(String contentId) {
    	List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    	String where = "content_id=? AND last_location=?";
    	String[] selectionArgs = { contentId, "false" };
    	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.BOOKMARK_URI, bookmarkProjection, where, selectionArgs, "date DESC");
    	cursor.moveToFirst();
    	while(cursor.isAfterLast() == false) {
    		Bookmark item = cursorToBookmark(cursor);
    		bookmarks.add(item);
    		cursor.moveToNext();
    	}
    	cursor.close();
    	return bookmarks;
    }
   
   /**
    * Removes a bookmark by matching every stored field as text, so the item must carry the same
    * values that cursorToBookmark read. A null part number leaves the part out of the filter.
    */
   public void deleteBookmark(Bookmark item) {
    	String where;
    	String[] selectionArgs;
    	
    	if(item.getPartNumber() == null) {
        	where = "content_id=? AND " +
    		"chapter_number=? AND " + 
        	"milliseconds=? AND " +
        	"date=? AND " +
        	"last_location=?";
        	selectionArgs = new String[] { 
    		item.getContentId(), 
    		item.getChapterNumber(), 
    		item.getMilliseconds(), 
    		item.getDate(), 
    		item.getLastLocation() };
    	}else {
    		where = "content_id=? AND " + 
    		"part_number=? AND " +
    		"chapter_number=? AND " + 
        	"milliseconds=? AND " + 
        	"date=? AND " + 
        	"last_location=?";
        	selectionArgs = new String[] { 
    		item.getContentId(), 
    		item.getPartNumber(), 
    		item.getChapterNumber(), 
    		item.getMilliseconds(), 
    		item.getDate(), 
    		item.getLastLocation() };
    	}

    	context.getContentResolver().delete(AcoustikContentProvider.BOOKMARK_URI, where, selectionArgs);
    }
   
   /**
    * Reads all columns of content whose retail or library ISBN equals the value. The cursor is
    * moved to its first row and left open for the caller.
    */
   public Cursor queryByISBN(String isbn) {
   	String where = "retail_isbn=? OR library_isbn=?";
   	String[] selectionArgs = { isbn, isbn };
   	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, null, where, selectionArgs, null);
   	cursor.moveToFirst();
   	return cursor;
   }
   
   public MobileContent cursorToMobileContent(Cursor cursor) {
	   MobileContent item = new MobileContent();
	   if(cursor.getColumnIndex("_id") != -1) {
			item.setDatabaseId(cursor.getLong(cursor.getColumnIndex("_id")));
	   }
	   if(cursor.getColumnIndex("content_id") != -1) {
			item.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
	   }
	   if(cursor.getColumnIndex("title") != -1) {
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	   }
	   if(cursor.getColumnIndex("subtitle") != -1) {
			item.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
	   }
	   if(cursor.getColumnIndex("author") != -1) {
			item.setAuthor(ContentUtils.parse(cursor.getString(cursor.getColumnIndex("author"))));
	   }
	   if(cursor.getColumnIndex("narrator") != -1) {
			item.setNarrator(ContentUtils.parse(cursor.getString(cursor.getColumnIndex("narrator"))));
	   }
	   if(cursor.getColumnIndex("genre") != -1) {
			item.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
	   }
	   if(cursor.getColumnIndex("description") != -1) {
			item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	   }
	   if(cursor.getColumnIndex("runtime") != -1) {
			item.setRuntime(cursor.getString(cursor.getColumnIndex("runtime")));
	   }
	   if(cursor.getColumnIndex("download_size") != -1) {
			item.setDownloadSize(cursor.getString(cursor.getColumnIndex("download_size")));
	   }
	   if(cursor.getColumnIndex("launch_date") != -1) {
			item.setLaunchDate(cursor.getString(cursor.getColumnIndex("launch_date")));
	   }
	   if(cursor.getColumnIndex("cover_url") != -1) {
			item.setCoverUrl(cursor.getString(cursor.getColumnIndex("cover_url")));
	   }
	   // valueOf throws for a null or unknown state name, and the exception reaches the caller.
	   if(cursor.getColumnIndex("download_state") != -1) {
			item.setDownloadState(DownloadState.valueOf(cursor.getString(cursor.getColumnIndex("download_state"))));
	   }
	   if(cursor.getColumnIndex("partial_download_size") != -1) {
			item.setPartialDownloadSize(cursor.getInt(cursor.getColumnIndex("partial_download_size")));
	   }
	   if(cursor.getColumnIndex("actual_download_size") != -1) {
			item.setActualDownloadSize(cursor.getInt(cursor.getColumnIndex("actual_download_size")));
	   }
	   if(cursor.getColumnIndex("expiration_date") != -1) {
			item.setExpirationDate(cursor.getString(cursor.getColumnIndex("expiration_date")));
	   }
	   if(cursor.getColumnIndex("publisher") != -1) {
			item.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
	   }
	   if(cursor.getColumnIndex("grade_level") != -1) {
			item.setGradeLevel(cursor.getString(cursor.getColumnIndex("grade_level")));
	   }
	   if(cursor.getColumnIndex("copyright") != -1) {
			item.setCopyright(cursor.getString(cursor.getColumnIndex("copyright")));
	   }
	   if(cursor.getColumnIndex("publisher_release_date") != -1) {
			item.setPublisherReleaseDate(cursor.getString(cursor.getColumnIndex("publisher_release_date")));
	   }
	   // A further chapter query per row, so mapping n rows runs n + 1 queries.
	   if(item.getContentId() != null) {
			item.setMobileChapters(getPlaylist(item.getContentId()));
	   }
	   return item;
   }
   
   /**
    * Returns an open cursor moved to its first row. sortOrder is built by joining the two strings,
    * e.g. "title" and "ASC" give "title ASC", and is not bound as an argument. terms are bound as
    * "%terms%", so "sea" matches any title, author or subtitle containing it.
    */
   public Cursor getContentByOwnershipCursor(OwnershipType type, String sortColumnName, String sortDirection, String terms) {
    	String sortOrder = null;
    	if(sortColumnName != null && sortDirection != null) {
    		sortOrder = sortColumnName + " " + sortDirection;
    	}
    	
    	String where;
    	String[] selectionArgs;
    	Cursor cursor;
    	
    	if(type == null) {
    		if(terms == null || terms.equalsIgnoreCase("")) {
    			cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, contentProjection, null, null, sortOrder);
    		}else {
    			where = "(title like ?) OR (author like ?) OR (subtitle like ?)";
    			selectionArgs = new String[] { "%" + terms + "%", "%" + terms + "%", "%" + terms + "%" };
    			cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, contentProjection, where, selectionArgs, sortOrder);
    		}
    	}else {
    		// No search terms search for "", as the type == null branch treats them alike.
    		if(terms == null) {
    			terms = "";
    		}
    		// SAL also returns PRE and FRE content, so this one filter covers the three ownership
    		// types together.
    		if(type == OwnershipType.SAL) {
    			where =  "(ownership_type=? OR " + 
    			"ownership_type=? OR " + 
    			"ownership_type=?) AND (" + 
    			"title like ? OR " + 
    			"author like ? OR " + 
    			"subtitle like ?)";
    			selectionArgs = new String[] { 
    			OwnershipType.SAL.name(), 
    			OwnershipType.PRE.name(), 
    			OwnershipType.FRE.name(),
    			"%" + terms + "%", 
    			"%" + terms + "%", 
    			"%" + terms + "%" };
    			
    		}else if(type == OwnershipType.LND) {
    			where = "(" + 
    			"ownership_type=?) AND (" + 
    			"title like ? OR " + 
    			"author like ? OR " + 
    			"subtitle like ?)";
    			// LND returns only LND content; any other type falls through to a search by terms
    			// alone.
    			selectionArgs = new String[] { 
    			OwnershipType.LND.name(), 
    			"%" + terms + "%", 
    			"%" + terms + "%", 
    			"%" + terms + "%" };
    		}else {
    			where = "(title like ? OR author like ? OR subtitle like ?)";
    			selectionArgs = new String[] { "%" + terms + "%", "%" + terms + "%", "%" + terms + "%" };
    		}
    		cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, contentProjection, where, selectionArgs, sortOrder);
    	}
    	// Moved to the first row for callers that read it directly; on an empty result it is
    	// already after the last row.
    	cursor.moveToFirst();
    	
    	return cursor;
    }
   
   /**
    * Needs _id as the first column, and every column it reads through getColumnIndex is optional.
    * Chapters are attached the same way as in cursorToMobileContent.
    */
   public AcoustikMobileContent cursorToAcoustikContent(Cursor cursor) {
	   AcoustikMobileContent item = new AcoustikMobileContent();
	   item.setDatabaseId(cursor.getLong(0));
	   if(cursor.getColumnIndex("content_id") != -1) {
			item.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
	   }
	   if(cursor.getColumnIndex("title") != -1) {
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	   }
	   if(cursor.getColumnIndex("subtitle") != -1) {
			item.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
	   }
	   if(cursor.getColumnIndex("author") != -1) {
			item.setAuthor(ContentUtils.parse(cursor.getString(cursor.getColumnIndex("author"))));
	   }
	   if(cursor.getColumnIndex("narrator") != -1) {
			item.setNarrator(ContentUtils.parse(cursor.getString(cursor.getColumnIndex("narrator"))));
	   }
	   if(cursor.getColumnIndex("genre") != -1) {
			item.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
	   }
	   if(cursor.getColumnIndex("description") != -1) {
			item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	   }
	   if(cursor.getColumnIndex("runtime") != -1) {
			item.setRuntime(cursor.getString(cursor.getColumnIndex("runtime")));
	   }
	   if(cursor.getColumnIndex("download_size") != -1) {
			item.setDownloadSize(cursor.getString(cursor.getColumnIndex("download_size")));
	   }
	   if(cursor.getColumnIndex("launch_date") != -1) {
			item.setLaunchDate(cursor.getString(cursor.getColumnIndex("launch_date")));
	   }
	   if(cursor.getColumnIndex("cover_url") != -1) {
			item.setCoverUrl(cursor.getString(cursor.getColumnIndex("cover_url")));
	   }
	   if(cursor.getColumnIndex("download_state") != -1) {
			item.setDownloadState(DownloadState.valueOf(cursor.getString(cursor.getColumnIndex("download_state"))));
	   }
	   if(cursor.getColumnIndex("partial_download_size") != -1) {
			item.setPartialDownloadSize(cursor.getInt(cursor.getColumnIndex("partial_download_size")));
	   }
	   if(cursor.getColumnIndex("actual_download_size") != -1) {
			item.setActualDownloadSize(cursor.getInt(cursor.getColumnIndex("actual_download_size")));
	   }
	   if(cursor.getColumnIndex("expiration_date") != -1) {
			item.setExpirationDate(cursor.getString(cursor.getColumnIndex("expiration_date")));
	   }
	   if(cursor.getColumnIndex("ownership_type") != -1 && !cursor.isNull(cursor.getColumnIndex("ownership_type"))) {
	   		// valueOf throws when ownership_type is not a known name; content created without a
	   		// type keeps a null one.
	   		item.setOwnershipType(OwnershipType.valueOf(cursor.getString(cursor.getColumnIndex("ownership_type"))));
	   }
	   if(cursor.getColumnIndex("upstream_source_name") != -1) {
			item.setUpstreamSourceName(cursor.getString(cursor.getColumnIndex("upstream_source_name")));
	   }
	   if(cursor.getColumnIndex("transaction_date") != -1) {
			item.setTransactionDate(cursor.getString(cursor.getColumnIndex("transaction_date")));
	   }
	   if(cursor.getColumnIndex("library_isbn") != -1) {
			item.setLibraryIsbn(cursor.getString(cursor.getColumnIndex("library_isbn")));
	   }
	   if(cursor.getColumnIndex("retail_isbn") != -1) {
			item.setRetailIsbn(cursor.getString(cursor.getColumnIndex("retail_isbn")));
	   }
	   if(item.getContentId() != null) {
			item.setMobileChapters(getPlaylist(item.getContentId()));
	   }
	   return item;
   }
   
   /**
    * Open cursor on one content's chapter rows in chapterProjection order, moved to its first row;
    * the caller closes it.
    */
   public Cursor getPlaylistCursor(String contentId) {
   	String where = "content_id=?";
   	String[] selectionArgs = { contentId };
   	Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CHAPTER_URI, chapterProjection, where, selectionArgs, "part_number, chapter_number");
   	cursor.moveToFirst();
   	return cursor;
   }
   
   /**
    * Reads by position, so the cursor's columns must be exactly chapterProjection in that order.
    * getPlaylist, getChapter, getChapterByUrl and getPlaylistCursor all query with it.
    */
   public MobileContentChapter cursorToMobileContentChapter(Cursor cursor) {
   	MobileContentChapter item = new MobileContentChapter();
		item.setDatabaseId(cursor.getLong(0));
		item.setContentId(cursor.getString(1));
		item.setPartNumber(cursor.getString(2));
		item.setChapterNumber(cursor.getString(3));
		item.setMediaUrl(cursor.getString(4));
		item.setDuration(cursor.getString(5));
		item.setLocalFile(cursor.getString(6));
		
		//Only set the file size when one is stored
		String fileSize = cursor.getString(7);
		if(fileSize != null && !fileSize.equals("")) {
			item.setFileSize(fileSize);
		}
		
		item.setDownloadDate(cursor.getString(8));
		// valueOf throws when download_state is null or not a known name.
		item.setDownloadState(DownloadState.valueOf(cursor.getString(9)));
		item.setKey(cursor.getString(10));
		return item;
   }

   /**
    * Needs _id as column 0, which bookmarkProjection gives; the other columns are found by name.
    */
   public Bookmark cursorToBookmark(Cursor cursor) {
   	Bookmark item = new Bookmark();
   	item.setDatabaseId(cursor.getLong(0));
		item.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
		item.setPartNumber(cursor.getString(cursor.getColumnIndex("part_number")));
		item.setChapterNumber(cursor.getString(cursor.getColumnIndex("chapter_number")));
		item.setMilliseconds(cursor.getString(cursor.getColumnIndex("milliseconds")));
		item.setDate(cursor.getString(cursor.getColumnIndex("date")));
		item.setLastLocation(cursor.getString(cursor.getColumnIndex("last_location")));
		return item;
   }

   /**
    * Content rows whose state is DOWNLOADING, sorted by title, each with its chapters.
    */
   public List<AcoustikMobileContent> getCurrentAcoustikDownloads() {
   	List<AcoustikMobileContent> list = new ArrayList<AcoustikMobileContent>();
   	String where = "download_state = ?";
       String[] selectionArgs = { DownloadState.DOWNLOADING.name() };
       Cursor cursor = context.getContentResolver().query(AcoustikContentProvider.CONTENT_URI, contentProjection, where, selectionArgs, "title ASC");
       cursor.moveToFirst();
       while(cursor.isAfterLast() == false) {
         AcoustikMobileContent item = cursorToAcoustikContent(cursor);
         list.add(item);
         cursor.moveToNext();
       }
       cursor.close();
       return list;
   }


	
	/**
	 * Adds duration * 32 / 8 over all chapters, with column 5 being duration in chapterProjection.
	 * Chapters of 100 and 250 give 400 + 1000 = 1400, and no chapters give 0. A duration that is
	 * not an int throws, leaving the cursor open.
	 */
	public Integer getDownloadSize(String contentId) {
		Integer downloadSize = 0;
		
		Integer duration;
		Cursor chapterCursor = getPlaylistCursor(contentId);
		if(chapterCursor.getCount() > 0) {
			chapterCursor.moveToFirst();
			while(chapterCursor.isAfterLast() == false) {
				duration = Integer.parseInt(chapterCursor.getString(5));
    			downloadSize = downloadSize + duration * 32 / 8;
    			chapterCursor.moveToNext();
			}
		}
		chapterCursor.close();
		
		return downloadSize;
	}
	
	private Context context;
	/**
	 * Column order in these arrays is relied on by the position-based mappers, so a new column is
	 * safe only when added after the ones read by index.
	 */
	private String[] idProjection = { "_id", "content_id" };
	private String[] contentProjection = { "_id", "content_id", "title", "subtitle", "author", "narrator", "genre", "description", "runtime", "download_size", "launch_date", "cover_url", "download_state", "partial_download_size", "actual_download_size", "expiration_date", "ownership_type", "upstream_source_name", "transaction_date", "library_isbn", "retail_isbn" };
	private String[] chapterProjection = { "_id", "content_id", "part_number", "chapter_number", "media_url", "duration", "local_file", "file_size", "date_downloaded", "download_state", "key" };
	private String[] bookmarkProjection = { "_id", "content_id", "part_number", "chapter_number", "milliseconds", "date", "last_location" };
	/**
	 * Always two decimals, e.g. 102.4 becomes "102.40".
	 */
	private DecimalFormat downloadSizeFormat = new DecimalFormat("0.00");
	
}
