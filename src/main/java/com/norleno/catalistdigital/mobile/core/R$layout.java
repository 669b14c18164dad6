package com.norleno.catalistdigital.mobile.core;

/**
 * Each value names a layout for setContentView or a LayoutInflater. The values run contiguously
 * from 2130903040 to 2130903091, one per field, and, like the other resource classes, they are
 * non-final and cannot serve as switch case labels.
 */
public final class R$layout {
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
