/*
 * Draws a product signet: a TextView whose text is painted by a SignetDrawer in place of
 * TextView's own text drawing, with size and position taken from that drawer's measurements. The
 * constructors read XML attributes into a SignetConfig and build the renderer. setProduct then
 * supplies text, colours, an icon key and an optional line status highlight from a Product.
 * onMeasure sizes the view from the renderer's text width and total height plus compound padding.
 * onDraw places the signet inside the measured area according to gravity and hands those bounds to
 * the renderer, and text size changes are forwarded so measuring and drawing use the same size.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Product;
import de.talnolor.utils.ProductResourceProvider;

import app.core.SignetDrawer;
import app.core.StyledProductIcon;

public class ProductSignetView extends TextView {
    /**
     * Allocated once in readAttributes and refilled on every onDraw, so drawing creates no new
     * rectangle.
     */
    public RectF bounds;
    public float minHeight;
    public float minWidth;
    public boolean showLongName;
    public SignetDrawer renderer;
    /**
     * Boxed so that null can mean the attribute was absent; in that case SignetConfig keeps its
     * own bold setting.
     */
    public Boolean boldText;
    /**
     * When non-null, onDraw paints this highlight at the top-right corner of the signet bounds and
     * onMeasure reserves half its width and height.
     */
    public SignetDrawer.Highlight lineStatus;

    public ProductSignetView(Context context) {
        super(context);
        readAttributes(null);
    }

    public ProductSignetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ProductSignetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public ProductSignetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Called from every constructor; it creates the renderer that every other method here
     * dereferences.
     */
    public final void readAttributes(AttributeSet attrs) {
        bounds = new RectF();
        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProductSignetView, 0, 0);

        try {
            // The long product name is shown unless the attribute says otherwise; both size limits
            // default to 0.
            showLongName = styledAttributes.getBoolean(R.styleable.ProductSignetView_showLongProductName, true);
            minHeight = styledAttributes.getDimension(R.styleable.ProductSignetView_signetMinHeight, 0);
            minWidth = styledAttributes.getDimension(R.styleable.ProductSignetView_signetMinWidth, 0);
            if (styledAttributes.hasValue(R.styleable.ProductSignetView_signetBoldText)) {
                boldText = styledAttributes.getBoolean(R.styleable.ProductSignetView_signetBoldText, false);
            }
        } finally {
            styledAttributes.recycle();
        }

        SignetDrawer.SignetConfig signetConfig = new SignetDrawer.SignetConfig(getContext());
        // Only positive sizes override the config, so the 0 default leaves SignetConfig's own
        // minimums in place.
        if (minHeight > 0) {
            signetConfig.minHeight = minHeight;
        }
        if (boldText != null) {
            signetConfig.boldText = boldText;
        }
        if (minWidth > 0) {
            signetConfig.minWidth = minWidth;
        }

        renderer = new SignetDrawer(getContext(), signetConfig);
        // Seeds the renderer with the TextView's pixel size, which already includes any XML
        // textSize.
        renderer.setTextSize(getTextSize());
    }

    private int getExtraWidth() {
        // Free horizontal space beside the text. For example, a measured width of 100, paddings of
        // 8 and 8 and a text width of 60 give 24. The value can be negative when the view is
        // narrower than its content; getGravityOffset treats that as 0.
        int textWidth = (int) renderer.measureText(getText(), 0, getText() != null ? getText().length() : 0);
        return getMeasuredWidth() - (getCompoundPaddingRight() + getCompoundPaddingLeft() + textWidth);
    }

    private int getExtraHeight() {
        // Free vertical space, computed the same way from the renderer's total height rather than
        // the TextView's line height.
        int textHeight = (int) renderer.getTotalHeight();
        return getMeasuredHeight() - (getCompoundPaddingBottom() + getCompoundPaddingTop() + textHeight);
    }

    /**
     * Space left free on one side: none if the gravity pulls to that side, all of it if it pulls to the
     * opposite side, half of it otherwise.
     */
    private static int getGravityOffset(int extraSpace, int gravity, int sameSideGravity, int otherSideGravity) {
        // Example: extra space 24 with CENTER_HORIZONTAL matches neither LEFT nor RIGHT, so each
        // side gets 24 / 2 = 12.
        if (extraSpace <= 0 || gravity == sameSideGravity) {
            return 0;
        }
        return gravity == otherSideGravity ? extraSpace : extraSpace / 2;
    }

    @Override
    public final int getBaseline() {
        // Top of the signet after padding and vertical gravity. The baseline is placed half the
        // text height below the renderer's text top, which adds its padding, top margin and half
        // of its extra height.
        int baseline = getCompoundPaddingTop() + getGravityOffset(getExtraHeight(), getGravity() & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM);
        float textTop = renderer.textPadding.top + renderer.config.marginTop + renderer.extraHeight / 2.0F;
        return baseline + (int) (renderer.textHeight / 2.0F + textTop);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Each side swaps the same-side and other-side gravity. With LEFT gravity the left offset
        // is 0 and the right offset takes all the extra space, so the bounds span exactly the text
        // width. With centring and an extra of 24, each side moves in by 12.
        bounds.left = getCompoundPaddingLeft() + getGravityOffset(getExtraWidth(), getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT);
        bounds.top = getCompoundPaddingTop() + getGravityOffset(getExtraHeight(), getGravity() & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM);
        bounds.right = getMeasuredWidth() - (getCompoundPaddingRight() + getGravityOffset(getExtraWidth(), getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.RIGHT, Gravity.LEFT));
        bounds.bottom = getMeasuredHeight() - (getCompoundPaddingBottom() + getGravityOffset(getExtraHeight(), getGravity() & Gravity.VERTICAL_GRAVITY_MASK, Gravity.BOTTOM, Gravity.TOP));
        renderer.draw(canvas, getText(), bounds);
        // The highlight is anchored at the top-right corner of the bounds just computed.
        if (lineStatus != null) {
            renderer.drawHighlight(canvas, lineStatus, bounds.right, bounds.top);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural size: the measured text width from 0 to its length (0 for null text) and the
        // renderer's total height, each plus compound padding.
        int width = (int) renderer.measureText(getText(), 0, getText() != null ? getText().length() : 0) + getCompoundPaddingLeft() + getCompoundPaddingRight();
        int height = (int) renderer.getTotalHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        if (lineStatus != null) {
            width += lineStatus.width / 2;
            height += lineStatus.height / 2;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int minimumWidth = getSuggestedMinimumWidth();
        // Example for AT_MOST: a natural width of 120, a limit of 100 and a suggested minimum of
        // 40 give 100.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width =  Math.max(Math.min(width, widthSize), minimumWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = Math.max(width, minimumWidth);
        }

        int minimumHeight = getSuggestedMinimumHeight();
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                // Unlike the width branch, this branch applies no suggested minimum.
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = Math.max(height, minimumHeight);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // getTextSize returns pixels after the unit conversion, which is the value the renderer
        // needs.
        super.setTextSize(unit, size);
        renderer.setTextSize(getTextSize());
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        renderer.setTextSize(getTextSize());
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The text width drives onMeasure, so a text change needs a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setProduct(Product product) {
        // A null product resets the colours to their defaults but leaves any earlier icon on the
        // renderer.
        setProductResourceProvider(product != null ? new ProductResourceProvider(getContext(), product) : null);

        if (showLongName) {
            // A null product yields empty text, which setProductAndVisibility turns into GONE.
            setText(product != null ? product.getIcon().getLongText() : "");
        } else {
            setText(product != null ? product.getIcon().getShortText() : "");
        }

        // lineStatus is only assigned when the config flag is on and the product has a line status
        // icon; otherwise it is cleared.
        lineStatus = null;
        if (MainConfig.instance.getBoolean("LINE_STATUS_FOR_STOPS", false)) {
            if (product != null && product.getStatistics() != null && product.getStatistics().getHimIcon() != null) {
                StyledProductIcon styledLineIcon = product.getStatistics().getHimIcon();
                lineStatus = new SignetDrawer.Highlight(getContext(), styledLineIcon.getBackgroundColor(), styledLineIcon.getForegroundColor());
            }
        }
    }

    public void setProductAndVisibility(Product product) {
        setProduct(product);
        setVisibility(TextUtils.isEmpty(getText()) ? GONE : VISIBLE);
    }

    public void setProductResourceProvider(ProductResourceProvider resourceProvider) {
        int backgroundColor = resourceProvider != null ? resourceProvider.getBackgroundColor() : 0;
        // The text colour falls back to the app resource when there is no provider or the provider
        // returns 0.
        int textColor = resourceProvider != null && resourceProvider.getForegroundColor() != 0 ? resourceProvider.getForegroundColor() : ContextCompat.getColor(getContext(), R.color.haf_product_signet_text);
        int borderColor = resourceProvider != null ? resourceProvider.getBorderColor() : 0;
        renderer.setColors(backgroundColor, textColor, borderColor);
        // The icon is changed only when a provider exists.
        if (resourceProvider != null) {
            renderer.setIcon(getContext(), resourceProvider.getBackgroundResourceKey());
        }
    }
}
