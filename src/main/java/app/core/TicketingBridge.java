package app.core;

import android.app.Activity;

/**
 * Base of the ticketing system 2 actions: a tariff shown from an activity is bought through
 * {@link #buyTicket(Object...)}; the screens of the plugin itself are not part of this app.
 */
public abstract class TicketingBridge implements TariffPlugin {
    public abstract void onInit();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onClose();

    public abstract void onDestroy();

    public abstract void buyTicket(Object... args);

    @Override
    public void showTariff(Activity activity, String content) {
        buyTicket(activity, content);
    }

    @Override
    public void prepare() {
        onInit();
    }

    @Override
    public void apply() {
        onResume();
    }

    @Override
    public void cleanup() {
        onDestroy();
    }

    @Override
    public void openTicketsScreen() {
    }

    @Override
    public void openTicketList() {
    }

    @Override
    public void showTariffScreen() {
    }

    @Override
    public void showTariff(String descriptor) {
    }

    @Override
    public void showSettings() {
    }
}
