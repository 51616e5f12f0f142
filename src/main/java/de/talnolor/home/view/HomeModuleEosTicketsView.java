/*
 * Embeds a ticket overview fragment that is loaded by class name at runtime into the module's
 * fragment container. If that class cannot be loaded or created, the module stays empty.
 */
package de.talnolor.home.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;

import app.core.DialogLauncher;

public class HomeModuleEosTicketsView extends HomeModuleView implements DialogLauncher {

    public HomeModuleEosTicketsView(FragmentActivity context, int currentIndex) {
        super(context, null, 0);
        initView();
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_eos_tickets);
    }

    @Override
    public final void attachFragment(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        // The ticket fragment is loaded by reflection; any failure is ignored
        try {
            // If the class is not on the classpath, forName throws ClassNotFoundException and
            // nothing is attached. The class needs a public no-argument constructor and must be a
            // Fragment.
            Class<?> eosTicketListFragmentClass = Class.forName("de.eosuptrade.mticket.overview.TICKeosOverviewListFragment");
            // State loss is allowed so the commit can run after the activity saved its state.
            // executePendingTransactions attaches the fragment right away.
            fragmentManager.beginTransaction()
                    .replace(R.id.home_module_eos_tickets_fragment,
                            (Fragment) eosTicketListFragmentClass.getConstructor().newInstance())
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            // ignore
            e.getMessage();
        }
    }
}
