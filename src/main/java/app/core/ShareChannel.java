package app.core;

/**
 * Channels that can be used for sharing.
 */
public enum ShareChannel {

    /**
     * SMS channel
     */
    SMS,
    /**
     * mail channel
     */
    MAIL,
    /**
     * calendar channel
     */
    CALENDAR,

}
