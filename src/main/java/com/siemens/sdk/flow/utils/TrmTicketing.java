package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;

import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;

/**
 * Facade class to show easily the ticketing modules. We dont, have to care if
 * we have to call the showcase or a screen, etc. On the SDK side the magic
 * happens.
 * 
 */
public class TrmTicketing
{

    /**
     * Shows the specified screen in the current activity.
     * 
     * 
     * @param ctx
     *            The current context (normally the current activity).
     * @param screen
     *            The target screen.
     */
    public static void showScreen(Activity ctx, int screen)
    {
        TrmTicketingBridge ttb = Utils.getInstance().init(ctx).getTicketing();
        ttb.showScreen(ctx, screen);
    }

    /**
     * Shows an specific product in the current activity.
     * 
     * 
     * @param ctx
     *            The current context (normally the current activity).
     * @param productKey
     *            The key of the desired product
     */
    public static void showProduct(Activity ctx, String productKey)
    {
        TrmTicketingBridge ttb = Utils.getInstance().init(ctx).getTicketing();
        ttb.showProduct(ctx, productKey);
    }

    /**
     * 
     * Shows the ticket from the barcode string in the current activity.
     * 
     * 
     * @param ctx
     *            The current context (normally the current activity).
     * @param barcodeString
     *            The barcodeString of the desired ticket
     */
    public static void showTicket(Activity ctx, String barcodeString)
    {
        TrmTicketingBridge ttb = Utils.getInstance().init(ctx).getTicketing();
        ttb.showTicket(ctx, barcodeString);
    }

    /**
     * As the name indicates, it shows, if a product is purchasable or not.
     * 
     * 
     * @param ctx
     *            The current context (normally the current activity).
     * @param productKey
     *            The key of the desired product
     * @return True if the given product is purchasable, or not.
     */
    public static boolean isPurchaseableProduct(Context ctx, String productKey)
    {
        TrmTicketingBridge ttb = Utils.getInstance().init(ctx).getTicketing();
        return ttb.isPurchaseableProduct(productKey);
    }

    /**
     * Indicates if a user is currently logged in
     * 
     * @param ctx
     *            The current context (normally the current activity).
     * @return Returns true if a user is currently logged in, or false if not.
     */
    public static boolean isUserLoggedIn(Context ctx)
    {
        TrmTicketingBridge ttb = Utils.getInstance().init(ctx).getTicketing();
        return ttb.isUserLoggedIn();
    }

    /**
     * Reads the currently logged in user.
     * 
     * @param ctx
     *            The current context (normally the current activity).
     * @return The current user.
     */
    public static String getCurrentUser(Context ctx)
    {
        TrmTicketingBridge ttb = Utils.getInstance().init(ctx).getTicketing();
        return ttb.getCurrentUser();
    }

    /**
     * Add a login event listener. Use this to act on user logins and logouts.
     * 
     * @param listener
     *            A class that implements LoginEventListener.
     */
    public static void addLoginEventListener(TrmTicketingBridge.LoginEventListener listener)
    {
        TrmTicketingBridge ttb = Utils.getInstance().getTicketing();
        ttb.addLoginEventListener(listener);
    }

    /**
     * Add a purchase event listener. Use this to act, as soon a user has made a
     * purchase in the ticketshop.
     * 
     * @param listener
     *            A class that implements PurchaseEventListener.
     */
    public static void addPurchaseEventListener(TrmTicketingBridge.PurchaseEventListener listener)
    {
        TrmTicketingBridge ttb = Utils.getInstance().getTicketing();
        ttb.addPurchaseEventListener(listener);
    }
}
