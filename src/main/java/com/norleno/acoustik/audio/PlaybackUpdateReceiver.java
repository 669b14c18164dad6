package com.norleno.acoustik.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

/**
 * The Class PlaybackUpdateReceiver. This receiver listens to playback update
 * broadcasts and passes the chapter, content and progress they carry on to
 * the PlayerActivity.
 */
public class PlaybackUpdateReceiver extends BroadcastReceiver {

	/** The activity. */
	private PlayerActivity activity;

	/** The chapter. */
	private MobileContentChapter chapter;

	/** The content. */
	private AcoustikMobileContent content;

	/**
	 * Instantiates a new playback update receiver.
	 *
	 * @param activity the activity
	 */
	public PlaybackUpdateReceiver(Activity activity) {
		// The cast means any Activity other than a PlayerActivity throws ClassCastException here,
		// when the receiver is built.
		this.activity = (PlayerActivity) activity;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without these extras, duration falls back to 1 and position to 0. Buffered also falls
		// back to 1 below.
		int duration = intent.getIntExtra("com.norleno.acoustik.DURATION", 1);
		int position = intent.getIntExtra("com.norleno.acoustik.POSITION", 0);
		chapter = intent.getParcelableExtra("content.chapter.object");
		String selectedISBN = intent.getStringExtra("content.isbn.key");
		ContentAction contentAction = new ContentAction(activity);
		// The content row is looked up by the ISBN extra on every broadcast, not cached between
		// broadcasts.
		content = contentAction.cursorToAcoustikContent(contentAction.queryByISBN(selectedISBN));

		// newChapter always runs before setProgress, even when the chapter has not changed since
		// the last broadcast.
		activity.newChapter(content, chapter);
		int bufferred = intent.getIntExtra("com.norleno.acoustik.BUFFERED", 1);
		activity.setProgress(duration, position, bufferred);
		
	}

}
