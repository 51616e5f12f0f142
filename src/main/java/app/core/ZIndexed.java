/*
 * Exposes layer, order, priority and z-index integers for an element.
 */
package app.core;

public interface ZIndexed {
    int getLayer();

    int getOrder();

    int getPriority();

    int getZIndex();
}
