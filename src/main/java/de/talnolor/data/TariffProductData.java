/*
 * A tariff product's identifiers, locations, zones, price, quantity and validity start, plus the
 * ticketing library it needs.
 */
package de.talnolor.data;

import java.util.Date;
import java.util.List;

import app.core.TariffLocation;

/**
 * A tariff product as handed to a ticketing connector.
 */
public interface TariffProductData {
    TalnolorDataTypes.TicketingLibraryType requiredLibrary();

    String getComfortLevelIdentifier();

    String getCurrency();

    String getCustomerTypeIdentifier();

    TariffLocation getDestinationLocation();

    String getPath();

    int getPrice();

    String getProductIdentifier();

    String getProductOwnerIdentifier();

    int getQuantity();

    String getReconstructionKey();

    /**
     * The only member with a default body: implementers that don't override it report a null
     * service.
     */
    default String getService() {
        return null;
    }

    TariffLocation getStartLocation();

    String getTariffLevelIdentifier();

    List<String> getTariffZoneIdentifiers();

    Date getValidityBegin();

    TariffLocation getViaLocation();

    boolean isFlatFare();
}
