package app.core;

import java.util.List;

/**
 * A trip entry that has child entries, which forms a tree of TripEntry items.
 */
public interface TreeNode extends TripEntry {
    List<? extends TripEntry> getChildren();
}
