package com.norleno.acoustik.audio;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.MobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

import java.io.File;

/**
 * Background task that waits for a chapter's audio file and then asks PlaybackService to play it.
 * Every 500 ms it checks that the file exists, is readable and that the chapter's database row has
 * a file size. Between checks it re-reads the row, and it gives up quietly if the network is gone
 * or any exception occurs. On success it builds a play intent whose action comes from the caller.
 * The intent carries any pending seek and last location, which are consumed and cleared, the
 * content ISBN and the refreshed chapter.
 */
public final class ChapterFileWaitTask extends AsyncTask {
	final PlaybackService service;
	MobileContent content = null;
	MobileContentChapter chapter = null;

	public ChapterFileWaitTask(PlaybackService service,
			MobileContent theContent, MobileContentChapter theChapter) {
		this.service = service;
		this.content = theContent;
		this.chapter = theChapter;

	}

	@Override
	protected final Object doInBackground(Object... params) {

		// params[0] must be a String; it becomes the play intent's action.
		return waitForChapterFile((String) params[0]);
	}

	private Void waitForChapterFile(String... params) {
		// tempChapter starts as the passed chapter and is replaced each pass by a fresh database
		// read, so a file size written meanwhile is seen.
		MobileContentChapter tempChapter = chapter;
		boolean fileFound = false;
		try {
			File chapterFile = AcoustikContentUtils.getChapterFile(
					service.getApplicationContext(), chapter);
			while (!fileFound) {

				if (chapterFile.exists() && chapterFile.canRead()
						&& (tempChapter.getFileSize() != null)) {
					fileFound = true;

				} else {
					// Without a network the file cannot arrive, so the wait ends and no play
					// request is sent.
					if (!PlaybackService.isNetworkAvailable(service)) {
						return null;
					}
					final String dbgMessage = "CheckforFileTask waiting for "
							+ chapter.getContentId()
							+ " ch:"
							+ chapter.getChapterId()
							+ " size: "
							+ chapter.getFileSize();

					// An interrupt is swallowed, so it only shortens that one pause and the loop
					// keeps polling.
					try {
						// ignore the warning here, lint. doing the sleep as
						// we're on another thread here
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					tempChapter = PlaybackService.getContentAction(service)
							.getChapter(chapter.getContentId(),
									chapter.getPartNumber(),
									chapter.getChapterNumber());
					// The path is derived from the original chapter, not from tempChapter, so the
					// file location stays fixed while its row is re-read.
					chapterFile = AcoustikContentUtils.getChapterFile(
							service.getApplicationContext(), chapter);
				}
			}
		} catch (final Exception e) {
			Log.e("PlaybackService", "Error! " + e.toString());
			// No chapter file to play.
			return null;
		}
		String dbgMessage = "CheckforFileTask: found file. Size "
				+ tempChapter.getFileSize();

		final Intent playIntent = new Intent(service.getApplicationContext(),
				PlaybackService.class);
		playIntent.setAction(params[0]);

		// The value -1 marks that there is no pending seek. The seek is cleared after it is
		// copied, so the next play request does not repeat it.
		if (PlaybackService.getSeekPosition(service) != -1) {
			dbgMessage = "Adding seekto of "
					+ PlaybackService.getSeekPosition(service);
			playIntent.putExtra("com.norleno.acoustik.SEEK_TO",
					PlaybackService.getSeekPosition(service));
			PlaybackService.clearSeekPosition(service);
		}
		// Last location follows the same -1 convention and is cleared after it is consumed.
		if (PlaybackService.getLastLocation(service) != -1) {
			dbgMessage = "Adding last loc of "
					+ PlaybackService.getLastLocation(service);
			playIntent.putExtra("com.norleno.acoustik.LAST_LOCATION",
					PlaybackService.getLastLocation(service));
			PlaybackService.clearLastLocation(service);
		}

		dbgMessage = "(CheckForFileTask) Now asking PlaybackService to play entry "
				+ PlaybackService.getCurrentChapter(service).getChapterId()
				+ " on "
				+ PlaybackService.getCurrentContent(service).getTitle();
		// The library ISBN is preferred over the retail ISBN. If both are empty strings, no ISBN
		// extra is added.
		if (!PlaybackService.getCurrentContent(service).getLibraryIsbn()
				.equals("")) {
			playIntent.putExtra("content.isbn.key",
					PlaybackService.getCurrentContent(service).getLibraryIsbn());
		} else if (!PlaybackService.getCurrentContent(service).getRetailIsbn()
				.equals("")) {
			playIntent.putExtra("content.isbn.key",
					PlaybackService.getCurrentContent(service).getRetailIsbn());
		}
		// The re-read chapter is sent, so the service receives the row that carries the file size.
		playIntent.putExtra("content.chapter.object", tempChapter);

		service.getApplicationContext().startService(playIntent);

		return null;
	}
}
