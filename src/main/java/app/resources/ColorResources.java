/*
 * Maps color names to fixed int values for other code to read, with no methods and no state that
 * changes after class initialization. Most fields carry their value in the declaration and are
 * compile-time constants, while fourteen are blank finals filled in by the static block at the
 * end. Every value has the upper half 0x7f06, and the values rise strictly as the names rise in
 * Java String order, across both groups. Reading one of the fourteen blank finals from another
 * class forces this class to initialize first; reading a constant does not.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; with no methods, all it offers is the values below
 * and the static block that completes them.
 */
public final class ColorResources {
  /**
   * Smallest value in the class, 0x7f060009, and first name in String order; a new field keeps the
   * ordering only if its value lies between the values of its name neighbors.
   */
  public static final int abbey = 0x7f060009;
  /**
   * Fields like this one are constant variables, so javac copies the literal into each class that
   * reads them; after a value changes here, a class that uses it keeps the old number until that
   * class is recompiled.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000a;
  public static final int abc_background_cache_hint_selector_material_light = 0x7f06000b;
  public static final int abc_btn_colored_borderless_text_material = 0x7f06000c;
  public static final int abc_btn_colored_text_material = 0x7f06000d;
  public static final int abc_color_highlight_material = 0x7f06000e;
  public static final int abc_decor_view_status_guard = 0x7f06000f;
  public static final int abc_decor_view_status_guard_light = 0x7f060010;
  public static final int abc_hint_foreground_material_dark = 0x7f060011;
  public static final int abc_hint_foreground_material_light = 0x7f060012;
  public static final int abc_primary_text_disable_only_material_dark = 0x7f060013;
  public static final int abc_primary_text_disable_only_material_light = 0x7f060014;
  public static final int abc_primary_text_material_dark = 0x7f060015;
  public static final int abc_primary_text_material_light = 0x7f060016;
  public static final int abc_search_url_text = 0x7f060017;
  public static final int abc_search_url_text_normal = 0x7f060018;
  public static final int abc_search_url_text_pressed = 0x7f060019;
  public static final int abc_search_url_text_selected = 0x7f06001a;
  public static final int abc_secondary_text_material_dark = 0x7f06001b;
  public static final int abc_secondary_text_material_light = 0x7f06001c;
  public static final int abc_tint_btn_checkable = 0x7f06001d;
  public static final int abc_tint_default = 0x7f06001e;
  public static final int abc_tint_edittext = 0x7f06001f;
  public static final int abc_tint_seek_thumb = 0x7f060020;
  public static final int abc_tint_spinner = 0x7f060021;
  public static final int abc_tint_switch_track = 0x7f060022;
  /**
   * Its value 0x7f060023 has the same low 16 bits as ColorAttr.color (0x7f030023); only the upper
   * halves, 0x7f06 and 0x7f03, tell them apart, so comparisons must use the full int.
   */
  public static final int accent_material_dark = 0x7f060023;
  public static final int accent_material_light = 0x7f060024;
  /**
   * Values are sorted but not consecutive: accent_material_light is 0x7f060024 and alpha_blue is
   * 0x7f060026, so an id cannot be found by adding one to its neighbor's.
   */
  public static final int alpha_blue = 0x7f060026;
  public static final int alpha_gray = 0x7f060027;
  public static final int alpha_green = 0x7f060028;
  public static final int alpha_red = 0x7f060029;
  public static final int alpha_yellow = 0x7f06002a;
  public static final int alto = 0x7f06002b;
  /**
   * Blank final, assigned 0x7f06002c in the static block; it is not a compile-time constant, so it
   * cannot serve as a switch case label or an annotation element value.
   */
  public static final int aluminium;
  public static final int androidx_core_ripple_material_light = 0x7f06002d;
  public static final int androidx_core_secondary_text_default_material_light = 0x7f06002e;
  public static final int aqua = 0x7f06002f;
  public static final int background_floating_material_dark = 0x7f060030;
  public static final int background_floating_material_light = 0x7f060031;
  public static final int background_material_dark = 0x7f060032;
  public static final int background_material_light = 0x7f060033;
  /**
   * Blank final; 0x7f060035 keeps the order between background_material_light (0x7f060033) and
   * black1 (0x7f060036).
   */
  public static final int black;
  /**
   * In String order digits come before uppercase letters ('1' is 0x31, 'C' is 0x43), so black1 to
   * black3 take 0x7f060036 to 0x7f060038 before blackCobra gets 0x7f060039.
   */
  public static final int black1 = 0x7f060036;
  public static final int black2 = 0x7f060037;
  public static final int black3 = 0x7f060038;
  public static final int blackCobra;
  public static final int blackGray = 0x7f06003a;
  public static final int blackRussian;
  /**
   * blackRussian is 0x7f06003b and this field is 0x7f06003e, so two values between them match no
   * field in this class; code must not assume every value in the range has a name.
   */
  public static final int blk_ex_bse_color = 0x7f06003e;
  public static final int blk_ex_curr_color = 0x7f06003f;
  public static final int blk_ex_fno_color = 0x7f060040;
  public static final int blk_ex_nse_color = 0x7f060041;
  public static final int blue = 0x7f060042;
  public static final int blueRibbon = 0x7f060043;
  /**
   * Blank final, 0x7f060044, between blueRibbon (0x7f060043) and
   * bright_foreground_disabled_material_dark (0x7f060045).
   */
  public static final int bnp_green;
  public static final int bright_foreground_disabled_material_dark = 0x7f060045;
  public static final int bright_foreground_disabled_material_light = 0x7f060046;
  public static final int bright_foreground_inverse_material_dark = 0x7f060047;
  public static final int bright_foreground_inverse_material_light = 0x7f060048;
  public static final int bright_foreground_material_dark = 0x7f060049;
  public static final int bright_foreground_material_light = 0x7f06004a;
  public static final int button_material_dark = 0x7f060050;
  public static final int button_material_light = 0x7f060051;
  public static final int carbon = 0x7f060054;
  public static final int cardview_dark_background = 0x7f060055;
  public static final int cardview_light_background = 0x7f060056;
  public static final int cardview_shadow_end_color = 0x7f060057;
  public static final int cardview_shadow_start_color = 0x7f060058;
  public static final int charcoal = 0x7f060059;
  public static final int chartcandlered = 0x7f06005a;
  public static final int codGray = 0x7f06005d;
  public static final int colorAccent = 0x7f06005e;
  public static final int colorNEOChildEdu = 0x7f06005f;
  public static final int colorNEOChildMar = 0x7f060060;
  public static final int colorNEOEmergency = 0x7f060061;
  public static final int colorNEOHoliday = 0x7f060062;
  public static final int colorNEOOthrGoals = 0x7f060063;
  public static final int colorNEORetPlan = 0x7f060064;
  public static final int colorNEOStartBiz = 0x7f060065;
  public static final int colorNEOTakCarofPar = 0x7f060066;
  public static final int colorPrimary = 0x7f060067;
  public static final int colorPrimaryDark = 0x7f060068;
  public static final int comet1 = 0x7f060069;
  public static final int comet2 = 0x7f06006a;
  public static final int comet3 = 0x7f06006b;
  public static final int common_google_signin_btn_text_dark = 0x7f06006c;
  public static final int common_google_signin_btn_text_dark_default = 0x7f06006d;
  public static final int common_google_signin_btn_text_dark_disabled = 0x7f06006e;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f06006f;
  public static final int common_google_signin_btn_text_dark_pressed = 0x7f060070;
  public static final int common_google_signin_btn_text_light = 0x7f060071;
  public static final int common_google_signin_btn_text_light_default = 0x7f060072;
  public static final int common_google_signin_btn_text_light_disabled = 0x7f060073;
  public static final int common_google_signin_btn_text_light_focused = 0x7f060074;
  public static final int common_google_signin_btn_text_light_pressed = 0x7f060075;
  public static final int common_google_signin_btn_tint = 0x7f060076;
  public static final int daisy = 0x7f060078;
  public static final int darkGray = 0x7f060079;
  public static final int darkGreen = 0x7f06007a;
  /**
   * Order is by character code, not alphabetical without case: 'G' sorts before 'b', so darkGray
   * and darkGreen (0x7f060079, 0x7f06007a) come before darkblue (0x7f06007b).
   */
  public static final int darkblue = 0x7f06007b;
  public static final int dashboard_header_background_color = 0x7f06007c;
  public static final int deepskyblue = 0x7f06007d;
  public static final int design_bottom_navigation_shadow_color = 0x7f06007e;
  /**
   * The value jumps from 0x7f06007e to 0x7f060094 here, so the number of fields says nothing about
   * how wide the value range is.
   */
  public static final int design_default_color_primary = 0x7f060094;
  public static final int design_default_color_primary_dark = 0x7f060095;
  public static final int design_error = 0x7f06009a;
  public static final int design_fab_shadow_end_color = 0x7f06009b;
  public static final int design_fab_shadow_mid_color = 0x7f06009c;
  public static final int design_fab_shadow_start_color = 0x7f06009d;
  public static final int design_fab_stroke_end_inner_color = 0x7f06009e;
  public static final int design_fab_stroke_end_outer_color = 0x7f06009f;
  public static final int design_fab_stroke_top_inner_color = 0x7f0600a0;
  public static final int design_fab_stroke_top_outer_color = 0x7f0600a1;
  public static final int design_snackbar_background_color = 0x7f0600a3;
  public static final int dim_foreground_disabled_material_dark = 0x7f0600a4;
  public static final int dim_foreground_disabled_material_light = 0x7f0600a5;
  public static final int dim_foreground_material_dark = 0x7f0600a6;
  public static final int dim_foreground_material_light = 0x7f0600a7;
  public static final int dodgerBlue = 0x7f0600ab;
  public static final int ebonyClay = 0x7f0600b4;
  public static final int eclipse1 = 0x7f0600b5;
  /**
   * Blank final, 0x7f0600b6, between eclipse1 and eggPlant.
   */
  public static final int eclipse2;
  public static final int eggPlant = 0x7f0600b7;
  public static final int error_color_material_dark = 0x7f0600b8;
  public static final int error_color_material_light = 0x7f0600b9;
  public static final int ex_bse_color = 0x7f0600bb;
  public static final int ex_curr_color = 0x7f0600bc;
  public static final int ex_fno_color = 0x7f0600bd;
  public static final int ex_nse_color = 0x7f0600be;
  public static final int fabScreenBgAlphaThemeBlack = 0x7f0600bf;
  public static final int fabScreenBgAlphaThemeWhite = 0x7f0600c0;
  public static final int faded_green = 0x7f0600c3;
  public static final int feed_green = 0x7f0600c4;
  public static final int foreground_material_dark = 0x7f0600c5;
  public static final int foreground_material_light = 0x7f0600c6;
  public static final int gallery = 0x7f0600c7;
  public static final int geebung = 0x7f0600c8;
  /**
   * Blank final, 0x7f0600ca, one below gray2.
   */
  public static final int gray1;
  public static final int gray2 = 0x7f0600cb;
  public static final int gray3 = 0x7f0600cc;
  public static final int grayRowColor = 0x7f0600cd;
  public static final int greenFab = 0x7f0600ce;
  public static final int greyChateau = 0x7f0600cf;
  public static final int gridColor = 0x7f0600d1;
  public static final int highlighted_text_material_dark = 0x7f0600d2;
  public static final int highlighted_text_material_light = 0x7f0600d3;
  public static final int indiced1 = 0x7f0600da;
  public static final int indiced10 = 0x7f0600db;
  public static final int indiced11 = 0x7f0600dc;
  /**
   * String order puts indiced10 and indiced11 between indiced1 and indiced2, so indiced2 is
   * 0x7f0600dd, three above indiced1 (0x7f0600da); pick the field for a number by its name, never
   * by an offset from indiced1.
   */
  public static final int indiced2 = 0x7f0600dd;
  public static final int indiced3 = 0x7f0600de;
  public static final int indiced4 = 0x7f0600df;
  public static final int indiced5 = 0x7f0600e0;
  public static final int indiced6 = 0x7f0600e1;
  public static final int indiced7 = 0x7f0600e2;
  public static final int indiced8 = 0x7f0600e3;
  public static final int indiced9 = 0x7f0600e4;
  public static final int jewel = 0x7f0600e6;
  public static final int leap = 0x7f0600e7;
  public static final int lightGray = 0x7f0600e8;
  public static final int lightPink = 0x7f0600e9;
  public static final int lightPink1 = 0x7f0600ea;
  public static final int lightPink2 = 0x7f0600eb;
  public static final int lightningYellow = 0x7f0600ed;
  /**
   * In each Black/White pair the Black field comes first and the values sit one apart, since 'B'
   * sorts before 'W'; here 0x7f0600ee and 0x7f0600ef.
   */
  public static final int lumpGoNoteBgBlack = 0x7f0600ee;
  public static final int lumpGoNoteBgWhite = 0x7f0600ef;
  public static final int lumpGoNoteStrokeBlack = 0x7f0600f0;
  public static final int lumpGoNoteStrokeWhite = 0x7f0600f1;
  public static final int lumpGoTextBlack = 0x7f0600f2;
  public static final int lumpGoTextWhite = 0x7f0600f3;
  /**
   * Value jumps from 0x7f0600f3 to 0x7f06022f between lumpGoTextWhite and this field.
   */
  public static final int malibu = 0x7f06022f;
  public static final int mariner = 0x7f060230;
  public static final int marketwatchFabBackBlack = 0x7f060231;
  public static final int material_blue_grey_800 = 0x7f060232;
  public static final int material_blue_grey_900 = 0x7f060233;
  public static final int material_blue_grey_950 = 0x7f060234;
  public static final int material_deep_teal_200 = 0x7f060236;
  public static final int material_deep_teal_500 = 0x7f060237;
  public static final int material_grey_100 = 0x7f06027a;
  public static final int material_grey_300 = 0x7f06027b;
  public static final int material_grey_50 = 0x7f06027c;
  public static final int material_grey_600 = 0x7f06027d;
  public static final int material_grey_800 = 0x7f06027e;
  public static final int material_grey_850 = 0x7f06027f;
  public static final int material_grey_900 = 0x7f060280;
  public static final int mercury = 0x7f060296;
  public static final int mfdashic_dark = 0x7f060297;
  public static final int mfdashic_light = 0x7f060298;
  public static final int mountainMeadow = 0x7f060299;
  /**
   * Blank final, 0x7f06029a; it is a separate field from mountainMeadow (0x7f060299), not an
   * alias, and 'M' (0x4d) sorting before '_' (0x5f) fixes their order.
   */
  public static final int mountain_meadow;
  public static final int mtrl_btn_bg_color_selector = 0x7f06029b;
  public static final int mtrl_btn_ripple_color = 0x7f06029c;
  public static final int mtrl_btn_stroke_color_selector = 0x7f06029d;
  public static final int mtrl_btn_text_btn_ripple_color = 0x7f06029f;
  public static final int mtrl_btn_text_color_disabled = 0x7f0602a0;
  public static final int mtrl_btn_text_color_selector = 0x7f0602a1;
  public static final int mtrl_btn_transparent_bg_color = 0x7f0602a2;
  public static final int mtrl_chip_background_color = 0x7f0602a7;
  public static final int mtrl_chip_close_icon_tint = 0x7f0602a8;
  public static final int mtrl_chip_text_color = 0x7f0602aa;
  public static final int mtrl_fab_ripple_color = 0x7f0602b1;
  public static final int mtrl_scrim_color = 0x7f0602c2;
  public static final int mtrl_tabs_colored_ripple_color = 0x7f0602c3;
  public static final int mtrl_tabs_icon_color_selector = 0x7f0602c4;
  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0602c5;
  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0602c6;
  public static final int mtrl_tabs_ripple_color = 0x7f0602c7;
  public static final int mtrl_text_btn_text_color_selector = 0x7f0602c8;
  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0602c9;
  public static final int mtrl_textinput_disabled_color = 0x7f0602ca;
  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0602cb;
  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0602cd;
  public static final int navyBlue = 0x7f0602ce;
  public static final int nileBlue = 0x7f0602d0;
  public static final int notification_action_color_filter = 0x7f0602d1;
  public static final int notification_icon_bg_color = 0x7f0602d3;
  public static final int offWhite = 0x7f0602d5;
  /**
   * Blank final, 0x7f0602d6, one above offWhite.
   */
  public static final int offWhite2;
  public static final int oldGold = 0x7f0602d7;
  /**
   * Blank final, 0x7f0602db; oldGold is 0x7f0602d7, so three values between them match no field.
   */
  public static final int orange;
  public static final int orange3 = 0x7f0602dc;
  /**
   * A name that is a prefix sorts first, so orange3 (0x7f0602dc) precedes orange3alpha
   * (0x7f0602dd), which precedes orange4 (0x7f0602de).
   */
  public static final int orange3alpha = 0x7f0602dd;
  public static final int orange4 = 0x7f0602de;
  public static final int orange5 = 0x7f0602df;
  public static final int overlay_backgroundBlack = 0x7f0602e2;
  public static final int overlay_backgroundWhite = 0x7f0602e3;
  public static final int pink = 0x7f0602e8;
  public static final int pink1 = 0x7f0602e9;
  public static final int primary_dark_material_dark = 0x7f0602eb;
  public static final int primary_dark_material_light = 0x7f0602ec;
  public static final int primary_material_dark = 0x7f0602ed;
  public static final int primary_material_light = 0x7f0602ee;
  public static final int primary_text_default_material_dark = 0x7f0602ef;
  public static final int primary_text_default_material_light = 0x7f0602f0;
  public static final int primary_text_disabled_material_dark = 0x7f0602f1;
  public static final int primary_text_disabled_material_light = 0x7f0602f2;
  /**
   * Blank final, 0x7f0602f9; as the prefix of redTransparent (0x7f0602fa) it sorts just before it.
   */
  public static final int red;
  public static final int redTransparent = 0x7f0602fa;
  public static final int report_total_black = 0x7f0602fc;
  public static final int report_total_white = 0x7f0602fd;
  public static final int research_buy_color = 0x7f0602fe;
  public static final int research_indicator = 0x7f0602ff;
  public static final int research_sell_color = 0x7f060300;
  public static final int ripple_material_dark = 0x7f060304;
  public static final int ripple_material_light = 0x7f060305;
  public static final int seaGreen = 0x7f060306;
  public static final int seaGreenTransparent = 0x7f060307;
  public static final int secondary_text_default_material_dark = 0x7f060308;
  public static final int secondary_text_default_material_light = 0x7f060309;
  public static final int secondary_text_disabled_material_dark = 0x7f06030a;
  public static final int secondary_text_disabled_material_light = 0x7f06030b;
  /**
   * Blank final, 0x7f06030c, after secondary_text_disabled_material_light (0x7f06030b).
   */
  public static final int segment_control_title;
  public static final int shark = 0x7f06030e;
  public static final int silver = 0x7f06030f;
  public static final int strikePriceGridBackgroundWhite = 0x7f060313;
  public static final int switch_thumb_disabled_material_dark = 0x7f060315;
  public static final int switch_thumb_disabled_material_light = 0x7f060316;
  public static final int switch_thumb_material_dark = 0x7f060317;
  public static final int switch_thumb_material_light = 0x7f060318;
  public static final int switch_thumb_normal_material_dark = 0x7f060319;
  public static final int switch_thumb_normal_material_light = 0x7f06031a;
  public static final int tooltip_background_dark = 0x7f060324;
  public static final int tooltip_background_light = 0x7f060325;
  public static final int transparentBlue = 0x7f060326;
  public static final int trollyGrey = 0x7f060327;
  /**
   * Value jumps from 0x7f060327 to 0x7f06040a between trollyGrey and this field.
   */
  public static final int unsettled_pos = 0x7f06040a;
  public static final int white2 = 0x7f06040e;
  /**
   * Blank final, 0x7f06040f; white2 (0x7f06040e) comes before it because '2' sorts before 'C', and
   * whiteSmoke follows at 0x7f060410.
   */
  public static final int whiteColor;
  public static final int whiteSmoke;
  public static final int whiteSmoke2 = 0x7f060411;
  public static final int whiteSmoke3 = 0x7f060412;
  public static final int whiteTextColor = 0x7f060413;
  public static final int woodSmoke = 0x7f060415;
  public static final int yellow = 0x7f060416;
  /**
   * Largest value in the class, 0x7f060417, and last name in String order.
   */
  public static final int yellow_shade = 0x7f060417;

  static {
    // Runs once, when the class is first initialized; each blank final above must be assigned
    // exactly once here or the class does not compile, and since no assignment reads another
    // field, their order is free.
    aluminium = 0x7f06002c;
    black = 0x7f060035;
    blackCobra = 0x7f060039;
    blackRussian = 0x7f06003b;
    bnp_green = 0x7f060044;
    eclipse2 = 0x7f0600b6;
    gray1 = 0x7f0600ca;
    mountain_meadow = 0x7f06029a;
    offWhite2 = 0x7f0602d6;
    orange = 0x7f0602db;
    red = 0x7f0602f9;
    segment_control_title = 0x7f06030c;
    whiteColor = 0x7f06040f;
    // Assignments follow declaration order; a new blank final needs its own line here, with a
    // value that fits between its name neighbors.
    whiteSmoke = 0x7f060410;
  }
}
