/*
 * Binds a fragment's lifecycle to NavigationService so the caller receives the service's
 * navigation manager through a callback. bindToFragment registers an observer that binds to the
 * service with BIND_AUTO_CREATE on ON_START, unbinds on ON_STOP and removes itself on ON_DESTROY.
 * When the connection is made, the observer checks that the binder is the service's in-process
 * binder and hands the manager to the listener, so the listener can be called again after every
 * restart of the fragment.
 */
package de.talnolor.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.NavigationControllerCallback;
import app.core.SimpleNavigationManager;

public abstract class NavigationManagerProvider {

    public static void bindToFragment(Fragment fragment, NavigationControllerCallback listener) {
        // The context is taken once, at registration, so the fragment must already be attached; it
        // is then reused for every bind and unbind.
        Context context = fragment.getContext();
        // observer that binds to the service while the fragment is started and removes itself when the fragment is destroyed
        fragment.getLifecycle().addObserver(new ServiceBindingLifecycleObserver(context, listener));
    }

    public static class ServiceBindingLifecycleObserver implements ServiceConnection, LifecycleObserver {

        public final Context context;
        public final NavigationControllerCallback listener;

        public ServiceBindingLifecycleObserver(Context context, NavigationControllerCallback listener) {
            this.context = context;
            this.listener = listener;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            context.bindService(new Intent(context, NavigationService.class), this, Context.BIND_AUTO_CREATE);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            // The same observer instance was passed as the ServiceConnection in onStart, which is
            // what lets unbindService match it here.
            context.unbindService(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            // Removing the observer on destroy drops the lifecycle's reference to the context and
            // listener held by this observer.
            owner.getLifecycle().removeObserver(this);
        }

        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder binder) {
            // Only the service's own LocalBinder is accepted; any other binder type throws instead
            // of being cast.
            if (!(binder instanceof NavigationService.LocalBinder)) {
                throw new IllegalArgumentException(
                        "Unexpected binder " + binder.getClass().getName()
                );
            }

            final NavigationService service = ((NavigationService.LocalBinder) binder).getService();
            // This runs on each successful connection, so the listener gets the manager again
            // after every start.
            listener.onResult(service.getNavigationManager());
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            // nothing to do
        }
    }


}
