/*
 * Looks up a string resource named after the filter's category and renders it as HTML. For
 * example, category BUS looks up haf_tariff_filter_label_bus and falls back to the raw text BUS.
 */
package app.core;

import android.content.Context;
import android.text.Spanned;

import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.utils.TalnolorTextUtils;

public final class TariffFilterText {

    public static Spanned getFilterLabel(Context context, TariffFilter tariffFilter) {
        String category = tariffFilter.getCategory();
        String defaultLabel = category;
        String resourceName = String.format("haf_tariff_filter_label_%s", category).toLowerCase();

        return TalnolorTextUtils.fromHtml(TalnolorTextUtils.getResourceStringByName(context, resourceName, defaultLabel));
    }
}
