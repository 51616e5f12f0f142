package app.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Bundles the activity, the navigator and the connection helpers given at construction. All fields
 * are final and are set once.
 */
public final class NavigationContext implements TariffOverviewAdapter.TariffClickListener {
    public final ViewNavigation navigator;
    public final Connection locationProvider;
    public final Connection2 reconstructionRequests;
    
    public final Activity activity;

    public NavigationContext(FragmentActivity activity, TalnolorViewNavigation navigator, Connection locationProvider, Connection2 reconstructionRequests) {
        this.activity = activity;
        this.navigator = navigator;
        this.locationProvider = locationProvider;
        this.reconstructionRequests = reconstructionRequests;
    }
}
