package de.talnolor.data.request.options.model;

import java.util.List;

/**
 * An option that may be limited to a list of values; without the list any value of its type fits.
 */
public abstract class EnumerableRequestOption<T> extends RequestOption<T> {

    private List<T> values;

    public List<T> getValues() {
        return values;
    }

    @Override
    public boolean isEnum() {
        return values != null;
    }

    /** The index of the value in the list, -1 if it is not in it. */
    public int getValueOrdinal(Object value) {
        return values != null ? values.indexOf(value) : -1;
    }

    protected boolean inValues(Object value) {
        return values == null || values.contains(value);
    }
}
