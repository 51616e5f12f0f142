package de.talnolor.ticketing;

/**
 * Receives the purchase events of the ticket shop.
 */
public interface EosPurchaseEventListener {
    void onPurchaseFinished();

    void onPurchaseInterrupted();
}
