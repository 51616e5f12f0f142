/*
 * Renders one journey as a summary card: inflates its layout, picks up the child views once in
 * init, then fills them in setConnection from a Connection and its ConnectionRequestParams.
 * setConnection stores its arguments in fields first, and the walk-info adapter, the message
 * adapters and buildContentDescription all read those fields afterwards. XML attributes read in
 * init (showEco, showTariffButton, addDepartureToLineWalkInfos, date visibility) and
 * setWalkInfoVisible must run before setConnection to affect the next render. The accessibility
 * description is rebuilt at the end of setConnection, after every child view has its final text
 * and visibility, because it reads them back.
 */
package de.talnolor.ui.view;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.SotMode;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.HafaslibUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateFormatType;

import app.core.JourneyStopItem;
import app.core.WalkInfoHolder;
import app.core.ViewListAdapter;
import app.core.ListEntry;
import app.core.AppConfig;
import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.MessageListAdapter;
import app.core.TripInfoSource;
import app.core.MapLocationItem2;
import app.core.ListIndexFinder;
import app.core.MessageMappingLoader;
import app.core.ExternalLink;
import app.core.ResultCallback4;
import app.core.TariffBuilder;
import app.core.JourneyWithLegs;
import app.core.ConnectionOverview;
import app.core.ConnectionStopTimesView;
import app.core.PushTextUtils;
import app.core.ConnectionSectionStopsView;

/**
 * A view that displays some of more details about {@link app.core.Connection}
 * and can be customized inside xml layout
 */
public class ConnectionView extends RelativeLayout {
	
	/**
	 * Request parameters; their start and target names decide whether the first and last stop
	 * texts are shown.
	 */
	public ConnectionRequestParams connection;
	/**
	 * The journey being shown; while it is null, setConnection skips most view updates and
	 * buildContentDescription returns an empty string.
	 */
	public Connection journey = null;
	/**
	 * Comes from the showEco XML attribute, which defaults to true; a view built in code without
	 * attributes keeps false, so no CO2 value is shown.
	 */
	public boolean showEco;

	// layout elements
	public TextView dateText;
	public TextView idTypeText;
	public TextView attrHintText;
	public TextView productsText;
	public TextView daychangeText;
	public TextView walkInfosStartText;
	public TextView walkInfosEndText;
	public TextView ecoValueText;
	public CustomListView upperMessageList;
	public TextView firstStopText;
	public TextView lastStopText;

	// Products and bar graph
	public ProductsView productsView;
	public ConnectionTravelInfoView travelInfoView;

	// hold walk infos start and end stop for each correspond section of search
	public WalkInfoHolder walkInfoAdapter;
	/**
	 * Copied into each new walk-info adapter that setConnection creates, so a value set earlier
	 * through setWalkInfoVisible survives a rebind.
	 */
	public boolean walkInfoVisible = true;

	// hold push message infos
	public ViewListAdapter pushMessageAdapter;

	// hold upper messages infos
	public ViewListAdapter upperMessageAdapter;

	public ViewListAdapter messageAdapter;
	/**
	 * Set on each setConnection call; the change-rating icon is only touched when this is true.
	 */
	public boolean showChangeRating;
	/**
	 * When true, the attribute hint stays hidden even if an important attribute is found.
	 */
	public boolean suppressAttrHint;

	// change rating indicator
	public ImageView sotIcon;
	public TextView sotInstructionText;

	// tariff button
	public View tariffDivider;
	public Button tariffButton;
	/**
	 * Rebuilt on every setConnection call; a null value hides the tariff button and disables its
	 * click callback.
	 */
	public ExternalLink tariffInfo;

	/**
	 * Read from showTariffButtonIfAvailable (default false); the button also needs tariffInfo to
	 * be non-null before it appears.
	 */
	public boolean showTariffButton;
	public CustomListView pushMessageList;

	/**
	 * Constructor for use from code: without attributes, all XML-driven flags keep their Java
	 * defaults.
	 */
	public ConnectionView(Context context) {
		super(context);
		init(null);
	}

	public ConnectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public ConnectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Runs once per constructor and must complete before setConnection, which relies on the view
	 * fields found here.
	 */
	public final void init(AttributeSet attrs) {
		// make it possible to get focus for a11y
		setFocusable(true);

		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection, this, true);

		// products view (bargraph or list)
		ViewStub productsStub = findViewById(R.id.products);
		if (productsStub != null) {
			// With the route-diagram flag on (default true), the stub is switched to the bar-graph
			// layout; otherwise it inflates whatever layout the stub declares.
			if (AppConfig.getInstance().getBoolean("OVERVIEW_SHOW_ROUTE_DIAGRAM",
					true)) {
				productsStub.setLayoutResource(R.layout.haf_view_bargraph_products);
			}
			// The inflated layout must have a ProductsView root, or this cast fails.
			productsView = (ProductsView) productsStub.inflate();
		}
		travelInfoView = findViewById(R.id.connection_travel_infos);
		// find all subviews
		firstStopText = findViewById(R.id.text_connection_first_stop);
		lastStopText = findViewById(R.id.text_connection_last_stop);
		dateText = findViewById(R.id.text_connection_date);
		idTypeText = findViewById(R.id.text_connection_id_type);
		attrHintText = findViewById(R.id.text_connection_attr_hint);
		productsText = findViewById(R.id.text_connection_products);
		daychangeText = findViewById(R.id.text_connection_daychange);
		walkInfosStartText = findViewById(R.id.text_connection_walk_infos_start);
		walkInfosEndText = findViewById(R.id.text_connection_walk_infos_end);
		ecoValueText = findViewById(R.id.eco_value_rating);
		upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
		sotIcon = findViewById(R.id.icon_sot);
		sotInstructionText = findViewById(R.id.text_connection_sot_instruction);
		tariffDivider = findViewById(R.id.divider_connection_tariff);
		tariffButton = findViewById(R.id.button_connection_tariff);
		pushMessageList = findViewById(R.id.rt_connection_push_message_list);

		if (attrs != null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(
					attrs, R.styleable.ConnectionView, 0, 0);
			try {
				boolean showDate = a.getBoolean(R.styleable.ConnectionView_showDate, false);
				if (dateText != null) {
					dateText.setVisibility(showDate ? VISIBLE : GONE);
					// At this point journey is still null, so this sets an empty description; the
					// real one is set at the end of setConnection.
					setContentDescription(buildContentDescription());
				}

				// Single-line mode caps the walk-info texts at one ellipsized line; the default
				// allows any number of lines.
				setTextWalkInfosSingleLine(a.getBoolean(R.styleable.ConnectionView_singleLineWalkInfos, false));
				boolean showFeedbackResult = a.getBoolean(R.styleable.ConnectionView_showFeedbackResult, AppConfig.getInstance().isFeedbackResultEnabled());

				if (showFeedbackResult) {
					AppConfig.getInstance().isFeedbackResultEnabled();
				}

				showEco = a.getBoolean(R.styleable.ConnectionView_showEco, true);
				showTariffButton = a.getBoolean(R.styleable.ConnectionView_showTariffButtonIfAvailable, false);

				// Defaults to true from XML but stays false for views built without attributes; it
				// is only passed on when the stop-times view is used.
				addDepartureToLineWalkInfos = a.getBoolean(R.styleable.ConnectionView_addDepartureToLineWalkInfos, true);
			} finally {
				// Recycling in finally returns the TypedArray even if an attribute lookup throws.
				a.recycle();
			}
		}

	}

	/**
	 * set connection to show
	 *
	 * @param connection   the connection params.
	 * @param journey      the connection to show.
	 * @param upperKey     message key for key value upper message
	 * @param messageKey   message key for key value message
	 * @param pushKey      message key for key value push message
	 * @param showChangeRating enables change rating (recommendation) as part of the stop overview
	 */
	public final void setConnection(ConnectionRequestParams connection, Connection journey, int serverIndex,
								 boolean showChangeRating, boolean suppressAttrHint, String upperKey,
								 String messageKey, String pushKey) {
		// The fields are assigned first because the adapters and buildContentDescription below
		// read them instead of the parameters.
		this.journey = journey;
		this.showChangeRating = showChangeRating;
		this.suppressAttrHint = suppressAttrHint;
		this.connection = connection;
		// Computed before the journey null check, so the tariff button and the description match
		// the latest journey.
		tariffInfo = TariffBuilder.createConnectionTariff(getContext(), journey, connection);

		travelInfoView.setConnection(journey);

		if (ecoValueText != null && this.journey != null) {
			// The XOR binds tighter than &&: CO2 shows when the config flag differs from "HCI
			// version below 1.36". With the flag true, version 1.40 gives true XOR false, so it is
			// shown; version 1.30 gives true XOR true, so it is hidden.
			boolean showCO2 = showEco && journey != null && journey.getAlternativeInfo().threshold >= 0 &&
					AppConfig.getInstance().getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true) ^ AppUtils.getHciVersionCode() < 1.36;
			if (showCO2) {
				int ecoGrade = -1;
				Resources res = getResources();
				double co2 = journey.getAlternativeInfo().getThreshold();
				ecoValueText.setVisibility(VISIBLE);
				// Values of 0.1 or more use the normal format string and smaller ones the
				// small-value format, e.g. 0.05 picks the small one.
				ecoValueText.setText(res.getString(co2 >= 0.1 ? R.string.haf_connection_eco : R.string.haf_connection_eco_small, co2));

				// emission grade image
				int ecoValueTypeIco = 0;
				String ecoDesc = "";

				// A null limit keeps the grade at -1, which matches no case, so no icon (resource
				// 0) and an empty grade description are used.
				if (this.journey.getAlternativeInfo().getLimit() != null) {
					ecoGrade = this.journey.getAlternativeInfo().getLimit();
				}

				switch (ecoGrade) {
					case 0:
						ecoValueTypeIco = R.drawable.haf_attr_co2_max;
						ecoDesc = res.getString(R.string.haf_descr_conn_eco_max);
						break;
					case 1:
						ecoValueTypeIco = R.drawable.haf_attr_co2_high;
						ecoDesc = res.getString(R.string.haf_descr_conn_eco_high);
						break;
					case 2:
						ecoValueTypeIco = R.drawable.haf_attr_co2_medium;
						ecoDesc = res.getString(R.string.haf_descr_conn_eco_medium);
						break;
					case 3:
						ecoValueTypeIco = R.drawable.haf_attr_co2_low;
						ecoDesc = res.getString(R.string.haf_descr_conn_eco_low);
						break;
				}

				// In right-to-left layouts the grade icon goes on the right edge, otherwise on the
				// left.
				if (AppUtils.isRtl(getContext())) {
					ecoValueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ecoValueTypeIco, 0);
				} else {
					ecoValueText.setCompoundDrawablesWithIntrinsicBounds(ecoValueTypeIco, 0, 0, 0);
				}
				// Combines the grade description with the visible text; buildContentDescription
				// later reads this description back.
				ecoValueText.setContentDescription(res.getString(R.string.haf_descr_conn_eco, ecoDesc, ecoValueText.getText()));
			} else {
				// The description is cleared as well, so buildContentDescription never picks up
				// text from an earlier journey.
				ecoValueText.setContentDescription("");
				ecoValueText.setVisibility(GONE);
			}
		}

		// set stops infos
		if (AppConfig.getInstance().useSectionStopsView()) {
			// The config decides which stop layout the adapter drives; only the stop-times variant
			// takes addDepartureToLineWalkInfos.
			walkInfoAdapter = new ConnectionSectionStopsView(getContext(), this, journey, connection);
		} else {
			walkInfoAdapter = new ConnectionStopTimesView(getContext(), this, journey, connection, addDepartureToLineWalkInfos);
		}

		// The visibility flag is copied before the first bind so that bind already uses it.
		walkInfoAdapter.showWalkInfo = walkInfoVisible;
		walkInfoAdapter.bind();
		walkInfoAdapter.connection = journey;

		// set connection to products view
		if (productsView != null) {
			productsView.setConnection(journey, serverIndex);

			// The stop-time rows get the products view's count as their minimum height.
			findViewById(R.id.stoptime_departure).setMinimumHeight(productsView.getCount());
			findViewById(R.id.stoptime_arrival).setMinimumHeight(productsView.getCount());
		}

		// set upper messages to list
		if (upperKey != null && upperMessageList != null) {
			// Upper messages are only bound when a key is given and the layout contains the list;
			// otherwise the previous adapter field is left as it is.
			final MessageMappingLoader m = MessageMappingLoader.getInstance(getContext());
			upperMessageAdapter = new ViewListAdapter<>(getContext(), journey, m.getContainer(upperKey), journey);
			upperMessageList.setAdapter(upperMessageAdapter);
		}

		// set messages
		if (messageKey != null) {
			// The same message container feeds two adapters, the message list and its icon row,
			// both handed to the travel-info view.
			final MessageMappingLoader m = MessageMappingLoader.getInstance(getContext());
			messageAdapter = new ViewListAdapter<>(getContext(), m.getContainer(messageKey), journey, false);
			MessageListAdapter messageIconAdapter = new MessageListAdapter<>(getContext(), m.getContainer(messageKey), journey);
			travelInfoView.setMessageIconAdapters(messageAdapter, messageIconAdapter);
		}

		// set push messages
		if (pushKey != null && pushMessageList != null) {
			// Its count later goes into the content description.
			final MessageMappingLoader m = MessageMappingLoader.getInstance(getContext());
			pushMessageAdapter = new ViewListAdapter<>(getContext(), m.getContainer(pushKey), journey, false);
			pushMessageList.setAdapter(pushMessageAdapter);
		}

		if (AppConfig.getInstance().isFeedbackResultEnabled()) {
			AppConfig.getInstance().isFeedbackResultEnabled();
		}

		// Everything below needs a journey; with a null journey the views keep their earlier
		// contents.
		if (this.journey != null) {
			travelInfoView.updateViews();

			// Indexes of the first and last train sections; -1 means no train section was found.
			int from = ListIndexFinder.firstTrainSectionIndex(this.journey);
			int to = ListIndexFinder.lastTrainSectionIndex(this.journey);
			if (walkInfoAdapter != null) {
				walkInfoAdapter.bind();
			}

			// The date comes from the fares' date, combined with the scheduled departure time of
			// the stop returned by getToStop.
			ViewUtils.setText(dateText, StringUtils.getNiceDate(getContext(), this.journey.getFares().withTimeOfDay(this.journey.getToStop().getDepartureTime()), false, DateFormatType.NORMAL));
			// The stop texts are hidden when there is no train section, or when the train sections
			// cover the whole journey and the request's start and target are null or match the
			// section stop names. Otherwise the train sections start or end at other stops, so
			// those names are shown.
			if (from == -1 || to == -1 ||
					(from == 0 && to == this.journey.getSectionCount() - 1 &&
							(this.connection == null ||
									(this.connection.getStart() == null || this.connection.getStart().getName().equals(journey.getSection(from).getToStop().getLocation().getName())) &&
									(this.connection.getTarget() == null || this.connection.getTarget().getName().equals(journey.getSection(to).getFromStop().getLocation().getName()))))) {
				if (firstStopText != null) {
					firstStopText.setVisibility(GONE);
				}
				if (lastStopText != null) {
					lastStopText.setVisibility(GONE);
				}
			} else {
				ViewUtils.setText(firstStopText, this.journey.getSection(from).getToStop().getLocation().getName());
				ViewUtils.setText(lastStopText, this.journey.getSection(to).getFromStop().getLocation().getName());
			}

			if (idTypeText != null) {
				// Only the journey id "MASTERCON-0" gets the master heading; every other id gets
				// the alternatives heading.
				if ("MASTERCON-0".equals(this.journey.getId())) {
					idTypeText.setText(R.string.haf_sot_master_head);
				} else {
					idTypeText.setText(R.string.haf_sot_alternatives_head);
				}
			}

			if (attrHintText != null) {
				boolean attrHintVisible = false;

				// The labelled loop stops scanning all sections at the first attribute whose
				// priority lies between 0 and the configured important threshold, inclusive.
				if (AppConfig.getInstance().getBoolean("OVERVIEW_ATTR_HINT_SHOW", true)) {
					outer:
					for (int i = 0; i < this.journey.getSectionCount(); i++) {
						JourneyPropertyList<ListEntry> attributes = this.journey.getSection(i).getAttributes();
						for (int j = 0; j < attributes.size(); j++) {
							JourneyProperty<ListEntry> entry = attributes.get(j);
							if (entry.getItem().getPriority() >= 0 && entry.getItem().getPriority() <= AppConfig.getInstance()
									.getInt(2, "IMPORTANT_ATTRIBUTE_THRESHOLD")) {
								attrHintVisible = true;
								break outer;
							}
						}
					}
				}

				// The hint appears only when such an attribute exists and suppression is off.
				if (!attrHintVisible || suppressAttrHint) {
					attrHintText.setVisibility(GONE);
				} else {
					attrHintText.setVisibility(VISIBLE);
					attrHintText.setText(R.string.haf_conn_see_details);
				}
			}

			// show products text
			if (productsText != null) {
				// Joins the category of each section that is a JourneyWithLegs and either not a
				// MapLocationItem2 or one whose GIS type is WALK, e.g. "ICE - RE".
				StringBuilder sb = new StringBuilder();
				int cnt = 0;
				for (JourneyStopItem section : HafaslibUtils.sections(journey)) {
					if (section instanceof JourneyWithLegs
							&& (!(section instanceof MapLocationItem2)
							|| ((MapLocationItem2) section).getGisType() == TalnolorDataTypes.IVGisType.WALK)) {
						sb.append(cnt > 0 ? " - " : "");
						sb.append(((JourneyWithLegs) section).getCategory());
						cnt++;
					}
				}
				productsText.setText(sb.toString());
			}

			// display an indication if the arrival time of the connection
			// is already on the next day.
			if (daychangeText != null) {
				// The time is treated as hhmm, where the minutes part may reach 60 or more.
				int arrMOT = journey.getFromStop().getArrivalTime();
				// minutes beyond 59 count as an extra hour
				int extraHours = arrMOT % 100 / 60;
				// Example: 2375 has minutes 75, so one extra hour, giving 100 + 2375 - 60 = 2415,
				// and 2415 / 2400 = 1 day. 2430 gives 1 directly, while 1230 gives 0, so the text
				// is cleared.
				int daychange = (extraHours * 100 + arrMOT - extraHours * 60) / 2400;

				if (daychange > 0) {
					String max = "+";
					max += getContext().getResources().getQuantityString(R.plurals.haf_plural_days, daychange, daychange);

					daychangeText.setText(max);
				} else {
					daychangeText.setText("");
				}
			}

			// sot change rating, shown by icon
			if (sotIcon != null && showChangeRating) {
				// The icon is only set and made visible here; when showChangeRating is false, its
				// earlier state is left unchanged.
				Drawable drawable;
				Context context = getContext();
				TalnolorDataTypes.ChangeRating changeRating = this.journey.getChangeRating();

				// A missing rating and any rating not listed below both show the no-info icon.
				if (changeRating == null) {
					drawable = ContextCompat.getDrawable(context, R.drawable.haf_sot_change_noinfo);
				} else {
					switch (changeRating) {
						case GUARANTEED:
							drawable = ContextCompat.getDrawable(context, R.drawable.haf_sot_change_guaranteed);
							break;
						case REACHABLE:
							drawable = ContextCompat.getDrawable(context, R.drawable.haf_sot_change_reachable);
							break;
						case UNLIKELY:
							drawable = ContextCompat.getDrawable(context, R.drawable.haf_sot_change_unlikely);
							break;
						case IMPOSSIBLE:
							drawable = ContextCompat.getDrawable(context, R.drawable.haf_sot_change_impossible);
							break;
						default:
							drawable = ContextCompat.getDrawable(context, R.drawable.haf_sot_change_noinfo);
							break;
					}
				}

				sotIcon.setImageDrawable(drawable);
				sotIcon.setVisibility(VISIBLE);
			}

			// Show StayOrTransfer instructions, if available
			if (sotInstructionText != null && journey.getRealtimeInfo() != null && connection != null && connection.getJourney() != null) {
				// Needs realtime info on the journey and a request that carries a journey; if
				// either is missing, the instruction view is left unchanged.
				TripInfoSource ri = journey.getRealtimeInfo();

				// Being in the train or at a passed stop produces a "continue in" hint with the
				// direction.
				if (ri.getSotMode() == TalnolorDataTypes.SotMode.IN_TRAIN || ri.getSotMode() == TalnolorDataTypes.SotMode.AT_PASSED_STOP) {
					sotInstructionText.setText(getContext().getResources().getString(R.string.haf_sot_continue_in, ri.getDirection()));
					sotInstructionText.setVisibility(VISIBLE);
				} else if (ri.getSotMode() == TalnolorDataTypes.SotMode.AT_CHANGE_STOP) {
					// The station label prefers the description and falls back to the name.
					String station = null;
					if (ri.getDescription() != null) {
						station = ri.getDescription();
					} else if (ri.getName() != null) {
						station = ri.getName();
					}

					// If both are null, the instruction keeps its earlier text and visibility.
					if (station != null) {
						sotInstructionText.setText(getContext().getResources().getString(R.string.haf_sot_change_at, station));
						sotInstructionText.setVisibility(VISIBLE);
					}
				} else {
					// Any other mode hides the instruction.
					sotInstructionText.setVisibility(GONE);
				}
			}

			if (showTariffButton && tariffInfo != null) {
				ViewUtils.setVisible(tariffDivider, true);
				ViewUtils.setVisible(tariffButton, true);
				tariffButton.setText(tariffInfo.text);

				// The icon is looked up by resource name, using "haf_" plus the tariff icon name,
				// and placed at the end side so that it follows the layout direction.
				Drawable icon = GraphicUtils.getDrawableByName(getContext(), "haf_" + tariffInfo.iconName);
				tariffButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
			} else {
				ViewUtils.setVisible(tariffDivider, false);
				ViewUtils.setVisible(tariffButton, false);
			}

			setContentDescription(buildContentDescription());
		}
	}

	/**
	 * Builds the spoken summary that setConnection sets last: date, start and arrival with
	 * cancellations, duration, products, the first train boarding, details, message counts, CO2
	 * and tariff text.
	 */
	public final CharSequence buildContentDescription() {
		if (journey == null) {
			return "";
		}

		SpannableStringBuilder sb = new SpannableStringBuilder();

		// The date is spoken only while the date view is visible, so this must run after init has
		// applied showDate.
		if (dateText.getVisibility() == View.VISIBLE) {
			sb.append(StringUtils.getNiceDate(getContext(), journey.getFares(), false, DateFormatType.DESCRIPTION))
					.append(" ");
		}
		// The stop from getToStop supplies the spoken start time and the stop from getFromStop the
		// arrival, the same stops setConnection uses for the date and the day change.
		Stop from = journey.getToStop();
		Stop to = journey.getFromStop();

		RealtimeFormatter f = new RealtimeFormatter(getContext());
		sb.append(getContext()
				.getString(R.string.haf_descr_conn_trip_start,
						f.getTimeDescription(from.getDepartureTime(), from.getRtDepartureTime()))).append("; ");
		if (from.isArrivalCanceled() || from.isDepartureCanceled()) {
			sb.append(getContext().getString(R.string.haf_descr_conn_trip_cancelled));
		}
		sb.append(". ");

		sb.append(getContext().
				getString(R.string.haf_descr_conn_trip_arrival,
						f.getTimeDescription(to.getArrivalTime(), to.getRtArrivalTime()))).append("; ");
		if (to.isArrivalCanceled() || to.isDepartureCanceled()) {
			sb.append(getContext().getString(R.string.haf_descr_conn_trip_cancelled));
		}
		sb.append(". ");

		// Duration and details come from the travel-info view model, which may still be null.
		ConnectionOverview model = travelInfoView.viewModel;
		if (model != null) {
			sb.append(model.durationDescription).append(". ");
		}

		// The products label is added once, before the first non-empty section name, and later
		// names are separated by commas.
		boolean first = true;
		for (int i = 0; i < journey.getSectionCount(); i++) {
			String name = journey.getSection(i).getName();

			// Section names are split at camel-case boundaries before being read out.
			name = PushTextUtils.splitCamelCase(name);
			if (name != null && !"".equals(name)) {
				if (first) {
					sb.append(" ").append(getContext().getString(R.string.haf_descr_conn_trip_products));
					first = false;
				} else {
					sb.append(",");
				}
				sb.append(" ").append(name);
			}
		}
		sb.append(";");

		// Only when the journey starts with non-train sections (index above 0) does it describe
		// where, on what, when and from which platform the first train is boarded.
		int startIV = ListIndexFinder.firstTrainSectionIndex(journey);
		if (startIV > 0) {
			Stop stop = journey.getSection(startIV).getToStop();
			String stopName = stop.getLocation().getName();
			String category = journey.getSection(startIV).getName();

			category = PushTextUtils.splitCamelCase(category);
			String time = f.getTimeDescription(stop.getDepartureTime(), stop.getRtDepartureTime());
			String plat = "";
			if (stop.getDeparturePlatform() != null) {
				plat = getContext().getString(R.string.haf_descr_conn_trip_starts_with_iv_platform, StringUtils.formatPlatformLong(getContext(), stop.getDeparturePlatform(), R.string.haf_descr_conn_platform));
			}
			sb.append(" ").append(getContext()
					.getString(R.string.haf_descr_conn_trip_starts_with_iv, stopName, category, time, plat)).append("; ");
		}

		if (model != null) {
			sb.append(model.detailsText).append(". ");
		}

		// Only the message count is added, not the message texts.
		if (messageAdapter != null) {
			sb.append(String.valueOf(messageAdapter.getCount())).append("\n");
		}

		// Repeats the visibility test from setConnection so that the emission text is only spoken
		// when the CO2 view was filled.
		boolean showCO2 = showEco && journey != null && journey.getAlternativeInfo().threshold >= 0 &&
				AppConfig.getInstance().getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true) ^ AppUtils.getHciVersionCode() < 1.36;
		if (showCO2 && ecoValueText != null) {
			sb.append(getContext().getString(R.string.haf_descr_conn_trip_emissions, ecoValueText.getContentDescription())).append(". ");
		}

		sb.append("\n");

		if (pushMessageAdapter != null) {
			sb.append(String.valueOf(pushMessageAdapter.getCount())).append("\n");
		}

		if (upperMessageAdapter != null) {
			sb.append(String.valueOf(upperMessageAdapter.getCount())).append("\n");
		}

		// Same condition as for the tariff button's visibility.
		if (showTariffButton && tariffInfo != null) {
			sb.append(tariffInfo.text);
		}

		return sb;
	}

	/**
	 * @param visibility whether the hint is shown
	 */
	public final void setSotHintVisible(boolean visibility) {
		// Shows or hides the heading that setConnection fills with the master or alternatives
		// label.
		ViewUtils.setVisible(idTypeText, visibility);
	}

	public void setTariffButtonClickListener(final ResultCallback4 resultCallback) {
		// pass tariff details to the callback, if available
		ViewUtils.setOnClickListener(tariffButton, v -> {
			// Nothing happens while no callback is set or no tariff exists; tariffInfo is read at
			// click time, so it reflects the last setConnection.
			if (resultCallback != null && tariffInfo != null) {
				resultCallback.onResult(tariffInfo);
			}
		});
	}

	public void setTextWalkInfosSingleLine(final boolean single) {
		// Single-line mode cuts each walk-info text to one line with a trailing ellipsis.
		if (single) {
			if (walkInfosStartText != null) {
				walkInfosStartText.setMaxLines(1);
				walkInfosStartText.setEllipsize(TextUtils.TruncateAt.END);
			}
			if (walkInfosEndText != null) {
				walkInfosEndText.setMaxLines(1);
				walkInfosEndText.setEllipsize(TextUtils.TruncateAt.END);
			}
		} else {
			// Multi-line mode removes both the line limit and the ellipsis.
			if (walkInfosStartText != null) {
				walkInfosStartText.setMaxLines(Integer.MAX_VALUE);
				walkInfosStartText.setEllipsize(null);
			}
			if (walkInfosEndText != null) {
				walkInfosEndText.setMaxLines(Integer.MAX_VALUE);
				walkInfosEndText.setEllipsize(null);
			}
		}
	}

	/**
	 * @param num the limit of lines the view should display.
	 */
	public void setTravelInfosFixLinesCount(int num) {
		travelInfoView.setFixLinesCount(num);
	}

	public void setWalkInfoVisible(boolean visible) {
		// Stored so that adapters created by later setConnection calls get the same visibility.
		walkInfoVisible = visible;
		if (walkInfosStartText != null) {
			walkInfosStartText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (walkInfosEndText != null) {
			walkInfosEndText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		// An existing adapter is rebound at once so the change shows without another
		// setConnection.
		if (walkInfoAdapter != null) {
			walkInfoAdapter.showWalkInfo = visible;
			walkInfoAdapter.bind();
		}
	}

	public final void setConnection(ConnectionRequestParams connection, Connection journey) {
		// Shortcut call: no server index (-1), no change rating, attribute hint suppressed, and no
		// message keys, so no message adapters are created.
		setConnection(connection, journey, -1, false, true, null, null, null);
	}

	/**
	 * Set from XML in init and read by setConnection when building the stop-times view.
	 */
	public boolean addDepartureToLineWalkInfos;
}
