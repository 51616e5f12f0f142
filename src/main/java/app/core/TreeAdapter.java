package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.utils.Bindable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * RecyclerView.Adapter implementation which is data-driven by a tree of Node objects.
 *
 * @param <VH> The type of view holder. Node types are used for view holder assignment.
 */
public abstract class TreeAdapter<VH extends TreeAdapter.TreeViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Set by setRoot; removeNodes clears it if the root itself is removed.
     */
    public Node rootNode;

    /**
     * When false the root is never placed in items, so position 0 holds its first child. setRoot
     * always sets this to false.
     */
    public boolean showRoot = true;

    /**
     * Each node is followed directly by its listed descendants, so a subtree is always one
     * contiguous run.
     */
    public final LinkedList<Node> items = new LinkedList<>();

    /**
     * Nodes hold this only through weak references, so this field is what keeps it reachable.
     */
    public Node.Observer2 observer = new Node.Observer2() {

        @Override
        public final void onInserted(Node node) {
            // A node's children start right after it. For the root they start at 1 if the root is
            // listed, otherwise at 0.
            int index = (node == rootNode) ? (showRoot ? 1 : 0) : items.indexOf(node) + 1;
            // countVisible inserts the children into items before the notification reports how
            // many were added.
            notifyItemRangeInserted(index, countVisible(node, index));
        }

        @Override
        public final void onRemoved(Node node) {
            int index = (node == rootNode) ? (showRoot ? 1 : 0) : items.indexOf(node) + 1;
            // removeNodes shrinks items first, then the removed count is reported.
            notifyItemRangeRemoved(index, removeNodes(node, index));
        }
        
        @Override
        public final void onChanged(Node node) {

            // Snapshot taken before removeNodes and countVisible rewrite items, so the diff can
            // compare old against new.
            ArrayList<Node> oldItems = new ArrayList<Node>(items);
            
            int index = (node == rootNode) ? (showRoot ? 1 : 0) : items.indexOf(node) + 1;
            
            // Arguments run left to right: old children are removed before new ones are inserted
            // at the same index.
            dispatchDiff(index, removeNodes(node, index), countVisible(node, index), TreeAdapter.this, oldItems);
        }
        
    };

    
    
    
    /**
     * Diffs only the range starting at index, and the callback gets index as its offset so updates
     * land at that position in the full list.
     */
    public static void dispatchDiff(int index, int removeNodes, int insertNodes, TreeAdapter treeAdapter, ArrayList<Node> items) {
        final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new DiffCallback(removeNodes, insertNodes, index, treeAdapter, items));
        
        diffResult.dispatchUpdatesTo(new OffsetListUpdateCallback(treeAdapter, index));
    }


    /**
     * rootNode is assigned before insertNode so the root is recognised and left out of items.
     */
    public final void setRoot(Node root) {

        if (rootNode != null) detachObserver(rootNode);
        for (Node item : items) detachObserver(item);
        rootNode = root;
        showRoot = false;
        items.clear();
        insertNode(root, 0);
        // Every position may change, so a full refresh replaces range notifications.
        notifyDataSetChanged();
    }

    /**
     * Detaches this adapter from the node. insertNode adds at most one reference per node, so
     * stopping at the first match is enough.
     */
    private void detachObserver(Node node) {
        ListIterator<WeakReference<Node.Observer2>> iterator = node.observers.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == this.observer) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Remove all children of the node bottom up.
     *
     * @param node Node whose children are removed
     *
     * @param i index of first child in items
     *
     * @return Number of removed nodes.
     */
    public final int removeNodes(Node node, int i) {
        int count = 0;
        // Children sit contiguously from i; the first item with another parent ends the run.
        // count++ counts the child itself.
        for (; i < items.size(); count++) {

            Node child = items.get(i);
            if (child.parent != node) break;

            // Descendants follow at i + 1 and are removed first, so the child stays at i.
            int n = removeNodes(child, i + 1);

            detachObserver(child);
            items.remove(i);
            if (child == rootNode) rootNode = null;
            // Example: a child with two leaf children adds 1 in the loop and 2 through n.
            count += n;
        }
        return count;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {

        return items.get(position).type;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {

        // Gives the holder the live list so getNodeAt can resolve its position later.
        holder.nodes = items;
        holder.bind(items.get(position));
    }

    /**
     * Insert node into items
     *
     * @param node           The node to insert
     *
     * @param index          The position in items
     *
     * @return Number of all inserted nodes, the node itself included if shown.
     */
    public final int insertNode(Node node, int index) {

        int count = 0;
        // A hidden root is skipped, but its children are still inserted at index.
        if (node != rootNode || showRoot) {
            items.add(index, node);
            count++;
        }

        // Registers the observer once per node, even when the node is inserted again.
        boolean isObserved = false;
        for (WeakReference<Node.Observer2> observer : node.observers) {
            if (this.observer == observer.get()) {
                isObserved = true;
                break;
            }
        }
        if (!isObserved) {
            node.observers.add(new WeakReference<>(observer));
        }

        // Add children if visible.
        return count + countVisible(node, index + count);
    }

    /**
     * Helper method for DiffUtil
     * @param oldNode
     * @param newNode
     * 
     * @return Determine if two items represent the same Object.
     */
    public boolean areItemsTheSame(@NonNull Node oldNode, @NonNull Node newNode) {
    	return oldNode.isSameItem(newNode);
    }
    
    /**
     * Helper method for DiffUtil
     * @param oldNode
     * @param newNode
     * 
     * @return Determine if two items have the same data
     */
	public boolean areContentsTheSame(@NonNull Node oldNode, @NonNull Node newNode) {
    	// isContentSame defaults to false, so matched items are rebound on every diff unless a
    	// subclass overrides it.
    	return oldNode.isContentSame(newNode);
    }
    
    /**
     * Nodes not in items, such as children of a non-visible node, are ignored.
     */
    public final void notifyNodeChanged(Node node) {

        int index = items.indexOf(node);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Inserts the children of a visible node into items.
     *
     * @param node Node whose children are inserted
     *
     * @return Amount of inserted child nodes
     */
    public final int countVisible(Node node, int index) {

        int count = 0;
        // A non-visible node lists none of its children. Example: children A and B, where A has
        // one child, give 3 when A is visible and 2 when not.
        if (node.isVisible()) {

            for (Node child : node.getChildren()) {
                count += insertNode(child, index + count);
            }
        }
        return count;
    }

    /**
     * ViewHolder for RecyclerView that can bind a Node object.
     */
    public static class TreeViewHolder extends RecyclerView.ViewHolder implements Bindable<Node> {

        public LinkedList<Node> nodes;

        /**
         * @param view Payload
         */
        public TreeViewHolder(View view) {
            super(view);
        }

        /**
         * Binds the given node to this view holder.
         *
         * @param node Data
         */
        @Override
        public void bind(final Node node) {
        }

        /**
         * @return Current node or null.
         */
        public final Node getNodeAt() {
            int index = getAdapterPosition();
            // Null while the holder has no position or the list has shrunk below it.
            if (index == RecyclerView.NO_POSITION || nodes == null || index >= nodes.size()) return null;
            return nodes.get(index);
        }
    }

    /**
     * Node carrying a value, to be used with {@link TreeAdapter}.
     */
    public static class DataNode<T> extends Node {

        public final T value;

        public DataNode(int type, T value) {

            super(type);
            this.value = value;
        }
        
        public final T getValue() {

            return value;
        }
    }

    /**
     * Tree node with an optional list of children. Does not have a value.
     */
    public static class Node {

        public interface Observer2 {
            public void onInserted(Node node);

            public void onRemoved(Node node);
            
            public void onChanged(Node node);
        }

        public final int type;
        /**
         * Defaults to true, so a new node shows its children.
         */
        public boolean visible = true;
        /**
         * Weak references, so a node does not keep an adapter alive; cleared ones are pruned while
         * notifying.
         */
        public final LinkedList<WeakReference<Observer2>> observers = new LinkedList<>();
        /**
         * Assigned once; setChildren and insertChild throw for a node that already has another
         * parent.
         */
        public Node parent;
  		/**
  		 * Null until children are first set or inserted; getChildren presents that as an empty
  		 * list.
  		 */
  		public List<Node> children;

        public Node() {

            this(0);
        }

        public Node(int type) {
            this.type = type;
        }
        
        public final int getType() {

            return type;
        }

        public final boolean isVisible() {

            return visible;
        }

        public boolean isSameItem(@NonNull Node other) {
            return this == other;
        }

		public boolean isContentSame(@NonNull Node other) {
            return false;
        }

        public final void setVisible(boolean visible) {

            // Without a change no callback fires, so observers never insert or remove the same
            // children twice.
            if (this.visible == visible) return;
            this.visible = visible;

            ListIterator<WeakReference<Observer2>> iterator = observers.listIterator();
            while (iterator.hasNext()) {
                Observer2 observer = iterator.next().get();
                if (observer == null) {
                    iterator.remove();
                    continue;
                }
                // Becoming visible inserts the children below this node; hiding removes them.
                if (visible) {
                    observer.onInserted(this);
                } else {
                    observer.onRemoved(this);
                }
            }
        }

        /**
         * Sets children of this object and notifies observers that they have been changed.
         *
         * @param children List of nodes that are going to be children of this.
         */
        public final void setChildren(List<Node> children) {

            // The check runs before this.children is replaced, so a conflict throws with the old
            // list still in place.
            if (children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {

                    Node child = children.get(i);
                    if (child.parent != null && child.parent != this) {
                        throw new IllegalStateException("Parent must be assigned only once.");
                    }
                    child.parent = this;
                }
            }

            // Kept by reference; later insertChild calls add to this same list.
            this.children = children;
            
            ListIterator<WeakReference<Observer2>> iterator = observers.listIterator();
            while (iterator.hasNext()) {
                Observer2 observer = iterator.next().get();
                if (observer == null) {
                    iterator.remove();
                } else {
                    observer.onChanged(this);
                }
            }
        }

        public final void prependChild(Node item) {

            insertChild(item, 0, null);
        }

        /**
         * With a comparator the sort decides the final position, not index.
         */
        public final void insertChild(Node child, int index, @Nullable Comparator<Node> c) {

        	if(children==null)
        		children=new ArrayList<>();
            if (child.parent == this) {

                int prevIndex = children.indexOf(child);

                // Same position is a no-op with no callbacks.
                if (prevIndex == index) return;
                if (prevIndex >= 0) {
                    children.remove(prevIndex);
                    // The removal shortens the list, so an append index is one past the end.
                    // Example: three children, moving the first to index 3 gives 3 == 2 + 1, so it
                    // is appended at 2.
                    if (index == children.size() + 1) index--;
                }
            }

            if (child.parent == null) {
                child.parent = this;
            } else if (child.parent != this) {
                throw new IllegalStateException("Parent must be assigned only once.");
            }
            children.add(index, child);

            if (c != null) {
                Collections.sort(children, c);
            }

            ListIterator<WeakReference<Observer2>> iterator = observers.listIterator();
            while (iterator.hasNext()) {
                Observer2 observer = iterator.next().get();
                if (observer == null) {
                    iterator.remove();
                } else {
                    observer.onChanged(this);
                }
            }
        }

        public final List<Node> getChildren() {

            // Read-only view; changes go through insertChild or setChildren so observers are
            // notified.
            return children == null ? Collections.emptyList() : Collections.unmodifiableList(children);
        }

        public final void addChild(Node node) {

            // For an existing child this moves it to the end.
            insertChild(node, getChildren().size(), null);
        }
    }
}
