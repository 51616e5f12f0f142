package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list rows for the sections of a connection; subclasses add the rows of one section.
 */
public abstract class ListItemBuilder<T> {

    public final Context context;
    public final Connection connection;
    public final List<T> items = new ArrayList<>();

    public ListItemBuilder(Context context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    /** The section at this index, null outside the connection. */
    public JourneyStopItem getItem(int index) {
        return index >= 0 && index < connection.getSectionCount() ? connection.getSection(index) : null;
    }

    public abstract void addItems(int index);

    /** The rows of all sections, in section order. */
    public List<T> build() {
        items.clear();
        for (int i = 0; i < connection.getSectionCount(); i++) {
            addItems(i);
        }
        return items;
    }
}
