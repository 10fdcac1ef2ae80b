// Stand-in for the Facebook SDK 3.x (sign-in service): the share dialog's callback types. No share
// dialog is ever shown here.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

	private FacebookDialog() {
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
	}
}
