package app.core;

/**
 * A start, via or destination location of a tariff product.
 */
public interface TariffLocation {
}
