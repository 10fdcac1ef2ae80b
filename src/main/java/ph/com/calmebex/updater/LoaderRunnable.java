/*
 * The image loader thread's body. It sleeps on the pending stack until the adapter pushes and
 * notifies, then pops the newest request, loads it through loadBitmap and caches the result. It
 * posts the bitmap to the UI thread only when the view still waits for that url.
 */
package ph.com.calmebex.updater;

import android.app.Activity;
import android.graphics.Bitmap;

final class LoaderRunnable implements Runnable {

	final ImageLoader owner;

	LoaderRunnable(ImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				// The size is checked both outside and inside the lock, so the thread waits only
				// if the stack is still empty once it holds the monitor.
				if (this.owner.queue.pending.size() == 0) {
					synchronized (this.owner.queue.pending) {
						if (this.owner.queue.pending.size() == 0) this.owner.queue.pending.wait();
					}
				}

				// This second check is needed because wait can return with nothing to pop, for
				// example after bindItem removed the requests.
				if (this.owner.queue.pending.size() != 0) {
					LoadRequest request;
					synchronized (this.owner.queue.pending) {
						// Popping takes the most recently pushed request first, so the rows bound
						// last, usually the visible ones, load first.
						request = this.owner.queue.pending.pop();
					}

					Bitmap bmp = this.owner.loadBitmap((Activity) request.view.getContext(), request.url);
					// The result is cached even when the view has moved on, so a later bind of
					// this url finds it without queueing.
					this.owner.bitmapCache.put(request.url, bmp);

					Object objTag = request.view.getTag();

					// only show the bitmap if the view still waits for this url
					if (objTag != null && ((String) objTag).equals(request.url)) {
						BitmapDisplayer bmpDisplay = new BitmapDisplayer(this.owner, bmp, request.view);
						((Activity) request.view.getContext()).runOnUiThread(bmpDisplay);
					}
				}

				// An interrupt raised during wait ends the loop through the catch below. One
				// raised while loading is seen here; interrupted() clears the flag as it reads it.
				if (Thread.interrupted()) {
					break;
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
