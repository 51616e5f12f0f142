/*
 * Lays out and draws the sections of a connection as a wrapping row of product icons, each
 * optionally followed by a text signet with the product name. reload turns every kept section into
 * a ProductItem with pre-measured icon and text sizes and computes one shared row height.
 * onMeasure and onDraw only read items, rowHeight and textHeight, so until reload has run, items
 * is null: measuring yields padding only and drawing yields nothing. One SignetDrawer built in the
 * constructor is reused for every item, with its colors and background reset before each draw, and
 * the right-to-left flag read at construction mirrors both placement and wrapping.
 */
package de.talnolor.ui.view;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import app.core.AppConfig;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.Product;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;

import app.core.Connection;
import app.core.MapLocationItem2;
import app.core.JourneyStopItem;
import app.core.JourneyWithLegs;
import app.core.SignetDrawer;

import java.util.ArrayList;

/**
 * Simple products view shows the products of a connection.
 */
public class SimpleProductsView extends ProductsView {

    public boolean useLargeIcons;
    public int textColor;
    public int textSize;
    public boolean useBoldFont;
    public int lineSpacing;
    public int itemSpacing;
    public boolean useIcons;
    public int drawablePadding;
    public boolean rtl;
    public boolean showProductNames;
    /**
     * Shared by all items; onDraw overwrites its colors and background before drawing each one.
     */
    public SignetDrawer textRenderer;
    /**
     * Height of one signet line, taken from the renderer in reload and used to center text
     * vertically in a row.
     */
    public int textHeight;
    public int signetMinHeight;
    /**
     * Height of one row: the larger of textHeight and the tallest icon, set by reload and read by
     * onDraw and onMeasure.
     */
    public int rowHeight = 0;
    public RectF drawBounds = new RectF();
    /**
     * Null until the first reload; each reload replaces it with a fresh list.
     */
    public ArrayList<ProductItem> items;
    public boolean showFirstLastWalkSections;

    /**
     * Pre-measured drawing data for one section, in pixels; textWidth is 0 when no name is shown,
     * and icon sizes are 0 when the section has no icon.
     */
    public final class ProductItem {
        public String text;
        public int textWidth;
        public Drawable icon;
        public int iconWidth;
        public int iconHeight;
        public String backgroundResourceKey;
        public int backgroundColor;
        public int foregroundColor;
        public int borderColor;
    }

    public SimpleProductsView(Context context) {
        this(context, null, 0);
    }

    public SimpleProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read once here, so a direction change needs a new view to take effect.
        rtl = AppUtils.isRtl(context);
        // Must run before the config is built, because textColor, useBoldFont, signetMinHeight and
        // textSize come from the attributes.
        readAttributes(attrs);

        // Background and border start transparent; they are only placeholders until onDraw sets
        // each item's own colors.
        SignetDrawer.SignetConfig config = new SignetDrawer.SignetConfig(context)
                .setColors(Color.TRANSPARENT, textColor, Color.TRANSPARENT)
                .setBoldText(useBoldFont)
                .setMinHeight(signetMinHeight);

        textRenderer = new SignetDrawer(context, config);
        textRenderer.setTextSize(textSize);
    }

    /**
     * Every attribute has a fallback: text size and color come from app resources, the icon, bold
     * and name flags default to true, and all spacings and the minimum signet height default to 0.
     */
    public final void readAttributes(AttributeSet attrs) {
        // Get values from XML (this could be theme or default style)
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleProductsView, 0 /*defStyleAttr*/, 0 /*defStyleRes*/);

        try {
            Resources resources = getContext().getResources();
            textSize = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_textSize, resources.getDimensionPixelSize(R.dimen.haf_t4));
            textColor = attributes.getColor(R.styleable.SimpleProductsView_textColor, ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            useLargeIcons = attributes.getBoolean(R.styleable.SimpleProductsView_useLargeIcons, true);
            useIcons = attributes.getBoolean(R.styleable.SimpleProductsView_useIcons, true);
            useBoldFont = attributes.getBoolean(R.styleable.SimpleProductsView_useBoldFont, true);
            signetMinHeight = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_signetMinHeight, 0);
            lineSpacing = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_line_spacing, 0);
            itemSpacing = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_item_spacing, 0);
            drawablePadding = attributes.getDimensionPixelSize(R.styleable.SimpleProductsView_drawablePadding, 0);
            showProductNames = attributes.getBoolean(R.styleable.SimpleProductsView_showProductsNames, true);
            showFirstLastWalkSections = attributes.getBoolean(R.styleable.SimpleProductsView_showFirstLastWalkSections, true);
        } finally {
            // release the Typed array so that it can be reused.
            attributes.recycle();
        }
    }

    public void setConnection(Connection connection) {
        super.setConnection(connection, -1);
    }

    @Override
    public final void reload() {
        // Keeps no state from a previous connection: every section is re-evaluated and
        // re-measured.
        items = new ArrayList<>();
        textHeight = (int) textRenderer.getTotalHeight();
        int frwald, tolwald;
        // With showFirstLastWalkSections true, sections walk, train, walk, bus, walk give train at
        // index 1 and bus at 3 plus both outer walks, because only the middle walk is dropped;
        // with the flag false only train and bus remain.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneyStopItem section = connection.getSection(i);

            // With the flag off, a first or last MapLocationItem2 of type TRANSFER, WALK or UNKNOWN is
            // dropped. A non-Gis first or last section is always kept.
            if (!showFirstLastWalkSections && (i == 0 || i == connection.getSectionCount() - 1)) {
                if (section instanceof MapLocationItem2) {
                    MapLocationItem2 gisSection = (MapLocationItem2) section;
                    frwald = (gisSection.getGisType() == TalnolorDataTypes.IVGisType.TRANSFER || gisSection.getGisType() == TalnolorDataTypes.IVGisType.WALK || gisSection.getGisType() == TalnolorDataTypes.IVGisType.UNKNOWN) ? 1 : 0;
                } else
                    frwald = 0;

                if (frwald == 0) {
                    // no problem
                } else
                    continue;
            }

            // Inner sections of type TRANSFER, WALK or UNKNOWN are skipped regardless of the flag;
            // a one-section connection is only subject to the first/last rule above, since index 0
            // is also the last index.
            if (i > 0 && i < connection.getSectionCount() - 1) {
                if (section instanceof MapLocationItem2) {
                    MapLocationItem2 gisSection = (MapLocationItem2) section;
                    tolwald = (gisSection.getGisType() == TalnolorDataTypes.IVGisType.TRANSFER || gisSection.getGisType() == TalnolorDataTypes.IVGisType.WALK || gisSection.getGisType() == TalnolorDataTypes.IVGisType.UNKNOWN) ? 1 : 0;
                } else
                    tolwald = 0;
                if (tolwald == 0) {
                    // no problem
                } else
                    continue;
            }


            ProductItem item = new ProductItem();

            ProductResourceProvider provider = new ProductResourceProvider(getContext(), section);
            item.icon = provider.getDrawable();
            if (item.icon != null) {
                // Large icons use the drawable's own minimum size, small ones a fixed square
                // dimension; a section without a drawable gets zero size and so cannot raise the
                // row height.
                item.iconWidth = useLargeIcons ? item.icon.getMinimumWidth() : getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
                item.iconHeight = useLargeIcons ? item.icon.getMinimumHeight() : getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);
            } else {
                item.iconWidth = 0;
                item.iconHeight = 0;
            }
            item.text = "";
            // Only journey sections get a name, either the long or the short icon text depending
            // on the app configuration; every other section keeps the empty string.
            if (showProductNames && section instanceof JourneyWithLegs) {
                Product journey = (JourneyWithLegs) section;
                item.text = AppConfig.getInstance().isConnectionFullIconTagEnabled()
                        ? journey.getIcon().getLongText() : journey.getIcon().getShortText();
            }

            float textWidth;
            // An empty name measures as 0, which later also suppresses the padding between icon
            // and text.
            if (item.text.length() > 0) {
                textWidth = textRenderer.measureText(item.text, 0, item.text.length());
            } else {
                textWidth = 0.0F;
            }
            item.textWidth = (int) textWidth;
            textRenderer.getTotalHeight();

            item.backgroundResourceKey = provider.getBackgroundResourceKey();
            item.backgroundColor = provider.getBackgroundColor();
            // A foreground color of 0 from the provider is treated as unset and replaced by the
            // default signet text color.
            item.foregroundColor = provider.getForegroundColor() != 0 ? provider.getForegroundColor() : ContextCompat.getColor(getContext(), R.color.haf_product_signet_text);
            item.borderColor = provider.getBorderColor();

            items.add(item);
        }
        // For example, textHeight 40 with icons of 48 and 32 pixels gives a row height of 48.
        int rowHeight = textHeight;
        for (int i = 0; i < items.size(); i++) {
            rowHeight = Math.max(rowHeight, items.get(i).iconHeight);
        }
        this.rowHeight = rowHeight;
    }

    @Override
    public final int getCount() {
        // Returns the row height computed by reload.
        return rowHeight;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn in the layout editor or before reload has produced items.
        if (isInEditMode() || items == null) {
            return;
        }
        // Content runs from the left padding up to this border; in right-to-left mode the offset
        // starts at this border and moves left.
        final int rightBorder = canvas.getWidth() - getPaddingRight();

        int offset = rtl ? rightBorder : getPaddingLeft();
        float lineTop = getPaddingTop();
        for (int i = 0; i < items.size(); i++) {

            ProductItem item = items.get(i);

            // Item width: for example, a 48 pixel icon, 60 pixel text and 8 pixel padding give
            // 116, an icon without text gives 48, and with useIcons false only the text width
            // counts.
            int iconAndTextWidth = item.textWidth;
            if (useIcons) {
                iconAndTextWidth += item.iconWidth;
                if (item.textWidth > 0) {
                    iconAndTextWidth += drawablePadding;
                }
            }

            // wrap to the next line if the item does not fit into the remaining space
            if (rtl ? offset - iconAndTextWidth < getPaddingLeft() : offset + iconAndTextWidth > rightBorder) {
                offset = rtl ? rightBorder : getPaddingLeft();
                // A new line starts rowHeight plus lineSpacing below the previous one and resets
                // the offset to the starting edge.
                lineTop += (rowHeight + lineSpacing);
            }

            if (useIcons && item.icon != null) {
                // Icons are centered in the row by integer division: a row height of 48 and an
                // icon of 32 place the icon 8 pixels below the line top.
                float top = (rowHeight - item.iconHeight) / 2 + lineTop;
                item.icon.setBounds(rtl ? offset - item.iconWidth : offset, (int) top, rtl ? offset : offset + item.iconWidth, (int) top + item.iconHeight);

                item.icon.draw(canvas);
            }

            // Moves the offset past the icon and padding so that it points at the start of the
            // text, in the direction of writing.
            int width = iconAndTextWidth;
            if (rtl) {
                offset -= (width - item.textWidth);
            } else {
                offset += (width - item.textWidth);
            }

            // The text box is centered the same way as the icon, using the shared text height.
            float top = (rowHeight - textHeight) / 2 + lineTop;
            drawBounds.set(rtl ? offset - item.textWidth : offset, top, rtl ? offset : offset + item.textWidth, top + textHeight);
            // Colors and background must be set per item because the renderer is shared and would
            // otherwise keep the previous item's style.
            textRenderer.config.setColors(item.backgroundColor, item.foregroundColor, item.borderColor);
            textRenderer.setIcon(getContext(), item.backgroundResourceKey);
            textRenderer.draw(canvas, item.text, drawBounds);

            // Item spacing goes only between items, never after the last one, matching the (count
            // - 1) spacings counted in onMeasure.
            if (rtl) {
                offset -= item.textWidth;
                if (i < items.size() - 1) {
                    offset -= itemSpacing;
                }
            } else {
                offset += item.textWidth;
                if (i < items.size() - 1) {
                    offset += itemSpacing;
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without items the view wants only its padding, resolved against the parent's
        // constraints.
        if (items == null) {
            setMeasuredDimension(View.resolveSize(getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    View.resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }
        // Single-line width: all item widths plus one spacing between each pair of neighbors.
        int desiredWidth = (items.size() - 1) * itemSpacing;
        for (int i = 0; i < items.size(); i++) {
            ProductItem item = items.get(i);
            int iconAndTextWidth = item.textWidth;
            if (useIcons) {
                iconAndTextWidth += item.iconWidth;
                if (item.textWidth > 0) {
                    iconAndTextWidth += drawablePadding;
                }
            }
            desiredWidth += iconAndTextWidth;
        }
        // Single-line height, computed like rowHeight in reload.
        int desiredHeight = textHeight;
        for (int i = 0; i < items.size(); i++) {
            desiredHeight = Math.max(desiredHeight, items.get(i).iconHeight);
        }

        // Measure Width
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Available content width after padding; padding is added back at the end, so in EXACTLY
        // mode the final width equals the spec size.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // Measure Height
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // When one line does not fit, the height is re-estimated line by line: widths of 100, 100
        // and 100 with spacing 10, available width 250, rowHeight 48 and lineSpacing 4 put two
        // items on the first line (offsets 110 and 220) and move the third to a new line, giving
        // 48 + 4 + 48 = 100.
        if (desiredWidth > widthSize) {
            desiredHeight = 0;

            int lineOffset = 0;
            for (int i = 0; i < items.size(); i++) {
                ProductItem item = items.get(i);
                int iconAndTextWidth = item.textWidth;
                if (useIcons) {
                    iconAndTextWidth += item.iconWidth;
                    if (item.textWidth > 0) {
                        iconAndTextWidth += drawablePadding;
                    }
                }
                // An item at least as wide as the available width always opens a new line and adds
                // rowHeight plus lineSpacing to the height.
                if (iconAndTextWidth < widthSize && lineOffset + iconAndTextWidth < widthSize) {
                    lineOffset += iconAndTextWidth + itemSpacing;
                    desiredHeight = Math.max(desiredHeight, rowHeight);
                } else {
                    lineOffset = iconAndTextWidth + itemSpacing;
                    desiredHeight += (rowHeight + lineSpacing);
                }
            }
        }

        // Measure Width
        if (widthMode == View.MeasureSpec.EXACTLY) {
            // Must be this size
            desiredWidth = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            desiredWidth = Math.min(desiredWidth, widthSize);
        }

        // Measure Height
        if (heightMode == View.MeasureSpec.EXACTLY) {
            // Must be this size
            desiredHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            desiredHeight = Math.min(desiredHeight, heightSize);
        }

        // Padding was subtracted from the spec sizes above, so it is added back here to the
        // content size.
        setMeasuredDimension(desiredWidth + getPaddingLeft() + getPaddingRight(), desiredHeight + getPaddingTop() + getPaddingBottom());
    }
}
