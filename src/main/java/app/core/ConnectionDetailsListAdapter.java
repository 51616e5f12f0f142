/*
 * Builds every row view of a connection's details list once, in the constructor, and hands them to
 * a CustomListView by index. createViews walks the sections in order. A journey becomes a stop
 * row, an expandable section and another stop row, plus a change row when the next section is also
 * a journey. A MapLocationItem2 section appears only when it is not selectable or
 * SHOW_HIDDEN_FOOTWALKS is on. Each row's PerlView joins one shared PerlUpdater, which is
 * refreshed after the walk and timed by startTimer and stopTimer. Inner listeners route
 * map-preview clicks to the details screen and finished loads to the base callback.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.ChangeLineView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyleUtils;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionDetailsListAdapter extends BaseActivityController {
    /**
     * When true, a walk section already visible on the map starts loading its data while
     * createViews builds its row.
     */
    public final boolean polysOnShow;
    /**
     * Resource flag. When true, every ExpandView shows content dividers always, title dividers
     * only when expanded, and no last divider.
     */
    public final boolean dividersEnabled;
    public final NavigationTarget journeyList;

    /**
     * Read once from AppConfig. It decides whether createViews ends with perlUpdater.update or
     * disableRecoloring, and whether startTimer does anything.
     */
    public final boolean recoloringEnabled;
    /**
     * Shared by every stop row, change row and section content provider, which all register their
     * perls with it.
     */
    public final PerlUpdater perlUpdater;

    /**
     * Filled once by the constructor. getCount and createViewAt read it directly and return the
     * same view instances on every call.
     */
    public final List<View> views;

    /**
     * PreviewMapClickListener casts this to ConnectionDetailsScreen.SectionClickListener, so any
     * other EmptyMarker implementation throws ClassCastException on a preview click.
     */
    public BaseActivityController.EmptyMarker detailsListener;
    public SectionUpdateListener sectionListener;
    public ConnectionDetailsScreen.PartialSearchCallback partialSearchCallback;

    public interface SectionUpdateListener {
        void onSectionChanged(Connection connection, int sectionIndex, boolean expanded, int position);
    }

    /**
     * Opens a map screen for the details screen's selected connection, focused on the section
     * given at construction.
     */
    public final class PreviewMapClickListener implements View.OnClickListener {
        public final JourneyStopItem item;

        /**
         * The int argument is ignored; both constructors end in the same state.
         */
        public PreviewMapClickListener(MapLocationItem2 item, int i) {
            this(item);
        }

        public PreviewMapClickListener(MapLocationItem2 item) {
            this.item = item;
        }

        @Override
        public final void onClick(View v) {
            // Nothing happens when no listener is set or the screen has no selected connection.
            final EmptyMarker listener = detailsListener;
            if (listener != null) {
                final JourneyStopItem stopItem = item;
                ConnectionDetailsScreen.SectionClickListener screenListener = (ConnectionDetailsScreen.SectionClickListener) listener;
                final Connection connection = screenListener.screen.getSelectedConnection();
                if (connection != null) {
                    final FragmentActivity activity = screenListener.screen.requireActivity();
                    final NavigationTarget navigator = screenListener.screen.getScreenNavigator();
                    final String mapScreenTitle = screenListener.screen.getTitle();

                    MapScreen.Factory factory = MapScreen.factory;
                    BaseScreenFragment mapScreen = factory.createScreenForKey("default");
                    // A NavigationMapScreen replaces the factory's default screen only when
                    // DETAILS_MAP_SWIPE_ENABLED is on and the item is null. It is built from the
                    // factory's default arguments plus three extras: the start/stop button is
                    // hidden, the details action is not treated as back, and it gets its own
                    // view-model scope.
                    if (AppConfig.getInstance().getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && stopItem == null) {
                        final NavigationMapScreen navigationMapScreen = new NavigationMapScreen();
                        Bundle arguments = factory.buildKeyArguments("default");
                        arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", true);
                        arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false);
                        arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
                        navigationMapScreen.setArguments(arguments);
                        mapScreen = navigationMapScreen;
                    }
                    mapScreen.setTitle(mapScreenTitle);

                    // The view model is looked up for this activity and map screen and given the
                    // connection before navigator.showView is called.
                    final MapViewModel mapViewModel = MapViewModel.forScreen(activity, mapScreen);
                    mapViewModel.setConnection(connection);
                    // QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS chooses between showing the section
                    // (with false and null) and only zooming the map to it.
                    if (MainConfig.getInstance().getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
                        mapViewModel.showConnectionSection(stopItem, false, null);
                    } else {
                        mapViewModel.zoomToSection(stopItem);
                    }

                    navigator.showView(mapScreen, 7);
                }
            }
        }
    }

    /**
     * Passes a successful data load on to the base class callback when one is set. onLoadingError
     * is empty, so a failed load triggers nothing.
     */
    public final class LoadingCompleteListener implements LoadDataCallback {
        public LoadingCompleteListener() {
        }

        /**
         * The int argument is ignored.
         */
        public LoadingCompleteListener(int i) {
            this();
        }

        @Override
        public final void onLoadingError(RequestError requestError) {
        }

        @Override
        public final void onLoadingComplete() {
            BaseActivityController.ActionCallback callback = ConnectionDetailsListAdapter.this.callback;
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    /**
     * Carries a connection and a section index into the content providers built by createViews and
     * addStopsSection; getAdapter returns the enclosing adapter.
     */
    public final class ConnectionSectionListener implements ProductLineView.PartialSearchListener {
        public final Connection connection;
        public final int sectionIndex;

        /**
         * The int argument is ignored.
         */
        public ConnectionSectionListener(Connection connection, int sectionIndex, int i) {
            this(connection, sectionIndex);
        }

        public ConnectionSectionListener(Connection connection, int sectionIndex) {
            this.connection = connection;
            this.sectionIndex = sectionIndex;
        }

        public ConnectionDetailsListAdapter getAdapter() {
            return ConnectionDetailsListAdapter.this;
        }
    }

    /**
     * Config and resource flags are read once here, so rows that are already built do not follow
     * later config changes.
     */
    public ConnectionDetailsListAdapter(FragmentActivity activity, NavigationTarget journeyList, Connection connection) {
        super(activity, connection);
        this.polysOnShow = MainConfig.getInstance().getBoolean("CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW", false);
        this.perlUpdater = new PerlUpdater();
        this.dividersEnabled = activity.getResources().getBoolean(R.bool.haf_oldlist_dividers_enabled);
        this.journeyList = journeyList;
        this.recoloringEnabled = AppConfig.getInstance().isPerlRecoloringEnabled();
        this.perlUpdater.setConnection(connection);
        // Runs last because createViews reads every field set above and the connection given to
        // perlUpdater. Called earlier, it would see false flags and a null journeyList.
        this.views = createViews((List<View>) null);
    }

    /**
     * Appends the rows for every section to list, or to a new list when list is null, and returns
     * that list. For example, sections [journey A, journey B] yield seven rows: stop, section,
     * stop and change row for A, then stop, section and stop for B. A single shown walk section
     * yields stop, section, stop.
     */
    public final List<View> createViews(List<View> list) {
        int expandable;
        List<View> result = list == null ? new ArrayList<>() : list;
        int index = 0;
        while (true) {
            // Used as booleans (1 adds the row, 0 skips it) and reset for each section.
            int showStopAbove = 1;
            int showStopBelow = 1;
            if (index < this.dataSource.getSectionCount()) {
                JourneyStopItem journeyStopItem = this.dataSource.getSection(index);
                if (journeyStopItem instanceof JourneyWithLegs) {
                    JourneyWithLegs journeyWithLegs = (JourneyWithLegs) journeyStopItem;
                    addStopsSection(result, journeyWithLegs, index);
                    // The change row's perl is registered without a section index.
                    if (hasChangeAfter(index)) {
                        ChangeLineView changeLineView = new ChangeLineView(this.activity);
                        result.add(changeLineView);
                        this.perlUpdater.addPerl(changeLineView.perlView);
                    }
                } else if (journeyStopItem instanceof MapLocationItem2) {
                    MapLocationItem2 gisSection = (MapLocationItem2) journeyStopItem;
                    // A walk section is shown only when isSelectable returns false or
                    // SHOW_HIDDEN_FOOTWALKS is on. Otherwise it adds no rows, but index still
                    // advances.
                    if (!gisSection.isSelectable() || AppConfig.getInstance().getBoolean("SHOW_HIDDEN_FOOTWALKS", false)) {
                        if (index != 0) {
                            int previousIndex = index - 1;
                            JourneyStopItem section;
                            // find the nearest previous section that is shown
                            while (true) {
                                if (previousIndex < 0) {
                                    section = null;
                                    break;
                                }
                                section = this.dataSource.getSection(previousIndex);
                                if (!(section instanceof MapLocationItem2) || !((MapLocationItem2) section).isSelectable() || AppConfig.getInstance().getBoolean("SHOW_HIDDEN_FOOTWALKS", false)) {
                                    break;
                                }
                                previousIndex--;
                            }
                            // The upper stop row is dropped when the nearest shown earlier section
                            // is a journey or a CHECKIN section, or when that section exists and
                            // this one is CHECKOUT. For [journey, walk], the walk gets no upper
                            // stop row because the journey's lower stop row sits directly above
                            // it. At index 0, or with no shown earlier section, the row stays.
                            if (section != null && (!(section instanceof MapLocationItem2) || ((MapLocationItem2) section).getGisType() == TalnolorDataTypes.IVGisType.CHECKIN || gisSection.getGisType() == TalnolorDataTypes.IVGisType.CHECKOUT)) {
                                showStopAbove = 0;
                            }
                        }
                        if (showStopAbove != 0) {
                            addStopLineAbove(result, gisSection, index);
                        }
                        ExpandView expandView = new ExpandView(this.activity);
                        if (this.dividersEnabled) {
                            expandView.setContentDividerMode(ExpandView.DividerMode.ALLWAYS);
                            expandView.setTitleDividerMode(ExpandView.DividerMode.EXPANDED_ONLY);
                            expandView.setLastDividerMode(ExpandView.DividerMode.NEVER);
                        }
                        // The content provider shares perlUpdater and gets its own
                        // ConnectionSectionListener for this index.
                        IVNavigationViewProvider sectionContent = new IVNavigationViewProvider(this.activity, this.journeyList, this.dataSource, index, this.perlUpdater, new ConnectionSectionListener(this.dataSource, index));
                        expandView.setContentProvider(sectionContent);
                        boolean isVisibleOnMap = gisSection.isVisibleOnMap();
                        // A section that is not visible on the map gets no title divider, and its
                        // content provider is paused.
                        if (!isVisibleOnMap) {
                            expandView.setTitleDividerMode(ExpandView.DividerMode.NEVER);
                        }
                        sectionContent.setPaused(!isVisibleOnMap);
                        // CHECKIN and CHECKOUT sections get neither an expand button nor automatic
                        // expansion.
                        if ((gisSection.getGisType() == TalnolorDataTypes.IVGisType.CHECKIN || gisSection.getGisType() == TalnolorDataTypes.IVGisType.CHECKOUT) ? false : true) {
                            // The section is expandable when it is already visible on the map or
                            // its product line has expandable content. The load handler starts
                            // expanded exactly when the section is visible on the map.
                            if (isVisibleOnMap || sectionContent.getProductLineView().hasExpandableContent()) {
                                sectionContent.getProductLineView().setRightCommandButtonIcon(R.drawable.haf_ic_expand);
                                ExpandLoadHandler expandLoadHandler = new ExpandLoadHandler(expandView, gisSection, new LoadingCompleteListener());
                                expandLoadHandler.setExpanded(isVisibleOnMap);
                                expandLoadHandler.setDescriptionResIds(R.string.haf_descr_walk_show, R.string.haf_descr_walk_hide);
                                sectionContent.getProductLineView().setRightCommandButtonListener(expandLoadHandler);
                                sectionContent.getProductLineView().setRightCommandButtonDescription(this.activity.getString(R.string.haf_descr_walk_show));
                                expandable = 1;
                                // With CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW on, a section
                                // visible on the map loads its data now, and completion reaches
                                // the base callback through LoadingCompleteListener.
                                if (isVisibleOnMap && this.polysOnShow) {
                                    gisSection.loadData(ApplicationContextHolder.getInstance(sectionContent.context), new LoadingCompleteListener());
                                }
                            } else {
                                // A non-expandable favourite shows a map icon that cannot be
                                // clicked and has no background.
                                if (gisSection.isFavorite()) {
                                    sectionContent.getProductLineView().setRightCommandButtonIcon(R.drawable.haf_ic_map);
                                    sectionContent.getProductLineView().setRightCommandButtonClickable(false);
                                    sectionContent.getProductLineView().setRightCommandButtonBackground(null);
                                    sectionContent.getProductLineView().setRightCommandButtonDescription(this.activity.getString(R.string.haf_descr_map_show));
                                }
                                expandable = 0;
                            }
                            // With DETAILS_EXPAND_IV_CONNECTION on, a connection made of this
                            // single expandable section is opened by simulating a click on the
                            // expand button, unless it is already expanded.
                            if (AppConfig.getInstance().getBoolean("DETAILS_EXPAND_IV_CONNECTION", true) && this.dataSource.getSectionCount() == 1 && expandable != 0 && !expandView.isExpanded()) {
                                sectionContent.getProductLineView().performRightCommandClick();
                            }
                        }
                        // The product line itself takes no clicks; only its map preview reacts,
                        // opening the map for this section.
                        sectionContent.getProductLineView().setClickable(false);
                        sectionContent.getProductLineView().setPreviewMapClickListener(new PreviewMapClickListener(gisSection));
                        sectionContent.getProductLineView().setPreviewMapContentDescription(this.activity.getString(R.string.haf_descr_map_walk_show));
                        expandView.setTag(gisSection);
                        result.add(expandView);
                        // The lower stop row is added only for the last section. For example, with
                        // three sections only index 2 gets one.
                        if (!(index == this.dataSource.getSectionCount() - 1)) {
                            showStopBelow = 0;
                        }
                        if (showStopBelow != 0) {
                            addStopLineBelow(result, gisSection, index);
                        }
                    }
                }
                index++;
            } else {
                // After the last section, either the perls are refreshed or recolouring is
                // switched off, depending on recoloringEnabled.
                if (this.recoloringEnabled) {
                    this.perlUpdater.update();
                } else {
                    this.perlUpdater.disableRecoloring();
                }
                return result;
            }
        }
    }

    /**
     * Builds the stop row that opens a section from the section's getToStop. It styles the upper
     * half of its perl after the nearest shown earlier section and registers it with perlUpdater
     * at section index i, position 0.
     */
    public final void addStopLineAbove(List<View> list, JourneyStopItem journeyStopItem, int i) {
        StopLineView inflate = (StopLineView) LayoutInflater.from(this.activity).inflate(R.layout.haf_view_details_stop, null, false);
        inflate.setMinimumHeight(this.activity.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        // The bottom divider always follows the resource flag here, while addStopLineBelow skips
        // it on the last section.
        inflate.setShowBottomDivider(this.activity.getResources().getBoolean(R.bool.haf_dividers_enabled));
        ViewUtils.setClickableViewBackground(inflate);
        Stop toStop = journeyStopItem.getToStop();
        StyledLineResourceProvider provider = StyledLineResourceProvider.forDetails(this.activity, journeyStopItem);
        MessageMappingLoader configStore = MessageMappingLoader.getInstance(this.activity);
        // Both adapters take their layout from MessageMappingLoader containers looked up by name
        // and are bound to this stop.
        ViewListAdapter viewListAdapter = new ViewListAdapter<>(this.activity, this.dataSource, configStore.getContainer("ConnectionDetailsLocation"), toStop);
        MessageListAdapter messageListAdapter = new MessageListAdapter<>(this.activity, configStore.getContainer("ConnectionDetailsLocationInfo"), toStop);
        if (journeyStopItem instanceof JourneyWithLegs) {
            ((JourneyWithLegs) journeyStopItem).getProblemState();
            TalnolorDataTypes.ProblemState state = TalnolorDataTypes.ProblemState.CANCEL;
        }
        // The last boolean argument before the adapters is true exactly for MapLocationItem2
        // sections.
        StopDescription stopDescription = new StopDescription(inflate.getContext(), toStop, provider, false, true, false, journeyStopItem instanceof MapLocationItem2, viewListAdapter, null, messageListAdapter, null);
        // Only the first section's upper stop gets a smart title.
        stopDescription.setSmartTitle(i == 0);
        inflate.setStop(stopDescription);
        // Scans back for the nearest shown section, using the same visibility rule as createViews.
        JourneyStopItem neighbour = null;
        int previousIndex = i - 1;
        for (int j = previousIndex; j >= 0; j--) {
            JourneyStopItem section = this.dataSource.getSection(j);
            if (!(section instanceof MapLocationItem2) || !((MapLocationItem2) section).isSelectable() || AppConfig.getInstance().getBoolean("SHOW_HIDDEN_FOOTWALKS", false)) {
                neighbour = section;
                break;
            }
        }
        // A walk neighbour lends its line colour and style to the upper half. If sections i-1 and
        // i are both journeys, change colours are used; otherwise the defaults remain. The i > 0
        // check keeps hasChangeAfter from being called with -1.
        if (neighbour instanceof MapLocationItem2) {
            StyledLineResourceProvider forDetails = StyledLineResourceProvider.forDetails(this.activity, neighbour);
            inflate.getPerlView().setUpperLineColor(forDetails.getLineBackgroundColor());
            inflate.getPerlView().setUpperLineStyle(forDetails.getLineStyle());
        } else if (i > 0 && hasChangeAfter(previousIndex)) {
            inflate.getPerlView().setUpperLineColor(ProductResourceProvider.getChangeResources(this.activity).getBackgroundColor());
            inflate.getPerlView().setUpperLineStyle(StyleUtils.getChangeLineStyle());
        }
        // The lower half always takes this section's own line style.
        inflate.getPerlView().setLowerLineStyle(provider.getLineStyle());
        inflate.setTag(toStop);
        list.add(inflate);
        this.perlUpdater.addPerl(inflate.getPerlView(), i, 0);
    }

    /**
     * Starts the perl timer only when recolouring is enabled; stopTimer unsets it in either case.
     */
    public final void startTimer() {
        if (this.recoloringEnabled) {
            this.perlUpdater.setTimer();
        }
    }

    public final void stopTimer() {
        this.perlUpdater.unsetTimer();
    }

    @Override
    public final int getCount() {
        return this.views.size();
    }

    /**
     * Returns a new empty View on the list's context; the real rows come from createViewAt.
     */
    @Override
    public final View createView(CustomListView customListView) {
        return new View(customListView.getContext());
    }

    @Override
    public final View createViewAt(CustomListView customListView, int i) {
        return this.views.get(i);
    }

    /**
     * Adds a journey's three rows: an upper stop row, an expandable ConnectionDetailsSection that
     * keeps the perls in step on expand and collapse, and a lower stop row.
     */
    public final void addStopsSection(List<View> list, JourneyWithLegs journeyWithLegs, int i) {
        addStopLineAbove(list, journeyWithLegs, i);
        ExpandView expandView = new ExpandView(this.activity);
        if (this.dividersEnabled) {
            expandView.setContentDividerMode(ExpandView.DividerMode.ALLWAYS);
            expandView.setTitleDividerMode(ExpandView.DividerMode.EXPANDED_ONLY);
            expandView.setLastDividerMode(ExpandView.DividerMode.NEVER);
        }
        // Unlike a walk section, the journey's ExpandView has its own click listeners enabled.
        expandView.enableClickListeners();
        final ConnectionDetailsSection connectionDetailsSection = new ConnectionDetailsSection(this.activity, this.dataSource, i, this.perlUpdater, new ConnectionSectionListener(this.dataSource, i, 0));
        expandView.setContentProvider(connectionDetailsSection);
        expandView.addExpandListener((expandedView, expanded) -> updatePreviewPerls(connectionDetailsSection, expandedView, expanded));
        // The expand icon becomes -1 when there is at most one intermediate stop (counted with
        // isHideStopsWithNoTimes) and no other expandable content. For example, a count of 1 with
        // no extra content gives -1, and a count of 2 gives the expand drawable.
        connectionDetailsSection.getProductLineView().setRightCommandButtonIcon(ListIndexFinder.countIntermediateStops(journeyWithLegs, MainConfig.getInstance().isHideStopsWithNoTimes()) <= 1 && !connectionDetailsSection.getProductLineView().hasExpandableContent() ? -1 : R.drawable.haf_ic_expand);
        connectionDetailsSection.getProductLineView().setRightCommandButtonDescription(this.activity.getString(R.string.haf_descr_stops_show));
        // The expand listener receives the show and hide description strings for the stop list.
        ExpandDetailsListener expandDetailsListener = new ExpandDetailsListener(expandView, journeyWithLegs);
        expandDetailsListener.setDescriptionResIds(R.string.haf_descr_stops_show, R.string.haf_descr_stops_hide);
        connectionDetailsSection.getProductLineView().setRightCommandButtonListener(expandDetailsListener);
        expandView.setTag(journeyWithLegs);
        list.add(expandView);
        addStopLineBelow(list, (JourneyStopItem) journeyWithLegs, i);
    }

    /**
     * Keeps the perl list in step with a journey section's expand state. On expand it inserts the
     * section's stop perls after its product perl; on collapse it deletes them; then it refreshes.
     * detailsLoaded records the last applied state, so a repeated event with the same state does
     * nothing, and a null perlUpdater skips everything.
     */
    public static void updatePreviewPerls(ConnectionDetailsSection connectionDetailsSection, ExpandView expandView, boolean expanded) {
        if (expanded != connectionDetailsSection.detailsLoaded && connectionDetailsSection.perlUpdater != null) {
            connectionDetailsSection.detailsLoaded = expanded;
            // Walks from the last stop perl down, so each insert after the product perl lands
            // before the previous one. For [p0, p1, p2] the order becomes product, p0, p1, p2.
            // Null entries are skipped.
            for (int length = connectionDetailsSection.stopPerlViews.length - 1; length >= 0; length--) {
                PerlView perlView = connectionDetailsSection.stopPerlViews[length];
                if (perlView != null) {
                    if (expanded) {
                        connectionDetailsSection.perlUpdater.insertPerlAfter(perlView, connectionDetailsSection.productPerlView, connectionDetailsSection.sectionIndex, length);
                    } else {
                        connectionDetailsSection.perlUpdater.deletePerl(perlView);
                    }
                }
            }
            connectionDetailsSection.perlUpdater.update();
        }
    }

    // true if the section and the following one are both journeys, i.e. a change lies between them
    public final boolean hasChangeAfter(int i) {
        // The bound check comes first, so getSection(i + 1) is never read past the end. With three
        // sections, i = 2 returns false at once.
        return i < this.dataSource.getSectionCount() - 1 && this.dataSource.getSection(i) instanceof JourneyWithLegs && this.dataSource.getSection(i + 1) instanceof JourneyWithLegs;
    }

    /**
     * Builds the stop row that closes a section from getFromStop. It styles the lower half of its
     * perl after the nearest shown later section and registers it at section index i, position -1.
     */
    public final void addStopLineBelow(List<View> list, JourneyStopItem journeyStopItem, int i) {
        StopLineView inflate = (StopLineView) LayoutInflater.from(this.activity).inflate(R.layout.haf_view_details_stop, null, false);
        inflate.setMinimumHeight(this.activity.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        // The last section's row gets no bottom divider.
        if (i < this.dataSource.getSectionCount() - 1) {
            inflate.setShowBottomDivider(this.activity.getResources().getBoolean(R.bool.haf_dividers_enabled));
        }
        ViewUtils.setClickableViewBackground(inflate);
        Stop fromStop = journeyStopItem.getFromStop();
        StyledLineResourceProvider provider = StyledLineResourceProvider.forDetails(this.activity, journeyStopItem);
        MessageMappingLoader configStore = MessageMappingLoader.getInstance(this.activity);
        ViewListAdapter viewListAdapter = new ViewListAdapter<>(this.activity, this.dataSource, configStore.getContainer("ConnectionDetailsLocation"), fromStop);
        MessageListAdapter messageListAdapter = new MessageListAdapter<>(this.activity, configStore.getContainer("ConnectionDetailsLocationInfo"), fromStop);
        if (journeyStopItem instanceof JourneyWithLegs) {
            ((JourneyWithLegs) journeyStopItem).getProblemState();
            TalnolorDataTypes.ProblemState state = TalnolorDataTypes.ProblemState.CANCEL;
        }
        StopDescription stopDescription = new StopDescription(inflate.getContext(), fromStop, provider, true, false, false, journeyStopItem instanceof MapLocationItem2, viewListAdapter, null, messageListAdapter, null);
        // Only the last section's lower stop gets a smart title.
        stopDescription.setSmartTitle(i == this.dataSource.getSectionCount() - 1);
        inflate.setStop(stopDescription);
        JourneyStopItem neighbour = null;
        // Scans forward for the nearest shown section, using the same visibility rule as
        // createViews.
        for (int j = i + 1; j < this.dataSource.getSectionCount(); j++) {
            JourneyStopItem section = this.dataSource.getSection(j);
            if (!(section instanceof MapLocationItem2) || !((MapLocationItem2) section).isSelectable() || AppConfig.getInstance().getBoolean("SHOW_HIDDEN_FOOTWALKS", false)) {
                neighbour = section;
                break;
            }
        }
        // A walk neighbour lends its colour and style to the lower half. If sections i and i+1 are
        // both journeys, change colours are used; otherwise the defaults remain.
        if (neighbour instanceof MapLocationItem2) {
            StyledLineResourceProvider forDetails = StyledLineResourceProvider.forDetails(this.activity, neighbour);
            inflate.getPerlView().setLowerLineColor(forDetails.getLineBackgroundColor());
            inflate.getPerlView().setLowerLineStyle(forDetails.getLineStyle());
        } else if (hasChangeAfter(i)) {
            inflate.getPerlView().setLowerLineColor(ProductResourceProvider.getChangeResources(this.activity).getBackgroundColor());
            inflate.getPerlView().setLowerLineStyle(StyleUtils.getChangeLineStyle());
        }
        // The upper half always takes this section's own line style.
        inflate.getPerlView().setUpperLineStyle(provider.getLineStyle());
        inflate.setTag(fromStop);
        list.add(inflate);
        this.perlUpdater.addPerl(inflate.getPerlView(), i, -1);
    }
}
