/*
 * Dialog cancel listener that stops the FbPostTask it was built with, allowing its running thread
 * to be interrupted, and logs whether the cancel took. With a null task, cancelling the dialog
 * does nothing.
 */
package ph.com.gartevex.raincheck;

import android.content.DialogInterface;
import android.util.Log;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ShareFBActivity activity;
    private final FbPostTask task;

    TaskCancelListener(final ShareFBActivity activity, final FbPostTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (task != null) {
            task.cancel(true);
            Log.d(MainActivity.logTag, "Task cancelled? " + task.isCancelled());
        }
    }
}
