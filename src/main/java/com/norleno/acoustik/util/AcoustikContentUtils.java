package com.norleno.acoustik.util;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.norleno.acoustik.AcoustikConstants;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.R;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.tasks.DeleteContentTask;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Contains utilities for managing Acoustik content.
 *
 */
public class AcoustikContentUtils {

	/**
	 * Returns a reference to the content directory for the chapter.
	 */
	public static File getContentDirectory(Context context,
			MobileContentChapter chapter) {
		// Path is the audio root with the content id appended and no separator added, so the root
		// must end in "/". The internal fallbacks in getAudioDir do.
		return new File(AcoustikContentUtils.getAudioDir(context) + chapter.getContentId());
	}
	
	/**
	 * Returns a reference to the content directory for the content.
	 */
	public static File getContentDirectory(Context context, 
			MobileContent content) {
		return new File(AcoustikContentUtils.getAudioDir(context) + content.getContentId());
	}
	
	/**
	 * Returns the root audio directory.
	 */
	public static File getAudioRootDirectory(Context context) {
		return new File(AcoustikContentUtils.getAudioDir(context));
	}
	
	/**
	 * Returns the root thumbnail directory.
	 */
	public static File getThumbnailRootDirectory(Context context) {
		return new File(AcoustikContentUtils.getCoverArtDir(context));
	}
	
	/**
	 * Creates the directory for the content, if it doesn't exist yet.
	 */
	public static void createContentDirectory(Context context,
			MobileContent content) {
		
		File dir = new File(AcoustikContentUtils.getAudioDir(context) + content.getContentId());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Makes the directory for the content described in the passed in chapter, 
	 * if it does not already exist.
	 * 
	 * @return false if the directory cannot be made
	 * @throws AcoustikException if the chapter or its content id is missing
	 */
	public static boolean createContentDirectory(Context context,
			MobileContentChapter chapter) throws AcoustikException {
		
		// A null chapter or id is rejected here. AcoustikFileResolver relies on this to turn a
		// chapter it could not find into an exception.
		if (chapter == null || chapter.getContentId() == null) {
			throw new AcoustikException("Missing content id.");
		}
		
		File dir = new File(AcoustikContentUtils.getAudioDir(context) + chapter.getContentId());
		// Calls mkdirs once if nothing exists at the path, and reports whether something exists
		// there afterwards.
		if (!(dir.exists() || dir.isDirectory())) {
			dir.mkdirs();
		}
		return dir.exists();
	}

	/**
	 * Returns a reference to the chapter file, relative to the content root 
	 * directory.
	 */
	public static File getChapterFile(Context context, 
			MobileContentChapter chapter) throws AcoustikException {
		// Creates the content directory as a side effect, so the returned file's parent exists
		// even when the caller only reads or deletes it.
		if (!AcoustikContentUtils.createContentDirectory(context, chapter)) {
			throw new AcoustikException("Audio file not found.");
		}
		// Example: root ".../Acoustik/audio/", id "123" and local file "a.mp3" give
		// ".../Acoustik/audio/123/a.mp3".
		return new File(AcoustikContentUtils.getAudioDir(context) + chapter.getContentId() 
				+ "/" + chapter.getLocalFile());
	}

	/**
	 * Deletes the media associated with the content specified, appropriately 
	 * updating its state to "NOT_DOWNLOADED".
	 */
	public static void deleteContentMedia(Context context,
			AcoustikMobileContent content, boolean expired) {
		List<MobileContentChapter> chapters = content.getMobileChapters();
		// The delete task is only started here. This method neither waits for it nor checks its
		// result before the state below is changed.
		new DeleteContentTask(context, content).execute();
		ContentAction ca = new ContentAction(context);
		ca.setChaptersNotDownloaded(content);
		// The stored state becomes NOT_DOWNLOADED even while the files may still be on disk.
		ca.updateContentAttribute(content.getContentId(), "download_state", 
				DownloadState.NOT_DOWNLOADED);
	}

	/**
	 * Deletes the chapter's media, and updates its download status.
	 */
	public static void deleteChapterMedia(Context context,
			MobileContentChapter chapter) throws AcoustikException {
		// getChapterFile recreates the content directory if it was missing. The boolean returned
		// by delete is ignored.
		AcoustikContentUtils.getChapterFile(context, chapter).delete();
		// Only this chapter object changes state; nothing here writes it back to storage.
		chapter.setDownloadState(DownloadState.NOT_DOWNLOADED);
	}

	/**
	 * Indicates if all of the chapters for the content are downloaded or not.
	 */
	public static boolean chaptersDownloaded(Context context, String contentId) {
		ContentAction contentActions = new ContentAction(context);
		List<MobileContentChapter> playlist = contentActions
				.getPlaylist(contentId);
		// An empty playlist counts as not downloaded, so content with no chapters is never
		// reported complete.
		if (playlist.size() > 0) {
			for (MobileContentChapter chapter : playlist) {
				if (chapter.getDownloadState() != DownloadState.DOWNLOADED) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the correct database directory to use. Can either be a sd or 
	 * internal location.
	 */
	public static String getDBDir(Context context) {
		String dir;
		// Mounted and read-only external storage both select the SD path. Only other states fall
		// back to app-internal storage.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = AcoustikConstants.SD_DB_DIR;

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			dir = AcoustikConstants.SD_DB_DIR;

		} else {
			dir = context.getFilesDir() + "/Acoustik/db/";
		}
		return dir;
	}

	/**
	 * Returns the correct audio directory to use. Can either be a sd or 
	 * internal location.
	 */
	public static String getAudioDir(Context context) {
		String dir;
		// The root is chosen from the storage state on every call. Files written while the card
		// was mounted resolve elsewhere once it is removed.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = AcoustikConstants.SD_AUDIO_DIR;

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			dir = AcoustikConstants.SD_AUDIO_DIR;

		} else {
			dir = context.getFilesDir() + "/Acoustik/audio/";
		}
		return dir;
	}
	
	/**
	 * Returns the cover art root, chosen from storage state the same way as getAudioDir. The
	 * internal fallback lies inside the internal audio root.
	 */
	public static String getCoverArtDir(Context context) {
		String dir;
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = AcoustikConstants.SD_THUMBNAIL_STORAGE_ROOT;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			dir = AcoustikConstants.SD_THUMBNAIL_STORAGE_ROOT;
		} else {
			dir = context.getFilesDir() + "/Acoustik/audio/thumbnails/";
		}
		return dir;
	}

	/**
	 * Builds a coloured description of how the content is owned, including 
	 * the expiry date for LND and the sale date for SAL ownership.
	 * 
	 * @param context
	 * @param ownershipType
	 * @param ownerName
	 * @param expiryDate
	 * @param saleDate
	 * @param temporaryOwnerName
	 * @return the description, or null for other ownership types
	 */
	public static Spannable constructOwnershipDetails(Context context, 
			OwnershipType ownershipType, String ownerName, String expiryDate, 
			String saleDate, String temporaryOwnerName) {
		Spannable accountDetails = null;
		// Sale dates are formatted in GMT, so the day shown can differ from the device's local
		// date.
		SimpleDateFormat crf = new SimpleDateFormat("MM/dd/yy");
		crf.setTimeZone(AcoustikConstants.GMT);
		if (ownershipType == OwnershipType.LND) {
			//get expiry date from server diff from client
			Calendar lndParseCal = Calendar.getInstance(AcoustikConstants.GMT);
			SimpleDateFormat lndSdf = new SimpleDateFormat("MM/dd/yy, h:mm a");
			TimeZone timeZone = Calendar.getInstance().getTimeZone();
			// The expiry is shown in the device's time zone, while the server timestamp below is
			// parsed as GMT.
			lndSdf.setTimeZone(timeZone);
			
			// Server stamps use "yyyy-MM-dd kk:mm:ss" in GMT. For example, 17:00:00 shows as "5:00
			// PM" on a device in GMT and as "12:00 PM" at GMT-5.
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			parser.setTimeZone(AcoustikConstants.GMT);
			Date dateTest = null;
			try {
				dateTest = parser.parse(expiryDate);
			} catch (ParseException e) {
				e.printStackTrace();
				dateTest = null;
			}
			lndParseCal.setTime(dateTest);
			Date today = new Date();
			try {
				SimpleDateFormat parser2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				parser2.setTimeZone(AcoustikConstants.GMT);
				Date dateTest2 = parser2.parse(expiryDate);
				// Comparing Date instants keeps the expired check independent of time zones.
				if (dateTest2.before(today)) {
					accountDetails = new SpannableString(ownershipType + " from " + ownerName + " expired " +
						lndSdf.format(dateTest2));
					// Span ends are fixed character counts. They cover the intended prefix only
					// while the ownership type's text and " from " keep their lengths.
					accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_gray)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The last 18 characters cover the date. A one-digit hour, as in "MM/dd/yy,
					// 9:05 PM" (17 characters), also pulls in the space before it.
					accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hot_red)), accountDetails.length()-18, accountDetails.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					SimpleDateFormat lndSdf2 = new SimpleDateFormat("MM/dd/yy, h:mm a");
					lndSdf2.setTimeZone(Calendar.getInstance().getTimeZone());
					accountDetails = new SpannableString(ownershipType + " from " + ownerName + " expires " + 
							lndSdf2.format(dateTest2));
					accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_gray)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				accountDetails = null;
			}
		} else if (ownershipType == OwnershipType.FRE) {
			accountDetails = new SpannableString(ownershipType + " from " + ownerName);
			accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (ownershipType == OwnershipType.DEM) {
			accountDetails = new SpannableString(ownershipType + " from " + ownerName);
			accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tan)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (ownershipType == OwnershipType.PRE) {
			// A null temporary owner drops the " for ..." suffix.
			if (temporaryOwnerName != null) {
				accountDetails = new SpannableString(ownershipType + " from " + ownerName + " for " + temporaryOwnerName);
			} else {
				accountDetails = new SpannableString(ownershipType + " from " + ownerName);
			}
			accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.water)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (ownershipType == OwnershipType.SAL) {
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			parser.setTimeZone(AcoustikConstants.GMT);
			Date dateTest = null;
			try {
				dateTest = parser.parse(saleDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			accountDetails = new SpannableString(ownershipType + " from " + ownerName + " on " + 
					crf.format(dateTest));
			accountDetails.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Null for any ownership type not handled above.
		return accountDetails;
	}
}
