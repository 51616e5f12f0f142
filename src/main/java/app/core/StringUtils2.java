/*
 * Appends a string and a character to the builder and returns its full content; the builder keeps
 * both.
 */
package app.core;

public final class StringUtils2 {

    public static String appendWithChar(StringBuilder stringBuilder, String s, char c) {
        stringBuilder.append(s).append(c);
        return stringBuilder.toString();
    }
}
