/*
 * Shows a vertical list of clickable text rows for picking an event category. The first row stands
 * for all events, and each further row stands for one stored group. Every change to the groups or
 * to the filter rebuilds all rows through showGroups. That method marks as selected the row whose
 * id equals the filter, or the all-events row while the filter is null or empty. A click stores
 * the row's id as the filter and redraws. It then gives the id to the filter listener and the
 * row's name to the category listener, followed by selection done.
 */
package de.talnolor.events;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.utils.EventResourceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Category picker of the event overview: one row for all events and one per event group.
 */
public class EventFilterBar extends LinearLayout {

    /** Told the name of the chosen category, then that the picker can close. */
    public interface CategorySelectListener {
        void onCategorySelected(String name);

        void onSelectionDone();
    }

    /** Told the chosen group id ("" for all events). */
    public interface OnFilterChangeListener {
        void onFilterChange(String filter);
    }

    /**
     * Kept as an own copy, so later changes to the collection passed in do not alter the rows.
     */
    private final List<EventGroup> groups = new ArrayList<>();
    /**
     * null or "" both mean all events.
     */
    private String filter;
    private CategorySelectListener categoryListener;
    private OnFilterChangeListener filterListener;

    public EventFilterBar(Context context) {
        this(context, null);
    }

    public EventFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Builds the all-events row at once, before any groups arrive.
        showGroups();
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        filterListener = listener;
    }

    public void setCategorySelectListener(CategorySelectListener listener) {
        categoryListener = listener;
    }

    public void setCategoryFilter(String filter) {
        this.filter = filter;
        showGroups();
    }

    /**
     * null is treated like an empty collection and leaves only the all-events row.
     */
    public void setEventGroups(Collection<EventGroup> eventGroups) {
        groups.clear();
        if (eventGroups != null) {
            groups.addAll(eventGroups);
        }
        showGroups();
    }

    /** Name of the chosen group, or null while all events are shown. */
    public String getActiveFilterText() {
        for (EventGroup group : groups) {
            // For example, filter "B" with groups A and B returns B's name. A null or empty
            // filter, or an id matching no group, gives null.
            if (!TextUtils.isEmpty(filter) && filter.equals(group.getId())) {
                return group.getName();
            }
        }
        return null;
    }

    private void showGroups() {
        // Clearing first keeps each rebuild from stacking rows on the old ones.
        removeAllViews();
        addRow(null, getContext().getString(R.string.haf_events_filter_all));
        for (EventGroup group : groups) {
            addRow(group, group.getName());
        }
    }

    private void addRow(EventGroup group, String name) {
        TextView row = new TextView(getContext());
        // The all-events row carries id "", which the click stores as the filter.
        String id = group != null ? group.getId() : "";
        int padding = getResources().getDimensionPixelSize(R.dimen.haf_padding_content);
        row.setPadding(padding, padding, padding, padding);
        row.setText(name);
        row.setCompoundDrawablesWithIntrinsicBounds(EventResourceProvider.getFilterIcon(getContext(), group), null, null, null);
        // With filter "B", only the row with id "B" is selected. With an empty filter, only the
        // row with no group is selected.
        row.setSelected(TextUtils.isEmpty(filter) ? group == null : filter.equals(id));
        row.setOnClickListener(v -> {
            // The filter is set before redrawing so the clicked category appears selected. The
            // listeners run only after that redraw.
            filter = id;
            showGroups();
            if (filterListener != null) {
                filterListener.onFilterChange(id);
            }
            if (categoryListener != null) {
                categoryListener.onCategorySelected(name);
                categoryListener.onSelectionDone();
            }
        });
        addView(row);
    }
}
