/*
 * Shows a banner with the current navigation instruction: tapping the text opens the navigation
 * map, and the stop button asks for confirmation before stopping navigation. Visibility combines
 * three conditions: navigationAvailable, read from the config at inflation; navigationActivated,
 * set by the host; and whether the bound controller has started. Every visibility change is posted
 * to the main looper. setScreenNavigator must be called before bindNavigationManager, because
 * binding to a started controller reads the current screen through it. BannerListener turns
 * navigation events and position updates into visibility and text changes, and unregisterListener
 * detaches it again.
 */
package de.talnolor.navigation.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.BaseScreenFragment;
import app.core.Connection;
import app.core.ItemDragListener;
import app.core.ScreenNavigator2;
import app.core.NavigationController;
import app.core.NavigationDialogs;
import app.core.NavigationEvent;
import app.core.NavigationMapScreen;
import app.core.NavigationStartListener;
import app.core.SimpleNavigationManager;

/**
 * View that shows the current navigation instruction and a button to stop the navigation.
 */
public class NavigationBannerView extends LinearLayout {

    public NavigationBannerView(Context context) {
        super(context);
        // Each constructor ends in initViews, so the layout is inflated whichever constructor the
        // inflater picks.
        initViews();
    }

    public NavigationBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavigationBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        setOrientation(HORIZONTAL);
        // Read once here; a later change of the navigation mode is not seen by an existing view.
        navigationAvailable = AppConfig.instance.getNavigationMode() == 2;

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigation_banner, this);

        instructionText = findViewById(R.id.text_instruction);
        // The null checks let layouts without the instruction text or stop button inflate without
        // a crash.
        if (instructionText != null) {
            instructionText.setOnClickListener(new InstructionClickListener());
        }

        View stopButton = findViewById(R.id.button_stop_navigation);
        if (stopButton != null) {
            stopButton.setOnClickListener(new StopClickListener());
        }
    }

    public final void unregisterListener() {
        // Nothing is removed when the view was never bound; listener is cleared in any case, so
        // the next bindNavigationManager registers a fresh one.
        if (listener != null && navigationManager != null) {
            synchronized (navigationManager.listeners) {
                navigationManager.listeners.remove(listener);
            }
        }
        listener = null;
    }

    public TextView instructionText;
    public ScreenNavigator2 screenNavigator;
    public boolean navigationAvailable;
    public boolean navigationActivated = true;
    public NavigationController navigationManager;
    public BannerListener listener;

    public static final int DEFAULT_STATE = 0;
    /**
     * The currently desired state (true=visible) of the banner, only if the navigation is
     * activated, the banner will be visible.
     *
     * @param activated the currently desired state
     */
    public void setNavigationActivated(boolean activated) {
        navigationActivated = activated;
        // Example: activated true, mode 2 and a bound, started controller give a visible banner;
        // any one of them false hides it. The wish is stored even when the banner stays hidden, so
        // later start events can use it.
        updateBannerVisibility(activated && navigationAvailable && navigationManager != null && navigationManager.started);
    }

    public final void updateBannerVisibility(boolean visible) {
        // Posting to the main looper lets this be called from any thread; navigationAvailable is
        // checked again, so with navigation unavailable the banner is always hidden whatever is
        // passed in.
        new Handler(Looper.getMainLooper()).post(() -> ViewUtils.setVisible(this, navigationAvailable && visible));
    }

    /**
     * Setup the screen navigator. Will be used to open up the navigation map.
     */
    public final void setScreenNavigator(ScreenNavigator2 screenNavigator) {
        // With navigation unavailable the banner is hidden at once, before any controller is
        // bound.
        if (!navigationAvailable) {
            updateBannerVisibility(false);
        }
        this.screenNavigator = screenNavigator;
    }

    /**
     * Setup the navigation controller.
     */
    public final void bindNavigationManager(NavigationController navigationController) {
        this.navigationManager = navigationController;
        // A second bind keeps the existing listener, which stays tied to the controller it was
        // created with; call unregisterListener first to switch controllers.
        if (listener == null) {
            listener = new BannerListener(navigationManager);
            navigationController.addListener(listener);
        }
        if (navigationManager.started) {
            // A started controller is cast to SimpleNavigationManager to replay its current
            // section and attempt, so the text is filled at once instead of waiting for the next
            // update.
            SimpleNavigationManager simpleNavigationManager = (SimpleNavigationManager) navigationController;
            listener.onItemMoved(simpleNavigationManager.currentSectionIndex, simpleNavigationManager.sectionAttempts);
            // screenNavigator must already be set here; the banner is activated only when the
            // current screen supports it.
            BaseScreenFragment currentView = this.screenNavigator.getTalnolorView(true);
            setNavigationActivated(currentView != null && currentView.supportsNavigationBanner());
        } else {
            setNavigationActivated(false);
        }
    }


    public final class BannerListener implements ItemDragListener, NavigationStartListener {

        public final NavigationController navigationManager;

        public BannerListener(final NavigationController navigationManager) {
            this.navigationManager = navigationManager;
        }

        @Override
        public final boolean canDropItem(final NavigationEvent event) {
            // Ordinals 0 and 18 show the banner if the host has activated it, 3 and 17 hide it,
            // and all others leave it unchanged; true is returned for every event.
            switch (event.ordinal()) {
                case 0:
                case 18:
                    updateBannerVisibility(NavigationBannerView.this.navigationActivated);
                    break;
                case 3:
                case 17:
                    updateBannerVisibility(false);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public final void onItemMoved(final int sectionIndex, final int sectionAttempt) {
            // The connection comes from the controller this listener was built with, not from the
            // view's current field.
            Connection connection = this.navigationManager.sections;
            String bannerText = NavigationDialogs.getBannerText(NavigationBannerView.this.getContext(), connection, sectionIndex, sectionAttempt);
            instructionText.setText(bannerText);
        }

        @Override
        public final void onStateChanged(final NavigationStartListener.StartStatus state) {
            // Any start-state change hides the banner; a later event with ordinal 0 or 18 can show
            // it again.
            updateBannerVisibility(false);
        }
    }

    /**
     * Click listener that opens the navigation map for the current connection.
     */
    public final class InstructionClickListener implements OnClickListener {
        @Override
        public final void onClick(final View view) {
            Webbug.trackEvent("navigation-banner-pressed");
            if (NavigationBannerView.this.screenNavigator != null) {
                BaseScreenFragment currentView = NavigationBannerView.this.screenNavigator.getTalnolorView(true);
                // The details action acts as back only when the current screen is connection
                // details showing the very same connection object, compared by reference.
                boolean isDetailsAvailable = currentView instanceof ConnectionDetailsScreen
                        && NavigationBannerView.this.navigationManager != null
                        && ((ConnectionDetailsScreen) currentView).getSelectedConnection() == NavigationBannerView.this.navigationManager.sections;
                ScreenNavigator2 screenNavigator = NavigationBannerView.this.screenNavigator;
                NavigationMapScreen navigationMapScreen = new NavigationMapScreen();
                Bundle mapArguments = MapScreen.factory.buildKeyArguments("default");
                // The map's start and stop button is kept visible when opened from the banner.
                mapArguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
                mapArguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", isDetailsAvailable);
                mapArguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
                navigationMapScreen.setArguments(mapArguments);
                screenNavigator.showView(navigationMapScreen, 7);
            }
        }
    }

    /**
     * Click listener that stops navigation.
     */
    public final class StopClickListener implements OnClickListener {
        @Override
        public final void onClick(final View view) {
            // Navigation stops only after the user confirms; cancelling leaves everything
            // unchanged.
            NavigationDialogs.showStopConfirmDialog(NavigationBannerView.this.getContext(), false, new NavigationDialogs.ConfirmCallback() {
                @Override
                public final void onConfirm() {
                    Webbug.trackEvent("navigation-stopped");
                    if (NavigationBannerView.this.navigationManager != null) {
                        // Guards against a tap before any controller has been bound.
                        NavigationBannerView.this.navigationManager.stopNavigation(true);
                    }
                }

                @Override
                public final void onCancel() {
                }
            });
        }
    }
}
