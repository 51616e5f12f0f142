/*
 * Callback receiving a changed time and whether it's a departure.
 */
package app.core;

public interface ItemCallback {
    void onTimeChanged(CalendarTime time, boolean isDeparture);
}
