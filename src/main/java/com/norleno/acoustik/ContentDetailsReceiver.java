package com.norleno.acoustik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.norleno.acoustik.model.AcoustikMobileContent;

/**
 * Broadcast receiver that drives download progress updates and receives notification of completion.
 */
public final class ContentDetailsReceiver extends BroadcastReceiver
{
	final ContentDetailsFragment fragment;
	
	/**
	 * Constructor that sets final instance properties.
	 * 
	 * @param frag The fragment parent for this receiver.
	 */
	public ContentDetailsReceiver(final ContentDetailsFragment frag)
	{
		fragment = frag;
	}

	/**
	 * Each branch replaces the fragment's saved state with this broadcast's extras. The latest
	 * broadcast of any kind overwrites what the progress display reads back.
	 */
	@Override
	public synchronized void onReceive(final Context context, final Intent incoming)
	{
		final String action = incoming.getAction();
		AcoustikMobileContent localContent = null;
		
		// If the action is for download progress.
		if (action.equals("com.norleno.acoustik.action.DOWNLOAD_PROGRESS"))
		{
			// The secondary button is re-enabled on every progress tick.
			ContentDetailsFragment.getSecondaryButton(fragment).setEnabled(true);
			ContentDetailsFragment.setSavedState(fragment, incoming.getExtras());
			final String key = ContentDetailsFragment.getSavedState(fragment).getString("content.id");
			// The id is stored for later comparison with the displayed content's id.
			ContentDetailsFragment.setIsbnKey(fragment, key);
			
			// Update the progress display through the fragment's handler.
			ContentDetailsFragment.getHandler(fragment).post(ContentDetailsFragment.getStatusRunnable(fragment));
		}
		
		// If the action is for a download status message.
		else if (action.equals("com.norleno.acoustik.action.DOWNLOAD_MESSAGE"))
		{
			ContentDetailsFragment.setSavedState(fragment, incoming.getExtras());
			// Without the isbn key, localContent stays null and no toast is shown.
			if (ContentDetailsFragment.getSavedState(fragment).containsKey("content.isbn.key"))
			{
				final String key = ContentDetailsFragment.getSavedState(fragment).getString("content.isbn.key");
				final Cursor cursor = ContentDetailsFragment.getContentAction(fragment).queryByISBN(key);
				localContent = ContentDetailsFragment.getContentAction(fragment).cursorToAcoustikContent(cursor);
			}
			// The toast appears only when the looked-up content and the displayed content are both
			// present and share an id.
			if (localContent != null &&
				ContentDetailsFragment.getContent(fragment) != null &&
				localContent.getContentId().equals(ContentDetailsFragment.getContent(fragment).getContentId()))
			{
				final String status = ContentDetailsFragment.getSavedState(fragment).getString("message.download");
				Toast.makeText(ContentDetailsFragment.getDetailsActivity(fragment), status, Toast.LENGTH_SHORT).show();
			}
		}
		
		// If the action is for completion of a content download.
		else if (action.equals("com.norleno.acoustik.action.DOWNLOAD_COMPLETE"))
		{
			ContentDetailsFragment.setSavedState(fragment, incoming.getExtras());
			final String contentId = ContentDetailsFragment.getSavedState(fragment).getString("content.id");

			// Only update the view if this is the same request that is being requested for download, just
			// in case we got the download message for some other request.
			if (ContentDetailsFragment.getContent(fragment).getContentId().equals(contentId))
			{
				// The refresh runs later on the handler's thread, not inside onReceive.
				ContentDetailsFragment.getHandler(fragment).post(ContentDetailsFragment.getRefreshRunnable(fragment));
			}
		}
		else if (action.equals("com.norleno.acoustik.action.DOWNLOAD_CANCELLED"))
		{
			ContentDetailsFragment.setSavedState(fragment, incoming.getExtras());
			final String cancelMsg = "Received download cancelled broadcast for content id " +
					                 ContentDetailsFragment.getSavedState(fragment).getString("content.id") + ". THis is content id " +
					                 ContentDetailsFragment.getContent(fragment).getContentId();
			// A cancel of this title is handled as a press of its Cancel button while that is shown;
			// other titles' cancels, and the one the button itself caused, leave the screen alone.
			final String key = ContentDetailsFragment.getSavedState(fragment).getString("content.isbn.key");
			if (ContentDetailsFragment.getSecondaryButton(fragment).isShown() &&
				ContentDetailsFragment.getSecondaryButton(fragment).getText().equals("Cancel") &&
				(ContentDetailsFragment.getContent(fragment).getLibraryIsbn().equals(key) ||
				 ContentDetailsFragment.getContent(fragment).getRetailIsbn().equals(key)))
			{
				fragment.onClick(ContentDetailsFragment.getSecondaryButton(fragment));
			}
		}
	}
}
