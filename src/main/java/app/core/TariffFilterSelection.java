/*
 * Keeps the chosen option for each tariff filter category, seeding each from a persisted value,
 * then the filter's default, then its first option, and writing new choices back to the store for
 * persistent filters.
 */
package app.core;

import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.util.HashMap;
import java.util.List;

public final class TariffFilterSelection {

    public final HashMap selections;
    public final Badge defaults;

    public TariffFilterSelection(TariffFilterConfig config) {
        selections = new HashMap<>();
        defaults = ServiceLocator.getStore("tariff_filter_defaults");

        for (List<TariffFilter> filter : config.getFilters()) {
            for (TariffFilter tariffFilter : filter) {
                // Filters that share a category overwrite each other, and the last one in config
                // order wins.
                selections.put(tariffFilter.getCategory(), resolveValue(tariffFilter));
            }
        }
    }

    public String resolveValue(TariffFilter filter) {
        boolean persistent = filter.isPersistent();

        if (persistent) {
            String memory = defaults.get(filter.getCategory());
            if (filter.getOptions().contains(memory)) {
                return memory;
            }
        }

        String defaultVal = filter.getDefaultOption();
        if (filter.getOptions().contains(defaultVal)) {
            return defaultVal;
        }

        // Fallback when neither value is among the options; throws if the options list is empty.
        return filter.getOptions().get(0);
    }

    public int indexOfSelected(TariffFilter filter) {
        String selection = (String) selections.get(filter.getCategory());
        // Returns -1 when the stored value is not among this filter's options.
        return filter.getOptions().indexOf(selection);
    }

    public void select(TariffFilter filter, int idx) {
        String value = filter.getOptions().get(idx);
        selections.put(filter.getCategory(), value);

        if (filter.isPersistent()) {
            defaults.put(filter.getCategory(), value);
        }
    }

}
