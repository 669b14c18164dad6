package com.norleno.catalistdigital.mobile.core;

/**
 * Color IDs use type byte 0x08 and span 0x7f080000 to 0x7f080027, which is 40 entries with no
 * gaps. Name order and ID order differ, so a field's place in the list says nothing about its
 * value.
 */
public final class R$color {
    public static int abs__background_holo_dark = 0x7f080000;
    public static int abs__background_holo_light = 0x7f080001;
    public static int abs__bright_foreground_disabled_holo_dark = 0x7f080004;
    public static int abs__bright_foreground_disabled_holo_light = 0x7f080005;
    public static int abs__bright_foreground_holo_dark = 0x7f080002;
    public static int abs__bright_foreground_holo_light = 0x7f080003;
    public static int abs__primary_text_disable_only_holo_dark = 0x7f080024;
    public static int abs__primary_text_disable_only_holo_light = 0x7f080025;
    public static int abs__primary_text_holo_dark = 0x7f080026;
    /**
     * abs__primary_text_holo_light is entry 39 (0x27), the highest color ID, though it is not
     * listed last.
     */
    public static int abs__primary_text_holo_light = 0x7f080027;
    public static int acoustikButtonBorder = 0x7f08001c;
    public static int acoustikButtonBorderDown = 0x7f08001d;
    public static int acoustikButtonBottom = 0x7f080019;
    public static int acoustikButtonBottomDown = 0x7f08001b;
    public static int acoustikButtonTop = 0x7f080018;
    public static int acoustikButtonTopDown = 0x7f08001a;
    public static int borderColor = 0x7f080017;
    public static int borrowed = 0x7f080023;
    public static int catalistGreen = 0x7f080016;
    public static int catalistGreenDark = 0x7f080007;
    public static int catalistGreenLight = 0x7f080006;
    public static int darkGrey = 0x7f080012;
    public static int editGrey = 0x7f08000b;
    public static int expired = 0x7f080020;
    public static int free = 0x7f08001f;
    public static int highlight = 0x7f080008;
    public static int lightGrey = 0x7f080014;
    public static int lightText = 0x7f080015;
    public static int listBackground = 0x7f08000c;
    public static int listHover = 0x7f08000e;
    public static int listSelected = 0x7f08000d;
    public static int mediumGrey = 0x7f080013;
    public static int preordered = 0x7f080022;
    public static int preview = 0x7f08001e;
    public static int purchased = 0x7f080021;
    public static int shadowGrey = 0x7f08000a;
    public static int tabBGColor = 0x7f08000f;
    public static int tabBlue = 0x7f080011;
    public static int tabDarkGrey = 0x7f080010;
    /**
     * white is entry 9 (0x7f080009), even though it sits at the end of the list.
     */
    public static int white = 0x7f080009;
}
