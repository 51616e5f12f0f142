/*
 * Base row model for push list entries in a TreeAdapter. It wraps a value, passes node type 2 to
 * the parent node, and leaves every displayed field to subclasses. Selection and enabled state are
 * plain fields, and clicks, edits, shares and deletes are reported through ItemActionCallback.
 */
package app.core;

import android.graphics.drawable.Drawable;

public abstract class PushListItemModel<T> extends TreeAdapter.DataNode<T> {
    public ItemTag tag;
    public ItemActionCallback<T> listener;
    public boolean selected;
    public boolean enabled;

    public PushListItemModel(T daddy) {
        super(2, daddy);
    }

    @Override
    public boolean isContentSame(TreeAdapter.Node otherItem) {
        // Only the selection and enabled flags are compared here, and subclasses add their own
        // fields on top. A node of any other type never counts as the same content.
        if (otherItem instanceof PushListItemModel<?>) {
            PushListItemModel<?> pushListItem = (PushListItemModel<?>) otherItem;
            return this.selected == pushListItem.selected && this.enabled == pushListItem.enabled;
        }
        return false;
    }

    public abstract boolean isClickable();

    public abstract Drawable getIcon();

    public abstract int getIconRes();

    public abstract String getTitle();

    public abstract int getBadgeRes();

    public abstract CharSequence getSubtitle();

    public abstract String getAddressLine();

    public abstract String getSecondaryLine();

    public abstract int getInfoRes();

    public abstract CharSequence getDescription();

    public abstract String getSummary();

    public abstract boolean isConnectionItem();

    public abstract boolean showsNotice();

    public abstract boolean showsAlternatives();

    public abstract boolean hasUnread();

    public abstract boolean showsDelete();

    public abstract int getStatusRes();

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public interface ItemTag {}

    public interface ItemActionCallback<T> {
        void onClick(T item);

        void onLongClick(T item);

        void onEdit(T item);

        void onShare(T item);

        void onDelete(T item);
    }
}
