/*
 * Immutable, serializable list entry that pairs an id with display text and reports its sort index
 * as its priority. Equality and hashing use only id and text, so two items that differ only in
 * sort index are equal.
 */
package app.core;

import java.io.Serializable;

public final class SimpleIdTextItem implements ListEntry, Serializable {
    private static final long serialVersionUID = 6321664462755803519L;
    public final String id;

    public final String text;

    public final int sortIndex;

    public SimpleIdTextItem(int sortIndex, String id, String text) {
        this.id = id;
        this.text = text;
        this.sortIndex = sortIndex;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getPriority() {
        return sortIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Ids and texts compare by value, with
        // two nulls counting as equal. sortIndex is ignored.
        return o instanceof ListEntry && (this == o || o != null && (this.getId() == null && ((ListEntry) o).getId() == null || this.getId() != null && this.getId().equals(((ListEntry) o).getId())) &&
                (this.getText() == null && ((ListEntry) o).getText() == null || this.getText() != null && ((ListEntry) o).getText() != null && this.getText().equals(((ListEntry) o).getText())));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with a null part counting as 0, so equal items
        // always share a hash.
        return 31 * (getId() == null ? 0 : getId().hashCode()) + (getText() == null ? 0 : getText().hashCode());
    }
}
