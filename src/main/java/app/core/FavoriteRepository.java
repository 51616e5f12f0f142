/*
 * Declares a store of RequestProfile entries with one optional selected entry. It offers adds,
 * removal by entry or by name, a name lookup and bulk clearing, plus LiveData for the list, the
 * selection, RequestError events and a pending flag.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.utils.livedata.Event;

import java.util.List;

public interface FavoriteRepository {

    LiveData<List<RequestProfile>> getAllLiveData();

    void addLocation(RequestProfile location);

    void addLocation(RequestProfile location, boolean selectIt);

    void removeLocation(RequestProfile location);

    void removeByName(String name);

    boolean containsName(String name);

    boolean isEmpty();

    void clearAll();

    LiveData<RequestProfile> getSelectedLiveData();

    boolean hasSelection();

    RequestProfile getSelected();

    void loadLocations();

    MutableLiveData<Event<RequestError>> getHistoryLiveData();

    MutableLiveData<Boolean> getPendingLiveData();
}
