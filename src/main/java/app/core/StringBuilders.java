/*
 * Appends two strings to a caller's builder and returns all of the builder's content.
 */
package app.core;

public final class StringBuilders {
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
