/*
 * Picks the description provider for an option definition: vias first, then single options whose
 * option is not boolean, and everything else through the products provider.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.OptionDescriptionProvider;

import app.core.RequestParams2;

public final class OptionDescriptionProviderFactory {
    private OptionDescriptionProviderFactory() {
    }

    /**
     * Vias get the via description, non-boolean single options their own line; groups, products
     * and boolean options are listed by the products provider.
     */
    public static OptionDescriptionProvider createDescriptionProvider(Context context, OptionUiDefinition definition,
                                                                      RequestParams2 requestParams, boolean alwaysShow) {
        // The VIA type is checked first, so a via definition never reaches the option lookup
        // below.
        if (definition.getType() == OptionUiDefinition.Type.VIA) {
            return new ViaDescriptionProvider(context, requestParams);
        }
        // A key with no option found yields null, and null is no BoolRequestOption, so it also
        // gets a SingleOptionDescriptionProvider. Definitions that are not OptionUiElement always
        // fall through to the products provider.
        if (definition instanceof OptionUiElement
                && !(requestParams.getAvailableOptions().get(((OptionUiElement) definition).getOptionKey()) instanceof BoolRequestOption)) {
            return new SingleOptionDescriptionProvider(context, (OptionUiElement) definition, requestParams);
        }
        return new ProductsDescriptionProvider(context, definition, requestParams, alwaysShow);
    }
}
