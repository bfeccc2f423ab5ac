/*
 * Maps string names to fixed int identifiers, all between 2131820584 and 2131823492, above every
 * value in the other three resource classes. As compile-time constants, the values are copied into
 * each reading class when that class is compiled, so a changed value reaches only callers that are
 * recompiled. Fields are sorted by name in character-code order, and values rise strictly with
 * that order. Related prefixes form consecutive runs, while the runs are separated by gaps.
 */
package app.resources;

/**
 * The name menu_market_status also exists in MenuResources, with a different value. Importing both
 * fields statically makes the simple name ambiguous wherever it is used, so qualify it with the
 * class.
 */
public final class StringResources {
	/**
	 * The abc_ fields from here to abc_toolbar_collapse_description form 27 consecutive values,
	 * 2131820584 to 2131820610. Because they are consecutive, each one is the previous value plus
	 * one.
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
	 * The values jump from 2131820610 to 2131820662 here. apiTamperingMessage, app_name and
	 * appbar_scrolling_view_behavior then take three consecutive values, 662 to 664, in that name
	 * order.
	 */
	public static final int apiTamperingMessage = 2131820662;
	public static final int app_name = 2131820663;
	public static final int appbar_scrolling_view_behavior = 2131820664;
	public static final int bottom_sheet_behavior = 2131820735;
	/**
	 * These two fields are not adjacent in value: content_description is 2131820795 and pattern is
	 * 2131820797. Stepping from one to the other by one would land on neither.
	 */
	public static final int character_counter_content_description = 2131820795;
	public static final int character_counter_pattern = 2131820797;
	/**
	 * The common_ fields from here through common_signin_button_text_long form 18 consecutive
	 * values, 2131820856 to 2131820873. Capital letters sort before lowercase ones, so the order
	 * follows character codes rather than dictionary order.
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
	/**
	 * The two fab_transformation_ fields sit together at 2131821107 and 2131821108, far above the
	 * common_ run. Their neighbours on either side are not adjacent in value.
	 */
	public static final int fab_transformation_scrim_behavior = 2131821107;
	public static final int fab_transformation_sheet_behavior = 2131821108;
	public static final int hide_bottom_view_on_scroll_behavior = 2131821180;
	/**
	 * This value, 2131822116, is a string identifier. MenuResources.menu_market_status is
	 * 2131623941. The two are not interchangeable, even though they share a name.
	 */
	public static final int menu_market_status = 2131822116;
	public static final int mtrl_chip_close_icon_content_description = 2131822181;
	public static final int noNetworkMessage = 2131822334;
	/**
	 * password_toggle_content_description at 2131822429 and the four path_password_ fields that
	 * follow take five consecutive values, ending at 2131822433.
	 */
	public static final int password_toggle_content_description = 2131822429;
	public static final int path_password_eye = 2131822430;
	public static final int path_password_eye_mask_strike_through = 2131822431;
	public static final int path_password_eye_mask_visible = 2131822432;
	public static final int path_password_strike_through = 2131822433;
	/**
	 * The pin_ pair sits at 2131822449 and 2131822450. The unpin_ pair with the same suffixes
	 * comes last in the class, at 2131823491 and 2131823492, because u sorts after p.
	 */
	public static final int pin_default_screen_text = 2131822449;
	public static final int pin_success_message = 2131822450;
	public static final int please_wait = 2131822478;
	public static final int search_menu_title = 2131822657;
	public static final int signing_in = 2131822693;
	public static final int status_bar_notification_info_overflow = 2131822733;
	public static final int unpin_default_screen_text = 2131823491;
	/**
	 * 2131823492 is the largest string identifier here.
	 */
	public static final int unpin_success_message = 2131823492;
}
