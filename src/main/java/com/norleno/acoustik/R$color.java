package com.norleno.acoustik;

/**
 * Color resource IDs, type byte 0x08, entries 0x0000 to 0x0027. Each int names a color resource,
 * not a color. Passed where an ARGB value is expected it still compiles: white (0x7f080009) would
 * then draw with alpha 0x7f, about half opaque, and red 0x08. Resolve it through Resources first.
 */
public final class R$color {

	public static final int abs__background_holo_dark = 0x7f080000;

	public static final int abs__background_holo_light = 0x7f080001;

	public static final int abs__bright_foreground_disabled_holo_dark = 0x7f080004;

	public static final int abs__bright_foreground_disabled_holo_light = 0x7f080005;

	public static final int abs__bright_foreground_holo_dark = 0x7f080002;

	public static final int abs__bright_foreground_holo_light = 0x7f080003;

	public static final int abs__primary_text_disable_only_holo_dark = 0x7f080024;

	public static final int abs__primary_text_disable_only_holo_light = 0x7f080025;

	public static final int abs__primary_text_holo_dark = 0x7f080026;

	public static final int abs__primary_text_holo_light = 0x7f080027;

	public static final int acoustikButtonBorder = 0x7f08001c;

	public static final int acoustikButtonBorderDown = 0x7f08001d;

	public static final int acoustikButtonBottom = 0x7f080019;

	public static final int acoustikButtonBottomDown = 0x7f08001b;

	public static final int acoustikButtonTop = 0x7f080018;

	public static final int acoustikButtonTopDown = 0x7f08001a;

	public static final int borderColor = 0x7f080017;

	public static final int borrowed = 0x7f080023;

	/**
	 * catalistGreen (0x0016), catalistGreenDark (0x0007) and catalistGreenLight (0x0006) are not
	 * adjacent, so related shades can't be found by offset.
	 */
	public static final int catalistGreen = 0x7f080016;

	public static final int catalistGreenDark = 0x7f080007;

	public static final int catalistGreenLight = 0x7f080006;

	public static final int darkGrey = 0x7f080012;

	public static final int editGrey = 0x7f08000b;

	public static final int expired = 0x7f080020;

	public static final int free = 0x7f08001f;

	public static final int highlight = 0x7f080008;

	public static final int lightGrey = 0x7f080014;

	public static final int lightText = 0x7f080015;

	public static final int listBackground = 0x7f08000c;

	public static final int listHover = 0x7f08000e;

	public static final int listSelected = 0x7f08000d;

	public static final int mediumGrey = 0x7f080013;

	public static final int preordered = 0x7f080022;

	public static final int preview = 0x7f08001e;

	public static final int purchased = 0x7f080021;

	public static final int shadowGrey = 0x7f08000a;

	public static final int tabBGColor = 0x7f08000f;

	public static final int tabBlue = 0x7f080011;

	public static final int tabDarkGrey = 0x7f080010;

	public static final int white = 0x7f080009;

}
