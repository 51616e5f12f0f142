/*
 * Line style node whose size and styles come from its neighbours in the linked chain, not from its
 * own fields. Its width is the source node's offset and its offset is the target node's width.
 * Likewise, its line style is the source's highlight style and its highlight style is the target's
 * line style. A missing neighbour yields 0 or LineStyle.NONE, and markers are always BIG.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

public class LineStyleInfo extends LinkedNode {

    public final JourneyStopItem product;
    public final boolean isLarge;
    public final boolean isSelected;
    public final ViewMarker lineInfo;

    public LineStyleInfo(JourneyStopItem product, boolean isLarge, boolean isSelected, ViewMarker info) {
        this.product = product;
        this.isLarge = isLarge;
        this.isSelected = isSelected;
        this.lineInfo = info;
    }

    @Override
    public int count() {
        // Large nodes count 1 and all others count 2.
        return isLarge ? 1 : 2;
    }

    @Override
    public final PerlView.MarkerStyle getRenderer() {
        return PerlView.MarkerStyle.BIG;
    }

    @Override
    public final int getCount() {
        // Large nodes report their width, which comes from the source, and small ones their
        // offset, which comes from the target; a large node whose source has offset 12 returns 12.
        return isLarge
                ? getWidth()
                : getOffset();
    }

    @Override
    public final int getWidth() {
        return source != null
                ? source.getOffset()
                : 0;
    }

    @Override
    public final int getOffset() {
        return target != null
                ? target.getWidth()
                : 0;
    }

    @Override
    public final TalnolorDataTypes.LineStyle getLineStyle() {
        return source != null
                ? source.getHighlightStyle()
                : TalnolorDataTypes.LineStyle.NONE;
    }

    @Override
    public final TalnolorDataTypes.LineStyle getHighlightStyle() {
        return target != null
                ? target.getLineStyle()
                : TalnolorDataTypes.LineStyle.NONE;
    }
}
