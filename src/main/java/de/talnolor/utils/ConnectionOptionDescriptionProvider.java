/*
 * Builds the text that describes a connection request's chosen options. The option UI tree is read
 * from a raw resource on each call. With showProfileOptions the whole tree goes to a provider from
 * OptionDescriptionProviderFactory. Otherwise only the PRODUCTS nodes are described and joined
 * with the divider string. Whether products are always shown starts from the main config for these
 * options, and the setter can change it before the description is asked for.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.RequestOptionsUtils;

import app.core.ConnectionRequestParams;

/**
 * Describes the options of a connection request: the products, and with showProfileOptions all
 * options of the connection options screen.
 */
public class ConnectionOptionDescriptionProvider implements OptionDescriptionProvider {

    public final Context context;
    public final ConnectionRequestParams options;
    public boolean alwaysShowProducts;
    public boolean showProfileOptions;

    public ConnectionOptionDescriptionProvider(Context context, ConnectionRequestParams options) {
        this.context = context;
        this.options = options;
        // Read once at construction; setAlwaysShowProducts overrides it afterwards.
        this.alwaysShowProducts = MainConfig.getInstance().isDescriptionAlwaysShown(options);
    }

    public void setAlwaysShowProducts(boolean showProducts) {
        this.alwaysShowProducts = showProducts;
    }

    public void setShowProfileOptions(boolean showProfileOptions) {
        this.showProfileOptions = showProfileOptions;
    }

    @Override
    public String getOptionsDescription() {
        // No params gives an empty text rather than null.
        if (options == null) {
            return "";
        }
        OptionUiGroup uiDefinitions = RequestOptionsUtils.getUiDefinitions(context, R.raw.haf_gui_connection_options);
        if (showProfileOptions) {
            return OptionDescriptionProviderFactory
                    .createDescriptionProvider(context, uiDefinitions, options, alwaysShowProducts)
                    .getOptionsDescription();
        }
        StringBuilder result = new StringBuilder();
        appendProducts(uiDefinitions, result);
        return result.toString();
    }

    /**
     * Walks the tree depth first in child order. A PRODUCTS node is described as a whole and not
     * descended into, and other nodes that are not groups are ignored.
     */
    private void appendProducts(OptionUiDefinition definition, StringBuilder result) {
        if (definition.getType() == OptionUiDefinition.Type.PRODUCTS) {
            String description = OptionDescriptionProviderFactory
                    .createDescriptionProvider(context, definition, options, alwaysShowProducts)
                    .getOptionsDescription();
            // Empty parts are skipped, so dividers only sit between texts: parts "Bus", "" and
            // "Tram" give "Bus", divider, "Tram".
            if (!description.isEmpty()) {
                if (result.length() > 0) {
                    result.append(context.getString(R.string.haf_options_divider));
                }
                result.append(description);
            }
        } else if (definition instanceof OptionUiGroup) {
            for (OptionUiDefinition child : ((OptionUiGroup) definition).getChildren()) {
                appendProducts(child, result);
            }
        }
    }
}
