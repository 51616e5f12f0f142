/*
 * Hosts the connection request screen, without history tabs, inside a home module. attachFragment
 * creates the screen on its first call and reuses it afterwards, swaps it into the module's
 * fragment container, and then hides the module's progress indicator.
 */
package de.talnolor.home.view;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

import app.core.DialogLauncher;
import app.core.HomeScreenFragment;

public class HomeModuleConnectionRequestView extends HomeModuleView implements DialogLauncher {
    public ConnectionRequestScreen requestScreen;
    public FragmentManager fragmentManager;
    public HomeScreenFragment talnolorViewContainer;

    public HomeModuleConnectionRequestView(FragmentActivity context, int currentIndex) {
        super(context, null, 0);
        initView();
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_connectionrequest);
    }

    @Override
    public final void attachFragment(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        // The screen is created once and reused on later attaches. talnolorViewContainer is handed
        // over only at creation, so it must be set before the first attach.
        if (requestScreen == null) {
            requestScreen = ConnectionRequestScreen.newInstanceWithoutHistoryTabs();
            requestScreen.setBelongingTalnolorViewContainer(talnolorViewContainer);
        }
        // After the block above, requestScreen is never null. The transaction still waits for a
        // fragment manager and an inflated contentView, and the progress stays visible if either
        // is missing.
        if (requestScreen != null && fragmentManager != null && contentView != null) {
            // Not adding to the back stack keeps Back from removing the screen. Allowing state
            // loss lets the commit run even after the activity saved its state.
            // executePendingTransactions attaches the fragment before the progress is hidden.
            fragmentManager.beginTransaction()
                    .disallowAddToBackStack()
                    .replace(R.id.home_module_connectionrequest_fragment, requestScreen)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            hideProgress();
        }
    }

}
