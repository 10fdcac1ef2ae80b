/*
 * Holds the pending image requests. The stack is also the lock and wait/notify monitor shared by
 * the adapter and the loader thread.
 */
package ph.com.calmebex.updater;

import java.util.Stack;

final class LoadQueue {
		
		final ImageLoader owner;//parent ImageLoader
		Stack<LoadRequest> pending;

		LoadQueue(ImageLoader owner) {
			this.owner = owner;
			this.pending = new Stack<LoadRequest>();
		}
		
}
