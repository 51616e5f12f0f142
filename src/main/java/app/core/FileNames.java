package app.core;

public final class FileNames {
    private FileNames() {
    }

    /** The two texts joined; null is written as "null", as string concatenation does. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
