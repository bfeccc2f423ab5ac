/*
 * Holds a table of named integer identifiers for drawable resources, each a compile-time constant
 * that callers read directly by name. The class has no methods and no mutable state, so nothing
 * here runs at call time and no order of calls matters. Across the whole table the values rise
 * strictly in declaration order, and the declaration order also sorts the names by character code,
 * with underscore ahead of lowercase letters. Because the values are strictly rising, no two
 * constants share a value. Because each value is an int literal, any code that uses a constant
 * gets that value copied in when it is compiled.
 */
package app.resources;

/**
 * Every field is public, static, final and set from a literal, which makes each one a constant
 * expression in Java. Such constants are copied into the compiled code of the classes that use
 * them, so changing a value here only reaches those classes after they are recompiled too. Because
 * all values are distinct, any set of these constants can serve as case labels in one switch
 * without a duplicate-label error.
 */
public final class DrawableIds {
    /**
     * The first run of constants, down to abc_vector_test, is unbroken: each value is exactly one
     * more than the one before it, from 2131230727 to 2131230805. That gives 2131230805 -
     * 2131230727 + 1 = 79 values for 79 declarations. Only inside a run like this does adding one
     * to an id give the next constant's id.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    public static final int abc_star_black_48dp = 2131230790;
    public static final int abc_star_half_black_48dp = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl = 2131230797;
    public static final int abc_text_select_handle_middle_mtrl = 2131230798;
    public static final int abc_text_select_handle_right_mtrl = 2131230799;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;

    /**
     * Values are not contiguous across the table. abc_vector_test is 2131230805 and add_button is
     * 2131230807, so abc_vector_test + 1 gives 2131230806, which no constant here holds. Code
     * should therefore name each constant it needs rather than derive one id from another by an
     * offset.
     */
    public static final int add_button = 2131230807;
    public static final int add_button_black = 2131230808;

    /**
     * The next value after add_button_black (2131230808) is 2131230818, a step of ten. This shows
     * that the distance between neighbouring constants varies and cannot be used to count or index
     * them.
     */
    public static final int ambilwarna_arrow_right = 2131230818;

    public static final int avd_hide_password = 2131230833;
    public static final int avd_show_password = 2131230834;
    /**
     * Sorting puts b_back_key ahead of back_key because underscore (code 95) sorts before
     * lowercase a (code 97). The values follow the same order: b_back_key is 2131230836 and
     * back_key is 2131230840.
     */
    public static final int b_back_key = 2131230836;
    public static final int b_edit = 2131230837;
    public static final int back_key = 2131230840;
    public static final int background_tab = 2131230842;
    public static final int both_arrows_new = 2131230875;
    public static final int both_arrows_new_blk = 2131230876;
    public static final int bottom_border = 2131230877;
    public static final int btn_bkg_gray_border_black = 2131230881;
    public static final int btn_bkg_gray_brder = 2131230882;
    public static final int btn_bkg_orange_border_black = 2131230883;
    public static final int btn_bkg_orange_brder = 2131230884;
    public static final int btn_checkbox_checked_mtrl = 2131230885;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230886;
    public static final int btn_checkbox_unchecked_mtrl = 2131230887;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230888;

    public static final int btn_radio_off_mtrl = 2131230892;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230893;
    public static final int btn_radio_on_mtrl = 2131230894;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230895;
    public static final int button_black_border = 2131230903;

    public static final int button_red_border = 2131230910;


    /**
     * The common_ run is unbroken from 2131230954 to 2131230972, which is 19 values for 19
     * declarations. Within it, neighbours differ by exactly one, so the order of these
     * declarations matches their numeric order one to one.
     */
    public static final int common_full_open_on_phone = 2131230954;
    public static final int common_google_signin_btn_icon_dark = 2131230955;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230956;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230957;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230958;
    public static final int common_google_signin_btn_icon_disabled = 2131230959;
    public static final int common_google_signin_btn_icon_light = 2131230960;
    public static final int common_google_signin_btn_icon_light_focused = 2131230961;
    public static final int common_google_signin_btn_icon_light_normal = 2131230962;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230963;
    public static final int common_google_signin_btn_text_dark = 2131230964;
    public static final int common_google_signin_btn_text_dark_focused = 2131230965;
    public static final int common_google_signin_btn_text_dark_normal = 2131230966;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230967;
    public static final int common_google_signin_btn_text_disabled = 2131230968;
    public static final int common_google_signin_btn_text_light = 2131230969;
    public static final int common_google_signin_btn_text_light_focused = 2131230970;
    public static final int common_google_signin_btn_text_light_normal = 2131230971;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230972;

    /**
     * The design_ entries form a second unbroken run, 2131231004 through 2131231008. The entry
     * after them, dialogbg at 2131231013, begins again after a step of five.
     */
    public static final int design_fab_background = 2131231004;
    public static final int design_ic_visibility = 2131231005;
    public static final int design_ic_visibility_off = 2131231006;
    public static final int design_password_eye = 2131231007;
    public static final int design_snackbar_background = 2131231008;
    public static final int dialogbg = 2131231013;
    public static final int dialogbg_black = 2131231014;
    public static final int disable_bkg = 2131231018;
    public static final int dots_vertical = 2131231023;
    public static final int dots_vertical_black = 2131231024;
    public static final int down_arrow_black = 2131231029;
    /**
     * A step of two sits between down_arrow_black (2131231029) and this entry (2131231031). The
     * _black and _blk suffixes that follow other names elsewhere do not imply any fixed distance
     * in the values.
     */
    public static final int down_arrow_shk = 2131231031;
    public static final int downarrownew = 2131231032;
    public static final int downarrownew_blk = 2131231033;

    /**
     * The name spelled with a doubled i sorts ahead of every edit_ name because i (105) comes
     * before t (116) at the fourth character. Its value 2131231040 is also lower than that of
     * edit_text_bottm_border_grey at 2131231041.
     */
    public static final int ediitext_bkg_transp_bottom_border_black = 2131231040;
    public static final int edit_text_bottm_border_grey = 2131231041;
    public static final int edit_text_bottom_border = 2131231042;
    public static final int edit_text_bottom_border_black = 2131231043;
    public static final int edit_text_bottom_border_black_card = 2131231044;
    public static final int edit_text_bottom_border_black_for_cards = 2131231045;
    public static final int edit_text_bottom_border_gray = 2131231046;
    public static final int edit_text_bottom_border_popup = 2131231047;
    public static final int edit_text_bottom_border_popup_black = 2131231048;
    public static final int edit_text_box_border = 2131231049;
    public static final int edit_text_box_border_black = 2131231050;

    /**
     * Names that differ only by a _black suffix often hold neighbouring values, such as eye at
     * 2131231072 and eye_black at 2131231073. This is a property of the numbers as listed, not a
     * rule the class enforces.
     */
    public static final int eye = 2131231072;
    public static final int eye_black = 2131231073;

    public static final int filter_sort_bg = 2131231082;
    public static final int filter_sort_bg_black = 2131231083;
    public static final int fingerprint_black = 2131231084;
    public static final int fingerprint_white = 2131231085;

    public static final int footer_gradient_black = 2131231089;
    public static final int footer_gradient_white = 2131231090;
    /**
     * The value jumps here from 2131231090 (footer_gradient_white) to 2131231132, a gap of 42.
     * This is another reason not to step through ids by arithmetic.
     */
    public static final int getin_otp_tic = 2131231132;
    public static final int googleg_disabled_color_18 = 2131231134;
    public static final int googleg_standard_color_18 = 2131231135;

    public static final int gradient_spinner = 2131231137;
    public static final int gradient_spinner_blk = 2131231138;


    public static final int ic_close = 2131231231;
    public static final int ic_close_black = 2131231232;

    /**
     * ic_close_black is 2131231232 and this entry is 2131231234. A loop that adds one from
     * ic_close (2131231231) would land on 2131231233 after two steps, and no constant here holds
     * that value.
     */
    public static final int ic_close_orange = 2131231234;


    public static final int ic_default_view_unpin = 2131231243;

    /**
     * A gap of 83 separates ic_default_view_unpin (2131231243) from this entry (2131231326), which
     * is the widest step so far in the table.
     */
    public static final int ic_info_orange = 2131231326;
    public static final int ic_lumpsumgo = 2131231342;
    public static final int ic_menu_share = 2131231348;
    public static final int ic_menu_share_black = 2131231349;
    public static final int ic_mf_chart_marker = 2131231350;

    public static final int ic_minus = 2131231355;

    public static final int ic_mtrl_chip_checked_black = 2131231359;
    public static final int ic_mtrl_chip_checked_circle = 2131231360;
    public static final int ic_mtrl_chip_close_circle = 2131231361;

    /**
     * Another wide step sits here, from 2131231361 to 2131231448, a difference of 87.
     */
    public static final int ic_no_alert = 2131231448;
    public static final int ic_one_click_sip = 2131231449;
    public static final int ic_plus = 2131231466;
    public static final int ic_text_to_speech_off = 2131231521;
    public static final int ic_text_to_speech_off_black = 2131231522;
    public static final int ic_text_to_speech_on = 2131231523;
    public static final int ic_text_to_speech_on_black = 2131231524;
    public static final int keyboard_background_dark = 2131231580;
    public static final int keyboard_background_white = 2131231581;
    public static final int left_arrow = 2131231591;
    public static final int left_arrow_black = 2131231592;
    public static final int linearlayout_background = 2131231595;
    public static final int linearlayout_background_black = 2131231596;
    public static final int linearlayout_background_new = 2131231597;
    public static final int map_rounded_corner_overlay = 2131231621;
    public static final int map_rounded_corner_overlay_black = 2131231622;

    public static final int mf_search_background = 2131231643;
    public static final int mf_search_background_black = 2131231644;

    public static final int mtrl_tabs_default_indicator = 2131231673;
    public static final int mwlistitem_background = 2131231680;
    public static final int mwlistitem_background_black = 2131231681;
    public static final int navigation_empty_icon = 2131231684;

    public static final int notch_black = 2131231743;
    public static final int notch_white = 2131231744;

    /**
     * notification_action_background is 2131231746, and the run that follows starts at 2131231748.
     * From there it climbs without a break to notify_panel_notification_icon_bg at 2131231758,
     * which is 11 values for 11 declarations.
     */
    public static final int notification_action_background = 2131231746;

    public static final int notification_bg = 2131231748;
    public static final int notification_bg_low = 2131231749;
    public static final int notification_bg_low_normal = 2131231750;
    public static final int notification_bg_low_pressed = 2131231751;
    public static final int notification_bg_normal = 2131231752;
    public static final int notification_bg_normal_pressed = 2131231753;
    public static final int notification_icon_background = 2131231754;
    public static final int notification_template_icon_bg = 2131231755;
    public static final int notification_template_icon_low_bg = 2131231756;
    public static final int notification_tile_bg = 2131231757;
    public static final int notify_panel_notification_icon_bg = 2131231758;
    public static final int pad_dialogborder = 2131231770;
    public static final int pad_dialogborder_black = 2131231771;

    public static final int pop_black = 2131231786;
    public static final int pop_white = 2131231787;
    /**
     * The extra space before the equals sign has no effect in Java: the declaration and its
     * constant value behave the same as the others.
     */
    public static final int progressbar_background  = 2131231797;
    public static final int rect_view_orange = 2131231807;
    public static final int rect_view_orange_blk = 2131231808;
    public static final int rectangle_border = 2131231809;
    public static final int rectangle_border_black = 2131231810;

    /**
     * The rectangle_ names from this line down are one unbroken run, 2131231813 to 2131231823,
     * which is 11 values for 11 lines. Their sort order follows the spelled names exactly as
     * written: rectangle_higlighted_dark falls between rectangle_highlighted_white and
     * rectangle_left_curve_white.
     */
    public static final int rectangle_grey = 2131231813;
    public static final int rectangle_highlighted_white = 2131231814;
    public static final int rectangle_higlighted_dark = 2131231815;
    public static final int rectangle_left_curve_white = 2131231816;
    public static final int rectangle_left_curved_dark = 2131231817;
    public static final int rectangle_right_curved_dark = 2131231818;
    public static final int rectangle_right_curved_white = 2131231819;
    public static final int rectangle_transparent_dark = 2131231820;
    public static final int rectangle_transparent_white = 2131231821;
    public static final int rectangle_unhighlight_white = 2131231822;
    public static final int rectangle_unhiglight_dark = 2131231823;

    public static final int report_white_edittext_background = 2131231831;

    public static final int right_arrow = 2131231836;
    public static final int right_arrow_black = 2131231837;


    public static final int rounded_2fa_error_drawable = 2131231846;

    public static final int rounded_corner_dialog = 2131231852;
    public static final int rounded_corner_dialog_black = 2131231853;
    public static final int rounded_corner_dialog_white = 2131231854;

    public static final int rounded_corner_grey = 2131231855;
    public static final int rounded_corner_popup = 2131231856;
    public static final int rounded_corner_popup_green = 2131231857;
    public static final int rounded_corner_popup_red = 2131231858;
    public static final int sc_left_arrow = 2131231865;
    public static final int sc_right_arrow = 2131231866;

    public static final int sell1 = 2131231890;
    public static final int sell2 = 2131231891;
    public static final int shape_tabs = 2131231907;
    public static final int sheru_logo = 2131231913;

    public static final int tab_left_selected = 2131231961;
    public static final int tab_left_unselected = 2131231962;
    public static final int tab_middle_selected = 2131231963;
    public static final int tab_middle_unselected = 2131231964;
    public static final int tab_order = 2131231965;
    public static final int tab_order_black = 2131231966;
    public static final int tab_order_selected = 2131231967;
    /**
     * tab_order_selected is 2131231967 and this entry is 2131231969, so the tab_ names do not form
     * one unbroken run even though they sit together.
     */
    public static final int tab_right_selected = 2131231969;
    public static final int tab_right_unselected = 2131231970;
    public static final int tab_selector_order_window = 2131231971;
    public static final int tab_selector_order_window_blck = 2131231972;
    public static final int test_level_drawable = 2131231977;
    public static final int tooltip_frame_dark = 2131231983;
    public static final int tooltip_frame_light = 2131231984;
    public static final int tooltipbg = 2131231985;
    public static final int tooltipbg_black = 2131231986;
    public static final int tooltipbg_white = 2131231987;
    public static final int top_border = 2131231988;

    public static final int uparrownew = 2131232016;
    public static final int uparrownew_blk = 2131232017;
    public static final int w_back_key = 2131232034;
    public static final int w_edit = 2131232051;
    /**
     * This is the largest value in the table, 2131232070. The largest int is 2147483647, so adding
     * any offset above 2147483647 - 2131232070 = 16251577 to it would overflow into a negative
     * number.
     */
    public static final int white_back_key = 2131232070;
}
