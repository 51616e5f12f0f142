/*
 * Lookup contract mapping ids and names to text, indexes, CalendarTime entries, labels and the
 * list of names.
 */
package app.core;

import java.util.Vector;

public interface ResourceLookup {
	public String getText(int id, String def);
	public int getIndex(String name);
	public CalendarTime getEntry(int index, String def);
	public CalendarTime getAlternate(int index, String def);
	public String getLabel(String name);
	public Vector<String> getNames();
}
