package com.norleno.catalistdigital.mobile.core;

/**
 * Bool IDs run from 0x7f070000 to 0x7f070008, nine entries. abs__action_bar_embed_tabs is entry 0
 * and ga_reportUncaughtExceptions is entry 8.
 */
public final class R$bool {
    public static int abs__action_bar_embed_tabs = 0x7f070000;
    public static int abs__action_bar_expanded_action_views_exclusive = 0x7f070002;
    public static int abs__config_actionMenuItemAllCaps = 0x7f070004;
    public static int abs__config_allowActionMenuItemTextWithIcon = 0x7f070005;
    public static int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f070003;
    public static int abs__split_action_bar_is_narrow = 0x7f070001;
    public static int ga_autoActivityTracking = 0x7f070007;
    public static int ga_debug = 0x7f070006;
    public static int ga_reportUncaughtExceptions = 0x7f070008;
}
