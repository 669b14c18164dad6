package com.norleno.catalistdigital.mobile.core;

/**
 * Drawable IDs use type byte 0x02 and run from 0x7f020000 to 0x7f0200e5, which is 230 entries with
 * no gaps. Unlike the other resource classes here, the IDs rise by one per line in the order the
 * names are listed. An entry's index therefore equals its position counting from 0.
 */
public final class R$drawable {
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
