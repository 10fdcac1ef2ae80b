/*
 * Runs WorkerThreads strictly one at a time. startNext starts the head of queue unless it is
 * already running, and the handler removes the head and calls startNext again when that worker
 * finishes.
 */
package ph.com.calmebex.updater;

import android.os.Handler;

import java.util.ArrayList;

public abstract class WorkerThreadQueue {
    ArrayList<WorkerThread> queue = new ArrayList<WorkerThread>();

    private Handler handler = new WorkerQueueHandler(this);

    WorkerThread current;

    /**
     * Has no effect on an empty queue or when the head is already running, so calling it while a
     * worker is busy starts nothing extra.
     */
    final void startNext() {
        if (queue.size() > 0) {
            current = queue.get(0);

            if (!current.isRunning()) {
                current.setHandler(handler);
                current.start();
            }
        }
    }

}
