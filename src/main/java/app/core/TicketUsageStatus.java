/*
 * Names the usage states a ticket can be in, from unknown or unused through ended or canceled.
 */
package app.core;

public enum TicketUsageStatus {
    UNKNOWN,
    NOT_USED,
    IN_USE,
    USAGE_ENDED,
    USAGE_ENDED_AND_PRICE_AVAILABLE,
    USAGE_CANCELED,
    USAGE_NOT_ASSIGNABLE,
}
