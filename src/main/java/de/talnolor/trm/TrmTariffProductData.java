/*
 * Wraps a single product identifier as TariffProductData so that TicketingBridge can hand a
 * product to the ticketing connector by id alone. Every other getter returns null, 0 or false, so
 * code reading this object gets no price, zone, location or validity data.
 */
package de.talnolor.trm;

import app.core.TariffLocation;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TariffProductData;

import java.util.Date;
import java.util.List;

public class TrmTariffProductData implements TariffProductData
{
    /**
     * Written only by the constructor here; getProductIdentifier returns it unchanged.
     */
    public String productIdentifier;

    public TrmTariffProductData( String productIdentifier )
    {
        this.productIdentifier = productIdentifier;
    }

    @Override
    public String getCurrency()
    {
        return null;
    }

    @Override
    public String getPath()
    {
        return null;
    }

    @Override
    public int getPrice()
    {
        // Price and quantity both report 0 rather than a real amount.
        return 0;
    }

    @Override
    public int getQuantity()
    {
        return 0;
    }

    @Override
    public String getProductIdentifier()
    {
        return productIdentifier;
    }

    @Override
    public String getProductOwnerIdentifier()
    {
        return null;
    }

    @Override
    public String getTariffLevelIdentifier()
    {
        return null;
    }

    @Override
    public List<String> getTariffZoneIdentifiers()
    {
        return null;
    }

    @Override
    public boolean isFlatFare()
    {
        return false;
    }

    @Override
    public String getCustomerTypeIdentifier()
    {
        return null;
    }

    @Override
    public TalnolorDataTypes.TicketingLibraryType requiredLibrary()
    {
        return null;
    }

    @Override
    public String getComfortLevelIdentifier()
    {
        return null;
    }

    @Override
    public Date getValidityBegin()
    {
        return null;
    }

    @Override
    public String getReconstructionKey()
    {
        return null;
    }

    @Override
    public TariffLocation getDestinationLocation()
    {
        return null;
    }

    @Override
    public TariffLocation getStartLocation()
    {
        return null;
    }

    @Override
    public TariffLocation getViaLocation()
    {
        return null;
    }
}
