/*
 * Finds a fresh copy of a stored connection, taken either from a push subscription or from
 * reminder settings, and reports it to a Callback. start builds a search controller for the stored
 * request parameters. If the connection can be rebuilt, ReconnectListener waits for that result;
 * otherwise, or after a rebuild error, SearchListener reruns the search and picks the candidate
 * whose key equals the checksum. Both listeners are added to and removed from the controller's
 * listener list while holding the controller's lock. Call start before expecting any callback;
 * cancel affects only the controller made by the latest start.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.utils.HafaslibUtils;

public final class ConnectionAboTracker {

   /**
    * For a subscription this is compared against candidates' share URLs; for settings it is the
    * source's fare key and is compared against fare keys. Null or empty turns off the checksum
    * search.
    */
   public final String checksum;
   public final ConnectionRequestParams reqParams;
   public SearchListener searchListener;
   public final Connection connection;
   public ReconnectListener reconnectListener;
   public Callback callback;
   public final Context context;
   /**
    * Selects the candidate value that SearchListener compares with the checksum: the share URL
    * when true, the fare key when false.
    */
   public final boolean fromAbo;
   /**
    * When true, start asks the controller to rebuild the connection instead of searching; a
    * repeating subscription sets it whatever its key is.
    */
   public final boolean hasReconstructionKey;
   /**
    * Replaced on every start and null before the first one, so cancel before start does nothing.
    */
   public ConnectionSearchController requestTask;
   /**
    * Set only for repeating subscriptions; otherwise it stays null and null is passed to
    * searchWithParams.
    */
   public CalendarTime repetitionTask;

   public ConnectionAboTracker(Context context, ConnectionPushAbo connectionPushAbo) {
      this.context = context;
      this.fromAbo = true;
      this.connection = connectionPushAbo.getConnection();
      this.checksum = connectionPushAbo.getChecksumAnyDay();
      this.reqParams = connectionPushAbo.getReqParams();
      // A repeating subscription is always rebuilt, using its next occurrence as the date for
      // searchWithParams.
      if (connectionPushAbo.isRepetitionSet()) {
         this.hasReconstructionKey = true;
         this.repetitionTask = (new PushAboDetailsController(connectionPushAbo, null)).getNextOccurrence();
      } else {
         // The connection must be non-null here, because getReconstructionKey is called on it.
         this.hasReconstructionKey = !TextUtils.isEmpty(this.connection.getReconstructionKey());
      }

   }

   /**
    * The settings source may be null; then checksum is null and hasReconstructionKey is false, so
    * start ends straight away in onFailure.
    */
   public ConnectionAboTracker(Context context, PushReminderSettings settings) {
      this.context = context;
      this.fromAbo = false;
      this.connection = settings.getSource();
      this.reqParams = settings.getSettingsStore();
      Connection source = this.connection;
      String fareKey;
      if (source != null) {
         fareKey = source.getFareKey();
      } else {
         fareKey = null;
      }

      this.checksum = fareKey;
      source = this.connection;
      boolean reconstructable;
      if (source != null && !TextUtils.isEmpty(source.getReconstructionKey())) {
         reconstructable = true;
      } else {
         reconstructable = false;
      }

      this.hasReconstructionKey = reconstructable;
   }

   public void cancel() {
      ConnectionSearchController task = this.requestTask;
      if (task != null) {
         task.cancel();
      }

   }

   /**
    * Tries three paths in order: rebuild when hasReconstructionKey is true, checksum search when
    * the checksum is non-empty, else immediate failure.
    */
   public void start(Callback callback) {
      this.callback = callback;
      ConnectionSearchController task = ProviderFactory3.createProvider(this.context, this.reqParams);
      this.requestTask = task;
      if (this.hasReconstructionKey) {
         this.reconnectListener = new ReconnectListener();
         // The listener list is guarded by the controller's monitor, the same lock the listeners
         // hold when they remove themselves.
         synchronized (task) {
            task.listeners.add(this.reconnectListener);
         }
         // The listener is registered before the request is issued, so it is already in place when
         // results arrive.
         this.requestTask.searchWithParams(this.connection, this.repetitionTask);
      } else if (!TextUtils.isEmpty(this.checksum)) {
         this.searchListener = new SearchListener();
         ConnectionSearchController controller = this.requestTask;
         synchronized (controller) {
            controller.listeners.add(this.searchListener);
         }
         // refresh reruns the search with reqParams, and SearchListener then scans its results for
         // the checksum.
         this.requestTask.refresh();
      } else {
         // Neither a rebuild nor a checksum is available, so failure is reported synchronously
         // from inside start.
         Callback current = this.callback;
         if (current != null) {
            current.onFailure();
         }
      }

   }

   public interface Callback {

      void onSuccess(Connection connection, ConnectionRequestParams reqParams);

      void onFailure();
   }

   /**
    * Receives the outcome of the rebuild started by searchWithParams and either reports it or
    * falls back to the checksum search.
    */
   public final class ReconnectListener extends NoOpListener {

      @Override
      public void onError(RequestError error) {
         // The listener unregisters itself before the fallback, so a later rebuild error cannot
         // start a second fallback.
         ConnectionSearchController controller = ConnectionAboTracker.this.requestTask;
         ReconnectListener listener = ConnectionAboTracker.this.reconnectListener;
         synchronized (controller) {
            controller.listeners.remove(listener);
         }
         // fall back to a search matched by checksum
         if (!TextUtils.isEmpty(ConnectionAboTracker.this.checksum)) {
            ConnectionAboTracker.this.searchListener = new SearchListener();
            ConnectionSearchController searchController = ConnectionAboTracker.this.requestTask;
            synchronized (searchController) {
               searchController.listeners.add(ConnectionAboTracker.this.searchListener);
            }
            ConnectionAboTracker.this.requestTask.refresh();
         } else if (ConnectionAboTracker.this.callback != null) {
            ConnectionAboTracker.this.callback.onFailure();
         }

      }

      @Override
      public void performForItem(ResultItem session, Connection connection) {
         if (ConnectionAboTracker.this.callback != null) {
            ConnectionSearchController controller = ConnectionAboTracker.this.requestTask;
            ReconnectListener listener = ConnectionAboTracker.this.reconnectListener;
            synchronized (controller) {
               controller.listeners.remove(listener);
            }
            ConnectionAboTracker.this.callback.onSuccess(connection, ConnectionAboTracker.this.reqParams);
         }

      }
   }

   /**
    * Scans search results for the candidate whose key equals the checksum.
    */
   public final class SearchListener extends NoOpListener {

      @Override
      public void onError(RequestError error) {
         Callback current = ConnectionAboTracker.this.callback;
         if (current != null) {
            current.onFailure();
         }

      }

      @Override
      public void performWith(ResultController.Action action, ResultItem session) {
         // Only SEARCH actions with a non-null session are examined. For example, with fromAbo
         // false, the first candidate whose fare key equals the checksum is reported.
         if (action == ResultController.Action.SEARCH && session != null && !TextUtils.isEmpty(ConnectionAboTracker.this.checksum)) {
            for (Connection candidate : HafaslibUtils.connections(session)) {
               String key;
               if (ConnectionAboTracker.this.fromAbo) {
                  key = candidate.getShareUrl();
               } else {
                  key = candidate.getFareKey();
               }

               if (ConnectionAboTracker.this.checksum.equals(key) && ConnectionAboTracker.this.callback != null) {
                  ConnectionSearchController controller = ConnectionAboTracker.this.requestTask;
                  SearchListener listener = ConnectionAboTracker.this.searchListener;
                  synchronized (controller) {
                     controller.listeners.remove(listener);
                  }
                  ConnectionAboTracker.this.callback.onSuccess(candidate, ConnectionAboTracker.this.reqParams);
                  // Returning ends the scan, so onSuccess fires once for this result and the
                  // onFailure below is skipped.
                  return;
               }
            }
         }

         // Reached for other actions, a null session or no matching candidate; the listener stays
         // registered on this path.
         Callback current = ConnectionAboTracker.this.callback;
         if (current != null) {
            current.onFailure();
         }

      }
   }
}
