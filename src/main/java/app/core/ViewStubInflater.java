package app.core;

import android.view.ViewStub;

/**
 * Leaves to subclasses how and when a given ViewStub is inflated.
 */
public abstract class ViewStubInflater {
    /**
     * Inflates the given stub.
     *
     * @param viewStub to inflate
     */
    public abstract void inflate(ViewStub viewStub);
}
