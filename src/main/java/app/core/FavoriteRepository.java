package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * Store of favorite locations; the list and the current selection are exposed as LiveData for
 * observers.
 */
public interface FavoriteRepository {

    LiveData<List<Favorite>> getAllLiveData();

    void addLocation(Favorite location);

    void addLocation(Favorite location, boolean selectIt);

    void removeLocation(Favorite location);

    void removeByName(String name);

    boolean containsName(String name);

    boolean isEmpty();

    void clearAll();

    LiveData<Favorite> getSelectedLiveData();

    boolean hasSelection();

    Favorite getSelected();

    void loadLocations();

    MutableLiveData getHistoryLiveData();

    MutableLiveData getPendingLiveData();
}
