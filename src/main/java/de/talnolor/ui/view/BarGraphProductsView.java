/*
 * Draws a journey as one horizontal strip of sections, where each section's width follows its
 * riding time plus waiting time. reload() builds a SectionMetrics from the superclass's
 * connection. That step turns each shown section into a Section, and the time of each hidden
 * section is added to the section before it. SectionMetrics.layout then asks BarGraphCalculator
 * for pixel widths and sets each section's barX, walking from the left or right padding depending
 * on rtl. onLayout repeats the layout when the size changes, onMeasure takes the first section's
 * height, and onDraw draws each section in order. loadAttributes must run before reload, because
 * sections read the paints, sizes and flags it sets.
 */
package de.talnolor.ui.view;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.BarGraphCalculator;
import de.talnolor.utils.BarGraphRatingParameters;
import de.talnolor.utils.BarGraphUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;

import app.core.AppConfig;
import app.core.JourneyStopItem;
import app.core.JourneyWithLegs;
import app.core.SignetDrawer;
import app.core.StyledProductIcon;

import java.util.Vector;

public class BarGraphProductsView extends ProductsView {

    /**
     * Drawing state for one shown section, filled by loadStyle. Subclasses report widths to the
     * calculator and heights to onMeasure. layout sets sectionWidth and barX; barX is the left
     * edge in left-to-right layouts and the right edge in RTL.
     */
    public abstract class Section {
        public String label;
        public int sectionDuration;
        public int transferTime;
        public int sectionWidth;
        public int barX;
        /**
         * SectionMetrics calls setPrevious on the last section already added, passing the newly
         * added one. So this field holds the section that follows this one, and the final section
         * keeps null.
         */
        public Section previous;

        public Bitmap icon;
        public int iconWidth;
        public int endMinWidth;
        public int endMinHeight;
        public Drawable endDrawable;

        public String signetText;

        public int lineColor;
        public int backgroundColor;
        public int foregroundColor;
        public int borderColor;

        public boolean dotted;

        /**
         * Reads start and end icon resources for the part and sets icon sizes, colours, label and
         * signet text. label stays null unless a product icon exists and either the part is a
         * JourneyWithLegs or the config flag is on.
         */
        public void loadStyle(JourneyStopItem part) {
            StyledLineResourceProvider lrp = StyledLineResourceProvider.forOverview(getContext(), part);
            ProductResourceProvider prpStart = lrp.getStartIconResources();
            ProductResourceProvider prpEnd = lrp.getEndIconResources();

            icon = prpStart.getBitmap(iconHeight);
            endDrawable = prpEnd.getShapeDrawable(lrp.getLineBackgroundColor());

            if (icon != null) {
                iconWidth = icon.getWidth();
                // productIconMinHeight is shared by the whole view and only grows here, so heights
                // reflect the tallest icon among all loaded sections. Nothing in this class lowers
                // it after loadAttributes.
                productIconMinHeight = Math.max(icon.getHeight(), productIconMinHeight);
            }

            if (endDrawable != null) {
                endMinWidth = endDrawable.getMinimumWidth();
                endMinHeight = endDrawable.getMinimumHeight();
            }

            StyledProductIcon prodIcon = part.getOverviewStyle().getProductIcon();

            if (prodIcon != null && (part instanceof JourneyWithLegs || AppConfig.getInstance().getBoolean(
                    "OVERVIEW_BULLET_STYLE_SIGNETS_FOR_IV", false))) {
                label = prodIcon.getShortText();
            }

            // The line is drawn dotted only when the line style is DOTTED; every other style gives
            // a solid line.
            dotted = lrp.getLineStyle() == TalnolorDataTypes.LineStyle.DOTTED;

            lineColor = lrp.getLineBackgroundColor();

            // Foreground colour is chosen in this order: the transparent-signet colour, then the
            // start provider's colour if it is non-zero, then the default signet text colour. A
            // provider colour of 0 counts as unset.
            if (isTransparentSignets()) {
                foregroundColor = ContextCompat.getColor(getContext(), R.color.haf_transparent_product_signet_text);
            } else if (prpStart.getForegroundColor() != 0) {
                foregroundColor = prpStart.getForegroundColor();
            } else {
                foregroundColor = ContextCompat.getColor(getContext(), R.color.haf_product_signet_text);
            }

            borderColor = prpStart.getBorderColor();
            backgroundColor = prpStart.getBackgroundColor();

            if (prodIcon != null) {
                signetText = prodIcon.getLongText();
            }
        }

        public void setPrevious(Section previous) {
            this.previous = previous;
        }

        public abstract int getLabelWidth();

        public abstract int getDecorationWidth();

        public abstract int getHeight();

        public abstract void draw(Canvas canvas);

        @Override
        public final String toString() {
            return label + ", dur. " + sectionDuration + "/" + transferTime + ", width " + sectionWidth;
        }

    }

    /**
     * Adapter that feeds section durations and width limits to BarGraphCalculator. The constructor
     * folds hidden sections and tiny transfers into the shown sections.
     */
    public final class SectionMetrics implements BarGraphCalculator.MetricsProvider {
        public Vector<Section> sections = new Vector<>();
        public int totalDuration = 0;

        private BarGraphProductsView owner() {
            return BarGraphProductsView.this;
        }

        @Override
        public final int getTotalWidth() {
            // Width available for the strip is the view width minus horizontal padding; it is 0 or
            // less before the view is measured.
            return getWidth() - getPaddingLeft() - getPaddingRight();
        }

        @Override
        public final int getSectionCount() {
            return sections.size();
        }

        @Override
        public final int getDuration(int index) {
            // Transfer time is part of a section's duration, so the waiting part also receives
            // width.
            return sections.get(index).sectionDuration + sections.get(index).transferTime;
        }

        @Override
        public final int getTotalDuration() {
            // Scale denominator. If totalDuration does not exceed connectionIndex and full width
            // is off, connectionIndex is used instead. For example, totalDuration 40 with
            // connectionIndex 60 returns 60, so the sections fill only part of the width.
            if (totalDuration > connectionIndex || BarGraphRatingParameters.getInstance().isUseFullWidth()) {
                return totalDuration;
            } else {
                return connectionIndex;
            }
        }

        @Override
        public final int getSectionMinWidth() {
            return sectionMinWidth;
        }

        @Override
        public final int getLabeledWidth(int index) {
            return sections.get(index).getLabelWidth();
        }

        @Override
        public final int getDecorationWidth(int index) {
            return sections.get(index).getDecorationWidth();
        }

        public SectionMetrics() {
            int transferTimePercentageToShow        = AppConfig.getInstance().getInt(0, "OVERVIEW_WAIT_PERCENT_TO_SHOW");

            // Walks every section of the superclass's connection in order; connection must be set
            // before this constructor runs.
            for (int i = 0; i < connection.getSectionCount(); i++) {
                JourneyStopItem part = connection.getSection(i);

                // With barStyle set, each section becomes a BulletSection; otherwise it becomes a
                // BarSection.
                Section currentSection = isBarStyle() ? new BulletSection() : new BarSection();

                // Negative durations from BarGraphUtils are clamped to 0, so sums and proportions
                // never go negative.
                currentSection.sectionDuration = Math.max(BarGraphUtils.getRealConSectionDuration(connection, i), 0);
                currentSection.transferTime = Math.max(BarGraphUtils.getRealAvailableTransferTime(connection, i), 0);

                // A hidden section's riding and transfer time are added to the previous shown
                // section's transfer time. This only happens when a shown section already exists
                // and the hidden one is not the last section; otherwise its time is dropped.
                // Example: shown A has transfer 2, and a hidden walk with 5 plus 3 follows, so A's
                // transfer becomes 10.
                if (!BarGraphUtils.isConSectionShownInBarGraph(connection, i)) {
                    if (sections.size() > 0 && i < connection.getSectionCount() - 1) {
                        Section previousSection = sections.lastElement();
                        previousSection.transferTime += currentSection.sectionDuration + currentSection.transferTime;
                    }
                } else {
                    // Only shown sections load styles, so hidden ones never affect
                    // productIconMinHeight or icon widths.
                    currentSection.loadStyle(part);

                    if (sections.size() > 0) {
                        sections.lastElement().setPrevious(currentSection);
                    }

                    sections.addElement(currentSection);
                }
            }

            // The total is summed after folding, so it counts each shown section's own time plus
            // any time folded into it.
            for (Section section : sections) {
                totalDuration += section.sectionDuration + section.transferTime;
            }

            // Transfers whose integer percentage of getTotalDuration is below the configured
            // threshold are merged into riding time, so no waiting part is drawn for them.
            // Example: transfer 3 of total 100 gives 3; with a threshold of 5 it merges.
            if (totalDuration > 0) {
                for (Section section : sections) {
                    if (getTotalDuration() > 0 && (section.transferTime * 100 / getTotalDuration()
                            < transferTimePercentageToShow)) {
                        section.sectionDuration += section.transferTime;
                        section.transferTime = 0;
                    }
                }
            }

        }

        /**
         * Does nothing while the inner width is not positive or when the calculator returns null;
         * sections then keep their earlier widths and positions. The returned array is indexed in
         * the same order as sections.
         */
        public static void layout(SectionMetrics metrics) {
            if (metrics.getTotalWidth() > 0) {
                BarGraphCalculator calculator = new BarGraphCalculator(metrics, BarGraphRatingParameters.getInstance());
                int[] calculatedSectionWidths = calculator.calculate();

                if (calculatedSectionWidths != null) {
                    // Left-to-right: x starts at the left padding and moves right. Widths 100 and
                    // 50 with padding 8 give barX 8 and 108.
                    int x = metrics.owner().getPaddingLeft();
                    int xEnd = metrics.owner().getWidth() - metrics.owner().getPaddingRight();
                    for (int i = 0; i < calculatedSectionWidths.length; i += 1) {
                        metrics.sections.get(i).sectionWidth = calculatedSectionWidths[i];
                        if (metrics.owner().rtl) {
                            // RTL: barX is each section's right edge, starting at width minus
                            // right padding and moving left. Width 300, padding 8 and widths 100
                            // and 50 give barX 292 and 192.
                            metrics.sections.get(i).barX = xEnd;
                            xEnd -= calculatedSectionWidths[i];
                        } else {
                            metrics.sections.get(i).barX = x;
                            x += calculatedSectionWidths[i];
                        }
                    }

                    if (AppUtils.isDebug()) {
                        calculator.getStatistics();
                    }

                }
            }

        }
    }

    /**
     * Section used in bar style. It draws a filled rectangle split into riding and waiting parts,
     * with the icon at its start and the label text after the icon.
     */
    public final class BulletSection extends Section {
        public final Rect labelBounds = new Rect();
        public int labelWidth;

        @Override
        public final void loadStyle(JourneyStopItem part) {
            super.loadStyle(part);

            if (label != null && label.length() > 0) {
                // labelPaint is created only in the barStyle branch of loadAttributes, which is
                // the only case where BulletSection instances exist.
                labelWidth = (int) labelPaint.measureText(label);
            }
        }

        @Override
        public final int getLabelWidth() {
            // Width needed to show the icon, then padding and the measured label when there is
            // one.
            int width = iconWidth;
            if (labelWidth > 0) {
                width += signetPaddingHorizontal + labelWidth;
            }
            return width;
        }

        @Override
        public final int getDecorationWidth() {
            return iconWidth;
        }

        @Override
        public final int getHeight() {
            return (int) (productIconMinHeight + strokeWidth + barViewExtraHeight);
        }

        /**
         * Draws a lighter-filled rectangle from xs to xe, then a top band strokeWidth high in the
         * full colour. Display mode 1 replaces the given colour with a fixed default colour.
         */
        public final void drawBar(Canvas g, Paint paint, int xs, int xe, int color, int h) {
            // lighter background area of the bar
            if (getDisplayMode() == 1) {
                paint.setColor(GraphicUtils.makeColorLighter(
                        ContextCompat.getColor(getContext(), R.color.haf_perl_default)));
            } else {
                paint.setColor(GraphicUtils.makeColorLighter(color));
            }
            g.drawRect(xs, getPaddingTop() + 2, xe, h * 2 - 2, paint);

            // top stroke of the bar
            if (getDisplayMode() == 1) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.haf_perl_default));
            } else {
                paint.setColor(color);
            }
            g.drawRect(xs, getPaddingTop() + 2, xe, getPaddingTop() + 2 + strokeWidth, paint);
        }

        @Override
        public final void draw(Canvas g) {
            // h is the vertical centre of the icon row below the stroke; the fill reaches down to
            // twice this value.
            int h = getPaddingTop() + (int) ((productIconMinHeight + barViewExtraHeight) / 2 + strokeWidth);

            int realIconWidth = sectionWidth;

            // Splits sectionWidth in proportion to riding and waiting time. Width 120 with
            // duration 30 and transfer 10 gives 90 for riding and 30 for waiting. The divisor is
            // positive here, since transferTime is non-zero and both values are at least 0.
            if (transferTime != 0) {
                realIconWidth = sectionWidth * sectionDuration / (sectionDuration + transferTime);
            }

            // In RTL the riding part extends left from barX, and the waiting part lies further
            // left up to barX minus sectionWidth.
            if (isRtl()) {
                int realIconX = barX - realIconWidth;

                drawBar(g, paint, realIconX, barX, lineColor, h);

                if (transferTime != 0) {
                    drawBar(g, paint, barX - sectionWidth, realIconX, ContextCompat.getColor(getContext(),
                            R.color.haf_bargraph_waiting), h);
                }
            } else {
                int realIconX = barX + realIconWidth;

                drawBar(g, paint, barX, realIconX, lineColor, h);

                if (transferTime != 0) {
                    drawBar(g, paint, realIconX, barX + sectionWidth, ContextCompat.getColor(getContext(),
                            R.color.haf_bargraph_waiting), h);
                }
            }

            if (icon != null) {
                if (isRtl()) {
                    g.drawBitmap(icon, barX - iconWidth, h - getProductIconMinHeight() / 2f, null);
                } else {
                    g.drawBitmap(icon, barX, h - getProductIconMinHeight() / 2f, null);
                }
            }

            if (label != null) {
                labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
                int textWidth = labelBounds.width();
                int textHeight = labelBounds.height();

                //ensure enough place is available in the current section to draw the label inside
                if (sectionWidth - iconWidth > textWidth) {

                    if (rtl) {
                        // The baseline is set half the text height below h, which roughly centres
                        // the text on the icon row.
                        g.drawText(label, barX - iconWidth - textWidth, h + textHeight / 2f, labelPaint);
                    } else {
                        g.drawText(label, barX + iconWidth, h + textHeight / 2f, labelPaint);
                    }
                }
            }
        }
    }

    /**
     * Section used when bar style is off. It draws a solid or dotted line with the start icon, a
     * waiting line, the end marker drawable and an optional signet below.
     */
    public final class BarSection extends Section {
        public SignetDrawer signet;
        public RectF labelRect = new RectF();

        @Override
        public final void loadStyle(JourneyStopItem part) {
            super.loadStyle(part);

            SignetDrawer.SignetConfig config = new SignetDrawer.SignetConfig(getContext()).setColors(backgroundColor,
                    foregroundColor, borderColor);

            config.iconName = signetText;
            config.minWidth = signetMinWidth;
            config.minHeight = signetMinHeight;
            // With transparent signets the signet icon is hidden and only its text is drawn.
            config.hideIcon = transparentSignets;

            signet = new SignetDrawer(getContext(), config);
            // Starts with no horizontal margins. setPrevious later adds signetPaddingHorizontal on
            // the right in left-to-right layouts and on the left in RTL, so the final section
            // keeps zero horizontal margins.
            signet.config.setMargins(0, signetPaddingVertical, 0, signetMargin);

            signet.setTextSize(bulletLabelTextSize);
        }

        @Override
        public final void setPrevious(Section previous) {
            this.previous = previous;

            int paddingLeft = rtl ? signetPaddingHorizontal : 0;
            int paddingRight = !rtl ? signetPaddingHorizontal : 0;

            signet.config.setMargins(paddingLeft, signetPaddingVertical, paddingRight, signetMargin);
        }

        @Override
        public final int getLabelWidth() {
            // Returns 0 when signets are off or there is no label, so the calculator gets no label
            // constraint for this section.
            if (showSignets && label != null && label.length() != 0) {
                return (int) signet.measureText(label);
            }

            return 0;
        }

        @Override
        public final int getDecorationWidth() {
            // Minimum width needed for the start icon, the minimum visible bar and the end marker.
            return iconWidth + (int) BarGraphRatingParameters.getInstance().getMinimumVisibleBarWidth() + endMinWidth;
        }

        /**
         * Icon row height plus, with signets on, the signet's total height.
         */
        @Override
        public final int getHeight() {
            int productHeight = (int) Math.max(productIconMinHeight, strokeWidth);
            return showSignets ? (int) (signet.getTotalHeight() + productHeight) : productHeight;
        }

        @Override
        public final void draw(Canvas g) {
            int productHeight = (int) Math.max(productIconMinHeight, strokeWidth);
            int h = getPaddingTop() + productHeight / 2;

            int dotSpace = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bar_style_icon_padding);

            // waitIconSpace is how far the line starts inside the section: the icon width, capped
            // at dotSpace.
            int waitIconSpace = Math.min(dotSpace, iconWidth);

            int realIconWidth = sectionWidth;

            // The line extends into the following section by up to dotSpace, so it reaches under
            // that section's icon.
            if (previous != null) {
                realIconWidth += Math.min(dotSpace, previous.iconWidth);
            }

            if (realIconWidth < waitIconSpace) {
                realIconWidth = waitIconSpace;
            }

            // Riding length after the icon, scaled by riding share. Example: width 100, dotSpace 8
            // and icon widths of 20 give 8 and 108, so length 100; with duration 30 and transfer
            // 10 the length becomes 75.
            int waitMinSpaceLen = realIconWidth - waitIconSpace;

            if (transferTime != 0) {
                waitMinSpaceLen = waitMinSpaceLen * sectionDuration / (sectionDuration + transferTime);
            }

            // Keeps at least the decoration width but never more than the space left after the
            // icon.
            if (waitMinSpaceLen < getDecorationWidth()) {
                waitMinSpaceLen = Math.min(getDecorationWidth(), realIconWidth - waitIconSpace);
            }

            // The riding line stops at the end marker's centre. Continuing the example with
            // endMinWidth 10: 8 + 75 - 5 = 78.
            int lineEndX = waitIconSpace + waitMinSpaceLen - endMinWidth / 2;

            if (getDisplayMode() == 1) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.haf_perl_default));
            } else {
                paint.setColor(lineColor);
            }

            // Offsets are measured from barX and mirrored by this sign, so one set of arithmetic
            // serves both directions.
            int invRtl = isRtl() ? -1 : 1;

            int realIconX = barX + invRtl * waitIconSpace;
            int waitMinSpaceX = barX + invRtl * lineEndX;
            int realIconX2 = barX + invRtl * realIconWidth;

            int lineLength = Math.abs(waitMinSpaceX - realIconX);

            // Dots are drawn only when the line is long enough for the icon width plus
            // dottedMinSize; a shorter dotted line is drawn solid.
            if (dotted && lineLength >= iconWidth + getDottedMinSize()) {
                int sign = rtl ? -1 : 1;

                // The first dot centre sits one radius inside the start, and later dots step by
                // walkDotSpacing until lineLength is reached.
                for (float x = realIconX + sign * walkDotRadius; (x - realIconX) * sign < lineLength;
                     x += sign * walkDotSpacing) {
                    g.drawCircle(x, h, walkDotRadius, paint);
                }
            } else {
                g.drawLine(realIconX, h, waitMinSpaceX, h, paint);
            }

            // The waiting line runs from the end marker's centre to the extended section end, in
            // the waiting colour.
            if (transferTime > 0) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.haf_bargraph_waiting));
                g.drawLine(waitMinSpaceX, h, realIconX2, h, paint);

            }

            if (icon != null) {
                if (isRtl()) {
                    g.drawBitmap(icon, barX - iconWidth, h - icon.getHeight() / 2f, null);
                } else {
                    g.drawBitmap(icon, barX, h - icon.getHeight() / 2f, null);
                }
            }

            if (endDrawable != null) {
                int waitPointY = h - endMinHeight / 2;
                int sign = isRtl() ? -1 : 1;
                // Centres the marker on waitMinSpaceX. For odd widths, (sign * endMinWidth) % 2
                // shifts it one more pixel: width 11 gives -5-1 in left-to-right and -5+1 in RTL.
                int waitPointX = waitMinSpaceX - endMinWidth / 2 - (sign * endMinWidth % 2);

                endDrawable.setBounds(waitPointX, waitPointY, endMinWidth + waitPointX, endMinHeight + waitPointY);
                endDrawable.draw(g);
            }

            if (showSignets && label != null && !"".equals(label)) {
                // The signet is drawn only if it fits within the section or this section has no
                // linked section, which is the final one.
                if (getLabelWidth() <= sectionWidth || previous == null) {
                    float signetTextWidth = signet.measureText(label);
                    float signetHeight = signet.getTotalHeight();

                    // The signet is dropped entirely if it would cross the padded content edge.
                    if (rtl) {
                        labelRect.right = barX;
                        labelRect.left = labelRect.right - signetTextWidth;
                        if (labelRect.left < getPaddingLeft()) {
                            return;
                        }
                    } else {
                        labelRect.left = barX;
                        labelRect.right = labelRect.left + signetTextWidth;
                        if (labelRect.right > getWidth() - getPaddingRight()) {
                            return;
                        }
                    }

                    // The signet sits directly below the icon row.
                    labelRect.top = getPaddingTop() + (int) Math.max(productIconMinHeight, strokeWidth);
                    labelRect.bottom = labelRect.top + signetHeight;

                    signet.draw(g, label, labelRect);
                }
            }
        }

    }

    public int iconHeight;
    public boolean rtl;
    /**
     * Shared by all sections; each draw sets its colour before use.
     */
    public Paint paint = new Paint();
    /**
     * Non-null only in bar style.
     */
    public Paint labelPaint = null;
    public float strokeWidth = 0.f;
    public int productIconMinHeight = 0;
    public int barViewExtraHeight = 0;
    public boolean barStyle;
    public boolean showSignets;
    public boolean transparentSignets;
    public int signetMinWidth;
    public int signetMinHeight;
    public int signetMargin;
    public int signetPaddingHorizontal;
    public int signetPaddingVertical;
    public float bulletLabelTextSize;
    public float barLabelTextSize;
    public int barLabelTextColor;
    public int sectionMinWidth;

    public SectionMetrics metrics;
    public int displayMode;
    public int dottedMinSize;
    public int walkDotRadius;
    public int walkDotSpacing;

    /**
     * Called by every constructor. The TypedArray is recycled in finally even if reading fails.
     */
    public final void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BarGraphProductsView, 0, 0);
        try {
            iconHeight = a.getDimensionPixelSize(R.styleable.BarGraphProductsView_iconHeight,
                    getResources().getDimensionPixelSize(R.dimen.haf_product_icon_maxheight));

            bulletLabelTextSize = a.getDimensionPixelSize(R.styleable.BarGraphProductsView_bulletStyleLabelTextSize,
                    getContext().getResources().getDimensionPixelSize(R.dimen.haf_t7));
            barLabelTextSize = a.getDimensionPixelSize(R.styleable.BarGraphProductsView_barStyleLabelTextSize,
                    getContext().getResources().getDimensionPixelSize(R.dimen.haf_t6));
            barLabelTextColor = a.getColor(R.styleable.BarGraphProductsView_barStyleLabelTextColor,
                    ContextCompat.getColor(getContext(), R.color.haf_text_normal));
        } finally {
            a.recycle();
        }

        barStyle = AppConfig.getInstance().isRouteDiagramBarStyle();
        showSignets = AppConfig.getInstance().isOverviewSignetsShown();
        transparentSignets = AppConfig.getInstance().isOverviewBulletSignetsTransparent();
        productIconMinHeight = getResources().getDimensionPixelSize(R.dimen.haf_prodicon_minheight);

        sectionMinWidth = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_section_min_width);
        // This writes a default into the BarGraphRatingParameters singleton, so it affects every
        // user of that instance.
        BarGraphRatingParameters.getInstance().setDefaultMinimumVisibleBarWidth(
                getContext().getResources().getDimensionPixelSize(R.dimen.haf_hperl_min_bar_width));

        displayMode = MainConfig.getInstance().getPerlModeHorizontal();

        int walkDotSize = getResources().getDimensionPixelSize(R.dimen.haf_perl_walk_dot_size);
        // Dot radius is half the dot size, and spacing is centre to centre, so 6 and 4 give radius
        // 3 and spacing 10.
        walkDotRadius = walkDotSize / 2;
        walkDotSpacing = walkDotSize + getResources().getDimensionPixelSize(R.dimen.haf_perl_walk_dot_distance);
        dottedMinSize = getResources().getDimensionPixelSize(R.dimen.haf_hperl_walk_dotted_min_size);

        rtl = AppUtils.isRtl(getContext());

        // Bar style draws rectangles and needs no paint stroke width. Bullet style sets one on
        // paint for drawLine, and loads signet sizes only when signets are shown; otherwise they
        // stay 0.
        if (barStyle) {
            barViewExtraHeight = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bar_style_view_add_height);
            strokeWidth = getResources().getDimension(R.dimen.haf_route_diagram_bar_style_stroke_width);

            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextSize(barLabelTextSize);
            labelPaint.setColor(barLabelTextColor);
        } else {
            strokeWidth = getResources().getDimension(R.dimen.haf_route_diagram_bullet_style_stroke_width);
            paint.setStrokeWidth(strokeWidth);

            if (showSignets) {
                signetMinWidth = getResources().getDimensionPixelSize(
                        R.dimen.haf_route_diagram_bullet_style_signet_minwidth);
                signetMinHeight = getResources().getDimensionPixelSize(
                        R.dimen.haf_route_diagram_bullet_style_signet_minheight);
                signetMargin = getResources().getDimensionPixelSize(R.dimen.haf_route_diagram_bullet_style_signet_margin);
                signetPaddingHorizontal = getResources().getDimensionPixelSize(
                        R.dimen.haf_route_diagram_bullet_style_signet_padding_horizontal);
                signetPaddingVertical = getResources().getDimensionPixelSize(
                        R.dimen.haf_route_diagram_bullet_style_signet_padding_vertical);
            }
        }

    }

    public BarGraphProductsView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public BarGraphProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public BarGraphProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private int getDisplayMode() {
        return displayMode;
    }

    private boolean isRtl() {
        return rtl;
    }

    private boolean isBarStyle() {
        return barStyle;
    }

    private int getProductIconMinHeight() {
        return productIconMinHeight;
    }

    private int getDottedMinSize() {
        return dottedMinSize;
    }

    private boolean isTransparentSignets() {
        return this.transparentSignets;
    }

    @Override
    public final int getCount() {
        return productIconMinHeight;
    }

    /**
     * Rebuilds all sections from the current connection and lays them out at once. If the view has
     * no width yet, widths stay 0 until onLayout reports a change.
     */
    @Override
    public final void reload() {
        metrics = new SectionMetrics();
        SectionMetrics.layout(metrics);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Relayout runs only on size or position changes; metrics stays null until reload has run.
        if (changed) {
            if (metrics != null) {
                SectionMetrics.layout(metrics);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        if (metrics != null) {
            for (int i = 0; i < metrics.sections.size(); i += 1) {
                metrics.sections.get(i).draw(canvas);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the first section's height, which is computed after every loadStyle call and so
        // includes the tallest icon. With no sections, only the padding is measured.
        int h = metrics == null || metrics.sections.size() == 0 ? 0 : metrics.sections.get(0).getHeight();

        setMeasuredDimension(getMeasuredWidth(), getPaddingTop() + getPaddingBottom() + h);
    }
}
