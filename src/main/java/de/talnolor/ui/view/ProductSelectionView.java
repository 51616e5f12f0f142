/*
 * Lets the user edit a product bitmask through a list of product groups and an optional list of
 * presets. Clicking a product toggles that group's bits. Clicking a preset replaces the whole mask
 * with the preset's mask plus AppConfig.additionalProductBits. After each change the mask is
 * pushed to productAdapter and reported to selectionListener. Product clicks also pass the clicked
 * row to viewSelectedListener, while preset clicks do not. The preset list is hidden and left
 * without an adapter when ProductPresetAdapter has no entries.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.IndexCallback;
import app.core.ProductFilterAdapter;
import app.core.ProductPresetAdapter;

public class ProductSelectionView extends LinearLayout {
    public IndexCallback selectionListener;
    public ViewSelectedListener viewSelectedListener;
    /**
     * A bitmask in which each product group contributes the bits of its mask from the
     * product-group resource arrays.
     */
    public int selectedProducts;
    public ProductFilterAdapter productAdapter;

    public ProductSelectionView(Context context) {
        super(context);

        initialize();
    }

    public ProductSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ProductSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    public final void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_selection, this, true);
        productAdapter = new ProductFilterAdapter(getContext());
        CustomListView productView = findViewById(R.id.list_products);
        productView.setAdapter(productAdapter);
        productView.setOnItemClickListener(new ProductClickListener());

        ProductPresetAdapter presetAdapter = new ProductPresetAdapter(getContext());
        CustomListView presetView = findViewById(R.id.list_presets);
        // Visibility and adapter binding both depend on the same preset count, so an empty preset
        // list is neither shown nor clickable.
        ViewUtils.setVisible(presetView, presetAdapter.getCount() > 0);
        if (presetAdapter.getCount() > 0) {
            presetView.setAdapter(presetAdapter);
            presetView.setOnItemClickListener(new PresetClickListener());
        }
    }

    /**
     * This updates only the adapter and does not notify selectionListener, unlike the click
     * handlers.
     */
    public void setSelectedProducts(int selectedProducts) {
        this.selectedProducts = selectedProducts;
        productAdapter.setSelectedProducts(selectedProducts);
    }

    public void setSelectionChangedListener(IndexCallback selectionChangedListener) {
        this.selectionListener = selectionChangedListener;
    }

    public void setViewSelectedListener(final ViewSelectedListener viewSelectedListener) {
        this.viewSelectedListener = viewSelectedListener;
    }

    public final class ProductClickListener implements CustomListView.OnItemClickListener {

        @Override
        public final void onItemClick(ViewGroup parent, View view, int position) {
            // The clicked position is used directly as the group index, so the rows of
            // productAdapter must follow the order of the default group array.
            ProductGroupResourceProvider groupResourceProvider = new ProductGroupResourceProvider(getContext(), R.array.haf_prodgroups_default);
            final int groupMask = groupResourceProvider.getGroupMask(position);
            // The group counts as selected only when all of its bits are set. Example: with mask
            // 0b0110 and selection 0b0010, the first click sets 0b0110, and the next click clears
            // it to 0.
            if ((selectedProducts & groupMask) == groupMask) {
                selectedProducts = selectedProducts & (~groupMask);
            } else {
                selectedProducts = selectedProducts | groupMask;
            }
            productAdapter.setSelectedProducts(selectedProducts);
            if (selectionListener != null) {
                selectionListener.onIndex(selectedProducts);
            }

            if (viewSelectedListener != null) {
                viewSelectedListener.onViewSelected(view);
            }
        }
    }

    public final class PresetClickListener implements CustomListView.OnItemClickListener {

        @Override
        public final void onItemClick(ViewGroup parent, View view, int position) {
            ProductGroupResourceProvider groupResourceProvider = new ProductGroupResourceProvider(getContext(), R.array.haf_prodgroups_presets);
            final int groupMask = groupResourceProvider.getGroupMask(position);
            // A preset overwrites the previous selection instead of merging with it, and the
            // configured additional bits are always added.
            selectedProducts = groupMask | AppConfig.getInstance().additionalProductBits;

            productAdapter.setSelectedProducts(selectedProducts);
            if (selectionListener != null) {
                selectionListener.onIndex(selectedProducts);
            }
        }
    }

    public interface ViewSelectedListener {

        void onViewSelected(View view);
    }
}
