package com.norleno.catalistdigital.mobile.core;

/**
 * Each field holds the identifier of a view or other id resource. It is not the view itself, so
 * code passes it to findViewById or a similar lookup. The values must match the packaged resource
 * table. The build regenerates this class from the resources, so a hand-edited number that
 * disagrees with the table makes lookups fail or land on a different resource.
 */
public final class R$id {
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
     * Every field is a plain int, just like those in R$string and R$layout. Passing a value from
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
     * The name warningHeader also appears in R$string with an unrelated value. The two classes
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
