package com.norleno.acoustik;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the data for the view fields in a row.
 */
public final class DetailViewsHolder
{
	/**
	 * Fields are public and stay null until a caller assigns them.
	 */
	public TextView titleView;
	public ImageView iconView;
	public TextView subtitleView;
	public TextView sizeView;
	public TextView durationView;
	public TextView priceView;
	public ImageView badgeView;
}
