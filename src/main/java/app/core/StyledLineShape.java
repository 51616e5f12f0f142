/*
 * Transport line that carries only a line style. Every other property returns a fixed value.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;

public final class StyledLineShape implements TransportLine {

    public final TalnolorDataTypes.LineStyle lineStyle;

    public StyledLineShape(TalnolorDataTypes.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public StyledProductIcon getOperator() {
        // Each call builds a new icon with empty and zero arguments instead of returning null.
        return new StyledProductIcon(null, null, 0, 0, 0, 0, null, null, null);
    }

    @Override
    public TalnolorDataTypes.LineStyle getLineStyle() {
        return lineStyle;
    }

    @Override
    public boolean isCancelled() {
        // Always reports itself as cancelled. Priority, z-index, order and layer are all 0, and
        // the direction is null.
        return true;
    }

    @Override
    public StyledProductIcon getDirection() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getLayer() {
        return 0;
    }
}
