/*
 * Declares no methods; implementing it only marks a class as this type.
 */
package app.core;

public interface MarkerInterface {}
