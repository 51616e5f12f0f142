/*
 * Draws a location's served products as one custom-drawn row: groups of a product bitmap followed
 * by line-name badges, cut off with an ellipsis when space runs out. setLocation builds a
 * LocationModel that filters and orders the location's products, folds its entries into
 * ProductSegment groups with parallel name, color and resource-key lists, and derives the content
 * height. onMeasure uses that height, and onDraw walks the segments from the start edge, which is
 * the right edge in right-to-left layouts.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductResourceProvider;

import app.core.SignetDrawer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class LocationProductsView extends View {
    /**
     * Measures and draws every badge; its config colors are overwritten for each name in onDraw.
     */
    public final SignetDrawer textRenderer;
    /**
     * Size of the first segment bitmap found by setLocation; onDraw reserves iconWidth plus
     * iconMargin for each later segment, treating every later icon as this wide.
     */
    public int iconWidth;
    public int iconHeight;
    /**
     * Taller of icon and badge height; 0 until setLocation runs, so the view measures to its
     * padding only.
     */
    public int contentHeight = 0;
    public int textSize;
    public int iconMargin;
    /**
     * Icons taller than this are scaled down in ProductSegment.
     */
    public int maxIconHeight;

    /**
     * Reused on every draw call.
     */
    public RectF segmentRect = new RectF();
    public Rect clipBounds = new Rect();
    public boolean rtl;
    public final String ellipsis = String.valueOf(Character.toChars(8230));

    public LocationModel locationModel;
    public final ArrayList<ProductSegment> segments = new ArrayList<>();

    public LocationProductsView(Context context) {
        this(context, null);
    }

    public LocationProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads lineNameSize from the XML attributes, falling back to the haf_t4 dimension; the typed
     * array is recycled even if reading throws.
     */
    public final void applyStyle(AttributeSet attrs) {
        Resources.Theme theme = getContext().getTheme();
        TypedArray styledAttrs = theme.obtainStyledAttributes(attrs, R.styleable.LocationProductsView, 0, 0);

        try {
            textSize = styledAttrs.getDimensionPixelSize(R.styleable.LocationProductsView_lineNameSize, getResources().getDimensionPixelSize(R.dimen.haf_t4));
        } finally {
            styledAttrs.recycle();
        }
    }

    @SuppressWarnings("NullableProblems")
    public LocationProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the renderer is created below, since the renderer takes textSize from
        // it.
        applyStyle(attrs);

        Resources resources = context.getResources();
        int lineMargin = resources.getDimensionPixelSize(R.dimen.haf_product_margin_line_names);
        maxIconHeight = resources.getDimensionPixelSize(R.dimen.haf_product_icon_maxheight);
        iconMargin = resources.getDimensionPixelSize(R.dimen.haf_product_margin_icons);

        rtl = AppUtils.isRtl(context);

        SignetDrawer.SignetConfig config = new SignetDrawer.SignetConfig(context);
        textRenderer = new SignetDrawer(context, config);
        textRenderer.setTextSize(textSize);
        // The line-name margin moves between the two arguments by layout direction, so it follows
        // reading direction.
        textRenderer.setHorizontalMargins(rtl ? lineMargin : 0, rtl ? 0 : lineMargin);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super supplies the width from the measure spec; the height is replaced by padding plus
        // contentHeight, whatever the height spec says.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getPaddingTop() + contentHeight + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int rightBorderX = canvas.getWidth() - getPaddingRight();
        // Drawing starts at the padded right edge in right-to-left layouts and moves leftward;
        // otherwise from the padded left edge rightward.
        int x = (rtl ? rightBorderX : getPaddingLeft());
        int y = getPaddingTop();

        boolean ellipsisVisible = false;

        canvas.getClipBounds(clipBounds);

        float ellipsisWidth = textRenderer.measureText(ellipsis);

        for (int i = 0; i < segments.size(); i++) {
            ProductSegment group = segments.get(i);
            int iconDrawnWidth = 0;
            // Bitmaps are drawn at paddingTop; a segment without one still advances x by
            // iconMargin.
            if (group.icon != null) {
                int iconWidth = group.icon.getWidth();
                int left = (rtl ? (x - iconWidth) : x);
                canvas.drawBitmap(group.icon, left, y, null);
                iconDrawnWidth = iconWidth;
            }

            x = (rtl ? (x - iconDrawnWidth - iconMargin) : (x + iconDrawnWidth + iconMargin));

            // Stops all further drawing once names would start at or past a padded edge; with
            // width 300, padding 0, icon 20 and margin 4, a segment starting at x 280 reaches 304
            // and ends the loop.
            if (x >= rightBorderX || x <= getPaddingLeft()) {
                break;
            }

            int namesDrawn = 0;
            // Once ellipsisVisible is set, no names are drawn for this or any later segment, while
            // later icons still are.
            for (int j = 0; j < group.names.size() && !ellipsisVisible; j++) {
                String text = group.names.get(j);
                // Empty names come from products without short text; skipping them keeps index j
                // aligned with the color lists.
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                namesDrawn++;

                // The badge resource is set before measuring, so the width comes from the same
                // renderer state used for drawing.
                textRenderer.setIcon(getContext(), group.resourceKeys.get(j));
                float textWidth = textRenderer.measureText(text);

                float rightX = (rtl ? x - textWidth : x + textWidth);
                // reserve room for the icons of the remaining segments
                if (rtl) {
                    // Each later segment needs iconWidth + iconMargin; with two segments left,
                    // icon 20 and margin 4, the projected end moves 48 pixels further.
                    int previousSegmentCount = segments.size() - 1 - i;
                    rightX = rightX - previousSegmentCount * (iconWidth + iconMargin);
                } else {
                    int previousSegmentCount = segments.size() - 1 - i;
                    rightX = rightX + previousSegmentCount * (iconWidth + iconMargin);
                }

                // A name that is not last in its group also needs room for a possible ellipsis
                // after it.
                if (j != group.names.size() - 1) {
                    // not the last entry in group? we might need ellipsis
                    if (rtl) {
                        rightX -= ellipsisWidth;
                    } else {
                        rightX += ellipsisWidth;
                    }
                }

                // If the projected end passes a padded edge and this is the segment's first drawn
                // name, nothing is drawn; otherwise the ellipsis replaces it. Either way no
                // further names follow. Example: x 200, text 60, one later segment (24), ellipsis
                // 10 gives 294, which fits in 300; text 70 gives 304, so the ellipsis is drawn.
                if (rightX >= rightBorderX || rightX <= getPaddingLeft()) {
                    if (namesDrawn == 1) {
                        ellipsisVisible = true;
                        break;
                    }
                    text = ellipsis;
                    textWidth = ellipsisWidth;
                    ellipsisVisible = true;
                }

                // Badges span the full canvas height, unlike icons drawn from paddingTop; in
                // right-to-left layouts the rect extends leftward from x.
                segmentRect.set((rtl ? x - textWidth : x), 0, (rtl ? x : x + textWidth), canvas.getHeight());
                textRenderer.config.setColors(group.backgroundColors.get(j), group.foregroundColors.get(j), group.borderColors.get(j));
                textRenderer.draw(canvas, text, segmentRect);

                // Advances x by the badge width toward the end edge; the int cast drops fractional
                // pixels.
                x = (int) (x + (rtl ? -textWidth : textWidth));
            }
        }
    }

    /**
     * Sets the location whose products are shown.
     *
     * @param location location to show, may be null
     */
    public void setLocation(Location location) {
        // A null location gives an empty model, so segments stay empty and contentHeight becomes
        // the text height.
        locationModel = new LocationModel(location);

        segments.clear();

        ProductSegment currentGroup = null;

        if (locationModel != null) {
            for (LocationModel.ProductEntry lineProductEntry : locationModel.entries) {

                // create a group of icon / text
                ProductResourceProvider provider = new ProductResourceProvider(getContext(), lineProductEntry.product);
                // A new segment starts for the first entry or an icon-showing entry whose key
                // differs from the current group; entries with showIcon false join the current
                // group. Entries bus 12, bus 34, no-icon S1, tram 7 become segments bus[12, 34,
                // S1] and tram[7].
                if (currentGroup == null || lineProductEntry.showIcon && !lineProductEntry.getIconKey().equals(currentGroup.key)) {
                    Drawable icon = provider.getDrawable();
                    currentGroup = new ProductSegment(icon, lineProductEntry.getIconKey());
                    segments.add(currentGroup);
                }

                // A null short text becomes empty, so the entry is kept but skipped in onDraw; all
                // five lists gain one item per entry and stay index-aligned.
                String name = lineProductEntry.product.getIcon().getShortText() != null ? lineProductEntry.product.getIcon().getShortText() : "";
                currentGroup.names.add(name);
                currentGroup.backgroundColors.add(provider.getBackgroundColor());
                currentGroup.foregroundColors.add(provider.getForegroundColor());
                currentGroup.borderColors.add(provider.getBorderColor());
                currentGroup.resourceKeys.add(provider.getBackgroundResourceKey());
            }
        }

        iconWidth = 0;
        iconHeight = 0;
        // Width and height come from the first segment that has a bitmap, or stay 0 if none has
        // one.
        for (ProductSegment group : segments) {
            if (group.icon != null) {
                iconWidth = group.icon.getWidth();
                iconHeight = group.icon.getHeight();
                break;
            }
        }
        contentHeight = Math.max(iconHeight, (int) textRenderer.getTotalHeight());

        invalidate();
        // Both layout calls are needed because the measured height depends on contentHeight, which
        // just changed.
        forceLayout();
        requestLayout();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textRenderer.setTextSize(textSize);
        // Before any location, contentHeight stays 0; afterwards it is recomputed with the icon
        // height from the last setLocation.
        if (locationModel != null) {
            contentHeight = Math.max(iconHeight, (int) textRenderer.getTotalHeight());
        }
        invalidate();
        requestLayout();
    }

    public static final class LocationModel {

        public final Location location;
        public final ArrayList<ProductEntry> entries = new ArrayList<>();
        public final LinkedHashSet<String> lineNames = new LinkedHashSet<>();

        public LocationModel(Location location) {
            this.location = location;
            buildEntries();
        }

        /**
         * Filters the products in order: exact duplicates are dropped, products without an icon
         * need a short text, and a repeated icon is kept only with a short text. An icon entry
         * directly after another with the same icon hides its own icon, so consecutive same-icon
         * entries share one icon.
         */
        public final void buildEntries() {
            if (location == null) {
                return;
            }

            String currentIcon = null;
            HashSet<String> includedProducts = new HashSet<>();
            for (Product product : location.getProducts()) {
                ProductEntry currentEntry = new ProductEntry(product);

                StringBuilder keyBuilder = new StringBuilder();
                // Combines short text, icon, the three colors and background resource; only
                // products equal in all six parts count as duplicates.
                String iconKey = keyBuilder.append(product.getIcon().getShortText() != null ? product.getIcon().getShortText() : "") +
                        "|" +
                        product.getIcon().getIconResource() +
                        "|" +
                        product.getIcon().getBackgroundColor() +
                        "|" +
                        product.getIcon().getForegroundColor() +
                        "|" +
                        product.getIcon().getBorderColor() +
                        "|" +
                        product.getIcon().getBackgroundResource();

                if (includedProducts.contains(iconKey)) {
                    continue;
                }
                includedProducts.add(iconKey);

                if (product.getName() != null && !product.getName().isEmpty()) {
                    // Collects distinct non-empty product names in order, only for products that
                    // passed the duplicate check.
                    lineNames.add(product.getName());
                }

                if (currentEntry.getIconKey() == null) {
                    // entries without an icon are only shown with a short text
                    if (product.getIcon().getShortText() == null || product.getIcon().getShortText().isEmpty()) {
                        continue;
                    }
                    entries.add(currentEntry);
                    continue;
                }

                boolean productIconAlreadySeen = false;
                String iconToMatch = currentEntry.getIconKey();
                // Only entries with showIcon true are compared; those always have a non-null icon
                // key, so equals is never called on null.
                for (ProductEntry knownEntry : entries) {
                    String knownIcon = knownEntry.getIconKey();
                    if (knownEntry.showIcon && knownIcon.equals(iconToMatch)) {
                        productIconAlreadySeen = true;
                        break;
                    }
                }

                if (productIconAlreadySeen) {
                    // an icon that is already shown is only repeated with a short text
                    if (product.getIcon().getShortText() == null || product.getIcon().getShortText().isEmpty()) {
                        continue;
                    }

                    // group with same icon
                    if (currentEntry.getIconKey().equals(currentIcon)) {
                        currentEntry.showIcon = false;
                    } else {
                        currentIcon = currentEntry.getIconKey();
                    }
                    entries.add(currentEntry);
                    continue;
                }

                // first entry with this icon
                currentIcon = currentEntry.getIconKey();
                entries.add(currentEntry);
            }
        }

        /**
         * An entry in the list of lines we are serving.
         */
        public final class ProductEntry {
            public final Product product;
            /**
             * Starts true exactly when the product has an icon resource; buildEntries may clear it
             * to merge the entry into the preceding icon's group.
             */
            public boolean showIcon;

            /**
             * @param product a product this location serves.
             */
            public ProductEntry(Product product) {
                this.product = product;
                this.showIcon = product.getIcon().getIconResource() != null;
            }

            /**
             * @return a key for the icon - uniquely identifying this icon's contents.
             */
            public final String getIconKey() {
                return product.getIcon().getIconResource();
            }
        }
    }


    /**
     * An internal class, combining an icon label string to a graphical icon
     */
    @SuppressWarnings("ConstantConditions")
    public final class ProductSegment {
        public final Bitmap icon;
        public final String key;
        public ArrayList<String> names = new ArrayList<>();
        public ArrayList<Integer> backgroundColors = new ArrayList<>();
        public ArrayList<Integer> foregroundColors = new ArrayList<>();
        public ArrayList<Integer> borderColors = new ArrayList<>();
        public ArrayList<String> resourceKeys = new ArrayList<>();

        /**
         * Create entry with a Drawable to be used as an icon glyph for the icon label.
         *
         * @param icon drawable used as icon, scaled down to the maximum icon height
         * @param key  key identifying the icon
         */
        public ProductSegment(Drawable icon, String key) {
            // Only oversized bitmaps are scaled, keeping the aspect ratio: with maxIconHeight 24,
            // a 48×32 bitmap gets scale 0.75 and becomes 36×24.
            Bitmap iconBitmap = GraphicUtils.toBitmapOrNull(icon);
            if (iconBitmap != null && iconBitmap.getHeight() > maxIconHeight) {
                float scale = (float) maxIconHeight / iconBitmap.getHeight();
                iconBitmap = Bitmap.createScaledBitmap(iconBitmap,
                        Math.round(iconBitmap.getWidth() * scale),
                        Math.round(iconBitmap.getHeight() * scale),
                        true
                );
            }
            this.icon = iconBitmap;
            this.key = key;
        }
    }
}
