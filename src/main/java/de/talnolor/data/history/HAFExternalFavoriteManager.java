package de.talnolor.data.history;

/**
 * The host app's external favourite provider, handed to TalnolorApplication.initialize.
 */
public interface HAFExternalFavoriteManager {
    boolean requiresUserLogin();

    boolean isUserLoggedIn();

    /**
     * Fetches the user's favourites and reports them to the callback.
     */
    void requestFavorites(HAFExternalFavoriteCallback callback);
}
