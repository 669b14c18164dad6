package com.norleno.acoustik;

import android.content.DialogInterface;

/**
 * Cancels the dialog when its button is clicked.
 */
public final class DialogCancelListener implements android.content.DialogInterface.OnClickListener
{
	final ContentDetailsFragment fragment;
	
	/**
	 * Constructor to set the final instance properties.
	 * @param frag The fragment that initiated the dialog.
	 */
	public DialogCancelListener(final ContentDetailsFragment frag)
	{
		fragment = frag;
	}

	/**
	 * Cancelling, unlike dismissing, also calls the dialog's cancel listener if one is set.
	 */
	public void onClick(final DialogInterface arg0,
			            final int arg1)
	{
		arg0.cancel();
	}
}
