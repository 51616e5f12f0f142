/*
 * Drawer row holder that always uses the child-item frame layout and fills its wrapper stub with a
 * layout the caller chooses. Views are looked up only after that.
 */
package app.core;

import android.view.ViewGroup;
import android.view.ViewStub;

import de.talnolor.android.R;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;

public final class DrawerChildViewHolder extends DrawerItemViewHolder {

    public DrawerChildViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layoutResId) {
        // layoutResId is not passed to super. The frame is always the child layout, and
        // layoutResId only fills the stub.
        super(adapter, parent, R.layout.haf_nav_draweritem_child);
        inflateItemLayout(layoutResId);
        // Runs after the stub is inflated, so findViews can also see views from the inflated item
        // layout.
        findViews();
    }

    public void inflateItemLayout(int layoutResId) {
        ViewStub container = itemView.findViewById(R.id.drawer_item_wrapper);
        // If no stub with this id exists, nothing is inflated and the frame stays empty.
        if(container != null) {
            container.setLayoutResource(layoutResId);
            container.inflate();
        }
    }
}
