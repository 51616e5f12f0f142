/*
 * Line style whose count is 4 in compact mode and 5 otherwise, drawn with no markers; the resource
 * provider is handed to LineStyleBase unchanged.
 */
package app.core;

import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

public final class CompactLineStyle extends LineStyleBase {
    /**
     * Fixed at construction and the only input that count() uses.
     */
    public final boolean isCompact;

    public CompactLineStyle(boolean isCompact, StyledLineResourceProvider lineResProv) {
        super(lineResProv);
        this.isCompact = isCompact;
    }

    @Override
    public final int count() {
        return isCompact
                ? 4      // compact
                : 5;
    }

    @Override
    public final PerlView.MarkerStyle getRenderer() {
        return PerlView.MarkerStyle.NONE;
    }
}
