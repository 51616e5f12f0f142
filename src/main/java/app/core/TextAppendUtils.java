package app.core;

import java.util.List;

/**
 * Helper for building strings.
 */
public final class TextAppendUtils {

    /**
     * Appends the given list and then the given char to the builder.
     * @param appendable builder to append to
     * @param object list to append
     * @param ch char to append after the list
     * @return the whole content of the builder
     */
    public static String appendListAndChar(StringBuilder appendable, List object, char ch) {
        // With a standard list, the list's toString is appended. For example, [a, b] with ch ';'
        // adds "[a, b];".
        appendable.append(object).append(ch);
        return appendable.toString();
    }
}
