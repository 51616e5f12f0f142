package de.talnolor.ticketing;

/**
 * Receives the login events of the ticket shop.
 */
public interface EosLoginEventListener {
    void onUserLoggedIn();

    void onUserLoggedOut();
}
