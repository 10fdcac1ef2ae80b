/*
 * Carries the service, context and package manager into a new thread, so the blocking network
 * check in UpdaterService.checkForUpdates runs off the thread that called onStart.
 */
package ph.com.calmebex.updater;

import android.content.Context;
import android.content.pm.PackageManager;

final class UpdateCheckTask implements Runnable {
	final UpdaterService service;
	
	private final Context context;
	private final PackageManager packageManager;
	
	UpdateCheckTask(UpdaterService service, Context context, PackageManager pm) {
		this.service = service;
		
		this.context = context;
		this.packageManager = pm;
	}

	public final void run() {
		this.service.checkForUpdates(this.context, this.packageManager);
	}
}
