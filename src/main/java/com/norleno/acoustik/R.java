package com.norleno.acoustik;

public final class R {

	/**
	 * Animation resource IDs share type byte 0x04; entries run from 0x0000 to 0x0004.
	 */
	public static final class anim {

		public static final int alpha = 0x7f040000;

		public static final int alpha_back = 0x7f040001;

		public static final int rotate_indefinitely = 0x7f040002;

		public static final int translate = 0x7f040003;

		public static final int translate_back = 0x7f040004;

	}

	/**
	 * Attribute resource IDs share type byte 0x01. For example, actionBarDivider is 0x7f01000e, which
	 * splits into package 0x7f, type 0x01 and entry 0x000e. Entry numbers here don't follow name
	 * order: actionBarSize is 0x000d, just before actionBarDivider. Look attributes up by field name,
	 * never by arithmetic on the value.
	 */
	public static final class attr {

		/**
		 * Each field is a compile-time constant, so javac copies its value into every class that reads
		 * it. A class compiled against older values keeps them until it is rebuilt as well.
		 */
		public static final int actionBarDivider = 0x7f01000e;

		public static final int actionBarItemBackground = 0x7f01000f;

		public static final int actionBarSize = 0x7f01000d;

		public static final int actionBarSplitStyle = 0x7f01000b;

		public static final int actionBarStyle = 0x7f01000a;

		public static final int actionBarTabBarStyle = 0x7f010007;

		public static final int actionBarTabStyle = 0x7f010006;

		public static final int actionBarTabTextStyle = 0x7f010008;

		public static final int actionBarWidgetTheme = 0x7f01000c;

		public static final int actionButtonStyle = 0x7f01003a;

		public static final int actionDropDownStyle = 0x7f010039;

		public static final int actionMenuTextAppearance = 0x7f010010;

		public static final int actionMenuTextColor = 0x7f010011;

		public static final int actionModeBackground = 0x7f010014;

		public static final int actionModeCloseButtonStyle = 0x7f010013;

		public static final int actionModeCloseDrawable = 0x7f010016;

		public static final int actionModePopupWindowStyle = 0x7f010018;

		public static final int actionModeShareDrawable = 0x7f010017;

		public static final int actionModeSplitBackground = 0x7f010015;

		public static final int actionModeStyle = 0x7f010012;

		public static final int actionOverflowButtonStyle = 0x7f010009;

		public static final int actionSpinnerItemStyle = 0x7f01003f;

		public static final int activatedBackgroundIndicator = 0x7f010047;

		public static final int activityChooserViewStyle = 0x7f010046;

		/**
		 * These generic names are attribute IDs only. The int is a key for looking up a value in a
		 * theme or style, not the value itself.
		 */
		public static final int background = 0x7f010002;

		public static final int backgroundSplit = 0x7f010003;

		public static final int backgroundStacked = 0x7f01004f;

		public static final int buttonStyleSmall = 0x7f010019;

		public static final int customNavigationLayout = 0x7f010050;

		public static final int displayOptions = 0x7f01004a;

		public static final int divider = 0x7f010005;

		public static final int dividerVertical = 0x7f010038;

		public static final int dropDownHintAppearance = 0x7f010048;

		public static final int dropDownListViewStyle = 0x7f01003c;

		public static final int dropdownListPreferredItemHeight = 0x7f01003e;

		public static final int expandActivityOverflowButtonDrawable = 0x7f01005f;

		public static final int headerBackground = 0x7f010059;

		public static final int height = 0x7f010004;

		public static final int homeAsUpIndicator = 0x7f01003b;

		public static final int homeLayout = 0x7f010051;

		public static final int horizontalDivider = 0x7f010057;

		public static final int icon = 0x7f01004d;

		public static final int iconifiedByDefault = 0x7f010060;

		public static final int indeterminateProgressStyle = 0x7f010053;

		public static final int initialActivityCount = 0x7f01005e;

		public static final int itemBackground = 0x7f01005a;

		public static final int itemIconDisabledAlpha = 0x7f01005c;

		public static final int itemPadding = 0x7f010055;

		public static final int itemTextAppearance = 0x7f010056;

		public static final int listPopupWindowStyle = 0x7f010045;

		public static final int listPreferredItemHeightSmall = 0x7f010032;

		public static final int listPreferredItemPaddingLeft = 0x7f010033;

		public static final int listPreferredItemPaddingRight = 0x7f010034;

		public static final int logo = 0x7f01004e;

		public static final int navigationMode = 0x7f010049;

		public static final int popupMenuStyle = 0x7f01003d;

		public static final int preserveIconSpacing = 0x7f01005d;

		public static final int progressBarPadding = 0x7f010054;

		public static final int progressBarStyle = 0x7f010052;

		/**
		 * queryHint holds the highest entry in this class, 0x0061.
		 */
		public static final int queryHint = 0x7f010061;

		public static final int searchAutoCompleteTextView = 0x7f010024;

		public static final int searchDropdownBackground = 0x7f010025;

		public static final int searchResultListItemHeight = 0x7f01002f;

		public static final int searchViewCloseIcon = 0x7f010026;

		public static final int searchViewEditQuery = 0x7f01002a;

		public static final int searchViewEditQueryBackground = 0x7f01002b;

		public static final int searchViewGoIcon = 0x7f010027;

		public static final int searchViewSearchIcon = 0x7f010028;

		public static final int searchViewTextField = 0x7f01002c;

		public static final int searchViewTextFieldRight = 0x7f01002d;

		public static final int searchViewVoiceIcon = 0x7f010029;

		public static final int selectableItemBackground = 0x7f01001a;

		public static final int spinnerDropDownItemStyle = 0x7f010023;

		public static final int spinnerItemStyle = 0x7f010022;

		public static final int subtitle = 0x7f01004c;

		public static final int subtitleTextStyle = 0x7f010001;

		public static final int textAppearanceLargePopupMenu = 0x7f01001c;

		public static final int textAppearanceListItemSmall = 0x7f010035;

		public static final int textAppearanceSearchResultSubtitle = 0x7f010031;

		public static final int textAppearanceSearchResultTitle = 0x7f010030;

		public static final int textAppearanceSmall = 0x7f01001e;

		public static final int textAppearanceSmallPopupMenu = 0x7f01001d;

		public static final int textColorPrimary = 0x7f01001f;

		public static final int textColorPrimaryDisableOnly = 0x7f010020;

		public static final int textColorPrimaryInverse = 0x7f010021;

		public static final int textColorSearchUrl = 0x7f01002e;

		public static final int title = 0x7f01004b;

		/**
		 * titleTextStyle has entry 0x0000, yet 0x7f010000 is a valid ID. Only the int 0 means no
		 * resource, so a zero entry must not be treated as unset.
		 */
		public static final int titleTextStyle = 0x7f010000;

		public static final int verticalDivider = 0x7f010058;

		public static final int windowActionBar = 0x7f010041;

		public static final int windowActionBarOverlay = 0x7f010042;

		public static final int windowActionModeOverlay = 0x7f010043;

		public static final int windowAnimationStyle = 0x7f01005b;

		public static final int windowContentOverlay = 0x7f01001b;

		public static final int windowMinWidthMajor = 0x7f010036;

		public static final int windowMinWidthMinor = 0x7f010037;

		/**
		 * windowNoTitle (0x0040) and windowActionBar (0x0041) are separate attributes whose entries
		 * merely happen to be adjacent.
		 */
		public static final int windowNoTitle = 0x7f010040;

		public static final int windowSplitActionBar = 0x7f010044;

	}

	/**
	 * Boolean resource IDs, type byte 0x07. Each field is only an ID; the true or false value is read
	 * through Resources at run time.
	 */
	public static final class bool {

		public static final int abs__action_bar_embed_tabs = 0x7f070000;

		public static final int abs__action_bar_expanded_action_views_exclusive = 0x7f070002;

		public static final int abs__config_actionMenuItemAllCaps = 0x7f070004;

		public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f070005;

		public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f070003;

		public static final int abs__split_action_bar_is_narrow = 0x7f070001;

		public static final int ga_autoActivityTracking = 0x7f070007;

		public static final int ga_debug = 0x7f070006;

		/**
		 * Whether or not uncaught exception reporting is enabled.
		 */
		public static final int ga_reportUncaughtExceptions = 0x7f070008;

	}

	/**
	 * Color resource IDs, type byte 0x08, entries 0x0000 to 0x0027. Each int names a color resource,
	 * not a color. Passed where an ARGB value is expected it still compiles: white (0x7f080009) would
	 * then draw with alpha 0x7f, about half opaque, and red 0x08. Resolve it through Resources first.
	 */
	public static final class color {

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

	/**
	 * Dimension resource IDs, type byte 0x09. The int is an ID, not a length. The real size comes from
	 * Resources, which converts dp or sp units for the device's density, so the raw value must never
	 * be used as pixels.
	 */
	public static final class dimen {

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

	/**
	 * Drawable resource IDs, type byte 0x02, entries 0x0000 to 0x00e5. For example, abs__ic_go is
	 * 0x7f02002a: package 0x7f, type 0x02 and entry 0x002a, or 42. These numbers can change whenever
	 * the resource set changes, so never save them in preferences, files or databases. Store the name
	 * instead and resolve it with Resources.getIdentifier when a lasting key is needed.
	 */
	public static final class drawable {

		/**
		 * In this class entry numbers follow name order, which is why the abs__ group fills 0x0000 to
		 * 0x006f and acoustik_button_background follows at 0x0070.
		 */
		public static final int abs__ab_bottom_solid_dark_holo = 0x7f020000;

		/**
		 * Dark, inverse and light variants are separate entries. abs__ab_bottom_solid_dark_holo is
		 * 0x0000, but adding 1 gives the inverse variant at 0x0001, not the light one at 0x0002, so
		 * never derive one variant from another by arithmetic.
		 */
		public static final int abs__ab_bottom_solid_inverse_holo = 0x7f020001;

		public static final int abs__ab_bottom_solid_light_holo = 0x7f020002;

		public static final int abs__ab_bottom_transparent_dark_holo = 0x7f020003;

		public static final int abs__ab_bottom_transparent_light_holo = 0x7f020004;

		public static final int abs__ab_share_pack_holo_dark = 0x7f020005;

		public static final int abs__ab_share_pack_holo_light = 0x7f020006;

		/**
		 * abs__ab_solid_dark_holo (0x0007) is followed by the light variant and then
		 * abs__ab_solid_shadow_holo (0x0009), a third image in the same family. A family can therefore
		 * hold more than a dark and light pair.
		 */
		public static final int abs__ab_solid_dark_holo = 0x7f020007;

		public static final int abs__ab_solid_light_holo = 0x7f020008;

		public static final int abs__ab_solid_shadow_holo = 0x7f020009;

		public static final int abs__ab_stacked_solid_dark_holo = 0x7f02000a;

		public static final int abs__ab_stacked_solid_light_holo = 0x7f02000b;

		public static final int abs__ab_stacked_transparent_dark_holo = 0x7f02000c;

		public static final int abs__ab_stacked_transparent_light_holo = 0x7f02000d;

		public static final int abs__ab_transparent_dark_holo = 0x7f02000e;

		public static final int abs__ab_transparent_light_holo = 0x7f02000f;

		public static final int abs__activated_background_holo_dark = 0x7f020010;

		public static final int abs__activated_background_holo_light = 0x7f020011;

		public static final int abs__btn_cab_done_default_holo_dark = 0x7f020012;

		public static final int abs__btn_cab_done_default_holo_light = 0x7f020013;

		public static final int abs__btn_cab_done_focused_holo_dark = 0x7f020014;

		public static final int abs__btn_cab_done_focused_holo_light = 0x7f020015;

		public static final int abs__btn_cab_done_holo_dark = 0x7f020016;

		public static final int abs__btn_cab_done_holo_light = 0x7f020017;

		public static final int abs__btn_cab_done_pressed_holo_dark = 0x7f020018;

		public static final int abs__btn_cab_done_pressed_holo_light = 0x7f020019;

		public static final int abs__cab_background_bottom_holo_dark = 0x7f02001a;

		public static final int abs__cab_background_bottom_holo_light = 0x7f02001b;

		public static final int abs__cab_background_top_holo_dark = 0x7f02001c;

		public static final int abs__cab_background_top_holo_light = 0x7f02001d;

		public static final int abs__ic_ab_back_holo_dark = 0x7f02001e;

		public static final int abs__ic_ab_back_holo_light = 0x7f02001f;

		public static final int abs__ic_cab_done_holo_dark = 0x7f020020;

		public static final int abs__ic_cab_done_holo_light = 0x7f020021;

		/**
		 * The four abs__ic_clear entries (0x0022 to 0x0025) are separate images. Changing which one a
		 * view uses means naming another field, not adjusting an offset.
		 */
		public static final int abs__ic_clear = 0x7f020022;

		public static final int abs__ic_clear_disabled = 0x7f020023;

		public static final int abs__ic_clear_holo_light = 0x7f020024;

		public static final int abs__ic_clear_normal = 0x7f020025;

		public static final int abs__ic_clear_search_api_disabled_holo_light = 0x7f020026;

		public static final int abs__ic_clear_search_api_holo_light = 0x7f020027;

		public static final int abs__ic_commit_search_api_holo_dark = 0x7f020028;

		public static final int abs__ic_commit_search_api_holo_light = 0x7f020029;

		public static final int abs__ic_go = 0x7f02002a;

		public static final int abs__ic_go_search_api_holo_light = 0x7f02002b;

		public static final int abs__ic_menu_moreoverflow_holo_dark = 0x7f02002c;

		public static final int abs__ic_menu_moreoverflow_holo_light = 0x7f02002d;

		public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f02002e;

		public static final int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f02002f;

		public static final int abs__ic_menu_share_holo_dark = 0x7f020030;

		public static final int abs__ic_menu_share_holo_light = 0x7f020031;

		public static final int abs__ic_search = 0x7f020032;

		public static final int abs__ic_search_api_holo_light = 0x7f020033;

		public static final int abs__ic_voice_search = 0x7f020034;

		public static final int abs__ic_voice_search_api_holo_light = 0x7f020035;

		public static final int abs__item_background_holo_dark = 0x7f020036;

		public static final int abs__item_background_holo_light = 0x7f020037;

		public static final int abs__list_activated_holo = 0x7f020038;

		public static final int abs__list_divider_holo_dark = 0x7f020039;

		public static final int abs__list_divider_holo_light = 0x7f02003a;

		public static final int abs__list_focused_holo = 0x7f02003b;

		public static final int abs__list_longpressed_holo = 0x7f02003c;

		public static final int abs__list_pressed_holo_dark = 0x7f02003d;

		public static final int abs__list_pressed_holo_light = 0x7f02003e;

		public static final int abs__list_selector_background_transition_holo_dark = 0x7f02003f;

		public static final int abs__list_selector_background_transition_holo_light = 0x7f020040;

		public static final int abs__list_selector_disabled_holo_dark = 0x7f020041;

		public static final int abs__list_selector_disabled_holo_light = 0x7f020042;

		public static final int abs__list_selector_holo_dark = 0x7f020043;

		public static final int abs__list_selector_holo_light = 0x7f020044;

		public static final int abs__menu_dropdown_panel_holo_dark = 0x7f020045;

		public static final int abs__menu_dropdown_panel_holo_light = 0x7f020046;

		public static final int abs__progress_bg_holo_dark = 0x7f020047;

		public static final int abs__progress_bg_holo_light = 0x7f020048;

		public static final int abs__progress_horizontal_holo_dark = 0x7f020049;

		public static final int abs__progress_horizontal_holo_light = 0x7f02004a;

		public static final int abs__progress_medium_holo = 0x7f02004b;

		public static final int abs__progress_primary_holo_dark = 0x7f02004c;

		public static final int abs__progress_primary_holo_light = 0x7f02004d;

		public static final int abs__progress_secondary_holo_dark = 0x7f02004e;

		public static final int abs__progress_secondary_holo_light = 0x7f02004f;

		public static final int abs__search_dropdown_dark = 0x7f020050;

		public static final int abs__search_dropdown_light = 0x7f020051;

		public static final int abs__spinner_48_inner_holo = 0x7f020052;

		public static final int abs__spinner_48_outer_holo = 0x7f020053;

		public static final int abs__spinner_ab_default_holo_dark = 0x7f020054;

		public static final int abs__spinner_ab_default_holo_light = 0x7f020055;

		public static final int abs__spinner_ab_disabled_holo_dark = 0x7f020056;

		public static final int abs__spinner_ab_disabled_holo_light = 0x7f020057;

		public static final int abs__spinner_ab_focused_holo_dark = 0x7f020058;

		public static final int abs__spinner_ab_focused_holo_light = 0x7f020059;

		public static final int abs__spinner_ab_holo_dark = 0x7f02005a;

		public static final int abs__spinner_ab_holo_light = 0x7f02005b;

		public static final int abs__spinner_ab_pressed_holo_dark = 0x7f02005c;

		public static final int abs__spinner_ab_pressed_holo_light = 0x7f02005d;

		public static final int abs__tab_indicator_ab_holo = 0x7f02005e;

		public static final int abs__tab_selected_focused_holo = 0x7f02005f;

		public static final int abs__tab_selected_holo = 0x7f020060;

		public static final int abs__tab_selected_pressed_holo = 0x7f020061;

		public static final int abs__tab_unselected_pressed_holo = 0x7f020062;

		public static final int abs__textfield_search_default_holo_dark = 0x7f020063;

		public static final int abs__textfield_search_default_holo_light = 0x7f020064;

		public static final int abs__textfield_search_right_default_holo_dark = 0x7f020065;

		public static final int abs__textfield_search_right_default_holo_light = 0x7f020066;

		public static final int abs__textfield_search_right_selected_holo_dark = 0x7f020067;

		public static final int abs__textfield_search_right_selected_holo_light = 0x7f020068;

		public static final int abs__textfield_search_selected_holo_dark = 0x7f020069;

		public static final int abs__textfield_search_selected_holo_light = 0x7f02006a;

		public static final int abs__textfield_searchview_holo_dark = 0x7f02006b;

		public static final int abs__textfield_searchview_holo_light = 0x7f02006c;

		public static final int abs__textfield_searchview_right_holo_dark = 0x7f02006d;

		public static final int abs__textfield_searchview_right_holo_light = 0x7f02006e;

		public static final int abs__toast_frame = 0x7f02006f;

		public static final int acoustik_button_background = 0x7f020070;

		public static final int acoustik_button_selector = 0x7f020071;

		public static final int acoustik_gray_button_background_r = 0x7f020072;

		public static final int acoustik_orange_button_background = 0x7f020073;

		public static final int acoustik_orange_button_background_l = 0x7f020074;

		public static final int acoustik_orange_button_background_r = 0x7f020075;

		public static final int actionbar_background = 0x7f020076;

		public static final int badge = 0x7f020077;

		public static final int bg_tile = 0x7f020078;

		public static final int bg_tile2 = 0x7f020079;

		public static final int border = 0x7f02007a;

		public static final int btn_landing = 0x7f02007b;

		public static final int btn_landing_down = 0x7f02007c;

		public static final int btn_landing_over = 0x7f02007d;

		public static final int btn_refresh = 0x7f02007e;

		public static final int btn_search = 0x7f02007f;

		public static final int btn_sleep_timer_active = 0x7f020080;

		public static final int btn_sleep_timer_inactive = 0x7f020081;

		/**
		 * chapterlist_selector_disabled and list_selector_disabled are unrelated entries (0x0083 and
		 * 0x00b2) despite the shared suffix.
		 */
		public static final int chapterlist_selector = 0x7f020082;

		public static final int chapterlist_selector_disabled = 0x7f020083;

		/**
		 * coverart__detail_shadow (two underscores) and coverart_detail_shadow differ by one
		 * character, yet they are distinct drawables with distinct IDs. A slip between them compiles
		 * and silently shows the other image.
		 */
		public static final int coverart__detail_shadow = 0x7f020084;

		public static final int coverart_detail_shadow = 0x7f020085;

		public static final int coverart_loading = 0x7f020086;

		/**
		 * coverart_shadow, coverart_shadow_new and coverart_shadow_old are three separate entries;
		 * none is an alias of another.
		 */
		public static final int coverart_shadow = 0x7f020087;

		public static final int coverart_shadow_new = 0x7f020088;

		public static final int coverart_shadow_old = 0x7f020089;

		public static final int detail_btn = 0x7f02008a;

		public static final int detail_btn_down = 0x7f02008b;

		public static final int detail_btn_l = 0x7f02008c;

		public static final int detail_btn_l_down = 0x7f02008d;

		public static final int detail_btn_l_over = 0x7f02008e;

		public static final int detail_btn_over = 0x7f02008f;

		/**
		 * The detail_btn family mixes base, _l, _r and _r_gray variants, each with its own _down and
		 * _over states at separate entries. Every state needs its own field reference.
		 */
		public static final int detail_btn_r = 0x7f020090;

		public static final int detail_btn_r_down = 0x7f020091;

		public static final int detail_btn_r_gray = 0x7f020092;

		public static final int detail_btn_r_gray_down = 0x7f020093;

		public static final int detail_btn_r_gray_over = 0x7f020094;

		public static final int detail_btn_r_over = 0x7f020095;

		public static final int detail_btn_up = 0x7f020096;

		public static final int details_filesize_container = 0x7f020097;

		public static final int details_status_container = 0x7f020098;

		/**
		 * dl_status_downloading, dl_status_empty and dl_status_icon sit at 0x0099 to 0x009b, apart
		 * from the download_status_pause and download_status_resume pair at 0x009c and 0x009d.
		 */
		public static final int dl_status_downloading = 0x7f020099;

		public static final int dl_status_empty = 0x7f02009a;

		public static final int dl_status_icon = 0x7f02009b;

		public static final int download_status_pause = 0x7f02009c;

		public static final int download_status_resume = 0x7f02009d;

		public static final int dual_btn_single_m = 0x7f02009e;

		public static final int field_email = 0x7f02009f;

		public static final int field_firstname = 0x7f0200a0;

		public static final int field_lastname = 0x7f0200a1;

		public static final int field_password = 0x7f0200a2;

		public static final int ic_action_delete_content = 0x7f0200a3;

		public static final int ic_action_edit = 0x7f0200a4;

		public static final int ic_action_help = 0x7f0200a5;

		public static final int ic_action_information = 0x7f0200a6;

		public static final int ic_action_logout = 0x7f0200a7;

		public static final int ic_action_refresh = 0x7f0200a8;

		public static final int ic_action_search = 0x7f0200a9;

		/**
		 * ic_stat_playing (0x00aa) and is_playing (0x00ac) are different drawables, and the similar
		 * names must not be mixed up.
		 */
		public static final int ic_stat_playing = 0x7f0200aa;

		public static final int imageborder = 0x7f0200ab;

		public static final int is_playing = 0x7f0200ac;

		public static final int landing = 0x7f0200ad;

		public static final int lingrad = 0x7f0200ae;

		public static final int list_item_bg = 0x7f0200af;

		public static final int list_item_bg_down = 0x7f0200b0;

		public static final int list_selector = 0x7f0200b1;

		public static final int list_selector_disabled = 0x7f0200b2;

		public static final int login_bg = 0x7f0200b3;

		public static final int logo_horizontal = 0x7f0200b4;

		public static final int logo_splash_lg = 0x7f0200b5;

		public static final int not_downloaded_icon = 0x7f0200b6;

		public static final int now_playing_arrow = 0x7f0200b7;

		public static final int now_playing_bg = 0x7f0200b8;

		public static final int pause_download_button = 0x7f0200b9;

		/**
		 * Player button selectors
		 */
		public static final int player_back30_button_background = 0x7f0200ba;

		public static final int player_backward_button_background = 0x7f0200bb;

		public static final int player_bg = 0x7f0200bc;

		public static final int player_bookmark_button_background = 0x7f0200bd;

		/**
		 * Each player button image has a _down twin at the next entry, for example player_btn_play at
		 * 0x00c6 and player_btn_play_down at 0x00c7. That adjacency comes from name order, not a
		 * pairing rule.
		 */
		public static final int player_btn_30sec = 0x7f0200be;

		public static final int player_btn_30sec_down = 0x7f0200bf;

		public static final int player_btn_bkmrk = 0x7f0200c0;

		public static final int player_btn_bkmrk_down = 0x7f0200c1;

		public static final int player_btn_next = 0x7f0200c2;

		public static final int player_btn_next_down = 0x7f0200c3;

		public static final int player_btn_pause = 0x7f0200c4;

		public static final int player_btn_pause_down = 0x7f0200c5;

		public static final int player_btn_play = 0x7f0200c6;

		public static final int player_btn_play_down = 0x7f0200c7;

		public static final int player_btn_prev = 0x7f0200c8;

		public static final int player_btn_prev_down = 0x7f0200c9;

		public static final int player_ctrls_bg = 0x7f0200ca;

		public static final int player_forward_button_background = 0x7f0200cb;

		public static final int player_pause_button_background = 0x7f0200cc;

		public static final int player_play_button_background = 0x7f0200cd;

		public static final int progressbar = 0x7f0200ce;

		public static final int resume_download_button = 0x7f0200cf;

		public static final int search_btn_down = 0x7f0200d0;

		public static final int search_btn_up = 0x7f0200d1;

		public static final int search_button = 0x7f0200d2;

		public static final int search_field_border = 0x7f0200d3;

		public static final int search_field_cancel = 0x7f0200d4;

		public static final int settings_button_selector = 0x7f0200d5;

		/**
		 * Sleep Timer button in player
		 */
		public static final int sleep_timer_background = 0x7f0200d6;

		public static final int splash = 0x7f0200d7;

		public static final int stop_download_button = 0x7f0200d8;

		/**
		 * Empty placeholder image
		 */
		public static final int stub = 0x7f0200d9;

		/**
		 * Tab button States
		 */
		public static final int tab_active = 0x7f0200da;

		/**
		 * Each tab state has a full-size entry and an _sm entry, for example tab_active_down at 0x00db
		 * and tab_active_down_sm at 0x00dc. Both sizes are separate resources.
		 */
		public static final int tab_active_down = 0x7f0200db;

		public static final int tab_active_down_sm = 0x7f0200dc;

		public static final int tab_active_hover_sm = 0x7f0200dd;

		public static final int tab_active_sm = 0x7f0200de;

		public static final int tab_bg = 0x7f0200df;

		public static final int tab_down = 0x7f0200e0;

		public static final int tab_down_sm = 0x7f0200e1;

		public static final int tab_hover = 0x7f0200e2;

		public static final int tab_hover_sm = 0x7f0200e3;

		public static final int tab_up = 0x7f0200e4;

		/**
		 * tab_up_sm has the highest entry in this class, 0x00e5.
		 */
		public static final int tab_up_sm = 0x7f0200e5;

	}
}
