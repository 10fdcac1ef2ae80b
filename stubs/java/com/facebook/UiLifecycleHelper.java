// Stand-in for the Facebook SDK 3.x (sign-in service): follows an activity's lifecycle for the
// session. onCreate makes a new active session when there is none (or it is closed); while the
// activity is resumed the status callback hears the active session's changes.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		// savedInstanceState is ignored here, while the SDK restores a saved session from it.
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
	}

	/**
	 * Saves nothing here, while the SDK writes the active session into outState.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** No share dialog is ever started, so no result belongs to one. */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback facebookDialogCallback) {
	}
}
