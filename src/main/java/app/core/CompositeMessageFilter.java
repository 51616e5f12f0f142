/*
 * Combines several child MessageEntry filters into a single entry. Its tags are the union of the
 * children's tags, and its icon name is the type string. The content getters all return fixed
 * neutral values, because the combined entry has no text, link or style of its own. Two instances
 * are equal when they hold the same children in any order.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kotlinx.serialization.Serializable;

@Serializable
public final class CompositeMessageFilter extends MessageEntry {
    /**
     * The reference is final but the list is mutable; getTags and equals read it directly.
     */
    @NonNull
    public final ArrayList<MessageEntry> filters = new ArrayList<>();
    /**
     * Also serves as the icon name returned by getIconName().
     */
    @NonNull
    public String type = "combined";

    @NonNull
    @Override
    public final String getIconName() {
        return this.type;
    }

    /**
     * Both child lists are copied, then equality needs the same size and containment in both
     * directions, so [A, B] equals [B, A].
     */
    @Override
    public final boolean equals(@Nullable Object other) {
        boolean result = false;
        if (!(other instanceof CompositeMessageFilter)) {
            return false;
        } else {
            ArrayList list = new ArrayList(this.filters);
            ArrayList otherList = new ArrayList(((CompositeMessageFilter) other).filters);
            return list.size() == otherList.size() && list.containsAll(otherList) && otherList.containsAll(list) ? true : result;
        }
    }

    /**
     * Example: a reported value of 2 is at least 1.33 and gives Integer.MAX_VALUE; a value of 1 is
     * below it and caps the length at 30000.
     */
    public final int getMaxLength() {
        return AppUtils.getHciVersionCode() >= 1.33 ? Integer.MAX_VALUE : 30000;
    }

    @NonNull
    @Override
    public final Set<String> getTags() {
        // The result is a new set holding the union of all child keys, with duplicates dropped.
        // Every element of filters must be a MessageEntry, or a ClassCastException is thrown.
        HashSet<String> result = new HashSet<>();
        for (MessageEntry filter : this.filters) {
            for (String element : filter.getTags()) {
                result.add(element);
            }
        }

        return result;
    }

    @NonNull
    public final ArrayList getFilters() {
        return this.filters;
    }

    /**
     * From here on, the getters give fixed defaults: no texts, null strings and content, -1 for
     * icon and color, priority 0, and not global.
     */
    public final int getTextCount() {
        return 0;
    }

    @org.jetbrains.annotations.Nullable
    public final String getText(int index) {
        return null;
    }

    public final int getIconId() {
        return -1;
    }

    @org.jetbrains.annotations.Nullable
    public final String getIconName(int index) {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final ExternalContent getExternalContent() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final String getHead() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final String getLead() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    public final String getCategory() {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final TalnolorDataTypes.MessageStyleType getMessageStyleType() {
        return null;
    }

    @Override
    public final int getSort() {
        // A constant sort key, so every combined filter sorts at the same position.
        return 500;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final String getMessageId() {
        return null;
    }

    @Override
    public final int getColor() {
        return -1;
    }

    @org.jetbrains.annotations.Nullable
    public final String getUrl() {
        return null;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isGlobal() {
        return false;
    }

    public final boolean isCombined() {
        return true;
    }
}
