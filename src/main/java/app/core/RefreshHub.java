/*
 * Broadcasts ResultController actions to all registered listeners. RefreshDispatcher forwards each
 * call to every listener while holding the hub's monitor, and RefreshRequest binds one action and
 * runs fixed sequences of those calls, ending with onFinished for refreshAll and refreshWith.
 */
package app.core;

import java.util.ArrayList;

@Deprecated
public abstract class RefreshHub extends ListenerBroadcaster<ResultController> {

	/**
	 * Connection that refreshAll hands to listeners, read from the enclosing hub at call time.
	 */
	public ResultItem connection;

	public final class SingleRefreshRequest extends RefreshRequest {
		public SingleRefreshRequest(ConnectionSearchController searchController) {
			// The qualified super call makes searchController the enclosing instance, so
			// RefreshHub.this in the inherited methods refers to it, not to this hub.
			searchController.super(ResultController.Action.REFRESH_SINGLE);
		}
	}

	public class RefreshRequest extends RefreshDispatcher {

		public final ResultController.Action refreshType;

		public RefreshRequest(ResultController.Action refreshType) {
			super();
			this.refreshType = refreshType;
		}

		public final void refresh() {
			perform(refreshType);
		}

		public final void refreshAll() {
			// Passes the hub's current connection to every listener first, then the plain action,
			// then onFinished.
			performWith(refreshType, RefreshHub.this.connection);
			perform(refreshType);
			onFinished();
		}

		public final void refreshWith(ResultItem connection, Connection item) {
			// Same order as refreshAll, with a given connection and item instead of the hub's
			// connection.
			performForItem(connection, item);
			perform(refreshType);
			onFinished();
		}
	}

	public class RefreshDispatcher extends
			ListenerBroadcaster<ResultController>.ForwardingListener implements
			ResultController {

		public RefreshDispatcher() {
			super();
		}

		@Override
		public final void performWith(ResultController.Action type,
				ResultItem connection) {
			synchronized (RefreshHub.this) {
				for (ResultController listener : (ArrayList<ResultController>) RefreshHub.this.listeners) {
					listener.performWith(type, connection);
				}
			}
		}

		@Override
		public final void cancel(ResultController.Action type) {
			synchronized (RefreshHub.this) {
				for (ResultController listener : (ArrayList<ResultController>) RefreshHub.this.listeners) {
					listener.cancel(type);
				}
			}
		}

		@Override
		public final void perform(ResultController.Action type) {
			synchronized (RefreshHub.this) {
				for (ResultController listener : (ArrayList<ResultController>) RefreshHub.this.listeners) {
					listener.perform(type);
				}
			}
		}

		@Override
		public final void performForItem(ResultItem connection, Connection item) {
			synchronized (RefreshHub.this) {
				// Over a copy: a listener may take itself off (ConnectionAboTracker's ReconnectListener does).
				for (ResultController listener : new ArrayList<ResultController>(RefreshHub.this.listeners)) {
					listener.performForItem(connection, item);
				}
			}
		}

	}

}
