package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Utility method that takes the ViewGroup from which we can determine the context and
 * therefore get a LayoutInflater to inflate the view from a resource
 */

public final class ViewInflater {

    /**
     * The inflater comes from the parent's context. The view is inflated into root, which may
     * differ from parent.
     */
    public static View inflateView(ViewGroup parent, int resource, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resource, root, attachToRoot);
    }
}
