/*
 * Tree node for one group of a push list: it turns a list of T into item nodes through ItemMapper
 * and shows them followed by an optional add entry and a spacer. buildItems rebuilds the children
 * while keeping the previous selection. dispatchSelection hands the selected items to the
 * GroupListener and clears their flags. Each item carries an ItemCallback tag pointing back to
 * this group.
 */
package app.core;

import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Gruppenknoten einer Push-Liste. Die Einträge vom generischen Typ T werden mit Hilfe des Interfaces ItemMapper
 * erzeugt.
 */
public final class PushGroupAdapter<T> extends TreeAdapter.DataNode<String> {
    public final int groupId;
    public final String title;
    public final GroupListener<T> listener;
    public final ItemMapper<T> itemMapper;
    // alle Items aus einer Gruppe
    public final ArrayList<TreeAdapter.Node> children;

    public PushGroupAdapter(String title,
                            String text,
                            ItemMapper<T> itemMapper,
                            GroupListener<T> listener,
                            int groupId) {
        // The title argument becomes the node value that getTitle returns, while the text argument
        // is kept in the title field and labels the add entry.
        super(1, title);
        this.title = text;
        this.itemMapper = itemMapper;
        this.listener = listener;
        this.groupId = groupId;
        this.children = new ArrayList<>();

        // Building with an empty list right away gives the group its add entry and spacer before
        // any data arrives.
        buildItems(Collections.emptyList(), null);
    }

    public void dispatchSelection() {
        ArrayList<PushListItemModel<?>> selectedNodes = new ArrayList<>();

        for (TreeAdapter.Node it : children) {
            // Selections are cleared as they are collected, so a second dispatch without new
            // selections passes an empty list.
            if (it instanceof PushListItemModel && ((PushListItemModel<?>) it).selected) {
                ((PushListItemModel<?>) it).selected = false;
                selectedNodes.add((PushListItemModel<?>) it);
            }
        }

        listener.onItemsChanged(selectedNodes);
    }

    public void buildItems(List<T> items, PushListItemModel<?> selectedItem) {
        PushListItemModel<?> current = null;
        Iterator<TreeAdapter.Node> iterator = children.iterator();

        // The first selected old item is remembered before the list is cleared; a new item starts
        // selected when isSameItem matches it or the selectedItem argument.
        while (iterator.hasNext()) {
            // The cast holds because children only ever receives mapped items; the add entry and
            // spacer go only into finalItems.
            PushListItemModel<?> next = (PushListItemModel<?>) iterator.next();
            if (next.selected) {
                current = next;
                break;
            }
        }

        children.clear(); // alte Items entfernen

        for (int it = 0; it < items.size(); it++) {
            T element = items.get(it);
            PushListItemModel<T> item = itemMapper.map(element); // T auf ein ListItem abbilden
            item.tag = new ItemCallback();
            item.listener = listener;
            // Every item except the last is enabled; for example, with three items, indices 0 and
            // 1 are enabled and index 2 is not.
            item.enabled = it != items.size() - 1;
            if ((current != null && item.isSameItem(current)) || (selectedItem != null && item.isSameItem(selectedItem))) {
                item.selected = true;
            }
            children.add(item); // und zur Gruppe hinzufügen
        }

        List<TreeAdapter.Node> finalItems = new ArrayList<>(children);

        if (AppConfig.getInstance().getBoolean("PUSH_GROUPS_SHOW_ADD_BUTTON", true)) {
            finalItems.add(new AddItem(title, v -> listener.onAddRequested()));
        }

        finalItems.add(new TreeAdapter.DataNode(4, "spacer"));

        // setChildren is posted to the UI thread, so the displayed nodes change after this call
        // returns, while children is already updated.
        AppUtils.runOnUiThread(() -> setChildren(finalItems));
    }

    public final class ItemCallback implements PushListItemModel.ItemTag {
        public final PushGroupAdapter<T> adapter = PushGroupAdapter.this;
    }

    public interface ItemMapper<T> {
        PushListItemModel<T> map(T item);
    }

    public String getTitle() {
        return (String) value;
    }

    public interface GroupListener<T> extends PushListItemModel.ItemActionCallback<T> {
        void onRefresh();

        void onItemsChanged(ArrayList<PushListItemModel<?>> selectedItems);

        void onGroupChanged(PushGroupAdapter<?> newGroup);

        void onAddRequested();
    }
}
