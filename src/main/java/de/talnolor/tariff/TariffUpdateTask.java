/*
 * Refreshes a connection's tariff in the background by reconstructing the connection and copying
 * the new tariff onto the given one. The task observes the owner's lifecycle so that destroying
 * the owner cancels it, and every completion or cancellation path calls clearReferences to drop
 * owner, context and listener. The listener hears the outcome only after normal completion.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import core.base.data.Connection;
import core.base.data.impl.ConnectionImpl;
import core.base.request.ConnectionReconstructor;
import core.base.request.RequestOptions;

public class TariffUpdateTask extends AsyncTask<Connection, Integer, Boolean> implements DefaultLifecycleObserver {

    public LifecycleOwner owner;
    public TariffUpdateListener listener;
    public Context context;

    public TariffUpdateTask(LifecycleOwner owner, Context context, TariffUpdateListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;

        if (owner != null) {
            this.owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public Boolean doInBackground(Connection... products) {

        // Only the first connection is used; a cancelled task, a missing connection or one without
        // a reconstruction key returns false.
        if (isCancelled() || products == null || products.length == 0 || products[0] == null || products[0].getReconstructionKey() == null) {
            return false;
        }

        // reconstruct the connection to get its current tariff
        Connection tariff = ConnectionReconstructor.reconstruct(context, products[0], null, null, RequestOptions.fromContext(context), null);

        // Cancellation is checked again after the reconstruction request, since the task may have
        // been cancelled while it ran.
        if (tariff == null || isCancelled()) {
            return false;
        }

        products[0].setTariff(((ConnectionImpl) tariff).tariff);
        return true;
    }

    public final void clearReferences() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }

        owner = null;
        context = null;
        listener = null;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // cancel(true) leads AsyncTask to call onCancelled instead of onPostExecute, so the
        // listener is not notified.
        cancel(true);
        clearReferences();
    }

    @Override
    public void onPostExecute(Boolean status) {
        // The listener is copied first because clearReferences nulls the field before the callback
        // runs.
        TariffUpdateListener tempListener = listener;
        clearReferences();
        tempListener.onTariffUpdated(status);
    }

    @Override
    public void onCancelled(Boolean status) {
        clearReferences();
    }

    public interface TariffUpdateListener {
        void onTariffUpdated(boolean success);
    }
}
