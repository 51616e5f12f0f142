package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * A row of the line diagram, linked to its neighbours: target is the row above, source the row
 * below. Each row has an upper line (offset, highlight style), a marker (count, renderer) and a
 * lower line (width, line style).
 */
public abstract class LinkedNode {
    public LinkedNode source;
    public LinkedNode target;

    /**
     * Appends this row below the given one.
     */
    public void link(LinkedNode previous) {
        this.target = previous;
        previous.source = this;
    }

    /** The view type of the row. */
    public abstract int count();

    public abstract PerlView.MarkerStyle getRenderer();

    public abstract int getCount();

    public abstract int getWidth();

    public abstract int getOffset();

    public abstract TalnolorDataTypes.LineStyle getLineStyle();

    public abstract TalnolorDataTypes.LineStyle getHighlightStyle();
}
