/*
 * Describes request options for a journey search in terms of the HCI model types. Change limits,
 * change times, via and anti-via locations, a tariff request and several boolean flags can be set,
 * and the GIS and journey filter lists can also be read back. Every setter accepts null.
 */
package app.core;

import androidx.annotation.Nullable;

import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;

import java.util.List;

public interface JourneyRequestOptions2 {
    /**
     * Read access exists only for the two filter lists; no other option can be read through this
     * interface.
     */
    @Nullable
    List<HCIGisFilter> getGisFltrL();

    @Nullable
    List<HCIJourneyFilter> getJnyFltrL();

    void setAntiViaLocL(@Nullable List<HCIAntiViaLocation> antiViaLocations);

    void setEconomic(@Nullable Boolean economic);

    void setExtChgTime(@Nullable Integer extChgTime);

    void setGetEco(@Nullable Boolean getEco);

    void setGetPasslist(@Nullable Boolean getPasslist);

    void setGetPolyline(@Nullable Boolean getPolyline);

    void setGetTariff(@Nullable Boolean getTariff);

    void setGisFltrL(@Nullable List<HCIGisFilter> gisFilters);

    void setJnyFltrL(@Nullable List<HCIJourneyFilter> journeyFilters);

    void setMaxChg(@Nullable Integer maxChg);

    void setMinChgTime(@Nullable Integer minChgTime);

    void setSupplChgTime(@Nullable Integer supplChgTime);

    void setTrfReq(@Nullable HCITariffRequest tariffRequest);

    void setUshrp(@Nullable Boolean ushrp);

    void setViaLocL(@Nullable List<HCIViaLocation> viaLocations);
}
