package com.norleno.acoustik;

import android.content.DialogInterface;

import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.OwnershipType;

/**
 * On-click listener for handling the check in (or delete).
 */
public final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final DeleteContentActivity activity;
	final AcoustikMobileContent content;
	
	/**
	 * Simple constructor.
	 * @param localActivity The activity associated with the dialog. 
	 * @param theContent the content which will be checked in or deleted.
	 */
	public DeleteConfirmListener(final DeleteContentActivity localActivity,
			         final AcoustikMobileContent theContent)
	{
		activity = localActivity;
		content = theContent;
	}

	public void onClick(final DialogInterface arg0,
			            final int arg1)
	{
		// LND content is checked in. Anything else is marked deleted and the list is refreshed
		// here; the check-in path does no refresh in this listener.
		if (content.getOwnershipType() == OwnershipType.LND)
		{
			activity.doCheckin(content);
		}
		else
		{
			activity.doChangeStateToDeleted(content);
			activity.refreshList();
		}
	}
}
