/*
 * Builds the expanded rows of a connection section that must be a MapLocationItem2, with one
 * navigation line per journey entry and the perl line chained through them. viewState moves from 1
 * (initial) to 2 (a loading row shown while no navigation data exists) and to 3 (final rows).
 * createStopViews rebuilds while not paused and not final, or while the row count differs from the
 * journey count. Clicking a row opens the default map screen, zoomed to that navigation step.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.LoadingLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class implements the creation of detail views to show all details for navigation for
 * {@link MapLocationItem2}
 */
public final class IVNavigationViewProvider extends ConnectionDetailsSection {

    /**
     * 1 means initial, 2 means the loading row is shown, 3 means the final rows are built.
     */
    public int viewState = 1;
    /**
     * While true, createStopViews leaves the current rows untouched.
     */
    public boolean paused;
    /**
     * Perl of the loading row; it is removed from the updater when navigation rows are built or
     * navigation fails.
     */
    public PerlView perlView;

    public final NavigationTarget navigator;
    public final ComponentActivity activity;

    /**
     * The constructor for {@link IVNavigationViewProvider}.
     *
     * @param activity The activity used by this view provider.
     * @param navigator The navigation target to handle navigation actions.
     * @param conn The connection the detail view provider is working with.
     * @param secIdx The index section to work with.
     * @param perlUpdater The perl updater used to update the external PerlView.
     * @param selectionListener Selection listener handling details clicks
     */
    public IVNavigationViewProvider(
            ComponentActivity activity,
            NavigationTarget navigator,
            Connection conn,
            int secIdx,
            PerlUpdater perlUpdater,
            ConnectionDetailsListAdapter.ConnectionSectionListener selectionListener)
    {
        super(activity, conn, secIdx, perlUpdater, selectionListener);
        this.navigator = navigator;
        this.activity = activity;

        // The check runs after the super constructor, so an unsuitable section fails construction
        // with IllegalArgumentException.
        if (!(conn.getSection(secIdx) instanceof MapLocationItem2))
        {
            throw new IllegalArgumentException("IVNavigationViewProvider requires IVConSection!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<View> getCollapsedViews()
    {
        // A collapsed navigation section shows no rows.
        return new ArrayList<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createStopViews()
    {
        boolean connectionExists;
        if (stopViews == null)
        {
            stopViews = new ArrayList<>();
        }
        MapLocationItem2 sec = (MapLocationItem2) section;
        // views are (re)built unless paused or already complete
        connectionExists = !paused && (viewState != 3 || (sec.getJourneys() != null && stopViews.size() != sec.getJourneys().size()));

        // In state 3 a rebuild happens only on a count mismatch; for example, 4 rows against 5
        // journeys rebuilds, but 4 against 4 does not.
        if (connectionExists)
        {
            // Available navigation builds one row per journey, failed navigation clears the rows,
            // and neither case leaves the section loading.
            boolean isIV = sec.isNavigationAvailable() || sec.isNavigationFailed();
            if (isIV)
            {
                if (sec.isNavigationAvailable())
                {
                    // Old perls are removed from the updater before the rows are dropped, so no
                    // stale perls stay in the chain.
                    perlUpdater.deletePerl(perlView);
                    for (Object oldView : stopViews)
                    {
                        if (oldView instanceof IVNavigationLineView)
                        {
                            perlUpdater.deletePerl(((IVNavigationLineView) oldView).perlView);
                        }
                    }

                    stopViews.clear();
                    IVNavigationLineView iNLV;
                    // Each row's perl is chained after the previous one, starting after productPerlView,
                    // so the line follows list order.
                    PerlView lastView = productPerlView;
                    sec = (MapLocationItem2) section;
                    Vector<StopInfo> lst = sec.getJourneys();
                    if (lst != null)
                    {
                        for (int i = 0; i < lst.size(); i++)
                        {
                            iNLV = new IVNavigationLineView(context);
                            iNLV.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));
                            ViewUtils.setClickableViewBackground(iNLV);
                            // Each listener keeps its journey index, which selects the map points
                            // on click.
                            iNLV.setOnClickListener(new NavigationSectionClickListener(i));
                            iNLV.setNavigationElement(
                                    sec,
                                    lst.get(i),
                                    "NavigationElement",
                                    "NavigationElementIcon",
                                    StyledLineResourceProvider.forDetails(context, section).getLineBackgroundColor()
                            );
                            stopViews.add(iNLV);

                            perlUpdater.insertPerlAfter(iNLV.perlView, lastView);

                            lastView = iNLV.perlView;
                        }
                    }
                }
                else
                {
                    perlUpdater.deletePerl(perlView);
                    stopViews.clear();
                }
                // Both available and failed navigation end in the final state.
                viewState = 3;
            }
            else
            {
                // The first pass without data shows a loading row; a later pass still without data
                // clears the rows and ends in state 3.
                if (viewState == 1)
                {
                    LoadingLineView loadingLineView = new LoadingLineView(context);
                    loadingLineView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
                    stopViews.clear();
                    stopViews.add(loadingLineView);

                    perlView = loadingLineView.perlView;
                    perlView.setColor(StyledLineResourceProvider.forDetails(context, section).getLineBackgroundColor());
                    perlView.setLineStyle(sec.getDetailStyle().getLineStyle());

                    // The loading perl sits directly after the product perl, just as the first
                    // navigation row's perl does.
                    perlUpdater.insertPerlAfter(perlView, productPerlView);

                    viewState = 2;
                }
                else
                {
                    stopViews.clear();
                    viewState = 3;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<View> getExpandedViews(final ViewGroup parent)
    {
        // Each call may rebuild, so the returned list reflects the latest navigation data.
        createStopViews();
        return stopViews;
    }

    public void setPaused(boolean isPaused)
    {
        paused = isPaused;
    }

    public final class NavigationSectionClickListener implements View.OnClickListener {

        /**
         * Index into the section's journey list.
         */
        public final int position;

        public NavigationSectionClickListener(final int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(final View view)
        {
            if (!(section instanceof MapLocationItem2))
            {
                return;
            }

            // Without points for this step the click does nothing.
            final GeoPoint[] navPoints = GeoUtils.getNavigationSectionPoints(((MapLocationItem2) section), position);
            if (navPoints == null)
            {
                return;
            }

            MapScreen screen = MapScreen.factory.createScreenForKey("default");
            MapViewModel model = MapViewModel.forScreen((FragmentActivity) activity, screen);
            // The whole connection goes to the map model, not only this section.
            model.setConnection(sections);
            if (MainConfig.getInstance().getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false))
            {
                model.showConnectionSection(section, false, null);
            }

            navigator.showView(screen, 7);

            final GeoPoint startPoint = GeoUtils.getStartPoint(((MapLocationItem2) section), position);
            // Zooms without animation to the bounds of the step's points.
            final ZoomPositionBuilder zoomPosition = new ZoomPositionBuilder().setIsAnimated(false).setBoundsValue(navPoints);
            model.zoomTo(zoomPosition);
            // When the step has a start point, it is shown as a preview on the map.
            if (startPoint != null) {
                LiveDataExtensionsKt.postOnUiThread(model.previewPointLive, startPoint);
            }
        }
    }
}
