/*
 * Builds a short summary of product and yes/no option choices for a tree of option UI definitions.
 * The constructor walks the definition right away. For an element with a bool option, its label
 * goes into the positive or negative list according to the current value. For a group, a provider
 * is built for each child through OptionDescriptionProviderFactory and its lists are merged in.
 * For a PRODUCTS definition, each configured product group is sorted by whether all of its bits
 * are selected. getOptionsDescription then turns the two label lists into one phrase, shown only
 * when alwaysShow is set or something differs from the defaults, and appends text from other kinds
 * of provider after a divider.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.TalnolorProductsUtils;
import de.talnolor.utils.OptionDescriptionProvider;
import de.talnolor.utils.ProductGroupResourceProvider;

import app.core.RequestParams2;

import java.util.ArrayList;

/**
 * Parst ein UI-Definitions-Element und baut dessen Beschreibung zusammen.
 */
public class ProductsDescriptionProvider implements OptionDescriptionProvider {
    public final OptionUiDefinition definition;
    public final RequestParams2 requestParams;
    public final boolean alwaysShow;
    public final Context context;

    /**
     * These three lists are filled only by collectDescriptions during construction; a parent
     * provider reads them directly to merge a child's labels into its own.
     */
    public final ArrayList<String> positiveLabels = new ArrayList<>();
    public final ArrayList<String> negativeLabels = new ArrayList<>();
    /**
     * Holds finished texts from child providers of other types, plus the extra texts already
     * merged by nested product providers.
     */
    public final ArrayList<String> extraDescriptions = new ArrayList<>();

    public ProductsDescriptionProvider(Context context, OptionUiDefinition definition, RequestParams2 requestParams, boolean alwaysShow) {
        this.context = context;
        this.definition = definition;
        this.requestParams = requestParams;
        this.alwaysShow = alwaysShow;
        // Runs inside the constructor, so the lists are complete before any caller reads them; for
        // a group this also builds and collects every child provider.
        collectDescriptions();
    }

    /**
     * Prüft, ob alle Elemente unverändert (auf ihren Standardwerten) sind.
     */
    public final boolean isAvailable(OptionUiDefinition definition) {
        // An element counts as unchanged when getModifiedOption gives null. A group counts as
        // unchanged only when every child that is itself a ProductsDescriptionProvider is
        // unchanged; children with other provider types are not checked. A PRODUCTS definition
        // counts as unchanged when the product string equals the default product set converted to
        // a string. Any other definition counts as unchanged.
        if (definition instanceof OptionUiElement) {
            return requestParams.getModifiedOption(((OptionUiElement) definition).getOptionKey()) == null;
        } else if (definition instanceof OptionUiGroup) {
            for (OptionUiDefinition def : ((OptionUiGroup) definition).getChildren()) {
                // A full provider is created for each child just to test it, so the child's
                // collectDescriptions runs again here.
                OptionDescriptionProvider provider = OptionDescriptionProviderFactory.createDescriptionProvider(context, def, requestParams, alwaysShow);
                if (provider instanceof ProductsDescriptionProvider && !((ProductsDescriptionProvider) provider).isAvailable(def)) {
                    return false;
                }
            }
            return true;
        } else if (definition.getType() == OptionUiDefinition.Type.PRODUCTS) {
            return requestParams.getProducts().equals(TalnolorProductsUtils.getProductSetAsString(requestParams.getDefaultRequestProducts()));
        }

        return true;
    }

    @Override
    public String getOptionsDescription() {
        String label = "";

        // When everything is at its defaults and alwaysShow is false, the label stays empty, but
        // the extra descriptions below are still appended.
        if (alwaysShow || !isAvailable(definition)) {
            if (!positiveLabels.isEmpty() || !negativeLabels.isEmpty()) {
                // With only positive labels, one label gives haf_products_positive with that name,
                // and two or more give the haf_products_all text. The negative branch mirrors this
                // with haf_products_negative and haf_products_none.
                if (negativeLabels.isEmpty()) {
                    if (positiveLabels.size() == 1) {
                        label = context.getString(R.string.haf_products_positive, positiveLabels.get(0));
                    } else {
                        label = context.getString(R.string.haf_products_all);
                    }
                } else if (positiveLabels.isEmpty()) {
                    if (negativeLabels.size() == 1) {
                        label = context.getString(R.string.haf_products_negative, negativeLabels.get(0));
                    } else {
                        label = context.getString(R.string.haf_products_none);
                    }
                } else {
                    // Die kürzere der beiden Auflistungen (positiv oder negativ) verwenden
                    String labelPos = context.getString(R.string.haf_products_positive, positiveLabels.get(0));
                    // Only the first name goes into the format string; the remaining names are
                    // appended after the formatted text, separated by commas.
                    StringBuilder pos = new StringBuilder(labelPos);
                    for (int i = 1; i < positiveLabels.size(); i++) {
                        pos.append(", ");
                        pos.append(positiveLabels.get(i));
                    }
                    String labelNeg = context.getString(R.string.haf_products_negative, negativeLabels.get(0));
                    StringBuilder neg = new StringBuilder(labelNeg);
                    for (int i = 1; i < negativeLabels.size(); i++) {
                        neg.append(", ");
                        neg.append(negativeLabels.get(i));
                    }
                    // Example: positives A and B with negative C give "positive(A), B" against
                    // "negative(C)", and the shorter one by character count is used; on equal
                    // length the negative text wins.
                    label = (pos.length() < neg.length() ? pos : neg).toString();
                }
            }
        }

        StringBuilder result = new StringBuilder(label);

        for (String description : extraDescriptions) {
            // The divider goes only between parts, so an empty label never leaves a divider at the
            // start.
            if(result.length() > 0) {
                result.append(context.getString(R.string.haf_options_divider));
            }
            result.append(description);
        }

        return result.toString();
    }

    /**
     * The lists are never cleared, so calling this again after construction appends duplicate
     * entries.
     */
    public final void collectDescriptions() {
        if (definition instanceof OptionUiElement) {
            String key = ((OptionUiElement) definition).getOptionKey();
            // Nur Bool-Optionen auflisten, die in den Requestparametern verfügbar sind
            if (requestParams.getAvailableOptions().get(key) instanceof BoolRequestOption) {
                // A null value means the option has no value, and then no label is added to either
                // list.
                Boolean isOptionEnabled = (Boolean) requestParams.getOption(key);
                if (isOptionEnabled != null) {
                    if (isOptionEnabled) {
                        positiveLabels.add(RequestOptionsUtils.getOptionDescriptionLabel(context, definition));
                    } else {
                        negativeLabels.add(RequestOptionsUtils.getOptionDescriptionLabel(context, definition));
                    }
                }
            }
        } else if (definition instanceof OptionUiGroup) {
            for (OptionUiDefinition def : ((OptionUiGroup) definition).getChildren()) {
                OptionDescriptionProvider provider = OptionDescriptionProviderFactory.createDescriptionProvider(context, def, requestParams, alwaysShow);
                // Nested product providers are merged label by label, so the parent can sum
                // everything up in one phrase. Other providers add their finished text, which is
                // skipped when empty.
                if (provider instanceof ProductsDescriptionProvider) {
                    positiveLabels.addAll(((ProductsDescriptionProvider) provider).positiveLabels);
                    negativeLabels.addAll(((ProductsDescriptionProvider) provider).negativeLabels);
                    extraDescriptions.addAll(((ProductsDescriptionProvider) provider).extraDescriptions);
                } else {
                    String desc = provider.getOptionsDescription();
                    if (!desc.isEmpty()) {
                        extraDescriptions.add(desc);
                    }
                }
            }
        } else if (definition.getType() == OptionUiDefinition.Type.PRODUCTS) {
            // Produktgruppen nach Auswahl in positive und negative Labels einteilen
            ProductGroupResourceProvider productGroupResourceProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default);
            String[] groupNames = productGroupResourceProvider.getGroupNames();
            // The current product selection is taken as a bit mask, which each group mask below is
            // tested against.
            int prodBits = TalnolorProductsUtils.getProductSetAsInt(requestParams.getProducts());
            for (int i = 0; i < groupNames.length; i++) {
                int groupBits = productGroupResourceProvider.getGroupMask(i);
                // Eine Produktgruppe gilt als ausgewählt, wenn alle ihre Produktbits gesetzt sind
                if ((groupBits & prodBits) == groupBits) {
                    // Example: a group mask of 0b0110 with products 0b0111 gives 0b0110, so the
                    // group is positive; with products 0b0100 the result is 0b0100 and the group
                    // is negative. A group whose mask is 0 always counts as positive.
                    positiveLabels.add(groupNames[i]);
                } else {
                    negativeLabels.add(groupNames[i]);
                }
            }
        }
    }
}
