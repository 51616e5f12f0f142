/*
 * Builds every checkable row once in the constructor, one for each group of the default product
 * group array, and hands out the same row objects by position. setSelectedProducts then checks
 * each row against a product bit field using the mask stored in the row's tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;

/**
 * One checkable row per default product group; a row is checked when all bits of its group are
 * selected.
 */
public final class ProductFilterAdapter extends CustomListAdapter {

    public final Context context;
    /**
     * Rows in group order; each row's tag holds its group mask.
     */
    public final ArrayList<CheckedTextView> buttons = new ArrayList<>();

    public ProductFilterAdapter(Context context) {
        this.context = context;
        ProductGroupResourceProvider groups = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < groups.getGroupCount(); i++) {
            // Inflated without a parent because the list view places the row itself later.
            CheckedTextView row = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
            row.setText(groups.getGroupName(i));
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(groups.getGroupIcon(i), null, null, null);
            // The mask is stored boxed as an Integer, and setSelectedProducts casts the tag back
            // to Integer, so the tag must not be reused for anything else.
            row.setTag(groups.getGroupMask(i));
            buttons.add(row);
        }
    }

    public void setSelectedProducts(int selectedProducts) {
        for (CheckedTextView row : buttons) {
            int mask = (Integer) row.getTag();
            // A row is checked only when all of its mask bits are set. With selection 0b0110, mask
            // 0b0100 gives 0b0100, which equals the mask, so the row is checked; mask 0b1100 also
            // gives 0b0100, which does not, so that row is unchecked.
            row.setChecked((selectedProducts & mask) == mask);
        }
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public View createViewAt(CustomListView parent, int position) {
        // Returns the prebuilt row itself, so a position always maps to the same view instance.
        return buttons.get(position);
    }

    @Override
    public View createView(CustomListView parent) {
        return null;
    }
}
