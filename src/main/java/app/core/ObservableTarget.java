/*
 * Marker interface that adds nothing to LocationSelectionListener2.
 */
package app.core;

public interface ObservableTarget extends LocationSelectionListener2 { }
