package de.talnolor.data;

import app.core.JourneySource;
import app.core.StopList;
import app.core.TransportLine;

import java.util.List;

/**
 * A journey of one line: its product data, its stops and how it is drawn.
 */
public interface Journey extends Product {

    String getOrigin();

    String getDestination();

    String getLineNumberFromContext();

    StopList getAllStops();

    boolean isAllStopsAvailable();

    boolean hasStopSequenceLoaded();

    JourneyHandle getHandle();

    JourneySource getFrequency();

    GeoPoint getPosition();

    TransportLine getDetailStyle();

    TransportLine getOverviewStyle();

    boolean isSubscribable();

    TalnolorDataTypes.ProblemState getProblemState();

    List<String> getImageUrls();
}
