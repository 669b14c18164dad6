package com.norleno.catalistdigital.mobile.core;

/**
 * Dimension IDs use type byte 0x09 and run from 0x7f090000 to 0x7f09000e, 15 entries.
 * abs__config_prefDialogWidth holds entry 0 though it is listed eighth.
 */
public final class R$dimen {
    public static int abs__action_bar_default_height = 0x7f090001;
    public static int abs__action_bar_icon_vertical_padding = 0x7f090002;
    public static int abs__action_bar_subtitle_bottom_margin = 0x7f090006;
    public static int abs__action_bar_subtitle_text_size = 0x7f090004;
    public static int abs__action_bar_subtitle_top_margin = 0x7f090005;
    public static int abs__action_bar_title_text_size = 0x7f090003;
    public static int abs__action_button_min_width = 0x7f090007;
    public static int abs__config_prefDialogWidth = 0x7f090000;
    public static int abs__dialog_min_width_major = 0x7f09000d;
    public static int abs__dialog_min_width_minor = 0x7f09000e;
    public static int abs__dropdownitem_icon_width = 0x7f09000a;
    public static int abs__dropdownitem_text_padding_left = 0x7f090008;
    public static int abs__dropdownitem_text_padding_right = 0x7f090009;
    public static int abs__search_view_preferred_width = 0x7f09000c;
    public static int abs__search_view_text_min_width = 0x7f09000b;
}
