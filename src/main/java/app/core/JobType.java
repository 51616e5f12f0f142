/*
 * Lists sixteen job type constants, ending with HIGH, NORMAL and LOW in that declaration order.
 */
package app.core;

public enum JobType {
    SHUTDOWN,
    RESTART,
    OPT_IN,
    HISTORY_MIGRATION,
    TUTORIAL,
    OPENID_LOGIN,
    PERMISSION_CHECK,
    LOCATION_HISTORY_SYNC,
    SMART_REVIEW,
    WHATS_NEW,
    LOCATION_PREFETCH,
    CLIENTUPDATE,
    RSS_SYNC,
    HIGH,
    NORMAL,
    LOW;
}
