/*
 * Home screen module that wraps a TakeMeThereView with an optional location search entry. The
 * constructor inflates the layout. Depending on a config flag, it either wires the search entry to
 * open the target dialog or hides it. setup must run before the user acts: it stores the
 * navigation request and lifecycle owner that both click paths use. It also attaches a listener
 * that records the press before starting the chosen connection.
 */
package de.talnolor.home.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

import app.core.AppConfig;
import app.core.HomeScreenFragment;
import app.core.NavigationTarget;
import app.core.TakeMeTargetHelper;
import app.core.TakeMeThereClickListener;

public class HomeModuleTakeMeView extends HomeModuleView {
    public TakeMeThereView takeMeThereView;
    public LifecycleOwner lifecycleOwner;
    public NavigationTarget searchRequest;

    public HomeModuleTakeMeView(FragmentActivity context, int mode) {
        super(context);
        initView();
    }

    public final void setup(FragmentActivity activity, HomeScreenFragment fragment, NavigationTarget request) {
        searchRequest = request;
        lifecycleOwner = fragment;

        // The listener is attached only when the inflated layout contains the view; otherwise
        // setup only stores its arguments.
        if (takeMeThereView != null) {
            // The launcher captures the request and owner given to this call, so later setup calls
            // are needed to change them.
            ConnectionTakeMeThereItemListener launcher = new ConnectionTakeMeThereItemListener(getContext(), searchRequest, lifecycleOwner, 2);
            takeMeThereView.setListener(
                    (v, item) -> {
                        trackPressed();
                        launcher.onItemClick(v, item);
                    },
                    new TakeMeThereClickListener(activity), "homemodule");
        }
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_takeme);
        takeMeThereView = contentView.findViewById(R.id.home_module_takeme_view);

        View targetMenu = contentView.findViewById(R.id.input_target);
        if (targetMenu != null) {
            // The search entry is shown unless the config sets this flag to false.
            if (AppConfig.getInstance().getBoolean("HOME_MODULE_TAKE_ME_SHOW_LOCATION_SEARCH", true)) {
                targetMenu.setOnClickListener(this::onSearchClick);
                targetMenu.setVisibility(VISIBLE);
            } else {
                targetMenu.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses lifecycleOwner and searchRequest, which stay null until setup has run.
     */
    private void onSearchClick(View incoming) {
        trackPressed();
        TakeMeTargetHelper.showTakeMeTargetDialog(getContext(), lifecycleOwner, searchRequest);
    }
}
