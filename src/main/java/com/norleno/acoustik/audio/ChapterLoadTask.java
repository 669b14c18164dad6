/*
 * Works off the UI thread: it finds the chapter's local file, waits until the file can be played,
 * then sends PlaybackService a start request. That request carries the action from execute's first
 * argument, any pending seek positions, an ISBN and the latest chapter record. Each failed check
 * re-reads the chapter through the activity's content action, so a record whose file size was null
 * can fill in. Any exception, or a lost network while waiting, ends the task without starting the
 * service.
 */
package com.norleno.acoustik.audio;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import java.io.File;

/**
 * UI twin of ChapterFileWaitTask: waits for the chapter file, then asks PlaybackService to play it
 * with the action given to execute. The player's pending start positions are sent once and cleared.
 */
public final class ChapterLoadTask extends AsyncTask<String, Void, Void> {
	final PlayerActivity activity;
	final AcoustikMobileContent content;
	/**
	 * Its ids key every re-read. This first copy is the one sent only when the file was ready on
	 * the very first check.
	 */
	final MobileContentChapter chapter;

	public ChapterLoadTask(PlayerActivity activity,
			AcoustikMobileContent theContent, MobileContentChapter theChapter) {
		this.activity = activity;
		this.content = theContent;
		this.chapter = theChapter;

	}

	@Override
	protected final Void doInBackground(String... params) {
		MobileContentChapter tempChapter = chapter;
		boolean fileFound = false;
		try {
			File chapterFile = AcoustikContentUtils.getChapterFile(
					activity.getApplicationContext(), chapter);
			// Polls every 500 ms until the file exists, is readable and has a file size. Without
			// network it returns and starts no playback.
			while (!fileFound) {
				// The file test always uses the path resolved up front, while the size comes from
				// the latest record; e.g. a readable file whose record still has a null size keeps
				// the loop going.
				if (chapterFile.exists() && chapterFile.canRead()
						&& (tempChapter.getFileSize() != null)) {
					fileFound = true;
				} else {
					if (!PlayerActivity.isNetworkAvailable(activity)) {
						return null;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					tempChapter = PlayerActivity.getContentAction(activity)
							.getChapter(chapter.getContentId(),
									chapter.getPartNumber(),
									chapter.getChapterNumber());
				}
			}
		} catch (final Exception e) {
			Log.e("PlayerActivity", "Error! " + e.toString());
			// No chapter file to play.
			return null;
		}

		final Intent playIntent = new Intent(activity.getApplicationContext(),
				PlaybackService.class);
		// params[0] must be given: this line sits outside the try, so execute() with no arguments
		// throws here.
		playIntent.setAction(params[0]);

		// -1 means nothing is pending. Each value is sent once and then cleared.
		if (PlayerActivity.getSeekToOnStart(activity) != -1) {
			playIntent.putExtra("com.norleno.acoustik.SEEK_TO",
					PlayerActivity.getSeekToOnStart(activity));
			PlayerActivity.clearSeekToOnStart(activity);
		}
		if (PlayerActivity.getSeekToBookmark(activity) != -1) {
			playIntent.putExtra("com.norleno.acoustik.LAST_LOCATION",
					PlayerActivity.getSeekToBookmark(activity));
			PlayerActivity.clearSeekToBookmark(activity);
		}

		// The library ISBN wins over the retail ISBN. If both are empty, no ISBN extra is added.
		if (!content.getLibraryIsbn().equals("")) {
			playIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
		} else if (!content.getRetailIsbn().equals("")) {
			playIntent.putExtra("content.isbn.key", content.getRetailIsbn());
		}
		playIntent.putExtra("content.chapter.object", tempChapter);

		activity.getApplicationContext().startService(playIntent);

		return null;
	}
}
