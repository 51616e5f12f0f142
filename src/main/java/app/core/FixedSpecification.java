/*
 * Thin subclass of IndexedItem that only passes the element count to its parent constructor.
 */
package app.core;

public final class FixedSpecification extends IndexedItem {

    public FixedSpecification(int elementCount) {
        super(elementCount);
    }
}
