/*
 * Abstract adapter that supplies views and a count to a CustomListView; refreshList asks the
 * attached list view to rebuild its views through the listener it was given.
 */
package app.core;

import android.view.View;

import de.talnolor.ui.view.CustomListView;

public abstract class CustomListAdapter {
    public CustomListView.AdapterListener listener;

    public abstract View createView(CustomListView view);

    public abstract View createViewAt(CustomListView view, int position);

    public abstract int getCount();

    public final void refreshList() {
        CustomListView.AdapterListener adapterListener = listener;
        if (adapterListener != null) {
            // The listener is cast to RefreshListener, so any other listener type fails here.
            CustomListView listView = ((CustomListView.RefreshListener) adapterListener).listView;
            listView.refreshViews();
        }
    }
}
