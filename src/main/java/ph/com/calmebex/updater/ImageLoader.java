/*
 * Loads list thumbnails off the UI thread with a memory cache and a disk cache. The adapter pushes
 * LoadRequests onto the queue's stack, and one background thread running LoaderRunnable pops them.
 * That thread calls loadBitmap, stores the result in bitmapCache and posts a BitmapDisplayer back
 * to the activity. The constructor creates the thread but does not start it; bindItem starts it on
 * the first cache miss.
 */
package ph.com.calmebex.updater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class ImageLoader {

	/**
	 * Maps url to bitmap. It is written by the loader thread after every load and read by
	 * bindItem. Default-icon fallbacks are stored too, so a url that failed is not requested again
	 * while this loader lives.
	 */
	HashMap<String, Bitmap> bitmapCache;
	Thread loaderThread;
	LoadQueue queue;
	private File cacheDir;
	private String logTag = "ImageManager";

	public ImageLoader(Context context) {
		this.bitmapCache = new HashMap<String, Bitmap>();
		this.loaderThread = new Thread(new LoaderRunnable(this));
		this.queue = new LoadQueue(this);
		// Set one step below normal priority so image work yields to the UI thread.
		this.loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		// When external storage is mounted, files are cached in a fixed subdirectory there.
		// Otherwise they go to the app's private cache directory.
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			this.cacheDir = new File(sdDir, "Acme/data/");
			Log.d(this.logTag, "got cache directory");
		} else {
			this.cacheDir = context.getCacheDir();
		}

		if (!this.cacheDir.exists()) this.cacheDir.mkdirs();
	}

	final Bitmap loadBitmap(Activity activity, String url) {

		// cache files are named after the hash of their url
		String filename = String.valueOf(url.hashCode());

		File f = new File(this.cacheDir, filename);

		// decodeFile returns null when the file is missing or does not decode, and null is what
		// sends control into the download branch.
		Bitmap bmp = BitmapFactory.decodeFile(f.getPath());
		if (bmp != null) {
			Log.d(this.logTag, "Thumbnail is in cache, is " + f.getPath());
		} else { //download
			try {
				Log.d(this.logTag, "image not in cache, downloading from:" + url);
				URL thumb_url = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) thumb_url.openConnection();
				InputStream is = conn.getInputStream();

				bmp = BitmapFactory.decodeStream(new BufferedInputStream(is));

				//write to file cache area
				FileOutputStream fos = null;
				Log.d(this.logTag, "image writing");
				try {
					fos = new FileOutputStream(f);
					// PNG is lossless, so the quality argument of 80 has no effect on the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
				} catch (Exception ex) {
					Log.e(this.logTag, "Write fail");
					ex.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						//Ignore.
					}
				}
				Log.d(this.logTag, "Download complete");
			} catch (Exception ex) {
				Log.e(this.logTag, "download error: IOException");
				ex.printStackTrace();
				// Any failure to open or read the url returns the default icon instead of null.
				// The caller then caches it under this url.
				bmp = BitmapFactory.decodeResource(activity.getResources(), Drawables.default_icon);
			}

		}
		return bmp;

	}

}
