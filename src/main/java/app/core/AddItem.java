package app.core;

import android.view.View;

/**
 * The add button at the end of a push group (node type 3), labelled with the group's add text.
 */
public final class AddItem extends TreeAdapter.Node {
    public final String label;
    public final View.OnClickListener clickListener;

    public AddItem(String label, View.OnClickListener clickListener) {
        super(3);
        this.label = label;
        this.clickListener = clickListener;
    }
}
