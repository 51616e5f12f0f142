/*
 * Three vehicle kinds, with TYPE_UNKNOWN for a vehicle whose kind is not known.
 */
package app.core;

public enum VehicleType {
    TYPE_UNKNOWN,
    TYPE_PEDELEC,
    TYPE_ECAR
}
