/*
 * Holds the activity, navigator, connection and reconstruction request parameters that tariff
 * click handling works with.
 */
package app.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public final class NavigationContext implements TariffOverviewAdapter.TariffClickListener {
    public final NavigationTarget navigator;
    public final Connection locationProvider;
    public final ConnectionRequestParams reconstructionRequests;
    
    /**
     * Kept as a plain Activity although the constructor requires a FragmentActivity.
     */
    public final Activity activity;

    public NavigationContext(FragmentActivity activity, ScreenNavigator2 navigator, Connection locationProvider, ConnectionRequestParams reconstructionRequests) {
        this.activity = activity;
        this.navigator = navigator;
        this.locationProvider = locationProvider;
        this.reconstructionRequests = reconstructionRequests;
    }
}
