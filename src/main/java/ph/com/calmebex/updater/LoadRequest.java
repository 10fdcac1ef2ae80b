/*
 * One pending image load: the url to fetch and the image view that asked for it.
 */
package ph.com.calmebex.updater;

import android.widget.ImageView;

final class LoadRequest {
	
	final ImageLoader owner;

	public String url;
	public ImageView view;

	public LoadRequest(ImageLoader owner, String url, ImageView view) {
		this.owner = owner;
		this.url = url;
		this.view = view;
	}
}
