/*
 * Maps names to fixed int identifiers. There are 247 fields, spread from 2131361877 to 2131367805,
 * and every one sits below every value in the other three resource classes. Each is a compile-time
 * constant that javac copies into the classes reading it, so a changed value only takes effect in
 * recompiled callers. Declarations are sorted by name in character-code order, and values rise
 * strictly with that order. Position therefore predicts which of two fields is larger, but not the
 * gap between them.
 */
package app.resources;

/**
 * Since values rise strictly, no two fields here share a value. Any of these constants can
 * therefore serve as distinct case labels in one switch, because each is a constant expression.
 */
public final class ViewIds {
	/**
	 * This field starts a run of 33 consecutive values that ends with
	 * accessibility_custom_action_9 at 2131361909.
	 */
	public static final int accessibility_action_clickable_span = 2131361877;
	/**
	 * The numbered suffixes sort as text, not as numbers: _0, _1, _10 through _19, _2, _20 and so
	 * on. As a result, _0 plus n is not action n. For example, 2131361878 plus 2 gives 2131361880,
	 * which is _10, while _2 is 2131361890.
	 */
	public static final int accessibility_custom_action_0 = 2131361878;
	public static final int accessibility_custom_action_1 = 2131361879;
	public static final int accessibility_custom_action_10 = 2131361880;
	public static final int accessibility_custom_action_11 = 2131361881;
	public static final int accessibility_custom_action_12 = 2131361882;
	public static final int accessibility_custom_action_13 = 2131361883;
	public static final int accessibility_custom_action_14 = 2131361884;
	public static final int accessibility_custom_action_15 = 2131361885;
	public static final int accessibility_custom_action_16 = 2131361886;
	public static final int accessibility_custom_action_17 = 2131361887;
	public static final int accessibility_custom_action_18 = 2131361888;
	public static final int accessibility_custom_action_19 = 2131361889;
	/**
	 * _2 follows _19 (2131361889) rather than _1. It takes the next value in the run.
	 */
	public static final int accessibility_custom_action_2 = 2131361890;
	public static final int accessibility_custom_action_20 = 2131361891;
	public static final int accessibility_custom_action_21 = 2131361892;
	public static final int accessibility_custom_action_22 = 2131361893;
	public static final int accessibility_custom_action_23 = 2131361894;
	public static final int accessibility_custom_action_24 = 2131361895;
	public static final int accessibility_custom_action_25 = 2131361896;
	public static final int accessibility_custom_action_26 = 2131361897;
	public static final int accessibility_custom_action_27 = 2131361898;
	public static final int accessibility_custom_action_28 = 2131361899;
	public static final int accessibility_custom_action_29 = 2131361900;
	/**
	 * _3 is 2131361901. It is followed by _30 and _31, and only then by _4 at 2131361904.
	 */
	public static final int accessibility_custom_action_3 = 2131361901;
	public static final int accessibility_custom_action_30 = 2131361902;
	public static final int accessibility_custom_action_31 = 2131361903;
	public static final int accessibility_custom_action_4 = 2131361904;
	public static final int accessibility_custom_action_5 = 2131361905;
	public static final int accessibility_custom_action_6 = 2131361906;
	public static final int accessibility_custom_action_7 = 2131361907;
	public static final int accessibility_custom_action_8 = 2131361908;
	public static final int accessibility_custom_action_9 = 2131361909;
	/**
	 * The seven action_bar fields take consecutive values, 2131361921 to 2131361927. After them,
	 * the action_ names have gaps between their values.
	 */
	public static final int action_bar = 2131361921;
	public static final int action_bar_activity_content = 2131361922;
	public static final int action_bar_container = 2131361923;
	public static final int action_bar_root = 2131361924;
	public static final int action_bar_spinner = 2131361925;
	public static final int action_bar_subtitle = 2131361926;
	public static final int action_bar_title = 2131361927;
	public static final int action_container = 2131361929;
	public static final int action_context_bar = 2131361930;
	public static final int action_divider = 2131361932;
	public static final int action_image = 2131361936;
	/**
	 * action_market_status (2131361938), listview_market_status (2131363903),
	 * MenuResources.menu_market_status (2131623941) and StringResources.menu_market_status
	 * (2131822116) all differ. None of them can stand in for another.
	 */
	public static final int action_market_status = 2131361938;
	public static final int action_menu_divider = 2131361939;
	public static final int action_menu_presenter = 2131361940;
	public static final int action_mode_bar = 2131361941;
	public static final int action_mode_bar_stub = 2131361942;
	public static final int action_mode_close_button = 2131361943;
	public static final int action_notification = 2131361944;
	public static final int action_text = 2131361946;
	public static final int actions = 2131361947;
	public static final int activity_chooser_view_content = 2131361948;
	public static final int add = 2131361951;
	public static final int adjust_height = 2131361965;
	public static final int adjust_width = 2131361966;
	/**
	 * The value jumps from adjust_width at 2131361966 to 2131361978 here.
	 */
	public static final int alertTitle = 2131361978;
	public static final int async = 2131362032;
	public static final int auto = 2131362038;
	public static final int auto_center = 2131362046;
	public static final int blocking = 2131362107;
	public static final int bottom = 2131362123;
	public static final int btn_close = 2131362259;
	public static final int buttonContainer = 2131362299;
	public static final int buttonPanel = 2131362305;
	public static final int cancelBtn = 2131362353;
	public static final int center = 2131362401;
	public static final int checkbox = 2131362460;
	public static final int checked = 2131362467;
	public static final int chronometer = 2131362498;
	public static final int container = 2131362565;
	public static final int content = 2131362569;
	public static final int contentPanel = 2131362570;
	public static final int coordinator = 2131362575;
	public static final int custom = 2131362599;
	public static final int customPanel = 2131362603;
	public static final int dark = 2131362647;
	public static final int decor_content_parent = 2131362691;
	public static final int default_activity_button = 2131362694;
	/**
	 * The five design_ fields from design_bottom_sheet to design_navigation_view are consecutive,
	 * 2131362709 to 2131362713.
	 */
	public static final int design_bottom_sheet = 2131362709;
	public static final int design_menu_item_action_area = 2131362710;
	public static final int design_menu_item_action_area_stub = 2131362711;
	public static final int design_menu_item_text = 2131362712;
	public static final int design_navigation_view = 2131362713;
	public static final int edit_query = 2131362819;
	public static final int end = 2131362939;
	public static final int expand_activities_button = 2131362995;
	public static final int expanded_menu = 2131362998;
	public static final int fill = 2131363028;
	public static final int filled = 2131363032;
	public static final int fixed = 2131363058;
	public static final int forever = 2131363092;
	public static final int fragment_container_view_tag = 2131363097;
	public static final int ghost_view = 2131363138;
	public static final int group_divider = 2131363161;
	public static final int home = 2131363241;
	/**
	 * icon, icon_group and icon_only take 2131363275 to 2131363277. The shorter name comes first
	 * because it is a prefix of the others.
	 */
	public static final int icon = 2131363275;
	public static final int icon_group = 2131363276;
	public static final int icon_only = 2131363277;
	public static final int image = 2131363286;
	public static final int info = 2131363443;
	public static final int italic = 2131363496;
	public static final int item_touch_helper_previous_elevation = 2131363498;
	public static final int labeled = 2131363640;
	public static final int layout_title = 2131363797;
	public static final int left = 2131363835;
	public static final int light = 2131363844;
	/**
	 * line, line1 and line3 are consecutive, 2131363849 to 2131363851. linear follows three values
	 * later, at 2131363854.
	 */
	public static final int line = 2131363849;
	public static final int line1 = 2131363850;
	public static final int line3 = 2131363851;
	public static final int linear = 2131363854;
	/**
	 * An uppercase letter sorts before an underscore ('M' is 77, '_' is 95). That is why listMode,
	 * at 2131363880, precedes list_item, at 2131363897.
	 */
	public static final int listMode = 2131363880;
	public static final int list_item = 2131363897;
	public static final int listview_market_status = 2131363903;
	public static final int ltpContainer = 2131364438;
	/**
	 * mItem, at 2131364452, precedes masked, at 2131364487, because 'I' sorts before 'a' in
	 * character codes.
	 */
	public static final int mItem = 2131364452;
	public static final int masked = 2131364487;
	public static final int message = 2131364518;
	public static final int mini = 2131364533;
	public static final int msgTextView = 2131364570;
	/**
	 * The two mtrl_ fields are adjacent, at 2131364583 and 2131364584.
	 */
	public static final int mtrl_child_content_container = 2131364583;
	public static final int mtrl_internal_children_alpha_tag = 2131364584;
	public static final int multiply = 2131364597;
	public static final int navigation_header_container = 2131364617;
	public static final int none = 2131364664;
	public static final int normal = 2131364665;
	/**
	 * The three notification_ fields are consecutive, 2131364676 to 2131364678.
	 */
	public static final int notification_background = 2131364676;
	public static final int notification_main_column = 2131364677;
	public static final int notification_main_column_container = 2131364678;
	public static final int off = 2131364688;
	public static final int okBtn = 2131364696;
	public static final int on = 2131364698;
	public static final int outline = 2131364761;
	public static final int parallax = 2131364783;
	public static final int parentPanel = 2131364790;
	public static final int parent_matrix = 2131364793;
	public static final int pin = 2131364834;
	public static final int progress_circular = 2131364878;
	public static final int progress_horizontal = 2131364879;
	public static final int radio = 2131364915;
	public static final int rectangle = 2131365004;
	public static final int right = 2131365141;
	public static final int right_icon = 2131365146;
	public static final int right_side = 2131365147;
	public static final int save_non_transition_alpha = 2131365290;
	public static final int screen = 2131365307;
	/**
	 * scrollIndicatorDown, scrollIndicatorUp and scrollView take 2131365338 to 2131365340.
	 * scrollable comes after scrollView, at 2131365352, because 'V' sorts before 'a'.
	 */
	public static final int scrollIndicatorDown = 2131365338;
	public static final int scrollIndicatorUp = 2131365339;
	public static final int scrollView = 2131365340;
	public static final int scrollable = 2131365352;
	/**
	 * search_badge is 2131365362. The nine fields from search_bar to search_voice_btn are then
	 * consecutive, 2131365364 to 2131365372.
	 */
	public static final int search_badge = 2131365362;
	public static final int search_bar = 2131365364;
	public static final int search_button = 2131365365;
	public static final int search_close_btn = 2131365366;
	public static final int search_edit_frame = 2131365367;
	public static final int search_go_btn = 2131365368;
	public static final int search_mag_icon = 2131365369;
	public static final int search_plate = 2131365370;
	public static final int search_src_text = 2131365371;
	public static final int search_voice_btn = 2131365372;
	public static final int select_dialog_listview = 2131365391;
	public static final int selected = 2131365392;
	public static final int separatorNeo = 2131365404;
	public static final int shortcut = 2131365423;
	public static final int smart = 2131365455;
	public static final int snackbar_action = 2131365459;
	public static final int snackbar_text = 2131365460;
	public static final int spacer = 2131365475;
	public static final int special_effects_controller_view_tag = 2131365476;
	public static final int spinnerMainLayout = 2131365487;
	public static final int split_action_bar = 2131365506;
	/**
	 * The three src_ fields are consecutive, 2131365529 to 2131365531.
	 */
	public static final int src_atop = 2131365529;
	public static final int src_in = 2131365530;
	public static final int src_over = 2131365531;
	public static final int standard = 2131365533;
	public static final int start = 2131365535;
	public static final int stretch = 2131365559;
	public static final int submenuarrow = 2131365571;
	public static final int submit_area = 2131365574;
	public static final int tabMode = 2131365602;
	/**
	 * The thirteen tag_ fields, from here through tag_window_insets_animation_callback, are
	 * consecutive, 2131365616 to 2131365628.
	 */
	public static final int tag_accessibility_actions = 2131365616;
	public static final int tag_accessibility_clickable_spans = 2131365617;
	public static final int tag_accessibility_heading = 2131365618;
	public static final int tag_accessibility_pane_title = 2131365619;
	public static final int tag_on_apply_window_listener = 2131365620;
	public static final int tag_on_receive_content_listener = 2131365621;
	public static final int tag_on_receive_content_mime_types = 2131365622;
	public static final int tag_screen_reader_focusable = 2131365623;
	public static final int tag_state_description = 2131365624;
	public static final int tag_transition_group = 2131365625;
	public static final int tag_unhandled_key_event_manager = 2131365626;
	public static final int tag_unhandled_key_listeners = 2131365627;
	public static final int tag_window_insets_animation_callback = 2131365628;
	/**
	 * text is 2131365676 and text2 is 2131365678. These two fields are not adjacent in value.
	 */
	public static final int text = 2131365676;
	public static final int text2 = 2131365678;
	public static final int textSpacerNoButtons = 2131365724;
	public static final int textSpacerNoTitle = 2131365725;
	/**
	 * The three textinput_ fields are consecutive, 2131365827 to 2131365829.
	 */
	public static final int textinput_counter = 2131365827;
	public static final int textinput_error = 2131365828;
	public static final int textinput_helper_text = 2131365829;
	/**
	 * The textview_ fields rise from 2131365854 to 2131365868 with gaps. For example, index is
	 * 2131365857 and percent_change is 2131365864, so they cannot be reached from each other by
	 * fixed steps.
	 */
	public static final int textview_change = 2131365854;
	public static final int textview_date_time = 2131365855;
	public static final int textview_index = 2131365857;
	public static final int textview_ltp = 2131365858;
	public static final int textview_percent_change = 2131365864;
	public static final int textview_status = 2131365866;
	public static final int textview_status_label = 2131365867;
	public static final int textview_title = 2131365868;
	public static final int tickMark = 2131365876;
	public static final int time = 2131365904;
	public static final int title = 2131365908;
	public static final int titleDividerNoCustom = 2131365910;
	public static final int titleText = 2131365914;
	public static final int titleTextView = 2131365915;
	public static final int title_template = 2131365917;
	public static final int top = 2131365937;
	public static final int topPanel = 2131365939;
	public static final int touch_outside = 2131365946;
	/**
	 * The five transition_ fields are consecutive, 2131366021 to 2131366025.
	 */
	public static final int transition_current_scene = 2131366021;
	public static final int transition_layout_save = 2131366022;
	public static final int transition_position = 2131366023;
	public static final int transition_scene_layoutid_cache = 2131366024;
	public static final int transition_transform = 2131366025;
	public static final int tvContent = 2131366143;
	/**
	 * tvContent, at 2131366143, precedes tv_tab_neo because 'C' sorts before '_'. The five tv_tab_
	 * fields then run consecutively, from 2131366969 to 2131366973.
	 */
	public static final int tv_tab_neo = 2131366969;
	public static final int tv_tab_self_inv = 2131366970;
	public static final int tv_tab_self_inv_without_neo = 2131366971;
	public static final int tv_tab_summary = 2131366972;
	public static final int tv_tab_summary_without_neo = 2131366973;
	/**
	 * txtTitle and txtTitleNew are adjacent, at 2131367322 and 2131367323.
	 */
	public static final int txtTitle = 2131367322;
	public static final int txtTitleNew = 2131367323;
	public static final int unchecked = 2131367656;
	public static final int uniform = 2131367660;
	public static final int unlabeled = 2131367663;
	public static final int up = 2131367665;
	public static final int view = 2131367699;
	public static final int view_offset_helper = 2131367741;
	/**
	 * The four view_tree_ fields are consecutive, 2131367750 to 2131367753.
	 */
	public static final int view_tree_lifecycle_owner = 2131367750;
	public static final int view_tree_on_back_pressed_dispatcher_owner = 2131367751;
	public static final int view_tree_saved_state_registry_owner = 2131367752;
	public static final int view_tree_view_model_store_owner = 2131367753;
	public static final int visible = 2131367767;
	public static final int visible_removing_fragment_view_tag = 2131367768;
	public static final int webviewInvesttiger = 2131367788;
	public static final int wide = 2131367796;
	/**
	 * 2131367805 is the largest value in this class, 5928 above the first field's 2131361877.
	 */
	public static final int wrap_content = 2131367805;
}
