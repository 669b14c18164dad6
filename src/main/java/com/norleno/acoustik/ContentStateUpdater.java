/*
 * A Runnable that refreshes the details screen. It reloads the content by id through the
 * fragment's content action, then sets the primary and secondary buttons, the spinner, and the
 * download and playback panels from the download state. Downloaded shows Play and Archive;
 * downloading or paused shows Play and Cancel with a spinning status icon; any other state shows a
 * lone Download button. For LND ownership it then parses the expiration date and sets the status
 * text, the expiry button label and the button visibility from the days left. Every value it reads
 * and writes lives in the fragment, reached through its static accessors, and it touches views, so
 * under Android's rules it must run on the UI thread.
 */
package com.norleno.acoustik;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norleno.acoustik.model.OwnershipType;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reloads the content from the database and updates the buttons, the download progress and the
 * expiration display to match its current state.
 */
public final class ContentStateUpdater implements Runnable
{
	/**
	 * The fragment whose content, views and formats are read and replaced; the runnable keeps no
	 * other state.
	 */
	final ContentDetailsFragment fragment;
	
	/**
	 * Constructor. Set the final instance properties.
	 * 
	 * @param theFragment The fragment in which this runnable is used
	 */
	public ContentStateUpdater(final ContentDetailsFragment theFragment)
	{
		fragment = theFragment;
	}

	/**
	 * The fragment must already hold a non-null content, since that content's id keys the reload;
	 * if the reload yields null, no view is changed.
	 */
	@Override
	public void run()
	{
		// Reload the content so the display reflects its current state.
		ContentDetailsFragment.setContent(fragment, ContentDetailsFragment.getContentAction(fragment).getContent(ContentDetailsFragment.getContent(fragment).getContentId()));

		if (ContentDetailsFragment.getContent(fragment) != null)
		{
			// Check the status of the download and in the UI, display that status.
			if ((ContentDetailsFragment.getContent(fragment).getDownloadState() == DownloadState.DOWNLOADED) ||
				(ContentDetailsFragment.getContent(fragment).getDownloadState() == DownloadState.DOWNLOADING) ||
				 ContentDetailsFragment.getContent(fragment).getDownloadState() == DownloadState.DOWNLOAD_PAUSED)
			{
				// This flag is set on each entry to the three download states, before the
				// per-state views are set, and isShifted reads it back in the downloading branch.
				ContentDetailsFragment.markShifted(fragment);

				// Both buttons are made visible here; the LND expiry check further down can hide
				// them again when the item has expired.
				ContentDetailsFragment.getPrimaryButton(fragment).setVisibility(Button.VISIBLE);
				ContentDetailsFragment.getSecondaryButton(fragment).setVisibility(Button.VISIBLE);
				
				// Download is complete for this content item.
				if (ContentDetailsFragment.getContent(fragment).getDownloadState() == DownloadState.DOWNLOADED)
				{
					// A finished download hides the progress panel and stops the spinner
					// animation, leaving the static completed icon visible.
					ContentDetailsFragment.getDownloadPanel(fragment).setVisibility(LinearLayout.GONE);
					ContentDetailsFragment.getPrimaryButton(fragment).setText("Play");
					ContentDetailsFragment.getPrimaryButton(fragment).setBackgroundResource(R.drawable.acoustik_orange_button_background_l);
					ContentDetailsFragment.getSecondaryButton(fragment).setEnabled(true);
					ContentDetailsFragment.getSecondaryButton(fragment).setText("Archive");
					ContentDetailsFragment.getSecondaryButton(fragment).setBackgroundResource(R.drawable.acoustik_gray_button_background_r);
					ContentDetailsFragment.getSpinnerView(fragment).clearAnimation();
					ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_icon);
					ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.VISIBLE);
				}
				
				// Download is currently in progress for this content item.
				else if (ContentDetailsFragment.getContent(fragment).getDownloadState() == DownloadState.DOWNLOADING)
				{
					// refreshFragmentButtons runs only when isShifted reports false after the mark
					// above.
					if (!ContentDetailsFragment.isShifted(fragment))
					{
						ContentDetailsFragment.refreshFragmentButtons(fragment);
					}
					ContentDetailsFragment.getPrimaryButton(fragment).setText("Play");
					ContentDetailsFragment.getPrimaryButton(fragment).setBackgroundResource(R.drawable.acoustik_orange_button_background_l);
					ContentDetailsFragment.getSecondaryButton(fragment).setText("Cancel");
					ContentDetailsFragment.getSecondaryButton(fragment).setBackgroundResource(R.drawable.acoustik_gray_button_background_r);
					ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.VISIBLE);
					ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_downloading);
					ContentDetailsFragment.getSpinnerView(fragment).startAnimation(ContentDetailsFragment.getSpinAnimation(fragment));
					// While a cancel is requested, the panel and spinner are not re-shown, so this
					// refresh does not undo a pending cancel.
					if (ContentDetailsFragment.getDownloadPanel(fragment).isShown() == false && ContentDetailsFragment.isCancelRequested(fragment) == false)
					{
						ContentDetailsFragment.getDownloadPanel(fragment).setVisibility(View.VISIBLE);
					}
					if (ContentDetailsFragment.getSpinnerView(fragment).isShown() == false && ContentDetailsFragment.isCancelRequested(fragment) == false)
					{
						ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.VISIBLE);
						ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_downloading);
						ContentDetailsFragment.getSpinnerView(fragment).startAnimation(ContentDetailsFragment.getSpinAnimation(fragment));
					}
				}
				
				// Download is currently paused?
				else if (ContentDetailsFragment.getContent(fragment).getDownloadState() == DownloadState.DOWNLOAD_PAUSED)
				{
					ContentDetailsFragment.getPrimaryButton(fragment).setText("Play");
					ContentDetailsFragment.getPrimaryButton(fragment).setBackgroundResource(R.drawable.acoustik_orange_button_background_l);
					ContentDetailsFragment.getSecondaryButton(fragment).setText("Cancel");
					ContentDetailsFragment.getSecondaryButton(fragment).setBackgroundResource(R.drawable.acoustik_gray_button_background_r);
					// The playback panel is hidden while the download is paused; the LND block
					// below can make it visible again.
					if (ContentDetailsFragment.getPlaybackPanel(fragment).isShown())
					{
						ContentDetailsFragment.getPlaybackPanel(fragment).setVisibility(View.GONE);
					}
					ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.VISIBLE);
					ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_downloading);
					ContentDetailsFragment.getSpinnerView(fragment).startAnimation(ContentDetailsFragment.getSpinAnimation(fragment));
		
					// Download is paused for this content item: one branch, so the resume icon and the
					// progress bar and text below are set too.
					if (ContentDetailsFragment.getPlaybackPanel(fragment).isShown())
					{
						ContentDetailsFragment.getPlaybackPanel(fragment).setVisibility(View.GONE);
					}
					ContentDetailsFragment.getPrimaryButton(fragment).setText("Play");
					ContentDetailsFragment.getPrimaryButton(fragment).setBackgroundResource(R.drawable.acoustik_orange_button_background_l);
					ContentDetailsFragment.getSecondaryButton(fragment).setText("Cancel");
					ContentDetailsFragment.getSecondaryButton(fragment).setBackgroundResource(R.drawable.acoustik_gray_button_background_r);
					// In this runnable, only the paused state swaps the pause button's image to
					// the resume drawable.
					ContentDetailsFragment.getPauseButton(fragment).setImageResource(R.drawable.resume_download_button);
					ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.VISIBLE);
					ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_downloading);

					// Initialize the progress bar
					ContentDetailsFragment.setProgressValue(fragment, ContentDetailsFragment.getContentAction(fragment).getDownloadSize(ContentDetailsFragment.getContentId(fragment)));
					// The bar's max is the size from getDownloadSize for the fragment's content
					// id, and its progress is the partial size of the reloaded content.
					ContentDetailsFragment.getProgressBar(fragment).setMax(ContentDetailsFragment.getProgressValue(fragment));
					ContentDetailsFragment.getProgressBar(fragment).setProgress(ContentDetailsFragment.getContent(fragment).getPartialDownloadSize());
					// The first figure divides the partial bytes by 1024 twice to get MB. The
					// second parses the stored download size as a float, and a non-numeric string
					// throws NumberFormatException. The percent is partial over the progress
					// value; for example, 5242880 against 10485760 gives 5 MB and 50%. Because the
					// division is in float, a zero progress value yields an infinite or NaN
					// percent rather than an exception.
					final String progressMessage = ContentDetailsFragment.getDecimalFormat(fragment).format(((float)ContentDetailsFragment.getContent(fragment).getPartialDownloadSize() / 1024f) / 1024f) +
												   "MB / " +
												   ContentDetailsFragment.getDecimalFormat(fragment).format(Float.parseFloat(ContentDetailsFragment.getContent(fragment).getDownloadSize())) +
												   "MB (" +
												   ContentDetailsFragment.getWholeFormat(fragment).format(((float)ContentDetailsFragment.getContent(fragment).getPartialDownloadSize() / ContentDetailsFragment.getProgressValue(fragment).intValue()) * 100.0f) +
												   "%)";
					ContentDetailsFragment.getProgressText(fragment).setText(progressMessage);
				}
				else
				{
					ContentDetailsFragment.getPrimaryButton(fragment).setText("Listen Now");
					ContentDetailsFragment.getPrimaryButton(fragment).setBackgroundResource(R.drawable.acoustik_orange_button_background_l);
					ContentDetailsFragment.getSecondaryButton(fragment).setText("Listen Later");
					ContentDetailsFragment.getSecondaryButton(fragment).setBackgroundResource(R.drawable.acoustik_orange_button_background_r);
					ContentDetailsFragment.getSpinnerView(fragment).clearAnimation();
					ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_empty);
					ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.INVISIBLE);
				}
			}
			// Not downloaded yet.
			else
			{
				// Any other download state resets the screen to a single Download button, with the
				// secondary button and both panels gone and the spinner blank.
				ContentDetailsFragment.getSpinnerView(fragment).clearAnimation();
				ContentDetailsFragment.getSpinnerView(fragment).setImageResource(R.drawable.dl_status_empty);
				ContentDetailsFragment.getSpinnerView(fragment).setVisibility(ImageView.INVISIBLE);
				ContentDetailsFragment.getDownloadPanel(fragment).setVisibility(LinearLayout.GONE);
				ContentDetailsFragment.getPrimaryButton(fragment).setVisibility(Button.VISIBLE);
				ContentDetailsFragment.getPrimaryButton(fragment).setText("Download");
				ContentDetailsFragment.getSecondaryButton(fragment).setVisibility(Button.GONE);
				ContentDetailsFragment.getPlaybackPanel(fragment).setVisibility(LinearLayout.GONE);
			}

			// For LND ownership, update the display of the expiration state.
			if (ContentDetailsFragment.getContent(fragment).getOwnershipType() == OwnershipType.LND)
			{
				// The current time is taken fresh on each run and compared with the expiration
				// below.
				ContentDetailsFragment.setNow(fragment, new Date());
				ContentDetailsFragment.setCalendar(fragment, Calendar.getInstance(AcoustikConstants.GMT));
				// The stored expiration string is parsed in GMT, with kk hours running from 1 to
				// 24.
				ContentDetailsFragment.setExpiryFormat(fragment, new SimpleDateFormat("yyyy-MM-dd kk:mm:ss"));
				ContentDetailsFragment.getExpiryFormat(fragment).setTimeZone(AcoustikConstants.GMT);
				try
				{
					// On a ParseException, the stack trace is printed and the fragment keeps
					// whatever expiration it held before, which the checks below then use.
					ContentDetailsFragment.setExpiration(fragment, ContentDetailsFragment.getExpiryFormat(fragment).parse(ContentDetailsFragment.getContent(fragment).getExpirationDate()));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				
				// For LND items the playback panel is forced visible, even if a branch above hid
				// it.
				if (ContentDetailsFragment.getPlaybackPanel(fragment).isShown() == false)
				{
					ContentDetailsFragment.getPlaybackPanel(fragment).setVisibility(View.VISIBLE);
				}
				// If content is expired, show it as such, and hide the buttons.
				if (ContentDetailsFragment.getExpiration(fragment).before(ContentDetailsFragment.getNow(fragment)))
				{
					// An expiration earlier than now takes precedence over the day counts: red
					// Expired text, the expired check-in label, and both action buttons hidden.
					ContentDetailsFragment.getStatusText(fragment).setText("Expired");
					ContentDetailsFragment.getStatusText(fragment).setTextColor(Color.parseColor("#eb4c4c"));
					ContentDetailsFragment.getExpiryButton(fragment).setText(ContentDetailsFragment.getDetailsActivity(fragment).getResources().getString(R.string.checkinExpiredButtonLabel));
					ContentDetailsFragment.getPrimaryButton(fragment).setVisibility(View.GONE);
					ContentDetailsFragment.getSecondaryButton(fragment).setVisibility(View.GONE);
				}
				
				// Content is about to expire today
				else if (fragment.daysBetween(ContentDetailsFragment.getNow(fragment), ContentDetailsFragment.getExpiration(fragment)) == 0)
				{
					// Zero days left by daysBetween gives the return label and red status text;
					// the message then names today or tomorrow with the expiry time.
					ContentDetailsFragment.getExpiryButton(fragment).setText(ContentDetailsFragment.getDetailsActivity(fragment).getResources().getString(R.string.returnButtonLabel));
					// The calendar holds the expiration instant, and its getTime is what the
					// fragment's time format prints.
					ContentDetailsFragment.getCalendar(fragment).setTime(ContentDetailsFragment.getExpiration(fragment));
					ContentDetailsFragment.getCalendar(fragment).setTimeZone(Calendar.getInstance().getTimeZone());
					ContentDetailsFragment.getStatusText(fragment).setTextColor(Color.parseColor("#eb4c4c"));
					// Date.getDay returns the weekday in the device's default zone, so matching
					// weekdays select today and differing ones select tomorrow.
					if (ContentDetailsFragment.getNow(fragment).getDay() == ContentDetailsFragment.getExpiration(fragment).getDay())
					{
						ContentDetailsFragment.getStatusText(fragment).setText("Item expires today at " + ContentDetailsFragment.getTimeFormat(fragment).format(ContentDetailsFragment.getCalendar(fragment).getTime()) + "!");
					}
					else
					{
						ContentDetailsFragment.getStatusText(fragment).setText("Item expires tomorrow at " + ContentDetailsFragment.getTimeFormat(fragment).format(ContentDetailsFragment.getCalendar(fragment).getTime()) + "!");
					}
				}
				
				// Content is about to expire tomorrow
				else if (fragment.daysBetween(ContentDetailsFragment.getNow(fragment), ContentDetailsFragment.getExpiration(fragment)) == 1)
				{
					// Exactly one day left uses the singular "day" and black text.
					ContentDetailsFragment.getExpiryButton(fragment).setText(ContentDetailsFragment.getDetailsActivity(fragment).getResources().getString(R.string.returnButtonLabel));
					ContentDetailsFragment.getStatusText(fragment).setText("Item will expire in " + fragment.daysBetween(ContentDetailsFragment.getNow(fragment), ContentDetailsFragment.getExpiration(fragment)) + " day.");
					ContentDetailsFragment.getStatusText(fragment).setTextColor(Color.parseColor("#000000"));
				}
				else if (fragment.daysBetween(ContentDetailsFragment.getNow(fragment), ContentDetailsFragment.getExpiration(fragment)) > 1)
				{
					// Two or more days use the plural, so 3 gives "Item will expire in 3 days." in
					// black.
					ContentDetailsFragment.getExpiryButton(fragment).setText(ContentDetailsFragment.getDetailsActivity(fragment).getResources().getString(R.string.returnButtonLabel));
					ContentDetailsFragment.getStatusText(fragment).setText("Item will expire in " + fragment.daysBetween(ContentDetailsFragment.getNow(fragment), ContentDetailsFragment.getExpiration(fragment)) + " days.");
					ContentDetailsFragment.getStatusText(fragment).setTextColor(Color.parseColor("#000000"));
				}
			}
		}
	}
}
