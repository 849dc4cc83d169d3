package com.renvelor.home;

/**
 * Holds attribute-id arrays for custom view and theme styling, each paired with int constants
 * giving an attribute's position in its array. That is the indexing Context.obtainStyledAttributes
 * and TypedArray getters use. Arrays and indices must stay in step: reordering or inserting an
 * attribute shifts positions and requires renumbering that array's constants, or lookups read the
 * wrong attribute.
 */
public final class StyleableAttrs {
	// Styleable-Attributen für ButtonBarContainerTheme
	public static final int[] ButtonBarContainerTheme = {
        			R.attr.buttonBarStyle, R.attr.buttonBarButtonStyle
	};
	/**
	 * Index 1 is buttonBarButtonStyle and index 0 is buttonBarStyle, matching the array order even
	 * though the constants are declared in reverse.
	 */
	public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
	public static final int ButtonBarContainerTheme_buttonBarStyle = 0;

	
	// Styleable-Attributen für ProgressWheel
    public static final int[] ProgressWheel = {
            R.attr.text, R.attr.textColor, R.attr.textSize,
            R.attr.barColor, R.attr.rimColor, R.attr.rimWidth,
            R.attr.spinSpeed, R.attr.circleColor, R.attr.radius,
            R.attr.barWidth, R.attr.barLength
    };
    /**
     * ProgressWheel runs 0 to 10 in array order; for example, barLength at 10 is the eleventh and
     * last entry.
     */
    public static final int ProgressWheel_text=0;
    public static final int ProgressWheel_textColor=1;
    public static final int ProgressWheel_textSize=2;
    public static final int ProgressWheel_barColor=3;
    public static final int ProgressWheel_rimColor=4;
    public static final int ProgressWheel_rimWidth=5;
    public static final int ProgressWheel_spinSpeed=6;
    public static final int ProgressWheel_circleColor=7;
    public static final int ProgressWheel_radius=8;
    public static final int ProgressWheel_barWidth=9;
    public static final int ProgressWheel_barLength=10;

	
	// Styleable-Attributen für com_facebook_friend_picker_fragment
	public static final int[] com_facebook_friend_picker_fragment = {
			R.attr.multi_select
	};
	/**
	 * Single-entry array, so multi_select is at 0.
	 */
	public static final int com_facebook_friend_picker_fragment_multi_select = 0;
	

	// Styleable-Attributen für com_facebook_login_view
	public static final int[] com_facebook_login_view = {
			R.attr.confirm_logout, R.attr.fetch_user_info, R.attr.login_text, 
			R.attr.logout_text
	};
	/**
	 * Four entries, numbered 0 to 3 in declaration order.
	 */
	public static final int com_facebook_login_view_confirm_logout = 0;
	public static final int com_facebook_login_view_fetch_user_info = 1;
	public static final int com_facebook_login_view_login_text = 2;
	public static final int com_facebook_login_view_logout_text = 3;
	

	// Styleable-Attributen für com_facebook_picker_fragment
	public static final int[] com_facebook_picker_fragment = {
			R.attr.show_pictures, R.attr.extra_fields, R.attr.show_title_bar, 
			R.attr.title_text, R.attr.done_button_text, R.attr.title_bar_background, 
			R.attr.done_button_background
	};
	/**
	 * Seven entries; done_button_background at 6 is the last.
	 */
	public static final int com_facebook_picker_fragment_show_pictures = 0;
	public static final int com_facebook_picker_fragment_extra_fields = 1;
	public static final int com_facebook_picker_fragment_show_title_bar = 2;
	public static final int com_facebook_picker_fragment_title_text = 3;
	public static final int com_facebook_picker_fragment_done_button_text = 4;
	public static final int com_facebook_picker_fragment_title_bar_background = 5;
	public static final int com_facebook_picker_fragment_done_button_background = 6;
	

	// Styleable-Attributen für com_facebook_place_picker_fragment
	public static final int[] com_facebook_place_picker_fragment = {
			R.attr.radius_in_meters, R.attr.results_limit, R.attr.search_text, 
			R.attr.show_search_box
	};
	/**
	 * Four entries; show_search_box at 3 is the last.
	 */
	public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
	public static final int com_facebook_place_picker_fragment_results_limit = 1;
	public static final int com_facebook_place_picker_fragment_search_text = 2;
	public static final int com_facebook_place_picker_fragment_show_search_box = 3;
	

	// Styleable-Attributen für com_facebook_profile_picture_view
	public static final int[] com_facebook_profile_picture_view = {
			R.attr.preset_size, R.attr.is_cropped
	};
	/**
	 * Two entries; is_cropped at 1 matches the array's second element.
	 */
	public static final int com_facebook_profile_picture_view_preset_size = 0;
	public static final int com_facebook_profile_picture_view_is_cropped = 1;
}
