/*
 * Contract for a holder of route geometry that can report whether it is loaded, get or set the
 * route, and load it through a LoadDataCallback.
 */
package app.core;

import de.talnolor.data.callbacks.LoadDataCallback;

public interface RouteLoader {
    boolean isLoaded();
    RouteGeometry getRoute();
    void setRoute(RouteGeometry route);

    void loadData(ApplicationContextHolder context, LoadDataCallback callback);
}
