/*
 * Map screen used during navigation. It shows a lazily created NavigateMapContent card and draws
 * the current journey on the map. When the map fragment is shown, a navigation mode other than 1
 * binds the screen to a NavigationController through NavigationManagerProvider, and mode 1 only
 * observes the view model's selected connection. Binding wires the card to the navigator, replaces
 * the card's map listener and swaps the drawn connection. A details menu action either pops the
 * back stack or opens connection details, depending on arguments set by the Builder.
 */
package app.core;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.ParcelUtilsKt;

public final class NavigationMapScreen extends MapScreen {

    /**
     * Created in getMapContent, which needs the fragment to be attached because requireContext
     * throws otherwise.
     */
    public NavigateMapContent navigationCard;
    /**
     * The connection last added to the map, kept so it can be removed on the next bind and in
     * onDestroyView.
     */
    public Connection currentJourney;
    public final MenuAction detailsMenuItem;

    /**
     * NavigationManagerProvider calls this with the navigator once it is bound. The resume button
     * gets a fresh listener tied to this navigator.
     */
    private void bindRouteCard(NavigationController navigator) {
        NavigateMapContent card = getMapContent();
        card.navigator = navigator;
        card.resumeButton.setOnClickListener(card.new ResumeButtonListener(navigator));
        // Each bind brings a new listener, so the one of the previous bind leaves its navigator.
        if (card.mapListener != null) {
            // Locks the old navigator's listener collection while removing from it, so the removal
            // does not interleave with other code holding that lock.
            synchronized (card.mapListener.navigator.listeners) {
                card.mapListener.navigator.listeners.remove(card.mapListener);
            }
        }
        card.mapListener = card.new NavigateMapListener(navigator);
        navigator.addListener(card.mapListener);
        card.updateResumeButton();
        // In live mode the card takes its connection and params straight from the navigator.
        if (card.liveMode) {
            navigator.addListener(card.mapListener);
            card.connection = navigator.sections;
            card.routeInfo = navigator.params;
        }
        card.updatePagerPosition();
        Connection connection = navigator.sections;
        // The previous journey is removed before the new one is added and recorded, so only the
        // latest connection stays drawn.
        if (connection != null) {
            getMapContent().setConnection(connection);
            getMapContent().updatePagerPosition();
            getViewModel().removeFromMap(currentJourney);
            currentJourney = connection;
            getViewModel().addToMap(connection);
        }

        // Each bind registers another observer tied to the view lifecycle.
        observeRouteChanges();
    }

    public final void observeRouteChanges() {
        // getViewLifecycleOwner throws if no view exists. The observer ends when the view is
        // destroyed.
        getViewModel().getSelectedConnection().observe(getViewLifecycleOwner(), this::onRouteEvent);
    }

    /**
     * Null holders are ignored. Otherwise the key's origin is cast to Connection, so an origin of
     * another type throws ClassCastException.
     */
    private void onRouteEvent(MapDataHolder holder) {
        if (holder != null) {
            Connection connection = (Connection) holder.getKey().getOrigin();
            getMapContent().setConnection(connection);
            getMapContent().updatePagerPosition();
        }
    }

    public final void onDetailsClicked() {
        // Disabled on click to block repeated taps; onStart enables it again.
        detailsMenuItem.setEnabled(false);
        boolean detailsActionAsBack = getArguments().getBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK");
        // When set through Builder.withDetailsActionAsBack, the back stack is popped instead of
        // opening a new details screen.
        if (detailsActionAsBack) {
            getViewNavigator().popBackStack((String) null);
        } else {
            Connection connection = getMapContent().connection;
            ConnectionRequestParams routeInfo = getMapContent().routeInfo;
            ScreenNavigator2 navigation = getViewNavigator();
            FragmentActivity activity = requireActivity();
            Bundle args = new Bundle();
            if (routeInfo != null) {
                ParcelUtilsKt.putRequestParams(args, "de.talnolor.arguments.details.requestParams", routeInfo);
            }
            args.putBoolean("de.talnolor.arguments.details.mapActionAsBack", true);
            ConnectionDetailsScreen journeyDetails = new ConnectionDetailsScreen();
            journeyDetails.setArguments(args);
            // The connection reaches the details screen through a view model scoped to the
            // activity and that screen, and it is set before navigating.
            if (connection != null && activity != null) {
                ConnectionGroupViewModel.Companion.forScreen(activity, journeyDetails).setConnection(connection, null);
            }
            navigation.showViewWithRoute(journeyDetails, null, 7);
        }
    }

    @Override
    public final boolean supportsNavigationBanner() {
        return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        detailsMenuItem.setEnabled(true);
        // Only when getParentView is null is the card created eagerly and the details action,
        // hidden in the constructor, shown.
        if (getParentView() == null) {
            getMapContent();
            detailsMenuItem.setVisible(true);
        }
    }

    @Override
    public final void showMapFragment(MapConfiguration config) {
        super.showMapFragment(config);
        if (MainConfig.getInstance().getNavigationMode() != 1) {
            NavigationManagerProvider.bindToFragment(this, this::bindRouteCard);
        } else {
            observeRouteChanges();
        }
    }

    @Override
    public final void onMapConfigured(MapConfiguration config) {
        super.onMapConfigured(config);
        ViewGroup.LayoutParams layoutParams = getMapContent().getLayoutParams();
        // Margins are zeroed only when the card's layout params support them.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        }

        getMapContent().setTag(null);
        Resources res = getResources();
        int default_height = res.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default);
        int n_height = res.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height);
        // Bottom padding is the collapsed card height plus the indicator height; for example, 120
        // px plus 8 px gives 128 px.
        setMapPadding(0, 0, 0, default_height + n_height);
        NavigateMapContent content = getMapContent();
        // buttonHidden must be set before updateResumeButton so the button reflects the argument.
        content.buttonHidden = this.getArguments().getBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON");
        content.updateResumeButton();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removes the drawn journey from the view model when the view goes away.
        if (currentJourney != null) getViewModel().removeFromMap(currentJourney);
    }


    public NavigationMapScreen() {
        super();
        this.setTitle(R.string.haf_details_navigate);
        // The details action starts hidden; onStart shows it only when there is no parent view.
        this.enableDefaultMenuActions();
        this.detailsMenuItem = this.addSimpleMenuAction(R.string.haf_navigation_action_details, R.drawable.haf_action_connection, 0, this::onDetailsClicked).setVisible(false);
    }

    @Override
    public final NavigateMapContent getMapContent() {
        // Each call after the first returns the same card instance.
        if (navigationCard == null) {
            navigationCard = new NavigateMapContent(requireContext());
        }
        return navigationCard;
    }

    public static final class Builder {
        public boolean hideStartStopButton = false;
        public boolean detailsActionAsBack = false;

        public final Builder withDetailsActionAsBack() {
            this.detailsActionAsBack = true;
            return this;
        }

        public final NavigationMapScreen build() {
            NavigationMapScreen navigationMapScreen = new NavigationMapScreen();
            // Arguments start from the factory's key arguments for "default". The navigation flags
            // and the fixed view model scope name NavigationMapScreenScope are then added.
            Bundle arguments = MapScreen.factory.buildKeyArguments("default");
            arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", this.hideStartStopButton);
            arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", this.detailsActionAsBack);
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
            navigationMapScreen.setArguments(arguments);
            return navigationMapScreen;
        }
    }
}
