/*
 * Runnable run on the UI thread that shows a loaded bitmap in its image view, or the default icon
 * when loading produced null.
 */
package ph.com.calmebex.updater;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDisplayer implements Runnable {
	

	final ImageLoader owner;
	Bitmap bitmap;
	ImageView view;

	public BitmapDisplayer(ImageLoader owner, Bitmap bitmap, ImageView view) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.view = view;
	}

	@Override
	public final void run() {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(Drawables.default_icon);
		}
	}
}
