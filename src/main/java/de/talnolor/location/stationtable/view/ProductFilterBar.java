/*
 * A horizontal row of toggle buttons, one per product group, that edits a bitmask of selected
 * products. setAvailableProducts creates the ProductGroupResourceProvider, and GroupAdapter then
 * builds one button per group. A button is checked when its group mask overlaps selectedProducts.
 * Toggling a button sets or clears that group's bits, resyncs all buttons and reports the new mask
 * to the IndexCallback. The updating flag keeps the check changes made during a resync, or by
 * setSelectedProducts, from being handled as user toggles. Until setAvailableProducts is called
 * there is no provider, so the bar has no buttons.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.ComplexToggleButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductGroupResourceProvider;

import app.core.CustomListAdapter;
import app.core.IndexCallback;

import java.util.ArrayList;

public class ProductFilterBar extends CustomListView {
    /**
     * A bitmask of selected products. It starts as getDefaultProducts, which is 0 here but can be
     * overridden.
     */
    public int selectedProducts;
    public int availableProducts;
    public IndexCallback selectionListener;
    public GroupAdapter adapter;
    public ProductGroupResourceProvider groupResourceProvider;
    /**
     * True while check states are being changed by code, so GroupToggleListener ignores those
     * changes.
     */
    public boolean updating = false;

    public boolean stretchItems = false;
    public boolean showText = false;

    public ProductFilterBar(Context context) {
        super(context);
        init();
    }

    public ProductFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setOrientation(HORIZONTAL);
        selectedProducts = getDefaultProducts();

        createAdapter();

        setAdapter(adapter);
    }

    public void createAdapter() {
        adapter = new GroupAdapter();
    }

    public int getSelectedProducts() {
        return selectedProducts;
    }

    public void setAvailableProducts(int marketProducts, int availableBits) {
        this.availableProducts = marketProducts;
        // Whether the default was selected is checked before the provider is replaced. An
        // overriding getDefaultProducts can then give a new default for the new availability,
        // while a custom selection is kept.
        boolean hadDefaultProductsSelected = selectedProducts == getDefaultProducts();

        groupResourceProvider = new ProductGroupResourceProvider(getContext(), availableBits, availableProducts);

        if (hadDefaultProductsSelected) {
            selectedProducts = getDefaultProducts();
        }
        // Buttons are rebuilt first. updateCheckStates then sets their content descriptions, and
        // refreshList makes the list fetch the new views.
        adapter.rebuildButtons();
        adapter.updateCheckStates();

        adapter.refreshList();
    }

    public void setSelectedProducts(int selectedProducts) {
        if (selectedProducts == this.selectedProducts) {
            return;
        }
        this.selectedProducts = selectedProducts;
        // The guard stops the setChecked calls below from running toggle logic. This method does
        // not notify selectionListener.
        updating = true;
        adapter.updateCheckStates();
        updating = false;
    }

    public void setSelectionChangedListener(IndexCallback listener) {
        this.selectionListener = listener;
        // The new listener is called once immediately with the current mask so it starts in sync.
        int selectedProducts = this.selectedProducts;
        if (listener != null) {
            listener.onIndex(selectedProducts);
        }
    }

    public class GroupAdapter extends CustomListAdapter {
        /**
         * A raw list of ComplexToggleButton, where the position equals the group index from the
         * provider.
         */
        public ArrayList buttons = new ArrayList();

        public void updateCheckStates() {
            if (groupResourceProvider == null) {
                return;
            }
            for (int i = 0; i < groupResourceProvider.getGroupCount(); i++) {
                // A group counts as checked if any of its bits is selected. For example, a mask of
                // 0b0110 with a selection of 0b0010 is checked. The content description pairs the
                // group name with an active or inactive string.
                boolean bChecked = (groupResourceProvider.getGroupMask(i) & selectedProducts) != 0;
                ((ComplexToggleButton) buttons.get(i)).setContentDescription(
                        getResources().getString(R.string.haf_descr_product_filter_text,
                                groupResourceProvider.getGroupName(i),
                                (bChecked ? getResources().getString(R.string.haf_descr_product_filter_text_active) : getResources().getString(R.string.haf_descr_product_filter_text_inactive))
                        ));
                ((ComplexToggleButton) buttons.get(i)).setChecked(bChecked);
            }
        }

        public int getItemLayout() {
            // The stretch layout is used only when stretchItems is set.
            return stretchItems ?
                    R.layout.haf_view_stationtable_overview_options_producticon_stretch_horiz :
                    R.layout.haf_view_stationtable_overview_options_producticon;
        }

        public void rebuildButtons() {
            ArrayList newButtons = new ArrayList();

            for (int i = 0; i < groupResourceProvider.getGroupCount(); i++) {
                // The button is inflated with this bar as parent for layout params but not
                // attached; the list adds it through createViewAt.
                ComplexToggleButton button =
                        (ComplexToggleButton) LayoutInflater.from(
                                getContext())
                                .inflate(getItemLayout(), ProductFilterBar.this, false);

                button.setImageDrawable(
                        GraphicUtils.invalidateVectorCache(groupResourceProvider.getGroupIcon(i)));

                // showText applies only to buttons built after it is set; setShowText itself does
                // not rebuild.
                if (showText) {
                    button.setText(groupResourceProvider.getGroupName(i));
                    button.setOrientation(LinearLayout.VERTICAL);
                }

                // The initial check state uses the same overlap rule as updateCheckStates.
                button.setChecked((groupResourceProvider.getGroupMask(i) & selectedProducts) != 0);
                bindButton(i, button);
                newButtons.add(button);
            }

            // The list is replaced as a whole, so getCount and createViewAt see either the old
            // buttons or the new ones.
            buttons = newButtons;
        }

        public void bindButton(int groupIndex, ComplexToggleButton button) {
            button.setOnCheckedChangeListener(new GroupToggleListener(groupIndex));
        }

        @Override
        public View createView(CustomListView parent) {
            return null;
        }

        @Override
        public View createViewAt(CustomListView list, int index) {
            // Returns the prebuilt button at the group index instead of inflating a view.
            return (View) buttons.get(index);
        }

        @Override
        public int getCount() {
            return buttons.size();
        }
    }

    public int getDefaultProducts() {
        return 0;
    }

    public final class GroupToggleListener implements ComplexToggleButton.OnCheckedChangeListener {
        public final int groupIndex;

        public GroupToggleListener(int group) {
            groupIndex = group;
        }

        @Override
        public final void onCheckedChanged(ComplexToggleButton man, boolean bChecked) {
            // Ignores changes caused by a resync in progress.
            if (updating) return;
            int oldValue = selectedProducts;
            updating = true;

            int toggledProds = groupResourceProvider.getGroupMask(groupIndex);
            // For example, selected 0b0001 and group mask 0b0110 give 0b0111 when checked.
            // Unchecking clears those bits again, back to 0b0001.
            if (bChecked) selectedProducts |= toggledProds;
            else selectedProducts &= ~(toggledProds);

            // A resync is needed because groups may share bits: clearing one group can uncheck
            // another group that overlaps it.
            adapter.updateCheckStates();

            // The listener hears only real changes to the mask.
            if (oldValue != selectedProducts) {
                if (selectionListener != null) selectionListener.onIndex(selectedProducts);
            }

            updating = false;
        }
    }

    public void setStretchItems(boolean stretchItems) {
        // Only the list is refreshed here; the button layout is chosen by getItemLayout in
        // rebuildButtons.
        if (this.stretchItems == stretchItems) return;
        this.stretchItems = stretchItems;

        if (adapter != null) adapter.refreshList();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

}
