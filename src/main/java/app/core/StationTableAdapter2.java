/*
 * Feeds a RecyclerView station board from a LocationState: applyState picks a list builder from
 * the filtered flag and whether departures exist, takes its items, appends the one shared footer
 * and submits them through ListAdapter, whose ItemDiffCallback matches old and new rows. Each row
 * item reports a layout resource as its view type, onCreateViewHolder picks a holder class from
 * that layout, and each holder's bind checks the item type before reading it. The header, footer,
 * filtered and grouped flags and the observed load state are shared across methods, and footer
 * visibility is recomputed after each change. Holders that observe LiveData need the lifecycle
 * owner, which is held only weakly.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.location.stationtable.StationTableTickerKt;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class StationTableAdapter2 extends ListAdapter<LayoutProvider, StationTableAdapter2.BaseViewHolder> {
    /**
     * Weak, so the adapter does not keep the owner alive; holders that bind LiveData or grouped
     * entries do nothing once it has been collected.
     */
    public final WeakReference<LifecycleOwner> ownerRef;
    public final Context context;
    public final ItemClickCallback clickCallback;
    /**
     * One header and one footer instance serve the adapter's whole life and are reused in every
     * submitted list, which lets ItemDiffCallback match them across submissions.
     */
    public final StationBoardHeaderLayout locationHeader;
    public final StationBoardFooterViewModel footerState;
    /**
     * filtered selects between the filtered and plain list builders and also gates the footer;
     * grouped is passed to the builder whenever a list is built.
     */
    public boolean filtered = false;
    public boolean grouped = false;
    public LocationState state;
    /**
     * Null until applyState receives a state with trip sections; while it is null, setGrouped
     * leaves the list untouched.
     */
    public ItemListProvider contentBuilder;
    /**
     * Commit callback waiting for the next submitList; it is cleared right after being passed, so
     * it serves one submission only.
     */
    public Runnable pendingCommit;

    public StationTableAdapter2(final Context context, final LifecycleOwner owner,
            final boolean nextDayEnabled, final View.OnClickListener laterListener,
            final ItemClickCallback clickCallback) {
        // ListAdapter compares old and new lists with this callback on a background thread and
        // dispatches only the rows that changed.
        super(new ItemDiffCallback());
        this.ownerRef = new WeakReference<>(owner);
        this.context = context;
        this.clickCallback = clickCallback;
        this.locationHeader = new StationBoardHeaderLayout(context);
        this.footerState = new StationBoardFooterViewModel(context, laterListener, nextDayEnabled);

        Lifecycle lifecycle = owner.getLifecycle();
        // Called here, so the owner must be non-null at construction even though it is only held
        // weakly afterwards.
        StationTableTickerKt.bindToLifecycle(this, lifecycle);
    }

    @Override
    public LayoutProvider getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's getCount value is used as the view type, and onCreateViewHolder reads it back
        // as a layout resource id, so every item type must return one of the layouts handled
        // there.
        return getItemAt(position).getCount();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @LayoutRes int layout = viewType;

        View view = ViewInflater.inflateView(parent, layout, parent, false);
        BaseViewHolder holder;

        if (layout == R.layout.haf_view_stationtable_entry_ungrouped) {
            holder = new EntryViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_entry_grouped_view) {
            holder = new GroupedEntryViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_text) {
            holder = new TextViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_overview_date) {
            holder = new DateViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_header_message_view) {
            holder = new LocationHeaderViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_overview_footer) {
            holder = new FooterViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_multi_group_header) {
            holder = new MultiStationHeaderViewHolder(view);
        } else if (layout == R.layout.haf_view_stationtable_entry_group_header) {
            holder = new GroupHeaderViewHolder(view);
        } else {
            // Reached when an item reports a layout not in this chain; it fails at once instead of
            // binding the wrong holder.
            throw new IllegalStateException("Unknown view type for StationTableAdapter");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        LayoutProvider stateItem = getItemAt(position);
        // A fresh click listener is set on entry items on every bind, just before holder.bind
        // reads it back from the item, so the listener refers to the item now at this position.
        if (stateItem instanceof StationTableEntryItem) {
            StationTableEntryItem item = (StationTableEntryItem) stateItem;
            item.setClickListener(new ItemClickListener(item));
        } else if (stateItem instanceof StationTableEntryGroupedView2) {
            StationTableEntryGroupedView2 item = (StationTableEntryGroupedView2) stateItem;
            item.setClickListener(new GroupedItemClickListener(item));
        }
        holder.bind(stateItem);
    }

    public void updateFooterVisibility() {
        TripSectionList sectionList;
        if (state != null) {
            sectionList = state.tripSections;
        } else {
            sectionList = null;
        }
        // The footer needs a load state of exactly SUCCESS; with no LiveData set, or no value yet,
        // it stays hidden.
        boolean stateReady = stateLiveData != null && stateLiveData.getValue() != null && (stateLiveData.getValue() == LoadState.SUCCESS);
        // When filtered, the footer can show only if GROUPED_DEPARTURES_RESULT_SCROLLABLE is on
        // (the default passed is true).
        boolean responsePossible = !filtered || groupedResultScrollable;
        // With STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED on, the footer hides when there are no
        // trip sections, or when sections exist but departures are empty. Example: flag on, 2
        // sections, 0 departures gives true, so the footer stays hidden even after SUCCESS. state
        // is non-null whenever sectionList is, so state.departures can be read here.
        boolean groupedNoResponseAnyway =
                stationTableNoScrollOnEmpty && (sectionList == null || (state.departures.isEmpty() && sectionList.size() > 0));
        footerState.setFooterVisible(stateReady && responsePossible && !groupedNoResponseAnyway);
    }

    public void updateLocationState(LocationState state) {
        TripSectionList lsSec = state == null ? null : state.tripSections;
        // The header gets the new sections before the list is rebuilt, so the header row bound
        // afterwards reads the updated adapter.
        locationHeader.adapter.setSections(lsSec);
        applyState(state);
    }

    public void applyState(LocationState state) {
        this.state = state;
        footerState.setFooterContent(state != null ? state.tripSections : null);
        // Reset first: a null state or missing trip sections leaves no builder, and then the
        // current list is not replaced.
        this.contentBuilder = null;
        if (this.state != null && this.state.tripSections != null) {
            // Empty departures take precedence over the filter flag, so an empty result uses
            // NoFilterMatchList whether filtered or not.
            if (this.state.departures.isEmpty()) {
                this.contentBuilder = new NoFilterMatchList(context, this.state, footerState);
            } else if (filtered) {
                this.contentBuilder = new StationTableBuilder(context, this.state, locationHeader, footerState);
            } else {
                this.contentBuilder = new StationTableEntries(context, this.state, locationHeader, footerState);
            }
        }

        if (this.contentBuilder != null) {
            List<LayoutProvider> items = this.contentBuilder.getItems(grouped);
            // Removing before adding moves the footer to the end instead of duplicating it if the
            // builder already placed it once.
            items.remove(footerState);
            items.add(footerState);
            // submitList diffs against the current list; pendingCommit runs once that commit is
            // applied and is then dropped.
            submitList(items, pendingCommit);
            this.pendingCommit = null;
        }
        // Recomputed after every state change, because the footer rule depends on the state's
        // sections and departures.
        updateFooterVisibility();
        if (state != null) {
            // Each footer flag is taken from the state; a null state sets both to false.
            StationBoardFooterViewModel.setBooleanIfChanged(footerState.notOnDaySearch, state.notOnDay);
            StationBoardFooterViewModel.setBooleanIfChanged(footerState.realTimeRequested, state.rtRequested);
        } else {
            StationBoardFooterViewModel.setBooleanIfChanged(footerState.notOnDaySearch, false);
            StationBoardFooterViewModel.setBooleanIfChanged(footerState.realTimeRequested, false);
        }
    }

    /**
     * Sets whether the result is filtered and rebuilds the list if that changed.
     *
     * @param filtered       the new filter state
     * @param commitCallback passed to {@link #submitList} when the list is rebuilt
     */
    public void setFiltered(boolean filtered, Runnable commitCallback) {
        // Only a real change rebuilds the list; when the value is unchanged, commitCallback is
        // neither stored nor passed on.
        if (this.filtered != filtered) {
            this.filtered = filtered;
            pendingCommit = commitCallback;
            // apply state will create appropriate list for each state of search
            applyState(state);
        }
        // The footer's day-of-search flag and its visibility are updated on every call, whether or
        // not the value changed.
        StationBoardFooterViewModel.setBooleanIfChanged(footerState.dayOfSearchRequested, filtered);
        updateFooterVisibility();
    }

    public void setGrouped(boolean grouped) {
        // As in setFiltered, an unchanged value skips the rebuild.
        if (this.grouped != grouped) {
            this.grouped = grouped;

            if (this.contentBuilder != null) {
                // Reuses the existing builder and asks it for getSectionedItems rather than
                // getItems, so regrouping needs no new state; a callback left pending by
                // setFiltered when no builder existed is delivered here.
                List<LayoutProvider> list = this.contentBuilder.getSectionedItems(grouped);
                list.remove(footerState);
                list.add(footerState);
                submitList(list, pendingCommit);
                pendingCommit = null;
                // notifyDataSetChanged after submitList makes every visible row rebind, including
                // rows the diff would treat as unchanged.
                notifyDataSetChanged();
            }
        }
        // The footer's real-time note flag follows grouped on every call.
        StationBoardFooterViewModel.setBooleanIfChanged(footerState.realTimeNoteRequested, grouped);
    }

    private LifecycleOwner getLifecycleOwner() {
        return ownerRef.get();
    }

    public LiveData<LoadState> stateLiveData;
    /**
     * Any load state change, including to null, only recomputes footer visibility.
     */
    public final Observer<? super LoadState> stateObserver = loadState -> updateFooterVisibility();

    public void setStateLiveData(MutableLiveData<LoadState> stateLiveData) {
        // The observer is detached from the previous LiveData first, so at most one source drives
        // it.
        if (this.stateLiveData != null) {
            this.stateLiveData.removeObserver(stateObserver);
        }
        LifecycleOwner owner = ownerRef.get();
        // If the owner has already been collected, nothing new is observed and the field keeps its
        // previous LiveData.
        if (owner != null) {
            this.stateLiveData = stateLiveData;
            stateLiveData.observe(owner, stateObserver);
        }
    }

    public interface ItemClickCallback {
        void onItemClick(final ExtendedJourney departure);
    }

    /**
     * Holders bind a LayoutProvider and ignore items of any other type.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder implements Bindable<LayoutProvider> {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Shows a group header's title and icon, and marks the title as an accessibility heading so
     * screen readers can move between groups.
     */
    public static final class GroupHeaderViewHolder extends BaseViewHolder {
        public final TextView lineNameText;
        public final ImageView productIconView;

        public GroupHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            lineNameText = itemView.findViewById(R.id.text_line_name);
            productIconView = itemView.findViewById(R.id.image_product_icon);
        }

        @Override
        public void bind(LayoutProvider item) {
            if (item instanceof StationGroupHeader) {
                StationGroupHeader battery = (StationGroupHeader) item;
                ViewUtils.setText(lineNameText, battery.getTitle());
                // findViewById returns null if the layout lacks this id; the heading flag is set
                // only when the view exists.
                if (lineNameText != null) {
                    ViewCompat.setAccessibilityHeading(lineNameText, true);
                }
                ViewUtils.setImageDrawable(productIconView, battery.getIcon());
            }
        }
    }

    public static final class DateViewHolder extends BaseViewHolder {
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(LayoutProvider item) {
            // Needs the row root itself to be a TextView; the visible label and the spoken content
            // description come from separate fields.
            if (item instanceof StationTableDateItem && itemView instanceof TextView) {
                TextView view = (TextView) itemView;
                StationTableDateItem data = (StationTableDateItem) item;
                view.setText(data.dateLabel);
                itemView.setContentDescription(data.secondaryLabel);
            }
        }
    }

    /**
     * Inner rather than static, because binding resolves the platform color through the adapter's
     * context.
     */
    public final class EntryViewHolder extends BaseViewHolder {
        public final View dividerBottom;
        public final StopTimeView stopTimeView;
        public final ImageView productIconView;
        public final ProductSignetView lineNameView;
        public final CustomListView lowerMessageList;
        public final TextView directionText;
        public final TextView platformText;
        public final TextView anabstationText;
        public final View upperMessageDivider;
        public final CustomListView upperMessageList;

        public EntryViewHolder(@NonNull View itemView) {
            super(itemView);

            dividerBottom = itemView.findViewById(R.id.divider_bottom);
            stopTimeView = itemView.findViewById(R.id.text_stop_time);
            productIconView = itemView.findViewById(R.id.image_product_icon);
            lineNameView = itemView.findViewById(R.id.text_line_name);
            lowerMessageList = itemView.findViewById(R.id.rt_lower_message_list);
            directionText = itemView.findViewById(R.id.text_direction);
            platformText = itemView.findViewById(R.id.text_platform);
            anabstationText = itemView.findViewById(R.id.text_anabstation);
            upperMessageDivider = itemView.findViewById(R.id.rt_upper_message_list_divider);
            upperMessageList = itemView.findViewById(R.id.rt_upper_message_list);
        }

        @Override
        public void bind(LayoutProvider item) {
            if (item instanceof StationTableEntryItem) {
                StationTableEntryItem data = (StationTableEntryItem) item;
                // Clickability follows whether the item carries a listener, which onBindViewHolder
                // sets on every entry item before this runs.
                itemView.setClickable(data.hasClickListener());
                itemView.setContentDescription(data.getContent());
                itemView.setOnClickListener(data.getClickListener());

                ViewUtils.setVisible(dividerBottom, data.dividerVisible);


                stopTimeView.setMinWidth(data.getActiveLayout());
                stopTimeView.setUpdate(data.getStopTimeView());
                productIconView.setImageDrawable(data.getIcon());
                ViewUtils.setVisible(productIconView, data.hasIcon());

                lineNameView.setMinimumWidth(data.getBaseLayout());
                lineNameView.setProductAndVisibility(data.getEntry());
                ViewUtils.setVisible(lowerMessageList, data.hasArrivalIcon());
                lowerMessageList.setAdapter(data.getArrivalIconAdapter());
                directionText.setText(data.getContentText());

                ViewUtils.setTextAndVisible(platformText, data.getInfo(), data.hasInfo());
                // getPlatformColor must return a color resource id, since it is resolved through
                // ContextCompat.getColor; the color is set even when the platform text is hidden.
                platformText.setTextColor(ContextCompat.getColor(context, data.getPlatformColor()));

                // The stop name is shown only when the item is highlighted.
                ViewUtils.setTextAndVisible(anabstationText, data.getStopName(), data.isHighlighted());

                // The upper divider and the list share one visibility flag, so the divider never
                // shows without its list.
                ViewUtils.setVisible(upperMessageDivider, data.hasDepartureIcon());
                ViewUtils.setVisible(upperMessageList, data.hasDepartureIcon());
                upperMessageList.setAdapter(data.getDepartureIconAdapter());
            }
        }
    }

    public final class GroupedEntryViewHolder extends BaseViewHolder {
        public final View dividerBottom;
        public final StationTableEntryGroupedView stationEntryView;

        public GroupedEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);
            stationEntryView = itemView.findViewById(R.id.station_table_entry);
        }

        @Override
        public void bind(LayoutProvider item) {
            if (item instanceof StationTableEntryGroupedView2) {
                // Without a live owner the holder keeps what it showed before, divider included.
                LifecycleOwner owner = getLifecycleOwner();
                if (owner != null) {
                    StationTableEntryGroupedView2 data = (StationTableEntryGroupedView2) item;
                    // Skipped when the layout has no station_table_entry view, while the divider
                    // is still updated.
                    if (stationEntryView != null) {
                        stationEntryView.setClickable(data.hasClickListener());
                        stationEntryView.setViewModel(data.infoFormatter);
                        stationEntryView.setOnClickListener(data.getClickListener());
                    }
                    ViewUtils.setVisible(dividerBottom, data.dividerVisible);
                }
            }
        }
    }

    /**
     * Shows the header messages of the location.
     */
    public final class LocationHeaderViewHolder extends BaseViewHolder {

        public final CustomListView headerMessageList;

        public LocationHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerMessageList = itemView.findViewById(R.id.rt_location_header_message_list);
        }

        @Override
        public void bind(LayoutProvider item) {
            if (item instanceof StationBoardHeaderLayout) {
                headerMessageList.setAdapter(((StationBoardHeaderLayout) item).adapter);
                headerMessageList.setOnItemClickListener(new MessageDialogClickListener(context));
                JourneyListAdapter adapter = ((StationBoardHeaderLayout) item).adapter;
                boolean visible;
                if (adapter != null) {
                    int size;
                    // Reads the item count under the adapter's own monitor, the same lock
                    // ViewListAdapter.setSections holds while it swaps the provider and reloads.
                    synchronized (adapter) {
                        size = adapter.items.size();
                    }
                    // The list is hidden when the adapter is missing or holds zero items.
                    visible = size > 0;
                } else {
                    visible = false;
                }
                ViewUtils.setVisible(headerMessageList, visible);
            }
        }
    }

    public final class MultiStationHeaderViewHolder extends BaseViewHolder {

        public final TextView multiStationText;
        public final FavoriteAndDistanceView distanceView;
        /**
         * Removal actions for the observers added in the last bind; they are run and cleared at
         * the start of the next bind.
         */
        private final List<Runnable> unbinders = new ArrayList<>();

        private <T> void observeBound(LiveData<T> data, LifecycleOwner owner, Observer<T> observer) {
            // Each observer registered here gets a matching removal, so a recycled holder never
            // keeps observing the LiveData of an item it no longer shows.
            data.observe(owner, observer);
            unbinders.add(() -> data.removeObserver(observer));
        }

        public MultiStationHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            multiStationText = itemView.findViewById(R.id.text_multi_station);
            distanceView = itemView.findViewById(R.id.distance_multi_station);
        }

        @Override
        public void bind(LayoutProvider item) {
            // Runs before the type check, so binding any item, even one of another type, detaches
            // the previous item's observers.
            for (Runnable unbinder : unbinders) {
                unbinder.run();
            }
            unbinders.clear();
            if (item instanceof PointMapViewModel) {
                LifecycleOwner owner = getLifecycleOwner();
                // With no live owner nothing new is observed and the row keeps its previous
                // content, though its old observers are already gone.
                if (owner != null) {
                    PointMapViewModel point = (PointMapViewModel) item;
                    if (multiStationText != null) {
                        observeBound(point.getLocationTextLiveData(), owner, text -> multiStationText.setText(text));
                        ViewCompat.setAccessibilityHeading(multiStationText, true);
                    }
                    if (distanceView != null) {
                        distanceView.setShowDirection(true);
                        distanceView.setShowFavorite(false);
                        distanceView.setLocation(point.getLocation());
                        // Visibility follows the LiveData: TRUE shows the view, while false or
                        // null hides it as GONE.
                        observeBound(point.getButtonEnabledLiveData(), owner,
                                visible -> distanceView.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE));
                        // The observer is tied to the owner's lifecycle and removed when this holder is rebound.
                        observeBound(point.getPointLiveData(), owner, distanceView::setCurrentLocation);
                        distanceView.requestLayout();
                    }
                }
            }
        }
    }

    public static final class TextViewHolder extends BaseViewHolder {

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(LayoutProvider item) {
            // Needs the row root to be a TextView; other roots are left untouched.
            if (item instanceof TextItem && itemView instanceof TextView) {
                ViewUtils.setText((TextView) itemView, ((TextItem) item).text);
            }
        }
    }

    public final class FooterViewHolder extends BaseViewHolder {
        public final TextView laterButton;
        public final CustomListView lowerMessageList;
        public final TextView legendText;
        public final TextView noteText;

        public final View container;
        /**
         * Footer whose LiveData is already bound to this holder; it stops the same observers from
         * being registered again on every rebind.
         */
        private StationBoardFooterViewModel boundFooter;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            laterButton = itemView.findViewById(R.id.button_later);
            lowerMessageList = itemView.findViewById(R.id.rt_lower_message_list);
            legendText = itemView.findViewById(R.id.text_legend);
            noteText = itemView.findViewById(R.id.text_note);
        }

        @Override
        public void bind(LayoutProvider item) {
            LifecycleOwner owner = getLifecycleOwner();
            if (item instanceof StationBoardFooterViewModel && owner != null) {
                StationBoardFooterViewModel data = (StationBoardFooterViewModel) item;
                // LiveData bindings are made once per footer instance; since the adapter reuses
                // one footer, a holder normally makes them only on its first bind.
                if (data != boundFooter) {
                    boundFooter = data;
                    BindingUtils.bindVisibleOrGone(container, owner, data.getFooterVisibleLiveData());
                    // Each adapter emitted by the footer replaces the message list's adapter.
                    data.getFooterLiveData().observe(owner, lowerMessageList::setAdapter);
                    BindingUtils.bindVisibleOrGone(legendText, owner, data.getHasNoteLiveData());
                    BindingUtils.bindText(legendText, owner, data.getNoteLiveData());
                }
                // These plain view settings are refreshed on every bind, not only the first.
                laterButton.setText(data.getLaterLabel());
                laterButton.setOnClickListener(data::onFooterClick);
                lowerMessageList.setOnItemClickListener(data.getStationTableHelper());
                ViewUtils.setText(noteText, data.getNoteText());
            }
        }
    }

    public static final class ItemDiffCallback extends DiffUtil.ItemCallback<LayoutProvider> {
        @Override
        public boolean areItemsTheSame(@NonNull LayoutProvider oldItem, @NonNull LayoutProvider newItem) {
            // The adapter submits a single footer, so any two footers count as the same row, which
            // keeps it in place across updates.
            if (oldItem instanceof StationBoardFooterViewModel && newItem instanceof StationBoardFooterViewModel) {
                return true;
            } else if (oldItem instanceof StopTimeItem && newItem instanceof StopTimeItem) {
                // Each known type has its own identity key; for example, two StopTimeItem rows
                // with equal getStableId are the same row even if their contents differ, and
                // areContentsTheSame then decides whether to rebind.
                return ((StopTimeItem) oldItem).getStableId() == ((StopTimeItem) newItem).getStableId();
            } else if (oldItem instanceof StationTableDateItem && newItem instanceof StationTableDateItem) {
                return ((StationTableDateItem) oldItem).dateRange == ((StationTableDateItem) newItem).dateRange;
            } else if (oldItem instanceof StationGroupHeader && newItem instanceof StationGroupHeader) {
                return ((StationGroupHeader) oldItem).groupType == ((StationGroupHeader) newItem).groupType;
            } else if (oldItem instanceof PointMapViewModel && newItem instanceof PointMapViewModel) {
                // Objects.equals makes two null remote ids count as the same point.
                return Objects.equals(((PointMapViewModel) oldItem).getLocation().getRemoteId(),
                        ((PointMapViewModel) newItem).getLocation().getRemoteId());
            } else if (oldItem instanceof StationBoardHeaderLayout && newItem instanceof StationBoardHeaderLayout) {
                return ((StationBoardHeaderLayout) oldItem).adapter == ((StationBoardHeaderLayout) newItem).adapter;
            }

            // Rows of different types, or of any type not listed, are never the same, so DiffUtil
            // treats them as a removal plus an insertion.
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull LayoutProvider oldItem, @NonNull LayoutProvider newItem) {
            // Relies on each item's equals; without an override this is Object identity, so a
            // newly built item would always rebind.
            return Objects.equals(oldItem, newItem);
        }
    }

    /**
     * Both flags are read once, when the class is loaded; the second argument is the default
     * passed to MainConfig.
     */
    public static final boolean groupedResultScrollable = MainConfig.instance.getBoolean("GROUPED_DEPARTURES_RESULT_SCROLLABLE", true);
    public static final boolean stationTableNoScrollOnEmpty = MainConfig.instance.getBoolean("STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED", false);

    /**
     * Same lookup as getItem: both read ListAdapter's current list, so index must be from 0 to
     * getItemCount() - 1.
     */
    public LayoutProvider getItemAt(int index) {
        return super.getItem(index);
    }

    public final class ItemClickListener implements View.OnClickListener {

        public final StationTableEntryItem item;

        public ItemClickListener(StationTableEntryItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A null callback from the constructor turns clicks into no-ops.
            if (clickCallback != null) {
                // Reports the item captured when this listener was created; onBindViewHolder
                // creates a new one on every bind.
                clickCallback.onItemClick(item.getEntry());
            }
        }
    }

    public final class GroupedItemClickListener implements View.OnClickListener {

        public final StationTableEntryGroupedView2 item;

        public GroupedItemClickListener(StationTableEntryGroupedView2 item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                // Works like ItemClickListener, for grouped entries.
                clickCallback.onItemClick(item.getEntry());
            }
        }
    }

}
