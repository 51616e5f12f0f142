package app.core;

public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    /** A new builder that starts with the given text. */
    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }
}
