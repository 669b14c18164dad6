package com.norleno.acoustik;

import android.content.DialogInterface;

/**
 * Click listener for a dialog button that does nothing.
 */
public final class LoginNoOpClickListener implements android.content.DialogInterface.OnClickListener
{
	final LoginActivity activity;

	/**
	 * Constructor to set the final instance properties.
	 * @param context The activity that initiated the dialog.
	 */
	public LoginNoOpClickListener(final LoginActivity context)
	{
		activity = context;
	}

	/**
	 * Nothing runs here; an AlertDialog button still dismisses the dialog after its listener
	 * returns.
	 */
	public void onClick(final DialogInterface arg0,
			            final int arg1)
	{
	}
}
