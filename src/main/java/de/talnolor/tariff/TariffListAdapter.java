/*
 * Turns a TariffList into a tree of nodes for a RecyclerView via TreeAdapter. Each tariff group
 * with at least one entry becomes a FareSetItem, followed by a footer spacer. Its children are the
 * tariff entries, an optional caption and optional fare-set message lists. List-level message
 * sections and an optional filter header surround the groups. When no entry survives the filter, a
 * single no-results node replaces them all. onCreateViewHolder picks a view holder from each
 * node's type code, and each holder's bind checks the node class before reading its value.
 * areItemsTheSame and areContentsTheSame compare nodes by type, parent, index and expansion state.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;

import app.core.CustomListAdapter;
import app.core.MessageEntry;
import app.core.MessageDialogClickListener;
import app.core.MessageList;
import app.core.MessageMappingLoader;
import app.core.TariffDefinition;
import app.core.TariffFilterSelection;
import app.core.TariffGroup;
import app.core.TariffList;
import app.core.TreeAdapter;
import app.core.ViewListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TariffListAdapter extends TreeAdapter {

    /**
     * These type codes link node classes to view holders: each node constructor passes one, and
     * onCreateViewHolder switches on it.
     */
    private static final int TYPE_MESSAGE_LIST = 1;
    private static final int TYPE_GROUP_CAPTION = 2;
    private static final int TYPE_GROUP_MESSAGE_LIST = 3;
    private static final int TYPE_ENTRY = 4;
    private static final int TYPE_TEXT_VIEW = 5;
    private static final int TYPE_FOOTER = 6;
    private static final int TYPE_FILTER_HEADER = 7;
    private static final int TYPE_NO_TARIFFS = 8;

    /**
     * Handed to every entry view for both tariff selection and additional-info clicks.
     */
    public final TariffEntryView.TariffSelectionListener clickListener;
    public final LayoutInflater inflater;
    public final List<TariffGroup> groups;
    public final MessageList tariffData;
    public final boolean showDetails;
    public final boolean expandable;
    public final boolean expandFirst;
    public final Context context;
    public final Node rootItem = new Node();
    /**
     * Passed to the no-results node. When null, NoResultsViewHolder shows the default no-results
     * string.
     */
    public String emptyFilterText;
    public TariffFilterSelection tariffFilter;
    public boolean simpleLayout;
    /**
     * True when at least one group kept an entry after filtering. Set by buildItems.
     */
    public boolean hasItems;

    public TariffListAdapter(Context context, TariffList tariffList, MessageList tariffData, boolean showDetails,
                             TariffFilterSelection tariffFilter, TariffAdapterFactory.TariffEntryClickHandler listener,
                             MainConfig.TariffListMode mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list gives no groups, so buildItems produces only the no-results node. UNGROUPED
        // merges all groups into one via singleGroup. Any other mode keeps the list's own groups.
        this.groups = (tariffList == null) ? new ArrayList<>()
                : (mode != MainConfig.TariffListMode.UNGROUPED) ? tariffList.getTariffGroups()
                : Collections.singletonList(singleGroup(tariffList));
        this.tariffData = tariffData;
        this.showDetails = showDetails;
        this.tariffFilter = tariffFilter;
        this.clickListener = listener;
        // AUTO_EXPAND_FIRST implies expandable. With EXPANDABLE alone, every named group starts
        // collapsed.
        this.expandFirst = mode == MainConfig.TariffListMode.AUTO_EXPAND_FIRST;
        this.expandable = mode == MainConfig.TariffListMode.EXPANDABLE || expandFirst;
        this.simpleLayout = MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;
        // The root must be set before buildItems attaches its children to it.
        setRoot(rootItem);
        buildItems();
    }

    /**
     * Concatenates every group's tariff definitions and messages, in group order, into one new
     * group.
     */
    public static TariffGroup singleGroup(TariffList tariffList) {
        List<TariffDefinition> combinedTariffDefs = new ArrayList<>();
        List<MessageEntry> combinedMessages = new ArrayList<>();
        for (TariffGroup group : tariffList.getTariffGroups()) {
            combinedTariffDefs.addAll(group.getTariffDefinitionList());
            for (int i = 0; i < group.getMessageCount(); i++) {
                combinedMessages.add(group.getMessage(i));
            }
        }
        return new TariffGroup(null, null, combinedTariffDefs, null, combinedMessages);
    }

    /**
     * Two nodes match when they have the same type, matching parents (checked recursively) and the
     * same index. The no-results and filter-header nodes are added at most once, so type alone
     * identifies them. Nodes that are not GroupItems, such as captions, never match. For example,
     * the entry at index 2 under group 1 matches the rebuilt entry at index 2 under group 1.
     */
    @Override
    public final boolean areItemsTheSame(Node oldItem, Node newItem) {
        if (oldItem == newItem) return true;
        if (oldItem.type != newItem.type) return false;
        if (oldItem.type == TYPE_NO_TARIFFS || oldItem.type == TYPE_FILTER_HEADER) return true;
        if (oldItem.parent != null && !areItemsTheSame(oldItem.parent, newItem.parent)) return false;
        if (!(oldItem instanceof GroupItem && newItem instanceof GroupItem)) return false;
        return ((GroupItem<?>) oldItem).index == ((GroupItem<?>) newItem).index;
    }

    /**
     * Only the no-results node compares by equals, and group nodes compare by expansion state.
     * Every other matched node counts as unchanged.
     */
    @Override
    public final boolean areContentsTheSame(Node oldItem, Node newItem) {
        if (oldItem.type == TYPE_NO_TARIFFS) return oldItem.equals(newItem);
        return !(oldItem instanceof FareSetItem) || oldItem.visible == newItem.visible;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // With no item animator, expand and collapse changes appear without animation.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_ENTRY:
                // SimpleTariffEntryView is accepted by EntryViewHolder as a TariffEntryView.
                return new EntryViewHolder(MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE
                        ? new SimpleTariffEntryView(context)
                        : new TariffEntryView(context));
            case TYPE_GROUP_CAPTION:
                return new CaptionViewHolder(new TariffCaptionView(context));
            case TYPE_MESSAGE_LIST:
            case TYPE_GROUP_MESSAGE_LIST: {
                // List-level sections always use one layout. Fare-set sections use a layout chosen
                // by the layout mode.
                int resource = type == TYPE_MESSAGE_LIST
                        ? R.layout.haf_tariff_messages
                        : MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE
                        ? R.layout.haf_tariff_group_messages_simple
                        : R.layout.haf_tariff_group_messages;
                View view = inflater.inflate(resource, parent, false);
                return new MessageListViewHolder(view);
            }
            case TYPE_NO_TARIFFS: {
                View view = inflater.inflate(R.layout.haf_view_tariff_list_no_results, parent, false);
                return new NoResultsViewHolder(view);
            }
            case TYPE_TEXT_VIEW: {
                View view = inflater.inflate(R.layout.haf_view_tariff_remark_text_view, parent, false);
                return new RemarkViewHolder(view);
            }
            case TYPE_FILTER_HEADER: {
                View view = inflater.inflate(R.layout.haf_view_tariff_list_header, parent, false);
                return new TreeViewHolder(view);
            }
            case TYPE_FOOTER:
                int resource = MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE
                        ? R.layout.haf_view_tariff_padding_simple
                        : R.layout.haf_view_tariff_padding;
                View view = inflater.inflate(resource, parent, false);
                return new TreeViewHolder(view);
            // An unknown type gets an empty plain View.
            default:
                return new TreeViewHolder(new View(context));
        }
    }

    /**
     * Rebuilds the whole tree from groups, tariffFilter and simpleLayout, then replaces the root's
     * children. For each group, it keeps the entries that pass the filter. It then adds the
     * caption and fare-set header in front and the fare-set footer at the end. A group with no
     * remaining entries is dropped along with its messages. Entry indexes stay positions in the
     * unfiltered list, so they do not shift when the filter changes.
     */
    public final void buildItems() {
        LinkedList<Node> items = new LinkedList<>();

        int numGroups = groups.size();
        boolean firstGroup = true;

        for (int groupIndex = 0; groupIndex < numGroups; groupIndex++) {
            TariffGroup group = groups.get(groupIndex);

            LinkedList<Node> children = new LinkedList<>();
            List<TariffDefinition> tariffDefinitions = group.getTariffDefinitionList();

            for (int i = 0; i < tariffDefinitions.size(); i++) {
                TariffFilterSelection filter = tariffFilter;
                if (filter != null) {
                    TariffDefinition tariff = tariffDefinitions.get(i);
                    // a tariff is skipped if it defines values for a filter key but none matches the selected one
                    boolean matchesFilter = true;
                    Iterator<?> iterator = filter.selections.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        List<String> tariffValues = tariff.filterValues.get(key);
                        // For example, filter {class: "2"} skips a tariff with class values ["1"],
                        // keeps one with ["1", "2"], and keeps one with no class values.
                        if (tariffValues != null && !tariffValues.isEmpty() && !tariffValues.contains(value)) {
                            matchesFilter = false;
                            break;
                        }
                    }
                    if (!matchesFilter) {
                        continue;
                    }
                }
                children.add(new EntryItem(tariffDefinitions.get(i), i));
            }

            // The caption and message sections are added only to groups with entries, so message
            // lists never appear under a group on their own.
            if (!children.isEmpty()) {
                String headerText = !simpleLayout ? group.getDescription() : null;
                if (headerText != null) {
                    children.add(0, new CaptionItem(headerText));
                }
                // The header is inserted at position 0, above the caption. The footer is appended
                // after the last entry.
                addSection(children, group, "TariffDetailsFareSetHeader", 0, true);
                addSection(children, group, "TariffDetailsFareSetFooter", 1, true);
            }

            if (!children.isEmpty()) {
                Node groupNode = new FareSetItem(group, groupIndex);
                groupNode.setChildren(children);
                // Here, visible means expanded. A group starts expanded when it is the first kept
                // group in AUTO_EXPAND_FIRST mode, when the mode is not expandable, or when it has
                // no name. For example, in EXPANDABLE mode only unnamed groups start open.
                groupNode.setVisible((firstGroup && expandFirst) || !expandable || TextUtils.isEmpty(group.getName()));
                items.add(groupNode);
                // The footer shares groupIndex with its group node, so areItemsTheSame can pair
                // footers across rebuilds.
                items.add(new FooterItem(groupIndex));
                // Cleared only after a group is kept, so a dropped first group does not use up the
                // auto-expand.
                firstGroup = false;
            }
        }

        hasItems = !items.isEmpty();

        // The no-results node stands alone. List-level messages and the filter header are left
        // out.
        if (!hasItems) {
            items.add(new FilterEmptyItem(emptyFilterText));
        } else {
            // Position 0 inserts at the front and other values append. The result reads box
            // header, groups, box footer, details footer. The filter header is then inserted above
            // all of these.
            addSection(items, tariffData, "TariffDetailsBoxHeader", 0, false);
            addSection(items, tariffData, "TariffDetailsBoxFooter", 1, false);
            addSection(items, tariffData, "TariffDetailsFooter", 2, false);

            if (tariffFilter != null && simpleLayout) {
                items.add(0, new DataNode<>(TYPE_FILTER_HEADER, null));
            }
        }

        rootItem.setChildren(items);
    }

    /**
     * Adds a message list node only when details are shown, the message list is non-null and the
     * named container yields at least one item. Position 0 inserts at the front of items, and any
     * other value appends. The position is also stored as the node's index for areItemsTheSame.
     */
    public final void addSection(LinkedList<Node> items, MessageList list, String containerName, int position, boolean fareSetSection) {
        ViewListAdapter adapter = null;
        if (showDetails && list != null) {
            MessageMappingLoader mappingLoader = MessageMappingLoader.getInstance(context);
            adapter = new ViewListAdapter<>(context,
                    mappingLoader.getContainer(containerName), list);
            int count;
            synchronized (adapter) {
                count = adapter.getCount();
            }
            if (count <= 0) {
                adapter = null;
            }
        }
        if (adapter == null) return;
        items.add(position == 0 ? 0 : items.size(), new MessageListItem(adapter, position, fareSetSection));
    }

    /**
     * The index lets areItemsTheSame pair nodes of the same type under the same parent.
     */
    public static class GroupItem<T> extends DataNode<T> {
        public final int index;

        public GroupItem(int type, int index, T value) {
            super(type, value);
            this.index = index;
        }
    }

    /**
     * The type depends on whether this is a fare-set section or a list-level one, and the two
     * types get different layouts.
     */
    public final class MessageListItem extends GroupItem<ViewListAdapter> {

        public MessageListItem(ViewListAdapter adapter, int pos, boolean fareSet) {
            super(fareSet ? TYPE_GROUP_MESSAGE_LIST : TYPE_MESSAGE_LIST, pos, adapter);
        }
    }

    public static final class FareSetItem extends GroupItem<TariffGroup> {
        public FareSetItem(TariffGroup group, int index) {
            super(TYPE_GROUP_CAPTION, index, group);
        }
    }

    public static final class EntryItem extends GroupItem<TariffDefinition> {
        public EntryItem(TariffDefinition tariff, int index) {
            super(TYPE_ENTRY, index, tariff);
        }
    }

    public static final class FilterEmptyItem extends DataNode<String> {
        public FilterEmptyItem(String text) {
            super(TYPE_NO_TARIFFS, text);
        }
    }

    /**
     * Carries no value. Only its type and index matter.
     */
    public static final class FooterItem extends GroupItem<Void> {
        public FooterItem(int pos) {
            super(TYPE_FOOTER, pos, null);
        }
    }

    /**
     * Not a GroupItem, so areItemsTheSame never pairs captions across rebuilds.
     */
    public static final class CaptionItem extends DataNode<String> {
        public CaptionItem(String text) {
            super(TYPE_TEXT_VIEW, text);
        }
    }

    public final class MessageListViewHolder extends TreeViewHolder {

        public CustomListView messageList;

        public MessageListViewHolder(View itemView) {
            super(itemView);
            messageList = itemView.findViewById(R.id.message_list);
        }

        /**
         * Ignores nodes of other classes. Each bind sets the item's adapter and a new dialog click
         * listener.
         */
        @Override
        public final void bind(Node node) {
            if (!(node instanceof MessageListItem)) return;
            messageList.setAdapter((CustomListAdapter) ((MessageListItem) node).value);
            messageList.setOnItemClickListener(new MessageDialogClickListener(context));
        }
    }

    public final class EntryViewHolder extends TreeViewHolder {

        public TariffEntryView entryView;

        public EntryViewHolder(TariffEntryView itemView) {
            super(itemView);
            entryView = itemView;
        }

        @Override
        public final void bind(Node node) {
            if (!(node instanceof EntryItem)) return;
            TariffDefinition tariffDefinition = ((EntryItem) node).value;
            // The same listener handles both tariff selection and additional-info clicks.
            entryView.setTariffDefinition(tariffDefinition, true);
            entryView.setTariffClickListener(clickListener);
            entryView.setAdditionalInfoClickListener(clickListener);
        }
    }

    public final class RemarkViewHolder extends TreeViewHolder {

        public TextView captionText;

        public RemarkViewHolder(View itemView) {
            super(itemView);
            captionText = itemView.findViewById(R.id.text_tariff_caption);
        }

        @Override
        public final void bind(Node node) {
            if (!(node instanceof CaptionItem)) return;
            String caption = ((CaptionItem) node).value;
            ViewUtils.setTextAppearance(captionText, R.style.HaCon_Text_Tariff_Remark);
            captionText.setText(caption);
        }
    }

    public final class CaptionViewHolder extends TreeViewHolder {

        public TariffCaptionView captionView;
        public ImageView expandIndicator;

        public CaptionViewHolder(TariffCaptionView captionView) {
            super(captionView);
            this.captionView = captionView;
            this.expandIndicator = captionView.findViewById(R.id.image_tariffgroup_expand_indicator);
        }

        @Override
        public final void bind(Node node) {
            if (!(node instanceof FareSetItem)) return;
            final TariffGroup group = ((FareSetItem) node).value;
            captionView.setCaptionText(group.getName());
            captionView.setIcon(group.getIcon());
            // In simple layout, buildItems adds no separate caption node, so the group description
            // is shown inside the caption, with both dividers.
            if (simpleLayout) {
                captionView.setTextDescription(group.getDescription());
                TariffCaptionView caption = captionView;
                ViewUtils.setVisible(caption.dividerTopView, true);
                ViewUtils.setVisible(caption.dividerBottomView, true);
            }
            // The indicator follows node.visible: the collapse icon and the "hide" description
            // when expanded, the expand icon and "show" when collapsed. The click listener is set
            // only in expandable mode.
            if (expandable) {
                boolean expanded = node.visible;
                ImageView indicator = expandIndicator;
                if (indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setContentDescription(
                            expanded ? indicator.getContext().getString(R.string.haf_descr_information_hide)
                                    : indicator.getContext().getString(R.string.haf_descr_information_show)
                    );
                    indicator.setImageResource(expanded
                            ? R.drawable.haf_ic_collapse
                            : R.drawable.haf_ic_expand);
                }
                captionView.setOnClickListener(this::onExpandClick);
            }
            captionView.setMessages(group);
        }

        /**
         * Flips the visible flag of the node at this holder's position, which areContentsTheSame
         * compares for group nodes. A null node is ignored. The event is tracked with the new
         * state. The indicator is then updated directly, in the same way as bind does.
         */
        private void onExpandClick(View v) {
            Node node = getNodeAt();
            if (node == null) return;
            boolean expanded = !node.visible;
            node.setVisible(expanded);
            Webbug.trackEvent("tariffgroup-expand-pressed",
                    new Webbug.Attribute("state", expanded ? "expanded" : "collapsed"));
            ImageView indicator = expandIndicator;
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setContentDescription(
                        expanded ? indicator.getContext().getString(R.string.haf_descr_information_hide)
                                : indicator.getContext().getString(R.string.haf_descr_information_show)
                );
                indicator.setImageResource(expanded
                        ? R.drawable.haf_ic_collapse
                        : R.drawable.haf_ic_expand);
            }
        }
    }

    public static final class NoResultsViewHolder extends TreeViewHolder {

        public final TextView errorText;

        public NoResultsViewHolder(View itemView) {
            super(itemView);
            errorText = itemView.findViewById(R.id.text_tariff_error_text);
        }

        @Override
        public final void bind(Node item) {
            // Any node that is not a FilterEmptyItem, or one with null text, shows the default
            // no-results string.
            String filterErrorMessage = item instanceof FilterEmptyItem
                    ? ((FilterEmptyItem) item).value : null;
            if (filterErrorMessage != null) {
                errorText.setText(filterErrorMessage);
            } else {
                errorText.setText(R.string.haf_tariff_no_filter_results);
            }
        }
    }
}
