package com.norleno.acoustik.audio;

import com.norleno.acoustik.R;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.ContentUtils;
import com.squareup.picasso.Picasso;

/**
 * Fills the player screen for one chapter: the cover, title, chapter name, duration text and
 * progress-bar range. It touches views, so it has to run on the UI thread.
 */
public final class PlayerUiUpdateRunnable implements Runnable {
	final PlayerActivity activity;
	final MobileContentChapter chapter;
	final AcoustikMobileContent content;

	public PlayerUiUpdateRunnable(PlayerActivity activity,
			MobileContentChapter chapter, AcoustikMobileContent content) {
		this.activity = activity;
		this.chapter = chapter;
		this.content = content;

	}

	@Override
	public final void run() {
		// update the player graphics, text, progress bar, etc

		// cover image size depends on the screen density
		if (PlayerActivity.getDensity(activity) < 2.0) {
			// The cover id comes from the activity's current content, while the title below comes
			// from the content passed to this runnable.
			Picasso.with(activity)
					.load(activity.getString(R.string.MR_IMAGE_COVER_BASE)
							+ PlayerActivity.getContent(activity)
									.getContentId()
							+ activity.getString(R.string.MR_IMAGE_PLAYER_PARAMS))
					.placeholder(R.drawable.stub)
					.error(R.drawable.stub)
					.into(PlayerActivity
							.getCoverImage(activity));
		} else if (PlayerActivity.getDensity(activity) == 2.0) {
			Picasso.with(activity)
					.load(activity.getString(R.string.MR_IMAGE_COVER_BASE)
							+ PlayerActivity.getContent(activity)
									.getContentId()
							+ activity.getString(R.string.MR_IMAGE_PLAYER_PARAMS_XHIGH))
					.placeholder(R.drawable.stub)
					.error(R.drawable.stub)
					.into(PlayerActivity
							.getCoverImage(activity));
		} else {
			Picasso.with(activity)
					.load(activity.getString(R.string.MR_IMAGE_COVER_BASE)
							+ PlayerActivity.getContent(activity)
									.getContentId()
							+ activity.getString(R.string.MR_IMAGE_PLAYER_PARAMS_XXHIGH))
					.placeholder(R.drawable.stub)
					.error(R.drawable.stub)
					.into(PlayerActivity
							.getCoverImage(activity));
		}
		PlayerActivity
				.getTitleText(activity).setText(
						content.getTitle());
		PlayerActivity
				.getChapterText(activity).setText(
						chapter.getFriendlyName());
		

		activity.getSupportActionBar().setTitle(R.string.playerTitle);

		// The duration is stored as a string, and Long.parseLong throws NumberFormatException if
		// it is null or not a whole number.
		PlayerActivity.setChapterDuration(
				activity,
				Long.parseLong(chapter.getDuration()));

		// Both the text and the bar are derived from the stored duration, not from the string, so
		// they stay consistent with each other.
		PlayerActivity
				.getDurationText(activity).setText(
						ContentUtils.getTimeString(PlayerActivity.getChapterDuration(activity)));
		// The bar's max is the duration cast to int, which truncates values above
		// Integer.MAX_VALUE.
		PlayerActivity.getProgressBar(activity).setMax(
				(int) PlayerActivity.getChapterDuration(activity));
		

	}
}
