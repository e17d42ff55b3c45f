package unnamed;

import com.dorrarex.kts.R;

/**
 * Resource tables of the main window's components, indexed by the component's position on the
 * screen (0 anti-virus, 1 anti-theft, 2 anti-phishing) and by ScreenSizeClass.
 */
public final class ResourceTables {

	/**
	 * Component icons by state (0 protected, 1 warning, 2 off / alarm, 3 free edition all scanned,
	 * 4 free edition with applications to scan), then by component.
	 */
	public static final int[][] statusIcons = {
			{R.drawable.main_av_status_ok, R.drawable.main_at_status_ok, R.drawable.main_ap_status_ok},
			{R.drawable.main_av_status_warning, R.drawable.main_at_status_warning, R.drawable.main_ap_status_warning},
			{R.drawable.main_av_status_alarm, R.drawable.main_at_status_alarm, R.drawable.main_ap_status_alarm},
			{R.drawable.main_av_status_free, R.drawable.main_at_status_ok, R.drawable.main_ap_status_ok},
			{R.drawable.main_av_status_free_warning, R.drawable.main_at_status_warning, R.drawable.main_ap_status_warning}};

	/** Width in pixels of a component's icon holder, by screen class. */
	public static final int[] panelHeights = {100, 100, 140, 140};

	/** Component names of the full edition. */
	public static final int[] topComponentNames = {
			R.string.str_main_menu_av_title, R.string.str_main_menu_at_title, R.string.str_main_menu_ap_title};

	/** Component names of the free edition. */
	public static final int[] freeComponentNames = {
			R.string.str_main_menu_av_free_title, R.string.str_main_menu_at_title, R.string.str_main_menu_ap_title};

	/** Background selectors of the component panels, by component, then by screen class. */
	public static final int[][] mainWindowItemSelectors = {
			{R.drawable.main_av_panel_selector, R.drawable.main_av_panel_selector,
					R.drawable.main_av_panel_selector_large, R.drawable.main_av_panel_selector_large},
			{R.drawable.main_at_panel_selector, R.drawable.main_at_panel_selector,
					R.drawable.main_at_panel_selector_large, R.drawable.main_at_panel_selector_large},
			{R.drawable.main_ap_panel_selector, R.drawable.main_ap_panel_selector,
					R.drawable.main_ap_panel_selector_large, R.drawable.main_ap_panel_selector_large}};

	private ResourceTables() {
	}
}
