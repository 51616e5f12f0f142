/*
 * A swipe card for the walking section of a navigation, filled in setupCard from a
 * NavigationSectionCard. It shows the location header and, for standalone cards, a
 * following-journey block. It also shows check-in and check-out rows for the neighboring sections,
 * a list of route steps and a list of GIS messages. Tapping a step collapses the sliding panel and
 * zooms the shared MapViewModel to the part of the route geometry between that step's start and
 * end point indices. onResume adds a layout listener that receives the scroll view, its content
 * and the card view once the card is laid out.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.IVNavigationLineView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.ViewUtils;

import java.util.Vector;

public final class NavigateWalkCard extends NavigateCardFragment {

    public StopTimeView departureView;
    public ImageView productIcon;
    public ProductSignetView productSignet;
    public TextView stopsHeader;
    public TextView locationText;
    public ImageView checkinIcon;
    public TextView checkinText;
    public TextView checkoutText;
    public ImageView checkoutIcon;
    public CustomListView stopsList;
    public CustomListView rtGisList;
    public View checkinGroup;
    public View followingGroup;
    public View checkoutGroup;
    public View changeDepartureButton;

    public final NavigationSectionCard cardData;
    public final MapViewModel mapModel;

    public NavigateWalkCard(NavigationSectionCard cardData, MapViewModel mapModel) {
        super(cardData);
        this.cardData = cardData;
        this.mapModel = mapModel;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = this.getView();
        if (view != null) {
            View scrollView = view.findViewById(R.id.scroll_view_navigate);
            View scrollableView = view.findViewById(R.id.scrollable_content_navigate);
            if (scrollView != null && scrollableView != null) {
                // Added only when both the scroll view and its content exist in this layout. The
                // listener is added again on every resume.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new HeightFixLayoutListener(scrollView, scrollableView, view));
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.haf_navigate_swipe_card_walk;
    }

    @Override
    public final void setupCard(View view) {
        super.setupCard(view);
        this.locationText = view.findViewById(R.id.text_navigate_card_location);
        this.productIcon = view.findViewById(R.id.image_product_icon);
        this.productSignet = view.findViewById(R.id.text_product_name);
        this.followingGroup = view.findViewById(R.id.group_navigate_following_journey);
        this.departureView = view.findViewById(R.id.text_navigate_card_departure);
        this.checkinGroup = view.findViewById(R.id.group_navigate_checkin);
        this.checkinIcon = view.findViewById(R.id.image_navigate_card_checkin);
        this.checkinText = view.findViewById(R.id.text_navigate_card_checkin);
        this.checkoutGroup = view.findViewById(R.id.group_navigate_checkout);
        this.checkoutIcon = view.findViewById(R.id.image_navigate_card_checkout);
        this.checkoutText = view.findViewById(R.id.text_navigate_card_checkout);
        this.stopsHeader = view.findViewById(R.id.text_navigate_card_stops_head);
        this.stopsList = view.findViewById(R.id.list_navigate_card_stops);
        this.rtGisList = view.findViewById(R.id.navigate_rt_gis_message_list);
        this.changeDepartureButton = view.findViewById(R.id.text_navigate_change_departure);
        ViewUtils.setText(this.locationText, this.cardData.getHeadText());
        // A standalone card shows the following journey's group, icon, product signet and
        // departure stop. Otherwise the group and the signet are hidden and left unfilled.
        if (this.cardData.isStandalone()) {
            ViewUtils.setVisible(this.followingGroup, true);
            ViewUtils.setImageDrawable(this.productIcon, this.cardData.getJourneyIcon());
            if (this.productSignet != null) {
                this.productSignet.setProductAndVisibility(this.cardData.getJourneySection());
            }
            if (this.departureView != null) {
                this.departureView.setStop(this.cardData.getStop(), true);
            }
        } else {
            ViewUtils.setVisible(this.followingGroup, false);
            ViewUtils.setVisible(this.productSignet, false);
        }
        // The visibility and the content use the same flag, so the icon and header are filled only
        // for a row that is shown.
        ViewUtils.setVisible(this.checkinGroup, this.cardData.getHasPrevious());
        if (this.cardData.getHasPrevious()) {
            ViewUtils.setImageDrawable(this.checkinIcon, this.cardData.getPreviousIcon());
            ViewUtils.setText(this.checkinText, this.cardData.getPreviousHeader());
        }
        ViewUtils.setVisible(this.checkoutGroup, this.cardData.getHasNext());
        if (this.cardData.getHasNext()) {
            ViewUtils.setImageDrawable(this.checkoutIcon, this.cardData.getNextIcon());
            ViewUtils.setText(this.checkoutText, this.cardData.getNextHeader());
        }
        if (this.stopsHeader != null) {
            this.stopsHeader.setText(this.cardData.getHeadText());
            // Uses the same head text as the location line. It is shown only when the section has
            // journeys, which matches StopLineAdapter returning zero rows otherwise.
            this.stopsHeader.setVisibility(this.cardData.getIvSection().hasJourneys() ? View.VISIBLE : View.GONE);
        }
        if (this.cardData.isStandalone() && this.changeDepartureButton != null) {
            // Builds the button's description from departureView's content description, which
            // setStop has just filled. departureView is not null-checked here, so a standalone
            // layout with this button must also contain the departure view.
            this.changeDepartureButton.setContentDescription(this.cardData.getStopTimeDescription(this.departureView.getContentDescription()));
        }

        if (this.stopsList != null) {
            this.stopsList.setAdapter(new StopLineAdapter());
            this.stopsList.setOnItemClickListener(new StopClickListener());
        }

        if (this.rtGisList != null) {
            // Created with no data and then given the walking section. The "NavigateGis" container
            // picks the message mapping.
            ViewListAdapter viewListAdapter = new ViewListAdapter<>(this.getContext(), MessageMappingLoader.getInstance(this.getContext()).getContainer("NavigateGis"), null);
            viewListAdapter.setSections(this.cardData.getIvSection());
            this.rtGisList.setAdapter(viewListAdapter);
            this.rtGisList.setOnItemClickListener(new MessageDialogClickListener(this.getContext()));
            CustomListView customListView = this.rtGisList;
            boolean hasMessages;
            // Reads the item count while holding the adapter's monitor. An empty list hides the
            // GIS message view entirely.
            synchronized (viewListAdapter) {
                hasMessages = viewListAdapter.items.size() > 0;
            }
            ViewUtils.setVisible(customListView, hasMessages);
        }
    }


    /**
     * Handles a tap on a step row by moving the map to that step's stretch of the route.
     */
    public final class StopClickListener implements CustomListView.OnItemClickListener {
        @Override
        public final void onItemClick(ViewGroup viewGroup, View view, int position) {
            SlidingUpPanelLayout slidingPanel = NavigateWalkCard.this.slidingPanel;
            if (slidingPanel != null) {
                // The panel is collapsed before any check, so it collapses even when no zoom
                // follows.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            RouteGeometry routeGeometry = NavigateWalkCard.this.cardData.getIvSection().getRoute();
            if (routeGeometry == null) {
                return;
            }
            StopInfo stop = NavigateWalkCard.this.cardData.getIvSection().getJourneys().get(position);
            // The step's change count is used as the start point index into the route geometry; a
            // negative value is clamped to the first point.
            int startIndex = stop.getChangeCount();
            if (startIndex < 0) {
                startIndex = 0;
            }
            Vector<GeoPoint> points = routeGeometry.getPoints();
            if (points.size() == 0) {
                return;
            }
            int endIndex = stop.getStopCount();
            // A negative stop count means "up to the end". Example: with 10 points and both counts
            // at -1, the indices become 0 and 9, and the zoom covers the whole route.
            if (endIndex < 0) {
                endIndex = points.size() - 1;
            }
            // Both indices must fall inside the point list. If either is out of range, no zoom
            // happens, though the panel has already collapsed.
            if (points.size() > startIndex && points.size() > endIndex) {
                GeoPoint start = points.elementAt(startIndex);
                GeoPoint end = points.elementAt(endIndex);
                // The preview point is set to the stretch's start before the animated zoom to the
                // start–end bounds.
                NavigateWalkCard.this.mapModel.setPreviewPoint(start);
                ZoomPositionBuilder builder = new ZoomPositionBuilder()
                        .setIsAnimated(true)
                        .setBoundsValue(start, end);
                NavigateWalkCard.this.mapModel.zoomTo(builder);
            }
        }
    }

    /**
     * Supplies one IVNavigationLineView row per journey element in the card's section.
     */
    public final class StopLineAdapter extends CustomListAdapter {

        @Override
        public final int getCount() {
            JourneyCollection section = NavigateWalkCard.this.cardData.getIvSection();
            Vector<StopInfo> journeys = section.getJourneys();
            int count;
            // When the section reports no journeys or the list is null, the count is zero, so
            // createViewAt is never asked for a row.
            if (section.hasJourneys() && journeys != null) {
                count = journeys.size();
            } else {
                count = 0;
            }

            return count;
        }

        @Override
        public final View createView(CustomListView customListView) {
            // Returns no shared view; every row is built in createViewAt.
            return null;
        }

        @Override
        public final View createViewAt(CustomListView customListView, int position) {
            // Returns no row when the fragment has no context, for example while it is detached.
            if (NavigateWalkCard.this.getContext() == null) {
                return null;
            }
            IVNavigationLineView lineView = new IVNavigationLineView(NavigateWalkCard.this.getContext());
            // The element at the row position and the whole section go to the line view, drawn in
            // the card's line color.
            lineView.setNavigationElement(cardData.getIvSection(), cardData.getIvSection().getJourneys().get(position), "NavigateNavigationElement", null, cardData.getLineColor());
            lineView.setMinimumHeight(NavigateWalkCard.this.getResources().getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height));
            // The details part of each row is hidden, so the list shows only the step lines.
            lineView.detailsView.setVisibility(View.GONE);

            return lineView;
        }
    }

}
