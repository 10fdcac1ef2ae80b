/*
 * Aliases of generated layout ids, such as the update_item row that UpdateListAdapter inflates.
 */
package ph.com.calmebex.updater;

public final class Layouts {
	
	public final static int sample = R.layout.sample;
	public final static int update_item = R.layout.update_item;
	public final static int download_list = R.layout.download_list;
	public final static int loading = R.layout.loading;
}
