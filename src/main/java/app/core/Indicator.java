/*
 * Contract for an indicator that can be shown or hidden and reports a count.
 */
package app.core;

public interface Indicator {
    void show();
    void hide();
    int getCount();
}
