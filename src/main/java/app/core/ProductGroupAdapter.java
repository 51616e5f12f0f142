/*
 * List adapter that renders one row per product group of a location's resource provider. Each row
 * shows the group's icon and name, a signet for each labelled line in the group, and a content
 * description built from the products' long texts. When the LINE_STATUS_FOR_STOPS setting is on
 * and a group has a product with a status icon, the row is wrapped in an expandable view listing
 * those lines, with an icon that flips between expand and collapse. Without a resource provider
 * there are no rows, and createView supplies an empty-state view that shows progress while loading
 * is set.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class ProductGroupAdapter extends CustomListAdapter {

    public Context context;
    public Location location;
    public EmptyAdapterView emptyView;
    public boolean loading = false;
    public ProductGroupResourceProvider resourceProvider;
    public LineStatusExpandProvider.ItemClickHandler lineListener;

    public ProductGroupAdapter(Context context, LocationInfoFragment.ProductSelectionListener plListener) {
        this.context = context;
        this.lineListener = plListener;
    }

    @Override
    public final synchronized int getCount() {
        // A null provider yields zero rows.
        return resourceProvider != null ? resourceProvider.getGroupCount() : 0;
    }

    @Override
    public final View createView(CustomListView parent) {
        // The empty view is created once under the adapter lock and then reused; each call only
        // refreshes its progress mode from loading.
        synchronized (this) {
            if (emptyView == null) {
                emptyView = new EmptyAdapterView(context);
                emptyView.setText(context.getResources().getString(R.string.haf_location_no_lines));
            }
            emptyView.setProgressMode(loading);
        }

        return emptyView;
    }

    @Override
    public final synchronized View createViewAt(CustomListView parent, int position) {
        ViewGroup convertView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_view_location_products_line, parent, false);

        if (resourceProvider == null) {
            // Without a provider the inflated row is returned unfilled.
            return convertView;
        }

        ImageView image = convertView.findViewById(R.id.image_location_product);
        if (image != null) {
            image.setImageDrawable(resourceProvider.getGroupIcon(position));
        }

        TextView text = convertView.findViewById(R.id.text_location_product);
        ViewUtils.setText(text, resourceProvider.getGroupName(position));

        ViewGroup container = convertView.findViewById(R.id.container_location_lines);

        if (container != null) {
            int lineMask = resourceProvider.getGroupMask(position);
            LayoutInflater lineInflater = LayoutInflater.from(context);
            container.removeAllViews();
            for (Product product : LocationUtils.getProductsForClass(location, lineMask, true)) {
                View lineView = lineInflater.inflate(R.layout.haf_view_location_line_item, container, false);
                ProductSignetView signet = lineView.findViewById(R.id.location_product_line_item_signet);
                signet.setProduct(product);
                // Lines without a signet text are left out
                if (TextUtils.isEmpty(signet.getText())) {
                    lineView = null;
                }
                if (lineView != null) {
                    container.addView(lineView);
                }
            }

            int descriptionMask = resourceProvider.getGroupMask(position);
            String description = "";
            for (Product product : location.getProducts()) {
                // A product belongs to the group only if all its class bits lie within the mask:
                // with mask 6 (binary 110), class 4 passes since 4 & 6 = 4, but class 12 fails
                // since 12 & 6 = 4, not 12. Only products with a non-empty long text contribute,
                // joined by ", ".
                if ((product.getProductClass() & descriptionMask) == product.getProductClass() && product.getIcon().getLongText() != null
                        && product.getIcon().getLongText().length() > 0) {
                    if (description.length() > 0) {
                        description = description + ", ";
                    }
                    description = description + product.getIcon().getLongText();
                }
            }
            // The joined long texts become the container's content description, so accessibility
            // services read out the group's line names.
            container.setContentDescription(description);
        }

        int productClass = resourceProvider.getGroupMask(position);

        // With this setting off, or with no status icon in the group, the plain row is returned.
        if (AppConfig.getInstance().getBoolean("LINE_STATUS_FOR_STOPS", false)) {
            boolean hasLineInformation = hasStatusIcon(productClass);
            View expandIcon = convertView.findViewById(R.id.image_location_expand_line);
            if (expandIcon != null) {
                // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                expandIcon.setVisibility(hasLineInformation ? View.VISIBLE : View.INVISIBLE);

                if (hasLineInformation) {
                    convertView.setClickable(true);
                    ViewUtils.setClickableViewBackground(convertView);
                }
            }

            if (hasLineInformation) {
                ExpandView expandView = new ExpandView(context);
                List<Product> displayableProducts = LocationUtils.getProductsForClass(location, productClass);
                ArrayList<Product> finalProducts = new ArrayList<>();

                // Only products with a non-empty long text are handed to the expand provider.
                for (Product p : displayableProducts) {
                    if (p.getIcon().getLongText() != null && p.getIcon().getLongText().length() > 0) {
                        finalProducts.add(p);
                    }
                }
                LineStatusExpandProvider expandProvider = new LineStatusExpandProvider(context, convertView, finalProducts);
                expandProvider.clickListener = lineListener;

                expandView.contentProvider = expandProvider;
                expandView.updateHeader();

                // Tapping the row toggles the expand view, and ExpandIconListener swaps the expand
                // and collapse images on each toggle.
                convertView.setOnClickListener(new ExpandIconListener((expandView)));

                // The expand view is returned in place of the row.
                return expandView;
            }
        }

        return convertView;
    }

    /**
     * Returns true if any product whose class bits all lie within productClass has a non-empty
     * icon resource; once set, result stays true for the remaining products, and with no matching
     * product it is false.
     */
    public final boolean hasStatusIcon(int productClass) {
        boolean result = false;
        for (Product product : location.getProducts()) {
            if ((product.getProductClass() & productClass) != product.getProductClass()) {
                continue;
            }

            if (!result && (product.getIcon().getIconResource() == null || product.getIcon().getIconResource().length() <= 0)) {
                continue;
            }

            result = true;
        }

        return result;
    }

    public final class ExpandIconListener extends ExpandView.ExpandToggleListener {

        public ExpandIconListener(ExpandView exView) {
            super(exView);
        }

        @Override
        public final void onToggled(View header, ExpandView parent, boolean expanded) {
            ViewUtils.setImageResource((ImageView) header.findViewById(R.id.image_location_expand_line),
                    expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        }
    }

}
