/*
 * Subscribes push subscriptions at the backend on a background thread and saves each accepted one
 * locally. submit puts one subscription in abos, keeps the callbacks and starts a thread on run.
 * run does nothing if the HttpRequestTask behind syncTarget is cancelled; otherwise it sends the
 * subscriptions in order through sendAbo. The first failure stops the loop and is reported through
 * showMessage, and showProgress follows only when all of them succeeded.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.utils.ErrorMessageFormatter;

/**
 * This class attempts to create and save a batch of push-subscriptions
 */
public final class AboPushTask implements Runnable {

    /**
     * Must be an HttpRequestTask, because run casts it to read its cancelled flag.
     */
    public final Configurable syncTarget;
    public AbstractMonitorSubscription[] abos;
    public TaskCallbacks listener;
    public Context context;

    public AboPushTask(Context context, Configurable syncTarget) {
        this.context = context;
        this.syncTarget = syncTarget;
    }

    /**
     * The local save comes after subscribe, so a rejected subscription is not stored. Status code
     * -8 on a connection subscription also removes its stored copy before the exception is
     * rethrown to run.
     */
    public void sendAbo(AbstractMonitorSubscription abo) throws StatusException, RequestException2 {
        if (!TextUtils.isEmpty(abo.getId()) && abo instanceof ConnectionPushAbo) {
            ((ConnectionPushAbo) abo).setNavigationAbo(false);
        }
        try {
            PushManager.subscribe(context, syncTarget, abo);
            PushAboRepository2.Provider.getInstance().saveAbo(abo);
        } catch (StatusException serviceException) {
            if (serviceException.code == -8 && abo instanceof ConnectionPushAbo) {
                PushAboRepository2.Provider.getInstance().removeConnectionAbo((ConnectionPushAbo) abo);
            }
            throw serviceException;
        }
    }

    @Override
    public void run() {
        HttpRequestTask task = (HttpRequestTask) syncTarget;
        boolean cancelled;
        synchronized (task) {
            cancelled = task.cancelled;
        }
        // A cancelled task gets no callbacks at all, not even onStart.
        if (cancelled) {
            return;
        }

        listener.onStart();
        try {
            for (AbstractMonitorSubscription abo : abos) {
                sendAbo(abo);
            }
        } catch (StatusException serviceException) {
            listener.showMessage(serviceException.message);
            return;
        } catch (RequestException2 requestException) {
            listener.showMessage(ErrorMessageFormatter.formatErrorForOutput(context, requestException));
            return;
        } catch (Exception e) {
            listener.showMessage(context.getString(R.string.haf_error_push_unknown));
            return;
        }
        listener.showProgress();
    }

    /**
     * Sends a subscription to the backend webservice on a new thread
     *
     * @param abo              The Subscription to be created
     * @param taskCallbacks The callback listener for handling webservice feedback
     */
    public void submit(AbstractMonitorSubscription abo, TaskCallbacks taskCallbacks) {
        abos = new AbstractMonitorSubscription[]{abo};
        listener = taskCallbacks;
        new Thread(this).start();
    }

}
