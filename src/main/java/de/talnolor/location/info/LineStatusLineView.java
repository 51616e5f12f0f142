/*
 * A vertical row that shows one product's line status: its signet, an optional product image, a
 * realtime percentage badge and a count badge, all filled from the product's Statistics. init
 * inflates the layout, reads the useInList attribute and looks up the child views. setProduct and
 * onAttachedToWindow both go through scheduleUpdate, which posts updateViews to the UI thread once
 * a product is set. useInList is settled at construction and decides whether the product image is
 * filled and shown and whether the bottom divider appears.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.ViewUtils;

import app.core.GenericProduct;
import app.core.StyledProductIcon;
import app.core.Statistics;

public class LineStatusLineView extends LinearLayout {

    public ProductSignetView productSignet;

    public TextView percentageView;
    public TextView himCountView;
    public ImageView productImage;
    public ImageView nextIcon;

    /**
     * Defaults to true. When true, the product image stays INVISIBLE (its space kept, no drawable
     * loaded) and the bottom divider may show.
     */
    public boolean useInList;

    /**
     * Stays null until setProduct is called. scheduleUpdate returns early while it is null, so
     * updateViews only runs with a product.
     */
    public GenericProduct product;

    public LineStatusLineView(Context context) {
        super(context);
        // Set before init so the default holds when there are no attributes; init overwrites it
        // only when attrs is non-null.
        useInList = true;
        init(context, null);
    }

    public LineStatusLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useInList = true;
        init(context, attrs);
    }

    public LineStatusLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useInList = true;
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Attaching the inflated views to this view is what lets the findViewById calls below find
        // the child views.
        LayoutInflater.from(context).inflate(R.layout.haf_view_line_status_line, this, true);

        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.LineStatusLineView,
                    0, 0
            );

            try {
                // A missing attribute falls back to true, matching the value the constructors set.
                useInList = a.getBoolean(R.styleable.LineStatusLineView_useInList, true);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        productSignet = findViewById(R.id.text_line_status_name);
        percentageView = findViewById(R.id.text_line_status_percentage);
        himCountView = findViewById(R.id.text_line_status_himcount);
        nextIcon = findViewById(R.id.image_line_next);

        productImage = findViewById(R.id.image_location_product);
        if (productImage != null) {
            productImage.setVisibility(useInList ? INVISIBLE : VISIBLE);
        }

        // The divider shows only in list mode and only when the haf_dividers_enabled resource flag
        // is true.
        ViewUtils.setVisible(findViewById(R.id.divider_bottom),
                useInList && context.getResources().getBoolean(R.bool.haf_dividers_enabled));
    }

    public final void scheduleUpdate() {
        if (product == null) {
            return;
        }

        // updateViews runs on the UI thread and reads the product field at that time, so a later
        // setProduct before it runs is the one drawn.
        AppUtils.runOnUiThread(this::updateViews);
    }

    private void updateViews() {
        ProductResourceProvider resProv = new ProductResourceProvider(getContext(), product);
        // In list mode no drawable is loaded, because the image is kept invisible anyway.
        if (!useInList && productImage != null) {
            productImage.setImageDrawable(resProv.getDrawable());
        }

        if (productImage != null) {
            productImage.setVisibility(useInList ? INVISIBLE : VISIBLE);
        }

        if (productSignet != null) {
            productSignet.setProductAndVisibility(product);
        }

        if (percentageView != null) {
            Statistics statistics = product.getStatistics();
            // The badge needs statistics, a realtime icon and a non-empty realtime text; if any is
            // missing, it is hidden.
            boolean showPercentage = statistics != null
                    && statistics.getRtIcon() != null
                    && statistics.getRtText() != null
                    && !statistics.getRtText().isEmpty();
            if (showPercentage) {
                percentageView.setVisibility(VISIBLE);
                percentageView.setText(product.getStatistics() != null &&
                        product.getStatistics().getRtText() != null
                        ? product.getStatistics().getRtText() :
                        getContext().getString(R.string.haf_location_line_percentage_unknown)
                );

                // SRC_ATOP tints only the opaque pixels of the badge background, using the icon's
                // layer value as the color int.
                percentageView.getBackground().setColorFilter(
                        product.getStatistics() != null &&
                                product.getStatistics().getRtIcon() != null
                                ? product.getStatistics().getRtIcon().getLayer() :
                                ContextCompat.getColor(getContext(), R.color.haf_line_status_percentage_unknown),
                        PorterDuff.Mode.SRC_ATOP
                );

                // The text color is the icon's priority value, used as a color int.
                percentageView.setTextColor(product.getStatistics() != null &&
                        product.getStatistics().getRtIcon() != null
                        ? product.getStatistics().getRtIcon().getPriority() :
                        ContextCompat.getColor(getContext(), R.color.haf_line_status_percentage_unknown)
                );
            } else {
                // GONE frees the badge's space. The count badge below uses INVISIBLE instead, so
                // its space stays reserved.
                percentageView.setVisibility(GONE);
            }
        }

        if (himCountView != null) {
            Statistics statistics = product.getStatistics();
            // Same rule as the percentage badge: statistics, a count icon and a non-empty count
            // text must all be present.
            boolean showHim = statistics != null
                    && statistics.getHimIcon() != null
                    && statistics.getHimText() != null
                    && !statistics.getHimText().isEmpty();
            if (showHim) {
                himCountView.setVisibility(VISIBLE);
                StyledProductIcon icon = product.getStatistics().getHimIcon();
                if (icon != null) {
                    himCountView.getBackground().setColorFilter(
                            icon.getLayer(),
                            PorterDuff.Mode.SRC_ATOP
                    );
                    himCountView.setTextColor(icon.getPriority());
                }

                himCountView.setText(product.getStatistics().getHimText());
            } else {
                // INVISIBLE keeps the reserved space so neighbouring views do not shift when the
                // count disappears.
                himCountView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Passing null leaves the views showing the previous product, because scheduleUpdate returns
     * early on null.
     */
    public void setProduct(GenericProduct product) {
        this.product = product;
        scheduleUpdate();
    }

    /**
     * Takes one of the View visibility constants. It does nothing when the layout has no next
     * icon.
     */
    public void setNextIconVisibility(int visiblity) {
        if (nextIcon != null) {
            nextIcon.setVisibility(visiblity);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // Refreshing on attach redraws a view that received its product while detached.
        scheduleUpdate();
        super.onAttachedToWindow();
    }
}
