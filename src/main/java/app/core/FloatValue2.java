/*
 * Immutable holder for a single float value, exposed through a getter.
 */
package app.core;

public final class FloatValue2 {
    public final float value;

    public FloatValue2(float value) {
        this.value = value;
    }

    public final float getValue() {
        return this.value;
    }
}
