/*
 * Builds a TariffListAdapter for a tariff list and connects each tariff entry's selection to a
 * nested click handler. The handler keeps the activity and navigation target it was given and
 * forwards each selected link, with the selection text, to TariffLinks.dispatchTariffLink.
 */
package de.talnolor.tariff;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.app.MainConfig;

import app.core.ExternalLink;
import app.core.NavigationTarget;
import app.core.NavigationTarget;
import app.core.TariffLinks;
import app.core.TariffList;

public final class TariffAdapterFactory {

    public static TariffListAdapter createAdapter(FragmentActivity activity,
                                                  NavigationTarget ticketHandler,
                                                  TariffList tariffList,
                                                  MainConfig.TariffListMode mode) {

        TariffEntryClickHandler listener =
                new TariffEntryClickHandler(activity, ticketHandler);
        // The tariff list is also passed as the message source for the adapter's sections. Details
        // are off and no filter is set, so addSection adds no message lists and every tariff entry
        // is kept.
        return new TariffListAdapter(activity, tariffList,
                tariffList, false, null,
                listener, mode);
    }

    public static final class TariffEntryClickHandler
            implements TariffEntryView.TariffSelectionListener {

        public final Activity activity;
        public final NavigationTarget ticketHandler;

        /**
         * The handler stores the activity and target once; every later selection reuses them.
         */
        public TariffEntryClickHandler(FragmentActivity act, NavigationTarget ticketHandler) {
            this.activity = act;
            this.ticketHandler = ticketHandler;
        }

        @Override
        public final void onTariffSelected(ExternalLink link, String selection) {
            TariffLinks.dispatchTariffLink(activity, link, ticketHandler,
                    selection, 7, false);
        }
    }
}
