/*
 * onFinished, perform and cancel are final, so they stay empty in every subclass. The other
 * callbacks can be overridden one at a time.
 */
package app.core;

import androidx.annotation.MainThread;

/**
 * Empty implementation of {@link ResultController}, meant as base class for subclasses.
 */
public class NoOpListener implements ResultController {

    @Override
    @MainThread
    public final void onFinished() {
    }

    @Override
    @MainThread
    public final void perform(Action action) {
    }

    @Override
    public void performWith(Action action, ResultItem result) {

    }

    @Override
    public void performForItem(ResultItem result, Connection connection) {

    }

    @Override
    @MainThread
    public final void cancel(Action action) {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(RequestError errorInfo) {
    }


}
