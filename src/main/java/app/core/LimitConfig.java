/*
 * Pairs an optional Integer limit with a double threshold; the no-argument constructor leaves
 * limit null and threshold -1.0.
 */
package app.core;

public final class LimitConfig {
    public double threshold = -1.0;
    public Integer limit;

    public final double getThreshold() {
        return this.threshold;
    }

    public final Integer getLimit() {
        return this.limit;
    }

    public LimitConfig(Integer limit, double threshold) {
        this.limit = limit;
        this.threshold = threshold;
    }

    public LimitConfig() {
    }
}
