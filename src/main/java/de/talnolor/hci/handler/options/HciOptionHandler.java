package de.talnolor.hci.handler.options;

import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The HCI filters a request option adds to trip requests (read from the raw resource
 * haf_hci_connection_options): when the option has the trigger value (or any value without one),
 * its journey and GIS filters are sent, with the replace-by text standing for the option's value.
 */
public class HciOptionHandler<T> {
    private boolean omitDefault;
    private T triggerValue;
    private T replaceByValue;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();

    public boolean isOmitDefault() {
        return omitDefault;
    }

    public T getTriggerValue() {
        return triggerValue;
    }

    public T getReplaceByValue() {
        return replaceByValue;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }
}
