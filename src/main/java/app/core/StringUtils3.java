/*
 * Joins two strings with the + operator; a null argument becomes the text "null".
 */
package app.core;

public final class StringUtils3 {

    public static String concat(String left, String right) {
        return left + right;
    }
}
