package app.core;

import java.util.HashSet;

/**
 * Start with a base offset and generate a sequence. Each number is a new offset
 * with a small fixed step size
 */
public final class UniqueOffsetGenerator {
    public final float baseValue;
    public HashSet<Float> usedValues = new HashSet<>();

    public UniqueOffsetGenerator(float baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Values are compared exactly. Example: base 0 with position 2 twice gives 2.01, then 2.02.
     */
    public final float nextUniqueValue(int position) {
        float value = baseValue + position;
        while (true) {
            value += 0.01F;
            if (!usedValues.contains(value))
                break;
        }
        usedValues.add(value);
        return value;
    }
}
