/*
 * Adapts a list of NetworkMap items to a CustomListView by inflating one location-map row per
 * position and showing the item's description as its title. The adapter holds the list it was
 * given rather than a copy, so later changes to that list show up through getCount and
 * createViewAt.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public final class CustomListAdapter2 extends CustomListAdapter {

    public final Context context;

    public List<NetworkMap> items;

    public CustomListAdapter2(Context context, ArrayList<NetworkMap> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public final View createView(CustomListView parent) {
        return null;
    }

    @Override
    public final View createViewAt(CustomListView parent, int position) {
        final View view;

        // A new row is inflated on every call and no view is reused; attachToRoot is false, so the
        // parent's layout params apply without the row being added to it here.
        view = LayoutInflater.from(context).inflate(R.layout.haf_view_location_map, parent, false);

        TextView titleText = view.findViewById(R.id.text_network_title);
        titleText.setText(items.get(position).getDescription());

        return view;
    }

    @Override
    public final int getCount() {
        return items.size();
    }
}
