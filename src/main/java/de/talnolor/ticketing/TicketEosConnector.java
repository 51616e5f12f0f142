package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TariffProductData;

import app.core.AccessTokenListener;
import app.core.CustomerDataListener;
import app.core.CustomerStorageDeleteListener;
import app.core.CustomerStorageLoadListener;
import app.core.CustomerStorageSaveListener;
import app.core.ExternalProductReceiver;
import app.core.TrackingCallback;

import java.util.List;

/**
 * Only the abstract methods must be implemented. Every optional feature here defaults to a no-op,
 * false, 0 or null. The default listener-based methods never invoke their listener, so a caller
 * waiting for a callback gets none unless a subclass overrides the method.
 */
public abstract class TicketEosConnector {
	/**
	 * These are distinct plain int values from 0 to 5. Nothing in this class checks that a passed
	 * int is one of them.
	 */
	public static final int TICKETS_ALL = 0;
	public static final int TICKETS_PURCHASED = 1;
	public static final int TICKETS_SUGGESTIONS = 2;
	public static final int TICKETS_FAVORITES = 3;
	public static final int TICKETS_BUY = 4;
	public static final int TICKETS_DASHBOARD = 5;

	/**
	 * Defaults to 0 unless a subclass overrides it.
	 */
	public int getBackPressResultCode() { return 0; }

	/**
	 * Defaults to 0 unless a subclass overrides it.
	 */
	public int getRequestCode() { return 0; }

	/**
	 * Shows the purchased ticket with the given ID.
	 *
	 * @param activity the context in which to show the ticket
	 * @param ticketId the EOS ticket ID
	 */
	public abstract void showPurchasedTicket(Context activity, String ticketId);

	/**
	 * Tests whether the given {@link TariffProductData} is available as a ticket.
	 *
	 * @param context the context associated with the application
	 * @param tariffProductData the product to check
	 * @return true, if the ticket is available, false otherwise.
	 */
	public abstract boolean isTicketAvailable(Context context, TariffProductData tariffProductData);

	/*
	 * Shows the settings screen.
	 */
	public abstract void showSettingsScreen(Activity activity, boolean isBackEnabled);

	/**
	 * index is a plain int and is not range-checked here. Its meaning is defined by the
	 * implementing subclass.
	 */
	public abstract void showTicketsScreen(Activity activity, int index);

	/**
	 * Add external listener
	 * @param receiver listener that should be added
	 */
	public void addExternalProductReceiver(@NonNull ExternalProductReceiver receiver) {}
	/**
	 * Remove external listener
	 * @param receiver listener that should be removed
	 */
	public void removeExternalProductReceiver(@NonNull ExternalProductReceiver receiver) {}

	/**
	 * Displays the given tariff product.
	 *
	 * @param context the host activity
	 * @param tariffProductData product to be shown
	 */
	public abstract void showProduct(@NonNull Activity context, @NonNull TariffProductData tariffProductData);

	/**
	 * Shows the user profile and personal data.
	 * @param activity the host activity
	 * @param isBackEnabled Whether the screen title should have a back button
	 */
	public void showPersonalDataScreen(@NonNull Activity activity, boolean isBackEnabled) {}

	/**
	 * Add an event listener to receive eTicket purchase events.
	 *
	 * @param listener the listener to add
	 */
	public void addPurchaseEventListener(EosPurchaseEventListener listener) {}

	/**
	 * Shows a login screen.
	 *
	 * @param activity the host activity
	 * @param isBackEnabled Whether the screen title should have a back button
	 */
	public void showLoginScreen(@NonNull Activity activity, boolean isBackEnabled) {
	}

	/**
	 * Add an event listener to receive login events.
	 *
	 * @param listener the listener to add
	 */
	public void addLoginEventListener(EosLoginEventListener listener) {}

	/**
	 * Remove an event listener that receives login events.
	 *
	 * @param listener the listener to remove
	 */
	public void removeLoginEventListener(EosLoginEventListener listener) {}

	/**
	 * Shows the ticket list screen.
	 *
	 * @param activity the host activity
	 * @param isBackEnabled Whether the screen title should have a back button
	 */
	public void showTicketListScreen(@NonNull Activity activity, boolean isBackEnabled) {}

	/**
	 * Shows the XiXo dashboard.
	 *
	 * @param context the context associated with the application
	 */
	public void showXiXoDashboard(@NonNull Context context) {}

	/**
	 * Check if user is logged in to current backend
	 */
	public boolean isUserLoggedIn(@NonNull Context context) { return false; }

	/**
	 * Gets the ID of the current customer
	 * @param context  the context associated with the application
	 * @return a string containing the ID of the current customer, or null if no customer is known
	 */
	public String getCurrentUser(@NonNull Context context) { return null; }

	/**
	 * Initializes tracking.
	 */
	public abstract void initTracking(@NonNull Context context, @NonNull TrackingCallback callback, String toolName);

	/**
	 * Request data for the currently authenticated user.
	 *
	 * @param context  the context associated with the application
	 * @param listener a callback for the customer data
	 */
    public void getCustomerData(@NonNull Context context, @NonNull CustomerDataListener listener) {
    }

    /**
     * Requests an access token.
     * @param context context associated with the application
     * @param token String containing a token
     * @param listener callback to forward the result
     */
	public void requestAccessToken(@NonNull Context context, @NonNull String token, @NonNull AccessTokenListener listener) {}

    /**
     * Saves the given string into the customer associated storage for the specified identifier.
     *
     * @param context          the context associated with the application
     * @param identifier       the identifier of the stored data
     * @param jsonExternalData The data that needs to be stored as a JSON String
     * @param listener         A callback interface
     */
    public void saveIntoCustomerStorage(@NonNull Context context, String scope, @NonNull String identifier, @NonNull String jsonExternalData, @NonNull CustomerStorageSaveListener listener) {
    }

    /**
     * Loads the given string from the customer associated storage for the specified identifier.
     *
     * @param context    the context associated with the application
     * @param identifier the identifier of the stored data
     * @param listener   a callback
     */
    public void getFromCustomerStorage(@NonNull Context context, String scope, @NonNull String identifier, @NonNull CustomerStorageLoadListener listener) {
    }

    /**
     * Deletes the given string from the customer associated storage for the specified identifier.
     *
     * @param context    the context associated with the application
     * @param identifier the identifier of the stored data
     * @param listener   a callback
     */
    public void deleteFromCustomerStorage(@NonNull Context context, String scope, @NonNull String identifier, @Nullable CustomerStorageDeleteListener listener) {
    }

    /**
     * Initializes the connector.
     */
    public abstract void initialize(Context context, String salesPartnerShortName, String baseUrl, String clientId, boolean isDebug);

    /**
     * Requests a list of valid tickets.
     *
     * @param context the context associated with the application
     * @return a {@link List} of valid tickets.
     */
    public abstract List<String> getValidTicketsList(Context context);

    /**
     * The default implementation shows nothing.
     */
    public void showProductListScreenByCategoryId(@NonNull Activity activity, boolean isBackEnabled, @NonNull String categoryId, String title) {}

    /**
     * Показать диалог выбора бэкенда
     *
     * @param context       the context associated with the application
     * @param isCancellable Whether the dialog can be canceled
     * @param listener      a dismiss listener
     */
    public abstract boolean showBackendSelectionDialog(Context context, boolean isCancellable, @Nullable DialogInterface.OnDismissListener listener);

    /**
     * Whether a backend must be selected.
     *
     * @param context the context associated with the application
     * @return true if an explicit backend selection is required, false if not
     */
    public boolean isBackendSelectionRequired(Context context) {
        // By default no explicit backend selection is needed.
        return false;
    }

    /**
     * Whether the backend can be selected by the user.
     *
     * @param context the context associated with the application
     * @return true if the backend is selectable by the user, false if not
     */
    public boolean hasFeatureBackendSelectableByUser(Context context) {
        // By default the user cannot choose a backend.
        return false;
    }

    public String getSelectedBackend(Context context) {
        // null means no backend is selected or selection is not supported.
        return null;
    }

}
