/*
 * Shows the sections of a connection as rows in a RecyclerView. The constructor builds the row
 * list once from the connection. For each row, getItemViewType reads the row's count(), and
 * onCreateViewHolder turns that number into one of four holders with its own layout. Every
 * holder's bind first calls BaseViewHolder.bind to style the perl line, then fills its own views
 * only when the node has the subtype it expects. Other nodes are left with just the perl.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

/**
 * Adapter showing the sections of a connection in the kids app
 */

public final class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.BaseViewHolder> {

    /**
     * Holds the rows in order. Item count, view types and bound data are all read from this list
     * by position, and the adapter never changes it after construction.
     */
    public final List<LinkedNode> keySet;

    /**
     * Default constructor
     *
     * @param context  the context to be used
     * @param journey the journey corresponding to this Adapter
     */
    public ConnectionAdapter(Context context, Connection journey) {
        // Used only to produce the row list and not kept afterwards.
        SectionListAdapter sectionListAdapter = new SectionListAdapter(context, journey);
        keySet = sectionListAdapter.build();
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder implements Bindable<LinkedNode> {

        public final PerlView perlView;

        public BaseViewHolder(View itemView) {
            super(itemView);

            perlView = itemView.findViewById(R.id.perl);
        }

        @Override
        public void bind(LinkedNode data) {
            // Layouts without a view with id perl skip the styling, so holders also work for rows
            // without a perl.
            if (perlView == null) {
                return;
            }

            // Each of the three perl parts takes its color and its style from a separate node
            // getter.
            perlView.setUpperLineColor(data.getOffset());
            perlView.setUpperLineStyle(data.getHighlightStyle());

            perlView.setMarkerColor(data.getCount());
            perlView.setMarkerStyle(data.getRenderer());

            perlView.setLowerLineColor(data.getWidth());
            perlView.setLowerLineStyle(data.getLineStyle());
        }
    }

    // first entry in the list
    public static final class StartViewHolder extends StopViewHolder {
        public final TextView hintText;

        public StartViewHolder(View view) {
            super(view);
            hintText = view.findViewById(R.id.text_connection_hint);
        }

        @Override
        public final void bind(LinkedNode data) {
            super.bind(data);

            // The hint is set only for DefaultAlternativeRequest nodes. lineInfo must be a
            // KidsDelayText, or the cast below throws.
            if (data instanceof DefaultAlternativeRequest) {
                LineStyleInfo info = (DefaultAlternativeRequest) data;
                // && binds tighter than ||, so isSelected alone is enough to mark the hint as
                // cancelled.
                boolean canceled = info.isSelected || info.product instanceof JourneyWithLegs
                        && ((JourneyWithLegs) info.product).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
                KidsDelayText text = (KidsDelayText) info.lineInfo;
                SpannableString hint = new SpannableString(text.context.getString(R.string.haf_kids_start_trip));
                if (canceled) {
                    TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(hint, text.context, R.color.haf_connection_cancel));
                }
                ViewUtils.setText(hintText, hint);
            }
        }
    }

    // station in "Stop" format
    public static class StopViewHolder extends BaseViewHolder {
        public final TextView timeText;
        public final TextView rtTimeText;
        public final TextView stationText;

        public StopViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.text_stop_time);
            rtTimeText = view.findViewById(R.id.text_stop_time_rt);
            stationText = view.findViewById(R.id.text_station_name);
        }

        @Override
        public void bind(LinkedNode data) {
            super.bind(data);

            if (data instanceof LineStyleInfo) {
                LineStyleInfo info = (LineStyleInfo) data;
                KidsDelayText text = (KidsDelayText) info.lineInfo;
                // isLarge chooses the to-stop and reads its departure time; otherwise the
                // from-stop and its arrival time are used.
                Stop stop = info.isLarge ? info.product.getToStop() : info.product.getFromStop();
                boolean productCanceled = info.product instanceof JourneyWithLegs
                        && ((JourneyWithLegs) info.product).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
                // canceled also covers isSelected. The real-time text below receives only
                // productCanceled.
                boolean canceled = info.isSelected || productCanceled;

                SpannableString time = new SpannableString(StringUtils.getStopTime(text.context,
                        info.isLarge ? stop.getDepartureTime() : stop.getArrivalTime(), true));
                if (canceled) {
                    TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(time, text.context, R.color.haf_connection_cancel));
                }
                ViewUtils.setText(timeText, time);

                ViewUtils.setText(rtTimeText, text.buildText(stop, info.isLarge, productCanceled, true));

                SpannableString station = new SpannableString(stop.getLocation().getName());
                if (canceled) {
                    TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(station, text.context, R.color.haf_connection_cancel));
                }
                ViewUtils.setText(stationText, station);
            }
        }
    }

    // Product
    public static final class ProductViewHolder extends BaseViewHolder {
        public final ImageView icon;
        public final TextView directionText;
        public final ProductSignetView signet;

        public ProductViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_product_icon);
            signet = view.findViewById(R.id.text_product);
            directionText = view.findViewById(R.id.text_product_direction);
        }

        @Override
        public final void bind(LinkedNode data) {
            super.bind(data);

            // The node supplies both the icon drawable and the journey used for the direction and
            // the signet.
            if (data instanceof JourneyPerlProvider) {
                ViewUtils.setImageDrawable(icon, ((JourneyPerlProvider) data).lineStyleProvider.getDrawable());
                ViewUtils.setText(directionText, ((JourneyPerlProvider) data).journey.getDestination());

                // The signet view is checked for null because the layout may not include it.
                if (signet != null) {
                    signet.setProductAndVisibility(((JourneyPerlProvider) data).journey);
                }
            }
        }
    }

    public static final class WalkViewHolder extends BaseViewHolder {
        public final ImageView icon;
        public final TextView infoText;

        public WalkViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_product_icon);
            infoText = view.findViewById(R.id.text_walk_infos);
        }


        @Override
        public final void bind(LinkedNode data) {
            super.bind(data);

            if (data instanceof CompactLineStyle) {
                ViewUtils.setImageDrawable(icon, ((CompactLineStyle) data).lineStyleProvider.getDrawable());
                // isCompact picks the walk text; otherwise the transfer text is shown.
                ViewUtils.setText(infoText, infoText.getContext().getString(((CompactLineStyle) data).isCompact
                        ? R.string.haf_kids_walk
                        : R.string.haf_kids_transfer));
            }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder viewHolder;

        // View types 1 and 2 share the stop layout, and 4 and 5 share the transfer layout.
        switch (viewType) {
            case 0:
                viewHolder = new StartViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_start_trip, parent, false));
                break;
            case 1:
            case 2:
                viewHolder = new StopViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_stop, parent, false));
                break;
            case 3:
                viewHolder = new ProductViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_journey, parent, false));
                break;
            case 4:
            case 5:
                viewHolder = new WalkViewHolder(inflater.inflate(R.layout.haf_view_kidsapp_transfer, parent, false));
                break;
            default:
                // Any count() outside 0 to 5 ends here with an exception.
                throw new IllegalArgumentException(IndexedKeys.buildKey("wrong viewType: ", viewType));
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(keySet.get(position));
    }

    @Override
    public final int getItemCount() {
        return keySet.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The row's count() value is used directly as the view type that onCreateViewHolder
        // switches on.
        return keySet.get(position).count();
    }
}
