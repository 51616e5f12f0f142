/*
 * Feeds a RecyclerView with a flat list of network maps mixed with group headers, and shows each
 * map's download state. Positions listed in groupPositions get view type 1 and a header holder;
 * every other position gets a NetworkViewHolder bound from a NetworkMap. A
 * NetworkMapServiceHelper, built with the inner AdapterStateListener, starts downloads and reports
 * progress, status and errors back. Progress is stored in downloadProgress and redrawn through
 * partial binds that carry CHANGE_PAYLOAD, while a status change refreshes the matching rows. A
 * click on a map with an incomplete zip starts its download; any other click is forwarded to the
 * listener the owner set.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.GroupViewHolder> {

    /**
     * Marker payload: a bind that carries it updates only the download state through bindState and
     * leaves the image, title, date and author alone.
     */
    public static final Object CHANGE_PAYLOAD = new Object();

    public final Context context;
    public final String cacheKey;
    public final boolean isCompact;

    public final NetworkMapServiceHelper networkStore;

    /**
     * Holds NetworkMapGroup items at the positions in groupPositions and NetworkMap items everywhere else.
     * The holders cast by view type, so the two lists must agree.
     */
    public LinkedList<Object> networks;
    /**
     * Positions that hold groups; getItemViewType scans this list with contains on every call.
     */
    public LinkedList<Integer> groupPositions;
    /**
     * Download progress keyed by network id. bindState treats a missing id (get returns null) as
     * no active download. The map starts as an immutable empty map and is replaced as a whole by
     * onSizesChanged.
     */
    public Map<String, Integer> downloadProgress;

    public ItemClickListener onItemClickListener;
    public ItemClickListener onItemLongClickListener;
    public InfoClickListener onInfoClickListener;

    public NetworkListAdapter(Context context, String cacheKey, boolean isCompact) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.isCompact = isCompact;
        // The helper's callbacks reach this adapter through the inner listener, which reads
        // networks and writes downloadProgress.
        this.networkStore = new NetworkMapServiceHelper(new AdapterStateListener());
        networks = new LinkedList<>();
        groupPositions = new LinkedList<>();
        downloadProgress = Collections.emptyMap();
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever entries are inserted or removed
        // before it.
        return position;
    }


    @NonNull
    @Override
    public NetworkListAdapter.GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 comes from getItemViewType for the positions in groupPositions.
        if (viewType == 1) {
            final View view = LayoutInflater.from(context).inflate(R.layout.haf_view_network_group, parent, false);
            return new NetworkListAdapter.GroupViewHolder(view);

        } else {
            final View view = LayoutInflater.from(context).inflate(R.layout.haf_view_network_line, parent, false);
            NetworkViewHolder holder = new NetworkViewHolder(view, networkStore, route -> {

                // The holder passes its currentItem, which is null until the first bindState, so a
                // click before that does nothing.
                if (route == null) {
                    return;
                }

                // A map with a zip URI that is not fully downloaded starts a download instead of
                // being reported. Only complete maps, or maps without a zip, reach
                // onItemClickListener.
                if (route.hasZipUri() && !route.isZipComplete()) {
                    networkStore.downloadMap(route);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(route);
                    }
                }
            }, route -> {
                if (route != null && onItemLongClickListener != null) {
                    onItemLongClickListener.onItemClick(route);
                }
            });


            return holder;
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnInfoClickListener(InfoClickListener listener) {
        this.onInfoClickListener = listener;
    }

    public void refreshItem(String networkId) {
        // Notifies every position whose NetworkMap id equals networkId and skips group entries; if
        // the same id appears more than once, each of those rows is refreshed.
        for (int i = 0; i < networks.size(); i++) {
            Object tmpNetwork = networks.get(i);
            if (tmpNetwork instanceof NetworkMap && ((NetworkMap) tmpNetwork).getId().equals(networkId)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Passes the payloads on so NetworkViewHolder can do a partial update; the base header
        // bind ignores them.
        holder.bind(new Pair<>(networks.get(position), payloads));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // An empty payload list makes NetworkViewHolder do a full bind.
        holder.bind(new Pair<>(networks.get(position), Collections.emptyList()));
    }

    @Override
    public int getItemViewType(int position) {
        return groupPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    public interface ItemClickListener {
        void onItemClick(NetworkMap route);
    }

    public interface InfoClickListener {
        void onInfoClick(RequestError info);
    }

    public final class AdapterStateListener implements TrackableListener {

        @Override
        public void onSizesChanged(LinkedHashMap map) {
            // The helper's map replaces the old one as a whole; its values are read back as
            // Integer progress in NetworkViewHolder.bind.
            downloadProgress = map;

            // Every row gets CHANGE_PAYLOAD, so only the download state is rebound. Group rows
            // receive it too, but their bind does not look at payloads.
            notifyItemRangeChanged(0, networks.size(), CHANGE_PAYLOAD);
        }

        @Override
        public void onStatusChanged(String s) {
            // The status string is used as a network id and matched against the listed maps.
            refreshItem(s);
        }

        @Override
        public void onError(RequestError serviceErrorInfo) {
            // Redraws every row before forwarding the error, so the list shows the helper's state
            // at that moment.
            notifyDataSetChanged();
            if (onInfoClickListener != null) {
                onInfoClickListener.onInfoClick(serviceErrorInfo);
            }
        }
    }

    /**
     * Holder for header rows. NetworkViewHolder extends it, so onCreateViewHolder can return one
     * type for both kinds of view.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder implements Bindable<Pair<Object, List<Object>>> {

        public final TextView titleText;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.text_network_title);

        }

        @Override
        public void bind(Pair<Object, List<Object>> objects) {
            // The cast relies on this position being listed in groupPositions; a NetworkMap here
            // would throw ClassCastException.
            NetworkMapGroup groupItem = (NetworkMapGroup) objects.first;

            if (titleText != null) {
                // description
                if (groupItem.getDescription() != null) {
                    titleText.setText(groupItem.getDescription());
                } else {
                    titleText.setText("");
                }

                // The title is marked as an accessibility heading only when it has text.
                ViewCompat.setAccessibilityHeading(titleText, !TextUtils.isEmpty(groupItem.getDescription()));
            }
        }
    }


    /**
     * An inner (non-static) class, so bind can read the adapter's current downloadProgress.
     */
    public final class NetworkViewHolder extends GroupViewHolder {
        public final NetworkMapServiceHelper networkStore;
        public final OnlineImageView previewImage;
        public final TextView stateText;
        public final TextView validationText;
        public final TextView authorText;

        public final ProgressBar progressBar;
        public final View cancelButton;

        /**
         * Set by bindState. The click lambdas read it, and bindFull compares against it to detect
         * a row that now shows a different route.
         */
        public NetworkMap currentItem;

        public NetworkViewHolder(View itemView,
                          NetworkMapServiceHelper networkStore,
                          ItemClickListener onItemClickListener,
                          ItemClickListener onItemLongClickListener) {
            super(itemView);

            this.networkStore = networkStore;

            this.previewImage = itemView.findViewById(R.id.image_network_preview);
            this.stateText = itemView.findViewById(R.id.text_network_state);
            this.validationText = itemView.findViewById(R.id.text_network_validation);
            this.authorText = itemView.findViewById(R.id.text_network_author);

            this.progressBar = itemView.findViewById(R.id.progress_network_loading);
            this.cancelButton = itemView.findViewById(R.id.progress_network_cancel);

            // The listeners are attached once, at creation, and read currentItem when the click
            // happens, so they always act on the route bound last.
            itemView.setOnClickListener(v -> onItemClickListener.onItemClick(currentItem));
            itemView.setOnLongClickListener(v -> {
                onItemLongClickListener.onItemClick(currentItem);
                return true;
            });
        }

        @Override
        public void bind(Pair<Object, List<Object>> idNetworkPair) {
            NetworkMap route = (NetworkMap) idNetworkPair.first;
            List<Object> payloads = idNetworkPair.second;

            if (payloads.isEmpty()) {
                bindFull(this, route, downloadProgress.get(route.getId()));
            } else {
                // Payloads that do not include CHANGE_PAYLOAD cause no update at all.
                if (payloads.contains(CHANGE_PAYLOAD)) {
                    bindState(route, downloadProgress.get(route.getId()));
                }
            }
        }

        public void bindFull(@NonNull NetworkViewHolder holder, @NonNull final NetworkMap route, Integer state) {
            final Context context = holder.itemView.getContext();

            // Captured before bindState overwrites currentItem, so the check below can tell
            // whether this holder now shows a different route.
            NetworkMap previousItem = currentItem;
            bindState(route, state);

            // image
            if (previewImage != null) {
                previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // The placeholder is set only when the route changed, so rebinding the same route
                // keeps the image already shown.
                if (previousItem != route) {
                    previewImage.setImageResource(R.drawable.haf_netzplan_preview);
                }

                previewImage.setImageUrl(route.getThumbnailUrl(), () -> route.getDrawable(context));
            }

            // title
            ViewUtils.setText(titleText, route.getDescription());

            // valid from date
            if (validationText != null) {
                if (route.getValidFromDate() != null) {
                    validationText.setText(context.getString(R.string.haf_network_valid_since,
                            route.getValidFromDate().formatWithPattern("d. MMM yyyy")));
                    ViewUtils.setVisible(validationText, true);
                } else {
                    ViewUtils.setVisible(validationText, false);
                }
            }

            // creator
            if (authorText != null) {
                String creator = route.getCreator();
                if (creator != null) {
                    authorText.setText(context.getString(R.string.haf_network_author, creator));
                    ViewUtils.setVisible(authorText, true);
                } else {
                    ViewUtils.setVisible(authorText, false);
                }
            }
        }

        public void bindState(NetworkMap route, Integer state) {
            // Set first so that the click handlers and the next bindFull see this route.
            currentItem = route;

            Context context = itemView.getContext();

            // state text
            if (stateText != null && route.getZipSize() > 0) {
                // The inactive text is shown for an incomplete zip with no progress or with
                // progress at 100. Any other non-null progress shows the percentage, and a
                // complete zip with no progress shows the active text. The size is divided by 1024
                // twice, so 5242880 becomes 5.0.
                if (!route.isZipComplete() && (state == null || state == 100)) {
                    String text = stateText.getResources().getString(R.string.haf_network_state_inactive, route.getZipSize() / 1024d / 1024d);
                    stateText.setText(text);
                    stateText.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_available));
                } else {
                    if (state != null) {
                        progressBar.setProgress(state);
                        stateText.setText(stateText.getResources().getString(R.string.haf_network_downloading_item, state));
                        stateText.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_complete));
                    } else {
                        stateText.setText(stateText.getResources().getString(R.string.haf_network_state_active, route.getZipSize() / 1024d / 1024d));
                        stateText.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_complete));
                    }
                }
            }

            // The progress bar and cancel button are visible only while progress is non-null.
            ViewUtils.setVisible(progressBar, (state != null));
            ViewUtils.setVisible(cancelButton, (state != null));

            // Set again on every bind so the button always acts on the route now shown, calling
            // notifyMapLoaded for it.
            cancelButton.setOnClickListener((v) -> networkStore.notifyMapLoaded(route));
        }
    }
}
