package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norleno.catalistdigital.mobile.core.model.DownloadState;

/**
 * Broadcast receiver that listens for chapter download broadcasts and updates the chapter list.
 */
public final class ChapterDownloadReceiver extends BroadcastReceiver
{
	final ContentChaptersFragment fragment;
	private Bundle extras;
	
	/**
	 * Constructor to set final properties.
	 * @param frag The fragment that is the client of the receiver.
	 */
	public ChapterDownloadReceiver(final ContentChaptersFragment frag)
	{
		fragment = frag;
	}

	@Override
	public synchronized void onReceive(final Context incomingContext, final Intent incoming)
	{
		
		final String action = incoming.getAction();
		// Only the chapter-complete action changes anything. Matching is on the exact action
		// string, and every other action returns without effect.
		if (action.equals("com.norleno.acoustik.action.DOWNLOAD_CHAPTER_COMPLETE"))
		{
			extras = incoming.getExtras();
			// A missing extra reads as null, and equals(null) below is false, so a broadcast
			// without a content id leaves the list unchanged.
			final String contentId = extras.getString("content.id");
			final String chapterId = extras.getString("content.chapter.id");

			// Only update the view if this is the same content whose chapter was downloaded.
			if (ContentChaptersFragment.getContent(fragment).getContentId().equals(contentId) == true)
			{
				final String chapterCompleteMessage = "Got CHAPTER COMPLETE with content " + contentId + " and chapter " +
						chapterId;
				ContentChaptersFragment.getContent(fragment).getMobileChapterById(chapterId).setDownloadState(DownloadState.DOWNLOADED);
				// The chapter is marked downloaded first, then the playlist cursor is reloaded for
				// the same content id; changeCursor closes the cursor it replaces.
				ContentChaptersFragment.getAdapter(fragment).changeCursor(ContentChaptersFragment.getContentAction(fragment).getPlaylistCursor(ContentChaptersFragment.getContent(fragment).getContentId()));
			}
		}
		else if (action.equals("com.norleno.acoustik.action.DOWNLOAD_CANCELLED") == true)
		{
		}
	}
}
