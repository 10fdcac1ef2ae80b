/*
 * Binds UpdaterActivity to the updater service through Messengers. On connect it stores a
 * Messenger for the service on the activity and at once sends message code 1, which carries the
 * activity's reply Messenger so the service can answer. On disconnect it clears the stored
 * Messenger.
 */
package ph.com.calmebex.updater;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class UpdaterServiceConnection implements ServiceConnection {

	final UpdaterActivity activity;

	UpdaterServiceConnection(final UpdaterActivity updaterActivity) {
		activity = updaterActivity;
	}

	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		try {
			// The message has no target Handler, since it is delivered through serviceMessenger.
			Message msg = Message.obtain(null, 1);
			// replyTo must be set before send, or the service has no channel for its replies.
			msg.replyTo = activity.replyMessenger;
			activity.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public final void onServiceDisconnected(ComponentName className) {
		activity.serviceMessenger = null;
	}
}
