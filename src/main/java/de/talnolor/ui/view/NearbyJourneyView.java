/*
 * A clickable row that shows one nearby journey. It displays the product icon, the line name on a
 * badge tinted with the line colour, the nearby stop and its distance, and the departure and
 * arrival times with their stops. Each constructor inflates the row's own layout and caches the
 * child views. setJourney then fills them all in one call and keeps the journey so getJourney can
 * return it later.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.AppContext;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyStop;
import de.talnolor.data.RelativeTime;
import de.talnolor.utils.JourneyStyle;
import de.talnolor.utils.TimeFormatter;

public class NearbyJourneyView extends LinearLayout {

	private Journey2 journey;

	private TextView lineNameView;
	private TextView distanceView;
	private TextView stationView;
	private TextView departureView;
	private TextView departureStopView;
	private TextView arrivalView;
	private TextView arrivalStopView;

	private ImageView productIconView;

	public NearbyJourneyView(Context context) {
		super(context);
		initViews();
	}

	public NearbyJourneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NearbyJourneyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {

		// Because attachToRoot is true, the inflated children become children of this view, and
		// the findViewById lookups below depend on that.
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_near_journey, this, true);

		lineNameView = findViewById(R.id.text_line_name);
		stationView = findViewById(R.id.text_anabstation);
		distanceView = findViewById(R.id.text_distance);

		departureView = findViewById(R.id.text_departure);
		departureStopView = findViewById(R.id.text_departure_stop);
		arrivalView = findViewById(R.id.text_arrival);
		arrivalStopView = findViewById(R.id.text_arrival_stop);

		productIconView = findViewById(R.id.image_product_icon);


		// Making the row clickable lets it take taps and show a pressed state without extra setup
		// by callers.
		setClickable(true);
	}

	public Journey2 getJourney() {
		return journey;
	}

	public void setJourney(AppContext ctx, Journey2 journey) {
		this.journey = journey;
		// JourneyStyle derives both the product icon and the line colour from the journey.
		JourneyStyle journeyStyle = new JourneyStyle(getContext(), journey);
		productIconView.setImageDrawable(journeyStyle.getProductIcon());

		int color = journeyStyle.getLineColor();
		// SRC_IN keeps the shape of the badge background and replaces its colour with the line
		// colour.
		lineNameView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		lineNameView.setText(journey.getName());

		stationView.setText(journey.getNearbyStop().getLocation().getName());
		// The distance is formatted with the context from the given AppContext, while all other
		// texts use this view's own context.
		distanceView.setText(TimeFormatter.formatDistance(ctx.getContext(), journey.getDistance()));

		// The departure row uses the departure time of the journey's departure stop, and the
		// arrival row below uses the arrival time of its arrival stop.
		JourneyStop departureJStop = journey.getDepartureStop();
		departureView.setText(TimeFormatter.formatTime(getContext(), new RelativeTime(0, departureJStop.getDepartureTime())));
		departureStopView.setText(departureJStop.getLocation().getName());

		JourneyStop arrivalJStop = journey.getArrivalStop();
		arrivalView.setText(TimeFormatter.formatTime(getContext(), new RelativeTime(0, arrivalJStop.getArrivalTime())));
		arrivalStopView.setText(arrivalJStop.getLocation().getName());
	}
}
