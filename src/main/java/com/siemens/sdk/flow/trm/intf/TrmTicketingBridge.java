/*
 * Defines the calls the SDK makes into the host app's ticketing. Screen calls take the calling
 * Activity, product calls take a fare identifier string, and the host reports login and purchase
 * outcomes through listeners registered on the bridge.
 */
package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

/**
 * The host app's ticketing, as the SDK reaches it (see TrmTicketing).
 */
public interface TrmTicketingBridge {

    /**
     * target is an int whose values the implementing app defines.
     */
    void showScreen(Activity caller, int target);

    void showProduct(Activity caller, String productOfferedFareIdentifier);

    void showTicket(Activity caller, String ticketId);

    /**
     * Answers for the same identifier string that showProduct takes.
     */
    boolean isPurchaseableProduct(String productOfferedFareIdentifier);

    boolean isUserLoggedIn();

    String getCurrentUser();

    /**
     * Adds one more listener; the interface has no method to remove one.
     */
    void addLoginEventListener(LoginEventListener listener);

    void addPurchaseEventListener(PurchaseEventListener listener);

    interface LoginEventListener {
        void onUserLoggedIn();

        void onUserLoggedOut();
    }

    interface PurchaseEventListener {
        void onPurchaseFinished();

        void onPurchaseInterrupted();
    }
}
