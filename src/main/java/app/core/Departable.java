/*
 * Contract for a boolean depart flag, read by a getter and written by a setter.
 */
package app.core;

public interface Departable {
	public boolean isDepart();
	public void setDepart(boolean departure);
}
