/*
 * Creates the review rules as a DatabaseCheck and a fresh ReviewSettings schema.
 */
package app.core;

public final class ReviewFactory {

    public static DatabaseCheck createReviewProvider() {
        return new SmartReviewRules();
    }

    public static ReviewSettings createReviewSettings() {
        return new ReviewSettings();
    }
}
