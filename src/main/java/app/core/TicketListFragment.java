/*
 * Shows a ticket list whose mode comes from the fragment arguments, with mode 1 also offering
 * delete confirmation on long click. onAttach reads the mode, and onCreateView inflates the layout
 * once and reuses it. Each onResume calls updateList, which hides the wait text and posts an
 * adapter to the list. When the item list is empty, one placeholder row with tag -1 and
 * mode-specific text is shown.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ticketing.TicketEntryView;

import java.util.ArrayList;
import java.util.List;

public final class TicketListFragment extends BaseScreenFragment {

    public int mode;
    public View rootView = null;
    public ListView listView = null;
    public TextView emptyTextView = null;

    public TicketListFragment() {
        enableDefaultMenuActions();
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);

        defaultMenuActionsShown = true;

        Bundle args = getArguments();
        // When the arguments or the key are missing, mode stays 0.
        if (args != null)
            mode = args.getInt("de.talnolor.ticketing.TicketListFragment.EXTRA_MODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept across view recreation. It must be detached from its old parent
        // before being returned, or adding it to the new container fails.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_ticket_list, container, false);
            listView = rootView.findViewById(R.id.list_ticket_view);
            emptyTextView = rootView.findViewById(R.id.text_ticket_wait);
        }
        else if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateList();
    }

    public void confirmDelete(TicketItem item) {
        StateChangeListener2 listener = (id, newState) -> {
        };
        ConfirmDialog dialog = new ConfirmDialog(getContext(), listener, R.string.haf_ticket_delete, R.string.haf_ticket_delete_confirm);
        dialog.show();
    }

    public void updateList() {
        final List<TicketItem> items = new ArrayList<>();
        // restore default
        if (emptyTextView != null && emptyTextView.getVisibility() != View.GONE) {
            // Both updates are posted to the views' queues, so they run on the UI thread after
            // this method returns.
            emptyTextView.post(() -> emptyTextView.setVisibility(View.GONE));
        }

        if (listView != null) {
            listView.post(() -> {

                // The click listeners are set only when there are real items, and the long-click
                // listener only in mode 1.
                if (items.size() > 0) {
                    listView.setOnItemClickListener(new TicketListFragment.ItemClickListener());

                    if (mode == 1) {
                        listView.setOnItemLongClickListener(new TicketListFragment.ItemLongClickListener());
                    }
                }
                else {
                    Resources res = requireContext().getResources();
                    if (mode == 0) {
                        // Mode 0 uses the top-seller empty text; any other mode uses the favorites
                        // empty text.
                        items.add(new TicketItem(res.getString(R.string.haf_ticket_topseller_empty), -1));
                    }
                    else {
                        items.add(new TicketItem(res.getString(R.string.haf_ticket_favorites_empty), -1));
                    }
                }

                TicketListAdapter adapter = new TicketListAdapter(getContext(), items);
                listView.setAdapter(adapter);
            });
        }

    }

    public static final class TicketItem {

        public final String name;
        public final String info;
        public final boolean hideInfo;
        public final boolean showImage;
        public final Object tag;

        /**
         * Items built here show only the name: the info text is empty and hidden, and no image is
         * shown.
         */
        public TicketItem(String name, Integer tag) {
            this.name = name;
            this.info = "";
            this.hideInfo = true;
            this.showImage = false;
            this.tag = tag;
        }
    }

    public static final class TicketListAdapter extends ArrayAdapter<TicketItem> {

        public final Context context;
        public final List<TicketItem> entries;

        public TicketListAdapter(Context context, List<TicketItem> entries) {
            super(context, R.layout.haf_view_ticket_entry, entries);
            this.context = context;
            this.entries = entries;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketItem ticketDefinition = entries.get(position);
            // A new view is created for every row without reusing convertView. The item is stored
            // under tag_ticket_definition so the click listeners can read it back from the row
            // view.
            TicketEntryView view = new TicketEntryView(context);
            view.setImageVisibility(ticketDefinition.showImage);
            view.setNameText(ticketDefinition.name);
            if (!ticketDefinition.hideInfo) {
                view.setInfoText(ticketDefinition.info);
            }
            view.setTag(R.id.tag_ticket_definition, ticketDefinition);
            return view;
        }
    }

    public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            TicketItem ticketDefinition = (TicketItem) view.getTag(R.id.tag_ticket_definition);

            // favorites can be deleted
            if (mode == 1) {
                confirmDelete(ticketDefinition);
                return true;
            }
            return false;
        }
    }

    public final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TicketItem ticketDefinition = (TicketItem) view.getTag(R.id.tag_ticket_definition);

            if (ticketDefinition != null) {
            }
        }
    }
}
