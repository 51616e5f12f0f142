/*
 * Draws the navigation card pager and its page indicator over a default map content that carries
 * the map buttons. The constructor inflates the views, and bind hands in the fragment manager and
 * map view model and builds the pager. Later connection and controller updates refill the adapter,
 * move the pager to the card of the current section and refresh the start, stop or resume button.
 * Selecting a card zooms the map to its section and, in live mode, pauses navigation unless the
 * pager moved itself. The connection, route parameters, live-mode flag and controller are shared
 * by all nested listeners.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The map content added to the map for navigation. It will display the navigation pager with pager
 * indicator on top of the map.
 */
public final class NavigateMapContent extends BasicMapContent {
    /**
     * Controller whose state drives the pager and the button; while it is null the button is
     * hidden, the pager is never moved and selections pause nothing.
     */
    public @Nullable NavigationController navigator;
    public NavigatePagerAdapter adapter;
    public DefaultMapContent defaultContent;
    public ViewPager viewPager;
    public Button resumeButton;
    public @Nullable FragmentManager fragmentManager;
    @Nullable
    public NavigatePageListener pageListener;
    /**
     * When true, updateResumeButton hides the button whatever the navigation state.
     */
    public boolean buttonHidden;
    @Nullable
    public Connection connection;
    @Nullable
    public ConnectionRequestParams routeInfo;
    /**
     * True only when the app's live map mode setting equals 2; setConnection also requires a
     * running controller.
     */
    public boolean liveMode;
    /**
     * Registered with its own controller on attach in live mode, and removed on detach.
     */
    public NavigateMapListener mapListener;
    public MapViewModel mapViewModel;
    /**
     * Whether the touch going on began above the shown card's panel.
     */
    private boolean mapTouch;

    public NavigateMapContent(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        liveMode = AppConfig.getInstance().getLiveMapMode() == 2;
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigate_map_content, this, true);

        // The stub is replaced by a DefaultMapContent whose padding grows on every side, the
        // bottom by the collapsed card height plus the indicator height plus an extra margin, so
        // its bottom inset covers the collapsed card and its indicator.
        ViewStub stub = findViewById(R.id.stub_navigation_default_content);
        if (stub != null) {
            defaultContent = new DefaultMapContent(getContext());
            Resources resources = getContext().getResources();
            int leftPadding = resources.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_left_additional);
            int topPadding = resources.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_top_additional);
            int rightPadding = resources.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_right_additional);
            int bottomPadding = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default);
            bottomPadding += resources.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height);
            bottomPadding += resources.getDimensionPixelSize(R.dimen.haf_navigate_default_map_content_padding_bottom_additional);
            defaultContent.setPadding(defaultContent.getPaddingLeft() + leftPadding,
                    defaultContent.getPaddingTop() + topPadding,
                    defaultContent.getPaddingRight() + rightPadding,
                    defaultContent.getPaddingBottom() + bottomPadding
            );

            // Inserting at the stub's index with the stub's layout params puts the new view
            // exactly where the stub was.
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            parent.addView(defaultContent, index, stub.getLayoutParams());
        }
        resumeButton = defaultContent.findViewById(R.id.button_nav_resume);
        viewPager = findViewById(R.id.navigation_swipe);
    }

    @Override
    public void bind(@NonNull LifecycleOwner lifecycleOwner, @NonNull FragmentManager fm, @NonNull MapViewModel mapViewModel, @NonNull ScreenNavigator2 navigation) {
        // Until this runs the fragment manager is null and setupPager returns early, so no adapter
        // exists before binding.
        if (defaultContent != null) {
            defaultContent.bind(lifecycleOwner, fm, mapViewModel, navigation);
        }
        fragmentManager = fm;
        this.mapViewModel = mapViewModel;
        setupPager();
    }

    // A touch above the shown card's panel is left to the map's buttons and the map under the
    // pager, as Flyout does; the shown card is the page in full view.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The route is chosen once per gesture on ACTION_DOWN and kept in mapTouch, so the move
        // and up events of that gesture follow the same way.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mapTouch = false;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View card = viewPager.getChildAt(i);
                // A child counts as the shown card when its left edge equals the pager's scroll
                // offset; the touch goes to the map when its y is above that card's second child's
                // top, shifted by the pager's top.
                mapTouch |= card.getLeft() == viewPager.getScrollX() && ev.getY() < viewPager.getTop() + ((ViewGroup) card).getChildAt(1).getTop();
            }
        }
        return mapTouch ? defaultContent.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }

    @Override
    public DefaultMapContent getDefaultContent() {
        return defaultContent;
    }

    public final class NavigateMapListener implements ItemDragListener {

        public final NavigationController navigator;

        public NavigateMapListener(@NonNull NavigationController navigator) {
            this.navigator = navigator;
        }

        @Override
        public boolean canDropItem(@NonNull NavigationEvent navigationEvent) {
            // Ordinal 19 only moves the pager; ordinal 18 first copies the controller's sections
            // and params into connection and routeInfo and rebuilds the adapter. Every event,
            // whatever its ordinal, then refreshes the button and is accepted.
            switch (navigationEvent.ordinal()) {
                case 19:
                    updatePagerPosition();
                    break;
                case 18:
                    connection = navigator.sections;
                    routeInfo = navigator.params;
                    if (adapter != null) {
                        adapter.setConnection(connection);
                    }
                    updatePagerPosition();
                    break;
            }
            updateResumeButton();
            return true;
        }

        @Override
        public void onItemMoved(int itemIndex, int targetPosition) {
            updatePagerPosition();
        }
    }

    /**
     * Acts only in live mode with an adapter and an unpaused controller; a -1 from
     * findCurrentItemIndex falls back to the first card, and the pager is touched only when the
     * index differs.
     */
    public void updatePagerPosition() {
        if (liveMode && adapter != null && navigator != null && !navigator.isPaused()) {
            int index = Math.max(0, findCurrentItemIndex());
            if (index != viewPager.getCurrentItem()) {
                // ensure select event triggered by setCurrentItem isn't intercepted now
                pageListener.skipNextSelect = true;
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Returns the first card whose first-to-last section range contains the manager's current
     * section index, 0 when the controller is missing or cannot navigate, and -1 when no card
     * matches. For cards covering sections 0, 1 to 3 and 4, index 2 gives card 1. The cast
     * requires the controller to be a SimpleNavigationManager.
     */
    public int findCurrentItemIndex() {
        if (navigator == null || !navigator.canNavigate()) {
            return 0;
        }

        int position = ((SimpleNavigationManager) navigator).currentSectionIndex;
        TripSectionList2 adapterItems = adapter.adapterItems;
        if (adapterItems != null) {
            int itemCount = adapterItems.getSections().size();
            for (int i = 0; i < itemCount; i++) {
                NavigationCard item = (NavigationCard) adapterItems.getSections().get(i);
                int startSection = item.getFirstIndex();
                if (position <= item.getLastIndex() && startSection <= position) {
                    return i;
                }
            }
        }
        // index not found, return invalid position
        return -1;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added only in live mode and after bind has set the map view model.
        if (liveMode && mapViewModel != null && mapListener != null) {
            mapListener.navigator.addListener(mapListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal does not depend on live mode and locks the controller's listener list while
        // changing it.
        if (mapListener != null) {
            NavigationController listenerNavigator = mapListener.navigator;
            synchronized (listenerNavigator.listeners) {
                listenerNavigator.listeners.remove(mapListener);
            }
        }
    }

    @Override
    public void setHasLiveMapButtons(boolean b) {
        // Forwarded so the default content shows the same live map buttons.
        super.setHasLiveMapButtons(b);
        defaultContent.setHasLiveMapButtons(b);
    }

    /**
     * Tells user swipes from other page changes: dragging followed by settling marks a swipe,
     * settling followed by idle clears it, so a selection that lands while settling after a drag
     * counts as swiped.
     */
    public final class NavigatePageListener implements ViewPager.OnPageChangeListener {
        public boolean skipNextSelect = false;
        public int lastScrollState;
        public boolean userSwiped = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //not implemented
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Check if scroll just started after user dragged
            if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                userSwiped = true;
            } else if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                userSwiped = false;
            }

            lastScrollState = state;
        }

        /**
         * A selection made by updatePagerPosition carries skipNextSelect and does not pause
         * navigation; any other selection pauses it in live mode. The map zooms to the card either
         * way, and the flag is cleared so it covers one selection only.
         */
        @Override
        public void onPageSelected(int position) {
            if (!skipNextSelect && liveMode && navigator != null) {
                // pause navigation
                navigator.pauseNavigation();
            }
            if (userSwiped) {
                Webbug.trackEvent("navigation-card-swiped");
            }
            zoomToRouteItem(position);
            skipNextSelect = false;
        }
    }

    /**
     * Acts by controller state, checking paused first: a paused controller is resumed, a started
     * one is stopped after the user confirms, and otherwise navigation is set up for the
     * connection unless its arrival is already reached. Each action disables the button until
     * updateResumeButton enables it.
     */
    public final class ResumeButtonListener implements View.OnClickListener {
        public final NavigationController navigator;

        public ResumeButtonListener(@NonNull NavigationController navigator) {
            this.navigator = navigator;
        }

        @Override
        public void onClick(View view) {
            if (navigator.isPaused()) {
                // resume paused one
                Webbug.trackEvent("navigation-resumed");
                // zoom the map to the currently selected card
                zoomToRouteItem(viewPager.getCurrentItem());
                disableResumeButton();
                navigator.resumeNavigation();
                // Moving the pager comes after resuming because updatePagerPosition does nothing
                // while the controller is paused.
                updatePagerPosition();
            } else if (navigator.isStarted()) {
                // confirm finishing navigation
                NavigationDialogs.showStopConfirmDialog(getContext(), false, new NavigationDialogs.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Webbug.trackEvent("navigation-stopped");
                        disableResumeButton();
                        navigator.stopNavigation(true);
                    }

                    @Override
                    public void onCancel() {
                        // nothing to do
                    }
                });
            } else if (connection != null && !NavigationDialogs.isArrivalReached(connection)) {
                Webbug.trackEvent("navigation-started");
                disableResumeButton();
                navigator.setup(connection, routeInfo);
            }
        }
    }

    private void disableResumeButton() {
        resumeButton.setEnabled(false);
    }

    @Override
    public void onActivated() {
        // The pager is rebuilt in a task posted to the view's queue, giving it a fresh adapter on
        // every activation.
        updateResumeButton();
        post(this::setupPager);
    }

    @Override
    public void onDeactivated() {
        post(this::pauseNavigation);
    }

    /**
     * Stores the connection, clears routeInfo, recomputes live mode so it also needs a running
     * controller, and refills the adapter. The pager jumps to the first card only when the new
     * connection is not equal to the old one and the adapter has cards.
     */
    public void setConnection(@NonNull Connection connection) {
        // only update views if needed
        boolean differs = !connection.equals(this.connection);

        this.connection = connection;
        routeInfo = null;

        liveMode = AppConfig.getInstance().getLiveMapMode() == 2;
        liveMode = liveMode && navigator != null && navigator.isRunning();

        if (adapter != null) {
            adapter.setConnection(connection);
            if (differs && adapter.getCount() > 0) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    private void pauseNavigation() {
        if (navigator != null && navigator.isPaused()) {
            navigator.resumeNavigation();
        }
    }

    /**
     * Each call replaces the adapter, while the page listener is added only once so repeated calls
     * do not stack listeners. The stored connection is applied again because the new adapter
     * starts empty, and the pager is then moved to the current card.
     */
    public void setupPager() {
        if (fragmentManager == null) {
            return;
        }
        adapter = new NavigatePagerAdapter(fragmentManager, getContext(), navigator, mapViewModel);
        viewPager.setAdapter(adapter);
        if (pageListener == null) {
            pageListener = new NavigatePageListener();
            viewPager.addOnPageChangeListener(pageListener);
        }
        CirclePageIndicator indicator = findViewById(R.id.navigation_page_indicator);
        indicator.setViewPager(viewPager, viewPager.getCurrentItem());

        if (connection != null) {
            adapter.setConnection(connection);
        }
        updatePagerPosition();
    }

    /**
     * Builds one fragment per card of the connection's section list; all cards share one
     * NavigationStateLiveData for progress.
     */
    public static final class NavigatePagerAdapter extends FragmentStatePagerAdapter {
        public TripSectionList2 adapterItems;
        public final NavigationStateLiveData listener;
        public final MapViewModel mapViewModel;
        public final Context context;

        public NavigatePagerAdapter(@NotNull FragmentManager fragmentManager, Context context, @Nullable NavigationController navigator, MapViewModel mapViewModel) {
            super(fragmentManager);
            listener = new NavigationStateLiveData(navigator);
            this.mapViewModel = mapViewModel;
            this.context = context;
        }

        /**
         * Each call rebuilds the card list from the connection and tells the pager to refresh.
         */
        public void setConnection(@NonNull Connection connection) {
            adapterItems = new TripSectionList2(context, connection, listener);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterItems == null ? 0 : adapterItems.getSections().size();
        }

        /**
         * Start head cards become location cards, journey cards journey cards and section cards
         * walk cards; any other type, or a call before setConnection, throws.
         */
        @Override
        public Fragment getItem(int position) {
            if (adapterItems == null) {
                throw new IllegalStateException("NavigateAdapter is used before the connection been set");
            }

            Object item = adapterItems.getSections().get(position);
            if (item instanceof NavigationStartHeadCard) {
                return new NavigateLocationCard((NavigationStartHeadCard) item);
            } else if (item instanceof JourneyNavigationCard) {
                return new NavigateJourneyCard((JourneyNavigationCard) item);
            } else if (item instanceof NavigationSectionCard) {
                return new NavigateWalkCard((NavigationSectionCard) item, mapViewModel);
            }

            throw new IllegalArgumentException("Unknown viewModel " + item.getClass());
        }

        /**
         * Reporting every page as gone makes the pager recreate all fragments after
         * notifyDataSetChanged, so a new card list is always shown.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // we do not want to save any state
            return null;
        }
    }

    /**
     * Hidden without a controller or when buttonHidden is set; otherwise shown and enabled again
     * after the click handler disabled it.
     */
    public void updateResumeButton() {
        if (navigator == null || buttonHidden) {
            resumeButton.setVisibility(View.GONE);
            return;
        }
        resumeButton.setVisibility(View.VISIBLE);
        resumeButton.setEnabled(true);
        if (!navigator.started) {
            //  (re-)start navigation
            resumeButton.setText(R.string.haf_navigate_start);
            resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_start, 0, 0, 0);
        } else if (navigator.isRunning()) {
            // normal, stop navigation
            resumeButton.setText(R.string.haf_navigate_stop);
            resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_stop, 0, 0, 0);
        } else {
            // navigation is paused -> resume navigation
            resumeButton.setText(R.string.haf_navigate_resume);
            resumeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.haf_ic_navigate_continue, 0, 0, 0);
        }
    }

    /**
     * Clears the map selection first. The first card, a missing list or a negative section index
     * zooms to the connection's destination at level 16 with no tilt or bearing; other cards fit
     * the view to their section's route points or, without a route, to its two stops. With no
     * connection nothing is zoomed. For example, a card with section index 3 fits section 3.
     */
    public void zoomToRouteItem(int position) {
        // reset the current selection
        LiveDataExtensionsKt.postOnUiThread(mapViewModel.resetSelectionEvent, null);
        int id;
        if (adapter.adapterItems == null || position == 0) {
            id = -1;
        } else {
            id = ((NavigationCard) adapter.adapterItems.getSections().get(position)).getSectionIndex();
        }
        //without a section -> zoom to a single stop of the connection
        //else zoom to the section of the card
        if (id < 0) {
            if (connection != null) {
                mapViewModel.zoomTo(new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBearingValue(0f)
                        .setTiltValue(0f)
                        .setZoomValue(16f)
                        .setBoundsValue(connection.getToStop().getLocation().requireGeoPoint()));
            }
        } else {
            if (connection != null) {
                JourneyStopItem section = connection.getSection(id);
                List<GeoPoint> arr = new ArrayList<>();
                if (section.getRoute() != null) {
                    arr.addAll(section.getRoute().getPoints());
                } else {
                    arr.add(section.getToStop().getLocation().requireGeoPoint());
                    arr.add(section.getFromStop().getLocation().requireGeoPoint());
                }
                mapViewModel.zoomTo(new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBearingValue(0f)
                        .setTiltValue(0f)
                        .setZoomValue(null)
                        .setBoundsValue(arr.toArray(new GeoPoint[0])));
            }
        }
    }

    /**
     * Publishes the controller's current section index, section attempt count and whether it can
     * navigate. It listens to the controller only while it has active observers, and onActive
     * refreshes the value so changes made meanwhile are not missed. The constructor sets a value
     * at once so the first observer receives one.
     */
    public static final class NavigationStateLiveData extends MutableLiveData<NavigationProgress> {

        @Nullable public final NavigationController navigator;
        public final ItemDragListener listener;

        public NavigationStateLiveData(@Nullable NavigationController navigator) {
            this.navigator = navigator;
            this.listener = new ItemDragListener() {
                @Override
                public boolean canDropItem(@NonNull NavigationEvent navigationEvent) {
                    updateValue();
                    return true;
                }

                @Override
                public void onItemMoved(int itemIndex, int targetPosition) {
                    updateValue();
                }
            };
            updateValue();
        }

        public void updateValue() {
            NavigationProgress value;
            // Without a controller the progress is 0, 0 and not navigating.
            if (navigator == null) {
                value = new NavigationProgress(0, 0, false);
            } else {
                boolean navigating = navigator.canNavigate();
                SimpleNavigationManager manager = (SimpleNavigationManager) navigator;
                int position = manager.currentSectionIndex;
                int depth = manager.sectionAttempts;
                value = new NavigationProgress(position, depth, navigating);
            }
            setValue(value);
        }

        @Override
        public void onActive() {
            if (navigator != null) {
                navigator.addListener(listener);
            }
            updateValue();
        }

        @Override
        public void onInactive() {
            if (navigator != null) {
                synchronized (navigator.listeners) {
                    navigator.listeners.remove(listener);
                }
            }
        }
    }
}
