/*
 * Handles the finish signal from the queue's running worker. Message 0 removes the current worker
 * from the queue and starts the next, so workers run one at a time in list order.
 */
package ph.com.calmebex.updater;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class WorkerQueueHandler extends Handler {
    final WorkerThreadQueue owner;

    WorkerQueueHandler (WorkerThreadQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                owner.queue.remove(owner.current);

                owner.startNext();

                Log.d("WorkerThreadQueue", "onWorkerThreadFinish size:" + owner.queue.size() + " " + owner);
                break;
        }
    }
}
