/*
 * Receives a changed tariff filter together with its tariff index.
 */
package app.core;

import de.talnolor.tariff.filters.config.TariffFilter;

public interface TariffFilterListener {

    void onFilterChanged(TariffFilter filter, int tariffIndex);

}
