package app.core;

/**
 * Klasse für Paare von Strings
 */
public final class StringPair {
	/**
	 * Both values are fixed after construction; null is not rejected.
	 */
	public final String first;
	public final String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
