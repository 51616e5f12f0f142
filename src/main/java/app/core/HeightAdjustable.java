/*
 * Contract for a view whose height moves between a minimum and a maximum, either set directly or
 * through collapse and expand.
 */
package app.core;

public interface HeightAdjustable {
    void collapse();

    int getCurrentHeight();

    int getMaxHeight();

    int getMinHeight();

    void setHeight(int height);

    void expand();
}
