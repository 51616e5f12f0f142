package de.talnolor.hci.model;

import java.util.List;

/**
 * A result that lists event locations.
 */
public interface HCIServiceResult_EventSearch {

    HCICommon getCommon();

    List<HCIEventLocation> getEvtLocL();
}
