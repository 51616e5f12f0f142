/*
 * Lists three selection modes: OFF, ALL and KEY.
 */
package app.core;

public enum SelectionMode {
	OFF, ALL, KEY
}
