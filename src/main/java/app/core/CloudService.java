/*
 * Manages one process-wide cloud login session held in static fields. initialize must run first:
 * it creates the client and the key-value storage that holds the user token, and login and
 * storeProfile throw until it has run. login sends the credentials and, on an accepted status,
 * replaces any stored token and resolves a profile; logout can first tell the server, then clears
 * the token. Each change ends by resolving a profile for every registered listener: null when
 * uninitialized, the fallback profile when logged out, otherwise the cached current profile or a
 * newly built one. Login and logout requests lock on the shared client, so they never overlap.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.BaseRequestData;
import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.LoginRequestData;
import de.talnolor.cloud.model.LogoutRequestData;
import de.talnolor.cloud.model.UserDto;
import de.talnolor.cloud.model.ValidType;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.userid.UserIdHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class CloudService {
    /**
     * Set once by initialize and never cleared in this class; every other method checks it first.
     */
    public static boolean initialized;
    /**
     * Created lazily by addListener and null until the first listener is added, which is why each
     * notify loop checks it.
     */
    public static LinkedList<SelectionCallback> listeners;
    /**
     * Storage taken from the "TALNOLOR_CLOUD" config; it holds the user token under
     * "cloud.userToken" and the client version.
     */
    public static EncryptedSharedPrefMapStorage storage;
    /**
     * Profile handed to listeners while logged out; it stays null unless trial mode was enabled
     * during initialize.
     */
    public static CloudProfile fallbackProfile;
    /**
     * Cached profile of the logged-in user, reset to null whenever the token changes so that it is
     * built again.
     */
    public static OptionsMarker currentProfile;
    /**
     * Shared client whose monitor makes login and logout requests run one at a time.
     */
    public static CloudClient cloudClient;

    /**
     * Throws on a second call; the device ID passed to the client is read with the flag set to
     * true.
     */
    public static void initialize(Context context) throws RequestException3 {
        if (initialized) {
            throw new RequestException3(RequestError.RequestErrorCode.UNKNOWN, "CloudService already initialized");
        }

        // Uses the application context so that the static client does not keep the caller's
        // context alive.
        cloudClient = new CloudClient(context.getApplicationContext(), UserIdHelper.getDeviceID(context, true));

        storage = ServiceLocator.getConfig("TALNOLOR_CLOUD");

        // Set before the trial block and the listener loop, because profile resolution inside them
        // returns null while this flag is false.
        initialized = true;

        // The flag is read with a default of false, so without the key no fallback profile is
        // created.
        if (MainConfig.getInstance().getBoolean("CLOUD_TRIAL_MODE_ENABLED", false)) {
            CloudProfile profile;
            if (!initialized) {
                profile = null;
            } else {
                profile = new CloudProfile();
                Map<String, byte[]> map = new HashMap<>();
                for (String key : storage.getKeys()) {
                    // String concatenation turns the null into the text "null", so keys ending in
                    // ".null" are gathered; the collected map stays local to this block.
                    if (key.endsWith("." + (String) null)) {
                        map.put(key, storage.getBytes(key));
                    }
                }
            }
            fallbackProfile = profile;
        }

        // Cleared so that the next resolution builds a profile from storage.
        currentProfile = null;

        // Listeners added before initialize are told here only when a token is already stored from
        // an earlier session.
        if (isLoggedIn() && listeners != null) {
            for (SelectionCallback listener : listeners) {
                OptionsMarker profile;
                // This resolution rule is shared by every notify loop: uninitialized gives null,
                // no token gives the fallback, and otherwise the cached current profile is used,
                // or a fresh CloudProfile when none is cached. This loop does not store the fresh
                // profile, so each listener gets its own instance.
                synchronized (CloudService.class) {
                    if (!initialized) {
                        profile = null;
                    } else if (!isLoggedIn()) {
                        profile = fallbackProfile;
                    } else {
                        profile = currentProfile;
                        if (profile == null) {
                            String token = storage.get("cloud.userToken");
                            if (!initialized) {
                                profile = null;
                            } else {
                                CloudProfile cloudProfile = new CloudProfile();
                                Map<String, byte[]> map = new HashMap<>();
                                for (String key : storage.getKeys()) {
                                    if (key.endsWith("." + token)) {
                                        map.put(key, storage.getBytes(key));
                                    }
                                }
                                profile = cloudProfile;
                            }
                        }
                    }
                }
                listener.onSelected(profile);
            }
        }
    }

    public static boolean isLoggedIn() {
        // Logged in means only that storage holds a token key; the token is not checked with the
        // server here.
        return initialized && storage.hasKey("cloud.userToken");
    }

    /**
     * Returns 501 for a blank email or password without contacting the server; otherwise it
     * returns the status of the login result, and only statuses 0 and 500 store the token.
     */
    public static int login(String email, String password) throws RequestException3 {
        if (!initialized) {
            throw new RequestException3(RequestError.RequestErrorCode.UNKNOWN, "CloudService not initialized");
        }

        // Because of trim, whitespace-only input such as "  " counts as blank.
        if (email == null || email.trim().length() == 0) {
            return 501;
        }

        if (password == null || password.trim().length() == 0) {
            return 501;
        }

        ValidTypeStatus login = null;
        CloudClient client = cloudClient;
        synchronized (client) {
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                try {
                    // The request carries the credentials, device model and app version, plus the
                    // client ID, interface version, application name and platform taken from the
                    // client.
                    LoginRequestData data = (LoginRequestData) ((LoginRequestData.Builder) ((LoginRequestData.Builder) ((LoginRequestData.Builder) ((LoginRequestData.Builder) new LoginRequestData.Builder()
                            .setUser(email).setPasswd(password).setMobile(Boolean.TRUE).setClientName(Build.MODEL)
                            .setSwVersion(AppUtils.getAppVersionName(true)).setdId(client.clientId)).setInterVersion(client.interfaceVersion))
                            .setSwName(client.applicationName)).setPlatform(CloudClient.USER_AGENT)).create();
                    CloudResult result = client.send(new CloudRequest(data));
                    if (result != null) {
                        // If part of the response is missing, or the user ID unboxed below is
                        // null, the call throws and the catch turns it into an invalid login.
                        UserDto userDto = result.getLoginResp().getUserDto();
                        ValidType validType = userDto.getValidType();
                        String token = userDto.getUserToken();
                        userDto.getId().intValue();
                        login = new ValidTypeStatus(validType, token);
                    }
                } catch (Exception e) {
                }
            }
            // Missing credentials, no response or a failed request count as an invalid login
            if (login == null) {
                login = new ValidTypeStatus(ValidType.FALSE, null);
            }
        }

        // A result without a validity type returns 501, the same code as blank credentials.
        if (login.validType != null) {
            if (login.getStatusCode() == 0 || login.getStatusCode() == 500) {
                // Logging out without a server call clears any previous token and tells listeners
                // about the logged-out state before the new token is stored.
                logout(false);

                String userToken = login.message;

                currentProfile = null;

                // Storing the token makes isLoggedIn true; the client version is stored as an
                // empty string when its config key is absent.
                storage.put("cloud.userToken", userToken);
                storage.put("client.version", MainConfig.getInstance().getStringWithDefault("URL_CLOUD_CLIENT_VERSION", ""));

                OptionsMarker profile;
                // Because the token was just stored and currentProfile cleared, this resolves to a
                // newly built CloudProfile unless the service is uninitialized.
                synchronized (CloudService.class) {
                    if (!initialized) {
                        profile = null;
                    } else if (!isLoggedIn()) {
                        profile = fallbackProfile;
                    } else {
                        profile = currentProfile;
                        if (profile == null) {
                            String token = storage.get("cloud.userToken");
                            if (!initialized) {
                                profile = null;
                            } else {
                                CloudProfile cloudProfile = new CloudProfile();
                                Map<String, byte[]> map = new HashMap<>();
                                for (String key : storage.getKeys()) {
                                    if (key.endsWith("." + token)) {
                                        map.put(key, storage.getBytes(key));
                                    }
                                }
                                profile = cloudProfile;
                            }
                        }
                    }
                }
                // Cached here so that later resolutions, including the listener loop below, hand
                // out this same instance.
                currentProfile = profile;

                if (currentProfile != null) {
                    // The fallback profile is stored under a null token before the user profile is
                    // stored under the real token.
                    storeProfile(fallbackProfile, null);

                    OptionsMarker defaultProfile = currentProfile;

                    // Listeners are notified inside this lock; the loop after it runs only when
                    // this block is skipped, so each listener is notified once.
                    synchronized (CloudService.class) {
                        if (!initialized) {
                            throw new RequestException3(RequestError.RequestErrorCode.UNKNOWN, "CloudService not initialized");
                        }

                        if (defaultProfile == null) {
                            throw new IllegalArgumentException("profile may not be null");
                        }

                        storeProfile(defaultProfile, storage.get("cloud.userToken"));

                        currentProfile = defaultProfile;

                        if (listeners != null) {
                            for (SelectionCallback listener : listeners) {
                                OptionsMarker listenerProfile;
                                synchronized (CloudService.class) {
                                    if (!initialized) {
                                        listenerProfile = null;
                                    } else if (!isLoggedIn()) {
                                        listenerProfile = fallbackProfile;
                                    } else {
                                        listenerProfile = currentProfile;
                                        if (listenerProfile == null) {
                                            String token = storage.get("cloud.userToken");
                                            if (!initialized) {
                                                listenerProfile = null;
                                            } else {
                                                CloudProfile cloudProfile = new CloudProfile();
                                                Map<String, byte[]> map = new HashMap<>();
                                                for (String key : storage.getKeys()) {
                                                    if (key.endsWith("." + token)) {
                                                        map.put(key, storage.getBytes(key));
                                                    }
                                                }
                                                listenerProfile = cloudProfile;
                                            }
                                        }
                                    }
                                }
                                listener.onSelected(listenerProfile);
                            }
                        }
                    }
                }


                // Runs only when resolution gave null, which with the token stored means the
                // service is uninitialized, so listeners then receive null.
                if (currentProfile == null && listeners != null) {
                    for (SelectionCallback listener : listeners) {
                        OptionsMarker listenerProfile;
                        synchronized (CloudService.class) {
                            if (!initialized) {
                                listenerProfile = null;
                            } else if (!isLoggedIn()) {
                                listenerProfile = fallbackProfile;
                            } else {
                                listenerProfile = currentProfile;
                                if (listenerProfile == null) {
                                    String token = storage.get("cloud.userToken");
                                    if (!initialized) {
                                        listenerProfile = null;
                                    } else {
                                        CloudProfile cloudProfile = new CloudProfile();
                                        Map<String, byte[]> map = new HashMap<>();
                                        for (String key : storage.getKeys()) {
                                            if (key.endsWith("." + token)) {
                                                map.put(key, storage.getBytes(key));
                                            }
                                        }
                                        listenerProfile = cloudProfile;
                                    }
                                }
                            }
                        }
                        listener.onSelected(listenerProfile);
                    }
                }
            }

            // The status is returned even after the token is stored, so callers see 0 or 500 on
            // success and any other status when the login was rejected.
            return login.getStatusCode();
        }

        return 501;
    }

    /**
     * Requires initialize first; a null profile writes nothing, and each entry written is keyed by
     * its name, a dot and the token.
     */
    public static void storeProfile(OptionsMarker profile, String token) throws RequestException3 {
        if (!initialized) {
            throw new RequestException3(RequestError.RequestErrorCode.UNKNOWN, "CloudService not initialized");
        }

        if (profile != null) {
            for (Map.Entry<String, byte[]> entry : new HashMap<String, byte[]>().entrySet()) {
                storage.setBytes(entry.getKey() + "." + token, entry.getValue());
            }
        }
    }

    /**
     * With deleteFromServer true, sends a logout request for the stored token first; the local
     * state is cleared whether or not that request succeeds.
     */
    public static void logout(final boolean deleteFromServer) {
        final String userToken;

        // The token is read only while logged in, so a call made while logged out skips the server
        // step.
        if (isLoggedIn()) {
            userToken = storage.get("cloud.userToken");
        } else {
            userToken = null;
        }

        if (!TextUtils.isEmpty(userToken)) {
            CloudClient client = cloudClient;
            synchronized (client) {
                if (deleteFromServer) {
                    synchronized (client) {
                        if (!TextUtils.isEmpty(userToken)) {
                            try {
                                BaseRequestData.Builder builder = (LogoutRequestData.Builder) ((LogoutRequestData.Builder) ((LogoutRequestData.Builder) new LogoutRequestData.Builder()
                                        .setToken(userToken).setMobile(Boolean.TRUE).setClientName(Build.MODEL)
                                        .setSwVersion(AppUtils.getAppVersionName(true)).setdId(client.clientId)
                                        .setInterVersion(client.interfaceVersion)).setSwName(client.applicationName)).setPlatform(CloudClient.USER_AGENT);
                                // The response status is read but not kept, and any exception is
                                // swallowed so that the local logout still happens.
                                CloudResult result = client.send(new CloudRequest((LogoutRequestData) builder.create()));
                                if (result != null) {
                                    result.getLogoutResp().getStatus().intValue();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        // Removing the cache and the token key makes isLoggedIn false, so every listener below
        // receives the fallback profile, or null when uninitialized.
        currentProfile = null;

        storage.remove("cloud.userToken");
        storage.remove("client.version");

        if (listeners != null) {
            for (SelectionCallback listener : listeners) {
                OptionsMarker profile;
                synchronized (CloudService.class) {
                    if (!initialized) {
                        profile = null;
                    } else if (!isLoggedIn()) {
                        profile = fallbackProfile;
                    } else {
                        profile = currentProfile;
                        if (profile == null) {
                            String token = storage.get("cloud.userToken");
                            if (!initialized) {
                                profile = null;
                            } else {
                                CloudProfile cloudProfile = new CloudProfile();
                                Map<String, byte[]> map = new HashMap<>();
                                for (String key : storage.getKeys()) {
                                    if (key.endsWith("." + token)) {
                                        map.put(key, storage.getBytes(key));
                                    }
                                }
                                profile = cloudProfile;
                            }
                        }
                    }
                }
                listener.onSelected(profile);
            }
        }
    }

    /**
     * A listener already in the list (by equals) is ignored; a new listener is told the current
     * profile at once, without waiting for a login or logout.
     */
    public static void addListener(SelectionCallback listener) {
        if (listeners == null) {
            listeners = new LinkedList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
            OptionsMarker profile;
            synchronized (CloudService.class) {
                if (!initialized) {
                    profile = null;
                } else if (!isLoggedIn()) {
                    profile = fallbackProfile;
                } else {
                    profile = currentProfile;
                    if (profile == null) {
                        String token = storage.get("cloud.userToken");
                        if (initialized) {
                            CloudProfile cloudProfile = new CloudProfile();
                            Map<String, byte[]> map = new HashMap<>();
                            for (String key : storage.getKeys()) {
                                if (key.endsWith("." + token)) {
                                    map.put(key, storage.getBytes(key));
                                }
                            }
                            profile = cloudProfile;
                        }
                    }
                }
            }
            listener.onSelected(profile);
        }
    }
}
