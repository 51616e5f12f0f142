/*
 * Supplies an expandable view with one line-status row per product and no collapsed content, using
 * the constructor's parent as header. Rows are inflated on the first expansion and then cached, so
 * later calls return the same views. Products that carry HIM message ids get a click listener
 * that, once clickListener is set, opens a line info screen for that product through the
 * listener's screen navigator.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides line status views for the products supplied at construction time.
 */
public final class LineStatusExpandProvider implements ExpandView.ContentProvider {

    public Context context;
    public ViewGroup parent;
    public List<Product> products;
    /**
     * Null until getExpandedViews first runs; after that, its parent argument and later changes to
     * products have no effect.
     */
    public ArrayList<View> cachedViews;

    public ItemClickHandler clickListener;

    public LineStatusExpandProvider(Context context, ViewGroup parent, @NonNull ArrayList<Product> products) {
        this.context = context;
        this.parent = parent;
        this.products = products;
    }

    @Override
    public final ViewGroup getHeaderView() {
        return parent;
    }


    @Override
    public final ArrayList<View> getCollapsedViews() {
        // A fresh empty list on each call, so nothing is shown while collapsed.
        return new ArrayList<>();
    }

    @Override
    public final List<View> getExpandedViews(ViewGroup parent) {
        if (cachedViews == null) {
            ArrayList<View> views = new ArrayList<>();
            for (Product product : products) {
                // attachToRoot is false, so parent only supplies layout parameters and the row is
                // not yet added to it.
                LineStatusLineView lineView = (LineStatusLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_stationinfo_line_status, parent, false);
                GenericProduct p = new GenericProduct(product);
                lineView.setProduct(p);
                // Rows for products without HIM messages get no click listener.
                if (p.getHimMessageIds().size() > 0) {
                    lineView.setOnClickListener(new ProductClickListener(p));
                }
                lineView.setNextIconVisibility(View.GONE);

                views.add(lineView);
            }
            cachedViews = views;
        }
        return cachedViews;
    }

    public interface ItemClickHandler {
    }

    public final class ProductClickListener implements View.OnClickListener {

        public final GenericProduct product;

        public ProductClickListener(GenericProduct product) {
            this.product = product;
        }

        @Override
        public final void onClick(View v) {
            // Clicks do nothing until clickListener is set, and it must be a
            // LocationInfoFragment.ProductSelectionListener or this cast throws.
            if (clickListener != null) {
                LocationInfoFragment.ProductSelectionListener handler = (LocationInfoFragment.ProductSelectionListener) clickListener;
                Bundle bundle = new Bundle();
                // The product reaches LineInfoFragment as a Serializable under the ARG_PRODUCT_KEY
                // argument.
                bundle.putSerializable("ARG_PRODUCT_KEY", product);
                LineInfoFragment messagesScreen = new LineInfoFragment();
                messagesScreen.setArguments(bundle);
                BaseScreenFragment screen = handler.screen;
                screen.getViewNavigator().showView(messagesScreen, 7);
            }
        }
    }
}
