package com.norleno.acoustik;

/**
 * Dimension resource IDs, type byte 0x09. The int is an ID, not a length. The real size comes from
 * Resources, which converts dp or sp units for the device's density, so the raw value must never
 * be used as pixels.
 */
public final class R$dimen {

	public static final int abs__action_bar_default_height = 0x7f090001;

	public static final int abs__action_bar_icon_vertical_padding = 0x7f090002;

	public static final int abs__action_bar_subtitle_bottom_margin = 0x7f090006;

	/**
	 * Default textSize for Subtitle
	 */
	public static final int abs__action_bar_subtitle_text_size = 0x7f090004;

	public static final int abs__action_bar_subtitle_top_margin = 0x7f090005;

	/**
	 * Default textSize for Title
	 */
	public static final int abs__action_bar_title_text_size = 0x7f090003;

	public static final int abs__action_button_min_width = 0x7f090007;

	public static final int abs__config_prefDialogWidth = 0x7f090000;

	public static final int abs__dialog_min_width_major = 0x7f09000d;

	public static final int abs__dialog_min_width_minor = 0x7f09000e;

	public static final int abs__dropdownitem_icon_width = 0x7f09000a;

	/**
	 * Padding of dropdown item
	 */
	public static final int abs__dropdownitem_text_padding_left = 0x7f090008;

	public static final int abs__dropdownitem_text_padding_right = 0x7f090009;

	public static final int abs__search_view_preferred_width = 0x7f09000c;

	/**
	 * The minimum width the text entry area for a SearchView.
	 */
	public static final int abs__search_view_text_min_width = 0x7f09000b;

}
