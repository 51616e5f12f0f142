package app.core;

import java.util.List;

/**
 * A trip entry that has child entries, which forms a tree of MessageList items.
 */
public interface TreeNode extends MessageList {
    List<? extends MessageList> getChildren();
}
