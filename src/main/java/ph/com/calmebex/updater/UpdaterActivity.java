/*
 * Binds to UpdaterService in onCreate and talks to it through Messengers, with replies routed to
 * UpdaterHandler through replyMessenger. When the extra asks for the updated view, the loading
 * layout is swapped for the updated one and no binding happens. In onDestroy, message 2 is sent
 * with the reply messenger before the activity unbinds. currentActivity is set only between
 * onResume and onPause.
 */
package ph.com.calmebex.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

/**
 * Checks for updates through UpdaterService while the loading animation runs, then shows
 * "up to date", an error dialog or the update list.
 */
public class UpdaterActivity extends Activity {

	Messenger serviceMessenger = null; // set while bound to the service
	Messenger replyMessenger; // receives the service's answers
	Activity currentActivity = null; // this activity while it is in front

	private UpdaterServiceConnection connection = new UpdaterServiceConnection(this);
	private boolean bound = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.loading);
		// Created before binding because onDestroy sends it as replyTo.
		replyMessenger = new Messenger(new UpdaterHandler(this, getBaseContext()));

		// the list comes back here once everything is installed
		if (getIntent().getBooleanExtra("SHOW UPDATED", false)) {
			findViewById(Ids.loadingRL).setVisibility(View.GONE);
			findViewById(Ids.updatedRL).setVisibility(View.VISIBLE);
		} else {
			// bound records whether bindService succeeded; onDestroy unbinds only then, since
			// unbinding a connection that was never bound throws IllegalArgumentException.
			bound = bindService(new Intent(this, UpdaterService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause, so a null value means the screen is not in front.
		currentActivity = null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Dialog id 1 builds a dialog that cannot be cancelled; its OK button is handled by
		// FinishOnClickListener.
		case 1:
			return new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(getString(Strings.title_error))
					.setMessage(getString(Strings.description_update_check_error))
					.setPositiveButton("OK", new FinishOnClickListener(this))
					.setIcon(android.R.drawable.ic_dialog_alert).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bound) {
			// serviceMessenger can still be null if the activity is destroyed before the
			// connection is up; in that case only the unbind happens.
			if (serviceMessenger != null) {
				try {
					Message msg = Message.obtain(null, 2);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					// A send failure is only logged, so the unbind below still runs.
					e.printStackTrace();
				}
			}
			unbindService(connection);
			bound = false;
		}
	}
}
