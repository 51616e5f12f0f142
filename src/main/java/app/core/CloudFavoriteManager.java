/*
 * Keeps a list of RequestProfile entries and one selected entry that mirror a cloud copy, and
 * publishes both through LiveData after each change. A login listener sets cloudAvailable, starts
 * a background cloud read on login and empties everything on logout; the editing methods do
 * nothing while the cloud is unavailable. Each local edit replaces the list with a changed copy,
 * publishes it and hands it to the syncer, whose callbacks store the merged result and find the
 * selection again by id. Those methods and the callbacks lock the manager itself, so list swaps
 * and selection updates do not interleave.
 */
package app.core;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.merger.ConflictResolutionStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudFavoriteManager implements FavoriteRepository {
    /**
     * Entry removed by the single-argument addLocation; loadLocations puts it back and then clears
     * it.
     */
    public RequestProfile pendingItem;
    public final MutableLiveData<List<RequestProfile>> itemsData = new MutableLiveData<>();
    public final MutableLiveData<RequestProfile> selectedData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingData = new MutableLiveData<>(false);
    public final MutableLiveData<Event<RequestError>> eventsData = new MutableLiveData<>();

    public RequestProfile selected;
    /**
     * Replaced as a whole, never edited in place: the methods here copy it before a change, and
     * setItems may store an immutable empty list.
     */
    public List<RequestProfile> items = new ArrayList<>();
    public boolean cloudAvailable;

    public final MessageListMerging syncer = new MessageListMerging();

    public CloudFavoriteManager() {
        // reacts to cloud login and logout
        CloudService.addListener(new LoginStateListener());
    }

    /**
     * A null list is stored as an empty one, so items is never null. postValue reaches observers
     * later on the main thread while the field changes at once, which is why the code here reads
     * items and not the LiveData.
     */
    public final void setItems(List<RequestProfile> value) {
        if (value == null) {
            value = Collections.emptyList();
        }

        this.items = value;
        itemsData.postValue(value);
    }

    public final void setSelected(RequestProfile value) {
        this.selected = value;
        selectedData.postValue(value);
    }

    /**
     * Compares each profile's id, not its name, and returns the first match or -1. Example: ids
     * [a, b, c] and "b" give 1.
     */
    public final int indexOfName(String name) {
        for (int i = 0; i < items.size(); i++) {
            RequestProfile profile = items.get(i);
            if (profile.id.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final LiveData<List<RequestProfile>> getAllLiveData() {
        return itemsData;
    }

    @Override
    public final MutableLiveData<Boolean> getPendingLiveData() {
        return loadingData;
    }

    @Override
    public final LiveData<RequestProfile> getSelectedLiveData() {
        return selectedData;
    }

    @Override
    public final MutableLiveData<Event<RequestError>> getHistoryLiveData() {
        return eventsData;
    }

    @Override
    public final boolean hasSelection() {
        return selected != null;
    }

    @Override
    public final RequestProfile getSelected() {
        return selected;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    /**
     * Appends item, or replaces the entry with the same id when update is true; a known id with
     * update false changes nothing. Example: ids [a, b] plus b' with update true gives [a, b'],
     * and plus c gives [a, b, c].
     */
    @Override
    public final synchronized void addLocation(RequestProfile item, boolean update) {
        if (!cloudAvailable)
            return;
        int updateIndex = indexOfName(item.id);

        if (updateIndex >= 0 && !update)
            return;

        List<RequestProfile> newItems = new ArrayList<>(items);

        if (updateIndex < 0) {
            newItems.add(item);
        } else {
            newItems.set(updateIndex, item);
        }

        setItems(newItems);
        // Runs after setItems, so the syncer gets the new list; TAKE_OURS keeps the local edit on
        // conflicts.
        syncer.sync(items, new MergeCallback(), ConflictResolutionStrategy.TAKE_OURS);
    }

    /**
     * Restores the entry removed by the single-argument addLocation, but update false keeps an
     * entry with the same id that has come back, and the pending entry is dropped either way.
     */
    @Override
    public final void loadLocations() {
        if (pendingItem != null) {
            addLocation(pendingItem, false);
        }
        pendingItem = null;
    }

    /**
     * Matches on profile.name, not id; TextUtils.equals also treats two nulls as equal.
     */
    @Override
    public final synchronized boolean containsName(String name) {
        for (RequestProfile profile : items) {
            if (TextUtils.equals(name, profile.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only changes the selection: the entry whose id equals the argument, or null when none does.
     */
    @Override
    public final void removeByName(String name) {
        int index = indexOfName(name);
        final RequestProfile item;
        if (index != -1) {
            item = items.get(index);
        } else {
            item = null;
        }
        setSelected(item);
    }

    /**
     * Removes the entry with item's id and keeps item in pendingItem for loadLocations;
     * pendingItem is cleared first, so an unknown id or no cloud leaves nothing to restore.
     */
    @Override
    public final synchronized void addLocation(RequestProfile item) {
        pendingItem = null;
        if (!cloudAvailable)
            return;

        int index = indexOfName(item.id);
        if (index < 0) {
            return;
        }

        pendingItem = item;

        List<RequestProfile> profiles = new ArrayList<>(items);
        profiles.remove(index);
        setItems(profiles);

        // The selection is looked up again by id in the shorter list, so removing the selected
        // entry clears it.
        RequestProfile rs = selected;
        final int selectIndex;
        if (rs != null) {
            selectIndex = indexOfName(rs.id);
        } else {
            selectIndex = -1;
        }

        setSelected(selectIndex >= 0 ? items.get(selectIndex) : null);

        syncer.sync(items, new MergeCallback(), ConflictResolutionStrategy.TAKE_OURS);
    }

    @Override
    public final synchronized void clearAll() {
        if (cloudAvailable) {
            loadingData.postValue(true);
            // Local items are merged with the cloud copy, and the cloud side wins conflicts.
            // SyncErrorCallback clears the loading flag after success or an error.
            syncer.sync(items, new SyncErrorCallback(), ConflictResolutionStrategy.TAKE_THEIRS);
        } else {
            loadingData.postValue(false);
        }
    }

    /**
     * Selects rp only if an entry with its id exists; an unknown profile clears the selection just
     * as null does.
     */
    @Override
    public final synchronized void removeLocation(RequestProfile rp) {
        if (!cloudAvailable)
            return;

        if (rp != null && indexOfName(rp.id) < 0) {
            rp = null;
        }

        setSelected(rp);
    }

    /**
     * A non-null marker means the cloud is available; a null marker empties the list and the
     * selection.
     */
    public final class LoginStateListener implements SelectionCallback {

        @Override
        public final void onSelected(OptionsMarker marker) {
            synchronized (CloudFavoriteManager.this) {
                cloudAvailable = marker != null;
                if (cloudAvailable) {
                    CloudProfileSync profileSync = syncer;
                    MergeCallback callback = new MergeCallback();
                    ConflictResolutionStrategy strategy = ConflictResolutionStrategy.TAKE_OURS;
                    if (CloudService.isLoggedIn()) {
                        try {
                            String dataKey = profileSync.dataKey;
                            CloudReadHandler handler = new CloudReadHandler(profileSync, callback, null, null, strategy);
                            // An uninitialized service is reported through the callback as a
                            // CLOUD_READ_ERROR and is not thrown out of the listener.
                            if (!CloudService.initialized) {
                                throw new CloudServiceException("CloudService not initialized");
                            }
                            String token;
                            if (CloudService.isLoggedIn()) {
                                token = CloudService.settings.get("cloud.userToken");
                            } else {
                                token = null;
                            }
                            // With no stored token no read starts and no callback fires, so the
                            // list stays as it was.
                            if (!TextUtils.isEmpty(token)) {
                                new Thread(new CloudReadTask(token, dataKey, handler)).start();
                            }
                        } catch (CloudServiceException e) {
                            callback.onError(new RequestError(RequestError.RequestErrorCode.CLOUD_READ_ERROR, e.getMessage(), null));
                        }
                    }
                } else {
                    setItems(null);
                    setSelected(null);
                }
            }
        }
    }

    /**
     * Stores the list the syncer returns and swaps the selection for the entry with the same id in
     * it, so selected points to the merged instance; an id that is no longer present clears it.
     */
    public class MergeCallback implements CloudProfileSync.SyncCallback {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object values) {
            List<RequestProfile> items = (List<RequestProfile>) values;

            synchronized (CloudFavoriteManager.this) {
                setItems(items);

                RequestProfile rs = selected;
                final int selectIndex;
                if (rs != null) {
                    selectIndex = indexOfName(rs.id);
                } else {
                    selectIndex = -1;
                }
                setSelected(selectIndex >= 0 ? CloudFavoriteManager.this.items.get(selectIndex) : null);
            }
        }

        @Override
        public void onError(RequestError error) {
            // Only errors for which isError() is true reach observers, each wrapped in an Event.
            if (error.isError())
                eventsData.postValue(new Event<>(error));
        }
    }

    /**
     * Clears the loading flag set by clearAll after both success and error.
     */
    public final class SyncErrorCallback extends MergeCallback {
        @Override
        public final void onSuccess(Object values) {
            super.onSuccess(values);
            loadingData.postValue(false);
        }

        @Override
        public final void onError(RequestError error) {
            super.onError(error);
            loadingData.postValue(false);
        }
    }
}
