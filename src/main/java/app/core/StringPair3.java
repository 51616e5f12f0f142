/*
 * Mutable holder for two strings. Either field may be null.
 */
package app.core;

public final class StringPair3 {

    public String first;
    public String second;

    public StringPair3(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
