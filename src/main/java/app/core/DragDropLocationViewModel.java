/*
 * Feeds the drag-and-drop location view with a LiveData list of location history items and a
 * LiveData holding the chosen location. The constructor reads MainConfig to decide whether to show
 * the current position and which history to load. It then posts the current position right away if
 * that option is enabled. Later selections go through onLocationSelected into the same LiveData.
 */
package app.core;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.utils.LocationUtils;

import java.util.List;

public final class DragDropLocationViewModel extends ViewModel implements LocationSelectionListener2 {

    public final boolean showCurrentPosition;
    public final boolean showCurrentPositionOption;
    private final LiveData<List<HistoryItem<SmartLocation>>> historyItems;
    private final MutableLiveData<Location> locationLiveData = new MutableLiveData<>();

    public DragDropLocationViewModel(Context context) {
        // tmt holds only when take-me-there is enabled and its bar position is 1.
        // showCurrentPosition also needs the drag-and-drop tmt style 1.
        boolean tmt = MainConfig.getInstance().isTakeMeThereEnabled() &&
                MainConfig.getInstance().getTakeMeThereBarPosition() == 1;
        boolean tmtStyle = MainConfig.getInstance().getDragAndDropTmtStyle() == 1;
        showCurrentPosition = tmt && tmtStyle;
        // load only history items that are used in the view
        HistoryRepository<SmartLocation> history = tmt && !tmtStyle
                ? History.getLocationHistory()
                : History.getRegularAccessLocationHistory();
        // Only the chosen repository's live items are kept: the full location history when tmt is
        // on without tmt style, and the regular-access history otherwise.
        historyItems = history.getLiveItems();
        showCurrentPositionOption = MainConfig.getInstance()
                .getBoolean("DRAG_AND_DROP_SHOW_CURRENT_POS", true);

        addCurrentPosition(context);

    }

    public MutableLiveData<Location> getLocationLiveData() {
        return locationLiveData;
    }

    public LiveData<List<HistoryItem<SmartLocation>>> getHistoryItems() {
        return historyItems;
    }

    public void addCurrentPosition(Context context) {
        if (showCurrentPositionOption) {
            // postValue hands the value to the main thread later, so observers may receive it
            // after the constructor has returned.
            locationLiveData.postValue(LocationUtils.createCurrentPosition(context));
        }
    }

    @Override
    public void onLocationSelected(Location item, int locType) {
        // locType is not used, and a selected item replaces any current position posted earlier.
        locationLiveData.postValue(item);
    }
}
