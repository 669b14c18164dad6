package com.norleno.acoustik;

import android.content.DialogInterface;

/**
 * On-click listener for handling the cancel. Cancels the dialog.
 */
public final class DeleteCancelListener implements android.content.DialogInterface.OnClickListener
{
	final DeleteContentActivity activity;
	
	/**
	 * Simple constructor.
	 * @param localActivity The activity associated with the dialog. 
	 */
	public DeleteCancelListener(final DeleteContentActivity localActivity)
	{
		activity = localActivity;
	}

	@Override
	public void onClick(final DialogInterface arg0, final int arg1)
	{
		// Cancelling, unlike dismissing, also calls the dialog's cancel listener if one is set.
		arg0.cancel();
	}
}
