package app.core;

/**
 * Holds the date and time of a request; null means now.
 */
public interface DateHolder {

    CalendarTime getDate();

    void setDate(CalendarTime date);
}
