package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.talnolor.android.R;

/**
 * A {@link FrameLayout} that always meassures it to a quadradic form using the {@link FrameLayout#onMeasure(int, int)} with
 * one of its original parameters ({@value #PARAM_WIDTH} or {@value #PARAM_HEIGHT}). A child of this ViewGroup may use layout parameters
 * with <tt>MATCH_PARENT</tt> to fill the parent <tt>SquareFrameLayout</tt> which will always be a square because of its internal behaviour.
 * <br>
 * The meassuring calculation may be set with the <tt>calculationBase</tt> attribute or manually with {@link #setCalculationBase(int)}
 * <br>
 * Additionally it may be set a maximum value for the square size with the <tt>maxSize</tt> attribute or manually {@link #setMaxSize(int)}
 */
public class SquareFrameLayout extends FrameLayout {

    /**
     * Calculation base that uses the measured height as the square size.
     */
    public final static int PARAM_HEIGHT = 2;
    /**
     * Calculation base that uses the measured width as the square size.
     */
    public final static int PARAM_WIDTH = 1;

    public int calculationBase;
    public int maxSize;

    public SquareFrameLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        // Get values from XML (this could be theme or default style)
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout, 0 /*defStyleAttr*/, 0 /*defStyleRes*/);

        try {
            // The width is the default base. A maxSize of 0 means no limit.
            calculationBase = a.getInteger(R.styleable.SquareFrameLayout_calculationBase, PARAM_WIDTH);
            maxSize = a.getDimensionPixelSize(R.styleable.SquareFrameLayout_maxSize, 0);
        } finally {
            // release the Typed array so that it can be reused.
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures with the original specs to get both sides. The second pass,
        // below, fixes a square EXACTLY spec, so MATCH_PARENT children fill the square. Both
        // passes are needed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int value = w;

        switch (calculationBase) {
            case PARAM_WIDTH:
                value = w;
                break;
            case PARAM_HEIGHT:
                value = h;
                break;
            default:
                // The setter accepts any int, so an unknown base only fails here, during measure.
                throw new IllegalArgumentException("calculationBase had unknown value! " + calculationBase);
        }

        // Example: a width base of 1080 with maxSize 600 gives a 600x600 square.
        if (maxSize > 0) {
            value = Math.min(value, maxSize);
        }
        int measuredSize = MeasureSpec.makeMeasureSpec(value, MeasureSpec.EXACTLY);

        super.onMeasure(measuredSize, measuredSize);
    }

    /**
     * Sets the calculation base, either {@value #PARAM_WIDTH} or {@value #PARAM_HEIGHT}
     *
     * @param calculationBase a calculation base value.
     */
    public void setCalculationBase(int calculationBase) {
        // The layout is requested only on a real change. The same applies to setMaxSize.
        if (this.calculationBase != calculationBase) {
            this.calculationBase = calculationBase;
            requestLayout();
        }
    }

    /**
     * Sets a maximum size for the square size.
     *
     * @param maxSize a maximum value, use {@code 0} no value-limiting.
     */
    public void setMaxSize(int maxSize) {
        if (this.maxSize != maxSize) {
            this.maxSize = maxSize;
            requestLayout();
        }
    }
}
