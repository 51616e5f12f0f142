package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.tariff.WebviewTariffEntryView;
import de.talnolor.ticketing.Ticket;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the RecyclerView of the ticket overview screen.
 */
public final class TicketAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    public final TicketListViewModel ticketStore;
    public final NavigationTarget actionHandler;

    /**
     * ViewHolder for a WebviewTariffEntryView and its expired label.
     */
    public final class TicketViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public final WebviewTariffEntryView webView;
        public final TextView expiredLabel;

        public TicketViewHolder(View view) {
            super(view);

            webView = view.findViewById(R.id.tariffentry_webview);
            expiredLabel = view.findViewById(R.id.text_webview_tariff_expired);

            // The long-press delete menu is offered only for local storage.
            if (ticketStore.isLocalStorage()) {
                webView.setOnLongClickListener(this);
            }
            webView.setOnClickListener(this);
        }

        /**
         * Shows a PopupMenu, triggered by a long press event fired on one of the overview WebviewTariffEntryViews.
         */
        public void showMenu() {
            PopupMenu menu = new PopupMenu(getActivity(TicketAdapter.this), webView);
            menu.getMenuInflater().inflate(R.menu.haf_ticketweb_overview_item_menu, menu.getMenu());

            // The menu is shown only when the inflated menu has visible items.
            if (menu.getMenu().hasVisibleItems()) {
                menu.setOnMenuItemClickListener(item -> {
                    int id = item.getItemId();
                    if (id == R.id.ticketweb_menu_del_ticket_button) {
                        deleteTicket();
                        return true;
                    } else {
                        return false;
                    }
                });
                menu.show();
            }
        }

        /**
         * Deletes the ticket at this position after the user confirmation.
         */
        public void deleteTicket() {
            // The ticket is read before the dialog opens, so the ticket removed on confirmation
            // is the one the user picked.
            final Ticket t = tickets.get(getLayoutPosition());
            StateChangeListener2 listener = (success, state) -> {
                if (success) {
                    ticketStore.removeTicket(t);
                }
            };

            ConfirmDialog cDialog = new ConfirmDialog(activity, listener, R.string.haf_ticket_remove_confirm);
            cDialog.show();
        }

        /**
         * Gets one of the overview WebviewTariffEntryViews clicked.
         * Depending on the current status of the ViewHolders ticket element
         * a click may:
         *  - open the ticket,
         *  - open the error page or
         *  - be ignored
         *
         * @param view The view thats clicked.
         */
        @Override
        public void onClick(View view) {
            final int pos = getLayoutPosition();
            Ticket t = tickets.get(pos);

            // Expired tickets ignore clicks before their status is checked.
            if (t.isExpired()) {
                return;
            }

            switch (t.getStatus()) {
                case LOADING:
                    return;
                case FAILED:
                    if (t.getErrorURL() != null) {
                        String status = String.valueOf(t.getHttpStatus());
                        // Every occurrence of the configured placeholder in the error URL is
                        // replaced with the HTTP status.
                        String errorTicPlaceHolder = AppConfig.getInstance().getStringWithDefault("TICKETING_WEB_ERROR_STATUS", "");
                        String errorUrl = errorTicPlaceHolder.isEmpty() ? t.getErrorURL() : t.getErrorURL().replace(errorTicPlaceHolder, status
                        );
                        TicketWebFragment3 fragment = TicketWebFragment3.newInstance(errorUrl, "", "", null, null, false);
                        actionHandler.showViewWithRoute(fragment, null, 7);
                    }
                    break;
                // Any other status opens the ticket.
                default:
                    ModuleInitializer.showTicket(activity, t);
                    break;
            }
        }

        /**
         * Gets a long click event fired on one of the ViewHolders views.
         * Used for the WebviewTariffEntryView to show a PopupMenu.
         *
         * @param view The view the click is fired on.
         * @return true to indicate the ViewHolder consumed the touch event, false to ignore the event.
         */
        @Override
        public boolean onLongClick(View view) {
            showMenu();
            return true;
        }
    }

    public static Activity getActivity(TicketAdapter adapter) {
        return adapter.activity;
    }

    public static TicketListViewModel getTicketStore(TicketAdapter adapter) {
        return adapter.ticketStore;
    }

    public List<Ticket> tickets;

    public TicketAdapter(FragmentActivity context, ScreenNavigator2 actionHandler, TicketListViewModel ticketStore) {
        activity = context;
        this.actionHandler = actionHandler;
        this.ticketStore = ticketStore;
        // Starts as an immutable empty list, so the count is 0 until a list is assigned.
        tickets = Collections.emptyList();
        // Stable ids come from getItemId, so it must return the same value for a ticket across
        // list updates.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = activity;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        return new TicketViewHolder(inflater.inflate(R.layout.haf_view_webtariff_entry, parent, false));
    }

    /**
     * Updates a ViewHolder with the ticket data from the ticket list by position.
     * @param holder The ViewHolder to update.
     * @param position The position of the ticket in the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TicketViewHolder vh = (TicketViewHolder) holder;

        if (tickets != null && tickets.size() > 0) {
            //decide to show expired label or not
            boolean firstExpired = tickets.get(position).isExpired() && (position == 0 || !tickets.get(position - 1).isExpired());
            vh.expiredLabel.setVisibility(firstExpired ? View.VISIBLE : View.GONE);

            vh.webView.setWebviewTicket(tickets.get(position));
        }
    }

    /**
     * Returns a stable id based on the hash code of the id of the ticket at the given position.
     *
     * @param position The index of the item whose stable id will be returned.
     * @return The stable id of the item.
     */
    @Override
    public long getItemId(int position) {
            // The int hash code is widened to long.
            return tickets.get(position).getId().hashCode();
    }
}
