/*
 * Splits the view model's connection groups between a grid of toggles and, when they don't all
 * fit, an extra list, and keeps the selection highlight in both in step. The constructor sizes the
 * grid from resource limits; ToggleAdapter shows the first primaryCount groups plus an expand
 * button, GroupListAdapter the rest, each mapping its positions to selection indices through an
 * offset. A click reaches onGroupSelected through the listener that updateSelection installs,
 * while a selection pushed by the view model reaches onSelectionChanged; both store the id in the
 * preferences, rebind the old and new items and collapse the overflow.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionGroupItemView;

import java.util.HashMap;
import java.util.List;

/**
 * Controller class for (Toggle-)ViewHolder.
 */
public final class ConnectionGroupController {

    /**
     * Returns the position of the first selection whose bit is set in the group's selection mask,
     * or -1 if there is none. Example: mask 5 (binary 101) with selection bit indices [2, 0] gives
     * 0, since (5 >> 2) & 1 is 1.
     */
    public static int getSelectionIndex(ConnectionGroupConfiguration group) {
        int bitMask = group.getSelectionMask();
        List<SelectionGroupConfiguration> selectionGroups = TalnolorServerInfoRepository.INSTANCE.getConnectionGroupConfigurations().getSelections();
        for (int i = 0; i < selectionGroups.size(); i++) {
            if (((bitMask >> selectionGroups.get(i).getBitIndex()) & 1) == 1) return i;
        }
        return -1;
    }

    /**
     * Shared by both adapters: adapter position p shows the group at selection index p + offset,
     * over a fixed count of positions.
     */
    public static abstract class BaseGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public OverviewViewModel viewModel;
        public LifecycleOwner lifecycleOwner;


        public static final class GroupViewHolder extends RecyclerView.ViewHolder {
            public ConnectionGroupItemView groupView;

            public GroupViewHolder(ConnectionGroupItemView itemView) {
                super(itemView);
                this.groupView = itemView;
            }
        }

        public final Context context;
        public final int count;
        public final int offset;
        public AppPreferences settings;



        public GroupSelectListener selectListener;

        /**
         * Latest metrics per group id, filled by observeMetrics and read on each bind.
         */
        public final HashMap<String, GroupMetrics> metricsMap = new HashMap<String, GroupMetrics>();

        public BaseGroupAdapter(Context context, int offset, int count, OverviewViewModel vm, LifecycleOwner lifecycleOwner) {
            this.context = context;
            this.count = count;
            this.offset = offset;
            this.settings = AppPreferences.getInstance();
            this.viewModel = vm;
            this.lifecycleOwner = lifecycleOwner;

        }


        /**
         * True when a selection index belongs to this adapter; with offset 7 and count 3 it
         * accepts 7 to 9 and rejects -1.
         */
        public final boolean isInRange(int value) {
            return value >= offset && value < offset + count;
        }

        /**
         * Rebinds only the item of the given group, and only if this adapter shows it; a null or
         * unknown id maps to -1 and does nothing. Callers pass both the old and the new id so that
         * both items redraw.
         */
        public final void updateSelectionHighlight(String groupId) {
            ConnectionGroupConfiguration selectedGroup = groupId != null ? OverviewViewModel.findGroupConfiguration(groupId) : null;
            int selectedIndex = selectedGroup != null ? getSelectionIndex(selectedGroup) : -1;

            if (isInRange(selectedIndex)) notifyItemChanged(selectedIndex - offset);
        }



        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public synchronized void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Other view types, such as the expand button, are bound by the subclass.
            if (holder.getItemViewType() != 1) return;
            int selectionIndex = position + offset;
            ConnectionGroupConfiguration group = getGroupAt(selectionIndex);

            // No group carries this selection's bit, so the item is left unbound.
            if (group == null) return;

            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // The listener is read at click time, so one installed later by updateSelection still
            // takes effect on views that are already bound.
            groupHolder.groupView.setOnClickListener(view -> {
                view.setSelected(true);
                GroupSelectListener listener = selectListener;
                if (listener != null) listener.onSelect(group);
            });
            // The index is valid here because getGroupAt returns a group only for indices inside
            // the selection list.
            groupHolder.groupView.setSelectionGroup(TalnolorServerInfoRepository.INSTANCE.getConnectionGroupConfigurations().getSelections().get(selectionIndex));

            groupHolder.groupView.setMetrics(metricsMap.get(group.getId()));

            // The highlight comes from the stored preference, so the preference has to be updated
            // before notifyItemChanged triggers this bind.
            groupHolder.groupView.setSelected(group.getId().equals(settings.getSelectedGroupId()));

            groupHolder.groupView.update();
        }


        /**
         * Starts following the group's metrics only in the adapter that shows it; each update
         * stores the metrics and rebinds that single item, for as long as the LiveData observer
         * stays bound to lifecycleOwner.
         */
        public final void observeMetrics(String groupId) {
            ConnectionGroupConfiguration group = OverviewViewModel.findGroupConfiguration(groupId);
            if (group == null) return;

            int selectionIndex = getSelectionIndex(group);
            if (!isInRange(selectionIndex)) return;


            viewModel.getGroupMetricsLiveData(groupId).observe(lifecycleOwner, metrics -> {
                metricsMap.put(group.getId(), metrics);
                notifyItemChanged(selectionIndex - offset);
            });
        }
    }

    /**
     * Lists the overflow groups; every position is a group item of view type 1.
     */
    public static final class GroupListAdapter extends BaseGroupAdapter {
        public GroupListAdapter(Context context, int offset, int count, OverviewViewModel vm, LifecycleOwner lifecycleOwner) {
            super(context, offset, count, vm, lifecycleOwner);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View groupView = inflater.inflate(R.layout.haf_connection_group_list_item_view, parent, false);
            return new GroupViewHolder((ConnectionGroupItemView) groupView);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * Grid of the first count groups, starting at selection index 0, plus a trailing expand button
     * when hasOverflow is set.
     */
    public static final class ToggleAdapter extends BaseGroupAdapter {
        public boolean expanded = false;
        public final boolean iconOverText;
        public ExpandListener expandListener;
        public final boolean hasOverflow;

        public static final class ToggleViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView expandIcon;

            public ToggleViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.expandIcon = itemView.findViewById(R.id.image_connection_group_more_button);
            }
        }

        public ToggleAdapter(Context context, int count, boolean hasOverflow, OverviewViewModel vm, LifecycleOwner lifecycleOwner) {
            super(context, 0, count, vm, lifecycleOwner);
            this.hasOverflow = hasOverflow;
            this.iconOverText = context.getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
        }

        @Override
        public int getItemCount() {
            // Example: count 7 with overflow gives 8 positions, the last one (7) being the expand
            // button of view type 2.
            return hasOverflow ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position) {
            return (hasOverflow && position >= count) ? 2 : 1;
        }

        @Override
        public synchronized void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                super.onBindViewHolder(holder, position);
            } else if (holder.getItemViewType() == 2) {
                ToggleViewHolder toggleHolder = (ToggleViewHolder) holder;
                toggleHolder.expandIcon.setImageResource(expanded ? R.drawable.haf_cl_collapse_selector : R.drawable.haf_cl_expand_selector);

                ConnectionGroupConfiguration selectedGroup = OverviewViewModel.findGroupConfiguration(settings.getSelectedGroupId());
                int selectedIndex = selectedGroup != null ? getSelectionIndex(selectedGroup) : -1;

                // The button is highlighted while the list is expanded, or when the selected group
                // is not one of the toggles because it sits in the overflow list or nothing is
                // selected.
                boolean isSelected = !isInRange(selectedIndex) || expanded;
                toggleHolder.rootView.setSelected(isSelected);

                // Clicking flips expanded, rebinds the button (always the last position) to swap
                // its icon, tells the expand listener, and tracks only the opening.
                toggleHolder.rootView.setOnClickListener(view -> {
                    expanded = !expanded;
                    notifyItemChanged(getItemCount() - 1);

                    ExpandListener listener = expandListener;
                    if (listener != null) listener.onExpandChanged(expanded);

                    if (expanded) {
                        Webbug.trackEvent("tripplanner-overview-cluster-more-opened");
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                LayoutInflater inflater = LayoutInflater.from(context);
                ConnectionGroupItemView groupView = (ConnectionGroupItemView) inflater.inflate(R.layout.haf_connection_group_toggle_view, parent, false);
                // Orientation 1 or 0 is chosen by the resource flag for placing the icon above the
                // text.
                groupView.setOrientation(this.iconOverText ? 1 : 0);
                return new GroupViewHolder(groupView);
            } else {
                View more = LayoutInflater.from(context).inflate(R.layout.haf_connection_group_expand_button, parent, false);
                return new ToggleViewHolder(more);
            }
        }


    }

    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    /**
     * Handles selections pushed by the view model's LiveData. A null event is ignored, and nothing
     * happens when the id matches the stored one; otherwise it does what onGroupSelected does,
     * except calling back into the view model.
     */
    private void onSelectionChanged(SelectionEvent select) {
        if (select != null) {
            String groupId = select.groupId;
            String oldId = settings.selectedGroupId;

            if (!groupId.equals(oldId)) {
                settings.setSelectedGroupId(groupId);
                ToggleAdapter toggleAdapter = getToggleAdapter();
                toggleAdapter.updateSelectionHighlight(oldId);
                toggleAdapter.updateSelectionHighlight(groupId);

                if (toggleAdapter.hasOverflow) {
                    toggleAdapter.expanded = false;
                    toggleAdapter.notifyItemChanged(toggleAdapter.getItemCount() - 1);
                    if (toggleAdapter.expandListener != null) {
                        toggleAdapter.expandListener.onExpandChanged(false);
                    }
                }
                // The list adapter exists only when some groups overflow.
                if (getGroupAdapter() != null) {
                    GroupListAdapter groupListAdapter = getGroupAdapter();
                    groupListAdapter.updateSelectionHighlight(oldId);
                    groupListAdapter.updateSelectionHighlight(groupId);
                }
            }
        }
    }


    /**
     * Handles a click on a group item. The preference is written first so that the rebinds
     * triggered next read the new id. The view model call and the tracking event happen even when
     * the same group is clicked again.
     */
    private void onGroupSelected(ConnectionGroupConfiguration group) {
        String newId = group.getId();
        String oldId = settings.selectedGroupId;

        if (!newId.equals(oldId)) {
            settings.setSelectedGroupId(newId);
            ToggleAdapter toggleAdapter = this.getToggleAdapter();
            toggleAdapter.updateSelectionHighlight(oldId);
            toggleAdapter.updateSelectionHighlight(newId);

            // Collapse overflow when new element is selected.
            if (toggleAdapter.hasOverflow) {
                toggleAdapter.expanded = false;
                toggleAdapter.notifyItemChanged(toggleAdapter.getItemCount() - 1);
                if (toggleAdapter.expandListener != null)
                    toggleAdapter.expandListener.onExpandChanged(false);
            }

            if (this.getGroupAdapter() != null) {
                GroupListAdapter groupListAdapter = this.getGroupAdapter();
                groupListAdapter.updateSelectionHighlight(oldId);
                groupListAdapter.updateSelectionHighlight(newId);
            }

        }
        viewModel.selectGroup(group.getId());
        // The tracked type is the id lower-cased with underscores turned into hyphens, e.g.
        // "TRAIN_ONLY" becomes "train-only".
        Webbug.trackEvent("tripplanner-overview-cluster-pressed", new Webbug.Attribute("type", group.getId().toLowerCase().replaceAll("_", "-")));
    }

    /**
     * Goes through getToggleAdapter, which creates the adapter if needed, so this works before the
     * adapter is first requested.
     */
    public final void setExpandListener(ExpandListener l) {
        this.getToggleAdapter().expandListener = l;
    }

    public interface GroupSelectListener {
        void onSelect(ConnectionGroupConfiguration groupConfiguration);
    }

    /**
     * Finds the group for a selection index: builds a one-bit mask from the selection's bit index
     * and returns the first group whose mask contains it, or null for an index out of range or no
     * match. Example: bit index 3 gives mask 8, matched by a group mask of 12.
     */
    public static ConnectionGroupConfiguration getGroupAt(int index) {
        ConnectionGroupConfigurations configurations = TalnolorServerInfoRepository.INSTANCE.getConnectionGroupConfigurations();
        if (index < 0 || index >= configurations.getSelections().size()) return null;
        int bitMask = 1 << configurations.getSelections().get(index).getBitIndex();
        for (ConnectionGroupConfiguration group : configurations.getGroups()) {
            if ((group.getSelectionMask() & bitMask) == bitMask)
                return group;
        }

        return null;
    }

    /**
     * Wires the adapters for a selected group: starts its metrics observation in whichever adapter
     * holds it and installs onGroupSelected as the click listener on both. Until this runs, clicks
     * only mark the view selected.
     */
    public final synchronized void updateSelection(String groupId) {
        this.getToggleAdapter().observeMetrics(groupId);
        if (this.getGroupAdapter() != null) this.getGroupAdapter().observeMetrics(groupId);

        GroupSelectListener listener = this::onGroupSelected;
        this.getToggleAdapter().selectListener = listener;
        if (this.getGroupAdapter() != null) this.getGroupAdapter().selectListener = listener;
    }

    /**
     * Closes the overflow list and notifies the expand listener; without overflow it does nothing.
     */
    public final void collapse() {
        ToggleAdapter toggleAdapter = getToggleAdapter();
        if (toggleAdapter.hasOverflow) {
            toggleAdapter.expanded = false;
            toggleAdapter.notifyItemChanged(toggleAdapter.getItemCount() - 1);
            if (toggleAdapter.expandListener != null)
                toggleAdapter.expandListener.onExpandChanged(false);
        }
    }

    /**
     * Number of grid columns: the group count, capped by the resource maximum.
     */
    public final int columnCount;
    /**
     * Groups shown as toggles; overflowCount is the remainder shown in the list.
     */
    public final int primaryCount;
    public final int overflowCount;
    public final Context context;
    public ToggleAdapter toggleAdapter;
    public GroupListAdapter groupAdapter;

    public final int getColumnCount() {
        return columnCount;
    }

    public final AppPreferences settings;

    public final OverviewViewModel viewModel;
    public final LifecycleOwner lifecycleOwner;

    /**
     * Created lazily from primaryCount, with an expand button exactly when overflowCount is
     * positive.
     */
    public final ToggleAdapter getToggleAdapter() {
        if (toggleAdapter == null)
            toggleAdapter = new ToggleAdapter(context, primaryCount, overflowCount > 0, viewModel, lifecycleOwner);
        return toggleAdapter;
    }

    /**
     * Returns null when no group overflows.
     */
    public final GroupListAdapter getGroupAdapter() {
        if (groupAdapter == null && overflowCount > 0) {
            groupAdapter = new GroupListAdapter(context, primaryCount, overflowCount, viewModel, lifecycleOwner);
        }
        return groupAdapter;
    }


    public ConnectionGroupController(Context context, OverviewViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.settings = AppPreferences.getInstance();
        // The stored selection is restored before any adapter reads it during binding.
        this.settings.restoreSelectedGroup();
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;

        int actualCount = viewModel.getGroupList().size();
        int maxColumnCount = context.getResources().getInteger(R.integer.haf_connection_toggle_max_column_count);
        int rowCount = context.getResources().getInteger(R.integer.haf_connection_toggle_max_row_count);
        // Example: 10 groups, at most 4 columns and 2 rows give maxCount 8, 4 columns, 7 toggles
        // plus the expand button, and 3 groups in the list starting at selection index 7. With
        // rowCount 0 there is never overflow and all groups become toggles.
        int maxCount = rowCount * maxColumnCount;
        this.columnCount = Math.min(actualCount, maxColumnCount);
        boolean overflow = rowCount > 0 && actualCount > maxCount;
        // One toggle slot is taken by the expand button when the groups overflow.
        this.primaryCount = overflow ? maxCount - 1 : actualCount;
        this.overflowCount = overflow ? actualCount - primaryCount : 0;

        // Observed for the lifetime of lifecycleOwner; each emission goes to onSelectionChanged.
        this.viewModel.getSelectedGroupLiveData().observe(lifecycleOwner, this::onSelectionChanged);
    }

}
