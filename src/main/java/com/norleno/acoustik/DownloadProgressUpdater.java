package com.norleno.acoustik;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Make any update to UI elements that is required to show the correct progress data. It is called to show
 * any update to the download progress bar.
 */
public final class DownloadProgressUpdater implements Runnable
{
	final ContentDetailsFragment fragment;
	
	/**
	 * Constructor which sets final instance properties.
	 * @param theFragment The parent fragment handling the onscreen view.
	 */
	public DownloadProgressUpdater(final ContentDetailsFragment theFragment)
	{
		fragment = theFragment;
	}

	/**
	 * Progress and total are read back from the fragment's saved-state bundle, so the latest
	 * bundle stored there decides what is shown.
	 */
	@Override
	public void run()
	{
		// If the message is for the screen we are currently on, then re-acquire the progress message. Otherwise,
		// we may display inaccurate information.
		if (ContentDetailsFragment.getContent(fragment).getContentId().equals(ContentDetailsFragment.getIsbnKey(fragment)))
		{
			// A key that is absent from the bundle reads as 0.
			final int progress = ContentDetailsFragment.getSavedState(fragment).getInt("message.download.progress");
			final int totalSize = ContentDetailsFragment.getSavedState(fragment).getInt("message.download.totalsize");
			final NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
			ContentDetailsFragment.getProgressBar(fragment).setMax(totalSize);
			ContentDetailsFragment.getProgressBar(fragment).setProgress(progress);
			// Example: progress 5,242,880 and total 10,485,760 show "5.0MB" and 50%. A total of 0
			// makes the float division give Infinity or NaN instead of throwing.
			ContentDetailsFragment.getProgressText(fragment).setText(ContentDetailsFragment.getDecimalFormat(fragment).format(((float)progress / 1024f) / 1024f) + "MB / " +
											  ContentDetailsFragment.getContent(fragment).getDownloadSize() + "MB (" +
											  ContentDetailsFragment.getWholeFormat(fragment).format(((float)progress / totalSize) * 100.0f) + "%)");
			}
	}
}
