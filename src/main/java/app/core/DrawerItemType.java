/*
 * Maps each kind of navigation drawer row to the layout resource inflated for it, read through
 * layoutId.
 */
package app.core;

import de.talnolor.android.R;

public enum DrawerItemType {
    LAYOUT_ID_HEADLINE(R.layout.haf_nav_draweritem_title),
    LAYOUT_ID_ITEM(R.layout.haf_nav_draweritem),
    LAYOUT_ID_DIVIDER(R.layout.haf_nav_draweritem_divider),
    LAYOUT_ID_EXPANDABLE(R.layout.haf_nav_draweritem_expandable);
    
    public final int layoutId;

    private DrawerItemType(int layoutId) {
        this.layoutId = layoutId;
    }
}
