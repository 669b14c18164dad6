package com.norleno.acoustik;

import android.content.DialogInterface;

/**
 * Click listener for a dialog button that does nothing.
 */
public final class NoOpClickListener implements android.content.DialogInterface.OnClickListener
{
	final ContentDetailsFragment fragment;
	
	/**
	 * Constructor to set the final instance properties.
	 * @param frag The fragment that initiated the dialog.
	 */
	public NoOpClickListener(final ContentDetailsFragment frag)
	{
		fragment = frag;
	}

	/**
	 * Nothing runs here; an AlertDialog button still dismisses the dialog after its listener
	 * returns.
	 */
	public void onClick(final DialogInterface arg0, final int arg1)
	{
	}
}
