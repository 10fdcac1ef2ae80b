/*
 * Receives messages from the bound UI through the service's Messenger and keeps the one shared
 * client Messenger. Message 1 stores msg.replyTo and answers it with 6, and message 2 clears it.
 * checkForUpdates later reads that field to send its result codes.
 */
package ph.com.calmebex.updater;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import ph.com.calmebex.debug.DebugLog;

final class ClientMessageHandler extends Handler
{

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: // register the client and confirm with message 6
				UpdaterService.client = msg.replyTo;
				Message message = Message.obtain(null, 6);
				try {
					UpdaterService.client.send(message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				DebugLog.debugLog("UpdaterService", "mClient is not null");
				break;
			case 2: // unregister the client
				UpdaterService.client = null;
				DebugLog.debugLog("UpdaterService", "mClient is null ");
				break;
		}
	}
}
