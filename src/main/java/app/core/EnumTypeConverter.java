package app.core;

/**
 * Base of the Room type converters that store an enum by its name.
 */
public abstract class EnumTypeConverter {
}
