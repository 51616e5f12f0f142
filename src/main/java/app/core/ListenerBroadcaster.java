/*
 * Keeps a list of ResultCallback3 listeners and fans out error, cancel and finish events to all of
 * them through the inner ForwardingListener. Adding, removing and dispatching all lock the
 * broadcaster instance, so a list change waits until a running dispatch ends.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ListenerBroadcaster<C extends ResultCallback3> {
	public ArrayList listeners = new ArrayList();
	public TaskRunner parent;

	public final synchronized void addListener(C listener){
		this.listeners.add(listener);
	}

	public final synchronized void removeListener(NoOpListener listener){
		this.listeners.remove(listener);
	}

	public interface StatusCallback{

		void onStatus(CacheMode mStatus, String info);
	}
	public enum CacheMode{
		OFF, STORE, LOAD
	}
	public class ForwardingListener implements ResultCallback3{

		@Override
		public final void onError(RequestError error) {
			synchronized (ListenerBroadcaster.this) {
				// Callbacks run with the lock held and the iterator live, so a listener must not
				// add or remove listeners from inside a callback.
				Iterator it = ListenerBroadcaster.this.listeners.iterator();
				while (it.hasNext()) {
					((ResultCallback3) it.next()).onError(error);
				}
			}
		}

		@Override
		public final void onCancel() {
			synchronized (ListenerBroadcaster.this) {
				Iterator it = ListenerBroadcaster.this.listeners.iterator();
				while (it.hasNext()) {
					((ResultCallback3) it.next()).onCancel();
				}
			}
		}

		@Override
		public final void onFinished() {
			synchronized (ListenerBroadcaster.this) {
				Iterator it = ListenerBroadcaster.this.listeners.iterator();
				while (it.hasNext()) {
					((ResultCallback3) it.next()).onFinished();
				}
			}
		}
	}
}
