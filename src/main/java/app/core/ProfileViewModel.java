/*
 * Backs a screen that names and saves a connection profile. saveProfile chooses or checks the
 * name, stores the profile through ProfileStorage, and reports the outcome through savedEvent or
 * errorEvent. The profile label and the connection summary are built on first request and then
 * kept.
 */
package app.core;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.android.R;
import de.talnolor.utils.livedata.Event;

public final class ProfileViewModel extends ViewModel {

    public final ConnectionOptionsHelper resources;
    public final RequestProfile profileStore;
    public final ConnectionRequestParams savedProfile;
    public final MutableLiveData<Event<ConnectionRequestParams>> savedEvent = new MutableLiveData<>();
    public final MutableLiveData<Event<Boolean>> errorEvent = new MutableLiveData<>();

    public MutableLiveData<CharSequence> profileLabel;
    public MutableLiveData<CharSequence> connectionInfo;

    public ProfileViewModel(RequestProfile profile, ConnectionOptionsHelper resources, ConnectionRequestParams connection) {
        profileStore = profile;
        this.resources = resources;
        savedProfile = connection;
    }

    public final void saveProfile(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty or null name gets a generated default. sub counts up from 1, and each
            // resulting name is tried until ProfileStorage does not contain it, so the first free
            // number is used.
            int sub = 1;
            while (ProfileStorage.getInstance().containsName(name = resources.context.getResources().getString(R.string.haf_profiles_new_default_name, IndexedKeys.buildKey("", sub++)))) ;
        } else {
            // A typed name that already exists is rejected rather than altered, and nothing is
            // stored.
            if (ProfileStorage.getInstance().containsName(name)) {
                errorEvent.postValue(new Event<>(true));
                return;
            }
        }
        profileStore.setName(name.toString());
        ProfileStorage.getInstance().addLocation(profileStore, true);
        ProfileStorage.getInstance().removeLocation(profileStore);
        // The event carries the connection params given to the constructor, not the profile store.
        savedEvent.postValue(new Event<>(savedProfile));
    }

    public final MutableLiveData<CharSequence> getProfileLabel() {
        if (profileLabel == null) {
            profileLabel = new MutableLiveData<>();
            // Computed once from the profile's params. Later changes to those params do not update
            // this label.
            profileLabel.postValue(resources.getOptionDescription(profileStore.getParams()));
        }
        return profileLabel;
    }

    public final MutableLiveData<CharSequence> getConnectionInfo() {
        if (connectionInfo == null) {
            connectionInfo = new MutableLiveData<>();

            StringBuilder b = new StringBuilder();

            int viaCount = AppConfig.getInstance().getMaxVias();
            for (int i = 0; i < viaCount; i++) {
                if (b.length() > 0) b.append(" | ");
                // Example: with three vias allowed and a directConnection request option, the text
                // reads via title 1 | via title 2 | via title 3 | direct connection title.
                b.append(resources.getViaTitle()).append(" ").append(i + 1);
            }

            if (AppConfig.getInstance().getRequestOptions().containsKey("directConnection")) {
                if (b.length() > 0) b.append(" | ");
                b.append(resources.getDirectConnectionTitle());
            }

            connectionInfo.postValue(b);
        }
        return connectionInfo;
    }

    public final MutableLiveData<Event<ConnectionRequestParams>> getSavedEvent() {
        return savedEvent;
    }

    public final MutableLiveData<Event<Boolean>> getErrorEvent() {
        return errorEvent;
    }

    public static LiveData getProfileList() {
        return ProfileStorage.getInstance().getHistoryLiveData();
    }
}
