/*
 * Result callback for a Facebook share dialog that only logs, under the tag "Activity": the
 * exception text at error level on failure, and "Success!" at info level on completion. Neither
 * path touches the activity or the returned Bundle.
 */
package ph.com.gartevex.raincheck;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog.PendingCall;

final class FacebookDialogCallback implements com.facebook.widget.FacebookDialog.Callback {
    final ShareFBActivity activity;

    FacebookDialogCallback(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final PendingCall pendingCall, final Exception error, final Bundle data) {
        Log.e("Activity", String.format("Error: %s", error.toString()));
    }

    @Override
    public final void onComplete(final PendingCall pendingCall, final Bundle data) {
        Log.i("Activity", "Success!");
    }
}
