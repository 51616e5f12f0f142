/*
 * Produces user-visible text for connection request options from the given context's resources.
 * This covers a description of the request parameters, built with products and profile options
 * always shown, plus fixed via and direct-connection titles.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;

public final class ConnectionOptionsHelper {

    @NonNull
    public final Context context;

    public ConnectionOptionsHelper(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public final CharSequence getOptionDescription(@NonNull ConnectionRequestParams connectionRequestParams) {
        ConnectionOptionDescriptionProvider connectionOptionDescriptionProvider = new ConnectionOptionDescriptionProvider(this.context, connectionRequestParams);
        // Both switches widen the description: products are always listed and profile options are
        // shown as well.
        connectionOptionDescriptionProvider.setAlwaysShowProducts(true);
        connectionOptionDescriptionProvider.setShowProfileOptions(true);
        return OptionDescriptionView.getDescriptionText(connectionOptionDescriptionProvider, this.context.getResources());
    }

    @NonNull
    public final String getViaTitle() {
        return this.context.getResources().getString(R.string.haf_via_title);
    }

    @NonNull
    public final String getDirectConnectionTitle() {
        return this.context.getResources().getString(R.string.haf_option_direct_connection);
    }
}
