/*
 * Declares app.core.Listener, an interface with no methods.
 */
package app.core;

public interface Listener {

}
