/*
 * Converts one item of type T into its push-list model.
 */
package app.core;

public interface PushItemFactory<T> {
	PushListItemModel<T> createItem(T item);
}
