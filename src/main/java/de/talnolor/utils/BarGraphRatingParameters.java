/*
 * Holds a single process-wide set of bar graph tuning values behind getInstance. Every reader
 * shares the same mutable fields, so a setter call affects every graph laid out afterwards. The
 * five penalties and the last-label flag are read through BarGraphCalculator.RatingParameters. The
 * minimum bar width resolves between an explicitly set value and a separately set default.
 */
package de.talnolor.utils;

/**
 * The penalties the bar graph of the connection overview is laid out with, shared by all bar graphs
 * and changed by the penalty editor.
 */
public final class BarGraphRatingParameters implements BarGraphCalculator.RatingParameters {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final BarGraphRatingParameters INSTANCE = new BarGraphRatingParameters();

    /**
     * By default an overlap costs five times a missing label or a non-monotonic order, and fifty
     * times either proportionality penalty.
     */
    private int overlapPenalty = 500;
    private int noLabelPenalty = 100;
    private int nonMonotonicPenalty = 100;
    private int sectionNonProportionalPenalty = 10;
    private int globalNonProportionalPenalty = 10;
    /**
     * A negative value means unset; the getter then falls back to the default width.
     */
    private float minimumVisibleBarWidth = -1;
    /**
     * Stays zero until setDefaultMinimumVisibleBarWidth is called.
     */
    private float defaultMinimumVisibleBarWidth;
    private boolean useFullWidth;

    public static BarGraphRatingParameters getInstance() {
        return INSTANCE;
    }

    @Override
    public int getOverlapPenalty() {
        return overlapPenalty;
    }

    public void setOverlapPenalty(int penalty) {
        overlapPenalty = penalty;
    }

    @Override
    public int getNoLabelPenalty() {
        return noLabelPenalty;
    }

    public void setNoLabelPenalty(int penalty) {
        noLabelPenalty = penalty;
    }

    @Override
    public int getNonMonotonicPenalty() {
        return nonMonotonicPenalty;
    }

    public void setNonMonotonicPenalty(int penalty) {
        nonMonotonicPenalty = penalty;
    }

    @Override
    public int getSectionNonProportionalPenalty() {
        return sectionNonProportionalPenalty;
    }

    public void setSectionNonProportionalPenalty(int penalty) {
        sectionNonProportionalPenalty = penalty;
    }

    @Override
    public int getGlobalNonProportionalPenalty() {
        return globalNonProportionalPenalty;
    }

    public void setGlobalNonProportionalPenalty(int penalty) {
        globalNonProportionalPenalty = penalty;
    }

    @Override
    public boolean isOverlappingLastLabelAllowed() {
        // Fixed at true; no setter changes it.
        return true;
    }

    /**
     * The width set with setMinimumVisibleBarWidth, else the default.
     */
    public float getMinimumVisibleBarWidth() {
        // Any value of zero or more wins, including 0: setting 0 gives 0 even if the default is
        // 12. Setting a negative value such as -1 restores the default.
        return minimumVisibleBarWidth >= 0 ? minimumVisibleBarWidth : defaultMinimumVisibleBarWidth;
    }

    public void setMinimumVisibleBarWidth(float width) {
        minimumVisibleBarWidth = width;
    }

    public void setDefaultMinimumVisibleBarWidth(float width) {
        defaultMinimumVisibleBarWidth = width;
    }

    public boolean isUseFullWidth() {
        return useFullWidth;
    }

    public void setUseFullWidth(boolean useFullWidth) {
        this.useFullWidth = useFullWidth;
    }
}
