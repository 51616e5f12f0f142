/*
 * Works out which station-table tabs to show and which one is active, and carries that pair across
 * a Parcel. The tab order comes from the STATION_TABLE_TABS configuration, optionally narrowed to
 * a caller-supplied set. If the requested current tab is not among the remaining tabs, the first
 * one is used instead. writeToParcel and the Parcel constructor must stay in step: first the
 * current name, then the count, then each tab name.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public final class TabSelection implements Parcelable {

    public final EventType2 current;
    public EventType2[] selected;

    public TabSelection() {
        this(null, EventType2.INFO);
    }

    public TabSelection(EventType2[] tabs, EventType2 current) {

        loadTabs(tabs);

        // validate current tab
        boolean currentFound = false;
        for (EventType2 entry : selected) {
            if (current == entry) {
                currentFound = true;
                break;
            }
        }
        // The fallback to selected[0] requires at least one configured tab to survive loadTabs.
        this.current = currentFound ? current : selected[0];
    }

    public TabSelection(Parcel in) {

        // Tabs travel as enum names, not ordinals; valueOf throws if a written name no longer
        // exists.
        current = EventType2.valueOf(in.readString());

        int count = in.readInt();
        selected = new EventType2[count];
        for (int i = 0; i < count; i++) {
            selected[i] = EventType2.valueOf(in.readString());
        }
    }

    public final void loadTabs(EventType2[] tabs) {

        ArrayList<EventType2> list = new ArrayList<>();
        for (String tab : AppConfig.instance.getStringArray("STATION_TABLE_TABS", "")) {
            EventType2 tabEvent = EventType2.fromValue(tab);
            // binarySearch expects tabs to be sorted in enum declaration order. A null filter
            // keeps every configured tab, in configuration order.
            if (tabs == null || Arrays.binarySearch(tabs, tabEvent) >= 0) {
                list.add(tabEvent);
            }
        }
        selected = list.toArray(new EventType2[list.size()]);
    }

    public final EventType2 getCurrent() {
        return current;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(current.name());

        dest.writeInt(selected.length);
        for (EventType2 entry : selected) {
            dest.writeString(entry.name());
        }
    }

    public static final Creator<TabSelection> CREATOR = new Creator<TabSelection>() {

        @Override
        public TabSelection createFromParcel(Parcel source) {
            return new TabSelection(source);
        }

        @Override
        public TabSelection[] newArray(int size) {
            return new TabSelection[size];
        }
    };
}
