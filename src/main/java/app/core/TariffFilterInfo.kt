/*
 * Holds a tariff filter configuration, its current selection and a validity flag.
 */
package app.core

import de.talnolor.tariff.filters.config.TariffFilterConfig

data class TariffFilterInfo(
    val config: TariffFilterConfig,
    val tariffFilterState: TariffFilterSelection,
    val hasValidFilter: Boolean
)
