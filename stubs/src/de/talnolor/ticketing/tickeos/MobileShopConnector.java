/*
 * STAND-IN for the EOS mobile ticket shop library (ticketing system 3, loaded by name in
 * TicketingHelper). The shop is a billing service and is not rebuilt: nothing can be bought, no
 * ticket is valid unless a test sets one with setValidTickets, and its screens are a plain dialog.
 */
package de.talnolor.ticketing.tickeos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.talnolor.data.TariffProductData;
import de.talnolor.ticketing.TicketEosConnector;

import app.core.TrackingCallback;

import java.util.ArrayList;
import java.util.List;

public class MobileShopConnector extends TicketEosConnector {

    private static List<String> validTickets = new ArrayList<>();

    /** For tests only: the tickets the shop reports as bought and valid. */
    public static void setValidTickets(List<String> tickets) {
        validTickets = new ArrayList<>(tickets);
    }

    private static void show(Context context, String message) {
        new AlertDialog.Builder(context).setTitle("Ticket shop").setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showPurchasedTicket(Context activity, String ticketId) {
        show(activity, validTickets.contains(ticketId) ? "Ticket " + ticketId : "No ticket " + ticketId + " was bought.");
    }

    @Override
    public boolean isTicketAvailable(Context context, TariffProductData tariffProductData) {
        return validTickets.contains(tariffProductData.getProductIdentifier());
    }

    @Override
    public void showSettingsScreen(Activity activity, boolean isBackEnabled) {
        show(activity, "The ticket shop has no settings here.");
    }

    @Override
    public void showTicketsScreen(Activity activity, int index) {
        show(activity, validTickets.isEmpty() ? "No tickets bought." : "Tickets: " + String.join(", ", validTickets));
    }

    @Override
    public void showProduct(Activity context, TariffProductData tariffProductData) {
        show(context, tariffProductData.getProductIdentifier() + ": buying is not possible here.");
    }

    @Override
    public void initTracking(Context context, TrackingCallback callback, String toolName) {
    }

    @Override
    public void initialize(Context context, String salesPartnerShortName, String baseUrl, String clientId, boolean isDebug) {
    }

    @Override
    public List<String> getValidTicketsList(Context context) {
        return new ArrayList<>(validTickets);
    }

    @Override
    public boolean showBackendSelectionDialog(Context context, boolean isCancellable, DialogInterface.OnDismissListener listener) {
        return false;
    }
}
