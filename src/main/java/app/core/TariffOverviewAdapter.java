/*
 * A RecyclerView adapter for the tariff overview. rebuildItems flattens info box groups and
 * overview messages into rows. These are the overview header messages, then for each group an
 * optional caption, group header messages, one row per info box, group footer messages and a
 * padding row. Overview footer messages and a final padding row come last. Each row carries a type
 * (0 caption, 1 info box, 2 message list, 3 padding) that onCreateViewHolder maps to a holder, and
 * every holder's bind ignores rows of the wrong class. Tapping an info box opens an external link
 * or a tariff list screen through the NavigationContext given as listener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.tariff.TariffInfoBoxView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TariffOverviewAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Declared as TariffClickListener but cast back to NavigationContext when a box is tapped; the
     * constructor only ever stores a NavigationContext.
     */
    public TariffClickListener listener;
    /**
     * A raw list of Item rows, replaced as a whole by rebuildItems.
     */
    public ArrayList items = new ArrayList();

    public TariffOverviewAdapter(Context context, NavigationContext listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Example: one captioned group with two boxes and no messages gives caption, box, box,
     * padding, padding, which is 5 rows. Message sections with no entries add no row. Only the row
     * list is swapped here; the RecyclerView is not notified.
     */
    public final void rebuildItems(List<TariffInfoBoxGroupDefinition> list, List<MessageEntry> messageEntryList) {
        // Wraps the overview messages and exposes the groups as children, so the overview header
        // and footer containers are built over both.
        TariffMessageSource tariffMessageSource = new TariffMessageSource(messageEntryList, list);
        ArrayList rows = new ArrayList();

        // add overview header messages
        this.addSection(rows, tariffMessageSource, "TariffOverviewHeader");

        for (TariffInfoBoxGroupDefinition tariffInfoBoxGroup : list) {
            String caption = tariffInfoBoxGroup.getCaption();
            if (caption != null) {
                rows.add(new HeaderItem(caption));
            }
            // group messages "header"
            this.addSection(rows, tariffInfoBoxGroup, "TariffOverviewGroupHeader");

            for (TariffInfoBoxDefinition tariffInfoBox : tariffInfoBoxGroup.getTariffInfoBoxDefinitions()) {
                rows.add(new TariffItem(tariffInfoBoxGroup, tariffInfoBox));
            }

            // group messages "footer"
            this.addSection(rows, tariffInfoBoxGroup, "TariffOverviewGroupFooter");
            rows.add(new FooterItem());

        }

        // add overview footer messages
        this.addSection(rows, tariffMessageSource, "TariffOverviewFooter");
        rows.add(new FooterItem());
        this.items = rows;
    }


    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row is an Item, and its type field is the view type used by onCreateViewHolder.
        return ((Item) this.items.get(position)).type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BaseViewHolder) viewHolder).bind((Item) this.items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        BaseViewHolder tariffViewHolder;
        // Any type other than 0, 2 or 3 falls back to the info box holder, the same as type 1.
        if (viewType == 0) {
            View inflate = from.inflate(
                    R.layout.haf_view_tariff_info_box_caption,
                    viewGroup,
                    false);
            // The holder wraps the caption child found by id in the inflated layout, not the
            // layout's root.
            tariffViewHolder = new CaptionViewHolder(inflate.findViewById(R.id.caption_tariff_infobox_group));
        } else if (viewType == 1) {
            View inflate2 = from.inflate(
                    R.layout.haf_tariff_info_box,
                    viewGroup,
                    false);
            tariffViewHolder = new TariffViewHolder(inflate2.findViewById(R.id.content_tariff_infobox_group));
        } else if (viewType == 2) {
            tariffViewHolder = new MessageListViewHolder(from.inflate(
                    R.layout.haf_tariff_messages,
                    viewGroup,
                    false));
        } else if (viewType == 3) {
            tariffViewHolder = new BaseViewHolder(from.inflate(
                    R.layout.haf_view_tariff_info_box_padding,
                    viewGroup,
                    false));
        } else {
            View inflate2 = from.inflate(
                    R.layout.haf_tariff_info_box,
                    viewGroup,
                    false);
            tariffViewHolder = new TariffViewHolder(inflate2.findViewById(R.id.content_tariff_infobox_group));
        }
        return tariffViewHolder;
    }

    /**
     * Builds a message adapter for the named container over the given node and counts its entries.
     * A MessageListItem row is added only when the count is above zero, so empty sections leave no
     * gap.
     */
    public final void addSection(ArrayList rows, TreeNode treeNode, String containerName) {
        ViewListAdapter messageListAdapter = new ViewListAdapter<>(this.context, MessageMappingLoader.getInstance(this.context).getContainer(containerName), treeNode);
        int size;
        // The count is taken while holding the adapter's monitor.
        synchronized (messageListAdapter) {
            size = messageListAdapter.getCount();
        }
        if (size <= 0) {
            messageListAdapter = null;
        }
        if (messageListAdapter != null) {
            rows.add(new MessageListItem(messageListAdapter));
        }
    }


    public static final class CaptionViewHolder extends BaseViewHolder {
        public TextView caption;

        public CaptionViewHolder(TextView textView) {
            super(textView);
            caption = textView;
        }

        @Override
        public final void bind(Item item) {
            if (item instanceof HeaderItem) {
                caption.setText(((HeaderItem) item).getText());
                // Marks the caption as an accessibility heading, so screen readers can jump from
                // group to group.
                ViewCompat.setAccessibilityHeading(caption, true);
            }
        }
    }

    /**
     * A padding row; type 3 maps to the padding layout with a plain BaseViewHolder.
     */
    public final class FooterItem extends Item {
        public FooterItem() {
            super(3);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder implements Bindable<Item> {
        public BaseViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Item item) {
        }
    }

    public static final class MessageListViewHolder extends BaseViewHolder {
        public CustomListView messageList;

        public MessageListViewHolder(View view) {
            super(view);
            messageList = view.findViewById(R.id.message_list);
        }

        @Override
        public final void bind(Item item) {
            if (!(item instanceof MessageListItem)) {
                return;
            }
            // Reuses the adapter built in addSection, so binding does not rebuild the messages.
            // Message taps open a message dialog.
            messageList.setAdapter(((MessageListItem) item).adapter);
            messageList.setOnItemClickListener(new MessageDialogClickListener(this.messageList.getContext()));
        }
    }


    public class Item {
        /**
         * Set once by each subclass constructor and returned by getItemViewType.
         */
        public final int type;

        public Item(int type) {
            this.type = type;
        }
    }

    public interface TariffClickListener {
    }

    public final class HeaderItem extends Item {
        public final String text;

        public HeaderItem(String text) {
            super(0);
            this.text = text;
        }

        public final String getText() {
            return this.text;
        }
    }

    public final class MessageListItem extends Item {
        public final CustomListAdapter adapter;

        public MessageListItem(ViewListAdapter viewListAdapter) {
            super(2);
            this.adapter = viewListAdapter;
        }
    }

    public final class TariffItem extends Item {
        public final TariffInfoBoxGroupDefinition group;
        public final TariffInfoBoxDefinition tariff;

        public TariffItem(TariffInfoBoxGroupDefinition tariffInfoBoxGroup, TariffInfoBoxDefinition tariffInfoBox) {
            super(1);
            this.group = tariffInfoBoxGroup;
            this.tariff = tariffInfoBox;
        }
    }

    /**
     * Presents the overview messages as the node's own messages and the tariff groups as its
     * children.
     */
    public static final class TariffMessageSource implements TreeNode {
        public final List<MessageEntry> messages;
        public final List<TariffInfoBoxGroupDefinition> groups;

        public TariffMessageSource(List<MessageEntry> messages, List<TariffInfoBoxGroupDefinition> groups) {
            this.messages = messages;
            this.groups = groups;
        }

        @Override
        public final int getMessageCount() {
            return messages.size();
        }

        @Override
        public final MessageEntry getMessage(int i) {
            return messages.get(i);
        }

        @Override
        public final List<? extends MessageList> getChildren() {
            return groups;
        }
    }


    public final class TariffViewHolder extends BaseViewHolder {
        public TariffInfoBoxView infoBox;

        public TariffViewHolder(TariffInfoBoxView view) {
            super(view);
            infoBox = view;
        }

        @Override
        public final void bind(Item item) {
            if (!(item instanceof TariffItem)) {
                return;
            }
            TariffItem tariffItem = (TariffItem) item;
            TariffInfoBoxGroupDefinition group = tariffItem.group;
            TariffInfoBoxDefinition tariffInfoBox = tariffItem.tariff;
            this.infoBox.setTariffInfoBox(tariffInfoBox);
            // The box is clickable only while its action button is visible. Otherwise the listener
            // is cleared, so a recycled holder keeps no listener from an earlier row.
            if (ViewUtils.isVisible(infoBox.actionButton)) {
                infoBox.setOnClickListener(view -> onInfoBoxClicked(group, tariffInfoBox, view));
            } else {
                infoBox.setOnClickListener(null);
            }
        }

        private void onInfoBoxClicked(TariffInfoBoxGroupDefinition tariffInfoBoxGroup, TariffInfoBoxDefinition tariffInfoBox, View view) {
            TariffClickListener tariffClickListener = TariffOverviewAdapter.this.listener;
            if (tariffClickListener != null) {
                NavigationContext tariffLinkDispatcher = (NavigationContext) tariffClickListener;
                ExternalLink externalLink = tariffInfoBox.externalLink;
                // An external link with content takes priority. Without one, a box with fare sets
                // opens the tariff list, and a box with neither does nothing.
                if (externalLink == null || externalLink.content == null) {
                    Collection<TariffFareSet> fareSets = tariffInfoBox.fareSets;
                    if (!(fareSets == null || fareSets.isEmpty())) {
                        // Builds the list screen for this box and its group, records the tracking
                        // event, then shows the screen with the value 7.
                        TariffListScreen tariffListScreen = new TariffListScreenArguments()
                                .putTariffInfoBox(tariffInfoBox)
                                .putTariffInfoBoxGroupDefinition(tariffInfoBoxGroup)
                                .createFragment();
                        Webbug.trackEvent("tariffinfobox-selected", new Webbug.Attribute("type", "tariff-overview"));
                        tariffLinkDispatcher.navigator.showView(tariffListScreen, 7);
                        return;
                    }
                    return;
                }
                // Stores the navigation context's provider, reconstruction requests and this box
                // on the link object itself before dispatching, so the box's link keeps these
                // values afterwards.
                externalLink.connection = tariffLinkDispatcher.locationProvider;
                externalLink.requestParams = tariffLinkDispatcher.reconstructionRequests;
                externalLink.tariffInfoBox = tariffInfoBox;
                TariffLinks.dispatchTariffLink(tariffLinkDispatcher.activity, externalLink, tariffLinkDispatcher.navigator, "tariffinfobox-selected", 7, false);
            }
        }
    }
}
