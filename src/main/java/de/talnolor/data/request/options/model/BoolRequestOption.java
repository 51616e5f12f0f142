/*
 * Accepts only Boolean values; null and every other type fail checkValue.
 */
package de.talnolor.data.request.options.model;

public class BoolRequestOption extends RequestOption<Boolean> {

    @Override
    public boolean checkValue(Object value) {
        return value instanceof Boolean;
    }
}
