/*
 * On each ON_START of the lifecycle it observes, schedules a push subscription sync on a
 * background thread, skipped unless MainConfig reports some push setting enabled. Progress from
 * that sync is relayed as a local broadcast carrying the UPDATE_UI action, while the start and
 * message callbacks are ignored.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.ConcurrencyUtils;

import app.core.HttpRequestTask;
import app.core.PushAboSync;
import app.core.TaskCallbacks;

public class PushUpdateListener implements LifecycleObserver {
    public final Context context;

    public PushUpdateListener(Context context) {
        this.context = context;
    }

    private void refreshNotifications() {
        if (MainConfig.getInstance().isAnyPushEnabled()) {
            new PushAboSync(this.context, new HttpRequestTask(this.context)).sync(false, new TaskCallbacks() {

                @Override
                public final void onStart() {
                }

                @Override
                public final void showProgress() {
                    // Each progress report becomes an in-process broadcast, seen only by receivers
                    // registered with LocalBroadcastManager for this action string.
                    LocalBroadcastManager.getInstance(PushUpdateListener.this.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                }

                @Override
                public final void showMessage(CharSequence charSequence) {
                }
            });
        }
    }

    public final void refreshInBackground() {
        // Hands off to a background thread so that the lifecycle callback, normally run on the
        // main thread, returns at once.
        ConcurrencyUtils.runOnBackgroundThread(this::refreshNotifications);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        refreshInBackground();
    }
}
