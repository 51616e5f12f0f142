/*
 * Abstract LinkedNode whose overridden getters all answer by asking the StyledLineResourceProvider
 * at call time. Nothing is cached, so assigning a new lineStyleProvider changes every later
 * result.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.StyledLineResourceProvider;

public abstract class LineStyleBase extends LinkedNode {

    /**
     * Must be non-null before any getter is called, since each one dereferences it directly.
     */
    public StyledLineResourceProvider lineStyleProvider;

    public LineStyleBase(StyledLineResourceProvider lineStyleProvider) {
        this.lineStyleProvider = lineStyleProvider;
    }

    @Override
    public final int getWidth() {
        return lineStyleProvider.getLineBackgroundColor();
    }

    @Override
    public final TalnolorDataTypes.LineStyle getLineStyle() {
        return lineStyleProvider.getLineStyle();
    }

    @Override
    public final int getCount() {
        return lineStyleProvider.getLineBackgroundColor();
    }

    @Override
    public final int getOffset() {
        return lineStyleProvider.getLineBackgroundColor();
    }

    @Override
    public final TalnolorDataTypes.LineStyle getHighlightStyle() {
        return lineStyleProvider.getLineStyle();
    }
}
