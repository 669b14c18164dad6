package com.norleno.catalistdigital.mobile.core;

/**
 * Attribute IDs all use type byte 0x01 and run from 0x7f010000 to 0x7f010061, which is 98 entries
 * with no gaps or repeats. The fields are listed by name, not by ID. They are not final, so they
 * are not compile-time constants: they cannot be switch case labels, and each use reads the field
 * at run time.
 */
public final class R$attr {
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
