/*
 * Describes the chosen station table options as text. It loads the station table option UI
 * definitions and passes them, with the request options and the products flag, to a provider built
 * by OptionDescriptionProviderFactory.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.RequestOptionsUtils;

import app.core.PossibleDestinationsRequest;

public class StationTableOptionDescriptionProvider implements OptionDescriptionProvider {

    public boolean alwaysShowProducts;
    public final PossibleDestinationsRequest options;
    public final Context context;

    public StationTableOptionDescriptionProvider(Context context, PossibleDestinationsRequest
            options) {
        this.context = context;
        this.options = options;

        // The starting value comes from the main configuration for these options;
        // setAlwaysShowProducts can override it at any time.
        this.alwaysShowProducts = MainConfig.getInstance().isDescriptionAlwaysShown(options);
    }

    @Override
    public String getOptionsDescription() {
        // The UI definitions are read on every call, so a changed flag takes effect on the next
        // description.
        OptionUiGroup uiDefinitions = RequestOptionsUtils
                .getUiDefinitions(context, R.raw.haf_gui_station_table_options);
        return OptionDescriptionProviderFactory
                .createDescriptionProvider(context, uiDefinitions, options, alwaysShowProducts)
                .getOptionsDescription();
    }

    public void setAlwaysShowProducts(boolean showProducts) {
        this.alwaysShowProducts = showProducts;
    }
}
