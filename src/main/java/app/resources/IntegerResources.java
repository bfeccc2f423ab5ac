/*
 * Maps integer resource names to fixed int identifiers, rising in name order from 2131427328 to
 * 2131427376. None of these values equals any value in the other three resource classes. Each
 * field is a compile-time constant, so javac copies its value into every class that reads it.
 */
package app.resources;

public final class IntegerResources {
	public static final int abc_config_activityDefaultDur = 2131427328;
	public static final int abc_config_activityShortDur = 2131427329;
	public static final int app_bar_elevation_anim_duration = 2131427330;
	public static final int bottom_sheet_slide_duration = 2131427331;
	public static final int cancel_button_image_alpha = 2131427332;
	public static final int config_tooltipAnimTime = 2131427333;
	public static final int design_snackbar_text_max_lines = 2131427334;
	public static final int design_tab_indicator_anim_duration_ms = 2131427335;
	public static final int google_play_services_version = 2131427336;
	public static final int hide_password_duration = 2131427337;
	/**
	 * The first ten fields hold consecutive values, 2131427328 to 2131427337. From here the values
	 * jump, ending in 361, 362, 368, 369, and then 373 to 376. So no field can be found by adding
	 * an offset to another.
	 */
	public static final int mtrl_btn_anim_delay_ms = 2131427361;
	public static final int mtrl_btn_anim_duration_ms = 2131427362;
	public static final int mtrl_chip_anim_duration = 2131427368;
	public static final int mtrl_tab_indicator_anim_duration_ms = 2131427369;
	public static final int show_password_duration = 2131427373;
	public static final int simpletooltip_animation_duration = 2131427374;
	public static final int simpletooltip_overlay_alpha = 2131427375;
	public static final int status_bar_notification_info_maxnum = 2131427376;
}
