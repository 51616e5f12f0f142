/*
 * Contract for objects that can be marked invalid and that expose their map overlay data.
 */
package app.core;

public
interface Validatable {

    void markInvalid();

    MapOverlay getData();
}
