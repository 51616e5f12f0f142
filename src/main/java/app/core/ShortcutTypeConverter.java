/*
 * Converts enums to their constant names and names back to ShortcutType values. null passes
 * through unchanged both ways.
 */
package app.core;

import de.talnolor.shortcuts.ShortcutType;

public final class ShortcutTypeConverter extends EnumTypeConverter {

    public static String enumToString(Enum enumInstance) {
        return enumInstance == null ? null : enumInstance.name();
    }

    public static ShortcutType stringToEnum(String enumName) {
        // A name that is not a ShortcutType constant makes valueOf throw IllegalArgumentException.
        return enumName == null ? null : ShortcutType.valueOf(enumName);
    }
}
