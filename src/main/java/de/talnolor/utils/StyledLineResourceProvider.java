package de.talnolor.utils;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.graphics.Color;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.Journey;

import app.core.JourneyStopItem;
import app.core.StyledLineShape;
import app.core.TransportLine;

/**
 * Extends the ProductResourceProvider to include the coloring information of a LineItem. If the
 * LineItem is not canceled, the color value of the LineItem is used instead of the default coloring
 * of the product.
 */
public class StyledLineResourceProvider extends ProductResourceProvider {

    /**
     * Source of the line colours, style and icon keys used when the line is not cancelled.
     */
    public final TransportLine style2;

    public StyledLineResourceProvider(Context context, JourneyStopItem line, TransportLine style2) {
        super(context, line);
        this.style2 = style2;
    }

    public StyledLineResourceProvider(Context context, Journey journey, TransportLine style2) {
        super(context, journey);
        this.style2 = style2;
    }

    /**
     * Walk/transfer provider: it uses the walk product key and the line style from
     * StyleUtils.getChangeLineStyle.
     */
    public StyledLineResourceProvider(Context context) {
        super(context, context.getResources().getString(R.string.haf_prodkey_walk));
        this.style2 = new StyledLineShape(StyleUtils.getChangeLineStyle());
    }

    /**
     * Creates a new {@link StyledLineResourceProvider} representing a walk or transfer.
     *
     * @param context a {@link Context} used to get color and drawable resources
     * @return the {@link StyledLineResourceProvider}
     */
    public static StyledLineResourceProvider forChange(final Context context) {
        return new StyledLineResourceProvider(context);
    }

    /**
     * Creates a new {@link StyledLineResourceProvider} based on the overview {@link TransportLine}.
     *
     * @param context a {@link Context} used to get color and drawable resources
     * @param stop    the {@link JourneyStopItem} to retrieve resources for
     * @return the {@link StyledLineResourceProvider}
     */
    public static StyledLineResourceProvider forOverview(final Context context, JourneyStopItem stop) {
        return new StyledLineResourceProvider(context, stop, stop.getOverviewStyle());
    }

    /**
     * Creates a new {@link StyledLineResourceProvider} based on the detail {@link TransportLine}.
     *
     * @param context a {@link Context} used to get color and drawable resources
     * @param stop    the {@link JourneyStopItem} to retrieve resources for
     * @return the {@link StyledLineResourceProvider}
     */
    public static StyledLineResourceProvider forDetails(Context context, JourneyStopItem stop) {
        return new StyledLineResourceProvider(context, stop, stop.getDetailStyle());
    }

    /**
     * Creates a new {@link StyledLineResourceProvider} based on the detail {@link TransportLine}.
     *
     * @param context a {@link Context} used to get color and drawable resources
     * @param journey the {@link Journey} to retrieve resources for
     * @return the {@link StyledLineResourceProvider}
     */
    public static StyledLineResourceProvider forDetails(Context context, Journey journey) {
        return new StyledLineResourceProvider(context, journey, journey.getDetailStyle());
    }

    /**
     * Returns the background color to be used for the line. If the line is not canceled, the
     * LineItem's color value is used instead of this providers background color.
     */
    public int getLineBackgroundColor() {
        // For a cancelled line the provider's colours are used. A white background is replaced by
        // the foreground colour so the line stays visible. A line that is not cancelled uses
        // style2.getLayer as its colour.
        return (style2.isCancelled()) ? (getBackgroundColor() == Color.WHITE ? getForegroundColor() : getBackgroundColor()
        ) : style2.getLayer();
    }

    /**
     * Returns the border color to be used for the line. If the line is not canceled, the
     * LineItem's color value is used instead of this providers border color.
     */
    public int getLineBorderColor() {
        // A cancelled line uses the provider's border colour; otherwise style2.getOrder is used as
        // the colour.
        return (style2.isCancelled()) ? getBorderColor()
                : style2.getOrder();
    }

    public TalnolorDataTypes.LineStyle getLineStyle() {
        return style2.getLineStyle();
    }

    /**
     * A cancelled line uses this provider for the icon; otherwise a new provider is keyed by
     * style2.getDirection.
     */
    public ProductResourceProvider getEndIconResources() {
        // If the LineItem is canceled, we need an icon that indicates a cancellation. So we just
        // return a ProductProvider where the product key is based on the cancellation state
        return (style2.isCancelled()) ? this
                : new ProductResourceProvider(context, style2.getDirection());
    }

    /**
     * A cancelled line uses this provider for the icon; otherwise a new provider is keyed by
     * style2.getOperator.
     */
    public ProductResourceProvider getStartIconResources() {
        // If the LineItem is canceled, we need an icon that indicates a cancellation. So we just
        // return a ProductProvider where the product key is based on the cancellation state
        return (style2.isCancelled()) ? this
                : new ProductResourceProvider(context, style2.getOperator());
    }
}
