/*
 * Lazily creates one shared DownloadQueue and hands that same instance to every caller.
 */
package ph.com.calmebex.updater;

/**
 * The process-wide queue that runs the downloads one at a time.
 */
public final class DownloadQueue extends WorkerThreadQueue {

	private static DownloadQueue queue;

	/**
	 * Synchronized so that two threads racing on first use cannot build two queues.
	 */
	public static synchronized WorkerThreadQueue getQueue() {
		if (queue == null) {
			queue = new DownloadQueue();
		}
		return queue;
	}
}
