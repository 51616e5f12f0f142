/*
 * Extends the product filter bar with an optional favorites toggle that is appended after the
 * product-group buttons. The group and favorites listeners both edit the shared selectedProducts
 * bitmask and the favoritesOnly flag. They then call adapter.updateCheckStates to resync every
 * button and report through selectionListener.onIndex, sending either the mask or FAVORITES_MASK
 * in favorites-only mode. The updating and favoriteUpdating flags turn any listener callback that
 * arrives while a change is being applied into a no-op. Whether the favorites button exists is
 * decided from an AppConfig boolean when createAdapter runs.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.view.ProductFilterBar;

import app.core.AppConfig;

public class ProductAndFavoriteFilterBar extends ProductFilterBar {

    /**
     * This value is reported to selectionListener in place of a product mask whenever only
     * favorites are selected.
     */
    private static final int FAVORITES_MASK = -1;
    public static final int noneMask = 0;

    public boolean favoritesOnly;
    public boolean favoriteUpdating;


    public ProductAndFavoriteFilterBar(Context context) {
        super(context);
    }

    public ProductAndFavoriteFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductAndFavoriteFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void createAdapter() {
        // The config flag defaults to true, so the favorites button is shown unless it is switched
        // off explicitly.
        adapter = new FavoriteFilterAdapter(AppConfig.getInstance().getBoolean("HOME_MODUL_NEARBY_DEPARTURES_SHOW_FAVORITES_FILTER", true));
    }

    public final class FavoriteFilterAdapter extends ProductFilterBar.GroupAdapter {

        public boolean showFavorites;

        public FavoriteFilterAdapter(boolean showFavorites) {
            this.showFavorites = showFavorites;
        }

        @Override
        public final void bindButton(int index, ComplexToggleButton button) {
            // The index passed in becomes the group index that GroupToggleListener uses to look up
            // its bit mask.
            button.setOnCheckedChangeListener(new GroupToggleListener(index));
        }

        @Override
        public final void rebuildButtons() {
            super.rebuildButtons();

            if (showFavorites) {
                // add favorites button
                ComplexToggleButton btn = (ComplexToggleButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_filter_bar_icon, ProductAndFavoriteFilterBar.this, false);
                btn.setImageResource(R.drawable.haf_ic_filter_favorite);
                btn.setChecked(false);
                btn.setOnCheckedChangeListener(new FavoriteToggleListener());
                buttons.add(btn);
            }
        }

        @Override
        public final int getItemLayout() {
            return R.layout.haf_view_product_filter_bar_icon;
        }

        @Override
        public final void updateCheckStates() {
            super.updateCheckStates();

            // The favorites button is taken as the last entry in buttons. Its checked state
            // mirrors favoritesOnly, and its content description reads back as active or inactive.
            if (showFavorites) {
                // update favorites button
                int btnIndex = buttons.size() - 1;
                ((ComplexToggleButton) buttons.get(btnIndex)).setChecked(favoritesOnly);
                ((ComplexToggleButton) buttons.get(btnIndex)).setContentDescription(getContext().getResources().getString(R.string.haf_descr_product_filter_text,
                        getContext().getResources().getString(R.string.haf_descr_filter_favorites),
                        ((ComplexToggleButton) buttons.get(btnIndex)).isChecked() ? getResources().getString(R.string.haf_descr_product_filter_text_active) :
                                getResources().getString(R.string.haf_descr_product_filter_text_inactive)));
            }
        }
    }

    public final class GroupToggleListener implements ComplexToggleButton.OnCheckedChangeListener {

        public int groupIndex;

        public GroupToggleListener(int index) {
            groupIndex = index;
        }

        @Override
        public final void onCheckedChanged(ComplexToggleButton button, boolean checked) {
            // This returns early while a favorites change or another group change is in progress,
            // so the resync inside updateCheckStates does not report again.
            if (!favoriteUpdating && !updating) {
                updating = true;
                // Toggling any product group always leaves favorites-only mode first.
                favoritesOnly = false;
                final int groupMask = groupResourceProvider.getGroupMask(groupIndex);
                if (checked) {
                    // Example: with selection 0b0101, checking a group with mask 0b0010 gives
                    // 0b0111, and unchecking it again gives 0b0111 & ~0b0010 = 0b0101.
                    selectedProducts = selectedProducts | groupMask;
                } else {
                    selectedProducts = selectedProducts & (~groupMask);
                }
                // With a single group, unchecking it leaves an empty mask, so favorites-only is
                // switched on and -1 is reported instead of 0.
                if (selectedProducts == 0 && groupResourceProvider.getGroupCount() == 1) {
                    favoritesOnly = true;
                }
                adapter.updateCheckStates();
                int idx = favoritesOnly ? FAVORITES_MASK : selectedProducts;
                if (selectionListener != null) {
                    selectionListener.onIndex(idx);
                }
                updating = false;
            }
        }
    }

    public final class FavoriteToggleListener implements ComplexToggleButton.OnCheckedChangeListener {

        @Override
        public final void onCheckedChanged(ComplexToggleButton button, boolean checked) {
            if (!updating) {
                updating = true;
                favoritesOnly = checked;
                favoriteUpdating = true; // avoid further producttoggling causing selection callbacks
                if (checked) {
                    // Checking favorites clears every product bit before the buttons are resynced.
                    selectedProducts = 0;
                    adapter.updateCheckStates();
                    if (selectionListener != null) {
                        selectionListener.onIndex(FAVORITES_MASK);
                    }
                } else {
                    // Unchecking favorites reports only when no product is selected; the selection
                    // is then reset to the defaults. If product bits are still set, nothing is
                    // reported. With several groups the default is noneMask, so 0 is reported.
                    if (selectedProducts <= 0) {
                        selectedProducts = getDefaultProducts();
                        adapter.updateCheckStates();
                        if (selectionListener != null) {
                            selectionListener.onIndex(selectedProducts);
                        }
                    }
                }
                favoriteUpdating = false;
                updating = false;
            }
        }
    }

    /**
     * Returns the mask of the only group when exactly one group exists, and 0 when there are
     * several groups or no provider.
     */
    @Override
    public final int getDefaultProducts() {
        // with a single group, that group is the default selection
        if (groupResourceProvider != null && groupResourceProvider.getGroupCount() == 1) {
            return groupResourceProvider.getGroupMask(0);
        }

        return noneMask;
    }

    @Override
    public final int getSelectedProducts() {
        return selectedProducts;
    }
}
