/*
 * Maps each name to a fixed int as a static final compile-time constant, with no run-time logic or
 * state. Because they are constant variables, the Java compiler copies each value into every class
 * that reads it, so changing a number here has no effect on callers until they are recompiled. The
 * same property lets any of these names be used as a case label in a switch. Values are not
 * contiguous and do not always follow declaration order, so code must name each constant rather
 * than derive one value from another by arithmetic.
 */
package app.resources2;

public final class ColorResources {

    public static final int abbey = 2131099657;
    /**
     * Here the _dark value is one below its _light partner (2131099658 against 2131099659). Treat
     * that as layout only and name both constants explicitly rather than computing one from the
     * other by adding or subtracting one.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099658;
    public static final int abc_background_cache_hint_selector_material_light = 2131099659;
    public static final int abc_btn_colored_borderless_text_material = 2131099660;
    public static final int abc_btn_colored_text_material = 2131099661;
    public static final int abc_color_highlight_material = 2131099662;
    public static final int abc_decor_view_status_guard = 2131099663;
    public static final int abc_decor_view_status_guard_light = 2131099664;
    public static final int abc_hint_foreground_material_dark = 2131099665;
    public static final int abc_hint_foreground_material_light = 2131099666;
    public static final int abc_primary_text_disable_only_material_dark = 2131099667;
    public static final int abc_primary_text_disable_only_material_light = 2131099668;
    public static final int abc_primary_text_material_dark = 2131099669;
    public static final int abc_primary_text_material_light = 2131099670;
    public static final int abc_search_url_text = 2131099671;
    public static final int abc_search_url_text_normal = 2131099672;
    public static final int abc_search_url_text_pressed = 2131099673;
    public static final int abc_search_url_text_selected = 2131099674;
    public static final int abc_secondary_text_material_dark = 2131099675;
    public static final int abc_secondary_text_material_light = 2131099676;
    public static final int abc_tint_btn_checkable = 2131099677;
    public static final int abc_tint_default = 2131099678;
    public static final int abc_tint_edittext = 2131099679;
    public static final int abc_tint_seek_thumb = 2131099680;
    public static final int abc_tint_spinner = 2131099681;
    public static final int abc_tint_switch_track = 2131099682;
    public static final int accent_material_dark = 2131099683;
    public static final int accent_material_light = 2131099684;
    public static final int alpha_blue = 2131099686;
    public static final int alpha_gray = 2131099687;
    public static final int alpha_green = 2131099688;
    public static final int alpha_red = 2131099689;
    public static final int alpha_yellow = 2131099690;
    public static final int alto = 2131099691;
    public static final int aluminium = 2131099692;
    public static final int androidx_core_ripple_material_light = 2131099693;
    public static final int androidx_core_secondary_text_default_material_light = 2131099694;
    public static final int aqua = 2131099695;
    public static final int background_floating_material_dark = 2131099696;
    public static final int background_floating_material_light = 2131099697;
    public static final int background_material_dark = 2131099698;
    public static final int background_material_light = 2131099699;
    public static final int black = 2131099701;
    public static final int black1 = 2131099702;
    public static final int black2 = 2131099703;
    public static final int black3 = 2131099704;
    public static final int blackCobra = 2131099705;
    public static final int blackGray = 2131099706;
    public static final int blackRussian = 2131099707;
    /**
     * The four blk_ex_ names share their suffixes with the four ex_ names further down, but the
     * two sets hold different values. These run from 2131099710 to 2131099713, while the ex_ ones
     * run from 2131099835 to 2131099838, so the prefix cannot be dropped without changing the
     * value.
     */
    public static final int blk_ex_bse_color = 2131099710;
    public static final int blk_ex_curr_color = 2131099711;
    public static final int blk_ex_fno_color = 2131099712;
    public static final int blk_ex_nse_color = 2131099713;
    public static final int blue = 2131099714;
    public static final int blueRibbon = 2131099715;
    public static final int bnp_green = 2131099716;
    public static final int bright_foreground_disabled_material_dark = 2131099717;
    public static final int bright_foreground_disabled_material_light = 2131099718;
    public static final int bright_foreground_inverse_material_dark = 2131099719;
    public static final int bright_foreground_inverse_material_light = 2131099720;
    public static final int bright_foreground_material_dark = 2131099721;
    public static final int bright_foreground_material_light = 2131099722;
    public static final int browser_actions_bg_grey = 2131099723;
    public static final int browser_actions_divider_color = 2131099724;
    public static final int browser_actions_text_color = 2131099725;
    public static final int browser_actions_title_color = 2131099726;
    public static final int button_material_dark = 2131099728;
    public static final int button_material_light = 2131099729;
    public static final int carbon = 2131099732;
    public static final int cardview_dark_background = 2131099733;
    public static final int cardview_light_background = 2131099734;
    public static final int cardview_shadow_end_color = 2131099735;
    public static final int cardview_shadow_start_color = 2131099736;
    public static final int charcoal = 2131099737;
    public static final int chartcandlered = 2131099738;
    public static final int codGray = 2131099741;
    public static final int colorAccent = 2131099742;
    public static final int colorNEOChildEdu = 2131099743;
    public static final int colorNEOChildMar = 2131099744;
    public static final int colorNEOEmergency = 2131099745;
    public static final int colorNEOHoliday = 2131099746;
    public static final int colorNEOOthrGoals = 2131099747;
    public static final int colorNEORetPlan = 2131099748;
    public static final int colorNEOStartBiz = 2131099749;
    public static final int colorNEOTakCarofPar = 2131099750;
    public static final int colorPrimary = 2131099751;
    public static final int colorPrimaryDark = 2131099752;
    public static final int comet1 = 2131099753;
    public static final int comet2 = 2131099754;
    public static final int comet3 = 2131099755;
    public static final int common_google_signin_btn_text_dark = 2131099756;
    public static final int common_google_signin_btn_text_dark_default = 2131099757;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099758;
    public static final int common_google_signin_btn_text_dark_focused = 2131099759;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099760;
    public static final int common_google_signin_btn_text_light = 2131099761;
    public static final int common_google_signin_btn_text_light_default = 2131099762;
    public static final int common_google_signin_btn_text_light_disabled = 2131099763;
    public static final int common_google_signin_btn_text_light_focused = 2131099764;
    public static final int common_google_signin_btn_text_light_pressed = 2131099765;
    public static final int common_google_signin_btn_tint = 2131099766;
    public static final int daisy = 2131099768;
    public static final int darkGray = 2131099769;
    public static final int darkGreen = 2131099770;
    public static final int darkblue = 2131099771;
    public static final int dashboard_header_background_color = 2131099772;
    public static final int deepskyblue = 2131099773;
    public static final int design_bottom_navigation_shadow_color = 2131099774;
    public static final int design_error = 2131099802;
    public static final int design_fab_shadow_end_color = 2131099803;
    public static final int design_fab_shadow_mid_color = 2131099804;
    public static final int design_fab_shadow_start_color = 2131099805;
    public static final int design_fab_stroke_end_inner_color = 2131099806;
    public static final int design_fab_stroke_end_outer_color = 2131099807;
    public static final int design_fab_stroke_top_inner_color = 2131099808;
    public static final int design_fab_stroke_top_outer_color = 2131099809;
    public static final int design_snackbar_background_color = 2131099811;
    /**
     * These two are declared after design_snackbar_background_color but hold lower values,
     * 2131099796 and 2131099797 against 2131099811. Declaration order here is not value order.
     */
    public static final int design_default_color_primary = 2131099796;
    public static final int design_default_color_primary_dark = 2131099797;
    public static final int dim_foreground_disabled_material_dark = 2131099812;
    public static final int dim_foreground_disabled_material_light = 2131099813;
    public static final int dim_foreground_material_dark = 2131099814;
    public static final int dim_foreground_material_light = 2131099815;
    public static final int dodgerBlue = 2131099819;
    public static final int ebonyClay = 2131099828;
    public static final int eclipse1 = 2131099829;
    public static final int eclipse2 = 2131099830;
    public static final int eggPlant = 2131099831;
    public static final int error_color_material_dark = 2131099832;
    public static final int error_color_material_light = 2131099833;
    /**
     * Each of these four has a blk_ex_ counterpart with the same suffix declared earlier; see the
     * note there on why the two sets are not interchangeable.
     */
    public static final int ex_bse_color = 2131099835;
    public static final int ex_curr_color = 2131099836;
    public static final int ex_fno_color = 2131099837;
    public static final int ex_nse_color = 2131099838;
    public static final int fabScreenBgAlphaThemeBlack = 2131099839;
    public static final int fabScreenBgAlphaThemeWhite = 2131099840;
    public static final int faded_green = 2131099843;
    public static final int feed_green = 2131099844;
    public static final int foreground_material_dark = 2131099845;
    public static final int foreground_material_light = 2131099846;
    public static final int gallery = 2131099847;
    public static final int geebung = 2131099848;
    public static final int gray1 = 2131099850;
    public static final int gray2 = 2131099851;
    public static final int gray3 = 2131099852;
    public static final int grayRowColor = 2131099853;
    public static final int greenFab = 2131099854;
    public static final int greyChateau = 2131099855;
    public static final int gridColor = 2131099857;
    public static final int highlighted_text_material_dark = 2131099858;
    public static final int highlighted_text_material_light = 2131099859;
    /**
     * The indiced names are numbered in the text order of the names, not by their numeric suffix.
     * indiced10 (2131099867) and indiced11 (2131099868) come right after indiced1, and indiced2 is
     * 2131099869, so indicedN is not indiced1 plus N minus one.
     */
    public static final int indiced1 = 2131099866;
    public static final int indiced10 = 2131099867;
    public static final int indiced11 = 2131099868;
    public static final int indiced2 = 2131099869;
    public static final int indiced3 = 2131099870;
    public static final int indiced4 = 2131099871;
    public static final int indiced5 = 2131099872;
    public static final int indiced6 = 2131099873;
    public static final int indiced7 = 2131099874;
    public static final int indiced8 = 2131099875;
    public static final int indiced9 = 2131099876;
    public static final int jewel = 2131099878;
    public static final int leap = 2131099879;
    public static final int lightGray = 2131099880;
    public static final int lightPink = 2131099881;
    public static final int lightPink1 = 2131099882;
    public static final int lightPink2 = 2131099883;
    public static final int lightningYellow = 2131099885;
    public static final int lumpGoNoteBgBlack = 2131099886;
    public static final int lumpGoNoteBgWhite = 2131099887;
    public static final int lumpGoNoteStrokeBlack = 2131099888;
    public static final int lumpGoNoteStrokeWhite = 2131099889;
    public static final int lumpGoTextBlack = 2131099890;
    public static final int lumpGoTextWhite = 2131099891;
    /**
     * Values jump here from 2131099891 for lumpGoTextWhite to 2131100207 for malibu, so
     * neighbouring names do not imply neighbouring values.
     */
    public static final int malibu = 2131100207;
    public static final int mariner = 2131100208;
    public static final int marketwatchFabBackBlack = 2131100209;
    public static final int material_blue_grey_800 = 2131100210;
    public static final int material_blue_grey_900 = 2131100211;
    public static final int material_blue_grey_950 = 2131100212;
    public static final int material_deep_teal_200 = 2131100214;
    public static final int material_deep_teal_500 = 2131100215;
    /**
     * material_grey_50 (2131100284) sits between _300 and _600, again following the text order of
     * the names rather than the numeric order of the suffix.
     */
    public static final int material_grey_100 = 2131100282;
    public static final int material_grey_300 = 2131100283;
    public static final int material_grey_50 = 2131100284;
    public static final int material_grey_600 = 2131100285;
    public static final int material_grey_800 = 2131100286;
    public static final int material_grey_850 = 2131100287;
    public static final int material_grey_900 = 2131100288;
    public static final int mercury = 2131100310;
    public static final int mfdashic_dark = 2131100311;
    public static final int mfdashic_light = 2131100312;
    /**
     * mountainMeadow and mountain_meadow are two separate constants with different values
     * (2131100313 and 2131100314). Swapping one spelling for the other changes which value a
     * caller receives.
     */
    public static final int mountainMeadow = 2131100313;
    public static final int mountain_meadow = 2131100314;
    public static final int mtrl_btn_bg_color_selector = 2131100315;
    public static final int mtrl_btn_ripple_color = 2131100316;
    public static final int mtrl_btn_stroke_color_selector = 2131100317;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100319;
    public static final int mtrl_btn_text_color_disabled = 2131100320;
    public static final int mtrl_btn_text_color_selector = 2131100321;
    public static final int mtrl_btn_transparent_bg_color = 2131100322;
    public static final int mtrl_chip_background_color = 2131100327;
    public static final int mtrl_chip_close_icon_tint = 2131100328;
    public static final int mtrl_chip_text_color = 2131100330;
    public static final int mtrl_fab_ripple_color = 2131100337;
    public static final int mtrl_scrim_color = 2131100354;
    public static final int mtrl_tabs_colored_ripple_color = 2131100355;
    public static final int mtrl_tabs_icon_color_selector = 2131100356;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100357;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100358;
    public static final int mtrl_tabs_ripple_color = 2131100359;
    public static final int mtrl_text_btn_text_color_selector = 2131100360;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100361;
    public static final int mtrl_textinput_disabled_color = 2131100362;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100363;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100365;
    public static final int navyBlue = 2131100366;
    public static final int nileBlue = 2131100368;
    public static final int notification_action_color_filter = 2131100369;
    public static final int notification_icon_bg_color = 2131100371;
    public static final int notification_material_background_media_default_color = 2131100372;
    public static final int offWhite = 2131100373;
    public static final int offWhite2 = 2131100374;
    public static final int oldGold = 2131100375;
    public static final int orange = 2131100379;
    public static final int orange3 = 2131100380;
    public static final int orange3alpha = 2131100381;
    public static final int orange4 = 2131100382;
    public static final int orange5 = 2131100383;
    public static final int overlay_backgroundBlack = 2131100386;
    public static final int overlay_backgroundWhite = 2131100387;
    public static final int pink = 2131100392;
    public static final int pink1 = 2131100393;
    public static final int primary_dark_material_dark = 2131100395;
    public static final int primary_dark_material_light = 2131100396;
    public static final int primary_material_dark = 2131100397;
    public static final int primary_material_light = 2131100398;
    public static final int primary_text_default_material_dark = 2131100399;
    public static final int primary_text_default_material_light = 2131100400;
    public static final int primary_text_disabled_material_dark = 2131100401;
    public static final int primary_text_disabled_material_light = 2131100402;
    public static final int red = 2131100409;
    public static final int redTransparent = 2131100410;
    public static final int report_total_black = 2131100412;
    public static final int report_total_white = 2131100413;
    public static final int research_buy_color = 2131100414;
    public static final int research_indicator = 2131100415;
    public static final int research_sell_color = 2131100416;
    public static final int ripple_material_dark = 2131100420;
    public static final int ripple_material_light = 2131100421;
    public static final int seaGreen = 2131100422;
    public static final int seaGreenTransparent = 2131100423;
    public static final int secondary_text_default_material_dark = 2131100424;
    public static final int secondary_text_default_material_light = 2131100425;
    public static final int secondary_text_disabled_material_dark = 2131100426;
    public static final int secondary_text_disabled_material_light = 2131100427;
    public static final int segment_control_title = 2131100428;
    public static final int shark = 2131100430;
    public static final int silver = 2131100431;
    public static final int strikePriceGridBackgroundWhite = 2131100435;
    public static final int switch_thumb_disabled_material_dark = 2131100437;
    public static final int switch_thumb_disabled_material_light = 2131100438;
    public static final int switch_thumb_material_dark = 2131100439;
    public static final int switch_thumb_material_light = 2131100440;
    public static final int switch_thumb_normal_material_dark = 2131100441;
    public static final int switch_thumb_normal_material_light = 2131100442;
    public static final int tooltip_background_dark = 2131100452;
    public static final int tooltip_background_light = 2131100453;
    public static final int transparentBlue = 2131100454;
    public static final int trollyGrey = 2131100455;

    public static final int unsettled_pos = 2131100682;
    public static final int white2 = 2131100686;
    public static final int whiteColor = 2131100687;
    public static final int whiteSmoke = 2131100688;
    public static final int whiteSmoke2 = 2131100689;
    public static final int whiteSmoke3 = 2131100690;
    public static final int whiteTextColor = 2131100691;
    public static final int woodSmoke = 2131100693;
    public static final int yellow = 2131100694;
    public static final int yellow_shade = 2131100695;

}
