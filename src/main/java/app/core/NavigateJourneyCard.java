/*
 * Shows one journey leg as a swipe card during navigation. setupCard binds the card layout's views
 * to values from the JourneyNavigationCard, fills a stop list through StopListAdapter and a
 * message list, and sets the row descriptions used for accessibility. A PerlUpdater receives the
 * stop sequence in the constructor and each stop row's perl view as the adapter creates it. Its
 * timer runs only when the app config enables it, and it is unset in onDetach.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.ViewUtils;

public final class NavigateJourneyCard extends NavigateCardFragment {
    public final JourneyNavigationCard card;
    public TextView locationText;
    public ImageView productIcon;
    public ProductSignetView productSignet;
    public TextView destinationText;
    public StopTimeView departureTime;
    public TextView departurePlatform;
    public StopTimeView arrivalTime;
    public TextView arrivalPlatform;
    public CustomListView stopList;
    public TableRow departureRow;
    public TableRow arrivalRow;
    public CustomListView messageList2;
    /**
     * Read once from AppConfig in the constructor; setupCard calls perlUpdater.update only when
     * this is set.
     */
    public boolean timerEnabled;

    public PerlUpdater perlUpdater = new PerlUpdater();

    public final class StopListAdapter extends CustomListAdapter {
        @Override
        public final View createView(CustomListView customListView) {
            return null;
        }

        /**
         * Builds the row for stop i. The first and last stops use the stop layout and the others
         * the stopover layout, and a line is drawn towards a neighbour only where one exists.
         * Example: with four stops, row 0 has no previous line, row 3 has no next line, and rows 1
         * and 2 are stopovers. A single stop is both first and last.
         */
        @Override
        public final View createViewAt(CustomListView customListView, int i) {
            // Returns no row while the fragment has no context, because the inflater and resources
            // below need one.
            if (NavigateJourneyCard.this.getContext() == null) {
                return null;
            }
            StopList journeyLeg = NavigateJourneyCard.this.card.getJourney();
            boolean isIntermediate = i != 0 && i != journeyLeg.getChangeCount() - 1;
            boolean hasPrevious = i != 0;
            boolean hasNext = i != journeyLeg.getChangeCount() - 1;
            StopLineView stopLineView = (StopLineView) LayoutInflater.from(NavigateJourneyCard.this.getContext()).inflate(isIntermediate ? R.layout.haf_view_journey_stopover : R.layout.haf_view_journey_stop, customListView, false);
            MessageMappingLoader configStore = MessageMappingLoader.getInstance(NavigateJourneyCard.this.getContext());
            ViewListAdapter viewListAdapter = new ViewListAdapter(NavigateJourneyCard.this.getContext(), configStore.getContainer("NavigateLocation"), journeyLeg.getStop(i), true);
            MessageListAdapter messageListAdapter = new MessageListAdapter(NavigateJourneyCard.this.getContext(), configStore.getContainer("NavigateLocationInfo"), journeyLeg.getStop(i));
            Stop stop = journeyLeg.getStop(i);
            NavigateJourneyCard navigateJourneyCard = NavigateJourneyCard.this;
            stopLineView.setStop(stop, navigateJourneyCard.card.getLineResourceProvider(), hasPrevious, hasNext, isIntermediate, null, false, viewListAdapter, new MessageDialogClickListener(navigateJourneyCard.getContext()), messageListAdapter);
            stopLineView.setMinimumHeight(NavigateJourneyCard.this.getResources().getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height));
            stopLineView.setClickable(false);
            // Registers the row's perl view with the updater under its stop index.
            NavigateJourneyCard.this.perlUpdater.addOrUpdatePerl(stopLineView.perlView, i);
            return stopLineView;
        }

        @Override
        public final int getCount() {
            // The count is read from the card's journey on each call, so it matches the indices
            // that createViewAt reads.
            return NavigateJourneyCard.this.card.getJourney().getChangeCount();
        }

        public StopListAdapter() {
        }
    }

    public NavigateJourneyCard(JourneyNavigationCard journeyNavigationCard) {
        super(journeyNavigationCard);
        this.card = journeyNavigationCard;
        // The flag is read only here, and the timer is started only after the stop sequence has
        // been set.
        boolean enabled = AppConfig.getInstance().isPerlTimerEnabled();
        this.timerEnabled = enabled;
        this.perlUpdater.setStopSequence(journeyNavigationCard.getJourney());
        if (enabled) {
            this.perlUpdater.setTimer();
        }
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.haf_navigate_swipe_card_journey;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Unsets the timer the constructor may have started; this runs even when the flag was off.
        this.perlUpdater.unsetTimer();
    }

    /**
     * Fills the card after super.setupCard has run. The null checks let a layout leave out some of
     * these views.
     */
    @Override
    public final void setupCard(View view) {
        super.setupCard(view);
        this.locationText = (TextView) view.findViewById(R.id.text_navigate_card_location);
        this.productIcon = (ImageView) view.findViewById(R.id.image_product_icon);
        this.productSignet = (ProductSignetView) view.findViewById(R.id.text_product_name);
        this.destinationText = (TextView) view.findViewById(R.id.text_navigate_card_product_destination);
        this.departureTime = (StopTimeView) view.findViewById(R.id.text_navigate_card_departure);
        this.departurePlatform = (TextView) view.findViewById(R.id.text_navigate_card_departure_platform);
        this.arrivalTime = (StopTimeView) view.findViewById(R.id.text_navigate_card_arrival);
        this.arrivalPlatform = (TextView) view.findViewById(R.id.text_navigate_card_arrival_platform);
        this.stopList = (CustomListView) view.findViewById(R.id.list_navigate_card_stops);
        this.departureRow = (TableRow) view.findViewById(R.id.tablerow_navigate_departure);
        this.arrivalRow = (TableRow) view.findViewById(R.id.tablerow_navigate_arrival);
        this.messageList2 = (CustomListView) view.findViewById(R.id.navigate_rt_journey_message_list);
        ViewUtils.setText(this.locationText, this.card.getLocationName());
        ViewUtils.setImageDrawable(this.productIcon, this.card.getLineDrawable());
        ProductSignetView productSignetView = this.productSignet;
        if (productSignetView != null) {
            productSignetView.setProductAndVisibility(this.card.getProduct());
        }
        ViewUtils.setText(this.destinationText, this.card.getDestination());
        StopTimeView departureView = this.departureTime;
        if (departureView != null) {
            departureView.setStop(this.card.getDepartureStop(), true);
        }
        StopTimeView arrivalView = this.arrivalTime;
        if (arrivalView != null) {
            arrivalView.setStop(this.card.getArrivalStop(), false);
        }
        ViewUtils.setText(this.departurePlatform, this.card.getPlatformDescription(true));
        ViewUtils.setText(this.arrivalPlatform, this.card.getPlatformDescription(false));
        if (this.timerEnabled) {
            this.perlUpdater.update();
        }
        CustomListView customListView = this.stopList;
        if (customListView != null) {
            customListView.setAdapter(new StopListAdapter());
        }
        if (this.messageList2 != null) {
            ViewListAdapter viewListAdapter = new ViewListAdapter(getContext(), MessageMappingLoader.getInstance(getContext()).getContainer("NavigateJourney"), null);
            viewListAdapter.setSections(this.card.getMessages());
            this.messageList2.setAdapter(viewListAdapter);
            this.messageList2.setOnItemClickListener(new MessageDialogClickListener(getContext()));
            CustomListView messageListView = this.messageList2;
            boolean hasMessages;
            // The item count is read under the adapter's lock, and the list is hidden when the
            // message sections produced no items.
            synchronized (viewListAdapter) {
                hasMessages = viewListAdapter.items.size() > 0;
            }
            ViewUtils.setVisible(messageListView, hasMessages);
        }
        TableRow departureTableRow = this.departureRow;
        if (departureTableRow != null) {
            // The row description combines the card's stop-time text with the time view's own
            // description. true selects departure and false selects arrival, as in
            // getPlatformDescription.
            departureTableRow.setContentDescription(this.card.getStopTimeDescription(true, this.departureTime.getContentDescription()));
        }
        TableRow arrivalTableRow = this.arrivalRow;
        if (arrivalTableRow != null) {
            arrivalTableRow.setContentDescription(this.card.getStopTimeDescription(false, this.arrivalTime.getContentDescription()));
        }
    }
}
