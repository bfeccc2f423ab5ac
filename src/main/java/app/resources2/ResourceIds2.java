/*
 * Holds a fixed table of named int values in a single final class, with no methods and no state
 * beyond those values. Some fields get their value on the declaration line. That makes them
 * compile-time constants, which the Java compiler copies into every class that reads them. The
 * rest are blank finals filled in by the static initializer at the bottom, and readers fetch those
 * at run time. Every value is larger than the one declared before it, so each name maps to its own
 * number, and nothing writes any field after class initialization.
 */
package app.resources2;

/**
 * Declared final so no subclass can add or shadow entries. Every member is static, so callers read
 * ResourceIds2.name and never need an instance. Declarations are sorted by the character codes of
 * their names: capitals come before the underscore, which comes before lower case. That is why
 * Cancel and ZeroPercent come ahead of aHouselhold1, and why txtTopTenSectors comes ahead of
 * txt_continuetoinvest.
 */
public final class ResourceIds2 {
    /**
     * A blank final whose value, 2131820547, is assigned in the static block. Because of that it
     * is not a constant expression, so it cannot be a switch case label or an annotation value.
     * The Java compiler rejects the class if a blank static final is left unassigned or assigned
     * twice, so each such field needs exactly one assignment in that block.
     */
    public static final int Cancel;
    /**
     * The four Errtxt_ fields take the consecutive values 2131820550 to 2131820553, just below NAV
     * at 2131820554. They are blank finals, so the first read of any of them from another class
     * triggers initialization of this class.
     */
    public static final int Errtxt_inflation_rate_limit;
    public static final int Errtxt_minimum_lumpsum;
    public static final int Errtxt_minimum_sipAmount;
    public static final int Errtxt_minimum_target_amount;
    /**
     * Has a literal initializer, so NAV is a constant variable. javac writes 2131820554 straight
     * into each class that uses it, and those classes keep the old number until they are
     * recompiled if this line changes. Blank finals do not behave this way, because their uses
     * compile to a field read.
     */
    public static final int NAV = 2131820554;
    /**
     * Rs is 2131820555, one above NAV, but the next declared value, ZeroPercent, jumps to
     * 2131820565. The numbering has gaps, so one field cannot be reached from another by adding a
     * fixed offset.
     */
    public static final int Rs;
    public static final int ZeroPercent = 2131820565;
    /**
     * aHouselhold1 to aHouselhold5 hold the consecutive values 2131820568 to 2131820572, so
     * aHouselhold1 + 2 equals aHouselhold3. The same unbroken run continues through aInvDown1..4,
     * aInvGoal1..3 and aTotalWealth1..3, ending at 2131820582. That adjacency holds only for the
     * literals written here.
     */
    public static final int aHouselhold1 = 2131820568;
    public static final int aHouselhold2 = 2131820569;
    public static final int aHouselhold3 = 2131820570;
    public static final int aHouselhold4 = 2131820571;
    public static final int aHouselhold5 = 2131820572;
    public static final int aInvDown1 = 2131820573;
    public static final int aInvDown2 = 2131820574;
    public static final int aInvDown3 = 2131820575;
    public static final int aInvDown4 = 2131820576;
    public static final int aInvGoal1 = 2131820577;
    public static final int aInvGoal2 = 2131820578;
    public static final int aInvGoal3 = 2131820579;
    public static final int aTotalWealth1 = 2131820580;
    public static final int aTotalWealth2 = 2131820581;
    public static final int aTotalWealth3 = 2131820582;
    /**
     * The abc_ block runs without a gap from 2131820584 to 2131820610 and uses only literal
     * constants, so any of these names can be a case label. No field in this class holds
     * 2131820583, the value between aTotalWealth3 and this block.
     */
    public static final int abc_action_bar_home_description = 2131820584;
    public static final int abc_action_bar_up_description = 2131820585;
    public static final int abc_action_menu_overflow_description = 2131820586;
    public static final int abc_action_mode_done = 2131820587;
    public static final int abc_activity_chooser_view_see_all = 2131820588;
    public static final int abc_activitychooserview_choose_application = 2131820589;
    public static final int abc_capital_off = 2131820590;
    public static final int abc_capital_on = 2131820591;
    public static final int abc_menu_alt_shortcut_label = 2131820592;
    public static final int abc_menu_ctrl_shortcut_label = 2131820593;
    public static final int abc_menu_delete_shortcut_label = 2131820594;
    public static final int abc_menu_enter_shortcut_label = 2131820595;
    public static final int abc_menu_function_shortcut_label = 2131820596;
    public static final int abc_menu_meta_shortcut_label = 2131820597;
    public static final int abc_menu_shift_shortcut_label = 2131820598;
    public static final int abc_menu_space_shortcut_label = 2131820599;
    public static final int abc_menu_sym_shortcut_label = 2131820600;
    public static final int abc_prepend_shortcut_label = 2131820601;
    public static final int abc_search_hint = 2131820602;
    public static final int abc_searchview_description_clear = 2131820603;
    public static final int abc_searchview_description_query = 2131820604;
    public static final int abc_searchview_description_search = 2131820605;
    public static final int abc_searchview_description_submit = 2131820606;
    public static final int abc_searchview_description_voice = 2131820607;
    public static final int abc_shareactionprovider_share_with = 2131820608;
    public static final int abc_shareactionprovider_share_with_application = 2131820609;
    public static final int abc_toolbar_collapse_description = 2131820610;
    /**
     * add_money (2131820627, set in the static block) and addfund (2131820634, a literal) are
     * separate numbers despite their similar names. The underscore sorts before f, which is why
     * add_money is declared first.
     */
    public static final int add_money;
    public static final int addfund = 2131820634;
    public static final int allowed_chars = 2131820652;
    public static final int allowed_chars_feelitsayit = 2131820654;
    /**
     * already_exist through apiTamperingMessage are all blank finals, while app_name and
     * appbar_scrolling_view_behavior right after them are literals. Whether a name works in a
     * switch depends on its own declaration, not on its neighbours.
     */
    public static final int already_exist;
    public static final int alternate_demat_msg;
    public static final int amount_exceed_message;
    public static final int apiTamperingMessage;
    public static final int app_name = 2131820663;
    public static final int appbar_scrolling_view_behavior = 2131820664;
    public static final int are_you_sure_you_want_to_make_this_bank_as_default = 2131820688;
    public static final int autofetch_otp_msg_1 = 2131820691;
    public static final int autofetch_otp_msg_2 = 2131820692;
    public static final int back = 2131820703;
    public static final int bankName_amount_placeholder;
    public static final int benchmark = 2131820711;
    public static final int both_password_not_match_error = 2131820734;
    public static final int bottom_sheet_behavior = 2131820735;
    /**
     * bseMandateCancelMessage (2131820740) is a blank final, but bseOtpMsgCase1 and bseOtpMsgCase2
     * (2131820741, 2131820742) are constants. A switch covering all three has to test
     * bseMandateCancelMessage with an if instead of a case label.
     */
    public static final int bseMandateCancelMessage;
    public static final int bseOtpMsgCase1 = 2131820741;
    public static final int bseOtpMsgCase2 = 2131820742;
    /**
     * Among the btn_ fields, btn_no, btn_submit and btn_yes are literals, while btn_invest_now and
     * btn_ok are assigned in the static block. A switch over button values compiles with case
     * btn_yes but not with case btn_ok.
     */
    public static final int btn_invest_now;
    public static final int btn_no = 2131820745;
    public static final int btn_ok;
    public static final int btn_submit = 2131820748;
    public static final int btn_yes = 2131820750;
    public static final int call_us = 2131820772;
    public static final int can_go_big;
    public static final int cancelMandateNote = 2131820780;
    public static final int cancel_lumpsum = 2131820782;
    public static final int cancel_order = 2131820783;
    public static final int card_content_descriptor = 2131820788;
    /**
     * card_settings (2131820789) and cardsettings (2131820790) are two separate entries, as are
     * column_settings and columnsettings (2131820851, 2131820852). Picking the wrong spelling
     * yields a different value with no compile error, because both names exist.
     */
    public static final int card_settings;
    public static final int cardsettings;
    public static final int cardview;
    public static final int change_the_amount = 2131820794;
    public static final int character_counter_content_description = 2131820795;
    public static final int character_counter_pattern = 2131820797;
    public static final int check_eligible_bank_txt = 2131820840;
    public static final int cheque_image_size_limit;
    public static final int column_settings;
    public static final int columnsettings;
    /**
     * The common_ run is contiguous from 2131820856 to 2131820873 and uses only literals. confirm
     * follows at 2131820875, after a gap of one value.
     */
    public static final int common_google_play_services_enable_button = 2131820856;
    public static final int common_google_play_services_enable_text = 2131820857;
    public static final int common_google_play_services_enable_title = 2131820858;
    public static final int common_google_play_services_install_button = 2131820859;
    public static final int common_google_play_services_install_text = 2131820860;
    public static final int common_google_play_services_install_title = 2131820861;
    public static final int common_google_play_services_notification_channel_name = 2131820862;
    public static final int common_google_play_services_notification_ticker = 2131820863;
    public static final int common_google_play_services_unknown_issue = 2131820864;
    public static final int common_google_play_services_unsupported_text = 2131820865;
    public static final int common_google_play_services_update_button = 2131820866;
    public static final int common_google_play_services_update_text = 2131820867;
    public static final int common_google_play_services_update_title = 2131820868;
    public static final int common_google_play_services_updating_text = 2131820869;
    public static final int common_google_play_services_wear_update_text = 2131820870;
    public static final int common_open_on_phone = 2131820871;
    public static final int common_signin_button_text = 2131820872;
    public static final int common_signin_button_text_long = 2131820873;
    public static final int confirm = 2131820875;
    /**
     * connection_retry_exceeded and connection_timeout are adjacent literals (2131820878,
     * 2131820879). The consolidated_view and continue_with_same_amount fields just after them get
     * their values only when the static block runs.
     */
    public static final int connection_retry_exceeded = 2131820878;
    public static final int connection_timeout = 2131820879;
    public static final int consolidated_view;
    public static final int continue_with_same_amount;
    public static final int cutoff_timings = 2131820904;
    public static final int dashboard1_msg;
    public static final int delete_watch_list;
    public static final int dialog_demat_not_allowed_go_for_rta_error;
    public static final int dialog_demat_rta_not_allowed_error;
    /**
     * In the dialog_list_ group, flexi_invest, redeem and trade have literals and the other four
     * are set in the static block, so the two kinds interleave by value: add_to_watchlist
     * 2131820933, create_new_watchlist 2131820936, flexi_invest 2131820939, fund_details
     * 2131820940, redeem 2131820945, switch 2131820947, trade 2131820948. A switch over this group
     * can only use the three literals as case labels.
     */
    public static final int dialog_list_add_to_watchlist;
    public static final int dialog_list_create_new_watchlist;
    public static final int dialog_list_flexi_invest = 2131820939;
    public static final int dialog_list_fund_details;
    public static final int dialog_list_redeem = 2131820945;
    public static final int dialog_list_switch;
    public static final int dialog_list_trade = 2131820948;
    public static final int dialog_no_network;
    /**
     * The seven dialog_scheme_ fields are blank finals with the consecutive values 2131820951 to
     * 2131820957, directly after dialog_no_network at 2131820950.
     */
    public static final int dialog_scheme_flexi_invest_error;
    public static final int dialog_scheme_lumpsum_error;
    public static final int dialog_scheme_redeem_error;
    public static final int dialog_scheme_sip_error;
    public static final int dialog_scheme_switch_error;
    public static final int dialog_scheme_switch_in_error;
    public static final int dialog_scheme_switch_out_error;
    /**
     * diaog_neo_goalNameEmptymsg (2131820958, static block) and diaog_neo_retirementtxt1
     * (2131820959, literal) share a prefix but are initialized differently.
     */
    public static final int diaog_neo_goalNameEmptymsg;
    public static final int diaog_neo_retirementtxt1 = 2131820959;
    public static final int do_you_want_to_change_the_amount = 2131820971;
    public static final int downloadNomineeMsg = 2131820998;
    public static final int duplicate_watchlist;
    /**
     * The seven enach fields are blank finals set to 2131821035 through 2131821041. They have no
     * gaps, and their order matches the declaration order from enachAmtMsg to enachRejectedReason.
     */
    public static final int enachAmtMsg;
    public static final int enachCancelMessage;
    public static final int enachCancelMessage2;
    public static final int enachMaxMandateTitle;
    public static final int enachMaximumMandateMsg;
    public static final int enachNoMandateAvail;
    public static final int enachRejectedReason;
    /**
     * Among the enter_ fields, only enter_lumpsumSip_Amount (2131821046) and enter_target_amount
     * (2131821051) are constants. enter_targetAmount (2131821050) differs from enter_target_amount
     * by one and is easy to confuse with it. A capital A sorts before the underscore, which fixes
     * their order.
     */
    public static final int enter_inflationrate;
    public static final int enter_lumpsum;
    public static final int enter_lumpsumSip_Amount = 2131821046;
    public static final int enter_sip;
    public static final int enter_targetAmount;
    public static final int enter_target_amount = 2131821051;
    public static final int enter_valid_name;
    public static final int exit = 2131821094;
    public static final int exit_confirmation = 2131821095;
    public static final int fab_transformation_scrim_behavior = 2131821107;
    public static final int fab_transformation_sheet_behavior = 2131821108;
    public static final int face_value = 2131821128;
    /**
     * fifthyrRetn (2131821135) is declared before firstyrRetn (2131821144) because names sort by
     * character, not by the number of years they mention. thirdyrRetn comes much further down, at
     * 2131822804.
     */
    public static final int fifthyrRetn = 2131821135;
    public static final int firstyrRetn = 2131821144;
    public static final int folio_selection = 2131821151;
    public static final int forgotpwd_password_error2 = 2131821155;
    public static final int fund_details1_msg;
    public static final int gl_tooltip;
    public static final int hello_blank_fragment = 2131821178;
    /**
     * hideCategory (2131821179, static block) sorts before hide_bottom_view_on_scroll_behavior
     * (2131821180, literal) because C comes before the underscore. Its counterpart showCategory is
     * also a blank final, at 2131822688.
     */
    public static final int hideCategory;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821180;
    public static final int hint_loginId = 2131821188;
    public static final int hint_memPassword = 2131821190;
    public static final int how_to_invest_neo = 2131821205;
    public static final int hunderdPercentage = 2131821206;
    public static final int i_will_do_it_later = 2131821245;
    public static final int ignore_if_already_done = 2131821250;
    public static final int info_with_proceed_btn;
    public static final int initialization_failed = 2131821263;
    public static final int innextfivedays = 2131821264;
    public static final int inprocees_paynow;
    /**
     * invAmt is 2131821276 and the next field, lets_save_more, is 2131822027, a jump of 751. A
     * numeric range taken from one neighbour to the next can cover many values that belong to no
     * field here.
     */
    public static final int invAmt = 2131821276;
    public static final int lets_save_more;
    public static final int listview = 2131822039;
    public static final int loding_msg = 2131822043;
    public static final int loginId_allowed_char = 2131822044;
    public static final int loginid_hint = 2131822048;
    /**
     * lumpsum, lumpsum1_msg, lumpsum2_msg, lumpsum_sip and lumpsumgo_term_msg take 2131822053 to
     * 2131822057 without gaps. Digits sort before the underscore, and the two _msg fields in the
     * middle are the only blank finals in this run.
     */
    public static final int lumpsum = 2131822053;
    public static final int lumpsum1_msg;
    public static final int lumpsum2_msg;
    public static final int lumpsum_sip = 2131822056;
    public static final int lumpsumgo_term_msg = 2131822057;
    public static final int maturityAmt = 2131822111;
    public static final int max_watchlist_count;
    public static final int menu_market_status = 2131822116;
    public static final int mfBalancetxt = 2131822117;
    public static final int mfBseOtpWarning = 2131822118;
    /**
     * mf_add_nominee_opt_in through mf_additional_msg_cams are blank finals at 2131822119 to
     * 2131822122. In the mf_nominee_message family that follows, message, message1 and message2
     * are literals (2131822127 to 2131822129), while message3 to message5 are set in the static
     * block (2131822130 to 2131822132).
     */
    public static final int mf_add_nominee_opt_in;
    public static final int mf_add_nominee_opt_in_EQ_MF;
    public static final int mf_add_nominee_opt_out;
    public static final int mf_additional_msg_cams;
    public static final int mf_cams_kfintech_msg = 2131822123;
    public static final int mf_cash_bal = 2131822124;
    public static final int mf_missing_nom_opt_out_msg = 2131822125;
    public static final int mf_nominee_incomplete_msg1 = 2131822126;
    public static final int mf_nominee_message = 2131822127;
    public static final int mf_nominee_message1 = 2131822128;
    public static final int mf_nominee_message2 = 2131822129;
    public static final int mf_nominee_message3;
    public static final int mf_nominee_message4;
    public static final int mf_nominee_message5;
    public static final int mf_nominee_update_cmc = 2131822133;
    public static final int mf_nominee_update_cmc_and_place_order_demat = 2131822134;
    public static final int mf_nominee_update_cmc_demat = 2131822135;
    public static final int mf_not_user;
    public static final int mf_portfolio_neo_zero_msg = 2131822144;
    public static final int mf_portfolio_self_investment_zero_msg = 2131822145;
    public static final int mf_report_no_data;
    public static final int mf_start_planning_now = 2131822147;
    public static final int mf_start_sip_now = 2131822148;
    public static final int mf_suitability_term = 2131822149;
    public static final int mf_unauth_msg = 2131822150;
    public static final int min_amount;
    public static final int modal_content_descriptor = 2131822159;
    public static final int modal_inner_content_descriptor = 2131822160;
    public static final int modify_order;
    public static final int monthlyProjectionofinvestment = 2131822167;
    public static final int more_scheme_watchlist_size;
    public static final int more_watchlist_size;
    public static final int msgthanks = 2131822177;
    public static final int mtrl_chip_close_icon_content_description = 2131822181;
    /**
     * neoInvestTerm through neo_tooltip_portfolio run without gaps from 2131822282 to 2131822310.
     * Each field in that run is a literal except neo_landing1_msg, which receives 2131822295 in
     * the static block.
     */
    public static final int neoInvestTerm = 2131822282;
    public static final int neoPFtimeToGoal = 2131822283;
    public static final int neoTermsConditions = 2131822284;
    public static final int neo_button_back = 2131822285;
    public static final int neo_button_next = 2131822286;
    public static final int neo_chart_exp = 2131822287;
    public static final int neo_chart_good = 2131822288;
    public static final int neo_chart_poor = 2131822289;
    public static final int neo_chart_vgood = 2131822290;
    public static final int neo_chart_vpoor = 2131822291;
    public static final int neo_dialog_cancel_scheme = 2131822292;
    public static final int neo_errtxt_min_ls_sip = 2131822293;
    public static final int neo_inflation_rate = 2131822294;
    public static final int neo_landing1_msg;
    public static final int neo_ledg1 = 2131822296;
    public static final int neo_ledg2 = 2131822297;
    public static final int neo_ledg3 = 2131822298;
    public static final int neo_ledg4 = 2131822299;
    public static final int neo_ledg5 = 2131822300;
    public static final int neo_ledg6 = 2131822301;
    public static final int neo_lumpsum_amount = 2131822302;
    public static final int neo_not_suff_fund = 2131822303;
    public static final int neo_pf_tab1_head = 2131822304;
    public static final int neo_pf_tab2_head = 2131822305;
    public static final int neo_pf_tab3_head = 2131822306;
    public static final int neo_scheme_req = 2131822307;
    public static final int neo_sip_amount = 2131822308;
    public static final int neo_target_amount = 2131822309;
    public static final int neo_tooltip_portfolio = 2131822310;
    public static final int new_mandate_txt = 2131822324;
    public static final int new_membership_password = 2131822325;
    public static final int new_trading_password = 2131822327;
    public static final int next = 2131822329;
    public static final int nfo_screen = 2131822331;
    public static final int noDataFound = 2131822333;
    /**
     * noNetworkMessage (2131822334) is a separate entry from dialog_no_network (2131820950), and
     * both are blank finals. Code that compares against one will not match the other.
     */
    public static final int noNetworkMessage;
    public static final int no_category_allocation_text = 2131822337;
    public static final int no_investment;
    public static final int no_login_id_error = 2131822340;
    public static final int no_request_id_error = 2131822343;
    public static final int no_scrips_to_delete = 2131822344;
    public static final int no_sip_due = 2131822345;
    public static final int no_sort_data;
    /**
     * nominee_msg and nominee_opt_in_msg (2131822354, 2131822356) are blank finals.
     * nominee_opt_out_existing_folio_msg (2131822357) is a literal, and
     * nominee_opt_out_msg_mf_only (2131822358) is a blank final again.
     */
    public static final int nominee_msg;
    public static final int nominee_opt_in_msg;
    public static final int nominee_opt_out_existing_folio_msg = 2131822357;
    public static final int nominee_opt_out_msg_mf_only;
    /**
     * Of the note_ fields, only note_switch_is_allowed_only_in_rta_mode (2131822366) is a literal.
     * note_focused30 and the tax_saver, thematic and wealth_builder notes get 2131822365 and
     * 2131822367 to 2131822369 from the static block.
     */
    public static final int note_focused30;
    public static final int note_switch_is_allowed_only_in_rta_mode = 2131822366;
    public static final int note_tax_saver;
    public static final int note_thematic;
    public static final int note_wealth_builder;
    public static final int ocs_term_msg = 2131822377;
    public static final int one_click_sip_I_agree_message = 2131822379;
    public static final int one_click_sip_note = 2131822380;
    public static final int one_click_sip_note_2 = 2131822381;
    public static final int open_account_message;
    public static final int opt_in_or_out_msg;
    public static final int opt_out_download_form;
    public static final int order_change_the_amount_error_bank_mandate;
    public static final int order_term_msg = 2131822407;
    public static final int order_your_flexi_installment_amount_err = 2131822415;
    /**
     * order_your_flexi_installment_amount_err is the literal 2131822415. The two sip variants
     * right after it, including the one ending in 1, are blank finals at 2131822416 and
     * 2131822417.
     */
    public static final int order_your_sip_installment_amount_err;
    public static final int order_your_sip_installment_amount_err1;
    public static final int password_changed = 2131822426;
    public static final int password_toggle_content_description = 2131822429;
    /**
     * The four path_password_ literals continue the run from password_toggle_content_description
     * without a gap, 2131822429 through 2131822433.
     */
    public static final int path_password_eye = 2131822430;
    public static final int path_password_eye_mask_strike_through = 2131822431;
    public static final int path_password_eye_mask_visible = 2131822432;
    public static final int path_password_strike_through = 2131822433;
    public static final int payNowMsg;
    public static final int pendingorders = 2131822437;
    /**
     * The six pf_ show and hide fields are blank finals from 2131822441 to 2131822446. Because of
     * the sort order, each hide value is three below its show counterpart; for example,
     * pf_hide_details is 2131822442 and pf_show_details is 2131822445. Nothing in the class
     * enforces that spacing.
     */
    public static final int pf_hide_allocations;
    public static final int pf_hide_details;
    public static final int pf_hide_summary;
    public static final int pf_show_allocations;
    public static final int pf_show_details;
    public static final int pf_show_summary;
    public static final int pin_default_screen_text;
    public static final int pin_success_message;
    /**
     * Every placeholder_ field is a blank final except placeholder_target (2131822475). Their
     * values have gaps, for example 2131822457 and then 2131822461, so they do not form an
     * indexable range.
     */
    public static final int placeholder_amount_multiplier_error_message;
    public static final int placeholder_current_value;
    public static final int placeholder_current_value_percent;
    public static final int placeholder_folio_no;
    public static final int placeholder_min_amount_error_message;
    public static final int placeholder_nav_on_date;
    public static final int placeholder_percentage;
    public static final int placeholder_percentage2;
    public static final int placeholder_target = 2131822475;
    public static final int planagoal = 2131822476;
    public static final int please_wait = 2131822478;
    public static final int pocket_friendly_start;
    public static final int portfolio_alert = 2131822489;
    public static final int portfolio_neo1_msg;
    public static final int portfolio_summery_1_msg;
    public static final int portfolio_summery_2_msg;
    /**
     * qHouselhold to qTotalWealth are literals that run without gaps from 2131822525 to
     * 2131822533, so each can serve as a case label.
     */
    public static final int qHouselhold = 2131822525;
    public static final int qInflationRate = 2131822526;
    public static final int qInvDown = 2131822527;
    public static final int qInvGoal = 2131822528;
    public static final int qLS = 2131822529;
    public static final int qSIP = 2131822530;
    public static final int qTargetAmt = 2131822531;
    public static final int qTargetAmtMatur = 2131822532;
    public static final int qTotalWealth = 2131822533;
    public static final int ratingpoweredby = 2131822540;
    public static final int rb1 = 2131822541;
    public static final int rb2 = 2131822542;
    public static final int rb3 = 2131822543;
    public static final int re_enter_membership_password = 2131822547;
    public static final int re_enter_trading_password = 2131822548;
    public static final int rejected_msg;
    public static final int remove_scheme_alert;
    /**
     * rename_watch_list (2131822557) and rename_watchlist (2131822558) are distinct blank finals
     * one apart, so the spelling picked decides which value a caller gets.
     */
    public static final int rename_watch_list;
    public static final int rename_watchlist;
    public static final int report_detail1_msg;
    public static final int report_landing1_msg;
    public static final int request_code_hint = 2131822619;
    public static final int request_id_hint = 2131822620;
    public static final int required = 2131822621;
    public static final int research1_msg;
    public static final int research2_msg;
    public static final int resent_request_code_warning = 2131822625;
    public static final int retry = 2131822629;
    public static final int returns = 2131822630;
    /**
     * returns (2131822630) is a literal. The three returns_ fields after it take the next values,
     * 2131822631 to 2131822633, from the static block.
     */
    public static final int returns_performance;
    public static final int returns_sip_for_month;
    public static final int returns_sip_performance;
    public static final int s_type = 2131822639;
    public static final int save_taxes;
    public static final int scheme_names_tooltip;
    public static final int scores_link;
    public static final int scripmaster_downloaded = 2131822652;
    public static final int scripmaster_initialize = 2131822653;
    public static final int search1_msg;
    public static final int search_menu_title = 2131822657;
    public static final int search_results1_msg;
    public static final int search_results2_msg;
    public static final int search_scheme_hint = 2131822660;
    public static final int search_scheme_switch_hint = 2131822661;
    public static final int sebi_scores_url = 2131822665;
    public static final int select_a_scheme_to_be_switched_out = 2131822668;
    public static final int showCategory;
    public static final int show_long_term_investments = 2131822690;
    /**
     * signingIn (2131822691, literal) and signing_in (2131822693, static block) are separate
     * entries with different initialization. Only signingIn can be a switch case label.
     */
    public static final int signingIn = 2131822691;
    public static final int signing_in;
    public static final int sip = 2131822695;
    public static final int sipAmtHigherThanEnach = 2131822696;
    public static final int sipCancelReasonJson;
    public static final int sipCancelWebviewMessage;
    public static final int sip_due;
    public static final int speech_not_supported;
    public static final int status_bar_notification_info_overflow = 2131822733;
    public static final int step2_Text_hint1 = 2131822740;
    public static final int step2_Text_hint2 = 2131822741;
    /**
     * str_Default sorts ahead of str_category because capital D comes before lower case. The blank
     * finals str_detaildefault, str_headerlist, str_listcard, str_not_reg, str_performance_view
     * and the two str_viewTag_ fields are interleaved with the literals by value.
     */
    public static final int str_Default = 2131822747;
    public static final int str_category = 2131822749;
    public static final int str_close_date = 2131822750;
    public static final int str_comment = 2131822751;
    public static final int str_detaildefault;
    public static final int str_headerlist;
    public static final int str_hint = 2131822756;
    public static final int str_listcard;
    public static final int str_not_reg;
    public static final int str_open_date = 2131822761;
    public static final int str_performance_view;
    public static final int str_scheme_name = 2131822766;
    public static final int str_scheme_type = 2131822767;
    public static final int str_sortby = 2131822768;
    public static final int str_term = 2131822769;
    public static final int str_viewTag_card;
    public static final int str_viewTag_list;
    public static final int submitting = 2131822775;
    public static final int suggested_mutual_fund_schemes = 2131822776;
    public static final int tel_instamf;
    public static final int tel_sharekhanapp;
    public static final int there_are_two_things = 2131822803;
    public static final int thirdyrRetn = 2131822804;
    public static final int title_alert;
    /**
     * tooltip_ipo_dialog is the literal 2131822874, placed between tooltip_flexi_invest
     * (2131822873) and the four tooltip_order_ fields (2131822875 to 2131822878). Those five other
     * tooltip_ fields are all blank finals.
     */
    public static final int tooltip_flexi_invest;
    public static final int tooltip_ipo_dialog = 2131822874;
    public static final int tooltip_order_approx_value;
    public static final int tooltip_order_autosweep;
    public static final int tooltip_order_bankdetails;
    public static final int tooltip_order_bankmandate;
    public static final int transfer_fund_now = 2131822946;
    /**
     * The tv fields form a gap-free run from 2131822952 to 2131822962. tvSIPAmt at 2131822956 is
     * the only literal in it, and the others are set in the static block.
     */
    public static final int tvGilt;
    public static final int tvLargecap;
    public static final int tvMidcap;
    public static final int tvMoneyMarket;
    public static final int tvSIPAmt = 2131822956;
    public static final int tvTab_neofailedorder;
    public static final int tvTabneosuccessorder;
    public static final int tv_corpbond;
    public static final int tv_gold;
    public static final int tv_mfdashboard;
    public static final int tv_pageneo;
    /**
     * The txt fields that start with a digit or capital run without gaps from txt1yrscheme at
     * 2131822963 to txtTopTenSectors at 2131823024. NAV and txtNAV (2131822995) are separate
     * entries, as are Cancel and txtCancel (2131822968).
     */
    public static final int txt1yrscheme = 2131822963;
    public static final int txt3yrscheme = 2131822964;
    public static final int txt5yrscheme = 2131822965;
    public static final int txtAUM = 2131822966;
    public static final int txtBenchmark = 2131822967;
    public static final int txtCancel = 2131822968;
    public static final int txtCard;
    public static final int txtCategorySubcategory = 2131822970;
    public static final int txtCurrentageRetageEqual;
    public static final int txtDefaultDate = 2131822972;
    public static final int txtDefaultValue = 2131822973;
    public static final int txtDiffRetirementdurationerr;
    public static final int txtDownload = 2131822975;
    public static final int txtEmptyerr;
    public static final int txtEndDate = 2131822977;
    public static final int txtExchange = 2131822978;
    public static final int txtExitLoad = 2131822979;
    public static final int txtExpenceRatio = 2131822980;
    public static final int txtFundManagement = 2131822981;
    public static final int txtFundManager = 2131822982;
    public static final int txtFundsofthemonthtitle = 2131822983;
    public static final int txtHighRisk = 2131822984;
    public static final int txtInvestmentVal = 2131822985;
    public static final int txtLaunchDate = 2131822986;
    public static final int txtList;
    public static final int txtLocalVersion = 2131822988;
    public static final int txtLumpsumAmt = 2131822989;
    public static final int txtMaxCurrentageErr;
    public static final int txtMaxRetirementdurationerr;
    public static final int txtMaxRetirementdurationzeroerr;
    public static final int txtMinInvestment = 2131822993;
    public static final int txtMinimumInvestment = 2131822994;
    public static final int txtNAV = 2131822995;
    public static final int txtNAVHeader = 2131822996;
    public static final int txtNameOfHolding;
    public static final int txtNameOfSector;
    /**
     * txtPeriod_1M, 1Y, 3M, 3Y and 5Y take 2131822999 to 2131823003 in character order, so 1Y
     * falls between 1M and 3M. Walking these values in numeric order gives that sequence, not
     * shortest period first.
     */
    public static final int txtPeriod_1M;
    public static final int txtPeriod_1Y;
    public static final int txtPeriod_3M;
    public static final int txtPeriod_3Y;
    public static final int txtPeriod_5Y;
    public static final int txtProjectionMsg;
    public static final int txtRatings = 2131823005;
    public static final int txtRegistrarDetails = 2131823006;
    public static final int txtRetirementagedurationerr;
    public static final int txtRetirementdurationerr;
    public static final int txtSIPInitialInvestment = 2131823009;
    public static final int txtSaveSetting = 2131823010;
    public static final int txtSaveTaxwiththeseFunds = 2131823011;
    public static final int txtSchemeName = 2131823012;
    public static final int txtServerVersion = 2131823013;
    public static final int txtSetupDate = 2131823014;
    public static final int txtSponsorName = 2131823015;
    public static final int txtStartDate = 2131823016;
    public static final int txtStartTaxSavingfund = 2131823017;
    public static final int txtStatus = 2131823018;
    public static final int txtSubsequentInvestment = 2131823019;
    public static final int txtTargetAmt = 2131823020;
    public static final int txtTaxSavingFunds = 2131823021;
    public static final int txtTodaysPL = 2131823022;
    public static final int txtTopTenHoldings;
    public static final int txtTopTenSectors;
    public static final int txt_continuetoinvest;
    public static final int txt_detailView;
    public static final int txt_focused_30_funds;
    public static final int txt_havebeen_partiallyplaced = 2131823031;
    public static final int txt_havebeen_placed_successfully = 2131823032;
    public static final int txt_insufficient_funds = 2131823033;
    public static final int txt_mfdashboard;
    /**
     * The txt_neo_ goal fields are blank finals from 2131823036 to 2131823050. For each of the
     * seven names that has a Duration partner, the partner is one higher; for example,
     * txt_neo_Holiday is 2131823040 and txt_neo_HolidayDuration is 2131823041.
     * txt_neo_RetirementPlanning (2131823044) has no partner.
     */
    public static final int txt_neo_ChildsMarriage;
    public static final int txt_neo_ChildsMarriageDuration;
    public static final int txt_neo_EmergencyFund;
    public static final int txt_neo_EmergencyFundDuration;
    public static final int txt_neo_Holiday;
    public static final int txt_neo_HolidayDuration;
    public static final int txt_neo_OtherGoals;
    public static final int txt_neo_OtherGoalsDuration;
    public static final int txt_neo_RetirementPlanning;
    public static final int txt_neo_Startbusiness;
    public static final int txt_neo_StartbusinessDuration;
    public static final int txt_neo_Takecareparents;
    public static final int txt_neo_TakecareparentsDuration;
    public static final int txt_neo_childeducation;
    public static final int txt_neo_childeducationDuration;
    public static final int txt_neo_dialogTitle = 2131823051;
    public static final int txt_ordertowards_goal = 2131823052;
    public static final int txt_setnewgoal;
    public static final int txt_tax_saver_funds;
    public static final int txt_termsandcondition;
    public static final int txt_think_thematic_funds;
    public static final int txt_to_execute_cams = 2131823058;
    public static final int txt_to_execute_the_sip_order = 2131823059;
    public static final int txt_to_execute_the_sip_order_bankmandate = 2131823060;
    public static final int txt_wealth_builder_funds;
    public static final int txt_your_order_of = 2131823062;
    public static final int txtallocation = 2131823063;
    /**
     * txtchildEducation (2131823064) is a separate entry from txt_neo_childeducation (2131823049),
     * despite the similar spelling.
     */
    public static final int txtchildEducation;
    public static final int txtchoosefromotheroffering = 2131823065;
    public static final int txtcurrentVal = 2131823066;
    public static final int txtdefaultView = 2131823067;
    public static final int txtdetailPortfolio = 2131823068;
    public static final int txtdurationerr;
    public static final int txtdurationzeroerr;
    public static final int txtemergencyfuture;
    public static final int txtemergencysafety;
    /**
     * txterr_minimumlumpsumamount (2131823073) and txterr_minimumsipamount (2131823074) are
     * separate entries from Errtxt_minimum_lumpsum and Errtxt_minimum_sipAmount (2131820551,
     * 2131820552).
     */
    public static final int txterr_minimumlumpsumamount;
    public static final int txterr_minimumsipamount;
    public static final int txtfundsofthemonth = 2131823075;
    public static final int txtfundswelike = 2131823076;
    public static final int txtgainLoss = 2131823077;
    public static final int txthistoryMsg;
    public static final int txtneoOrderSuccess;
    public static final int txtneoOrderSuccess2;
    public static final int txtnosipdue = 2131823081;
    public static final int txtpendingorder = 2131823082;
    public static final int txtportfoliosummery = 2131823083;
    public static final int txtpostRetirement;
    public static final int txtpreRetirement;
    public static final int txtsipweLike = 2131823086;
    public static final int txtsuccessneo;
    public static final int txttaxsaverselss = 2131823088;
    public static final int txtwanttoinvest = 2131823089;
    /**
     * unpin_default_screen_text (2131823491) is 402 above txtwanttoinvest (2131823089), the widest
     * jump in the later part of the table.
     */
    public static final int unpin_default_screen_text;
    public static final int unpin_success_message;
    public static final int update_cams = 2131823493;
    public static final int update_switch_redeem_cams_karvy;
    public static final int user_not_right;
    public static final int watchlist_not_exist;
    public static final int withoutMandateMsg;
    /**
     * your_goal_successMsg, at 2131823516, is the largest value in the class, one above
     * your_goal_investment_amount. Both are literals.
     */
    public static final int your_goal_investment_amount = 2131823515;
    public static final int your_goal_successMsg = 2131823516;

    static {
        // Runs once, when the JVM initializes ResourceIds2. That happens on the first read of any
        // blank final above; reads of literal constants are compiled away and do not trigger it.
        // The block only assigns int literals, so it cannot throw during initialization. The
        // statements follow the declaration sort order, and their values keep rising.
        Cancel = 2131820547;
        Errtxt_inflation_rate_limit = 2131820550;
        Errtxt_minimum_lumpsum = 2131820551;
        Errtxt_minimum_sipAmount = 2131820552;
        Errtxt_minimum_target_amount = 2131820553;
        Rs = 2131820555;
        add_money = 2131820627;
        already_exist = 2131820656;
        alternate_demat_msg = 2131820657;
        amount_exceed_message = 2131820660;
        apiTamperingMessage = 2131820662;
        bankName_amount_placeholder = 2131820707;
        bseMandateCancelMessage = 2131820740;
        btn_invest_now = 2131820744;
        btn_ok = 2131820746;
        can_go_big = 2131820775;
        card_settings = 2131820789;
        cardsettings = 2131820790;
        cardview = 2131820791;
        cheque_image_size_limit = 2131820841;
        column_settings = 2131820851;
        columnsettings = 2131820852;
        consolidated_view = 2131820881;
        continue_with_same_amount = 2131820885;
        dashboard1_msg = 2131820906;
        delete_watch_list = 2131820921;
        dialog_demat_not_allowed_go_for_rta_error = 2131820928;
        dialog_demat_rta_not_allowed_error = 2131820929;
        dialog_list_add_to_watchlist = 2131820933;
        dialog_list_create_new_watchlist = 2131820936;
        dialog_list_fund_details = 2131820940;
        dialog_list_switch = 2131820947;
        dialog_no_network = 2131820950;
        dialog_scheme_flexi_invest_error = 2131820951;
        dialog_scheme_lumpsum_error = 2131820952;
        dialog_scheme_redeem_error = 2131820953;
        dialog_scheme_sip_error = 2131820954;
        dialog_scheme_switch_error = 2131820955;
        dialog_scheme_switch_in_error = 2131820956;
        dialog_scheme_switch_out_error = 2131820957;
        diaog_neo_goalNameEmptymsg = 2131820958;
        duplicate_watchlist = 2131821013;
        enachAmtMsg = 2131821035;
        enachCancelMessage = 2131821036;
        enachCancelMessage2 = 2131821037;
        enachMaxMandateTitle = 2131821038;
        enachMaximumMandateMsg = 2131821039;
        enachNoMandateAvail = 2131821040;
        enachRejectedReason = 2131821041;
        enter_inflationrate = 2131821044;
        enter_lumpsum = 2131821045;
        enter_sip = 2131821048;
        enter_targetAmount = 2131821050;
        enter_valid_name = 2131821053;
        // fund_details1_msg gets 2131821157 here. It is unrelated to dialog_list_fund_details,
        // which is assigned 2131820940 earlier in this block.
        fund_details1_msg = 2131821157;
        gl_tooltip = 2131821170;
        hideCategory = 2131821179;
        info_with_proceed_btn = 2131821261;
        inprocees_paynow = 2131821265;
        lets_save_more = 2131822027;
        lumpsum1_msg = 2131822054;
        lumpsum2_msg = 2131822055;
        max_watchlist_count = 2131822113;
        mf_add_nominee_opt_in = 2131822119;
        mf_add_nominee_opt_in_EQ_MF = 2131822120;
        mf_add_nominee_opt_out = 2131822121;
        mf_additional_msg_cams = 2131822122;
        mf_nominee_message3 = 2131822130;
        mf_nominee_message4 = 2131822131;
        mf_nominee_message5 = 2131822132;
        mf_not_user = 2131822136;
        mf_report_no_data = 2131822146;
        min_amount = 2131822151;
        modify_order = 2131822164;
        more_scheme_watchlist_size = 2131822168;
        more_watchlist_size = 2131822169;
        // neo_landing1_msg is the only neo_ field set here. Its 2131822295 falls between the
        // literals neo_inflation_rate (2131822294) and neo_ledg1 (2131822296).
        neo_landing1_msg = 2131822295;
        noNetworkMessage = 2131822334;
        no_investment = 2131822339;
        no_sort_data = 2131822346;
        nominee_msg = 2131822354;
        nominee_opt_in_msg = 2131822356;
        nominee_opt_out_msg_mf_only = 2131822358;
        note_focused30 = 2131822365;
        note_tax_saver = 2131822367;
        note_thematic = 2131822368;
        note_wealth_builder = 2131822369;
        open_account_message = 2131822384;
        opt_in_or_out_msg = 2131822389;
        opt_out_download_form = 2131822390;
        order_change_the_amount_error_bank_mandate = 2131822399;
        order_your_sip_installment_amount_err = 2131822416;
        order_your_sip_installment_amount_err1 = 2131822417;
        payNowMsg = 2131822434;
        pf_hide_allocations = 2131822441;
        pf_hide_details = 2131822442;
        pf_hide_summary = 2131822443;
        pf_show_allocations = 2131822444;
        pf_show_details = 2131822445;
        pf_show_summary = 2131822446;
        pin_default_screen_text = 2131822449;
        pin_success_message = 2131822450;
        placeholder_amount_multiplier_error_message = 2131822457;
        placeholder_current_value = 2131822461;
        placeholder_current_value_percent = 2131822462;
        placeholder_folio_no = 2131822466;
        placeholder_min_amount_error_message = 2131822467;
        placeholder_nav_on_date = 2131822468;
        placeholder_percentage = 2131822470;
        placeholder_percentage2 = 2131822471;
        pocket_friendly_start = 2131822487;
        portfolio_neo1_msg = 2131822495;
        portfolio_summery_1_msg = 2131822498;
        portfolio_summery_2_msg = 2131822499;
        rejected_msg = 2131822555;
        remove_scheme_alert = 2131822556;
        rename_watch_list = 2131822557;
        rename_watchlist = 2131822558;
        report_detail1_msg = 2131822612;
        report_landing1_msg = 2131822614;
        research1_msg = 2131822622;
        research2_msg = 2131822623;
        returns_performance = 2131822631;
        returns_sip_for_month = 2131822632;
        returns_sip_performance = 2131822633;
        save_taxes = 2131822643;
        scheme_names_tooltip = 2131822645;
        scores_link = 2131822646;
        search1_msg = 2131822656;
        search_results1_msg = 2131822658;
        search_results2_msg = 2131822659;
        showCategory = 2131822688;
        signing_in = 2131822693;
        sipCancelReasonJson = 2131822697;
        sipCancelWebviewMessage = 2131822698;
        sip_due = 2131822700;
        speech_not_supported = 2131822715;
        // The str_ assignments give str_viewTag_card and str_viewTag_list the adjacent values
        // 2131822770 and 2131822771, directly after the literal str_term at 2131822769.
        str_detaildefault = 2131822752;
        str_headerlist = 2131822755;
        str_listcard = 2131822758;
        str_not_reg = 2131822759;
        str_performance_view = 2131822763;
        str_viewTag_card = 2131822770;
        str_viewTag_list = 2131822771;
        tel_instamf = 2131822796;
        tel_sharekhanapp = 2131822797;
        title_alert = 2131822833;
        tooltip_flexi_invest = 2131822873;
        tooltip_order_approx_value = 2131822875;
        tooltip_order_autosweep = 2131822876;
        tooltip_order_bankdetails = 2131822877;
        tooltip_order_bankmandate = 2131822878;
        tvGilt = 2131822952;
        tvLargecap = 2131822953;
        tvMidcap = 2131822954;
        tvMoneyMarket = 2131822955;
        tvTab_neofailedorder = 2131822957;
        tvTabneosuccessorder = 2131822958;
        tv_corpbond = 2131822959;
        tv_gold = 2131822960;
        tv_mfdashboard = 2131822961;
        tv_pageneo = 2131822962;
        txtCard = 2131822969;
        txtCurrentageRetageEqual = 2131822971;
        txtDiffRetirementdurationerr = 2131822974;
        txtEmptyerr = 2131822976;
        txtList = 2131822987;
        txtMaxCurrentageErr = 2131822990;
        txtMaxRetirementdurationerr = 2131822991;
        txtMaxRetirementdurationzeroerr = 2131822992;
        txtNameOfHolding = 2131822997;
        txtNameOfSector = 2131822998;
        txtPeriod_1M = 2131822999;
        txtPeriod_1Y = 2131823000;
        txtPeriod_3M = 2131823001;
        txtPeriod_3Y = 2131823002;
        txtPeriod_5Y = 2131823003;
        txtProjectionMsg = 2131823004;
        txtRetirementagedurationerr = 2131823007;
        txtRetirementdurationerr = 2131823008;
        txtTopTenHoldings = 2131823023;
        txtTopTenSectors = 2131823024;
        // The txt_ assignments below skip the values held by the literals declared above, such as
        // txt_havebeen_partiallyplaced at 2131823031. Every number in the class stays distinct.
        txt_continuetoinvest = 2131823027;
        txt_detailView = 2131823029;
        txt_focused_30_funds = 2131823030;
        txt_mfdashboard = 2131823034;
        txt_neo_ChildsMarriage = 2131823036;
        txt_neo_ChildsMarriageDuration = 2131823037;
        txt_neo_EmergencyFund = 2131823038;
        txt_neo_EmergencyFundDuration = 2131823039;
        txt_neo_Holiday = 2131823040;
        txt_neo_HolidayDuration = 2131823041;
        txt_neo_OtherGoals = 2131823042;
        txt_neo_OtherGoalsDuration = 2131823043;
        txt_neo_RetirementPlanning = 2131823044;
        txt_neo_Startbusiness = 2131823045;
        txt_neo_StartbusinessDuration = 2131823046;
        txt_neo_Takecareparents = 2131823047;
        txt_neo_TakecareparentsDuration = 2131823048;
        txt_neo_childeducation = 2131823049;
        txt_neo_childeducationDuration = 2131823050;
        txt_setnewgoal = 2131823054;
        txt_tax_saver_funds = 2131823055;
        txt_termsandcondition = 2131823056;
        txt_think_thematic_funds = 2131823057;
        txt_wealth_builder_funds = 2131823061;
        txtchildEducation = 2131823064;
        txtdurationerr = 2131823069;
        txtdurationzeroerr = 2131823070;
        txtemergencyfuture = 2131823071;
        txtemergencysafety = 2131823072;
        txterr_minimumlumpsumamount = 2131823073;
        txterr_minimumsipamount = 2131823074;
        txthistoryMsg = 2131823078;
        txtneoOrderSuccess = 2131823079;
        txtneoOrderSuccess2 = 2131823080;
        txtpostRetirement = 2131823084;
        txtpreRetirement = 2131823085;
        txtsuccessneo = 2131823087;
        unpin_default_screen_text = 2131823491;
        unpin_success_message = 2131823492;
        update_switch_redeem_cams_karvy = 2131823495;
        user_not_right = 2131823497;
        watchlist_not_exist = 2131823509;
        // withoutMandateMsg (2131823513) is the last and largest value assigned in this block.
        // Once this statement runs, every blank final in the class has its permanent value.
        withoutMandateMsg = 2131823513;
    }
}
