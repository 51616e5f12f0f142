/*
 * Keeps request profiles in memory and mirrors them into the "RequestProfileStorage" key-value
 * store, one entry per profile id, with the active profile read back from the key
 * "activeRequestProfile". List and selection changes are posted through LiveData at once, while
 * storage work is queued on a single-thread executor so it runs in call order.
 * addLocation(RequestProfile) takes a profile out and keeps it as pendingProfile so loadLocations
 * can put it back, and removeLocation and removeByName change the active profile and queue a
 * ProfileSaveTask. Construction queues the loading of all profiles and reads the active one on the
 * calling thread.
 */
package app.core;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.utils.livedata.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Request profile repository that keeps its profiles in a key-value store.
 */
public final class RemoteFavoriteStore implements FavoriteRepository {

    public final Executor executor;

    public final MutableLiveData<List<RequestProfile>> profilesLiveData = new MutableLiveData<>();

    public final MutableLiveData<RequestProfile> activeProfileLiveData = new MutableLiveData<>();

    /**
     * Keys are profile ids plus "activeRequestProfile", and loadProfiles relies on that split.
     */
    public final Badge profileStorage = ServiceLocator.getStore("RequestProfileStorage");

    public final ProfileSerializer profileConverter;

    /**
     * Until the queued load finishes, this is the empty initial list, so indexOfProfile finds
     * nothing.
     */
    public List<RequestProfile> profiles = new ArrayList<>();

    public RequestProfile activeProfile;

    public final MutableLiveData<Event<RequestError>> eventLiveData = new MutableLiveData<>();

    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(false);

    /**
     * Set only by addLocation(RequestProfile) after a successful take-out, and cleared by every
     * later call of that method and by loadLocations.
     */
    public RequestProfile pendingProfile;

    public void setProfiles(List<RequestProfile> profiles) {
        this.profiles = profiles;
        // Observers get a read-only view of the same list, so later in-place edits show through
        // it. postValue hands over to the main thread and keeps only the latest value if several
        // posts arrive before dispatch.
        profilesLiveData.postValue(Collections.unmodifiableList(this.profiles));
    }

    public void setActiveProfile(RequestProfile activeProfile) {
        this.activeProfile = activeProfile;
        activeProfileLiveData.postValue(this.activeProfile);
    }

    /**
     * Linear scan by id that returns the first match or -1. Each stored profile needs a non-null
     * id, because the call is made on it.
     */
    public int indexOfProfile(String id) {
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).id.equals(id))
                return i;
        }
        return -1;
    }

    public RequestProfile loadActiveProfile() {
        return profileStorage.hasKey("activeRequestProfile") ?
                profileConverter.parseLocation(profileStorage.get("activeRequestProfile")) : null;
    }

    public void loadProfiles() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<RequestProfile> profiles = new ArrayList<>();
                // Every key except the active-profile key is parsed as a profile, so any other
                // entry in this store turns into a list item.
                for (String key : profileStorage.getKeys()) {
                    if (!key.equals("activeRequestProfile")) {
                        profiles.add(profileConverter.parseLocation(profileStorage.get(key)));
                    }
                }
                setProfiles(profiles);
            }
        });
    }

    /**
     * One core thread, at most one thread and an unbounded queue mean storage tasks run strictly
     * in submission order. allowCoreThreadTimeOut lets that thread end after 10 idle seconds.
     */
    public static synchronized ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1,
                1,
                10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public RemoteFavoriteStore(ProfileSerializer profileConverter) {
        this(createExecutor(), profileConverter);
    }

    public RemoteFavoriteStore(ThreadPoolExecutor executor,
                               ProfileSerializer profileConverter) {
        this.executor = executor;
        this.profileConverter = profileConverter;
        // The load runs later on the executor, whereas the active profile is set before the
        // constructor returns.
        loadProfiles();
        setActiveProfile(loadActiveProfile());
    }

    /**
     * Re-adds the profile last taken out by addLocation(RequestProfile), without overwriting an existing
     * entry, and then forgets it.
     */
    @Override
    public void loadLocations() {
        if (pendingProfile != null) {
            addLocation(pendingProfile, false);
        }
        pendingProfile = null;
    }

    @Override
    public synchronized void addLocation(final RequestProfile profile) {
        // Taking out the active profile first clears the selection through removeLocation(null).
        if (activeProfile != null && profile.id.equals(activeProfile.id)) {
            removeLocation(null);
        }

        // Cleared before the lookup, so an unknown id leaves no pending profile to restore.
        pendingProfile = null;

        int position = indexOfProfile(profile.id);
        if (position < 0) {
            return;
        }
        profiles.remove(position);
        pendingProfile = profile;
        // The removal is posted before the storage delete is even queued.
        setProfiles(profiles);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (profileStorage.hasKey(profile.id))
                    profileStorage.remove(profile.id);
            }
        });
    }

    @Override
    public synchronized void addLocation(final RequestProfile profile, final boolean overwrite) {
        // With id "a" absent, the profile is appended. If "a" is present, it is replaced only when
        // overwrite is set, and otherwise the list is republished unchanged. After addLocation(p),
        // loadLocations appends p at the end, and its queued delete runs before this put, so
        // hasKey is false and p is stored again.
        int position = indexOfProfile(profile.id);
        if (position == -1)
            profiles.add(profile);
        else if (overwrite)
            profiles.set(position, profile);
        setProfiles(profiles);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the executor, so it sees any earlier queued removal for the same id.
                if (overwrite || !profileStorage.hasKey(profile.id))
                    profileStorage.put(profile.id, profileConverter.formatLocation(profile));
            }
        });

    }

    /**
     * Makes the given profile the active one and persists it through ProfileSaveTask. Null,
     * or a profile whose id is not in the list, clears the selection.
     */
    @Override
    public synchronized void removeLocation(RequestProfile profile) {
        // An unknown id clears the selection instead of selecting a profile that is not in the
        // list.
        if (profile != null && indexOfProfile(profile.id) == -1) {
            profile = null;
        }

        // The save is queued before the LiveData post, which keeps it in order with the other
        // storage tasks.
        executor.execute(new ProfileSaveTask(this, profile));
        setActiveProfile(profile);
    }

    @Override
    public void removeByName(String name) {
        RequestProfile fav = null;
        // The name is matched against profile ids through indexOfProfile. No match means null,
        // which clears the selection.
        int position = indexOfProfile(name);
        if (position != -1)
            fav = profiles.get(position);

        executor.execute(new ProfileSaveTask(this, fav));
        setActiveProfile(fav);
    }

    @Override
    public void clearAll() {
    }

    @Override
    public synchronized boolean containsName(String name) {
        if (profiles == null)
            return false;
        for (RequestProfile profile : profiles) {
            // TextUtils.equals also treats two nulls as equal, so a null name matches a profile
            // whose name is null.
            if (TextUtils.equals(name, profile.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LiveData<List<RequestProfile>> getAllLiveData() {
        return profilesLiveData;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public LiveData<RequestProfile> getSelectedLiveData() {
        return activeProfileLiveData;
    }

    @Override
    public boolean hasSelection() {
        return activeProfile != null;
    }

    @Override
    public synchronized RequestProfile getSelected() {
        return activeProfile;
    }

    @Override
    public MutableLiveData<Event<RequestError>> getHistoryLiveData() {
        return eventLiveData;
    }

    @Override
    public MutableLiveData<Boolean> getPendingLiveData() {
        return loadingLiveData;
    }
}
