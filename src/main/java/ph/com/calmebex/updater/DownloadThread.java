/*
 * Downloads one update package to a file on a worker thread and reports each step to a Handler as
 * Messages whose obj is the UpdateItem. The what codes are 3 when the transfer starts, 2 for each
 * chunk with a percentage in arg1, 1 on success or when a matching file already exists, and 0 on
 * any exception. The file goes either to a path on shared storage or, with internalStorage, to a
 * bare name in the app's private files directory. The finished file must match the item's checksum
 * or it is deleted and the download counts as failed.
 */
package ph.com.calmebex.updater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class DownloadThread extends WorkerThread {
	/**
	 * Read once, when the class loads, from DebugApplication.debuggable; it only gates the Log.d
	 * calls.
	 */
	private static boolean debugEnabled = ph.com.calmebex.debug.DebugApplication.debuggable;

	private String url;
	private String filePath;
	private UpdateItem item;
	private String checksum;
	private Context context;
	/**
	 * Holds the exception from a failed doWork; it is set in the catch block just before the
	 * failure message is sent.
	 */
	private Exception error = null;
	private boolean internalStorage;

	public DownloadThread(Activity activity, Handler handler, String filePath, UpdateItem item, boolean internalStorage) {
		super(handler);
		this.url = item.downloadUrl;
		this.filePath = filePath;
		this.item = item;
		this.checksum = item.checksum;
		this.context = activity.getApplicationContext();
		this.internalStorage = internalStorage;
	}

	@Override
	public final void doWork() {
		FileOutputStream out = null;
		if (debugEnabled) Log.d("DownloadWorkerThread", "doWork() start");
		// The final result message is built up front so that every exit path below can set its
		// what code and post the same object.
		Message msg = Message.obtain();
		msg.obj = item;
		InputStream in = null;
		try {
			// The reuse check runs only for shared storage. Private files are always downloaded
			// again.
			if (!internalStorage) {
				if (debugEnabled) Log.d("DownloadWorkerThread", "creating file now " + filePath);
				File file = new File(filePath);
				file.getParentFile().mkdirs();
				// createNewFile returns false when the file already exists. A file whose checksum
				// does not match falls through and is overwritten by the download.
				boolean fileCreated = file.createNewFile();

				if (fileCreated) {
					if (debugEnabled) Log.d("DownloadWorkerThread", "file created");
				} else {
					// an existing file with a matching checksum needs no new download
					if (Utilities.md5Matches(filePath, checksum)) {
						if (debugEnabled) Log.d("DownloadWorkerThread", "file already exists");
						msg.what = 1;
						postToHandler(msg);
						// This early return skips the final postToHandler. The finally block still
						// runs, but both streams are still null there.
						return;
					}
				}
			}

			Message sMsg = Message.obtain();
			sMsg.what = 3;
			sMsg.obj = item;
			postToHandler(sMsg);
			if (debugEnabled) Log.d("DownloadWorkerThread", "start message sent. starting download of url: " + url);

			HttpGet request = new HttpGet();
			request.setURI(new URI(Uri.encode(url, ":/")));
			BasicHttpParams httpParams = new BasicHttpParams();
			// These are 30-second connect and read timeouts. A stall beyond either throws, which
			// ends in the what 0 message.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(request);
			// getContentLength is negative when the server sends no length. The progress line
			// below guards against that.
			long length = response.getEntity().getContentLength();
			in = response.getEntity().getContent();
			if (debugEnabled) Log.d("DownloadWorkerThread", "connected stream open");
			if (internalStorage) {
				// In this branch filePath is a plain file name that openFileOutput resolves inside
				// the app's files directory, not a full path.
				out = context.openFileOutput(filePath, Context.MODE_WORLD_READABLE);
			} else {
				out = new FileOutputStream(filePath);
			}
			if (debugEnabled) Log.d("DownloadWorkerThread", "connected output stream open");
			byte[] buf = new byte[4096];
			long data = 0;
			int len;
			if (debugEnabled) Log.d("DownloadWorkerThread", "connected starting download now | file size: " + length);
			while ((len = in.read(buf)) != -1) {
				data += len;
				out.write(buf, 0, len);
				sMsg = Message.obtain(null, 2);
				sMsg.obj = item;
				// The multiplication happens in long before the division, so precision is kept and
				// large files cannot overflow. For example, 50000 of 200000 bytes gives
				// 100*50000/200000 = 25.
				sMsg.arg1 = length > 0 ? (int) ((100 * data) / length) : 0; // no length, no percentage
				postToHandler(sMsg);
			}
			// Flushing before the checksum check makes sure every byte written is in the file when
			// it is read back. The stream itself is closed only in finally.
			out.flush();
			// The checksum needs a real path, so a private file name is first turned into its
			// absolute location with getFileStreamPath.
			String downloadedPath = internalStorage ? context.getFileStreamPath(filePath).getPath() : filePath;
			if (!Utilities.md5Matches(downloadedPath, checksum)) {
				if (internalStorage) {
					context.deleteFile(filePath);
				} else {
					new File(filePath).delete();
				}
				// The outer catch handles this exception like any network error: it stores the
				// error and sets what to 0.
				throw new IOException("Checksum of downloaded file does not match");
			}
			msg.what = 1;
			try {
				String packageName = item.packageName;
				// The action is the package name with the suffix appended and no separator, e.g.
				// "a.bUPDATER_DOWNLOAD_COMPLETE". Broadcast failures are swallowed, so the result
				// stays a success.
				Intent local = new Intent(context.getPackageName() + "UPDATER_DOWNLOAD_COMPLETE");
				local.putExtra("package_name", packageName);
				context.sendBroadcast(local);
			} catch (Exception e) {
				// Ignore.
			}
			if (debugEnabled) Log.d("DownloadWorkerThread", "doWork() download complete");
		} catch (Exception e) {
			if (debugEnabled) Log.d("DownloadWorkerThread", "Error downloading the file \n " + e);
			e.printStackTrace();
			error = e;
			msg.what = 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Posted only after both streams are closed, so the receiver of what 1 sees a complete
		// file.
		postToHandler(msg);
	}
}
