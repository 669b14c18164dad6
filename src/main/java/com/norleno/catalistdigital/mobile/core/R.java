package com.norleno.catalistdigital.mobile.core;

public final class R {

	/**
	 * Animation IDs run from 0x7f040000 to 0x7f040004: type byte 0x04, five entries, rising in name
	 * order.
	 */
	public static final class anim {
	    public static int alpha = 0x7f040000;
	    public static int alpha_back = 0x7f040001;
	    public static int rotate_indefinitely = 0x7f040002;
	    public static int translate = 0x7f040003;
	    public static int translate_back = 0x7f040004;
	}

	/**
	 * Attribute IDs all use type byte 0x01 and run from 0x7f010000 to 0x7f010061, which is 98 entries
	 * with no gaps or repeats. The fields are listed by name, not by ID. They are not final, so they
	 * are not compile-time constants: they cannot be switch case labels, and each use reads the field
	 * at run time.
	 */
	public static final class attr {
	    /**
	     * Each value packs the package byte 0x7f on top, the type byte next and the entry index in the
	     * low 16 bits, so 0x7f01000e is entry 14.
	     */
	    public static int actionBarDivider = 0x7f01000e;
	    public static int actionBarItemBackground = 0x7f01000f;
	    public static int actionBarSize = 0x7f01000d;
	    public static int actionBarSplitStyle = 0x7f01000b;
	    public static int actionBarStyle = 0x7f01000a;
	    public static int actionBarTabBarStyle = 0x7f010007;
	    public static int actionBarTabStyle = 0x7f010006;
	    public static int actionBarTabTextStyle = 0x7f010008;
	    public static int actionBarWidgetTheme = 0x7f01000c;
	    public static int actionButtonStyle = 0x7f01003a;
	    public static int actionDropDownStyle = 0x7f010039;
	    public static int actionMenuTextAppearance = 0x7f010010;
	    public static int actionMenuTextColor = 0x7f010011;
	    public static int actionModeBackground = 0x7f010014;
	    public static int actionModeCloseButtonStyle = 0x7f010013;
	    public static int actionModeCloseDrawable = 0x7f010016;
	    public static int actionModePopupWindowStyle = 0x7f010018;
	    public static int actionModeShareDrawable = 0x7f010017;
	    public static int actionModeSplitBackground = 0x7f010015;
	    public static int actionModeStyle = 0x7f010012;
	    public static int actionOverflowButtonStyle = 0x7f010009;
	    public static int actionSpinnerItemStyle = 0x7f01003f;
	    public static int activatedBackgroundIndicator = 0x7f010047;
	    public static int activityChooserViewStyle = 0x7f010046;
	    public static int background = 0x7f010002;
	    public static int backgroundSplit = 0x7f010003;
	    public static int backgroundStacked = 0x7f01004f;
	    public static int buttonStyleSmall = 0x7f010019;
	    public static int customNavigationLayout = 0x7f010050;
	    public static int displayOptions = 0x7f01004a;
	    public static int divider = 0x7f010005;
	    public static int dividerVertical = 0x7f010038;
	    public static int dropDownHintAppearance = 0x7f010048;
	    public static int dropDownListViewStyle = 0x7f01003c;
	    public static int dropdownListPreferredItemHeight = 0x7f01003e;
	    public static int expandActivityOverflowButtonDrawable = 0x7f01005f;
	    public static int headerBackground = 0x7f010059;
	    public static int height = 0x7f010004;
	    public static int homeAsUpIndicator = 0x7f01003b;
	    public static int homeLayout = 0x7f010051;
	    public static int horizontalDivider = 0x7f010057;
	    public static int icon = 0x7f01004d;
	    public static int iconifiedByDefault = 0x7f010060;
	    public static int indeterminateProgressStyle = 0x7f010053;
	    public static int initialActivityCount = 0x7f01005e;
	    public static int itemBackground = 0x7f01005a;
	    public static int itemIconDisabledAlpha = 0x7f01005c;
	    public static int itemPadding = 0x7f010055;
	    public static int itemTextAppearance = 0x7f010056;
	    public static int listPopupWindowStyle = 0x7f010045;
	    public static int listPreferredItemHeightSmall = 0x7f010032;
	    public static int listPreferredItemPaddingLeft = 0x7f010033;
	    public static int listPreferredItemPaddingRight = 0x7f010034;
	    public static int logo = 0x7f01004e;
	    public static int navigationMode = 0x7f010049;
	    public static int popupMenuStyle = 0x7f01003d;
	    public static int preserveIconSpacing = 0x7f01005d;
	    public static int progressBarPadding = 0x7f010054;
	    public static int progressBarStyle = 0x7f010052;
	    /**
	     * queryHint at 0x7f010061 is entry 97, the highest. Counting from 0, that makes 98 attributes.
	     */
	    public static int queryHint = 0x7f010061;
	    public static int searchAutoCompleteTextView = 0x7f010024;
	    public static int searchDropdownBackground = 0x7f010025;
	    public static int searchResultListItemHeight = 0x7f01002f;
	    public static int searchViewCloseIcon = 0x7f010026;
	    public static int searchViewEditQuery = 0x7f01002a;
	    public static int searchViewEditQueryBackground = 0x7f01002b;
	    public static int searchViewGoIcon = 0x7f010027;
	    public static int searchViewSearchIcon = 0x7f010028;
	    public static int searchViewTextField = 0x7f01002c;
	    public static int searchViewTextFieldRight = 0x7f01002d;
	    public static int searchViewVoiceIcon = 0x7f010029;
	    public static int selectableItemBackground = 0x7f01001a;
	    public static int spinnerDropDownItemStyle = 0x7f010023;
	    public static int spinnerItemStyle = 0x7f010022;
	    public static int subtitle = 0x7f01004c;
	    public static int subtitleTextStyle = 0x7f010001;
	    public static int textAppearanceLargePopupMenu = 0x7f01001c;
	    public static int textAppearanceListItemSmall = 0x7f010035;
	    public static int textAppearanceSearchResultSubtitle = 0x7f010031;
	    public static int textAppearanceSearchResultTitle = 0x7f010030;
	    public static int textAppearanceSmall = 0x7f01001e;
	    public static int textAppearanceSmallPopupMenu = 0x7f01001d;
	    public static int textColorPrimary = 0x7f01001f;
	    public static int textColorPrimaryDisableOnly = 0x7f010020;
	    public static int textColorPrimaryInverse = 0x7f010021;
	    public static int textColorSearchUrl = 0x7f01002e;
	    public static int title = 0x7f01004b;
	    /**
	     * titleTextStyle holds entry 0 and subtitleTextStyle, at 0x7f010001, holds entry 1, so the
	     * lowest IDs sit deep in this name-ordered list.
	     */
	    public static int titleTextStyle = 0x7f010000;
	    public static int verticalDivider = 0x7f010058;
	    /**
	     * IDs can change from one build to the next. Store an attribute's name, not this number, in
	     * anything that outlives the process.
	     */
	    public static int windowActionBar = 0x7f010041;
	    public static int windowActionBarOverlay = 0x7f010042;
	    public static int windowActionModeOverlay = 0x7f010043;
	    public static int windowAnimationStyle = 0x7f01005b;
	    public static int windowContentOverlay = 0x7f01001b;
	    public static int windowMinWidthMajor = 0x7f010036;
	    public static int windowMinWidthMinor = 0x7f010037;
	    public static int windowNoTitle = 0x7f010040;
	    public static int windowSplitActionBar = 0x7f010044;
	}

	/**
	 * Bool IDs run from 0x7f070000 to 0x7f070008, nine entries. abs__action_bar_embed_tabs is entry 0
	 * and ga_reportUncaughtExceptions is entry 8.
	 */
	public static final class bool {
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

	/**
	 * Color IDs use type byte 0x08 and span 0x7f080000 to 0x7f080027, which is 40 entries with no
	 * gaps. Name order and ID order differ, so a field's place in the list says nothing about its
	 * value.
	 */
	public static final class color {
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

	/**
	 * Dimension IDs use type byte 0x09 and run from 0x7f090000 to 0x7f09000e, 15 entries.
	 * abs__config_prefDialogWidth holds entry 0 though it is listed eighth.
	 */
	public static final class dimen {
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

	/**
	 * Drawable IDs use type byte 0x02 and run from 0x7f020000 to 0x7f0200e5, which is 230 entries with
	 * no gaps. Unlike the other resource classes here, the IDs rise by one per line in the order the
	 * names are listed. An entry's index therefore equals its position counting from 0.
	 */
	public static final class drawable {
	    /**
	     * Read a value as three parts: package 0x7f in the top byte, type 0x02 next, and the entry
	     * index in the low 16 bits. abs__ab_bottom_solid_dark_holo is entry 0.
	     */
	    public static int abs__ab_bottom_solid_dark_holo = 0x7f020000;
	    /**
	     * None of these fields is final, so a drawable ID cannot be a switch case label; compare with
	     * if/else instead. Every use reads the field at run time rather than a copied constant.
	     */
	    public static int abs__ab_bottom_solid_inverse_holo = 0x7f020001;
	    /**
	     * IDs shift when drawables are added or removed between builds. Persist a drawable's name
	     * rather than this number, and look it up again at run time.
	     */
	    public static int abs__ab_bottom_solid_light_holo = 0x7f020002;
	    public static int abs__ab_bottom_transparent_dark_holo = 0x7f020003;
	    public static int abs__ab_bottom_transparent_light_holo = 0x7f020004;
	    public static int abs__ab_share_pack_holo_dark = 0x7f020005;
	    public static int abs__ab_share_pack_holo_light = 0x7f020006;
	    public static int abs__ab_solid_dark_holo = 0x7f020007;
	    public static int abs__ab_solid_light_holo = 0x7f020008;
	    public static int abs__ab_solid_shadow_holo = 0x7f020009;
	    public static int abs__ab_stacked_solid_dark_holo = 0x7f02000a;
	    public static int abs__ab_stacked_solid_light_holo = 0x7f02000b;
	    public static int abs__ab_stacked_transparent_dark_holo = 0x7f02000c;
	    public static int abs__ab_stacked_transparent_light_holo = 0x7f02000d;
	    public static int abs__ab_transparent_dark_holo = 0x7f02000e;
	    public static int abs__ab_transparent_light_holo = 0x7f02000f;
	    public static int abs__activated_background_holo_dark = 0x7f020010;
	    public static int abs__activated_background_holo_light = 0x7f020011;
	    public static int abs__btn_cab_done_default_holo_dark = 0x7f020012;
	    public static int abs__btn_cab_done_default_holo_light = 0x7f020013;
	    public static int abs__btn_cab_done_focused_holo_dark = 0x7f020014;
	    public static int abs__btn_cab_done_focused_holo_light = 0x7f020015;
	    public static int abs__btn_cab_done_holo_dark = 0x7f020016;
	    public static int abs__btn_cab_done_holo_light = 0x7f020017;
	    public static int abs__btn_cab_done_pressed_holo_dark = 0x7f020018;
	    public static int abs__btn_cab_done_pressed_holo_light = 0x7f020019;
	    public static int abs__cab_background_bottom_holo_dark = 0x7f02001a;
	    public static int abs__cab_background_bottom_holo_light = 0x7f02001b;
	    public static int abs__cab_background_top_holo_dark = 0x7f02001c;
	    public static int abs__cab_background_top_holo_light = 0x7f02001d;
	    public static int abs__ic_ab_back_holo_dark = 0x7f02001e;
	    public static int abs__ic_ab_back_holo_light = 0x7f02001f;
	    public static int abs__ic_cab_done_holo_dark = 0x7f020020;
	    public static int abs__ic_cab_done_holo_light = 0x7f020021;
	    public static int abs__ic_clear = 0x7f020022;
	    public static int abs__ic_clear_disabled = 0x7f020023;
	    public static int abs__ic_clear_holo_light = 0x7f020024;
	    public static int abs__ic_clear_normal = 0x7f020025;
	    public static int abs__ic_clear_search_api_disabled_holo_light = 0x7f020026;
	    public static int abs__ic_clear_search_api_holo_light = 0x7f020027;
	    public static int abs__ic_commit_search_api_holo_dark = 0x7f020028;
	    public static int abs__ic_commit_search_api_holo_light = 0x7f020029;
	    public static int abs__ic_go = 0x7f02002a;
	    public static int abs__ic_go_search_api_holo_light = 0x7f02002b;
	    public static int abs__ic_menu_moreoverflow_holo_dark = 0x7f02002c;
	    public static int abs__ic_menu_moreoverflow_holo_light = 0x7f02002d;
	    public static int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f02002e;
	    public static int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f02002f;
	    public static int abs__ic_menu_share_holo_dark = 0x7f020030;
	    public static int abs__ic_menu_share_holo_light = 0x7f020031;
	    public static int abs__ic_search = 0x7f020032;
	    public static int abs__ic_search_api_holo_light = 0x7f020033;
	    public static int abs__ic_voice_search = 0x7f020034;
	    public static int abs__ic_voice_search_api_holo_light = 0x7f020035;
	    public static int abs__item_background_holo_dark = 0x7f020036;
	    public static int abs__item_background_holo_light = 0x7f020037;
	    public static int abs__list_activated_holo = 0x7f020038;
	    public static int abs__list_divider_holo_dark = 0x7f020039;
	    public static int abs__list_divider_holo_light = 0x7f02003a;
	    public static int abs__list_focused_holo = 0x7f02003b;
	    public static int abs__list_longpressed_holo = 0x7f02003c;
	    public static int abs__list_pressed_holo_dark = 0x7f02003d;
	    public static int abs__list_pressed_holo_light = 0x7f02003e;
	    public static int abs__list_selector_background_transition_holo_dark = 0x7f02003f;
	    public static int abs__list_selector_background_transition_holo_light = 0x7f020040;
	    public static int abs__list_selector_disabled_holo_dark = 0x7f020041;
	    public static int abs__list_selector_disabled_holo_light = 0x7f020042;
	    public static int abs__list_selector_holo_dark = 0x7f020043;
	    public static int abs__list_selector_holo_light = 0x7f020044;
	    public static int abs__menu_dropdown_panel_holo_dark = 0x7f020045;
	    public static int abs__menu_dropdown_panel_holo_light = 0x7f020046;
	    public static int abs__progress_bg_holo_dark = 0x7f020047;
	    public static int abs__progress_bg_holo_light = 0x7f020048;
	    public static int abs__progress_horizontal_holo_dark = 0x7f020049;
	    public static int abs__progress_horizontal_holo_light = 0x7f02004a;
	    public static int abs__progress_medium_holo = 0x7f02004b;
	    public static int abs__progress_primary_holo_dark = 0x7f02004c;
	    public static int abs__progress_primary_holo_light = 0x7f02004d;
	    public static int abs__progress_secondary_holo_dark = 0x7f02004e;
	    public static int abs__progress_secondary_holo_light = 0x7f02004f;
	    public static int abs__search_dropdown_dark = 0x7f020050;
	    public static int abs__search_dropdown_light = 0x7f020051;
	    public static int abs__spinner_48_inner_holo = 0x7f020052;
	    public static int abs__spinner_48_outer_holo = 0x7f020053;
	    public static int abs__spinner_ab_default_holo_dark = 0x7f020054;
	    public static int abs__spinner_ab_default_holo_light = 0x7f020055;
	    public static int abs__spinner_ab_disabled_holo_dark = 0x7f020056;
	    public static int abs__spinner_ab_disabled_holo_light = 0x7f020057;
	    public static int abs__spinner_ab_focused_holo_dark = 0x7f020058;
	    public static int abs__spinner_ab_focused_holo_light = 0x7f020059;
	    public static int abs__spinner_ab_holo_dark = 0x7f02005a;
	    public static int abs__spinner_ab_holo_light = 0x7f02005b;
	    public static int abs__spinner_ab_pressed_holo_dark = 0x7f02005c;
	    public static int abs__spinner_ab_pressed_holo_light = 0x7f02005d;
	    public static int abs__tab_indicator_ab_holo = 0x7f02005e;
	    public static int abs__tab_selected_focused_holo = 0x7f02005f;
	    public static int abs__tab_selected_holo = 0x7f020060;
	    public static int abs__tab_selected_pressed_holo = 0x7f020061;
	    public static int abs__tab_unselected_pressed_holo = 0x7f020062;
	    public static int abs__textfield_search_default_holo_dark = 0x7f020063;
	    public static int abs__textfield_search_default_holo_light = 0x7f020064;
	    public static int abs__textfield_search_right_default_holo_dark = 0x7f020065;
	    public static int abs__textfield_search_right_default_holo_light = 0x7f020066;
	    public static int abs__textfield_search_right_selected_holo_dark = 0x7f020067;
	    public static int abs__textfield_search_right_selected_holo_light = 0x7f020068;
	    public static int abs__textfield_search_selected_holo_dark = 0x7f020069;
	    public static int abs__textfield_search_selected_holo_light = 0x7f02006a;
	    public static int abs__textfield_searchview_holo_dark = 0x7f02006b;
	    public static int abs__textfield_searchview_holo_light = 0x7f02006c;
	    public static int abs__textfield_searchview_right_holo_dark = 0x7f02006d;
	    public static int abs__textfield_searchview_right_holo_light = 0x7f02006e;
	    /**
	     * abs__toast_frame at 0x6f is entry 111, the last abs__ name. The abs__ block therefore spans
	     * entries 0 to 111, 112 drawables in all.
	     */
	    public static int abs__toast_frame = 0x7f02006f;
	    /**
	     * acoustik_button_background follows at 0x70, entry 112, one past the abs__ block.
	     */
	    public static int acoustik_button_background = 0x7f020070;
	    public static int acoustik_button_selector = 0x7f020071;
	    public static int acoustik_gray_button_background_r = 0x7f020072;
	    public static int acoustik_orange_button_background = 0x7f020073;
	    public static int acoustik_orange_button_background_l = 0x7f020074;
	    public static int acoustik_orange_button_background_r = 0x7f020075;
	    public static int actionbar_background = 0x7f020076;
	    public static int badge = 0x7f020077;
	    public static int bg_tile = 0x7f020078;
	    public static int bg_tile2 = 0x7f020079;
	    public static int border = 0x7f02007a;
	    public static int btn_landing = 0x7f02007b;
	    public static int btn_landing_down = 0x7f02007c;
	    public static int btn_landing_over = 0x7f02007d;
	    public static int btn_refresh = 0x7f02007e;
	    public static int btn_search = 0x7f02007f;
	    public static int btn_sleep_timer_active = 0x7f020080;
	    public static int btn_sleep_timer_inactive = 0x7f020081;
	    public static int chapterlist_selector = 0x7f020082;
	    public static int chapterlist_selector_disabled = 0x7f020083;
	    /**
	     * coverart__detail_shadow (0x84) and coverart_detail_shadow (0x85) differ by one underscore
	     * only. They are separate drawables with separate IDs, and '_' sorting before 'd' puts the
	     * double-underscore name first.
	     */
	    public static int coverart__detail_shadow = 0x7f020084;
	    public static int coverart_detail_shadow = 0x7f020085;
	    public static int coverart_loading = 0x7f020086;
	    public static int coverart_shadow = 0x7f020087;
	    public static int coverart_shadow_new = 0x7f020088;
	    public static int coverart_shadow_old = 0x7f020089;
	    /**
	     * The detail_btn names run from 0x8a to 0x96, thirteen entries. detail_btn_up at 0x96 comes
	     * last because 'u' sorts after the _l and _r names.
	     */
	    public static int detail_btn = 0x7f02008a;
	    public static int detail_btn_down = 0x7f02008b;
	    public static int detail_btn_l = 0x7f02008c;
	    public static int detail_btn_l_down = 0x7f02008d;
	    public static int detail_btn_l_over = 0x7f02008e;
	    public static int detail_btn_over = 0x7f02008f;
	    public static int detail_btn_r = 0x7f020090;
	    public static int detail_btn_r_down = 0x7f020091;
	    public static int detail_btn_r_gray = 0x7f020092;
	    public static int detail_btn_r_gray_down = 0x7f020093;
	    public static int detail_btn_r_gray_over = 0x7f020094;
	    public static int detail_btn_r_over = 0x7f020095;
	    public static int detail_btn_up = 0x7f020096;
	    public static int details_filesize_container = 0x7f020097;
	    public static int details_status_container = 0x7f020098;
	    public static int dl_status_downloading = 0x7f020099;
	    public static int dl_status_empty = 0x7f02009a;
	    public static int dl_status_icon = 0x7f02009b;
	    public static int download_status_pause = 0x7f02009c;
	    public static int download_status_resume = 0x7f02009d;
	    public static int dual_btn_single_m = 0x7f02009e;
	    public static int field_email = 0x7f02009f;
	    public static int field_firstname = 0x7f0200a0;
	    public static int field_lastname = 0x7f0200a1;
	    public static int field_password = 0x7f0200a2;
	    public static int ic_action_delete_content = 0x7f0200a3;
	    public static int ic_action_edit = 0x7f0200a4;
	    public static int ic_action_help = 0x7f0200a5;
	    public static int ic_action_information = 0x7f0200a6;
	    public static int ic_action_logout = 0x7f0200a7;
	    public static int ic_action_refresh = 0x7f0200a8;
	    public static int ic_action_search = 0x7f0200a9;
	    public static int ic_stat_playing = 0x7f0200aa;
	    public static int imageborder = 0x7f0200ab;
	    public static int is_playing = 0x7f0200ac;
	    /**
	     * landing (0xad) and btn_landing (0x7b) are separate entries 50 apart.
	     */
	    public static int landing = 0x7f0200ad;
	    public static int lingrad = 0x7f0200ae;
	    public static int list_item_bg = 0x7f0200af;
	    public static int list_item_bg_down = 0x7f0200b0;
	    public static int list_selector = 0x7f0200b1;
	    public static int list_selector_disabled = 0x7f0200b2;
	    public static int login_bg = 0x7f0200b3;
	    public static int logo_horizontal = 0x7f0200b4;
	    /**
	     * logo_splash_lg is entry 181 (0xb5) and splash is entry 215 (0xd7). A shared word in two
	     * names does not make their IDs adjacent.
	     */
	    public static int logo_splash_lg = 0x7f0200b5;
	    public static int not_downloaded_icon = 0x7f0200b6;
	    public static int now_playing_arrow = 0x7f0200b7;
	    public static int now_playing_bg = 0x7f0200b8;
	    public static int pause_download_button = 0x7f0200b9;
	    public static int player_back30_button_background = 0x7f0200ba;
	    public static int player_backward_button_background = 0x7f0200bb;
	    public static int player_bg = 0x7f0200bc;
	    public static int player_bookmark_button_background = 0x7f0200bd;
	    public static int player_btn_30sec = 0x7f0200be;
	    public static int player_btn_30sec_down = 0x7f0200bf;
	    public static int player_btn_bkmrk = 0x7f0200c0;
	    public static int player_btn_bkmrk_down = 0x7f0200c1;
	    public static int player_btn_next = 0x7f0200c2;
	    public static int player_btn_next_down = 0x7f0200c3;
	    public static int player_btn_pause = 0x7f0200c4;
	    public static int player_btn_pause_down = 0x7f0200c5;
	    /**
	     * player_btn_play (0xc6, entry 198) and player_btn_play_down (0xc7, entry 199) are distinct
	     * entries one apart. Each player_btn name and its _down name pair up this way from 0xbe to
	     * 0xc9.
	     */
	    public static int player_btn_play = 0x7f0200c6;
	    public static int player_btn_play_down = 0x7f0200c7;
	    public static int player_btn_prev = 0x7f0200c8;
	    public static int player_btn_prev_down = 0x7f0200c9;
	    public static int player_ctrls_bg = 0x7f0200ca;
	    public static int player_forward_button_background = 0x7f0200cb;
	    public static int player_pause_button_background = 0x7f0200cc;
	    public static int player_play_button_background = 0x7f0200cd;
	    public static int progressbar = 0x7f0200ce;
	    public static int resume_download_button = 0x7f0200cf;
	    public static int search_btn_down = 0x7f0200d0;
	    public static int search_btn_up = 0x7f0200d1;
	    public static int search_button = 0x7f0200d2;
	    public static int search_field_border = 0x7f0200d3;
	    public static int search_field_cancel = 0x7f0200d4;
	    public static int settings_button_selector = 0x7f0200d5;
	    public static int sleep_timer_background = 0x7f0200d6;
	    public static int splash = 0x7f0200d7;
	    public static int stop_download_button = 0x7f0200d8;
	    public static int stub = 0x7f0200d9;
	    /**
	     * tab_active at 0xda starts the tab names, which fill 0xda to 0xe5: twelve entries running to
	     * the end of the class.
	     */
	    public static int tab_active = 0x7f0200da;
	    public static int tab_active_down = 0x7f0200db;
	    public static int tab_active_down_sm = 0x7f0200dc;
	    public static int tab_active_hover_sm = 0x7f0200dd;
	    public static int tab_active_sm = 0x7f0200de;
	    public static int tab_bg = 0x7f0200df;
	    public static int tab_down = 0x7f0200e0;
	    public static int tab_down_sm = 0x7f0200e1;
	    public static int tab_hover = 0x7f0200e2;
	    public static int tab_hover_sm = 0x7f0200e3;
	    public static int tab_up = 0x7f0200e4;
	    /**
	     * tab_up_sm at 0x7f0200e5 is entry 229, the highest drawable ID. Entries 0 through 229 give
	     * the 230 drawables.
	     */
	    public static int tab_up_sm = 0x7f0200e5;
	}

	/**
	 * Each field holds the identifier of a view or other id resource. It is not the view itself, so
	 * code passes it to findViewById or a similar lookup. The values must match the packaged resource
	 * table. The build regenerates this class from the resources, so a hand-edited number that
	 * disagrees with the table makes lookups fail or land on a different resource.
	 */
	public static final class id {
	    /**
	     * The fields are static but not final, so they are not compile-time constants. They cannot be
	     * used as case labels in a switch statement; code that dispatches on a clicked view or menu
	     * item id must use an if/else chain instead.
	     */
	    public static int LinLay = 2131099664;
	    public static int PlayerLL = 2131099772;
	    /**
	     * All values here form one contiguous, gap-free block from 2131099648 to 2131099838, one per
	     * field (191 fields, 191 values), so no two ids in this class share a number.
	     */
	    public static int WV = 2131099665;
	    /**
	     * Java identifiers cannot begin with a digit, so id names that start with a number carry a
	     * leading underscore. The xml side refers to the same name with the underscore included.
	     */
	    public static int _15mins = 2131099821;
	    public static int _1min = 2131099826;
	    public static int _30mins = 2131099822;
	    public static int _45mins = 2131099823;
	    public static int _60mins = 2131099824;
	    public static int abs__action_bar = 2131099682;
	    public static int abs__action_bar_container = 2131099681;
	    public static int abs__action_bar_subtitle = 2131099667;
	    public static int abs__action_bar_title = 2131099666;
	    public static int abs__action_context_bar = 2131099683;
	    public static int abs__action_menu_divider = 2131099660;
	    public static int abs__action_menu_presenter = 2131099661;
	    public static int abs__action_mode_bar = 2131099687;
	    public static int abs__action_mode_bar_stub = 2131099686;
	    public static int abs__action_mode_close_button = 2131099670;
	    public static int abs__activity_chooser_view_content = 2131099671;
	    public static int abs__checkbox = 2131099678;
	    public static int abs__content = 2131099684;
	    public static int abs__default_activity_button = 2131099674;
	    public static int abs__expand_activities_button = 2131099672;
	    public static int abs__home = 2131099658;
	    public static int abs__icon = 2131099676;
	    public static int abs__image = 2131099673;
	    public static int abs__imageButton = 2131099668;
	    public static int abs__list_item = 2131099675;
	    public static int abs__progress_circular = 2131099662;
	    public static int abs__progress_horizontal = 2131099663;
	    public static int abs__radio = 2131099680;
	    public static int abs__search_badge = 2131099690;
	    public static int abs__search_bar = 2131099689;
	    public static int abs__search_button = 2131099691;
	    public static int abs__search_close_btn = 2131099696;
	    public static int abs__search_edit_frame = 2131099692;
	    public static int abs__search_go_btn = 2131099698;
	    public static int abs__search_mag_icon = 2131099693;
	    public static int abs__search_plate = 2131099694;
	    public static int abs__search_src_text = 2131099695;
	    public static int abs__search_voice_btn = 2131099699;
	    public static int abs__shortcut = 2131099679;
	    public static int abs__split_action_bar = 2131099685;
	    public static int abs__submit_area = 2131099697;
	    public static int abs__textButton = 2131099669;
	    public static int abs__title = 2131099677;
	    public static int abs__up = 2131099659;
	    public static int action_search = 2131099837;
	    public static int addBookmarkMenuItem = 2131099700;
	    public static int bookTitle = 2131099779;
	    public static int bookmarkChapterNumber = 2131099706;
	    public static int bookmarkDate = 2131099702;
	    public static int bookmarkList = 2131099701;
	    public static int bookmarkPartNumber = 2131099704;
	    public static int bookmarkTime = 2131099707;
	    public static int btnNext = 2131099777;
	    public static int btnPlayPause = 2131099776;
	    public static int btnPrevious = 2131099775;
	    public static int btnRew30 = 2131099783;
	    public static int chapterNumber = 2131099709;
	    public static int chapterRuntime = 2131099710;
	    public static int checkinButton = 2131099738;
	    public static int checkinButtonLayout = 2131099737;
	    public static int checkinStatusMsg = 2131099739;
	    public static int curDuration = 2131099782;
	    public static int curPlayed = 2131099780;
	    public static int datePartDelim = 2131099703;
	    public static int deleteBookmark = 2131099838;
	    public static int deleteContentWarning = 2131099752;
	    public static int demoButton = 2131099759;
	    public static int detailsAuthor = 2131099719;
	    public static int detailsCoverImage = 2131099716;
	    public static int detailsCoverImageContainer = 2131099715;
	    public static int detailsDescription = 2131099742;
	    public static int detailsDescriptionLabel = 2131099741;
	    public static int detailsDescriptionPane = 2131099740;
	    public static int detailsDownloadButton = 2131099726;
	    public static int detailsDownloadProgressBar = 2131099734;
	    public static int detailsDownloadStatusIcon = 2131099714;
	    public static int detailsFragmentPager = 2131099743;
	    public static int detailsGenre = 2131099721;
	    public static int detailsMetaDataPane = 2131099712;
	    public static int detailsNarrator = 2131099720;
	    public static int detailsOwnership = 2131099728;
	    public static int detailsOwnershipAndSizeLayout = 2131099727;
	    public static int detailsRuntime = 2131099722;
	    public static int detailsScrollView = 2131099711;
	    public static int detailsSize = 2131099731;
	    public static int detailsSizeLabel = 2131099730;
	    public static int detailsSizeLayout = 2131099729;
	    public static int detailsSubTitle = 2131099718;
	    public static int detailsTitle = 2131099717;
	    public static int disableHome = 2131099657;
	    public static int edit_query = 2131099688;
	    /**
	     * Every field is a plain int, just like those in R.string and R.layout. Passing a value from
	     * the wrong class still compiles, and it only fails or misbehaves when the lookup runs.
	     */
	    public static int endOfChap = 2131099825;
	    public static int firstButtonFrame = 2131099723;
	    public static int forgotPasswordLink = 2131099771;
	    public static int helpButton = 2131099813;
	    public static int homeAsUp = 2131099654;
	    public static int infopane = 2131099778;
	    public static int listDetailsLayout = 2131099761;
	    public static int listDownloadStatusIcon = 2131099768;
	    public static int listFragmentPager = 2131099744;
	    public static int listIndicatorLayout = 2131099767;
	    public static int listItemAuthor = 2131099764;
	    public static int listItemOwnershipDetails = 2131099766;
	    public static int listItemRuntimeAndSize = 2131099765;
	    public static int listItemSubtitle = 2131099763;
	    public static int listMode = 2131099650;
	    public static int list_sort_menu = 2131099827;
	    public static int loginButton = 2131099757;
	    public static int normal = 2131099649;
	    public static int npArrow = 2131099750;
	    public static int npChapter = 2131099749;
	    public static int npLabel = 2131099747;
	    public static int npLayout = 2131099745;
	    public static int npThumb = 2131099746;
	    public static int npTitle = 2131099748;
	    public static int partChapDelim = 2131099705;
	    public static int partNumber = 2131099708;
	    public static int pauseDownloadButton = 2131099736;
	    public static int playButton = 2131099724;
	    public static int playerControlsLayout = 2131099774;
	    public static int playerCover = 2131099773;
	    public static int ppButton = 2131099815;
	    public static int progressBarLayout = 2131099732;
	    public static int progressDetails = 2131099735;
	    public static int progressDetailsLayout = 2131099733;
	    public static int pwdField = 2131099770;
	    public static int regConfirmPwdField = 2131099789;
	    public static int regConfirmPwdFieldLabel = 2131099797;
	    public static int regConfirmPwdLayout = 2131099796;
	    public static int regEmailField = 2131099787;
	    public static int regEmailFieldLabel = 2131099793;
	    public static int regEmailLayout = 2131099792;
	    public static int regFirstnameField = 2131099790;
	    public static int regFirstnameFieldLabel = 2131099799;
	    public static int regFirstnameLayout = 2131099798;
	    public static int regLastnameField = 2131099791;
	    public static int regLastnameFieldLabel = 2131099801;
	    public static int regLastnameLayout = 2131099800;
	    public static int regPwdField = 2131099788;
	    public static int regPwdFieldLabel = 2131099795;
	    public static int regPwdLayout = 2131099794;
	    public static int registerButton = 2131099758;
	    /**
	     * The rule1 to rule8 values interleave with the settings button ids (2131099804, 2131099806
	     * and so on). Value order follows the order in which entries were assigned, not field names,
	     * so no code should rely on one id being the previous id plus one.
	     */
	    public static int rule1 = 2131099804;
	    public static int rule2 = 2131099806;
	    public static int rule3 = 2131099808;
	    public static int rule4 = 2131099810;
	    public static int rule5 = 2131099812;
	    public static int rule6 = 2131099814;
	    public static int rule7 = 2131099816;
	    public static int rule8 = 2131099818;
	    public static int secondButtonFrame = 2131099725;
	    public static int seekBar1 = 2131099781;
	    public static int settingsAccountLabel = 2131099803;
	    public static int settingsDeleteContentButton = 2131099807;
	    public static int settingsEditProfileButton = 2131099805;
	    public static int settingsLayout = 2131099802;
	    public static int settingsLogoutButton = 2131099809;
	    public static int settingsVersionField = 2131099819;
	    public static int showCustom = 2131099656;
	    public static int showHome = 2131099653;
	    public static int showTitle = 2131099655;
	    public static int sleepTimer = 2131099786;
	    public static int sleepTimerOptions = 2131099820;
	    public static int sort_by_author = 2131099829;
	    public static int sort_by_title = 2131099828;
	    public static int spacer = 2131099756;
	    public static int splashLayout = 2131099830;
	    public static int statusLayout = 2131099713;
	    public static int tabMode = 2131099651;
	    public static int tabsLayout = 2131099831;
	    public static int tabsText = 2131099832;
	    public static int textView2 = 2131099811;
	    public static int thumbnail = 2131099760;
	    public static int timer = 2131099785;
	    public static int title = 2131099762;
	    public static int tosButton = 2131099817;
	    public static int trackName = 2131099784;
	    public static int uidField = 2131099769;
	    public static int understandWarningButton = 2131099754;
	    public static int useLogo = 2131099652;
	    /**
	     * The name warningHeader also appears in R.string with an unrelated value. The two classes
	     * hold separate id spaces, so it matters which class the reference comes from.
	     */
	    public static int warningHeader = 2131099751;
	    public static int warningMessage = 2131099753;
	    public static int warningTip = 2131099755;
	    public static int welcomeButton = 2131099836;
	    public static int welcomeLayout = 2131099833;
	    public static int welcomeTextLine1 = 2131099834;
	    public static int welcomeTextLine2 = 2131099835;
	    public static int wrap_content = 2131099648;
	}

	/**
	 * The fields are ids of integer resources, not the integers themselves. The actual numbers are
	 * read through getResources().getInteger(id).
	 */
	public static final class integer {
	    public static int abs__max_action_buttons = 2131361792;
	    public static int ga_dispatchPeriod = 2131361793;
	    public static int ga_sessionTimeout = 2131361794;
	}

	/**
	 * Each value names a layout for setContentView or a LayoutInflater. The values run contiguously
	 * from 2130903040 to 2130903091, one per field, and, like the other resource classes, they are
	 * non-final and cannot serve as switch case labels.
	 */
	public static final class layout {
	    public static int about = 2130903040;
	    public static int abs__action_bar_home = 2130903041;
	    public static int abs__action_bar_tab = 2130903042;
	    public static int abs__action_bar_tab_bar_view = 2130903043;
	    public static int abs__action_bar_title_item = 2130903044;
	    public static int abs__action_menu_item_layout = 2130903045;
	    public static int abs__action_menu_layout = 2130903046;
	    public static int abs__action_mode_bar = 2130903047;
	    public static int abs__action_mode_close_item = 2130903048;
	    public static int abs__activity_chooser_view = 2130903049;
	    public static int abs__activity_chooser_view_list_item = 2130903050;
	    public static int abs__list_menu_item_checkbox = 2130903051;
	    public static int abs__list_menu_item_icon = 2130903052;
	    public static int abs__list_menu_item_layout = 2130903053;
	    public static int abs__list_menu_item_radio = 2130903054;
	    public static int abs__popup_menu_item_layout = 2130903055;
	    public static int abs__screen_action_bar = 2130903056;
	    public static int abs__screen_action_bar_overlay = 2130903057;
	    public static int abs__screen_simple = 2130903058;
	    public static int abs__screen_simple_overlay_action_mode = 2130903059;
	    public static int abs__search_dropdown_item_icons_2line = 2130903060;
	    public static int abs__search_view = 2130903061;
	    public static int abs__simple_dropdown_hint = 2130903062;
	    public static int add_bookmark_action_item = 2130903063;
	    public static int bookmark_list = 2130903064;
	    public static int bookmark_row = 2130903065;
	    public static int chapter_list = 2130903066;
	    public static int chapter_row = 2130903067;
	    public static int content_details_fragment = 2130903068;
	    public static int content_details_tabs = 2130903069;
	    public static int content_list = 2130903070;
	    public static int content_list_fragment = 2130903071;
	    public static int delete_content_activity = 2130903072;
	    public static int delete_warning_activity = 2130903073;
	    public static int details = 2130903074;
	    public static int ic_action_refresh = 2130903075;
	    public static int landing = 2130903076;
	    public static int list_row = 2130903077;
	    public static int login = 2130903078;
	    public static int main = 2130903079;
	    public static int player = 2130903080;
	    public static int profile = 2130903081;
	    public static int profile_new = 2130903082;
	    public static int settings = 2130903083;
	    public static int sexy_sleep_scroll = 2130903084;
	    public static int sherlock_spinner_dropdown_item = 2130903085;
	    public static int sherlock_spinner_item = 2130903086;
	    public static int short_sleep = 2130903087;
	    public static int sort_menu = 2130903088;
	    public static int splash = 2130903089;
	    public static int tab_layout = 2130903090;
	    public static int welcome = 2130903091;
	}

	/**
	 * The ids name menu resources, which are inflated into an options menu by a menu inflater. The
	 * item ids inside those menus live in R.id, not here.
	 */
	public static final class menu {
	    public static int actions = 2131492864;
	    public static int bookmark = 2131492865;
	}

	/**
	 * Each field is the id of a string resource, not its text. The text is read with getString(id) or
	 * a similar call, which returns the variant for the current locale.
	 */
	public static final class string {
	    public static int ALL_FIELDS = 2131034234;
	    public static int BOOKMARK_ADDED = 2131034239;
	    /**
	     * The upper-case fields share the same id type as the other strings. Any value that code needs
	     * as a number or address has to be read with getString first and then parsed or used.
	     */
	    public static int CHANGE_STATE_URL = 2131034227;
	    public static int CHAPTER_ERROR = 2131034240;
	    public static int CHAPTER_INFO_MISSING = 2131034236;
	    public static int CHECK_CONTENT_URL = 2131034225;
	    public static int CHECK_IN_URL = 2131034226;
	    public static int CONTENT_NOT_COMPLETE = 2131034243;
	    public static int CONTENT_URL = 2131034219;
	    public static int CREATE_ACCOUNT_URL = 2131034224;
	    public static int DEMO_LIST_URL = 2131034222;
	    public static int EDIT_PROFILE_URL = 2131034228;
	    public static int FORGOT_PASSWORD_URL = 2131034223;
	    public static int LOGIN_URL = 2131034220;
	    /**
	     * MAX_DOWNLOADS is a string resource id, so a caller that needs a count must read the text and
	     * parse it. Parsing fails if the stored text is not a number.
	     */
	    public static int MAX_DOWNLOADS = 2131034242;
	    public static int MR_IMAGE_CONTENT_DETAILS_PARAMS = 2131034246;
	    public static int MR_IMAGE_CONTENT_LIST_PARAMS = 2131034245;
	    public static int MR_IMAGE_COVER_BASE = 2131034244;
	    public static int MR_IMAGE_PLAYER_PARAMS = 2131034247;
	    public static int MR_IMAGE_PLAYER_PARAMS_XHIGH = 2131034248;
	    public static int MR_IMAGE_PLAYER_PARAMS_XXHIGH = 2131034249;
	    public static int MY_LIST_URL = 2131034221;
	    public static int NEXT_CHAPTER_MISSING = 2131034237;
	    public static int NO_NETWORK = 2131034229;
	    public static int NO_NETWORK_CHAPTER_PLAYING = 2131034232;
	    public static int NO_NETWORK_PLAYER = 2131034230;
	    public static int PASSWORD_CONSTRAINT = 2131034233;
	    public static int PASSWORD_NON_MATCHING = 2131034235;
	    public static int PREV_CHAPTER_MISSING = 2131034238;
	    public static int PROFILE_CHANGE_SUCCESS = 2131034231;
	    public static int SAME_INFO = 2131034241;
	    public static int aboutHeading = 2131034181;
	    public static int abs__action_bar_home_description = 2131034113;
	    public static int abs__action_bar_up_description = 2131034114;
	    public static int abs__action_menu_overflow_description = 2131034115;
	    public static int abs__action_mode_done = 2131034116;
	    public static int abs__activity_chooser_view_see_all = 2131034117;
	    public static int abs__activitychooserview_choose_application = 2131034118;
	    public static int abs__searchview_description_clear = 2131034123;
	    public static int abs__searchview_description_query = 2131034122;
	    public static int abs__searchview_description_search = 2131034121;
	    public static int abs__searchview_description_submit = 2131034124;
	    public static int abs__searchview_description_voice = 2131034125;
	    public static int abs__shareactionprovider_share_with = 2131034119;
	    public static int abs__shareactionprovider_share_with_application = 2131034120;
	    public static int accountHeading = 2131034176;
	    public static int allFieldsRequiredMessage = 2131034205;
	    public static int allTabLabel = 2131034158;
	    public static int analyticsId = 2131034218;
	    /**
	     * app_name and appName are two separate resources with different ids. Changing the text behind
	     * one leaves the other unchanged.
	     */
	    public static int app_name = 2131034112;
	    public static int appName = 2131034140;
	    public static int archiveConfirmMsg = 2131034209;
	    public static int archiveConfirmTitle = 2131034208;
	    public static int bookmarkOptionMenuLabel = 2131034203;
	    public static int bookmarksTabLabel = 2131034163;
	    public static int borrowedTabLabel = 2131034160;
	    public static int bufferingMessage = 2131034214;
	    public static int bugsenseId = 2131034217;
	    public static int buildNumber = 2131034216;
	    public static int cancelButtonLabel = 2131034167;
	    public static int chaptersTabLabel = 2131034162;
	    public static int checkinConfirmMsg = 2131034211;
	    public static int checkinConfirmTitle = 2131034210;
	    public static int checkinExpiredButtonLabel = 2131034173;
	    public static int confirmPwdLabel = 2131034191;
	    public static int contentCoverArtDescription = 2131034204;
	    public static int createAccountTitle = 2131034144;
	    /**
	     * These names repeat a package path with underscores in place of dots, because a resource name
	     * cannot contain dots. The matching string entries must keep exactly these names for the ids
	     * to resolve.
	     */
	    public static int com_norleno_acoustik_DeleteContentActivity = 2131034139;
	    public static int com_norleno_acoustik_DeleteWarningActivity = 2131034138;
	    public static int com_norleno_acoustik_EditProfileActivity = 2131034135;
	    public static int com_norleno_acoustik_LandingActivity = 2131034130;
	    public static int com_norleno_acoustik_LoginActivity = 2131034131;
	    public static int com_norleno_acoustik_RegisterActivity = 2131034134;
	    public static int com_norleno_acoustik_SettingsActivity = 2131034136;
	    public static int com_norleno_acoustik_TabbedContentDetailsActivity = 2131034133;
	    public static int com_norleno_acoustik_TabbedContentListActivity = 2131034132;
	    public static int com_norleno_acoustik_WelcomeActivity = 2131034129;
	    public static int com_norleno_acoustik_audio_PlayerActivity = 2131034137;
	    public static int deleteContentLabel = 2131034178;
	    public static int deleteWarning = 2131034179;
	    public static int demoButtonLabel = 2131034169;
	    public static int descriptionLabelText = 2131034194;
	    public static int detailsTabLabel = 2131034161;
	    public static int editProfileLabel = 2131034177;
	    public static int emailAddressRequiredMessage = 2131034207;
	    public static int ga_appName = 2131034127;
	    public static int ga_appVersion = 2131034128;
	    public static int ga_trackingId = 2131034126;
	    public static int helpLabel = 2131034182;
	    public static int listTitle = 2131034141;
	    public static int loggingInMessage = 2131034212;
	    public static int loggingOutMessage = 2131034213;
	    public static int loginButtonLabel = 2131034168;
	    public static int loginForgotPwdLinkText = 2131034155;
	    public static int loginPwdFieldHint = 2131034154;
	    public static int loginTitle = 2131034142;
	    public static int loginUidFieldHint = 2131034153;
	    public static int logoImageDescription = 2131034193;
	    public static int logoutLabel = 2131034180;
	    public static int notesTabLabel = 2131034164;
	    public static int okButtonLabel = 2131034165;
	    public static int passwordEmailedMessage = 2131034206;
	    public static int playerTitle = 2131034143;
	    public static int poweredByText = 2131034145;
	    public static int privacyPolicyLabel = 2131034183;
	    public static int purchasedTabLabel = 2131034159;
	    public static int pwdLabel = 2131034147;
	    public static int refreshOptionMenuLabel = 2131034198;
	    public static int regButtonLabel = 2131034175;
	    /**
	     * regConfPwdFieldHint and regConfirmPwdFieldHint are distinct ids. Layouts and code may point
	     * at either one, so an edit to one hint's text does not reach the other.
	     */
	    public static int regConfPwdFieldHint = 2131034152;
	    public static int regConfirmPwdFieldHint = 2131034156;
	    public static int regEmailFieldHint = 2131034150;
	    public static int regFirstnameFieldHint = 2131034148;
	    public static int regLastnameFieldHint = 2131034149;
	    public static int regPwdFieldHint = 2131034151;
	    public static int regSecurityQuestionAnswerFieldHint = 2131034157;
	    public static int registerButtonLabel = 2131034171;
	    public static int registrationLinkText = 2131034190;
	    public static int returnButtonLabel = 2131034172;
	    public static int reverseSortOptionMenuLabel = 2131034202;
	    public static int searchOptionMenuLabel = 2131034199;
	    public static int settingsNowPlayingMenuLabel = 2131034201;
	    public static int settingsOptionMenuLabel = 2131034200;
	    public static int sortByAuthorLabel = 2131034196;
	    public static int sortByTitleLabel = 2131034195;
	    public static int sortOptionMenuLabel = 2131034197;
	    public static int splashImageDescription = 2131034192;
	    public static int startButtonLabel = 2131034166;
	    public static int termsOfUseLabel = 2131034184;
	    public static int uidLabel = 2131034146;
	    public static int understandWarningButtonLabel = 2131034174;
	    public static int versionText = 2131034215;
	    /**
	     * The ids warningHeader, warningMessage, warningTip, welcomeTextLine1 and welcomeTextLine2
	     * reuse names from R.id but carry unrelated values. A string lookup must take them from this
	     * class.
	     */
	    public static int warningHeader = 2131034185;
	    public static int warningMessage = 2131034186;
	    public static int warningTip = 2131034187;
	    public static int welcomeButtonLabel = 2131034170;
	    public static int welcomeTextLine1 = 2131034188;
	    public static int welcomeTextLine2 = 2131034189;
	}
}
