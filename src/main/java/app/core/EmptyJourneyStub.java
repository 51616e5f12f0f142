/*
 * Placeholder journey item that answers the JourneyStopItem queries with fixed values. It reports
 * zero sections and platforms, the shared empty stop and property list, freshly built default
 * polyline styles, and a null route and change rating. loadData and setRoute do nothing, so
 * isLoaded stays false and no callback is ever invoked. Distance, duration and walk time return
 * small fixed non-zero numbers instead of zero.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

public class EmptyJourneyStub extends EmptyMessageList implements JourneyStopItem {

    @Override
    public final int getSectionCount() {
        return 0;
    }

    @Override
    public final Stop getFromStop() {
        return SectionDefaults.EMPTY_STOP;
    }

    @Override
    public final Stop getToStop() {
        return SectionDefaults.EMPTY_STOP;
    }

    @Override
    public final JourneyPropertyList<ListEntry> getAttributes() {
        return SectionDefaults.EMPTY_JOURNEY_PROPERTY;
    }

    @Override
    public final TransportLine getDetailStyle() {
        return new PolylineStyle();
    }

    @Override
    public final TransportLine getOverviewStyle() {
        return new PolylineStyle();
    }

    @Override
    public final StyledProductIcon getIcon() {
        // Built from null, zero and empty-string arguments, so the icon carries no product image
        // or text.
        return new StyledProductIcon(null, null, 0, 0, 0, 0, "", "", null);
    }

    @Override
    public final int getPlatformCount() {
        return 0;
    }

    @Override
    public final void loadData(ApplicationContextHolder routeParameters, LoadDataCallback callback) {
        // noop
    }

    @Override
    public final int getDescent() {
        return 0;
    }

    @Override
    public final boolean isSubscribable() {
        return false;
    }

    @Override
    public final boolean setSelected(boolean selected) {
        return false;
    }

    @Override
    public final int getDistance() {
        return 10;
    }

    @Override
    public final int getFootDuration() {
        return 0;
    }

    @Override
    public final int getDuration() {
        return 10;
    }

    @Override
    public final int getWalkTime() {
        return 5;
    }

    /**
     * Unlike the other members this one is not final, so a subclass can replace the dash name.
     */
    @Override
    public String getName() {
        return "-";
    }

    @Override
    public final RouteGeometry getRoute() {
        // Callers must cope with a null route from this stub, and likewise with the null change
        // rating below.
        return null;
    }

    @Override
    public final void setRoute(RouteGeometry route) {

    }

    @Override
    public final boolean isLoaded() {
        return false;
    }

    @Override
    public final TalnolorDataTypes.ChangeRating getChangeRating() {
        return null;
    }
}
