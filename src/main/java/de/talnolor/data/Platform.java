/*
 * Immutable value type for a stop's platform: its shown text plus a type, which is UNKNOWN unless
 * one is given. toString returns only the text, so a null text gives null.
 */
package de.talnolor.data;

import java.util.Objects;

/**
 * A platform (track, gate, pier, ...) of a stop: its text as shown and its type.
 */
public final class Platform {

    private final String text;
    private final TalnolorDataTypes.PlatformType type;

    public Platform(String text) {
        this(text, TalnolorDataTypes.PlatformType.UNKNOWN);
    }

    public Platform(String text, TalnolorDataTypes.PlatformType type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public TalnolorDataTypes.PlatformType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Text and type must both match, with null texts equal to each other; "3" as PLATFORM is
        // not equal to "3" as GATE.
        return o instanceof Platform && Objects.equals(text, ((Platform) o).text) && type == ((Platform) o).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, type);
    }

    @Override
    public String toString() {
        return text;
    }
}
