/*
 * Gives each of a set of names a fixed int, all written as hex literals from 0x7f080007 up to
 * 0x7f080546, so other code can refer to a value by name instead of repeating the number. The
 * class has no logic: every member is a public static final int with a literal initializer, plus a
 * public no-argument constructor. The constants are declared in two runs, and each run is strictly
 * ascending. Every value of the second run falls between two values of the first, and no value
 * appears twice in the class. Callers rely only on the name-to-value pairs, never on declaration
 * order.
 */
package app.resources2;

/**
 * Final, so it cannot be subclassed, and everything callers use is static. Each field is a
 * compile-time constant, so the Java compiler copies its value into every class that reads it.
 * Changing a number here therefore has no effect on already-compiled callers until they are
 * recompiled too. The same property lets these names serve as case labels in a switch. Every value
 * in the class is distinct, so any mix of them in one switch compiles without a duplicate-label
 * error.
 */
public final class DrawableIds {
    /**
     * Start of the first run, which climbs in strict ascending order up to white_back_key. Its
     * opening block of 79 abc_ names has no gap: it begins here at 0x7f080007 and ends at
     * abc_vector_test with 0x7f080055, and 0x55 - 0x07 + 1 = 79. A new name added anywhere must
     * take a number no other constant already holds, or code comparing these ints could no longer
     * tell the two apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

    public static final int abc_action_bar_item_background_material = 0x7f080008;

    public static final int abc_btn_borderless_material = 0x7f080009;

    public static final int abc_btn_check_material = 0x7f08000a;

    public static final int abc_btn_check_material_anim = 0x7f08000b;

    /**
     * The _000 and _015 suffixes on this pair do not match the distance between their values. The
     * two are adjacent, 0x7f08000c and 0x7f08000d, so code must name each one rather than derive
     * one from the other's suffix.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

    public static final int abc_btn_colored_material = 0x7f08000e;

    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

    public static final int abc_btn_radio_material = 0x7f080010;

    public static final int abc_btn_radio_material_anim = 0x7f080011;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

    /**
     * Same pattern as the checkbox pair above: the suffixes are _00001 and _00012, but the values
     * are 0x7f080014 and 0x7f080015, exactly one apart.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

    public static final int abc_cab_background_internal_bg = 0x7f080016;

    public static final int abc_cab_background_top_material = 0x7f080017;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

    public static final int abc_control_background_material = 0x7f080019;

    public static final int abc_dialog_material_background = 0x7f08001a;

    public static final int abc_edit_text_material = 0x7f08001b;

    public static final int abc_ic_ab_back_material = 0x7f08001c;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

    public static final int abc_ic_clear_material = 0x7f08001e;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

    public static final int abc_ic_go_search_api_material = 0x7f080020;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

    public static final int abc_ic_menu_overflow_material = 0x7f080023;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

    public static final int abc_ic_search_api_material = 0x7f080027;

    public static final int abc_ic_voice_search_api_material = 0x7f080028;

    public static final int abc_item_background_holo_dark = 0x7f080029;

    public static final int abc_item_background_holo_light = 0x7f08002a;

    public static final int abc_list_divider_material = 0x7f08002b;

    public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;

    public static final int abc_list_focused_holo = 0x7f08002d;

    public static final int abc_list_longpressed_holo = 0x7f08002e;

    public static final int abc_list_pressed_holo_dark = 0x7f08002f;

    public static final int abc_list_pressed_holo_light = 0x7f080030;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;

    public static final int abc_list_selector_disabled_holo_light = 0x7f080034;

    public static final int abc_list_selector_holo_dark = 0x7f080035;

    public static final int abc_list_selector_holo_light = 0x7f080036;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;

    public static final int abc_popup_background_mtrl_mult = 0x7f080038;

    public static final int abc_ratingbar_indicator_material = 0x7f080039;

    public static final int abc_ratingbar_material = 0x7f08003a;

    public static final int abc_ratingbar_small_material = 0x7f08003b;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;

    /**
     * The _000 and _005 pair here again sits on adjacent values, 0x7f08003d and 0x7f08003e, so the
     * suffix digits cannot be used as an offset.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;

    public static final int abc_seekbar_thumb_material = 0x7f080041;

    public static final int abc_seekbar_tick_mark_material = 0x7f080042;

    public static final int abc_seekbar_track_material = 0x7f080043;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;

    public static final int abc_spinner_textfield_background_material = 0x7f080045;

    public static final int abc_star_black_48dp = 0x7f080046;

    public static final int abc_star_half_black_48dp = 0x7f080047;

    public static final int abc_switch_thumb_material = 0x7f080048;

    public static final int abc_switch_track_mtrl_alpha = 0x7f080049;

    public static final int abc_tab_indicator_material = 0x7f08004a;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;

    public static final int abc_text_cursor_material = 0x7f08004c;

    public static final int abc_text_select_handle_left_mtrl = 0x7f08004d;

    public static final int abc_text_select_handle_middle_mtrl = 0x7f08004e;

    public static final int abc_text_select_handle_right_mtrl = 0x7f08004f;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;

    public static final int abc_textfield_search_material = 0x7f080054;

    public static final int abc_vector_test = 0x7f080055;

    /**
     * The step from abc_vector_test (0x7f080055) to this name (0x7f080057) skips one value,
     * because 0x7f080056 belongs to add at the start of the second run. This is the first place
     * the two runs interleave: sorted together, add falls between abc_vector_test and add_button,
     * in line with the alphabetical order of the three names.
     */
    public static final int add_button = 0x7f080057;

    public static final int add_button_black = 0x7f080058;

    public static final int ambilwarna_arrow_right = 0x7f080062;

    public static final int arrow_side = 0x7f08006c;

    public static final int avd_hide_password = 0x7f080071;

    public static final int avd_show_password = 0x7f080072;

    public static final int axis_bank = 0x7f080073;

    public static final int b_back_key = 0x7f080074;

    public static final int b_edit = 0x7f080075;

    public static final int back_key = 0x7f080078;

    public static final int background_tab = 0x7f08007a;

    public static final int bankdetails = 0x7f08007e;

    public static final int bankmandate = 0x7f08007f;

    public static final int bob = 0x7f080098;

    public static final int both_arrows_new = 0x7f08009b;

    public static final int both_arrows_new_blk = 0x7f08009c;

    public static final int bottom_border = 0x7f08009d;

    public static final int btn_bkg_gray_border_black = 0x7f0800a1;

    public static final int btn_bkg_gray_brder = 0x7f0800a2;

    public static final int btn_bkg_orange_border_black = 0x7f0800a3;

    public static final int btn_bkg_orange_brder = 0x7f0800a4;

    /**
     * The checkbox values 0x7f0800a5 to 0x7f0800a8 and the radio values 0x7f0800ac to 0x7f0800af
     * form one unbroken stretch only together with btn_clear and the two btn_neo_dialog_ names at
     * 0x7f0800a9 to 0x7f0800ab. Neither group is a range of its own that a single bounds check
     * could test.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a5;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a6;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a7;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a8;

    public static final int btn_clear = 0x7f0800a9;

    public static final int btn_neo_dialog_cancel = 0x7f0800aa;

    public static final int btn_neo_dialog_next = 0x7f0800ab;

    public static final int btn_radio_off_mtrl = 0x7f0800ac;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800ad;

    public static final int btn_radio_on_mtrl = 0x7f0800ae;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800af;

    public static final int button_black_border = 0x7f0800b7;

    public static final int button_red_border = 0x7f0800be;

    public static final int call_grey = 0x7f0800ce;

    public static final int card_tag_selected = 0x7f0800d5;

    public static final int card_tag_unselected = 0x7f0800d6;

    public static final int cheque_rejection = 0x7f0800dc;

    public static final int collapse = 0x7f0800e6;

    /**
     * This entry at 0x7f0800ea is followed by 18 names sharing one long prefix, on consecutive
     * values 0x7f0800eb through 0x7f0800fc. Inside that block each base name comes just before its
     * _focused, _normal and _normal_background forms, for example icon_dark at 0x7f0800eb, then
     * icon_dark_focused at 0x7f0800ec and icon_dark_normal at 0x7f0800ed.
     */
    public static final int common_full_open_on_phone = 0x7f0800ea;

    public static final int common_google_signin_btn_icon_dark = 0x7f0800eb;

    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800ec;

    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800ed;

    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800ee;

    public static final int common_google_signin_btn_icon_disabled = 0x7f0800ef;

    public static final int common_google_signin_btn_icon_light = 0x7f0800f0;

    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800f1;

    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800f2;

    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800f3;

    public static final int common_google_signin_btn_text_dark = 0x7f0800f4;

    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800f5;

    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800f6;

    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800f7;

    public static final int common_google_signin_btn_text_disabled = 0x7f0800f8;

    public static final int common_google_signin_btn_text_light = 0x7f0800f9;

    public static final int common_google_signin_btn_text_light_focused = 0x7f0800fa;

    public static final int common_google_signin_btn_text_light_normal = 0x7f0800fb;

    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800fc;

    /**
     * The value between this one and custom_seekbar_pf_time, 0x7f080107, is held by
     * custom_seekbar_pf_risk_gray in the second run.
     */
    public static final int custom_seekbar_pf_risk = 0x7f080106;

    public static final int custom_seekbar_pf_time = 0x7f080108;

    public static final int custom_seekbar_thumb_pf_risk = 0x7f080109;

    public static final int custom_seekbar_thumb_pf_time = 0x7f08010a;

    public static final int custom_thumb = 0x7f08010b;

    public static final int customseekfill = 0x7f08010e;

    public static final int delete_icon = 0x7f080117;

    public static final int delete_orange = 0x7f080118;

    public static final int design_fab_background = 0x7f08011c;

    public static final int design_ic_visibility = 0x7f08011d;

    public static final int design_ic_visibility_off = 0x7f08011e;

    public static final int design_password_eye = 0x7f08011f;

    public static final int design_snackbar_background = 0x7f080120;

    public static final int dialog_later = 0x7f080122;

    public static final int dialog_neo_next = 0x7f080123;

    public static final int dialogbg = 0x7f080125;

    public static final int dialogbg_black = 0x7f080126;

    /**
     * Spelled dilog_, unlike dialog_later and dialog_neo_next a few entries up, so it sorts after
     * dialogbg_black (0x7f080126) and takes 0x7f080129. A lookup that builds the name from a
     * dialog_ prefix will not reach it.
     */
    public static final int dilog_neo_cancel = 0x7f080129;

    public static final int disable_bkg = 0x7f08012a;

    public static final int dots_vertical = 0x7f08012f;

    public static final int dots_vertical_black = 0x7f080130;

    public static final int down_arrow_black = 0x7f080135;

    public static final int down_arrow_shk = 0x7f080137;

    public static final int downarrownew = 0x7f080138;

    public static final int downarrownew_blk = 0x7f080139;

    /**
     * The ediitext_ spelling sorts before edit_text_, which is why this holds 0x7f080140, one
     * below edit_text_bottm_border_grey at 0x7f080141. The bottom-border names that follow also
     * mix the spellings bottm and bottom, so names must be copied exactly rather than assembled.
     */
    public static final int ediitext_bkg_transp_bottom_border_black = 0x7f080140;

    public static final int edit_text_bottm_border_grey = 0x7f080141;

    public static final int edit_text_bottom_border = 0x7f080142;

    public static final int edit_text_bottom_border_black = 0x7f080143;

    public static final int edit_text_bottom_border_black_card = 0x7f080144;

    public static final int edit_text_bottom_border_black_for_cards = 0x7f080145;

    public static final int edit_text_bottom_border_gray = 0x7f080146;

    public static final int edit_text_bottom_border_popup = 0x7f080147;

    public static final int edit_text_bottom_border_popup_black = 0x7f080148;

    public static final int edit_text_box_border = 0x7f080149;

    public static final int edit_text_box_border_black = 0x7f08014a;

    public static final int edittext_border = 0x7f08014b;

    public static final int edittext_border_with_bkg = 0x7f08014c;

    public static final int email = 0x7f08014d;

    public static final int expired = 0x7f08015e;

    public static final int eye = 0x7f080160;

    public static final int eye_black = 0x7f080161;

    public static final int fab_add = 0x7f080162;

    public static final int fab_button = 0x7f080163;

    public static final int fax = 0x7f080164;

    public static final int filter_rounded_corner_textview = 0x7f080169;

    public static final int filter_sort_bg = 0x7f08016a;

    public static final int filter_sort_bg_black = 0x7f08016b;

    public static final int fingerprint_black = 0x7f08016c;

    public static final int fingerprint_white = 0x7f08016d;

    public static final int flexi_invest = 0x7f080170;

    public static final int footer_gradient_black = 0x7f080171;

    public static final int footer_gradient_white = 0x7f080172;

    public static final int funds_of_the_month = 0x7f080198;

    public static final int getin_otp_tic = 0x7f08019c;

    public static final int googleg_disabled_color_18 = 0x7f08019e;

    public static final int googleg_standard_color_18 = 0x7f08019f;

    public static final int gradient_spinner = 0x7f0801a1;

    public static final int gradient_spinner_blk = 0x7f0801a2;

    public static final int grayroundedbg = 0x7f0801a3;

    public static final int greenroundedbg = 0x7f0801a6;

    public static final int hdfc = 0x7f0801a9;

    public static final int ic_add_scrip = 0x7f0801c1;

    public static final int ic_balance_fund = 0x7f0801cc;

    public static final int ic_calender = 0x7f0801e0;

    public static final int ic_calender_gray = 0x7f0801e1;

    public static final int ic_camera = 0x7f0801e8;

    public static final int ic_close = 0x7f0801ff;

    public static final int ic_close_black = 0x7f080200;

    public static final int ic_close_orange = 0x7f080202;

    /**
     * Several names have a _big partner in the second run. For ic_debt (0x7f080208 to 0x7f080209),
     * ic_equity (0x7f080227 to 0x7f080228), ic_special (0x7f080314 to 0x7f080315) and tax_saver
     * (0x7f0804e5 to 0x7f0804e6) the partner is one higher. However, neo (0x7f0803c5) and neo_big
     * (0x7f0803cf) are ten apart, so callers must use the _big name itself and not add 1.
     */
    public static final int ic_debt = 0x7f080208;

    public static final int ic_disclaimer = 0x7f080214;

    public static final int ic_equity = 0x7f080227;

    public static final int ic_gallery = 0x7f08024d;

    public static final int ic_info_orange = 0x7f08025e;

    public static final int ic_lumpsumgo = 0x7f08026e;

    public static final int ic_menu_share = 0x7f080274;

    public static final int ic_menu_share_black = 0x7f080275;

    public static final int ic_mf_chart_marker = 0x7f080276;

    public static final int ic_mf_portfolio_neo_zero = 0x7f080277;

    public static final int ic_mf_portfolio_self_investment_zero = 0x7f080278;

    public static final int ic_mf_portfolio_summary_zero = 0x7f080279;

    public static final int ic_mtrl_chip_checked_black = 0x7f08027f;

    public static final int ic_mtrl_chip_checked_circle = 0x7f080280;

    public static final int ic_mtrl_chip_close_circle = 0x7f080281;

    /**
     * Between the two runs, the ic_neo_ names fill every value from 0x7f080282 to 0x7f0802d2, 0x50
     * + 1 = 81 values, with no other name among them. The first run holds the _done and _done_bg
     * names, the process_bg block and one duration name. The amount, invest, portfolio, profile,
     * _process_done and _success names are all in the second run.
     */
    public static final int ic_neo_child_edu_done = 0x7f08028b;

    public static final int ic_neo_child_edu_done_bg = 0x7f08028c;

    public static final int ic_neo_child_mar_done = 0x7f08028f;

    public static final int ic_neo_child_mar_done_bg = 0x7f080290;

    /**
     * This is the only ic_neo_duration_ name in the first run. Its eight siblings, 0x7f080293 to
     * 0x7f080296 and 0x7f080298 to 0x7f08029b, are in the second run, and this value 0x7f080297
     * fills the one slot left between them.
     */
    public static final int ic_neo_duration_holiday_off = 0x7f080297;

    public static final int ic_neo_emer_done = 0x7f08029c;

    public static final int ic_neo_emer_done_bg = 0x7f08029d;

    /**
     * Child_edu, child_mar and emer each have both a _done and a _done_bg name. Holiday,
     * othr_goal, ret_plan, strt_biz and tak_car have only the _done_bg form, so code looping over
     * all suffixes cannot expect a _done constant for each.
     */
    public static final int ic_neo_holiday_done_bg = 0x7f0802a0;

    public static final int ic_neo_othr_goal_done_bg = 0x7f0802ac;

    /**
     * Nine consecutive values, 0x7f0802b8 to 0x7f0802c0, with the suffixes child_edu, child_mar,
     * emer, holiday, holiday_off, othr_goal, ret_plan, strt_biz and tak_car in that order. The
     * same nine suffixes, in the same order, recur in the ic_neo_amount_, ic_neo_duration_,
     * ic_neo_invest_, ic_neo_portfolio_ and ic_neo_profile_ blocks.
     */
    public static final int ic_neo_process_bg_child_edu = 0x7f0802b8;

    public static final int ic_neo_process_bg_child_mar = 0x7f0802b9;

    public static final int ic_neo_process_bg_emer = 0x7f0802ba;

    public static final int ic_neo_process_bg_holiday = 0x7f0802bb;

    public static final int ic_neo_process_bg_holiday_off = 0x7f0802bc;

    public static final int ic_neo_process_bg_othr_goal = 0x7f0802bd;

    public static final int ic_neo_process_bg_ret_plan = 0x7f0802be;

    public static final int ic_neo_process_bg_strt_biz = 0x7f0802bf;

    public static final int ic_neo_process_bg_tak_car = 0x7f0802c0;

    public static final int ic_neo_ret_plan_done_bg = 0x7f0802ca;

    public static final int ic_neo_strt_biz_done_bg = 0x7f0802cd;

    public static final int ic_neo_tak_car_done_bg = 0x7f0802d0;

    public static final int ic_no_alert = 0x7f0802d8;

    public static final int ic_one_click_sip = 0x7f0802d9;

    public static final int ic_person_add = 0x7f0802e6;

    public static final int ic_question_mark = 0x7f0802ed;

    public static final int ic_rate_us_star = 0x7f0802ee;

    public static final int ic_refresh = 0x7f0802f0;

    public static final int ic_search = 0x7f0802fd;

    public static final int ic_special = 0x7f080314;

    public static final int ic_text_to_speech_off = 0x7f080321;

    public static final int ic_text_to_speech_off_black = 0x7f080322;

    public static final int ic_text_to_speech_on = 0x7f080323;

    public static final int ic_text_to_speech_on_black = 0x7f080324;

    public static final int ic_widget_orange = 0x7f08033b;

    public static final int icici = 0x7f08033d;

    public static final int icmpmove = 0x7f08033e;

    public static final int icon_calendar = 0x7f080342;

    public static final int icon_down_arrow = 0x7f080343;

    public static final int icon_neo_edit = 0x7f080346;

    public static final int icon_tri_up_arrow = 0x7f08034e;

    public static final int icon_up_arrow = 0x7f08034f;

    public static final int image_placeholder = 0x7f080351;

    public static final int info = 0x7f080354;

    public static final int keyboard_background_dark = 0x7f08035c;

    public static final int keyboard_background_white = 0x7f08035d;

    public static final int left_arrow = 0x7f080367;

    public static final int left_arrow_black = 0x7f080368;

    public static final int linearlayout_background = 0x7f08036b;

    public static final int linearlayout_background_black = 0x7f08036c;

    public static final int linearlayout_background_new = 0x7f08036d;

    public static final int list = 0x7f08036f;

    public static final int list_screen_icon = 0x7f080373;

    public static final int location = 0x7f080374;

    public static final int map_rounded_corner_overlay = 0x7f080385;

    public static final int map_rounded_corner_overlay_black = 0x7f080386;

    public static final int market_watch_icon = 0x7f080387;

    public static final int mf_search_background = 0x7f08039b;

    public static final int mf_search_background_black = 0x7f08039c;

    public static final int mf_shape_circular_tv = 0x7f08039d;

    public static final int mf_shape_pf_marker = 0x7f08039f;

    public static final int mfdash_focusedeq = 0x7f0803a0;

    public static final int mfdash_fundswelike = 0x7f0803a1;

    public static final int mfdash_letssavemore = 0x7f0803a2;

    public static final int mfdash_nfo = 0x7f0803a3;

    public static final int mfdash_pocketfriendly = 0x7f0803a4;

    public static final int mfdash_primesip = 0x7f0803a5;

    public static final int mfdash_search = 0x7f0803a6;

    public static final int mfdash_sipwellike = 0x7f0803a7;

    public static final int mfdash_taxsaving = 0x7f0803a8;

    public static final int mfdash_thinkthematic = 0x7f0803a9;

    public static final int mfdash_wealthbuilder = 0x7f0803aa;

    public static final int mtrl_tabs_default_indicator = 0x7f0803b9;

    public static final int mwlistitem_background = 0x7f0803c0;

    public static final int mwlistitem_background_black = 0x7f0803c1;

    public static final int navigation_empty_icon = 0x7f0803c4;

    /**
     * The neo_amount_ block uses other suffixes than the ic_neo_ blocks: biz, othr and tak_care
     * instead of strt_biz, othr_goal and tak_car. Biz also comes first here because of name order.
     * Position 0 is therefore biz in this block but child_edu in ic_neo_amount_, so the two
     * families cannot be paired by index.
     */
    public static final int neo_amount_biz = 0x7f0803c6;

    public static final int neo_amount_child_edu = 0x7f0803c7;

    public static final int neo_amount_child_mar = 0x7f0803c8;

    public static final int neo_amount_emer = 0x7f0803c9;

    public static final int neo_amount_holiday = 0x7f0803ca;

    public static final int neo_amount_holiday_off = 0x7f0803cb;

    public static final int neo_amount_othr = 0x7f0803cc;

    public static final int neo_amount_ret_plan = 0x7f0803cd;

    public static final int neo_amount_tak_care = 0x7f0803ce;

    /**
     * From neo_amount_biz at 0x7f0803c6 to neo_tick_icon at 0x7f0803fc, every value follows the
     * alphabetical order of the names across both runs. This neo_big, then neo_child_edu_white and
     * neo_child_mar_white from the second run, then the duration block.
     */
    public static final int neo_big = 0x7f0803cf;

    /**
     * Like neo_amount_, each of the neo_duration_, neo_invest_, neo_portfolio_ and neo_profile_
     * blocks holds nine consecutive values in the same suffix order. Within a block, emer is
     * always base + 3, for example 0x7f0803d2 + 3 = neo_duration_emer 0x7f0803d5. The gaps between
     * blocks run from three names down to none (portfolio ends at 0x7f0803ef and profile starts at
     * 0x7f0803f0), so one block's start cannot be computed from another's.
     */
    public static final int neo_duration_biz = 0x7f0803d2;

    public static final int neo_duration_child_edu = 0x7f0803d3;

    public static final int neo_duration_child_mar = 0x7f0803d4;

    public static final int neo_duration_emer = 0x7f0803d5;

    public static final int neo_duration_holiday = 0x7f0803d6;

    public static final int neo_duration_holiday_off = 0x7f0803d7;

    public static final int neo_duration_othr = 0x7f0803d8;

    public static final int neo_duration_ret_plan = 0x7f0803d9;

    public static final int neo_duration_tak_care = 0x7f0803da;

    public static final int neo_invest_biz = 0x7f0803dd;

    public static final int neo_invest_child_edu = 0x7f0803de;

    public static final int neo_invest_child_mar = 0x7f0803df;

    public static final int neo_invest_emer = 0x7f0803e0;

    public static final int neo_invest_holiday = 0x7f0803e1;

    public static final int neo_invest_holiday_off = 0x7f0803e2;

    public static final int neo_invest_othr = 0x7f0803e3;

    public static final int neo_invest_ret_plan = 0x7f0803e4;

    public static final int neo_invest_tak_care = 0x7f0803e5;

    public static final int neo_portfolio_biz = 0x7f0803e7;

    public static final int neo_portfolio_child_edu = 0x7f0803e8;

    public static final int neo_portfolio_child_mar = 0x7f0803e9;

    public static final int neo_portfolio_emer = 0x7f0803ea;

    public static final int neo_portfolio_holiday = 0x7f0803eb;

    public static final int neo_portfolio_holiday_off = 0x7f0803ec;

    public static final int neo_portfolio_othr = 0x7f0803ed;

    public static final int neo_portfolio_ret_plan = 0x7f0803ee;

    public static final int neo_portfolio_tak_care = 0x7f0803ef;

    public static final int neo_profile_biz = 0x7f0803f0;

    public static final int neo_profile_child_edu = 0x7f0803f1;

    public static final int neo_profile_child_mar = 0x7f0803f2;

    public static final int neo_profile_emer = 0x7f0803f3;

    public static final int neo_profile_holiday = 0x7f0803f4;

    public static final int neo_profile_holiday_off = 0x7f0803f5;

    public static final int neo_profile_othr = 0x7f0803f6;

    public static final int neo_profile_ret_plan = 0x7f0803f7;

    public static final int neo_profile_tak_care = 0x7f0803f8;

    /**
     * Closes the neo_ stretch at 0x7f0803fc, right after the three _white names 0x7f0803f9 to
     * 0x7f0803fb of the second run.
     */
    public static final int neo_tick_icon = 0x7f0803fc;

    public static final int notch_black = 0x7f0803ff;

    public static final int notch_white = 0x7f080400;

    public static final int notification_action_background = 0x7f080402;

    /**
     * From here to notify_panel_notification_icon_bg are eleven consecutive values, 0x7f080404 to
     * 0x7f08040e, in alphabetical order of the names. For example, bg_low at 0x7f080405 comes
     * before bg_low_normal at 0x7f080406.
     */
    public static final int notification_bg = 0x7f080404;

    public static final int notification_bg_low = 0x7f080405;

    public static final int notification_bg_low_normal = 0x7f080406;

    public static final int notification_bg_low_pressed = 0x7f080407;

    public static final int notification_bg_normal = 0x7f080408;

    public static final int notification_bg_normal_pressed = 0x7f080409;

    public static final int notification_icon_background = 0x7f08040a;

    public static final int notification_template_icon_bg = 0x7f08040b;

    public static final int notification_template_icon_low_bg = 0x7f08040c;

    public static final int notification_tile_bg = 0x7f08040d;

    public static final int notify_panel_notification_icon_bg = 0x7f08040e;

    public static final int ok_btn = 0x7f080414;

    public static final int order_book_icon = 0x7f080417;

    public static final int pad_dialogborder = 0x7f08041a;

    public static final int pad_dialogborder_black = 0x7f08041b;

    public static final int pending_image = 0x7f080421;

    public static final int person = 0x7f080423;

    public static final int phone = 0x7f080424;

    public static final int pnb_bank = 0x7f080429;

    public static final int pop_black = 0x7f08042a;

    public static final int pop_white = 0x7f08042b;

    public static final int popup_exclaim = 0x7f08042c;

    public static final int popup_question = 0x7f08042d;

    public static final int progress_drawable = 0x7f080434;

    public static final int progressbar_background = 0x7f080435;

    public static final int rect_view_orange = 0x7f08043f;

    public static final int rect_view_orange_blk = 0x7f080440;

    public static final int rectangle_border = 0x7f080441;

    public static final int rectangle_border_black = 0x7f080442;

    /**
     * The dark and white variants below are spelled differently: highlighted_white against
     * higlighted_dark, left_curve_white against left_curved_dark, and unhighlight_white against
     * unhiglight_dark. A name made by swapping _white for _dark will not compile.
     */
    public static final int rectangle_grey = 0x7f080445;

    public static final int rectangle_highlighted_white = 0x7f080446;

    public static final int rectangle_higlighted_dark = 0x7f080447;

    public static final int rectangle_left_curve_white = 0x7f080448;

    public static final int rectangle_left_curved_dark = 0x7f080449;

    public static final int rectangle_right_curved_dark = 0x7f08044a;

    public static final int rectangle_right_curved_white = 0x7f08044b;

    public static final int rectangle_transparent_dark = 0x7f08044c;

    public static final int rectangle_transparent_white = 0x7f08044d;

    public static final int rectangle_unhighlight_white = 0x7f08044e;

    public static final int rectangle_unhiglight_dark = 0x7f08044f;

    public static final int report_white_edittext_background = 0x7f080457;

    public static final int right_arrow = 0x7f08045c;

    public static final int right_arrow_black = 0x7f08045d;

    public static final int right_arrow_green = 0x7f08045f;

    public static final int rounded_2fa_error_drawable = 0x7f080466;

    public static final int rounded_appguide_tooltip_bg = 0x7f080467;

    public static final int rounded_button_border = 0x7f08046a;

    public static final int rounded_corner_dialog = 0x7f08046c;

    public static final int rounded_corner_dialog_black = 0x7f08046d;

    public static final int rounded_corner_dialog_white = 0x7f08046e;

    public static final int rounded_corner_grey = 0x7f08046f;

    public static final int rounded_corner_popup = 0x7f080470;

    public static final int rounded_corner_popup_green = 0x7f080471;

    public static final int rounded_corner_popup_red = 0x7f080472;

    public static final int rounded_corner_with_transparent_backgound = 0x7f080473;

    public static final int rounded_corner_without_right_border = 0x7f080474;

    public static final int rounded_layout = 0x7f080475;

    public static final int roundedbtnwithicon = 0x7f080476;

    public static final int sbi = 0x7f080478;

    public static final int sc_left_arrow = 0x7f080479;

    public static final int sc_right_arrow = 0x7f08047a;

    public static final int seek_bg_pf_risk = 0x7f08048b;

    public static final int seek_bg_pf_risk_gray = 0x7f08048c;

    public static final int seek_bg_pf_time = 0x7f08048d;

    public static final int sell1 = 0x7f080492;

    public static final int sell2 = 0x7f080493;

    public static final int shape_card_orange = 0x7f08049b;

    public static final int shape_open_acc_bg = 0x7f0804a0;

    public static final int shape_tabs = 0x7f0804a3;

    public static final int sheru_logo = 0x7f0804a9;

    public static final int slider_pointer = 0x7f0804ba;

    /**
     * The only stars_ratings_ name in the first run. Its siblings five, four, na, one, three and
     * two sit in the second run at 0x7f0804c8 to 0x7f0804ce, and this value 0x7f0804cb lies in the
     * slot between na and one.
     */
    public static final int stars_ratings_new = 0x7f0804cb;

    public static final int startinvesting = 0x7f0804cf;

    public static final int switch_thumb_off = 0x7f0804d3;

    public static final int switch_thumb_on = 0x7f0804d4;

    public static final int switch_thumb_selector = 0x7f0804d5;

    public static final int switch_track_off = 0x7f0804d6;

    public static final int switch_track_on = 0x7f0804d7;

    public static final int switch_track_selector = 0x7f0804d8;

    /**
     * The tab_ values interleave across runs in name order. Left_selected, left_unselected and the
     * two middle names take 0x7f0804d9 to 0x7f0804dc, the order and path names take 0x7f0804dd to
     * 0x7f0804e0, and the right pair takes 0x7f0804e1 and 0x7f0804e2.
     */
    public static final int tab_order = 0x7f0804dd;

    public static final int tab_order_black = 0x7f0804de;

    public static final int tab_order_selected = 0x7f0804df;

    public static final int tab_path_neo = 0x7f0804e0;

    public static final int tab_selector_order_window = 0x7f0804e3;

    /**
     * Darker counterparts in this class carry several different suffixes, such as _black, _blk,
     * _blck and _dark. Code that picks a variant by appending a suffix has to know the exact one
     * for each name.
     */
    public static final int tab_selector_order_window_blck = 0x7f0804e4;

    public static final int tax_saver = 0x7f0804e5;

    public static final int tax_saver_green = 0x7f0804e7;

    public static final int test_level_drawable = 0x7f0804e9;

    public static final int thank_tic = 0x7f0804ea;

    public static final int tickgreen = 0x7f0804ec;

    public static final int tooltip_frame_dark = 0x7f0804ef;

    public static final int tooltip_frame_light = 0x7f0804f0;

    public static final int tooltipbg = 0x7f0804f1;

    public static final int tooltipbg_black = 0x7f0804f2;

    public static final int tooltipbg_white = 0x7f0804f3;

    public static final int top_border = 0x7f0804f4;

    public static final int uparrownew = 0x7f080510;

    public static final int uparrownew_blk = 0x7f080511;

    public static final int w_back_key = 0x7f080522;

    public static final int w_edit = 0x7f080533;

    public static final int walletstartinvesting = 0x7f080545;

    /**
     * At 0x7f080546 this is the highest value in the class and the last entry of the first run. No
     * entry of the second run goes above 0x7f0804f9.
     */
    public static final int white_back_key = 0x7f080546;

    /**
     * Start of the second run, strictly ascending from 0x7f080056 to 0x7f0804f9. Each of its
     * values lies strictly between two neighbours of the first run, for example this one between
     * 0x7f080055 and 0x7f080057, so no value repeats. Declaration order has no effect on any
     * value, and a constant may be moved between runs without changing behaviour.
     */
    public static final int add = 0x7f080056;

    public static final int add_scrips_white = 0x7f080059;

    public static final int add_to_watchlist = 0x7f08005b;

    public static final int arrow_down = 0x7f080069;

    public static final int arrow_up = 0x7f08006d;

    /**
     * Takes 0x7f080096, between bankmandate (0x7f08007f) and bob (0x7f080098), which is where the
     * name sorts among the first run's entries.
     */
    public static final int blk_roundedwhitebg = 0x7f080096;

    public static final int cancel = 0x7f0800cf;

    public static final int card_settings = 0x7f0800d4;

    public static final int clear = 0x7f0800e3;

    public static final int column_settings = 0x7f0800e7;

    public static final int custom_seekbar_pf_risk_gray = 0x7f080107;

    public static final int divider_line = 0x7f08012b;

    public static final int divider_line_black = 0x7f08012c;

    public static final int down_arrow_orange = 0x7f080136;

    public static final int drop_down_arrow = 0x7f08013e;

    public static final int drop_up_arrow = 0x7f08013f;

    public static final int exclamationicon = 0x7f08015c;

    public static final int exclamationiconred = 0x7f08015d;

    public static final int filter_gray_icon = 0x7f080167;

    public static final int filter_orange_icon = 0x7f080168;

    public static final int fund_details = 0x7f080196;

    public static final int funds_we_like = 0x7f080199;

    public static final int ic_debt_big = 0x7f080209;

    public static final int ic_default_view = 0x7f08020a;

    public static final int ic_default_view_unpin = 0x7f08020b;

    public static final int ic_down_arrow = 0x7f08021c;

    public static final int ic_equity_big = 0x7f080228;

    public static final int ic_green_tick = 0x7f080254;

    public static final int ic_hybrid_tile = 0x7f080256;

    public static final int ic_liquid_funds = 0x7f08026a;

    public static final int ic_manage_scrips = 0x7f080272;

    public static final int ic_mic1 = 0x7f08027a;

    public static final int ic_minus = 0x7f08027b;

    /**
     * First of nine consecutive values, 0x7f080282 to 0x7f08028a. These use the same nine suffixes
     * in the same order as ic_neo_process_bg_, so within this block the suffix at position k has
     * the value 0x7f080282 + k. For example, tak_car is position 8: 0x7f080282 + 8 = 0x7f08028a.
     */
    public static final int ic_neo_amount_child_edu = 0x7f080282;

    public static final int ic_neo_amount_child_mar = 0x7f080283;

    public static final int ic_neo_amount_emer = 0x7f080284;

    public static final int ic_neo_amount_holiday = 0x7f080285;

    public static final int ic_neo_amount_holiday_off = 0x7f080286;

    public static final int ic_neo_amount_othr_goal = 0x7f080287;

    public static final int ic_neo_amount_ret_plan = 0x7f080288;

    public static final int ic_neo_amount_strt_biz = 0x7f080289;

    public static final int ic_neo_amount_tak_car = 0x7f08028a;

    /**
     * Each of the eight suffixes other than holiday_off has one _process_done and one _success
     * name here, on adjacent values with _process_done first. Examples are 0x7f08028d and
     * 0x7f08028e for child_edu, and 0x7f0802d1 and 0x7f0802d2 for tak_car.
     */
    public static final int ic_neo_child_edu_process_done = 0x7f08028d;

    public static final int ic_neo_child_edu_success = 0x7f08028e;

    public static final int ic_neo_child_mar_process_done = 0x7f080291;

    public static final int ic_neo_child_mar_success = 0x7f080292;

    public static final int ic_neo_duration_child_edu = 0x7f080293;

    public static final int ic_neo_duration_child_mar = 0x7f080294;

    public static final int ic_neo_duration_emer = 0x7f080295;

    public static final int ic_neo_duration_holiday = 0x7f080296;

    public static final int ic_neo_duration_othr_goal = 0x7f080298;

    public static final int ic_neo_duration_ret_plan = 0x7f080299;

    public static final int ic_neo_duration_strt_biz = 0x7f08029a;

    public static final int ic_neo_duration_tak_car = 0x7f08029b;

    public static final int ic_neo_emer_process_done = 0x7f08029e;

    public static final int ic_neo_emer_success = 0x7f08029f;

    public static final int ic_neo_holiday_process_done = 0x7f0802a1;

    public static final int ic_neo_holiday_success = 0x7f0802a2;

    public static final int ic_neo_invest_child_edu = 0x7f0802a3;

    public static final int ic_neo_invest_child_mar = 0x7f0802a4;

    public static final int ic_neo_invest_emer = 0x7f0802a5;

    public static final int ic_neo_invest_holiday = 0x7f0802a6;

    public static final int ic_neo_invest_holiday_off = 0x7f0802a7;

    public static final int ic_neo_invest_othr_goal = 0x7f0802a8;

    public static final int ic_neo_invest_ret_plan = 0x7f0802a9;

    public static final int ic_neo_invest_strt_biz = 0x7f0802aa;

    public static final int ic_neo_invest_tak_car = 0x7f0802ab;

    public static final int ic_neo_othr_goal_process_done = 0x7f0802ad;

    /**
     * This name uses othr_goals, in the plural, while its _process_done and _done_bg partners use
     * othr_goal. A name built from a single suffix will reach only one of them.
     */
    public static final int ic_neo_othr_goals_success = 0x7f0802ae;

    public static final int ic_neo_portfolio_child_edu = 0x7f0802af;

    public static final int ic_neo_portfolio_child_mar = 0x7f0802b0;

    public static final int ic_neo_portfolio_emer = 0x7f0802b1;

    public static final int ic_neo_portfolio_holiday = 0x7f0802b2;

    public static final int ic_neo_portfolio_holiday_off = 0x7f0802b3;

    public static final int ic_neo_portfolio_othr_goal = 0x7f0802b4;

    public static final int ic_neo_portfolio_ret_plan = 0x7f0802b5;

    public static final int ic_neo_portfolio_strt_biz = 0x7f0802b6;

    public static final int ic_neo_portfolio_tak_car = 0x7f0802b7;

    public static final int ic_neo_profile_child_edu = 0x7f0802c1;

    public static final int ic_neo_profile_child_mar = 0x7f0802c2;

    public static final int ic_neo_profile_emer = 0x7f0802c3;

    public static final int ic_neo_profile_holiday = 0x7f0802c4;

    public static final int ic_neo_profile_holiday_off = 0x7f0802c5;

    public static final int ic_neo_profile_othr_goal = 0x7f0802c6;

    public static final int ic_neo_profile_ret_plan = 0x7f0802c7;

    public static final int ic_neo_profile_strt_biz = 0x7f0802c8;

    public static final int ic_neo_profile_tak_car = 0x7f0802c9;

    public static final int ic_neo_ret_plan_process_done = 0x7f0802cb;

    public static final int ic_neo_ret_plan_success = 0x7f0802cc;

    public static final int ic_neo_strt_biz_process_done = 0x7f0802ce;

    public static final int ic_neo_strt_biz_success = 0x7f0802cf;

    public static final int ic_neo_tak_car_process_done = 0x7f0802d1;

    public static final int ic_neo_tak_car_success = 0x7f0802d2;

    public static final int ic_plus = 0x7f0802ea;

    public static final int ic_sip_we_like = 0x7f08030a;

    public static final int ic_solution_oriented = 0x7f080313;

    public static final int ic_special_big = 0x7f080315;

    public static final int ic_to_cardview = 0x7f080328;

    public static final int ic_to_newgridview = 0x7f080329;

    public static final int ic_up_arrow = 0x7f080332;

    public static final int ic_yellow_tick = 0x7f08033c;

    /**
     * The icon_neo_ names use yet another spelling of the suffixes: emer_fund, other_goals and
     * take_car_par. There are eight of them, with no holiday_off. Icon_neo_edit at 0x7f080346 from
     * the first run sits inside this block, so its values 0x7f080344 to 0x7f08034c are not a plain
     * eight-value range.
     */
    public static final int icon_neo_child_edu = 0x7f080344;

    public static final int icon_neo_child_mar = 0x7f080345;

    public static final int icon_neo_emer_fund = 0x7f080347;

    public static final int icon_neo_holiday = 0x7f080348;

    public static final int icon_neo_other_goals = 0x7f080349;

    public static final int icon_neo_ret_plan = 0x7f08034a;

    public static final int icon_neo_strt_biz = 0x7f08034b;

    public static final int icon_neo_take_car_par = 0x7f08034c;

    public static final int list_popup_background = 0x7f080372;

    /**
     * Eight consecutive values, 0x7f080393 to 0x7f08039a, with suffixes business, childs_edu,
     * childs_marriage, emergency, holiday, other_goals, retirement and take_care. These match none
     * of the other suffix sets by name or by order.
     */
    public static final int mf_progressbar_business = 0x7f080393;

    public static final int mf_progressbar_childs_edu = 0x7f080394;

    public static final int mf_progressbar_childs_marriage = 0x7f080395;

    public static final int mf_progressbar_emergency = 0x7f080396;

    public static final int mf_progressbar_holiday = 0x7f080397;

    public static final int mf_progressbar_other_goals = 0x7f080398;

    public static final int mf_progressbar_retirement = 0x7f080399;

    public static final int mf_progressbar_take_care = 0x7f08039a;

    public static final int mf_shape_fade_blue = 0x7f08039e;

    public static final int modify = 0x7f0803ab;

    public static final int neo = 0x7f0803c5;

    /**
     * The eight neo_*_white names are not consecutive. They are spread through the neo_ stretch in
     * name order, two before the duration block, two before invest, one before portfolio and three
     * after profile.
     */
    public static final int neo_child_edu_white = 0x7f0803d0;

    public static final int neo_child_mar_white = 0x7f0803d1;

    public static final int neo_emer_white = 0x7f0803db;

    public static final int neo_holiday_white = 0x7f0803dc;

    public static final int neo_othr_goal_white = 0x7f0803e6;

    public static final int neo_ret_plan_white = 0x7f0803f9;

    public static final int neo_strt_biz_white = 0x7f0803fa;

    public static final int neo_tak_car_white = 0x7f0803fb;

    public static final int orangeroundedbg = 0x7f080416;

    public static final int redeem = 0x7f080452;

    public static final int right_arrow_red = 0x7f080460;

    public static final int round_rect_faded_green = 0x7f080464;

    public static final int round_rect_green = 0x7f080465;

    public static final int roundedwhitebg = 0x7f080477;

    public static final int sort_gray_icon = 0x7f0804bb;

    public static final int sort_orange_icon = 0x7f0804bc;

    public static final int sortby_down = 0x7f0804bd;

    public static final int sortby_unsort = 0x7f0804be;

    public static final int sortby_up = 0x7f0804bf;

    public static final int star_gray = 0x7f0804c6;

    public static final int star_orange = 0x7f0804c7;

    /**
     * These values follow the names alphabetically: five 0x7f0804c8, four 0x7f0804c9, na
     * 0x7f0804ca, then new, one, three and two. A count of stars therefore cannot be turned into
     * one of these constants by adding it to a base value, so callers need an explicit mapping.
     */
    public static final int stars_ratings_five = 0x7f0804c8;

    public static final int stars_ratings_four = 0x7f0804c9;

    public static final int stars_ratings_na = 0x7f0804ca;

    public static final int stars_ratings_one = 0x7f0804cc;

    public static final int stars_ratings_three = 0x7f0804cd;

    public static final int stars_ratings_two = 0x7f0804ce;

    public static final int switch_in = 0x7f0804d2;

    /**
     * The selected and unselected forms of each tab position are adjacent, with selected first,
     * for example 0x7f0804d9 and 0x7f0804da. The right pair at 0x7f0804e1 and 0x7f0804e2 is
     * separated from the middle pair by four first-run tab_ names.
     */
    public static final int tab_left_selected = 0x7f0804d9;

    public static final int tab_left_unselected = 0x7f0804da;

    public static final int tab_middle_selected = 0x7f0804db;

    public static final int tab_middle_unselected = 0x7f0804dc;

    public static final int tab_right_selected = 0x7f0804e1;

    public static final int tab_right_unselected = 0x7f0804e2;

    public static final int tax_saver_big = 0x7f0804e6;

    /**
     * Last and highest value of the second run, 0x7f0804f9. It falls between top_border
     * (0x7f0804f4) and uparrownew (0x7f080510).
     */
    public static final int transaction_details = 0x7f0804f9;

    /**
     * Public, and does nothing beyond calling Object's constructor. An instance carries no state,
     * because every field is static, and reading a constant through an instance gives the same
     * value as reading it through the class name.
     */
    public DrawableIds () {
        super();
    }

}
