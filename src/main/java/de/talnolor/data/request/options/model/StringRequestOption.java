/*
 * Accepts a String in the option's value list, or any String when there is no list.
 */
package de.talnolor.data.request.options.model;

public class StringRequestOption extends EnumerableRequestOption<String> {

    @Override
    public boolean checkValue(Object value) {
        return value instanceof String && inValues(value);
    }
}
