package de.talnolor.tariff.filters.config;

/**
 * How a filter is shown, as read from the filter configuration.
 */
public class TariffFilterAppearance {
}
