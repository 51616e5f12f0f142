/*
 * Three states a subscription can take: accepted, failed or new.
 */
package app.core;

public enum SubscriptionStatus {
    ACCEPTED,
    FAILED,
    NEW;

    SubscriptionStatus() {
    }
}
