/*
 * Base thread whose subclasses do their work in doWork, after which run sends message 0 to the
 * handler given to setHandler; WorkerThreadQueue uses that message to advance. The handler passed
 * to the constructor is held softly and receives messages through postToHandler, which returns
 * false once that handler is gone.
 */
package ph.com.calmebex.updater;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public abstract class WorkerThread extends Thread {
    private boolean running = false;
    private SoftReference<Handler> handlerRef;
    private Handler handler;

    public WorkerThread () {
    }

    public WorkerThread(Handler handler) {
        this.handlerRef = new SoftReference<Handler>(handler);
    }

    /**
     * running stays true after the thread ends, so startNext skips a worker that has already been
     * started.
     */
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        doWork();
        // setHandler must have been called before start, or this line throws after doWork has
        // finished.
        handler.sendEmptyMessage(0);
    }

    public abstract void doWork();

    public final boolean isRunning() {
        return running;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final boolean postToHandler(Message msg) {
        Handler handler = (handlerRef != null) ? handlerRef.get() : null;
        return (handler != null) ? handler.sendMessage(msg) : false;
    }
}
