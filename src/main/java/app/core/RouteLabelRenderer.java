package app.core;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

/**
 * Renders the route label of a {@link JourneyStopItem}.
 */
public abstract class RouteLabelRenderer {

    public final Context context;
    public final JourneyStopItem item;
    public final ProductResourceProvider resourceProvider;

    public RouteLabelRenderer(Context context, JourneyStopItem item) {
        this.context = context;
        this.item = item;
        // The resource provider is built once from the item. Colours and keys are read from it
        // each time appendLabel runs.
        this.resourceProvider = new ProductResourceProvider(context, item);
    }

    /**
     * Appends a direction arrow to the route label.
     *
     * @param builder The text builder to append the label to
     */
    public final void appendArrow(SpannableStringBuilder builder) {
        // The arrow string is the text under the image span. EXCLUSIVE_EXCLUSIVE keeps later
        // appends outside the span.
        builder.append(
                context.getString(R.string.haf_descr_arrow_right),
                new ScalableImageSpan(context, R.drawable.haf_ic_direction_to),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends the actual label of the item to the route label: the icon text if the item is a
     * {@link Product}, otherwise the section header text. For a {@link JourneyWithLegs} the label
     * is drawn as a signet badge.
     *
     * @param builder The text builder to append the label to
     */
    public final void appendLabel(SpannableStringBuilder builder) {
        String label;
        // The label source depends only on Product. Badge drawing is decided separately, so an
        // item can use either label source with either style.
        if (item instanceof Product) {
            label = ((Product) item).getIcon().getLongText();
        } else {
            label = StringUtils.getConSectionHeaderText(context, item);
        }
        if (item instanceof JourneyWithLegs) {
            int backgroundColor = resourceProvider.getBackgroundColor();
            int foregroundColor = resourceProvider.getForegroundColor();
            int borderColor = resourceProvider.getBorderColor();
            String backgroundResourceKey = resourceProvider.getBackgroundResourceKey();
            // PRODUCT_SIGNETS_BOLD_TEXT defaults to false, giving regular-weight badge text.
            boolean boldText = AppConfig.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
            SignetDrawer.SignetConfig config = new SignetDrawer.SignetConfig(context)
                    .setColors(backgroundColor, foregroundColor, borderColor);
            config.iconName = backgroundResourceKey;
            config.boldText = boldText;
            // The badge span covers exactly the label. Text appended afterwards is not drawn as
            // part of the badge.
            builder.append(label, new BadgeSpan(context, config, null), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(label);
        }
    }
}
