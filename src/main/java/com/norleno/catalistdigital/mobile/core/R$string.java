package com.norleno.catalistdigital.mobile.core;

/**
 * Each field is the id of a string resource, not its text. The text is read with getString(id) or
 * a similar call, which returns the variant for the current locale.
 */
public final class R$string {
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
     * reuse names from R$id but carry unrelated values. A string lookup must take them from this
     * class.
     */
    public static int warningHeader = 2131034185;
    public static int warningMessage = 2131034186;
    public static int warningTip = 2131034187;
    public static int welcomeButtonLabel = 2131034170;
    public static int welcomeTextLine1 = 2131034188;
    public static int welcomeTextLine2 = 2131034189;
}
