/*
 * Checks Integer option values against the optional value list and the optional bounds.
 */
package de.talnolor.data.request.options.model;

/**
 * An integer option, bounded by minValue and maxValue where they are set.
 */
public class IntRequestOption extends EnumerableRequestOption<Integer> {

    private Integer minValue;
    private Integer maxValue;
    private Integer step;

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getStep() {
        return step;
    }

    @Override
    public boolean checkValue(Object value) {
        // instanceof rejects null and other types before the cast. With min 0 and max 10, 11 fails
        // and 10 passes, and a null bound lets any value through on that side.
        if (!(value instanceof Integer) || !inValues(value)) {
            return false;
        }
        int v = (Integer) value;
        return (minValue == null || v >= minValue) && (maxValue == null || v <= maxValue);
    }
}
