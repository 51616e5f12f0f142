/*
 * A row for one line in the grouped station table, showing the signet, direction, platform,
 * product icon, a time list for several journeys and an optional message list. All shown values
 * come from a JourneyInfoFormatter view model created in the constructors through createViewModel.
 * setEntries fills that model and setViewModel replaces it; both then run updateViews, which
 * pushes the model into the child views. The time list is filled in a posted runnable so it can
 * use the laid-out width. The message adapter comes from createJourneyAdapter, which subclasses
 * can override.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.ViewUtils;

import app.core.ViewListAdapter;
import app.core.ExtendedJourney;
import app.core.JourneyInfoFormatter;
import app.core.MessageMappingLoader;
import app.core.CalendarTime;

import java.util.ArrayList;
import java.util.List;

public class StationTableEntryGroupedView extends LinearLayout {
    public JourneyInfoFormatter viewModel;

    public ProductSignetView productSignet;

    public TextView timeView;
    public TextView platformView;
    public TextView directionView;
    public TextView arrowView;
    public TextView anabStationView;
    public ImageView productIcon;

    public CustomListView upperMessageList;
    public ViewListAdapter upperMessageAdapter;

    public StationTableEntryGroupedView(Context context) {
        super(context);
        initViews();
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * It is called from the constructors through initViews, so an override runs before the
     * subclass's own field initializers.
     */
    public JourneyInfoFormatter createViewModel() {
        return new JourneyInfoFormatter(getContext());
    }

    public ViewListAdapter createJourneyAdapter(ExtendedJourney selectedJourney) {

        // The messages come from the "StationBoardJourney" mapping container, applied to the
        // selected journey's first stop.
        MessageMappingLoader loader = MessageMappingLoader.getInstance(getContext());
        return new ViewListAdapter<>(getContext(),
                loader.getContainer("StationBoardJourney"),
                selectedJourney.getFirstStop(),
                false);
    }

    public final void initViews() {
        viewModel = createViewModel();

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stationtable_entry_grouped, this, true);

        productSignet = findViewById(R.id.text_line_name);
        arrowView = findViewById(R.id.text_arrow);
        directionView = findViewById(R.id.text_direction);
        anabStationView = findViewById(R.id.text_anabstation);
        platformView = findViewById(R.id.text_platform);
        productIcon = findViewById(R.id.image_product_icon);
        timeView = findViewById(R.id.text_time);
        upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
    }

    public final void updateViews() {
        // After setViewModel(null), this method does nothing.
        if (viewModel == null) {
            return;
        }

        if (platformView != null) {
            // The platform text is shown only when it is non-empty.
            ViewUtils.setTextAndVisible(platformView,
                    viewModel.getPlatformText(),
                    !TextUtils.isEmpty(viewModel.getPlatformText()));
            platformView.setTextColor(viewModel.getPlatformColor());
        }

        if (directionView != null) {
            directionView.setMaxLines(viewModel.getMaxLines());
            directionView.setEllipsize(viewModel.getEllipsize());
            directionView.setText(viewModel.getDirectionText());
            if (AppUtils.isRtl(getContext())) {
                directionView.setGravity(Gravity.RIGHT);
            }
        }

        // A right arrow marks departures and a left arrow marks arrivals.
        ViewUtils.setText(arrowView, viewModel.context.getString(viewModel.departure ? R.string.haf_arrow_right : R.string.haf_arrow_left));

        if (anabStationView != null) {
            // The station description is visible only when the entry is highlighted.
            ViewUtils.setTextAndVisible(anabStationView, viewModel.getStationDescription(), viewModel.highlighted);
        }

        if (productIcon != null) {
            ExtendedJourney journey = viewModel.getSelectedJourney();
            productIcon.setImageBitmap(journey == null ? null
                    : new ProductResourceProvider(viewModel.context, journey).getBitmap(viewModel.maxIconHeight));
        }

        ExtendedJourney iconJourney = viewModel.getSelectedJourney();
        // The icon is hidden when no journey is selected or no bitmap can be built at
        // maxIconHeight.
        ViewUtils.setVisible(productIcon, (iconJourney == null ? null
                : new ProductResourceProvider(viewModel.context, iconJourney).getBitmap(viewModel.maxIconHeight)) != null);

        if (productSignet != null) {
            productSignet.setProductAndVisibility(viewModel.getSelectedJourney());
        }

        if (timeView != null) {
            // Re-setting the layout params requests a layout, so the posted runnable normally sees
            // a measured width.
            timeView.setLayoutParams(timeView.getLayoutParams());
            if (timeView != null) {
                timeView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The usable width is the width minus horizontal padding; for example, 300
                        // with 16 and 16 of padding gives 268. If that is not positive, the
                        // existing text is kept.
                        if ((timeView.getWidth() - timeView.getPaddingRight() - timeView.getPaddingLeft()) > 0) {
                            timeView.setText(viewModel.buildJourneyList(timeView.getPaint(), timeView.getWidth() - timeView.getPaddingRight() - timeView.getPaddingLeft()));
                        }
                    }
                });
            }
        }

        if (upperMessageList != null && viewModel.getSelectedJourney() != null) {
            ExtendedJourney selectedJourney = viewModel.getSelectedJourney();
            // The adapter is rebuilt only when none exists or the first stop is a different object
            // from the adapter's provider.
            if (upperMessageAdapter == null || upperMessageAdapter.provider != viewModel.getSelectedJourney().getFirstStop()) {
                upperMessageAdapter = createJourneyAdapter(selectedJourney);
                if (upperMessageAdapter != null) {
                    int size;
                    // The item count is read while holding the adapter's lock.
                    synchronized (upperMessageAdapter) {
                        size = upperMessageAdapter.items.size();
                    }
                    if (size > 0) {
                        upperMessageList.setAdapter(upperMessageAdapter);
                        upperMessageList.setVisibility(View.VISIBLE);
                        ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), true);

                        // footerText takes the messages' content description, or is cleared when
                        // there are no messages.
                        viewModel.footerText = upperMessageAdapter.getContentDescription();
                    } else {
                        upperMessageList.setVisibility(View.GONE);
                        ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), false);

                        viewModel.footerText = null;
                    }
                } else {
                    upperMessageList.setVisibility(View.GONE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), false);

                    viewModel.footerText = null;
                }
            }
        }

        // The content description is built last, after footerText has been updated.
        setContentDescription(viewModel.buildDescription());
    }

    public final void setEntries(List<ExtendedJourney> journeys, boolean departure, boolean countdownMode, int selectedIndex,
                           CalendarTime day, boolean highlighted) {

        // The journeys are copied so later changes to the caller's list do not reach the model; a
        // null list throws.
        viewModel.journeys = new ArrayList<>(journeys);
        viewModel.departure = departure;
        // Countdown mode goes through its setter, while the other values are assigned directly.
        viewModel.setCountdownMode(countdownMode);
        viewModel.selectedIndex = selectedIndex;
        viewModel.day = day;
        viewModel.highlighted = highlighted;

        updateViews();
    }

    public void setViewModel(JourneyInfoFormatter viewModel) {
        this.viewModel = viewModel;
        updateViews();
    }

}
