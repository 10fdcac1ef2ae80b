/*
 * Aliases of generated string resource ids used by the updater screens. Each value is read from
 * R.string, so the aliases follow resource regeneration. The shown code fetches none of the texts;
 * it only passes these ids on, for example to setText.
 */
package ph.com.calmebex.updater;

public final class Strings {

	public final static int updateractivity_header = R.string.updateractivity_header;
	public final static int updateractivity_componentsheader = R.string.updateractivity_componentsheader;
	public final static int updateritem_downloaded = R.string.updateritem_downloaded;
	public final static int updateritem_updated = R.string.updateritem_updated;

	public final static int update_button = R.string.update_button;
	public final static int check_for_updates = R.string.check_for_updates;
	public final static int description_update_check_error = R.string.description_update_check_error;
	public final static int title_attention = R.string.title_attention;
	public final static int title_error = R.string.title_error;
	public final static int description_no_sdcard_error = R.string.description_no_sdcard_error;
	public final static int description_memory_low_error = R.string.description_memory_low_error;
	public final static int description_apps_not_white_listed = R.string.description_apps_not_white_listed;
	public final static int updated_line_one = R.string.updated_line_one;
	public final static int updated_line_two = R.string.updated_line_two;
	public final static int updated_line_three = R.string.updated_line_three;
	public final static int updated_line_four = R.string.updated_line_four;
	public final static int deselect_all = R.string.deselect_all;
	public final static int select_all = R.string.select_all;

	/**
	 * bindItem puts item_updated and item_downloaded into the size field, replacing the megabyte
	 * figure for rows that are installed or already downloaded.
	 */
	public final static int item_downloaded = R.string.item_downloaded;
	public final static int item_updated = R.string.item_updated;
	public final static int download_failed = R.string.download_failed;
	public final static int app_name = R.string.app_name;

}
