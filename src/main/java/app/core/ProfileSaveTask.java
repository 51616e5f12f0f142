/*
 * Runnable that stores the active request profile in converted form under "activeRequestProfile"
 * in the store's profile storage, or removes that entry when the profile is null.
 */
package app.core;

public final class ProfileSaveTask implements Runnable {
    public final RemoteFavoriteStore host;
    public final RequestProfile profile;

    public ProfileSaveTask(RemoteFavoriteStore host, RequestProfile profile) {
        this.host = host;
        this.profile = profile;
    }

    @Override
    public final void run() {
        if (profile != null) {
            this.host.profileStorage.put("activeRequestProfile", host.profileConverter.formatLocation(profile));
        }
        else {
            this.host.profileStorage.remove("activeRequestProfile");
        }
    }
}
