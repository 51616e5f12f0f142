/*
 * Extends ResultCallback3 with a callback for a changed tariff plan state.
 */
package app.core;

public interface PlanStateListener extends ResultCallback3 {

    void onStateChanged(TariffData planState);

}
