package app.core;

import android.app.Activity;

/**
 * A ticketing system plugged in from outside (ticketing system 2).
 */
public interface TariffPlugin {
    void prepare();

    void apply();

    void cleanup();

    void openTicketsScreen();

    void openTicketList();

    void showTariffScreen();

    void showTariff(String descriptor);

    void showTariff(Activity activity, String content);

    void showSettings();
}
