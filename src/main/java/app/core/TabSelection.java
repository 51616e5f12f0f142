package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public final class TabSelection implements Parcelable {

    public final EventType current;
    public EventType[] selected;

    public TabSelection() {
        // Null tabs keeps every configured tab; INFO is the preferred current tab.
        this(null, EventType.INFO);
    }

    public TabSelection(EventType[] tabs, EventType current) {

        // Must run before the check below, which reads selected.
        loadTabs(tabs);

        // validate current tab
        boolean currentFound = false;
        for (EventType entry : selected) {
            if (current == entry) {
                currentFound = true;
                break;
            }
        }
        // An unknown current falls back to the first tab, so at least one tab must be selected.
        this.current = currentFound ? current : selected[0];
    }

    public TabSelection(Parcel in) {

        // Same order as writeToParcel: current, count, then each tab by enum name.
        current = EventType.valueOf(in.readString());

        int count = in.readInt();
        selected = new EventType[count];
        for (int i = 0; i < count; i++) {
            selected[i] = EventType.valueOf(in.readString());
        }
    }

    public final void loadTabs(EventType[] tabs) {

        ArrayList<EventType> list = new ArrayList<>();
        // Configuration order decides tab order; tabs only filters, and binarySearch needs it
        // sorted in enum order.
        for (String tab : AppConfig.instance3.getStringArray("STATION_TABLE_TABS", "")) {
            EventType tabEvent = EventType.fromValue(tab);
            if (tabs == null || Arrays.binarySearch(tabs, tabEvent) >= 0) {
                list.add(tabEvent);
            }
        }
        selected = list.toArray(new EventType[list.size()]);
    }

    public final EventType getCurrent() {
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
        for (EventType entry : selected) {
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
