/*
 * A product filter bar built on CustomListView, whose ProductFilterAdapter shows the available
 * products and marks the selected ones, both held as ints. Every constructor runs setup, which
 * sets the orientation from an app-config flag, sets the default selection, and creates and
 * attaches the adapter. isVertical, createAdapter and getDefaultSelection are protected hooks for
 * subclasses. Selection changes reach a single listener through notifySelectionChanged.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import app.core.AppConfig;
import de.talnolor.utils.ProductFilter;

/**
 * A scrollbar with product icons, changing / applying the current product filter
 */
public class ProductFilterBar extends CustomListView implements ProductFilterListener {

    protected ProductFilterAdapter adapter;
    protected ProductFilter productFilter;
    protected int availableProducts;
    protected int selectedProducts;
    protected SelectionChangedListener selectionChangedListener;
    protected boolean enabled = false;
    boolean showText = false;
    private boolean stretchItems = false;

    public ProductFilterBar(Context context) {
        super(context);
        setup();
    }

    public ProductFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ProductFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Only one listener is kept, and a new one replaces the old. Passing null silences
     * notifications, since notifySelectionChanged checks for null.
     */
    public void setSelectionChangedListener(SelectionChangedListener changedListener) {
        selectionChangedListener = changedListener;
    }

    public void setShowText(boolean yes) {
        showText = yes;
    }

    private void setup() {
        if (isVertical()) {
            setOrientation(VERTICAL);
        } else {
            setOrientation(HORIZONTAL);
        }
        // The default selection is assigned before the adapter is created and attached.
        selectedProducts = getDefaultSelection();
        createAdapter();
        setAdapter(adapter);
    }

    protected boolean isVertical() {
        return AppConfig.getInstance().getBoolean("STATIONTABLE_FILTER_VERTICAL", false);
    }

    /**
     * An override must assign the adapter field, because setup passes it straight to setAdapter.
     */
    protected void createAdapter() {
        adapter = new ProductFilterAdapter(this);
    }

    public void setSelectedProducts(int prod) {
        // Setting the same value again does not touch the adapter.
        if (prod != selectedProducts) {
            selectedProducts = prod;
            adapter.updateSelection();
        }
    }

    public int getSelectedProducts() {
        return selectedProducts;
    }

    protected int getDefaultSelection() {
        return 0;
    }

    public boolean isStretchItems() {
        return stretchItems;
    }

    public void setStretchItems(boolean stretchItems) {
        if (this.stretchItems != stretchItems) {
            this.stretchItems = stretchItems;
            if (adapter != null) {
                adapter.refreshLayout();
            }
        }
    }

    public void setAvailableProducts(int products, int filterProductsFlags) {
        availableProducts = products;
        // If the selection was still the default, it is reset to getDefaultSelection after
        // productFilter is rebuilt, so an overriding default computed from the new state takes
        // effect. A selection that differs from the default is kept unchanged.
        boolean wasDefault = selectedProducts == getDefaultSelection();
        productFilter = new ProductFilter(getContext(), filterProductsFlags, availableProducts);
        if (wasDefault) {
            selectedProducts = getDefaultSelection();
        }
        // The items are rebuilt first, then the selection is re-applied to them, and then the
        // layout is refreshed.
        adapter.updateItems();
        adapter.updateSelection();
        getViewAdapter().refreshLayout();
    }

    protected void notifySelectionChanged(int code) {
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(code);
        }
    }
}
