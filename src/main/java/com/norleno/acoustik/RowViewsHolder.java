package com.norleno.acoustik;

import android.widget.TextView;

/**
 * Holds the data for the view fields in a row.
 * 
 */
public final class RowViewsHolder
{
	/**
	 * Fields are public and stay null until a caller assigns them.
	 */
	public TextView titleView;
	public TextView dateView;
	public TextView statusView;
}
