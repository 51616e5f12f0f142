/*
 * Home screen module that builds a list of ticket links from two parallel string resource arrays:
 * display names and descriptors. Each name becomes a clickable row, with a one-pixel divider
 * between rows. A click records the press, then sends its descriptor to the first supported
 * ticketing system. Ticketing system 2 is checked before 3. For system 2, an empty or null
 * descriptor opens the general tariff screen, and any other descriptor opens that specific tariff.
 * For system 3, only an empty or null descriptor opens the tickets screen; other descriptors do
 * nothing.
 */
package de.talnolor.home.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.ticketing.TicketEosConnector;

import app.core.TariffPlugin;
import app.core.TicketingHelper;

public class HomeModuleTicketLinkListView extends HomeModuleView {
    public Activity activity;

    public HomeModuleTicketLinkListView(FragmentActivity context, int mode) {
        super(context);
        initView();
    }

    private void onTicketLinkClick(int id, String[] descriptors, View v) {
        trackPressed();
        // Descriptors are matched to rows by index, so the descriptor array must have at least as
        // many entries as the names array.
        String descriptor = descriptors[id];
        if (TicketingHelper.isSystemSupported(2)) {
            TariffPlugin tariffPlugin = TicketingHelper.createTicketingConnector(TariffPlugin.class);
            if (tariffPlugin != null) {
                if (descriptor == null || descriptor.equals("")) {
                    tariffPlugin.showTariffScreen();
                } else {
                    tariffPlugin.showTariff(descriptor);
                }
            }
        } else if (TicketingHelper.isSystemSupported(3)) {
            TicketEosConnector ticketEosPlugin = TicketingHelper.createTicketingConnector(TicketEosConnector.class);
            if (ticketEosPlugin != null) {
                if (descriptor == null || descriptor.equals("")) {
                    // Passes the activity field, which this class does not assign itself.
                    ticketEosPlugin.showTicketsScreen(activity, 0);
                }
            }
        }
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_ticketlink_list);
        ViewGroup targets = contentView.findViewById(R.id.home_module_ticketlink_list);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A single params object, one pixel high and full width, is shared by every divider.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

        String[] targetNames = getContext().getResources().getStringArray(R.array.haf_ticketlink_items);
        String[] descriptors = getContext().getResources().getStringArray(R.array.haf_ticketlink_descriptors);
        for (int i = 0; i < targetNames.length; i++) {
            // A divider goes before every row except the first: three rows give two dividers.
            if (i > 0) {
                View separator = new View(getContext());
                separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.haf_divider));
                targets.addView(separator, separatorParams);
            }

            TextView targetView = (TextView) inflater.inflate(R.layout.haf_view_ticketlink_item, targets, false);
            targetView.setText(targetNames[i]);
            // Copies the loop index into a local the click lambda can capture.
            int id = i;
            targetView.setOnClickListener(v -> onTicketLinkClick(id, descriptors, v));
            targets.addView(targetView);
        }
    }
}
